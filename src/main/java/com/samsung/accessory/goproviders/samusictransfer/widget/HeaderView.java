package com.samsung.accessory.goproviders.samusictransfer.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A list's header row that holds other views (the spacing above the first row).
 */
public class HeaderView extends FrameLayout {
    public HeaderView(Context context) {
        super(context);
    }
}
