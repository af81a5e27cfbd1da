/*
 * Asks the remote source for app update information and reduces the answer to one int code.
 * checkUpdate passes all its arguments to the remote call on the io scheduler and maps the
 * response through getResult.
 */
package com.samsung.android.weather.domain.usecase;

import com.samsung.android.weather.domain.entity.sub.WXUpdateCheckInfo;
import com.samsung.android.weather.domain.source.remote.WXRemoteDataSource;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class WXUStoreCheck {
   private static WXUStoreCheck INSTANCE;
   WXRemoteDataSource remoteDataSource;

   private WXUStoreCheck(WXRemoteDataSource remoteRepository) {
      remoteDataSource = remoteRepository;
   }

   private boolean isForced(WXUpdateCheckInfo updateCheckInfo) {
      // Checks for null at each level, so a missing info object or missing update info counts as
      // not forced.
      return updateCheckInfo != null
        && updateCheckInfo.getUpdateInfo() != null
        && updateCheckInfo.getUpdateInfo().isForced();
   }

   /**
    * The result code goes through Integer.valueOf before the comparison, and the forced check runs
    * only when that code is 3.
    */
   private int getResult(WXUpdateCheckInfo updateCheckInfo) {
      // result code 3 maps to 3 (or 2 when forced), any other code to 1
      return Integer.valueOf(updateCheckInfo.getResultCode()) == 3 ?
        isForced(updateCheckInfo) ? 2 :
          3 : 1;

   }

   public Single<Integer> checkUpdate(final String pkgName, final String deviceId, final int cpType,
                                        final String country, final String deviceModel, final String version,
                                        final String buildNumber, final String customCsc, final int type) {
      // The arguments are forwarded in the same order they are received.
      return remoteDataSource.getAppUpdateInfo(pkgName, deviceId, cpType, country, deviceModel,
        version, buildNumber, customCsc, type)
        .map(this::getResult)
        .subscribeOn(Schedulers.io());
   }

   public static WXUStoreCheck get() {
      if (INSTANCE == null) {
         synchronized (WXUStoreCheck.class) {
            if (INSTANCE == null) {
               INSTANCE = new WXUStoreCheck(WXUsecase.getInjection().provideRemoteRepository());
            }
         }
      }

      return INSTANCE;
   }

   public static void clearInstance() {
      INSTANCE = null;
   }
}
