package com.samsung.accessory.goproviders.sanotificationservice.define;

import android.content.Intent;

/**
 * Keeps the IDE spell checker quiet about the action strings and names below.
 */
@SuppressWarnings("SpellCheckingInspection")
public class EventHandlerType {
    // Intent Event
    // ALL : Register Events below
    // NOTIFICATION : Receive Notification Related Intent
    // SAP : Events related SAP
    // MUSIC : Events related Music service
    // KNOX : Event from Knox
    // HMSAP : Intent from host manager
    // ACCESSORY : Intent from cover / dock
    // NOTIEVENT : Intent from Notification service
    public enum Event {
        ALL, NOTIFICATION, SAP, MUSIC, KNOX, HMSAP, ACCESSORY, NOTIEVENT
    }

    // Key : String Name of Intent
    public static final String[] KNOX_EVENT = new String[]{
            "samsung.knox.intent.action.NOTIFICATION_POLICY_CHANGED",    // Knox notification policy is changed
    };

    /**
     * Each array holds action strings for one Event group; entries are matched as exact strings,
     * so spelling must match what the sender broadcasts.
     */
    public static final String[] ACCESSORY_EVENT = new String[]{
            "com.samsung.cover.OPEN",                // Cover Open
            "android.intent.action.DOCK_EVENT",    // Dock Event
    };

    /**
     * Strings here are kept exactly as broadcast, including the spelling in the setup wizard
     * action, or the intent would never match.
     */
    public static final String[] HMSAP_EVENT = new String[]{
            "android.intent.action.GEAR_APP_BLOCKED_FROM_GM",                // APP Blocked By GM
            "android.intent.action.GEAR_APP_UNBLOCKED_FROM_GM",            // APP Unblocked By GM
            "android.intent.action.GEAR_APP_BLOCKED_FROM_GEAR",            // APP Blocked By Gear
            "android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE",    // Wear OnOff State
            "com.sec.android.app.MGR_B_SETUPWIZARD_FINISHED_MESSAGAE_REQ",        // Setupwizard Done
            "android.intent.hostmanager.action.NOTIFICATION_APP_NAME_UPDATE"
    };

    /**
     * Mixes platform Intent constants with literal actions; package and screen actions are system
     * broadcasts, the rest come from other apps.
     */
    public static final String[] NOTIFICATION_EVENT = new String[]{
            Intent.ACTION_PACKAGE_ADDED,                                        // App Install/Uninstall
            Intent.ACTION_PACKAGE_REMOVED,
            Intent.ACTION_SCREEN_ON,                                            // Screen ON/OFF
            Intent.ACTION_SCREEN_OFF,
            Intent.ACTION_USER_PRESENT,                                        // locked/unlocked
            Intent.ACTION_SHUTDOWN,                                            // Shutdown Event
            "android.intent.hostmanager.action.NOTIFICATION_SILENT_PHONE_ALERT_OPTION",
            "com.samsung.android.hostmanager.service.START",
            "com.samsung.android.hostmanager.notification.ACTION_DUMP_NOTI",
            "com.samsung.android.gearlog_sm_request",
            "android.app.action.INTERRUPTION_FILTER_CHANGED",
    };

    /**
     * Actions sent to this notification service itself, grouped under the NOTIEVENT event.
     */
    public static final String[] INTENT_NOTI_EVENT = new String[]{
            "com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM",    // Alert Notification Item
            "com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM",    // Check Notification Item Alert
            "com.samsung.accessory.goproviders.sanotificationservice.ACTION_CLEAR_NOTIFICATION_FROM_GEAR"
    };

    // Event Type
    public static final int EVENT_RECEIVE_INIT_DATA = 2001;
    /**
     * Event type codes sit in separate numeric ranges; a new code must not reuse an existing
     * value.
     */
    public static final int EVENT_GEAR_UPDATED = 1001;
    public static final int EVENT_REQUEST_SAMSUNGMEMBERS_DUMP = 1003;

    /**
     * Codes need not be consecutive, so gaps like 1002 are left free.
     */
    public static final int EVENT_REQUEST_RECOVER_NLS = 1010;
}
