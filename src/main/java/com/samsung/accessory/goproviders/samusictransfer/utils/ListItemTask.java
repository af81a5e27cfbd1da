/*
 * Base class for background list-row tasks. A subclass supplies a cursor for a track id and turns
 * it into a result. This class closes the cursor and passes a non-null result back on the main
 * thread to handleTaskResult.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

public abstract class ListItemTask<T extends ListItemTask.TaskResult> extends AsyncTask<Object, Void, T> {
    private final Context mContext;
    private final View mItemView;

    protected abstract Cursor onSetQueryCursor(long trackId);

    protected abstract T processTask(Cursor cursor);

    public ListItemTask(Context context, View itemView) {
        this.mContext = context;
        this.mItemView = itemView;
    }

    protected Context getContext() {
        return this.mContext;
    }

    protected View getItemView() {
        return this.mItemView;
    }

    @Override
    protected final T doInBackground(Object... objects) {
        Thread.currentThread().setName("THR:ListItemTask");
        // objects[0] must be a Long track id; any other type throws ClassCastException here.
        long trackId = (Long) objects[0];
        Cursor cursor = onSetQueryCursor(trackId);
        T result;
        try {
            result = processTask(cursor);
        } finally {
            // The cursor is closed here even if processTask throws, unless the subclass has
            // already closed it.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        Thread.currentThread().setName("AST:MUS");
        return result;
    }

    @Override
    protected void onPostExecute(T t) {
        super.onPostExecute(t);
        // A null result skips handleTaskResult, and so does a task created without an item view.
        if (this.mItemView != null && t != null) {
            handleTaskResult(t);
        }
    }

    protected abstract void handleTaskResult(T t);

    protected static class TaskResult {
        public Bitmap mBitmap = null;
        public long mAlbumId = -1;

        public TaskResult() {
        }
    }
}
