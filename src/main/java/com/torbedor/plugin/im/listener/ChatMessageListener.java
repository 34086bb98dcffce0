/*
 * Receives chat SDK message callbacks and uses incoming messages to keep the contact cache
 * current. Group text messages whose msgType attribute is tip only mark their group conversation
 * as read and go no further. Every other message has its sender's nick and avatar attributes
 * merged into ContactUserManager. The remaining callbacks are empty, so subclasses override only
 * the ones they need.
 */
package com.torbedor.plugin.im.listener;

import android.text.TextUtils;

import androidx.annotation.CallSuper;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroupReadAck;
import com.hyphenate.chat.EMMessage;
import com.torbedor.plugin.im.bean.ContactOrgUser;
import com.torbedor.plugin.im.manager.ContactUserManager;
import com.torbedor.plugin.im.util.ImHelper;

import java.util.List;

/**
 * Description : 消息监听器
 * PackageName : com.torbedor.plugin.im.listener
 */
public class ChatMessageListener implements EMMessageListener {
    /**
     * Subclasses that override this must call super, or tip messages stop being marked read and
     * sender data stops reaching the contact cache.
     */
    @Override
    @CallSuper
    public void onMessageReceived(List<EMMessage> messages) {
        if (messages != null && messages.size() > 0) {
            for (EMMessage message : messages) {
                if (message.getChatType() == EMMessage.ChatType.GroupChat
                        && message.getType() == EMMessage.Type.TXT) {
                    // A message without a msgType attribute reads as commonTxt, so only an
                    // explicit tip value takes the branch below.
                    String action = message.getStringAttribute("msgType", "commonTxt");
                    if ("tip".equals(action)) {
                        // 群聊中的提示消息：将该群会话标记为已读后跳过该条
                        String groupId = message.getTo();
                        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupId);
                        if (conversation != null) {
                            conversation.markAllMessagesAsRead();
                        }
                        continue;
                    }
                }
                String userName = ImHelper.getUserName(message.getFrom());
                String nickName = message.getStringAttribute("nick", "");
                String avatar = message.getStringAttribute("avatar", "");
                // Nothing is written unless there is a sender and at least one of nick or avatar,
                // so a message with neither leaves the cache untouched.
                if (!TextUtils.isEmpty(userName) && (!TextUtils.isEmpty(nickName) || !TextUtils.isEmpty(avatar))) {
                    // A cached entry is the same object held in the map, so the assignments below
                    // change it in place; addUserInfo then stores it again under the normalized
                    // name.
                    ContactOrgUser userInfo = ContactUserManager.getInstance().getUserInfo(userName);
                    if (userInfo == null) {
                        userInfo = new ContactOrgUser();
                    }
                    userInfo.userName = userName;
                    // An empty attribute keeps the cached value. For example, a nick of Li with no
                    // avatar updates only the nick and leaves the known avatar.
                    userInfo.nickName = TextUtils.isEmpty(nickName) ? userInfo.nickName : nickName;
                    userInfo.avatar = TextUtils.isEmpty(avatar) ? userInfo.avatar : avatar;
                    ContactUserManager.getInstance().addUserInfo(userInfo);
                }
            }
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    @Override
    public void onGroupMessageRead(List<EMGroupReadAck> list) {
    }

    @Override
    public void onReadAckForGroupMessageUpdated() {
    }

    @Override
    public void onMessageDelivered(List<EMMessage> list) {
    }

    @Override
    public void onMessageRead(List<EMMessage> list) {
    }

    @Override
    public void onMessageRecalled(List<EMMessage> list) {
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
    }
}
