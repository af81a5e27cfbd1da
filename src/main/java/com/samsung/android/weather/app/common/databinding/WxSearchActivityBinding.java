/*
 * Declares the binding type for the search activity layout. It keeps references to the content
 * layout, view pager, result container, tab layout and toolbar, plus three bindable variables
 * (view model, search model and fragment manager) whose setters are left to a subclass. The static
 * inflate and bind methods create or attach an instance for wx_search_activity. The short forms
 * pass DataBindingUtil's default component to the longer forms.
 */
package com.samsung.android.weather.app.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.search.model.WXSearchModel;
import com.samsung.android.weather.app.search.viewModel.WXSearchViewModel;

public abstract class WxSearchActivityBinding extends ViewDataBinding {

    @Bindable
    protected WXSearchViewModel mViewModel;

    /**
     * View references fixed at construction; the subclass passes them from the array built by
     * mapBindings.
     */
    public final ConstraintLayout searchContentLayout;
    public final ViewPager searchPager;
    public final FrameLayout searchResultContainer;
    public final TabLayout searchTab;
    public final Toolbar searchToolbar;

    @Bindable
    protected WXSearchModel mModel;
    @Bindable
    protected FragmentManager mManager;

    /**
     * _localFieldCount is the number of observable fields the subclass can register listeners on.
     */
    protected WxSearchActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout searchContentLayout,
                                      ViewPager searchPager, FrameLayout searchResultContainer, TabLayout searchTab,
                                      Toolbar searchToolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.searchContentLayout = searchContentLayout;
        this.searchPager = searchPager;
        this.searchResultContainer = searchResultContainer;
        this.searchTab = searchTab;
        this.searchToolbar = searchToolbar;
    }

    public WXSearchViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Abstract so the implementation can mark its dirty bit and schedule a rebind along with
     * storing the value.
     */
    public abstract void setViewModel(@Nullable WXSearchViewModel viewModel);

    @Nullable
    public WXSearchModel getModel() {
        return mModel;
    }

    public abstract void setModel(@Nullable WXSearchModel model);

    @Nullable
    public FragmentManager getManager() {
        return mManager;
    }

    public abstract void setManager(@Nullable FragmentManager manager);

    @NonNull
    public static WxSearchActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates R.layout.wx_search_activity and adds it to root only when attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static WxSearchActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<WxSearchActivityBinding>inflateInternal(inflater, R.layout.wx_search_activity, root, attachToRoot, component);
    }
    @NonNull
    public static WxSearchActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static WxSearchActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the hierarchy is inflated on its own and not
        // attached.
        return ViewDataBinding.<WxSearchActivityBinding>inflateInternal(inflater, R.layout.wx_search_activity, null, false, component);
    }
    @NonNull
    public static WxSearchActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static WxSearchActivityBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an existing view hierarchy of wx_search_activity instead of inflating a new one.
        return (WxSearchActivityBinding)bind(component, view, R.layout.wx_search_activity);
    }
}
