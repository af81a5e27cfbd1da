/*
 * Shows the watch display settings (brightness slider, auto low brightness switch, screen timeout,
 * show last app and background style) and keeps them in step with the host manager's
 * DisplaySetting. onStart binds the rows and the slider. onResume then either refreshes at once or
 * first connects and refreshes from the connection callback. updateSettingValue is the shared
 * refresh path: it fetches DisplaySetting, hides rows whose value is absent, fills the rows and
 * attaches the switch listener. Changes go back through settingSync under "displaySetting", either
 * directly for brightness and the switch or through detail screens opened from onClick.
 * mDisplaySetting is the state the UI methods read, and it is replaced on every refresh.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.displaysetting;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.fullsetting.common.HMRadioButtonListFragment;
import com.samsung.android.gearoplugin.activity.fullsetting.common.SettingFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.DisplaySetting;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.util.ArrayList;

/**
 * About display
 */
public class HMDisplaySettingFragment extends SettingFragment implements View.OnClickListener {

    private static final String TAG = HMDisplaySettingFragment.class.getSimpleName();

    /**
     * Latest snapshot from the host manager; it stays null until updateSettingValue runs, and that
     * method finishes the activity if the fetch returns null.
     */
    private DisplaySetting mDisplaySetting = null;

    private SeekBar mBrightnessSeekbar = null;
    private SettingDoubleTextWithSwitchItem mAutoLowBrightness;
    private SettingDoubleTextItem mScreenTimeOut;
    private SettingDoubleTextItem mShowLastApp;
    private SettingSingleTextItem mBackgroundStyle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.display_setting, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Views are looked up on the activity, so the layout inflated in onCreateView must already
        // be attached when onStart runs.
        mBrightnessSeekbar = (SeekBar) getActivity().findViewById(R.id.brightness_seekbar);
        mBrightnessSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Syncs only when the finger lifts, so one drag sends one update. Progress is
                // zero-based while the stored brightness is one-based, so stopping at progress 4
                // sends "5".
                HostManagerInterface.getInstance().settingSync(11, "brightness", "displaySetting", String.valueOf(seekBar.getProgress() + 1));
                SALogUtil.insertSALog("221", 2141L, "Brightness");
            }
        });

        mAutoLowBrightness = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.auto_low_brightness);
        mAutoLowBrightness.setOnClickListener(this);
        mAutoLowBrightness.setSwitchClickable(true);

        mScreenTimeOut = (SettingDoubleTextItem) getActivity().findViewById(R.id.screen_timeout);
        mScreenTimeOut.setOnClickListener(this);

        mShowLastApp = (SettingDoubleTextItem) getActivity().findViewById(R.id.show_last_app);
        mShowLastApp.setOnClickListener(this);

        mBackgroundStyle = (SettingSingleTextItem) getActivity().findViewById(R.id.background_style);
        mBackgroundStyle.setOnClickListener(this);

        // Tints the slider thumb with the primary colour.
        mBrightnessSeekbar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary), PorterDuff.Mode.SRC_IN);
        TextView brightnessText = (TextView) getActivity().findViewById(R.id.brightness_text);
        // Gives the slider the visible brightness label as its accessibility description.
        mBrightnessSeekbar.setContentDescription(brightnessText.getText());

        if (mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle(getString(R.string.display_menu_title));
        }

        getActivity().setTitle(getString(R.string.display_menu_title));

        addSettingHandler("display");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseHostManagerInterface hostManagerInterface = BaseHostManagerInterface.getObject();
        // Refreshes only when the host manager object exists and reports itself available;
        // otherwise the refresh waits for the connection callback.
        if (hostManagerInterface != null && hostManagerInterface.IsAvailable()) {
            updateSettingValue();
        } else {
            Log.d(TAG, "Hostmanager is null");
            connectHostManager();
        }
    }

    @Override
    public void closeScreen() {
        SALogUtil.insertSALog("221", 1000L, "Up button");
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.auto_low_brightness:
                SALogUtil.insertSALog("221", 2142L, "Auto low brightness_Detail");
                // Each row click logs its own event id and opens the matching detail screen; the
                // new value comes back through the next refresh.
                Navigator.startActivityFromResult(getActivity(), HMAutoBrightnessFragment.class, null);
                break;

            case R.id.screen_timeout:
                SALogUtil.insertSALog("221", 2144L, "Screen timeout");
                // Screen timeout and show last app share the radio list screen with id 10; menu 6
                // selects the timeout list here and menu 7 the show last app list below.
                Navigator.startActivityFromResult(getActivity(), HMRadioButtonListFragment.class, new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("id", 10);
                        intent.putExtra("menu", 6);
                    }
                });
                break;

            case R.id.show_last_app:
                SALogUtil.insertSALog("221", 2145L, "Show last app");
                Navigator.startActivityFromResult(getActivity(), HMRadioButtonListFragment.class, new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("id", 10);
                        intent.putExtra("menu", 7);
                    }
                });
                break;

            case R.id.background_style:
                SALogUtil.insertSALog("221", 2146L, "Background style");
                Navigator.startActivityFromResult(getActivity(), HMBackgroundStyleFragment.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void updateSettingValue() {
        // The setting is fetched again on every refresh, so later calls see values changed by the
        // detail screens or the switch.
        mDisplaySetting = HostManagerInterface.getInstance().getDisplaySetting();
        if (mDisplaySetting != null && getActivity() != null) {
            // The order matters: rows are hidden first, then filled, and the switch listener is
            // attached last, after updateUI has applied the stored state.
            setMenuVisibility();
            updateUI();
            setSwitchOnClick();
        } else {
            if (mDisplaySetting == null && getActivity() != null) {
                // Without display data there is nothing to show, so the screen closes.
                getActivity().finish();
            }
        }
    }

    private void setSwitchOnClick() {
        mAutoLowBrightness.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Stores the new switch state in the local snapshot before anything else.
                mDisplaySetting.setIsAutoLowBrightness(String.valueOf(mAutoLowBrightness.isChecked()));
                // FROM_WHERE comes from the base class; only when it is 0 is the change sent to
                // the watch and logged.
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync(11, "autoLowBrightness", "displaySetting", String.valueOf(mAutoLowBrightness.isChecked()));
                    // The label is built from the new state, so a switch that is now checked logs
                    // "Off->On".
                    SALogUtil.insertSALog("221", 2143L, "Auto low brightness_Switch", !mAutoLowBrightness.isChecked() ? "On->Off" : "Off->On");
                }
                // Re-fetches the setting so the On/Off sub text follows the switch.
                updateSettingValue();
            }
        });
    }

    @Override
    protected void updateUI() {
        android.util.Log.d(TAG, "updateUI()");
        if (mDisplaySetting.getBrightness() != null) {
            // Converts the one-based stored brightness to slider progress; for example "5" becomes
            // progress 4.
            mBrightnessSeekbar.setProgress(Integer.parseInt(mDisplaySetting.getBrightness()) - 1);
            SALogUtil.registerPrefDetailSALog(getActivity(), "2147", Integer.parseInt(mDisplaySetting.getBrightness()));
        }

        // Outdoor mode locks and dims the brightness controls.
        updateMenuStatus(mDisplaySetting.isOutdoorMode());

        if (mDisplaySetting.IsAutoLowBrightness() != null) {
            // The stored value is the text "true" or "false", parsed here for both the switch and
            // its On/Off sub text.
            mAutoLowBrightness.setChecked(Boolean.parseBoolean(mDisplaySetting.IsAutoLowBrightness()));
            if (Boolean.parseBoolean(mDisplaySetting.IsAutoLowBrightness())) {
                mAutoLowBrightness.setSubText(R.string.on_text);
            } else {
                mAutoLowBrightness.setSubText(R.string.off_text);
            }
            SALogUtil.registerPrefDetailSALog(getActivity(), "2148", mAutoLowBrightness.isChecked() ? 1L : 0L);
            mAutoLowBrightness.setDividerVisibility(View.VISIBLE);
        }

        // Uses the same non-empty test as setMenuVisibility, so the sub text is only set on a row
        // that stays visible.
        if (mDisplaySetting.getScreenTimeoutList() != null && mDisplaySetting.getScreenTimeoutList().size() != 0) {
            mScreenTimeOut.setSubText(getScreenTimeoutSubText());
            // The timeout index is logged one-based.
            SALogUtil.registerPrefDetailSALog(getActivity(), "2149", mDisplaySetting.getTimeoutIndex() + 1);
        }

        if (mDisplaySetting.getShowLastApp() != null) {
            String showingAppValue = "";
            // Value 2 uses a plural resource with quantity 1. Every other value indexes
            // SHOW_LAST_APP directly as a string resource.
            if (Integer.parseInt(mDisplaySetting.getShowLastApp()) == 2) {
                showingAppValue = String.format(getActivity().getResources().getQuantityString(HostManagerUtils.SHOW_LAST_APP[2], 1, 1));
            } else {
                showingAppValue = getActivity().getString(HostManagerUtils.SHOW_LAST_APP[Integer.parseInt(mDisplaySetting.getShowLastApp())]);
            }
            mShowLastApp.setSubText(showingAppValue);
            SALogUtil.registerPrefDetailSALog(getActivity(), "2150", mDisplaySetting.getShowLastApp() + "1");
        }
    }

    /**
     * Only hides rows whose value is missing and never shows them again, so a row hidden once
     * stays hidden while the views live.
     */
    private void setMenuVisibility() {
        android.util.Log.d(TAG, "setMenuVisibility()");
        if (mDisplaySetting != null) {
            if (mDisplaySetting.getBrightness() == null) {
                getActivity().findViewById(R.id.brightness_container).setVisibility(View.GONE);
                getActivity().findViewById(R.id.brightness_container_divider).setVisibility(View.GONE);
            }
            if (mDisplaySetting.IsAutoLowBrightness() == null) {
                mAutoLowBrightness.setVisibility(View.GONE);
            }
            // The auto low brightness divider goes only when both brightness and auto low
            // brightness are absent.
            if (mDisplaySetting.getBrightness() == null && mDisplaySetting.IsAutoLowBrightness() == null) {
                getActivity().findViewById(R.id.auto_low_brightness_divider).setVisibility(View.GONE);
            }
            if (mDisplaySetting.getScreenTimeoutList() == null || mDisplaySetting.getScreenTimeoutList().size() == 0) {
                mScreenTimeOut.setVisibility(View.GONE);
                getActivity().findViewById(R.id.screen_timeout_divider).setVisibility(View.GONE);
            }
            if (mDisplaySetting.getShowLastApp() == null) {
                mShowLastApp.setVisibility(View.GONE);
                getActivity().findViewById(R.id.show_last_app_devider).setVisibility(View.GONE);
            }
            if (mDisplaySetting.getBackgroundStyle() == null) {
                mBackgroundStyle.setVisibility(View.GONE);
            }
        }
    }

    private void updateMenuStatus(boolean isoutdoorMode) {
        android.util.Log.d(TAG, "outdoorMode :" + isoutdoorMode);

        // Outdoor mode gives enable false and alpha 0.4; otherwise enable is true and alpha is
        // 1.0.
        float alpha = 1.0f;
        final boolean enable = !isoutdoorMode;

        if (isoutdoorMode) {
            alpha = 0.4f;
        } else {
            alpha = 1.0f;
        }
        getActivity().findViewById(R.id.brightness_container).setEnabled(enable);
        getActivity().findViewById(R.id.brightness_text).setEnabled(enable);
        getActivity().findViewById(R.id.brightness_container).setAlpha(alpha);
        // Returning true consumes every touch, so the slider cannot be dragged in outdoor mode;
        // returning false lets the slider handle touches as usual.
        getActivity().findViewById(R.id.brightness_seekbar).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return (!enable);
            }
        });
    }

    @Override
    protected void connectHostManager() {
        Log.d(TAG, "gearoplugin connectHostManager");
        // The callback is queued before init so it is in place when the connection completes, and
        // it then runs the normal refresh.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                Log.d(TAG, "gearoplugin onConnected!");
                updateSettingValue();
            }
        }, 0);
        HostManagerInterface.getInstance().init(getActivity());
    }

    /**
     * Turns each timeout, given in seconds, into a display label and returns the label at
     * getTimeoutIndex.
     */
    private String getScreenTimeoutSubText() {
        ArrayList<String> timeList = mDisplaySetting.getScreenTimeoutList();
        int index = mDisplaySetting.getTimeoutIndex();
        String screenstr = "";
        ArrayList<String> screenArray = new ArrayList<String>();

        try {
            for (int i = 0; i < timeList.size(); i++) {
                // For example, "15" gives 0 min 15 s (seconds format), "60" gives 1 min 0 s
                // (single minute text), and "300" gives 5 min (minutes format).
                int minute = (Integer.parseInt(timeList.get(i)) / 60);
                final int second = (Integer.parseInt(timeList.get(i)) % 60);

                if (minute == 0 && second > 0) {
                    screenstr = String.format(getActivity().getString(R.string.screen_timeout_time_format_seconds), Integer.toString(second));
                } else if (minute == 1 && second == 0) {
                    screenstr = getActivity().getString(R.string.screen_timeout_time_format_minute);
                } else if (minute > 1) {
                    screenstr = String.format(getActivity().getString(R.string.screen_timeout_time_format_minutes), Integer.toString(minute));
                } else {
                    // Reached for a zero value or for one minute plus seconds; for example, "90"
                    // shows as 30 seconds and "0" as 0 seconds.
                    screenstr = String.format(getActivity().getString(R.string.screen_timeout_time_format_seconds), Integer.toString(second));
                }

                screenArray.add(screenstr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // An index outside the list throws here and is caught, so control falls through to the
            // last-entry return below.
            if (!TextUtils.isEmpty(screenArray.get(index))) {
                return screenArray.get(index);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return screenArray.get(screenArray.size() - 1); // fall back to the last entry when index is not valid
    }
}
