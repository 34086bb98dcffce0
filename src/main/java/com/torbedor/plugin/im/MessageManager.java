/*
 * Builds and sends SDK chat messages, tagging each with a msgType attribute (commonTxt, bookInfo
 * or tip) and, through sendMessage, with the sender's nick and avatar. For one-to-one chats, the
 * target is mapped through ImHelper.getImUserName before the message is created; group targets are
 * used as given. Tip messages are either only created, saved to the local store as read, or sent
 * to the server. Most overloads just fill in ChatType.Chat or a null callback and delegate to the
 * full form.
 */
package com.torbedor.plugin.im;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.plugin.im.util.ImHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息管理者
 */
public class MessageManager {

    public void addMessageListener(EMMessageListener listener) {
        EMClient.getInstance().chatManager().addMessageListener(listener);
    }

    /**
     * Builds a group tip with nick and avatar but neither saves nor sends it; IMClient only
     * broadcasts it.
     */
    public EMMessage createTipMessage(String content, String to) {
        EMMessage message = EMMessage.createTxtSendMessage(content, to);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setAttribute("msgType", "tip");
        message.setAttribute("nick", ImHelper.getNickName());
        message.setAttribute("avatar", MineRely.getUserAvatar());
        return message;
    }

    public Map<String, EMConversation> getAllConversations() {
        return EMClient.getInstance().chatManager().getAllConversations();
    }

    public int getAllUnreadMsgCount() {
        return EMClient.getInstance().chatManager().getUnreadMessageCount();
    }

    /**
     * The conversation id is derived from "from" via ImHelper.getImUserName. A user with no local
     * conversation has no unread messages.
     */
    public int getUnreadMsgCount(String from) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(
                ImHelper.getImUserName(from));
        return conversation == null ? 0 : conversation.getUnreadMsgCount();
    }

    public void removeMessageListener(EMMessageListener listener) {
        EMClient.getInstance().chatManager().removeMessageListener(listener);
    }

    /**
     * Has the same attributes as createTipMessage, but is marked read and written to the local
     * store, so it shows in the group conversation without being sent to other members.
     */
    public EMMessage saveTipMessage(String content, String to) {
        EMMessage message = EMMessage.createTxtSendMessage(content, to);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setAttribute("msgType", "tip");
        message.setAttribute("nick", ImHelper.getNickName());
        message.setAttribute("avatar", MineRely.getUserAvatar());
        // 存到本地就行
        message.setUnread(false);
        EMClient.getInstance().chatManager().saveMessage(message);
        return message;
    }

    public void sendBookMessage(int uniqueId, String title, String desc, String img, int type, String to, EMCallBack callBack) {
        sendBookMessage(uniqueId, title, desc, img, type, to, EMMessage.ChatType.Chat, callBack);
    }

    public void sendImgMessage(Uri localPath, String to) {
        sendImgMessage(localPath, to, EMMessage.ChatType.Chat, (EMCallBack) null);
    }

    /**
     * Every send path ends here; nick and avatar are set last and overwrite any earlier values.
     */
    public void sendMessage(@NonNull EMMessage message) {
        message.setAttribute("nick", ImHelper.getNickName());
        message.setAttribute("avatar", MineRely.getUserAvatar());
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * Unlike the two methods above, this tip goes to the server; sendMessage adds nick and avatar,
     * but the local copy does not count as unread.
     */
    public void sendTipMessage(String content, String to) {
        EMMessage message = EMMessage.createTxtSendMessage(content, to);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setAttribute("msgType", "tip");
        // 提示消息不计入未读
        message.setUnread(false);
        sendMessage(message);
    }

    public void sendTxtMessage(String content, String to) {
        sendTxtMessage(content, to, EMMessage.ChatType.Chat, (EMCallBack) null);
    }

    public void sendBookMessage(int uniqueId, String title, String desc, String img, int type, String to, EMMessage.ChatType chatType, EMCallBack callBack) {

        // Encodes the book as JSON with id, name, author and type, where author holds desc. On a
        // JSON error the partly filled object is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", uniqueId);
            jsonObject.put("name", title);
            jsonObject.put("author", desc);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            LOG.WTF("IM_MDQ", e.getMessage(), e);
        }
        sendBookMessage(jsonObject.toString(), to, chatType, callBack);
    }

    /**
     * This overload takes a non-null callback, while the two-argument form passes null.
     */
    public void sendImgMessage(Uri localPath, String to, @NonNull EMCallBack callBack) {
        sendImgMessage(localPath, to, EMMessage.ChatType.Chat, callBack);
    }

    public void sendTxtMessage(String content, String to, @NonNull EMCallBack callBack) {
        sendTxtMessage(content, to, EMMessage.ChatType.Chat, callBack);
    }

    public void sendImgMessage(Uri localPath, String to, @NonNull EMMessage.ChatType chatType) {
        sendImgMessage(localPath, to, chatType, null);
    }

    public void sendTxtMessage(String content, String to, @NonNull EMMessage.ChatType chatType) {
        sendTxtMessage(content, to, chatType, null);
    }

    public void sendImgMessage(Uri localPath, String to, EMMessage.ChatType chatType, EMCallBack callBack) {
        // The true argument asks the SDK to send the original image; only Chat targets are mapped
        // to SDK user ids.
        EMMessage message = EMMessage.createImageSendMessage(localPath, true,
                chatType == EMMessage.ChatType.Chat ? ImHelper.getImUserName(to) : to);
        message.setChatType(chatType);
        message.setMessageStatusCallback(callBack);
        sendMessage(message);
    }

    public void sendTxtMessage(String content, String to, @NonNull EMMessage.ChatType chatType, EMCallBack callBack) {
        // Only Chat targets are mapped; for GroupChat or ChatRoom, to must already be the group or
        // room id.
        EMMessage message = EMMessage.createTxtSendMessage(content,
                chatType == EMMessage.ChatType.Chat ? ImHelper.getImUserName(to) : to);
        message.setChatType(chatType);
        message.setMessageStatusCallback(callBack);
        message.setAttribute("msgType", "commonTxt");
        sendMessage(message);
    }

    public void sendBookMessage(String content, String to, EMCallBack callBack) {
        sendBookMessage(content, to, EMMessage.ChatType.Chat, callBack);
    }

    public void sendBookMessage(String content, String to, EMMessage.ChatType chatType, EMCallBack callBack) {
        EMMessage message = EMMessage.createTxtSendMessage(content,
                chatType == EMMessage.ChatType.Chat ? ImHelper.getImUserName(to) : to);
        message.setChatType(chatType);
        message.setMessageStatusCallback(callBack);
        message.setAttribute("msgType", "bookInfo");
        sendMessage(message);
    }

    public void sendBookMessage(String content, String to, EMMessage.ChatType chatType) {
        // This variant sets no status callback, so send progress and results are not reported to
        // the caller.
        EMMessage message = EMMessage.createTxtSendMessage(content,
                chatType == EMMessage.ChatType.Chat ? ImHelper.getImUserName(to) : to);
        message.setChatType(chatType);
        message.setAttribute("msgType", "bookInfo");
        sendMessage(message);
    }
}
