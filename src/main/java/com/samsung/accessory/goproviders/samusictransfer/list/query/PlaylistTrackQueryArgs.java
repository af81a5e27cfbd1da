/*
 * Fills the inherited query fields for reading the tracks of one playlist. The negative ids -11 to
 * -14 select built-in smart lists, and positive ids select a user playlist's members. Most played,
 * recently played and recently added each read their own content uri with a row limit appended,
 * add a condition to the default selection and sort by their own column. Unsupported cases return
 * early, leaving uri and projection null and bundle untouched.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.query;

import android.content.Context;

import com.samsung.accessory.goproviders.samusictransfer.device.DeviceManager;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;

public class PlaylistTrackQueryArgs extends QueryArgs {

    /**
     * Used only for favorites and user playlists, whose uris come from the Members helpers; unlike
     * the default projection it adds audio_id.
     */
    private static final String[] PLAYLIST_TRACK_PROJECTION = new String[]{
            "_id",
            "title",
            "_data",
            "album",
            "artist",
            "artist_id",
            "album_id",
            "_size",
            "duration",
            "mime_type",
            "audio_id",
    };

    private static final String[] DEFAULT_PLAYLIST_TRACK_PROJECTION = new String[]{
            "_id",
            "title",
            "_data",
            "album",
            "artist",
            "artist_id",
            "album_id",
            "_size",
            "duration",
            "mime_type",
    };

    // Constructor
    public PlaylistTrackQueryArgs(Context context, long playlistId) {
        // Set before the id checks so every branch starts from the default music filter; the
        // smart-list branches append to it with " AND ...".
        selection = DEFAULT_SELECTION;
        selectionArgs = null;
        DeviceManager deviceManager = DeviceManager.getInstance(context);

        // Favorites are skipped only when there is no favorite list id (negative) and the device
        // also lacks user playlist support; either one alone lets the query proceed.
        if (playlistId == -11L) {
            // Favorites
            if (MusicContents.getFavoriteListId(context) < 0 && !deviceManager.supportUserPlaylist()) {
                return;
            }
            uri = MusicContents.Audio.Playlists.Members.getContentFavoriteUri(context);
            projection = PLAYLIST_TRACK_PROJECTION;
            // Ascending play_order returns members in the playlist's own sequence.
            orderBy = "play_order";
        } else if (playlistId == -12L) {
            // Most played
            uri = MusicContents.getLimitAppendedUri(
                    MusicContents.Audio.Playlists.getMostPlayedContentUri(context),
                    String.valueOf(100));

            projection = DEFAULT_PLAYLIST_TRACK_PROJECTION;
            // The selection becomes DEFAULT_SELECTION followed by " AND most_played != 0", so
            // tracks never played are left out; the uri limit caps the result at 100 rows.
            selection += " AND most_played != 0";
            orderBy = "most_played DESC, title COLLATE LOCALIZED ";
        } else if (playlistId == -13L) {
            // Recently played
            uri = MusicContents.getLimitAppendedUri(
                    MusicContents.Audio.Playlists.getRecentlyPlayedContentUri(context),
                    String.valueOf(100));

            projection = DEFAULT_PLAYLIST_TRACK_PROJECTION;
            selection += " AND recently_played != 0";
            orderBy = "recently_played DESC";
        } else if (playlistId == -14L) {
            // Recently added
            uri = MusicContents.getLimitAppendedUri(
                    MusicContents.Audio.Playlists.getRecentlyAddedContentUri(context),
                    "900");

            projection = DEFAULT_PLAYLIST_TRACK_PROJECTION;
            // Rows whose removal flag is 1 are excluded only on devices that report support for
            // that flag; the limit here is 900 rows.
            if (deviceManager.supportRecentlyAddedRemoveFlag()) {
                selection += " AND recently_added_remove_flag != 1";
            }

            orderBy = "date_modified DESC ";
        } else if (playlistId > 0) {
            uri = MusicContents.Audio.Playlists.Members.getContentUri(context, playlistId);
            projection = PLAYLIST_TRACK_PROJECTION;
            orderBy = "play_order";
        } else {
            // Zero and unhandled negative ids leave uri null, so callers must check uri before
            // querying.
            return;
        }
        // Reached only by the handled branches; a null bundle makes updateBundle add nothing.
        bundle = null;
    }
}
