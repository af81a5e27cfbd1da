package com.samsung.android.weather.app.search.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;

import com.samsung.android.weather.app.search.WXSearchConstants;
import com.samsung.android.weather.app.search.viewModel.WXSearchViewModel;
import com.samsung.android.weather.domain.usecase.WXUSearch;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.WXErrorHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Binding adapters of the search field. Typing asks the provider's autocomplete (an empty field
 * clears the results, error 0; no match is error 1), the search key asks its search.
 */
public class WXSearchViewManager {

    public static void bindSearchView(SearchView searchView, WXSearchViewModel viewModel, Context context,
                                      Activity activity, String restoreAutocompleteKey) {
        if (viewModel == null) {
            return;
        }
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            private Disposable mAutoComplete;

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (mAutoComplete != null) {
                    mAutoComplete.dispose();
                }
                if (!TextUtils.isEmpty(query)) {
                    viewModel.performSearch(context, query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (mAutoComplete != null) {
                    mAutoComplete.dispose();
                }
                if (TextUtils.isEmpty(newText)) {
                    viewModel.getAutoCompleteError().setValue(WXSearchConstants.ErrorCode.KEY_EMPTY);
                    return true;
                }
                if (newText.equals(viewModel.searchKey.get())) {
                    return true;
                }
                viewModel.getAutoCompleteBeforeEvent().setValue(newText);
                mAutoComplete = WXUSearch.get().autoComplete(newText)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(locations -> {
                            if (locations.isEmpty()) {
                                viewModel.getAutoCompleteError().setValue(WXSearchConstants.ErrorCode.NO_RESULT);
                            } else {
                                viewModel.getAutoCompleteResultEvent().setValue(locations);
                            }
                        }, throwable -> {
                            SLog.e("SEARCH", "autoComplete] " + throwable);
                            viewModel.getAutoCompleteError().setValue(WXErrorHandler.handleError(throwable));
                        });
                return true;
            }
        });
        if (!TextUtils.isEmpty(restoreAutocompleteKey)) {
            searchView.setQuery(restoreAutocompleteKey, false);
        }
    }

    public static void setSearchKey(SearchView searchView, String searchKey) {
        String key = searchKey == null ? "" : searchKey;
        if (!key.contentEquals(searchView.getQuery())) {
            searchView.setQuery(key, false);
        }
    }

    /**
     * Status bits of WXSearchConstants.SearchView: FOCUS_ON or REQUEST_FOCUS_ON give the field the
     * focus, FOCUS_OFF takes it.
     */
    public static void setSearchViewFocus(SearchView searchView, int status) {
        if ((status & WXSearchConstants.SearchView.FOCUS_OFF) != 0) {
            searchView.clearFocus();
        } else if ((status & 5) != 0) {
            searchView.requestFocus();
        }
    }

    /**
     * The search field here has no voice search, so there is no voice icon to show or hide.
     */
    public static void setVoiceIconVisibility(SearchView searchView, boolean visible) {
    }

    /**
     * Status bits of WXSearchConstants.Keyboard: SHOW shows the keyboard for the field, HIDE hides
     * it.
     */
    public static void setKeyboardStatus(SearchView searchView, int status, InputMethodManager inputManager) {
        if (inputManager == null) {
            return;
        }
        if ((status & WXSearchConstants.Keyboard.HIDE) != 0) {
            inputManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        } else if ((status & WXSearchConstants.Keyboard.SHOW) != 0) {
            inputManager.showSoftInput(searchView.findFocus() != null ? searchView.findFocus() : searchView, 0);
        }
    }
}
