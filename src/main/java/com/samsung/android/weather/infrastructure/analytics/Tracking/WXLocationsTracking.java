package com.samsung.android.weather.infrastructure.analytics.Tracking;

import android.content.Context;

import com.samsung.android.weather.infrastructure.analytics.WXSA;

/**
 * Analytics of the locations screen.
 */
public class WXLocationsTracking {

    public static void sendRefreshClickEvent() {
        WXSA.sendEventLog(SCREEN_ID.LOCATIONS, EVENT_ID.REFRESH);
    }

    public static void sendReorderEvent(Context context) {
        WXSA.sendEventLog(SCREEN_ID.LOCATIONS, EVENT_ID.REORDER);
    }

    public static void sendSelectClickEvent(int checked) {
        WXSA.sendEventLog(SCREEN_ID.LOCATIONS, EVENT_ID.SELECT, "Select", checked);
    }

    public static void sendLogoClickEvent(String cp) {
        WXSA.sendEventLog(SCREEN_ID.LOCATIONS, EVENT_ID.LOGO, cp, 7L);
    }

    public @interface SCREEN_ID {
        String LOCATIONS = "200";
    }

    public @interface EVENT_ID {
        String REFRESH = "2001";
        String REORDER = "2002";
        String SELECT = "2003";
        String LOGO = "2004";
    }
}
