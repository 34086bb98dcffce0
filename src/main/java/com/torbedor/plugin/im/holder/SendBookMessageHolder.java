/*
 * Binds a sent book message to a chat row. bindData parses the JSON text body into the cover, name
 * and author views, and keeps the id and type for the tap route. While the message is unsent, it
 * also installs a status callback. refreshStatus posts icon and visibility changes to the UI
 * thread, while updateAnimation starts or stops the shared loading animation, and together they
 * drive the status icon. Taps open the user's profile, resend a failed message through the
 * presenter, or open a detail page, and a long press hands the message to the presenter's
 * operation menu.
 */
package com.torbedor.plugin.im.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.BookCoverView;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.MessageWrap;
import com.torbedor.plugin.im.presenter.ChatPresenter;
import com.torbedor.plugin.im.util.ChatTimeFormat;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.ImageLoadUtil;
import com.torbedor.plugin.im.widget.AdapterImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat row for a book shared by the current user. The text body holds JSON with "id", "type",
 * "name" and "author". The avatar is always the user's own.
 */
public class SendBookMessageHolder extends AnimatedMessageHolder<MessageWrap> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Receives the resend and long-press requests. It is set once in the constructor.
     */
    private ChatPresenter presenter;
    /**
     * Holds the message from the most recent bind. Every handler and the posted status update read
     * it, so bindData must set it before any of them can run.
     */
    private MessageWrap messageWrap;

    private TextView timeView;
    private AdapterImageView avatarView;
    private ViewGroup bookContainer;
    private ImageView statusView;
    private BookCoverView coverView;
    private TextView nameView;
    private TextView authorView;


    /**
     * Parsed from the body's "id" and "type" in bindData, and read only when the book bubble is
     * tapped.
     */
    private int bookId;
    private int bookType;

    public SendBookMessageHolder(View itemView, ChatPresenter presenter) {
        super(itemView);
        this.presenter = presenter;

        timeView = itemView.findViewById(R.id.message_time_view);
        avatarView = itemView.findViewById(R.id.avatar_view);
        bookContainer = itemView.findViewById(R.id.message_book_container);
        coverView = itemView.findViewById(R.id.message_book_cover_view);
        nameView = itemView.findViewById(R.id.name_view);
        authorView = itemView.findViewById(R.id.message_book_author_view);
        statusView = itemView.findViewById(R.id.message_status_view);

        // The cover width is fixed once per holder, so binds never change it.
        coverView.setCoverWidth(PluginRely.getDimen(R.dimen.message_book_cover_width), false);
        avatarView.setOnClickListener(this);
        statusView.setOnClickListener(this);
        bookContainer.setOnClickListener(this);
        bookContainer.setOnLongClickListener(this);
    }

    /**
     * The spinner runs only while the status is CREATE or INPROGRESS. SUCCESS and FAIL both stop
     * it.
     */
    private void updateAnimation() {
        if (messageWrap.message.status() == EMMessage.Status.SUCCESS || messageWrap.message.status() == EMMessage.Status.FAIL) {
            statusView.clearAnimation();
        } else {
            // loadingAnimation comes from AnimatedMessageHolder. This branch runs on every bind of
            // an unsent message, so the spin restarts each time.
            statusView.startAnimation(super.loadingAnimation);
        }
    }

    /**
     * Posted to the UI thread so the message status callback can call it as well as bindData. It
     * reads messageWrap when it runs, so it shows whichever message is bound at that moment.
     */
    private void refreshStatus() {
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A status not listed in these cases leaves the icon as it was.
                switch (messageWrap.message.status()) {
                    case CREATE:
                    case INPROGRESS:
                        statusView.setVisibility(View.VISIBLE);
                        // Only the image is set here. The spin itself is started by
                        // updateAnimation.
                        statusView.setImageResource(R.drawable.im_message_loading);
                        break;
                    case SUCCESS:
                        statusView.clearAnimation();
                        statusView.setVisibility(View.GONE);
                        break;
                    case FAIL:
                        statusView.clearAnimation();
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setImageResource(R.drawable.im_content_fail);
                        break;
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps, so a failed message is not resent twice.
        if (PluginRely.inQuickClick()) return;

        if (v == avatarView) {
            // The avatar always shows the current user, so a tap opens that user's own profile.
            ImHelper.jumpProfile(ImHelper.getCurUserName());
        } else if (v == statusView) {
            // Only a failed message is resent. Tapping the loading icon does nothing.
            if (messageWrap.message.status() == EMMessage.Status.FAIL) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setImageResource(R.drawable.im_message_loading);
                // updateAnimation runs after resend returns, so it reads whatever status resend
                // has left on the message.
                presenter.resend(messageWrap.message, false);
                updateAnimation();
            }
        } else if (v == bookContainer) {

            // Types 26 and 27 open the audio detail route and pass the type as resType. Every
            // other type, including 0 from a missing field, opens the book detail route.
            if (bookType == 27 || bookType == 26){
                // For example, bookId 123 with type 27 opens audio_detail?bookId=123&resType=27,
                // while type 1 opens book_detail?bookId=123.
                PluginRely.startActivityOrFragment(PluginRely.getCurrActivity(),
                        "ireaderpro://native/bookstore/audio_detail?bookId=" + bookId + "&resType=" + bookType, null);
            }else {
                PluginRely.startActivityOrFragment(PluginRely.getCurrActivity(), "ireaderpro://native/bookstore/book_detail?bookId=" + bookId, null);
            }
        }
    }


    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so the click handler does not also fire.
        presenter.showMsgOperation(messageWrap.message, v);
        return true;
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        // Stops the spinner so a reused view does not keep animating for another message.
        statusView.clearAnimation();
    }

    @Override
    public void bindData(MessageWrap item, int position, int count) {
        super.bindData(item, position, count);
        messageWrap = item;
        if (messageWrap.showTime) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(ChatTimeFormat.formatChatTime(messageWrap.message.getMsgTime()));
        } else {
            timeView.setVisibility(View.GONE);
        }

        // The avatar comes from the logged-in user's profile, not from anything in the message.
        ImageLoadUtil.loadImageQuick(avatarView, MineRely.getUserAvatar(), R.drawable.v7_ic_default_avatar);
        // Assumes a text body; any other body type throws ClassCastException here.
        EMTextMessageBody textMessageBody = (EMTextMessageBody) messageWrap.message.getBody();
        try {
            // If the JSON fails to parse, the error is logged and the views, bookId and bookType
            // keep the values from the previous bind.
            JSONObject obj = new JSONObject(textMessageBody.getMessage());
            // optInt gives 0 when "id" is missing or not a number.
            bookId = obj.optInt("id");
            // The cover is chosen from the raw "type" value and the parsed id, before bookType is
            // stored.
            coverView.setCover(obj.optInt("type"), bookId);
            nameView.setText(obj.optString("name"));
            authorView.setText(obj.optString("author"));
            bookType = obj.optInt("type");
        } catch (JSONException e) {
            LOG.e(e);
        }


        // The status callback is set only for unsent or failed messages. Every event just re-reads
        // the status.
        if (messageWrap.message.status() != EMMessage.Status.SUCCESS) {
            // Each callback only calls refreshStatus, which posts to the UI thread, so the
            // callback can fire from any thread.
            messageWrap.message.setMessageStatusCallback(new EMCallBack() {

                @Override
                public void onSuccess() {
                    refreshStatus();
                }

                @Override
                public void onProgress(int progress, String status) {
                    refreshStatus();
                }

                @Override
                public void onError(int code, String error) {
                    refreshStatus();
                }
            });
        }

        // Both run on every bind, so a reused view always reflects this message's status.
        refreshStatus();
        // refreshStatus is posted, so the animation change here is applied before the posted icon
        // update runs.
        updateAnimation();
    }



}
