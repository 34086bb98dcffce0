/*
 * Base request callback that routes every failure through ImHelper.processError before subclass
 * code sees it, then passes on whether that call reported the error as handled. The constructor
 * flag, true by default, tells processError whether it may show a toast.
 */
package com.torbedor.plugin.im.listener;

import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;
import com.torbedor.plugin.im.util.ImHelper;

/**
 * Description : 请求回调
 * PackageName : com.torbedor.plugin.im.listener
 */
public abstract class ErrorHandlingCallback<T> implements IRequestCallback<T> {
    private boolean mNeedToastWhenHandledError = true;

    public ErrorHandlingCallback() {
    }

    public ErrorHandlingCallback(boolean needToastWhenHandledError) {
        mNeedToastWhenHandledError = needToastWhenHandledError;
    }

    /**
     * Final, so subclasses cannot bypass the shared error processing and implement the
     * two-argument form instead.
     */
    @Override
    public final void onFailed(NetException e) {
        boolean handled = ImHelper.processError(e.code, mNeedToastWhenHandledError);
        onFailed(e, handled);
    }

    public abstract void onFailed(NetException e, boolean handled);
}
