/*
 * Shows watch face search results as rows with a highlighted name and a preview image. A tap runs
 * only when the connection type for the current device is 0; otherwise a toast explains why. When
 * a search listener is present, the tap saves the query and, depending on the watch face support
 * flag, either opens the watch face tab through the root activity or launches the watch face
 * fragment directly.
 */
package com.samsung.android.gearoplugin.searchable.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;
import com.samsung.android.gearoplugin.searchable.util.SearchUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.ArrayList;
import java.util.List;

public class WatchFaceRecyclerAdapter extends RecyclerView.Adapter<WatchFaceRecyclerAdapter.ViewHolder> {
    private final ArrayList<WatchFaceItemData> mWatchFaceItemData;
    private final Context mContext;
    private static final String TAG = WatchFaceRecyclerAdapter.class.getSimpleName();
    private final List<ClocksSetup> clocksSetupList;
    private final String mDeviceId;
    private final String query;
    private final SearchViewsHelperInterface saveSearchListener;

    /**
     * clocksSetupList is passed through only to launchWatchfaceFragment; the rows themselves come
     * from itemData.
     */
    public WatchFaceRecyclerAdapter(String deviceId, SearchViewsHelperInterface saveSearchEvent, List<ClocksSetup> tClockSetupList, ArrayList<WatchFaceItemData> itemData, String queryT, Context tContext) {
        mContext = tContext;
        mDeviceId = deviceId;
        clocksSetupList = tClockSetupList;
        query = queryT;
        mWatchFaceItemData = itemData;
        saveSearchListener = saveSearchEvent;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout parentLayout;
        private final ImageView imageView;
        private final TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            SearchLog.d(TAG, "MainItemViewHolder Creation");
            parentLayout = itemView.findViewById(R.id.watch_face_parent);
            imageView = itemView.findViewById(R.id.watch_image);
            textView = itemView.findViewById(R.id.watch_name);
        }
    }

    @Override
    public WatchFaceRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchable_watch_face_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WatchFaceRecyclerAdapter.ViewHolder holder, int position) {
        SearchLog.d(TAG, "onBindViewHolder: position: " + position);
        // The device check picks one of two highlight helpers for marking the query in the name.
        if (SharedCommonUtils.isSamsungDevice()) {
            holder.textView.setText(SearchUtil.highlightTextSamsung(mContext, query, mWatchFaceItemData.get(position).watchFaceName));
        } else {
            holder.textView.setText(SearchUtil.highlightTextNonSamsung(mContext, query, mWatchFaceItemData.get(position).watchFaceName));
        }
        // The preview bitmap is looked up by image name on every bind; no cache is kept here.
        holder.imageView.setImageBitmap(SearchUtil.getWatchfaceBitmap(mContext, mWatchFaceItemData.get(position).imageName));

        holder.parentLayout.setOnClickListener(view -> {
            SearchLog.d(TAG, "item clicked position: " + position);
            SALogUtil.insertSALog("799", 1306L, "SearchWatchfacesSelected", mWatchFaceItemData.get(position).packageName);

            // Unlike the settings adapter, only connection type 0 allows opening; any other value
            // shows a toast.
            int bit = SearchUtil.getConnectedTypeForSearch(mContext, mDeviceId);
            if (bit == 0) {
                // Without a search listener the tap does nothing after logging.
                if (saveSearchListener != null) {
                    saveSearchListener.saveSearchQuery(mWatchFaceItemData.get(position).watchFaceName);
                    if (WatchfaceUtils.isNewWatchfaceSupport) {
                        // These static fields carry the selected package to the root activity,
                        // which opens on the watch face tab.
                        HostManagerUtils.mFromWatchFaceSearch = true;
                        HostManagerUtils.mWatchFacePackageClicked = mWatchFaceItemData.get(position).packageName;
                        saveSearchListener.openRootActivityItem(mContext, null, 0, "select_watch_face_tab");
                    } else {
                        // The legacy path passes the row position along with the package name and
                        // the clock list.
                        SearchUtil.launchWatchfaceFragment(mContext, mDeviceId, clocksSetupList, mWatchFaceItemData.get(position).packageName, position);
                    }
                }
            } else {
                SearchUtil.makeToastForConnectedType(mContext, bit);
            }
        });
        holder.parentLayout.setOnTouchListener((view, event) -> {
            if (saveSearchListener != null) {
                saveSearchListener.onTouchListener();
            }
            // The touch is not consumed, so the click listener still receives it.
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return mWatchFaceItemData.size();
    }
}
