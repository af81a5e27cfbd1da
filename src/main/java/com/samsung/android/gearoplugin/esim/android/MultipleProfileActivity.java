package com.samsung.android.gearoplugin.esim.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * The watch's mobile plans (eSIM profiles of the watch "deviceid"), each with its state; a plan
 * opens its own screen, "Add mobile plan" starts the network setup.
 */
public class MultipleProfileActivity extends BaseFragment {
    private static final String TAG = "tEsim:" + MultipleProfileActivity.class.getSimpleName();
    protected String mDeviceId;
    private ArrayList<ProfileInfo> mProfiles = new ArrayList<>();
    private ProfileListViewAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDeviceId = getActivity().getIntent().getStringExtra("deviceid");
        EsimLog.dw(TAG, "onCreateView()");
        getActivity().setTitle(R.string.esim_actionbar);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView header = new TextView(getActivity());
        header.setId(R.id.esim_profile_list_header);
        header.setVisibility(View.GONE);
        layout.addView(header);
        ListView list = new ListView(getActivity());
        list.setId(R.id.esim_profile_list);
        mAdapter = new ProfileListViewAdapter(mProfiles, true, true);
        mAdapter.setOnProfileClickListener(this::openProfile);
        mAdapter.setOnProfileSettingClickListener(this::openProfile);
        TextView add = new TextView(getActivity());
        add.setPadding(48, 36, 48, 36);
        add.setText(R.string.menu_add_network_text);
        list.addFooterView(add, getString(R.string.menu_add_network_text), true);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (position == mProfiles.size()) {
                ActivityLauncher.launchMobileNetworkActivity(getActivity(), mDeviceId, "setting");
            }
        });
        layout.addView(list);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        ArrayList<ProfileInfo> profiles = eSIMUtil.getEsimProfileList(mDeviceId);
        mAdapter.updateProfileList(profiles != null ? profiles : new ArrayList<ProfileInfo>());
        mAdapter.notifyDataSetChanged();
    }

    private void openProfile(ProfileInfo profile) {
        ActivityLauncher.launchProfileInfoActivity(getActivity(), mDeviceId, "setting",
                profile.getProfileId(), ProfileInfoActivity.Mode.SETTING);
    }
}
