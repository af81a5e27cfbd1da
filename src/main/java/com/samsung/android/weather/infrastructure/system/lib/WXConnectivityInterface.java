/*
 * Lazily builds and caches one connectivity manager wrapper through the system configurator.
 */
package com.samsung.android.weather.infrastructure.system.lib;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.WXSystemFactory;
import com.samsung.android.weather.infrastructure.system.libinterface.IConnectivityManager;

public class WXConnectivityInterface {

    static IConnectivityManager INSTANCE;

    /**
     * The outer check skips locking once the wrapper is set. The inner check stops a second
     * creation when two threads enter together. WXSystemFactory must be initialized first.
     */
    public static IConnectivityManager get() {
        if (INSTANCE == null) {
            synchronized (WXConnectivityInterface.class) {
                if (INSTANCE == null) {
                    INSTANCE = WXSystemFactory.getConfigurator().createConnectivityManager();
                    SLog.d("System", INSTANCE.toString()+"created");
                }
            }
        }

        return INSTANCE;
    }
}
