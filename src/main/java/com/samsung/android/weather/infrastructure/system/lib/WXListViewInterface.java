/*
 * Lazily creates one list view wrapper through the system configurator and hands the same object
 * to every caller.
 */
package com.samsung.android.weather.infrastructure.system.lib;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.WXSystemFactory;
import com.samsung.android.weather.infrastructure.system.libinterface.IListView;

public class WXListViewInterface {

    static IListView INSTANCE;

    /**
     * WXSystemFactory.initialize must come first. The locked second check limits racing first
     * calls to a single creation.
     */
    public static IListView get() {
        if (INSTANCE == null) {
            synchronized (WXListViewInterface.class) {
                if (INSTANCE == null) {
                    INSTANCE = WXSystemFactory.getConfigurator().createListView();
                    SLog.d("System", INSTANCE.toString()+"created");
                }
            }
        }

        return INSTANCE;
    }
}
