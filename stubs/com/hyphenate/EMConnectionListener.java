// Chat service replacement (stands in for the Hyphenate SDK): connection state of the signed-in client.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
