package com.samsung.android.gearoplugin.searchable.savedqueries;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.samsung.android.gearoplugin.searchable.model.SavedQueryItem;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;
import com.samsung.android.gearoplugin.searchable.util.SearchUtil;
import com.samsung.android.hostmanager.searchable.db.Contract.SavedQueriesEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history: the saved queries, newest first, loaded through the search provider; a
 * query saved again moves to the top.
 */
public class SavedQueryController implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "SavedQueryController";
    private final Context mContext;
    private final LoaderManager mLoaderManager;
    private final SearchHistoryAdapterListener mListener;

    public SavedQueryController(Context context, LoaderManager loaderManager, SearchHistoryAdapterListener listener) {
        mContext = context;
        mLoaderManager = loaderManager;
        mListener = listener;
    }

    public void loadSavedQueries() {
        mLoaderManager.restartLoader(SearchUtil.SearchLoaderId.SAVED_QUERIES, null, this);
    }

    public void saveQuery(String query) {
        mContext.getContentResolver().delete(SavedQueriesEntry.CONTENT_URI, SavedQueriesEntry.COLUMN_QUERY + " = ?",
                new String[]{query});
        ContentValues values = new ContentValues();
        values.put(SavedQueriesEntry.COLUMN_QUERY, query);
        values.put(SavedQueriesEntry.COLUMN_TIME_STAMP, System.currentTimeMillis());
        try {
            mContext.getContentResolver().insert(SavedQueriesEntry.CONTENT_URI, values);
        } catch (Exception e) {
            // without the search database (search not supported) the provider cannot store it
            SearchLog.e(TAG, "saveQuery: not saved: " + e.getMessage());
        }
        loadSavedQueries();
    }

    public void removeQuery(String query) {
        mContext.getContentResolver().delete(SavedQueriesEntry.CONTENT_URI, SavedQueriesEntry.COLUMN_QUERY + " = ?",
                new String[]{query});
        loadSavedQueries();
    }

    public void removeQueries() {
        mContext.getContentResolver().delete(SavedQueriesEntry.CONTENT_URI, null, null);
        loadSavedQueries();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(mContext, SavedQueriesEntry.CONTENT_URI, new String[]{SavedQueriesEntry.COLUMN_QUERY},
                null, null, SavedQueriesEntry.COLUMN_TIME_STAMP + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        List<SavedQueryItem> items = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext() && items.size() < SearchUtil.MAX_SAVED_SEARCH_QUERY - 1) {
                items.add(new SavedQueryItem(cursor.getString(0)));
            }
        }
        SearchLog.d(TAG, "onLoadFinished: " + items.size() + " saved queries");
        mListener.displaySavedQuery(items);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
