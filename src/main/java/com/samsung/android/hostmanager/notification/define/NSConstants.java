package com.samsung.android.hostmanager.notification.define;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Constants of the notification app lists: the list types (bits of a mask), the owner user, the
 * virtual package names and the history kinds.
 */
public class NSConstants {
    public static final int TYPE_ALERT = 1;
    public static final int TYPE_MORE = 2;
    public static final int TYPE_NORMAL = 4;
    public static final int TYPE_WATCH = 8;

    /** The list types, in the order a lookup tries them. */
    public static final int[] AppListTypes = {TYPE_ALERT, TYPE_NORMAL, TYPE_MORE, TYPE_WATCH};
    public static final int[] NotificationTypes = AppListTypes;

    public static final int OWNER = 0;

    public static final String CALL = "call";
    public static final String EMAIL = "email";

    /** App ids of the call apps, folded into the one call id 10. */
    public static final List<Integer> CALL_APP_ID_LIST = Collections.unmodifiableList(Arrays.asList(10, 11, 12));

    /** Labels of the virtual apps by their virtual package name (string resource ids). */
    public static final Map<String, Integer> LABEL_MAP = new HashMap<String, Integer>();

    /** Where a mark or list change came from (the "from" of setMark). */
    public static final int LAST_UPDATE_TIME_BY_USER = 0;
    public static final int LAST_UPDATE_TIME_BY_WATCH = 3;

    public enum NotificationHistoryType {
        ALL, RECENTLY
    }

    public static String getTypeString(int type) {
        switch (type) {
            case TYPE_ALERT:
                return "alert";
            case TYPE_MORE:
                return "more";
            case TYPE_NORMAL:
                return "normal";
            case TYPE_WATCH:
                return "watch";
            default:
                return "unknown(" + type + ")";
        }
    }
}
