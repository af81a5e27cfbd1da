/*
 * Connects a web page's JavaScript to the hosting Activity during an eSIM service sign-up. The
 * page calls the annotated methods, which record whether download information has arrived, forward
 * it to the watch through eSIMUtil or HostManagerInterface, and close the Activity with a result.
 * mIsDownloadInfo is the only state shared between calls. It starts false and only the two
 * profileReady methods set it, so what finishFlow reports depends on whether one of them ran
 * first.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.UIStep;

public class ODSAServiceFlow {
    private static final String TAG = "ODSAServiceFlow";
    private Activity mParent;
    private String mDeviceId;
    /**
     * Set true only by the two profileReady callbacks; finishFlow reads it to choose between the
     * error result and a next UI step.
     */
    private boolean mIsDownloadInfo;
    private int mWebviewType;
    private boolean mProfileBackgroundDownload;

    public ODSAServiceFlow(Context context, String deviceid, int webviewType, boolean profileBackgroundDownload) {
        EsimLog.dw(TAG, "ODSAServiceFlow() - webviewType : " + webviewType + ", profileBackgroundDownload : " + profileBackgroundDownload);
        // The context must be an Activity, or this cast throws ClassCastException; setResult and
        // finish below depend on it.
        mParent = (Activity) context;
        mDeviceId = deviceid;
        mIsDownloadInfo = false;
        mWebviewType = webviewType;
        mProfileBackgroundDownload = profileBackgroundDownload;
    }

    /**
     * Invoked from page JavaScript; WebView calls these methods on its own background thread, not
     * on the UI thread.
     */
    @JavascriptInterface
    public void profileReadyWithActivationCode(String activationCode){
        EsimLog.dw(TAG, "profileReadyWithActivationCode() - activationCode : " + eSIMUtil.convertLog(activationCode));
        mIsDownloadInfo = true;
        eSIMUtil.sendProfileDownload(mDeviceId, "activation_code", activationCode);
    }

    @JavascriptInterface
    public void profileReadyWithDefaultSmdp(String defaultSmdpAddress, String iccid){
        EsimLog.dw(TAG, "profileReadyWithDefaultSmdp() - defaultSmdpAddress : " + defaultSmdpAddress + ", iccid : "+eSIMUtil.convertLog(iccid));
        mIsDownloadInfo = true;
        // Only the SM-DP address goes to the watch; iccid appears only in the log line above.
        eSIMUtil.sendProfileDownload(mDeviceId, "smdp_address", defaultSmdpAddress);
    }

    @JavascriptInterface
    public void finishFlow(){
        EsimLog.dw(TAG, "finishFlow() - mIsDownloadInfo : " + mIsDownloadInfo);
        Intent intent = new Intent();
        Bundle settingData = new Bundle();
        // Result extras are filled only for web view type 1; any other type returns RESULT_OK with
        // an empty bundle.
        if (mWebviewType == 1) {
            // Example: with type 1 and no profileReady call, message 7804 is sent with an empty
            // payload and error_code 4012 is returned; after a profileReady call with background
            // download on, next_UI_step is UI_DOWNLOAD_PROFILE.
            if (!mIsDownloadInfo) {
                HostManagerInterface.getInstance().sendJSONDataFromApp(mDeviceId, 7804, "");
                settingData.putInt("error_code", 4012);
            } else if (mProfileBackgroundDownload) {
                settingData.putSerializable("next_UI_step", UIStep.UI_DOWNLOAD_PROFILE);
            } else {
                settingData.putSerializable("next_UI_step", UIStep.UI_PREPARE_DOWNLOAD_PROFILE);
            }
        }

        intent.putExtras(settingData);
        mParent.setResult(Activity.RESULT_OK, intent);
        mParent.finish();
    }

    @JavascriptInterface
    public void dismissFlow(){
        EsimLog.dw(TAG, "dismissFlow()");
        Intent intent = new Intent();
        // The caller receives RESULT_CANCELED with an intent carrying no extras.
        mParent.setResult(Activity.RESULT_CANCELED, intent);
        mParent.finish();
    }

    @JavascriptInterface
    public void deleteToken(){
        EsimLog.dw(TAG, "deleteToken()");
        // Sends a message with an empty payload and leaves the Activity open, so the page keeps
        // running.
        HostManagerInterface.getInstance().sendJSONDataFromApp(mDeviceId, 7803, "");
    }
}
