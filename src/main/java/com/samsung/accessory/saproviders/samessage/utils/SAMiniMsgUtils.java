package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;
import android.text.format.DateUtils;

public class SAMiniMsgUtils {
    /**
     * Date and time of a message; fullFormat adds the year and the time.
     */
    public static String formatTimeStampString(Context context, long when, boolean fullFormat) {
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL;
        if (fullFormat) {
            flags |= DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME;
        }
        return DateUtils.formatDateTime(context, when, flags);
    }
}
