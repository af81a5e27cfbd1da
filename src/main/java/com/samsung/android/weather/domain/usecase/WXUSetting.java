/*
 * Reads and writes settings by key through the injected local setting source, in both a blocking
 * form and an Rx form. The Rx methods wrap each access in Maybe.fromCallable, so nothing is read
 * or written until subscription, and the work then runs on the io scheduler. Errors are logged and
 * still reach the subscriber. The "LAST_SEL_LOCATION" and "LAST_EDGE_LOCATION" keys each have
 * their own typed getter and setter.
 */
package com.samsung.android.weather.domain.usecase;

import android.annotation.SuppressLint;

import com.samsung.android.weather.domain.source.local.WXSettingLocalDataSource;
import com.samsung.android.weather.infrastructure.debug.SLog;

import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

public class WXUSetting {
   private static WXUSetting INSTANCE;

   WXSettingLocalDataSource settingDataSource;

   private WXUSetting(WXSettingLocalDataSource settingLocalRepository) {
      settingDataSource = settingLocalRepository;
   }

   /**
    * Runs on the caller's thread, unlike getRxValue.
    */
   public Object getValue(String key) {
      return settingDataSource.getSettingInfo(key);
   }

   public Maybe<Object> getRxValue(String key) {
      // A null from the source makes the Maybe complete empty, so a caller using blockingGet
      // receives null.
      return Maybe.fromCallable(() -> settingDataSource.getSettingInfo(key))
        .doOnError(throwable -> SLog.e("", throwable.toString()))
        .subscribeOn(Schedulers.io());
   }

   /**
    * Returns the source's int result directly, on the caller's thread.
    */
   public int setValue(String key, Object value) {
      return settingDataSource.setSettingInfo(key, value);

   }

   @SuppressLint("CheckResult")
   public Maybe<Integer> setRxValue(String key, Object value) {
      // Emits the int that the source returns for the write.
      return Maybe.fromCallable(() -> settingDataSource.setSettingInfo(key, value))
        .doOnError(throwable -> SLog.e("", throwable.toString()))
        .subscribeOn(Schedulers.io());
   }

   public Maybe<String> getLastSelectLocation() {
      // A stored value that is not a String makes the cast fail, and the failure is logged and
      // delivered as an error.
      return Maybe.fromCallable(() -> settingDataSource.getSettingInfo("LAST_SEL_LOCATION"))
        .cast(String.class)
        .doOnError(throwable -> SLog.e("", throwable.toString()))
        .subscribeOn(Schedulers.io());
   }

   public Maybe<Integer> setLastSelectLocation(String locationId) {
      return Maybe.fromCallable(() -> settingDataSource.setSettingInfo("LAST_SEL_LOCATION", locationId))
        .cast(Integer.class)
        .doOnError(throwable -> SLog.e("", throwable.toString()))
        .subscribeOn(Schedulers.io());
   }

   public Maybe<Integer> setLastEdgeLocation(String locationId) {
      return Maybe.fromCallable(() -> settingDataSource.setSettingInfo("LAST_EDGE_LOCATION", locationId))
              .cast(Integer.class)
              .doOnError(throwable -> SLog.e("", throwable.toString()))
              .subscribeOn(Schedulers.io());
   }

   public Maybe<String> getLastEdgeLocation() {
      return Maybe.fromCallable(() -> settingDataSource.getSettingInfo("LAST_EDGE_LOCATION"))
              .cast(String.class)
              .doOnError(throwable -> SLog.e("", throwable.toString()))
              .subscribeOn(Schedulers.io());
   }

   public static WXUSetting get() {
      if (INSTANCE == null) {
         synchronized (WXUSetting.class) {
            if (INSTANCE == null) {
               INSTANCE = new WXUSetting(WXUsecase.getInjection().provideSettingLocalRepository());
            }
         }
      }

      return INSTANCE;
   }

   public static void clearInstance() {
      INSTANCE = null;
   }
}
