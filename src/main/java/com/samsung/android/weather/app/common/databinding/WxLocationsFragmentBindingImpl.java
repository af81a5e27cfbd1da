/*
 * Keeps one locations recycler view in step with four observable fields of a locations view model
 * and four plain variables: type model, list listener, activity and view model. Each setter, and
 * each change event from an observed field, sets a bit in the shared mDirtyFlags mask under the
 * object lock and asks for a rebind. executeBindings then copies and clears the mask. It re-reads
 * and re-observes only the inputs whose bits are set, then passes the values to the static
 * WXLocationsListBindings methods. Flag 8 (0x100) belongs to every mask there, so invalidateAll
 * forces every read and every binding call.
 */
package com.samsung.android.weather.app.common.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.weather.app.common.BR;
import com.samsung.android.weather.app.locations.activity.WXLocationsActivity;
import com.samsung.android.weather.app.locations.binder.WXLocationsListListener;
import com.samsung.android.weather.app.locations.model.WXLocationsTypeModel;
import com.samsung.android.weather.app.locations.view.WXLocationsRecyclerView;
import com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel;

public class WxLocationsFragmentBindingImpl extends WxLocationsFragmentBinding  {

    /**
     * Null because the layout has no included layouts, so mapBindings handles no nested bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null because no views beyond the one counted view need lookup by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public WxLocationsFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings is told to expect one view. It returns an array whose slot 0 is the list,
        // and the private constructor casts that slot to WXLocationsRecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private WxLocationsFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable slots, local field ids 0 to 3, that onFieldChange and
        // updateRegistration use.
        super(bindingComponent, root, 4
            , (WXLocationsRecyclerView) bindings[0]
            );
        this.locationsList.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings binds all inputs even before any
        // setter is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. The lone 0x100 bit already matches every mask in
                // executeBindings, so no other bit is needed.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any setter or field change until executeBindings resets the mask to
            // zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an id this layout does not declare, so the caller can tell the
        // variable was ignored.
        boolean variableSet = true;
        if (BR.typeModel == variableId) {
            setTypeModel((WXLocationsTypeModel) variable);
        }
        else if (BR.listListener == variableId) {
            setListListener((WXLocationsListListener) variable);
        }
        else if (BR.activity == variableId) {
            setActivity((WXLocationsActivity) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((WXLocationsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTypeModel(@Nullable WXLocationsTypeModel TypeModel) {
        this.mTypeModel = TypeModel;
        synchronized(this) {
            // Bit 0x10 appears only in the 0x1f0 mask, so a new type model reruns
            // bindLocationsRecyclerView alone.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.typeModel);
        super.requestRebind();
    }
    @Override
    public void setListListener(@Nullable WXLocationsListListener ListListener) {
        this.mListListener = ListListener;
        synchronized(this) {
            // Bit 0x20 likewise falls only under 0x1f0, so only the recycler view setup is redone.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.listListener);
        super.requestRebind();
    }
    @Override
    public void setActivity(@Nullable WXLocationsActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            // Bit 0x40 also triggers only the 0x1f0 branch.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.activity);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable WXLocationsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x80 is in 0x181, 0x182, 0x184, 0x188 and 0x1f0. A new view model therefore
            // re-reads all four observables, moves their registrations to the new objects and
            // reruns every binding call.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings. Returning true
        // tells the base class the binding must be redone, and unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLocationsItems((androidx.databinding.ObservableList<com.samsung.android.weather.app.locations.entity.WXLocationsEntity>) object, fieldId);
            case 1 :
                return onChangeViewModelCurrentLocHeaderState((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelLocationsItemsEmpty((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelActionModeEventStatus((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLocationsItems(androidx.databinding.ObservableList<com.samsung.android.weather.app.locations.entity.WXLocationsEntity> ViewModelLocationsItems, int fieldId) {
        // Only a BR._all notification marks bit 0x1, and any other fieldId is ignored and returns
        // false. The three handlers below follow the same rule for bits 0x2, 0x4 and 0x8.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCurrentLocHeaderState(androidx.databinding.ObservableInt ViewModelCurrentLocHeaderState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLocationsItemsEmpty(androidx.databinding.ObservableBoolean ViewModelLocationsItemsEmpty, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelActionModeEventStatus(androidx.databinding.ObservableInt ViewModelActionModeEventStatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the mask under the lock. A setter that runs during the binding
            // pass sets a fresh bit for the next pass instead of being wiped out.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.samsung.android.weather.app.locations.model.WXLocationsTypeModel typeModel = mTypeModel;
        androidx.databinding.ObservableList<com.samsung.android.weather.app.locations.entity.WXLocationsEntity> viewModelLocationsItems = null;
        androidx.databinding.ObservableInt viewModelCurrentLocHeaderState = null;
        com.samsung.android.weather.app.locations.binder.WXLocationsListListener listListener = mListListener;
        int viewModelCurrentLocHeaderStateGet = 0;
        androidx.databinding.ObservableBoolean viewModelLocationsItemsEmpty = null;
        com.samsung.android.weather.app.locations.activity.WXLocationsActivity activity = mActivity;
        int viewModelActionModeEventStatusGet = 0;
        com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel viewModel = mViewModel;
        boolean viewModelLocationsItemsEmptyGet = false;
        androidx.databinding.ObservableInt viewModelActionModeEventStatus = null;

        // 0x1ff covers flags 0 to 8. If no input is dirty, nothing is read.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // 0x181 is flags 0, 7 and 8: the list changed, the view model was replaced, or
            // everything was invalidated. For example, a list event sets 0x1, and 0x1 & 0x181 is
            // not zero, so this branch runs.
            if ((dirtyFlags & 0x181L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.locationsItems
                        viewModelLocationsItems = viewModel.locationsItems;
                    }
                    // When viewModel is null, null is passed here, which leaves slot 0 observing
                    // nothing.
                    updateRegistration(0, viewModelLocationsItems);
            }
            if ((dirtyFlags & 0x182L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.currentLocHeaderState
                        viewModelCurrentLocHeaderState = viewModel.currentLocHeaderState;
                    }
                    updateRegistration(1, viewModelCurrentLocHeaderState);


                    // If the observable or the view model is null, the value stays 0. The same
                    // goes for the boolean below, which stays false.
                    if (viewModelCurrentLocHeaderState != null) {
                        // read viewModel.currentLocHeaderState.get()
                        viewModelCurrentLocHeaderStateGet = viewModelCurrentLocHeaderState.get();
                    }
            }
            // 0x184 is flags 2, 7 and 8, for the empty-state observable.
            if ((dirtyFlags & 0x184L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.locationsItemsEmpty
                        viewModelLocationsItemsEmpty = viewModel.locationsItemsEmpty;
                    }
                    updateRegistration(2, viewModelLocationsItemsEmpty);


                    if (viewModelLocationsItemsEmpty != null) {
                        // read viewModel.locationsItemsEmpty.get()
                        viewModelLocationsItemsEmptyGet = viewModelLocationsItemsEmpty.get();
                    }
            }
            // 0x188 is flags 3, 7 and 8, for the action-mode observable.
            if ((dirtyFlags & 0x188L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.actionModeEventStatus
                        viewModelActionModeEventStatus = viewModel.actionModeEventStatus;
                    }
                    updateRegistration(3, viewModelActionModeEventStatus);


                    if (viewModelActionModeEventStatus != null) {
                        // read viewModel.actionModeEventStatus.get()
                        viewModelActionModeEventStatusGet = viewModelActionModeEventStatus.get();
                    }
            }
        }
        // The binding calls come after all reads, using the local copies. Each call reuses the
        // mask of the read branch that produced its value.
        if ((dirtyFlags & 0x188L) != 0) {

            com.samsung.android.weather.app.locations.binder.WXLocationsListBindings.bindActionModeEvent(this.locationsList, viewModelActionModeEventStatusGet);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            com.samsung.android.weather.app.locations.binder.WXLocationsListBindings.bindClearLocationsItems(this.locationsList, viewModelLocationsItemsEmptyGet);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            com.samsung.android.weather.app.locations.binder.WXLocationsListBindings.bindHeaderState(this.locationsList, viewModelCurrentLocHeaderStateGet);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            // A null list is passed through as is when viewModel is null.
            com.samsung.android.weather.app.locations.binder.WXLocationsListBindings.bindLocationsItems(this.locationsList, viewModelLocationsItems);
        }
        // 0x1f0 is flags 4 to 8, meaning any plain variable or a full invalidation. Changes to the
        // four observables alone never rerun this setup.
        if ((dirtyFlags & 0x1f0L) != 0) {

            com.samsung.android.weather.app.locations.binder.WXLocationsListBindings.bindLocationsRecyclerView(this.locationsList, activity, viewModel, listListener, typeModel);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.locationsItems
        flag 1 (0x2L): viewModel.currentLocHeaderState
        flag 2 (0x4L): viewModel.locationsItemsEmpty
        flag 3 (0x8L): viewModel.actionModeEventStatus
        flag 4 (0x10L): typeModel
        flag 5 (0x20L): listListener
        flag 6 (0x40L): activity
        flag 7 (0x80L): viewModel
        flag 8 (0x100L): null
    flag mapping end*/
}
