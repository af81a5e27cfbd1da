/*
 * Keeps one process-wide TransferService obtained through the accessory SDK's agent request.
 * getInstance returns the cached agent and, when none is cached, starts a request whose callback
 * fills the cache. onDisConnected clears the cache so the next call requests the agent again.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.Context;
import android.util.Log;

import com.samsung.accessory.goproviders.samusictransfer.utils.log.LogUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.sdk.accessory.SAAgentV2;

/**
 * Provides the instance of TransferService
 */
public final class AgentUtils {
    private static final String TAG = "AgentUtils";

    /**
     * Set only by mAgentCallback and cleared by onDisConnected, so it stays null until a request
     * has delivered an agent.
     */
    private static TransferService mTransferService;

    private static SAAgentV2.RequestAgentCallback mAgentCallback = new SAAgentV2.RequestAgentCallback() {
        @Override
        public void onAgentAvailable(SAAgentV2 agent) {
            iLog.d(TAG, "SAAgentV2.RequestAgentCallback : onAgentAvailable agent : " + LogUtils.getPeerAgentLog(agent));
            mTransferService = (TransferService) agent;
        }

        @Override
        public void onError(int errorCode, String message) {
            Log.e(TAG, "SAAgentV2.RequestAgentCallback : onError i:" + errorCode + ", s:" + message);
        }
    };

    /**
     * Returns whatever is cached at call time, so a call that starts a request can still return
     * null; the agent shows up on a later call once onAgentAvailable has run.
     */
    public static TransferService getInstance(Context context) {
        iLog.d(TAG, "getInstance service : " + mTransferService);
        if (mTransferService == null) {
            SAAgentV2.requestAgent(context, TransferService.class.getName(), mAgentCallback);
        }
        return mTransferService;
    }

    /**
     * Same null check as getInstance, but the result goes to the caller's callback, so this path
     * does not itself fill mTransferService.
     */
    public static TransferService getInstanceCallback(Context context, SAAgentV2.RequestAgentCallback rac) {
        iLog.d(TAG, "getInstanceCallback service : " + mTransferService);
        if (mTransferService == null) {
            SAAgentV2.requestAgent(context, TransferService.class.getName(), rac);
        }
        return mTransferService;
    }

    public static void onDisConnected() {
        mTransferService = null;
    }
}
