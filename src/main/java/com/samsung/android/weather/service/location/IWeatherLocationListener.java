package com.samsung.android.weather.service.location;

import android.location.LocationListener;

/**
 * The platform's location callbacks plus the requesters' own timers: onTimerExpired when the
 * request timed out without a usable fix.
 */
public interface IWeatherLocationListener extends LocationListener {
    void onTimerExpired(String provider);

    void onPendingTimerExpired(String provider);
}
