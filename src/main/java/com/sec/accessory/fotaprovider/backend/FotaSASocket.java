package com.sec.accessory.fotaprovider.backend;

import com.samsung.android.sdk.accessory.SASocket;
import com.sec.android.fotaprovider.common.Log;

import java.nio.charset.Charset;

/**
 * The firmware-update service connection to the watch; what arrives goes to its agent.
 */
public class FotaSASocket extends SASocket {
    private final FotaSAAgent mAgent;

    public FotaSASocket(FotaSAAgent agent) {
        super(FotaSASocket.class.getName());
        mAgent = agent;
    }

    @Override
    public void onReceive(int channelId, byte[] data) {
        mAgent.onReceive(this, new String(data, Charset.defaultCharset()));
    }

    @Override
    public void onError(int channelId, String errorMessage, int errorCode) {
        Log.W("channel " + channelId + " error " + errorCode + " : " + errorMessage);
    }

    @Override
    protected void onServiceConnectionLost(int reason) {
        mAgent.onConnectionLost(this, reason);
    }
}
