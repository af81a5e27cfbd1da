package com.samsung.android.weather.app.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;

import com.samsung.android.weather.app.common.BR;
import com.samsung.android.weather.app.search.entity.WXSearchEntity;
import com.samsung.android.weather.app.search.viewModel.WXSearchViewModel;

/**
 * The list shows while viewModel.searchListVisible, the notice (viewModel.noticeMsg) while
 * viewModel.noticeVisible, the progress while viewModel.progressVisible; viewModel.searchItems
 * feed the list. Slots 0 to 4 watch those five fields in that order.
 */
public class WxSearchResultFragmentBindingImpl extends WxSearchResultFragmentBinding  {
  @NonNull
  private final android.widget.FrameLayout mboundView0;

  public WxSearchResultFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
  }
  private WxSearchResultFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 5
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.ProgressBar) bindings[3]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.searchResultList.setTag(null);
    this.searchResultNotice.setTag(null);
    this.searchResultProgress.setTag(null);
    setRootTag(root);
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
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.viewModel == variableId) {
      setViewModel((WXSearchViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable WXSearchViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 1L << localFieldId;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    WXSearchViewModel viewModel = mViewModel;
    ObservableBoolean listVisible = viewModel != null ? viewModel.searchListVisible : null;
    ObservableBoolean noticeVisible = viewModel != null ? viewModel.noticeVisible : null;
    ObservableField<String> noticeMsg = viewModel != null ? viewModel.noticeMsg : null;
    ObservableBoolean progressVisible = viewModel != null ? viewModel.progressVisible : null;
    ObservableList<WXSearchEntity> searchItems = viewModel != null ? viewModel.searchItems : null;
    updateRegistration(0, listVisible);
    updateRegistration(1, noticeVisible);
    updateRegistration(2, noticeMsg);
    updateRegistration(3, progressVisible);
    updateRegistration(4, searchItems);

    this.searchResultList.setVisibility(listVisible != null && listVisible.get() ? View.VISIBLE : View.GONE);
    this.searchResultNotice.setVisibility(noticeVisible != null && noticeVisible.get() ? View.VISIBLE : View.GONE);
    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.searchResultNotice, noticeMsg != null ? noticeMsg.get() : null);
    this.searchResultProgress.setVisibility(progressVisible != null && progressVisible.get() ? View.VISIBLE : View.GONE);
    if ((dirtyFlags & 0x70L) != 0) {
      com.samsung.android.weather.app.search.binder.WXSearchBindings.setSearchItems(this.searchResultList, searchItems);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.searchListVisible
      flag 1 (0x2L): viewModel.noticeVisible
      flag 2 (0x4L): viewModel.noticeMsg
      flag 3 (0x8L): viewModel.progressVisible
      flag 4 (0x10L): viewModel.searchItems
      flag 5 (0x20L): viewModel
      flag 6 (0x40L): invalidateAll
    flag mapping end*/
}
