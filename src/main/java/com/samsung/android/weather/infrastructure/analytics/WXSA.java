package com.samsung.android.weather.infrastructure.analytics;

import android.content.Context;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the weather screens' events and statuses to the analytics service the application
 * configured at its start.
 */
public class WXSA {

    public static void sendEventLog(String screenId, String eventId) {
        sendLog(new LogBuilders.EventBuilder().setScreenView(screenId).setEventName(eventId).build());
    }

    public static void sendEventLog(String screenId, String eventId, String detail, long value) {
        Map<String, String> dimension = new HashMap<>();
        dimension.put("det", detail);
        dimension.put("value", String.valueOf(value));
        sendLog(new LogBuilders.EventBuilder().setScreenView(screenId).setEventName(eventId)
                .setDimension(dimension).build());
    }

    public static void sendStatus(Context context, String name, int value) {
        sendStatus(context, name, String.valueOf(value));
    }

    public static void sendStatus(Context context, String name, String value) {
        Map<String, String> log = new HashMap<>();
        log.put("t", "st");
        log.put("sti", name + "=" + value);
        sendLog(log);
    }

    private static void sendLog(Map<String, String> log) {
        SLog.d("SA", "" + log);
        SamsungAnalytics.getInstance().sendLog(log);
    }
}
