package com.samsung.android.gearoplugin.searchable.model;

/**
 * One saved search of the history list; viewType 1002 marks the footer ("clear history").
 */
public class SavedQueryItem {
    private final String mQueryString;
    private final int mViewType;

    public SavedQueryItem(String queryString) {
        mQueryString = queryString;
        mViewType = 1001;
    }

    public SavedQueryItem(int viewType) {
        mQueryString = null;
        mViewType = viewType;
    }

    public String getQueryString() {
        return mQueryString;
    }

    public int getViewType() {
        return mViewType;
    }
}
