package com.samsung.accessory.saproviders.saemail.backend;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

public class SAEmailUtils {
    /**
     * A screen whose smallest width is 600 dp or more counts as a tablet.
     */
    public static boolean isTablet() {
        Configuration config = Resources.getSystem().getConfiguration();
        return config.smallestScreenWidthDp >= 600;
    }

    public static class EmailAnalytics {
        public static void insertSALog(String screen, String event) {
            SamsungAnalytics.getInstance().sendLog(
                    new LogBuilders.EventBuilder()
                            .setScreenView(screen)
                            .setEventName(event)
                            .build());
        }
    }
}
