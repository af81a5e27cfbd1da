/*
 * Static helpers shared by the sync code. They keep a sequence counter and a first-run flag in one
 * SharedPreferences file, test the low bits of a repeat type, and mask digits in strings with
 * symbols, which SAAlarmItem.toString relies on.
 */
package com.samsung.accessory.saproviders.saalarmsync.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;

public class AlarmSyncUtil {
    static final String SHARED_PREFS_NAME = "shared_pref_alarmsync";
    static final String KEY_SEQUENCE = "Sequence";
    static final String KEY_FIRST = "isfirst";

    public static final int ALARM_AT_WEEKLY = 5;

    /**
     * Every accessor goes through this, so all keys share one private preferences file opened on
     * the context that FileEncryptionUtils returns.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return FileEncryptionUtils.getEncryptionContext(context).
                getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static long getSequence(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getLong(KEY_SEQUENCE, 0);
    }

    /**
     * Reads the stored value (0 if absent), stores that value plus one and returns it, so the
     * first call returns 1. apply writes the change asynchronously.
     */
    public static Long incrementSequence(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        Long sequence = prefs.getLong(KEY_SEQUENCE, 0);
        prefs.edit().putLong(KEY_SEQUENCE, ++sequence).apply();

        return sequence;
    }

    public static void setSequence(Context context, Long sequence) {
        SharedPreferences prefs = getSharedPreferences(context);
        prefs.edit().putLong(KEY_SEQUENCE, sequence).apply();
    }
    /**
     * Returns true until setisFirst stores false.
     */
    public static  boolean isFirst(Context context){
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getBoolean(KEY_FIRST, true);
    }
    public static void setisFirst(Context context, boolean value){
        SharedPreferences prefs = getSharedPreferences(context);
        prefs.edit().putBoolean(KEY_FIRST, value).apply();
    }

    /**
     * True when the low four bits equal 5, whatever the higher bits hold: 0x05 and 0x25 qualify,
     * 0x06 does not.
     */
    public static boolean isWeeklyAlarm(int value) {
        // Weekly mask value
        return (value & 0x0F) == ALARM_AT_WEEKLY ;
    }

    /**
     * First replaces each colon with ##, then replaces each digit d with str[d]. For example, 105
     * becomes @!% and -1 becomes -@.
     */
    public static String digitToAlphabetStr(String oldStr) {
        String newStr = oldStr;
        String str[] = {"!", "@", "#", "$", "%", "^", "&", "*", "(", ")"};
        newStr = newStr.replaceAll(":", "##");
        for(int i=0; i<=9; i++){
            newStr = newStr.replace(Integer.toString(i), str[i]);
        }

        return newStr;
    }
    /**
     * Drops every comma-separated piece that contains title, masks the rest and writes a comma
     * after each. So uuid:3,title:x gives uuid##$, with a trailing comma.
     */
    public static String prepareAlarmData(String str){
        String[] a = str.split(",");
        StringBuilder sb =new StringBuilder();
        for(int i=0; i<a.length; i++)
        {
            if(!a[i].contains("title"))
            {
                String tmpStr=digitToAlphabetStr(a[i]);
                sb.append(tmpStr + ",");
            }
        }
        return sb.toString();
    }
}
