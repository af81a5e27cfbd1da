package com.samsung.android.gearoplugin.activity;

import com.samsung.android.gearoplugin.util.Log;

/**
 * The connection status over the tabs. Its "turn off" popup belongs to the old status tab, which
 * the launcher does not show, so there is never one open to close.
 */
public class HMConnectionStatusTab {
    private static final String TAG = HMConnectionStatusTab.class.getSimpleName();

    public static void setOffDialog() {
        Log.d(TAG, "setOffDialog()");
    }
}
