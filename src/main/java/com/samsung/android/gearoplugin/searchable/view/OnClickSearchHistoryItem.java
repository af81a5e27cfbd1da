/*
 * Callbacks from the search history list for item taps, deletion, clearing, touches and an empty
 * history.
 */
package com.samsung.android.gearoplugin.searchable.view;

public interface OnClickSearchHistoryItem {
    void clearAllSearchHistory();

    void onClick(String query);

    void removeFromHistory(String query);

    void onTouchlistener();

    void searchHistoryisEmpty(boolean isEmpty);
}
