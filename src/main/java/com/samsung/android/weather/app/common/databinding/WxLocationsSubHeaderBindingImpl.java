/*
 * Binds the locations sub-header layout. A title string goes into the text view, the icon supplies
 * the info image's drawable, and a click on that image asks the list listener to start the
 * favorite-location help. The three setters set bits 0x1, 0x2 and 0x4, and 0x8 marks a full
 * invalidation. executeBindings snapshots and clears the bits under a lock and updates only the
 * views whose inputs changed. No observable is tracked, so the local field count is 0 and
 * onFieldChange returns false.
 */
package com.samsung.android.weather.app.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.weather.app.common.BR;
import com.samsung.android.weather.app.locations.binder.WXLocationsListListener;
import com.samsung.android.weather.app.locations.resource.WXLocationsIcon;

public class WxLocationsSubHeaderBindingImpl extends WxLocationsSubHeaderBinding implements com.samsung.android.weather.app.common.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Every view here is tagged, so mapBindings with size 3 fills indices 0 to 2 without extra
        // ids.
        sViewsWithIds = null;
    }
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener mCallback2;

    public WxLocationsSubHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private WxLocationsSubHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 2 is the info image, 0 the root layout and 1 the title text.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (com.samsung.android.weather.ui.common.widget.view.WXSizeLimitedTextView) bindings[1]
            );
        this.locationsSubHeaderInfo.setTag(null);
        this.locationsSubHeaderLayout.setTag(null);
        this.locationsSubHeaderText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.samsung.android.weather.app.common.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is part of every mask tested in executeBindings (0xa, 0xc, 0x8), so the
                // first pass applies everything.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.listListener == variableId) {
            setListListener((WXLocationsListListener) variable);
        }
        else if (BR.icon == variableId) {
            setIcon((WXLocationsIcon) variable);
        }
        else if (BR.subHeaderTitle == variableId) {
            setSubHeaderTitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListListener(@Nullable WXLocationsListListener ListListener) {
        this.mListListener = ListListener;
        synchronized(this) {
            // Bit 0x1 matches no mask, so setting the listener updates no view; clicks read
            // mListListener when they occur.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.listListener);
        super.requestRebind();
    }
    @Override
    public void setIcon(@Nullable WXLocationsIcon Icon) {
        this.mIcon = Icon;
        synchronized(this) {
            // Bit 0x2 matches mask 0xa, so only the info image drawable is reapplied.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.icon);
        super.requestRebind();
    }
    @Override
    public void setSubHeaderTitle(@Nullable String SubHeaderTitle) {
        this.mSubHeaderTitle = SubHeaderTitle;
        synchronized(this) {
            // Bit 0x4 matches mask 0xc, so only the title text is reapplied.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.subHeaderTitle);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot is taken and zeroed under the lock, so a setter that runs mid-pass
            // schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.samsung.android.weather.app.locations.binder.WXLocationsListListener listListener = mListListener;
        android.graphics.drawable.Drawable iconHelpInfoIcon = null;
        com.samsung.android.weather.app.locations.resource.WXLocationsIcon icon = mIcon;
        java.lang.String subHeaderTitle = mSubHeaderTitle;

        // Example: after only setIcon, dirtyFlags is 0x2. 0x2 & 0xa is nonzero, so the drawable is
        // re-read; 0x2 & 0xc and 0x2 & 0x8 are zero, so the title and click listener are left
        // alone.
        if ((dirtyFlags & 0xaL) != 0) {

                // A null icon leaves the drawable null, so the image is cleared.
                if (icon != null) {
                    // read icon.getHelpInfoIcon()
                    iconHelpInfoIcon = icon.getHelpInfoIcon();
                }
        }
        if ((dirtyFlags & 0x8L) != 0) {

            this.locationsSubHeaderInfo.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.locationsSubHeaderInfo, iconHelpInfoIcon);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // A null title is passed through as is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationsSubHeaderText, subHeaderTitle);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int callbackId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listListener
        com.samsung.android.weather.app.locations.binder.WXLocationsListListener listListener = mListListener;
        // listListener != null
        boolean listListenerJavaLangObjectNull = false;



            // listListener
            listListener = mListListener;

            // listListener != null
            listListenerJavaLangObjectNull = (listListener) != (null);
            // A click with no listener set does nothing.
            if (listListenerJavaLangObjectNull) {


                listListener.onStartHelpFavoriteLocation();
            }
    }
    /* flag mapping
        flag 0 (0x1L): listListener
        flag 1 (0x2L): icon
        flag 2 (0x4L): subHeaderTitle
        flag 3 (0x8L): null
    flag mapping end*/
}
