/*
 * Converts parsed weather service response objects into the app's info models: search results,
 * brief city cards, and a full WeatherInfo with daily, hourly and life index lists.
 * getLocalWeather is the main path. It copies the location fields and takes today's values from
 * the first daily forecast. It then fills the lists through getDailyForecast, getHourlyForecast
 * and getLifeIndex, which in turn calls setWidgetCategory and setLifeIndex, and it adds
 * yesterday's temperatures last. adjustState builds the combined region label shared by the
 * search, brief and full paths. All methods are static and keep no state besides the life index id
 * constants; missing response fields mostly reach the caller as NullPointerException, while
 * setLifeIndex and setWidgetCategory catch and log their own failures.
 */
package com.samsung.android.weather.network.v2.response;

import android.text.TextUtils;
import android.view.View;

import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.common.base.info.DailyInfo;
import com.samsung.android.weather.common.base.info.HourlyInfo;
import com.samsung.android.weather.common.base.info.LifeIndexInfo;
import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.IconNumConverter;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.network.v2.response.gson.hua.Hua10DaysGSon;
import com.samsung.android.weather.network.v2.response.gson.hua.HuaAirQualityGSon;
import com.samsung.android.weather.network.v2.response.gson.hua.HuaCommonLocalGSon;
import com.samsung.android.weather.network.v2.response.gson.hua.HuaCurrentConditionsGSon;
import com.samsung.android.weather.network.v2.response.gson.hua.HuaHourlyForecastGSon;
import com.samsung.android.weather.network.v2.response.gson.hua.HuaLifeIndexGSon;
import com.samsung.android.weather.network.v2.response.gson.hua.sub.HuaAreaGSon;
import com.samsung.android.weather.network.v2.response.gson.hua.sub.HuaDailyForecastGSon;
import com.samsung.android.weather.network.v2.response.gson.hua.sub.HuaTemperatureSummaryGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HUAParser {

    /**
     * Ids of life index entries in the service response, matched against HuaLifeIndexGSon.getID()
     * by getLifeIndexGson. getLifeIndex pairs each id with a separate app type code, so the stored
     * type differs from the id (running id 1 is stored as type 42).
     */
    private static int LIFEINDEX_RUNNING_FORECAST = 1;
    private static int LIFEINDEX_GOLF_WEATHER_FORECAST = 5;
    private static int LIFEINDEX_FISHING_FORECAST = 13;
    private static int LIFEINDEX_DUST_DANDER_FORECAST = 18;
    private static int LIFEINDEX_COMMON_COLD_FORECAST = 25;
    private static int LIFEINDEX_OUTDOOR_ACTIVITY_FORECAST = 29;
    private static int LIFEINDEX_DRIVING_TRAVEL_INDEX = 40;
    private static int LIFEINDEX_DOG_WALKING_COMFOT_FORECAST = 43;

    private static int[] LIFEINDEX_ARRAY = new int[]{
            LIFEINDEX_RUNNING_FORECAST,
            LIFEINDEX_GOLF_WEATHER_FORECAST,
            LIFEINDEX_FISHING_FORECAST,
            LIFEINDEX_DUST_DANDER_FORECAST,
            LIFEINDEX_COMMON_COLD_FORECAST,
            LIFEINDEX_OUTDOOR_ACTIVITY_FORECAST,
            LIFEINDEX_DRIVING_TRAVEL_INDEX,
            LIFEINDEX_DOG_WALKING_COMFOT_FORECAST
    };

    /**
     * Builds the region label shown with a city, in the form "city, state, country". Each part
     * uses the localized name and falls back to the English name when the localized one is null or
     * empty. With city "San Jose", state "California", country "United States" and language "en",
     * the result is "San Jose, California, United States". Without a state name the result is just
     * the country.
     */
    protected static String adjustState(String language, HuaCommonLocalGSon item) {
        // getAdministrativeArea() and getCountry() are dereferenced without checks, so a location
        // lacking either throws NullPointerException out of this method and out of every caller.
        String stateId = item.getAdministrativeArea().getID();                              // state id ex) CA
        String countryId = item.getCountry().getID();                                       // country id ex) US
        String city_key = item.getKey();
        String state = "";
        String country = "";
        String city = "";

        // If both names are missing, state ends up null or empty here; the branches below treat
        // both cases the same way.
        if (TextUtils.isEmpty(item.getAdministrativeArea().getLocalizedName()))
            state = item.getAdministrativeArea().getEnglishName();                          // state name ex) California
        else
            state = item.getAdministrativeArea().getLocalizedName();                        // state name ex) California

        if (TextUtils.isEmpty(item.getCountry().getLocalizedName()))
            country = item.getCountry().getEnglishName();                                   // country name
        else
            country = item.getCountry().getLocalizedName();

        // only the first supplemental admin area is used
        List<HuaAreaGSon> localArea = item.getSupplementalAdminAreas();
        // A null or empty list, or a null first element, leaves city as "", which later suppresses
        // the city prefix.
        if (localArea != null && localArea.size() > 0) {
            HuaAreaGSon areaItem = localArea.get(0);
            if (areaItem != null) {
                if (TextUtils.isEmpty(areaItem.getLocalizedName())) {
                    city = areaItem.getEnglishName();
                } else {
                    city = areaItem.getLocalizedName();
                }
            }
        }

        // On devices where DeviceUtil.isMEA() is true, locations in country IL with key 213225 or
        // state id JM keep the bare state name, with no country and no city appended.
        if (DeviceUtil.isMEA()
                && (("213225".equals(city_key) && "IL".equals(countryId))
                || ("JM".equals(stateId) && "IL".equals(countryId)))) {
            // Only turns a null state into ""; a non-empty state is returned unchanged.
            if (state == null || state.equals("")) {
                state = "";
            }
        } else if (state == null || state.equals("")) {
            state = country;
        } else {
            // language must be non-null, because it builds a Locale here and is compared with
            // equals just below.
            boolean rtl = TextUtils.getLayoutDirectionFromLocale(new Locale(language))
                    == View.LAYOUT_DIRECTION_RTL;
            String punctuation = ", ";
            // Right-to-left languages other than Hebrew ("he" or the older code "iw") use the
            // Arabic comma U+060C plus a space, so "ar" gives "state، country". Hebrew keeps the
            // Latin ", ".
            if (rtl && !language.equals("he") && !language.equals("iw") && !language.equals("en")) {
                punctuation = "\u060C ";
            }
            // The city goes in front of the already joined "state, country", so this branch gives
            // the order city, state, country with the same separator between each pair.
            state = state + punctuation + country;
            state = TextUtils.isEmpty(city) ? state : city + punctuation + state;
        }

        return state;
    }

    /**
     * Carries only the location key; every other WeatherInfo field keeps its default, and a null
     * item throws NullPointerException.
     */
    public static WeatherInfo getGeoPosition(HuaCommonLocalGSon huaLocationItem) throws NullPointerException {
        WeatherInfo geoPositionData = new WeatherInfo();
        geoPositionData.setLocation(huaLocationItem.getKey());
        return geoPositionData;
    }

    /**
     * Produces one SearchInfo per result, in input order; an empty list gives an empty list. Names
     * use the localized-then-English fallback, but getLocalizedName().isEmpty() throws
     * NullPointerException when the localized name is null, unlike the TextUtils checks in
     * adjustState.
     */
    public static List<SearchInfo> getSearch(List<HuaCommonLocalGSon> searchResults, String language) throws NullPointerException {
        List<SearchInfo> searchArrayList = new ArrayList<>();

        for (HuaCommonLocalGSon huaLocationItem : searchResults) {
            SearchInfo searchRegion = new SearchInfo();
            searchRegion.setKey(huaLocationItem.getKey());

            if (huaLocationItem.getLocalizedName().isEmpty()) {
                searchRegion.setName(huaLocationItem.getEnglishName());
            } else {
                searchRegion.setName(huaLocationItem.getLocalizedName());
            }

            searchRegion.setNameEng(huaLocationItem.getEnglishName());
            searchRegion.setState(adjustState(language, huaLocationItem));
            // Both state fields receive the same adjustState result, computed twice. The country
            // fields, by contrast, store the localized and English names with no fallback between
            // them.
            searchRegion.setStateEng(adjustState(language, huaLocationItem));
            searchRegion.setCountry(huaLocationItem.getCountry().getLocalizedName());
            searchRegion.setCountryEng(huaLocationItem.getCountry().getEnglishName());
            searchRegion.setLocation(huaLocationItem.getKey());
            searchRegion.setLatitude(huaLocationItem.getGeoPosition().getLatitude());
            searchRegion.setLongitude(huaLocationItem.getGeoPosition().getLongitude());

            searchArrayList.add(searchRegion);

        }
        return searchArrayList;
    }

    /**
     * Builds light cards for a list of locations whose items already carry current conditions, one
     * BriefInfo per item in order. Unlike the overload below, it sets no state, country, time zone
     * or URL, and it reads the temperature through ParserUtil.getFloatValue rather than getTemp.
     */
    public static List<BriefInfo> getBriefData(List<HuaCommonLocalGSon> huaBriefItems) throws NullPointerException {
        List<BriefInfo> briefArrayList = new ArrayList<>();

        for (HuaCommonLocalGSon huaBriefItem : huaBriefItems) {
            BriefInfo briefRegion = new BriefInfo();
            briefRegion.setKey(huaBriefItem.getKey());

            if (huaBriefItem.getLocalizedName().isEmpty()) {
                briefRegion.setName(huaBriefItem.getEnglishName());
            } else {
                briefRegion.setName(huaBriefItem.getLocalizedName());
            }

            briefRegion.setNameEng(huaBriefItem.getEnglishName());
            briefRegion.setLocation(huaBriefItem.getKey());
            briefRegion.setLatitude(huaBriefItem.getGeoPosition().getLatitude());
            briefRegion.setLongitude(huaBriefItem.getGeoPosition().getLongitude());

            // The day flag arrives as a string here. "true".equals is null-safe and
            // case-sensitive, so only the exact "true" yields 1, while null, "True" or any other
            // value yields 2.
            if ("true".equals(huaBriefItem.getIsDayTime())) {
                briefRegion.setIsDayOrNight(1);
            } else {
                briefRegion.setIsDayOrNight(2);
            }

            briefRegion.setCurrentTemp(ParserUtil.getFloatValue(huaBriefItem.getTemperature().getMetric().getValue()));
            briefRegion.setIconNum(huaBriefItem.getWeatherIcon());
            // The converted icon is derived from the raw icon just stored, so setIconNum must run
            // first.
            briefRegion.setConvertedIconNum(IconNumConverter.getConvertedIconNum(briefRegion.getIconNum()));

            briefArrayList.add(briefRegion);
        }

        return briefArrayList;
    }


    /**
     * Builds a single card from a location item plus a separate current-conditions item. It adds
     * the state label, country, time zone and link that the list version omits, and it reads the
     * day flag as a boolean rather than a string.
     */
    public static BriefInfo getBriefData(HuaCommonLocalGSon huaLocationItem, HuaCurrentConditionsGSon huaCommonItem, String language) throws NullPointerException {
        BriefInfo briefRegion = new BriefInfo();

        briefRegion.setKey(huaLocationItem.getKey());
        if (huaLocationItem.getLocalizedName().isEmpty()) {
            briefRegion.setName(huaLocationItem.getEnglishName());
        } else {
            briefRegion.setName(huaLocationItem.getLocalizedName());
        }
        briefRegion.setNameEng(huaLocationItem.getEnglishName());
        briefRegion.setState(adjustState(language, huaLocationItem));
        briefRegion.setStateEng(adjustState(language, huaLocationItem));
        briefRegion.setCountry(huaLocationItem.getCountry().getLocalizedName());
        briefRegion.setCountryEng(huaLocationItem.getCountry().getEnglishName());

        briefRegion.setLocation(huaLocationItem.getKey());
        briefRegion.setLatitude(huaLocationItem.getGeoPosition().getLatitude());
        briefRegion.setLongitude(huaLocationItem.getGeoPosition().getLongitude());

        if (huaCommonItem.isDayTime() == true) {
            briefRegion.setIsDayOrNight(1);
        } else {
            briefRegion.setIsDayOrNight(2);
        }

        briefRegion.setCurrentTemp(ParserUtil.getTemp(huaCommonItem.getTemperature().getMetric().getValue()));
        briefRegion.setIconNum(huaCommonItem.getWeatherIcon());
        briefRegion.setConvertedIconNum(IconNumConverter.getConvertedIconNum(briefRegion.getIconNum()));

        // The GMT offset passes through three ParserUtil steps: it is parsed with getFloatValue,
        // turned into an epoch offset, then turned into the stored time zone value.
        // getLocalWeather uses the same chain.
        briefRegion.setTimeZone(ParserUtil.getTimeZone(ParserUtil.getEpochTimeOffset(ParserUtil.getFloatValue(huaLocationItem.getTimeZone().getGmtOffset()))));
        briefRegion.setUrl(huaCommonItem.getMobileLink());

        return briefRegion;
    }

    /**
     * Assembles the full weather record. It requires non-null location, current-conditions and
     * ten-day items, at least one daily forecast and a non-null hourly list. The air quality item
     * may be null, in which case no AQI, PM2.5 or PM10 entries and no AQI index are set. A null
     * life index list is tolerated because setLifeIndex catches the resulting exception. Other
     * failures propagate as unchecked exceptions and no record is returned.
     */
    public static WeatherInfo getLocalWeather(HuaCommonLocalGSon huaLocationItem,
                                              HuaCurrentConditionsGSon huaCommonItem,
                                              Hua10DaysGSon hua10DaysItems,
                                              List<HuaHourlyForecastGSon> huaHourlyForecastItems,
                                              List<HuaLifeIndexGSon> huaLifeIndexItems,
                                              HuaAirQualityGSon huaAirQualityItem,
                                              String language) {

        WeatherInfo weatherInfo = new WeatherInfo();

        weatherInfo.setLocation(huaLocationItem.getKey());

        weatherInfo.setKey(huaLocationItem.getKey());
        if (huaLocationItem.getLocalizedName().isEmpty()) {
            weatherInfo.setName(huaLocationItem.getEnglishName());
        } else {
            weatherInfo.setName(huaLocationItem.getLocalizedName());
        }
        weatherInfo.setNameEng(huaLocationItem.getEnglishName());
        weatherInfo.setState(adjustState(language, huaLocationItem));
        weatherInfo.setStateEng(adjustState(language, huaLocationItem));
        weatherInfo.setCountry(huaLocationItem.getCountry().getLocalizedName());
        weatherInfo.setCountryEng(huaLocationItem.getCountry().getEnglishName());

        weatherInfo.setLocation(huaLocationItem.getKey());
        weatherInfo.setLatitude(huaLocationItem.getGeoPosition().getLatitude());
        weatherInfo.setLongitude(huaLocationItem.getGeoPosition().getLongitude());

        // Multiplying by 1000L converts seconds to milliseconds in long arithmetic, so a value of
        // 1,000 becomes 1,000,000 without int overflow.
        weatherInfo.setTime(huaCommonItem.getEpochTime() * 1000L);
        weatherInfo.setTimeZone(ParserUtil.getTimeZone(ParserUtil.getEpochTimeOffset(ParserUtil.getFloatValue(huaLocationItem.getTimeZone().getGmtOffset()))));
        // equals is called on the response string, so a missing daylight-saving flag throws
        // NullPointerException, and only the exact lowercase "true" counts as daylight saving.
        weatherInfo.setIsDaylightSaving(huaLocationItem.getTimeZone().getIsDaylightSaving().equals("true"));
        // The update time is the device clock at parse time, not a time taken from the response.
        weatherInfo.setUpdateTime(System.currentTimeMillis());

        // The first daily entry supplies today's sunrise, sunset, high, low and precipitation; an
        // empty forecast list throws IndexOutOfBoundsException here.
        HuaDailyForecastGSon dailyInfoItem = hua10DaysItems.getDailyForecasts().get(0);

        // today rise/set time
        weatherInfo.setSunRiseTime(1000L * ParserUtil.getLongValue(
                dailyInfoItem.getSun().getEpochRise()));
        weatherInfo.setSunSetTime(1000L * ParserUtil.getLongValue(
                dailyInfoItem.getSun().getEpochSet()));

        // Unlike the brief methods, which choose 1 or 2 from the response's day flag, this always
        // stores 3 and ignores isDayTime.
        weatherInfo.setIsDayOrNight(3);
        weatherInfo.setCurrentTemp(ParserUtil.getTemp(
                huaCommonItem.getTemperature().getMetric().getValue()));
        // Today's high and low come from the first daily forecast, not from the current
        // conditions, and go through getTemp like the current temperature.
        weatherInfo.setHighTemp(ParserUtil.getTemp(
                dailyInfoItem.getTemperature().getMaximum().getValue()));
        weatherInfo.setLowTemp(ParserUtil.getTemp(
                dailyInfoItem.getTemperature().getMinimum().getValue()));

        weatherInfo.setIconNum(huaCommonItem.getWeatherIcon());
        weatherInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(weatherInfo.getIconNum()));

        weatherInfo.setWeatherText(huaCommonItem.getWeatherText());

        // Ice amounts and probabilities are stored in the hail fields; total liquid is stored as
        // the overall precipitation amount.
        weatherInfo.setDayRainAmount(ParserUtil.getDoubleValue(
                dailyInfoItem.getDay().getRain().getValue()));
        weatherInfo.setDaySnowAmount(ParserUtil.getDoubleValue(
                dailyInfoItem.getDay().getSnow().getValue()));
        weatherInfo.setDayHailAmount(ParserUtil.getDoubleValue(
                dailyInfoItem.getDay().getIce().getValue()));
        weatherInfo.setDayPrecipitationAmount(ParserUtil.getDoubleValue(
                dailyInfoItem.getDay().getTotalLiquid().getValue()));
        weatherInfo.setDayRainProbability(dailyInfoItem.getDay().getRainProbability());
        weatherInfo.setDaySnowProbability(dailyInfoItem.getDay().getSnowProbability());
        weatherInfo.setDayHailProbability(dailyInfoItem.getDay().getIceProbability());
        weatherInfo.setDayPrecipitationProbability(
                dailyInfoItem.getDay().getPrecipitationProbability());

        // Same mapping as the day block, read from the night half of today's forecast.
        weatherInfo.setNightRainAmount(ParserUtil.getDoubleValue(
                dailyInfoItem.getNight().getRain().getValue()));
        weatherInfo.setNightSnowAmount(ParserUtil.getDoubleValue(
                dailyInfoItem.getNight().getSnow().getValue()));
        weatherInfo.setNightHailAmount(ParserUtil.getDoubleValue(
                dailyInfoItem.getNight().getIce().getValue()));
        weatherInfo.setNightPrecipitationAmount(ParserUtil.getDoubleValue(
                dailyInfoItem.getNight().getTotalLiquid().getValue()));
        weatherInfo.setNightRainProbability(dailyInfoItem.getNight().getRainProbability());
        weatherInfo.setNightSnowProbability(dailyInfoItem.getNight().getSnowProbability());
        weatherInfo.setNightHailProbability(dailyInfoItem.getNight().getIceProbability());
        weatherInfo.setNightPrecipitationProbability(
                dailyInfoItem.getNight().getPrecipitationProbability());

        // Must be set before getLifeIndex runs, since the humidity, UV and air quality entries
        // copy weatherInfo.getUrl() when they are created.
        weatherInfo.setUrl(huaCommonItem.getMobileLink());
        // Set unconditionally, even when no life index entry from the response can be matched.
        weatherInfo.setHasLifeIndex("1");

        weatherInfo.setFeelsLikeTemp(ParserUtil.getFloatValue(
                huaCommonItem.getRealFeelTemperature().getMetric().getValue()));

        // The first daily entry, already read above for today's values, is also added to the daily
        // list.
        getDailyForecast(weatherInfo, hua10DaysItems.getDailyForecasts());
        getHourlyForecast(weatherInfo, huaHourlyForecastItems, huaCommonItem.getLink());
        // Appends entries in this order: humidity and UV, the widget set from setWidgetCategory,
        // the PM2.5/PM10/AQI set when air quality is present, then whichever of the eight response
        // indexes can be found.
        getLifeIndex(weatherInfo, huaLifeIndexItems, huaCommonItem, huaAirQualityItem);

        SLog.d("", " " + weatherInfo.toSimpleString());

        // The AQI index stays at the WeatherInfo default when there is no air quality data.
        if (huaAirQualityItem != null) {
            weatherInfo.setAQIIndex(huaAirQualityItem.getIndex());
        }
        // Runs last and outside any try block, so a current-conditions item without a past 24 hour
        // range throws after all lists have been filled and the whole record is lost.
        getYesterdayWeather(weatherInfo, huaCommonItem);

        return weatherInfo;
    }

    /**
     * Appends one DailyInfo per response entry, in order, to whatever list weatherInfo already
     * holds. The main icon, text and probability come from the day half only; the night half
     * contributes just its icon. Temperatures use getFloatValue rather than getTemp. It always
     * returns true, and bad input surfaces only as an exception.
     */
    private static boolean getDailyForecast(WeatherInfo weatherInfo, List<HuaDailyForecastGSon> hua10DaysItems)
            throws NullPointerException {
        for (HuaDailyForecastGSon huaDailyInfo : hua10DaysItems) {
            DailyInfo dailyInfo = new DailyInfo();
            dailyInfo.setTime(huaDailyInfo.getEpochDate() * 1000L);
            dailyInfo.setHighTemp(ParserUtil.getFloatValue(huaDailyInfo.getTemperature().getMaximum().getValue()));
            dailyInfo.setLowTemp(ParserUtil.getFloatValue(huaDailyInfo.getTemperature().getMinimum().getValue()));

            dailyInfo.setIconNum(huaDailyInfo.getDay().getIcon());
            dailyInfo.setIconDayNum(huaDailyInfo.getDay().getIcon());
            dailyInfo.setIconNightNum(huaDailyInfo.getNight().getIcon());
            dailyInfo.setWeatherText(huaDailyInfo.getDay().getIconPhrase());
            dailyInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(dailyInfo.getIconNum()));
            dailyInfo.setConvertedIconDayNum(IconNumConverter.getConvertedIconNum(dailyInfo.getIconDayNum()));
            dailyInfo.setConvertedIconNightNum(IconNumConverter.getConvertedIconNum(dailyInfo.getIconNightNum()));
            dailyInfo.setProbability(huaDailyInfo.getDay().getPrecipitationProbability());

            dailyInfo.setUrl(huaDailyInfo.getMobileLink());

            weatherInfo.addDailyInfoList(dailyInfo);
        }
        return true;
    }

    /**
     * Appends one HourlyInfo per entry in order, with day code 1 for daylight hours and 2
     * otherwise. A null wind, direction, speed or rain object throws NullPointerException, which
     * is not caught here or in getLocalWeather.
     */
    private static boolean getHourlyForecast(WeatherInfo weatherInfo, List<HuaHourlyForecastGSon> huaHourlyItems, String link)
            throws NullPointerException {
        for (HuaHourlyForecastGSon huaHourlyInfo : huaHourlyItems) {
            HourlyInfo hourlyInfo = new HourlyInfo();

            hourlyInfo.setTime(huaHourlyInfo.getEpochDateTime() * 1000L);
            hourlyInfo.setIsDayOrNight(huaHourlyInfo.isDaylight() ? 1 : 2);

            hourlyInfo.setCurrentTemp(ParserUtil.getTemp(huaHourlyInfo.getTemperature().getValue()));
            hourlyInfo.setIconNum(huaHourlyInfo.getWeatherIcon());
            hourlyInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(hourlyInfo.getIconNum()));
            hourlyInfo.setRainProbability(huaHourlyInfo.getRainProbability());
            // The int cast truncates the rain amount toward zero, so 2.7 becomes 2 and 0.4 becomes
            // 0.
            hourlyInfo.setRainPrecipitation((int) ParserUtil.getFloatValue(huaHourlyInfo.getRain().getValue()));
            // Three-letter directions collapse to their intercardinal part: "NNE" and "ENE" become
            // "NE", and "WSW" becomes "SW". Cardinal values such as "N" or "E" pass through
            // unchanged. A null English direction throws NullPointerException.
            String Direction = huaHourlyInfo.getWind().getDirection().getEnglish();
            if (Direction.contains("NE")) {
                Direction = "NE";
            } else if (Direction.contains("NW")) {
                Direction = "NW";
            } else if (Direction.contains("SE")) {
                Direction = "SE";
            } else if (Direction.contains("SW")) {
                Direction = "SW";
            }
            hourlyInfo.setWindDirection(Direction);
            // Math.round on a float rounds half up to an int, so 12.5 becomes 13 and 12.4 becomes
            // 12.
            hourlyInfo.setWindSpeed(Math.round(ParserUtil.getFloatValue(huaHourlyInfo.getWind().getSpeed().getValue())));
            hourlyInfo.setHumidity(huaHourlyInfo.getRelativeHumidity());
            hourlyInfo.setWeatherText(huaHourlyInfo.getIconPhrase());
            hourlyInfo.setUrl(huaHourlyInfo.getMobileLink());

            weatherInfo.addHourlyInfoList(hourlyInfo);
        }
        return true;
    }

    /**
     * Linear search that returns the first entry whose id matches, so with duplicate ids the
     * earliest wins. It returns null when nothing matches, and a null list throws
     * NullPointerException.
     */
    private static HuaLifeIndexGSon getLifeIndexGson(List<HuaLifeIndexGSon> huaLifeIndexAllItems, long id) throws NullPointerException {
        HuaLifeIndexGSon huaLifeIndexItem = null;
        for (HuaLifeIndexGSon tmpLifeIndexItem : huaLifeIndexAllItems) {
            if (tmpLifeIndexItem.getID() == id) {
                huaLifeIndexItem = tmpLifeIndexItem;
                break;
            }
        }
        return huaLifeIndexItem;
    }

    /**
     * Humidity and UV get category 2, air quality entries category 4 and response indexes category
     * 1. setWidgetCategory adds its own copies in category 8, so AQI, PM2.5, PM10, UV and humidity
     * can each appear twice with different category and priority. Humidity never gets a level.
     * Exceptions from the humidity and UV steps are not caught and propagate to getLocalWeather.
     * The method always returns true otherwise.
     */
    private static boolean getLifeIndex(WeatherInfo weatherInfo,
                                        List<HuaLifeIndexGSon> huaLifeIndexItems,
                                        HuaCurrentConditionsGSon huaCommonItem,
                                        HuaAirQualityGSon huaAirQualityItem) throws NullPointerException {

        LifeIndexInfo lifeIndexInfoHumidity = new LifeIndexInfo();
        lifeIndexInfoHumidity.setType(LifeIndexInfo.TYPE.HUMIDITY);
        lifeIndexInfoHumidity.setValue(ParserUtil.getFloatValue(huaCommonItem.getRelativeHumidity()));
        lifeIndexInfoHumidity.setPriority(0);
        lifeIndexInfoHumidity.setCategory(2);
        lifeIndexInfoHumidity.setUrl(weatherInfo.getUrl());
        weatherInfo.addLifeIndexList(lifeIndexInfoHumidity);

        LifeIndexInfo lifeIndexInfoUVIndex = new LifeIndexInfo();
        lifeIndexInfoUVIndex.setType(LifeIndexInfo.TYPE.UV);
        lifeIndexInfoUVIndex.setText(huaCommonItem.getUVIndexText());
        lifeIndexInfoUVIndex.setValue(huaCommonItem.getUVIndex());
        // The level comes from getLifeIndexLevel with UV type 1; a UV index of 6 falls in the "<=
        // 7" band and gets 114.
        lifeIndexInfoUVIndex.setLevel(getLifeIndexLevel(1, huaCommonItem.getUVIndex()));
        lifeIndexInfoUVIndex.setPriority(1);
        lifeIndexInfoUVIndex.setCategory(2);
        lifeIndexInfoUVIndex.setUrl(weatherInfo.getUrl());
        weatherInfo.addLifeIndexList(lifeIndexInfoUVIndex);

        // Runs between the UV entry and the air quality entries, so the widget set sits in the
        // middle of the list.
        setWidgetCategory(weatherInfo, huaCommonItem, huaAirQualityItem);

        if (huaAirQualityItem != null) {
            LifeIndexInfo lifeIndexInfoPM25 = new LifeIndexInfo();
            lifeIndexInfoPM25.setType(LifeIndexInfo.TYPE.PM2_5);
            lifeIndexInfoPM25.setValue((float) huaAirQualityItem.getParticulateMatter2_5());
            // PM2.5 uses type 17 and PM10 type 16 in getLifeIndexLevel, with different bands: a
            // reading of 80 gives 133 as PM2.5 but 132 as PM10.
            lifeIndexInfoPM25.setLevel(getLifeIndexLevel(17, (float) huaAirQualityItem.getParticulateMatter2_5()));
            lifeIndexInfoPM25.setPriority(0);
            lifeIndexInfoPM25.setCategory(4);
            lifeIndexInfoPM25.setUrl(weatherInfo.getUrl());
            weatherInfo.addLifeIndexList(lifeIndexInfoPM25);

            LifeIndexInfo lifeIndexInfoPM10 = new LifeIndexInfo();
            lifeIndexInfoPM10.setType(LifeIndexInfo.TYPE.PM10);
            lifeIndexInfoPM10.setValue((float) huaAirQualityItem.getParticulateMatter10());
            lifeIndexInfoPM10.setLevel(getLifeIndexLevel(16, (float) huaAirQualityItem.getParticulateMatter10()));
            lifeIndexInfoPM10.setPriority(0);
            lifeIndexInfoPM10.setCategory(4);
            lifeIndexInfoPM10.setUrl(weatherInfo.getUrl());
            weatherInfo.addLifeIndexList(lifeIndexInfoPM10);

            LifeIndexInfo lifeIndexInfoAQI = new LifeIndexInfo();
            lifeIndexInfoAQI.setType(LifeIndexInfo.TYPE.AQI);
            lifeIndexInfoAQI.setValue(huaAirQualityItem.getIndex());
            // AQI uses type 26, so an index of 120 fails the 50 and 100 bounds and gets 133.
            lifeIndexInfoAQI.setLevel(getLifeIndexLevel(26, huaAirQualityItem.getIndex()));
            lifeIndexInfoAQI.setPriority(0);
            lifeIndexInfoAQI.setCategory(4);
            lifeIndexInfoAQI.setUrl(weatherInfo.getUrl());
            weatherInfo.addLifeIndexList(lifeIndexInfoAQI);
        }

        // Each call looks up one response id and stores it under the app type code in the last
        // argument. The call order sets the list order, not the order of the id constants or
        // LIFEINDEX_ARRAY. An id absent from the response is skipped by setLifeIndex without
        // affecting the others.
        setLifeIndex(weatherInfo, huaLifeIndexItems, LIFEINDEX_RUNNING_FORECAST, 42);
        setLifeIndex(weatherInfo, huaLifeIndexItems, LIFEINDEX_DRIVING_TRAVEL_INDEX, 30);
        setLifeIndex(weatherInfo, huaLifeIndexItems, LIFEINDEX_DUST_DANDER_FORECAST, 28);
        setLifeIndex(weatherInfo, huaLifeIndexItems, LIFEINDEX_COMMON_COLD_FORECAST, 9);
        setLifeIndex(weatherInfo, huaLifeIndexItems, LIFEINDEX_FISHING_FORECAST, 31);
        setLifeIndex(weatherInfo, huaLifeIndexItems, LIFEINDEX_DOG_WALKING_COMFOT_FORECAST, 34);
        setLifeIndex(weatherInfo, huaLifeIndexItems, LIFEINDEX_OUTDOOR_ACTIVITY_FORECAST, 33);
        setLifeIndex(weatherInfo, huaLifeIndexItems, LIFEINDEX_GOLF_WEATHER_FORECAST, 44);

        return true;
    }

    /**
     * Adds one category 1 entry for the response index with the given id. The add is the last step
     * inside the try, so a missing id or a null list logs an error and adds nothing; a missing id
     * makes getLifeIndexGson return null and the getValue call throw. The link comes from the
     * index itself, not from weatherInfo, and the value is cast to float.
     */
    private static void setLifeIndex(WeatherInfo weatherInfo, List<HuaLifeIndexGSon> huaLifeIndexItems, long id, int type) {
        try {
            LifeIndexInfo lifeIndexInfoRunning = new LifeIndexInfo();
            HuaLifeIndexGSon huaLifeIndexItem = getLifeIndexGson(huaLifeIndexItems, id);
            lifeIndexInfoRunning.setType(type);
            lifeIndexInfoRunning.setValue((float) huaLifeIndexItem.getValue());
            lifeIndexInfoRunning.setPriority(0);
            lifeIndexInfoRunning.setCategory(1);
            lifeIndexInfoRunning.setUrl(huaLifeIndexItem.getMobileLink());
            weatherInfo.addLifeIndexList(lifeIndexInfoRunning);
        } catch (Exception e) {
            SLog.e("", "Error occurred on parsing lifeindex : " + e.toString());
        }
    }

    /**
     * Adds the category 8 set with priorities 1 to 5. AQI, PM2.5 and PM10 are added only when air
     * quality is present, then UV and humidity are always attempted. Levels use the same
     * getLifeIndexLevel types as getLifeIndex. Any exception is logged, but entries added before
     * the failure stay in weatherInfo.
     */
    private static void setWidgetCategory(WeatherInfo weatherInfo,
                                          HuaCurrentConditionsGSon huaCommonItem,
                                          HuaAirQualityGSon huaAirQualityItem) {
        try {
            if (huaAirQualityItem != null) {
                LifeIndexInfo lifeIndexInfoAQI = new LifeIndexInfo();
                lifeIndexInfoAQI.setType(LifeIndexInfo.TYPE.AQI);
                lifeIndexInfoAQI.setValue(huaAirQualityItem.getIndex());
                lifeIndexInfoAQI.setLevel(getLifeIndexLevel(26, huaAirQualityItem.getIndex()));
                lifeIndexInfoAQI.setPriority(1);
                lifeIndexInfoAQI.setCategory(8);
                lifeIndexInfoAQI.setUrl(weatherInfo.getUrl());
                weatherInfo.addLifeIndexList(lifeIndexInfoAQI);

                LifeIndexInfo lifeIndexInfoPM25 = new LifeIndexInfo();
                lifeIndexInfoPM25.setType(LifeIndexInfo.TYPE.PM2_5);
                lifeIndexInfoPM25.setValue((float) huaAirQualityItem.getParticulateMatter2_5());
                lifeIndexInfoPM25.setLevel(getLifeIndexLevel(17, (float) huaAirQualityItem.getParticulateMatter2_5()));
                lifeIndexInfoPM25.setPriority(2);
                lifeIndexInfoPM25.setCategory(8);
                lifeIndexInfoPM25.setUrl(weatherInfo.getUrl());
                weatherInfo.addLifeIndexList(lifeIndexInfoPM25);

                LifeIndexInfo lifeIndexInfoPM10 = new LifeIndexInfo();
                lifeIndexInfoPM10.setType(LifeIndexInfo.TYPE.PM10);
                lifeIndexInfoPM10.setValue((float) huaAirQualityItem.getParticulateMatter10());
                lifeIndexInfoPM10.setLevel(getLifeIndexLevel(16, (float) huaAirQualityItem.getParticulateMatter10()));
                lifeIndexInfoPM10.setPriority(3);
                lifeIndexInfoPM10.setCategory(8);
                lifeIndexInfoPM10.setUrl(weatherInfo.getUrl());
                weatherInfo.addLifeIndexList(lifeIndexInfoPM10);
            }

            LifeIndexInfo lifeIndexInfoUVIndex = new LifeIndexInfo();
            lifeIndexInfoUVIndex.setType(LifeIndexInfo.TYPE.UV);
            lifeIndexInfoUVIndex.setText(huaCommonItem.getUVIndexText());
            lifeIndexInfoUVIndex.setValue(huaCommonItem.getUVIndex());
            lifeIndexInfoUVIndex.setLevel(getLifeIndexLevel(1, huaCommonItem.getUVIndex()));
            lifeIndexInfoUVIndex.setPriority(4);
            lifeIndexInfoUVIndex.setCategory(8);
            lifeIndexInfoUVIndex.setUrl(weatherInfo.getUrl());
            weatherInfo.addLifeIndexList(lifeIndexInfoUVIndex);

            LifeIndexInfo lifeIndexInfoHumidity = new LifeIndexInfo();
            lifeIndexInfoHumidity.setType(LifeIndexInfo.TYPE.HUMIDITY);
            lifeIndexInfoHumidity.setValue(ParserUtil.getFloatValue(huaCommonItem.getRelativeHumidity()));
            lifeIndexInfoHumidity.setPriority(5);
            lifeIndexInfoHumidity.setCategory(8);
            lifeIndexInfoHumidity.setUrl(weatherInfo.getUrl());
            weatherInfo.addLifeIndexList(lifeIndexInfoHumidity);
        } catch (Exception e) {
            SLog.e("", "Error occurred on parsing lifeindex : " + e.toString());
        }
    }

    /**
     * Uses the high and low of the past 24 hour range from the current conditions, so "yesterday"
     * means the trailing 24 hours, not the previous calendar day. A missing object anywhere in the
     * chain throws NullPointerException; otherwise the method returns true.
     */
    public static boolean getYesterdayWeather(WeatherInfo weatherInfo, HuaCurrentConditionsGSon huaCommonItem) throws NullPointerException {

        HuaTemperatureSummaryGSon huaTempupDownItem = huaCommonItem.getTemperatureSummary();

        weatherInfo.setYesterdayHighTemp(ParserUtil.getTemp(huaTempupDownItem.getPast24HourRange().getMaximum().getMetric().getValue()));
        weatherInfo.setYesterdayLowTemp(ParserUtil.getTemp(huaTempupDownItem.getPast24HourRange().getMinimum().getMetric().getValue()));

        return true;
    }

    // maps a life index value to its level code, per index type
    protected static int getLifeIndexLevel(int type, float value) {
        // Upper bounds are inclusive and checked from low to high. Only types 0, 1, 16, 17 and 26
        // have bands, and any other type returns 0.
        switch (type) {
            // Values between 79 and 80, such as 79.5, fail every test and return 0. NaN also
            // returns 0, since every comparison with NaN is false.
            case 0: {
                if (value <= 19) {
                    return 112;
                } else if (value <= 29) {
                    return 113;
                } else if (value <= 59) {
                    return 114;
                } else if (value <= 79) {
                    return 115;
                } else if (value >= 80) {
                    return 116;
                } else {
                    return 0;
                }
            }

            // UV bands run from 112 for 0 to 2 up to 116 for 11 or more. Values strictly between
            // 10 and 11, or NaN, return 0.
            case 1: {
                if (value <= 2) {
                    return 112;
                } else if (value <= 5) {
                    return 113;
                } else if (value <= 7) {
                    return 114;
                } else if (value <= 10) {
                    return 115;
                } else if (value >= 11) {
                    return 116;
                } else {
                    return 0;
                }
            }

            // There is no gap here: anything above 250 gives 136, and so does NaN, because every
            // "<=" test fails and the final else is reached.
            case 17: {
                if (value <= 35) {
                    return 131;
                } else if (value <= 75) {
                    return 132;
                } else if (value <= 115) {
                    return 133;
                } else if (value <= 150) {
                    return 134;
                } else if (value <= 250) {
                    return 135;
                } else {
                    return 136;
                }
            }

            // Same codes as the PM2.5 case but with wider bands; above 420, or NaN, gives 136.
            case 16: {
                if (value <= 50) {
                    return 131;
                } else if (value <= 150) {
                    return 132;
                } else if (value <= 250) {
                    return 133;
                } else if (value <= 350) {
                    return 134;
                } else if (value <= 420) {
                    return 135;
                } else {
                    return 136;
                }
            }

            // Unlike the particulate cases, NaN also fails the "> 300" test and returns 0.
            case 26: {
                if (value <= 50) {
                    return 131;
                } else if (value <= 100) {
                    return 132;
                } else if (value <= 150) {
                    return 133;
                } else if (value <= 200) {
                    return 134;
                } else if (value <= 300) {
                    return 135;
                } else if (value > 300) {
                    return 136;
                } else {
                    return 0;
                }
            }

            default:
                return 0;
        }
    }
}
