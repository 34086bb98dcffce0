/*
 * Renders one chat conversation row from the EMConversation wrapped in ConversationIm: avatar,
 * unread badge, last-message preview, time, send-status icon, name and divider. A group
 * conversation uses GroupAvatarView and gets its name from GroupHelper. A one-to-one conversation
 * uses the contact info cached in ContactUserManager. A tap opens the chat, and a long press shows
 * a bottom menu whose delete entry opens a confirm dialog. The send-status icon is refreshed on
 * bind and again on attach to the window, and its loading animation is cleared on recycle and
 * whenever the icon is hidden or shows failure.
 */
package com.torbedor.plugin.im.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.BottomMenuDialogHelper;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.ContactOrgUser;
import com.torbedor.plugin.im.bean.ConversationIm;
import com.torbedor.plugin.im.bean.IHolderBean;
import com.torbedor.plugin.im.helper.GroupHelper;
import com.torbedor.plugin.im.manager.ContactUserManager;
import com.torbedor.plugin.im.presenter.ConversationListPresenter;
import com.torbedor.plugin.im.util.ChatTimeFormat;
import com.torbedor.plugin.im.util.emoji.SmiledTextHelper;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.ImMessageUtil;
import com.torbedor.plugin.im.util.ImageLoadUtil;
import com.torbedor.plugin.im.util.ResourceUtil;
import com.torbedor.plugin.im.widget.AdapterImageView;
import com.torbedor.plugin.im.widget.GroupAvatarView;

import java.util.Map;

public class ConversationViewHolder extends AnimatedMessageHolder<IHolderBean> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * groupAvatar and avatar are alternatives: bindData shows exactly one of them, depending on
     * the conversation type.
     */
    private GroupAvatarView     groupAvatar;
    private AdapterImageView    avatar;
    private TextView            unreadText;
    private TextView            nameText;
    private TextView            timeText;
    private ImageView           statusIcon;
    private TextView            msgText;
    private View                divider;
    /**
     * Set by bindData. onClick, onLongClick, onViewAttachedToWindow and the group-name callback
     * all read it.
     */
    private ConversationIm      conversation;
    private ConversationListPresenter presenter;

    public ConversationViewHolder(final View itemView, ConversationListPresenter presenter) {
        super(itemView);
        this.presenter = presenter;
        ViewGroup container = itemView.findViewById(R.id.con_avatar_container);
        avatar = itemView.findViewById(R.id.con_avatar);
        groupAvatar = itemView.findViewById(R.id.con_group_avatar);
        unreadText = itemView.findViewById(R.id.con_unread);
        nameText = itemView.findViewById(R.id.con_name);
        timeText = itemView.findViewById(R.id.con_time);
        statusIcon = itemView.findViewById(R.id.con_icon);
        msgText = itemView.findViewById(R.id.con_text);
        divider = itemView.findViewById(R.id.con_divider);

        // The group avatar width is set once here from a dimen resource and is not changed on
        // rebind.
        groupAvatar.setWidth(PluginRely.getDimen(R.dimen.im_avatar_con_size));

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    /**
     * The result listener is registered before showDialog so that it receives the dialog's event.
     * Only event code 11 deletes the conversation and shows the toast; any other event leaves the
     * conversation in place.
     */
    private void showDeleteDialog() {
        ActivityBase activity = (ActivityBase) itemView.getContext();
        AlertDialogController controller = activity.getAlertDialogController();
        controller.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int event, Object data) {
                boolean delete = event == 11;
                if (delete) {
                    // The conversation is read from the view tag that onLongClick sets just before
                    // opening the menu, so the ID deleted is that of the long-pressed row.
                    presenter.deleteConversation(((ConversationIm) itemView.getTag()).mConversation.conversationId());
                    PluginRely.showToast(R.string.conversation_delete_toast);
                }
            }
        });
        // 确定信息
        String title = ResourceUtil.getString(R.string.tip);
        String msg = ResourceUtil.getString(R.string.conversation_delete_dialog_tip);
        String btnOk = ResourceUtil.getString(R.string.btn_delete);
        String cancel = ResourceUtil.getString(R.string.cancel);
        controller.showDialog(itemView.getContext(), title, msg, cancel, btnOk, true);
    }


    /**
     * The icon appears only for messages this client sent that are not tip messages. A failed
     * message shows the error icon, an in-progress one shows a spinning loading icon, and any
     * other status hides the icon. If reading msgType throws, type stays empty and the message is
     * treated as a non-tip message.
     */
    private void updateSendStatus(EMMessage message) {
        if (message == null) return;
        String type = "";
        try {
            type = message.getStringAttribute("msgType");
        } catch (HyphenateException e) {
            LOG.e(e);
        }
        if (message.direct() == EMMessage.Direct.SEND && !"tip".equals(type)) {
            if (message.status() == EMMessage.Status.FAIL) {
                statusIcon.clearAnimation();
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.icon_send_error);
            } else if (message.status() == EMMessage.Status.INPROGRESS) {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.icon_loading);
                // This starts the holder's loadingAnimation. Every other branch clears it, so a
                // reused row does not keep spinning from an earlier message.
                statusIcon.startAnimation(loadingAnimation);
            } else {
                statusIcon.clearAnimation();
                statusIcon.setVisibility(View.GONE);
            }
        } else {
            statusIcon.clearAnimation();
            statusIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewAttachedToWindow(View holder) {
        super.onViewAttachedToWindow(holder);
        if (conversation != null && conversation.mConversation != null) {
            updateSendStatus(conversation.mConversation.getLastMessage());
        }
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        // Stops any loading animation so it does not carry over to the next conversation bound to
        // this row.
        statusIcon.clearAnimation();
    }

    @Override
    public void onClick(View v) {
        if (PluginRely.inQuickClick()) return;
        // Passes 2 for a group chat conversation and 1 for any other type.
        ImHelper.jumpChat(conversation.mConversation.conversationId(), conversation.mConversation.getType() == EMConversation.EMConversationType.GroupChat ? 2 : 1);
    }

    @Override
    public boolean onLongClick(View v) {
        // The listener below dismisses the menu for any item, and it opens the delete confirmation
        // only when the item id is 1, the key given to the delete entry.
        Map<Integer, String> dialogTip = new ArrayMap<>(); //弹窗内容string.xml文件中有定义
        dialogTip.put(1, ResourceUtil.getString(R.string.conversation_dialog_delete));//删除
        dialogTip.put(2, ResourceUtil.getString(R.string.conversation_delete_dialog_tip));//删除提示框内容
        BottomMenuDialogHelper dialogHelper = new BottomMenuDialogHelper(dialogTip);
        // The tag must be set before the menu opens, because showDeleteDialog's listener reads the
        // conversation from it.
        itemView.setTag(conversation);
        dialogHelper.buildDialog(itemView.getContext(), new OnZYItemClickListener() {
            @Override
            public void onItemClick(ZYDialog dialog, AdapterView<?> adapterView, View view, int position, long id) {
                dialogHelper.dismissDialog();
                if (1 == (int) id) {
                    showDeleteDialog();
                }
            }
        });
        dialogHelper.showDialog();
        // Returning true consumes the long press, so the click listener does not also fire and
        // open the chat.
        return true;
    }

    @Override
    public void bindData(IHolderBean data, int position, int size) {
        super.bindData(data, position, size);
        conversation = (ConversationIm) data;
        final EMConversation mConversation = conversation.mConversation;
        if (mConversation.getType() == EMConversation.EMConversationType.GroupChat) {
            String conversationId = mConversation.conversationId();
            avatar.setVisibility(View.GONE);
            groupAvatar.setVisibility(View.VISIBLE);
            groupAvatar.setAvatar(conversationId);
        } else {
            String conversationId = mConversation.conversationId();
            avatar.setVisibility(View.VISIBLE);
            groupAvatar.setVisibility(View.GONE);
            ContactOrgUser userInfo = ContactUserManager.getInstance().getUserInfo(conversationId);
            // With no cached contact info, an empty URL is passed along with the default avatar
            // resource.
            String avatarUrl = userInfo == null ? "" : userInfo.avatar;
            ImageLoadUtil.loadImageQuick(avatar, avatarUrl, R.drawable.org_avatar_default);
        }


        int unreadCount = mConversation.getUnreadMsgCount();
        if (unreadCount > 0) {
            // Only a positive unread count shows the badge, using text formatted by ImHelper. A
            // count of 0 hides it.
            String unreadString = ImHelper.getFormatUnreadMsgCount(unreadCount);
            unreadText.setText(unreadString);
            unreadText.setVisibility(View.VISIBLE);
        } else {
            unreadText.setVisibility(View.GONE);
        }

        // Preview text, time and send status all come from the last message; a conversation with
        // no message clears what a recycled row showed.
        if (mConversation.getAllMsgCount() != 0) {
            //消息最新预览
            final EMMessage message = mConversation.getLastMessage();
            // The message digest is run through SmiledTextHelper to build emoji spans and is set
            // as SPANNABLE so those spans survive.
            msgText.setText(SmiledTextHelper.getSmiledText(msgText.getContext(), ImMessageUtil.getMessageDigest(message), false), TextView.BufferType.SPANNABLE);
            timeText.setText(ChatTimeFormat.formatConversationTime(message.getMsgTime()));
            updateSendStatus(message);
        } else {
            msgText.setText("");
            timeText.setText("");
            statusIcon.clearAnimation();
            statusIcon.setVisibility(View.GONE);
        }

        if (mConversation.getType() == EMConversation.EMConversationType.GroupChat) {
            // A group unknown to the local group manager shows ImHelper.getNickName(). Otherwise
            // the name is fetched asynchronously and read back from GroupHelper on success, unless
            // the row was rebound meanwhile, and a failure leaves the text as it was.
            if (EMClient.getInstance().groupManager().getGroup(mConversation.conversationId()) == null) {
                nameText.setText(ImHelper.getNickName());
            } else {
                GroupHelper.getInstance().getGroupName(mConversation.conversationId(), new IRequestCallback<String>() {
                    @Override
                    public void onSuccess(String data, boolean isCache) {
                        if (conversation.mConversation != mConversation) return;
                        // The name is read back through GroupHelper's synchronous getter rather
                        // than taken from the callback's data argument.
                        nameText.setText(GroupHelper.getInstance().getGroupName(mConversation.conversationId()));
                    }

                    @Override
                    public void onFailed(NetException e) {
                    }
                });
            }
        } else {
            ContactOrgUser userInfo = ContactUserManager.getInstance().getUserInfo(mConversation.conversationId());
            // Without cached contact info, the name falls back to ImHelper.getUserName of the
            // conversation ID.
            String userName = userInfo == null ? ImHelper.getUserName(mConversation.conversationId()) : userInfo.nickName;
            nameText.setText(userName);
        }

        // The divider is hidden only on the last row. For example, with size 5 it is hidden at
        // position 4, and positions 0 to 3 show it.
        if (position == size - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }
}
