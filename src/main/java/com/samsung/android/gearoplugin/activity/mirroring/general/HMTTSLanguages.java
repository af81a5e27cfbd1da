package com.samsung.android.gearoplugin.activity.mirroring.general;

import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/** The watch's text-to-speech languages page, opened from the general settings. Nothing of it is called but its screen class. */
public class HMTTSLanguages extends BaseFragment {
}
