/*
 * Shows and edits a scheduled do-not-disturb setting (the "dndScheduled" group): a master switch,
 * seven day toggles, and a start and an end time. updateSettingValue fetches an AdvancedFeatures
 * snapshot from HostManagerInterface, and updateUI copies it onto the views and into the start/end
 * hour and minute fields. Each user change is pushed back with settingSync and, for the switch and
 * days, mirrored into that snapshot. Day buttons are laid out from the first weekday returned by
 * HostManagerUtils, while stored days are indices 0 to 6, so every day lookup rotates by that
 * value. The time fields are shared: the picker and updateUI write them, and getEndTimeString and
 * isCurrentTimeIncluded read them to label the end time and decide which toast to show.
 */
package com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.picker.app.SeslTimePickerDialog;
import androidx.picker.widget.SeslTimePicker;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One fragment handles the whole screen and acts as the click listener for the two time rows and
 * all seven day buttons, telling them apart by view id in onClick.
 */
public class HMDnDScheduledFragment extends AdvancedFragment implements View.OnClickListener {
    private static final String TAG = HMDnDScheduledFragment.class.getSimpleName();

    /**
     * Stays null until updateSettingValue fetches it; the back handler and day clicks check for
     * null, but the switch listener, updateUI and the delayed day write dereference it directly.
     */
    private AdvancedFeatures mAdvancedFeatures = null;

    private TextView mHelpView;
    private CustomSwitch mMasterSwitch;
    private FrameLayout mSwitchLayout;

    private ToggleButton mDayButton_01;
    private ToggleButton mDayButton_02;
    private ToggleButton mDayButton_03;
    private ToggleButton mDayButton_04;
    private ToggleButton mDayButton_05;
    private ToggleButton mDayButton_06;
    private ToggleButton mDayButton_07;

    /**
     * Buttons in display order, so index 0 is the first weekday shown; index i here pairs with
     * index i in mButtonBackGround.
     */
    private ToggleButton[] mButtonList;

    private ImageView mImageView_01;
    private ImageView mImageView_02;
    private ImageView mImageView_03;
    private ImageView mImageView_04;
    private ImageView mImageView_05;
    private ImageView mImageView_06;
    private ImageView mImageView_07;

    /**
     * Background images shown behind checked day buttons, hidden (GONE) behind unchecked ones.
     */
    private ImageView[] mButtonBackGround;

    private RelativeLayout mDayGroup;

    private SettingSingleTextWithSwitchItem mEnalbedTextView;
    private SettingDoubleTextItem mStartTextView;
    private SettingDoubleTextItem mEndTextView;

    /**
     * Day indices split from the stored date string during the last updateUI.
     */
    private String[] days = null;

    /**
     * Hours are 0 to 23 as given by the picker or parsed from stored "HH:mm" text; if parsing
     * fails the previous values remain, which start at 0.
     */
    private int startHour = 0;
    private int startMinute = 0;
    private int endHour = 0;
    private int endMinute = 0;

    /**
     * 24 hours in milliseconds (86,400,000), added to move a window end, or the current time, onto
     * the next day.
     */
    private static final long ONE_DAY = 1000 * 60 * 60 * 24;

    /**
     * Joins stored day indices, e.g. "0,3,6".
     */
    private static final String DAY_SEPARATOR = ",";

    /**
     * TYPE1 shows the start-time message and TYPE2 the end-time help message.
     */
    private enum TOASTTYPE {
        TYPE1, TYPE2
    }

    /**
     * Selects which hour/minute pair seeds the picker and which one its result overwrites.
     */
    private enum TIMEPICKERTYPE {
        START, END
    }

    public HMDnDScheduledFragment() {
    }

    @Override
    public void setUpButtonListener(String fromWhere) {
        // On back, the day, start and end values are logged joined by ';' (for example
        // "1,5;22:00;07:00") before the activity closes.
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot can still be null if back is pressed before settings were fetched;
                // the activity still finishes.
                if (mAdvancedFeatures != null) {
                    String enabledTime = mAdvancedFeatures.getDnDDate() + ";" + mAdvancedFeatures.getDnDStartTime() + ";" + mAdvancedFeatures.getDnDEndTime();
                    SALogUtil.insertSALog("233", 2193L, "DND Schedule", enabledTime);
                }
                getActivity().finish();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates; views are looked up through the activity in onStart, once the fragment
        // view is attached.
        View view = inflater.inflate(R.layout.dnd_scheduled, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Views are found through the activity rather than this fragment's view, so these ids must
        // be unique in the activity's hierarchy.
        mEnalbedTextView = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.dnd_scheduled_switch);
        mSwitchLayout = (FrameLayout) getActivity().findViewById(R.id.switch_container);
        mMasterSwitch = (CustomSwitch) getActivity().findViewById(R.id.switch_btn);
        mStartTextView = (SettingDoubleTextItem) getActivity().findViewById(R.id.dnd_scheduled_starttime);
        mEndTextView = (SettingDoubleTextItem) getActivity().findViewById(R.id.dnd_scheduled_endtime);
        mHelpView = (TextView) getActivity().findViewById(R.id.dnd_scheduled_help);

        mDayGroup = (RelativeLayout) getActivity().findViewById(R.id.day_layout);
        mDayButton_01 = (ToggleButton) getActivity().findViewById(R.id.day_0);
        mDayButton_02 = (ToggleButton) getActivity().findViewById(R.id.day_1);
        mDayButton_03 = (ToggleButton) getActivity().findViewById(R.id.day_2);
        mDayButton_04 = (ToggleButton) getActivity().findViewById(R.id.day_3);
        mDayButton_05 = (ToggleButton) getActivity().findViewById(R.id.day_4);
        mDayButton_06 = (ToggleButton) getActivity().findViewById(R.id.day_5);
        mDayButton_07 = (ToggleButton) getActivity().findViewById(R.id.day_6);

        // The array order fixes the display index used by all the day-rotation arithmetic below.
        mButtonList = new ToggleButton[]{mDayButton_01, mDayButton_02, mDayButton_03, mDayButton_04, mDayButton_05, mDayButton_06, mDayButton_07};

        mImageView_01 = (ImageView) getActivity().findViewById(R.id.day_0_image);
        mImageView_02 = (ImageView) getActivity().findViewById(R.id.day_1_image);
        mImageView_03 = (ImageView) getActivity().findViewById(R.id.day_2_image);
        mImageView_04 = (ImageView) getActivity().findViewById(R.id.day_3_image);
        mImageView_05 = (ImageView) getActivity().findViewById(R.id.day_4_image);
        mImageView_06 = (ImageView) getActivity().findViewById(R.id.day_5_image);
        mImageView_07 = (ImageView) getActivity().findViewById(R.id.day_6_image);

        mButtonBackGround = new ImageView[]{mImageView_01, mImageView_02, mImageView_03, mImageView_04, mImageView_05, mImageView_06, mImageView_07};

        mStartTextView.setOnClickListener(this);
        mEndTextView.setOnClickListener(this);
        // Each toggle is raised to the front of its parent's child order; the same call is
        // repeated after every check change so the button stays above its background image.
        for (ToggleButton tButton : mButtonList) {
            tButton.setOnClickListener(this);
            tButton.bringToFront();
        }

        initActionBar(getString(R.string.turn_on_as_scheduled_title_text));

        // Listeners are re-registered on every onStart, so returning to the screen rebinds them.
        setUpButtonListener("233");
        addSettingHandler("advancedfeatures");
    }

    /**
     * Runs on every updateSettingValue; setOnClickListener and setOnCheckedChangeListener replace
     * earlier listeners, so they do not stack.
     */
    private void setSwitchOnClick() {
        mSwitchLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping anywhere in the container flips the switch, which fires the
                // checked-change listener below.
                mMasterSwitch.setChecked(!mMasterSwitch.isChecked());
            }
        });
        mMasterSwitch.setClickable(true);
        mMasterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                Log.d(TAG, "onCheckedChanged : " + mMasterSwitch.isChecked());
                // The host is told first; the local snapshot and views are updated afterwards in
                // each branch.
                HostManagerInterface.getInstance().settingSync(21, "enabled", "dndScheduled", String.valueOf(mMasterSwitch.isChecked()));
                if (mMasterSwitch.isChecked()) {
                    mEnalbedTextView.setText(R.string.on_text);
                    mAdvancedFeatures.setIsDndScheduledEnabled("true");
                    // TYPE2 is shown when today's button is checked and the current time already
                    // lies inside the window, otherwise TYPE1.
                    showToast(isCurrentTimeIncluded() ? TOASTTYPE.TYPE2 : TOASTTYPE.TYPE1);
                    // Refetches the snapshot and reruns updateUI and setSwitchOnClick;
                    // setChecked(true) there does not refire this listener because the state is
                    // unchanged.
                    updateSettingValue();
                    updateMenuStatus(true);
                } else {
                    mEnalbedTextView.setText(R.string.off_text);
                    mAdvancedFeatures.setIsDndScheduledEnabled("false");
                    updateMenuStatus(false);
                }
                // isChecked is read after the change, so a checked switch means the transition was
                // Off->On.
                SALogUtil.insertSALog("233", 2192L, "DND Schedule_Switch", !mMasterSwitch.isChecked() ? "On->Off" : "Off->On");
            }
        });
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick");

        // -1 marks a view that is not a day button; such clicks fall through without action.
        int index = -1;

        // Time rows return early and open the picker without checking the enabled flag here.
        if(v.getId() == R.id.dnd_scheduled_starttime){
            startTimePicker(TIMEPICKERTYPE.START);
            return;
        } else if(v.getId() == R.id.dnd_scheduled_endtime){
            startTimePicker(TIMEPICKERTYPE.END);
            return;
        } else if(v.getId() == R.id.day_0){
            index = 0;
        } else if(v.getId() == R.id.day_1){
            index = 1;
        } else if(v.getId() == R.id.day_2){
            index = 2;
        } else if(v.getId() == R.id.day_3){
            index = 3;
        } else if(v.getId() == R.id.day_4){
            index = 4;
        } else if(v.getId() == R.id.day_5){
            index = 5;
        } else if(v.getId() == R.id.day_6){
            index = 6;
        }

        // A ToggleButton has already flipped its own checked state before onClick runs; the new
        // state is only styled and synced while the schedule is enabled.
        if (index != -1 && mAdvancedFeatures != null && mAdvancedFeatures.getIsDndScheduledEnabled() != null && Boolean.parseBoolean(mAdvancedFeatures.getIsDndScheduledEnabled())) {
            onClickDayButton(v, index);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Adds the dim-behind flag to the host activity's window whenever this fragment pauses.
        this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Restyles the tapped button for its new state, then resends every selected day. Example:
     * first weekday 2 and display index 6 give newIndex (2 - 1 + 6) % 7 = 0, the stored index used
     * to find that button's label.
     */
    private void onClickDayButton(View v, int index) {
        Animation buttonDayCheckAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.day_check_anim);
        Animation buttonDayUncheckAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.day_uncheck_anim);
        int startWeekDay = HostManagerUtils.getStartDayOfWeek();
        int newIndex = (startWeekDay - 1 + index) % 7;

        if (mButtonList[index].isChecked()) {
            mButtonBackGround[index].startAnimation(buttonDayCheckAnimation);
            mButtonBackGround[index].setVisibility(View.VISIBLE);
            mButtonList[index].setTextColor(getResources().getColor(R.color.day_selected_text_color));
            mButtonList[index].bringToFront();
            mButtonList[index].invalidate();
        } else {
            mButtonBackGround[index].startAnimation(buttonDayUncheckAnimation);
            mButtonBackGround[index].setVisibility(View.GONE);
            int color = getResources().getColor(R.color.day_unselected_text_color);
            // Only unchecked buttons get separate Sunday and Saturday colors; every checked day
            // uses the selected color.
            if (HostManagerUtils.DAYS[newIndex] == R.string.sun1) {
                color = getResources().getColor(R.color.day_sun_text_color);
            } else if (HostManagerUtils.DAYS[newIndex] == R.string.sat1) {
                color = getResources().getColor(R.color.day_sat_text_color);
            }
            mButtonList[index].setTextColor(color);
            mButtonList[index].bringToFront();
            mButtonList[index].invalidate();
        }

        // The toast shows only when the tapped button is today's, is now checked, and the current
        // time lies in the window.
        if (isCurrentTimeIncluded() && isTodaySelected(v.getId())) {
            showToast(TOASTTYPE.TYPE2);
        }
        // sendDays rebuilds the list from all seven buttons, not only the tapped one.
        sendDays();
    }

    @Override
    protected void updateSettingValue() {
        // Refetched each time; a null result closes the activity, and with no activity nothing
        // further happens.
        mAdvancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
        if (mAdvancedFeatures != null && getActivity() != null) {
            updateUI();
            setSwitchOnClick();
        } else if (mAdvancedFeatures == null && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        // Times are expected as "hour:minute" text, such as "22:30".
        String startStr = mAdvancedFeatures.getDnDStartTime();
        String endStr = mAdvancedFeatures.getDnDEndTime();

        String[] dndStart = null;
        String[] dndEnd = null;

        if(startStr != null){
            dndStart = startStr.split(":");
        }

        if(endStr != null){
            dndEnd = endStr.split(":");
        }

        // A null time string leaves its array null and the NullPointerException is caught here;
        // assignments before the failure stick, so a good start with a missing end updates only
        // the start fields.
        try{
            startHour = (Integer.parseInt(dndStart[0]));
            startMinute = (Integer.parseInt(dndStart[1]));
            endHour = (Integer.parseInt(dndEnd[0]));
            endMinute = (Integer.parseInt(dndEnd[1]));
        }catch (Exception e){
            e.printStackTrace();
        }

        int startWeekDay = HostManagerUtils.getStartDayOfWeek();
        // All seven buttons are first reset to unchecked with their labels and default colors;
        // stored days are applied afterwards.
        for (int i = 0; i < 7; i++) {
            int newIndex = (startWeekDay - 1 + i) % 7;
            String text = getResources().getString(HostManagerUtils.DAYS[newIndex]);
            // A NoSuchMethodError from any call in this block is swallowed, leaving that button
            // partly styled, and the loop moves on.
            try {
                SpannableString str = new SpannableString(text);
                mButtonList[i].setChecked(false);
                mButtonList[i].setTextOn(str);
                mButtonList[i].setTextOff(str);
                mButtonList[i].setText(str);
                int color = getResources().getColor(R.color.day_unselected_text_color);
                if (HostManagerUtils.DAYS[newIndex] == R.string.sun1) {
                    color = getResources().getColor(R.color.day_sun_text_color);
                } else if (HostManagerUtils.DAYS[newIndex] == R.string.sat1) {
                    color = getResources().getColor(R.color.day_sat_text_color);
                }
                mButtonList[i].setTextColor(color);
                mButtonList[i].setText(str);
                setLargeTextSize(getActivity(), mButtonList[i], getResources().getDimensionPixelSize(R.dimen.day_text_size));

            } catch (NoSuchMethodError e) {
            }
        }

        // Stored days are a comma list of indices 0 to 6; an empty or null string leaves every
        // button unchecked.
        if (!TextUtils.isEmpty(mAdvancedFeatures.getDnDDate())) {
            days = mAdvancedFeatures.getDnDDate().split(DAY_SEPARATOR);
            if (days != null) {
                for (int i = 0; i < days.length; i++) {
                    // Integer.parseInt throws on a non-numeric entry, and nothing here catches it.
                    // Example of the inverse mapping: stored 0 with first weekday 2 gives (0 - 2 +
                    // 1 + 7) % 7 = 6, the last button, matching the forward formula.
                    int index = Integer.parseInt(days[i]);
                    // Map the stored day index to the button position shifted by the first day of the week
                    int newIndex = (index - startWeekDay + 1 + 7) % 7;
                    mButtonList[newIndex].setChecked(true);
                    mButtonBackGround[newIndex].setVisibility(View.VISIBLE);
                    mButtonList[newIndex].setTextColor(getResources().getColor(R.color.day_selected_text_color));
                }
            }
        }

        // Backgrounds of buttons that stayed unchecked are hidden, covering images left visible
        // from an earlier state.
        for (int i = 0; i < mButtonList.length; i++) {
            if (!mButtonList[i].isChecked()) {
                mButtonBackGround[i].setVisibility(View.GONE);
            }
        }

        // With a null enabled flag the switch, menu state and both time labels keep whatever they
        // showed before.
        if (mAdvancedFeatures.getIsDndScheduledEnabled() != null) {
            if (Boolean.parseBoolean(mAdvancedFeatures.getIsDndScheduledEnabled())) {
                mMasterSwitch.setChecked(true);
                mEnalbedTextView.setText(R.string.on_text);
                updateMenuStatus(true);
                // The help text is replaced only when the current time is inside the window;
                // otherwise the existing text stays.
                if (isCurrentTimeIncluded()) {
                    mHelpView.setText(R.string.turn_on_as_scheduled_help_text);
                }
            } else {
                mMasterSwitch.setChecked(false);
                mEnalbedTextView.setText(R.string.off_text);
                updateMenuStatus(false);
            }
            if (mAdvancedFeatures.getDnDStartTime() != null) {
                // The start label comes straight from the stored string, while the end label is
                // built from the fields parsed above so it can carry the next-day suffix.
                mStartTextView.setSubText(getStartTime(mAdvancedFeatures.getDnDStartTime()));
                mStartTextView.setSubTextColor(getActivity().getResources().getColor(R.color.gm_color_primary));
            }
            if (mAdvancedFeatures.getDnDEndTime() != null) {
                mEndTextView.setSubText(getEndTimeString());
                mEndTextView.setSubTextColor(getActivity().getResources().getColor(R.color.gm_color_primary));
            }
        }
    }

    /**
     * Caps the effective font scale at 1.20 for the given pixel size.
     */
    public void setLargeTextSize(final Context context, final TextView comp, final float dimenId) {
        final float MAX_TEXT_SIZE_BOUNDARY = 1.20f;
        setTextSize(context, comp, dimenId, MAX_TEXT_SIZE_BOUNDARY);
    }

    /**
     * Divides out the system font scale and reapplies the capped one. Example: 30 px at fontScale
     * 1.5 gives 30 / 1.5 * 1.2 = 24 px; at fontScale 1.0 it stays 30 px.
     */
    private void setTextSize(Context context, TextView comp, float dimenId, float limitBoundary) {
        if (comp != null) {
            float fontScale = context.getResources().getConfiguration().fontScale;
            float scale = fontScale > limitBoundary ? limitBoundary : fontScale;
            float finalFontSize = (dimenId / fontScale) * scale;
            setTextSize(comp, (float) finalFontSize);
        }
    }

    /**
     * Applies the size in pixels, rounded up, so 23.2 becomes 24 px; any exception from
     * setTextSize is only logged.
     */
    public void setTextSize(TextView comp, float dimenId) {
        if (comp != null) {
            float size = 0;
            try {
                size = dimenId;
                comp.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Math.ceil(size));
            } catch (Exception e) {
                Log.d(TAG, "Exception ");
            }
        }
    }

    /**
     * The dialog opens at the time currently held in the fields, not at the current clock time.
     */
    private void startTimePicker(TIMEPICKERTYPE pickerType) {
        int tempStartHour = 0;
        int tempStartMinute = 0;

        if (pickerType.equals(TIMEPICKERTYPE.START)) {
            tempStartHour = startHour;
            tempStartMinute = startMinute;
        } else {
            tempStartHour = endHour;
            tempStartMinute = endMinute;
        }
        createSeSlTimePicker(pickerType, tempStartHour, tempStartMinute);
    }

    /**
     * 24-hour mode follows the system setting; the callback writes the chosen time to the fields,
     * the labels and the host.
     */
    private void createSeSlTimePicker(final TIMEPICKERTYPE pickerType, int initialHour, int initialMinute) {
        new SeslTimePickerDialog(getActivity(), R.style.timePickerTheme, new SeslTimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(SeslTimePicker view, int hour, int minute) {

                // Only hour and minute are set on today's calendar; the date part is ignored by
                // both formats.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);

                // The display pattern follows the locale and system format, while the synced value
                // uses a fixed "HH:mm" in Locale.US so the host always gets text like "07:05".
                SimpleDateFormat sdf = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), HostManagerUtils.getSystemDateFormat(getActivity())), Locale.getDefault());
                SimpleDateFormat formatForSetting = new SimpleDateFormat("HH:mm", Locale.US);

                String time = sdf.format(calendar.getTime());
                String settingTime = formatForSetting.format(calendar.getTime());
                if (pickerType.equals(TIMEPICKERTYPE.START)) {
                    startHour = hour;
                    startMinute = minute;
                    Log.d(TAG, "start time : hour :" + hour + "// minute :" + minute);
                    mStartTextView.setSubText(time);
                    mStartTextView.setSubTextColor(getActivity().getResources().getColor(R.color.gm_color_primary));
                    // The end label is refreshed after a start change too, since its next-day
                    // suffix depends on both times.
                    mEndTextView.setSubText(getEndTimeString());
                    mEndTextView.setSubTextColor(getActivity().getResources().getColor(R.color.gm_color_primary));
                    HostManagerInterface.getInstance().settingSync(21, "startTime", "dndScheduled", settingTime);
                } else {
                    endHour = hour;
                    endMinute = minute;
                    Log.d(TAG, "end time : hour :" + hour + "// minute :" + minute);
                    mEndTextView.setSubText(getEndTimeString());
                    mEndTextView.setSubTextColor(getActivity().getResources().getColor(R.color.gm_color_primary));
                    HostManagerInterface.getInstance().settingSync(21, "endTime", "dndScheduled", settingTime);
                }

                // The picker path shows TYPE2 only when now lies inside the window and never shows
                // TYPE1.
                if (isCurrentTimeIncluded()) {
                    showToast(TOASTTYPE.TYPE2);
                }
            }

        }, initialHour, initialMinute, DateFormat.is24HourFormat(getActivity())).show();
    }

    /**
     * Parses "hour:minute" text and formats it for display; malformed text throws, as callers only
     * check for null.
     */
    private String getStartTime(String startHourMinute) {
        Calendar calendar = Calendar.getInstance();
        String[] hourMinute = startHourMinute.split(":");
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinute[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(hourMinute[1]));
        SimpleDateFormat sdf = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), HostManagerUtils.getSystemDateFormat(getActivity())), Locale.getDefault());
        return sdf.format(calendar.getTime());
    }

    /**
     * Places start and end on today's date and compares them; the calendar keeps the same seconds
     * for both, so only hours and minutes matter. Example: start 22:00 and end 07:00 gives the
     * next-day suffix, and equal times get it too, matching the full-day window in
     * isCurrentTimeIncluded.
     */
    private String getEndTimeString() {
        SimpleDateFormat sdf = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), HostManagerUtils.getSystemDateFormat(getActivity())), Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, startHour);
        calendar.set(Calendar.MINUTE, startMinute);
        long startTime = calendar.getTime().getTime();
        calendar.set(Calendar.HOUR_OF_DAY, endHour);
        calendar.set(Calendar.MINUTE, endMinute);
        Date endDate = calendar.getTime();
        long endTime = endDate.getTime();

        StringBuilder sb = new StringBuilder();
        sb.append(sdf.format(endDate));
        if (endTime <= startTime) {
            sb.append(" ");
            sb.append("(");
            sb.append(getResources().getString(R.string.next_day));
            sb.append(")");
        }
        Log.d(TAG, "getEndTimeString() -" + sb.toString());
        return sb.toString();
    }

    /**
     * Produces stored indices in ascending order regardless of display order. Example: first
     * weekday 2 with display buttons 0 and 6 checked gives stored 1 and 0, sent as "0,1".
     */
    private void sendDays() {
        final StringBuilder sb = new StringBuilder();
        // -1 marks an unselected stored index; the loops below only read slots 0 to 6.
        int[] tempSelectedDays = {-1, -1, -1, -1, -1, -1, -1, -1};
        List<String> daysList = new ArrayList<String>();
        int startWeekDay = HostManagerUtils.getStartDayOfWeek();
        if (mButtonList != null) {
            for (int i = 0; i < mButtonList.length; i++) {
                int newIndex = (startWeekDay - 1 + i) % 7;
                if (mButtonList[i].isChecked()) {
                    tempSelectedDays[newIndex] = newIndex;
                }
            }
            for (int i = 0; i < mButtonList.length; i++) {
                if (tempSelectedDays[i] != -1) {
                    daysList.add(String.valueOf(tempSelectedDays[i]));
                    daysList.add(DAY_SEPARATOR);
                }
            }
        }

        if (daysList.size() > 0) {
            // Drops the trailing separator left after the last day.
            daysList.remove(daysList.size() - 1);
            for (String day : daysList) {
                sb.append(day);
            }
            Log.d(TAG, "days : " + sb.toString());
        } else {
            if(mMasterSwitch != null){
                mMasterSwitch.setChecked(false);
            }
            if(mEnalbedTextView != null){
                mEnalbedTextView.setText(R.string.common_off);
            }
            updateMenuStatus(false);
        }

        // The write happens 300 ms later on a Handler for the calling thread's looper; the builder
        // is read at that time, so the empty case can still fill it before it is sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // No day selected: fall back to every day
                if (TextUtils.isEmpty(sb.toString())) {
                    for (int index = 0; index < mButtonList.length; index++) {
                        mButtonBackGround[index].setVisibility(View.VISIBLE);
                        mButtonList[index].setChecked(true);
                        mButtonList[index].setTextColor(getResources().getColor(R.color.day_selected_text_color));
                        mButtonList[index].bringToFront();
                        mButtonList[index].invalidate();
                    }
                    sb.append("0,1,2,3,4,5,6");
                }

                // The snapshot is updated too, so a later back press or updateUI sees the same
                // days the host received.
                mAdvancedFeatures.setDnDDate(sb.toString());
                HostManagerInterface.getInstance().settingSync(21, "day", "dndScheduled", sb.toString());
            }
        }, 300);
    }

    /**
     * Tests the window against today's button only, with start and end placed on today's date.
     * Example: start 22:00, end 06:00, now 01:00: end moves to tomorrow 06:00, now moves to
     * tomorrow 01:00, and the check returns true.
     */
    private boolean isCurrentTimeIncluded() {
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        // DAY_OF_WEEK runs 1 (Sunday) to 7; day - 1 is the stored index, shifted by the first weekday to find the button.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        calendar.set(Calendar.HOUR_OF_DAY, startHour);
        calendar.set(Calendar.MINUTE, startMinute);
        Log.d(TAG, "start Hour : " + startHour + "// Minute : " + startMinute);
        long startTime = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, endHour);
        calendar.set(Calendar.MINUTE, endMinute);
        Log.d(TAG, "start Hour : " + endHour + "// Minute : " + endMinute);
        long endTime = calendar.getTimeInMillis();

        // Turns DAY_OF_WEEK into a display index: DAY_OF_WEEK 1 with first weekday 2 gives (1 - 2
        // + 7) % 7 = 6.
        if (mButtonList[(day - HostManagerUtils.getStartDayOfWeek() + 7) % 7].isChecked()) {
            // For a window that wraps past midnight, end is moved forward one day, and the current
            // time too when it is before the start, before the range check.
            if (endTime <= startTime) {
                endTime = endTime + ONE_DAY;
                if (currentTime < startTime) {
                    currentTime = currentTime + ONE_DAY;
                }
            }

            // Both bounds are inclusive, so a current time equal to the end still counts as
            // inside.
            if (currentTime >= startTime && currentTime <= endTime) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only when the clicked button is today's button and is checked, using the same index
     * rotation as isCurrentTimeIncluded.
     */
    private boolean isTodaySelected(int buttonId) {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        int buttonIndex = (day - HostManagerUtils.getStartDayOfWeek() + 7) % 7;
        return mButtonList[buttonIndex].getId() == buttonId && mButtonList[buttonIndex].isChecked() ;
    }

    /**
     * Enables or disables every schedule control and dims them to 40% alpha when off; each view is
     * checked for null except the day label and the background images.
     */
    private void updateMenuStatus(boolean isEnabled){
        float alpha = isEnabled ? 1.0f : 0.4f;

        if (mDayGroup != null ) {
            mDayGroup.setEnabled(isEnabled);
            TextView dayText = (TextView) getActivity().findViewById(R.id.day_text);
            dayText.setTextColor(isEnabled ? getResources().getColor(R.color.daynight_dark_theme_text_color) : getResources().getColor(R.color.list_text_disabled));
        }
        if(mStartTextView != null){
            mStartTextView.setEnabled(isEnabled);
            mStartTextView.setSubTextAlpha(alpha);
        }

        if(getActivity() != null){
            if(getActivity().findViewById(R.id.dnd_scheduled_day_divider) != null){
                getActivity().findViewById(R.id.dnd_scheduled_day_divider).setEnabled(isEnabled);
            }
            if(getActivity().findViewById(R.id.dnd_scheduled_starttime_divider) != null){
                getActivity().findViewById(R.id.dnd_scheduled_starttime_divider).setEnabled(isEnabled);
            }
        }

        if(mEndTextView != null){
            mEndTextView.setEnabled(isEnabled);
            mEndTextView.setSubTextAlpha(alpha);
        }

        // Both sub-texts keep the primary color in either state; the disabled look comes only from
        // the alpha set above.
        if(mStartTextView != null){
            mStartTextView.setSubTextColor(getResources().getColor(R.color.gm_color_primary));
        }
        if(mEndTextView != null){
            mEndTextView.setSubTextColor(getResources().getColor(R.color.gm_color_primary));
        }

        if (mButtonList != null) {
            for (ToggleButton button : mButtonList) {
                button.setAlpha(alpha);
                button.setEnabled(isEnabled);
            }
        }
        // Background images are dimmed but keep their visibility, so checked days still show as
        // selected while disabled.
        for (ImageView image : mButtonBackGround) {
            image.setAlpha(alpha);
        }
    }

    /**
     * The log prints FROM_WHERE, a field declared outside this class; a type other than the two
     * listed would pass null text to Toast.makeText.
     */
    private void showToast(TOASTTYPE type) {
        Log.d(TAG, "showToast : " + FROM_WHERE);
        String text = null;
        if (type == TOASTTYPE.TYPE1) {
            text = getString(R.string.turn_on_as_scheduled_text_start_time);
        } else if (type == TOASTTYPE.TYPE2) {
            text = getString(R.string.turn_on_as_scheduled_help_text_end_time);
        }
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }
}
