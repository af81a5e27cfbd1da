package com.samsung.android.hostmanager.connectionmanager;

import android.os.Bundle;

import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The state a watch's connection is published in: when every profile of the watch is up the state
 * map moves to CONNECTED, and the change is published (EVENT_STATE_CHANGED).
 */
public class NotifyEventTask {
    private static final String TAG = "NotifyEventTask";
    public static final int EVENT_STATE_CHANGED = 533;
    private final ConnectionManager mConnectionManager;
    private final Map<String, String> mStateMap = new HashMap<String, String>();

    public NotifyEventTask(ConnectionManager connectionManager) {
        mConnectionManager = connectionManager;
    }

    public void setState2Map(String address, String state) {
        String previous = mStateMap.put(address, state);
        DLog.d_service(TAG, "setState2Map " + address + " " + previous + " -> " + state);
        if (!state.equals(previous)) {
            Bundle data = new Bundle();
            data.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(address));
            data.putString("BUNDLE_CMKEY_STRING_SERVICESTATE", state);
            data.putString("BUNDLE_CMKEY_STRING_PREVIOUS_SERVICESTATE", previous);
            mConnectionManager.publishEvent(EVENT_STATE_CHANGED, data);
        }
    }

    public String getState(String address) {
        return mStateMap.get(address);
    }
}
