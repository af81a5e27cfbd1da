package com.samsung.android.gearoplugin.activity.watchapps;

import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * The base of the watch's apps page (HMWatchApps), a second-level screen: each time it shows, it
 * reads the watch's apps screen settings again and updates its view with them.
 */
public class AppsFragment extends BaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        updateSettingValue();
    }

    /** Reads the watch's settings this page shows. */
    protected void updateSettingValue() {
    }

    /** Shows the settings read. */
    protected void updateUI() {
    }
}
