/*
 * Builds a list cursor that puts caller-supplied playlist rows ahead of an existing playlist
 * cursor. Callers queue rows with either add overload and then call build. build turns each queued
 * entry into a MatrixCursor row shaped by the PlaylistQueryArgs projection and merges those rows
 * in front of the original cursor. The static title lookup maps the negative ids of built-in
 * playlists to display strings.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;

import androidx.fragment.app.Fragment;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.query.PlaylistQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.util.ArrayList;
import java.util.List;

public class PlaylistCursorBuilder {
    private final Context mContext;
    private final Cursor mOriginalCursor;
    /**
     * Rows are kept in the order they were added, and build emits them in that same order.
     */
    private final List<PlaylistInfo> mInfoList = new ArrayList<PlaylistInfo>();

    /**
     * The fragment must be attached, because its activity supplies the application context.
     */
    public PlaylistCursorBuilder(final Fragment fragment, final Cursor cursor) {
        this.mContext = fragment.getActivity().getApplicationContext();
        this.mOriginalCursor = cursor;
    }

    public void add(final long id) {
        // No title is given, so the "@" placeholder is stored; makeRowValues uses the same value
        // to fill every extra column.
        this.mInfoList.add(new PlaylistInfo(id, "@"));
    }

    public void add(final long id, final String title) {
        this.mInfoList.add(new PlaylistInfo(id, title));
    }

    public Cursor build() {
        String[] columns = new PlaylistQueryArgs(this.mContext).projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for(PlaylistInfo info: this.mInfoList) {
            cursor.addRow(this.makeRowValues(info));
        }

        if (mOriginalCursor != null) {
            // MergeCursor walks its cursors in array order, so the added rows come before every
            // row of the original cursor. With no original cursor, only the added rows are
            // returned.
            return new MergeCursor(new Cursor[] {cursor, mOriginalCursor});
        } else {
            return new MergeCursor(new Cursor[] {cursor});
        }
    }

    private List<Object> makeRowValues(final PlaylistInfo info) {
        List<Object> values = new ArrayList<Object>();
        values.add(info.id);
        values.add(info.title);
        // This assumes the projection's first two columns are the id and the title. A four-column
        // projection, for example, gets two "@" fillers, which keeps each row as wide as the
        // column list given to the MatrixCursor.
        int count = new PlaylistQueryArgs(this.mContext).projection.length - 2;//2: _id and title
        for(int i=0;i<count;i++) {
            values.add("@");
        }
        return values;
    }

    private static final class PlaylistInfo {
        private long id;
        private String title;

        private PlaylistInfo(long id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    public static final String getDefaultPlaylistTitle(final Context context, final long listItemId) {
        int textId = R.string.unknown;
        // Only ids -11 to -14 have their own string; any other id, including real playlist ids,
        // falls back to the unknown label. The cast to int is what lets the long id be used in the
        // switch.
        switch ((int)listItemId) {
            case -14:
                textId = R.string.recently_added;
                break;
            case -11:
                textId = R.string.favorites;
                break;
            case -12:
                textId = R.string.most_played;
                break;
            case -13:
                textId = R.string.recently_played;
                break;
            default:
                break;
        }

        iLog.d("PlaylistCursorBuilder", "getDefaultPlaylistTitle() - listItemId: " + listItemId + " listItem text resId: " + textId);

        return context.getString(textId);
    }
}
