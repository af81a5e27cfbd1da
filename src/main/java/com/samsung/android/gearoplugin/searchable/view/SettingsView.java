/*
 * Turns search results into settings rows and a view that shows them. The calls run in order:
 * setData stores the raw results, createData converts them and signals the handler, and createView
 * builds the adapter from the converted list and shows the count. createView depends on
 * settingsViewData, so it must come after createData.
 */
package com.samsung.android.gearoplugin.searchable.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;
import com.samsung.android.hostmanager.searchable.model.SearchItem;

import java.util.ArrayList;
import java.util.List;

public class SettingsView implements SearchView {
    private final Context mContext;
    private static final String TAG = SettingsView.class.getSimpleName();
    private View mMenusView;
    private SettingItemsRecyclerAdapter mMenusRecyclerAdapter;
    private RecyclerView mMenusRecyclerView;
    private TextView mTitleNumber;
    private List<SearchItem> searchResultList;
    private List<SettingsItemData> settingsViewData;
    private final SearchViewsHelperInterface saveSearchListener;
    private final Handler mHandler;
    private String query;

    public SettingsView(Context tContext, SearchViewsHelperInterface saveSearchEvent, Handler tHandler) {
        this.mContext = tContext;
        this.mHandler = tHandler;
        this.saveSearchListener = saveSearchEvent;
        init();
    }

    private void init() {
        SearchLog.d(TAG, "init");
        // The layout is inflated without a parent; the caller attaches the returned view.
        mMenusView = LayoutInflater.from(mContext).inflate(R.layout.searchable_menus, null);
        mTitleNumber = mMenusView.findViewById(R.id.title_setting_number);
        mMenusRecyclerView = mMenusView.findViewById(R.id.recycler_view);
    }

    @Override
    public void setData(List data) {
        // The list is stored as given; the raw List is assumed to hold SearchItem objects, which
        // createData iterates.
        searchResultList = data;
    }

    @Override
    public void createData(String queryT) {
        SearchLog.d(TAG, "createData: inside query: " + queryT);
        query = queryT;
        settingsViewData = new ArrayList<>();
        if (searchResultList != null) {
            for (SearchItem itemData : searchResultList) {
                SearchLog.d(TAG, "createData: found the menu");
                Drawable dataDrawable = null;
                // The icon name is resolved as a drawable resource in this package; getIdentifier
                // returns 0 when no such resource exists, and the row then has no image.
                if (!TextUtils.isEmpty(itemData.getIcon())) {
                    String drawableResourceName = "@drawable/" + itemData.getIcon();
                    int resourceID = mContext.getResources().getIdentifier(drawableResourceName, null, mContext.getPackageName());
                    if (resourceID != 0) {
                        dataDrawable = mContext.getResources().getDrawable(resourceID);
                    }
                }
                if (dataDrawable != null) {
                    settingsViewData.add(new SettingsItemData(itemData.getTitle(), itemData.getSubtext(), itemData.getPath(),
                            itemData.getFragment(), dataDrawable, 1001, itemData.getState(),
                            itemData.getMenuType(), itemData.getMenuId(), itemData.getClickId(), itemData.getDepth()));
                } else {
                    settingsViewData.add(new SettingsItemData(itemData.getTitle(), itemData.getSubtext(), itemData.getPath(),
                            itemData.getFragment(), null, 1001, itemData.getState(),
                            itemData.getMenuType(), itemData.getMenuId(), itemData.getClickId(), itemData.getDepth()));
                    SearchLog.d(TAG, "createData: image data is null so cannot add the data");
                }
            }
            // The trailing footer placeholder is required by the adapter, which treats the last
            // entry as the footer and counts it in totalCount.
            settingsViewData.add(new SettingsItemData("Title", "Subtitle", "Path", "", null, 1002, 0, 0, 0, "dummy", "0"));
        } else {
            SearchLog.d(TAG, "createData: appsSetupList is NULL");
        }
        if (mHandler != null) {
            // Notifies the handler with message 3 after the data is rebuilt, even when no results
            // were set.
            mHandler.sendEmptyMessage(3);
        }
    }

    @Override
    public View createView() {
        SearchLog.d(TAG, "createView: inside");
        // The adapter reads settingsViewData in its constructor, so createData must have run
        // first.
        mMenusRecyclerAdapter = new SettingItemsRecyclerAdapter(settingsViewData, saveSearchListener, query, mContext);
        mMenusRecyclerView.setAdapter(mMenusRecyclerAdapter);
        mMenusRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        try {
            // One is subtracted so the footer placeholder is not counted; for 20 results the title
            // shows 20.
            mTitleNumber.setText(String.format("%d", settingsViewData.size() - 1));
        } catch (Exception e) {
            SearchLog.d(TAG, "SettingsView Exception in setting text " + e.getMessage());
        }
        return mMenusView;
    }
}
