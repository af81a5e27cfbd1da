package com.samsung.android.weather.domain.usecase;

import com.samsung.android.weather.domain.source.local.WXForecastLocalDataSource;

import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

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
