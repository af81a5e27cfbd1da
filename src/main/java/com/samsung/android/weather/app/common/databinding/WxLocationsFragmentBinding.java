package com.samsung.android.weather.app.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.locations.activity.WXLocationsActivity;
import com.samsung.android.weather.app.locations.binder.WXLocationsListListener;
import com.samsung.android.weather.app.locations.model.WXLocationsTypeModel;
import com.samsung.android.weather.app.locations.view.WXLocationsRecyclerView;
import com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel;

/**
 * Typed binding for the wx_locations_fragment layout: the list of saved locations and what it is bound to.
 */
public abstract class WxLocationsFragmentBinding extends ViewDataBinding {
  @NonNull
  public final WXLocationsRecyclerView locationsList;

  @Bindable
  protected WXLocationsTypeModel mTypeModel;

  @Bindable
  protected WXLocationsListListener mListListener;

  @Bindable
  protected WXLocationsActivity mActivity;

  @Bindable
  protected WXLocationsViewModel mViewModel;

  protected WxLocationsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WXLocationsRecyclerView locationsList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.locationsList = locationsList;
  }

  public abstract void setTypeModel(@Nullable WXLocationsTypeModel typeModel);

  @Nullable
  public WXLocationsTypeModel getTypeModel() {
    return mTypeModel;
  }

  public abstract void setListListener(@Nullable WXLocationsListListener listListener);

  @Nullable
  public WXLocationsListListener getListListener() {
    return mListListener;
  }

  public abstract void setActivity(@Nullable WXLocationsActivity activity);

  @Nullable
  public WXLocationsActivity getActivity() {
    return mActivity;
  }

  public abstract void setViewModel(@Nullable WXLocationsViewModel viewModel);

  @Nullable
  public WXLocationsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static WxLocationsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WxLocationsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WxLocationsFragmentBinding>inflateInternal(inflater, R.layout.wx_locations_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static WxLocationsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WxLocationsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WxLocationsFragmentBinding>inflateInternal(inflater, R.layout.wx_locations_fragment, null, false, component);
  }

  public static WxLocationsFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WxLocationsFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (WxLocationsFragmentBinding)bind(component, view, R.layout.wx_locations_fragment);
  }
}
