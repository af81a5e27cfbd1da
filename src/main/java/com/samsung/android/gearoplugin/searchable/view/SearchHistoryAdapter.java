/*
 * Shows saved search queries as at most six history rows followed by a "clear all" footer row. The
 * list holds SavedQueryItem entries whose last one is a footer marker with view type 1002, added
 * by displaySavedQuery. getItemCount and getItemViewType together cap the display at seven rows
 * and force position six to be the footer. Row taps, deletes, clear-all and every touch are
 * forwarded to the OnClickSearchHistoryItem listener, while other code refreshes the list through
 * getAdapterListener.
 */
package com.samsung.android.gearoplugin.searchable.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.searchable.model.SavedQueryItem;
import com.samsung.android.gearoplugin.searchable.savedqueries.SearchHistoryAdapterListener;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;
import com.samsung.android.gearoplugin.util.SALogUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "SearchHistoryAdapter";

    private final OnClickSearchHistoryItem activityListener;
    private SearchHistoryAdapterListenerClass searchHistoryAdapterListenerClass = null;
    private List<SavedQueryItem> mQueryItems;

    /**
     * Handed out so callers can push new query lists without a strong reference to the adapter;
     * once the adapter is garbage collected, those calls only log an error.
     */
    public SearchHistoryAdapterListener getAdapterListener() {
        return searchHistoryAdapterListenerClass;
    }
    public SearchHistoryAdapter(List<SavedQueryItem> queryItems, OnClickSearchHistoryItem listener) {
        mQueryItems = queryItems;
        activityListener = listener;
        // Always null at this point, so each adapter gets its own listener object.
        if (searchHistoryAdapterListenerClass == null) {
            searchHistoryAdapterListenerClass = new SearchHistoryAdapterListenerClass(this);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        SearchLog.d(TAG, "onCreateViewHolder: inside");
        // 1001: history item, anything else: "clear all" footer
        if (viewType == 1001) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchable_history_item,
                    parent, false);
            return new MainItemViewHolder(view);
        } else  {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchable_history_item_footer,
                    parent, false);
            return new FooterViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Read for footer rows too, where the value goes unused.
        final String searchQuery = mQueryItems.get(position).getQueryString();
        if (holder instanceof MainItemViewHolder) {
            ((MainItemViewHolder) holder).historyText.setText(searchQuery);
            ((MainItemViewHolder) holder).historyText.setOnClickListener(v -> {
                SALogUtil.insertSALog("799",
                        1302L, "SearchHistorySelected", searchQuery);
                activityListener.onClick(searchQuery);
            });
            ((MainItemViewHolder) holder).historyDelete.setOnClickListener(v -> {
                SALogUtil.insertSALog("799",
                        1303L, "SearchHistoryDeleted");
                activityListener.removeFromHistory(searchQuery);
            });
            ((MainItemViewHolder) holder).mainLayout.setOnTouchListener((v, motionEvent) -> {
               touchedNotifyActivity();
               return false;
            });
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).historyClearLayout.setOnClickListener(v -> {
                if (activityListener != null) {
                    SALogUtil.insertSALog("799",
                            1304L, "SearchHistoryCleared");
                    activityListener.clearAllSearchHistory();
                } else {
                    SearchLog.d(TAG, "Activity listener is null");
                }
            });
           ((FooterViewHolder) holder).historyClearLayout.setOnTouchListener((v, motionEvent) -> {
                touchedNotifyActivity();
               return false;
           });
        }
    }

    private void touchedNotifyActivity() {
        if (activityListener != null) {
            activityListener.onTouchlistener();
        }
    }

    @Override
    public int getItemCount() {
        // Caps the list at seven rows: six history entries plus the footer.
        if (mQueryItems.size() >= 7) {
            return 7;
        } else {
            return mQueryItems.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mQueryItems == null) {
            SearchLog.d(TAG, "inside viewtype but list is null");
            // onCreateViewHolder treats -1 as a footer, since only 1001 yields a history row.
            return -1;
        }
        // Position 6 always becomes the footer even if its item is a query. Ten queries plus the
        // footer give 11 items: getItemCount returns 7, positions 0 to 5 are history rows and
        // position 6 is bound as clear-all. Three queries plus the footer give 4 rows, with the
        // footer at 3.
        if ((mQueryItems.get(position).getViewType() == 1001) && (position < 6)) {
            return 1001;
        }
        return 1002;
    }

    /**
     * Keeps the caller's list and appends a footer marker to it only when its last item is not
     * already one, so repeated calls with the same list add just one. An empty list reports
     * searchHistoryisEmpty(true) and gets no footer, and a null list keeps the previous data; the
     * view is refreshed in every case.
     */
    public void displaySavedQuery(List<SavedQueryItem> queryItems) {
        if (queryItems != null) {
            SearchLog.d(TAG, "displaySavedQuery: going to change the history data size: " + queryItems.size());
            mQueryItems = queryItems;
            if (queryItems.size() > 0) {
                if (mQueryItems.get(mQueryItems.size() - 1).getViewType() != 1002) {
                    mQueryItems.add(new SavedQueryItem(1002));
                }
            } else {
                activityListener.searchHistoryisEmpty(true);
            }
        }
        notifyDataSetChanged();
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout historyClearLayout;
        FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            SearchLog.d(TAG, "MainItemViewHolder Creation");
            historyClearLayout = itemView.findViewById(R.id.history_clear_layout);
        }
    }

    class MainItemViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout mainLayout;
        private final ImageView historyDelete;
        private final TextView historyText;

        MainItemViewHolder(@NonNull View itemView) {
            super(itemView);
            SearchLog.d(TAG, "ViewHolder: inside");
            mainLayout = itemView.findViewById(R.id.histtory_item_layout);
            historyDelete = itemView.findViewById(R.id.history_delete);
            historyText = itemView.findViewById(R.id.history_name);
        }
    }

    /**
     * Forwards SearchHistoryAdapterListener calls to the adapter, and only logs an error when the
     * adapter is gone.
     */
    private static class SearchHistoryAdapterListenerClass implements SearchHistoryAdapterListener {
        //creating weak reference so that not to hold the reference of adapter for garbage collection
        WeakReference<SearchHistoryAdapter> adapterWeakReference;
        SearchHistoryAdapterListenerClass(SearchHistoryAdapter searchHistoryAdapter) {
            adapterWeakReference = new WeakReference<>(searchHistoryAdapter);
        }
        @Override
        public void displaySavedQuery(List<SavedQueryItem> queryItems) {
            SearchLog.d(TAG, "SearchHistoryAdapterListenerClass displaySavedQuery");
            if (adapterWeakReference != null && adapterWeakReference.get() != null) {
                adapterWeakReference.get().displaySavedQuery(queryItems);
            } else {
                SearchLog.e(TAG, "displaySavedQuery something is wrong");
            }
        }
    }
}
