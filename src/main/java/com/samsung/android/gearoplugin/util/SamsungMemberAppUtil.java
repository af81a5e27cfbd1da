package com.samsung.android.gearoplugin.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** The phone's members app (contact us, feedback): installed, and in a version that takes the plug-in's contact-us request. */
public class SamsungMemberAppUtil {
    private static final String TAG = SamsungMemberAppUtil.class.getSimpleName();
    public static final String PACKAGE_NAME = "com.samsung.android.voc";
    /** The first version that opens "voc://view/contactUs" with the accessory's details. */
    public static final long SUPPORTED_VERSION_CODE = 170001000L;

    public static boolean isInstalled(Context context) {
        return getPackageInfo(context) != null;
    }

    public static boolean isSupportedVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.getLongVersionCode() >= SUPPORTED_VERSION_CODE;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "members app not installed");
            return null;
        }
    }
}
