/*
 * Lazily creates and shares one activity wrapper from the configurator that
 * WXSystemFactory.initialize set up.
 */
package com.samsung.android.weather.infrastructure.system.lib;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.WXSystemFactory;
import com.samsung.android.weather.infrastructure.system.libinterface.IActivity;

public class WXActivityInterface {

    private static IActivity INSTANCE;

    /**
     * The check is repeated under the class lock, so concurrent first calls create only one
     * instance. The configurator must already exist.
     */
    public static IActivity get() {
        if (INSTANCE == null) {
            synchronized (WXActivityInterface.class) {
                if (INSTANCE == null) {
                    INSTANCE = WXSystemFactory.getConfigurator().createActivity();
                    SLog.d("System", INSTANCE.toString()+"created");
                }
            }
        }

        return INSTANCE;
    }
}
