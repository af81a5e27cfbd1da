package com.samsung.android.weather.persistence.source.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;

import com.samsung.android.weather.domain.source.location.WXLocationProvider;
import com.samsung.android.weather.service.location.WeatherLocationManager;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * Where the device is, by the weather library's location manager: the first fix after asking, or
 * none when the manager cannot ask (no permission, no location service) or no fix comes in 30
 * seconds.
 */
public class WXDeviceLocationProvider implements WXLocationProvider {

    @Override
    public Maybe<Location> getLocation(Context context) {
        WeatherLocationManager manager = WeatherLocationManager.getInstance(context.getApplicationContext());
        return Maybe.<Location>create(emitter -> {
            LocationListener listener = location -> {
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(location);
                }
            };
            emitter.setCancellable(() -> {
                manager.unregisterCallback(listener);
                manager.disableLocationUpdates();
            });
            manager.registerCallback(listener);
            if (!manager.requestLocationUpdates(context)) {
                emitter.onComplete();
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .timeout(30, TimeUnit.SECONDS, Maybe.empty());
    }
}
