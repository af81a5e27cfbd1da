/*
 * Turns parsed WCN response beans into the app's own info objects for current weather, search
 * results, recommended cities, map markers and wrong-city reports. For a full weather entry,
 * getLocalWeather fills the current fields first and then builds the hourly, daily and life-index
 * lists. Those later steps read the time zone, sunrise/sunset times and the life-index flag that
 * the earlier lines store on the same WeatherInfo, so that order must be kept. The protected
 * helpers let NullPointerException escape, and the public entry points catch it and return false.
 * Location labels for every result type are built by adjustState, and getYesterdayWeather pairs
 * its input by position with a list that getLocalWeather built earlier.
 */
package com.samsung.android.weather.network.v1.response;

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
import com.samsung.android.weather.network.v2.response.gson.wcn.sub.WCNCityGSon;
import com.samsung.android.weather.network.v2.response.gson.wcn.sub.WCNDayGSon;
import com.samsung.android.weather.network.v2.response.gson.wcn.sub.WCNHourGSon;
import com.samsung.android.weather.network.v2.response.gson.wcn.sub.WCNRecommendCityGSon;
import com.samsung.android.weather.network.v2.response.gson.wcn.sub.WCNUrlGSon;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Holds only static methods and no fields, so calls share no state beyond the objects passed in.
 */
public class WCNParser {

    /**
     * Copies only the city code into the location field; a null localGSon or weatherInfo raises
     * NullPointerException inside the try and gives false.
     */
    public static boolean getGeoPosition(WeatherInfo weatherInfo, WCNCommonLocalGSon localGSon) {
        try {
            weatherInfo.setLocation(localGSon.getCode());
            return true;
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Fills one WeatherInfo from one response entry and returns false on any NullPointerException,
     * which leaves weatherInfo partly filled up to the failing line. The time zone is stored
     * before any time parsing because the later getEpochTime calls read it back through
     * weatherInfo.getTimeZone(), and the life-index flag is stored before getDailyForecast and
     * getLifeIndex, which both branch on it.
     */
    public static boolean getLocalWeather(WeatherInfo weatherInfo, WCNCommonLocalGSon localGSon) {
        try {
            weatherInfo.setKey(localGSon.getCode());
            weatherInfo.setName(localGSon.getCity_cn());
            weatherInfo.setNameEng(localGSon.getCity_en());
            // The state label is built from the Chinese country and state, but the English country
            // name is passed as the third argument so the word swap in adjustState is decided by
            // the English name.
            weatherInfo.setState(adjustState(localGSon.getCountry_cn(), localGSon.getState_cn(), localGSon.getCountry_en()));
            weatherInfo.setStateEng(adjustState(localGSon.getCountry_en(), localGSon.getState_en()));
            weatherInfo.setCountry(localGSon.getCountry_cn());
            weatherInfo.setCountryEng(localGSon.getCountry_en());

            weatherInfo.setLocation(localGSon.getCode());
            weatherInfo.setLatitude(localGSon.getLat());
            weatherInfo.setLongitude(localGSon.getLon());
            // The GMT offset string is turned into an epoch offset and then into a time-zone
            // string. Every later time on this object is parsed in that zone.
            final String timeZone = ParserUtil.getTimeZone(ParserUtil.getEpochTimeOffset(localGSon.getCurrentGmtOffset()));
            weatherInfo.setTimeZone(timeZone);
            // Date and time are joined with one space to match the "yyyyMMdd HH:mm" pattern.
            weatherInfo.setTime(ParserUtil.getEpochTime("yyyyMMdd HH:mm", localGSon.getDate() + " " + localGSon.getTime(), weatherInfo.getTimeZone()));
            // Only the exact string "1" turns daylight saving on. A null value or any other text
            // gives false, because equals is called on the literal.
            if ("1".equals(localGSon.getObsDaylight())) {
                weatherInfo.setIsDaylightSaving(true);
            } else {
                weatherInfo.setIsDaylightSaving(false);
            }
            weatherInfo.setUpdateTime(System.currentTimeMillis());
            // Sunrise and sunset carry only "HH:mm". They must be set before getHourlyForecast,
            // which compares each hour against them.
            weatherInfo.setSunRiseTime(ParserUtil.getEpochTime("HH:mm", localGSon.getSunrise(), weatherInfo.getTimeZone()));
            weatherInfo.setSunSetTime(ParserUtil.getEpochTime("HH:mm", localGSon.getSunset(), weatherInfo.getTimeZone()));
            weatherInfo.setIsDayOrNight(3);

            weatherInfo.setCurrentTemp(ParserUtil.getTemp(localGSon.getTemp()));

            // High and low use getFloatValue, while the current temperature above uses getTemp.
            weatherInfo.setHighTemp(ParserUtil.getFloatValue(localGSon.getMaxt()));
            weatherInfo.setLowTemp(ParserUtil.getFloatValue(localGSon.getMint()));
            weatherInfo.setIconNum(ParserUtil.getIntValue(localGSon.getWx()));
            weatherInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(weatherInfo.getIconNum()));
            weatherInfo.setWeatherText("");
            String forecastText = localGSon.getShort_comment();
            // A missing short comment becomes an empty string rather than null.
            weatherInfo.setForecastText(null == forecastText ? "" : forecastText);
            final WCNUrlGSon urls = localGSon.getUrls();
            // The URL is empty when the urls object is absent or its forecast link is null or
            // empty. Every other URL in this class uses the same rule.
            String url = urls != null && !TextUtils.isEmpty(urls.getForecast()) ? urls.getForecast() : "";
            weatherInfo.setUrl(url);
            final String privacy = urls != null && !TextUtils.isEmpty(urls.getPrivacy()) ? urls.getPrivacy() : "";
            weatherInfo.setPrivacy(privacy);
            String hasLifeIndex = localGSon.getHasidx();
            weatherInfo.setHasLifeIndex(hasLifeIndex);

            // The 999f values stay in place unless getYesterdayWeather later overwrites both
            // fields for this entry.
            weatherInfo.setYesterdayHighTemp(999f);
            weatherInfo.setYesterdayLowTemp(999f);

            weatherInfo.setAQIIndex(ParserUtil.getIntValue(localGSon.getAqi()));

            // getLifeIndex must run before getSievedLifeIndexInfo, because the sieve reads the
            // list that getLifeIndex has just added to weatherInfo.
            WCNParser.getHourlyForecast(weatherInfo, localGSon);
            WCNParser.getDailyForecast(weatherInfo, localGSon);
            WCNParser.getLifeIndex(weatherInfo, localGSon);
            List<LifeIndexInfo> siftedLifeIndexInfo = ParserUtil.getSievedLifeIndexInfo(weatherInfo);
            // The sieved list replaces the stored life-index list.
            weatherInfo.setLifeIndexInfoList(siftedLifeIndexInfo);

        } catch (NullPointerException e) {
            // The exception is logged with an empty tag, and the method reports failure without
            // rethrowing.
            SLog.e("", "WCN Response Parser" + e.getLocalizedMessage());
            return false;
        }

        return true;
    }

    /**
     * Always returns true. An entry whose parse fails is logged and skipped, so weatherInfoList
     * can end up shorter than localGSonList and later positions shift. A null localGSonList is not
     * caught here.
     */
    public static boolean getLocalWeather(List<WeatherInfo> weatherInfoList, List<WCNCommonLocalGSon> localGSonList) {
        for (WCNCommonLocalGSon localGSon : localGSonList) {
            WeatherInfo weatherInfo = new WeatherInfo();
            if (getLocalWeather(weatherInfo, localGSon)) {
                weatherInfoList.add(weatherInfo);
            } else {
                // Whatever fields were set before the failure are logged to identify the entry.
                SLog.e("", " * WCN parsing error name : " + weatherInfo.getName() + " key : " + weatherInfo.getKey() + " location : " + weatherInfo.getLocation());
            }
        }

        return true;
    }

    /**
     * One Calendar in the location's zone is shared by every hour item. A null hour list throws
     * NullPointerException to the caller. Otherwise the method returns true, and an empty list
     * adds nothing.
     */
    protected static boolean getHourlyForecast(WeatherInfo weatherInfo, WCNCommonLocalGSon localGSon) throws NullPointerException {
        // TimeZone.getTimeZone falls back to GMT when the stored ID is not recognized.
        TimeZone timeZone = TimeZone.getTimeZone(weatherInfo.getTimeZone());
        Calendar calendar = Calendar.getInstance(timeZone);
        for (WCNHourGSon wcnHourGSon : localGSon.getHour()) {
            addHourlyForecastItem(calendar, weatherInfo, wcnHourGSon, localGSon);
        }


        return true;
    }

    /**
     * Null hour entries are skipped. For each remaining entry, the hour's epoch time is built from
     * the start of its "yyyyMMdd" date plus its hour field, using the shared calendar. Day or
     * night is then judged against the current day's sunrise and sunset.
     */
    protected static void addHourlyForecastItem(Calendar calendar, WeatherInfo weatherInfo, WCNHourGSon wcnHourGSon, WCNCommonLocalGSon localGSon)
            throws NullPointerException {
        if (wcnHourGSon != null) {
            HourlyInfo hourlyInfo = new HourlyInfo();

            long time = ParserUtil.getEpochTime("yyyyMMdd", wcnHourGSon.getDate(), weatherInfo.getTimeZone());
            hourlyInfo.setTime(ParserUtil.getEpochTime(calendar, time, ParserUtil.getIntValue(wcnHourGSon.getHour())));

            hourlyInfo.setIsDayOrNight(Util.checkDayOrNight(hourlyInfo.getTime(), weatherInfo.getSunRiseTime(), weatherInfo.getSunSetTime()));

            hourlyInfo.setCurrentTemp(ParserUtil.getTemp(wcnHourGSon.getTemp()));
            hourlyInfo.setIconNum(ParserUtil.getIntValue(wcnHourGSon.getWx()));
            hourlyInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(hourlyInfo.getIconNum()));

            hourlyInfo.setRainProbability(ParserUtil.getIntValue(wcnHourGSon.getPop()));
            // The numeric wind code is mapped to a compass label by convertWindDirection.
            hourlyInfo.setWindDirection(convertWindDirection(ParserUtil.getIntValue(wcnHourGSon.getWdir())));
            hourlyInfo.setWindSpeed(ParserUtil.getIntValue(wcnHourGSon.getWndpow()));
            // Humidity comes from the top-level entry, not from the hour entry, so every hour gets
            // the current humidity.
            hourlyInfo.setHumidity(ParserUtil.getIntValue(localGSon.getHumi()));
            hourlyInfo.setAQI(ParserUtil.getIntValue(wcnHourGSon.getAqi()));
            final WCNUrlGSon urls = localGSon.getUrls();
            String url = urls != null && !TextUtils.isEmpty(urls.getHourly()) ? urls.getHourly() : "";
            hourlyInfo.setUrl(url);
            weatherInfo.addHourlyInfoList(hourlyInfo);
        }
    }

    /**
     * Starts the calendar at local midnight of the observation time, then moves it to the month
     * and day of the first forecast entry. Each addDailyForecastItem call advances it by one day.
     * An empty day list throws IndexOutOfBoundsException at get(0), which the NullPointerException
     * handlers do not catch.
     */
    protected static boolean getDailyForecast(WeatherInfo weatherInfo, WCNCommonLocalGSon localGSon) throws NullPointerException {
        TimeZone timeZone = TimeZone.getTimeZone(weatherInfo.getTimeZone());
        Calendar calendar = Calendar.getInstance(timeZone);

        calendar.setTimeInMillis(weatherInfo.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        int month = ParserUtil.getIntValue(localGSon.getDay().get(0).getMon());
        int day = ParserUtil.getIntValue(localGSon.getDay().get(0).getDay());

        // Calendar.MONTH is zero-based (JANUARY is 0), while the response month runs from 1 to 12.
        // That is why month - 1 is used below.
        int currentLocalMonth = calendar.get(Calendar.MONTH);

        // The year is corrected across a year boundary. If the observation falls in January but
        // the first entry says month 12, the year drops by one, so the first day lands in the
        // previous December. The reverse case adds a year.
        if (month == 12 && currentLocalMonth == Calendar.JANUARY) {
            calendar.add(Calendar.YEAR, -1);
        } else if (currentLocalMonth == Calendar.DECEMBER && month == 1) {
            calendar.add(Calendar.YEAR, 1);
        }

        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, day);

        // dayGSon ends holding the last entry, so the extra call after the loop adds the next
        // calendar day with that entry's values. This gives one more item than the response holds.
        WCNDayGSon dayGSon = null;
        for (WCNDayGSon wcnDayGSon : localGSon.getDay()) {
            dayGSon = wcnDayGSon;
            addDailyForecastItem(calendar, weatherInfo, dayGSon, localGSon);
        }

        // Append one more day that repeats the last entry
        addDailyForecastItem(calendar, weatherInfo, dayGSon, localGSon);

        // With life index on, today's day and night rain chances come from pop_day and pop_night
        // of the first entry. Otherwise that entry's single pop value is used for both.
        if(weatherInfo.hasLifeIndex()) {
            weatherInfo.setDayPrecipitationProbability(ParserUtil.getIntValue(localGSon.getDay().get(0).getPop_day()));
            weatherInfo.setNightPrecipitationProbability(ParserUtil.getIntValue(localGSon.getDay().get(0).getPop_night()));
        } else {
            weatherInfo.setDayPrecipitationProbability(ParserUtil.getIntValue(localGSon.getDay().get(0).getPop()));
            weatherInfo.setNightPrecipitationProbability(ParserUtil.getIntValue(localGSon.getDay().get(0).getPop()));
        }
        return true;
    }

    /**
     * Stamps the item with the shared calendar's current time, then moves the calendar forward one
     * day, so consecutive calls produce consecutive dates. Null entries are skipped without
     * advancing.
     */
    protected static void addDailyForecastItem(Calendar calendar, WeatherInfo weatherInfo, WCNDayGSon wcnDayGSon, WCNCommonLocalGSon localGSon)
            throws NullPointerException {

        if (wcnDayGSon != null) {
            DailyInfo dailyInfo = new DailyInfo();
            long time = calendar.getTimeInMillis();

            dailyInfo.setTime(time);

            // The advance happens after the time is read, so this item keeps the current date and
            // the next call gets the following day.
            calendar.add(Calendar.DAY_OF_MONTH, 1);

            dailyInfo.setHighTemp(ParserUtil.getTemp(wcnDayGSon.getMaxt()));
            dailyInfo.setLowTemp(ParserUtil.getTemp(wcnDayGSon.getMint()));

            // The icon falls back from wx_day to wx_night to wx. Calling isEmpty needs these
            // strings to be non-null, and a null value throws NullPointerException up to
            // getLocalWeather.
            if (!wcnDayGSon.getWx_day().isEmpty()) {
                dailyInfo.setIconNum(ParserUtil.getIntValue(wcnDayGSon.getWx_day()));
            } else if (!wcnDayGSon.getWx_night().isEmpty()) {
                dailyInfo.setIconNum(ParserUtil.getIntValue(wcnDayGSon.getWx_night()));
            } else {
                dailyInfo.setIconNum(ParserUtil.getIntValue(wcnDayGSon.getWx()));
            }
            dailyInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(dailyInfo.getIconNum()));
            dailyInfo.setWeatherText("");

            // The same fallback order applies to rain probability. If all three fields are empty,
            // setProbability is never called and DailyInfo keeps its own default.
            if(!wcnDayGSon.getPop_day().isEmpty()){
                dailyInfo.setProbability(ParserUtil.getIntValue(wcnDayGSon.getPop_day()));
            } else if (!wcnDayGSon.getPop_night().isEmpty()){
                dailyInfo.setProbability(ParserUtil.getIntValue(wcnDayGSon.getPop_night()));
            } else if(!wcnDayGSon.getPop().isEmpty()){
                dailyInfo.setProbability(ParserUtil.getIntValue(wcnDayGSon.getPop()));
            }
            final WCNUrlGSon urls = localGSon.getUrls();
            String url = urls != null && !TextUtils.isEmpty(urls.getDaily()) ? urls.getDaily() : "";
            dailyInfo.setUrl(url);

            weatherInfo.addDailyInfoList(dailyInfo);
        }
    }

    /**
     * Returns false and adds nothing when the life-index flag is off. Otherwise it adds each
     * optional index whose source string is non-empty, always adds sunrise and sunset, and returns
     * true. The priority numbers set here run from 1 to 8, and some of them are shared.
     */
    protected static boolean getLifeIndex(WeatherInfo weatherInfo, WCNCommonLocalGSon localGSon) throws NullPointerException {
        if(!weatherInfo.hasLifeIndex()){
            return false;
        }
        // One index URL is shared by every entry added below, or an empty string when none is
        // supplied.
        String indexUrl = "";
        if (localGSon.getUrls() != null && !TextUtils.isEmpty(localGSon.getUrls().getIndex())) {
            indexUrl = localGSon.getUrls().getIndex();
        }

        if (!TextUtils.isEmpty(localGSon.getAqi())) {
            LifeIndexInfo aqiInfo = new LifeIndexInfo();
            aqiInfo.setType(LifeIndexInfo.TYPE.AQI); // AQI
            aqiInfo.setValue(ParserUtil.getIntValue(localGSon.getAqi()));
            aqiInfo.setPriority(1);
            // The first argument 26 matches a case label in getLifeIndexLevel. The level is
            // derived from aqilevel, not from the AQI value, so an aqilevel that parses to 3 gives
            // level 52.
            aqiInfo.setLevel(getLifeIndexLevel(26, ParserUtil.getIntValue(localGSon.getAqilevel())));
            aqiInfo.setUrl(indexUrl);

            weatherInfo.addLifeIndexList(aqiInfo);
        }

        if (!TextUtils.isEmpty(localGSon.getPm10())) {
            LifeIndexInfo fineDustInfo = new LifeIndexInfo();
            fineDustInfo.setType(LifeIndexInfo.TYPE.PM10); // fine dust
            fineDustInfo.setValue(ParserUtil.getIntValue(localGSon.getPm10()));
            fineDustInfo.setPriority(2);
            // PM10 uses type code 16 and PM2.5 below uses 17. getLifeIndexLevel maps both through
            // the same table as AQI.
            fineDustInfo.setLevel(getLifeIndexLevel(16, ParserUtil.getIntValue(localGSon.getPm10level())));
            fineDustInfo.setUrl(indexUrl);

            weatherInfo.addLifeIndexList(fineDustInfo);
        }

        if (!TextUtils.isEmpty(localGSon.getPm25())) {
            LifeIndexInfo ultraFineDustInfo = new LifeIndexInfo();
            ultraFineDustInfo.setType(LifeIndexInfo.TYPE.PM2_5); // ultra fine dust
            ultraFineDustInfo.setValue(ParserUtil.getIntValue(localGSon.getPm25()));
            ultraFineDustInfo.setPriority(3);
            ultraFineDustInfo.setLevel(getLifeIndexLevel(17, ParserUtil.getIntValue(localGSon.getPm25level())));
            ultraFineDustInfo.setUrl(indexUrl);

            weatherInfo.addLifeIndexList(ultraFineDustInfo);
        }

        if (!TextUtils.isEmpty(localGSon.getFeeltemp())) {
            LifeIndexInfo feelTempInfo = new LifeIndexInfo();
            feelTempInfo.setType(LifeIndexInfo.TYPE.SENSORY_TEMP); // feel temp
            feelTempInfo.setValue(ParserUtil.getIntValue(localGSon.getFeeltemp()));
            feelTempInfo.setPriority(4);
            // Here the entry's own type and numeric value are passed. getLifeIndexLevel gives a
            // nonzero level only when the type equals 16, 17 or 26.
            feelTempInfo.setLevel(getLifeIndexLevel(feelTempInfo.getType(), feelTempInfo.getValue()));
            feelTempInfo.setUrl(indexUrl);

            weatherInfo.addLifeIndexList(feelTempInfo);
        }

        if (!TextUtils.isEmpty(localGSon.getIdx_cold())) {
            LifeIndexInfo coldInfo = new LifeIndexInfo();
            coldInfo.setType(LifeIndexInfo.TYPE.COLD); // cold
            // The cold, UV, car-wash, dryness and allergy entries keep the raw response text and
            // get no value or level.
            coldInfo.setText(localGSon.getIdx_cold());
            coldInfo.setPriority(5);
            coldInfo.setUrl(indexUrl);

            weatherInfo.addLifeIndexList(coldInfo);
        }
        if (!TextUtils.isEmpty(localGSon.getIdx_uv())) {
            LifeIndexInfo uvIndexInfo = new LifeIndexInfo();
            uvIndexInfo.setType(LifeIndexInfo.TYPE.UV); // uv index
            uvIndexInfo.setText(localGSon.getIdx_uv());
            uvIndexInfo.setPriority(5);
            uvIndexInfo.setUrl(indexUrl);
            weatherInfo.addLifeIndexList(uvIndexInfo);
        }

        LifeIndexInfo sunRiseInfo = new LifeIndexInfo();
        sunRiseInfo.setType(LifeIndexInfo.TYPE.SUNRISE); // sun rise
        // Sunrise and sunset are stored as text holding epoch milliseconds, built by string
        // concatenation.
        sunRiseInfo.setText(weatherInfo.getSunRiseTime() + "");
        sunRiseInfo.setPriority(6);
        sunRiseInfo.setUrl(indexUrl);
        weatherInfo.addLifeIndexList(sunRiseInfo);

        LifeIndexInfo sunSetInfo = new LifeIndexInfo();
        sunSetInfo.setType(LifeIndexInfo.TYPE.SUNSET); // sun set
        sunSetInfo.setText(weatherInfo.getSunSetTime() + "");
        sunSetInfo.setPriority(6);
        sunSetInfo.setUrl(indexUrl);
        weatherInfo.addLifeIndexList(sunSetInfo);

        if (!TextUtils.isEmpty(localGSon.getIdx_carwash())) {
            LifeIndexInfo carwashInfo = new LifeIndexInfo();
            carwashInfo.setType(LifeIndexInfo.TYPE.CAR_WASH); // car wash
            carwashInfo.setText(localGSon.getIdx_carwash());
            carwashInfo.setPriority(7);
            carwashInfo.setUrl(indexUrl);

            weatherInfo.addLifeIndexList(carwashInfo);
        }
        if (!TextUtils.isEmpty(localGSon.getIdx_dry())) {
            LifeIndexInfo drynessInfo = new LifeIndexInfo();
            drynessInfo.setType(LifeIndexInfo.TYPE.LAUNDRY); // dryness
            drynessInfo.setText(localGSon.getIdx_dry());
            drynessInfo.setPriority(8);
            drynessInfo.setUrl(indexUrl);

            weatherInfo.addLifeIndexList(drynessInfo);
        }
        if (!TextUtils.isEmpty(localGSon.getIdx_allergy())) {
            LifeIndexInfo allergyInfo = new LifeIndexInfo();
            allergyInfo.setType(LifeIndexInfo.TYPE.ALLERGY); // allergy
            allergyInfo.setText(localGSon.getIdx_allergy());
            allergyInfo.setPriority(8);
            allergyInfo.setUrl(indexUrl);

            weatherInfo.addLifeIndexList(allergyInfo);
        }
        return true;
    }

    /**
     * A null city list counts as success with nothing added. A null searchGSon or a
     * NullPointerException in any city returns false, and the cities already added stay in
     * searchInfoList.
     */
    public static boolean getSearch(List<SearchInfo> searchInfoList, WCNSearchGSon searchGSon) {
        try {
            List<WCNCityGSon> cityList = searchGSon.getCities();

            if (null == cityList) {
                return true;
            }

            SLog.d("", "getSearch] cities=" + cityList.size());

            for (WCNCityGSon cityGSon : cityList) {
                SearchInfo searchInfo = new SearchInfo();
                searchInfo.setKey(cityGSon.getCode());
                searchInfo.setName(cityGSon.getCityCn());
                searchInfo.setNameEng(cityGSon.getCityEn());
                // The state labels follow the same China-aware rules as getLocalWeather.
                searchInfo.setState(adjustState(cityGSon.getCountryCn(), cityGSon.getStateCn(), cityGSon.getCountryEn()));
                searchInfo.setStateEng(adjustState(cityGSon.getCountryEn(), cityGSon.getStateEn()));
                searchInfo.setCountry(cityGSon.getCountryCn());
                searchInfo.setCountryEng(cityGSon.getCountryEn());
                searchInfo.setLocation(cityGSon.getCode());
                searchInfo.setLatitude(cityGSon.getLat());
                searchInfo.setLongitude(cityGSon.getLon());
                searchInfoList.add(searchInfo);
            }
        } catch (NullPointerException e) {
            SLog.e("", "" + e.getLocalizedMessage());
            return false;
        }

        return true;
    }

    /**
     * There is no null check on the city list here, unlike getSearch. A null list raises
     * NullPointerException in the loop and returns false.
     */
    public static boolean getRecommendCities(List<RecommendInfo> recommendInfoList, WCNRecommendGSon recommendGSon) {
        try {
            List<WCNRecommendCityGSon> cityList = recommendGSon.getCities();

            for (WCNRecommendCityGSon cityGSon : cityList) {
                RecommendInfo recommendInfo = new RecommendInfo();
                recommendInfo.setKey(cityGSon.getCode());
                // The city code serves as both the key and the location.
                recommendInfo.setLocation(cityGSon.getCode());

                recommendInfo.setName(cityGSon.getCity_cn());
                recommendInfo.setNameEng(cityGSon.getCity_en());
                recommendInfo.setState(adjustState(cityGSon.getCountry_cn(), cityGSon.getState_cn(), cityGSon.getCountry_en()));
                recommendInfo.setStateEng(adjustState(cityGSon.getCountry_en(), cityGSon.getState_en()));
                recommendInfo.setCountry(cityGSon.getCountry_cn());
                recommendInfo.setCountryEng(cityGSon.getCountry_en());
                recommendInfoList.add(recommendInfo);
            }
        } catch (NullPointerException e) {
            SLog.e("", "" + e.getLocalizedMessage());
            return false;
        }
        return true;
    }

    /**
     * Matches each response entry to the WeatherInfo at the same position. weatherInfoList must
     * therefore hold at least as many entries, in the same order, as a previous getLocalWeather
     * produced. A shorter list throws IndexOutOfBoundsException, which is not caught here.
     */
    public static boolean getYesterdayWeather(List<WeatherInfo> weatherInfoList, List<WCNCommonLocalGSon> localGSonList) {


        try {
            int index = 0;
            for (WCNCommonLocalGSon localGSon : localGSonList) {

                WeatherInfo weatherInfo = weatherInfoList.get(index);
                weatherInfo.setYesterdayHighTemp(ParserUtil.getTemp(localGSon.getMaxt()));
                weatherInfo.setYesterdayLowTemp(ParserUtil.getTemp(localGSon.getMint()));

                index++;
            }
        } catch (NullPointerException e) {
            SLog.e("", "WCN Response Parser" + e.getLocalizedMessage());
            return false;
        }

        return true;
    }

    /**
     * Uses the same skip-and-log pattern as the list form of getLocalWeather, so it always returns
     * true and can return fewer markers than entries.
     */
    public static boolean getMarkerData(List<BriefInfo> briefInfoList, List<WCNCommonLocalGSon> localGSonList) {
        for (WCNCommonLocalGSon localGSon : localGSonList) {
            BriefInfo briefInfo = new BriefInfo();
            if (getMarkerData(briefInfo, localGSon)) {
                briefInfoList.add(briefInfo);
            } else {
                SLog.e("", " * WCN parsing error name : " + briefInfo.getName() + " key : " + briefInfo.getKey() + " location : " + briefInfo.getLocation());
            }
        }

        return true;
    }

    /**
     * Fills only the summary fields needed for a map marker: names, position, current and high/low
     * temperatures, icon, time zone and forecast URL. It does not fill sunrise/sunset times or the
     * hourly, daily and life-index lists.
     */
    public static boolean getMarkerData(BriefInfo briefInfo, WCNCommonLocalGSon localGSon) {
        try {
            briefInfo.setKey(localGSon.getCode());
            briefInfo.setName(localGSon.getCity_cn());
            briefInfo.setNameEng(localGSon.getCity_en());
            briefInfo.setState(adjustState(localGSon.getCountry_cn(), localGSon.getState_cn(), localGSon.getCountry_en()));
            briefInfo.setStateEng(adjustState(localGSon.getCountry_en(), localGSon.getState_en()));
            briefInfo.setCountry(localGSon.getCountry_cn());
            briefInfo.setCountryEng(localGSon.getCountry_en());
            briefInfo.setLocation(localGSon.getCode());
            briefInfo.setLatitude(localGSon.getLat());
            briefInfo.setLongitude(localGSon.getLon());
            briefInfo.setIsDayOrNight(3);
            briefInfo.setCurrentTemp(ParserUtil.getTemp(localGSon.getTemp()));
            briefInfo.setHighTemp(ParserUtil.getFloatValue(localGSon.getMaxt()));
            briefInfo.setLowTemp(ParserUtil.getFloatValue(localGSon.getMint()));
            briefInfo.setIconNum(ParserUtil.getIntValue(localGSon.getWx()));
            briefInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(briefInfo.getIconNum()));
            briefInfo.setTimeZone(ParserUtil.getTimeZone(ParserUtil.getEpochTimeOffset(localGSon.getCurrentGmtOffset())));
            final WCNUrlGSon urls = localGSon.getUrls();
            String url = urls != null && !TextUtils.isEmpty(urls.getForecast()) ? urls.getForecast() : "";
            briefInfo.setUrl(url);
        } catch (NullPointerException e) {
            SLog.e("", "WCN Response Parser" + e.getLocalizedMessage());
            return false;
        }

        return true;
    }

    /**
     * Passes country as the English country too, so the word swap applies only when country itself
     * reads "china" in any case. Callers use this form for English labels.
     */
    protected static String adjustState(String country, String state) {
        return adjustState(country, state, country);
    }

    /**
     * When the state contains a space and countryEn lowercases to "china", the first two
     * space-separated words are swapped and any words after them are dropped: "A B C" becomes "B
     * A". A non-empty state other than "NA" is then joined as "state, country", or returned alone
     * when country is empty. In every other case the country is returned. A null country, or a
     * null state with a non-empty country, throws NullPointerException to the caller.
     */
    private static String adjustState(String country, String state, String countryEn) {
        if (!TextUtils.isEmpty(state) && state.contains(" ")
                && !TextUtils.isEmpty(countryEn) && countryEn.toLowerCase().equals("china")) {
                String[] states = state.split(" ");
                if (states.length >= 2) {
                    state = states[1] + " " + states[0];
                }
        }

        if (!country.isEmpty() && !state.isEmpty() && !"NA".equals(state)) {
            return state + ", " + country;
        }

        if (country.isEmpty() && !state.isEmpty() && !"NA".equals(state)) {
            return state;
        }

        return country;
    }

    public static List<DailyInfo> getSieveDailyInfo(WeatherInfo weatherInfo) {
        // Delegates to ParserUtil with the count argument fixed at 6.
        return ParserUtil.getSievedDailyInfo(weatherInfo, 6);
    }

    public static List<HourlyInfo> getSieveHourlyInfo(WeatherInfo weatherInfo) {
        // Delegates to ParserUtil with the arguments 0 and 6.
        return ParserUtil.getSievedHourlyInfo(weatherInfo, 0, 6);
    }

    /**
     * Returns null for a null weatherInfo and an empty list when the life-index flag is off.
     * Otherwise it keeps stored entries by type code and by the location's local month. Type codes
     * not listed in the switch are dropped.
     */
    public static List<LifeIndexInfo> getSieveLifeIndexInfo(WeatherInfo weatherInfo) {
        if (weatherInfo == null) return null;

        List<LifeIndexInfo> siftedList = weatherInfo.getLifeIndexInfoList(0);
        List<LifeIndexInfo> returnList = new ArrayList<>();
        if(!weatherInfo.hasLifeIndex()) return returnList;
        TimeZone timeZone = TimeZone.getTimeZone(weatherInfo.getTimeZone());
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(weatherInfo.getTime());
        // Adding 1 to the zero-based Calendar month gives 1 to 12, which is the range the checks
        // below use.
        int month = calendar.get(Calendar.MONTH) + 1;

        for (LifeIndexInfo lifeIndexInfo : siftedList) {
            switch (lifeIndexInfo.getType()) {
                case 28:    // Allergy
                    // Code 28 is kept only from March to May, and code 1 only from April to
                    // October.
                    if (3 <= month && month <= 5) {
                        returnList.add(lifeIndexInfo);
                    }
                    break;
                case 1:     // UV
                    if (4 <= month && month <= 10) {
                        returnList.add(lifeIndexInfo);
                    }
                    break;
                case 16:
                case 17:
                case 26:
                case 13:
                case 14:
                case 21:
                case 6:
                    returnList.add(lifeIndexInfo);
                    break;
                case 9:
                    // Code 9 is kept from January to March and in November and December. Code 29
                    // is kept in January, February, and from June to December.
                    if (1 <= month && month <= 3 || 11 <= month && month <= 12) {
                        returnList.add(lifeIndexInfo);
                    }
                    break;
                case 29:
                    if ((1 <= month && month <= 2) || (6 <= month && month <= 12)) {
                        returnList.add(lifeIndexInfo);
                    }
                    break;
            }
        }
        return returnList;
    }

    /**
     * Copies the report fields one to one, with etc stored as the comment and cityid as the key.
     * It returns false on any NullPointerException, leaving earlier fields set.
     */
    public static boolean getReportWrongCity(ReportWrongCityInfo reportWrongCityInfo, WCNReportWrongCityGSon reportWrongCityGSon) {
        try {
            reportWrongCityInfo.setAsis(reportWrongCityGSon.getAsis());
            reportWrongCityInfo.setTobe(reportWrongCityGSon.getTobe());
            reportWrongCityInfo.setCode(reportWrongCityGSon.getCode());
            reportWrongCityInfo.setComment(reportWrongCityGSon.getEtc());
            reportWrongCityInfo.setKey(reportWrongCityGSon.getCityid());
            reportWrongCityInfo.setLatitude(reportWrongCityGSon.getLat());
            reportWrongCityInfo.setLongitude(reportWrongCityGSon.getLon());
            reportWrongCityInfo.setMessage(reportWrongCityGSon.getMessage());
        } catch (NullPointerException e) {
            SLog.e("", "" + e.getLocalizedMessage());
            return false;
        }
        return true;
    }

    /**
     * Codes 0 to 7 map to eight labels and 9 maps to "WHIRL". Code 0 maps to "NO". Any other
     * value, including 8 and negative numbers, keeps the default "N".
     */
    protected static String convertWindDirection(int wdir) {
        String dir = "N";
        if (0 == wdir) {
            dir = "NO";
        } else if (1 == wdir) {
            dir = "NE";
        } else if (2 == wdir) {
            dir = "E";
        } else if (3 == wdir) {
            dir = "SE";
        } else if (4 == wdir) {
            dir = "S";
        } else if (5 == wdir) {
            dir = "SW";
        } else if (6 == wdir) {
            dir = "W";
        } else if (7 == wdir) {
            dir = "NW";
        } else if (9 == wdir) {
            dir = "WHIRL";
        }

        return dir;
    }

    /**
     * Types 16, 17 and 26 share one table in which values 1 to 6 map to 21, 12, 52, 53, 54 and 55.
     * Any other value or type gives 0. The int arguments used in this class widen to float
     * exactly, so the == comparisons match whole numbers.
     */
    protected static int getLifeIndexLevel(int type, float value) {
        int level = 0;
        switch (type) {
            case 16:
            case 17:
                if (value == 1f) {
                    level = 21;
                } else if (value == 2f) {
                    level = 12;
                } else if (value == 3f) {
                    level = 52;
                } else if (value == 4f) {
                    level = 53;
                } else if (value == 5f) {
                    level = 54;
                } else if (value == 6f) {
                    level = 55;
                }
                break;
            case 26:    //AQI
                if (value == 1f) {
                    level = 21;
                } else if (value == 2f) {
                    level = 12;
                } else if (value == 3f) {
                    level = 52;
                } else if (value == 4f) {
                    level = 53;
                } else if (value == 5f) {
                    level = 54;
                } else if (value == 6f) {
                    level = 55;
                }
                break;
        }

        return level;
    }
}
