package com.samsung.accessory.goproviders.samusictransfer.list.query;

import android.content.Context;

import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;

/**
 * A playlist's tracks that the watch can play (their extension is none of
 * MusicContents.FileFormat.SUPPORT_SELECTION_ARGS).
 */
public class PlaylistTrackSupportFormatQueryArgs extends PlaylistTrackQueryArgs {
    public PlaylistTrackSupportFormatQueryArgs(Context context, long playlistId) {
        super(context, playlistId);
        selection += " AND lower(replace(_data, rtrim(_data, replace(_data, '.', '' ) ), '')) NOT IN (?,?,?,?,?)";
        selectionArgs = MusicContents.FileFormat.SUPPORT_SELECTION_ARGS;
    }
}
