/*
 * Models one marketing message and moves it through its lifecycle: resource download, an optional
 * status check with the server, scheduling, display, clearing, cancelling and failing. Each
 * message is stored as a database row keyed by its mid, which holds its state, fail count and
 * expected display time. Each step ends by writing a new state and, where needed, scheduling the
 * next step through STaskDispatcher alarms that carry an SMarketingTask and a
 * "marketing_sub_action" key. The usual chain is requestDownloadResource, then
 * onResourceDownloadSuccess, then a status alarm or a display alarm, then
 * requestGetMarketingStatus, then displayMarketing. The expected display time is derived from the
 * display window, the do-not-disturb window, the ttl and a random spread. Failures go through
 * setToFail, which only moves INCOMP_* rows to FAILED.
 */
package com.samsung.android.sdk.smp.marketing;

import static com.samsung.android.sdk.smp.common.constants.Constants.DAYMILLIS;
import static com.samsung.android.sdk.smp.common.constants.Constants.HOURMILLIS;
import static com.samsung.android.sdk.smp.common.constants.Constants.MINMILLIS;
import static com.samsung.android.sdk.smp.common.constants.Constants.SECMILLIS;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.constants.Constants;
import com.samsung.android.sdk.smp.common.constants.FeedbackEvent;
import com.samsung.android.sdk.smp.common.constants.MarketingConstants;
import com.samsung.android.sdk.smp.common.constants.MarketingState;
import com.samsung.android.sdk.smp.common.database.DBHandler;
import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.exception.InternalException.DBException;
import com.samsung.android.sdk.smp.common.exception.InternalException.DisplayErrorDueToDoNotDisturbTimeException;
import com.samsung.android.sdk.smp.common.exception.InternalException.InvalidArgumentException;
import com.samsung.android.sdk.smp.common.exception.InternalException.InvalidReferrerException;
import com.samsung.android.sdk.smp.common.exception.InternalException.LocaleNotMatchException;
import com.samsung.android.sdk.smp.common.exception.InternalException.NotSupportedTypeException;
import com.samsung.android.sdk.smp.common.exception.InternalException.WrongMarketingDataException;
import com.samsung.android.sdk.smp.common.network.NetworkManager;
import com.samsung.android.sdk.smp.common.network.NetworkResult;
import com.samsung.android.sdk.smp.common.preference.InitOptionsHolder;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.sharedvariable.SharedMemoryVariableManager;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.FileIOUtil;
import com.samsung.android.sdk.smp.common.util.FilePathUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.common.util.TimeUtil;
import com.samsung.android.sdk.smp.common.util.TimeUtil.Time;
import com.samsung.android.sdk.smp.common.util.TimeUtil.TimeRange;
import com.samsung.android.sdk.smp.display.DisplayManager;
import com.samsung.android.sdk.smp.display.DisplayMeta;
import com.samsung.android.sdk.smp.display.DisplayResultHandler;
import com.samsung.android.sdk.smp.task.SMarketingTask;
import com.samsung.android.sdk.smp.task.STask.MarketingAction;
import com.samsung.android.sdk.smp.task.STaskDispatcher;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base type for the concrete notification and popup messages that getMarketingByMarketingType
 * creates. It implements DisplayMeta through getDisplayMeta, so a DisplayManager can identify the
 * message without depending on this class.
 */
public class Marketing implements DisplayMeta {

    private static final String TAG = Marketing.class.getSimpleName();

    /**
     * Message id. It is the key for every database row, feedback entry, resource directory and
     * scheduled task belonging to this message.
     */
    private final String mMid;
    /**
     * Id handed to the DisplayManager, both to show the message and later to clear it.
     */
    private final int mDisplayId;
    /**
     * Message type. "marketing" requires opt-in, "test" skips random delay, frequency capping and
     * the status API, and only "passive", "test" and "marketing" are reported as supported.
     */
    private final String mMsgType;
    /**
     * Selects the subclass in the factory and the DisplayManager used to show and clear the
     * message.
     */
    private final String mMarketingType;

    private JSONObject mStyle;
    /**
     * Package install filter. It may stay null, and in that case checkFilterPkg lets every message
     * through.
     */
    private MarketingFilter mFilter;
    /**
     * When this equals "local", display hours are used as they are, while ttl and clear times are
     * converted from local to UTC0. Any other value means the display hours are treated as UTC0
     * and converted to local time.
     */
    private String mTimeBase;
    /**
     * The four display-window fields keep the raw hour and minute in the message's time base. Read
     * them only through getDisplayTimeStart and getDisplayTimeEnd, which apply the time-base
     * conversion.
     */
    private int mDisplayTimeHourStart;
    private int mDisplayTimeMinStart;
    private int mDisplayTimeHourEnd;
    private int mDisplayTimeMinEnd;
    /**
     * Raw ttl bounds in epoch millis, in the message's time base. getTtlStartMillis and
     * getTtlEndMillis convert them when the base is local.
     */
    private long mTtlStartMillis;
    private long mTtlEndMillis;
    private long mClearTimeMillis;
    /**
     * Epoch millis at which display is planned. setExpectedDisplayTime keeps it equal to the
     * database column, and the status, screen-on and display alarms are all timed from it.
     */
    private long mExpectedDisplayTimeMillis;
    /**
     * Do-not-disturb fields are never converted by time base. An hour of -1 in the start hour
     * switches the whole do-not-disturb window off.
     */
    private int mDoNotDisturbTimeHourStart;
    private int mDoNotDisturbTimeMinStart;
    private int mDoNotDisturbTimeHourEnd;
    private int mDoNotDisturbTimeMinEnd;
    /**
     * Upper bound, in minutes, on the random delay that applyRandomTimeForDisplay adds to a
     * computed display time.
     */
    private int mRandomMinutes;
    /**
     * A value of -1 disables the status API. Otherwise it sets how many minutes before display the
     * status alarm fires, and it is the base for the status retry delay.
     */
    private int mCctimeMinutes;
    /**
     * Minutes before the expected display time at which screen-on listening starts. Zero or less
     * disables it.
     */
    private int mScreenOnTimeMinutes;
    private int mFeedbackDispersionMin;
    private int mFeedbackDispersionMax;
    private JSONObject mContentsUrl;
    private int mChannelType;
    /**
     * Frequency-capping window sizes, in days and hours, each with the maximum number of displays
     * allowed in that window. All four set to -1 turns capping off.
     */
    private int mFreqCapping_Day;
    private int mFreqCapping_DayLimit;
    private int mFreqCapping_Hour;
    private int mFreqCapping_HourLimit;
    /**
     * Set through setToResourceParsed. displayMarketing uses it to avoid parsing the downloaded
     * resource a second time.
     */
    private boolean mIsResourceParsed;

    /**
     * Divisors of the cctime delay used for status retries, indexed by retry bucket: fail count 0
     * or 1, fail count 2, and fail count 3 or more.
     */
    private static final int[] CANCEL_DELAY_TIME_DIVIDER = {6, 3, 2};
    /**
     * Ceiling applied to every status retry delay after the divisor and floor: one hour.
     */
    private static final long CANCEL_RETRY_DELAY_TIME_MAX = Constants.HOURMILLIS;
    /**
     * Floors for the status retry delay, one per bucket: 5, 10 and 15 minutes.
     */
    private static final long[] CANCEL_RETRY_DELAY_TIME_MIN = {
             5 * Constants.MINMILLIS,
            10 * Constants.MINMILLIS,
            15 * Constants.MINMILLIS
    };

    /**
     * Only fixes the identity fields. All scheduling fields start at zero or null until the parser
     * sets them.
     */
    protected Marketing(String mid, String msgType, String marketingType, int displayid) {
        mMid = mid;
        mMsgType = msgType;
        mMarketingType = marketingType;
        mDisplayId = displayid;
    }

    /**
     * Factory that maps the marketing type to a subclass. Any type other than "1" or "2" throws
     * NotSupportedTypeException, and so does type "2" on an Android Wear device.
     */
    protected static Marketing getMarketingByMarketingType(Context context, String mid,
            String msgType, String marketingType, int displayid)
                throws InternalException.NotSupportedTypeException {

        Marketing marketing;
        // "1" builds a notification and is allowed on every device. The else-if below rejects Wear
        // devices and every remaining type before the popup branch can be reached.
        if ("1".equals(marketingType)) {
            marketing =  new NotificationMarketing(mid, msgType, marketingType, displayid);
        } else if (DeviceInfoUtil.isAndroidWear(context)
                || !"2".equals(marketingType)) {
            SmpLog.e(TAG, mid, "invalid marketingtype : " + marketingType);
            throw new InternalException.NotSupportedTypeException();
        } else {
            marketing = new PopupMarketing(mid, msgType, marketingType, displayid);
        }
        return marketing;
    }

    /**
     * Matches only the three message types checked here. The context argument is not read.
     */
    public boolean isSupportType(Context context) {
        return "passive".equals(getMsgType())
                || "test".equals(getMsgType())
                || "marketing".equals(getMsgType());
    }

    /**
     * Cuts the do-not-disturb window out of the display window and returns one or two local time
     * ranges to pick a display time from. It throws when the do-not-disturb window covers the
     * whole display window. The branches below test where the do-not-disturb start and end fall
     * relative to the display window; the examples read every range as a clock interval that may
     * wrap past midnight.
     */
    private List<TimeRange> adjustDisplayTimeRange() throws DisplayErrorDueToDoNotDisturbTimeException {

        List<TimeRange> displayRangeList = new ArrayList<TimeRange>();
        Time displayStartTime = getDisplayTimeStart();
        Time displayEndTime = getDisplayTimeEnd();
        Time doNotDisturbStartTime = getDoNotDisturbTimeStart();
        Time doNotDisturbEndTime = getDoNotDisturbTimeEnd();

        SmpLog.i(TAG, getMid(), "displayTime in local : "
                + "[" + displayStartTime.toString() + "~" + displayEndTime.toString() + ")"
                + ", doNotDisturbTime : "
                + "[" + doNotDisturbStartTime.toString() + "~"
                + doNotDisturbEndTime.toString() + ")");

        // Do-not-disturb is off, so the display window is returned unchanged as a single range.
        if (isDoNotDisturbTimeOff()) {
            displayRangeList.add(new TimeRange(displayStartTime, displayEndTime));
            SmpLog.i(TAG, getMid(), "doNotDisturbTime is off. display range : "
                    + displayRangeList.get(0).toString());
            return displayRangeList;
        }

        // The do-not-disturb start falls inside the display window, so the part of the window
        // before it can always be kept.
        if (TimeUtil.isTimeInBetween(displayStartTime, displayEndTime, doNotDisturbStartTime)) {

            // The do-not-disturb end is outside the window, or equals the window start, so the
            // window runs only up to the do-not-disturb start. Example: display 09:00~21:00 with
            // do-not-disturb 20:00~06:00 gives 09:00~20:00.
            if (!isDoNotDisturbEndInBetweenDisplayTime(
                    displayStartTime, displayEndTime, doNotDisturbEndTime)) {
                displayRangeList.add(new TimeRange(displayStartTime, doNotDisturbStartTime));

            } else if (TimeUtil.isTimeInBetween(
                    doNotDisturbStartTime, doNotDisturbEndTime, displayStartTime)) {
                // Both do-not-disturb edges are inside the window and the window start is itself
                // muted. Only the stretch between the do-not-disturb end and start is left.
                // Example: display 09:00~21:00 with do-not-disturb 20:00~10:00 gives 10:00~20:00.
                displayRangeList.add(new TimeRange(doNotDisturbEndTime, doNotDisturbStartTime));

            } else {
                // The do-not-disturb window sits inside the display window, which splits it in
                // two. Example: display 06:00~02:00 with do-not-disturb 12:00~13:00 gives
                // 06:00~12:00 and 13:00~02:00. The two ranges are always added in this order,
                // which calculateDisplayTimeForTwoRanges relies on.
                displayRangeList.add(new TimeRange(displayStartTime, doNotDisturbStartTime));
                displayRangeList.add(new TimeRange(doNotDisturbEndTime, displayEndTime));
            }

        } else if (isDoNotDisturbEndInBetweenDisplayTime(
                displayStartTime, displayEndTime, doNotDisturbEndTime)) {
            // Only the do-not-disturb end falls inside the window, so the window opens late.
            // Example: display 09:00~21:00 with do-not-disturb 22:00~10:00 gives 10:00~21:00.
            displayRangeList.add(new TimeRange(doNotDisturbEndTime, displayEndTime));

        } else if (TimeUtil.isTimeInBetween(
                doNotDisturbStartTime, doNotDisturbEndTime, displayStartTime)) {
            // Neither do-not-disturb edge is inside the window, yet the window start is muted, so
            // do-not-disturb covers the whole window. Example: display 09:00~21:00 with
            // do-not-disturb 08:00~22:00.
            SmpLog.e(TAG, "display not available after applying doNotDisturbTime");
            throw new InternalException.DisplayErrorDueToDoNotDisturbTimeException();

        } else {
            // The two windows do not overlap, so the display window is kept as it is.
            displayRangeList.add(new TimeRange(displayStartTime, displayEndTime));
        }

        SmpLog.i(TAG, getMid(), "updated display range : "
                + displayRangeList.get(0).toString()
                + (displayRangeList.size() == 2
                        ? (", " + displayRangeList.get(1).toString()) : ""));
        return displayRangeList;
    }

    /**
     * A do-not-disturb end equal to the display start does not count as falling inside the window.
     * Otherwise it would split off a range that starts and ends at the same point.
     */
    private boolean isDoNotDisturbEndInBetweenDisplayTime(Time displayStartTime, Time displayEndTime,
            Time doNotDisturbEndTime) {

        return TimeUtil.isTimeInBetween(displayStartTime, displayEndTime, doNotDisturbEndTime)
                && !TimeUtil.equals(displayStartTime, doNotDisturbEndTime);
    }

    /**
     * Only the start hour is checked. A -1 start hour turns do-not-disturb off no matter what the
     * other three fields hold.
     */
    private boolean isDoNotDisturbTimeOff() {

        return getDoNotDisturbTimeStart().getHour() == -1;
    }

    /**
     * Computes the next display time from the adjusted ranges, then stores it in both the field
     * and the database. It propagates DisplayErrorDueToDoNotDisturbTimeException when no range is
     * left, and DBException when the row cannot be written.
     */
    protected void updateExpectedDisplayTime(Context context) throws DBException,
            DisplayErrorDueToDoNotDisturbTimeException {

        List<TimeRange> displayRangeList = adjustDisplayTimeRange();

        long ttlStartMillis = getTtlStartMillis();
        // Computation starts from now, or from the ttl start if that is still in the future, so a
        // message is never planned before its ttl opens.
        Calendar calendar = Calendar.getInstance();
        if (System.currentTimeMillis() < ttlStartMillis) {
            calendar.setTimeInMillis(ttlStartMillis);
        }

        long displayTimeMillis;
        // adjustDisplayTimeRange returns either one range or two, so two ranges are the only other
        // case.
        if (displayRangeList.size() == 1) {
            Time displayStartTime = displayRangeList.get(0).getStartTime();
            Time displayEndTime = displayRangeList.get(0).getEndTime();
            displayTimeMillis =
                    calculateDisplayTimeForOneRange(context, displayStartTime, displayEndTime, calendar);
        } else {
            displayTimeMillis =
                    calculateDisplayTimeForTwoRanges(context,
                            displayRangeList.get(0), displayRangeList.get(1), calendar);
        }

        setExpectedDisplayTime(context, displayTimeMillis);

        SmpLog.i(TAG, mMid, "update expected display time:"
                + displayTimeMillis
                + "(" + TimeUtil.getString(displayTimeMillis) + ")");
    }

    /**
     * Moves the calendar to the first allowed moment inside the start~end range and then may add a
     * random delay. The calendar passed in is modified and its final time is returned.
     */
    private long calculateDisplayTimeForOneRange(Context context, Time displayStartTime,
            Time displayEndTime, Calendar calendar) {

        long ttlStartMillis = getTtlStartMillis();
        long ttlEndMillis = getTtlEndMillis();
        int randomMinutes = getRandomMinutes();

        // If the base time is already inside the range it is kept as it is. Otherwise it jumps to
        // today's range start.
        if (!TimeUtil.isTimeInBetween(displayStartTime, displayEndTime,
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))) {

            TimeUtil.setTime(calendar, displayStartTime.getHour(), displayStartTime.getMin(), 0);
            // If today's range start is already past, or comes before the ttl start, the next
            // day's start is used. Example: at 22:00 with range 09:00~21:00, today's 09:00 has
            // passed, so tomorrow 09:00 is chosen.
            if (calendar.getTimeInMillis() < ttlStartMillis
                    || calendar.getTimeInMillis() < System.currentTimeMillis()) {
                calendar.setTimeInMillis(calendar.getTimeInMillis() + Constants.DAYMILLIS);
            }
        }

        // The random delay is bounded by the range end and by the ttl end, which is why the range
        // end hour and minute are passed on.
        if (needRandomDisplay(context)) {
            applyRandomTimeForDisplay(
                    calendar, displayEndTime.getHour(), displayEndTime.getMin(), ttlEndMillis, randomMinutes);
        }

        return calendar.getTimeInMillis();
    }

    /**
     * Handles a display window split into range1 (before do-not-disturb) and range2 (after it).
     * When range1 still matters, the do-not-disturb gap is removed by treating both ranges as one
     * range shifted forward by the gap length.
     */
    private long calculateDisplayTimeForTwoRanges(Context context,
            TimeRange range1, TimeRange range2, Calendar calendar) {

        // If the current time lies between range1's end and range2's end, the time left in range1
        // is already gone today, so only range2 is used.
        if (canIgnoreRange1(range1, range2, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE))) {
            SmpLog.v(TAG, "can ignore range " + range1.toString()
                    + ". calculate display time with range " + range2.toString());
            return calculateDisplayTimeForOneRange(
                    context, range2.getStartTime(), range2.getEndTime(), calendar);
        }

        // getTimeDiffMin returns minutes, so the value is converted to millis here. Example:
        // range1 ending at 12:00 and range2 starting at 13:00 give 60 minutes, which is 3,600,000
        // ms.
        long diffMillis = TimeUtil.getTimeDiffMin(range1.getEndTime(), range2.getStartTime());
        diffMillis *= MINMILLIS;
        // The base time and range1's start move forward by the same gap, so their position
        // relative to the joined range stays the same.
        calendar.setTimeInMillis(calendar.getTimeInMillis() + diffMillis);
        Time shiftedTime = TimeUtil.shiftTime(range1.getStartTime(), diffMillis);
        SmpLog.v(TAG, "shift " + range1.getStartTime().toString()
                + " to " + shiftedTime.toString() + ". shifted:" + (diffMillis / MINMILLIS) + "(m)");

        // The shifted start and range2's end form the single range that the one-range calculation
        // works on.
        long displayTimeMillis =
                calculateDisplayTimeForOneRange(context, shiftedTime, range2.getEndTime(), calendar);

        // If the result falls inside the do-not-disturb gap, the shift is undone. Example: with a
        // 12:00~13:00 gap, a result of 12:30 minus 60 minutes becomes 11:30, which lies inside
        // range1.
        if (TimeUtil.isTimeInBetween(
                range1.getEndTime(), range2.getStartTime(), displayTimeMillis)) {
            SmpLog.v(TAG, "calculated display time is not in display time range. shift time back");
            displayTimeMillis -= diffMillis;
        }

        return displayTimeMillis;
    }

    /**
     * range1 can be skipped when the given clock time falls between range1's end and range2's end.
     */
    private boolean canIgnoreRange1(TimeRange range1, TimeRange range2,
            int currentHour, int currentMin) {

        return TimeUtil.isTimeInBetween(range1.getEndTime(), range2.getEndTime(), currentHour, currentMin);
    }

    /**
     * Opens the database, writes the new time and always closes it in finally. A failed open or a
     * failed update becomes a DBException.
     */
    private void setExpectedDisplayTime(Context context, long displayTimeMillis) throws DBException {
        DBHandler db = DBHandler.open(context);
        if (db == null) {
            SmpLog.e(TAG, mMid, "updateExpectedDisplayTime. db open fail");
            throw new DBException();
        }
        try {
            // The field is set before the database write, so the field still holds the new value
            // even when the update then fails and throws.
            setExpectedDisplayTimeMillis(displayTimeMillis);
            if (!db.updateMarketingExpectedDisplayTime(mMid, displayTimeMillis)) {
                SmpLog.e(TAG, mMid, "updateExpectedDisplayTime. update fail");
                throw new DBException();
            }
        } finally {
            db.close();
        }
    }

    /**
     * Moves the expected display time to now, then restarts the flow from whatever state the
     * database row is in. Only the two INCOMP states below are acted on; any other state is only
     * logged.
     */
    public void forceDisplay(Context context) throws DBException {

        SmpLog.i(TAG, mMid, "force display");
        // This runs first, so the status check and the display alarm both use the new "now" time
        // instead of the earlier schedule.
        setExpectedDisplayTime(context, System.currentTimeMillis());

        DBHandler db = DBHandler.open(context);
        if (db == null) {
            SmpLog.e(TAG, mMid, "forceDisplay. db open fail");
            throw new DBException();
        }
        // The state is read and the database is closed before any branch runs, because each branch
        // opens the database again on its own.
        MarketingState state = db.getMarketingState(mMid);
        db.close();

        // A message still waiting for the status check runs it now. A message waiting for display
        // is shown through displayMarketing with isFirstDisplay set, so all first-display filters
        // still apply.
        if (MarketingState.INCOMP_GET_STATUS_API.equals(state)) {
            requestGetMarketingStatus(context);
        } else if (MarketingState.INCOMP_DISPLAY.equals(state)) {
            displayMarketing(context, true);
        } else {
            SmpLog.w(TAG, "forceDisplay. state not supported : " + state);
        }
    }

    /**
     * Adds a random delay of up to randomMinutes. The delay is capped so the time never passes the
     * range end given by hour and min, and so at least 30 minutes remain before ttlEnd.
     */
    private void applyRandomTimeForDisplay(Calendar calendar,
            int hour, int min, long ttlEndMillis, int randomMinutes) {

        // Time left until the ttl end. Randomizing only happens when more than 30 minutes are
        // left.
        long latestTimeToBeDisplayed = ttlEndMillis - calendar.getTimeInMillis();
        if (latestTimeToBeDisplayed > 30 * MINMILLIS) {

            // Distance from the calendar time to the range end. Example: from 10:00 to an end of
            // 12:00 this is 2 hours; from 22:00 to 02:00 it is -20 hours before the wrap below.
            long randomRange = (hour - calendar.get(Calendar.HOUR_OF_DAY)) * HOURMILLIS
                    + (min - calendar.get(Calendar.MINUTE)) * MINMILLIS
                    - calendar.get(Calendar.SECOND);

            // A negative distance means the end is on the next day, so one day is added. For the
            // 22:00 to 02:00 example, -20 hours becomes 4 hours.
            if (randomRange < 0) {
                randomRange += DAYMILLIS;
            }
            // Example: at 10:00 with end 12:00, randomMinutes 60 and the ttl end 5 hours away, the
            // caps are min(60 min, 2 h) = 60 min, then min(60 min, 4.5 h) = 60 min.
            randomRange = Math.min(randomMinutes * MINMILLIS, randomRange);
            randomRange = Math.min(randomRange, latestTimeToBeDisplayed - 30 * MINMILLIS);

            // The delay is drawn between 0 and the capped range and added to the calendar.
            long randomTime = TimeUtil.getRandomMillis(0, randomRange);
            calendar.setTimeInMillis(calendar.getTimeInMillis() + randomTime);

            SmpLog.i(TAG, mMid, "random display(s):" + (randomTime / SECMILLIS)
                    + ", display(m):" + (randomTime / MINMILLIS)
                    + ", range(m) : [" + 0 + "," + (randomRange / MINMILLIS) + "]");
        } else {
            SmpLog.i(TAG, mMid, "do not random display. less than 30 min left until ttlEnd");
        }
    }

    /**
     * Test messages and messages the FCM service is handling in real time are shown without random
     * delay. All others get it.
     */
    private boolean needRandomDisplay(Context context) {

        if (isTestMsg()) {
            SmpLog.i(TAG, mMid, "skip random display : test message");
            return false;
        }

        if (SharedMemoryVariableManager.getInstance(context).isRunningRealtimeMidInFcmService(getMid())) {
            SmpLog.i(TAG, mMid, "skip random display : real time marketing");
            return false;
        }

        return true;
    }

    protected boolean isTestMsg() {
        return isTestMsg(getMid(), getMsgType());
    }

    /**
     * True for type "test", or for a mid that ends in "test" in any case. Example: a mid of
     * "abc_TEST" counts. The static form lets callers check a message without building an
     * instance.
     */
    protected static boolean isTestMsg(String mid, String msgType) {
        return "test".equals(msgType)
                || (mid != null && mid.toLowerCase().endsWith("test"));
    }

    /**
     * Gate before downloading. The display-time check here uses the stored expected time, not the
     * current time.
     */
    protected boolean filterBeforeResourceDownload(Context context) {

        return checkOptIn(context)
                && checkDisplayTime(context, false);
    }

    /**
     * Gate before the first display. Checks run in order and stop at the first failure, and each
     * failing check records its own feedback through setToFail, so only the first reason is
     * reported.
     */
    protected boolean filterBeforeDisplay(Context context) {

        return checkOptIn(context)
                && checkFrequencyCapping(context)
                && checkDisplayTime(context, true)
                && checkFilterPkg(context);
    }

    /**
     * Same checks as the download gate, run again before the status API call because time may have
     * passed or opt-in may have changed since then.
     */
    protected boolean filterBeforeGetMarketingStatus(Context context) {

        return checkOptIn(context)
                && checkDisplayTime(context, false);
    }

    /**
     * Passes once at least getInstallCount() of the listed packages are installed. Example: list
     * [a, b, c] with a count of 2 passes as soon as two of them are found. A null list passes; an
     * empty list, too few matches or any exception while reading the list returns false.
     */
    private boolean checkFilterInstall(Context context) {
        JSONArray installArray = mFilter.getInstallPkg();
        // The count goes down by one for each installed package, and the loop returns as soon as
        // it reaches zero or less.
        int filterCount = mFilter.getInstallCount();
        if (installArray == null) {
            SmpLog.d(TAG, "installArray is null");
            return true;
        }

        try {
            for (int i = 0; i < installArray.length(); ++i) {
                String pkg = installArray.getString(i);
                if (DeviceInfoUtil.isPkgInstalled(context, pkg)) {
                    filterCount--;
                    if (filterCount <= 0) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            SmpLog.e(TAG, "checkFilterInstall exception: "+e.toString());
        }
        return false;
    }

    /**
     * Mirror of checkFilterInstall. Passes once at least getNotInstallCount() of the listed
     * packages are not installed. A null list passes; an empty list, too few matches or any
     * exception returns false.
     */
    private boolean checkFilterNotInstall(Context context) {
        JSONArray notInstallArray = mFilter.getNotInstallPkg();
        int filterCount = mFilter.getNotInstallCount();
        if (notInstallArray == null) {
            SmpLog.d(TAG, "notInstallArray is null");
            return true;
        }
        try {
            for (int i = 0; i < notInstallArray.length(); ++i) {
                String pkg = notInstallArray.getString(i);
                if (!DeviceInfoUtil.isPkgInstalled(context, pkg)) {
                    filterCount--;
                    if (filterCount <= 0) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            SmpLog.e(TAG, "checkFilterNotInstall exception: "+e.toString());
        }
        return false;
    }

    /**
     * Runs the install filter first and the not-install filter only if it passed. Each failure
     * marks the message failed with its own feedback event.
     */
    private boolean checkFilterPkg(Context context) {
        boolean ret = true;

        if (mFilter == null) {
            SmpLog.d(TAG, "mFilter is null");
            return ret;
        }

        if (!checkFilterInstall(context)) {
            setToFail(context, FeedbackEvent.INSTALL_CHECK_FAIL, null);
            ret = false;
        } else if (!checkFilterNotInstall(context)) {
            setToFail(context, FeedbackEvent.NOT_INSTALL_CHECK_FAIL, null);
            ret = false;
        }
        return ret;
    }

    /**
     * Returns false and fails the message when notifications are disabled for the channel matching
     * channelType. A channel that was never created fails with its own feedback event.
     */
    boolean checkNotificationSettingOption(Context context, int channelType) {
        try {
            if (DeviceInfoUtil.isNotiSettingOptionDisabled(context,
                    PrefManager.getInstance(context).getNotiChannelId(channelType))) {
                SmpLog.e(TAG, getMid(), "cannot show notification : disabled notification option");
                setToFail(context, FeedbackEvent.DISABLE_NOTI_OPTION, null);
                return false;
            }

        } catch (InternalException.IllegalPushChannelException e) {
            SmpLog.e(TAG, getMid(), "cannot show notification : channel not created");
            setToFail(context, FeedbackEvent.PUSH_CHANNEL_NOT_CREATED, null);
            return false;
        }

        return true;
    }

    /**
     * Only "marketing" messages need opt-in. Every other type passes without reading preferences.
     */
    private boolean checkOptIn(Context context) {

        if ("marketing".equals(getMsgType())) {
            boolean optIn = PrefManager.getInstance(context).getOptIn();
            if (!optIn) {
                SmpLog.w(TAG, mMid, "fail to display. currently opt out.");
                setToFail(context, FeedbackEvent.DISAGREE, null);
            }
            return optIn;
        }

        return true;
    }

    /**
     * Counts earlier displays inside the day window and then inside the hour window. The message
     * fails once either count has reached its limit. Example: day window 1 and day limit 3 with 3
     * displays in the last 24 hours fails. Test messages and capping turned off both pass at once.
     */
    private boolean checkFrequencyCapping(Context context) {

        if (isTestMsg() || isFreqCappingOff()) {
            return true;
        }

        // If the database cannot be opened, capping is skipped and the check passes.
        DBHandler db = DBHandler.open(context);
        if (db != null) {
            try {
                int count = db.countMarketingsDisplayedIn(mFreqCapping_Day * DAYMILLIS);
                if (count >= mFreqCapping_DayLimit) {
                    SmpLog.w(TAG, mMid, "over frequency capping rule(day)");
                    setToFail(context, FeedbackEvent.FC_LIMIT_OVER, null);
                    return false;
                }

                count = db.countMarketingsDisplayedIn(mFreqCapping_Hour * HOURMILLIS);
                if (count >= mFreqCapping_HourLimit) {
                    SmpLog.w(TAG, mMid, "over frequency capping rule(hour)");
                    setToFail(context, FeedbackEvent.FC_LIMIT_OVER, null);
                    return false;
                }
            } finally {
                db.close();
            }
        }
        return true;
    }

    private boolean isFreqCappingOff() {

        return mFreqCapping_Day == -1
                && mFreqCapping_DayLimit == -1
                && mFreqCapping_Hour == -1
                && mFreqCapping_HourLimit == -1;
    }

    /**
     * isImmediateDisplay true tests the current time, for a display about to happen. False tests
     * the stored expected time, for the earlier steps. If the tested time is outside the allowed
     * window, a new expected time is computed before the result is decided.
     */
    private boolean checkDisplayTime(Context context, boolean isImmediateDisplay) {

        if (isOverTtl(context)) {
            return false;
        }

        Calendar calendar = Calendar.getInstance();
        // The calendar starts at now. For checks that are not immediate it is replaced by the
        // planned display time.
        if (!isImmediateDisplay) {
            calendar.setTimeInMillis(getExpectedDisplayTimeMillis());
        }

        if (isValidDisplayTimeRange(calendar.getTimeInMillis())) {
            return true;
        }

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        SmpLog.w(TAG, mMid, "not valid display time range. "
                + TimeUtil.timeToString(hour, min)
                + " is not in "
                + getDisplayTimeStart().toString()
                + "~" + getDisplayTimeEnd().toString());

        // Recomputing the expected time also writes it to the database. A database error or a
        // window fully covered by do-not-disturb fails the message here.
        try {
            updateExpectedDisplayTime(context);
        } catch (InternalException.DBException e) {
            setToFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, "dberror");
            return false;
        } catch (InternalException.DisplayErrorDueToDoNotDisturbTimeException e) {
            setToFail(context, FeedbackEvent.CONSUME_FAIL, "fail_due_to_do_not_disturb_time");
            return false;
        }

        // The ttl is checked again because the recomputed time may now fall after the ttl end.
        if (isOverTtl(context)) {
            return false;
        } else if (isImmediateDisplay) {
            setAlarmForDisplay(context);
            return false;
        }
        return true;
    }

    /**
     * True when the time falls in the display window and outside the do-not-disturb window,
     * according to TimeUtil's five-argument overload.
     */
    private boolean isValidDisplayTimeRange(long displayTimeMillis) {

        return TimeUtil.isTimeInBetween(getDisplayTimeStart(), getDisplayTimeEnd(),
                getDoNotDisturbTimeStart(), getDoNotDisturbTimeEnd(), displayTimeMillis);
    }

    /**
     * Has a side effect: when the message is expired it also marks it failed. The feedback event
     * depends on whether power-save or data-saver mode is on, and falls back to CONSUME_FAIL.
     */
    private boolean isOverTtl(Context context) {

        long ttlEnd = getTtlEndMillis();
        // Expired means either the ttl end has passed, or the planned display time lies after the
        // ttl end.
        if (ttlEnd < System.currentTimeMillis()
                || ttlEnd < getExpectedDisplayTimeMillis()) {

            SmpLog.i(TAG, mMid,
                    "current:" + TimeUtil.getString(System.currentTimeMillis())
                    + ", until:" + TimeUtil.getString(ttlEnd));
            SmpLog.e(TAG, mMid, "over display time");

            if (DeviceInfoUtil.isPowerSaveMode(context)) {
                setToFail(context, FeedbackEvent.POWER_SAVING_MODE, null);
            } else if (DeviceInfoUtil.isDataSaverMode(context)){
                setToFail(context, FeedbackEvent.DATA_SAVER_MODE, null);
            } else {
                setToFail(context, FeedbackEvent.CONSUME_FAIL, null);
            }
            return true;
        }
        return false;
    }

    /**
     * Downloads the resource file named by the contents URL into the message's resource directory,
     * then unzips it there. Success moves the message on to the status step; HTTP and unzip
     * failures go to onResourceDownloadFail.
     */
    public void requestDownloadResource(Context context) {

        if (!filterBeforeResourceDownload(context)) {
            return;
        }

        String resourceUrl;
        String filename;
        String fileDirectory;
        try {
            resourceUrl = MarketingParser.parseResourceUrl(context, mContentsUrl);
            if (TextUtils.isEmpty(resourceUrl)) {
                SmpLog.e(TAG, mMid, "fail to request resource. contents url not found");
                setToFail(context, FeedbackEvent.WRONG_META_DATA, "contents_url_not_found");
                return;
            }

            // The file name is whatever follows the last "/". A URL with no "/" gives -1 + 1 = 0,
            // so the whole URL becomes the file name.
            int index = resourceUrl.lastIndexOf("/");
            filename = resourceUrl.substring(index + 1);
            fileDirectory = FilePathUtil.getResDirectory(context, mMid);
        } catch (JSONException | IndexOutOfBoundsException e) {
            SmpLog.e(TAG, mMid, "fail to request resource. invalid contents url. " + e.toString());
            setToFail(context, FeedbackEvent.WRONG_META_DATA, "contents_url_not_found");
            return;
        }

        // The value 60 is passed through to NetworkManager without being read in this class.
        NetworkResult result = NetworkManager.downloadResource(
                context, resourceUrl, filename, fileDirectory, 60);

        // Unzip success counts as success. A failed unzip of a file whose name does not end in
        // "zip" is a bad metadata error, while a failed unzip of a zip file is treated as a
        // download failure with code 1007 and may be retried.
        if (result.isSuccess()) {
            if (FileIOUtil.unzip(fileDirectory, filename, fileDirectory)) {
                onResourceDownloadSuccess(context);
            } else if (!filename.toLowerCase().endsWith("zip")) {
                setToFail(context, FeedbackEvent.WRONG_META_DATA, null);
            } else {
                onResourceDownloadFail(context, 1007);
            }
        } else {
            onResourceDownloadFail(context, result.getResponseCode());
        }
    }

    /**
     * Moves the row to INCOMP_GET_STATUS_API and resets the fail count. It then sends DOWNLOADED
     * feedback and parses the resource; only after a successful parse are the screen-on and status
     * or display alarms set.
     */
    private void onResourceDownloadSuccess(Context context) {

        DBHandler d = DBHandler.open(context);
        if (d == null) {
            SmpLog.e(TAG, mMid, "db open fail");
            return;
        }

        // The fail count is reset here because the same column later counts status API failures.
        d.updateMarketingState(mMid, MarketingState.INCOMP_GET_STATUS_API);
        d.updateMarketingFailCount(mMid, 0);

        FeedbackManager.addFeedback(context, mMid, FeedbackEvent.DOWNLOADED, null);

        // A parse failure already marks the message failed inside parseResource, so no alarm is
        // set in that case.
        if (parseResource(context)) {
            setAlarmForScreenOnListener(context);
            setAlarmForGetMarketingStatus(context);
        }

        d.close();
    }

    /**
     * Decides between failing the message and scheduling another download. 4xx codes, power-save
     * mode, data-saver mode and codes 1004, 1008 and 1011 fail the message at once; other codes
     * are retried.
     */
    private void onResourceDownloadFail(Context context, int httpcode) {

        // A client-side HTTP error is not retried. The HTTP code is sent as the feedback extra,
        // for example "404".
        if (400 <= httpcode && httpcode < 500) {
            setToFail(context, mMid, FeedbackEvent.DOWNLOAD_FAIL, httpcode + "");
            return;
        }

        // Power-save and data-saver modes are checked before the retry logic, so downloads never
        // retry while either mode is on.
        if (DeviceInfoUtil.isPowerSaveMode(context)) {
            setToFail(context, mMid, FeedbackEvent.POWER_SAVING_MODE, null);
            return;
        } else if (DeviceInfoUtil.isDataSaverMode(context)){
            setToFail(context, mMid, FeedbackEvent.DATA_SAVER_MODE, null);
            return;
        }

        if (httpcode == 1004 || httpcode == 1008 || httpcode == 1011) {
            setToFail(context, mMid, FeedbackEvent.DOWNLOAD_FAIL, "C" + httpcode);
            return;
        }

        DBHandler db = DBHandler.open(context);
        if (db == null) {
            SmpLog.e(TAG, mMid, "db open fail");
            return;
        }
        try {
            int failCount = db.getMarketingFailCount(mMid);
            // Counts 0 to 4 each schedule one more attempt, so the sixth failure in a row fails
            // the message. Example extra: "C1009_500_" followed by the network connection value.
            if (failCount >= 5) {
                String resultCode = "C1009_" + httpcode;
                resultCode += "_" + DeviceInfoUtil.getNetworkConnectionValue(context);
                setToFail(context, mMid, FeedbackEvent.DOWNLOAD_FAIL, resultCode);
            } else {
                // The count is stored before the alarm is set, so the next failure reads the
                // higher count.
                db.updateMarketingFailCount(mMid, ++failCount);
                Bundle data = new Bundle();
                data.putString("marketing_sub_action", "download_res");
                // Retries use a fixed delay from MarketingConstants with no back-off.
                long alarmTime = System.currentTimeMillis()
                        + MarketingConstants.REQUEST_RESOURCE_DELAY_MILLIS;
                STaskDispatcher.setDispatchAlarm(context,
                        new SMarketingTask(MarketingAction.BASIC, data, mMid), alarmTime, 0);
            }
        } finally {
            db.close();
        }
    }

    /**
     * Loads the downloaded resource into this object through MarketingParser. Returns true on
     * success; on any exception it marks the message failed with a matching feedback event and
     * returns false.
     */
    private boolean parseResource(Context context) {
        try {
            MarketingParser.parseResource(context, this);
            return true;
        } catch (LocaleNotMatchException e) {
            SmpLog.e(TAG, mMid, "fail to parse resource. no matched locale");
            setToFail(context, FeedbackEvent.LOCALE_NOT_MATCHED, null);
        } catch (NotSupportedTypeException e) {
            SmpLog.e(TAG, mMid, "fail to parse resource. not supported type");
            setToFail(context, FeedbackEvent.UNSUPPORTED_TYPE, null);
        } catch (WrongMarketingDataException e) {
            SmpLog.e(TAG, mMid, "fail to parse resource. invalid data");
            setToFail(context, FeedbackEvent.CONTENTS_FILE_ERROR, null);
        } catch (InvalidArgumentException e) {
            SmpLog.e(TAG, mMid, "fail to parse resource");
            setToFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
        } catch (IOException e) {
            if (e instanceof FileNotFoundException) {
                SmpLog.e(TAG, mMid, "fail to parse resource. file not found" + e.toString());
                setToFail(context, FeedbackEvent.CONTENTS_FILE_ERROR, "txt_file_not_found");
            } else {
                SmpLog.e(TAG, mMid, "fail to parse resource. IOException");
                setToFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, "file_io_error");
            }
        } catch (InvalidReferrerException e) {
            SmpLog.e(TAG, mMid, "fail to parse resource. invalid referrer");
            setToFail(context, FeedbackEvent.REFERRER_VALIDATION_FAIL, null);
        } catch (Exception e) {
            SmpLog.e(TAG, mMid, "fail to parse resource." + e.toString());
            setToFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
        }

        return false;
    }

    /**
     * Schedules a SCREEN_ON task that starts screen-on listening ahead of display. It does nothing
     * when the lead time is zero or less, or when the display time has already passed.
     */
    protected void setAlarmForScreenOnListener(Context context) {

        // Any value of zero or less turns listening off.
        if (mScreenOnTimeMinutes <= 0) {
            return;
        }

        if (getExpectedDisplayTimeMillis() < System.currentTimeMillis()) {
            SmpLog.i(TAG, "already display time. skip screen on listening");
            return;
        }

        TimeUtil.Time displayStartTime = getDisplayTimeStart();
        TimeUtil.Time displayEndTime = getDisplayTimeEnd();
        TimeUtil.Time doNotDisturbStartTime = getDoNotDisturbTimeStart();
        TimeUtil.Time doNotDisturbEndTime = getDoNotDisturbTimeEnd();

        Bundle screenData = new Bundle();
        screenData.putString("marketing_sub_action", "listening_start");
        screenData.putInt("display_start_hour", displayStartTime.getHour());
        screenData.putInt("display_start_min", displayStartTime.getMin());
        screenData.putInt("display_end_hour", displayEndTime.getHour());
        screenData.putInt("display_end_min", displayEndTime.getMin());
        screenData.putInt("do_not_disturb_start_hour", doNotDisturbStartTime.getHour());
        screenData.putInt("do_not_disturb_start_min", doNotDisturbStartTime.getMin());
        screenData.putInt("do_not_disturb_end_hour", doNotDisturbEndTime.getHour());
        screenData.putInt("do_not_disturb_end_min", doNotDisturbEndTime.getMin());
        // The listening window ends at the planned display time. The display and do-not-disturb
        // times above are already in local time.
        screenData.putLong("screen_on_end_time", getExpectedDisplayTimeMillis());
        // Example: display planned for 15:00 with a 30-minute lead gives an alarm at 14:30.
        STaskDispatcher.setDispatchAlarm(context,
                new SMarketingTask(MarketingAction.SCREEN_ON, screenData,
                        mMid), getScreenOnAlarmTime(), 0);
    }

    /**
     * With the status API in use, the status request is scheduled cctime minutes before display.
     * Without it, the row goes straight to INCOMP_DISPLAY and the display alarm is set.
     */
    protected void setAlarmForGetMarketingStatus(Context context) {

        // Test messages and a cctime of -1 both skip the status API.
        if (needToCallGetMarketingStatusApi()) {
            Bundle data = new Bundle();
            data.putString("marketing_sub_action", "get_marketing_status");
            STaskDispatcher.setDispatchAlarm(context,
                    new SMarketingTask(MarketingAction.BASIC, data, mMid),
                    getMarketingStatusAlarmTime(), 0);

        } else {
            SmpLog.d(TAG, "skip get status");
            DBHandler d = DBHandler.open(context);
            if (d == null) {
                SmpLog.e(TAG, mMid, "db open fail");
                return;
            }
            // The state is written before the display alarm is set. If the database cannot be
            // opened, the method returns before scheduling anything.
            d.updateMarketingState(mMid, MarketingState.INCOMP_DISPLAY);
            d.close();

            setAlarmForDisplay(context);
        }
    }

    /**
     * Asks the server whether this message should still be shown and hands the result to the
     * success or failure handler. It stops early if the gate fails or the app id is empty.
     */
    public void requestGetMarketingStatus(Context context) {

        if (!filterBeforeGetMarketingStatus(context)) {
            return;
        }

        String appid = InitOptionsHolder.getInstance().getAppId(context);
        String uid = null;
        // A uid is sent only when opt-in is user based; otherwise null is passed to the request.
        if (InitOptionsHolder.getInstance().isUserBasedOptIn(context)) {
            uid = PrefManager.getInstance(context).getUID();
        }

        // An empty app id fails the message before any request is made.
        if (TextUtils.isEmpty(appid)) {
            SmpLog.e(TAG, mMid, "fail to get marketing status. appid null");
            setToFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, "appid_error");
            return;
        }

        GetMarketingStatusRequest request = new GetMarketingStatusRequest(mMid, appid, uid);
        NetworkResult result = NetworkManager.request(context, request, 60);

        if (result.isSuccess()) {
            onGetMarketingStatusSuccess(context, result.getResponseMsg());
        } else {
            onGetMarketingStatusFail(context, result.getResponseCode());
        }
    }

    /**
     * Reads status, sts and tip from the JSON response. A null body, bad JSON or an unknown status
     * is treated as a failure with code 1015, which goes through the retry logic.
     */
    private void onGetMarketingStatusSuccess(Context context, String responseMsg) {
        if (responseMsg == null) {
            onGetMarketingStatusFail(context, 1015);
            return;
        }

        int status;
        long timestamp;
        int timeToLive;
        try {
            JSONObject data = new JSONObject(responseMsg);
            // getInt and getLong throw JSONException when a key is missing, so a missing field
            // takes the same path as malformed JSON.
            status = data.getInt("status");
            timestamp = data.getLong("sts");
            timeToLive = data.getInt("tip");
        } catch (JSONException e) {
            SmpLog.e(TAG, mMid, "fail to get marketing status. " + e.toString());
            onGetMarketingStatusFail(context, 1015);
            return;
        }

        switch (status) {
            case MarketingConstants.RESPONSE_DISPLAY_STATUS_CODE:
            case MarketingConstants.RESPONSE_NO_MATCH_UID_STATUS_CODE: {
                DBHandler db = DBHandler.open(context);
                if (db != null) {
                    // The server time must be recent and before the ttl end. Example: sts 10
                    // minutes ago with tip 300 gives 600 seconds, which is more than 300 seconds,
                    // so the message fails as a date-and-time error.
                    long timediff = System.currentTimeMillis() - timestamp;
                    // timeToLive is in seconds and is converted to millis with SECMILLIS before
                    // comparing. If the database cannot be opened, neither outcome is applied.
                    if (timediff > timeToLive * SECMILLIS
                            || timestamp >= getTtlEndMillis()) {
                        setToFail(context, FeedbackEvent.USER_CHANGE_DATE_AND_TIME_ERROR, null);
                        db.close();
                    } else {
                        // On a valid reply the row moves to INCOMP_DISPLAY and the fail count is
                        // reset, and only after the database is closed is the display alarm set.
                        db.updateMarketingState(mMid, MarketingState.INCOMP_DISPLAY);
                        db.updateMarketingFailCount(mMid, 0);
                        db.close();
                        setAlarmForDisplay(context);
                    }
                }
            } break;

            // The server cancelled the message. setToCanceled records it and deletes the
            // resources.
            case MarketingConstants.RESPONSE_CANCEL_STATUS_CODE: {
                setToCanceled(context);
            } break;

            // The server reports that the user did not agree, so the message fails with DISAGREE.
            case MarketingConstants.RESPONSE_DISAGREEMENT_STATUS_CODE: {
                setToFail(context, mMid, FeedbackEvent.DISAGREE, null);
            } break;

            // Any other status counts as a failed call with code 1015 and may be retried.
            default: {
                onGetMarketingStatusFail(context, 1015);
            } break;
        }
    }

    /**
     * Sets the row to CANCELED without checking the current state, sends MARKETING_CANCELED
     * feedback and deletes the resource directory. A null context or a failed database open does
     * nothing.
     */
    private void setToCanceled(Context context) {
        if (context != null) {
            DBHandler db = DBHandler.open(context);
            if (db == null) {
                SmpLog.e(TAG, mMid, "db open fail");
                return;
            }

            db.updateMarketingState(mMid, MarketingState.CANCELED);

            FeedbackManager.addFeedback(context, mMid, FeedbackEvent.MARKETING_CANCELED, null);

            String dir = FilePathUtil.getResDirectory(context, mMid);
            FileIOUtil.deleteFiles(dir);
            db.close();
        }
    }

    /**
     * On a failed status call, the message either goes on to display without the check or
     * schedules a retry. Power-save and data-saver modes fail the message instead.
     */
    private void onGetMarketingStatusFail(Context context, int httpcode) {

        if (DeviceInfoUtil.isPowerSaveMode(context)) {
            setToFail(context, mMid, FeedbackEvent.POWER_SAVING_MODE, null);
            return;
        } else if (DeviceInfoUtil.isDataSaverMode(context)){
            setToFail(context, mMid, FeedbackEvent.DATA_SAVER_MODE, null);
            return;
        }

        DBHandler db = DBHandler.open(context);
        if (db == null) {
            SmpLog.e(TAG, mMid, "db open fail");
            return;
        }
        try {
            int failCount = db.getMarketingFailCount(mMid);
            // Code 1002 is retried without raising the fail count. Every other code adds one
            // before the branches below read the count.
            if (httpcode != 1002) {
                db.updateMarketingFailCount(mMid, ++failCount);
            }

            // A 4xx reply sends GET_MARKETING_STATUS_FAIL feedback but still moves the message on
            // to display.
            if (400 <= httpcode && httpcode < 500) {
                db.updateMarketingState(mMid, MarketingState.INCOMP_DISPLAY);
                db.updateMarketingFailCount(mMid, 0);

                FeedbackManager.addFeedback(context, mMid,
                        FeedbackEvent.GET_MARKETING_STATUS_FAIL, httpcode + "");
                setAlarmForDisplay(context);
            } else if (failCount > 3) {
                db.updateMarketingState(mMid, MarketingState.INCOMP_DISPLAY);
                db.updateMarketingFailCount(mMid, 0);

                String resultCode = "C1009_" + httpcode;
                resultCode += "_" + DeviceInfoUtil.getNetworkConnectionValue(context);
                FeedbackManager.addFeedback(context, mMid,
                        FeedbackEvent.GET_MARKETING_STATUS_FAIL, resultCode);
                setAlarmForDisplay(context);
            } else {
                // The retry delay depends on the updated fail count.
                long alarmTime = System.currentTimeMillis() + getMarketingStatusRetryDelayTime(failCount);
                Bundle bundle = new Bundle();
                bundle.putString("marketing_sub_action", "get_marketing_status");
                STaskDispatcher.setDispatchAlarm(context,
                        new SMarketingTask(MarketingAction.BASIC, bundle, mMid), alarmTime, 0);
            }
        } finally {
            db.close();
        }
    }

    /**
     * Splits the cctime delay by a divisor chosen from the fail count, raises it to that bucket's
     * floor, then caps it at one hour. Example with cctime 60: count 1 gives 60/6 = 10 min, count
     * 2 gives 20 min, count 3 gives 30 min. With cctime 20, count 1 gives 3.3 min, raised to 5
     * min.
     */
    private long getMarketingStatusRetryDelayTime(int failCount) {
        long delay = mCctimeMinutes * MINMILLIS;
        switch (failCount) {
            case 0:
            case 1: {
                delay /= CANCEL_DELAY_TIME_DIVIDER[0];
                if (delay < CANCEL_RETRY_DELAY_TIME_MIN[0]) {
                    delay = CANCEL_RETRY_DELAY_TIME_MIN[0];
                }
            } break;

            case 2: {
                delay = delay / CANCEL_DELAY_TIME_DIVIDER[1];
                if (delay < CANCEL_RETRY_DELAY_TIME_MIN[1]) {
                    delay = CANCEL_RETRY_DELAY_TIME_MIN[1];
                }
            } break;

            default: {
                delay /= CANCEL_DELAY_TIME_DIVIDER[2];
                if (delay < CANCEL_RETRY_DELAY_TIME_MIN[2]) {
                    delay = CANCEL_RETRY_DELAY_TIME_MIN[2];
                }
            } break;
        }

        // Example with cctime 600 and count 3: 600/2 = 300 min, capped at 60 min.
        if (delay > CANCEL_RETRY_DELAY_TIME_MAX) {
            delay = CANCEL_RETRY_DELAY_TIME_MAX;
        }

        return delay;
    }

    /**
     * Schedules the first display at mExpectedDisplayTimeMillis. is_first_display is true so the
     * display filters run when the alarm fires.
     */
    protected void setAlarmForDisplay(Context context) {

        Bundle data = new Bundle();
        data.putString("marketing_sub_action", "display");
        data.putBoolean("is_first_display", true);
        STaskDispatcher.setDispatchAlarm(context,
                new SMarketingTask(MarketingAction.BASIC, data, mMid),
                mExpectedDisplayTimeMillis, 0);
    }

    /**
     * Shows the message through the DisplayManager for its marketing type. The
     * DisplayResultHandler receives the mid, the clear time and whether this is the first display.
     */
    public void displayMarketing(Context context, boolean isFirstDisplay) {

        // Only the first display runs the filters, which can fail or reschedule the message. Later
        // calls skip them.
        if (isFirstDisplay && !filterBeforeDisplay(context)) {
            return;
        }

        DisplayManager dm = DisplayManager.getDisplayManager(mMarketingType);
        if (dm == null) {
            SmpLog.e(TAG, mMid, "fail to display. displaymanager null");
            setToFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
            return;
        }

        // The resource is parsed on demand if this instance has not parsed it yet. A parse failure
        // has already marked the message failed.
        if (!isResourceParsed() && !parseResource(context)) {
            return;
        }

        dm.display(context, getDisplayMeta(),
                new DisplayResultHandler(getMid(), getClearTimeMillis(), isFirstDisplay));
    }

    /**
     * Removes the shown message through its DisplayManager, then moves a DISPLAYED row to GONE
     * without recording a click time. Rows in any other state only have the display cleared.
     */
    public void clearDisplayedMarketing(Context context) {

        DBHandler d = DBHandler.open(context);
        if (d == null) {
            SmpLog.e(TAG, "fail to clear. db open fail");
            return;
        }

        DisplayManager dm = DisplayManager.getDisplayManager(getMarketingType());
        if (dm != null) {
            dm.clear(context, getDisplayId());
        }

        MarketingState state = d.getMarketingState(mMid);
        // The state is read after the display is cleared; the clear itself is not tied to the
        // state.
        if (MarketingState.DISPLAYED.equals(state)) {
            setToGone(context, mMid, false);
        }

        d.close();
    }

    /**
     * Shortcut that fails this instance's own mid.
     */
    protected void setToFail(Context context, FeedbackEvent event, String extra) {
        setToFail(context, mMid, event, extra);
    }

    /**
     * Marks a message failed, sends feedback with the given event and extra, and deletes its
     * resource directory. A null context, an empty mid, a null event or a mid with no row leaves
     * everything unchanged.
     */
    public static void setToFail(Context context, String mid, FeedbackEvent event, String extra) {

        if (context == null || TextUtils.isEmpty(mid) || event == null) {
            return;
        }

        DBHandler db = DBHandler.open(context);
        if (db == null) {
            SmpLog.e(TAG, mid, "db open fail");
            return;
        }
        try {
            if (!db.isMarketingExist(mid)) {
                return;
            }

            MarketingState state = db.getMarketingState(mid);
            // Only INCOMP_* rows can fail. A DISPLAYED, GONE, CANCELED or FAILED row keeps its
            // state, and no feedback is sent for it.
            if (canChangeStateToFail(state)) {
                db.updateMarketingState(mid, MarketingState.FAILED);
                FeedbackManager.addFeedback(context, mid, event, extra);
                // Resources are deleted only when the state actually changes to FAILED.
                FileIOUtil.deleteFiles(FilePathUtil.getResDirectory(context, mid));
            } else {
                SmpLog.w(TAG, mid, "Fail to change to [fail] - current state : "
                        + (state != null ? state.name() : ""));
            }
        } finally {
            db.close();
        }
    }

    /**
     * True only for the three INCOMP states. A null state returns false.
     */
    private static boolean canChangeStateToFail(MarketingState state) {

        return (MarketingState.INCOMP_GET_STATUS_API.equals(state)
                || MarketingState.INCOMP_RESOURCE.equals(state)
                || MarketingState.INCOMP_DISPLAY.equals(state));
    }

    /**
     * Moves a DISPLAYED message to GONE, optionally storing the click time, then deletes its
     * resources and cancels its pending CLEAR and CHECK_NOTIFICATION_CLEARED alarms. A row already
     * in GONE returns quietly, and any other state only logs a warning.
     */
    public static void setToGone(Context context, String mid, boolean updateClickedTime) {
        if (context == null) {
            SmpLog.e(TAG, mid, "Fail to change to [gone] - invalid params");
            return;
        }

        DBHandler db = DBHandler.open(context);
        if (db == null) {
            SmpLog.e(TAG, mid, "Fail to change to [gone] - db open fail");
            return;
        }

        try {
            MarketingState state = db.getMarketingState(mid);
            // A second call on the same mid ends here, so resources and alarms are handled only
            // once.
            if (MarketingState.GONE.equals(state)) {
                return;
            } else if (!MarketingState.DISPLAYED.equals(state)) {
                SmpLog.w(TAG, mid, "Fail to change to [gone] - not displayed/incomp_api");
                return;
            }

            if (updateClickedTime) {
                db.updateMarketingClickedTime(mid, System.currentTimeMillis());
            }
            db.updateMarketingState(mid, MarketingState.GONE);
            FileIOUtil.deleteFiles(FilePathUtil.getResDirectory(context, mid));

            // The tasks are built with null data because only the action and the mid are needed to
            // find the alarm to cancel.
            STaskDispatcher.cancelDispatchAlarm(context, new SMarketingTask(MarketingAction.CLEAR, null, mid));
            STaskDispatcher.cancelDispatchAlarm(context,
                    new SMarketingTask(MarketingAction.CHECK_NOTIFICATION_CLEARED, null, mid));
        } finally {
            db.close();
        }
    }

    private boolean isLocalTimeBase() {

        return "local".equals(getTimeBase());
    }

    private long getMarketingStatusAlarmTime() {
        // Example: display at 15:00 with cctime 30 gives a status alarm at 14:30.
        return mExpectedDisplayTimeMillis - mCctimeMinutes * MINMILLIS;
    }

    private long getScreenOnAlarmTime() {
        // Same lead-time arithmetic as the status alarm, using screen-on minutes instead.
        return mExpectedDisplayTimeMillis - mScreenOnTimeMinutes * MINMILLIS;
    }

    /**
     * A cctime of exactly -1 disables the status check. Any other value, including 0, keeps it.
     */
    private boolean needToCallGetMarketingStatusApi() {
        return !isTestMsg() && mCctimeMinutes != -1;
    }

    protected String getMid() {
        return mMid;
    }

    protected int getDisplayId() {
        return mDisplayId;
    }

    protected String getMsgType() {
        return mMsgType;
    }

    protected String getMarketingType() {
        return mMarketingType;
    }

    protected JSONObject getStyle() {
        return mStyle;
    }

    protected void setStyle(JSONObject style) {
        mStyle = style;
    }

    protected void setFilter(MarketingFilter filter) {
        mFilter = filter;
    }

    protected MarketingFilter getFilter() {
        return mFilter;
    }

    protected void setTimeBase(String timeBase) {
        mTimeBase = timeBase;
    }

    protected String getTimeBase() {
        return mTimeBase;
    }

    protected void setDisplayTimeStart(Time displaystart) {
        mDisplayTimeHourStart = displaystart.getHour();
        mDisplayTimeMinStart = displaystart.getMin();
    }

    /**
     * Converts the stored UTC0 hour and minute to local time unless the time base is local. The
     * returned Time is always in local time.
     */
    protected Time getDisplayTimeStart() {
        return (isLocalTimeBase())
                ? new Time(mDisplayTimeHourStart, mDisplayTimeMinStart)
                : TimeUtil.adjustUtc0ToLocalTime(mDisplayTimeHourStart, mDisplayTimeMinStart);
    }

    protected void setDisplayTimeEnd(Time displayend) {
        mDisplayTimeHourEnd = displayend.getHour();
        mDisplayTimeMinEnd = displayend.getMin();
    }

    protected Time getDisplayTimeEnd() {
        return (isLocalTimeBase())
                ? new Time(mDisplayTimeHourEnd, mDisplayTimeMinEnd)
                : TimeUtil.adjustUtc0ToLocalTime(mDisplayTimeHourEnd, mDisplayTimeMinEnd);
    }

    /**
     * The stored value is used as it is for a UTC0 time base, and converted from local to UTC0 for
     * a local time base.
     */
    protected long getTtlStartMillis() {
        return (isLocalTimeBase())
                ? TimeUtil.adjustLocalTimeToUtc0(mTtlStartMillis) : mTtlStartMillis;
    }

    protected void setTtlStartMillis(long ttlStart) {
        mTtlStartMillis = ttlStart;
    }

    protected long getTtlEndMillis() {
        return (isLocalTimeBase())
                ? TimeUtil.adjustLocalTimeToUtc0(mTtlEndMillis) : mTtlEndMillis;
    }

    protected void setTtlEndMillis(long ttlEnd) {
        mTtlEndMillis = ttlEnd;
    }

    protected void setClearTimeMillis(long clearTime) {
        mClearTimeMillis = clearTime;
    }

    /**
     * Converted the same way as the ttl values, so the DisplayResultHandler always receives a UTC0
     * clear time.
     */
    protected long getClearTimeMillis() {
        return (isLocalTimeBase())
                ? TimeUtil.adjustLocalTimeToUtc0(mClearTimeMillis) : mClearTimeMillis;
    }

    protected void setDoNotDisturbTimeStart(Time doNotDisturbStart) {
        mDoNotDisturbTimeHourStart = doNotDisturbStart.getHour();
        mDoNotDisturbTimeMinStart = doNotDisturbStart.getMin();
    }

    /**
     * No time-base conversion is applied, so do-not-disturb times are used exactly as stored.
     */
    protected Time getDoNotDisturbTimeStart() {
        return new Time(mDoNotDisturbTimeHourStart, mDoNotDisturbTimeMinStart);
    }

    protected void setDoNotDisturbTimeEnd(Time doNotDisturbEnd) {
        mDoNotDisturbTimeHourEnd = doNotDisturbEnd.getHour();
        mDoNotDisturbTimeMinEnd = doNotDisturbEnd.getMin();
    }

    protected Time getDoNotDisturbTimeEnd() {
        return new Time(mDoNotDisturbTimeHourEnd, mDoNotDisturbTimeMinEnd);
    }

    protected int getRandomMinutes() {
        return mRandomMinutes;
    }

    protected void setRandomMinutes(int randomMinutes) {
        mRandomMinutes = randomMinutes;
    }

    protected int getCctimeMinutes() {
        return mCctimeMinutes;
    }

    protected void setCctimeMinutes(int cctimeMinutes) {
        mCctimeMinutes = cctimeMinutes;
    }

    public int getFeedbackDispersionMin() {
        return mFeedbackDispersionMin;
    }

    protected void setFeedbackDispersionMin(int dispersionTimeMin) {
        mFeedbackDispersionMin = dispersionTimeMin;
    }

    public int getFeedbackDispersionMax() {
        return mFeedbackDispersionMax;
    }

    protected void setFeedbackDispersionMax(int dispersionTimeMax) {
        mFeedbackDispersionMax = dispersionTimeMax;
    }

    protected void setScreenOnTimeMinutes(int screenOntime) {
        mScreenOnTimeMinutes = screenOntime;
    }

    protected void setContentsUrl(JSONObject contentsUrl) {
        mContentsUrl = contentsUrl;
    }

    protected long getExpectedDisplayTimeMillis() {
        return mExpectedDisplayTimeMillis;
    }

    protected void setExpectedDisplayTimeMillis(long expectedtime) {
        mExpectedDisplayTimeMillis = expectedtime;
    }

    protected int getChannelType() {
        return mChannelType;
    }

    protected void setChannelType(int channelType) {
        mChannelType = channelType;
    }

    /**
     * The arguments are stored as they are. All four at -1 turn capping off; checkFrequencyCapping
     * multiplies the window values by DAYMILLIS or HOURMILLIS.
     */
    protected void setFreqCapping(
            int freqCappingDay, int freqCappingDayLimit,
            int freqCappingHour, int freqCappingHourLimit) {

        mFreqCapping_Day = freqCappingDay;
        mFreqCapping_DayLimit = freqCappingDayLimit;
        mFreqCapping_Hour = freqCappingHour;
        mFreqCapping_HourLimit = freqCappingHourLimit;
    }

    /**
     * True only after setToResourceParsed has been called on this instance.
     */
    protected boolean isResourceParsed() {
        return mIsResourceParsed;
    }

    protected void setToResourceParsed() {
        mIsResourceParsed = true;
    }

    /**
     * Builds a new Bundle with the mid, display id and channel type on every call.
     * displayMarketing passes it to DisplayManager.display.
     */
    @Override
    public Bundle getDisplayMeta() {
        Bundle data = new Bundle();
        data.putString("mid", getMid());
        data.putInt("displayid", getDisplayId());
        data.putInt("channel_type", getChannelType());
        return data;
    }
}
