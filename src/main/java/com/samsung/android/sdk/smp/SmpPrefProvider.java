/*
 * Exposes app preferences (through PrefInteractor) and in-process shared variables (through
 * SharedMemoryVariable) as a ContentProvider addressed by URI paths. Each of query, update and
 * delete first checks for a non-null context and uri, then asks matchUri which operation the first
 * path segment names. query takes the entry name from path segment 1 and returns a single-column
 * VALUE cursor. update takes both name and value from ContentValues. delete takes the name from
 * the path. Writes and deletes report 1 after the store call, and 0 otherwise.
 */
package com.samsung.android.sdk.smp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.samsung.android.sdk.smp.common.preference.PrefInteractor;
import com.samsung.android.sdk.smp.common.sharedvariable.SharedMemoryVariable;
import com.samsung.android.sdk.smp.common.util.SmpLog;

import java.util.List;
import java.util.Set;

public class SmpPrefProvider extends ContentProvider {
    private static final String TAG = SmpPrefProvider.class.getSimpleName();

    /**
     * Operation codes returned by matchUri, one for each accepted first path segment.
     */
    private static final int URI_MATCHER_PREF_STRING = 1;
    private static final int URI_MATCHER_PREF_BOOLEAN = 2;
    private static final int URI_MATCHER_PREF_INTEGER = 3;
    private static final int URI_MATCHER_PREF_LONG = 4;
    private static final int URI_MATCHER_PREF_DELETE = 5;
    private static final int URI_MATCHER_VARIABLE_STRING_SET = 6;
    private static final int URI_MATCHER_VARIABLE_DELETE_STRING_SET = 7;
    private static final int URI_MATCHER_VARIABLE_BOOLEAN = 8;
    private static final int URI_MATCHER_VARIABLE_INTEGER = 9;
    /**
     * Returned for a wrong authority, a path that is not two or three segments long, or an unknown
     * operation name.
     */
    private static final int URI_MATCHER_INVALID = -1;

    /**
     * ContentValues keys read by update: KEY holds the entry name and VALUE the new value; VALUE
     * is also the only column of every query cursor.
     */
    public static final String KEY = "key";
    public static final String VALUE = "value";

    /**
     * Wraps one value as a one-row cursor; a null value gives a null cursor, so query callers see
     * null rather than an empty result.
     */
    private <T> MatrixCursor createCursor(T value){
        if (value == null) {
            return null;
        }

        MatrixCursor cursor = new MatrixCursor(new String[]{VALUE}, 1);
        cursor.newRow().add(value);
        return cursor;
    }

    /**
     * Chosen over the generic overload when the argument is cast to a Set; it writes one row per
     * element, and an empty set gives a cursor with no rows.
     */
    private <T> MatrixCursor createCursor(Set<T> set){
        if(set == null){
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {VALUE}, 1);
        for (T setItem : set) {
            cursor.newRow().add(setItem);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Context context = getContext();

        if (context == null) {
            SmpLog.e(TAG, "query error : context is null");
            return null;
        }

        if (uri == null) {
            SmpLog.e(TAG, "query error : uri is null");
            return null;
        }

        // matchUri has already required two or three path segments, so segment 1 (the entry name)
        // always exists in the cases below.
        PrefInteractor prefInteractor = PrefInteractor.getInstance(context);
        Object value = null;

        switch (matchUri(context, uri)) {
            case URI_MATCHER_PREF_STRING:
                value = prefInteractor.getString(uri.getPathSegments().get(1), null);
                return createCursor((String)value);

            case URI_MATCHER_PREF_BOOLEAN:
                // Path segment 2, when present, carries the caller's default; anything other than
                // "true", including a missing third segment, counts as false.
                boolean defValue = uri.getPathSegments().size() > 2
                        && "true".equals(uri.getPathSegments().get(2));
                value = prefInteractor.getBoolean(uri.getPathSegments().get(1), defValue);
                return createCursor((Boolean)value);

            case URI_MATCHER_PREF_INTEGER:
                // -99999999 is passed as the default and then compared: if the read returns it,
                // value stays null and the query returns null. For example, a stored 5 gives a
                // one-row cursor holding 5.
                int intValue = prefInteractor.getInteger(uri.getPathSegments().get(1), -99999999);
                value = (intValue != -99999999) ? intValue : null;
                return createCursor((Integer)value);

            case URI_MATCHER_PREF_LONG:
                // Same marker check as the integer case, using the long form of the constant.
                long longValue = prefInteractor.getLong(uri.getPathSegments().get(1), -99999999L);
                value = (longValue != -99999999L) ? longValue : null;
                return createCursor((Long)value);

            case URI_MATCHER_VARIABLE_STRING_SET:
                // The cast sends this through the Set overload of createCursor, so each element
                // becomes its own row.
                value = SharedMemoryVariable.getInstance().getStringSet(uri.getPathSegments().get(1));
                return createCursor((Set<String>)value);

            case URI_MATCHER_VARIABLE_BOOLEAN:
                // The default is parsed from segment 2 exactly as for preference booleans.
                boolean defaultValue = uri.getPathSegments().size() > 2
                        && "true".equals(uri.getPathSegments().get(2));
                value = SharedMemoryVariable.getInstance().getBoolean(uri.getPathSegments().get(1), defaultValue);
                return createCursor((Boolean)value);

            case URI_MATCHER_VARIABLE_INTEGER:
                // Unlike the preference integer case, -1 is only the default handed to
                // SharedMemoryVariable; the result is wrapped without any comparison.
                value = SharedMemoryVariable.getInstance().getInteger(uri.getPathSegments().get(1), -1);
                return createCursor((Integer)value);

            default:
                SmpLog.e(TAG, "query error : not supported uri - " + uri.toString());
                return null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Context context = getContext();

        if (context == null) {
            SmpLog.e(TAG, "delete error : context is null");
            return 0;
        }

        if (uri == null) {
            SmpLog.e(TAG, "delete error : uri is null");
            return 0;
        }

        switch (matchUri(context, uri)) {
            case URI_MATCHER_PREF_DELETE:
                PrefInteractor.getInstance(getContext()).remove(uri.getPathSegments().get(1));
                return 1;

            case URI_MATCHER_VARIABLE_DELETE_STRING_SET:
                // Passes segments 1 and 2 to removeStringSet; this route therefore needs the
                // three-segment form of the URI.
                SharedMemoryVariable.getInstance().removeStringSet(uri.getPathSegments().get(1), uri.getPathSegments().get(2));
                return 1;

            default:
                SmpLog.e(TAG, "delete error : not supported uri - " + uri.toString());
                return 0;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts are not supported; values are written through update instead.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @SuppressWarnings({"ConstantConditions", "BooleanMethodIsAlwaysInverted"})
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        Context context = getContext();

        if (context == null) {
            SmpLog.e(TAG, "update error : context is null");
            return 0;
        }

        if (uri == null) {
            SmpLog.e(TAG, "update error : uri is null");
            return 0;
        }

        if (values == null) {
            SmpLog.e(TAG, "update error : values are null");
            return 0;
        }

        PrefInteractor prefInteractor = PrefInteractor.getInstance(context);
        // Unlike query and delete, the entry name comes from the KEY value and not from the path,
        // so here the path only has to satisfy matchUri.
        String key = values.getAsString(KEY);
        int result = 1;

        Boolean booleanVal;
        Integer integerVal;
        Long longVal;

        switch (matchUri(context, uri)) {
            case URI_MATCHER_PREF_STRING:
                // getAsString yields null when VALUE is absent, and the string case writes that
                // null instead of failing.
                prefInteractor.putString(key, values.getAsString(VALUE));
                return result;

            case URI_MATCHER_PREF_BOOLEAN:
                // getAsBoolean yields null when VALUE is missing or cannot be converted; the case
                // then breaks, and the call ends at the error log and returns 0.
                booleanVal = values.getAsBoolean(VALUE);
                if (booleanVal != null) {
                    prefInteractor.putBoolean(key, booleanVal);
                    return result;
                }
                break;

            case URI_MATCHER_PREF_INTEGER:
                integerVal = values.getAsInteger(VALUE);
                if (integerVal != null) {
                    prefInteractor.putInteger(key, integerVal);
                    return result;
                }
                break;

            case URI_MATCHER_PREF_LONG:
                longVal = values.getAsLong(VALUE);
                if (longVal != null) {
                    prefInteractor.putLong(key, longVal);
                    return result;
                }
                break;

            case URI_MATCHER_VARIABLE_STRING_SET:
                String strVal = values.getAsString(VALUE);
                // The single VALUE string, which may be null, is handed to putStringSet with no
                // null check.
                SharedMemoryVariable.getInstance().putStringSet(key, strVal);
                return result;

            case URI_MATCHER_VARIABLE_BOOLEAN:
                booleanVal = values.getAsBoolean(VALUE);
                if (booleanVal != null) {
                    SharedMemoryVariable.getInstance().putBoolean(key, booleanVal);
                    return result;
                }
                break;

            case URI_MATCHER_VARIABLE_INTEGER:
                integerVal = values.getAsInteger(VALUE);
                if (integerVal != null) {
                    SharedMemoryVariable.getInstance().putInteger(key, integerVal);
                    return result;
                }
                break;

            default:
                break;
        }

        // Reached both by unmatched URIs and by typed cases whose VALUE was null, so the same
        // message covers both.
        SmpLog.e(TAG, "update error : not supported uri - " + uri.toString());
        return 0;
    }

    private int matchUri(Context context, Uri uri) {
        // The accepted authority is built from the host package name, so each app answers only
        // URIs carrying its own package name.
        String authority = context.getPackageName() + ".smp.provider";

        if (authority.equals(uri.getAuthority())) {
            List<String> pathSegments = uri.getPathSegments();
            // Segment 0 names the operation and segment 1 the entry. An optional third segment
            // carries a boolean default, or the second argument for string-set deletes.
            if (pathSegments.size() == 2 || pathSegments.size() == 3) {
                final String requestUri = pathSegments.get(0);

                switch(requestUri){
                    case "pref_string": return URI_MATCHER_PREF_STRING;
                    case "pref_boolean": return URI_MATCHER_PREF_BOOLEAN;
                    case "pref_integer": return URI_MATCHER_PREF_INTEGER;
                    case "pref_long": return URI_MATCHER_PREF_LONG;
                    case "pref_delete": return URI_MATCHER_PREF_DELETE;
                    case "variable_string_set": return URI_MATCHER_VARIABLE_STRING_SET;
                    case "variable_delete_string_set": return URI_MATCHER_VARIABLE_DELETE_STRING_SET;
                    case "variable_boolean": return URI_MATCHER_VARIABLE_BOOLEAN;
                    case "variable_integer": return URI_MATCHER_VARIABLE_INTEGER;
                    default:
                        return URI_MATCHER_INVALID;
                }
            }

            return URI_MATCHER_INVALID;
        }

        SmpLog.e(TAG, "Error : invalid authority");
        return URI_MATCHER_INVALID;
    }
}
