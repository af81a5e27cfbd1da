/*
 * Converts parsed weather-service response objects into the app's info models: full local weather,
 * brief city weather, search results, recommended cities, yesterday's temperatures and wrong-city
 * reports. getLocalWeather is the main path. It fills location, time zone, current conditions and
 * links on a WeatherInfo, then passes that object to the hourly, daily and category helpers, which
 * read back its time zone, sunrise, sunset and life-index flag. Because of this, those fields must
 * be stored before the helpers run. getCategoryGSon turns each present sub-field of a category
 * block into a LifeIndexInfo through setCategoryData. getYesterdayWeather only completes
 * WeatherInfo objects built earlier, matched by position.
 */
package com.samsung.android.weather.network.v2.response;

import android.text.TextUtils;

import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.common.base.info.DailyInfo;
import com.samsung.android.weather.common.base.info.HourlyInfo;
import com.samsung.android.weather.common.base.info.LifeIndexInfo;
import com.samsung.android.weather.common.base.info.RecommendInfo;
import com.samsung.android.weather.common.base.info.ReportWrongCityInfo;
import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.IconNumConverter;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.base.utils.Util;
import com.samsung.android.weather.network.v2.response.gson.wcn.WCNCommonLocalGSon;
import com.samsung.android.weather.network.v2.response.gson.wcn.WCNRecommendGSon;
import com.samsung.android.weather.network.v2.response.gson.wcn.WCNReportWrongCityGSon;
import com.samsung.android.weather.network.v2.response.gson.wcn.WCNSearchGSon;
import com.samsung.android.weather.network.v2.response.gson.wcn.sub.WCNCategoryGSon;
import com.samsung.android.weather.network.v2.response.gson.wcn.sub.WCNCityGSon;
import com.samsung.android.weather.network.v2.response.gson.wcn.sub.WCNDayGSon;
import com.samsung.android.weather.network.v2.response.gson.wcn.sub.WCNHourGSon;
import com.samsung.android.weather.network.v2.response.gson.wcn.sub.WCNRecommendCityGSon;
import com.samsung.android.weather.network.v2.response.gson.wcn.sub.WCNUrlGSon;
import com.samsung.android.weather.network.v2.response.gson.wcn.sub.sub.WCNSubDataGSon;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Keeps no fields: every member is static and reads or writes only its arguments.
 */
public class WCNParser {

    /**
     * Parse current location from WCNCommonLocalGSon
     *
     * @param wcn WCNCommonLocalGSon data
     * @return WeatherInfo object
     * @throws NullPointerException
     */
    public static WeatherInfo getGeoPosition(WCNCommonLocalGSon wcn) throws NullPointerException {
        // Only the location code is copied; every other WeatherInfo field keeps the value a new
        // WeatherInfo starts with.
        WeatherInfo info = new WeatherInfo();

        info.setLocation(wcn.getCode());

        return info;
    }

    /**
     * Parse the current weather information from WCNCommonLocalGSon
     *
     * @param wcn WCNCommonLocalGSon data
     * @return WeatherInfo object
     * @throws NullPointerException
     */
    public static WeatherInfo getLocalWeather(WCNCommonLocalGSon wcn) throws NullPointerException {
        WeatherInfo info = new WeatherInfo();

        // The same response code fills both key and location, so the two always match for local
        // weather results.
        info.setKey(wcn.getCode());

        info.setName(wcn.getCity_cn());
        info.setNameEng(wcn.getCity_en());
        // The Chinese state gets the Chinese country appended, and the English country name
        // decides whether a multi-word state is swapped. The English state uses the two-argument
        // overload, which passes the English country for both roles.
        info.setState(adjustState(wcn.getCountry_cn(), wcn.getState_cn(), wcn.getCountry_en()));
        info.setStateEng(adjustState(wcn.getCountry_en(), wcn.getState_en()));
        info.setCountry(wcn.getCountry_cn());
        info.setCountryEng(wcn.getCountry_en());

        info.setLocation(wcn.getCode());
        info.setLatitude(wcn.getLat());
        info.setLongitude(wcn.getLon());

        // The time zone must be set before the next line and before the hourly, daily and category
        // passes, because all of them parse clock strings against info.getTimeZone(). The GMT
        // offset string is first turned into an epoch offset and then into a zone id.
        info.setTimeZone(ParserUtil.getTimeZone(ParserUtil.getEpochTimeOffset(wcn.getCurrentGmtOffset())));
        // Date and time are joined with a space to match the pattern "yyyyMMdd HH:mm". This time
        // also anchors the calendar used by getDailyForecast.
        info.setTime(ParserUtil.getEpochTime("yyyyMMdd HH:mm", wcn.getDate()+ " " + wcn.getTime(), info.getTimeZone()));

        // Only the exact string "1" turns daylight saving on; null, empty or any other value
        // leaves it false.
        if("1".equals(wcn.getObsDaylight())) {
            info.setIsDaylightSaving(true);
        }
        else {
            info.setIsDaylightSaving(false);
        }

        // The update time comes from the device clock at parse time, not from the response.
        info.setUpdateTime(System.currentTimeMillis());

        WCNCategoryGSon detailinfo = wcn.getDetailinfo();
        if(detailinfo != null) {
            // Sunrise and sunset hold only "HH:mm" and are parsed in the location's zone. They are
            // stored before getHourlyForecast runs because each hourly item's day or night flag is
            // checked against them.
            info.setSunRiseTime(ParserUtil.getEpochTime("HH:mm", detailinfo.getSunrise().getValue(), info.getTimeZone()));
            info.setSunSetTime(ParserUtil.getEpochTime("HH:mm", detailinfo.getSunset().getValue(), info.getTimeZone()));
        }

        // The current item always gets the fixed value 3 here. getBriefWeather uses the same value
        // only when detail data is absent and otherwise computes it.
        info.setIsDayOrNight(3);
        info.setCurrentTemp(ParserUtil.getTemp(wcn.getTemp()));
        info.setFeelsLikeTemp(ParserUtil.getTemp(wcn.getFeeltemp()));
        info.setHighTemp(ParserUtil.getFloatValue(wcn.getMaxt()));
        info.setLowTemp(ParserUtil.getFloatValue(wcn.getMint()));

        // The raw icon number is stored first and the converted number is derived from it through
        // the getter, so these two setters must stay in this order.
        info.setIconNum(ParserUtil.getIntValue(wcn.getWx()));
        info.setConvertedIconNum(IconNumConverter.getConvertedIconNum(info.getIconNum()));
        info.setWeatherText("");

        info.setForecastText(wcn.getShort_comment() == null ? "" : wcn.getShort_comment());

        WCNUrlGSon urls = wcn.getUrls();
        info.setUrl(((urls==null || TextUtils.isEmpty(urls.getForecast())) ? "" : urls.getForecast()));
        info.setPrivacy(((urls==null || TextUtils.isEmpty(urls.getPrivacy()))? "" : urls.getPrivacy()));
        // The life-index flag must be stored before the hourly and daily passes, because hourly
        // wind speed and the day and night precipitation fields choose their source fields by it.
        // It also decides whether the life-index category is parsed further down.
        info.setHasLifeIndex(wcn.getHasidx());

        // Yesterday's temperatures start at 999 here; getYesterdayWeather overwrites them when the
        // matching yesterday responses are parsed.
        info.setYesterdayHighTemp(999F);
        info.setYesterdayLowTemp(999F);

        WCNCategoryGSon air = wcn.getAir();
        // The AQI index is set only when both the air block and its aqi entry exist; otherwise the
        // field keeps its default.
        if(air != null && air.getAqi() != null) {
            info.setAQIIndex(ParserUtil.getIntValue(air.getAqi().getValue()));
        }

        getHourlyForecast(info, wcn);
        getDailyForecast(info, wcn);

        // indexUrl starts empty but takes whatever getIndex returns when urls exist, so it may be
        // empty or null at the category calls.
        String indexUrl = "";
        if(wcn.getUrls() != null) {
            indexUrl = wcn.getUrls().getIndex();
        }
        // Category numbers 1, 2, 4 and 8 tag the life-index, detail, air and widget blocks, and
        // getCategoryGSon skips any block that is null. Detail and air blocks are turned into
        // life-index items here as well, even though sunrise, sunset and AQI were already read
        // from them above.
        if (info.hasLifeIndex() )
            getCategoryGSon(info, indexUrl, 1, wcn.getLifeindex());
        getCategoryGSon(info, indexUrl, 2, wcn.getDetailinfo());
        getCategoryGSon(info, indexUrl, 4, wcn.getAir());
        getCategoryGSon(info, indexUrl, 8, wcn.getWidget());

        SLog.d("", " " + info.toSimpleString());

        return info;
    }

    /**
     * Parse the current weather information from list of WCNCommonLocalGSon
     *
     * @param wcns list of WCNCommonLocalGSon data
     * @return list of WeatherInfo
     * @throws NullPointerException
     */
    public static List<WeatherInfo> getLocalWeather(List<WCNCommonLocalGSon> wcns) throws NullPointerException {
        // Output order matches input order, one WeatherInfo per response; an exception from any
        // element ends the whole call.
        List<WeatherInfo> infos = new ArrayList<>();

        for (WCNCommonLocalGSon wcn : wcns) {
            infos.add(getLocalWeather(wcn));
        }

        return infos;
    }

    /**
     * Parse the hourly weather information from WCNCommonLocalGSon
     *
     * @param info WeatherInfo to store current weather
     * @param wcn  WCNCommonLocalGSon data
     * @return boolean true if success, otherwise false
     * @throws NullPointerException
     */
    protected static boolean getHourlyForecast(WeatherInfo info, WCNCommonLocalGSon wcn) throws NullPointerException {
        // One calendar in the location's zone is shared by every hourly item and handed to
        // ParserUtil to build each slot's time. The method returns true whenever the loop
        // finishes.
        Calendar hourlyCal = Calendar.getInstance(TimeZone.getTimeZone(info.getTimeZone()));

        for(WCNHourGSon day : wcn.getHour()) {
            addHourlyForecastItem(hourlyCal, info, day, wcn);
        }

        return true;
    }

    /**
     * Add the item of hourly weather information from WCNHourGSon
     *
     * @param calendar calendar to track the date
     * @param info WeatherInfo to store current weather
     * @param item current hour data
     * @param wcn  WCNCommonLocalGSon data
     * @throws NullPointerException
     */
    protected static void addHourlyForecastItem(Calendar calendar, WeatherInfo info, WCNHourGSon item, WCNCommonLocalGSon wcn) throws NullPointerException {
        if(item == null) {
            return;
        }
        HourlyInfo hourlyInfo = new HourlyInfo();
        // The item's date string is turned into an epoch for that day in the location's zone. It
        // is then combined with the item's hour number through the shared calendar to give the
        // slot time.
        long yyyyMMdd = ParserUtil.getEpochTime("yyyyMMdd", item.getDate(), info.getTimeZone());
        hourlyInfo.setTime(ParserUtil.getEpochTime(calendar, yyyyMMdd, ParserUtil.getIntValue(item.getHour())));

        // Compares the slot time with the sunrise and sunset already stored on info, so
        // getLocalWeather must set those first.
        hourlyInfo.setIsDayOrNight(Util.checkDayOrNight(hourlyInfo.getTime(), info.getSunRiseTime(), info.getSunSetTime()));
        hourlyInfo.setCurrentTemp(ParserUtil.getTemp(item.getTemp()));
        hourlyInfo.setIconNum(ParserUtil.getIntValue(item.getWx()));
        hourlyInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(hourlyInfo.getIconNum()));
        hourlyInfo.setRainProbability(ParserUtil.getIntValue(item.getPop()));

        // The numeric direction code becomes a compass string through convertWindDirection; for
        // example, 3 becomes "SE".
        hourlyInfo.setWindDirection(convertWindDirection(ParserUtil.getIntValue(item.getWdir())));

        // With life index, speed comes from the integer wndpow field. Without it, the float wspd
        // is rounded: a wspd that parses to 3.6 gives 4, and one that parses to 2.5 gives 3.
        if (info.hasLifeIndex())
            hourlyInfo.setWindSpeed(ParserUtil.getIntValue(item.getWndpow()));
        else
            hourlyInfo.setWindSpeed(Math.round(ParserUtil.getFloatValue(item.getWspd())));

        hourlyInfo.setAQI(ParserUtil.getIntValue(item.getAqi()));

        WCNUrlGSon urls = wcn.getUrls();
        // Every hourly item gets the same hourly link, or "" when urls or the hourly link is
        // missing.
        hourlyInfo.setUrl(((urls==null || TextUtils.isEmpty(urls.getHourly())) ? "" : urls.getHourly()));

        info.addHourlyInfoList(hourlyInfo);
    }

    /**
     * Parse the daily weather information from WCNCommonLocalGSon
     *
     * @param info WeatherInfo to store current weather
     * @param wcn  WCNCommonLocalGSon data
     * @return boolean true if success, otherwise false
     * @throws NullPointerException
     */
    protected static boolean getDailyForecast(WeatherInfo info, WCNCommonLocalGSon wcn) throws NullPointerException {
        // Clears the hour, minute and millisecond fields of the observation time in the location's
        // zone. The first entry of the day list is read below, so that list must not be empty.
        Calendar dailyCal = Calendar.getInstance(TimeZone.getTimeZone(info.getTimeZone()));
        dailyCal.setTimeInMillis(info.getTime());

        /* Daily Info time is set to today's 00:00 */
        dailyCal.set(Calendar.HOUR_OF_DAY, 0);
        dailyCal.set(Calendar.MINUTE, 0);
        dailyCal.set(Calendar.MILLISECOND, 0);

        /* Adjust the year when the first forecast day lies across a year boundary */
        int month = ParserUtil.getIntValue(wcn.getDay().get(0).getMon());
        int day = ParserUtil.getIntValue(wcn.getDay().get(0).getDay());
        int currentMonth = dailyCal.get(Calendar.MONTH);
        // If the observation falls in January while the first forecast day is in month 12, the
        // year moves back one. If the observation is in December and the first forecast month is
        // 1, the year moves forward one. This keeps the first forecast day in the correct year.
        if(month == 12 && currentMonth == Calendar.JANUARY) {
            dailyCal.add(Calendar.YEAR, -1);
        }
        else if(currentMonth == Calendar.DECEMBER && month == 1) {
            dailyCal.add(Calendar.YEAR, 1);
        }

        // Calendar months are zero-based, so a response month of 12 becomes Calendar.DECEMBER
        // (11).
        dailyCal.set(Calendar.MONTH, month - 1);
        dailyCal.set(Calendar.DATE, day);

        WCNDayGSon lastDay = null;
        // Each call records the calendar time and then advances it one day. Days are therefore
        // dated consecutively from the first forecast day, whatever date fields the later items
        // carry. The extra item appended after the loop copies lastDay's data and receives the
        // next date.
        for(WCNDayGSon dayForecast : wcn.getDay()) {
            lastDay = dayForecast;
            addDailyForecastItem(dailyCal, info, dayForecast, wcn);
        }

        /* Add one more daily info repeating the last day */
        addDailyForecastItem(dailyCal, info, lastDay, wcn);

        // Day and night precipitation come from the first forecast day only. With life index they
        // come from separate pop_day and pop_night fields; otherwise the single pop value fills
        // both.
        if (info.hasLifeIndex()) {
            info.setDayPrecipitationProbability(ParserUtil.getIntValue(wcn.getDay().get(0).getPop_day()));
            info.setNightPrecipitationProbability(ParserUtil.getIntValue(wcn.getDay().get(0).getPop_night()));
        } else {
            info.setDayPrecipitationProbability(ParserUtil.getIntValue(wcn.getDay().get(0).getPop()));
            info.setNightPrecipitationProbability(ParserUtil.getIntValue(wcn.getDay().get(0).getPop()));
        }
        return true;
    }

    /**
     * Add the item of daily weather information from WCNDayGSon
     *
     * @param calendar calendar to track the date
     * @param info WeatherInfo to store current weather
     * @param item current day data
     * @param wcn  WCNCommonLocalGSon data
     * @throws NullPointerException
     */
    protected static void addDailyForecastItem(Calendar calendar, WeatherInfo info, WCNDayGSon item, WCNCommonLocalGSon wcn) throws NullPointerException {
        // A null item adds nothing and does not advance the calendar, so later items keep
        // consecutive dates.
        if(item == null) {
            return;
        }

        DailyInfo dailyInfo = new DailyInfo();
        // The time is read before the calendar advances, so this item gets the current date and
        // the next call gets the following day.
        dailyInfo.setTime(calendar.getTimeInMillis());
        calendar.add(Calendar.DATE, 1);

        dailyInfo.setHighTemp(ParserUtil.getTemp(item.getMaxt()));
        dailyInfo.setLowTemp(ParserUtil.getTemp(item.getMint()));
        // The main icon prefers the day icon and falls back to the night icon. It stays at
        // DailyInfo's default when both are empty; the separate day and night icons below are
        // parsed in every case.
        if (!item.getWx_day().isEmpty()) {
            dailyInfo.setIconNum(ParserUtil.getIntValue(item.getWx_day()));
        } else if (!item.getWx_night().isEmpty()) {
            dailyInfo.setIconNum(ParserUtil.getIntValue(item.getWx_night()));
        }
        dailyInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(dailyInfo.getIconNum()));

        dailyInfo.setIconDayNum(ParserUtil.getIntValue(item.getWx_day()));
        dailyInfo.setConvertedIconDayNum(IconNumConverter.getConvertedIconNum(dailyInfo.getIconDayNum()));

        dailyInfo.setIconNightNum(ParserUtil.getIntValue(item.getWx_night()));
        dailyInfo.setConvertedIconNightNum(IconNumConverter.getConvertedIconNum(dailyInfo.getIconNightNum()));
        dailyInfo.setWeatherText("");
        // The probability prefers pop_day, then pop_night, then pop, and keeps the default if all
        // three are empty. For example, an empty pop_day with pop_night "30" takes the night
        // value.
        if (!item.getPop_day().isEmpty()) {
            dailyInfo.setProbability(ParserUtil.getIntValue(item.getPop_day()));
        } else if (!item.getPop_night().isEmpty()) {
            dailyInfo.setProbability(ParserUtil.getIntValue(item.getPop_night()));
        } else if (!item.getPop().isEmpty()) {
            dailyInfo.setProbability(ParserUtil.getIntValue(item.getPop()));
        }

        WCNUrlGSon urls = wcn.getUrls();
        // Every daily item gets the same daily link, or "" when urls or the daily link is missing.
        dailyInfo.setUrl(((urls==null || TextUtils.isEmpty(urls.getDaily())) ? "" : urls.getDaily()));

        info.addDailyInfoList(dailyInfo);
    }

    /**
     * Parse detail weather information from WCNCommonLocalGSon
     *
     * @param info WeatherInfo to store current weather
     * @param wcn  WCNCommonLocalGSon data
     * @return boolean true if success, otherwise false
     * @throws NullPointerException
     */
    protected static boolean getDetail(WeatherInfo info, WCNCommonLocalGSon wcn) throws NullPointerException {
        // Runs the same category-2 pass that getLocalWeather runs inline; it returns true even
        // when the detail block is null and nothing is added.
        String indexUrl = "";
        if(wcn.getUrls() != null) {
            indexUrl = wcn.getUrls().getIndex();
        }
        getCategoryGSon(info, indexUrl, 2, wcn.getDetailinfo());

        return true;
    }

    /**
     * Parse air quality information from WCNCommonLocalGSon
     *
     * @param info WeatherInfo to store current weather
     * @param wcn  WCNCommonLocalGSon data
     * @return boolean true if success, otherwise false
     * @throws NullPointerException
     */
    protected static boolean getAir(WeatherInfo info, WCNCommonLocalGSon wcn) throws NullPointerException {
        // Adds the air block as category 4; a null air block adds nothing, but the method still
        // returns true.
        String indexUrl = "";
        if(wcn.getUrls() != null) {
            indexUrl = wcn.getUrls().getIndex();
        }

        getCategoryGSon(info, indexUrl, 4, wcn.getAir());

        return true;
    }

    /**
     * Parse widget data from WCNCommonLocalGSon
     *
     * @param info WeatherInfo to store current weather
     * @param wcn  WCNCommonLocalGSon data
     * @return boolean true if success, otherwise false
     * @throws NullPointerException
     */
    protected static boolean getWidget(WeatherInfo info, WCNCommonLocalGSon wcn) throws NullPointerException {
        // Adds the widget block as category 8 in the same way, returning true even when the block
        // is null.
        String indexUrl = "";
        if(wcn.getUrls() != null) {
            indexUrl = wcn.getUrls().getIndex();
        }
        getCategoryGSon(info, indexUrl, 8, wcn.getWidget());

        return true;
    }

    private static void setCategoryData(WeatherInfo info, LifeIndexInfo item, int type, int priority, String url, int category) throws NullPointerException {
        // Stamps the fields shared by every item and appends the item to info's life-index list.
        // Callers set text, value or level on the same item object after this call.
        item.setType(type);
        item.setPriority(priority);
        item.setUrl(url);
        item.setCategory(category);
        info.addLifeIndexList(item);
    }

    private static boolean getCategoryGSon(WeatherInfo info, String url, int category, WCNCategoryGSon gSon) throws NullPointerException {
        // Returns false only for a missing block. Otherwise it returns true, even when no
        // sub-field is present and nothing is added.
        if(gSon == null) {
            return false;
        }

        if(gSon != null) {
            // Each non-null sub-field becomes its own LifeIndexInfo with a fixed type number, the
            // sub-field's priority, the shared link and the category. Items are appended in the
            // order of these checks.
            if (gSon.getSunrise() != null) {
                WCNSubDataGSon data = gSon.getSunrise();
                // Sunrise and sunset items carry the parsed epoch milliseconds as decimal text
                // rather than the original "HH:mm" string.
                long time = ParserUtil.getEpochTime("HH:mm", data.getValue(), info.getTimeZone());

                LifeIndexInfo item = new LifeIndexInfo();
                setCategoryData(info, item, 13, ParserUtil.getIntValue(data.getPriority()), url, category);
                item.setText(""+time);
            }

            if (gSon.getSunset() != null) {
                WCNSubDataGSon data = gSon.getSunset();
                long time = ParserUtil.getEpochTime("HH:mm", data.getValue(), info.getTimeZone());

                LifeIndexInfo item = new LifeIndexInfo();
                setCategoryData(info, item, 14, ParserUtil.getIntValue(data.getPriority()), url, category);
                item.setText(""+time);
            }

            // PM2.5, PM10 and AQI items store the parsed value and map the response's own level
            // field through getLifeIndexLevel; for example, level 3 gives 133.
            if (gSon.getPm25() != null) {
                WCNSubDataGSon data = gSon.getPm25();
                LifeIndexInfo item = new LifeIndexInfo();
                setCategoryData(info, item, 17, ParserUtil.getIntValue(data.getPriority()), url, category);
                item.setValue(ParserUtil.getIntValue(data.getValue()));
                item.setLevel(getLifeIndexLevel(item.getType(), ParserUtil.getIntValue(data.getLevel())));
            }

            if (gSon.getPm10() != null) {
                WCNSubDataGSon data = gSon.getPm10();
                LifeIndexInfo item = new LifeIndexInfo();
                setCategoryData(info, item, 16, ParserUtil.getIntValue(data.getPriority()), url, category);
                item.setValue(ParserUtil.getIntValue(data.getValue()));
                item.setLevel(getLifeIndexLevel(item.getType(), ParserUtil.getIntValue(data.getLevel())));
            }

            if (gSon.getAqi() != null) {
                WCNSubDataGSon data = gSon.getAqi();
                LifeIndexInfo item = new LifeIndexInfo();
                setCategoryData(info, item, 26, ParserUtil.getIntValue(data.getPriority()), url, category);
                item.setValue(ParserUtil.getIntValue(data.getValue()));
                item.setLevel(getLifeIndexLevel(item.getType(), ParserUtil.getIntValue(data.getLevel())));
            }

            // The UV item keeps the raw value string as text and gets no value or level.
            if (gSon.getUvi() != null) {
                WCNSubDataGSon data = gSon.getUvi();
                LifeIndexInfo item = new LifeIndexInfo();
                setCategoryData(info, item, 1, ParserUtil.getIntValue(data.getPriority()), url, category);
                item.setText(data.getValue());
            }

            if (gSon.getHumi() != null) {
                WCNSubDataGSon data = gSon.getHumi();
                LifeIndexInfo item = new LifeIndexInfo();
                setCategoryData(info, item, 27, ParserUtil.getIntValue(data.getPriority()), url, category);
                // Humidity is parsed as a float and rounded to an int, so a value that parses to
                // 64.5 becomes 65.
                item.setValue(Math.round(ParserUtil.getFloatValue(data.getValue())));
            }

            if (gSon.getRunning_idx() != null) {
                WCNSubDataGSon data = gSon.getRunning_idx();
                LifeIndexInfo item = new LifeIndexInfo();
                setCategoryData(info, item, 42, ParserUtil.getIntValue(data.getPriority()), url, category);
                item.setValue(ParserUtil.getIntValue(data.getValue()));
                // The running-index level is derived from the parsed value rather than from a
                // level field. A value of 55 falls in the band above 40 and up to 60, giving 124;
                // the raw string is kept as text too.
                item.setLevel(getLifeIndexLevel(item.getType(), item.getValue()));
                item.setText(data.getValue());
            }

            // This and the remaining index blocks copy only the raw value string as text, with no
            // value or level.
            if (gSon.getIdx_carwash() != null) {
                WCNSubDataGSon data = gSon.getIdx_carwash();
                LifeIndexInfo item = new LifeIndexInfo();
                setCategoryData(info, item, 21, ParserUtil.getIntValue(data.getPriority()), url, category);
                item.setText(data.getValue());
            }

            if (gSon.getIdx_cloth() != null) {
                WCNSubDataGSon data = gSon.getIdx_cloth();
                LifeIndexInfo item = new LifeIndexInfo();
                setCategoryData(info, item, 19, ParserUtil.getIntValue(data.getPriority()), url, category);
                item.setText(data.getValue());
            }

            if (gSon.getIdx_cold() != null) {
                WCNSubDataGSon data = gSon.getIdx_cold();
                LifeIndexInfo item = new LifeIndexInfo();
                setCategoryData(info, item, 9, ParserUtil.getIntValue(data.getPriority()), url, category);
                item.setText(data.getValue());
            }

            if (gSon.getIdx_allergy() != null) {
                WCNSubDataGSon data = gSon.getIdx_allergy();
                LifeIndexInfo item = new LifeIndexInfo();
                setCategoryData(info, item, 28, ParserUtil.getIntValue(data.getPriority()), url, category);
                item.setText(data.getValue());
            }

            if (gSon.getIdx_airpolution() != null) {
                WCNSubDataGSon data = gSon.getIdx_airpolution();
                LifeIndexInfo item = new LifeIndexInfo();
                setCategoryData(info, item, 45, ParserUtil.getIntValue(data.getPriority()), url, category);
                item.setText(data.getValue());
            }

            if (gSon.getIdx_cosmetic() != null) {
                WCNSubDataGSon data = gSon.getIdx_cosmetic();
                LifeIndexInfo item = new LifeIndexInfo();
                setCategoryData(info, item, 22, ParserUtil.getIntValue(data.getPriority()), url, category);
                item.setText(data.getValue());
            }

            if (gSon.getIdx_dry() != null) {
                WCNSubDataGSon data = gSon.getIdx_dry();
                LifeIndexInfo item = new LifeIndexInfo();
                setCategoryData(info, item, 29, ParserUtil.getIntValue(data.getPriority()), url, category);
                item.setText(data.getValue());
            }

            if (gSon.getIdx_traffic() != null) {
                WCNSubDataGSon data = gSon.getIdx_traffic();
                LifeIndexInfo item = new LifeIndexInfo();
                setCategoryData(info, item, 30, ParserUtil.getIntValue(data.getPriority()), url, category);
                item.setText(data.getValue());
            }

            if (gSon.getIdx_fishing() != null) {
                WCNSubDataGSon data = gSon.getIdx_fishing();
                LifeIndexInfo item = new LifeIndexInfo();
                setCategoryData(info, item, 42, ParserUtil.getIntValue(data.getPriority()), url, category);
                item.setText(data.getValue());
            }
        }

        return true;
    }

    protected static boolean getLifeIndex(WeatherInfo info, WCNCommonLocalGSon wcn) throws NullPointerException {
        // Returns false without touching info when the life-index flag is off. Unlike the inline
        // call in getLocalWeather, an empty index link leaves indexUrl as "" here.
        if(! info.hasLifeIndex()) {
            return false;
        }

        String indexUrl = "";
        if(wcn.getUrls() != null) {
            if(!TextUtils.isEmpty(wcn.getUrls().getIndex())) {
                indexUrl = wcn.getUrls().getIndex();
            }
        }

        if (wcn.getLifeindex() != null) {
            getCategoryGSon(info, indexUrl, 1, wcn.getLifeindex());
        }

        return true;
    }

    /**
     * Parse search data from WCNSearchGSon
     *
     * @param wcn  WCNSearchGSon data
     * @return SearchInfo list object
     * @throws NullPointerException
     */
    public static List<SearchInfo> getSearch(WCNSearchGSon wcn) throws NullPointerException {
        // A null city list gives an empty list. Each city maps to one SearchInfo whose key and
        // location are both the city code and which also carries coordinates.
        List<SearchInfo> infos = new ArrayList<SearchInfo>();

        List<WCNCityGSon> cities = wcn.getCities();
        if(cities != null) {
            SLog.d("", "search] cities=" + cities.size());

            SearchInfo info;
            for (WCNCityGSon city : cities) {
                info = new SearchInfo();

                info.setKey(city.getCode());

                info.setName(city.getCityCn());
                info.setNameEng(city.getCityEn());
                info.setState(adjustState(city.getCountryCn(), city.getStateCn(), city.getCountryEn()));
                info.setStateEng(adjustState(city.getCountryEn(), city.getStateEn()));
                info.setCountry(city.getCountryCn());
                info.setCountryEng(city.getCountryEn());
                info.setLocation(city.getCode());
                info.setLatitude(city.getLat());
                info.setLongitude(city.getLon());

                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * Parse recommend city list data from WCNRecommendGSon
     *
     * @param wcn  WCNRecommendGSon data
     * @return RecommendInfo list object
     * @throws NullPointerException
     */
    public static List<RecommendInfo> getRecommendCities(WCNRecommendGSon wcn) throws NullPointerException {
        List<RecommendInfo> infos = new ArrayList<RecommendInfo>();

        // The city list is iterated without a null check, code fills both key and location, and no
        // coordinates are copied.
        for (WCNRecommendCityGSon city : wcn.getCities()) {
            RecommendInfo info = new RecommendInfo();

            info.setKey(city.getCode());
            info.setLocation(city.getCode());

            info.setName(city.getCity_cn());
            info.setNameEng(city.getCity_en());
            info.setState(adjustState(city.getCountry_cn(), city.getState_cn(), city.getCountry_en()));
            info.setStateEng(adjustState(city.getCountry_en(), city.getState_en()));
            info.setCountry(city.getCountry_cn());
            info.setCountryEng(city.getCountry_en());

            infos.add(info);
        }
        return infos;
    }

    /**
     * Parse yesterday's weather information from WCNCommonLocalGSon, coupled with WeatherInfo list param
     *
     * @param infos WeatherInfo list
     * @param wcns list of WCNCommonLocalGSon data
     * @return true if success, otherwise false
     * @throws NullPointerException
     */
    public static boolean getYesterdayWeather(List<WeatherInfo> infos, List<WCNCommonLocalGSon> wcns) throws NullPointerException {
        // Pairs responses with infos by position, so infos must hold at least as many entries as
        // wcns, in the same order. Only the two yesterday fields are written, replacing the 999
        // values set by getLocalWeather.
        int count = 0;
        for (WCNCommonLocalGSon wcn : wcns) {
            WeatherInfo info = infos.get(count++);
            info.setYesterdayHighTemp(ParserUtil.getTemp(wcn.getMaxt()));
            info.setYesterdayLowTemp(ParserUtil.getTemp(wcn.getMint()));
        }

        return true;
    }

    /**
     * Parse brief weather data for the City of the World view from list of WCNCommonLocalGSon
     *
     * @param wcns list of WCNCommonLocalGSon data
     * @return BriefInfo list
     * @throws NullPointerException
     */
    public static List<BriefInfo> getBriefWeather(List<WCNCommonLocalGSon> wcns) throws NullPointerException {
        // One BriefInfo per response, in input order; an exception from any element ends the whole
        // call.
        List<BriefInfo> infos = new ArrayList<>();

        for (WCNCommonLocalGSon wcn : wcns) {
            infos.add(getBriefWeather(wcn));
        }
        return infos;
    }

    /**
     * Parse brief weather data for the City of the World view from WCNCommonLocalGSon
     *
     * @param wcn  WCNCommonLocalGSon data
     * @return BriefInfo object
     * @throws NullPointerException
     */
    public static BriefInfo getBriefWeather(WCNCommonLocalGSon wcn) throws NullPointerException {
        BriefInfo info = new BriefInfo();

        info.setKey(wcn.getCode());

        info.setName(wcn.getCity_cn());
        info.setNameEng(wcn.getCity_en());
        info.setState(adjustState(wcn.getCountry_cn(), wcn.getState_cn(), wcn.getCountry_en()));
        info.setStateEng(adjustState(wcn.getCountry_en(), wcn.getState_en()));
        info.setCountry(wcn.getCountry_cn());
        info.setCountryEng(wcn.getCountry_en());

        info.setLocation(wcn.getCode());
        info.setLatitude(wcn.getLat());
        info.setLongitude(wcn.getLon());

        // The zone id is computed once and reused for parsing sunrise and sunset below.
        String timeZone = ParserUtil.getTimeZone(ParserUtil.getEpochTimeOffset(wcn.getCurrentGmtOffset()));
        info.setTimeZone(timeZone);

        WCNCategoryGSon detailinfo = wcn.getDetailinfo();
        if(detailinfo != null) {
            long sunRise = ParserUtil.getEpochTime("HH:mm", detailinfo.getSunrise().getValue(), timeZone);
            long sunSet = ParserUtil.getEpochTime("HH:mm", detailinfo.getSunset().getValue(), timeZone);

            // Day or night is judged from the device's current clock against the location's
            // sunrise and sunset, so the result depends on when this runs.
            info.setIsDayOrNight(Util.checkDayOrNight(System.currentTimeMillis(), sunRise, sunSet));
        }
        else {
            info.setIsDayOrNight(3);
        }

        info.setCurrentTemp(ParserUtil.getTemp(wcn.getTemp()));
        info.setHighTemp(ParserUtil.getFloatValue(wcn.getMaxt()));
        info.setLowTemp(ParserUtil.getFloatValue(wcn.getMint()));

        info.setIconNum(ParserUtil.getIntValue(wcn.getWx()));
        info.setConvertedIconNum(IconNumConverter.getConvertedIconNum(info.getIconNum()));

        WCNUrlGSon urls = wcn.getUrls();
        info.setUrl(((urls==null || TextUtils.isEmpty(urls.getForecast())) ? "" : urls.getForecast()));

        return info;
    }

    protected static String adjustState(String country, String state) {
        // Passes the same country as both the suffix and the name checked for "china", so English
        // states are swapped when that country is China.
        return adjustState(country, state, country);
    }

    /**
     * Sets state string to use state and country
     *
     * @param countryCn the country-cn value
     * @param stateCn the state-cn value
     * @param countryEn the country-en value
     * @return the set state string value
     */
    private static String adjustState(String countryCn, String stateCn, String countryEn){
        // The state is swapped only when it contains a space and the English country equals
        // "china" in any case. Only the first two words survive the swap: "Alpha Beta Gamma"
        // becomes "Beta Alpha".
        String state = stateCn;
        if(!TextUtils.isEmpty(state)
                && state.contains(" ") && !TextUtils.isEmpty(countryEn)
                && countryEn.toLowerCase().equals("china")) {
            String stateSplited[] = state.split(" ");

            if(stateSplited.length >= 2) {
                state = stateSplited[1] + " " + stateSplited[0];
            }
        }

        // Returns "state, country" when both are non-empty and the state is not "NA", the state
        // alone when the country is empty, and otherwise the country alone, which may itself be
        // empty. For example, state "NA" with country "X" returns "X".
        if(! countryCn.isEmpty() && ! state.isEmpty() && ! "NA".equals(state))
            return state + ", " + countryCn;
        else if(countryCn.isEmpty() && ! state.isEmpty() && ! "NA".equals(state))
            return state;
        else
            return countryCn;
    }

    protected static int getLifeIndexLevel(int type, float pmLevel) {
        // Types 26, 16 and 17 map exact levels 1 to 6 onto 131 to 136, and any other level is
        // logged and gives 0. Type 1 uses bands (at most 2, 5, 7 or 10, then above 10) giving 112
        // to 116, so 6 gives 114. Type 42 uses bands of 20, giving 122 to 126, so 81 gives 126.
        // Unknown types, and a NaN level, fall through to 0.
        switch (type) {
            case 26:
            case 16:
            case 17:
                if (pmLevel == 1) {
                    return  131;
                } else if (pmLevel == 2) {
                    return  132;
                } else if (pmLevel == 3) {
                    return  133;
                } else if (pmLevel == 4) {
                    return  134;
                } else if (pmLevel == 5) {
                    return  135;
                } else if (pmLevel == 6) {
                    return  136;
                } else {
                    /* Level outside the known range */
                    SLog.e("", "out of " + type + " level range : " + pmLevel);
                }
                break;

            case 1:
                if (pmLevel <= 2) {
                    return 112;
                } else if (pmLevel <= 5) {
                    return 113;
                } else if (pmLevel <= 7) {
                    return 114;
                } else if (pmLevel <= 10) {
                    return 115;
                } else if (pmLevel > 10) {
                    return 116;
                }
                break;

            case 42:
                if (pmLevel <= 20) {
                    return 122;
                } else if (pmLevel <= 40) {
                    return 123;
                } else if (pmLevel <= 60) {
                    return 124;
                } else if (pmLevel <= 80) {
                    return 125;
                } else if (pmLevel > 80) {
                    return 126;
                }
                break;
        }

        return 0;
    }

    public static List<DailyInfo> getSieveDailyInfo(WeatherInfo info) {
        // Both sieve methods only forward info with fixed arguments to ParserUtil, where the
        // filtering happens.
        return ParserUtil.getSievedDailyInfo(info, 6);
    }

    public static List<HourlyInfo> getSieveHourlyInfo(WeatherInfo info) {
        return ParserUtil.getSievedHourlyInfo(info, 0, 6);
    }

    public static ReportWrongCityInfo getReportWrongCity(WCNReportWrongCityGSon wcn) throws NullPointerException {
        // A plain field copy: etc becomes the comment and cityid becomes the key, while code is
        // kept in its own field.
        ReportWrongCityInfo info = new ReportWrongCityInfo();
        info.setAsis(wcn.getAsis());
        info.setTobe(wcn.getTobe());
        info.setCode(wcn.getCode());
        info.setComment(wcn.getEtc());
        info.setKey(wcn.getCityid());
        info.setLatitude(wcn.getLat());
        info.setLongitude(wcn.getLon());
        info.setMessage(wcn.getMessage());

        return info;
    }

    protected static String convertWindDirection(int windDir) {
        // Codes 0 to 7 map in order to "NO", "NE", "E", "SE", "S", "SW", "W" and "NW", and 9 maps
        // to "WHIRL". Every other code, including 8 and negatives, returns "N", so code 0 gives
        // "NO", not "N".
        if(0 == windDir) {
            return "NO";
        }
        else if(1 == windDir) {
            return "NE";
        }
        else if(2 == windDir) {
            return "E";
        }
        else if(3 == windDir) {
            return "SE";
        }
        else if(4 == windDir) {
            return "S";
        }
        else if(5 == windDir) {
            return "SW";
        }
        else if(6 == windDir) {
            return "W";
        }
        else if(7 == windDir) {
            return "NW";
        }
        else if(9 == windDir) {
            return "WHIRL";
        }
        else {
            return "N";
        }
    }

}
