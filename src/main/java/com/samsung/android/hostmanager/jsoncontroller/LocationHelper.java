package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.android.hostmanager.log.Log;

/**
 * Finds where the phone is for an emergency message: the last known fix of the enabled
 * providers at once, then each new fix, until stopGettingLocationUpdates.
 */
public class LocationHelper {
    private static final String TAG = LocationHelper.class.getSimpleName();

    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }

    private LocationManager mLocationManager;
    private LocationResult mResult;

    private final LocationListener mListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            if (mResult != null) {
                mResult.gotLocation(location);
            }
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    /** False when no provider is enabled or the location permission is not granted. */
    public boolean getLocation(Context context, LocationResult result) {
        mResult = result;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean started = false;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (mLocationManager.isProviderEnabled(provider)) {
                    Location last = mLocationManager.getLastKnownLocation(provider);
                    if (last != null) {
                        result.gotLocation(last);
                    }
                    mLocationManager.requestLocationUpdates(provider, 0, 0, mListener, Looper.getMainLooper());
                    started = true;
                }
            } catch (SecurityException e) {
                Log.e(TAG, "getLocation() " + provider + " : " + e.getMessage());
            }
        }
        return started;
    }

    public void stopGettingLocationUpdates() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mListener);
        }
    }
}
