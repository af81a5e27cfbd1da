package com.samsung.android.gearoplugin.activity.setting.textinput;

import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * The quick responses list, named here by the notification and apps screens
 * that link to it; its content is not here.
 */
public class SAQuickMessageListActivity extends BaseFragment {
}
