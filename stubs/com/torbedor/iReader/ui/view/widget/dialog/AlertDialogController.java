// Host app stand-in: the host's confirm dialog; its confirm button sends event 11, cancel 12.
package com.torbedor.iReader.ui.view.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

public class AlertDialogController {
    public static final int EVENT_CONFIRM = 11;
    public static final int EVENT_CANCEL = 12;

    private IDefaultFooterListener listener;
    private AlertDialog dialog;

    public void setListenerResult(IDefaultFooterListener listener) {
        this.listener = listener;
    }

    public void showDialog(Context context, String title, String message, String negative, String positive, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setCancelable(cancelable)
                .setNegativeButton(negative, (d, which) -> fire(EVENT_CANCEL))
                .setPositiveButton(positive, (d, which) -> fire(EVENT_CONFIRM));
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        dialog = builder.show();
    }

    private void fire(int event) {
        if (listener != null) {
            listener.onEvent(event, null);
        }
    }
}
