/*
 * Power-saving card with a title-only header and a single content line. Turning it off sends "off"
 * with id 5049 through sendJSONDataFromApp to the current device rather than through a settings
 * sync, then notifies the callback.
 */
package com.samsung.android.gearoplugin.cards.additionalInfo;

import android.view.Gravity;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;

public class PowerSavingInfoFragment extends AdditionalInfoFragment {
    private static final String TAG = PowerSavingInfoFragment.class.getSimpleName();

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected String getModeToDisplay() {
        return getResources().getString(R.string.ups_mode);
    }

    @Override
    protected void initView() {
        modeIcon.setImageResource(R.drawable.moment_bar_ic_power_saving);
        // With the subtitle hidden, the title is centered vertically in its space.
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        subTitleView.setVisibility(View.GONE);

        contentTitleView.setText(getResources().getString(R.string.ups_info_content));
        // Only the content title remains; the whole description list is hidden.
        contentView.setVisibility(View.GONE);

    }

    @Override
    protected String getMode() {
        return UPS_MODE;
    }

    @Override
    protected void turnOffMode() {
        SALogUtil.insertSALog("102", 1905L, "AdditionalInfo_PowerSaving_TurnOff");
        HostManagerInterface.getInstance().sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(getContext()),
                    5049, "off");
        // The callback fires right after sending, without waiting for the watch to confirm.
        sendModeTurnedOffCallback();

    }
}
