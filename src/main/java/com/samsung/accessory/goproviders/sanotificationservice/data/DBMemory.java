/*
 * Keeps notification records in one table of an in-memory SQLite database and offers insert,
 * lookup, status update and delete operations over it. Every database call first takes a fair
 * single-permit semaphore shared by all instances, through getReadableLock or getWritableLock, and
 * hands it back through releaseLock, so all reads and writes run one at a time. That permit is not
 * reentrant, so methods that chain steps, such as adding after a delete by window id, run each
 * step with its own acquire and release in turn. Rows are rebuilt into NotificationUnit objects by
 * column position, and deletes also clear cached images through the shared NotificationData
 * provider.
 */
package com.samsung.accessory.goproviders.sanotificationservice.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.samsung.accessory.goproviders.sanotificationservice.define.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

public class DBMemory extends SQLiteOpenHelper {

    private static final String TAG                = "DBMemory";

    /**
     * Static and fair with one permit, so every instance shares one queue and waiting callers get
     * the lock in arrival order. Both the readable and writable accessors take this same permit,
     * so reads also exclude each other.
     */
    private static Semaphore providerDbLock = new Semaphore(1,true);
    /**
     * The one handle opened in the constructor. Both lock accessors hand this same object out, and
     * releaseDb closes it.
     */
    private SQLiteDatabase mDb = null;
    /* Class variables */
    private static final int DATABASE_VERSION      = 1;

    /**
     * Static counter for row ids, shared by all instances. It is only advanced inside
     * addNotification while the permit is held, so concurrent inserts get distinct ids.
     */
    private static int mKeyId = 229377;

    /**
     * Passing a null name to SQLiteOpenHelper gives an in-memory database, so the table and its
     * rows last only as long as the open handle. Opening the writable database here runs onCreate
     * on first use.
     */
    public DBMemory(Context appcontext) {

        super(appcontext, null, null,  DATABASE_VERSION);
        try{
            // If opening fails, the error is logged and mDb stays null. Later lock calls then
            // return null even though the permit was taken.
            mDb  = getWritableDatabase();
        }catch(Exception e)
        {
            NSLog.e(TAG, "Error in opening db in getWritableLock");
        }
    }

    /**
     * Closes the shared handle without touching the semaphore, so it should only be called when no
     * other method is using the database.
     */
    public void releaseDb()
    {
        if(mDb!=null)
            mDb.close();
    }


    /**
     * Blocks until the single permit is free and then returns the shared handle. Each caller must
     * call releaseLock exactly once when done, or every later database call blocks forever.
     */
    public SQLiteDatabase getWritableLock(){
        try
        {
            providerDbLock.acquire();
        }catch (InterruptedException e)
        {
            NSLog.e(TAG, "Error in locking in getWritableLock : " + e.getMessage());
            // An interrupt while waiting returns null with no permit taken.
            return null;
        }
        return mDb;
    }

    /**
     * Does the same as getWritableLock: it takes the same permit and returns the same handle, so a
     * read excludes writers and other readers alike.
     */
    public SQLiteDatabase getReadableLock(){
        try
        {
            providerDbLock.acquire();
        }catch (InterruptedException e)
        {
            NSLog.e(TAG, "Error in locking in getReadableLock : " + e.getMessage());
            return null;
        }
        return mDb;
    }

    /**
     * Gives back the permit taken by either accessor. The semaphore does not track who holds it,
     * so each extra call raises the permit count above one.
     */
    public void releaseLock(){
        providerDbLock.release();
    }

    /**
     * Creates the notification table from the DBTables definition and records the creation time in
     * CommonUtil.NSCreateTime.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        NSLog.FUNC_START(TAG, "onCreate");

        db.execSQL(DBTables.TABLE_LIGHTNOTIFICATION.getCreateString());

        CommonUtil.NSCreateTime = System.currentTimeMillis();

        NSLog.FUNC_END(TAG, "onCreate");
    }

    /**
     * Drops the table by name and rebuilds it through onCreate, so an upgrade discards all stored
     * rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        NSLog.FUNC_START(TAG, "onUpgrade");

        db.execSQL("DROP TABLE IF EXISTS SANotificationLightDBProvider");
        onCreate(db);
    }

    /**
     * Replaces any row with the same window id and inserts the new one, returning the id it was
     * given. The delete runs before this method takes the permit, since the lock is not reentrant.
     */
    public int addNotification(NotificationUnit data) {

        // Holds the sent_to_gear flag of the row being replaced, not a delete count, so a repost
        // under the same window id keeps its sent state.
        int sentToGear = deleteNotificationByWindowId(data.getWindowID());

        SQLiteDatabase writableDb = getWritableLock();
        if(writableDb == null) {
            NSLog.e(TAG, "Error getting DB in addNotification");
            releaseLock();
            return -1;
        }

        int keyId = mKeyId;
        try {
            // Key ids cycle inside a fixed range
            mKeyId++;
            // Example: if the counter goes from 262145 to 262146, 262146 % 262145 is 1, so the
            // next id is 229378 + 1 = 229379.
            if (mKeyId > 262145)
                mKeyId = 229378 + mKeyId%262145;
            // keyId is set before the insert, so if the insert throws, the new id is still
            // returned even though no row was written.
            keyId = mKeyId;

            // Create table Values
            ContentValues values = new ContentValues();
            values.put("id", mKeyId);
            values.put("window_id", data.getWindowID());
            values.put("applicationPackage", data.getPackage());
            values.put("applicationUserId", data.getNotificationUserId());
            values.put("line1", data.getLine1());
            values.put("line2", data.getLine2());
            values.put("noti_id", data.getNotificationID());
            values.put("noti_tag", data.getTag());
            values.put("bundleBlob", data.getJsonString());
            // New rows always start at status 0. updateNotificationStatus later reads that 0 to
            // turn a requested 1 into 5.
            values.put("status", 0);
            // Time is stored as a decimal string; createNotificationUnit parses it back with
            // Long.parseLong.
            values.put("time", Long.toString(data.getTime()));
            values.put("color", data.getColor());
            values.put("sent_to_gear", sentToGear);
            values.put("has_big_picture", data.hasBigPicture()? 1:0);

            writableDb.insert("SANotificationLightDBProvider", null, values);
        } catch(Exception e) {
            NSLog.e(TAG, e.getMessage());

        } finally {
            releaseLock();
        }

        NSLog.d(TAG, "addNotification() incremental ID:" + keyId );
        NSLog.d(TAG, "addNotification() color:" + Integer.toHexString(data.getColor()));

        return keyId;
    }

    /**
     * Returns true only when a row matches window id, package, both text lines, time and
     * big-picture flag, and a lookup by window id also finds a row. Lock or query failures give
     * false.
     */
    Boolean checkDuplicationNotification(NotificationUnit data) {
        Cursor cursor = null;
        boolean result = false;
        boolean locked = true;

        SQLiteDatabase database = getReadableLock();
        if(database == null) {
            NSLog.e(TAG, "Error getting DB in checkDuplicationNotification");
            return false;
        }

        NSLog.d(TAG, "checkDuplicationNotification(" + data.getNotificationID() + ", " + data.getPackage() + ", " + data.getTime() + ")");

        try {
            String[] columns = {
                    "id", "applicationPackage", "time", "has_big_picture"};

            String[] whereArgs = {data.getWindowID(),
                    data.getPackage(),
                    data.getLine1(),
                    data.getLine2(),
                    Long.toString(data.getTime()),
                    String.valueOf(data.hasBigPicture() ? 1 : 0)
            };

            // All six fields go in as bound string arguments, so the big-picture flag is compared
            // as "1" or "0".
            cursor = database.query("SANotificationLightDBProvider", columns,
                    "window_id=? AND applicationPackage=? AND line1=? AND line2=? AND time=? AND has_big_picture=?"
                    , whereArgs, null, null, null, null);

            // The permit is given back before getNotificationByWindowId below takes it again.
            // Keeping it here would deadlock on the single permit.
            releaseLock();
            // Clearing the flag keeps the finally block from releasing the permit a second time.
            locked = false;

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                if (cursor != null) {
                    NSLog.d(TAG, "duplicated KEY_ID : " + cursor.getInt(0));
                    NSLog.d(TAG, "duplicated KEY_APP_PACKAGE : " + cursor.getInt(1));
                    NSLog.d(TAG, "duplicated KEY_TIME : " + cursor.getInt(2));
                    NSLog.d(TAG, "duplicated KEY_HAS_BIG_PICTURE : " + cursor.getInt(cursor.getColumnIndex("has_big_picture")));
                }

                // Runs a second, separate locked query, so a row removed between the two queries
                // makes the result false.
                if (getNotificationByWindowId(data.getWindowID()) != null) {
                    result = true;
                }
            }
        } catch(Exception e) {
            NSLog.e(TAG, e.getMessage());
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }

            if(locked)
            {
                releaseLock();
            }
        }

        return result;
    }


    /**
     *  Returns the notification stored under the given DB id.
     */
    public NotificationUnit getNotificationByDBID(int dbID) {
        Cursor cursor = null;
        NotificationUnit sndata = null;

        SQLiteDatabase database = getReadableLock();
        if(database == null) {
            NSLog.e(TAG, "Error getting DB in getNotificationByDBID");
            return null;
        }

        try {
            cursor = database.query("SANotificationLightDBProvider", null, "id=?", new String[]{String.valueOf(dbID)}, null, null, null, null);

            // At most the first matching row is used.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    try {
                        sndata = createNotificationUnit(cursor);
                    } catch (Exception e) {
                        NSLog.d(TAG, "DB Error");
                    }
                }
            }

        } catch (Exception e) {
            NSLog.d(TAG, "DB error 209" + e.getMessage());
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock();
        }

        return sndata;
    }

    /**
     * Collects every row stored for the given user id. Returns an empty list when nothing matches
     * or the lock fails. A row that fails to parse becomes a null entry, since
     * createNotificationUnit returns null.
     */
    public List<NotificationUnit> getNotificationByUserId(int userId) {
        Cursor cursor = null;
        List<NotificationUnit> sndataList = new ArrayList<NotificationUnit>();

        SQLiteDatabase database = getReadableLock();
        if(database == null) {
            NSLog.e(TAG, "Error getting DB in getNotificationByUserId");
            return sndataList;
        }

        try {
            cursor = database.query("SANotificationLightDBProvider", null, "applicationUserId=?",
                    new String[]{String.valueOf(userId)}, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        sndataList.add(createNotificationUnit(cursor));
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            NSLog.d(TAG, "DB error 209" + e.getMessage());
        } finally {
            if(cursor != null) {
                cursor.close();
            }
            releaseLock();
        }

        return sndataList;
    }

    /**
     * Returns the first row whose window id matches, or null. deleteNotificationByWindowId uses it
     * to read the sent flag and sequence number before deleting.
     */
    public NotificationUnit getNotificationByWindowId(String windowId) {
        Cursor cursor = null;
        NotificationUnit sndata = null;

        SQLiteDatabase database = getReadableLock();
        if(database == null) {
            NSLog.e(TAG, "Error getting DB in getNotificationByDBID");
            return null;
        }

        try {
            cursor = database.query("SANotificationLightDBProvider", null, "window_id=?", new String[]{String.valueOf(windowId)}, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    sndata = createNotificationUnit(cursor);
                }
            }

        } catch (Exception e) {
            NSLog.d(TAG, "DB error 209" + e.getMessage());
        } finally {
            if(cursor != null)
            {
                cursor.close();
            }
            releaseLock();
        }

        return sndata;
    }

    /**
     * Collects ids of rows matching the package and notification id, limited to rows with user id
     * 0 through the fixed third argument.
     */
    public List<Integer> getDBIDByNotificationIDAndPackage(int notiID, String packageName) {
        Cursor cursor = null;
        List<Integer> dataKeys = new ArrayList<Integer>();

        SQLiteDatabase database = getReadableLock();
        if(database == null) {
            NSLog.e(TAG, "Error getting DB in getDBIDByNotificationIDAndPackage");
            return dataKeys;
        }

        try {
            cursor = database.query("SANotificationLightDBProvider", new String[]{"id"},
                    "applicationPackage=? AND noti_id=? AND applicationUserId=?",
                    new String[]{packageName, String.valueOf(notiID), String.valueOf(0)},
                    null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        dataKeys.add(cursor.getInt(0));
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock();
        }

        return dataKeys;
    }

    /**
     * First deletes rows with this status that have sent_to_gear 0, then maps id to window id for
     * the rows left with that status. Every remaining entry therefore has a nonzero sent_to_gear.
     * Returns null rather than an empty map when the lock fails.
     */
    public HashMap<Integer, String> getSequencesByStatusForSync(int status) {
        String[] columns = new String[] {
            "id", "window_id"
        };
        String selection = "status=?";
        String[] selectionArgs = new String[] {
            String.valueOf(status)
        };

        Cursor cursor = null;
        HashMap<Integer, String> list = new HashMap<Integer, String>();
        SQLiteDatabase database;

        // Runs before this method takes the permit, since deleteSyncNotificationByStatus takes and
        // releases it on its own.
        deleteSyncNotificationByStatus(status);

        database = getReadableLock();
        if(database == null) {
            NSLog.e(TAG, "Error getting DB in getSequencesByStatusForSync");
            return null;
        }

        try
        {
            cursor = database.query("SANotificationLightDBProvider", columns, selection, selectionArgs, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        list.put(cursor.getInt(0), cursor.getString(1));
                    } while (cursor.moveToNext());
                }
            }
        }catch(Exception e)
        {
            NSLog.e(TAG, e.getMessage());
        }finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
            releaseLock();
        }

        return list;
    }

    /**
     * Rows for one package under one user id. deleteNotificationByPackageName uses this list to
     * find the cached images to clear before deleting the rows.
     */
    public List<NotificationUnit> getNotificationsByPackageName(String packageName, int userId) {
        Cursor cursor = null;
        List<NotificationUnit> sndata = new ArrayList<NotificationUnit>();

        SQLiteDatabase database = getReadableLock();
        if(database == null) {
            NSLog.e(TAG, "Error getting DB in getNotificationsByPackageName");
            return sndata;
        }

        try {
            cursor = database.query("SANotificationLightDBProvider", null,
                    "applicationPackage=? AND applicationUserId=?",
                    new String[]{packageName, String.valueOf(userId)}, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    // A failure on one row is caught here so the loop goes on with the next row.
                    // createNotificationUnit also returns null on its own failures, and that null
                    // is added.
                    try {
                        sndata.add(createNotificationUnit(cursor));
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
            releaseLock();
        }

        return sndata;
    }

    /**
     * Returns the largest id stored for the package. The max aggregate always yields one row; when
     * nothing matches its value is NULL, which getInt reads as 0. So -1 comes only from a lock or
     * query failure.
     */
    public int getMaxDbIdByPackageName(String packageName) {
        Cursor cursor = null;
        int dbId = -1;

        SQLiteDatabase database = getReadableLock();
        if(database == null) {
            NSLog.e(TAG, "Error getting DB in getMaxDbIdByPackageName");
            return -1;
        }

        try {
            String query =  "SELECT  max(id) FROM SANotificationLightDBProvider WHERE applicationPackage=?";

            cursor = database.rawQuery(query, new String[]{packageName});

            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                dbId = cursor.getInt(0);
            }
        }catch (Exception e) {
            NSLog.d(TAG, "error getMaxDbIdByPackageName: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock();
        }
        return dbId;
    }

    /**
     * Same as getDBIDByNotificationIDAndPackage, with the tag added to the match and the user id
     * also fixed to 0.
     */
    public List<Integer> getDBIDByNotificationIDTagAndPackage(int notiID , String tag , String packageName ) {
        Cursor cursor = null;
        List<Integer> dataKeys = new ArrayList<Integer>();

        SQLiteDatabase database = getReadableLock();
        if(database == null) {
            NSLog.e(TAG, "Error getting DB in getDBIDByNotificationIDTagAndPackage");
            return dataKeys;
        }

        try {
            cursor = database.query("SANotificationLightDBProvider", new String[]{"id"},
                    "applicationPackage=? AND noti_id=? AND noti_tag=? AND applicationUserId=?",
                    new String[]{packageName , String.valueOf(notiID) , tag, String.valueOf(0)},
                    null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        dataKeys.add(cursor.getInt(0));
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock();
        }

        return dataKeys;
    }
    
    /**
     * Reads columns by position, so it expects a cursor over all table columns in table order, as
     * the queries with a null projection give. Index 0 becomes the sequence number and index 12
     * the sent flag. Source is always set to 5 and the pending intent to null. Any read or parse
     * failure, such as a non-numeric time, returns null.
     */
    private NotificationUnit createNotificationUnit(Cursor cursor) {
        try {
            NotificationUnit data = new NotificationUnit();

            data.setSequenceNumber(cursor.getInt(0));
            data.setWindowID(cursor.getString(1));
            data.setPackageName(cursor.getString(2));
            data.setNotificationID(cursor.getInt(3));
            data.setTag(cursor.getString(4));
            data.setNotificationUserId(cursor.getInt(5));
            data.setLine1(cursor.getString(6));
            data.setLine2(cursor.getString(7));
            data.setPendingIntent(null);
            data.setStatus(cursor.getInt(8));
            data.setSource(5);
            data.setJsonString(cursor.getString(9));
            data.setTime(Long.parseLong(cursor.getString(10)));
            data.setColor(cursor.getInt(11));
            data.setIsSentToGear(cursor.getInt(12));
            return data;
        } catch (Exception e) {
            NSLog.d(TAG, "DB Error");
            return null;
        }
    }



    /**
     * True when a row with this id exists and its status is 3 or higher. A missing row, a lower
     * status, or a lock failure all give false.
     */
    public boolean getSentInfoExists(int seqNo) {

        Cursor cursor = null;
        boolean exists = false;

        SQLiteDatabase database = getReadableLock();
        if(database == null) {
            NSLog.e(TAG, "Error getting DB in getSentInfoExists");
            return false;
        }

        try {
            cursor = database.query("SANotificationLightDBProvider", new String[] { "id" },
                    "id=? AND status>=?",
                    new String[] { String.valueOf(seqNo), String.valueOf(3)  },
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
            releaseLock();
        }
        NSLog.d(TAG, " Notification table getSentInfoExists(" + seqNo + ", " + exists + ")");
        return exists;
    }


    /**
     * Returns every row whose stored id is numerically greater than seq. Ids restart lower once
     * the counter in addNotification passes 262145.
     */
    public List<NotificationUnit> getNotificationsLargerThan(int seq) {

        Cursor cursor = null;
        List<NotificationUnit> list = new ArrayList<NotificationUnit>();

        SQLiteDatabase database = getReadableLock();
        if(database == null) {
            NSLog.e(TAG, "Error getting DB in getNotificationsLargerThan");
            return list;
        };

        try {
            cursor = database.query("SANotificationLightDBProvider", null,
                    "id>?",
                    new String[] { String.valueOf(seq) }, null, null, null, null);

            if (cursor != null)
            {
                NSLog.d(TAG, "getNotificationsLargerThan() cursor count :  " + cursor.getCount());
            }
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        list.add(createNotificationUnit(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            NSLog.d(TAG, "error : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock();
        }

        NSLog.d(TAG, "getNotificationsLargerThan with seqNumber " + seq + " memory table notificationList : size = " + list.size());
        return list;
    }



    /**
     * Returns every row at the given status as rebuilt units. Rows that fail to parse show up as
     * null entries.
     */
    public List<NotificationUnit> getNotificationsByStatus(int status) {

        Cursor cursor = null;
        List<NotificationUnit> list = new ArrayList<NotificationUnit>();

        SQLiteDatabase database = getReadableLock();
        if(database == null) {
            NSLog.e(TAG, "Error getting DB in getNotificationsLargerThan");
            return list;
        }

        try {
            cursor = database.query("SANotificationLightDBProvider", null,
                    "status=?",
                    new String[] { String.valueOf(status) }, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        list.add(createNotificationUnit(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            NSLog.d(TAG, "error : " + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock();
        }

        NSLog.d(TAG, "getNotificationsByStatus() : status = " + Constants.NotificationSyncStatus.toString(status) + " size = " + list.size());

        return list;
    }


    /**
     * Update notification status to the database
     *
     * @param notificationID
     * @param notificationStatus
     */
    public int updateNotificationStatus(int notificationID, int notificationStatus) {

        int rowsAffected = 0;

        SQLiteDatabase database = getWritableLock();
        if(database == null) {
            NSLog.e(TAG, "Error getting DB in updateNotificationStatus");
            releaseLock();
            return 0;
        }

        Cursor cursor = null;
        try {

            cursor = database.query("SANotificationLightDBProvider", new String[] { "status" },
                    "id=?",
                    new String[] { String.valueOf(notificationID) }, null, null, null, null);

            // If no row has this id, existingStatus stays 0. A requested 1 is then rewritten to 5,
            // and the update changes no rows.
            int existingStatus = 0;
            if (cursor != null && cursor.getCount() > 0) {

                if(cursor.moveToFirst()) {
                    existingStatus = cursor.getInt(0);
                }
            }

            // Status 1 on a row still at status 0 is stored as 5
            if(existingStatus == 0 && notificationStatus == 1) {
                notificationStatus = 5;
            }

            // The Values to be updated
            ContentValues values = new ContentValues();
            values.put("status", notificationStatus);
            // Setting sent_to_gear here keeps the row from being removed by
            // deleteSyncNotificationByStatus, which only deletes rows with sent_to_gear 0.
            if (notificationStatus == 3
                || notificationStatus == 4) {
                values.put("sent_to_gear", 1);
            }

            rowsAffected = database.update("SANotificationLightDBProvider", values, "id = ?",
                    new String[] { String.valueOf(notificationID) });
        } catch(Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            if(cursor != null) {
                cursor.close();
            }
            releaseLock();
        }

        NSLog.d(TAG, "["+"DB_Update] " + notificationID + " : " + Constants.NotificationSyncStatus.toString(notificationStatus)
                + " : " + rowsAffected);
        return rowsAffected;
    }

    /**
     * Delete notification from the DB
     *
     * @param sequenceNumber
     *
     */
    public boolean deleteNotificationbySequenceNumber(int sequenceNumber) {
        int deleteCount = 0;

        // Runs before this method takes the permit. The cached image is cleared even when no row
        // with this id exists.
        NotificationData.getInstance().getDBProvider().deleteCachedImageByIncrementalID(sequenceNumber);
        SQLiteDatabase database = getWritableLock();
        if(database == null) {
            NSLog.e(TAG, "Error getting DB in deleteNotificationbySequenceNumber");
            releaseLock();
            return false;
        }

        try {
            deleteCount = database.delete("SANotificationLightDBProvider", "id = ?",
                    new String[]{String.valueOf(sequenceNumber)});


        }  catch(Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock();
        }

        NSLog.i(TAG, "deleteNotificationbySequenceNumber sequenceNumber =" + sequenceNumber + "  =deleteCount" + deleteCount);
        return deleteCount > 0;
    }

    /**
     * Delete notification from the DB
     *
     * @param packageName
     *
     */
    public int deleteNotificationByPackageName(String packageName, int userId) {

        int deleteCount = 0;

        // This lookup takes and releases the permit itself, so it has to finish before
        // getWritableLock below.
        List<NotificationUnit> notiList = getNotificationsByPackageName(packageName, userId);

        for(NotificationUnit notiData : notiList) {
            NotificationData.getInstance().getDBProvider().deleteCachedImageByIncrementalID(notiData.getSequenceNumber());
        }

        SQLiteDatabase database = getWritableLock();
        if(database == null) {
            NSLog.e(TAG, "Error getting DB in deleteNotificationByPackageName");
            releaseLock();
            return 0;
        }

        try {

            deleteCount = database.delete("SANotificationLightDBProvider", "applicationPackage=? AND applicationUserId=?",
                    new String[] { packageName, String.valueOf(userId)});

        } catch(Exception e) {
            NSLog.e(TAG, e.getMessage());

        } finally {
            releaseLock();
        }

        NSLog.i(TAG, "deleteNotificationByPackageName pacakgeName ="+ packageName + " userId : " + userId + "  =deleteCount" + deleteCount);
        return deleteCount;
    }

    /**
     * Delete notification from the DB
     *
     * @param windowId
     *
     */
    public int deleteNotificationByWindowId(String windowId) {

        int deleteCount = 0;
        int isSentToGear = 0;

        if(windowId == null || windowId.isEmpty()) {
            NSLog.e(TAG, "deleteNotificationByWindowId() windowId is empty");
            return 0;
        }

        // Read before the delete, since the sent flag and sequence number are no longer there
        // afterwards.
        NotificationUnit notiData = getNotificationByWindowId(windowId);

        if(notiData != null) {
            isSentToGear = notiData.getIsSentToGear();
            NotificationData.getInstance().getDBProvider().deleteCachedImageByIncrementalID(notiData.getSequenceNumber());
        }

        SQLiteDatabase database = getWritableLock();
        if(database == null) {
            NSLog.e(TAG, "Error getting DB in deleteNotificationByWindowId");
            releaseLock();
            return 0;
        }

        try {

            deleteCount = database.delete("SANotificationLightDBProvider", "window_id=?",
                    new String[]{windowId});

        } catch(Exception e) {
            NSLog.e(TAG, e.getMessage());

        } finally {
            releaseLock();
        }

        NSLog.i(TAG, "deleteNotificationByWindowId windowId ="+ windowId  + "  =deleteCount " + deleteCount);
        return isSentToGear;
    }


    /**
     * Counts rows by running a full SELECT and reading the cursor's count. Returns -1 when the
     * lock cannot be taken.
     */
    public int getNotificationsCount() {

        Cursor cursor = null;
        int recordCount = 0;

        SQLiteDatabase readableDb = getReadableLock();
        if(readableDb == null) {
            NSLog.e(TAG, "Error getting DB in getNotificationsCount");
            return -1;
        }

        try {

            cursor = readableDb.rawQuery("SELECT  * FROM SANotificationLightDBProvider", null);
            if (cursor != null) {
                recordCount = cursor.getCount();
            }
        } catch(Exception e) {
            NSLog.d(TAG, "getCount exception" + e.getMessage());
        } finally {
            if(cursor != null) {
                cursor.close();
            }
            releaseLock();
        }

        return recordCount;
    }

    /**
     * Replaces the stored JSON for one row id. A null string leaves the values empty, and
     * SQLiteDatabase.update rejects empty values with an IllegalArgumentException. That exception
     * is caught here, so the result is 0.
     */
    public int updateNotificationJsonString(int notificationID, String jsonString) {
        NSLog.FUNC_START(TAG, "updateNotificationJsonString");
        int rowsAffected = 0;
        SQLiteDatabase database = getWritableLock();
        if(database == null) {
            NSLog.e(TAG, "Error getting DB in updateNotificationStatus");
            return 0;
        }

        try {
            // The Values to be updated
            ContentValues values = new ContentValues();
            if(jsonString == null) {
                NSLog.d(TAG, "Can't add extra bundles");
            } else {
                values.put("bundleBlob", jsonString);
            }
            rowsAffected = database.update("SANotificationLightDBProvider", values, "id = ?",
                    new String[] { String.valueOf(notificationID) });
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock();
        }

        NSLog.v(TAG, "updateNotificationBundle : " + notificationID + " updateCount :" + rowsAffected);
        return rowsAffected;
    }

    /**
     * Writes one line per row to pw, or to the log when pw is null. The line text is shown only on
     * builds whose type is eng; other builds print USR in its place.
     */
    public void printRecords(PrintWriter pw) {
        Cursor cursor = null;
        Date date = null;
        SimpleDateFormat sdf = null;
        final String columns[] = {"id", "window_id", "applicationUserId", "applicationPackage",
                "line1", "time", "status", "sent_to_gear"};
        try {
            String tempLine1 = "";
            // Index 5 of the projection is the time column, read below as a long for the date
            // format.
            cursor = getReadableLock().query("SANotificationLightDBProvider", columns, null, null, null, null, null, null);

            if (cursor != null) {
                if (pw != null) {
                    pw.println("\n[printRecords] Records cnt : " + cursor.getCount());
                } else {
                    NSLog.w(TAG, "[printRecords] Records cnt = " + cursor.getCount());
                }
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        date = new Date(cursor.getLong(5));
                        sdf=new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
                        sdf.format(date);

                        if (Build.TYPE.equalsIgnoreCase("eng")) {
                            tempLine1 = cursor.getString(4);
                        } else {
                            tempLine1 = "USR";
                        }
                        String str = cursor.getInt(0) + " / "
                                + cursor.getString(1) + " / "
                                + cursor.getInt(2) + " / "
                                + cursor.getString(3) + " / "
                                + tempLine1 + " / "
                                + sdf.format(date) + " = " + cursor.getLong(5) + " / "
                                + Constants.NotificationSyncStatus.toString(cursor.getInt(6)) + " / sent_to_gear: " + cursor.getInt(7);
                        if (pw != null) {
                            pw.println("\n" + str);
                        } else {
                            NSLog.w(TAG, str);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch(NullPointerException e) {
            NSLog.d(TAG, e.getMessage());
        } finally {
            if(cursor != null) {
                cursor.close();
            }
            releaseLock();
        }
    }



    /**
     * Deletes all rows. It takes the same single permit through the readable accessor, so it still
     * runs apart from all other calls.
     */
    void clearDataFromDB() {
        SQLiteDatabase database = getReadableLock();
        if(database == null) {
            NSLog.e(TAG, "Error getting DB in db Clear");
            return;
        }

        try {
            database.execSQL("delete from SANotificationLightDBProvider");
        } catch (SQLException e) {
            NSLog.d(TAG, "error : " + e.getMessage());
        } finally {
            releaseLock();
        }
    }
    /*
     * Delete the notifications with the given status that were never sent to the gear  */
    public int deleteSyncNotificationByStatus(int status) {
        int deleteCount = 0;

        SQLiteDatabase database = getWritableLock();
        if(database == null) {
            NSLog.e(TAG, "Error getting DB in deleteSyncNotificationByStatus");
            releaseLock();
            return 0;
        }

        try {
            deleteCount = database.delete("SANotificationLightDBProvider", "status =? AND sent_to_gear =?",
                    new String[]{String.valueOf(status), "0"});
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock();
        }

        NSLog.i(TAG, "deleteSyncNotificationByStatus status = " + status + ", deleteCount = " + deleteCount);
        return deleteCount;
    }
}
