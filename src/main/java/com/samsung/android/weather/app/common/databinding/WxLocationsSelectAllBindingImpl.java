/*
 * Binds a select-all row to a locations view model and an action-bar listener. The checkbox's
 * checked state, the checkbox layout's content description, and the selected-count text and its
 * alpha follow four observable fields of the view model, and a click on the checkbox layout goes
 * to the listener. Setters and observable callbacks only OR bits into mDirtyFlags under the
 * instance lock and request a rebind. executeBindings later takes a copy of those bits, clears
 * them, and updates only the views whose bits are set. Each observable is registered under a fixed
 * slot from 0 to 3, and a change in slot n sets dirty bit 1 << n.
 */
package com.samsung.android.weather.app.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.weather.app.common.BR;
import com.samsung.android.weather.app.common.R;

public class WxLocationsSelectAllBindingImpl extends WxLocationsSelectAllBinding implements com.samsung.android.weather.app.common.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the count text view's id to binding slot 4 so mapBindings can find it by id. Slots 0 to
     * 3 are views found through their binding tags, which is why the constructor clears those four
     * tags afterwards.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.select_all_selected_text, 4);
    }
    /**
     * A single click callback with source id 1, created once and reused by every rebind; it routes
     * clicks on the checkbox layout to _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback48;

    public WxLocationsSelectAllBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects five view references: four tagged views plus the count text view registered in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private WxLocationsSelectAllBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 passed to the parent is the number of observable slots, matching cases 0 to 3 in
        // onFieldChange; each cast must line up with the slot index mapBindings filled.
        super(bindingComponent, root, 4
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.samsung.android.weather.ui.common.widget.view.WXSizeLimitedTextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the binding tags once the views are resolved; only the root keeps a tag, set by
        // setRootTag, which lets the binding be found again from its root view.
        this.selectAllCheckbox.setTag(null);
        this.selectAllCheckboxLayout.setTag(null);
        this.selectAllLayout.setTag(null);
        this.selectAllSelectedCount.setTag(null);
        setRootTag(root);
        // listeners
        mCallback48 = new com.samsung.android.weather.app.common.generated.callback.OnClickListener(this, 1);
        // Replaces the field's all-ones starting value with just the invalidate bit 0x40. Every
        // view mask tested in executeBindings contains 0x40, so the first pass binds every view
        // and attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the listener bit 0x10, which no mask in
            // executeBindings tests.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the listener and viewModel ids are accepted; any other id changes nothing and
        // returns false.
        if (BR.listener == variableId) {
            setListener((com.samsung.android.weather.app.locations.binder.WXLocationsActionBarActionsListener) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable com.samsung.android.weather.app.locations.binder.WXLocationsActionBarActionsListener Listener) {
        // The listener bit 0x10 is in none of the masks in executeBindings, so setting a listener
        // updates no view; the click handler reads mListener when the click happens instead.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel ViewModel) {
        // Bit 0x20 is part of every view-model mask (0x61, 0x62, 0x64, 0x68), so a new view model
        // rereads all four observables and registers them in place of the old ones. The click
        // listener is not reattached, because 0x40 stays clear.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers are those passed to updateRegistration in executeBindings: 0 is the alpha,
        // 1 the selected count, 2 the check status and 3 the description. An unknown slot reports
        // no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSelectCountTxtAlpha((androidx.databinding.ObservableFloat) object, fieldId);
            case 1 :
                return onChangeViewModelSelectedCount((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelSelectAllCheckStatus((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelSelectAllCheckDescription((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelSelectCountTxtAlpha(androidx.databinding.ObservableFloat ViewModelSelectCountTxtAlpha, int fieldId) {
        switch (fieldId) {
            // Only BR._all, the id an observable field sends when its value is set, marks bit 0x1.
            // Returning true lets the base class schedule a rebind; any other field id returns
            // false.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelSelectedCount(androidx.databinding.ObservableField<java.lang.String> ViewModelSelectedCount, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelSelectAllCheckStatus(androidx.databinding.ObservableBoolean ViewModelSelectAllCheckStatus, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelSelectAllCheckDescription(androidx.databinding.ObservableField<java.lang.String> ViewModelSelectAllCheckDescription, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a copy of the flags and clears them under the lock, so a change that arrives while
        // views are being updated sets fresh bits and schedules another pass instead of being
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.samsung.android.weather.app.locations.binder.WXLocationsActionBarActionsListener listener = mListener;
        float viewModelSelectCountTxtAlphaGet = 0f;
        java.lang.String viewModelSelectedCountGet = null;
        boolean viewModelSelectAllCheckStatusGet = false;
        androidx.databinding.ObservableFloat viewModelSelectCountTxtAlpha = null;
        com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel viewModel = mViewModel;
        java.lang.String viewModelSelectAllCheckDescriptionGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelSelectedCount = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelSelectAllCheckDescription = null;
        androidx.databinding.ObservableBoolean viewModelSelectAllCheckStatus = null;

        // 0x6f covers the four observable bits plus the view-model and invalidate bits; because
        // the listener bit 0x10 is left out, a change to the listener alone skips all reads.
        if ((dirtyFlags & 0x6fL) != 0) {


            // Each block joins one observable's bit with 0x20 and 0x40. For example, a change to
            // the check status alone sets 0x4, which passes only the 0x64 tests, so only the
            // checkbox is updated.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.selectCountTxtAlpha
                        viewModelSelectCountTxtAlpha = viewModel.selectCountTxtAlpha;
                    }
                    // Registering null when viewModel is null detaches any observable watched
                    // before. Without a view model the defaults stay: alpha 0f, null texts and an
                    // unchecked box.
                    updateRegistration(0, viewModelSelectCountTxtAlpha);


                    if (viewModelSelectCountTxtAlpha != null) {
                        // read viewModel.selectCountTxtAlpha.get()
                        viewModelSelectCountTxtAlphaGet = viewModelSelectCountTxtAlpha.get();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.selectedCount
                        viewModelSelectedCount = viewModel.selectedCount;
                    }
                    updateRegistration(1, viewModelSelectedCount);


                    if (viewModelSelectedCount != null) {
                        // read viewModel.selectedCount.get()
                        viewModelSelectedCountGet = viewModelSelectedCount.get();
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.selectAllCheckStatus
                        viewModelSelectAllCheckStatus = viewModel.selectAllCheckStatus;
                    }
                    updateRegistration(2, viewModelSelectAllCheckStatus);


                    if (viewModelSelectAllCheckStatus != null) {
                        // read viewModel.selectAllCheckStatus.get()
                        viewModelSelectAllCheckStatusGet = viewModelSelectAllCheckStatus.get();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.selectAllCheckDescription
                        viewModelSelectAllCheckDescription = viewModel.selectAllCheckDescription;
                    }
                    updateRegistration(3, viewModelSelectAllCheckDescription);


                    if (viewModelSelectAllCheckDescription != null) {
                        // read viewModel.selectAllCheckDescription.get()
                        viewModelSelectAllCheckDescriptionGet = viewModelSelectAllCheckDescription.get();
                    }
            }
        }
        if ((dirtyFlags & 0x64L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.selectAllCheckbox, viewModelSelectAllCheckStatusGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            if(getBuildSdkInt() >= 4) {
                this.selectAllCheckboxLayout.setContentDescription(viewModelSelectAllCheckDescriptionGet);
            }
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // The callback instance never changes, so it is attached only on a full invalidation.
            this.selectAllCheckboxLayout.setOnClickListener(mCallback48);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            if(getBuildSdkInt() >= 11) {
                // With no view model the alpha stays 0f, which makes the count text fully
                // transparent.
                this.selectAllSelectedCount.setAlpha(viewModelSelectCountTxtAlphaGet);
            }
        }
        if ((dirtyFlags & 0x62L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.selectAllSelectedCount, viewModelSelectedCountGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.samsung.android.weather.app.locations.binder.WXLocationsActionBarActionsListener listener = mListener;
        boolean listenerNotNull = false;






        // sourceId is not consulted because only one callback, id 1, exists. The listener is read
        // from mListener at click time, so a click before any listener is set does nothing.
        listenerNotNull = (listener) != (null);
        if (listenerNotNull) {


            // Passes the clicked layout together with the checkbox view itself, not its checked
            // state.
            listener.selectAllClicked(callbackArg_0, selectAllCheckbox);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.selectCountTxtAlpha
        flag 1 (0x2L): viewModel.selectedCount
        flag 2 (0x4L): viewModel.selectAllCheckStatus
        flag 3 (0x8L): viewModel.selectAllCheckDescription
        flag 4 (0x10L): listener
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
    //end
}
