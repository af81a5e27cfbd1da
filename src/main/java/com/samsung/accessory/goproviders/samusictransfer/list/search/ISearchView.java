package com.samsung.accessory.goproviders.samusictransfer.list.search;

import androidx.appcompat.widget.SearchView;

/**
 * The search field of the search screen.
 */
public interface ISearchView {
    String getQueryText();

    void setQueryText(String query);

    void addOnQueryTextListener(SearchView.OnQueryTextListener listener);

    void removeOnQueryTextListener(SearchView.OnQueryTextListener listener);
}
