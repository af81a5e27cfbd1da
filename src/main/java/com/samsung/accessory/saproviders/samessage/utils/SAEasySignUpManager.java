/*
 * Reads sign-up state for a set of numbered services from one of two sources, chosen by OS level.
 * Below API 23 (M) it reads global settings; from API 23 on it queries a public content provider.
 * isAuth reports whether sign-up is authenticated, getServiceStatus checks whether a service ID is
 * in the list of enabled IDs, and getSupportedFeatures returns a feature value for a service, but
 * only for the owner user. Each public method logs its result and falls back to false, SERVICE_OFF
 * or -1 when its source yields nothing.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.samessage.debug.Log;

public class SAEasySignUpManager {
    private static final Uri BASE_CONTENT_URI_PUBLIC = Uri.parse("content://com.samsung.android.coreapps.easysignup.public");

    public static final int SERVICE_ID_CONTACT = 0;
    public static final int SERVICE_ID_ESU = 4;
    public static final int SERVICE_ID_FREE_MESSAGE = 1;
    public static final int SERVICE_ID_RSHARE = 2;
    public static final int SERVICE_ID_SHOP = 3;

    public static final int SERVICE_OFF = 0;
    public static final int SERVICE_ON = 1;
    public static final String TAG = "EasySignUpManager";

    /**
     * Returns -1 for any non-owner user and when the setting or provider row is missing. Below API
     * 23 the key is coreapps_features_sid_ plus the ID, e.g. coreapps_features_sid_1; otherwise
     * the URI path ends in features/1.
     */
    public static int getSupportedFeatures(Context context, int serviceId) {
        int features = -1;

        if (isOwner(context)) {
            if (isSupprotSettings(context)) {
                features = Settings.Global.getInt(context.getContentResolver(), "coreapps_features_sid_" + serviceId, -1);
            } else {
                Uri uri = Uri.withAppendedPath(
                        Uri.withAppendedPath(BASE_CONTENT_URI_PUBLIC, "features"), String.valueOf(serviceId));
                Cursor cursor = context.getContentResolver().query(uri, new String[] { "features" }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        features = cursor.getInt(cursor.getColumnIndex("features"));
                    }
                    cursor.close();
                }
            }
        }

        Log.d(TAG, "serviceId : " + serviceId + ", features : " + features);

        return features;
    }

    public static boolean isAuth(Context context) {
        boolean isAuth = false;

        // On the settings path only a stored value of exactly 1 counts as authenticated. On the
        // provider path any returned row does, whatever it contains.
        if (isSupprotSettings(context)) {
            if (Settings.Global.getInt(context.getContentResolver(), "coreapps", 0) == 1) {
                isAuth = true;
            }
        } else {
            Uri uri = BASE_CONTENT_URI_PUBLIC.buildUpon().appendPath("is_auth").build();
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    isAuth = true;
                }
                cursor.close();
            }
        }

        Log.d(TAG, "isAuth is " + isAuth);

        return isAuth;
    }

    /**
     * Parses a bracketed comma list such as "[1,4]" into {1, 4}; null, empty or "[]" yields null.
     * An entry that fails to parse, such as " 4" with a leading space, is logged and stays 0 in
     * its slot.
     */
    private static int[] convertToIntArray(String data) {
        int[] convertArray = null;
        if (!TextUtils.isEmpty(data) && !data.equals("[]")) {
            String[] temp = data.replaceAll("\\[", "").replaceAll("\\]", "").split(",");
            convertArray = new int[temp.length];

            for (int i = 0; i < temp.length; i++) {
                try {
                    convertArray[i] = Integer.parseInt(temp[i]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return convertArray;
    }

    /**
     * The user whose serial number is 0 counts as the owner. Without a UserManager the result is
     * false.
     */
    private static boolean isOwner(Context context) {
        boolean result = false;
        long userSerialNumber;
        UserHandle thisUser = android.os.Process.myUserHandle();
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if (userManager != null) {
            userSerialNumber = userManager.getSerialNumberForUser(thisUser);
            Log.d(TAG, "userSerialNumber = " + userSerialNumber);
            result = 0 == userSerialNumber;
        }
        return result;
    }

    public static int getServiceStatus(Context context, int serviceId) {
        int status = SERVICE_OFF;
        String sids = "";

        // On the settings path the enabled-ID list is read only after isAuth succeeds, so an
        // unauthenticated state leaves sids empty and the status OFF. The provider path makes no
        // such check.
        if (isSupprotSettings(context)) {
            if (isAuth(context)) {
                sids = Settings.Global.getString(context.getContentResolver(), "coreapps_on_sids");
            }
        } else {
            Uri uri = BASE_CONTENT_URI_PUBLIC.buildUpon().appendPath("sids").build();
            Cursor cursor = context.getContentResolver().query(uri, new String[] { "sids" }, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    sids = cursor.getString(cursor.getColumnIndex("sids"));
                }
                cursor.close();
            }
        }
        Log.d(TAG, "getServiceStatus - sids : " + sids);

        // A null list, from a missing value or an empty string, leaves the status OFF.
        int serviceIdList[] = convertToIntArray(sids);
        if (serviceIdList != null) {
            for (int arrayIndex = 0; arrayIndex < serviceIdList.length; arrayIndex++) {
                if (serviceId == serviceIdList[arrayIndex]) {
                    status = SERVICE_ON;
                    break;
                }
            }
        }

        if (status == SERVICE_ON) {
            Log.d(TAG, "getServiceStatus : serviceId (" + serviceId + ") is ON");
        } else {
            Log.d(TAG, "getServiceStatus : serviceId (" + serviceId + ") is OFF");
        }
        return status;
    }

    /**
     * True below API 23 (M). Every public method uses it to choose between global settings and the
     * content provider.
     */
    private static boolean isSupprotSettings(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
