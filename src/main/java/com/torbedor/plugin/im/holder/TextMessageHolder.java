/*
 * Shows a plain text chat message with its emoji turned into inline images, plus the time line,
 * the sender avatar and, in group chats only, the sender nick. Avatar and nick are first drawn
 * from the message's own attributes and then replaced by the contact profile that
 * ContactUserManager returns asynchronously. A tap on the avatar opens the sender's profile and a
 * long press on the text hands the message to the presenter's operation menu.
 */
package com.torbedor.plugin.im.holder;

import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.ContactOrgUser;
import com.torbedor.plugin.im.bean.MessageWrap;
import com.torbedor.plugin.im.manager.ContactUserManager;
import com.torbedor.plugin.im.presenter.ChatPresenter;
import com.torbedor.plugin.im.util.ChatTimeFormat;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.ImageLoadUtil;
import com.torbedor.plugin.im.util.emoji.SmiledTextHelper;
import com.torbedor.plugin.im.widget.AdapterImageView;

public class TextMessageHolder extends AnimatedMessageHolder<MessageWrap>
        implements View.OnClickListener, View.OnLongClickListener {

    private TextView timeView;
    private AdapterImageView avatarView;
    private TextView nickView;
    private TextView contentView;
    private ChatPresenter presenter;
    private MessageWrap message;


    public TextMessageHolder(View itemView, ChatPresenter presenter) {
        super(itemView);

        this.presenter = presenter;

        timeView = itemView.findViewById(R.id.chat_item_time);
        avatarView = itemView.findViewById(R.id.chat_item_avatar);
        nickView = itemView.findViewById(R.id.chat_item_nick);
        contentView = itemView.findViewById(R.id.chat_item_content);

        // Only the avatar gets a click listener; the text reacts to long presses alone.
        avatarView.setOnClickListener(this);

        contentView.setOnLongClickListener(this);
        contentView.setTag(1);
    }

    /**
     * Reads the bound message, so it may only run after bindData has set message; outside group
     * chats the nick line is hidden and the text is ignored.
     */
    private void showNickName(String nick) {
        if (message.message.getChatType() == EMMessage.ChatType.GroupChat) {
            nickView.setVisibility(View.VISIBLE);
            nickView.setText(nick);
        } else {
            nickView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Repeated taps in quick succession are dropped.
        if(PluginRely.inQuickClick()){
            return;
        }

        if (view == avatarView) {
            ImHelper.jumpProfile(ImHelper.getUserName(message.message.getFrom()));
        }
    }

    @Override
    public boolean onLongClick(View view) {
        presenter.showMsgOperation(message.message, view);
        return true;
    }

    @Override
    public void bindData(MessageWrap item, int position, int count) {
        // Runs first so the attach listener is in place before the row shows new data.
        super.bindData(item, position, count);

        this.message = item;

        if (message.showTime) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(ChatTimeFormat.formatChatTime(message.message.getMsgTime()));
        } else {
            timeView.setVisibility(View.GONE);
        }

        // Both default to empty when the attribute is missing; they are kept so the profile
        // callback can skip redraws when nothing changed.
        String avatarUrl = message.message.getStringAttribute("avatar", "");
        String nickName = message.message.getStringAttribute("nick", "");
        showNickName(nickName);

        ImageLoadUtil.loadImageQuick(avatarView, avatarUrl, R.drawable.user_logo_default_s);

        // The profile may arrive after this row was rebound; the check reads the message field, so
        // a profile is applied only if its user matches the sender now bound here.
        ContactUserManager.getInstance()
                .getUserInfo(ImHelper.getUserName(this.message.message.getFrom()),
                        new IRequestCallback<ContactOrgUser>() {
                            @Override
                            public void onSuccess(ContactOrgUser response, boolean fromCache) {
                                if (ImHelper.isSameImUser(response.userName, message.message.getFrom())) {
                                    if (!TextUtils.equals(response.avatar, avatarUrl)) {
                                        ImageLoadUtil.loadImageQuick(avatarView, response.avatar, R.drawable.user_logo_default_s);
                                    }
                                    if (!TextUtils.equals(response.nickName, nickName)) {
                                        showNickName(response.nickName);
                                    }
                                }
                            }

                            @Override
                            public void onFailed(NetException t) {
                            }
                        });

        EMTextMessageBody body = (EMTextMessageBody) message.message.getBody();
        // Converts emoji codes in the raw body text into image spans for the row's context.
        Spannable text = SmiledTextHelper.getSmiledText(itemView.getContext(), body.getMessage());
        // The SPANNABLE buffer type keeps the text stored as a Spannable, so the emoji spans stay
        // in place.
        contentView.setText(text, TextView.BufferType.SPANNABLE);
    }
}
