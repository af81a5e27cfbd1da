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
 * Typed binding for the wx_fragment_activity layout: the frame of a screen that shows one page, which no screen here binds anything to.
 */
public abstract class WxFragmentActivityBinding extends ViewDataBinding {
  protected WxFragmentActivityBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static WxFragmentActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<WxFragmentActivityBinding>inflateInternal(inflater, R.layout.wx_fragment_activity, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static WxFragmentActivityBinding bind(@NonNull View view) {
    return (WxFragmentActivityBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.wx_fragment_activity);
  }
}
