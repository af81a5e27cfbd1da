package com.samsung.android.weather.domain.content.action;

/**
 * Takes the commands the watch side sends (e.g. to launch the locations screen).
 */
public interface WXActionManager {
    void subscribe(String command);
}
