// Host app stand-in: a failed backend request with its code (the backend's non-zero code, or -1).
package com.torbedor.net.netHelper;

public class NetException extends Exception {
    public int code;
    public String msg;

    public NetException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    /** Keeps the cause and, when the cause is a NetException, its code. */
    public NetException(Throwable cause) {
        super(cause);
        this.code = cause instanceof NetException ? ((NetException) cause).code : -1;
        this.msg = cause == null ? null : cause.getMessage();
    }
}
