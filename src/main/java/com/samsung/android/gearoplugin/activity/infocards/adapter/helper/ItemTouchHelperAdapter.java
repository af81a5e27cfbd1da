package com.samsung.android.gearoplugin.activity.infocards.adapter.helper;

/**
 * A list that rows can be dragged in: told of each step of a drag, a swipe, and the drop.
 */
public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    void drop(int fromPosition, int toPosition);
}
