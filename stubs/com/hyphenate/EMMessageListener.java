// Chat service replacement (stands in for the Hyphenate SDK): messages arriving for the signed-in user.
package com.hyphenate;

import com.hyphenate.chat.EMGroupReadAck;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onGroupMessageRead(List<EMGroupReadAck> list);

    void onReadAckForGroupMessageUpdated();

    void onMessageDelivered(List<EMMessage> list);

    void onMessageRead(List<EMMessage> list);

    void onMessageRecalled(List<EMMessage> list);

    void onMessageChanged(EMMessage message, Object change);
}
