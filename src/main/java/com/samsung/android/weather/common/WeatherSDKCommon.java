/*
 * Holds one process-wide Config and runs the SDK's one-time setup from it. INITIALIZE stores the
 * given config and hands its CP type to DeviceUtil. It then starts SLog and Sep and logs the CP
 * type sources. ConfigCPRectifier amends the default CP type only when neither a debug nor a
 * configured CP type is present. Last, DBRetriever is initialized from the stored config's time
 * config, DB access type and L2 cache flag. Config is a fluent builder whose setters return the
 * same instance, so calls can be chained before passing it in.
 */
package com.samsung.android.weather.common;

import android.content.Context;

import com.samsung.android.weather.common.base.sep.Sep;
import com.samsung.android.weather.common.base.utils.ConfigCPRectifier;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.base.utils.WeatherDebug;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;

import java.util.HashMap;

public class WeatherSDKCommon {

    /**
     * Starts as a default-built Config, so getConfig returns defaults until INITIALIZE or
     * setConfig replaces it.
     */
    private static Config mConfig = new Config();

    /**
     * Private so the class is used only through its static members.
     */
    private WeatherSDKCommon() {

    }

    /**
     * Order matters: setConfig must run first so getConfig below returns initConfig. SLog.init
     * must precede the SLog.d calls, and Sep.initialize must precede the Sep.CscFeature lookup.
     * initConfig must be non-null because its getters are called directly.
     */
    public static void INITIALIZE(Context context, Config initConfig) {
        setConfig(initConfig);
        DeviceUtil.setFakeCPType(initConfig.getCpType());
        SLog.init(context, initConfig.getDebugTagPrefix(), initConfig.isLogEncryption());
        Sep.initialize(context);

        final Config config = getConfig();

        // These two values are only logged here and do not affect the branch below.
        boolean csc_available = DeviceUtil.isPossibleUseCscFeature();
        String case_feature = Sep.CscFeature.getString("CscFeature_Weather_ConfigCpType");

        String debugCpType = WeatherDebug.getDebugConfigCpType();
        String configCpType = DeviceUtil.getCPType();
        SLog.d("","Debug Fake CP : " + debugCpType);
        SLog.d("","Config CP : " + configCpType);
        SLog.d("","WeatherCscFeature, csc available : " + csc_available + " , CSC Feature : " + case_feature);

        // && binds tighter than ||, so this reads as "debug type non-empty, or config type
        // non-empty". Example: debugCpType null and configCpType "" makes both sides false, so
        // amendConfigDefaultCpType runs.
        if (debugCpType != null && !debugCpType.isEmpty() || configCpType != null && !configCpType.isEmpty()) {
            SLog.d("", "debugCpType or configCpType were set, so it skips amendConfigDefaultCpType");
        } else {
            ConfigCPRectifier.amendConfigDefaultCpType(context);
        }

        // The time config is passed as held, which is null unless setTimeConfig was called.
        DBRetriever.INITIALIZE(new DBRetriever.Config()
                .setTimeConfig(config.getTimeConfig())
                .setDBAccessType(config.getDBAccessType())
                .enableL2Cache(config.getL2CacheEnabled()));
    }

    public static Config getConfig() {
        return mConfig;
    }

    public static void setConfig(Config config) {
        mConfig = config;
    }

    public static void FINALIZE(Context context) {}


    /**
     * Setters return this for chaining, and getters return the stored references as they are.
     */
    public static final class Config {
        private static final String DEFAULT_DATA_SERVICE_PACKAGE_NAME = "com.sec.android.daemonapp";
        private static final String DEFAULT_DATA_SERVICE_CLASS_NAME = "com.samsung.android.weather.service.provider.WeatherDataService";
        /**
         * Used until setContentResolverReceiverDBVersion overrides it.
         */
        private static final int DEFAULT_CONTENT_RESOLVER_RECEIVER_DB_VERSION = 99999;

        String cpType = "";
        String debugTagPrefix = "[WEATHER]";
        boolean enableL2Cache = true;
        int dbAccessType = 0;
        int contentResolverReceiverDBVersion = DEFAULT_CONTENT_RESOLVER_RECEIVER_DB_VERSION;
        /**
         * Has no initializer, so it stays null until setTimeConfig is called.
         */
        HashMap<String, DBRetriever.TimeConfig> timeConfig;
        boolean enableLogEncryption = true;

        String servicePackage = DEFAULT_DATA_SERVICE_PACKAGE_NAME;
        String serviceClassName = DEFAULT_DATA_SERVICE_CLASS_NAME;

        public Config() {

        }

        public Config setCpType(String type) {
            cpType = type;
            return this;
        }

        public String getCpType() {
            return cpType;
        }

        public Config setDebugTagPrefix(String prefix) {
            debugTagPrefix = prefix;
            return this;
        }

        public String getDebugTagPrefix() {
            return debugTagPrefix;
        }

        public Config enableL2Cache(boolean enable) {
            enableL2Cache = enable;
            return this;
        }

        public boolean getL2CacheEnabled() {
            return enableL2Cache;
        }

        public Config setDBAccessType(int type) {
            dbAccessType = type;
            return this;
        }

        public int getDBAccessType() {
            return dbAccessType;
        }

        public Config setContentResolverReceiverDBVersion(int version) {
            contentResolverReceiverDBVersion = version;
            return this;
        }

        public int getContentResolverReceiverDBVersion() {
            return contentResolverReceiverDBVersion;
        }

        /**
         * Returns the same map instance, so changes made by the caller are seen by this Config.
         */
        public HashMap<String, DBRetriever.TimeConfig> getTimeConfig() {
            return timeConfig;
        }

        public Config setTimeConfig(HashMap<String, DBRetriever.TimeConfig> config) {
            timeConfig = config;
            return this;
        }

        public String getServicePackage() {
            return servicePackage;
        }

        public Config setServicePackage(String packageNmae) {
            servicePackage = packageNmae;
            return this;
        }

        public String getServiceClassName() {
            return serviceClassName;
        }

        public Config setServiceClassName(String className) {
            serviceClassName = className;
            return this;
        }

        public boolean isLogEncryption() {
            return enableLogEncryption;
        }

        public Config setLogEncryption(boolean encryption) {
            enableLogEncryption = encryption;
            return this;
        }
    }
}
