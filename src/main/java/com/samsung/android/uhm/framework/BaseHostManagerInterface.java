package com.samsung.android.uhm.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * The UI's connection to the host manager: available once init has run with the host manager up;
 * callbacks queued before that run when it becomes available.
 */
public abstract class BaseHostManagerInterface {

    /** Runs once the host manager is available. */
    public interface OnConnectedCb {
        void onConnected();
    }

    protected static BaseHostManagerInterface sObject;
    /** Runs each time the host manager becomes available. */
    public OnConnectedCb connectCallback;
    protected Context mContext;
    private boolean mAvailable = false;
    private final ArrayList<OnConnectedCb> mConnCallbacks = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    protected BaseHostManagerInterface() {
        sObject = this;
    }

    public static BaseHostManagerInterface getObject() {
        return sObject;
    }

    public boolean IsAvailable() {
        return mAvailable;
    }

    public void init(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (!mAvailable && mContext != null && bindHostManager(mContext)) {
            onHostManagerConnected();
        }
    }

    /** Reaches the host manager; true when it answers. */
    protected abstract boolean bindHostManager(Context context);

    protected void onHostManagerConnected() {
        ArrayList<OnConnectedCb> callbacks;
        synchronized (mConnCallbacks) {
            mAvailable = true;
            callbacks = new ArrayList<>(mConnCallbacks);
            mConnCallbacks.clear();
        }
        for (OnConnectedCb cb : callbacks) {
            mHandler.post(cb::onConnected);
        }
        if (connectCallback != null) {
            mHandler.post(connectCallback::onConnected);
        }
    }

    /** Runs the callback once the host manager is available, after delayMillis if it already is. */
    public void addConnCallbackToQ(OnConnectedCb cb, int delayMillis) {
        if (cb == null) {
            return;
        }
        synchronized (mConnCallbacks) {
            if (!mAvailable) {
                mConnCallbacks.add(cb);
                return;
            }
        }
        mHandler.postDelayed(cb::onConnected, delayMillis);
    }

    public void removeConnCallbackToQ(OnConnectedCb cb, int delayMillis) {
        removeConnCallbackToQ(cb);
    }

    public void removeConnCallbackToQ(OnConnectedCb cb) {
        synchronized (mConnCallbacks) {
            mConnCallbacks.remove(cb);
        }
    }
}
