package com.samsung.android.gearoplugin.activity.setting;

import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/** The watch's storage page, opened from the about-watch page and the smart manager card. Nothing of it is called but its screen class. */
public class HMSmartManagerStorage extends BaseFragment {
}
