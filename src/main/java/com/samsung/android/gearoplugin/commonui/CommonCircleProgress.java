package com.samsung.android.gearoplugin.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The plug-in's circular progress.
 */
public class CommonCircleProgress extends ProgressBar {

    public CommonCircleProgress(Context context) {
        super(context);
    }

    public CommonCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
