/*
 * Keeps a SQLite store of received notifications and of recently installed apps behind one shared
 * helper. Writers insert a row, prune the table with delete queries from NotificationDbConstants,
 * close the database and broadcast a history change. Readers run a query, map each cursor row
 * through NotificationDbUtil into a list, and close the database. Each public call opens its own
 * handle and closes it in finally, so no connection is held between calls. Schema version 2 adds
 * the installed-app table, and upgrading to it moves entries from a preferences file into that
 * table.
 */
package com.samsung.android.hostmanager.notification.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.aidl.ReceivedNotificationCountByPackage;
import com.samsung.android.hostmanager.notification.define.NotificationDbConstants;
import com.samsung.android.hostmanager.notification.util.BroadcastUtil;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.NotificationAppListUtil;
import com.samsung.android.hostmanager.notification.util.NotificationDbUtil;
import com.samsung.android.hostmanager.notification.util.PathUtil;

import java.io.File;
import java.util.ArrayList;

public class NotificationHistoryDbManager extends SQLiteOpenHelper {
    private static final String TAG = "NotificationHistoryDbManager";
    /**
     * Shared by every caller in the process; it keeps the Context passed to the first getInstance
     * call.
     */
    private static NotificationHistoryDbManager instance;
    private Context context;

    private NotificationHistoryDbManager(Context context) {
        // Raising the version number triggers onUpgrade on existing databases; a fresh database
        // goes through onCreate at this version.
        super(context, "NotificationHistory.db", null, 2);
        this.context = context;
    }

    /**
     * Creates the helper lazily on first use. A Context passed on later calls is ignored, because
     * the first one is stored.
     */
    public static NotificationHistoryDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHistoryDbManager(context);
        }
        return instance;
    }

    /**
     * Closes the handle that getReadableDatabase or getWritableDatabase returned. Every public
     * method calls this in finally, so the next call reopens the database.
     */
    private void releaseLock(SQLiteDatabase database) {
        if (database != null) {
            database.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        NSLog.i(TAG, "onCreate", "version: 2");
        // A fresh install gets both tables here, so onUpgrade and the preference migration never
        // run for it.
        database.execSQL(NotificationDbConstants.History.Notification.getCreateString());
        database.execSQL(NotificationDbConstants.History.InstalledApp.getCreateString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        NSLog.i(TAG, "onUpgrade", "old: " + oldVersion + ", new: " + newVersion);
        // Keys on the target version only, for example old 1 and new 2. That path adds the
        // installed-app table to an existing database and fills it from preferences.
        if (newVersion == 2) {
            database.execSQL(NotificationDbConstants.History.InstalledApp.getCreateString());
            migrationInstalledAppsPreferenceToDb(database);
        }
    }

    /**
     * Copies installed-app entries from preferences into the table. With a null or empty list
     * nothing is inserted and the preference file is left in place.
     */
    private void migrationInstalledAppsPreferenceToDb(SQLiteDatabase database) {
        ArrayList<NotificationHistory> installedApps = NotificationAppListUtil.getInstalledAppsOnPreference(this.context);
        if (installedApps != null && installedApps.size() > 0) {
            // Groups all inserts into a single commit rather than one write per row.
            database.beginTransaction();
            for (NotificationHistory next : installedApps) {
                database.insert("InstalledAppHistory", null, NotificationDbUtil.convertInstalledAppToContentValues(next));
            }
            database.setTransactionSuccessful();
            database.endTransaction();
            // The preference file is deleted only after the transaction has been marked successful
            // and ended, so its entries are already in the table.
            File file = new File(PathUtil.getPreferenceFolderPath(this.context) + File.separator + "recent_installed_app.xml");
            if (file.exists()) {
                boolean delete = file.delete();
                NSLog.d(TAG, "migrationInstalledAppsPreferenceToDb", "Preference file remove " + (delete ? "success" : "fail"));
            }
        }
    }

    /**
     * Stores one notification, then trims that user's and package's rows and removes rows past the
     * 3-day window across the whole table.
     */
    public void insertNotificationHistoryData(NotificationHistory notification) {
        // Ignored packages return before the database is opened, so no row is stored and no change
        // broadcast is sent.
        if (NotificationDbUtil.checkIgnoreCase(notification.getPackageName())) {
            NSLog.v(TAG, "insertNotificationHistoryData", notification.getPackageName() + " is ignore package.");
            return;
        }
        NSLog.v(TAG, "insertNotificationHistoryData", "packageName: " + notification.getPackageName());
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            writableDatabase.insert("NotificationHistory", null, NotificationDbUtil.convertNotificationHistoryToContentValues(notification));
            // Pruning runs after the insert, so the new row counts toward the per-package limit.
            // The age cutoff is taken from the current clock.
            deleteOver1000Data(writableDatabase, notification.getUserId(), notification.getPackageName());
            deleteLastDays(writableDatabase, "NotificationHistory", 3);
        } catch (Exception e) {
            NSLog.e(TAG, "insertNotificationHistoryData", "error: " + e.getMessage());
            e.printStackTrace();
        } finally {
            releaseLock(writableDatabase);
            // Sits in finally, so listeners are notified even when the insert or the pruning
            // threw.
            BroadcastUtil.notifyHistoryChanged(this.context);
        }
    }

    /**
     * Runs the per-user, per-package delete query through rawQuery. The resulting count is only
     * logged.
     */
    private void deleteOver1000Data(SQLiteDatabase database, int userId, String packageName) {
        String deleteOver1000DataQuery = NotificationDbConstants.History.Notification.getDeleteOver1000DataQuery(userId, packageName);
        NSLog.v(TAG, "deleteOver1000Data", "query: " + deleteOver1000DataQuery);
        // getCount() forces the lazily prepared statement to run
        Cursor rawQuery = database.rawQuery(deleteOver1000DataQuery, null);
        if (rawQuery != null && rawQuery.getCount() > 0) {
            NSLog.v(TAG, "deleteOver1000Data", "result: " + rawQuery.getCount());
        }
    }

    /**
     * Returns every notification row as mapped by convertNotificationHistory. The list is empty
     * rather than null when there are no rows or the query fails.
     */
    public ArrayList<NotificationHistory> getNotificationHistoryAllData() {
        ArrayList<NotificationHistory> histories = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        try (Cursor rawQuery = readableDatabase.rawQuery(NotificationDbConstants.History.Notification.getAllNotificationQuery(), null)) {
            // The guard skips the do-while on an empty cursor. Without it, the loop body would try
            // to read a row that does not exist.
            if (rawQuery != null && rawQuery.getCount() > 0 && rawQuery.moveToFirst()) {
                do {
                    histories.add(NotificationDbUtil.convertNotificationHistory(rawQuery));
                } while (rawQuery.moveToNext());
            }
            NSLog.v(TAG, "getNotificationHistoryAllData", "returning list of size: " + histories.size());
        } catch (Exception e) {
            NSLog.e(TAG, "getNotificationHistoryAllData", e.getMessage());
            e.printStackTrace();
        } finally {
            releaseLock(readableDatabase);
        }
        return histories;
    }

    /**
     * Rows from the sort-by-apps query are mapped with convertNotificationHistoryMaxTimestamp
     * rather than convertNotificationHistory, so the two queries' column layouts must stay matched
     * to their converters.
     */
    public ArrayList<NotificationHistory> getNotificationHistoryAllDataSortByApps() {
        ArrayList<NotificationHistory> histories = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        try (Cursor rawQuery = readableDatabase.rawQuery(NotificationDbConstants.History.Notification.getAllNotificationSortByApps(), null)) {
            if (rawQuery != null && rawQuery.getCount() > 0 && rawQuery.moveToFirst()) {
                do {
                    histories.add(NotificationDbUtil.convertNotificationHistoryMaxTimestamp(rawQuery));
                } while (rawQuery.moveToNext());
            }
            NSLog.i(TAG, "getNotificationHistoryAllDataSortByApps", "returning list of size: " + histories.size());
        } catch (Exception e) {
            NSLog.e(TAG, "getNotificationHistoryAllDataSortByApps", e.getMessage());
            e.printStackTrace();
        } finally {
            releaseLock(readableDatabase);
        }
        return histories;
    }

    /**
     * Same read-and-map loop as the other readers, limited to rows for the given user and package.
     */
    public ArrayList<NotificationHistory> getNotificationHistoryByPackage(int userId, String packageName) {
        ArrayList<NotificationHistory> histories = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        try (Cursor rawQuery = readableDatabase.rawQuery(NotificationDbConstants.History.Notification.getNotificationHistoryByPackage(userId, packageName), null)) {
            if (rawQuery != null && rawQuery.getCount() > 0 && rawQuery.moveToFirst()) {
                do {
                    histories.add(NotificationDbUtil.convertNotificationHistory(rawQuery));
                } while (rawQuery.moveToNext());
            }
            NSLog.i(TAG, "getNotificationHistoryByPackage", packageName + ", returning list of size: " + histories.size());
        } catch (Exception e) {
            NSLog.e(TAG, "getNotificationHistoryByPackage", e.getMessage());
            e.printStackTrace();
        } finally {
            releaseLock(readableDatabase);
        }
        return histories;
    }

    /**
     * Unlike the other list readers, this logs nothing on success. An error still yields an empty
     * list.
     */
    public ArrayList<NotificationHistory> getRecentNotificationAppList() {
        ArrayList<NotificationHistory> histories = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        try (Cursor rawQuery = readableDatabase.rawQuery(NotificationDbConstants.History.Notification.getRecentNotificationAppList(), null)) {
            if (rawQuery != null && rawQuery.getCount() > 0 && rawQuery.moveToFirst()) {
                do {
                    histories.add(NotificationDbUtil.convertNotificationHistory(rawQuery));
                } while (rawQuery.moveToNext());
            }
        } catch (Exception e) {
            NSLog.e(TAG, "getRecentNotificationAppList", e.getMessage());
            e.printStackTrace();
        } finally {
            releaseLock(readableDatabase);
        }
        return histories;
    }

    /**
     * Each row is mapped to a per-package count by convertReceivedNotificationCountByPackage; the
     * counting itself is done by the query.
     */
    public ArrayList<ReceivedNotificationCountByPackage> getReceivedNotificationCountByPackage() {
        ArrayList<ReceivedNotificationCountByPackage> counts = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        try (Cursor rawQuery = readableDatabase.rawQuery(NotificationDbConstants.History.Notification.getReceivedNotificationCountByPackage(), null)) {
            if (rawQuery != null && rawQuery.getCount() > 0 && rawQuery.moveToFirst()) {
                do {
                    counts.add(NotificationDbUtil.convertReceivedNotificationCountByPackage(rawQuery));
                } while (rawQuery.moveToNext());
            }
        } catch (Exception e) {
            NSLog.e(TAG, "getReceivedNotificationCountByPackage", e.getMessage());
            e.printStackTrace();
        } finally {
            releaseLock(readableDatabase);
        }
        return counts;
    }

    /**
     * Returns the first row of the last-notification query for this user and package. Returns null
     * when there is no row or the query throws.
     */
    private NotificationHistory getLastNotification(int userId, String packageName) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        try (Cursor rawQuery = readableDatabase.rawQuery(NotificationDbConstants.History.Notification.getLastNotificationQuery(userId, packageName), null)) {
            if (rawQuery != null && rawQuery.getCount() > 0 && rawQuery.moveToFirst()) {
                // Returning from inside try still closes the cursor and runs the finally block, so
                // the database is closed before the value reaches the caller.
                return NotificationDbUtil.convertNotificationHistory(rawQuery);
            }
        } catch (Exception e) {
            NSLog.e(TAG, "getLastNotification", e.getMessage());
            e.printStackTrace();
        } finally {
            releaseLock(readableDatabase);
        }
        return null;
    }

    /**
     * Reports whether timeStamp lies within 1000 ms of the stored last notification, in either
     * direction. For example, with a stored value of 5000, an input of 5800 gives 800, which is
     * true. An input of 6000 gives exactly 1000, which is false because the test is strict. With
     * no stored notification the result is false.
     */
    public boolean checkInTimeNotification(int userId, String packageName, long timeStamp) {
        boolean inTime = false;
        NotificationHistory notification = getLastNotification(userId, packageName);
        if (notification != null) {
            long abs = Math.abs(timeStamp - notification.getTimestamp());
            NSLog.v(TAG, "checkInTimeNotification", "diffTime from previous message: " + abs);
            if (abs < 1000) {
                inTime = true;
            }
        }
        return inTime;
    }

    /**
     * Inserts an installed-app row and then removes installed-app rows past a 7-day window. The
     * broadcast in finally fires whether or not the insert succeeded.
     */
    public void insertInstalledAppHistoryData(NotificationHistory installedApp) {
        NSLog.v(TAG, "insertInstalledAppHistoryData", "packageName: " + installedApp.getPackageName());
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            writableDatabase.insert("InstalledAppHistory", null, NotificationDbUtil.convertInstalledAppToContentValues(installedApp));
            deleteLastDays(writableDatabase, "InstalledAppHistory", 7);
        } catch (Exception e) {
            NSLog.e(TAG, "insertInstalledAppHistoryData", "error: " + e.getMessage());
            e.printStackTrace();
        } finally {
            releaseLock(writableDatabase);
            BroadcastUtil.notifyHistoryChanged(this.context);
        }
    }

    /**
     * The delete runs through rawQuery on the writable handle. Calling getCount on the cursor
     * makes the statement execute, and try-with-resources closes the cursor.
     */
    public void removeInstalledAppHistoryData(int userId, String packageName) {
        NSLog.v(TAG, "removeInstalledAppHistoryData", "packageName: " + packageName);
        SQLiteDatabase writableDatabase = getWritableDatabase();
        String deletePackage = NotificationDbConstants.History.InstalledApp.getDeletePackage(userId, packageName);
        try (Cursor rawQuery = writableDatabase.rawQuery(deletePackage, null)) {
            if (rawQuery != null && rawQuery.getCount() > 0) {
                NSLog.v(TAG, "removeInstalledAppHistoryData", "result: " + rawQuery.getCount());
            }
        } catch (Exception e) {
            NSLog.e(TAG, "removeInstalledAppHistoryData", "error: " + e.getMessage());
            e.printStackTrace();
        } finally {
            releaseLock(writableDatabase);
            BroadcastUtil.notifyHistoryChanged(this.context);
        }
    }

    /**
     * Builds the age-based delete for the given table from the current time and the day count.
     * Notifications pass 3 days and installed apps pass 7.
     */
    private void deleteLastDays(SQLiteDatabase database, String tableName, int days) {
        String deleteLastDaysQuery = NotificationDbConstants.History.getDeleteLastDaysQuery(tableName, System.currentTimeMillis(), days);
        NSLog.v(TAG, "deleteLastDays", "query: " + deleteLastDaysQuery);
        // getCount() forces the lazily prepared statement to run
        Cursor rawQuery = database.rawQuery(deleteLastDaysQuery, null);
        if (rawQuery != null && rawQuery.getCount() > 0) {
            NSLog.v(TAG, "deleteLastDays", "result: " + rawQuery.getCount());
        }
    }

    /**
     * Returns every installed-app row via convertInstalledApp. The list is empty on no rows or on
     * error, and the database is closed afterwards.
     */
    public ArrayList<NotificationHistory> getInstalledAppAllData() {
        ArrayList<NotificationHistory> installedApps = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        try (Cursor rawQuery = readableDatabase.rawQuery(NotificationDbConstants.History.InstalledApp.getAllHistoryQuery(), null)) {
            if (rawQuery != null && rawQuery.getCount() > 0 && rawQuery.moveToFirst()) {
                do {
                    installedApps.add(NotificationDbUtil.convertInstalledApp(rawQuery));
                } while (rawQuery.moveToNext());
            }
            NSLog.v(TAG, "getInstalledAppAllData", "returning list of size: " + installedApps.size());
        } catch (Exception e) {
            NSLog.e(TAG, "getInstalledAppAllData", e.getMessage());
            e.printStackTrace();
        } finally {
            releaseLock(readableDatabase);
        }
        return installedApps;
    }
}
