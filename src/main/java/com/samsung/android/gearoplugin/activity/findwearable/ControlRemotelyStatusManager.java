package com.samsung.android.gearoplugin.activity.findwearable;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

/**
 * Control remotely: the watch's remote connection, which Find My Watch needs away from the
 * phone. Turning it on asks for the sign-in account first (the screen's handler: 1 opens the
 * sign-in app, 2 the web sign-in on other phones, -10 redraws the screen) and then asks the host
 * to turn the remote connection on, with a popup until the host answers.
 */
public class ControlRemotelyStatusManager {
    private static final String TAG = ControlRemotelyStatusManager.class.getSimpleName();
    private final Activity mActivity;
    private final Handler mHandler;
    private ProgressDialog mTurnOnDialog;

    public ControlRemotelyStatusManager(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public void init() {
        updateRemoteControlSetting();
    }

    public void controlRemotelyOn() {
        if (SamsungAccountUtils.isSignedIn(mActivity)) {
            turnOn();
        } else {
            Log.i(TAG, "controlRemotelyOn() not signed in");
            mHandler.sendEmptyMessage(SharedCommonUtils.isSamsungDevice() ? 1 : 2);
        }
    }

    /** The account was signed in for the remote connection. */
    public void fromSignedInActivityResult() {
        turnOn();
    }

    private void turnOn() {
        Log.i(TAG, "turnOn()");
        mTurnOnDialog = ProgressDialog.show(mActivity, null, mActivity.getString(R.string.progressdialog_please_wait));
        HostManagerInterface.getInstance().request3GConnectionSetting(true);
    }

    /** Redraws the screen with the host's remote connection setting. */
    public void updateRemoteControlSetting() {
        mHandler.sendEmptyMessage(-10);
    }

    /** The host's error code of the sign-in, if any, as a popup. */
    public void showSAErrorPopup(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            return;
        }
        Log.i(TAG, "showSAErrorPopup() " + errorCode);
        final CommonDialog dialog = new CommonDialog(mActivity, 1, 0, 1);
        dialog.createDialog();
        dialog.setTitle(mActivity.getString(R.string.title_dialog_pm_error));
        dialog.setMessage(mActivity.getString(R.string.sa_network_error_text) + " (" + errorCode + ")");
        dialog.setOkBtnListener(v -> dialog.dismiss());
        dialog.show();
    }

    public void dismissRemoteTurnOnDialog(boolean isAdded, boolean isRemoving) {
        if (mTurnOnDialog != null && mTurnOnDialog.isShowing() && isAdded && !isRemoving) {
            mTurnOnDialog.dismiss();
        }
        mTurnOnDialog = null;
    }
}
