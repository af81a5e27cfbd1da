/*
 * Holds one process-wide map from names to Bitmaps behind a lazily created single instance that
 * every caller of getMemoryCache shares. put keeps only the first bitmap stored for a name. clear
 * recycles each stored bitmap before emptying the map, so bitmaps handed out earlier must not be
 * drawn afterwards.
 */
package com.samsung.android.gearoplugin.activity.notification;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationListMemoryCache {

    private static final String TAG = "NotificationListMemoryCache";

    private static class InstanceHolder {
        private static final NotificationListMemoryCache memoryCacheInstance = new NotificationListMemoryCache();
        private static Map<String, Bitmap> cache = new ConcurrentHashMap<>();
    }

    public static NotificationListMemoryCache getMemoryCache() {
        return InstanceHolder.memoryCacheInstance;
    }

    private NotificationListMemoryCache() {
    }

    public Bitmap get(String name) {
        Bitmap ret = null;

        try {
            // ConcurrentHashMap rejects null keys, so get(null) throws inside the try and ends up
            // returning null.
            ret = InstanceHolder.cache.containsKey(name) ? InstanceHolder.cache.get(name) : null;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public void put(String name, Bitmap bitmap) {
        // A later put under a name that is already present is dropped, and the first bitmap stays.
        if (InstanceHolder.cache != null && !InstanceHolder.cache.containsKey(name)) {
            InstanceHolder.cache.put(name, bitmap);
        }
    }

    public void clear() {
        try {
            for (Map.Entry<String, Bitmap> item : InstanceHolder.cache.entrySet()) {
                Bitmap bitmap = item.getValue();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            InstanceHolder.cache.clear();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public boolean containsKey(String key) {
        return InstanceHolder.cache.containsKey(key);
    }
}
