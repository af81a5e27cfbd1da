/*
 * Abstract binding base for the search action bar layout. It holds the title TextView and the
 * SearchView, plus bindable view model, activity and input manager fields that a subclass fills
 * through the abstract setters. The static inflate overloads create the layout
 * R.layout.wx_search_actionbar, and bind attaches to a view already inflated from it. The
 * overloads without a component pass DataBindingUtil's default component.
 */
package com.samsung.android.weather.app.common.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.search.viewModel.WXSearchViewModel;

public abstract class WxSearchActionbarBinding extends ViewDataBinding {

    @NonNull
    public final TextView searchActionbarTitle;
    @NonNull
    public final SearchView searchSearchView;
    /**
     * The getters return the last value given to the matching setter, or null before any set.
     */
    @Bindable
    protected WXSearchViewModel mViewModel;
    @Bindable
    protected Activity mActivity;
    @Bindable
    protected InputMethodManager mInputManager;

    protected WxSearchActionbarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView searchActionbarTitle
        , SearchView searchSearchView
    ) {
        // _localFieldCount is the number of observables the subclass will track.
        super(_bindingComponent, _root, _localFieldCount);
        this.searchActionbarTitle = searchActionbarTitle;
        this.searchSearchView = searchSearchView;
    }

    public abstract void setViewModel(@Nullable WXSearchViewModel ViewModel);

    @Nullable
    public WXSearchViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setActivity(@Nullable Activity Activity);

    @Nullable
    public Activity getActivity() {
        return mActivity;
    }
    public abstract void setInputManager(@Nullable InputMethodManager InputManager);

    @Nullable
    public InputMethodManager getInputManager() {
        return mInputManager;
    }

    @NonNull
    public static WxSearchActionbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static WxSearchActionbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot works as in LayoutInflater: when true the inflated view is added to root.
        return ViewDataBinding.<WxSearchActionbarBinding>inflateInternal(inflater, R.layout.wx_search_actionbar, root, attachToRoot, component);
    }
    @NonNull
    public static WxSearchActionbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static WxSearchActionbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and false mean the view is not attached and gets no layout params from a
        // parent.
        return ViewDataBinding.<WxSearchActionbarBinding>inflateInternal(inflater, R.layout.wx_search_actionbar, null, false, component);
    }
    public static WxSearchActionbarBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static WxSearchActionbarBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells DataBindingUtil which binding to create for the view; the result is
        // cast to this type.
        return (WxSearchActionbarBinding)bind(component, view, R.layout.wx_search_actionbar);
    }
}
