/*
 * Stores and reads the weather app's saved cities in SQLite through a single shared instance: each
 * city has one row in the weather table plus child rows in the hourly, daily and life-index
 * tables, all linked by the COL_WEATHER_KEY value. Writers first change the main row and then
 * replace that city's child rows by deleting and reinserting them. Readers load the main rows
 * first and then fill each WeatherInfo from the three child tables. The setting row's
 * show-use-location-popup flag decides whether the "cityId:current" entry is visible to counts,
 * lookups and lists. Cached cursors are dropped before several bulk writes.
 */
package com.samsung.android.weather.common.weatherdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.samsung.android.weather.common.WeatherDataServiceConstant;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Every public result code follows the same scheme: 1 means success, 0 means a null argument, -90
 * means the city list is full, and -99 means any other failure.
 */
class WeatherContentQuery implements IWeatherContentQuery {

    /**
     * Lazily created shared instance; getInstance builds it under a class lock, with a second null
     * check so that two racing threads create only one object.
     */
    private static WeatherContentQuery instance = null;

    private SQLiteOpenHelper mOpenHelper = null;
    /**
     * Holds the last writable database that a transaction method opened; it is only assigned, and
     * each method fetches a fresh one from mOpenHelper before use.
     */
    private SQLiteDatabase mSqlDB = null;
    /**
     * Cursor cache whose entries are destroyed by table or query key before writes that would make
     * them stale.
     */
    private CursorCacheManager mCursorCacheManager = null;

    private final String DAILY_LIMIT_COUNT = "6";
    private final String HOURLY_LIMIT_COUNT = "6";
    private final String HOURLY_LIMIT_COUNT_ACCU = "24";

    /**
     * Keeps the application context rather than the caller's, so the singleton does not hold on to
     * a short-lived component; it stays null when the constructor gets a null context.
     */
    protected Context mAppContext = null;

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static IWeatherContentQuery getInstance(Context context) {
        if (instance == null) {
            synchronized (WeatherContentQuery.class) {
                if (instance == null) {
                    instance = new WeatherContentQuery(context);
                }
            }
        }
        return instance;
    }

    /**
     * A null context returns early and leaves the helper and cache null, so any later database
     * call on that instance fails.
     */
    private WeatherContentQuery(Context context) {
        if (context == null) {
            return;
        }

        mAppContext = context.getApplicationContext();

        mOpenHelper = WeatherContentOpenHelper.getInstance(mAppContext);
        mCursorCacheManager = CursorCacheManager.getInstance();
    }

    @Override
    public int insertInfo(WeatherInfo info) {

        if (info == null) {
            return 0;
        }

        // The current location bypasses the limit: with 10 saved cities, isFull is true, but a
        // current-location insert still goes ahead.
        if (isFull() && !info.isCurrentLocation()) {
            SLog.d("", "insertInfo] FULL!!!");
            return -90;
        } else {

            String key = info.getKey();

            if (key == null) {
                SLog.d("", "insertInfo] key is null");
                return -99;
            }

            // The count of main rows for this key picks the path: 0 inserts, 1 updates, and 2 or
            // more purges the duplicates and then inserts.
            int cntExistWeatherInfo = checkExistLocation("TABLE_WEATHER_INFO", key);
            if (cntExistWeatherInfo > 1) { // there are 2 or more ex) >=2 items same key, delete all data with default where clause
                // All duplicates must be removed; if the delete count differs from the count just
                // read, the insert is aborted. The variable keeps its pre-delete value, so the
                // code below takes the insert branch.
                if (deleteWeatherInfoDefault(key) != cntExistWeatherInfo) {
                    return -99;
                }
            }

            // The current location is always ordered first at 0; any other city goes after the
            // highest stored order, including when an existing city is updated, which moves it to
            // the end. Example: orders 0, 1, 2 give the new city 3.
            if (info.isCurrentLocation()) {
                info.setOrder(0);
            } else {
                info.setOrder(getLastOrder() + 1);
            }

            int result = 0;

            if (cntExistWeatherInfo == 1) { // one and only one item exist. ex) =1
                result = updateWeatherInfo(info);
            } else {
                result = insertWeatherInfo(info);
            }

            // A negative result means failure; an update that matched no row returns 0 and still
            // counts as success here.
            if (result < 0) {
                SLog.d("", "insertInfo] insert/update WeatherInfo error=" + result);
                return -99;
            }

            // Old child rows are cleared before the fresh lists are inserted so that forecasts do
            // not pile up. A delete that removes nothing while rows exist aborts with -99, but the
            // main row written above stays.
            int cntExistHourlyInfo = checkExistLocation("TABLE_HOURLY_INFO", key);
            if (cntExistHourlyInfo > 0) {
                if (deleteAdditionalInfoDefault("TABLE_HOURLY_INFO", key) <= 0) {
                    return -99;
                }
            }
            int cntExistDailyInfo = checkExistLocation("TABLE_DAILY_INFO", key);
            if (cntExistDailyInfo > 0) {
                if (deleteAdditionalInfoDefault("TABLE_DAILY_INFO", key) <= 0) {
                    return -99;
                }
            }
            int cntExistLifeIndexInfo = checkExistLocation("TABLE_LIFE_INDEX_INFO", key);
            if (cntExistLifeIndexInfo > 0) {
                if (deleteAdditionalInfoDefault("TABLE_LIFE_INDEX_INFO", key) <= 0) {
                    return -99;
                }
            }

            insertHourlyInfo(info.getHourlyInfoList(), key);
            insertDailyInfo(info.getDailyInfoList(), key);
            insertLifeIndexInfo(info.getLifeIndexInfoList(0), key);

            // When the location popup flag is on, saving the current location also marks the
            // current-city check in settings.
            SettingInfo st = getSettingInfo();
            if (info.isCurrentLocation() && st.getShowUseLocationPopup() == 1) {
                st.setCheckCurrentCityLocation(1);
                setSettingInfo(st);
            }
        }

        return 1;
    }

    @Override
    public int updateInfo(WeatherInfo info) {
        if (info == null) {
            return 0;
        }

        String key = info.getKey();

        int result = updateWeatherInfo(info);
        if (result < 0) {
            return -99;
        }

        deleteAdditionalInfoDefault("TABLE_HOURLY_INFO", key);
        deleteAdditionalInfoDefault("TABLE_DAILY_INFO", key);
        deleteAdditionalInfoDefault("TABLE_LIFE_INDEX_INFO", key);

        insertHourlyInfo(info.getHourlyInfoList(), key);
        insertDailyInfo(info.getDailyInfoList(), key);
        insertLifeIndexInfo(info.getLifeIndexInfoList(0), key);

        return 1;
    }

    @Override
    public int updateInfo(List<WeatherInfo> citiesInfoList) {

        if (citiesInfoList == null) {
            return 0;
        }

        // The null case has already returned 0, so only an empty list reaches the -99 here.
        if (citiesInfoList == null || citiesInfoList.isEmpty()) {
            return -99;
        }

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        mSqlDB = db;
        // The whole batch runs in one transaction. getWritableDatabase returns the helper's open
        // database, so the begin calls inside the insert helpers nest in this one, and their rows
        // commit only when this outer transaction ends.
        db.beginTransactionNonExclusive();
        try {
        for (WeatherInfo info : citiesInfoList) {

            String key = info.getKey();

            int result = updateWeatherInfo(info);
            // Child rows are replaced only for cities whose main row was actually updated; a city
            // with no stored row is silently skipped.
            if (result > 0) {

                deleteAdditionalInfoDefault("TABLE_HOURLY_INFO", key);
                deleteAdditionalInfoDefault("TABLE_DAILY_INFO", key);
                deleteAdditionalInfoDefault("TABLE_LIFE_INDEX_INFO", key);

                insertHourlyInfo(info.getHourlyInfoList(), key);
                insertDailyInfo(info.getDailyInfoList(), key);
                insertLifeIndexInfo(info.getLifeIndexInfoList(0), key);
            }
        }

        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return 1;
    }

    @Override
    public int updateCitiesOrder(List<WeatherInfo> citiesInfoList) {
        if (citiesInfoList == null) {
            return 0;
        }

        final int ORDER = 0;
        final int KEY = 1;

        // The helper returns a pair of strings: element 0 is the key for the cursor cache to drop,
        // and element 1 is the SQL that is compiled.
        String[] queryUpdateOrder = WeatherContentQueryHelper.getQueryUpdateOrder();

        String orderString = queryUpdateOrder[ORDER];
        String keyString = queryUpdateOrder[KEY];

        mCursorCacheManager.destroy(orderString);
        mSqlDB = mOpenHelper.getWritableDatabase();
        mSqlDB.beginTransactionNonExclusive();
        SQLiteStatement statement = mSqlDB.compileStatement(keyString);

        // Positions start at 1, so [A, B, C] gets orders 1, 2, 3; the current location, if
        // present, is renumbered like any other entry and loses the 0 that insertInfo gave it.
        int i = 1;
        for (WeatherInfo info : citiesInfoList) {
            statement.bindLong(1, i++);
            statement.bindString(2, info.getKey());
            statement.execute();
            // Bindings are cleared after each run so that the next city's parameters start empty.
            statement.clearBindings();
        }

        mSqlDB.setTransactionSuccessful();
        mSqlDB.endTransaction();

        // Listeners are told about the order change only after the transaction ends.
        WeatherContentQueryHelper.notifyWeatherInfoChanged(mAppContext,
                WeatherDataServiceConstant.TYPE.CHANGEORDER.ordinal());
        return 1;
    }

    @Override
    public int deleteInfo(String key) {

        if (TextUtils.isEmpty(key)) {
            return -99;
        } else {

            if (deleteWeatherInfoDefault(key) > 0) {

                // The current location was removed, so reset the current-city check flag.
                if ("cityId:current".equals(key)) {
                    SettingInfo settingInfo = getSettingInfo();
                    settingInfo.setCheckCurrentCityLocation(0);
                    setSettingInfo(settingInfo);
                }

                deleteAdditionalInfoDefault("TABLE_HOURLY_INFO", key);
                deleteAdditionalInfoDefault("TABLE_DAILY_INFO", key);
                deleteAdditionalInfoDefault("TABLE_LIFE_INDEX_INFO", key);

            } else {
                return -99;
            }
            return 1;
        }
    }

    /**
     * Deletes several cities with one IN clause built from bound placeholders. The list must be
     * non-empty: with no comma in the builder, lastIndexOf gives -1 and substring throws.
     */
    @Override
    public int deleteInfo(List<WeatherInfo> citiesInfoList) {

        StringBuilder sb = new StringBuilder();
        String[] whereArgs = new String[citiesInfoList.size()];
        int argIndex = 0;
        for (WeatherInfo info : citiesInfoList) {
            sb.append("?");
            sb.append(",");
            whereArgs[argIndex++] = info.getKey();
        }
        // The trailing comma is cut off. Example: 3 cities build "?,?,?," and the clause becomes
        // COL_WEATHER_KEY IN (?,?,?), with the keys passed as arguments.
        String where = "COL_WEATHER_KEY IN (" + sb.substring(0, sb.lastIndexOf(",")) + ")";

        // The same clause and arguments are reused for each child table, but only when at least
        // one main row was deleted.
        if (WeatherSQLManager.delete(mAppContext, mOpenHelper, "TABLE_WEATHER_INFO", where, whereArgs) > 0) {
            WeatherSQLManager.delete(mAppContext, mOpenHelper, "TABLE_HOURLY_INFO", where, whereArgs);
            WeatherSQLManager.delete(mAppContext, mOpenHelper, "TABLE_DAILY_INFO", where, whereArgs);
            WeatherSQLManager.delete(mAppContext, mOpenHelper, "TABLE_LIFE_INDEX_INFO", where, whereArgs);
        } else {
            return -99;
        }

        return 1;
    }

    @Override
    public int deleteInfo() {

        String where = String.format("COL_WEATHER_KEY!=\"%s\"", "cityId:current");

        if (deleteWeatherInfo(where) > 0) {
            deleteAdditionalInfo("TABLE_HOURLY_INFO", where);
            deleteAdditionalInfo("TABLE_DAILY_INFO", where);
            deleteAdditionalInfo("TABLE_LIFE_INDEX_INFO", where);
        } else {
            return -99;
        }

        return 1;
    }

    @Override
    public WeatherInfo getInfo(String key) {

        // getWeatherInfo returns null for the current location while the popup flag is 0, so
        // hidden current-location data is never loaded here.
        WeatherInfo resultInfo = getWeatherInfo(key);
        if (resultInfo != null) {
            getHourlyInfoList(key, resultInfo);
            getDailyInfoList(key, resultInfo);
            getLifeIndexInfoList(key, resultInfo);
        }
        return resultInfo;
    }

    @Override
    public List<WeatherInfo> getInfo() {

        List<WeatherInfo> listWeatherInfo = getWeatherInfo();
        List<WeatherInfo> listWeatherInfoReturn = new ArrayList<>();

        SettingInfo setting = getSettingInfo();
        // A missing setting row returns null instead of an empty list, so callers must handle
        // both.
        if (setting == null) {
            SLog.e("", " * error : setting is empty");
            return null;
        }

        if (listWeatherInfo != null && listWeatherInfo.size() > 0) {
            for (WeatherInfo info : listWeatherInfo) {
                // Rows with an empty key or location are logged and left out of the result rather
                // than failing the whole read.
                if (TextUtils.isEmpty(info.getKey())) {
                    SLog.d("", " * error : key is empty");
                } else if (TextUtils.isEmpty(info.getLocation())) {
                    SLog.d("", " * error : location is empty");
                } else {

                    // The current location is skipped again while the popup flag is 0, even though
                    // the main query already excludes it in that case.
                    if (setting.getShowUseLocationPopup() == 0 && info.isCurrentLocation()) {
                        continue;
                    }

                    String key = info.getKey();

                    getHourlyInfoList(key, info);
                    getDailyInfoList(key, info);
                    getLifeIndexInfoList(key, info);

                    listWeatherInfoReturn.add(info);
                }
            }
        }

        return listWeatherInfoReturn;
    }

    @Override
    public String getLastSelectedLocation() {
        SLog.d("", "getLastSelectedLocation]");

        String returnValue = null;

        SettingInfo ret = getSettingInfo();
        if (ret == null) {
            return null;
        }

        String lastSelLocation = ret.getLastSelLocation();

        // The fallback is used when the stored key is empty, no longer exists, or is the current
        // location while the popup flag is 0.
        if (TextUtils.isEmpty(lastSelLocation) || !isExistingCity(lastSelLocation) ||
                (ret.getShowUseLocationPopup() == 0
                        && "cityId:current".equals(lastSelLocation))
                ) {

            String[] key = {"COL_WEATHER_KEY"};
            String where = null;

            if (ret.getShowUseLocationPopup() == 0) {
                where = String.format("COL_WEATHER_KEY!=\"%s\"", "cityId:current");
            }

            // The order is ascending with a limit of "1", so only the lowest-ordered key is read;
            // if the table is empty, null is returned and also written to settings.
            try (Cursor cursor = WeatherSQLManager.query(mOpenHelper, "TABLE_WEATHER_INFO", key, where, null, "COL_WEATHER_ORDER ASC", "1")) {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        returnValue = cursor.getString(0);
                    }
                    cursor.close();
                }
                setLastSelectedLocation(returnValue);
                SLog.d("", "getLastSelectedLocation] return list values >> " + returnValue);
                return returnValue;
            } catch (Exception e) {
                SLog.e("", "" + e.getLocalizedMessage());
            }
        }
        SLog.d("", "getLastSelectedLocation] return setting values >> " + lastSelLocation);
        return lastSelLocation;
    }

    @Override
    public void setLastSelectedLocation(String location) {

        // The update has no where clause, so it writes to every row of the setting table.
        ContentValues contentValues = WeatherContentQueryHelper.getLastSelectLocationContentValues(location);
        SLog.d("", "setLastSelectedLocation] " + location + " > result=" +
                WeatherSQLManager.update(mAppContext, mOpenHelper, "TABLE_SETTING_INFO", contentValues, null, null));
    }

    @Override
    public int getCount() {

        final String[] KEY_SET = {"COUNT(COL_WEATHER_KEY)"};
        String where = null;
        int cnt = 0;

        SettingInfo settingInfo = getSettingInfo();

        if (settingInfo != null && settingInfo.getShowUseLocationPopup() == 0) {
            where = String.format("COL_WEATHER_KEY!=\"%s\"", "cityId:current");
        }

        try (Cursor cursor = WeatherSQLManager.query(mOpenHelper, "TABLE_WEATHER_INFO", KEY_SET, where, null, null)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cnt = cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }

        return cnt;
    }

    @Override
    public boolean isFull() {

        final String[] KEY_SET = {"COUNT(COL_WEATHER_KEY)"};
        String where = String.format("COL_WEATHER_KEY!=\"%s\"", "cityId:current");
        int cnt = 0;

        try (Cursor cursor = WeatherSQLManager.query(mOpenHelper, "TABLE_WEATHER_INFO", KEY_SET, where, null, null)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cnt = cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }

        boolean returnResult = false;
        returnResult = cnt >= 10;
        return returnResult;
    }

    @Override
    public List<BriefInfo> getLocationList(String country) {
        throw new IllegalAccessError("not supported");
    }

    @Override
    public List<SearchInfo> getSearch(String query) {
        throw new IllegalAccessError("not supported");
    }

    @Override
    public boolean isExistingCity(String locationKey) {

        SettingInfo setting = getSettingInfo();
        if (setting == null) {
            return false;
        }

        if (setting.getShowUseLocationPopup() == 0
                && "cityId:current".equals(locationKey)) {
            return false;
        }

        boolean ret = false;
        int cntExistWeatherInfo = checkExistLocation("TABLE_WEATHER_INFO", locationKey);
        if (cntExistWeatherInfo > 0) {
            ret = true;
        }

        return ret;
    }

    @Override
    public SettingInfo getSettingInfo() {

        SettingInfo info = null;

        try (Cursor cursor = WeatherSQLManager.query(mOpenHelper, "TABLE_SETTING_INFO", null, null, null, null)) {
            info = WeatherContentQueryHelper.parseSettingInfo(cursor);
            if (info != null) {
                info.clearChanges();
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }

        return info;
    }

    @Override
    public int setSettingInfo(SettingInfo info) {
        int result = 0;
        try {
            ContentValues contentValues = info.getContentValues();
            result = WeatherSQLManager.update(mAppContext, mOpenHelper, "TABLE_SETTING_INFO", contentValues, null, null);
        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }
        return result;
    }

    @Override
    public void clearDB() {

        try {
            SLog.d("", "Clearing database...");
            mSqlDB = mOpenHelper.getWritableDatabase();
            mOpenHelper.onDowngrade(mSqlDB, 0, 0);
            mCursorCacheManager.destroyAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///// private section . start

    private int getLastOrder() {

        // Reads the single highest order value. An empty table gives 0, so the first non-current
        // city gets order 1.
        final String[] KEY_SET = {"COL_WEATHER_ORDER"};
        int maxOrder = 0;

        try (Cursor cursor = WeatherSQLManager.query(mOpenHelper, "TABLE_WEATHER_INFO", KEY_SET, null, null, "COL_WEATHER_ORDER DESC", "1")) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    maxOrder = cursor.getInt(cursor.getColumnIndex("COL_WEATHER_ORDER"));
                }
                cursor.close();
            }
        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }
        return maxOrder;
    }

    /**
     * The row id from the insert is narrowed to int; insertInfo treats a negative value as
     * failure.
     */
    private int insertWeatherInfo(WeatherInfo info) {
        ContentValues contentValues = WeatherContentQueryHelper.getWeatherInfoContentValues(info);
        return (int) WeatherSQLManager.insert(mAppContext, mOpenHelper, "TABLE_WEATHER_INFO", contentValues);
    }

    /**
     * Inserts one row per hourly entry in a single transaction; a null list is logged and skipped.
     */
    private void insertHourlyInfo(List<HourlyInfo> hourlyInfoList, String key) {

        if (hourlyInfoList == null) {
            SLog.d("", "insertHoulyInfo list is null");
            return;
        }

        // Only element 1, the SQL, is used; unlike the daily and life-index paths, no cursor cache
        // entry is dropped here.
        final int QUERY = 1;
        String[] queryInsertHourlyInfo = WeatherContentQueryHelper.getQueryInsertHourlyInfo();
        String keyString = queryInsertHourlyInfo[QUERY];

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        mSqlDB = db;
        db.beginTransactionNonExclusive();
        try {
        SQLiteStatement statement = db.compileStatement(keyString);

        for (HourlyInfo info : hourlyInfoList) {
            // Parameter positions 1 to 18 must match the column order in the statement text; text
            // values go through the helper's bindString before binding.
            statement.bindString(1, WeatherContentQueryHelper.bindString(key));
            statement.bindLong(2, info.getTime());
            statement.bindLong(3, info.getIsDayOrNight());
            statement.bindDouble(4, info.getCurrentTemp());
            statement.bindDouble(5, info.getHighTemp());
            statement.bindDouble(6, info.getLowTemp());
            statement.bindLong(7, info.getIconNum());
            statement.bindLong(8, info.getConvertedIconNum());
            statement.bindLong(9, info.getRainProbability());
            statement.bindString(10, WeatherContentQueryHelper.bindString(info.getWindDirection()));
            statement.bindLong(11, info.getWindSpeed());
            statement.bindLong(12, info.getHumidity());
            statement.bindString(13, WeatherContentQueryHelper.bindString(info.getWeatherText()));
            statement.bindString(14, WeatherContentQueryHelper.bindString(info.getUrl()));
            statement.bindLong(15, info.getPm25f());
            statement.bindLong(16, info.getAQI());
            statement.bindLong(17, info.getRainPrecipitation());
            statement.bindLong(18, info.getPm25fLevel());

            statement.execute();
            statement.clearBindings();
        }

        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts the daily rows in a single transaction. The list is iterated directly, so it has to
     * be non-null.
     */
    private void insertDailyInfo(List<DailyInfo> dailyInfoList, String key) {

        final int TABLE = 0;
        final int QUERY = 1;
        String[] queryInsertDailyInfo = WeatherContentQueryHelper.getQueryInsertDailyInfo();

        String tableString = queryInsertDailyInfo[TABLE];
        String keyString = queryInsertDailyInfo[QUERY];

        // Cached cursors under the table key are dropped before the write so that later reads do
        // not return the old forecast.
        mCursorCacheManager.destroy(tableString);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        mSqlDB = db;
        db.beginTransactionNonExclusive();
        try {
        SQLiteStatement statement = db.compileStatement(keyString);

        for (DailyInfo info : dailyInfoList) {
            statement.bindString(1, WeatherContentQueryHelper.bindString(key));
            statement.bindLong(2, info.getTime());
            statement.bindDouble(3, info.getCurrentTemp());
            statement.bindDouble(4, info.getHighTemp());
            statement.bindDouble(5, info.getLowTemp());
            statement.bindLong(6, info.getIconNum());
            statement.bindLong(7, info.getConvertedIconNum());
            statement.bindString(8, WeatherContentQueryHelper.bindString(info.getWeatherText()));
            statement.bindLong(9, info.getProbability());
            statement.bindString(10, WeatherContentQueryHelper.bindString(info.getUrl()));
            statement.bindLong(11, info.getIconDayNum());
            statement.bindLong(12, info.getConvertedIconDayNum());
            statement.bindLong(13, info.getIconNightNum());
            statement.bindLong(14, info.getConvertedIconNightNum());
            statement.bindDouble(15, info.getPM10());
            statement.bindDouble(16, info.getPM25());
            statement.bindLong(17, info.getPM10Level());
            statement.bindLong(18, info.getPM25Level());

            statement.execute();
            statement.clearBindings();
        }

        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts the life-index rows in the same way, binding 8 parameters per entry. The list is
     * iterated directly, so it has to be non-null.
     */
    private void insertLifeIndexInfo(List<LifeIndexInfo> lifeIndexInfoList, String key) {

        final int TABLE = 0;
        final int QUERY = 1;
        String[] queryInsertLifeIndexInfo = WeatherContentQueryHelper.getQueryInsertLifeIndexInfo();

        String tableString = queryInsertLifeIndexInfo[TABLE];
        String keyString = queryInsertLifeIndexInfo[QUERY];

        mCursorCacheManager.destroy(tableString);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        mSqlDB = db;
        db.beginTransactionNonExclusive();
        try {
        SQLiteStatement statement = db.compileStatement(keyString);

        for (LifeIndexInfo info : lifeIndexInfoList) {
            statement.bindString(1, WeatherContentQueryHelper.bindString(key));
            statement.bindLong(2, info.getType());
            statement.bindString(3, WeatherContentQueryHelper.bindString(info.getText()));
            statement.bindDouble(4, info.getValue());
            statement.bindDouble(5, info.getPriority());
            statement.bindLong(6, info.getLevel());
            statement.bindString(7, WeatherContentQueryHelper.bindString(info.getUrl()));
            statement.bindLong(8, info.getCategory());

            statement.execute();
            statement.clearBindings();
        }

        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Rewrites the main row that matches the helper's default where clause for the key; no match
     * or an exception gives 0.
     */
    private int updateWeatherInfo(WeatherInfo info) {

        int result = 0;
        try {
            ContentValues contentValues = WeatherContentQueryHelper.getWeatherInfoContentValues(info);
            String where = WeatherContentQueryHelper.getDefaultWhereClause(info.getKey());
            result = WeatherSQLManager.update(mAppContext, mOpenHelper, "TABLE_WEATHER_INFO", contentValues, where, null);
        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }
        return result;
    }

    /**
     * The delete helpers return the number of rows removed, which callers compare against counts
     * or test for values above 0.
     */
    private int deleteWeatherInfoDefault(String key) {
        String where = WeatherContentQueryHelper.getDefaultWhereClause(key);
        return deleteWeatherInfo(where);
    }

    private int deleteWeatherInfo(String where) {
        return WeatherSQLManager.delete(mAppContext, mOpenHelper, "TABLE_WEATHER_INFO", where, null);
    }

    private int deleteAdditionalInfoDefault(String table, String key) {
        String where = WeatherContentQueryHelper.getDefaultWhereClause(key);
        return deleteAdditionalInfo(table, where);
    }

    private int deleteAdditionalInfo(String table, String where) {
        return WeatherSQLManager.delete(mAppContext, mOpenHelper, table, where, null);
    }

    /**
     * Counts the rows in the given table whose key equals the bound key; a query failure counts as
     * 0, which insertInfo reads as "no row yet".
     */
    private int checkExistLocation(String table, String key) {

        final String[] KEY_SET_FOR_KEY = {"COUNT(COL_WEATHER_KEY)"};
        final String where = "COL_WEATHER_KEY=?";

        int cnt = 0;

        try (Cursor cursor = WeatherSQLManager.query(mOpenHelper, table, KEY_SET_FOR_KEY, where, new String[]{key}, null)) { // try-resources
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cnt = cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }
        return cnt;
    }

    /**
     * Returns null for the hidden current location; otherwise the parser fills a new WeatherInfo
     * from the key-matched rows.
     */
    private WeatherInfo getWeatherInfo(String key) {

        SettingInfo setting = getSettingInfo();
        if (setting != null && setting.getShowUseLocationPopup() == 0 &&
                "cityId:current".equals(key)) {
            return null;
        }

        String where = "COL_WEATHER_KEY=?";
        WeatherInfo info = new WeatherInfo();

        try (Cursor cursor = WeatherSQLManager.query(mOpenHelper, "TABLE_WEATHER_INFO", null, where, new String[]{key}, "COL_WEATHER_ORDER ASC")) {
            info = WeatherContentQueryHelper.parseWeatherInfo(cursor, info);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }

        return info;
    }

    /**
     * Loads every main row in ascending order, leaving out the current location only when settings
     * exist and the popup flag is 0.
     */
    private List<WeatherInfo> getWeatherInfo() {

        List<WeatherInfo> info = null;
        String where = null;

        SettingInfo setting = getSettingInfo();
        if (setting != null && setting.getShowUseLocationPopup() == 0) {
            where = String.format("COL_WEATHER_KEY!=\"%s\"", "cityId:current");
        }

        try (Cursor cursor = WeatherSQLManager.query(mOpenHelper, "TABLE_WEATHER_INFO", null, where, null, "COL_WEATHER_ORDER ASC")) {
            info = WeatherContentQueryHelper.parseWeatherInfo(cursor);

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }

        return info;
    }

    /**
     * Fills the hourly list of the given object in time order and returns that same object;
     * callers ignore the return value.
     */
    private WeatherInfo getHourlyInfoList(String key, WeatherInfo info) {

        String where = "COL_WEATHER_KEY=?";
        boolean isGlobal = DeviceUtil.isGlobal();

        try (Cursor cursor = WeatherSQLManager.query(mOpenHelper, "TABLE_HOURLY_INFO", null, where, new String[]{key}, "COL_HOURLY_TIME ASC")) {
            WeatherContentQueryHelper.parseHourlyInfo(cursor, info);

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }

        SLog.d("", "getHourlyInfoList] name : " + info.getName() + " hourly size=" +
                (info.getHourlyInfoList() != null ? info.getHourlyInfoList().size() : "null"));

        return info;
    }

    /**
     * Fills the daily list in time order from the rows that match the key, and returns the same
     * object.
     */
    private WeatherInfo getDailyInfoList(String key, WeatherInfo info) {

        String where = "COL_WEATHER_KEY=?";
        try (Cursor cursor = WeatherSQLManager.query(mOpenHelper, "TABLE_DAILY_INFO", null, where, new String[]{key}, "COL_DAILY_TIME ASC")) {
            WeatherContentQueryHelper.parseDailyInfo(cursor, info);

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }
        return info;
    }

    /**
     * The life-index rows have no sort order, so they arrive in whatever order the query returns
     * them.
     */
    private WeatherInfo getLifeIndexInfoList(String key, WeatherInfo info) {

        String where = "COL_WEATHER_KEY=?";

        try (Cursor cursor = WeatherSQLManager.query(mOpenHelper, "TABLE_LIFE_INDEX_INFO", null, where, new String[]{key}, null)) {
            WeatherContentQueryHelper.parseLifeIndexInfo(cursor, info);

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }

        return info;
    }

    ///// private section . end

    ///// detail screen section . start
    @Override
    public List<ScreenInfo> getDetailScreenInfo() {

        // Screens match when the CP type from DeviceUtil appears anywhere in the supported-CP
        // column, a substring match built with wildcards on both sides.
        String where = String.format("COL_SCREEN_SUPPORT_CP LIKE \"%s\"", "%" + DeviceUtil.getCPType() + "%");
        List<ScreenInfo> screenInfoList = null;

        try (Cursor cursor = WeatherSQLManager.query(mOpenHelper, "TABLE_SCREEN_INFO", null, where, null, "COL_SCREEN_INDEX ASC")) {
            screenInfoList = WeatherContentQueryHelper.parseScreenInfo(cursor);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }

        return screenInfoList;
    }

    @Override
    public int updateDetailScreenInfo(List<ScreenInfo> screenInfo) {
        if (screenInfo == null)
            return 0;

        final int TABLE = 0;
        final int QUERY = 1;
        // Element 0 is the cache key to drop and element 1 is the update SQL, as in
        // updateCitiesOrder.
        String[] queryScreenUpdateOrder = WeatherContentQueryHelper.getQueryScreenUpdateOrder();

        String tableString = queryScreenUpdateOrder[TABLE];
        String keyString = queryScreenUpdateOrder[QUERY];

        mCursorCacheManager.destroy(tableString);
        mSqlDB = mOpenHelper.getWritableDatabase();
        mSqlDB.beginTransactionNonExclusive();
        SQLiteStatement statement = mSqlDB.compileStatement(keyString);

        int i = 1;
        for (ScreenInfo info : screenInfo) {
            statement.bindLong(1, i++);
            statement.bindLong(2, info.isVisibleState() ? 1 : 0);
            statement.bindString(3, info.getType());
            statement.bindString(4, info.getTitle());

            statement.execute();
            statement.clearBindings();
        }

        mSqlDB.setTransactionSuccessful();
        mSqlDB.endTransaction();

        return 1;
    }
    ///// detail screen section . end


    @Override
    public int getDBVersion() {

        // Without a context, which only a null constructor argument causes, the version is
        // reported as 0.
        if (mAppContext == null) {
            SLog.e("", "getDBVersion: context is null");
            return 0;
        }

        // The cast relies on the helper factory returning a WeatherContentOpenHelper.
        WeatherContentOpenHelper dbHelper = (WeatherContentOpenHelper) WeatherContentOpenHelper.getInstance(mAppContext);
        return dbHelper.getDBVersion();
    }
}
