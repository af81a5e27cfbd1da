/*
 * Shows a popup as an activity. onCreate checks the intent extras, sets the template layout and
 * lets PopupViewInflater fill it. The inflater reports back through displaySuccess, displayFail or
 * displayFailButRetry and through the button callbacks. mSendFeedbackWhenDestroy records whether a
 * result is still owed: each path that sends a click, delete or failure result clears it, and
 * otherwise onDestroy broadcasts a no-action result. The current display id is stored on success
 * and reset on destroy only while it still matches this popup. An intent with extra_clear, at
 * creation or later through onNewIntent, only finishes the activity.
 */
package com.samsung.android.sdk.smp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.android.sdk.smp.common.constants.FeedbackEvent;
import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.util.BroadcastUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.display.DisplayManager;
import com.samsung.android.sdk.smp.display.PopupDisplayManager;
import com.samsung.android.sdk.smp.display.PopupViewInflater;

import java.util.ArrayList;

public class SmpPopupActivity extends Activity implements PopupViewInflater.OnClickButtonListener, PopupViewInflater.OnResultHandler, PopupViewInflater.BackgroundBlurHandler {
    private final static String TAG = SmpPopupActivity.class.getSimpleName();
    private String mMid;
    private PopupViewInflater mPopupInflater;
    /**
     * Read from extra_clear_time; a negative value (including the default -1) rejects the popup.
     */
    private long mClearTime;
    /**
     * True only for a first display that has not yet sent a result; cleared by every path that
     * reports one.
     */
    private boolean mSendFeedbackWhenDestroy;
    /**
     * Must be positive; the -1 default marks a missing value.
     */
    private int mDisplayId;
    private boolean mIsFirstDisplay;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // finish leads to onDestroy, which sends a no-action result if none was sent yet.
        if (intent != null && intent.getBooleanExtra("extra_clear", false)) {
            SmpLog.d(TAG, "the activity is started to clear popup");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SmpLog.d(TAG, "onCreate");

        if (getIntent() == null || getIntent().getExtras() == null) {
            SmpLog.e(TAG, "fail to display popup. intent null");
            finish();
            return;
        }

        if (getIntent().getBooleanExtra("extra_clear", false)) {
            SmpLog.d(TAG, "activity is started to clear popup");
            finish();
            return;
        }

        Bundle data = getIntent().getBundleExtra("extra_popup");
        if (data == null) {
            SmpLog.e(TAG, "fail to display popup. data not found");
            finish();
            return;
        }

        // Both flags come from one extra, so a repeat display (false) never reports failure and
        // never sends a no-action result on destroy.
        mSendFeedbackWhenDestroy = mIsFirstDisplay = getIntent().getBooleanExtra("extra_is_first_display", true);
        mClearTime = getIntent().getLongExtra("extra_clear_time", -1);

        mMid = data.getString("mid");
        mDisplayId = data.getInt("displayid", -1);
        int templateType = data.getInt("template_type");

        // The defaults make missing extras fail here; for example, a bundle without displayid
        // gives -1, which fails the > 0 check.
        if (mMid == null || mClearTime < 0 || mDisplayId <= 0) {
            SmpLog.e(TAG, "fail to display popup. invalid params");
            // displayFail already finishes the activity, so the return skips inflation.
            displayFail(FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
            return;
        }

        try {
            // Image decoding failures report the detail img_decode_fail; every other failure
            // reports only the error code.
            setContentView(PopupDisplayManager.getLayoutResID(templateType));
            mPopupInflater = new PopupViewInflater(templateType, mMid, getWindowManager(), this, this, this);
            mPopupInflater.inflateView(findViewById(R.id.pop_wrapper), data);
        } catch (InternalException.ImageDecodingException exception) {
            SmpLog.e(TAG, exception.toString());
            displayFail(FeedbackEvent.CLIENT_INTERNAL_ERROR, "img_decode_fail");
        } catch (InternalException.NotSupportedTypeException | InternalException.InvalidArgumentException  ex) {
            displayFail(FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
        } catch (Exception ex) {
            SmpLog.e(TAG, ex.toString());
            displayFail(FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Rect dialogBounds = new Rect();
        getWindow().getDecorView().getHitRect(dialogBounds);

        // A touch whose point lies outside the decor view's hit rectangle is dropped by returning
        // false, so no view receives it.
        if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (mSendFeedbackWhenDestroy) {
            // The flag is cleared first so that onDestroy does not send a second, no-action result
            // after this delete result.
            mSendFeedbackWhenDestroy = false;
            sendBroadcast(PopupDisplayManager.getDeleteIntent(this, mMid, "2", mDisplayId));
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mPopupInflater != null) {
            // Lets the inflater update the popup for the new configuration.
            mPopupInflater.onConfigurationChnaged();
        }
    }

    @Override
    protected void onDestroy() {
        SmpLog.d(TAG, "onDestroy");

        mPopupInflater = null;

        if (mSendFeedbackWhenDestroy) {
            // Sent only when no click, delete or failure result was broadcast during this popup's
            // life.
            PopupDisplayManager.broadcastNoActionResult(this, mMid);
        }

        // The stored id is reset only while it still belongs to this popup, so another popup's id
        // is not wiped.
        if (mDisplayId == PopupDisplayManager.getCurrentDisplayID(getApplicationContext())) {
            PopupDisplayManager.setCurrentDisplayID(getApplicationContext(), -1);
        }
        super.onDestroy();
    }

    @Override
    public void onClickButton(ArrayList<Bundle> actionOptions) {
        // A click replaces the no-action result, so the flag is cleared before finishing.
        mSendFeedbackWhenDestroy = false;
        sendBroadcast(DisplayManager.getClickIntent(this, mMid, actionOptions));
        finish();
    }

    @Override
    public void onClickCloseButton() {
        mSendFeedbackWhenDestroy = false;
        sendBroadcast(PopupDisplayManager.getDeleteIntent(this, mMid, "2", mDisplayId));
        finish();
    }

    /*
     * display success
     */
    @Override
    public void displaySuccess(Bundle data) {
        // Stores this popup's id so that onDestroy, or a service clearing a popup, can tell
        // whether it is still the current one.
        PopupDisplayManager.setCurrentDisplayID(getApplicationContext(), mDisplayId);
        PopupDisplayManager.broadcastSuccessResult(getApplicationContext(), mMid, mClearTime, mIsFirstDisplay);

        String linkUris[] = null;
        CharSequence payload = null;

        // data is optional; without it, both the link URIs and the payload are broadcast as null.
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
        // Only a first display reports failure; every case finishes the activity without a later
        // no-action result.
        if (mIsFirstDisplay) {
            PopupDisplayManager.broadcastFailResult(getApplicationContext(), mMid, errorCode, errorDetail);
        }
        mSendFeedbackWhenDestroy = false;
        finish();
    }

    @Override
    public void displayFailButRetry() {
        PopupDisplayManager.broadcastFailButRetryResult(getApplicationContext(), mMid, mIsFirstDisplay);
        mSendFeedbackWhenDestroy = false;
        finish();
    }

    @Override
    public void bgOn() {
        // Dims the window behind the popup while the inflater requests a blurred background.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void bgOff() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
