/*
 * Manages client bindings to the transfer service and shares one service reference among them.
 * bindToService starts and binds the service and keeps one ServiceBinder per token in
 * CONNECTION_MAP. On connection the service is stored in sCoreService, and a forwarding callback
 * is registered that relays progress and completion to every callback added through
 * registerSendFilesCallback. unbindFromService removes a binding and, one second later, drops
 * sCoreService if no binding remains; a successful bind in that window cancels the drop.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.hostmanager.service.ServiceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ServiceCoreUtils {

    private static final String TAG = "ServiceCoreUtils";

    /**
     * Keys are the fresh ContextWrapper built for each bind, so binding twice from the same
     * Context gives two entries and two tokens.
     */
    private static final HashMap<Context, ServiceBinder> CONNECTION_MAP = new HashMap<Context, ServiceBinder>();
    /**
     * Copy-on-write iteration lets a callback register or unregister while events are being
     * relayed, without a ConcurrentModificationException.
     */
    private static final List<ICoreTransferService.IServiceSendFilesCallback> sServiceSendFilesCallbacks = new CopyOnWriteArrayList<ICoreTransferService.IServiceSendFilesCallback>();
    private static ICoreTransferService sCoreService = null;
    /**
     * Created lazily by ensureServiceHandler. Its only message, what 0, is the delayed check that
     * clears sCoreService.
     */
    private static Handler sServiceHandler;

    public static ServiceToken bindToService(final Context context, final ServiceConnection callback,
                                             Class<? extends Service> serviceClass) {
        ContextWrapper wrappedContext = new ContextWrapper(context);
        Intent startServiceIntent = new Intent(wrappedContext, serviceClass)
                .setAction("com.samsung.accessory.goproviders.samusictransfer.service.action.BIND_SERVICE");
        // A started service keeps running after its clients unbind. The start request is sent even
        // when the bind below fails.
        ServiceHelper.startService(wrappedContext, startServiceIntent);

        ServiceBinder binder = new ServiceBinder(callback);
        // Flags of 0 mean the bind itself does not create the service; it relies on the start
        // request above.
        if (wrappedContext.bindService((new Intent()).setClass(wrappedContext, serviceClass),
                binder, 0)) {
            if (null != sServiceHandler) {
                // Cancels a pending clear scheduled by an earlier unbind, so the new client keeps
                // the existing service reference.
                sServiceHandler.removeMessages(0);
            }
            CONNECTION_MAP.put(wrappedContext, binder);
            return new ServiceToken(wrappedContext);
        }
        iLog.d(TAG, "Failed to bind to service");
        // Callers get null here; passing that null token to unbindFromService only logs and
        // returns.
        return null;
    }

    public static void unbindFromService(final ServiceToken token) {
        iLog.d(TAG, "unbindFromService");
        if (null == token) {
            Log.i(TAG, " Trying to unbind with null token");
            return;
        }
        final ContextWrapper contextWrapper = token.mWrappedContext;
        final ServiceBinder binder = CONNECTION_MAP.remove(contextWrapper);
        if (null == binder) {
            iLog.d(TAG, " Trying to unbind for unknown Context");
            return;
        }
        if (null != sCoreService) {
            // Only this binding's forwarder is removed; callbacks in sServiceSendFilesCallbacks
            // stay registered.
            sCoreService.unregisterSendFilesCallback(binder.mSendFilesCallback);
        }
        contextWrapper.unbindService(binder);
        ensureServiceHandler();
        // Drop the service reference shortly after the last client unbinds
        sServiceHandler.removeMessages(0);
        // Example: the last client unbinds at time t, and the message fires at t plus 1000 ms,
        // finds the map empty and nulls sCoreService. If a bind succeeded at t plus 500 ms, that
        // bind removed the message and the reference survives.
        sServiceHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Handler(Callback) uses the calling thread's looper, so the first unbind must come from a
     * thread that has one, and the empty-map check later runs on that thread.
     */
    private static synchronized void ensureServiceHandler() {
        if (null == sServiceHandler) {
            sServiceHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    if (CONNECTION_MAP.isEmpty()) {
                        sCoreService = null;
                        iLog.d(TAG, " unbindFromService sService = null");
                    }
                    return true;
                }
            });
        }
    }

    public static void registerSendFilesCallback(ICoreTransferService.IServiceSendFilesCallback serviceSendFilesCallback) {
        sServiceSendFilesCallbacks.add(serviceSendFilesCallback);
    }

    public static void unregisterSendFilesCallback(ICoreTransferService.IServiceSendFilesCallback serviceSendFilesCallback) {
        sServiceSendFilesCallbacks.remove(serviceSendFilesCallback);
    }

    /**
     * Wraps the caller's ServiceConnection. Its mSendFilesCallback is the one object registered
     * with the service for this binding, and it relays each event to every shared callback.
     */
    private static class ServiceBinder implements ServiceConnection {
        private final ServiceConnection mServiceConnection;

        private final ICoreTransferService.IServiceSendFilesCallback mSendFilesCallback = new ICoreTransferService.IServiceSendFilesCallback() {
            @Override
            public void onProgress(String currentPath, int totalSendingFileNumber, int totalFileNumber, int progress) {
                for (ICoreTransferService.IServiceSendFilesCallback serviceSendFilesCallback : sServiceSendFilesCallbacks) {
                    serviceSendFilesCallback.onProgress(currentPath, totalSendingFileNumber, totalFileNumber, progress);
                }
            }

            @Override
            public void onCompleted(int succeed, int failed, int total) {
                for (ICoreTransferService.IServiceSendFilesCallback serviceSendFilesCallback : sServiceSendFilesCallbacks) {
                    serviceSendFilesCallback.onCompleted(succeed, failed, total);
                }
            }
        };

        ServiceBinder(ServiceConnection callback) {
            mServiceConnection = callback;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // A binder of any type other than TransferService.LocalBinder makes this cast throw
            // ClassCastException.
            sCoreService = ((TransferService.LocalBinder) service).getService();
            sCoreService.registerSendFilesCallback(mSendFilesCallback);

            iLog.d(TAG, " onServiceConnected sService = " + sCoreService);
            if (null != mServiceConnection) {
                mServiceConnection.onServiceConnected(className, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            iLog.d(TAG, " onServiceDisconnected");
            // A disconnect resets everything: all bindings, every shared callback and the service
            // reference are dropped, so clients must bind and register again.
            CONNECTION_MAP.clear();
            if (null != sCoreService && null != mSendFilesCallback) {
                sCoreService.unregisterSendFilesCallback(mSendFilesCallback);
            }

            if (null != mServiceConnection) {
                mServiceConnection.onServiceDisconnected(className);
            }
            sServiceSendFilesCallbacks.clear();
            sCoreService = null;
        }
    }

    public static class ServiceToken {
        final ContextWrapper mWrappedContext;

        ServiceToken(ContextWrapper context) {
            mWrappedContext = context;
        }
    }
}
