package com.samsung.android.weather.ui.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The forecast provider's logo.
 */
public class WXLogoImageView extends AppCompatImageView {
    public WXLogoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
