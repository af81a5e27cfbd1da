/*
 * Checks and requests Android runtime permissions, and keeps a persisted record of which
 * permissions have already been asked about. requestPermissions drops the permissions already
 * granted. It then uses that record together with the system rationale flag to tell a first
 * request from one the user has permanently refused. In the refused case it shows the supplied
 * dialog instead of asking. The outcome of a real request comes back to the activity under
 * ACTIVITY_FLAG_REQUEST_PERMISSION_RESULT_CODE.
 */
package com.samsung.android.weather.ui.common.content.security;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class WXPermissionUtil {
    public static final int ACTIVITY_FLAG_REQUEST_PERMISSION_RESULT_CODE = 27000;
    public static final String PREF_KEY_PERMISSION_CONFIG = "permission_config";
    public static final String PREF_KEY_REQEUSTED_PERMISSION_LIST = "requested_permission_list";
    private static final String TAG = "WXPermissionUtil";

    private WXPermissionUtil() {
    }

    public static boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            // An empty array counts as all granted.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Below Android M permissions are granted at install, so the result is true; a null array
     * gives false and an empty one true.
     */
    public static boolean checkSelfPermission(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkSelfPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true when a system request was issued, or on versions below M where none is needed;
     * false when nothing was requested. A null array also finishes the activity.
     */
    public static boolean requestPermissions(Activity activity, String[] permissions, AlertDialog disableDeniedPermissionDlg) {
        if (permissions == null) {
            Log.d(TAG, "permissions is null");
            activity.finish();
            return false;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            ArrayList<String> unauthorizedPerm = new ArrayList();
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    unauthorizedPerm.add(permission);
                }
            }
            if (unauthorizedPerm.isEmpty()) {
                Log.d(TAG, "Request permission activity was called even though all permissions are satisfied.");
                return false;
            }
            Iterator it = unauthorizedPerm.iterator();
            while (it.hasNext()) {
                String permission = (String) it.next();
                // The local check runs first and records the permission as asked; on a first ask
                // it returns true, so the system flag is not consulted. On a later ask, if the
                // system also gives no rationale (the user chose not to be asked again), the
                // dialog replaces the request. Any permissions after it in the list are then
                // neither checked nor recorded.
                if (!shouldShowRequestPermissionRationale(activity, permission) && !activity.shouldShowRequestPermissionRationale(permission)) {
                    if (disableDeniedPermissionDlg != null) {
                        disableDeniedPermissionDlg.show();
                    }
                    return false;
                }
            }
            // Only the permissions not yet granted are requested; the result arrives in the
            // activity's onRequestPermissionsResult with code 27000.
            ActivityCompat.requestPermissions(activity, unauthorizedPerm.toArray(new String[unauthorizedPerm.size()]), ACTIVITY_FLAG_REQUEST_PERMISSION_RESULT_CODE);
            return true;
        }
    }

    private static HashSet<String> getRequestedPermissionList(Context context) {
        // A copy of the stored set is returned, so addRequestedPermission writes back a new instance under the same key.
        return new HashSet<String>(context.getSharedPreferences(PREF_KEY_PERMISSION_CONFIG, Context.MODE_PRIVATE).getStringSet(PREF_KEY_REQEUSTED_PERMISSION_LIST, new HashSet<String>()));
    }

    private static void addRequestedPermission(Context context, String permission) {
        HashSet<String> permissionList = getRequestedPermissionList(context);
        permissionList.add(permission);
        SharedPreferences.Editor edit = context.getSharedPreferences(PREF_KEY_PERMISSION_CONFIG, Context.MODE_PRIVATE).edit();
        edit.putStringSet(PREF_KEY_REQEUSTED_PERMISSION_LIST, permissionList);
        edit.apply();
    }

    /**
     * Returns true only on the first call for a given permission. It stores the permission in the
     * permission_config preferences, so later calls, even after a restart, return false.
     */
    public static boolean shouldShowRequestPermissionRationale(Context context, String permission) {
        if (getRequestedPermissionList(context).contains(permission)) {
            return false;
        }
        addRequestedPermission(context, permission);
        return true;
    }
}
