package com.samsung.accessory.saweather.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.samsung.accessory.saweather.app.setting.viewmodel.WXGSettingsViewModel;

/**
 * Typed binding for the wxg_settings_activity layout: the watch's weather settings frame and its
 * view model.
 */
public abstract class WxgSettingsActivityBinding extends ViewDataBinding {
    @Bindable
    protected WXGSettingsViewModel mViewModel;

    protected WxgSettingsActivityBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable WXGSettingsViewModel viewModel);
}
