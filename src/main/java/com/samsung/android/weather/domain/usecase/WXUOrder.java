package com.samsung.android.weather.domain.usecase;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.source.local.WXForecastLocalDataSource;

import java.util.List;

/**
 * Stores a new order of the saved locations.
 */
public class WXUOrder {
   private static WXUOrder INSTANCE;

   WXForecastLocalDataSource weatherDataSource;

   private WXUOrder(WXForecastLocalDataSource weatherLocalRepository) {
      weatherDataSource = weatherLocalRepository;
   }

   /**
    * Each location's priority is its new place; this runs on the caller's thread.
    */
   public int updateOrder(List<Weather> weathers) {
      return weatherDataSource.updateOrder(weathers);
   }

   public static WXUOrder get() {
      if (INSTANCE == null) {
         synchronized (WXUOrder.class) {
            if (INSTANCE == null) {
               INSTANCE = new WXUOrder(WXUsecase.getInjection().provideForecastLocalRepository());
            }
         }
      }
      return INSTANCE;
   }

   public static void clearInstance() {
      INSTANCE = null;
   }
}
