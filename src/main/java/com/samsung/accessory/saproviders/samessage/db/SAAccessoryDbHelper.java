package com.samsung.accessory.saproviders.samessage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.accessory.saproviders.samessage.event.SAMsgItem;
import com.samsung.accessory.saproviders.samessage.event.SANewMsgItem;

import java.util.ArrayList;

/**
 * The message provider's own store (SAAccessory.db): the message events given to the watch, the
 * messages the watch asked to send (tables sms and mms, one row a send) and the sends the watch
 * made, for deleted-message sync.
 */
public class SAAccessoryDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "SAAccessory.db";
    private static final int DB_VERSION = 1;
    private static SAAccessoryDbHelper sInstance;

    private SAAccessoryDbHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    public static synchronized SAAccessoryDbHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SAAccessoryDbHelper(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_type INTEGER, item_id INTEGER,"
                + " mms_type INTEGER DEFAULT 0, read INTEGER DEFAULT 0, sent INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE gear_requests (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_type INTEGER, item_id INTEGER,"
                + " status INTEGER, address TEXT, date INTEGER, m_id TEXT, extra TEXT)");
        for (String table : new String[]{"sms", "mms"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, draftId TEXT, accMsgId INTEGER,"
                    + " simId INTEGER DEFAULT 0, number TEXT, msgbody TEXT, json_name TEXT, status INTEGER DEFAULT 0,"
                    + " itemId INTEGER DEFAULT -1)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static SAMsgItem getMsgItem(Context context, int msgType, int id) {
        try (Cursor cursor = getInstance(context).getReadableDatabase().query("events",
                new String[]{"mms_type", "read"}, "msg_type = ? AND item_id = ?",
                new String[]{String.valueOf(msgType), String.valueOf(id)}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            SAMsgItem item = new SAMsgItem();
            item.mMsgType = msgType;
            item.mId = id;
            item.mMmsType = cursor.getInt(0);
            item.mRead = cursor.getInt(1) != 0;
            return item;
        }
    }

    /**
     * Marks one event read or unread; sent marks it as given to the watch.
     */
    public static void updateEvent(Context context, int msgType, long id, boolean read, boolean sent) {
        ContentValues values = new ContentValues();
        values.put("read", read ? 1 : 0);
        values.put("sent", sent ? 1 : 0);
        getInstance(context).getWritableDatabase().update("events", values, "msg_type = ? AND item_id = ?",
                new String[]{String.valueOf(msgType), String.valueOf(id)});
    }

    public static void updateEvents(Context context, int msgType, long[] ids, boolean read) {
        if (ids == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("read", read ? 1 : 0);
        for (long id : ids) {
            getInstance(context).getWritableDatabase().update("events", values, "msg_type = ? AND item_id = ?",
                    new String[]{String.valueOf(msgType), String.valueOf(id)});
        }
    }

    public static void insertEvents(Context context, int msgType, ArrayList<SANewMsgItem> items, boolean sent) {
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        for (SANewMsgItem item : items) {
            ContentValues values = new ContentValues();
            values.put("msg_type", msgType);
            values.put("item_id", item.mId);
            values.put("read", item.mRead ? 1 : 0);
            values.put("sent", sent ? 1 : 0);
            db.insert("events", null, values);
        }
    }

    public static void insertMsgRequestByGear(Context context, int msgType, long itemId, int status, String address,
                                              long date, String mId, String extra) {
        ContentValues values = new ContentValues();
        values.put("msg_type", msgType);
        values.put("item_id", itemId);
        values.put("status", status);
        values.put("address", address);
        values.put("date", date);
        values.put("m_id", mId);
        values.put("extra", extra);
        getInstance(context).getWritableDatabase().insert("gear_requests", null, values);
    }
}
