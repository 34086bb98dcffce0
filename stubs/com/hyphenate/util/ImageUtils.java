// Chat service replacement (stands in for the Hyphenate SDK's utility): decodes a picture scaled down to a size.
package com.hyphenate.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    private static int sampleSize(BitmapFactory.Options bounds, int reqWidth, int reqHeight) {
        int size = 1;
        while (bounds.outWidth / (size * 2) >= reqWidth && bounds.outHeight / (size * 2) >= reqHeight) {
            size *= 2;
        }
        return size;
    }

    public static Bitmap decodeScaleImage(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * reqWidth and reqHeight are ignored here, so the picture decodes at full size, unlike the
     * Hyphenate SDK, which scales it down.
     */
    public static Bitmap decodeScaleImage(Context context, Uri uri, int reqWidth, int reqHeight) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        }
    }
}
