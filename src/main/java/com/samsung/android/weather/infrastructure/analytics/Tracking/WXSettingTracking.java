package com.samsung.android.weather.infrastructure.analytics.Tracking;

import android.content.Context;

import com.samsung.android.weather.infrastructure.analytics.WXSA;

/**
 * Analytics of the settings screen: the event of a change and the status it leaves.
 */
public class WXSettingTracking {

    public static void sendWeatherUnitEventNStatus(Context context, int unit, boolean sendStatus) {
        WXSA.sendEventLog(SCREEN_ID.SETTINGS, EVENT_ID.UNIT, "Unit", unit);
        if (sendStatus) {
            WXSA.sendStatus(context, STATUS_NAME.UNIT, unit);
        }
    }

    public static void sendAutoRefreshEventNStatus(Context context, int period, boolean sendStatus) {
        WXSA.sendEventLog(SCREEN_ID.SETTINGS, EVENT_ID.AUTO_REFRESH, "Auto refresh", period);
        if (sendStatus) {
            WXSA.sendStatus(context, STATUS_NAME.AUTO_REFRESH, period);
        }
    }

    public @interface SCREEN_ID {
        String SETTINGS = "400";
    }

    public @interface EVENT_ID {
        String UNIT = "4001";
        String AUTO_REFRESH = "4002";
    }

    public @interface STATUS_NAME {
        String UNIT = "Weather unit";
        String AUTO_REFRESH = "Auto refresh";
    }
}
