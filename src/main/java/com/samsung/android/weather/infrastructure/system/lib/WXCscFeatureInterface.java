/*
 * Shares one CSC feature wrapper, created by the configurator the first time it is asked for.
 */
package com.samsung.android.weather.infrastructure.system.lib;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.WXSystemFactory;
import com.samsung.android.weather.infrastructure.system.libinterface.ICscFeature;

public class WXCscFeatureInterface {

    static ICscFeature INSTANCE;

    /**
     * Before WXSystemFactory.initialize there is no configurator to create it from. After the
     * first creation, the cached value is returned.
     */
    public static ICscFeature get() {
        if (INSTANCE == null) {
            synchronized (WXCscFeatureInterface.class) {
                if (INSTANCE == null) {
                    INSTANCE = WXSystemFactory.getConfigurator().createCscFeature();
                    SLog.d("System", INSTANCE.toString()+"created");
                }
            }
        }

        return INSTANCE;
    }
}
