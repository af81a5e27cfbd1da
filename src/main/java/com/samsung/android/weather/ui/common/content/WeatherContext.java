/*
 * Keeps one process-wide instance holding a WXInjection and exposes the injected configuration,
 * data sources and managers through static getters. create must run before any getter returns a
 * non-null value. create also initializes WXUsecase with a new WXDomainInjectionImpl, and
 * clearInstance undoes both. Each getter goes through checkAttribute, which logs an error and
 * makes the getter return null before create or after clearInstance. The provider predicates
 * resolve the active forecast provider from the configuration's active CP, falling back to default
 * provider information when no configuration exists.
 */
package com.samsung.android.weather.ui.common.content;

import android.content.ComponentName;

import com.samsung.android.weather.domain.content.action.WXActionManager;
import com.samsung.android.weather.domain.content.forecastprovider.ForecastProviderInfo;
import com.samsung.android.weather.domain.content.forecastprovider.ForecastProviderManager;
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
import com.samsung.android.weather.domain.usecase.WXUsecase;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.WXInjection;
import com.samsung.android.weather.ui.common.app.deeplink.WXDeepLinkMediator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Shares the injected configuration, data sources and components through static accessors.
 */

public final class WeatherContext {
    /**
     * volatile makes the reference written under the lock visible to threads that read it without
     * locking. The outer null checks in create and clearInstance skip synchronization on the
     * common path.
     */
    private volatile static WeatherContext INSTANCE = null;

    /**
     * Set once by create and cleared by clearInstance. Every getter below reads through it and
     * never caches what it returns.
     */
    private WXInjection mInjection;

    /**
     * A call while an instance already exists is ignored, so the first injection stays in effect.
     * To swap injections, call clearInstance first.
     */
    public static void create(final WXInjection injection) {
        if (INSTANCE == null) {
            synchronized (WeatherContext.class) {
                if (INSTANCE == null) {
                    SLog.d("", "WeatherContext create");
                    INSTANCE = new WeatherContext();
                    INSTANCE.mInjection = injection;
                    // Runs only on the call that actually builds the instance, so WXUsecase is
                    // initialized once per create/clearInstance cycle.
                    WXUsecase.initialize(new WXDomainInjectionImpl());
                }
            }
        }
    }

    public static void clearInstance() {
        if (INSTANCE != null) {
            synchronized (WeatherContext.class) {
                if (INSTANCE != null) {
                    SLog.d("", "WeatherContext clearInstance");
                    // Usecase state is cleared before the instance is dropped. After this, every
                    // getter takes the null branch until create runs again.
                    WXUsecase.clearInstance();
                    INSTANCE.mInjection = null;
                    INSTANCE = null;
                }
            }
        }
    }

    private static WeatherContext getBaseContext() {
        return INSTANCE;
    }

    public static boolean checkAttribute() {
        // The instance and its injection must both be non-null. A null passed to create also fails
        // here, so every getter then returns null.
        if(getBaseContext() == null || getBaseContext().mInjection == null) {
            SLog.e("", "Please perform new WeatherContext(Service, WXConfiguration) first.");
            return false;
        }
        return true;
    }

    /**
     * Returns null, not a default, when unset. getActiveProvider and setActiveProvider test for
     * that case to choose their fallback.
     */
    public static WXConfiguration getConfiguration() {
        return checkAttribute() ? getBaseContext().mInjection.getConfiguration() : null;
    }

    public static WXRemoteDataSource getRemoteDataSource() {
        return checkAttribute() ? getBaseContext().mInjection.provideRemoteRepository() : null;
    }

    public static WXForecastLocalDataSource getWeatherDataSource() {
        return checkAttribute() ? getBaseContext().mInjection.provideForecastLocalRepository() : null;
    }

    public static WXRawLocalDataSource getRawDataSource() {
        return checkAttribute() ? getBaseContext().mInjection.provideRawLocalRepository() : null;
    }

    public static WXSettingLocalDataSource getSettingDataSource() {
        return checkAttribute() ? getBaseContext().mInjection.provideSettingLocalRepository() : null;
    }

    public static WXWidgetLocalDataSource getWidgetDataSource() {
        return checkAttribute() ? getBaseContext().mInjection.provideWidgetLocalRepository() : null;
    }

    public static WXLocationProvider getLocationProvider() {
        return checkAttribute() ? getBaseContext().mInjection.provideLocationProvider() : null;
    }

    public static WXJsonLocalDataSource getJsonDataSource() {
        return checkAttribute() ? getBaseContext().mInjection.provideJsonDataSource() : null;
    }

    public static WXBackupNRestore getBackupNRestore() {
        return checkAttribute() ? getBaseContext().mInjection.provideBackupNRestore() : null;
    }

    public static WXOrderSupplier getOrderSupplier() {
        return checkAttribute() ? getBaseContext().mInjection.provideOrderSupplier() : null;
    }

    public static WXPublisherManager getPublisherManager() {
        return checkAttribute() ? getBaseContext().mInjection.providePublisherManager() : null;
    }

    public static WXActionManager getActionManager() {
        return checkAttribute() ? getBaseContext().mInjection.provideActionManager() : null;
    }

    public static WXDeepLinkMediator getDeepLinkMediator() {
        return checkAttribute() ? getBaseContext().mInjection.provideDeepLinkMediator() : null;
    }

    /**
     * The configuration is looked up again for the return, so checkAttribute runs twice on this
     * path.
     */
    public static ForecastProviderInfo getActiveProvider() {
        // Before the configuration is available, return the default provider information.
        if(getConfiguration() == null) {
            ForecastProviderInfo info = ForecastProviderManager.getInfo("");
            SLog.e("", "Default CP (" + info.getName() + ") information is returned.");
            return info;
        }
        // If configuration exists, return information corresponding to current CP
        return ForecastProviderManager.getInfo(getConfiguration().getActiveCp());
    }

    /**
     * Without a configuration the call does nothing and the choice is not kept. With one, info
     * must be non-null because its name is read.
     */
    public static void setActiveProvider(ForecastProviderInfo info) {
        // If configuration exists, set active CP
        if (getConfiguration() != null) {
            getConfiguration().setActiveCP(info.getName());
        }
    }

    /**
     * Returns the fixed provider authority both before create and when provideAuthority throws any
     * Exception. The exception path logs its own message in addition.
     */
    public static String getAuthority() {
        try {
            return checkAttribute() ? getBaseContext().mInjection.provideAuthority() :
                    "com.sec.android.daemonapp.ap.accuweather.provider";
        } catch (Exception e) {
            SLog.e("", "Default Authority (com.sec.android.daemonapp.ap.accuweather.provider) is returned.");
            return "com.sec.android.daemonapp.ap.accuweather.provider";
        }
    }

    /**
     * Each predicate resolves the active provider again on every call and caches nothing. Its
     * answer therefore follows whatever the configuration reports as the active CP at that moment.
     */
    public static boolean isTheWeatherChannel() {
        return getActiveProvider().isTheWeatherChannel();
    }

    public static boolean isAccuWeather() {
        return getActiveProvider().isAccuWeather();
    }

    public static boolean isWeatherNewsKorea() { return getActiveProvider().isWeatherNewsKorea(); }

    public static boolean isWeatherNewsJapan() { return getActiveProvider().isWeatherNewsJapan(); }

    public static boolean isWeatherNewsChina() { return getActiveProvider().isWeatherNewsChina(); }

    public static boolean isHuafengAccu() {
        return getActiveProvider().isHuafengAccu();
    }

    public static boolean isChinaMeteoAdmin() {
        return getActiveProvider().isChinaMeteoAdmin();
    }

    public static boolean isGlobalProvider() {
        return getActiveProvider().isGlobalProvider();
    }

    public static boolean isKoreaProvider() {
        return getActiveProvider().isKoreaProvider();
    }

    public static boolean isJapanProvider() {
        return getActiveProvider().isJapanProvider();
    }

    public static boolean isChinaProvider() {
        return getActiveProvider().isChinaProvider();
    }

    /** Android components of the app, e.g. the main launcher activity.
     **/
    @Retention(RetentionPolicy.SOURCE)
    public @interface Component {
        /**
         * Fields of an annotation type are implicitly public static final, so Main is built once
         * when Component is initialized and then shared by every caller.
         */
        ComponentName Main = new ComponentName(
                "com.sec.android.daemonapp",
                "com.samsung.android.weather.app.AppLauncherActivity"
        );
    }
}
