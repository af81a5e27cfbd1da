/*
 * Groups preference key strings as String constants on an annotation type, so callers refer to
 * them as WXDevOptsPrefKey.NAME. With SOURCE retention the annotation leaves nothing in compiled
 * classes. The constants are compile-time values, so they are inlined where they are used.
 */
package com.samsung.android.weather.ui.common.app.devopts.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface WXDevOptsPrefKey {
    String GEO_POSITION = "GeoPosition";

    String TIME_LIMIT_APPLY = "TimeLimitApply";

    String MASS_DEVICE = "MassDevice";
    String SLOG = "SLog";

    String INIT = "Init";

    String ANDROID_VERSION = "AndroidVersion";
    String GALAXY_STORE = "GalaxyStore";
    // 브랜드
    String BRAND = "Brand";
    String SEP_VERSION = "SEPVersion";
    String SALES_CODE = "SalesCode";
    // 기기 모델
    String MODEL = "Model";
    String US_VENDOR = "USVendor";
    String CHINA_NETWORK_PERMISSION = "ChinaNetworkPermission";
    String VERIZON = "Verizon";
    String DISPUTE_AREA = "DisputeArea";
    // 예보 공급자
    String FORECAST_PROVIDERS = "ForecastProviders";
    String CURRENT_ONLY = "CurrentOnly";
    /**
     * 서버 API에 사용되는 언어
     */
    String API_LANG = "ApiLang";
    String MANUFACTURER = "Manufacturer";
    String ICONS = "Icons";
    /**
     * The stored key spells KeyBoard with a capital B and differs from the constant name's casing,
     * so any code that builds or compares this key must use the exact string.
     */
    String MINIMIZE_KEYBOARD = "MinimizeKeyBoard";
    /**
     * The key keeps AOD upper-case ("EnableAODScreen"), while the edge screen key below is plain
     * camel case.
     */
    String ENABLE_AODSCREEN = "EnableAODScreen";
    String ENABLE_EDGESCREEN = "EnableEdgeScreen";
    String GEAR_MODE = "GearMode";
    String GEAR_MODULE = "GearModule";
    String ENABLE_WEBLINK = "EnableWebLink";
    String UPDATE_BADGE_COUNT = "UpdateBadgeCount";
}
