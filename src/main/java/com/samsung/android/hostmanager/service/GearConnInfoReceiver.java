/*
 * Answers a connection-state request broadcast by sending a reply broadcast that describes one
 * wearable device from the registry database. onReceive passes the request action to
 * responseForRequestGearConnectionState, which looks up the currently connected device of one type
 * or, when there is none, the last launched device. setIntentFromUhmDB then fills the reply from
 * the first registry record, and the reply's action tells whether that record is marked connected.
 */
package com.samsung.android.hostmanager.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.util.ArrayList;
import java.util.List;

public class GearConnInfoReceiver extends BroadcastReceiver {

    private static final String TAG = GearConnInfoReceiver.class.getSimpleName();

    public GearConnInfoReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // Only the request action gets a reply; any other action is ignored.
        switch (action) {
            case "com.samsung.android.hostmanager.action.REQUEST_GEAR_CONNECTION_STATE": {
                responseForRequestGearConnectionState(context);
                Log.d(TAG, "send broadcast for action : " + action);
            }
            break;
        }
    }

    private void responseForRequestGearConnectionState(Context context) {

        List<DeviceRegistryData> deviceRegistryDataList = null;

        RegistryDbManagerWithProvider mDbManagerWithProvider = new RegistryDbManagerWithProvider();
        WearableDeviceFactory mWearableDeviceFactory = WearableDeviceFactory.getInstance();
        // An empty id means no device of this type is connected, which switches the lookup to the
        // last launched device.
        String btId = mWearableDeviceFactory.getConnectedDeviceIdByType("Gear");
        // The reply starts as the disconnection-info action with a default package name;
        // setIntentFromUhmDB overwrites the package and sets the action only for a connected
        // record.
        Intent response = new Intent("com.samsung.android.hostmanager.action.RESPONSE_GEAR_DISCONNECTION_INFO");

        response.putExtra("wearable_package_name", "com.samsung.android.geargplugin");
        if (!TextUtils.isEmpty(btId)) {
            deviceRegistryDataList = mDbManagerWithProvider.queryDevicebyDeviceIdRegistryData(btId, context);
        } else {
            deviceRegistryDataList = mDbManagerWithProvider.queryLastLaunchDeviceRegistryData(context);
        }
        // With no registry record, the reply is sent with only its default action and package
        // name.
        if(!deviceRegistryDataList.isEmpty()) {
            setIntentFromUhmDB(response, (ArrayList<DeviceRegistryData>)deviceRegistryDataList);
        }
        BroadcastHelper.sendBroadcast(context, response);
    }


    private void setIntentFromUhmDB(Intent response, ArrayList<DeviceRegistryData> deviceRegistryDataList) {
        // Only the first record is used, even when the query returns several.
        DeviceRegistryData deviceRegistryData = deviceRegistryDataList.get(0);
        final int ERROR = -1;
        final int P2P = 1;
        final int SCS = 2;
        int connectionType = ERROR;

        // A record whose isConnected equals 2 turns the reply into connection info, with type 2
        // when SAPHolder reports an SCS link for that id and 1 otherwise; any other value keeps
        // type -1 and the disconnection action.
        if (deviceRegistryData.isConnected == SCS) {
            if (SAPHolder.isSCSConnection(deviceRegistryData.deviceBtID)) {
                connectionType = SCS;
            } else {
                connectionType = P2P;
            }
            response.setAction("com.samsung.android.hostmanager.action.RESPONSE_GEAR_CONNECTION_INFO");
        }
        // Encoded as id, '#', then type; for example, an SCS-linked device gives "<deviceBtID>#2".
        response.putExtra("wearable_connect_type", deviceRegistryData.deviceBtID + "#" + connectionType);
        response.putExtra("wearable_package_name", deviceRegistryData.packagename);
        response.putExtra("connected_wearable_device_name", deviceRegistryData.deviceModelName);
        response.putExtra("wearable_device_name", deviceRegistryData.deviceName);
    }

}
