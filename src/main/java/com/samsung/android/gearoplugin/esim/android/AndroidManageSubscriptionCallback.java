/*
 * Receives the web page's plan-selection callback and closes the hosting Activity in response. The
 * constructor stores the Activity and a webview type. onPlanSelectionCompleted is exposed to page
 * script through @JavascriptInterface and uses only that type to decide whether to set a cancel
 * result first.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;

public class AndroidManageSubscriptionCallback {

    private static final String TAG = AndroidManageSubscriptionCallback.class.getSimpleName();

    private Activity mParent;
    private int mWebviewType;

    /**
     * The cast requires an Activity, otherwise ClassCastException is thrown.
     */
    public AndroidManageSubscriptionCallback(Context context, int type) {
        mParent = (Activity) context;
        mWebviewType = type;
        EsimLog.dw(TAG, "AndroidManageSubscriptionCallback() - mWebviewType : " + mWebviewType);
    }

    @JavascriptInterface
    public void onPlanSelectionCompleted(int selection, int serviceResult, String profileIccid,
            String profileSmdpAddress, String profileActivationCode) {
        EsimLog.dw(TAG, "AndroidManageSubscriptionCallback() - onPlanSelectionCompleted() - selection : "
                + selection + " / serviceResult : " + serviceResult
                + " / profileIccid : " + profileIccid
                + " / ProfileSmdpAddress : " + profileSmdpAddress
                + " / ProfileActivationCode : " + profileActivationCode);

        // Only type 4 reports RESULT_CANCELED with "error_code" 4013. Other types finish without
        // setting a result, so the caller gets any earlier result, RESULT_CANCELED by default. The
        // selection and profile arguments are only logged.
        if (mWebviewType == 4) {
            Intent intent = new Intent();

            Bundle bundle = new Bundle();
            bundle.putInt("error_code", 4013);
            intent.putExtras(bundle);
            mParent.setResult(Activity.RESULT_CANCELED, intent);
            mParent.finish();
        } else {
            mParent.finish();
        }
    }

}
