package com.samsung.android.gearoplugin.activity.notification.common.viewHolder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The first row of an app list, a header without data.
 */
public class FirstItemViewHolder extends RecyclerView.ViewHolder {

    public FirstItemViewHolder(Context context, View itemView) {
        super(itemView);
    }
}
