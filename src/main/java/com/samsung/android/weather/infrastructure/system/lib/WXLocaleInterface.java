/*
 * Keeps one locale wrapper, built by the configurator the first time get() is called.
 */
package com.samsung.android.weather.infrastructure.system.lib;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.WXSystemFactory;
import com.samsung.android.weather.infrastructure.system.libinterface.ILocale;

public class WXLocaleInterface {

    static ILocale INSTANCE;

    /**
     * The unlocked check is the fast path and the locked recheck guards the first creation. The
     * configurator must be initialized beforehand.
     */
    public static ILocale get() {
        if (INSTANCE == null) {
            synchronized (WXLocaleInterface.class) {
                if (INSTANCE == null) {
                    INSTANCE = WXSystemFactory.getConfigurator().createLocale();
                    SLog.d("System", INSTANCE.toString()+"created");
                }
            }
        }

        return INSTANCE;
    }
}
