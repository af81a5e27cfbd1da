/*
 * ViewPager whose paging can be switched off: while scrollEnabled is false it neither intercepts
 * nor handles touches, so gestures stay with its child views.
 */
package com.samsung.android.gearoplugin.activity.reorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ReorderViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    public ReorderViewPager(Context context) {
        super(context);
    }

    public ReorderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false keeps the pager from taking over a gesture a child has started.
        if (!this.scrollEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (!this.scrollEnabled) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void enableScroll(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    public boolean isEnabledScroll() {
        return this.scrollEnabled;
    }
}
