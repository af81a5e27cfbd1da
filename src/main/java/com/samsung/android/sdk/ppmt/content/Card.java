/*
 * Holds one pushed message ("card") and moves it through its stored states using jobs on the
 * shared scheduler. getCard rebuilds a card from its database row through CardParser, and computes
 * and saves its expected display time if none is stored. setAlarmForGetCancelStatusApi then either
 * schedules a cancel-status check cctime minutes before display or goes straight to resource
 * download. requestCancelApi, requestDownloadResource and displayCard run when those jobs fire,
 * and each first rechecks the ttl. Progress lives in the stored card state and retry count, with
 * each step opening and closing its own DBHandler. Every failure path ends in setCardToFail, which
 * marks FAILED, deletes the card's files and records feedback, but only from states that
 * canChangedCardStateToFail permits.
 */
package com.samsung.android.sdk.ppmt.content;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.FileIOUtils;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.common.TimeUtils;
import com.samsung.android.sdk.ppmt.display.DisplayManager;
import com.samsung.android.sdk.ppmt.display.DisplayMeta;
import com.samsung.android.sdk.ppmt.display.DisplayResultHandler;
import com.samsung.android.sdk.ppmt.exception.InternalCardException;
import com.samsung.android.sdk.ppmt.feedback.FeedbackEvent;
import com.samsung.android.sdk.ppmt.feedback.FeedbackManager;
import com.samsung.android.sdk.ppmt.network.NetworkManager;
import com.samsung.android.sdk.ppmt.network.NetworkResult;
import com.samsung.android.sdk.ppmt.network.request.GetCancelStatusRequest;
import com.samsung.android.sdk.ppmt.schedule.CardJob;
import com.samsung.android.sdk.ppmt.schedule.Job;
import com.samsung.android.sdk.ppmt.storage.DBHandler;
import com.samsung.android.sdk.ppmt.storage.PrefManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Identity fields are fixed at construction, and CardParser fills the rest through the setters.
 * getCardByType picks NotificationCard or PopupCard from the marketing type, and getDisplayMeta
 * hands the mid, target id and display id to the display layer.
 */
public class Card implements DisplayMeta {
    private static final String TAG = Card.class.getSimpleName();

    /**
     * Upper clamp applied last in getCancelRetryDelayTime, so no cancel-status retry is delayed
     * more than an hour.
     */
    private static final long CANCEL_RETRY_DELAY_TIME_MAX = 60 * 60 * 1000; // 1h
    /**
     * Lower clamp, so a small or negative cctime still waits at least five minutes, e.g. cctime 12
     * gives 12/6 = 2 min, raised to 5.
     */
    private static final long CANCEL_RETRY_DELAY_TIME_MIN = 5 * 60 * 1000; // 5min
    /**
     * Indexed by the stored retry count: count 1 uses /6, count 2 uses /3, and any other count
     * uses /2. With cctime 60 that gives 10, 20 and then 30 minutes.
     */
    private static final int[] CANCEL_DELAY_TIME_DIVIDER = new int[]{6, 3, 2}; // cctime / 6, cctime /3, cctime / 2

    /**
     * Key for every DBHandler lookup, for the per-card resource directory, and prefix for every
     * log line.
     */
    private final String mMid;
    private final String mMsgType;
    private final String mMarketingType;
    /**
     * Passed to DisplayManager.clear in dismissDisplayedCard and put into the display meta bundle
     * as "displayid".
     */
    private final int mDisplayId;
    /**
     * Filled by getCard from the host application's ApplicationInfo.icon.
     */
    private int mAppIconId;
    /**
     * Forwarded with feedback events and with download and retry-display jobs; it is not
     * mutable-final like mMid because setTargetid can replace it.
     */
    private String mTargetid;

    /* Card Style */
    private String mStyle;

    /* Display Time */
    private int mCardDisplayTimeFrom;
    /**
     * Together with the field above, the daily display window in hours of day, compared with
     * Calendar.HOUR_OF_DAY. When From is greater than To, the window wraps past midnight.
     */
    private int mCardDisplayTimeTo;
    /**
     * Every comparison subtracts the default time zone's offset at the current instant from
     * mTtlFrom and mTtlTo before comparing them with System.currentTimeMillis().
     */
    private long mTtlFrom;
    private long mTtlTo;
    /**
     * In minutes; applyRandomTimeForDisplay multiplies it by 60 * 1000 before capping it.
     */
    private int mRandomRange;
    /**
     * In minutes before the expected display time when the cancel-status check starts. A value of
     * -1 makes needToCallCancelApi return false.
     */
    private int mCctime;
    /**
     * Epoch millis of the planned display. It mirrors the database value written by
     * updateExpectedDisplayTime and is the time setAlarmForDisplay schedules at.
     */
    private long mExpectedDisplayTime;

    /**
     * mFreqCapping_Day and mFreqCapping_Hour are look-back window lengths, and the two limits are
     * display counts within them. Capping is off only when all four are -1.
     */
    private int mFreqCapping_Day;
    private int mFreqCapping_Hour;
    private int mFreqCapping_DayLimit;
    private int mFreqCapping_HourLimit;

    /**
     * Raw value handed to CardParser.parseResourceUrl to obtain the download URL.
     */
    private String mContentsUrl;

    /**
     * Set once by setToResourceParsed and never cleared, so displayCard parses resources at most
     * once per Card instance.
     */
    private boolean mIsResourceParsed;
    /**
     * When true, "event" cards go through the same marketing opt-in check as "marketing" cards.
     */
    private boolean mOptInCheckEnabled;

    /**
     * Only identity is set here; timing, capping and contents fields keep Java defaults (0, null,
     * false) until CardParser calls the setters.
     */
    public Card(final String mid, String msgType, String marketingType, int displayId, String targetid) {
        mMid = mid;
        mMsgType = msgType;
        mMarketingType = marketingType;
        mDisplayId = displayId;
        mTargetid = targetid;
    }

    /**
     * Get the particular card saved in database
     *
     * @param context Application context
     * @param mid     MID
     */
    public static Card getCard(Context context, final String mid)
            throws InternalCardException.DBException, InternalCardException.WrongCardDataException, InternalCardException.NotSupportedTypeException, InternalCardException.InvalidArgumentException {

        // Null context or empty mid is rejected before the database is touched.
        if (context == null || TextUtils.isEmpty(mid)) {
            Slog.e(TAG, "[" + mid + "] fail to get card. invalid params");
            throw new InternalCardException.InvalidArgumentException();
        }

        Card card = null;
        // Opened outside the try so that the finally block only ever closes a handler that exists.
        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            Slog.e(TAG, "[" + mid + "] fail to get card. db open fail");
            throw new InternalCardException.DBException();
        }

        try {
            // The four stored columns are exactly what CardParser.parseAppData needs to rebuild
            // the typed card.
            String msgType = dbHandler.getCardMsgType(mid);
            String userdata = dbHandler.getCardUserdata(mid);
            int displayId = dbHandler.getCardDisplayId(mid);
            String targetid = dbHandler.getCardTargetId(mid);

            // The parser returns the concrete subclass, which the following lines then complete
            // with the icon and the stored display time.
            card = CardParser.parseAppData(context, mid, msgType, userdata, displayId, targetid);
            card.setAppIconId(getApplicationIcon(context));
            card.setExpectedDisplayTime(dbHandler.getCardExpectedDisplayTime(mid));

            // A stored time of zero or less means none was computed yet. updateExpectedDisplayTime
            // then derives it and writes it back through a second DBHandler while this one is
            // still open.
            if (card.getExpectedDisplayTime() <= 0) {
                card.updateExpectedDisplayTime(context);
            }

        } catch (PackageManager.NameNotFoundException e) {
            // The only checked exception in this try comes from getApplicationIcon, and it is
            // reported to callers as an invalid argument.
            Slog.e(TAG, "[" + mid + "] fail to get application icon");;
            throw new InternalCardException.InvalidArgumentException();
        } finally {
            dbHandler.close();
        }

        return card;
    }

    /**
     * Internal method to get card based on marketing type
     *
     * @param mid           MID
     * @param msgType       current card type
     * @param marketingType current marketing type
     */
    public static Card getCardByType(final String mid, String msgType, String marketingType, int displayId, String targetid)
            throws InternalCardException.NotSupportedTypeException {

        Card card;

        // "1" builds a NotificationCard and "2" a PopupCard; any other value, including null,
        // throws NotSupportedTypeException.
        if ("1".equals(marketingType)) {
            card = new NotificationCard(mid, msgType, marketingType, displayId, targetid);

        } else if ("2".equals(marketingType)) {
            card = new PopupCard(mid, msgType, marketingType, displayId, targetid);

        } else {
            Slog.e(TAG, "[" + mid + "] invalid marketingtype");
            throw new InternalCardException.NotSupportedTypeException();
        }

        return card;
    }

    /**
     * This method will check whether we support the current message type
     *
     * @return true if we support the current type
     */
    public boolean isSupportType() {
        // A null or unrecognised message type returns false, since equals is called on the
        // constant strings.
        return "passive".equals(mMsgType) || "test".equals(mMsgType) || "marketing".equals(mMsgType) || "event".equals(mMsgType);
    }

    /**
     * This returns true when ttlTo is not after the current time or the expected display time
     *
     * @return true if display time is over
     */
    private boolean isCardOverTtl() {
        // Over ttl when the shifted ttlTo is at or before now, or at or before the planned
        // display. For example, ttlTo 10:00 with expected display 10:00 counts as over even if it
        // is now 09:00.
        return mTtlTo - TimeZone.getDefault().getOffset(System.currentTimeMillis()) <= System.currentTimeMillis() ||
                mTtlTo - TimeZone.getDefault().getOffset(System.currentTimeMillis()) <= mExpectedDisplayTime;
    }

    /**
     * Find appropriate expected time to display.
     * 1. If current time is before ttlFrom time, set time to ttlFrom time.
     *
     * @param context Application context
     */
    public void updateExpectedDisplayTime(Context context) throws InternalCardException.DBException {

        // initialize
        final int cardDisplayTimeFrom = getCardDisplayTimeFrom();
        final int cardDisplayTimeTo = getCardDisplayTimeTo();
        // Both ttl bounds are shifted by the zone offset once here and reused below.
        final long ttlFrom = getTtlFrom() - TimeZone.getDefault().getOffset(System.currentTimeMillis());
        final long ttlTo = getTtlTo() - TimeZone.getDefault().getOffset(System.currentTimeMillis());
        final int randomValue = getRandomRange();

        // Starts from now; a ttlFrom still in the future moves the start forward to ttlFrom.
        Calendar calendarResult = Calendar.getInstance();

        if (System.currentTimeMillis() < ttlFrom) {
            calendarResult.setTimeInMillis(ttlFrom);
        }

        // Only the hour is compared with the window, so minutes within the start hour are kept as
        // they are.
        int currentHour = calendarResult.get(Calendar.HOUR_OF_DAY);

        // Non-wrapping window, e.g. 9 to 18. Hour 7 becomes today 09:00:00, hour 18 or later
        // becomes the next day at 09:00:00, and hours 9 to 17 keep the current time, so the To
        // hour is exclusive.
        if (cardDisplayTimeFrom <= cardDisplayTimeTo) {

            if (currentHour < cardDisplayTimeFrom) {
                TimeUtils.setTime(calendarResult, cardDisplayTimeFrom, 0, 0);

            } else if (cardDisplayTimeTo <= currentHour) {
                // next day (expected + 1day)
                calendarResult.setTimeInMillis(calendarResult.getTimeInMillis() + 24 * 60 * 60 * 1000);
                TimeUtils.setTime(calendarResult, cardDisplayTimeFrom, 0, 0);
            }
        } else { // if cardDisplayTimeFrom > cardDisplayTimeTo
            // Wrapping window, e.g. 22 to 6. Hours 6 through 21 move to today 22:00:00, while
            // hours 22, 23 and 0 through 5 are already inside and keep the time.
            if (currentHour >= cardDisplayTimeTo && currentHour < cardDisplayTimeFrom) {
                TimeUtils.setTime(calendarResult, cardDisplayTimeFrom, 0, 0);
            }
        }

        // Test and "event" cards keep the exact computed time; all others get a random delay.
        if (needRandomDisplay()) {
            applyRandomTimeForDisplay(calendarResult, cardDisplayTimeTo, ttlTo, randomValue);
        }

        // The database is opened only after the time is computed. If it cannot be opened, the
        // exception leaves mExpectedDisplayTime unchanged.
        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            Slog.e(TAG, "[" + mMid + "] fail to get card. dbhandler null");
            throw new InternalCardException.DBException();
        }

        // update expected display time in cache and db
        mExpectedDisplayTime = calendarResult.getTimeInMillis();
        // The cached field and the database row get the same value so later scheduling and getCard
        // agree.
        dbHandler.updateCardExpectedDisplayTime(mMid, calendarResult.getTimeInMillis());
        dbHandler.close();
        Slog.d(TAG, "[" + mMid + "] update expected display time:" + mExpectedDisplayTime +
                "(" + TimeUtils.getString(mExpectedDisplayTime) + ")");
    }

    /**
     * This method will add a random delay of some minutes to the card display time.
     */
    private void applyRandomTimeForDisplay(Calendar calendarResult, int cardDisplayTimeTo, long ttlTo, int randomRange) {
        // Conditions
        // case 1 randomRange < timeTilCardDisplayTimeTo < timeTilTtlTo < 30m
        // case 2 randomRange < timeTilCardDisplayTimeTo < 30m < timeTilTtlTo
        // case 3 randomRange < 30m < timeTilCardDisplayTimeTo < timeTilTtlTo
        // case 4 30m < randomRange < timeTilCardDisplayTimeTo < timeTilTtlTo
        // case 5 timeTilCardDisplayTimeTo < randomRange

        long ttl_30m = 30 * 60 * 1000; // 30min

        // Millis from the calendar's time of day to the window's end hour. For example, 22:30:00
        // with end hour 6 gives 6h - 22.5h = -16.5h, which the next step turns into 7.5h.
        long timeTilCardDisplayTimeTo = cardDisplayTimeTo * 3600 * 1000l - (calendarResult.get(Calendar.HOUR_OF_DAY) * 3600 * 1000) - (calendarResult.get(Calendar.MINUTE) * 60 * 1000) - calendarResult.get(Calendar.SECOND) * 1000;
        // A negative result means the end hour falls on the next day, so one day of millis is
        // added.
        if (timeTilCardDisplayTimeTo < 0) {
            timeTilCardDisplayTimeTo += 86400 * 1000;
        }
        // Can be zero or negative when the chosen time is already at or past ttlTo, which the next
        // check handles.
        long timeTilTtlTo = ttlTo - calendarResult.getTimeInMillis();

        // Randomisation happens only when more than 30 minutes remain before ttlTo; otherwise the
        // time is left unchanged.
        if (timeTilTtlTo > ttl_30m) {
            long randomRangeMillis = randomRange * 60 * 1000l;

            // First cap keeps the delay within the display window. For example, a 120 min range
            // with 90 min left in the window becomes 90 min.
            if (randomRangeMillis > timeTilCardDisplayTimeTo) { // CASE 5 - share remaining time after random, if random range > timeTilCardDisplayTimeTo
                randomRangeMillis = timeTilCardDisplayTimeTo;
            }

            // Second cap leaves at least 30 minutes before ttlTo. Continuing the example, 60 min
            // to ttlTo caps the 90 min to 30 min.
            if (randomRangeMillis > timeTilTtlTo - ttl_30m) { // CASE 1 4
                randomRangeMillis = timeTilTtlTo - ttl_30m;
            }

            // The delay is drawn by TimeUtils.getRandomMillis with 0 and the capped range as
            // bounds, and is added to the chosen time.
            long randomTime = TimeUtils.getRandomMillis(0, randomRangeMillis);
            calendarResult.setTimeInMillis(calendarResult.getTimeInMillis() + randomTime);
            Slog.d(TAG, "[" + mMid + "] random display(s):" + randomTime / 1000);

        } else {
            Slog.d(TAG, "[" + mMid + "] do not random display. less than 30 min left until ttlTo");
        }
    }

    /**
     * This method will check marketing opt-in before call cancel status api
     *
     * @return true if the card may proceed
     */
    public boolean filterCardBeforeCancelApi(Context context) {
        // Before the cancel-status call only opt-in is checked, with no frequency capping. An
        // opt-out has already marked the card failed when this returns false.
        return checkMarketingOptIn(context);
    }

    /**
     * This method will register delayed alarm based on cctime key for get cancel status api,
     * or card download api when cctime is -1
     *
     * @param context Application context
     */
    public void setAlarmForGetCancelStatusApi(Context context) throws InternalCardException.DBException {
        // Check display time expired
        if (isCardOverTtl()) {
            // An expired card is failed with CONSUME_FAIL and nothing is scheduled.
            Slog.e(TAG, "[" + mMid + "] over display time");
            Slog.w(TAG, "[" + mMid + "] current:" + TimeUtils.getString(System.currentTimeMillis()) + ", until:" + TimeUtils.getString(mTtlTo - TimeZone.getDefault().getOffset(System.currentTimeMillis())));
            setCardToFail(context, FeedbackEvent.CONSUME_FAIL, null);

        } else if (filterCardBeforeCancelApi(context)) {

            // Schedules the cancel-status request at getCancelAlarmTime, so mExpectedDisplayTime
            // and mCctime must already be set.
            if (needToCallCancelApi()) {
                Job job = new CardJob.Builder()
                        .setEvent(Job.CardEvent.CARD_BASIC)
                        .setMid(mMid)
                        .putExtra("extra_action", "req_cancel_status")
                        .putExtra("mid", mMid)
                        .build();

                Job.getScheduler().schedule(context, job, getCancelAlarmTime());

            } else {
                // Test messages and cards with cctime -1 skip the cancel check and move straight
                // to resource download.
                DBHandler dbHandler = DBHandler.open(context);
                if (dbHandler == null) {
                    Slog.e(TAG, "[" + mMid + "] dbHandler null.");
                    throw new InternalCardException.DBException();
                }

                // State is set to INCOMP_RESOURCE before the download job exists. A database
                // failure throws first, so no job is scheduled.
                dbHandler.updateCardState(mMid, CardState.INCOMP_RESOURCE);
                dbHandler.close();

                Job job = new CardJob.Builder()
                        .setEvent(Job.CardEvent.CARD_BASIC)
                        .setMid(mMid)
                        .putExtra("extra_action", "download_resource")
                        .putExtra("mid", mMid)
                        .putExtra("targetid", mTargetid)
                        .build();
                // instantSchedule runs the download without a delay time, unlike the timed
                // cancel-status job above.
                Job.getScheduler().instantSchedule(context, job);
            }
        }
    }

    /**
     * This method will handle get cancel status api
     *
     * @param context Application context
     */
    public void requestCancelApi(Context context) {
        // A null context makes the call do nothing, with no state change and no retry.
        if (context != null) {
            // check display time expired
            if (isCardOverTtl()) {
                // The ttl is rechecked because the job fires cctime minutes before display and the
                // card may have expired meanwhile.
                Slog.d(TAG, "[" + mMid + "] current:" + TimeUtils.getString(System.currentTimeMillis()) + ", until:" + TimeUtils.getString(mTtlTo - TimeZone.getDefault().getOffset(System.currentTimeMillis())));
                Slog.e(TAG, "[" + mMid + "] over display time");
                setCardToFail(context, FeedbackEvent.CONSUME_FAIL, null);

            } else {
                // Without an app id the request cannot be built, so the card fails with
                // CLIENT_INTERNAL_ERROR and "appid_error".
                String appId = PrefManager.getInstance(context).getAID();

                if (TextUtils.isEmpty(appId)) {
                    Slog.e(TAG, "[" + mMid + "] fail to request get cancel status. appid null");
                    setCardToFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, "appid_error");

                } else {
                    GetCancelStatusRequest request = new GetCancelStatusRequest(mMid, appId);
                    // The request runs synchronously here, and the result's isSuccess flag routes
                    // to the success or failure handler.
                    NetworkResult result = NetworkManager.request(context, request, 60);

                    if (result.isSuccess) {
                        handleCancelApiSuccess(context, result.responseMsg);
                    } else {
                        handleCancelApiFail(context, result.responseCode);
                    }
                }
            }
        }
    }

    /**
     * Turns the server's status field into the next state. The display code leads to download, the
     * cancel code leads to CANCELED, and anything else goes to the retry path.
     */
    private void handleCancelApiSuccess(Context context, String responseMsg) {
        // A missing body is handled like any counted failure, through code 1015.
        if (responseMsg == null) {
            handleCancelApiFail(context, 1015);

        } else {
            // parse response status code
            int statusCode;
            try {
                // A JSON body with no "status" field defaults to the display code, so the card
                // proceeds to download.
                statusCode = new JSONObject(responseMsg).optInt("status", CardData.RESPONSE_DISPLAY_STATUS_CODE);
            } catch (JSONException e) {
                Slog.e(TAG, "fail to get cancel status. " + e.toString());
                handleCancelApiFail(context, 1015);
                return;
            }

            switch (statusCode) {
                // Resets the retry count so the download stage starts its own count at 0. If the
                // database cannot be opened, no download job is scheduled.
                case CardData.RESPONSE_DISPLAY_STATUS_CODE:
                    DBHandler dbHandler = DBHandler.open(context);

                    if (dbHandler != null) {
                        dbHandler.updateCardState(mMid, CardState.INCOMP_RESOURCE);
                        dbHandler.updateCardRetryCount(mMid, 0);
                        dbHandler.close();

                        // schedule downloading
                        Job job = new CardJob.Builder()
                                .setEvent(Job.CardEvent.CARD_BASIC)
                                .setMid(mMid)
                                .putExtra("extra_action", "download_resource")
                                .putExtra("mid", mMid)
                                .putExtra("targetid", mTargetid)
                                .build();

                        Job.getScheduler().instantSchedule(context, job);
                    }
                    break;

                // A cancelled card ends here with no feedback event and no further job, and its
                // files are not deleted in this branch.
                case CardData.RESPONSE_CANCEL_STATUS_CODE:
                    DBHandler db = DBHandler.open(context);

                    if (db != null) {
                        db.updateCardState(mMid, CardState.CANCELED);
                        db.updateCardRetryCount(mMid, 0);
                        db.close();
                    }
                    break;

                default:
                    // Unknown status codes are retried exactly like network failures.
                    handleCancelApiFail(context, 1015);
            }
        }
    }

    /**
     * Counts failed cancel-status calls in the stored retry count. It either reschedules the check
     * or gives up on it and downloads anyway.
     */
    private void handleCancelApiFail(Context context, int responseCode) {
        // retry process
        DBHandler dbHandler = DBHandler.open(context);

        if (dbHandler == null) {
            Slog.e(TAG, "[" + mMid + "] handleCancelApiFail. dbHandler null");

        } else {
            try {
                // The count is read before the switch, so the local value matches what is written
                // back.
                int errorCount = dbHandler.getCardRetryCount(mMid);

                switch (responseCode) {
                    // Code 1002 does not increment the count, so repeated 1002 failures keep
                    // retrying without reaching the limit.
                    case 1002:
                        break;
                    default:
                        dbHandler.updateCardRetryCount(mMid, ++errorCount);
                        break;
                }

                // The check is given up after more than three counted failures, e.g. a stored 3
                // becomes 4 here. The card then proceeds to download with an OVERCANCELRETRY
                // feedback instead of failing.
                if (errorCount > 3) {
                    dbHandler.updateCardState(mMid, CardState.INCOMP_RESOURCE);
                    dbHandler.updateCardRetryCount(mMid, 0);
                    FeedbackManager.addFeedback(context, mMid, mTargetid, FeedbackEvent.OVERCANCELRETRY, null);

                    Job job = new CardJob.Builder()
                            .setEvent(Job.CardEvent.CARD_BASIC)
                            .setMid(mMid)
                            .putExtra("extra_action", "download_resource")
                            .putExtra("mid", mMid)
                            .putExtra("targetid", mTargetid)
                            .build();

                    Job.getScheduler().instantSchedule(context, job);

                } else {
                    // The delay depends on the count. After a 1002 failure the count can still be
                    // 0, which falls to the /2 divider.
                    long retryDelayTime = System.currentTimeMillis() + getCancelRetryDelayTime(errorCount);

                    Job job = new CardJob.Builder()
                            .setEvent(Job.CardEvent.CARD_BASIC)
                            .setMid(mMid)
                            .putExtra("extra_action", "req_cancel_status")
                            .putExtra("mid", mMid)
                            .putExtra("targetid", mTargetid)
                            .build();

                    // Unlike the first cancel job, this retry carries the target id as well.
                    Job.getScheduler().schedule(context, job, retryDelayTime);
                }

            } finally {
                // Closed in finally so the handler is released even if scheduling throws.
                dbHandler.close();
            }
        }
    }

    /**
     * Derives the retry delay from cctime minutes, divided per attempt and clamped to 5 to 60
     * minutes. For example, cctime 600 with count 3 gives 300 min, clamped to 60.
     */
    private long getCancelRetryDelayTime(int errorCount) {
        long retryDelayTime = mCctime * 60l * 1000;

        switch (errorCount) {
            case 1:
                retryDelayTime = retryDelayTime / CANCEL_DELAY_TIME_DIVIDER[0];
                break;
            case 2:
                retryDelayTime = retryDelayTime / CANCEL_DELAY_TIME_DIVIDER[1];
                break;
            default:
                retryDelayTime = retryDelayTime / CANCEL_DELAY_TIME_DIVIDER[2];
                break;
        }

        if (retryDelayTime < CANCEL_RETRY_DELAY_TIME_MIN) {
            retryDelayTime = CANCEL_RETRY_DELAY_TIME_MIN;
        }

        if (retryDelayTime > CANCEL_RETRY_DELAY_TIME_MAX) {
            retryDelayTime = CANCEL_RETRY_DELAY_TIME_MAX;
        }

        return retryDelayTime;
    }

    /**
     * This returns starting time of get cancel status api
     *
     * @return long value of the alarm time
     */
    public long getCancelAlarmTime() {

        // For example, an expected display at 12:00 with cctime 30 gives 11:30; the multiply is
        // done in long to avoid int overflow.
        return mExpectedDisplayTime - (mCctime * 60l * 1000);
    }

    /**
     * This method will check whether we support get cancel status api or still display/incomp_resource based on cctime key.
     * It must be called after setting up this class value.
     *
     * @return true if we need to cancel api
     */
    public boolean needToCallCancelApi() {

        // Test messages never call the cancel API, whatever their cctime.
        return !isTestMsg() && mCctime != -1;
    }

    /**
     * This method will request downloading for the current card
     *
     * @param context Application context
     */
    public void requestDownloadResource(Context context) {
        // A null context makes the call do nothing.
        if (context != null) {
            if (isCardOverTtl()) {
                Slog.d(TAG, "[" + mMid + "] current:" + TimeUtils.getString(System.currentTimeMillis()) + ", until:" + TimeUtils.getString(mTtlTo - TimeZone.getDefault().getOffset(System.currentTimeMillis())));
                Slog.e(TAG, "[" + mMid + "] over display time");
                setCardToFail(context, FeedbackEvent.CONSUME_FAIL, null);

            } else {
                String sourceUrl;
                String downloadTargetName;
                String targetDirPath;

                try {
                    // The parser may throw JSONException, or return an empty URL, which fails the
                    // card with "contents_url_not_found".
                    sourceUrl = CardParser.parseResourceUrl(context, mContentsUrl);

                    if (TextUtils.isEmpty(sourceUrl)) {
                        Slog.e(TAG, "[" + mMid + "] fail to request resource. contents url not found");
                        setCardToFail(context, FeedbackEvent.WRONG_META_DATA, "contents_url_not_found");
                        return;
                    }

                    // The file name is the text after the last '/'. A URL with no '/' uses the
                    // whole string, because lastIndexOf returns -1 and the substring then starts
                    // at 0.
                    downloadTargetName = sourceUrl.substring(sourceUrl.lastIndexOf("/") + 1, sourceUrl.length());
                    // The per-mid directory is the same one setCardToFail and setCardToGone
                    // delete.
                    targetDirPath = CardData.getCardDirectory(context, mMid);

                } catch (InternalCardException.InvalidArgumentException e) {
                    Slog.e(TAG, "[" + mMid + "] fail to request resource");
                    setCardToFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
                    return;

                } catch (JSONException | IndexOutOfBoundsException e) {
                    // fail to get contents url
                    Slog.e(TAG, "[" + mMid + "] fail to request resource. invalid contents url. " + e.toString());
                    setCardToFail(context, FeedbackEvent.WRONG_META_DATA, null);
                    return;
                }

                // download
                NetworkResult result = NetworkManager.downloadResource(context, sourceUrl, downloadTargetName, targetDirPath, 60);

                // The archive is unzipped into the same directory it was downloaded to.
                if (result.isSuccess) {
                    if (FileIOUtils.unzip(targetDirPath, downloadTargetName, targetDirPath)) {
                        handleResourceDownloadSuccess(context);
                    } else {
                        // When unzip fails, a name ending in "zip" (case-insensitive) is retried
                        // as code 1007, and any other name fails the card as wrong metadata.
                        if (downloadTargetName.toLowerCase().endsWith("zip")) {
                            handleResourceDownloadFail(context, 1007);
                        } else {
                            setCardToFail(context, FeedbackEvent.WRONG_META_DATA, null);
                        }
                    }
                } else {
                    handleResourceDownloadFail(context, result.responseCode);
                }
            }
        }
    }

    /**
     * This method will save the new state INCOMP_DISPLAY in db, and then parse contents for resource
     *
     * @param context Application context
     */
    private void handleResourceDownloadSuccess(Context context) {
        // Marks INCOMP_DISPLAY and resets the retry count before parsing. A parse failure has
        // already failed the card, so no display job is scheduled in that case.
        DBHandler dbHandler = DBHandler.open(context);

        if (dbHandler == null) {
            Slog.e(TAG, "[" + mMid + "] onResourceDownloadSuccess. dbHandler null");

        } else {
            dbHandler.updateCardState(mMid, CardState.INCOMP_DISPLAY);
            dbHandler.updateCardRetryCount(mMid, 0);
            dbHandler.close();
            // DOWNLOADED feedback is recorded after the state update and before parsing, so it is
            // sent even if parsing then fails.
            FeedbackManager.addFeedback(context, mMid, mTargetid, FeedbackEvent.DOWNLOADED, null);

            // parse resource data
            if (parseResource(context)) {
                setAlarmForDisplay(context);
            }
        }
    }

    /**
     * Sorts download failures into final failures and retries one hour later.
     */
    private void handleResourceDownloadFail(Context context, int responseCode) {
        // Any 4xx HTTP code fails the card at once, with the code as the feedback value, e.g.
        // "404".
        if (400 <= responseCode && responseCode < 500) {
            // fail the card if responseCode is between 400 and 499
            setCardToFail(context, mMid, mTargetid, FeedbackEvent.DOWNLOAD_FAIL, "" + responseCode);

        } else {
            switch (responseCode) {
                // 1002 skips the retry counter but still reaches the one-hour retry below.
                case 1002:
                    break;

                case 1004:
                // These three codes fail the card immediately, with the value "C" plus the code,
                // e.g. "C1004".
                case 1008:
                case 1011:
                    setCardToFail(context, mMid, mTargetid, FeedbackEvent.DOWNLOAD_FAIL, "C" + responseCode);
                    return;

                default:
                    // If the database cannot be opened, the method returns with no retry scheduled
                    // and the card stays in its current state.
                    DBHandler dbHandler = DBHandler.open(context);

                    if (dbHandler == null) {
                        Slog.e(TAG, "[" + mMid + "] resource download fail. dbHandler null");
                        return;
                    }

                    try {
                        int errorCount = dbHandler.getCardRetryCount(mMid);

                        // Starting from a stored count of 0, five failures increment it to 5 and
                        // the sixth fails the card. A 500 then gives "C1009_500".
                        if (errorCount >= 5) {
                            String feedbackMsg = "C1009" + "_" + responseCode;
                            setCardToFail(context, mMid, mTargetid, FeedbackEvent.DOWNLOAD_FAIL, feedbackMsg);
                            return;
                        }

                        dbHandler.updateCardRetryCount(mMid, errorCount + 1);
                    } finally {
                        dbHandler.close();
                    }
                    break;
            }

            Job job = new CardJob.Builder()
                    .setEvent(Job.CardEvent.CARD_BASIC)
                    .setMid(mMid)
                    .putExtra("extra_action", "download_resource")
                    .putExtra("mid", mMid)
                    .putExtra("targetid", mTargetid)
                    .build();

            // The retry waits a fixed hour, whatever the card's ttl; requestDownloadResource
            // rechecks the ttl when it fires.
            Job.getScheduler().schedule(context, job, System.currentTimeMillis() + 3600000L); //retry time 1h
        }
    }

    /**
     * This method will change current status if it is available for display
     *
     * @param context Application context
     */
    public boolean filterCardBeforeDisplay(Context context) {
        // Used on first display only. Test messages bypass frequency capping but still go through
        // the opt-in check.
        boolean result;

        if (!isTestMsg() && isFreqCappingLimitOver(context)) {
            // Exceeding a cap fails the card with FC_LIMIT_OVER, so it is not retried later.
            setCardToFail(context, FeedbackEvent.FC_LIMIT_OVER, null);
            result = false;
        } else {
            result = checkMarketingOptIn(context);
        }

        return result;
    }

    /**
     * This method will set the value status to [fail] and add feedback when opt-in is false for the agreement
     *
     * @return true if user agreed current notice
     */
    private boolean checkMarketingOptIn(Context context) {
        boolean isAgreeMarketing;

        // "marketing" always needs opt-in, "event" needs it only when mOptInCheckEnabled is set,
        // and every other type passes without a database read.
        if ("marketing".equals(getMsgType()) || ("event".equals(getMsgType()) && isOptInCheckEnabled())) {
            DBHandler dbHandler = DBHandler.open(context);

            if (dbHandler == null) {
                Slog.e(TAG, "[" + mMid + "] fail to check optin. dbhandler null");
                // A database failure is treated as no consent, and the card is failed with the
                // value "dberror".
                setCardToFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, "dberror");
                isAgreeMarketing = false;

            } else {
                isAgreeMarketing = dbHandler.getMarketingAgree();

                if (!isAgreeMarketing) {
                    Slog.w(TAG, "[" + mMid + "] fail to display. currently opt out.");
                    // An opt-out fails the card with DISAGREE before returning false, so callers
                    // need not do it themselves.
                    setCardToFail(context, FeedbackEvent.DISAGREE, null);
                }
                dbHandler.close();
            }
        } else {
            isAgreeMarketing = true;
        }

        return isAgreeMarketing;
    }

    /**
     * This method will check limit count from DB for each display rules.
     *
     * @return true if a frequency capping limit is over
     */
    private boolean isFreqCappingLimitOver(Context context) {
        // A database open failure counts as not over limit.
        boolean isOverLimit = false;

        if (!isFreqCappingOff()) {
            DBHandler dbHandler = DBHandler.open(context);

            if (dbHandler != null) {
                try {
                    // The day window in millis, e.g. mFreqCapping_Day 1 gives 86,400,000 ms, and
                    // countCardsDisplayedIn counts displays within it.
                    long currentTimeMillis = mFreqCapping_Day * 24l * 60 * 60 * 1000;
                    long currentDayCount = dbHandler.countCardsDisplayedIn(currentTimeMillis);

                    // Reaching the limit counts as over, e.g. DayLimit 3 with 3 displays already
                    // is over.
                    if (currentDayCount >= mFreqCapping_DayLimit) {
                        Slog.w(TAG, "[" + mMid + "] over frequency capping rule(day)");
                        isOverLimit = true;

                    } else {
                        // The hour window is only checked when the day rule passes.
                        currentTimeMillis = mFreqCapping_Hour * 60l * 60 * 1000;
                        long currentHourCount = dbHandler.countCardsDisplayedIn(currentTimeMillis);

                        if (currentHourCount >= mFreqCapping_HourLimit) {
                            Slog.w(TAG, "[" + mMid + "] over frequency capping rule(hour)");
                            isOverLimit = true;
                        }
                    }
                } finally {
                    dbHandler.close();
                }
            }
        }

        return isOverLimit;
    }

    private boolean isFreqCappingOff() {
        // All four values must be -1. If only some are -1, capping still runs with those values.
        return mFreqCapping_Day == -1 && mFreqCapping_DayLimit == -1
                && mFreqCapping_Hour == -1 && mFreqCapping_HourLimit == -1;
    }

    /**
     * This method will parse contents for resource
     *
     * @param context Application context
     * @return true if parsing successful
     */
    private boolean parseResource(Context context) {
        // CardParser.parseResource fills this card's display fields. Each exception type maps to
        // its own failure feedback, and the card is failed before false is returned.
        boolean isParsedSuccessful = false;

        try {
            CardParser.parseResource(context, this);

            // The flag is set only after a successful parse, so a later displayCard call will not
            // parse again.
            setToResourceParsed();
            isParsedSuccessful = true;

        } catch (InternalCardException.LocaleNotMatchException e) {
            Slog.e(TAG, "[" + mMid + "] fail to parse resource. locale not matched");
            setCardToFail(context, FeedbackEvent.LOCALE_NOT_MATCHED, null);

        } catch (InternalCardException.NotSupportedTypeException e) {
            Slog.e(TAG, "[" + mMid + "] fail to parse resource. not supported card type");
            setCardToFail(context, FeedbackEvent.UNSUPPORTED_CARD_TYPE, null);

        } catch (FileNotFoundException e) {
            Slog.e(TAG, "[" + mMid + "] fail to parse resource. file not found" + e.toString());
            setCardToFail(context, FeedbackEvent.CONTENTS_FILE_ERROR, null);

        } catch (InternalCardException.WrongCardDataException e) {
            Slog.e(TAG, "[" + mMid + "] fail to parse resource. invalid card data");
            setCardToFail(context, FeedbackEvent.CONTENTS_FILE_ERROR, null);

        } catch (InternalCardException.InvalidArgumentException e) {
            Slog.e(TAG, "[" + mMid + "] fail to parse resource");
            setCardToFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);

        } catch (IOException e) {
            Slog.e(TAG, "[" + mMid + "] fail to parse resource. IOException");
            setCardToFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
        }

        return isParsedSuccessful;
    }

    /**
     * This method will register delayed alarm on current time set to current card
     * also will check with expected display time from now
     *
     * @param context Application context
     */
    public void setAlarmForDisplay(Context context) {
        // check display time expired
        if (isCardOverTtl()) {
            // An expired card is failed here instead of being scheduled.
            Slog.e(TAG, "[" + mMid + "] over display time");
            setCardToFail(context, FeedbackEvent.CONSUME_FAIL, null);

        } else {
            Job job = new CardJob.Builder()
                    .setEvent(Job.CardEvent.CARD_BASIC)
                    .setMid(mMid)
                    .putExtra("extra_action", "display")
                    .putExtra("mid", mMid)
                    .putExtra("is_first_display", true)
                    .build();

            // The display job fires at the expected display time with is_first_display true, so
            // displayCard runs the display filters.
            Job.getScheduler().schedule(context, job, mExpectedDisplayTime);
        }
    }

    /**
     * Reschedules a display 30 minutes from now. It gives up when ttlTo falls at or before that
     * time, and fails the card only when this was the first display attempt.
     */
    public void setAlarmForRetryDisplay(Context context, final boolean isFirstDisplay) {
        // check display time expired
        long expectedRetryTime = System.currentTimeMillis() + (30 * 60 * 1000); // retry after 30min

        // ttlTo is shifted by the zone offset like the other ttl comparisons.
        long ttlTo = mTtlTo - TimeZone.getDefault().getOffset(System.currentTimeMillis());
        if (ttlTo <= expectedRetryTime) {
            Slog.e(TAG, "[" + mMid + "] over displayTime. expected :" + TimeUtils.getString(expectedRetryTime) + ", ttlTo:" + TimeUtils.getString(ttlTo));

            // set failure on first display only
            if(isFirstDisplay) {
                setCardToFail(context, FeedbackEvent.CONSUME_FAIL, null);
            }

        } else {
            Job job = new CardJob.Builder()
                    .setEvent(Job.CardEvent.CARD_BASIC)
                    .setMid(mMid)
                    .putExtra("extra_action", "display")
                    .putExtra("mid", mMid)
                    .putExtra("targetid", mTargetid)
                    .putExtra("is_first_display", isFirstDisplay)
                    .build();

            // The isFirstDisplay flag is carried into the job, so a retried first display still
            // runs the filters in displayCard.
            Job.getScheduler().schedule(context, job, expectedRetryTime);
        }
    }

    /**
     * This method will display the current card.
     * 1. Check filter (opt-in, frequency capping)
     * 2. Parse resource
     * 3. Display card using appropriate display manager
     *
     * @param context Application context
     */
    public void displayCard(Context context, final boolean isFirstDisplay) {
        // A null context does nothing. Opt-in and frequency checks run only when isFirstDisplay is
        // true.
        if (context != null) {
            // check counts required only at initial display
            boolean needToDisplay = true;

            if (isFirstDisplay) {
                needToDisplay = filterCardBeforeDisplay(context);
            }

            if (needToDisplay) {
                // display card
                DisplayManager displayManager = DisplayManager.getDisplayManager(mMarketingType);

                if (displayManager == null) {
                    Slog.e(TAG, "[" + mMid + "] fail to display card. displaymanager null");
                    setCardToFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);

                } else {
                    // parse resource
                    boolean isResourceParsed = isResourceParsed();

                    // A card rebuilt by getCard has mIsResourceParsed false, so parsing runs again
                    // here. A parse failure has already failed the card, so nothing is displayed.
                    if (isResourceParsed || parseResource(context)) {
                        // The result handler receives the raw, unshifted mTtlTo along with the
                        // first-display flag.
                        displayManager.display(context, getDisplayMeta(), new DisplayResultHandler(mMid, mTargetid, mTtlTo, isFirstDisplay));
                    }
                }
            }
        }
    }

    /**
     * This will dismiss the displayed card using its display id
     */
    public void dismissDisplayedCard(Context context) {
        // Clears the notification or popup only while the stored state is DISPLAYED. Only a
        // successful clear marks the card GONE and records NONE_REACTION.
        DBHandler dbHandler = DBHandler.open(context);

        if (dbHandler == null) {
            Slog.e(TAG, "fail to dismiss displayed card. dbHandler null");

        } else {
            CardState curState = dbHandler.getCardState(mMid);

            if (CardState.DISPLAYED.equals(curState)) {
                DisplayManager displayManager = DisplayManager.getDisplayManager(getMarketingType());
                boolean result = false;
                if (displayManager != null) {
                    result = displayManager.clear(context, mDisplayId);
                }

                if (result) {
                    // setCardToGone opens its own DBHandler while this one is still open, which is
                    // why close comes after it.
                    setCardToGone(context, mMid);
                    FeedbackManager.addFeedback(context, mMid, mTargetid, FeedbackEvent.NONE_REACTION, null);
                }
            }

            dbHandler.close();
        }
    }

    /**
     * This method will check whether we need to random displayed time for the current card
     *
     * @return true if need to randomize
     */
    private boolean needRandomDisplay() {
        // Test messages and "event" cards get no random delay in updateExpectedDisplayTime.
        return !isTestMsg() && !"event".equals(mMsgType);
    }

    /**
     * This method will check whether the current msg is for test
     *
     * @return true if it is for test
     */
    public boolean isTestMsg() {
        return isTestMsg(mMid, mMsgType);
    }

    public static boolean isTestMsg(String mid, String type) {
        // True for type "test" or for a mid ending in "test" in any letter case, e.g. "abcTEST".
        return "test".equals(type) || (mid != null && mid.toLowerCase().endsWith("test"));
    }

    /**
     * Starts at true and keeps it when the mid ends in "test". Otherwise it reads the stored
     * message type, and returns false if the context is null or the database cannot be opened.
     */
    public static boolean isTestMsg(Context context, final String mid) {
        boolean result = true;

        if (mid == null || !mid.toLowerCase().endsWith("test")) {
            if (context == null) {
                result = false;
            } else {
                DBHandler dbHandler = DBHandler.open(context);

                if (dbHandler == null) {
                    result = false;
                } else {
                    String msgType = dbHandler.getCardMsgType(mid);
                    dbHandler.close();

                    if (!"test".equals(msgType)) {
                        result = false;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Turn card status to [FAIL] and doing additional work - remove resource, feed back fail event
     *
     * @param context     Application context
     * @param fbEvent fail event type
     */
    public void setCardToFail(Context context, FeedbackEvent fbEvent, String fbValue) {
        // Delegates with this card's own mid and target id.
        setCardToFail(context, mMid, mTargetid, fbEvent, fbValue);
    }

    /**
     * Turn card status to [FAIL] and doing additional work - remove resource, feed back fail event
     * This method require mid of the card failed
     *
     * @param context   Application context
     * @param mid       mid
     * @param fbEvent   fail event type
     * @param fbValue   feedback value; can be null
     */
    public static void setCardToFail(Context context, String mid, String targetid, FeedbackEvent fbEvent, String fbValue) {
        // Null context, mid or event makes the call do nothing. A mid with no stored row is
        // ignored as well.
        if (context != null && mid != null && fbEvent != null) {
            DBHandler dbHandler = DBHandler.open(context);

            if (dbHandler == null) {
                Slog.e(TAG, "[" + mid + "] fail to change card to [fail] - db null");

            } else {
                try {
                    if (dbHandler.isCardExist(mid)) {
                        CardState curState = dbHandler.getCardState(mid);

                        // Order matters: the state becomes FAILED first, then the directory is
                        // deleted, then feedback is added. A repeated call finds FAILED and adds
                        // no second feedback.
                        if (canChangedCardStateToFail(curState)) {
                            // change card status
                            dbHandler.updateCardState(mid, CardState.FAILED);

                            // remove resource
                            FileIOUtils.deleteFiles(CardData.getCardDirectory(context, mid));

                            // insert feedback
                            FeedbackManager.addFeedback(context, mid, targetid, fbEvent, fbValue);

                        } else {
                            Slog.w(TAG, "[" + mid + "] Fail to change card to [fail] - current state : " + (curState != null ? curState.name() : ""));
                        }
                    }
                } finally {
                    dbHandler.close();
                }
            }
        }
    }

    /**
     * Only an existing, non-final state can fail. A null state, DISPLAYED, GONE, FAILED, CANCELED
     * and INCOMP_API are all refused.
     */
    private static boolean canChangedCardStateToFail(CardState curState) {
        return curState != null &&
                !CardState.DISPLAYED.equals(curState) && !CardState.GONE.equals(curState) &&
                !CardState.FAILED.equals(curState) && !CardState.CANCELED.equals(curState) &&
                !CardState.INCOMP_API.equals(curState);
    }

    /**
     * Turn card status to [gone]
     *
     * @param context   Application context
     * @param mid       MID
     */
    public static void setCardToGone(Context context, String mid) {
        // Moves to GONE only from DISPLAYED or INCOMP_API and deletes the card's files. No
        // feedback is added here; callers such as dismissDisplayedCard add it.
        if (context != null && mid != null) {
            DBHandler dbHandler = DBHandler.open(context);

            if (dbHandler != null) {
                try {
                    CardState curState = dbHandler.getCardState(mid);

                    if (CardState.GONE.equals(curState)) {
                        Slog.d(TAG, "[" + mid + "] card status is already [gone]");

                    } else if (CardState.DISPLAYED.equals(curState) || CardState.INCOMP_API.equals(curState)) {
                        dbHandler.updateCardState(mid, CardState.GONE);

                        // remove resource
                        FileIOUtils.deleteFiles(CardData.getCardDirectory(context, mid));

                    } else {
                        Slog.w(TAG, "[" + mid + "] Fail to change card to [gone] - Card not displayed/incomp_api");
                    }
                } finally {
                    dbHandler.close();
                }
            } else {
                Slog.e(TAG, "[" + mid + "] Fail to change card to [gone] - dbHandler is null");
            }
        }
    }

    /**
     * Turn card status from [gone] to the given state
     *
     * @param context   Application context
     * @param state     {@link com.samsung.android.sdk.ppmt.content.CardState}
     */
    public static void setCardStatusAfterGone(Context context, String mid, CardState state) {
        // Changes the state only when the card is GONE. Its files were already removed by
        // setCardToGone.
        if (context != null && mid != null && state != null) {
            DBHandler dbHandler = DBHandler.open(context);

            if (dbHandler != null) {
                try {
                    CardState curState = dbHandler.getCardState(mid);

                    if (CardState.GONE.equals(curState)) {
                        dbHandler.updateCardState(mid, state);

                    } else {
                        Slog.w(TAG, "[" + mid + "] Fail to change card to [incomp_api] - Card not gone");
                    }
                } finally {
                    dbHandler.close();
                }
            } else {
                Slog.e(TAG, "[" + mid + "] Fail to change card to [incomp_api] - dbHandler is null");
            }
        }
    }

    public String getMid() {
        return mMid;
    }

    public String getMsgType() {
        return mMsgType;
    }

    public String getMarketingType() {
        return mMarketingType;
    }

    public String getStyle() {
        return mStyle;
    }

    public void setStyle(String style) {
        mStyle = style;
    }

    public int getCardDisplayTimeFrom() {
        return mCardDisplayTimeFrom;
    }

    public void setCardDisplayTimeFrom(int cardDisplayTimeFrom) {
        this.mCardDisplayTimeFrom = cardDisplayTimeFrom;
    }

    public int getCardDisplayTimeTo() {
        return mCardDisplayTimeTo;
    }

    public void setCardDisplayTimeTo(int cardDisplayTimeTo) {
        this.mCardDisplayTimeTo = cardDisplayTimeTo;
    }

    public long getTtlFrom() {
        return mTtlFrom;
    }

    public void setTtlFrom(long ttlFrom) {
        this.mTtlFrom = ttlFrom;
    }

    public long getTtlTo() {
        return mTtlTo;
    }

    public void setTtlTo(long ttlTo) {
        this.mTtlTo = ttlTo;
    }

    public int getRandomRange() {
        return mRandomRange;
    }

    public void setRandomRange(int randomRange) {
        this.mRandomRange = randomRange;
    }

    public int getCctime() {
        return mCctime;
    }

    /**
     * Set -1 to skip the cancel-status call; any other value is read as minutes.
     */
    public void setCctime(int cctime) {
        this.mCctime = cctime;
    }

    public void setContentsUrl(String contentsUrl) {
        this.mContentsUrl = contentsUrl;
    }

    public String getTargetid() {
        return this.mTargetid;
    }

    public void setTargetid(String targetid) {
        this.mTargetid = targetid;
    }

    public long getExpectedDisplayTime() {
        return mExpectedDisplayTime;
    }

    /**
     * Changes only the in-memory copy. Only updateExpectedDisplayTime also writes it to the
     * database.
     */
    public void setExpectedDisplayTime(long expectedDisplayTime) {
        mExpectedDisplayTime = expectedDisplayTime;
    }

    /**
     * Get application's icon
     *
     * @return Application Icon Id
     */
    private static int getApplicationIcon(Context context) throws PackageManager.NameNotFoundException {
        final ApplicationInfo applicationInfo;
        // Throws NameNotFoundException if the package lookup fails, and getCard turns that into
        // InvalidArgumentException.
        applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        return applicationInfo.icon;
    }

    public int getAppIconId() {
        return mAppIconId;
    }

    public void setAppIconId(int appIconId) {
        mAppIconId = appIconId;
    }

    /**
     * Parameter order is day, dayLimit, hour, hourLimit; passing -1 for all four turns capping
     * off.
     */
    public void setFreqCapping(int day, int dayLimit, int hour, int hourLimit) {
        mFreqCapping_Day = day;
        mFreqCapping_DayLimit = dayLimit;
        mFreqCapping_Hour = hour;
        mFreqCapping_HourLimit = hourLimit;
    }

    public boolean isResourceParsed() {
        return mIsResourceParsed;
    }

    /**
     * One-way: nothing in this class resets the flag.
     */
    public void setToResourceParsed() {
        this.mIsResourceParsed = true;
    }

    public boolean isOptInCheckEnabled() {
        return mOptInCheckEnabled;
    }

    public void setOptInCheckEnabled(boolean optInCheckEnabled) {
        this.mOptInCheckEnabled = optInCheckEnabled;
    }

    @Override
    public Bundle getDisplayMeta() {
        // The bundle keys "mid", "targetid" and "displayid" are what DisplayManager.display
        // receives from displayCard.
        Bundle bundle = new Bundle();
        bundle.putString("mid", mMid);
        bundle.putString("targetid", mTargetid);
        bundle.putInt("displayid", mDisplayId);

        return bundle;
    }

}
