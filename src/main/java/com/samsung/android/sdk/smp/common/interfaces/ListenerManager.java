/*
 * Lazily created process-wide singleton. It holds at most one push-registration result listener
 * and one init result listener, and forwards success or failure callbacks to them. Each send
 * method returns silently when its listener is null. Otherwise it invokes the listener while
 * holding this instance's lock, between two log lines. Removing a listener can drop the singleton:
 * once both listeners are null the static reference is cleared, and the next getInstance() builds
 * a fresh, empty instance. Call getInstance() each time rather than caching the result.
 */
package com.samsung.android.sdk.smp.common.interfaces;

import com.samsung.android.sdk.smp.SmpListeners;
import com.samsung.android.sdk.smp.common.util.SmpLog;

/**
 * ListenerManager
 * Caution!!! This class should be  exposed with retrieve methods because it should be Singleton Object.
 */
public class ListenerManager {
    private static final String TAG = "ListenerManager";
    /**
     * Null until the first getInstance() call, and null again after both listeners have been
     * removed.
     */
    private static ListenerManager sListenerManager;
    private SmpListeners.SmpPushResultListener mSmpPushResultListener;
    private SmpListeners.SmpInitResultListener mSmpInitResultListener;

    /**
     * @return ListenerManager
     */
    public static synchronized ListenerManager getInstance() {
        // Class-level synchronization keeps two threads from each creating their own instance.
        if (sListenerManager == null) {
            sListenerManager = new ListenerManager();
        }
        return sListenerManager;
    }

    /**
     * set listener
     */
    public synchronized void setSmpPushResultListener(final SmpListeners.SmpPushResultListener pushResultListener) {
        // Replaces any earlier listener. Passing null does not release the singleton, because only
        // the remove methods check for release.
        mSmpPushResultListener = pushResultListener;
    }

    /**
     * notify register result success to client
     */
    public synchronized void sendPushResultSuccess(final String smpId, final String regUrl) {
        if (mSmpPushResultListener == null) {
            return;
        }
        SmpLog.hi(TAG, "SEND LISTENER START : PUSH_REGISTRATION_RESULT_SUCCESS");
        // The listener runs on the caller's thread with this instance locked. A listener that
        // blocks therefore delays every other set, send and remove call on this instance.
        mSmpPushResultListener.onSuccess(smpId, regUrl);
        SmpLog.hi(TAG, "SEND LISTENER END : PUSH_REGISTRATION_RESULT_SUCCESS");
    }

    /**
     * notify register result failed to client
     *
     * @param errorCode The error code
     * @param message   The message
     */
    public synchronized void sendPushResultFail(final String smpId, final String errorCode, final String message) {
        if (mSmpPushResultListener == null) {
            return;
        }
        SmpLog.hi(TAG, "SEND LISTENER START : PUSH_REGISTRATION_RESULT_FAIL");
        mSmpPushResultListener.onFail(smpId, errorCode, message);
        SmpLog.hi(TAG, "SEND LISTENER END : PUSH_REGISTRATION_RESULT_FAIL");
    }

    /**
     * Clearing the push listener releases the singleton only if the init listener is already null.
     */
    public synchronized void removeSmpPushResultListener() {
        mSmpPushResultListener = null;
        releaseListenerManagerIfNotNecessary();
    }

    /**
     * set listener
     */
    public synchronized void setSmpInitResultListener(final SmpListeners.SmpInitResultListener initResultListener) {
        mSmpInitResultListener = initResultListener;
    }

    /**
     * notify initialize result success to client
     */
    public synchronized void sendInitResultSuccess() {
        if (mSmpInitResultListener == null) {
            return;
        }
        SmpLog.hi(TAG, "SEND LISTENER START : SMP_INIT_RESULT_SUCCESS");
        mSmpInitResultListener.onSuccess();
        SmpLog.hi(TAG, "SEND LISTENER END : SMP_INIT_RESULT_SUCCESS");
    }

    /**
     * notify initialize result failed to client
     *
     * @param errorCode The error code
     * @param message   The message
     */
    public synchronized void sendInitResultFail(final String errorCode, final String message) {
        if (mSmpInitResultListener == null) {
            return;
        }
        SmpLog.hi(TAG, "SEND LISTENER START : SMP_INIT_RESULT_FAIL");
        mSmpInitResultListener.onFail(errorCode, message);
        SmpLog.hi(TAG, "SEND LISTENER END : SMP_INIT_RESULT_FAIL");
    }

    public synchronized void removeSmpInitResultListener() {
        mSmpInitResultListener = null;
        releaseListenerManagerIfNotNecessary();
    }

    /**
     * Called only from the synchronized remove methods. Example: with both listeners set,
     * removePush keeps the instance. A later removeInit clears sListenerManager. Anyone still
     * holding the old object can call it, but getInstance() no longer returns it.
     */
    private void releaseListenerManagerIfNotNecessary() {
        if (mSmpPushResultListener == null && mSmpInitResultListener == null) {
            SmpLog.i(TAG, "release listener manager");
            sListenerManager = null;
        }
    }
}
