/*
 * Static helpers for runtime permissions: they check grant results and current grants, decide
 * whether to ask the system, show a settings dialog or finish the activity, and separate the
 * CHINA_PERMISSION marker from real permission names. requestPermissions reads per-permission
 * flags that WeatherCommonPreferences.setPermissionRequested writes, and uses them to tell a first
 * request from an earlier refusal. Below API 23 (M) the check and request helpers report success
 * and ask for nothing.
 */
package com.samsung.android.weather.common.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.samsung.android.weather.common.preferences.WeatherCommonPreferences;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    private static final String TAG = PermissionUtil.class.getSimpleName();

    private PermissionUtil() {
        // do nothing
    }

    /**
     * True only when every entry equals PERMISSION_GRANTED, so an empty array yields true.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Below M this returns true without reading the array, even when it is null. From M on, a null
     * array gives false, an empty one gives true, and the first permission not granted ends the
     * loop with false.
     */
    public static boolean checkSelfPermission(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissions == null) {
                return false;
            }
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean checkSelfPermission(Context context, String permission) {
        // The short-circuit below M means Context.checkSelfPermission, which was added in M, is
        // called only where it exists.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns false when no request is made: a null array or all permissions already granted
     * finish the activity, and a permission refused earlier with no rationale opens the given
     * dialog. Otherwise it asks for the missing permissions only and returns true. It also returns
     * true below M without asking.
     */
    public static boolean requestPermissions(Activity activity, String[] permissions, AlertDialog dialog) {
        if (permissions == null) {
            Log.d(TAG, "permissions is null");
            activity.finish();
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> unsatisfiedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    unsatisfiedPermissions.add(permission);
                }
            }

            if (unsatisfiedPermissions.isEmpty()) {
                Log.d(TAG, "Request permission activity was called even though all permissions are satisfied.");
                activity.finish();
                return false;
            }
            // A permission never flagged as requested is only logged, so the request goes ahead. A
            // flagged permission that has no rationale to show stops the whole request, even when
            // other permissions could still be asked.
            for (String permission : unsatisfiedPermissions) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !WeatherCommonPreferences.isPermissionRequested(activity, permission)) {
                    Log.d(TAG, "requestPermissions. permission has not been requested: " + permission);
                } else if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    // Previously denied without rationale: show the settings guide dialog instead
                    if (null != dialog) {
                        dialog.show();
                    }
                    return false;
                }
            }
            // Only the missing names are sent, under request code 27000, which the result callback
            // must match.
            activity.requestPermissions(unsatisfiedPermissions.toArray(new String[unsatisfiedPermissions.size()]),
                    27000);
        }
        return true;
    }

    public static boolean hasChinaPermission(String[] permissions) {
        for (String permission : permissions) {
            if (permission.equals("com.samsung.android.permission.CHINA_PERMISSION")) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when at least one entry differs from the marker: {marker} gives false, {marker, X}
     * gives true, and null or empty gives false.
     */
    public static boolean hasPermission(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return false;
        }

        for (String permission : permissions) {
            if (!permission.equals("com.samsung.android.permission.CHINA_PERMISSION")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Keeps the original order. Null or empty input returns null, while input made only of markers
     * returns an empty array.
     */
    public static String[] filterChinaPermission(String[] permissions) {
        if (null == permissions || permissions.length == 0) {
            return null;
        }

    	List<String> list = new ArrayList<>();

    	for (String permission : permissions) {
    		if (!permission.equals("com.samsung.android.permission.CHINA_PERMISSION")) {
    			list.add(permission);
    		}
    	}

    	String[] arr = new String[list.size()];
    	int index = 0;

    	for (String permission : list) {
    		arr[index] = permission;
    		++index;
    	}

    	return arr;
    }
}
