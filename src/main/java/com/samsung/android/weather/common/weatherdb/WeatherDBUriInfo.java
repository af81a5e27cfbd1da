package com.samsung.android.weather.common.weatherdb;

import android.net.Uri;

/**
 * URIs of the weather DB: the daemon's provider tables (the paths WeatherContentCursorQuery
 * matches), the city provider's map info, the in-app L2 cache notices, and the setting-change
 * URIs whose text is the action of the broadcast WeatherContentObserver receives.
 */
public class WeatherDBUriInfo {
    private static final String AUTHORITY = "content://com.sec.android.daemonapp.ap.accuweather.provider";
    private static final String CACHE_AUTHORITY = "content://com.samsung.android.weather.common.weatherdb.retriever.CacheProvider";

    public static final Uri WEATHER_SETTING_URI = Uri.parse(AUTHORITY + "/settings");
    public static final Uri WEATHER_INFO_URI = Uri.parse(AUTHORITY + "/weatherinfo");
    public static final Uri WEATHER_HOUR_URI = Uri.parse(AUTHORITY + "/weatherinfo_hour");
    public static final Uri WEATHER_DAILY_URI = Uri.parse(AUTHORITY + "/weatherinfo_daily");
    public static final Uri WEATHER_LIFEINDEX_URI = Uri.parse(AUTHORITY + "/weatherinfo_life");
    public static final Uri WEATHER_SCREEN_INFO_URI = Uri.parse(AUTHORITY + "/screeninfo");
    public static final Uri WEATHER_UPGRADE_URI = Uri.parse(AUTHORITY + "/upgrade");
    public static final Uri WEATHER_MAPINFO_URI = Uri.parse("content://com.sec.android.daemonapp.cities.provider/mapinfo");

    public static final Uri WEATHER_CACHE_SETTING_URI = Uri.parse(CACHE_AUTHORITY + "/setting_cache");
    public static final Uri WEATHER_CACHE_INFO_URI = Uri.parse(CACHE_AUTHORITY + "/info_cache");

    public static final Uri WEATHER_LOCKSCREEN_SETTING_URI = Uri.parse(AUTHORITY + "/settings/lockscreen");
    public static final Uri WEATHER_S_PLANNER_SETTING_URI = Uri.parse(AUTHORITY + "/settings/s_planner");
    public static final Uri WEATHER_TEMP_SCALE_SETTING_URI = Uri.parse(AUTHORITY + "/settings/temp_scale");
    public static final Uri WEATHER_AUTO_REFRESH_SETTING_URI = Uri.parse(AUTHORITY + "/settings/auto_refresh");
    public static final Uri WEATHER_CHECK_CURRENT_LOCATION_SETTING_URI = Uri.parse(AUTHORITY + "/settings/check_current_location");
    public static final Uri WEATHER_SHOW_USE_LOCATION_POPUP_URI = Uri.parse(AUTHORITY + "/settings/show_use_location_popup");
    public static final Uri WEATHER_WIDGET_COUNT = Uri.parse(AUTHORITY + "/settings/widget_count");
    public static final Uri WEATHER_PINNED_LOCATION_SETTING_URI = Uri.parse(AUTHORITY + "/settings/pinned_location");
    public static final Uri WEATHER_LAST_SEL_LOCATION_SETTING_URI = Uri.parse(AUTHORITY + "/settings/last_sel_location");
    public static final Uri WEATHER_WIDGET_BACKGROUND_SETTING_URI = Uri.parse(AUTHORITY + "/settings/widget_background");
    public static final Uri WEATHER_NOTIFICATION_URI = Uri.parse(AUTHORITY + "/settings/notification");

    private WeatherDBUriInfo() {
    }
}
