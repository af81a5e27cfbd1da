package com.samsung.android.weather.infrastructure.system.lib;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.WXSystemFactory;
import com.samsung.android.weather.infrastructure.system.libinterface.IView;

public class WXViewInterface {

    private static IView INSTANCE;

    /**
     * Lazily creates the shared IView from the configurator WXSystemFactory.initialize set.
     */
    public static IView get() {
        if (INSTANCE == null) {
            synchronized (WXViewInterface.class) {
                if (INSTANCE == null) {
                    INSTANCE = WXSystemFactory.getConfigurator().createView();
                    SLog.d("System", INSTANCE.toString()+"created");
                }
            }
        }

        return INSTANCE;
    }
}
