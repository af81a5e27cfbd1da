/*
 * Stand-in for the host app's plug-in library: the maker's hidden LE scan settings calls,
 * answered as a device without the maker's platform (the call is not available).
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth;

import android.bluetooth.le.ScanSettings;

public class ScanSettingsBuilderFactory {
    private static final ScanSettingsBuilderFactory sInstance = new ScanSettingsBuilderFactory();

    public static ScanSettingsBuilderFactory get() {
        return sInstance;
    }

    public ScanSettings.Builder setCustomScanParams(ScanSettings.Builder builder, int interval, int window) throws NoSuchMethodException {
        throw new NoSuchMethodException("setCustomScanParams");
    }

    public ScanSettings.Builder setScanFilterRssiThreshold(ScanSettings.Builder builder, int rssi) throws NoSuchMethodException {
        throw new NoSuchMethodException("setScanFilterRssiThreshold");
    }
}
