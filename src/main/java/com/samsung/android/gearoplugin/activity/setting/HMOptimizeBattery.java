package com.samsung.android.gearoplugin.activity.setting;

import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/** The watch's battery optimizing page, opened from the battery page's management rows. Nothing of it is called but its screen class. */
public class HMOptimizeBattery extends BaseFragment {
}
