/*
 * Keeps a remote configuration object cached as JSON under KEY and fetches a new one from the
 * remote source once it expires. refresh returns the cached copy while its expire time is still
 * ahead of the clock. Otherwise it drops that copy, requests a new one for the given provider and
 * country, and stores the result on success. getCountry derives the country code passed to that
 * request from the active provider and the vendor.
 */
package com.samsung.android.weather.domain.usecase;

import android.annotation.SuppressLint;

import com.samsung.android.weather.domain.content.forecastprovider.ForecastProviderInfo;
import com.samsung.android.weather.domain.content.forecastprovider.ForecastProviderManager;
import com.samsung.android.weather.domain.content.resource.WXConfiguration;
import com.samsung.android.weather.domain.entity.config.WXRemoteConfig;
import com.samsung.android.weather.domain.source.local.WXJsonLocalDataSource;
import com.samsung.android.weather.domain.source.remote.WXRemoteDataSource;
import com.samsung.android.weather.infrastructure.debug.SLog;

import io.reactivex.Maybe;

public class WXURemoteConfig {
   private static WXURemoteConfig sInstance;
   WXRemoteDataSource mRemoteDataSource;
   WXJsonLocalDataSource mLocalJsonDataSource;

   private WXURemoteConfig(WXRemoteDataSource remoteDataSource, WXJsonLocalDataSource jsonLocalDataSource) {
      mRemoteDataSource = remoteDataSource;
      mLocalJsonDataSource = jsonLocalDataSource;
   }

   public static String KEY = "remote_config";

   /**
    * True when a cached config exists under KEY, whether or not it has expired.
    */
   public boolean has() {
      return mLocalJsonDataSource.isExist(KEY);
   }

   @SuppressLint("CheckResult")
   public Maybe<WXRemoteConfig> refresh(int cp, String country) {
      if (has()) {
         WXRemoteConfig remoteConfig = getConfig();
         // The expire time is compared with System.currentTimeMillis, so it is read as epoch
         // milliseconds; a config that cannot be read counts as expired.
         if (remoteConfig != null && remoteConfig.getExpireTime() > System.currentTimeMillis()) {
            return mLocalJsonDataSource.get(KEY, WXRemoteConfig.class);
         }

         // The stale copy is removed before the request, so if the request fails, has() reports
         // false afterwards.
         mLocalJsonDataSource.remove(KEY);
      }

      // The fetched config is written to the cache only when the request succeeds; errors pass
      // through unchanged.
      return mRemoteDataSource.getRemoteConfig(cp, country)
        .doOnSuccess(remoteConfig -> {
           if (null != remoteConfig) {
              mLocalJsonDataSource.update(KEY, remoteConfig);
           }
        })
        .toMaybe();
   }

   public String getCountry(WXConfiguration configuration) {
      // Provider checks come first, so a Korea provider gives "kr" even on a US-vendor
      // configuration; the vendor chooses between "us" and "ww" only when no provider check
      // matches.
      ForecastProviderInfo info = ForecastProviderManager.getInfo(configuration.getActiveCp());

      if (info.isKoreaProvider()) {
         return "kr";
      } else if (info.isJapanProvider()) {
         return "jp";
      } else if (info.isChinaProvider()) {
         return "cn";
      }

      if (configuration.isUSVendor()) {
         return "us";
      }
      return "ww";
   }


   public WXRemoteConfig getConfig() {
      return getConfig(false);
   }

   /**
    * With checkExist set, a missing entry returns null without a read. Otherwise the read blocks
    * the caller, and any failure is logged and returned as null.
    */
   public WXRemoteConfig getConfig(boolean checkExist) {
      if (checkExist && !has()) {
         return null;
      }

      WXRemoteConfig remoteConfig = null;

      try {
         remoteConfig = mLocalJsonDataSource.get(KEY, WXRemoteConfig.class).blockingGet();
      } catch (Exception e) {
         SLog.e("", "" + e.getLocalizedMessage());
      }
      return remoteConfig;
   }

   public static WXURemoteConfig get() {
      // Built once from the injected remote and JSON data sources.
      if (sInstance == null) {
         synchronized (WXURemoteConfig.class) {
            if (sInstance == null) {
               sInstance = new WXURemoteConfig(
                 WXUsecase.getInjection().provideRemoteRepository(),
                 WXUsecase.getInjection().provideJsonDataSource()
               );
            }
         }
      }
      return sInstance;
   }

   public static void clearInstance() {
      sInstance = null;
   }
}
