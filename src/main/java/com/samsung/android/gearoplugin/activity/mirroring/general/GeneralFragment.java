package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.view.View;

import com.samsung.android.gearoplugin.activity.fullsetting.common.SettingFragment;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;

/**
 * Base of the watch's General settings screens: fullsetting's SettingFragment (the host manager
 * connection, the watch's setting messages), with the up button that logs the screen and closes
 * it, and the click guard of its rows.
 */
public abstract class GeneralFragment extends SettingFragment {
    private static final String TAG = GeneralFragment.class.getSimpleName();

    /** open: the item a link opened the screen at (the intent's "open"), screenId: its log id. */
    public void setUpButtonListener(final String open, final String screenId) {
        setNavigationListener(v -> {
            Log.i(TAG, "setUpButtonListener - " + screenId + " open " + open);
            SALogUtil.insertSALog(screenId, 1000L, "Up button");
            closeScreen();
        });
    }

    @Override
    public void closeScreen() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void setClickable(View view, boolean clickable) {
        if (view != null) {
            view.setClickable(clickable);
        }
    }
}
