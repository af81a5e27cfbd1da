package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.content.Context;

import com.samsung.android.hostmanager.aidl.Category;

/**
 * The watch-face categories the app ships for a watch.
 */
public class CategoryFactory {
    static final String CATEGORY_ASSET_FOLDER = "Category_watchface";

    public Category getCategoryInstance(String deviceId, Context context) {
        return new Category(CATEGORY_ASSET_FOLDER);
    }
}
