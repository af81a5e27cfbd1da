/*
 * Android bound service that asks the accessory SDK for a SAAgentServiceV2 when it is created and
 * hands it to bound clients through LocalBinder. The agent arrives asynchronously, so getService
 * returns null until the callback delivers it, and again after an error or destruction.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAAgentV2;

/**
 * packageName : com.samsung.android.hostmanager.connectionmanager
 */
public class SAAgentService extends Service {

    public static final String TAG = SAAgentService.class.getSimpleName();

    private SAAgentServiceV2 mSAAgentService = null;
    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public SAAgentServiceV2 getService() {
            return mSAAgentService;
        }
    }
    /**
     * Both outcomes overwrite the shared field, so an error drops any agent already received.
     */
    SAAgentV2.RequestAgentCallback mCallback = new SAAgentV2.RequestAgentCallback() {
		public void onAgentAvailable(SAAgentV2 agent) {
			Log.d(TAG, "onAgentAvailable");
			mSAAgentService = (SAAgentServiceV2) agent;
		}

		public void onError(int errorCode, String message) {
			Log.d(TAG, "onError");
			mSAAgentService = null;
		}

	};
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        SAAgentV2.requestAgent(getApplicationContext(),
                SAAgentServiceV2.class.getName(), mCallback);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Passes destruction on to the agent, which notifies its event listener, before dropping
        // the reference.
        if(mSAAgentService != null)
        {
        	mSAAgentService.onDestroy();
        }
        mSAAgentService = null; 
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
