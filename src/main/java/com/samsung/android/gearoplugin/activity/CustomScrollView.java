package com.samsung.android.gearoplugin.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The settings tab's scroll view; its scroll indicator can be hidden while the tab is disabled. */
public class CustomScrollView extends ScrollView {
    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showIndicator(boolean show) {
        setVerticalScrollBarEnabled(show);
    }
}
