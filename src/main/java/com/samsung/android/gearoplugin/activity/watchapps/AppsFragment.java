package com.samsung.android.gearoplugin.activity.watchapps;

import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * The base of the watch's apps page (HMWatchApps), a second-level screen.
 */
public class AppsFragment extends BaseFragment {
}
