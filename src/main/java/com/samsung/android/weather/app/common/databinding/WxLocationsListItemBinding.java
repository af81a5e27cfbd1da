package com.samsung.android.weather.app.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import com.samsung.android.weather.app.locations.view.WXCheckableConstraintLayout;
import com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel;
import com.samsung.android.weather.ui.common.widget.view.WXSizeLimitedTextView;

/**
 * Typed binding for the wx_locations_list_item layout: one saved location, its weather and its action-mode controls.
 */
public abstract class WxLocationsListItemBinding extends ViewDataBinding {
  @NonNull
  public final WXSizeLimitedTextView locationsItemCityName;

  @NonNull
  public final WXSizeLimitedTextView locationsItemCityStateCountryName;

  @NonNull
  public final WXCheckableConstraintLayout locationsItemContainer;

  @NonNull
  public final ImageView locationsItemCurrentLocationIcon;

  @NonNull
  public final CheckBox locationsItemDeleteCheckbox;

  @NonNull
  public final Guideline locationsItemEndGuide;

  @NonNull
  public final WXSizeLimitedTextView locationsItemHighLowDivider;

  @NonNull
  public final Barrier locationsItemLocationBarrier;

  @NonNull
  public final ConstraintLayout locationsItemLocationInfoLayout;

  @NonNull
  public final TextView locationsItemProbability;

  @NonNull
  public final ImageView locationsItemReorderView;

  @NonNull
  public final Guideline locationsItemStartGuide;

  @NonNull
  public final WXSizeLimitedTextView locationsItemTime;

  @NonNull
  public final Barrier locationsItemWeatherBarrier;

  @NonNull
  public final TextView locationsItemWeatherCurrentTemper;

  @NonNull
  public final WXSizeLimitedTextView locationsItemWeatherHighTemper;

  @NonNull
  public final ImageView locationsItemWeatherIcon;

  @NonNull
  public final ConstraintLayout locationsItemWeatherInfoLayout;

  @NonNull
  public final WXSizeLimitedTextView locationsItemWeatherLowTemper;

  @NonNull
  public final TextView locationsItemWeatherText;

  @Bindable
  protected WXLocationsEntity mEntity;

  @Bindable
  protected WXLocationsItemActionsListener mListener;

  @Bindable
  protected WXLocationsIcon mIcon;

  @Bindable
  protected WXLocationsViewModel mViewModel;

  protected WxLocationsListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WXSizeLimitedTextView locationsItemCityName,
      WXSizeLimitedTextView locationsItemCityStateCountryName,
      WXCheckableConstraintLayout locationsItemContainer,
      ImageView locationsItemCurrentLocationIcon,
      CheckBox locationsItemDeleteCheckbox,
      Guideline locationsItemEndGuide,
      WXSizeLimitedTextView locationsItemHighLowDivider,
      Barrier locationsItemLocationBarrier,
      ConstraintLayout locationsItemLocationInfoLayout,
      TextView locationsItemProbability,
      ImageView locationsItemReorderView,
      Guideline locationsItemStartGuide,
      WXSizeLimitedTextView locationsItemTime,
      Barrier locationsItemWeatherBarrier,
      TextView locationsItemWeatherCurrentTemper,
      WXSizeLimitedTextView locationsItemWeatherHighTemper,
      ImageView locationsItemWeatherIcon,
      ConstraintLayout locationsItemWeatherInfoLayout,
      WXSizeLimitedTextView locationsItemWeatherLowTemper,
      TextView locationsItemWeatherText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.locationsItemCityName = locationsItemCityName;
    this.locationsItemCityStateCountryName = locationsItemCityStateCountryName;
    this.locationsItemContainer = locationsItemContainer;
    this.locationsItemCurrentLocationIcon = locationsItemCurrentLocationIcon;
    this.locationsItemDeleteCheckbox = locationsItemDeleteCheckbox;
    this.locationsItemEndGuide = locationsItemEndGuide;
    this.locationsItemHighLowDivider = locationsItemHighLowDivider;
    this.locationsItemLocationBarrier = locationsItemLocationBarrier;
    this.locationsItemLocationInfoLayout = locationsItemLocationInfoLayout;
    this.locationsItemProbability = locationsItemProbability;
    this.locationsItemReorderView = locationsItemReorderView;
    this.locationsItemStartGuide = locationsItemStartGuide;
    this.locationsItemTime = locationsItemTime;
    this.locationsItemWeatherBarrier = locationsItemWeatherBarrier;
    this.locationsItemWeatherCurrentTemper = locationsItemWeatherCurrentTemper;
    this.locationsItemWeatherHighTemper = locationsItemWeatherHighTemper;
    this.locationsItemWeatherIcon = locationsItemWeatherIcon;
    this.locationsItemWeatherInfoLayout = locationsItemWeatherInfoLayout;
    this.locationsItemWeatherLowTemper = locationsItemWeatherLowTemper;
    this.locationsItemWeatherText = locationsItemWeatherText;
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
  public static WxLocationsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WxLocationsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WxLocationsListItemBinding>inflateInternal(inflater, R.layout.wx_locations_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static WxLocationsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WxLocationsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WxLocationsListItemBinding>inflateInternal(inflater, R.layout.wx_locations_list_item, null, false, component);
  }

  public static WxLocationsListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WxLocationsListItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (WxLocationsListItemBinding)bind(component, view, R.layout.wx_locations_list_item);
  }
}
