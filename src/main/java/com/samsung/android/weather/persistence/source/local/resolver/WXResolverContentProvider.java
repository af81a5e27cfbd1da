package com.samsung.android.weather.persistence.source.local.resolver;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.android.weather.common.weatherdb.WeatherContentOpenHelper;
import com.samsung.android.weather.common.weatherdb.WeatherDBUriInfo;

/**
 * The program's weather provider (authority WXInjection.provideAuthority): the weather library's
 * database (WeatherClock) under the paths of WXContentUri, so the weather screens and the
 * library's watch sync keep one set of locations. A change notifies the URI changed and the
 * library's cache of it.
 */
public class WXResolverContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    private SQLiteDatabase db() {
        return WeatherContentOpenHelper.getInstance(getContext()).getWritableDatabase();
    }

    private static String table(Uri uri) {
        switch (uri.getPathSegments().get(0)) {
            case "settings":
                return "TABLE_SETTING_INFO";
            case "weatherinfo":
                return "TABLE_WEATHER_INFO";
            case "weatherinfo_hour":
                return "TABLE_HOURLY_INFO";
            case "weatherinfo_daily":
                return "TABLE_DAILY_INFO";
            case "weatherinfo_life":
                return "TABLE_LIFE_INDEX_INFO";
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long row = db().insertWithOnConflict(table(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        changed(uri);
        return row < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db().update(table(uri), values, selection, selectionArgs);
        changed(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db().delete(table(uri), selection, selectionArgs);
        changed(uri);
        return count;
    }

    /** The library's cache of the settings or the locations (CacheDBRetriever) is told too. */
    private void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        getContext().getContentResolver().notifyChange("TABLE_SETTING_INFO".equals(table(uri))
                ? WeatherDBUriInfo.WEATHER_CACHE_SETTING_URI : WeatherDBUriInfo.WEATHER_CACHE_INFO_URI, null);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
