package com.samsung.android.hostmanager.setting;

import android.content.Context;

/**
 * The do-not-disturb setting shared by the phone and the watch: which side changed it last.
 */
public class SyncDNDManager {
    private static final String PREF_NAME = "sync_dnd_pref";
    private static SyncDNDManager sInstance;

    public static synchronized SyncDNDManager getInstance() {
        if (sInstance == null) {
            sInstance = new SyncDNDManager();
        }
        return sInstance;
    }

    /** Records the side (0 the phone, 1 the watch) that changed the setting last. */
    public void saveLastModified(Context context, int side) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt("last_modified", side).apply();
    }
}
