/*
 * Converts GSON-bound response objects from the WNI weather service into the app's own info
 * models: full local weather, brief map and marker entries, search results, theme listings,
 * broadcast videos, wrong-city reports and recommended cities. Every method is static and the
 * class keeps no state. Most calls build fresh model objects from their argument, while
 * getYesterdayWeather updates objects passed in. For full weather, getLocalWeather stores the time
 * zone, parsed time, sunrise/sunset and the life-index flag first. It then fills the hourly, daily
 * and life-index lists, which read those stored values. Missing required fields surface as
 * NullPointerException, which the public methods declare and pass to the caller.
 */
package com.samsung.android.weather.network.v2.response;

import android.text.TextUtils;

import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.common.base.info.BroadCastInfo;
import com.samsung.android.weather.common.base.info.DailyInfo;
import com.samsung.android.weather.common.base.info.HourlyInfo;
import com.samsung.android.weather.common.base.info.LifeIndexInfo;
import com.samsung.android.weather.common.base.info.RecommendInfo;
import com.samsung.android.weather.common.base.info.ReportWrongCityInfo;
import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.common.base.info.ThemeInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.IconNumConverter;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.base.utils.Util;
import com.samsung.android.weather.network.v2.response.gson.wni.WNICommonLocalGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.WNIRecommendGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.WNIReportWrongCityGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.WNISearchGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNIBroadcastGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNICategoryGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNICityGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNIDayGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNIHourGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNIRecommendCityGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNIThemeCategoriesGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNIThemeGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNIUrlGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.sub.WNISubDataGSon;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class WNIParser {

    /**
     * Only the location is filled, taken from the response code, and every other WeatherInfo field
     * keeps its constructor default. A null argument throws NullPointerException.
     */
    public static WeatherInfo getGeoPosition(final WNICommonLocalGSon geoPositionResponseJSon) throws NullPointerException {
        WeatherInfo info = new WeatherInfo();
        info.setLocation(geoPositionResponseJSon.getCode());
        return info;
    }

    /**
     * Builds one complete WeatherInfo from a single local-weather response. The order of steps
     * matters. The time zone must be stored before any HH:mm or date text is turned into epoch
     * millis. Sunrise/sunset and the life-index flag must be stored before the hourly and daily
     * lists are built. The parsed time must be set before getDailyForecast anchors its day
     * calendar on it.
     */
    public static WeatherInfo getLocalWeather(final WNICommonLocalGSon localWeatherResponseJSon) throws NullPointerException {
        WeatherInfo weatherInfo = new WeatherInfo();
        weatherInfo.setKey(localWeatherResponseJSon.getCode());
        weatherInfo.setName(localWeatherResponseJSon.getCity_ko());
        weatherInfo.setNameEng(localWeatherResponseJSon.getCity_en());
        weatherInfo.setState(adjustState(localWeatherResponseJSon.getCountry_ko(), localWeatherResponseJSon.getState_ko()));
        weatherInfo.setStateEng(adjustState(localWeatherResponseJSon.getCountry_en(), localWeatherResponseJSon.getState_en()));
        weatherInfo.setCountry(localWeatherResponseJSon.getCountry_ko());
        weatherInfo.setCountryEng(localWeatherResponseJSon.getCountry_en());
        weatherInfo.setLocation(localWeatherResponseJSon.getCode());
        weatherInfo.setLatitude(localWeatherResponseJSon.getLat());
        weatherInfo.setLongitude(localWeatherResponseJSon.getLon());
        // ParserUtil turns the GMT offset text into an epoch offset and then into a time-zone ID.
        // Every later parse in this method and in the hourly and daily builders uses this stored
        // ID.
        weatherInfo.setTimeZone(ParserUtil.getTimeZone(ParserUtil.getEpochTimeOffset(localWeatherResponseJSon.getCurrentGmtOffset())));
        // The date and time fields are joined with one space so the combined text matches the
        // pattern yyyyMMdd HH:mm, then parsed in the location's zone.
        weatherInfo.setTime(ParserUtil.getEpochTime("yyyyMMdd HH:mm", localWeatherResponseJSon.getDate() + " " + localWeatherResponseJSon.getTime(), weatherInfo.getTimeZone()));
        // Only the exact string "1" counts as daylight saving; null, "0" or any other text gives
        // false.
        weatherInfo.setIsDaylightSaving("1".equals(localWeatherResponseJSon.getObsDaylight()));
        weatherInfo.setUpdateTime(System.currentTimeMillis());

        // Sunrise and sunset come from the detail block. When it is absent, both keep their
        // defaults, and the day/night check for every hourly entry then runs against those
        // defaults. If the block exists but lacks a sunrise or sunset entry, getValue is called on
        // null and NullPointerException ends the parse.
        WNICategoryGSon daySunInfo = localWeatherResponseJSon.getDetailinfo();
        if(daySunInfo != null) {
            weatherInfo.setSunRiseTime(ParserUtil.getEpochTime("HH:mm", daySunInfo.getSunrise().getValue(), weatherInfo.getTimeZone()));
            weatherInfo.setSunSetTime(ParserUtil.getEpochTime("HH:mm", daySunInfo.getSunset().getValue(), weatherInfo.getTimeZone()));
        }
        // The current-conditions day/night value is the fixed 3 here, not computed from sunrise
        // and sunset; hourly entries compute their own with Util.checkDayOrNight.
        weatherInfo.setIsDayOrNight(3);
        weatherInfo.setCurrentTemp(ParserUtil.getTemp(localWeatherResponseJSon.getTemp()));
        weatherInfo.setFeelsLikeTemp(ParserUtil.getTemp(localWeatherResponseJSon.getFeelTemp()));
        weatherInfo.setHighTemp(ParserUtil.getFloatValue(localWeatherResponseJSon.getMaxt()));
        weatherInfo.setLowTemp(ParserUtil.getFloatValue(localWeatherResponseJSon.getMint()));
        weatherInfo.setIconNum(ParserUtil.getIntValue(localWeatherResponseJSon.getWx()));
        weatherInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(weatherInfo.getIconNum()));
        weatherInfo.setWeatherText("");
        // The weather text is always empty here, and a missing short comment also becomes an empty
        // string rather than null.
        weatherInfo.setForecastText(localWeatherResponseJSon.getShort_comment() != null ? localWeatherResponseJSon.getShort_comment() : "");

        WNIUrlGSon urls = localWeatherResponseJSon.getUrls();
        weatherInfo.setUrl(urls != null? urls.getForecast() : "");
        weatherInfo.setPrivacy(urls != null? urls.getPrivacy() : "");
        weatherInfo.setBroadcastUrl(urls != null? urls.getBroadcast() : "");
        // The nested conditional picks the 10-minute URL. It is empty when the URL block is
        // missing; otherwise it is the tips URL when that is non-empty, falling back to the tenmin
        // URL. For example, tips "" and tenmin "x" gives "x".
        weatherInfo.set10minUrl(urls != null ? TextUtils.isEmpty(urls.getTips()) ? urls.getTenmin() : urls.getTips() : "");

        // The life-index flag is stored before the forecasts are built because
        // addHourlyForecastItem and addDailyForecastItem only fill fine-dust levels when it is
        // set.
        weatherInfo.setHasLifeIndex(localWeatherResponseJSon.getHasidx());

        // Both builders append to lists on the freshly created weatherInfo and read the time zone,
        // time, sunrise/sunset and life-index flag set above, so they must stay after those
        // setters.
        getHourlyForecast(weatherInfo, localWeatherResponseJSon);
        getDailyForecast(weatherInfo, localWeatherResponseJSon);

        //Life Index
        String url = "";
        // The index URL is shared by every life-index entry created below; without a URL block it
        // stays empty.
        if (null != localWeatherResponseJSon.getUrls()) {
            url = localWeatherResponseJSon.getUrls().getIndex();
        }

        // The life-index group (category 1) is read only when the flag is set. The detail, air and
        // widget groups (categories 2, 4 and 8) are read whenever present, since getCategoryGSon
        // returns early on a null group. Each entry records its group's category, so the same type
        // code coming from two groups stays distinguishable.
        if (weatherInfo.hasLifeIndex() == true) {
            getCategoryGSon(weatherInfo, url, 1, localWeatherResponseJSon.getLifeindex());
        }
        // Besides supplying the sunrise/sunset times above, the detail group also yields its own
        // life-index entries, including sunrise and sunset entries when present.
        getCategoryGSon(weatherInfo, url, 2, localWeatherResponseJSon.getDetailinfo());
        getCategoryGSon(weatherInfo, url, 4, localWeatherResponseJSon.getAir());
        getCategoryGSon(weatherInfo, url, 8, localWeatherResponseJSon.getWidget());
        SLog.d("", " " + weatherInfo.toSimpleString());
        return weatherInfo;
    }

    /**
     * Maps each response in order through the single-item overload. A NullPointerException from
     * any one entry stops the whole conversion, so no partial list is returned. A null list
     * argument also throws.
     */
    public static List<WeatherInfo> getLocalWeather(final List<WNICommonLocalGSon> locals) throws NullPointerException {
        List<WeatherInfo> weatherList = new ArrayList<>();
        for (WNICommonLocalGSon local : locals) {
            WeatherInfo info = getLocalWeather(local);
            if (null != info) {
                weatherList.add(info);
            }
        }

        return weatherList;
    }

    /**
     * Walks the thirteen fixed hour slots 0 to 12 in order, so the hourly list keeps slot order.
     * Null slots are skipped by addHourlyForecastItem, so the list can hold fewer than thirteen
     * entries. The calendar is created in the location's zone and shared by every slot. Always
     * returns true.
     */
    protected static boolean getHourlyForecast(WeatherInfo weatherInfo, final WNICommonLocalGSon hourlyForecastResponseJSon) throws NullPointerException {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(weatherInfo.getTimeZone()));
        addHourlyForecastItem(c, weatherInfo, hourlyForecastResponseJSon.getHour0(), hourlyForecastResponseJSon);
        addHourlyForecastItem(c, weatherInfo, hourlyForecastResponseJSon.getHour1(), hourlyForecastResponseJSon);
        addHourlyForecastItem(c, weatherInfo, hourlyForecastResponseJSon.getHour2(), hourlyForecastResponseJSon);
        addHourlyForecastItem(c, weatherInfo, hourlyForecastResponseJSon.getHour3(), hourlyForecastResponseJSon);
        addHourlyForecastItem(c, weatherInfo, hourlyForecastResponseJSon.getHour4(), hourlyForecastResponseJSon);
        addHourlyForecastItem(c, weatherInfo, hourlyForecastResponseJSon.getHour5(), hourlyForecastResponseJSon);
        addHourlyForecastItem(c, weatherInfo, hourlyForecastResponseJSon.getHour6(), hourlyForecastResponseJSon);
        addHourlyForecastItem(c, weatherInfo, hourlyForecastResponseJSon.getHour7(), hourlyForecastResponseJSon);
        addHourlyForecastItem(c, weatherInfo, hourlyForecastResponseJSon.getHour8(), hourlyForecastResponseJSon);
        addHourlyForecastItem(c, weatherInfo, hourlyForecastResponseJSon.getHour9(), hourlyForecastResponseJSon);
        addHourlyForecastItem(c, weatherInfo, hourlyForecastResponseJSon.getHour10(), hourlyForecastResponseJSon);
        addHourlyForecastItem(c, weatherInfo, hourlyForecastResponseJSon.getHour11(), hourlyForecastResponseJSon);
        addHourlyForecastItem(c, weatherInfo, hourlyForecastResponseJSon.getHour12(), hourlyForecastResponseJSon);
        return true;
    }

    /**
     * Appends one HourlyInfo for a non-null slot and does nothing for a null one; the onecall
     * argument only supplies the shared URL block.
     */
    protected static void addHourlyForecastItem(Calendar c, WeatherInfo weatherInfo, WNIHourGSon hour, final WNICommonLocalGSon onecall) throws NullPointerException {
        if (hour != null) {
            HourlyInfo hourlyInfo = new HourlyInfo();
            // The slot's date is parsed as yyyyMMdd in the location zone. ParserUtil then combines
            // that day value with the slot's hour, using the shared calendar, to give the entry's
            // epoch time.
            hourlyInfo.setTime(ParserUtil.getEpochTime(c, ParserUtil.getEpochTime("yyyyMMdd", hour.getDate(), weatherInfo.getTimeZone()), ParserUtil.getIntValue(hour.getHour())));
            // Day or night is judged against the current-conditions sunrise and sunset stored on
            // weatherInfo, so those must already be set. Every slot uses the same pair regardless
            // of its date.
            hourlyInfo.setIsDayOrNight(Util.checkDayOrNight(hourlyInfo.getTime(), weatherInfo.getSunRiseTime(), weatherInfo.getSunSetTime()));
            hourlyInfo.setCurrentTemp(ParserUtil.getTemp(hour.getTemp()));
            hourlyInfo.setIconNum(ParserUtil.getIntValue(hour.getWx()));
            hourlyInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(hourlyInfo.getIconNum()));
            hourlyInfo.setRainProbability(ParserUtil.getIntValue(hour.getPop()));
            // The precipitation amount is truncated toward zero by the int cast, so 2.7 becomes 2.
            // Wind speed two lines below is rounded instead, so 3.5 becomes 4.
            hourlyInfo.setRainPrecipitation((int) ParserUtil.getFloatValue(hour.getPrec()));
            // Wind direction in degrees is reduced to one of eight compass labels by
            // convertWindDirection.
            hourlyInfo.setWindDirection(convertWindDirection(ParserUtil.getFloatValue(hour.getWdir_360())));
            hourlyInfo.setWindSpeed(Math.round(ParserUtil.getFloatValue(hour.getWspd())));
            hourlyInfo.setHumidity(ParserUtil.getIntValue(hour.getHumi()));

            WNIUrlGSon urls = onecall.getUrls();
            hourlyInfo.setUrl(urls != null? urls.getHourly() : "");

            // Fine Dust
            if (weatherInfo.hasLifeIndex() && hour.getPm25f() != null) {
                // Reached only when the location has a life index and the slot carries a PM2.5
                // value. The value is rounded, and the slot's level string goes through the PM2.5
                // table, so level 3 maps to 122. Otherwise both fields keep their defaults.
                hourlyInfo.setPm25f(Math.round(ParserUtil.getFloatValue(hour.getPm25f())));
                hourlyInfo.setPm25fLevel(getLifeIndexLevel(17, ParserUtil.getIntValue(hour.getPm25Level())));
            }
            weatherInfo.addHourlyInfoList(hourlyInfo);
        }
    }

    /**
     * Builds six daily entries, one per consecutive calendar day, starting from the month and day
     * given in slot 0. Day slots 0 to 5 and hour slot 0 must all be present, or
     * NullPointerException follows. Always returns true.
     */
    protected static boolean getDailyForecast(WeatherInfo weatherInfo, final WNICommonLocalGSon forecastResponseJSon) throws NullPointerException {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(weatherInfo.getTimeZone()));
        // The calendar starts at the stored time in the location zone with hour, minute and
        // millisecond zeroed. Its year may then be adjusted, and its month and date are replaced
        // from slot 0.
        c.setTimeInMillis(weatherInfo.getTime());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);

        int dailyMon =  ParserUtil.getIntValue(forecastResponseJSon.getDay0().getMon());
        int dailyDate = ParserUtil.getIntValue(forecastResponseJSon.getDay0().getDay());
        // Slot 0 gives its month as 1 to 12, while currMon is Calendar's zero-based month, 0 for
        // January and 11 for December. A stored time in January with slot month 12 steps the year
        // back one. A stored time in December with slot month 1 steps it forward. Any other pair
        // keeps the stored year.
        int currMon = c.get(Calendar.MONTH);
        // the first forecast day may lie across a year boundary from the observation time
        if (dailyMon == 12 && currMon == 0) {
            c.add(Calendar.YEAR, -1);
        } else if (currMon == 11 && dailyMon  == 1) {
            c.add(Calendar.YEAR, 1);
        }
        // The month is stored minus one because Calendar months are zero-based, so slot month 3
        // becomes MONTH 2. The date is set after the month so it is resolved against that month.
        c.set(Calendar.MONTH, dailyMon - 1);
        c.set(Calendar.DATE, dailyDate);

        // Each call stamps the calendar's current time and then advances it by one day, so the six
        // slots receive consecutive days in this fixed order.
        addDailyForecastItem(c, weatherInfo, forecastResponseJSon.getDay0(), forecastResponseJSon);
        addDailyForecastItem(c, weatherInfo, forecastResponseJSon.getDay1(), forecastResponseJSon);
        addDailyForecastItem(c, weatherInfo, forecastResponseJSon.getDay2(), forecastResponseJSon);
        addDailyForecastItem(c, weatherInfo, forecastResponseJSon.getDay3(), forecastResponseJSon);
        addDailyForecastItem(c, weatherInfo, forecastResponseJSon.getDay4(), forecastResponseJSon);
        addDailyForecastItem(c, weatherInfo, forecastResponseJSon.getDay5(), forecastResponseJSon);
        // Both the day and the night precipitation probability are taken from hour slot 0, not
        // from a daily slot.
        weatherInfo.setDayPrecipitationProbability(ParserUtil.getIntValue(forecastResponseJSon.getHour0().getPop()));
        weatherInfo.setNightPrecipitationProbability(ParserUtil.getIntValue(forecastResponseJSon.getHour0().getPop()));
        return true;
    }

    /**
     * Appends one DailyInfo using the shared calendar. The calendar is read before it is advanced,
     * so the nth call gets the start day plus n. The caller must pass slots in day order and not
     * touch the calendar between calls. A null data slot throws NullPointerException after the
     * calendar has already moved.
     */
    protected static void addDailyForecastItem(Calendar c, WeatherInfo weatherInfo, WNIDayGSon data, final WNICommonLocalGSon onecall) throws NullPointerException {
        DailyInfo dailyInfo = new DailyInfo();
        dailyInfo.setTime(c.getTimeInMillis());

        // Calendar.add rolls over month and year ends, so a start on the last day of a month
        // continues into the next month.
        c.add(Calendar.DATE, 1);

        // Daily highs and lows go through getTemp, whereas the current-conditions high and low in
        // getLocalWeather use getFloatValue.
        dailyInfo.setHighTemp(ParserUtil.getTemp(data.getMaxt()));
        dailyInfo.setLowTemp(ParserUtil.getTemp(data.getMint()));
        dailyInfo.setIconNum(ParserUtil.getIntValue(data.getWx_day()));
        dailyInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(dailyInfo.getIconNum()));
        // The plain icon and the day icon both come from the day weather field; only the night
        // icon uses the night field.
        dailyInfo.setIconDayNum(ParserUtil.getIntValue(data.getWx_day()));
        dailyInfo.setConvertedIconDayNum(IconNumConverter.getConvertedIconNum(dailyInfo.getIconDayNum()));
        dailyInfo.setIconNightNum(ParserUtil.getIntValue(data.getWx_night()));
        dailyInfo.setConvertedIconNightNum(IconNumConverter.getConvertedIconNum(dailyInfo.getIconNightNum()));
        dailyInfo.setWeatherText("");
        dailyInfo.setProbability(ParserUtil.getIntValue(data.getPop()));

        WNIUrlGSon urls = onecall.getUrls();
        dailyInfo.setUrl(urls != null? urls.getDaily() : "");

        // Fine Dust
        dailyInfo.setPM10(ParserUtil.getFloatValue(data.getPm10()));
        dailyInfo.setPM25(ParserUtil.getFloatValue(data.getPm25()));

        // PM10 and PM2.5 values are always copied. Their levels are filled only when the location
        // has a life index and the slot carries a level string. PM10 goes through table 16 and
        // PM2.5 through table 17, which share one branch in getLifeIndexLevel.
        if (weatherInfo.hasLifeIndex() && data.getPm10Level() != null) {
            dailyInfo.setPM10Level(getLifeIndexLevel(16, ParserUtil.getIntValue(data.getPm10Level())));
        }
        if (weatherInfo.hasLifeIndex() && data.getPm25Level() != null) {
            dailyInfo.setPM25Level(getLifeIndexLevel(17, ParserUtil.getIntValue(data.getPm25Level())));
        }
        weatherInfo.addDailyInfoList(dailyInfo);
    }

    /**
     * Creates one life-index entry of the given type and category, appends it to weatherInfo's
     * list, and returns it so the caller can overwrite its value or text. The value is the parsed
     * float truncated by the int cast, so 6.8 becomes 6.
     */
    private static LifeIndexInfo setCategoryData(WeatherInfo weatherInfo, WNISubDataGSon data, int type, int category, String url) throws NullPointerException {
        LifeIndexInfo lifeIndexInfo = new LifeIndexInfo();
        lifeIndexInfo.setType(type);
        lifeIndexInfo.setPriority(ParserUtil.getIntValue(data.getPriority()));
        lifeIndexInfo.setUrl(url);
        lifeIndexInfo.setCategory(category);
        lifeIndexInfo.setValue((int) ParserUtil.getFloatValue(data.getValue()));

        // A non-empty level string takes precedence and is parsed with Integer.parseInt, so text
        // such as "2.5" throws NumberFormatException. Without a level, the truncated value itself
        // is mapped; for example, type 1 with value 6.8 maps 6 to 114. Types with no table in
        // getLifeIndexLevel, such as 13, 14, 18, 24 and 27, always get level 0.
        if (!TextUtils.isEmpty(data.getLevel())) {
            lifeIndexInfo.setLevel(getLifeIndexLevel(lifeIndexInfo.getType(), Integer.parseInt(data.getLevel())));
        } else {
            lifeIndexInfo.setLevel(getLifeIndexLevel(lifeIndexInfo.getType(), lifeIndexInfo.getValue()));
        }
        // The entry is added before the caller adjusts it, so later setValue or setText calls
        // change the object already in the list. The level is not recomputed after such changes.
        weatherInfo.addLifeIndexList(lifeIndexInfo);
        return lifeIndexInfo;
    }

    /**
     * Turns each present field of one category group into a life-index entry via setCategoryData,
     * in the fixed order of the checks below, which is also their order in the list. Absent fields
     * are skipped. Returns false only for a null group, true otherwise.
     */
    private static boolean getCategoryGSon(WeatherInfo weatherInfo, String url, int category, WNICategoryGSon categoryGSon) throws NullPointerException {
        LifeIndexInfo lifeIndexInfo;

        if (null == categoryGSon) {
            return false;
        }

        if (categoryGSon != null) {
            if (categoryGSon.getSunrise() != null) {
                WNISubDataGSon sunriseGSon = categoryGSon.getSunrise();
                lifeIndexInfo = setCategoryData(weatherInfo, sunriseGSon, 13, category, url);
                // The text holds the sunrise time, parsed from HH:mm in the location zone and
                // written as decimal epoch milliseconds; sunset below works the same way.
                lifeIndexInfo.setText("" + ParserUtil.getEpochTime("HH:mm", sunriseGSon.getValue(), weatherInfo.getTimeZone()));
            }

            if (categoryGSon.getSunset() != null) {
                WNISubDataGSon sunsetGSon = categoryGSon.getSunset();
                lifeIndexInfo = setCategoryData(weatherInfo, sunsetGSon, 14, category, url);
                lifeIndexInfo.setText("" + ParserUtil.getEpochTime("HH:mm", sunsetGSon.getValue(), weatherInfo.getTimeZone()));
            }

            if (categoryGSon.getUvi() != null) {
                setCategoryData(weatherInfo, categoryGSon.getUvi(), 1, category, url);
            }

            if (categoryGSon.getHumi() != null) {
                setCategoryData(weatherInfo, categoryGSon.getHumi(), 27, category, url);
            }

            if (categoryGSon.getWspd() != null) {
                WNISubDataGSon wspdGSon = categoryGSon.getWspd();
                WNISubDataGSon wdirGSon = categoryGSon.getWdir();
                lifeIndexInfo = setCategoryData(weatherInfo, wspdGSon, 18, category, url);
                // setCategoryData truncated the speed, and it is replaced here by the rounded
                // speed, so 4.6 first becomes 4 and then 5.
                lifeIndexInfo.setValue(Math.round(ParserUtil.getFloatValue(wspdGSon.getValue())));
                // The direction field is read whenever speed is present, so a group with speed but
                // no direction throws NullPointerException.
                lifeIndexInfo.setText(convertWindDirection(ParserUtil.getFloatValue(wdirGSon.getValue())));
            }

            if (categoryGSon.getVisi() != null) {
                WNISubDataGSon visibilityGSon = categoryGSon.getVisi();
                // Visibility replaces the truncated value with the result of getFloatValue without
                // the int cast. Its level was computed beforehand and stays 0 because type 24 has
                // no table.
                setCategoryData(weatherInfo, visibilityGSon, 24, category, url)
                        .setValue(ParserUtil.getFloatValue(visibilityGSon.getValue()));
            }

            // From here on, each present field gets its type code and its level from the matching
            // table in getLifeIndexLevel. The returned entry is not changed further.
            if (categoryGSon.getPm10() != null) {
                lifeIndexInfo = setCategoryData(weatherInfo, categoryGSon.getPm10(), 16, category, url);
            }

            if (categoryGSon.getPm25() != null) {
                lifeIndexInfo = setCategoryData(weatherInfo, categoryGSon.getPm25(), 17, category, url);
            }

            if (categoryGSon.getKhai() != null) {
                lifeIndexInfo = setCategoryData(weatherInfo, categoryGSon.getKhai(), 26, category, url);
            }

            if (categoryGSon.getLife_f_poison2() != null) {
                lifeIndexInfo = setCategoryData(weatherInfo, categoryGSon.getLife_f_poison2(), 2, category, url);
            }

            if (categoryGSon.getLife_putre() != null) {
                lifeIndexInfo = setCategoryData(weatherInfo, categoryGSon.getLife_putre(), 4, category, url);
            }

            if (categoryGSon.getLife_hum() != null) {
                lifeIndexInfo = setCategoryData(weatherInfo, categoryGSon.getLife_hum(), 5, category, url);
            }

            if (categoryGSon.getLife_freez() != null) {
                lifeIndexInfo = setCategoryData(weatherInfo, categoryGSon.getLife_freez(), 7, category, url);
            }

            if (categoryGSon.getLife_fros() != null) {
                lifeIndexInfo = setCategoryData(weatherInfo, categoryGSon.getLife_fros(), 8, category, url);
            }

            if (categoryGSon.getLife_cold() != null) {
                lifeIndexInfo = setCategoryData(weatherInfo, categoryGSon.getLife_cold(), 9, category, url);
            }

            if (categoryGSon.getLife_pollen() != null) {
                lifeIndexInfo = setCategoryData(weatherInfo, categoryGSon.getLife_pollen(), 10, category, url);
            }

            if (categoryGSon.getLife_skin() != null) {
                lifeIndexInfo = setCategoryData(weatherInfo, categoryGSon.getLife_skin(), 11, category, url);
            }

            if (categoryGSon.getRunning() != null) {
                lifeIndexInfo = setCategoryData(weatherInfo, categoryGSon.getRunning(), 42, category, url);
            }

            if (categoryGSon.getCarwash() != null) {
                lifeIndexInfo = setCategoryData(weatherInfo, categoryGSon.getCarwash(), 21, category, url);
            }

            if (categoryGSon.getSleep_idx() != null) {
                lifeIndexInfo = setCategoryData(weatherInfo, categoryGSon.getSleep_idx(), 43, category, url);
            }

            if (categoryGSon.getUmb_idx() != null) {
                lifeIndexInfo = setCategoryData(weatherInfo, categoryGSon.getUmb_idx(), 35, category, url);
            }

            if (categoryGSon.getLaundry_idx() != null) {
                lifeIndexInfo = setCategoryData(weatherInfo, categoryGSon.getLaundry_idx(), 29, category, url);
            }

            if (categoryGSon.getLife_temp() != null) {
                lifeIndexInfo = setCategoryData(weatherInfo, categoryGSon.getLife_temp(), 3, category, url);
            }

            if (categoryGSon.getLife_s_temp() != null) {
                lifeIndexInfo = setCategoryData(weatherInfo, categoryGSon.getLife_s_temp(), 6, category, url);
            }
        }
        return true;
    }

    /**
     * Copies yesterday's high and low into existing WeatherInfo objects by position: history entry
     * i updates weatherInfoList entry i. The two lists must be in the same order. A longer history
     * list throws IndexOutOfBoundsException, and a shorter one leaves the remaining entries
     * untouched. Always returns true.
     */
    public static boolean getYesterdayWeather(List<WeatherInfo> weatherInfoList, List<WNICommonLocalGSon> hisotryWeatherResponseJSon) throws NullPointerException {
        WeatherInfo info;
        int i = 0;
        for (WNICommonLocalGSon item : hisotryWeatherResponseJSon) {
            info = weatherInfoList.get(i);
            info.setYesterdayHighTemp(ParserUtil.getTemp(item.getMaxt()));
            info.setYesterdayLowTemp(ParserUtil.getTemp(item.getMint()));
            i++;
        }

        return true;
    }

    /**
     * Builds brief entries keyed and located by region ID, with the zone taken from the tz field.
     * All three temperatures go through getFloatValue.
     */
    public static List<BriefInfo> getBriefData(List<WNICommonLocalGSon> localList) throws NullPointerException {
        List<BriefInfo> briefList = new ArrayList<>();
        // The current instant is read once before the loop, so every entry's day/night check
        // compares against the same moment.
        long time = System.currentTimeMillis();
        for (WNICommonLocalGSon local : localList) {
            BriefInfo briefInfo = new BriefInfo();

            briefInfo.setKey(local.getRegion_id());
            briefInfo.setName(local.getCity_ko());
            briefInfo.setNameEng(local.getCity_en());
            briefInfo.setState(adjustState(local.getCountry_ko(), local.getState_ko()));
            briefInfo.setStateEng(adjustState(local.getCountry_en(), local.getState_en()));
            briefInfo.setCountry(local.getCountry_ko());
            briefInfo.setCountryEng(local.getCountry_en());
            briefInfo.setLocation(local.getRegion_id());
            briefInfo.setLatitude(local.getLat());
            briefInfo.setLongitude(local.getLon());

            // The first four characters of tz are dropped before the rest is parsed as an offset.
            // A tz shorter than four characters throws StringIndexOutOfBoundsException, and a null
            // tz throws NullPointerException.
            String tz = local.getTz().substring(4);
            String timeZone = ParserUtil.getTimeZone(ParserUtil.getEpochTimeOffset(tz));
            briefInfo.setTimeZone(timeZone);
            // Sunrise and sunset HH:mm texts are parsed in this entry's own zone before the
            // day/night check.
            briefInfo.setIsDayOrNight(Util.checkDayOrNight(time
                    , ParserUtil.getEpochTime("HH:mm", local.getSunrise(), timeZone)
                    , ParserUtil.getEpochTime("HH:mm", local.getSunset(), timeZone)));
            briefInfo.setCurrentTemp(ParserUtil.getFloatValue(local.getTemp()));
            briefInfo.setHighTemp(ParserUtil.getFloatValue(local.getMax_temp()));
            briefInfo.setLowTemp(ParserUtil.getFloatValue(local.getMin_temp()));
            briefInfo.setIconNum(ParserUtil.getIntValue(local.getIcon()));
            briefInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(briefInfo.getIconNum()));

            briefList.add(briefInfo);
        }
        return briefList;
    }

    /**
     * Builds marker entries keyed by the location code, with the zone from the current GMT offset
     * and the forecast URL attached. Unlike getBriefData, the current temperature goes through
     * getTemp while high and low use getFloatValue.
     */
    public static List<BriefInfo> getMarkerData(List<WNICommonLocalGSon> localList) throws NullPointerException {
        List<BriefInfo> briefList = new ArrayList<>();
        long time = System.currentTimeMillis();
        for (WNICommonLocalGSon local : localList) {
            BriefInfo briefInfo = new BriefInfo();

            briefInfo.setKey(local.getCode());
            briefInfo.setName(local.getCity_ko());
            briefInfo.setNameEng(local.getCity_en());
            briefInfo.setState(adjustState(local.getCountry_ko(), local.getState_ko()));
            briefInfo.setStateEng(adjustState(local.getCountry_en(), local.getState_en()));
            briefInfo.setCountry(local.getCountry_ko());
            briefInfo.setCountryEng(local.getCountry_en());
            briefInfo.setLocation(local.getCode());
            briefInfo.setLatitude(local.getLat());
            briefInfo.setLongitude(local.getLon());

            String timeZone = ParserUtil.getTimeZone(ParserUtil.getEpochTimeOffset(local.getCurrentGmtOffset()));
            briefInfo.setTimeZone(timeZone);
            //현재가 낮인지 밤인지 체크
            WNICategoryGSon detailinfo = local.getDetailinfo();
            // With a detail block, day/night is computed from its sunrise and sunset at the
            // instant read before the loop, and a block missing either entry throws
            // NullPointerException. Without a block, the response flag decides: exactly "D" gives
            // 1, and anything else, including null, gives 2.
            if(detailinfo != null) {
                briefInfo.setIsDayOrNight(Util.checkDayOrNight(time
                        , ParserUtil.getEpochTime("HH:mm", detailinfo.getSunrise().getValue(), timeZone)
                        , ParserUtil.getEpochTime("HH:mm", detailinfo.getSunset().getValue(), timeZone)));
            } else {
                briefInfo.setIsDayOrNight(("D".equals(local.getDayOrNight())) ? 1 : 2);
            }
            briefInfo.setCurrentTemp(ParserUtil.getTemp(local.getTemp()));
            briefInfo.setHighTemp(ParserUtil.getFloatValue(local.getMaxt()));
            briefInfo.setLowTemp(ParserUtil.getFloatValue(local.getMint()));
            briefInfo.setIconNum(ParserUtil.getIntValue(local.getWx()));
            briefInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(briefInfo.getIconNum()));

            WNIUrlGSon urls = local.getUrls();
            briefInfo.setUrl(urls != null? urls.getForecast() : "");

            briefList.add(briefInfo);
        }
        return briefList;
    }

    /**
     * Builds theme-map entries whose key, theme code and location all take the theme code, with
     * names from the area, region and middle-name fields. Every entry's day/night uses one zone
     * built from a fixed offset string rather than a per-entry field.
     */
    public static List<BriefInfo> getThemeMapData(List<WNICommonLocalGSon> localList) throws NullPointerException {
        List<BriefInfo> briefList = new ArrayList<>();
        long time = System.currentTimeMillis();
        for (WNICommonLocalGSon local : localList) {
            BriefInfo briefInfo = new BriefInfo();
            briefInfo.setKey(local.getThemecode());

            briefInfo.setThemeCode(local.getThemecode());
            briefInfo.setLocation(local.getThemecode());

            briefInfo.setName(local.getAreaname());
            briefInfo.setNameEng(local.getEareaname());
            briefInfo.setState(local.getRegion());
            briefInfo.setStateEng(local.getEregion());
            briefInfo.setCountry(local.getMiddle_nm());
            briefInfo.setCountryEng(local.getEmiddle_nm());

            briefInfo.setLatitude(local.getLat());
            briefInfo.setLongitude(local.getLon());
            briefInfo.setIconNum(ParserUtil.getIntValue(local.getIcon()));
            briefInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(briefInfo.getIconNum()));

            briefInfo.setCurrentTemp(ParserUtil.getFloatValue(local.getTemp()));
            briefInfo.setHighTemp(ParserUtil.getFloatValue(local.getMax_temp()));
            briefInfo.setLowTemp(ParserUtil.getFloatValue(local.getMin_temp()));

            //현재가 낮인지 밤인지 체크
            String timeZone = ParserUtil.getTimeZone(ParserUtil.getEpochTimeOffset("9:0"));
            // Sunrise and sunset are parsed in that fixed zone and compared with the instant read
            // before the loop.
            briefInfo.setIsDayOrNight(Util.checkDayOrNight(time
                    , ParserUtil.getEpochTime("HH:mm", local.getSunrise(), timeZone)
                    , ParserUtil.getEpochTime("HH:mm", local.getSunset(), timeZone)));

            briefList.add(briefInfo);
        }
        return briefList;
    }

    /**
     * Maps each city in order to a SearchInfo keyed and located by its region key, with state
     * texts built by adjustState. The city part of getSearch repeats this mapping.
     */
    public static List<SearchInfo> getSearchCity(final List<WNICityGSon> cityResponseJSon) throws NullPointerException {

        List<SearchInfo> cityList = new ArrayList<>();
        for (WNICityGSon city : cityResponseJSon) {
            SearchInfo searchInfo = new SearchInfo();

            searchInfo.setKey(city.getRegion_key());
            searchInfo.setName(city.getKcity());
            searchInfo.setNameEng(city.getEcity());
            searchInfo.setState(adjustState(city.getKcountry(), city.getKstate()));
            searchInfo.setStateEng(adjustState(city.getEcountry(), city.getEstate()));
            searchInfo.setCountry(city.getKcountry());
            searchInfo.setCountryEng(city.getEcountry());
            searchInfo.setLocation(city.getRegion_key());
            searchInfo.setLatitude(city.getLat());
            searchInfo.setLongitude(city.getLon());

            cityList.add(searchInfo);
        }
        return cityList;
    }

    /**
     * Returns cities first, then themes, each group in response order. A null city or theme list
     * is skipped, so a response with neither yields an empty list rather than null.
     */
    public static List<SearchInfo> getSearch(final WNISearchGSon weatherSearchResponseJSon) throws NullPointerException {

        List<SearchInfo> searchList = new ArrayList<>();
        List<WNICityGSon> cityList = weatherSearchResponseJSon.getCities();
        List<WNIThemeGSon> themeList = weatherSearchResponseJSon.getThemes();

        if (null != cityList) {
            SLog.d("", "search] cities=" + cityList.size());
            for (WNICityGSon city : cityList) {
                SearchInfo searchInfo = new SearchInfo();
                searchInfo.setKey(city.getRegion_key());
                searchInfo.setName(city.getKcity());
                searchInfo.setNameEng(city.getEcity());
                searchInfo.setState(adjustState(city.getKcountry(), city.getKstate()));
                searchInfo.setStateEng(adjustState(city.getEcountry(), city.getEstate()));
                searchInfo.setCountry(city.getKcountry());
                searchInfo.setCountryEng(city.getEcountry());
                searchInfo.setLocation(city.getRegion_key());
                searchInfo.setLatitude(city.getLat());
                searchInfo.setLongitude(city.getLon());

                searchList.add(searchInfo);
            }
        }

        // Theme results use the theme code as key, location and theme code, and copy state names
        // as given, without adjustState.
        if (null != themeList) {
            SLog.d("", "search] themes=" + themeList.size());
            for (WNIThemeGSon theme : themeList) {
                SearchInfo searchInfo = new SearchInfo();
                searchInfo.setKey(theme.getTheme_cd());
                searchInfo.setName(theme.getArea_nm());
                searchInfo.setNameEng(theme.getEarea_nm());
                searchInfo.setState(theme.getState_nm());
                searchInfo.setStateEng(theme.getEstate_nm());
                searchInfo.setCountry(theme.getMiddle_nm());
                searchInfo.setCountryEng(theme.getEmiddle_nm());
                searchInfo.setLocation(theme.getTheme_cd());
                searchInfo.setThemeCode(theme.getTheme_cd());
                searchInfo.setLatitude(theme.getLat());
                searchInfo.setLongitude(theme.getLon());

                searchList.add(searchInfo);
            }
        }

        return searchList;
    }

    /**
     * Builds one ThemeInfo per entry of the middle-name list. The display category comes from that
     * list when language starts with "ko" in any letter case, and from the emiddle list otherwise,
     * including for a null language. The English category always comes from the emiddle list. Both
     * lists are read at the same index, so a shorter emiddle list throws
     * IndexOutOfBoundsException.
     */
    public static List<ThemeInfo> getThemeListCategory(String language, final WNIThemeCategoriesGSon themeCategoriesGSon) throws NullPointerException {
        List<ThemeInfo> themeSearchList = new ArrayList<>();
        for (int i = 0; i < themeCategoriesGSon.getMiddle_nm().size(); i++) {
            ThemeInfo themeInfo = new ThemeInfo();
            if (null != language && language.toLowerCase().startsWith("ko")) {
                themeInfo.setCategory(themeCategoriesGSon.getMiddle_nm().get(i));
            } else {
                themeInfo.setCategory(themeCategoriesGSon.getEmiddle_nm().get(i));
            }
            themeInfo.setCategoryEng(themeCategoriesGSon.getEmiddle_nm().get(i));
            themeSearchList.add(themeInfo);
        }
        return themeSearchList;
    }

    /**
     * Returns one ThemeInfo per distinct state name, keeping the first theme seen for each name
     * and the order of first appearance. Matching uses the raw state name while getThemeInfo
     * stores it trimmed, so two names differing only by surrounding spaces give two entries.
     */
    public static List<ThemeInfo> getThemeListRegion(final List<WNIThemeGSon> themeResponseJSon) throws NullPointerException {

        List<ThemeInfo> themeSearchList = new ArrayList<>();
        List<String> stateList = new ArrayList<>();
        for (WNIThemeGSon theme : themeResponseJSon) {
            // one entry per region
            String region = theme.getState_nm();
            if (!stateList.contains(region)) {
                stateList.add(region);
                themeSearchList.add(getThemeInfo(theme));
            }
        }
        return themeSearchList;
    }

    /**
     * Maps every theme place in order through getThemeInfo, with no de-duplication.
     */
    public static List<ThemeInfo> getThemeListPlace(final List<WNIThemeGSon> themePlaceResponseJSon) throws NullPointerException {

        List<ThemeInfo> themePlaceList = new ArrayList<>();
        for (WNIThemeGSon themePlace : themePlaceResponseJSon) {
            themePlaceList.add(getThemeInfo(themePlace));
        }
        return themePlaceList;
    }

    /**
     * Copies one theme into a ThemeInfo, trimming the category, region and place names in both
     * languages; any of those six being null throws NullPointerException. The theme code doubles
     * as the location ID.
     */
    protected static ThemeInfo getThemeInfo(final WNIThemeGSon theme) throws NullPointerException {
        ThemeInfo themeInfo = new ThemeInfo();

        themeInfo.setThemeCode(theme.getTheme_cd());
        themeInfo.setType(theme.getLarge_nm());
        themeInfo.setTypeEng(theme.getElarge_nm());
        themeInfo.setCategory(theme.getMiddle_nm().trim());
        themeInfo.setCategoryEng(theme.getEmiddle_nm().trim());
        themeInfo.setRegion(theme.getState_nm().trim());
        themeInfo.setRegionEng(theme.getEstate_nm().trim());
        themeInfo.setPlace(theme.getArea_nm().trim());
        themeInfo.setPlaceEng(theme.getEarea_nm().trim());

        themeInfo.setLocationId(theme.getTheme_cd());
        themeInfo.setLatitude(theme.getLat());
        themeInfo.setLongitude(theme.getLon());

        return themeInfo;
    }

    /**
     * Maps each broadcast to a BroadCastInfo whose category is the broadcast name, taking only the
     * title, image and VOD fields numbered 0.
     */
    public static List<BroadCastInfo> getVideo(final List<WNIBroadcastGSon> videoResponseJSon) throws NullPointerException {

        List<BroadCastInfo> videoList = new ArrayList<>();
        for (WNIBroadcastGSon video : videoResponseJSon) {
            BroadCastInfo broadCastInfo = new BroadCastInfo();
            broadCastInfo.setCategory(video.getName());
            broadCastInfo.setTitle(video.getWeather_0_title());
            broadCastInfo.setImage(video.getWeather_0_img());
            broadCastInfo.setVodUrl(video.getWeather_0_vod());
            videoList.add(broadCastInfo);
        }
        return videoList;
    }

    /**
     * Copies the report fields one to one, except that the etc field becomes the comment and the
     * city ID becomes the key.
     */
    public static ReportWrongCityInfo getReportWrongCity(WNIReportWrongCityGSon wrongCityResponseJSon) throws NullPointerException {
        ReportWrongCityInfo reportWrongCityInfo = new ReportWrongCityInfo();
        reportWrongCityInfo.setAsis(wrongCityResponseJSon.getAsis());
        reportWrongCityInfo.setTobe(wrongCityResponseJSon.getTobe());
        reportWrongCityInfo.setCode(wrongCityResponseJSon.getCode());
        reportWrongCityInfo.setComment(wrongCityResponseJSon.getEtc());
        reportWrongCityInfo.setKey(wrongCityResponseJSon.getCityid());
        reportWrongCityInfo.setLatitude(wrongCityResponseJSon.getLat());
        reportWrongCityInfo.setLongitude(wrongCityResponseJSon.getLon());
        reportWrongCityInfo.setMessage(wrongCityResponseJSon.getMessage());
        return reportWrongCityInfo;
    }

    /**
     * Maps each recommended city in response order, using loc as both key and location and copying
     * state names without adjustState. A null city list throws NullPointerException.
     */
    public static List<RecommendInfo> getRecommendCities(WNIRecommendGSon recommendResponseJSon) throws NullPointerException {
        List<RecommendInfo> result = new ArrayList<>();
        for (WNIRecommendCityGSon city : recommendResponseJSon.getCities()) {
            RecommendInfo recommendInfo = new RecommendInfo();
            recommendInfo.setKey(city.getLoc());
            recommendInfo.setLocation(city.getLoc());
            recommendInfo.setName(city.getCity_ko());
            recommendInfo.setNameEng(city.getCity_en());
            recommendInfo.setState(city.getState_ko());
            recommendInfo.setStateEng(city.getState_en());
            recommendInfo.setCountry(city.getCountry_ko());
            recommendInfo.setCountryEng(city.getCountry_en());
            result.add(recommendInfo);
        }
        return result;
    }

    /**
     * Builds the display state text from a country and a state. Country "C" with state "S" gives
     * "S, C", and an empty country with state "S" gives "S". A state that is empty or exactly "NA"
     * gives the country, which may itself be empty. A null argument throws NullPointerException
     * from isEmpty.
     */
    protected static String adjustState(final String country, final String state) {
        if (!country.isEmpty() && !state.isEmpty() && !"NA".equals(state)) {
            return state + ", " + country;
        } else if (country.isEmpty() && !state.isEmpty() && !"NA".equals(state)) {
            return state;
        }
        return country;
    }

    /**
     * Maps a life-index type code and a value to a level code using the range table for that type.
     * Branches are tried top-down, so each threshold closes the band below it. Unknown types
     * return 0, and a value that matches no branch keeps the initial 0.
     */
    protected static int getLifeIndexLevel(final int index, final float value) {
        int level = 0;
        switch (index) {
            case 1: // UV
                // Example: 6 is above 5 and at most 7, giving 114.
                if (value <= 2) {
                    level = 112;
                } else if (value <= 5) {
                    level = 113;
                } else if (value <= 7) {
                    level = 114;
                } else if (value <= 10) {
                    level = 115;
                } else if (value >= 11) {
                    level = 116;
                }
                break;
            case 2: // food poisoning
                // Example: 60 is above 54 and at most 70, giving 152.
                if (value <= 54) {
                    level = 151;
                } else if (value <= 70) {
                    level = 152;
                } else if (value <= 85) {
                    level = 153;
                } else if (value >= 86) {
                    level = 154;
                }
                break;
            case 3: // temperature
                if (value <= 31) {
                    level = 112;
                } else if (value <= 40) {
                    level = 113;
                } else if (value <= 53) {
                    level = 114;
                } else if (value > 53) {
                    level = 115;
                }
                break;
            case 4: // putrefaction
                if (value <= 2) {
                    level = 112;
                } else if (value <= 6) {
                    level = 113;
                } else if (value >= 7) {
                    level = 114;
                }
                break;
            case 5: // humidity
                if (value <= 67) {
                    level = 112;
                } else if (value <= 74) {
                    level = 113;
                } else if (value <= 79) {
                    level = 114;
                } else if (value >= 80) {
                    level = 115;
                }
                break;
            case 6: // sensible temperature
                // These bands run downward: -10 or above gives 141, -20 gives 142, -30 gives 143,
                // and anything below -45 gives 144.
                if (-10.0f <= value) {
                    level = 141;
                } else if (-25.0f <= value) {
                    level = 142;
                } else if (-45.0f <= value) {
                    level = 143;
                } else if (-45.0f > value) {
                    level = 144;
                }
                break;
            case 7: // freezing
                if (value <= 25) {
                    level = 112;
                } else if (value <= 50) {
                    level = 113;
                } else if (value <= 75) {
                    level = 114;
                } else if (value >= 76) {
                    level = 115;
                }
                break;
            case 8: // frost
                // Also downward: -3 is below -1.5 but at least -5, giving 113.
                if (-1.5 <= value) {
                    level = 112;
                } else if (-5.0f <= value) {
                    level = 113;
                } else if (-5.0f > value) {
                    level = 114;
                }
                break;
            case 9: // cold
            case 10: // pollen
            case 11: // skin
                // These three types accept only the exact levels 1 to 4. Any other value,
                // fractional ones included, is logged as an error and returns 0.
                if (value == 1) {
                    level = 112;
                } else if (value == 2) {
                    level = 113;
                } else if (value == 3) {
                    level = 114;
                } else if (value == 4) {
                    level = 115;
                } else {
                    SLog.e("", "out of " + index + " level range : " + value);
                }
                break;
            case 16: // PM10
            case 17: // PM2.5
            case 26: // Khai
                // Exact levels 1 to 4 map to codes in descending order, from 125 for level 1 down
                // to 121 for level 4. Other values are logged and give 0.
                if (value == 1) {
                    level = 125;
                } else if (value == 2) {
                    level = 124;
                } else if (value == 3) {
                    level = 122;
                } else if (value == 4) {
                    level = 121;
                } else {
                    SLog.e("", "out of " + index + " level range : " + value);
                }
                break;

            case 21: // car wash
            case 42: // running
                // These bands end at 19, 39, 59 and 79, one below the laundry and sleep bands, so
                // a value of 20 gives 123 here but 122 there.
                if (value <= 19) {
                    level = 122;
                } else if (value <= 39) {
                    level = 123;
                } else if (value <= 59) {
                    level = 124;
                } else if (value <= 79) {
                    level = 125;
                } else if (value > 79) {
                    level = 126;
                }
                break;

            case 29: // laundry
            case 43: // sleep
                if (value <= 20) {
                    level = 122;
                } else if (value <= 40) {
                    level = 123;
                } else if (value <= 60) {
                    level = 124;
                } else if (value <= 80) {
                    level = 125;
                } else if (value > 80) {
                    level = 126;
                }
                break;

            case 35: // umbrella
                // Uses the laundry and sleep boundaries with its own code range, so 50 gives 173.
                if (value <= 20) {
                    level = 171;
                } else if (value <= 40) {
                    level = 172;
                } else if (value <= 60) {
                    level = 173;
                } else if (value <= 80) {
                    level = 174;
                } else if (value > 80) {
                    level = 175;
                }
                break;
            default:
                level = 0; //none
                break;
        }

        return level;
    }

    /**
     * Delegates to ParserUtil with the fixed argument 6; the selection rule is defined there.
     */
    public static List<DailyInfo> getSieveDailyInfo(WeatherInfo info) {
        return ParserUtil.getSievedDailyInfo(info, 6);
    }

    /**
     * Delegates to ParserUtil with the fixed arguments 0 and 6.
     */
    public static List<HourlyInfo> getSieveHourlyInfo(WeatherInfo info) {
        return ParserUtil.getSievedHourlyInfo(info, 0, 6);
    }

    /**
     * Sorts degrees into eight 45-degree compass sectors centred on each point. Each sector
     * excludes its lower bound and includes its upper one, so 22.5 gives "N", 22.6 gives "NE" and
     * 90 gives "E".
     */
    protected static String convertWindDirection(final float direction) {
        if (22.5 < direction  && direction <= 67.5) {
            return "NE";
        } else if (67.5 < direction  && direction <= 112.5) {
            return "E";
        } else if (112.5 < direction  && direction <= 157.5) {
            return "SE";
        } else if (157.5 < direction  && direction <= 202.5) {
            return "S";
        } else if (202.5 < direction  && direction <= 247.5) {
            return "SW";
        } else if (247.5 < direction  && direction <= 292.5) {
            return "W";
        } else if (292.5 < direction  && direction <= 337.5) {
            return "NW";
        }
        // Everything outside the seven sectors falls through to north. This covers 0 to 22.5,
        // values above 337.5, negative values, values above 360, and NaN, since every comparison
        // with NaN is false.
        return "N";
    }
}
