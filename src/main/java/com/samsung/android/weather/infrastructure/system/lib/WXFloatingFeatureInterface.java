/*
 * Caches a single floating feature wrapper, made on demand by WXSystemFactory's configurator.
 */
package com.samsung.android.weather.infrastructure.system.lib;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.WXSystemFactory;
import com.samsung.android.weather.infrastructure.system.libinterface.IFloatingFeature;

public class WXFloatingFeatureInterface
{
    static IFloatingFeature INSTANCE;

    /**
     * Creation and its log line happen once, inside the class lock. Calls after that return the
     * same object without locking.
     */
    public static IFloatingFeature get() {
        if (INSTANCE == null) {
            synchronized (WXFloatingFeatureInterface.class) {
                if (INSTANCE == null) {
                    INSTANCE = WXSystemFactory.getConfigurator().createFloatingFeature();
                    SLog.d("System", INSTANCE.toString()+"created");
                }
            }
        }

        return INSTANCE;
    }
}
