/*
 * Shows a settings screen of advanced features whose values come from
 * HostManagerInterface.getAdvancedFeatures() and getQuickSetting(). onStart looks up the rows in
 * the activity, makes their switches clickable, routes every row tap to onClick and registers the
 * screen with the base class. updateSettingValue is the refresh path: it re-reads the data, hides
 * rows whose value is null, detaches the switch listeners, redraws every row and then reattaches
 * the listeners. Detaching first keeps the setChecked calls in updateUI from firing a sync. A
 * switch toggle sends the new state through settingSync and logs it, then calls
 * updateSettingValue. A tap elsewhere on a row opens a detail screen through Navigator.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.advancedfeatures;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.fullsetting.common.HMCommonUIFragment;
import com.samsung.android.gearoplugin.activity.fullsetting.common.HMRadioButtonListFragment;
import com.samsung.android.gearoplugin.activity.fullsetting.common.SettingFragment;
import com.samsung.android.gearoplugin.activity.setting.items.DnDModeDayLayout;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.QuickSettingItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HMAdvancedFeaturesFragment extends SettingFragment implements View.OnClickListener {
    /**
     * Log tag for the lifecycle and refresh traces below.
     */
    private static final String TAG = HMAdvancedFeaturesFragment.class.getSimpleName();

    /**
     * Snapshot replaced on every updateSettingValue call. A null getter on it means the feature is
     * absent, and setMenuVisibility then hides that row.
     */
    private AdvancedFeatures mAdvancedFeatures;

    /**
     * Row views are assigned in onStart, not in onCreateView. Every method below that touches them
     * assumes onStart has already run.
     */
    private SettingDoubleTextItem mDoublePress;
    private SettingDoubleTextWithSwitchItem mWakeupGesture;
    private SettingDoubleTextWithSwitchItem mTouchWakeUp;
    private SettingDoubleTextWithSwitchItem mBezelWakeup;
    private SettingDoubleTextItem mWaterLockMode;
    private SettingDoubleTextWithSwitchItem mTouchSensitivity;
    private DnDModeDayLayout mDnDMode;
    private SettingDoubleTextWithSwitchItem mTheaterMode;
    private SettingDoubleTextWithSwitchItem mGoodNightMode;
    private SettingDoubleTextWithSwitchItem mScreenCapture;
    private SettingSingleTextItem mQuickSettings;

    /**
     * Quick setting entries. A null or empty list hides the Quick settings row in
     * setMenuVisibility.
     */
    private List<QuickSettingItem> mQuickSettingList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false, so the fragment machinery adds the returned view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.adfeature_setting, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Looked up through getActivity() rather than the inflated root, so the view must already
        // be attached when onStart runs. A missing id leaves the field null, and the
        // setSwitchClickable calls below then throw a NullPointerException.
        mDoublePress = (SettingDoubleTextItem)getActivity().findViewById(R.id.double_press_home_key);
        mWakeupGesture = (SettingDoubleTextWithSwitchItem)getActivity().findViewById(R.id.wake_up_gesture);
        mTouchWakeUp = (SettingDoubleTextWithSwitchItem)getActivity().findViewById(R.id.touch_wakeup);
        mBezelWakeup = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.bezel_wakeup);
        mWaterLockMode = (SettingDoubleTextItem) getActivity().findViewById(R.id.waterlock_mode);
        mTouchSensitivity = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.touch_sensitivity);
        mDnDMode = (DnDModeDayLayout)getActivity().findViewById(R.id.do_not_disturb);
        mTheaterMode = (SettingDoubleTextWithSwitchItem)getActivity().findViewById(R.id.theater_mode);
        mGoodNightMode = (SettingDoubleTextWithSwitchItem)getActivity().findViewById(R.id.goodnight_mode);
        mQuickSettings = (SettingSingleTextItem)getActivity().findViewById(R.id.quick_settings);
        mScreenCapture = (SettingDoubleTextWithSwitchItem)getActivity().findViewById(R.id.screen_capture);

        // Makes each switch toggle on its own. Its changes reach the listeners set in
        // setSwitchOnClick, while a tap on the rest of the row goes to onClick.
        mWakeupGesture.setSwitchClickable(true);
        mTouchWakeUp.setSwitchClickable(true);
        mBezelWakeup.setSwitchClickable(true);
        mTouchSensitivity.setSwitchClickable(true);
        mDnDMode.setSwitchClickable(true);
        mTheaterMode.setSwitchClickable(true);
        mGoodNightMode.setSwitchClickable(true);
        mScreenCapture.setSwitchClickable(true);

        // All eleven rows share this fragment's onClick, which dispatches on the view id.
        mDoublePress.setOnClickListener(this);
        mWakeupGesture.setOnClickListener(this);
        mTouchWakeUp.setOnClickListener(this);
        mBezelWakeup.setOnClickListener(this);
        mWaterLockMode.setOnClickListener(this);
        mTouchSensitivity.setOnClickListener(this);
        mDnDMode.setOnClickListener(this);
        mTheaterMode.setOnClickListener(this);
        mGoodNightMode.setOnClickListener(this);
        mQuickSettings.setOnClickListener(this);
        mScreenCapture.setOnClickListener(this);

        // mActionBarHelper is inherited and may be null. The activity title is set either way, so
        // the title appears even without the helper.
        if (mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle(getString(R.string.advanced_title));
        }
        getActivity().setTitle(getString(R.string.advanced_title));

        addSettingHandler("advancedfeatures");
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.d(TAG, "onStop()");
        if(mWakeupGesture != null)
        {
            mWakeupGesture.setSwitchCheckedChangeListener(null);
        }
        if(mWakeupGesture != null)
        {
            mWakeupGesture.setSwitchCheckedChangeListener(null);
        }
        if(mTouchWakeUp != null)
        {
            mTouchWakeUp.setSwitchCheckedChangeListener(null);
        }
        if(mBezelWakeup != null)
        {
            mBezelWakeup.setSwitchCheckedChangeListener(null);
        }
        if(mTouchSensitivity != null)
        {
            mTouchSensitivity.setSwitchCheckedChangeListener(null);
        }
        if(mDnDMode != null)
        {
            mDnDMode.setSwitchCheckedChangeListener(null);
        }
        if(mTheaterMode != null)
        {
            mTheaterMode.setSwitchCheckedChangeListener(null);
        }
        if(mGoodNightMode != null)
        {
            mGoodNightMode.setSwitchCheckedChangeListener(null);
        }
        if(mScreenCapture != null)
        {
            mScreenCapture.setSwitchCheckedChangeListener(null);
        }
    }

    /**
     * Installs one checked-change listener per switch. Apart from Do not disturb, each listener
     * follows the same pattern. Only while the inherited FROM_WHERE is 0 does it send the current
     * state via settingSync(21, key, "advancedFeatures", value) and write a log event. It then
     * always calls updateSettingValue. That call clears and reinstalls these listeners around
     * updateUI, so the redraw never re-enters a listener.
     */
    private void setSwitchOnClick()
    {
        mWakeupGesture.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                // The value sent is read from the row's own isChecked(), not from the callback
                // parameter. String.valueOf yields "true" or "false", which is the form updateUI
                // later reads back with Boolean.parseBoolean.
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync(21, "wakeUpGesture", "advancedFeatures", String.valueOf(mWakeupGesture.isChecked()));

                    // The label describes the transition that just happened. For example, a switch
                    // that is now unchecked logs "On->Off".
                    SALogUtil.insertSALog("226", 2157L,
                            "Wake-up gesture_Switch", (!mWakeupGesture.isChecked())? "On->Off" :"Off->On");
                }

                // Runs even when nothing was synced, so the switch is redrawn from whatever
                // getAdvancedFeatures returns afterwards.
                updateSettingValue();
            }
        });

        mTouchWakeUp.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync(21, "touchWakeUp", "advancedFeatures", String.valueOf(mTouchWakeUp.isChecked()));

                    SALogUtil.insertSALog("226", 2251L,
                            "Touch wake-up_Switch", (!mTouchWakeUp.isChecked())? "On->Off" :"Off->On");
                }

                updateSettingValue();
            }
        });

        mBezelWakeup.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync(21, "bezelWakeUp", "advancedFeatures", String.valueOf(mBezelWakeup.isChecked()));

                    SALogUtil.insertSALog("226", 2159L,
                            "Bezel wake-up_Switch", (!mBezelWakeup.isChecked())? "On->Off" :"Off->On");
                }

                updateSettingValue();
            }
        });

        mTouchSensitivity.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync(21, "touchSensitivity", "advancedFeatures", String.valueOf(mTouchSensitivity.isChecked()));

                    SALogUtil.insertSALog("226", 2163L,
                            "Touch sensitivity_Switch", (!mTouchSensitivity.isChecked()) ? "On->Off" : "Off->On");
                }

                updateSettingValue();
            }
        });

        // Do not disturb is handled differently from the other switches. It syncs the key
        // "enabled" in the group "dndTurnOnNow", and it also writes the new value into the current
        // mAdvancedFeatures before updateSettingValue replaces that object. Its log event is
        // written whatever FROM_WHERE is.
        mDnDMode.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                if(isChecked)
                {
                    if (FROM_WHERE == 0) {
                        HostManagerInterface.getInstance().settingSync(21, "enabled", "dndTurnOnNow", String.valueOf(mDnDMode.isChecked()));

                        mAdvancedFeatures.setIsTurnOnNowEnabled(String.valueOf(mDnDMode.isChecked()));
                    }
                    updateSettingValue();

                    // The toast appears only when turning on, and only if a schedule is also
                    // enabled according to the freshly re-read features.
                    if(mAdvancedFeatures != null && Boolean.parseBoolean(mAdvancedFeatures.getIsDndScheduledEnabled()))
                    {
                        showToast();
                    }
                }
                else
                {
                    if (FROM_WHERE == 0) {
                        HostManagerInterface.getInstance().settingSync(21, "enabled", "dndTurnOnNow", String.valueOf(mDnDMode.isChecked()));

                        mAdvancedFeatures.setIsTurnOnNowEnabled(String.valueOf(mDnDMode.isChecked()));
                    }
                    updateSettingValue();
                }
                // Sits outside both branches, so a DnD toggle is logged in every case.
                SALogUtil.insertSALog("226", 2165L,
                        "Do not disturb_Switch", (!mDnDMode.isChecked())? "On->Off" :"Off->On");
            }
        });

        mTheaterMode.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync(21, "theaterMode", "advancedFeatures", String.valueOf(mTheaterMode.isChecked()));

                    SALogUtil.insertSALog("226", 2167L,
                    "Theater mode_Switch", (!mTheaterMode.isChecked())? "On->Off" :"Off->On");
                }

                updateSettingValue();
            }
        });

        mGoodNightMode.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync(21, "goodNightMode", "advancedFeatures", String.valueOf(mGoodNightMode.isChecked()));

                    SALogUtil.insertSALog("226", 2171L,
                            "Good night mode_Switch", (!mGoodNightMode.isChecked())? "On->Off" :"Off->On");
                }

                updateSettingValue();
            }
        });

        mScreenCapture.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync(21, "screenCapture", "advancedFeatures", String.valueOf(mScreenCapture.isChecked()));

                    SALogUtil.insertSALog("226", 2169L,
                            "Screen capture_Switch", (!mScreenCapture.isChecked())? "On->Off" :"Off->On");
                }

                updateSettingValue();
            }
        });
    }

    /**
     * Must run before updateUI. Otherwise each setChecked there would fire a listener, sync the
     * value back and call updateSettingValue again. Unlike onStop, this method does not
     * null-check, so it relies on onStart having assigned every field.
     */
    private void clearSwitchListeners()
    {
        mWakeupGesture.setSwitchCheckedChangeListener(null);
        mTouchWakeUp.setSwitchCheckedChangeListener(null);
        mBezelWakeup.setSwitchCheckedChangeListener(null);
        mTouchSensitivity.setSwitchCheckedChangeListener(null);
        mDnDMode.setSwitchCheckedChangeListener(null);
        mTheaterMode.setSwitchCheckedChangeListener(null);
        mGoodNightMode.setSwitchCheckedChangeListener(null);
        mScreenCapture.setSwitchCheckedChangeListener(null);
    }

    /**
     * Uses Toast.LENGTH_LONG with the turn_on_now_help_text_end_time string.
     */
    private void showToast()
    {
        String message = getString(R.string.turn_on_now_help_text_end_time);
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Each case writes one log event and then opens a detail screen through
     * Navigator.startActivityFromResult. The HMCommonUIFragment cases pass, as the "tag" extra,
     * the same key string their switch uses in settingSync.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.double_press_home_key:
                SALogUtil.insertSALog("226", 2155L,
                        "Double press Home key");
                final Navigator.IntentHandler dbHandler = new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        // The radio-button list screen gets its context only from these two
                        // integer extras.
                        intent.putExtra("id", 20);
                        intent.putExtra("menu", 9);
                    }
                };
                Navigator.startActivityFromResult(getActivity(), HMRadioButtonListFragment.class, dbHandler);
                break;
            case R.id.wake_up_gesture:
                SALogUtil.insertSALog("226", 2156L,
                        "Wake-up gesture_Detail");
                final Navigator.IntentHandler hbHandler2 = new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("tag", "wakeUpGesture");
                    }
                };
                Navigator.startActivityFromResult(getActivity(), HMCommonUIFragment.class, hbHandler2);
                break;
            case R.id.touch_wakeup:
                SALogUtil.insertSALog("226", 2250L,
                        "Touch wake-up_Detail");
                final Navigator.IntentHandler twHandler = new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("tag", "touchWakeUp");
                    }
                };
                Navigator.startActivityFromResult(getActivity(), HMCommonUIFragment.class, twHandler);
                break;
            case R.id.bezel_wakeup:
                SALogUtil.insertSALog("226", 2158L,
                        "Bezel wake-up_Detail");
                final Navigator.IntentHandler bzHandler = new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("tag", "bezelWakeUp");
                    }
                };
                Navigator.startActivityFromResult(getActivity(), HMCommonUIFragment.class, bzHandler);
                break;
            case R.id.waterlock_mode:
                SALogUtil.insertSALog("226", 2160L,
                        "Water lock mode_Detail");
                // A null handler adds no extras, so HMWaterLockFragment is opened without a tag.
                Navigator.startActivityFromResult(getActivity(), HMWaterLockFragment.class, null);
                break;
            case R.id.touch_sensitivity:
                SALogUtil.insertSALog("226", 2162L,
                        "Touch sensitivity_Detail");
                final Navigator.IntentHandler tdHandler = new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("tag", "touchSensitivity");
                    }
                };
                Navigator.startActivityFromResult(getActivity(), HMCommonUIFragment.class, tdHandler);
                break;
            case R.id.do_not_disturb:
                SALogUtil.insertSALog("226", 2164L,
                        "Do not disturb_Detail");
                Navigator.startActivityFromResult(getActivity(), HMDnDModeFragment.class, null);
                break;
            case R.id.theater_mode:
                SALogUtil.insertSALog("226", 2166L,
                        "Theater mode_Detail");
                final Navigator.IntentHandler tmHandler = new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("tag", "theaterMode");
                    }
                };
                Navigator.startActivityFromResult(getActivity(), HMCommonUIFragment.class, tmHandler);
                break;
            case R.id.goodnight_mode:
                SALogUtil.insertSALog("226", 2170L,
                        "Good night mode_Detail");
                final Navigator.IntentHandler gmHandler = new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("tag", "goodNightMode");
                    }
                };
                Navigator.startActivityFromResult(getActivity(), HMCommonUIFragment.class, gmHandler);
                break;
            case R.id.quick_settings:
                SALogUtil.insertSALog("226", 2252L,
                        "Edit quick settings");
                Navigator.startActivityFromResult(getActivity(), HMQuickSettingsFragment.class, null);
                break;
            case R.id.screen_capture:
                SALogUtil.insertSALog("226", 2168L,
                        "Screen capture_Detail");
                Navigator.startActivityFromResult(getActivity(), HMScreenCaptureFragment.class, null);
                break;
            default:
                break;
        }
    }

    /**
     * Re-reads both sources and then refreshes the screen in a fixed order: hide the unsupported
     * rows, detach the listeners, redraw, and reattach the listeners. If the features are null
     * while the fragment is attached, the hosting activity is finished. If the fragment has no
     * activity, nothing happens at all.
     */
    @Override
    protected void updateSettingValue()
    {
        mAdvancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
        mQuickSettingList = HostManagerInterface.getInstance().getQuickSetting();
        if(mAdvancedFeatures != null && getActivity() != null)
        {
            setMenuVisibility();
            clearSwitchListeners();
            updateUI();
            setSwitchOnClick();
        }
        else if(mAdvancedFeatures == null && getActivity() != null)
        {
            getActivity().finish();
        }

    }

    /**
     * Called in this class only after updateSettingValue has checked that mAdvancedFeatures is
     * non-null. Each feature with a non-null string sets its switch and its On/Off subtext through
     * Boolean.parseBoolean. That test is case-insensitive "true", so "TRUE" counts as on while "1"
     * or "yes" count as off.
     */
    @Override
    protected void updateUI()
    {
        Log.d(TAG, "updateUI()");

        if(mAdvancedFeatures.getDoublePressList() != null && mAdvancedFeatures.getDoublePressList().size() != 0)
        {
            // The stored index selects the subtext from the list. It must lie between 0 and
            // size-1, or get() throws IndexOutOfBoundsException.
            mDoublePress.setSubText(mAdvancedFeatures.getDoublePressList().get(mAdvancedFeatures.getmDoublePressFeaturesIndex()));
        }

        if(mAdvancedFeatures.getIsWakeupGesture()!= null)
        {
            mWakeupGesture.setChecked(Boolean.parseBoolean(mAdvancedFeatures.getIsWakeupGesture()));
            if(Boolean.parseBoolean(mAdvancedFeatures.getIsWakeupGesture()))
            {
                mWakeupGesture.setSubText(R.string.on_text);
            }
            else
            {
                mWakeupGesture.setSubText(R.string.off_text);
            }

            // Records the preference detail as 1 when on and 0 when off, read back from the switch
            // just set.
            SALogUtil.registerPrefDetailSALog(getActivity(), "2172",
                    (mWakeupGesture.isChecked())? 1L:0L);
            mWakeupGesture.setDividerVisibility(View.VISIBLE);
        }

        if(mAdvancedFeatures.isTouchWakeUp()!= null)
        {
            mTouchWakeUp.setChecked(Boolean.parseBoolean(mAdvancedFeatures.isTouchWakeUp()));
            if(Boolean.parseBoolean(mAdvancedFeatures.isTouchWakeUp()))
            {
                mTouchWakeUp.setSubText(R.string.on_text);
            }
            else
            {
                mTouchWakeUp.setSubText(R.string.off_text);
            }
            // Touch wake-up writes no preference log, unlike the neighbouring switch rows.
            mTouchWakeUp.setDividerVisibility(View.VISIBLE);
        }

        if(mAdvancedFeatures.getIsBezelWakup() != null)
        {
            mBezelWakeup.setChecked(Boolean.parseBoolean(mAdvancedFeatures.getIsBezelWakup()));
            if (Boolean.parseBoolean(mAdvancedFeatures.getIsBezelWakup())) {
                mBezelWakeup.setSubText(R.string.on_text);
            } else {
                mBezelWakeup.setSubText(R.string.off_text);
            }

            SALogUtil.registerPrefDetailSALog(getActivity(), "2173",
                    (mBezelWakeup.isChecked())? 1L:0L);
            mBezelWakeup.setDividerVisibility(View.VISIBLE);
            // When both the bezel and touch wake-up rows are shown, the touch row's background is
            // reset with argument 0. Its own divider is also swapped for touch_bezel_divider.
            if (mTouchWakeUp.getVisibility() == View.VISIBLE) {
                mTouchWakeUp.setBackgroundWithRoundedCorner(0);
                getActivity().findViewById(R.id.touch_wakeup_divider).setVisibility(View.GONE);
                getActivity().findViewById(R.id.touch_bezel_divider).setVisibility(View.VISIBLE);
            }
        }
        else{
            // Hides the bezel row here as well as in setMenuVisibility, so it stays hidden even if
            // updateUI runs on its own.
            mBezelWakeup.setVisibility(View.GONE);
        }

        // Water lock has no switch on this screen. It only shows On or Off, and its value changes
        // through HMWaterLockFragment, opened from onClick.
        if(mAdvancedFeatures.isWaterLockMode()!= null)
        {
            if(Boolean.parseBoolean(mAdvancedFeatures.isWaterLockMode()))
            {
                mWaterLockMode.setSubText(R.string.on_text);
            }
            else
            {
                mWaterLockMode.setSubText(R.string.off_text);
            }

            SALogUtil.registerPrefDetailSALog(getActivity(), "2174",
                    (Boolean.parseBoolean(mAdvancedFeatures.isWaterLockMode()))? 1L:0L);
        }

        if(mAdvancedFeatures.isTouchSensitivity()!= null)
        {
            mTouchSensitivity.setChecked(Boolean.parseBoolean(mAdvancedFeatures.isTouchSensitivity()));
            if(Boolean.parseBoolean(mAdvancedFeatures.isTouchSensitivity()))
            {
                mTouchSensitivity.setSubText(R.string.on_text);
            }
            else
            {
                mTouchSensitivity.setSubText(R.string.off_text);
            }

            SALogUtil.registerPrefDetailSALog(getActivity(), "2175",
                    (mTouchSensitivity.isChecked())? 1L:0L);
            mTouchSensitivity.setDividerVisibility(View.VISIBLE);
        }

        // Covers three states. If turn-on-now is checked, the row shows "On" and the day strip is
        // hidden. If both values are false, it shows "Off" and the day strip is hidden. If
        // turn-on-now is off and a schedule is on, it shows the scheduled time range and days.
        if(mAdvancedFeatures.getIsTurnOnNowEnabled()!= null && mAdvancedFeatures.getIsDndScheduledEnabled() != null)
        {
            mDnDMode.setChecked(Boolean.parseBoolean(mAdvancedFeatures.getIsTurnOnNowEnabled()));
            if (mDnDMode.isChecked()) {
                mDnDMode.setSubText(getString(R.string.on_text), "", "");
                mDnDMode.setSubTextColor(getResources().getColor(R.color.gm_color_primary));
                mDnDMode.getContainer().setVisibility(View.GONE);
            } else if (!Boolean.parseBoolean(mAdvancedFeatures.getIsTurnOnNowEnabled()) &&
                    !Boolean.parseBoolean(mAdvancedFeatures.getIsDndScheduledEnabled())) {
                mDnDMode.setSubText(getString(R.string.off_text), "", "");
                mDnDMode.setSubTextColor(getResources().getColor(R.color.gm_color_primary));
                mDnDMode.getContainer().setVisibility(View.GONE);
            } else if (!Boolean.parseBoolean(mAdvancedFeatures.getIsTurnOnNowEnabled()) &&
                    Boolean.parseBoolean(mAdvancedFeatures.getIsDndScheduledEnabled())) {
                // in order to update start time and end time
                if (mAdvancedFeatures.getDnDStartTime() != null && mAdvancedFeatures.getDnDEndTime() != null) {
                    // The times are expected as "H:mm" strings. A part that is not numeric throws
                    // NumberFormatException, and a string without a colon throws
                    // ArrayIndexOutOfBoundsException. Both times reuse one Calendar on the current
                    // date, and its seconds are never changed. The start/end comparison therefore
                    // depends only on hours and minutes.
                    Calendar c = Calendar.getInstance(Locale.getDefault());
                    String[] startTime = mAdvancedFeatures.getDnDStartTime().split(":");
                    String[] endTime = mAdvancedFeatures.getDnDEndTime().split(":");
                    StringBuilder sb = new StringBuilder();

                    c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTime[0]));
                    c.set(Calendar.MINUTE,Integer.parseInt(startTime[1]));
                    Date startDate = c.getTime();
                    long start = startDate.getTime();
                    // The display pattern is the locale's best pattern for the skeleton returned
                    // by HostManagerUtils.getSystemDateFormat. The same formatter serves both ends
                    // of the range.
                    SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormat.
                            getBestDateTimePattern(Locale.getDefault(), HostManagerUtils.getSystemDateFormat(getActivity())),
                            Locale.getDefault());
                    String st = dateFormat.format(c.getTime());

                    c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endTime[0]));
                    c.set(Calendar.MINUTE, Integer.parseInt(endTime[1]));
                    Date endDate = c.getTime();
                    long end = endDate.getTime();
                    String et = dateFormat.format(c.getTime());

                    // An end time not after the start means the range crosses midnight. For
                    // example, "22:00" to "07:00" gives end < start, so " (next_day)" text is
                    // appended to the end part. Equal times such as "08:00" and "08:00" are also
                    // treated as next day.
                    if (end <= start) {
                        sb.append(" ").append("(").append(getResources().getString(R.string.next_day)).append(")");
                    }

                    // If either formatted time is empty, the subtext is blanked and the day strip
                    // hidden, instead of showing a partial range.
                    if (!TextUtils.isEmpty(st) && !TextUtils.isEmpty(et)) {
                        mDnDMode.setSubText(st, "~", et + sb.toString());
                        mDnDMode.setSubTextColor(getResources().getColor(R.color.gm_color_primary));
                    } else {
                        mDnDMode.setSubText("", "", "");
                        mDnDMode.getContainer().setVisibility(View.GONE);
                    }
                } else {
                    mDnDMode.setSubText("", "", "");
                    mDnDMode.getContainer().setVisibility(View.GONE);
                }
                // Runs in the scheduled branch whether or not the times were present, so the day
                // strip can still be updated and shown.
                setDayInfo();
            }

            // The logged value reflects only the turn-on-now switch, not whether a schedule is
            // active.
            SALogUtil.registerPrefDetailSALog(getActivity(), "2176",
                    (mDnDMode.isChecked())? 1L:0L);
        }

        if(mAdvancedFeatures.getIsTheaterMode()!= null)
        {
            mTheaterMode.setChecked(Boolean.parseBoolean(mAdvancedFeatures.getIsTheaterMode()));
            if(Boolean.parseBoolean(mAdvancedFeatures.getIsTheaterMode()))
            {
                mTheaterMode.setSubText(R.string.on_text);
            }
            else
            {
                mTheaterMode.setSubText(R.string.off_text);
            }

            SALogUtil.registerPrefDetailSALog(getActivity(), "2178",
                    (mTheaterMode.isChecked())? 1L:0L);
            mTheaterMode.setDividerVisibility(View.VISIBLE);
        }

        if(mAdvancedFeatures.getIsGoodNightMode() != null)
        {
            mGoodNightMode.setChecked(Boolean.parseBoolean(mAdvancedFeatures.getIsGoodNightMode()));
            if(Boolean.parseBoolean(mAdvancedFeatures.getIsGoodNightMode()))
            {
                mGoodNightMode.setSubText(R.string.on_text);
            }
            else
            {
                mGoodNightMode.setSubText(R.string.off_text);
            }

            SALogUtil.registerPrefDetailSALog(getActivity(), "2180",
                    (mGoodNightMode.isChecked())? 1L:0L);
            mGoodNightMode.setDividerVisibility(View.VISIBLE);
        }

        if(mAdvancedFeatures.isScreenCapture() != null)
        {
            mScreenCapture.setChecked(Boolean.parseBoolean(mAdvancedFeatures.isScreenCapture()));
            if(Boolean.parseBoolean(mAdvancedFeatures.isScreenCapture()))
            {
                mScreenCapture.setSubText(R.string.on_text);
            }
            else
            {
                mScreenCapture.setSubText(R.string.off_text);
            }

            SALogUtil.registerPrefDetailSALog(getActivity(), "2179",
                    (mScreenCapture.isChecked())? 1L:0L);
            mScreenCapture.setDividerVisibility(View.VISIBLE);
        }

    }

    /**
     * Hides each row whose value is null, together with its divider where one exists. Rows are
     * only ever set to GONE here. Nothing in this class sets a row back to VISIBLE, so a row
     * hidden once stays hidden for the life of this view.
     */
    private void setMenuVisibility(){

        Log.d(TAG, "setMenuVisibility()");

        if(mAdvancedFeatures.getDoublePressList() == null || mAdvancedFeatures.getDoublePressList().size() == 0)
        {
            mDoublePress.setVisibility(View.GONE);
            getActivity().findViewById(R.id.double_press_home_key_divider).setVisibility(View.GONE);
        }

        if(mAdvancedFeatures.getIsWakeupGesture()== null)
        {
            mWakeupGesture.setVisibility(View.GONE);
            getActivity().findViewById(R.id.wake_up_gesture_divider).setVisibility(View.GONE);
        }

        if(mAdvancedFeatures.isTouchWakeUp()== null)
        {
            mTouchWakeUp.setVisibility(View.GONE);
            getActivity().findViewById(R.id.touch_wakeup_divider).setVisibility(View.GONE);
        }

        if(mAdvancedFeatures.getIsBezelWakup()== null)
        {
            mBezelWakeup.setVisibility(View.GONE);
            getActivity().findViewById(R.id.bezel_wakeup_divider).setVisibility(View.GONE);
        }

        // round the wake-up gesture item's corners if neither TouchWakeUp nor BezelWakeUp is present
        if(mAdvancedFeatures.isTouchWakeUp()== null && mAdvancedFeatures.getIsBezelWakup() == null){
            mWakeupGesture.setBackgroundWithRoundedCorner(3);
        }

        // Water lock is hidden by its string value, the same value updateUI uses for its On/Off
        // text.
        if(mAdvancedFeatures.isWaterLockMode() == null)
        {
            mWaterLockMode.setVisibility(View.GONE);
            getActivity().findViewById(R.id.waterlock_mode_divider).setVisibility(View.GONE);
        }

        if(mAdvancedFeatures.isTouchSensitivity() == null)
        {
            mTouchSensitivity.setVisibility(View.GONE);
            getActivity().findViewById(R.id.touch_sensitivity_divider).setVisibility(View.GONE);
        }

        // The DnD row is hidden only when both the turn-on-now and the schedule values are
        // missing. If just one is present, the row stays visible.
        if(mAdvancedFeatures.getIsTurnOnNowEnabled() == null && mAdvancedFeatures.getIsDndScheduledEnabled() == null)
        {
            mDnDMode.setVisibility(View.GONE);
            getActivity().findViewById(R.id.do_not_disturb_divider).setVisibility(View.GONE);
        }

        // The theater row keeps its divider here. theater_mode_divider is decided at the end, from
        // the two rows that follow it.
        if(mAdvancedFeatures.getIsTheaterMode() == null)
        {
            mTheaterMode.setVisibility(View.GONE);
        }

        if(mAdvancedFeatures.getIsGoodNightMode() == null)
        {
            mGoodNightMode.setVisibility(View.GONE);
            getActivity().findViewById(R.id.goodnight_mode_divider).setVisibility(View.GONE);
        }

        // With no quick setting entries, the row and its divider are hidden. The screen capture
        // row then takes background variant 3, the same variant the wake-up gesture row gets when
        // it stands alone.
        if (mQuickSettingList == null || mQuickSettingList.size() == 0)
        {
            mQuickSettings.setVisibility(View.GONE);
            getActivity().findViewById(R.id.quick_settings_divider).setVisibility(View.GONE);
            mScreenCapture.setBackgroundWithRoundedCorner(3);
        }

        if (mAdvancedFeatures.isScreenCapture() == null)
        {
            mScreenCapture.setVisibility(View.GONE);
        }

        // if both GoodNightMode and ScreenCapture is not present update divider
        if(mGoodNightMode.getVisibility() == View.GONE && mScreenCapture.getVisibility() ==View.GONE){
            getActivity().findViewById(R.id.theater_mode_divider).setVisibility(View.GONE);
        }
    }

    /**
     * Labels and highlights the seven day TextViews in the DnD container. startDay is the week's
     * first day made 0-based. The first loop visits every child exactly once, because l cycles
     * through 0 to 6. Child l always gets DAYS[l], so each child index equals its day number
     * whatever startDay is. Every day is first given the secondary colour and hidden from
     * accessibility. The listed days are then given the primary colour and made readable.
     */
    private void setDayInfo() {
        int startDay = HostManagerUtils.getStartDayOfWeek() - 1;

        // A null or empty day string leaves the labels and the container visibility as they were.
        if (!TextUtils.isEmpty(mAdvancedFeatures.getDnDDate())) {
            String days[] = mAdvancedFeatures.getDnDDate().split(",") ;
            int tmpdays[] = {-1,-1,-1,-1,-1,-1,-1};
            for (int i = 0, l = 0; i < 7; i++) {
                l = (startDay + i) % 7;
                String dayofWeek = getResources().getString(HostManagerUtils.DAYS[(l)]);
                try {
                    SpannableString spanDays = new SpannableString(dayofWeek);
                    ((TextView)mDnDMode.getContainer().getChildAt(l)).setText(spanDays +" ");
                    ((TextView)mDnDMode.getContainer().getChildAt(l)).setTextColor(getResources().getColor(R.color.secondline_text_color_list));
                    ((TextView)mDnDMode.getContainer().getChildAt(l)).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

                } catch (NoSuchMethodError e) {
                }
            }
            if (days != null) {
                for (int i = 0; i < days.length; i++) {
                    int k = (Integer.parseInt(days[i]) - startDay + 7) % 7;
                    tmpdays[k] = k;
                }
                for (int i = 0; i < tmpdays.length; i++) {
                    if (tmpdays[i] != -1) {
                        int l = (tmpdays[i] + startDay) % 7;
                        ((TextView)mDnDMode.getContainer().getChildAt(l)).setTextColor(getResources().getColor(R.color.gm_color_primary));
                        ((TextView)mDnDMode.getContainer().getChildAt(l)).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    }
                }
                // The day strip is made visible only while the schedule is enabled. Otherwise it
                // keeps whatever visibility updateUI last gave it.
                if (mAdvancedFeatures.getIsDndScheduledEnabled() != null &&
                        Boolean.parseBoolean(mAdvancedFeatures.getIsDndScheduledEnabled()))
                    mDnDMode.getContainer().setVisibility(View.VISIBLE);
            } else {
                mDnDMode.getContainer().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles the up button. It writes one log event and finishes the hosting activity.
     */
    @Override
    public void closeScreen()
    {
        SALogUtil.insertSALog("226", 1000L,
                "Up button");
        getActivity().finish();
    }
}
