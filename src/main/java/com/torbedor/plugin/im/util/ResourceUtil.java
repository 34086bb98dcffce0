/*
 * Provides resource strings from the host application context and `Paint` instances copied from
 * one shared base paint.
 */
package com.torbedor.plugin.im.util;

import android.graphics.Paint;

import com.torbedor.iReader.plugin.PluginRely;

public class ResourceUtil {

    private static final Paint basePaint = new Paint();

    public static Paint getPaint(int flag) {
        // Each call copies the base paint; `setFlags` replaces every flag, so the result has
        // exactly the given flags plus dithering.
        Paint p = new Paint(basePaint);
        p.setFlags(flag | Paint.DITHER_FLAG);
        return p;
    }

    public static String getString(int resId) {
        return PluginRely.getAppContext().getResources().getString(resId);
    }

    /**
     * Fills the resource's format placeholders with the given arguments.
     */
    public static String getString(int resId, Object... formatArgs) {
        return PluginRely.getAppContext().getResources().getString(resId, formatArgs);
    }

}
