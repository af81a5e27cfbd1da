package com.samsung.android.weather.network.v2.response;

import android.text.TextUtils;

import com.samsung.android.weather.common.base.info.BaseInfo;
import com.samsung.android.weather.common.base.info.DailyInfo;
import com.samsung.android.weather.common.base.info.HourlyInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.base.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class ParserUtil {
    public static final int DEFAULT_TEMP = 999;

    /**
     * Null and non-numeric input is logged and yields 0, so 0 cannot be told apart from a real
     * zero.
     */
    public static int getIntValue(String target) {
        try {
            return Integer.parseInt(target);
        } catch (NumberFormatException e) {
            SLog.d("", "String is not number. target :" + target + "\n" + e.getLocalizedMessage());
        } catch (NullPointerException e) {
            SLog.d("", "String is null. target :" + target + "\n" + e.getLocalizedMessage());
        }
        return 0;
    }

    public static long getLongValue(String target) {
        try {
            return Long.parseLong(target);
        } catch (NumberFormatException e) {
            SLog.d("", "String is not number. target :" + target + "\n" + e.getLocalizedMessage());
        } catch (NullPointerException e) {
            SLog.d("", "String is null. target :" + target + "\n" + e.getLocalizedMessage());
        }
        return 0;
    }

    public static float getFloatValue(String target) {
        try {
            return Float.parseFloat(target);
        } catch (NumberFormatException e) {
            SLog.d("", "String is not number. target :" + target + "\n" + e.getLocalizedMessage());
        } catch (NullPointerException e) {
            SLog.d("", "String is null. target :" + target + "\n" + e.getLocalizedMessage());
        }
        return 0;
    }

    public static double getDoubleValue(String target) {
        try {
            return Double.parseDouble(target);
        } catch (NumberFormatException e) {
            SLog.d("", "String is not number. target :" + target + "\n" + e.getLocalizedMessage());
        } catch (NullPointerException e) {
            SLog.d("", "String is null. target :" + target + "\n" + e.getLocalizedMessage());
        }
        return 0;
    }

    /**
     * Returns DEFAULT_TEMP (999) for null or non-numeric input, unlike the other parsers, which
     * return 0.
     */
    public static float getTemp(String target) {
        float temp = (float) DEFAULT_TEMP;
        try {
            float targetTemp = Float.parseFloat(target);
            // Values above DEFAULT_TEMP are clamped to it, so DEFAULT_TEMP also marks a missing or
            // unparsable temperature.
            if (targetTemp > (float) DEFAULT_TEMP) {
                return (float) DEFAULT_TEMP;
            }
            return targetTemp;
        } catch (NumberFormatException e) {
            SLog.d("", "Temperature is not number. target :" + target + "\n" + e.getLocalizedMessage());
            return temp;
        } catch (NullPointerException e) {
            SLog.d("", "String is null. target :" + target + "\n" + e.getLocalizedMessage());
            return temp;
        }
    }

    public static String getTimeZone(int offset) {
        return Util.getTimezoneString(offset);
    }

    public static long getEpochTime(String format, String target, String timezone) {
        SimpleDateFormat sdFormat = new SimpleDateFormat(format);
        sdFormat.setTimeZone(TimeZone.getTimeZone(timezone));
        long current = new Date().getTime();
        // On a parse failure the current time is returned rather than 0, so callers always get a
        // usable timestamp.
        try {
            Date parsed = sdFormat.parse(target);
            // A time-of-day only value is placed on the current day
            if (parsed.getTime() < TimeUnit.HOURS.toMillis(24)) {
                current -= current % TimeUnit.HOURS.toMillis(24);
                current += parsed.getTime();
            } else {
                current = parsed.getTime();
            }
        } catch (ParseException e) {
            SLog.d("", "time parseException, target :" + target + ", format :" + format + "\n" + e.getLocalizedMessage());
        }
        return current;
    }

    /**
     * Hours to millis as a float. Example: 5.5f gives 19,800,000. The result fits in an int for
     * any real zone offset.
     */
    public static int getEpochTimeOffset(float target) {
        return (int) (((target * 60.0f) * 60.0f) * 1000.0f);
    }

    /**
     * Converts an offset written as "H" or "H:MM" to millis. Example: "+09:30" gives 9*3,600,000 +
     * 30*60,000 = 34,200,000. The input must not be null. A part that is not a number counts as 0.
     */
    public static int getEpochTimeOffset(String target) {
        if (target.contains(":")) {
            String[] tokens = target.split(":");
            int minuteMillis = getIntValue(tokens[1]) * 60 * 1000;
            // The sign is read from the hour token because "-05:30" splits into "-05" and "30",
            // and the minutes carry no sign of their own. Without this, -05:30 would give -4.5 h
            // instead of -5.5 h.
            if (tokens[0].trim().startsWith("-")) {
                minuteMillis = -minuteMillis;
            }
            return (getIntValue(tokens[0]) * 60 * 60 * 1000) + minuteMillis;
        }
        return getIntValue(target) * 60 * 60 * 1000;
    }

    public static long getEpochTime(Calendar calendar, int month, int day) {
        // Field numbers are Calendar.MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE and MILLISECOND. The
        // month argument is 1-based. SECOND is not reset, so it keeps the value from the incoming
        // calendar.
        calendar.set(2, month - 1);
        calendar.set(5, day);
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }

    public static long getEpochTime(Calendar calendar, int month, int day, int hour) {
        calendar.set(2, month - 1);
        calendar.set(5, day);
        calendar.set(11, hour);
        calendar.set(12, 0);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Keeps the date of origin in the calendar's zone and moves to the start of the given hour.
     * The calendar passed in is changed.
     */
    public static long getEpochTime(Calendar calendar, long origin, int hour) {
        calendar.setTimeInMillis(origin);
        calendar.set(11, hour);
        calendar.set(12, 0);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }

    public static String adjustTimezone(String target, String offset) {
        int hour;
        StringBuilder sb = new StringBuilder();
        if (offset == null) {
            hour = 0;
        } else {
            hour = getIntValue(offset);
        }
        // Shifts the hour part of a "[GMT]H:MM" or "H" zone string by offset hours and keeps the
        // minutes text as given. Example: "GMT+09:00" with offset "1" gives "GMT+10:00". A null
        // offset adds nothing.
        if (target.contains(":")) {
            String[] tokens = target.split(":");
            int tempHour;
            if (tokens[0].contains("GMT")) {
                tempHour = getIntValue(tokens[0].split("GMT")[1]) + hour;
                sb.append("GMT");
            } else {
                tempHour = getIntValue(tokens[0]) + hour;
            }
            // Integer.toString puts "-" only on negative values, so "+" is added here to keep the
            // sign explicit. Zero is written as "+0".
            if (tempHour >= 0) {
                sb.append("+");
            }
            sb.append(tempHour).append(":").append(tokens[1]);
        } else {
            sb.append(getIntValue(target) + hour);
        }
        return sb.toString();
    }

    public static boolean isEmpty(String target) {
        return target == null || target.isEmpty();
    }

    public static String makeFirstCharToUpper(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        char[] charArray = text.toCharArray();
        if (Character.isLetter(charArray[0])) {
            charArray[0] = Character.toUpperCase(charArray[0]);
        }
        return new String(charArray);
    }

    /**
     * Returns null only when origin is null. The result is always a new list, so the list held by
     * origin is not changed.
     */
    public static List<HourlyInfo> getSievedHourlyInfo(WeatherInfo origin, int filterStep, int targetSize) {
        if (origin == null) {
            return null;
        }
        List<HourlyInfo> sieved = new ArrayList<>();
        List<HourlyInfo> targetList = origin.getHourlyInfoList();
        int fullSize = targetList.size();
        // Lists no longer than targetSize are copied whole, with no step filtering.
        if (fullSize <= targetSize) {
            sieved.addAll(targetList);
        } else {
            for (int i = 0; i < fullSize; i++) {
                // A filterStep of 0 or less keeps every entry up to targetSize. Otherwise it keeps
                // every filterStep-th entry starting at index 0.
                if (filterStep <= 0) {
                    sieved.add(targetList.get(i));
                } else if (i % filterStep == 0) {
                    sieved.add(targetList.get(i));
                }
                if (sieved.size() >= targetSize) {
                    break;
                }
            }
        }
        return sieved;
    }

    /**
     * Keeps the first targetSize days in their original order.
     */
    public static List<DailyInfo> getSievedDailyInfo(WeatherInfo origin, int targetSize) {
        if (origin == null) {
            return null;
        }
        List<DailyInfo> sieved = new ArrayList<>();
        List<DailyInfo> targetList = origin.getDailyInfoList();
        int fullSize = targetList.size();
        if (fullSize <= targetSize) {
            sieved.addAll(targetList);
        } else {
            for (int i = 0; i < targetSize; i++) {
                sieved.add(targetList.get(i));
            }
        }
        return sieved;
    }

    public static void replaceWeatherInfo(BaseInfo source, BaseInfo target) {
        // For JPN, only non-empty fields from source overwrite target, so values already in target
        // survive gaps.
        if (DeviceUtil.isJPN()) {
            if (!TextUtils.isEmpty(source.getKey())) {
                target.setKey(source.getKey());
            }
            if (!TextUtils.isEmpty(source.getCountry())) {
                target.setCountry(source.getCountry());
            }
            if (!TextUtils.isEmpty(source.getCountryEng())) {
                target.setCountryEng(source.getCountryEng());
            }
            if (!TextUtils.isEmpty(source.getState())) {
                target.setState(source.getState());
            }
            if (!TextUtils.isEmpty(source.getStateEng())) {
                target.setStateEng(source.getStateEng());
            }
            if (!TextUtils.isEmpty(source.getName())) {
                target.setName(source.getName());
            }
            if (!TextUtils.isEmpty(source.getNameEng())) {
                target.setNameEng(source.getNameEng());
            }
            if (!TextUtils.isEmpty(source.getLatitude())) {
                target.setLatitude(source.getLatitude());
            }
            if (!TextUtils.isEmpty(source.getLongitude())) {
                target.setLongitude(source.getLongitude());
            }
        }
        // For KOR with a theme code, the key becomes the theme code and the place names are copied
        // as they are, even when empty.
        if (DeviceUtil.isKOR() && !TextUtils.isEmpty(source.getThemeCode())) {
            target.setKey(source.getThemeCode());
            target.setThemeCode(source.getThemeCode());
            target.setName(source.getName());
            target.setNameEng(source.getNameEng());
            target.setState(source.getState());
            target.setStateEng(source.getStateEng());
            target.setCountry(source.getCountry());
            target.setCountryEng(source.getCountryEng());
        }
    }

    public static boolean hasGeoPosition(WeatherInfo info) {
        if (info == null || TextUtils.isEmpty(info.getLatitude()) || TextUtils.isEmpty(info.getLongitude())) {
            return false;
        }
        return true;
    }

    /**
     * Usable only when the key and location are both non-empty.
     */
    public static boolean isAvailable(WeatherInfo weatherInfo) {
        if (weatherInfo == null) {
            SLog.e("", " * info is null");
            return false;
        } else if (TextUtils.isEmpty(weatherInfo.getKey())) {
            SLog.e("", " * key is empty");
            return false;
        } else if (!TextUtils.isEmpty(weatherInfo.getLocation())) {
            return true;
        } else {
            SLog.e("", " * location is empty");
            return false;
        }
    }
}
