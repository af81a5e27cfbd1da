/*
 * Shows and edits the paired wearable's do-not-disturb settings: a "turn on now" switch with an
 * optional timed end, and a scheduled mode with a start–end window and selected weekdays. State
 * comes from the AdvancedFeatures object that HostManagerInterface returns. Each change is pushed
 * with settingSync under category 21 and then reloaded through updateSettingValue, which redraws
 * the screen in updateUI and reattaches the switch listeners. Views are looked up in onStart, and
 * mAdvancedFeatures is only filled by updateSettingValue, so both must have run before any click
 * or dialog callback uses them.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.advancedfeatures;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.fullsetting.common.SettingFragment;
import com.samsung.android.gearoplugin.activity.setting.HMSyncDnDFragment;
import com.samsung.android.gearoplugin.activity.setting.items.DnDModeDayLayout;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.LinkTouchMovementMethod;
import com.samsung.android.gearoplugin.commonui.TouchableSpan;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Handles clicks on both setting rows itself; the scheduled row's switch gets a separate listener
 * in setSwitchOnClick.
 */
public class HMDnDModeFragment extends SettingFragment implements View.OnClickListener {

    private static final String TAG = HMDnDModeFragment.class.getSimpleName();
    /**
     * 3,600,000 ms; getTime multiplies it by the chosen dialog option, whose index is also its
     * hour count.
     */
    private static final long TIME_ONE_HOUR = 60 * 60 * 1000;
    /**
     * 86,400,000 ms, used to move an overnight window's end, and early-morning times, onto the
     * next day.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;
    /**
     * Four dialog options; each option's index becomes its radio button id and is the number of
     * hours until the end time, with 0 meaning no end time.
     */
    private static final int[] TURN_ON_NOW_SELECT_ITEM = {R.string.turn_on_now_title_dialog_radio_item_1, R.string.turn_on_now_title_dialog_radio_item_2, R.string.turn_on_now_title_dialog_radio_item_3, R.string.turn_on_now_title_dialog_radio_item_4};

    private SettingDoubleTextWithSwitchItem mTurnOnNow;
    private DnDModeDayLayout mScheduled;
    /**
     * Replaced on every updateSettingValue call; it stays null until the first call, and a null
     * result closes the screen.
     */
    private AdvancedFeatures mAdvancedFeatures = null;
    /**
     * Non-null only while a dialog exists; the dismiss listener clears it, so showDialog builds a
     * fresh dialog each time.
     */
    private CommonDialog mCommonDialog;

    private TextView mGoToSyncDoNotDisturb;
    /**
     * Set in onStart; used for the sync preference lookup and the wearable feature check in
     * updateUI.
     */
    private String mDeviceId;

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mScheduled != null) {
            // Detaches the scheduled switch listener so a checked change after destruction cannot
            // sync or show a toast from this fragment.
            mScheduled.setSwitchCheckedChangeListener(null);
        }
    }

    @Override
    public void closeScreen() {
        // Logs the up-button event, then finishes the hosting activity rather than popping only
        // this fragment.
        SALogUtil.insertSALog("232", 1000L, "Up button");
        getActivity().finish();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; the views are found later through the activity in onStart,
        // once this view is attached.
        return inflater.inflate(R.layout.dndmode_setting, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The views are rebound on every start, so they always point at the current layout.
        mTurnOnNow = getActivity().findViewById(R.id.turn_on_now);
        mTurnOnNow.setOnClickListener(this);
        mScheduled = getActivity().findViewById(R.id.turn_on_as_scheduled);
        mGoToSyncDoNotDisturb = getActivity().findViewById(R.id.go_to_sync_do_not_disturb_textview);
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        mScheduled.setOnClickListener(this);
        mScheduled.setSwitchClickable(true);

        if (mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle(getString(R.string.do_not_disturb_title_text));
        }
        // The title is set on the action bar helper when there is one, and always on the activity.
        getActivity().setTitle(getString(R.string.do_not_disturb_title_text));
        addSettingHandler("advancedfeatures");
    }

    @Override
    public void onClick(View v) {
        // Turning "turn on now" off happens at once. Turning it on only opens the duration dialog,
        // and the switch changes only when its OK button is pressed. The scheduled row opens the
        // schedule editor for a result.
        switch (v.getId()) {
            case R.id.turn_on_now:
                if (mTurnOnNow.isChecked()) {
                    // The switch is unchecked first because both the synced value and the cached
                    // value are read back from it, giving "false".
                    mTurnOnNow.setChecked(false);
                    HostManagerInterface.getInstance().settingSync(
                            21,
                            "enabled",
                            "dndTurnOnNow",
                            String.valueOf(mTurnOnNow.isChecked()));
                    mAdvancedFeatures.setIsTurnOnNowEnabled(String.valueOf(mTurnOnNow.isChecked()));
                    // getEndTime also shows or hides the subtext, depending on whether a display
                    // end time exists.
                    mTurnOnNow.setSubText(getEndTime());
                    // Reloads from the host so that the screen matches the stored state.
                    updateSettingValue();
                } else {
                    showDialog();
                }
                break;
            case R.id.turn_on_as_scheduled:
                Navigator.startActivityFromResult(getActivity(), HMDnDScheduledFragment.class, null);
                break;
            default:
                break;
        }
    }

    /**
     * Called when the scheduled switch turns on, so that a day list always exists. If none is
     * stored, it falls back to all seven days, 0 through 6, with 0 as Sunday to match currentDay -
     * 1 in isCurrentTimeIncluded. The list is written back and synced even when it is unchanged.
     */
    private void sendDaysForNotChecked() {
        String days = "0,1,2,3,4,5,6";

        if (!TextUtils.isEmpty(mAdvancedFeatures.getDnDDate())) {
            days = mAdvancedFeatures.getDnDDate();
        }

        mAdvancedFeatures.setDnDDate(days);
        HostManagerInterface.getInstance().settingSync(
                21,
                "day",
                "dndScheduled",
                days);
        updateSettingValue();
    }

    private void showDialog() {
        // Prevents a second dialog from opening while one is showing.
        if (mCommonDialog == null || !mCommonDialog.isShowing()) {
            // Builds the dialog with a title, a message and one radio button for each option in
            // TURN_ON_NOW_SELECT_ITEM.
            mCommonDialog = new CommonDialog(getActivity(), 1, 11, 3);
            mCommonDialog.createDialog();
            mCommonDialog.setTitle(getString(R.string.do_not_disturb_title_text));
            mCommonDialog.setMessage(getString(R.string.turn_on_now_dialog_message));

            String tempString;
            for (int i = 0; i < TURN_ON_NOW_SELECT_ITEM.length; i++) {
                RadioButton radioButton = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.custom_radiobutton, null);
                // Only options 2 and 3 receive their index as a format argument, so option 3's
                // text is formatted with 3. Options 0 and 1 are used as they are.
                if (i > 1) {
                    tempString = String.format(getString(TURN_ON_NOW_SELECT_ITEM[i]), i);
                } else {
                    tempString = getString(TURN_ON_NOW_SELECT_ITEM[i]);
                }
                // The id equals the index, and the OK handler reads it back as the hour count;
                // option 0 starts out checked.
                radioButton.setId(i);
                if (i == 0) {
                    radioButton.setChecked(true);
                }

                int spacing = HostManagerUtils.convertDpToPx(getActivity(), 18);
                SpannableString leadingMarginText = new SpannableString(tempString);
                // LeadingMarginSpan.Standard(spacing, 0) indents only the first line, by 18dp,
                // across the whole label.
                leadingMarginText.setSpan(new LeadingMarginSpan.Standard(spacing, 0), 0, tempString.length(), 0);
                radioButton.setText(leadingMarginText);
                radioButton.setTextColor(getResources().getColor(R.color.daynight_dark_theme_text_color));

                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                // Sets 8dp of space above and below each option.
                layoutParams.setMargins(0, HostManagerUtils.convertDpToPx(getActivity(), 8), 0, HostManagerUtils.convertDpToPx(getActivity(), 8));
                radioButton.setLayoutParams(layoutParams);
                radioButton.setHighlightColor(getResources().getColor(R.color.white));

                mCommonDialog.addRadioBtn(radioButton);
            }
            mCommonDialog.setCancelable(true);
            mCommonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mCommonDialog.dismiss();
                    }
                    // Returns false so the back key is not consumed and the dialog's default
                    // handling still runs after the dismiss.
                    return false;
                }
            });

            mCommonDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String time;
                    // An id of -1 means nothing is checked; in that case nothing is synced and the
                    // dialog just closes.
                    int changed = mCommonDialog.getRadioGroup().getCheckedRadioButtonId();
                    Log.d(TAG,"onClick : " + changed);
                    time = getTime(changed);
                    if (changed != -1) {
                        // Option 0 keeps no end time, so only options 1 to 3 sync one. For
                        // example, option 2 pressed at 21:30 sends "23:30" before the enabled
                        // flag.
                        if (changed != 0) {
                            HostManagerInterface.getInstance().settingSync(
                                    21,
                                    "endTime",
                                    "dndTurnOnNow",
                                    time);
                            mAdvancedFeatures.setEndTime(time);
                        }
                        mTurnOnNow.setChecked(true);
                        HostManagerInterface.getInstance().settingSync(
                                21,
                                "enabled",
                                "dndTurnOnNow",
                                String.valueOf(mTurnOnNow.isChecked()));
                        mAdvancedFeatures.setIsTurnOnNowEnabled(String.valueOf(mTurnOnNow.isChecked()));
                        // The option is logged as 1-based, so option 0 is reported as "1".
                        SALogUtil.insertSALog("232", 2188L,
                                "Popup_OK", String.valueOf(changed+1));
                        mTurnOnNow.setSubText(getEndTime());
                        updateSettingValue();
                        // When scheduled mode is also on, a toast shows the turn-on-now end-time
                        // help text.
                        if(Boolean.parseBoolean(mAdvancedFeatures.getIsDndScheduledEnabled())){
                            showToast(TOASTTYPE.TYPE3);
                        }
                    }

                    mCommonDialog.dismiss();
                }
            });
            mCommonDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SALogUtil.insertSALog("232", 2187L,
                            "Popup_cancel");
                    mCommonDialog.dismiss();
                }
            });
            mCommonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the field lets the guard in showDialog build a new dialog on the
                    // next tap.
                    mCommonDialog = null;
                }
            });
        }
    }
    /**
     * Chooses which help string showToast displays: TYPE1 is the scheduled start text, TYPE2 is
     * the scheduled end text used when now falls inside the window, and TYPE3 is the turn-on-now
     * end text.
     */
    private enum TOASTTYPE{
        TYPE1,
        TYPE2,
        TYPE3
    }

    private void showToast(TOASTTYPE type) {
        String info = null;
        if(type == TOASTTYPE.TYPE1){
            info = getString(R.string.turn_on_as_scheduled_text_start_time);
        }else if(type == TOASTTYPE.TYPE2){
            info = getString(R.string.turn_on_as_scheduled_help_text_end_time);
        }else if(type == TOASTTYPE.TYPE3){
            info = getString(R.string.turn_on_now_help_text_end_time);
        }
        Toast.makeText(getActivity(), info, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns the time `changed` hours from now as "HH:mm" in the default time zone, or "" for 0.
     * The result wraps past midnight with no date, so 23:10 plus 3 hours gives "02:10".
     */
    private String getTime(int changed) {
        long delayAsMilliSec = TIME_ONE_HOUR * changed;
        String endTime = "";

        if (changed != 0) {
            long time = System.currentTimeMillis() + delayAsMilliSec;
            Date endTimeDate = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            endTime = sdf.format(endTimeDate);
        }

        return endTime;
    }

    /**
     * Tells whether now lies inside today's scheduled window, on a day that is in the stored day
     * list. Both stored times must be present as "H:mm" because each is split into two fields and
     * parsed.
     */
    private boolean isCurrentTimeIncluded() {
        Calendar cal = Calendar.getInstance();
        long currentTime = cal.getTimeInMillis();
        // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so currentDay - 1 matches the
        // 0–6 codes stored in the day list.
        int currentDay = cal.get(Calendar.DAY_OF_WEEK);
        String startTimeStr = mAdvancedFeatures.getDnDStartTime();
        String endTimeStr = mAdvancedFeatures.getDnDEndTime();
        String[] startTimeArray = null;
        String[] endTimeArray = null;
        if (startTimeStr != null) {
            startTimeArray = startTimeStr.split(":");
        }
        if (endTimeStr != null) {
            endTimeArray = endTimeStr.split(":");
        }

        int startHour = Integer.parseInt(startTimeArray[0]);
        int startMinute = Integer.parseInt(startTimeArray[1]);
        int endHour = Integer.parseInt(endTimeArray[0]);
        int endMinute = Integer.parseInt(endTimeArray[1]);

        // Only the hour and minute are replaced, so both instants keep today's date and the
        // current seconds.
        cal.set(Calendar.HOUR_OF_DAY, startHour);
        cal.set(Calendar.MINUTE, startMinute);
        Log.d(TAG, "start Hour : " + startHour + "// Minute : " + startMinute);
        long startMillis = cal.getTimeInMillis();

        cal.set(Calendar.HOUR_OF_DAY, endHour);
        cal.set(Calendar.MINUTE, endMinute);
        Log.d(TAG, "end Hour : " + endHour + "// Minute : " + endMinute);
        long endMillis = cal.getTimeInMillis();

        if (!TextUtils.isEmpty(mAdvancedFeatures.getDnDDate())) {
            String[] days = mAdvancedFeatures.getDnDDate().split(",");
            for (int i = 0; i < days.length; i++) {
                if (Integer.parseInt(days[i]) == currentDay - 1) {
                    // An end at or before the start means an overnight window; 22:00–06:00 ends
                    // tomorrow at 06:00. At 02:00 the time is shifted to tomorrow's 02:00 and
                    // falls inside, but 12:00 becomes tomorrow's 12:00 and falls outside. Equal
                    // times span a full day. Only today's weekday is matched against the list.
                    if (endMillis <= startMillis) {
                        endMillis += ONE_DAY;
                        // A current time before the start lies in the morning part of the window,
                        // so it is shifted a day to be compared against the shifted end.
                        if (currentTime < startMillis) {
                            currentTime += ONE_DAY;
                        }
                    }
                    if (currentTime >= startMillis && currentTime <= endMillis) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns the stored display end time, or "" when there is none, and sets the subtext's
     * visibility to match as a side effect.
     */
    private String getEndTime() {
        String endTimeIndex = "";
        if (!TextUtils.isEmpty(mAdvancedFeatures.getEndTimeDisplay())) {
            mTurnOnNow.getSubTextView().setVisibility(View.VISIBLE);
            endTimeIndex = mAdvancedFeatures.getEndTimeDisplay();
        } else {
            mTurnOnNow.getSubTextView().setVisibility(View.GONE);
        }

        return endTimeIndex;
    }

    @Override
    protected void updateSettingValue() {
        // Always fetches fresh features. If they exist and the fragment is attached, it redraws
        // and rebinds the listeners; if they are missing, the screen closes. When the fragment is
        // detached, nothing happens.
        mAdvancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
        if (mAdvancedFeatures != null && getActivity() != null) {
            updateUI();
            setSwitchOnClick();
        } else if(mAdvancedFeatures == null && getActivity() != null) {
            getActivity().finish();
        }
    }

    private void setSwitchOnClick() {
        // Listeners are replaced on every refresh. The turn-on-now switch listener only logs,
        // because the actual change goes through onClick and the dialog.
        mTurnOnNow.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SALogUtil.insertSALog("232", 2186L,
                        "Turn on now", !mTurnOnNow.isChecked() ? "On->Off" : "Off->On");
            }
        });
        mScheduled.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The enabled state is synced only when FROM_WHERE is 0; the toast and the day
                    // fallback run either way.
                    if (FROM_WHERE == 0) {
                        HostManagerInterface.getInstance().settingSync(
                                21, "enabled",
                                "dndScheduled", String.valueOf(isChecked));
                    }
                    // The toast is picked before the day fallback, using the days currently
                    // cached.
                    showToast(isCurrentTimeIncluded() ? TOASTTYPE.TYPE2 : TOASTTYPE.TYPE1);
                    sendDaysForNotChecked();
                } else {
                    if (FROM_WHERE == 0) {
                        HostManagerInterface.getInstance().settingSync(21,
                                "enabled", "dndScheduled", String.valueOf(isChecked));
                    }
                    updateSettingValue();
                }
                SALogUtil.insertSALog("232", 2189L,
                        "Turn on as scheduled", !isChecked ? "On->Off" : "Off->On");
            }
        });
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");

        // parseBoolean gives false for null or any text other than "true", so a missing value
        // shows as off.
        mTurnOnNow.setChecked(Boolean.parseBoolean(mAdvancedFeatures.getIsTurnOnNowEnabled()));
        if (!mTurnOnNow.isChecked()) {
            // While turn-on-now is off, the cached end time is cleared.
            mAdvancedFeatures.setEndTime("");
        }
        SALogUtil.registerPrefDetailSALog(getActivity(), "2190",
                !mTurnOnNow.isChecked() ? "On->Off" : "Off->On");
        mTurnOnNow.setSubText(getEndTime());

        mScheduled.setChecked(Boolean.parseBoolean(mAdvancedFeatures.getIsDndScheduledEnabled()));
        
        // The window subtext is shown only when scheduled mode is on and both times exist;
        // otherwise the subtext and the weekday row are hidden.
        if (mScheduled.isChecked() && mAdvancedFeatures.getDnDStartTime() != null && mAdvancedFeatures.getDnDEndTime() != null) {
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            String[] startTimeTmp = mAdvancedFeatures.getDnDStartTime().split(":");
            String[] endTimeTmp = mAdvancedFeatures.getDnDEndTime().split(":");
            String startTimeStr = "";
            String endTimeStr = "";
            StringBuilder nextDayIndicator = new StringBuilder();
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeTmp[0]));
            cal.set(Calendar.MINUTE, Integer.parseInt(startTimeTmp[1]));
            Date startDate = cal.getTime();
            long startTime = startDate.getTime();
            // Both times are formatted with the locale's best pattern for the format skeleton from
            // HostManagerUtils, on today's date.
            SimpleDateFormat sdf = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(),
                    HostManagerUtils.getSystemDateFormat(getActivity())), Locale.getDefault());
            startTimeStr = sdf.format(cal.getTime());

                cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endTimeTmp[0]));
                cal.set(Calendar.MINUTE, Integer.parseInt(endTimeTmp[1]));
                Date endDate = cal.getTime();
                long endTime = endDate.getTime();
                endTimeStr = sdf.format(cal.getTime());

                // An end at or before the start adds a next-day marker, for example "22:00 ~ 06:00
                // (next day)".
                if (endTime <= startTime) {
                    nextDayIndicator.append(" ").append("(").append(getResources().getString(R.string.next_day)).append(")");
                }

            if (!TextUtils.isEmpty(startTimeStr) && !TextUtils.isEmpty(endTimeStr)) {
                mScheduled.setSubText(startTimeStr, "~", endTimeStr + nextDayIndicator.toString());
                mScheduled.setSubTextVisibility(View.VISIBLE);
            } else {
                mScheduled.setSubText("", "", "");
                mScheduled.setSubTextVisibility(View.GONE);
                mScheduled.getContainer().setVisibility(View.GONE);
            }
            SALogUtil.registerPrefDetailSALog(getActivity(), "2191",
                    !mScheduled.isChecked() ? "On->Off" : "Off->On");
        } else {
            mScheduled.setSubText("", "", "");
            mScheduled.setSubTextVisibility(View.GONE);
            mScheduled.getContainer().setVisibility(View.GONE);
        }

        // The link to the sync screen appears only when sync is supported and the per-device
        // preference is on; the preference defaults to true.
        if (isSupportSyncDoNotDisturb() && HostManagerInterface.getInstance().getHMPrefBoolean(mDeviceId, "sync_do_not_disturb_value", true)) {
            mGoToSyncDoNotDisturb.setMovementMethod(new LinkTouchMovementMethod());
            mGoToSyncDoNotDisturb.setClickable(true);
            mGoToSyncDoNotDisturb.setVisibility(View.VISIBLE);
            String doNotDisturbSetting = getString(R.string.sync_do_not_disturb_title);
            String goToDoNotDisturbText = String.format(getResources().getString(R.string.go_to_sync_do_not_disturb_text), doNotDisturbSetting);
            SpannableStringBuilder goToDoNotDisturbTextSpanText = new SpannableStringBuilder(goToDoNotDisturbText);
            // The span covers the first place the sync title appears inside the formatted
            // sentence, from its index to index plus the title's length.
            goToDoNotDisturbTextSpanText.setSpan(new TouchableSpan(getResources().getColor(R.color.eula_link_color, null), getResources().getColor(R.color.daynight_dark_ripple_effect, null)) {
                @Override
                public void onClick(View widget) {
                    Log.d(TAG, "goToDoNotDisturbTextSpanText::onClick()");
                    widget.invalidate();

                    Navigator.startSecondLvlFragment(getActivity(), HMSyncDnDFragment.class, new Navigator.IntentHandler() {
                        @Override
                        public void addDataToIntent(Intent intent) {
                            // Tells the sync screen that it was opened from this screen.
                            intent.putExtra("from_ad_feature", true);
                        }
                    });
                }
            }, goToDoNotDisturbText.indexOf(doNotDisturbSetting), goToDoNotDisturbText.indexOf(doNotDisturbSetting) + doNotDisturbSetting.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mGoToSyncDoNotDisturb.setText(goToDoNotDisturbTextSpanText);
        } else {
            mGoToSyncDoNotDisturb.setVisibility(View.GONE);
        }

        // Runs last so that it can show the weekday row again after the branches above have hidden
        // it.
        setDayInfo();
    }

    private void setDayInfo() {
        // Gives the week's first day as an offset from Sunday, so 0 means Sunday-first and 1 means
        // Monday-first. Child views are addressed by absolute day, with 0 as Sunday.
        int startDayOfWeek = HostManagerUtils.getStartDayOfWeek() - Calendar.SUNDAY;
        if (!TextUtils.isEmpty(mAdvancedFeatures.getDnDDate())) {
            String[] days = mAdvancedFeatures.getDnDDate().split(",");
            int[] tmpdays = {-1, -1, -1, -1, -1, -1, -1};
            int dayOfWeek;
            // All seven labels are first reset to the secondary color and hidden from
            // accessibility; afterwards the selected days are highlighted. With an empty day list,
            // nothing changes.
            for (int nCount = 0; nCount < 7; nCount++) {
                dayOfWeek = (startDayOfWeek + nCount) % 7;
                String dayString = getResources().getString(HostManagerUtils.DAYS[dayOfWeek]);
                try{
                    SpannableString spanDays = new SpannableString(dayString);
                    ((TextView) mScheduled.getContainer().getChildAt(dayOfWeek)).setText(spanDays + " ");
                    ((TextView) mScheduled.getContainer().getChildAt(dayOfWeek)).setTextColor(getResources().getColor(R.color.secondline_text_color_list));
                    ((TextView) mScheduled.getContainer().getChildAt(dayOfWeek)).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                }catch(NoSuchMethodError exception){
                    // Do nothing.
                }
            }
            if (days != null) {
                for (int i = 0; i < days.length; i++) {
                    dayOfWeek = Integer.parseInt(days[i]);
                    // Converts a stored day into its position in the displayed week. For a
                    // Monday-first week, Sunday (0) maps to (0 - 1 + 7) % 7 = 6, and the loop
                    // below maps it back with (6 + 1) % 7 = 0.
                    int index = (dayOfWeek - startDayOfWeek + 7) % 7;
                    tmpdays[index] = index;
                }
                for (int i = 0; i < tmpdays.length; i++) {
                    if (tmpdays[i] != -1) {
                        dayOfWeek = (tmpdays[i] + startDayOfWeek) % 7;
                        ((TextView) mScheduled.getContainer().getChildAt(dayOfWeek)).setTextColor(getResources().getColor(R.color.gm_color_primary));
                        ((TextView) mScheduled.getContainer().getChildAt(dayOfWeek)).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    }
                }
                // The weekday row becomes visible only when scheduled mode is on.
                if (mScheduled.isChecked()) {
                    mScheduled.getContainer().setVisibility(View.VISIBLE);
                }
            } else {
                mScheduled.getContainer().setVisibility(View.GONE);
            }
        }
    }

    public boolean isSupportSyncDoNotDisturb() {
        // The checks short-circuit in order, so the SDK check for P comes before the
        // notification-policy call, which needs API M.
        return HostManagerUtils.isSamsungDevice()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && isNotificationPolicyAccessGranted()
                && Utilities.isSupportFeatureWearable(mDeviceId, "support.dnd.sync");
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean isNotificationPolicyAccessGranted() {
        // Needs an attached activity to reach the notification service.
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        return notificationManager.isNotificationPolicyAccessGranted();
    }
}
