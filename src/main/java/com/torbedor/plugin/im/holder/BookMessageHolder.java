/*
 * Shows a chat message that shares a book: the message body is JSON text holding the book's id,
 * type, name and author, shown as cover, title and author. Binding also shows the time line, the
 * sender avatar and, in group chats only, the sender nick. Avatar and nick come first from the
 * message's own attributes and are then replaced by the contact profile returned asynchronously by
 * ContactUserManager. A tap on the avatar opens the sender's profile, a tap on the content opens a
 * detail page built from the bookId and bookType parsed in bindData, and a long press hands the
 * message to the presenter's operation menu.
 */
package com.torbedor.plugin.im.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.BookCoverView;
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
import com.torbedor.plugin.im.widget.AdapterImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class BookMessageHolder extends AnimatedMessageHolder<MessageWrap>
        implements View.OnClickListener, View.OnLongClickListener {

    private TextView timeView;
    private AdapterImageView avatarView;
    private TextView nickView;
    private ViewGroup contentContainer;
    private BookCoverView coverView;
    private TextView titleView;
    private TextView authorView;
    private ChatPresenter presenter;
    private MessageWrap message;
    /**
     * Both set in bindData from the body JSON and read by onClick to build the detail route; 0
     * when the key is absent, since optInt falls back to 0.
     */
    private int bookId;
    private int bookType;

    public BookMessageHolder(View itemView, ChatPresenter presenter) {
        super(itemView);

        this.presenter = presenter;

        timeView = itemView.findViewById(R.id.chat_item_time);
        avatarView = itemView.findViewById(R.id.chat_item_avatar);
        nickView = itemView.findViewById(R.id.chat_item_nick);
        contentContainer = itemView.findViewById(R.id.chat_item_content_container);
        coverView = itemView.findViewById(R.id.chat_book_cover_img);
        titleView = itemView.findViewById(R.id.chat_book_title);
        authorView = itemView.findViewById(R.id.chat_book_author);

        // Fixes the cover width to the 74dp dimension before any cover is set.
        coverView.setCoverWidth(PluginRely.getDimen(R.dimen.dimen_74dp), false);

        avatarView.setOnClickListener(this);

        contentContainer.setOnClickListener(this);
        contentContainer.setOnLongClickListener(this);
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
            ImHelper.jumpProfile(ImHelper.getUserName(this.message.message.getFrom()));
        } else if (view == contentContainer) {
            // 跳转url
            if (bookType == 27 || bookType == 26) {
                PluginRely.startActivityOrFragment(PluginRely.getCurrActivity(), "ireaderpro://native/bookstore/audio_detail?bookId=" + bookId + "&resType=" + bookType, null);
            }else {
                PluginRely.startActivityOrFragment(PluginRely.getCurrActivity(), "ireaderpro://native/bookstore/book_detail?bookId=" + bookId, null);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the long press so no click follows it.
        presenter.showMsgOperation(message.message, view);
        return true;
    }

    @Override
    public void bindData(MessageWrap item, int position, int count) {
        // Runs first so the attach listener is in place before the row shows new data.
        super.bindData(item, position, count);
        this.message = item;

        if (this.message.showTime) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(ChatTimeFormat.formatChatTime(this.message.message.getMsgTime()));
        } else {
            timeView.setVisibility(View.GONE);
        }

        // Both default to empty when the attribute is missing; they are kept so the profile
        // callback can skip redraws when nothing changed.
        String avatarUrl = this.message.message.getStringAttribute("avatar", "");
        String nickName = this.message.message.getStringAttribute("nick", "");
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
                                    // Reloads the avatar only when the profile's URL differs from
                                    // the one already requested, for example a message carrying no
                                    // avatar attribute gets the profile one.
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

        // The body is cast to a text body and parsed as JSON; if parsing throws, the error is only
        // logged and the cover, title, author, bookId and bookType keep what they held before.
        EMTextMessageBody bodyMessage = (EMTextMessageBody) message.message.getBody();
        try {
            JSONObject data = new JSONObject(bodyMessage.getMessage());
            bookId = data.optInt("id");
            coverView.setCover(data.optInt("type"), bookId);
            titleView.setText(data.optString("name"));
            authorView.setText(data.optString("author"));
            bookType = data.optInt("type");
        } catch (JSONException e) {
            LOG.e(e);
        }
    }
}
