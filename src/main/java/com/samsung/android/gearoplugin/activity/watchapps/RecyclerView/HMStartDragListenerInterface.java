package com.samsung.android.gearoplugin.activity.watchapps.RecyclerView;

import androidx.recyclerview.widget.RecyclerView;

/** A reorderable list's screen: starts dragging the row whose handle was touched. */
public interface HMStartDragListenerInterface {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
