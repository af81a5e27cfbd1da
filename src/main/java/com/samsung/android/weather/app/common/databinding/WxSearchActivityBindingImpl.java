/*
 * Binds the search activity layout to a WXSearchViewModel, a WXSearchModel and a FragmentManager.
 * Setters and three ObservableBoolean callbacks set bits in mDirtyFlags and request a rebind.
 * executeBindings takes the bits, decides whether the search result container or the view pager is
 * shown, and rebinds the pager tabs through WXSearchBindings when a variable changes. Bits 0x1,
 * 0x2 and 0x4 are progressVisible, noticeVisible and searchListVisible, 0x8, 0x10 and 0x20 the
 * model, manager and view model, and 0x40 is full invalidation.
 */
package com.samsung.android.weather.app.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.weather.app.common.BR;
import com.samsung.android.weather.app.common.R;

public class WxSearchActivityBindingImpl extends WxSearchActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The toolbar and content layout are found by id at indices 4 and 5. The other views are found
     * by tag at indices 0 to 3, which is why only those get setTag(null) in the constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.search_toolbar, 4);
        sViewsWithIds.put(R.id.search_content_layout, 5);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    private long mDirtyFlags = -1L;

    public WxSearchActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six views in all: 0 root, 1 pager, 2 tab layout, 3 result container, 4 toolbar, 5
        // content layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private WxSearchActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observable fields: local ids 0 progressVisible, 1 noticeVisible and 2
        // searchListVisible.
        super(bindingComponent, root, 3
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.viewpager.widget.ViewPager) bindings[1]
            , (android.widget.FrameLayout) bindings[3]
            , (com.google.android.material.tabs.TabLayout) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.searchPager.setTag(null);
        this.searchResultContainer.setTag(null);
        this.searchTab.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is in both apply masks, 0x67 and 0x78, so a full pass updates the
                // visibilities and the tabs.
                mDirtyFlags = 0x40L;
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
        // Unknown BR ids return false; the casts throw ClassCastException for a value of the wrong
        // type.
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((com.samsung.android.weather.app.search.model.WXSearchModel) variable);
        }
        else if (BR.manager == variableId) {
            setManager((androidx.fragment.app.FragmentManager) variable);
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
    public void setModel(@Nullable com.samsung.android.weather.app.search.model.WXSearchModel Model) {
        // Bit 0x8 is only in mask 0x78, so a new model re-runs bindViewPagerTabs but leaves the
        // visibilities alone.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    @Override
    public void setManager(@Nullable androidx.fragment.app.FragmentManager Manager) {
        // Bit 0x10 likewise triggers only the tab binding.
        this.mManager = Manager;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.manager);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.samsung.android.weather.app.search.viewModel.WXSearchViewModel ViewModel) {
        // Bit 0x20 is in both masks: the flags are read from the new view model, and the tabs are
        // bound with it.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Case numbers are the local ids passed to updateRegistration in executeBindings. Every
        // handler treats only BR._all as a change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelProgressVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelNoticeVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelSearchListVisible((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelProgressVisible(androidx.databinding.ObservableBoolean ViewModelProgressVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNoticeVisible(androidx.databinding.ObservableBoolean ViewModelNoticeVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSearchListVisible(androidx.databinding.ObservableBoolean ViewModelSearchListVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshots and clears under the lock, so changes arriving during the pass start a new
        // one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With a null view model all three flags stay false, so a full pass shows the pager and
        // hides the result container.
        com.samsung.android.weather.app.search.viewModel.WXSearchViewModel viewModel = mViewModel;
        boolean viewModelNoticeVisibleGet = false;
        androidx.databinding.ObservableBoolean viewModelNoticeVisible = null;
        com.samsung.android.weather.app.search.model.WXSearchModel model = mModel;
        int viewModelSearchListVisibleViewModelProgressVisibleVISIBLEViewModelNoticeVisibleVISIBLE = 0;
        androidx.databinding.ObservableBoolean viewModelSearchListVisible = null;
        androidx.fragment.app.FragmentManager manager = mManager;
        boolean viewModelProgressVisibleGet = false;
        int viewModelSearchListVisibleViewModelProgressVisibleVISIBLEViewModelNoticeVisibleGONE = 0;
        androidx.databinding.ObservableBoolean viewModelProgressVisible = null;
        boolean viewModelSearchListVisibleGet = false;

        if ((dirtyFlags & 0x7fL) != 0) {


            // Runs on invalidation, a new view model, or a change of any of the three flags (0x40,
            // 0x20, 0x4, 0x2 or 0x1).
            if ((dirtyFlags & 0x67L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.searchListVisible
                        viewModelSearchListVisible = viewModel.searchListVisible;
                    }
                updateRegistration(2, viewModelSearchListVisible);


                if (viewModelSearchListVisible != null) {
                    // read viewModel.searchListVisible.get()
                    viewModelSearchListVisibleGet = viewModelSearchListVisible.get();
                }
                if((dirtyFlags & 0x67L) != 0) {
                    if(viewModelSearchListVisibleGet) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
            }
            // Bit 0x2000 is set above only when searchListVisible is false, so noticeVisible is
            // read and registered only when it can affect the result. The result does not depend
            // on it while the search list is shown, and the next searchListVisible change re-runs
            // this section.
            if ((dirtyFlags & 0x2000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.noticeVisible
                        viewModelNoticeVisible = viewModel.noticeVisible;
                    }
                updateRegistration(1, viewModelNoticeVisible);


                if (viewModelNoticeVisible != null) {
                    // read viewModel.noticeVisible.get()
                    viewModelNoticeVisibleGet = viewModelNoticeVisible.get();
                }
            }
            // viewModelNoticeVisibleGet is reused here to hold searchListVisible || noticeVisible.
            if ((dirtyFlags & 0x67L) != 0) {

                    // read viewModel.searchListVisible.get() ? true : viewModel.noticeVisible.get()
                    viewModelNoticeVisibleGet = ((viewModelSearchListVisibleGet) ? (true) : (viewModelNoticeVisibleGet));
                if((dirtyFlags & 0x67L) != 0) {
                    if(viewModelNoticeVisibleGet) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
            }
            // Bit 0x800 is set only when that combined value is false, so progressVisible is read
            // only when the other two flags are both false.
            if ((dirtyFlags & 0x800L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.progressVisible
                        viewModelProgressVisible = viewModel.progressVisible;
                    }
                updateRegistration(0, viewModelProgressVisible);


                if (viewModelProgressVisible != null) {
                    // read viewModel.progressVisible.get()
                    viewModelProgressVisibleGet = viewModelProgressVisible.get();
                }
            }
            // viewModelProgressVisibleGet becomes the combined result of all three flags. Example:
            // search list false, notice false and progress true set 0x2000 and then 0x800,
            // progress reads true, and so the result container is VISIBLE and the pager GONE.
            if ((dirtyFlags & 0x67L) != 0) {

                    // read viewModel.searchListVisible.get() ? true : viewModel.noticeVisible.get() || viewModel.progressVisible.get()
                    viewModelProgressVisibleGet = ((viewModelSearchListVisibleGet) ? (true) : (viewModelNoticeVisibleGet||viewModelProgressVisibleGet));
                if((dirtyFlags & 0x67L) != 0) {
                    if(viewModelProgressVisibleGet) {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                    }
                }


                // read viewModel.searchListVisible.get() ? View.VISIBLE : viewModel.noticeVisible.get() || viewModel.progressVisible.get() ? View.VISIBLE : View.GONE
                viewModelSearchListVisibleViewModelProgressVisibleVISIBLEViewModelNoticeVisibleVISIBLE = ((viewModelSearchListVisibleGet) ? (android.view.View.VISIBLE) : (viewModelProgressVisibleGet ? android.view.View.VISIBLE : android.view.View.GONE));
                // read viewModel.searchListVisible.get() ? View.GONE : viewModel.noticeVisible.get() || viewModel.progressVisible.get() ? View.GONE : View.VISIBLE
                viewModelSearchListVisibleViewModelProgressVisibleVISIBLEViewModelNoticeVisibleGONE = ((viewModelSearchListVisibleGet) ? (android.view.View.GONE) : (viewModelProgressVisibleGet ? android.view.View.GONE : android.view.View.VISIBLE));
            }
        }
        // The two views get opposite visibilities: the result container is shown if any flag is
        // true, and the pager otherwise.
        if ((dirtyFlags & 0x67L) != 0) {

            this.searchPager.setVisibility(viewModelSearchListVisibleViewModelProgressVisibleVISIBLEViewModelNoticeVisibleGONE);
            this.searchResultContainer.setVisibility(viewModelSearchListVisibleViewModelProgressVisibleVISIBLEViewModelNoticeVisibleVISIBLE);
        }
        // 0x78 is invalidation or a new view model, manager or model; flag changes alone never
        // re-run the tab binding.
        if ((dirtyFlags & 0x78L) != 0) {

            com.samsung.android.weather.app.search.binder.WXSearchBindings.bindViewPagerTabs(this.searchTab, manager, this.searchPager, viewModel, model);
        }
    }

}
