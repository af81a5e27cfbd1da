package com.samsung.accessory.saweather;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.MergedDataBinderMapper;
import androidx.databinding.ViewDataBinding;

import com.samsung.accessory.saweather.databinding.WxgSettingsActivityBindingImpl;

/**
 * The weather module's binding mapper: its own layout (the watch's weather settings,
 * wxg_settings_activity) and, handed on, the mappers of the weather screens' modules, loaded by
 * name once they are in the program.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    public DataBinderMapperImpl() {
        addMapper("com.samsung.android.weather.app.common");
        addMapper("com.samsung.android.weather.gear.provider");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.wxg_settings_activity) {
            return new WxgSettingsActivityBindingImpl(bindingComponent, view);
        }
        return super.getDataBinder(bindingComponent, view, layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        return "layout/wxg_settings_activity_0".equals(tag) ? R.layout.wxg_settings_activity : super.getLayoutId(tag);
    }
}
