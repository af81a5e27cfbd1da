/*
 * Runs a debounced search across watch faces, setting items, apps and the store, fetching results
 * on a private worker thread and handing the finished result views to the SearchResult.View.
 * startSearch stores the query and schedules START_SEARCH on mViewResultHandler. When that fires,
 * the presenter posts one reusable runnable per category to mHandler's HandlerThread. Each
 * runnable queries its source and builds a SearchView from the results. View-ready codes such as
 * WATCH_FACE_VIEW, arriving on mViewResultHandler, make the presenter call createView and pass the
 * result to mView. User actions from the result views come back through
 * SearchViewsHelperInterfaceClass, and destroy must be called to stop the worker thread and drop
 * pending messages.
 */
package com.samsung.android.gearoplugin.searchable.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.hostmanager.searchable.db.SearchProviderOperationHelper;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;
import com.samsung.android.gearoplugin.searchable.util.SearchUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.searchable.model.SearchItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchResultPresenter implements SearchResult.Presenter {

    private static final String TAG = SearchResultPresenter.class.getSimpleName();
    private final Context mContext;
    private final SearchResult.View mView;
    private String mQuery;
    private final Handler mHandler;
    private final HandlerThread handlerThread;
    private final SearchResultPresenter mPresenter;
    private SearchViewsHelperInterfaceClass viewsListener;

    private SearchView watchFaceView, settingItemsView, appsView, galaxyStoreView;
    private String mDeviceId;

    /**
     * Forwards callbacks from the result views to the presenter through a WeakReference, so views
     * holding this listener do not keep the presenter reachable. Each callback re-reads the
     * reference and does nothing once the presenter has been collected.
     */
    public static class SearchViewsHelperInterfaceClass implements SearchViewsHelperInterface {
        WeakReference<SearchResultPresenter> presenterWeakReference;
        SearchResultPresenter searchResultPresenter;

        SearchViewsHelperInterfaceClass(final SearchResultPresenter mPresenter) {
            presenterWeakReference = new WeakReference<>(mPresenter);
        }

        @Override
        public void saveSearchQuery(String query) {
            SearchLog.d(TAG, "saveSearchQuery: query: " + query);
            if (presenterWeakReference != null) {
                searchResultPresenter = presenterWeakReference.get();
            }
            if (searchResultPresenter != null) {
                searchResultPresenter.saveSearchQueryPresenter(query);
            }
        }

        @Override
        public void onTouchListener() {
            SearchLog.d(TAG, "onTouchListener: ");
            if (presenterWeakReference != null) {
                searchResultPresenter = presenterWeakReference.get();
            }
            if (searchResultPresenter != null) {
                searchResultPresenter.onTouchListenerPresenter();
            }
        }

        @Override
        public void openRootActivityItem(Context context, String selectedTabId, int subPageId, String clicked_id) {
            SearchLog.d(TAG, "openRootActivityItem");
            if (presenterWeakReference != null) {
                searchResultPresenter = presenterWeakReference.get();
            }
            if (searchResultPresenter != null) {
                searchResultPresenter.openRootActivityItemPresenter(context, selectedTabId, subPageId, clicked_id);
            }
        }
    }

    /**
     * Wires the view to this presenter, builds the two handlers and resolves the device ID.
     * ViewResultHandler is created without a Looper, so it runs on the looper of the thread
     * calling this constructor, while mHandler runs on the new worker thread.
     */
    SearchResultPresenter(SearchResult.View view, Context context) {
        mContext = context;
        mView = view;
        mViewResultHandler = new ViewResultHandler(this);
        mView.setPresenter(this);
        mPresenter = this;
        // Each presenter starts its own worker thread; destroy() quits it and clears
        // ViewResultHandler.
        handlerThread = new HandlerThread("SearchResultHandlerThread");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
        // viewsListener is still null at this point in the constructor, so a listener is always
        // created here.
        if (viewsListener == null) {
            viewsListener = new SearchViewsHelperInterfaceClass(mPresenter);
        }
        // Prefers the connected wearable's ID and falls back to the plugin's ID when that is null
        // or empty, since TextUtils.isEmpty covers both.
        mDeviceId = HostManagerUtils.getConnectedWearableDeviceID(context);
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = HostManagerUtils.getPluginDeviceId(context);
        }
        SearchLog.d(TAG, "SearchResultPresenter: Device ID fetched: " + mDeviceId);
    }

    @Override
    public void start() {
    }

    @Override
    public void startSearch(String query) {
        SearchLog.d(TAG, "startSearch: query: " + query);
        // mQuery is read when START_SEARCH fires, not now. Calls with "a" at 0 ms and "ab" at 200
        // ms therefore run a single search at about 700 ms with "ab".
        mQuery = query;
        // Restart the delay so the search only runs once typing pauses for 500 ms.
        mViewResultHandler.removeMessages(SearchView.START_SEARCH);
        mViewResultHandler.sendEmptyMessageDelayed(SearchView.START_SEARCH, 500);
    }

    public void saveSearchQueryPresenter(final String query) {
        SearchLog.d(TAG, "saveSearchQuery: SAVE HISTORY QUERY: " + query);
        if (mView != null) {
            mView.saveSearchQuery(query);
        }
    }

    public void openConditionalItem(Context context, String selectedTabid, int subPageId , String clicked_id) {
        SearchLog.d(TAG, "openConditionalItem inside fragmentName: " + selectedTabid + " menuId: " + subPageId + " clickId: " + clicked_id);
    }

    /**
     * Builds an Intent whose extra depends on menuId and passes it to the view to open. menuId 0
     * puts clickId under "select_watch_face_tab", and 1 to 19 put it under "click_id". Any other
     * value only logs, so the view still receives an Intent with no extras. fragmentName is only
     * logged.
     */
    public void openRootActivityItemPresenter(Context context, String fragmentName, int menuId, String clickId) {
        SearchLog.d(TAG, "openRootActivityItem inside fragmentName: " + fragmentName + " menuId: "+ menuId + " clickId: " + clickId);
        Intent intent = new Intent();
        switch (menuId) {
            case 0:
                intent.putExtra("select_watch_face_tab", clickId);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                intent.putExtra("click_id", clickId);
                break;
            default:
                SearchLog.d(TAG, "openConditionalItem not a valid menu ID");
        }
        if (mView != null) {
            mView.onRootActivityItemClick(intent);
        }
    }

    public void onTouchListenerPresenter() {
        mView.onTouchListenerFromPresenter();
    }

    /**
     * Quitting the looper discards searches that have not started yet, though a runnable already
     * running finishes. Nulling mViewResultHandler after clearing its queue means a runnable
     * finishing later, such as GalaxyStoreRunnable, finds no handler to report to.
     */
    @Override
    public void destroy() {
        SearchLog.d(TAG, "destroy");
        handlerThread.quit();
        if (mViewResultHandler != null) {
            mViewResultHandler.removeCallbacksAndMessages(null);
            mViewResultHandler = null;
        }
    }

    /**
     * START_SEARCH fans out to the four category searches. Each view code hides the history view,
     * asks the matching SearchView to build its View, and hands that View to mView wrapped in
     * ViewData.
     */
    private static class ViewResultHandler extends Handler {
        private final SearchResultPresenter searchResultPresenter;
        ViewResultHandler(SearchResultPresenter searchResultPresenter) {
            this.searchResultPresenter = searchResultPresenter;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                SearchLog.d(TAG, "SearchResult handleMessage what: " + msg.what);
                if (searchResultPresenter.mView == null) {
                    SearchLog.d(TAG, "handleMessage: mView is null");
                    return;
                }
                switch (msg.what) {
                    case SearchView.WATCH_FACE_VIEW:
                        searchResultPresenter.mView.isHistoryViewVisible(false);
                        searchResultPresenter.mView.setWatchFaceView(new ViewData(searchResultPresenter.watchFaceView.createView(), 1));
                        break;
                    case SearchView.APPS_VIEW:
                        searchResultPresenter.mView.isHistoryViewVisible(false);
                        searchResultPresenter.mView.setAppsView(new ViewData(searchResultPresenter.appsView.createView(), 2));
                        break;
                    case SearchView.SETTINGS_VIEW:
                        searchResultPresenter.mView.isHistoryViewVisible(false);
                        searchResultPresenter.mView.setSettingItemsView(new ViewData(searchResultPresenter.settingItemsView.createView(), 3));
                        break;
                    case SearchView.GALAXY_STORE_VIEW:
                        searchResultPresenter.mView.isHistoryViewVisible(false);
                        searchResultPresenter.mView.setGalaxyStoreView(new ViewData(searchResultPresenter.galaxyStoreView.createView(), 3));
                        break;
                    // All four searches use the query that is current when this message fires.
                    case SearchView.START_SEARCH:
                        searchResultPresenter.startWatchFaceSearch(searchResultPresenter.mQuery);
                        searchResultPresenter.startSettingItemsSearch(searchResultPresenter.mQuery);
                        searchResultPresenter.startAppSearch(searchResultPresenter.mQuery);
                        searchResultPresenter.startGalaxyStoreSearch(searchResultPresenter.mQuery);
                        break;
                    default:
                        SearchLog.d(TAG, "Default case");
                        break;
                }
            } else {
                SearchLog.d(TAG, "msg is null");
            }
        }
    }

    private ViewResultHandler mViewResultHandler;

    /**
     * Reuses one runnable per category. If the previous watch face search has not begun on the
     * worker thread, removeCallbacks drops it and the same object is reposted with the new query,
     * so at most one watch face search stays queued. The other three start methods follow the same
     * pattern.
     */
    private void startWatchFaceSearch(String query) {
        SearchLog.d(TAG, "startWatchFaceSearch: inside");
        if (watchFaceRunnable == null) {
            watchFaceRunnable = new WatchFaceRunnable(query);
        } else {
            mHandler.removeCallbacks(watchFaceRunnable);
            watchFaceRunnable.setQuery(query);
        }
        mHandler.post(watchFaceRunnable);
    }

    private void startAppSearch(String query) {
        SearchLog.d(TAG, "startAppSearch");
        if (appsRunnable == null) {
            appsRunnable = new AppsRunnable(query);
        } else {
            mHandler.removeCallbacks(appsRunnable);
            appsRunnable.setQuery(query);
        }
        mHandler.post(appsRunnable);
    }

    private void startSettingItemsSearch(String query) {
        SearchLog.d(TAG, "startSettingItemsSearch");
        if (settingItemsRunnable == null) {
            settingItemsRunnable = new SettingItemsRunnable(query);
        } else {
            mHandler.removeCallbacks(settingItemsRunnable);
            settingItemsRunnable.setQuery(query);
        }
        mHandler.post(settingItemsRunnable);
    }

    private void startGalaxyStoreSearch(String query) {
        SearchLog.d(TAG, "startGalaxyStoreSearch");
        if (galaxyStoreRunnable == null) {
            galaxyStoreRunnable = new GalaxyStoreRunnable(query);
        } else {
            mHandler.removeCallbacks(galaxyStoreRunnable);
            galaxyStoreRunnable.setQuery(query);
        }
        mHandler.post(galaxyStoreRunnable);
    }

    /**
     * Each is created on the first search and then reused, which is what lets removeCallbacks find
     * the earlier post.
     */
    private WatchFaceRunnable watchFaceRunnable;
    private SettingItemsRunnable settingItemsRunnable;
    private AppsRunnable appsRunnable;
    private GalaxyStoreRunnable galaxyStoreRunnable;


    /**
     * Runs on the worker thread and reads the presenter's mContext, mDeviceId and viewsListener. A
     * new WatchFaceView is built only when there are results. With none, watchFaceView keeps
     * whatever it held from an earlier search.
     */
    class WatchFaceRunnable extends SearchRunnable{

        public void setQuery(String query) {
            this.query = query;
        }

        WatchFaceRunnable(String query) {
            this.query = query;
        }

        @Override
        public void run() {
            ArrayList<ClocksSetup> watchfaceSearchResult = SearchUtil.getWatchfaceSearchResult(mContext, query);
            if (watchfaceSearchResult != null && watchfaceSearchResult.size() > 0) {
                // The view receives mViewResultHandler, through which it can report back to the
                // presenter's handler.
                watchFaceView = new WatchFaceView(mContext, viewsListener, mViewResultHandler, mDeviceId);
                watchFaceView.setData(watchfaceSearchResult);
                watchFaceView.createData(query);
            } else {
                SearchLog.d(TAG, "watchface query result is empty");
            }
        }
    }

    class SettingItemsRunnable extends SearchRunnable{

        public void setQuery(String query) {
            this.query = query;
        }

        SettingItemsRunnable(String query) {
            this.query = query;
        }

        @Override
        public void run() {
            // Setting items come from the search provider singleton rather than SearchUtil, and
            // the settings view is built without a device ID.
            List<SearchItem> searchResultList = SearchProviderOperationHelper.getInstance().getSearchResultList(query);
            if (searchResultList != null && searchResultList.size() > 0) {
                SearchLog.d(TAG, searchResultList.toString());
                settingItemsView = new SettingsView(mContext, viewsListener, mViewResultHandler);
                settingItemsView.setData(searchResultList);
                settingItemsView.createData(query);
            } else {
                SearchLog.d(TAG, "menus query result is empty");
            }
        }
    }

    class AppsRunnable extends SearchRunnable{

        public void setQuery(String query) {
            this.query = query;
        }

        AppsRunnable(String query) {
            this.query = query;
        }

        @Override
        public void run() {
            // Apart from the watch face view, the apps search is the only category scoped to
            // mDeviceId.
            ArrayList<MyAppsSetup> appsSearchResult = SearchUtil.getAppsSearchResult(mContext, query, mDeviceId);
            if (appsSearchResult != null && appsSearchResult.size() > 0) {
                appsView = new AppsView(mContext, viewsListener, mViewResultHandler, mDeviceId);
                appsView.setData(appsSearchResult);
                appsView.createData(query);
            } else {
                SearchLog.d(TAG, "apps query result is empty");
            }
        }
    }

    class GalaxyStoreRunnable extends SearchRunnable{

        public void setQuery(String query) {
            this.query = query;
        }

        GalaxyStoreRunnable(String query) {
            this.query = query;
        }

        /**
         * Unlike the other runnables, this one does no lookup and always builds a view. It then
         * signals GALAXY_STORE_VIEW itself, so the store card appears for every query, even one
         * with no other results.
         */
        @Override
        public void run() {
            galaxyStoreView = new GalaxyStoreView(mContext, viewsListener);
            galaxyStoreView.createData(query);
            // Reads the field once, so a destroy() that nulls mViewResultHandler between the check
            // and the send cannot cause a NullPointerException.
            Handler resultHandler = mViewResultHandler;
            if (resultHandler != null) {
                resultHandler.sendEmptyMessage(SearchView.GALAXY_STORE_VIEW);
            }
        }
    }
}
