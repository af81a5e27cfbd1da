/*
 * Handles an update-result request from the accessory. It checks the JSON request against the
 * stored consumer record and writes the reported status, model, customer code and firmware version
 * back to that record. It then passes the result code and status to the receiver API. The base
 * class afterwards sends a fixed JSON reply with result code 200, even when the check fails.
 */
package com.sec.accessory.fotaprovider.socket.response;

import com.welveza.XDMSecReceiverApiCall;
import com.sec.android.fotaprovider.common.Log;
import com.sec.android.fotaprovider.deviceinfo.ConsumerInfo;
import com.sec.android.fotaprovider.deviceinfo.ProviderInfo;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketResponseUpdateReport extends SocketResponse
{
    private ConsumerInfo mConsumerInfo = null;
    private int mUpdateResult;

    public SocketResponseUpdateReport(String request)
    {
        mRequestData = request;
    }

    @Override
    protected String getSocketName()
    {
        return "fota-updateresult-rsp";
    }

    @Override
    protected void handleRequest()
    {
        // requestReport reads mUpdateResult and the status that getContent just set, so it runs
        // only after a successful parse.
        if (getContent())
            requestReport();
    }

    @Override
    protected byte[] setResponseData()
    {
        JSONObject msg = new JSONObject();
        String responseMsg = "";
        ProviderInfo mProInfo = new ProviderInfo();

        try {
            msg.put("msgId",      "fota-updateresult-rsp");
            msg.put("from",       mProInfo.getDeviceID());
            msg.put("resultCode", 200);
            responseMsg = msg.toString();

        } catch (JSONException e) {
            Log.E("JSONException : " + e.toString());
        }

        return responseMsg.getBytes(Charset.defaultCharset());
    }

    private boolean getContent()
    {
        boolean ret = false;

        // The stored record is read so the sender's identity can be compared with it; it is
        // written back by setConsumerDB only after the check passes.
        mConsumerInfo = new ConsumerInfo();
        mConsumerInfo.getConsumerDB();

        try {
            JSONObject jObject = new JSONObject(mRequestData);

            if (!"fota-updateresult-req".equals(jObject.getString("msgId")))
                Log.W("receive wrong message ID:" + jObject.getString("msgId"));
            else {
                // A device ID that changed from IMEI to TWID type is still accepted
                if (!mConsumerInfo.getDeviceID().equals(jObject.getString("from")) &&
                         mConsumerInfo.getModelName().equals(jObject.getString("modelName")) &&
                         mConsumerInfo.getCustomerCode().equals(jObject.getString("customerCode")) &&
                         mConsumerInfo.getDeviceID().contains("IMEI") && jObject.getString("from").contains("TWID")) {
                    Log.W("receive changed device info type");
                    Log.H("device id:" + jObject.getString("from"));
                } else if (!mConsumerInfo.getDeviceID().equals(jObject.getString("from")) ||
                         !mConsumerInfo.getModelName().equals(jObject.getString("modelName")) ||
                         !mConsumerInfo.getCustomerCode().equals(jObject.getString("customerCode"))) {
                    Log.W("receive different device info");
                    Log.H("device id:" + jObject.getString("from"));
                    Log.H("model name:" + jObject.getString("modelName"));
                    Log.H("custmer code:" + jObject.getString("customerCode"));
                    return ret;
                }
                // If resultCode, status, modelName, customerCode or firmwareVersion is missing or
                // mistyped, JSONException is caught below, so setConsumerDB is not reached and ret
                // stays false.
                mUpdateResult = jObject.getInt("resultCode");

                mConsumerInfo.setStatus(                jObject.getInt("status"));
                mConsumerInfo.setModelName(             jObject.getString("modelName"));
                mConsumerInfo.setCustomerCode(          jObject.getString("customerCode"));
                mConsumerInfo.setFWVersion(             jObject.getString("firmwareVersion"));
                mConsumerInfo.setConsumerDB();
                Log.I("Success to get content of request");
                ret = true;
            }
        } catch (JSONException e) {
            Log.E("JSONException : " + e.toString());
        }

        return ret;
    }

    private void requestReport()
    {
        Log.I("Request Report");
        XDMSecReceiverApiCall.getInstance().xdmUpdateResults(mUpdateResult, mConsumerInfo.getStatus());
    }
}
