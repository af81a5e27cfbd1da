/*
 * Keeps one polling thread for eSIM work and lets the main thread steer it through a handler.
 * startPolling builds the thread and gives it a task plus that handler. Messages posted to the
 * handler either forward a delay request, with its data bundle, to the thread or stop polling.
 * stopPolling quits the thread and drops the reference, so the next startPolling builds a new one.
 */
package com.samsung.android.hostmanager.eSimManager.backend;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

public class PollingManager {
    private static PollingManager mPollingManager = null;
    private PollingThread mPollingThread;
    private static final String TAG = PollingManager.class.getSimpleName();

    /**
     * Creates the shared instance lazily on the first call; later calls return that same object.
     */
    public static PollingManager getInstance() {
        if (mPollingManager == null) {
            mPollingManager = new PollingManager();
        }
        return mPollingManager;
    }

    /**
     * Bound to the main looper, so delay forwarding and the stopPolling it can trigger run on the
     * main thread, whichever thread posted the message.
     */
    private Handler mPollingHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            EsimLog.d(TAG, "handleMessage() - msg : " + msg.what);

            switch (msg.what) {
                case 7806: // request delayed polling
                    // A delay request that arrives after stopPolling has cleared the thread is
                    // dropped.
                    if (mPollingThread != null) {
                        mPollingThread.requestDelayPolling(msg.getData());
                    }
                    break;
                case 7807: // stop polling
                    stopPolling();
                    break;
                default:
                    break;
            }
        }
    };

    public void startPolling(String deviceID, String id) {
        EsimLog.d(TAG, "startPolling() - deviceID : " + deviceID);

        if (mPollingThread == null) {
            mPollingThread = new PollingThread();
        }
        // A Java thread can be started only once. So only a NEW thread gets a task and is started;
        // if the thread was already started, the call only logs.
        if (mPollingThread.getState() == Thread.State.NEW) {
            mPollingThread.setPollingTask(new PollingTask(deviceID, id), mPollingHandler);
            mPollingThread.start();
        } else {
            EsimLog.e(TAG, "startPolling() - polling is running.");
        }
    }

    public void stopPolling() {
        EsimLog.d(TAG, "stopPolling()");
        if (mPollingThread == null) {
            EsimLog.d(TAG, "stopPolling() - mPollingThread is null");
            return;
        }

        // A thread that is no longer polling is still quit and released below; this check only
        // logs.
        if (mPollingThread.isRunningPolling() == false) {
                EsimLog.e(TAG, "stopPolling() - polling is stop.");
        }

        mPollingThread.quit();
        // Clearing the reference lets the next startPolling create a new thread, because a started
        // thread cannot be started again.
        mPollingThread = null;
    }
}
