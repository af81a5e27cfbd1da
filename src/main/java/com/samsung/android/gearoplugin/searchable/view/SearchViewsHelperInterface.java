package com.samsung.android.gearoplugin.searchable.view;

import android.content.Context;

/**
 * What a result section asks of the search screen: keep the query, hide the keyboard, open a main
 * screen item.
 */
public interface SearchViewsHelperInterface {
    void saveSearchQuery(String query);

    void onTouchListener();

    void openRootActivityItem(Context context, String selectedTabId, int subPageId, String clickedId);
}
