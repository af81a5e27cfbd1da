package com.samsung.android.weather.domain.usecase;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.source.local.WXForecastLocalDataSource;

import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Removes saved locations.
 */
public class WXUDelete {
   private static WXUDelete INSTANCE;

   WXForecastLocalDataSource weatherDataSource;

   private WXUDelete(WXForecastLocalDataSource weatherLocalRepository) {
      weatherDataSource = weatherLocalRepository;
   }

   /**
    * Emits the number of locations removed, 0 when none was saved under the key.
    */
   public Maybe<Integer> delete(String key) {
      return Maybe.fromCallable(() -> weatherDataSource.delete(key))
        .subscribeOn(Schedulers.io());
   }

   /**
    * Removes the locations of the weather given; emits how many were saved.
    */
   public Maybe<Integer> delete(List<Weather> weathers) {
      return Maybe.fromCallable(() -> {
         int count = 0;
         for (Weather weather : weathers) {
            count += weatherDataSource.delete(weather.getLocation().getKey());
         }
         return count;
      }).subscribeOn(Schedulers.io());
   }

   public static WXUDelete get() {
      if (INSTANCE == null) {
         synchronized (WXUDelete.class) {
            if (INSTANCE == null) {
               INSTANCE = new WXUDelete(WXUsecase.getInjection().provideForecastLocalRepository());
            }
         }
      }
      return INSTANCE;
   }

   public static void clearInstance() {
      INSTANCE = null;
   }
}
