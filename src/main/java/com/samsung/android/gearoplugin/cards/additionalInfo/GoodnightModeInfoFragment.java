/*
 * Goodnight-mode card that hides description rows 5 and 6 and turns the mode off by syncing
 * goodNightMode as false under advancedFeatures, then notifying the callback.
 */
package com.samsung.android.gearoplugin.cards.additionalInfo;

import android.view.View;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.SALogUtil;

public class GoodnightModeInfoFragment extends AdditionalInfoFragment {
    private static final String TAG = GoodnightModeInfoFragment.class.getSimpleName();

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected String getModeToDisplay() {
        return getResources().getString(R.string.gn_mode);
    }

    @Override
    protected void initView() {
        modeIcon.setImageResource(R.drawable.moment_bar_ic_goodnight);
        // Rows 2 to 4 keep the layout's default text, since this card sets none of them.
        description5.setVisibility(View.GONE);
        description6.setVisibility(View.GONE);
    }

    @Override
    protected String getMode() {
        return GN_MODE;
    }

    @Override
    protected void turnOffMode() {
        SALogUtil.insertSALog("102", 1903L, "AdditionalInfo_Goodnight_TurnOff");
        // The sync request is sent before the callback, so listeners hear of the change only after
        // the request has gone out.
        HostManagerInterface.getInstance().settingSync(21, "goodNightMode", "advancedFeatures", String.valueOf(false));
        sendModeTurnedOffCallback();
    }
}
