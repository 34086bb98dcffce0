/*
 * Holds a recursive delete that carries on past failures.
 */
package com.torbedor.plugin.im.util;

import java.io.File;

public class FileUtils {

    /**
     * Deletes a file or a folder with everything in it. A missing path is ignored, and a file that
     * can't be deleted leaves the rest to go on.
     */
    public static void deleteDirectorySafe(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles returns null for a plain file, so a file skips the loop and is deleted
        // directly. A folder's children are deleted first because a folder that still has contents
        // can't be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectorySafe(child);
            }
        }
        file.delete();
    }
}
