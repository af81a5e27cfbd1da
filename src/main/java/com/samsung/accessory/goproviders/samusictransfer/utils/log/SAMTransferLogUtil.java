package com.samsung.accessory.goproviders.samusictransfer.utils.log;

import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen and event logs of the transfer screens for the analytics service.
 */
public final class SAMTransferLogUtil {
    private static final String TAG = "SAMTransferLogUtil";

    private SAMTransferLogUtil() {
    }

    public static void insertSALog(String screenId) {
        iLog.d(TAG, "screenId = " + screenId);
        SamsungAnalytics.getInstance().sendLog(new LogBuilders.ScreenViewBuilder().setScreenView(screenId).build());
    }

    public static void insertSALog(String screenId, String eventId) {
        iLog.d(TAG, "screenId = " + screenId + ", event = " + eventId);
        SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder().setScreenView(screenId).setEventName(eventId).build());
    }

    public static void insertSALog(String screenId, String eventId, String detail) {
        iLog.d(TAG, "screenId = " + screenId + ", event = " + eventId + ", detail = " + detail);
        Map<String, String> dimension = new HashMap<String, String>();
        dimension.put("det", detail);
        SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder().setScreenView(screenId).setEventName(eventId)
                .setDimension(dimension).build());
    }
}
