package com.samsung.accessory.goproviders.samusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.samsung.accessory.goproviders.samusic.controller.SAMusicMediator;
import com.samsung.accessory.goproviders.samusic.message.SAPMessageSocket;
import com.samsung.accessory.goproviders.samusic.util.SAMusicConstants;
import com.samsung.accessory.goproviders.samusic.util.SAMusicSelfStopServiceHandler;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

/**
 * The music remote's accessory agent: the watch's music app connects to it and each connection goes
 * to the mediator, which drives the controller of this Android version. While the agent lives, the
 * players', volume and Bluetooth A2DP broadcasts reach the controller; a second after the last
 * connection is lost the agent releases itself.
 */
public class SAMusicProviderService extends SAAgentV2 {
    private static final String TAG = SAMusicProviderService.class.getSimpleName();

    private SAMusicMediator mSAMusicMediator;
    private SAMusicSelfStopServiceHandler mSelfStopServiceHandler;

    private final BroadcastReceiver mMusicStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mSAMusicMediator != null) {
                mSAMusicMediator.handleOnStartCommand(intent);
            }
        }
    };

    public SAMusicProviderService(Context context) {
        super(TAG, context, SAPMessageSocket.class);
        Log.d(TAG, "SAMusicProviderService()");
        mSelfStopServiceHandler = new SAMusicSelfStopServiceHandler(new SAMusicSelfStopServiceHandler.OnSelfStopServiceListener() {
            @Override
            public void onStopService() {
                releaseAgent();
            }
        });
        mSAMusicMediator = new SAMusicMediator(getApplicationContext(), new SAMusicSelfStopServiceHandler.OnSelfStopServiceListener() {
            @Override
            public void onStopService() {
                mSelfStopServiceHandler.sendStopSelfSheduleMessage();
            }
        });
        IntentFilter filter = new IntentFilter();
        for (String action : SAMusicConstants.MediaAction.LISTEN_ACTIONS) {
            filter.addAction(action);
        }
        getApplicationContext().registerReceiver(mMusicStatusReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        Log.d(TAG, "onServiceConnectionResponse(" + result + ")");
        if (result == CONNECTION_SUCCESS && mSAMusicMediator != null) {
            mSAMusicMediator.addSocketConnection(socket);
        }
    }

    @Override
    public void releaseAgent() {
        Log.d(TAG, "releaseAgent()");
        if (mSAMusicMediator != null) {
            getApplicationContext().unregisterReceiver(mMusicStatusReceiver);
            mSelfStopServiceHandler.closeHandler();
            mSAMusicMediator.closeMediator();
            mSAMusicMediator = null;
        }
        super.releaseAgent();
    }
}
