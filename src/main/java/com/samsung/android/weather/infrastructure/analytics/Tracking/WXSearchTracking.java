package com.samsung.android.weather.infrastructure.analytics.Tracking;

import android.content.Context;

import com.samsung.android.weather.infrastructure.analytics.WXSA;

/**
 * Analytics of the search screen: its tabs, the cities searched and added.
 */
public class WXSearchTracking {

    public static void sendTabSearchCitiesEvent() {
        WXSA.sendEventLog(SCREEN_ID.SEARCH, EVENT_ID.TAB_CITIES);
    }

    public static void sendTabSearchThemeEvent() {
        WXSA.sendEventLog(SCREEN_ID.SEARCH, EVENT_ID.TAB_THEME);
    }

    public static void sendAddCurrentLocationEvent() {
        WXSA.sendEventLog(SCREEN_ID.SEARCH, EVENT_ID.ADD_CURRENT_LOCATION);
    }

    public static void sendAddToCityListEvent(Context context) {
        WXSA.sendEventLog(SCREEN_ID.SEARCH, EVENT_ID.ADD_TO_CITY_LIST);
    }

    public static void sendMostSearchedCityEvent(Context context) {
        WXSA.sendEventLog(SCREEN_ID.SEARCH, EVENT_ID.MOST_SEARCHED_CITY);
    }

    public static void sendMostSearchThemeListEvent(String name, int position) {
        WXSA.sendEventLog(SCREEN_ID.SEARCH, EVENT_ID.MOST_SEARCHED_THEME, name, position);
    }

    public @interface SCREEN_ID {
        String SEARCH = "300";
    }

    public @interface EVENT_ID {
        String TAB_CITIES = "3001";
        String TAB_THEME = "3002";
        String ADD_CURRENT_LOCATION = "3003";
        String ADD_TO_CITY_LIST = "3004";
        String MOST_SEARCHED_CITY = "3005";
        String MOST_SEARCHED_THEME = "3006";
    }
}
