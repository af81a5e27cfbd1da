/*
 * Decides whether a notification (type 100) or an alarm or timer (type 200) should be held back,
 * reading every value fresh from Settings.System on each call. Blocking needs the master switch
 * and the per-type option both set to 1. After that, either the always option or the current time
 * falling inside the start–end window decides the result.
 */
package com.samsung.android.hostmanager.notification;

import android.content.Context;
import android.provider.Settings;

import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;
import com.samsung.android.hostmanager.notification.util.NSLog;

import java.util.Calendar;

public final class BlockingMode {
    private static final String TAG = "BlockingMode";
    private static final int UNCHECK = 0;
    private static final int CHECK = 1;

    public static boolean isBlocked(Context ctx, int type) {
        int blockingModeOnOff = Settings.System.getInt(ctx.getContentResolver(), SystemSettingsFactory.get().DORMANT_SWITCH_ONOFF(), UNCHECK);
        int blockingModeNotiAlarm = UNCHECK;

        // 100: notifications, 200: alarm and timer
        if (type == 100) {
            blockingModeNotiAlarm = Settings.System.getInt(ctx.getContentResolver(), SystemSettingsFactory.get().DORMANT_DISABLE_NOTIFICATIONS(), UNCHECK);
        } else if (type == 200) {
            blockingModeNotiAlarm = Settings.System.getInt(ctx.getContentResolver(), SystemSettingsFactory.get().DORMANT_DISABLE_ALARM_AND_TIMER(), UNCHECK);
        }

        NSLog.d(TAG, "isBlocked", "TYPE: " + type + ", isBlockingModeOn: " + blockingModeOnOff + ", isChecked: " + blockingModeNotiAlarm);

        // Any other type leaves the per-type value at UNCHECK, so it is never blocked.
        if (blockingModeNotiAlarm == CHECK && blockingModeOnOff == CHECK) {
            int blockingModeAlways = Settings.System.getInt(ctx.getContentResolver(), SystemSettingsFactory.get().DORMANT_ALWAYS(), UNCHECK);

            NSLog.d(TAG, "Blocking mode always - " + blockingModeAlways);

            if (blockingModeAlways == CHECK) return true;

            Calendar cal = Calendar.getInstance();
            // Times are minutes since midnight, e.g. 22:30 gives 22*60+30 = 1350.
            int cur_time = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
            int start_time = Settings.System.getInt(ctx.getContentResolver(), SystemSettingsFactory.get().DORMANT_START_HOUR(), 0) * 60 +
                    Settings.System.getInt(ctx.getContentResolver(), SystemSettingsFactory.get().DORMANT_START_MIN(), 0);
            int end_time = Settings.System.getInt(ctx.getContentResolver(), SystemSettingsFactory.get().DORMANT_END_HOUR(), 0) * 60 +
                    Settings.System.getInt(ctx.getContentResolver(), SystemSettingsFactory.get().DORMANT_END_MIN(), 0);

            // A window inside one day, e.g. 480 to 1020, blocks from start up to but not including
            // end.
            if (start_time < end_time) {
                if (cur_time >= start_time && cur_time < end_time) return true;
            } else {
                // Here start is at or after end. Equal values block all day; otherwise the window
                // wraps midnight, e.g. start 1320 and end 420 block at 1410 and at 360 but not at
                // 600.
                if (start_time <= end_time || cur_time < end_time || cur_time >= start_time) return true;
            }
        }
        return false;
    }
}
