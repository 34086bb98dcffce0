// Host app stand-in: the host's callback for sign-in and sign-out.
package com.torbedor.iReader.module.idriver.im;

public interface IMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
