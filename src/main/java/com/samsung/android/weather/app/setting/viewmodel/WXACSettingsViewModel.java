package com.samsung.android.weather.app.setting.viewmodel;

import android.app.Application;

import com.samsung.android.weather.app.WXACViewModel;
import com.samsung.android.weather.domain.usecase.WXUSetting;
import com.samsung.android.weather.ui.common.content.lifecycle.WXSingleLiveEvent;

/**
 * The view model of the weather settings: it reads the settings through the setting use case and
 * hands the screen the commands of a change (the temperature unit, the auto refresh period) and of
 * using the current location; a subclass stores the changes.
 */
public class WXACSettingsViewModel extends WXACViewModel {
    private final WXSingleLiveEvent<Void> useCurrentLocationCmd = new WXSingleLiveEvent<>();
    private final WXSingleLiveEvent<Integer> tempScale = new WXSingleLiveEvent<>();
    private final WXSingleLiveEvent<Integer> autoRefreshPeriod = new WXSingleLiveEvent<>();

    public WXACSettingsViewModel(Application application) {
        super(application);
    }

    /** 1 when the privacy policy is agreed. */
    public int getPrivacyPolicyAgreement() {
        return (int) WXUSetting.get().getRxValue("PRIVACY_POLICY_AGREEMENT").blockingGet();
    }

    /** The temperature unit: 1 Celsius, 0 Fahrenheit. */
    public int getTempScale() {
        return (int) WXUSetting.get().getRxValue("TEMP_SCALE").blockingGet();
    }

    /** The auto refresh period; 0 is off. */
    public int getAutoRefreshPeriod() {
        return (int) WXUSetting.get().getRxValue("AUTO_REFRESH_TIME").blockingGet();
    }

    public WXSingleLiveEvent<Void> getUseCurrentLocationCommand() {
        return useCurrentLocationCmd;
    }

    public WXSingleLiveEvent<Integer> changeTempScale() {
        return tempScale;
    }

    public WXSingleLiveEvent<Integer> changeAutoRefreshPeriod() {
        return autoRefreshPeriod;
    }
}
