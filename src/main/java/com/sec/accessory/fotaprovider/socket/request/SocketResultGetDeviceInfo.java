/*
 * Checks the peer's device-info reply against the stored consumer record and, when it matches,
 * refreshes that record from the reply. A wrong msgId gives error 220, a missing key or wrong type
 * anywhere raises JSONException and gives 230, resultCode 900 gives 270 and any other non-200 code
 * 240. Only a 200 reply that passes the identity and scan checks sets bSuccess.
 */
package com.sec.accessory.fotaprovider.socket.request;

import com.sec.accessory.fotaprovider.socket.SAMsgDefine;
import com.sec.android.fotaprovider.common.Log;
import com.sec.android.fotaprovider.deviceinfo.ConsumerInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketResultGetDeviceInfo extends SocketResult {

    @Override
    public void setContent(String szPeerAgentDeviceInfo, String szPeerAgentName) {
        try {
            // Invalid JSON throws here and ends in the catch with error 230.
            JSONObject json = new JSONObject(szPeerAgentDeviceInfo);

            if (!SAMsgDefine.RSP_GET_DEVICEINFO.equals(json
                    .getString(SAMsgDefine.MSG_ID))) {
                Log.W("receive wrong message ID:" + json.getString(SAMsgDefine.MSG_ID));
                mSocketError = SocketError.createSocketError(220);
            } else {
                int nResultCode = json.getInt(SAMsgDefine.RESULT_CODE);
                switch (nResultCode) {
                    case 200:
                        Log.I("[GEARINFO]" + json.getString(SAMsgDefine.MODEL_NAME));
                        Log.I("[GEARINFO]" + json.getString(SAMsgDefine.CUSTOMER_CODE));
                        Log.I("[GEARINFO]" + json.getString(SAMsgDefine.FIRMWARE_VERSION));
                        Log.H("[GEARINFO]" + json.getString(SAMsgDefine.FROM_ID));
                        // Loads the stored record so the reply's from, modelName and customerCode
                        // can be compared with it.
                        mConsumerInfo = new ConsumerInfo();
                        mConsumerInfo.getConsumerDB();
                        // Same model and customer code but a new ID, where the stored ID contains
                        // "IMEI" and the received one contains "TWID", is reported separately as
                        // 215 rather than the general mismatch code 210.
                        if (!mConsumerInfo.getDeviceID().equals(json.getString(SAMsgDefine.FROM_ID))
                                && mConsumerInfo.getModelName().equals(json.getString(SAMsgDefine.MODEL_NAME))
                                && mConsumerInfo.getCustomerCode().equals(json.getString(SAMsgDefine.CUSTOMER_CODE))
                                && mConsumerInfo.getDeviceID().contains("IMEI")
                                && json.getString(SAMsgDefine.FROM_ID).contains("TWID")) {
                            Log.W("receive changed device info for same device");
                            mSocketError = SocketError.createSocketError(215);
                        } else if (!mConsumerInfo.getDeviceID().equals(json.getString(SAMsgDefine.FROM_ID))
                                || !mConsumerInfo.getModelName().equals(json.getString(SAMsgDefine.MODEL_NAME))
                                || !mConsumerInfo.getCustomerCode().equals(json.getString(SAMsgDefine.CUSTOMER_CODE))) {
                            // Any other difference in ID, model or customer code gives 210 and
                            // leaves the record unchanged.
                            Log.W("receive different device info");
                            mSocketError = SocketError.createSocketError(210);
                        } else {
                            // The test is on the raw reply text, so the status is read only when
                            // that key string appears; status 0 gives 250 and 2 gives 260, while
                            // other values such as 1 pass. Each break leaves the switch before the
                            // record is updated, so bSuccess stays false.
                            if (szPeerAgentDeviceInfo.contains(SAMsgDefine.SYSSCOPESTATUS)) {
                                if (json.getInt(SAMsgDefine.SYSSCOPESTATUS) == 0) {
                                    Log.W("not yet finish device scanning");
                                    mSocketError = SocketError.createSocketError(250);
                                    break;
                                }
                                if (2 == json.getInt(SAMsgDefine.SYSSCOPESTATUS)) {
                                    Log.W("modified device");
                                    mSocketError = SocketError.createSocketError(260);
                                    break;
                                }
                            }
                            // The three identity fields are written back with the values just
                            // matched against them; the rest are refreshed from the reply.
                            mConsumerInfo.setDeviceID(json.getString(SAMsgDefine.FROM_ID));
                            mConsumerInfo.setModelName(json.getString(SAMsgDefine.MODEL_NAME));
                            mConsumerInfo.setCustomerCode(json.getString(SAMsgDefine.CUSTOMER_CODE));
                            mConsumerInfo.setFWVersion(json.getString(SAMsgDefine.FIRMWARE_VERSION));
                            mConsumerInfo.setStatus(json.getInt(SAMsgDefine.STATUS));
                            mConsumerInfo.setMemorySize(json.getLong(SAMsgDefine.INTERNAL_MEMORY_SIZE));
                            mConsumerInfo.setCacheSize(json.getLong(SAMsgDefine.CACHE_SIZE));
                            mConsumerInfo.setBatteryLevel(json.getInt(SAMsgDefine.BATTERY_LEVEL));
                            mConsumerInfo.setDeviceName(szPeerAgentName);
                            /**
                             * background update setting
                             */
                            if (!json.isNull(SAMsgDefine.RUN_BG_UPDATE)) {
                                mConsumerInfo.setRunBgUpdate(json.getInt(SAMsgDefine.RUN_BG_UPDATE));
                                Log.D("runBgUpdate: " + mConsumerInfo.getRunBgUpdate());
                            } else {
                                mConsumerInfo.setRunBgUpdate(0);
                            }

                            bSuccess = true;
                        }
                        break;
                    case 900:
                        mSocketError = SocketError.createSocketError(270);
                        break;
                    default:
                        mSocketError = SocketError.createSocketError(240);
                        break;
                }
            }
        } catch (JSONException e) {
            Log.E("JSONException : " + e.toString());
            mSocketError = SocketError.createSocketError(230);
        }
    }
}
