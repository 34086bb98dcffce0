// Host app stand-in: the host's file sizes.
package com.torbedor.iReader.tools;

import java.io.File;
import java.util.Locale;

public class FILE {
    /** Bytes in a folder and its sub-folders; 0 for a missing one. */
    public static long getSizeDir(String path) {
        return size(new File(path));
    }

    private static long size(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    public static String getFormatSize(double size) {
        if (size < 1024) {
            return (long) size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fK", size / 1024);
        }
        return String.format(Locale.US, "%.2fM", size / 1024 / 1024);
    }
}
