/*
 * Builds display and spoken strings for a weather update time, and reformats clock-time strings,
 * following the device's date and time settings and language. makeUpdateTimeString picks, by a
 * boolean resource, between getZeroDateTimeString (elapsed time as "… ago") and getDateTimeString
 * (month/day or locale date plus time), then places the "last updated" label.
 * makeUpdateTimeDescription builds the spoken form, and getConvertTime parses a time string
 * through getHourAndMin before re-rendering it. The zone stored by setTimeZone is shared static
 * state returned by getTimeZone, while isDayChanged takes its zone as an argument.
 */
package com.samsung.android.weather.resource.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextClock;

import com.samsung.accessory.saweather.R;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.TimeZone;

/**
 * Holds only static members; the private constructor below keeps it from being instantiated.
 */
public class WeatherDateUtil {
    /**
     * Separators for makeUpdateTimeDescription: two spaces between a locale date and the time, one
     * space elsewhere.
     */
    public static final String SPACE_1 = " ";
    public static final String SPACE_2 = "  ";
    /**
     * Millisecond thresholds that getZeroDateTimeString compares an elapsed time against to choose
     * the unit shown; 3600000 is 60 × 60 × 1000.
     */
    private static final long MILLISECOND_HOUR = 3600000;
    private static final long MILLISECOND_MIN = 60000;
    private static final long MILLISECOND_DAY = 86400000;
    /**
     * Elapsed-time patterns; the quoted letters are literal unit labels. They are applied to a
     * calendar holding field differences, not a real date.
     */
    private static final String DATE_FORMAT_M = "mm 'Min'";
    private static final String DATE_FORMAT_H = "H 'H'";
    private static final String DATE_FORMAT_H_M = "HH 'H' mm 'M'";
    private static final String DATE_FORMAT_M_D = "MM 'M' dd 'D'";
    private static final String DATE_FORMAT_Y_M = "yyyy 'Y' MM 'M'";
    private static final String DATE_FORMAT_S = "ss 'Sec'";
    private static final String DATE_FORMAT_D_H = "dd 'D' hh 'H'";
    /**
     * Starts as the device default zone at class load and is replaced only by setTimeZone.
     */
    private static TimeZone mTimeZone = TimeZone.getDefault();

    private WeatherDateUtil() {
    }

    /**
     * Null or empty input restores the device default. An unrecognised ID is not rejected, because
     * TimeZone.getTimeZone returns GMT for it.
     */
    public static void setTimeZone(String timeZone) {
        if (timeZone == null || timeZone.isEmpty()) {
            SLog.d("", "setTimeZone: null (set by default)!");
            mTimeZone = TimeZone.getDefault();
            return;
        }
        SLog.d("", "setTimeZone:" + "before = " + mTimeZone.getID() + " / after = " + timeZone);
        try {
            mTimeZone = TimeZone.getTimeZone(timeZone);
        } catch (NullPointerException e) {
            SLog.d("", "setTimeZone: failed to get timezone (set by default)!");
            mTimeZone = TimeZone.getDefault();
        }
    }

    public static TimeZone getTimeZone() {
        return mTimeZone;
    }

    /**
     * Reads the system short date pattern. The cast assumes a SimpleDateFormat; a failure
     * propagates to getDateTimeString, whose catch returns "".
     */
    private static String getMonthAndDayFormat(Context context) {
        java.text.DateFormat df = DateFormat.getDateFormat(context);
        String systemFormatText = ((SimpleDateFormat) df).toPattern();
        return getMonthAndDayFormat(systemFormatText);
    }

    /**
     * Reduces a system date pattern to month and day by cutting out the year field. The three
     * positions come from the pattern as passed in and are reused after the Korean swap below. For
     * example, "yyyy-MM-dd" gives yearPos 0, monthPos 5 and dayPos 8, and results in "MM-dd".
     */
    private static String getMonthAndDayFormat(String systemFormatText) {
        SLog.d("", "systemFormatText : " + systemFormatText);
        int yearPos = systemFormatText.indexOf(WeatherDateFormat.YEAR);
        int monthPos = systemFormatText.indexOf(WeatherDateFormat.MONTH);
        int dayPos = systemFormatText.indexOf(WeatherDateFormat.DATE);
        String dateFormatText;

        // Korean with day before month: swap the day and month fields
        if (DeviceUtil.checkLanguage("ko") && (monthPos > dayPos)) {
            // The chained replaces swap the fields through a one-letter middle step. "dd/MM/yyyy"
            // becomes "M/MM/yyyy", then "M/d/yyyy", "MM/d/yyyy" and finally "MM/dd/yyyy", so both
            // fields keep their offsets here.
            systemFormatText = systemFormatText.replace("dd", "M")
                                  .replace("MM", "d")
                                  .replace("M", "MM")
                                  .replace("d", "dd");
        }

        if (yearPos >= 0) {
            // Year first: keep from the earlier of month and day to the end, which drops the year
            // and the separator after it.
            if (yearPos == 0) {
                if (monthPos > dayPos) {
                    dateFormatText = systemFormatText.substring(dayPos);
                } else {
                    dateFormatText = systemFormatText.substring(monthPos);
                }
            } else if (yearPos > monthPos && yearPos > dayPos) {
                dateFormatText = systemFormatText.substring(0, yearPos - 1);
            } else {
                // Year in the middle: keep the text before the year plus the text from the later
                // field on. For example, "MM yyyy dd" gives "MM " + "dd".
                if (monthPos > dayPos) {
                    dateFormatText = systemFormatText.substring(0, yearPos) + systemFormatText.substring(monthPos);
                } else {
                    dateFormatText = systemFormatText.substring(0, yearPos) + systemFormatText.substring(dayPos);
                }
            }
        } else {
            dateFormatText = systemFormatText;
        }

        // For Finnish and Japanese, padding is removed so that "MM/dd" becomes "M/d". When the day
        // came first, the pattern is first replaced by the locale's best "ddMM" skeleton, which is
        // only available from API 18.
        if (DeviceUtil.checkLanguage("fi")
                || DeviceUtil.checkLanguage("ja")) {

            // Day before month: use the locale's best day/month pattern
            if (monthPos > dayPos && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                dateFormatText = DateFormat.getBestDateTimePattern(DeviceUtil.getDefaultLocale(), "ddMM");
            }
            dateFormatText = dateFormatText.replace("dd", "d")
                                   .replace("MM", "M");
        }
        SLog.d("DateTimeUtil", "systemFormatText : " + systemFormatText + ", yearPos : " + yearPos + ", monthPos : " + monthPos + ", dayPos : " + dayPos + ", dateFormatText : " + dateFormatText);
        return dateFormatText;
    }

    /**
     * Formats the time with the system time format and prefixes either the locale's short date or
     * the month/day pattern, joined by the separator. Any exception is logged and yields an empty
     * string.
     */
    private static String getDateTimeString(Context context, long updatetime, boolean useLocaleFormat,
                                            String seperator) {
        try {
            java.text.DateFormat df = DateFormat.getTimeFormat(context);
            Date date = new Date(updatetime);
            String dateTimeString = df.format(date);

            // A capital 'A' in the clock's 12-hour pattern is the upper-case AM/PM marker. The
            // whole string is upper-cased so that the marker matches it.
            if (new TextClock(context).getFormat12Hour().toString().contains("A")) {
                dateTimeString = dateTimeString.toUpperCase();
            }

            if (useLocaleFormat) {
                dateTimeString = DateFormat.getDateFormat(context).format(date) + seperator + dateTimeString;
            } else {
                String dateFormatText = getMonthAndDayFormat(context);
                SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatText);
                dateTimeString = dateFormat.format(date) + seperator + dateTimeString;
            }
            return dateTimeString;
        } catch (Exception e) {
            SLog.d("", "getDateTimeString_exception] " + e.getMessage());
            return "";
        }

    }

    /**
     * Produces elapsed text such as "25 Min ago". It subtracts each field of the update time from
     * a copy of now, then formats only the unit chosen from the millisecond difference. For
     * example, now 10:45:30 and update 10:20:10 give a difference of 1,520,000 ms, which is under
     * an hour. The minutes field becomes 45 - 20 = 25, so the result is "25 Min" + separator +
     * "ago".
     */
    private static String getZeroDateTimeString(long updatetime, String seperator) {
        Calendar cal = Calendar.getInstance();
        String timeString;
        long diffTime = 0;
        Calendar updateTime = Calendar.getInstance();
        try {
            updateTime.setTime(new Date(updatetime));
        } catch (NumberFormatException e) {
            SLog.e("", "makeUpdateTime : " + e.toString());
            return null;
        }

        long current = cal.getTimeInMillis();
        long dukgi = updateTime.getTimeInMillis();
        diffTime = current - dukgi;
        // Cloned before the field subtraction, so the year, month and day comparisons below use
        // the real current date.
        Calendar now = (Calendar) cal.clone();

        cal.add(Calendar.SECOND, -updateTime.get(Calendar.SECOND));
        cal.add(Calendar.MINUTE, -updateTime.get(Calendar.MINUTE));
        cal.add(Calendar.HOUR_OF_DAY, -updateTime.get(Calendar.HOUR_OF_DAY));
        cal.add(Calendar.DAY_OF_MONTH, -updateTime.get(Calendar.DAY_OF_MONTH));
        cal.add(Calendar.MONTH, -updateTime.get(Calendar.MONTH));
        cal.add(Calendar.YEAR, -updateTime.get(Calendar.YEAR));

        // An update time at or after now, such as under clock skew, produces "0" followed by the
        // separator and "ago".
        if (diffTime > 0) {
            SimpleDateFormat displayDateFormat;
            if (diffTime < MILLISECOND_MIN) {
                displayDateFormat = new SimpleDateFormat(DATE_FORMAT_S);
            } else if (diffTime < MILLISECOND_HOUR) {
                displayDateFormat = new SimpleDateFormat(DATE_FORMAT_M);
            } else if (diffTime < MILLISECOND_DAY && cal.get(Calendar.MINUTE) == 0) {
                displayDateFormat = new SimpleDateFormat(DATE_FORMAT_H);
            } else if (diffTime < MILLISECOND_DAY) {
                displayDateFormat = new SimpleDateFormat(DATE_FORMAT_H_M);
            } else if (now.get(Calendar.YEAR) - updateTime.get(Calendar.YEAR) > 0) {
                displayDateFormat = new SimpleDateFormat(DATE_FORMAT_Y_M);
            } else if (now.get(Calendar.MONTH) - updateTime.get(Calendar.MONTH) > 0) {
                displayDateFormat = new SimpleDateFormat(DATE_FORMAT_M_D);
            } else if (now.get(Calendar.DAY_OF_YEAR) - updateTime.get(Calendar.DAY_OF_YEAR) > 0) {
                displayDateFormat = new SimpleDateFormat(DATE_FORMAT_D_H);
            } else {
                displayDateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
            }

            // The adjusted cal is formatted, so the digits printed are differences, not a date.
            timeString = displayDateFormat.format(cal.getTime());
        } else {
            timeString = "0";
        }

        SLog.d("", "updateTimeString : " + updateTime.getTime() + ", elasedTimeString : " + timeString);
        return timeString + seperator + "ago";
    }

    /**
     * Builds a headline date from the weekday, long month name and day of month, ordered by the
     * system date-format setting and language. %te prints the day without a leading zero, %tY
     * prints the four-digit year, and the "" arguments add nothing. A missing setting falls back
     * to "mm-dd-yyyy", which matches the "MM-dd-yyyy" branches because the comparison ignores
     * case.
     */
    public static String makeTodayDate(Context context, Calendar cal) {
        String dateFormat = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
        if (dateFormat == null || dateFormat.length() == 0) {
            dateFormat = "mm-dd-yyyy";
        }
        String monthName = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, DeviceUtil.getLocale(context));
        String dayName = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, DeviceUtil.getLocale(context));
        String todayDate = "";
        // In Japanese, every setting except day-first puts the month name first and the
        // upper-cased weekday in parentheses.
        if (DeviceUtil.checkLanguage(context, "ja")) {
            if (dateFormat.equalsIgnoreCase("dd-MM-yyyy")) {
                todayDate = String.format("%te%s %s %s%s%s", cal, "", monthName, "(", dayName.toUpperCase()
                        , ")");
            } else if (dateFormat.equalsIgnoreCase("MM-dd-yyyy")) {
                todayDate = String.format("%s %te%s %s%s%s", monthName, cal, "", "(", dayName.toUpperCase(),
                        ")");
            } else {
                todayDate = String.format("%s %te%s %s%s%s", monthName, cal, "", "(", dayName.toUpperCase(),
                        ")");
            }
        } else if (DeviceUtil.checkLanguage(context, "ko")) {
            // month day (weekday)
            todayDate = String.format("%s %te%s %s%s%s", monthName, cal, "", "(", dayName.toUpperCase(), ")");
        } else if (DeviceUtil.checkLanguage(context, "zh")) {
            // In Chinese, a year-first setting puts the weekday last, with no year.
            if (dateFormat.equalsIgnoreCase("dd-MM-yyyy")) {
                // weekday day month
                todayDate = String.format("%s %te%s %s", dayName.toUpperCase(),cal,"", monthName);
            } else if (dateFormat.equalsIgnoreCase("MM-dd-yyyy")) {
                // weekday month day
                todayDate = String.format("%s %s %te%s", dayName.toUpperCase(), monthName, cal, "");
            } else if (dateFormat.equalsIgnoreCase("yyyy-MM-dd")) {
                // month day weekday
                todayDate = String.format("%s %te%s %s", monthName, cal, "", dayName.toUpperCase());
            } else {
                // weekday year month day
                todayDate = String.format("%s %tY%s %s %te%s", dayName.toUpperCase(), cal ,"", monthName, cal, "");
            }
        } else {
            // For other languages the weekday leads. Day-first gives, for example, "TUESDAY 5
            // March", and year-first gives the same order as month-first.
            if (dateFormat.equalsIgnoreCase("dd-MM-yyyy")) {
                // weekday day month
                todayDate = String.format("%s %te%s %s", dayName.toUpperCase(),cal,"", monthName);
            } else if (dateFormat.equalsIgnoreCase("MM-dd-yyyy")) {
                // weekday month day
                todayDate = String.format("%s %s %te%s", dayName.toUpperCase(), monthName, cal, "");
            } else if (dateFormat.equalsIgnoreCase("yyyy-MM-dd")) {
                // weekday month day
                todayDate = String.format("%s %s %te%s", dayName.toUpperCase(), monthName, cal, "");
            } else {
                // weekday year month day
                todayDate = String.format("%s %tY%s %s %te%s", dayName.toUpperCase(), cal ,"", monthName, cal, "");
            }
        }
        return todayDate;
    }

    public static String makeUpdateTimeString(Context context, long updateTime, boolean showLastUpdate,
                                              boolean useLocaleFormat,
                                              String seperator) {
        // The resource flag decides between relative "ago" text and an absolute date and time.
        boolean isZeroUpdateTime = context.getResources().getBoolean(R.bool.use_zero_updateTime);
        String lastUpdateString = context.getString(R.string.last_updated_text);

        String dateTimeString = "";
        if (isZeroUpdateTime) {
            dateTimeString = getZeroDateTimeString(updateTime, seperator);
        } else {
            dateTimeString = getDateTimeString(context, updateTime, useLocaleFormat, seperator);
        }

        if (showLastUpdate) {
            // The label goes after the time only when the locale lays out right-to-left and the
            // language is Hebrew, Persian or Urdu. Other right-to-left languages keep the label
            // first, as in label + separator + time.
            if (TextUtils.getLayoutDirectionFromLocale(DeviceUtil.getLocale(context))
                    == View.LAYOUT_DIRECTION_RTL && DeviceUtil.checkLanguage(context, "iw", "fa", "ur")) {
                dateTimeString = dateTimeString + seperator + lastUpdateString;
            } else {
                dateTimeString = lastUpdateString + seperator + dateTimeString;
            }
        }
        return dateTimeString;
    }

    /**
     * Spoken variant of the update time, which uses the TTS label string. Unlike
     * getDateTimeString, it has no catch, so formatting errors reach the caller.
     */
    public static String makeUpdateTimeDescription(Context context, long updateTime, boolean useLastUpdate,
                                                   boolean useLocaleFormat) {
        String lastUpdateString = context.getString(R.string.last_updated_tts);

        java.text.DateFormat df = DateFormat.getTimeFormat(context);
        Date date = new Date(updateTime);
        String dateTimeString = df.format(date);

        if (new TextClock(context).getFormat12Hour().toString().contains("A")) {
            dateTimeString = dateTimeString.toUpperCase();
        }

        if (useLocaleFormat) {
            dateTimeString = DateFormat.getDateFormat(context).format(date) + SPACE_2 + dateTimeString;
        } else {
            Formatter formatter = new Formatter(DeviceUtil.getDefaultLocale());
            int flags = DateUtils.FORMAT_NO_YEAR;
            // Equal start and end times with FORMAT_NO_YEAR give a single date without a year,
            // such as "March 5". The text is read back from the Formatter's buffer.
            Formatter datestr = DateUtils.formatDateRange(context, formatter, updateTime, updateTime, flags);
            String dateString = datestr.toString();
            SLog.d("", "description string : " + dateString);
            dateTimeString = dateString + SPACE_1 + dateTimeString;
        }

        if (useLastUpdate) {
            dateTimeString = lastUpdateString + SPACE_1 + dateTimeString;
        }
        return dateTimeString;
    }

    /**
     * Parses "h:mm" with an optional am/pm marker into {hour, minute} in 24-hour form. It returns
     * null for null or empty input, a missing colon or non-numeric parts. For example, "7:05 pm"
     * has the colon at 1 and the blank at 4, so the hour is 7 % 12 + 12 = 19 and the minutes are
     * "05", giving {19, 5}.
     */
    private static int[] getHourAndMin(String time) {
        if (time == null || time.length() == 0) {
            SLog.d("", "getHourAndMin : time is null");
            return null;
        }

        int colonIndex = time.indexOf(":");
        int blankIndex = time.indexOf(" ");
        int hourTemp = 0;
        int minTemp = 0;

        if (colonIndex > -1) {
            try {
                hourTemp = Integer.valueOf(time.substring(0, colonIndex));
                if (time.contains("pm") == true || time.contains("PM") == true) {
                    // Adds 12 for a pm marker; "12:30 pm" stays at hour 12.
                    hourTemp = hourTemp % 12 + 12;
                } else if (time.contains("am") == true || time.contains("AM") == true) {
                    // "12:30 am" maps to hour 0.
                    hourTemp = hourTemp % 12;
                }
                // A blank after the colon ends the minutes, and with no such blank the rest of the
                // string is read. So "7:05pm" reads "05pm" and returns null through the
                // NumberFormatException.
                if (blankIndex > colonIndex) {
                    minTemp = Integer.valueOf(time.substring(colonIndex + 1, blankIndex));
                } else {
                    minTemp = Integer.valueOf(time.substring(colonIndex + 1));
                }
            } catch (final NumberFormatException e) {
                SLog.e("", "" + e.getLocalizedMessage());
                return null;
            }
        } else {
            SLog.d("", "getHourAndMin : time doesn't have a colon");
            return null;
        }
        int[] hourandMin = {hourTemp, minTemp};
        return hourandMin;
    }

    /**
     * Re-renders a parsed time for display. It sets the hour and minute on today's calendar and
     * formats "hh:mm " in 12-hour mode, with a trailing space, or the 24-hour pattern. The AM/PM
     * text comes from string resources, and its position depends on whether the locale string
     * starts with "ko" or "ja". Unparseable input returns null.
     */
    public static String getConvertTime(Context context, String time, String currentLocale) {
        int[] hourArray = getHourAndMin(time);
        if (hourArray == null) {
            return null;
        }

        Calendar hmCal = Calendar.getInstance();
        hmCal.set(Calendar.HOUR_OF_DAY, hourArray[0]);
        hmCal.set(Calendar.MINUTE, hourArray[1]);

        StringBuffer formatTemp = new StringBuffer();
        if (!DateFormat.is24HourFormat(context)) {
            formatTemp.append(WeatherDateFormat.HOUR);
            formatTemp.append(WeatherDateFormat.HOUR);
            formatTemp.append(":");
            formatTemp.append(WeatherDateFormat.MINUTE);
            formatTemp.append(WeatherDateFormat.MINUTE);
            formatTemp.append(" ");
        } else {
            formatTemp.append(WeatherDateFormat.HOUR_OF_DAY);
            formatTemp.append(WeatherDateFormat.HOUR_OF_DAY);
            formatTemp.append(":");
            formatTemp.append(WeatherDateFormat.MINUTE);
            formatTemp.append(WeatherDateFormat.MINUTE);
        }
        String strTemp = DateFormat.format(formatTemp.toString(), hmCal).toString();
        String AP = "";
        if (!DateFormat.is24HourFormat(context)) {
            if (hmCal.get(Calendar.AM_PM) == Calendar.AM) {
                AP = context.getString(R.string.time_am);
            } else {
                AP = context.getString(R.string.time_pm);
            }
            // In 12-hour mode a single leading zero is dropped, so "07:05 " becomes "7:05 ".
            String tmp = String.valueOf(strTemp.charAt(0));
            if (Integer.parseInt(tmp) == 0) {
                strTemp = strTemp.substring(1);
            }
        }

        StringBuffer convTime = new StringBuffer();
        // Korean puts the marker first: marker, space, then the time.
        if (currentLocale != null && currentLocale.toLowerCase().startsWith("ko")) {
            if (!DateFormat.is24HourFormat(context)) {
                convTime.append(AP);
                convTime.append(" ");
            }
            convTime.append(strTemp);
        } else if (currentLocale != null && currentLocale.toLowerCase().startsWith("ja")) {
            StringBuffer temp = new StringBuffer();
            temp.append(strTemp);
            if (!DateFormat.is24HourFormat(context)) {
                // Japanese 12-hour times starting "00" or "12" are rewritten to start "0". For
                // example, 12:30 pm gives "0:30 " followed by the PM text.
                if (temp.substring(0, 2).equals("00") ||
                        temp.substring(0, 2).equals("12")) {
                    temp = temp.replace(0, 2, "0");
                }
            } else {
                // 24h format
                if (temp.substring(0, 2).equals("00")) {
                    temp = temp.replace(0, 2, "0");
                }
            }

            // The zero check reads the unmodified strTemp. In 24-hour mode "05:20" starts with 0,
            // so its first character is dropped and the result is "5:20".
            int weatherTime = Integer.parseInt(String.valueOf(strTemp.charAt(0)));
            convTime.append(weatherTime == 0 ? temp.substring(1) : temp.toString());
            convTime.append(AP);
        } else {
            // Elsewhere the time comes first; in 12-hour mode the pattern's trailing space
            // separates it from the marker.
            convTime.append(strTemp);
            convTime.append(AP);
        }
        return convTime.toString();
    }

    /**
     * Pattern letters used both to locate fields in the system date pattern and to assemble time
     * patterns in getConvertTime.
     */
    private static class WeatherDateFormat {
        public static final char DATE = 'd';
        public static final char HOUR = 'h';
        public static final char HOUR_OF_DAY = 'k';
        public static final char MINUTE = 'm';
        public static final char MONTH = 'M';
        public static final char YEAR = 'y';
    }

    /**
     * Reports whether two instants fall on different calendar dates in the given zone; an unknown
     * zone ID is treated as GMT. For example, in a UTC+9 zone, 14:59 UTC and 15:01 UTC fall on
     * either side of local midnight, so the result is true. The hour and minute fields are only
     * logged.
     */
    public static boolean isDayChanged(String timezone, long prevUpdateTime, long currentTime) {
        //args prevUpdateTime, currentTime : millisecond
        boolean isChanged = false;
        int prevYear,prevMonth,prevDay,prevHour,prevMinute,curYear,curMonth,curDay,curHour,curMinute;

        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone(timezone));
        cal.setTimeInMillis(prevUpdateTime);

        prevYear = cal.get(Calendar.YEAR);
        prevMonth = cal.get(Calendar.MONTH);
        prevDay = cal.get(Calendar.DAY_OF_MONTH);
        prevHour = cal.get(Calendar.HOUR_OF_DAY);
        prevMinute = cal.get(Calendar.MINUTE);

        cal.setTimeInMillis(currentTime);

        curYear = cal.get(Calendar.YEAR);
        curMonth = cal.get(Calendar.MONTH);
        curDay = cal.get(Calendar.DAY_OF_MONTH);
        curHour = cal.get(Calendar.HOUR_OF_DAY);
        curMinute = cal.get(Calendar.MINUTE);

        StringBuffer sb = new StringBuffer();
        sb.append("timezone = ");
        sb.append(timezone);
        sb.append(", ");
        sb.append("prev_time = ");
        // Calendar.MONTH is zero-based, so one is added for the log.
        sb.append(prevYear).append("/").append(prevMonth + 1).append("/").append(prevDay).append(" ").append(prevHour).append(":").append(prevMinute);
        sb.append(", ");
        sb.append("cur_time = ");
        sb.append(curYear).append("/").append(curMonth + 1).append("/").append(curDay).append(" ").append(curHour).append(":").append(curMinute);
        SLog.d("", "Day change : " + sb.toString());

        // The day of month is compared first, and month and year break a tie. For example, 5 March
        // against 5 April has the same day but a different month, so the result is true.
        if (prevDay != curDay) {
            isChanged = true;
        } else {
            if (prevMonth != curMonth) {
                isChanged = true;
            } else {
                isChanged = (prevYear != curYear) ? true : false;
            }
        }
        return isChanged;
    }
}
