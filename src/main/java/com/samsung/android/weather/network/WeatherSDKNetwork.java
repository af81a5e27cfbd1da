/*
 * Holds one process-wide Config in a static field and prepares the network layer from it.
 * INITIALIZE stores the given Config first, then copies its app ID into the WCN, WNI and WJP
 * Retrofit service factories, logs provider and API version details, and finally fills in the HTTP
 * log level if none was set. The stored reference is the same object that INITIALIZE then edits,
 * so getConfig sees that filled-in log level afterwards. Config must be non-null, since its
 * getters are called right after it is stored.
 */
package com.samsung.android.weather.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.network.v2.request.wcn.retrofit.WcnRetrofitServiceFactory;
import com.samsung.android.weather.network.v2.request.wjp.retrofit.WjpRetrofitServiceFactory;
import com.samsung.android.weather.network.v2.request.wni.retrofit.WniRetrofitServiceFactory;

public class WeatherSDKNetwork {
    private static final String DEFAULT_APP_ID = "";
    public static final String HTTP_LOG_BASIC = "basic";
    public static final String HTTP_LOG_BODY = "body";
    private static WeatherSDKNetwork.Config mConfig = null;

    private WeatherSDKNetwork() {
    }

    public static void INITIALIZE(Context context, WeatherSDKNetwork.Config config) {
        setConfig(config);
        WcnRetrofitServiceFactory.setAppID(config.getAppID());
        WniRetrofitServiceFactory.setAppID(config.getAppID());
        WjpRetrofitServiceFactory.setAppID(config.getAppID());
        // Fetched here only so its network API version can be written to the log below.
        IRequestManager requestManager = RequestManager.getInstance();
        SLog.d("", "------------------------------------");
        SLog.d("", "  CP type : " + DeviceUtil.getCPType() + ", isWCN : " + DeviceUtil.isWCN() + ", AppID : " + config.getAppID() + " , network API version: " + requestManager.getNetworkAPIVersion());
        SLog.d("", "------------------------------------");
        // An unset or empty log level becomes "body" on "eng" builds and "basic" on every other
        // build type; a value already set by the caller is kept as is.
        if(config.httpLogBody == null || TextUtils.isEmpty(config.httpLogBody)) {
            config.httpLogBody = "body";
            if(!Build.TYPE.equals("eng")) {
                config.httpLogBody = "basic";
            }
        }

    }

    /**
     * Does nothing; the stored Config stays in place after this call.
     */
    public static void FINALIZE(Context context) {
    }

    public static WeatherSDKNetwork.Config getConfig() {
        return mConfig;
    }

    public static void setConfig(WeatherSDKNetwork.Config config) {
        WeatherSDKNetwork.mConfig = config;
    }

    public static final class Config {
        /**
         * Defaults to an empty string when setAppID is never called, and that value is what
         * reaches all three service factories.
         */
        String appID = "";
        IRequestManager networkPlugin = null;
        /**
         * Stays null until the caller sets it or INITIALIZE fills in a default.
         */
        String httpLogBody = null;

        public Config() {
        }

        /**
         * Returns this Config so setters can be chained; setHttpLogBody returns nothing and so
         * ends a chain.
         */
        public WeatherSDKNetwork.Config setAppID(String appIdentifer) {
            this.appID = appIdentifer;
            return this;
        }

        public String getAppID() {
            return this.appID;
        }

        public IRequestManager getNetworkPlugin() {
            return this.networkPlugin;
        }

        public WeatherSDKNetwork.Config setNetworkPlugin(IRequestManager networkPlugin) {
            this.networkPlugin = networkPlugin;
            return this;
        }

        public String getHttpLogBody() {
            return this.httpLogBody;
        }

        public void setHttpLogBody(String httpLogBody) {
            this.httpLogBody = httpLogBody;
        }
    }
}
