/*
 * Converts parsed TWC response objects into the app's WeatherInfo, BriefInfo and SearchInfo
 * models, appending results to caller-supplied lists or filling a caller-supplied object. Each
 * public entry point handles one response kind and returns a boolean instead of throwing. The
 * detailed path reads location, current observation, the daily and hourly forecasts and the links,
 * then hands off to helpers that append daily, hourly and life-index entries to the same
 * WeatherInfo. Shared helpers build the state label, choose a time zone from DST window, IANA name
 * or offset text, and can rewrite a location's display name in place. The class is stateless; a
 * missing nested object usually surfaces as a NullPointerException that an entry point catches and
 * turns into false or null.
 */
package com.samsung.android.weather.network.v1.response;

import android.content.Context;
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
import com.samsung.android.weather.network.v2.response.gson.twc.TWCCommonLocalGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.TWCGeoSearchGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.TWCMarkerDataGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCDaynNightGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCForecastDayGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCForecastHourGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCLinksGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCLocaleGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCLocationGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCObservationCurrentGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCTopCitiesResponseGSon;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TWCParser {
    /**
     * The three precipitation-type strings are matched against each forecast period's precipType;
     * a period with any other type gets a probability of 0 from all three helpers.
     */
    private static final String PRECIP_TYPE_RAIN = "rain";
    private static final String PRECIP_TYPE_SNOW = "snow";
    private static final String PRECIP_TYPE_PRECIP = "precip";
    /**
     * One 365-day year in milliseconds (365 × 86,400,000), used only to shift a reversed DST
     * window by a year.
     */
    private static final long ONE_YEAR = 31536000000L;


    /**
     * Copies the searched place id into the location field. A null response or a null nested
     * location throws NullPointerException, which is caught and reported as false.
     */
    public static boolean getGeoPosition(WeatherInfo weatherInfo, TWCGeoSearchGSon gson) {
        boolean result = false;
        try {
            weatherInfo.setLocation(gson.getTWCLocationGSon().getPlaceId());
            result = true;
        } catch (NullPointerException e) {
            result = false;
        }
        return result;
    }

    public static boolean getLocalWeather(Context context, List<WeatherInfo> weatherInfoList, List<TWCCommonLocalGSon> gsonList){
        return getLocalWeather(context, weatherInfoList, gsonList, false);
    }

    /**
     * Builds one fresh WeatherInfo per response and adds it only if parsing succeeds. Parsing
     * stops at the first failure and returns false, so entries already added stay in the list and
     * later responses are never read; an empty gsonList returns true with nothing added.
     */
    public static boolean getLocalWeather(Context context, List<WeatherInfo> weatherInfoList, List<TWCCommonLocalGSon> gsonList, boolean adjustLocationLevel) {
        if (weatherInfoList == null || gsonList == null) {
            SLog.e("", "null parameter!");
            return false;
        } else {
            for (TWCCommonLocalGSon commonGson : gsonList) {
                WeatherInfo weatherInfo = new WeatherInfo();

                if (getLocalWeather(context, weatherInfo, commonGson, adjustLocationLevel)) {
                    weatherInfoList.add(weatherInfo);
                } else {
                    return false;
                }
            }

            return true;
        }
    }

    public static boolean getLocalWeather(Context context, WeatherInfo weatherInfo, TWCCommonLocalGSon gson){
        return getLocalWeather(context, weatherInfo, gson, false);
    }

    /**
     * Fills the given WeatherInfo in order: identity and location, time and time zone, today's
     * summary, day and night precipitation, links, then the daily, hourly and life-index lists.
     * Any NullPointerException from a missing sub-object, including those rethrown by the list
     * helpers, is caught and returns false, leaving whatever was already set or appended on
     * weatherInfo.
     */
    public static boolean getLocalWeather(Context context, WeatherInfo weatherInfo, TWCCommonLocalGSon gson, boolean adjustLocationLevel) {
        try {
            TWCLocationGSon locationGSon = gson.getTWCLocationPointGSon().getLocation();
            if (adjustLocationLevel) {
                // The display name is adjusted before it is copied below, so the chosen name
                // reflects the adjustment. The helper mutates the same location object held by the
                // response.
                locationGSon = adjustDisplayLocationLevel(locationGSon);
            }

            // The old key is the response's own id, or null when that id is empty or holds a
            // coordinate pair.
            weatherInfo.setOldKey(getRequestedKey(gson));
            weatherInfo.setKey(locationGSon.getPlaceId());
            // Name falls back from display name to city; if both are empty no name is set, and the
            // English name then copies whatever name the object already had.
            if (!TextUtils.isEmpty(locationGSon.getDisplayName())) {
                weatherInfo.setName(locationGSon.getDisplayName());
            } else if (!TextUtils.isEmpty(locationGSon.getCity())) {
                weatherInfo.setName(locationGSon.getCity());
            }
            weatherInfo.setNameEng(weatherInfo.getName());
            weatherInfo.setState(adjustState(context, locationGSon));
            weatherInfo.setStateEng(weatherInfo.getState());
            weatherInfo.setCountry(locationGSon.getCountry());
            weatherInfo.setCountryEng(weatherInfo.getCountry());
            weatherInfo.setLocation(locationGSon.getPlaceId());
            weatherInfo.setLatitude(locationGSon.getLatitude());
            weatherInfo.setLongitude(locationGSon.getLongitude());

            TWCObservationCurrentGSon observationGSon = gson.getTWCObservationCurrentGSon();
            // The response gives epoch seconds; multiplying by 1000 gives the milliseconds the
            // model stores. The sunrise and sunset values below are converted the same way.
            weatherInfo.setTime(observationGSon.getValidTimeUtc() * 1000L);
            TimeZone timeZone = getLocalTimeZone(locationGSon, observationGSon);
            // Only the raw offset of the chosen zone is stored. Inside a DST window the zone is
            // built from the DST start's own offset text, so a zone such as GMT-07:00 stores -7
            // hours.
            weatherInfo.setTimeZone(ParserUtil.getTimeZone(timeZone.getRawOffset()));
            weatherInfo.setIsDaylightSaving(isDaylight(locationGSon.getDstStart(), locationGSon.getDstEnd()));
            weatherInfo.setUpdateTime(System.currentTimeMillis());
            weatherInfo.setSunRiseTime(observationGSon.getSunriseTimeUtc() * 1000L);
            weatherInfo.setSunSetTime(observationGSon.getSunsetTimeUtc() * 1000L);

            weatherInfo.setIsDayOrNight(3);
            weatherInfo.setCurrentTemp(observationGSon.getTemperature());
            weatherInfo.setFeelsLikeTemp(observationGSon.getTemperatureFeelsLike());

            // The first daily forecast entry is today
            TWCForecastDayGSon todayForecastGSon = gson.getTWCDailyForecastGSon().getTWCForecastGSons().get(0);
            TWCDaynNightGSon dayGSon = todayForecastGSon.getDay();
            TWCDaynNightGSon nightGSon = todayForecastGSon.getNight();
            // A null forecast maximum falls back to the observation's maximum since 7 AM; the
            // minimum has no fallback.
            weatherInfo.setHighTemp(todayForecastGSon.getMaxTemp() != null ?
                    todayForecastGSon.getMaxTemp() : observationGSon.getTemperatureMaxSince7Am());
            weatherInfo.setLowTemp(todayForecastGSon.getMinTemp());
            weatherInfo.setYesterdayHighTemp(observationGSon.getTemperatureMax24Hour());
            weatherInfo.setYesterdayLowTemp(observationGSon.getTemperatureMin24Hour());

            weatherInfo.setIconNum(observationGSon.getIconCode());
            weatherInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(weatherInfo.getIconNum()));
            weatherInfo.setWeatherText(observationGSon.getWxPhraseLong());
            weatherInfo.setForecastText(todayForecastGSon.getNarrative());

            weatherInfo.setDayRainAmount(ParserUtil.getDoubleValue(dayGSon.getQpf()));
            weatherInfo.setDaySnowAmount(ParserUtil.getDoubleValue(dayGSon.getSnowQpf()));
            weatherInfo.setDayHailAmount(ParserUtil.getDoubleValue("0"));
            // The hail amount is always parsed from the literal "0", so the total equals rain plus
            // snow as long as both parse.
            weatherInfo.setDayPrecipitationAmount(weatherInfo.getDayRainAmount() + weatherInfo.getDaySnowAmount() +
                        weatherInfo.getDayHailAmount());
            // The period's pop is assigned to exactly one category by precipType: for "snow" with
            // pop 60, rain is 0, snow is 60 and hail is 0, while the overall precipitation
            // probability stays 60. Hail receives the pop only when the type is "precip".
            weatherInfo.setDayRainProbability(getRainProbability(dayGSon.getPrecipType(), dayGSon.getPop()));
            weatherInfo.setDaySnowProbability(getSnowProbability(dayGSon.getPrecipType(), dayGSon.getPop()));
            weatherInfo.setDayHailProbability(getPreciptationProbability(dayGSon.getPrecipType(), dayGSon.getPop()));
            weatherInfo.setDayPrecipitationProbability(dayGSon.getPop());
            weatherInfo.setNightRainAmount(ParserUtil.getDoubleValue(nightGSon.getQpf()));
            weatherInfo.setNightSnowAmount(ParserUtil.getDoubleValue(nightGSon.getSnowQpf()));
            weatherInfo.setNightHailAmount(ParserUtil.getDoubleValue("0"));
            weatherInfo.setNightPrecipitationAmount(weatherInfo.getNightRainAmount() + weatherInfo.getNightSnowAmount() +
                    weatherInfo.getNightHailAmount());
            weatherInfo.setNightRainProbability(getRainProbability(nightGSon.getPrecipType(), nightGSon.getPop()));
            weatherInfo.setNightSnowProbability(getSnowProbability(nightGSon.getPrecipType(), nightGSon.getPop()));
            weatherInfo.setNightHailProbability(getPreciptationProbability(nightGSon.getPrecipType(), nightGSon.getPop()));
            weatherInfo.setNightPrecipitationProbability(nightGSon.getPop());

            String weatherUrl, forecastDailyUrl, forecastHourlyUrl;
            TWCLinksGSon linkGSon = gson.getTWCLinksGSon();
            // Without a links object, three fallback pages are built from the place key. Only the
            // current-weather link is stored on the model itself; the daily and hourly links go to
            // their list helpers, and the current-weather link also goes to the life-index helper.
            if (linkGSon != null) {
                weatherUrl = linkGSon.getWeb();
                forecastDailyUrl = linkGSon.getWebForecastDaily10();
                forecastHourlyUrl = linkGSon.getWebForecastHourly();
            } else {
                weatherUrl = makeDefaultURL(context, weatherInfo.getKey(), "today");
                forecastDailyUrl = makeDefaultURL(context, weatherInfo.getKey(), "tenday");
                forecastHourlyUrl = makeDefaultURL(context, weatherInfo.getKey(), "hourly");
                SLog.e("", "link url are null. set by default!");
            }
            weatherInfo.setUrl(weatherUrl);
            // The daily, hourly and life-index helpers append to weatherInfo's lists and do not
            // clear them, so calling this twice on the same object duplicates entries.
            getDailyForecast(weatherInfo, observationGSon, gson.getTWCDailyForecastGSon().getTWCForecastGSons(), forecastDailyUrl);

            getHourlyForecast(weatherInfo, gson.getTWCHourlyForecastGSon().getTWCForecastHourGSons(),
                    forecastHourlyUrl);

            getLifeIndex(weatherInfo, observationGSon, weatherUrl);

            SLog.d("", "/// parseDetailWeather ///");
        } catch (NullPointerException e) {
            SLog.d("", "getLocalWeather() NullPointerException " + e.getLocalizedMessage());
            for (StackTraceElement ste : e.getStackTrace())
                SLog.d("", ste.getClassName() + " " + ste.getLineNumber());
            SLog.e("", "NullPointerException : " + e);
            return false;
        }
        return true;
    }

    public static boolean getMarkerData(Context context, BriefInfo briefInfo, TWCMarkerDataGSon gson) {
        return getMarkerData(context, briefInfo, gson, false);
    }

    /**
     * makeBriefInfo fills the caller's object in place; reassigning the parameter only captures
     * whether it returned null, which happens when the place id is empty or a NullPointerException
     * occurred inside it.
     */
    public static boolean getMarkerData(Context context, BriefInfo briefInfo, TWCMarkerDataGSon gson, boolean adjustLocationLevel) {
        try {
            briefInfo = makeBriefInfo(context, briefInfo, gson, adjustLocationLevel);
        } catch (NullPointerException e) {
            SLog.e("", "" + e.getLocalizedMessage());
            return false;
        }

        return briefInfo != null;
    }

    public static boolean getMarkerData(Context context, List<BriefInfo> briefInfoList, List<TWCMarkerDataGSon> gsonList) {
        return getMarkerData(context, briefInfoList, gsonList, false);
    }

    /**
     * Responses with an empty place id, or ones that fail inside makeBriefInfo, are skipped rather
     * than failing the whole call. Only a null gsonList or briefInfoList reaches the catch here
     * and returns false.
     */
    public static boolean getMarkerData(Context context, List<BriefInfo> briefInfoList, List<TWCMarkerDataGSon> gsonList, boolean adjustLocationLevel) {
        try {
            for (TWCMarkerDataGSon gson : gsonList) {
                BriefInfo briefInfo = makeBriefInfo(context, new BriefInfo(), gson, adjustLocationLevel);
                if (briefInfo != null) {
                    briefInfoList.add(briefInfo);
                }
            }
        } catch (NullPointerException e) {
            SLog.e("", "" + e.getLocalizedMessage());
            return false;
        }
        return true;
    }

    private static BriefInfo makeBriefInfo(Context context, BriefInfo briefInfo, TWCMarkerDataGSon gson) {
        return makeBriefInfo(context, briefInfo, gson, false);
    }

    /**
     * The key is read before the display name is adjusted, and an empty place id returns null
     * before anything is written to briefInfo.
     */
    private static BriefInfo makeBriefInfo(Context context, BriefInfo briefInfo, TWCMarkerDataGSon gson, boolean adjustLocationLevel) {
        try {
            TWCLocationGSon locationGSon = gson.getTWCLocationPointGSon().getLocation();
            TWCObservationCurrentGSon observationCurrentGSon = gson.getTWCObservationCurrentGSon();

            String locationKey = locationGSon.getPlaceId();
            if (TextUtils.isEmpty(locationKey)) {
                return null;
            }
            if (adjustLocationLevel) {
                locationGSon = adjustDisplayLocationLevel(locationGSon);
            }

            briefInfo.setKey(locationKey);
            if (!TextUtils.isEmpty(locationGSon.getDisplayName())) {
                briefInfo.setName(locationGSon.getDisplayName());
            } else if (!TextUtils.isEmpty(locationGSon.getCity())) {
                briefInfo.setName(locationGSon.getCity());
            }
            briefInfo.setNameEng(briefInfo.getName());
            briefInfo.setState(adjustState(context, locationGSon));
            briefInfo.setStateEng(briefInfo.getState());
            briefInfo.setCountry(locationGSon.getCountry());
            briefInfo.setCountryEng(briefInfo.getCountry());
            briefInfo.setLocation(briefInfo.getKey());
            briefInfo.setLatitude(locationGSon.getLatitude());
            briefInfo.setLongitude(locationGSon.getLongitude());
            // Day-or-night is encoded as 1 when the indicator is exactly "D" and 2 for anything
            // else, including null.
            briefInfo.setIsDayOrNight(("D".equals(observationCurrentGSon.getDayOrNight())) ? 1 : 2);

            briefInfo.setCurrentTemp(observationCurrentGSon.getTemperature());
            TWCForecastDayGSon todayForecastGSon = gson.getTWCDailyForecastGSon().getTWCForecastGSons().get(0);
            briefInfo.setHighTemp(todayForecastGSon.getMaxTemp() != null ? todayForecastGSon.getMaxTemp() :
                        observationCurrentGSon.getTemperatureMaxSince7Am());

            briefInfo.setLowTemp(todayForecastGSon.getMinTemp());
            briefInfo.setIconNum(observationCurrentGSon.getIconCode());
            briefInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(briefInfo.getIconNum()));
            briefInfo.setTimeZone(ParserUtil.getTimeZone(getLocalTimeZone(locationGSon, observationCurrentGSon).getRawOffset()));

            String webHourlyForecastUrl;
            TWCLinksGSon forecastLink = gson.getTWCLinksGSon();
            if (forecastLink != null) {
                String currentWeatherUrl = forecastLink.getWeb();
                String dailyForecastUrl = forecastLink.getWebForecastDaily10();
                webHourlyForecastUrl = forecastLink.getWebForecastHourly();
            } else {
                String currentWeatherUrl = makeDefaultURL(context, briefInfo.getKey(), "today");
                String dailyForecastUrl = makeDefaultURL(context, briefInfo.getKey(), "tenday");
                webHourlyForecastUrl = makeDefaultURL(context, briefInfo.getKey(), "hourly");
                SLog.e("", "link url are null. set by default!");
            }
            // A brief entry links to the hourly forecast page, taken from the links object or from
            // the default hourly URL.
            briefInfo.setUrl(webHourlyForecastUrl);

        } catch (NullPointerException e) {
            SLog.e("", "" + e.getLocalizedMessage());
            return null;
        }
        return briefInfo;
    }

    /**
     * Each top-city entry is copied as-is, with no empty-key check, no state or country and no
     * time zone. A NullPointerException stops the loop and returns false, leaving the entries
     * already added in briefInfoList.
     */
    public static boolean getBriefData(List<BriefInfo> briefInfoList, List<TWCTopCitiesResponseGSon> gsonList) {
        try {
            for (TWCTopCitiesResponseGSon TWCTopCitiesResponseGSon : gsonList) {
                BriefInfo briefInfo = new BriefInfo();

                briefInfo.setKey(TWCTopCitiesResponseGSon.getPlaceId());
                briefInfo.setName(TWCTopCitiesResponseGSon.getCity());
                briefInfo.setNameEng(briefInfo.getName());
                briefInfo.setLocation(briefInfo.getKey());
                briefInfo.setLatitude(TWCTopCitiesResponseGSon.getLatitude());
                briefInfo.setLongitude(TWCTopCitiesResponseGSon.getLongitude());
                briefInfo.setIsDayOrNight(("D".equals(TWCTopCitiesResponseGSon.getDayOrNight())) ? 1 : 2);
                briefInfo.setCurrentTemp(TWCTopCitiesResponseGSon.getTemperature());
                briefInfo.setIconNum(TWCTopCitiesResponseGSon.getIconCode());
                briefInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(briefInfo.getIconNum()));

                briefInfoList.add(briefInfo);
            }
        } catch (NullPointerException e) {
            SLog.e("", "" + e.getLocalizedMessage());
            return false;
        }
        return true;
    }

    /**
     * Builds one SearchInfo per location using the same name fallback and state label as the
     * detailed path. Entries added before a NullPointerException stay in result when false is
     * returned.
     */
    public static boolean getAutoComplete(Context context, List<SearchInfo> result, List<TWCLocationGSon> gsonList) {
        try {
            for (TWCLocationGSon gson : gsonList) {
                SearchInfo autocomplete = new SearchInfo();

                autocomplete.setKey(gson.getPlaceId());
                if (!TextUtils.isEmpty(gson.getDisplayName())) {
                    autocomplete.setName(gson.getDisplayName());
                } else if (!TextUtils.isEmpty(gson.getCity())) {
                    autocomplete.setName(gson.getCity());
                }
                autocomplete.setNameEng(autocomplete.getName());
                autocomplete.setState(adjustState(context, gson));
                autocomplete.setStateEng(autocomplete.getState());
                autocomplete.setCountry(gson.getCountry());
                autocomplete.setCountryEng(autocomplete.getCountry());
                autocomplete.setLocation(autocomplete.getKey());
                autocomplete.setLatitude(gson.getLatitude());
                autocomplete.setLongitude(gson.getLongitude());

                result.add(autocomplete);
            }
        } catch (NullPointerException e) {
            SLog.e("", "" + e.getLocalizedMessage());
            return false;
        }
        return true;
    }

    public static boolean getSearch(Context context, List<SearchInfo> result, List<TWCLocationGSon> gsonList) {
        // same as getAutoComplete
        return getAutoComplete(context, result, gsonList);
    }

    /**
     * Get sieved daily forecast.
     */
    public static List<DailyInfo> getSieveDailyInfo(WeatherInfo weatherInfo) {
        // The trimming rules live in ParserUtil; this only passes a fixed argument for this
        // response source.
        List<DailyInfo> dailyInfoList = ParserUtil.getSievedDailyInfo(weatherInfo, 6);

        return dailyInfoList;
    }

    /**
     * Get sieved hourly forecast.
     */
    public static List<HourlyInfo> getSieveHourlyInfo(WeatherInfo weatherInfo) {
        // Like the daily variant, this delegates to ParserUtil with fixed arguments.
        List<HourlyInfo> hourlyInfoList = ParserUtil.getSievedHourlyInfo(weatherInfo, 4, 6);

        return hourlyInfoList;
    }

    /**
     * Appends one HourlyInfo per forecast hour in response order. The exception is logged and
     * rethrown so that getLocalWeather's catch decides the result; entries appended before the
     * failure remain on weatherInfo.
     */
    private static boolean getHourlyForecast(WeatherInfo weatherInfo, List<TWCForecastHourGSon> gsonList, String forecastHourlyUrl) throws NullPointerException{
        try {
            for (TWCForecastHourGSon gson: gsonList) {
                HourlyInfo info = new HourlyInfo();

                // Forecast validity time comes in epoch seconds and is stored in milliseconds.
                info.setTime(gson.getFcstValid() * 1000L);
                info.setIsDayOrNight(("D".equals(gson.getDayInd())) ?  1 : 2);
                info.setCurrentTemp(gson.getTemp());
                info.setIconNum(gson.getIconCode());
                info.setConvertedIconNum(IconNumConverter.getConvertedIconNum(info.getIconNum()));
                info.setRainProbability(gson.getPop());
                info.setWindDirection(gson.getWdirCardinal());
                info.setWindSpeed(gson.getWspd());
                info.setHumidity(gson.getRh());
                info.setWeatherText(gson.getPhrase32char());

                // A null link leaves the entry's URL unset instead of failing the entry.
                if (forecastHourlyUrl != null) {
                    info.setUrl(forecastHourlyUrl);
                } else {
                    SLog.e("", "link url is null!");
                }

                weatherInfo.addHourlyInfoList(info);
            }
        } catch (NullPointerException e) {
            SLog.e("", "NullPointerException : " + e.getLocalizedMessage());
            throw e;
        }
        return true;
    }

    /**
     * Appends one DailyInfo per forecast day, taking icon, phrase and probability from the day
     * part only. Any day whose maximum is null gets the same observation-based fallback value.
     */
    private static boolean getDailyForecast(WeatherInfo weatherInfo, TWCObservationCurrentGSon observationGSon, List<TWCForecastDayGSon> gsonList, String forecastDailyUrl) throws NullPointerException {
        try {
            for (TWCForecastDayGSon gson : gsonList) {
                DailyInfo info = new DailyInfo();

                info.setTime(gson.getFcstValid() * 1000L);
                info.setHighTemp(gson.getMaxTemp() != null ? gson.getMaxTemp() : observationGSon.getTemperatureMaxSince7Am());
                info.setLowTemp(gson.getMinTemp());
                info.setIconNum(gson.getDay().getIconCode());
                info.setWeatherText(gson.getDay().getPhrase32char());
                info.setConvertedIconNum(IconNumConverter.getConvertedIconNum(info.getIconNum()));
                if (forecastDailyUrl != null) {
                    info.setUrl(forecastDailyUrl);
                } else {
                    SLog.e("", "link url is null!");
                }
                info.setProbability(gson.getDay().getPop());

                weatherInfo.addDailyInfoList(info);
            }
        } catch (NullPointerException e) {
            SLog.e("", "" + e.getLocalizedMessage());
            throw e;
        }

        return true;
    }

    /**
     * Resolution order: a zone built from the DST start's offset while inside the DST window, then
     * the IANA zone name, then the offset at the end of the observation's local time, then the
     * device default. A null location always yields the device default. An unknown IANA name
     * yields GMT, following TimeZone.getTimeZone.
     */
    private static TimeZone getLocalTimeZone(TWCLocationGSon locationGSon, TWCObservationCurrentGSon observationGSon) {
        TimeZone parsedTimeZone = TimeZone.getDefault();
        if (locationGSon != null) {
            String serverTimeZoneText = locationGSon.getIanaTimeZone();
            if (isDaylight(locationGSon.getDstStart(), locationGSon.getDstEnd())) {
                parsedTimeZone = getTimezoneFromTWCTime(locationGSon.getDstStart());
                SLog.d("", "DST timezone will be used");
            } else if (!TextUtils.isEmpty(serverTimeZoneText)) {
                parsedTimeZone = TimeZone.getTimeZone(serverTimeZoneText);
                SLog.d("", "server timezone will be used");
            } else if (observationGSon != null) {
                parsedTimeZone = getTimezoneFromTWCTime(observationGSon.getValidTimeLocal());
                SLog.d("", "observation timezone will be used");
            } else {
                SLog.d("", "device default timezone will be used");
            }
        }
        SLog.d("", "raw offset of parsed timezone=" + parsedTimeZone.getRawOffset());
        return parsedTimeZone;
    }

    /**
     * Always appends exactly two entries, humidity with priority 0 and then UV with priority 1;
     * only UV gets a level. A null observation throws NullPointerException, which propagates to
     * getLocalWeather.
     */
    private static boolean getLifeIndex(WeatherInfo weatherInfo, TWCObservationCurrentGSon gson, String url) throws NullPointerException{
        // Humidity
        LifeIndexInfo lifeIndexHumidity = new LifeIndexInfo();
        lifeIndexHumidity.setType(LifeIndexInfo.TYPE.HUMIDITY);
        lifeIndexHumidity.setValue(gson.getRelativeHumidity());
        lifeIndexHumidity.setPriority(0);
        if (url != null) {
            lifeIndexHumidity.setUrl(url);
        } else {
            SLog.e("", "link is null!");
        }

        weatherInfo.addLifeIndexList(lifeIndexHumidity);


        // UV index
        LifeIndexInfo lifeIndexUV = new LifeIndexInfo();
        lifeIndexUV.setType(LifeIndexInfo.TYPE.UV);
        lifeIndexUV.setText(gson.getUvDescription());
        lifeIndexUV.setValue(gson.getUvIndex());
        // Type 1 selects the UV ranges in getLifeIndexLevel; a UV index of 6, for example, maps to
        // level 13.
        lifeIndexUV.setLevel(getLifeIndexLevel(1, gson.getUvIndex()));
        lifeIndexUV.setPriority(1);
        if (url != null) {
            lifeIndexUV.setUrl(url);
        } else {
            SLog.e("", "link is null!");
        }

        weatherInfo.addLifeIndexList(lifeIndexUV);

        return true;
    }

    /**
     * Builds the state label shown under a place name. In the first branch the state stays the
     * bare admin district, or "" when absent, and the country is never appended. Otherwise an
     * empty district is replaced by the country, and a present one becomes "district, country",
     * for example "Ontario, Canada".
     */
    private static String adjustState(Context context, TWCLocationGSon gson) {
        String countryCode = gson.getCountryCode();
        String twcKey = gson.getPlaceId();
        String state = gson.getAdminDistrict();
        String country = gson.getCountry();
        boolean isDisputedArea = gson.isDisputedArea();

        // Because && binds tighter than ||, the condition reads as a disputed area, or country
        // code "IL" combined with one of the listed place ids, and in both cases only when
        // DeviceUtil.isMEA() is true.
        if (DeviceUtil.isMEA() && (isDisputedArea || "IL".equals(countryCode) &&
                ("09eaab3c1d4440b06908d3ce8a3ee3717c6599accd8d5e36a8014da6ffb9a8ce".equals(twcKey)
                 || "959adfecc7c5bd42ec6f6513ea866a70f76c6a6497114b69a873c7d1e8210834".equals(twcKey)
                 || "429bc9f022eefa5db2058f15a95388a8860aaf5e1cb28173834e1dc93cbbe829".equals(twcKey)
                 || "b515a28e6426c8f85c87ccc6ae645b62f0ddb5c0a15943112e50a7f66a6a80ae".equals(twcKey)
                 || "09eaab3c1d4440b06908d3ce8a3ee37154de87d5f4f3af982b4063294007b23b".equals(twcKey)))) {
            if (state == null || state.equals("")) {
                state = "";
            }
        } else {
            if (state == null || state.equals("")) {
                state = country;
            } else {
                Locale currentLocale = DeviceUtil.getLocale(context);
                if (TextUtils.getLayoutDirectionFromLocale(currentLocale) == View.LAYOUT_DIRECTION_RTL &&
                        !DeviceUtil.checkLanguage(context, "he", "iw", "en")) {
                    // RTL languages other than Hebrew use the Arabic comma
                    state = state + "\u060C" + " " + country;
                } else {
                    state = state + ", " + country;
                }
            }
        }

        return state;
    }

    /**
     * Turns the last five characters of a timestamp into a custom zone id: text ending in "-0800"
     * becomes "GMT-08:00" and "+0530" becomes "GMT+05:30". A null or too-short string throws
     * inside the try, so the device default is returned instead.
     */
    private static TimeZone getTimezoneFromTWCTime(String twcTime) {
        TimeZone timeZone;
        try {
            int len = twcTime.length();
            // TWC time ends with a UTC offset such as -0800
            String watchedText = twcTime.substring(len - 5, len);
            StringBuilder timeZoneStr = new StringBuilder();
            timeZoneStr.append("GMT");
            timeZoneStr.append(watchedText.substring(0, 3));
            timeZoneStr.append(":");
            timeZoneStr.append(watchedText.substring(3, 5));
            SLog.e("", "Timezone is calculated by the given TWC time: original=" + twcTime + ", timezone=" + timeZoneStr.toString());
            timeZone = TimeZone.getTimeZone(timeZoneStr.toString());
        } catch (Exception e) {
            SLog.e("", e.getMessage());
            SLog.e("", "Device default timezone will be used");
            timeZone = TimeZone.getDefault();
        }
        return timeZone;
    }

    /**
     * Missing or empty bounds, or a bound that fails to parse, count as not in DST. The pattern's
     * Z accepts offsets written like -0800, and both ends of the range are inclusive.
     */
    private static boolean isDaylight(String dstStart, String dstEnd) {
        if (dstStart == null || dstStart.isEmpty() || dstEnd == null || dstEnd.isEmpty()) {
            return false;
        }

        long start = 0, end = 0;
        try {
            start = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(dstStart).getTime();
            end = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(dstEnd).getTime();
        }
        catch (ParseException e) {
            SLog.e("", "" + e.getLocalizedMessage(), e);
            return false;
        }

        long currentTime = System.currentTimeMillis();
        // A start later than the end means the window wraps the year boundary. With a start late
        // in the year and an end early in the same year, a current time after the start moves the
        // end forward one year, and an earlier time moves the start back one year. A time between
        // the end and the start is then outside the window either way.
        if (start > end) {
            SLog.w("", "reversed DST: start=" + start + ", end=" + end);
            if (currentTime >= start) {
                end = end + ONE_YEAR;
            } else {
                start = start - ONE_YEAR;
            }
            SLog.w("", "recalculated DST: start=" + start + ", end=" + end);
        }

        boolean isDST = currentTime >= start && currentTime <= end;
        SLog.w("", "DST=" + isDST);
        return isDST;
    }

    private static int getRainProbability(String precipType, int pop) {
        return PRECIP_TYPE_RAIN.equals(precipType) ? pop : 0;
    }

    private static int getSnowProbability(String precipType, int pop) {
        return PRECIP_TYPE_SNOW.equals(precipType) ? pop : 0;
    }

    private static int getPreciptationProbability(String precipType, int pop) {
        return PRECIP_TYPE_PRECIP.equals(precipType) ? pop : 0;
    }

    /*
     *  Builds today's daytime entry from the current observation
     *  and the difference between the daily and the night forecast.
     */
    private static TWCDaynNightGSon makeTodayDayGSon(TWCObservationCurrentGSon gson, TWCForecastDayGSon todayDay){
        TWCDaynNightGSon day = new TWCDaynNightGSon();
        day.setTemp(gson.getTemperatureMaxSince7Am());
        double qpf = ParserUtil.getDoubleValue(todayDay.getQpf()) - ParserUtil.getDoubleValue(todayDay.getNight().getQpf());
        double snowQpf = ParserUtil.getDoubleValue(todayDay.getSnowQpf()) - ParserUtil.getDoubleValue(todayDay.getNight().getSnowQpf());
        int iconCode = gson.getIconCode();
        String phrase = gson.getWxPhraseLong();
        int pop = todayDay.getNight().getPop();
        String precipType = PRECIP_TYPE_RAIN;

        if (qpf > snowQpf) {
            precipType = PRECIP_TYPE_RAIN;
        } else if (qpf < snowQpf) {
            precipType = PRECIP_TYPE_SNOW;
        } else {
            if (todayDay.getNight().getPop() >= 0) {
                precipType = todayDay.getNight().getPrecipType();
            }
        }

        day.setQpf(Double.toString(qpf));
        day.setSnowQpf(Double.toString(snowQpf));
        day.setIconCode(iconCode);
        day.setPhrase32char(phrase);
        day.setPrecipType(precipType);
        day.setPop(pop);

        return day;
    }

    /**
     * Only Canadian locations are changed, and the display name is rewritten on the passed object,
     * which is also returned. Locale2 is preferred over locale1 when it is non-empty and differs
     * from the current name: a display name "A" with locale2 "B" becomes "B". When neither
     * candidate qualifies, the name stays as it was.
     */
    private static TWCLocationGSon adjustDisplayLocationLevel(TWCLocationGSon locationGSon) {
        if (locationGSon != null && "CA".equals(locationGSon.getCountryCode())) {
            if (locationGSon.getLocale() != null && locationGSon.getDisplayName() != null) {
                String oldLocation = locationGSon.getDisplayName();
                String newLocation = null;
                TWCLocaleGSon localeGSon = locationGSon.getLocale();
                if (localeGSon.getLocale2() != null && !localeGSon.getLocale2().isEmpty() &&
                        !oldLocation.equals(localeGSon.getLocale2())) {
                    newLocation = localeGSon.getLocale2();
                } else if (localeGSon.getLocale1() != null && !localeGSon.getLocale1().isEmpty() &&
                        !oldLocation.equals(localeGSon.getLocale1())) {
                    newLocation = localeGSon.getLocale1();
                }
                if (newLocation != null) {
                    SLog.d("", "old displayName=" + oldLocation + ", new displayName=" + newLocation);
                    locationGSon.setDisplayName(newLocation);
                }
            } else {
                SLog.d("", "Couldn't adjust display location level : no adjustable data");
            }
        } else if (locationGSon != null) {
            SLog.d("", "Skip adjustting display location level : " + locationGSon.getCountryCode());
        }
        return locationGSon;
    }

    /**
     * With a null context or an empty place id or page, only the service's base address is
     * returned. Otherwise the place id, the page name and the device's API language are put into a
     * redirect query.
     */
    private static String makeDefaultURL(Context context, String placeId, String page) {
        if (context == null || TextUtils.isEmpty(placeId) || TextUtils.isEmpty(page)) {
            return "https://weather.com";
        }

        return "https://weather.com/redir?id=" + placeId
                + "&page=" + page
                + "&locale=" + DeviceUtil.getAPILanguage(context)
                + "&par=samsung_widget";
    }

    /**
     * Returns the response id unless it is empty or contains a signed decimal latitude and
     * longitude pair anywhere in it. "37.56,126.97" gives null, while "37,126" is kept because
     * each part needs a decimal point.
     */
    private static String getRequestedKey(TWCCommonLocalGSon gson) {
        String tmpKey = gson.getId();
        if (TextUtils.isEmpty(tmpKey)) {
            return null;
        } else {
            String regex = "(-?\\d+\\.\\d+)\\,(-?\\d+\\.\\d+)";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(tmpKey);
            if (matcher.find()) {
                return null;
            }
        }
        return tmpKey;
    }

    /**
     * Maps a value to level codes 11 through 15 by inclusive upper bounds: UV (type 1) splits at
     * 2, 5, 7 and 10, and humidity (type 0) at 19, 29, 59 and 79. Any other type returns 0.
     */
    private static int getLifeIndexLevel(int type, float value) {
        switch (type) {
            case 1: // UV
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
                break;
            case 0: // humidity
                if (value <= 19) {
                    return 11;
                } else if (value <= 29) {
                    return 12;
                } else if (value <= 59) {
                    return 13;
                } else if (value <= 79) {
                    return 14;
                } else if (value >= 80) {
                    return 15;
                }
                break;

        }

        return 0;
    }
}
