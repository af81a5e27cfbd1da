/*
 * Moves data once from the old SAWeatherProvider.db into the store behind DBRetriever. This runs
 * only when the old file exists, the "WeatherClock" database does not, and the configured access
 * type is local. It reads the city rows, attaches each city's hourly rows, adds the cities, and
 * then copies the settings and the last selected location. For the JPN CP type, city keys and
 * English names are first rebuilt from the city list database. The old file is deleted only at the
 * end, and its result is what upgradeDB returns.
 */
package com.samsung.accessory.saweather.convertdb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.weatherdb.WeatherCityOpenHelper;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;

import java.io.File;
import java.util.List;

public class ConvertUpgradeDBHelper {

    private static final String DB_NAME = "SAWeatherProvider.db";

    public static boolean upgradeDB(Context context) {

        File oldFile = context.getDatabasePath(DB_NAME);
        File newFile = context.getDatabasePath("WeatherClock");

        WeatherSDKCommon.Config config = WeatherSDKCommon.getConfig();

        // access type 0: local database
        if (oldFile.exists() && !newFile.exists() && config.getDBAccessType() == 0) {

            SLog.d("", "upgradeDB] Change DB");

            // The ver argument is ignored. The helper only opens the existing file, and its
            // callbacks create nothing.
            SAWeatherOpenDBHelper dbHelper = new SAWeatherOpenDBHelper(context, 1);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            Cursor dataCursor = db.query("MY_WEATHER_INFO", null, null, null, null, null, null);

            List<WeatherInfo> infos = ConvertInfoHelper.convertToWeatherInfoList(dataCursor);

            DBRetriever retriever = DBRetriever.getInstance(context);

            // Returning here leaves the old database in place, so a later call can retry.
            if (retriever == null) {
                return false;
            }

            String type = DeviceUtil.getCPType();

            if (infos != null) {

                // Must run before the hourly lookups because it rewrites the keys. After that, JPN
                // cities other than the current location are matched to hourly rows by location
                // rather than by key.
                if ("JPN".equals(type)) {
                    getCityAndUpdateInfoWJP(context, infos);
                }

                for (WeatherInfo info : infos) {
                    String location = info.getKey();
                    if ("JPN".equals(type)) {
                        if (!"cityId:current".equals(info.getKey())) {
                            location = info.getLocation();
                        }
                    }

                    Cursor hourDataCursor = db.query("MY_WEATHER_INFO_HOUR", null,
                            "LOCATION=?", new String[]{location},
                            null, null, null);

                    ConvertInfoHelper.convertToHourlyInfo(info, hourDataCursor);
                }

                // Cities are added only after every one has its hourly data attached.
                for (WeatherInfo info : infos) {
                    if (retriever != null) {
                        retriever.addCity(info);
                    }
                }
            }

            Cursor settingCursor = db.query("MY_WEATHER_SETTING_INFO", null, null, null, null, null, null);

            // Runs even when no cities were read, so settings still move over. The last selected
            // location has its own setter: DBRetriever refuses it within the settings.
            SettingInfo settingInfo = ConvertInfoHelper.convertToSettingInfo(settingCursor);
            String lastSelected = settingInfo.getLastSelLocation();
            settingInfo.setLastSelLocation(null);
            retriever.setSettingInfo(settingInfo);
            retriever.setLastSelectedLocation(lastSelected);

            if (settingCursor != null) {
                settingCursor.close();
            }

            // True only when the old file is removed, which marks the migration as done.
            return context.deleteDatabase(DB_NAME);
        }

        return false;
    }

    /**
     * For each city except the current location, a name containing Japanese script is swapped for
     * the result looked up in WJP_CITY_LIST by location code and Japanese name. Other names are
     * kept. The key becomes location + ":" + name, so location "L1" with name "Tokyo" gives
     * "L1:Tokyo".
     */
    private static void getCityAndUpdateInfoWJP(Context context, List<WeatherInfo> infos) {

        SQLiteOpenHelper cityDBHelper = WeatherCityOpenHelper.getInstance(context);

        SQLiteDatabase cdb = cityDBHelper.getReadableDatabase();

        SQLiteQueryBuilder wjpQueryBuilder = new SQLiteQueryBuilder();
        wjpQueryBuilder.setTables("WJP_CITY_LIST");

        for (WeatherInfo i : infos) {

            if ("cityId:current".equals(i.getKey())) {
                continue;
            }

            String name = i.getName();
            String location = i.getLocation();

            if (isJapanese(name)) {
                Cursor cs = wjpQueryBuilder.query(cdb, new String[]{"LOCCODE", "CITYNAME"},
                        "LOCCODE=? AND CITYNAME_JA=?",
                        new String[]{location, name}, null, null, null);

                name = ConvertInfoHelper.convertNameEngForWJP(cs);
            }

            String key = location + ":" + name;
            i.setKey(key);
            i.setNameEng(name);
        }

        cityDBHelper.close();
        cdb.close();
    }

    /**
     * True as soon as one character falls in the CJK Unified Ideographs, Hiragana or Katakana
     * block, so kanji-only or Chinese text also counts. Half-width katakana sits in another block
     * and does not count. Null or empty input gives false.
     */
    public static boolean isJapanese(String s) {
        boolean result = false;

        if (s != null && s.length() > 0) {
            for (int i = 0; i < s.length(); i++) {
                Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(s.charAt(i));
                if (unicodeBlock.equals(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
                        || unicodeBlock.equals(Character.UnicodeBlock.HIRAGANA)
                        || unicodeBlock.equals(Character.UnicodeBlock.KATAKANA)) {
                    result = true;
                    break;
                }
            }
        } else {
            SLog.d("", "isJapanese(): s is empty");
        }

        SLog.d("", "isJapanese():" + result);

        return result;
    }

    /**
     * Opens the old file at a fixed version 1, and its empty callbacks leave the schema as it is.
     */
    private static class SAWeatherOpenDBHelper extends SQLiteOpenHelper {

        SAWeatherOpenDBHelper(Context context, int ver) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        }
    }

}
