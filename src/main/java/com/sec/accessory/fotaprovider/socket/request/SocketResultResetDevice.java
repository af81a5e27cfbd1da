/*
 * Parses the peer's reset-status reply: with a matching msgId and result code 200 it loads the
 * stored consumer record, replaces its device ID with the reply's from value and its status, and
 * sets bSuccess. A wrong msgId gives 220, any other code 240, and malformed JSON or missing keys
 * 230.
 */
package com.sec.accessory.fotaprovider.socket.request;

import com.sec.accessory.fotaprovider.socket.SAMsgDefine;
import com.sec.android.fotaprovider.common.Log;
import com.sec.android.fotaprovider.deviceinfo.ConsumerInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketResultResetDevice extends SocketResult {

    @Override
    public void setContent(String szPeerAgentDeviceInfo) {
        try {
            JSONObject json = new JSONObject(szPeerAgentDeviceInfo);

            if (!SAMsgDefine.RSP_RESET_DEVICE.equals(json
                    .getString(SAMsgDefine.MSG_ID))) {
                Log.W("receive wrong message ID:" + json.getString(SAMsgDefine.MSG_ID));
                mSocketError = SocketError.createSocketError(220);
            } else {
                // Read before the switch, so a missing resultCode throws and yields 230.
                int nResultCode = json.getInt(SAMsgDefine.RESULT_CODE);
                switch (nResultCode) {
                    case 200:
                        mConsumerInfo = new ConsumerInfo();
                        mConsumerInfo.getConsumerDB();
                        // Unlike the device-info check, the new ID is accepted without comparing
                        // it to the stored one.
                        mConsumerInfo.setDeviceID(json.getString(SAMsgDefine.FROM_ID));
                        mConsumerInfo.setStatus(json.getInt(SAMsgDefine.STATUS));
                        bSuccess = true;
                        break;
                    default:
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
