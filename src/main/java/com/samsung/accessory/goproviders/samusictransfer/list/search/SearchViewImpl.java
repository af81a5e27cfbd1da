package com.samsung.accessory.goproviders.samusictransfer.list.search;

import android.app.Activity;

import androidx.appcompat.widget.SearchView;

import com.samsung.accessory.goproviders.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The search field (R.id.search_view of layout music_transfer_search_view); each change of its
 * text goes to every listener.
 */
public class SearchViewImpl implements ISearchView {
    private final SearchView mSearchView;
    private final List<SearchView.OnQueryTextListener> mListeners = new CopyOnWriteArrayList<>();

    public SearchViewImpl(Activity activity) {
        mSearchView = (SearchView) activity.findViewById(R.id.search_view);
        mSearchView.setIconified(false);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                for (SearchView.OnQueryTextListener listener : mListeners) {
                    listener.onQueryTextSubmit(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                for (SearchView.OnQueryTextListener listener : mListeners) {
                    listener.onQueryTextChange(newText);
                }
                return true;
            }
        });
    }

    @Override
    public String getQueryText() {
        return mSearchView.getQuery().toString();
    }

    @Override
    public void setQueryText(String query) {
        mSearchView.setQuery(query, false);
    }

    @Override
    public void addOnQueryTextListener(SearchView.OnQueryTextListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeOnQueryTextListener(SearchView.OnQueryTextListener listener) {
        mListeners.remove(listener);
    }
}
