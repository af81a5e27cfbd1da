package com.samsung.android.gearoplugin.activity.setting.sos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/** The terms of the SOS service, linked from the agreement popup of the SOS screen. */
public class HMSettingSafetyTermsAndConditions extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getActivity());
        TextView text = new TextView(getActivity());
        text.setId(R.id.safety_terms_text);
        text.setText(R.string.safety_terms_and_conditions_text);
        scroll.addView(text);
        getActivity().setTitle(R.string.safety_terms_and_conditions);
        return scroll;
    }
}
