/*
 * Shows each ViewData's ready-made View as one card in a RecyclerView, in the order of the list it
 * was given. The adapter keeps the caller's list reference, so changes to that list appear once
 * the caller notifies the adapter.
 */
package com.samsung.android.gearoplugin.searchable.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;

import java.util.ArrayList;

public class SearchResultRecyclerViewAdapter extends RecyclerView.Adapter<SearchResultRecyclerViewAdapter.ViewHolder> {

    private final static String TAG = SearchResultRecyclerViewAdapter.class.getSimpleName();
    public final static int WATCH_FACE_POSITION = 0;
    public final static int APPS_POSITION = 2;
    public final static int SETTING_ITEMS_POSITION = 1;
    public final static int STORE_POSITION = 3;
    private final ArrayList<ViewData> viewsDataList;

    public SearchResultRecyclerViewAdapter(final ArrayList<ViewData> viewsDataList) {
        this.viewsDataList = viewsDataList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout mCardView;

        ViewHolder(RelativeLayout itemView) {
            super(itemView);
            mCardView = itemView;
        }
    }

    /**
     * Every holder gets the same searchable_card_container layout. The second argument is the view
     * type RecyclerView passes, which is the same for every card because getItemViewType is not
     * overridden.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        SearchLog.d(TAG, "inside onCreateViewHolder");
        RelativeLayout v = (RelativeLayout) LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.searchable_card_container, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SearchResultRecyclerViewAdapter.ViewHolder viewHolder, int position) {
        SearchLog.d(TAG, "inside onBindViewHolder position: "+position + " view type: "+viewsDataList.get(position).getViewCategory() + " size: "+viewsDataList.size());
        // A View can have only one parent. The card is emptied first, and the result view is
        // detached from whichever card held it before, for example after scrolling or a rebind. It
        // is then added with full width and wrapped height.
        viewHolder.mCardView.removeAllViews();
        if (viewsDataList.get(position).getView().getParent() != null) {
            ((ViewGroup) viewsDataList.get(position).getView().getParent()).removeView(viewsDataList.get(position).getView());
        }
        viewHolder.mCardView.addView(viewsDataList.get(position).getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getItemCount() {
        return viewsDataList.size();
    }
}
