/*
 * Time-of-day helpers for scheduling: random instants inside a span, shifts between local time and
 * UTC+0 using the default time zone, and checks of whether an hour and minute fall inside daily
 * windows. Times of day are carried as Time values and compared as minutes since midnight through
 * timeToMin, so a window whose start is later than its end wraps over midnight.
 */
package com.samsung.android.sdk.smp.common.util;

import com.samsung.android.sdk.smp.common.constants.Constants;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public class TimeUtil {
    private static final String TAG = TimeUtil.class.getSimpleName();

    /**
     * Formats with Date.toString in the default zone; any Error or Exception falls back to the
     * plain decimal millis.
     */
    public static String getString(long millis) {
        try {
            final Calendar c = Calendar.getInstance();
            c.setTimeInMillis(millis);
            Date d = c.getTime();
            return d.toString();
        } catch (java.lang.Error e) {
            return millis + "";
        } catch (Exception e) {
            return millis + "";
        }
    }

    public static long getRandomMillis(long startTimeMillis, long endTimeMillis) {
        // The span is counted in whole Constants.SECMILLIS units. A zero or negative count returns
        // the start; otherwise nextInt picks 0 to count-1 units, so the result never reaches the
        // end.
        final int valps = (int) ((endTimeMillis - startTimeMillis) / Constants.SECMILLIS);

        if (valps <= 0) {
            return startTimeMillis;
        }

        final Random r = new Random();

        final int randomValPs = r.nextInt(valps);
        return startTimeMillis + randomValPs * Constants.SECMILLIS;
    }

    public static void setTime(Calendar calendar, int hour, int minute, int second) {
        if (calendar == null) {
            return;
        }

        // Out-of-range values leave the calendar untouched, and its date and milliseconds are
        // never changed.
        if (hour >= 0 && hour < 24
                && minute >= 0 && minute < 60
                && second >= 0 && second < 60) {

            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, second);
        }
    }

    /**
     * Adjust local time to UTC0 by timezone
     *
     * @param localTimeMilliseconds local time
     * @return Time of UTC0
     */
    public static long adjustLocalTimeToUtc0(long localTimeMilliseconds) {
        // convert Calendar milliseconds to timezone UTC+0 value
        long localTimeMillis = localTimeMilliseconds;

        final TimeZone tz = TimeZone.getDefault();
        // Uses the offset in effect now, not at the given instant, so a time on the other side of
        // a DST change is shifted by the current offset.
        final long timezoneOffset = tz.getOffset(System.currentTimeMillis());
        localTimeMillis -= timezoneOffset;

        return localTimeMillis;
    }

    /**
     * Adjust UTC0 time to local by timezone
     *
     * @return Local time
     */
    public static Time adjustUtc0ToLocalTime(Time utc0Time) {
        final TimeZone tz = TimeZone.getDefault();
        // Uses the offset in effect now, including DST, as adjustLocalTimeToUtc0 does.
        final long timezoneOffset = tz.getOffset(System.currentTimeMillis());

        SmpLog.i(TAG, "timezone offset : " + (timezoneOffset / Constants.MINMILLIS) + "(min)");

        // For UTC+0 23:30 in a +9 hour zone, shiftTime wraps past midnight and returns 8:30.
        return shiftTime(utc0Time, timezoneOffset);
    }

    /**
     * Adjust UTC0 time to local by timezone
     *
     * @return Local time
     */
    public static Time adjustUtc0ToLocalTime(int hour, int minute) {
        Time utc0Time = new Time(hour, minute);
        return adjustUtc0ToLocalTime(utc0Time);
    }

    private static int timeToMin(Time time) {
        return timeToMin(time.getHour(), time.getMin());
    }

    public static boolean isTimeInBetween(Time start, Time end, int hour, int min) {
        // A negative start or end hour puts every time outside the window.
        if (start.getHour() < 0 || end.getHour() < 0) {
            return false;
        }

        int sTime = timeToMin(start);
        int eTime = timeToMin(end);
        int time = timeToMin(hour, min);

        // Start is inclusive and end exclusive. For 22:00-6:00 (1320 and 360) the window wraps, so
        // 23:00 (1380) is inside and 6:00 (360) is not. Equal start and end hold no time.
        final boolean isBigStartTime = sTime > eTime;

        if (isBigStartTime) {
            return time < eTime || sTime <= time;
        }
        return sTime <= time && time < eTime;
    }

    public static boolean isTimeInBetween(Time start, Time end, Time time) {
        return isTimeInBetween(start, end, time.getHour(), time.getMin());
    }

    public static boolean isTimeInBetween(Time start, Time end, long timeMills) { // local time from getTimeInMillis
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMills);

        return isTimeInBetween(start, end, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    public static boolean isTimeInBetween(Time start, Time end, Time exclusiveStart, Time exclusiveEnd, long timeMills) {
        // if timeMills is in exclusive range, return false
        if (isTimeInBetween(exclusiveStart, exclusiveEnd, timeMills)) {
            return false;
        }

        return isTimeInBetween(start, end, timeMills);
    }

    public static int getTimeDiffMin(Time start, Time end) {
        int sTime = timeToMin(start);
        int eTime = timeToMin(end);

        int diff = eTime - sTime; // minute
        // Wraps over midnight: 22:00 to 6:00 gives 360 - 1320 = -960, plus 1440 gives 480. Equal
        // times give 0.
        return diff >= 0 ? diff : diff + 24 * 60;
    }

    public static boolean equals(Time a, Time b) {
        // Compares minute totals, so Time(1,0) equals Time(0,60).
        return timeToMin(a) == timeToMin(b);
    }

    public static Time shiftTime(Time t, long shiftTimeMills) {
        Calendar calendar = Calendar.getInstance();
        // Seconds, milliseconds and date stay as now and only hour and minute are set; the lenient
        // calendar carries any overflow into the date before hour and minute are read back.
        calendar.set(Calendar.HOUR_OF_DAY, t.getHour());
        calendar.set(Calendar.MINUTE, t.getMin());
        calendar.setTimeInMillis(calendar.getTimeInMillis() + shiftTimeMills);

        return new Time(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    public static String timeToString(int hour, int min) {
        // Pads only the minute, so 9 and 5 give "9:05".
        String timeStr = hour + ":" + (min < 10 ? "0" : "") + min;

        return timeStr;
    }

    public static boolean isInvalidHour(int hour) {
        // Hour 24 counts as valid here, while setTime accepts only 0 to 23.
        return (hour < 0 || hour > 24);
    }

    public static boolean isInvalidMinute(int minute) {
        return (minute < 0 || minute > 59);
    }

    private static int timeToMin(int hour, int min) {
        return hour * 60 + min; // minute
    }

    /**
     * Hour and minute are stored as given, with no range check.
     */
    public static class Time {

        private int mHour;
        private int mMin;

        public Time(int hour, int min) {
            mHour = hour;
            mMin = min;
        }

        public int getHour() {
            return mHour;
        }

        public int getMin() {
            return mMin;
        }

        @Override
        public String toString() {
            // hour:min 0-24:0-59 string
            return TimeUtil.timeToString(mHour, mMin);
        }
    }

    public static class TimeRange {

        private Time mStartTime;
        private Time mEndTime;

        public TimeRange(Time startTime, Time endTime) {
            mStartTime = startTime;
            mEndTime = endTime;
        }

        public Time getStartTime() {
            return mStartTime;
        }

        public Time getEndTime() {
            return mEndTime;
        }

        @Override
        public String toString() {
            return mStartTime.toString() + "-" + mEndTime.toString();
        }
    }
}
