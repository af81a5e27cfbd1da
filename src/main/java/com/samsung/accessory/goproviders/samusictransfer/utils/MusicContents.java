package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.samsung.accessory.goproviders.R;

/**
 * Where the transfer reads the phone's music (the media library) and keeps its list of tracks
 * being sent (music_transfer.db, served by provider.MusicTransferProvider).
 */
public final class MusicContents {
    public static final String AUTHORITY = "com.samsung.accessory.goproviders.samusictransfer.provider";

    private MusicContents() {
    }

    public static final class MusicTransfer {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/music_transfer");
    }

    public static final class Audio {
        public static final class Tracks {
            public static final Uri CONTENT_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }

        /**
         * The smart lists (most played, recently played, recently added) are the media library's
         * tracks, picked and ordered by their columns.
         */
        public static final class Playlists {
            public static Uri getMostPlayedContentUri(Context context) {
                return Tracks.CONTENT_URI;
            }

            public static Uri getRecentlyPlayedContentUri(Context context) {
                return Tracks.CONTENT_URI;
            }

            public static Uri getRecentlyAddedContentUri(Context context) {
                return Tracks.CONTENT_URI;
            }

            public static final class Members {
                public static Uri getContentUri(Context context, long playlistId) {
                    return MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
                }

                public static Uri getContentFavoriteUri(Context context) {
                    return getContentUri(context, getFavoriteListId(context));
                }
            }
        }
    }

    /**
     * Audio file extensions the watch can't play.
     */
    public static final class FileFormat {
        public static final String[] SUPPORT_SELECTION_ARGS = {"flac", "wav", "ape", "mid", "mka"};
    }

    public static Uri getMediaContentUri() {
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    public static Uri getLimitAppendedUri(Uri uri, String limit) {
        return uri.buildUpon().appendQueryParameter("limit", limit).build();
    }

    /**
     * The id of the playlist named as the favourites, -1 when the phone has none.
     */
    public static long getFavoriteListId(Context context) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID}, MediaStore.Audio.Playlists.NAME + "=?",
                new String[]{context.getString(R.string.favorites)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            // a media library without playlists
        }
        return -1;
    }
}
