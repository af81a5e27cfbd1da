/*
 * Three no-argument callbacks, one for each screen a caller can navigate to.
 */
package com.samsung.accessory.saweather.app.setting.navigator;

public interface WXGSettingsNavigator {
    void onStartSettings();

    void onStartLocations();

    void onStartUseCurrentLocation();
}
