/*
 * Defines the content URIs, MIME types, table names and column names that the search provider, its
 * database helper and its callers share. Each entry class builds its collection URI from the
 * authority plus a table name from Tables. It builds item URIs by appending a numeric row id to
 * that collection URI.
 */
package com.samsung.android.hostmanager.searchable.db;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public final class Contract {

    public static final String CONTENT_AUTHORITY = "com.samsung.android.GearG.searchprovider";

    /**
     * Every URI built in the provider's matcher and in each entry class hangs off this base, so
     * changing the authority changes all of them.
     */
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    /**
     * Definition for all the indexed items
     */
    public static final class IndexEntry implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Tables.TABLE_PREFS_INDEX).build();

        /** The MIME-type of {@link #CONTENT_URI} providing a directory. */
        public static final String CONTENT_ITEMS_TYPE = "vnd.android.cursor.dir/" + CONTENT_AUTHORITY + "/"
                + Tables.TABLE_PREFS_INDEX;

        /** The MIME-type of a {@link #CONTENT_URI} sub-directory of a single item. */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + CONTENT_AUTHORITY + "/"
                + Tables.TABLE_PREFS_INDEX;

        /**
         * These names are both the fts4 column list in the database helper and the ContentValues
         * keys in the operation helper, so renaming one changes the stored schema.
         */
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_SUBTEXT = "subtext";
        public static final String COLUMN_PATH = "path";
        public static final String COLUMN_FRAGMENT = "fragment";
        public static final String COLUMN_DEPTH = "depth";
        public static final String COLUMN_ICON = "icon";
        public static final String COLUMN_VALID = "valid";
        public static final String COLUMN_MENUTYPE = "menutype";
        public static final String COLUMN_MENUID = "menuid";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_CLICK = "clickid";

        /**
         * Only the columns meant for display; menutype, menuid and state are left out.
         */
        protected static final String[] sColumnsToDisplay = {
                COLUMN_TITLE, COLUMN_SUBTEXT, COLUMN_PATH, COLUMN_ICON, COLUMN_FRAGMENT,
                COLUMN_DEPTH, COLUMN_VALID, COLUMN_CLICK
        };

        /** Builds: /prefs_index/[_id] */
        public static Uri buildUri(Long _id) {
            return ContentUris.withAppendedId(CONTENT_URI, _id);
        }
    }


    /**
     * Definition for the saved search queries
     */
    public static final class SavedQueriesEntry implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(Tables.TABLE_SAVED_QUERIES).build();

        /** The MIME-type of {@link #CONTENT_URI} providing a directory. */
        public static final String CONTENT_ITEMS_TYPE = "vnd.android.cursor.dir/" + CONTENT_AUTHORITY + "/"
                + Tables.TABLE_SAVED_QUERIES;

        /** The MIME-type of a {@link #CONTENT_URI} sub-directory of a single item. */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + CONTENT_AUTHORITY + "/"
                + Tables.TABLE_SAVED_QUERIES;

        public static final String COLUMN_QUERY = "query";
        /**
         * The helper's CREATE statement stores this as INTEGER; only the query column is listed
         * for display.
         */
        public static final String COLUMN_TIME_STAMP = "timestamp";

        protected static final String[] sColumnsToDisplay = {
                COLUMN_QUERY
        };

        /** Builds: /saved_queries/[_id] */
        public static Uri buildUri(Long _id) {
            return ContentUris.withAppendedId(CONTENT_URI, _id);
        }
    }

    /**
     * Each string names both a SQLite table and a path segment of the content URIs, so the two
     * must stay equal.
     */
    public interface Tables {
        String TABLE_PREFS_INDEX = "prefs_index";
        String TABLE_SAVED_QUERIES = "saved_queries";
    }
}
