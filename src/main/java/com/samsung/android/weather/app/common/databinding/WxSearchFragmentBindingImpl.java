/*
 * Binds the wx_search_fragment views to their three variables. Changed inputs are tracked as bits
 * in mDirtyFlags, and only the views that depend on them are recomputed. Setters and observable
 * callbacks set bits and request a rebind. executeBindings later takes and clears the bits, reads
 * the model's notice and recommend support, the view model's recommendation list and its
 * location-visible flag, and then applies visibility, the click listener and the recommendation
 * items. A click on the location frame comes back through _internalCallbackOnClick, which reads
 * the listener at click time. All flag access is synchronized on the binding.
 */
package com.samsung.android.weather.app.common.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.weather.app.common.BR;

/**
 * Serves as the Listener for mCallback5, which is built with this binding and source id 1.
 */
public class WxSearchFragmentBindingImpl extends WxSearchFragmentBinding implements com.samsung.android.weather.app.common.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // There are no included layouts and no extra id-mapped views, so mapBindings locates all four
    // views through their binding tags.
    sIncludes = null;
    sViewsWithIds = null;
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  // listeners
  @NonNull
  private final android.view.View.OnClickListener mCallback5;

  public WxSearchFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: index 0 is the root LinearLayout, 1 the location frame, 2 the recommendation
    // view and 3 the default text, matching the casts below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private WxSearchFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two local observable slots: 0 for viewModel.recommendItems and 1 for
    // viewModel.locationVisible, matching updateRegistration and onFieldChange.
    super(bindingComponent, root, 2
        , (android.widget.TextView) bindings[3]
        , (android.widget.FrameLayout) bindings[1]
        , (com.samsung.android.weather.app.search.view.WXSearchRecommendView) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the binding tags mapBindings used to find each view; the root instead receives the
    // binding tag through setRootTag.
    this.mboundView0.setTag(null);
    this.searchDefaultText.setTag(null);
    this.searchLocationLayout.setTag(null);
    this.searchRecommendLayout.setTag(null);
    setRootTag(root);
    // listeners
    mCallback5 = new com.samsung.android.weather.app.common.generated.callback.OnClickListener(this, 1);
    // Schedules the first pass; until it runs, hasPendingBindings reports true.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Plain assignment is enough because 0x20 is part of every mask in executeBindings, so
        // this one bit rebinds all views and reattaches the click listener.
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

  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Any other id returns false, telling the caller this layout has no such variable; a value of
    // the wrong type throws ClassCastException at the cast.
    if (BR.model == variableId) {
      setModel((com.samsung.android.weather.app.search.model.WXSearchModel) variable);
    }
    else if (BR.listener == variableId) {
      setListener((com.samsung.android.weather.app.search.binder.WXSearchUserActionsListener) variable);
    }
    else if (BR.viewModel == variableId) {
      setViewModel((com.samsung.android.weather.app.search.viewModel.WXSearchViewModel) variable);
    }
    else {
      variableSet = false;
    }
        return variableSet;
  }

  public void setModel(@Nullable com.samsung.android.weather.app.search.model.WXSearchModel Model) {
    this.mModel = Model;
    synchronized(this) {
      // Bit 0x4 is only in mask 0x24, so a new model recomputes just the default-text and
      // recommendation-view visibility.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.model);
    super.requestRebind();
  }
  public void setListener(@Nullable com.samsung.android.weather.app.search.binder.WXSearchUserActionsListener Listener) {
    this.mListener = Listener;
    synchronized(this) {
      // Bit 0x8 is only in mask 0x39: a new listener re-runs setRecommendItems but no visibility,
      // because the click handler reads mListener itself.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.listener);
    super.requestRebind();
  }
  public void setViewModel(@Nullable com.samsung.android.weather.app.search.viewModel.WXSearchViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // Bit 0x10 is in masks 0x39 and 0x32, so both the recommendation list and the location flag
      // are re-read from the new view model.
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot numbers match the updateRegistration calls in executeBindings; unknown slots report no
    // change.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelRecommendItems((androidx.databinding.ObservableList<com.samsung.android.weather.domain.entity.location.WXLocation>) object, fieldId);
      case 1 :
        return onChangeViewModelLocationVisible((androidx.databinding.ObservableBoolean) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelRecommendItems(androidx.databinding.ObservableList<com.samsung.android.weather.domain.entity.location.WXLocation> ViewModelRecommendItems, int fieldId) {
    // Only BR._all counts as a change; returning true lets the base class schedule a rebind for
    // bit 0x1.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelLocationVisible(androidx.databinding.ObservableBoolean ViewModelLocationVisible, int fieldId) {
    // Same rule as for the list, marking bit 0x2 for the location-visible flag.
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
    // Taking and clearing the flags under the lock means a change arriving mid-pass sets fresh
    // bits and gets its own rebind instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.samsung.android.weather.app.search.model.WXSearchModel model = mModel;
    boolean modelSupportNotice = false;
    boolean modelSupportRecommend = false;
    com.samsung.android.weather.app.search.binder.WXSearchUserActionsListener listener = mListener;
    androidx.databinding.ObservableList<com.samsung.android.weather.domain.entity.location.WXLocation> viewModelRecommendItems = null;
    com.samsung.android.weather.app.search.viewModel.WXSearchViewModel viewModel = mViewModel;
    int viewModelSearchDefaultTextViewGONEViewVISIBLE = 0;
    int viewModelSearchRecommendLayoutViewGONEViewVISIBLE = 0;
    androidx.databinding.ObservableBoolean viewModelLocationVisible = null;
    boolean viewModelLocationVisibleGet = false;
    int viewModelLocationVisibleViewGONEViewVISIBLE = 0;

    // Mask 0x24 is model or invalidateAll. With a null model both support flags stay false, so the
    // default text and recommendation view become GONE.
    if ((dirtyFlags & 0x24L) != 0) {



        if (model != null) {
          // read model::isSupportNotice
          modelSupportNotice = model.isSupportNotice();
          // read model::isSupportRecommend
          modelSupportRecommend = model.isSupportRecommend();
        }
        if((dirtyFlags & 0x24L) != 0) {
          if(modelSupportNotice) {
                dirtyFlags |= 0x80L;
          }
          else {
                dirtyFlags |= 0x40L;
          }
        }
        if((dirtyFlags & 0x24L) != 0) {
          if(modelSupportRecommend) {
                dirtyFlags |= 0x200L;
          }
          else {
                dirtyFlags |= 0x100L;
          }
        }


        // read ViewGONEViewVISIBLE(modelSupportNotice)
        viewModelSearchDefaultTextViewGONEViewVISIBLE = ((modelSupportNotice) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        // read ViewGONEViewVISIBLE(modelSupportRecommend)
        viewModelSearchRecommendLayoutViewGONEViewVISIBLE = ((modelSupportRecommend) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    // Mask 0x3b joins every input read from the view model: list slot, flag slot, listener, view
    // model and invalidateAll.
    if ((dirtyFlags & 0x3bL) != 0) {


            // Mask 0x39 is list slot, listener, view model or invalidateAll; a null view model
            // leaves the list null, and that null is passed on to setRecommendItems.
            if ((dirtyFlags & 0x39L) != 0) {

                    if (viewModel != null) {
                      // read viewModel.recommendItems
                      viewModelRecommendItems = viewModel.recommendItems;
                    }
                    // Moves the slot 0 observer onto whichever list the view model holds now, so
                    // later changes to that list reach onFieldChange.
                    updateRegistration(0, viewModelRecommendItems);
            }

        // Mask 0x32 is flag slot, view model or invalidateAll; a null view model or a null flag
        // reads as false, so the frame becomes GONE.
        if ((dirtyFlags & 0x32L) != 0) {

                if (viewModel != null) {
                  // read viewModel.locationVisible
                  viewModelLocationVisible = viewModel.locationVisible;
                }
                updateRegistration(1, viewModelLocationVisible);


                if (viewModelLocationVisible != null) {
                  // read viewModel.locationVisible.get()
                  viewModelLocationVisibleGet = viewModelLocationVisible.get();
                }
                if((dirtyFlags & 0x32L) != 0) {
                  if(viewModelLocationVisibleGet) {
                        dirtyFlags |= 0x800L;
                  }
                  else {
                        dirtyFlags |= 0x400L;
                  }
                }


                // read ViewGONEViewVISIBLE(viewModel.locationVisible.get())
                viewModelLocationVisibleViewGONEViewVISIBLE = ((viewModelLocationVisibleGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
    }
    if ((dirtyFlags & 0x24L) != 0) {

      this.searchDefaultText.setVisibility(viewModelSearchDefaultTextViewGONEViewVISIBLE);
      this.searchRecommendLayout.setVisibility(viewModelSearchRecommendLayoutViewGONEViewVISIBLE);
    }
    if ((dirtyFlags & 0x20L) != 0) {

      // Attached only on invalidateAll because mCallback5 stays fixed for the binding's life and
      // resolves the listener on each click.
      this.searchLocationLayout.setOnClickListener(mCallback5);
    }
    if ((dirtyFlags & 0x32L) != 0) {

      this.searchLocationLayout.setVisibility(viewModelLocationVisibleViewGONEViewVISIBLE);
    }
    if ((dirtyFlags & 0x39L) != 0) {

      // The listener travels with the list, which is why a listener change alone (bit 0x8) re-runs
      // this call.
      com.samsung.android.weather.app.search.view.WXSearchRecommendView.setRecommendItems(this.searchRecommendLayout, viewModelRecommendItems, (com.samsung.android.weather.app.search.binder.WXSearchUserActionsListener) listener);
    }
  }
  // callback impls
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    // listener
    com.samsung.android.weather.app.search.binder.WXSearchUserActionsListener listener = mListener;
    // listener != null
    boolean listenerJavaLangObjectNull = false;



    // A null listener makes the click a no-op; sourceId is not checked because the location frame
    // is the only clickable view bound here.
    listenerJavaLangObjectNull = (listener) != (null);
    if (listenerJavaLangObjectNull) {


      listener.onFindCurrentLocation();
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.recommendItems
      flag 1 (0x2L): viewModel.locationVisible
      flag 2 (0x4L): model
      flag 3 (0x8L): listener
      flag 4 (0x10L): viewModel
      flag 5 (0x20L): invalidateAll
      flag 6 (0x40L): model.isSupportNotice() ? View.VISIBLE : View.GONE
      flag 7 (0x80L): model.isSupportNotice() ? View.VISIBLE : View.GONE
      flag 8 (0x100L): model.isSupportRecommend() ? View.VISIBLE : View.GONE
      flag 9 (0x200L): model.isSupportRecommend() ? View.VISIBLE : View.GONE
      flag 10 (0x400L): viewModel.locationVisible.get() ? View.VISIBLE : View.GONE
      flag 11 (0x800L): viewModel.locationVisible.get() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
