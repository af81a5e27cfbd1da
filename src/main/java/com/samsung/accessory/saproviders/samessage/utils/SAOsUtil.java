/*
 * Answers Android version and runtime-permission questions for the rest of the app through static
 * methods. A static initializer reads the SDK level once and fixes eight boolean flags that the
 * isAtLeast getters return. Permission checks go through hasPermission, which consults a shared
 * cache of results and asks the system only for names not yet known as granted; the grouped has-,
 * getMissing- and single-permission helpers all funnel into it with fixed permission arrays.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.samsung.accessory.saproviders.SAProvidersApp;

import java.util.ArrayList;
import java.util.Hashtable;

public class SAOsUtil {

    private static boolean sIsAtLeastICS_MR1 = false;
    private static boolean sIsAtLeastJB = false;
    private static boolean sIsAtLeastJB_MR1 = false;
    private static boolean sIsAtLeastJB_MR2 = false;
    private static boolean sIsAtLeastKLP = false;
    private static boolean sIsAtLeastL = false;
    private static boolean sIsAtLeastL_MR1 = false;
    private static boolean sIsAtLeastM = false;

    /**
     * Cache from permission name to the last checkSelfPermission result, shared by every check in
     * this class; a granted entry is never checked again, while a denied one is queried again on
     * each call.
     */
    private static Hashtable<String, Integer> sPermissions = new Hashtable<>();

    /**
     * Fixed permission groups handed to hasPermissions and getMissingPermissions; the message-sync
     * group needs both SMS and contacts access.
     */
    private static String[] sRequiredSMSReadPermissions = {
            Manifest.permission.READ_SMS
    };

    private static String[] sRequiredMessageSyncPermissions = {
            Manifest.permission.READ_SMS,
            Manifest.permission.READ_CONTACTS
    };

    private static String[] sRequiredContactPermissions = {
            Manifest.permission.READ_CONTACTS
    };

    private static String[] sRequiredCallLogPermissions = {
            Manifest.permission.WRITE_CALL_LOG
    };

    private static final String EXTERNAL_MESSAGING_API_PERMISSION = "com.google.android.apps.messaging.EXTERNAL_MESSAGING_API";

    public static boolean isAtLeastICS_MR1() {
        return sIsAtLeastICS_MR1;
    }

    public static boolean isAtLeastJB() {
        return sIsAtLeastJB;
    }

    public static boolean isAtLeastJB_MR1() {
        return sIsAtLeastJB_MR1;
    }

    public static boolean isAtLeastKLP() {
        return sIsAtLeastKLP;
    }

    public static boolean isAtLeastL() {
        return sIsAtLeastL;
    }

    public static boolean isAtLeastL_MR1() {
        return sIsAtLeastL_MR1;
    }

    public static boolean isAtLeastM() {
        return sIsAtLeastM;
    }

    public static boolean isAtLeastJB_MR2() {
        return sIsAtLeastJB_MR2;
    }

    static {
        // Runs after the field initializers above because static initializers execute in textual
        // order; if this block were placed before them, their false values would overwrite these
        // results. On API 22, for example, every flag up to sIsAtLeastL_MR1 becomes true and
        // sIsAtLeastM stays false.
        int version = getApiVersion();

        sIsAtLeastICS_MR1 = (version >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
        sIsAtLeastJB = (version >= Build.VERSION_CODES.JELLY_BEAN);
        sIsAtLeastJB_MR1 = (version >= Build.VERSION_CODES.JELLY_BEAN_MR1);
        sIsAtLeastJB_MR2 = (version >= Build.VERSION_CODES.JELLY_BEAN_MR2);
        sIsAtLeastKLP = (version >= Build.VERSION_CODES.KITKAT);
        sIsAtLeastL = (version >= Build.VERSION_CODES.LOLLIPOP);
        sIsAtLeastL_MR1 = (version >= Build.VERSION_CODES.LOLLIPOP_MR1);
        sIsAtLeastM = (version >= Build.VERSION_CODES.M);
    }

    public static int getApiVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean hasPermission(String permission) {
        int result;
        // Before API 23 permissions are granted at install time, so every check reports granted
        // without touching the cache.
        if (isAtLeastM() == false) {
            return true;
        }

        // Only a missing or denied entry triggers a fresh system check, so a permission granted at
        // runtime is picked up on the next call.
        if (sPermissions.containsKey(permission) == false
                || sPermissions.get(permission) == PackageManager.PERMISSION_DENIED) {
            result = SAProvidersApp.getContext().checkSelfPermission(permission);
            sPermissions.put(permission, result);
        }

        return (sPermissions.get(permission) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean hasPermissions(String[] permissions) {
        // Stops at the first missing permission; an empty array yields true.
        for (String permission : permissions) {
            if (hasPermission(permission) == false) {
                return false;
            }
        }

        return true;
    }

    public static boolean hasSMSReadPermissions() {
        return hasPermissions(sRequiredSMSReadPermissions);
    }

    public static boolean hasMessageSyncPermissions() {
        return hasPermissions(sRequiredMessageSyncPermissions);
    }

    public static boolean hasContactPermission() {
        return hasPermissions(sRequiredContactPermissions);
    }

    public static boolean hasCallLogPermission() {
        return hasPermissions(sRequiredCallLogPermissions);
    }

    //-----------------------------------------------//
    //             Get Missing Permissions           //
    //-----------------------------------------------//

    public static String[] getMissingPermissions(String[] permissions) {
        // Keeps missing names in input order, and repeats a name that appears twice in the input;
        // when all are granted, or below API 23, the result is an empty array rather than null.
        ArrayList<String> missingList = new ArrayList<>();
        for (String permission : permissions) {
            if (hasPermission(permission) == false) {
                missingList.add(permission);
            }
        }

        String[] missingPermissions = new String[missingList.size()];
        missingList.toArray(missingPermissions);

        return missingPermissions;
    }

    public static String[] getMissingSMSReadPermission() {
        return getMissingPermissions(sRequiredSMSReadPermissions);
    }

    public static String[] getMissingContactPermission() {
        return getMissingPermissions(sRequiredContactPermissions);
    }

    public static String[] getMissingCallLogPermission() {
        return getMissingPermissions(sRequiredCallLogPermissions);
    }

    //-----------------------------------------------//
    //                 Phone Permission              //
    //-----------------------------------------------//

    public static boolean hasPhonePermission() {
        return hasPermission(Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean hasExternalMessagingApiPermission() {
        return hasPermission(EXTERNAL_MESSAGING_API_PERMISSION);
    }
}
