package com.samsung.accessory.goproviders.samusictransfer.list.query;

import android.provider.MediaStore;

import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;

/**
 * The phone's music tracks, by title.
 */
public class TrackQueryArgs extends QueryArgs {
    protected static final String[] TRACK_PROJECTION = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.MIME_TYPE,
    };

    public TrackQueryArgs() {
        uri = MusicContents.Audio.Tracks.CONTENT_URI;
        projection = TRACK_PROJECTION;
        selection = DEFAULT_SELECTION;
        orderBy = MediaStore.Audio.Media.TITLE;
    }

    /**
     * The tracks whose column holds the value.
     */
    protected TrackQueryArgs(String column, String value) {
        this();
        selection += " AND " + column + "=?";
        selectionArgs = new String[]{value};
    }
}
