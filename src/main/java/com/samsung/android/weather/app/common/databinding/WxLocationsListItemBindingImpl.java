/*
 * Binds one row of the locations list to a WXLocationsEntity, a WXLocationsIcon set, a
 * WXLocationsViewModel and a WXLocationsItemActionsListener through the androidx data binding
 * framework. Each setter records a bit in mDirtyFlags and requests a rebind. executeBindings later
 * takes and clears those bits and recomputes only the view properties whose inputs changed, adding
 * extra local bits to record branch outcomes such as whether action mode is zero. The view model's
 * actionMode ObservableInt is observed as local field 0, so its changes come back through
 * onFieldChange. Clicks, long clicks and checkbox changes on the row go through three callback
 * objects to the _internalCallback methods, which forward them to the listener with the current
 * entity.
 */
package com.samsung.android.weather.app.common.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;

import com.samsung.android.weather.app.common.BR;
import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.common.generated.callback.OnCheckedChangeListener;
import com.samsung.android.weather.app.common.generated.callback.OnClickListener;
import com.samsung.android.weather.app.common.generated.callback.OnLongClickListener;
import com.samsung.android.weather.app.locations.binder.WXLocationsItemActionsListener;
import com.samsung.android.weather.app.locations.entity.WXLocationsEntity;
import com.samsung.android.weather.app.locations.resource.WXLocationsIcon;
import com.samsung.android.weather.app.locations.view.WXCheckableConstraintLayout;
import com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel;
import com.samsung.android.weather.ui.common.widget.view.WXSizeLimitedTextView;

/**
 * Implementing the three callback Listener interfaces lets one instance receive every row event;
 * each callback object carries its own source id, but the handlers below do not inspect it because
 * each kind of event has a single source view.
 */
public class WxLocationsListItemBindingImpl extends WxLocationsListItemBinding implements OnLongClickListener.Listener, OnClickListener.Listener, OnCheckedChangeListener.Listener {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    private static final IncludedLayouts sIncludes = null;
    /**
     * Assigns slots 13 to 19 of the bindings array to views found by id that carry no binding
     * expressions; slots 0 to 12 are found through their binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.locations_item_start_guide, 13);
        sViewsWithIds.put(R.id.locations_item_location_info_layout, 14);
        sViewsWithIds.put(R.id.locations_item_location_barrier, 15);
        sViewsWithIds.put(R.id.locations_item_weather_info_layout, 16);
        sViewsWithIds.put(R.id.locations_item_weather_barrier, 17);
        sViewsWithIds.put(R.id.locations_item_high_low_divider, 18);
        sViewsWithIds.put(R.id.locations_item_end_guide, 19);
    }
    /**
     * Created once in the constructor and attached to the views only when the 0x20 bit is set, so
     * they stay in place across later rebinds.
     */
    private final View.OnLongClickListener mCallback9;
    private final View.OnClickListener mCallback8;
    private final CompoundButton.OnCheckedChangeListener mCallback10;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x20. Bits: 0x1
     * actionMode value, 0x2 entity, 0x4 listener, 0x8 icon, 0x10 viewModel, 0x20 full rebind;
     * higher bits exist only in executeBindings' local copy to record branch results.
     */
    private long mDirtyFlags = -1L;

    public WxLocationsListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twenty slots: the 13 tagged views plus the 7 id-only views from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private WxLocationsListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, matching the single actionMode
        // registration in executeBindings; each cast relies on the slot order that mapBindings
        // fills.
        super(bindingComponent, root, 1
                , (WXSizeLimitedTextView) bindings[3]
                , (WXSizeLimitedTextView) bindings[4]
                , (WXCheckableConstraintLayout) bindings[0]
                , (ImageView) bindings[2]
                , (CheckBox) bindings[1]
                , (Guideline) bindings[19]
                , (WXSizeLimitedTextView) bindings[18]
                , (Barrier) bindings[15]
                , (ConstraintLayout) bindings[14]
                , (TextView) bindings[7]
                , (ImageView) bindings[12]
                , (Guideline) bindings[13]
                , (WXSizeLimitedTextView) bindings[5]
                , (Barrier) bindings[17]
                , (TextView) bindings[9]
                , (WXSizeLimitedTextView) bindings[10]
                , (ImageView) bindings[8]
                , (ConstraintLayout) bindings[16]
                , (WXSizeLimitedTextView) bindings[11]
                , (TextView) bindings[6]
        );
        // Clears the layout binding tags that mapBindings used to locate these views.
        this.locationsItemCityName.setTag(null);
        this.locationsItemCityStateCountryName.setTag(null);
        this.locationsItemContainer.setTag(null);
        this.locationsItemCurrentLocationIcon.setTag(null);
        this.locationsItemDeleteCheckbox.setTag(null);
        this.locationsItemProbability.setTag(null);
        this.locationsItemReorderView.setTag(null);
        this.locationsItemTime.setTag(null);
        this.locationsItemWeatherCurrentTemper.setTag(null);
        this.locationsItemWeatherHighTemper.setTag(null);
        this.locationsItemWeatherIcon.setTag(null);
        this.locationsItemWeatherLowTemper.setTag(null);
        this.locationsItemWeatherText.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Source ids 1 to 3 are handed back as sourceId when each callback fires.
        mCallback9 = new OnLongClickListener(this, 2);
        mCallback8 = new OnClickListener(this, 1);
        mCallback10 = new OnCheckedChangeListener(this, 3);
        // Schedules the first full bind; the views show no entity data until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing is enough because 0x20 alone satisfies every mask tested
            // in executeBindings, so all views bind, including the one-time listener attachment.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Also true after only setListener, whose 0x4 bit feeds no view update, until the next
            // executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for ids this layout does not declare, so callers can tell an unknown
        // variable from a set one; a value of the wrong type for a known id fails at its cast.
        boolean variableSet = true;
        if (BR.entity == variableId) {
            setEntity((WXLocationsEntity) variable);
        } else if (BR.listener == variableId) {
            setListener((WXLocationsItemActionsListener) variable);
        } else if (BR.icon == variableId) {
            setIcon((WXLocationsIcon) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((WXLocationsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x2 drives every text, the mass and current location visibilities, the weather icon and
     * the GPS icon choice; only the flag update is done under the lock.
     */
    public void setEntity(@Nullable WXLocationsEntity Entity) {
        this.mEntity = Entity;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.entity);
        super.requestRebind();
    }

    /**
     * Bit 0x4 is tested by no mask in executeBindings: the listener is read only when a callback
     * fires, so replacing it needs no view update.
     */
    public void setListener(@Nullable WXLocationsItemActionsListener Listener) {
        this.mListener = Listener;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    /**
     * Bit 0x8 makes the next bind re-read the reorder icon and reselect the GPS icon.
     */
    public void setIcon(@Nullable WXLocationsIcon Icon) {
        this.mIcon = Icon;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.icon);
        super.requestRebind();
    }

    /**
     * Bit 0x10 makes the next bind re-read actionMode and move the observation to the new view
     * model's ObservableInt.
     */
    public void setViewModel(@Nullable WXLocationsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only observed field, registered by updateRegistration(0, ...) in
        // executeBindings; returning true asks the framework for a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelActionMode((ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelActionMode(ObservableInt ViewModelActionMode, int fieldId) {
        // ObservableInt.set reports its change as BR._all; any other field id is ignored and
        // triggers no rebind.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the pending bits under the lock, so a setter running during this bind
        // marks a fresh rebind instead of being lost; branch bits added below go only to this
        // local copy.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String entityCurrentTemp = null;
        String entityCityName = null;
        String entityLowTemp = null;
        String entityStateNCountryName = null;
        boolean entityIsEnableLocationService = false;
        boolean entityIsMass = false;
        boolean entityIsCurrentLocation = false;
        String entityTts = null;
        String entityWeatherText = null;
        android.graphics.drawable.Drawable iconReorderIcon = null;
        String entityPrecipitationText = null;
        String entityHighTemp = null;
        int viewModelActionModeGet = 0;
        String entityCurrentDateNTime = null;
        int entityTotalCount;
        android.graphics.drawable.Drawable iconGPSIcon = null;
        android.graphics.drawable.Drawable iconGPSDisabledIcon = null;
        boolean entityTotalCountInt1 = false;
        int entityTotalCountVisibility = 0;
        boolean viewModelActionModeGetInt0 = false;
        int locationsItemProbabilityAndroidVisibilityGONE = 0;
        android.graphics.drawable.Drawable locationsItemCurrentLocationIconAndroidDrawable = null;
        int locationsItemCurrentLocationIconAndroidVisibilityGONE = 0;
        int locationsItemTimeAndroidMaxLines = 0;
        int locationsItemDeleteCheckboxAndroidVisibility = 0;
        int locationsItemReorderViewAndroidVisibility = 0;

        // Outer guard for the entity-derived values; the inner checks narrow it to the inputs each
        // value depends on.
        if ((dirtyFlags & 0x3bL) != 0) {


            // 0x2a is entity, icon or full rebind, since the GPS icon choice depends on both the
            // entity's location service flag and the icon set.
            if ((dirtyFlags & 0x2aL) != 0) {
                // read entity.enableLocationService
                if (mEntity != null) {
                    entityIsEnableLocationService = mEntity.isEnableLocationService();
                }
                if ((dirtyFlags & 0x2aL) != 0) {
                    // Records which GPS drawable to fetch later: 0x80000 for the enabled icon,
                    // 0x40000 for the disabled one, so only one of the two getters is called.
                    if (entityIsEnableLocationService) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }
            }
            // With a null entity every text stays null and both booleans stay false, so the row
            // shows empty text and hides the probability, weather text and current location icon.
            if ((dirtyFlags & 0x22L) != 0) {

                    // read entity
                    if (mEntity != null) {
                        // read entity.currentTemp
                        entityCurrentTemp = mEntity.getCurrentTemp();
                        // read entity.cityName
                        entityCityName = mEntity.getCityName();
                        // read entity.lowTemp
                        entityLowTemp = mEntity.getLowTemp();
                        // read entity.stateNCountryName
                        entityStateNCountryName = mEntity.getStateNCountryName();
                        // read entity.mass
                        entityIsMass = mEntity.isMass();
                        // read entity.currentLocation
                        entityIsCurrentLocation = mEntity.isCurrentLocation();
                        // read entity.tts
                        entityTts = mEntity.getTts();
                        // read entity.weatherText
                        entityWeatherText = mEntity.getWeatherText();
                        // read entity.precipitationText
                        entityPrecipitationText = mEntity.getPrecipitationText();
                        // read entity.highTemp
                        entityHighTemp = mEntity.getHighTemp();
                        // read entity.currentDateNTime
                        entityCurrentDateNTime = mEntity.getCurrentDateNTime();
                    }
                if ((dirtyFlags & 0x22L) != 0) {
                    if (entityIsMass) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
                if ((dirtyFlags & 0x22L) != 0) {
                    if (entityIsCurrentLocation) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }


                // The probability and weather text views share this value: a mass entity shows
                // both, any other entity makes both GONE.
                if (entityIsMass) {
                    locationsItemProbabilityAndroidVisibilityGONE = android.view.View.VISIBLE;
                } else {
                    locationsItemProbabilityAndroidVisibilityGONE = android.view.View.GONE;
                }
                if (entityIsCurrentLocation) {
                    locationsItemCurrentLocationIconAndroidVisibilityGONE = android.view.View.VISIBLE;
                } else {
                    locationsItemCurrentLocationIconAndroidVisibilityGONE = android.view.View.GONE;
                }
            }
        }
        // The reorder icon depends only on the icon set; a null icon set gives a null drawable.
        if ((dirtyFlags & 0x28L) != 0) {

                // read icon.getReorderIcon()
                iconReorderIcon = mIcon != null ? mIcon.getReorderIcon() : null;
        }
        // 0x33 includes the entity bit because the reorder visibility also depends on the entity's
        // total count; a null view model or ObservableInt reads as 0.
        if ((dirtyFlags & 0x33L) != 0) {

                    // read viewModel.actionMode
                    ObservableInt viewModelActionMode = mViewModel != null ? mViewModel.actionMode : null;
                    // read viewModel.actionMode.get()
                    viewModelActionModeGet = viewModelActionMode != null ? viewModelActionMode.get() : 0;
                // Moves observation slot 0 to the current ObservableInt, or drops it when null, so
                // later set calls on it reach onFieldChange.
                updateRegistration(0, viewModelActionMode);
            // An actionMode of 0 selects the first branch in each choice below.
            viewModelActionModeGetInt0 = viewModelActionModeGet == 0;


            if ((dirtyFlags & 0x31L) != 0) {
                if (viewModelActionModeGetInt0) {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x10000L;
                }
            }
            // 0x2000 is set only when actionMode is 0, and it is the only trigger for reading the
            // total count below.
            if ((dirtyFlags & 0x33L) != 0) {
                if (viewModelActionModeGetInt0) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }
            // Example: actionMode 0 gives a VISIBLE checkbox and a one-line time; any other value
            // gives GONE and two lines.
            if ((dirtyFlags & 0x31L) != 0) {
                if (viewModelActionModeGetInt0) {
                    locationsItemDeleteCheckboxAndroidVisibility = android.view.View.VISIBLE;
                } else {
                    locationsItemDeleteCheckboxAndroidVisibility = android.view.View.GONE;
                }
                if (viewModelActionModeGetInt0) {
                    locationsItemTimeAndroidMaxLines = 1;
                } else {
                    locationsItemTimeAndroidMaxLines = 2;
                }
            }
        }
        // Reached only in the actionMode 0 case; a null entity counts as 0, which is not 1, so the
        // reorder view is VISIBLE.
        if ((dirtyFlags & 0x2000L) != 0) {

                // read entity.getTotalCount()
                entityTotalCount = mEntity != null ? mEntity.getTotalCount() : 0;
            entityTotalCountInt1 = entityTotalCount == 1;
            if ((dirtyFlags & 0x2000L) != 0) {
                if (entityTotalCountInt1) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            // A total count of 1 hides the reorder handle with INVISIBLE, which keeps its layout
            // space; any other count shows it.
            if (entityTotalCountInt1) {
                entityTotalCountVisibility = android.view.View.INVISIBLE;
            } else {
                entityTotalCountVisibility = android.view.View.VISIBLE;
            }
        }
        // Fetches only the drawable chosen by the location service flag; neither bit is set when
        // no entity, icon or full rebind bit is pending.
        if ((dirtyFlags & 0xc0000L) != 0) {

            if ((dirtyFlags & 0x80000L) != 0) {
                // read icon.getGPSIcon()
                iconGPSIcon = mIcon != null ? mIcon.getGPSIcon() : null;
            }
            if ((dirtyFlags & 0x40000L) != 0) {
                // read icon.getGPSDisabledIcon()
                iconGPSDisabledIcon = mIcon != null ? mIcon.getGPSDisabledIcon() : null;
            }
        }
        // Example: actionMode 0 with a total count of 3 gives VISIBLE, with a count of 1 gives
        // INVISIBLE; a non-zero actionMode gives GONE whatever the count.
        if ((dirtyFlags & 0x33L) != 0) {
            if (viewModelActionModeGetInt0) {
                locationsItemReorderViewAndroidVisibility = entityTotalCountVisibility;
            } else {
                locationsItemReorderViewAndroidVisibility = android.view.View.GONE;
            }
        }
        // Enabled location service shows the GPS icon, disabled shows the disabled variant; a null
        // icon set leaves no drawable either way.
        if ((dirtyFlags & 0x2aL) != 0) {
            if (entityIsEnableLocationService) {
                locationsItemCurrentLocationIconAndroidDrawable = iconGPSIcon;
            } else {
                locationsItemCurrentLocationIconAndroidDrawable = iconGPSDisabledIcon;
            }
        }
        // Applies every entity-derived value; the weather icon is bound from the whole entity by
        // WXLocationsBindings, which receives null when no entity is set.
        if ((dirtyFlags & 0x22L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationsItemCityName, entityCityName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationsItemCityStateCountryName, entityStateNCountryName);
            this.locationsItemCurrentLocationIcon.setVisibility(locationsItemCurrentLocationIconAndroidVisibilityGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationsItemProbability, entityPrecipitationText);
            this.locationsItemProbability.setVisibility(locationsItemProbabilityAndroidVisibilityGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationsItemTime, entityCurrentDateNTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationsItemWeatherCurrentTemper, entityCurrentTemp);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationsItemWeatherHighTemper, entityHighTemp);
            com.samsung.android.weather.app.locations.binder.WXLocationsBindings.bindLocationsItemWeatherIcon(this.locationsItemWeatherIcon, mEntity);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationsItemWeatherLowTemper, entityLowTemp);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationsItemWeatherText, entityWeatherText);
            this.locationsItemWeatherText.setVisibility(locationsItemProbabilityAndroidVisibilityGONE);
            // setContentDescription requires platform level 4 or later; the entity's TTS string
            // becomes the row's spoken description.
            if(getBuildSdkInt() >= 4) {
                this.locationsItemContainer.setContentDescription(entityTts);
            }
        }
        // Listeners are attached only on a full rebind because the callback objects never change;
        // the null inverse listener means the checked state is not bound back two-way.
        if ((dirtyFlags & 0x20L) != 0) {

            this.locationsItemContainer.setOnClickListener(mCallback8);
            this.locationsItemContainer.setOnLongClickListener(mCallback9);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.locationsItemDeleteCheckbox, mCallback10, (androidx.databinding.InverseBindingListener)null);
        }
        if ((dirtyFlags & 0x33L) != 0) {

            // Any visibility this helper sets on the reorder view is replaced by the value applied
            // in the next step, which follows it within the same bind.
            com.samsung.android.weather.app.locations.adapter.WXLocationsRecyclerAdapter.updateStatusByActionMode(this.locationsItemContainer, this.locationsItemDeleteCheckbox, this.locationsItemWeatherInfoLayout, this.locationsItemReorderView, viewModelActionModeGet, mEntity);
        }
        if ((dirtyFlags & 0x33L) != 0) {

            this.locationsItemReorderView.setVisibility(locationsItemReorderViewAndroidVisibility);
        }
        if ((dirtyFlags & 0x2aL) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.locationsItemCurrentLocationIcon, locationsItemCurrentLocationIconAndroidDrawable);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            this.locationsItemDeleteCheckbox.setVisibility(locationsItemDeleteCheckboxAndroidVisibility);
                // maxLines is 1 when actionMode is 0 and 2 otherwise.
                this.locationsItemTime.setMaxLines(locationsItemTimeAndroidMaxLines);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.locationsItemReorderView, iconReorderIcon);
        }
    }
    /**
     * Copies mListener and mEntity into locals once, so the null check and the call see the same
     * listener; with no listener it returns false, leaving the long click unconsumed. The row
     * container is passed instead of callbackArg_0.
     */
    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener
        WXLocationsItemActionsListener listener = mListener;
        // entity
        WXLocationsEntity entity = mEntity;
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // result
        boolean listenerLongClickListenerEntityResult = false;



        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {



            listenerLongClickListenerEntityResult = listener.onLongClickListener(this.locationsItemContainer, entity);
        }
        return listenerLongClickListenerEntityResult;
    }
    /**
     * Same pattern as the long click: with no listener the click is dropped without any effect.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener
        WXLocationsItemActionsListener listener = mListener;
        // entity
        WXLocationsEntity entity = mEntity;
        // listener != null
        boolean listenerJavaLangObjectNull = false;



        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {


            listener.onClickListener(this.locationsItemContainer, entity);
        }
    }
    /**
     * Passes the row container rather than the checkbox, plus the new checked state from
     * callbackArg_1; with no listener the change is not reported.
     */
    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // listener
        WXLocationsItemActionsListener listener = mListener;
        // entity
        WXLocationsEntity entity = mEntity;



        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {




            listener.onCheckedChanged(this.locationsItemContainer, callbackArg_1, entity);
        }
    }
}
