/*
 * Stand-in for the maker's location service com.samsung.android.location.SemLocationManager
 * ("sec_location"). This machine is a device without it: no request is taken (-1) and nothing is
 * ever delivered; the platform's LocationManager gives the location instead.
 */
package com.samsung.android.location;

import android.app.PendingIntent;

public class SemLocationManager {
    public int requestSingleLocation(int accuracy, int timeout, boolean address, PendingIntent intent) {
        return -1;
    }

    public int requestSingleLocation(int accuracy, int timeout, boolean address, SemLocationListener listener) {
        return -1;
    }

    public int removeLocationUpdates(SemLocationListener listener) {
        return -1;
    }
}
