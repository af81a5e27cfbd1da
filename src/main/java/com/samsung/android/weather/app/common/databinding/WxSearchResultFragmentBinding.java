package com.samsung.android.weather.app.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.search.viewModel.WXSearchViewModel;

/**
 * Typed binding for the wx_search_result_fragment layout: the result list, the notice shown
 * instead of it, and the progress of a search or save.
 */
public abstract class WxSearchResultFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView searchResultList;

  @NonNull
  public final TextView searchResultNotice;

  @NonNull
  public final ProgressBar searchResultProgress;

  @Bindable
  protected WXSearchViewModel mViewModel;

  protected WxSearchResultFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView searchResultList, TextView searchResultNotice, ProgressBar searchResultProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchResultList = searchResultList;
    this.searchResultNotice = searchResultNotice;
    this.searchResultProgress = searchResultProgress;
  }

  public abstract void setViewModel(@Nullable WXSearchViewModel viewModel);

  @NonNull
  public static WxSearchResultFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<WxSearchResultFragmentBinding>inflateInternal(inflater, R.layout.wx_search_result_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
