package com.samsung.android.weather.app.setting.viewmodel;

import android.app.Application;

import com.samsung.android.weather.app.WXACViewModel;

/**
 * The view model of the terms screen; the screens here add nothing to the base.
 */
public class WXACEulaViewModel extends WXACViewModel {
    public WXACEulaViewModel(Application application) {
        super(application);
    }
}
