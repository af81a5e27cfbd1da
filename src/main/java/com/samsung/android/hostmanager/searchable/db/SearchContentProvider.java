/*
 * Serves the search index and the saved queries over content URIs. A static UriMatcher routes each
 * call to a per-table helper that works on the SQLite database. Collection URIs act on whole
 * tables with the caller's selection, while item URIs AND that selection with the row id taken
 * from the URI's last segment. Writes notify observers of the URI when rows change, and queries
 * register the same URI on the cursor so it reloads afterwards. The database helper exists only
 * when search is supported; the read, update and delete helpers catch exceptions and answer null
 * or -1.
 */
package com.samsung.android.hostmanager.searchable.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.hostmanager.searchable.SearchLog;
import com.samsung.android.hostmanager.searchable.db.Contract.Tables;
import com.samsung.android.hostmanager.searchable.util.Util;

public class SearchContentProvider extends ContentProvider {
    protected static final String TAG = SearchContentProvider.class.getSimpleName();

    /**
     * In these match codes the hundreds pick the table and the last digit picks the whole
     * collection (0) or a single row (1).
     */
    public static final int SEARCH_ITEMS = 100;
    public static final int SEARCH_ITEM = 101;
    public static final int SAVED_QUERY_ITEMS = 200;
    public static final int SAVED_QUERY_ITEM = 201;

    /**
     * This is built once per class load and shared by every call. NO_MATCH (-1) falls into each
     * switch's default branch.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();
    /**
     * Stays null when search isn't supported; the query, update and delete helpers catch the
     * resulting exception, while the insert paths let it propagate.
     */
    private SearchDatabaseHelper mOpenHelper;
    private Context mContext;

    @Override
    public boolean onCreate() {
        SearchLog.d(TAG, "onCreate");
        mContext = getContext();
        if (Util.isSearchSupport()) {
            mOpenHelper = new SearchDatabaseHelper(mContext);
        }
        // Reports success even without a database so the provider still loads.
        return true;
    }

    protected static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        matcher.addURI(Contract.CONTENT_AUTHORITY, Tables.TABLE_PREFS_INDEX, SEARCH_ITEMS);
        // '#' matches one numeric segment only, so prefs_index/abc gets NO_MATCH rather than a
        // single-item code.
        matcher.addURI(Contract.CONTENT_AUTHORITY, Tables.TABLE_PREFS_INDEX + "/#", SEARCH_ITEM);
        matcher.addURI(Contract.CONTENT_AUTHORITY, Tables.TABLE_SAVED_QUERIES, SAVED_QUERY_ITEMS);
        matcher.addURI(Contract.CONTENT_AUTHORITY, Tables.TABLE_SAVED_QUERIES + "/#", SAVED_QUERY_ITEM);

        return matcher;
    }

    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case SEARCH_ITEMS:
                return Contract.IndexEntry.CONTENT_ITEMS_TYPE;
            case SEARCH_ITEM:
                return Contract.IndexEntry.CONTENT_ITEM_TYPE;
            case SAVED_QUERY_ITEMS:
                return Contract.SavedQueriesEntry.CONTENT_ITEMS_TYPE;
            case SAVED_QUERY_ITEM:
                return Contract.SavedQueriesEntry.CONTENT_ITEM_TYPE;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri returnUri;

        // Only collection URIs can be inserted into; item URIs and unknown URIs throw.
        switch (sUriMatcher.match(uri)) {
            case SEARCH_ITEMS:
                returnUri = insertItems(uri, values);
                break;
            case SAVED_QUERY_ITEMS:
                returnUri = insertSavedItems(uri, values);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Reached only if the helper returned, because a failed insert throws SQLException first.
        mContext.getContentResolver().notifyChange(uri, null);

        return returnUri;
    }

    private Uri insertItems(Uri uri, ContentValues values) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        long _id = db.insert(Tables.TABLE_PREFS_INDEX, null, values);
        // SQLiteDatabase.insert returns -1 on failure; any id of 0 or less is treated as failure
        // and thrown, so callers never receive such an id.
        if (_id > 0) {
            return Contract.IndexEntry.buildUri(_id);
        } else {
            throw new SQLException("Failed to insert row into " + uri);
        }
    }

    private Uri insertSavedItems(Uri uri, ContentValues values) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        long _id = db.insert(Tables.TABLE_SAVED_QUERIES, null, values);
        if (_id > 0) {
            return Contract.SavedQueriesEntry.buildUri(_id);
        } else {
            throw new SQLException("Failed to insert row into " + uri);
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        final int match = sUriMatcher.match(uri);
        // Only the prefs_index collection supports bulk insert; saved-query and item URIs throw.
        if (match != SEARCH_ITEMS) {
            throw new UnsupportedOperationException();
        }
        int returnCount = bulkInsertItems(uri, values);
        // Observers hear nothing when no row went in, for example with an empty array.
        if (returnCount > 0) {
            mContext.getContentResolver().notifyChange(uri, null);
        }
        return returnCount;
    }

    private int bulkInsertItems(Uri uri, ContentValues[] values) {
        int numInserted = 0;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // One transaction wraps every insert so the batch commits as a single write. A row
        // rejected with -1 is simply not counted, so three values with one rejected return 2. An
        // exception thrown in the loop skips setTransactionSuccessful, and endTransaction then
        // rolls back the whole batch.
        db.beginTransaction();
        try {
            for (ContentValues val : values) {
                long _id = db.insert(Tables.TABLE_PREFS_INDEX, null, val);
                if (_id != -1) {
                    numInserted++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return numInserted;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        Cursor ret;

        switch (sUriMatcher.match(uri)) {
            case SEARCH_ITEMS:
                ret = queryItems(Tables.TABLE_PREFS_INDEX, projection, selection, selectionArgs, sortOrder);
                break;
            case SEARCH_ITEM:
                ret = queryItem(uri, Tables.TABLE_PREFS_INDEX, projection, selection, selectionArgs, sortOrder);
                break;
            case SAVED_QUERY_ITEMS:
                ret = queryItems(Tables.TABLE_SAVED_QUERIES, projection, selection, selectionArgs, sortOrder);
                break;
            case SAVED_QUERY_ITEM:
                ret = queryItem(uri, Tables.TABLE_SAVED_QUERIES, projection, selection, selectionArgs, sortOrder);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Null means a helper caught an error; only real cursors are bound to the URI so they
        // refresh when notifyChange fires for it.
        if (ret != null) {
            //noinspection ConstantConditions
            ret.setNotificationUri(mContext.getContentResolver(), uri);
        }
        return ret;
    }

    private Cursor queryItems(String tableName, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            // A null projection returns every column. Errors, including a missing database, are
            // logged and turned into null instead of reaching the client.
            return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            SearchLog.d(TAG, "Exception queryItems e: " + e.getMessage());
            return null;
        }
    }

    private Cursor queryItem(Uri uri, String tableName, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            // The caller's selection is kept and ANDed with the id check. selectionArgs pass
            // through unchanged because the id is written into the SQL text rather than bound.
            return db.query(tableName, projection, addKeyIdCheckToWhereStatement(selection, ContentUris.parseId(uri)),
                    selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            SearchLog.d(TAG, "Exception queryItem e: " + e.getMessage());
            return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int returnVal;

        // Update handles only prefs_index URIs; saved-query URIs throw.
        switch (sUriMatcher.match(uri)) {
            case SEARCH_ITEMS:
                returnVal = updateItems(uri, values, selection, selectionArgs);
                break;
            case SEARCH_ITEM:
                returnVal = updateItem(uri, values, selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException();
        }

        // Helpers return -1 on a caught error and 0 when nothing matched; both skip the
        // notification.
        if (returnVal > 0) {
            mContext.getContentResolver().notifyChange(uri, null);
        }
        return returnVal;
    }

    private int updateItems(Uri aUri, ContentValues values, String selection, String[] selectionArgs) {
        // Here selection is a column name, not a WHERE clause: addSelectionArgs expands it into
        // one equality per argument, joined by OR. With no selection or no args the statement is
        // null, and SQLiteDatabase.update then changes every row.
        String selectionStatement = addSelectionArgs(selection, selectionArgs, " OR ");
        int recordsUpdated = -1;
        try {
            final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            recordsUpdated = db.update(Tables.TABLE_PREFS_INDEX, values, selectionStatement, selectionArgs);
        } catch (Exception e) {
            SearchLog.d(TAG, "Exception updateItems e: " + e.getMessage());
        }
        return recordsUpdated;
    }

    private int updateItem(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String selectionStatement = addSelectionArgs(selection, selectionArgs, " OR ");
        int recordsUpdated = -1;
        try {
            final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // The statement from addSelectionArgs is ANDed with the id check. For example, column
            // menuid, args {"3"} and URI .../prefs_index/7 give menuid = ? AND _id = '7'.
            recordsUpdated = db.update(Tables.TABLE_PREFS_INDEX, values,
                    addKeyIdCheckToWhereStatement(selectionStatement, ContentUris.parseId(uri)),
                    selectionArgs);
        } catch (Exception e) {
            SearchLog.d(TAG, "Exception updateItem e: " + e.getMessage());
        }
        return recordsUpdated;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int returnVal;

        switch (sUriMatcher.match(uri)) {
            case SEARCH_ITEMS:
                returnVal = deleteItems(Tables.TABLE_PREFS_INDEX, selection, selectionArgs);
                break;
            case SEARCH_ITEM:
                returnVal = deleteItem(uri, Tables.TABLE_PREFS_INDEX, selection, selectionArgs);
                break;
            case SAVED_QUERY_ITEMS:
                returnVal = deleteItems(Tables.TABLE_SAVED_QUERIES, selection, selectionArgs);
                break;
            case SAVED_QUERY_ITEM:
                returnVal = deleteItem(uri, Tables.TABLE_SAVED_QUERIES, selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException();
        }

        // A delete with no selection clears the whole table, so observers are notified even when
        // nothing was removed; otherwise they are notified only when rows were deleted.
        if (selection == null || returnVal > 0) {
            mContext.getContentResolver().notifyChange(uri, null);
        }
        return returnVal;
    }

    private int deleteItems(String tableName, String selection, String[] selectionArgs) {
        // -1 marks a caught failure, distinct from 0 rows deleted; a null selection makes
        // SQLiteDatabase.delete remove every row.
        int recordsUpdated = -1;
        try {
            final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            recordsUpdated = db.delete(tableName, selection, selectionArgs);
        } catch (Exception e) {
            SearchLog.d(TAG, "Exception deleteItems e: " + e.getMessage());
        }
        return recordsUpdated;
    }

    private int deleteItem(Uri uri, String tableName, String selection, String[] selectionArgs) {
        int recordsUpdated = -1;
        try {
            final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // The caller's selection and args stay as given and the row id is ANDed on, so the
            // match is at most that one row.
            recordsUpdated = db.delete(tableName,
                    addKeyIdCheckToWhereStatement(selection, ContentUris.parseId(uri)),
                    selectionArgs);
        } catch (Exception e) {
            SearchLog.d(TAG, "Exception deleteItem e: " + e.getMessage());
        }
        return recordsUpdated;
    }

    /**
     * Builds a WHERE clause that tests one column against every argument. For selection "menuid"
     * and args {"3","5"}, the loop adds "menuid = ?  OR  " once and then the tail "menuid = ?",
     * giving two placeholders for the two args. A null selection or null args give null. Each
     * argument is also logged.
     */
    private String addSelectionArgs(String selection, String[] selectionArgs, String token) {
        if (selection == null || selectionArgs == null) {
            return null;
        }
        String selectionStatement = "";
        int len = selectionArgs.length;
        for (int i = 0; i < len - 1; i++) {
            selectionStatement = selectionStatement + selection + " = ? " + token + " ";
        }
        selectionStatement = selectionStatement + selection + " = ?";
        SearchLog.d(TAG, "selection = " + selectionStatement + " selectionArgs = ");
        for (String arg : selectionArgs) {
            SearchLog.d(TAG, arg + " ");
        }
        return selectionStatement;
    }

    private static String addKeyIdCheckToWhereStatement(String whereStatement, long keyId) {
        // An empty or null where clause gets just the id check; otherwise the check is ANDed on,
        // so "valid = 1" with id 7 becomes valid = 1 AND _id = '7'. BaseColumns._ID is "_id", so
        // the same column name serves both tables.
        String newStatement = TextUtils.isEmpty(whereStatement) ? "" : whereStatement + " AND ";
        newStatement += Contract.IndexEntry._ID + " = '" + keyId + "'";
        return newStatement;
    }
}
