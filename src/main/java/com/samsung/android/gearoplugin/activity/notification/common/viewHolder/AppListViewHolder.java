package com.samsung.android.gearoplugin.activity.notification.common.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationIconUtil;
import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;
import com.samsung.android.hostmanager.aidl.NotificationApp;

/**
 * A row of an app list: the app's icon and name, and its switch (on when the watch takes the
 * app's notifications). A row the app can't be changed from is shown disabled.
 */
public class AppListViewHolder extends RecyclerView.ViewHolder {
    protected final Context context;
    private final View container;
    private final ImageView icon;
    protected final TextView title;
    private final CompoundButton appSwitch;

    public AppListViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        container = itemView.findViewById(R.id.list_item);
        icon = itemView.findViewById(R.id.icon);
        title = itemView.findViewById(R.id.firstLine);
        appSwitch = itemView.findViewById(R.id.appSwitch);
    }

    public void setContents(AppData appData) {
        NotificationApp app = appData.getApp().getAppData();
        title.setText(appData.getLabel());
        icon.setImageDrawable(NotificationIconUtil.getIconDrawableByPackage(context, app.getPackageName(), app.getUserId(), false));
        appSwitch.setChecked(appData.getMark());
        boolean enabled = appData.getViewEnabled(context) == NotificationConstants.ViewBlockReason.UNBLOCKED;
        container.setEnabled(enabled);
        appSwitch.setEnabled(enabled);
    }

    public View getContainer() {
        return container;
    }

    public CompoundButton getAppSwitch() {
        return appSwitch;
    }
}
