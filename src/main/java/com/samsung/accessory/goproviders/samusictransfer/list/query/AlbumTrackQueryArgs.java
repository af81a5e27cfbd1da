package com.samsung.accessory.goproviders.samusictransfer.list.query;

import android.provider.MediaStore;

/**
 * The tracks of one album.
 */
public class AlbumTrackQueryArgs extends TrackQueryArgs {
    public AlbumTrackQueryArgs(String albumId) {
        super(MediaStore.Audio.Media.ALBUM_ID, albumId);
    }
}
