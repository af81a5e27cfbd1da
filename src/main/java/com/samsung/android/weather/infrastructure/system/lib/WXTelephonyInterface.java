package com.samsung.android.weather.infrastructure.system.lib;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.WXSystemFactory;
import com.samsung.android.weather.infrastructure.system.libinterface.ITelephonyManager;

public class WXTelephonyInterface {

    private static ITelephonyManager INSTANCE;

    /**
     * Lazily creates the shared ITelephonyManager from the configurator WXSystemFactory.initialize set.
     */
    public static ITelephonyManager get() {
        if (INSTANCE == null) {
            synchronized (WXTelephonyInterface.class) {
                if (INSTANCE == null) {
                    INSTANCE = WXSystemFactory.getConfigurator().createTelephonyManager();
                    SLog.d("System", INSTANCE.toString()+"created");
                }
            }
        }

        return INSTANCE;
    }
}
