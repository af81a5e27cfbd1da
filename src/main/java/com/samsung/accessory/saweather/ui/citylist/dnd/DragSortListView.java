package com.samsung.accessory.saweather.ui.citylist.dnd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows the user reorders by dragging: a row pressed and dragged onto another row is
 * dropped there, and the DropListener hears the two positions.
 */
public class DragSortListView extends ListView {
    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener mDropListener;
    private int mDragFrom = INVALID_POSITION;
    private float mDownY;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragFrom = pointToPosition((int) ev.getX(), (int) ev.getY());
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                boolean moved = Math.abs(ev.getY() - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (mDropListener != null && moved && mDragFrom != INVALID_POSITION && to != INVALID_POSITION
                        && mDragFrom != to && to < getCount() - getFooterViewsCount()) {
                    mDropListener.drop(mDragFrom, to);
                }
                mDragFrom = INVALID_POSITION;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
