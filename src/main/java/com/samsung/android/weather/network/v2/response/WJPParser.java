/*
 * Converts parsed JSON response objects for the WJP weather feed into the app's model objects:
 * WeatherInfo, BriefInfo, SearchInfo, RecommendInfo, CityDBInfoJP and ReportWrongCityInfo.
 * getLocalWeather is the central path. It fills one WeatherInfo with identity fields, derives the
 * location's time zone and observation time, then hands that same object to the hourly, daily and
 * life-index helpers, which append items to its lists. Every converter builds its location key
 * with getKey and its state label with adjustState. getLifeIndexLevel turns raw index values into
 * level codes for life-index entries, hourly PM2.5 and daily PM values.
 */
package com.samsung.android.weather.network.v2.response;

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
import com.samsung.android.weather.network.v2.response.gson.wjp.sub.WJPCategoryGSon;
import com.samsung.android.weather.network.v2.response.gson.wjp.sub.WJPDayGSon;
import com.samsung.android.weather.network.v2.response.gson.wjp.sub.WJPHourGSon;
import com.samsung.android.weather.network.v2.response.gson.wjp.sub.WJPRecommendCityGSon;
import com.samsung.android.weather.network.v2.response.gson.wjp.sub.WJPRowGSon;
import com.samsung.android.weather.network.v2.response.gson.wjp.sub.WJPUrlGSon;
import com.samsung.android.weather.network.v2.response.gson.wjp.sub.sub.WJPSubDataGSon;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class WJPParser {
    private static final String JPN_URL = "http://weathernews.jp/s/SC.html";

    /**
     * Returns the id alone when the English name is null or empty, otherwise "id:engName"; for
     * example id "123" with "Tokyo" gives "123:Tokyo". Every converter here except
     * getReportWrongCity keys its result this way, so the same city gets the same key across
     * responses.
     */
    public static String getKey(final String id, final String engName) {
        String key = id;
        if (!TextUtils.isEmpty(engName)) {
            key += (":" + engName);
        }
        return key;
    }

    // WJPCommonLocal
    public static WeatherInfo getGeoPosition(final WJPCommonLocalGSon data) throws NullPointerException {
        WeatherInfo weatherInfo = new WeatherInfo();
        weatherInfo.setKey(getKey(data.getCode(), data.getEngName()));
        weatherInfo.setLocation(data.getCode());
        weatherInfo.setName(data.getName());
        weatherInfo.setNameEng(data.getEngName());
        weatherInfo.setState(adjustState(data.getState(), data.getCountry()));
        weatherInfo.setStateEng(adjustState(data.getEngState(), data.getEngCountry()));
        weatherInfo.setCountry(data.getCountry());
        weatherInfo.setCountryEng(data.getEngCountry());
        weatherInfo.setLatitude(data.getLat());
        weatherInfo.setLongitude(data.getLon());
        return weatherInfo;
    }

    // WJPCommonLocal
    public static WeatherInfo getLocalWeather(final WJPCommonLocalGSon data) throws NullPointerException {
        WeatherInfo weatherInfo = new WeatherInfo();
        weatherInfo.setKey(getKey(data.getCode(), data.getEngName()));
        weatherInfo.setName(data.getName());
        weatherInfo.setNameEng(data.getEngName());
        weatherInfo.setState(adjustState(data.getState(), data.getCountry()));
        weatherInfo.setStateEng(adjustState(data.getEngState(), data.getEngCountry()));
        weatherInfo.setCountry(data.getCountry());
        weatherInfo.setCountryEng(data.getEngCountry());
        weatherInfo.setLocation(data.getCode());
        weatherInfo.setLatitude(data.getLat());
        weatherInfo.setLongitude(data.getLon());
        weatherInfo.setHasLifeIndex(data.getHasidx());
        // observation time
        weatherInfo.setTime(System.currentTimeMillis());
        // The zone id comes from the response's current GMT offset, converted by ParserUtil first
        // to an epoch offset and then to a zone id. Every later call that passes
        // weatherInfo.getTimeZone() depends on this step running first.
        weatherInfo.setTimeZone(ParserUtil.getTimeZone(ParserUtil
                .getEpochTimeOffset(data.getCurrentGmtOffset())));
        // The date and time fields are joined with a single space so that the text matches the
        // "yyyyMMdd HH:mm" pattern. The result is read as local time in the zone set just above.
        weatherInfo.setTime(ParserUtil.getEpochTime("yyyyMMdd HH:mm", data.getDate() + " " + data
                .getTime(),
                weatherInfo.getTimeZone()));
        // Calling equals on the literal keeps this null-safe. Only the exact string "1" gives
        // true; null, "0" or any other text gives false.
        weatherInfo.setIsDaylightSaving("1".equals(data.getObsDaylight()));
        // update time
        weatherInfo.setUpdateTime(System.currentTimeMillis());
        // sunrise, sunset
        WJPCategoryGSon detailInfo = data.getDetailinfo();
        // Sunrise and sunset are filled only when a detailinfo block exists. They are parsed as
        // HH:mm in the location's zone, and the hourly items read them later for their day/night
        // check.
        if (detailInfo != null) {
            weatherInfo.setSunRiseTime(ParserUtil.getEpochTime("HH:mm", detailInfo.getSunrise()
                    .getValue(), weatherInfo.getTimeZone()));
            weatherInfo.setSunSetTime(ParserUtil.getEpochTime("HH:mm", detailInfo.getSunset()
                    .getValue(), weatherInfo.getTimeZone()));
        }
        weatherInfo.setIsDayOrNight(3);
        weatherInfo.setCurrentTemp(ParserUtil.getTemp(data.getTemp()));
        weatherInfo.setFeelsLikeTemp(ParserUtil.getTemp(data.getFeel()));
        weatherInfo.setHighTemp(ParserUtil.getFloatValue(data.getMaxt()));
        weatherInfo.setLowTemp(ParserUtil.getFloatValue(data.getMint()));
        weatherInfo.setIconNum(ParserUtil.getIntValue(data.getWx()));
        weatherInfo.setConvertedIconNum(IconNumConverter
                .getConvertedIconNum(weatherInfo.getIconNum()));
        weatherInfo.setWeatherText("");
        // A missing short comment is stored as an empty string rather than null.
        weatherInfo.setForecastText(data.getShort_comment() == null ? "" : data.getShort_comment());

        // Each URL field falls back to an empty string when the response has no urls block.
        WJPUrlGSon urls = data.getUrls();
        weatherInfo.setUrl(urls != null ? urls.getForecast() : "");
        weatherInfo.setPrivacy(urls != null ? urls.getPrivacy() : "");
        weatherInfo.setBroadcastUrl(urls != null ? urls.getBroadcast() : "");
        weatherInfo.set10minUrl(urls != null ? urls.getTenmin() : "");
        weatherInfo.setHasLifeIndex(data.getHasidx());
        // The single pop value is stored as both the day and the night precipitation probability.
        weatherInfo
                .setDayPrecipitationProbability(ParserUtil.getIntValue(data.getPop()));
        weatherInfo
                .setNightPrecipitationProbability(ParserUtil.getIntValue(data.getPop()));
        // hourly
        getHourlyForecast(weatherInfo, data);
        // daily
        getDailyForecast(weatherInfo, data);
        // life index
        String urlIndex = data.getUrls() != null ? data.getUrls().getIndex() : "";
        // life index category requires hasIdx
        if (weatherInfo.hasLifeIndex()) {
            // The third argument tags each LifeIndexInfo with the block it came from: 1 for
            // lifeindex, 2 for detailinfo, 4 for air and 8 for widget. Only the lifeindex block is
            // gated on the hasidx flag. The other three are always attempted, and getCategoryGSon
            // skips a block that is null.
            getCategoryGSon(weatherInfo, urlIndex, 1, data.getLifeindex());
        }
        getCategoryGSon(weatherInfo, urlIndex, 2, data.getDetailinfo());
        getCategoryGSon(weatherInfo, urlIndex, 4, data.getAir());
        getCategoryGSon(weatherInfo, urlIndex, 8, data.getWidget());
        SLog.d("", " " + weatherInfo.toSimpleString());
        return weatherInfo;
    }

    /**
     * Creates one LifeIndexInfo, parses its priority and value as ints, computes its level from
     * that int value, appends it to the weather's list and returns it. Callers use the return
     * value to replace the value or set the text. The level is not recomputed after such a
     * replacement, so it stays based on the int-parsed value.
     */
    private static LifeIndexInfo setCategoryData(final WeatherInfo weatherInfo,
            final WJPSubDataGSon sub, final int type, final int category, final String url)
            throws NullPointerException {
        LifeIndexInfo tmp = new LifeIndexInfo();
        tmp.setType(type);
        tmp.setPriority(ParserUtil.getIntValue(sub.getPriority()));
        tmp.setUrl(url);
        tmp.setCategory(category);
        tmp.setValue(ParserUtil.getIntValue(sub.getValue()));
        tmp.setLevel(getLifeIndexLevel(tmp.getType(), tmp.getValue()));
        weatherInfo.addLifeIndexList(tmp);
        return tmp;
    }

    /**
     * Returns false for a null block and true otherwise. Each sub-field that is present adds one
     * entry with a fixed type code, and these codes are the case labels used in getLifeIndexLevel;
     * for example pm25 becomes type 17 and umb_idx becomes type 35. Entries are appended in the
     * order of these checks, so the list order follows this method rather than the response.
     */
    private static boolean getCategoryGSon(final WeatherInfo weatherInfo, final String url,
            final int category, final WJPCategoryGSon data) throws NullPointerException {
        if (data == null) {
            return false;
        }
        LifeIndexInfo tmp;
        if (data != null) {
            if (data.getSunrise() != null) {
                WJPSubDataGSon sub = data.getSunrise();
                tmp = setCategoryData(weatherInfo, sub, 13, category,
                        url);
                // The text holds the sunrise epoch milliseconds as a decimal string, parsed from
                // HH:mm in the location's time zone.
                tmp.setText("" + ParserUtil.getEpochTime("HH:mm", sub.getValue(), weatherInfo.getTimeZone()));
            }
            if (data.getSunset() != null) {
                WJPSubDataGSon sub = data.getSunset();
                tmp = setCategoryData(weatherInfo, sub, 14, category, url);
                tmp.setText("" + ParserUtil.getEpochTime("HH:mm", sub.getValue(), weatherInfo.getTimeZone()));
            }
            if (data.getUvi() != null) {
                setCategoryData(weatherInfo, data.getUvi(), 1, category, url);
            }
            // wind speed as value, wind direction as text
            if (data.getWspd() != null && data.getWdir() != null) {
                WJPSubDataGSon sub_velocity = data.getWspd();
                WJPSubDataGSon sub_direction = data.getWdir();
                tmp = setCategoryData(weatherInfo, sub_velocity,
                        18, category, url);
                tmp.setValue(Math.round(ParserUtil.getFloatValue(sub_velocity.getValue())));
                tmp.setText(convertWindDirection(ParserUtil.getFloatValue(sub_direction.getValue())));
            }
            // The value is read as a float and rounded half up, so "64.5" becomes 65. That
            // replaces the int parse made in setCategoryData.
            if (data.getHumi() != null) {
                WJPSubDataGSon sub = data.getHumi();
                setCategoryData(weatherInfo, sub, 27, category, url)
                        .setValue(Math.round(ParserUtil.getFloatValue(sub.getValue())));
            }
            if (data.getPm25() != null) {
                setCategoryData(weatherInfo, data.getPm25(), 17, category,
                        url);
            }
            if (data.getRunning_idx() != null) {
                setCategoryData(weatherInfo, data.getRunning_idx(), 42,
                        category, url);
            }
            if (data.getWaterpipefreeze_idx() != null) {
                setCategoryData(weatherInfo, data.getWaterpipefreeze_idx(),
                        7, category, url);
            }
            if (data.getCold_idx() != null) {
                setCategoryData(weatherInfo, data.getCold_idx(), 9,
                        category, url);
            }
            if (data.getFire_pre_idx() != null) {
                setCategoryData(weatherInfo, data.getFire_pre_idx(),
                        32, category, url);
            }
            if (data.getLaundry_idx() != null) {
                setCategoryData(weatherInfo, data.getLaundry_idx(),
                        29, category, url);
            }
            if (data.getGo_out_idx() != null) {
                setCategoryData(weatherInfo, data.getGo_out_idx(),
                        33, category, url);
            }
            if (data.getDog_cat_walk_idx() != null) {
                setCategoryData(weatherInfo, data.getDog_cat_walk_idx(),
                        34, category, url);
            }
            if (data.getUmb_idx() != null) {
                setCategoryData(weatherInfo, data.getUmb_idx(), 35,
                        category, url);
            }
            if (data.getBeer_idx() != null) {
                setCategoryData(weatherInfo, data.getBeer_idx(), 36,
                        category, url);
            }
            if (data.getPollen_idx() != null) {
                setCategoryData(weatherInfo, data.getPollen_idx(), 10,
                        category, url);
            }
            if (data.getFlower_viewing_idx() != null) {
                setCategoryData(weatherInfo, data.getFlower_viewing_idx(),
                        37, category, url);
            }
            if (data.getTemp_hum_idx() != null) {
                setCategoryData(weatherInfo, data.getTemp_hum_idx(),
                        5, category, url);
            }
            if (data.getIce_idx() != null) {
                setCategoryData(weatherInfo, data.getIce_idx(), 38, category,
                        url);
            }
            if (data.getHeatstroke() != null) {
                setCategoryData(weatherInfo, data.getHeatstroke(),
                        3, category, url);
            }
            if (data.getRainbow_idx() != null) {
                setCategoryData(weatherInfo, data.getRainbow_idx(),
                        39, category, url);
            }
            if (data.getFruit_pick_idx() != null) {
                setCategoryData(weatherInfo, data.getFruit_pick_idx(),
                        40, category, url);
            }
            if (data.getSunset_idx() != null) {
                setCategoryData(weatherInfo, data.getSunset_idx(),
                        41, category, url);
            }
            if (data.getSports_idx() != null) {
                setCategoryData(weatherInfo, data.getSports_idx(),
                        20, category, url);
            }
            if (data.getWind_chill_idx() != null) {
                setCategoryData(weatherInfo, data.getWind_chill_idx(),
                        6, category, url);
            }
        }
        return true;
    }

    /**
     * Converts each element in order, so the output index matches the input index. An empty list
     * gives an empty result, and a null list fails with NullPointerException.
     */
    public static List<WeatherInfo> getLocalWeather(final List<WJPCommonLocalGSon> data)
            throws NullPointerException {
        List<WeatherInfo> weatherInfoList = new ArrayList<>();
        for (WJPCommonLocalGSon local : data) {
            weatherInfoList.add(getLocalWeather(local));
        }
        return weatherInfoList;
    }

    // WJPCommonLocal.hour
    protected static boolean getHourlyForecast(final WeatherInfo weatherInfo,
            final WJPCommonLocalGSon data) throws NullPointerException {
        // The calendar uses the location's zone and is passed to ParserUtil.getEpochTime together
        // with each item's month, day and hour.
        Calendar time = Calendar.getInstance(TimeZone.getTimeZone(weatherInfo.getTimeZone()));
        // There are sixteen fixed hourly slots, handled in order. A missing slot is skipped, so
        // the hourly list can hold fewer than sixteen items.
        addHourlyForecastItem(time, weatherInfo, data.getHour1(), data);
        addHourlyForecastItem(time, weatherInfo, data.getHour2(), data);
        addHourlyForecastItem(time, weatherInfo, data.getHour3(), data);
        addHourlyForecastItem(time, weatherInfo, data.getHour4(), data);
        addHourlyForecastItem(time, weatherInfo, data.getHour5(), data);
        addHourlyForecastItem(time, weatherInfo, data.getHour6(), data);
        addHourlyForecastItem(time, weatherInfo, data.getHour7(), data);
        addHourlyForecastItem(time, weatherInfo, data.getHour8(), data);
        addHourlyForecastItem(time, weatherInfo, data.getHour9(), data);
        addHourlyForecastItem(time, weatherInfo, data.getHour10(), data);
        addHourlyForecastItem(time, weatherInfo, data.getHour11(), data);
        addHourlyForecastItem(time, weatherInfo, data.getHour12(), data);
        addHourlyForecastItem(time, weatherInfo, data.getHour13(), data);
        addHourlyForecastItem(time, weatherInfo, data.getHour14(), data);
        addHourlyForecastItem(time, weatherInfo, data.getHour15(), data);
        addHourlyForecastItem(time, weatherInfo, data.getHour16(), data);
        return true;
    }

    /**
     * Builds one HourlyInfo from a single hour slot and appends it; a null slot adds nothing.
     * global_data supplies the location-level URLs. weatherInfo supplies the time zone, sunrise
     * and sunset, so those must already be set.
     */
    protected static void addHourlyForecastItem(final Calendar time,
            final WeatherInfo weatherInfo, final WJPHourGSon data,
            final WJPCommonLocalGSon global_data) throws NullPointerException {
        if (data != null) {
            HourlyInfo temp = new HourlyInfo();
            temp.setTime(ParserUtil.getEpochTime(time, ParserUtil.getIntValue(data.getMon()),
                    ParserUtil.getIntValue(data.getDay()), ParserUtil.getIntValue(data.getHour())));
            // Util.checkDayOrNight compares the item's epoch time with the location's sunrise and
            // sunset. Those come from detailinfo in getLocalWeather.
            temp.setIsDayOrNight(
                    Util.checkDayOrNight(temp.getTime(), weatherInfo.getSunRiseTime(), weatherInfo
                            .getSunSetTime()));
            temp.setCurrentTemp(ParserUtil.getTemp(data.getTemp()));
            temp.setIconNum(ParserUtil.getIntValue(data.getWx()));
            temp.setConvertedIconNum(IconNumConverter.getConvertedIconNum(temp.getIconNum()));
            temp.setRainProbability(ParserUtil.getIntValue(data.getHpop()));
            temp.setRainPrecipitation(ParserUtil.getIntValue(data.getPrec()));
            // Here the direction is parsed as an int and mapped through the 16-code overload, so
            // "4" becomes "E". The daily-category path uses degrees instead.
            temp.setWindDirection(convertWindDirection(ParserUtil.getIntValue(data.getWdir())));
            temp.setWindSpeed(Math.round(ParserUtil.getFloatValue(data.getWspd())));
            temp.setHumidity(ParserUtil.getIntValue(data.getHpop()));

            // get url from global data
            WJPUrlGSon urls = global_data.getUrls();
            temp.setUrl(urls != null ? urls.getHourly() : "");
            // The PM2.5 forecast is set only when the location has a life index and the slot
            // carries pm25f. Its level uses type 17, so "40.4" rounds to 40 and gives 192.
            if (weatherInfo.hasLifeIndex() && data.getPm25f() != null) {
                temp.setPm25f(Math.round(ParserUtil.getFloatValue(data.getPm25f())));
                temp.setPm25fLevel(getLifeIndexLevel(17, temp.getPm25f()));
            }
            weatherInfo.addHourlyInfoList(temp);
        }
    }

    // WJPCommonLocal.daily
    protected static void getDailyForecast(final WeatherInfo weatherInfo,
            final WJPCommonLocalGSon data) throws NullPointerException {
        // The calendar is placed at the start of the observation day in the location's zone. From
        // there the year is kept, and the month and day are replaced with day1's values.
        Calendar time = Calendar.getInstance(TimeZone.getTimeZone(weatherInfo.getTimeZone()));
        time.setTimeInMillis(weatherInfo.getTime());
        time.set(Calendar.HOUR_OF_DAY, 0);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.MILLISECOND, 0);
        // reset month and day if needed
        int standardMonth = ParserUtil.getIntValue(data.getDay1().getMon());
        int standardDay = ParserUtil.getIntValue(data.getDay1().getDay());
        int currentMonth = time.get(Calendar.MONTH);
        // These branches handle day1 falling in a different year from the observation. If day1
        // says month 12 while the local observation month is January, the year moves back one. If
        // the observation is in December and day1 says month 1, the year moves forward one, so
        // month 0 is then set in the following year.
        if (standardMonth == 12 && currentMonth == Calendar.JANUARY) {
            time.add(Calendar.YEAR, -1);
        } else if (currentMonth == Calendar.DECEMBER && standardMonth == 1) {
            time.add(Calendar.YEAR, 1);
        }
        // The response uses months 1 to 12, while Calendar.MONTH is 0-based, hence the minus one.
        time.set(Calendar.MONTH, standardMonth - 1);
        time.set(Calendar.DAY_OF_MONTH, standardDay);
        // Each added item advances the shared calendar by one day, so the dates come from day1's
        // date plus the count of items added before it, not from each day's own mon and day. A
        // null day is skipped without advancing the calendar.
        addDailyForecastItem(time, weatherInfo, data.getDay1(), data);
        addDailyForecastItem(time, weatherInfo, data.getDay2(), data);
        addDailyForecastItem(time, weatherInfo, data.getDay3(), data);
        addDailyForecastItem(time, weatherInfo, data.getDay4(), data);
        addDailyForecastItem(time, weatherInfo, data.getDay5(), data);
        addDailyForecastItem(time, weatherInfo, data.getDay6(), data);
    }

    /**
     * Builds one DailyInfo and appends it, or does nothing for a null day. It takes the date from
     * the shared calendar and advances that calendar, so successive calls produce consecutive
     * days.
     */
    protected static void addDailyForecastItem(final Calendar time, final WeatherInfo weatherInfo,
            final WJPDayGSon data, final WJPCommonLocalGSon global_data)
            throws NullPointerException {
        if (data != null) {
            DailyInfo dailyInfo = new DailyInfo();
            // The time is captured before the calendar advances, so the item gets the current day
            // and the next call gets the following day.
            dailyInfo.setTime(time.getTimeInMillis());
            time.add(Calendar.DAY_OF_MONTH, 1);
            dailyInfo.setHighTemp(ParserUtil.getTemp(data.getMaxt()));
            dailyInfo.setLowTemp(ParserUtil.getTemp(data.getMint()));
            // Both the general icon and the day icon come from wx_day; the night icon comes from
            // wx_night.
            dailyInfo.setIconNum(ParserUtil.getIntValue(data.getWx_day()));
            dailyInfo.setIconDayNum(ParserUtil.getIntValue(data.getWx_day()));
            dailyInfo.setIconNightNum(ParserUtil.getIntValue(data.getWx_night()));
            dailyInfo.setWeatherText("");
            dailyInfo.setProbability(ParserUtil.getIntValue(data.getPop()));

            // get url from global data
            WJPUrlGSon urls = global_data.getUrls();
            dailyInfo.setUrl(urls != null ? urls.getDaily() : "");

            // additional data
            dailyInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(dailyInfo.getIconNum()));
            dailyInfo.setConvertedIconDayNum(IconNumConverter.getConvertedIconNum(dailyInfo
                    .getIconDayNum()));
            dailyInfo.setConvertedIconNightNum(IconNumConverter.getConvertedIconNum(dailyInfo
                    .getIconNightNum()));

            dailyInfo.setPM10(ParserUtil.getFloatValue(data.getPm10()));
            dailyInfo.setPM25(ParserUtil.getFloatValue(data.getPm25()));
            // PM10 uses type 16, which has no case in getLifeIndexLevel, so its level comes from
            // the default branch as 0. PM2.5 uses the 17 thresholds.
            dailyInfo.setPM10Level(getLifeIndexLevel(16, dailyInfo.getPM10()));
            dailyInfo.setPM25Level(getLifeIndexLevel(17, dailyInfo.getPM25()));
            weatherInfo.addDailyInfoList(dailyInfo);
        }
    }

    // WJPCommonLocal
    public static List<BriefInfo> getMarkerData(final List<WJPCommonLocalGSon> data)
            throws NullPointerException {
        // brief info
        List<BriefInfo> list = new ArrayList<>();
        for (WJPCommonLocalGSon info : data) {
            BriefInfo tmp = new BriefInfo();
            tmp.setKey(getKey(info.getCode(), info.getEngName()));
            tmp.setName(info.getName());
            tmp.setNameEng(info.getEngName());
            tmp.setState(adjustState(info.getState(), info.getCountry()));
            tmp.setStateEng(adjustState(info.getEngState(), info.getEngCountry()));
            tmp.setCountry(info.getCountry());
            tmp.setCountryEng(info.getEngCountry());
            tmp.setLocation(info.getCode());
            tmp.setLatitude(info.getLat());
            tmp.setLongitude(info.getLon());

            // extra calc and setting
            String timeZoneId = ParserUtil.getTimeZone(ParserUtil.getEpochTimeOffset(info
                    .getCurrentGmtOffset()));
            tmp.setTimeZone(timeZoneId);
            long sunrise = ParserUtil.getEpochTime("HH:mm", info.getSunrise(), timeZoneId);
            long sunset = ParserUtil.getEpochTime("HH:mm", info.getSunset(), timeZoneId);

            tmp.setIsDayOrNight(Util.checkDayOrNight(System.currentTimeMillis(), sunrise, sunset));
            tmp.setCurrentTemp(ParserUtil.getTemp(info.getTemp()));
            tmp.setHighTemp(ParserUtil.getFloatValue(info.getMaxt()));
            tmp.setLowTemp(ParserUtil.getFloatValue(info.getMint()));
            tmp.setIconNum(ParserUtil.getIntValue(info.getWx()));
            tmp.setConvertedIconNum(IconNumConverter.getConvertedIconNum(tmp.getIconNum()));
            WJPUrlGSon urls = info.getUrls();
            // A missing urls block and an empty forecast URL both become an empty string.
            if (urls != null && !TextUtils.isEmpty(urls.getForecast())) {
                tmp.setUrl(urls.getForecast());
            } else {
                tmp.setUrl("");
            }
            list.add(tmp);
        }
        return list;
    }

    // WJPCommonLocal
    public static List<BriefInfo> getBriefData(final List<WJPCommonLocalGSon> data)
            throws NullPointerException {
        // brief info
        List<BriefInfo> list = new ArrayList<>();
        final long time = System.currentTimeMillis();
        for (WJPCommonLocalGSon info : data) {
            BriefInfo tmp = new BriefInfo();
            tmp.setKey(getKey(info.getRegion_id(), info.getCity_en()));
            tmp.setName(info.getCity_ja());
            tmp.setNameEng(info.getCity_en());
            tmp.setState(adjustState(info.getState_ja(), info.getCountry_ja()));
            tmp.setStateEng(adjustState(info.getState_en(), info.getCountry_en()));
            tmp.setCountry(info.getCountry_ja());
            tmp.setCountryEng(info.getCountry_en());
            tmp.setLocation(info.getRegion_id());
            tmp.setLatitude(info.getLat());
            tmp.setLongitude(info.getLon());
            tmp.setIsDayOrNight(3);
            tmp.setCurrentTemp(ParserUtil.getFloatValue(info.getTemp()));
            tmp.setHighTemp(ParserUtil.getFloatValue(info.getMax_temp()));
            tmp.setLowTemp(ParserUtil.getFloatValue(info.getMin_temp()));
            tmp.setIconNum(ParserUtil.getIntValue(info.getIcon()));
            tmp.setConvertedIconNum(IconNumConverter.getConvertedIconNum(tmp.getIconNum()));
            list.add(tmp);
        }
        return list;
    }

    /**
     * Maps search results in order. AdministrativeArea, Country and Loc are read without null
     * checks, so any missing nested object fails with NullPointerException. The state labels
     * combine the area name with the country name through adjustState.
     */
    public static List<SearchInfo> getSearch(final List<WJPSearchGSon> data)
            throws NullPointerException {
        List<SearchInfo> list = new ArrayList<>();
        for (WJPSearchGSon info : data) {
            SearchInfo tmp = new SearchInfo();
            tmp.setKey(getKey(info.getKey(), info.getEngName()));
            tmp.setName(info.getLocalizedName());
            tmp.setNameEng(info.getEngName());
            tmp.setState(adjustState(info.getAdministrativeArea().getLocalizedName(), info
                    .getCountry().getLocalizedName()));
            tmp.setStateEng(adjustState(info.getAdministrativeArea().getEngName(), info
                    .getCountry().getEngName()));
            tmp.setCountry(info.getCountry().getLocalizedName());
            tmp.setCountryEng(info.getCountry().getEngName());
            tmp.setLocation(info.getKey());
            tmp.setLatitude(info.getLoc().getLat());
            tmp.setLongitude(info.getLoc().getLon());
            list.add(tmp);
        }
        return list;
    }

    /**
     * Returns the version string exactly as it came in the response.
     */
    public static String getCurrentVersion(final WJPCurrentVersionGSon data) {
        return data.getVersion();
    }

    /**
     * Produces one CityDBInfoJP per row. The response-wide version and count are copied onto every
     * row, and state fields are combined with the country like the other converters.
     */
    @Deprecated
    public static List<CityDBInfoJP> getDBUpdate(final WJPDBUpdateGSon data)
            throws NullPointerException {
        List<CityDBInfoJP> list = new ArrayList<>();
        for (WJPRowGSon row : data.getRow()) {
            CityDBInfoJP info = new CityDBInfoJP();
            info.setVersion(ParserUtil.getIntValue(data.getVer()));
            info.setCount(ParserUtil.getIntValue(data.getCnt()));
            // row
            info.setStatus(row.getStatus());
            info.setIndex(ParserUtil.getIntValue(row.getIdx()));
            info.setCode(row.getCode());
            info.setCity_EN(row.getCity_EN());
            info.setState_EN(adjustState(row.getState_EN(), row.getCountry_EN()));
            info.setCountry_EN(row.getCountry_EN());
            info.setCity_JA(row.getCity_JA());
            info.setState_JA(adjustState(row.getState_JA(), row.getCountry_JA()));
            info.setCountry_JA(row.getCountry_JA());
            info.setLatitude(row.getLatitude());
            info.setLongitude(row.getLongitude());
            info.setPostCode(row.getPost());
            list.add(info);
        }
        return list;
    }

    /**
     * Maps each recommended city to its key, names and state/country labels; no coordinates or
     * weather values are set.
     */
    public static List<RecommendInfo> getRecommendCities(final WJPRecommendGSon data)
            throws NullPointerException {
        List<RecommendInfo> list = new ArrayList<>();
        for (WJPRecommendCityGSon city : data.getCities()) {
            RecommendInfo info = new RecommendInfo();
            info.setKey(getKey(city.getLoc(), city.getCity_en()));
            info.setLocation(city.getLoc());
            info.setName(city.getCity_ja());
            info.setNameEng(city.getCity_en());
            info.setState(adjustState(city.getState_ja(), city.getCountry_ja()));
            info.setStateEng(adjustState(city.getState_en(), city.getCountry_en()));
            info.setCountry(city.getCountry_ja());
            info.setCountryEng(city.getCountry_en());
            list.add(info);
        }
        return list;
    }

    /**
     * Copies the fields one to one. The cityid goes straight into the key without getKey, and the
     * etc field becomes the comment.
     */
    public static ReportWrongCityInfo getReportWrongCity(final WJPReportWrongCityGSon data)
            throws NullPointerException {
        ReportWrongCityInfo reportWrongCityInfo = new ReportWrongCityInfo();
        reportWrongCityInfo.setAsis(data.getAsis());
        reportWrongCityInfo.setTobe(data.getTobe());
        reportWrongCityInfo.setCode(data.getCode());
        reportWrongCityInfo.setComment(data.getEtc());
        reportWrongCityInfo.setKey(data.getCityid());
        reportWrongCityInfo.setLatitude(data.getLat());
        reportWrongCityInfo.setLongitude(data.getLon());
        reportWrongCityInfo.setMessage(data.getMessage());
        return reportWrongCityInfo;
    }

    /**
     * Pairs each response element with the WeatherInfo at the same index and stores its max and
     * min as yesterday's temperatures. weatherInfoList must be at least as long as locals,
     * otherwise get throws IndexOutOfBoundsException. The method returns true whenever it
     * completes.
     */
    public static boolean getYesterdayWeather(List<WeatherInfo> weatherInfoList,
            List<WJPCommonLocalGSon> locals) throws NullPointerException {
        int idx = 0;
        for (WJPCommonLocalGSon local : locals) {
            WeatherInfo tempWeatherInfo = weatherInfoList.get(idx);
            tempWeatherInfo.setYesterdayHighTemp(ParserUtil.getTemp(local.getMaxt()));
            tempWeatherInfo.setYesterdayLowTemp(ParserUtil.getTemp(local.getMint()));
            idx++;
        }
        return true;
    }

    /**
     * Joins state and country as "state, country" when both are non-empty, so ("Kanto", "Japan")
     * gives "Kanto, Japan". It returns the country alone when the state is empty, and an empty
     * string when both are empty. Emptiness is judged by ParserUtil.isEmpty.
     */
    protected static String adjustState(String stateStr, String countryStr) {
        if (ParserUtil.isEmpty(stateStr)) {
            if (ParserUtil.isEmpty(countryStr)) {
                stateStr = "";
            } else {
                stateStr = countryStr;
            }
        } else {
            if (!ParserUtil.isEmpty(countryStr)) {
                stateStr += ", " + countryStr;
            }
        }
        return stateStr;
    }

    /**
     * Asks ParserUtil for the daily items within a range of 6.
     */
    public static List<DailyInfo> getSieveDailyInfo(WeatherInfo weatherInfo) {
        int forecastRange = 6;
        return ParserUtil.getSievedDailyInfo(weatherInfo, forecastRange);
    }

    /**
     * Asks ParserUtil for the hourly items with start offset 0 and range 6.
     */
    public static List<HourlyInfo> getSieveHourlyInfo(WeatherInfo weatherInfo) {
        int startOffsetHour = 0, forecastRange = 6;
        return ParserUtil.getSievedHourlyInfo(weatherInfo, startOffsetHour, forecastRange);
    }

    /**
     * Maps degrees to eight 45-degree sectors centred on the compass points. Each sector's upper
     * bound is inclusive, so 22.5 gives "N", 22.6 gives "NE" and 67.5 still gives "NE". Values at
     * or below 22.5, negatives, values above 337.5 and NaN all give "N".
     */
    protected static String convertWindDirection(float direction) {
        String result = "N";
        if (22.5 < direction && direction <= 67.5) {
            result = "NE";
        } else if (67.5 < direction && direction <= 112.5) {
            result = "E";
        } else if (112.5 < direction && direction <= 157.5) {
            result = "SE";
        } else if (157.5 < direction && direction <= 202.5) {
            result = "S";
        } else if (202.5 < direction && direction <= 247.5) {
            result = "SW";
        } else if (247.5 < direction && direction <= 292.5) {
            result = "W";
        } else if (292.5 < direction && direction <= 337.5) {
            result = "NW";
        } else if (337.5 < direction) {
            result = "N";
        }
        return result;
    }

    /**
     * Maps sixteen direction codes onto eight labels in pairs: 1 and 2 give "NE", 3 and 4 give
     * "E", and so on up to 13 and 14 for "NW". 0 and 15 give "N". Any other code also falls
     * through to "N".
     */
    protected static String convertWindDirection(int wind_direction) {
        switch (wind_direction) {
            case 0:
            case 15:
                return "N";
            case 1:
            case 2:
                return "NE";
            case 3:
            case 4:
                return "E";
            case 5:
            case 6:
                return "SE";
            case 7:
            case 8:
                return "S";
            case 9:
            case 10:
                return "SW";
            case 11:
            case 12:
                return "W";
            case 13:
            case 14:
                return "NW";
        }
        return "N";
    }

    /**
     * Converts a raw value into a level code chosen by the type's band table. Bands test upper
     * bounds from low to high and are inclusive. A type with no case returns 0, and NaN fails
     * every comparison and returns 0.
     */
    protected static int getLifeIndexLevel(int type, float value) {
        switch (type) {
            // Value 2 gives 112, 3 gives 113 and 11 gives 116.
            case 1: // uv
                if (value <= 2) {
                    return 112;
                } else if (value <= 5) {
                    return 113;
                } else if (value <= 7) {
                    return 114;
                } else if (value <= 10) {
                    return 115;
                } else if (value > 10) {
                    return 116;
                } else {
                    return 0;
                }
            case 17: // pm2.5
                if (value <= 34) {
                    return 191;
                } else if (value <= 69) {
                    return 192;
                } else if (value >= 70) {
                    return 193;
                } else {
                    return 0;
                }
            // These ten index types share one five-band table. For example 45 passes the 19 and 39
            // bounds, stops at 59 and gives 124, while 80 gives 126.
            case 20: // sports
            case 29: // laundry
            case 33: // go_out
            case 34: // dog_cat_walking
            case 36: // beer
            case 37: // flower_viewing
            case 38: // ice
            case 39: // rainbow_viewing
            case 40: // fruit_pick
            case 42: // running
                if (value <= 19) {
                    return 122;
                } else if (value <= 39) {
                    return 123;
                } else if (value <= 59) {
                    return 124;
                } else if (value <= 79) {
                    return 125;
                } else if (value >= 80) {
                    return 126;
                } else {
                    return 0;
                }
            // Uses the same band bounds as the shared table above, but with codes 111 to 115; 25
            // gives 112.
            case 5: // temp_hum
            case 41: // sunset_observ_index
                if (value <= 19) {
                    return 111;
                } else if (value <= 39) {
                    return 112;
                } else if (value <= 59) {
                    return 113;
                } else if (value <= 79) {
                    return 114;
                } else if (value >= 80) {
                    return 115;
                } else {
                    return 0;
                }
            // Wind chill has its own bounds: 3 gives 161, 4 gives 162 and 60 gives 165.
            case 6: { // wind_chill
                if (value <= 3) {
                    return 161;
                } else if (value <= 24) {
                    return 162;
                } else if (value <= 34) {
                    return 163;
                } else if (value <= 59) {
                    return 164;
                } else if (value >= 60) {
                    return 165;
                } else {
                    return 0;
                }
            }
            // Value 0 gives 181, 50 gives 183 and 95 gives 185.
            case 7: // waterpipefreeze
            case 9: // cold
            case 32: // fire
                if (value <= 19) {
                    return 181;
                } else if (value <= 39) {
                    return 182;
                } else if (value <= 59) {
                    return 183;
                } else if (value <= 79) {
                    return 184;
                } else if (value >= 80) {
                    return 185;
                } else {
                    return 0;
                }
            // Pollen shares codes 191 to 193 with pm2.5 but uses bounds 25 and 50: 25 gives 191,
            // 26 gives 192 and 51 gives 193.
            case 10: // pollen
                if (value <= 25) {
                    return 191;
                } else if (value <= 50) {
                    return 192;
                } else if (value >= 51) {
                    return 193;
                } else {
                    return 0;
                }
            // Umbrella uses the five 20-point bands with codes 171 to 175, so 70 gives 174.
            case 35: // umbrella
                if (value <= 19) {
                    return 171;
                } else if (value <= 39) {
                    return 172;
                } else if (value <= 59) {
                    return 173;
                } else if (value <= 79) {
                    return 174;
                } else if (value >= 80) {
                    return 175;
                } else {
                    return 0;
                }
            default:
                return 0;
        }
    }
}
