package com.samsung.android.weather.persistence.source.remote.service.store;

import com.samsung.android.weather.domain.entity.sub.WXUpdateCheckInfo;

import io.reactivex.Single;

/**
 * The app store's update check.
 */
public interface WXStoreService {
    Single<WXUpdateCheckInfo> checkAppsUpdate(String pkgName, String model, String device, int sdkLevel, String csc,
                                              String mcc, String mnc, String serial, String oldVersionName, int oldVersionCode);
}
