package com.samsung.accessory.goproviders.samusictransfer.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * Dragging along the list's scrollbar edge moves the list to the same share of its rows.
 */
public class FastScroller {
    private final ListView mListView;
    private final int mWidth;
    private boolean mEnabled;
    private boolean mDragging;
    private int mScrollbarPosition = View.SCROLLBAR_POSITION_RIGHT;

    public FastScroller(ListView listView) {
        mListView = listView;
        mWidth = (int) (24 * listView.getResources().getDisplayMetrics().density);
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        mDragging = false;
    }

    public void updateLayout() {
        mListView.invalidate();
    }

    public void onItemCountChanged() {
        if (mListView.getCount() == 0) {
            mDragging = false;
        }
    }

    public void setScrollbarPosition(int position) {
        mScrollbarPosition = position == View.SCROLLBAR_POSITION_LEFT ? position : View.SCROLLBAR_POSITION_RIGHT;
    }

    public int getWidth() {
        return mEnabled ? mWidth : 0;
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mEnabled && isOnEdge(event.getX())) {
            mDragging = true;
        }
        return mDragging;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!mDragging) {
            return false;
        }
        int count = mListView.getCount();
        if (count > 0) {
            float share = Math.max(0f, Math.min(1f, event.getY() / Math.max(1, mListView.getHeight())));
            mListView.setSelection(Math.min(count - 1, (int) (share * count)));
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDragging = false;
        }
        return true;
    }

    private boolean isOnEdge(float x) {
        return mScrollbarPosition == View.SCROLLBAR_POSITION_LEFT ? x < mWidth : x > mListView.getWidth() - mWidth;
    }
}
