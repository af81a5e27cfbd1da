package com.samsung.android.weather.domain.usecase;

import android.content.Context;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.domain.source.local.WXForecastLocalDataSource;
import com.samsung.android.weather.domain.source.location.WXLocationProvider;
import com.samsung.android.weather.domain.source.remote.WXRemoteDataSource;

import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

/**
 * The weather where the device is, saved under the key "cityId:current" at the head of the list.
 */
public class WXUCurrentLocation {
   private static WXUCurrentLocation INSTANCE;

   WXLocationProvider locationProvider;
   WXRemoteDataSource remoteDataSource;
   WXForecastLocalDataSource weatherDataSource;

   private WXUCurrentLocation(WXLocationProvider locationProvider, WXRemoteDataSource remoteRepository,
                              WXForecastLocalDataSource weatherLocalRepository) {
      this.locationProvider = locationProvider;
      remoteDataSource = remoteRepository;
      weatherDataSource = weatherLocalRepository;
   }

   /**
    * Finds the device's position, fetches its weather and saves it; completes empty when no
    * position can be had.
    */
   public Maybe<Weather> find(Context context) {
      return locationProvider.getLocation(context)
        .flatMap(location -> remoteDataSource.getLocalWeather(String.valueOf(location.getLatitude()),
          String.valueOf(location.getLongitude())).toMaybe())
        .map(weather -> new Weather.Builder(weather)
          .setLocation(new WXLocation.Builder(weather.getLocation())
            .setKey(WXLocation.CURRENT_LOCATION_KEY)
            .setPriority(0)
            .build())
          .build())
        .doOnSuccess(weather -> weatherDataSource.insertInfo(Collections.singletonList(weather)))
        .subscribeOn(Schedulers.io());
   }

   /**
    * The saved current location, refreshed where the device is now.
    */
   public Maybe<Weather> refresh(Context context, Weather current) {
      return find(context);
   }

   public static WXUCurrentLocation get() {
      if (INSTANCE == null) {
         synchronized (WXUCurrentLocation.class) {
            if (INSTANCE == null) {
               INSTANCE = new WXUCurrentLocation(WXUsecase.getInjection().provideLocationProvider(),
                 WXUsecase.getInjection().provideRemoteRepository(),
                 WXUsecase.getInjection().provideForecastLocalRepository());
            }
         }
      }
      return INSTANCE;
   }

   public static void clearInstance() {
      INSTANCE = null;
   }
}
