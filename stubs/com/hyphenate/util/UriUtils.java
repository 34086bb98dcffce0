// Chat service replacement (stands in for the Hyphenate SDK's utility): file paths behind file and content URIs.
package com.hyphenate.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;

public class UriUtils {
    /**
     * Content URIs give null here, unlike the Hyphenate SDK, which tries to resolve them to file
     * paths.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    public static boolean isFileExistByUri(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        String path = getFilePath(context, uri);
        if (path != null) {
            return new File(path).isFile();
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null;
        } catch (Exception e) {
            return false;
        }
    }
}
