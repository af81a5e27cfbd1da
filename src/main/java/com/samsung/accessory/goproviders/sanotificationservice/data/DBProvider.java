/*
 * Keeps the notification service's data in two stores: a shared in-memory store (DBMemory) and a
 * SQLite database with a notification-status table, an app-data table and an image-cache table.
 * Many notification lookups try or combine the in-memory store before SQLite, and notifications
 * with source 5 are kept only in memory. Every SQLite access goes through one static fair
 * semaphore: getWritableLock or getReadableLock takes the permit and opens the database, and
 * releaseLock closes it and gives the permit back, always in a finally block. SQLite notifications
 * are keyed by a sequence number stored in ns_id, derived from the row id and folded into a 2^18
 * range.
 */
package com.samsung.accessory.goproviders.sanotificationservice.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.samsung.accessory.goproviders.sanotificationservice.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.define.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.others.AppData;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.util.ConvertUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.aidl.NotificationApp;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The semaphore and mDBMemory are static and shared by every instance; only incrementalId belongs
 * to one instance.
 */
public class DBProvider extends SQLiteOpenHelper {

    private static final String TAG = "DBProvider";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops and rebuilds all
     * three tables, so stored data is lost.
     */
    private static final int DATABASE_VERSION = 8;
    private static final String DATABASE_NAME_LEGACY = "notificationManager";
    /**
     * Evaluates to "notificationManager.db"; the constructor opens whatever name the caller
     * passes, so getDBName only reports this constant.
     */
    private static final String DATABASE_NAME = DATABASE_NAME_LEGACY + ".db";
    /**
     * 1000 ms × 60 × 60 × 24 × 7 = 604,800,000 ms, seven days; the product is computed in int and
     * fits below 2,147,483,647 before widening to long.
     */
    private static final long EXPIRY_TIME = 1000 * 60 * 60 * 24 * 7;
    /**
     * 1 << 18 = 262,144; addNotification folds larger row ids into this range to get the sequence
     * number.
     */
    private static final int B3_SEQUENCE_NUMBER_RANGE = 1 << 18;

    /**
     * One permit with fair ordering: at most one SQLite operation runs at a time across all
     * instances, and waiting threads get it in arrival order. It is not reentrant, so a method
     * holding the permit must not call another method that acquires it.
     */
    private static final Semaphore providerDbLock = new Semaphore(1, true);
    /**
     * Guards only the one-time creation of the shared mDBMemory in the constructor.
     */
    private static final Object lock = new Object();
    /**
     * Set to null by closeMemoryDbLock; the constructor is the only place that creates it again.
     */
    private static DBMemory mDBMemory;
    /**
     * Last sequence number produced by addNotification and its starting default; isImageCached,
     * addImageToCache and deleteCachedImageByIncrementalID take a parameter of the same name that
     * hides this field.
     */
    private int incrementalId = 0;

    public static String getDBName() {
        NSLog.e(TAG, "getDBName - GearG");
        return DATABASE_NAME;
    }

    public DBProvider(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
        // Synchronising on the static lock stops two constructors running at once from each
        // building a DBMemory; the first wins, and later instances reuse it even when given
        // another Context.
        synchronized (lock) {
            if (mDBMemory == null) {
                mDBMemory = new DBMemory(FileEncryptionUtils.getEncryptionContext(context));
            }
        }
    }

    /**
     * A non-null result means the caller now holds the permit and must pass this database to
     * releaseLock exactly once. A null result means no permit is held: either the wait was
     * interrupted and nothing was taken, or opening failed and the permit was handed back below.
     */
    SQLiteDatabase getWritableLock() {
        SQLiteDatabase writableDatabase = null;
        try {
            providerDbLock.acquire();
        } catch (InterruptedException e) {
            NSLog.e(TAG, "Error in locking in getWritableLock : " + e.getMessage());
            return null;
        }
        try {
            writableDatabase = getWritableDatabase();
        } catch (Exception e) {
            NSLog.e(TAG, "Error in opening db in getWritableLock : " + e.getMessage());
            // Released here because the caller only sees null and will not call releaseLock.
            providerDbLock.release();
        }
        return writableDatabase;
    }

    /**
     * Same contract as getWritableLock, but the database is opened through getReadableDatabase.
     */
    SQLiteDatabase getReadableLock() {
        SQLiteDatabase readableDatabase = null;
        try {
            providerDbLock.acquire();
        } catch (InterruptedException e) {
            NSLog.e(TAG, "Error in locking in getReadableLock" + e.getMessage());
            return null;
        }
        try {
            readableDatabase = getReadableDatabase();
        } catch (Exception e) {
            NSLog.e(TAG, "Error in opening db in getReadableLock" + e.getMessage());
            providerDbLock.release();
        }
        return readableDatabase;
    }

    public void printRecords(PrintWriter pw) {
        // Checked for null because closeMemoryDbLock may already have cleared the shared store.
        if (mDBMemory != null) {
            NSLog.e(TAG, "printRecords");
            mDBMemory.printRecords(pw);
        }
    }

    /**
     * Closes the database as well as releasing the permit, so each locked operation reopens it.
     * Only a database returned by the lock methods may be passed, and only once: Semaphore.release
     * on an extra call would add a second permit and let two operations run together.
     */
    void releaseLock(SQLiteDatabase db) {
        db.close();
        providerDbLock.release();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        NSLog.FUNC_START(TAG, "onCreate");
        db.execSQL(DBTables.TABLE_NOTIFICATION.getCreateString());
        db.execSQL(DBTables.TABLE_APPDATA.getCreateString());
        db.execSQL(DBTables.TABLE_IMAGE_CACHE.getCreateString());
        NSLog.FUNC_END(TAG, "onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drops below ignore oldVersion and newVersion, so every upgrade discards all
        // notification rows, app data and cached images before onCreate rebuilds empty tables.
        NSLog.FUNC_START(TAG, "onUpgrade " + oldVersion + " -> " + newVersion);

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS SANotificationServiceNotificationStatusDBProvider");
        db.execSQL("DROP TABLE IF EXISTS NotificationAppDataDBProvider");
        db.execSQL("DROP TABLE IF EXISTS NotificationImageCacheDBProvider");
        // Create tables again
        onCreate(db);
    }

    /**
     * Source 5 goes only to the memory store, which supplies the sequence number. Any other source
     * is written to SQLite: rows with the same window id are deleted, the new row is inserted with
     * ns_id 0, and ns_id is then rewritten with the sequence number derived from the row id.
     * Returns that number, or -1 when the database cannot be opened. If the insert step throws,
     * seq still holds the earlier incrementalId and that value is returned.
     */
    public int addNotification(NotificationUnit notification) {
        int seq = incrementalId;
        if (notification.getSource() == 5) {
            incrementalId = seq = mDBMemory.addNotification(notification);
        } else {
            // Delete the notification which has same WindowID
            deleteNotificationByWindowId(notification.getWindowID());

            // The window-id delete runs before this lock is taken because it takes and releases
            // the same one-permit semaphore; calling it while holding the permit would block
            // forever. The delete and the insert are separate locked steps, so another thread's
            // operation can run between them.
            SQLiteDatabase db = getWritableLock();
            if (db == null) {
                NSLog.e(TAG, "Error getting DB in addNotification");
                return -1;
            }

            try {
                ContentValues values = new ContentValues();

                values.put("applicationPackage", notification.getPackage());
                values.put("notification_id", notification.getNotificationID());

                // Stored as decimal text; createNotificationUnit and getNotificationsByPackageName
                // convert it back with Long.parseLong.
                values.put("time", Long.toString(notification.getTime()));
                values.put("line1", notification.getLine1());
                values.put("line2", notification.getLine2());
                values.put("thumbnailUrl", "");
                values.put("tag", notification.getTag());
                values.put("urgentFlag", notification.getUrgentStatus());

                values.put("source", notification.getSource());
                values.put("ns_id", 0); // Set 0 as default value since ns_id is not set yet
                values.put("window_id", notification.getWindowID());
                values.put("color", notification.getColor());

                String jsonStr = notification.getJsonString();
                // A null or empty string leaves bundleBlob and rich_uuid unset for this row.
                if (jsonStr == null || jsonStr.isEmpty()) {
                    NSLog.d(TAG, "Can't add extra bundles");
                } else {
                    // Parsed only to read "uuid". Text that is not valid JSON throws here, the
                    // catch skips the insert, and the earlier incrementalId is returned. rich_uuid
                    // is the column getDBIDByUUIDAndPackage searches.
                    final JSONObject json = new JSONObject(jsonStr);
                    values.put("bundleBlob", jsonStr);
                    if (json.has("uuid")) {
                        values.put("rich_uuid", json.getString("uuid"));
                    }
                }

                values.put("status", 0);

                // insert returns the new row id, or -1 on failure without throwing; in that case
                // seq becomes -1 and the update below matches no row.
                long id = db.insert("SANotificationServiceNotificationStatusDBProvider", null, values);

                // Wrap the row id into the sequence number range
                seq = id > B3_SEQUENCE_NUMBER_RANGE ? (int) (id % B3_SEQUENCE_NUMBER_RANGE) : (int) id;
                // Example: row id 262,150 is greater than 262,144, so seq = 262,150 % 262,144 = 6.
                // Row id 262,144 is not strictly greater and stays 262,144, and smaller ids pass
                // through unchanged.
                incrementalId = seq;

                // update row
                ContentValues updateValues = new ContentValues();
                // ns_id, not the row id, is the key used by every lookup, status update and delete
                // by sequence number.
                updateValues.put("ns_id", seq);
                // updating row
                db.update("SANotificationServiceNotificationStatusDBProvider", updateValues, "id = ?",
                        new String[]{String.valueOf(id)});

            } catch (Exception e) {
                // Any failure after the lock is taken ends here; the finally block still closes
                // the database and releases the permit.
                e.printStackTrace();
                NSLog.e(TAG,  "error : " + e.getMessage());
            } finally {
                releaseLock(db);
            }
        }
        NSLog.d(TAG, "incremental ID:" + seq);
        return seq;
    }

    /**
     * Touches only SQLite, not the memory store. Returns the number of deleted rows, or 0 for a
     * null or empty id or when the database cannot be opened.
     */
    public int deleteNotificationByWindowId(String windowId) {
        int count = 0;
        if (windowId == null || windowId.isEmpty()) {
            NSLog.e(TAG, "deleteNotificationByWindowId() windowId is empty");
            return count;
        }

        // Delete the notification-row which has same WindowID
        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in deleteNotificationByWindowId");
            return count;
        }

        try {
            count = db.delete("SANotificationServiceNotificationStatusDBProvider",
                    "window_id=?", new String[]{windowId});
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock(db);
        }

        NSLog.i(TAG, "deleteNotificationByWindowId windowId =" + windowId + "  - deleteCount : " + count);
        return count;
    }

    // delete notifications whose package is for the application
    public void deleteNotificationbyAppId(int appId) {
        // Resolves the app id through HMinterface to a package name and user id; an unknown id
        // ends the method with nothing deleted.
        NotificationApp notiApp = HMinterface.getInstance().getNotificationAppByAppId(appId);

        if (notiApp == null)
            return;

        // The memory store is always cleared for this package and user, before the user check
        // below.
        mDBMemory.deleteNotificationByPackageName(notiApp.getPackageName(), notiApp.getUserId());

        // For a user id above 0 only memory is cleared. The SQLite delete matches on package name
        // alone, so it runs only for user ids of 0 or below.
        if (notiApp.getUserId() > 0) return;

        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in deleteNotificationbyAppId");
            return;
        }
        try {
            // deleting row
            db.delete("SANotificationServiceNotificationStatusDBProvider", "applicationPackage=?",
                    new String[]{notiApp.getPackageName()});
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock(db);
        }
    }

    /**
     * Adds one row to the app-data table; a failed insert is only logged, and the caller gets no
     * result.
     */
    public void addAppDataInfo(String appId, String packageName, String pathToThumbnail, int protocolVersion, String deviceId) {
        SQLiteDatabase db = getWritableLock();

        if (db == null) {
            NSLog.e(TAG, "Error getting DB in addAppDataInfo");
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("app_id", appId);
            values.put("package_name", packageName);
            values.put("thumbnail", pathToThumbnail);
            values.put("proto_version", protocolVersion);
            values.put("device_id", deviceId);

            NSLog.d(TAG, "Inserting Row in TABLE_NOTIFICATION_APPDATA");
            // insert reports a failure by returning -1 rather than throwing; that value is not
            // checked.
            db.insert("NotificationAppDataDBProvider", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            NSLog.d(TAG, "error : " + e.getMessage());
        } finally {
            releaseLock(db);
        }
    }

    /**
     * Reads only the first matching row. Positions 1, 2, 4 and 5 of the projection are app id,
     * package name, protocol version and device id; thumbnail at 3 is not read. A proto_version
     * that is not an integer makes parseInt throw, and null is returned.
     */
    public AppData getAppDataObjectByAppIDAndDevID(String appId, String devId) {
        Cursor cursor = null;
        AppData app = null;

        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getAppDataObjectByAppIDAndDevID");
            return null;
        } else {
            try {
                cursor = db.query("NotificationAppDataDBProvider",
                        new String[]{
                                "id",
                                "app_id",
                                "package_name",
                                "thumbnail",
                                "proto_version",
                                "device_id",
                        },
                        "app_id=? AND device_id=?",
                        new String[]{appId, devId}, null, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    app = new AppData(cursor.getString(1), cursor.getString(2), Integer.parseInt(cursor.getString(4)),
                            cursor.getString(5));
                }
            } catch (Exception e) {
                NSLog.e(TAG, e.getMessage());

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                releaseLock(db);
            }
        }
        return app;
    }

    /**
     * Answers from the memory store only; SQLite rows are not included.
     */
    public List<NotificationUnit> getNotificationByUserId(int userId) {
        return mDBMemory.getNotificationByUserId(userId);
    }

    /**
     * The memory store is tried first and a hit is marked source 5. Otherwise the first SQLite row
     * with this ns_id is built. Returns null when neither store has it or the database cannot be
     * opened.
     */
    public NotificationUnit getNotificationByDBID(int dbId) {
        NotificationUnit notiInfo = mDBMemory.getNotificationByDBID(dbId);
        if (notiInfo != null) {
            notiInfo.setSource(5);
            return notiInfo;
        }

        Cursor cursor = null;
        NotificationUnit notiUnit = null;
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getNotificationByDBID");
            return null;
        }
        try {
            cursor = db.query("SANotificationServiceNotificationStatusDBProvider",
                    null,
                    "ns_id=?", new String[]{String.valueOf(dbId)}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                try {
                    // A row that fails to convert, such as one with non-numeric time text, yields
                    // null instead of ending the query.
                    notiUnit = createNotificationUnit(cursor);
                } catch (Exception e) {
                    NSLog.d(TAG, "DB Error");
                }
            }
        } catch (Exception e) {
            NSLog.d(TAG, "DB error 209" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        return notiUnit;
    }

    /**
     * Reads the integer "versionCode" from the bundle JSON of the SQLite row with this ns_id; the
     * memory store is not consulted. A missing row, a missing key or unreadable JSON all leave 0.
     * The database is opened through the writable lock even though it is only read.
     */
    public int getVersionCode(int postId) {
        int versionCode = 0;
        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in deleteNotificationbySequenceNumber");
            return 0;
        }

        Cursor cursor = null;

        try {
            cursor = db.query("SANotificationServiceNotificationStatusDBProvider", null, "ns_id=?",
                    new String[]{String.valueOf(postId)}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                String jsonStr1 = createNotificationUnit(cursor).getJsonString();
                NSLog.d(TAG, "jsonStr1:---" + jsonStr1);

                final JSONObject json = new JSONObject(jsonStr1);
                versionCode = json.getInt("versionCode");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        NSLog.i(TAG, "version-- " + versionCode);
        return versionCode;
    }

    public List<Integer> getDBIDByNotificationIDAndPackage(int notification_id, String packageName) {
        // The memory store's matches come first and SQLite ns_id values are appended, so one list
        // can hold ids from both stores. If the database cannot be opened, null is returned and
        // the memory matches are dropped.
        List<Integer> itemIDList = mDBMemory.getDBIDByNotificationIDAndPackage(notification_id, packageName);
        Cursor cursor = null;
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getDBIDByNotificationIDAndPackage");
            return null;
        }
        try {
            cursor = db.query("SANotificationServiceNotificationStatusDBProvider",
                    new String[]{
                            "ns_id",
                    },
                    "notification_id=? AND applicationPackage=?",
                    new String[]{String.valueOf(notification_id), packageName}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // do-while after moveToFirst, so the first row is read before advancing.
                do {
                    itemIDList.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        return itemIDList;
    }

    public NotificationUnit getNotificationbyWindowId(String windowId) {
        // A memory hit is returned as is, without changing its source. Otherwise the first SQLite
        // row with this window id is returned, or null.
        NotificationUnit notiUnit = mDBMemory.getNotificationByWindowId(windowId);
        if (notiUnit != null)
            return notiUnit;

        Cursor cursor = null;
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getDBIDByNotificationIDAndPackage");
            return null;
        }
        try {
            cursor = db.query("SANotificationServiceNotificationStatusDBProvider", null,
                    "window_id=?",
                    new String[]{windowId}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                notiUnit = createNotificationUnit(cursor);
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }

        return notiUnit;
    }

    /**
     * Searches SQLite only, on rich_uuid, which addNotification fills from the bundle JSON's
     * "uuid" key. Returns an empty list when nothing matches and null when the database cannot be
     * opened.
     */
    public List<Integer> getDBIDByUUIDAndPackage(String uuid, String packageName) {
        List<Integer> itemIDList = new ArrayList<>();

        Cursor cursor = null;
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getDBIDByUUIDAndPackage");
            return null;
        }
        try {
            cursor = db.query("SANotificationServiceNotificationStatusDBProvider",
                    new String[]{
                            "ns_id",
                    },
                    "rich_uuid=? AND applicationPackage=?",
                    new String[]{uuid, packageName}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    itemIDList.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        return itemIDList;
    }

    public List<NotificationUnit> getNotificationsByPackageName(String packageName, int userId) {
        // The memory matches for this package and user come first. A user id above 0 gets only
        // those, the same split deleteNotificationbyAppId makes. A user id of 0 or below also gets
        // the SQLite rows for the package.
        List<NotificationUnit> notiList = mDBMemory.getNotificationsByPackageName(packageName, userId);
        if (userId > 0) return notiList;

        Cursor cursor = null;
        NotificationUnit notiItem = null;
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getNotificationByDBID");
            return notiList;
        }
        try {
            // The indices below refer to this projection: 12 is ns_id, used as the sequence
            // number; 3 is time text; 9 is status; 10 is source; 11 is bundleBlob. Positions 0 and
            // 6 are fetched but not used.
            cursor = db.query(
                    "SANotificationServiceNotificationStatusDBProvider",
                    new String[]{
                            "id",
                            "notification_id",
                            "applicationPackage",
                            "time",
                            "line1",
                            "line2",
                            "thumbnailUrl",
                            "tag",
                            "urgentFlag",
                            "status",
                            "source",
                            "bundleBlob",
                            "ns_id"
                    },
                    "applicationPackage=?",
                    new String[]{packageName},
                    null,
                    null,
                    null,
                    null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    // Per-row try: a row whose time text is not a number is skipped, and later
                    // rows are still read.
                    try {
                        notiItem = new NotificationUnit(cursor.getInt(12), cursor.getInt(1),
                                cursor.getString(2), Long.parseLong(cursor.getString(3)),
                                cursor.getString(4), cursor.getString(5),
                                cursor.getString(7), cursor.getInt(8), cursor.getInt(10),
                                cursor.getString(11));
                        notiItem.setStatus(cursor.getInt(9));
                        notiList.add(notiItem);
                    } catch (Exception e) {
                        NSLog.d(TAG, "DB Error");
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            NSLog.d(TAG, "DB error 209" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }

        return notiList;
    }

    public int getMaxDbIdByPackageName(String packageName) {
        // Answers from the memory store only.
        return mDBMemory.getMaxDbIdByPackageName(packageName);
    }

    public List<Integer> getDBIDByNotificationIDTagAndPackage(int notification_id, String tag, String packageName) {
        // Works like getDBIDByNotificationIDAndPackage but also matches the tag. A null tag cannot
        // be bound as a selection argument; the exception is caught, and only the memory matches
        // are returned.
        List<Integer> itemIDList = mDBMemory.getDBIDByNotificationIDTagAndPackage(notification_id, tag, packageName);
        Cursor cursor = null;
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getDBIDByNotificationIDTagAndPackage");
            return null;
        }
        try {
            cursor = db.query("SANotificationServiceNotificationStatusDBProvider",
                    new String[]{
                            "ns_id",
                    },
                    "notification_id=? AND tag=? AND applicationPackage=?",
                    new String[]{String.valueOf(notification_id), tag, packageName}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    itemIDList.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        return itemIDList;
    }

    public List<NotificationUnit> getNotificationsLargerThan(int source, int sequenceNumber) {
        List<NotificationUnit> notificationList = new ArrayList<>();
        // Source 5 reads only memory. Any other source reads only SQLite rows whose ns_id is
        // numerically greater: sequenceNumber 100 returns ns_id 101 and up. Because ns_id wraps at
        // 262,144, a row folded to a small number is not returned for a large sequenceNumber.
        if (source == 5)
            return mDBMemory.getNotificationsLargerThan(sequenceNumber);

        NotificationUnit notificationUnit = null;
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getNotificationsLargerThan");
            return notificationList;
        }
        Cursor cursor = null;

        try {
            cursor = db.query("SANotificationServiceNotificationStatusDBProvider",
                    null,
                    "ns_id>?", new String[]{String.valueOf(sequenceNumber)},
                    null, null, null, null);

            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    notificationUnit = createNotificationUnit(cursor);
                    notificationList.add(notificationUnit);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            NSLog.d(TAG, "error : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        NSLog.d(TAG, "getNotificationsLargerThan with seqNumber " + sequenceNumber + "memory table notificationList : size = " + notificationList.size());
        return notificationList;
    }

    public List<NotificationUnit> getSentNotifications() {
        // Goes through NotificationData's provider instance rather than this one. Rows with status
        // 3 come before rows with status 4, and each part combines memory and SQLite results.
        DBProvider dbProvider = NotificationData.getInstance().getDBProvider();
        List<NotificationUnit> notificationList = dbProvider.getNotificationsByStatus(3);
        notificationList.addAll(dbProvider.getNotificationsByStatus(4));
        return notificationList;
    }

    public List<NotificationUnit> getNotificationsByStatus(int notificationStatus) {
        // Memory matches come first and SQLite rows with an equal status are appended. If the
        // database cannot be opened, only the memory matches are returned.
        List<NotificationUnit> notificationList = mDBMemory.getNotificationsByStatus(notificationStatus);

        NotificationUnit notificationUnit = null;
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getNotificationsLargerThan");
            return notificationList;
        }
        Cursor cursor = null;

        try {
            cursor = db.query("SANotificationServiceNotificationStatusDBProvider",
                    null,
                    "status=?", new String[]{String.valueOf(notificationStatus)},
                    null, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    notificationUnit = createNotificationUnit(cursor);
                    notificationList.add(notificationUnit);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            NSLog.d(TAG, "error : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        NSLog.d(TAG, "getNotificationsByStatus() : status = " + Constants.NotificationSyncStatus.toString(notificationStatus)
                + " size = " + notificationList.size());
        return notificationList;
    }

    /**
     * SQLite rows come first, then whatever the memory store returns for
     * getNotificationsLargerThan(0), each item marked source 5. Returns null, not an empty list,
     * when the database cannot be opened, and in that case memory items are not returned either.
     */
    public List<NotificationUnit> getAllNotifications() {
        NotificationUnit notificationUnit = null;
        List<NotificationUnit> notificationList = new ArrayList<NotificationUnit>();
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getAllNotifications");
            return null;
        }
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT  * FROM SANotificationServiceNotificationStatusDBProvider";
            cursor = db.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    notificationUnit = createNotificationUnit(cursor);
                    notificationList.add(notificationUnit);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            NSLog.d(TAG, "error : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }

        List<NotificationUnit> listFromMemory = mDBMemory.getNotificationsLargerThan(0);
        for (NotificationUnit memItem : listFromMemory) {
            memItem.setSource(5);
            notificationList.add(memItem);
        }
        return notificationList;
    }

    /**
     * Reads by column position from a full-row cursor (SELECT * or a null projection), so it
     * depends on the table's column order: 1 notification id, 2 package, 3 time text, 12 ns_id as
     * sequence number, 14 window id, 15 color. Positions 6 and 13 are not read, and the pending
     * intent is always null. Non-numeric time text makes parseLong throw to the caller's catch.
     */
    private NotificationUnit createNotificationUnit(Cursor cursor) {
        NotificationUnit notiUnit = new NotificationUnit();
        notiUnit.setSequenceNumber(cursor.getInt(12));
        notiUnit.setNotificationID(cursor.getInt(1));
        notiUnit.setPackageName(cursor.getString(2));
        notiUnit.setTime(Long.parseLong(cursor.getString(3)));
        notiUnit.setLine1(cursor.getString(4));
        notiUnit.setLine2(cursor.getString(5));
        notiUnit.setPendingIntent(null);
        notiUnit.setTag(cursor.getString(7));
        notiUnit.setUrgentStatus(cursor.getInt(8));
        notiUnit.setStatus(cursor.getInt(9));
        notiUnit.setSource(cursor.getInt(10));
        notiUnit.setJsonString(cursor.getString(11));
        notiUnit.setWindowID(cursor.getString(14));
        notiUnit.setColor(cursor.getInt(15));
        return notiUnit;
    }

    public boolean getSentInfoExists(NotificationUnit  notification) {
        // Source 5 asks the memory store. Otherwise the result is true when a SQLite row with this
        // ns_id has status 3 or higher, and false when none does or the database cannot be opened.
        if (notification.getSource() == 5) {
            return mDBMemory.getSentInfoExists(notification.getSequenceNumber());
        }

        int sequenceNumber = notification.getSequenceNumber();

        Cursor cursor = null;
        boolean exists = false;

        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getSyncInfoExists");
            return false;
        }
        // check if row exists
        NSLog.d(TAG, "getSentInfoExists(" + sequenceNumber + ")");

        try {
            cursor = db.query("SANotificationServiceNotificationStatusDBProvider",
                    new String[]{"id",},
                    "ns_id=? AND status>=?",
                    new String[]{String.valueOf(sequenceNumber), String.valueOf(3)},
                    null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                exists = true;
            }
        } catch (Exception e) {
            NSLog.d(TAG, "error : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        return exists;
    }

    public void updateNotificationStatus(int sequenceNumber, int status) {
        // A positive count from the memory store means the notification lived there, and SQLite is
        // skipped. Otherwise SQLite rows with this ns_id get the new status. If the update throws,
        // affectedRows stays -1 in the log line.
        if (mDBMemory.updateNotificationStatus(sequenceNumber, status) > 0) {
            return;
        }
        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in updateNotificationStatus");
            return;
        }
        int affectedRows = -1;
        try {
            // update row
            ContentValues values = new ContentValues();
            values.put("status", status);
            // updating row
            affectedRows = db.update("SANotificationServiceNotificationStatusDBProvider", values,
                    "ns_id = ?",
                    new String[]{String.valueOf(sequenceNumber)});
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock(db);
        }
        NSLog.d(TAG, "UpdateNotificationStatus [seq_id] : " + sequenceNumber + " [status] : "
                + Constants.NotificationSyncStatus.toString(status) + " [success count] : " + affectedRows);
    }

    public void updateNotificationJsonString(int sequenceNumber, String jsonStr) {
        // Same order as updateNotificationStatus: the memory store first, and SQLite only when
        // memory updated nothing.
        if (mDBMemory.updateNotificationJsonString(sequenceNumber, jsonStr) > 0) {
            return;
        }
        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in updateNotificationStatus");
            return;
        }
        NSLog.e(TAG, "updateNotificationBundle : " + sequenceNumber);
        try {
            ContentValues values = new ContentValues();
            // With a null jsonStr the values stay empty. SQLiteDatabase.update rejects empty
            // values with an exception, which the catch logs, and the row is left unchanged.
            if (jsonStr == null) {
                NSLog.d(TAG, "Can't add extra bundles");
            } else {
                values.put("bundleBlob", jsonStr);
            }
            db.update("SANotificationServiceNotificationStatusDBProvider", values, "ns_id = ?", new String[]{String.valueOf(sequenceNumber)});
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock(db);
        }
    }

    public HashMap<Integer, String> getSequencesByStatusForSync(int status) {
        HashMap<Integer, String> seqMap = new HashMap<>();
        // Memory entries are copied first. A SQLite ns_id equal to a memory key replaces that
        // entry's window id, because HashMap keeps the last put. Returns null when the database
        // cannot be opened.
        seqMap.putAll(mDBMemory.getSequencesByStatusForSync(status));

        Cursor cursor = null;
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getSequencesByStatusForSync");
            return null;
        }

        try {
            cursor = db.query("SANotificationServiceNotificationStatusDBProvider",
                    new String[]{
                            "ns_id",
                            "window_id"
                    },
                    "status=?", new String[]{String.valueOf(status)},
                    null, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    seqMap.put(cursor.getInt(0), cursor.getString(1));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        return seqMap;
    }

    public void deleteNotificationbySequenceNumber(int sequenceNumber) {
        // true means the memory store held this sequence number and deleted it, and SQLite is not
        // touched.
        if (mDBMemory.deleteNotificationbySequenceNumber(sequenceNumber)) {
            return;
        }
        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in deleteNotificationbySequenceNumber");
            return;
        }
        int deleteCount = 0;
        try {
            // deleting row
            deleteCount = db.delete("SANotificationServiceNotificationStatusDBProvider", "ns_id = ?",
                    new String[]{String.valueOf(sequenceNumber)});
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock(db);
        }
        NSLog.i(TAG, "deleteNotificationbySequenceNumber sequenceNumber =" + sequenceNumber + "  =deleteCount" + deleteCount);
    }

    /**
     * Deletes every app-data row with this package name, across all devices.
     */
    public void deleteAppDatabyPackageName(String packageName) {
        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in deleteAppDatabyPackageName");
            return;
        }
        try {
            // deleting row
            db.delete("NotificationAppDataDBProvider", "package_name = ?",
                    new String[]{packageName});
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock(db);
        }
    }

    /**
     * Deletes every app-data row for this device id.
     */
    public void deleteAppDatabyDeviceID(String deviceID) {
        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in deleteAppDatabyDeviceID");
            return;
        }
        try {
            // deleting row
            db.delete("NotificationAppDataDBProvider", "device_id = ?",
                    new String[]{deviceID});
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock(db);
        }
    }

    /**
     * Deletes only the rows that match both device id and app id.
     */
    public void deleteAppDatabyDeviceIDAndAppID(String deviceID, String appID) {
        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in deleteAppDatabyDeviceIDAndAppID");
            return;
        }
        try {
            db.delete("NotificationAppDataDBProvider", "device_id = ? AND app_id=?",
                    new String[]{deviceID, appID});
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock(db);
        }
    }

    /**
     * Uses the same positions as getAppDataObjectByAppIDAndDevID. A parse failure on any row ends
     * the loop, and the rows read so far are returned. Returns null when the database cannot be
     * opened.
     */
    public List<AppData> getAllAppData() {
        AppData appItem = null;
        List<AppData> appList = new ArrayList<AppData>();
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getAllAppData");
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT  * FROM NotificationAppDataDBProvider", null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    appItem = new AppData(cursor.getString(1), // application id
                            cursor.getString(2), // package name
                            Integer.parseInt(cursor.getString(4)),// protocol version
                            cursor.getString(5)); // device id
                    appList.add(appItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        return appList;
    }

    /**
     * Counts SQLite rows by fetching all of them and taking getCount, then adds the memory count.
     * Returns -1 when the database cannot be opened. A failed query counts SQLite as 0 and still
     * adds memory.
     */
    public int getNotificationsCount() {
        int count = 0;
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getNotificationsCount");
            return -1;
        }
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT  * FROM SANotificationServiceNotificationStatusDBProvider";
            cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            NSLog.d(TAG, "getCount exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        return count + mDBMemory.getNotificationsCount();
    }

    // ImageCache
    public byte[] getCachedImageByUri(Uri uri) {
        // The last path segment is the uri_id key. A URI with no path segments makes get(-1) throw
        // before any lock is taken.
        List<String> pathSegments = uri.getPathSegments();
        String id = pathSegments.get(pathSegments.size() - 1);

        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getCachedImageByUri");
            return null;
        }
        Cursor cursor = null;

        try {
            cursor = db.query("NotificationImageCacheDBProvider",
                    new String[]{"image"},
                    "uri_id=?", new String[]{id},
                    null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex works because the projection holds only "image".
                byte[] image = cursor.getBlob(cursor.getColumnIndex("image"));
                NSLog.v(TAG, "Image URI : " + id + " image size : " + image.length);
                // Layout: 1 flag byte, 4 length bytes, then the image data
                byte[] imageWithFlag = new byte[image.length + 5];
                // For a 1,000-byte image the result is 1,005 bytes: index 0 is the flag 0, indices
                // 1–4 hold the length from ConvertUtil.integerToByte, and 5–1,004 hold the image.
                imageWithFlag[0] = 0;
                System.arraycopy(ConvertUtil.integerToByte(image.length), 0, imageWithFlag, 1, 4);
                System.arraycopy(image, 0, imageWithFlag, 5, image.length);
                // Returning inside try still runs finally, so the cursor is closed and the lock
                // released before the caller gets the array.
                return imageWithFlag;
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            releaseLock(db);
        }

        // Reached when no row matched or the query threw, after finally has already released the
        // lock; callers get an exception instead of null.
        throw new IllegalStateException("No data for id " + id + " in image");
    }

    /**
     * Deletes cache rows whose time, written by addImageToCache, is more than seven days old.
     * Example: at 1,000,000,000,000 ms the cutoff is 999,395,200,000, and older rows go. The
     * deleted-row count is only logged.
     */
    public void deleteExpiredImage() {
        /*
         * Image cache expiry time is EXPIRY_TIME
         */
        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in deleteExpiredImage");
            return;
        }
        try {
            NSLog.d(TAG, "Deleted Expired Image, Number = " + db.delete("NotificationImageCacheDBProvider",
                    "time < ?",
                    new String[]{Long.toString(System.currentTimeMillis() - EXPIRY_TIME)}));
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock(db);
        }
    }

    /**
     * Returns the uri_id of the first row matching all five keys, or -1 when none matches or the
     * database cannot be opened. Numbers are bound as decimal text, and incrementalId here is the
     * parameter, not the field.
     */
    public long isImageCached(String appId, String hash, int attributeType, String title, int incrementalId) {
        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in isImageCached");
            return -1;
        }

        Cursor cursor = null;
        long id = -1;

        try {
            cursor = db.query("NotificationImageCacheDBProvider",
                    new String[]{"uri_id"},
                    "app_id=? AND hash=? AND title=? AND attribute_type=? AND incremental_id=?",
                    new String[]{appId, hash, title, Integer.toString(attributeType), Integer.toString(incrementalId)},
                    null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex("uri_id"));
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            releaseLock(db);
        }

        return id;
    }

    public long addImageToCache(int incrementalId, String appId, int attributeType, String hash, byte[] image, String title) {
        // Null or empty images are rejected before the lock is taken, so no permit is used.
        if (image == null || image.length == 0) {
            NSLog.e(TAG, "addImageToCache image is null or empty.");
            return -1;
        }

        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in addImageToCache");
            return -1;
        }
        long id = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("incremental_id", incrementalId);
            values.put("app_id", appId);
            values.put("attribute_type", attributeType);
            values.put("hash", hash);
            values.put("title", title);
            values.put("image", image);
            values.put("time", System.currentTimeMillis());
            // Returns the inserted row id; insert gives -1 on failure, and that value falls
            // through to the final return.
            id = db.insert("NotificationImageCacheDBProvider", null, values);
            if (id != -1) {
                // Returning inside try still releases the lock through finally.
                return id;
            }
            NSLog.d(TAG, "Failed to cache image");
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock(db);
        }

        return id;
    }

    /**
     * Removes every cached image whose app_id equals the decimal text of appID, for example 42 as
     * "42".
     */
    public void deleteCachedImageByAppID(int appID) {
        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in deleteCachedImageByAppID");
            return;
        } else {
            int deleteCount = 0;
            try {
                // deleting row
                deleteCount = db.delete("NotificationImageCacheDBProvider", "app_id =?",
                        new String[]{Integer.toString(appID)});
            } catch (Exception e) {
                NSLog.e(TAG, e.getMessage());
            } finally {
                releaseLock(db);
            }
            NSLog.i(TAG, "deleteCachedImageByAppID : " + deleteCount);
        }
    }

    /**
     * Removes every cached image stored under this incremental id, using the parameter and not the
     * field.
     */
    public void deleteCachedImageByIncrementalID(int incrementalId) {
        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in deleteCachedImageByAppID");
            return;
        } else {
            int deleteCount = 0;
            try {
                // deleting row
                deleteCount = db.delete("NotificationImageCacheDBProvider", "incremental_id =?",
                        new String[]{Integer.toString(incrementalId)});
            } catch (Exception e) {
                NSLog.e(TAG, e.getMessage());
            } finally {
                releaseLock(db);
            }
            NSLog.i(TAG, "deleteCachedImageByIncrementalID: " + incrementalId + " deleteCount : " + deleteCount);
        }
    }

    public Boolean checkDuplicationNotification(NotificationUnit notification) {
        // Answers from the memory store only; SQLite rows are not checked.
        return mDBMemory.checkDuplicationNotification(notification);
    }

    public void clearDataFromLightDB() {
        // Clears only the memory store; the SQLite tables keep their rows.
        mDBMemory.clearDataFromDB();
    }

    public void closeMemoryDbLock() {
        // Releases the memory store and clears the shared static reference for every instance.
        // Methods that use mDBMemory need a DBProvider to be constructed again first, since the
        // constructor is the only place it is recreated; only printRecords checks it for null.
        NSLog.i(TAG, "Close memoryDB writable lock");
        mDBMemory.releaseDb();
        mDBMemory = null;
    }
}
