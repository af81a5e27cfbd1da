/*
 * Provides millisecond constants and small time helpers: a readable date string, a random instant
 * inside a window in whole-second steps, and setting the time of day on a Calendar.
 */
package com.samsung.android.sdk.ppmt.common;

import java.util.Calendar;
import java.util.Random;

public class TimeUtils {

    public static final long SECMILLIS = 1000L; // milliseconds(ms) in a sec (1
    // sec = 1000ms)
    public static final long MINMILLIS = SECMILLIS * 60; // 1 min =60sec
    public static final long HOURMILLIS = MINMILLIS * 60; // 1hour= 60min
    public static final long DAYMILLIS = HOURMILLIS * 24; // 1day = 24 hour

    public static String getString(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.getTime().toString();
    }

    /**
     * Works in whole seconds: start 0 and end 2500 give diffsecs 2, so the result is 0 or 1000.
     * The end itself is never returned, and a window shorter than one second or reversed returns
     * start unchanged.
     */
    public static long getRandomMillis(long startMillis, long endMillis) {
        int diffsecs = (int) ((endMillis - startMillis) / SECMILLIS);
        int random = 0;
        if (diffsecs > 0) {
            Random r = new Random();
            random = r.nextInt(diffsecs);
            startMillis += (random * SECMILLIS);
        }

        return startMillis;
    }

    /**
     * If any field is out of range, nothing is changed at all. The date and milliseconds are never
     * touched.
     */
    public static void setTime(Calendar calendar, int hour, int min, int sec) {
        if (calendar != null) {
            if (hour < 0 || hour >= 24)
                return;
            if (min < 0 || min >= 60)
                return;
            if (sec < 0 || sec >= 60)
                return;
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, min);
            calendar.set(Calendar.SECOND, sec);
        }
    }
}
