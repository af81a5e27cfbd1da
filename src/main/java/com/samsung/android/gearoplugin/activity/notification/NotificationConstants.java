/*
 * Holds shared constants for the notification screens: Handler message codes, retrieve states, the
 * type extras that select what NotificationItemDetailFragment shows, and a Category enum mapping
 * integer codes to app categories.
 */
package com.samsung.android.gearoplugin.activity.notification;

public class NotificationConstants {

    /**
     * The message codes are distinct, so one Handler can switch on msg.what to tell them apart.
     */
    final static int MSG_LIST_REFRESH = 1;
    final static int MSG_RETRIEVE_CHANGE_STATE = 0;
    final static int MSG_SELECT_ALL_SWITCH_STATE = 2;

    public final static String ACTION_GEAR_DISCONNECTED = "com.samsung.android.app.watchmanager.widget.SAPDISCONNECT";

    static final int RETRIEVE_STATE_ENABLEPAUSED = 102;
    static final int RETRIEVE_STATE_ENABLERESUMED = 103;
    static final int RETRIEVE_STATE_UPDATELIST = 104;

    /**
     * Values of the "type" intent extra; NotificationItemDetailFragment compares against these to
     * pick its title, text, image and which setting its switch writes.
     */
    final static String INTENT_NOTI_INDICATOR = "notification_indicator";
    final static String INTENT_SILENT_PHONE_ALERTS = "silent_phone_alerts";
    final static String INTENT_SMART_RELAY = "smart_relay";

    private final static int ALERT = 0;
    private final static int NORMAL = 1;
    private final static int MORE = 2;
    private final static int BLOCKED = 3;
    private final static int GEAR = 4;

    public enum Category {
        CATEGORY_ALERT(0),
        CATEGORY_NORMAL(1),
        CATEGORY_MORE(2),
        CATEGORY_BLOCKED(3),
        CATEGORY_GEAR(4),;

        /**
         * Each constant stores the same number forValue maps back to, so forValue(c.value())
         * returns c for all five categories.
         */
        private final int value;

        private Category(int value) {
            this.value = value;
        }

        /**
         * Inverse of value() for 0 to 4; any other code, e.g. forValue(7) or forValue(-1), falls
         * back to CATEGORY_BLOCKED instead of throwing.
         */
        public static Category forValue(int value) {
            switch (value) {
                case 0:
                    return CATEGORY_ALERT;
                case 1:
                    return CATEGORY_NORMAL;
                case 2:
                    return CATEGORY_MORE;
                case 3:
                    return CATEGORY_BLOCKED;
                case 4:
                    return CATEGORY_GEAR;
                default:
                    return CATEGORY_BLOCKED;
            }
        }

        public int value() {
            return this.value;
        }

    }
}
