/*
 * Handles a sysscope-status request. It parses the JSON request and checks its message ID and
 * sender against the stored consumer record. On a match it passes the reported status, with the
 * stored consumer status, to the receiver API. The base class then sends a fixed JSON reply with
 * result code 200 whatever the check's outcome.
 */
package com.sec.accessory.fotaprovider.socket.response;

import com.welveza.XDMSecReceiverApiCall;
import com.sec.android.fotaprovider.common.Log;
import com.sec.android.fotaprovider.deviceinfo.ConsumerInfo;
import com.sec.android.fotaprovider.deviceinfo.ProviderInfo;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketResponseSysScopeStatus extends SocketResponse
{
    private ConsumerInfo mConsumerInfo = null;
    private int mSysScopeStatus;

    public SocketResponseSysScopeStatus(String request)
    {
        mRequestData = request;
    }

    @Override
    protected String getSocketName()
    {
        return "fota-sysscopestatus-rsp";
    }

    @Override
    protected void handleRequest()
    {
        // Only a request that passes every check in getContent triggers the update; otherwise
        // mSysScopeStatus keeps its default of zero.
        if (getContent())
            updateSysScopeStatus();
    }

    @Override
    protected byte[] setResponseData()
    {
        JSONObject msg = new JSONObject();
        String responseMsg = "";
        ProviderInfo mProInfo = new ProviderInfo();

        try {
            msg.put("msgId",      "fota-sysscopestatus-rsp");
            msg.put("from",       mProInfo.getDeviceID());
            msg.put("resultCode", 200);
            responseMsg = msg.toString();
        } catch (JSONException e) {
            Log.E("JSONException : " + e.toString());
        }

        // If building the JSON throws, responseMsg stays empty and an empty byte array is sent.
        return responseMsg.getBytes(Charset.defaultCharset());
    }

    private boolean getContent()
    {
        boolean ret = false;

        // The stored record is loaded before parsing because its device ID is compared here and
        // its status is passed on in updateSysScopeStatus.
        mConsumerInfo = new ConsumerInfo();
        mConsumerInfo.getConsumerDB();

        try {
            JSONObject jObject = new JSONObject(mRequestData);

            if (!"fota-sysscopestatus-req".equals(jObject.getString("msgId")))
                Log.W("receive wrong message ID:" + jObject.getString("msgId"));
            else if (!mConsumerInfo.getDeviceID().equals(jObject.getString("from"))) {
                Log.W("receive different device");
                Log.H("device id:" + jObject.getString("from"));
            } else {
                mSysScopeStatus = jObject.getInt("sysscopeStatus");
                Log.I("Success to get content of request");
                ret = true;
            }
        } catch (JSONException e) {
            Log.E("JSONException : " + e.toString());
        }

        return ret;
    }

    private void updateSysScopeStatus()
    {
        Log.I("Update SysScope status");
        XDMSecReceiverApiCall.getInstance().sysScopeCheckProcess(mSysScopeStatus, mConsumerInfo.getStatus());
    }
}
