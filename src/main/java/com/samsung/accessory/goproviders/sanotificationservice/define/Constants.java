/*
 * Gathers the notification service's shared constants: protocol and version codes, attribute type
 * codes, header positions and sizes, scheduler task and listener message codes, bundle keys and
 * image sizes. Most groups are plain int or String fields inside static nested classes, read
 * directly by callers, and nothing here holds mutable state. Several groups carry a static
 * toString that maps a code back to its name through a switch, and every one of them returns
 * "UNKNOWN" for a value without a case. ComponentAddingFlagIndex pairs each flag position with an
 * AttributeType code, so each constant yields both a position number and the matching attribute
 * code.
 */
package com.samsung.accessory.goproviders.sanotificationservice.define;

public class Constants {
    public static final int MAX_NUMBER_OF_NOTI = 1000;
    public static final int B3_SEQUENCE_NUMBER_RANGE = 229377;
    /**
     * Integer division makes this 32767, which is half of 65535 rounded down and equals the
     * largest value a signed 16-bit short can hold.
     */
    public static final int MEMDB_SEQUENCE_NUMBER_RANGE = 65535 / 2;

    public static final int NLS_RECOVERY_DELAYED_TIME = 3000;

    /* Name of NotificationListener */
    public static final String NOTIFICATION_LISTENER_NAME = "com.samsung.android.geargplugin" + "/" + "com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener";

    /* Transporting Permission item */
    public static final String TRANSPORTING_NOTIFICATION_ITEM_PERM = "com.samsung.accessory.permission.TRANSPORTING_NOTIFICATION_ITEM";
    public static final String NULL_INTENT = "NO_LAUNCH";
    public static final String NULL_STRING = "NULL";
    /**
     * This marker differs from NULL_STRING, so a field that really holds the text NULL is not
     * equal to this marker when the two are compared with equals.
     */
    public static final String NULL_INDICATOR = "#%_VALUE_NULL_%#";
    public static final int SOUNDDETECTOR_APP_ID = 216;
    public static final String STR_LOW_BATTERY = "low_battery";
    /**
     * Ends with a slash, so appending an image name directly to this prefix gives a complete
     * content URI with the name as the last path segment.
     */
    public static final String IMAGE_PATH = "content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/";

    public static final int DEFAULT_APP_ID = 9999;
    public static final String NEED_TO_FWD_GEAR= "gear_needed";
    public static final String NO_NEED_TO_FWD_GEAR = "gm_ignore";

    public static final int MAX_ALLOWED_ACTION_NUMBER = 3;

    public static final String ANDROID_AUTO  = "android_auto";
    public static final String CATEGORY_ALARM = "alarm";
    public static final String PREF_FIRST_LISTENER_INSTALLED = "first_listener_installed";

    /**
     * Codes that identify each attribute in a notification. Several names share one value: 0, 18,
     * 19, 20, 21 and 22 each have two names. A received code therefore cannot tell its aliases
     * apart, and the meaning has to come from the surrounding message.
     */
    public static class AttributeType 
    {
        public final static int NOTIFICATION_PACKAGENAME = 0;
        /**
         * Shares 0 with NOTIFICATION_PACKAGENAME, so toString(0) reports
         * "NOTIFICATION_PACKAGENAME" even when this meaning is intended.
         */
        public final static int NOTIFICATION_ONCREATE_TIME = 0;
        public final static int NOTIFICATION_COUNT = 1;
        public final static int NOTIFICATION_TITLE = 2;
        public final static int NOTIFICATION_TIME = 3;
        public final static int NOTIFICATION_SENDER = 4;
        public final static int NOTIFICATION_BODY = 5;
        public final static int NOTIFICATION_THUMBNAIL = 6;
        public final static int NOTIFICATION_APPLICATION_NAME = 7;
        public final static int NOTIFICATION_EXTRA_FIELD = 8;
        public final static int NOTIFICATION_LAUNCH_APP_IN_ACC = 9;
        public final static int NOTIFICATION_LAUNCH_APP_IN_HOST = 10;
        public final static int NOTIFICATION_ID = 11;
        public final static int NOTIFICATION_CUSTOM_FIELD1 = 12;
        public final static int NOTIFICATION_CUSTOM_FIELD2 = 13;
        public final static int NOTIFICATION_ITEM_DB_ID = 14;
        public final static int NOTIFICATION_CONTACT_NAME = 15;
        public final static int NOTIFICATION_ACTIONS = 16;
        public final static int NOTIFICATION_ACTION_REQUEST = 17;
        public final static int NOTIFICATION_SMALL_ICON = 18;
        public final static int NOTIFICATION_LARGE_ICON = 19;
        public final static int NOTIFICATION_TICKER =20;
        /**
         * Same value 20 as NOTIFICATION_TICKER; NotificationType has its own NOTIFICATION_MESSAGE
         * equal to 12, so code outside either class must qualify the name.
         */
        public final static int NOTIFICATION_MESSAGE = 20;
        public final static int NOTIFICATION_SUMMARY_TEXT = 21;
        /**
         * Same value 21 as NOTIFICATION_SUMMARY_TEXT.
         */
        public final static int NOTIFICATION_DATA = 21;
        public final static int NOTIFICATION_BIG_TEXT = 22;
        /**
         * Same value 22 as NOTIFICATION_BIG_TEXT, so toString(22) returns "NOTIFICATION_BIG_TEXT"
         * for this code as well.
         */
        public final static int NOTIFICATION_RICH_IMAGE_LIST = 22;
        public final static int NOTIFICATION_BIG_PICTURE = 23;
        public final static int NOTIFICATION_BIG_CONTENT_TITLE = 24;
        public final static int NOTIFICATION_ADD_LINE = 25;
        public final static int NOTIFICATION_CONTENT_TITLE = 26;
        public final static int NOTIFICATION_CONTENT_TEXT = 27;
        public final static int NOTIFICATION_BIG_LARGE_ICON = 28;
        public final static int NOTIFICATION_INFO_TEXT = 29;
        public final static int NOTIFICATION_SUB_TEXT = 30;
        public final static int NOTIFICATION_ALERT_TYPE = 31;
        public final static int NOTIFICATION_WINDOW_ID = 32;
        public final static int NOTIFICATION_GROUP_KEY = 33;
        public final static int NOTIFICATION_SORT_KEY = 34;
        public final static int NOTIFICATION_ACK = 35;
        public final static int NOTIFICATION_ALL_FLAG = 36;
        public final static int NOTIFICATION_NACK = 37;
        public final static int NOTIFICATION_EXTRA_EXTENDER = 38;
        /**
         * No constant takes 39, so toString(39) falls to the default branch and returns "UNKNOWN".
         */
        public final static int NOTIFICATION_IMAGE_LIST = 40;
        public final static int NOTIFICATION_WEAREXTENDER = 41;
        public final static int NOTIFICATION_WEAR_ACTION_REQUEST = 42;
        public final static int NOTIFICATION_COLOR = 43;
        public final static int NOTIFICATION_MESSAGINGSTYLE = 44;
        public final static int NOTIFICATION_CATEGORY = 45;

        /**
         * These two reuse 18 and 19 from NOTIFICATION_SMALL_ICON and NOTIFICATION_LARGE_ICON; that
         * is why toString lists both names for those values.
         */
        public final static int NOTIFICATION_IMAGE_REQUEST = 18;
        public final static int NOTIFICATION_IMAGE_RESPONSE = 19;
        /**
         * The URI-only icon codes start at 100, well above the 0 to 45 range of the other
         * attribute codes, so they cannot clash with any of them.
         */
        public final static int NOTIFICATION_SMALL_ICON_ONLY_URI = 100;
        public final static int NOTIFICATION_LARGE_ICON_ONLY_URI = 101;
        public final static int NOTIFICATION_BIG_LARGE_ICON_ONLY_URI = 102;

        /**
         * Switch case labels must be distinct compile-time constants. Only one name of each
         * aliased pair can therefore appear as a label, and adding a case for the other name (for
         * example NOTIFICATION_MESSAGE beside NOTIFICATION_TICKER) would not compile as a
         * duplicate label. Shared values return a string that names both aliases.
         */
        public static String toString(int type)
        {
            switch(type)
            {
                case NOTIFICATION_PACKAGENAME:
                    return "NOTIFICATION_PACKAGENAME";
                case NOTIFICATION_COUNT:
                    return "NOTIFICATION_COUNT";
                case NOTIFICATION_TITLE:
                    return "NOTIFICATION_TITLE";
                case NOTIFICATION_TIME:
                    return "NOTIFICATION_TIME";
                case NOTIFICATION_SENDER:
                    return "NOTIFICATION_SENDER";
                case NOTIFICATION_BODY:
                    return "NOTIFICATION_BODY";
                case NOTIFICATION_THUMBNAIL:
                    return "NOTIFICATION_THUMBNAIL";
                case NOTIFICATION_APPLICATION_NAME:
                    return "NOTIFICATION_APPLICATION_NAME";
                case NOTIFICATION_EXTRA_FIELD:
                    return "NOTIFICATION_EXTRA_FIELD";
                case NOTIFICATION_LAUNCH_APP_IN_ACC:
                    return "NOTIFICATION_LAUNCH_APP_IN_ACC";
                case NOTIFICATION_LAUNCH_APP_IN_HOST:
                    return "NOTIFICATION_LAUNCH_APP_IN_HOST";
                case NOTIFICATION_ID:
                    return "NOTIFICATION_ID";
                case NOTIFICATION_CUSTOM_FIELD1:
                    return "NOTIFICATION_CUSTOM_FIELD1";
                case NOTIFICATION_CUSTOM_FIELD2:
                    return "NOTIFICATION_CUSTOM_FIELD2";
                case NOTIFICATION_ITEM_DB_ID:
                    return "NOTIFICATION_ITEM_DB_ID";
                case NOTIFICATION_CONTACT_NAME:
                    return "NOTIFICATION_CONTACT_NAME";
                case NOTIFICATION_ACTIONS:
                    return "NOTIFICATION_ACTIONS";
                case NOTIFICATION_ACTION_REQUEST:
                    return "NOTIFICATION_ACTION_REQUEST";
                case NOTIFICATION_SMALL_ICON:
                    // Example: toString(18) and toString(NOTIFICATION_IMAGE_REQUEST) both land
                    // here, because both constants equal 18.
                    return "NOTIFICATION_IMAGE_REQUEST or NOTIFICATION_SMALL_ICON";
                case NOTIFICATION_LARGE_ICON:
                    return "NOTIFICATION_IMAGE_RESPONSE or NOTIFICATION_LARGE_ICON";
                case NOTIFICATION_TICKER:
                    return "NOTIFICATION_TICKER or NOTIFICATION_MESSAGE";
                case NOTIFICATION_SUMMARY_TEXT:
                    return "NOTIFICATION_DATA or NOTIFICATION_SUMMARY_TEXT";
                case NOTIFICATION_BIG_TEXT:
                    return "NOTIFICATION_BIG_TEXT";
                case NOTIFICATION_BIG_PICTURE:
                    return "NOTIFICATION_BIG_PICTURE";
                case NOTIFICATION_BIG_CONTENT_TITLE:
                    return "NOTIFICATION_BIG_CONTENT_TITLE";
                case NOTIFICATION_ADD_LINE:
                    return "NOTIFICATION_ADD_LINE";
                case NOTIFICATION_CONTENT_TITLE:
                    return "NOTIFICATION_CONTENT_TITLE";
                case NOTIFICATION_CONTENT_TEXT:
                    return "NOTIFICATION_CONTENT_TEXT";
                case NOTIFICATION_BIG_LARGE_ICON:
                    return "NOTIFICATION_BIG_LARGE_ICON";
                case NOTIFICATION_INFO_TEXT :
                    return "NOTIFICATION_INFO_TEXT";
                case NOTIFICATION_SUB_TEXT: 
                    return "NOTIFICATION_SUB_TEXT";
                case NOTIFICATION_ALERT_TYPE: 
                    return "NOTIFICATION_ALERT_TYPE";
                case NOTIFICATION_WINDOW_ID:
                    return "NOTIFICATION_WINDOW_ID";
                case NOTIFICATION_GROUP_KEY:
                    return "NOTIFICATION_GROUP_KEY";
                case NOTIFICATION_SORT_KEY:
                    return "NOTIFICATION_SORT_KEY";
                case NOTIFICATION_ACK:
                    return "NOTIFICATION_ACK";
                case NOTIFICATION_ALL_FLAG:
                    return "NOTIFICATION_ALL_FLAG";
                case NOTIFICATION_NACK:
                    return "NOTIFICATION_NACK";
                case NOTIFICATION_EXTRA_EXTENDER:
                    return "NOTIFICATION_EXTRA_EXTENDER";
                case NOTIFICATION_IMAGE_LIST:
                    return "NOTIFICATION_IMAGE_LIST";
                case NOTIFICATION_WEAREXTENDER:
                    return "NOTIFICATION_WEAREXTENDER";
                case NOTIFICATION_WEAR_ACTION_REQUEST:
                    return "NOTIFICATION_WEAR_ACTION_REQUEST";
                case NOTIFICATION_COLOR:
                    return "NOTIFICATION_COLOR";
                case NOTIFICATION_MESSAGINGSTYLE:
                    return "NOTIFICATION_MESSAGINGSTYLE";
                case NOTIFICATION_CATEGORY:
                    return "NOTIFICATION_CATEGORY";
                case NOTIFICATION_SMALL_ICON_ONLY_URI:
                    return "NOTIFICATION_SMALL_ICON_ONLY_URI";
                case NOTIFICATION_LARGE_ICON_ONLY_URI:
                    return "NOTIFICATION_LARGE_ICON_ONLY_URI";
                case NOTIFICATION_BIG_LARGE_ICON_ONLY_URI:
                    return "NOTIFICATION_BIG_LARGE_ICON_ONLY_URI";
                // Also reached by -1, the attribute type that ComponentAddingFlagIndex gives its
                // entries with no attribute, so those entries print as "UNKNOWN".
                default:
                    return "UNKNOWN";
            }
        }
    }

    /**
     * Start positions of fields inside a packet header. The top-level positions are shared, and
     * the nested B3 class adds positions used only by that format.
     */
    public static class HeaderFormatPosition 
    {
        public final static int HEADER_VERSION_TYPE = 0;
        /**
         * Starts at 1, and B3's app id starts at 4, so positions 1 through 3 sit between the
         * sequence number and the app id.
         */
        public final static int HEADER_NOTIFICATION_SEQUENCE_NUM = 1;

        public static class B3 
        {
            /**
             * With APP_ID_SIZE of 2, the app id spans positions 4 and 5 and ends just before the
             * category id at 6. The attribute count at 7 is the last position of the 8-long B3
             * header given by PACKET_HEADER_SIZE.
             */
            public static final int HEADER_APPID = 4;
            public final static int HEADER_CATAGORYID = 6;
            public final static int HEADER_ATTRIBUTE_COUNT = 7;
        }
    }

    public static class HeaderFormatSize 
    {
        public final static int ATTRIBUTE_TYPE_SIZE  = 1;
        public final static int ATTRIBUTE_LENGTH_SIZE  = 3;
        /**
         * Each attribute is preceded by a type field of size 1 and a length field of size 3, for a
         * header of 1 + 3 = 4 in the same units.
         */
        public final static int ATTRIBUTE_HEADER_SIZE  = ATTRIBUTE_TYPE_SIZE + ATTRIBUTE_LENGTH_SIZE;

        public static class B3 
        {
            public static final int PACKET_PRE_HEADER_SIZE = 4;
            /**
             * 4 + 4 = 8, which covers header positions 0 through 7 as listed in
             * HeaderFormatPosition.
             */
            public static final int PACKET_HEADER_SIZE = PACKET_PRE_HEADER_SIZE + 4;
            public static final int APP_ID_SIZE = 2;
            public static final int QP_LAST_SEQ_NUM_SIZE = 2;
            /**
             * The sizes below describe individual fields and are not part of PACKET_HEADER_SIZE.
             */
            public static final int BLOCK_APP_COUNT_SIZE = 4;            
            public static final int UNREAD_NOTI_SEQ_NUM_SIZE = 3;
            public static final int UNREAD_NOTI_TOTAL_COUNT_SIZE = 4;

        }
    }

    public static class SDKRoutingEnabledStatus 
    {
        public static final int ENABLE_NOTIFICATION = 1;
    }

    public static class CategoryID 
    {
        public static final int NOTIFICATION = 0;
    }

    /**
     * Source codes run from 0 to 3 and then 5, with no constant for 4. NA uses -1, so it sits
     * outside every real source code.
     */
    public static class NotificationSource
    {
        public final static int NOTIFICATION_SOURCE_PANEL_WITH_PENDINGINTENT = 0;
        public final static int NOTIFICATION_SOURCE_PANEL_WITHOUT_PENDINGINTENT = 1;
        public final static int NOTIFICATION_SOURCE_B1_ALERT = 2;
        public final static int NOTIFICATION_SOURCE_B2_ALERT = 3;
        public final static int NOTIFICATION_SOURCE_43_PANEL = 5;
        public static final int NOTIFICATION_SOURCE_NA = -1;
    }

    /**
     * Protocol version codes. INIT is 15 while the others are 2 to 4, so the values do not form a
     * continuous range and cannot be checked with a simple bounds test.
     */
    public static class NsProtocolVersions
    {
        public static final int B3_PROTOCOL_VERSION = 2;
        public static final int INIT_PROTOCOL_VERSION = 15;
        public static final int ADDITIONAL_PROTOCOL_VERSION = 3;
        public static final int JSON_PROTOCOL_VERSION = 4;

        /**
         * Returns the constant's name for a known version code and "UNKNOWN" otherwise, for
         * example toString(5) gives "UNKNOWN".
         */
        public static String toString (int version) {
            switch (version)
            {
                case B3_PROTOCOL_VERSION:
                    return "B3_PROTOCOL_VERSION";
                case INIT_PROTOCOL_VERSION :
                    return "INIT_PROTOCOL_VERSION";
                case ADDITIONAL_PROTOCOL_VERSION :
                    return "ADDITIONAL_PROTOCOL_VERSION";
                case JSON_PROTOCOL_VERSION :
                    return "JSON_PROTOCOL_VERSION";
                default:
                    return "UNKNOWN";
            }
        }
    }

    public static class NsGearDeviceFeature
    {
        /**
         * The only feature code defined, so toString recognises 2 alone.
         */
        public static final int MUTE_PENDING_FEATURE = 2;
        public static String toString(int featurecode)
        {
            switch(featurecode)
            {
                case MUTE_PENDING_FEATURE:
                    return "MUTE_PENDING_FEATURE";
                default:
                    return "UNKNOWN";
            }
        }
    }

    /**
     * Message type codes 0 to 15, with no constant for 11. EXECUTEBACK sits apart at 100, and
     * UNKNOWN is 1000.
     */
    public static class NotificationType 
    {
        public final static int NOTIFICATION_NEW_WITH_POPUP = 0;
        public static final int NOTIFICATION_DELETED = 1;
        public static final int NOTIFICATION_READ = 2;
        public static final int ADDITIONAL_INFO = 3;
        public static final int SHOW_ON_DEVICE = 4;
        public static final int NOTIFICATION_NEW_NO_POPUP = 5;
        public static final int APP_DATA_INFO = 6;
        public static final int LAUNCH_APP_BY_APPID = 7;
        public static final int NOTIFICATION_READ_ALL = 8;
        public static final int NOTIFICATION_CLEAR_ALL = 9;
        public static final int NOTIFICATION_ACTION_HANDLER = 10;
        /**
         * Inside this class the simple name NOTIFICATION_MESSAGE resolves to this field (12), not
         * to AttributeType's field of the same name (20).
         */
        public static final int NOTIFICATION_MESSAGE = 12;
        public static final int NOTIFICATION_ACTION_ACK = 13;
        public static final int BLOCK_APP =  14;
        public static final int NOTIFICATION_SYNC_REQ = 15;

        public static final int NOTIFICATION_EXECUTEBACK = 100;

        /**
         * UNKNOWN has no case of its own in toString; the default branch returns the same text for
         * it.
         */
        public static final int UNKNOWN = 1000;

        /**
         * Case labels mix qualified names (NotificationType.X) with simple names; both forms refer
         * to the same fields of this class. Example: toString(8) returns "NOTIFICATION_READ_ALL",
         * and toString(11) returns "UNKNOWN".
         */
        public static String toString(int type) 
        {
            switch (type) 
            {
            case NotificationType.NOTIFICATION_NEW_WITH_POPUP:
                return "NOTIFICATION_NEW_WITH_POPUP";
            case NotificationType.NOTIFICATION_DELETED:
                return "NOTIFICATION_DELETED";
            case NotificationType.NOTIFICATION_READ:
                return "NOTIFICATION_READ";
            case NotificationType.ADDITIONAL_INFO:
                return "ADDITIONAL_INFO";
            case NotificationType.SHOW_ON_DEVICE:
                return "SHOW_ON_DEVICE";
            case NotificationType.NOTIFICATION_NEW_NO_POPUP: 
                return "NOTIFICATION_NEW_NO_POPUP";
            case NotificationType.APP_DATA_INFO:
                return "APP_DATA_INFO";
            case NotificationType.LAUNCH_APP_BY_APPID:
                return "LAUNCH_APP_BY_APPID";
            case NotificationType.NOTIFICATION_READ_ALL: 
                return "NOTIFICATION_READ_ALL";
            case NOTIFICATION_CLEAR_ALL: 
                return "NOTIFICATION_CLEAR_ALL";
            case NOTIFICATION_ACTION_HANDLER: 
                return "NOTIFICATION_ACTION_HANDLER";
            case NotificationType.NOTIFICATION_MESSAGE:
                return "NOTIFICATION_ERROR_MESSAGE";
            case NotificationType.NOTIFICATION_EXECUTEBACK:
                return "NOTIFICATION_EXECUTEBACK";
            case NOTIFICATION_ACTION_ACK:
                return "NOTIFICATION_ACTION_ACK";
            case BLOCK_APP:
                return "BLOCK_APP";
            case NOTIFICATION_SYNC_REQ:
                return "NOTIFICATION_SYNC_REQ";
            default:
                return "UNKNOWN";
            }
        }

        /**
         * Holds a single subtype, 0, so toString recognises only that value.
         */
        public static class AdditionalProtocolSubType 
        {
            public final static int NO_NOTIFICATION_INTRODUCE = 0;

            public static String toString (int type) {
                switch (type) 
                {
                case AdditionalProtocolSubType.NO_NOTIFICATION_INTRODUCE:
                    return "NO_NOTIFICATION_INTRODUCE";
                default:
                    return "UNKNOWN";
                }
            }
        }

    }

    /**
     * Each constant carries a fixed position number and the AttributeType code that goes with it.
     * The positions run 0 to 35 in declaration order, so as declared each index equals the
     * constant's ordinal().
     */
    public enum ComponentAddingFlagIndex
    {
        /**
         * -1 marks a position with no matching attribute code; AttributeType.toString(-1) yields
         * "UNKNOWN".
         */
        REMOVE_APPNAME_THUMBNAIL(0, -1),
        ACC_LAUNCH_DATA(1, AttributeType.NOTIFICATION_LAUNCH_APP_IN_ACC),
        HOST_LAUNCH_DATA(2, AttributeType.NOTIFICATION_LAUNCH_APP_IN_HOST),
        CUSTOM_FIELD_ONE(3, AttributeType.NOTIFICATION_CUSTOM_FIELD1),
        CUSTOM_FIELD_TWO(4, AttributeType.NOTIFICATION_CUSTOM_FIELD2),
        ITEM_DB_ID(5, AttributeType.NOTIFICATION_ITEM_DB_ID),
        NOTIFICATION_ID(6, AttributeType.NOTIFICATION_ID),
        WINDOW_ID(7, AttributeType.NOTIFICATION_WINDOW_ID),
        CONTACT_NAME(8, AttributeType.NOTIFICATION_CONTACT_NAME),
        CONTENT_TITLE(9, AttributeType.NOTIFICATION_CONTENT_TITLE),
        CONTENT_TEXT(10, AttributeType.NOTIFICATION_CONTENT_TEXT),
        SMALL_ICON(11, AttributeType.NOTIFICATION_SMALL_ICON),
        /**
         * Maps to 100, one of the URI-only codes that lie outside the 0 to 45 attribute range.
         */
        SMALL_ICON_ONLY_URI(12, AttributeType.NOTIFICATION_SMALL_ICON_ONLY_URI),
        LARGE_ICON(13, AttributeType.NOTIFICATION_LARGE_ICON),
        LARGE_ICON_ONLY_URI(14, AttributeType.NOTIFICATION_LARGE_ICON_ONLY_URI),
        BIG_PICTURE(15, AttributeType.NOTIFICATION_BIG_PICTURE),
        LINE(16, AttributeType.NOTIFICATION_ADD_LINE),
        SUMMARY_TEXT(17, AttributeType.NOTIFICATION_SUMMARY_TEXT),
        BIG_TEXT(18, AttributeType.NOTIFICATION_BIG_TEXT),
        BIG_CONTENT_TILE(19, AttributeType.NOTIFICATION_BIG_CONTENT_TITLE),
        BIG_LARGE_ICON(20, AttributeType.NOTIFICATION_BIG_LARGE_ICON),
        BIG_LARGE_ICON_ONLY_URI(21, AttributeType.NOTIFICATION_BIG_LARGE_ICON_ONLY_URI),
        INFO_TEXT(22, AttributeType.NOTIFICATION_INFO_TEXT),
        SUB_TEXT(23, AttributeType.NOTIFICATION_SUB_TEXT),
        ALERT_TYPE(24, AttributeType.NOTIFICATION_ALERT_TYPE),
        PANEL_ACTIONS(25, AttributeType.NOTIFICATION_ACTIONS),
        WEAR_ACTIONS(26, AttributeType.NOTIFICATION_WEAREXTENDER),
        GROUP_KEY(27, AttributeType.NOTIFICATION_GROUP_KEY),
        SORT_KEY(28, AttributeType.NOTIFICATION_SORT_KEY),
        ALL_FLAG(29, AttributeType.NOTIFICATION_ALL_FLAG),
        IMAGE_LIST(30, AttributeType.NOTIFICATION_IMAGE_LIST),
        EXTRA_EXTENDER(31, AttributeType.NOTIFICATION_EXTRA_EXTENDER),
        /**
         * The second of the two constants with no attribute code, also marked with -1.
         */
        UPDATE_BUNDLE(32, -1),
        COLOR(33, AttributeType.NOTIFICATION_COLOR),
        MESSAGING_STYLE(34, AttributeType.NOTIFICATION_MESSAGINGSTYLE),
        NOTI_CATEGORY(35, AttributeType.NOTIFICATION_CATEGORY);

        /**
         * Stored explicitly, so adding or reordering constants does not change the numbers of
         * existing ones the way ordinal() would change.
         */
        private final int index;
        private final int attributeType;

        ComponentAddingFlagIndex(int index, int attributeType)
        {
            this.index = index;
            this.attributeType = attributeType;
        }

        /**
         * Returns the explicit index, for example 9 for CONTENT_TITLE, rather than relying on
         * ordinal().
         */
        public int getValue()
        {
            return this.index;
        }

        /**
         * May return -1, as it does for REMOVE_APPNAME_THUMBNAIL and UPDATE_BUNDLE; check for it
         * before using the value as a real attribute code.
         */
        public int getAttributeType()
        {
            return this.attributeType;
        }
    }

    /**
     * Sync state codes 0 to 5; the names pair a pending, read, dismissed or sent state with the
     * popup and read variants.
     */
    public static class NotificationSyncStatus 
    {
        public static final int NOTIFICATION_PENDING = 0;
        public static final int NOTIFICATION_READ = 1;
        public static final int NOTIFICATION_DISMISS = 2;
        public static final int NOTIFICATION_SENT = 3;
        public static final int NOTIFICATION_SENT_WITH_POPUP = 4;
        public static final int NOTIFICATION_PENDING_READ = 5;

        /**
         * Maps a status code to its name through the switch below; any code that has no case label
         * returns "UNKNOWN".
         */
        public static String toString(int type) 
        {
            switch (type) 
            {
            case NOTIFICATION_PENDING:
                return "NOTIFICATION_PENDING";
            case NOTIFICATION_READ:
                return "NOTIFICATION_READ";
            case NOTIFICATION_SENT:
                return "NOTIFICATION_SENT";
            case NOTIFICATION_SENT_WITH_POPUP:
                return "NOTIFICATION_SENT_WITH_POPUP";
            case NOTIFICATION_PENDING_READ:
                return "NOTIFICATION_PENDING_READ";
            default:
                return "UNKNOWN";
            }
        }
    }

    /**
     * Codes 0 to 31 with no constant for 12 or 15. Every value is distinct, so each task type can
     * be told apart by its number alone.
     */
    public static class SchedulerTaskType 
    {
        public final static int SEND_NOTI = 0;
        public static final int SEND_SYNC = 1;
        public static final int RECV_SYNC = 2;
        public static final int SEND_PENDING = 3;
        public static final int RECV_PENDING_SYNC_LIST = 4;
        public static final int RECV_ALL_SYNC = 5;
        public static final int PARSE_AND_FORWARD = 6;
        public static final int SEND_ADDI_REQ = 7;
        public static final int SEND_APP_DATA = 8;
        public static final int ACTION_REQ = 9;
        public static final int FORWARD_SYNC = 10;
        public static final int FORWARD_ALERT_NOTI = 11;
        public static final int HANDLE_SAP_CONNECTION = 13;
        public static final int FORWARD_ALERT_SYNC = 14;
        public static final int SEND_ACK = 16;
        public static final int SEND_ONCREATE_TIME = 17;
        public static final int BLOCK_APP_REQ = 18;
        public final static int SEND_PENDING_SYNC = 19;

        /**
         * In each group of four, requests take even values and responses the next odd value. For
         * example, block is 20 to 21 and unblock is 22 to 23 for requests started on one side, and
         * 24 to 27 repeats the pattern for the gear side.
         */
        public static final int GEAR_APP_BLOCK_REQ_FROM_GM = 20;
        public static final int GEAR_APP_BLOCK_RES_FROM_GM = 21;
        public static final int GEAR_APP_UNBLOCK_REQ_FROM_GM = 22;
        public static final int GEAR_APP_UNBLOCK_RES_FROM_GM = 23;

        public static final int GEAR_APP_BLOCK_REQ_FROM_GEAR = 24;
        public static final int GEAR_APP_BLOCK_RES_FROM_GEAR = 25;
        public static final int GEAR_APP_UNBLOCK_REQ_FROM_GEAR = 26;
        public static final int GEAR_APP_UNBLOCK_RES_FROM_GEAR = 27;        
        public static final int REMOVE_USERID_AND_PENDING_SYNC = 28;
        public static final int CLEAER_APP_DATA = 29;
        public static final int INIT_NOTIFICATION = 30;

        public static final int REQUEST_SET_ACTIVE_NOTI_FLAG = 31;
    }

    /**
     * Message codes 1 and 3 to 7; no constant takes 2.
     */
    public static class ListenerMessageTypes
    {
        public static final int MSG_NOTIFICATION_43_FORWARD = 1;
        public static final int MSG_NOTIFICATION_SYNC = 3;
        public static final int MSG_NLS_STARTED = 4;
        public static final int MSG_MAKE_ALERT_FOR_BLOCKED_APP = 5;
        public static final int MSG_FINISH_HANDLE_ACTIVE_NOTIFICATIONS = 6;
        public static final int MSG_PENDING_NOTIFICATION_SYNC = 7;
    }

    /**
     * Single-bit flags meant to be combined with OR and tested with AND.
     */
    public static class HM_SETTING
    {
        public static final int HM_SETTING_NORMAL_NOTI = 1;
        public static final int HM_SETTING_MORE_NOTI = 1<<1;
        public static final int HM_SETTING_ALERT_NOTI = 1<<2;
        /**
         * 1 | 2 | 4 = 7, so a mask of 5 has normal and alert set but not more.
         */
        public static final int HM_SETTING_ALL_NOTI = HM_SETTING_NORMAL_NOTI | HM_SETTING_MORE_NOTI | HM_SETTING_ALERT_NOTI;
    }

    public static class ActionRequestBundle {
        public static final String BUNDLE_REQUEST_STRING = "request_string";
        public static final String BUNDLE_REQUEST_ACTION_TYPE = "request_action_type";
    }

    /**
     * Clear types run from 1 to 4, and NUM_OF_ITEMS matches that count.
     */
    public static class Clear_Types
    {
        public static final int CLEAR_ALL = 1;
        public static final int CLEAR_CATEGORY = 2; 
        public static final int CLEAR_NOTI = 3;
        public static final int CLEAR_NOTI_SEQ_NUM = 4;
        public static final int NUM_OF_ITEMS = 4; // Number of items defined in clear type.
        /**
         * Not a clear type itself, although it shares the value 4 with CLEAR_NOTI_SEQ_NUM.
         */
        public static final int CATEGORY_LENGTH = 4;
    }

    /**
     * Keys for Bundle extras. A value has to be read back with the same key string it was stored
     * under, and several field names differ from their key text; for example NOTI_DATA is
     * "NOTIFICATION_DATA".
     */
    public static class BundleFields
    {
        public static final String NOTI_DATA = "NOTIFICATION_DATA";
        public static final String NOTI_ID = "NOTIFICATION_ID";
        public static final String NOTI_TEXT_MSG = "NOTIFICATION_TEXT_MESSAGE";
        public static final String NOTI_LAUNCH_TOACC_INTENT = "NOTIFICATION_LAUNCH_TOACC_INTENT";
        public static final String NOTI_LAUNCH_INTENT = "NOTIFICATION_LAUNCH_INTENT";
        public static final String NOTI_APP_ICON = "NOTIFICATION_APP_ICON";
        public static final String NOTI_TIME = "NOTIFICATION_TIME";
        public static final String NOTI_EXTRA_EXTENDER = "NOTIFICATION_EXTRA_EXTENDER";
        public static final String NOTI_ALL_IMAGE_LIST = "NOTIFICATION_ALL_IMAGE_LIST";
        public static final String NOTI_ACTION_LIST = "NOTIFICATION_ACTION_LIST";
        public static final String NOTI_ALERT_TYPE = "NOTIFICATION_ALERT_TYPE";
        public static final String NOTI_ITEM_IDENTIFIER = "NOTIFICATION_ITEM_IDENTIFIER";
        public static final String NOTI_CONTACT_NAME = "NOTIFICATION_CONTACT_NAME";
        public static final String NOTI_PACKAGE_NAME = "NOTIFICATION_PACKAGE_NAME";
        public static final String NOTI_CUSTOM_FIELD1 = "NOTIFICATION_CUSTOM_FIELD1";
        public static final String NOTI_CUSTOM_FIELD2 = "NOTIFICATION_CUSTOM_FIELD2";
        public static final String SMALL_ICON_URI = "SMALL_ICON_URI";
        public static final String LARGE_ICON_URI = "LARGE_ICON_URI";
        public static final String CONTENT_TITLE = "CONTENT_TITLE";
        public static final String CONTENT_TEXT = "CONTENT_TEXT";
        public static final String INFO_TEXT = "INFO_TEXT";
        public static final String BIG_PICTURE_URI = "BIG_PICTURE_URI";
        public static final String BIG_CONTENT_TITLE = "BIG_CONTENT_TITLE";
        public static final String BIG_CONTENT_TEXT = "BIG_CONTENT_TEXT";
        public static final String SUMMARY_TEXT = "SUMMARY_TEXT";
        public static final String BIG_LARGE_ICON_URI = "BIG_LARGE_ICON_URI";
        public static final String SUB_TEXT = "SUB_TEXT";
        public static final String ADD_LINE = "ADD_LINE";
        public static final String NOTI_GROUP_KEY = "NOTI_GROUP_KEY";
        public static final String NOTI_ALL_FLAG = "NOTIFICATION_ALL_FLAG";
        public static final String NOTI_SORT_KEY = "NOTI_SORT_KEY";
        public static final String NOTI_IMAGE_FOR_SEND_LIST = "NOTIFICATION_IMAGE_FOR_SEND_LIST";
        public static final String NOTI_WEARABLE_EXTEND_JSON = "NOTIFICATION_WEARABLE_EXTEND_JSON";
        public static final String NOTI_CATEGORY = "NOTIFICATION_CATEGORY";
        public static final String NOTI_MESSAGING_STYLE = "NOTIFICATION_MESSAGING_STYLE";
        public static final String NOTI_MAIN_TEXT = "NOTIFICATION_MAIN_TEXT";
        public static final String NOTI_VERSION = "NOTIFICATION_VERSION";
        /**
         * The only key here with a bracketed prefix, so its text does not follow the pattern of
         * the other keys.
         */
        public static final String EXTRA_ENABLE_PANEL_NOTI = "[NS]extra_enable_panel_noti";
    }

    public static class IMAGE_RESOLUTION {
        public final static int B3_IMAGE_WIDTH = 360;
    }
    /**
     * Square sizes: 78 by 78 for B1 and 144 by 144 for B3.
     */
    public static class ICON_RESOLUTION {
        public final static int B1_ICON_WIDTH = 78;
        public final static int B1_ICON_HEIGHT = 78;
        public final static int B3_ICON_WIDTH = 144;
        public final static int B3_ICON_HEIGHT = 144;
    }

    /**
     * Text parts of a notification unit. Declaration order fixes the ordinal() values, so
     * inserting a constant shifts every later ordinal.
     */
    public enum NotificationUnitContentTextType
    {
        TITLE,
        TEXT,
        LINES,
        SUMMARY_TEXT,
        BIG_TEXT,
        BIG_TITLE,
        INFO_TEXT,
        SUB_TEXT
    }

    /**
     * Icon kinds, with ordinals 0 to 3 in declaration order.
     */
    public enum NotificationUnitContentIconType
    {
        SMALL_ICON,
        LARGE_ICON,
        BIG_PICTURE,
        BIG_LARGE_ICON
    }

    /**
     * Codes start at 1, while NotificationUnitContentIconType ordinals start at 0 (SMALL_ICON is 0
     * there and 1 here), so the two cannot be exchanged by number.
     */
    public static class CachedImageType
    {
        public static final int SMALL_ICON = 1;
        public static final int LARGE_ICON = 2;
        public static final int BIG_LARGE_ICON = 3;
        public static final int BIG_PICTURE = 4;
        /**
         * The only cached kind with no counterpart in NotificationUnitContentIconType.
         */
        public static final int WEAR_ACTION_ICON = 5;
    }
}
