/*
 * Maps notification history rows between NotificationHistory objects and SQLite: converters build
 * ContentValues for inserts and read cursor rows back by column name, and a version check opens a
 * database file read-only. The column names used here (userId, packageName, isSend, reason,
 * timestamp) must match the table and the query projection. The aggregate readers expect columns
 * named exactly "MAX(timestamp)" and "COUNT(*)".
 */
package com.samsung.android.hostmanager.notification.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.aidl.ReceivedNotificationCountByPackage;

public class NotificationDbUtil {

    private static final String TAG = "NotificationDbUtil";
    /**
     * Check whether it is a system package name to be ignored.
     *
     * @param packageName package name to check.
     * @return true if it is "com.android.systemui" or "android", ignoring case.
     */
    public static boolean checkIgnoreCase(String packageName) {
        return (packageName.equalsIgnoreCase("com.android.systemui")
                || packageName.equalsIgnoreCase("android")) ? true : false;
    }

    /**
     * isSend is put as a boolean, which SQLite stores as 1 or 0; convertNotificationHistory reads
     * it back with a test for greater than 0.
     */
    public static ContentValues convertNotificationHistoryToContentValues(NotificationHistory notificationHistory) {
        ContentValues cValues = new ContentValues();

        cValues.put("userId", notificationHistory.getUserId());
        cValues.put("packageName", notificationHistory.getPackageName());
        cValues.put("isSend", notificationHistory.getIsSend());
        cValues.put("reason", notificationHistory.getReason());
        cValues.put("timestamp", notificationHistory.getTimestamp());

        return cValues;
    }

    /**
     * Only user, package and timestamp are written, matching what convertInstalledApp reads back.
     */
    public static ContentValues convertInstalledAppToContentValues(NotificationHistory notificationHistory) {
        ContentValues cValues = new ContentValues();

        cValues.put("userId", notificationHistory.getUserId());
        cValues.put("packageName", notificationHistory.getPackageName());
        cValues.put("timestamp", notificationHistory.getTimestamp());

        return cValues;
    }

    /**
     * Every named column must be in the cursor's projection; otherwise getColumnIndex gives -1 and
     * the getter then fails.
     */
    public static NotificationHistory convertNotificationHistory(Cursor c) {
        NotificationHistory notificationHistory = new NotificationHistory(
                c.getInt(c.getColumnIndex("userId")),
                c.getString(c.getColumnIndex("packageName")),
                (c.getInt(c.getColumnIndex("isSend")) > 0) ? true : false,
                c.getString(c.getColumnIndex("reason")),
                c.getLong(c.getColumnIndex("timestamp")));
        return notificationHistory;
    }

    public static NotificationHistory convertInstalledApp(Cursor c) {
        NotificationHistory notificationHistory = new NotificationHistory(
                c.getInt(c.getColumnIndex("userId")),
                c.getString(c.getColumnIndex("packageName")),
                c.getLong(c.getColumnIndex("timestamp")));
        return notificationHistory;
    }

    /**
     * For a query that selects MAX(timestamp), for example grouped by package, so the timestamp is
     * read under that expression's name.
     */
    public static NotificationHistory convertNotificationHistoryMaxTimestamp(Cursor c) {
        NotificationHistory notificationHistory = new NotificationHistory(
                c.getInt(c.getColumnIndex("userId")),
                c.getString(c.getColumnIndex("packageName")),
                (c.getInt(c.getColumnIndex("isSend")) > 0) ? true : false,
                c.getString(c.getColumnIndex("reason")),
                c.getLong(c.getColumnIndex("MAX(timestamp)")));
        return notificationHistory;
    }

    /**
     * The count column must be named exactly COUNT(*), as a query selecting COUNT(*) without an
     * alias produces.
     */
    public static ReceivedNotificationCountByPackage convertReceivedNotificationCountByPackage(Cursor c) {
        ReceivedNotificationCountByPackage notificationHistory = new ReceivedNotificationCountByPackage(
                c.getInt(c.getColumnIndex("userId")),
                c.getString(c.getColumnIndex("packageName")),
                c.getInt(c.getColumnIndex("COUNT(*)")));
        return notificationHistory;
    }

    /**
     * True only for a stored version above 1; a file that cannot be opened yields -1 and so false.
     */
    public static boolean checkInvalidDatabaseVersion(String databaseFilePath) {
        if (getDataBaseVersion(databaseFilePath) > 1) {
            NSLog.d(TAG, "checkInvalidDatabaseVersion", "Database manager version is lower");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns -1 when opening or reading fails; the exception is logged rather than thrown.
     */
    private static int getDataBaseVersion(String databaseFilePath) {
        int version = -1;
        try {
            SQLiteDatabase database = SQLiteDatabase.openDatabase(databaseFilePath, null,
                    SQLiteDatabase.OPEN_READONLY);
            version = database.getVersion();
        } catch (Exception e) {
            NSLog.d(TAG, "getDataBaseVersion", e.getMessage());
            e.printStackTrace();
        }
        NSLog.v(TAG, "getDataBaseVersion", "version: " + version);
        return version;
    }
}
