/*
 * Shows watch faces from the shared mClocksOrderSetupList as a grid of circular thumbnails, lets
 * the user reorder them by dragging, and keeps their names in sync. onBindViewHolder sizes each
 * cell's nested views from itemSize and sideMargin, loads the thumbnail with Glide and marks the
 * cell whose package equals mIdleWatchFace. While collapsed, getItemCount shows at most mSpanList
 * entries; while expanded it shows all of them. During a drag, onItemMove reorders the list in
 * place and drop hands the reordered list to the registered listener, so
 * setMyWFListAdapterListener must be called before any drag ends.
 */
package com.samsung.android.gearoplugin.watchface.view.mywflist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class N_MyWfListAdapter extends MyWfListAdapter implements ItemTouchHelperAdapter {
    private static final String TAG = "N_MyWfListAdapter";
    /**
     * Refers only to the most recently bound holder, because every onBindViewHolder call
     * overwrites it.
     */
    private N_WfListViewHolder mViewHolder = null;
    /**
     * Side length of a square grid cell; gap is subtracted from it only when sizing the decoded
     * thumbnail.
     */
    private int itemSize;
    private int gap;
    public boolean longPressAble = false;
    public boolean mExpandedList = false;
    /**
     * Upper bound on getItemCount while the list is collapsed; setExpandedList and
     * updateDecorationData overwrite it.
     */
    private int mSpanList;
    private N_MyWfListAdapter.MyWFListAdapterListener mMyWFListAdapterListener = null;
    /**
     * Inset applied step by step to the nested cell layers in onBindViewHolder.
     */
    private int sideMargin = 0;

    public N_MyWfListAdapter(Context context, String rule, ArrayList<ClocksOrderSetup> mClocksOrderSetupList, int itemSize, int gap, int mSpanList) {
        super(context, rule, mClocksOrderSetupList);
        this.itemSize = itemSize;
        this.gap = gap;
        this.mSpanList = mSpanList;
        // getDimension returns a float, so the cast drops any fractional pixel.
        this.sideMargin = (int) context.getResources().getDimension(R.dimen.my_watch_face_list_grid_layout_side_margin);

    }

    /**
     * Nothing is notified here; the new sizes only show on the next bind or refresh.
     */
    public void updateDecorationData(int itemSize, int gap, int mSpanList) {
        WFLog.d(TAG, "updateDecorationData()");
        this.itemSize = itemSize;
        this.gap = gap;
        this.mSpanList = mSpanList;
    }

    /**
     * Returns the adapter's own list object, so changes the caller makes are seen by the adapter.
     */
    public ArrayList<ClocksOrderSetup> getClocksOrderList() {
        return this.mClocksOrderSetupList;
    }

    /**
     * drop calls this listener without a null check, so it has to be registered before a drag
     * completes.
     */
    public void setMyWFListAdapterListener(N_MyWfListAdapter.MyWFListAdapterListener callback) {
        this.mMyWFListAdapterListener = callback;
    }

    public interface MyWFListAdapterListener {
        void onRequestToSendClockOrderListToGear(ArrayList<ClocksOrderSetup> clocks);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_n_my_watch_face_thumbnail_recycler_view, parent, false);
        N_WfListViewHolder holder = new N_WfListViewHolder(view);
        return holder;
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder is stored before the position check, so it is kept even when binding returns
        // early.
        mViewHolder = (N_WfListViewHolder) holder;

        if (position < 0) {
            return;
        }

        boolean useMargin = false;
        int imageMargin = 0;
        // Sizes shrink inward; with itemSize 200 and sideMargin 10: background 200 wide, item
        // 200x200, selected overlay 200x190, ring 180x180 and image 160x160. imageMargin is 0, so
        // it has no effect.
        mViewHolder.mClockItemBG.setLayoutParams(layoutParam(itemSize, LinearLayout.LayoutParams.WRAP_CONTENT, false));
        mViewHolder.mItemLayout.setLayoutParams(layoutParam(itemSize, itemSize, useMargin));
        mViewHolder.mClockItemSelected.setLayoutParams(layoutParam(itemSize, itemSize - sideMargin, true));
        mViewHolder.mClockItemBGLine.setLayoutParams(layoutParam(itemSize - (sideMargin * 2), itemSize - (sideMargin * 2), true));
        mViewHolder.mClockItemImage.setLayoutParams(layoutParam(itemSize - (imageMargin * 2) - (sideMargin * 4), itemSize - (imageMargin * 2) - (sideMargin * 4), true));

        // position indexes the full list directly, which holds because getItemCount never exceeds
        // its size.
        if (mClocksOrderSetupList != null && !mClocksOrderSetupList.isEmpty()) {
            ClocksOrderSetup clock = mClocksOrderSetupList.get(position);
            if (clock != null) {

                mViewHolder.itemView.setClickable(isClickable);
                mViewHolder.itemView.setFocusable(isFocusable);

                mViewHolder.itemView.setVisibility(View.VISIBLE);
                // The name is shown only in the expanded list, and the margin spacer only in the
                // collapsed one.
                mViewHolder.mClockPackageName.setVisibility(mExpandedList ? View.VISIBLE : View.GONE);
                mViewHolder.mClockContainerMargin.setVisibility(!mExpandedList ?  View.VISIBLE : View.GONE);
                mViewHolder.mClockItemNewBadge.setVisibility(clock.isNew() ? View.VISIBLE : View.INVISIBLE);
                mViewHolder.mClockItemBG.setBackground(ContextCompat.getDrawable(context, R.drawable.xml_clock_listitem_selector));
                // At most the cells whose package equals the idle watch face get the visible
                // overlay; every other cell hides it, which also resets recycled views.
                if (mIdleWatchFace != null && mIdleWatchFace.equals(clock.getPackageName())) {
                    WFLog.d(TAG, "onBindViewHolder - mIdleWatchFace : " + mIdleWatchFace);
                    mViewHolder.mClockItemSelected.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.mClockItemSelected.setVisibility(View.INVISIBLE);
                }
                // The path is plain string concatenation, so the folder path must already end with
                // a separator.
                String thumbnailPath = WatchfaceUtils.getGMDeviceFolderFullPath(context) + clock.getClockImageName();
                // The signature from WatchfaceUtils is part of Glide's cache key, and the image is
                // decoded as an (itemSize - gap) square, for example 200 - 16 = 184.
                Glide.with(context)
                    .load(thumbnailPath)
                    .signature(WatchfaceUtils.getSignature(thumbnailPath))
                    .apply(RequestOptions.circleCropTransform())
                    .override(itemSize - gap, itemSize - gap)
                    .into(mViewHolder.mClockItemImage);
                mViewHolder.mClockPackageName.setText(clock.getClockName());
                mViewHolder.mClockItemImage.setVisibility(View.VISIBLE);
            }
        } else {
            WFLog.e(TAG, "onBindViewHolder - mClocksOrderSetupList empty : ");
        }
    }

    /**
     * The flag only adds a centering rule; no margin is set despite the parameter name.
     */
    private RelativeLayout.LayoutParams layoutParam(int width, int height, boolean useMargin) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        if(useMargin) {
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        return params;
    }


    /**
     * Looks up the cell's views once and attaches the click handler that reports the chosen
     * package name.
     */
    public class N_WfListViewHolder extends RecyclerView.ViewHolder {
        private ImageView mClockItemSelected;

        private ImageView mClockItemBGLine;

        private ImageView mClockItemImage;

        private ImageView mClockItemNewBadge;

        private TextView mClockPackageName;

        private RelativeLayout mClockItemBG;

        private View mClockContainerMargin;

        private RelativeLayout mItemLayout;

        public N_WfListViewHolder(View itemView) {
            super(itemView);
            mClockItemBG = (RelativeLayout) itemView.findViewById(R.id.my_watch_face_grid_item_frame_layout);
            mItemLayout = (RelativeLayout) itemView.findViewById(R.id.watchface_Item_layout);
            mClockItemSelected = (ImageView) itemView.findViewById(R.id.my_watch_face_grid_item_imageview_overlay);
            mClockItemBGLine = (ImageView) itemView.findViewById(R.id.my_watch_face_grid_item_imageview_bg_circle);
            mClockItemImage = (ImageView) itemView.findViewById(R.id.my_watch_face_grid_item_imageview);
            mClockItemNewBadge = (ImageView) itemView.findViewById(R.id.my_watch_face_item_new_clock_badge);
            mClockPackageName = (TextView) itemView.findViewById(R.id.my_watch_face_item_packageName);
            mClockContainerMargin = (View) itemView.findViewById(R.id.my_watch_face_magin_container);

            itemView.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("LongLogTag")
                @Override
                public void onClick(View view) {
                    // isClickable is checked again at click time, because it can change after the
                    // view was bound.
                    if (!N_MyWfListAdapter.this.isClickable) {
                        WFLog.d(TAG, "onItemOnClickListener isClickable is false");
                        return;
                    }
                    // getAdapterPosition gives NO_POSITION (-1) while the holder is not bound to a
                    // position, so such clicks are ignored.
                    int position = N_WfListViewHolder.this.getAdapterPosition();
                    if (position >= 0) {
                        String name = N_MyWfListAdapter.this.mClocksOrderSetupList.get(position).getPackageName();
                        WFLog.d(TAG, "onItemOnClickListener onClicked - " + name);
                        // Expanded and collapsed lists log the selection under different event
                        // ids.
                        if (N_MyWfListAdapter.this.mExpandedList) {
                            SALogUtil.insertSALog("162", 1631L, "Select watch face", name);
                        } else {
                            SALogUtil.insertSALog("150", 1604L, "Select watch face_My watch faces", name);
                        }
                        // The item-click callback is optional; the click is logged even when none
                        // is set.
                        if (N_MyWfListAdapter.this.itemClick != null) {
                            N_MyWfListAdapter.this.itemClick.onClick(name);
                        }
                    }
                }
            });
        }
    }


    @Override
    public void destroy() {
        WFLog.i(TAG, "destroy");
    }

    public int getGridItemSize() {
        return itemSize;
    }

    @Override
    public void updateData(ArrayList<ClocksOrderSetup> clocks) {
        // The new list replaces the old reference and the lookup map is rebuilt. No notify happens
        // here, so the caller must refresh the view.
        mClocksOrderSetupList = clocks;
        updateHashMap();
    }

    /**
     * itemCount becomes the collapsed-mode cap used by getItemCount.
     */
    public void setExpandedList(boolean isExpanded, int itemCount) {
        WFLog.i(TAG, "setExpandedList " + isExpanded + " / " + itemCount);
        mSpanList = itemCount;
        mExpandedList = isExpanded;
    }

    public void setLongPressAble(boolean isAble) {
        longPressAble = isAble;
    }

    @Override
    public boolean getLongPressAble() {
        WFLog.i(TAG, "getLongPressAble " + longPressAble);
        return longPressAble;
    }

    @Override
    public int getItemCount() {
        if(mClocksOrderSetupList == null) {
            return 0;
        }
        // Example: with 12 clocks and mSpanList 4, the collapsed list reports 4 items and the
        // expanded one reports 12.
        if(mExpandedList) {
            return mClocksOrderSetupList.size();
        } else {
            return Math.min(mClocksOrderSetupList.size(), mSpanList);
        }
    }

    /**
     * Moves an item by swapping it step by step towards its new position.
     * @param fromPosition index of currently selected item.
     * @param toPosition index of drop destination.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        WFLog.i(TAG, "onItemMove()" + fromPosition + " / " + toPosition);
        // Adjacent swaps shift the items in between by one. Moving index 1 to 3 in [A,B,C,D] swaps
        // (1,2) then (2,3), giving [A,C,D,B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mClocksOrderSetupList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mClocksOrderSetupList, i, i - 1);
            }
        }
        // Only the move animation is signalled here; the full rebind and the send to the watch
        // wait until drop.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Refreshes the list and sends the new clock order to the gear.
     * @param fromPos start point of swapping
     * @param toPos target point of swapping
     */
    @Override
    public void drop(int fromPos, int toPos) {
        WFLog.i(TAG, "drop()" + fromPos + " / " + toPos);
        // fromPos and toPos are only logged; the list already has its final order from the
        // onItemMove calls, and that same list object is passed on.
        notifyDataSetChanged();
        this.mMyWFListAdapterListener.onRequestToSendClockOrderListToGear(this.mClocksOrderSetupList);
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void updateName(ArrayList<ClocksSetup> clocks) {
        WFLog.d(TAG, "updateName");
        boolean isRefreshNeeded = false;
        // If a package name appears twice in clocks, the later entry's name wins.
        Map<String, String> map = new HashMap<>();
        for (ClocksSetup clock : clocks) {
            map.put(clock.getPackageName(), clock.getClockName());
        }

        for (int i = 0; i < mClocksOrderSetupList.size(); i++) {
            String temp = map.get(mClocksOrderSetupList.get(i).getPackageName());
            // Missing or empty names are skipped, and names that differ only in case count as
            // equal, so case-only changes are never applied.
            if (!TextUtils.isEmpty(temp) && !temp.equalsIgnoreCase(mClocksOrderSetupList.get(i).getClockName())) {
                isRefreshNeeded = true;
                mClocksOrderSetupList.get(i).setClockName(temp);
                WFLog.d(TAG, "updateName find - " + temp);
            }
        }

        // The whole list is rebound only when at least one name actually changed.
        if (isRefreshNeeded) {
            notifyDataSetChanged();
        }
    }
}
