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
 * Typed binding for the wx_eula_activity layout: the terms screen's frame, which no screen here binds anything to.
 */
public abstract class WxEulaActivityBinding extends ViewDataBinding {
  protected WxEulaActivityBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static WxEulaActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<WxEulaActivityBinding>inflateInternal(inflater, R.layout.wx_eula_activity, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static WxEulaActivityBinding bind(@NonNull View view) {
    return (WxEulaActivityBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.wx_eula_activity);
  }
}
