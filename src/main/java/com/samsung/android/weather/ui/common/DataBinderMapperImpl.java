package com.samsung.android.weather.ui.common;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The binding mapper of the weather screens' common module: it binds no layout of its own (its
 * screens inflate theirs without binding), so every lookup answers none; the variable names are
 * those of the weather screens.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(18);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "manager");
      sKeys.put(2, "activity");
      sKeys.put(3, "listListener");
      sKeys.put(4, "data");
      sKeys.put(5, "listener");
      sKeys.put(6, "icon");
      sKeys.put(7, "subHeaderTitle");
      sKeys.put(8, "inputManager");
      sKeys.put(9, "isSelectedPosition");
      sKeys.put(10, "viewModel");
      sKeys.put(11, "model");
      sKeys.put(12, "location");
      sKeys.put(13, "position");
      sKeys.put(14, "typeModel");
      sKeys.put(15, "themeStep");
      sKeys.put(16, "entity");
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
