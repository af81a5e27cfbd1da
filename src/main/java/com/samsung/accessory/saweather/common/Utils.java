/*
 * Static helpers for the weather app: hourly refresh checks, auto-refresh scheduling, adding a
 * city with a notice when the list is full, time formatting, Android version checks and the text
 * that describes the last update time. The class keeps no state, and each call reads the clock,
 * the settings or the context itself. Only getNextTime builds on another helper here, taking its
 * step length from getInterval.
 */
package com.samsung.accessory.saweather.common;

import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.widget.TextClock;

import com.samsung.accessory.saweather.R;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;
import com.samsung.android.weather.resource.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    public static final int RUNTIME_PERMISSION_REQUEST_CODE = 1204;
    public static final int LOCATION_SETTING_REQUEST_CODE = 1203;
    public static final long MILLISECOND_HOUR = 60 * 60 * 1000;

    /**
     * Parses the stored decimal millisecond string, so null or non-numeric input throws
     * NumberFormatException. It returns true only when strictly more than one hour has passed:
     * updated 1,000,000 and now 4,600,001 gives 4,600,000 < 4,600,001, so true, while exactly one
     * hour gives false.
     */
    public static boolean checkRefreshCondition(String lastUpdatedTime) {

        boolean isRefresh = false;
        long currentTime = System.currentTimeMillis();
        long updatedTime = Long.parseLong(lastUpdatedTime);

        SLog.d("", "cRefreshC : c = " + currentTime + ", u = " + updatedTime);

        if (updatedTime + (MILLISECOND_HOUR) < currentTime) {
            isRefresh = true;
        }

        return isRefresh;
    }

    /**
     * Epoch milliseconds as a decimal string, the form checkRefreshCondition parses back.
     */
    public static String getTimestamp() {

        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Returns the addCity result unchanged so callers can tell a full list from a successful add.
     * The max-items notice shows either when the add is refused or when this add has just filled
     * the list.
     */
    public static int insertInfo(Context context, DBRetriever dbRetriever, WeatherInfo info) {

        int res = dbRetriever.addCity(info);

        // -90: list is already full, 1: city added
        if (-90 == res) {
            ToastUtil.makeText(context, String.format(context.getResources().getString(R.string.max_item_saved_message), 10));
        } else if (1 == res) {
            SettingInfo settings = dbRetriever.getSettingInfo();

            // Sets the flag only on the settings object read just above, and only the first time a
            // current-location city is added.
            if (info.isCurrentLocation() && settings.getCheckCurrentCityLocation() == 0) {
                settings.setCheckCurrentCityLocation(1);
            }

            SLog.d("", "insertInfo] saved City count=" + dbRetriever.getCityCount());

            if (dbRetriever.isFull()) {
                ToastUtil.makeText(context, String.format(context.getResources().getString(R.string.max_item_saved_message), 10));
            }
        }

        return res;
    }

    public static String getFormatTime(String format, long mills, String timeZone) {

        // Locale.US keeps digits and month or day names independent of the device language, and
        // the zone applies only to this formatter. An unknown zone ID makes TimeZone.getTimeZone
        // fall back to GMT.
        final SimpleDateFormat spf = new SimpleDateFormat(format, Locale.US);

        spf.setTimeZone(TimeZone.getTimeZone(timeZone));

        return spf.format(new Date(mills));
    }

    /**
     * @return return what device is android O/S
     */
    public static Boolean isOOS() {
        // True from API 26 up to, but not including, the P code in SAWeather_Constants.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && Build.VERSION.SDK_INT < SAWeather_Constants.VERSION_CODES.P;
    }

    /**
     * @return return what device is android Q/S
     */
    public static Boolean isOverQOS() {
        return Build.VERSION.SDK_INT >= SAWeather_Constants.VERSION_CODES.Q;
    }

    /**
     * Maps the refresh setting to a step length: 1, 2, 3, 4 and 5 give 1, 3, 6, 12 and 24 hours.
     * Any other value returns -1.
     */
    public static long getInterval(int type) {

        long returnValue = -1;

        if (type == 1) {
            returnValue = MILLISECOND_HOUR;
        } else if (type == 2) {
            returnValue = MILLISECOND_HOUR * 3;
        } else if (type == 3) {
            returnValue = MILLISECOND_HOUR * 6;
        } else if (type == 4) {
            returnValue = MILLISECOND_HOUR * 12;
        } else if (type == 5) {
            returnValue = MILLISECOND_HOUR * 24;
        }

        return returnValue;
    }

    /**
     * Returns 0 when the context, the retriever or the settings is missing, and also when auto
     * refresh is off (auto time 0), so callers should treat 0 as "no schedule".
     */
    public static long getNextTime(Context context, boolean isConfigCall, boolean isWidgetCall) {

        if (context == null) {
            SLog.e("", " context is NULL!!!!!!!!!");
            return 0;
        }
        DBRetriever cp = DBRetriever.getInstance(context);

        if (cp == null) {
            SLog.e("", " cp is NULL!!!!!!!!!");
            return 0;
        }

        SettingInfo settings = cp.getSettingInfo();

        if (settings == null) {
            SLog.e("", " setting is NULL!!!!!!!!!");
            return 0;
        }

        int autoTime = settings.getAutoRefreshTime();

        if (autoTime == 0) {
            return 0;
        } else {
            SimpleDateFormat sf = new SimpleDateFormat("yy/MM/dd HH:mm:ss");

            long savedNextTime = settings.getAutoRefNextTime();

            long nextTime = savedNextTime;
            long now = System.currentTimeMillis();

            // A config call starts from now with the seconds cleared. Time has no millisecond
            // field, so those drop too: 10:15:42 with type 2 becomes 13:15:00. normalize(true)
            // ignores DST when converting back to millis.
            if (isConfigCall) {
                Time time = new Time();
                time.set(now);
                time.second = 0;

                long normalizedTime = time.normalize(true);

                nextTime = normalizedTime + Utils.getInterval(autoTime);

            } else if (isWidgetCall) {

                nextTime = now + Utils.getInterval(autoTime);

            } else {
                // Steps the saved time forward by whole intervals until it lies in the future,
                // keeping the original phase: saved 08:00, now 10:30, interval 1 hour gives 11:00.
                // A saved time already in the future is returned unchanged.
                while (nextTime <= now) {
                    nextTime = nextTime + Utils.getInterval(autoTime);
                }
            }

            if (isConfigCall) {
                SLog.d("@@@", "util getnext by config " + sf.format(new Date(nextTime)));
            } else {
                SLog.d("@@@", "util getnext by widget " + sf.format(new Date(nextTime)));
            }

            return nextTime;
        }
    }

    /**
     * Builds the text as [TTS prefix + space] + date + time. The full form uses the device short
     * date format followed by two spaces, and the short form uses month and day without the year.
     */
    public static String makeUpdateTimeDescription(Context context, long lastUpdateTime, boolean isSupportTTS, boolean isFullForm) {
        String result = "";

        String updateTimeString = context.getString(R.string.last_updated_tts);

        String timeString = android.text.format.DateFormat.getTimeFormat(context).format(new Date(lastUpdateTime));

        TextClock textClock = new TextClock(context);

        String locale = textClock.getFormat12Hour().toString();

        // When the device 12-hour pattern contains a capital "A", the formatted time is
        // upper-cased to match it.
        if (locale.contains("A")) {
            timeString = timeString.toUpperCase();
        }

        String descString = "";

        if (isFullForm) {

            String yyyyMMdd = android.text.format.DateFormat.getDateFormat(context).format(new Date(lastUpdateTime));

            descString = yyyyMMdd + "  " + timeString;

        } else {
            Formatter f = new Formatter(Locale.getDefault());
            // The same start and end make formatDateRange print a single date instead of a range.
            descString = DateUtils.formatDateRange(context, f, lastUpdateTime, lastUpdateTime, DateUtils.FORMAT_NO_YEAR).toString();

            SLog.d("", "description string : " + descString);
            descString = descString + " " + timeString;
        }

        if (isSupportTTS) {
            result = updateTimeString + " " + descString;
        } else {
            result = descString;
        }

        return result;
    }

}
