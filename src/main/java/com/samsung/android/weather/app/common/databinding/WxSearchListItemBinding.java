/*
 * Declares the binding for a wx_search_list_item row: a clickable RelativeLayout holding a name
 * text and a state text. It also has two bindable variables, the search entity to show and the
 * listener told about clicks. Subclasses supply the setters. The static inflate and bind methods
 * resolve R.layout.wx_search_list_item through the data binding library and return the concrete
 * binding.
 */
package com.samsung.android.weather.app.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.search.binder.WXSearchListActionsListener;
import com.samsung.android.weather.app.search.entity.WXSearchEntity;

public abstract class WxSearchListItemBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout searchListItemLayout;

  @NonNull
  public final TextView searchListItemName;

  @NonNull
  public final TextView searchListItemState;

  /**
   * Both fields stay null until the matching setter runs, and the getters return them as stored.
   */
  @Bindable
  protected WXSearchEntity mData;

  @Bindable
  protected WXSearchListActionsListener mListener;

  /**
   * The views come in already found in the row hierarchy; _localFieldCount is the number of
   * observable slots the subclass registers.
   */
  protected WxSearchListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout searchListItemLayout, TextView searchListItemName,
      TextView searchListItemState) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchListItemLayout = searchListItemLayout;
    this.searchListItemName = searchListItemName;
    this.searchListItemState = searchListItemState;
  }

  public abstract void setData(@Nullable WXSearchEntity data);

  public abstract void setListener(@Nullable WXSearchListActionsListener listener);

  @Nullable
  public WXSearchListActionsListener getListener() {
    return mListener;
  }

  @Nullable
  public WXSearchEntity getData() {
    return mData;
  }

  @NonNull
  public static WxSearchListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component from DataBindingUtil; attachToRoot true would add the
    // row to root immediately.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WxSearchListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WxSearchListItemBinding>inflateInternal(inflater, R.layout.wx_search_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static WxSearchListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row's root takes no layout parameters from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WxSearchListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WxSearchListItemBinding>inflateInternal(inflater, R.layout.wx_search_list_item, null, false, component);
  }

  public static WxSearchListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WxSearchListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a wx_search_list_item layout, since the bind call
    // resolves the binding by that layout id.
    return (WxSearchListItemBinding)bind(component, view, R.layout.wx_search_list_item);
  }
}
