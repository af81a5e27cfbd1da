/*
 * Theater-mode card that lists alarms, wake-up and touch wake-up rows, plus system sounds when the
 * watch has a speaker; turning it off syncs theaterMode as false. initView first sets the subtitle
 * to an until-wake-up text. onResume then replaces it with the host's theater end time whenever
 * AdvancedFeatures is available.
 */
package com.samsung.android.gearoplugin.cards.additionalInfo;

import android.util.Log;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;

public class TheaterModeInfoFragment extends AdditionalInfoFragment {
    private static final String TAG = TheaterModeInfoFragment.class.getSimpleName();

    @Override
    public void onResume() {
        AdvancedFeatures advancedFeatures = getAdvancedFeatures();
        // Without AdvancedFeatures the subtitle keeps the text set in initView; super.onResume is
        // still called on both paths, as Fragment requires.
        if (advancedFeatures == null) {
            Log.d(TAG, "onResume: advancedFeatures null!");
            super.onResume();
            return;
        }

        String endTime = advancedFeatures.getTheaterModeEndTime();
        // Runs on every resume and overwrites the initView text even when the host's value is
        // empty, so the subtitle tracks the latest end time.
        subTitleView.setText(endTime);

        super.onResume();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected String getModeToDisplay() {
        return getResources().getString(R.string.theater_mode);
    }

    @Override
    protected void initView() {
        modeIcon.setImageResource(R.drawable.moment_bar_ic_theatermode);
        subTitleView.setText(getResources().getString(R.string.until_wake_up_detected));

        descriptionText2.setText(getResources().getString(R.string.additional_info_alarms));
        descriptionText3.setText(getResources().getString(R.string.goodnight_mode_description_sub2));
        descriptionText4.setText(getResources().getString(R.string.setting_wake_up));
        descriptionText5.setText(getResources().getString(R.string.touch_wake_up_title_text));

        // isSoundSupported is cached after its first call, so the speaker check runs once per
        // fragment instance.
        if (isSoundSupported()) {
            descriptionText6.setText(getResources().getString(R.string.additional_info_system_sounds));

        } else {
            description6.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getMode() {
        return THEATER_MODE;
    }

    @Override
    protected void turnOffMode() {
        SALogUtil.insertSALog("102", 1904L, "AdditionalInfo_Theater_TurnOff");
        HostManagerInterface.getInstance().settingSync(21, "theaterMode", "advancedFeatures", String.valueOf(false));
        sendModeTurnedOffCallback();
    }
}
