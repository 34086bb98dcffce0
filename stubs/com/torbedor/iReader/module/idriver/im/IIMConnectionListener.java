// Host app stand-in: what the host hears of the chat connection.
package com.torbedor.iReader.module.idriver.im;

public interface IIMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
