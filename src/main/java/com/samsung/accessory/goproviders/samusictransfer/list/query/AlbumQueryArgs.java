package com.samsung.accessory.goproviders.samusictransfer.list.query;

import android.provider.MediaStore;

/**
 * The phone's albums, by name.
 */
public class AlbumQueryArgs extends QueryArgs {
    public AlbumQueryArgs() {
        uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
        projection = new String[]{
                MediaStore.Audio.Albums._ID,
                MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.Albums.ARTIST,
        };
        orderBy = MediaStore.Audio.Albums.ALBUM;
    }
}
