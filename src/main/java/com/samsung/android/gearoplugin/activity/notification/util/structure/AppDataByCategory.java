package com.samsung.android.gearoplugin.activity.notification.util.structure;

import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants;

/**
 * A row of the older app lists: its category and the category's data (an app, or none for the
 * "all apps" and "syncing" rows).
 */
public class AppDataByCategory<T> {
    private final NotificationConstants.AppListCategory category;
    private final T categoryData;

    public AppDataByCategory(NotificationConstants.AppListCategory category, T categoryData) {
        this.category = category;
        this.categoryData = categoryData;
    }

    public NotificationConstants.AppListCategory getCategory() {
        return category;
    }

    public T getCategoryData() {
        return categoryData;
    }

    public boolean isIncludeAppData() {
        return categoryData != null;
    }
}
