/*
 * Creates, seeds and migrates the app's SQLite database file "WeatherClock" through one lazily
 * built helper whose schema version is read from a string resource. onCreate and onDowngrade run
 * createTable, which executes the seven SQL strings from the create*Table builders, and then
 * insert one default settings row and five detail-screen rows. onUpgrade first reads settings,
 * weather and screen rows out of whichever old tables exist, using WeatherContentUpgradeHelper. It
 * then drops legacy and current tables (TABLE_PREFERENCE is kept), rebuilds and reseeds them,
 * adjusts and reinserts the saved data, and finally posts a main-thread message that sets a
 * force-refresh preference.
 */
package com.samsung.android.weather.common.weatherdb;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.weather.common.R;
import com.samsung.android.weather.common.base.info.ScreenInfo;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.preferences.WeatherCommonPreferences;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetrieverUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * SQLiteOpenHelper compares the version stored in the database file with VERSION when a database
 * is first requested, and calls onCreate, onUpgrade or onDowngrade before returning it.
 */
public class WeatherContentOpenHelper extends SQLiteOpenHelper {

    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully built
     * helper to other threads; without it a thread could see a non-null reference to a partly
     * constructed object.
     */
    private static volatile SQLiteOpenHelper sInstance;
    /**
     * This is static and written only inside getInstance's synchronized block, just before the
     * helper is constructed. Any instance therefore sees the parsed resource value, although the
     * field reads 0 before the first getInstance call.
     */
    private static int VERSION;
    /**
     * This always holds the application context passed in by getInstance. onUpgrade uses it to
     * read SharedPreferences and, from the main-thread handler, to write them; preference_migrate
     * uses it to open the preference files.
     */
    private final Context mContext;

    /**
     * The null cursor factory makes queries use the default cursor. The constructor is private, so
     * getInstance is the only way to build the helper.
     */
    private WeatherContentOpenHelper(Context context, String dbName, int version) {
        super(context, dbName, null, version);

        mContext = context;
    }

    /**
     * Double-checked locking builds at most one helper per process. The context argument matters
     * only on the first call; later calls ignore it and return the same instance. Integer.valueOf
     * throws NumberFormatException if the db_version resource is not a plain integer.
     */
    public static SQLiteOpenHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (WeatherContentOpenHelper.class) {
                if (sInstance == null) {
                    // For example, a resource value of "46" gives VERSION 46. Any database file
                    // stored with a lower version then goes through onUpgrade, and one with a
                    // higher version goes through onDowngrade.
                    VERSION = Integer.valueOf(context.getResources().getString(R.string.db_version));
                    // The application context is stored, not the caller's context, so the
                    // singleton does not keep an Activity alive for the life of the process.
                    sInstance = new WeatherContentOpenHelper(context.getApplicationContext(),
                            "WeatherClock", VERSION);
                }
            }
        }
        return sInstance;
    }

    /**
     * This is an instance method, and instances exist only after getInstance has set VERSION, so
     * the value it returns is always the parsed resource number.
     */
    public int getDBVersion() {
        return VERSION;
    }

    /**
     * This drops the six current data tables but never TABLE_PREFERENCE, so migrated preference
     * rows outlive downgrades and upgrades. IF EXISTS keeps it from failing on a partial schema. A
     * null db makes it return without doing anything.
     */
    private void dropTable(SQLiteDatabase db) {
        if (db == null) {
            return;
        }

        db.execSQL("DROP TABLE IF EXISTS TABLE_SETTING_INFO");
        db.execSQL("DROP TABLE IF EXISTS TABLE_WEATHER_INFO");
        db.execSQL("DROP TABLE IF EXISTS TABLE_HOURLY_INFO");
        db.execSQL("DROP TABLE IF EXISTS TABLE_DAILY_INFO");
        db.execSQL("DROP TABLE IF EXISTS TABLE_LIFE_INDEX_INFO");
        db.execSQL("DROP TABLE IF EXISTS TABLE_SCREEN_INFO");
    }

    /**
     * This removes the legacy table names that onUpgrade reads when oldVersion is below 10. It
     * also drops TABLE_SCREEN_INFO, which dropTable drops again; IF EXISTS makes the second drop a
     * no-op.
     */
    public void dropOldTable(SQLiteDatabase db) {
        if (db == null) {
            return;
        }

        db.execSQL("DROP TABLE IF EXISTS MY_WEATHER_INFO");
        db.execSQL("DROP TABLE IF EXISTS MY_WEATHER_INFO_HOUR");
        db.execSQL("DROP TABLE IF EXISTS MY_WEATHER_SETTING_INFO");
        db.execSQL("DROP TABLE IF EXISTS MY_PACKAGE_NAME_TABLE");
        db.execSQL("DROP TABLE IF EXISTS MY_WEATHER_LOG");
        db.execSQL("DROP TABLE IF EXISTS WEATHER_PHOTOS_INFO_TABLE");
        db.execSQL("DROP TABLE IF EXISTS SHARED_PREF_INFO");
        db.execSQL("DROP TABLE IF EXISTS TABLE_SCREEN_INFO");
    }

    /**
     * Every statement uses CREATE TABLE IF NOT EXISTS. This is what lets onUpgrade keep the
     * surviving TABLE_PREFERENCE and its rows. The other six tables are always absent at this
     * point, because each caller runs this on a new file or right after dropTable.
     */
    private void createTable(SQLiteDatabase db) {
        // create table
        db.execSQL(createSettingInfoTable());
        db.execSQL(createWeatherInfoTable());
        db.execSQL(createHourlyInfoTable());
        db.execSQL(createDailyInfoTable());
        db.execSQL(createLifeIndexInfoTable());
        db.execSQL(createDetailScreenInfoTable());
        db.execSQL(createDBPreferenceTable());
    }

    /**
     * This runs only when the database file has no schema yet. TABLE_PREFERENCE is created empty
     * here, and setDefaultPreference is not called, so a fresh install copies no SharedPreferences
     * into the database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        SLog.d("", "onCreate");
        createTable(db);

        setDefaultSettingInfo(db);
        setDefaultDetailScreenInfo(db);
    }

    /**
     * A downgrade keeps no data: the six tables are rebuilt empty and reseeded with defaults, and
     * nothing is read back. TABLE_PREFERENCE survives unchanged, and no preferences are copied
     * into it.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTable(db);
        createTable(db);

        setDefaultSettingInfo(db);
        setDefaultDetailScreenInfo(db);
    }

    /**
     * SQLiteOpenHelper runs this inside its own transaction. The nested begin and end transaction
     * calls made by the seeding and migration helpers therefore commit only when this whole method
     * finishes. The steps must stay in order: read old rows, drop, recreate, seed, then write
     * back.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SLog.d("", "onUpgrade old : " + oldVersion + " new : " + newVersion);

        // Each of the three locals stays null when its source table is missing. A null value later
        // skips only that one restore step and logs an error instead.
        WeatherContentUpgradeHelper contentUpgradeHelper = new WeatherContentUpgradeHelper();
        SettingInfo settingInfo = null;
        List<WeatherInfo> weatherInfoList = null;
        List<ScreenInfo> screenInfoList = null;

        // Databases older than version 10 are read from the legacy tables. getOldWeatherInfo
        // receives settingInfo, which may still be null. screenInfoList stays null on this path,
        // so the screen rows keep the seeded defaults.
        if (oldVersion < 10) {
            SLog.d("", "onUpgrade M under");

            if (contentUpgradeHelper.isTableExists(db, "MY_WEATHER_SETTING_INFO")) {
                settingInfo = contentUpgradeHelper.getOldSettingInfo(db);
            }

            if (contentUpgradeHelper.isTableExists(db, "MY_WEATHER_INFO")) {
                weatherInfoList = contentUpgradeHelper.getOldWeatherInfo(db, settingInfo);
            }
        } else {
            SLog.d("", "onUpgrade M over");
            if (contentUpgradeHelper.isTableExists(db, "TABLE_SETTING_INFO")) {
                settingInfo = contentUpgradeHelper.getSettingInfo(db);
            } else {
                SLog.d("", "does not exist setting info table");
            }

            // These popup flags are filled from SharedPreferences only for older stores. For
            // example, oldVersion 40 copies only the charger flag, while oldVersion 30 copies all
            // three. The charger boolean is stored as 1 or 0. The legacy path below version 10
            // never reaches this block.
            if (settingInfo != null) {
                if (38 >= oldVersion) {
                    settingInfo.setShowWlanPopup(WeatherCommonPreferences.getShowWlanPopup(mContext));
                    settingInfo.setShowMobilePopup(WeatherCommonPreferences.getShowMobilePopup(mContext));
                }

                if (45 >= oldVersion) {
                    settingInfo.setShowChargerPopup(WeatherCommonPreferences.isShowChargerPopup(mContext) ? 1 : 0);
                }
            }

            if (contentUpgradeHelper.isTableExists(db, "TABLE_WEATHER_INFO")) {
                weatherInfoList = contentUpgradeHelper.getWeatherInfo(db);
            } else {
                SLog.d("", "does not exist weather info table");
            }

            if (contentUpgradeHelper.isTableExists(db, "TABLE_SCREEN_INFO")) {
                screenInfoList = contentUpgradeHelper.getScreenInfo(db);
            } else {
                SLog.d("", "does not exist screen info table");
            }
        }

        // This must be evaluated before createTable, because createTable always creates
        // TABLE_PREFERENCE. Checked afterwards, the result would always be false and no
        // preferences would ever be migrated.
        boolean isFirstDBAccess = !contentUpgradeHelper.isTableExists(db, "TABLE_PREFERENCE");

        // Both drops come after all reads above. Moving any read below this point would find the
        // table gone, so the saved data would be lost.
        dropOldTable(db);

        dropTable(db);
        createTable(db);

        // Seeding gives the new tables their default contents even when the old database had no
        // settings or screen rows to restore.
        setDefaultSettingInfo(db);
        setDefaultDetailScreenInfo(db);

        // SharedPreferences are copied into TABLE_PREFERENCE only when the table did not exist
        // before this upgrade. Since dropTable does not drop TABLE_PREFERENCE, rows from that first
        // copy stay, and later upgrades keep them rather than copying the preferences again.
        if (isFirstDBAccess) {
            setDefaultPreference(db);
        }

        // An explicit Iterator is used because entries are removed while looping. Removing through
        // the list inside a for-each loop would throw ConcurrentModificationException.
        if ((weatherInfoList != null) && (weatherInfoList.size() > 0)) {
            SLog.d("", "weather info size: " + weatherInfoList.size());
            boolean isKeepLegacyCheck;

            Iterator<WeatherInfo> iterator = weatherInfoList.iterator();

            while (iterator.hasNext()) {
                WeatherInfo weatherInfo = iterator.next();

                // upgrades from older TWC / WCN versions keep only the current location
                isKeepLegacyCheck = false;
                // The TWC test is checked first, so if both device checks were true, only the
                // version-31 threshold would apply.
                if ((oldVersion < 31) && DeviceUtil.isTWC()) {
                    isKeepLegacyCheck = true;
                } else if ((oldVersion < 36) && DeviceUtil.isWCN()) {
                    isKeepLegacyCheck = true;
                }

                // Entries that pass through this branch skip the theme-code rewrite below. For
                // example, on TWC with oldVersion 30, a list of "cityId:current" and one other key
                // keeps only the "cityId:current" entry, unchanged.
                if (isKeepLegacyCheck) {
                    if (!"cityId:current".equals(weatherInfo.getKey())) {
                        iterator.remove();
                    }
                    continue;
                }

                // For stores older than 44 on KOR devices, an entry with a non-empty theme code
                // has both its key and its location replaced by that code. Entries with a null or
                // empty theme code keep their key.
                if ((oldVersion < 44) && DeviceUtil.isKOR()) {
                    if (!TextUtils.isEmpty(weatherInfo.getThemeCode())) {
                        weatherInfo.setKey(weatherInfo.getThemeCode());
                        weatherInfo.setLocation(weatherInfo.getThemeCode());
                    }
                }
            }

            // The surviving list is written into the fresh weather table. The last argument is the
            // saved show-use-location-popup value, or 0 when no settings could be read.
            contentUpgradeHelper.insertWeatherInfo(db, weatherInfoList,
                    (settingInfo == null) ? 0 : settingInfo.getShowUseLocationPopup());
        } else {
            SLog.e("", "weather info is null!");
        }

        // A saved initial CP type that is null or "" is replaced with the device's current
        // DeviceUtil.getCPType() before the settings are written back.
        if (settingInfo != null) {
            String initialCps = settingInfo.getInitialCpType();
            if (TextUtils.isEmpty(initialCps)) {
                settingInfo.setInitialCpType(DeviceUtil.getCPType());
            }
            contentUpgradeHelper.updateSettingInfo(db, settingInfo);
        } else {
            SLog.e("", "setting info is null!");
        }

        // Only a non-empty list is passed on. Null (always the case below version 10) and empty
        // both leave the five seeded screen rows in place.
        if ((screenInfoList != null) && !(screenInfoList.isEmpty())) {
            contentUpgradeHelper.updateScreenInfo(db, screenInfoList);
        } else {
            SLog.e("", "screen info is null!");
        }

        // The handler is bound to the main looper, so handleMessage runs later on the main thread,
        // not inside this upgrade call. The forced-refresh flag is therefore written only after
        // onUpgrade has returned and control has reached the main loop.
        Handler settingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                WeatherCommonPreferences.setForceRefreshPreference(mContext, true);
            }
        };
        settingHandler.sendEmptyMessage(0);

        SLog.d("", "onUpgrade Done");
    }

    /**
     * The settings table has 28 columns and no declared primary key, so the rows are identified
     * only by SQLite's rowid. Under SQLite's type-affinity rules, the LONG columns get NUMERIC
     * affinity. A column added here also needs a matching put in setDefaultSettingInfo if new rows
     * should receive a default.
     */
    private String createSettingInfoTable() {
        /*
         * CREATE TABLE IF NOT EXISTS TABLE_SETTING_INFO (COL_SETTING_...
         * INTEGER, ...);
         */
        StringBuilder sb = new StringBuilder();

        sb.append("CREATE TABLE IF NOT EXISTS ").append("TABLE_SETTING_INFO")
                .append(" (")
                .append("COL_SETTING_TEMP_SCALE").append(" INTEGER")
                .append(",").append("COL_SETTING_AUTO_REFRESH_TIME").append(" INTEGER")
                .append(",").append("COL_SETTING_AUTO_REF_NEXT_TIME").append(" LONG")
                .append(",").append("COL_SETTING_AUTO_SCROLL").append(" INTEGER")
                .append(",").append("COL_SETTING_REFRESH_ENTERING").append(" INTEGER")
                .append(",").append("COL_SETTING_CHECK_CURRENT_CITY_LOCATION").append(" INTEGER")
                .append(",").append("COL_SETTING_NOTIFICATION").append(" INTEGER")
                .append(",").append("COL_SETTING_NOTIFICATION_SET_TIME").append(" LONG")
                .append(",").append("COL_SETTING_LAST_SEL_LOCATION").append(" TEXT")
                .append(",").append("COL_SETTING_REFRESH_ROAMING").append(" INTEGER")
                .append(",").append("COL_SETTING_SHOW_USE_LOCATION_POPUP").append(" INTEGER")
                .append(",").append("COL_SETTING_WIDGET_COUNT").append(" INTEGER")
                .append(",").append("COL_SETTING_LOCATION_SERVICES").append(" INTEGER")
                .append(",").append("DAEMON_DIVISION_CHECK").append(" TEXT")
                .append(",").append("COL_SETTING_EDGE_SCREEN").append(" INTEGER") // default 1
                .append(",").append("COL_SETTING_LOCKSCREEN_AND_S_VIEW_COVER").append(" INTEGER")
                .append(",").append("COL_SETTING_S_PLANNER").append(" INTEGER")
                .append(",").append("COL_SETTING_LAST_UPDATED_VERSION_OF_NAME_LIST").append(" INTEGER")
                .append(",").append("COL_SETTING_LAST_UPDATED_TIME_OF_NAME_LIST").append(" TEXT")
                .append(",").append("COL_SETTING_CURRENT_LOCATION_ERROR").append(" INTEGER")
                .append(",").append("COL_SETTING_DEFAULT_LOCATION").append(" TEXT")
                .append(",").append("COL_SETTING_THEME_VERSION").append(" TEXT")
                .append(",").append("COL_SETTING_INITIAL_CP_TYPE").append(" TEXT")
                .append(",").append("COL_SETTING_PINNED_LOCATION").append(" INTEGER")
                .append(",").append("COL_SETTING_WIDGET_BACKGROUND").append(" INTEGER")
                .append(",").append("COL_SETTING_SHOW_MOBILE_POPUP").append(" INTEGER")
                .append(",").append("COL_SETTING_SHOW_WLAN_POPUP").append(" INTEGER")
                .append(",").append("COL_SETTING_SHOW_CHARGER_POPUP").append(" INTEGER")
                .append(",")
                .append("FOREIGN KEY(").append("COL_SETTING_LAST_SEL_LOCATION")
                .append(") REFERENCES ")
                .append("TABLE_WEATHER_INFO")
                .append("(").append("COL_WEATHER_KEY").append("));");

        return sb.toString();
    }

    /**
     * Each column except COL_SETTING_LAST_SEL_LOCATION is filled from the default SettingInfo, so
     * a freshly seeded row has NULL in that column. Every caller runs this right after createTable
     * on an empty settings table, so it yields exactly one row.
     */
    private void setDefaultSettingInfo(SQLiteDatabase db) {
        /*
         * INSERT INTO TABLE_SETTING_INFO (
         * COL_SETTING_TEMP_SCALE, COL_SETTING_AUTO_REFRESH_TIME, ...)
         * VALUES (...);
         */
        SettingInfo info = DBRetrieverUtil.getDefaultSettingInfo();

        ContentValues values = new ContentValues();

        values.put("COL_SETTING_TEMP_SCALE",
                info.getTempScale());
        values.put("COL_SETTING_AUTO_REFRESH_TIME",
                info.getAutoRefreshTime());
        values.put("COL_SETTING_AUTO_REF_NEXT_TIME",
                info.getAutoRefNextTime());
        values.put("COL_SETTING_AUTO_SCROLL",
                info.getAutoScroll());
        values.put("COL_SETTING_REFRESH_ENTERING",
                info.getRefreshEntering());
        values.put("COL_SETTING_CHECK_CURRENT_CITY_LOCATION",
                info.getCheckCurrentCityLocation());
        values.put("COL_SETTING_NOTIFICATION",
                info.getNotification());
        values.put("COL_SETTING_NOTIFICATION_SET_TIME",
                info.getNotificationSetTime());
        values.put("COL_SETTING_REFRESH_ROAMING",
                info.getRefreshRoaming());
        values.put("COL_SETTING_SHOW_USE_LOCATION_POPUP",
                info.getShowUseLocationPopup());
        values.put("COL_SETTING_WIDGET_COUNT", info.getWidgetCount());
        values.put("COL_SETTING_LOCATION_SERVICES",
                info.getLocationServices());
        values.put("DAEMON_DIVISION_CHECK",
                info.getDaemonDivisionCheck());
        // The edge-screen column is hard-coded to 1 instead of being read from the default
        // SettingInfo, which matches the default noted in the schema builder.
        values.put("COL_SETTING_EDGE_SCREEN", 1);
        values.put("COL_SETTING_LOCKSCREEN_AND_S_VIEW_COVER",
                info.getLockScreenSViewCover());
        values.put("COL_SETTING_S_PLANNER",
                info.getSPlanner());
        values.put("COL_SETTING_LAST_UPDATED_VERSION_OF_NAME_LIST",
                info.getLastUpdatedVersion());
        values.put("COL_SETTING_LAST_UPDATED_TIME_OF_NAME_LIST",
                info.getLastUpdatedTime());
        values.put("COL_SETTING_CURRENT_LOCATION_ERROR",
                info.getCurrentLocationError());
        values.put("COL_SETTING_DEFAULT_LOCATION",
                info.getDefaultLocation());
        values.put("COL_SETTING_THEME_VERSION",
                info.getThemeVersion());
        values.put("COL_SETTING_INITIAL_CP_TYPE",
                info.getInitialCpType());
        values.put("COL_SETTING_PINNED_LOCATION",
                info.getPinnedLocation());
        values.put("COL_SETTING_WIDGET_BACKGROUND",
                info.getWidgetBackground());
        values.put("COL_SETTING_SHOW_MOBILE_POPUP",
                info.getShowMobilePopup());
        values.put("COL_SETTING_SHOW_WLAN_POPUP",
                info.getShowWlanPopup());
        values.put("COL_SETTING_SHOW_CHARGER_POPUP",
                info.getShowChargerPopup());

        db.insert("TABLE_SETTING_INFO", null, values);
    }

    /**
     * This inserts five DETAIL rows with COL_SCREEN_INDEX values 100 to 104, in array order.
     * Without the swap the order is HOURLY_GRAPH 100, DAILY_GRAPH 101, DETAIL_GRAPH 102,
     * LIFE_INDEX 103, CONTENT_PROVIDER 104. On global devices LIFE_INDEX becomes 101 and
     * DAILY_GRAPH 103.
     */
    private void setDefaultDetailScreenInfo(SQLiteDatabase db) {
        int detailStartIndex = 100;
        ContentValues[] values = new ContentValues[5];
        ContentValues singleValue;

        singleValue = new ContentValues();
        singleValue.put("COL_SCREEN_TYPE", "DETAIL");
        singleValue.put("COL_SCREEN_TITLE", "HOURLY_GRAPH");
        singleValue.put("COL_SCREEN_VISIBLE_STATE", 1);
        singleValue.put("COL_SCREEN_FIXED", 0);
        // The support-list text is stored exactly as written. DETAIL_GRAPH carries a shorter list,
        // and CONTENT_PROVIDER carries an empty one.
        singleValue.put("COL_SCREEN_SUPPORT_CP", "TWCACCCMAWCNHUAKORJPN");

        values[0] = singleValue;

        singleValue = new ContentValues();
        singleValue.put("COL_SCREEN_TYPE", "DETAIL");
        singleValue.put("COL_SCREEN_TITLE", "DAILY_GRAPH");
        singleValue.put("COL_SCREEN_VISIBLE_STATE", 1);
        singleValue.put("COL_SCREEN_FIXED", 0);
        singleValue.put("COL_SCREEN_SUPPORT_CP", "TWCACCCMAWCNHUAKORJPN");

        values[1] = singleValue;

        singleValue = new ContentValues();
        singleValue.put("COL_SCREEN_TYPE", "DETAIL");
        singleValue.put("COL_SCREEN_TITLE", "DETAIL_GRAPH");
        singleValue.put("COL_SCREEN_VISIBLE_STATE", 1);
        singleValue.put("COL_SCREEN_FIXED", 0);
        singleValue.put("COL_SCREEN_SUPPORT_CP", "KORJPN");

        values[2] = singleValue;

        singleValue = new ContentValues();
        singleValue.put("COL_SCREEN_TYPE", "DETAIL");
        singleValue.put("COL_SCREEN_TITLE", "LIFE_INDEX");
        singleValue.put("COL_SCREEN_VISIBLE_STATE", 1);
        singleValue.put("COL_SCREEN_FIXED", 0);
        singleValue.put("COL_SCREEN_SUPPORT_CP", "TWCACCCMAWCNHUAKORJPN");

        values[3] = singleValue;

        singleValue = new ContentValues();
        singleValue.put("COL_SCREEN_TYPE", "DETAIL");
        singleValue.put("COL_SCREEN_TITLE", "CONTENT_PROVIDER");
        singleValue.put("COL_SCREEN_VISIBLE_STATE", 1);
        // CONTENT_PROVIDER is the only row marked fixed. The swap never touches slot 4, so it
        // always gets index 104.
        singleValue.put("COL_SCREEN_FIXED", 1);
        singleValue.put("COL_SCREEN_SUPPORT_CP", "");

        values[4] = singleValue;

        if (DeviceUtil.isGlobal()) {
            // swap daily and life index
            ContentValues tempValues = values[1];
            values[1] = values[3];
            values[3] = tempValues;
        }

        // The transaction makes the five inserts commit together. Inside onUpgrade it nests within
        // SQLiteOpenHelper's transaction.
        db.beginTransaction();

        for (ContentValues value : values) {
            // The index is assigned here, after the swap, so the numbers follow the final array
            // order and not the order in which the rows were built.
            value.put("COL_SCREEN_INDEX", detailStartIndex);
            db.insert("TABLE_SCREEN_INFO", null, value);
            detailStartIndex++;
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Each entry in the named SharedPreferences file becomes one row holding the file name, the
     * key and the value's toString(). Types are lost: a boolean true is stored as "true" and an
     * int 5 as "5". An empty file inserts nothing but still begins and commits a transaction.
     */
    private void preference_migrate(String pref_name, SQLiteDatabase db) {
        SharedPreferences sp = mContext.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        Map<String, ?> entries = sp.getAll();

        db.beginTransaction();
        for (Map.Entry<String, ?> entry : entries.entrySet()) {
            SLog.d("", "DBPreference : Migration");

            ContentValues values = new ContentValues();

            // A fresh random UUID is the primary key, so two files that share the same key name
            // never collide on insert.
            values.put("COL_PREFERENCE_UID", UUID.randomUUID().toString());
            values.put("COL_PREFERENCE_DATA_NAME", pref_name);
            values.put("COL_PREFERENCE_DATA_KEY", entry.getKey());
            values.put("COL_PREFERENCE_DATA", entry.getValue().toString());

            db.insert("TABLE_PREFERENCE", null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Four fixed preference files are copied in this order. onUpgrade calls this only when
     * TABLE_PREFERENCE did not exist before the upgrade.
     */
    private void setDefaultPreference(SQLiteDatabase db) {
        preference_migrate("permission", db);
        preference_migrate("config", db);
        preference_migrate("recommend", db);
        preference_migrate("popup", db);
    }

    /**
     * COL_WEATHER_KEY is the primary key, and the key and location must both be non-null. The
     * hourly, daily and life-index tables reference this key with ON DELETE CASCADE. SQLite
     * enforces such references only when foreign-key support is turned on for the connection, and
     * nothing in this class turns it on.
     */
    private String createWeatherInfoTable() {
        /*
         * CREATE TABLE IF NOT EXISTS TABLE_WEATHER_INFO (COL_WEATHER_..TEXT,.
         * . . INTEGER, ..., PRIMARY KEY(COL_WEATHER_KEY) );
         */
        StringBuilder sb = new StringBuilder();

        sb.append("CREATE TABLE IF NOT EXISTS ").append("TABLE_WEATHER_INFO")
                .append(" (")
                .append("COL_WEATHER_KEY").append(" TEXT NOT NULL")
                .append(",").append("COL_WEATHER_NAME").append(" TEXT")
                .append(",").append("COL_WEATHER_NAME_ENG").append(" TEXT")
                .append(",").append("COL_WEATHER_STATE").append(" TEXT")
                .append(",").append("COL_WEATHER_STATE_ENG").append(" TEXT")
                .append(",").append("COL_WEATHER_COUNTRY").append(" TEXT")
                .append(",").append("COL_WEATHER_COUNTRY_ENG").append(" TEXT")
                .append(",").append("COL_WEATHER_LOCATION").append(" TEXT NOT NULL")
                .append(",").append("COL_WEATHER_LATITUDE").append(" TEXT")
                .append(",").append("COL_WEATHER_LONGITUDE").append(" TEXT")
                .append(",").append("COL_WEATHER_THEME_CODE").append(" TEXT")
                .append(",").append("COL_WEATHER_TIME").append(" INTEGER")
                .append(",").append("COL_WEATHER_TIMEZONE").append(" TEXT")
                .append(",").append("COL_WEATHER_IS_DAYLIGHT_SAVING").append(" INTEGER")
                .append(",").append("COL_WEATHER_UPDATE_TIME").append(" INTEGER")
                .append(",").append("COL_WEATHER_SUNRISE_TIME").append(" INTEGER")
                .append(",").append("COL_WEATHER_SUNSET_TIME").append(" INTEGER")
                .append(",").append("COL_WEATHER_IS_DAY_OR_NIGHT").append(" INTEGER")
                .append(",").append("COL_WEATHER_CURRENT_TEMP").append(" REAL")
                .append(",").append("COL_WEATHER_FEELSLIKE_TEMP").append(" REAL")
                .append(",").append("COL_WEATHER_HIGH_TEMP").append(" REAL")
                .append(",").append("COL_WEATHER_LOW_TEMP").append(" REAL")
                .append(",").append("COL_WEATHER_YESTERDAY_HIGH_TEMP").append(" REAL")
                .append(",").append("COL_WEATHER_YESTERDAY_LOW_TEMP").append(" REAL")
                .append(",").append("COL_WEATHER_ICON_NUM").append(" INTEGER")
                .append(",").append("COL_WEATHER_CONVERTED_ICON_NUM").append(" INTEGER")
                .append(",").append("COL_WEATHER_WEATHER_TEXT").append(" TEXT")
                .append(",").append("COL_WEATHER_AQI_INDEX").append(" INTEGER")
                .append(",").append("COL_WEATHER_FORECAST_TEXT").append(" TEXT")
                .append(",").append("COL_WEATHER_DAY_RAIN_PROBABILITY").append(" INTEGER")
                .append(",").append("COL_WEATHER_DAY_SNOW_PROBABILITY").append(" INTEGER")
                .append(",").append("COL_WEATHER_DAY_HAIL_PROBABILITY").append(" INTEGER")
                .append(",").append("COL_WEATHER_DAY_PRECIPITATION_PROBABILITY").append(" INTEGER")
                .append(",").append("COL_WEATHER_DAY_RAIN_AMOUNT").append(" REAL")
                .append(",").append("COL_WEATHER_DAY_SNOW_AMOUNT").append(" REAL")
                .append(",").append("COL_WEATHER_DAY_HAIL_AMOUNT").append(" REAL")
                .append(",").append("COL_WEATHER_DAY_PRECIPITATION_AMOUNT").append(" REAL")
                .append(",").append("COL_WEATHER_NIGHT_RAIN_PROBABILITY").append(" INTEGER")
                .append(",").append("COL_WEATHER_NIGHT_SNOW_PROBABILITY").append(" INTEGER")
                .append(",").append("COL_WEATHER_NIGHT_HAIL_PROBABILITY").append(" INTEGER")
                .append(",").append("COL_WEATHER_NIGHT_PRECIPITATION_PROBABILITY").append(" INTEGER")
                .append(",").append("COL_WEATHER_NIGHT_RAIN_AMOUNT").append(" REAL")
                .append(",").append("COL_WEATHER_NIGHT_SNOW_AMOUNT").append(" REAL")
                .append(",").append("COL_WEATHER_NIGHT_HAIL_AMOUNT").append(" REAL")
                .append(",").append("COL_WEATHER_NIGHT_PRECIPITATION_AMOUNT").append(" REAL")
                .append(",").append("COL_WEATHER_URL").append(" TEXT")
                .append(",").append("COL_WEATHER_ORDER").append(" INTEGER")
                .append(",").append("COL_WEATHER_HAS_INDEX").append(" TEXT")
                .append(",").append("COL_WEATHER_PRIVACY").append(" TEXT")
                .append(",").append("COL_WEATHER_BROADCAST").append(" TEXT")
                .append(",").append("COL_WEATHER_10MIN").append(" TEXT")
                .append(",")
                .append("PRIMARY KEY(").append("COL_WEATHER_KEY")
                .append(")")
                .append(" );");

        return sb.toString();
    }

    /**
     * The composite primary key (COL_WEATHER_KEY, COL_HOURLY_TIME) allows one hourly row per
     * location and timestamp. A second insert for the same pair fails under the default conflict
     * handling.
     */
    private String createHourlyInfoTable() {
        /*
         * CREATE TABLE IF NOT EXISTS TABLE_HOURLY_INFO (COL_WEATHER_..TEXT,
         * ..., FOREIGN KEY(COL_WEATHER_...) REFERENCES
         * TABLE_WEATHER_INFO(COL_WEATHER_...));
         */
        StringBuilder sb = new StringBuilder();

        sb.append("CREATE TABLE IF NOT EXISTS ").append("TABLE_HOURLY_INFO")
                .append(" (")
                .append("COL_WEATHER_KEY").append(" TEXT NOT NULL")
                .append(",").append("COL_HOURLY_TIME").append(" INTEGER NOT NULL")
                .append(",").append("COL_HOURLY_IS_DAY_OR_NIGHT").append(" INTEGER")
                .append(",").append("COL_HOURLY_CURRENT_TEMP").append(" REAL")
                .append(",").append("COL_HOURLY_HIGH_TEMP").append(" REAL")
                .append(",").append("COL_HOURLY_LOW_TEMP").append(" REAL").append(",")
                .append("COL_HOURLY_ICON_NUM").append(" INTEGER").append(",")
                .append("COL_HOURLY_CONVERTED_ICON_NUM").append(" INTEGER").append(",")
                .append("COL_HOURLY_RAIN_PROBABILITY").append(" INTEGER").append(",")
                .append("COL_HOURLY_WIND_DIRECTION").append(" TEXT").append(",")
                .append("COL_HOURLY_WIND_SPEED").append(" INTEGER").append(",")
                .append("COL_HOURLY_HUMIDITY").append(" INTEGER").append(",")
                .append("COL_HOURLY_WEATHER_TEXT").append(" TEXT").append(",")
                .append("COL_HOURLY_URL").append(" TEXT").append(",")
                .append("COL_HOURLY_PM25F").append(" INTEGER").append(",")
                .append("COL_HOURLY_AQI").append(" INTEGER").append(",")
                .append("COL_HOURLY_RAIN_PRECIPITATION").append(" INTEGER").append(",")
                .append("COL_HOURLY_PM25FLEVEL").append(" INTEGER").append(",")
                .append("PRIMARY KEY(").append("COL_WEATHER_KEY").append(", ")
                .append("COL_HOURLY_TIME").append("), ")
                .append("FOREIGN KEY(").append("COL_WEATHER_KEY")
                .append(") REFERENCES ")
                .append("TABLE_WEATHER_INFO")
                .append("(").append("COL_WEATHER_KEY")
                .append(") ON UPDATE NO ACTION ON DELETE CASCADE);");

        return sb.toString();
    }

    /**
     * As with the hourly table, the primary key (key, COL_DAILY_TIME) allows at most one daily row
     * per location and day timestamp.
     */
    private String createDailyInfoTable() {
        /*
         * CREATE TABLE IF NOT EXISTS TABLE_DAILY_INFO (COL_WEATHER_..TEXT,
         * ..., FOREIGN KEY(COL_WEATHER_...) REFERENCES
         * TABLE_WEATHER_INFO(COL_WEATHER_...));
         */
        StringBuilder sb = new StringBuilder();

        sb.append("CREATE TABLE IF NOT EXISTS ").append("TABLE_DAILY_INFO")
                .append(" (")
                .append("COL_WEATHER_KEY").append(" TEXT NOT NULL")
                .append(",").append("COL_DAILY_TIME").append(" INTEGER NOT NULL")
                .append(",").append("COL_DAILY_CURRENT_TEMP").append(" REAL")
                .append(",").append("COL_DAILY_HIGH_TEMP").append(" REAL")
                .append(",").append("COL_DAILY_LOW_TEMP").append(" REAL")
                .append(",").append("COL_DAILY_ICON_NUM").append(" INTEGER")
                .append(",").append("COL_DAILY_CONVERTED_ICON_NUM").append(" INTEGER")
                .append(",").append("COL_DAILY_WEATHER_TEXT").append(" TEXT")
                .append(",").append("COL_DAILY_PROBABILITY").append(" INTEGER")
                .append(",").append("COL_DAILY_URL").append(" TEXT")
                .append(",").append("COL_DAILY_ICON_DAY_NUM").append(" INTEGER")
                .append(",").append("COL_DAILY_CONVERTED_ICON_DAY_NUM").append(" INTEGER")
                .append(",").append("COL_DAILY_ICON_NIGHT_NUM").append(" INTEGER")
                .append(",").append("COL_DAILY_CONVERTED_ICON_NIGHT_NUM").append(" INTEGER")
                .append(",").append("COL_DAILY_PM10").append(" REAL")
                .append(",").append("COL_DAILY_PM25").append(" REAL")
                .append(",").append("COL_DAILY_PM10LEVEL").append(" INTEGER")
                .append(",").append("COL_DAILY_PM25LEVEL").append(" INTEGER")
                .append(",").append("PRIMARY KEY(").append("COL_WEATHER_KEY").append(", ")
                .append("COL_DAILY_TIME").append("), ")
                .append("FOREIGN KEY(").append("COL_WEATHER_KEY")
                .append(") REFERENCES ")
                .append("TABLE_WEATHER_INFO")
                .append("(").append("COL_WEATHER_KEY")
                .append(") ON UPDATE NO ACTION ON DELETE CASCADE);");

        return sb.toString();
    }

    /**
     * The primary key spans key, type and category. The same life-index type can therefore appear
     * once in each category for a location. Both type and category must be non-null.
     */
    private String createLifeIndexInfoTable() {
        /*
         * CREATE TABLE IF NOT EXISTS TABLE_LIFE_INDEX_INFO (COL_WEATHER_..TEXT,
         * ..., FOREIGN KEY(COL_WEATHER_...) REFERENCES
         * TABLE_WEATHER_INFO(COL_WEATHER_...));
         */
        StringBuilder sb = new StringBuilder();

        sb.append("CREATE TABLE IF NOT EXISTS ").append("TABLE_LIFE_INDEX_INFO")
                .append(" (")
                .append("COL_WEATHER_KEY").append(" TEXT NOT NULL")
                .append(",").append("COL_LIFE_INDEX_TYPE").append(" INTEGER NOT NULL")
                .append(",").append("COL_LIFE_INDEX_TEXT").append(" TEXT")
                .append(",").append("COL_LIFE_INDEX_VALUE").append(" REAL")
                .append(",").append("COL_LIFE_INDEX_PRIORITY").append(" INTEGER")
                .append(",").append("COL_LIFE_INDEX_LEVEL").append(" INTEGER")
                .append(",").append("COL_LIFE_INDEX_URL").append(" TEXT")
                .append(",").append("COL_LIFE_INDEX_CATEGORY").append(" INTEGER NOT NULL")
                .append(",").append("PRIMARY KEY(").append("COL_WEATHER_KEY").append(", ")
                .append("COL_LIFE_INDEX_TYPE").append(", ")
                .append("COL_LIFE_INDEX_CATEGORY").append("), ")
                .append("FOREIGN KEY(").append("COL_WEATHER_KEY")
                .append(") REFERENCES ")
                .append("TABLE_WEATHER_INFO")
                .append("(").append("COL_WEATHER_KEY")
                .append(") ON UPDATE NO ACTION ON DELETE CASCADE);");

        return sb.toString();

    }

    /**
     * This table has no key or constraints, so seeding it twice would duplicate rows. Each caller
     * seeds it only after the table has just been created or dropped and recreated.
     */
    private String createDetailScreenInfoTable() {
        /*
         * CREATE TABLE IF NOT EXISTS TABLE_SCREEN_INFO (COL_SCREEN_TYPE TEXT,
         * ...);
         */
        StringBuilder sb = new StringBuilder();

        sb.append("CREATE TABLE IF NOT EXISTS ").append("TABLE_SCREEN_INFO")
                .append(" (")
                .append("COL_SCREEN_TYPE").append(" TEXT")
                .append(",").append("COL_SCREEN_INDEX").append(" INTEGER")
                .append(",").append("COL_SCREEN_TITLE").append(" TEXT")
                .append(",").append("COL_SCREEN_VISIBLE_STATE").append(" INTEGER")
                .append(",").append("COL_SCREEN_FIXED").append(" INTEGER")
                .append(",").append("COL_SCREEN_SUPPORT_CP").append(" TEXT")
                .append(" );");

        return sb.toString();
    }


    /**
     * Rows are keyed only by the random UID, so nothing in the schema stops two rows with the same
     * file name and key. Duplicates are avoided only because onUpgrade runs the migration just
     * once, when the table first appears.
     */
    private String createDBPreferenceTable() {
        StringBuilder sb = new StringBuilder();

        sb.append("CREATE TABLE IF NOT EXISTS ").append("TABLE_PREFERENCE")
                .append(" (")
                .append("COL_PREFERENCE_UID").append(" TEXT NOT NULL")
                .append(",").append("COL_PREFERENCE_DATA_NAME").append(" TEXT NOT NULL")
                .append(",").append("COL_PREFERENCE_DATA_KEY").append(" TEXT NOT NULL")
                .append(",").append("COL_PREFERENCE_DATA").append(" TEXT")
                .append(",")
                .append(" PRIMARY KEY(").append("COL_PREFERENCE_UID")
                .append(")")
                .append(" );");

        return sb.toString();
    }

}
