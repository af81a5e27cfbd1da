package com.samsung.android.weather.resource;

import android.content.Context;

/**
 * <p>
 * Holds the SDK configuration.
 * This manager does not perform any real logic.
 */

public class WeatherSDKResource {
    private static Config mConfig;

    private WeatherSDKResource() {
    }

    /**
     * Initialize resource: stores the config and applies its UI flags.
     */
    public static void INITIALIZE(Context context, Config config) {
        setConfig(config);
        UIConfig.setSupportFlag(config.getSupportUIFlag());
    }

    public static Config getConfig() {
        return WeatherSDKResource.mConfig;
    }

    public static void setConfig(Config config) {
        WeatherSDKResource.mConfig = config;
    }

    /**
     * Finalize resource. Currently does nothing.
     */
    public static void FINALIZE(Context context) {

    }

    /**
     * Builder-style holder. Its setter returns this so calls can be chained before the object is
     * passed to INITIALIZE.
     */
    public static final class Config {
        int supportUIFlag = 0;

        public int getSupportUIFlag() {
            return supportUIFlag;
        }

        /**
         * Overwrites the stored flag rather than OR-ing into it, unlike UIConfig.setSupportFlag.
         */
        public Config setSupportUIFlag(int supportUIFlag) {
            this.supportUIFlag = supportUIFlag;
            return this;
        }
    }
}
