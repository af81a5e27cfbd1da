package com.samsung.android.gearoplugin.activity.notification.manage.detail.util;

import android.content.Context;

import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders an app's copies by workspace name, as the locale sorts text.
 */
public class WorkspaceNameComparator implements Comparator<AppData> {
    private final Context context;
    private final Collator collator = Collator.getInstance();

    public WorkspaceNameComparator(Context context) {
        this.context = context;
    }

    @Override
    public int compare(AppData first, AppData second) {
        return collator.compare(NotificationUtil.emptyIfNull(first.getApp().getWorkspaceName(context)),
                NotificationUtil.emptyIfNull(second.getApp().getWorkspaceName(context)));
    }
}
