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
 * Typed binding for the wx_eula_fragment layout: the terms page, which no screen here binds anything to.
 */
public abstract class WxEulaFragmentBinding extends ViewDataBinding {
  protected WxEulaFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static WxEulaFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<WxEulaFragmentBinding>inflateInternal(inflater, R.layout.wx_eula_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static WxEulaFragmentBinding bind(@NonNull View view) {
    return (WxEulaFragmentBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.wx_eula_fragment);
  }
}
