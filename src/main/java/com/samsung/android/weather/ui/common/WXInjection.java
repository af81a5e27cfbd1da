package com.samsung.android.weather.ui.common;

import android.content.Context;

import com.samsung.android.weather.domain.content.action.WXActionManager;
import com.samsung.android.weather.domain.content.policy.WXOrderSupplier;
import com.samsung.android.weather.domain.content.publish.WXPublisherManager;
import com.samsung.android.weather.domain.content.resource.WXConfiguration;
import com.samsung.android.weather.domain.source.bNr.WXBackupNRestore;
import com.samsung.android.weather.domain.source.local.WXForecastLocalDataSource;
import com.samsung.android.weather.domain.source.local.WXJsonLocalDataSource;
import com.samsung.android.weather.domain.source.local.WXRawLocalDataSource;
import com.samsung.android.weather.domain.source.local.WXSettingLocalDataSource;
import com.samsung.android.weather.domain.source.local.WXWidgetLocalDataSource;
import com.samsung.android.weather.domain.source.location.WXLocationProvider;
import com.samsung.android.weather.domain.source.remote.WXRemoteDataSource;
import com.samsung.android.weather.infrastructure.system.WXSystemFactory;
import com.samsung.android.weather.persistence.source.local.resolver.WXResolverLocalDataSource;
import com.samsung.android.weather.persistence.source.location.WXDeviceLocationProvider;
import com.samsung.android.weather.persistence.source.remote.retrofit.WXRetrofitRemoteDataSource;
import com.samsung.android.weather.persistence.source.remote.retrofit.WXRetrofitServiceComponent;
import com.samsung.android.weather.ui.common.app.deeplink.WXDeepLinkMediator;
import com.samsung.android.weather.ui.common.app.deeplink.WXDeepLinkMediatorImpl;
import com.samsung.android.weather.ui.common.content.action.WXActionManagerImpl;
import com.samsung.android.weather.ui.common.content.publish.WXPublisherManagerImpl;

/**
 * What the weather screens and use cases run on in this program (WeatherContext.create): the
 * device's configuration, the forecast provider's servers, the weather kept in the program's own
 * provider, the device's location, the links between the screens and the watch's commands. The
 * sources the screens here do not use (widgets, backup, web content cache, raw content) are none.
 */
public class WXInjection {
    private final Context mContext;
    private final WXConfiguration mConfiguration;
    private final WXResolverLocalDataSource mLocalDataSource;
    private WXRemoteDataSource mRemoteDataSource;

    public WXInjection(Context context) {
        mContext = context.getApplicationContext();
        WXSystemFactory.initialize(mContext);
        mConfiguration = new WXConfiguration(mContext);
        mLocalDataSource = new WXResolverLocalDataSource(mContext);
    }

    public WXConfiguration getConfiguration() {
        return mConfiguration;
    }

    /**
     * Built on first use, for the provider active then.
     */
    public synchronized WXRemoteDataSource provideRemoteRepository() {
        if (mRemoteDataSource == null) {
            mRemoteDataSource = new WXRetrofitRemoteDataSource(mContext,
                    WXRetrofitServiceComponent.provideForecast(mContext, mConfiguration),
                    WXRetrofitServiceComponent.provideSearch(mContext, mConfiguration),
                    WXRetrofitServiceComponent.provideRadar(mContext, mConfiguration),
                    WXRetrofitServiceComponent.provideVideo(mContext, mConfiguration),
                    WXRetrofitServiceComponent.provideLifeContent(mContext, mConfiguration),
                    WXRetrofitServiceComponent.provideInHouseBanner(mContext),
                    WXRetrofitServiceComponent.provideStore(),
                    WXRetrofitServiceComponent.provideRemoteConfig(),
                    WXRetrofitServiceComponent.provideInsight(mContext, mConfiguration));
        }
        return mRemoteDataSource;
    }

    public WXForecastLocalDataSource provideForecastLocalRepository() {
        return mLocalDataSource;
    }

    public WXSettingLocalDataSource provideSettingLocalRepository() {
        return mLocalDataSource;
    }

    public WXLocationProvider provideLocationProvider() {
        return new WXDeviceLocationProvider();
    }

    /** The authority of the program's weather provider (WXResolverContentProvider). */
    public String provideAuthority() {
        return mContext.getPackageName() + ".weather";
    }

    public WXPublisherManager providePublisherManager() {
        return WXPublisherManagerImpl.getInstance();
    }

    public WXRawLocalDataSource provideRawLocalRepository() {
        return null;
    }

    public WXWidgetLocalDataSource provideWidgetLocalRepository() {
        return null;
    }

    public WXJsonLocalDataSource provideJsonDataSource() {
        return null;
    }

    public WXBackupNRestore provideBackupNRestore() {
        return null;
    }

    public WXOrderSupplier provideOrderSupplier() {
        return null;
    }

    public WXActionManager provideActionManager() {
        return new WXActionManagerImpl(mContext);
    }

    public WXDeepLinkMediator provideDeepLinkMediator() {
        return new WXDeepLinkMediatorImpl();
    }
}
