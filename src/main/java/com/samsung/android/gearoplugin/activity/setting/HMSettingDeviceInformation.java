package com.samsung.android.gearoplugin.activity.setting;

import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/** The watch's device information page (model, serial number), opened from the about-watch page. Nothing of it is called but its screen class. */
public class HMSettingDeviceInformation extends BaseFragment {
}
