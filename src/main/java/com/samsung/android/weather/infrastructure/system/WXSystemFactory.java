/*
 * Keeps one static system configurator, picked from a Context, and gives a text label for the kind
 * of device.
 */
package com.samsung.android.weather.infrastructure.system;

import android.content.Context;

public class WXSystemFactory {

    private static ISystemConfigurator mConfigurator;

    /**
     * Call this before getConfigurator or any lib accessor. Until then they see null.
     */
    public static void initialize(Context context) {
        mConfigurator = WXSystemConfiguratorFactory.getConfigurator(context);
    }

    public static ISystemConfigurator getConfigurator() {
        return mConfigurator;
    }

    /**
     * On a Samsung device, "SEP" wins if either SEP check passes; other Samsung devices give
     * "SDL", and the rest give "NON SAMSUNG".
     */
    public static String toString(Context context) {
        String device = "NON SAMSUNG";
        if (WXSystemFeature.isSamsungDevice()){
            if (WXSystemFeature.isSepDevice(context)||WXSystemFeature.isSepLiteDevice(context)) {
                device = "SEP";
            }else {
                device = "SDL";
            }
        }
        return device;
    }

}
