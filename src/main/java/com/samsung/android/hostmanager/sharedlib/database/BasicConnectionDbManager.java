package com.samsung.android.hostmanager.sharedlib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The basic connection database (basic_connection.db): a row a connection event of a watch, with
 * its reason, the state it led to, where the phone was and when.
 */
public class BasicConnectionDbManager {
    public static final String DATABASE_NAME = "basic_connection.db";
    public static final String TABLE = "basic_connection";
    private static final int VERSION = 1;

    private final Context mContext;
    private SQLiteOpenHelper mHelper;
    private SQLiteDatabase mDatabase;

    public BasicConnectionDbManager(Context context) {
        mContext = context;
    }

    public BasicConnectionDbManager open() {
        mHelper = new SQLiteOpenHelper(FileEncryptionUtils.getEncryptionContext(mContext), DATABASE_NAME, null, VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id TEXT, address TEXT, reason TEXT, state TEXT,"
                        + " longitude REAL, latitude REAL, time TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        mDatabase = mHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        if (mHelper != null) {
            mHelper.close();
        }
    }

    public long insert(String id, String address, String reason, String state, double longitude, double latitude) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("address", address);
        values.put("reason", reason);
        values.put("state", state);
        values.put("longitude", longitude);
        values.put("latitude", latitude);
        values.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        return mDatabase.insert(TABLE, null, values);
    }

    public Cursor fetch() {
        return mDatabase.query(TABLE, null, null, null, null, null, "rowid");
    }
}
