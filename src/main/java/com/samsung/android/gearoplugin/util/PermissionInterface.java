package com.samsung.android.gearoplugin.util;

/**
 * Told by PermissionHelper whether the permissions it asked for were granted.
 */
public interface PermissionInterface {
    void permissionGranted();

    void permissionDenied();
}
