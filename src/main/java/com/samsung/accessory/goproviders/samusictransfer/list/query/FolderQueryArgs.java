package com.samsung.accessory.goproviders.samusictransfer.list.query;

import android.content.res.Resources;
import android.provider.MediaStore;

import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;

/**
 * The folders that hold music, one row a folder (its first track), by folder name.
 */
public class FolderQueryArgs extends QueryArgs {
    public FolderQueryArgs(Resources resources) {
        uri = MusicContents.Audio.Tracks.CONTENT_URI;
        projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.BUCKET_ID,
                MediaStore.Audio.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Audio.Media.DATA,
        };
        // one row a folder: the media library's grouping clause after the selection
        selection = DEFAULT_SELECTION + ") GROUP BY (" + MediaStore.Audio.Media.BUCKET_ID;
        orderBy = MediaStore.Audio.Media.BUCKET_DISPLAY_NAME;
    }

    /**
     * A folder's tracks for its thumbnail (the first track's album).
     */
    public static QueryArgs getItemUpdaterQueryArg() {
        QueryArgs args = new QueryArgs();
        args.uri = MusicContents.Audio.Tracks.CONTENT_URI;
        args.projection = new String[]{MediaStore.Audio.Media.ALBUM_ID};
        args.selection = DEFAULT_SELECTION + " AND " + MediaStore.Audio.Media.BUCKET_ID + "=?";
        return args;
    }
}
