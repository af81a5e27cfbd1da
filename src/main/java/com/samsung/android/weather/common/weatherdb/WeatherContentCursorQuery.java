/*
 * Serves content-provider style requests, keyed by path under a single authority, against tables
 * of the weather database. A static UriMatcher turns each URI into a code. query, insert, delete
 * and update map that code to a table name and hand the work to WeatherSQLManager, while
 * bulkInsert writes to the database directly, updating weather rows by key inside one transaction.
 * A single lazily created instance holds the application context and the open helper from
 * WeatherContentOpenHelper. insert, bulkInsert and update refuse the refresh path.
 */
package com.samsung.android.weather.common.weatherdb;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;

public class WeatherContentCursorQuery {
    /**
     * These codes come back from sUriMatcher.match; any URI not registered below yields
     * UriMatcher.NO_MATCH, which matches none of them.
     */
    private static final int SETTINGS = 1;
    private static final int WEATHERINFO = 2;
    private static final int HOURLYINFO = 3;
    private static final int DAILYINFO = 4;
    private static final int LIFEINDEXINFO = 5;
    private static final int REFRESHWEATHERINFO = 6;
    private static final int CHECKCPTYPE = 7;
    private static final int SCREENINFO = 8;

    private static UriMatcher sUriMatcher;
    /**
     * The application context is kept, so the long-lived instance does not hold on to whichever
     * context was passed first.
     */
    private Context mAppContext = null;

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI("com.sec.android.daemonapp.ap.accuweather.provider", "settings", SETTINGS);
        sUriMatcher.addURI("com.sec.android.daemonapp.ap.accuweather.provider", "weatherinfo", WEATHERINFO);
        sUriMatcher.addURI("com.sec.android.daemonapp.ap.accuweather.provider", "weatherinfo_hour", HOURLYINFO);
        sUriMatcher.addURI("com.sec.android.daemonapp.ap.accuweather.provider", "weatherinfo_daily", DAILYINFO);
        sUriMatcher.addURI("com.sec.android.daemonapp.ap.accuweather.provider", "weatherinfo_life", LIFEINDEXINFO);
        sUriMatcher.addURI("com.sec.android.daemonapp.ap.accuweather.provider", "refresh_weatherinfo", REFRESHWEATHERINFO);
        sUriMatcher.addURI("com.sec.android.daemonapp.ap.accuweather.provider", "checkcptype", CHECKCPTYPE);
        sUriMatcher.addURI("com.sec.android.daemonapp.ap.accuweather.provider", "screeninfo", SCREENINFO);
    }

    private SQLiteOpenHelper mOpenHelper;
    private static WeatherContentCursorQuery instance = null;

    private WeatherContentCursorQuery(Context context) {
        mAppContext = context.getApplicationContext();
        mOpenHelper = WeatherContentOpenHelper.getInstance(context);
    }

    /**
     * The instance is built on the first call only; later calls ignore their context argument and
     * return the same object.
     */
    public static WeatherContentCursorQuery getInstance(Context context) {
        if (instance == null) {
            synchronized (WeatherContentCursorQuery.class) {
                if (instance == null) {
                    instance = new WeatherContentCursorQuery(context);
                }
            }
        }

        return instance;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int code = sUriMatcher.match(uri);
        String tableName = null;
        // CHECKCPTYPE reads the same settings table, and the cursor also carries the CP type in
        // its extras further down.
        if (code == SETTINGS || code == CHECKCPTYPE) {
            tableName = "TABLE_SETTING_INFO";
        } else if (code == WEATHERINFO) {
            tableName = "TABLE_WEATHER_INFO";
        } else if (code == HOURLYINFO) {
            tableName = "TABLE_HOURLY_INFO";
        } else if (code == DAILYINFO) {
            tableName = "TABLE_DAILY_INFO";
        } else if (code == LIFEINDEXINFO) {
            tableName = "TABLE_LIFE_INDEX_INFO";
        } else if (code == SCREENINFO) {
            tableName = "TABLE_SCREEN_INFO";
        }

        Cursor returnCursor = null;

        returnCursor = WeatherSQLManager.query(mOpenHelper, tableName, projection, selection,
                selectionArgs, sortOrder);

        if (returnCursor != null) {
             // The notification URI is set so the cursor watches the requested URI for content
             // changes.
             returnCursor.setNotificationUri(mAppContext.getContentResolver(), uri);
            // Cursor.setExtras only exists from API level 23 (M), so on older devices CHECKCPTYPE
            // returns the plain settings cursor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (code == CHECKCPTYPE) {
                    Bundle bundleCPtype = new Bundle();
                    String cpType = DeviceUtil.getCPType();
                    bundleCPtype.putString("CPTYPE", cpType);
                    returnCursor.setExtras(bundleCPtype);
                }
            }
        }
        return returnCursor;
    }

    public Uri insert(Uri uri, ContentValues values) {
        int code = sUriMatcher.match(uri);

        if (code == REFRESHWEATHERINFO) {
            SLog.e("", "refresh_weatherinfo uri is deprecated..");
            return null;
        }

        // The values are copied so that WeatherSQLManager does not modify the caller's object, and
        // null becomes an empty set.
        ContentValues mContentValue = values != null ? new ContentValues(values)
                : new ContentValues();

        String tableName = null;
        // Unlike query and update, insert does not map SCREENINFO, so an insert on that path
        // returns null.
        if (code == SETTINGS || code == CHECKCPTYPE) {
            tableName = "TABLE_SETTING_INFO";
        } else if (code == WEATHERINFO) {
            tableName = "TABLE_WEATHER_INFO";
        } else if (code == HOURLYINFO) {
            tableName = "TABLE_HOURLY_INFO";
        } else if (code == DAILYINFO) {
            tableName = "TABLE_DAILY_INFO";
        } else if (code == LIFEINDEXINFO) {
            tableName = "TABLE_LIFE_INDEX_INFO";
        } else {
            return null;
        }

        long id = WeatherSQLManager.insert(mAppContext, mOpenHelper, tableName, mContentValue);
        // Only a positive id counts as success. The result is the request URI with the id
        // appended, so id 5 on the weatherinfo path gives .../weatherinfo/5.
        if (id > 0) {
            return ContentUris.withAppendedId(uri, id);
        } else {
            SLog.d("", "insert] fail to insert " + code + ", " + id);
            return null;
        }
    }

    public int bulkInsert(Uri uri, ContentValues[] values) {
        int code = sUriMatcher.match(uri);
        if (code == REFRESHWEATHERINFO) {
            SLog.e("", "refresh_weatherinfo uri is deprecated..");
            return 0;
        }

        int updateCount = 0;
        // Only the weatherinfo path is handled; any other code returns 0 without reading values.
        // Each entry updates existing rows and never adds new ones, so an entry whose key matches
        // no row is simply not counted.
        if (code == WEATHERINFO) {
            long id;
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            String where = "COL_WEATHER_KEY=?";
            // All updates commit together. If an exception escapes before
            // setTransactionSuccessful, endTransaction in the finally block rolls them all back.
            db.beginTransaction();
            try {
            for (int i = 0; i < values.length; i++) {
                // key is bound as an argument; a missing key keeps matching the text "null"
                String[] whereArgs = new String[] {
                        String.valueOf(values[i].getAsString("COL_WEATHER_KEY"))
                };

                // Each entry adds at most one to the count, even if its key matches several rows.
                // Three entries of which two keys exist give 2.
                id = db.update("TABLE_WEATHER_INFO", values[i], where, whereArgs);
                if (id > 0) {
                    updateCount++;
                }
            }
            db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return updateCount;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = sUriMatcher.match(uri);

        String tableName = null;
        // The five data tables are mapped here, but CHECKCPTYPE and SCREENINFO are not.
        if (code == SETTINGS) {
            tableName = "TABLE_SETTING_INFO";
        } else if (code == WEATHERINFO) {
            tableName = "TABLE_WEATHER_INFO";
        } else if (code == HOURLYINFO) {
            tableName = "TABLE_HOURLY_INFO";
        } else if (code == DAILYINFO) {
            tableName = "TABLE_DAILY_INFO";
        } else if (code == LIFEINDEXINFO) {
            tableName = "TABLE_LIFE_INDEX_INFO";
        }
        return WeatherSQLManager
                .delete(mAppContext, mOpenHelper, tableName, selection, selectionArgs);
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = sUriMatcher.match(uri);

        if (code == REFRESHWEATHERINFO) {
            SLog.e("", "refresh_weatherinfo uri is deprecated..");
            return 0;
        }

        String tableName = null;
        // SCREENINFO can be updated here even though insert does not accept it. Unmapped paths are
        // logged and report 0 rows.
        if (code == SETTINGS) {
            tableName = "TABLE_SETTING_INFO";
        } else if (code == WEATHERINFO) {
            tableName = "TABLE_WEATHER_INFO";
        } else if (code == HOURLYINFO) {
            tableName = "TABLE_HOURLY_INFO";
        } else if (code == DAILYINFO) {
            tableName = "TABLE_DAILY_INFO";
        } else if (code == LIFEINDEXINFO) {
            tableName = "TABLE_LIFE_INDEX_INFO";
        } else if (code == SCREENINFO) {
            tableName = "TABLE_SCREEN_INFO";
        } else {
            SLog.d("", "update] " + uri + " is Not Support");
            return 0;
        }

        return WeatherSQLManager.update(mAppContext, mOpenHelper, tableName, values, selection, selectionArgs);
    }
}
