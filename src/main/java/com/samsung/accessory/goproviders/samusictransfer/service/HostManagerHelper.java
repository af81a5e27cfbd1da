/*
 * Obtains the host manager binder interface for callers that ask for it asynchronously.
 * getHostManagerAsync queues a listener and posts a find request to a handler on the transfer
 * service thread. That handler either answers at once with the cached interface or binds to the
 * host manager service. When the connection arrives, the callback stores the interface and posts a
 * second message, so listeners are notified on the same handler thread. release drops pending
 * listeners and messages and unbinds.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.LogUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HostManagerHelper implements TransferService.Releasable {
    private static final String TAG = HostManagerHelper.class.getSimpleName();

    private static final int MSG_FIND_HOST_MANAGER = 0;
    private static final int MSG_ON_GET_HOST_MANAGER = 1;

    private final Context mContext;
    /**
     * Remembers which context called bindService, so release unbinds on that same context.
     */
    private Context mBindContext;
    private IUHostManagerInterface mIUHostManager;
    /**
     * Copy-on-write, so listeners can be added from any thread while the handler thread iterates
     * over them; each listener is removed after it is notified.
     */
    private final List<OnGetHostManagerListener> mOnGetHostManagerListeners = new CopyOnWriteArrayList<>();

    private final WorkerHandler mWorkerHandler;

    public HostManagerHelper(Context context) {
        mContext = context;
        mWorkerHandler = new WorkerHandler(TransferService.ServiceThread.getLooper());
    }

    interface OnGetHostManagerListener {
        void onResult(final IUHostManagerInterface hostManager);
    }

    @Override
    public void release() {
        iLog.d(TAG, "release mIUHostManager:" + mIUHostManager + ", mBindContext:" + mBindContext);

        mOnGetHostManagerListeners.clear();
        // Removing queued messages stops a pending find or connect message from binding again or
        // notifying listeners after release.
        mWorkerHandler.removeCallbacksAndMessages(null);

        if (mIUHostManager != null) {
            if (mBindContext != null) {
                mBindContext.unbindService(mServiceConnection);
            }
            mIUHostManager = null;
        }
    }

    public void getHostManagerAsync(OnGetHostManagerListener listener) {
        mOnGetHostManagerListeners.add(listener);
        // Dropping an already queued find message merges several quick calls into one pass; that
        // single pass still answers every listener queued so far.
        mWorkerHandler.removeMessages(MSG_FIND_HOST_MANAGER);
        mWorkerHandler.sendEmptyMessage(MSG_FIND_HOST_MANAGER);
    }

    private final class WorkerHandler extends Handler {

        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FIND_HOST_MANAGER: {
                    iLog.d(TAG, "MSG_FIND_HOST_MANAGER - mIUHostManager:" + mIUHostManager);

                    if (mIUHostManager != null) {
                        notifyGetHostManager();
                    } else {
                        Intent bIntent = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
                        bIntent.putExtra("binderName", "com.samsung.android.hostmanager.service.IUHostManager");
                        // Limits resolution to a service inside this app's own package.
                        bIntent.setPackage(mContext.getPackageName());

                        // The application context is used when it is available; a binding made on
                        // it is not tied to the lifetime of the component that supplied mContext.
                        mBindContext = GoProviderApplication.getAppContext();

                        if (mBindContext == null) {
                            mBindContext = mContext;
                        }

                        boolean bind = mBindContext.bindService(bIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

                        String extraInfo = "MSG_FIND_HOST_MANAGER"
                                + " - mServiceConnection: " + mServiceConnection
                                + ", bind: " + bind
                                + ", mBindContext:" + mBindContext
                                + ", mContext:" + mContext;

                        iLog.d(TAG, extraInfo);

                        // A failed bind never leads to onServiceConnected, so listeners are
                        // answered here with a null interface instead of waiting.
                        if (!bind) {
                            LogUtils.errorLog(mContext, extraInfo);
                            iLog.e(TAG, "MSG_FIND_HOST_MANAGER bind is false");
                            notifyGetHostManager();
                        }
                    }
                    break;
                }
                case MSG_ON_GET_HOST_MANAGER: {
                    iLog.d(TAG, "MSG_ON_GET_HOST_MANAGER - mIUHostManager:" + mIUHostManager);

                    notifyGetHostManager();
                    break;
                }
                default:
                    iLog.w(TAG, "invalid what : " + msg.what);
                    break;
            }
        }

        /**
         * Clearing after the loop makes each waiting listener a one-shot callback; a listener may
         * receive null when no interface is bound.
         */
        private void notifyGetHostManager() {
            for (OnGetHostManagerListener listener : mOnGetHostManagerListeners) {
                listener.onResult(mIUHostManager);
            }
            mOnGetHostManagerListeners.clear();
        }
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            iLog.d(TAG, "mServiceConnection connected - name:" + name + ", service:" + service);
            // Stores the interface from the binder callback and hands notification to the worker
            // thread instead of calling listeners here.
            mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
            mWorkerHandler.sendEmptyMessage(MSG_ON_GET_HOST_MANAGER);
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            iLog.d(TAG, "mServiceConnection disconnected");
            // Only the cached interface is cleared; the next getHostManagerAsync call then goes
            // through bindService again.
            mIUHostManager = null;
        }
    };
}
