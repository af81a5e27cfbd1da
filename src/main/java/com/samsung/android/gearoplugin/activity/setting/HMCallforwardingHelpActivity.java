package com.samsung.android.gearoplugin.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/** Call forwarding's help: how calls to the phone reach the watch. */
public class HMCallforwardingHelpActivity extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getActivity());
        TextView text = new TextView(getActivity());
        text.setId(R.id.callforwarding_help_text);
        text.setText(R.string.callforwarding_help_text);
        scroll.addView(text);
        getActivity().setTitle(R.string.callforwarding_help_title);
        return scroll;
    }
}
