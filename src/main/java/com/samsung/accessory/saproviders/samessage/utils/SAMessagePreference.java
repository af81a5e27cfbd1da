/*
 * Reads messaging settings from a content provider and turns each one into a typed value with a
 * fixed fallback. Every public getter passes one preference key, a type name and a default to
 * getValue. getValue queries the provider, converts the first column of the first row by type, and
 * returns the default whenever the query gives no row or fails. The getters then map a null result
 * to that same default, so boolean getters yield true or false and ring tone getters yield the
 * stored string or null. No state is kept between calls, and each getter issues its own query.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;

public class SAMessagePreference {
    private final static String TAG = "GM/MessagePreference";
    /**
     * Every getValue query goes to this URI; the preference key is not appended to the path but is
     * passed as the selection argument.
     */
    private static Uri MSG_PREFERENCE = Uri.parse("content://com.android.mms.csc.PreferenceProvider/key");
    private static String KEY_AUTO_RETREIVE = "pref_key_mms_auto_retrieval";
    private static String KEY_NOTIFICATION_STATUS ="pref_key_enable_notifications";
    private static String KEY_NOTIFICATION_STATUS_SIM2 ="pref_key_enable_notifications_sim2";
    private static String KEY_INFO_NOTIFICATION_STATUS ="pref_key_enable_info_notifications";

    private static String KEY_VIBRATE_STATUS ="pref_key_vibrateWhen_checkbox";
    private static String KEY_VIBRATE_STATUS_SIM2 ="pref_key_vibrateWhen_checkbox_sim2";
    private static String KEY_INFO_VIBRATE_STATUS ="pref_key_info_vibrateWhen_checkbox";

    private static String KEY_RINGTONE = "pref_key_ringtone";
    private static String KEY_RINGTONE_SIM2 = "pref_key_ringtone_sim2";


    private static String KEY_INFO_RINGTONE = "pref_key_info_ringtone";

    private static String KEY_ALLOW_REPLY_ALL = "pref_key_mms_allow_reply_all";
    private static String KEY_GROUP_MMS_MODE = "pref_key_mms_group_mms";

    public static boolean getAutoRetreive(Context aContext) {
        // Default true, so a missing row or a failing provider reports auto retrieval as on.
        Object aObj = getValue(aContext, KEY_AUTO_RETREIVE, "BOOLEAN", true);
        if(aObj==null)
        {
            Log.v(TAG, "getAutoRetreive(): result == null, return true");
            return true;
        }
        // equals(true) compares against Boolean.TRUE, and getValue builds a Boolean for the
        // "BOOLEAN" type, so this returns the stored flag.
        return aObj.equals(true);
    }

    public static boolean getNotificationStatus(Context aContext) {
        Object aObj = getValue(aContext, KEY_NOTIFICATION_STATUS, "BOOLEAN", true);

        if(aObj==null)
        {
            Log.v(TAG, "getNotificationStatus(): result == null, return true");
            return true;
        }
        return aObj.equals(true);
    }

    public static boolean getVibrateStatus(Context aContext) {
        Object aObj = getValue(aContext, KEY_VIBRATE_STATUS, "BOOLEAN", true);
        if(aObj==null)
        {
            Log.v(TAG, "getVibrateStatus(): result == null, return true");
            return true;
        }
        return aObj.equals(true);
    }

    public static String getRingtoneValue(Context aContext) {
        // There is no default ring tone: without a stored row the caller gets null and must handle
        // it.
        Object aObj = getValue(aContext, KEY_RINGTONE, "STRING", null);
        if(aObj==null)
        {
            Log.v(TAG, "getRingtoneValue(): result == null, return null");
            return null;
        }
        return (String)aObj;
    }

    public static boolean getNotificationStatusSim2(Context aContext) {
        // Same lookup as getNotificationStatus, but with the second SIM's key.
        Object aObj = getValue(aContext, KEY_NOTIFICATION_STATUS_SIM2, "BOOLEAN", true);

        if(aObj==null)
        {
            Log.v(TAG, "getNotificationStatus(): result == null, return true");
            return true;
        }
        return aObj.equals(true);
    }

    public static boolean getVibrateStatusSim2(Context aContext) {
        Object aObj = getValue(aContext, KEY_VIBRATE_STATUS_SIM2, "BOOLEAN", true);
        if(aObj==null)
        {
            Log.v(TAG, "getVibrateStatus(): result == null, return true");
            return true;
        }
        return aObj.equals(true);
    }

    public static String getRingtoneValueSim2(Context aContext) {
        // Second SIM's ring tone; null when nothing is stored.
        Object aObj = getValue(aContext, KEY_RINGTONE_SIM2, "STRING", null);
        if(aObj==null)
        {
            Log.v(TAG, "getRingtoneValue(): result == null, return null");
            return null;
        }
        return (String)aObj;
    }

    public static boolean getInfoNotificationStatus(Context aContext) {
        // Reads the separate key for informational messages and defaults to true, like the other
        // notification flags.
        Object aObj = getValue(aContext, KEY_INFO_NOTIFICATION_STATUS, "BOOLEAN", true);

        if(aObj==null)
        {
            Log.v(TAG, "getNotificationStatus(): result == null, return true");
            return true;
        }
        return aObj.equals(true);
    }

    public static boolean getInfoVibrateStatus(Context aContext) {
        Object aObj = getValue(aContext, KEY_INFO_VIBRATE_STATUS, "BOOLEAN", true);
        if(aObj==null)
        {
            Log.v(TAG, "getVibrateStatus(): result == null, return true");
            return true;
        }
        return aObj.equals(true);
    }

    public static String getInfoRingtoneValue(Context aContext) {
        // Informational-message ring tone, or null when unset.
        Object aObj = getValue(aContext, KEY_INFO_RINGTONE, "STRING", null);
        if(aObj==null)
        {
            Log.v(TAG, "getRingtoneValue(): result == null, return null");
            return null;
        }
        return (String)aObj;
    }

    public static boolean getGroupMMSStatus(Context aContext) {
        // The config flag picks the key. With it set, the reply-all preference decides and
        // defaults to true; without it, the group MMS mode preference decides and defaults to
        // false.
        if(SAAccessoryConfig.getEnableNGMGroupMessage()){
            Object aObj = getValue(aContext, KEY_ALLOW_REPLY_ALL, "BOOLEAN", true);
            if(aObj==null)
            {
                Log.v(TAG, "getGroupMMSStatus(): ALLOW_REPLY_ALL result == null, return true");
                return true;
            }
            return aObj.equals(true);
        } else {
            Object aObj = getValue(aContext, KEY_GROUP_MMS_MODE, "BOOLEAN", false);
            if(aObj==null)
            {
                Log.v(TAG, "getGroupMMSStatus(): GROUP_MMS_MODE result == null, return false");
                return false;
            }
            return aObj.equals(true);
        }
    }

    /**
     * The type string both selects the cursor getter ("STRING", "INT", "BOOLEAN" or "LONG", any
     * case) and is sent as the query selection. Any other type leaves the default in place.
     * aDefault is returned when the cursor is null or empty, or when any step throws.
     */
    public static Object getValue(Context aContext, String aKey, String aType, Object aDefault) {
        Object aResult=aDefault;
        String aValue=null;
        Cursor aCursor = null;
        ContentResolver aResolver = aContext.getContentResolver();
        try
        {
            // Projection and sort order are null; the type name goes in as the selection and the
            // key as its only argument, so the provider must accept that form.
            aCursor = aResolver.query(MSG_PREFERENCE, null,
                                      aType,
                                      new String[]{
                                          aKey
                                      }, null);
            // moveToFirst fails on an empty cursor, and only the first row is ever read.
            if(aCursor != null && aCursor.moveToFirst())
            {
                // The result is only taken once both columns were read
                Object aRead = aResult;
                if("STRING".equalsIgnoreCase(aType))
                    aRead = aCursor.getString(0);
                else if("INT".equalsIgnoreCase(aType))
                    aRead = aCursor.getInt(0);
                else if("BOOLEAN".equalsIgnoreCase(aType))
                    aRead =(1==aCursor.getInt(0) ? true : false);
                else if("LONG".equalsIgnoreCase(aType))
                    aRead = aCursor.getLong(0);

                // Column 1 is read only for the log line below. If reading it throws, the catch
                // leaves aResult at the default even though column 0 was read.
                aValue = aCursor.getString(1);
                aResult = aRead;
            }
        }
        catch(Exception aEx)
        {
            // Any exception, including a provider that is absent, is swallowed and the default is
            // returned.
            Log.v(TAG, "It doesn't support PreferenceProvider");
        }
        finally
        {
            // Closing in finally releases the cursor on both the success and the failure path.
            if(aCursor != null)
                aCursor.close();
        }
        Log.v(TAG, aValue+" = "+aResult);
        return aResult;
    }
}
