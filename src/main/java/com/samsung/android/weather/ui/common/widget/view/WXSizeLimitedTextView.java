package com.samsung.android.weather.ui.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text views of the weather lists.
 */
public class WXSizeLimitedTextView extends AppCompatTextView {
    public WXSizeLimitedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
