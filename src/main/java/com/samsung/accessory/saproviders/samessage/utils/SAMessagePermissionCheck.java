/*
 * Wraps the SAOsUtil permission checks for SMS read, phone, contacts, call log and the external
 * messaging API, logging some of the results. It also turns permission names into group names in
 * two ways: through a fixed keyword table, and by looking up the platform's group label.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;

import com.samsung.accessory.saproviders.samessage.debug.Log;

public class SAMessagePermissionCheck {
    private static final int SAMESSAGE_PERMISSION_NOTIFICATION_ID = 9128;
    private static final String TAG = "SAMessagePermissionCheck";
    private static NotificationManager mNotificationManager = null;

    /**
     * This check logs every result. hasPhonePermission logs only a denial, the external messaging
     * check logs a denial as an error, and the contact and call-log checks return the SAOsUtil
     * result without logging.
     */
    public static boolean hasSMSReadPermissionCheck() {
        boolean hasSMSReadPermissions = SAOsUtil.hasSMSReadPermissions();
        Log.d(TAG, "hasSMSReadPermissionCheck = " + hasSMSReadPermissions);
        return hasSMSReadPermissions;
    }

    public static boolean hasPhonePermission() {
        if (SAOsUtil.hasPhonePermission()) {
            return true;
        } else {
            Log.d(TAG, "hasPhonePermission false");
            return false;
        }
    }

    public static boolean hasContactPermissionCheck() {
        if (SAOsUtil.hasContactPermission() == false) {
            return false;
        }
        return true;
    }

    public static boolean hasCallLogPermissionCheck() {
        if (SAOsUtil.hasCallLogPermission() == false) {
            return false;
        }
        return true;
    }

    public static boolean hasExternalMessagingApiPermissionCheck() {
        if(SAOsUtil.hasExternalMessagingApiPermission()) {
            return true;
        }
        Log.e(TAG, "EXTERNAL_MESSAGING_API not granted");
        return false;
    }

    /**
     * Maps each name by substring to SMS, PHONE, STORAGE, CALENDAR, CONTACTS or LOCATION, testing
     * the groups in that order so the first match wins. Unmatched names are skipped without
     * advancing i, so matches are packed at the front and the tail stays null. For example,
     * ["a.READ_SMS", "a.CAMERA", "a.READ_CONTACTS"] gives ["SMS", "CONTACTS", null].
     */
    public static String[] setStringsForPermissionAndroidQ(String[] appNames) {
        String[] permissionGroup = new String[appNames.length];
        int i=0;
        for(String appName : appNames) {
            Log.d(TAG, "setStringsForPermissionAndroidQ: " + appName);
            if(appName.contains("RECEIVE_SMS") || appName.contains("SEND_SMS") || appName.contains("READ_SMS")
                    || appName.contains("RECEIVE_WAP_PUSH") || appName.contains("RECEIVE_MMS"))
                permissionGroup[i] = "SMS";
            else if (appName.contains("READ_PHONE_STATE") || appName.contains("READ_CALL_LOG") || appName.contains("WRITE_CALL_LOG") ||
                    appName.contains("CALL_PHONE") || appName.contains("ADD_VOICEMAIL") ||
                    appName.contains("USE_SIP") || appName.contains("PROCESS_OUTGOING_CALLS") || appName.contains("ANSWER_PHONE_CALLS"))
                permissionGroup[i] = "PHONE";
            else if(appName.contains("WRITE_EXTERNAL_STORAGE"))
                permissionGroup[i] = "STORAGE";
            else if(appName.contains("WRITE_CALENDAR") || appName.contains("READ_CALENDAR"))
                permissionGroup[i] = "CALENDAR";
            else if(appName.contains("READ_CONTACTS") || appName.contains("WRITE_CONTACTS"))
                permissionGroup[i] = "CONTACTS";
            else if (appName.contains("ACCESS_COARSE_LOCATION") || appName.contains("ACCESS_FINE_LOCATION") || appName.contains("ACCESS_BACKGROUND_LOCATION"))
                permissionGroup[i] = "LOCATION";
            else
                continue;
            i++;
        }
        return permissionGroup;
    }

    /**
     * Resolves the permission's group through PackageManager and returns that group's loaded
     * label. When the permission or its group is not found, the permission string itself is
     * returned.
     */
    private static String getPermissionGroupName(Context context, String permission) {
        String groupName = permission;
        PackageManager pm = context.getPackageManager();
        try {
            PermissionInfo permissionInfo = pm.getPermissionInfo(permission, 0);
            if (permissionInfo != null) {
                PermissionGroupInfo pgi = pm.getPermissionGroupInfo(permissionInfo.group, 0);
                groupName = pgi.loadLabel(pm).toString();
                Log.i(TAG, "getPermissionGroupName "+ groupName);
            }
        } catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return groupName;
    }
}
