/*
 * Stores and reads saved cities' weather through the Android ContentResolver, across four tables:
 * a main info table plus hourly, daily and life-index tables, all joined by COL_WEATHER_KEY. Reads
 * first build a WeatherInfo from its main row, then fill in its child lists. Writes either insert
 * a new main row or update the existing one; on update the child rows are deleted and inserted
 * again. A single settings row, read and written through the setting URI, decides whether the
 * "cityId:current" record is visible and stores the last selected city, and most public methods
 * read it before acting. City search, location list and detail-screen rows come from separate
 * URIs, and one shared instance is built lazily from the first Context given.
 */
package com.samsung.android.weather.common.weatherdb;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.common.base.info.DailyInfo;
import com.samsung.android.weather.common.base.info.HourlyInfo;
import com.samsung.android.weather.common.base.info.LifeIndexInfo;
import com.samsung.android.weather.common.base.info.ScreenInfo;
import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetrieverUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements IWeatherContentQuery on top of the URIs in WeatherDBUriInfo; apart from the Context
 * it keeps no data, so each query goes to the provider again rather than to a cache.
 */
class WeatherContentQueryResolver implements IWeatherContentQuery {
    private static final String TAG = "";
    /**
     * Lazily created shared instance, built under the class lock in getInstance.
     */
    private static WeatherContentQueryResolver instance = null;
    /**
     * Context from the first getInstance call; every later call reuses it.
     */
    private Context mContext = null;

    private WeatherContentQueryResolver(Context context) {
        mContext = context;
    }

    /**
     * The first call creates the instance; later calls return that same object and ignore their
     * context argument.
     */
    public static IWeatherContentQuery getInstance(Context context) {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the outer check from each building one.
        if (null == instance) {
            synchronized (WeatherContentQueryResolver.class) {
                if (null == instance) {
                    instance = new WeatherContentQueryResolver(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reads the hourly rows for the record's key, ordered by COL_HOURLY_TIME, and parses them onto
     * the given object; with no rows or on an exception the argument comes back unchanged.
     */
    private WeatherInfo getHourlyInfo(Context context, WeatherInfo weatherInfo) {
        ContentResolver contentResolver = context.getContentResolver();
        String where = "COL_WEATHER_KEY=?";
        String[] param = {String.valueOf(weatherInfo.getKey())};
        try (Cursor cursor = contentResolver.query(WeatherDBUriInfo.WEATHER_HOUR_URI, null, where, param, "COL_HOURLY_TIME")) {
            // moveToFirst is false for an empty cursor, so an empty table leaves the record's
            // hourly list as it was.
            if (null != cursor && cursor.moveToFirst()) {
                weatherInfo = WeatherContentQueryHelper.parseHourlyInfo(cursor, weatherInfo);
            }
        } catch (Exception e) {
            SLog.d(TAG, "Exception " + e.getLocalizedMessage());
        }
        return weatherInfo;
    }

    /**
     * Same pattern as getHourlyInfo, applied to the daily table with days in ascending
     * COL_DAILY_TIME order.
     */
    private WeatherInfo getDailyInfo(Context context, WeatherInfo weatherInfo) {
        ContentResolver contentResolver = context.getContentResolver();
        String where = "COL_WEATHER_KEY=?";
        String orderBy = "COL_DAILY_TIME ASC";
        String[] param = {String.valueOf(weatherInfo.getKey())};
        try (Cursor cursor = contentResolver.query(WeatherDBUriInfo.WEATHER_DAILY_URI, null, where, param, orderBy)) {
            if (null != cursor && cursor.moveToFirst()) {
                weatherInfo = WeatherContentQueryHelper.parseDailyInfo(cursor, weatherInfo);
            }
        } catch (Exception e) {
            SLog.d(TAG, "Exception " + e.getLocalizedMessage());
        }

        return weatherInfo;
    }

    /**
     * Same pattern for the life-index table; orderBy is null, so the row order is whatever the
     * provider returns.
     */
    private WeatherInfo getLifeIndexInfo(Context context, WeatherInfo weatherInfo) {
        ContentResolver contentResolver = context.getContentResolver();
        String where = "COL_WEATHER_KEY=?";
        String[] param = {String.valueOf(weatherInfo.getKey())};
        String orderBy = null;
        try (Cursor cursor = contentResolver.query(WeatherDBUriInfo.WEATHER_LIFEINDEX_URI, null, where, param, orderBy)) {
            if (null != cursor && cursor.moveToFirst()) {
                weatherInfo = WeatherContentQueryHelper.parseLifeIndexInfo(cursor, weatherInfo);
            }
        } catch (Exception e) {
            SLog.d(TAG, "Exception " + e.getLocalizedMessage());
        }

        return weatherInfo;
    }

    /**
     * Returns a new WeatherInfo parsed from the main row for the key, or null when no row matches;
     * insertInfo uses the null result as its existence test.
     */
    private WeatherInfo getWeatherInfo(Context context, String key) {
        ContentResolver contentResolver = context.getContentResolver();

        String where = "COL_WEATHER_KEY=?";
        String orderBy = "COL_WEATHER_ORDER ASC";
        // String.valueOf(Object) turns a null key into the text "null", so the query runs instead
        // of throwing.
        String[] param = {String.valueOf(key)};

        WeatherInfo info = null;

        try (Cursor cursor = contentResolver.query(WeatherDBUriInfo.WEATHER_INFO_URI, null, where, param, orderBy)) {
            if (null != cursor && cursor.moveToFirst()) {
                info = WeatherContentQueryHelper.parseWeatherInfo(cursor, new WeatherInfo());
            }
        } catch (Exception e) {
            SLog.d(TAG, "Exception " + e.getLocalizedMessage());
        }
        return info;
    }

    /**
     * Reads only the main rows, sorted by COL_WEATHER_ORDER, without child lists; getInfo() adds
     * those afterwards.
     */
    private List<WeatherInfo> getInfoList(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // Starts as an empty list, so a null cursor or a query exception yields an empty list
        // rather than null.
        List<WeatherInfo> weatherList = new ArrayList<>();
        SettingInfo settingInfo = getSettingInfo();
        String where = null;
        String[] param = null;
        String orderBy = "COL_WEATHER_ORDER ASC";

        if (null != settingInfo) {
            // A ShowUseLocationPopup value of 0 hides the current-location row from the list; when
            // settings are missing, no filter is applied.
            if (0 == settingInfo.getShowUseLocationPopup()) {
                where = String.format("COL_WEATHER_KEY!=\"%s\"", "cityId:current");
            }
        }

        try (Cursor cursor = contentResolver.query(WeatherDBUriInfo.WEATHER_INFO_URI, null, where, param, orderBy)) {
            if (null != cursor) {
                weatherList = WeatherContentQueryHelper.parseWeatherInfo(cursor);
            }
        } catch (Exception e) {
            SLog.d(TAG, "Exception " + e.getLocalizedMessage());
        }

        return weatherList;
    }

    /**
     * Returns the highest COL_WEATHER_ORDER, or 0 for a null context, an empty table or a failure.
     * For example, stored orders 1, 2 and 5 give 5, so insertWeatherInfo assigns 6 to the next
     * city.
     */
    private int getLastOrder(Context context) {
        int order = 0;
        if (null == context) {
            SLog.e(TAG, "getLastOrder: context is null");
            return order;
        }
        ContentResolver contentResolver = context.getContentResolver();

        if (null == contentResolver) {
            return order;
        }

        String[] colNames = {"COL_WEATHER_ORDER"};
        String[] selectionArgs = null;
        String orderBy = "COL_WEATHER_ORDER ASC";

        try (Cursor cursor = contentResolver.query(WeatherDBUriInfo.WEATHER_INFO_URI, colNames, null, selectionArgs, orderBy)) {
            if (null != cursor) {
                // Sorting ascending and moving to the last row reaches the maximum; on an empty
                // cursor moveToLast is false, and the getCount check stops the column read.
                cursor.moveToLast();
                if (0 < cursor.getCount()) {
                    order = cursor.getInt(cursor.getColumnIndex("COL_WEATHER_ORDER"));
                }
            }
        } catch (Exception e) {
            SLog.d(TAG, "Exception " + e.getLocalizedMessage());
        }

        return order;
    }

    /**
     * Batch-inserts one hourly row per list entry. Returns 0 if the resolver or the list is null,
     * 1 if the provider returns one result per operation, and -1 otherwise; an empty list also
     * gives -1, because no batch runs and result stays null.
     */
    private int insertHoulyInfo(Context context, WeatherInfo weatherInfo) {
        ContentResolver contentResolver = context.getContentResolver();
        List<HourlyInfo> houlyList = weatherInfo.getHourlyInfoList();
        ContentProviderResult[] result = null;

        if (null == contentResolver || null == houlyList) {
            return 0;
        }

        ArrayList<ContentProviderOperation> opList = new ArrayList<>();

        Iterator<HourlyInfo> iter = houlyList.iterator();
        while (iter.hasNext()) {
            HourlyInfo info = iter.next();
            // Each row carries the parent key, which is what the key-based reads and deletes in
            // this class select on.
            ContentValues values = WeatherContentQueryHelper.getHoulyInfoContentValues(info, weatherInfo.getKey());
            ContentProviderOperation operation = ContentProviderOperation.newInsert(WeatherDBUriInfo.WEATHER_HOUR_URI)
                    .withValues(values)
                    .build();
            opList.add(operation);
        }

        if (0 < opList.size()) {
            try {
                // All inserts go in one applyBatch call against the hourly URI's authority.
                result = contentResolver.applyBatch(WeatherDBUriInfo.WEATHER_HOUR_URI.getAuthority(), opList);
            } catch (RemoteException | OperationApplicationException e) {
                SLog.e(TAG, "Exception " + e.getLocalizedMessage());
                return -1;
            } catch (Exception e) {
                SLog.e(TAG, "Exception " + e.getLocalizedMessage());
                return -1;
            }
        }

        // Success needs exactly one ContentProviderResult per queued operation.
        if (null != result && result.length == opList.size()) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Same batch pattern as insertHoulyInfo, applied to the daily list and the daily URI, with the
     * same 0, 1 and -1 results.
     */
    private int insertDailyInfo(Context context, WeatherInfo info) {
        ContentResolver contentResolver = context.getContentResolver();
        List<DailyInfo> dailyList = info.getDailyInfoList();
        ContentProviderResult[] result = null;

        if (null == contentResolver || null == dailyList) {
            return 0;
        }

        ArrayList<ContentProviderOperation> opList = new ArrayList<>();

        Iterator<DailyInfo> iter = dailyList.iterator();
        while (iter.hasNext()) {
            DailyInfo dailyInfo = iter.next();
            ContentValues values = WeatherContentQueryHelper.getDailyInfoContentValues(dailyInfo, info.getKey());
            ContentProviderOperation operation = ContentProviderOperation.newInsert(WeatherDBUriInfo.WEATHER_DAILY_URI)
                    .withValues(values)
                    .build();
            opList.add(operation);
        }

        if (0 < opList.size()) {
            try {
                result = contentResolver.applyBatch(WeatherDBUriInfo.WEATHER_DAILY_URI.getAuthority(), opList);
            } catch (RemoteException | OperationApplicationException e) {
                SLog.e(TAG, "Exception " + e.getLocalizedMessage());
                return -1;
            } catch (Exception e) {
                SLog.e(TAG, "Exception " + e.getLocalizedMessage());
                return -1;
            }
        }

        if (null != result && result.length == opList.size()) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Same batch pattern for life-index rows, but an empty list returns 1 here, because the whole
     * batch block is skipped.
     */
    private int insertLifeIndexInfo(Context context, WeatherInfo info) {
        ContentResolver contentResolver = context.getContentResolver();
        List<LifeIndexInfo> lifeIndexList = info.getLifeIndexInfoList(0);
        ContentProviderResult[] result = null;

        if (null == contentResolver || null == lifeIndexList) {
            return 0;
        }

        if (0 < lifeIndexList.size()) {
            ArrayList<ContentProviderOperation> opList = new ArrayList<>();

            Iterator<LifeIndexInfo> iter = lifeIndexList.iterator();
            while (iter.hasNext()) {
                LifeIndexInfo lifeIndexInfo = iter.next();
                ContentValues values = WeatherContentQueryHelper.getLifeIndexInfoContentValues(lifeIndexInfo, info.getKey());
                ContentProviderOperation operation = ContentProviderOperation.newInsert(WeatherDBUriInfo.WEATHER_LIFEINDEX_URI)
                        .withValues(values)
                        .build();
                opList.add(operation);
            }

            if (0 < opList.size()) {
                try {
                    result = contentResolver.applyBatch(WeatherDBUriInfo.WEATHER_LIFEINDEX_URI.getAuthority(), opList);
                } catch (RemoteException | OperationApplicationException e) {
                    SLog.e(TAG, "Exception " + e.getLocalizedMessage());
                    return -1;
                } catch (Exception e) {
                    SLog.e(TAG, "Exception " + e.getLocalizedMessage());
                    return -1;
                }
            }

            if (null != result && result.length == opList.size()) {
                return 1;
            } else {
                return -1;
            }
        }
        return 1;
    }

    /**
     * Assigns the record's order before inserting it. The current location gets 0, so it sorts
     * first under the ascending order, and any other city goes after the highest existing order.
     * Returns 1 if the provider returned a URI, and -1 on a null URI or an exception.
     */
    private int insertWeatherInfo(Context context, WeatherInfo info) {
        ContentResolver contentResolver = context.getContentResolver();

        if (info.isCurrentLocation()) {
            info.setOrder(0);
        } else {
            // For example, stored orders 0, 1 and 2 make the new city's order 3.
            int order = getLastOrder(context) + 1;
            info.setOrder(order);
        }
        ContentValues searchValues = WeatherContentQueryHelper.getWeatherInfoContentValues(info);
        int result;

        try {
            Uri uri = contentResolver.insert(WeatherDBUriInfo.WEATHER_INFO_URI, searchValues);
            result = (null != uri) ? 1 : -1;

            // Current location added: mark it in the settings
            if (null != info.getKey() && info.getKey().equals("cityId:current")) {
                SettingInfo settingInfo = getSettingInfo();
                // The else branch logs the same message whether settings are missing or the flag
                // simply is not 1.
                if (null != settingInfo && 1 == settingInfo.getShowUseLocationPopup()) {
                    settingInfo.setCheckCurrentCityLocation(1);
                    setSettingInfo(settingInfo);
                } else {
                    SLog.e(TAG, "Setting information is null!");
                }
            }
        } catch (Exception e) {
            SLog.d(TAG, "Exception " + e.getLocalizedMessage());
            return -1;
        }
        return result;
    }

    /**
     * Inserts the main row first, so its order is set, and then the three child tables. The four
     * return values are not checked, so any non-null context yields 1.
     */
    private int insert(Context context, WeatherInfo weatherInfo) {
        if (null == context) {
            SLog.e(TAG, "insert: context is null");
            return 0;
        }

        insertWeatherInfo(context, weatherInfo);
        insertHoulyInfo(context, weatherInfo);
        insertDailyInfo(context, weatherInfo);
        insertLifeIndexInfo(context, weatherInfo);

        return 1;
    }

    /**
     * Overwrites the main row selected by getDefaultWhereClause, then replaces every child row for
     * the key with the lists held in info. Returns 1 if the main update touched at least one row
     * and -1 otherwise, whatever happens to the children.
     */
    private int update(Context context, WeatherInfo info) {
        ContentResolver contentResolver = mContext.getContentResolver();

        if (null == contentResolver) {
            return 0;
        }

        String where = WeatherContentQueryHelper.getDefaultWhereClause(info.getKey());
        ContentValues values = WeatherContentQueryHelper.getWeatherInfoContentValues(info);
        String[] param = null;
        int result = -1;

        // Unlike the read paths, these update and delete calls have no try/catch, so a provider
        // exception reaches the caller of insertInfo.
        int count = contentResolver.update(WeatherDBUriInfo.WEATHER_INFO_URI, values, where, param);
        if (0 < count) {
            result = 1;
        }

        // Deleting first means old hours, days and indexes are not mixed with the new ones during
        // the re-insert.
        String tableWhere = "COL_WEATHER_KEY=?";
        String[] tableParam = {String.valueOf(info.getKey())};
        contentResolver.delete(WeatherDBUriInfo.WEATHER_HOUR_URI, tableWhere, tableParam);
        contentResolver.delete(WeatherDBUriInfo.WEATHER_DAILY_URI, tableWhere, tableParam);
        contentResolver.delete(WeatherDBUriInfo.WEATHER_LIFEINDEX_URI, tableWhere, tableParam);

        insertDailyInfo(mContext, info);
        insertHoulyInfo(mContext, info);
        insertLifeIndexInfo(mContext, info);
        return result;
    }

    /**
     * Upsert entry point. It returns 0 for a null context or info, for missing settings, and for
     * the current-location key while ShowUseLocationPopup is 0. Otherwise it repairs the last
     * selection when that is empty or stale, then updates an existing key or inserts a new one.
     */
    @Override
    public int insertInfo(WeatherInfo info) {
        if (null == mContext || null == info) {
            return 0;
        }

        SettingInfo settingInfo = getSettingInfo();

        if (null == settingInfo) {
            SLog.e(TAG, "Setting information is null!");
            return 0;
        }

        if ("cityId:current".equals(info.getKey())) {
            if (0 == settingInfo.getShowUseLocationPopup()) {
                return 0;
            }
        }

        String lastSelCity = settingInfo.getLastSelLocation();
        if (TextUtils.isEmpty(lastSelCity) || !isExistingCity(lastSelCity)) {
            setLastSelectedLocation(info.getKey());
        }

        // An existing row keeps its stored order, so refreshing a city's weather does not move it
        // in the list.
        WeatherInfo already = getWeatherInfo(mContext, info.getKey());

        if (null != already) {
            info.setOrder(already.getOrder());
            return update(mContext, info);
        } else {
            return insert(mContext, info);
        }
    }

    /**
     * A single update is the same upsert as insertInfo.
     */
    @Override
    public int updateInfo(WeatherInfo info) {
        return insertInfo(info);
    }

    /**
     * Upserts each element in turn and returns the result of the last one only. For example,
     * results of -1 and then 1 return 1; an empty list returns 0.
     */
    @Override
    public int updateInfo(List<WeatherInfo> list) {
        int result = 0;
        if (null == mContext || null == list) {
            SLog.e(TAG, "update: context is null");
            return result;
        }

        ArrayList<WeatherInfo> infos = new ArrayList<>();
        infos.addAll(list);

        Iterator<WeatherInfo> iter = infos.iterator();
        while (iter.hasNext()) {
            WeatherInfo info = iter.next();
            result = updateInfo(info);
        }

        return result;
    }

    /**
     * Renumbers the given cities 1, 2, 3 in list order and writes only the order column in one
     * batch. The objects passed in are modified too. Returns 0 for a null context or a null or
     * empty list, 1 when every update returned a result, and -1 otherwise.
     */
    @Override
    public int updateCitiesOrder(List<WeatherInfo> list) {
        int result = 0;
        if (null == mContext || null == list || 0 >= list.size()) {
            SLog.e(TAG, "updateCitiesOrder :: context or list is null or empty");
            return result;
        }

        int updateValue = 1;
        Iterator<WeatherInfo> iter = list.iterator();
        while (iter.hasNext()) {
            WeatherInfo info = iter.next();
            // Post-increment: the first city gets 1 and updateValue moves to 2.
            info.setOrder(updateValue++);
        }

        ContentResolver contentResolver = mContext.getContentResolver();
        if (null == contentResolver) {
            return result;
        }

        ContentProviderResult[] batchResult = null;
        ArrayList<ContentProviderOperation> opList = new ArrayList<>();
        iter = list.iterator();

        while (iter.hasNext()) {
            WeatherInfo weatherInfo = iter.next();
            ContentValues values = WeatherContentQueryHelper.getUpdateOrderContentValues(weatherInfo);
            String where = WeatherContentQueryHelper.getDefaultWhereClause(weatherInfo.getKey());

            // Selection arguments are null because getDefaultWhereClause builds the whole
            // condition from the key.
            ContentProviderOperation operation = ContentProviderOperation.newUpdate(WeatherDBUriInfo.WEATHER_INFO_URI)
                    .withSelection(where, null)
                    .withValues(values)
                    .build();

            opList.add(operation);
        }

        if (0 < opList.size()) {
            try {
                batchResult = contentResolver.applyBatch(WeatherDBUriInfo.WEATHER_INFO_URI.getAuthority(), opList);
            } catch (RemoteException | OperationApplicationException e) {
                SLog.e(TAG, "Exception " + e.getLocalizedMessage());
                return -1;
            } catch (Exception e) {
                SLog.e(TAG, "Exception " + e.getLocalizedMessage());
                return -1;
            }
        }

        if (null != batchResult && batchResult.length == opList.size()) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Removes one city from all four tables, then fixes up settings. Returns the row count of the
     * last delete (the life-index table), 0 for a null context or key, or 0 if an exception occurs
     * before any delete returns.
     */
    @Override
    public int deleteInfo(String key) {
        ContentResolver contentResolver;
        int result = 0;

        if (null == mContext || null == key) {
            SLog.e(TAG, "deleteInfo: context or key is null");
            return result;
        }

        contentResolver = mContext.getContentResolver();

        if (null == contentResolver) {
            return result;
        }

        String lastSelCity = getLastSelectedLocation();
        // The next city is found while the list still holds the deleted key, because getNextCity
        // searches getInfo() for it.
        WeatherInfo recentOfDeleted = DBRetrieverUtil.getNextCity(getInfo(), key);

        String tableWhere = "COL_WEATHER_KEY=?";
        String[] param = {key};

        try {
            // Each delete overwrites result, so only the life-index count is returned.
            result = contentResolver.delete(WeatherDBUriInfo.WEATHER_INFO_URI, tableWhere, param);
            result = contentResolver.delete(WeatherDBUriInfo.WEATHER_HOUR_URI, tableWhere, param);
            result = contentResolver.delete(WeatherDBUriInfo.WEATHER_DAILY_URI, tableWhere, param);
            result = contentResolver.delete(WeatherDBUriInfo.WEATHER_LIFEINDEX_URI, tableWhere, param);
        } catch (Exception e) {
            SLog.d(TAG, "Exception " + e.getLocalizedMessage());
        }

        SettingInfo settingInfo = getSettingInfo();
        if (null == settingInfo) {
            SLog.e(TAG, "Setting information is null!");
            return result;
        }

        // Clears CheckCurrentCityLocation, the flag insertWeatherInfo sets when the current
        // location is added.
        if (null != key && key.equals("cityId:current")) {
            settingInfo.setCheckCurrentCityLocation(0);
            setSettingInfo(settingInfo);
        }

        if (TextUtils.isEmpty(lastSelCity) || !isExistingCity(lastSelCity)) {
            // When no next city exists, null is passed, and setLastSelectedLocation ignores it, so
            // the stored selection stays.
            setLastSelectedLocation((null != recentOfDeleted) ? recentOfDeleted.getKey() : null);
        }
        // Renumbers the remaining cities so their orders run 1..n again.
        updateCitiesOrder(getInfo());

        return result;
    }

    /**
     * Deletes the listed cities with one batch per table, skipping entries whose location field
     * equals "cityId:current". Returns the number of main rows the batch reported; it returns 0
     * for bad input or a Remote/OperationApplication exception, and -1 for any other exception.
     */
    @Override
    public int deleteInfo(List<WeatherInfo> list) {
        if (null == mContext) {
            SLog.e(TAG, "deleteInfo: context is null");
            return 0;
        }

        if (null == list || 0 == list.size()) {
            SLog.e(TAG, "deleteInfo: list is invalid");
            return 0;
        }

        ContentResolver contentResolver = mContext.getContentResolver();
        ContentProviderResult[] result = null;

        if (null == contentResolver) {
            return 0;
        }

        ArrayList<ContentProviderOperation> opList = new ArrayList<>();
        ArrayList<ContentProviderOperation> opListHour = new ArrayList<>();
        ArrayList<ContentProviderOperation> opListDaily = new ArrayList<>();
        ArrayList<ContentProviderOperation> opListLifeIndex = new ArrayList<>();

        String lastSelCity = getLastSelectedLocation();
        boolean isDeleteSelKey = false;

        Iterator<WeatherInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            WeatherInfo weatherInfo = iterator.next();

            if (weatherInfo.getLocation().equals("cityId:current")) {
                continue;
            }

            // The key is compared with the stored selection so the selection can be moved after
            // the deletes.
            if (weatherInfo.getKey().equals(lastSelCity)) {
                isDeleteSelKey = true;
            }

            String tableWhere = "COL_WEATHER_KEY=?";
            String[] tableParam = {String.valueOf(weatherInfo.getKey())};
            ContentProviderOperation operation = ContentProviderOperation.newDelete(WeatherDBUriInfo.WEATHER_INFO_URI)
                    .withSelection(tableWhere, tableParam)
                    .build();
            opList.add(operation);

            operation = ContentProviderOperation.newDelete(WeatherDBUriInfo.WEATHER_HOUR_URI)
                    .withSelection(tableWhere, tableParam)
                    .build();
            opListHour.add(operation);

            operation = ContentProviderOperation.newDelete(WeatherDBUriInfo.WEATHER_DAILY_URI)
                    .withSelection(tableWhere, tableParam)
                    .build();
            opListDaily.add(operation);

            operation = ContentProviderOperation.newDelete(WeatherDBUriInfo.WEATHER_LIFEINDEX_URI)
                    .withSelection(tableWhere, tableParam)
                    .build();
            opListLifeIndex.add(operation);
        }

        try {
            // The main table batch runs first and is the only one whose results are kept; an
            // exception in any later batch ends the method before the selection and order updates.
            result = contentResolver.applyBatch(WeatherDBUriInfo.WEATHER_INFO_URI.getAuthority(), opList);
            contentResolver.applyBatch(WeatherDBUriInfo.WEATHER_HOUR_URI.getAuthority(), opListHour);
            contentResolver.applyBatch(WeatherDBUriInfo.WEATHER_DAILY_URI.getAuthority(), opListDaily);
            contentResolver.applyBatch(WeatherDBUriInfo.WEATHER_LIFEINDEX_URI.getAuthority(), opListLifeIndex);
        } catch (RemoteException | OperationApplicationException e) {
            SLog.e(TAG, "Exception " + e.getLocalizedMessage());
            return 0;
        } catch (Exception e) {
            SLog.e(TAG, "Exception " + e.getLocalizedMessage());
            return -1;
        }

        // For example, three cities deleted give a three-element result and a count of 3; a length
        // mismatch counts as 0.
        int count = (null != result && result.length == opList.size()) ? result.length : 0;

        List<WeatherInfo> infoList = getInfo();
        if (isDeleteSelKey) {
            if (null == infoList) {
                SLog.e(TAG, "Failed to get city list. Last selected city may be unsynchronized!");
            } else {
                // The selection moves to the first remaining city by order, or null when none
                // remain, which setLastSelectedLocation ignores.
                setLastSelectedLocation((0 < infoList.size()) ? infoList.get(0).getKey() : null);
            }
        }
        // updateCitiesOrder returns at once for a null or empty list, so deleting the last city is
        // safe here.
        updateCitiesOrder(infoList);

        return count;
    }

    /**
     * Deletes every listed city through deleteInfo(List), which skips the current-location entry;
     * returns 0 in every case.
     */
    @Override
    public int deleteInfo() {
        List<WeatherInfo> list = getInfo();

        if (null != list && 0 < list.size()) {
            deleteInfo(list);
        } else {
            SLog.e(TAG, "Weather information is null!");
        }

        return 0;
    }

    /**
     * Full record for one key with its hourly, daily and life-index lists, or null when the key
     * has no main row.
     */
    @Override
    public WeatherInfo getInfo(String key) {
        if (null == mContext || null == key) {
            SLog.e(TAG, "getInfo: context/key is null");
            return null;
        }

        WeatherInfo weatherInfo = getWeatherInfo(mContext, key);

        if (null != weatherInfo) {
            weatherInfo = getHourlyInfo(mContext, weatherInfo);
            weatherInfo = getDailyInfo(mContext, weatherInfo);
            weatherInfo = getLifeIndexInfo(mContext, weatherInfo);
        }

        return weatherInfo;
    }

    /**
     * Every listed city with its child lists, in stored order. Returns null, not an empty list,
     * when the context or settings are missing; with no rows it returns an empty list.
     */
    @Override
    public List<WeatherInfo> getInfo() {
        List<WeatherInfo> totalList = new ArrayList<>();

        if (null == mContext) {
            SLog.e(TAG, "getAllInfo: context is null");
            return null;
        }

        SettingInfo settingInfo = getSettingInfo();
        if (null == settingInfo) {
            SLog.e(TAG, " * error : setting is empty");
            return null;
        }

        List<WeatherInfo> list = getInfoList(mContext);

        if (null != list) {
            Iterator<WeatherInfo> iter = list.iterator();
            while (iter.hasNext()) {
                WeatherInfo info = iter.next();

                // Rows with an empty key or location are dropped instead of being returned
                // half-filled.
                if (TextUtils.isEmpty(info.getKey())) {
                    SLog.d(TAG, " * error : key is empty");
                    continue;
                }

                if (TextUtils.isEmpty(info.getLocation())) {
                    SLog.d(TAG, " * error : location is empty");
                    continue;
                }

                // Filters in code on isCurrentLocation as well as through the key filter in
                // getInfoList's query.
                if (0 == settingInfo.getShowUseLocationPopup()) {
                    if (info.isCurrentLocation()) {
                        continue;
                    }
                }
                info = getHourlyInfo(mContext, info);
                info = getDailyInfo(mContext, info);
                info = getLifeIndexInfo(mContext, info);
                totalList.add(info);
            }
        }

        return totalList;
    }

    /**
     * Returns the stored selection, or falls back to the first listed city and saves it when the
     * stored key is empty, no longer exists, or is the current location while it is hidden. With
     * no cities at all, the stored key is returned as it is.
     */
    @Override
    public String getLastSelectedLocation() {
        if (null == mContext) {
            SLog.e(TAG, "getLastSelectedInfo: context is null");
            return null;
        }
        SettingInfo info = getSettingInfo();
        if (null == info) {
            SLog.e(TAG, "Setting information is null!");
            return null;
        }
        String key = info.getLastSelLocation();

        if (TextUtils.isEmpty(key)
                || !isExistingCity(key)
                || (0 == info.getShowUseLocationPopup() && "cityId:current".equals(key))) {
            SLog.d(TAG, " * last sellocation is null or invalid key, ");
            List<WeatherInfo> infoList = getInfo();

            if (null != infoList && 0 < infoList.size()) {
                key = infoList.get(0).getKey();
                setLastSelectedLocation(key);
            }
        }

        return key;
    }

    @Override
    public void setLastSelectedLocation(String key) {
        if (null == mContext) {
            SLog.e(TAG, " * error : context is null");
            return;
        }

        // Only keys that already exist as cities can be stored, so an empty or unknown key leaves
        // the setting unchanged.
        if (TextUtils.isEmpty(key) || !isExistingCity(key)) {
            SLog.e(TAG, " * error : invalid key");
            return;
        }

        SettingInfo settingInfo = getSettingInfo();

        if (null == settingInfo) {
            SLog.e(TAG, " * error : invalid setting info");
            return;
        }

        // Only the selection field is edited on the object just read; setSettingInfo then writes
        // the values built by getSettingInfoChangeContentValues.
        settingInfo.setLastSelLocation(key);
        setSettingInfo(settingInfo);
    }

    /**
     * Counts main rows with COUNT(COL_WEATHER_KEY), leaving out the current location while it is
     * hidden; returns 0 if the query fails or yields no row.
     */
    @Override
    public int getCount() {
        String[] colNames = {"COUNT(COL_WEATHER_KEY)"};
        String where = null;
        String[] selectionArgs = null;
        int count = 0;

        SettingInfo settingInfo = getSettingInfo();
        if (null != settingInfo) {
            if (0 == settingInfo.getShowUseLocationPopup()) {
                where = String.format("COL_WEATHER_KEY!=\"%s\"", "cityId:current");
            }
        }

        ContentResolver contentResolver = mContext.getContentResolver();

        try (Cursor cursor = contentResolver.query(WeatherDBUriInfo.WEATHER_INFO_URI, colNames, where, selectionArgs, null)) {
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            SLog.e(TAG + "", "" + e.getLocalizedMessage());
        }
        return count;
    }

    @Override
    public boolean isFull() {
        if (null == mContext) {
            SLog.e(TAG, "isFull: context is null");
            return false;
        }

        // While the current location is shown, it is taken off the count so that it does not use
        // up one of the city slots.
        int count = getCount();
        SettingInfo settingInfo = getSettingInfo();
        if (null != settingInfo) {
            if (1 == settingInfo.getShowUseLocationPopup()) {
                if (isExistingCity("cityId:current")) {
                    count--;
                }
            }
        } else {
            SLog.e(TAG, "Setting information is null!");
        }

        // For example, 10 rows that include a shown current location count as 9, so the list is
        // not full; 10 other cities make it full.
        if (count >= 10) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false for the current-location key while it is hidden. Otherwise the result depends
     * on getInfo(key), which also loads the child tables, so each check runs four queries.
     */
    @Override
    public boolean isExistingCity(String key) {
        if (null == mContext) {
            SLog.e(TAG, "isExistingCity: context is null");
            return false;
        }

        SettingInfo settingInfo = getSettingInfo();
        if (null != settingInfo) {
            if (0 == settingInfo.getShowUseLocationPopup()) {
                if ("cityId:current".equals(key)) {
                    SLog.e(TAG, " * error : current location disabled");
                    return false;
                }
            }
        }

        WeatherInfo info = getInfo(key);

        if (null != info) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Parses the first row of the settings table; returns null for a null context, an empty table
     * or a failure.
     */
    @Override
    public SettingInfo getSettingInfo() {
        if (null == mContext) {
            SLog.e(TAG, "getSettingInfo: context is null");
            return null;
        }
        ContentResolver contentResolver = mContext.getContentResolver();
        String[] selectionArgs = null;
        SettingInfo info = null;

        if (null == contentResolver) {
            return info;
        }

        try (Cursor cursor = contentResolver.query(WeatherDBUriInfo.WEATHER_SETTING_URI, null, null, selectionArgs, null)) {
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    info = WeatherContentQueryHelper.parseSettingInfo(cursor);
                    if (null != info) {
                        // clearChanges runs on each freshly parsed object before it is returned to
                        // the caller.
                        info.clearChanges();
                    }
                }
            }
        } catch (Exception e) {
            SLog.d(TAG, "Exception " + e.getLocalizedMessage());
        }
        return info;
    }

    /**
     * The update has no selection, so the values apply to every row of the settings table; returns
     * the updated row count, or 0 on bad input or an exception.
     */
    @Override
    public int setSettingInfo(SettingInfo settingInfo) {
        int result = 0;
        if (null == mContext || null == settingInfo) {
            SLog.e(TAG, "setSettingInfo: context or info is null");
            return result;
        }

        ContentValues values = WeatherContentQueryHelper.getSettingInfoChangeContentValues(settingInfo);
        ContentResolver contentResolver = mContext.getContentResolver();
        String[] selectionArgs = null;

        if (null != contentResolver) {
            try {
                result = contentResolver.update(WeatherDBUriInfo.WEATHER_SETTING_URI, values, null, selectionArgs);
            } catch (Exception e) {
                SLog.d(TAG, "Exception " + e.getLocalizedMessage());
            }
        }
        return result;
    }

    @Override
    public List<BriefInfo> getLocationList(String language) {
        List<BriefInfo> list = null;
        if (null == mContext) {
            SLog.e(TAG, "getLocationList: context or info is null");
            return list;
        }

        ContentResolver contentResolver = mContext.getContentResolver();
        if (null == contentResolver) {
            return list;
        }

        // The language match ignores case, so "JA" and "ja" both set the Japanese flag for
        // parsing.
        boolean isJapanese = "ja".equalsIgnoreCase(language);
        String[] colNames = new String[0];

        // The projection is an empty array unless DeviceUtil.isCMA() is true, in which case it is
        // only CMA_MAP_LIST.AREAID.
        if (DeviceUtil.isCMA()) {
            colNames = new String[]{"CMA_MAP_LIST.AREAID"};
        }
        String where = null;
        String[] selectionArgs = null;
        String orderBy = null;

        try (Cursor cursor = contentResolver.query(WeatherDBUriInfo.WEATHER_MAPINFO_URI, colNames, where, selectionArgs, orderBy)) {
            list = WeatherCityQueryHelper.parseLocationList(cursor, isJapanese);
        } catch (Exception e) {
            SLog.d(TAG, "Exception " + e.getLocalizedMessage());
        }
        return list;
    }

    /**
     * Autocomplete over the map-info table, matching the key anywhere in the name. Returns null
     * for a null context or key, for a null resolver, or when the query or parse throws.
     */
    @Override
    public List<SearchInfo> getSearch(String key) {
        List<SearchInfo> list = null;

        if (null == mContext || null == key) {
            SLog.e(TAG, "search: context/key is null");
            return null;
        }
        ContentResolver contentResolver = mContext.getContentResolver();

        if (null == contentResolver) {
            return list;
        }
        String where;
        String columns[];
        boolean isAsciiSearch = false;
        // A key made only of ASCII letters, digits, apostrophes, periods, commas, spaces and
        // hyphens, such as "New York", searches NAMEEN and also projects the EN columns. Any other
        // character selects the NAMECN branch, and so does an empty key, since "+" needs at least
        // one character.
        if (key.matches("^[a-zA-Z0-9'., -]+$")) {
            isAsciiSearch = true;
            columns = new String[]{
                    "AREAID",
                    "NAMECN",
                    "NAMEEN",
                    "PROVCN",
                    "PROVEN",
                    "COUNTRYCN",
                    "COUNTRYEN"
            };
            where = "NAMEEN LIKE ?";
        } else {
            columns = new String[]{
                    "AREAID",
                    "NAMECN",
                    "PROVCN",
                    "COUNTRYCN"
            };
            where = "NAMECN LIKE ?";
        }

        // The search text is bound as an argument instead of being put into the selection
        String[] selectionArgs = {"%" + key + "%"};
        String orderBy = null;

        try (Cursor cursor = contentResolver.query(WeatherDBUriInfo.WEATHER_MAPINFO_URI, columns, where, selectionArgs, orderBy)) {
            // The second argument is true exactly when the NAMECN branch was used.
            list = WeatherCityQueryHelper.parseAutoComplete(cursor, !isAsciiSearch);
        } catch (Exception e) {
            SLog.d(TAG, "Exception " + e.getLocalizedMessage());
        }

        return list;
    }

    /**
     * Detail-screen rows whose COL_SCREEN_SUPPORT_CP contains the device's CP type, ordered by
     * COL_SCREEN_INDEX; if the query throws, the empty list is returned.
     */
    @Override
    public List<ScreenInfo> getDetailScreenInfo() {

        ContentResolver contentResolver = mContext.getContentResolver();
        String where = "COL_SCREEN_SUPPORT_CP LIKE ?";
        String orderBy = "COL_SCREEN_INDEX ASC";
        // The LIKE pattern wraps the type in "%", so it matches the type anywhere in the stored
        // value.
        String[] selectionArgs = {"%" + DeviceUtil.getCPType() + "%"};

        List<ScreenInfo> list = new ArrayList<>();

        try (Cursor cursor = contentResolver.query(WeatherDBUriInfo.WEATHER_SCREEN_INFO_URI, null, where, selectionArgs, orderBy)) {
            list = WeatherContentQueryHelper.parseScreenInfo(cursor);
        } catch (Exception e) {
            SLog.d(TAG, "Exception " + e.getLocalizedMessage());
        }

        return list;
    }

    /**
     * Writes the list's order as COL_SCREEN_INDEX 1..n plus each screen's visibility, matching
     * rows by type and title. Returns 0 for bad input, 1 when every update returned a result, and
     * -1 otherwise; an empty list gives -1 because no batch runs.
     */
    @Override
    public int updateDetailScreenInfo(List<ScreenInfo> list) {
        int result = 0;
        if (null == mContext || null == list) {
            SLog.e(TAG, "updateCitiesOrder :: context or list is null");
            return result;
        }

        ContentResolver contentResolver = mContext.getContentResolver();
        if (null == contentResolver) {
            return result;
        }

        ArrayList<ContentProviderOperation> opList = new ArrayList<>();

        int updateValue = 1;
        Iterator<ScreenInfo> iter = list.iterator();

        while (iter.hasNext()) {
            ScreenInfo screenInfo = iter.next();
            ContentValues values = new ContentValues();
            values.put("COL_SCREEN_INDEX", updateValue++);
            values.put("COL_SCREEN_VISIBLE_STATE", screenInfo.isVisibleState());
            // Rows are selected by type and title together, so one entry updates every row that
            // shares both values.
            String where = "COL_SCREEN_TYPE=? AND COL_SCREEN_TITLE=?";
            String[] whereArgs = {String.valueOf(screenInfo.getType()), String.valueOf(screenInfo.getTitle())};

            ContentProviderOperation operation =
                    ContentProviderOperation.newUpdate(WeatherDBUriInfo.WEATHER_SCREEN_INFO_URI)
                            .withSelection(where, whereArgs)
                            .withValues(values)
                            .build();

            opList.add(operation);
        }

        ContentProviderResult[] batchResult = null;
        if (0 < opList.size()) {
            try {
                batchResult = contentResolver.applyBatch(WeatherDBUriInfo.WEATHER_SCREEN_INFO_URI.getAuthority(), opList);
            } catch (RemoteException | OperationApplicationException e) {
                SLog.e(TAG, "Exception " + e.getLocalizedMessage());
                return -1;
            }
        }

        if (null != batchResult && batchResult.length == opList.size()) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public void clearDB() {
        SLog.d(TAG, " clearDB is not supported on ContentQueryResolver");   /* do nothing */
    }

    /**
     * Callers receive -1 on every call; this resolver reads no version from the provider.
     */
    @Override
    public int getDBVersion() {
        SLog.d(TAG, " getDBVersion is not supported yet on ContentQueryResolver "); /* do nothing */
        return -1;
    }
}
