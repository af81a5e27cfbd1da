package com.samsung.android.hostmanager.notification.define;

import android.content.Context;

/**
 * The tables of the notification databases.
 */
public class NotificationDbConstants {
    public static class NotificationAppData {
        /** One row a listed app of a list type (notiType), keyed by package and user. */
        public static String getCreateString() {
            return "CREATE TABLE IF NOT EXISTS NotificationAppEntry ("
                    + "notiType INTEGER, package TEXT, userId INTEGER, entryName TEXT, appId INTEGER, "
                    + "maxByte INTEGER, marked INTEGER, gearIconFileName TEXT, lastUpdateTime TEXT, "
                    + "PRIMARY KEY (notiType, package, userId))";
        }

        /** The call app, marked, in the alert list of a phone of the maker. */
        public static String getDefaultInsertForSamsungDevice(Context context) {
            return "INSERT OR IGNORE INTO NotificationAppEntry (notiType, package, userId, entryName, appId, maxByte, marked) "
                    + "VALUES (" + NSConstants.TYPE_ALERT + ", '" + NSConstants.CALL + "', " + NSConstants.OWNER + ", '"
                    + NSConstants.CALL + "', 10, -1, 1)";
        }
    }
}
