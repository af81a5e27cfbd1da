package com.samsung.accessory.goproviders;

import android.content.Context;

/**
 * The start of the goproviders (notification forwarding, music, stickers, gallery, contacts),
 * called from HostManagerApplication.onCreate in the main process.
 */
public class GoProviderApplication {
    private static final String TAG = GoProviderApplication.class.getSimpleName();

    private static Context mAppContext;

    public static void init(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return mAppContext;
    }
}
