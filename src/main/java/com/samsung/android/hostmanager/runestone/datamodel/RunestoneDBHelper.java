/*
 * Manages the SQLite file "bnr_runestone.db" through a process-wide SQLiteOpenHelper singleton
 * with one table, runestone_data, holding package ID, label, type and marked columns. getInstance
 * builds the helper on the first call. On later calls it queries sqlite_master and swaps in a new
 * helper when the table is missing. onCreate creates the table on first open, and onUpgrade leaves
 * the schema untouched at version 1.
 */
package com.samsung.android.hostmanager.runestone.datamodel;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class RunestoneDBHelper extends SQLiteOpenHelper{

    private static final String TAG = "RunestoneDBHelper";
    private static final String DATABASE_NAME = "bnr_runestone.db";
    private static final int DATABASE_VERSION = 1;

    /* Runestone table information */
    private static final String RUNESTONE_TABLE = "runestone_data";
    private static final String KEY_ID = "_id";
    private static final String KEY_PACKAGE_ID = "packageid";
    private static final String KEY_LABEL = "label";
    private static final String KEY_TYPE = "type";
    private static final String KEY_MARKED = "marked";

    /**
     * _id as integer primary key aliases SQLite's rowid, so it is filled automatically when
     * omitted; type defaults to -1 and marked to 0. "if not exists" makes running the statement
     * again harmless.
     */
    private static final String CREATE_RUNESTONE_TABLE = "create table if not exists " + RUNESTONE_TABLE
            + " (" + KEY_ID + " integer primary key, "
            + KEY_PACKAGE_ID + " text not null, "
            + KEY_LABEL + " text not null, "
            + KEY_TYPE + " integer default -1, "
            + KEY_MARKED + " integer default 0" + ");";

    private Context mContext;

    private static RunestoneDBHelper instance = null;

    private RunestoneDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * synchronized so concurrent callers share one instance. The existence check opens the
     * database for reading, which also runs onCreate if the file is new.
     */
    public synchronized static RunestoneDBHelper getInstance(Context context) {
        if (instance == null) {
            Log.d(TAG, "getInstance is null");
            instance = new RunestoneDBHelper(context);
        } else {
            boolean isTableExist = instance
                    .isTableExists(RunestoneDBHelper.RUNESTONE_TABLE);
            Log.d(TAG, "Table exists " + isTableExist);
            if (!isTableExist) {
                instance = new RunestoneDBHelper(context);
            }
        }
        Log.d(TAG, "getInstance = " + instance);
        return instance;
    }

    /**
     * The table name goes straight into the SQL text; here it is always RUNESTONE_TABLE. Any
     * matching row in sqlite_master counts as existing.
     */
    private boolean isTableExists(String tableName) {
        boolean isExist = false;
        Cursor cursor = getReadableDatabase()
                .rawQuery(
                        "select DISTINCT tbl_name from sqlite_master where tbl_name = '"
                                + tableName + "'", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                isExist = true;
            }
            cursor.close();
        }
        return isExist;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate: ");

        createRunestoneTable(db);

    }

    private void createRunestoneTable(SQLiteDatabase db) {
        db.execSQL(RunestoneDBHelper.CREATE_RUNESTONE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade: ");

    }

}
