/*
 * Holds the parts of a content resolver query as public fields that subclasses fill in their
 * constructors. On API level R and later, for MediaStore uris, the selection and sort options can
 * travel in a Bundle under the ContentResolver query-arg keys instead. makeBundle builds such a
 * bundle from scratch, and updateBundle copies the fields into an existing one. A null argument or
 * a sort direction of -1 means that key is left out.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.query;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.Objects;

public class QueryArgs {
    /**
     * Drops rows with an empty title and keeps only rows flagged as music; subclasses extend it by
     * appending " AND ..." conditions.
     */
    public static final String DEFAULT_SELECTION = MediaStore.Audio.AudioColumns.TITLE + " != '' AND " + MediaStore.Audio.AudioColumns.IS_MUSIC + "=1";

    public Uri uri;
    public String[] projection;
    public String selection;
    public String[] selectionArgs;
    public String orderBy;
    /**
     * Null unless a subclass creates it, and updateBundle does nothing while it is null.
     */
    public Bundle bundle;

    /**
     * True only on API level R or higher when the uri authority equals MediaStore.AUTHORITY;
     * Objects.equals tolerates a null authority, but uri itself must be non-null.
     */
    static public boolean useQueryArg(Uri uri) {
        return android.os.Build.VERSION_CODES.R <= Build.VERSION.SDK_INT && Objects.equals(uri.getAuthority(), MediaStore.AUTHORITY);
    }

    public void updateBundle() {
        // Passing null and -1 copies only selection and selectionArgs into the bundle.
        updateBundle(null, -1, null);
    }

    public void updateBundle(String[] sortColumns, int sortDirection, String locale) {
        // Reads uri, so uri must already be set; if either condition fails the bundle is left as
        // it is.
        if (useQueryArg(uri) && bundle != null) {

            if (selection != null) {
                bundle.putString( /* ContentResolver.QUERY_ARG_SQL_SELECTION */ "android:query-arg-sql-selection", selection);
            }

            if (selectionArgs != null) {
                bundle.putStringArray( /* ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS */ "android:query-arg-sql-selection-args", selectionArgs);
            }
            if (sortColumns != null) {
                bundle.putStringArray( /* ContentResolver.QUERY_ARG_SORT_COLUMNS */ "android:query-arg-sort-columns", sortColumns);
            }
            // -1 is the marker for no sort direction; any other int is stored unchanged.
            if (sortDirection != -1) {
                bundle.putInt( /* ContentResolver.QUERY_ARG_SORT_DIRECTION */ "android:query-arg-sort-direction", sortDirection);
            }
            if (locale != null) {
                bundle.putString( /* ContentResolver.QUERY_ARG_SORT_LOCALE */ "android:query-arg-sort-locale", locale);
            }
        }
    }

    /**
     * Returns a new bundle on every call, empty when every argument is null and sortDirection is
     * -1.
     */
    public static Bundle makeBundle(final String selection, final String[] selectionArgs, final String[] sortColumns, final int sortDirection, final String locale) {
        final Bundle bundle = new Bundle();
        if (selection != null) {
            bundle.putString( /* ContentResolver.QUERY_ARG_SQL_SELECTION */ "android:query-arg-sql-selection", selection);
        }
        if (selectionArgs != null) {
            bundle.putStringArray( /* ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS */ "android:query-arg-sql-selection-args", selectionArgs);
        }
        if (sortColumns != null) {
            bundle.putStringArray( /* ContentResolver.QUERY_ARG_SORT_COLUMNS */ "android:query-arg-sort-columns", sortColumns);
        }
        if (sortDirection != -1) {
            bundle.putInt( /* ContentResolver.QUERY_ARG_SORT_DIRECTION */ "android:query-arg-sort-direction", sortDirection);
        }
        if (locale != null) {
            bundle.putString( /* ContentResolver.QUERY_ARG_SORT_LOCALE */ "android:query-arg-sort-locale", locale);
        }
        return bundle;
    }

}
