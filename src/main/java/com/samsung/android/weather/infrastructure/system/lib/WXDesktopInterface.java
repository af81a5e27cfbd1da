package com.samsung.android.weather.infrastructure.system.lib;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.WXSystemFactory;
import com.samsung.android.weather.infrastructure.system.libinterface.IDesktop;

public class WXDesktopInterface {

    private static IDesktop INSTANCE;

    /**
     * Lazily creates the shared IDesktop from the configurator WXSystemFactory.initialize set.
     */
    public static IDesktop get() {
        if (INSTANCE == null) {
            synchronized (WXDesktopInterface.class) {
                if (INSTANCE == null) {
                    INSTANCE = WXSystemFactory.getConfigurator().createDesktop();
                    SLog.d("System", INSTANCE.toString()+"created");
                }
            }
        }

        return INSTANCE;
    }
}
