/*
 * Holds fixed logging identifiers: screen IDs as strings, event IDs as longs and status IDs as
 * strings. It also has one helper that formats a pair of switch-change counts as readable text.
 * Nothing here is computed, so a changed value changes the identifier that callers record.
 */
package com.samsung.android.gearoplugin.constant;

public class NSUIConstants {

    /**
     * This is the only event ID written without the L suffix; the int literal widens to long, so
     * its type still matches the other event IDs.
     */
    public static final long SA_LOGGING_EVENT_UP_BUTTON = 1000;

    public static final String SA_LOGGING_SCREEN_NOTIFICATION_SETTINGS = "660";
    public static final String SA_LOGGING_SCREEN_MANAGE_APPS = "661";
    public static final String SA_LOGGING_SCREEN_NOTIFICATION_INDICATOR = "662";
    public static final String SA_LOGGING_SCREEN_MUTE_CONNECTED_PHONE = "663";
    public static final String SA_LOGGING_SCREEN_SMART_RELAY = "664";

    public static final long SA_LOGGING_EVENT_MANAGE_NOTIFICATIONS = 6600L;
    public static final long SA_LOGGING_EVENT_NOTIFICATION_ONOFF = 6601L;
    public static final long SA_LOGGING_EVENT_ALL_APPS = 6602L;
    public static final long SA_LOGGING_EVENT_NOTIFICATION_INDICATOR_DETAILS = 6606L;
    public static final long SA_LOGGING_EVENT_NOTIFICATION_INDICATOR_SWITCH = 6607L;
    public static final long SA_LOGGING_EVENT_MUTE_PHONE_DETAILS = 6610L;
    public static final long SA_LOGGING_EVENT_MUTE_PHONE_SWITCH = 6611L;
    public static final long SA_LOGGING_EVENT_SMART_RELAY_DETAILS = 6612L;
    public static final long SA_LOGGING_EVENT_SMART_RELAY_SWITCH = 6613L;
    public static final long SA_LOGGING_EVENT_NOTIFICATION_INDICATOR_VIEW_SWITCH = 6621L;
    public static final long SA_LOGGING_EVENT_MUTE_PHONE_VIEW_SWITCH = 6622L;
    public static final long SA_LOGGING_EVENT_SMART_RELAY_VIEW_SWITCH = 6623L;
    /**
     * Status IDs are strings, not longs, so they cannot be passed where an event ID of type long
     * is expected.
     */
    public static final String SA_LOGGING_STATUS_NOTIFICATION_SWITCH = "6603";
    public static final String SA_LOGGING_STATUS_ALL_APPS = "6604";
    public static final String SA_LOGGING_STATUS_SELECT_APP = "6605";
    public static final String SA_LOGGING_STATUS_SHOW_WHILE_GEAR = "6614";
    public static final String SA_LOGGING_STATUS_AUTO_SHOW_DETAILS = "6615";
    public static final String SA_LOGGING_STATUS_NOTIFICATION_INDICATOR = "6616";
    public static final String SA_LOGGING_STATUS_TURN_ON_SCREEN = "6617";
    public static final String SA_LOGGING_STATUS_SHOW_WHILE_PHONE = "6618";
    public static final String SA_LOGGING_STATUS_MUTE_CONNECTED_PHONE = "6619";
    public static final String SA_LOGGING_STATUS_SMART_RELAY = "6620";

    /**
     * The first argument is printed as the On->Off count and the second as the Off->On count; for
     * example (3, 1) returns "On->Off: 3, Off->On: 1". The counts are not checked, so negative
     * values appear as given.
     */
    public static String getOnOffCountStirng(int on2off, int off2on) {
        return "On->Off: " + on2off+ ", Off->On: " + off2on;
    }
}
