/*
 * Turns the five row variables into view state and routes clicks back out. Each setter stores its
 * value, ORs in one dirty bit under the lock, notifies observers and requests a rebind.
 * executeBindings takes and clears that mask, derives branch bits for themeStep and the selection
 * flag, reads only the location getter the branch needs, and then sets the name text, the progress
 * visibility and, on a full invalidation, the click listener. A click goes through mCallback1 to
 * _internalCallbackOnClick, which reads the fields at that moment and forwards them to the
 * listener. Position and listener have dirty bits that no render step tests, because they matter
 * only at click time.
 */
package com.samsung.android.weather.app.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.weather.app.common.BR;
import com.samsung.android.weather.app.common.generated.callback.OnClickListener;

public class WxSearchThemeListItemBindingImpl extends WxSearchThemeListItemBinding implements OnClickListener.Listener {

    /**
     * No included layouts and no id-only views, so mapBindings finds exactly the three tagged
     * views of this layout.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * One click listener, built once with callback id 1 and shared for the life of the binding.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // dirty flags, see the flag mapping at the end of the class
    private long mDirtyFlags = 0xffffffffffffffffL;

    public WxSearchThemeListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 3 sizes the bindings array that mapBindings fills with the row layout, name
        // and progress bar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private WxSearchThemeListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields are tracked, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ProgressBar) bindings[2]
            );
        // The tags used to locate the views are cleared after mapping, and setRootTag then links
        // the root view to this binding.
        this.searchListItemLayout.setTag(null);
        this.searchListItemName.setTag(null);
        this.searchListItemProgress.setTag(null);
        setRootTag(root);
        // Created before invalidateAll so that the first binding pass attaches a non-null
        // listener.
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x20 is set, but the text mask 0x26 and the visibility mask 0x30 both
                // contain it, so a full invalidation redraws everything. For example, 0x20 & 0x26
                // = 0x20, which is nonzero.
                mDirtyFlags = 0x20L;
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
        // Unknown ids fall through and return false. The int and boolean branches unbox their
        // argument, so those variables need non-null values of the matching boxed type.
        if (BR.position == variableId) {
            setPosition((int) variable);
        }
        else if (BR.location == variableId) {
            setLocation((com.samsung.android.weather.domain.entity.location.WXLocation) variable);
        }
        else if (BR.themeStep == variableId) {
            setThemeStep((int) variable);
        }
        else if (BR.listener == variableId) {
            setListener((com.samsung.android.weather.app.search.binder.WXThemeListActionsListener) variable);
        }
        else if (BR.isSelectedPosition == variableId) {
            setIsSelectedPosition((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * 0x1 is not part of any mask in executeBindings, so a new position changes nothing on screen
     * and is read only when the row is clicked.
     */
    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }
    /**
     * 0x2 falls in the 0x26 mask, so a new location recomputes the name text.
     */
    public void setLocation(@Nullable com.samsung.android.weather.domain.entity.location.WXLocation Location) {
        this.mLocation = Location;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.location);
        super.requestRebind();
    }
    /**
     * 0x4 also falls in 0x26, so changing the step can switch the name between country, state and
     * city.
     */
    public void setThemeStep(int ThemeStep) {
        this.mThemeStep = ThemeStep;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.themeStep);
        super.requestRebind();
    }
    /**
     * Like position, 0x8 triggers no view update, because the listener field is read directly at
     * click time.
     */
    public void setListener(@Nullable com.samsung.android.weather.app.search.binder.WXThemeListActionsListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }
    /**
     * 0x10 falls in the 0x30 mask and drives only the progress bar's visibility.
     */
    public void setIsSelectedPosition(boolean IsSelectedPosition) {
        this.mIsSelectedPosition = IsSelectedPosition;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.isSelectedPosition);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and zeroed atomically. A setter that runs during the pass sets its
        // bit again and gets the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.samsung.android.weather.domain.entity.location.WXLocation location = mLocation;
        int themeStep = mThemeStep;
        boolean isSelectedPosition = mIsSelectedPosition;
        boolean themeStepZero = false;
        boolean themeStepOne = false;
        int isSelectedPositionViewVISIBLEViewGONE = 0;
        java.lang.String locationCountryName = null;
        java.lang.String locationCityName = null;
        java.lang.String locationStateName = null;
        java.lang.String themeStepOneLocationStateNameLocationCityName = null;
        java.lang.String textViewDataLocationCond = null;

        // Mask 0x26 covers location, themeStep and full invalidation. It records whether the step
        // is 0 (0x200) or not (0x100), so later blocks read only one name.
        if ((dirtyFlags & 0x26L) != 0) {

                // read themeStep == 0
                themeStepZero = (themeStep) == (0);
            if((dirtyFlags & 0x26L) != 0) {
                if(themeStepZero) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
        // A selected row shows its progress bar. GONE rather than INVISIBLE also removes the bar
        // from the layout.
        if ((dirtyFlags & 0x30L) != 0) {
            if((dirtyFlags & 0x30L) != 0) {
                if(isSelectedPosition) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

                // read isSelectedPosition ? View.VISIBLE : View.GONE
                isSelectedPositionViewVISIBLEViewGONE = (isSelectedPosition) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }
        // batch finished
        if ((dirtyFlags & 0x100L) != 0) {

                // read themeStep == 1
                themeStepOne = (themeStep) == (1);
            // Reached only when the step is not 0. Step 1 chooses the state name (0x800), and any
            // other value chooses the city (0x400).
            if((dirtyFlags & 0x100L) != 0) {
                if(themeStepOne) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
        }
        // Exactly one of the three getter blocks runs per pass. For example, themeStep 2 sets
        // 0x100 and then 0x400, so only getCityName is called.
        if ((dirtyFlags & 0x200L) != 0) {

                // A null location leaves the name null, which is passed on to the text view as is.
                if (location != null) {
                    // read Location.getCountryName()
                    locationCountryName = location.getCountryName();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x400L) != 0) {

                if (location != null) {
                    // read Location.getCityName()
                    locationCityName = location.getCityName();
                }
        }
        if ((dirtyFlags & 0x800L) != 0) {

                if (location != null) {
                    // read Location.getStateName()
                    locationStateName = location.getStateName();
                }
        }
        if ((dirtyFlags & 0x100L) != 0) {

                // read themeStep == 1 ? Location.getStateName() : Location.getCityName()
                themeStepOneLocationStateNameLocationCityName = (themeStepOne) ? (locationStateName) : (locationCityName);
        }
        // Final text: step 0 shows the country, step 1 the state, and any other value, such as 2
        // or -1, the city.
        if ((dirtyFlags & 0x26L) != 0) {

                // read themeStep == 0 ? Location.getCountryName() : (themeStep == 1 ? Location.getStateName() : Location.getCityName())
                textViewDataLocationCond = (themeStepZero) ? (locationCountryName) : (themeStepOneLocationStateNameLocationCityName);
        }
        // batch finished
        if ((dirtyFlags & 0x20L) != 0) {

            // Runs only after invalidateAll, because no setter sets 0x20. The single callback
            // needs attaching just once.
            this.searchListItemLayout.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x26L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.searchListItemName, textViewDataLocationCond);
        }
        if ((dirtyFlags & 0x30L) != 0) {

                // Skipped when neither the selection flag nor a full invalidation is dirty, which
                // leaves the previous visibility in place.
                this.searchListItemProgress.setVisibility(isSelectedPositionViewVISIBLEViewGONE);
        }
    }

    /**
     * sourceId is not checked because this binding has only callback 1. The fields are read at
     * click time, so the latest values are forwarded even if a rebind is still pending.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        com.samsung.android.weather.app.search.binder.WXThemeListActionsListener listener = mListener;
        com.samsung.android.weather.domain.entity.location.WXLocation location = mLocation;
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        int themeStep = mThemeStep;
        int position = mPosition;



        listenerJavaLangObjectNull = (listener) != (null);
        // With no listener set, the click is silently ignored.
        if (listenerJavaLangObjectNull) {



            listener.onThemeItemClicked(callbackArg_0, position, location, themeStep);
        }
    }
        /* flag mapping
            flag 0 (0x1L): position
            flag 1 (0x2L): location
            flag 2 (0x4L): themeStep
            flag 3 (0x8L): listener
            flag 4 (0x10L): isSelectedPosition
            flag 5 (0x20L): null
            flag 6 (0x40L): isSelectedPosition is false
            flag 7 (0x80L): isSelectedPosition is true
            flag 8 (0x100L): themeStep == 0 is false
            flag 9 (0x200L): themeStep == 0 is true
            flag 10 (0x400L): themeStep == 1 is false
            flag 11 (0x800L): themeStep == 1 is true
        flag mapping end*/
}
