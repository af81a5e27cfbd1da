/*
 * Turns a list of WeatherInfo cities plus the user's SettingInfo into one JSONObject for sending,
 * and also builds the small error and acknowledgement objects. The four-argument toJSON walks
 * every city and writes one object per city into an array. Each object holds the city's current
 * values, six fixed day slots, hourly and daily arrays, life-index values and precipitation
 * fields. It then adds one settings object and a WEATHER_ACK_SEQ stamp. Which fields carry real
 * values and which carry sentinels such as -999, 999 or "-1" depends on the DeviceUtil region and
 * provider checks. Each getTimeStamp(true) call overwrites the shared static sLastTimeStamp, so
 * getTimeStamp(false) can later return the last stamp sent.
 */
package com.samsung.accessory.saweather.service.protocol;

import android.content.Context;
import android.os.Build;

import com.samsung.accessory.saweather.SAWeatherApp;
import com.samsung.accessory.saweather.common.SAWeather_Util;
import com.samsung.accessory.saweather.common.Utils;
import com.samsung.android.weather.common.base.info.DailyInfo;
import com.samsung.android.weather.common.base.info.HourlyInfo;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.base.utils.Util;
import com.samsung.android.weather.network.WeatherSDKNetwork;
import com.samsung.android.weather.resource.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json 변환,체크 유틸
 *
 */
public class SAWeather_JsonUtil {


    /**
     * Static, so every instance shares it. It holds the millisecond time of the most recent
     * getTimeStamp(true) call and stays 0 until the first such call.
     */
    private static long sLastTimeStamp = 0l;

    public SAWeather_JsonUtil() {
    }

    /**
     * <pre>
     * JSON Object 생성
     * 위치 최신화, 설정 최신화 등 전송 할 데이터 확인 후 JSONObject 생성하여 반환
     * </pre>
     *
     * @param context       Context Instance
     * @param cityInfoList  List&lt;WeatherInfo&gt; Instance
     * @param settingInfo   SettingInfo Instance
     * @return              JSONObject
     */
    public JSONObject toJSON(Context context,
                             ArrayList<WeatherInfo> cityInfoList,
                             SettingInfo settingInfo) throws JSONException {
        // Passes 0 as the notification value, so SETTING_NOTIFICATION_POPUP is 0 and WEATHER_INFO
        // is always included, since only a value of 2 drops it.
        return toJSON(context, cityInfoList, settingInfo, 0);
    }

    /**
     * <pre>
     * JSON Object 생성
     * 위치 최신화, 설정 최신화 등 전송 할 데이터 확인 후 JSONObject 생성하여 반환
     * </pre>
     *
     * @param context       Context Instance
     * @param cityInfoList  List&lt;WeatherInfo&gt; Instance
     * @param settingInfo   SettingInfo Instance
     * @param notification  메시지 알림 타입
     * @return              JSONObject
     */
    public JSONObject toJSON(Context context,
                             ArrayList<WeatherInfo> cityInfoList,
                             SettingInfo settingInfo,
                             int notification) throws JSONException {

        // array receives one object per city at that city's list index. weatherObj is the
        // top-level result that finally holds SETTING_INFO, WEATHER_INFO and WEATHER_ACK_SEQ.
        JSONArray array = new JSONArray();
        JSONObject weatherObj = new JSONObject();
        int size;

        SLog.d("","toJSON] start -----------------------------------");

        // A null cityInfoList throws here before anything is built. An empty list yields an empty
        // city array, but the settings and the stamp are still produced.
        size = cityInfoList.size();
        // Set to 1 when any city's key matches "cityId:current", ignoring case; further matches
        // leave it at 1. It is reported after the loop as SETTING_CHECK_CURRENT_CITY_LOCATION.
        int checkCurrentCityLocation = 0;
        SLog.d("", "cp=" + DeviceUtil.getCPType() + " , city list size : " + size);
        for (int i = 0; i < size; i++) {
            WeatherInfo city = cityInfoList.get(i);

            SLog.d("", "WeatherInfo : [" + city.toString() + "]");
            SLog.d("", "city id : " + city.getKey()
                    + " , name : " + city.getName()
                    + " , order : " + city.getOrder());

            // equalsIgnoreCase is called on the key itself, so each city's getKey() must be
            // non-null.
            if (city.getKey().equalsIgnoreCase("cityId:current")) {
                // 현재위치정보 존재
                checkCurrentCityLocation = 1;
            }

            JSONObject weatherObject = new JSONObject();
            weatherObject.put("CITY_NAME", city.getName());
            weatherObject.put("CITY_STATE", city.getState());
            weatherObject.put("CITY_LOC", city.getKey());
            weatherObject.put("CITY_TIMEZONE", city.getTimeZone());

            // A null theme code, and a null location below, are sent as a single space rather than
            // left out, so the receiver always finds both keys.
            if (city.getThemeCode() != null) {
                weatherObject.put("CITY_THEME_CODE", city.getThemeCode());
            } else {
                weatherObject.put("CITY_THEME_CODE", " ");
            }

            // The daylight-saving flag travels as the int 1 or 0, not as a JSON boolean.
            if (city.isDaylightSaving()) {
                weatherObject.put("CITY_SUMMER_TIME", 1);
            } else {
                weatherObject.put("CITY_SUMMER_TIME", 0);
            }

            // 현재 위치 적용 여부
            if (city.getLocation() != null) {
                weatherObject.put("CITY_REAL_LOCATION", city.getLocation());
            } else {
                weatherObject.put("CITY_REAL_LOCATION", " ");
            }

            // The time is sent as its decimal string, so a getTime() of 42 becomes "42" rather
            // than a number.
            weatherObject.put("CITY_TODAY_DATE", String.valueOf(city.getTime()));
            SLog.d("", "setting tempScale=" + settingInfo.getTempScale()
                    + ", todayTemp=" + city.getCurrentTemp() + ", todayHTemp=" + city.getHighTemp());
            // Current, high and low are each passed to Util.convertTempScaleRound with 1 as the
            // first argument and the setting's temp scale. The result is then widened to double so
            // it is stored as a JSON number.
            weatherObject.put("CITY_TODAY_TEMP",
                    (double) Util.convertTempScaleRound(1,
                            settingInfo.getTempScale(),  city.getCurrentTemp()));

            // HIGH
            weatherObject.put("CITY_TODAY_HIGH_TEMP",
                    (double) Util.convertTempScaleRound(1,
                            settingInfo.getTempScale(),  city.getHighTemp()));
            // LOW
            weatherObject.put("CITY_TODAY_LOW_TEMP",
                    (double) Util.convertTempScaleRound(1,
                            settingInfo.getTempScale(),  city.getLowTemp()));
            weatherObject.put("CITY_TODAY_ICON_NUM", city.getIconNum());
            weatherObject.put("CITY_TODAY_ICON_NUM_CONVERTED", city.getConvertedIconNum());

            weatherObject.put("CITY_TODAY_WEATHER_TEXT", city.getWeatherText());

            // Life index (0, 6) feeds this field. When that index is absent, -999 marks the value
            // as missing.
            if (city.getLifeIndexInfo(0, 6) == null) {
                weatherObject.put("CITY_TODAY_REALFELL", -999);
            } else {
                weatherObject.put("CITY_TODAY_REALFELL", city.getLifeIndexInfo(0, 6).getValue());
            }

            String sunrisePattern = "HH:mm";
            // Sunrise and sunset are formatted as 24-hour HH:mm in the city's own time zone, not
            // the phone's.
            String sunrise = Utils.getFormatTime(sunrisePattern, city.getSunRiseTime(), city.getTimeZone());
            weatherObject.put("CITY_TODAY_SUNRISE_TIME", sunrise);
            String sunsetPattern = "HH:mm";
            String sunset = Utils.getFormatTime(sunsetPattern, city.getSunSetTime(), city.getTimeZone());
            weatherObject.put("CITY_TODAY_SUNSET_TIME", sunset);
            SLog.d("", "rise=" + city.getSunRiseTime() + ", set=" + city.getSunSetTime()
                    + ", timeZone=" + city.getTimeZone());

            // day
            List<DailyInfo> dayList = city.getDailyInfoList();
            // Six fixed prefixes. The loop below writes HIGH_TEMP, LOW_TEMP, ICON_NUM,
            // ICON_NUM_CONVERTED and DATE under each one, e.g. CITY_ONEDAY_HIGH_TEMP, taken from
            // the first six daily entries.
            String[] dayStr = new String[] {
                    "CITY_ONEDAY_", "CITY_TWODAY_", "CITY_THREEDAY_"
                    , "CITY_FOURDAY_", "CITY_FIVEDAY_", "CITY_SIXDAY_"
            };
            try {
                SLog.d("", "day list size : " + dayList.size());
                int tempScale = settingInfo.getTempScale();
                SLog.d("", "tempScale : " + tempScale);
                // The loop always runs six times, whatever the list size, and dayList.get(j)
                // throws once j reaches that size. The catch below keeps the days already written.
                // With four entries, ONEDAY to FOURDAY are present and the FIVEDAY and SIXDAY keys
                // are absent. A null list throws at the size log, so no day is written.
                for (int j = 0; j < dayStr.length; j ++) {
                    DailyInfo dailyInfo = dayList.get(j);
                    // Unlike the today temperatures, these per-day highs and lows are stored as
                    // strings of the converted value.
                    String high = String.valueOf(Util.convertTempScaleRound(1,
                            tempScale, dailyInfo.getHighTemp()));
                    String low = String.valueOf(Util.convertTempScaleRound(1,
                            tempScale, dailyInfo.getLowTemp()));
                    int iconNum = dailyInfo.getIconNum();
                    int convertedIconNum = dailyInfo.getConvertedIconNum();
                    // The day date is formatted as yyyyMMdd in the city's time zone.
                    String dayDate = Utils.getFormatTime("yyyyMMdd", dailyInfo.getTime(), city.getTimeZone());
                    SLog.d("", String.format("DAILY_%d > h=%s, l=%s, i=%d, c=%d", j, high, low, iconNum, convertedIconNum));
                    weatherObject.put(dayStr[j] + "HIGH_TEMP", high);
                    weatherObject.put(dayStr[j] + "LOW_TEMP", low);
                    weatherObject.put(dayStr[j] + "ICON_NUM", iconNum);
                    weatherObject.put(dayStr[j] + "ICON_NUM_CONVERTED", convertedIconNum);
                    weatherObject.put(dayStr[j] + "DATE", dayDate);
                }
            } catch (Exception e) {
                // A failure here is only logged, so a short or bad daily list does not stop the
                // remaining fields of this city or the cities after it.
                SLog.e("", "Error Weather : Day Parsing error !!!", e);
            }

            weatherObject.put("CITY_TEMP_SCALE", settingInfo.getTempScale());
            // The update time is written exactly as getUpdateTime returns it, with no formatting.
            weatherObject.put("CITY_UPDATE_DATE", city.getUpdateTime());
            SLog.d("", "toJSON] city update date : " + city.getUpdateTime());

            // When DeviceUtil.isCMA() is true, both precipitation probabilities are sent as 999
            // instead of the city's values.
            if (DeviceUtil.isCMA()) {
                SLog.d("", "toJSON] not support precipitation");
                weatherObject.put("CITY_TODAY_DAY_PRECIPITATION_PROBABILITY", 999d);
                weatherObject.put("CITY_TODAY_NIGHT_PRECIPITATION_PROBABILITY", 999d);
            } else {
                SLog.d("", "toJSON] support precipitation > day=" + city.getDayPrecipitationProbability()
                        + ", night=" + city.getNightPrecipitationProbability());
                weatherObject.put("CITY_TODAY_DAY_PRECIPITATION_PROBABILITY",
                        city.getDayPrecipitationProbability());
                weatherObject.put("CITY_TODAY_NIGHT_PRECIPITATION_PROBABILITY",
                        city.getNightPrecipitationProbability());
            }


            // The rain, snow, hail and total amounts and probabilities below are copied unchanged
            // for every provider, unlike the two probabilities above.
            weatherObject.put("CITY_TODAY_DAY_RAIN_PROBABILITY", city.getDayRainProbability());
            weatherObject.put("CITY_TODAY_DAY_SNOW_PROBABILITY", city.getDaySnowProbability());
            weatherObject.put("CITY_TODAY_DAY_HAIL_PROBABILITY", city.getDayHailProbability());
            weatherObject.put("CITY_TODAY_DAY_RAIN_AMOUNT", city.getDayRainAmount());
            weatherObject.put("CITY_TODAY_DAY_SNOW_AMOUNT", city.getDaySnowAmount());
            weatherObject.put("CITY_TODAY_DAY_HAIL_AMOUNT", city.getDayHailAmount());
            weatherObject.put("CITY_TODAY_DAY_PRECIPITATION_AMOUNT", city.getDayPrecipitationAmount());

            weatherObject.put("CITY_TODAY_NIGHT_RAIN_PROBABILITY", city.getNightRainProbability());
            weatherObject.put("CITY_TODAY_NIGHT_SNOW_PROBABILITY", city.getNightSnowProbability());
            weatherObject.put("CITY_TODAY_NIGHT_HAIL_PROBABILITY", city.getNightHailProbability());
            weatherObject.put("CITY_TODAY_NIGHT_RAIN_AMOUNT", city.getNightRainAmount());
            weatherObject.put("CITY_TODAY_NIGHT_SNOW_AMOUNT", city.getNightSnowAmount());
            weatherObject.put("CITY_TODAY_NIGHT_HAIL_AMOUNT", city.getNightHailAmount());
            weatherObject.put("CITY_TODAY_NIGHT_PRECIPITATION_AMOUNT",
                    city.getNightPrecipitationAmount());




            // Only levels 121 to 125 are mapped, to 5 down to 1. Any other level
            // leaves CITY_TODAY_PM10 unset. The debug read of that key further down
            // then throws and is only logged.
            if (DeviceUtil.isKOR()) {
                // On the isKOR path, a missing life index (0, 16) is sent as the string "-1".
                // Devices that are not isKOR get the string "-999".
                if (city.getLifeIndexInfo(0, 16) == null) {
                    weatherObject.put("CITY_TODAY_PM10", "-1");
                    SLog.d("","toJSON] KOR PM value error in 0");
                } else {
                    int level = city.getLifeIndexInfo(0, 16).getLevel();
                    switch (level) {
                        case 121:
                            weatherObject.put("CITY_TODAY_PM10", 5);
                            break;
                        case 122:
                            weatherObject.put("CITY_TODAY_PM10", 4);
                            break;
                        case 123:
                            weatherObject.put("CITY_TODAY_PM10", 3);
                            break;
                        case 124:
                            weatherObject.put("CITY_TODAY_PM10", 2);
                            break;
                        case 125:
                            weatherObject.put("CITY_TODAY_PM10", 1);
                            break;
                    }
                }
            } else {
                // not support KOR
                weatherObject.put("CITY_TODAY_PM10", "-999");
                SLog.d("","toJSON] NONE KOR not support PM");
            }

            // humidity
            if (DeviceUtil.isTWC() || DeviceUtil.isACC() || DeviceUtil.isKOR()) {
                // Humidity comes from life index (0, 27) when isTWC, isACC or isKOR is true. On
                // isCHN it comes from that index only when SAWeather_Util.isSupportHUM_CMA allows
                // it. A missing index sends "-1". The unsupported cases send the string "-999", or
                // the number -999 on the isCHN path, so readers of CITY_TODAY_HUMIDITY must accept
                // either a string or a number.
                if (city.getLifeIndexInfo(0, 27) == null) {
                    weatherObject.put("CITY_TODAY_HUMIDITY", "-1");
                    SLog.d("","toJSON] ACCU || KOR Humidity value error");

                } else {
                    weatherObject.put("CITY_TODAY_HUMIDITY",
                            city.getLifeIndexInfo(0, 27).getValue());
                }
            } else if (DeviceUtil.isCHN()) {
                if (SAWeather_Util.isSupportHUM_CMA(context)) {
                    if (city.getLifeIndexInfo(0, 27) == null) {
                        weatherObject.put("CITY_TODAY_HUMIDITY", "-1");
                        SLog.d("","toJSON] CMA Humidity value error");
                    } else {
                        weatherObject.put("CITY_TODAY_HUMIDITY",
                                city.getLifeIndexInfo(0, 27).getValue());
                    }
                } else {
                    weatherObject.put("CITY_TODAY_HUMIDITY", -999);
                }
            } else {
                // not support
                weatherObject.put("CITY_TODAY_HUMIDITY", "-999");
                SLog.d("","toJSON] not support hum");
            }

            // Each hourly entry becomes one object at its own index in HOUR. An exception stops
            // the loop, but the entries already added are kept.
            JSONArray hourArray = new JSONArray();
            // hour
            List<HourlyInfo> hourList = city.getHourlyInfoList();
            try {
                SLog.d("", "hour parsing list size : " + hourList.size());
                for (int a = 0; a < hourList.size(); a++) {
                    HourlyInfo info = hourList.get(a);
                    JSONObject json = new JSONObject();
                    float tempC;
                    // When isCMA is true, the hourly current temperature is replaced by 999 before
                    // it is used.
                    if (DeviceUtil.isCMA()) {
                        tempC = 999.0F;
                    } else {
                        tempC = info.getCurrentTemp();
                    }

                    // Date (yyyyMMdd) and hour (HH) are both formatted in the city's time zone, so
                    // the pair reads as local time at the city.
                    long hourTime = info.getTime();
                    String date = Utils.getFormatTime("yyyyMMdd", hourTime, city.getTimeZone());
                    String hour = Utils.getFormatTime("HH", info.getTime(), city.getTimeZone());
                    float highC = info.getHighTemp();
                    float lowC = info.getLowTemp();
                    json.put("HOUR_INFO_DATE", date);
                    json.put("HOUR_INFO_HOUR", hour);
                    // When isCHN is true the current temperature is sent as is, with no scale
                    // conversion; otherwise it is converted with the user's temp scale. The hourly
                    // high and low below are never converted.
                    if (DeviceUtil.isCHN()) {
                        //CMA ; C°로 보내기
                        json.put("HOUR_INFO_TEMP", tempC);
                    } else {
                        // C° F° ℉
                        json.put("HOUR_INFO_TEMP", Util.convertTempScaleRound(1,
                                settingInfo.getTempScale(),  tempC));
                    }

                    json.put("HOUR_INFO_ICON_NUM", info.getIconNum());
                    json.put("HOUR_INFO_ICON_NUM_CONVERTED", info.getConvertedIconNum());
                    json.put("HOUR_INFO_RAIN_FORECAST", info.getRainProbability());
                    json.put("HOUR_INFO_WIND_SPEED", info.getWindSpeed());

                    json.put("HOUR_INFO_HIGH_TEMP", (double) highC);
                    json.put("HOUR_INFO_LOW_TEMP", (double) lowC);

                    SLog.d("","HOUR_" + a + " > " + date + ":" + hour
                            + ", c=" + tempC + ", h=" + highC + ", l=" + lowC
                            + ", iconNum=" + info.getIconNum());
                    hourArray.put(a, json);
                }
            } catch (Exception e) {
                SLog.e("","Error Weather hour parsing!!", e);
            }
            weatherObject.put("HOUR", hourArray);

            // HOUR_INFO_SIZE is the full list size, not the number of objects written. If the loop
            // above failed at entry 5 of 24, HOUR would hold 5 objects while the size says 24.
            weatherObject.put("HOUR_INFO_SIZE", hourList.size());
            // The scale key is written only when there is at least one hourly entry. An empty list
            // sends HOUR_INFO_SIZE 0 and no HOUR_INFO_TEMP_SCALE.
            if (hourList.size() > 0) {
                int tempScale = settingInfo.getTempScale();
                weatherObject.put("HOUR_INFO_TEMP_SCALE", tempScale);
                SLog.d("", "Hour scale=" + tempScale);
            }

            JSONArray dayArray = new JSONArray();
            // daily
            List<DailyInfo> dailyList = city.getDailyInfoList();
            // Builds DAY the same way as HOUR. isCMA forces the temperature to 999, isCHN sends it
            // unconverted, high and low stay raw, and a failure keeps the entries built so far. It
            // reads the same daily list as the six fixed day slots above, but covers every entry.
            try {
                SLog.d("", "daily parsing list size : " + dailyList.size());
                for (int b = 0; b < dailyList.size(); b++) {
                    DailyInfo info = dailyList.get(b);
                    JSONObject json = new JSONObject();
                    float tempC;
                    if (DeviceUtil.isCMA()) {
                        tempC = 999.0F;
                    } else {
                        tempC = info.getCurrentTemp();
                    }
                    String date = Utils.getFormatTime("yyyyMMdd", info.getTime(), city.getTimeZone());
                    float highC = info.getHighTemp();
                    float lowC = info.getLowTemp();
                    json.put("DAY_INFO_DATE", date);

                    if (DeviceUtil.isCHN()) {
                        //CMA ; C°로 보내기
                        json.put("DAY_INFO_TEMP", tempC);
                    } else {
                        // C° F° ℉
                        json.put("DAY_INFO_TEMP", Util.convertTempScaleRound(1,
                                settingInfo.getTempScale(),  tempC));
                    }
                    json.put("DAY_INFO_ICON_NUM", info.getIconNum());
                    json.put("DAY_INFO_ICON_NUM_CONVERTED", info.getConvertedIconNum());
                    json.put("DAY_INFO_HIGH_TEMP", (double) highC);
                    json.put("DAY_INFO_LOW_TEMP", (double) lowC);

                    SLog.d("","DAY_" + b + " > " + date
                            + ": c=" + tempC + ", h=" + highC + ", l=" + lowC
                            + ", iconNum=" + info.getIconNum());
                    dayArray.put(b, json);
                }
            } catch (Exception e) {
                SLog.e("","Error Weather daily parsing!!", e);
            }
            weatherObject.put("DAY", dayArray);

            // Follows the same rule as the hourly block: the full list size is written, and the
            // scale key only when the list is non-empty.
            weatherObject.put("DAY_INFO_SIZE", dailyList.size());
            if (dailyList.size() > 0) {
                int tempScale = settingInfo.getTempScale();
                weatherObject.put("DAY_INFO_TEMP_SCALE", tempScale);
                SLog.d("", "Hour scale=" + tempScale);
            }

            // The UV value is sent only when life index (0, 1) exists and neither isCMA nor isWCN
            // is true; in every other case it is -999.
            if (city.getLifeIndexInfo(0, 1) == null) {
                weatherObject.put("TODAY_UV_INDEX", -999);
            } else {
                //CMA ; Off
                if (DeviceUtil.isCMA()||DeviceUtil.isWCN()) {
                    weatherObject.put("TODAY_UV_INDEX", -999);
                } else {
                    weatherObject.put("TODAY_UV_INDEX", city.getLifeIndexInfo(0, 1).getValue());
                }
            }

            // The UV text is always the string "-999".
            weatherObject.put("TODAY_UV_INDEX_TEXT", "-999");

            /* setGeoLifeIndex */
            if (DeviceUtil.isKOR() || DeviceUtil.isJPN()) {
                // setGeoLifeIndex adds the GEO_* keys when isKOR or isJPN is true. isCMA instead
                // gets only GEO_PM10_INDEX, taken from the city's AQI index. Any other device gets
                // no GEO_* keys.
                setGeoLifeIndex(weatherObject, city);
            } else if (DeviceUtil.isCMA()){
                weatherObject.put("GEO_PM10_INDEX", city.getAQIIndex());
            }

            /*POP & PT */
            if (DeviceUtil.isACC() || DeviceUtil.isTWC() || DeviceUtil.isWCN()) {
                // The branches are checked in order, so a device matching several flags takes the
                // first match, e.g. isACC before isKOR. The precipitation type from ResourceUtil
                // is raised by one, so a type of 0 is sent as 1. KOR, CMA and unmatched devices
                // send -999 for both keys.
                weatherObject.put("CITY_PRECIPITATION_TYPE",
                        ResourceUtil.getPrecipitationType(city).type + 1);
                weatherObject.put("CITY_PROBABILITY_OF_PRECIPITATION",
                        ResourceUtil.getPrecipitationValue(city));
            } else if (DeviceUtil.isKOR()) {
                weatherObject.put("CITY_PRECIPITATION_TYPE",
                        -999);
                weatherObject.put("CITY_PROBABILITY_OF_PRECIPITATION",
                        -999);
            } else if (DeviceUtil.isJPN()) {
                // POP only when Weather News supports it
                if (SAWeather_Util.isSupportPOP_WeatherNews(context)) {
                    // When isJPN is true and POP is supported, the type is the constant 4 and the
                    // probability is the day rain probability. Without support, both keys are
                    // -999.
                    weatherObject.put("CITY_PRECIPITATION_TYPE", 4);
                    weatherObject.put("CITY_PROBABILITY_OF_PRECIPITATION",
                            city.getDayRainProbability());
                } else {
                    weatherObject.put("CITY_PRECIPITATION_TYPE",
                            -999);
                    weatherObject.put("CITY_PROBABILITY_OF_PRECIPITATION",
                            -999);
                }

            } else if (DeviceUtil.isCMA()) {
                weatherObject.put("CITY_PRECIPITATION_TYPE",
                        -999);
                weatherObject.put("CITY_PROBABILITY_OF_PRECIPITATION",
                        -999);
                SLog.d("","toJSON] CMA not support POP & PT");

            } else {
                weatherObject.put("CITY_PRECIPITATION_TYPE", -999);
                weatherObject.put("CITY_PROBABILITY_OF_PRECIPITATION",
                        -999);
                SLog.d("","toJSON] not support POP & PT");
            }

            // Reads four keys back only to log them. Any exception is caught and logged, and the
            // returned object is not changed.
            try {
                SLog.d("", "toJSON] pm10 : " + weatherObject.getString("CITY_TODAY_PM10")
                        + " hum : " + weatherObject.getString("CITY_TODAY_HUMIDITY")
                        + " pop : " + weatherObject.getInt("CITY_PROBABILITY_OF_PRECIPITATION")
                        + " PT : " + weatherObject.getInt("CITY_PRECIPITATION_TYPE"));
            } catch (Exception e) {
                SLog.d("","toJSON] Weather err : " + e.getMessage());
            }


            // The order number and the English name and state are added last. array.put(i, ...)
            // then places each city at its list position, so WEATHER_INFO keeps the input order.
            weatherObject.put("CITY_ORDER_NUMBER", city.getOrder());
            weatherObject.put("CITY_NAME_ENG", city.getNameEng());
            weatherObject.put("CITY_STATE_ENG", city.getStateEng());

            array.put(i, weatherObject);
        }

        // SETTING INFO
        SLog.d("", "SETTING INFO : [" + settingInfo.toString() + "]");
        // Settings are built once for all cities after the loop, because checkCurrentCityLocation
        // only holds its final value at that point.
        JSONObject settingObject = new JSONObject();
        settingObject.put("SETTING_TEMP_SCALE", settingInfo.getTempScale());
        settingObject.put("SETTING_AUTO_REFRESH_TIME", settingInfo.getAutoRefreshTime());
        settingObject.put("SETTING_AUTO_REF_NEXT_TIME", settingInfo.getAutoRefNextTime());
        settingObject.put("SETTING_AUTO_SCROLL", settingInfo.getAutoScroll());
        settingObject.put("SETTING_REFRESH_ENTERIN", settingInfo.getRefreshEntering());

        settingObject.put("SETTING_CHECK_CURRENT_CITY_LOCATION", checkCurrentCityLocation);
        settingObject.put("SETTING_LAST_SEL_LOCATION", settingInfo.getLastSelLocation());
        settingObject.put("SETTING_CURRENT_LOCATION_ERROR", settingInfo.getCurrentLocationError());

        String cptype = DeviceUtil.getCPType();
        // The phone CP type is converted by SAWeather_Util.convertCpTypePhone2Clock before it is
        // sent; the log shows both forms.
        String changedCpType = SAWeather_Util.convertCpTypePhone2Clock(cptype);
        SLog.d("", "toJSON] SETTING_CP_TYPE : cptype is " + changedCpType + " , phoneCpType : " + cptype);

        settingObject.put("SETTING_CP_TYPE", changedCpType);

        settingObject.put("SETTING_SHOW_USE_LOCATION_POPUP", settingInfo.getShowUseLocationPopup());

        // SETTING_NOTIFICATION and its set time come from the stored settings.
        // SETTING_NOTIFICATION_POPUP carries the caller's notification argument.
        settingObject.put("SETTING_NOTIFICATION", settingInfo.getNotification());
        settingObject.put("SETTING_NOTIFICATION_SET_TIME", settingInfo.getNotificationSetTime());
        // notification
        settingObject.put("SETTING_NOTIFICATION_POPUP", notification);

        // Logging only. A failure is caught, so the settings object is still returned.
        try {
            SLog.d("","toJSON] set : TempScale - "
                            + settingObject.getInt("SETTING_TEMP_SCALE")
                            + ", CheckCurrentCity - "
                            + settingObject.getInt("SETTING_CHECK_CURRENT_CITY_LOCATION")
                            + ", ShowUseLocationPopup - "
                            + settingObject.getInt("SETTING_SHOW_USE_LOCATION_POPUP")
                            + ", notify - " + notification

            );
        } catch (Exception e) {
            SLog.e("","toJSON] Weather Log err - setting value", e);
        }

        // Always the constant "RI_DAEMON".
        settingObject.put("SETTING_DAEMON_TYPE", "RI_DAEMON");

        // gear plugin type
        int gearMode = SAWeatherApp.getWeatherWidgetGearMode(context);
        // OOS
        if (Utils.isOOS()) {
            // When Utils.isOOS() is true, the gear mode read from SAWeatherApp is overridden with
            // 1.
            gearMode = 1;
        }
        SLog.d("", "gearMode : " + gearMode + " , VERSION SDK : " + Build.VERSION.SDK_INT);
        settingObject.put("SETTING_GEAR_WEATHER_MODE", gearMode);
        // manual refresh
        settingObject.put("IS_SUPPORT_BMANUAL_REFRESH", true);

        //api version
        if(WeatherSDKNetwork.getConfig().getNetworkPlugin() == null) {
            // With no network plugin configured, the WCN and WNI versions are "2". WJP is "4" only
            // when the stored initial CP type equals "JPN_V4", and "3" otherwise, including when
            // that type is null. With a plugin, the three versions are "1", "1" and "2". The HUA
            // version is "1" in both cases.
            settingObject.put("SETTING_WCN_API_VERSION",
                    "2");


            settingObject.put("SETTING_WNI_API_VERSION", "2");
            String oldJpnCptype = settingInfo.getInitialCpType();
            if ("JPN_V4".equals(oldJpnCptype)) {
                settingObject.put("SETTING_WJP_API_VERSION", "4");
            } else {
                settingObject.put("SETTING_WJP_API_VERSION", "3");
            }
        } else{
            settingObject.put("SETTING_WCN_API_VERSION",
                    "1");

            settingObject.put("SETTING_WNI_API_VERSION",
                    "1");

            settingObject.put("SETTING_WJP_API_VERSION",
                    "2");
        }


        // hua weather
        settingObject.put("SETTING_HUA_API_VERSION",
                "1");

        // android api level
        settingObject.put("SETTING_ANDROID_API_LEVEL", Build.VERSION.SDK_INT);

        // When notification is 2, the city array is left out and only the settings and the stamp
        // are sent. For example, toJSON(ctx, list, s, 2) builds every city object but sends none
        // of them.
        weatherObj.put("SETTING_INFO", settingObject);
        if (notification != 2) {
            weatherObj.put("WEATHER_INFO", array);
        }
        // getTimeStamp(true) stores the current time in sLastTimeStamp before returning it, so a
        // later getTimeStamp(false) returns exactly the stamp sent here.
        weatherObj.put("WEATHER_ACK_SEQ", getTimeStamp(true));
        SLog.d("","SEND_OBJECT : [" + weatherObj.toString() + "]");
        SLog.d("","toJSON] end -----------------------------------");
        return weatherObj;
    }

    /**
     * <pre>
     * {ERROR_STATE:"ERROR_STATE"} JSON Object 생성
     * </pre>
     *
     * @param context Context Instance
     * @return JSONObject
     */
    public JSONObject toJSON(Context context) throws JSONException {
        // The result is the same fixed one-key object on every call.
        JSONObject weatherObj = new JSONObject();
        weatherObj.put("ERROR_STATE", "ERROR_STATE");
        return weatherObj;
    }

    /**
     * <pre>
     * {WEATHER_ACK_SEQ:timestamp} JSON Object 생성
     * </pre>
     *
     * @param context   Context Instance
     * @return JSONObject
     */
    public JSONObject emptyDataToJSON(Context context) throws JSONException {
        // Carries only a fresh WEATHER_ACK_SEQ. Like the full toJSON, it also overwrites
        // sLastTimeStamp.
        JSONObject weatherObj = new JSONObject();
        weatherObj.put("WEATHER_ACK_SEQ", getTimeStamp(true));
        return weatherObj;
    }

    /**
     * <pre>
     * LifeIndex 추출 (한국, 일본)
     * </pre>
     *
     * @param lifeObject
     * @param city
     * @throws JSONException
     */
    private void setGeoLifeIndex(JSONObject lifeObject, WeatherInfo city) throws JSONException {
        // When index (0, 1) is missing, this writes TODAY_UV_INDEX as -999, the same value toJSON
        // already set, and GEO_UV_INDEX stays absent. Every other GEO_* key below is always
        // written, with -999 when its index is missing.
        if (city.getLifeIndexInfo(0, 1) == null) {
            lifeObject.put("TODAY_UV_INDEX", -999);
        } else {
            lifeObject.put("GEO_UV_INDEX",
                    city.getLifeIndexInfo(0, 1).getValue());
        }

        if (city.getLifeIndexInfo(0, 2) == null) {
            lifeObject.put("GEO_FOOD_POISONING_INDEX", -999);
        } else {
            lifeObject.put("GEO_FOOD_POISONING_INDEX",
                    city.getLifeIndexInfo(0, 2).getValue());
        }

        if (city.getLifeIndexInfo(0, 12) == null) {
            lifeObject.put("GEO_APPARENT_TEMPERATURE", -999);
        } else {
            lifeObject.put("GEO_APPARENT_TEMPERATURE",
                    city.getLifeIndexInfo(0, 12).getValue());
        }

        if (city.getLifeIndexInfo(0, 4) == null) {
            lifeObject.put("GEO_DETERIORATION_INDEX", -999);
        } else {
            lifeObject.put("GEO_DETERIORATION_INDEX",
                    city.getLifeIndexInfo(0, 4).getValue());
        }

        if (city.getLifeIndexInfo(0, 5) == null) {
            lifeObject.put("GEO_DISCOMFORT_INDEX", -999);
        } else {
            lifeObject.put("GEO_DISCOMFORT_INDEX",
                    city.getLifeIndexInfo(0, 5).getValue());
        }

        // Reads index (0, 6), the same index toJSON uses for CITY_TODAY_REALFELL, so both keys
        // carry the same value.
        if (city.getLifeIndexInfo(0, 6) == null) {
            lifeObject.put("GEO_SENSIBLE_TEMPERATURE", -999);
        } else {
            lifeObject.put("GEO_SENSIBLE_TEMPERATURE",
                    city.getLifeIndexInfo(0, 6).getValue());
        }

        // On isJPN, freezing burst, frostbite and PM10 come from indexes 15, 11 and 17. On the
        // other path, reached only from isKOR since toJSON calls this for isKOR or isJPN, they
        // come from 7, 8 and 16.
        if (DeviceUtil.isJPN()) {
            if (city.getLifeIndexInfo(0, 15) == null) {
                lifeObject.put("GEO_FREEZING_BURST_INDEX", -999);
            } else {
                lifeObject.put("GEO_FREEZING_BURST_INDEX",
                        city.getLifeIndexInfo(0, 15).getValue());
            }

            if (city.getLifeIndexInfo(0, 11) == null) {
                lifeObject.put("GEO_FROSTBITE_INDEX", -999);
            } else {
                lifeObject.put("GEO_FROSTBITE_INDEX",
                        city.getLifeIndexInfo(0, 11).getValue());
            }
            if (city.getLifeIndexInfo(0, 17) == null) {
                lifeObject.put("GEO_PM10_INDEX", -999);
            } else {
                lifeObject.put("GEO_PM10_INDEX",
                        city.getLifeIndexInfo(0, 17).getValue());
            }
        } else {
            if (city.getLifeIndexInfo(0, 7) == null) {
                lifeObject.put("GEO_FREEZING_BURST_INDEX", -999);
            } else {
                lifeObject.put("GEO_FREEZING_BURST_INDEX",
                        city.getLifeIndexInfo(0, 7).getValue());
            }

            if (city.getLifeIndexInfo(0, 8) == null) {
                lifeObject.put("GEO_FROSTBITE_INDEX", -999);
            } else {
                lifeObject.put("GEO_FROSTBITE_INDEX",
                        city.getLifeIndexInfo(0, 8).getValue());
            }
            if (city.getLifeIndexInfo(0, 16) == null) {
                lifeObject.put("GEO_PM10_INDEX", -999);
            } else {
                lifeObject.put("GEO_PM10_INDEX",
                        city.getLifeIndexInfo(0, 16).getValue());
            }
        }

        if (city.getLifeIndexInfo(0, 9) == null) {
            lifeObject.put("GEO_COLD_INDEX", -999);
        } else {
            lifeObject.put("GEO_COLD_INDEX",
                    city.getLifeIndexInfo(0, 9).getValue());
        }

        if (city.getLifeIndexInfo(0, 10) == null) {
            lifeObject.put("GEO_POLLEN_INDEX", -999);
        } else {
            lifeObject.put("GEO_POLLEN_INDEX",
                    city.getLifeIndexInfo(0, 10).getValue());
        }
    }


    /**
     * <pre>
     * ACK 전송 메시지 json 변환
     * </pre>
     *
     * @param timeStamp 전송 완료 timestamp
     * @return JSONObject
     */
    public JSONObject ackToJson(long timeStamp) throws JSONException {
        // Builds the acknowledgement from the caller's timestamp and leaves sLastTimeStamp
        // untouched.
        JSONObject object = new JSONObject();
        object.put("WEATHER_ACK_SEQ", timeStamp);
        return object;
    }

    /**
     * With flag true, records the current time and returns it. With flag false, returns the last
     * recorded value, or 0 if nothing has been recorded yet.
     */
    public static long getTimeStamp(boolean flag) {
        if (flag) {
            sLastTimeStamp = System.currentTimeMillis();
        }
        return sLastTimeStamp;
    }
}
