// Host app stand-in: the host's log, onto android.util.Log.
package com.torbedor.iReader.tools;

import android.util.Log;

public class LOG {
    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void I(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void WTF(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    public static void e(Throwable e) {
        Log.e("LOG", String.valueOf(e), e);
    }
}
