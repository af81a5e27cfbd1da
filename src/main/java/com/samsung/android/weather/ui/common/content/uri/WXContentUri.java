package com.samsung.android.weather.ui.common.content.uri;

import android.content.ContentResolver;
import android.net.Uri;

import com.samsung.android.weather.ui.common.content.WeatherContext;

/**
 * The content URIs of the weather data at the authority the injection names: the settings, each
 * setting that screens watch, and the weather tables.
 */
public class WXContentUri {

    private static Uri.Builder base() {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(WeatherContext.getAuthority());
    }

    public static Uri.Builder getSettingUri() {
        return base().appendPath("settings");
    }

    public static Uri getTempScaleUri() {
        return getSettingUri().appendPath("temp_scale").build();
    }

    public static Uri getAutoRefreshPeriodUri() {
        return getSettingUri().appendPath("auto_refresh").build();
    }

    public static Uri getPrivacyPolicyAgreementUri() {
        return getSettingUri().appendPath("show_use_location_popup").build();
    }

    public static Uri getWeatherInfoUri() {
        return base().appendPath("weatherinfo").build();
    }

    public static Uri getWeatherHourlyInfoUri() {
        return base().appendPath("weatherinfo_hour").build();
    }

    public static Uri getWeatherDailyInfoUri() {
        return base().appendPath("weatherinfo_daily").build();
    }

    public static Uri getWeatherLifeInfoUri() {
        return base().appendPath("weatherinfo_life").build();
    }
}
