/*
 * Stand-in for the maker's platform interface com.samsung.android.location.SemLocationListener
 * (its location service's callback).
 */
package com.samsung.android.location;

import android.location.Address;
import android.location.Location;

public interface SemLocationListener {
    void onLocationChanged(Location location, Address address);

    void onLocationAvailable(Location[] locations);
}
