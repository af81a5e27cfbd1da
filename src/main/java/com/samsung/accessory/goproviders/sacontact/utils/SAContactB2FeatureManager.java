package com.samsung.accessory.goproviders.sacontact.utils;

import android.content.pm.PackageManager;

import com.samsung.accessory.goproviders.GoProviderApplication;

/**
 * Which contacts and message apps the phone has: features of the device's own apps.
 */
public class SAContactB2FeatureManager {
    private static final String SAMSUNG_CONTACTS_PACKAGE = "com.samsung.android.app.contacts";

    public static boolean isSamsungContact() {
        try {
            GoProviderApplication.getAppContext().getPackageManager().getPackageInfo(SAMSUNG_CONTACTS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The contacts app keeps message logs beside the call logs; a device without the feature.
     */
    public static boolean isContactSupportMsgLogs() {
        return false;
    }

    public static boolean isMsgSupportClogs() {
        return false;
    }
}
