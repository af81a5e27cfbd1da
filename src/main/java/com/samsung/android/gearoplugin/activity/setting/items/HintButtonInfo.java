package com.samsung.android.gearoplugin.activity.setting.items;

import com.samsung.android.gearoplugin.activity.Navigator;

/**
 * One link of a HintView: its text, the screen it opens with the extras its handler adds, and the
 * analytics event logged when it is tapped (no event when screenId is null).
 */
public class HintButtonInfo {
    public final String text;
    public final Class<?> target;
    public final String screenId;
    public final long eventId;
    public final String eventName;
    public final Navigator.IntentHandler intentHandler;

    public HintButtonInfo(String text, Class<?> target, String screenId, long eventId, String eventName,
                          Navigator.IntentHandler intentHandler) {
        this.text = text;
        this.target = target;
        this.screenId = screenId;
        this.eventId = eventId;
        this.eventName = eventName;
        this.intentHandler = intentHandler;
    }

    public HintButtonInfo(String text, Class<?> target, Navigator.IntentHandler intentHandler) {
        this(text, target, null, 0L, null, intentHandler);
    }
}
