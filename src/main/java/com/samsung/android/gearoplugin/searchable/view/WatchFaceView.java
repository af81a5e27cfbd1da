package com.samsung.android.gearoplugin.searchable.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;
import java.util.List;

/**
 * Search result section for watch faces: one row of the faces whose name matches, each with its
 * preview (packageName.png).
 */
public class WatchFaceView implements SearchView {
    private static final String TAG = "WatchFaceView";

    private final Context mContext;
    private final Handler mHandler;
    private final String mDeviceId;
    private final SearchViewsHelperInterface saveSearchListener;
    private List<ClocksSetup> clocksSetupList;
    private ArrayList<WatchFaceItemData> watchFaceViewData;
    private final View mWatchFaceView;
    private final TextView mTitleNumber;
    private final RecyclerView mRecyclerView;
    private String query;

    public WatchFaceView(Context context, SearchViewsHelperInterface saveQueryListener, Handler handler, String deviceId) {
        mContext = context;
        mHandler = handler;
        mDeviceId = deviceId;
        saveSearchListener = saveQueryListener;
        mWatchFaceView = LayoutInflater.from(mContext).inflate(R.layout.searchable_apps, null);
        mTitleNumber = mWatchFaceView.findViewById(R.id.title_apps_number);
        mRecyclerView = mWatchFaceView.findViewById(R.id.recycler_view);
    }

    @Override
    public void setData(List setupList) {
        clocksSetupList = setupList;
    }

    @Override
    public void createData(String query) {
        SearchLog.d(TAG, "createData: query: " + query);
        this.query = query;
        watchFaceViewData = new ArrayList<>();
        if (clocksSetupList != null) {
            for (ClocksSetup clock : clocksSetupList) {
                watchFaceViewData.add(new WatchFaceItemData(clock.getClockName(), clock.getPackageName(),
                        clock.getPackageName() + ".png"));
            }
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessage(WATCH_FACE_VIEW);
        }
    }

    @Override
    public View createView() {
        mRecyclerView.setAdapter(new WatchFaceRecyclerAdapter(mDeviceId, saveSearchListener, clocksSetupList,
                watchFaceViewData, query, mContext));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mTitleNumber.setText(String.format("%d", watchFaceViewData.size()));
        return mWatchFaceView;
    }
}
