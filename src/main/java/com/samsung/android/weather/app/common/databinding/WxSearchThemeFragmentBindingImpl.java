/*
 * Binds the theme search screen to a WXSearchViewModel. A progress layout and the theme list swap
 * visibility according to the view model's themeProgressVisible flag, and the list receives the
 * view model's themeItems through WXSearchBindings.setThemeItems. Both members are observed in
 * local slots, so changing either sets a dirty bit and requests a rebind, just as setViewModel
 * does. executeBindings takes and clears the bits under the lock and updates only the views whose
 * inputs changed.
 */
package com.samsung.android.weather.app.common.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.weather.app.common.BR;
import com.samsung.android.weather.app.common.R;

public class WxSearchThemeFragmentBindingImpl extends WxSearchThemeFragmentBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // The progress bar has an id but no binding expression, so mapBindings finds it by
    // R.id.search_theme_progress and places it in slot 3.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.search_theme_progress, 3);
  }
  // views
  @NonNull
  private final android.widget.FrameLayout mboundView0;

  public WxSearchThemeFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Slots: 0 the root FrameLayout, 1 the theme RecyclerView, 2 the progress layout, 3 the
    // progress bar.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private WxSearchThemeFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two local observable slots: 0 for themeProgressVisible and 1 for themeItems.
    super(bindingComponent, root, 2
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        , (android.widget.ProgressBar) bindings[3]
        , (android.widget.LinearLayout) bindings[2]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.searchThemeList.setTag(null);
    this.searchThemeProgressLayout.setTag(null);
    setRootTag(root);
    // Bit 0x8 is in every mask, so the first pass sets both visibilities and the theme items.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Plain assignment is enough because 0x8 alone forces every view binding.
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

  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // viewModel is the only variable; any other id returns false.
    if (BR.viewModel == variableId) {
      setViewModel((com.samsung.android.weather.app.search.viewModel.WXSearchViewModel) variable);
    }
    else {
      variableSet = false;
    }
        return variableSet;
  }

  public void setViewModel(@Nullable com.samsung.android.weather.app.search.viewModel.WXSearchViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // Bit 0x4 appears in masks 0xd and 0xe, so both observed members are re-read from the new
      // view model.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot ids follow the updateRegistration calls in executeBindings; any other slot reports no
    // change.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelThemeProgressVisible((androidx.databinding.ObservableBoolean) object, fieldId);
      case 1 :
        return onChangeViewModelThemeItems((androidx.databinding.ObservableList<com.samsung.android.weather.domain.entity.location.WXLocation>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelThemeProgressVisible(androidx.databinding.ObservableBoolean ViewModelThemeProgressVisible, int fieldId) {
    // Only BR._all counts; returning true lets the base class schedule a rebind for bit 0x1.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelThemeItems(androidx.databinding.ObservableList<com.samsung.android.weather.domain.entity.location.WXLocation> ViewModelThemeItems, int fieldId) {
    // Same rule for the theme list, marking bit 0x2.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and clear under the lock, so changes during this pass set new bits and trigger
      // another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.samsung.android.weather.app.search.viewModel.WXSearchViewModel viewModel = mViewModel;
    androidx.databinding.ObservableBoolean viewModelThemeProgressVisible = null;
    boolean viewModelThemeProgressVisibleGet = false;
    androidx.databinding.ObservableList<com.samsung.android.weather.domain.entity.location.WXLocation> viewModelThemeItems = null;
    int viewModelThemeProgressVisibleViewGONEViewVISIBLE = 0;
    boolean viewModelThemeProgressVisibleGetGONEVISIBLE = false;
    int viewModelThemeProgressVisibleGetViewGONEViewVISIBLE = 0;

    // Mask 0xf is every input; the two inner masks narrow it to the flag side (0xd) and the list
    // side (0xe).
    if ((dirtyFlags & 0xfL) != 0) {


        // Mask 0xd is flag slot, view model or invalidateAll; a null view model or a null flag
        // reads as false.
        if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                  // read viewModel.themeProgressVisible
                  viewModelThemeProgressVisible = viewModel.themeProgressVisible;
                }
                // Keeps slot 0 observing the flag object the view model holds now, so its changes
                // reach onFieldChange.
                updateRegistration(0, viewModelThemeProgressVisible);


                if (viewModelThemeProgressVisible != null) {
                  // read viewModel.themeProgressVisible.get()
                  viewModelThemeProgressVisibleGet = viewModelThemeProgressVisible.get();
                }
                if((dirtyFlags & 0xdL) != 0) {
                  if(viewModelThemeProgressVisibleGet) {
                        dirtyFlags |= 0x80L;
                  }
                  else {
                        dirtyFlags |= 0x40L;
                  }
                }


                // read ViewVISIBLEViewGONE(viewModel.themeProgressVisible.get())
                viewModelThemeProgressVisibleViewGONEViewVISIBLE = ((viewModelThemeProgressVisibleGet) ? (View.VISIBLE) : (View.GONE));
                // read !viewModel.themeProgressVisible.get()
                viewModelThemeProgressVisibleGetGONEVISIBLE = !viewModelThemeProgressVisibleGet;
                if((dirtyFlags & 0xdL) != 0) {
                  if(viewModelThemeProgressVisibleGetGONEVISIBLE) {
                        dirtyFlags |= 0x20L;
                  }
                  else {
                        dirtyFlags |= 0x10L;
                  }
                }


                // read ViewVISIBLEViewGONE(!viewModel.themeProgressVisible.get())
                viewModelThemeProgressVisibleGetViewGONEViewVISIBLE = ((viewModelThemeProgressVisibleGetGONEVISIBLE) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

            // Mask 0xe is list slot, view model or invalidateAll; a null view model gives
            // setThemeItems a null list.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                      // read viewModel.themeItems
                      viewModelThemeItems = viewModel.themeItems;
                    }
                    // Moves the slot 1 observer onto the current list, so changes to it mark bit
                    // 0x2.
                    updateRegistration(1, viewModelThemeItems);
            }
    }
    if ((dirtyFlags & 0xdL) != 0) {

      // The two views always take opposite states. A true flag hides the list and shows the
      // progress layout; false, including a null view model, shows the list and hides the progress
      // layout.
      this.searchThemeList.setVisibility(viewModelThemeProgressVisibleGetViewGONEViewVISIBLE);
      this.searchThemeProgressLayout.setVisibility(viewModelThemeProgressVisibleViewGONEViewVISIBLE);
    }
    if ((dirtyFlags & 0xeL) != 0) {

      // Runs only when the list, the view model or invalidateAll changed, not when only the
      // progress flag flips.
      com.samsung.android.weather.app.search.binder.WXSearchBindings.setThemeItems(this.searchThemeList, viewModelThemeItems);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.themeProgressVisible
      flag 1 (0x2L): viewModel.themeItems
      flag 2 (0x4L): viewModel
      flag 3 (0x8L): invalidateAll
      flag 4 (0x10L): !viewModel.themeProgressVisible.get() ? View.VISIBLE : View.GONE
      flag 5 (0x20L): !viewModel.themeProgressVisible.get() ? View.VISIBLE : View.GONE
      flag 6 (0x40L): viewModel.themeProgressVisible.get() ? View.VISIBLE : View.GONE
      flag 7 (0x80L): viewModel.themeProgressVisible.get() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
