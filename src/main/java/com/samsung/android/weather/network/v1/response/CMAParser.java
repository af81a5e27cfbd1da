/*
 * Converts parsed CMA weather response objects into the app's WeatherInfo, BriefInfo and
 * SearchInfo models. A response arrives as one flat list: entries carrying city info come first,
 * and data entries follow in the same order. getCombinedData merges each data entry into its city
 * entry in place, and most methods then walk that combined list by index alongside the caller's
 * result list. getLocalWeather, getBriefData and getSearch create the result objects, while the
 * other methods fill fields on objects that already exist, so order matters: hourly day/night and
 * the sunrise life index read sunrise and sunset times that getDailyForecast sets, and
 * getPastWeather and getTemperate read its daily list. 999.0F marks a missing temperature, which
 * later methods test before filling in fallbacks, and each boolean method logs and returns false
 * on its first exception, leaving earlier changes in place.
 */
package com.samsung.android.weather.network.v1.response;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.common.base.info.DailyInfo;
import com.samsung.android.weather.common.base.info.HourlyInfo;
import com.samsung.android.weather.common.base.info.LifeIndexInfo;
import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.IconNumConverter;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.base.utils.Util;
import com.samsung.android.weather.network.v1.response.gson.cmaweather.CMACommonLocalGSon;
import com.samsung.android.weather.network.v1.response.gson.cmaweather.CMAGeoPositionGSon;
import com.samsung.android.weather.network.v1.response.gson.cmaweather.CMAPastWeatherGSon;
import com.samsung.android.weather.network.v1.response.gson.cmaweather.CMATempInfoGSon;
import com.samsung.android.weather.network.v1.response.gson.cmaweather.sub.CMACurrentConditionGSon;
import com.samsung.android.weather.network.v1.response.gson.cmaweather.sub.CMADailyForecastDataGSon;
import com.samsung.android.weather.network.v1.response.gson.cmaweather.sub.CMAHourlyForecastDataGSon;
import com.samsung.android.weather.network.v1.response.gson.cmaweather.sub.CMALifeIndexGSon;
import com.samsung.android.weather.network.v1.response.gson.cmaweather.sub.CMAPastTempGSon;
import com.samsung.android.weather.network.v1.response.gson.cmaweather.sub.CMAUVIndexGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Holds only static methods; its single field is the constant URL template, so no state is shared
 * between calls.
 */
public class CMAParser {
    /**
     * Page link template whose %s is replaced with the city's area id in getLocalWeather and
     * getBriefData.
     */
    private static final String CMA_URL = "http://mobile.weathercn.com/index.do?id=%s";

    /**
     * Stores the geo id as data's location. A null geo object, or any other exception, is logged
     * and returns false with data left unchanged.
     */
    public static boolean getGeoPosition(WeatherInfo data, CMAGeoPositionGSon posData) {
        try {
            data.setLocation(posData.getGeo().getId());
        } catch (Exception e) {
            SLog.e("", "CmaWeather Response Parser" + e.getLocalizedMessage());
            return false;
        }
        return true;
    }

    public static boolean getLocalWeather(List<WeatherInfo> infoList, List<CMACommonLocalGSon> dataList) {
        WeatherInfo info;
        // Only entries that carry city info survive combining, so exactly one WeatherInfo is built
        // for each city, in response order.
        List<CMACommonLocalGSon> combinedDataList = getCombinedData(dataList);

        for (CMACommonLocalGSon data : combinedDataList) {
            info = new WeatherInfo();

            try {
                info.setKey(data.getCityinfo().getAreaid());
                info.setName(data.getCityinfo().getNamecn());
                info.setState(adjustState(data.getCityinfo().getProvcn(), data.getCityinfo().getNationcn()));
                info.setCountry(data.getCityinfo().getNationcn());
                info.setLocation(data.getCityinfo().getAreaid());
                info.setLatitude(data.getCityinfo().getLat());
                info.setLongitude(data.getCityinfo().getLon());
                // The time zone is set before the time is parsed, because the local yyyyMMddHHmmss
                // timestamp is turned into epoch milliseconds using info's time zone.
                info.setTimeZone(ParserUtil.adjustTimezone(data.getCityinfo().getTime_zone(), data.getCityinfo().getDst()));
                info.setTime(ParserUtil.getEpochTime("yyyyMMddHHmmss", data.getCityinfo().getTime(), info.getTimeZone()));
                // Only the exact string "1" sets the daylight-saving flag; null or any other value
                // clears it.
                info.setIsDaylightSaving("1".equals(data.getCityinfo().getDst()));
                SLog.d("", "name=" + info.getName() + ", timeZone=" + data.getCityinfo().getTime_zone() + ", dst="
                        + data.getCityinfo().getDst() + ", adjusted = " + info.getTimeZone());
                info.setUpdateTime(System.currentTimeMillis());
                info.setIsDayOrNight(3);
                info.setWeatherText("");
                info.setForecastText("");
                info.setUrl(String.format(CMA_URL, data.getCityinfo().getAreaid()));
                // Sentinels that later methods overwrite: 999.0F for yesterday's temperatures,
                // filled by getPastWeather, and -1 for AQI, filled by getAQI.
                info.setYesterdayHighTemp(999.0F);
                info.setYesterdayLowTemp(999.0F);
                info.setAQIIndex(-1);
                // Without current conditions, the temperature stays at 999.0F, and that is what
                // makes getDailyForecast pick the icon from the forecast instead.
                if (data.getL() != null) {
                    info.setCurrentTemp(ParserUtil.getTemp(data.getL().getL1()));
                    info.setIconNum(ParserUtil.getIntValue(data.getL().getL5()));
                    info.setConvertedIconNum(IconNumConverter.getConvertedIconNum(info.getIconNum()));
                    // Adds the wind life-index entry from current conditions, which the daily
                    // overload of getLifeIndex checks for before adding one of its own.
                    getLifeIndex(info, data.getL());
                } else {
                    info.setCurrentTemp(999.0F);
                }
            } catch (Exception e) {
                SLog.e("", "CmaWeather Response Parser" + e.getLocalizedMessage());
                // A failure ends the whole loop: cities already added stay in infoList, the
                // failing city is dropped and later cities are never processed.
                return false;
            }

            infoList.add(info);
        }

        return true;
    }

    public static boolean getAQI(List<WeatherInfo> infoList, List<CMACommonLocalGSon> dataList) {
        // Resets every city first, so any city whose entry lacks p or p2 ends with -1 even if an
        // earlier call had set a value.
        for (int i = 0; i < infoList.size(); i++) {
            infoList.get(i).setAQIIndex(-1);
        }
        for (int i = 0; i < infoList.size(); i++) {
            WeatherInfo info = infoList.get(i);
            try {
                // Indexes the raw dataList rather than a combined copy. Because getCombinedData
                // merges into the city entries in place, entry i carries a merged p only if a
                // combining method has already run on this same list. A dataList shorter than
                // infoList throws here and returns false.
                if (dataList.get(i).getP() != null) {
                    if (dataList.get(i).getP().getP2() != null) {
                        info.setAQIIndex(ParserUtil.getIntValue(dataList.get(i).getP().getP2()));
                    }
                }
            } catch (Exception e) {
                SLog.e("", "CmaWeather Response Parser" + e.getLocalizedMessage());
                return false;
            }
        }
        return true;
    }

    public static boolean getPastWeather(List<WeatherInfo> infoList, List<CMAPastWeatherGSon> dataList) {
        // Walks only as far as the shorter list, so extra entries on either side are ignored.
        int dataCount = Math.min(infoList.size(), dataList.size());
        WeatherInfo info;
        for (int i = 0; i < dataCount; i++) {
            info = infoList.get(i);
            try {
                List<CMAPastTempGSon> tempList = dataList.get(i).getP();
                if (tempList != null && tempList.size() != 0) {
                    // High and Low of Yesterday Temp Data
                    CMAPastTempGSon yestTempData = tempList.get(tempList.size() - 1);
                    // The last element of p is read as yesterday and the first as today; with a
                    // single element, both refer to the same entry.
                    info.setYesterdayHighTemp(ParserUtil.getTemp(yestTempData.getPc()));
                    info.setYesterdayLowTemp(ParserUtil.getTemp(yestTempData.getPd()));

                    // Today's temperature, used when the daily forecast has none
                    CMAPastTempGSon todayTempData = tempList.get(0);
                    List<DailyInfo> dailyInfoList = info.getDailyInfoList();
                    // Expects a non-empty daily list, as built by getDailyForecast; an empty list
                    // makes get(0) throw, and the method returns false.
                    if (dailyInfoList != null && dailyInfoList.get(0) != null) {
                        DailyInfo daiInfo = dailyInfoList.get(0);
                        // Today High Temperature
                        if (999.0F == daiInfo.getHighTemp()) {
                            daiInfo.setHighTemp(ParserUtil.getTemp(todayTempData.getPc()));
                            info.setHighTemp(ParserUtil.getTemp(todayTempData.getPc()));
                        }
                        // Today Low Temperature
                        if (999.0F == daiInfo.getLowTemp()) {
                            daiInfo.setLowTemp(ParserUtil.getTemp(todayTempData.getPd()));
                            info.setLowTemp(ParserUtil.getTemp(todayTempData.getPd()));
                        }
                    }

                } else {
                    info.setYesterdayHighTemp(999.0F);
                    info.setYesterdayLowTemp(999.0F);
                    // An empty or missing p stops processing for every remaining city, and those
                    // cities keep whatever yesterday values they already had, such as the 999.0F
                    // set by getLocalWeather.
                    break;
                }
            } catch (Exception e) {
                SLog.e("", "CmaWeather Response Parser" + e.getLocalizedMessage());
                return false;
            }
        }

        return true;
    }

    public static boolean getHourlyForecast(List<WeatherInfo> infoList, List<CMACommonLocalGSon> dataList) {
        List<CMACommonLocalGSon> combinedDataList = getCombinedData(dataList);
        int dataCount = Math.min(infoList.size(), combinedDataList.size());
        for (int i = 0; i < dataCount; i++) {
            WeatherInfo info = infoList.get(i);
            try {
                // A missing j or j1 throws, and the method returns false.
                List<CMAHourlyForecastDataGSon> hourDataList = combinedDataList.get(i).getJ().getJ1();
                // The cutoff is the city's own time, parsed by getLocalWeather, not the device
                // clock.
                long currentTime = info.getTime();

                for (CMAHourlyForecastDataGSon hourData : hourDataList) {
                    HourlyInfo hourInfo = new HourlyInfo();
                    // Skip entries whose period already ended
                    if (ParserUtil.getEpochTime("yyyyMMddHHmmss", hourData.getJi(), info.getTimeZone()) < currentTime)
                        continue;

                    // An entry is kept when its end time ji is at or after the city time, even if
                    // it started earlier, and its start jh becomes the hour's time. With a city
                    // time of 10:30, an entry from 10:00 to 11:00 is kept and stamped 10:00.
                    long time = ParserUtil.getEpochTime("yyyyMMddHHmmss", hourData.getJh(), info.getTimeZone());

                    hourInfo.setTime(time);
                    // Sunrise and sunset are set by getDailyForecast, so that method must run
                    // first for this day/night value to reflect the forecast.
                    hourInfo.setIsDayOrNight(Util.checkDayOrNight(time, info.getSunRiseTime(), info.getSunSetTime()));
                    // Hourly entries store jb and jc as high and low, and no current temperature,
                    // so they keep the 999.0F sentinel.
                    hourInfo.setCurrentTemp(999.0F);
                    hourInfo.setHighTemp(ParserUtil.getTemp(hourData.getJb()));
                    hourInfo.setLowTemp(ParserUtil.getTemp(hourData.getJc()));
                    hourInfo.setIconNum(ParserUtil.getIntValue(hourData.getJa()));
                    hourInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(hourInfo.getIconNum()));

                    info.addHourlyInfoList(hourInfo);
                }
            } catch (Exception e) {
                SLog.e("", "CmaWeather Response Parser" + e.getLocalizedMessage());
                return false;
            }
        }

        return true;
    }

    public static boolean getDailyForecast(List<WeatherInfo> infoList, List<CMACommonLocalGSon> dataList) {
        List<CMACommonLocalGSon> combinedDataList = getCombinedData(dataList);
        int dataCount = Math.min(infoList.size(), combinedDataList.size());
        for (int i = 0; i < dataCount; i++) {
            WeatherInfo info = infoList.get(i);
            CMACommonLocalGSon data = combinedDataList.get(i);
            try {
                // Names and the region come from section c; the English variants get their first
                // letter upper-cased before adjustState joins them.
                info.setName(data.getC().getC3());
                info.setNameEng(ParserUtil.makeFirstCharToUpper(data.getC().getC2()));
                info.setState(adjustState(data.getC().getC7(), data.getC().getC9()));
                info.setStateEng(adjustState(ParserUtil.makeFirstCharToUpper(data.getC().getC6()), ParserUtil.makeFirstCharToUpper(data
                        .getC().getC8())));
                info.setCountry(data.getC().getC9());
                info.setCountryEng(data.getC().getC8());
                // Today's high and low come from the first forecast day; an empty f1 list throws,
                // and the method returns false.
                info.setHighTemp(ParserUtil.getTemp(data.getF().getF1().get(0).getFc()));
                info.setLowTemp(ParserUtil.getTemp(data.getF().getF1().get(0).getFd()));
                info.setWeatherText("");

                // fi holds sunrise and sunset as HH:mm joined by '|', so "06:10|18:45" yields two
                // tokens. A missing token leaves that time at 0, and a null fi throws.
                String sunTimeStr = data.getF().getF1().get(0).getFi();
                StringTokenizer sunTimeTokens = new StringTokenizer(sunTimeStr, "|");
                info.setSunRiseTime(sunTimeTokens.hasMoreElements() ? ParserUtil.getEpochTime("HH:mm", sunTimeTokens.nextToken(), info
                        .getTimeZone()) : 0);
                info.setSunSetTime(sunTimeTokens.hasMoreElements() ? ParserUtil.getEpochTime("HH:mm", sunTimeTokens.nextToken(), info
                        .getTimeZone()) : 0);
                // Applies only when getLocalWeather found no current conditions. A checkDayOrNight
                // result of 1 takes the icon code fa; any other result takes fb.
                if (info.getCurrentTemp() == 999.0F) {
                    if (Util.checkDayOrNight(info.getTime(), info.getSunRiseTime(), info.getSunSetTime()) == 1) {
                        info.setIconNum(ParserUtil.getIntValue(data.getF().getF1().get(0).getFa()));
                    } else {
                        info.setIconNum(ParserUtil.getIntValue(data.getF().getF1().get(0).getFb()));
                    }
                    info.setConvertedIconNum(IconNumConverter.getConvertedIconNum(info.getIconNum()));
                }
                // Must come after the sunrise and sunset assignment, because this overload writes
                // those stored values into its life-index entries.
                getLifeIndex(info, data.getF().getF1().get(0));
                // The first eight characters of f0 are parsed as the start date; a shorter string
                // throws, and the method returns false.
                long time = ParserUtil.getEpochTime("yyyyMMdd", data.getF().getF0().substring(0, 8), info.getTimeZone());
                for (CMADailyForecastDataGSon dailyForecastData : data.getF().getF1()) {
                    DailyInfo dailyInfo = new DailyInfo();

                    dailyInfo.setTime(time);
                    dailyInfo.setHighTemp(ParserUtil.getTemp(dailyForecastData.getFc()));
                    dailyInfo.setLowTemp(ParserUtil.getTemp(dailyForecastData.getFd()));
                    // Each daily entry takes its icon from fa only, whatever the time of day.
                    dailyInfo.setIconNum(ParserUtil.getIntValue(dailyForecastData.getFa()));
                    dailyInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(dailyInfo.getIconNum()));
                    info.addDailyInfoList(dailyInfo);
                    // Adds a fixed 86400000 ms (24 hours) per entry, so three entries are stamped
                    // start, start+86400000 and start+172800000.
                    time += 86400000L;
                }

            } catch (Exception e) {
                SLog.e("", "CmaWeather Response Parser" + e.getLocalizedMessage());
                return false;
            }
        }

        return true;
    }

    /**
     * Adds one wind entry at priority 1, with direction text from l4 through convertWindDirection
     * and the value from l3. It always returns true; a null curData throws NullPointerException to
     * the caller, and getLocalWeather catches it.
     */
    protected static boolean getLifeIndex(WeatherInfo info, CMACurrentConditionGSon curData) throws NullPointerException {
        // Wind Direction
        LifeIndexInfo lifeIndexInfo = new LifeIndexInfo();
        lifeIndexInfo.setType(LifeIndexInfo.TYPE.WIND_SPEED);
        lifeIndexInfo.setText(convertWindDirection(curData.getL4()));
        lifeIndexInfo.setValue(ParserUtil.getIntValue(curData.getL3()));

        lifeIndexInfo.setPriority(1);
        info.addLifeIndexList(lifeIndexInfo);

        return true;
    }

    protected static boolean getLifeIndex(WeatherInfo info, CMADailyForecastDataGSon curData)
            throws NullPointerException {

        LifeIndexInfo lifeIndexInfo = new LifeIndexInfo();

        // Sunrise
        lifeIndexInfo.setType(LifeIndexInfo.TYPE.SUNRISE);
        // The text is the epoch millisecond value written in decimal, so the sunrise time must
        // already be set on info; otherwise the text is whatever value info held before.
        lifeIndexInfo.setText("" + info.getSunRiseTime());
        lifeIndexInfo.setPriority(3);
        info.addLifeIndexList(lifeIndexInfo);

        // Sunset
        lifeIndexInfo = new LifeIndexInfo();
        lifeIndexInfo.setType(LifeIndexInfo.TYPE.SUNSET);
        lifeIndexInfo.setText("" + info.getSunSetTime());
        lifeIndexInfo.setPriority(3);
        info.addLifeIndexList(lifeIndexInfo);

        int index = 0;
        // Adds a wind entry only when info.getLifeIndexInfo(0, 18) returns null, so an existing
        // match suppresses this forecast-based one.
        if (info.getLifeIndexInfo(index, 18) == null) {
            // Wind Direction
            lifeIndexInfo = new LifeIndexInfo();
            lifeIndexInfo.setType(LifeIndexInfo.TYPE.WIND_SPEED);
            // info.isDay() chooses between the daytime fields fe and fg and the night fields ff
            // and fh for direction and value.
            if (info.isDay()) {
                lifeIndexInfo.setText(convertWindDirection(curData.getFe()));
                lifeIndexInfo.setValue(ParserUtil.getIntValue(curData.getFg()));
            } else {
                lifeIndexInfo.setText(convertWindDirection(curData.getFf()));
                lifeIndexInfo.setValue(ParserUtil.getIntValue(curData.getFh()));
            }
            lifeIndexInfo.setPriority(1);
            info.addLifeIndexList(lifeIndexInfo);
        }

        return true;
    }

    public static boolean getLifeIndex(List<WeatherInfo> infoList, List<CMACommonLocalGSon> dataList) {
        // A null or empty dataList returns false at once, with nothing changed.
        if (dataList != null && dataList.size() > 0) {
            for (CMACommonLocalGSon data : dataList) {
                // Gives each data-only entry without an i list an empty, non-null one.
                // getCombinedData copies only non-null fields, so this empty list reaches the city
                // entry, and the loop below runs zero times instead of throwing on a null list.
                if (data.getCityinfo() == null && data.getI() == null) {
                    List<CMALifeIndexGSon> mILifeIndexGSonList = new ArrayList<>();
                    data.setI(mILifeIndexGSonList);
                }
            }
            // Combining happens after that fix, so it picks up the empty lists just assigned.
            List<CMACommonLocalGSon> combinedDataList = getCombinedData(dataList);
            int dataCount = Math.min(infoList.size(), combinedDataList.size());
            for (int i = 0; i < dataCount; i++) {
                WeatherInfo info = infoList.get(i);
                CMACommonLocalGSon data = combinedDataList.get(i);
                try {
                    for (CMALifeIndexGSon lifeIndexGSon : data.getI()) {
                        // Entries with empty text are skipped, whatever their kind.
                        if (TextUtils.isEmpty(lifeIndexGSon.getI4())) {
                            continue;
                        }
                        String kind = lifeIndexGSon.getI1();
                        int index = -1;
                        // Switches on the kind's hash and then confirms with equals; for example,
                        // "pp" hashes to 112*31+112 = 3584. A kind that matches none leaves index
                        // at -1 and adds nothing, while a null kind throws and ends with false.
                        switch (kind.hashCode()) {
                            case 3584:
                                if (kind.equals("pp")) {
                                    index = 4;
                                    break;
                                }
                                break;
                            case 3819:
                                if (kind.equals("xc")) {
                                    index = 2;
                                    break;
                                }
                                break;
                            case 3851:
                                if (kind.equals("yd")) {
                                    index = 1;
                                    break;
                                }
                                break;
                            case 3180:
                                if (kind.equals("co")) {
                                    index = 3;
                                    break;
                                }
                                break;
                            case 3185:
                                if (kind.equals("ct")) {
                                    index = 0;
                                    break;
                                }
                                break;
                        }
                        // Maps ct to DRESS (priority 4), yd to SPORTS (5), xc to CAR_WASH (6), co
                        // to COMFORT (7) and pp to MAKEUP (8). A kind repeated in the data adds
                        // one entry for each occurrence.
                        switch (index) {
                            case 0:
                                LifeIndexInfo lifeIndexInfo1 = new LifeIndexInfo();
                                lifeIndexInfo1.setType(LifeIndexInfo.TYPE.DRESS);
                                lifeIndexInfo1.setText(lifeIndexGSon.getI4());
                                lifeIndexInfo1.setPriority(4);
                                info.addLifeIndexList(lifeIndexInfo1);
                                break;
                            case 1:
                                LifeIndexInfo lifeIndexInfo2 = new LifeIndexInfo();
                                lifeIndexInfo2.setType(LifeIndexInfo.TYPE.SPORTS);
                                lifeIndexInfo2.setText(lifeIndexGSon.getI4());
                                lifeIndexInfo2.setPriority(5);
                                info.addLifeIndexList(lifeIndexInfo2);
                                break;
                            case 2:
                                LifeIndexInfo lifeIndexInfo3 = new LifeIndexInfo();
                                lifeIndexInfo3.setType(LifeIndexInfo.TYPE.CAR_WASH);
                                lifeIndexInfo3.setText(lifeIndexGSon.getI4());
                                lifeIndexInfo3.setPriority(6);
                                info.addLifeIndexList(lifeIndexInfo3);
                                break;
                            case 3:
                                LifeIndexInfo lifeIndexInfo4 = new LifeIndexInfo();
                                lifeIndexInfo4.setType(LifeIndexInfo.TYPE.COMFORT);
                                lifeIndexInfo4.setText(lifeIndexGSon.getI4());
                                lifeIndexInfo4.setPriority(7);
                                info.addLifeIndexList(lifeIndexInfo4);
                                break;
                            case 4:
                                LifeIndexInfo lifeIndexInfo5 = new LifeIndexInfo();
                                lifeIndexInfo5.setType(LifeIndexInfo.TYPE.MAKEUP);
                                lifeIndexInfo5.setText(lifeIndexGSon.getI4());
                                lifeIndexInfo5.setPriority(8);
                                info.addLifeIndexList(lifeIndexInfo5);
                                break;
                        }
                    }
                } catch (Exception e) {
                    SLog.e("", "CmaWeather Response Parser" + e.getLocalizedMessage());
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    public static boolean getUVIndex(List<WeatherInfo> infoList, List<CMACommonLocalGSon> dataList) {
        List<CMACommonLocalGSon> combinedDataList = getCombinedData(dataList);

        int dataCount = Math.min(infoList.size(), combinedDataList.size());

        for (int i = 0; i < dataCount; i++) {
            WeatherInfo info = infoList.get(i);
            CMACommonLocalGSon data = combinedDataList.get(i);

            try {
                CMAUVIndexGSon cmaUVIndexGSon = data.getTqzs();
                // A city with no tqzs section or an empty hint_24 simply gets no UV entry, and
                // processing continues.
                if (cmaUVIndexGSon == null || TextUtils.isEmpty(cmaUVIndexGSon.getHint_24())) {
                    continue;
                }
                String text = cmaUVIndexGSon.getHint_24();
                LifeIndexInfo lifeIndexInfo = new LifeIndexInfo();
                lifeIndexInfo.setType(LifeIndexInfo.TYPE.UV);
                lifeIndexInfo.setText(text);
                // UV is given priority 2, between wind at 1 and sunrise/sunset at 3.
                lifeIndexInfo.setPriority(2);
                info.addLifeIndexList(lifeIndexInfo);
            } catch (Exception e) {
                SLog.e("", "CmaWeather Response Parser" + e.getLocalizedMessage());
                return false;
            }
        }

        return true;
    }

    public static boolean getTemperate(List<WeatherInfo> infoList, List<CMATempInfoGSon> dataList) {
        int count = Math.min(infoList.size(), dataList.size());
        for (int i = 0; i < count; i++) {
            WeatherInfo info = infoList.get(i);
            CMATempInfoGSon temp = dataList.get(i);

            try {
                // Today's temperature
                if (!info.getDailyInfoList().isEmpty()) {
                    DailyInfo dailyInfo = info.getDailyInfoList().get(0);

                    // Today High Temperature
                    if (dailyInfo.getHighTemp() == 999.0F) {
                        info.setHighTemp(ParserUtil.getTemp(temp.getT().getT1()));
                        dailyInfo.setHighTemp(info.getHighTemp());
                    }
                    // Today Low Temperature
                    if (dailyInfo.getLowTemp() == 999.0F) {
                        info.setLowTemp(ParserUtil.getTemp(temp.getT().getT2()));
                        dailyInfo.setLowTemp(info.getLowTemp());
                    }
                } else {
                    // With no daily entries, t1 and t2 overwrite info's high and low
                    // unconditionally.
                    info.setHighTemp(ParserUtil.getTemp(temp.getT().getT1()));
                    info.setLowTemp(ParserUtil.getTemp(temp.getT().getT2()));
                }
            } catch (Exception e) {
                SLog.e("", "CmaWeather Response Parser" + e.getLocalizedMessage());
                return false;
            }
        }

        return true;
    }

    /**
     * Builds one BriefInfo for each combined entry, with the same city and current-condition
     * fields as getLocalWeather but no times, yesterday values or life indexes.
     */
    public static boolean getBriefData(List<BriefInfo> infoList, List<CMACommonLocalGSon> dataList) {
        BriefInfo info;
        List<CMACommonLocalGSon> combinedDataList = getCombinedData(dataList);

        for (CMACommonLocalGSon data : combinedDataList) {
            info = new BriefInfo();

            try {
                info.setKey(data.getCityinfo().getAreaid());
                info.setName(data.getCityinfo().getNamecn());
                info.setLocation(data.getCityinfo().getAreaid());
                info.setLatitude(data.getCityinfo().getLat());
                info.setLongitude(data.getCityinfo().getLon());
                info.setUrl(String.format(CMA_URL, data.getCityinfo().getAreaid()));
                if (data.getL() != null) {
                    info.setCurrentTemp(ParserUtil.getTemp(data.getL().getL1()));
                    info.setIconNum(ParserUtil.getIntValue(data.getL().getL5()));
                    info.setConvertedIconNum(IconNumConverter.getConvertedIconNum(info.getIconNum()));
                } else {
                    // The sentinel is what getMapForecast later tests to decide whether to take
                    // the icon from the forecast.
                    info.setCurrentTemp(999.0F);
                }
                // The time zone is set last; a failure at any earlier step drops this entry and
                // ends the loop with false.
                info.setTimeZone(ParserUtil.adjustTimezone(data.getCityinfo().getTime_zone(), data.getCityinfo().getDst()));
            } catch (Exception e) {
                SLog.e("", "CmaWeather Response Parser" + e.getLocalizedMessage());
                return false;
            }

            infoList.add(info);
        }
        return true;
    }

    public static boolean getMapForecast(List<BriefInfo> infoList, List<CMACommonLocalGSon> dataList) {
        List<CMACommonLocalGSon> combinedDataList = getCombinedData(dataList);
        int dataCount = Math.min(infoList.size(), combinedDataList.size());
        for (int i = 0; i < dataCount; i++) {
            BriefInfo info = infoList.get(i);
            CMACommonLocalGSon data = combinedDataList.get(i);

            try {
                // Fills name, region and today's range from sections c and f, as getDailyForecast
                // does for WeatherInfo.
                info.setName(data.getC().getC3());
                info.setNameEng(ParserUtil.makeFirstCharToUpper(data.getC().getC2()));
                info.setState(adjustState(data.getC().getC7(), data.getC().getC9()));
                info.setStateEng(adjustState(ParserUtil.makeFirstCharToUpper(data.getC().getC6()), ParserUtil.makeFirstCharToUpper(data.getC()
                        .getC8())));
                info.setCountry(data.getC().getC9());
                info.setCountryEng(data.getC().getC8());
                info.setHighTemp(ParserUtil.getTemp(data.getF().getF1().get(0).getFc()));
                info.setLowTemp(ParserUtil.getTemp(data.getF().getF1().get(0).getFd()));

                // For Day/Night
                String sunTimeStr = data.getF().getF1().get(0).getFi();
                StringTokenizer sunTimeTokens = new StringTokenizer(sunTimeStr, "|");
                // Uses the raw time_zone string, not the dst-adjusted value that getBriefData
                // stored on info.
                String timeZone = data.getCityinfo().getTime_zone();
                // Day/night here uses the device clock, not a city time parsed from the response.
                long curTime = System.currentTimeMillis();
                long sunRiseTime = sunTimeTokens.hasMoreElements() ? ParserUtil.getEpochTime("HH:mm",
                        sunTimeTokens.nextToken(), timeZone) : 0;
                long sunSetTime = sunTimeTokens.hasMoreElements() ? ParserUtil.getEpochTime("HH:mm",
                        sunTimeTokens.nextToken(), timeZone) : 0;
                info.setIsDayOrNight(Util.checkDayOrNight(curTime, sunRiseTime, sunSetTime));
                if (info.getCurrentTemp() == 999.0F) {
                    // Takes the day icon fa only when now is after sunrise and at or before
                    // sunset. If fi lacks the sunset token, sunSetTime is 0, so fb is always
                    // chosen.
                    if (sunRiseTime < curTime && curTime <= sunSetTime) {
                        info.setIconNum(ParserUtil.getIntValue(data.getF().getF1().get(0).getFa()));
                    } else {
                        info.setIconNum(ParserUtil.getIntValue(data.getF().getF1().get(0).getFb()));
                    }
                    info.setConvertedIconNum(IconNumConverter.getConvertedIconNum(info.getIconNum()));
                }
            } catch (Exception e) {
                SLog.e("", "CmaWeather Response Parser" + e.getLocalizedMessage());
                return false;
            }
        }

        return true;
    }

    /**
     * Uses today's range from t only where getMapForecast left 999.0F; values already present are
     * kept.
     */
    public static boolean getMapTemperate(List<BriefInfo> infoList, List<CMATempInfoGSon> dataList) {
        int count = Math.min(infoList.size(), dataList.size());
        for (int i = 0; i < count; i++) {
            BriefInfo info = infoList.get(i);
            CMATempInfoGSon temp = dataList.get(i);

            try {
                if (info.getHighTemp() == 999.0F) {
                    info.setHighTemp(ParserUtil.getTemp(temp.getT().getT1()));
                }

                if (info.getLowTemp() == 999.0F) {
                    info.setLowTemp(ParserUtil.getTemp(temp.getT().getT2()));
                }
            } catch (Exception e) {
                SLog.e("", "CmaWeather Response Parser" + e.getLocalizedMessage());
                return false;
            }
        }

        return true;
    }

    /**
     * Builds one SearchInfo for each combined entry from city info alone; the first failing entry
     * ends the loop with false, keeping those already added.
     */
    public static boolean getSearch(Context context, List<SearchInfo> infoList, List<CMACommonLocalGSon> dataList) {
        SearchInfo searchInfo;
        List<CMACommonLocalGSon> combinedDataList = getCombinedData(dataList);

        for (CMACommonLocalGSon data : combinedDataList) {
            searchInfo = new SearchInfo();

            try {
                searchInfo.setKey(data.getCityinfo().getAreaid());
                searchInfo.setName(data.getCityinfo().getNamecn());
                searchInfo.setState(adjustState(data.getCityinfo().getProvcn(), data.getCityinfo().getNationcn()));
                searchInfo.setCountry(data.getCityinfo().getNationcn());
                searchInfo.setLocation(data.getCityinfo().getAreaid());
                searchInfo.setLatitude(data.getCityinfo().getLat());
                searchInfo.setLongitude(data.getCityinfo().getLon());
            } catch (Exception e) {
                SLog.e("", "CmaWeather Response Parser" + e.getLocalizedMessage());
                return false;
            }
            infoList.add(searchInfo);
        }
        return true;
    }

    /**
     * Joins state and country with ", ", so ("A", "B") gives "A, B", ("", "B") gives "B", ("A",
     * "") gives "A" and two empty values give "".
     */
    protected static String adjustState(String state, String country) {
        String strResult = "";

        if (!ParserUtil.isEmpty(state)) {
            strResult = state;
            if (!ParserUtil.isEmpty(country)) {
                strResult += ", " + country;
            }
        } else if (!ParserUtil.isEmpty(country)) {
            strResult = country;
        }
        return strResult;
    }

    // Entries with city info come first; the rest carry their data in the same order
    protected static List<CMACommonLocalGSon> getCombinedData(List<CMACommonLocalGSon> dataList) {
        List<CMACommonLocalGSon> combinedDataList = new ArrayList<>();
        try {
            for (CMACommonLocalGSon data : dataList) {
                // Collects entries with city info wherever they sit, but pairing below assumes
                // they occupy the first positions.
                if (data.getCityinfo() != null) {
                    combinedDataList.add(data);
                }
            }
            for (int i = 0; i < combinedDataList.size(); i++) {
                // The partner of city i sits at i + N, where N is the number of city entries. With
                // four entries, the first two of which have city info, entry 2 merges into entry 0
                // and entry 3 into entry 1.
                CMACommonLocalGSon data = dataList.get(i + combinedDataList.size());
                CMACommonLocalGSon combinedData = combinedDataList.get(i);

                // Copies only non-null sections, so a partner lacking a section keeps the city
                // entry's own.
                if (data.getC() != null) {
                    combinedData.setC(data.getC());
                }
                if (data.getL() != null) {
                    combinedData.setL(data.getL());
                }
                if (data.getF() != null) {
                    combinedData.setF(data.getF());
                }
                if (data.getJ() != null) {
                    combinedData.setJ(data.getJ());
                }
                if (data.getT() != null) {
                    combinedData.setT(data.getT());
                }
                if (data.getP() != null) {
                    combinedData.setP(data.getP());
                }
                if (data.getI() != null) {
                    combinedData.setI(data.getI());
                }
                if (data.getTqzs() != null) {
                    combinedData.setTqzs(data.getTqzs());
                }
            }
        } catch (IndexOutOfBoundsException e) {
            SLog.e("", "CmaWeather Response Parser" + e.getLocalizedMessage());
        } catch (NullPointerException e) {
            SLog.e("", "CmaWeather Response Parser" + e.getLocalizedMessage());
        }
        return combinedDataList;
    }

    /**
     * Maps the codes "0" through "9" to direction labels; "0", null and any other string all give
     * "NO".
     */
    public static String convertWindDirection(String windDirection) {
        String windDirectionVal = "NO";

        if ("0".equals(windDirection)) {
            windDirectionVal = "NO";
        } else if ("1".equals(windDirection)) {
            windDirectionVal = "NE";
        } else if ("2".equals(windDirection)) {
            windDirectionVal = "E";
        } else if ("3".equals(windDirection)) {
            windDirectionVal = "SE";
        } else if ("4".equals(windDirection)) {
            windDirectionVal = "S";
        } else if ("5".equals(windDirection)) {
            windDirectionVal = "SW";
        } else if ("6".equals(windDirection)) {
            windDirectionVal = "W";
        } else if ("7".equals(windDirection)) {
            windDirectionVal = "NW";
        } else if ("8".equals(windDirection)) {
            windDirectionVal = "N";
        } else if ("9".equals(windDirection)) {
            windDirectionVal = "WHIRL";
        }

        return windDirectionVal;
    }

    public static List<DailyInfo> getSieveDailyInfo(WeatherInfo info) {
        // Delegates to ParserUtil with the fixed argument 6.
        return ParserUtil.getSievedDailyInfo(info, 6);
    }

    public static List<HourlyInfo>  getSieveHourlyInfo(WeatherInfo info) {
        // Delegates to ParserUtil with the fixed arguments 0 and 6.
        return ParserUtil.getSievedHourlyInfo(info, 0, 6);
    }
}
