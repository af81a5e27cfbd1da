/*
 * Opens gearCredentialSettings.db at version 1 and, when the database is first created, makes the
 * two-column TEXT settings table whose name, column names and column positions EventQuery shares
 * with the provider.
 */
package com.samsung.android.gearoplugin.provider.credential;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.gearoplugin.util.Log;

public class GearPluginCredentialDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = GearPluginCredentialDatabaseHelper.class.getSimpleName();

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "gearCredentialSettings.db";

    public interface EventQuery {
        String TABLE = "settings";
        /**
         * These are the positions of the matching names in COLUMNS, so they line up with cursor
         * indexes only when a query projects COLUMNS in this order.
         */
        int KEY_FIELD = 0;
        int KEY_VALUE = 1;

        String[] COLUMNS = new String[] {
                "keyField", "keyValue"
        };

        /**
         * Expands to "CREATE TABLE IF NOT EXISTS settings(keyField TEXT, keyValue TEXT )". With no
         * key or unique constraint, the same keyField can be stored in several rows.
         */
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + "(" +
                COLUMNS[0] + " TEXT, "
                + COLUMNS[1] + " TEXT "
                + ")";

        String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE;
    }

    public GearPluginCredentialDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "onCreate() => Database version: " + DATABASE_VERSION);
        Log.d(TAG, "onCreate() query:: " + EventQuery.CREATE_TABLE);
        db.execSQL(EventQuery.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
