// Stand-in for the accessory framework's service connection to the watch (the device is not here).
// What the program sends goes to StandInWatch, which prints it; what the watch sends arrives in onReceive.
package com.samsung.android.sdk.accessory;

import java.io.IOException;

public abstract class SASocket {
    public static final int CONNECTION_LOST_UNKNOWN_REASON = 512;
    public static final int CONNECTION_LOST_PEER_DISCONNECTED = 513;
    public static final int CONNECTION_LOST_DEVICE_DETACHED = 521;

    private final String mName;
    SAAgentV2 mAgent;
    private SAPeerAgent mPeerAgent;
    private boolean mConnected;

    protected SASocket(String name) {
        mName = name;
    }

    void attach(SAAgentV2 agent, SAPeerAgent peerAgent) {
        mAgent = agent;
        mPeerAgent = peerAgent;
        mConnected = true;
    }

    public SAPeerAgent getConnectedPeerAgent() {
        return mPeerAgent;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void send(int channelId, byte[] data) throws IOException {
        if (!mConnected) {
            throw new IOException("socket " + mName + " is not connected");
        }
        StandInWatch.received(this, channelId, data);
    }

    public void secureSend(int channelId, byte[] data) throws IOException {
        send(channelId, data);
    }

    public void close() {
        if (mConnected) {
            mConnected = false;
            if (mAgent != null) {
                mAgent.removeSocket(this);
            }
            StandInWatch.closed(this);
        }
    }

    void lose(int reason) {
        mConnected = false;
        onServiceConnectionLost(reason);
    }

    String getName() {
        return mName;
    }

    public abstract void onReceive(int channelId, byte[] data);

    public abstract void onError(int channelId, String errorMessage, int errorCode);

    protected abstract void onServiceConnectionLost(int reason);
}
