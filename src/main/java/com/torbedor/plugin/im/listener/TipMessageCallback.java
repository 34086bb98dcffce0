/*
 * Callback interface through which a tip message is handed over for saving.
 */
package com.torbedor.plugin.im.listener;

import com.hyphenate.chat.EMMessage;

public interface TipMessageCallback {
    void onSaveTipMessage(EMMessage message);
}
