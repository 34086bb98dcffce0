// Chat service replacement (stands in for the Hyphenate SDK): the one client of the process, signing
// in to the in-process server state (ChatServer).
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    public static final int INVALID_APP_KEY = 100;
    public static final int USER_ALREADY_LOGIN = 200;

    private static final EMClient INSTANCE = new EMClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private volatile String currentUser;
    private volatile boolean connected;
    /** Counts sign-ins and sign-outs; server events of an earlier session are dropped. */
    volatile int session;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Only keeps the application context and ignores the options, whereas the SDK's init applies
     * them, the app key included.
     */
    public void init(Context context, EMOptions options) {
        ChatServer.context = context.getApplicationContext();
    }

    /**
     * Empty, whereas the SDK turns its debug logging on or off.
     */
    public void setDebugMode(boolean debugMode) {
    }

    public void changeAppkey(String appKey) throws HyphenateException {
        // Only checks its input: no app key is stored or switched, unlike the SDK, which changes
        // the app key.
        if (TextUtils.isEmpty(appKey)) {
            throw new HyphenateException(INVALID_APP_KEY, "invalid app key");
        }
        if (currentUser != null) {
            throw new HyphenateException(USER_ALREADY_LOGIN, "log out before changing the app key");
        }
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    void setConnected(boolean connected, int errorCode) {
        this.connected = connected;
        for (EMConnectionListener listener : connectionListeners) {
            if (connected) {
                listener.onConnected();
            } else {
                listener.onDisconnected(errorCode);
            }
        }
    }

    boolean isConnected() {
        return connected;
    }

    /** Signs in with the server state; the callback runs on the main thread. */
    public void login(String userName, String password, EMCallBack callback) {
        main.post(() -> {
            int code = ChatServer.checkLogin(userName, password);
            if (code != 0) {
                callback.onError(code, code == ChatServer.USER_NOT_FOUND ? "user not found" : "wrong password");
                return;
            }
            chatManager.clear();
            session++;
            currentUser = userName;
            setConnected(true, 0);
            callback.onSuccess();
        });
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        main.post(() -> {
            logout(unbindToken);
            callback.onSuccess();
        });
    }

    /** Returns 0, the SDK's "no error". */
    public int logout(boolean unbindToken) {
        // unbindToken is ignored here, whereas the SDK unbinds the device's push token when it is
        // true.
        session++;
        currentUser = null;
        connected = false;
        chatManager.clear();
        return 0;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
