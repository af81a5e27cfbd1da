/*
 * Stand-in for the host app's plug-in library: file-based encryption, handed on to the Android API
 * (device-protected storage on a file-encrypted device, UserManager).
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.util;

import android.content.Context;
import android.os.UserManager;

public class FileEncryptionUtils {

    public static Context getEncryptionContext(Context context) {
        if (context == null) {
            return null;
        }
        if (!isFBEDevice(context) || context.isDeviceProtectedStorage()) {
            return context;
        }
        return context.createDeviceProtectedStorageContext();
    }

    public static boolean isFBEDevice(Context context) {
        return "file".equals(android.os.SystemProperties.get("ro.crypto.type"));
    }

    /** Whether the phone keeps the watch's data in file-based encryption (as this phone does). */
    public static boolean isWearableSupportFBE(Context context) {
        return isFBEDevice(context);
    }

    public static boolean isUserUnlocked(Context context) {
        UserManager userManager = context.getSystemService(UserManager.class);
        return userManager == null || userManager.isUserUnlocked();
    }

    /** Whether the user (a profile of this phone) has unlocked its storage; this answers at once. */
    public static boolean isUserUnlocked(Context context, android.os.UserHandle user, boolean wait) {
        UserManager userManager = context.getSystemService(UserManager.class);
        return userManager == null || userManager.isUserUnlocked(user);
    }
}
