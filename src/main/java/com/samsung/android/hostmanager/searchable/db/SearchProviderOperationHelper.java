/*
 * Gives app code one entry point to the search index. It queries, fills and clears the prefs_index
 * table through the content provider, mapping rows to SearchItem objects and back. A rebuild
 * bypasses the provider, working on the database helper singleton directly, then starts the insert
 * service to refill the index. The instance is a lazy holder singleton whose constructor needs the
 * static context, so it must be obtained through getInstance, which sets that context first.
 */
package com.samsung.android.hostmanager.searchable.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.searchable.DBInsertIntentService;
import com.samsung.android.hostmanager.searchable.SearchLog;
import com.samsung.android.hostmanager.searchable.model.SearchItem;

import java.util.ArrayList;
import java.util.List;

public class SearchProviderOperationHelper {
    public static final String TAG = SearchProviderOperationHelper.class.getSimpleName();
    /**
     * Overwritten on every getInstance call, but the resolver captured in the constructor comes
     * from whichever context was set first.
     */
    private static volatile Context mContext = null;

    private ContentResolver mCr;
    private Cursor mCursor;
/**
     * Singleton Holder..
     */
    private static class InstanceHolder {
        /**
         * The JVM initialises this holder on the first read of instance, which happens inside
         * getInstance after mContext is assigned, so the constructor sees a context.
         */
        private final static SearchProviderOperationHelper instance = new SearchProviderOperationHelper();
    }

    private SearchProviderOperationHelper() {
        mCr = mContext.getContentResolver();
    }

    public static SearchProviderOperationHelper getInstance(Context ctx) {
        // Must be assigned before the holder is touched on the next line; the application context
        // is stored rather than the caller's.
        mContext = ctx.getApplicationContext();
        return InstanceHolder.instance;
    }

    /** The helper on the host manager's context (the search screens' door to the index). */
    public static SearchProviderOperationHelper getInstance() {
        return getInstance(HMApplication.getAppContext());
    }

    /**
     * The valid index entries whose title or subtext holds the query, ignoring case; empty when
     * none does or the index can't be read.
     */
    public List<SearchItem> getSearchResultList(String query) {
        List<SearchItem> list = new ArrayList<SearchItem>();
        // Wrapping the query in % on both sides gives a substring match. Any % or _ in the query
        // also act as LIKE wildcards, and a null query becomes the text "null".
        String like = "%" + query + "%";
        // The pattern is bound once for each LIKE, and a null projection pulls every column. valid
        // = 1 matches rows written with isValid() true, since a Boolean in ContentValues is stored
        // as 1.
        Cursor cursor = mCr.query(Contract.IndexEntry.CONTENT_URI, null,
                Contract.IndexEntry.COLUMN_VALID + " = 1 AND (" + Contract.IndexEntry.COLUMN_TITLE + " LIKE ? OR "
                        + Contract.IndexEntry.COLUMN_SUBTEXT + " LIKE ?)", new String[]{like, like}, null);
        // The provider returns null when it caught a read error, so this reads as no results.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                SearchItem item = new SearchItem();
                item.setTitle(cursor.getString(cursor.getColumnIndex(Contract.IndexEntry.COLUMN_TITLE)));
                item.setSubtext(cursor.getString(cursor.getColumnIndex(Contract.IndexEntry.COLUMN_SUBTEXT)));
                item.setPath(cursor.getString(cursor.getColumnIndex(Contract.IndexEntry.COLUMN_PATH)));
                item.setFragment(cursor.getString(cursor.getColumnIndex(Contract.IndexEntry.COLUMN_FRAGMENT)));
                item.setDepth(cursor.getString(cursor.getColumnIndex(Contract.IndexEntry.COLUMN_DEPTH)));
                item.setIcon(cursor.getString(cursor.getColumnIndex(Contract.IndexEntry.COLUMN_ICON)));
                // Every row here passed the valid = 1 filter, so the flag is set without reading
                // the column.
                item.setValid(true);
                item.setMenuType(cursor.getInt(cursor.getColumnIndex(Contract.IndexEntry.COLUMN_MENUTYPE)));
                item.setMenuId(cursor.getInt(cursor.getColumnIndex(Contract.IndexEntry.COLUMN_MENUID)));
                item.setState(cursor.getInt(cursor.getColumnIndex(Contract.IndexEntry.COLUMN_STATE)));
                item.setClickId(cursor.getString(cursor.getColumnIndex(Contract.IndexEntry.COLUMN_CLICK)));
                list.add(item);
            }
        } finally {
            // Closing in finally keeps a failure while mapping a row from leaking the cursor.
            cursor.close();
        }
        return list;
    }

    /**
     * Bulk insert into the prefs_index table.
     */
    public int bulkInsert(final List<SearchItem> cardLinkList) throws RemoteException {
        // The array is sized to the list and filled in order. The provider returns how many rows
        // actually went in, which can be fewer.
        ContentValues[] values = new ContentValues[cardLinkList.size()];
        int counter = 0;
        for (SearchItem link : cardLinkList) {
            ContentValues cv = new ContentValues();
            cv.put(Contract.IndexEntry.COLUMN_TITLE, link.getTitle());
            cv.put(Contract.IndexEntry.COLUMN_SUBTEXT, link.getSubtext());
            cv.put(Contract.IndexEntry.COLUMN_PATH, link.getPath());
            cv.put(Contract.IndexEntry.COLUMN_DEPTH, link.getDepth());
            cv.put(Contract.IndexEntry.COLUMN_ICON, link.getIcon());
            cv.put(Contract.IndexEntry.COLUMN_FRAGMENT, link.getFragment());
            // Stored as 1 or 0; getSearchResultList's valid = 1 filter depends on this.
            cv.put(Contract.IndexEntry.COLUMN_VALID, link.isValid());
            cv.put(Contract.IndexEntry.COLUMN_MENUTYPE, link.getMenuType());
            cv.put(Contract.IndexEntry.COLUMN_MENUID, link.getMenuId());
            cv.put(Contract.IndexEntry.COLUMN_STATE, link.getState());
            cv.put(Contract.IndexEntry.COLUMN_CLICK, link.getClickId());

            values[counter++] = cv;
        }
        return bulkInsert(Contract.IndexEntry.CONTENT_URI, values);
    }


    /**
     * Bulk insert the provided content values for the given uri.
     *
     * @return The number of inserted rows
     */
    protected int bulkInsert(Uri uri, ContentValues[] cvsArray) {
        return mCr.bulkInsert(uri, cvsArray);
    }

    public int deleteAll() throws RemoteException {
        // A null selection deletes every index row, and the provider notifies observers even if
        // the table was already empty.
        return delete(Contract.IndexEntry.CONTENT_URI, null, null);
    }

    /**
     * Delete based on the requested uri.
     * @return count of rows deleted.
     */
    protected int delete(Uri uri, final String selection, final String[] selectionArgs) {
        return mCr.delete(uri, selection, selectionArgs);
    }

    /**
     * Reconstruct the client db.
     */
    public void recreateSearchDB() {
        // Bypasses the provider, so no change notification is sent; the drop and recreate run on
        // the singleton helper's database.
        SQLiteDatabase db = getWritableDatabase();
        SearchDatabaseHelper.getInstance(mContext).reconstruct(db);
        Intent aIntent = new Intent().setClass(mContext, DBInsertIntentService.class);
        // Refills the freshly emptied index, because reconstruct starts nothing itself.
        mContext.startService(aIntent);
    }

    private SQLiteDatabase getWritableDatabase(){
        // Open errors are logged and yield null instead of propagating.
        SQLiteDatabase db = null;
        try {
            db = SearchDatabaseHelper.getInstance(mContext)
                    .getWritableDatabase();
        } catch (SQLiteException ex) {
            SearchLog.e(TAG, "Cannot open writable database" + ex);
        }
        return db;
    }
}
