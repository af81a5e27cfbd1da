/*
 * Creates and opens the search database in the app's cache directory, holding an fts4 virtual
 * table for the index and a plain table for saved queries. When the file is first created, it
 * builds both tables and starts DBInsertIntentService to fill the index. reconstruct rebuilds the
 * index table without starting that service. An upgrade drops the index and reruns creation. A
 * synchronized static instance serves callers that don't go through the provider.
 */
package com.samsung.android.hostmanager.searchable.db;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.hostmanager.searchable.DBInsertIntentService;
import com.samsung.android.hostmanager.searchable.SearchLog;
import com.samsung.android.hostmanager.searchable.db.Contract.IndexEntry;
import com.samsung.android.hostmanager.searchable.db.Contract.SavedQueriesEntry;
import com.samsung.android.hostmanager.searchable.db.Contract.Tables;

import java.io.File;

public class SearchDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = SearchDatabaseHelper.class.getSimpleName();

    // Database name and version info
    private static final String DATABASE_NAME = "gm_search.db";
    /**
     * Raising this makes the next open run onUpgrade, which drops and refills the index.
     */
    private static int DATABASE_VERSION = 1;

    /**
     * Set lazily by getInstance and kept for the process, holding the context of the first caller.
     */
    private static SearchDatabaseHelper sSingleton = null;
    private Context mContext;

    /**
     * The column order here differs from the Contract listing; inserts go by column name, so the
     * order doesn't affect them.
     */
    private static final String CREATE_INDEX_TABLE = "CREATE VIRTUAL TABLE "
            + Tables.TABLE_PREFS_INDEX
            + " USING fts4("
            + IndexEntry.COLUMN_TITLE + ", "
            + IndexEntry.COLUMN_SUBTEXT + ", "
            + IndexEntry.COLUMN_PATH + ", "
            + IndexEntry.COLUMN_FRAGMENT + ", "
            + IndexEntry.COLUMN_DEPTH + ", "
            + IndexEntry.COLUMN_VALID + ", "
            + IndexEntry.COLUMN_MENUTYPE + ", "
            + IndexEntry.COLUMN_MENUID + ", "
            + IndexEntry.COLUMN_STATE + ", "
            + IndexEntry.COLUMN_ICON + ", "
            + IndexEntry.COLUMN_CLICK
            + ")";

    /**
     * IF NOT EXISTS lets bootstrapDB run again after dropTables, which leaves this table and its
     * rows in place.
     */
    private static final String CREATE_SAVED_QUERIES_TABLE = "CREATE TABLE IF NOT EXISTS "
            + Tables.TABLE_SAVED_QUERIES
            + "("
            + SavedQueriesEntry.COLUMN_QUERY + " VARCHAR(64) NOT NULL, "
            + SavedQueriesEntry.COLUMN_TIME_STAMP + " INTEGER"
            + ")";

    public SearchDatabaseHelper(Context context) {
        // Passing an absolute path built from getCacheDir() as the name puts the file in the cache
        // directory instead of the default databases folder.
        super(context, context.getCacheDir() + File.separator + DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        SearchLog.d(TAG, "SearchDatabaseHelper " + DATABASE_NAME + " " + DATABASE_VERSION);
    }

    public static synchronized SearchDatabaseHelper getInstance(Context context) {
        if (sSingleton == null) {
            sSingleton = new SearchDatabaseHelper(context);
        }
        return sSingleton;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        SearchLog.d(TAG, "onCreate");
        bootstrapDB(db);
        // Runs inside the first getWritableDatabase or getReadableDatabase call, after the tables
        // exist, so the service finds them ready.
        startDBInsertIntentService(mContext);
    }

    /**
     * Upgrade same as recreation..
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the index is dropped, so saved queries survive the upgrade.
        dropTables(db);
        onCreate(db);
    }

    /**
     * Reconstruct the client db.
     */
    public void reconstruct(SQLiteDatabase db) {
        // The same drop-then-create as an upgrade, but it doesn't start the insert service; the
        // caller must refill the index.
        dropTables(db);
        bootstrapDB(db);
    }

    private void dropTables(SQLiteDatabase db) {
        SearchLog.i(TAG, "dropTables");
        // Only the index table is dropped; saved queries keep their rows across rebuilds.
        db.execSQL("DROP TABLE IF EXISTS " + Tables.TABLE_PREFS_INDEX);
    }

    private void bootstrapDB(SQLiteDatabase db) {
        db.execSQL(CREATE_INDEX_TABLE);
        db.execSQL(CREATE_SAVED_QUERIES_TABLE);
        SearchLog.i(TAG, "Bootstrapped database");
    }

    void startDBInsertIntentService(Context context) {
        Intent aIntent = new Intent().setClass(context, DBInsertIntentService.class);
        context.startService(aIntent);
    }
}
