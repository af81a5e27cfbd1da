package com.samsung.android.gearoplugin.activity.clocks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * The watch faces of a watch that lacks the new watch-face model: the watch's clock list; a tap
 * sets that clock as the watch face.
 */
public class ClockFragment extends BaseFragment {
    private static final String TAG = ClockFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ArrayList<ClocksSetup> clocks = ClockUtils.getClockSetupList(getActivity());
        ArrayList<String> names = new ArrayList<>();
        for (ClocksSetup clock : clocks) {
            names.add(clock.getClockName());
        }
        ListView list = new ListView(getActivity());
        list.setId(R.id.clock_list);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            String deviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
            WFLog.d(TAG, "set clock " + clocks.get(position).getPackageName());
            HostManagerInterface.getInstance().setClocksSetup(deviceId, getActivity(), clocks.get(position).getPackageName(), false);
        });
        return list;
    }
}
