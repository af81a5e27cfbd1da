/*
 * Reads and writes home-screen widget settings (weather key, background colour and transparency,
 * night mode, restore mode, launcher origin) through a widget local data source. Writes are
 * fire-and-forget: each is wrapped in a Completable, subscribed on the io scheduler, and returns
 * before the store has changed. Reads return Maybes that run on io and log errors. The exception
 * is isExist, which blocks the caller until the store answers. One shared instance is built lazily
 * from the WXUsecase injection.
 */
package com.samsung.android.weather.domain.usecase;

import com.samsung.android.weather.domain.entity.widget.WXWidgetInfo;
import com.samsung.android.weather.domain.source.local.WXWidgetLocalDataSource;
import com.samsung.android.weather.infrastructure.debug.SLog;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class WXUWidget {
    private static WXUWidget INSTANCE = null;

    WXWidgetLocalDataSource widgetDataSource;

    private WXUWidget(WXWidgetLocalDataSource dataSource) {
        widgetDataSource = dataSource;
    }

    /**
     * Builds the record and then inserts it in the background. A caller that reads the record
     * right after this call may not see it yet.
     */
    public void addWidgetInfo(int widgetId, String weatherKey, int widgetBgColor, float widgetBgTransparency, int from) {
        WXWidgetInfo widgetInfo = generateWidgetInfo(widgetId, weatherKey, widgetBgColor, widgetBgTransparency, from);
        Completable.fromRunnable(() -> widgetDataSource.insertWidgetInfo(widgetInfo))
                .subscribeOn(Schedulers.io()).subscribe();
    }

    public void addWidgetInfo(WXWidgetInfo widgetInfo) {
        Completable.fromRunnable(() -> widgetDataSource.insertWidgetInfo(widgetInfo))
                .subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * The from argument is stored as the added-in-DCM-launcher flag. Night mode is not set here.
     */
    private WXWidgetInfo generateWidgetInfo(int widgetId, String weatherKey, int widgetBgColor, float widgetBgTransparency, int from) {
        return new WXWidgetInfo.Builder()
                .setWidgetId(widgetId)
                .setWeatherKey(weatherKey)
                .setWidgetBGColor(widgetBgColor)
                .setWidgetBGTransparency(widgetBgTransparency)
                .setAddedInDCMLauncher(from)
                .build();
    }

    /**
     * The existence check blocks the calling thread before any Maybe is returned. When the widget
     * is unknown, the result is not empty: it is a placeholder with widget id -1, a null weather
     * key, colour 0, transparency 0 and night mode -1. Callers can recognise that placeholder by
     * the id of -1.
     */
    public Maybe<WXWidgetInfo> getWidgetInfo(int widgetId) {
        if (isExist(widgetId)) {
            return Maybe.fromCallable(() -> widgetDataSource.getWidgetInfo(widgetId))
                    .doOnError(ex -> SLog.e("", ex.toString()))
                    .subscribeOn(Schedulers.io());
        }
        return Maybe.just(new WXWidgetInfo.Builder()
                .setWidgetId(-1)
                .setWeatherKey(null)
                .setWidgetBGColor(0)
                .setWidgetBGTransparency(0f)
                .setGoDark(-1)
                .build());
    }

    public Maybe<List<WXWidgetInfo>> getWidgetInfoList() {
        return Maybe.fromCallable(widgetDataSource::getWidgetInfoList)
                .doOnError(ex -> SLog.e("", ex.toString()))
                .subscribeOn(Schedulers.io());
    }

    public void deleteWidgetInfo(int widgetId) {
        Completable.fromRunnable(() -> widgetDataSource.deleteWidgetInfo(widgetId))
                .subscribeOn(Schedulers.io()).subscribe();
    }

    public void deleteAllWidgetInfo() {
        Completable.fromRunnable(widgetDataSource::deleteAllWidgetInfo)
                .subscribeOn(Schedulers.io()).subscribe();
    }
    /**
     * Each update passes the data source a field name string together with the new value. The
     * update methods differ only in that name and the value's type.
     */
    public void updateWeatherKey(int widgetId, String weatherKey) {
        Completable.fromRunnable(() -> widgetDataSource.updateWidgetInfo(widgetId, "WEATHER_KEY", weatherKey))
                .subscribeOn(Schedulers.io()).subscribe();
    }
    public void updateWidgetBGColor(int widgetId, int widgetBgColor) {
        Completable.fromRunnable(() -> widgetDataSource.updateWidgetInfo(widgetId, "BG_COLOR", widgetBgColor))
                .subscribeOn(Schedulers.io()).subscribe();
    }
    public void updateWidgetBGTransparency(int widgetId, float widgetBgTransparency) {
        Completable.fromRunnable(() -> widgetDataSource.updateWidgetInfo(widgetId, "BG_TRANSPARENCY", widgetBgTransparency))
                .subscribeOn(Schedulers.io()).subscribe();
    }
    public void updateGoDark(int widgetId, int goDark) {
        Completable.fromRunnable(() -> widgetDataSource.updateWidgetInfo(widgetId, "NIGHT_MODE", goDark))
                .subscribeOn(Schedulers.io()).subscribe();
    }

    public void updateWidgetRestoreMode(int widgetId, int mode) {
        Completable.fromRunnable(() -> widgetDataSource.updateWidgetInfo(widgetId, "RESTORE_MODE", mode))
                .subscribeOn(Schedulers.io()).subscribe();
    }

    public void updateAddedInDCMLauncher(int widgetId, int from) {
        Completable.fromRunnable(() -> widgetDataSource.updateWidgetInfo(widgetId, "ADDED_IN_DCM_LAUNCHER", from))
                .subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Errors are logged, then passed on to the subscriber.
     */
    public Maybe<Integer> getWidgetCount() {
        return Maybe.fromCallable(widgetDataSource::getWidgetInfoCount)
                .doOnError(ex -> SLog.e("", ex.toString()))
                .subscribeOn(Schedulers.io());
    }
    /**
     * Waits on the io scheduler for the answer, so calling this from the main thread stalls it for
     * the length of the store query.
     */
    public boolean isExist(int widgetId) {
        return Maybe.fromCallable(() -> widgetDataSource.isWidgetExist(widgetId))
                .subscribeOn(Schedulers.io())
                .blockingGet();
    }

    /**
     * Created once under a class lock. WXUsecase.initialize must run first, because the data
     * source comes from its injection.
     */
    public static WXUWidget get() {
        if (INSTANCE == null) {
            synchronized (WXUWidget.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WXUWidget(WXUsecase.getInjection().provideWidgetLocalRepository());
                }
            }
        }
        return INSTANCE;
    }

    public static void clearInstance() {
        INSTANCE = null;
    }
}
