package com.samsung.accessory.goproviders.samusictransfer.list.query;

import android.content.Context;
import android.provider.MediaStore;

/**
 * The phone's playlists, by name.
 */
public class PlaylistQueryArgs extends QueryArgs {
    public PlaylistQueryArgs(Context context) {
        uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        projection = new String[]{
                MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME,
                MediaStore.Audio.Playlists.DATA,
                MediaStore.Audio.Playlists.DATE_ADDED,
                MediaStore.Audio.Playlists.DATE_MODIFIED,
        };
        orderBy = MediaStore.Audio.Playlists.NAME;
    }
}
