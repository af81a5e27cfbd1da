/*
 * Supplies one lazily created input method manager wrapper from the current system configurator.
 */
package com.samsung.android.weather.infrastructure.system.lib;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.WXSystemFactory;
import com.samsung.android.weather.infrastructure.system.libinterface.IInputMethodManager;

public class WXInputMethodInterface {

    /**
     * get() writes this only while it is still null, so the configurator present on the first call
     * decides its value.
     */
    static IInputMethodManager INSTANCE;

    public static IInputMethodManager get() {
        if (INSTANCE == null) {
            synchronized (WXInputMethodInterface.class) {
                if (INSTANCE == null) {
                    INSTANCE = WXSystemFactory.getConfigurator().createInputMethodManager();
                    SLog.d("System", INSTANCE.toString()+"created");
                }
            }
        }

        return INSTANCE;
    }
}
