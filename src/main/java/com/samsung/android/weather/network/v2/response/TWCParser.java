/*
 * Turns parsed TWC server responses (the GSon objects) into the app's info models: WeatherInfo for
 * full local weather, BriefInfo for map markers and top cities, and SearchInfo for location
 * search. getLocalWeather fills location, current conditions and today's forecast first. It then
 * builds the web links and hands them, with the same WeatherInfo, to helpers that add daily,
 * hourly and life-index entries. Shared helpers choose the displayed state text, the time zone and
 * whether DST is active. Every member is static, and the only fields are constants, so nothing is
 * shared between calls; a missing required section is dereferenced and throws
 * NullPointerException, as the signatures declare.
 */
package com.samsung.android.weather.network.v2.response;

import android.os.Parcel;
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
import com.samsung.android.weather.network.v2.response.gson.twc.TWCCommonLocalGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.TWCGeoSearchGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.TWCMarkerDataGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCDaynNightGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCDrivingDifficultyIndexCurrentGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCForecastDayGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCForecastHourGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCGolfIndex1HourGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCLifeIndexDriveGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCLifeIndexGolfGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCLifeIndexPollenGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCLifeIndexRunGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCLinksGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCLocaleGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCLocationGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCObservationCurrentGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCPollenForecast12HourGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCRunWeatherIndex1HourGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCTopCitiesResponseGSon;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Used only through static calls; no instance state is kept between parses.
 */
public class TWCParser{

    /**
     * A fixed 365-day span in milliseconds, used to shift a DST window whose start comes after its
     * end. 365*24*60*60 is 31,536,000, which still fits in an int; multiplying by 1000L then makes
     * the result the long 31,536,000,000.
     */
    private static final long ONE_YEAR = 365 * 24 * 60 * 60 * 1000L;

    /**
     * isDaylight does not use these; the three probability helpers compare them against a day or
     * night precipType to decide which probability field receives the pop value.
     */
    private static final String PRECIP_TYPE_RAIN = "rain";
    private static final String PRECIP_TYPE_SNOW = "snow";
    private static final String PRECIP_TYPE_PRECIP = "precip";

    /**
     * Only the place id is copied, into the location field; no other WeatherInfo field is set.
     */
    public static WeatherInfo getGeoPosition(TWCGeoSearchGSon response) throws NullPointerException{
        WeatherInfo info = new WeatherInfo();
        info.setLocation(response.getTWCLocationGSon().getPlaceId());

        return info;
    }

    /**
     * The order matters: the key is set before any link is built, because makeDefaultURL uses
     * info.getKey(), and the links are built before the helpers that attach them to daily, hourly
     * and life-index entries.
     */
    public static WeatherInfo getLocalWeather(TWCCommonLocalGSon response, String locale) throws NullPointerException{

        WeatherInfo info = new WeatherInfo();

        TWCLocationGSon location = response.getTWCLocationPointGSon().getLocation();

        // Key and location both hold the place id. The name prefers displayName, then city; if
        // both are empty, the name is left unset.
        info.setKey(location.getPlaceId());
        if(!TextUtils.isEmpty(location.getDisplayName())){
            info.setName(location.getDisplayName());
        } else {
            if(!TextUtils.isEmpty(location.getCity())){
                info.setName(location.getCity());
            }
        }
        // The "Eng" fields are copies of the same localized values, not separately fetched English
        // text.
        info.setNameEng(info.getName());
        info.setState(adjustState(locale, location));
        info.setStateEng(info.getState());
        // A disputed area gets an empty country. countryEng then copies that empty value, so both
        // fields stay in step.
        info.setCountry(isDisputedArea(location)? "":location.getCountry());
        info.setCountryEng(isDisputedArea(location)? "":info.getCountry());
        info.setLocation(location.getPlaceId());
        info.setLatitude(location.getLatitude());
        info.setLongitude(location.getLongitude());

        TWCObservationCurrentGSon currentConditions = response.getTWCObservationCurrentGSon();
        // Server times are epoch seconds and are scaled to milliseconds, e.g. 1700000000 becomes
        // 1700000000000.
        info.setTime(currentConditions.getValidTimeUtc() * 1000L);
        // Only the raw offset of the zone chosen by getLocalTimeZone is passed on. When that zone
        // was built from a DST timestamp such as "+0900", the raw offset already includes the
        // daylight shift.
        info.setTimeZone(ParserUtil.getTimeZone(getLocalTimeZone(location, currentConditions).getRawOffset()));
        info.setIsDaylightSaving(isDaylight(location.getDstStart(), location.getDstEnd()));
        info.setUpdateTime(System.currentTimeMillis());
        info.setSunRiseTime(currentConditions.getSunriseTimeUtc() * 1000L);
        info.setSunSetTime(currentConditions.getSunsetTimeUtc() * 1000L);
        // The fixed value 3 is stored as given. The brief parsers instead derive 1 or 2 from the
        // day/night indicator.
        info.setIsDayOrNight(3);
        info.setCurrentTemp(currentConditions.getTemperature());
        info.setFeelsLikeTemp(currentConditions.getTemperatureFeelsLike());

        // The first daily entry is treated as today. An empty forecast list throws
        // IndexOutOfBoundsException here.
        TWCForecastDayGSon forecast = response.getTWCDailyForecastGSon().getTWCForecastGSons().get(0);

        TWCDaynNightGSon day;
        TWCDaynNightGSon night;

        day = forecast.getDay();
        night = forecast.getNight();

        // The max temperature is a boxed value that may be null. In that case the observation's
        // "max since 7 am" reading is used instead.
        info.setHighTemp(forecast.getMaxTemp()!= null ? forecast.getMaxTemp() :
                currentConditions.getTemperatureMaxSince7Am());
        info.setLowTemp(forecast.getMinTemp());
        // The observation's 24-hour max and min are stored in the "yesterday" fields.
        info.setYesterdayHighTemp(currentConditions.getTemperatureMax24Hour());
        info.setYesterdayLowTemp(currentConditions.getTemperatureMin24Hour());
        info.setIconNum(currentConditions.getIconCode());
        info.setConvertedIconNum(IconNumConverter.getConvertedIconNum(info.getIconNum()));
        info.setWeatherText(currentConditions.getWxPhraseLong());
        info.setForecastText(forecast.getNarrative());

        // The amounts arrive as strings and are converted by ParserUtil.getDoubleValue. Hail is
        // always the parsed "0", so the total is rain plus snow; for example, qpf "1.5" and
        // snowQpf "0.5" give 2.0.
        info.setDayRainAmount(ParserUtil.getDoubleValue(day.getQpf()));
        info.setDaySnowAmount(ParserUtil.getDoubleValue(day.getSnowQpf()));
        info.setDayHailAmount(ParserUtil.getDoubleValue("0"));
        info.setDayPrecipitationAmount(info.getDayRainAmount() + info.getDaySnowAmount() + info.getDayHailAmount());
        // The single pop value is routed by precipType. With type "rain" and pop 40, rain gets 40
        // while snow and hail get 0; type "precip" puts 40 in the hail field. The overall
        // precipitation probability always gets the raw pop.
        info.setDayRainProbability(getRainProbability(day.getPrecipType(), day.getPop()) );
        info.setDaySnowProbability(getSnowProbability(day.getPrecipType(), day.getPop()));
        info.setDayHailProbability(getPreciptationProbability(day.getPrecipType(), day.getPop()));
        info.setDayPrecipitationProbability(day.getPop());
        info.setNightRainAmount(ParserUtil.getDoubleValue(night.getQpf()));
        info.setNightSnowAmount(ParserUtil.getDoubleValue(night.getSnowQpf()));
        info.setNightHailAmount(ParserUtil.getDoubleValue("0"));
        info.setNightPrecipitationAmount(info.getNightRainAmount() + info.getNightSnowAmount() + info.getNightHailAmount());
        info.setNightRainProbability(getRainProbability(night.getPrecipType(), night.getPop()));
        info.setNightSnowProbability(getSnowProbability(night.getPrecipType(), night.getPop()));
        info.setNightHailProbability(getPreciptationProbability(night.getPrecipType(), night.getPop()));
        info.setNightPrecipitationProbability(night.getPop());

        // The seven links start as null. They are filled either from the server link group or from
        // default redirect URLs built from the place key.
        String link = null;
        String link10Day = null;
        String linkHourly = null;
        String linkHourlySummary = null;
        String linkAllergy = null;
        String linkRunningWeather = null;
        String linkRadar = null;

        TWCLinksGSon linkGroup = response.getTWCLinksGSon();
        if(linkGroup != null){
            link = linkGroup.getWeb();
            link10Day = linkGroup.getWebForecastDaily10();
            linkHourly = linkGroup.getWebForecastHourly();
            // The running-weather link reuses the hourly forecast page.
            linkRunningWeather = linkGroup.getWebForecastHourly();

            linkRadar = linkGroup.getWebRadar();
            // An empty radar link falls back to the default "today" page for this place.
            if(linkRadar.isEmpty()) {
                linkRadar = makeDefaultURL(locale, info.getKey(), "today");
            }

            linkAllergy = linkGroup.getWebAllergy();
            // The allergy link uses the same "today" fallback as radar.
            if(linkAllergy.isEmpty()) {
                linkAllergy = makeDefaultURL(locale, info.getKey(), "today");
            }

            // The hourly summary link is always the default "today" URL, even when server links
            // exist. It is later passed to getHourlyForecast as the golf link.
            linkHourlySummary = makeDefaultURL(locale, info.getKey(), "today");

            SLog.d("", "link url are not null.");
        } else {
            // Without a server link group, every link is a default redirect. Allergy, hourly
            // summary and radar all end up sharing the same "today" URL.
            link = makeDefaultURL(locale, info.getKey(), "today");
            link10Day = makeDefaultURL(locale, info.getKey(), "tenday");
            linkHourly = makeDefaultURL(locale, info.getKey(), "hourly");
            linkRunningWeather = makeDefaultURL(locale, info.getKey(), "hourly");
            linkAllergy = makeDefaultURL(locale, info.getKey(), "today");
            SLog.d("", "link url are null. set by default!");
            linkHourlySummary = linkAllergy;
            linkRadar = linkHourlySummary;
        }

        // The main "today" link becomes the WeatherInfo url and is also given to the humidity and
        // UV entries.
        info.setUrl(link);

        // The full daily list is passed on, including entry 0, which was already used for today's
        // fields above.
        List<TWCForecastDayGSon> dailyForecasts = response.getTWCDailyForecastGSon().getTWCForecastGSons();
        getDailyForecast(info, currentConditions, dailyForecasts, link10Day);

        List<TWCForecastHourGSon> hourlyForecasts = response.getTWCHourlyForecastGSon().getTWCForecastHourGSons();
        // Life-index entries are added in the order of these calls: golf from the hourly data,
        // then humidity and UV, pollen, running and driving.
        getHourlyForecast(info, hourlyForecasts, linkHourly, linkHourlySummary);
        getLifeIndex(info, currentConditions, link);
        getLifeIndexPollen(info, response.getTWCLifeIndexPollenGSon(), linkAllergy);
        getLifeIndexRun(info, response.getTWCLifeIndexRunGSon(), linkRunningWeather);
        getLifeIndexDrivingDifficulty(info, response.getTWCLifeIndexDriveGSon(), linkRadar);
        SLog.d("", " " + info.toSimpleString());
        return info;
    }

    /**
     * Each response is parsed in order with the same locale. An exception from any single element
     * ends the whole call, because nothing here catches it. Empty input returns an empty list and
     * prints a console message.
     */
    public static List<WeatherInfo> getLocalWeather(List<TWCCommonLocalGSon> response, String locale) throws NullPointerException{

        List<WeatherInfo> weatherInfoList = new ArrayList<WeatherInfo>();
        for(TWCCommonLocalGSon common : response){
            WeatherInfo info = getLocalWeather(common, locale);
            if(info != null) {
                weatherInfoList.add(info);
            }
        }

        if(weatherInfoList.isEmpty()){
            System.out.println("TWCWeather Response Parser is null");
        }
        return weatherInfoList;
    }

    /**
     * Convenience overload that passes false, so Canadian display names are left as the server
     * sent them.
     */
    public static BriefInfo getMarkerData(TWCMarkerDataGSon response, String locale) throws NullPointerException{

        boolean adjustMyLoc = false;

        return getMarkerData(response, adjustMyLoc, locale);
    }

    public static BriefInfo getMarkerData(TWCMarkerDataGSon response, boolean adjustMyLoc, String locale) throws NullPointerException{

        return makeBriefInfo(response, adjustMyLoc, locale);
    }

    /**
     * List form with the same default of false for display-name adjustment.
     */
    public static List<BriefInfo> getMarkerData(List<TWCMarkerDataGSon> response, String locale) {

        boolean adjustMyLoc = false;

        return getMarkerData(response, adjustMyLoc, locale);
    }

    /**
     * Markers whose place id is empty are skipped, because makeBriefInfo returns null for them.
     */
    public static List<BriefInfo> getMarkerData(List<TWCMarkerDataGSon> response, boolean adjustMyLoc, String locale) throws NullPointerException{

        List<BriefInfo> briefInfoList = new ArrayList<>();
        for(TWCMarkerDataGSon common : response){
            BriefInfo info = new BriefInfo();
            info = makeBriefInfo(common, adjustMyLoc, locale);
            if(info != null){
                briefInfoList.add(info);
            }
        }

        return briefInfoList;
    }

    public static BriefInfo makeBriefInfo(TWCMarkerDataGSon response, String locale){
        boolean adjustCurrentLoc = false;
        return makeBriefInfo(response, adjustCurrentLoc, locale);
    }

    /**
     * Returns null when the place id is empty. Otherwise it fills name, state, location and
     * current and today's values. Unlike getLocalWeather, the country is copied as is even for
     * disputed areas; only the state text is blanked, through adjustState.
     */
    public static BriefInfo makeBriefInfo(TWCMarkerDataGSon response, boolean adjustCurrentLoc, String locale) throws NullPointerException{

        BriefInfo briefInfo = new BriefInfo();

        TWCLocationGSon location = response.getTWCLocationPointGSon().getLocation();
        TWCObservationCurrentGSon currentConditions = response.getTWCObservationCurrentGSon();

        String key = location.getPlaceId();

        if(TextUtils.isEmpty(key)){
            return null;
        }

        if(adjustCurrentLoc){
            // adjustDisplayLocationLevel calls setDisplayName on the same location object it
            // receives, so the name read below is the adjusted one.
            location = adjustDisplayLocationLevel(location);
        }

        briefInfo.setKey(key);
        if(!TextUtils.isEmpty(location.getDisplayName())){
            briefInfo.setName(location.getDisplayName());
        } else {
            if(!TextUtils.isEmpty(location.getCity())){
                briefInfo.setName(location.getCity());
            }
        }
        briefInfo.setNameEng(briefInfo.getName());
        briefInfo.setState(adjustState(locale, location));
        briefInfo.setStateEng(briefInfo.getState());
        briefInfo.setCountry(location.getCountry());
        briefInfo.setCountryEng(briefInfo.getCountry());
        briefInfo.setLocation(briefInfo.getKey());
        briefInfo.setLatitude(location.getLatitude());
        briefInfo.setLongitude(location.getLongitude());

        String currentTime = currentConditions.getDayOrNight();
        // "D" maps to 1; any other value, including null, maps to 2.
        briefInfo.setIsDayOrNight("D".equals(currentTime) ? 1 : 2);

        briefInfo.setCurrentTemp(currentConditions.getTemperature());

        List<TWCForecastDayGSon> dailyForecasts = response.getTWCDailyForecastGSon().getTWCForecastGSons();
        TWCForecastDayGSon forecast = dailyForecasts.get(0); // get current DailyForecast

        // A null forecast max falls back to the observation's "max since 7 am" reading, as in
        // getLocalWeather.
        briefInfo.setHighTemp(forecast.getMaxTemp()!= null ? forecast.getMaxTemp() :
                currentConditions.getTemperatureMaxSince7Am());
        briefInfo.setLowTemp(forecast.getMinTemp());
        briefInfo.setIconNum(currentConditions.getIconCode());
        briefInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(briefInfo.getIconNum()));
        // The time zone is chosen by the same DST, server-zone, observation and device fallback
        // chain as the full weather.
        briefInfo.setTimeZone(ParserUtil.getTimeZone(getLocalTimeZone(location, currentConditions).getRawOffset()));

        String link = null;
        String link10Day = null;
        String linkHourly = null;

        TWCLinksGSon linkGroup = response.getTWCLinksGSon();
        // All three links are resolved, but only the hourly page is stored on the brief.
        if(linkGroup != null){
            link = linkGroup.getWeb();
            link10Day = linkGroup.getWebForecastDaily10();
            linkHourly = linkGroup.getWebForecastHourly();

        } else {
            link = makeDefaultURL(locale, briefInfo.getKey(), "today");
            link10Day = makeDefaultURL(locale, briefInfo.getKey(), "tenday");
            linkHourly = makeDefaultURL(locale, briefInfo.getKey(), "hourly");
            SLog.e("", "link url are null. set by default!");
        }

        // The brief's url is the hourly forecast page, not the "today" page that WeatherInfo uses.
        briefInfo.setUrl(linkHourly);

        return briefInfo;
    }

    /**
     * Top-city entries carry only identity, coordinates and current conditions; state, country,
     * forecast temperatures and time zone are left unset.
     */
    public static List<BriefInfo> getBriefData(List<TWCTopCitiesResponseGSon> response) throws NullPointerException{

        List<BriefInfo> briefInfoList = new ArrayList<BriefInfo>();

        for(TWCTopCitiesResponseGSon common : response){
            BriefInfo info = new BriefInfo();

            info.setKey(common.getPlaceId());
            info.setName(common.getCity());
            info.setNameEng(info.getName());
            info.setLocation(info.getKey());
            info.setLatitude(common.getLatitude());
            info.setLongitude(common.getLongitude());

            String currentTime = common.getDayOrNight();
            // Same day/night mapping as the markers: "D" gives 1, anything else gives 2.
            info.setIsDayOrNight("D".equals(currentTime) ? 1 : 2);

            info.setCurrentTemp(common.getTemperature());
            info.setIconNum(common.getIconCode());
            info.setConvertedIconNum(IconNumConverter.getConvertedIconNum(info.getIconNum()));

            briefInfoList.add(info);
        }

        return briefInfoList;
    }

    /**
     * Builds one SearchInfo per location, in input order. It uses the same name rules as the
     * weather parser: displayName, then city. The country is not blanked for disputed areas here,
     * though the state text is, through adjustState.
     */
    public static List<SearchInfo> getAutoComplete(List<TWCLocationGSon> response, String locale) throws NullPointerException{

        List<SearchInfo> searchInfoList = new ArrayList<SearchInfo>();

        for(TWCLocationGSon common : response){
            SearchInfo info = new SearchInfo();

            info.setKey(common.getPlaceId());
            if(!TextUtils.isEmpty(common.getDisplayName())){
                info.setName(common.getDisplayName());
            } else {
                if(!TextUtils.isEmpty(common.getCity())){
                    info.setName(common.getCity());
                }
            }
            info.setNameEng(info.getName());
            info.setState(adjustState(locale, common));
            info.setStateEng(info.getState());
            info.setCountry(common.getCountry());
            info.setCountryEng(info.getCountry());
            info.setLocation(info.getKey());
            info.setLatitude(common.getLatitude());
            info.setLongitude(common.getLongitude());

            searchInfoList.add(info);
        }

        return searchInfoList;
    }

    /**
     * Search results go through exactly the same mapping as autocomplete.
     */
    public static List<SearchInfo> getSearch(List<TWCLocationGSon> response, String locale){
        return getAutoComplete(response, locale);
    }

    /**
     * If the location is not flagged as disputed, the result is false. If it is flagged, the
     * result is true for every country code except "IL", where the device region check decides.
     */
    protected static boolean isDisputedArea(TWCLocationGSon location) {
        if (location.isDisputedArea()) {
            if("IL".equals(location.getCountryCode())) {
                return DeviceUtil.isMEA(); // Israel counts as disputed only on MEA devices
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns "" for a disputed area. With a non-empty admin district, it returns "state,
     * country", choosing the separator by text direction. Otherwise it returns the country alone,
     * which may itself be null or empty.
     */
    protected static String adjustState(String deviceLocale, TWCLocationGSon location) {

        String countryCode = location.getCountryCode();
        String placeId = location.getPlaceId();
        String state = location.getAdminDistrict();
        String country = location.getCountry();
        if (location.isDisputedArea()) {
        }

        // remove country and state for a disputed area
        boolean disputedArea = isDisputedArea(location);

        if (disputedArea) {
            return "";
        } else if (state != null && !state.equals("")) {

            // Takes the language part before the first hyphen, e.g. "en-US" gives "en". Only the
            // language comparisons below use this; the Locale is built from the full deviceLocale
            // string.
            String locale = deviceLocale;
            if (deviceLocale.contains("-")) {
                String[] localeSplit = deviceLocale.split("-");

                if (localeSplit.length > 0) {
                    locale = localeSplit[0];
                }
            }

            Locale currentLocale = new Locale(deviceLocale);
            int textLayoutDir = TextUtils.getLayoutDirectionFromLocale(currentLocale);

            // Layout direction 1 is right-to-left. Hebrew ("he" or the older code "iw") and
            // English fall through to the plain ", " separator; for example, "he-IL" gives "state,
            // country" even though it is right-to-left.
            if (textLayoutDir == 1 && !locale.equals("he") && !locale.equals("iw") && !locale.equals("en")) {
                // RTL languages other than Hebrew and English use the Arabic comma
                return state + "\u060C " + country;
            }

            return state + ", " + country;
        } else {
            return country;
        }
    }

    /**
     * Adjust display location level.
     * For Canada, the display name is replaced by locale2, or else locale1,
     * when that value is not empty and differs from the current display name.
     */
    private static TWCLocationGSon adjustDisplayLocationLevel(TWCLocationGSon givenLocation) {

        // A null location is returned as null without logging. Non-Canadian locations are logged
        // and returned unchanged.
        if (givenLocation != null && "CA".equals(givenLocation.getCountryCode())) { // Canada only.
            if (givenLocation.getLocale() != null && givenLocation.getDisplayName() != null) {
                String oldDisplayName = givenLocation.getDisplayName();
                TWCLocaleGSon localeValues = givenLocation.getLocale();

                String newDisplayName = null;
                // locale2 wins when it is non-empty and differs from the current name. For
                // example, a display name "A" with locale2 "A" and locale1 "B" becomes "B". If
                // neither value qualifies, the name is kept.
                if (localeValues.getLocale2() != null && !localeValues.getLocale2().isEmpty()
                        && !oldDisplayName.equals(localeValues.getLocale2())) {
                    newDisplayName = localeValues.getLocale2();
                } else if (localeValues.getLocale1() != null && !localeValues.getLocale1().isEmpty()
                        && !oldDisplayName.equals(localeValues.getLocale1())) {
                    newDisplayName = localeValues.getLocale1();
                }
                if (newDisplayName != null) {
                    SLog.d("", "old displayName=" + oldDisplayName + ", new displayName=" + newDisplayName);
                    // The location is changed in place rather than copied, so every later reader
                    // of this response object sees the new name.
                    givenLocation.setDisplayName(newDisplayName);
                }
            } else {
                SLog.d("", "Couldn't adjust display location level : no adjustable data");
            }
        } else if (givenLocation != null) {
            SLog.d("", "Skip adjustting display location level : " + givenLocation.getCountryCode());
        }
        return givenLocation;
    }

    /**
     * Timezone of WeatherInfo is based on location.
     * DST is preferred if current time is between dstStart and dstEnd.
     * If not, server timezone is the secondly chosen,
     * then the offset of the observation time, and lastly the device default timezone.
     */
    private static TimeZone getLocalTimeZone(TWCLocationGSon locationInformation, TWCObservationCurrentGSon currentObservation) {

        // The device default is the starting value. It is returned unchanged when the location is
        // null or every other source is missing.
        TimeZone localTimeZone = TimeZone.getDefault();
        if (locationInformation != null) {

            String serverTimeZoneID = locationInformation.getIanaTimeZone();
            // While the DST window is active, the zone comes from the UTC offset written in the
            // dstStart timestamp rather than from the zone id.
            if (isDaylight(locationInformation.getDstStart(), locationInformation.getDstEnd())) {
                localTimeZone = getTimezoneFromTWCTime(locationInformation.getDstStart());
                SLog.d("", "DST timezone will be used");
            } else if (!TextUtils.isEmpty(serverTimeZoneID)) {
                localTimeZone = TimeZone.getTimeZone(serverTimeZoneID);
                SLog.d("", "server timezone will be used");
            } else if (currentObservation != null) {
                // The last fallback before the device default is the offset in the observation's
                // local time string.
                localTimeZone = getTimezoneFromTWCTime(currentObservation.getValidTimeLocal());
                SLog.d("", "observation timezone will be used");
            } else {
                SLog.d("", "device default timezone will be used");
            }
        }
        SLog.d("", "raw offset of parsed timezone=" + localTimeZone.getRawOffset());
        return localTimeZone;
    }

    /**
     * Parses timezone string (ex. +09:00) from TWC time (ex. 2012-01-07T12:48:30+0900).
     * @param twcTime TWC time
     * @return TimeZone based on TWC time.
     */
    private static TimeZone getTimezoneFromTWCTime(String twcTime) {

        TimeZone defaultTimeZone = null;
        try {
            // The last five characters are the offset. "2012-01-07T12:48:30+0900" gives "+0900",
            // which becomes "GMT+09:00". A null or too-short string throws; the exception is
            // caught and the device default is used.
            String timeZoneOnly = twcTime.substring(twcTime.length() - 5, twcTime.length());
            StringBuilder resultTimeZone = new StringBuilder();
            resultTimeZone.append("GMT").append(timeZoneOnly.substring(0, 3)).append(":").
                    append(timeZoneOnly.substring(3, 5));
            SLog.e("", "Timezone is calculated by the given TWC time: original=" + twcTime + ", timezone=" + resultTimeZone.toString());
            // TimeZone.getTimeZone returns GMT rather than throwing when it does not recognize the
            // id, so a malformed offset yields GMT, not the device default.
            defaultTimeZone = TimeZone.getTimeZone(resultTimeZone.toString());
        } catch(Exception e) {
            SLog.e("", e.getMessage());
            SLog.e("", "Device default timezone will be used");
            defaultTimeZone = TimeZone.getDefault();
        }
        return defaultTimeZone;
    }

    /**
     * Returns false when either bound is null or empty, or when either fails to parse. Both bounds
     * must include a numeric offset such as +0900 to match the pattern's Z.
     */
    private static boolean isDaylight(String strDstStart, String strDstEnd){
        if(strDstStart == null || strDstStart.isEmpty() || strDstEnd == null || strDstEnd.isEmpty()) return false;

        long dstStart = 0l;
        long dstEnd = 0l;

        try {
            dstStart = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(strDstStart).getTime();
            dstEnd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(strDstEnd).getTime();
        } catch (ParseException e) {
            SLog.e("", "" + e.getLocalizedMessage(), e);
            return false;
        }

        // dstStart and dstEnd could be reversed
        long currentTime = System.currentTimeMillis();
        // A start later than the end is treated as a window that wraps into the next year. In day
        // numbers: start day 280, end day 90 and now day 30 means now is before the start, so the
        // start moves back a year to day -85. The window -85..90 then contains 30, so DST is on.
        if (dstStart > dstEnd) {
            SLog.w("", "reversed DST: start=" + dstStart + ", end=" + dstEnd);

            // shift the period by one year so that start comes before end
            if (currentTime >= dstStart) {
                // Now is at or after the start, so the end moves forward a year to close the
                // window. Day 300, for example, falls in 280..455.
                dstEnd = dstEnd + ONE_YEAR;
            } else {
                dstStart = dstStart - ONE_YEAR;
            }
            SLog.w("", "recalculated DST: start=" + dstStart + ", end=" + dstEnd);
        }

        // Both bounds are inclusive, so a current time exactly at start or end counts as daylight
        // saving.
        boolean bIsDaylight = (currentTime >= dstStart && currentTime <= dstEnd);

        SLog.w("", "DST=" + bIsDaylight);

        return bIsDaylight;
    }

    /**
     * The match is exact and case-sensitive. A null or unknown type gives 0, so the pop value
     * lands in at most one of the three fields.
     */
    private static int getRainProbability(String precipType, int pop) {
        return PRECIP_TYPE_RAIN.equals(precipType) ? pop : 0;
    }

    private static int getSnowProbability(String precipType, int pop) {
        return PRECIP_TYPE_SNOW.equals(precipType) ? pop : 0;
    }

    private static int getPreciptationProbability(String precipType, int pop) {
        return PRECIP_TYPE_PRECIP.equals(precipType) ? pop : 0;
    }
     /**
     * Builds a default weather.com redirect link for the given location and page.
     */
    private static String makeDefaultURL(String locale, String location, String type){
        // A missing place id or page type yields the bare site root instead of a redirect link.
        if(TextUtils.isEmpty(location) || TextUtils.isEmpty(type)) {
            return "https://weather.com";
        }

        // The locale is inserted as given, without encoding, next to the place id and page type.
        String url = "https://weather.com/redir?" + "id=" +
                location +
                "&page=" + type +
                "&locale=" + locale +
                "&par=samsung_widget";

        return url;
    }

    /**
     * Adds one HourlyInfo per entry, in list order. The golf score and text are always read from
     * the first hourly entry. With an empty list they stay -1 and "", so getLifeIndexGolf adds no
     * golf entry.
     */
    private static boolean getHourlyForecast(WeatherInfo info, List<TWCForecastHourGSon> hourly,String linkHourly, String linkGolf) throws NullPointerException{

        int golfScore = -1;
        String golfText = "";

        for(TWCForecastHourGSon common : hourly){
            HourlyInfo hourlyInfo = new HourlyInfo();
            // Forecast validity time is in epoch seconds and is scaled to milliseconds.
            hourlyInfo.setTime(common.getFcstValid() * 1000L);
            hourlyInfo.setIsDayOrNight("D".equals(common.getDayInd())? 1:2);
            hourlyInfo.setCurrentTemp(common.getTemp());
            hourlyInfo.setIconNum(common.getIconCode());
            hourlyInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(hourlyInfo.getIconNum()));
            hourlyInfo.setRainProbability(common.getPop());
            hourlyInfo.setWindDirection(common.getWdirCardinal());
            hourlyInfo.setWindSpeed(common.getWspd());
            hourlyInfo.setHumidity(common.getRh());
            hourlyInfo.setWeatherText(common.getPhrase32char());

            if(linkHourly != null){
                hourlyInfo.setUrl(linkHourly);
            } else {
                SLog.e("", "link url is null!");
            }

            // A null golf index becomes -1, which later keeps the golf entry out of the life-index
            // list.
            golfScore = hourly.get(0).getGolfIndex() == null?-1:hourly.get(0).getGolfIndex();
            golfText = hourly.get(0).getGolfCategory();
            info.addHourlyInfoList(hourlyInfo);
        }

        // Golf is built once, after the loop, from the first hour's values and the link passed in
        // as linkGolf, which is the hourly summary link.
        getLifeIndexGolf(info, golfScore, golfText, linkGolf);

        return true;
    }

    /**
     * The entry is added only when the score is above -1 and the text is non-empty, so a score of
     * 0 with text is kept.
     */
    private static boolean getLifeIndexGolf(WeatherInfo info, int golfScore, String golfText, String linkGolf) throws NullPointerException{

        LifeIndexInfo lifeGolf = new LifeIndexInfo();
        lifeGolf.setValue(golfScore);
        lifeGolf.setText(golfText);
        lifeGolf.setType(LifeIndexInfo.TYPE.GOLF);
        lifeGolf.setCategory(1);
        lifeGolf.setPriority(3);

        if(linkGolf != null && !linkGolf.isEmpty()){
            lifeGolf.setUrl(linkGolf);
        } else {
            SLog.e("", "linkGolf is null!");
        }

        if(lifeGolf.getValue() > -1 && !lifeGolf.getText().isEmpty()){
            info.addLifeIndexList(lifeGolf);
        }

        return true;
    }
    /**
     * Adds one DailyInfo per entry, including today's. A null max falls back to the current "max
     * since 7 am" reading for every day, not only the first one.
     */
    private static boolean getDailyForecast(WeatherInfo info, TWCObservationCurrentGSon current, List<TWCForecastDayGSon> daily,String link10Day) throws NullPointerException{

        for(TWCForecastDayGSon common : daily){
            DailyInfo dailyInfo = new DailyInfo();

            dailyInfo.setTime(common.getFcstValid() * 1000L);
            dailyInfo.setHighTemp(common.getMaxTemp()!= null ? common.getMaxTemp() :
                    current.getTemperatureMaxSince7Am());
            dailyInfo.setLowTemp(common.getMinTemp());
            // The main icon and the day icon both come from the day part; only the night icon uses
            // the night part.
            dailyInfo.setIconNum(common.getDay().getIconCode());
            dailyInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(dailyInfo.getIconNum()));
            dailyInfo.setIconDayNum(common.getDay().getIconCode());
            dailyInfo.setConvertedIconDayNum(IconNumConverter.getConvertedIconNum(dailyInfo.getIconDayNum()));
            dailyInfo.setIconNightNum(common.getNight().getIconCode());
            dailyInfo.setConvertedIconNightNum(IconNumConverter.getConvertedIconNum(dailyInfo.getIconNightNum()));
            dailyInfo.setWeatherText(common.getDay().getPhrase32char());

            if(link10Day != null) {
                dailyInfo.setUrl(link10Day);
            } else {
                SLog.e("", "link url is null!");
            }
            // The daily probability is the day part's pop; the night pop is not used here.
            dailyInfo.setProbability(common.getDay().getPop());

            info.addDailyInfoList(dailyInfo);
        }

        return true;
    }
    /**
     * Humidity and UV are each added twice: once with category 2 and once as a parcel copy with
     * category 8. The copies share every other field, including url and priority.
     */
    private static boolean getLifeIndex(WeatherInfo info, TWCObservationCurrentGSon current, String link) throws NullPointerException{
        LifeIndexInfo lifeHumidity = new LifeIndexInfo();
        lifeHumidity.setType(LifeIndexInfo.TYPE.HUMIDITY);
        lifeHumidity.setValue(current.getRelativeHumidity());
        lifeHumidity.setCategory(2);
        lifeHumidity.setPriority(0);

        if(link != null){
            lifeHumidity.setUrl(link);
        } else {
            SLog.e("", "link is null!");
        }

        info.addLifeIndexList(lifeHumidity);
        // copy through a Parcel to add the same index under another category
        Parcel p = Parcel.obtain();
        lifeHumidity.writeToParcel(p, 0);
        // The parcel must be rewound to position 0 before reading; otherwise createFromParcel
        // would start at the end of the written data. The parcel is recycled only after the copy
        // has been read.
        p.setDataPosition(0);
        LifeIndexInfo lifeHumiditySub = LifeIndexInfo.CREATOR.createFromParcel(p);
        p.recycle();
        lifeHumiditySub.setCategory(8);
        info.addLifeIndexList(lifeHumiditySub);

        LifeIndexInfo lifeUV = new LifeIndexInfo();
        lifeUV.setType(LifeIndexInfo.TYPE.UV);
        lifeUV.setText(current.getUvDescription());
        lifeUV.setValue(current.getUvIndex());
        // UV uses table 1 of getLifeIndexLevel. For example, UV 6 falls in the "up to 7" band and
        // gives 114; UV 11 gives 116.
        lifeUV.setLevel(getLifeIndexLevel(1, current.getUvIndex()));
        lifeUV.setCategory(2);
        lifeUV.setPriority(1);

        if(link != null){
            lifeUV.setUrl(link);
        } else {
            SLog.e("", "link is null!");
        }

        info.addLifeIndexList(lifeUV);
        Parcel p2 = Parcel.obtain();
        lifeUV.writeToParcel(p2, 0);
        p2.setDataPosition(0);
        LifeIndexInfo lifeUVSub = LifeIndexInfo.CREATOR.createFromParcel(p2);
        p2.recycle();
        lifeUVSub.setCategory(8);
        info.addLifeIndexList(lifeUVSub);

        return true;
    }

    /**
     * Keeps the highest first-hour value among grass, tree and ragweed. A type whose index list is
     * null or empty keeps whatever value a fresh LifeIndexInfo starts with. Nothing is added when
     * the 12-hour section is absent.
     */
    private static boolean getLifeIndexPollen(WeatherInfo info, TWCLifeIndexPollenGSon twcIndexPollen, String linkAllergy) throws NullPointerException{
        TWCPollenForecast12HourGSon twcPollenForecast12Hour = twcIndexPollen.getTWCPollenForecast12HourGSon();

        if(twcPollenForecast12Hour == null) return true;

        List<Integer> grassIndex = twcPollenForecast12Hour.getGrassPollenIndex();
        List<String> grassText = twcPollenForecast12Hour.getGrassPollenCategory();
        LifeIndexInfo lifeGrass = new LifeIndexInfo();
        if(grassIndex != null && grassIndex.size() > 0) {
            lifeGrass.setValue(grassIndex.get(0) == null ? -1 : grassIndex.get(0));
            // clear() empties the returned index and text lists after their first value has been
            // copied.
            grassIndex.clear();

            if(grassText != null && grassText.size() > 0) {
                lifeGrass.setText(grassText.get(0));
                grassText.clear();
            } else {
                lifeGrass.setText("");
            }
        }

        List<Integer> treeIndex = twcPollenForecast12Hour.getTreePollenIndex();
        List<String> treeText = twcPollenForecast12Hour.getTreePollenCategory();
        LifeIndexInfo lifeTree = new LifeIndexInfo();
        if(treeIndex != null && treeIndex.size() > 0) {
            lifeTree.setValue(treeIndex.get(0) == null ? -1 : treeIndex.get(0));
            treeIndex.clear();

            if(treeText != null && treeText.size() > 0) {
                lifeTree.setText(treeText.get(0));
                treeText.clear();
            } else {
                lifeTree.setText("");
            }
        }

        List<Integer> ragweedIndex = twcPollenForecast12Hour.getRagweedPollenIndex();
        List<String> ragweedText = twcPollenForecast12Hour.getRagweedPollenCategory();
        LifeIndexInfo lifeRagweed = new LifeIndexInfo();
        if( ragweedIndex != null && ragweedIndex.size() > 0) {
            lifeRagweed.setValue(ragweedIndex.get(0) == null ? -1 : ragweedIndex.get(0));
            if(ragweedText != null && ragweedText.size() > 0) {
                lifeRagweed.setText(ragweedText.get(0));
                ragweedText.clear();
            } else {
                lifeRagweed.setText("");
            }
        }

        // the highest of the three pollen values is shown
        LifeIndexInfo lifePollen = null;
        // Ties go to ragweed over tree and grass, and to tree over grass. For example, grass 2,
        // tree 3 and ragweed 3 picks ragweed; grass 4, tree 3 and ragweed 1 picks grass.
        if(lifeRagweed.getValue() >= lifeTree.getValue()) {
            if (lifeRagweed.getValue() >= lifeGrass.getValue()) {
                lifePollen = lifeRagweed;
            } else {
                lifePollen = lifeGrass;
            }
        } else {
            if(lifeTree.getValue() >= lifeGrass.getValue()) {
                lifePollen = lifeTree;
            } else {
                lifePollen = lifeGrass;
            }
        }

        // Type, category and priority are set on whichever of the three objects won, so it is that
        // object that may be added.
        lifePollen.setType(LifeIndexInfo.TYPE.POLLEN);
        lifePollen.setCategory(1);
        lifePollen.setPriority(2);

        if(linkAllergy != null && !linkAllergy.isEmpty()){
            lifePollen.setUrl(linkAllergy);
            SLog.d("", "linkPollen : " + linkAllergy);
        } else {
            SLog.e("", "linkPollen is null!");
        }

        // The entry is added only with a value above -1 and non-empty text. A null first value,
        // mapped to -1 above, therefore suppresses it.
        if(lifePollen.getValue() > -1 && !lifePollen.getText().isEmpty()){
            info.addLifeIndexList(lifePollen);
        }

        return true;
    }

    /**
     * Builds golf from the dedicated golf section rather than from the hourly data. No entry is
     * added when that section is absent or when the first day indicator is missing or "N".
     */
    private static boolean getLifeIndexGolf(WeatherInfo info, TWCLifeIndexGolfGSon twcIndexGolf, String linkGolf) throws NullPointerException{

        TWCGolfIndex1HourGSon twcGolfIndex1Hour = twcIndexGolf.getTWCGolfIndex1HourGSon();

        if(twcGolfIndex1Hour == null) return true;

        List<String> golfDay = twcGolfIndex1Hour.getDayInd();
        // A null or empty day-indicator list ends the method without adding anything.
        if(golfDay != null && golfDay.size() > 0) {
            if ("N".equals(golfDay.get(0))) { // don't make when night
                SLog.e("", "cannot play golf in night");
                return true;
            }
        } else {
            return true;
        }

        List<Integer> golfIndex = twcGolfIndex1Hour.getGolfIndex();
        List<String> golfText = twcGolfIndex1Hour.getGolfCategory();
        LifeIndexInfo lifeGolf = new LifeIndexInfo();
        if(golfIndex != null && golfIndex.size() > 0) {
            // A null first index becomes -1, which keeps the entry out; the text is the first
            // category if one exists, or "".
            lifeGolf.setValue(golfIndex.get(0) == null ? -1 : golfIndex.get(0));
            lifeGolf.setText(golfText.size() > 0 ? golfText.get(0) : "");
        }

        lifeGolf.setType(LifeIndexInfo.TYPE.GOLF);
        lifeGolf.setCategory(1);
        lifeGolf.setPriority(3);

        if(linkGolf != null && !linkGolf.isEmpty()){
            lifeGolf.setUrl(linkGolf);
            SLog.d("", "linkGolf : " + linkGolf);
        } else {
            SLog.e("", "linkGolf is null!");
        }

        if(lifeGolf.getValue() > -1 && !lifeGolf.getText().isEmpty()){
            info.addLifeIndexList(lifeGolf);
        }

        return true;
    }

    /**
     * Compares the first short-run and long-run values and keeps the higher one; short run wins a
     * tie. The entry is added only with a value above -1 and non-empty text.
     */
    private static boolean getLifeIndexRun(WeatherInfo info, TWCLifeIndexRunGSon twcIndexRun, String linkRun) throws NullPointerException{

        TWCRunWeatherIndex1HourGSon twcRunWeatherIndex1Hour = twcIndexRun.getTWCRunWeatherIndex1HourGSon();

        if(twcRunWeatherIndex1Hour == null) return true;

        List<Integer> longRunIndex = twcRunWeatherIndex1Hour.getLongRunWeatherIndex();
        List<String> longRunText = twcRunWeatherIndex1Hour.getLongRunWeatherCategory();
        LifeIndexInfo lifeRunLong = new LifeIndexInfo();
        if(longRunIndex!= null && longRunIndex.size() > 0) {
            lifeRunLong.setValue(longRunIndex.get(0) == null ? -1 : longRunIndex.get(0));
            longRunIndex.clear();

            if(longRunText != null && longRunText.size() > 0) {
                lifeRunLong.setText(longRunText.get(0));
                longRunText.clear();
            } else
                lifeRunLong.setText("");
        }

        List<Integer> shortRunIndex = twcRunWeatherIndex1Hour.getShortRunWeatherIndex();
        List<String> shortRunText = twcRunWeatherIndex1Hour.getShortRunWeatherCategory();
        LifeIndexInfo lifeRunShort = new LifeIndexInfo();
        if(shortRunIndex!= null && shortRunIndex.size() > 0) {
            lifeRunShort.setValue(shortRunIndex.get(0) == null ? -1 : shortRunIndex.get(0));
            // The short-run text is read only after its index list has proved non-empty.
            lifeRunShort.setText(shortRunText.size() > 0 ? shortRunText.get(0) : "");
        }

        LifeIndexInfo lifeRun = null;
        // If only one list has data, the other object keeps its starting value, and the comparison
        // decides against that value.
        if(lifeRunShort.getValue() >= lifeRunLong.getValue()){
            lifeRun = lifeRunShort;
        } else {
            lifeRun = lifeRunLong;
        }

        lifeRun.setType(LifeIndexInfo.TYPE.JOGGING);
        lifeRun.setCategory(1);
        lifeRun.setPriority(4);

        if(linkRun != null && !linkRun.isEmpty()){
            lifeRun.setUrl(linkRun);
            SLog.d("", "linkRun : " + linkRun);
        } else {
            SLog.e("", "linkRun is null!");
        }

        if(lifeRun.getValue() > -1 && !lifeRun.getText().isEmpty()){
            info.addLifeIndexList(lifeRun);
        }

        return true;
    }

    /**
     * Driving difficulty is added only when its value is above 0, not above -1 as for the other
     * indexes, so a reading of 0 is dropped.
     */
    private static boolean getLifeIndexDrivingDifficulty(WeatherInfo info, TWCLifeIndexDriveGSon twcIndexDrive, String linkDrive) throws NullPointerException{

        TWCDrivingDifficultyIndexCurrentGSon twcDrivingDifficultyIndexCurrent
                = twcIndexDrive.getTWCDrivingDifficultyIndexCurrentGSon();

        if(twcDrivingDifficultyIndexCurrent == null) return true;

        LifeIndexInfo lifeDriving = new LifeIndexInfo();
        lifeDriving.setValue(twcDrivingDifficultyIndexCurrent.getDrivingDifficultyIndex());
        lifeDriving.setText(twcDrivingDifficultyIndexCurrent.getDrivingDifficultyCategory());
        lifeDriving.setType(LifeIndexInfo.TYPE.TRAFFIC);
        lifeDriving.setCategory(1);
        lifeDriving.setPriority(5);

        if(linkDrive != null && !linkDrive.isEmpty()){
            lifeDriving.setUrl(linkDrive);
            SLog.d("", "linkTraffic : " + linkDrive);
        } else {
            SLog.e("", "linkTraffic is null!");
        }

        if(lifeDriving.getValue() > 0 && !lifeDriving.getText().isEmpty()){
            info.addLifeIndexList(lifeDriving);
        }

        return true;
    }


    /**
     * Maps a value to a level code using two band tables. Table 0 has bands up to 19, 29, 59 and
     * 79, then 80 and above. Table 1 has bands up to 2, 5, 7 and 10, then 11 and above. Codes run
     * from 112 to 116, and any other type returns 0. Within this class it is called only with
     * table 1, for UV.
     */
    private static int getLifeIndexLevel(int type, float value){

        int level = 0;

        switch(type){
            case 0: {
                if(value <= 19) level = 112;
                else if(value <= 29) level = 113;
                else if(value <= 59) level = 114;
                else if(value <= 79) level = 115;
                else if(value >= 80) level = 116;
                break;
            }
            case 1: {
                // For example, 0 to 2 gives 112, 3 gives 113, and 8 gives 115.
                if(value <= 2) level = 112;
                else if(value <= 5) level = 113;
                else if(value <= 7) level = 114;
                else if(value <= 10) level = 115;
                else if(value >= 11) level = 116;
                break;
            }
        }

        return level;
    }

}
