package com.samsung.android.weather.persistence.source.remote.retrofit.store;

import com.samsung.android.weather.persistence.source.remote.service.store.WXStoreService;
import com.samsung.android.weather.persistence.source.remote.service.store.impl.WXStoreMapperImpl;

/**
 * The app store's update check of the weather screens; the screens here ask none, so there is
 * none (the weather library checks the store on its own, RequestManager.checkAppsUpdate).
 */
public class WXStoreServiceModule {

    public static WXStoreService provide(WXStoreMapperImpl mapper) {
        return null;
    }
}
