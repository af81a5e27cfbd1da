/*
 * Gives one shared build wrapper, made on first use by the system configurator.
 */
package com.samsung.android.weather.infrastructure.system.lib;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.WXSystemFactory;
import com.samsung.android.weather.infrastructure.system.libinterface.IBuild;

public class WXBuildInterface {

    static IBuild INSTANCE;

    /**
     * The first call needs WXSystemFactory.initialize to have run. The null check is repeated
     * inside the lock so racing callers don't both create the wrapper.
     */
    public static IBuild get() {
        if (INSTANCE == null) {
            synchronized (WXBuildInterface.class) {
                if (INSTANCE == null) {
                    INSTANCE = WXSystemFactory.getConfigurator().createBuild();
                    SLog.d("System", INSTANCE.toString()+"created");
                }
            }
        }

        return INSTANCE;
    }
}
