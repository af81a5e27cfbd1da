package com.samsung.android.gearoplugin.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions that the plug-in declares and has not been granted, and tells
 * its PermissionInterface the result.
 */
public class PermissionHelper {
    private static final String TAG = PermissionHelper.class.getSimpleName();
    public static final int PERMISSION_REQUEST_CODE = 4001;

    private final PermissionInterface mListener;
    private final Context mContext;

    public PermissionHelper(PermissionInterface listener, Context context) {
        mListener = listener;
        mContext = context;
    }

    /** The dangerous permissions of the manifest that are not granted. */
    public List<String> getPermissionList() {
        ArrayList<String> missing = new ArrayList<>();
        if (mContext == null) {
            return missing;
        }
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions == null) {
                return missing;
            }
            for (String permission : info.requestedPermissions) {
                if (isDangerous(pm, permission)
                        && ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getPermissionList() " + e);
        }
        return missing;
    }

    private static boolean isDangerous(PackageManager pm, String permission) {
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            return (info.getProtection() & PermissionInfo.PROTECTION_DANGEROUS) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Asks for the missing permissions, or tells the listener that all are granted. */
    public void checkForPermission() {
        checkForPermissionNeedToGuide(false);
    }

    /** Asks for the missing permissions, or tells the listener that all are granted. */
    public void checkForPermissionNeedToGuide(boolean guide) {
        List<String> missing = getPermissionList();
        Log.d(TAG, "checkForPermissionNeedToGuide() missing " + missing);
        if (missing.isEmpty()) {
            mListener.permissionGranted();
        } else {
            showPermissionDialogBox(missing);
        }
    }

    /** Asks the user for the permissions; the answer comes to onPermissionResult. */
    public void showPermissionDialogBox(List<String> permissions) {
        String[] array = permissions.toArray(new String[0]);
        if (mListener instanceof Fragment) {
            ((Fragment) mListener).requestPermissions(array, PERMISSION_REQUEST_CODE);
        } else if (mListener instanceof Activity) {
            ((Activity) mListener).requestPermissions(array, PERMISSION_REQUEST_CODE);
        } else if (mContext instanceof Activity) {
            ((Activity) mContext).requestPermissions(array, PERMISSION_REQUEST_CODE);
        } else {
            Log.e(TAG, "showPermissionDialogBox() no activity to ask from");
            mListener.permissionDenied();
        }
    }

    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        Log.d(TAG, "onPermissionResult() granted " + granted);
        if (granted) {
            mListener.permissionGranted();
        } else {
            mListener.permissionDenied();
        }
    }
}
