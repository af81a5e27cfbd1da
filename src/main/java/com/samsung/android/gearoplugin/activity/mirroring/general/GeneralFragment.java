package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.view.View;

import com.samsung.android.gearoplugin.activity.fullsetting.common.SettingFragment;

/**
 * The base of the watch's general setting screens: the setting screens' base (host manager,
 * setting handler, values read on resume), with the up button.
 */
public abstract class GeneralFragment extends SettingFragment {

    /** The up button closes the screen; open tells where the screen was opened from, screenId names it. */
    public void setUpButtonListener(String open, String screenId) {
        setUpButtonListener();
    }

    protected void setClickable(View view, boolean clickable) {
        if (view != null) {
            view.setClickable(clickable);
        }
    }

    @Override
    public void closeScreen() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
