package com.samsung.android.hostmanager.br.scloud;

import android.os.Bundle;
import android.os.Message;

import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.jsoncontroller.JSONReceiver2;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands the watch's backup server messages to SCloudBNRManagerThroughGear: its answers to the
 * host's requests (mgr_host_message_delivery_res) and its own messages such as progress
 * (mgr_app_message_delivery_req), each carrying the reply array in "data". Restore and device
 * replies go on as 8004 ("restore_items"), the auto backup's own steps to dataFromGear, the
 * others as 8002 ("backup_items").
 */
public class SCloudBNRJSONReceiver extends JSONReceiver2 {
    private static final String TAG = "[R]" + SCloudBNRJSONReceiver.class.getSimpleName();
    private static SCloudBNRJSONReceiver sInstance;

    public static synchronized SCloudBNRJSONReceiver getInstance() {
        if (sInstance == null) {
            sInstance = new SCloudBNRJSONReceiver();
        }
        return sInstance;
    }

    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {
        mMessageMap.put(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_APP_MESSAGE_DELIVERY_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        return mMessageMap;
    }

    @Override
    public void onDataAvailable(String deviceId, String msgId, String msgFrom, JSONObject data) {
        Object value = data.opt("data");
        if (value == null) {
            return;
        }
        String reply = value.toString();
        String bnrMsgId;
        try {
            bnrMsgId = new JSONArray(reply).getJSONObject(0).getString("msgId");
        } catch (JSONException e) {
            Log.e(TAG, "onDataAvailable() not a backup reply : " + reply);
            return;
        }
        Log.d(TAG, "onDataAvailable() " + bnrMsgId);
        SCloudBNRManagerThroughGear manager = SCloudBNRManagerThroughGear.getInstance();
        if (bnrMsgId.equals("bnr_auto_backup_ready") || bnrMsgId.equals("bnr_auto_backup_start")
                || bnrMsgId.startsWith("bnr_auto_backup_cancel_from_")) {
            manager.dataFromGear(reply);
            return;
        }
        boolean restore = bnrMsgId.startsWith("bnr_restore_") || bnrMsgId.equals("bnr_delete_device");
        Message message = Message.obtain();
        message.what = restore ? 8004 : 8002;
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putString(restore ? "restore_items" : "backup_items", reply);
        message.setData(bundle);
        manager.HostMGRResponse(message);
    }

    @Override
    public void onWearableConnected(String deviceId) {
    }

    @Override
    public void onWearableDisconnected(String deviceId, int connectType) {
    }
}
