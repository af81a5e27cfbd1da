package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.view.View;

import com.samsung.android.gearoplugin.activity.fullsetting.common.SettingFragment;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;

/**
 * A screen of the watch's general settings (HMGeneralFragment, HMEsimResetFragment): a setting
 * screen whose up button logs the screen's id and closes it.
 */
public abstract class GeneralFragment extends SettingFragment {
    private static final String TAG = GeneralFragment.class.getSimpleName();
    private String mScreenId;

    public void setUpButtonListener(final String open, final String screenId) {
        mScreenId = screenId;
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "setUpButtonListener - " + screenId + " open : " + open);
                closeScreen();
            }
        });
    }

    @Override
    public void closeScreen() {
        SALogUtil.insertSALog(mScreenId, 1000L, "Up button");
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
