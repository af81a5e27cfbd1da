/*
 * Checks on a background thread which selected track ids still exist in the music provider, and
 * removes the missing ones from the picker's selection. doInBackground queries the tracks table
 * for the selected ids. When fewer rows come back than ids went in, it collects the missing ids.
 * onPostExecute passes that list to the activity if it is a MultipleItemPickerManager and then
 * refreshes the options menu; with no activity nothing changes.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RefreshSelectedItemsUpdateTask extends AsyncTask<List<Long>, Void, List<Long>> {
    private final Fragment mFragment;

    public RefreshSelectedItemsUpdateTask(final Fragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    protected List<Long> doInBackground(List<Long>... params) {
        List<Long> checkedIds = params[0];
        // The thread is renamed for the duration of the work and set back to "AST:MUS" on each
        // return path.
        Thread.currentThread().setName("AST:MUS:RefreshSelectedItemsUpdateTask");

        long[] selectedItemId = new long[checkedIds.size()];

        for (int i = 0; i < checkedIds.size(); i++) {
            selectedItemId[i] = checkedIds.get(i);
        }

        Activity activity = this.mFragment.getActivity();
        if (activity == null) {
            Thread.currentThread().setName("AST:MUS");
            return new ArrayList<Long>();
        }
        ContentResolver resolver = activity.getApplicationContext().getContentResolver();
        long[] audioIds = this.getRealCursorIndex(resolver, selectedItemId);
        ArrayList<Long> deletedIds = new ArrayList<Long>();

        // Equal counts mean every selected id was found, so the per-id scan is skipped.
        if (!(selectedItemId.length == audioIds.length)) {
            this.removeDeletedItemsInDb(selectedItemId, audioIds, checkedIds, deletedIds);
        }

        Thread.currentThread().setName("AST:MUS");

        return deletedIds;
    }

    @Override
    protected void onPostExecute(List<Long> deletedIds) {
        Activity activity = this.mFragment.getActivity();

        // An empty list means nothing was deleted, so the picker and the menu are left alone.
        if (activity != null && !deletedIds.isEmpty()) {
            if (activity instanceof MultipleItemPickerManager) {
                ((MultipleItemPickerManager) activity).removeCheckedItemIds(deletedIds);
            }
            activity.invalidateOptionsMenu();
        }
    }

    private void removeDeletedItemsInDb(final long[] selectedItemId, final long[] songCursorIdx,
            final List<Long> checkedIds, List<Long> deletedIds) {
        // The loop walks from the last selected id backwards, so deletedIds holds the missing ids
        // in reverse selection order. For example, selected ids 5, 7 and 9 with 5 and 9 found
        // return just 7.
        for (int i = selectedItemId.length - 1; i >= 0; i--) {
            long itemId = selectedItemId[i];

            // binarySearch is valid here because the query sorts by _id. Ids below -10 are never
            // treated as deleted, which leaves out the negative built-in playlist ids.
            if (Arrays.binarySearch(songCursorIdx, itemId) < 0 && checkedIds.contains(itemId)
                    && itemId >= -10L) {
                deletedIds.add(itemId);
            }
        }
    }

    private long[] getRealCursorIndex(ContentResolver resolver, long[] origIndex) {
        StringBuilder where = new StringBuilder();
        long[] ret = null;
        Cursor c = null;
        int length = origIndex.length;

        where.append("_id IN (");

        // For ids 3, 8 and 12 the clause becomes "_id IN (3,8,12)", with commas only between
        // values.
        for (int i = 0; i < length; i++) {
            where.append(origIndex[i]);

            if (i < length - 1) {
                where.append(',');
            }
        }
        where.append(')');

        try {
            c = resolver.query(MusicContents.Audio.Tracks.CONTENT_URI, new String[] {
                "_id"
            }, where.toString(), null, "_id");

            // With no rows an empty array is returned, so every selected id at or above -10 counts
            // as deleted.
            if (c != null && c.moveToFirst()) {
                int maxLen = c.getCount();
                ret = new long[maxLen];
                int idIdx = c.getColumnIndexOrThrow("_id");
                for (int i = 0; i < maxLen; i++) {
                    ret[i] = c.getLong(idIdx);
                    c.moveToNext();
                }
            } else {
                ret = new long[] {};
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return ret;
    }
}
