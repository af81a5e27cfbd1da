/*
 * Uploads this client's state to a server and applies the server's reply. request() runs a fixed
 * pipeline. First the subclass gate beforeRequest runs, then a ClientsRequest is built from
 * preferences, device info and database rows, and the code checks whether an upload is due. On
 * Samsung push service devices it then notifies client init and refreshes the app filter, sends
 * through NetworkManager, and dispatches to afterSuccess or afterError. Subclasses supply the two
 * abstract hooks and can reuse handleConfigResponse to store server config and
 * adjustDataAfterUploadDone to record a completed upload. Build and send failures funnel into
 * UsageManager.handleUploadFail unless the hooks are overridden.
 */
package com.samsung.android.sdk.smp.data;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.constants.Constants;
import com.samsung.android.sdk.smp.common.database.DBHandler;
import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.network.NetworkManager;
import com.samsung.android.sdk.smp.common.network.NetworkResult;
import com.samsung.android.sdk.smp.common.preference.InitOptionsHolder;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.BroadcastUtil;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.JSONUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.marketing.FeedbackManager;
import com.samsung.android.sdk.smp.spsclient.SpsUtil;
import com.samsung.android.sdk.smp.testmode.TestModeChecker;

import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Context, preferences, app id and smp id are captured once per instance, so one instance serves a
 * single request cycle with that snapshot.
 */
abstract class ClientsRequestHandler {
    static final String TAG = "ClientsRequestHandler";

    /**
     * Appended to the model name on non-ship builds so those devices report a distinct model
     * string.
     */
    private static final String POSTFIX_NOT_SHIPBUILD = "_eng";

    /**
     * Keys read from the "config" object and top level of the server response in
     * handleConfigResponse.
     */
    private static final String RESPONSE_SESSION = "session";
    private static final String RESPONSE_UPLOAD_PERIOD = "uploadperiod";
    private static final String RESPONSE_ACTIVE_PERIOD = "activeperiod";
    private static final String RESPONSE_ACK_PERIOD = "ackperiod";
    private static final String RESPONSE_CONFIG_VERSION = "version";
    private static final String RESPONSE_CONFIG = "config";
    protected static final String RESPONSE_INIT_STS = "initsts";
    protected static final String RESPONSE_WEBID = "webid";
    private static final String RESPONSE_SPS_POLICY = "spspolicy";

    private final Context mContext;
    private final PrefManager mPrefManager;
    private final String mAppid;

    /**
     * Not final because updateSmpId can replace the id read from preferences at construction.
     */
    private String mSmpid;

    protected ClientsRequestHandler(Context context) {
        mContext = context;
        mPrefManager = PrefManager.getInstance(context);
        mAppid = InitOptionsHolder.getInstance().getAppId(mContext);
        // Read once here; a later change in preferences is not seen by this instance unless
        // updateSmpId is called.
        mSmpid = mPrefManager.getSmpID();
    }

    /**
     * The order matters: the availability check needs the fully built request, and the SPS notify
     * step comes after it so that skipped uploads never trigger the notify call.
     */
    protected void request() {
        if (!beforeRequest()) {
            return;
        }

        // buildRequest has already logged and reported the failure through afterBuildRequestError,
        // so returning is enough here.
        ClientsRequest request = buildRequest();
        if (request == null) {
            SmpLog.e(TAG, "request fail. fail to build request");
            return;
        }

        // A request that is not yet due returns without calling any failure handler, so it does
        // not count as an upload failure.
        if (!isRequestAvailableNow(request)) {
            return;
        }

        if (DeviceInfoUtil.isSamsungPushService(getContext())) {
            // On SPS devices the app filter built in buildRequest is replaced by one read again
            // after the notify call; a false result means the error was already reported.
            if (!notifyInitAndUpdateAppFilterForSps(request)) {
                return;
            }
        }

        // The result is split into success, which passes the request so sent data can be recorded,
        // and error, which passes only the response code and message.
        NetworkResult result = NetworkManager.request(getContext(), request,
                30);

        if (result.isSuccess()) {
            afterSuccess(request, result.getResponseMsg());
        } else {
            afterError(result.getResponseCode(), result.getResponseMsg());
        }
    }

    /**
     * Any of three failures reports an error and returns false: the notify call not returning 1,
     * no database handle, or a failed filter rebuild. The handle is closed in finally on every
     * path after it is opened.
     */
    private boolean notifyInitAndUpdateAppFilterForSps(ClientsRequest request) {
        if (SpsUtil.notifyAppClientInit(getContext())
                != 1) {
            SmpLog.he(TAG, "notifyInitAndUpdateAppFilterForSps. notify fail");
            afterBuildRequestError("SMP_0401",
                    "Internal error");
            return false;
        }

        // Opens a fresh handle because buildRequest closed its own before returning.
        DBHandler dbHandler = DBHandler.open(getContext());
        if (dbHandler == null) {
            SmpLog.he(TAG, "notifyInitAndUpdateAppFilterForSps fail. db null");
            afterBuildRequestError("SMP_0401",
                    "Internal error");
            return false;
        }

        try {
            request.updateAppFilterData(buildAppFilterData(dbHandler));
        } catch (JSONException e) {
            SmpLog.he(TAG, "notifyInitAndUpdateAppFilterForSps JSON error. "
                    + e.toString());
            afterBuildRequestError("SMP_0401",
                    "Internal error");
            return false;
        } catch (InternalException.BuildClientsException e) {
            SmpLog.he(TAG, "notifyInitAndUpdateAppFilterForSps fail. "
                    + "update app filters error");
            // The exception's own code is passed on, so the missing device id filter surfaces as
            // the code thrown in buildAppFilterData.
            afterBuildRequestError(e.getErrorCode(), e.getErrorMessage());
            return false;
        } finally {
            dbHandler.close();
        }

        return true;
    }

    /**
     * Returns null after reporting the failure once through afterBuildRequestError. A
     * JSONException maps to SMP_0401, while a BuildClientsException keeps its own code, such as
     * SMP_0103 when both country codes are empty.
     */
    private ClientsRequest buildRequest() {
        DBHandler dbHandler = DBHandler.open(getContext());
        if (dbHandler == null) {
            SmpLog.he(TAG, "build request fail. dbHandler null");
            afterBuildRequestError("SMP_0401",
                    "Internal error");
            return null;
        }

        try {
            ClientsRequest request = new ClientsRequest.Builder(getContext(), getAppId(),
                    getSmpId(), buildBasicData())
                    .setAppFilterData(buildAppFilterData(dbHandler))
                    .setAppReferrerKeyData(dbHandler.getAppReferrerKeyData())
                    .setAppStartData(dbHandler.getAppStartData())
                    .setSessionData(dbHandler.getSessionData())
                    .setMarketingData(buildMarketingData(dbHandler))
                    .setTestData(buildTestData())
                    .build();
            // The tracking flag comes from preferences, which handleConfigResponse updates from
            // the server's "session" value.
            request.setTrackingEnabled(getPrefManager().getActivityTrackingEnabled());
            return request;
        } catch (JSONException e) {
            SmpLog.he(TAG, "build request fail. JSONError : " + e.toString());
            afterBuildRequestError("SMP_0401",
                    "Internal error");
        } catch (InternalException.BuildClientsException e) {
            SmpLog.he(TAG, "build request fail. " + e.getErrorCode());
            afterBuildRequestError(e.getErrorCode(), e.getErrorMessage());
        } finally {
            // Closing in finally releases the handle whether the build succeeds or throws.
            dbHandler.close();
        }
        return null;
    }

    /**
     * Throws when the push type or push token is empty, or when the device country code and SIM
     * MCC are both empty. All other fields are filled even if empty.
     */
    private JSONObject buildBasicData() throws InternalException.BuildClientsException,
            JSONException {
        Context context = getContext();

        BasicData basicData = new BasicData();

        basicData.setInitsts(getPrefManager().getSmpFirstUploadTime());
        basicData.setLc(DeviceInfoUtil.getLocale());
        basicData.setOs(DeviceInfoUtil.getPlatform(context));
        basicData.setOsv(DeviceInfoUtil.getPlatformVersionCode());

        String pushType = getPrefManager().getPushType();
        if (TextUtils.isEmpty(pushType)) {
            SmpLog.he(TAG, "buildBasicData error. push type null");
            throw new InternalException.BuildClientsException("SMP_0401",
                    "Internal error");
        }
        basicData.setPtype(pushType);

        String pushToken = getPrefManager().getPushToken();
        if (TextUtils.isEmpty(pushToken)) {
            SmpLog.he(TAG, "buildBasicData error. push token null");
            throw new InternalException.BuildClientsException("SMP_0401",
                    "Internal error");
        }
        basicData.setPid(pushToken);

        // Nulls become "" so the emptiness test and the stored values agree. For example, dcc ""
        // with smcc "450" passes and sends dcc as "".
        String dcc = convertNullToEmpty(DeviceInfoUtil.getCountryIsoCode());
        String smcc = convertNullToEmpty(DeviceInfoUtil.getSimMcc(context));
        if (TextUtils.isEmpty(dcc) && TextUtils.isEmpty(smcc)) {
            SmpLog.hi(TAG, "buildBasicData error. country code and sim mcc null");
            throw new InternalException.BuildClientsException(
                    "SMP_0103",
                    "Fail to init. device and sim country code are empty");
        }

        basicData.setDcc(dcc);
        basicData.setSmcc(smcc);
        basicData.setNmcc(convertNullToEmpty(DeviceInfoUtil.getNetMcc(context)));
        basicData.setSmnc(convertNullToEmpty(DeviceInfoUtil.getSimMnc(context)));
        basicData.setNmnc(convertNullToEmpty(DeviceInfoUtil.getNetMnc(context)));

        // For example, model "ABC" on a non-ship build is sent as "ABC_eng".
        StringBuilder sb = new StringBuilder();
        sb.append(DeviceInfoUtil.getModelName());
        if (!DeviceInfoUtil.isShipBuild()) {
            sb.append(POSTFIX_NOT_SHIPBUILD);
        }
        basicData.setModel(sb.toString());

        basicData.setCsc(DeviceInfoUtil.getCscCode());
        basicData.setSdkv(DeviceInfoUtil.getSmpSdkVersion(context));
        basicData.setAppv(DeviceInfoUtil.getAppVersion(context));
        basicData.setTargetSdkLevel(DeviceInfoUtil.getTargetSdkVersion(context));
        basicData.setChannel(getChannel());
        // spspolicy is set only on SPS devices; elsewhere it is never set on the BasicData.
        if (DeviceInfoUtil.isSamsungPushService(context)) {
            basicData.setSpspolicy(SpsUtil.getSpsPolicy(context));
        }
        basicData.setConfv(getPrefManager().getConfigVersion());
        basicData.setUid(getPrefManager().getUID());
        basicData.setOptin(getPrefManager().getOptIn());
        basicData.setOptintime(getPrefManager().getOptInTime());
        basicData.setDatasaver(DeviceInfoUtil.isDataSaverMode(context));
        basicData.setPowersaver(DeviceInfoUtil.isPowerSaveMode(context));
        basicData.setTimezone(TimeZone.getDefault().getID());
        basicData.setConnectedOs(DeviceInfoUtil.getConnectedOS(context));

        // The standby bucket is only read on API level 28 and above.
        if (Build.VERSION.SDK_INT >= 28) {
            basicData.setStandByBucket(DeviceInfoUtil.getStandByBucket(context));
        }

        return basicData.toJSONObject();
    }

    /**
     * Codes 1 and 2 are looked up as stored channel ids and reported under "notice" and
     * "marketing", e.g. {"notice":true,"marketing":false}.
     */
    private JSONObject getChannel() throws JSONException {
        boolean isNoticeEnabled = isChannelEnabled(getContext(), 1);
        boolean isMarketingEnabled = isChannelEnabled(getContext(),
                2);

        JSONObject channel = new JSONObject();

        channel.put("notice", isNoticeEnabled);
        channel.put("marketing", isMarketingEnabled);
        return channel;
    }

    /**
     * Enabled means the notification setting for the stored channel id is not disabled. An
     * IllegalPushChannelException leaves the result false, so a bad channel id reports the channel
     * as off.
     */
    private boolean isChannelEnabled(Context context, int channelCode) {
        String channelId = getPrefManager().getNotiChannelId(channelCode);
        boolean isChannelEnabled = false;
        try {
            isChannelEnabled = !DeviceInfoUtil.isNotiSettingOptionDisabled(context, channelId);
        } catch (InternalException.IllegalPushChannelException e) {
            // Just return false
        }
        return isChannelEnabled;
    }

    /**
     * Turns the stored filter map into JSON. On SPS devices the map must contain the device id
     * entry, otherwise it throws with SMP_0401 and the whole build or refresh fails.
     */
    private JSONObject buildAppFilterData(DBHandler dbHandler) throws JSONException,
            InternalException.BuildClientsException {
        Map<String, String> map = dbHandler.getAppFilter();

        if (DeviceInfoUtil.isSamsungPushService(getContext())) {
            if (!SpsUtil.isDeviceIdAppFilterIncluded(map)) {
                SmpLog.he(TAG, "buildAppFilter error. deviceid null");
                throw new InternalException.BuildClientsException("SMP_0401",
                        "Internal error");
            }
        }

        return JSONUtil.getJSONObjectFromMap(map);
    }

    /**
     * Emits one {"mid": key, "feedback": array} object per message id with pending feedback. With
     * nothing pending it returns an empty array, never null.
     */
    private JSONArray buildMarketingData(DBHandler dbHandler) throws JSONException {
        JSONArray feedbackData = new JSONArray();

        Map<String, JSONArray> feedbacksToSend = dbHandler.getAllFeedbacksToSend();
        if (feedbacksToSend.size() > 0) {
            for (Map.Entry<String, JSONArray> entry : feedbacksToSend.entrySet()) {
                JSONObject feedbackObject = new JSONObject();
                feedbackObject.put("mid", entry.getKey());
                feedbackObject.put("feedback", entry.getValue());
                feedbackData.put(feedbackObject);
            }
        }

        return feedbackData;
    }

    private JSONObject buildTestData() throws JSONException {
        // Runs before the nickname is read, so the test mode state is refreshed first.
        TestModeChecker.checkModeAndEnableLog(getContext());

        String deviceNickname = TestModeChecker.getDeviceNickname();
        if (!TextUtils.isEmpty(deviceNickname)) {
            JSONObject data = new JSONObject();
            data.put("devicename", deviceNickname);
            return data;
        } else {
            // Null means no test data is attached, which also removes the test device path in
            // isRequestAvailableNow.
            return null;
        }
    }

    /**
     * An upload is due if the data changed, if the active period since the last completed upload
     * has passed, or if test data is present. For example, with an active period of 60, an
     * unchanged request is due only once now is strictly more than 60 minutes past the last
     * completion time.
     */
    private boolean isRequestAvailableNow(ClientsRequest request) {
        if (request.hasDataChanged()) {
            SmpLog.i(TAG, "UPLOAD_CLIENTS available : data changed");
            return true;
        } else {
            long lastUploadDoneTime = getPrefManager().getLastUploadCompleteTime();
            long activePeriodMillisec = getPrefManager().getActivePeriod() * Constants.MINMILLIS;

            long now = System.currentTimeMillis();
            long availableTime = lastUploadDoneTime + activePeriodMillisec;

            if (now > availableTime) {
                SmpLog.i(TAG, "UPLOAD_CLIENTS available : active period");
                return true;
            } else if (request.hasTestData()) {
                SmpLog.i(TAG, "UPLOAD_CLIENTS available : test device");
                return true;
            } else {
                // The time is read again, so the logged remaining minutes can be slightly below
                // the earlier gap, and integer division rounds them down.
                long remainingTime = availableTime - System.currentTimeMillis();

                SmpLog.i(TAG, "data not changed. next active period will be after "
                        + (remainingTime / Constants.MINMILLIS) + " minutes");
                return false;
            }
        }
    }

    /**
     * Resets the failure count and stamps the completion time, which starts a new active period
     * window. It then deletes the sent feedback and usage before storing the sent basic, app
     * filter and referrer data as the previous values.
     */
    protected void adjustDataAfterUploadDone(ClientsRequest request) {
        getPrefManager().setUploadFailCount(0);
        getPrefManager().setLastUploadCompleteTime(System.currentTimeMillis());
        clearSentData(request);
        saveSentData(request);
    }

    /**
     * The default ignores the code and message and only records an upload failure; subclasses may
     * override to use them.
     */
    protected void afterBuildRequestError(String errorCode, String errorMessage) {
        UsageManager.handleUploadFail(getContext());
    }

    protected void afterError(int responseCode, String errorMsg) {
        // Response code 1002 is excluded from failure counting; every other error code records an
        // upload failure.
        if (responseCode != 1002) {
            UsageManager.handleUploadFail(getContext());
        }
    }

    protected abstract boolean beforeRequest();

    protected abstract void afterSuccess(ClientsRequest request, String responseMsg);

    /**
     * An empty response does nothing, and each config key is applied only when present. A JSON
     * error is logged and stops parsing, but values already stored stay stored.
     */
    protected void handleConfigResponse(String responseMsg) {
        if (TextUtils.isEmpty(responseMsg)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(responseMsg);
            if (json.has(RESPONSE_CONFIG)) {
                JSONObject config = json.getJSONObject(RESPONSE_CONFIG);
                if (config.has(RESPONSE_SESSION)) {
                    boolean session = config.getBoolean(RESPONSE_SESSION);
                    getPrefManager().setActivityTrackingEnabled(session);
                }
                if (config.has(RESPONSE_UPLOAD_PERIOD)) {
                    long uploadPeriod = config.getLong(RESPONSE_UPLOAD_PERIOD);
                    getPrefManager().setUploadPeriod(uploadPeriod);
                }
                if (config.has(RESPONSE_ACTIVE_PERIOD)) {
                    long activePeriod = config.getLong(RESPONSE_ACTIVE_PERIOD);
                    getPrefManager().setActivePeriod(activePeriod);
                }
                if (config.has(RESPONSE_CONFIG_VERSION)) {
                    int version = config.getInt(RESPONSE_CONFIG_VERSION);
                    getPrefManager().setConfigVersion(version);
                }
                if (config.has(RESPONSE_ACK_PERIOD)) {
                    long ackPeriod = config.getLong(RESPONSE_ACK_PERIOD);
                    getPrefManager().setAckPeriod(ackPeriod);
                }
            }

            if (json.has(RESPONSE_SPS_POLICY)) {
                // The policy is broadcast only on SPS devices and is ignored elsewhere even when
                // present.
                if (DeviceInfoUtil.isSamsungPushService(getContext())) {
                    JSONObject spsPolicy = json.getJSONObject(RESPONSE_SPS_POLICY);
                    BroadcastUtil.broadcastSPSPolicy(getContext(), spsPolicy.toString());
                }
            }
        } catch (JSONException e) {
            SmpLog.e(TAG, e.toString());
        }
    }

    /**
     * Skips entirely for a null request; otherwise it deletes the feedbacks listed in the
     * request's marketing data and clears all app usage.
     */
    private void clearSentData(ClientsRequest request) {
        if (request != null) {
            FeedbackManager.deleteFeedbacks(getContext(), request.getMarketingData());
            UsageManager.clearAppUsage(getContext());
        }
    }

    /**
     * Each part is stored as its JSON string only when the request carries it; an absent part
     * leaves the previous stored value unchanged.
     */
    private void saveSentData(ClientsRequest request) {
        if (request.getBasicData() != null) {
            getPrefManager().setPrevBasicData(request.getBasicData().toString());
        }
        if (request.getAppFilterData() != null) {
            getPrefManager().setPrevAppFilterData(request.getAppFilterData().toString());
        }
        if (request.getAppReferrerKeyData() != null) {
            getPrefManager().setPrevAppReferrerKeyData(
                    request.getAppReferrerKeyData().toString());
        }
    }

    protected Context getContext() {
        return mContext;
    }

    protected PrefManager getPrefManager() {
        return mPrefManager;
    }

    protected String getSmpId() {
        return mSmpid;
    }

    protected String getAppId() {
        return mAppid;
    }

    /**
     * Only this instance's field changes; later getSmpId calls return the new id, and preferences
     * are not written here.
     */
    protected void updateSmpId(String smpid) {
        mSmpid = smpid;
    }

    private String convertNullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
