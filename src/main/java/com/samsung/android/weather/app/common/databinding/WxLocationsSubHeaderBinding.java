package com.samsung.android.weather.app.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.locations.binder.WXLocationsListListener;
import com.samsung.android.weather.app.locations.resource.WXLocationsIcon;
import com.samsung.android.weather.ui.common.widget.view.WXSizeLimitedTextView;

/**
 * Typed binding for the wx_locations_sub_header layout: a section title with its info button.
 */
public abstract class WxLocationsSubHeaderBinding extends ViewDataBinding {
  @NonNull
  public final ImageView locationsSubHeaderInfo;

  @NonNull
  public final LinearLayout locationsSubHeaderLayout;

  @NonNull
  public final WXSizeLimitedTextView locationsSubHeaderText;

  @Bindable
  protected WXLocationsListListener mListListener;

  @Bindable
  protected WXLocationsIcon mIcon;

  @Bindable
  protected String mSubHeaderTitle;

  protected WxLocationsSubHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView locationsSubHeaderInfo,
      LinearLayout locationsSubHeaderLayout,
      WXSizeLimitedTextView locationsSubHeaderText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.locationsSubHeaderInfo = locationsSubHeaderInfo;
    this.locationsSubHeaderLayout = locationsSubHeaderLayout;
    this.locationsSubHeaderText = locationsSubHeaderText;
  }

  public abstract void setListListener(@Nullable WXLocationsListListener listListener);

  @Nullable
  public WXLocationsListListener getListListener() {
    return mListListener;
  }

  public abstract void setIcon(@Nullable WXLocationsIcon icon);

  @Nullable
  public WXLocationsIcon getIcon() {
    return mIcon;
  }

  public abstract void setSubHeaderTitle(@Nullable String subHeaderTitle);

  @Nullable
  public String getSubHeaderTitle() {
    return mSubHeaderTitle;
  }

  @NonNull
  public static WxLocationsSubHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WxLocationsSubHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WxLocationsSubHeaderBinding>inflateInternal(inflater, R.layout.wx_locations_sub_header, root, attachToRoot, component);
  }

  @NonNull
  public static WxLocationsSubHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WxLocationsSubHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WxLocationsSubHeaderBinding>inflateInternal(inflater, R.layout.wx_locations_sub_header, null, false, component);
  }

  public static WxLocationsSubHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WxLocationsSubHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    return (WxLocationsSubHeaderBinding)bind(component, view, R.layout.wx_locations_sub_header);
  }
}
