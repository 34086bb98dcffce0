// Chat service replacement (stands in for the Hyphenate SDK): an operation's result callback.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
