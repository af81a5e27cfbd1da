package com.samsung.android.weather.service.provider;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.AbsBroadcastable;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;
import com.samsung.android.weather.network.IRequestManager;
import com.samsung.android.weather.network.RequestManager;
import com.samsung.android.weather.service.location.WeatherLocationManager;
import com.samsung.android.weather.service.provider.util.RetrieverUtil;
import com.samsung.android.weather.serviceinterface.RetrieverData;

/**
 * The current location's weather: the platform location from WeatherLocationManager, then the
 * provider's weather at that latitude/longitude, kept as the city "cityId:current" and handed
 * to the registered callbacks. Without
 * needRefresh only the location is handed on. Errors: 3010 no location permission (the user is
 * asked through PermissionActivity), else DeviceUtil.getLocationCheck's state, or the network's
 * error code.
 */
class WeatherLocationHelper extends AbsBroadcastable<WeatherLocationHelper.ILocationServiceCallback> {
    private static volatile WeatherLocationHelper mInstance = null;
    private final Context mContext;
    private boolean mNeedRefresh = true;

    interface ILocationServiceCallback {
        void onResponse(WeatherInfo info);

        void onError(int errorCode);
    }

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            WeatherLocationManager.getInstance(mContext).unregisterCallback(this);
            if (location == null) {
                broadcastError(DeviceUtil.getLocationCheck(mContext));
                return;
            }
            String lat = String.valueOf(location.getLatitude());
            String lon = String.valueOf(location.getLongitude());
            SLog.d("", "current location : " + lat + ", " + lon);
            if (!mNeedRefresh) {
                WeatherInfo info = new WeatherInfo();
                info.setLatitude(lat);
                info.setLongitude(lon);
                broadcastResponse(info);
                return;
            }
            RequestManager.getInstance().getLocalWeather(mContext, lat, lon, DeviceUtil.getAPILanguage(mContext),
                    new IRequestManager.RequestListener() {
                        @Override
                        public void onResponse(Bundle data) {
                            WeatherInfo info = RetrieverData.DATA.unpackData(data, WeatherInfo.class);
                            if (info == null) {
                                broadcastError(DeviceUtil.getLocationCheck(mContext));
                            } else {
                                // the place's weather is the current location city (refused by the
                                // DB until the user allowed the location's use)
                                info.setKey("cityId:current");
                                DBRetriever.getInstance(mContext).addCity(info);
                                broadcastResponse(info);
                            }
                        }

                        @Override
                        public void onError(int errorCode) {
                            broadcastError(errorCode);
                        }
                    });
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private WeatherLocationHelper(Context context) {
        mContext = context;
    }

    static WeatherLocationHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (WeatherLocationHelper.class) {
                if (mInstance == null) {
                    mInstance = new WeatherLocationHelper(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns 0 when the location was asked for, else the error also given to the callbacks.
     */
    int requestLocationUpdate(Context context, boolean needRefresh) {
        mNeedRefresh = needRefresh;
        if (0 != RetrieverUtil.requestPermission(context, new String[] {Manifest.permission.ACCESS_FINE_LOCATION})) {
            broadcastError(3010);
            return 3010;
        }
        WeatherLocationManager manager = WeatherLocationManager.getInstance(context);
        manager.registerCallback(mLocationListener);
        if (!manager.requestLocationUpdates(context)) {
            manager.unregisterCallback(mLocationListener);
            int error = DeviceUtil.getLocationCheck(context);
            broadcastError(error);
            return error;
        }
        return 0;
    }

    void cancel() {
        WeatherLocationManager manager = WeatherLocationManager.getInstance(mContext);
        manager.unregisterCallback(mLocationListener);
        manager.clean();
    }

    private void broadcastResponse(WeatherInfo info) {
        beginBroadcast();
        for (ILocationServiceCallback callback : getActives()) {
            callback.onResponse(info);
        }
        finishBroadcast();
    }

    private void broadcastError(int errorCode) {
        SLog.e("", "current location error : " + errorCode);
        beginBroadcast();
        for (ILocationServiceCallback callback : getActives()) {
            callback.onError(errorCode);
        }
        finishBroadcast();
    }
}
