/*
 * Returns a single configuration wrapper, created lazily through the configurator held by
 * WXSystemFactory.
 */
package com.samsung.android.weather.infrastructure.system.lib;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.WXSystemFactory;
import com.samsung.android.weather.infrastructure.system.libinterface.IConfiguration;

public class WXConfigInterface {

    /**
     * get() sets this only while it is null, so a configurator installed later by initialize does
     * not change it.
     */
    static IConfiguration INSTANCE;

    public static IConfiguration get() {
        if (INSTANCE == null) {
            synchronized (WXConfigInterface.class) {
                if (INSTANCE == null) {
                    INSTANCE = WXSystemFactory.getConfigurator().createConfiguration();
                    SLog.d("System", INSTANCE.toString()+"created");
                }
            }
        }

        return INSTANCE;
    }
}
