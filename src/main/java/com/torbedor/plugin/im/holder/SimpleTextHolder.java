/*
 * Shows the text of one chat message in a single TextView. The text goes through SmiledTextHelper,
 * which returns a Spannable, and is set with the SPANNABLE buffer type. The presenter passed to
 * the constructor is not stored.
 */
package com.torbedor.plugin.im.holder;

import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMTextMessageBody;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.MessageWrap;
import com.torbedor.plugin.im.presenter.ChatPresenter;
import com.torbedor.plugin.im.util.emoji.SmiledTextHelper;

public class SimpleTextHolder extends AnimatedMessageHolder<MessageWrap> {

    private MessageWrap messageWrap;

    private TextView contentView;

    public SimpleTextHolder(View itemView, ChatPresenter presenter) {
        super(itemView);
        contentView = itemView.findViewById(R.id.message_incoming);

    }

    @Override
    public void bindData(MessageWrap item, int position, int count) {
        super.bindData(item, position, count);
        messageWrap = item;
        // The cast expects the wrapped message's body to be an EMTextMessageBody; any other body
        // type throws ClassCastException here.
        EMTextMessageBody textMessageBody = (EMTextMessageBody) messageWrap.message.getBody();
        Spannable span = SmiledTextHelper.getSmiledText(itemView.getContext(), textMessageBody.getMessage());
        contentView.setText(span, TextView.BufferType.SPANNABLE);
    }

}
