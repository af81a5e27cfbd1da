package com.samsung.accessory.goproviders.samusictransfer.utils;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

/**
 * Utility class for TrackList
 *
 */
public final class ListUtils {
    private static final String TAG = "ListUtils";

    private ListUtils() {
    }

    /**
     * Get track list type matched of a list type
     * @param listType list type
     * @return matching track list type
     */
    public static int getMatchedTrackListType(int listType) {
        // Only these five list types have a matching track list type; any other value throws
        // instead of falling back. 1048580 maps to itself, so passing a value that is already a
        // track list type for recently added is accepted.
        switch (listType) {
            case 65538:
                return 1048578;
            case 65539:
                return 1048579;
            case 65540:
                return 1048580;
            case 1048580:
                return 1048580;
            case 65543:
                return 1048583;
            default:
                throw new IllegalArgumentException("wrong listType: " + listType);
        }
    }

    /**
     * Get a list display name-related string resource ID.
     * @param listType track list type.
     * @return string resource ID
     */
    public static int getListTypeTextResId(int listType) {
        // Artists, albums, playlists and folders are matched by their list type values, while
        // recently added is matched by its track list type value. Every unmatched value, including
        // the track list types returned by getMatchedTrackListType other than 1048580, falls back
        // to the tracks label.
        int textResId;
        switch (listType) {
            case 1048580:
                textResId = R.string.recently_added;
                break;
            case 65539:
                textResId = R.string.artists;
                break;
            case 65538:
                textResId = R.string.albums;
                break;
            case 65540:
                textResId = R.string.playlists;
                break;
            case 65543:
                textResId = R.string.folders;
                break;
            default:
                textResId = R.string.tracks;
                break;
        }
        iLog.d(TAG, "getListTypeTextResId() - listType: " + listType + " listType text resId: "
            + textResId);
        return textResId;
    }

    /**
     * Get a list item display name-related string resource ID.
     * @param listItemId list item ID
     * @return string resource id
     */
    public static int getListItemTextResId(long listItemId) {
        int textResId;
        // The long ID is narrowed to int before matching, so only the small negative IDs listed
        // here hit a case. Any other ID, including ordinary non-negative ones, gets the unknown
        // label.
        switch ((int) listItemId) {
            case -11:
                textResId = R.string.favorites;
                break;
            case -12:
                textResId = R.string.most_played;
                break;
            case -13:
                textResId = R.string.recently_played;
                break;
            case -14:
                textResId = R.string.recently_added;
                break;
            case -16:
                textResId = R.string.my_playlist;
                break;
            case -15:
                textResId = R.string.playlist_default;
                break;
            default:
                textResId = R.string.unknown;
                break;
        }
        iLog.d(TAG, "getListItemTextResId() - listItemId: " + listItemId + " listItem text resId: "
            + textResId);
        return textResId;
    }
}
