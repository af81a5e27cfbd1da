package com.samsung.android.weather.app.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.weather.app.common.R;

/**
 * Typed binding for the wx_locations_activity layout: the locations screen's frame, which no screen here binds anything to.
 */
public abstract class WxLocationsActivityBinding extends ViewDataBinding {
  protected WxLocationsActivityBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static WxLocationsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<WxLocationsActivityBinding>inflateInternal(inflater, R.layout.wx_locations_activity, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static WxLocationsActivityBinding bind(@NonNull View view) {
    return (WxLocationsActivityBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.wx_locations_activity);
  }
}
