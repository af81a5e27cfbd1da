package com.samsung.android.gearoplugin.esim.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/** The eSIM profile's details: carrier, name, MCC/MNC and state of the profile named by "profile_id". */
public class MoreInformationActivity extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.more_information_text);
        TextView text = new TextView(getActivity());
        text.setId(R.id.esim_more_information_text);
        ProfileInfo profile = eSIMUtil.getProfile(getActivity(), getActivity().getIntent().getStringExtra("profile_id"));
        if (profile != null) {
            text.setText(getString(R.string.esim_more_information_details, profile.getCarrierName(),
                    profile.getDisplayName(), profile.getMcc(), profile.getMnc(),
                    getString(profile.isEnabled() ? R.string.esim2_profile_in_service : R.string.esim_deactivated_service)));
        }
        return text;
    }
}
