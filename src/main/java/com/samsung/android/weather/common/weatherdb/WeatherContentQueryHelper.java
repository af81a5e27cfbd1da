/*
 * Converts between weather database rows and the model objects WeatherInfo, HourlyInfo, DailyInfo,
 * LifeIndexInfo, SettingInfo and ScreenInfo, builds raw SQL strings for inserts and updates, and
 * sends change broadcasts. The parse methods walk a Cursor row by row and read each column through
 * a WeatherContentField with a fallback value. None of them closes the cursor. Several
 * ContentValues builders read the receiving database version from WeatherSDKCommon's config and
 * leave out columns that version lacks. parseHourlyInfo and parseDailyInfo only fill a WeatherInfo
 * that already exists, so the main weather row is parsed first; getSettingChangeNotifyUri picks
 * the URI that notifySettingInfoChanged broadcasts.
 */
package com.samsung.android.weather.common.weatherdb;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.base.info.DailyInfo;
import com.samsung.android.weather.common.base.info.HourlyInfo;
import com.samsung.android.weather.common.base.info.LifeIndexInfo;
import com.samsung.android.weather.common.base.info.ScreenInfo;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetrieverUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and keeps no fields; the class is visible only inside its own package.
 */
class WeatherContentQueryHelper {

    /**
     * Returns null for a null or empty cursor, otherwise a new list with one WeatherInfo per row.
     * A row is dropped only when getWeatherTableInfo returns null, which happens if building the
     * WeatherContentField throws IllegalStateException before any object is created.
     */
    public static List<WeatherInfo> parseWeatherInfo(Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            List<WeatherInfo> array = new ArrayList<>();
            // The loop ends because moveToNext at the bottom eventually moves the cursor past the
            // last row; without that call it would parse the first row forever.
            while (!cursor.isAfterLast()) {
                // Passing null makes getWeatherTableInfo build a new WeatherInfo for each row, so
                // no two list entries share an object.
                WeatherInfo weatherInfo = getWeatherTableInfo(cursor, null);
                if (weatherInfo != null) {
                    array.add(weatherInfo);
                }
                cursor.moveToNext();
            }
            // Once the cursor has rows a list is returned, and it is empty only if every row
            // failed before its object was created.
            return array;
        }
        return null;
    }

    /**
     * Reads only the first row. When tempInfo is given, its fields are overwritten in place and
     * the same object is returned. A null or empty cursor returns null rather than tempInfo, so
     * callers cannot count on getting their object back.
     */
    public static WeatherInfo parseWeatherInfo(Cursor cursor, WeatherInfo tempInfo) {
        if (cursor != null && cursor.moveToFirst()) {
            return getWeatherTableInfo(cursor, tempInfo);
        }
        return null;
    }

    /**
     * Fills one WeatherInfo from the cursor's current row, creating it when tempInfo is null. Text
     * columns fall back to an empty string and numbers to 0. If a read throws
     * IllegalStateException, the error is logged and the object is returned with only the fields
     * set before the failure; the rest keep their earlier values.
     */
    private static WeatherInfo getWeatherTableInfo(Cursor cursor, WeatherInfo tempInfo) {
        if (cursor == null) {
            return tempInfo;
        }
        WeatherInfo weatherInfo = tempInfo;
        try {
            // The wrapper is built before the WeatherInfo, so if its construction throws,
            // weatherInfo is still the caller's tempInfo, which may be null.
            WeatherContentField filedGet = new WeatherContentField(cursor);
            if (weatherInfo == null) {
                weatherInfo = new WeatherInfo();
            }
            // Each read selects a column with setColumn and then reads it with a typed getter
            // whose argument is the fallback value.
            weatherInfo.setKey(filedGet.setColumn("COL_WEATHER_KEY").getString(""));
            weatherInfo.setName(filedGet.setColumn("COL_WEATHER_NAME").getString(""));
            weatherInfo.setNameEng(filedGet.setColumn("COL_WEATHER_NAME_ENG").getString(""));
            weatherInfo.setState(filedGet.setColumn("COL_WEATHER_STATE").getString(""));
            weatherInfo.setStateEng(filedGet.setColumn("COL_WEATHER_STATE_ENG").getString(""));
            weatherInfo.setCountry(filedGet.setColumn("COL_WEATHER_COUNTRY").getString(""));
            weatherInfo.setCountryEng(filedGet.setColumn("COL_WEATHER_COUNTRY_ENG").getString(""));
            weatherInfo.setLocation(filedGet.setColumn("COL_WEATHER_LOCATION").getString(""));
            weatherInfo.setThemeCode(filedGet.setColumn("COL_WEATHER_THEME_CODE").getString(""));
            weatherInfo.setTime(filedGet.setColumn("COL_WEATHER_TIME").getLong(0));
            weatherInfo.setTimeZone(filedGet.setColumn("COL_WEATHER_TIMEZONE").getString(""));
            // Only a stored 1 counts as daylight saving; 0, 2 or a fallback all give false.
            // getWeatherInfoContentValues writes this column as 1 or 0 to match.
            weatherInfo.setIsDaylightSaving(filedGet.setColumn("COL_WEATHER_IS_DAYLIGHT_SAVING").getInt(0) == 1);
            weatherInfo.setUpdateTime(filedGet.setColumn("COL_WEATHER_UPDATE_TIME").getLong(0));
            weatherInfo.setSunRiseTime(filedGet.setColumn("COL_WEATHER_SUNRISE_TIME").getLong(0));
            weatherInfo.setSunSetTime(filedGet.setColumn("COL_WEATHER_SUNSET_TIME").getLong(0));
            weatherInfo.setIsDayOrNight(filedGet.setColumn("COL_WEATHER_IS_DAY_OR_NIGHT").getInt(0));
            // Temperatures here fall back to 0, unlike the hourly and daily parsers, which use
            // 999.0F.
            weatherInfo.setCurrentTemp(filedGet.setColumn("COL_WEATHER_CURRENT_TEMP").getFloat(0));
            weatherInfo.setFeelsLikeTemp(filedGet.setColumn("COL_WEATHER_FEELSLIKE_TEMP").getFloat(0));
            weatherInfo.setHighTemp(filedGet.setColumn("COL_WEATHER_HIGH_TEMP").getFloat(0));
            weatherInfo.setLowTemp(filedGet.setColumn("COL_WEATHER_LOW_TEMP").getFloat(0));
            weatherInfo.setYesterdayHighTemp(filedGet.setColumn("COL_WEATHER_YESTERDAY_HIGH_TEMP").getFloat(0));
            weatherInfo.setYesterdayLowTemp(filedGet.setColumn("COL_WEATHER_YESTERDAY_LOW_TEMP").getFloat(0));
            weatherInfo.setIconNum(filedGet.setColumn("COL_WEATHER_ICON_NUM").getInt(0));
            weatherInfo.setConvertedIconNum(filedGet.setColumn("COL_WEATHER_CONVERTED_ICON_NUM").getInt(0));
            weatherInfo.setWeatherText(filedGet.setColumn("COL_WEATHER_WEATHER_TEXT").getString(""));
            weatherInfo.setAQIIndex(filedGet.setColumn("COL_WEATHER_AQI_INDEX").getInt(0));
            weatherInfo.setForecastText(filedGet.setColumn("COL_WEATHER_FORECAST_TEXT").getString(""));
            weatherInfo.setDayRainProbability(filedGet.setColumn("COL_WEATHER_DAY_RAIN_PROBABILITY").getInt(0));
            weatherInfo.setDaySnowProbability(filedGet.setColumn("COL_WEATHER_DAY_SNOW_PROBABILITY").getInt(0));
            weatherInfo.setDayHailProbability(filedGet.setColumn("COL_WEATHER_DAY_HAIL_PROBABILITY").getInt(0));
            weatherInfo.setDayPrecipitationProbability(filedGet.setColumn("COL_WEATHER_DAY_PRECIPITATION_PROBABILITY").getInt(0));
            // Precipitation amounts are read as double while the probabilities are int;
            // getWeatherInfoContentValues writes them back from the same getters.
            weatherInfo.setDayRainAmount(filedGet.setColumn("COL_WEATHER_DAY_RAIN_AMOUNT").getDouble(0));
            weatherInfo.setDaySnowAmount(filedGet.setColumn("COL_WEATHER_DAY_SNOW_AMOUNT").getDouble(0));
            weatherInfo.setDayHailAmount(filedGet.setColumn("COL_WEATHER_DAY_HAIL_AMOUNT").getDouble(0));
            weatherInfo.setDayPrecipitationAmount(filedGet.setColumn("COL_WEATHER_DAY_PRECIPITATION_AMOUNT").getDouble(0));
            weatherInfo.setNightRainProbability(filedGet.setColumn("COL_WEATHER_NIGHT_RAIN_PROBABILITY").getInt(0));
            weatherInfo.setNightSnowProbability(filedGet.setColumn("COL_WEATHER_NIGHT_SNOW_PROBABILITY").getInt(0));
            weatherInfo.setNightHailProbability(filedGet.setColumn("COL_WEATHER_NIGHT_HAIL_PROBABILITY").getInt(0));
            weatherInfo.setNightPrecipitationProbability(filedGet.setColumn("COL_WEATHER_NIGHT_PRECIPITATION_PROBABILITY").getInt(0));
            weatherInfo.setNightRainAmount(filedGet.setColumn("COL_WEATHER_NIGHT_RAIN_AMOUNT").getDouble(0));
            weatherInfo.setNightSnowAmount(filedGet.setColumn("COL_WEATHER_NIGHT_SNOW_AMOUNT").getDouble(0));
            weatherInfo.setNightHailAmount(filedGet.setColumn("COL_WEATHER_NIGHT_HAIL_AMOUNT").getDouble(0));
            weatherInfo.setNightPrecipitationAmount(filedGet.setColumn("COL_WEATHER_NIGHT_PRECIPITATION_AMOUNT").getDouble(0));
            weatherInfo.setUrl(filedGet.setColumn("COL_WEATHER_URL").getString(""));
            // COL_WEATHER_ORDER is also the one column that getUpdateOrderContentValues and
            // getQueryUpdateOrder change on their own.
            weatherInfo.setOrder(filedGet.setColumn("COL_WEATHER_ORDER").getInt(0));
            // The feels-like temperature, this flag and privacy are written back only for
            // receiving version 35 and up, and the broadcast and 10min URLs only from 42, as
            // getWeatherInfoContentValues shows.
            weatherInfo.setHasLifeIndex(filedGet.setColumn("COL_WEATHER_HAS_INDEX").getString(""));
            weatherInfo.setPrivacy(filedGet.setColumn("COL_WEATHER_PRIVACY").getString(""));
            weatherInfo.setBroadcastUrl(filedGet.setColumn("COL_WEATHER_BROADCAST").getString(""));
            weatherInfo.set10minUrl(filedGet.setColumn("COL_WEATHER_10MIN").getString(""));
        } catch (IllegalStateException e) {
            // A column problem stops reading at that field, so nothing after it is set, but the
            // partly filled object is still returned rather than null.
            SLog.e("", "DB column-mismatch : " + e.toString());
        }
        return weatherInfo;

    }

    /**
     * Appends one HourlyInfo per cursor row to weatherInfoIn through addHourlyInfoList and returns
     * that same object. A null info, or a null or empty cursor, leaves it untouched and returns it
     * as given, which may be null.
     */
    public static WeatherInfo parseHourlyInfo(Cursor cursor, WeatherInfo weatherInfoIn) {
        WeatherInfo info = weatherInfoIn;
        if (info != null && cursor != null && cursor.moveToFirst()) {
            // One wrapper serves every row because it reads from the same cursor that moveToNext
            // advances.
            WeatherContentField filedGet = new WeatherContentField(cursor);
            while (!cursor.isAfterLast()) {
                try {
                    // A new HourlyInfo is built for each row, so the entries added to info never
                    // share an object.
                    HourlyInfo hourlyInfo = new HourlyInfo();
                    hourlyInfo.setTime(filedGet.setColumn("COL_HOURLY_TIME").getLong(0));
                    hourlyInfo.setIsDayOrNight(filedGet.setColumn("COL_HOURLY_IS_DAY_OR_NIGHT").getInt(0));
                    // Temperatures fall back to 999.0F instead of the 0 used for the other
                    // numbers, so an absent value does not come out as 0.
                    hourlyInfo.setCurrentTemp(filedGet.setColumn(
                            "COL_HOURLY_CURRENT_TEMP").getFloat(999.0F));
                    hourlyInfo.setHighTemp(filedGet.setColumn("COL_HOURLY_HIGH_TEMP").getFloat(
                            999.0F));
                    hourlyInfo.setLowTemp(filedGet.setColumn("COL_HOURLY_LOW_TEMP").getFloat(
                            999.0F));
                    hourlyInfo.setIconNum(filedGet.setColumn("COL_HOURLY_ICON_NUM").getInt(0));
                    hourlyInfo.setConvertedIconNum(filedGet.setColumn("COL_HOURLY_CONVERTED_ICON_NUM").getInt(0));
                    hourlyInfo.setRainProbability(filedGet.setColumn("COL_HOURLY_RAIN_PROBABILITY").getInt(0));
                    hourlyInfo.setWindDirection(filedGet.setColumn("COL_HOURLY_WIND_DIRECTION").getString(""));
                    hourlyInfo.setWindSpeed(filedGet.setColumn("COL_HOURLY_WIND_SPEED").getInt(0));
                    hourlyInfo.setHumidity(filedGet.setColumn("COL_HOURLY_HUMIDITY").getInt(0));
                    hourlyInfo.setWeatherText(filedGet.setColumn("COL_HOURLY_WEATHER_TEXT").getString(""));
                    hourlyInfo.setUrl(filedGet.setColumn("COL_HOURLY_URL").getString(""));
                    hourlyInfo.setPm25f(filedGet.setColumn("COL_HOURLY_PM25F").getInt(0));
                    hourlyInfo.setAQI(filedGet.setColumn("COL_HOURLY_AQI").getInt(0));
                    hourlyInfo.setRainPrecipitation(filedGet.setColumn("COL_HOURLY_RAIN_PRECIPITATION").getInt(0));
                    hourlyInfo.setPm25fLevel(filedGet.setColumn("COL_HOURLY_PM25FLEVEL").getInt(0));

                    // The HourlyInfo is added only after all its fields are read, so a row that
                    // throws partway through is not added at all.
                    info.addHourlyInfoList(hourlyInfo);

                } catch (IllegalStateException e) {
                    // A failing row is logged and skipped, and the loop goes on to the next row.
                    SLog.e("", "DB column-mismatch : " + e.toString());
                }

                // Advancing outside the try keeps a bad row from stalling the loop on the same
                // position.
                cursor.moveToNext();
            }
        }

        return info;
    }

    /**
     * Follows the same pattern as parseHourlyInfo, but for daily rows. Each row becomes a
     * DailyInfo added with addDailyInfoList, and a row that throws is logged and skipped. A null
     * info, or a null or empty cursor, returns weatherInfoIn unchanged.
     */
    public static WeatherInfo parseDailyInfo(Cursor cursor, WeatherInfo weatherInfoIn) {
        WeatherInfo info = weatherInfoIn;
        if (info != null && cursor != null && cursor.moveToFirst()) {
            WeatherContentField filedGet = new WeatherContentField(cursor);
            while (!cursor.isAfterLast()) {
                try {
                    DailyInfo dailyInfo = new DailyInfo();
                    dailyInfo.setTime(filedGet.setColumn("COL_DAILY_TIME").getLong(0));
                    // Daily temperatures also fall back to 999.0F, while the other numbers fall
                    // back to 0.
                    dailyInfo.setCurrentTemp(filedGet.setColumn("COL_DAILY_CURRENT_TEMP").getFloat(999.0F));
                    dailyInfo.setHighTemp(filedGet.setColumn("COL_DAILY_HIGH_TEMP").getFloat(999.0F));
                    dailyInfo.setLowTemp(filedGet.setColumn("COL_DAILY_LOW_TEMP").getFloat(999.0F));
                    dailyInfo.setIconNum(filedGet.setColumn("COL_DAILY_ICON_NUM").getInt(0));
                    dailyInfo.setConvertedIconNum(filedGet.setColumn("COL_DAILY_CONVERTED_ICON_NUM").getInt(0));
                    dailyInfo.setWeatherText(filedGet.setColumn("COL_DAILY_WEATHER_TEXT").getString(""));
                    dailyInfo.setUrl(filedGet.setColumn("COL_DAILY_URL").getString(""));
                    dailyInfo.setProbability(filedGet.setColumn("COL_DAILY_PROBABILITY").getInt(0));
                    dailyInfo.setIconDayNum(filedGet.setColumn("COL_DAILY_ICON_DAY_NUM").getInt(0));
                    dailyInfo.setConvertedIconDayNum(filedGet.setColumn("COL_DAILY_CONVERTED_ICON_DAY_NUM").getInt(0));
                    dailyInfo.setIconNightNum(filedGet.setColumn("COL_DAILY_ICON_NIGHT_NUM").getInt(0));
                    dailyInfo.setConvertedIconNightNum(filedGet.setColumn("COL_DAILY_CONVERTED_ICON_NIGHT_NUM").getInt(0));
                    dailyInfo.setPM10(filedGet.setColumn("COL_DAILY_PM10").getInt(0));
                    dailyInfo.setPM25(filedGet.setColumn("COL_DAILY_PM25").getInt(0));
                    dailyInfo.setPM10Level(filedGet.setColumn("COL_DAILY_PM10LEVEL").getInt(0));
                    dailyInfo.setPM25Level(filedGet.setColumn("COL_DAILY_PM25LEVEL").getInt(0));

                    info.addDailyInfoList(dailyInfo);
                } catch (IllegalStateException e) {
                    SLog.e("", "DB column-mismatch : " + e.toString());
                }

                cursor.moveToNext();
            }
        }

        return info;
    }

    /**
     * Adds one LifeIndexInfo per row through addLifeIndexList and returns weatherInfoIn. A row
     * that throws IllegalStateException is logged and skipped, and moveToNext still runs after the
     * catch.
     */
    public static WeatherInfo parseLifeIndexInfo(Cursor cursor, WeatherInfo weatherInfoIn) {
        WeatherInfo info = weatherInfoIn;
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            WeatherContentField filedGet = new WeatherContentField(cursor);
            while (!cursor.isAfterLast()) {
                try {
                    LifeIndexInfo lifeindexInfo = new LifeIndexInfo();
                    // A missing type falls back to 46 rather than 0, while every other number here
                    // falls back to 0.
                    lifeindexInfo.setType(filedGet.setColumn("COL_LIFE_INDEX_TYPE").getInt(46));
                    lifeindexInfo.setText(filedGet.setColumn("COL_LIFE_INDEX_TEXT").getString(""));
                    lifeindexInfo.setValue(filedGet.setColumn("COL_LIFE_INDEX_VALUE").getFloat(0));
                    lifeindexInfo.setPriority(filedGet.setColumn("COL_LIFE_INDEX_PRIORITY").getInt(0));
                    lifeindexInfo.setLevel(filedGet.setColumn("COL_LIFE_INDEX_LEVEL").getInt(0));
                    lifeindexInfo.setUrl(filedGet.setColumn("COL_LIFE_INDEX_URL").getString(""));
                    lifeindexInfo.setCategory(filedGet.setColumn("COL_LIFE_INDEX_CATEGORY").getInt(0));

                    info.addLifeIndexList(lifeindexInfo);
                } catch (IllegalStateException e) {
                    SLog.e("", "DB column-mismatch : " + e.toString());
                }

                cursor.moveToNext();
            }
        }

        return info;
    }

    /**
     * Returns settings built from the first row, or the object from
     * DBRetrieverUtil.getDefaultSettingInfo when the cursor is null or empty, or when any read
     * throws. Each column's fallback is the matching value of that defaults object.
     */
    public static SettingInfo parseSettingInfo(Cursor cursor) {
        // The defaults are fetched first because they serve both as the fallback for each column
        // and as the result on every failure path.
        SettingInfo defaultSettingInfo = DBRetrieverUtil.getDefaultSettingInfo();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    WeatherContentField filedGet = new WeatherContentField(cursor);

                    // A fresh object is filled instead of the defaults, so an exception partway
                    // through discards the partial values and the caller gets the untouched
                    // defaults.
                    SettingInfo settingInfo = new SettingInfo();
                    settingInfo.setTempScale(filedGet.setColumn(
                            "COL_SETTING_TEMP_SCALE").getInt(defaultSettingInfo.getTempScale()));
                    settingInfo.setAutoRefreshTime(filedGet.setColumn(
                            "COL_SETTING_AUTO_REFRESH_TIME").getInt(defaultSettingInfo.getAutoRefreshTime()));
                    settingInfo.setAutoRefNextTime(filedGet.setColumn(
                            "COL_SETTING_AUTO_REF_NEXT_TIME").getLong(defaultSettingInfo.getAutoRefNextTime()));
                    settingInfo.setAutoScroll(filedGet.setColumn("COL_SETTING_AUTO_SCROLL").getInt(defaultSettingInfo.getAutoScroll()));
                    settingInfo.setRefreshEntering(filedGet.setColumn(
                            "COL_SETTING_REFRESH_ENTERING").getInt(defaultSettingInfo.getRefreshEntering()));
                    settingInfo.setCheckCurrentCityLocation(filedGet.setColumn(
                            "COL_SETTING_CHECK_CURRENT_CITY_LOCATION").getInt(defaultSettingInfo.getCheckCurrentCityLocation()));
                    settingInfo.setNotification(filedGet.setColumn(
                            "COL_SETTING_NOTIFICATION").getInt(defaultSettingInfo.getNotification()));
                    settingInfo.setNotificationSetTime(filedGet.setColumn(
                            "COL_SETTING_NOTIFICATION_SET_TIME").getLong(defaultSettingInfo.getNotificationSetTime()));
                    settingInfo.setLastSelLocation(filedGet.setColumn(
                            "COL_SETTING_LAST_SEL_LOCATION").getString(defaultSettingInfo.getLastSelLocation()));
                    settingInfo.setRefreshRoaming(filedGet.setColumn(
                            "COL_SETTING_REFRESH_ROAMING").getInt(defaultSettingInfo.getRefreshRoaming()));
                    settingInfo.setShowUseLocationPopup(filedGet.setColumn(
                            "COL_SETTING_SHOW_USE_LOCATION_POPUP").getInt(defaultSettingInfo.getShowUseLocationPopup()));
                    settingInfo.setWidgetCount(filedGet.setColumn(
                            "COL_SETTING_WIDGET_COUNT").getInt(defaultSettingInfo.getWidgetCount()));
                    settingInfo.setLocationServices(filedGet.setColumn(
                            "COL_SETTING_LOCATION_SERVICES").getInt(defaultSettingInfo.getLocationServices()));
                    // This column name has no COL_SETTING_ prefix; getSettingInfoContentValues
                    // writes the same DAEMON_DIVISION_CHECK key, so the two must change together.
                    settingInfo.setDaemonDivisionCheck(filedGet.setColumn(
                            "DAEMON_DIVISION_CHECK").getString(defaultSettingInfo.getDaemonDivisionCheck()));
                    // Edge screen falls back to a literal 0 instead of a value from the defaults
                    // object.
                    settingInfo.setEdgeScreen(filedGet.setColumn("COL_SETTING_EDGE_SCREEN").getInt(0));
                    settingInfo.setLockScreenSViewCover(filedGet.setColumn(
                            "COL_SETTING_LOCKSCREEN_AND_S_VIEW_COVER").getInt(defaultSettingInfo.getLockScreenSViewCover()));
                    settingInfo.setSPlanner(filedGet.setColumn(
                            "COL_SETTING_S_PLANNER").getInt(defaultSettingInfo.getSPlanner()));
                    settingInfo.setWidgetBackground(filedGet.setColumn(
                            "COL_SETTING_WIDGET_BACKGROUND").getInt(defaultSettingInfo.getWidgetBackground()));
                    settingInfo.setLastUpdatedVersion(filedGet.setColumn(
                            "COL_SETTING_LAST_UPDATED_VERSION_OF_NAME_LIST").getInt(defaultSettingInfo.getLastUpdatedVersion()));
                    settingInfo.setLastUpdatedTime(filedGet.setColumn(
                            "COL_SETTING_LAST_UPDATED_TIME_OF_NAME_LIST").getString(defaultSettingInfo.getLastUpdatedTime()));
                    settingInfo.setCurrentLocationError(filedGet.setColumn(
                            "COL_SETTING_CURRENT_LOCATION_ERROR").getInt(defaultSettingInfo.getCurrentLocationError()));
                    settingInfo.setDefaultLocation(filedGet.setColumn(
                            "COL_SETTING_DEFAULT_LOCATION").getString(defaultSettingInfo.getDefaultLocation()));
                    settingInfo.setThemeVersion(filedGet.setColumn("COL_SETTING_THEME_VERSION")
                            .getString(defaultSettingInfo.getThemeVersion()));
                    settingInfo.setInitialCpType(filedGet.setColumn(
                            "COL_SETTING_INITIAL_CP_TYPE").getString(defaultSettingInfo.getInitialCpType()));
                    settingInfo.setPinnedLocation(filedGet.setColumn(
                            "COL_SETTING_PINNED_LOCATION").getInt(defaultSettingInfo.getPinnedLocation()));
                    settingInfo.setShowMobilePopup(filedGet.setColumn(
                            "COL_SETTING_SHOW_MOBILE_POPUP").getInt(defaultSettingInfo.getShowMobilePopup()));
                    settingInfo.setShowWlanPopup(filedGet.setColumn(
                            "COL_SETTING_SHOW_WLAN_POPUP").getInt(defaultSettingInfo.getShowWlanPopup()));
                    settingInfo.setShowChargerPopup(filedGet.setColumn(
                            "COL_SETTING_SHOW_CHARGER_POPUP").getInt(defaultSettingInfo.getShowChargerPopup()));

                    // Only the first row is read; any further rows are ignored.
                    return settingInfo;
                }
            } catch (IllegalStateException e) {
                SLog.e("", "" + e.getLocalizedMessage());
            } catch (Exception e) {
                // Any other exception ends up here too, so every failure path returns the
                // defaults.
                SLog.e("", "" + e.getLocalizedMessage());
            }
        }
        return defaultSettingInfo;
    }

    /**
     * Never returns null: a null or empty cursor gives an empty list. The list is created outside
     * the try, so an exception midway returns the screens parsed up to that row. Visible and fixed
     * state are true only when the stored int is 1.
     */
    public static List<ScreenInfo> parseScreenInfo(Cursor cursor) {
        List<ScreenInfo> screenInfoList = new ArrayList<>();
        if (cursor != null) {
            try {
                // getCount is checked before moveToFirst, and if either fails the list stays
                // empty.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    WeatherContentField filedGet = new WeatherContentField(cursor);

                    while (!cursor.isAfterLast()) {
                        ScreenInfo screenInfo = new ScreenInfo();

                        // The type and title read here are the two values that
                        // getQueryScreenUpdateOrder uses to find a row.
                        screenInfo.setType(filedGet.setColumn("COL_SCREEN_TYPE").getString(""));
                        screenInfo.setIndex(filedGet.setColumn(
                                "COL_SCREEN_INDEX").getInt(0));
                        screenInfo.setTitle(filedGet.setColumn(
                                "COL_SCREEN_TITLE").getString(""));
                        screenInfo.setVisibleState(filedGet.setColumn(
                                "COL_SCREEN_VISIBLE_STATE").getInt(0) == 1);
                        screenInfo.setFixedState(filedGet.setColumn(
                                "COL_SCREEN_FIXED").getInt(0) == 1);

                        screenInfoList.add(screenInfo);
                        // Here moveToNext sits inside the try, so an exception ends the whole loop
                        // instead of skipping one row as the hourly and daily parsers do.
                        cursor.moveToNext();
                    }

                    SLog.d("", "parseScreenInfo] : " + screenInfoList.toString());
                }
            } catch (IllegalStateException e) {
                SLog.e("", "" + e.getLocalizedMessage());
            } catch (Exception e) {
                SLog.e("", "" + e.getLocalizedMessage());
            }
        }
        return screenInfoList;
    }

    /**
     * Builds a one-column update for the last selected location; a null lastLocation is put into
     * the values as null.
     */
    public static ContentValues getLastSelectLocationContentValues(String lastLocation) {
        ContentValues cv = new ContentValues();
        cv.put("COL_SETTING_LAST_SEL_LOCATION", lastLocation);
        return cv;
    }

    /**
     * Writes every base weather column unconditionally, then adds newer ones according to the
     * receiving database version, which is read once per call.
     */
    public static ContentValues getWeatherInfoContentValues(WeatherInfo weatherInfo) {
        ContentValues cv = new ContentValues();
        // The hourly, daily and life-index builders put their key argument into this same
        // COL_WEATHER_KEY column.
        cv.put("COL_WEATHER_KEY", weatherInfo.getKey());
        cv.put("COL_WEATHER_NAME", weatherInfo.getName());
        cv.put("COL_WEATHER_NAME_ENG", weatherInfo.getNameEng());
        cv.put("COL_WEATHER_STATE", weatherInfo.getState());
        cv.put("COL_WEATHER_STATE_ENG", weatherInfo.getStateEng());
        cv.put("COL_WEATHER_COUNTRY", weatherInfo.getCountry());
        cv.put("COL_WEATHER_COUNTRY_ENG", weatherInfo.getCountryEng());
        cv.put("COL_WEATHER_LOCATION", weatherInfo.getLocation());
        cv.put("COL_WEATHER_THEME_CODE", weatherInfo.getThemeCode());
        cv.put("COL_WEATHER_TIME", weatherInfo.getTime());
        cv.put("COL_WEATHER_TIMEZONE", weatherInfo.getTimeZone());
        // Stored as 1 or 0 so that getWeatherTableInfo, which treats only 1 as true, reads the
        // same flag back.
        cv.put("COL_WEATHER_IS_DAYLIGHT_SAVING", weatherInfo.isDaylightSaving() ? 1 : 0);
        cv.put("COL_WEATHER_UPDATE_TIME", weatherInfo.getUpdateTime());

        cv.put("COL_WEATHER_SUNRISE_TIME", weatherInfo.getSunRiseTime());
        cv.put("COL_WEATHER_SUNSET_TIME", weatherInfo.getSunSetTime());
        cv.put("COL_WEATHER_IS_DAY_OR_NIGHT", weatherInfo.getIsDayOrNight());
        cv.put("COL_WEATHER_CURRENT_TEMP", weatherInfo.getCurrentTemp());
        cv.put("COL_WEATHER_HIGH_TEMP", weatherInfo.getHighTemp());
        cv.put("COL_WEATHER_LOW_TEMP", weatherInfo.getLowTemp());
        cv.put("COL_WEATHER_YESTERDAY_HIGH_TEMP", weatherInfo.getYesterdayHighTemp());
        cv.put("COL_WEATHER_YESTERDAY_LOW_TEMP", weatherInfo.getYesterdayLowTemp());
        cv.put("COL_WEATHER_ICON_NUM", weatherInfo.getIconNum());
        cv.put("COL_WEATHER_CONVERTED_ICON_NUM", weatherInfo.getConvertedIconNum());
        cv.put("COL_WEATHER_WEATHER_TEXT", weatherInfo.getWeatherText());
        cv.put("COL_WEATHER_AQI_INDEX", weatherInfo.getAQIIndex());
        cv.put("COL_WEATHER_FORECAST_TEXT", weatherInfo.getForecastText());
        cv.put("COL_WEATHER_DAY_RAIN_PROBABILITY", weatherInfo.getDayRainProbability());
        cv.put("COL_WEATHER_DAY_SNOW_PROBABILITY", weatherInfo.getDaySnowProbability());
        cv.put("COL_WEATHER_DAY_HAIL_PROBABILITY", weatherInfo.getDayHailProbability());
        cv.put("COL_WEATHER_DAY_PRECIPITATION_PROBABILITY", weatherInfo.getDayPrecipitationProbability());
        cv.put("COL_WEATHER_DAY_RAIN_AMOUNT", weatherInfo.getDayRainAmount());
        cv.put("COL_WEATHER_DAY_SNOW_AMOUNT", weatherInfo.getDaySnowAmount());
        cv.put("COL_WEATHER_DAY_HAIL_AMOUNT", weatherInfo.getDayHailAmount());
        cv.put("COL_WEATHER_DAY_PRECIPITATION_AMOUNT", weatherInfo.getDayPrecipitationAmount());
        cv.put("COL_WEATHER_NIGHT_RAIN_PROBABILITY", weatherInfo.getNightRainProbability());
        cv.put("COL_WEATHER_NIGHT_SNOW_PROBABILITY", weatherInfo.getNightSnowProbability());
        cv.put("COL_WEATHER_NIGHT_HAIL_PROBABILITY", weatherInfo.getNightHailProbability());
        cv.put("COL_WEATHER_NIGHT_PRECIPITATION_PROBABILITY", weatherInfo.getNightPrecipitationProbability());
        cv.put("COL_WEATHER_NIGHT_RAIN_AMOUNT", weatherInfo.getNightRainAmount());
        cv.put("COL_WEATHER_NIGHT_SNOW_AMOUNT", weatherInfo.getNightSnowAmount());
        cv.put("COL_WEATHER_NIGHT_HAIL_AMOUNT", weatherInfo.getNightHailAmount());
        cv.put("COL_WEATHER_NIGHT_PRECIPITATION_AMOUNT", weatherInfo.getNightPrecipitationAmount());
        cv.put("COL_WEATHER_URL", weatherInfo.getUrl());
        // Order is written here with the full row, and getUpdateOrderContentValues can also send
        // it on its own.
        cv.put("COL_WEATHER_ORDER", weatherInfo.getOrder());

        // Newer columns are only written when the receiving DB schema has them
        int dbVersion = WeatherSDKCommon.getConfig().getContentResolverReceiverDBVersion();
        // For example, version 40 adds feels-like temperature, the life-index flag and privacy but
        // not the broadcast and 10min URLs; version 42 or higher adds all five.
        if (dbVersion >= 35) {
            cv.put("COL_WEATHER_FEELSLIKE_TEMP", weatherInfo.getFeelsLikeTemp());
            cv.put("COL_WEATHER_HAS_INDEX", weatherInfo.getHasLifeIndex());
            cv.put("COL_WEATHER_PRIVACY", weatherInfo.getPrivacy());
        }
        if (dbVersion >= 42) {
            cv.put("COL_WEATHER_BROADCAST", weatherInfo.getBroadcastUrl());
            cv.put("COL_WEATHER_10MIN", weatherInfo.get10minUrl());
        }
        return cv;
    }

    /**
     * Builds one hourly row, putting the key argument in COL_WEATHER_KEY. Columns are added in
     * steps: version 35 adds PM25F, 36 adds AQI, 40 adds rain precipitation and 43 adds the PM25F
     * level. Version 38 therefore writes PM25F and AQI but neither of the later two.
     */
    public static ContentValues getHoulyInfoContentValues(HourlyInfo info, String key) {
        ContentValues cv = new ContentValues();
        // The key is stored in the same COL_WEATHER_KEY column the weather row uses, and it is
        // also the first column of getQueryInsertHourlyInfo.
        cv.put("COL_WEATHER_KEY", key);
        cv.put("COL_HOURLY_TIME", info.getTime());
        cv.put("COL_HOURLY_IS_DAY_OR_NIGHT", info.getIsDayOrNight());
        cv.put("COL_HOURLY_CURRENT_TEMP", info.getCurrentTemp());
        cv.put("COL_HOURLY_HIGH_TEMP", info.getHighTemp());
        cv.put("COL_HOURLY_LOW_TEMP", info.getLowTemp());
        cv.put("COL_HOURLY_ICON_NUM", info.getIconNum());
        cv.put("COL_HOURLY_CONVERTED_ICON_NUM", info.getConvertedIconNum());
        cv.put("COL_HOURLY_RAIN_PROBABILITY", info.getRainProbability());
        cv.put("COL_HOURLY_WIND_DIRECTION", info.getWindDirection());
        cv.put("COL_HOURLY_WIND_SPEED", info.getWindSpeed());
        cv.put("COL_HOURLY_HUMIDITY", info.getHumidity());
        cv.put("COL_HOURLY_WEATHER_TEXT", info.getWeatherText());
        cv.put("COL_HOURLY_URL", info.getUrl());

        // The version is read once and reused for each gate below.
        int dbVersion = WeatherSDKCommon.getConfig().getContentResolverReceiverDBVersion();
        if (dbVersion >= 35) {
            cv.put("COL_HOURLY_PM25F", info.getPm25f());
        }

        if (dbVersion >= 36) {
            cv.put("COL_HOURLY_AQI", info.getAQI());
        }

        if (dbVersion >= 40) {
            cv.put("COL_HOURLY_RAIN_PRECIPITATION", info.getRainPrecipitation());
        }

        if (dbVersion >= 43) {
            cv.put("COL_HOURLY_PM25FLEVEL", info.getPm25fLevel());
        }
        return cv;
    }

    /**
     * Daily counterpart of getHoulyInfoContentValues. Version 35 adds probability, 40 adds the
     * four day and night icon columns, 41 adds PM10 and PM25, and 43 adds their two level columns.
     * Version 41 therefore writes everything except the two level columns.
     */
    public static ContentValues getDailyInfoContentValues(DailyInfo info, String key) {
        ContentValues cv = new ContentValues();
        cv.put("COL_WEATHER_KEY", key);
        cv.put("COL_DAILY_TIME", info.getTime());
        cv.put("COL_DAILY_CURRENT_TEMP", info.getCurrentTemp());
        cv.put("COL_DAILY_HIGH_TEMP", info.getHighTemp());
        cv.put("COL_DAILY_LOW_TEMP", info.getLowTemp());
        cv.put("COL_DAILY_ICON_NUM", info.getIconNum());
        cv.put("COL_DAILY_CONVERTED_ICON_NUM", info.getConvertedIconNum());
        cv.put("COL_DAILY_WEATHER_TEXT", info.getWeatherText());
        cv.put("COL_DAILY_URL", info.getUrl());

        int dbVersion = WeatherSDKCommon.getConfig().getContentResolverReceiverDBVersion();
        if (dbVersion >= 35) {
            cv.put("COL_DAILY_PROBABILITY", info.getProbability());
        }

        if (dbVersion >= 40) {
            cv.put("COL_DAILY_ICON_DAY_NUM", info.getIconDayNum());
            cv.put("COL_DAILY_CONVERTED_ICON_DAY_NUM", info.getConvertedIconDayNum());
            cv.put("COL_DAILY_ICON_NIGHT_NUM", info.getIconNightNum());
            cv.put("COL_DAILY_CONVERTED_ICON_NIGHT_NUM", info.getConvertedIconNightNum());
        }

        if (dbVersion >= 41) {
            cv.put("COL_DAILY_PM10", info.getPM10());
            cv.put("COL_DAILY_PM25", info.getPM25());
        }

        if (dbVersion >= 43) {
            cv.put("COL_DAILY_PM10LEVEL", info.getPM10Level());
            cv.put("COL_DAILY_PM25LEVEL", info.getPM25Level());
        }
        return cv;
    }

    /**
     * Version 35 adds the URL and 39 adds the category, so version 36 writes the key, the five
     * base fields and the URL, but no category.
     */
    public static ContentValues getLifeIndexInfoContentValues(LifeIndexInfo info, String key) {
        ContentValues cv = new ContentValues();
        cv.put("COL_WEATHER_KEY", key);
        cv.put("COL_LIFE_INDEX_TYPE", info.getType());
        cv.put("COL_LIFE_INDEX_TEXT", info.getText());
        cv.put("COL_LIFE_INDEX_VALUE", info.getValue());
        cv.put("COL_LIFE_INDEX_PRIORITY", info.getPriority());
        cv.put("COL_LIFE_INDEX_LEVEL", info.getLevel());

        int dbVersion = WeatherSDKCommon.getConfig().getContentResolverReceiverDBVersion();
        if (dbVersion >= 35) {
            cv.put("COL_LIFE_INDEX_URL", info.getUrl());
        }

        if (dbVersion >= 39) {
            cv.put("COL_LIFE_INDEX_CATEGORY", info.getCategory());
        }
        return cv;
    }

    /**
     * Writes only the order column, so an update with these values leaves the entry's other
     * columns unchanged.
     */
    public static ContentValues getUpdateOrderContentValues(WeatherInfo weatherInfo) {
        ContentValues cv = new ContentValues();
        cv.put("COL_WEATHER_ORDER", weatherInfo.getOrder());
        return cv;
    }

    /**
     * Starts from the values SettingInfo.getContentValues produces and removes the columns the
     * receiving version lacks, using the same thresholds at which getSettingInfoContentValues adds
     * them. For version 37, COL_SETTING_INITIAL_CP_TYPE and COL_SETTING_PINNED_LOCATION stay,
     * while the mobile, WLAN and charger popups and the widget background are removed.
     */
    public static ContentValues getSettingInfoChangeContentValues(SettingInfo tempInfo){
        ContentValues cv = tempInfo.getContentValues();

        // Removing a key that is not present leaves the values unchanged, so each check is
        // harmless when that column was never included.
        int version = WeatherSDKCommon.getConfig().getContentResolverReceiverDBVersion();
        if(version < 35) {
            cv.remove("COL_SETTING_INITIAL_CP_TYPE");
            cv.remove("COL_SETTING_PINNED_LOCATION");
        }

        if(version < 38) {
            cv.remove("COL_SETTING_SHOW_MOBILE_POPUP");
            cv.remove("COL_SETTING_SHOW_WLAN_POPUP");
        }

        if(version < 38) {
            cv.remove("COL_SETTING_WIDGET_BACKGROUND");
        }

        if(version < 45) {
            cv.remove("COL_SETTING_SHOW_CHARGER_POPUP");
        }

        return cv;
    }

    /**
     * Builds the full settings row. The version gates here must stay in step with the removals in
     * getSettingInfoChangeContentValues, or the two paths would send different sets of the
     * version-gated columns to the same receiver.
     */
    public static ContentValues getSettingInfoContentValues(SettingInfo settingInfo) {
        ContentValues cv = new ContentValues();
        cv.put("COL_SETTING_TEMP_SCALE", settingInfo.getTempScale());
        cv.put("COL_SETTING_AUTO_REFRESH_TIME", settingInfo.getAutoRefreshTime());
        cv.put("COL_SETTING_AUTO_REF_NEXT_TIME", settingInfo.getAutoRefNextTime());
        cv.put("COL_SETTING_AUTO_SCROLL", settingInfo.getAutoScroll());
        cv.put("COL_SETTING_REFRESH_ENTERING", settingInfo.getRefreshEntering());
        cv.put("COL_SETTING_CHECK_CURRENT_CITY_LOCATION", settingInfo.getCheckCurrentCityLocation());
        cv.put("COL_SETTING_NOTIFICATION", settingInfo.getNotification());
        cv.put("COL_SETTING_NOTIFICATION_SET_TIME", settingInfo.getNotificationSetTime());
        cv.put("COL_SETTING_LAST_SEL_LOCATION", settingInfo.getLastSelLocation());
        cv.put("COL_SETTING_REFRESH_ROAMING", settingInfo.getRefreshRoaming());
        cv.put("COL_SETTING_SHOW_USE_LOCATION_POPUP", settingInfo.getShowUseLocationPopup());
        cv.put("COL_SETTING_WIDGET_COUNT", settingInfo.getWidgetCount());
        cv.put("COL_SETTING_LOCATION_SERVICES", settingInfo.getLocationServices());
        cv.put("DAEMON_DIVISION_CHECK", settingInfo.getDaemonDivisionCheck());
        cv.put("COL_SETTING_EDGE_SCREEN", settingInfo.getEdgeScreen());
        cv.put("COL_SETTING_LOCKSCREEN_AND_S_VIEW_COVER", settingInfo.getLockScreenSViewCover());
        cv.put("COL_SETTING_S_PLANNER", settingInfo.getSPlanner());
        cv.put("COL_SETTING_LAST_UPDATED_VERSION_OF_NAME_LIST", settingInfo.getLastUpdatedVersion());
        cv.put("COL_SETTING_LAST_UPDATED_TIME_OF_NAME_LIST", settingInfo.getLastUpdatedTime());
        cv.put("COL_SETTING_CURRENT_LOCATION_ERROR", settingInfo.getCurrentLocationError());
        cv.put("COL_SETTING_DEFAULT_LOCATION", settingInfo.getDefaultLocation());
        cv.put("COL_SETTING_THEME_VERSION", settingInfo.getThemeVersion());

        // Version 38 adds COL_SETTING_SHOW_MOBILE_POPUP, COL_SETTING_SHOW_WLAN_POPUP and
        // COL_SETTING_WIDGET_BACKGROUND together, because both checks below use that same
        // threshold.
        int version = WeatherSDKCommon.getConfig().getContentResolverReceiverDBVersion();
        if(version >= 35) {
            cv.put("COL_SETTING_INITIAL_CP_TYPE", settingInfo.getInitialCpType());
            cv.put("COL_SETTING_PINNED_LOCATION", settingInfo.getPinnedLocation());
        }

        if(version >= 38) {
            cv.put("COL_SETTING_SHOW_MOBILE_POPUP", settingInfo.getShowMobilePopup());
            cv.put("COL_SETTING_SHOW_WLAN_POPUP", settingInfo.getShowWlanPopup());
        }

        if(version >= 38) {
            cv.put("COL_SETTING_WIDGET_BACKGROUND", settingInfo.getWidgetBackground());
        }

        if(version >= 45) {
            cv.put("COL_SETTING_SHOW_CHARGER_POPUP", settingInfo.getShowChargerPopup());
        }

        return cv;
    }

    /**
     * Visible and fixed state go in as Boolean values, while parseScreenInfo reads those columns
     * back as ints and accepts only 1 as true.
     */
    public static ContentValues getScreenInfoContentValues(ScreenInfo screenInfo) {
        ContentValues cv = new ContentValues();

        cv.put("COL_SCREEN_TYPE", screenInfo.getType());
        cv.put("COL_SCREEN_INDEX", screenInfo.getIndex());
        cv.put("COL_SCREEN_TITLE", screenInfo.getTitle());
        cv.put("COL_SCREEN_VISIBLE_STATE", screenInfo.isVisibleState());
        cv.put("COL_SCREEN_FIXED", screenInfo.isFixed());

        return cv;
    }

    /**
     * Builds a WHERE clause that matches one weather key. For the key ab"c it gives
     * COL_WEATHER_KEY="ab""c". A null condition is formatted as the text null, which gives
     * COL_WEATHER_KEY="null".
     */
    public static String getDefaultWhereClause(String condition){
        // Double quotes inside the value are doubled so it stays one SQLite string literal
        String escaped = condition == null ? null : condition.replace("\"", "\"\"");
        return String.format("COL_WEATHER_KEY=\"%s\"", escaped);
    }

    public static String[] getQueryInsertHourlyInfo(){
        StringBuffer buffer = new StringBuffer();

        // Uses INSERT OR REPLACE, so a new hourly row that breaks a uniqueness constraint of the
        // table replaces the existing row. All 18 columns are always listed, whatever the
        // receiving version, unlike in getHoulyInfoContentValues.
        buffer.append("INSERT OR REPLACE INTO ").append("TABLE_HOURLY_INFO");
        buffer.append(" (")
                .append("COL_WEATHER_KEY").append(",")
                .append("COL_HOURLY_TIME").append(",")
                .append("COL_HOURLY_IS_DAY_OR_NIGHT").append(",")
                .append("COL_HOURLY_CURRENT_TEMP").append(",")
                .append("COL_HOURLY_HIGH_TEMP").append(",")
                .append("COL_HOURLY_LOW_TEMP").append(",")
                .append("COL_HOURLY_ICON_NUM").append(",")
                .append("COL_HOURLY_CONVERTED_ICON_NUM").append(",")
                .append("COL_HOURLY_RAIN_PROBABILITY").append(",")
                .append("COL_HOURLY_WIND_DIRECTION").append(",")
                .append("COL_HOURLY_WIND_SPEED").append(",")
                .append("COL_HOURLY_HUMIDITY").append(",")
                .append("COL_HOURLY_WEATHER_TEXT").append(",")
                .append("COL_HOURLY_URL").append(",")
                .append("COL_HOURLY_PM25F").append(",")
                .append("COL_HOURLY_AQI").append(",")
                .append("COL_HOURLY_RAIN_PRECIPITATION").append(",")
                .append("COL_HOURLY_PM25FLEVEL").append(" )");
        // There are eighteen placeholders, one per listed column, and values must be bound in the
        // column order above, starting with the weather key.
        buffer.append(" VALUES ").append("(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        // Index 0 holds the table name and index 1 the statement; the other query builders below
        // return the same pair.
        return new String[] {"TABLE_HOURLY_INFO", buffer.toString()};
    }

    /**
     * Daily insert with 18 columns and 18 placeholders. Here COL_DAILY_PROBABILITY comes before
     * COL_DAILY_URL, the reverse of the order in getDailyInfoContentValues, so binders must follow
     * this SQL order.
     */
    public static String[] getQueryInsertDailyInfo(){
        StringBuffer buffer = new StringBuffer();

        buffer.append("INSERT OR REPLACE INTO ").append("TABLE_DAILY_INFO");
        buffer.append(" (")
                .append("COL_WEATHER_KEY").append(",")
                .append("COL_DAILY_TIME").append(",")
                .append("COL_DAILY_CURRENT_TEMP").append(",")
                .append("COL_DAILY_HIGH_TEMP").append(",")
                .append("COL_DAILY_LOW_TEMP").append(",")
                .append("COL_DAILY_ICON_NUM").append(",")
                .append("COL_DAILY_CONVERTED_ICON_NUM").append(",")
                .append("COL_DAILY_WEATHER_TEXT").append(",")
                .append("COL_DAILY_PROBABILITY").append(",")
                .append("COL_DAILY_URL").append(",")
                .append("COL_DAILY_ICON_DAY_NUM").append(",")
                .append("COL_DAILY_CONVERTED_ICON_DAY_NUM").append(",")
                .append("COL_DAILY_ICON_NIGHT_NUM").append(",")
                .append("COL_DAILY_CONVERTED_ICON_NIGHT_NUM").append(",")
                .append("COL_DAILY_PM10").append(",")
                .append("COL_DAILY_PM25").append(",")
                .append("COL_DAILY_PM10LEVEL").append(",")
                .append("COL_DAILY_PM25LEVEL").append(" )");
        buffer.append(" VALUES ").append("(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        return new String[] {"TABLE_DAILY_INFO", buffer.toString()};
    }

    /**
     * Life-index insert that lists eight columns against eight placeholders: key first, then type,
     * text, value, priority, level, URL and category.
     */
    public static String[] getQueryInsertLifeIndexInfo(){
        StringBuffer buffer = new StringBuffer();

        buffer.append("INSERT OR REPLACE INTO ").append("TABLE_LIFE_INDEX_INFO");
        buffer.append(" (")
                .append("COL_WEATHER_KEY").append(",")
                .append("COL_LIFE_INDEX_TYPE").append(",")
                .append("COL_LIFE_INDEX_TEXT").append(",")
                .append("COL_LIFE_INDEX_VALUE").append(",")
                .append("COL_LIFE_INDEX_PRIORITY").append(",")
                .append("COL_LIFE_INDEX_LEVEL").append(",")
                .append("COL_LIFE_INDEX_URL").append(",")
                .append("COL_LIFE_INDEX_CATEGORY").append(")");
        buffer.append(" VALUES ").append("(?, ?, ?, ?, ?, ?, ?, ?)");

        return new String[] {"TABLE_LIFE_INDEX_INFO", buffer.toString()};
    }

    /**
     * Bind the new order value first, then the weather key for the WHERE clause.
     */
    public static String[] getQueryUpdateOrder(){
        StringBuffer buffer = new StringBuffer();
        // Every row whose key matches is updated, and only its order column changes.
        buffer.append("UPDATE ").append("TABLE_WEATHER_INFO").append(" SET ")
                .append("COL_WEATHER_ORDER").append("=").append("?")
                .append(" WHERE ").append("COL_WEATHER_KEY").append("=")
                .append("?") ;

        return new String[] {"TABLE_WEATHER_INFO", buffer.toString()};
    }

    /**
     * Bind four values in this order: screen index, visible state, then type and title, which
     * together select the rows to update.
     */
    public static String[] getQueryScreenUpdateOrder(){
        StringBuffer buffer = new StringBuffer();
        // The text "? ," produces COL_SCREEN_INDEX=? ,COL_SCREEN_VISIBLE_STATE=?, which SQLite
        // reads as two assignments.
        buffer.append("UPDATE ").append("TABLE_SCREEN_INFO").append(" SET ")
                .append("COL_SCREEN_INDEX").append("=").append("? ,")
                .append("COL_SCREEN_VISIBLE_STATE").append("=").append("?")
                .append(" WHERE ").append("COL_SCREEN_TYPE").append("=")
                .append("?").append(" AND ").append("COL_SCREEN_TITLE").append("=").append("?");

        return new String[] {"TABLE_SCREEN_INFO", buffer.toString()};
    }

    /**
     * Turns null or an empty string into an empty string and passes other strings through, so the
     * result is never null.
     */
    public static String bindString (String st) {
        return (TextUtils.isEmpty(st))? "" : st;
    }

    // Only the first setting key found in the new values is compared against the old settings
    public static Uri getSettingChangeNotifyUri(SettingInfo oldSettingInfo, ContentValues newSettingInfo) {
        // Tests the new values for one setting key at a time along this fixed chain, compares that
        // key with oldSettingInfo, and returns the matching URI on a change or null otherwise. For
        // example, an old temperature scale of 0 and a new one of 1 return
        // WEATHER_TEMP_SCALE_SETTING_URI, while equal values return null.
        Uri notifyUri = null;
        String keyName = null;
        // -1 means no value was found. If none of the listed keys is present, both numbers stay -1
        // and the final comparison returns null.
        int iOldValue = -1, iNewValue = -1;

        // With no new values both numbers are still -1, so this branch logs and then always
        // returns null.
        if (newSettingInfo == null) {
            SLog.d("", "key=" + keyName + ", old=" + iOldValue + ", new=" + iNewValue);
            if (iOldValue != iNewValue) {
                return notifyUri;
            }
            return null;
        }
        // Lock screen cover comes first in the chain, so values that carry it unchanged return
        // null even if a later key such as temperature scale has also changed. From here on
        // oldSettingInfo is read and must not be null.
        if (newSettingInfo.containsKey("COL_SETTING_LOCKSCREEN_AND_S_VIEW_COVER")) {
            Integer newVal = newSettingInfo.getAsInteger("COL_SETTING_LOCKSCREEN_AND_S_VIEW_COVER");
            keyName = "COL_SETTING_LOCKSCREEN_AND_S_VIEW_COVER";
            // A null from getAsInteger, meaning a missing or unconvertible value, becomes -1,
            // which counts as a change against any stored setting other than -1.
            iNewValue = (newVal != null) ? newVal : -1;
            iOldValue = oldSettingInfo.getLockScreenSViewCover();
            notifyUri = WeatherDBUriInfo.WEATHER_LOCKSCREEN_SETTING_URI;
        } else if (newSettingInfo.containsKey("COL_SETTING_S_PLANNER")) {
            Integer newVal = newSettingInfo.getAsInteger("COL_SETTING_S_PLANNER");
            keyName = "COL_SETTING_S_PLANNER";
            iNewValue = (newVal != null) ? newVal : -1;
            iOldValue = oldSettingInfo.getSPlanner();
            notifyUri = WeatherDBUriInfo.WEATHER_S_PLANNER_SETTING_URI;
        } else if (newSettingInfo.containsKey("COL_SETTING_WIDGET_BACKGROUND")) {
            Integer newVal = newSettingInfo.getAsInteger("COL_SETTING_WIDGET_BACKGROUND");
            keyName = "COL_SETTING_WIDGET_BACKGROUND";
            iNewValue = (newVal != null) ? newVal : -1;
            iOldValue = oldSettingInfo.getWidgetBackground();
            notifyUri = WeatherDBUriInfo.WEATHER_WIDGET_BACKGROUND_SETTING_URI;
        } else if (newSettingInfo.containsKey("COL_SETTING_PINNED_LOCATION")) {
            Integer newVal = newSettingInfo.getAsInteger("COL_SETTING_PINNED_LOCATION");
            keyName = "COL_SETTING_PINNED_LOCATION";
            iNewValue = (newVal != null) ? newVal : -1;
            iOldValue = oldSettingInfo.getPinnedLocation();
            notifyUri = WeatherDBUriInfo.WEATHER_PINNED_LOCATION_SETTING_URI;
        } else if (newSettingInfo.containsKey("COL_SETTING_TEMP_SCALE")) {
            Integer newVal = newSettingInfo.getAsInteger("COL_SETTING_TEMP_SCALE");
            keyName = "COL_SETTING_TEMP_SCALE";
            iNewValue = (newVal != null) ? newVal : -1;
            iOldValue = oldSettingInfo.getTempScale();
            notifyUri = WeatherDBUriInfo.WEATHER_TEMP_SCALE_SETTING_URI;
        } else if (newSettingInfo.containsKey("COL_SETTING_AUTO_REFRESH_TIME")) {
            Integer newVal = newSettingInfo.getAsInteger("COL_SETTING_AUTO_REFRESH_TIME");
            keyName = "COL_SETTING_AUTO_REFRESH_TIME";
            iNewValue = (newVal != null) ? newVal : -1;
            iOldValue = oldSettingInfo.getAutoRefreshTime();
            notifyUri = WeatherDBUriInfo.WEATHER_AUTO_REFRESH_SETTING_URI;
        } else if (newSettingInfo.containsKey("COL_SETTING_CHECK_CURRENT_CITY_LOCATION")) {
            Integer newVal = newSettingInfo.getAsInteger("COL_SETTING_CHECK_CURRENT_CITY_LOCATION");
            keyName = "COL_SETTING_CHECK_CURRENT_CITY_LOCATION";
            iNewValue = (newVal != null) ? newVal : -1;
            iOldValue = oldSettingInfo.getCheckCurrentCityLocation();
            notifyUri = WeatherDBUriInfo.WEATHER_CHECK_CURRENT_LOCATION_SETTING_URI;
        } else if (newSettingInfo.containsKey("COL_SETTING_SHOW_USE_LOCATION_POPUP")) {
            Integer newVal = newSettingInfo.getAsInteger("COL_SETTING_SHOW_USE_LOCATION_POPUP");
            keyName = "COL_SETTING_SHOW_USE_LOCATION_POPUP";
            iNewValue = (newVal != null) ? newVal : -1;
            iOldValue = oldSettingInfo.getShowUseLocationPopup();
            notifyUri = WeatherDBUriInfo.WEATHER_SHOW_USE_LOCATION_POPUP_URI;
        } else if (newSettingInfo.containsKey("COL_SETTING_WIDGET_COUNT")) {
            Integer newVal = newSettingInfo.getAsInteger("COL_SETTING_WIDGET_COUNT");
            keyName = "COL_SETTING_WIDGET_COUNT";
            iNewValue = (newVal != null) ? newVal : -1;
            iOldValue = oldSettingInfo.getWidgetCount();
            notifyUri = WeatherDBUriInfo.WEATHER_WIDGET_COUNT;
        } else if (newSettingInfo.containsKey("COL_SETTING_NOTIFICATION")) {
            Integer newVal = newSettingInfo.getAsInteger("COL_SETTING_NOTIFICATION");

            keyName = "COL_SETTING_NOTIFICATION";
            iNewValue = (newVal != null) ? newVal : -1;
            iOldValue = oldSettingInfo.getNotification();
            notifyUri = WeatherDBUriInfo.WEATHER_NOTIFICATION_URI;
        } else if (newSettingInfo.containsKey("COL_SETTING_LAST_SEL_LOCATION")) {
            // The last selected location is compared as text. Both null gives null; if exactly one
            // is null, or the texts differ, the URI is returned at once.
            String newVal = newSettingInfo.getAsString("COL_SETTING_LAST_SEL_LOCATION");
            String oldVal = oldSettingInfo.getLastSelLocation();
            keyName = "COL_SETTING_LAST_SEL_LOCATION";
            notifyUri = WeatherDBUriInfo.WEATHER_LAST_SEL_LOCATION_SETTING_URI;
            if (newVal == null && oldVal == null) {
                return null;
            }
            // Equal strings fall through with both numbers still -1, so the final check returns
            // null.
            if (newVal == null || oldVal == null || newVal.compareTo(oldVal) != 0) {
                SLog.d("", "key=" + keyName + ",old=" + oldVal + ", new=" + newVal);
                return notifyUri;
            }
        }
        SLog.d("", "key=" + keyName + ", old=" + iOldValue + ", new=" + iNewValue);
        if (iOldValue != iNewValue) {
            return notifyUri;
        }
        return null;
    }

    /**
     * Broadcasts the weather info URI, with updateType in the extra named type. A null context
     * makes this a no-op.
     */
    static void notifyWeatherInfoChanged(Context context, int updateType) {
        if (context == null)
            return;
        SLog.d("", "notifyWeatherInfoChanged : " + WeatherDBUriInfo.WEATHER_INFO_URI.toString());
        // The action string is the URI text itself, so receivers must filter on that exact string.
        Intent intent = new Intent(WeatherDBUriInfo.WEATHER_INFO_URI.toString());
        intent.putExtra("type", updateType);
        // setPackage limits delivery to receivers in the service package named by the config.
        intent.setPackage(WeatherSDKCommon.getConfig().getServicePackage());
        context.sendBroadcast(intent);
    }

    /**
     * Broadcasts the setting URI string as the intent action to the configured service package,
     * with no extras. A null URI, which getSettingChangeNotifyUri returns when nothing changed,
     * skips the broadcast, so its result can be passed straight in.
     */
    static void notifySettingInfoChanged(Context context, Uri notifyUri) {
        if (context == null || notifyUri == null)
            return;
        SLog.d("", "notifySettingInfoChanged : " + notifyUri.toString());
        Intent intent = new Intent(notifyUri.toString());
        intent.setPackage(WeatherSDKCommon.getConfig().getServicePackage());
        context.sendBroadcast(intent);
    }
}
