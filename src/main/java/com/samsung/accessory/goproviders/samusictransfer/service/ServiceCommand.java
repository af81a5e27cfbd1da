package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.sdk.accessory.SAAgentV2;

/**
 * The screens' commands to the transfer agent (TransferService): each becomes the intent action
 * the agent's onStartCommand handles. The agent is requested when there is none yet.
 */
public final class ServiceCommand {
    private static final String TAG = "ServiceCommand";
    private static final String ACTION_PREFIX = "com.samsung.accessory.goproviders.samusictransfer.service.action.";
    private static ServiceCommand sInstance;
    private final Context mContext;

    private ServiceCommand(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ServiceCommand getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ServiceCommand(context);
        }
        return sInstance;
    }

    public void sendFilesManual(long[] audioIds) {
        startCommand(new Intent(ACTION_PREFIX + "SEND_MANUAL").putExtra("track_ids", audioIds));
    }

    public void sendFilesDirect(long[] audioIds) {
        startCommand(new Intent(ACTION_PREFIX + "SEND_DIRECT").putExtra("track_ids", audioIds));
    }

    public void saveAuto(long[] playlistIds) {
        startCommand(new Intent(ACTION_PREFIX + "SAVE_AUTO").putExtra("playlist_ids", playlistIds));
    }

    public void changeAutoEnabled() {
        startCommand(new Intent(ACTION_PREFIX + "CHAGE_AUTO_ENABLED"));
    }

    public void cancel() {
        startCommand(new Intent(ACTION_PREFIX + "CANCEL"));
    }

    public void retry() {
        startCommand(new Intent(ACTION_PREFIX + "RETRY"));
    }

    public void checkFreeSpace() {
        startCommand(new Intent(ACTION_PREFIX + "CHECK_FREE_SPACE"));
    }

    public void registerSendFilesCallback(ICoreTransferService.IServiceSendFilesCallback callback) {
        TransferService service = AgentUtils.getInstance(mContext);
        if (service != null) {
            service.registerSendFilesCallback(callback);
        }
    }

    public void unregisterSendFilesCallback(ICoreTransferService.IServiceSendFilesCallback callback) {
        TransferService service = AgentUtils.getInstance(mContext);
        if (service != null) {
            service.unregisterSendFilesCallback(callback);
        }
    }

    private void startCommand(final Intent intent) {
        iLog.d(TAG, "startCommand " + intent.getAction());
        ServiceCommandAction service = AgentUtils.getInstance(mContext);
        if (service != null) {
            service.onStartCommand(intent);
            return;
        }
        // The agent comes later: the command runs once it is there.
        AgentUtils.getInstanceCallback(mContext, new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 agent) {
                ((ServiceCommandAction) agent).onStartCommand(intent);
            }

            @Override
            public void onError(int errorCode, String message) {
                iLog.e(TAG, "startCommand " + intent.getAction() + " failed: " + message);
            }
        });
    }
}
