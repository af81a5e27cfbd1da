package com.samsung.accessory.saproviders.sacameracontrolprovider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteCallbackList;

import com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

/**
 * Camera control agent: the watch's commands (JSON {"message-type": n, plus the Bundle keys of
 * AidlCallbackList}) go to the callbacks the camera app registered; the camera's start is told to
 * the watch.
 */
public class ProviderServiceImpl extends SAAgentV2 {
    static final String ACTION_CAMERA_STARTED = "com.samsung.accessory.saproviders.sacameracontrolprovider.CAMERA_STARTED";
    static final String PROVIDER_VERSION = "1.0";
    static final int CHANNEL_ID = 107;
    static final String KEY_MESSAGE_TYPE = "message-type";

    private final RemoteCallbackList<ICameraControlAidlCallback> mCallbackList = new RemoteCallbackList<>();
    private final AidlCallbackList mAidlCallbackList;
    private ProviderConnection mConnection;

    public ProviderServiceImpl(Context context) {
        super("ProviderServiceImpl", context, ProviderConnection.class);
        mAidlCallbackList = new AidlCallbackList(mCallbackList);
        WifiDisplayCtrl.setProviderServiceImpl(this);
    }

    /**
     * The camera app registers the callback that receives the watch's commands.
     */
    public void registerCallback(ICameraControlAidlCallback callback) {
        mCallbackList.register(callback);
    }

    public void unregisterCallback(ICameraControlAidlCallback callback) {
        mCallbackList.unregister(callback);
    }

    public void onStartCommand(Intent intent, int flags, int startId) {
        Debug.logd(new Exception(), "action : " + (intent != null ? intent.getAction() : null));
        if (intent != null && ACTION_CAMERA_STARTED.equals(intent.getAction())) {
            Bundle bundle = new Bundle();
            bundle.putString(AidlCallbackList.BUNDLE_KEY_PROVIDER_VERSION, PROVIDER_VERSION);
            mAidlCallbackList.sendMessageToCamera(AidlCallbackList.MESSAGE_TYPE_NOTIFY_PROVIDER_LAUNCHED);
            mAidlCallbackList.sendMessageToCamera(AidlCallbackList.MESSAGE_TYPE_NOTIFY_PROVIDER_VERSION, bundle);
            sendToWatch(AidlCallbackList.MESSAGE_TYPE_NOTIFY_PROVIDER_LAUNCHED);
        }
    }

    private void sendToWatch(int messageType) {
        if (mConnection == null) {
            Debug.logd(new Exception(), "no watch connection");
            return;
        }
        try {
            mConnection.send(CHANNEL_ID, new JSONObject().put(KEY_MESSAGE_TYPE, messageType).toString().getBytes());
        } catch (IOException | JSONException e) {
            Debug.loge(new Exception(), e.getMessage());
        }
    }

    /**
     * A command from the watch: the message type and its values, typed as the handler reads them.
     */
    void onCommand(String received) {
        try {
            JSONObject json = new JSONObject(received);
            int type = json.getInt(KEY_MESSAGE_TYPE);
            Bundle bundle = new Bundle();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (AidlCallbackList.BUNDLE_KEY_ZOOM_LEVEL.equals(key) || AidlCallbackList.BUNDLE_KEY_TOUCH_X.equals(key)
                        || AidlCallbackList.BUNDLE_KEY_TOUCH_Y.equals(key)) {
                    bundle.putDouble(key, json.getDouble(key));
                } else if (AidlCallbackList.BUNDLE_REQ_ANGLE_CHANGE_EVENT.equals(key)) {
                    bundle.putInt(key, json.getInt(key));
                } else if (!KEY_MESSAGE_TYPE.equals(key)) {
                    bundle.putString(key, json.getString(key));
                }
            }
            mAidlCallbackList.sendMessageToCamera(type, bundle);
        } catch (JSONException e) {
            Debug.loge(new Exception(), "bad command : " + e.getMessage());
        }
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        Debug.logd(new Exception(), "" + peerAgent);
        acceptServiceConnectionRequest(peerAgent);
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        Debug.logd(new Exception(), "result : " + result);
        if (result == CONNECTION_SUCCESS && socket != null) {
            mConnection = (ProviderConnection) socket;
            WifiDisplayCtrl.setProviderServiceImpl(this);
            mAidlCallbackList.sendMessageToCamera(AidlCallbackList.MESSAGE_TYPE_NOTIFY_CONTROLLER_APP_LAUNCHED);
        }
    }

    @Override
    public void releaseAgent() {
        if (mConnection != null) {
            mConnection.close();
            mConnection = null;
        }
        if (WifiDisplayCtrl.getProviderServiceImpl() == this) {
            WifiDisplayCtrl.setProviderServiceImpl(null);
        }
        super.releaseAgent();
    }

    public class ProviderConnection extends SASocket {
        public ProviderConnection() {
            super(ProviderConnection.class.getName());
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            onCommand(new String(data));
        }

        @Override
        public void onError(int channelId, String errorMessage, int errorCode) {
            Debug.loge(new Exception(), errorMessage + " " + errorCode);
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            Debug.logd(new Exception(), "reason : " + reason);
            mConnection = null;
            mAidlCallbackList.sendMessageToCamera(AidlCallbackList.MESSAGE_TYPE_NOTIFY_CONTROLLER_APP_TERMINATED);
        }
    }
}
