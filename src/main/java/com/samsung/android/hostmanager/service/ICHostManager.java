package com.samsung.android.hostmanager.service;

import android.content.Context;

/**
 * The hostmanager's connection hub that the UI and the providers call (getInstance().init at the start).
 */
public class ICHostManager {
    private static final String TAG = ICHostManager.class.getSimpleName();

    private static ICHostManager sInstance;
    private Context mContext;

    public static synchronized ICHostManager getInstance() {
        if (sInstance == null) {
            sInstance = new ICHostManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }
}
