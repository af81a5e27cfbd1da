/*
 * Converts WJP GSon responses into the app's models: a full WeatherInfo with hourly, daily and
 * life-index lists, BriefInfo lists for markers and briefs, SearchInfo, CityDBInfoJP,
 * RecommendInfo and ReportWrongCityInfo. For a full weather record, getLocalWeather first stores
 * the time zone, observation time, sunrise/sunset and life-index flag on the WeatherInfo. It then
 * calls getHourlyForecast, getDailyForecast and getLifeIndex, which read those values back, so
 * that order must be kept. Most entry points build keys with getKey and state labels with
 * adjustState, and most catch NullPointerException and return false instead of throwing. All
 * members are static and the class keeps no mutable state.
 */
package com.samsung.android.weather.network.v1.response;

import android.text.TextUtils;

import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.common.base.info.CityDBInfoJP;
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
import com.samsung.android.weather.network.v2.response.gson.wjp.WJPCommonLocalGSon;
import com.samsung.android.weather.network.v2.response.gson.wjp.WJPCurrentVersionGSon;
import com.samsung.android.weather.network.v2.response.gson.wjp.WJPDBUpdateGSon;
import com.samsung.android.weather.network.v2.response.gson.wjp.WJPRecommendGSon;
import com.samsung.android.weather.network.v2.response.gson.wjp.WJPReportWrongCityGSon;
import com.samsung.android.weather.network.v2.response.gson.wjp.WJPSearchGSon;
import com.samsung.android.weather.network.v2.response.gson.wjp.sub.WJPDayGSon;
import com.samsung.android.weather.network.v2.response.gson.wjp.sub.WJPHourGSon;
import com.samsung.android.weather.network.v2.response.gson.wjp.sub.WJPRecommendCityGSon;
import com.samsung.android.weather.network.v2.response.gson.wjp.sub.WJPRowGSon;
import com.samsung.android.weather.network.v2.response.gson.wjp.sub.WJPUrlGSon;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * WJP weather data parser.
 * <p/>
 * Fills WeatherInfo (with HourlyInfo, DailyInfo and LifeIndexInfo), BriefInfo, SearchInfo,
 * CityDBInfoJP, RecommendInfo and ReportWrongCityInfo models from WJP GSon responses.
 */
public class WJPParser {

    /**
     * Fallback forecast page, used only when the response has neither urls.forecast nor a site
     * link.
     */
    private static final String JPN_URL = "http://weathernews.jp/s/SC.html";

    /**
     * TextUtils.isEmpty is true for both null and "", so either case yields the bare code;
     * otherwise the result is code and English name joined by a colon, e.g. ("X1", "Tokyo") gives
     * "X1:Tokyo". A null code with a non-empty name becomes the text "null:Tokyo" through string
     * concatenation.
     */
    public static String getKey(String code, String english) {
        return TextUtils.isEmpty(english) ? code : code + ":" + english;
    }

    /**
     * Copies only identity, state, country and coordinates, with no weather values. A
     * NullPointerException, e.g. from a null data, returns false and may leave the fields set
     * before the failing call already written.
     */
    public static boolean getGeoPosition(WeatherInfo outParam, WJPCommonLocalGSon data) {
        try {
            outParam.setKey(getKey(data.getCode(), data.getEngName()));
            outParam.setLocation(data.getCode());

            // search name
            outParam.setName(data.getName());
            outParam.setNameEng(data.getEngName());
            // The state label includes the country, so the state and country setters get different
            // strings for the same location.
            outParam.setState(adjustState(data.getState(), data.getCountry()));
            outParam.setStateEng(adjustState(data.getEngState(), data.getEngCountry()));
            outParam.setCountry(data.getCountry());
            outParam.setCountryEng(data.getEngCountry());

            outParam.setLatitude(data.getLat());
            outParam.setLongitude(data.getLon());
            return true;
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Fills one WeatherInfo from one local response. It returns false on any NullPointerException,
     * including one from a missing first daily slot inside getDailyForecast, and the record may
     * then be only partly filled.
     */
    public static boolean getLocalWeather(WeatherInfo outParam, WJPCommonLocalGSon data) {
        try {
            outParam.setKey(getKey(data.getCode(), data.getEngName()));

            outParam.setName(data.getName());
            outParam.setNameEng(data.getEngName());
            outParam.setState(adjustState(data.getState(), data.getCountry()));
            outParam.setStateEng(adjustState(data.getEngState(), data.getEngCountry()));
            outParam.setCountry(data.getCountry());
            outParam.setCountryEng(data.getEngCountry());

            outParam.setLocation(data.getCode());
            outParam.setLatitude(data.getLat());
            outParam.setLongitude(data.getLon());

            outParam.setHasLifeIndex(data.getHasidx());
            outParam.setTime(System.currentTimeMillis());

            // Time Zone
            final int tzOffset = ParserUtil.getEpochTimeOffset(data.getCurrentGmtOffset());
            outParam.setTimeZone(ParserUtil.getTimeZone(tzOffset));

            // Epoch Time
            // Date is in "yyyyMMdd" format, time is in "HH:mm" format.
            outParam.setTime(ParserUtil.getEpochTime("yyyyMMdd HH:mm",
                    data.getDate() + " " + data.getTime(), outParam.getTimeZone()));
            // Calling equals on the literal means a null flag simply gives false. Only the exact
            // string "1" marks daylight saving.
            outParam.setIsDaylightSaving("1".equals(data.getObsDaylight()));

            // Update Time
            outParam.setUpdateTime(System.currentTimeMillis());

            // Sunrise and sunset are parsed as HH:mm in the location's zone. They must be set
            // before the forecast calls, because hourly day/night flags and the sunrise/sunset
            // life-index entries read them from outParam.
            outParam.setSunRiseTime(ParserUtil.getEpochTime("HH:mm",
                    data.getSunrise(), outParam.getTimeZone()));
            outParam.setSunSetTime(ParserUtil.getEpochTime("HH:mm",
                    data.getSunset(), outParam.getTimeZone()));
            // Day/Night: no information
            outParam.setIsDayOrNight(3);

            // set temperature format as is
            outParam.setCurrentTemp(ParserUtil.getTemp(data.getTemp()));
            outParam.setHighTemp(ParserUtil.getFloatValue(data.getMaxt()));
            outParam.setLowTemp(ParserUtil.getFloatValue(data.getMint()));

            // The raw provider icon code is kept, and the converter's result is stored next to it
            // for the app's own icon set.
            outParam.setIconNum(ParserUtil.getIntValue(data.getWx()));
            outParam.setConvertedIconNum(IconNumConverter.getConvertedIconNum(outParam
                    .getIconNum()));
            outParam.setWeatherText("");
            outParam.setForecastText("");

            // Forecast URL: the forecast url if present, else the site link, else the default page
            String url = TextUtils.isEmpty(data.getSitelink()) ? JPN_URL : data.getSitelink();
            // A forecast URL in the urls block overrides both the site link and the default page;
            // an empty one is ignored.
            final WJPUrlGSon jpnUrls = data.getUrls();
            if (jpnUrls != null && !TextUtils.isEmpty(jpnUrls.getForecast())) {
                url = jpnUrls.getForecast();
            }
            outParam.setUrl(url);
            // With no urls block, the privacy link is stored as an empty string rather than null.
            outParam.setPrivacy(jpnUrls != null ? jpnUrls.getPrivacy() : "");
            outParam.setHasLifeIndex(data.getHasidx());
            // The response has a single precipitation probability, so day and night receive the
            // same value.
            outParam.setDayPrecipitationProbability(ParserUtil.getIntValue(data.getPop()));
            outParam.setNightPrecipitationProbability(ParserUtil.getIntValue(data.getPop()));

            // Order matters: hourly items need sunrise/sunset, daily items start from getTime() in
            // the stored zone, and getLifeIndex checks the hasLifeIndex flag set above. Their
            // boolean results are ignored, and an exception from any of them falls into the catch
            // below.
            getHourlyForecast(outParam, data);
            getDailyForecast(outParam, data);
            getLifeIndex(outParam, data);

            // Sieved data for UX
            // LifeIndex
            List<LifeIndexInfo> lifeListSieved = ParserUtil.getSievedLifeIndexInfo(outParam);
            outParam.setLifeIndexInfoList(lifeListSieved);

        } catch (NullPointerException e) {
            SLog.e("", "WJP Response Parser" + e.getLocalizedMessage());
            return false;
        }

        return true;
    }

    /**
     * Each response gets its own WeatherInfo, and only records that parse without a
     * NullPointerException are appended. Failures are logged and skipped, so this returns true
     * even when every item failed. A null dataList throws from the for-each and is not caught.
     */
    public static boolean getLocalWeather(List<WeatherInfo> outParam,
                                          List<WJPCommonLocalGSon> dataList) {
        for (WJPCommonLocalGSon data : dataList) {
            WeatherInfo weatherInfo = new WeatherInfo();
            if (getLocalWeather(weatherInfo, data)) {
                outParam.add(weatherInfo);
            } else {
                SLog.e("", "WJP Response Parser");
            }
        }
        return true;
    }

    /**
     * Returns boolean success of hourly forecast data from WJPCommonLocalGSon GSon
     */
    protected static boolean getHourlyForecast(WeatherInfo outParam, WJPCommonLocalGSon data)
            throws NullPointerException {

        // The calendar is in the location's zone and is handed to ParserUtil.getEpochTime together
        // with each slot's month, day and hour to build that slot's epoch time.
        final TimeZone tz = TimeZone.getTimeZone(outParam.getTimeZone());
        Calendar calendar = Calendar.getInstance(tz);

        // The sixteen slots are read in fixed order, and null slots are skipped inside
        // addHourlyForecastItem. The hourly list can therefore hold fewer than sixteen entries,
        // with no gap markers, and this always returns true.
        addHourlyForecastItem(calendar, outParam, data.getHour1(), data);
        addHourlyForecastItem(calendar, outParam, data.getHour2(), data);
        addHourlyForecastItem(calendar, outParam, data.getHour3(), data);
        addHourlyForecastItem(calendar, outParam, data.getHour4(), data);
        addHourlyForecastItem(calendar, outParam, data.getHour5(), data);
        addHourlyForecastItem(calendar, outParam, data.getHour6(), data);
        addHourlyForecastItem(calendar, outParam, data.getHour7(), data);
        addHourlyForecastItem(calendar, outParam, data.getHour8(), data);
        addHourlyForecastItem(calendar, outParam, data.getHour9(), data);
        addHourlyForecastItem(calendar, outParam, data.getHour10(), data);
        addHourlyForecastItem(calendar, outParam, data.getHour11(), data);
        addHourlyForecastItem(calendar, outParam, data.getHour12(), data);
        addHourlyForecastItem(calendar, outParam, data.getHour13(), data);
        addHourlyForecastItem(calendar, outParam, data.getHour14(), data);
        addHourlyForecastItem(calendar, outParam, data.getHour15(), data);
        addHourlyForecastItem(calendar, outParam, data.getHour16(), data);
        return true;
    }

    /**
     * Builds one HourlyInfo from a slot and appends it to weatherInfo; a null slot adds nothing.
     * Exceptions from a malformed slot propagate to the caller.
     */
    protected static void addHourlyForecastItem(Calendar calendar, WeatherInfo weatherInfo,
                                                WJPHourGSon timeForecast, WJPCommonLocalGSon data) throws NullPointerException {
        if (timeForecast != null) {
            HourlyInfo hourlyInfo = new HourlyInfo();

            hourlyInfo.setTime(ParserUtil.getEpochTime(calendar,
                    ParserUtil.getIntValue(timeForecast.getMon()),
                    ParserUtil.getIntValue(timeForecast.getDay()),
                    ParserUtil.getIntValue(timeForecast.getHour())));
            // Day or night is judged against the parent record's sunrise and sunset, so those must
            // already be set on weatherInfo.
            hourlyInfo.setIsDayOrNight(Util.checkDayOrNight(hourlyInfo.getTime(),
                    weatherInfo.getSunRiseTime(), weatherInfo.getSunSetTime()));

            // set temperature format as is
            hourlyInfo.setCurrentTemp(ParserUtil.getTemp(timeForecast.getTemp()));

            hourlyInfo.setIconNum(ParserUtil.getIntValue(timeForecast.getWx()));
            hourlyInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(hourlyInfo
                    .getIconNum()));
            hourlyInfo.setRainProbability(ParserUtil.getIntValue(timeForecast.getHpop()));
            // The numeric direction index is mapped to a compass label; see convertWindDirection.
            hourlyInfo.setWindDirection(convertWindDirection(ParserUtil.getIntValue(timeForecast
                    .getWdir())));
            // Speed is parsed as a float and rounded to the nearest whole number, e.g. "3.6"
            // becomes 4 and "3.4" becomes 3.
            hourlyInfo.setWindSpeed(Math.round(ParserUtil.getFloatValue(timeForecast.getWspd())));
            hourlyInfo.setHumidity(ParserUtil.getIntValue(timeForecast.getHpop()));

            final WJPUrlGSon jpnUrls = data.getUrls();
            hourlyInfo.setUrl(jpnUrls != null ? jpnUrls.getHourly() : "");

            // A per-hour PM2.5 value is stored only when the parent has life indices and the slot
            // carries the field. Otherwise the HourlyInfo keeps its default.
            if(weatherInfo.hasLifeIndex()) {
                if(timeForecast.getPm25f() != null)
                    hourlyInfo.setPm25f(Math.round(ParserUtil.getFloatValue(timeForecast.getPm25f())));
            }
            weatherInfo.addHourlyInfoList(hourlyInfo);
        }
    }

    /**
     * Returns boolean success of daily forecast data from WJPCommonLocalGSon GSon
     */
    protected static boolean getDailyForecast(WeatherInfo outParam, WJPCommonLocalGSon data)
            throws NullPointerException {

        // The calendar starts from the observation time in the location's zone, with hour, minute
        // and millisecond cleared, so the year comes from the observation rather than from the
        // device clock.
        final TimeZone tz = TimeZone.getTimeZone(outParam.getTimeZone());
        Calendar calendar = Calendar.getInstance(tz);
        calendar.setTimeInMillis(outParam.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Day 1 is dereferenced directly, so a response without it throws a NullPointerException,
        // which is caught by getLocalWeather.
        int month = ParserUtil.getIntValue(data.getDay1().getMon());
        int day = ParserUtil.getIntValue(data.getDay1().getDay());

        // Adjust the year when the first forecast day lies across a year boundary
        int calendarMonth = calendar.get(Calendar.MONTH);
        if (month == 12 && calendarMonth == Calendar.JANUARY)
            calendar.add(Calendar.YEAR, -1);
        else if (calendarMonth == Calendar.DECEMBER && month == 1)
            calendar.add(Calendar.YEAR, 1);

        // Calendar months are zero-based, so the response's month 1 becomes Calendar.JANUARY.
        calendar.set(Calendar.MONTH, month -1);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        // The calendar is shared and advanced by one day per added item, so the calls must stay in
        // this order. A null slot does not advance it, so the next present slot takes that slot's
        // date.
        addDailyForecastItem(calendar, outParam, data.getDay1(), data);
        addDailyForecastItem(calendar, outParam, data.getDay2(), data);
        addDailyForecastItem(calendar, outParam, data.getDay3(), data);
        addDailyForecastItem(calendar, outParam, data.getDay4(), data);
        addDailyForecastItem(calendar, outParam, data.getDay5(), data);
        addDailyForecastItem(calendar, outParam, data.getDay6(), data);
        return true;
    }

    /**
     * Appends one DailyInfo dated at the calendar's current value, then moves the calendar on by
     * one day for the next slot. A null slot leaves both the list and the calendar untouched.
     */
    protected static void addDailyForecastItem(Calendar calendar, WeatherInfo weatherInfo,
                                               WJPDayGSon dayForecast, WJPCommonLocalGSon data) throws NullPointerException {
        if (dayForecast != null) {
            DailyInfo dailyInfo = new DailyInfo();

            // The time is read before the calendar is advanced, so the first item receives the
            // date set up by getDailyForecast.
            dailyInfo.setTime(calendar.getTimeInMillis());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            // set temperature format as is
            dailyInfo.setHighTemp(ParserUtil.getTemp(dayForecast.getMaxt()));
            dailyInfo.setLowTemp(ParserUtil.getTemp(dayForecast.getMint()));

            dailyInfo.setIconNum(ParserUtil.getIntValue(dayForecast.getWx()));
            dailyInfo.setWeatherText("");
            dailyInfo.setProbability(ParserUtil.getIntValue(dayForecast.getPop()));

            final WJPUrlGSon jpnUrls = data.getUrls();
            dailyInfo.setUrl(jpnUrls != null ? jpnUrls.getDaily() : "");

            dailyInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(dailyInfo
                    .getIconNum()));
            weatherInfo.addDailyInfoList(dailyInfo);
        }
    }

    /**
     * Returns boolean success of life indices from WJPCommonLocalGSon GSon
     */
    protected static boolean getLifeIndex(WeatherInfo outParam, WJPCommonLocalGSon data)
            throws NullPointerException {
        // Returns false without adding anything when the record has no life-index flag.
        // getLocalWeather ignores this result.
        if (!outParam.hasLifeIndex()) {
            // Do not parse when there is no data
            return false;
        }

        // One index URL is shared by every entry built below; it is empty when the response has no
        // urls block.
        final String lifeIndexUrl = data.getUrls() != null ? data.getUrls().getIndex() : "";

        // get sun rise time
        LifeIndexInfo lifeIndexInfo = new LifeIndexInfo();
        // Whenever indices are enabled, sunrise and sunset entries are always added. Their text is
        // the epoch milliseconds written as a decimal string, and they get no level.
        lifeIndexInfo.setType(LifeIndexInfo.TYPE.SUNRISE);
        lifeIndexInfo.setText(outParam.getSunRiseTime() + "");
        lifeIndexInfo.setPriority(4);
        lifeIndexInfo.setUrl(lifeIndexUrl);
        outParam.addLifeIndexList(lifeIndexInfo);

        // get sun set time
        lifeIndexInfo = new LifeIndexInfo();
        lifeIndexInfo.setType(LifeIndexInfo.TYPE.SUNSET);
        lifeIndexInfo.setText(outParam.getSunSetTime() + "");
        lifeIndexInfo.setPriority(4);
        lifeIndexInfo.setUrl(lifeIndexUrl);
        outParam.addLifeIndexList(lifeIndexInfo);

        // PM 2.5
        if (!TextUtils.isEmpty(data.getPm25())) {
            lifeIndexInfo = new LifeIndexInfo();
            lifeIndexInfo.setType(LifeIndexInfo.TYPE.PM2_5);
            lifeIndexInfo.setValue(ParserUtil.getIntValue(data.getPm25()));
            lifeIndexInfo.setPriority(1);
            lifeIndexInfo.setLevel(getLifeIndexLevel(lifeIndexInfo.getType(), lifeIndexInfo.getValue()));
            lifeIndexInfo.setUrl(lifeIndexUrl);
            outParam.addLifeIndexList(lifeIndexInfo);
        }

        // pollen
        if (!TextUtils.isEmpty(data.getPollen())) {
            lifeIndexInfo = new LifeIndexInfo();
            lifeIndexInfo.setType(LifeIndexInfo.TYPE.POLLEN);
            lifeIndexInfo.setValue(ParserUtil.getIntValue(data.getPollen()));
            lifeIndexInfo.setPriority(2);
            lifeIndexInfo.setLevel(getLifeIndexLevel(lifeIndexInfo.getType(), lifeIndexInfo.getValue()));
            lifeIndexInfo.setUrl(lifeIndexUrl);
            outParam.addLifeIndexList(lifeIndexInfo);
        }

        // air dust
        if (!TextUtils.isEmpty(data.getAirdust())) {
            lifeIndexInfo = new LifeIndexInfo();
            lifeIndexInfo.setType(LifeIndexInfo.TYPE.AIR_DUST);
            // Air dust is parsed as a float, unlike the other indices, and its level thresholds
            // run into the thousands.
            lifeIndexInfo.setValue(ParserUtil.getFloatValue(data.getAirdust()));
            lifeIndexInfo.setPriority(3);
            lifeIndexInfo.setLevel(getLifeIndexLevel(lifeIndexInfo.getType(), lifeIndexInfo.getValue()));
            lifeIndexInfo.setUrl(lifeIndexUrl);
            outParam.addLifeIndexList(lifeIndexInfo);
        }

        // dry skin
        if (!TextUtils.isEmpty(data.getDryskin())) {
            lifeIndexInfo = new LifeIndexInfo();
            lifeIndexInfo.setType(LifeIndexInfo.TYPE.DRY_SKIN);
            lifeIndexInfo.setValue(ParserUtil.getIntValue(data.getDryskin()));
            lifeIndexInfo.setPriority(6);
            lifeIndexInfo.setLevel(getLifeIndexLevel(lifeIndexInfo.getType(), lifeIndexInfo.getValue()));
            lifeIndexInfo.setUrl(lifeIndexUrl);
            outParam.addLifeIndexList(lifeIndexInfo);
        }

        // heat stroke
        if (!TextUtils.isEmpty(data.getHeatstroke())) {
            lifeIndexInfo = new LifeIndexInfo();
            lifeIndexInfo.setType(LifeIndexInfo.TYPE.HEAT_STROKE);
            lifeIndexInfo.setValue(ParserUtil.getIntValue(data.getHeatstroke()));
            lifeIndexInfo.setPriority(6);
            lifeIndexInfo.setLevel(getLifeIndexLevel(lifeIndexInfo.getType(), lifeIndexInfo.getValue()));
            lifeIndexInfo.setUrl(lifeIndexUrl);
            outParam.addLifeIndexList(lifeIndexInfo);
        }

        // discomfort index
        if (!TextUtils.isEmpty(data.getDiscomfort())) {
            lifeIndexInfo = new LifeIndexInfo();
            lifeIndexInfo.setType(LifeIndexInfo.TYPE.DISCOMFORT);
            lifeIndexInfo.setValue(ParserUtil.getIntValue(data.getDiscomfort()));
            lifeIndexInfo.setPriority(2);
            lifeIndexInfo.setLevel(getLifeIndexLevel(lifeIndexInfo.getType(), lifeIndexInfo.getValue()));
            lifeIndexInfo.setUrl(lifeIndexUrl);
            outParam.addLifeIndexList(lifeIndexInfo);
        }

        // UV index
        if (!TextUtils.isEmpty(data.getUv())) {
            lifeIndexInfo = new LifeIndexInfo();
            lifeIndexInfo.setType(LifeIndexInfo.TYPE.UV);
            lifeIndexInfo.setValue(ParserUtil.getIntValue(data.getUv()));
            lifeIndexInfo.setPriority(5);
            lifeIndexInfo.setLevel(getLifeIndexLevel(lifeIndexInfo.getType(), lifeIndexInfo.getValue()));
            lifeIndexInfo.setUrl(lifeIndexUrl);
            outParam.addLifeIndexList(lifeIndexInfo);
        }

        // perceived temperature
        if (!TextUtils.isEmpty(data.getFeel())) {
            lifeIndexInfo = new LifeIndexInfo();
            lifeIndexInfo.setType(LifeIndexInfo.TYPE.SENSORY_TEMP);
            lifeIndexInfo.setValue(ParserUtil.getIntValue(data.getFeel()));
            lifeIndexInfo.setPriority(2);
            lifeIndexInfo.setLevel(getLifeIndexLevel(lifeIndexInfo.getType(), lifeIndexInfo.getValue()));
            lifeIndexInfo.setUrl(lifeIndexUrl);
            outParam.addLifeIndexList(lifeIndexInfo);
        }

        return true;
    }

    /**
     * Builds a marker entry per location, with day or night judged by the current clock against
     * today's sunrise and sunset in the location's zone. A NullPointerException on any item stops
     * the loop and returns false, and the items before it stay in outParam.
     */
    public static boolean getMarkerData(List<BriefInfo> outParam, List<WJPCommonLocalGSon> dataList) {
        for (WJPCommonLocalGSon data : dataList) {
            BriefInfo item = new BriefInfo();
            try {
                item.setKey(getKey(data.getCode(), data.getEngName()));
                item.setName(data.getName());
                item.setNameEng(data.getEngName());
                item.setState(adjustState(data.getState(), data.getCountry()));
                item.setStateEng(adjustState(data.getEngState(), data.getEngCountry()));
                item.setCountry(data.getCountry());
                item.setCountryEng(data.getEngCountry());
                item.setLocation(data.getCode());
                item.setLatitude(data.getLat());
                item.setLongitude(data.getLon());

                // Time Zone
                final String tz = ParserUtil.getTimeZone(ParserUtil.getEpochTimeOffset(
                        data.getCurrentGmtOffset()));
                item.setTimeZone(tz);

                // set day or night
                long sunriseTime = ParserUtil.getEpochTime("HH:mm",
                        data.getSunrise(), tz);
                long sunsetTime = ParserUtil.getEpochTime("HH:mm",
                        data.getSunset(), tz);
                // This compares the device's current time, not the observation time, against the
                // parsed sunrise and sunset.
                item.setIsDayOrNight(Util.checkDayOrNight(System.currentTimeMillis(),
                        sunriseTime, sunsetTime));

                // set temperature format as is
                item.setCurrentTemp(ParserUtil.getTemp(data.getTemp()));
                // High and low are parsed with getFloatValue, while the current temperature goes
                // through getTemp as in the full record.
                item.setHighTemp(ParserUtil.getFloatValue(data.getMaxt()));
                item.setLowTemp(ParserUtil.getFloatValue(data.getMint()));

                item.setIconNum(ParserUtil.getIntValue(data.getWx()));
                item.setConvertedIconNum(IconNumConverter.getConvertedIconNum(item.getIconNum()));

                // Forecast URL: the forecast url if present, else the site link, else the default page
                String url = TextUtils.isEmpty(data.getSitelink()) ? JPN_URL : data.getSitelink();
                final WJPUrlGSon jpnUrls = data.getUrls();
                if (jpnUrls != null && !TextUtils.isEmpty(jpnUrls.getForecast())) {
                    url = jpnUrls.getForecast();
                }
                item.setUrl(url);

            } catch (NullPointerException e) {
                SLog.e("", "CmaWeather Response Parser" + e.getLocalizedMessage());
                return false;
            }
            outParam.add(item);
        }
        return true;
    }

    /**
     * Reads a different set of fields from the same GSon type (region id and city, state and
     * country names per language), with no time zone or URL. Like getMarkerData, it stops at the
     * first failing item, returns false and keeps the earlier items.
     */
    public static boolean getBriefData(List<BriefInfo> outParam, List<WJPCommonLocalGSon> dataList) {

        System.currentTimeMillis();

        for (WJPCommonLocalGSon data : dataList) {
            BriefInfo item = new BriefInfo();
            try {
                item.setKey(getKey(data.getRegion_id(), data.getCity_en()));
                item.setName(data.getCity_ja());
                item.setNameEng(data.getCity_en());
                item.setState(adjustState(data.getState_ja(), data.getCountry_ja()));
                item.setStateEng(adjustState(data.getState_en(), data.getCountry_en()));
                item.setCountry(data.getCountry_ja());
                item.setCountryEng(data.getCountry_en());
                item.setLocation(data.getRegion_id());
                item.setLatitude(data.getLat());
                item.setLongitude(data.getLon());

                // Day/Night: no information while parsing
                item.setIsDayOrNight(3);

                // set temperature format as is
                item.setCurrentTemp(ParserUtil.getFloatValue(data.getTemp()));
                item.setHighTemp(ParserUtil.getFloatValue(data.getMax_temp()));
                item.setLowTemp(ParserUtil.getFloatValue(data.getMin_temp()));

                item.setIconNum(ParserUtil.getIntValue(data.getIcon()));
                item.setConvertedIconNum(IconNumConverter.getConvertedIconNum(item.getIconNum()));

            } catch (NullPointerException e) {
                SLog.e("", "WJPWeather Response Parser" + e.getLocalizedMessage());
                return false;
            }
            outParam.add(item);
        }
        return true;
    }

    /**
     * The whole loop is inside the try block, so a missing administrative area, country or
     * location object in any item ends the loop. The method returns false, and items added before
     * that one remain in outParam.
     */
    public static boolean getSearch(List<SearchInfo> outParam, List<WJPSearchGSon> dataList) {
        try {
            for (WJPSearchGSon data : dataList) {
                SearchInfo item = new SearchInfo();

                item.setKey(getKey(data.getKey(), data.getEngName()));
                item.setName(data.getLocalizedName());
                item.setNameEng(data.getEngName());
                item.setState(adjustState(data.getAdministrativeArea().getLocalizedName(),
                        data.getCountry().getLocalizedName()));
                item.setStateEng(adjustState(data.getAdministrativeArea().getEngName(),
                        data.getCountry().getEngName()));
                item.setCountry(data.getCountry().getLocalizedName());
                item.setCountryEng(data.getCountry().getEngName());
                item.setLocation(data.getKey());

                // Coordinates come from a nested location object rather than from top-level fields
                // as in the other parsers.
                item.setLatitude(data.getLoc().getLat());
                item.setLongitude(data.getLoc().getLon());
                outParam.add(item);
            }
        } catch (NullPointerException e) {
            SLog.e("", "" + e.getLocalizedMessage());
            return false;
        }
        return true;
    }

    /**
     * Returns the version string unchanged. A null data throws, because there is no catch here.
     */
    public static String getCurrentVersion(WJPCurrentVersionGSon data) {
        return data.getVersion();
    }

    /**
     * Turns each row into a CityDBInfoJP. The envelope's version and count are copied into every
     * item, and each state label is combined with its country. The row list is read outside the
     * try block, so a null list throws, while a failing row returns false and keeps the rows
     * already added.
     */
    @Deprecated
    public static boolean getDBUpdate(List<CityDBInfoJP> outParam, WJPDBUpdateGSon data) {

        for (WJPRowGSon row : data.getRow()) {
            CityDBInfoJP item = new CityDBInfoJP();
            try {
                item.setVersion(ParserUtil.getIntValue(data.getVer()));
                item.setCount(ParserUtil.getIntValue(data.getCnt()));

                item.setStatus(row.getStatus());
                item.setIndex(ParserUtil.getIntValue(row.getIdx()));
                item.setCode(row.getCode());

                item.setCity_EN(row.getCity_EN());
                item.setState_EN(adjustState(row.getState_EN(), row.getCountry_EN()));
                item.setCountry_EN(row.getCountry_EN());
                item.setCity_JA(row.getCity_JA());
                item.setState_JA(adjustState(row.getState_JA(), row.getCountry_JA()));
                item.setCountry_JA(row.getCountry_JA());

                item.setLatitude(row.getLatitude());
                item.setLongitude(row.getLongitude());
                item.setPostCode(row.getPost());
            } catch (NullPointerException e) {
                SLog.e("", "" + e.getLocalizedMessage());
                return false;
            }
            outParam.add(item);
        }
        return true;
    }

    /**
     * Recommended cities carry only names and location codes, with no coordinates. A null city
     * list or city ends the loop with false, and the earlier items stay in outParam.
     */
    public static boolean getRecommendCities(List<RecommendInfo> outParam, WJPRecommendGSon data) {
        try {
            for (WJPRecommendCityGSon city : data.getCities()) {
                RecommendInfo item = new RecommendInfo();
                item.setKey(getKey(city.getLoc(), city.getCity_en()));
                item.setLocation(city.getLoc());
                item.setName(city.getCity_ja());
                item.setNameEng(city.getCity_en());
                item.setState(adjustState(city.getState_ja(), city.getCountry_ja()));
                item.setStateEng(adjustState(city.getState_en(), city.getCountry_en()));
                item.setCountry(city.getCountry_ja());
                item.setCountryEng(city.getCountry_en());
                outParam.add(item);
            }
        } catch (NullPointerException e) {
            SLog.e("", "" + e.getLocalizedMessage());
            return false;
        }
        return true;
    }
    /**
     * Returns the state joined with the country, or whichever of them is not empty
     *
     * @param state       state name
     * @param countryCode country name
     * @return Adjusted state
     */
    protected static String adjustState(String state, String countryCode) {

        // Emptiness is decided by ParserUtil.isEmpty. For example, ("Kanagawa", "Japan") gives
        // "Kanagawa, Japan", ("", "Japan") gives "Japan", ("Kanagawa", "") gives "Kanagawa", and
        // two empty inputs give "".
        String newState;

        if (ParserUtil.isEmpty(state)) {
            if (ParserUtil.isEmpty(countryCode)) {
                newState = "";
            } else {
                newState = countryCode;
            }
        } else {
            if (ParserUtil.isEmpty(countryCode)) {
                newState = state;
            } else {
                newState = state + ", " + countryCode;
            }

        }
        return newState;
    }

    /**
     * The count of 6 matches the six daily slots that getDailyForecast reads.
     */
    public static List<DailyInfo> getSieveDailyInfo(WeatherInfo info) {
        return ParserUtil.getSievedDailyInfo(info, 6);
    }

    /**
     * Delegates to ParserUtil's hourly sieve with arguments 0 and 6.
     */
    public static List<HourlyInfo> getSieveHourlyInfo(WeatherInfo info) {
        return ParserUtil.getSievedHourlyInfo(info, 0, 6);
    }

    /**
     * Keeps only the life-index entries that are relevant in the observation month. It returns a
     * new list, which is empty when the record has no life-index flag.
     */
    public static List<LifeIndexInfo> getSieveLifeIndexInfo(WeatherInfo info) {
        List<LifeIndexInfo> lifeIndexInfoList = info.getLifeIndexInfoList(0);
        List<LifeIndexInfo> sievedLifeIndexList = new ArrayList<>();
        if(!info.hasLifeIndex()){
            return sievedLifeIndexList;
        }
        // The month is taken from the observation time in the location's zone and made 1-based, so
        // January is 1 and December is 12.
        final TimeZone tz = TimeZone.getTimeZone(info.getTimeZone());
        Calendar calendar = Calendar.getInstance(tz);
        calendar.setTimeInMillis(info.getTime());
        int currentMonth = calendar.get(Calendar.MONTH) + 1;

        // Seasonal indices are only shown in their months
        for (LifeIndexInfo lifeIndexInfo : lifeIndexInfoList) {
            switch (lifeIndexInfo.getType()) {
                case 1:     // UV index
                case 17:    // PM 2.5
                case 13:    // sun rise
                case 14:    // sun set
                case 15:    // air dust
                    sievedLifeIndexList.add(lifeIndexInfo);
                    break;
                case 5:     // discomfort index
                    if (6 <= currentMonth && currentMonth <= 9)
                        sievedLifeIndexList.add(lifeIndexInfo);
                    break;
                case 6:     // perceived temperature
                    // A value of 2 or less covers months 1 and 2, so together with 12 this keeps
                    // the entry from December through February.
                    if (currentMonth == 12 || currentMonth <= 2)
                        sievedLifeIndexList.add(lifeIndexInfo);
                    break;
                case 10:    // pollen
                    if ((3 <= currentMonth && currentMonth <= 5)
                            || (10 <= currentMonth && currentMonth <= 11))
                        sievedLifeIndexList.add(lifeIndexInfo);
                    break;
                case 11:    // dry skin
                    if ((1 <= currentMonth && currentMonth <= 4)
                            || (10 <= currentMonth && currentMonth <= 12))
                        sievedLifeIndexList.add(lifeIndexInfo);
                    break;
                case 12:    // heat stroke
                    if (5 <= currentMonth && currentMonth <= 9)
                        sievedLifeIndexList.add(lifeIndexInfo);
                    break;
                default:
                    break;
            }
        }
        return sievedLifeIndexList;
    }

    /**
     * Copies the report fields as they are. It returns false if data is null.
     */
    public static boolean getReportWrongCity(ReportWrongCityInfo outParam,
                                             WJPReportWrongCityGSon data) {
        // The key is taken straight from the city id, not built with getKey, so it has no
        // English-name suffix.
        try {
            outParam.setAsis(data.getAsis());
            outParam.setTobe(data.getTobe());
            outParam.setCode(data.getCode());
            outParam.setComment(data.getEtc());
            outParam.setKey(data.getCityid());
            outParam.setLatitude(data.getLat());
            outParam.setLongitude(data.getLon());
            outParam.setMessage(data.getMessage());
        } catch (NullPointerException e) {
            SLog.e("", "" + e.getLocalizedMessage());
            return false;
        }
        return true;
    }

    /**
     * Folds indices 0 through 15 into eight labels, two indices each; 0 and 15 both map to "N".
     * For example, 5 gives "SE". Any other value, such as -1 or 16, keeps the initial "N".
     */
    protected static String convertWindDirection(int direction) {
        String wd = "N";
        switch (direction) {
            case 0:
            case 15:
                wd = "N";
                break;
            case 1:
            case 2:
                wd = "NE";
                break;
            case 3:
            case 4:
                wd = "E";
                break;
            case 5:
            case 6:
                wd = "SE";
                break;
            case 7:
            case 8:
                wd = "S";
                break;
            case 9:
            case 10:
                wd = "SW";
                break;
            case 11:
            case 12:
                wd = "W";
                break;
            case 13:
            case 14:
                wd = "NW";
                break;
        }
        return wd;
    }

    /**
     * Maps a type and value to a level code using three bands per type. Types without a case, such
     * as sunrise, sunset and perceived temperature, return 0.
     */
    protected static int getLifeIndexLevel(int lifeIndexType, float lifeIndexValue){
        switch (lifeIndexType) {
            // For example, a UV value of 50 falls in the second band and gives 13, and a value of
            // 80 gives 14.
            case 5:     // discomfort index
            case 1:     // UV index
                if(lifeIndexValue <= 20)
                    return 11;
                else if(lifeIndexValue <= 70)
                    return 13;
                else if(lifeIndexValue >= 71)
                    return 14;
                else
                    return 0;
            case 12:    // heat stroke
            case 11:    // dry skin
                if(lifeIndexValue <= 20)
                    return 11;
                else if(lifeIndexValue <= 70)
                    return 13;
                else if(lifeIndexValue >= 71)
                    return 14;
                else
                    return 0;
            // For example, a pollen value of 30 is above 25 and at most 50, so it gives 43.
            case 10:    // pollen
                if(lifeIndexValue <= 25)
                    return 31;
                else if(lifeIndexValue <= 50)
                    return 43;
                else if(lifeIndexValue >= 51)
                    return 35;
                else
                    return 0;
            // Air-dust bands are wider than the others: 500 or less gives 31, and 1200 gives 35.
            case 15:    // air dust
                if(lifeIndexValue <= 500)
                    return 31;
                else if(lifeIndexValue <= 1000)
                    return 43;
                else if(lifeIndexValue >= 1001)
                    return 35;
                else
                    return 0;
            // For example, PM2.5 at 34 gives 31, at 69 gives 43 and at 70 gives 35.
            case 17:    // PM 2.5
                if(lifeIndexValue <= 34)
                    return 31;
                else if(lifeIndexValue <= 69)
                    return 43;
                else if(lifeIndexValue >= 70)
                    return 35;
                else
                    return 0;
            default:
                return  0;
        }
    }
}
