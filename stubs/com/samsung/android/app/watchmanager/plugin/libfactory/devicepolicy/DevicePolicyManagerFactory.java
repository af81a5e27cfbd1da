/*
 * Stand-in for the host app's plug-in library: the maker's device policy constants. A device
 * without smart unlock has no quality value for it (-1, which no stored quality equals).
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.devicepolicy;

public class DevicePolicyManagerFactory {
    private static final DevicePolicyManagerFactory sInstance = new DevicePolicyManagerFactory();

    public static DevicePolicyManagerFactory get() {
        return sInstance;
    }

    public int PASSWORD_QUALITY_SMARTUNLOCK() {
        return -1;
    }
}
