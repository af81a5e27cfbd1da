/*
 * Contract between the search results screen and its presenter: the presenter runs a query and is
 * destroyed, and the view receives ViewData per result section, history visibility, queries to
 * save, forwarded touches and intents for clicked items.
 */
package com.samsung.android.gearoplugin.searchable.view;

import android.content.Intent;

import com.samsung.android.gearoplugin.BasePresenter;
import com.samsung.android.gearoplugin.BaseView;

public interface SearchResult {

    interface Presenter extends BasePresenter {
        void startSearch(String queryText);

        void destroy();
    }

    interface View extends BaseView<Presenter> {
        void setWatchFaceView(ViewData data);

        void setAppsView(ViewData data);

        void setGalaxyStoreView(ViewData data);

        void setSettingItemsView(ViewData data);

        void isHistoryViewVisible(boolean isVisible);

        void saveSearchQuery(String searchText);

        void onTouchListenerFromPresenter();

        void onConditionalItemClick(Intent intent);

        void onRootActivityItemClick(Intent intent);
    }
}
