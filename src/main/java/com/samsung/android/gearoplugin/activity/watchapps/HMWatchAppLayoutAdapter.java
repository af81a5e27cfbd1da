/*
 * Backs a RecyclerView of watch apps with one header row followed by one row per MyAppsSetup, and
 * keeps a second list of icon Drawables lined up with the app list by index. Icons come from image
 * bytes fetched through HostManagerInterface for the current device, with a bundled fallback
 * drawable when no bytes are returned. Adapter positions are shifted by one for the header, so
 * position p maps to list index p - 1. Drag moves reorder both lists together and cancel the
 * layout's pending refresh runnable on its static handler, and drop saves the order and posts that
 * runnable again.
 */
package com.samsung.android.gearoplugin.activity.watchapps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.watchapps.RecyclerView.HMItemTouchHelperInterface;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;

import java.io.File;
import java.util.ArrayList;

public class HMWatchAppLayoutAdapter extends RecyclerView.Adapter<HMWatchAppsRecyclerViewHolder> implements HMItemTouchHelperInterface {
    private static final String TAG = HMWatchAppLayoutAdapter.class.getSimpleName();

    private Context mContext = null;
    /**
     * Apps shown below the header; index i here is adapter position i + 1.
     */
    private ArrayList<MyAppsSetup> mWappItemsList = null;
    /**
     * Icon for the app at the same index in mWappItemsList; every reorder and rebuild must keep
     * the two lists in step.
     */
    private ArrayList<Drawable> mAppIconsList = null;
    /**
     * Refresh task supplied by the layout, posted and cancelled on HMWatchAppsLayout.mHandler
     * around drags.
     */
    private Runnable mRunnable;
    private HMWatchAppsLayout mHMWatchAppsLayout;

    public HMWatchAppLayoutAdapter(Context context, ArrayList<MyAppsSetup> items, HMWatchAppsLayout hmWatchAppsLayout) {
        Log.i(TAG, "HMWatchAppsListAdapter() - Constructor");
        mContext =  context;
        mHMWatchAppsLayout = hmWatchAppsLayout;
        mWappItemsList = items;
        // saveAppsIcons must run first because it creates mAppIconsList, which saveAppReorderIcons
        // adds to without a null check.
        saveAppsIcons();
        saveAppReorderIcons();
        mRunnable = mHMWatchAppsLayout.getRefreshCircularView();
    }

    /**
     * Fetches each app's image bytes by its image name, copies them to a file and inserts the
     * decoded icon, or the fallback drawable, at the app's own index, which shifts icons already
     * in the list to later indices.
     */
    private void saveAppReorderIcons() {
        if (mWappItemsList != null) {
            int count = mWappItemsList.size();
            for (int index=0; index < count; index++){
                String guid = mWappItemsList.get(index).getImageName();
                // Only used for the log line below.
                File fileImgWatchApps = guid != null ? mContext.getFileStreamPath(guid) : null;
                byte[] imgData = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext.getApplicationContext()), guid);
                Log.d(TAG, "WatchApps image file = " + fileImgWatchApps);
                if(imgData != null) {
                    HostManagerUtils.copyAppImageFile(mContext.getApplicationContext(), guid, imgData);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                    Drawable drawable = new BitmapDrawable(mContext.getApplicationContext().getResources(), bitmap);
                    mAppIconsList.add(index, drawable);
                } else {
                    Log.d(TAG, "imgData is null, Adding dummy drawable icon");
                    mAppIconsList.add(index, mContext.getApplicationContext().getResources().getDrawable(R.drawable.samsung_gear));
                }
            }
        }
    }

    @Override
    public HMWatchAppsRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int type)  {

        View viewItem = null;
        if (type == HMWatchAppsRecyclerViewHolder.TYPE_HEADER) {
            viewItem =  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.appwatch_header, viewGroup, false);
        } else {
            viewItem =  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_watchapplist_layout, viewGroup, false);
        }
        return new HMWatchAppsRecyclerViewHolder((View) viewItem, mHMWatchAppsLayout, type);
    }

    @Override
    public void onBindViewHolder(HMWatchAppsRecyclerViewHolder watchAppsRecyclerViewHolder, int position) {
        // Position 0 is the header, which has no bound data.
        if(position == 0) {
            return;
        }

        // Converts to a list index, e.g. adapter position 3 binds mWappItemsList.get(2) and
        // mAppIconsList.get(2).
        int displayPosition = position - 1;

        // Right-aligns the app name in right-to-left layouts.
        if (mContext.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            watchAppsRecyclerViewHolder.appName.setGravity(Gravity.RIGHT);
        }
        if (mWappItemsList != null) {
            String settingFileName = mWappItemsList.get(displayPosition).getSettingFileName();
            Log.d(TAG, "settingFileName = " + settingFileName);
            if(mWappItemsList != null && mWappItemsList.size() > displayPosition) {
                if (mWappItemsList.get(displayPosition) != null) {
                    if (mAppIconsList != null && mAppIconsList.size() > displayPosition) {
                        watchAppsRecyclerViewHolder.appImage.setImageDrawable(mAppIconsList.get(displayPosition));
                    }
                    // Hides the downloaded-image view and shows the icon view, because a recycled
                    // holder keeps whatever visibility it had before.
                    watchAppsRecyclerViewHolder.downloadAppImage.setVisibility(View.GONE);
                    watchAppsRecyclerViewHolder.appImage.setVisibility(View.VISIBLE);
                    /* Set down loaded app image */
                    try {
                        if (mAppIconsList != null) {
                            watchAppsRecyclerViewHolder.appImage.setImageDrawable(mAppIconsList.get(displayPosition));
                        }
                    }catch (IndexOutOfBoundsException e){
                        e.printStackTrace();
                    }
                    watchAppsRecyclerViewHolder.appName.setText(mWappItemsList.get(displayPosition).getName());
                }
            }
            // With a single app there is nothing to reorder, so the handle is hidden.
            if (mWappItemsList.size() == 1){
                Log.d(TAG, "only one item to display :: hiding drag handle image");
                watchAppsRecyclerViewHolder.dragHandleImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header; the list must be non-null here, so this throws after
        // destroyAdapter has cleared it.
        return mWappItemsList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return HMWatchAppsRecyclerViewHolder.TYPE_HEADER;
        }
        return HMWatchAppsRecyclerViewHolder.TYPE_ITEM;
    }

    /**
     * Releases the context and both lists and requests a garbage collection; any later call that
     * reads them, such as getItemCount, hits a null reference.
     */
    public void destroyAdapter(){
        Log.i(TAG, "destroyAdapter()");
        mContext = null;

        mWappItemsList.clear();
        mWappItemsList = null;

        mAppIconsList.clear();
        mAppIconsList = null;

        System.gc();
    }

    /**
     * Replaces the app list and rebuilds the icons from it; it does not notify observers, so the
     * RecyclerView shows the change only after a notify call.
     */
    public void setMyAppsList(ArrayList<MyAppsSetup> list){
        mWappItemsList = list;
        saveAppsIcons();
    }

    /**
     * Discards any previous icons and builds a new list with one Drawable per app, in app order,
     * so index i matches mWappItemsList.get(i).
     */
    private void saveAppsIcons(){
        Log.i(TAG, "saveClockIcons()");
        if(mAppIconsList != null){
            mAppIconsList.clear();
            mAppIconsList = null;
            System.gc();
        }
        mAppIconsList = new ArrayList<Drawable>();
        if (mWappItemsList != null){
            int itemListCount = mWappItemsList.size();
            Log.d(TAG, "saveAppsIcons() mWappItemsList count = " + itemListCount);
            for (int i=0; i < itemListCount; i++)   {
                String guid = mWappItemsList.get(i).getImageName();
                // An app with a null image name gets the fallback icon, so later icons keep the
                // same index as their apps.
                if(guid != null) {
                    byte[] imgData = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext), guid);
                    if(imgData != null) {
                        // Copies the bytes to a local file under the image name before decoding
                        // them for the icon.
                        HostManagerUtils.copyAppImageFile(mContext, guid, imgData);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                        mAppIconsList.add(i, drawable);
                    } else {
                        Log.d(TAG, "imgData is null, Adding dummy drawable icon");
                        mAppIconsList.add(i, mContext.getResources().getDrawable(R.drawable.samsung_gear));
                    }
                } else {
                    mAppIconsList.add(i, mContext.getResources().getDrawable(R.drawable.samsung_gear));
                }
            }
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Position 0 is the fixed header, so any move from it or onto it is refused.
        if (fromPosition <= 0 || toPosition <= 0){
            Log.d(TAG, "Trying to drag static item, from " + fromPosition + " to " + toPosition);
            return false;
        }
        // Shifts to list indices, e.g. a drag from adapter position 2 to 4 moves list element 1 to
        // index 3 and is reported back as a move from 2 to 4.
        fromPosition--;
        toPosition--;
        mHMWatchAppsLayout.drag(fromPosition, toPosition);
        // Removing and then inserting at toPosition moves one element; the icon list gets the same
        // move so both stay aligned.
        MyAppsSetup dragItem = mWappItemsList.remove(fromPosition);
        mWappItemsList.add(toPosition, dragItem);
        Drawable drag = mAppIconsList.remove(fromPosition);
        mAppIconsList.add(toPosition, drag);
        notifyItemMoved(fromPosition+1, toPosition+1);
        // Cancels the pending refresh so it does not run while the drag is in progress; drop posts
        // it again.
        HMWatchAppsLayout.mHandler.removeCallbacks(mRunnable);
        // Always returns false, even after a move.
        return false;
    }

    /**
     * Called when a drag ends; saves the new order, restores the circular view to full opacity
     * (255 is the maximum alpha) and schedules a single refresh 150 ms later.
     */
    public void drop(int toPosition){
        Log.d(TAG, "Reorder :: onDrop to  :: " + toPosition);
        // The flag passed is the negation of isSupportSortbyrecents.
        mHMWatchAppsLayout.updateAppsorderlist(!mHMWatchAppsLayout.isSupportSortbyrecents);
        mHMWatchAppsLayout.updateCircularViewAlpha(255);
        if (HMWatchAppsLayout.mHandler != null) {
            // Removing first keeps at most one refresh queued when several drops arrive within 150
            // ms.
            HMWatchAppsLayout.mHandler.removeCallbacks(mRunnable);
            HMWatchAppsLayout.mHandler.postDelayed(mRunnable,150);
        }
        Log.d(TAG, "Reorder :: onClick");
        new LoggerUtil.Builder(mHMWatchAppsLayout.getActivity(), "A305").buildAndSend();
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an item's id changes when it moves.
        return position;
    }
}
