/*
 * Time helpers: millisecond unit constants, formatting epoch milliseconds through Calendar's
 * default time zone, choosing a random instant in a range in whole-second steps, and setting a
 * Calendar's time of day.
 */
package com.samsung.android.sdk.smp.common;

import java.util.Calendar;
import java.util.Random;

public class TimeUtil
{
    public static final long SECMILLIS = 1000L;
    public static final long MINMILLIS = SECMILLIS * 60L;
    public static final long HOURMILLIS = MINMILLIS * 60L;
    public static final long DAYMILLIS = HOURMILLIS * 24L;
    
    public static String getString(long time)
    {
        try{
            Calendar cal = Calendar.getInstance(); 
            cal.setTimeInMillis(time);
            return cal.getTime().toString();
        } catch(Exception e) {
            return time + "";
        }
    }

    /**
     * Measures the range in whole seconds and adds a random count of seconds below that. For start
     * to start+10500 ms, randomTime is 10, so results run from start to start+9000 ms. A range
     * that is empty, reversed or under one second returns startTime.
     */
    public static long getRandomMillis(long startTime, long endTime) {
        long ret;
        int randomTime = (int) ((endTime - startTime) / SECMILLIS);
        if (randomTime > 0) {
            ret = startTime + new Random().nextInt(randomTime) * SECMILLIS;
        } else {
            ret = startTime;
        }
        return ret;
    }
    
    public static void setTime(Calendar calendar, int hours, int minutes, int seconds)
    {
        // A null calendar or any out-of-range field makes the call a no-op, so no field is ever
        // set partially; milliseconds are left unchanged.
        if (calendar == null)
            return;
        
        if (hours < 0 || hours >= 24)
            return;
        
        if (minutes < 0 || minutes >= 60)
            return;
        
        if (seconds < 0 || seconds >= 60)
            return;
        
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, seconds);
    }

}
