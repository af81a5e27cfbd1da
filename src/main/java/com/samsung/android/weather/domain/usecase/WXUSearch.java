/*
 * Offers location lookups by forwarding each call to the injected remote data source:
 * autocomplete, keyword search, theme lists and recommended cities. Every returned Single
 * subscribes on the io scheduler, so the remote work does not run on the caller's thread. One
 * instance is created on the first get() and dropped by clearInstance().
 */
package com.samsung.android.weather.domain.usecase;

import android.annotation.SuppressLint;

import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.domain.source.remote.WXRemoteDataSource;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class WXUSearch {
   private static WXUSearch INSTANCE;

   WXRemoteDataSource remoteDataSource;

   private WXUSearch(WXRemoteDataSource remoteRepository) {
      remoteDataSource = remoteRepository;
   }

   public Single<List<WXLocation>> autoComplete(String query) {
      // The query is passed on exactly as given; nothing here filters empty or short input.
      return remoteDataSource.autoComplete(query)
        .subscribeOn(Schedulers.io());
   }

   public Single<List<WXLocation>> search(String keyword) {
      return remoteDataSource.search(keyword)
        .subscribeOn(Schedulers.io());
   }

   @SuppressLint("CheckResult")
   public Single<List<WXLocation>> getThemeList(final String contentId, final String marketId,
                                                final String language) {
      return remoteDataSource.getThemeList(contentId, marketId, language)
        .subscribeOn(Schedulers.io());
   }

   @SuppressLint("CheckResult")
   public Single<List<WXLocation>> getRecommendCities() {
      return remoteDataSource.getRecommendCities()
        .subscribeOn(Schedulers.io());
   }

   public static WXUSearch get() {
      if (INSTANCE == null) {
         synchronized (WXUSearch.class) {
            if (INSTANCE == null) {
               INSTANCE = new WXUSearch(WXUsecase.getInjection().provideRemoteRepository());
            }
         }
      }

      return INSTANCE;
   }

   public static void clearInstance() {
      INSTANCE = null;
   }
}
