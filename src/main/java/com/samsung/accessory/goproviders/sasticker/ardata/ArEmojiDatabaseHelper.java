/*
 * Manages the SQLite file "emoji_database.db". Each package has its own table with the same
 * columns: id, package name, image name, two sync flags and a deleted flag. The table name is the
 * package name with its dots removed. Tables for the list passed to the constructor are created
 * only when the database file is first created. Other tables need createTable, and dropTable
 * removes one.
 */
package com.samsung.accessory.goproviders.sasticker.ardata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class ArEmojiDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "AR_EMOJI_" + ArEmojiDatabaseHelper.class.getSimpleName();
    /**
     * Read by onCreate; it is null when the one-argument constructor is used, and then onCreate
     * creates no tables.
     */
    private ArrayList<String> packageList;

    public static String DATABASE_NAME = "emoji_database.db";
    /**
     * onUpgrade does nothing, so raising this number would not change any existing tables.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String KEY_ID = "id";
    public static final String KEY_PACKAGE_NAME = "package_name";
    public static final String KEY_IMAGE_NAME = "image_name";
    public static final String KEY_SYNC_STICKER = "sync_with_stick";
    public static final String KEY_SYNC_GEAR = "sync_with_gear";
    public static final String KEY_IS_DELETED = "is_deleted";


    /**
     * The %s is filled with the package name minus its dots, e.g. "a.b.c" becomes table "abc"; IF
     * NOT EXISTS makes a repeated create a no-op.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS %s" +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "package_name TEXT," +
            "image_name TEXT," +
            "sync_with_stick INTEGER," +
            "sync_with_gear INTEGER," +
            "is_deleted INTEGER " +
            ");";

    private static final String DROP_TABLE = "DROP TABLE IF EXISTS %s";

    public ArEmojiDatabaseHelper(Context context){
        super(context, DATABASE_NAME, null,
                DATABASE_VERSION);
        Log.i(TAG, "ArEmojiDatabaseHelper constructor Base");
        // Opening the database here runs onCreate straight away if the file does not yet exist.
        getReadableDatabase();
    }

    public ArEmojiDatabaseHelper(Context context, ArrayList<String> list) {
        super(context, DATABASE_NAME, null,
                DATABASE_VERSION);
        Log.i(TAG, "ArEmojiDatabaseHelper constructor");
        // Has to be assigned before getReadableDatabase below, because that call may run onCreate,
        // which reads this list.
        packageList = list;
        getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only once per database file, so a package added to the list later gets no table
        // from here and needs createTable.
        if(packageList != null && packageList.size() >= 0)
        {
            // one table per package, named after the package without dots
            for (String packageName: packageList){
                String pack = packageName.replace(".","");
                String query = String.format(CREATE_TABLE, pack);
                Log.i(TAG, "onCreate query: " + query);
                db.execSQL(query);
            }
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The same dot-stripping as onCreate, so callers pass the package name and not the table name;
     * two names that differ only in their dots map to one table.
     */
    public void createTable(String tableName){
        String pack = tableName.replace(".","");

        String query = String.format(CREATE_TABLE, pack);
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL(query);
    }

    /**
     * IF EXISTS makes dropping a missing table a no-op; the table name is stripped of dots as in
     * createTable.
     */
    public void dropTable(String tableName){
        String pack = tableName.replace(".","");

        String query = String.format(DROP_TABLE, pack);
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(query);
    }
}
