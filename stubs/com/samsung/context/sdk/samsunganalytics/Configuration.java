/*
 * Stand-in for the maker's analytics SDK (an analytics service, not rebuilt here): the
 * configuration the program hands to SamsungAnalytics.setConfiguration.
 */
package com.samsung.context.sdk.samsunganalytics;

public class Configuration {
    private String trackingId;
    private String version;
    private boolean autoDeviceId;

    public Configuration setTrackingId(String trackingId) {
        this.trackingId = trackingId;
        return this;
    }

    public Configuration setVersion(String version) {
        this.version = version;
        return this;
    }

    public Configuration enableAutoDeviceId() {
        this.autoDeviceId = true;
        return this;
    }

    public String getTrackingId() {
        return trackingId;
    }
}
