/*
 * Binds the search action bar layout, a root RelativeLayout holding a title TextView and a
 * SearchView, to three variables: a WXSearchViewModel, an Activity and an InputMethodManager.
 * Setters and observable-field callbacks only set bits in mDirtyFlags and ask for a rebind.
 * executeBindings later takes and clears those bits, re-reads only the view-model fields whose
 * bits are set, registers listeners on them again, and pushes the values into the views, mostly
 * through WXSearchViewManager. Bits 0x1 to 0x40 stand for the seven observed view-model fields,
 * 0x80, 0x100 and 0x200 for the three variables, and 0x400 for a full invalidation.
 */
package com.samsung.android.weather.app.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.weather.app.common.BR;

/**
 * The base class holds searchActionbarTitle, searchSearchView and the three variable fields; this
 * class adds the dirty-bit bookkeeping and the view updates.
 */
public class WxSearchActionbarBindingImpl extends WxSearchActionbarBinding  {

    /**
     * There are no included layouts and no id lookup table, so mapBindings finds all three views
     * from their binding tags alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Starts with every bit set and is replaced by 0x400 in the constructor's invalidateAll call.
     * Every read and write happens under synchronized(this), so bits set by setters or callbacks
     * are not lost against the read-and-clear in executeBindings.
     */
    private long mDirtyFlags = -1L;

    public WxSearchActionbarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the three views of the layout into an array for the private constructor: index 0 is
        // the root, 1 the title and 2 the search view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private WxSearchActionbarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of observable view-model fields this binding can listen to. It matches
        // local field ids 0 to 6 in onFieldChange and in the updateRegistration calls.
        super(bindingComponent, root, 7
            , (android.widget.TextView) bindings[1]
            , (androidx.appcompat.widget.SearchView) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tags mapBindings used to locate these views.
        this.mboundView0.setTag(null);
        this.searchActionbarTitle.setTag(null);
        this.searchSearchView.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Schedules the first full binding pass; without it the views keep their layout values
        // until a variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x400 alone is part of every section mask in
                // executeBindings, so all seven fields are re-read and every view is updated.
                mDirtyFlags = 0x400L;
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
        // Dispatches by BR id. An id this layout does not declare returns false and changes
        // nothing, while a value of the wrong type for a known id throws ClassCastException at the
        // cast.
        boolean variableSet = true;
        if (BR.inputManager == variableId) {
            setInputManager((android.view.inputmethod.InputMethodManager) variable);
        }
        else if (BR.activity == variableId) {
            setActivity((android.app.Activity) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.samsung.android.weather.app.search.viewModel.WXSearchViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInputManager(@Nullable android.view.inputmethod.InputMethodManager InputManager) {
        // Each setter stores the value, marks its own bit, notifies observers of this binding and
        // schedules a rebind. Bit 0x80 lies only in mask 0x688, so a new input manager re-runs
        // just the keyboard-status step.
        this.mInputManager = InputManager;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.inputManager);
        super.requestRebind();
    }
    @Override
    public void setActivity(@Nullable android.app.Activity Activity) {
        // Bit 0x100 lies only in mask 0x740, so a new activity re-reads restoreAutocompleteKey and
        // calls bindSearchView again, which takes the activity as an argument.
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.activity);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.samsung.android.weather.app.search.viewModel.WXSearchViewModel ViewModel) {
        // Bit 0x200 is in every section mask because each observable is read from the view model,
        // so replacing it re-reads and re-registers all seven fields.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index executeBindings passed to updateRegistration, so these case
        // numbers must stay in step with those calls. Returning true asks the base class to
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsInThemeStep((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelVoiceIconVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelSearchViewFocusStatus((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeViewModelKeyboardStatus((androidx.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeViewModelThemeTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelSearchKey((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelRestoreAutocompleteKey((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsInThemeStep(androidx.databinding.ObservableBoolean ViewModelIsInThemeStep, int fieldId) {
        // ObservableBoolean, ObservableInt and ObservableField report changes with BR._all, so
        // only that id marks a change; any other id returns false and triggers no rebind. The six
        // handlers below differ only in the bit they set, 0x2 through 0x40.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelVoiceIconVisible(androidx.databinding.ObservableBoolean ViewModelVoiceIconVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSearchViewFocusStatus(androidx.databinding.ObservableInt ViewModelSearchViewFocusStatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelKeyboardStatus(androidx.databinding.ObservableInt ViewModelKeyboardStatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelThemeTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelThemeTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSearchKey(androidx.databinding.ObservableField<java.lang.String> ViewModelSearchKey, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRestoreAutocompleteKey(androidx.databinding.ObservableField<java.lang.String> ViewModelRestoreAutocompleteKey, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshots and clears the bits in one locked step, so a change arriving while views are
        // being updated sets new bits and causes another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are used as they are when the view model is null. For example, a full
        // pass with a null view model sets the title text to null, hides the title and shows the
        // search view.
        int viewModelThemeCheckSearchViewVISIBLEViewModelThemeCheckSearch = 0;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxViewModelRestoreAutocompleteKeyGet = null;
        java.lang.String viewModelThemeTitleGet = null;
        int viewModelKeyboardStatusGet = 0;
        java.lang.String viewModelSearchKeyGet = null;
        int viewModelSearchViewFocusStatusGet = 0;
        int viewModelThemeCheckSearchViewGONEViewModelThemeCheckSearch = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelVoiceIconVisible = false;
        android.view.inputmethod.InputMethodManager mInputManager = this.mInputManager;
        boolean viewModelIsInThemeStepGet = false;
        android.app.Activity mActivity = this.mActivity;
        com.samsung.android.weather.app.search.viewModel.WXSearchViewModel mViewModel = this.mViewModel;
        androidx.databinding.ObservableBoolean viewModelIsInThemeStep = null;
        androidx.databinding.ObservableBoolean viewModelVoiceIconVisible = null;
        androidx.databinding.ObservableInt viewModelSearchViewFocusStatus = null;
        androidx.databinding.ObservableInt viewModelKeyboardStatus = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelThemeTitle = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelSearchKey = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelRestoreAutocompleteKey = null;

        // 0x7ff covers every bit from 0x1 to 0x400, so reading happens whenever anything is dirty.
        if ((dirtyFlags & 0x7ffL) != 0) {


            // Runs on invalidation, a new view model or an isInThemeStep change (0x400, 0x200 or
            // 0x1). It derives two opposite visibilities: true gives the title VISIBLE and the
            // search view GONE, and false gives the reverse.
            if ((dirtyFlags & 0x601L) != 0) {
                    if (mViewModel != null) {
                        // read viewModel.isInThemeStep
                        viewModelIsInThemeStep = mViewModel.isInThemeStep;
                    }
                // Registers local field 0 on the current observable, so a later change comes back
                // through onFieldChange with id 0. The call is made even when the view model is
                // null.
                updateRegistration(0, viewModelIsInThemeStep);


                // A null observable leaves the value false.
                if (viewModelIsInThemeStep != null) {
                    // read viewModel.isInThemeStep.get()
                    viewModelIsInThemeStepGet = viewModelIsInThemeStep.get();
                }
                if((dirtyFlags & 0x601L) != 0) {
                    if(viewModelIsInThemeStepGet) {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                    }
                }


                // read viewModel.isInThemeStep.get() ? View.VISIBLE : View.GONE
                viewModelThemeCheckSearchViewVISIBLEViewModelThemeCheckSearch = ((viewModelIsInThemeStepGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewModel.isInThemeStep.get() ? View.GONE : View.VISIBLE
                viewModelThemeCheckSearchViewGONEViewModelThemeCheckSearch = ((viewModelIsInThemeStepGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0x602L) != 0) {

                    if (mViewModel != null) {
                        // read viewModel.voiceIconVisible
                        viewModelVoiceIconVisible = mViewModel.voiceIconVisible;
                    }
                updateRegistration(1, viewModelVoiceIconVisible);


                if (viewModelVoiceIconVisible != null) {
                    // read viewModel.voiceIconVisible.get()
                    androidxDatabindingViewDataBindingSafeUnboxViewModelVoiceIconVisible = viewModelVoiceIconVisible.get();
                }
            }
            if ((dirtyFlags & 0x604L) != 0) {

                    if (mViewModel != null) {
                        // read viewModel.searchViewFocusStatus
                        viewModelSearchViewFocusStatus = mViewModel.searchViewFocusStatus;
                    }
                updateRegistration(2, viewModelSearchViewFocusStatus);


                if (viewModelSearchViewFocusStatus != null) {
                    // read viewModel.searchViewFocusStatus.get()
                    viewModelSearchViewFocusStatusGet = viewModelSearchViewFocusStatus.get();
                }
            }
            // Mask 0x688 adds the input manager bit 0x80 to 0x400, 0x200 and the keyboardStatus
            // bit 0x8, because setKeyboardStatus also takes mInputManager.
            if ((dirtyFlags & 0x688L) != 0) {

                    if (mViewModel != null) {
                        // read viewModel.keyboardStatus
                        viewModelKeyboardStatus = mViewModel.keyboardStatus;
                    }
                updateRegistration(3, viewModelKeyboardStatus);


                if (viewModelKeyboardStatus != null) {
                    // read viewModel.keyboardStatus.get()
                    viewModelKeyboardStatusGet = viewModelKeyboardStatus.get();
                }
            }
            if ((dirtyFlags & 0x610L) != 0) {

                    if (mViewModel != null) {
                        // read viewModel.themeTitle
                        viewModelThemeTitle = mViewModel.themeTitle;
                    }
                updateRegistration(4, viewModelThemeTitle);


                if (viewModelThemeTitle != null) {
                    // read viewModel.themeTitle.get()
                    viewModelThemeTitleGet = viewModelThemeTitle.get();
                }
            }
            if ((dirtyFlags & 0x620L) != 0) {

                    if (mViewModel != null) {
                        // read viewModel.searchKey
                        viewModelSearchKey = mViewModel.searchKey;
                    }
                updateRegistration(5, viewModelSearchKey);


                if (viewModelSearchKey != null) {
                    // read viewModel.searchKey.get()
                    viewModelSearchKeyGet = viewModelSearchKey.get();
                }
            }
            // Mask 0x740 adds the activity bit 0x100 to 0x40, because bindSearchView below also
            // takes mActivity and the view model.
            if ((dirtyFlags & 0x740L) != 0) {

                    if (mViewModel != null) {
                        // read viewModel.restoreAutocompleteKey
                        viewModelRestoreAutocompleteKey = mViewModel.restoreAutocompleteKey;
                    }
                updateRegistration(6, viewModelRestoreAutocompleteKey);


                if (viewModelRestoreAutocompleteKey != null) {
                    // read viewModel.restoreAutocompleteKey.get()
                    androidxDatabindingViewDataBindingSafeUnboxViewModelRestoreAutocompleteKeyGet = viewModelRestoreAutocompleteKey.get();
                }
            }
        }
        // Each apply step uses the same mask as the section that read its value, so a view is
        // touched only when one of its inputs changed. For example, a searchKey change (0x20)
        // calls only setSearchKey.
        if ((dirtyFlags & 0x610L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.searchActionbarTitle, viewModelThemeTitleGet);
        }
        if ((dirtyFlags & 0x601L) != 0) {

            this.searchActionbarTitle.setVisibility(viewModelThemeCheckSearchViewVISIBLEViewModelThemeCheckSearch);
            this.searchSearchView.setVisibility(viewModelThemeCheckSearchViewGONEViewModelThemeCheckSearch);
        }
        if ((dirtyFlags & 0x604L) != 0) {

            com.samsung.android.weather.app.search.view.WXSearchViewManager.setSearchViewFocus(this.searchSearchView, viewModelSearchViewFocusStatusGet);
        }
        if ((dirtyFlags & 0x620L) != 0) {

            com.samsung.android.weather.app.search.view.WXSearchViewManager.setSearchKey(this.searchSearchView, viewModelSearchKeyGet);
        }
        if ((dirtyFlags & 0x602L) != 0) {

            com.samsung.android.weather.app.search.view.WXSearchViewManager.setVoiceIconVisibility(this.searchSearchView, androidxDatabindingViewDataBindingSafeUnboxViewModelVoiceIconVisible);
        }
        if ((dirtyFlags & 0x740L) != 0) {

            // Receives the view model, the root view's context, the activity and the restored key,
            // and runs again when any of their bits is set.
            com.samsung.android.weather.app.search.view.WXSearchViewManager.bindSearchView(this.searchSearchView, mViewModel, getRoot().getContext(), mActivity, androidxDatabindingViewDataBindingSafeUnboxViewModelRestoreAutocompleteKeyGet);
        }
        if ((dirtyFlags & 0x688L) != 0) {

            com.samsung.android.weather.app.search.view.WXSearchViewManager.setKeyboardStatus(this.searchSearchView, viewModelKeyboardStatusGet, mInputManager);
        }
    }

}
