package com.samsung.android.weather.app.common.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.locations.binder.WXStatusIndicatorViewActionsListener;
import com.samsung.android.weather.app.locations.entity.WXStatusIndicatorEntity;
import com.samsung.android.weather.app.locations.resource.WXLocationsIcon;
import com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel;
import com.samsung.android.weather.ui.common.widget.view.WXLogoImageView;
import com.samsung.android.weather.ui.common.widget.view.WXSizeLimitedTextView;

/**
 * Typed binding for the wx_locations_status_indicator layout: the provider logo, the last update and the refresh button.
 */
public abstract class WxLocationsStatusIndicatorBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout locationsStatusIndicatorContainer;

  @NonNull
  public final WXLogoImageView locationsStatusIndicatorCpLogo;

  @NonNull
  public final FrameLayout locationsStatusIndicatorCpLogoLayout;

  @NonNull
  public final WXSizeLimitedTextView locationsStatusIndicatorCpText;

  @NonNull
  public final ImageView locationsStatusIndicatorLastUpdateArea;

  @NonNull
  public final FrameLayout locationsStatusIndicatorLastUpdateLayout;

  @NonNull
  public final WXSizeLimitedTextView locationsStatusIndicatorLastUpdateText;

  @NonNull
  public final FrameLayout locationsStatusIndicatorProgressLayout;

  @NonNull
  public final ImageView locationsStatusIndicatorUpdateButton;

  @NonNull
  public final ProgressBar locationsStatusIndicatorUpdateProgress;

  @Bindable
  protected WXStatusIndicatorEntity mEntity;

  @Bindable
  protected WXStatusIndicatorViewActionsListener mListener;

  @Bindable
  protected WXLocationsIcon mIcon;

  @Bindable
  protected Activity mActivity;

  @Bindable
  protected WXLocationsViewModel mViewModel;

  protected WxLocationsStatusIndicatorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout locationsStatusIndicatorContainer,
      WXLogoImageView locationsStatusIndicatorCpLogo,
      FrameLayout locationsStatusIndicatorCpLogoLayout,
      WXSizeLimitedTextView locationsStatusIndicatorCpText,
      ImageView locationsStatusIndicatorLastUpdateArea,
      FrameLayout locationsStatusIndicatorLastUpdateLayout,
      WXSizeLimitedTextView locationsStatusIndicatorLastUpdateText,
      FrameLayout locationsStatusIndicatorProgressLayout,
      ImageView locationsStatusIndicatorUpdateButton,
      ProgressBar locationsStatusIndicatorUpdateProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.locationsStatusIndicatorContainer = locationsStatusIndicatorContainer;
    this.locationsStatusIndicatorCpLogo = locationsStatusIndicatorCpLogo;
    this.locationsStatusIndicatorCpLogoLayout = locationsStatusIndicatorCpLogoLayout;
    this.locationsStatusIndicatorCpText = locationsStatusIndicatorCpText;
    this.locationsStatusIndicatorLastUpdateArea = locationsStatusIndicatorLastUpdateArea;
    this.locationsStatusIndicatorLastUpdateLayout = locationsStatusIndicatorLastUpdateLayout;
    this.locationsStatusIndicatorLastUpdateText = locationsStatusIndicatorLastUpdateText;
    this.locationsStatusIndicatorProgressLayout = locationsStatusIndicatorProgressLayout;
    this.locationsStatusIndicatorUpdateButton = locationsStatusIndicatorUpdateButton;
    this.locationsStatusIndicatorUpdateProgress = locationsStatusIndicatorUpdateProgress;
  }

  public abstract void setEntity(@Nullable WXStatusIndicatorEntity entity);

  @Nullable
  public WXStatusIndicatorEntity getEntity() {
    return mEntity;
  }

  public abstract void setListener(@Nullable WXStatusIndicatorViewActionsListener listener);

  @Nullable
  public WXStatusIndicatorViewActionsListener getListener() {
    return mListener;
  }

  public abstract void setIcon(@Nullable WXLocationsIcon icon);

  @Nullable
  public WXLocationsIcon getIcon() {
    return mIcon;
  }

  public abstract void setActivity(@Nullable Activity activity);

  @Nullable
  public Activity getActivity() {
    return mActivity;
  }

  public abstract void setViewModel(@Nullable WXLocationsViewModel viewModel);

  @Nullable
  public WXLocationsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static WxLocationsStatusIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WxLocationsStatusIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WxLocationsStatusIndicatorBinding>inflateInternal(inflater, R.layout.wx_locations_status_indicator, root, attachToRoot, component);
  }

  @NonNull
  public static WxLocationsStatusIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WxLocationsStatusIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WxLocationsStatusIndicatorBinding>inflateInternal(inflater, R.layout.wx_locations_status_indicator, null, false, component);
  }

  public static WxLocationsStatusIndicatorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WxLocationsStatusIndicatorBinding bind(@NonNull View view, @Nullable Object component) {
    return (WxLocationsStatusIndicatorBinding)bind(component, view, R.layout.wx_locations_status_indicator);
  }
}
