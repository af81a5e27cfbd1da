/*
 * Moves message-database sync requests off the main thread by turning start intents into delayed
 * messages on a background HandlerThread. onCreate builds the thread and the static
 * TelephonyHandler. onStartCommand maps each known action to a message code, drops any pending
 * message with the same code so that bursts collapse into one run, and queues the message with a 3
 * second delay unless the intent carries no_delay set to true. TelephonyHandler.handleMessage
 * binds the notification-check service, runs the sync chosen by the code, then unbinds and
 * finishes the start id in a finally block.
 */
package com.samsung.accessory.saproviders.samessage;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.sync.SASapNotificationCheckManager;
import com.samsung.accessory.saproviders.samessage.sync.SATelephonyChangedServiceHandler;
import com.samsung.accessory.saproviders.samessage.utils.SAMessageDefaultChecker;
import com.samsung.accessory.saproviders.samessage.utils.SAMessagePermissionCheck;

public class SATelephonyChangedService extends Service {
    private static final String TAG = "GM/TelephonyChangedService";

    /**
     * Static and replaced on every onCreate, and onStartCommand returns early while it is still
     * null.
     */
    private static TelephonyHandler sTelephonyHandler;
    private Looper mServiceLooper;
    Context mContext;

    private static final int SYNC_ALL = 1;
    private static final int SYNC_AM = 2;
    /**
     * Delay used when the intent has no true no_delay extra; repeated intents within this window
     * replace each other rather than piling up.
     */
    private static final long UPDATE_BADGE_DELAY_MS = 3000;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        mContext = getApplicationContext();
        // HandlerThread.getLooper blocks until the started thread has prepared its looper, so the
        // handler is built on a live looper.
        HandlerThread thread = new HandlerThread("TelephonyChangedService",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mServiceLooper = thread.getLooper();
        sTelephonyHandler = new TelephonyHandler(this, mServiceLooper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;
        Message msg = null;
        if (intent == null) {
            Log.d(TAG, "onStartCommand(), intent is null");
            return START_NOT_STICKY;
        }

        if (sTelephonyHandler == null) {
            Log.d(TAG, "onStartCommand(), sTelephonyHandler is null");
            return START_NOT_STICKY;
        }

        action = intent.getAction();

        // MESSAGE_STATUS_CHANGED does not remove pending code 0 messages, so several can queue.
        // DATA_CHANGED does remove them, but only when isSupportedDataChangeSync is true;
        // otherwise it falls through and ends up as code 10.
        if ("com.samsung.accessory.saproviders.samessage.mde.MESSAGE_STATUS_CHANGED".equals(action)) {
            msg = sTelephonyHandler.obtainMessage(0);
        } else if ("com.samsung.accessory.saproviders.samessage.DATA_CHANGED".equals(action)
                && SAMessageDefaultChecker.getInstance(mContext).isSupportedDataChangeSync()) {
            sTelephonyHandler.removeMessages(0);
            msg = sTelephonyHandler.obtainMessage(0);
        } else if ("com.samsung.accessory.saproviders.SCREEN_OFF".equals(action)) {
            // Removing before sending keeps at most one pending message per code. For example, two
            // SCREEN_OFF intents 1 s apart leave only the second, which runs about 3 s after it
            // arrives.
            sTelephonyHandler.removeMessages(SYNC_ALL);
            msg = sTelephonyHandler.obtainMessage(SYNC_ALL);
        } else if ("com.samsung.accessory.saproviders.samessage.ACTION_ATTACHED".equals(action)) {
            sTelephonyHandler.removeMessages(SYNC_AM);
            msg = sTelephonyHandler.obtainMessage(SYNC_AM);
        } else if ("com.samsung.accessory.saproviders.MMSI_CHANNEL_CHANGED".equals(action)) {
            sTelephonyHandler.removeMessages(5);
            msg = sTelephonyHandler.obtainMessage(5);
        } else if ("android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE".equals(action)) {
            sTelephonyHandler.removeMessages(6);
            msg = sTelephonyHandler.obtainMessage(6);
        }

        boolean isSuccess = false;
        if (msg != null) {
            // The start id travels in arg1 so that handleMessage can finish exactly this start
            // request.
            msg.arg1 = startId;
            isSuccess = intent.getBooleanExtra("no_delay", false)
                    ? sTelephonyHandler.sendMessageDelayed(msg, 0)
                    : sTelephonyHandler.sendMessageDelayed(msg, UPDATE_BADGE_DELAY_MS);
        } else {
            // Should call for finishStartingService otherwise service is in unstoppable state.
            Log.d(TAG, "onStartCommand msg is null");
            // Unmatched actions still queue code 10 with no delay, which only calls
            // finishStartingService for the start id.
            sTelephonyHandler.removeMessages(10);
            msg = sTelephonyHandler.obtainMessage(10);
            msg.arg1 = startId;
            isSuccess = sTelephonyHandler.sendMessageDelayed(msg, 0);
        }
        if (!isSuccess) {
            Log.e(TAG, "******** fail **************");
            Log.e(TAG,  "insert handler event into the handler queue ");
        }
        // START_NOT_STICKY on every path, so the system does not restart the service with a null
        // intent after it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mServiceLooper != null) {
            // Quitting the looper ends the background thread, and any messages still queued are
            // dropped without running.
            mServiceLooper.quit();
            mServiceLooper = null;
        }
    }

    public class TelephonyHandler extends Handler {
        /**
         * A new SASyncMsg is created for each message that passes the permission check.
         */
        private SASyncMsg mSyncMsg;
        /**
         * Holds the service itself, which onCreate passes as this, not the application context.
         */
        private Context mContext;

        private TelephonyHandler(Context context, Looper looper) {
            super(looper);
            this.mContext = context;
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage " + msg.what);

            final int startId = msg.arg1;
            // message 10 only finishes the start request without syncing
            if (!SAMessagePermissionCheck.hasSMSReadPermissionCheck() || msg.what == 10) {
                SATelephonyChangedServiceHandler.finishStartingService(SATelephonyChangedService.this, startId);
                return;
            }

            mSyncMsg = new SASyncMsg(mContext);

            try {
                SASapNotificationCheckManager.getInstance().doBindService();
                // Codes 0 and unknown codes run dbSync with false. SYNC_ALL and 6 run dbReSync
                // with true as the second argument, and SYNC_AM and 5 run it with false.
                switch (msg.what) {
                    case 0:
                        mSyncMsg.dbSync(mContext, false, msg.what);
                        break;
                    case SYNC_ALL:
                        mSyncMsg.dbReSync(mContext, true, msg.what, true);
                        break;
                    case SYNC_AM:
                    case 5:
                        mSyncMsg.dbReSync(mContext, false, msg.what, true);
                        break;
                    case 6:
                        mSyncMsg.dbReSync(mContext, true, msg.what, true);
                        break;
                    default:
                        mSyncMsg.dbSync(mContext, false, msg.what);
                        break;
                }
                Log.d(TAG, "handleMessage : operation completed.");
            } finally {
                // Because this runs in finally, an exception from the bind or from a sync still
                // unbinds and releases the start id.
                SASapNotificationCheckManager.getInstance().doUnbindService();
                SATelephonyChangedServiceHandler.finishStartingService(SATelephonyChangedService.this, startId);
            }
        }
    }

    private int getArgs2(boolean isRelay) {
        return isRelay ? 2 : 1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
