package com.samsung.android.weather.domain.content.type.setting;

/**
 * The keys of the weather settings that a backup carries.
 */
public class WXSettingKey {
    public static final String TEMP_SCALE = "TEMP_SCALE";
    public static final String AUTO_REFRESH_TIME = "AUTO_REFRESH_TIME";
    public static final String LOCATION_SERVICES = "LOCATION_SERVICES";
    public static final String LAST_SEL_LOCATION = "LAST_SEL_LOCATION";
    public static final String PRIVACY_POLICY_AGREEMENT = "PRIVACY_POLICY_AGREEMENT";
}
