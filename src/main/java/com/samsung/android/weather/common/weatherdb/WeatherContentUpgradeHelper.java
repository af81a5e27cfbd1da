/*
 * Moves weather data between an older schema (MY_WEATHER_INFO, MY_WEATHER_SETTING_INFO) and the
 * current one (TABLE_WEATHER_INFO, TABLE_SETTING_INFO, TABLE_SCREEN_INFO). Older rows are read
 * through getOldSettingInfo and getOldWeatherInfo, and the second needs the SettingInfo from the
 * first to rewrite stored temperatures. The results are written back with insertWeatherInfo,
 * updateSettingInfo and updateScreenInfo. Row parsers read through a WeatherContentField wrapped
 * around the cursor; setColumn selects a column before each typed getter. The reading methods
 * catch and log exceptions and return null or defaults, while the writing methods let database
 * exceptions reach the caller.
 */
package com.samsung.android.weather.common.weatherdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import com.samsung.android.weather.common.base.info.ScreenInfo;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.base.utils.Util;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetrieverUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class WeatherContentUpgradeHelper {
    /**
     * Builds one WeatherInfo from the cursor's current row without moving the cursor. If any read
     * throws, it returns null, so parseOldWeatherInfo drops just that row. LOCATION is read twice:
     * once as the key, and again as the location when REAL_LOCATION is empty. For example,
     * REAL_LOCATION "" with LOCATION "abc" gives key "abc" and location "abc". REAL_LOCATION "xyz"
     * gives key "abc" and location "xyz".
     */
    private WeatherInfo getOldWeatherInfoParser(Cursor c) {
        if (c == null)
            return null;

        SLog.d("", "getOldWeatherInfoParser");
        WeatherInfo weatherInfo = null;
        WeatherContentField field = new WeatherContentField(c);
        weatherInfo = new WeatherInfo();

        try {
            weatherInfo.setName(field.setColumn("NAME").getString(""));
            weatherInfo.setLatitude(field.setColumn("LATITUDE").getString(""));
            weatherInfo.setLongitude(field.setColumn("LONGITUDE").getString(""));
            // The column name WEATER_ORDER must match the key in getOldProjectionInfo and the sort
            // clause in getOldWeatherInfo, or the column is not selected.
            weatherInfo.setOrder(field.setColumn("WEATER_ORDER").getInt(0));
            // The older WEATHER_ICON_NUM goes into the converted icon number, while TODAY_ICON_NUM
            // fills the plain icon number.
            weatherInfo.setConvertedIconNum(field.setColumn("WEATHER_ICON_NUM").getInt(0));
            weatherInfo.setWeatherText(field.setColumn("TODAY_WEATHER_TEXT").getString(""));
            weatherInfo.setIconNum(field.setColumn("TODAY_ICON_NUM").getInt(0));
            weatherInfo.setCurrentTemp(field.setColumn("TODAY_TEMP").getInt(0));
            weatherInfo.setHighTemp(field.setColumn("TODAY_HIGH_TEMP").getInt(0));
            weatherInfo.setLowTemp(field.setColumn("TODAY_LOW_TEMP").getInt(0));
            weatherInfo.setUpdateTime(field.setColumn("UPDATE_DATE").getLong(0));
            weatherInfo.setTimeZone(field.setColumn("TIMEZONE").getString(""));
            weatherInfo.setKey(field.setColumn("LOCATION").getString(""));
            String name = field.setColumn("REAL_LOCATION").getString("");
            String location = field.setColumn("LOCATION").getString("");
            if (!TextUtils.isEmpty(name))
                weatherInfo.setLocation(name);
            else
                weatherInfo.setLocation(location);
        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
            return null;
        }
        return weatherInfo;
    }

    /**
     * Rewinds the cursor and visits every row, keeping only rows that parsed without error. It
     * returns null for a null or empty cursor. If every row fails, it returns an empty list. The
     * cursor ends past the last row, and the caller still owns and closes it.
     */
    private List<WeatherInfo> parseOldWeatherInfo(Cursor c) {
        SLog.d("", "parseOldWeatherInfo");
        if(c == null || !c.moveToFirst())
            return null;

        WeatherInfo weatherInfo = null;
        List<WeatherInfo> listWeatherInfo = new ArrayList<WeatherInfo>();
        while (!c.isAfterLast()) {
            weatherInfo = getOldWeatherInfoParser(c);
            if(weatherInfo != null)
                listWeatherInfo.add(weatherInfo);

            c.moveToNext();
        }
        return listWeatherInfo;
    }

    /**
     * Reads only the first row of MY_WEATHER_SETTING_INFO. It falls back to DBRetrieverUtil's
     * defaults when the query throws (for example, when the table is absent), when the table is
     * empty, or when a read fails. In any of those cases no partly filled SettingInfo is returned.
     */
    public SettingInfo getOldSettingInfo(SQLiteDatabase db) {
        SLog.d("", "getOldSettingInfo");
        SettingInfo defaultSettingInfo = DBRetrieverUtil.getDefaultSettingInfo();
        Cursor c = null;
        try {
            c = db.query("MY_WEATHER_SETTING_INFO", null, null, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                SettingInfo si = new SettingInfo();
                WeatherContentField field = new WeatherContentField(c);
                // Only TEMP_SCALE, NOTIFICATION and DAEMON_DIVISION_CHECK pass a value taken from
                // the defaults. Every other column passes 0 or an empty string.
                si.setTempScale(field.setColumn("TEMP_SCALE").getInt(defaultSettingInfo.getTempScale()));
                si.setAutoRefreshTime(field.setColumn("AUTO_REFRESH_TIME").getInt(0));
                si.setAutoRefNextTime(field.setColumn("AUTO_REF_NEXT_TIME").getLong(0));
                si.setAutoScroll(field.setColumn("AUTO_SCROLL").getInt(0));
                si.setRefreshEntering(field.setColumn("REFRESH_ENTERING").getInt(0));
                si.setCheckCurrentCityLocation(field.setColumn("CHECK_CURRENT_CITY_LOCATION").getInt(0));
                si.setNotification(field.setColumn("NOTIFICATION").getInt(defaultSettingInfo.getNotification()));
                si.setNotificationSetTime(field.setColumn("NOTIFICATION_SET_TIME").getLong(0));
                si.setLastSelLocation(field.setColumn("LAST_SEL_LOCATION").getString(""));
                si.setRefreshRoaming(field.setColumn("REFRESH_ROAMING").getInt(0));
                si.setShowUseLocationPopup(field.setColumn("SHOW_USE_LOCATION_POPUP").getInt(0));
                si.setWidgetCount(field.setColumn("WIDGET_COUNT").getInt(0));
                si.setLocationServices(field.setColumn("LOCATION_SERVICES").getInt(0));
                si.setDaemonDivisionCheck(field.setColumn("DAEMON_DIVISION_CHECK").getString(defaultSettingInfo.getDaemonDivisionCheck()));
                si.setLockScreenSViewCover(field.setColumn("LOCKSCREEN_AND_S_VIEW_COVER").getInt(0));
                si.setSPlanner(field.setColumn("S_PLANNER").getInt(0));
                si.setLastUpdatedVersion(field.setColumn("LAST_UPDATED_VERSION").getInt(0));
                si.setLastUpdatedTime(field.setColumn("LAST_UPDATED_TIME").getString(""));
                si.setCurrentLocationError(field.setColumn("CURRENT_LOCATION_ERROR").getInt(0));
                si.setDefaultLocation(field.setColumn("DEFAULT_LOCATION").getString(""));
                SLog.d("", "getOldSettingInfo : " + si.toString());

                // Returning from inside try still runs the finally block, so the cursor is closed
                // on this path as well.
                return si;
            }

        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Reached when the table has no rows or when an exception was caught above.
        SLog.d("", "getOldSettingInfo] parsing fail. using default setting : " + defaultSettingInfo.toString());

        return defaultSettingInfo;
    }

    /**
     * With a projection map set and a null projection, SQLiteQueryBuilder selects the map's values
     * as columns, so only these columns of MY_WEATHER_INFO are read. TIMEZONE is put twice with
     * the same value, which leaves 14 distinct entries.
     */
    private HashMap<String, String> getOldProjectionInfo() {
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap = new HashMap<String, String>();
        projectionMap.put("NAME", "NAME");
        projectionMap.put("LOCATION", "LOCATION");
        projectionMap.put("TIMEZONE", "TIMEZONE");
        projectionMap.put("LATITUDE", "LATITUDE");
        projectionMap.put("LONGITUDE", "LONGITUDE");
        projectionMap.put("REAL_LOCATION", "REAL_LOCATION");
        projectionMap.put("TODAY_TEMP", "TODAY_TEMP");
        projectionMap.put("TODAY_HIGH_TEMP", "TODAY_HIGH_TEMP");
        projectionMap.put("TODAY_LOW_TEMP", "TODAY_LOW_TEMP");
        projectionMap.put("TODAY_ICON_NUM", "TODAY_ICON_NUM");
        projectionMap.put("WEATER_ORDER", "WEATER_ORDER");
        projectionMap.put("TIMEZONE", "TIMEZONE");
        projectionMap.put("UPDATE_DATE", "UPDATE_DATE");
        projectionMap.put("WEATHER_ICON_NUM", "WEATHER_ICON_NUM");
        projectionMap.put("TODAY_WEATHER_TEXT", "TODAY_WEATHER_TEXT");
        return projectionMap;
    }

    /**
     * Returns the older weather rows sorted by WEATER_ORDER, with current, high and low
     * temperatures rewritten using the temperature scale of si. Pass the SettingInfo from
     * getOldSettingInfo. It returns null when the table is empty or the query fails.
     */
    public List<WeatherInfo> getOldWeatherInfo(SQLiteDatabase db, SettingInfo si) {
        SLog.d("", "getOldWeatherInfo");
        List<WeatherInfo> weatherInfo = null;
        Cursor c = null;
        try {

            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("MY_WEATHER_INFO");
            builder.setProjectionMap(getOldProjectionInfo());
            c = builder.query(db, null, null, null, null, null, "WEATER_ORDER" + " ASC");
            if (c != null && c.moveToFirst()) {
                // parseOldWeatherInfo moves to the first row again itself, so the moveToFirst
                // above only guards against an empty result.
                weatherInfo = parseOldWeatherInfo(c);
                if (weatherInfo != null) {
                    SLog.d("", "getOldWeatherInfo size : " + weatherInfo.size());
                    for(WeatherInfo item : weatherInfo) {
                        // Each temperature is passed through Util.convertTempScaleRound with the
                        // saved scale and the constant 1 as its first two arguments. The rounded
                        // result replaces the stored value.
                        item.setCurrentTemp(Util.convertTempScaleRound(si.getTempScale(), 1, item.getCurrentTemp()));
                        item.setHighTemp(Util.convertTempScaleRound(si.getTempScale(), 1, item.getHighTemp()));
                        item.setLowTemp(Util.convertTempScaleRound(si.getTempScale(), 1, item.getLowTemp()));
                    }
                }
            }

        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return weatherInfo;
    }

    /**
     * Reads every row of the current weather table into a list in cursor order. A single
     * WeatherContentField is reused for all rows, because setColumn reads from whichever row the
     * cursor is on. It returns null for a null or empty cursor. A row whose read throws is logged
     * and left out. The caller keeps ownership of the cursor.
     */
    public List<WeatherInfo> parseWeatherInfo(Cursor c) {
        List<WeatherInfo> listWeatherInfo = null;
        if(c == null || !c.moveToFirst())
            return listWeatherInfo;

        WeatherInfo weatherInfo = null;
        listWeatherInfo = new ArrayList<WeatherInfo>();
        SLog.d("", "parseWeatherInfo");
        WeatherContentField field = new WeatherContentField(c);
        while (!c.isAfterLast()) {
            try {
                weatherInfo = new WeatherInfo();
                weatherInfo.setKey(field.setColumn("COL_WEATHER_KEY").getString(""));
                weatherInfo.setName(field.setColumn("COL_WEATHER_NAME").getString(""));
                weatherInfo.setNameEng(field.setColumn("COL_WEATHER_NAME_ENG").getString(""));
                weatherInfo.setState(field.setColumn("COL_WEATHER_STATE").getString(""));
                weatherInfo.setStateEng(field.setColumn("COL_WEATHER_STATE_ENG").getString(""));
                weatherInfo.setCountry(field.setColumn("COL_WEATHER_COUNTRY").getString(""));
                weatherInfo.setCountryEng(field.setColumn("COL_WEATHER_COUNTRY_ENG").getString(""));
                weatherInfo.setLocation(field.setColumn("COL_WEATHER_LOCATION").getString(""));
                weatherInfo.setTime(field.setColumn("COL_WEATHER_TIME").getLong(0));
                weatherInfo.setTimeZone(field.setColumn("COL_WEATHER_TIMEZONE").getString(""));
                // Only a stored 1 becomes true; 0 and any other integer become false.
                weatherInfo.setIsDaylightSaving(field.setColumn("COL_WEATHER_IS_DAYLIGHT_SAVING").getInt(0) == 1 ? true : false);
                weatherInfo.setUpdateTime(field.setColumn("COL_WEATHER_UPDATE_TIME").getLong(0));
                // Temperatures here are read as floats, unlike the integer reads of the older
                // table.
                weatherInfo.setCurrentTemp(field.setColumn("COL_WEATHER_CURRENT_TEMP").getFloat(0));
                weatherInfo.setHighTemp(field.setColumn("COL_WEATHER_HIGH_TEMP").getFloat(0));
                weatherInfo.setLowTemp(field.setColumn("COL_WEATHER_LOW_TEMP").getFloat(0));
                weatherInfo.setIconNum(field.setColumn("COL_WEATHER_ICON_NUM").getInt(0));
                weatherInfo.setConvertedIconNum(field.setColumn("COL_WEATHER_CONVERTED_ICON_NUM").getInt(0));
                weatherInfo.setWeatherText(field.setColumn("COL_WEATHER_WEATHER_TEXT").getString(""));
                weatherInfo.setAQIIndex(field.setColumn("COL_WEATHER_AQI_INDEX").getInt(0));
                weatherInfo.setForecastText(field.setColumn("COL_WEATHER_FORECAST_TEXT").getString(""));
                weatherInfo.setOrder(field.setColumn("COL_WEATHER_ORDER").getInt(0));
                weatherInfo.setThemeCode(field.setColumn("COL_WEATHER_THEME_CODE").getString(""));
                SLog.d("", "parseWeatherInfo] key : " + weatherInfo.getKey() + " name : " + weatherInfo.getName());
                listWeatherInfo.add(weatherInfo);

            } catch (Exception e) {
                SLog.e("", "" + e.getLocalizedMessage());
            }
            // Advancing outside the try means a row that throws still moves the cursor on, so the
            // loop cannot repeat the same row forever.
            c.moveToNext();
        }
        SLog.d("", "parseWeatherInfo] : " + listWeatherInfo.size());
        return listWeatherInfo;
    }

    /**
     * The array is passed as the projection argument, and "TABLE_WEATHER_INFO.*" selects every
     * column of that table. Rows come back ordered by COL_WEATHER_ORDER. The method returns null
     * if the query or parsing throws, and the cursor is closed here after parsing.
     */
    public List<WeatherInfo> getWeatherInfo(SQLiteDatabase db) {
        List<WeatherInfo> weatherInfoList = null;
        Cursor cursor = null;
        try {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("TABLE_WEATHER_INFO");

            String[] groupBy = {"TABLE_WEATHER_INFO.*"};
            cursor = builder.query(db, groupBy, null, null, null, null, "COL_WEATHER_ORDER" + " ASC");
            weatherInfoList = parseWeatherInfo(cursor);

        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return weatherInfoList;
    }

    /**
     * Inserts one row per item, in list order, into TABLE_WEATHER_INFO, without opening a
     * transaction of its own. A null or empty list does nothing. Any ppAgree other than 0 lets the
     * "cityId:current" item through like the others.
     */
    public void insertWeatherInfo(SQLiteDatabase db, List<WeatherInfo> weatherInfo, int ppAgree) {
        if(weatherInfo == null || weatherInfo.size() <= 0)
            return;

        SLog.d("", "insertWeatherInfo");
        for(WeatherInfo item : weatherInfo) {
            // The current-location entry is only carried over once the privacy policy has been agreed
            if("cityId:current".equals(item.getKey()) && ppAgree == 0) {
                SLog.d("", "insertWeatherInfo ::  pp does not agreed");
                continue;
            }
            ContentValues contentValues = WeatherContentQueryHelper.getWeatherInfoContentValues(item);
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, so one rejected row
            // does not stop the remaining items.
            db.insert("TABLE_WEATHER_INFO", null, contentValues);
        }
    }

    /**
     * Queries every column of TABLE_SETTING_INFO and hands the cursor to
     * WeatherContentQueryHelper.parseSettingInfo. It returns null if the query throws. The cursor
     * is closed right after parsing, so the parsed result must not depend on it.
     */
    public SettingInfo getSettingInfo(SQLiteDatabase db) {
        SLog.d("", "getSettingInfo");
        Cursor c = null;
        SettingInfo si = null;
        try {
                String[] groupBy = {"TABLE_SETTING_INFO.*"};
                c = db.query("TABLE_SETTING_INFO", groupBy, null, null, null, null, null);
                si = WeatherContentQueryHelper.parseSettingInfo(c);
        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        SLog.d("", "getSettingInfo : " + si);
        return si;
    }

    /**
     * The update has no WHERE clause, so every row of TABLE_SETTING_INFO receives these values.
     * The return value is the count of rows changed, widened to long. Exceptions from the update
     * are not caught here.
     */
    public long updateSettingInfo(SQLiteDatabase db, SettingInfo settingInfo) {
        SLog.d("", "updateSettingInfo");
        ContentValues contentValues = WeatherContentQueryHelper.getSettingInfoContentValues(settingInfo);
        // Put after the helper builds the values, so this fixed string always overrides whatever
        // settingInfo carried for DAEMON_DIVISION_CHECK.
        contentValues.put("DAEMON_DIVISION_CHECK", "2016");
        long ret = db.update("TABLE_SETTING_INFO", contentValues, null, null);

        return ret;
    }

    /**
     * With no projection map and a null projection, all columns of TABLE_SCREEN_INFO are read,
     * ordered by COL_SCREEN_INDEX ascending. It returns null if the query or parsing throws.
     */
    public List<ScreenInfo> getScreenInfo(SQLiteDatabase db) {
        SLog.d("", "getScreenInfo");
        Cursor c = null;
        List<ScreenInfo> screenInfo = null;
        try {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("TABLE_SCREEN_INFO");
            c = builder.query(db, null, null, null, null, null, "COL_SCREEN_INDEX" + " ASC");
            screenInfo = WeatherContentQueryHelper.parseScreenInfo(c);
        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return screenInfo;
    }

    /**
     * Updates existing screen rows only. Each item is matched on both COL_SCREEN_TYPE and
     * COL_SCREEN_TITLE, so an item with no matching row changes nothing and is not inserted. If
     * several rows share a type and title, all of them are updated. A null or empty list does
     * nothing.
     */
    public void updateScreenInfo(SQLiteDatabase db, List<ScreenInfo> screenInfo) {

        if(screenInfo == null || screenInfo.size() <= 0)
            return;

        for(ScreenInfo item : screenInfo) {
            ContentValues contentValues = WeatherContentQueryHelper.getScreenInfoContentValues(item);
            SLog.d("", "updateScreenInfo] ");
            // Type and title are passed as bind arguments for the two placeholders, so their text
            // needs no quoting inside the WHERE clause.
            db.update("TABLE_SCREEN_INFO", contentValues, "COL_SCREEN_TYPE" + "=" + "?"
                    + " AND " + "COL_SCREEN_TITLE" + "=" + "?", new String[] {item.getType(), item.getTitle()});
        }
    }

    /**
     * Reports whether a table with exactly this name exists, by counting matching entries in
     * sqlite_master. Views and indexes have other type values, so they are not counted. It returns
     * false for a null name, a null database or a closed database.
     */
    public boolean isTableExists(SQLiteDatabase db, String tableName)  {

        if (tableName == null || db == null)  {
            SLog.d("", "db is not valid ");
            return false;
        }

        if (!db.isOpen()) {
            SLog.d("", "db is not opened ");
            return false;
        }

        String query = "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?";
        Cursor cursor = db.rawQuery(query, new String[]{"table", tableName});

        // COUNT(*) always yields one row, so this branch only guards against an unexpected empty
        // result.
        if (!cursor.moveToFirst())  {
            cursor.close();
            return false;
        }

        // Column 0 holds the count. For example, an existing MY_WEATHER_INFO table gives 1, so the
        // method returns true.
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }
}
