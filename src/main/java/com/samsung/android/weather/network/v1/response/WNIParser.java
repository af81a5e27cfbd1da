/*
 * Converts parsed WNI response objects into the app's info objects: current weather with hourly,
 * daily and life-index parts, brief, marker and theme-map summaries, search results, theme lists,
 * broadcasts, air quality, wrong-city reports and recommended cities. Each public method fills a
 * list or object that the caller supplies. Most return false after catching a
 * NullPointerException, and any items already added stay in place. Local weather goes through
 * parseLocalWeather, which sets the top-level fields first and then builds the hourly, daily and
 * life-index parts, because those read the time zone, sunrise, sunset and life-index flag set
 * before them. The helpers at the end build state labels, turn wind degrees into compass labels,
 * map life-index values to level codes and filter life indexes by month.
 */
package com.samsung.android.weather.network.v1.response;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.weather.common.base.info.AirQualityInfo;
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
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.IconNumConverter;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.base.utils.Util;
import com.samsung.android.weather.network.v1.response.gson.wniweather.WNIAirQualityGson;
import com.samsung.android.weather.network.v2.response.gson.wni.WNICommonLocalGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.WNIRecommendGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.WNIReportWrongCityGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.WNISearchGSon;
import com.samsung.android.weather.network.v1.response.gson.wniweather.sub.WNIAirQualityIndexGson;
import com.samsung.android.weather.network.v1.response.gson.wniweather.sub.WNIAirQualityStateGson;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNIBroadcastGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNICityGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNIDayGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNIHourGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNIRecommendCityGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNIThemeCategoriesGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNIThemeGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNIUrlGSon;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Holds only static methods and keeps no state between calls. The only ordering rule is inside one
 * WeatherInfo, where later steps read fields that earlier steps set.
 */
public class WNIParser {

    /**
     * Copies only the code into the location field. A null info or module throws
     * NullPointerException, which is caught and reported as false.
     */
    public static boolean getGeoPosition(WeatherInfo info, WNICommonLocalGSon module) {
        try {
            info.setLocation(module.getCode());
        } catch (NullPointerException e) {
            return false;
        }

        return true;
    }

    /**
     * Builds one WeatherInfo per module, in input order, and stores a sieved life-index list on
     * each. The first module that throws NullPointerException ends the loop with false, and the
     * entries added before it stay in list.
     */
    public static boolean getLocalWeather(List<WeatherInfo> list, List<WNICommonLocalGSon> originModuleList) {
        for (WNICommonLocalGSon module : originModuleList) {
            try {
                WeatherInfo info = parseLocalWeather(module);
                // The raw life-index list that getLifeIndex built is handed to
                // ParserUtil.getSievedLifeIndexInfo, and the result replaces it on the info.
                info.setLifeIndexInfoList(ParserUtil.getSievedLifeIndexInfo(info));
                list.add(info);
            } catch (NullPointerException e) {
                SLog.e( "", "WNI Response Parser" + e.getLocalizedMessage());
                return false;
            }
        }
        return true;
    }

    /**
     * Walks the modules the same way as getLocalWeather but keeps the unsieved life-index list
     * that parseLocalWeather built.
     */
    public static boolean getBixbyLocalWeather(List<WeatherInfo> list, List<WNICommonLocalGSon> originModuleList) {
        for (WNICommonLocalGSon module : originModuleList) {
            try {
                WeatherInfo info = parseLocalWeather(module);
                list.add(info);
            } catch (NullPointerException e) {
                SLog.e( "", "WNI Response Parser" + e.getLocalizedMessage());
                return false;
            }
        }
        return true;
    }

    /**
     * The field order matters. The time zone is set before any time is parsed. Sunrise, sunset and
     * the life-index flag are set before the hourly and life-index passes read them. The
     * observation time is set before the daily pass anchors its calendar on it.
     */
    private static WeatherInfo parseLocalWeather(WNICommonLocalGSon module) throws NullPointerException {
        WeatherInfo info = new WeatherInfo();

        // The same code is used as both the key and the location.
        info.setKey(module.getCode());
        info.setName(module.getCity_ko());
        info.setNameEng(module.getCity_en());
        // adjustState joins state and country, so state S with country C gives "S, C". A null part
        // throws, which ends the parse for this module.
        info.setState(adjustState(module.getCountry_ko(), module.getState_ko()));
        info.setStateEng(adjustState(module.getCountry_en(), module.getState_en()));
        info.setCountry(module.getCountry_ko());
        info.setCountryEng(module.getCountry_en());
        info.setLocation(module.getCode());
        info.setLatitude(module.getLat());
        info.setLongitude(module.getLon());
        // The GMT offset string becomes an epoch offset and then a zone string. Every later time
        // parse and calendar for this info uses this zone.
        info.setTimeZone(ParserUtil.getTimeZone(ParserUtil.getEpochTimeOffset(module.getCurrentGmtOffset())));
        // The date and time fields are joined with one space so that together they match the
        // "yyyyMMdd HH:mm" pattern, and they are parsed in the zone just set.
        info.setTime(ParserUtil.getEpochTime("yyyyMMdd HH:mm", module.getDate() + " " + module.getTime(), info.getTimeZone()));
        // Only the exact string "1" marks daylight saving; null or any other value gives false.
        info.setIsDaylightSaving("1".equals(module.getObsDaylight()));
        // The update time comes from the device clock when parsing runs, not from the response.
        info.setUpdateTime(System.currentTimeMillis());
        // Sunrise and sunset carry only HH:mm and are parsed in the location zone. They must be
        // set before getHourlyForecast and getLifeIndex, which both read them.
        info.setSunRiseTime(ParserUtil.getEpochTime("HH:mm", module.getSunrise(), info.getTimeZone()));
        info.setSunSetTime(ParserUtil.getEpochTime("HH:mm", module.getSunset(), info.getTimeZone()));
        // Day-or-night is a fixed 3 here; it is not computed from the sunrise and sunset just
        // parsed.
        info.setIsDayOrNight(3);
        info.setCurrentTemp(ParserUtil.getTemp(module.getTemp()));
        info.setFeelsLikeTemp(ParserUtil.getTemp(module.getFeelTemp()));
        // High and low go through getFloatValue, while the current and feels-like temperatures go
        // through getTemp.
        info.setHighTemp(ParserUtil.getFloatValue(module.getMaxt()));
        info.setLowTemp(ParserUtil.getFloatValue(module.getMint()));
        info.setIconNum(ParserUtil.getIntValue(module.getWx()));
        // The converted icon is derived from the raw icon number stored on the line above, so
        // these two lines must stay in this order.
        info.setConvertedIconNum(IconNumConverter.getConvertedIconNum(info.getIconNum()));
        info.setWeatherText("");
        // A null short comment is stored as an empty string. The weather text is always empty for
        // this source.
        info.setForecastText(module.getShort_comment() == null ? "" : module.getShort_comment());
        // A missing urls block leaves the forecast and privacy links empty instead of throwing.
        WNIUrlGSon url = module.getUrls();
        info.setUrl(url != null ? url.getForecast() : "");
        info.setPrivacy(url != null ? url.getPrivacy() : "");
        // This flag must be set before the hourly and life-index passes, because both read
        // hasLifeIndex to decide what to add.
        info.setHasLifeIndex(module.getHasidx());

        // The hourly, daily and life-index lists are appended to info in that order.
        getHourlyForecast(info, module);
        getDailyForecast(info, module);
        getLifeIndex(info, module);

        return info;
    }

    /**
     * Passes the thirteen slots, hour0 to hour12, in order through one calendar in the location
     * zone. Null slots are skipped, so fewer than thirteen entries can be added. It always returns
     * true; any failure surfaces as a NullPointerException.
     */
    protected static boolean getHourlyForecast(WeatherInfo info, WNICommonLocalGSon module) throws NullPointerException {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(info.getTimeZone()));

        addHourlyForecastItem(cal, info, module.getHour0(), module);
        addHourlyForecastItem(cal, info, module.getHour1(), module);
        addHourlyForecastItem(cal, info, module.getHour2(), module);
        addHourlyForecastItem(cal, info, module.getHour3(), module);
        addHourlyForecastItem(cal, info, module.getHour4(), module);
        addHourlyForecastItem(cal, info, module.getHour5(), module);
        addHourlyForecastItem(cal, info, module.getHour6(), module);
        addHourlyForecastItem(cal, info, module.getHour7(), module);
        addHourlyForecastItem(cal, info, module.getHour8(), module);
        addHourlyForecastItem(cal, info, module.getHour9(), module);
        addHourlyForecastItem(cal, info, module.getHour10(), module);
        addHourlyForecastItem(cal, info, module.getHour11(), module);
        addHourlyForecastItem(cal, info, module.getHour12(), module);

        return true;
    }

    /**
     * When the slot is present, builds one hourly entry and appends it to info's hourly list.
     */
    protected static void addHourlyForecastItem(Calendar cal, WeatherInfo info, WNIHourGSon module, WNICommonLocalGSon originModule) throws NullPointerException {
        if (module != null) {
            HourlyInfo hourlyInfo = new HourlyInfo();
            // The slot's yyyyMMdd date is parsed in the location zone. That result, the hour
            // number and the shared calendar are passed to ParserUtil.getEpochTime to form the
            // entry time.
            hourlyInfo.setTime(ParserUtil.getEpochTime(cal,
                    ParserUtil.getEpochTime("yyyyMMdd", module.getDate(), info.getTimeZone()),
                    ParserUtil.getIntValue(module.getHour())
            ));

            // Day or night comes from comparing the entry time with the observation day's sunrise
            // and sunset, so both must already be on info.
            hourlyInfo.setIsDayOrNight(Util.checkDayOrNight(hourlyInfo.getTime(), info.getSunRiseTime(), info.getSunSetTime()));
            hourlyInfo.setCurrentTemp(ParserUtil.getTemp(module.getTemp()));
            hourlyInfo.setIconNum(ParserUtil.getIntValue(module.getWx()));
            hourlyInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(hourlyInfo.getIconNum()));
            hourlyInfo.setRainProbability(ParserUtil.getIntValue(module.getPop()));
            // The wind direction in degrees becomes one of eight compass labels; for example, 100
            // gives E.
            hourlyInfo.setWindDirection(convertWindDirection(ParserUtil.getFloatValue(module.getWdir_360())));
            // The wind speed is rounded to a whole number, so 3.5 becomes 4 and 3.4 becomes 3.
            hourlyInfo.setWindSpeed(Math.round(ParserUtil.getFloatValue(module.getWspd())));
            hourlyInfo.setHumidity(ParserUtil.getIntValue(module.getHumi()));

            // Hourly links come from the parent module's urls, so every hourly entry of one
            // location gets the same link.
            WNIUrlGSon url = originModule.getUrls();
            hourlyInfo.setUrl(url != null ? url.getHourly() : "");

            // The PM2.5 forecast is read only when the location has life indexes and the slot
            // carries a value; otherwise the entry keeps its default.
            if(info.hasLifeIndex()) {
                if(module.getPm25f() != null) {
                    hourlyInfo.setPm25f(Math.round(ParserUtil.getFloatValue(module.getPm25f())));
                }
            }

            info.addHourlyInfoList(hourlyInfo);
        }
    }

    /**
     * Anchors a calendar at midnight of the observation day in the location zone and moves it to
     * day0's month and day. Each daily item then takes the current date and advances the calendar
     * by one day.
     */
    protected static boolean getDailyForecast(WeatherInfo info, WNICommonLocalGSon module) throws NullPointerException {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(info.getTimeZone()));
        // The anchor is the observation time parsed from the response, not the device clock.
        cal.setTimeInMillis(info.getTime());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // day0 must be present, because a null day0 throws NullPointerException here. Later day
        // slots are simply skipped when null.
        int month = ParserUtil.getIntValue(module.getDay0().getMon());
        int day = ParserUtil.getIntValue(module.getDay0().getDay());
        int calMonth = cal.get(Calendar.MONTH);

        // Handles the year boundary between the observation time and day0. An observation in
        // January with day0 in month 12 moves the year back one. An observation in December with
        // day0 in month 1 moves it forward one. This keeps day0 from landing a year off.
        if (month == 12 && calMonth == Calendar.JANUARY) {
            cal.add(Calendar.YEAR, -1);
        } else if (calMonth == Calendar.DECEMBER && month == 1) {
            cal.add(Calendar.YEAR, 1);
        }

        // Calendar months are zero-based, so month 12 from the response is set as 11.
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);

        // The calendar is shared and changed by each call. Each call stamps the current date and
        // then adds a day. A null slot adds no entry and does not advance the calendar, so the
        // next slot takes the date the skipped one would have had.
        addDailyForecastItem(cal, info, module.getDay0(), module);
        addDailyForecastItem(cal, info, module.getDay1(), module);
        addDailyForecastItem(cal, info, module.getDay2(), module);
        addDailyForecastItem(cal, info, module.getDay3(), module);
        addDailyForecastItem(cal, info, module.getDay4(), module);
        addDailyForecastItem(cal, info, module.getDay5(), module);

        // Both the day and the night precipitation probability come from day0's pop value.
        info.setDayPrecipitationProbability(ParserUtil.getIntValue(module.getDay0().getPop()));
        info.setNightPrecipitationProbability(ParserUtil.getIntValue(module.getDay0().getPop()));
        return true;
    }

    /**
     * Stamps the entry with the calendar's current time before moving the calendar on one day. For
     * example, day0 on the 5th leaves the calendar on the 6th for day1.
     */
    protected static void addDailyForecastItem(Calendar cal, WeatherInfo info, WNIDayGSon module, WNICommonLocalGSon originModule) throws NullPointerException {
        if (module != null) {
            DailyInfo dailyInfo = new DailyInfo();
            dailyInfo.setTime(cal.getTimeInMillis());
            cal.add(Calendar.DATE, 1);
            // Daily high and low go through getTemp, unlike the top-level high and low, which use
            // getFloatValue.
            dailyInfo.setHighTemp(ParserUtil.getTemp(module.getMaxt()));
            dailyInfo.setLowTemp(ParserUtil.getTemp(module.getMint()));
            dailyInfo.setIconNum(ParserUtil.getIntValue(module.getWx()));
            dailyInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(dailyInfo.getIconNum()));
            dailyInfo.setWeatherText("");
            dailyInfo.setProbability(ParserUtil.getIntValue(module.getPop()));

            WNIUrlGSon url = originModule.getUrls();
            // Every daily entry gets the parent module's daily link, or an empty string when the
            // urls block is missing.
            dailyInfo.setUrl(url != null ? url.getDaily() : "");

            info.addDailyInfoList(dailyInfo);
        }
    }

    /**
     * Returns false and adds nothing when the location has no life indexes. Otherwise it appends
     * entries that carry type, value, priority, level and the shared index link. Sunrise and
     * sunset are always added; every other type is added only when its source string is non-empty.
     */
    protected static boolean getLifeIndex(WeatherInfo info, WNICommonLocalGSon module) throws NullPointerException {
        if (!info.hasLifeIndex()) {
            return false;
        }

        // The link defaults to empty when the urls block is missing. A present block with a null
        // index link passes null on.
        String url = "";
        if (module.getUrls() != null) {
            url = module.getUrls().getIndex();
        }

        // For PM10, PM2.5 and AQI, the shown value and the level input come from different fields:
        // the field ending in "val" gives the value, and the plain field gives the level.
        if (!TextUtils.isEmpty(module.getPm10val())) {
            LifeIndexInfo lifeIndexInfo = new LifeIndexInfo();
            lifeIndexInfo.setType(LifeIndexInfo.TYPE.PM10);
            lifeIndexInfo.setValue(ParserUtil.getIntValue(module.getPm10val()));
            lifeIndexInfo.setPriority(1);
            lifeIndexInfo.setLevel(getLifeIndexLevel(lifeIndexInfo.getType(), ParserUtil.getIntValue(module.getPm10())));
            lifeIndexInfo.setUrl(url);
            info.addLifeIndexList(lifeIndexInfo);
        }

        if (!TextUtils.isEmpty(module.getPm25val())) {
            LifeIndexInfo lifeIndexInfo = new LifeIndexInfo();
            lifeIndexInfo.setType(LifeIndexInfo.TYPE.PM2_5);
            lifeIndexInfo.setValue(ParserUtil.getIntValue(module.getPm25val()));
            lifeIndexInfo.setPriority(2);
            lifeIndexInfo.setLevel(getLifeIndexLevel(lifeIndexInfo.getType(), ParserUtil.getIntValue(module.getPm25())));
            lifeIndexInfo.setUrl(url);
            info.addLifeIndexList(lifeIndexInfo);
        }

        if (!TextUtils.isEmpty(module.getKhaival())) {
            LifeIndexInfo lifeIndexInfo = new LifeIndexInfo();
            lifeIndexInfo.setType(LifeIndexInfo.TYPE.AQI);
            lifeIndexInfo.setValue(ParserUtil.getIntValue(module.getKhaival()));
            lifeIndexInfo.setPriority(3);
            lifeIndexInfo.setLevel(getLifeIndexLevel(lifeIndexInfo.getType(), ParserUtil.getIntValue(module.getKhai())));
            lifeIndexInfo.setUrl(url);
            info.addLifeIndexList(lifeIndexInfo);
        }

        // Sunrise and sunset are added in every case. Their epoch-millisecond time is stored as
        // text, so a sunrise of 21600000 becomes the string "21600000".
        LifeIndexInfo lifeIndexInfo = new LifeIndexInfo();
        lifeIndexInfo.setType(LifeIndexInfo.TYPE.SUNRISE);
        lifeIndexInfo.setText(info.getSunRiseTime() + "");
        lifeIndexInfo.setPriority(4);
        lifeIndexInfo.setUrl(url);
        info.addLifeIndexList(lifeIndexInfo);

        lifeIndexInfo = new LifeIndexInfo();
        lifeIndexInfo.setType(LifeIndexInfo.TYPE.SUNSET);
        lifeIndexInfo.setText(info.getSunSetTime() + "");
        lifeIndexInfo.setPriority(4);
        lifeIndexInfo.setUrl(url);
        info.addLifeIndexList(lifeIndexInfo);

        if (!TextUtils.isEmpty(module.getVisi())) {
            lifeIndexInfo = new LifeIndexInfo();
            lifeIndexInfo.setType(LifeIndexInfo.TYPE.VISIBILITY);
            // Visibility keeps a float value and is given no level.
            lifeIndexInfo.setValue(ParserUtil.getFloatValue(module.getVisi()));
            lifeIndexInfo.setPriority(99);
            lifeIndexInfo.setUrl(url);
            info.addLifeIndexList(lifeIndexInfo);
        }

        if (!TextUtils.isEmpty(module.getCarwash())) {
            lifeIndexInfo = new LifeIndexInfo();
            lifeIndexInfo.setType(LifeIndexInfo.TYPE.CAR_WASH);
            lifeIndexInfo.setValue(ParserUtil.getIntValue(module.getCarwash()));
            lifeIndexInfo.setPriority(99);
            // For this and each later type, the level is computed from the integer value just
            // stored on the entry, not read from a separate field.
            lifeIndexInfo.setLevel(getLifeIndexLevel(lifeIndexInfo.getType(), lifeIndexInfo.getValue()));
            lifeIndexInfo.setUrl(url);
            info.addLifeIndexList(lifeIndexInfo);
        }

        if (!TextUtils.isEmpty(module.getLife_s_temp())) {
            lifeIndexInfo = new LifeIndexInfo();
            lifeIndexInfo.setType(LifeIndexInfo.TYPE.SENSORY_TEMP);
            lifeIndexInfo.setValue(ParserUtil.getIntValue(module.getLife_s_temp()));
            lifeIndexInfo.setPriority(5);
            lifeIndexInfo.setLevel(getLifeIndexLevel(lifeIndexInfo.getType(), lifeIndexInfo.getValue()));
            lifeIndexInfo.setUrl(url);
            info.addLifeIndexList(lifeIndexInfo);
        }

        if (!TextUtils.isEmpty(module.getLife_freez())) {
            lifeIndexInfo = new LifeIndexInfo();
            lifeIndexInfo.setType(LifeIndexInfo.TYPE.FREEZE_BURST);
            lifeIndexInfo.setValue(ParserUtil.getIntValue(module.getLife_freez()));
            lifeIndexInfo.setPriority(7);
            lifeIndexInfo.setLevel(getLifeIndexLevel(lifeIndexInfo.getType(), lifeIndexInfo.getValue()));
            lifeIndexInfo.setUrl(url);
            info.addLifeIndexList(lifeIndexInfo);
        }

        if (!TextUtils.isEmpty(module.getLife_fros())) {
            lifeIndexInfo = new LifeIndexInfo();
            lifeIndexInfo.setType(LifeIndexInfo.TYPE.FROSTBITE);
            lifeIndexInfo.setValue(ParserUtil.getIntValue(module.getLife_fros()));
            lifeIndexInfo.setPriority(8);
            lifeIndexInfo.setLevel(getLifeIndexLevel(lifeIndexInfo.getType(), lifeIndexInfo.getValue()));
            lifeIndexInfo.setUrl(url);
            info.addLifeIndexList(lifeIndexInfo);
        }

        if (!TextUtils.isEmpty(module.getLife_cold())) {
            lifeIndexInfo = new LifeIndexInfo();
            lifeIndexInfo.setType(LifeIndexInfo.TYPE.COLD);
            lifeIndexInfo.setValue(ParserUtil.getIntValue(module.getLife_cold()));
            lifeIndexInfo.setPriority(6);
            lifeIndexInfo.setLevel(getLifeIndexLevel(lifeIndexInfo.getType(), lifeIndexInfo.getValue()));
            lifeIndexInfo.setUrl(url);
            info.addLifeIndexList(lifeIndexInfo);
        }

        if (!TextUtils.isEmpty(module.getLife_uv())) {
            lifeIndexInfo = new LifeIndexInfo();
            lifeIndexInfo.setType(LifeIndexInfo.TYPE.UV);
            lifeIndexInfo.setValue(ParserUtil.getIntValue(module.getLife_uv()));
            lifeIndexInfo.setPriority(7);
            lifeIndexInfo.setLevel(getLifeIndexLevel(lifeIndexInfo.getType(), lifeIndexInfo.getValue()));
            lifeIndexInfo.setUrl(url);
            info.addLifeIndexList(lifeIndexInfo);
        }

        if (!TextUtils.isEmpty(module.getLife_f_poison())) {
            lifeIndexInfo = new LifeIndexInfo();
            lifeIndexInfo.setType(LifeIndexInfo.TYPE.FOOD_POISONING);
            lifeIndexInfo.setValue(ParserUtil.getIntValue(module.getLife_f_poison2()));
            lifeIndexInfo.setPriority(8);
            lifeIndexInfo.setLevel(getLifeIndexLevel(lifeIndexInfo.getType(), lifeIndexInfo.getValue()));
            lifeIndexInfo.setUrl(url);
            info.addLifeIndexList(lifeIndexInfo);
        }

        if (!TextUtils.isEmpty(module.getLife_putre())) {
            lifeIndexInfo = new LifeIndexInfo();
            lifeIndexInfo.setType(LifeIndexInfo.TYPE.PUTREFACTION);
            lifeIndexInfo.setValue(ParserUtil.getIntValue(module.getLife_putre()));
            lifeIndexInfo.setPriority(5);
            lifeIndexInfo.setLevel(getLifeIndexLevel(lifeIndexInfo.getType(), lifeIndexInfo.getValue()));
            lifeIndexInfo.setUrl(url);
            info.addLifeIndexList(lifeIndexInfo);
        }

        if (!TextUtils.isEmpty(module.getLife_pollen())) {
            lifeIndexInfo = new LifeIndexInfo();
            lifeIndexInfo.setType(LifeIndexInfo.TYPE.POLLEN);
            lifeIndexInfo.setValue(ParserUtil.getIntValue(module.getLife_pollen()));
            lifeIndexInfo.setPriority(6);
            lifeIndexInfo.setLevel(getLifeIndexLevel(lifeIndexInfo.getType(), lifeIndexInfo.getValue()));
            lifeIndexInfo.setUrl(url);
            info.addLifeIndexList(lifeIndexInfo);
        }

        if (!TextUtils.isEmpty(module.getLife_temp())) {
            lifeIndexInfo = new LifeIndexInfo();
            lifeIndexInfo.setType(LifeIndexInfo.TYPE.EXCESSIVE_HEAT);
            lifeIndexInfo.setValue(ParserUtil.getIntValue(module.getLife_temp()));
            lifeIndexInfo.setPriority(5);
            lifeIndexInfo.setLevel(getLifeIndexLevel(lifeIndexInfo.getType(), lifeIndexInfo.getValue()));
            lifeIndexInfo.setUrl(url);
            info.addLifeIndexList(lifeIndexInfo);
        }

        if (!TextUtils.isEmpty(module.getLife_hum())) {
            lifeIndexInfo = new LifeIndexInfo();
            lifeIndexInfo.setType(LifeIndexInfo.TYPE.DISCOMFORT);
            lifeIndexInfo.setValue(ParserUtil.getIntValue(module.getLife_hum()));
            lifeIndexInfo.setPriority(6);
            lifeIndexInfo.setLevel(getLifeIndexLevel(lifeIndexInfo.getType(), lifeIndexInfo.getValue()));
            lifeIndexInfo.setUrl(url);
            info.addLifeIndexList(lifeIndexInfo);
        }

        return true;
    }

    /**
     * Copies yesterday's high and low onto the infoList entries by position. moduleList must
     * follow the same order as the list built earlier and be no longer than it. A
     * NullPointerException stops the copy, but the method still returns true, and the entries
     * before the failure keep their update.
     */
    public static boolean getYesterdayWeather(List<WeatherInfo> infoList, List<WNICommonLocalGSon> moduleList) {
        try {
            int index = 0;
            for(WNICommonLocalGSon module : moduleList) {
                WeatherInfo info = infoList.get(index++);
                info.setYesterdayHighTemp(ParserUtil.getTemp(module.getMaxt()));
                info.setYesterdayLowTemp(ParserUtil.getTemp(module.getMint()));
            }
        } catch (NullPointerException e) {
            SLog.e( "", "WNI Response Parser (Yesterday) " + e.getLocalizedMessage());
        }
        return true;
    }

    /**
     * Builds light summaries from a different set of fields than local weather: region_id gives
     * key and location, tz gives the zone, and temp, max_temp, min_temp and icon give the values.
     * One timestamp, taken before the loop, is used for the day-or-night check of every entry.
     */
    public static boolean getBriefData(List<BriefInfo> list, List<WNICommonLocalGSon> originModuleList) {
        long time = System.currentTimeMillis();

        for (WNICommonLocalGSon module : originModuleList) {
            BriefInfo info = new BriefInfo();

            try {
                info.setKey(module.getRegion_id());
                info.setName(module.getCity_ko());
                info.setNameEng(module.getCity_en());
                info.setState(adjustState(module.getCountry_ko(), module.getState_ko()));
                info.setStateEng(adjustState(module.getCountry_en(), module.getState_en()));
                info.setCountry(module.getCountry_ko());
                info.setCountryEng(module.getCountry_en());
                info.setLocation(module.getRegion_id());
                info.setLatitude(module.getLat());
                info.setLongitude(module.getLon());

                // The first four characters of tz are dropped and the rest is read as the offset.
                // The resulting zone only places sunrise and sunset; it is not stored on the info.
                String timeZone = ParserUtil.getTimeZone(ParserUtil.getEpochTimeOffset(module.getTz().substring(4)));
                info.setIsDayOrNight(Util.checkDayOrNight(
                        time,
                        ParserUtil.getEpochTime("HH:mm", module.getSunrise(), timeZone),
                        ParserUtil.getEpochTime("HH:mm", module.getSunset(), timeZone)));
                info.setCurrentTemp(ParserUtil.getFloatValue(module.getTemp()));
                info.setHighTemp(ParserUtil.getFloatValue(module.getMax_temp()));
                info.setLowTemp(ParserUtil.getFloatValue(module.getMin_temp()));
                info.setIconNum(ParserUtil.getIntValue(module.getIcon()));
                info.setConvertedIconNum(IconNumConverter.getConvertedIconNum(info.getIconNum()));
            } catch (NullPointerException e) {
                // A failing module returns false before it is added; the modules before it remain
                // in list.
                SLog.e( "", "WNI Response Parser" + e.getLocalizedMessage());
                return false;
            }

            list.add(info);
        }

        return true;
    }

    /**
     * Same shape as getBriefData, but it reads the fields that local weather uses (code,
     * currentGmtOffset, maxt, mint, wx). It also stores the zone on the info and adds the forecast
     * link.
     */
    public static boolean getMarkerData(List<BriefInfo> list, List<WNICommonLocalGSon> originModuleList) {
        long time = System.currentTimeMillis();

        for (WNICommonLocalGSon module : originModuleList) {
            BriefInfo info = new BriefInfo();

            try {
                info.setKey(module.getCode());
                info.setName(module.getCity_ko());
                info.setNameEng(module.getCity_en());
                info.setState(adjustState(module.getCountry_ko(), module.getState_ko()));
                info.setStateEng(adjustState(module.getCountry_en(), module.getState_en()));
                info.setCountry(module.getCountry_ko());
                info.setCountryEng(module.getCountry_en());
                info.setLocation(module.getCode());
                info.setLatitude(module.getLat());
                info.setLongitude(module.getLon());

                String timeZone = ParserUtil.getTimeZone(ParserUtil.getEpochTimeOffset(module.getCurrentGmtOffset()));
                // The zone is kept on each marker entry, unlike in getBriefData, where it is used
                // only for the day-or-night check.
                info.setTimeZone(timeZone);

                info.setIsDayOrNight(Util.checkDayOrNight(
                        time,
                        ParserUtil.getEpochTime("HH:mm", module.getSunrise(), timeZone),
                        ParserUtil.getEpochTime("HH:mm", module.getSunset(), timeZone)));
                info.setCurrentTemp(ParserUtil.getTemp(module.getTemp()));
                info.setHighTemp(ParserUtil.getFloatValue(module.getMaxt()));
                info.setLowTemp(ParserUtil.getFloatValue(module.getMint()));
                info.setIconNum(ParserUtil.getIntValue(module.getWx()));
                info.setConvertedIconNum(IconNumConverter.getConvertedIconNum(info.getIconNum()));

                WNIUrlGSon url = module.getUrls();
                info.setUrl(url != null ? url.getForecast() : "");
            } catch (NullPointerException e) {
                SLog.e( "", "WNI Response Parser" + e.getLocalizedMessage());
                return false;
            }

            list.add(info);
        }

        return true;
    }

    /**
     * Theme-map entries take their key and theme code from the same themecode field, and their
     * names from the area, region and middle name fields.
     */
    public static boolean getThemeMapData(List<BriefInfo> list, List<WNICommonLocalGSon> originModuleList) {
        long time = System.currentTimeMillis();

        for (WNICommonLocalGSon module : originModuleList) {
            BriefInfo info = new BriefInfo();

            try {
                info.setKey(module.getThemecode());
                info.setThemeCode(module.getThemecode());
                info.setName(module.getAreaname());
                info.setNameEng(module.getEareaname());
                info.setState(module.getRegion());
                info.setStateEng(module.getEregion());
                info.setCountry(module.getMiddle_nm());
                info.setCountryEng(module.getEmiddle_nm());
                info.setLocation(module.getRegion_id());
                info.setLatitude(module.getLat());
                info.setLongitude(module.getLon());

                info.setIconNum(ParserUtil.getIntValue(module.getIcon()));
                info.setConvertedIconNum(IconNumConverter.getConvertedIconNum(info.getIconNum()));
                info.setCurrentTemp(ParserUtil.getFloatValue(module.getTemp()));
                info.setHighTemp(ParserUtil.getFloatValue(module.getMax_temp()));
                info.setLowTemp(ParserUtil.getFloatValue(module.getMin_temp()));

                // The zone is built from the fixed offset string "9:0", not from the response, so
                // every theme-map entry uses the same zone for its day-or-night check.
                String timeZone = ParserUtil.getTimeZone(ParserUtil.getEpochTimeOffset("9:0"));
                info.setIsDayOrNight(Util.checkDayOrNight(
                        time, ParserUtil.getEpochTime("HH:mm", module.getSunrise(), timeZone),
                        ParserUtil.getEpochTime("HH:mm", module.getSunset(), timeZone)));

            } catch (NullPointerException e) {
                SLog.e( "", "WNI Response Parser" + e.getLocalizedMessage());
                return false;
            }

            list.add(info);
        }

        return true;
    }

    /**
     * The whole loop runs inside one try, so a failure on any city ends the loop with false, and
     * the cities already added stay in list.
     */
    public static boolean getSearchCity(List<SearchInfo> list, List<WNICityGSon> originModuleList) {
        try {

            for (WNICityGSon module : originModuleList) {
                SearchInfo info = new SearchInfo();

                info.setKey(module.getRegion_key());
                info.setName(module.getKcity());
                info.setNameEng(module.getEcity());
                info.setState(adjustState(module.getKcountry(), module.getKstate()));
                info.setStateEng(adjustState(module.getEcountry(), module.getEstate()));
                info.setCountry(module.getKcountry());
                info.setCountryEng(module.getEcountry());
                info.setLocation(module.getRegion_key());
                info.setLatitude(module.getLat());
                info.setLongitude(module.getLon());

                list.add(info);
            }

        } catch (NullPointerException e) {
            SLog.e( "", "" + e.getLocalizedMessage());
            return false;
        }

        return true;
    }

    /**
     * Cities are added before themes into the same list, and a null cities or themes list is
     * skipped. City results use region_key; theme results use region_id and also carry a theme
     * code.
     */
    public static boolean getSearch(List<SearchInfo> list, WNISearchGSon originModuleList) {
        try {
            List<WNICityGSon> cities = originModuleList.getCities();
            List<WNIThemeGSon> themes = originModuleList.getThemes();

            if (cities != null) {
                SLog.d( "", "getSearch] cities=" + cities.size());
                for (WNICityGSon module : cities) {
                    SearchInfo info = new SearchInfo();

                    info.setKey(module.getRegion_key());
                    info.setName(module.getKcity());
                    info.setNameEng(module.getEcity());
                    info.setState(adjustState(module.getKcountry(), module.getKstate()));
                    info.setStateEng(adjustState(module.getEcountry(), module.getEstate()));
                    info.setCountry(module.getKcountry());
                    info.setCountryEng(module.getEcountry());
                    info.setLocation(module.getRegion_key());
                    info.setLatitude(module.getLat());
                    info.setLongitude(module.getLon());

                    list.add(info);
                }
            }

            if (themes != null) {
                SLog.d( "", "getSearch] themes=" + themes.size());
                for (WNIThemeGSon module : themes) {
                    SearchInfo info = new SearchInfo();

                    info.setKey(module.getRegion_id());
                    info.setName(module.getArea_nm());
                    info.setNameEng(module.getEarea_nm());
                    info.setState(module.getState_nm());
                    info.setStateEng(module.getEstate_nm());
                    info.setCountry(module.getMiddle_nm());
                    info.setCountryEng(module.getEmiddle_nm());
                    info.setLocation(module.getRegion_id());
                    info.setThemeCode(module.getTheme_cd());
                    info.setLatitude(module.getLat());
                    info.setLongitude(module.getLon());


                    list.add(info);
                }
            }

        } catch (NullPointerException e) {
            SLog.e( "", "" + e.getLocalizedMessage());
            return false;
        }

        return true;
    }

    /**
     * Middle_nm and Emiddle_nm are read as parallel lists at the same index, and the loop is
     * bounded by Middle_nm. If the language check for "ko" passes, the category comes from
     * Middle_nm, otherwise from Emiddle_nm. categoryEng always comes from Emiddle_nm.
     */
    public static boolean getThemeListCategory(Context context, List<ThemeInfo> list, WNIThemeCategoriesGSon originModuleList) {
        try {
            for (int i = 0; i < originModuleList.getMiddle_nm().size(); i++) {
                ThemeInfo info = new ThemeInfo();

                if(DeviceUtil.checkLanguage(context, "ko")){
                    info.setCategory(originModuleList.getMiddle_nm().get(i));
                }else{
                    info.setCategory(originModuleList.getEmiddle_nm().get(i));
                }
                info.setCategoryEng(originModuleList.getEmiddle_nm().get(i));

                list.add(info);
            }

        } catch (NullPointerException e) {
            SLog.e( "", "" + e.getLocalizedMessage());
            return false;
        }

        return true;
    }

    /**
     * Keeps only the first theme for each distinct state name, in input order; states A, B, A give
     * two entries, for A and B. Because contains scans the list, the cost grows with the square of
     * the number of themes.
     */
    public static boolean getThemeListRegion(List<ThemeInfo> list, List<WNIThemeGSon> originModuleList) {
        List<String> stateList = new ArrayList<>();

        try {
            for (WNIThemeGSon originModule : originModuleList) {
                String state = originModule.getState_nm();

                if (!stateList.contains(state)) {
                    stateList.add(state);
                    list.add(getThemeInfo(originModule));
                }
            }

        } catch (NullPointerException e) {
            SLog.e( "", "" + e.getLocalizedMessage());
            return false;
        }

        return true;
    }

    /**
     * Adds one ThemeInfo per theme, in input order and with no filtering.
     */
    public static boolean getThemeListPlace(List<ThemeInfo> list, List<WNIThemeGSon> originModuleList) {
        try {
            for (WNIThemeGSon originModule :originModuleList) {
                list.add(getThemeInfo(originModule));
            }

        } catch (NullPointerException e) {
            SLog.e( "", "" + e.getLocalizedMessage());
            return false;
        }

        return true;
    }

    /**
     * The text fields are trimmed, so a null category, region or place name throws
     * NullPointerException. The calling list methods catch it and report false.
     */
    protected static ThemeInfo getThemeInfo(WNIThemeGSon originModule) {
        ThemeInfo info = new ThemeInfo();

        info.setThemeCode(originModule.getTheme_cd());
        info.setType(originModule.getLarge_nm());
        info.setTypeEng(originModule.getElarge_nm());
        info.setCategory(originModule.getMiddle_nm().trim());
        info.setCategoryEng(originModule.getEmiddle_nm().trim());
        info.setRegion(originModule.getState_nm().trim());
        info.setRegionEng(originModule.getEstate_nm().trim());
        info.setPlace(originModule.getArea_nm().trim());
        info.setPlaceEng(originModule.getEarea_nm().trim());
        info.setLocationId(originModule.getRegion_id());
        info.setLatitude(originModule.getLat());
        info.setLongitude(originModule.getLon());

        return info;
    }

    /**
     * Each broadcast uses only its weather_0 title, image and video fields.
     */
    public static boolean getVideo(List<BroadCastInfo> list, List<WNIBroadcastGSon> originModuleList) {
        try {
            for (WNIBroadcastGSon originModule : originModuleList) {
                BroadCastInfo info = new BroadCastInfo();
                info.setCategory(originModule.getName());
                info.setTitle(originModule.getWeather_0_title());
                info.setImage(originModule.getWeather_0_img());
                info.setVodUrl(originModule.getWeather_0_vod());

                list.add(info);
            }

        } catch (NullPointerException e) {
            SLog.e( "", "" + e.getLocalizedMessage());
            return false;
        }

        return true;
    }

    /**
     * Builds one AirQualityInfo per state or city entry. Each holds one index entry per day, in
     * response order. A null state or day list throws and returns false.
     */
    public static boolean getAirQualityList(List<AirQualityInfo> list, WNIAirQualityGson originModule) {
        try {
            for (WNIAirQualityStateGson originState : originModule.getState_city()) {
                AirQualityInfo info = new AirQualityInfo();

                info.setStateId(originState.getId());
                info.setStateName(originState.getState_city_name());

                List<AirQualityInfo.AirQualityIndex> indexList = new ArrayList<>();
                for (WNIAirQualityIndexGson originIndex : originState.getDay()) {
                    AirQualityInfo.AirQualityIndex index = new AirQualityInfo.AirQualityIndex();
                    index.setPM10(ParserUtil.getIntValue(originIndex.getPm10()));
                    index.setPM25(ParserUtil.getIntValue(originIndex.getPm25()));
                    index.setYellowDust(ParserUtil.getIntValue(originIndex.getYellowdust()));
                    index.setO3(ParserUtil.getIntValue(originIndex.getO3()));
                    index.setUV(ParserUtil.getIntValue(originIndex.getUv()));

                    indexList.add(index);
                }
                info.setAirQualityIndexList(indexList);

                list.add(info);
            }
        } catch (NullPointerException e) {
            SLog.e( "", "" + e.getLocalizedMessage());
            return false;
        }

        return true;
    }

    /**
     * Copies the report fields one to one: etc becomes the comment and cityid becomes the key.
     */
    public static boolean getReportWrongCity(ReportWrongCityInfo info, WNIReportWrongCityGSon module) {
        try {
            info.setAsis(module.getAsis());
            info.setTobe(module.getTobe());
            info.setCode(module.getCode());
            info.setComment(module.getEtc());
            info.setKey(module.getCityid());
            info.setLatitude(module.getLat());
            info.setLongitude(module.getLon());
            info.setMessage(module.getMessage());
        } catch (NullPointerException e) {
            SLog.e( "", "" + e.getLocalizedMessage());
            return false;
        }

        return true;
    }

    /**
     * loc is used as both key and location. A null cities list throws, and the method returns
     * false with nothing added.
     */
    public static boolean getRecommendCities(List<RecommendInfo> list, WNIRecommendGSon module) {
        try {
            for (WNIRecommendCityGSon originModule : module.getCities()) {
                RecommendInfo info = new RecommendInfo();
                info.setKey(originModule.getLoc());
                info.setLocation(originModule.getLoc());

                info.setName(originModule.getCity_ko());
                info.setNameEng(originModule.getCity_en());
                info.setState(adjustState(originModule.getCountry_ko(), originModule.getState_ko()));
                info.setStateEng(adjustState(originModule.getCountry_en(), originModule.getState_en()));
                info.setCountry(originModule.getCountry_ko());
                info.setCountryEng(originModule.getCountry_en());

                list.add(info);
            }

        } catch (NullPointerException e) {
            SLog.e( "", "" + e.getLocalizedMessage());
            return false;
        }

        return true;
    }

    /**
     * Returns "state, country" when both are non-empty and state is not "NA". Returns state alone
     * when only country is empty, and country in every other case. So (C, NA) gives C, (empty, S)
     * gives S, and (empty, empty) gives an empty string. Both arguments must be non-null.
     */
    protected static String adjustState(String country, String state) {
        if (!country.isEmpty() && !state.isEmpty() && !"NA".equals(state)) {
            return state + ", " + country;
        } else if (country.isEmpty() && !state.isEmpty() && !"NA".equals(state)) {
            return state;
        } else {
            return country;
        }
    }

    /**
     * Hands the info to ParserUtil.getSievedDailyInfo with the argument 6 and returns its result.
     */
    public static List<DailyInfo> getSieveDailyInfo(WeatherInfo info) {
        return ParserUtil.getSievedDailyInfo(info, 6);
    }

    /**
     * Hands the info to ParserUtil.getSievedHourlyInfo with the arguments 0 and 6 and returns its
     * result.
     */
    public static List<HourlyInfo> getSieveHourlyInfo(WeatherInfo info) {
        return ParserUtil.getSievedHourlyInfo(info, 0, 6);
    }

    /**
     * Returns null for a null info, and an empty list when the location has no life indexes.
     * Otherwise it keeps each index whose type is allowed in the month of the info's time, read in
     * the info's zone, and preserves the source order.
     */
    public static List<LifeIndexInfo> getSieveLifeIndexInfo(WeatherInfo info) {
        List<LifeIndexInfo> srcList;
        List<LifeIndexInfo> dstList;

        if (info == null) {
            return null;
        }

        srcList = info.getLifeIndexInfoList(0);
        dstList = new ArrayList<>();

        if (!info.hasLifeIndex()) {
            return dstList;
        }

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(info.getTimeZone()));
        cal.setTimeInMillis(info.getTime());
        // Calendar.MONTH is zero-based, so adding one gives 1 to 12 for the range checks below.
        int month = cal.get(Calendar.MONTH) + 1;

        // Some life indexes are only shown during their season
        for (LifeIndexInfo index : srcList) {
            // Any type without a case below is dropped.
            switch (index.getType()) {
                // These types are kept in every month.
                case 13:
                case 14:
                case 16:
                case 17:
                case 26:
                    dstList.add(index);
                    break;

                // Kept from March through November; an observation in February drops them.
                case 1:
                case 2:
                    if (3 <= month && month <= 11) {
                        dstList.add(index);
                    }
                    break;

                // Kept from June through September.
                case 3:
                case 5:
                    if (6 <= month && month <= 9) {
                        dstList.add(index);
                    }
                    break;
                // Kept in April and May only.
                case 4:
                    if (4 <= month && month <= 5) {
                        dstList.add(index);
                    }
                    break;
                // Kept from November through March, across the year end.
                case 6:
                    if ((1 <= month && month <= 3) || (11 <= month && month <= 12)) {
                        dstList.add(index);
                    }
                    break;

                // Kept from December through February.
                case 7:
                case 8:
                    if ((1 <= month && month <= 2) || month == 12) {
                        dstList.add(index);
                    }
                    break;

                // Kept from October through April.
                case 9:
                    if ((1 <= month && month <= 4) || (10 <= month && month <= 12)) {
                        dstList.add(index);
                    }
                    break;
                // Kept in May and October only.
                case 10:
                    if (month == 5 || month == 10) {
                        dstList.add(index);
                    }
                    break;
            }
        }

        return dstList;
    }

    /**
     * Maps degrees to eight 45-degree sectors. Each sector's upper bound is inclusive, so 67.5
     * gives NE and 67.6 gives E. Values at or below 22.5, above 337.5, negative, above 360, or NaN
     * all fall through to N.
     */
    protected static String convertWindDirection(float direction) {
        if (22.5 < direction && direction <= 67.5) {
            return "NE";
        } else if (67.5 < direction && direction <= 112.5) {
            return "E";
        } else if (112.5 < direction && direction <= 157.5) {
            return "SE";
        } else if (157.5 < direction && direction <= 202.5) {
            return "S";
        } else if (202.5 < direction && direction <= 247.5) {
            return "SW";
        } else if (247.5 < direction && direction <= 292.5) {
            return "W";
        } else if (292.5 < direction && direction <= 337.5) {
            return "NW";
        } else {
            return "N";
        }
    }

    // Maps a life index value to its level code; 0 when the value fits no level
    protected static int getLifeIndexLevel(int type, float value) {
        // Each type tests its thresholds from the top and returns the first match. The callers in
        // this class pass integer values, but a fractional value in a gap between two tests, such
        // as 10.5 for type 1, reaches the trailing return of 0.
        switch (type) {
            case 1:
                if (value <= 2) {
                    return 11;
                } else if (value <= 5) {
                    return 12;
                } else if (value <= 7) {
                    return 13;
                } else if (value <= 10) {
                    return 14;
                } else if (value >= 11) {
                    return 15;
                }

                // For type 1, the value 6 is not at most 5 but is at most 7, so it gives 13.
                return 0;
            case 2:
                // Type 2 returns 15 above 85, the same top code that type 1 uses.
                if (value <= 54) {
                    return 22;
                } else if (value <= 70) {
                    return 23;
                } else if (value <= 85) {
                    return 24;
                } else if (value >= 86) {
                    return 15;
                }

                return 0;
            case 3:
                if (value <= 31) {
                    return 11;
                } else if (value <= 40) {
                    return 12;
                } else if (value <= 53) {
                    return 13;
                } else if (value > 53) {
                    return 14;
                }

                return 0;
            case 4:
                if (value <= 2) {
                    return 11;
                } else if (value <= 6) {
                    return 12;
                } else if (value >= 7) {
                    return 13;
                }

                return 0;
            case 5:
                if (value <= 67) {
                    return 11;
                } else if (value <= 74) {
                    return 12;
                } else if (value <= 79) {
                    return 13;
                } else if (value >= 80) {
                    return 14;
                }

                return 0;
            case 6:
                // Type 6 tests from the mildest threshold down. Values of -10 and above give 22,
                // from -25 up to below -10 give 23, from -45 up to below -25 give 24, and anything
                // lower gives 15.
                if (-10 <= value) {
                    return 22;
                } else if (-25 <= value) {
                    return 23;
                } else if (-45 <= value) {
                    return 24;
                } else if (-45 > value) {
                    return 15;
                }

                return 0;
            case 7:
                if (value <= 25) {
                    return 11;
                } else if (value <= 50) {
                    return 12;
                } else if (value <= 75) {
                    return 13;
                } else if (value >= 76) {
                    return 14;
                }

                return 0;
            case 8:
                // Type 8: values of -1.5 and above give 11, values from -5 up to below -1.5 give
                // 12, and values below -5 give 13.
                if (-1.5 <= value) {
                    return 11;
                } else if (-5 <= value) {
                    return 12;
                } else if (-5 > value) {
                    return 13;
                }

                return 0;
            case 9:
            case 10:
                // Types 9 and 10 use exact steps: 1 or less gives 11, and 2, 3 and 4 map to 12, 13
                // and 14. Any value of 5 or more returns 0.
                if (value <= 1) {
                    return 11;
                } else if (value == 2) {
                    return 12;
                } else if (value == 3) {
                    return 13;
                } else if (value == 4) {
                    return 14;
                }

                return 0;
            case 16:
                // Type 16 has no level for 3. The values 1, 2, 4 and 5 map to 21, 12, 34 and 25.
                if (value == 1) {
                    return 21;
                } else if (value == 2) {
                    return 12;
                } else if (value == 4) {
                    return 34;
                } else if (value == 5) {
                    return 25;
                }

                return 0;
            case 17:
            case 26:
                // Types 17 and 26 use the values 1 to 4 for the same four codes that type 16 uses.
                if (value == 1) {
                    return 21;
                } else if (value == 2) {
                    return 12;
                } else if (value == 3) {
                    return 34;
                } else if (value == 4) {
                    return 25;
                }

                return 0;
            case 21:
                // Type 21 runs the other way: 40 or less gives 34, up to 80 gives 12, and 81 or
                // more gives 21. A value strictly between 80 and 81 returns 0.
                if (value <= 40F)
                    return 34;
                else if (value <= 80F)
                    return 12;
                else if (value >= 81F)
                    return 21;
                return 0;
            // Types with no case here always get level 0.
            default:
                return 0;
        }
    }

}
