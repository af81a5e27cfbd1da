package com.samsung.android.gearoplugin.activity.setting.textinput;

import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * The quick responses list (part G4's screen), named here by the notification and apps screens
 * that link to it; its content comes with part G4.
 */
public class SAQuickMessageListActivity extends BaseFragment {
}
