/*
 * Provides one shared location manager wrapper, created lazily by WXSystemFactory's configurator.
 */
package com.samsung.android.weather.infrastructure.system.lib;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.WXSystemFactory;
import com.samsung.android.weather.infrastructure.system.libinterface.ILocationManager;

public class WXLocationInterface {

    static ILocationManager INSTANCE;

    /**
     * Two threads calling first can both pass the outer null check, but the lock and inner check
     * let only one create the wrapper. This needs a prior initialize.
     */
    public static ILocationManager get() {
        if (INSTANCE == null) {
            synchronized (WXLocationInterface.class) {
                if (INSTANCE == null) {
                    INSTANCE = WXSystemFactory.getConfigurator().createLocationManager();
                    SLog.d("System", INSTANCE.toString()+"created");
                }
            }
        }

        return INSTANCE;
    }
}
