/*
 * Parses the peer's init reply and, on result code 200, overwrites the stored consumer record's
 * identity, versions, numbers, status, MCC and push type with the reply's values without comparing
 * them to what was stored. A wrong msgId gives 220 and any other result code 240.
 */
package com.sec.accessory.fotaprovider.socket.request;

import com.sec.accessory.fotaprovider.socket.SAMsgDefine;
import com.sec.android.fotaprovider.common.Log;
import com.sec.android.fotaprovider.deviceinfo.ConsumerInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketResultInitDevice extends SocketResult {

    @Override
    public void setContent(String szPeerAgentDeviceInfo, String szPeerAgentName) {
        try {
            // Invalid JSON or a missing msgId key throws and lands in the catch with 230.
            JSONObject json = new JSONObject(szPeerAgentDeviceInfo);

            if (!SAMsgDefine.RSP_INIT_DEVICE.equals(json.getString(SAMsgDefine.MSG_ID))) {
                Log.W("receive wrong message ID:" + json.getString(SAMsgDefine.MSG_ID));
                mSocketError = SocketError.createSocketError(220);
            } else {
                int nResultCode = json.getInt(SAMsgDefine.RESULT_CODE);
                switch (nResultCode) {
                    case 200:
                        mConsumerInfo = new ConsumerInfo();
                        mConsumerInfo.getConsumerDB();
                        // Setters run one by one, so if a later key is missing the JSONException
                        // leaves earlier fields already changed in mConsumerInfo, bSuccess false
                        // and the error 230.
                        mConsumerInfo.setDeviceID(json.getString(SAMsgDefine.FROM_ID));
                        mConsumerInfo.setModelName(json.getString(SAMsgDefine.MODEL_NAME));
                        mConsumerInfo.setCustomerCode(json.getString(SAMsgDefine.CUSTOMER_CODE));
                        mConsumerInfo.setFWVersion(json.getString(SAMsgDefine.FIRMWARE_VERSION));
                        mConsumerInfo.setHWVersion(json.getString(SAMsgDefine.HW_REVISION));
                        mConsumerInfo.setSN(json.getString(SAMsgDefine.SERIAL_NUMBER));
                        mConsumerInfo.setUN(json.getString(SAMsgDefine.UNIQUE_NUMBER));
                        mConsumerInfo.setStatus(json.getInt(SAMsgDefine.STATUS));
                        mConsumerInfo.setMCC(json.getString(SAMsgDefine.MCC));
                        mConsumerInfo.setPushType(json.getString(SAMsgDefine.PUSH_TYPE));
                        // The device name comes from the peer name passed in, not from the JSON.
                        mConsumerInfo.setDeviceName(szPeerAgentName);
                        bSuccess = true;
                        break;
                    default:
                        // The code is read again only for logging.
                        Log.W("receive fail result :" + json.getInt(SAMsgDefine.RESULT_CODE));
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
