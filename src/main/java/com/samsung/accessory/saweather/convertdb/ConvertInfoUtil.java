/*
 * Static conversions between temperature scales, from clock strings with an optional AM or PM
 * marker to epoch milliseconds, and from compass direction codes to digit strings. The private
 * constructor keeps the class from being instantiated.
 */
package com.samsung.accessory.saweather.convertdb;

import android.text.TextUtils;

import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.base.utils.Util;
import com.samsung.android.weather.network.v2.response.ParserUtil;

class ConvertInfoUtil {

    private ConvertInfoUtil() {
    }

    // scale 1 is centigrade
    static float convertTempToCentigrade(int targetScale, double target) {

        // Treats targetScale as the source scale and centigrade (1) as the destination. The double
        // is narrowed to float first.
        return Util.convertTempScale(targetScale, 1, (float) target);
    }

    static double convertTempScale(int targetScale, float target) {
        // The reverse direction: from centigrade to targetScale.
        return Util.convertTempScale(1, targetScale, target);
    }

    /**
     * Null or empty input returns 0 without parsing. The marker is removed before parsing with
     * timePattern, so the pattern must describe a 24-hour clock.
     */
    static long convertToEpochTime(String timePattern, String targetTime, String timeZone) {

        String tempTime = targetTime;

        if (TextUtils.isEmpty(tempTime)) {
            return 0;
        } else {
            // Upper-cased only so the marker check ignores case. Input without a marker keeps its
            // original casing.
            String lowerTime = tempTime.toUpperCase();
            if (lowerTime.contains("AM")) {
                tempTime = lowerTime.replace("AM", "");
                // Midnight hour: "12:05 am" becomes "00:05" once the marker is gone and the string
                // is trimmed.
                if (tempTime.trim().startsWith("12:")) {
                    tempTime = "00" + tempTime.trim().substring(2);
                }
            } else if (lowerTime.contains("PM")) {
                tempTime = lowerTime.replace("PM", "");
                String[] timeValueStr = tempTime.split(":");
                if (timeValueStr.length > 1) {
                    try {
                        // Adds 12 to the PM hour, e.g. "3:30 PM" becomes "15:30". "12:xx PM"
                        // stays 12, and "12 AM" becomes 00. On a parse failure the string is left
                        // without the marker.
                        int hh = Integer.parseInt(timeValueStr[0]) % 12 + 12;
                        tempTime = hh + ":" + timeValueStr[1];
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        SLog.d("", "convertToEpochTime] time NumberFormatException, target :" + tempTime);
                    }

                }
            }
            tempTime = tempTime.trim();
            return ParserUtil.getEpochTime(timePattern, tempTime, timeZone);
        }
    }

    /**
     * Maps the ten codes to "0" through "9". Any other input, null included, gives "0", the same
     * value as "NO". Calling equals on the literal keeps null from throwing.
     */
    static String convertWindDirectionOld(String dirStr) {
        String returnStr = "0";

        if ("NO".equals(dirStr)) {
            returnStr = "0";
        } else if ("NE".equals(dirStr)) {
            returnStr = "1";
        } else if ("E".equals(dirStr)) {
            returnStr = "2";
        } else if ("SE".equals(dirStr)) {
            returnStr = "3";
        } else if ("S".equals(dirStr)) {
            returnStr = "4";
        } else if ("SW".equals(dirStr)) {
            returnStr = "5";
        } else if ("W".equals(dirStr)) {
            returnStr = "6";
        } else if ("NW".equals(dirStr)) {
            returnStr = "7";
        } else if ("N".equals(dirStr)) {
            returnStr = "8";
        } else if ("WHIRL".equals(dirStr)) {
            returnStr = "9";
        }

        return returnStr;
    }

}
