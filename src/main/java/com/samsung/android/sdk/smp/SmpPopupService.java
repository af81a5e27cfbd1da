/*
 * Shows the same popup as a system overlay window from a foreground service. onStartCommand checks
 * the extras, goes foreground on the given notification channel, inflates the template into a
 * LinearLayout wrapper and adds that wrapper to the WindowManager. Results come back through the
 * same inflater callbacks as the activity, and each ends with stopSelf on the stored start id.
 * onDestroy then calls clearPopup, which removes the overlay and resets the current display id if
 * it still matches. A clear request goes foreground on the first enabled stored channel, sends a
 * no-action result for a first display, removes the view and stops. Every path returns
 * START_NOT_STICKY, so a killed service is not restarted.
 */
package com.samsung.android.sdk.smp;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.samsung.android.sdk.smp.common.constants.FeedbackEvent;
import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.BroadcastUtil;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.display.DisplayManager;
import com.samsung.android.sdk.smp.display.PopupDisplayManager;
import com.samsung.android.sdk.smp.display.PopupViewInflater;

import java.util.ArrayList;

public class SmpPopupService extends Service implements PopupViewInflater.OnClickButtonListener, PopupViewInflater.OnResultHandler, PopupViewInflater.BackgroundBlurHandler {
    private final static String TAG = SmpPopupService.class.getSimpleName();
    private WindowManager mWindowManager;
    /**
     * The wrapper view added to the window manager; null when no popup is shown.
     */
    private View mView;
    /**
     * Start id of the latest display request; stopSelf(mStartId) stops the service only if no
     * later start has arrived.
     */
    private int mStartId;
    private String mMid;
    private PopupViewInflater mPopupInflater;
    private long mClearTime;
    private int mDisplayId;
    private boolean mIsFirstDisplay;
    /**
     * A fixed id, so every startForeground call replaces the same notification instead of adding
     * another.
     */
    private static final int FOREGROUND_NOTI_ID = 9000999;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        SmpLog.d(TAG, "onCreate");
    }

    private void makeForegroundService(Context context, String notiChannelId) {
        // The notification is built with only a channel id and no content.
        Notification notification = new Notification.Builder(context, notiChannelId).build();
        startForeground(FOREGROUND_NOTI_ID, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SmpLog.d(TAG, "onStartCommand");

        if (intent == null || intent.getExtras() == null) {
            SmpLog.e(TAG, "fail to display popup. intent null");
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        if (intent.getBooleanExtra("extra_clear", false)) {
            SmpLog.d(TAG, "service is started to clear popup");

            // Tries stored channel 2 first, then channel 1; null when neither exists or is
            // enabled.
            String notiChannelId = getAvailableNotiChannelId(getApplicationContext());
            // Goes foreground before clearing, using the first enabled channel; skipped when no
            // channel is available.
            if (notiChannelId != null) {
                makeForegroundService(getApplicationContext(), notiChannelId);
            }

            // mIsFirstDisplay and mMid hold values from an earlier display on this instance; in a
            // fresh instance they are false and null, so no result is sent.
            if (mIsFirstDisplay) {
                PopupDisplayManager.broadcastNoActionResult(this, mMid);
            }
            clearPopup();
            // start NOT_STICKY
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        Bundle data = intent.getBundleExtra("extra_popup");
        if (data == null) {
            SmpLog.e(TAG, "fail to display popup. data not found");
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        // Recorded before validation so that displayFail and the other callbacks stop this start.
        mStartId = startId;
        mIsFirstDisplay = intent.getBooleanExtra("extra_is_first_display", true);
        mClearTime = intent.getLongExtra("extra_clear_time", -1);

        mMid = data.getString("mid");
        mDisplayId = data.getInt("displayid", -1);
        String notiChannelId = intent.getStringExtra("extra_channel_id");
        int templateType = data.getInt("template_type");

        // Unlike the activity, a display here also needs a channel id, because the service must go
        // foreground.
        if (mMid == null || mClearTime < 0 || mDisplayId <= 0 || notiChannelId == null) {
            SmpLog.e(TAG, "fail to display popup. invalid params");
            displayFail(FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
            // start NOT_STICKY
            return START_NOT_STICKY;
        }

        try {
            makeForegroundService(getApplicationContext(), notiChannelId);
            mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);

            // With a non-null root, inflate attaches the layout to the wrapper and returns the
            // wrapper, so mView is the wrapper that handles the back key.
            mView = layoutInflater.inflate(PopupDisplayManager.getLayoutResID(templateType), getWrapperLayout());
            mPopupInflater = new PopupViewInflater(templateType, mMid, mWindowManager, this, this, this);
            mPopupInflater.inflateView(mView, data);
            // The overlay is added only after inflateView succeeds; any exception before this
            // leaves the window unchanged and reports failure.
            mWindowManager.addView(mView, getOverlayLayoutParams());

        } catch (InternalException.NotSupportedTypeException | InternalException.InvalidArgumentException ex) {
            displayFail(FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
        } catch (InternalException.ImageDecodingException exception) {
            SmpLog.e(TAG, exception.toString());
            displayFail(FeedbackEvent.CLIENT_INTERNAL_ERROR, "img_decode_fail");
        } catch (Exception ex) {
            SmpLog.e(TAG, ex.toString());
            displayFail(FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
        }

        return START_NOT_STICKY;
    }

    private String getAvailableNotiChannelId(Context context) {
        PrefManager prefManager = PrefManager.getInstance(context);
        // Channel 2 is preferred; channel 1 is the fallback.
        String notiChannelId = prefManager.getNotiChannelId(2);

        if (isChannelEnabled(context, notiChannelId)) {
            return notiChannelId;
        }

        notiChannelId = prefManager.getNotiChannelId(1);
        if (isChannelEnabled(context, notiChannelId)) {
            return notiChannelId;
        }

        SmpLog.e(TAG, "getAvailableNotiChannelId. notification channel is not available");
        return null;
    }

    private boolean isChannelEnabled(Context context, String notiChannelId) {
        if (notiChannelId == null) {
            return false;
        }

        boolean isDisabled = false;
        try {
            // An illegal-channel exception counts as not enabled, the same as a null id.
            isDisabled = DeviceInfoUtil.isNotiSettingOptionDisabled(context, notiChannelId);
        } catch (InternalException.IllegalPushChannelException illegalPushChannelException) {
            return false;
        }
        return !isDisabled;
    }

    private LinearLayout getWrapperLayout() {
        return new LinearLayout(this) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Back sends the delete result, removes the overlay and then stops
                // this start.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    // Back sends the same delete result as the close button, with action "2" and
                    // this popup's display id.
                    Intent intent = PopupDisplayManager.getDeleteIntent(SmpPopupService.this, mMid, "2", mDisplayId);
                    sendBroadcast(intent);
                    clearPopup();
                    stopSelf(mStartId);
                }
                // The event is still passed on after the popup is cleared.
                return super.dispatchKeyEvent(event);
            }
        };
    }

    private WindowManager.LayoutParams getOverlayLayoutParams() {
        // Full-screen overlay over other apps with a transparent pixel format;
        // FLAG_WATCH_OUTSIDE_TOUCH also delivers touches outside the window.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSPARENT);

        params.gravity = Gravity.CENTER;
        return params;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mPopupInflater != null) {
            mPopupInflater.onConfigurationChnaged();
        }
    }

    private void clearPopup() {
        Context context = getApplicationContext();
        // The stored id is reset only while this popup is current, so a newer popup's id survives.
        if (mDisplayId == PopupDisplayManager.getCurrentDisplayID(context)) {
            PopupDisplayManager.setCurrentDisplayID(context, -1);
        }

        // Both references are nulled afterwards, so clearPopup can be called repeatedly; later
        // calls only recheck the display id.
        if (mWindowManager != null && mView != null) {
            mWindowManager.removeView(mView);
        }
        mWindowManager = null;
        mView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SmpLog.d(TAG, "onDestroy");

        // Dropped before clearPopup so that a configuration change during teardown no longer
        // reaches the inflater.
        mPopupInflater = null;
        clearPopup();
    }

    @Override
    public void onClickButton(ArrayList<Bundle> actionOptions) {
        // The overlay is not removed here; it is removed when stopSelf actually stops the service
        // and onDestroy calls clearPopup.
        sendBroadcast(DisplayManager.getClickIntent(this, mMid, actionOptions));
        stopSelf(mStartId);
    }

    @Override
    public void onClickCloseButton() {
        sendBroadcast(PopupDisplayManager.getDeleteIntent(this, mMid, "2", mDisplayId));
        stopSelf(mStartId);
    }

    /*
     * display success
     */
    @Override
    public void displaySuccess(Bundle data) {
        PopupDisplayManager.setCurrentDisplayID(getApplicationContext(), mDisplayId);
        PopupDisplayManager.broadcastSuccessResult(getApplicationContext(), mMid, mClearTime, mIsFirstDisplay);

        String linkUris[] = null;
        CharSequence payload = null;

        if (data != null) {
            linkUris = data.getStringArray("link_uris");
            payload = data.getCharSequence("body_text");
        }

        BroadcastUtil.broadcastMarketingDisplay(getApplicationContext(), "display",
                "popup", mMid, mIsFirstDisplay, null, payload, linkUris);
    }

    /*
     * display fail
     */
    @Override
    public void displayFail(FeedbackEvent errorCode, String errorDetail) {
        if (mIsFirstDisplay) {
            PopupDisplayManager.broadcastFailResult(getApplicationContext(), mMid, errorCode, errorDetail);
        }
        // Only a first display reports failure; every case stops this start.
        stopSelf(mStartId);
    }

    @Override
    public void displayFailButRetry() {
        PopupDisplayManager.broadcastFailButRetryResult(getApplicationContext(), mMid, mIsFirstDisplay);
        stopSelf(mStartId);
    }

    @Override
    public void bgOn() {
        if (mView != null) {
            // Alpha 99 of 255 gives a partly transparent black layer behind the popup content.
            mView.setBackgroundColor(Color.argb(99, 0, 0, 0));
        }
    }

    @Override
    public void bgOff() {
        if (mView != null) {
            mView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
