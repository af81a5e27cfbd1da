/*
 * Parses the peer's install-package reply: a matching msgId with result code 200 loads the stored
 * consumer record, updates only its status and sets bSuccess. A wrong msgId gives 220, any other
 * code 240, and malformed JSON or a missing key 230.
 */
package com.sec.accessory.fotaprovider.socket.request;

import com.sec.accessory.fotaprovider.socket.SAMsgDefine;
import com.sec.android.fotaprovider.common.Log;
import com.sec.android.fotaprovider.deviceinfo.ConsumerInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketResultInstallPackage extends SocketResult {

    /**
     * Unlike the device-info and init parsers, this overrides the one-argument setContent, so no
     * peer name is used.
     */
    @Override
    public void setContent(String szPeerAgentDeviceInfo) {
        try {
            JSONObject json = new JSONObject(szPeerAgentDeviceInfo);

            if (!SAMsgDefine.RSP_INSTALL_PKG.equals(json
                    .getString(SAMsgDefine.MSG_ID))) {
                Log.W("receive wrong message ID:" + json.getString(SAMsgDefine.MSG_ID));
                mSocketError = SocketError.createSocketError(220);
            } else {
                int nResultCode = json.getInt(SAMsgDefine.RESULT_CODE);
                switch (nResultCode) {
                    case 200:
                        mConsumerInfo = new ConsumerInfo();
                        mConsumerInfo.getConsumerDB();
                        // A missing or non-integer status throws after the record was loaded,
                        // giving 230 with bSuccess still false.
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
