package com.samsung.android.gearoplugin.searchable.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;
import com.samsung.android.gearoplugin.searchable.util.SearchUtil;

import java.util.List;

/**
 * Search result section that offers the query to the app store: a tap searches the store for it.
 */
public class GalaxyStoreView implements SearchView {
    private static final String TAG = "GalaxyStoreView";

    private final Context mContext;
    private final SearchViewsHelperInterface saveSearchListener;
    private final View mStoreView;
    private String query;

    public GalaxyStoreView(Context context, SearchViewsHelperInterface saveQueryListener) {
        mContext = context;
        saveSearchListener = saveQueryListener;
        mStoreView = LayoutInflater.from(mContext).inflate(R.layout.searchable_galaxy_store, null);
    }

    @Override
    public void setData(List list) {
    }

    @Override
    public void createData(String query) {
        SearchLog.d(TAG, "createData: query: " + query);
        this.query = query;
    }

    @Override
    public View createView() {
        ((TextView) mStoreView.findViewById(R.id.store_search_text))
                .setText(mContext.getString(R.string.search_in_store, query));
        mStoreView.setOnClickListener(view -> {
            if (saveSearchListener != null) {
                saveSearchListener.saveSearchQuery(query);
            }
            SearchUtil.launchGalaxyStore(mContext, query);
        });
        return mStoreView;
    }
}
