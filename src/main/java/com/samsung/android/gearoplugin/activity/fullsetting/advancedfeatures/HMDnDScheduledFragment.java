/*
 * Implements a settings screen for a scheduled do-not-disturb mode with a master switch, seven
 * weekday toggle buttons and start and end time rows. updateSettingValue fetches an
 * AdvancedFeatures object from HostManagerInterface, and updateUI renders it. User changes are
 * written back to that object where the code does so, and each change is pushed with
 * HostManagerInterface.settingSync(21, key, "dndScheduled", value). The startHour, startMinute,
 * endHour and endMinute fields are shared by the time pickers, the end-time label and the "is now
 * inside the window" check. The views are looked up in onStart, so updateUI, updateMenuStatus and
 * the listeners depend on onStart having run first.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.advancedfeatures;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.SeslTimePickerDialog;
import android.support.v7.widget.SeslTimePicker;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.fullsetting.common.SettingFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Both view arrays are filled in display order, and the schedule itself is stored as weekday
 * numbers. Every method converts between the two with the rotation described at sendDayInfo and
 * isCurrentTimeIncluded.
 */
public class HMDnDScheduledFragment extends SettingFragment implements View.OnClickListener {

    private static final String TAG = HMDnDScheduledFragment.class.getSimpleName();
    private SettingSingleTextWithSwitchItem mEnalbedTextView;

    private Switch mMasterSwitch;

    private ToggleButton mDayButton_01;
    private ToggleButton mDayButton_02;
    private ToggleButton mDayButton_03;
    private ToggleButton mDayButton_04;
    private ToggleButton mDayButton_05;
    private ToggleButton mDayButton_06;
    private ToggleButton mDayButton_07;
    /**
     * Holds the seven day buttons in display position order. It is parallel to mButtonBackGround,
     * so index i in both arrays refers to the same on-screen day.
     */
    private ToggleButton[] mButtonList;

    private SettingDoubleTextItem mStartTextView;
    private SettingDoubleTextItem mEndTextView;
    private TextView mHelpView;
    private RelativeLayout mDayGroup;
    private RelativeLayout mSwitchLayout;
    private AdvancedFeatures mAdvancedFeatures = null;
    private String[] days = null;

    private ImageView mImageView_01;
    private ImageView mImageView_02;
    private ImageView mImageView_03;
    private ImageView mImageView_04;
    private ImageView mImageView_05;
    private ImageView mImageView_06;
    private ImageView mImageView_07;
    /**
     * Holds the highlight images behind the day buttons, at the same indices as mButtonList. A
     * checked day shows its image, and an unchecked day sets it to GONE.
     */
    private ImageView[] mButtonBackGround;
    /**
     * These four fields cache the schedule in 24-hour form. updateUI parses them from the stored
     * "H:mm" strings, and the picker callback overwrites them. They keep their previous values if
     * parsing fails.
     */
    private int startHour = 0;
    private int startMinute = 0;
    private int endHour = 0;
    private int endMinute = 0;
    private static final String DAY_SEPERATE = ",";
    /**
     * One day in milliseconds, 24 * 60 * 60 * 1000. It is used to push a window's end, and
     * sometimes the current time, onto the next day.
     */
    private static final long ONE_DAY = 86400000;

    @Override
    public void closeScreen() {

        if (mAdvancedFeatures != null) {
            // The log entry joins the stored days, start time and end time with ";" as they stand
            // when the screen closes.
            SALogUtil.insertSALog("233", 2193L, "DND Schedule", mAdvancedFeatures.getDnDDate() + ";" + mAdvancedFeatures.getDnDStartTime() + ";" + mAdvancedFeatures.getDnDEndTime());
        }
        getActivity().finish();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The DayNight style is applied to the context theme before inflation so the inflated
        // views pick up its attributes.
        getContext().getTheme().applyStyle(R.style.Theme_AppCompat_DayNight, true);

        return inflater.inflate(R.layout.dnd_scheduled, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // All lookups go through the activity rather than the fragment's own view, so these ids
        // must be unique in the activity's layout.
        mEnalbedTextView = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.dnd_scheduled_switch);
        mSwitchLayout = (RelativeLayout) getActivity().findViewById(R.id.switch_container);
        mMasterSwitch = (Switch) getActivity().findViewById(R.id.switch_btn);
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

        mButtonList = new ToggleButton[] {
                mDayButton_01, mDayButton_02, mDayButton_03, mDayButton_04, mDayButton_05,
                mDayButton_06, mDayButton_07
        };

        mImageView_01 = (ImageView) getActivity().findViewById(R.id.day_0_image);
        mImageView_02 = (ImageView) getActivity().findViewById(R.id.day_1_image);
        mImageView_03 = (ImageView) getActivity().findViewById(R.id.day_2_image);
        mImageView_04 = (ImageView) getActivity().findViewById(R.id.day_3_image);
        mImageView_05 = (ImageView) getActivity().findViewById(R.id.day_4_image);
        mImageView_06 = (ImageView) getActivity().findViewById(R.id.day_5_image);
        mImageView_07 = (ImageView) getActivity().findViewById(R.id.day_6_image);

        mButtonBackGround = new ImageView[] {
                mImageView_01, mImageView_02, mImageView_03, mImageView_04, mImageView_05,
                mImageView_06, mImageView_07
        };

        mStartTextView.setOnClickListener(this);
        mEndTextView.setOnClickListener(this);

        // bringToFront keeps each toggle drawn above its highlight image, which sits in the same
        // container.
        for (ToggleButton it : mButtonList) {
            it.setOnClickListener(this);
            it.bringToFront();
        }

        if (mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle(getString(R.string.turn_on_as_scheduled_title_text));
        }
        getActivity().setTitle(getString(R.string.turn_on_as_scheduled_title_text));
        addSettingHandler("advancedfeatures");
    }

    /**
     * The listener is registered again on every updateSettingValue call, and each registration
     * replaces the previous listener. It also runs when code calls setChecked with a different
     * value, for example from sendDayInfo, and not only on user taps.
     */
    private void setSwitchOnClick() {

        mSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere in the row flips the switch, which then runs the checked-change
                // listener below.
                mMasterSwitch.setChecked(!mMasterSwitch.isChecked());
            }
        });

        mMasterSwitch.setClickable(true);
        mMasterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mMasterSwitch.isChecked()) {
                    // The "enabled" sync is sent only when the FROM_WHERE value from the base
                    // class is 0, but the local model and the UI are updated either way.
                    if (FROM_WHERE == 0) {
                        HostManagerInterface.getInstance().settingSync(21, "enabled", "dndScheduled", String.valueOf(mMasterSwitch.isChecked()));
                    }

                    mEnalbedTextView.setText(R.string.on_text);
                    mAdvancedFeatures.setIsDndScheduledEnabled("true");

                    // TYPE2 (the end-time message) is shown when the current time already falls
                    // inside an active window, and TYPE1 (the start-time message) otherwise.
                    showToast(isCurrentTimeIncluded() ? TOASTTYPE.TYPE2 : TOASTTYPE.TYPE1);

                    // Turning the schedule on with no day selected stores all seven days. The call
                    // also re-reads the model and redraws the screen.
                    sendDaysForNotChecked();
                    updateMenuStatus(true);
                } else {
                    if (FROM_WHERE == 0) {
                        HostManagerInterface.getInstance().settingSync(21, "enabled", "dndScheduled", String.valueOf(mMasterSwitch.isChecked()));
                    }
                    mEnalbedTextView.setText(R.string.off_text);
                    mAdvancedFeatures.setIsDndScheduledEnabled("false");
                    updateMenuStatus(false);
                }
                // The log value reads the switch after the change, so an unchecked switch means it
                // went from on to off.
                SALogUtil.insertSALog("233", 2192L, "DND Schedule_Switch",!mMasterSwitch.isChecked() ? "On->Off" : "Off->On");
            }
        });
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick");
        int index = -1;

        // A day button has already toggled its checked state by the time onClick runs, so
        // isChecked gives the new state. Time rows only open a picker and leave index at -1.
        switch (v.getId()) {
            case R.id.day_0:
                index = 0;
                break;
            case R.id.day_1:
                index = 1;
                break;
            case R.id.day_2:
                index = 2;
                break;
            case R.id.day_3:
                index = 3;
                break;
            case R.id.day_4:
                index = 4;
                break;
            case R.id.day_5:
                index = 5;
                break;
            case R.id.day_6:
                index = 6;
                break;
            case R.id.dnd_scheduled_starttime:
                startTimePicker(TIMEPICKERTYPE.START);
                break;
            case R.id.dnd_scheduled_endtime:
                startTimePicker(TIMEPICKERTYPE.END);
                break;

        }

        // Day changes are styled and sent only when the stored enabled flag is non-null and parses
        // to true. Otherwise the click does nothing more here.
        if (index != -1 && mAdvancedFeatures != null && mAdvancedFeatures.getIsDndScheduledEnabled() != null
                && Boolean.parseBoolean(mAdvancedFeatures.getIsDndScheduledEnabled())) {
            onClickDayButton(v, index);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Animates and styles one day button to match its new checked state. It then sends the full
     * day set and warns when today was just added inside the active time window.
     */
    private void onClickDayButton(View v, int index) {

        // Both animations are loaded on each click, and only the one that matches the new state is
        // started.
        Animation daysCheckAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.day_check_anim);
        Animation daysUnCheckAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.day_uncheck_anim);

        if (mButtonList[index].isChecked()) {
            mButtonBackGround[index].startAnimation(daysCheckAnimation);
            mButtonBackGround[index].setVisibility(View.VISIBLE);
            Typeface boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
            mButtonList[index].setTextColor(getResources().getColor(R.color.daynight_dark_theme_text_color));
            mButtonList[index].setTypeface(boldTypeface);
            // The toggle is brought to front again after its background becomes visible so that
            // its label stays above the image.
            mButtonList[index].bringToFront();
            mButtonList[index].invalidate();

        } else {
            mButtonBackGround[index].startAnimation(daysUnCheckAnimation);
            mButtonBackGround[index].setVisibility(View.GONE);
            Typeface normalTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
            mButtonList[index].setTypeface(normalTypeface);
            mButtonList[index].setTextColor(getResources().getColor(R.color.secondline_text_color_list));
            mButtonList[index].bringToFront();
            mButtonList[index].invalidate();
        }
        sendDayInfo();

        // isTodaySelected requires the clicked view to be today's button and to be checked, so
        // un-checking today never shows the toast.
        if (isCurrentTimeIncluded() && isTodaySelected(v.getId())) {
            showToast(TOASTTYPE.TYPE2);
        }
    }

    @Override
    protected void updateSettingValue() {
        // A null model ends the activity, because every rendering path dereferences
        // mAdvancedFeatures.
        mAdvancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();

        if (mAdvancedFeatures != null && getActivity() != null) {
            updateUI();
            setSwitchOnClick();
        } else if (mAdvancedFeatures == null && getActivity() != null) {
            // The model is refetched on every call, so updateUI always renders the latest object
            // held by HostManagerInterface.
            getActivity().finish();
        }
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        String startTime = mAdvancedFeatures.getDnDStartTime();
        String endTime = mAdvancedFeatures.getDnDEndTime();
        // A null start or end string leaves its array null. The parse below then throws, and the
        // catch keeps the old hour and minute values.
        String[] start = null, end = null;

        if (startTime != null) {
            start = startTime.split(":");
        }

        if (endTime != null) {
            end = endTime.split(":");
        }

        try {
            startHour = Integer.parseInt(start[0]);
            startMinute = Integer.parseInt(start[1]);
            endHour = Integer.parseInt(end[0]);
            endMinute = Integer.parseInt(end[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // startDay shifts the labels so that display position 0 shows the configured first day of
        // the week. Position n shows weekday (startDay + n) % 7, so with startDay 1, position 6
        // shows weekday 0.
        int startDay = HostManagerUtils.getStartDayOfWeek() - 1;
        for (int nCount = 0; nCount < 7; nCount++) {
            int day = (startDay + nCount) % 7;
            String dayName = getResources().getString(HostManagerUtils.DAYS[day]);
            try {
                SpannableString spanDays = new SpannableString(dayName);
                mButtonList[nCount].setTextOn(spanDays);
                mButtonList[nCount].setTextOff(spanDays);
                mButtonList[nCount].setText(spanDays);

                // NoSuchMethodError from setting the label or size is swallowed, and that button
                // keeps its previous label.
                setLargeTextSize(getActivity(), mButtonList[nCount], getResources().getDimensionPixelSize(R.dimen.day_text_size));
            } catch (NoSuchMethodError e) {
            }
        }

        // All buttons are cleared first so that days removed from the stored string do not stay
        // checked from an earlier render.
        for (int nCount = 0; nCount < mButtonList.length; nCount++) {
            mButtonList[nCount].setChecked(false);
        }

        if(!TextUtils.isEmpty(mAdvancedFeatures.getDnDDate())) {
            days = mAdvancedFeatures.getDnDDate().split(DAY_SEPERATE);

            if (days != null) {
                for (int nCount = 0; nCount < days.length; nCount++) {
                    // Maps a stored weekday number back to a display position, the inverse of the
                    // rotation above. With startDay 1, stored "0" gives (0 - 1 + 7) % 7 = 6, and
                    // stored "3" gives position 2.
                    int day = (Integer.parseInt(days[nCount]) - startDay + 7) % 7;
                    mButtonList[day].setChecked(true);
                    mButtonBackGround[day].setVisibility(View.VISIBLE);
                    // Bold text is applied only while the day group is enabled. A disabled group
                    // keeps its checked days in normal style, which matches
                    // updateMenuStatus(false).
                    if (mDayGroup.isEnabled()) {
                        Typeface boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
                        mButtonList[day].setTypeface(boldTypeface);
                        mButtonList[day].setTextColor(getResources().getColor(R.color.daynight_dark_theme_text_color));
                    }
                }
            }
        }

        // Each button left unchecked loses its highlight and is reset to normal style, whatever an
        // earlier render or click gave it.
        for (int nCount = 0; nCount < mButtonList.length; nCount++) {
            if (!mButtonList[nCount].isChecked()) {
                mButtonBackGround[nCount].setVisibility(View.GONE);
                Typeface normalTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                mButtonList[nCount].setTypeface(normalTypeface);
                mButtonList[nCount].setTextColor(getResources().getColor(R.color.secondline_text_color_list));
            }
        }

        // Switch state, labels and time texts are updated only when the enabled flag is present. A
        // null flag leaves them as they were.
        if (mAdvancedFeatures.getIsDndScheduledEnabled() != null) {
            if (Boolean.parseBoolean(mAdvancedFeatures.getIsDndScheduledEnabled())) {
                mMasterSwitch.setChecked(true);
                mEnalbedTextView.setText(R.string.on_text);
                updateMenuStatus(true);

                // The help text is replaced only while the schedule is on and the current time is
                // inside it. Otherwise the layout's text stays.
                if (isCurrentTimeIncluded()) {
                    mHelpView.setText(R.string.turn_on_as_scheduled_help_text);
                }
            } else {
                mMasterSwitch.setChecked(false);
                mEnalbedTextView.setText(R.string.off_text);
                updateMenuStatus(false);
            }

            if (mAdvancedFeatures.getDnDStartTime() != null) {
                mStartTextView.setSubText(getStartTime(mAdvancedFeatures.getDnDStartTime()));
                mStartTextView.setSubTextColor(getActivity().getResources().getColor(R.color.gm_color_primary));
            }

            if (mAdvancedFeatures.getDnDEndTime() != null) {
                // The end label uses the cached fields rather than the stored end string, so it
                // can add the next-day suffix from the start time too.
                mEndTextView.setSubText(getEndTimeString());
                mEndTextView.setSubTextColor(getActivity().getResources().getColor(R.color.gm_color_primary));
            }
        }
    }

    /**
     * Scales the text with the system font scale, but caps that scale at 1.2.
     */
    public void setLargeTextSize(Context context, TextView textView, float defaultTextSize) {
        setTextSize(context, textView, defaultTextSize, 1.2f);
    }

    private void setTextSize(Context context, TextView textView, float defaultTextSize, float maxScale) {
        if (textView != null) {
            float displayScale = context.getResources().getConfiguration().fontScale;
            // The size in pixels already includes the font scale, so dividing by it first and then
            // multiplying by the capped scale applies at most 1.2. For example, 30px at fontScale
            // 1.5 gives 30 / 1.5 = 20, then 20 * 1.2 = 24px.
            defaultTextSize /= displayScale;
            if (displayScale > maxScale) {
                displayScale = maxScale;

            }
            setTextSize(textView, defaultTextSize * displayScale);
        }
    }

    public void setTextSize(TextView textView, float textSize) {
        if (textView != null) {
            try {
                // The size is rounded up to whole pixels and applied as raw pixels, so the system
                // does not scale it again.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Math.ceil(textSize));
            } catch (Exception e) {
                Log.d(TAG, "Exception ");
            }
        }
    }

    /**
     * Opens the picker preset to the cached start or end time.
     */
    private void startTimePicker(TIMEPICKERTYPE type) {
        int hour;
        int minute;
        if (type.equals(TIMEPICKERTYPE.START)) {
            hour = startHour;
            minute = startMinute;
        } else {
            hour = endHour;
            minute = endMinute;
        }
        createSeSlTimePicker(type,hour,minute);
    }

    private void createSeSlTimePicker(final TIMEPICKERTYPE type, int hour, int minute) {
        SeslTimePickerDialog timePickerDialog = new SeslTimePickerDialog(getActivity(), R.style.timePickerTheme,
                new SeslTimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(SeslTimePicker view, int hourOfDay, int minute) {
                        // The calendar keeps today's date. Only the hour and minute matter, for
                        // the display string and the "HH:mm" value.
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c.set(Calendar.MINUTE, minute);

                        String dateFormatPattern = HostManagerUtils.getSystemDateFormat(getActivity());
                        SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormat.
                                getBestDateTimePattern(Locale.getDefault(), dateFormatPattern), Locale.getDefault());
                        // The synced value is always 24-hour with two digits, whatever the locale,
                        // so 9:05 PM becomes "21:05". The display string follows the system
                        // pattern.
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

                        String time = dateFormat.format(c.getTime());
                        String savedTime = sdf.format(c.getTime());

                        if (type.equals(TIMEPICKERTYPE.START)) {
                            startHour = hourOfDay;
                            startMinute = minute;
                            Log.d(TAG, "start time : hour :" + hourOfDay + "// minute :" + minute);
                            mStartTextView.setSubText(time);
                            mStartTextView.setSubTextColor(getActivity().getResources().getColor(R.color.gm_color_primary));
                            // A new start time can add or remove the end label's next-day suffix,
                            // so the end label is re-rendered as well.
                            mEndTextView.setSubText(getEndTimeString());
                            mEndTextView.setSubTextColor(getActivity().getResources().getColor(R.color.gm_color_primary));
                            HostManagerInterface.getInstance().settingSync(21, "startTime", "dndScheduled", savedTime);

                        } else {
                            endHour = hourOfDay;
                            endMinute = minute;
                            Log.d(TAG, "end time : hour :" + hourOfDay + "// minute :" + minute);
                            mEndTextView.setSubText(getEndTimeString());
                            mEndTextView.setSubTextColor(getActivity().getResources().getColor(R.color.gm_color_primary));
                            HostManagerInterface.getInstance().settingSync(21, "endTime", "dndScheduled", savedTime);

                        }
                        // The toast check runs after the fields change, so it tests the new
                        // window.
                        if (isCurrentTimeIncluded()) {
                            showToast(TOASTTYPE.TYPE2);
                        }
                    }
                }, hour, minute, DateFormat.is24HourFormat(getActivity()));

        // A custom title view aligns the title text with the reading direction. It uses END for
        // right-to-left layouts and START otherwise.
        TextView text = new TextView(getActivity());
        Configuration configuration = getResources().getConfiguration();
        if (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            text.setGravity(Gravity.END);
        } else {
            text.setGravity(Gravity.START);
        }
        text.setText(R.string.timepicker_title_text);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        int converted = HostManagerUtils.convertDpToPx(getActivity(), 24);

        // The title has 24dp padding on the left, top and right, and none at the bottom.
        text.setPadding(converted, converted, converted, 0);
        text.setTextColor(getActivity().getResources().getColor(R.color.normal_text_color));
        timePickerDialog.setCustomTitle(text);
        timePickerDialog.show();
    }

    /**
     * Formats a stored "H:mm" string with the system date pattern for the locale. It does not
     * catch parse errors, so it expects both parts to be integers.
     */
    private String getStartTime(String startTime) {
        final Calendar c = Calendar.getInstance();
        String[] start = startTime.split(":");

        c.set(c.HOUR_OF_DAY, Integer.parseInt(start[0]));
        c.set(c.MINUTE, Integer.parseInt(start[1]));
        String dateFormatPattern = HostManagerUtils.getSystemDateFormat(getActivity());

        SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormat.
                getBestDateTimePattern(Locale.getDefault(), dateFormatPattern), Locale.getDefault());
        Date date = c.getTime();
        return dateFormat.format(date);
    }

    /**
     * Formats the cached end time. It adds the localized next-day suffix when the end is not after
     * the start on the same calendar day.
     */
    private String getEndTimeString() {
        String dateFormatPattern = HostManagerUtils.getSystemDateFormat(getActivity());

        SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormat.
                getBestDateTimePattern(Locale.getDefault(), dateFormatPattern), Locale.getDefault());
        Calendar c = java.util.Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, startHour);
        c.set(Calendar.MINUTE, startMinute);
        Date startDate = c.getTime();
        long start = startDate.getTime();

        // The same calendar is reused, so start and end share the date, seconds and milliseconds
        // and can be compared directly.
        c.set(Calendar.HOUR_OF_DAY, endHour);
        c.set(Calendar.MINUTE, endMinute);
        Date endDate = c.getTime();

        StringBuilder sb = new StringBuilder();
        sb.append(dateFormat.format(endDate));
        long end = endDate.getTime();
        // Equal times count as next day, so 22:00 to 22:00 and 22:00 to 06:00 both get the suffix,
        // while 06:00 to 22:00 does not.
        if (end <= start) {
            sb.append(" ").append("(").append(getResources().getString(R.string.next_day)).append(")");
        }
        Log.d(TAG, "getEndTimeString() -" + sb.toString());
        return sb.toString();
    }

    /**
     * Builds the comma-separated weekday list from the checked buttons and stores it in the model.
     * It syncs the list and turns the schedule off when no day is left.
     */
    private void sendDayInfo() {
        int[] days = new int[] {
                -1, -1, -1, -1, -1, -1, -1, -1
        };
        ArrayList<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        // Each display position maps to weekday (startDay + position) % 7, and that value is
        // stored at its own index. The output is therefore in ascending weekday order whatever the
        // display order. With startDay 1 and positions 0 and 6 checked, weekdays 1 and 0 are kept
        // and the result is "0,1".
        int startDay = HostManagerUtils.getStartDayOfWeek() - 1;
        for (int nCount = 0; nCount < mButtonList.length; nCount++) {
            int day = (startDay + nCount) % 7;
            if (mButtonList[nCount].isChecked()) {
                days[day] = day;
            }
        }

        // Every kept weekday is followed by a separator, so the last entry is always a trailing
        // comma. That comma is removed below.
        for (int nCount = 0; nCount < mButtonList.length; nCount++) {
            if (days[nCount] == -1)
                continue;

            list.add(String.valueOf(days[nCount]));
            list.add(DAY_SEPERATE);
        }

        if (list.size() > 0) {
            list.remove(list.size() - 1);
            for (String day : list) {
                sb.append(day);
            }

            Log.d(TAG, "days : " + sb.toString());
        } else {
            // With no day checked, the switch is turned off, which also runs its checked-change
            // listener. An empty day string is still stored and synced below.
            mMasterSwitch.setChecked(false);
            mEnalbedTextView.setText(R.string.common_off);
            updateMenuStatus(false);
            HostManagerInterface.getInstance().settingSync(21, "enabled", "dndScheduled", String.valueOf(mMasterSwitch.isChecked()));
        }
        mAdvancedFeatures.setDnDDate(sb.toString());
        HostManagerInterface.getInstance().settingSync(21, "day", "dndScheduled", sb.toString());
    }

    /**
     * Called when the schedule is turned on. It keeps the stored day list if any button is
     * checked, and otherwise stores all seven weekdays.
     */
    private void sendDaysForNotChecked() {
        String days = "0,1,2,3,4,5,6";
        boolean result = false;

        for (int nCount = 0; nCount < mButtonList.length; nCount++) {
            if (mButtonList[nCount].isChecked()) {
                result = true;
            }
        }

        if (result) {
            // The stored string is reused as is rather than rebuilt from the buttons, because the
            // buttons were rendered from that string.
            days = mAdvancedFeatures.getDnDDate();
        }

        mAdvancedFeatures.setDnDDate(days);
        HostManagerInterface.getInstance().settingSync(21, "day", "dndScheduled", days);
        // The model is reloaded and redrawn, so a newly stored full week shows all seven buttons
        // as checked.
        updateSettingValue();
    }

    /**
     * Reports whether now is inside the scheduled window on a day whose button is checked. Start
     * and end are set on today's date, and the current time keeps its seconds.
     */
    private boolean isCurrentTimeIncluded() {

        Calendar c = Calendar.getInstance();
        long currentTime = c.getTimeInMillis();
        int day = c.get(Calendar.DAY_OF_WEEK);

        c.set(Calendar.HOUR_OF_DAY, startHour);
        c.set(Calendar.MINUTE, startMinute);
        Log.d(TAG, "start Hour : " + startHour + "// Minute : " + startMinute);
        long start = c.getTimeInMillis();

        c.set(Calendar.HOUR_OF_DAY, endHour);
        c.set(Calendar.MINUTE, endMinute);
        Log.d(TAG, "start Hour : " + endHour + "// Minute : " + endMinute);
        long end = c.getTimeInMillis();

        // mButtonList is indexed by display position, and DAY_OF_WEEK - 1 gives a weekday number
        // from 0 (Sunday) to 6. The startDay rotation is undone to find that weekday's button.
        int startDay = HostManagerUtils.getStartDayOfWeek() - 1;
        // Only today's weekday is checked. After midnight in an overnight window, the test uses
        // the new day's button, not the day the window began.
        if (mButtonList[(day - 1 - startDay + 7) % 7].isChecked()) {

            // When end is not after start, the window wraps past midnight, and equal times give a
            // full 24-hour window.
            if (end <= start) {
                end += ONE_DAY;
                // currentTime is moved forward one day only when it is before start. At 23:00 it
                // stays and falls between 22:00 and 06:00 of the next day. After midnight, at
                // 01:00, now + 1 day falls in the same range.
                if (currentTime < start) {
                    currentTime += ONE_DAY;
                }
            }

            // Both bounds are inclusive. With a 09:00 to 17:00 window on a checked day, 17:00
            // exactly counts as inside.
            if (currentTime >= start && currentTime <= end) {
                return true;
            }
        }
        return false;
    }

    /**
     * The result is true only when the given view id is today's button and that button is checked.
     */
    private boolean isTodaySelected(int id) {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // This uses the same lookup of today's display position as isCurrentTimeIncluded().
        int position = (day - HostManagerUtils.getStartDayOfWeek() + 7) % 7;
        return mButtonList[position].getId() == id && mButtonList[position].isChecked();
    }

    /**
     * Enables or disables the day group, the time rows and the dividers together, and dims them to
     * 40% opacity when disabled.
     */
    private void updateMenuStatus(boolean isEnable) {
        float alpha = isEnable ? 1f : 0.40f;

        mDayGroup.setEnabled(isEnable);
        mDayGroup.setAlpha(alpha);

        mStartTextView.setEnabled(isEnable);
        mStartTextView.setAlpha(alpha);

        getActivity().findViewById(R.id.dnd_scheduled_day_divider).setEnabled(isEnable);
        getActivity().findViewById(R.id.dnd_scheduled_day_divider).setAlpha(alpha);

        getActivity().findViewById(R.id.dnd_scheduled_starttime_divider).setEnabled(isEnable);
        getActivity().findViewById(R.id.dnd_scheduled_starttime_divider).setAlpha(alpha);

        mEndTextView.setEnabled(isEnable);
        mEndTextView.setAlpha(alpha);

        mStartTextView.setSubTextColor(getResources().getColor(R.color.gm_color_primary));
        mEndTextView.setSubTextColor(getResources().getColor(R.color.gm_color_primary));
        // Disabling resets every day to normal style. Enabling only bolds checked days, so
        // unchecked ones keep whatever style they had.
        for (ToggleButton it : mButtonList) {
            if (!isEnable) {
                Typeface normalTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                it.setTypeface(normalTypeface);
                it.setTextColor(getResources().getColor(R.color.secondline_text_color_list));
            } else if (it.isChecked()){
                Typeface boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
                it.setTypeface(boldTypeface);
                it.setTextColor(getResources().getColor(R.color.daynight_dark_theme_text_color));
            }
        }
    }

    /**
     * TYPE1 shows the start-time message and TYPE2 shows the end-time help message, both as long
     * toasts.
     */
    private void showToast(TOASTTYPE type) {
        String msg = null;
        Log.d(TAG, "showToast : " + FROM_WHERE);
        if (type == TOASTTYPE.TYPE1) {
            msg = getString(R.string.turn_on_as_scheduled_text_start_time);
        } else if (type == TOASTTYPE.TYPE2) {
            msg = getString(R.string.turn_on_as_scheduled_help_text_end_time);
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    private enum TIMEPICKERTYPE {
        START, END
    }

    private enum TOASTTYPE {
        TYPE1, TYPE2
    }
}
