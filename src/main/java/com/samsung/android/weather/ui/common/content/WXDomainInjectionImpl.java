package com.samsung.android.weather.ui.common.content;

import com.samsung.android.weather.domain.WXDomainInjection;
import com.samsung.android.weather.domain.source.bNr.WXBackupNRestore;
import com.samsung.android.weather.domain.source.local.WXForecastLocalDataSource;
import com.samsung.android.weather.domain.source.local.WXJsonLocalDataSource;
import com.samsung.android.weather.domain.source.local.WXSettingLocalDataSource;
import com.samsung.android.weather.domain.source.local.WXWidgetLocalDataSource;
import com.samsung.android.weather.domain.source.location.WXLocationProvider;
import com.samsung.android.weather.domain.source.remote.WXRemoteDataSource;

/**
 * Hands the use cases the sources of the injection WeatherContext was created with.
 */
class WXDomainInjectionImpl implements WXDomainInjection {
    @Override
    public WXRemoteDataSource provideRemoteRepository() {
        return WeatherContext.getRemoteDataSource();
    }

    @Override
    public WXForecastLocalDataSource provideForecastLocalRepository() {
        return WeatherContext.getWeatherDataSource();
    }

    @Override
    public WXSettingLocalDataSource provideSettingLocalRepository() {
        return WeatherContext.getSettingDataSource();
    }

    @Override
    public WXWidgetLocalDataSource provideWidgetLocalRepository() {
        return WeatherContext.getWidgetDataSource();
    }

    @Override
    public WXJsonLocalDataSource provideJsonDataSource() {
        return WeatherContext.getJsonDataSource();
    }

    @Override
    public WXBackupNRestore provideBackupNRestore() {
        return WeatherContext.getBackupNRestore();
    }

    @Override
    public WXLocationProvider provideLocationProvider() {
        return WeatherContext.getLocationProvider();
    }
}
