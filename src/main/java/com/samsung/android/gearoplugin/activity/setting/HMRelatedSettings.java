package com.samsung.android.gearoplugin.activity.setting;

import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/** The battery page's related settings, opened from its management rows. Nothing of it is called but its screen class. */
public class HMRelatedSettings extends BaseFragment {
}
