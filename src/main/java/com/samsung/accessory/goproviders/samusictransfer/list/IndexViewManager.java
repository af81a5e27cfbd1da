/*
 * Runs an index bar (IndexScrollView) beside a ListViewFragment's list and turns index changes on
 * the bar into list scroll positions. The fragment creates it with its list container as root and
 * then enables it. Enabling reserves end margin for the bar and attaches it. After that,
 * swapCursor rebuilds a CursorIndexer over the indexed column for each load result and detaches
 * the bar for a null or empty cursor. mVisible records whether the bar is currently attached, so
 * it is never added or removed twice.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.ListCursorAdapter;
import com.samsung.accessory.goproviders.samusictransfer.widget.MusicListView;

/**
 * Manages the index bar view for a {@link ListViewFragment}.
 */
public final class IndexViewManager {
    private static final String TAG = "IndexViewManager";

    private final ListViewFragment mFragment;
    private final ViewGroup mRoot;
    private final IndexScrollView mIndexScrollView;
    private final ListViewFragment.IndexViewable mIndexViewable;

    /**
     * Reloaded from the resource array on every non-empty swapCursor.
     */
    private String[] mIndexCharArray;

    /**
     * mIndexViewEnabled controls the list margin and whether swapCursor does anything. mVisible
     * tracks whether the bar is attached to mRoot.
     */
    private boolean mIndexViewEnabled;
    private boolean mVisible;

    private final IndexScrollView.OnIndexBarEventListener mOnIndexBarEventListener
            = new IndexScrollView.OnIndexBarEventListener() {
        // Press and release are ignored; only onIndexChanged scrolls the list.
        @Override
        public void onPressed(float v) {
        }

        @Override
        public void onReleased(float v) {
        }

        @Override
        public void onIndexChanged(int position) {
            MusicListView listView = mFragment.getListView();
            if (listView != null) {
                ListCursorAdapter adapter = mFragment.getAdapter();
                final int count = adapter.getCount();
                // The bar's position is shifted past the header views and, when it reaches the
                // adapter count, clamped to count - 1. For example, position 12 with one header
                // and 10 adapter rows becomes 9. With an empty adapter no clamp is applied.
                int toSectionIndex = position + listView.getHeaderViewsCount();
                if (toSectionIndex >= count && count > 0) {
                    toSectionIndex = count - 1;
                }
                // An offset of 0 places the target row at the top edge of the list.
                listView.setSelectionFromTop(toSectionIndex, 0);
            }
        }
    };

    /**
     * Constructor.
     *
     * @param fragment      {@link ListViewFragment}.
     * @param root          {@link ViewGroup}.
     * @param indexViewable provides the index column name.
     */
    public IndexViewManager(ListViewFragment fragment, ViewGroup root,
                            ListViewFragment.IndexViewable indexViewable) {
        mFragment = fragment;
        mRoot = root;

        Activity activity = fragment.getActivity();
        MusicListView listView = fragment.getListView();
        // The list's own scrollbars are turned off for as long as this manager exists.
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);

        mIndexViewable = indexViewable;

        mIndexScrollView = new IndexScrollView(activity);
        // Chooses gravity 1 for a left-to-right layout and 0 otherwise, read from the application
        // configuration.
        mIndexScrollView.setIndexBarGravity(
                activity.getApplicationContext().getResources().getConfiguration()
                        .getLayoutDirection() == View.LAYOUT_DIRECTION_LTR ? 1 : 0);
        mIndexScrollView.setOnIndexBarEventListener(mOnIndexBarEventListener);
    }

    /**
     * Swap index cursor.
     * Show index view according to {@link Cursor#getCount()}.
     *
     * @param cursor {@link Cursor}.
     */
    public void swapCursor(Cursor cursor) {
        // While disabled, the bar is neither shown nor given a new indexer.
        if (!mIndexViewEnabled) {
            return;
        }

        boolean visible = cursor != null && cursor.getCount() > 0;
        setVisible(visible);
        if (visible == false) {
            return;
        }

        // Set index array.
        mIndexCharArray = mFragment.getResources().getStringArray(R.array.index_string_array);
        String column = mIndexViewable.getColumnName();
        // getColumnIndex returns -1 when the column is absent, and that value is passed to
        // CursorIndexer unchanged.
        int columnIndex = cursor.getColumnIndex(column);

        // A new indexer is built for each cursor, so the bar never indexes a previous cursor.
        CursorIndexer musicListIndexer = new CursorIndexer(cursor, columnIndex, mIndexCharArray, 0);
        mIndexScrollView.setIndexer(musicListIndexer);
        mIndexScrollView.invalidate();
    }

    /**
     * Set index view's enable state.
     * For spacing.
     *
     * @param enabled enabled state.
     */
    public void setIndexViewEnabled(boolean enabled) {
        Log.i(TAG, "setIndexViewEnabled - mIndexViewEnabled :  " + mIndexViewEnabled + ", enabled : " + enabled);
        if (mIndexViewEnabled == enabled) {
            // no need to change.
            return;
        }
        // Assumes the list's layout params are MarginLayoutParams; otherwise the cast throws.
        // Calling setLayoutParams again applies the changed margin.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mFragment.getListView().getLayoutParams();
        if (enabled) {
            layoutParams.setMarginEnd(mFragment.getResources()
                    .getDimensionPixelSize(R.dimen.music_transfer_list_index_spacing_end));
        } else {
            layoutParams.setMarginEnd(0);
        }
        mFragment.getListView().setLayoutParams(layoutParams);
        mIndexViewEnabled = enabled;

        // Enabling attaches the bar at once, even before any cursor arrives; disabling detaches
        // it.
        setVisible(mIndexViewEnabled);
    }

    private void setVisible(boolean visible) {
        Log.i(TAG, "setVisible - mVisible :  " + mVisible + ", visible : " + visible + ", mRoot:" + mRoot.getVisibility());
        // Without this guard a second addView of the same child would throw, because the child
        // already has a parent.
        if (mVisible == visible) {
            // no need to change.
            return;
        }

        mVisible = visible;
        if (visible) {
            mRoot.addView(mIndexScrollView);
            mIndexScrollView.setVisibility(View.VISIBLE);
        } else {
            // The bar is hidden first, then removed from the root.
            mIndexScrollView.setVisibility(View.GONE);
            mRoot.removeView(mIndexScrollView);
        }
    }
}
