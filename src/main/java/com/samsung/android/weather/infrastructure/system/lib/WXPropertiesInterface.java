package com.samsung.android.weather.infrastructure.system.lib;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.WXSystemFactory;
import com.samsung.android.weather.infrastructure.system.libinterface.IProperties;

public class WXPropertiesInterface {

    private static IProperties INSTANCE;

    /**
     * Lazily creates the shared IProperties from the configurator WXSystemFactory.initialize set.
     */
    public static IProperties get() {
        if (INSTANCE == null) {
            synchronized (WXPropertiesInterface.class) {
                if (INSTANCE == null) {
                    INSTANCE = WXSystemFactory.getConfigurator().createProperties();
                    SLog.d("System", INSTANCE.toString()+"created");
                }
            }
        }

        return INSTANCE;
    }
}
