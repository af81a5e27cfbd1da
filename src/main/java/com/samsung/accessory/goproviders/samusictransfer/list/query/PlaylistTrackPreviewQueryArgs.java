/*
 * Builds a count(*) query over music tracks for one playlist id, filling the fields inherited from
 * TrackQueryArgs. The base selection and arguments are set first. The switch then either adds a
 * row limit and an extra filter on the tracks URI, or points the query at a MediaStore playlist
 * members URI.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.query;

import android.content.Context;
import android.provider.MediaStore;

import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;

public class PlaylistTrackPreviewQueryArgs extends TrackQueryArgs {
    private static final String[] PROJECTION = new String[] { "count(*)" };
    public static final int INDEX_COUNT = 0;

    public PlaylistTrackPreviewQueryArgs(Context context, long playlistId,
            boolean excludeRecentlyAddedRemoved) {
        uri = MusicContents.Audio.Tracks.CONTENT_URI;
        projection = PROJECTION;
        // The nested replace/rtrim expression yields the lowercased text after the last dot of
        // _data, so files whose extension matches any of the five bound arguments are left out.
        selection = "title != '' AND is_music=1 AND  lower(replace(_data, rtrim(_data, replace(_data, '.', '' ) ), ''))  NOT IN (?,?,?,?,?)";
        selectionArgs = MusicContents.FileFormat.SUPPORT_SELECTION_ARGS;
        orderBy = null;

        StringBuilder selectionBuilder = new StringBuilder(selection);
        switch ((int) playlistId) {

        case -14:
            // The limit is passed as a URI query parameter; the flag filter is only added when
            // excludeRecentlyAddedRemoved is true.
            uri = uri.buildUpon().appendQueryParameter("limit", "900")
                    .build();
            if (excludeRecentlyAddedRemoved) {
                selectionBuilder.append(" AND ").append("recently_added_remove_flag!=1");
                selection = selectionBuilder.toString();
            }
            break;

        case -13:
            uri = uri.buildUpon().appendQueryParameter("limit",
                    String.valueOf(100)).build();
            selectionBuilder.append(" AND ").append("recently_played!=0");
            selection = selectionBuilder.toString();
            break;

        case -12:
            uri = uri.buildUpon().appendQueryParameter("limit",
                    String.valueOf(100)).build();
            selectionBuilder.append(" AND ").append("most_played!=0");
            selection = selectionBuilder.toString();
            break;

        case -11:
            if (MusicContents.getFavoriteListId(context) < 0) {
                return;
            }
            uri = MediaStore.Audio.Playlists.Members.getContentUri("external", MusicContents.getFavoriteListId(context));
            break;

        // An id of zero or below that no case above matches returns early, leaving the count over
        // the tracks URI with the base selection; the -11 case does the same when
        // getFavoriteListId is negative.
        default:
            if (playlistId <= 0) {
                return;
            }

            uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        }
    }
}
