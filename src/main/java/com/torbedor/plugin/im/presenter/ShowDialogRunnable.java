/*
 * A delayed task posted by ChatPresenter.showMsgOperation that holds the presenter, the message
 * and the anchor view. When run, it builds a MessageMenuDialog for the activity with the screen's
 * immersive flag. It passes itself to DialogItemClickListener so the chosen action reaches the
 * same message and presenter.
 */
package com.torbedor.plugin.im.presenter;

import android.view.View;

import com.hyphenate.chat.EMMessage;
import com.torbedor.plugin.im.widget.dialog.MessageMenuDialog;

class ShowDialogRunnable implements Runnable {
    final ChatPresenter chatPresenter;
    final EMMessage message;
    final View anchorView;

    ShowDialogRunnable(ChatPresenter chatPresenter, EMMessage message, View anchorView) {
        this.chatPresenter = chatPresenter;
        this.message = message;
        this.anchorView = anchorView;
    }

    @Override
    public void run() {
        MessageMenuDialog dialog = new MessageMenuDialog(chatPresenter.getView().getActivity(), message, anchorView, chatPresenter.getView().getIsImmersive());
        dialog.setOnItemClickListener(new DialogItemClickListener(this));
        dialog.show();
    }
}
