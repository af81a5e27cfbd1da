/*
 * Handles the first clients upload. Before the upload it makes sure an smpid exists, fetching one
 * from the server when needed; afterwards it stores the first upload time and announces init
 * success or failure by broadcast. beforeRequest returns true when the upload may go ahead, and
 * afterSuccess, afterError and afterBuildRequestError override ClientsRequestHandler callbacks.
 * Each failure path here ends in broadcastSmpInitFail with an SMP code and message.
 */
package com.samsung.android.sdk.smp.data;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.network.NetworkManager;
import com.samsung.android.sdk.smp.common.network.NetworkResult;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.BroadcastUtil;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.spsclient.SpsUtil;

import org.json.JSONObject;

class ClientsInitialHandler extends ClientsRequestHandler {
    private static final String TAG = ClientsInitialHandler.class.getSimpleName();

    private static final String RESPONSE_SMPID = "smpid";
    private static final String RESPONSE_DEVICEID = "deviceid";


    protected ClientsInitialHandler(Context context) {
        super(context);
    }


    /**
     * On push-service devices, only the stored random-smpid flag lets this skip the request, so an
     * smpid already stored without that flag is still replaced. On other devices, any non-empty
     * stored smpid is enough.
     */
    @Override
    protected boolean beforeRequest() {
        String appId = getAppId();
        if (TextUtils.isEmpty(appId)) {
            SmpLog.e(TAG, "request fail. appid null");
            BroadcastUtil.broadcastSmpInitFail(getContext(), "SMP_0401", "Internal error");
            return false;
        }

        boolean hasSps = DeviceInfoUtil.isSamsungPushService(getContext());
        String smpId = getSmpId();

        if (hasSps) {
            if (PrefManager.getInstance(getContext()).isRandomSmpIdGenerated()) {
                SmpLog.i(TAG, "already have random smpid. skip generation");
                return true;
            }

        } else if (!TextUtils.isEmpty(smpId)) {
            SmpLog.i(TAG, "already have smpid. skip generation");
            return true;
        }

        // Without the push service, deviceId stays null and the request carries only the app id.
        // With it, the seed from SpsUtil is required, and its absence fails init with SMP_0102.
        String deviceId = null;
        if (hasSps) {
            deviceId = SpsUtil.getSeedFromSps(getContext());
            if (TextUtils.isEmpty(deviceId)) {
                SmpLog.e(TAG, "request fail. seed null");
                BroadcastUtil.broadcastSmpInitFail(getContext(), "SMP_0102", "Fail to create smp id. Device Id is not available");
                return false;
            }
        }

        SmpIdRequest request = new SmpIdRequest(appId, deviceId, null);
        NetworkResult result = NetworkManager.request(getContext(), request, 30);

        if (result.isSuccess()) {
            return handleSmpIdSuccessResponse(result.getResponseMsg());

        } else {
            afterError(result.getResponseCode(), result.getResponseMsg());
            return false;
        }
    }


    /**
     * getString throws on a missing key, so an absent "deviceid" or "smpid" reaches the catch and
     * fails with SMP_0502, just like an empty value. On push-service devices the device id is
     * stored through SpsUtil first, so if that step fails no smpid is saved.
     */
    private boolean handleSmpIdSuccessResponse(String data) {
        try {
            JSONObject jsonResponse = new JSONObject(data);

            if (DeviceInfoUtil.isSamsungPushService(getContext())) {
                String spsDeviceId = jsonResponse.getString(RESPONSE_DEVICEID);
                if (TextUtils.isEmpty(spsDeviceId)) {
                    SmpLog.e(TAG, "invalid server response. sps deviceid null");
                    BroadcastUtil.broadcastSmpInitFail(getContext(), "SMP_0502", "Invalid server response");
                    return false;
                }

                if (!SpsUtil.setDeviceIdAppFilter(getContext(), spsDeviceId)) {
                    SmpLog.e(TAG, "fail to set sps deviceid");
                    BroadcastUtil.broadcastSmpInitFail(getContext(), "SMP_0401", "Internal error");
                    return false;
                }
            }

            String smpId = jsonResponse.getString(RESPONSE_SMPID);
            if (TextUtils.isEmpty(smpId)) {
                SmpLog.e(TAG, "invalid server response. smpid is null");
                BroadcastUtil.broadcastSmpInitFail(getContext(), "SMP_0502", "Invalid server response");
                return false;

            } else {
                getPrefManager().setSmpID(smpId);
                updateSmpId(smpId);
            }

            // optString yields an empty string when "webid" is missing, and the stored webid is
            // then left as it was.
            String webId = jsonResponse.optString("webid");
            if (!TextUtils.isEmpty(webId)) {
                getPrefManager().setWebId(webId);
            }

            return true;

        } catch (Exception e) {
            SmpLog.e(TAG, "invalid server response. " + e.toString());
            BroadcastUtil.broadcastSmpInitFail(getContext(), "SMP_0502", "Invalid server response");
            return false;
        }
    }


    /**
     * The first upload time must already be stored or be readable from the response. If not, init
     * fails with SMP_0502 and neither config handling nor data adjustment runs, so no success
     * broadcast is sent.
     */
    @Override
    protected void afterSuccess(ClientsRequest request, String data) {
        boolean isFirstUpload = setFirstUploadTime(data);
        if (!isFirstUpload) {
            BroadcastUtil.broadcastSmpInitFail(getContext(), "SMP_0502", "Invalid server response");
            return;
        }

        handleConfigResponse(data);

        adjustDataAfterUploadDone(request);
        BroadcastUtil.broadcastSmpInitSuccess(getContext(), true);
    }


    /**
     * Returns true when a first upload time above 0 is already stored, or when one is read from
     * the response's "initsts". A missing or non-numeric value makes getLong throw, which returns
     * false without storing anything.
     */
    private boolean setFirstUploadTime(String data) {
        if (getPrefManager().getSmpFirstUploadTime() > 0L) {
            SmpLog.i(TAG, "already have first upload time. skip setting firstUploadTime");
            return true;
        }

        try {
            JSONObject serverResponse = new JSONObject(data);
            long firstUploadTime = serverResponse.getLong("initsts");

            getPrefManager().setSmpFristUploadTime(firstUploadTime);

            return true;

        } catch (Exception e) {
            SmpLog.e(TAG, "invalid server response. " + e.toString());
            return false;
        }
    }


    /**
     * After the base handling, maps the response code to an init-failure code. Codes below 1000
     * give SMP_0501: for example, 500 yields "Internal server error - 500:" plus the message.
     * Codes 1002, 1003 and 1010 give SMP_0301, and 1015 gives SMP_0502. Any other code of 1000 or
     * more, such as 1008, gives SMP_0401.
     */
    @Override
    protected void afterError(int responseCode, String responseMsg) {
        super.afterError(responseCode, responseMsg);

        String errorCode;
        String errorMsg;
        if (responseCode < 1000) {
            errorCode = "SMP_0501";
            errorMsg = "Internal server error - " + responseCode + ":" + responseMsg;

        } else if (responseCode == 1002 || responseCode == 1003 || responseCode == 1010) {
            errorCode = "SMP_0301";
            errorMsg = "Network is not available";

        } else if (responseCode == 1015) {
            errorCode = "SMP_0502";
            errorMsg = "Invalid server response";

        } else {
            errorCode = "SMP_0401";
            errorMsg = "Internal error";
        }

        BroadcastUtil.broadcastSmpInitFail(getContext(), errorCode, errorMsg);
    }


    /**
     * Build errors already carry an SMP code and message, so they are broadcast unchanged.
     */
    @Override
    protected void afterBuildRequestError(String errorCode, String errorMsg) {
        super.afterBuildRequestError(errorCode, errorMsg);
        BroadcastUtil.broadcastSmpInitFail(getContext(), errorCode, errorMsg);
    }
}
