package com.samsung.android.weather.domain.usecase;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.source.local.WXForecastLocalDataSource;

import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Reads the saved weather on the io scheduler.
 */
public class WXUForecast {
   private static WXUForecast INSTANCE;

   WXForecastLocalDataSource weatherDataSource;

   private WXUForecast(WXForecastLocalDataSource weatherLocalRepository) {
      weatherDataSource = weatherLocalRepository;
   }

   /**
    * All saved locations in list order; an empty list when none is saved.
    */
   public Maybe<List<Weather>> getInfos() {
      return Maybe.fromCallable(() -> weatherDataSource.getWeathers())
        .subscribeOn(Schedulers.io());
   }

   /**
    * Completes empty when nothing is saved under the key.
    */
   public Maybe<Weather> getInfo(String key) {
      return Maybe.fromCallable(() -> weatherDataSource.getWeather(key))
        .subscribeOn(Schedulers.io());
   }

   /**
    * The synchronous count runs on the caller's thread.
    */
   public int getCount() {
      return weatherDataSource.getCount();
   }

   /**
    * At most 10 locations are kept.
    */
   public boolean isFull() {
      return getCount() >= 10;
   }

   public static WXUForecast get() {
      if (INSTANCE == null) {
         synchronized (WXUForecast.class) {
            if (INSTANCE == null) {
               INSTANCE = new WXUForecast(WXUsecase.getInjection().provideForecastLocalRepository());
            }
         }
      }
      return INSTANCE;
   }

   public static void clearInstance() {
      INSTANCE = null;
   }
}
