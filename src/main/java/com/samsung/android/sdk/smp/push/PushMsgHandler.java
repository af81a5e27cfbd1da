/*
 * Routes incoming push payloads from two transports, fcm (a string map) and spp (a Bundle), either
 * into SMP handling or to the host app's general-message callback, and records a delivery
 * acknowledgement. Both entry points stop at once if the device country code is unsupported, then
 * derive a request ID with getRequestId and branch. An SMP payload goes to handleSmpMessage, which
 * reads its JSON type and passes marketing, passive or test messages to MarketingManager and GDPR
 * messages to GDPRManager. Any other message reaches the app only when the stored push type
 * matches the transport. sendMessageAck then stores the ack and has AckManager schedule its
 * upload.
 */
package com.samsung.android.sdk.smp.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.gdpr.GDPRManager;
import com.samsung.android.sdk.smp.marketing.MarketingManager;
import com.samsung.android.sdk.smp.push.ack.AckManager;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PushMsgHandler {

    private static final String TAG = PushMsgHandler.class.getSimpleName();

    /**
     * Error code stored with the ack when a non-SMP message arrives on a transport other than the
     * stored push type.
     */
    private static final String ERROR_CODE_INVALID_PUSHTYPE = "EACK001";
    private static final String SMP_MSG_KEY = "ppmt";
    private static final String MSG_TYPE = "type";
    private static final String FCM_REQUESTID = "smp-requestID";

    /**
     * Values of the JSON "type" field that handleSmpMessage recognises; test, marketing and
     * passive share one handling path.
     */
    private interface MsgType {
        String MARKETING = "marketing";
        String PASSIVE = "passive";
        String TEST = "test";
        String SYSTEM_GDPR = "system_gdpr";
    }

    /**
     * Callbacks supplied by the host app: the display check decides whether a marketing message is
     * shown silently, and the two received methods report each message after SMP has processed it.
     */
    public interface ISmpPushInterface {
        boolean isMarketingDisplayEnabledImpl(String data);
        void generalMessageReceivedImpl();
        void marketingMessageReceivedImpl(String message, String data);
    }

    public PushMsgHandler() {}

    /**
     * An SMP message is recognised by the presence of the SMP_MSG_KEY entry, whose value is the
     * JSON payload itself. errMsg starts as "fcm" and is cleared to null only on the paths that
     * succeed, so a successful ack carries both error fields as null.
     */
    public void handleFcmMessage(Context context, Map<String, String> data, ISmpPushInterface smpPushHandler) {
        if(!DeviceInfoUtil.isSupportCountryCode()) {
            SmpLog.he(TAG, "The current country code is not supported on this sdk. should check the sdk that you are importing.");
            return;
        }

        String message = null;
        String reqId = null;
        String errCode = null;
        String errMsg = "fcm";

        boolean sendAck = false;

        // A null map still sets sendAck, but getRequestId returns null for a null raw ID, and
        // sendMessageAck then drops the ack.
        if (data == null) {
            sendAck = true;
            reqId = getRequestId("fcm", null);
        } else {
            sendAck = true;
            message = data.get(SMP_MSG_KEY);
            reqId = getRequestId("fcm", data.get(FCM_REQUESTID));
        }

        if (message != null) {
            SmpLog.hi(TAG, "message received : smp");
            // handleSmpMessage returns true only for the GDPR type, so a marketing, passive or
            // test message, or any message stopped by its gates, sends no ack from this method.
            sendAck = handleSmpMessage(context, message, smpPushHandler);
            if(sendAck) {
                errCode = null;
                errMsg = null;
            }
        } else {
            SmpLog.hi(TAG, "message received : general");
            String currentPushType = PrefManager.getInstance(context).getPushType();
            // A general message is forwarded only when fcm is the stored push type; otherwise it
            // is not delivered, and the ack records EACK001 with errMsg still "fcm".
            if("fcm".equals(currentPushType)) {
                errCode = null;
                errMsg = null;
                smpPushHandler.generalMessageReceivedImpl();
            } else {
                SmpLog.hi(TAG, "message received but type mismatched. type : " + currentPushType);
                SmpLog.e(TAG, "error : " + reqId + " will not be delivered");
                errCode = ERROR_CODE_INVALID_PUSHTYPE;
            }
        }
        if (sendAck)
            sendMessageAck(context, "fcm", reqId, errCode, errMsg);

    }

    /**
     * Same flow as handleFcmMessage for spp: the SMP marker is a "msg" value equal to SMP_MSG_KEY,
     * the JSON payload comes from "appData", and the raw request ID comes from "notificationId".
     */
    public void handleSPPMessage(Context context, Bundle bundle, ISmpPushInterface smpPushHandler) {
        if(!DeviceInfoUtil.isSupportCountryCode()) {
            SmpLog.he(TAG, "The current country code is not supported on this sdk. should check the sdk that you are importing.");
            return;
        }

        String message = null;
        String reqId = null;
        String errCode = null;
        String errMsg = "spp";

        boolean sendAck = false;

        if (bundle == null) {
            sendAck = true;
            reqId = getRequestId("spp", null);
        } else {
            sendAck = true;
            reqId = getRequestId("spp", bundle.getString("notificationId"));
            message = bundle.getString("msg");
        }

        if (SMP_MSG_KEY.equals(message)) {
            SmpLog.hi(TAG, "message received : smp");
            // bundle cannot be null here, because a null bundle leaves message null and fails the
            // equals check above.
            sendAck = handleSmpMessage(context, bundle.getString("appData"), smpPushHandler);
            if(sendAck) {
                errCode = null;
                errMsg = null;
            }

        } else {
            SmpLog.hi(TAG, "message received : general");
            String currentPushType = PrefManager.getInstance(context).getPushType();
            if("spp".equals(currentPushType)) {
                errCode = null;
                errMsg = null;
                smpPushHandler.generalMessageReceivedImpl();
            } else {
                SmpLog.hi(TAG, "message received but type mismatched. type : " + currentPushType);
                SmpLog.e(TAG, "error : " + reqId + " will not be delivered");
                errCode = ERROR_CODE_INVALID_PUSHTYPE;
            }
        }

        if (sendAck)
            sendMessageAck(context, "spp", reqId, errCode, errMsg);
    }


    /**
     * @param context context
     * @param data message in JSONObject syntax that includes SMP message
     * @param smpPushHandler ISmpPushInterface
     * @return whether an ack should be sent
     */
    private boolean handleSmpMessage(Context context, String data, ISmpPushInterface smpPushHandler) {

        // Three gates are checked in order: SMP deactivated, push registration incomplete, and the
        // spp force-activation feature present. Any one of them drops the message without calling
        // the app and without an ack.
        boolean isServiceDeactivated = PrefManager.getInstance(context).isSmpDeactivated();
        if (isServiceDeactivated) {
            SmpLog.hi(TAG, "message received but deactivated");
            return false;
        }

        boolean isRegComplete = PushHelper.isPushRegComplete(context);
        if (!isRegComplete) {
            SmpLog.hi(TAG, "message received but push registration is not done");
            return false;
        }

        if(DeviceInfoUtil.hasSppForceActivationFeature()) {
            SmpLog.hi(TAG, "message received but not supported : spp force activation feature");
            return false;
        }

        SmpLog.i(TAG, data);

        JSONObject msgJson;
        boolean sendAck = false;
        try {
            // A payload that is not valid JSON, or that lacks a "type" string, throws here; the
            // outer catch logs it and the method returns false.
            msgJson = new JSONObject(data);

            String msgType = msgJson.getString(MSG_TYPE);

            switch (msgType) {
                case MsgType.TEST:
                case MsgType.MARKETING:
                case MsgType.PASSIVE:
                    // silent is short for no marketing push show
                    String extraData = msgJson.optString("extra", null);
                    boolean isSilent = false;
                    try {
                        // If the app's display check throws, isSilent stays false, so the message
                        // is handled as displayable.
                        isSilent = !smpPushHandler.isMarketingDisplayEnabledImpl(extraData);
                    } catch (Exception e) {
                        SmpLog.he(TAG, "Error while handling isMarketingDisplayEnabledImpl. " + e.toString());
                    }
                    // MarketingManager gets the raw payload string rather than the parsed object,
                    // together with the silent flag.
                    MarketingManager.handleMessage(context, data, isSilent);

                    // if exception occurred, just log the error. Don't include this code in try-catch section above.
                    try {
                        // Runs after MarketingManager, so the app hears of the message only after
                        // SMP has handled it; sendAck stays false for these types.
                        smpPushHandler.marketingMessageReceivedImpl(data, extraData);
                    } catch (Exception e) {
                        SmpLog.e(TAG, "Error while handling marketingMessageReceivedImpl. " + e.toString());
                    }

                    break;
                case MsgType.SYSTEM_GDPR:
                    GDPRManager.handleGDPRMessage(context, msgJson);
                    // This is the only case that sets sendAck, so GDPR is the only SMP type
                    // acknowledged through this path.
                    sendAck = true;
                    break;
                default:
                    SmpLog.e(TAG, "Invalid message. wrong type : " + msgType);
                    break;
            }
        } catch (Exception e) {
            SmpLog.e(TAG, "Invalid message. " + e.toString());
        }
        return sendAck;
    }

    /**
     * Trims a raw push ID to the form stored in the ack. A null or empty ID gives null. An ID
     * starting with "smp-" keeps only that prefix and the next two alphanumeric groups, e.g.
     * "smp-12-ab-cd" becomes "smp-12-ab". Any other ID is returned as it is, e.g.
     * "testappid-12345-42", except the spp case below.
     */
    private String getRequestId(String type, String rawId) {

        // ex) rawId
        // smp-160414162215202-n85l226c42342072e676420232610a2a90370b14ba2226b ...
        // testappid-12345-42

        if (TextUtils.isEmpty(rawId)) return null;

        Pattern p = Pattern.compile("^(smp)-[a-zA-Z0-9]*-[a-zA-Z0-9]*");
        Matcher m = p.matcher(rawId);
        if (m.find()) {
            return rawId.substring(0, m.end());
        } else {
            // For spp only, everything from the last '@' on is cut, e.g. "testappid-12345-42@x"
            // becomes "testappid-12345-42".
            if("spp".equals(type) && rawId.contains("@")) {
                return rawId.substring(0, rawId.lastIndexOf('@'));
            } else {
                return rawId;
            }
        }
    }

    /**
     *
     * @param errCode and errMsg must be null if there is no error
     */
    private void sendMessageAck(Context context, String pushType, String reqId, String errCode, String errMsg) {

        // A null or empty reqId, from a missing or empty raw ID, ends here without storing
        // anything, since AckManager.saveAck also rejects one.
        if (TextUtils.isEmpty(reqId)) {
            SmpLog.hi(TAG, "reqId is empty. do not send ack");
            return;
        }

        SmpLog.i(TAG, "message received [reqId:" + reqId + "]");

        // Registration is checked again here because general messages reach this method without
        // passing the gates in handleSmpMessage.
        boolean isRegComplete = PushHelper.isPushRegComplete(context);
        if (!isRegComplete) {
            SmpLog.hi(TAG, "message received but push registration is not done");
            return;
        }

        // The ack is saved first and uploaded later by the dispatched task, which may wait for the
        // ack period to pass.
        AckManager.saveAck(context, reqId, pushType, errCode, errMsg);
        AckManager.dispatchSendAckTask(context);
    }


}
