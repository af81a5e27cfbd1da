/*
 * Stand-in for the host app's plug-in library: the maker's lock settings call. A device without
 * it reports the lock screen as not disabled.
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.settings;

import android.content.Context;

public class LockPatternFactory {
    private static final LockPatternFactory sInstance = new LockPatternFactory();

    public static LockPatternFactory get() {
        return sInstance;
    }

    public boolean isLockScreenDisabled(Context context, int userId) {
        return false;
    }

    /** Whether the phone's lock screen is secured, as Android's KeyguardManager tells. */
    public boolean isSecure(Context context, int userId) {
        return ((android.app.KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceSecure();
    }

    /** The maker's stored password quality: a device without it has none (0, unspecified). */
    public int getKeyguardStoredPasswordQuality(Context context, int userId) {
        return android.app.admin.DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED;
    }
}
