/*
 * Moves alarm records between two provider tables: the sync table at SAAlarmProvider.CONTENT_URI
 * and the alarm table at ALARM_URI. It also sends edit and delete broadcasts built from an item.
 * processWatchData applies incoming items against the sync table by uuid, and processClockData
 * refreshes the sync table from the alarm table. compareAlarmData splits two lists into adds,
 * updates and deletes. Deletion is soft, by setting the deleted column, until cleanDB or cleanData
 * removes the rows. Every method except printList and isSpecificDate is static synchronized, so
 * those calls run one at a time on the class lock.
 */
package com.samsung.accessory.saproviders.saalarmsync.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.AlarmClock;

import com.samsung.accessory.saproviders.saalarmsync.Model.SAAlarmItem;
import com.samsung.accessory.saproviders.saalarmsync.Model.SAAlarmProvider;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.util.ArrayList;

public class DBUtils {
    private static final String TAG = "DBUtils";
    public  static final String ACTION_DIRECT_EDIT_ALARM = "com.sec.android.clockpackage.DIRECT_EDIT_ALARM";
    public  static final String ACTION_DELETE_ALARM = "com.sec.android.clockpackage.DELETE_ALARM";
    private static final String EXTRA_EVERY_WEEK_REPEAT = "alarm_everyweekrepeat";
    private static final String EXTRA_LIST_ITEM_ID = "listitemId";

    private static final int SPECIFIC_DATE = 1;
    /**
     * Bit 0 of the dailybrief value: 1 << 0 = 1.
     */
    private static final int SPECIFIC_DATE_MASK = 1 << (SPECIFIC_DATE-1);

    /**
     * Reads every sync-table row by column name. enabled counts any nonzero value as true, but
     * deleted counts only the value 1. A null or empty cursor gives an empty list.
     */
    public  synchronized static ArrayList<SAAlarmItem> getSAAlarmList(Context context) {
        android.util.Log.d(TAG, "getDbData :");
        ArrayList<SAAlarmItem> mAlarmSyncList = new ArrayList<>();
        SAAlarmItem temp = null;

        Cursor cursor = context.getContentResolver().query( SAAlarmProvider.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            if ( cursor.getCount() > 0 ) {

                cursor.moveToFirst();
                do {
                    temp = new SAAlarmItem();

                    temp.mUuId = cursor.getString( cursor.getColumnIndex("_id"));
                    temp.mAlarmTime = cursor.getInt( cursor.getColumnIndex("alarmtime") );
                    temp.mAlertTime = cursor.getLong( cursor.getColumnIndex("alerttime") );
                    temp.mCreateTime = cursor.getLong( cursor.getColumnIndex("createtime") );
                    temp.mModifiedTime = cursor.getLong( cursor.getColumnIndex("modifiedtime") );
                    temp.mRepeatType = cursor.getInt( cursor.getColumnIndex("repeattype") );
                    temp.mTitle = cursor.getString( cursor.getColumnIndex("name") );
                    temp.isEnabled = cursor.getInt( cursor.getColumnIndex("enabled") )!=0;
                    temp.isDeleted = cursor.getInt( cursor.getColumnIndex("deleted") )==1;
                    Log.d("SAAlarmItem" , temp.toString());
                    mAlarmSyncList.add(temp);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return mAlarmSyncList;
    }
    /**
     * Reads the alarm table by column position: 0 is the id, turned into a string, 20 the title, 4
     * the alarm time, 3 the alert time, 2 the create time, 5 the repeat type and 1 the enabled
     * flag. Modified time is set to now and deleted to false. A change in the table's column order
     * would silently shift these values.
     */
    public  synchronized static ArrayList<SAAlarmItem> getAlarmList(Context context) {
        ArrayList<SAAlarmItem> mAlarmList = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query( SAAlarmProvider.ALARM_URI, null, null, null, null);
        if (cursor != null) {
            Log.d(TAG, "no of columns are " + cursor.getColumnCount() +"cursor "+cursor.getCount());

            if ( cursor.moveToFirst()) {

                do {
                    SAAlarmItem item = new SAAlarmItem(""+cursor.getInt(0),       //uuID
                            cursor.getString(20),        //title
                            cursor.getInt(4),
                            cursor.getLong(3),
                            cursor.getLong(2),
                            System.currentTimeMillis(),
                            cursor.getInt(5),
                            cursor.getInt(1)!=0,
                            false);
                    Log.d(TAG, "alarm item " + item.toString());
                    mAlarmList.add(item);

                } while(cursor.moveToNext());

            }
            cursor.close();
        }
        return mAlarmList;
    }

    /**
     * Inserts one row per item, each stamped with the current time by getContentValues.
     */
    public synchronized static void insertAlarmList(Context context, ArrayList<SAAlarmItem> mAlarmSyncList){
        for( SAAlarmItem alarmItem: mAlarmSyncList){
            Log.d(TAG, "inserting  " + alarmItem.toString());
            context.getContentResolver().insert( SAAlarmProvider.CONTENT_URI, alarmItem.getContentValues());
        }
    }
    /**
     * The repeat type is logged in hex because updateAlarmDb reads its low four bits and the bits
     * above them separately.
     */
    public synchronized static void updateAlarmList(Context context, ArrayList<SAAlarmItem> mUpdateList){
        for( SAAlarmItem alarmItem: mUpdateList){
            Log.d(TAG, "updating  " + alarmItem.toString());
            Log.d(TAG, "updating item repeattype " + Integer.toHexString(alarmItem.mRepeatType));
            context.getContentResolver().update( SAAlarmProvider.CONTENT_URI, alarmItem.getContentValues(),
                    "_id = ?", new String[]{String.valueOf(alarmItem.mUuId)});
        }
    }
    /**
     * Soft delete: sets isDeleted on the caller's own objects, then rewrites each row by id. The
     * row stays in the table until cleanDB or cleanData removes it.
     */
    public synchronized static void setdelete(Context context, ArrayList<SAAlarmItem> mDeleteList){
        for( SAAlarmItem alarmItem: mDeleteList){
            alarmItem.isDeleted = true;
            Log.d(TAG, "set deleted  " + alarmItem.toString());
            context.getContentResolver().update( SAAlarmProvider.CONTENT_URI, alarmItem.getContentValues(),
                    "_id = ?", new String[]{String.valueOf(alarmItem.mUuId)});
        }
    }
    /**
     * Rereads the whole sync table and hard-deletes every row whose deleted column is 1.
     */
    public synchronized static void cleanDB(Context context){
        ArrayList<SAAlarmItem> DbList = getSAAlarmList(context);
        for( SAAlarmItem watchItem: DbList){
            if(watchItem.isDeleted){
                Log.d("deleting item", watchItem.toString());
                context.getContentResolver().delete( SAAlarmProvider.CONTENT_URI,
                            "_id = ?", new String[]{String.valueOf(watchItem.mUuId)});

            }

        }

    }
    /**
     * Deletes by id only the given items that are flagged deleted, without checking the table. An
     * item flagged in memory therefore removes its row even if the stored row is not marked.
     */
    public synchronized static void cleanData(Context context, ArrayList<SAAlarmItem> Datalist){
        for( SAAlarmItem watchItem: Datalist){
            if(watchItem.isDeleted){
                Log.d("deleting ack item", watchItem.toString());
                context.getContentResolver().delete( SAAlarmProvider.CONTENT_URI,
                        "_id = ?", new String[]{String.valueOf(watchItem.mUuId)});

            }

        }

    }
    /**
     * First drops from both lists every item that is equal in both. Remaining pairs that share a
     * uuid become updates: the first list's item takes the second's modified time and goes into
     * updateList, and both are removed. Example: first list {id 1 at 700, id 2} and second list
     * {id 1 at 730, id 3} give update {id 1}, first {id 2}, second {id 3}, and the method returns
     * true. It returns true only when either list still has items, so updates alone return false.
     */
    public synchronized static boolean compareAlarmData(ArrayList<SAAlarmItem> addList,
                                                        ArrayList<SAAlarmItem> deleteList,
                                                        ArrayList<SAAlarmItem> updateList){

        Log.d(TAG, "compareAlarmData  ");
        ArrayList<SAAlarmItem> CommanList = new ArrayList<SAAlarmItem>(addList);
        ArrayList<SAAlarmItem> OldDataList = new ArrayList<SAAlarmItem>();
        CommanList.retainAll(deleteList);
        printList("CL = ", CommanList );
        addList.removeAll(CommanList);
        deleteList.removeAll(CommanList);
        for( SAAlarmItem watchItem: addList){
            for( SAAlarmItem dbItem: deleteList) {
                Log.d(TAG, "compareing addItem  = " + watchItem.mUuId  +"    deleteItem = " +dbItem.mUuId );
                if (watchItem.mUuId.equals(dbItem.mUuId)){
                    watchItem.mModifiedTime = dbItem.mModifiedTime;
                    updateList.add(watchItem);
                    OldDataList.add(dbItem);
                }
            }
        }
        addList.removeAll(updateList);
        deleteList.removeAll(OldDataList);
        printList("AL = ", addList );
        printList("UL = ", updateList);
        printList("DL = ", deleteList);
        return !addList.isEmpty() || !deleteList.isEmpty();
    }

    public static void printList(String Tag, ArrayList<SAAlarmItem> list){
        for( SAAlarmItem watchItem: list){
            Log.d(Tag , watchItem.toString());
        }
    }

    //bookmark: update Alarm
    public synchronized static void updateAlarmDb(Context context, SAAlarmItem tempAlarm, boolean toggleSpecificDate) {

        // Runs only when the repeat type changed and bit 0 of dailybrief is set; the XOR then
        // clears that bit, so 0b101 becomes 0b100.
        if (toggleSpecificDate) {

            // update daily briefing for specific date if needed
            int dailyBriefing = getdailyBriefing(context, tempAlarm);
            if (isSpecificDate(dailyBriefing)) {
                dailyBriefing = dailyBriefing ^ SPECIFIC_DATE_MASK;
                setdailyBriefing(context, tempAlarm, dailyBriefing);
            }
        }

        // The broadcast carries the id parsed as an int, so a non-numeric uuid throws
        // NumberFormatException. It also carries hour and minutes split from the alarm time (730
        // gives 7 and 30) and the repeat type shifted right four bits. A weekly flag comes from
        // the low four bits, so 0x45 gives alarm_repeat 4 and weekly 1. The sync table is not
        // written here.
        Intent sendIntent = new Intent();
        sendIntent.setAction(ACTION_DIRECT_EDIT_ALARM);
        sendIntent.putExtra(EXTRA_LIST_ITEM_ID, Integer.parseInt(tempAlarm.mUuId));
        sendIntent.putExtra(AlarmClock.EXTRA_HOUR, (tempAlarm.mAlarmTime / 100));
        sendIntent.putExtra(AlarmClock.EXTRA_MINUTES, (tempAlarm.mAlarmTime % 100));
        sendIntent.putExtra("alarm_repeat", (tempAlarm.mRepeatType >> 4));
        sendIntent.putExtra(EXTRA_EVERY_WEEK_REPEAT, (AlarmSyncUtil.isWeeklyAlarm(tempAlarm.mRepeatType) ? 1 : 0));
        sendIntent.putExtra("alarm_activate", tempAlarm.isEnabled);
        BroadcastHelper.sendBroadcast(context, sendIntent);

    }

    /**
     * Rewrites the row with this id. getContentValues makes modifiedtime the current time.
     */
    public synchronized static void updateSAAlarmDb(Context context, SAAlarmItem tempAlarm){
        context.getContentResolver().update(SAAlarmProvider.CONTENT_URI, tempAlarm.getContentValues(),
                "_id = ?", new String[]{String.valueOf(tempAlarm.mUuId)});
    }
    /**
     * Sends only the id, parsed as an int, so the uuid must be numeric.
     */
    public synchronized static void deleteAlarmDb(Context context, SAAlarmItem tempAlarm){
        Intent sendIntent = new Intent();
        sendIntent.setAction( ACTION_DELETE_ALARM );
        sendIntent.putExtra(EXTRA_LIST_ITEM_ID, Integer.parseInt(tempAlarm.mUuId));
        BroadcastHelper.sendBroadcast(context, sendIntent);
    }
    /**
     * Looks up the item's id in the alarm table, using the same column positions as getAlarmList.
     * With no row or a null cursor it returns the passed object itself. With several rows, the
     * last one wins.
     */
    public synchronized static SAAlarmItem getAlarmItem(Context context, SAAlarmItem wAlarm){

        android.util.Log.d(TAG, "getAlarmItem :");
        SAAlarmItem item = wAlarm;
        Cursor cursor = context.getContentResolver().query( SAAlarmProvider.ALARM_URI, null, "_id = ?",
                new String[]{String.valueOf(wAlarm.mUuId)}, null);
        if (cursor!= null) {
            Log.d(TAG, "no of columns are " + cursor.getColumnCount()+"cursor "+cursor.getCount());
            if ( cursor.moveToFirst()) {
                do {
                    item = new SAAlarmItem(""+cursor.getInt(0),       //uuID
                            cursor.getString(20),        //title
                            cursor.getInt(4),
                            cursor.getLong(3),
                            cursor.getLong(2),
                            System.currentTimeMillis(),
                            cursor.getInt(5),
                            cursor.getInt(1)!=0,
                            false);

                    Log.d(TAG, "alarm item " + item.toString());

                } while(cursor.moveToNext());
            }
            cursor.close();
        }
        return item;
    }

    public synchronized static void deleteSAAlarmDb(Context context, SAAlarmItem tempAlarm){
        context.getContentResolver().delete( SAAlarmProvider.CONTENT_URI,
                "_id = ?", new String[]{String.valueOf(tempAlarm.mUuId)});
    }


    // watch -> clock
    public synchronized static ArrayList<SAAlarmItem> processWatchData(Context context, ArrayList<SAAlarmItem> watchList){
        Log.d(TAG, "processWatchData :" + watchList.size());
        ArrayList<SAAlarmItem> DbList = getSAAlarmList(context);
        ArrayList<SAAlarmItem> ResultList = new ArrayList<>();


        // Every incoming item goes into the result. On a live match, updateAlarmDb applies it and
        // toggles the specific-date bit only if the repeat type differs. On a deleted match, both
        // the sync row and the alarm are removed. With no match, the item itself is marked
        // deleted. The inner loop does not stop at a match, so a uuid held by several rows adds
        // the item once per row.
        for( SAAlarmItem watchItem: watchList){
            boolean found = false;
            for( SAAlarmItem dbItem: DbList){
                if (dbItem.mUuId.equals(watchItem.mUuId)){   // ALARM Found
                    found = true;
                    // update DB alarm
                    Log.d(TAG, "Applying watch update :" + watchItem.toString());
                    if(!watchItem.isDeleted) {
                        boolean toggleSpecificDate = watchItem.mRepeatType != dbItem.mRepeatType;
                        updateAlarmDb(context, watchItem, toggleSpecificDate);
                        ResultList.add(watchItem);
                    }else{       // watchItem.isDeleted == true

                        deleteSAAlarmDb(context, watchItem);
                        deleteAlarmDb(context, watchItem);
                        ResultList.add(watchItem);
                    }
                }
            }
            if(!found){          //  Alarm not found in Db
                Log.d(TAG, "not found processWatchData :");
                watchItem.isDeleted = true;   // not synced in db, mark it deleted
                ResultList.add(watchItem);
            }
        }
        return  ResultList;
    }

    // clock -> watch
    public synchronized static ArrayList<SAAlarmItem> processClockData(Context context, ArrayList<SAAlarmItem> watchList){

        ArrayList<SAAlarmItem> ResultList = new ArrayList<>();

        // Live items are reread from the alarm table by id and written to the sync table, so the
        // result carries the alarm table's values, or the item itself if its id is absent. Deleted
        // items pass through unchanged, and no row is written for them.
        for( SAAlarmItem watchItem: watchList){
            SAAlarmItem tempAlarm;
            if(!watchItem.isDeleted) {
                tempAlarm = getAlarmItem(context, watchItem);
                updateSAAlarmDb(context, tempAlarm);
                ResultList.add(tempAlarm);
            }else {
                ResultList.add(watchItem);
            }
        }
        return  ResultList;
    }

    // Get DB DAILY BRIEFING of the item
    public synchronized static int getdailyBriefing(Context context, SAAlarmItem wAlarm){
        // Returns column 11 of the first matching alarm-table row. When there is no row it returns
        // 0, which isSpecificDate reads as unset.
        int dailyBriefing = 0;
        Cursor cursor = context.getContentResolver().query( SAAlarmProvider.ALARM_URI, null, "_id = ?",
                new String[]{String.valueOf(wAlarm.mUuId)}, null);
        if (cursor!= null) {
            Log.d(TAG, "no of columns are " + cursor.getColumnCount());
            if ( cursor.moveToFirst()) {
                dailyBriefing = cursor.getInt(11);
            }
            cursor.close();
        }
        return dailyBriefing;
    }
    /**
     * Writes only the dailybrief column of the alarm-table row with this id.
     */
    public synchronized static void setdailyBriefing( Context context, final SAAlarmItem wAlarm, int dailyBriefing) {
        Log.d(TAG, "setting dailyBriefing" + Integer.toBinaryString(dailyBriefing));
        ContentValues value = new ContentValues();
        value.put("dailybrief", dailyBriefing);
        context.getContentResolver().update( SAAlarmProvider.ALARM_URI, value, "_id = ?",
                new String[]{String.valueOf(wAlarm.mUuId)});

    }
    /**
     * True when bit 0 is set: 3 gives true, 2 gives false.
     */
    public static boolean isSpecificDate(final int value) {
        Log.d(TAG, "isSpecificDate dailyBriefing = [" + SPECIFIC_DATE_MASK + "] " + Integer.toBinaryString(value));
        return (value & SPECIFIC_DATE_MASK) == SPECIFIC_DATE_MASK;
    }
}
