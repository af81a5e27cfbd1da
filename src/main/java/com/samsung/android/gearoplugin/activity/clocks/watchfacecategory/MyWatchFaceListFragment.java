package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

/**
 * The watch faces on the watch, in the watch-face tab: one row a face; a tap makes it the watch
 * face. The rows can be used only while the tab is enabled (watch connected, no power saving).
 */
public class MyWatchFaceListFragment extends Fragment {
    private static final String TAG = MyWatchFaceListFragment.class.getSimpleName();
    public static boolean isWFTabEnabled = false;
    private LinearLayout mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new LinearLayout(getActivity());
        mList.setOrientation(LinearLayout.VERTICAL);
        isWFTabEnabled = ClockUtils.canWFTabBeEnabled(getActivity());
        resumeIfNotSycned();
        return mList;
    }

    /** Reads the watch's faces again. */
    public void resumeIfNotSycned() {
        if (mList == null) {
            return;
        }
        mList.removeAllViews();
        for (final ClocksSetup clock : ClockUtils.getClockSetupList(getActivity())) {
            TextView row = new TextView(getActivity());
            row.setText(clock.getClockName());
            row.setTextSize(18);
            row.setPadding(32, 24, 32, 24);
            row.setOnClickListener(v -> {
                WFLog.d(TAG, "set clock " + clock.getPackageName());
                HostManagerInterface.getInstance().setClocksSetup(HostManagerUtils.getCurrentDeviceID(getActivity()),
                        getActivity(), clock.getPackageName(), false);
            });
            mList.addView(row);
        }
        enableClockListFragment(isWFTabEnabled);
    }

    public void enableClockListFragment(boolean enable) {
        WFLog.d(TAG, "enableClockListFragment " + enable);
        if (mList == null) {
            return;
        }
        for (int i = 0; i < mList.getChildCount(); i++) {
            mList.getChildAt(i).setEnabled(enable);
        }
    }

    public void updateUIonListFragment(boolean isEnabled) {
        enableClockListFragment(isEnabled && isWFTabEnabled);
    }

    /** The list has no state of its own for the back key: the host goes back. */
    public boolean onBackPressed() {
        return true;
    }
}
