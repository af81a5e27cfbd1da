package com.samsung.android.gearoplugin.esim.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

/**
 * The watch's mobile plans after the phone's SIM changed ("issimchangedscenario"): the list of
 * plans under a note that the phone's SIM card changed, so a plan may need to be chosen again.
 */
public class MultipleProfileSimChangedActivity extends MultipleProfileActivity {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (getActivity().getIntent().getBooleanExtra("issimchangedscenario", false)) {
            TextView header = view.findViewById(R.id.esim_profile_list_header);
            header.setText(R.string.esim_sim_changed_desc);
            header.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
