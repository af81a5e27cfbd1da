package com.samsung.android.gearoplugin.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class HostManagerUtils {
    private static final String TAG = HostManagerUtils.class.getSimpleName();

    public static boolean isApplicationEnabled(Context context, String packageName) {
        try {
            int state = context.getPackageManager().getApplicationEnabledSetting(packageName);
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "isApplicationEnabled " + e.getMessage());
            return false;
        }
    }
}
