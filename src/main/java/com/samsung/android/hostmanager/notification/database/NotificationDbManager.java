/*
 * Manages one SQLite database per device, held in the file "<deviceId>_notiAppData.db". Its table
 * NotificationAppEntry stores notification app rows. Helpers are cached per device id in a static
 * map. Every public operation opens the database, runs its insert, replace, update, delete or
 * query, and closes the database in finally. Errors are logged and not rethrown, so writes fail
 * silently and reads return an empty list. Lists are chosen by notiType. Single-app updates and
 * deletes match on package and userId. Migration from XML is passed to an XmlToDbMigrator built
 * for the same device.
 */
package com.samsung.android.hostmanager.notification.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.define.NSConstants;
import com.samsung.android.hostmanager.notification.define.NotificationDbConstants;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationDbManager extends SQLiteOpenHelper {
    private static final String TAG = "NotificationDbManager";
    private Context mContext;
    private XmlToDbMigrator mXmlMigrator;

    /**
     * A maxByte equal to Integer.MAX_VALUE is the only case in which insert and replace also store
     * gearIconFileName.
     */
    private static final int MAX_BYTE = Integer.MAX_VALUE;
    /**
     * Maps a device id to its helper. Entries are never removed, so each helper lasts as long as
     * the process.
     */
    private static HashMap<String, NotificationDbManager> mInstanceTable = new HashMap<String, NotificationDbManager>();


    /**
     * The first call for a device builds its helper and stores it in mInstanceTable; later calls
     * return the cached one.
     */
    public static NotificationDbManager getInstance(Context context, String deviceId,String nmgrPath) {
        // Looks up without a lock first, then looks again under the class lock before creating, so
        // two threads do not both build a helper for the same device.
        NotificationDbManager instance = mInstanceTable.get(deviceId);
        if (instance == null) {
            synchronized (NotificationDbManager.class) {
                instance = mInstanceTable.get(deviceId);
                if (instance == null) {
                    // The helper is built with the context returned by
                    // FileEncryptionUtils.getEncryptionContext, not the caller's context.
                    instance = new NotificationDbManager(FileEncryptionUtils.getEncryptionContext(context), deviceId,nmgrPath);
                    mInstanceTable.put(deviceId, instance);
                }
            }
        }
        return instance;
    }

    private NotificationDbManager(Context context, String deviceId,String nmgrPath) {
        // Schema version 1 with an empty onUpgrade: the table stays as onCreate made it.
        super(context, deviceId + "_notiAppData.db", null, 1);
        mContext = context;
        mXmlMigrator = new XmlToDbMigrator(mContext, deviceId,nmgrPath);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        NSLog.i(TAG, "onCreate", "version: 1");
        NSLog.v(TAG, "onCreate", "query: " + NotificationDbConstants.NotificationAppData.getCreateString());
        // onCreate runs only when the database file is first created, so default rows are added
        // once, and only when Utils.isSamsungDevice is true.
        db.execSQL(NotificationDbConstants.NotificationAppData.getCreateString());

        if(Utils.isSamsungDevice()) {
            insertDefaultApps(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    private void releaseLock(SQLiteDatabase db) {
        // Closes the database after each operation, so the next call opens it again.
        if (db != null) {
            db.close();
        }
    }

    private void insertDefaultApps(SQLiteDatabase db) {
        try {
            NSLog.d(TAG, "default insert:: " + NotificationDbConstants.NotificationAppData.getDefaultInsertForSamsungDevice(mContext));
            // A failed default insert is logged and ignored, so the table created before it is
            // kept.
            db.execSQL(NotificationDbConstants.NotificationAppData.getDefaultInsertForSamsungDevice(mContext));
        } catch (Exception e) {
            NSLog.e(TAG, "insertDefaultApps", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds one row from the app. lastUpdateTime is left out when null, so the column keeps its
     * default.
     */
    private void insertAppUtil(int type, NotificationApp app, SQLiteDatabase db) {
        if (db != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("notiType", type);
                values.put("package", app.getPackageName());
                values.put("userId", app.getUserId());
                values.put("entryName", app.getLabel());
                values.put("appId", app.getAppId());
                int maxByteValue = app.getMaxByte();
                values.put("marked", app.getMarkDB());
                values.put("maxByte", maxByteValue);
                // For example, maxByte 2147483647 stores the icon file name, while maxByte 1024
                // leaves gearIconFileName out.
                if(maxByteValue == MAX_BYTE) {
                    values.put("gearIconFileName", app.getGearIconImageFileName());
                }
                if(app.getLastUpdateTime() != null) {
                    values.put("lastUpdateTime", app.getLastUpdateTime());
                }

                // SQLiteDatabase.insert returns -1 on a constraint conflict instead of throwing,
                // so a duplicate row is skipped without a log entry.
                db.insert("NotificationAppEntry", null, values);
            } catch(Exception e) {
                NSLog.e(TAG, "insertAppUtil", "error: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts every map value through one open connection, with no transaction. A failing row is
     * caught inside insertAppUtil, so the rows after it are still tried.
     */
    void insertAppList(int type, HashMap<NotificationApp.Key, NotificationApp> appMap) {
        NSLog.d(TAG, "InsertAppList", "called for type: " + type + ", map size: " + appMap.size());

        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();

            if (db != null) {
                for (NotificationApp app : appMap.values()) {
                    insertAppUtil(type, app, db);
                }
            }
        } catch(Exception e) {
            NSLog.e(TAG, "insertAppList", "error: " + e.getMessage());
            e.printStackTrace();
        } finally {
            releaseLock(db);
        }

    }

    /**
     * Same columns and rules as insertAppUtil, but uses replace.
     */
    private void replaceAppUtil(int type, NotificationApp app, SQLiteDatabase db) {
        if (db != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("notiType", type);
                values.put("package", app.getPackageName());
                values.put("userId", app.getUserId());
                values.put("entryName", app.getLabel());
                values.put("appId", app.getAppId());
                int maxByteValue = app.getMaxByte();
                values.put("marked", app.getMarkDB());
                values.put("maxByte", maxByteValue);
                if(maxByteValue == MAX_BYTE) {
                    values.put("gearIconFileName", app.getGearIconImageFileName());
                }
                if(app.getLastUpdateTime() != null) {
                    values.put("lastUpdateTime", app.getLastUpdateTime());
                }

                // On a constraint conflict, replace removes the existing row and inserts this one
                // instead of skipping it.
                db.replace("NotificationAppEntry", null, values);
            } catch(Exception e) {
                NSLog.e(TAG, "replaceAppUtil", "error : " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public void replaceApp(int type, NotificationApp app) {
        NSLog.d(TAG, "replaceApp", "type: " + type + ", " + app.toString());

        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();

            if (db != null) {
                replaceAppUtil(type, app, db);
            }
        } catch(Exception e) {
            NSLog.e(TAG, "replaceApp", "error : " + e.getMessage());
            e.printStackTrace();
        } finally {
            releaseLock(db);
        }
    }

    /**
     * Unlike the name suggests, rows of this type that are not in the map are left in place. Only
     * the given apps are written.
     */
    public void replaceAllAppList(int type, HashMap<NotificationApp.Key, NotificationApp> appMap) {
        NSLog.d(TAG, "replaceAllAppList", "type: " + type + ", size: " + appMap.size());

        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();

            if (db != null) {
                for (NotificationApp app : appMap.values()) {
                    NSLog.i(TAG, "replaceAllAppList", app.toString());
                    replaceAppUtil(type, app, db);
                }
            }
        } catch(Exception e) {
            NSLog.e(TAG, "replaceAllAppList", "error : " + e.getMessage());
            e.printStackTrace();
        } finally {
            releaseLock(db);
        }
    }

    public void updateAppMark(NotificationApp app) {
        if (app != null) {
            NSLog.d(TAG, "updateAppMark", app.toString());

            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();

                if (db != null) {
                    ContentValues values = new ContentValues();
                    values.put("marked", app.getMarkDB());
                    // Unlike insert, a null lastUpdateTime is written here and sets the column to
                    // NULL.
                    values.put("lastUpdateTime", app.getLastUpdateTime());

                    // Matches the package and user in every notiType, so all of that app's rows
                    // get the new mark.
                    String selection = "package=? AND userId=?";
                    String[] selectionArgs = { app.getPackageName(), String.valueOf(app.getUserId()) };

                    int count = db.update(
                            "NotificationAppEntry",
                            values,
                            selection,
                            selectionArgs);

                    NSLog.d(TAG, "updateAppMark", "update lows: " + count);
                }
            } catch(Exception e) {
                NSLog.e(TAG, "updateAppMark", "error: " + e.getMessage());
                e.printStackTrace();
            } finally {
                releaseLock(db);
            }
        }
    }

    public void updateMarkForAll(int mark, String lastUpdatedTime) {
        NSLog.d(TAG, "updateMarkForAll", "mark: " + mark + ", lastUpdatedTime: " + lastUpdatedTime);

        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();

            if (db != null) {
                ContentValues values = new ContentValues();
                values.put("marked", mark);
                values.put("lastUpdateTime", lastUpdatedTime);

                // only rows holding the opposite mark are changed
                String selection = "marked=?";
                // mark 1 changes only rows marked 0. Any other mark, such as 0 or 2, changes only
                // rows marked 1, so rows already holding the mark keep their lastUpdateTime.
                String[] selectionArgs = { String.valueOf(mark == 1 ? 0 : 1) };

                int count = db.update(
                        "NotificationAppEntry",
                        values,
                        selection,
                        selectionArgs);

                NSLog.d(TAG, "updateMarkForAll", "update count: " + count);
            }
        } catch(Exception e) {
            // Only the message is logged here; there is no stack trace.
            NSLog.e(TAG, "updateMarkForAll", "error : " + e.getMessage());
        } finally {
            releaseLock(db);
        }
    }

    /**
     * Reads the cursor's current row. If a read fails after the object is created, the object
     * comes back partly filled rather than null.
     */
    private NotificationApp createNotificationApp(Cursor cursor, int type) {
        NotificationApp app = null;
        try {
            app = new NotificationApp();
            String packageItem = cursor.getString(cursor.getColumnIndex("package"));
            app.setPackageName(packageItem);

            int userId = cursor.getInt(cursor.getColumnIndex("userId"));
            app.setUserId(userId);

            String label = cursor.getString(cursor.getColumnIndex("entryName"));
            app.setLabel(label);

            int appId = cursor.getInt(cursor.getColumnIndex("appId"));
            app.setAppId(appId);
            // The app type comes from the argument, not from a column.
            app.setAppType(type);

            int maxByteValue = cursor.getInt(cursor.getColumnIndex("maxByte"));
            app.setMaxByte(maxByteValue);

            int mark = cursor.getInt(cursor.getColumnIndex("marked"));
            app.setMarkDB(mark);

            String gearIcon = cursor.getString(cursor.getColumnIndex("gearIconFileName"));
            app.setGearIconImageFileName(gearIcon);

            String lastUpdateTime = cursor.getString(cursor.getColumnIndex("lastUpdateTime"));
            app.setLastUpdateTimeDb(lastUpdateTime);
        } catch(Exception e) {
            NSLog.e(TAG, "error : " + e.getMessage());
            e.printStackTrace();
        }
        return app;
    }

    public ArrayList<NotificationApp> getAppListByType(int type) {
        NSLog.i(TAG, "getAppListByType", "called for type: " + type);
        ArrayList<NotificationApp> appList = new ArrayList<NotificationApp>();

        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();

            if (db != null) {
                Cursor cursor = db.query(
                        "NotificationAppEntry",
                        null,
                        "notiType=?",
                        new String[] { String.valueOf(type) },
                        null,
                        null,
                        null,
                        null
                );

                if (cursor != null) {
                    // An empty result skips the loop, and the method returns an empty list.
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        NotificationApp app = null;
                        do {
                            app = createNotificationApp(cursor, type);
                            if (app != null) {
                                appList.add(app);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }

                NSLog.i(TAG, "getAppListByType", "returning list of size: " + appList.size());
            }
        } catch(Exception e) {
            NSLog.e(TAG, "getAppListByType", e.getMessage());
            e.printStackTrace();
        } finally {
            // The cursor is closed once the rows are read.
            releaseLock(db);
        }

        // Never null: when there are no rows or an error occurs, the list is empty or holds only
        // the rows read so far.
        return appList;
    }

    public void deleteApp(NotificationApp app) {
        if (app != null) {
            NSLog.d(TAG, "deleteApp", app.toString());

            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();

                if (db != null) {
                    String selection = "package=? AND userId=?";
                    String[] selectionArgs = { app.getPackageName(), String.valueOf(app.getUserId()) };

                    // Deletes the package's rows for that user in every notiType.
                    int count = db.delete("NotificationAppEntry", selection, selectionArgs);

                    NSLog.d(TAG, "deleteApp", "delete count: " + count);
                }
            } catch(Exception e) {
                NSLog.e(TAG, "deleteApp", "error : " + e.getMessage());
                e.printStackTrace();
            } finally {
                releaseLock(db);
            }
        } else {
            // A null app is only logged; nothing is deleted.
            NSLog.e(TAG, "deleteApp", "app is null");
        }
    }

    public void deleteAppListByType(int type) {
        NSLog.d(TAG, "deleteAppListByType", "type: " + NSConstants.getTypeString(type));

        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();

            if (db != null) {
                String selection = "notiType=?";
                String[] selectionArgs = { String.valueOf(type) };

                int count = db.delete(
                        "NotificationAppEntry",
                        selection,
                        selectionArgs);

                NSLog.d(TAG, "deleteAppListByType", "delete count: " + count);
            }
        } catch(Exception e) {
            NSLog.e(TAG, "deleteAppListByType", "error : " + e.getMessage());
            e.printStackTrace();
        } finally {
            releaseLock(db);
        }
    }

    public void migrateXmlToDb() {
        NSLog.i(TAG, "migrateXmlToDb", ">>> Enter <<<");

        // Passes this helper so the migrator can write its rows through these methods.
        mXmlMigrator.migrateXmlToDB(this);
    }

    public void migrateNotificationSettings() {
        NSLog.i(TAG, "migrateNotificationSettings", ">>> Enter <<<");

        mXmlMigrator.migrateNotificationSettings();
    }

    public boolean isNeedMigration() {
        // Returns false when there is no migrator; otherwise the migrator decides.
        if (mXmlMigrator != null) {
            return mXmlMigrator.isNeededMigration();
        }
        return false;
    }

}
