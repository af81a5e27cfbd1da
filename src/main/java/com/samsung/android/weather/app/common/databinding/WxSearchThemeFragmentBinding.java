package com.samsung.android.weather.app.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.search.viewModel.WXSearchViewModel;

/**
 * Typed binding for the wx_search_theme_fragment layout: the theme list and its progress layout.
 */
public abstract class WxSearchThemeFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView searchThemeList;

  @NonNull
  public final ProgressBar searchThemeProgress;

  @NonNull
  public final LinearLayout searchThemeProgressLayout;

  @Bindable
  protected WXSearchViewModel mViewModel;

  protected WxSearchThemeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView searchThemeList,
      ProgressBar searchThemeProgress,
      LinearLayout searchThemeProgressLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchThemeList = searchThemeList;
    this.searchThemeProgress = searchThemeProgress;
    this.searchThemeProgressLayout = searchThemeProgressLayout;
  }

  public abstract void setViewModel(@Nullable WXSearchViewModel viewModel);

  @Nullable
  public WXSearchViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static WxSearchThemeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WxSearchThemeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WxSearchThemeFragmentBinding>inflateInternal(inflater, R.layout.wx_search_theme_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static WxSearchThemeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WxSearchThemeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WxSearchThemeFragmentBinding>inflateInternal(inflater, R.layout.wx_search_theme_fragment, null, false, component);
  }

  public static WxSearchThemeFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WxSearchThemeFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (WxSearchThemeFragmentBinding)bind(component, view, R.layout.wx_search_theme_fragment);
  }
}
