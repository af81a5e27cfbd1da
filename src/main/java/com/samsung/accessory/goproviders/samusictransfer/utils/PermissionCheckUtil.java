/*
 * Decides whether the app holds a runtime permission, and picks the audio read permission to ask
 * for from the running Android version.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class PermissionCheckUtil {

    /**
     * READ_MEDIA_AUDIO on Android 13 and later, READ_EXTERNAL_STORAGE below.
     */
    public static String REQUIRED_PERMISSION =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                    Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;

    private PermissionCheckUtil() {
    }

    public static boolean hasPermission(Context context, String permission) {
        // Always return true, lower API level does not need explicit permission request
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        }

        // Marshmallow and later consult the granted state through checkSelfPermission.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
