/*
 * A process-wide LRU cache of bitmaps keyed by string and measured in bytes rather than entries.
 * getInstance goes through a holder class, which creates the single instance on first use. Null
 * keys and null bitmaps are ignored on both read and write.
 */
package com.torbedor.plugin.im.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded chat pictures by key (their uri), the least recently used dropped first once an eighth
 * of the heap is taken.
 */
public class BitmapCache {

    /**
     * The budget is an eighth of the maximum heap in bytes, so a 256 MB heap allows 32 MB. sizeOf
     * reports each bitmap's byte count, which keeps the budget counted in bytes.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static BitmapCache getInstance() {
        return Holder.INSTANCE;
    }

    public Bitmap get(String key) {
        return key == null ? null : cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public void clear() {
        cache.evictAll();
    }

    private static final class Holder {
        private static final BitmapCache INSTANCE = new BitmapCache();
    }
}
