/*
 * Forwards a received action intent's "data" extra, cast to EMMessage, to a TipMessageCallback on
 * the UI thread. The callback is held only weakly, so once it has been collected any later
 * broadcasts are dropped.
 */
package com.torbedor.plugin.im.receiver;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.chat.EMMessage;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.plugin.im.listener.TipMessageCallback;

import java.lang.ref.WeakReference;

public class SaveTipReceiver extends ActionObservable.ActionReceiver {
    private WeakReference<TipMessageCallback> listenerRef;

    public SaveTipReceiver(TipMessageCallback l) {
        listenerRef = new WeakReference<>(l);
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The weak reference is read inside the posted Runnable, when it actually runs.
                // The listener is therefore looked up at delivery time, not when onReceive was
                // called.
                TipMessageCallback listener = listenerRef == null ? null : listenerRef.get();
                if (listener != null) {
                    EMMessage message = (EMMessage) intent.getParcelableExtra("data");
                    listener.onSaveTipMessage(message);
                }
            }
        });
    }
}
