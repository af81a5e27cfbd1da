package com.samsung.accessory.goproviders.samusictransfer.list.query;

import android.provider.MediaStore;

/**
 * The tracks of one artist.
 */
public class ArtistTrackQueryArgs extends TrackQueryArgs {
    public ArtistTrackQueryArgs(String artistId) {
        super(MediaStore.Audio.Media.ARTIST_ID, artistId);
    }
}
