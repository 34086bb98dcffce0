/*
 * One shared entry point for dropping the chat picture cache; clear empties BitmapCache.
 */
package com.torbedor.plugin.im.util;

/**
 * The in-memory caches of chat pictures.
 */
public class ImCacheManager {

    private static final ImCacheManager INSTANCE = new ImCacheManager();

    public static ImCacheManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        BitmapCache.getInstance().clear();
    }
}
