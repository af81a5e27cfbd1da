package com.samsung.android.weather.app.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.locations.binder.WXLocationsItemActionsListener;
import com.samsung.android.weather.app.locations.entity.WXLocationsEntity;
import com.samsung.android.weather.app.locations.resource.WXLocationsIcon;
import com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel;
import com.samsung.android.weather.ui.common.widget.view.WXSizeLimitedTextView;

/**
 * Typed binding for the wx_locations_select_list_item layout: one saved location offered for selection.
 */
public abstract class WxLocationsSelectListItemBinding extends ViewDataBinding {
  @NonNull
  public final WXSizeLimitedTextView locationsSelectItemCityName;

  @NonNull
  public final WXSizeLimitedTextView locationsSelectItemCityStateCountryName;

  @NonNull
  public final ConstraintLayout locationsSelectItemContainer;

  @NonNull
  public final ImageView locationsSelectItemCurrentLocationIcon;

  @NonNull
  public final Guideline locationsSelectItemEndGuide;

  @NonNull
  public final WXSizeLimitedTextView locationsSelectItemHighLowDivider;

  @NonNull
  public final Barrier locationsSelectItemLocationBarrier;

  @NonNull
  public final ConstraintLayout locationsSelectItemLocationInfoLayout;

  @NonNull
  public final TextView locationsSelectItemProbability;

  @NonNull
  public final RadioButton locationsSelectItemRadioButton;

  @NonNull
  public final Guideline locationsSelectItemStartGuide;

  @NonNull
  public final WXSizeLimitedTextView locationsSelectItemTime;

  @NonNull
  public final Barrier locationsSelectItemWeatherBarrier;

  @NonNull
  public final TextView locationsSelectItemWeatherCurrentTemper;

  @NonNull
  public final WXSizeLimitedTextView locationsSelectItemWeatherHighTemper;

  @NonNull
  public final ImageView locationsSelectItemWeatherIcon;

  @NonNull
  public final ConstraintLayout locationsSelectItemWeatherInfoLayout;

  @NonNull
  public final WXSizeLimitedTextView locationsSelectItemWeatherLowTemper;

  @NonNull
  public final TextView locationsSelectItemWeatherText;

  @Bindable
  protected WXLocationsEntity mEntity;

  @Bindable
  protected WXLocationsItemActionsListener mListener;

  @Bindable
  protected WXLocationsIcon mIcon;

  @Bindable
  protected WXLocationsViewModel mViewModel;

  protected WxLocationsSelectListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WXSizeLimitedTextView locationsSelectItemCityName,
      WXSizeLimitedTextView locationsSelectItemCityStateCountryName,
      ConstraintLayout locationsSelectItemContainer,
      ImageView locationsSelectItemCurrentLocationIcon,
      Guideline locationsSelectItemEndGuide,
      WXSizeLimitedTextView locationsSelectItemHighLowDivider,
      Barrier locationsSelectItemLocationBarrier,
      ConstraintLayout locationsSelectItemLocationInfoLayout,
      TextView locationsSelectItemProbability,
      RadioButton locationsSelectItemRadioButton,
      Guideline locationsSelectItemStartGuide,
      WXSizeLimitedTextView locationsSelectItemTime,
      Barrier locationsSelectItemWeatherBarrier,
      TextView locationsSelectItemWeatherCurrentTemper,
      WXSizeLimitedTextView locationsSelectItemWeatherHighTemper,
      ImageView locationsSelectItemWeatherIcon,
      ConstraintLayout locationsSelectItemWeatherInfoLayout,
      WXSizeLimitedTextView locationsSelectItemWeatherLowTemper,
      TextView locationsSelectItemWeatherText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.locationsSelectItemCityName = locationsSelectItemCityName;
    this.locationsSelectItemCityStateCountryName = locationsSelectItemCityStateCountryName;
    this.locationsSelectItemContainer = locationsSelectItemContainer;
    this.locationsSelectItemCurrentLocationIcon = locationsSelectItemCurrentLocationIcon;
    this.locationsSelectItemEndGuide = locationsSelectItemEndGuide;
    this.locationsSelectItemHighLowDivider = locationsSelectItemHighLowDivider;
    this.locationsSelectItemLocationBarrier = locationsSelectItemLocationBarrier;
    this.locationsSelectItemLocationInfoLayout = locationsSelectItemLocationInfoLayout;
    this.locationsSelectItemProbability = locationsSelectItemProbability;
    this.locationsSelectItemRadioButton = locationsSelectItemRadioButton;
    this.locationsSelectItemStartGuide = locationsSelectItemStartGuide;
    this.locationsSelectItemTime = locationsSelectItemTime;
    this.locationsSelectItemWeatherBarrier = locationsSelectItemWeatherBarrier;
    this.locationsSelectItemWeatherCurrentTemper = locationsSelectItemWeatherCurrentTemper;
    this.locationsSelectItemWeatherHighTemper = locationsSelectItemWeatherHighTemper;
    this.locationsSelectItemWeatherIcon = locationsSelectItemWeatherIcon;
    this.locationsSelectItemWeatherInfoLayout = locationsSelectItemWeatherInfoLayout;
    this.locationsSelectItemWeatherLowTemper = locationsSelectItemWeatherLowTemper;
    this.locationsSelectItemWeatherText = locationsSelectItemWeatherText;
  }

  public abstract void setEntity(@Nullable WXLocationsEntity entity);

  @Nullable
  public WXLocationsEntity getEntity() {
    return mEntity;
  }

  public abstract void setListener(@Nullable WXLocationsItemActionsListener listener);

  @Nullable
  public WXLocationsItemActionsListener getListener() {
    return mListener;
  }

  public abstract void setIcon(@Nullable WXLocationsIcon icon);

  @Nullable
  public WXLocationsIcon getIcon() {
    return mIcon;
  }

  public abstract void setViewModel(@Nullable WXLocationsViewModel viewModel);

  @Nullable
  public WXLocationsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static WxLocationsSelectListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WxLocationsSelectListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WxLocationsSelectListItemBinding>inflateInternal(inflater, R.layout.wx_locations_select_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static WxLocationsSelectListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WxLocationsSelectListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WxLocationsSelectListItemBinding>inflateInternal(inflater, R.layout.wx_locations_select_list_item, null, false, component);
  }

  public static WxLocationsSelectListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WxLocationsSelectListItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (WxLocationsSelectListItemBinding)bind(component, view, R.layout.wx_locations_select_list_item);
  }
}
