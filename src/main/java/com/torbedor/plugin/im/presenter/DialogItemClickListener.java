/*
 * Carries out the message menu's choice for the message held by the ShowDialogRunnable. Action 2
 * copies the text with emoji rendered through SmiledTextHelper and shows a toast. Action 3 removes
 * the message from the presenter's conversation and refreshes, and action 1 resends it with a
 * refresh. Any other action code does nothing.
 */
package com.torbedor.plugin.im.presenter;

import com.hyphenate.chat.EMTextMessageBody;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.emoji.SmiledTextHelper;
import com.torbedor.plugin.im.widget.dialog.MessageMenuDialog;

class DialogItemClickListener implements MessageMenuDialog.OnMenuItemClickListener {
    final ShowDialogRunnable showDialogRunnable;

    DialogItemClickListener(ShowDialogRunnable showDialogRunnable) {
        this.showDialogRunnable = showDialogRunnable;
    }

    @Override
    public void onItemClick(MessageMenuDialog.MenuItem menuItem) {
        switch (menuItem.actionType) {
            // copy
            case 2:
                // The copy action treats the body as a text message body.
                EMTextMessageBody textMessageBody = (EMTextMessageBody) showDialogRunnable.message.getBody();
                ImHelper.copyTxt(SmiledTextHelper.getSmiledText(showDialogRunnable.chatPresenter.getView().getActivity(), textMessageBody.getMessage()));
                PluginRely.showToast(R.string.copy_success);
                break;
            // delete
            case 3:
                showDialogRunnable.chatPresenter.conversation.removeMessage(showDialogRunnable.message.getMsgId());
                showDialogRunnable.chatPresenter.getView().refresh();
                break;
            // resend
            case 1:
                showDialogRunnable.chatPresenter.resend(showDialogRunnable.message, true);
                break;
        }
    }
}
