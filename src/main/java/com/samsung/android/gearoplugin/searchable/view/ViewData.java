package com.samsung.android.gearoplugin.searchable.view;

import android.view.View;

/**
 * A built result section and its category (1 watch faces, 2 apps, 3 settings, 4 store), which
 * decides its place on the screen.
 */
public class ViewData {
    private final View mView;
    private int mViewCategory;

    public ViewData(View view, int viewCategory) {
        mView = view;
        mViewCategory = viewCategory;
    }

    public View getView() {
        return mView;
    }

    public int getViewCategory() {
        return mViewCategory;
    }

    public void setViewCategory(int viewCategory) {
        mViewCategory = viewCategory;
    }
}
