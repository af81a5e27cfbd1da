package com.samsung.android.weather.domain.usecase;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.domain.source.local.WXForecastLocalDataSource;
import com.samsung.android.weather.domain.source.remote.WXRemoteDataSource;
import com.samsung.android.weather.infrastructure.debug.SLog;

import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fetches the weather of locations from the provider and saves it. A new location goes to the end
 * of the list; a refreshed one keeps its place.
 */
public class WXUFetch {
   private static WXUFetch INSTANCE;

   WXRemoteDataSource remoteDataSource;
   WXForecastLocalDataSource weatherDataSource;

   private WXUFetch(WXRemoteDataSource remoteRepository, WXForecastLocalDataSource weatherLocalRepository) {
      remoteDataSource = remoteRepository;
      weatherDataSource = weatherLocalRepository;
   }

   /**
    * The weather of a location found by search, saved after the saved ones. It is fetched by the
    * location's key.
    */
   public Maybe<Weather> fetchNSaveWeather(WXLocation location) {
      return remoteDataSource.getLocalWeather(location.getKey())
        .map(weather -> withPriority(weather, weather.getLocation().getKey(), weatherDataSource.getCount()))
        .doOnSuccess(weather -> weatherDataSource.insertInfo(Collections.singletonList(weather)))
        .doOnError(throwable -> SLog.e("", "fetchNSaveWeather] " + throwable))
        .toMaybe()
        .subscribeOn(Schedulers.io());
   }

   /**
    * The weather of saved locations, fetched again in one request by their keys and saved under
    * the same keys and places.
    */
   public Maybe<List<Weather>> fetchNSaveWeathers(List<Weather> weathers) {
      List<String> keys = new ArrayList<>();
      for (Weather weather : weathers) {
         keys.add(weather.getLocation().getKey());
      }
      return remoteDataSource.getLocalWeather(keys)
        .map(fetched -> {
           List<Weather> result = new ArrayList<>();
           for (Weather weather : fetched) {
              for (Weather saved : weathers) {
                 if (saved.getLocation().getKey().equals(weather.getLocation().getKey())) {
                    result.add(withPriority(weather, saved.getLocation().getKey(), saved.getLocation().getPriority()));
                 }
              }
           }
           return result;
        })
        .doOnSuccess(weatherDataSource::insertInfo)
        .toMaybe()
        .subscribeOn(Schedulers.io());
   }

   private Weather withPriority(Weather weather, String key, int priority) {
      return new Weather.Builder(weather)
        .setLocation(new WXLocation.Builder(weather.getLocation()).setKey(key).setPriority(priority).build())
        .build();
   }

   public static WXUFetch get() {
      if (INSTANCE == null) {
         synchronized (WXUFetch.class) {
            if (INSTANCE == null) {
               INSTANCE = new WXUFetch(WXUsecase.getInjection().provideRemoteRepository(),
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
