package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * The watch faces of a watch that lacks the new watch-face model: the watch's clock list; a tap
 * sets that clock as the watch face. Opened from the "my photo" list (fromPhotoList), it first puts
 * the photos cropped there on the watch's "my photo" face.
 */
public class ClockFragment extends BaseFragment {
    private static final String TAG = ClockFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        if (intent.getBooleanExtra("fromPhotoList", false)) {
            // Taken off the activity's intent, which a screen built again (rotation) reads too.
            intent.removeExtra("fromPhotoList");
            addPhotosToMyPhotoClock(intent.getStringArrayListExtra("photoList"));
        }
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

    /**
     * The photos (file names in the external cache) go to the watch and join the "my photo" face's
     * gallery images; the face's result file naming them follows, and the face is shown.
     */
    private void addPhotosToMyPhotoClock(ArrayList<String> photos) {
        ClocksSetup clock = ClockUtils.getMyPhotoClockSetup(getActivity());
        SettingsParser parser = SettingsParser.getInstance();
        if (clock == null || photos == null || !parser.parseXML(getActivity(), clock)) {
            WFLog.e(TAG, "addPhotosToMyPhotoClock() the watch has no my photo face : " + clock);
            return;
        }
        String deviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        ArrayList<String> gallery = new ArrayList<>(parser.getSettingsClockPreviewInfo().getBGInfo().getCroppedBGList());
        for (String photo : photos) {
            HostManagerInterface.getInstance().sendWatchfaceImage(deviceId, clock.getPackageName(),
                    new File(getActivity().getExternalCacheDir(), photo).getPath());
            gallery.add(photo);
        }
        parser.getSettingsClockPreviewInfo().getBGInfo().setCroppedBGList(gallery);
        parser.sendSettingResultInfoForModify(clock.getPackageName());
        HostManagerInterface.getInstance().setClocksSetup(deviceId, getActivity(), clock.getPackageName(), false);
    }
}
