package com.samsung.android.gearoplugin.activity.notification.common.viewHolder;

import android.content.Context;
import android.view.View;

/**
 * The first app row of a list; it is bound as any app row.
 */
public class FirstItemViewHolder extends AppListViewHolder {

    public FirstItemViewHolder(Context context, View itemView) {
        super(context, itemView);
    }
}
