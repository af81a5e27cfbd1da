/*
 * Binds one search-result row. Setting the entity writes its highlighted city name and its
 * state-and-country text into the two TextViews. A click on the row hands the entity held at that
 * moment to the listener. Nothing observable is registered, so the row changes only when setData
 * or invalidateAll flags a change and the rebind runs.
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
 * Serves as the Listener for mCallback1, which is built with this binding and source id 1.
 */
public class WxSearchListItemBindingImpl extends WxSearchListItemBinding implements com.samsung.android.weather.app.common.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }
  // listeners
  @NonNull
  private final android.view.View.OnClickListener mCallback1;

  public WxSearchListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: 0 the row layout, 1 the name text, 2 the state text.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private WxSearchListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local observable slots, so onFieldChange has nothing to report and always returns
    // false.
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.searchListItemLayout.setTag(null);
    this.searchListItemName.setTag(null);
    this.searchListItemState.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new com.samsung.android.weather.app.common.generated.callback.OnClickListener(this, 1);
    // Bit 0x4 is in both masks of executeBindings, so the first pass sets the texts and attaches
    // the click listener.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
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
    // Any other id returns false so the caller knows this row has no such variable.
    if (BR.listener == variableId) {
      setListener((com.samsung.android.weather.app.search.binder.WXSearchListActionsListener) variable);
    }
    else if (BR.data == variableId) {
      setData((com.samsung.android.weather.app.search.entity.WXSearchEntity) variable);
    }
    else {
      variableSet = false;
    }
        return variableSet;
  }

  public void setListener(@Nullable com.samsung.android.weather.app.search.binder.WXSearchListActionsListener Listener) {
    this.mListener = Listener;
    synchronized(this) {
      // Bit 0x1 is in neither mask of executeBindings: a new listener changes no view, because the
      // click handler reads mListener when the click happens.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.listener);
    super.requestRebind();
  }
  public void setData(@Nullable com.samsung.android.weather.app.search.entity.WXSearchEntity Data) {
    this.mData = Data;
    synchronized(this) {
      // Bit 0x2 falls in mask 0x6, so a new entity re-reads both texts.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.data);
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
      // Snapshot and clear under the lock, so a setter called during this pass sets new bits and
      // triggers another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.samsung.android.weather.app.search.binder.WXSearchListActionsListener listener = mListener;
    com.samsung.android.weather.app.search.entity.WXSearchEntity data = mData;
    java.lang.String dataStateNCountryName = null;
    java.lang.CharSequence dataHighlightCityName = null;

    if ((dirtyFlags & 0x6L) != 0) {



            // A null entity leaves both values null, which clears both TextViews.
            if (data != null) {
              // read data.stateNCountryName
              dataStateNCountryName = data.getStateNCountryName();
              // read data.highlightCityName
              dataHighlightCityName = data.getHighlightCityName();
            }
    }
    if ((dirtyFlags & 0x4L) != 0) {

      // Attached only on invalidateAll because mCallback1 never changes; it looks up listener and
      // entity per click.
      this.searchListItemLayout.setOnClickListener(mCallback1);
    }
    if ((dirtyFlags & 0x6L) != 0) {

      // The name is passed as a CharSequence, so styled text from the entity is shown as given;
      // the state is a plain String.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.searchListItemName, dataHighlightCityName);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.searchListItemState, dataStateNCountryName);
    }
  }
  // callback impls
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    // listener
    com.samsung.android.weather.app.search.binder.WXSearchListActionsListener listener = mListener;
    // listener != null
    boolean listenerJavaLangObjectNull = false;
    // data
    com.samsung.android.weather.app.search.entity.WXSearchEntity data = mData;



    // With no listener the click is ignored; otherwise the entity current at click time is passed,
    // which is null if setData never ran.
    listenerJavaLangObjectNull = (listener) != (null);
    if (listenerJavaLangObjectNull) {


      listener.onSearchItemClicked(data);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): listener
      flag 1 (0x2L): data
      flag 2 (0x4L): invalidateAll
    flag mapping end*/
}
