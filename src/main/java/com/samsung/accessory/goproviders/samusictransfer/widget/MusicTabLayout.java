package com.samsung.accessory.goproviders.samusictransfer.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The library's category tabs.
 */
public class MusicTabLayout extends TabLayout {
    public MusicTabLayout(Context context) {
        super(context);
    }

    public MusicTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
