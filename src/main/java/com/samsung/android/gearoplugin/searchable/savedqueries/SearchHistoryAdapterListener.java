package com.samsung.android.gearoplugin.searchable.savedqueries;

import com.samsung.android.gearoplugin.searchable.model.SavedQueryItem;

import java.util.List;

/**
 * Hears the saved searches once they are loaded.
 */
public interface SearchHistoryAdapterListener {
    void displaySavedQuery(List<SavedQueryItem> queryItems);
}
