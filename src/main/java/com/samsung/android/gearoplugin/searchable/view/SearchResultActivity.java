/*
 * Hosts a search screen: a search field placed in the toolbar, a saved-query history list shown
 * while the field is empty, and a results list filled section by section. Each text change goes
 * one of two ways. An empty query shows the history and reloads it through SavedQueryController.
 * Any other text clears the old results and asks the presenter to search. The presenter answers
 * through the set*View callbacks, which insert ViewData into the viewsDataList that the results
 * adapter renders. History adapter events come back through a weakly referenced inner listener
 * into the public *Activity methods.
 */
package com.samsung.android.gearoplugin.searchable.view;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.searchable.savedqueries.SavedQueryController;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;
import com.samsung.android.gearoplugin.util.SALogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

public class SearchResultActivity extends AppCompatActivity implements SearchResult.View {
    private static final String TAG = "SearchResultActivity";
    protected TextView mTitleText;
    private RecyclerView mRecyclerView;
    private SearchResult.Presenter mSearchResultPresenter;
    /**
     * Backing list of the results adapter. startSearch clears it in place, and the set*View
     * methods insert into it, so the adapter built in setView keeps seeing the same list.
     */
    private ArrayList<ViewData> viewsDataList = new ArrayList<>();
    private SearchResultRecyclerViewAdapter adapter;
    private Toolbar mToolbar;
    private RelativeLayout mSearchLayout;
    private OnClickSearchHistoryItemClass onClickSearchHistoryItem;
    private RecyclerView mHistoryRecyclerView;
    private RelativeLayout mHistoryLayout;
    private RelativeLayout mProgressBarLayout;
    private TextView mNoResultTextView;
    private SavedQueryController mSavedQueryController;
    private SearchHistoryAdapter mSearchHistoryAdapter;
    private androidx.appcompat.widget.SearchView searchView;
    /**
     * Latest text reported by onQueryTextChange. Each set*View method checks it, so results that
     * arrive after the field was emptied are dropped and the history is shown instead.
     */
    private String mQueryText;
    /**
     * True for the first onResume and again after onUserLeaveHint. In those cases onResume skips
     * clearFocus, and on every other resume the search field loses focus.
     */
    private boolean isFromOnCreate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchable_activity_result);
        // Must exist before initHistoryRecyclerView, which hands it to the history adapter.
        onClickSearchHistoryItem = new OnClickSearchHistoryItemClass(this);
        new SearchResultPresenter(this, this);
        // initViews creates searchView, and handleIntent below calls setQuery on it, so the views
        // must be set up first.
        initViews();
        initHistoryRecyclerView();
        handleIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        SearchLog.d(TAG, "");
        // Only a resume that follows neither creation nor a home press takes focus off the field.
        if (!isFromOnCreate && null != searchView) {
            searchView.clearFocus();
        }
        isFromOnCreate = false;
    }

    private void initViews() {
        SearchLog.d(TAG, "inside initViews");
        mSearchLayout = findViewById(R.id.search_layout);
        mRecyclerView = findViewById(R.id.parent_recycler_view);
        mHistoryRecyclerView = findViewById(R.id.history_recycler_view);
        mHistoryLayout = findViewById(R.id.history_layout);
        mProgressBarLayout = findViewById(R.id.progress_layout);
        mNoResultTextView = findViewById(R.id.no_result);
        mToolbar = findViewById(R.id.toolbar);

        setupSearchView();
    }

    @Override
    protected void onUserLeaveHint() {
        SearchLog.d(TAG, "KEYCODE_HOME clicked");
        // Marks the next onResume like the first one, so focus is not cleared after returning from
        // the home screen.
        isFromOnCreate = true;
        super.onUserLeaveHint();
    }

    private void setupSearchView() {
        // Returning false hides the keyboard without consuming the touch, so the touch still
        // reaches the views inside.
        mSearchLayout.setOnTouchListener((view, motionEvent) -> {
            hideKeyboard();
            return false;
        });

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        if (mToolbar != null) {
            // searchView is created only when the layout has a toolbar. onResume and
            // onClickActivity check it for null.
            searchView = (androidx.appcompat.widget.SearchView) LayoutInflater.from(this).inflate(R.layout.searchable_search_view, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mToolbar.addView(searchView, layoutParams);

            setSupportActionBar(mToolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
            }
            // Expands the field immediately instead of showing a collapsed search icon.
            searchView.onActionViewExpanded();

            if (searchManager != null) {
                // Links the field to this component's searchable configuration. If none is found,
                // the error is only logged and the field still works for typed text.
                SearchableInfo info = searchManager.getSearchableInfo(this.getComponentName());
                if (info != null) {
                    searchView.setSearchableInfo(info);
                } else {
                    SearchLog.e(TAG, "SearchableInfo is Null");
                }
            } else {
                SearchLog.e(TAG, "searchManager is Null");
            }

            searchView.setBackground(getResources().getDrawable(R.drawable.searchable_search_toolbar));
            mToolbar.setNavigationOnClickListener(new NavigationUpListener());
            showNaviUpButton(true);
            showVoiceButton(false);
            searchView.setQueryHint(getResources().getString(R.string.search_bar_hint_text));

            searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String newQuery) {
                    SearchLog.d(TAG, "onQueryTextSubmit Going to save the query");
                    saveSearchQuery(newQuery);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    SearchLog.d(TAG, "onQueryTextChange: newText: " + newText);
                    // Stored before branching so the set*View callbacks can tell whether the field
                    // has since been emptied.
                    mQueryText = newText;
                    // For example, typing "ab" calls startSearch("a") and then startSearch("ab").
                    // Deleting both letters reports "", which shows and reloads the history
                    // instead.
                    if (newText.isEmpty()) {
                        SearchLog.d(TAG, "searchView cancel button clicked");
                        SALogUtil.insertSALog("799", 1305L, "SearchKeywordDeleted");
                        isHistoryViewVisible(true);
                        mSavedQueryController.loadSavedQueries();
                    } else {
                        SALogUtil.insertSALog("799", 1301L, "SearchTyping");
                        startSearch(newText);
                    }
                    return false;
                }
            });
        }
    }

    private void showNaviUpButton(boolean show) {
        mToolbar.setNavigationIcon(show ? getResources().getDrawable(R.drawable.plugin_winset_ic_ab_back) : null);
    }

    private void showVoiceButton(boolean show) {
        // A request to show the button is ignored while the field holds text, but a request to
        // hide it always goes through. The call made in setupSearchView (false) therefore hides
        // it.
        if (show && !TextUtils.isEmpty(searchView.getQuery())) {
            return;
        }

        View voiceSearchBtn = searchView.findViewById(R.id.search_voice_btn);
        if (voiceSearchBtn != null) {
            voiceSearchBtn.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Toolbar back arrow: closes the keyboard first, then behaves like the system back button.
     */
    private class NavigationUpListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            onBackPressed();
        }
    }

    private void initHistoryRecyclerView() {
        SearchLog.d(TAG, "initHistoryRecyclerView");
        isHistoryViewVisible(true);
        // The adapter starts empty. loadSavedQueries fills it later through the listener the
        // adapter hands to SavedQueryController.
        mSearchHistoryAdapter = new SearchHistoryAdapter(new ArrayList<>(), onClickSearchHistoryItem);
        LoaderManager loaderManager = this.getSupportLoaderManager();
        mSavedQueryController = new SavedQueryController(this.getApplicationContext(), loaderManager, mSearchHistoryAdapter.getAdapterListener());
        mHistoryRecyclerView.setAdapter(mSearchHistoryAdapter);
        mHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSavedQueryController.loadSavedQueries();
    }

    @Override
    public void isHistoryViewVisible(boolean flag) {
        SearchLog.d(TAG, "isHistoryViewVisible: flag: " + flag);
        if (flag) {
            mHistoryLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mNoResultTextView.setVisibility(View.GONE);
            mProgressBarLayout.setVisibility(View.GONE);
        } else {
            mHistoryLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoResultTextView.setVisibility(View.GONE);
            mProgressBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        SearchLog.d(TAG, "inside onNewIntent");
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Only ACTION_SEARCH intents are handled. setQuery with submit=false puts the text into the
     * field without submitting, and the text-change listener then starts the search if the text
     * changed.
     */
    private void handleIntent(Intent intent) {
        SearchLog.d(TAG, "handleIntent");
        if (intent != null && Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            SearchLog.d(TAG, "query: " + query);
            searchView.setQuery(query, false);
        }
    }

    private void startSearch(String query) {
        SearchLog.d(TAG, "startSearch: inside");
        // The old results are cleared and the adapter notified before the new search starts, so
        // sections from the previous query never mix with the new ones.
        showProgressLayout();
        if (viewsDataList != null && viewsDataList.size() > 0) {
            SearchLog.d(TAG, "handleIntent: inside viewsDataList is not empty");
            viewsDataList.clear();
            if (null != adapter) {
                SearchLog.d(TAG, "handleIntent: going to notify the adapter");
                adapter.notifyDataSetChanged();
            }
        }
        if (viewsDataList == null) {
            viewsDataList = new ArrayList<>();
        }
        mSearchResultPresenter.startSearch(query);
    }

    private void showProgressLayout() {
        mHistoryLayout.setVisibility(View.GONE);
        mProgressBarLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mNoResultTextView.setVisibility(View.GONE);
    }

    @Override
    public void saveSearchQuery(String query) {
        SearchLog.dw(TAG, "saveSearchQuery query: " + query);
        if (!TextUtils.isEmpty(query) && mSavedQueryController != null) {
            mSavedQueryController.saveQuery(query);
        } else {
            SearchLog.d(TAG, "saveSearchQuery query not got saved due to some issue");
        }
    }

    @Override
    public void setPresenter(SearchResult.Presenter presenter) {
        SearchLog.d(TAG, "Inside serPresenter");
        mSearchResultPresenter = presenter;
    }

    // Result sections are kept in order: watch faces, settings, apps, store
    @Override
    public void setWatchFaceView(ViewData view) {
        // Each section goes to its slot index if the list is long enough, and is appended
        // otherwise. Example: if settings arrives first, it is appended at 0. A later watch face
        // (size 1) is inserted at 0, which pushes settings to 1.
        SearchLog.d(TAG, "setView: inside setWatchFaceView");
        if (TextUtils.isEmpty(mQueryText)) {
            isHistoryViewVisible(true);
            return;
        }
        view.setViewCategory(1);
        if (viewsDataList != null) {
            if (viewsDataList.size() < 1) {
                viewsDataList.add(view);
            } else {
                SearchLog.d(TAG, "setView: inside setWatchFaceView WATCH_FACE_POSITION");
                viewsDataList.add(0, view);
            }
        }
        setView();
    }

    @Override
    public void setSettingItemsView(ViewData view) {
        SearchLog.d(TAG, "setSettingItemsView: inside setSettingItemsView");
        if (TextUtils.isEmpty(mQueryText)) {
            isHistoryViewVisible(true);
            return;
        }
        view.setViewCategory(3);
        if (viewsDataList != null) {
            if (viewsDataList.size() < 2) {
                viewsDataList.add(view);
            } else {
                SearchLog.d(TAG, "setView: inside setSettingItemsView: SETTING_ITEMS_POSITION");
                viewsDataList.add(1, view);
            }
        }
        SearchLog.d(TAG, "setSettingItemsView: view: " + view.getView());
        setView();
    }

    @Override
    public void setAppsView(ViewData view) {
        SearchLog.d(TAG, "setView: inside setAppsView");
        if (TextUtils.isEmpty(mQueryText)) {
            isHistoryViewVisible(true);
            return;
        }
        view.setViewCategory(2);
        if (viewsDataList != null) {
            if (viewsDataList.size() < 3) {
                viewsDataList.add(view);
            } else {
                SearchLog.d(TAG, "setView: inside setAppsView: APPS_POSITION");
                viewsDataList.add(2, view);
            }
        }
        setView();
    }

    @Override
    public void setGalaxyStoreView(ViewData view) {
        SearchLog.d(TAG, "setView: inside setGalaxyStoreView");
        if (TextUtils.isEmpty(mQueryText)) {
            isHistoryViewVisible(true);
            return;
        }
        view.setViewCategory(4);
        if (viewsDataList != null) {
            if (viewsDataList.size() < 4) {
                viewsDataList.add(view);
            } else {
                SearchLog.d(TAG, "setView: inside setGalaxyStoreView: STORE_POSITION");
                viewsDataList.add(3, view);
            }
        }
        setView();
    }

    private void setView() {
        // The adapter and layout manager are created on the first delivered section. Later
        // sections only notify the adapter, because they already mutated the list it was given.
        if (adapter == null) {
            adapter = new SearchResultRecyclerViewAdapter(viewsDataList);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Forwards history adapter events to the activity. It holds the activity through a
     * WeakReference, so the history adapter keeping this listener does not keep the activity
     * reachable.
     */
    private static class OnClickSearchHistoryItemClass implements OnClickSearchHistoryItem {

        SearchResultActivity activity;

        WeakReference<SearchResultActivity> activityWeakReference;

        OnClickSearchHistoryItemClass(SearchResultActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onClick(String query) {
            SearchLog.d(TAG, "OnClickSearchHistoryItemClass onClick");
            // Each callback resolves the weak reference again and does nothing once the activity
            // has been collected.
            if (activityWeakReference != null) {
                this.activity = activityWeakReference.get();
            }
            if (activity != null) {
                activity.onClickActivity(query);
            }
        }

        @Override
        public void searchHistoryisEmpty(boolean empty) {
            SearchLog.d(TAG, "OnClickSearchHistoryItemClass searchHistoryisEmpty");
            if (activityWeakReference != null) {
                this.activity = activityWeakReference.get();
            }
            if (activity != null) {
                activity.searchHistoryisEmptyActivity(empty);
            }
        }

        @Override
        public void removeFromHistory(String query) {
            SearchLog.d(TAG, "OnClickSearchHistoryItemClass removeFromHistory");
            if (activityWeakReference != null) {
                this.activity = activityWeakReference.get();
            }
            if (activity != null) {
                activity.removeFromHistoryActivity(query);
            }
        }

        @Override
        public void clearAllSearchHistory() {
            SearchLog.d(TAG, "OnClickSearchHistoryItemClass clearAllSearchHistory");
            if (activityWeakReference != null) {
                this.activity = activityWeakReference.get();
            }
            if (activity != null) {
                activity.clearAllSearchHistoryActivity();
            }
        }

        @Override
        public void onTouchlistener() {
            SearchLog.d(TAG, "OnClickSearchHistoryItemClass onTouchlistener");
            if (activityWeakReference != null) {
                this.activity = activityWeakReference.get();
            }
            if (activity != null) {
                activity.onTouchlistenerActivity();
            }
        }
    }

    /**
     * Tapping a history item writes its text into the field without submitting. The text-change
     * listener then runs the search for it.
     */
    public void onClickActivity(String query) {
        SearchLog.d(TAG, "onClick of history item: " + query);
        if (null != searchView) {
            searchView.setQuery(query, false);
        } else {
            SearchLog.d(TAG, "onClick: SearchView is null");
        }
    }

    public void searchHistoryisEmptyActivity(boolean isEmpty) {
        SearchLog.d(TAG, "searchHistoryisEmpty: inside");
        // Shows the "no recent searches" text and always hides the history panel. The results list
        // is hidden only when history is empty and the field is also empty, so visible results for
        // a typed query stay on screen.
        mNoResultTextView.setVisibility(View.VISIBLE);
        mNoResultTextView.setText(getResources().getString(R.string.search_no_recent_searches));
        if (isEmpty && (null != searchView && null != searchView.getQuery()
                && searchView.getQuery().toString().isEmpty())) {
            mRecyclerView.setVisibility(View.GONE);
        } else {
            SearchLog.dw(TAG, "not going to hide the parent recycler view");
        }
        mHistoryLayout.setVisibility(View.GONE);
    }

    /**
     * Deletes one saved query. The controller's loader is what refreshes the history list
     * afterwards.
     */
    public void removeFromHistoryActivity(String query) {
        SearchLog.d(TAG, "removeFromHistory: inside");
        if (mSavedQueryController != null) {
            mSavedQueryController.removeQuery(query);
        } else {
            SearchLog.d(TAG, "removeFromHistory: mSavedQueryController is NULL");
        }
    }

    public void clearAllSearchHistoryActivity() {
        SearchLog.d(TAG, "inside clearAllSearchHistory: " + mSavedQueryController);
        if (mSavedQueryController != null) {
            mSavedQueryController.removeQueries();
        }
    }

    public void onTouchlistenerActivity() {
        SearchLog.d(TAG, "onTouchlistener hide keyboard");
        hideKeyboard();
    }

    @Override
    public void onRootActivityItemClick(Intent intent) {
        hideKeyboard();
        setResult(77, intent);
        finish();
    }

    @Override
    public void onConditionalItemClick(Intent intent) {
    }

    @Override
    public void onTouchListenerFromPresenter() {
        SearchLog.d(TAG, "onTouchListenerFromPresenter hide keyboard");
        hideKeyboard();
    }

    /**
     * If nothing has focus, a new unattached View stands in so that the call has a view to take a
     * window token from. A missing InputMethodManager makes requireNonNull throw, and that
     * exception is caught and logged.
     */
    private void hideKeyboard() {
        SearchLog.d(TAG, "hideKeyboard inside");
        InputMethodManager systemService = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        try {
            if (view == null) {
                view = new View(this);
            }
            Objects.requireNonNull(systemService).hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception imm) {
            SearchLog.e(TAG, "hideKeyboard imm is Null");
        }
    }

    @Override
    protected void onDestroy() {
        SearchLog.d(TAG, "onDestroy");
        if (mSearchResultPresenter != null) {
            mSearchResultPresenter.destroy();
        }
        mSearchResultPresenter = null;
        onClickSearchHistoryItem = null;
        super.onDestroy();
    }
}
