package com.samsung.android.weather.domain;

import com.samsung.android.weather.domain.source.bNr.WXBackupNRestore;
import com.samsung.android.weather.domain.source.local.WXForecastLocalDataSource;
import com.samsung.android.weather.domain.source.local.WXJsonLocalDataSource;
import com.samsung.android.weather.domain.source.local.WXSettingLocalDataSource;
import com.samsung.android.weather.domain.source.local.WXWidgetLocalDataSource;
import com.samsung.android.weather.domain.source.location.WXLocationProvider;
import com.samsung.android.weather.domain.source.remote.WXRemoteDataSource;

/**
 * The sources the use cases are built from (WXUsecase.initialize).
 */
public interface WXDomainInjection {
    WXRemoteDataSource provideRemoteRepository();

    WXForecastLocalDataSource provideForecastLocalRepository();

    WXSettingLocalDataSource provideSettingLocalRepository();

    WXWidgetLocalDataSource provideWidgetLocalRepository();

    WXJsonLocalDataSource provideJsonDataSource();

    WXBackupNRestore provideBackupNRestore();

    WXLocationProvider provideLocationProvider();
}
