/*
 * Defines the contract for one category of search results, plus the message codes that
 * SearchResultPresenter's handler switches on.
 */
package com.samsung.android.gearoplugin.searchable.view;

import android.view.View;

import java.util.List;

public interface SearchView<T> {

    abstract View createView();

    abstract void createData(String query);

    abstract void setData(List<T> list);

    int WATCH_FACE_VIEW = 1;
    int APPS_VIEW = 2;
    int SETTINGS_VIEW = 3;
    int GALAXY_STORE_VIEW = 4;

    int START_SEARCH = 5;

    int HEADER = 1000;

    int MAIN_ITEM = 1001;

    int FOOTER = 1002;
}
