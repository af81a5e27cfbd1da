package com.samsung.android.gearoplugin.activity.setting;

import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/** The sync-phone-settings page, opened from settings card 8. Nothing of it is called but its screen class. */
public class HMSyncPhoneSettingFragment extends BaseFragment {
}
