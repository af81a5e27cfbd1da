/*
 * Binds one row of a location selection list. A location entity supplies the city, region, time,
 * temperatures, weather and precipitation texts, the visibility of several views and the row's
 * content description. An icon provider supplies the GPS drawable. The view model supplies an
 * observable action mode, which sets the time text's line limit, and an observable selection key,
 * which drives the radio button. A click on the row container goes to an item listener together
 * with the current entity. Setters and observable callbacks OR bits into mDirtyFlags under the
 * instance lock. executeBindings takes a copy of those bits, adds temporary bits for one
 * conditional choice, and updates only the views whose inputs changed.
 */
package com.samsung.android.weather.app.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.weather.app.common.BR;
import com.samsung.android.weather.app.common.R;

public class WxLocationsSelectListItemBindingImpl extends WxLocationsSelectListItemBinding implements com.samsung.android.weather.app.common.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 12 to 18 hold guidelines, barriers, layouts and a divider that mapBindings finds
        // by id. Slots 0 to 11 are tagged views whose tags the constructor clears.
        sViewsWithIds.put(R.id.locations_select_item_start_guide, 12);
        sViewsWithIds.put(R.id.locations_select_item_location_info_layout, 13);
        sViewsWithIds.put(R.id.locations_select_item_location_barrier, 14);
        sViewsWithIds.put(R.id.locations_select_item_weather_info_layout, 15);
        sViewsWithIds.put(R.id.locations_select_item_weather_barrier, 16);
        sViewsWithIds.put(R.id.locations_select_item_high_low_divider, 17);
        sViewsWithIds.put(R.id.locations_select_item_end_guide, 18);
    }
    /**
     * One click callback with source id 1, attached to the row container only on a full
     * invalidation.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback38;

    public WxLocationsSelectListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nineteen slots cover the twelve tagged views and the seven views mapped by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private WxLocationsSelectListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots (action mode and widget select key), matching
        // the two cases in onFieldChange; each cast must match the slot mapBindings filled.
        super(bindingComponent, root, 2
            , (com.samsung.android.weather.ui.common.widget.view.WXSizeLimitedTextView) bindings[3]
            , (com.samsung.android.weather.ui.common.widget.view.WXSizeLimitedTextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[18]
            , (com.samsung.android.weather.ui.common.widget.view.WXSizeLimitedTextView) bindings[17]
            , (androidx.constraintlayout.widget.Barrier) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.TextView) bindings[7]
            , (android.widget.RadioButton) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (com.samsung.android.weather.ui.common.widget.view.WXSizeLimitedTextView) bindings[5]
            , (androidx.constraintlayout.widget.Barrier) bindings[16]
            , (android.widget.TextView) bindings[9]
            , (com.samsung.android.weather.ui.common.widget.view.WXSizeLimitedTextView) bindings[10]
            , (android.widget.ImageView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (com.samsung.android.weather.ui.common.widget.view.WXSizeLimitedTextView) bindings[11]
            , (android.widget.TextView) bindings[6]
            );
        // Clears binding tags after lookup; setRootTag then leaves only the root tagged, so the
        // binding can be found from its root view.
        this.locationsSelectItemCityName.setTag(null);
        this.locationsSelectItemCityStateCountryName.setTag(null);
        this.locationsSelectItemContainer.setTag(null);
        this.locationsSelectItemCurrentLocationIcon.setTag(null);
        this.locationsSelectItemProbability.setTag(null);
        this.locationsSelectItemRadioButton.setTag(null);
        this.locationsSelectItemTime.setTag(null);
        this.locationsSelectItemWeatherCurrentTemper.setTag(null);
        this.locationsSelectItemWeatherHighTemper.setTag(null);
        this.locationsSelectItemWeatherIcon.setTag(null);
        this.locationsSelectItemWeatherLowTemper.setTag(null);
        this.locationsSelectItemWeatherText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback38 = new com.samsung.android.weather.app.common.generated.callback.OnClickListener(this, 1);
        // Overwrites the all-ones starting flags with 0x40. Every view mask in executeBindings
        // contains 0x40, so the first pass binds all views and attaches the click listener.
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
            // Any set bit counts as pending, including the listener bit 0x8, which no mask in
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
        // Four variable ids are accepted; any other id changes nothing and returns false.
        if (BR.entity == variableId) {
            setEntity((com.samsung.android.weather.app.locations.entity.WXLocationsEntity) variable);
        }
        else if (BR.listener == variableId) {
            setListener((com.samsung.android.weather.app.locations.binder.WXLocationsItemActionsListener) variable);
        }
        else if (BR.icon == variableId) {
            setIcon((com.samsung.android.weather.app.locations.resource.WXLocationsIcon) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEntity(@Nullable com.samsung.android.weather.app.locations.entity.WXLocationsEntity Entity) {
        // Bit 0x4 feeds mask 0x44 (entity texts and visibility), 0x54 (GPS drawable) and 0x66 (the
        // radio button through updateSelectKey), since all three read the entity.
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.entity);
        super.requestRebind();
    }
    public void setListener(@Nullable com.samsung.android.weather.app.locations.binder.WXLocationsItemActionsListener Listener) {
        // Bit 0x8 is in no mask of executeBindings, so a new listener updates no view;
        // _internalCallbackOnClick reads mListener when the click happens.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }
    public void setIcon(@Nullable com.samsung.android.weather.app.locations.resource.WXLocationsIcon Icon) {
        // Bit 0x10 feeds only mask 0x54, so a new icon provider chooses the GPS drawable again but
        // leaves every text untouched.
        this.mIcon = Icon;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.icon);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel ViewModel) {
        // Bit 0x20 feeds masks 0x61 and 0x66, rereading and re-registering both observables; views
        // that depend only on the entity are not touched.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the action mode and slot 1 the widget select key, as registered by
        // updateRegistration in executeBindings; other slots report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelActionMode((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelWidgetSelectKey((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelActionMode(androidx.databinding.ObservableInt ViewModelActionMode, int fieldId) {
        switch (fieldId) {
            // Only BR._all marks bit 0x1 and returns true so the base class schedules a rebind;
            // other field ids are ignored.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelWidgetSelectKey(androidx.databinding.ObservableField<java.lang.String> ViewModelWidgetSelectKey, int fieldId) {
        switch (fieldId) {
            // Same rule for the selection key: a BR._all notice marks bit 0x2, which the 0x66
            // block tests.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a copy of the flags and clears them under the lock, so a change during this
            // pass sets new bits and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.samsung.android.weather.app.locations.entity.WXLocationsEntity entity = mEntity;
        java.lang.String entityCityName = null;
        java.lang.String entityPrecipitationText = null;
        int viewModelActionModeGet = 0;
        com.samsung.android.weather.app.locations.binder.WXLocationsItemActionsListener listener = mListener;
        java.lang.String entityTts = null;
        android.graphics.drawable.Drawable iconGPSIcon = null;
        java.lang.String entityCurrentDateNTime = null;
        java.lang.String entityHighTemp = null;
        boolean entityIsCurrentLocation = false;
        com.samsung.android.weather.app.locations.resource.WXLocationsIcon icon = mIcon;
        android.graphics.drawable.Drawable iconGPSDisabledIcon = null;
        android.graphics.drawable.Drawable entityEnableLocationServiceIconGPSIconIconGPSDisabledIcon = null;
        java.lang.String entityCurrentTemp = null;
        int entityIsCurrentLocationViewVISIBLEViewGONE = 0;
        java.lang.String entityLowTemp = null;
        int entityIsMassViewVISIBLEViewGONE = 0;
        java.lang.String entityStateNCountryName = null;
        java.lang.String entityWeatherText = null;
        boolean entityIsMass = false;
        java.lang.String viewModelWidgetSelectKeyGet = null;
        androidx.databinding.ObservableInt viewModelActionMode = null;
        com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelWidgetSelectKey = null;
        boolean iconEnableLocationServiceEntityIsEnableLocationService = false;
        int viewModelActionModeGetInt0Int1Int2 = 0;
        boolean viewModelActionModeGetInt0 = false;

        if ((dirtyFlags & 0x76L) != 0) {


            // The GPS drawable depends on both the entity and the icon provider, so either bit
            // (0x4 or 0x10), or 0x40, recomputes it. With a null entity the flag stays false and
            // the disabled icon is chosen.
            if ((dirtyFlags & 0x54L) != 0) {

                    if (entity != null) {
                        // read entity.enableLocationService
                        iconEnableLocationServiceEntityIsEnableLocationService = entity.isEnableLocationService();
                    }
                // Records the needed branch as 0x4000 (location service enabled) or 0x2000
                // (disabled) in the local copy only, so the later blocks call just one of the two
                // icon getters.
                if((dirtyFlags & 0x54L) != 0) {
                    if(iconEnableLocationServiceEntityIsEnableLocationService) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
            }
            // Runs on the entity bit or a full invalidation. A null entity leaves every string
            // null and both booleans false, so the texts are cleared and the views bound to isMass
            // and isCurrentLocation become GONE.
            if ((dirtyFlags & 0x44L) != 0) {

                    if (entity != null) {
                        // read entity.cityName
                        entityCityName = entity.getCityName();
                        // read entity.currentTemp
                        entityCurrentTemp = entity.getCurrentTemp();
                        // read entity.lowTemp
                        entityLowTemp = entity.getLowTemp();
                        // read entity.stateNCountryName
                        entityStateNCountryName = entity.getStateNCountryName();
                        // read entity.isMass()
                        entityIsMass = entity.isMass();
                        // read entity.isCurrentLocation()
                        entityIsCurrentLocation = entity.isCurrentLocation();
                        // read entity.tts
                        entityTts = entity.getTts();
                        // read entity.weatherText
                        entityWeatherText = entity.getWeatherText();
                        // read entity.precipitationText
                        entityPrecipitationText = entity.getPrecipitationText();
                        // read entity.highTemp
                        entityHighTemp = entity.getHighTemp();
                        // read entity.currentDateNTime
                        entityCurrentDateNTime = entity.getCurrentDateNTime();
                    }
                if((dirtyFlags & 0x44L) != 0) {
                    if(entityIsMass) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                if((dirtyFlags & 0x44L) != 0) {
                    if(entityIsCurrentLocation) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                    // read entity.isMass() ? View.VISIBLE : View.GONE
                    entityIsMassViewVISIBLEViewGONE = ((entityIsMass) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read entity.isCurrentLocation() ? View.VISIBLE : View.GONE
                    entityIsCurrentLocationViewVISIBLEViewGONE = ((entityIsCurrentLocation) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        if ((dirtyFlags & 0x67L) != 0) {


            // Runs on the action-mode, view-model or invalidate bit. Action mode 0 gives maxLines
            // 1, and any other value, such as 3, gives 2. With no view model the value read stays
            // 0, so the time text gets one line.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.actionMode
                        viewModelActionMode = viewModel.actionMode;
                    }
                    // Registering null when viewModel is null detaches any action-mode observable
                    // watched before.
                    updateRegistration(0, viewModelActionMode);


                    if (viewModelActionMode != null) {
                        // read viewModel.actionMode.get()
                        viewModelActionModeGet = viewModelActionMode.get();
                    }


                    // read viewModel.actionMode.get() == 0
                    viewModelActionModeGetInt0 = (viewModelActionModeGet) == (0);
                if((dirtyFlags & 0x61L) != 0) {
                    if(viewModelActionModeGetInt0) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }


                    // read viewModel.actionMode.get() == 0 ? 1 : 2
                    viewModelActionModeGetInt0Int1Int2 = ((viewModelActionModeGetInt0) ? (1) : (2));
            }
            // Also runs on the entity bit 0x4, though it reads only the view model, because
            // updateSelectKey at the end of the method takes the entity as well.
            if ((dirtyFlags & 0x66L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.widgetSelectKey
                        viewModelWidgetSelectKey = viewModel.getWidgetSelectKey();
                    }
                    // Observes the selection key in slot 1, so setting a new key marks bit 0x2 and
                    // reruns this block and the radio button update.
                    updateRegistration(1, viewModelWidgetSelectKey);


                    if (viewModelWidgetSelectKey != null) {
                        // read viewModel.widgetSelectKey.get()
                        viewModelWidgetSelectKeyGet = viewModelWidgetSelectKey.get();
                    }
            }
        }

        // Only the getter for the branch chosen earlier runs; with a null icon provider both
        // drawables stay null and the GPS view is given no image.
        if ((dirtyFlags & 0x4000L) != 0) {

                if (icon != null) {
                    // read icon.getGPSIcon()
                    iconGPSIcon = icon.getGPSIcon();
                }
        }
        if ((dirtyFlags & 0x2000L) != 0) {

                if (icon != null) {
                    // read icon.getGPSDisabledIcon()
                    iconGPSDisabledIcon = icon.getGPSDisabledIcon();
                }
        }

        if ((dirtyFlags & 0x54L) != 0) {

                // read entity.enableLocationService ? icon.getGPSIcon() : icon.getGPSDisabledIcon()
                entityEnableLocationServiceIconGPSIconIconGPSDisabledIcon = ((iconEnableLocationServiceEntityIsEnableLocationService) ? (iconGPSIcon) : (iconGPSDisabledIcon));
        }
        // All views derived from the entity are written together whenever the entity changes or on
        // a full invalidation.
        if ((dirtyFlags & 0x44L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationsSelectItemCityName, entityCityName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationsSelectItemCityStateCountryName, entityStateNCountryName);
            // The current-location icon's visibility follows isCurrentLocation, while its
            // drawable, set under 0x54, follows enableLocationService; the two are bound
            // separately.
            this.locationsSelectItemCurrentLocationIcon.setVisibility(entityIsCurrentLocationViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationsSelectItemProbability, entityPrecipitationText);
            // When isMass is true, both the precipitation text and the weather text are shown;
            // when false, both are GONE and take no layout space.
            this.locationsSelectItemProbability.setVisibility(entityIsMassViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationsSelectItemTime, entityCurrentDateNTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationsSelectItemWeatherCurrentTemper, entityCurrentTemp);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationsSelectItemWeatherHighTemper, entityHighTemp);
            // Hands the whole entity, which may be null, to a static binding helper for the
            // weather icon.
            com.samsung.android.weather.app.locations.binder.WXLocationsBindings.bindLocationsItemWeatherIcon(this.locationsSelectItemWeatherIcon, entity);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationsSelectItemWeatherLowTemper, entityLowTemp);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationsSelectItemWeatherText, entityWeatherText);
            this.locationsSelectItemWeatherText.setVisibility(entityIsMassViewVISIBLEViewGONE);
            if(getBuildSdkInt() >= 4) {
                // The container's content description is the entity's tts string, so accessibility
                // services read the row as one item.
                this.locationsSelectItemContainer.setContentDescription(entityTts);
            }
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // The callback instance never changes, so it is attached only on a full invalidation.
            this.locationsSelectItemContainer.setOnClickListener(mCallback38);
        }
        if ((dirtyFlags & 0x54L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.locationsSelectItemCurrentLocationIcon, entityEnableLocationServiceIconGPSIconIconGPSDisabledIcon);
        }
        if ((dirtyFlags & 0x66L) != 0) {

            // Runs when the selection key, the entity or the view model changes, so the radio
            // button is checked again both when the selection moves and when the row gets another
            // entity.
            com.samsung.android.weather.app.locations.adapter.WXLocationsSelectRecyclerAdapter.updateSelectKey(this.locationsSelectItemRadioButton, viewModelWidgetSelectKeyGet, entity);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // Applies the 1 or 2 computed from the action mode above.
            this.locationsSelectItemTime.setMaxLines(viewModelActionModeGetInt0Int1Int2);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener
        com.samsung.android.weather.app.locations.binder.WXLocationsItemActionsListener listener = mListener;
        // entity
        com.samsung.android.weather.app.locations.entity.WXLocationsEntity entity = mEntity;
        // listener != null
        boolean listenerNotNull = false;


        // listener != null

        listenerNotNull = (listener) != (null);
        // A click before any listener is set is ignored; sourceId is not consulted because only
        // one callback exists.
        if (listenerNotNull) {


            // Passes the container view and the entity as they stand at click time; the entity may
            // be null.
            listener.onClickListener(locationsSelectItemContainer, entity);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.actionMode
        flag 1 (0x2L): viewModel.widgetSelectKey
        flag 2 (0x4L): entity
        flag 3 (0x8L): listener
        flag 4 (0x10L): icon
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
        flag 7 (0x80L): entity.isMass() ? View.VISIBLE : View.GONE
        flag 8 (0x100L): entity.isMass() ? View.VISIBLE : View.GONE
        flag 9 (0x200L): entity.isCurrentLocation() ? View.VISIBLE : View.GONE
        flag 10 (0x400L): entity.isCurrentLocation() ? View.VISIBLE : View.GONE
        flag 11 (0x800L): viewModel.actionMode.get() == 0 ? 1 : 2
        flag 12 (0x1000L): viewModel.actionMode.get() == 0 ? 1 : 2
        flag 13 (0x2000L): entity.enableLocationService ? icon.getGPSIcon() : icon.getGPSDisabledIcon()
        flag 14 (0x4000L): entity.enableLocationService ? icon.getGPSIcon() : icon.getGPSDisabledIcon()
    flag mapping end*/
    //end
}
