package com.samsung.android.weather.app.search.model;

import android.util.SparseArray;

import com.samsung.android.weather.app.search.WXSearchConstants;
import com.samsung.android.weather.app.search.adapter.WXThemeRecyclerAdapter;
import com.samsung.android.weather.domain.entity.location.WXLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * The theme lists of each step (0 categories, 1 regions of a category, 2 places of a region), the
 * step shown, and the category and region chosen on the way.
 */
public class WXThemeDataModel {
    private final SparseArray<List<WXLocation>> mThemeLists = new SparseArray<>();
    private int mCurrentStep = WXSearchConstants.ThemeStep.CATEGORY;
    private String mCategory;
    private String mRegion;
    private WXThemeRecyclerAdapter mAdapter;

    public void setAdapter(WXThemeRecyclerAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * The list of the step, shown from now on. Each theme's country name is its category, its
     * state name its region.
     */
    public void updateThemeData(int step, List<WXLocation> themeList) {
        mThemeLists.put(step, new ArrayList<>(themeList));
        setCurrentThemeStep(step);
        if (step > WXSearchConstants.ThemeStep.CATEGORY && !themeList.isEmpty()) {
            mCategory = themeList.get(0).getCountryName();
            mRegion = step > WXSearchConstants.ThemeStep.REGION ? themeList.get(0).getStateName() : null;
        }
    }

    public List<WXLocation> getThemeList(int step) {
        return mThemeLists.get(step);
    }

    public List<WXLocation> getCurrentThemeList() {
        List<WXLocation> list = mThemeLists.get(mCurrentStep);
        return list == null ? new ArrayList<>() : list;
    }

    public int getCurrentThemeStep() {
        return mCurrentStep;
    }

    public void setCurrentThemeStep(int step) {
        mCurrentStep = step;
        if (mAdapter != null) {
            mAdapter.updateThemeStep(step);
        }
    }

    public int getNextThemeStep(int step) {
        return Math.min(step + 1, WXSearchConstants.ThemeStep.PLACE);
    }

    public int getPrevThemeStep() {
        return Math.max(mCurrentStep - 1, WXSearchConstants.ThemeStep.CATEGORY);
    }

    /** The region at step 2, the category at step 1, nothing at step 0. */
    public String getCurrentThemeTitle() {
        return mCurrentStep == WXSearchConstants.ThemeStep.PLACE ? mRegion : mCurrentStep == WXSearchConstants.ThemeStep.REGION ? mCategory : null;
    }

    public String getCurrentThemeCategory() {
        return mCategory;
    }

    public String getCurrentThemeRegion() {
        return mRegion;
    }

    public void onDestroy() {
        mThemeLists.clear();
        mAdapter = null;
    }
}
