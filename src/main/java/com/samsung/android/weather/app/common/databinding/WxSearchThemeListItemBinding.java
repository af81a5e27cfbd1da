/*
 * Defines the data-binding contract for one row of the search theme list: a row layout, a name
 * text view and a progress bar exposed as final view references, plus five bindable variables
 * (listener, location, position, selection flag and theme step). Subclasses implement the setters
 * so a change can mark the row for rebinding, while the getters here simply return the stored
 * fields. The static inflate overloads all end in ViewDataBinding.inflateInternal with the theme
 * list item layout. The bind overloads wrap a view that is already inflated. Callers create the
 * binding this way, set its variables, and data binding then renders the row.
 */
package com.samsung.android.weather.app.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.search.binder.WXThemeListActionsListener;
import com.samsung.android.weather.domain.entity.location.WXLocation;

/**
 * Abstract so that the concrete binding owns dirty tracking and view updates, while adapters
 * depend only on this type.
 */
public abstract class WxSearchThemeListItemBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout searchListItemLayout;

  @NonNull
  public final TextView searchListItemName;

  @NonNull
  public final ProgressBar searchListItemProgress;

  /**
   * Receives row clicks together with the current position, location and theme step.
   */
  @Bindable
  protected WXThemeListActionsListener mListener;

  @Bindable
  protected WXLocation mLocation;

  /**
   * Row index handed back to the listener on click.
   */
  @Bindable
  protected int mPosition;

  @Bindable
  protected boolean mIsSelectedPosition;

  /**
   * Selects which location name the row shows: country, state or city.
   */
  @Bindable
  protected int mThemeStep;

  /**
   * The three views arrive already located in the inflated hierarchy and are stored once, so they
   * stay fixed for the life of the binding.
   */
  protected WxSearchThemeListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout searchListItemLayout, TextView searchListItemName,
      ProgressBar searchListItemProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchListItemLayout = searchListItemLayout;
    this.searchListItemName = searchListItemName;
    this.searchListItemProgress = searchListItemProgress;
  }

  /**
   * Implementations store the value and request a rebind, so a new listener takes effect without
   * re-inflating the row.
   */
  public abstract void setListener(@Nullable WXThemeListActionsListener listener);

  @Nullable
  public WXThemeListActionsListener getListener() {
    return mListener;
  }

  public abstract void setLocation(@Nullable WXLocation location);

  @Nullable
  public WXLocation getLocation() {
    return mLocation;
  }

  public abstract void setPosition(int position);

  public int getPosition() {
    return mPosition;
  }

  public abstract void setIsSelectedPosition(boolean isSelectedPosition);

  public boolean getIsSelectedPosition() {
    return mIsSelectedPosition;
  }

  public abstract void setThemeStep(int themeStep);

  public int getThemeStep() {
    return mThemeStep;
  }

  @NonNull
  public static WxSearchThemeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Convenience form that uses the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static WxSearchThemeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the item layout under the given parent and returns it typed as this binding.
    return ViewDataBinding.<WxSearchThemeListItemBinding>inflateInternal(inflater, R.layout.wx_search_theme_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static WxSearchThemeListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static WxSearchThemeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller decides where the row goes, for
    // example a list adapter creating a view holder.
    return ViewDataBinding.<WxSearchThemeListItemBinding>inflateInternal(inflater, R.layout.wx_search_theme_list_item, null, false, component);
  }

  @NonNull
  public static WxSearchThemeListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static WxSearchThemeListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view of the item layout, and the result is cast to this binding
    // type.
    return (WxSearchThemeListItemBinding)bind(component, view, R.layout.wx_search_theme_list_item);
  }
}
