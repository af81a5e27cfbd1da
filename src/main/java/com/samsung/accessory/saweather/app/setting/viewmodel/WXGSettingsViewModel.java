/*
 * A settings view model that exposes one-shot events: three commands with no payload, plus integer
 * events for the temperature scale and the auto-refresh period. subscribe ties the two integer
 * events to the lifecycle owner, and each value posted to them is written to settings through an
 * Rx call. The tracking report is sent on the main thread only after that write succeeds. The
 * three commands are handed out to callers and never fired here, and unsubscribe removes this
 * owner's observers from all five events.
 */
package com.samsung.accessory.saweather.app.setting.viewmodel;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;

import com.samsung.android.weather.app.setting.viewmodel.WXACSettingsViewModel;
import com.samsung.android.weather.domain.usecase.WXUSetting;
import com.samsung.android.weather.infrastructure.analytics.Tracking.WXSettingTracking;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.content.lifecycle.WXSingleLiveEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class WXGSettingsViewModel extends WXACSettingsViewModel {
    /**
     * No payload; callers observe and fire these, and this class only clears their observers.
     */
    private final WXSingleLiveEvent<Void> useCurrentLocationCmd = new WXSingleLiveEvent<>();
    private final WXSingleLiveEvent<Void> locationsCmd = new WXSingleLiveEvent<>();
    private final WXSingleLiveEvent<Void> settingsCmd = new WXSingleLiveEvent<>();

    private final WXSingleLiveEvent<Integer> tempScale = new WXSingleLiveEvent<>();
    private final WXSingleLiveEvent<Integer> autoRefreshPeriod = new WXSingleLiveEvent<>();

    public WXGSettingsViewModel(Application application) {
        super(application);
    }

    @Override
    public void subscribe(LifecycleOwner lifecycleOwner) {
        super.subscribe(lifecycleOwner);

        // Each posted value is stored under the "TEMP_SCALE" key, and the tracking call runs only
        // after the write succeeds.
        tempScale.observe(lifecycleOwner, integer -> {
            WXUSetting.get().setRxValue("TEMP_SCALE", integer)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError( t -> SLog.e("", t.toString()))
                    .doOnSuccess(i -> {
                        // The tracking flag is 1 only when the stored scale is exactly 1; any
                        // other value, such as 2, is reported as 0.
                        WXSettingTracking.sendWeatherUnitEventNStatus( getApplication(), (1 == integer ? 1 : 0), true);
                    })
                    .subscribe(i -> {}, t -> {});
        });

        autoRefreshPeriod.observe(lifecycleOwner, integer -> {
            WXUSetting.get().setRxValue("AUTO_REFRESH_TIME", integer)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(t -> SLog.e("", t.toString()))
                    .doOnSuccess(i -> {
                        // The period is reported with the same integer that was stored under
                        // "AUTO_REFRESH_TIME".
                        WXSettingTracking.sendAutoRefreshEventNStatus(getApplication(), integer, true);
                    })
                    .subscribe(i -> {}, t -> {});
        });

        SLog.d("", "subscribed: " + lifecycleOwner);
    }

    @Override
    public void unsubscribe(LifecycleOwner lifecycleOwner) {
        super.unsubscribe(lifecycleOwner);

        // Removes the observers added in subscribe, along with any that callers attached to the
        // command events with this owner.
        tempScale.removeObservers(lifecycleOwner);
        autoRefreshPeriod.removeObservers(lifecycleOwner);

        useCurrentLocationCmd.removeObservers(lifecycleOwner);
        locationsCmd.removeObservers(lifecycleOwner);
        settingsCmd.removeObservers(lifecycleOwner);

        SLog.d("", "unsubscribed: " + lifecycleOwner);
    }

    @Override
    public WXSingleLiveEvent<Void> getUseCurrentLocationCommand() {
        return useCurrentLocationCmd;
    }

    public WXSingleLiveEvent<Void> getLocationsCommand() {
        return locationsCmd;
    }

    public WXSingleLiveEvent<Void> getSettingsCommand() {
        return settingsCmd;
    }

    @Override
    public WXSingleLiveEvent<Integer> changeTempScale() {
        return tempScale;
    }

    @Override
    public WXSingleLiveEvent<Integer> changeAutoRefreshPeriod() {
        return autoRefreshPeriod;
    }
}
