/*
 * Checks and requests the runtime permissions for writing external storage and placing calls.
 * showRequestPermissionsDialog acts only when the app targets Android M or later and at least one
 * entry in REQUIRED_PERMISSION is not granted. It then starts PermissionsRequestActivity and hands
 * it the caller's previous-intent string. The two check helpers apply the same per-permission
 * test: one stops at the first denial, the other collects every denied permission.
 */
package com.sec.android.fotaprovider.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.sec.android.fotaprovider.common.Log;
import com.sec.android.fotaprovider.ui.PermissionsRequestActivity;

import java.util.ArrayList;

public class PermissionsUtil {

    public static final int REQUEST_PERMISSION_CODE_ON_LAUNCH = 101;
    public static final String KEY_PREVIOUS_INTENT = "previousIntent";
    public static final String[] REQUIRED_PERMISSION = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE };

    /**
     * Static and replaced each time the request screen is launched, so it holds only the last
     * intent built.
     */
    private static Intent permissionActivityIntent = null;

    public static void showRequestPermissionsDialog(Context context, String previousIntent) {
        Log.D("");
        // getTargetSdkVersion yields 0 when the package lookup fails, so the dialog is skipped in
        // that case.
        if (getTargetSdkVersion(context) >= Build.VERSION_CODES.M) {
            if (!isRequiredPermissionEnabled(context, REQUIRED_PERMISSION)) {
                permissionActivityIntent = new Intent(context, PermissionsRequestActivity.class);
                // NEW_TASK allows starting from a non-activity context. SINGLE_TOP and
                // REORDER_TO_FRONT bring an already running request screen forward instead of
                // stacking a new one.
                permissionActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                permissionActivityIntent.putExtra(KEY_PREVIOUS_INTENT, previousIntent);
                context.startActivity(permissionActivityIntent);
            }
        }
    }

    /**
     * Return "true" if permission is granted, "false" otherwise.
     *
     * @return true only if permissions granted
     */
    public static boolean isRequiredPermissionEnabled(Context context, String[] requiredPermissionList) {
        Log.D("");
        // Returns false at the first ungranted permission and true after a full pass, including
        // for an empty list. For example, with storage granted and CALL_PHONE denied, it logs
        // CALL_PHONE and returns false.
        boolean isEnabled = false;
        for (String permission : requiredPermissionList) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                Log.D("Not granted permission: " + permission);
                return isEnabled;
            }
        }
        isEnabled = true;
        return isEnabled;
    }

    public static ArrayList<String> getDisabledPermissionList(Context context, String[] requiredPermissionList) {
        // Keeps the input order and repeats duplicates. The list is empty when every permission is
        // granted.
        ArrayList<String> requestPermissionsList = new ArrayList<String>();

        for (String permission : requiredPermissionList) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionsList.add(permission);
            }
        }
        return requestPermissionsList;
    }

    private static int getTargetSdkVersion(Context context) {
        int targetSdkVersion = 0;
        PackageInfo packageInfo;
        try {
            // Flags 0 request no extra package details; only applicationInfo is read.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
        } catch (NameNotFoundException e) {
            // A failed lookup of the app's own package leaves the result at 0.
            Log.E(e.toString());
        }
        return targetSdkVersion;
    }
}
