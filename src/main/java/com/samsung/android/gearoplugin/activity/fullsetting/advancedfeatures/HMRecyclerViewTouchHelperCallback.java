package com.samsung.android.gearoplugin.activity.fullsetting.advancedfeatures;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Drags the quick panel's rows up and down (started from their handles); no swipe. */
public class HMRecyclerViewTouchHelperCallback extends ItemTouchHelper.Callback {
    private final HMQuickSettingAdapter mAdapter;

    public HMRecyclerViewTouchHelperCallback(HMQuickSettingAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = viewHolder.getItemViewType() == HMQuickSettingViewHolder.TYPE_REORDER ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
