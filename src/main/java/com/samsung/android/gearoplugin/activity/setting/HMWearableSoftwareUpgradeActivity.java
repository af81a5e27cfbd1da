package com.samsung.android.gearoplugin.activity.setting;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Update watch software (settings card 9): hands the request to the firmware update provider
 * ("sec.fotaprovider.action.SOFTWARE_UPDATE", as the update cue does), which shows its own screens,
 * and closes.
 */
public class HMWearableSoftwareUpgradeActivity extends BaseFragment {
    private static final String TAG = HMWearableSoftwareUpgradeActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent("sec.fotaprovider.action.SOFTWARE_UPDATE");
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        BroadcastHelper.sendBroadcast(getActivity(), intent);
        Log.d(TAG, "sendBroadcast : sec.fotaprovider.action.SOFTWARE_UPDATE");
        getActivity().finish();
    }
}
