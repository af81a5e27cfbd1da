/*
 * A ListView subclass that installs one internal scroll listener and fans its callbacks out to any
 * number of listeners registered through addOnScrollListener. It also owns an optional
 * FastScroller, created on first enable and kept in step with layout, size, window attachment, RTL
 * changes and scrollbar position. Touch events go to the fast scroller first and reach the list
 * only if it does not consume them. A platform "go to top" control is switched on by reflection,
 * only when the device reports either of two system features. Because setOnScrollListener and
 * setFastScrollAlwaysVisible do nothing here, scroll callbacks reach callers only through
 * addOnScrollListener.
 */
package com.samsung.accessory.goproviders.samusictransfer.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.util.ArrayList;
import java.util.List;

public class MusicListView extends ListView {
    private static final String TAG = "MusicListView";

    private boolean mFastScrollEnabled;

    private FastScroller mFastScroller;

    private final boolean mIsRestoreChoices = true;

    private List<OnScrollListener> mScrollListeners;

    /**
     * Each constructor installs this as the real scroll listener. It forwards every callback to
     * mScrollListeners in the order they were added, and does nothing until a listener has been
     * added.
     */
    private final AbsListView.OnScrollListener mOnScrollListener =
            new OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    if (mScrollListeners == null) {
                        return;
                    }
                    for (OnScrollListener onScrollListener : mScrollListeners)
                        onScrollListener.onScrollStateChanged(absListView, scrollState);
                }
                @Override
                public void onScroll(AbsListView absListView,
                                     int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (mScrollListeners == null) {
                        return;
                    }
                    for (OnScrollListener onScrollListener : mScrollListeners)
                        onScrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            };

    public MusicListView(Context context) {
        super(context);
        // This calls super.setOnScrollListener because this class's override discards its
        // argument; calling the override would leave the dispatcher uninstalled.
        super.setOnScrollListener(mOnScrollListener);
    }

    public MusicListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        super.setOnScrollListener(mOnScrollListener);
    }

    public MusicListView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        super.setOnScrollListener(mOnScrollListener);
    }

    public void goToTopEnabled(boolean enabled) {
        // The feature check runs and logs on every call. Where neither feature is present, the
        // reflective call is never tried.
        if (isSupportSemAPI()) {
            semSetGoToTopEnabled(enabled);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clear the pressed state of the item under a lifted pointer
        switch (event.getAction()){
            case MotionEvent.ACTION_POINTER_UP:
                // pointToPosition gives an adapter position, and subtracting
                // getFirstVisiblePosition turns it into a child index: position 12 with first
                // visible 10 gives child 2. With no item under the point, INVALID_POSITION (-1)
                // yields a negative index, getChildAt returns null, and the check skips it.
                View cancelTarget = getChildAt(pointToPosition((int) event.getX(), (int) event.getY()) - getFirstVisiblePosition());
                if (cancelTarget != null) cancelTarget.setPressed(false);
                break;
        }

        // The fast scroller sees the event first, so a drag it consumes never reaches the list's
        // own scrolling or item clicks.
        return (mFastScroller != null && mFastScroller.onTouchEvent(event)) || super.onTouchEvent(event);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * The list is created lazily. Adding the same listener twice makes it run twice per event.
     */
    public void addOnScrollListener(OnScrollListener listener) {
        if (mScrollListeners == null) {
            mScrollListeners = new ArrayList<>();
        }
        mScrollListeners.add(listener);
    }

    /**
     * Only the first matching entry is removed. Removing a listener that was never added, or
     * removing before any add, does nothing.
     */
    public void removeOnScrollListener(OnScrollListener listener) {
        if (mScrollListeners != null) {
            mScrollListeners.remove(listener);
        }
    }

    /**
     * MUST NOT use this API
     * @deprecated Use {@link #addOnScrollListener(OnScrollListener)} instead.
     */
    @Deprecated
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
    }

    /**
     * MUST NOT use this API
     * @deprecated
     */
    @Deprecated
    @Override
    public void setFastScrollAlwaysVisible(boolean enabled) {

    }

    @Override
    public boolean isFastScrollEnabled() {
        return mFastScrollEnabled;
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        // Repeating the current value is ignored. The FastScroller is created only on the first
        // enable and kept afterwards, so disabling only toggles it.
        if (mFastScrollEnabled != enabled) {
            mFastScrollEnabled = enabled;
            if (mFastScroller != null) {
                mFastScroller.setEnabled(enabled);
                mFastScroller.updateLayout();
            } else if (enabled) {
                mFastScroller = new FastScroller(this);
                mFastScroller.setEnabled(true);
                mFastScroller.updateLayout();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (mFastScroller != null) {
            // This runs after every layout pass, so the scroller rechecks the item count even when
            // the size has not changed.
            mFastScroller.onItemCountChanged();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mFastScroller != null) {
            mFastScroller.updateLayout();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mFastScroller != null) {
            // Attaching can resolve the scrollbar to a different side, so the current position is
            // pushed to the scroller. The RTL override below does the same when the layout
            // direction changes.
            mFastScroller.setScrollbarPosition(getVerticalScrollbarPosition());
        }
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        if (mFastScroller != null) {
            mFastScroller.setScrollbarPosition(getVerticalScrollbarPosition());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return (mFastScroller != null && mFastScroller.onInterceptTouchEvent(ev))
                    || super.onInterceptTouchEvent(ev);
    }

    @Override
    public int getVerticalScrollbarWidth() {
        if (mFastScroller != null) {
            // The wider of the default scrollbar and the fast scroller is reported, so code that
            // sizes around the scrollbar also leaves room for the fast scroller.
            return Math.max(super.getVerticalScrollbarWidth(), mFastScroller.getWidth());
        }
        return super.getVerticalScrollbarWidth();
    }

    @Override
    public void setVerticalScrollbarPosition(int position) {
        super.setVerticalScrollbarPosition(position);
        if (mFastScroller != null) {
            mFastScroller.setScrollbarPosition(position);
        }
    }

    /**
     * The platform's "go to top" button of lists, where the platform has it.
     */
    private void semSetGoToTopEnabled(boolean enabled) {
        try {
            // The method is looked up on ListView at run time. If it is absent or the call fails,
            // the ReflectiveOperationException is caught and logged, and the list is left
            // unchanged.
            ListView.class.getMethod("semSetGoToTopEnabled", boolean.class).invoke(this, enabled);
        } catch (ReflectiveOperationException e) {
            iLog.d(TAG, "semSetGoToTopEnabled not available");
        }
    }

    public void setDivider(int res) {
        // The resource id is resolved to a Drawable through the context's resources and passed to
        // the Drawable overload of setDivider.
        this.setDivider(getContext().getResources().getDrawable(res));
    }

    private boolean isSupportSemAPI() {
        boolean semAPIAvailable = false;
        try {
            PackageManager pm = getContext().getPackageManager();
            // Either feature counts as support. Any exception from the query is printed and leaves
            // the result false.
            if (pm.hasSystemFeature("com.samsung.feature.samsung_experience_mobile")
                    || pm.hasSystemFeature("com.samsung.feature.samsung_experience_mobile_lite")) {
                semAPIAvailable = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        iLog.d(TAG, "isSupportSemAPI available: " + semAPIAvailable);
        return semAPIAvailable;
    }
}
