/*
 * Refreshes the weather for every stored location and returns the results sorted by location
 * priority. Infos from WXUForecast are split into the current-location entry and the rest. The
 * rest are fetched and saved through WXUFetch, while the current location is refreshed separately
 * through WXUCurrentLocation. The two results are then zipped into one list.
 */
package com.samsung.android.weather.domain.usecase;

import android.annotation.SuppressLint;
import android.content.Context;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.infrastructure.debug.SLog;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressLint("CheckResult")
public class WXURefresh {
   private static WXURefresh INSTANCE;

   /**
    * The from argument is only logged. The whole chain fails with a timeout error if no result
    * arrives within 60 seconds.
    */
   public Maybe<List<Weather>> refresh(Context context, int from) {
      SLog.d("", "do Refresh from :" + from);
      return WXUForecast.get().getInfos()
        .flatMap(weathers -> {
           SLog.d("", "* refresh start *");
           List<Weather> list = new ArrayList<>();

           Weather currLoc = null;
           // If several entries are marked as current location, only the last one is refreshed,
           // and none of them join the list of other locations.
           for (Weather weather : weathers) {
              if (weather.getLocation().isCurrentLocation()) {
                 currLoc = weather;
              } else {
                 list.add(weather);
              }
           }

           // An empty list skips the remote fetch and passes straight through as a mutable
           // ArrayList, so the current-location result can still be appended to it.
           Maybe<List<Weather>> maybe = list.isEmpty() ? Maybe.just(list)
             : WXUFetch.get().fetchNSaveWeathers(list);
           // zipWith yields nothing if either side completes without a value, so an empty
           // current-location refresh also empties the combined result.
           return currLoc != null ?
             maybe.zipWith(WXUCurrentLocation.get().refresh(context, currLoc),
               (fetchedWeathers, weather) -> {
                  fetchedWeathers.add(weather);
                  return fetchedWeathers;
               }) : maybe;
        })
        .map(weatherList -> {
           // Sorts by ascending priority: priorities 2, 0, 1 come out as 0, 1, 2.
           Collections.sort(weatherList, (weather, other) -> {
              return Integer.compare(weather.getLocation().getPriority(), other.getLocation().getPriority());
           });
           return weatherList;
        })
        .timeout(60, TimeUnit.SECONDS);
   }

   public static WXURefresh get() {
      if (INSTANCE == null) {
         synchronized (WXURefresh.class) {
            if (INSTANCE == null) {
               INSTANCE = new WXURefresh();
            }
         }
      }
      return INSTANCE;
   }

   public static void clearInstance() {
      INSTANCE = null;
   }
}
