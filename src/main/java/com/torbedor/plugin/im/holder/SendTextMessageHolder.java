/*
 * Shows one outgoing text message: an optional time header, the user's own avatar, the text with
 * emoji drawn as spans, and a status icon that spins while sending, hides on success and shows a
 * fail mark that resends on tap. bindData stores the item in messageWrap, which every listener and
 * the status callback read later, so the holder always acts on the last bound message.
 * refreshStatus draws the status and is posted to the UI thread, while updateAnimation starts or
 * stops the spinner. The message's status callback repaints through the same path as sending
 * progresses, and a long press on the text hands the message to the presenter's operation menu.
 */
package com.torbedor.plugin.im.holder;

import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.MessageWrap;
import com.torbedor.plugin.im.presenter.ChatPresenter;
import com.torbedor.plugin.im.util.ChatTimeFormat;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.ImageLoadUtil;
import com.torbedor.plugin.im.util.emoji.SmiledTextHelper;
import com.torbedor.plugin.im.widget.AdapterImageView;

/**
 * Chat row for a plain text message sent by the current user, with a send-status icon.
 */
public class SendTextMessageHolder extends AnimatedMessageHolder<MessageWrap> implements View.OnClickListener, View.OnLongClickListener {


    /**
     * Set once in the constructor; it receives resend requests and long-press menu requests.
     */
    private ChatPresenter presenter;
    /**
     * The item from the last bindData; null until the first bind.
     */
    private MessageWrap messageWrap;

    private TextView timeView;
    private AdapterImageView avatarView;
    private TextView contentView;
    private ImageView statusIcon;

    public SendTextMessageHolder(View itemView, ChatPresenter presenter) {
        super(itemView);
        this.presenter = presenter;
        timeView = itemView.findViewById(R.id.message_time_view);
        avatarView = itemView.findViewById(R.id.avatar_view);
        contentView = itemView.findViewById(R.id.message_incoming);
        statusIcon = itemView.findViewById(R.id.message_status_view);


        avatarView.setOnClickListener(this);
        statusIcon.setOnClickListener(this);
        contentView.setOnLongClickListener(this);
        // The tag is set once per holder and never changed by binds.
        contentView.setTag(2);
    }

    /**
     * The spinner runs only while the status is CREATE or INPROGRESS. SUCCESS and FAIL both stop
     * it.
     */
    private void updateAnimation() {
        if (messageWrap.message.status() == EMMessage.Status.SUCCESS || messageWrap.message.status() == EMMessage.Status.FAIL) {
            statusIcon.clearAnimation();
        } else {
            statusIcon.startAnimation(super.loadingAnimation);
        }
    }

    /**
     * Posted to the UI thread so the status callback can call it as well as bindData. It reads
     * messageWrap when it runs, so it reflects whichever message is bound then.
     */
    private void refreshStatus() {
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The status is read when the runnable runs, not when it is posted, so several
                // queued runs all show the latest status.
                switch (messageWrap.message.status()) {
                    case CREATE:
                    case INPROGRESS:
                        // This branch only sets the loading image; the spinning comes from
                        // updateAnimation.
                        statusIcon.setVisibility(View.VISIBLE);
                        statusIcon.setImageResource(R.drawable.im_message_loading);
                        break;
                    case SUCCESS:
                        statusIcon.clearAnimation();
                        statusIcon.setVisibility(View.GONE);
                        break;
                    case FAIL:
                        statusIcon.clearAnimation();
                        statusIcon.setVisibility(View.VISIBLE);
                        statusIcon.setImageResource(R.drawable.im_content_fail);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps, so one tap on a failed message resends it only once.
        if (PluginRely.inQuickClick())
            return;

        if (v == avatarView) {
            // The avatar always opens the current user's own profile.
            ImHelper.jumpProfile(ImHelper.getCurUserName());
        } else if (v == statusIcon) {
            // Only a failed message is resent. Tapping the loading icon does nothing.
            if (messageWrap.message.status() == EMMessage.Status.FAIL) {
                // Shows the loading image at once, before any status change comes back.
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.im_message_loading);
                presenter.resend(messageWrap.message, false);
                // Runs after resend so the spinner matches whatever status the message has by
                // then.
                updateAnimation();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {

        // Returning true consumes the long press, so no click follows it.
        presenter.showMsgOperation(messageWrap.message, v);
        return true;

    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        // Clears the spinner so a reused view does not animate for a different message.
        statusIcon.clearAnimation();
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
        // Always the signed-in user's avatar, since every row of this type is a message they sent.
        ImageLoadUtil.loadImageQuick(avatarView, MineRely.getUserAvatar(), R.drawable.v7_ic_default_avatar);
        // Assumes a text body; any other body type throws ClassCastException here.
        EMTextMessageBody textMessageBody = (EMTextMessageBody) messageWrap.message.getBody();

        // Emoji markup in the text is turned into spans, so the text is set as SPANNABLE.
        Spannable span = SmiledTextHelper.getSmiledText(itemView.getContext(), textMessageBody.getMessage());
        contentView.setText(span, TextView.BufferType.SPANNABLE);
        // The callback is set only while the message is not yet sent successfully. Every event
        // just re-reads the status.
        if (messageWrap.message.status() != EMMessage.Status.SUCCESS) {
            // All three events repaint through refreshStatus, which posts the work to the UI
            // thread.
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
        // Both run on every bind, so a recycled row drops the previous message's spinner and icon
        // state.
        updateAnimation();
        refreshStatus();
    }



}
