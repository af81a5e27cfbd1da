/*
 * Manages a collapsible grid of watch faces that the user can expand or collapse by tapping its
 * title. Each toggle animates the list height and rotates the arrow icon. Heights come from
 * countListHeight, which uses the adapter's item size and list length. The column count comes from
 * getWidthMaxItemCount: 6 when the display width is at least 530, otherwise 4. The click handler
 * returns early until setListAdapter has stored an adapter. After a configuration change,
 * decorateWfListItems recomputes item sizes and rebuilds the layout manager and spacing
 * decoration.
 */
package com.samsung.android.gearoplugin.watchface.view.mywflist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;

import java.util.ArrayList;

public class N_MyWfListFragment extends MyWfListFragment {
    private static final String TAG = N_MyWfListFragment.class.getSimpleName();
    /**
     * Column counts for the grid; getWidthMaxItemCount and decorateWfListItems choose between
     * these two values.
     */
    private final int MAX_WIDTH_ITEM_NORMAL = 4;
    private final int MAX_WIDTH_ITEM_SW585 = 6;
    private N_MyWfListAdapter mListAdapter = null;
    private static final int ANI_DURATION = 300;
    private static final Float ANI_MAX_DEGREE = 180f;
    /**
     * Grid span and per-gap spacing stored by setItemCountNSize; setListAdapter and the spacing
     * decoration read them.
     */
    private int mItemCountMax = 0, mDecoSize = 0;
    private ImageView mImageView;
    /**
     * Caches the last expanded height from countListHeight; it is 0 until the first expanded
     * computation, and watchlistUpdated treats 0 as "use the collapsed height".
     */
    private int maxHeight = 0;
    private TextView mLoadingText = null;
    private TextView mTitleText = null;
    private ImageView mTitleImage = null;
    private ItemTouchHelper mItemTouchHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()_N");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View initView(LayoutInflater inflater, final ViewGroup container) {
        WFLog.i(TAG, "initView()_N");
        mView = inflater.inflate(R.layout.fragment_n_my_watch_face_list, container, false);
        mProgressBar = mView.findViewById(R.id.my_watch_face_list_loading_container);
        // mImageView and mTitleImage both point at the same view; the first is rotated as the
        // arrow, the second has its visibility switched by showProgress.
        mImageView = mView.findViewById(R.id.view_all);
        mTitle = mView.findViewById(R.id.my_watch_face_title_layout);
        mTitleText  = mView.findViewById(R.id.my_watch_face_title);
        mTitleImage = mView.findViewById(R.id.view_all);
        mRecyclerView = mView.findViewById(R.id.my_watch_face_thumbnail_list_recycler_view);
        mLoadingText = mView.findViewById(R.id.tv_my_watch_face_list_loading);
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setExpandableListView uses the adapter without a null check, so taps are ignored
                // until setListAdapter has run.
                if (mListAdapter == null) {
                    WFLog.i(TAG, "mListAdapter is null");
                    return;
                }
                // The field is flipped before the call, so setExpandableListView sees the new
                // state both in the field and in its argument.
                clickedStatus = !clickedStatus;
                setExpandableListView(clickedStatus);
            }
        });
        return mView;
    }

    @Override
    public void setExpandableListView(boolean clickedStatus) {
        WFLog.d(TAG, "setExpanableListView" + this.clickedStatus);
        // The analytics event is chosen from the field's value at entry, before the argument is
        // copied into it below.
        if (this.clickedStatus) {
            SALogUtil.insertSALog("150", 1602L, "My watch faces_open");
        } else {
            SALogUtil.insertSALog("162", 1635L, "My watch faces_close");
        }
        this.clickedStatus = clickedStatus;
        // Long-press dragging is offered only when the list is not sorted by recent use.
        mListAdapter.setLongPressAble(!getSortByRecent());
        // countListHeight(true) gives the collapsed height and countListHeight(false) gives the
        // expanded height, also caching maxHeight; startAnimation picks the direction from
        // clickedStatus.
        startAnimation(countListHeight(true),
                countListHeight(false));
        // The arrow turns 0 to 180 degrees when expanding and 180 back to 0 when collapsing, over
        // the same 300 ms as the height change.
        float start = this.clickedStatus ? 0 : ANI_MAX_DEGREE;
        float end = this.clickedStatus ? ANI_MAX_DEGREE : 0;
        ObjectAnimator animator = ObjectAnimator.ofFloat(mImageView, View.ROTATION, start, end);
        animator.setDuration(ANI_DURATION).start();
        // When expanding, the full grid is laid out at once so rows appear as the height grows;
        // both directions reset the layout manager again when the animation ends.
        if (this.clickedStatus) {
            setLayoutManager();
        }
    }

    private void setLayoutManager() {
        // The adapter is given the expanded state and column count before a new GridLayoutManager
        // with the same span replaces the old one.
        mListAdapter.setExpandedList(clickedStatus, getWidthMaxItemCount());
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, getWidthMaxItemCount()));
    }

    public void startAnimation(int minHeight, int maxHeight) {
        // When both heights are equal, nothing animates, so the end-of-animation setLayoutManager
        // call does not happen either.
        if (minHeight != maxHeight) {
            int start = clickedStatus ? minHeight : maxHeight;
            int end = clickedStatus ? maxHeight : minHeight;
            ValueAnimator listAnimation = ValueAnimator.ofInt(start, end);
            listAnimation.setDuration(ANI_DURATION);
            listAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the animated height into the RecyclerView's layout params
                    // and requests a layout so the new height takes effect.
                    Integer value = (Integer) animation.getAnimatedValue();
                    mRecyclerView.getLayoutParams().height = value.intValue();
                    mRecyclerView.requestLayout();
                }
            });
            listAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Once the height settles, the grid is rebuilt so the adapter and span match
                    // the final expanded or collapsed state.
                    setLayoutManager();
                }
            });
            listAnimation.start();
        } else {
            WFLog.d(TAG, "Mywflist : list size not changed" + minHeight + " / " + maxHeight);
        }
    }

    private int countListHeight(boolean isCollapsed) {
        WFLog.d(TAG, "countListHeight :  max / default" + maxHeight + " / " + MYWFLIST_MIN_HEIGHT);
        // The collapsed height is one item container plus the bottom margin, taken from dimension
        // resources; it is also the fallback when no adapter is set yet.
        if (isCollapsed || mListAdapter == null) {
            MYWFLIST_MIN_HEIGHT = mContext.getResources().getDimensionPixelSize(R.dimen.my_watch_face_list_item_container_width)
                    + mContext.getResources().getDimensionPixelSize(R.dimen.my_watch_face_list_item_image_bottom_margin);
            return MYWFLIST_MIN_HEIGHT;
        } else {
            int gridImageSize = (int) mListAdapter.getGridItemSize();
            int bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.my_watch_face_list_item_image_bottom_margin);
            int gridTextSize = (int) mContext.getResources().getDimensionPixelSize(R.dimen.my_watch_face_list_item_text_container_size);
            float ttt = mContext.getResources().getConfiguration().fontScale;
            // Font scaling above 1.0 only counts half for the text area height
            float fontScale = ttt>1.0f ? ttt - (float) (ttt-1.0f)/2 : ttt;
            // Example: with a system font scale of 1.3, fontScale becomes 1.3 - 0.15 = 1.15, so a
            // 40 px text area counts as 46 px.
            float scaledTextSize = (float)gridTextSize*fontScale;
            WFLog.d(TAG, "tttt font scale: "+ttt + " " + fontScale +" " + ttt*gridTextSize +" " +scaledTextSize);
            // Number of rows, rounded up
            int listRowCount = mListAdapter.getClocksOrderList().size() / getWidthMaxItemCount()
                    + ((mListAdapter.getClocksOrderList().size() > mListAdapter.getClocksOrderList().size() / getWidthMaxItemCount() * getWidthMaxItemCount()) ? 1 : 0);
            // The expanded path redefines the minimum as one grid image plus the margin;
            // watchlistUpdated starts from this when no expanded height is cached.
            MYWFLIST_MIN_HEIGHT = gridImageSize + bottomMargin;
            // Example: 10 faces in 4 columns gives 10/4 = 2 rows, plus 1 because 10 > 8, so 3
            // rows; with a 100 px image, 46 px text and 10 px margin, maxHeight = 3 * 146 + 10 =
            // 448.
            maxHeight = listRowCount * (gridImageSize + (int) scaledTextSize) + bottomMargin;

            WFLog.d(TAG, "countListHeight : redefined maxHeight : " + maxHeight);
            WFLog.d(TAG, "tttt countListHeight :  \nmax / default" + maxHeight + " / " + MYWFLIST_MIN_HEIGHT +
                    "\nlistRow: "+ listRowCount + "\ngridImageSize: " + gridImageSize + "\ngridTextSize: "+gridTextSize + "\nbottomMargin: "+bottomMargin);
            return maxHeight;
        }
    }

    @Override
    public void watchlistUpdated() {
        WFLog.d(TAG, "watchlistUpdated " + clickedStatus);
        // The list is resized only while expanded; it animates from the previous expanded height
        // to the height for the current list length.
        if (clickedStatus) {
            int maxHeight = this.maxHeight;
            startAnimation((maxHeight == 0) ? MYWFLIST_MIN_HEIGHT : maxHeight,
                    countListHeight(false));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        watchlistUpdated();
        // The Handler is bound to the thread running onResume; the search check runs 2000 ms
        // later.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            performSearchResultOperation();
        }, 2000);
    }

    private void performSearchResultOperation() {
        WFLog.d(TAG, "performSearchResultOperation inside from SearchActivity: " + HostManagerUtils.mFromWatchFaceSearch + " packageName: " + HostManagerUtils.mWatchFacePackageClicked);
        // This only acts when a watch face search has set the shared flag in HostManagerUtils.
        if (HostManagerUtils.mFromWatchFaceSearch) {
            // A collapsed list is expanded first, and only if an adapter exists, using the same
            // toggle as a title tap.
            if(!clickedStatus && mListAdapter != null){
                clickedStatus = !clickedStatus;
                setExpandableListView(clickedStatus);
            }
            Handler handler = new Handler();
            // The 500 ms delay is longer than the 300 ms height animation started just above.
            handler.postDelayed(() -> {
                WFLog.d(TAG, "performSearchResultOperation: inside simulate click");
                ArrayList<ClocksOrderSetup> watchFaceOrderList = WFModelManager.getInstance().
                        getWatchFaceOrderList();
                // Matching is case-insensitive; if no package matches, position stays 0 and the
                // first child is pressed.
                int position = 0;
                for (int i = 0; i < watchFaceOrderList.size(); i++) {
                    if (watchFaceOrderList.get(i).getPackageName().equalsIgnoreCase(HostManagerUtils.mWatchFacePackageClicked)) {
                        position = i;
                        break;
                    }
                }
                // getChildAt counts the child views currently attached to the RecyclerView, not
                // adapter positions.
                View view = mRecyclerView.getChildAt(position);
                HostManagerUtils.simulateButtonPress(view);
            }, 500);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mListAdapter != null) {
            // Reports the current number of watch faces as a preference detail, as setListAdapter
            // also does.
            SALogUtil.registerPrefDetailSALog(mContext, "1632", mListAdapter.getClocksOrderList().size());
        }
        HostManagerUtils.removeButtonHandler();
    }

    @Override
    public int getWidthMaxItemCount() {
        // Example: a display width of 600 is at least 530, so 6 columns; a width of 400 gives 4.
        float mWidth = WatchfaceUtils.getDisPlaySize(getActivity());
        int maxWidthItemCount = (mWidth >= 530) ? MAX_WIDTH_ITEM_SW585 : MAX_WIDTH_ITEM_NORMAL;
        WFLog.i(TAG, "getWidthMaxItemCount " + maxWidthItemCount + "/ mWidth " + mWidth);
        return maxWidthItemCount;
    }

    public void setItemCountNSize(int itemCount, int decoSize) {
        mItemCountMax = itemCount;
        mDecoSize = decoSize;
    }
    @Override
    public void setListAdapter(MyWfListAdapter listAdapter) {
        WFLog.d(TAG, "setListAdapter N");
        // The cast requires an N_MyWfListAdapter; any other MyWfListAdapter throws
        // ClassCastException here.
        mListAdapter = (N_MyWfListAdapter) listAdapter;
        // The span comes from mItemCountMax, so it reflects whatever setItemCountNSize last
        // stored.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, mItemCountMax));
        mRecyclerView.setAdapter(mListAdapter);


        // Existing decorations are removed first so that repeated calls do not stack extra
        // spacing.
        while (mRecyclerView.getItemDecorationCount() > 0) {
            mRecyclerView.removeItemDecorationAt(0);
        }
        mRecyclerView.addItemDecoration(new MyWfListGridItemDecoration(mItemCountMax, mDecoSize));
        // The callback wraps the adapter for drag handling; onStartDrag later forwards drags to
        // this helper.
        MyWfListItemTouchHelperCallback callback = new MyWfListItemTouchHelperCallback(mListAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        mRecyclerView.setEnabled(true);
        showProgress(false);
        SALogUtil.registerPrefDetailSALog(mContext, "1632", mListAdapter.getClocksOrderList().size());
    }

    private void decorateWfListItems() {
        WFLog.d(TAG, "decorateWfListItems N");
        int itemSize, itemCount, itemGap;
        int margin =  getContext().getResources().getDimensionPixelSize(R.dimen.category_watch_face_list_title_margin_start);
        final DisplayMetrics displayMetrics = WatchfaceUtils.getDisplayMetrics(getContext());
        // Converts the width in pixels to density-independent units before the 530 threshold is
        // applied.
        int sw = (int) (displayMetrics.widthPixels / displayMetrics.density);

        itemCount = (sw >= 530) ? MAX_WIDTH_ITEM_SW585 : MAX_WIDTH_ITEM_NORMAL;
        // The usable width is split into itemCount*6-1 equal units: each item takes 5 units and
        // each of the itemCount-1 gaps takes 1. Example: 4 columns gives 23 units; 920 px of
        // usable width gives 40 px per unit, so itemSize = 200.
        itemSize = (((displayMetrics.widthPixels - (margin + margin) - 2 * HostManagerUtils.measureWidthMargin(getContext())) / (itemCount * 6 - 1)) * 5);
        itemGap = (int) getContext().getResources().getDimension(R.dimen.watch_face_category_item_out_gap);

        // The decoration spacing is one unit, itemSize/5, which is 40 in the example above.
        setItemCountNSize(itemCount, itemSize / 5);
        // Without an adapter, only the sizes are stored; setListAdapter applies them later.
        if (mListAdapter == null) {
            return;
        }
        // An expanded list reruns the full expand (heights, arrow and layout manager); a collapsed
        // list only rebuilds its layout manager.
        if (clickedStatus) {
            setExpandableListView(clickedStatus);
        } else {
            setLayoutManager();
        }

        mListAdapter.updateDecorationData(itemSize, itemGap, itemCount);
        // The adapter is set again after the new sizes are pushed so that items rebind at the new
        // dimensions.
        mRecyclerView.setAdapter(mListAdapter);
        WFLog.d(TAG, "decorateWfListItems getItemDecorationCount 1: " + mRecyclerView.getItemDecorationCount());

        // The old decoration holds the previous span and spacing, so it is removed before one
        // built from the new values is added.
        while (mRecyclerView.getItemDecorationCount() > 0) {
            mRecyclerView.removeItemDecorationAt(0);
        }
        WFLog.d(TAG, "decorateWfListItems getItemDecorationCount 2: " + mRecyclerView.getItemDecorationCount());
        mRecyclerView.invalidate();
        mRecyclerView.addItemDecoration(
                new MyWfListGridItemDecoration(mItemCountMax, mDecoSize));
        mRecyclerView.invalidateItemDecorations();
        mListAdapter.notifyDataSetChanged();

        WFLog.d(TAG, "decorateWfListItems itemSize: " + itemSize + ", Gap: " + itemGap + ", itemCount: " + itemCount);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WFLog.d(TAG, "onConfigurationChanged() N");

        decorateWfListItems();
    }

    /**
     * Spreads the spacing so that every pair of neighbouring columns is exactly decoSize apart and
     * the outer edges get no inset.
     */
    public class MyWfListGridItemDecoration extends RecyclerView.ItemDecoration {
        private int itemCount, decoSize;

        public MyWfListGridItemDecoration(int itemCount, int decoSize) {
            this.itemCount = itemCount;
            this.decoSize = decoSize;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int itemPosition = parent.getChildAdapterPosition(view);
            int column = itemPosition % itemCount;
            // Example: with 4 columns and decoSize 40, the left/right offsets are 0/30, 10/20,
            // 20/10 and 30/0, so each adjacent pair sums to 40.
            outRect.left = (decoSize) * column / itemCount;
            outRect.right = decoSize - (decoSize) * (column + 1) / itemCount;
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // mItemTouchHelper is created in setListAdapter, so drags require that call to have
        // happened first.
        mItemTouchHelper.startDrag(viewHolder);
    }
    @Override
    public void showProgress(boolean isLoading) {
        WFLog.dw(TAG, "showProgress() - state : " + isLoading + " " + shouldLoadingUI);
        // The context falls back to the activity when it has not been set yet.
        if (mContext == null) {
            mContext = getActivity();
        }
        // While shouldLoadingUI is set, the update text is shown and the loading state is forced,
        // whatever the caller passed.
        if (shouldLoadingUI) {
            mLoadingText.setText(mContext.getResources().getText(R.string.popup_update_watchface));
            isLoading = true;
        } else {
            mLoadingText.setText(mContext.getResources().getText(R.string.popup_loading_watchface));
        }
        // Interaction is switched off while loading and back on when loading finishes.
        enableVisibleState(!isLoading);
        // The spinner and the title, arrow and list swap visibility, using INVISIBLE so the title
        // row keeps its space.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            mTitleText.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
            mTitleImage.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
            mRecyclerView.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void enableVisibleState(boolean isVisible) {
        WFLog.i(TAG, "enableVisibleState : " + isVisible);
        // A disabled list is drawn at half opacity, and its items stop accepting clicks through
        // the adapter.
        mRecyclerView.setAlpha(isVisible ? 1.0f : 0.5f);
        mView.setClickable(isVisible);
        mView.setFocusable(isVisible);
        mTitle.setClickable(isVisible);
        mTitle.setFocusable(isVisible);
        mRecyclerView.setClickable(isVisible);
        mRecyclerView.setFocusable(isVisible);
        if(mListAdapter != null) {
            mListAdapter.setClickable(isVisible);
        }
    }
}
