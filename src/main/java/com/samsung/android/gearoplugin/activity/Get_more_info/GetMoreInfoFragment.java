package com.samsung.android.gearoplugin.activity.Get_more_info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * The "get more from your watch" page that the tips screen opens (second level, after a full
 * settings sync).
 */
public class GetMoreInfoFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initActionBar(getString(R.string.get_more_info_title));
        return inflater.inflate(R.layout.fragment_get_more_info, container, false);
    }
}
