/*
 * Runs the later clients uploads. beforeRequest makes sure a webid is stored, asking the server
 * for one with the existing smpid if not. The after-callbacks either apply the server config or
 * count the failure and schedule a retry alarm. The fail count lives in preferences, so retry
 * spacing carries over between separate upload attempts.
 */
package com.samsung.android.sdk.smp.data;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.constants.Constants;
import com.samsung.android.sdk.smp.common.network.NetworkManager;
import com.samsung.android.sdk.smp.common.network.NetworkResult;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.marketing.FeedbackManager;
import com.samsung.android.sdk.smp.spsclient.SpsUtil;

import org.json.JSONObject;

class ClientsNormalHandler extends ClientsRequestHandler {
    private static final String TAG = ClientsNormalHandler.class.getSimpleName();


    protected ClientsNormalHandler(Context context) {
        super(context);
    }


    /**
     * A stored webid lets the upload go ahead with no request. A missing app id, smpid or
     * push-service seed is reported as code 1008, which is outside 400–499, so it counts a failure
     * and schedules a retry.
     */
    @Override
    protected boolean beforeRequest() {
        PrefManager prefManager = getPrefManager();
        String webId = prefManager.getWebId();
        if (!TextUtils.isEmpty(webId)) {
            return true;
        }

        SmpLog.i(TAG, "webid is empty. request to issue");

        String appId = getAppId();
        String smpId = getSmpId();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(smpId)) {
            String message = "webid request fail. appid/smpid is empty";
            afterError(1008, message);
            return false;
        }

        String deviceId = null;
        if (DeviceInfoUtil.isSamsungPushService(getContext())) {
            deviceId = SpsUtil.getSeedFromSps(getContext());
            if (TextUtils.isEmpty(deviceId)) {
                String message = "webid request fail. sps seed is empty";
                afterError(1008, message);
                return false;
            }
        }

        SmpIdRequest request = new SmpIdRequest(appId, deviceId, smpId);
        NetworkResult result = NetworkManager.request(getContext(), request, 30);

        if (result.isSuccess()) {
            return handleWebIdSuccessResponse(result.getResponseMsg());

        } else {
            afterError(result.getResponseCode(), result.getResponseMsg());
            return false;
        }
    }


    /**
     * Returns true even when the response has no webid, so the upload proceeds and the next
     * beforeRequest asks again. Only unparseable JSON fails, and it is reported as 1015.
     */
    private boolean handleWebIdSuccessResponse(String data) {
        try {
            JSONObject jsonResponse = new JSONObject(data);

            String webId = jsonResponse.optString("webid");
            if (!TextUtils.isEmpty(webId)) {
                getPrefManager().setWebId(webId);
            }

        } catch (Exception e) {
            SmpLog.e(TAG, "invalid server response. " + e.toString());
            afterError(1015, "server response error");
            return false;
        }

        return true;
    }


    @Override
    protected void afterSuccess(ClientsRequest request, String data) {
        handleConfigResponse(data);
        adjustDataAfterUploadDone(request);
    }


    /**
     * Every error increases the stored fail count, but codes 400–499 stop there without a retry
     * alarm.
     */
    @Override
    protected void afterError(int errorCode, String errorMsg) {
        super.afterError(errorCode, errorMsg);

        SmpLog.w(TAG, "response code : " + errorCode + ", msg : " + errorMsg);

        int failCount = increaseFailCount();

        if (errorCode >= 400 && errorCode < 500) {
            return;
        }

        retryUploadClients(failCount);
    }


    @Override
    protected void afterBuildRequestError(String errorCode, String errorMsg) {
        super.afterBuildRequestError(errorCode, errorMsg);
        retryUploadClients(increaseFailCount());
    }


    /**
     * Read-modify-write on the preference value; the returned count already includes this failure,
     * so the first failure yields 1.
     */
    private int increaseFailCount() {
        PrefManager prefManager = getPrefManager();
        int failCount = prefManager.getUploadFailCount();
        failCount++;
        prefManager.setUploadFailCount(failCount);
        return failCount;
    }


    /**
     * With feedbacks waiting, every failure schedules a retry: fail count 1 waits 1 hour, 7 waits
     * 7 hours, and 8 wraps back to 1 hour. Otherwise, only the first three failures schedule a
     * retry, each after UPLOAD_RETRY_DELAY_MILLIS; from the fourth on, no alarm is set here.
     */
    private void retryUploadClients(int failCount) {
        long retryDelay;
        if (FeedbackManager.hasFeedbacksToSend(getContext())) {
            // delay of 1 to 7 hours, cycling with the fail count
            retryDelay = (((failCount - 1) % 7) + 1) * Constants.HOURMILLIS;
            DataManager.setUploadClientsAlarm(getContext(), System.currentTimeMillis() + retryDelay);

        } else {
            if (failCount <= 3) {
                retryDelay = Constants.UPLOAD_RETRY_DELAY_MILLIS;
                DataManager.setUploadClientsAlarm(getContext(), System.currentTimeMillis() + retryDelay);
            }
        }
    }
}
