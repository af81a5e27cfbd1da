/*
 * Wraps reads and writes on tables of a given SQLiteOpenHelper behind one process-wide cursor
 * cache. A query builds a key from its parameters. Unless told to skip the cache, it returns the
 * cached cursor for that table and key, or runs the query through SQLiteQueryBuilder and hands the
 * result to the cache. Insert, delete and update clear the cache entries for the table they wrote.
 * For the weather info and setting info tables they also send content change notices, some only
 * while the L2 cache is enabled. Each public method returns null or 0 when the helper is null or
 * the table name is empty.
 */
package com.samsung.android.weather.common.weatherdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.weather.common.WeatherDataServiceConstant;
import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.base.utils.SLog;

class WeatherSQLManager {
    /**
     * Shared by every call in the process: queries read and fill it, and each write clears it for
     * the table it touched.
     */
    private final static CursorCacheManager sCursorCacheManager = CursorCacheManager.getInstance();

    public static Cursor query(SQLiteOpenHelper helper,
                               String table,
                               String[] projection,
                               String selection,
                               String[] selectionArgs,
                               String sortOrder) {
        return query(helper, table, projection, selection, selectionArgs, sortOrder, null, false);
    }

    public static Cursor query(SQLiteOpenHelper helper,
                               String table,
                               String[] projection,
                               String selection,
                               String[] selectionArgs,
                               String sortOrder,
                               String limit) {
        return query(helper, table, projection, selection, selectionArgs, sortOrder, limit, false);
    }

    public static Cursor query(SQLiteOpenHelper helper,
                               String table,
                               String[] projection,
                               String selection,
                               String[] selectionArgs,
                               String sortOrder,
                               boolean skipCache) {
        return query(helper, table, projection, selection, selectionArgs, sortOrder, null, skipCache);
    }

    /**
     * The three shorter overloads delegate here, passing null for limit, false for skipCache, or
     * both.
     */
    public static Cursor query(SQLiteOpenHelper helper,
                               String table,
                               String[] projection,
                               String selection,
                               String[] selectionArgs,
                               String sortOrder,
                               String limit,
                               boolean skipCache) {
        // The key covers every query parameter except the table, which is passed separately to get
        // and put, so the same parameters on two tables stay apart.
        final String paramKey = sCursorCacheManager.getParamKey(projection, selection, selectionArgs, sortOrder, limit);

        if (!skipCache) {
            final Cursor cachedCursor = sCursorCacheManager.get(table, paramKey);
            // A hit skips the database entirely, and the caller gets the object the cache holds
            // for this table and key.
            if (cachedCursor != null) {
                return cachedCursor;
            }
        }

        try {
            if (helper != null && !TextUtils.isEmpty(table)) {
                SQLiteDatabase db = helper.getReadableDatabase();
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables(table);
                if (db != null) {
                    // groupBy and having are passed as null, so only projection, selection, sort
                    // order and limit shape the query.
                    Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder, limit);
                    if (!skipCache) {
                        // The value returned by put goes back to the caller, not the raw cursor,
                        // so callers always receive what the cache stores for this key.
                        return sCursorCacheManager.put(table, paramKey, cursor);
                    }
                    return cursor;
                }
            }
        } catch (Exception e) {
            // Any failure while opening or querying is logged and falls through to the null
            // return, the same result as a null helper, an empty table name or a null database.
            SLog.e("", "" + e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails. It returns
     * 0 when the helper, table or values are missing or no database is obtained.
     */
    public static long insert(Context context,
                              SQLiteOpenHelper helper,
                              String table,
                              ContentValues values) {
        if (helper != null && !TextUtils.isEmpty(table) && values != null) {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db != null) {
                long ret = db.insert(table, null, values);
                // The cache is cleared after the write, so a later query on this table rereads the
                // database instead of returning a cursor built before the change.
                sCursorCacheManager.destroy(table);
                // Only an exact match on the weather info table name sends notices. The cache URI
                // notice depends on the L2 cache flag, while the weather info change with the ADD
                // ordinal is sent either way.
                if ("TABLE_WEATHER_INFO".equals(table)) {
                    if (WeatherSDKCommon.getConfig().getL2CacheEnabled()) {
                        context.getContentResolver().notifyChange(WeatherDBUriInfo.WEATHER_CACHE_INFO_URI, null);
                    }
                    WeatherContentQueryHelper.notifyWeatherInfoChanged(context, WeatherDataServiceConstant.TYPE.ADD.ordinal());
                }
                return ret;
            }
        }
        return 0;
    }

    /**
     * Returns the row count from SQLiteDatabase.delete, or 0 when the helper or table is missing.
     * It clears the cache and sends notices the same way insert does, but with the REMOVE ordinal.
     */
    public static int delete(Context context,
                             SQLiteOpenHelper helper,
                             String table,
                             String selection,
                             String[] selectionArgs) {
        if (helper != null && !TextUtils.isEmpty(table)) {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db != null) {
                int ret = db.delete(table, selection, selectionArgs);
                sCursorCacheManager.destroy(table);
                if ("TABLE_WEATHER_INFO".equals(table)) {
                    if (WeatherSDKCommon.getConfig().getL2CacheEnabled()) {
                        context.getContentResolver().notifyChange(WeatherDBUriInfo.WEATHER_CACHE_INFO_URI, null);
                    }
                    WeatherContentQueryHelper.notifyWeatherInfoChanged(context, WeatherDataServiceConstant.TYPE.REMOVE.ordinal());
                }
                return ret;
            }
        }
        return 0;
    }

    /**
     * Returns the number of rows changed. It returns 0 when the helper or table is missing, when
     * no database is obtained, or when anything in the try throws. Table checks here use contains,
     * so any table name that contains the setting or weather info name matches.
     */
    public static int update(Context context,
                             SQLiteOpenHelper helper,
                             String table,
                             ContentValues values,
                             String selection,
                             String[] selectionArgs) {
        int count = 0;
        if (helper != null && !TextUtils.isEmpty(table)) {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db != null) {
                try {
                    Uri settingChangeNotifyUri = null;
                    // The setting notice URI is worked out before db.update runs, so
                    // getSettingInfo is called before this write is applied.
                    if (table.contains("TABLE_SETTING_INFO")) {
                        settingChangeNotifyUri = getSettingChangeNotifyUri(context, values);
                    }

                    count = db.update(table, values, selection, selectionArgs);
                    sCursorCacheManager.destroy(table);

                    if (table.contains("TABLE_SETTING_INFO")
                            && WeatherSDKCommon.getConfig().getL2CacheEnabled()) {
                        context.getContentResolver().notifyChange(WeatherDBUriInfo.WEATHER_CACHE_SETTING_URI, null);
                    }

                    if (table.contains("TABLE_WEATHER_INFO")
                            && WeatherSDKCommon.getConfig().getL2CacheEnabled()) {
                        context.getContentResolver().notifyChange(WeatherDBUriInfo.WEATHER_CACHE_INFO_URI, null);
                    }

                    // A null URI from the lookup above means no setting change notice is sent,
                    // though the cache notices above may still go out.
                    if (settingChangeNotifyUri != null) {
                        WeatherContentQueryHelper.notifySettingInfoChanged(context, settingChangeNotifyUri);
                    }

                } catch (SQLiteReadOnlyDatabaseException e) {
                    SLog.w("", "weather db maybe removed by user! skip this request!");
                    e.printStackTrace();
                    count = 0;
                } catch (Exception e) {
                    SLog.w("", "the error is occurred in weather db!");
                    e.printStackTrace();
                    count = 0;
                }
            }
        }
        return count;
    }

    /**
     * Passes the current setting info from WeatherContentQuery, together with the values about to
     * be written, to WeatherContentQueryHelper, which chooses the URI to notify.
     */
    private static Uri getSettingChangeNotifyUri(Context cxt, ContentValues updateValues) {
        return WeatherContentQueryHelper.getSettingChangeNotifyUri(WeatherContentQuery.getInstance(cxt).getSettingInfo(),
                updateValues);
    }
}
