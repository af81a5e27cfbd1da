/*
 * Converts Gson-mapped weather responses into the app's info models: WeatherInfo for a full local
 * report, BriefInfo for summaries and SearchInfo for location lists. getLocalWeather fills
 * location fields, current conditions and the first forecast day's sun and precipitation figures,
 * then hands the daily list to getDailyForecast and the life index entries to getLifeIndex.
 * getHourlyForecast is a separate step that appends hourly entries to a WeatherInfo the caller
 * already holds. Naming goes through adjustState and isDisputedArea, which can blank state and
 * country text when DeviceUtil.isMEA() is true. All methods are static and no fields are kept, and
 * a missing nested object surfaces as a NullPointerException from the getter chains.
 */
package com.samsung.android.weather.network.v2.response;

import android.text.TextUtils;

import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.common.base.info.DailyInfo;
import com.samsung.android.weather.common.base.info.HourlyInfo;
import com.samsung.android.weather.common.base.info.LifeIndexInfo;
import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.IconNumConverter;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.network.v2.response.gson.accu.AccuCommonLocalGSon;
import com.samsung.android.weather.network.v2.response.gson.accu.AccuHourlyForecastGSon;
import com.samsung.android.weather.network.v2.response.gson.accu.AccuLocalWeatherGSon;
import com.samsung.android.weather.network.v2.response.gson.accu.sub.AccuDailyForecastGSon;
import com.samsung.android.weather.network.v2.response.gson.accu.sub.AccuLocationGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AccuParser {
    /**
     * Only the location key is copied, through setLocation, so the returned WeatherInfo carries no
     * weather fields.
     */
    public static WeatherInfo getGeoPosition(AccuLocationGSon parser) throws NullPointerException {
        WeatherInfo data = new WeatherInfo();
        data.setLocation(parser.getKey());
        return data;
    }

    /**
     * The day-level values (sunrise, sunset, high, low, day and night precipitation) all come from
     * the first element of the forecast summary's daily list, so an empty list throws
     * IndexOutOfBoundsException. The language argument only shapes the state text through
     * adjustState.
     */
    public static WeatherInfo getLocalWeather(AccuLocalWeatherGSon parser, String language) throws NullPointerException {
        WeatherInfo data = new WeatherInfo();

        /*
         *   LOCATION DATA  ***********************************************
         */
        data.setKey(parser.getLocation().getKey());
        // isEmpty() is called directly, so a null localized name throws NullPointerException here;
        // an empty one falls back to the English name.
        if (parser.getLocation().getLocalizedName().isEmpty()) {
            data.setName(parser.getLocation().getEnglishName());
        } else {
            data.setName(parser.getLocation().getLocalizedName());
        }
        data.setNameEng(parser.getLocation().getEnglishName());

        // Both state fields receive the same adjustState output for the requested language, so
        // StateEng is localized the same way as State.
        data.setState(adjustState(language, parser.getLocation()));
        data.setStateEng(adjustState(language, parser.getLocation()));
        // For a disputed area both country names become empty strings, in line with the empty
        // state that adjustState returns for the same location.
        data.setCountry(isDisputedArea(parser.getLocation()) ? "" : parser.getLocation().getCountry().getLocalizedName());
        data.setCountryEng(isDisputedArea(parser.getLocation()) ? "" : parser.getLocation().getCountry().getEnglishName());
        data.setLocation(parser.getLocation().getKey());
        data.setLatitude(parser.getLocation().getGeoPosition().getLatitude());
        data.setLongitude(parser.getLocation().getGeoPosition().getLongitude());

        /*
         *   WEATHER DATA  ***********************************************
         */
        data.setTime(parser.getCurrentConditions().getEpochTime() * 1000L);
        // The GMT offset arrives as text and goes through ParserUtil innermost call first: it is
        // parsed to a float, turned into an epoch offset, then into a time zone.
        data.setTimeZone(ParserUtil.getTimeZone(
                ParserUtil.getEpochTimeOffset(
                        ParserUtil.getFloatValue(parser.getLocation().getTimeZone().getGmtOffset())
                )
        ));
        // The daylight-saving flag is a string compared with "true", so any other text gives
        // false. A null value throws, because equals is called on it.
        data.setIsDaylightSaving(parser.getLocation().getTimeZone().getIsDaylightSaving().equals("true"));
        // Update time is the device clock at parse time, not a time taken from the response.
        data.setUpdateTime(System.currentTimeMillis());

        // Sun Rise and Set data
        AccuDailyForecastGSon parserDailyForecast = parser.getForecastSummary().getDailyForecasts().get(0);
        // Sunrise and sunset arrive as epoch seconds and are scaled to milliseconds, so 1600000000
        // becomes 1600000000000.
        data.setSunRiseTime(ParserUtil.getLongValue(parserDailyForecast.getSun().getEpochRise()) * 1000);
        data.setSunSetTime(ParserUtil.getLongValue(parserDailyForecast.getSun().getEpochSet()) * 1000);
        // getBriefData picks 1 or 2 from isDayTime, but the full report always stores 3 here.
        data.setIsDayOrNight(3);

        // Temperature data
        data.setCurrentTemp(ParserUtil.getTemp(parser.getCurrentConditions().getTemperature().getValue()));
        data.setHighTemp(ParserUtil.getTemp(parserDailyForecast.getTemperature().getMaximum().getValue()));
        data.setLowTemp(ParserUtil.getTemp(parserDailyForecast.getTemperature().getMinimum().getValue()));

        // Weather data
        data.setIconNum(parser.getCurrentConditions().getWeatherIcon());
        // Must follow setIconNum, because the converter reads the icon back from data.
        data.setConvertedIconNum(IconNumConverter.getConvertedIconNum(data.getIconNum()));
        data.setWeatherText(parser.getCurrentConditions().getWeatherText());
        // Day and night amounts are parsed through ParserUtil.getDoubleValue, while the
        // probabilities are copied as given.
        data.setDayRainAmount(ParserUtil.getDoubleValue(parserDailyForecast.getDay().getRain().getValue()));
        data.setDaySnowAmount(ParserUtil.getDoubleValue(parserDailyForecast.getDay().getSnow().getValue()));
        data.setDayHailAmount(ParserUtil.getDoubleValue(parserDailyForecast.getDay().getIce().getValue()));
        data.setDayPrecipitationAmount(ParserUtil.getDoubleValue(parserDailyForecast.getDay().getTotalLiquid().getValue()));
        data.setDayRainProbability(parserDailyForecast.getDay().getRainProbability());
        data.setDaySnowProbability(parserDailyForecast.getDay().getSnowProbability());
        data.setDayHailProbability(parserDailyForecast.getDay().getIceProbability());
        data.setDayPrecipitationProbability(parserDailyForecast.getDay().getPrecipitationProbability());
        data.setNightRainAmount(ParserUtil.getDoubleValue(parserDailyForecast.getNight().getRain().getValue()));
        data.setNightSnowAmount(ParserUtil.getDoubleValue(parserDailyForecast.getNight().getSnow().getValue()));
        data.setNightHailAmount(ParserUtil.getDoubleValue(parserDailyForecast.getNight().getIce().getValue()));
        data.setNightPrecipitationAmount(ParserUtil.getDoubleValue(parserDailyForecast.getNight().getTotalLiquid().getValue()));
        data.setNightRainProbability(parserDailyForecast.getNight().getRainProbability());
        data.setNightSnowProbability(parserDailyForecast.getNight().getSnowProbability());
        data.setNightHailProbability(parserDailyForecast.getNight().getIceProbability());
        data.setNightPrecipitationProbability(parserDailyForecast.getNight().getPrecipitationProbability());

        /*
         *   DAILY / HOURLY FORECAST  ***********************************
         */
        data.setUrl(parser.getCurrentConditions().getMobileLink());
        data.setHasLifeIndex("1");
        // The feels-like value is parsed with getFloatValue, not getTemp as the current, high and
        // low temperatures are.
        data.setFeelsLikeTemp(ParserUtil.getFloatValue(parser.getCurrentConditions().getRealFeelTemperature().getValue()));
        // The daily list includes day zero, which was already used for the summary figures above.
        // getLifeIndex runs after setUrl because every life index entry copies data.getUrl().
        getDailyForecast(data, parser.getForecastSummary().getDailyForecasts());

        /*
         *   LifeIndex DATA  ***********************************************
         */
        getLifeIndex(data, parser);

        // Logs a short summary with an empty tag before returning.
        SLog.d("", " " + data.toSimpleString());
        return data;
    }

    /**
     * Appends one HourlyInfo per response item to the given WeatherInfo and returns that same
     * object. An empty list returns data unchanged.
     */
    public static WeatherInfo getHourlyForecast(WeatherInfo data, List<AccuHourlyForecastGSon> parserList) throws NullPointerException {
        for (AccuHourlyForecastGSon parser : parserList) {
            HourlyInfo hourlyData = new HourlyInfo();
            // Epoch seconds times 1000L, so the product is computed as a long in milliseconds.
            hourlyData.setTime(parser.getEpochDateTime() * 1000L);
            // Hourly entries use 1 for daylight hours and 2 otherwise.
            hourlyData.setIsDayOrNight(parser.isDaylight() ? 1 : 2);
            hourlyData.setCurrentTemp(ParserUtil.getFloatValue(parser.getTemperature().getValue()));
            hourlyData.setIconNum(parser.getWeatherIcon());
            hourlyData.setConvertedIconNum(IconNumConverter.getConvertedIconNum(hourlyData.getIconNum()));
            hourlyData.setRainProbability(parser.getPrecipitationProbability());
            hourlyData.setWindDirection(parser.getWind().getDirection().getValue());
            // Wind speed is parsed as a float and rounded to the nearest whole number, so 12.6 is
            // stored as 13 and 12.4 as 12.
            hourlyData.setWindSpeed(Math.round(ParserUtil.getFloatValue(parser.getWind().getSpeed().getValue())));
            hourlyData.setHumidity(parser.getRelativeHumidity());
            hourlyData.setWeatherText(parser.getIconPhrase());
            hourlyData.setUrl(parser.getMobileLink());
            data.addHourlyInfoList(hourlyData);
        }

        return data;
    }

    /**
     * Adds one DailyInfo per forecast day in response order. The result is always true; a failure
     * shows only as an exception from a getter chain.
     */
    protected static boolean getDailyForecast(WeatherInfo data, List<AccuDailyForecastGSon> parserList) throws NullPointerException {
        for (AccuDailyForecastGSon parser : parserList) {
            DailyInfo dailyData = new DailyInfo();

            dailyData.setTime(parser.getEpochDate() * 1000L);
            dailyData.setHighTemp(ParserUtil.getFloatValue(parser.getTemperature().getMaximum().getValue()));
            dailyData.setLowTemp(ParserUtil.getFloatValue(parser.getTemperature().getMinimum().getValue()));
            // The day icon doubles as the entry's main icon, and the night icon is kept
            // separately. Each of the three icons is converted on its own after being set.
            dailyData.setIconNum(parser.getDay().getIcon());
            dailyData.setIconDayNum(parser.getDay().getIcon());
            dailyData.setIconNightNum(parser.getNight().getIcon());
            dailyData.setWeatherText(parser.getDay().getIconPhrase());
            dailyData.setConvertedIconNum(IconNumConverter.getConvertedIconNum(dailyData.getIconNum()));
            dailyData.setConvertedIconDayNum(IconNumConverter.getConvertedIconNum(dailyData.getIconDayNum()));
            dailyData.setConvertedIconNightNum(IconNumConverter.getConvertedIconNum(dailyData.getIconNightNum()));
            // Only the day's precipitation probability is kept; the night value is not read.
            dailyData.setProbability(parser.getDay().getPrecipitationProbability());
            dailyData.setUrl(parser.getMobileLink());
            data.addDailyInfoList(dailyData);
        }

        return true;
    }

    /**
     * Adds four entries: humidity and UV under category 2, then the same pair under category 8.
     * Only UV gets a level, from getLifeIndexLevel type 1. Every entry links to data's url, so the
     * caller must set it first.
     */
    protected static boolean getLifeIndex(WeatherInfo data, AccuLocalWeatherGSon parser) throws NullPointerException {
        LifeIndexInfo info = new LifeIndexInfo();
        info.setType(LifeIndexInfo.TYPE.HUMIDITY);
        // Humidity arrives as text and is parsed to a float.
        info.setValue(ParserUtil.getFloatValue(parser.getCurrentConditions().getRelativeHumidity()));
        info.setPriority(0);
        info.setCategory(2);
        info.setUrl(data.getUrl());
        data.addLifeIndexList(info);

        info = new LifeIndexInfo();
        info.setType(LifeIndexInfo.TYPE.UV);
        info.setText(parser.getCurrentConditions().getUVIndexText());
        info.setValue(parser.getCurrentConditions().getUVIndex());
        // Example: a UV index of 6 is above 5 and at most 7, so it yields level 114.
        info.setLevel(getLifeIndexLevel(1, parser.getCurrentConditions().getUVIndex()));
        info.setPriority(1);
        info.setCategory(2);
        info.setUrl(data.getUrl());
        data.addLifeIndexList(info);

        // The same humidity and UV pair is repeated with category 8; only the category differs.
        info = new LifeIndexInfo();
        info.setType(LifeIndexInfo.TYPE.HUMIDITY);
        info.setValue(ParserUtil.getFloatValue(parser.getCurrentConditions().getRelativeHumidity()));
        info.setPriority(0);
        info.setCategory(8);
        info.setUrl(data.getUrl());
        data.addLifeIndexList(info);

        info = new LifeIndexInfo();
        info.setType(LifeIndexInfo.TYPE.UV);
        info.setText(parser.getCurrentConditions().getUVIndexText());
        info.setValue(parser.getCurrentConditions().getUVIndex());
        info.setLevel(getLifeIndexLevel(1, parser.getCurrentConditions().getUVIndex()));
        info.setPriority(1);
        info.setCategory(8);
        info.setUrl(data.getUrl());
        data.addLifeIndexList(info);

        return true;
    }

    /**
     * Uses the same location mapping as getLocalWeather but writes into a BriefInfo. Country names
     * are copied without the disputed-area check, while state still passes through adjustState and
     * can come back as "".
     */
    public static BriefInfo getBriefData(AccuLocalWeatherGSon parser, String language) throws NullPointerException {
        BriefInfo addressData = new BriefInfo();

        /*
         *   LOCATION DATA  ***********************************************
         */
        addressData.setKey(parser.getLocation().getKey());
        if (parser.getLocation().getLocalizedName().isEmpty()) {
            addressData.setName(parser.getLocation().getEnglishName());
        } else {
            addressData.setName(parser.getLocation().getLocalizedName());
        }
        addressData.setNameEng(parser.getLocation().getEnglishName());
        addressData.setState(adjustState(language, parser.getLocation()));
        addressData.setStateEng(adjustState(language, parser.getLocation()));
        addressData.setCountry(parser.getLocation().getCountry().getLocalizedName());
        addressData.setCountryEng(parser.getLocation().getCountry().getEnglishName());
        addressData.setLocation(parser.getLocation().getKey());
        addressData.setLatitude(parser.getLocation().getGeoPosition().getLatitude());
        addressData.setLongitude(parser.getLocation().getGeoPosition().getLongitude());

        /*
         *   WEATHER DATA of BRIEF INFO *********************************************
         */
        addressData.setIsDayOrNight(parser.getCurrentConditions().isDayTime() ? 1 : 2);
        addressData.setCurrentTemp(ParserUtil.getTemp(parser.getCurrentConditions().getTemperature().getValue()));

        // Only the first forecast day supplies high and low, so an empty list throws
        // IndexOutOfBoundsException.
        AccuDailyForecastGSon parserDailyForecast = parser.getForecastSummary().getDailyForecasts().get(0);
        addressData.setHighTemp(ParserUtil.getTemp(parserDailyForecast.getTemperature().getMaximum().getValue()));
        addressData.setLowTemp(ParserUtil.getTemp(parserDailyForecast.getTemperature().getMinimum().getValue()));
        addressData.setIconNum(parser.getCurrentConditions().getWeatherIcon());
        addressData.setConvertedIconNum(IconNumConverter.getConvertedIconNum(addressData.getIconNum()));
        addressData.setTimeZone(ParserUtil.getTimeZone(
                ParserUtil.getEpochTimeOffset(
                        ParserUtil.getFloatValue(parser.getLocation().getTimeZone().getGmtOffset())
                )
        ));
        addressData.setUrl(parser.getCurrentConditions().getMobileLink());

        return addressData;
    }

    /**
     * Maps each entry to a BriefInfo in input order. There is no state, country or time zone, and
     * the temperature comes from the metric value.
     */
    public static List<BriefInfo> getBriefData(List<AccuCommonLocalGSon> parser) throws NullPointerException {
        List<BriefInfo> dataList = new ArrayList<>();

        for (AccuCommonLocalGSon data : parser) {
            BriefInfo addressData = new BriefInfo();

            addressData.setKey(data.getKey());
            if (data.getLocalizedName().isEmpty()) {
                addressData.setName(data.getEnglishName());
            } else {
                addressData.setName(data.getLocalizedName());
            }
            addressData.setNameEng(data.getEnglishName());
            addressData.setLocation(data.getKey());
            addressData.setLatitude(data.getGeoPosition().getLatitude());
            addressData.setLongitude(data.getGeoPosition().getLongitude());
            // The day flag is a string. "true".equals is null-safe, so a missing value maps to 2
            // instead of throwing.
            addressData.setIsDayOrNight("true".equals(data.getIsDayTime()) ? 1 : 2);
            addressData.setCurrentTemp(ParserUtil.getFloatValue(data.getTemperature().getMetric().getValue()));
            addressData.setIconNum(data.getWeatherIcon());
            addressData.setConvertedIconNum(IconNumConverter.getConvertedIconNum(addressData.getIconNum()));
            dataList.add(addressData);
        }

        return dataList;
    }

    /**
     * Builds SearchInfo entries without coordinates. getSearch below is the same mapping plus
     * latitude and longitude.
     */
    public static List<SearchInfo> getAutoComplete(List<AccuLocationGSon> parser, String language) throws NullPointerException {
        List<SearchInfo> dataList = new ArrayList<>();
        for (AccuLocationGSon data : parser) {
            SearchInfo addressData = new SearchInfo();

            addressData.setKey(data.getKey());
            if (data.getLocalizedName().isEmpty()) {
                addressData.setName(data.getEnglishName());
            } else {
                addressData.setName(data.getLocalizedName());
            }
            addressData.setNameEng(data.getEnglishName());
            addressData.setState(adjustState(language, data));
            addressData.setStateEng(adjustState(language, data));
            // Country is copied unconditionally here, even when adjustState blanks the state for a
            // disputed area.
            addressData.setCountry(data.getCountry().getLocalizedName());
            addressData.setCountryEng(data.getCountry().getEnglishName());
            addressData.setLocation(data.getKey());

            dataList.add(addressData);
        }

        return dataList;
    }

    /**
     * Same as getAutoComplete but also copies the geo position, so every entry must carry one or
     * the call throws.
     */
    public static List<SearchInfo> getSearch(List<AccuLocationGSon> parser, String language) throws NullPointerException {
        List<SearchInfo> dataList = new ArrayList<>();
        for (AccuLocationGSon data : parser) {
            SearchInfo addressData = new SearchInfo();

            addressData.setKey(data.getKey());
            if (data.getLocalizedName().isEmpty()) {
                addressData.setName(data.getEnglishName());
            } else {
                addressData.setName(data.getLocalizedName());
            }
            addressData.setNameEng(data.getEnglishName());
            addressData.setState(adjustState(language, data));
            addressData.setStateEng(adjustState(language, data));
            addressData.setCountry(data.getCountry().getLocalizedName());
            addressData.setCountryEng(data.getCountry().getEnglishName());
            addressData.setLocation(data.getKey());
            addressData.setLatitude(data.getGeoPosition().getLatitude());
            addressData.setLongitude(data.getGeoPosition().getLongitude());

            dataList.add(addressData);
        }

        return dataList;
    }

    /**
     * Returns true only when DeviceUtil.isMEA() is true and one of three cases matches: the listed
     * location key with the listed country ID, the listed administrative-area ID with that same
     * country ID, or the second listed country ID alone. On other devices it returns false without
     * reading any IDs.
     */
    protected static boolean isDisputedArea(AccuLocationGSon location) {
        if (DeviceUtil.isMEA()) {
            String parser_Area = location.getAdministrativeArea().getID();
            String parser_Country = location.getCountry().getID();

            // Constant-first equals keeps a null key or ID from throwing; it simply fails to
            // match.
            if (("213225".equals(location.getKey()) && "IL".equals(parser_Country)) ||
                    ("JM".equals(parser_Area) && "IL".equals(parser_Country))) {
                return true;
            } else if (("TW".equals(parser_Country))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds "state, country" text, each part preferring its localized name and falling back to
     * English when that is empty or null. Example: state "Area", country "Land" and language "en"
     * give "Area, Land"; an empty state gives just "Land"; a disputed area gives "".
     */
    protected static String adjustState(String language, AccuLocationGSon regionInfo) {
        String state;
        String country;

        if (TextUtils.isEmpty(regionInfo.getAdministrativeArea().getLocalizedName())) {
            state = regionInfo.getAdministrativeArea().getEnglishName();
        } else {
            state = regionInfo.getAdministrativeArea().getLocalizedName();
        }

        if (TextUtils.isEmpty(regionInfo.getCountry().getLocalizedName())) {
            country = regionInfo.getCountry().getEnglishName();
        } else {
            country = regionInfo.getCountry().getLocalizedName();
        }

        // The disputed check comes after the names are read, so a missing administrative area or
        // country object still throws before it.
        if (isDisputedArea(regionInfo)) {
            return "";
        } else {
            if (state == null || state.equals("")) {
                return country;
            } else {
                // TextUtils.getLayoutDirectionFromLocale returns 1, View.LAYOUT_DIRECTION_RTL, for
                // right-to-left locales.
                int layoutDirectionFromLocale = TextUtils.getLayoutDirectionFromLocale(new Locale(language));
                if (layoutDirectionFromLocale == 1 && !(language.equals("he") || language.equals("iw") || language.equals("en"))) {
                    return state + "\u060c " + country;
                } else {
                    return state + ", " + country;
                }
            }
        }
    }

    /**
     * Forwards to ParserUtil.getSievedDailyInfo with 6 as the second argument; the filtering rule
     * lives there.
     */
    public static List<DailyInfo> getSieveDailyInfo(WeatherInfo info) {
        return ParserUtil.getSievedDailyInfo(info, 6);
    }

    /**
     * Forwards to ParserUtil.getSievedHourlyInfo with 4 and 6; the filtering rule lives there.
     */
    public static List<HourlyInfo> getSieveHourlyInfo(WeatherInfo info) {
        return ParserUtil.getSievedHourlyInfo(info, 4, 6);
    }

    /**
     * Maps a value to a level code from 112 to 116 by thresholds. An unknown type, or a value no
     * branch matches, returns 0. Type 1 is the scale getLifeIndex uses for UV.
     */
    protected static int getLifeIndexLevel(int type, float value) {
        switch (type) {
            case 0:
                // Type 0 uses percentage bands, so 45 falls under 59 and gives 114. A value above
                // 79 but below 80, such as 79.5, matches no branch, reaches the break and gives 0.
                if (value <= 19) {            // <= 19%
                    return 112;
                } else if (value <= 29) {     // <= 29%
                    return 113;
                } else if (value <= 59) {     // <= 59%
                    return 114;
                } else if (value <= 79) {     // <= 79%
                    return 115;
                } else if (value >= 80) {     // >= 80%
                    return 116;
                }
                break;
            case 1:
                // Type 1 bands map up to 2 to 112, up to 5 to 113, up to 7 to 114, up to 10 to
                // 115, and 11 and above to 116. Negative values give 112, while 10.5 or NaN pass
                // every test and give 0.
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
                }
                break;
        }
        // Reached for an unknown type or for a value that matched none of the bands.
        return 0;
    }
}
