package com.samsung.android.weather.domain.source.location;

import android.content.Context;
import android.location.Location;

import io.reactivex.Maybe;

/**
 * Where the device is.
 */
public interface WXLocationProvider {
    /** The device's position; empty when none can be had. */
    Maybe<Location> getLocation(Context context);
}
