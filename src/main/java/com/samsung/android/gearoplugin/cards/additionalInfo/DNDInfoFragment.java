/*
 * Do-not-disturb card that lists what still wakes the watch, shows when DND ends and turns DND off
 * through a settings sync. On each resume it asks the host whether DND sync is supported and
 * whether it is on. On Android Q or later with both true, the subtitle is hidden; otherwise it
 * shows the end time. That end time is the host's display string when set, or else it is built
 * from the scheduled start and end clock times.
 */
package com.samsung.android.gearoplugin.cards.additionalInfo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class DNDInfoFragment extends AdditionalInfoFragment {
    private static final String TAG = DNDInfoFragment.class.getSimpleName();
    /**
     * Both flags are refreshed on every onResume before getEndTime reads them.
     */
    private boolean mIsSupportSyncDND;
    private boolean mIsSyncDNDOn;

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected String getModeToDisplay() {
        return getResources().getString(R.string.dnd_mode);
    }

    @Override
    protected void initView() {
        modeIcon.setImageResource(R.drawable.moment_bar_ic_dnd);
        descriptionText2.setText(getResources().getString(R.string.setting_wake_up));

        // Row 3 lists system sounds only when the watch has a speaker; rows 4 to 6 are not used by
        // this card.
        if (isSoundSupported()) {
            descriptionText3.setText(getResources().getString(R.string.additional_info_system_sounds));
        } else {
            description3.setVisibility(View.GONE);
        }

        description4.setVisibility(View.GONE);
        description5.setVisibility(View.GONE);
        description6.setVisibility(View.GONE);
    }

    @Override
    protected String getMode() {
        return DND_MODE;
    }

    @Override
    protected void turnOffMode() {
        SALogUtil.insertSALog("102", 1902L, "AdditionalInfo_DND_TurnOff");
        AdvancedFeatures advancedFeatures = getAdvancedFeatures();
        // The sync goes out first; the local AdvancedFeatures copy is cleared only if it exists,
        // but the callback fires either way.
        HostManagerInterface.getInstance().settingSync(21, "enabled", "dndTurnOnNow", String.valueOf(false));
        if (advancedFeatures != null) {
            advancedFeatures.setIsTurnOnNowEnabled("false");
            advancedFeatures.setEndTime("");
        }
        sendModeTurnedOffCallback();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();

        mIsSupportSyncDND = HostManagerInterface.getInstance().settingSync(301, null, null, "check");
        mIsSyncDNDOn = HostManagerInterface.getInstance().settingSync(300, null, null, "check");

        // The end time is shown unless all three conditions hold: Android Q or later, DND sync
        // supported, and DND sync on.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) || !mIsSupportSyncDND || !mIsSyncDNDOn) {
            String endTime = getEndTime();
            subTitleView.setText(endTime);
        } else {
            subTitleView.setVisibility(View.GONE);
        }
    }

    private String getEndTime() {
        AdvancedFeatures advancedFeatures = getAdvancedFeatures();
        if (advancedFeatures == null) {
            Log.d(TAG, "getEndTime: advanced features null!");
            return "";
        }
        String endTime;

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && mIsSupportSyncDND && mIsSyncDNDOn) {
            if (getDuration(getActivity()) > 0) {
                return "";
            }

        }

        // A non-empty display string from the host takes precedence over building one from the
        // schedule.
        endTime = advancedFeatures.getEndTimeDisplay();

        if (!StringUtils.isEmpty(endTime)) {
            return endTime;
        }

        return createEndTime(advancedFeatures);
    }

    private String createEndTime(AdvancedFeatures advancedFeatures) {
        String startTimeStr = advancedFeatures.getDnDStartTime();
        String endTimeStr = advancedFeatures.getDnDEndTime();

        // Both times are expected as hour:minute, for example "22:30" gives hour 22 and minute 30;
        // a missing colon or non-numeric part throws.
        String[] fromTimeStrArr = startTimeStr.split(":");
        String[] toTimeStrArr = endTimeStr.split(":");

        StringBuilder timeString = new StringBuilder();

        Calendar scheduledTime = Calendar.getInstance(Locale.getDefault());
        scheduledTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(fromTimeStrArr[0]));
        scheduledTime.set(Calendar.MINUTE, Integer.parseInt(fromTimeStrArr[1]));
        long fromDate = scheduledTime.getTime().getTime();

        // Uses the locale's best pattern for the skeleton returned by getSystemDateFormat; only
        // the end time is formatted.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(),
                HostManagerUtils.getSystemDateFormat(getActivity())), Locale.getDefault());

        scheduledTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(toTimeStrArr[0]));
        scheduledTime.set(Calendar.MINUTE, Integer.parseInt(toTimeStrArr[1]));
        long toDate = scheduledTime.getTime().getTime();

        timeString.append(simpleDateFormat.format(scheduledTime.getTime()));

        // Both times are set on the same calendar day, so an end at or before the start crosses
        // midnight: start 22:00 and end 07:00 give the formatted end plus next_day inside
        // until_time, and equal times count as next day too.
        if (toDate <= fromDate) {
            timeString.append(" ");
            String nextDay = getResources().getString(R.string.next_day);
            timeString.append(nextDay);
        }
        return getResources().getString(R.string.until_time, timeString.toString());
    }

    public int getDuration(Context context) {
        // phone's DND duration setting, 0 when unset
        String dnd_duration = Settings.Secure.getString(context.getContentResolver(), "zen_duration");
        // An unset or empty setting parses as 0, which getEndTime treats as no duration; a
        // non-numeric value would throw.
        dnd_duration = TextUtils.isEmpty(dnd_duration) ? "0":dnd_duration;
        return Integer.parseInt(dnd_duration);
    }
}
