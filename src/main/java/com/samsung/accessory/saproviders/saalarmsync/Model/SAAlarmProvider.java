package com.samsung.accessory.saproviders.saalarmsync.Model;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The sync table: the last copy of the clock alarms that was synced with the watch (CONTENT_URI).
 * ALARM_URI is the clock app's own alarm table.
 */
public class SAAlarmProvider extends ContentProvider {
    public static final String AUTHORITY = "com.samsung.accessory.saproviders.saalarmsync";
    private static final String TABLE = "alarmsync";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    public static final Uri ALARM_URI = Uri.parse("content://com.samsung.sec.android.clockpackage/alarm");

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        mHelper = new SQLiteOpenHelper(context, "alarmsync.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id TEXT PRIMARY KEY, alarmtime INTEGER, alerttime INTEGER,"
                        + " createtime INTEGER, modifiedtime INTEGER, repeattype INTEGER, name TEXT,"
                        + " enabled INTEGER, deleted INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + AUTHORITY + "." + TABLE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long row = mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return row < 0 ? null : Uri.withAppendedPath(CONTENT_URI, values.getAsString("_id"));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }
}
