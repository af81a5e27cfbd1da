package com.samsung.android.hostmanager.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Where the phone is, for the record of a connection event: the last fix of the location
 * providers while updates run. Without a fix (no permission, location off) the location is the
 * empty one of the "none" provider, at 0, 0.
 */
public class LocationController {
    private final Context mContext;
    private final LocationManager mLocationManager;
    private final LocationListener mListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            mLastLocation = location;
        }
    };
    private Location mLastLocation;

    public LocationController(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean allowed() {
        return mLocationManager != null
                && mContext.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void startLocationUpdates() {
        if (allowed() && mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mListener);
            mLastLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
    }

    public void stopLocationUpdates() {
        if (allowed()) {
            mLocationManager.removeUpdates(mListener);
        }
    }

    public Location getCurrentLocation() {
        return mLastLocation != null ? mLastLocation : new Location("none");
    }
}
