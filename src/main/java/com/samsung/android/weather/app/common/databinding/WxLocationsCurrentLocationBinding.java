package com.samsung.android.weather.app.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel;

/**
 * Typed binding for the wx_locations_current_location layout: the header row that asks for the
 * current location, and what a tap on it runs.
 */
public abstract class WxLocationsCurrentLocationBinding extends ViewDataBinding {
  @Bindable
  protected WXLocationsViewModel mViewModel;

  @Bindable
  protected Runnable mListener;

  protected WxLocationsCurrentLocationBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable WXLocationsViewModel viewModel);

  public abstract void setListener(@Nullable Runnable listener);

  @NonNull
  public static WxLocationsCurrentLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<WxLocationsCurrentLocationBinding>inflateInternal(inflater, R.layout.wx_locations_current_location, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
