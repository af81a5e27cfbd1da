package com.samsung.android.hostmanager.utils;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.hostmanager.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The phone's safety settings that the watch mirrors: whether SOS requests and fall detection
 * are on, and the contacts (their contact ids) that an SOS message goes to. They are kept in
 * the host manager's own settings table.
 */
public class SOSUtil {
    private static final String SOS_ONOFF = "send_help_sos_request_onoff";
    private static final String FALL_DETECTION_ONOFF = "send_help_fall_detection_onoff";
    private static final String SOS_CONTACT_IDS = "send_help_emergency_contact_ids";
    private static final String SEND_HELP_ONOFF = "send_help_message_onoff";

    /** An SOS contact as the phone's contacts hold it. */
    public static class SoSRawContact {
        public String _name;
        public String _number;
    }

    public static boolean isSOSTurnOn(Context context) {
        return Settings.System.getInt(context, SOS_ONOFF, 0) == 1;
    }

    public static void setSOSOnOff(Context context, boolean on) {
        Settings.System.putInt(context, SOS_ONOFF, on ? 1 : 0);
    }

    public static boolean isFallDetectTurnOn(Context context) {
        return Settings.System.getInt(context, FALL_DETECTION_ONOFF, 0) == 1;
    }

    public static void setFallDetectOnOff(Context context, boolean on) {
        Settings.System.putInt(context, FALL_DETECTION_ONOFF, on ? 1 : 0);
    }

    /** The contact ids of the SOS contacts, in the order they were chosen. */
    public static ArrayList<String> getSOSContact_Ids(Context context) {
        String ids = Settings.System.getString(context, SOS_CONTACT_IDS, "");
        return TextUtils.isEmpty(ids) ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(ids.split(",")));
    }

    public static int getSOSContactSize(Context context) {
        return getSOSContact_Ids(context).size();
    }

    public static void addSOSContact(Context context, String id) {
        ArrayList<String> ids = getSOSContact_Ids(context);
        if (!ids.contains(id)) {
            ids.add(id);
            Settings.System.putString(context, SOS_CONTACT_IDS, TextUtils.join(",", ids));
        }
    }

    public static void removeSOSContact(Context context, String id) {
        ArrayList<String> ids = getSOSContact_Ids(context);
        ids.remove(id);
        Settings.System.putString(context, SOS_CONTACT_IDS, TextUtils.join(",", ids));
    }

    /** Sending SOS messages (the watch's "send help") is on. */
    public static void setSendHelpOnOff(Context context, boolean on) {
        Settings.System.putInt(context, SEND_HELP_ONOFF, on ? 1 : 0);
    }

    /**
     * Fills the contact's current name and phone number from the phone's contacts; false when the
     * contact or its number is gone.
     */
    public static boolean getUpdatedDataFromContact(Context context, String id, SoSRawContact contact) {
        try (android.database.Cursor c = context.getContentResolver().query(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER},
                android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] {id}, null)) {
            if (c == null || !c.moveToFirst()) {
                return false;
            }
            contact._name = c.getString(0);
            contact._number = c.getString(1);
            return true;
        } catch (SecurityException e) {
            return false;
        }
    }
}
