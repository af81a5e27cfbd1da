package com.samsung.android.gearoplugin.activity.setting;

import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/** The watch's background data page, opened from the battery page's menu. Nothing of it is called but its screen class. */
public class HMBackgroundData extends BaseFragment {
}
