package com.samsung.accessory.saproviders.sacameracontrolprovider;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidl;
import com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback;
import com.samsung.android.sdk.accessory.SAAgentV2;

/**
 * The camera app binds here (permission CAMERA_CONTROLLER_PROVIDER) and registers its callback
 * with the camera control agent, ProviderServiceImpl, which then relays the watch's commands to it.
 */
public class CameraControlService extends Service {
    private ProviderServiceImpl mProvider;
    private ICameraControlAidlCallback mPendingCallback;

    private final ICameraControlAidl.Stub mBinder = new ICameraControlAidl.Stub() {
        @Override
        public void registerCallback(ICameraControlAidlCallback callback) {
            synchronized (CameraControlService.this) {
                if (mProvider == null) {
                    mPendingCallback = callback;
                    return;
                }
            }
            mProvider.registerCallback(callback);
        }

        @Override
        public void unregisterCallback(ICameraControlAidlCallback callback) {
            synchronized (CameraControlService.this) {
                if (mProvider == null) {
                    if (mPendingCallback != null && callback != null
                            && mPendingCallback.asBinder() == callback.asBinder()) {
                        mPendingCallback = null;
                    }
                    return;
                }
            }
            mProvider.unregisterCallback(callback);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        SAAgentV2.requestAgent(this, ProviderServiceImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 agent) {
                ICameraControlAidlCallback pending;
                synchronized (CameraControlService.this) {
                    mProvider = (ProviderServiceImpl) agent;
                    pending = mPendingCallback;
                    mPendingCallback = null;
                }
                if (pending != null) {
                    mProvider.registerCallback(pending);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                Debug.loge(new Exception(), "requestAgent error : " + errorCode + " " + message);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
