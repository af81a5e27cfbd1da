/*
 * Stand-in for the host app's plug-in library: the maker's platform features. This device is a
 * plain Android device, so the maker's platform calls are not supported.
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.util;

import android.content.Context;

public class FeatureUtil {
    private static boolean sSupportSem;

    public static void init(Context context) {
        sSupportSem = false;
    }

    public static boolean supportSem() {
        return sSupportSem;
    }
}
