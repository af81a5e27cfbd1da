/*
 * Declares the binding contract for the locations select-all header: five view references plus a
 * WXLocationsViewModel and a WXLocationsActionBarActionsListener. The setters are abstract, so a
 * concrete subclass decides how variable changes reach the views. Every static inflate and bind
 * method resolves to the wx_locations_select_all layout, the shorter overloads passing
 * DataBindingUtil's default component to the deprecated ones that take it explicitly.
 */
package com.samsung.android.weather.app.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.locations.binder.WXLocationsActionBarActionsListener;
import com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel;
import com.samsung.android.weather.ui.common.widget.view.WXSizeLimitedTextView;

public abstract class WxLocationsSelectAllBinding extends ViewDataBinding {

    // views
    public final CheckBox selectAllCheckbox;
    public final RelativeLayout selectAllCheckboxLayout;
    public final RelativeLayout selectAllLayout;
    public final WXSizeLimitedTextView selectAllSelectedCount;
    public final TextView selectAllSelectedText;
    // variables
    @Bindable
    protected WXLocationsViewModel mViewModel;
    @Bindable
    protected WXLocationsActionBarActionsListener mListener;

    /**
     * _localFieldCount tells the base class how many observables the subclass may register; the
     * views arrive already resolved from the inflated layout.
     */
    protected WxLocationsSelectAllBinding(Object _bindingComponent, View _root, int _localFieldCount, CheckBox selectAllCheckbox
            , RelativeLayout selectAllCheckboxLayout, RelativeLayout selectAllLayout, WXSizeLimitedTextView selectAllSelectedCount, TextView selectAllSelectedText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.selectAllCheckbox = selectAllCheckbox;
        this.selectAllCheckboxLayout = selectAllCheckboxLayout;
        this.selectAllLayout = selectAllLayout;
        this.selectAllSelectedCount = selectAllSelectedCount;
        this.selectAllSelectedText = selectAllSelectedText;
    }

    public WXLocationsViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setViewModel(@Nullable WXLocationsViewModel viewModel);

    public WXLocationsActionBarActionsListener getListener() {
        return mListener;
    }

    public abstract void setListener(@Nullable WXLocationsActionBarActionsListener listener);

    /**
     * attachToParent true adds the root to parent; a non-null parent also supplies layout params.
     */
    public static @NonNull
    WxLocationsSelectAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static @NonNull
    WxLocationsSelectAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
            , @Nullable Object bindingComponent) {
        // The cast relies on wx_locations_select_all being bound to this class.
        return (WxLocationsSelectAllBinding) inflateInternal(inflater, R.layout.wx_locations_select_all
                , parent, attachToParent, bindingComponent);
    }

    public static @NonNull
    WxLocationsSelectAllBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static @NonNull
    WxLocationsSelectAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With no parent the root gets no container layout params and is not attached anywhere.
        return (WxLocationsSelectAllBinding) inflateInternal(inflater, R.layout.wx_locations_select_all, null, false,
                bindingComponent);
    }

    public static @NonNull
    WxLocationsSelectAllBinding bind(@NonNull View view) {
        // Binds an already inflated view of the wx_locations_select_all layout instead of
        // inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static @NonNull
    WxLocationsSelectAllBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (WxLocationsSelectAllBinding) bind(bindingComponent, view, R.layout.wx_locations_select_all);
    }
}
