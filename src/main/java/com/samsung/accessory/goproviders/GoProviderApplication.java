package com.samsung.accessory.goproviders;

import android.content.Context;
import android.util.Log;

import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerService;
import com.samsung.accessory.goproviders.sanotificationservice.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.service.NotiSAPService;
import com.samsung.android.sdk.accessory.SAAgentV2;

/**
 * The start of the goproviders (notification forwarding, music, stickers, gallery, contacts),
 * called from HostManagerApplication.onCreate in the main process.
 */
public class GoProviderApplication {
    private static final String TAG = GoProviderApplication.class.getSimpleName();

    private static Context mAppContext;

    public static void init(Context context) {
        mAppContext = context.getApplicationContext();
        // The notification service's shared state reads the host manager through this context;
        // the host manager's notification lists are bound now, and the service's agent
        // (NotiSAPService: database, scheduler, watch link) is made, so the watch, the
        // notification listener and the channel services all find them ready.
        NotificationData.getInstance().setContext(mAppContext);
        HMinterface.getInstance();
        SAAgentV2.requestAgent(mAppContext, NotiSAPService.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 agent) {
                Log.d(TAG, "notification service agent ready");
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "notification service agent: " + message);
            }
        });
        // The call handler follows the phone's calls from the start, so a watch that connects
        // later gets the calls it missed.
        SAAgentV2.requestAgent(mAppContext, SACallHandlerService.class.getName(), null);
    }

    public static Context getAppContext() {
        return mAppContext;
    }
}
