package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;

/**
 * The top of the watch-face tab: the watch's face count, dimmed while the tab cannot be used.
 */
public class WatchFaceCategoryPreviewFragment extends Fragment {
    private TextView mTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTitle = new TextView(getActivity());
        mTitle.setTextSize(22);
        mTitle.setPadding(32, 48, 32, 48);
        ArrayList<ClocksSetup> clocks = ClockUtils.getClockSetupList(getActivity());
        mTitle.setText(getResources().getQuantityString(R.plurals.watch_faces_on_watch, clocks.size(), clocks.size()));
        enableClockPreviewFragement(ClockUtils.canWFTabBeEnabled(getActivity()));
        return mTitle;
    }

    public void enableClockPreviewFragement(boolean enable) {
        if (mTitle != null) {
            mTitle.setEnabled(enable);
            mTitle.setAlpha(enable ? 1f : 0.4f);
        }
    }
}
