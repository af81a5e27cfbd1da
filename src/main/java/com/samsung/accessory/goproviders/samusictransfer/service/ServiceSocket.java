package com.samsung.accessory.goproviders.samusictransfer.service;

import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.sdk.accessory.SASocket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The music transfer's service connection to the watch; what it hears goes to its listeners.
 */
public class ServiceSocket extends SASocket {
    private static final String TAG = "ServiceSocket";
    private final List<SocketListener> mSocketListeners = new CopyOnWriteArrayList<>();

    public interface SocketListener {
        void onError(int channelId, String errorMessage, int errorCode);

        void onReceive(int channelId, byte[] data);

        void onServiceConnectionLost(int reason);
    }

    public ServiceSocket() {
        super(ServiceSocket.class.getName());
    }

    public void addSocketListener(SocketListener listener) {
        if (!mSocketListeners.contains(listener)) {
            mSocketListeners.add(listener);
        }
    }

    public void removeSocketListener(SocketListener listener) {
        mSocketListeners.remove(listener);
    }

    @Override
    public void onReceive(int channelId, byte[] data) {
        for (SocketListener listener : mSocketListeners) {
            listener.onReceive(channelId, data);
        }
    }

    @Override
    public void onError(int channelId, String errorMessage, int errorCode) {
        for (SocketListener listener : mSocketListeners) {
            listener.onError(channelId, errorMessage, errorCode);
        }
    }

    @Override
    protected void onServiceConnectionLost(int reason) {
        iLog.d(TAG, "onServiceConnectionLost reason:" + reason);
        for (SocketListener listener : mSocketListeners) {
            listener.onServiceConnectionLost(reason);
        }
    }
}
