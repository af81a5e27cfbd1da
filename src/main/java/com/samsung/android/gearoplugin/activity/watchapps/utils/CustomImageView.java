package com.samsung.android.gearoplugin.activity.watchapps.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

/** An icon slot of a watch screen preview (its parent places it). */
public class CustomImageView extends ImageView {
    private final ViewGroup mParentLayout;

    public CustomImageView(Context context, ViewGroup parent) {
        super(context);
        mParentLayout = parent;
    }

    public ViewGroup getParentLayout() {
        return mParentLayout;
    }
}
