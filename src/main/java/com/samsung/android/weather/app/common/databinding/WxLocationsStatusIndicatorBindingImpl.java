/*
 * Binds the locations status indicator layout to five variables (entity, listener, icon, activity,
 * viewModel) and to the view model's observable refresh status. The bound views are the provider
 * logo and text, the last-update text, the refresh button and the progress bar. Each setter stores
 * its value, sets one dirty bit and requests a rebind. executeBindings then reads and clears the
 * bits under a lock and pushes only the values whose inputs changed. Clicks on four views reach
 * _internalCallbackOnClick through OnClickListener wrappers carrying ids 1 to 4, and are forwarded
 * to the listener.
 */
package com.samsung.android.weather.app.common.databinding;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.weather.app.common.BR;
import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.locations.binder.WXStatusIndicatorViewActionsListener;
import com.samsung.android.weather.app.locations.entity.WXStatusIndicatorEntity;
import com.samsung.android.weather.app.locations.resource.WXLocationsIcon;
import com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel;

public class WxLocationsStatusIndicatorBindingImpl extends WxLocationsStatusIndicatorBinding implements com.samsung.android.weather.app.common.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These three layout ids go to indices 7 to 9 of the bindings array that mapBindings
        // fills. No expression reads them; they only fill superclass fields.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.locations_status_indicator_cp_logo_layout, 7);
        sViewsWithIds.put(R.id.locations_status_indicator_last_update_layout, 8);
        sViewsWithIds.put(R.id.locations_status_indicator_progress_layout, 9);
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x40
     * straight away.
     */
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener mCallback13;
    /**
     * mCallback11 to mCallback14 get callback ids 1 to 4 in the constructor, so the last digit of
     * each name is the id that _internalCallbackOnClick switches on.
     */
    private final android.view.View.OnClickListener mCallback11;
    private final android.view.View.OnClickListener mCallback14;
    private final android.view.View.OnClickListener mCallback12;

    public WxLocationsStatusIndicatorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 10 covers indices 0 to 9: indices 0 to 6 are the tagged views and 7 to 9 come from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private WxLocationsStatusIndicatorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observable local fields; the only one is refreshStatus, registered
        // as field 0 in executeBindings.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[0]
            , (com.samsung.android.weather.ui.common.widget.view.WXLogoImageView) bindings[2]
            , (android.widget.FrameLayout) bindings[7]
            , (com.samsung.android.weather.ui.common.widget.view.WXSizeLimitedTextView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.FrameLayout) bindings[8]
            , (com.samsung.android.weather.ui.common.widget.view.WXSizeLimitedTextView) bindings[3]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ProgressBar) bindings[5]
            );
        // The views are already found by this point, so their tags are reset to null.
        this.locationsStatusIndicatorContainer.setTag(null);
        this.locationsStatusIndicatorCpLogo.setTag(null);
        this.locationsStatusIndicatorCpText.setTag(null);
        this.locationsStatusIndicatorLastUpdateArea.setTag(null);
        this.locationsStatusIndicatorLastUpdateText.setTag(null);
        this.locationsStatusIndicatorUpdateButton.setTag(null);
        this.locationsStatusIndicatorUpdateProgress.setTag(null);
        // Stores this binding on the root view so that a later bind or lookup on that view finds
        // this instance.
        setRootTag(root);
        // listeners
        mCallback13 = new com.samsung.android.weather.app.common.generated.callback.OnClickListener(this, 3);
        mCallback11 = new com.samsung.android.weather.app.common.generated.callback.OnClickListener(this, 1);
        mCallback14 = new com.samsung.android.weather.app.common.generated.callback.OnClickListener(this, 4);
        mCallback12 = new com.samsung.android.weather.app.common.generated.callback.OnClickListener(this, 2);
        // Bit 0x40 is part of every mask that executeBindings tests, so the first pass attaches
        // the click listeners and computes every value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces, rather than ORs, the flags: 0x40 alone already forces every branch.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true until executeBindings copies and zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.entity == variableId) {
            setEntity((WXStatusIndicatorEntity) variable);
        }
        else if (BR.listener == variableId) {
            setListener((WXStatusIndicatorViewActionsListener) variable);
        }
        else if (BR.icon == variableId) {
            setIcon((WXLocationsIcon) variable);
        }
        else if (BR.activity == variableId) {
            setActivity((Activity) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((WXLocationsViewModel) variable);
        }
        else {
            // Unknown ids return false, telling the caller that this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEntity(@Nullable WXStatusIndicatorEntity Entity) {
        // Each setter follows the same order: store the field, set its own bit, notify observers
        // of the binding property, then schedule executeBindings. Entity's bit 0x2 is in masks
        // 0x73, 0x63, 0x42 and 0x72, so a new entity refreshes the texts, the scale type, the
        // logo, the provider text and the refresh status.
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.entity);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable WXStatusIndicatorViewActionsListener Listener) {
        // Bit 0x4 is in no mask tested by executeBindings, so a new listener changes no view;
        // clicks read mListener at the moment they happen.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }
    @Override
    public void setIcon(@Nullable WXLocationsIcon Icon) {
        // Bit 0x8 only matches mask 0x48, so only the refresh button drawable is reapplied.
        this.mIcon = Icon;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.icon);
        super.requestRebind();
    }
    @Override
    public void setActivity(@Nullable Activity Activity) {
        // Bit 0x10 matches masks 0x73 and 0x72, so only the logo and the provider text are
        // rebound.
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.activity);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable WXLocationsViewModel ViewModel) {
        // Bit 0x20 matches masks 0x63 and 0x72: the refresh status is re-read and re-registered,
        // and the logo and provider text are rebound.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the refreshStatus ObservableInt registered in executeBindings; no other
        // field id exists.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelRefreshStatus((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelRefreshStatus(androidx.databinding.ObservableInt ViewModelRefreshStatus, int fieldId) {
        // ObservableInt.set reports its change with BR._all, which marks bit 0x1 and makes the
        // binding schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a setter that runs during this pass sets
            // fresh bits and gets another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String entityUpdateText = null;
        com.samsung.android.weather.app.locations.entity.WXStatusIndicatorEntity entity = mEntity;
        java.lang.String entityUpdateTextDescription = null;
        com.samsung.android.weather.app.locations.binder.WXStatusIndicatorViewActionsListener listener = mListener;
        android.graphics.drawable.Drawable iconRefreshIcon = null;
        com.samsung.android.weather.app.locations.resource.WXLocationsIcon icon = mIcon;
        int viewModelRefreshStatusGet = 0;
        android.app.Activity activity = mActivity;
        int viewModelRefreshStatus = 0;
        com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel viewModel = mViewModel;
        boolean entityIsNull = false;
        boolean entityIsRTL = false;
        android.widget.ImageView.ScaleType scaleType = null;
        androidx.databinding.ObservableInt viewModelRefreshStatus1 = null;

        // 0x73 covers refresh status, entity, activity, viewModel or a full invalidation, and
        // guards the entity-derived values.
        if ((dirtyFlags & 0x73L) != 0) {

            // 0x63 is refresh status, entity, viewModel or all. A null entity adds 0x400;
            // otherwise 0x200 is added, and 0x200 is the bit that later lets refreshStatus be
            // read.
            if((dirtyFlags & 0x63L) != 0) {
                    // read entity == null
                    entityIsNull = (entity) == (null);
                if(entityIsNull) {
                        dirtyFlags |= 0x400L;
                } else {
                        dirtyFlags |= 0x200L;
                }
            }
                if((dirtyFlags & 0x42L) != 0) {
                    // With a null entity the texts stay null and isRTL stays false.
                    if (entity != null) {
                        // read entity.updateText
                        entityUpdateText = entity.getUpdateText();
                        // read entity.updateTextDescription
                        entityUpdateTextDescription = entity.getUpdateTextDescription();
                        // read entity.isRTL()
                        entityIsRTL = entity.isRTL();
                    }
                    // A right-to-left entity aligns the logo with FIT_END; otherwise, including a
                    // null entity, FIT_START is used.
                    if(entityIsRTL) {
                            dirtyFlags |= 0x100L;
                    } else {
                            dirtyFlags |= 0x80L;
                    }


                    // read entity.isRTL() ? ScaleType.FIT_END : ScaleType.FIT_START
                    scaleType = ((entityIsRTL) ? (android.widget.ImageView.ScaleType.FIT_END) : (android.widget.ImageView.ScaleType.FIT_START));
                }
        }
        // 0x48 covers an icon change or a full invalidation; a null icon leaves the drawable null.
        if ((dirtyFlags & 0x48L) != 0) {
                if (icon != null) {
                    // read icon.refreshIcon
                    iconRefreshIcon = icon.getRefreshIcon();
                }
        }
        // 0x200 is only set above for a non-null entity, so with a null entity the registration is
        // left as it was and the status value stays unused.
        if ((dirtyFlags & 0x200L) != 0) {


                if (viewModel != null) {
                    // read viewModel.refreshStatus
                    viewModelRefreshStatus1 = viewModel.refreshStatus;
                }
                // Links local field 0 to this observable so its changes come back through
                // onFieldChange. Passing null, when viewModel is null, drops any earlier
                // registration.
                updateRegistration(0, viewModelRefreshStatus1);


                // With no view model the status read stays 0.
                if (viewModelRefreshStatus1 != null) {
                    // read viewModel.refreshStatus.get()
                    viewModelRefreshStatusGet = viewModelRefreshStatus1.get();
                }
        }
        // Example: a null entity gives -1; an entity plus a refreshStatus holding 2 gives 2; an
        // entity with no view model gives 0.
        if ((dirtyFlags & 0x63L) != 0) {

                    // read entity == null ? -1 : viewModel.refreshStatus.get()
                    viewModelRefreshStatus = ((entityIsNull) ? (-1) : (viewModelRefreshStatusGet));
        }
        // The wrappers never change, so they are attached only on a full invalidation.
        if ((dirtyFlags & 0x40L) != 0) {

            this.locationsStatusIndicatorCpLogo.setOnClickListener(mCallback12);
            this.locationsStatusIndicatorCpText.setOnClickListener(mCallback11);
            this.locationsStatusIndicatorLastUpdateArea.setOnClickListener(mCallback14);
            this.locationsStatusIndicatorUpdateButton.setOnClickListener(mCallback13);
        }
        if ((dirtyFlags & 0x42L) != 0) {

            this.locationsStatusIndicatorCpLogo.setScaleType(scaleType);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationsStatusIndicatorLastUpdateText, entityUpdateText);
                // Gated on platform level 4, where setContentDescription became available.
                if (getBuildSdkInt() >= 4) {
                    this.locationsStatusIndicatorLastUpdateText.setContentDescription(entityUpdateTextDescription);
                }
        }
        if ((dirtyFlags & 0x72L) != 0) {

            // Both helpers take activity, entity and viewModel together, so mask 0x72 reruns them
            // when any of the three changes.
            com.samsung.android.weather.app.locations.view.WXStatusIndicatorView.setStatusIndicatorLogoImage(this.locationsStatusIndicatorCpLogo, activity, entity, viewModel);
            com.samsung.android.weather.app.locations.view.WXStatusIndicatorView.setStatusIndicatorCpText(this.locationsStatusIndicatorCpText, activity, entity, viewModel);
        }
        if ((dirtyFlags & 0x48L) != 0) {

            // Passes null when icon is null, which leaves the button with no image.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.locationsStatusIndicatorUpdateButton, iconRefreshIcon);
        }
        if ((dirtyFlags & 0x63L) != 0) {

            // One status value drives the progress bar, the refresh button and the last-update
            // area together.
            com.samsung.android.weather.app.locations.view.WXStatusIndicatorView.bindRefreshStatus(this.locationsStatusIndicatorUpdateProgress, viewModelRefreshStatus, this.locationsStatusIndicatorUpdateButton, this.locationsStatusIndicatorLastUpdateArea);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int callbackId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener
        com.samsung.android.weather.app.locations.binder.WXStatusIndicatorViewActionsListener listener = mListener;
        // entity
        com.samsung.android.weather.app.locations.entity.WXStatusIndicatorEntity entity = mEntity;
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // listener != null
        boolean listenerJavaLangObjectNull1 = false;
        // listener != null
        boolean listenerJavaLangObjectNull2 = false;
        // entity != null
        boolean entityJavaLangObjectNull = false;



        // The ids come from the constructor: 1 is the provider text, 2 the logo, 3 the refresh
        // button and 4 the last-update area.
        switch(callbackId) {
            // Provider text: opens the provider home with the entity URL, but only when both the
            // listener and the entity are set.
            case 1: {
                // listener
                listener = mListener;

                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    // entity != null
                    entityJavaLangObjectNull = (entity) != (null);
                    if (entityJavaLangObjectNull) {


                        listener.goToCpHome(callbackArg_0, entity.getUrl());
                    }
                }
                break;
            }
            // Logo: does the same as id 1.
            case 2: {
                // listener
                listener = mListener;

                // listener != null
                listenerJavaLangObjectNull1 = (listener) != (null);
                if (listenerJavaLangObjectNull1) {


                    // entity != null
                    entityJavaLangObjectNull = (entity) != (null);
                    if (entityJavaLangObjectNull) {


                        listener.goToCpHome(callbackArg_0, entity.getUrl());
                    }
                }
                break;
            }
            // Refresh button: calls onRefreshClicked when a listener is set; the entity is not
            // needed.
            case 3: {
                // listener
                listener = mListener;

                // listener != null
                listenerJavaLangObjectNull2 = (listener) != (null);
                if (listenerJavaLangObjectNull2) {


                    listener.onRefreshClicked();
                }
                break;
            }
            // The last-update area also triggers a refresh, the same as id 3.
            case 4: {
                // listener
                listener = mListener;

                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    listener.onRefreshClicked();
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.refreshStatus
        flag 1 (0x2L): entity
        flag 2 (0x4L): listener
        flag 3 (0x8L): icon
        flag 4 (0x10L): activity
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
        flag 7 (0x80L): entity.isRTL() ? ScaleType.FIT_END : ScaleType.FIT_START
        flag 8 (0x100L): entity.isRTL() ? ScaleType.FIT_END : ScaleType.FIT_START
        flag 9 (0x200L): entity == null ? -1 : viewModel.refreshStatus.get()
        flag 10 (0x400L): entity == null ? -1 : viewModel.refreshStatus.get()
    flag mapping end*/
}
