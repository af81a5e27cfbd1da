/*
 * Opens the "music_transfer.db" SQLite database through a shared instance and builds its tables.
 * Both onCreate and onUpgrade go through updateDatabase, which runs each schema step whose
 * threshold is above the starting version. Below 10000 it creates the transfer table, and below
 * 10002 it creates three log tables. Each step drops its table first, so crossing a step discards
 * that table's rows; a downgrade throws.
 */
package com.samsung.accessory.goproviders.samusictransfer.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.util.Locale;

public class MusicTransferDBHelper extends SQLiteOpenHelper {
    static final String TAG = MusicTransferDBHelper.class.getSimpleName();

    // SQLite statics
    static final int DATABASE_VERSION = 10002;

    private static volatile MusicTransferDBHelper sInstance = null;

    /**
     * Returns the same instance on every call; only the first call's Context is used to build it.
     */
    public static MusicTransferDBHelper getInstance(Context context) {
        synchronized (MusicTransferDBHelper.class) {
            if (sInstance == null) {
                synchronized (MusicTransferDBHelper.class) {
                    if (sInstance == null) {
                        sInstance = new MusicTransferDBHelper(context);
                    }
                }
            }

            return sInstance;
        }
    }

    public MusicTransferDBHelper(Context context) {
        super(context, "music_transfer.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        iLog.d(TAG, "onCreate");
        // Starting from version 0 makes every schema step run on a new database.
        updateDatabase(db, 0, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        iLog.d(TAG, "onUpgrade : oldVersion = " + oldVersion + ", newVersion = " + newVersion);
        updateDatabase(db, oldVersion, newVersion);
    }

    private void updateDatabase(SQLiteDatabase db, int fromVersion, int toVersion) {
        iLog.d(TAG, String.format(Locale.US, "updateDatabase fromVersion[%d],  toVersion[%d]) start", fromVersion, toVersion));

        // Example: a request from 10002 to 10000 logs an error and throws IllegalArgumentException
        // before any table is touched.
        if (fromVersion > toVersion) {
            iLog.e(TAG, "Illegal update request: can't downgrade from " + fromVersion + " to " + toVersion
                    + ". Did you forget to wipe data?");
            throw new IllegalArgumentException();
        }

        // Example: upgrading from 10000 skips this step and runs only the log step, while starting
        // from 0 runs both.
        if (fromVersion < 10000) {
            String schema = "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "source_id TEXT,"
                    + "title TEXT,"
                    + "album_id TEXT,"
                    + "status TEXT";
            createTableInternal(db, "music_transfer", schema);
        }

        if (fromVersion < 10002) {
            // The three log tables share this schema, and time defaults to the current UTC time
            // when a row is inserted.
            String schemaSapLog = "time DATETIME DEFAULT (DATETIME('now')), "
                    + "message TEXT";
            createTableInternal(db, "music_transfer_sap_log", schemaSapLog);
            createTableInternal(db, "music_transfer_error_log", schemaSapLog);
            createTableInternal(db, "music_transfer_send_history_log", schemaSapLog);
        }

        iLog.d(TAG, String.format(Locale.US, "updateDatabase fromVersion[%d],  toVersion[%d]) end", fromVersion, toVersion));
    }

    private void createTableInternal(SQLiteDatabase db, String tableName, String schema) {
        // The drop runs first, so the table is always recreated empty, and the IF NOT EXISTS
        // clause never finds an existing table.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" + schema + ");");
    }

}
