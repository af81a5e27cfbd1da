/*
 * Maps rows of a weather database, read through Android Cursors, into WeatherInfo, HourlyInfo and
 * SettingInfo objects, and builds ContentValues keyed by the same column names. A row is read in
 * three steps: convertToWeatherInfoData fills the current-day fields, convertToDailyInfo adds six
 * following days, and convertToLifeIndexInfo adds index entries picked by DeviceUtil.getCPType().
 * Hourly data comes from a separate cursor through convertToHourlyInfo, which needs a WeatherInfo
 * whose time zone is already set. The public readers close the cursor only when it has a first
 * row. Temperatures are read with the row's TEMP_SCALE and passed through
 * ConvertInfoUtil.convertTempToCentigrade; the ContentValues builders copy model values back into
 * the column names the readers use.
 */
package com.samsung.accessory.saweather.convertdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.samsung.android.weather.common.base.info.DailyInfo;
import com.samsung.android.weather.common.base.info.HourlyInfo;
import com.samsung.android.weather.common.base.info.LifeIndexInfo;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.IconNumConverter;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.network.v1.response.CMAParser;
import com.samsung.android.weather.network.v2.response.ParserUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Holds only static helpers, and the private constructor keeps it from being instantiated.
 */
class ConvertInfoHelper {
    /**
     * Pattern for the sunrise and sunset columns, which hold hour and minute text. It is turned
     * into epoch time using the row's own time zone.
     */
    private static final String FORMAT_BEFORE_SUN_TIME = "HH:mm";

    private ConvertInfoHelper() {
    }


    /**
     * Returns null rather than an empty list when the cursor is null or has no rows, and in that
     * case the cursor is left open. Otherwise it builds one WeatherInfo per row, in cursor order,
     * and closes the cursor.
     */
    public static List<WeatherInfo> convertToWeatherInfoList(Cursor cursor) {
        List<WeatherInfo> output = null;
        if (cursor == null || !cursor.moveToFirst()) {
            return output;
        }

        output = new ArrayList<WeatherInfo>();
        // Checks isAfterLast before each read so the last row is still converted, and moveToNext
        // moves past it to end the loop.
        while (!cursor.isAfterLast()) {
            output.add(convertToWeatherInfoData(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return output;
    }

    /**
     * Converts only the first row and ignores any others. The cursor is closed only when that
     * first row exists.
     */
    static WeatherInfo convertToWeatherInfo(Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            return null;
        }

        WeatherInfo output = convertToWeatherInfoData(cursor);
        cursor.close();
        return output;
    }

    /**
     * Reads whichever row the cursor is on and neither moves nor closes it, so the caller handles
     * positioning and closing. The daily and life index lists are filled from the same row at the
     * end.
     */
    private static WeatherInfo convertToWeatherInfoData(Cursor cursor) {
        WeatherInfo output = new WeatherInfo();
        String cpType = DeviceUtil.getCPType();

        String key = cursor.getString(cursor.getColumnIndex("LOCATION"));
        String realLocation = cursor.getString(cursor.getColumnIndex("REAL_LOCATION"));
        // An empty REAL_LOCATION falls back to LOCATION, so key and location then hold the same
        // text.
        if (TextUtils.isEmpty(realLocation)) {
            realLocation = key;
        }

        // For JPN, every entry except "cityId:current" swaps the two columns. For example,
        // LOCATION "a" and REAL_LOCATION "b" give key "b" and location "a". When REAL_LOCATION was
        // empty, both already equal LOCATION and the swap changes nothing.
        if ("JPN".equals(cpType) && !"cityId:current".equals(key)) {
            String tmp = key;
            key = realLocation;
            realLocation = tmp;
        }
        output.setKey(key);
        output.setName(cursor.getString(cursor.getColumnIndex("NAME")));
        output.setNameEng(cursor.getString(cursor.getColumnIndex("NAME_ENG")));
        output.setState(cursor.getString(cursor.getColumnIndex("STATE")));
        output.setStateEng(cursor.getString(cursor.getColumnIndex("STATE_ENG")));
        output.setTimeZone(cursor.getString(cursor.getColumnIndex("TIMEZONE")));
        String isDaylight = cursor.getString(cursor.getColumnIndex("SUMMER_TIME"));
        boolean isDaylightBool = false;
        // SUMMER_TIME is stored as text, and Integer.parseInt throws NumberFormatException on null
        // or non-numeric values. Any positive number means daylight saving, while "0" or a
        // negative value means none.
        if (Integer.parseInt(isDaylight) > 0) {
            isDaylightBool = true;
        }
        output.setIsDaylightSaving(isDaylightBool);
        output.setLatitude(cursor.getString(cursor.getColumnIndex("LATITUDE")));
        output.setLongitude(cursor.getString(cursor.getColumnIndex("LONGITUDE")));
        output.setLocation(realLocation);
        // TODAY_DATE holds epoch milliseconds as text. This time is the anchor from which
        // convertToDailyInfo counts the following days.
        output.setTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("TODAY_DATE"))));
        // One TEMP_SCALE per row applies to the current, high and low temperatures here, and it is
        // passed on so the daily temperatures use the same scale.
        int tempScale = cursor.getInt(cursor.getColumnIndex("TEMP_SCALE"));
        double curTemp = cursor.getDouble(cursor.getColumnIndex("TODAY_TEMP"));
        output.setCurrentTemp(ConvertInfoUtil.convertTempToCentigrade(tempScale, curTemp));
        double highTemp = cursor.getDouble(cursor.getColumnIndex("TODAY_HIGH_TEMP"));
        output.setHighTemp(ConvertInfoUtil.convertTempToCentigrade(tempScale, highTemp));
        double lowTemp = cursor.getDouble(cursor.getColumnIndex("TODAY_LOW_TEMP"));
        output.setLowTemp(ConvertInfoUtil.convertTempToCentigrade(tempScale, lowTemp));
        output.setIconNum(cursor.getInt(cursor.getColumnIndex("TODAY_ICON_NUM")));
        output.setWeatherText(cursor.getString(cursor.getColumnIndex("TODAY_WEATHER_TEXT")));
        output.setUrl(cursor.getString(cursor.getColumnIndex("TODAY_WEATHER_URL")));
        // Relies on setTimeZone having run earlier, because the sunrise and sunset text is read in
        // output.getTimeZone().
        output.setSunRiseTime(ConvertInfoUtil.convertToEpochTime(FORMAT_BEFORE_SUN_TIME, cursor.getString(cursor.getColumnIndex("TODAY_SUNRISE_TIME")), output.getTimeZone()));
        output.setSunSetTime(ConvertInfoUtil.convertToEpochTime(FORMAT_BEFORE_SUN_TIME, cursor.getString(cursor.getColumnIndex("TODAY_SUNSET_TIME")), output.getTimeZone()));
        output.setUpdateTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("UPDATE_DATE"))));

        output.setDayRainProbability(cursor.getInt(cursor.getColumnIndex("TODAY_DAY_RAIN_PROBABILITY")));
        output.setDaySnowProbability(cursor.getInt(cursor.getColumnIndex("TODAY_DAY_SNOW_PROBABILITY")));
        output.setDayHailProbability(cursor.getInt(cursor.getColumnIndex("TODAY_DAY_HAIL_PROBABILITY")));
        output.setDayPrecipitationProbability(cursor.getInt(cursor.getColumnIndex("TODAY_DAY_PRECIPITATION_PROBABILITY")));
        output.setDayRainAmount(cursor.getDouble(cursor.getColumnIndex("TODAY_DAY_RAIN_AMOUNT")));
        output.setDaySnowAmount(cursor.getDouble(cursor.getColumnIndex("TODAY_DAY_SNOW_AMOUNT")));
        output.setDayHailAmount(cursor.getDouble(cursor.getColumnIndex("TODAY_DAY_HAIL_AMOUNT")));
        output.setDayPrecipitationAmount(cursor.getDouble(cursor.getColumnIndex("TODAY_DAY_PRECIPITATION_AMOUNT")));
        output.setNightRainProbability(cursor.getInt(cursor.getColumnIndex("TODAY_NIGHT_RAIN_PROBABILITY")));
        output.setNightSnowProbability(cursor.getInt(cursor.getColumnIndex("TODAY_NIGHT_SNOW_PROBABILITY")));
        output.setNightHailProbability(cursor.getInt(cursor.getColumnIndex("TODAY_NIGHT_HAIL_PROBABILITY")));
        output.setNightPrecipitationProbability(cursor.getInt(cursor.getColumnIndex("TODAY_NIGHT_PRECIPITATION_PROBABILITY")));
        output.setNightRainAmount(cursor.getDouble(cursor.getColumnIndex("TODAY_NIGHT_RAIN_AMOUNT")));
        output.setNightSnowAmount(cursor.getDouble(cursor.getColumnIndex("TODAY_NIGHT_SNOW_AMOUNT")));
        output.setNightHailAmount(cursor.getDouble(cursor.getColumnIndex("TODAY_NIGHT_HAIL_AMOUNT")));
        output.setNightPrecipitationAmount(cursor.getDouble(cursor.getColumnIndex("TODAY_NIGHT_PRECIPITATION_AMOUNT")));

        // Must follow setIconNum, since the converted icon is derived from the raw icon already
        // stored on output.
        output.setConvertedIconNum(IconNumConverter.getConvertedIconNum(output.getIconNum()));
        output.setOrder(cursor.getInt(cursor.getColumnIndex("WEATER_ORDER")));
        // Sets the fixed value 3 for every row instead of deriving it from the sunrise and sunset
        // times.
        output.setIsDayOrNight(3);
        // Runs after time and time zone are set, because convertToDailyInfo reads both from output
        // to date each day.
        convertToDailyInfo(output, cursor, tempScale);
        convertToLifeIndexInfo(output, cursor);
        return output;
    }

    /**
     * Adds six DailyInfo entries from the ONEDAY to SIXDAY column groups. Entry i is dated
     * TODAY_DATE plus i+1 calendar days in the row's time zone. For example, a TODAY_DATE at 10:00
     * local gives ONEDAY at 10:00 the next day and SIXDAY at 10:00 six days later.
     */
    private static void convertToDailyInfo(WeatherInfo output, Cursor cursor, int tempScale) {
        long currentTime = output.getTime();
        String timezone = output.getTimeZone();
        String[] columnNames ={ "ONEDAY", "TWODAY", "THREEDAY", "FOURDAY", "FIVEDAY", "SIXDAY" };
        for (int i = 0; i < columnNames.length; i++){
            // A fresh Calendar each pass keeps the offsets from piling up, since each one is added
            // to the same base time. Adding Calendar.DATE keeps the local time of day, even across
            // a daylight saving change.
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone(timezone));
            cal.setTimeInMillis(currentTime);
            cal.add(Calendar.DATE, i + 1);
            long time = cal.getTimeInMillis();

            String columnName = columnNames[i];
            // The daily highs and lows are narrowed to float before conversion, while the
            // current-day values in convertToWeatherInfoData stay double.
            float highTemp = (float) cursor.getDouble(cursor.getColumnIndex(columnName + "_HIGH_TEMP"));
            float lowTemp = (float) cursor.getDouble(cursor.getColumnIndex(columnName + "_LOW_TEMP"));
            int iconNum = cursor.getInt(cursor.getColumnIndex(columnName + "_ICON_NUM"));
            String url = cursor.getString(cursor.getColumnIndex(columnName + "_URL"));

            DailyInfo item = new DailyInfo();
            item.setTime(time);
            item.setHighTemp(ConvertInfoUtil.convertTempToCentigrade(tempScale, highTemp));
            item.setLowTemp(ConvertInfoUtil.convertTempToCentigrade(tempScale, lowTemp));
            item.setIconNum(iconNum);
            item.setConvertedIconNum(IconNumConverter.getConvertedIconNum(iconNum));
            item.setUrl(url);
            output.addDailyInfoList(item);
        }
    }

    private static void convertToLifeIndexInfo(WeatherInfo output, Cursor cursor) {
        // Other CP types add no life index entries at all.
        String cpType = DeviceUtil.getCPType();

        if ("ACC".equals(cpType)){
            //UV / Humidity
            convertToLifeIndexInfoACC(output, cursor);
        } else if ("CMA".equals(cpType)) {
            //wind / aqi
            convertToLifeIndexInfoCMA(output, cursor);
        } else if ("KOR".equals(cpType)) {
            //dust, UV, poision, temp putre, humi, sensible temp, freezing, frost, cold, pollen
            convertToLifeIndexInfoWNI(output, cursor);
        } else if ("JPN".equals(cpType)) {
            //dust, pollen, freezing, frost, temp, humi, rain probability
            convertToLifeIndexInfoWJP(output, cursor);
        }
    }

    /**
     * For ACC, a UV entry of type 1 is always added with its value and text. A type 5 humidity
     * entry is added only when TODAY_HUM is not empty.
     */
    private static void convertToLifeIndexInfoACC(WeatherInfo output, Cursor cursor){
        //UV
        int uvValue = cursor.getInt(cursor.getColumnIndex("TODAY_UV_INDEX"));
        String uvText = cursor.getString(cursor.getColumnIndex("TODAY_UV_INDEX_TEXT"));
        LifeIndexInfo uvIndex = new LifeIndexInfo();
        uvIndex.setType(1);
        uvIndex.setValue(uvValue);
        uvIndex.setText(uvText);
        output.addLifeIndexList(uvIndex);

        //Humidity
        String humidity = cursor.getString(cursor.getColumnIndex("TODAY_HUM"));
        if (!TextUtils.isEmpty(humidity)){
            LifeIndexInfo humidityIndex = new LifeIndexInfo();
            humidityIndex.setType(5);
            humidityIndex.setValue(ParserUtil.getIntValue(humidity));
            output.addLifeIndexList(humidityIndex);
        }
    }

    /**
     * For CMA, a type 18 wind entry is added, holding the speed and a direction converted by
     * CMAParser. Air quality is not stored as a life index but set on the WeatherInfo itself.
     */
    private static void convertToLifeIndexInfoCMA(WeatherInfo output, Cursor cursor){
        //Wind(speed, direction)
        String direction = cursor.getString(cursor.getColumnIndex("TODAY_WIND_DIRECTION"));
        int speed = cursor.getInt(cursor.getColumnIndex("TODAY_WIND_SPEED"));
        LifeIndexInfo windIndex = new LifeIndexInfo();
        windIndex.setType(18);
        windIndex.setValue(speed);
        windIndex.setText(CMAParser.convertWindDirection(direction));
        output.addLifeIndexList(windIndex);

        //aqi
        String poision = cursor.getString(cursor.getColumnIndex("LIFE_F_POISION"));
        // Compares the already converted current temperature with 999.0. Only an exact match sets
        // the AQI to -1; any other value takes the parsed LIFE_F_POISION text.
        if (output.getCurrentTemp() == 999.0F){
            output.setAQIIndex(-1);
        } else {
            output.setAQIIndex(ParserUtil.getIntValue(poision));
        }
    }

    /**
     * For KOR, eleven entries are always added in a fixed order, each parsed from a text column
     * with ParserUtil.getIntValue. Their types are 16, 1, 2, 12, 4, 5, 6, 7, 8, 9 and 10, and
     * setLifeIndexConvertContentValuesWNI maps the same types back to these columns.
     */
    private static void convertToLifeIndexInfoWNI(WeatherInfo output, Cursor cursor){
        //Dust
        String dust = cursor.getString(cursor.getColumnIndex("LIFE_DUST"));
        LifeIndexInfo dustIndex = new LifeIndexInfo();
        dustIndex.setType(16);
        dustIndex.setValue(ParserUtil.getIntValue(dust));
        output.addLifeIndexList(dustIndex);

        //UV
        String uv = cursor.getString(cursor.getColumnIndex("LIFE_UV"));
        LifeIndexInfo uvIndex = new LifeIndexInfo();
        uvIndex.setType(1);
        uvIndex.setValue(ParserUtil.getIntValue(uv));
        output.addLifeIndexList(uvIndex);

        //Poision
        String poision = cursor.getString(cursor.getColumnIndex("LIFE_F_POISION"));
        LifeIndexInfo poisionIndex = new LifeIndexInfo();
        poisionIndex.setType(2);
        poisionIndex.setValue(ParserUtil.getIntValue(poision));
        output.addLifeIndexList(poisionIndex);

        //Throat pain index
        String temp = cursor.getString(cursor.getColumnIndex("LIFE_TEMP"));
        LifeIndexInfo tempIndex = new LifeIndexInfo();
        tempIndex.setType(12);
        tempIndex.setValue(ParserUtil.getIntValue(temp));
        output.addLifeIndexList(tempIndex);

        //Laundry index
        String putre = cursor.getString(cursor.getColumnIndex("LIFE_PUTRE"));
        LifeIndexInfo putreIndex = new LifeIndexInfo();
        putreIndex.setType(4);
        putreIndex.setValue(ParserUtil.getIntValue(putre));
        output.addLifeIndexList(putreIndex);

        //Humidity
        String hum = cursor.getString(cursor.getColumnIndex("LIFE_HUM"));
        LifeIndexInfo humIndex = new LifeIndexInfo();
        humIndex.setType(5);
        humIndex.setValue(ParserUtil.getIntValue(hum));
        output.addLifeIndexList(humIndex);

        //Sensible temp
        String sensibleTemp = cursor.getString(cursor.getColumnIndex("LIFE_S_TEMP"));
        LifeIndexInfo sensibleTempIndex = new LifeIndexInfo();
        sensibleTempIndex.setType(6);
        sensibleTempIndex.setValue(ParserUtil.getIntValue(sensibleTemp));
        output.addLifeIndexList(sensibleTempIndex);

        //Index of freezing
        String freez = cursor.getString(cursor.getColumnIndex("LIFE_FREEZ"));
        LifeIndexInfo freezIndex = new LifeIndexInfo();
        freezIndex.setType(7);
        freezIndex.setValue(ParserUtil.getIntValue(freez));
        output.addLifeIndexList(freezIndex);

        //Index of frost
        String frost = cursor.getString(cursor.getColumnIndex("LIFE_FROS"));
        LifeIndexInfo frostIndex = new LifeIndexInfo();
        frostIndex.setType(8);
        frostIndex.setValue(ParserUtil.getIntValue(frost));
        output.addLifeIndexList(frostIndex);

        //Index of cold
        String cold = cursor.getString(cursor.getColumnIndex("LIFE_COLD"));
        LifeIndexInfo coldIndex = new LifeIndexInfo();
        coldIndex.setType(9);
        coldIndex.setValue(ParserUtil.getIntValue(cold));
        output.addLifeIndexList(coldIndex);

        //Index of pollen
        String pollen = cursor.getString(cursor.getColumnIndex("LIFE_POLLEN"));
        LifeIndexInfo pollenIndex = new LifeIndexInfo();
        pollenIndex.setType(10);
        pollenIndex.setValue(ParserUtil.getIntValue(pollen));
        output.addLifeIndexList(pollenIndex);

    }

    /**
     * For JPN, seven entries are added. Some types differ from the KOR mapping: dust is 17,
     * freezing is 15 and frost is 11. Rain probability uses type 25 and comes from the integer day
     * rain column instead of a LIFE_ text column.
     */
    private static void convertToLifeIndexInfoWJP(WeatherInfo output, Cursor cursor){
        //Dust
        String dust = cursor.getString(cursor.getColumnIndex("LIFE_DUST"));
        LifeIndexInfo dustIndex = new LifeIndexInfo();
        dustIndex.setType(17);
        dustIndex.setValue(ParserUtil.getIntValue(dust));
        output.addLifeIndexList(dustIndex);

        //Index of pollen
        String pollen = cursor.getString(cursor.getColumnIndex("LIFE_POLLEN"));
        LifeIndexInfo pollenIndex = new LifeIndexInfo();
        pollenIndex.setType(10);
        pollenIndex.setValue(ParserUtil.getIntValue(pollen));
        output.addLifeIndexList(pollenIndex);

        //Index of freezing
        String freez = cursor.getString(cursor.getColumnIndex("LIFE_FREEZ"));
        LifeIndexInfo freezIndex = new LifeIndexInfo();
        freezIndex.setType(15);
        // Freezing is the only index here parsed as a float; the write-back stores it as the text
        // of the float rather than a rounded integer.
        freezIndex.setValue(ParserUtil.getFloatValue(freez));
        output.addLifeIndexList(freezIndex);

        //Index of frost
        String frost = cursor.getString(cursor.getColumnIndex("LIFE_FROS"));
        LifeIndexInfo frostIndex = new LifeIndexInfo();
        frostIndex.setType(11);
        frostIndex.setValue(ParserUtil.getIntValue(frost));
        output.addLifeIndexList(frostIndex);

        //Throat pain index
        String temp = cursor.getString(cursor.getColumnIndex("LIFE_TEMP"));
        LifeIndexInfo tempIndex = new LifeIndexInfo();
        tempIndex.setType(12);
        tempIndex.setValue(ParserUtil.getIntValue(temp));
        output.addLifeIndexList(tempIndex);

        //Humidity
        String hum = cursor.getString(cursor.getColumnIndex("LIFE_HUM"));
        LifeIndexInfo humIndex = new LifeIndexInfo();
        humIndex.setType(5);
        humIndex.setValue(ParserUtil.getIntValue(hum));
        output.addLifeIndexList(humIndex);

        //Rain probability
        LifeIndexInfo rainIndex = new LifeIndexInfo();
        rainIndex.setType(25);
        rainIndex.setValue(cursor.getInt(cursor.getColumnIndex("TODAY_DAY_RAIN_PROBABILITY")));
        output.addLifeIndexList(rainIndex);
    }

    /**
     * Adds hourly entries to an existing WeatherInfo, using its time zone to read each slot's
     * time, so the time zone must already be set. Only the first row is used, with up to 40
     * numbered slots. Reading stops at the first slot whose DATE_n is empty, so later slots are
     * never read even if they hold data.
     */
    public static void convertToHourlyInfo(WeatherInfo output, Cursor cursor) {
        String cpType = DeviceUtil.getCPType();
        // The time text is DATE_n followed by HOUR_n. For non-JPN, an eight-digit date plus a
        // two-digit hour gives ten characters matching "yyyyMMddHH". For JPN, month and day are
        // written without padding, as "MdHH".
        String dateFormat = "JPN".equals(cpType) ? "Md" : "yyyyMMdd";
        dateFormat += "HH";

        String timeZone = output.getTimeZone();
        // On a null or empty cursor the method returns without closing it and adds nothing to
        // output.
        if (cursor == null || !cursor.moveToFirst()) {
            return;
        }

        // TEMP_SCALE comes from this hourly cursor, which may differ from the scale in the weather
        // row.
        int tempScale = cursor.getInt(cursor.getColumnIndex("TEMP_SCALE"));
        for (int index = 1; index <= 40; index++){
            String date = cursor.getString(cursor.getColumnIndex("DATE_" + index));
            if (TextUtils.isEmpty(date)) {
                break;
            }
            date += cursor.getString(cursor.getColumnIndex("HOUR_" + index));

            HourlyInfo item = new HourlyInfo();
            item.setTime(ParserUtil.getEpochTime(dateFormat, date, timeZone));

            double curTemp = cursor.getDouble(cursor.getColumnIndex("TEMP_" + index));
            // High and low are read as int, so any fraction is dropped before conversion, while
            // the current temperature keeps its decimals.
            int tmpHigh = cursor.getInt(cursor.getColumnIndex("HIGH_TEMP_" + index));
            int tmpLow = cursor.getInt(cursor.getColumnIndex("LOW_TEMP_" + index));

            item.setCurrentTemp(ConvertInfoUtil.convertTempToCentigrade(tempScale, curTemp));
            item.setHighTemp(ConvertInfoUtil.convertTempToCentigrade(tempScale, tmpHigh));
            item.setLowTemp(ConvertInfoUtil.convertTempToCentigrade(tempScale, tmpLow));
            item.setIconNum(cursor.getInt(cursor.getColumnIndex("ICON_NUM_" + index)));
            item.setConvertedIconNum(IconNumConverter.getConvertedIconNum(item.getIconNum()));
            item.setWeatherText(cursor.getString(cursor.getColumnIndex("WEATHER_TEXT_" + index)));
            item.setUrl(cursor.getString(cursor.getColumnIndex("HOUR_URL_" + index)));

            // The same column holds humidity for JPN and rain probability otherwise
            int rainProbability =  cursor.getInt(cursor.getColumnIndex("RAIN_FORECAST_" + index));
            if ("JPN".equals(cpType)){
                item.setHumidity(rainProbability);
            } else {
                item.setRainProbability(rainProbability);
            }

            // Each slot is appended in index order, so the hourly list follows the DATE_n and
            // HOUR_n numbering.
            item.setWindSpeed(cursor.getInt(cursor.getColumnIndex("WIND_SPEED_" + index)));
            output.addHourlyInfoList(item);
        }
        cursor.close();
    }

    /**
     * Returns null when there is no row. Otherwise it copies the first row into a SettingInfo and
     * closes the cursor.
     */
    public static SettingInfo convertToSettingInfo(Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            return null;
        }

        SettingInfo output = new SettingInfo();
        output.setTempScale(cursor.getInt(cursor.getColumnIndex("TEMP_SCALE")));
        output.setAutoRefreshTime(cursor.getInt(cursor.getColumnIndex("AUTO_REFRESH_TIME")));
        output.setAutoRefNextTime(cursor.getLong(cursor.getColumnIndex("AUTO_REF_NEXT_TIME")));
        output.setAutoScroll(cursor.getInt(cursor.getColumnIndex("AUTO_SCROLL")));
        output.setRefreshEntering(cursor.getInt(cursor.getColumnIndex("REFRESH_ENTERING")));
        output.setCheckCurrentCityLocation(cursor.getInt(cursor.getColumnIndex("CHECK_CURRENT_CITY_LOCATION")));
        output.setNotification(cursor.getInt(cursor.getColumnIndex("NOTIFICATION")));
        output.setNotificationSetTime(cursor.getLong(cursor.getColumnIndex("NOTIFICATION_SET_TIME")));
        output.setLastSelLocation(cursor.getString(cursor.getColumnIndex("LAST_SEL_LOCATION")));
        output.setRefreshRoaming(cursor.getInt(cursor.getColumnIndex("REFRESH_ROAMING")));
        output.setShowUseLocationPopup(cursor.getInt(cursor.getColumnIndex("SHOW_USE_LOCATION_POPUP")));
        output.setWidgetCount(cursor.getInt(cursor.getColumnIndex("WIDGET_COUNT")));
        output.setLocationServices(cursor.getInt(cursor.getColumnIndex("LOCATION_SERVICES")));
        output.setDaemonDivisionCheck(cursor.getString(cursor.getColumnIndex("DAEMON_DIVISION_CHECK")));
        output.setEdgeScreen(cursor.getInt(cursor.getColumnIndex("EDGE_SCREEN")));
        output.setLockScreenSViewCover(cursor.getInt(cursor.getColumnIndex("LOCKSCREEN_AND_S_VIEW_COVER")));
        output.setSPlanner(cursor.getInt(cursor.getColumnIndex("S_PLANNER")));
        output.setLastUpdatedVersion(cursor.getInt(cursor.getColumnIndex("LAST_UPDATED_VERSION")));
        output.setLastUpdatedTime(cursor.getString(cursor.getColumnIndex("LAST_UPDATED_TIME")));
        output.setCurrentLocationError(cursor.getInt(cursor.getColumnIndex("CURRENT_LOCATION_ERROR")));
        output.setDefaultLocation(cursor.getString(cursor.getColumnIndex("DEFAULT_LOCATION")));
        // The theme version is always "1.0.0", whatever the row holds, and
        // getSettingConvertContentValues does not write it back.
        output.setThemeVersion("1.0.0");

        cursor.close();
        return output;
    }

    /**
     * Returns an empty string, not null, when the cursor is null or empty. Otherwise it returns
     * the first row's CITYNAME, which can be null for a NULL column, and closes the cursor.
     */
    public static String convertNameEngForWJP(Cursor cursor){
        String output = "";
        if (cursor == null || !cursor.moveToFirst()) {
            return output;
        }

        output = cursor.getString(cursor.getColumnIndex("CITYNAME"));
        cursor.close();
        return output;
    }

    /**
     * Writes six DailyInfo entries into the ONEDAY to SIXDAY columns. For ACC or CMA with more
     * than six entries, idx becomes 1 and the first entry is skipped. For example, seven entries
     * under ACC put list items 1 to 6 into ONEDAY to SIXDAY. In every other case items 0 to 5 are
     * used. The list must hold at least idx+6 entries, or dailyList.get throws
     * IndexOutOfBoundsException.
     */
    private static void setDailyConvertContentValues(WeatherInfo weatherInfo, ContentValues values) {
        List<DailyInfo> dailyList = weatherInfo.getDailyInfoList();
        if (dailyList == null) {
            return;
        }

        int idx = 0;
        int size = dailyList.size();
        String cpType = DeviceUtil.getCPType();
        if (size > 6 && ("ACC".equals(cpType) || "CMA".equals(cpType))){
            idx++;
        }

        size = idx + 6;
        String[] columnNames ={ "ONEDAY", "TWODAY", "THREEDAY", "FOURDAY", "FIVEDAY", "SIXDAY" };
        for (int i = idx; i < size; i++) {
            String columnName = columnNames[i - idx];
            String highTemp = columnName + "_HIGH_TEMP";
            String lowTemp = columnName + "_LOW_TEMP";
            String iconNum = columnName + "_ICON_NUM";
            String url = columnName + "_URL";

            DailyInfo item = dailyList.get(i);
            values.put(highTemp, item.getHighTemp());
            values.put(lowTemp, item.getLowTemp());
            values.put(iconNum, item.getIconNum());
            values.put(url, item.getUrl());
        }
    }

    private static void setLifeIndexConvertContentValues(WeatherInfo weatherInfo, ContentValues values) {
        // Picks the same writer for each CP type as convertToLifeIndexInfo picks on reading. Other
        // types add nothing to values.
        String cpType = DeviceUtil.getCPType();
        if ("ACC".equals(cpType)) {
            setLifeIndexConvertContentValuesACC(weatherInfo, values);
        } else if ("KOR".equals(cpType)) {
            setLifeIndexConvertContentValuesWNI(weatherInfo, values);
        } else if ("CMA".equals(cpType)) {
            setLifeIndexConvertContentValuesCMA(weatherInfo, values);
        } else if ("JPN".equals(cpType)) {
            setLifeIndexConvertContentValuesWJP(weatherInfo, values);
        }
    }

    /**
     * Only the first type 1 entry is written, with its value rounded to a whole number. The loop
     * stops there, so later UV entries are ignored, and with no UV entry the columns are left
     * unset.
     */
    private static void setLifeIndexConvertContentValuesACC(WeatherInfo weatherInfo, ContentValues values) {
        List<LifeIndexInfo> lifeIndexList = weatherInfo.getLifeIndexInfoList(0);
        if (lifeIndexList != null) {
            for (LifeIndexInfo item : lifeIndexList) {
                int type = item.getType();
                if (1 == type) {
                    SLog.d("", "setLifeIndexConvertContentValues] UV");
                    values.put("TODAY_UV_INDEX", Math.round(item.getValue()));
                    values.put("TODAY_UV_INDEX_TEXT", item.getText());
                    break;
                }
            }
        }
    }

    /**
     * Writes the first type 18 entry. The speed is stored unrounded, and the direction is
     * converted back with convertWindDirectionOld. When the current temperature equals 999.0, the
     * direction is written as an empty string, matching the -1 AQI case on reading.
     */
    private static void setLifeIndexConvertContentValuesCMA(WeatherInfo weatherInfo, ContentValues values) {
        List<LifeIndexInfo> lifeIndexList = weatherInfo.getLifeIndexInfoList(0);
        if (lifeIndexList != null) {
            for (LifeIndexInfo item : lifeIndexList) {
                int type = item.getType();
                if (18 == type) {
                    String direction = "";

                    if (weatherInfo.getCurrentTemp() == 999.0F) {
                        //none
                    } else {
                        direction = ConvertInfoUtil.convertWindDirectionOld(item.getText());
                    }

                    values.put("TODAY_WIND_SPEED", item.getValue());
                    values.put("TODAY_WIND_DIRECTION", direction);
                    break;
                }
            }
        }
    }

    /**
     * All eleven columns start as empty strings, so any index type missing from the list still
     * overwrites the stored column instead of leaving its old value. Each matching entry then
     * replaces its column with the rounded value, and if a type appears twice, the later entry
     * wins.
     */
    private static void setLifeIndexConvertContentValuesWNI(WeatherInfo weatherInfo, ContentValues values) {
        List<LifeIndexInfo> lifeIndexList = weatherInfo.getLifeIndexInfoList(0);

        //dust, uv, poision, throat pain, laundry index, humidity, Sensible temperature, Index of freezing, Index of frost, Index of cold / allergies, Index of pollen
        values.put("LIFE_DUST", "");
        values.put("LIFE_UV", "");
        values.put("LIFE_F_POISION", "");
        values.put("LIFE_TEMP", "");
        values.put("LIFE_PUTRE", "");
        values.put("LIFE_HUM", "");
        values.put("LIFE_S_TEMP", "");
        values.put("LIFE_FREEZ", "");
        values.put("LIFE_FROS", "");
        values.put("LIFE_COLD", "");
        values.put("LIFE_POLLEN", "");

        if (lifeIndexList != null) {
            for (LifeIndexInfo item : lifeIndexList) {
                int type = item.getType();

                if (16 == type) {
                    values.put("LIFE_DUST", Math.round(item.getValue()));
                } else if (1 == type) {
                    values.put("LIFE_UV", Math.round(item.getValue()));
                } else if (2 == type) {
                    values.put("LIFE_F_POISION", Math.round(item.getValue()));
                } else if (12 == type) {
                    values.put("LIFE_TEMP", Math.round(item.getValue()));
                } else if (4 == type) {
                    values.put("LIFE_PUTRE", Math.round(item.getValue()));
                } else if (5 == type) {
                    values.put("LIFE_HUM", Math.round(item.getValue()));
                } else if (6 == type) {
                    values.put("LIFE_S_TEMP", Math.round(item.getValue()));
                } else if (7 == type) {
                    values.put("LIFE_FREEZ", Math.round(item.getValue()));
                } else if (8 == type) {
                    values.put("LIFE_FROS", Math.round(item.getValue()));
                } else if (9 == type) {
                    values.put("LIFE_COLD", Math.round(item.getValue()));
                } else if (10 == type) {
                    values.put("LIFE_POLLEN", Math.round(item.getValue()));
                }
            }
        }
    }

    /**
     * The six index columns start as empty strings. The index types are copied only when the
     * country is exactly "JAPAN", so elsewhere these columns stay empty.
     */
    private static void setLifeIndexConvertContentValuesWJP(WeatherInfo weatherInfo, ContentValues values) {
        List<LifeIndexInfo> lifeIndexList = weatherInfo.getLifeIndexInfoList(0);

        //dust, pollen, Index of freezing, Index of frost, throat pain index, humidity
        values.put("LIFE_DUST", "");
        values.put("LIFE_POLLEN", "");
        values.put("LIFE_FREEZ", "");
        values.put("LIFE_FROS", "");
        values.put("LIFE_TEMP", "");
        values.put("LIFE_HUM", "");

        boolean isJapan = "JAPAN".equals(weatherInfo.getCountry());
        if (lifeIndexList != null) {
            for (LifeIndexInfo item : lifeIndexList) {
                int type = item.getType();
                if (isJapan){
                    if (17 == type) {
                        values.put("LIFE_DUST", Math.round(item.getValue()));
                    } else if (10 == type) {
                        values.put("LIFE_POLLEN", Math.round(item.getValue()));
                    } else if (15 == type) {
                        // Freezing is stored as the text of the float, without rounding, so the
                        // float parse on reading gets the decimals back.
                        values.put("LIFE_FREEZ", String.valueOf(item.getValue()));
                    } else if (11 == type) {
                        values.put("LIFE_FROS", Math.round(item.getValue()));
                    } else if (12 == type) {
                        values.put("LIFE_TEMP", Math.round(item.getValue()));
                    } else if (5 == type) {
                        values.put("LIFE_HUM", Math.round(item.getValue()));
                    }
                }

                // Outside Japan only the rain probability is needed
                if (25 == type){
                    values.put("TODAY_DAY_RAIN_PROBABILITY", item.getValue());
                    if (!isJapan){
                        break;
                    }
                }
            }
        }
    }

    /**
     * Holds only the order column, so an update made with these values changes nothing else in the
     * row.
     */
    static ContentValues getUpdateOrderConvertContentValues(WeatherInfo info) {
        ContentValues output = new ContentValues();
        output.put("WEATER_ORDER", info.getOrder());
        return output;
    }

    /**
     * A null info gives an empty ContentValues. Otherwise it writes the same columns that
     * convertToSettingInfo reads, except the theme version.
     */
    static ContentValues getSettingConvertContentValues(SettingInfo info) {
        ContentValues output = new ContentValues();
        if (info != null) {
            output.put("TEMP_SCALE", info.getTempScale());
            output.put("AUTO_REFRESH_TIME", info.getAutoRefreshTime());
            output.put("AUTO_REF_NEXT_TIME", info.getAutoRefNextTime());
            output.put("AUTO_SCROLL", info.getAutoScroll());
            output.put("REFRESH_ENTERING", info.getRefreshEntering());
            output.put("CHECK_CURRENT_CITY_LOCATION", info.getCheckCurrentCityLocation());
            output.put("NOTIFICATION", info.getNotification());
            output.put("NOTIFICATION_SET_TIME", info.getNotificationSetTime());
            output.put("LAST_SEL_LOCATION", info.getLastSelLocation());
            output.put("REFRESH_ROAMING", info.getRefreshRoaming());
            output.put("SHOW_USE_LOCATION_POPUP", info.getShowUseLocationPopup());
            output.put("WIDGET_COUNT", info.getWidgetCount());
            output.put("LOCATION_SERVICES", info.getLocationServices());
            output.put("DAEMON_DIVISION_CHECK", info.getDaemonDivisionCheck());
            output.put("EDGE_SCREEN", info.getEdgeScreen());
            output.put("LOCKSCREEN_AND_S_VIEW_COVER", info.getLockScreenSViewCover());
            output.put("S_PLANNER", info.getSPlanner());
            output.put("LAST_UPDATED_VERSION", info.getLastUpdatedVersion());
            output.put("LAST_UPDATED_TIME", info.getLastUpdatedTime());
            output.put("CURRENT_LOCATION_ERROR", info.getCurrentLocationError());
            output.put("DEFAULT_LOCATION", info.getDefaultLocation());
        }
        return output;
    }
}
