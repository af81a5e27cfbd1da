/*
 * A read-only content provider over the city database that serves two URI paths, map info and
 * search, and picks tables by the device type that DeviceUtil reports. query builds an
 * SQLiteQueryBuilder for each request and runs the caller's projection, selection and sort order
 * against the shared helper's readable database. It returns null where the device type has no
 * table for the path. Insert, bulk insert, update and delete change nothing and report no rows.
 */
package com.samsung.android.weather.common.weatherdb;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;

public class WeatherCityProvider extends ContentProvider {
    private static final int MAPINFO = 1;
    private static final int SEARCH = 2;
    /**
     * Matches only the two paths under the provider authority; any other URI gives NO_MATCH.
     */
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteOpenHelper mOpenHelper;

    static {
        sUriMatcher.addURI("com.sec.android.daemonapp.cities.provider", "mapinfo", MAPINFO);
        sUriMatcher.addURI("com.sec.android.daemonapp.cities.provider", "search", SEARCH);
    }

    @Override
    public boolean onCreate() {
        SLog.d("", "onCreate]");
        // Takes the process-wide helper, so creating it may copy the database file while the
        // provider starts.
        mOpenHelper = WeatherCityOpenHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        DeviceUtil.getCPType();
        long time = System.currentTimeMillis();
        int match = sUriMatcher.match(uri);
        SLog.d("", "query] uri=" + uri);

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String limit = null;

        switch (match) {
        case MAPINFO: {
            if (DeviceUtil.isCMA()) {
                // The LEFT JOIN keeps every map row, with city columns null where no city row
                // shares its AREAID.
                String tables = "CMA_MAP_LIST" + " LEFT JOIN " + "CMA_CITY_LIST" +
                        " ON (" + "CMA_MAP_LIST" + "." + "AREAID" + "=" + "CMA_CITY_LIST" +
                        "." + "AREAID" + ")";
                queryBuilder.setTables(tables);
            } else if ("JPN".equals(DeviceUtil.getCPType())) {
                queryBuilder.setTables("WJP_CITY_LIST");
            } else {
                return null;
            }

            break;
        }

        case SEARCH: {
            boolean IsCMA = DeviceUtil.isCMA();
            if (!IsCMA) return null;

            // Search results are capped at 30 rows through the SQL LIMIT clause.
            limit = "30";
            queryBuilder.setTables("CMA_CITY_LIST");
            break;
        }

        default: {
            break;
        }
        }

        Cursor cursor = null;
        SQLiteDatabase database = mOpenHelper.getReadableDatabase();
        if (database != null) {
            cursor = queryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder, limit);
        } else {
            SLog.d("", "query] SQLDB is NULL");
        }

        SLog.d("", "query] time=" + (System.currentTimeMillis() - time));

        if (cursor != null) {
            // Registers the cursor to be notified of changes to this URI. The provider itself
            // never sends a change notification, because its write methods do nothing.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for either path.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
