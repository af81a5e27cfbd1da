/*
 * Holds the views of the options row in the notification app list. They are looked up once, when
 * the holder is built, so binding code reuses them through the getters.
 */
package com.samsung.android.gearoplugin.activity.notification.manage.viewHolder;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.common.view.MainSwitch;

public class OptionContainerViewHolder extends RecyclerView.ViewHolder {

    private RelativeLayout syncWithWatchContainer;
    private MainSwitch allSwitchItem;
    private View allSwitchContainer;

    public OptionContainerViewHolder(View itemView) {
        super(itemView);

        syncWithWatchContainer = (RelativeLayout) itemView.findViewById(R.id.sync_with_watch_container);

        allSwitchItem = (MainSwitch) itemView.findViewById(R.id.all_switch_item);
        // This is searched inside the switch item, not the whole row. The layout must contain
        // all_switch_item, or this line throws a NullPointerException.
        allSwitchContainer = allSwitchItem.findViewById(R.id.switch_container);

    }

    public RelativeLayout getSyncWithWatchContainer() { return syncWithWatchContainer; }

    public MainSwitch getAllSwitchItem() { return allSwitchItem; }

    public View getAllSwitchContainer() { return allSwitchContainer; }
}
