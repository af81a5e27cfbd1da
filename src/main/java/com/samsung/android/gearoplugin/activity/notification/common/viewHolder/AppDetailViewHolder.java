package com.samsung.android.gearoplugin.activity.notification.common.viewHolder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;

/**
 * A row of an app's details page: one user's copy of the app, named by its workspace.
 */
public class AppDetailViewHolder extends AppListViewHolder {

    public AppDetailViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void setContents(AppData appData) {
        super.setContents(appData);
        String workspaceName = appData.getApp().getWorkspaceName(context);
        if (!TextUtils.isEmpty(workspaceName)) {
            title.setText(workspaceName);
        }
    }
}
