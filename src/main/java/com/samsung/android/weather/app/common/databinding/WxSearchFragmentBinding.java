/*
 * Declares the binding for the wx_search_fragment layout. It holds direct references to the
 * default text, the location frame and the recommendation view, plus three bindable variables:
 * view model, model and click listener. Subclasses supply the setters for those variables. Every
 * static inflate and bind method ends in ViewDataBinding.inflateInternal or the library bind call
 * with R.layout.wx_search_fragment, which builds the concrete binding for that layout. Callers
 * then assign the variables, and each assignment schedules a rebind of the views.
 */
package com.samsung.android.weather.app.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.search.binder.WXSearchUserActionsListener;
import com.samsung.android.weather.app.search.model.WXSearchModel;
import com.samsung.android.weather.app.search.view.WXSearchRecommendView;
import com.samsung.android.weather.app.search.viewModel.WXSearchViewModel;

public abstract class WxSearchFragmentBinding extends ViewDataBinding {
  /**
   * Resolved once at construction from the inflated hierarchy and never reassigned, so callers can
   * keep these references for the binding's life.
   */
  @NonNull
  public final TextView searchDefaultText;

  @NonNull
  public final FrameLayout searchLocationLayout;

  @NonNull
  public final WXSearchRecommendView searchRecommendLayout;

  /**
   * Holds the values last passed to the setters; the getters return them as stored and return null
   * until a setter has run.
   */
  @Bindable
  protected WXSearchViewModel mViewModel;

  @Bindable
  protected WXSearchModel mModel;

  @Bindable
  protected WXSearchUserActionsListener mListener;

  /**
   * The views arrive already found in the hierarchy; _localFieldCount tells the base class how
   * many observable slots the subclass registers.
   */
  protected WxSearchFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView searchDefaultText, FrameLayout searchLocationLayout,
      WXSearchRecommendView searchRecommendLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchDefaultText = searchDefaultText;
    this.searchLocationLayout = searchLocationLayout;
    this.searchRecommendLayout = searchRecommendLayout;
  }

  public abstract void setViewModel(@Nullable WXSearchViewModel viewModel);

  public abstract void setModel(@Nullable WXSearchModel model);

  public abstract void setListener(@Nullable WXSearchUserActionsListener listener);

  @Nullable
  public WXSearchViewModel getViewModel() {
    return mViewModel;
  }

  @Nullable
  public WXSearchModel getModel() {
    return mModel;
  }

  @Nullable
  public WXSearchUserActionsListener getListener() {
    return mListener;
  }

  @NonNull
  public static WxSearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WxSearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root at once; with false, root only
    // supplies layout parameters.
    return ViewDataBinding.<WxSearchFragmentBinding>inflateInternal(inflater, R.layout.wx_search_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static WxSearchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with a null root and attachToRoot false, so no parent layout parameters
    // are applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WxSearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WxSearchFragmentBinding>inflateInternal(inflater, R.layout.wx_search_fragment, null, false, component);
  }

  public static WxSearchFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WxSearchFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a wx_search_fragment layout, since the bind call
    // resolves the binding by that layout id.
    return (WxSearchFragmentBinding)bind(component, view, R.layout.wx_search_fragment);
  }
}
