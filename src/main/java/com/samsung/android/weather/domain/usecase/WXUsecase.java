/*
 * Holds the process-wide domain injection that every use-case singleton reads when it is first
 * created, and resets all of those singletons together.
 */
package com.samsung.android.weather.domain.usecase;

import com.samsung.android.weather.domain.WXDomainInjection;

public class WXUsecase {
    private static WXDomainInjection mInjection = null;

    /**
     * Must be called before any use case's get(), since each one builds its dependencies from this
     * injection on first use.
     */
    public static void initialize(WXDomainInjection injection) {
        mInjection = injection;
    }

    public static WXDomainInjection getInjection(){
        return mInjection;
    }

    /**
     * The singletons are dropped before the injection is cleared. Any later get() therefore
     * rebuilds from a newly initialized injection, and initialize must be called again first.
     */
    public static void clearInstance() {
        WXUDataCheck.clearInstance();
        WXUDelete.clearInstance();
        WXUFetch.clearInstance();
        WXUCurrentLocation.clearInstance();
        WXUMapContent.clearInstance();
        WXUForecast.clearInstance();
        WXUAlert.clearInstance();
        WXUWebContent.clearInstance();
        WXUOrder.clearInstance();
        WXUPrivacyAgreement.clearInstance();
        WXURefresh.clearInstance();
        WXURestore.clearInstance();
        WXUSearch.clearInstance();
        WXUStoreCheck.clearInstance();
        WXUSetting.clearInstance();
        WXUWidget.clearInstance();
        WXUWebInsight.clearInstance();
        WXURemoteConfig.clearInstance();
        mInjection = null;
    }
}
