/*
 * Builds a MediaStore audio query that finds music whose title or artist contains a keyword,
 * sorted by title. The keyword is escaped for SQL LIKE, wrapped in % wildcards and bound once for
 * each placeholder. On API level R and later with a MediaStore uri, the selection, arguments and
 * sort move into the bundle, and the plain fields are cleared.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.query;

import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.AudioColumns;

import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;

import java.util.Locale;

public class SearchTrackQueryArgs extends QueryArgs {

    /**
     * A single backslash both prefixes special characters in the keyword and is named in each
     * ESCAPE clause.
     */
    private static final String ESCAPE = "\\";
    private static final String[] LIKE_SPECIAL_CHARACTERS = new String[]{
            "_",
            "%"
    };

    // Constructor
    public SearchTrackQueryArgs(String keyword) {
        String queryText = keyword;
        for (String separator : LIKE_SPECIAL_CHARACTERS) {
            queryText = queryText.replace(separator, ESCAPE + separator);
        }
        queryText = "%" + queryText + "%";

        uri = MusicContents.getMediaContentUri();
        projection = new String[]{
                Audio.Media._ID,
                Audio.AudioColumns.TITLE,
                Audio.AudioColumns.DATA,
                Audio.AudioColumns.ALBUM,
                Audio.AudioColumns.ARTIST,
                Audio.AudioColumns.ARTIST_ID,
                Audio.AudioColumns.ALBUM_ID,
                Audio.AudioColumns.SIZE,
                Audio.AudioColumns.DURATION,
                Audio.AudioColumns.MIME_TYPE,
        };

        StringBuilder sb = new StringBuilder();
        sb.append(QueryArgs.DEFAULT_SELECTION);
        if (keyword != null) {
            sb.append(" AND (");
            sb.append("(").append(Audio.Media.TITLE).append(" LIKE ? ESCAPE '").append(ESCAPE).append("')");
            sb.append(" OR ");
            sb.append("(").append(Audio.Media.ARTIST).append(" LIKE ? ESCAPE '").append(ESCAPE).append("')");
            sb.append(") ");
        }
        selection = sb.toString();
        // One copy for each ? placeholder, the title test first and the artist test second.
        selectionArgs = new String[]{
                queryText,
                queryText
        };
        orderBy = MediaStore.Audio.AudioColumns.TITLE + " COLLATE LOCALIZED ";

        if (useQueryArg(uri)) {
            // Sorts by title in the default locale's text form, such as "en_US"; -1 leaves the
            // sort direction unset.
            bundle = QueryArgs.makeBundle(selection, selectionArgs, new String[]{AudioColumns.TITLE}, -1, Locale.getDefault().toString());
            // Cleared so the resolver takes selection, arguments and order only from the bundle.
            selection = null;
            selectionArgs = null;
            orderBy = null;
        }
    }

}
