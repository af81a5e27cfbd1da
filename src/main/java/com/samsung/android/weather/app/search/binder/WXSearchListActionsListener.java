package com.samsung.android.weather.app.search.binder;

import com.samsung.android.weather.app.search.entity.WXSearchEntity;

/**
 * Told of a tap on a search result.
 */
public interface WXSearchListActionsListener {
    void onSearchItemClicked(WXSearchEntity entity);
}
