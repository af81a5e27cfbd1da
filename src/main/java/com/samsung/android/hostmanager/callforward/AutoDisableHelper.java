/*
 * Automatically turns call forwarding off for a watch, retrying once if the first attempt fails.
 * start() arms a delayed read: 2 minutes on the first try, 5 minutes on the retry. When the read
 * of the current forwarding state succeeds, the disable request is issued. Its error callback
 * either re-arms start() with firstTry false, or on the second failure broadcasts a failure intent
 * and reports the error to the caller's listener. mContext, deviceid, mExternalListener, firstTry
 * and the static handler are shared by every step. stop() clears them, and each delayed step
 * re-checks isStop() and canProceed() before acting.
 */
package com.samsung.android.hostmanager.callforward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.utils.CommonUtils;

/**
 * Helper class for auto-disable.
 * - When disabling Call Forwarding fails, we try again after given times.
 */
public class AutoDisableHelper {
    private static final String TAG = AutoDisableHelper.class.getSimpleName();
    private static final String INTENT_CF_AUTO_DISABLE_FAILED_ACTION = "UHM.ACTION_CF_AUTO_DISABLE_FAILED";

    private Context mContext;
    private String deviceid;
    private ICallForwardListener mExternalListener;

    /**
     * True only for the initial attempt. The disable error callback reads it to choose between
     * retrying and giving up, so each start() allows at most two disable attempts.
     */
    private boolean firstTry = false;
    /**
     * Static, so any pending delayed read is reachable from resetHandler() and a new start() or
     * stop() cancels it.
     */
    private static Handler handler;
    /**
     * 1000 * 60 * 2 = 120000 ms (2 minutes) before the first read; TIMEOUT_SECOND is 300000 ms (5
     * minutes) before the retry.
     */
    private static final int TIMEOUT_FIRST = 1000 * 60 * 2;
    private static final int TIMEOUT_SECOND = 1000 * 60 * 5;

    private static AutoDisableHelper instance;

    public static AutoDisableHelper getInstance() {
        if (instance == null) {
            instance = new AutoDisableHelper();
        }

        return instance;
    }

    public void start(Context context, String deviceid, ICallForwardListener listener) {
        start(context, deviceid, listener, true);
    }

    /**
     * The fields are assigned before the isStop() check, so a null context or empty device id
     * leaves the helper in the stopped state and posts nothing.
     */
    private void start(Context context, String deviceid, ICallForwardListener listener, boolean firstTry) {
        Log.d(TAG, "start() - first : " + firstTry);
        this.firstTry = firstTry;
        mContext = context;
        this.deviceid = deviceid;
        mExternalListener = listener;

        if (isStop()) {
            Log.e(TAG, "start, abnormal case");
            return;
        }

        // Cancels any earlier countdown, so repeated start() calls keep a single pending read.
        resetHandler();
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doRead();
            }
        }, firstTry ? TIMEOUT_FIRST : TIMEOUT_SECOND);
    }

    /**
     * Nulling the context and device id makes isStop() true, so any step still queued returns
     * early instead of acting.
     */
    public void stop() {
        Log.d(TAG, "stop()");
        mContext = null;
        deviceid = null;
        mExternalListener = null;

        resetHandler();
    }

    private void resetHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Creates a fresh MultiSimCallForwardManager for each read and routes its results to
     * mReadCallForwardListener. If the watch no longer qualifies, the helper stops itself.
     */
    private void doRead() {
        Log.d(TAG, "doRead()");
        if (isStop()) {
            Log.d(TAG, "doRead, logic was stopped");
            return;
        }

        if (canProceed()) {
            MultiSimCallForwardManager cfm = new MultiSimCallForwardManager(mContext, this.deviceid, mReadCallForwardListener);
            cfm.startgetCallForwarding();
        } else {
            Log.d(TAG, "doRead device is not connected by BT");
            stop();
        }
    }

    /**
     * Only onGetCallForwardSuccess moves the sequence forward. A read error only logs, which
     * leaves the helper idle until the next start() or stop().
     */
    private final ICallForwardListener mReadCallForwardListener = new ICallForwardListener() {

        @Override
        public void onSetCallForwardSuccess(String deviceid, String phoneNumber, boolean activate, int[] states) {
            CommonUtils.printPhoneNumber(TAG, "ReadCallForwardListener::onSetCallForwardSuccess()", phoneNumber);
            Log.d(TAG, "ReadCallForwardListener::onSetCallForwardSuccess() - activate : " + activate + ", states : " + printStates(states));
        }

        @Override
        public void onSetCallForwardError(String deviceid, boolean activate, int reason) {
            Log.d(TAG, "ReadCallForwardListener::onSetCallForwardError() - activate : " + activate + ", reason : " + reason);
        }

        @Override
        public void onGetCallForwardSuccess(String deviceid, String phoneNumber, int[] states) {
            CommonUtils.printPhoneNumber(TAG, "ReadCallForwardListener::onGetCallForwardSuccess()", phoneNumber);

            // Uses a local Handler rather than the static one, so resetHandler() cannot cancel
            // this 100 ms post. The isStop() check in doDisable() covers a stop that happens in
            // between.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    doDisable();
                }
            }, 100);
        }

        @Override
        public void onGetCallForwardError(String deviceid) {
            Log.d(TAG, "ReadCallForwardListener::onGetCallForwardError()");
        }

        @Override
        public void onProgress(String deviceid, boolean activate) {
            Log.d(TAG, "ReadCallForwardListener::onProgress() - activate : " + activate);
        }
    };

    /**
     * Issues the disable request through MultiSimCallForwardManager, whose result arrives in
     * mDisableCallForwardListener.
     */
    private void doDisable() {
        Log.d(TAG, "doDisable()");
        if (isStop()) {
            Log.d(TAG, "doDisable, logic was stopped");
            return;
        }

        if (canProceed()) {
            MultiSimCallForwardManager.doDisableCallForwardingModemIsOff(mContext, deviceid, mDisableCallForwardListener);
        } else {
            Log.d(TAG, "doDisable device is not connected by BT");
            stop();
        }
    }

    private final ICallForwardListener mDisableCallForwardListener = new ICallForwardListener() {

        @Override
        public void onSetCallForwardSuccess(String deviceid, String phoneNumber, boolean activate, int[] states) {
            CommonUtils.printPhoneNumber(TAG, "DisableCallForwardListener::onSetCallForwardSuccess()", phoneNumber);
            Log.d(TAG, "DisableCallForwardListener::onSetCallForwardSuccess() - activate :" + activate + ", states : " + printStates(states));

            if (mExternalListener != null) {
                mExternalListener.onSetCallForwardSuccess(deviceid, phoneNumber, activate, states);
            }
        }

        // If the watch no longer qualifies, the error is neither retried nor reported to the
        // caller.
        @Override
        public void onSetCallForwardError(String deviceid, boolean activate, int reason) {
            Log.d(TAG, "DisableCallForwardListener::onSetCallForwardError() - activate : " + activate + ", reason : " + reason);
            if (!canProceed()) {
                return;
            }

            if (firstTry) {
                // The retry passes the helper's own device id field, while the broadcast and
                // listener below use the device id delivered with this callback.
                AutoDisableHelper.getInstance().start(mContext, AutoDisableHelper.this.deviceid, mExternalListener, false);
            } else {
                Log.d(TAG, "send UHM.ACTION_CF_AUTO_DISABLE_FAILED");

                // The failure intent carries the callback's device id under the key "deviceid".
                Bundle bundle = new Bundle();
                bundle.putString("deviceid", deviceid);

                Intent intent = new Intent(INTENT_CF_AUTO_DISABLE_FAILED_ACTION);
                intent.putExtras(bundle);
                BroadcastHelper.sendBroadcast(mContext, intent);

                if (mExternalListener != null) {
                    mExternalListener.onSetCallForwardError(deviceid, activate, reason);
                }
            }
        }

        @Override
        public void onGetCallForwardSuccess(String deviceid, String phoneNumber, int[] states) {
            CommonUtils.printPhoneNumber(TAG, "DisableCallForwardListener::onGetCallForwardSuccess()", phoneNumber);
        }

        @Override
        public void onGetCallForwardError(String deviceid) {
            Log.d(TAG, "DisableCallForwardListener::onGetCallForwardError()");
        }

        @Override
        public void onProgress(String deviceid, boolean activate) {
            Log.d(TAG, "DisableCallForwardListener::onProgress() - activate : " + activate);
        }
    };

    /**
     * Requires all three conditions: the BT connection type, auto call forwarding being supported
     * for the device, and the auto-forward option being checked for it.
     */
    private boolean canProceed() {
        int connectType = ICHostManager.getInstance().getConnectedType(deviceid);
        Log.d(TAG, "canProceed() - connectType : " + connectType);

        boolean isManualEnable = CallforwardingUtil.isCheckedAutoCallForward(mContext, deviceid);
        // connect type 1: connected over BT
        boolean res = (connectType == 1
                && CallforwardingUtil.isSupportedAutoCallforward(mContext, deviceid)
                && isManualEnable);

        Log.d(TAG, "canProceed() - res : " + res);
        return res;
    }

    private boolean isStop() {
        return (mContext == null || TextUtils.isEmpty(deviceid));
    }

    /**
     * Formats states for logging; for example {1, 0} becomes "state [0]=1;state [1]=0;".
     */
    private String printStates(int[] states) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < states.length; i++) {
            sb.append("state [");
            sb.append(i);
            sb.append("]=");
            sb.append(states[i]);
            sb.append(";");
        }

        return sb.toString();
    }
}
