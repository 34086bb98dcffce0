// Host app stand-in: the result of a backend request; it runs on the main thread.
package com.torbedor.net.netHelper;

public interface IRequestCallback<T> {
    void onSuccess(T data, boolean isCache);

    void onFailed(NetException exception);
}
