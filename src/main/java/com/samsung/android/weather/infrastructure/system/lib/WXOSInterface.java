/*
 * Lazily creates and caches one OS wrapper from the system configurator.
 */
package com.samsung.android.weather.infrastructure.system.lib;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.WXSystemFactory;
import com.samsung.android.weather.infrastructure.system.libinterface.IOS;

public class WXOSInterface {

    static IOS INSTANCE;

    /**
     * Requires WXSystemFactory.initialize beforehand. Once created, the same object is returned
     * and no new one is made.
     */
    public static IOS get() {
        if (INSTANCE == null) {
            synchronized (WXOSInterface.class) {
                if (INSTANCE == null) {
                    INSTANCE = WXSystemFactory.getConfigurator().createOS();
                    SLog.d("System", INSTANCE.toString()+"created");
                }
            }
        }

        return INSTANCE;
    }
}
