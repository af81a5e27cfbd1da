package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;

/**
 * The carrier's subscription page ("object": the carrier's url, method, headers and body), for
 * the watch "deviceid"; leaving it returns RESULT_CANCELED (its caller asks under 2001). Its
 * SubscriptionWebClient sends a POST page itself and hands back the page's sign-in answer, which
 * ends the screen with RESULT_OK.
 */
public class SetupWizardNetworkSubscriptionActivity extends Activity implements LoadUrlListener {
    private static final String TAG = "tEsim:" + SetupWizardNetworkSubscriptionActivity.class.getSimpleName();
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileNetworksInfo info = (MobileNetworksInfo) getIntent().getSerializableExtra("object");
        EsimLog.dw(TAG, "onCreate() - from : " + getIntent().getStringExtra("from"));
        setTitle(R.string.esim_actionbar);
        setResult(RESULT_CANCELED);
        mWebView = new WebView(this);
        mWebView.setId(R.id.esim_subscription_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        setContentView(mWebView);
        if (info == null || TextUtils.isEmpty(info.getUrl())) {
            EsimLog.ew(TAG, "onCreate() - no subscription page");
            finish();
            return;
        }
        mWebView.setWebViewClient(new SubscriptionWebClient(this, mWebView, info));
        if (info.getHeaders() != null) {
            mWebView.loadUrl(info.getUrl(), info.getHeaders());
        } else {
            mWebView.loadUrl(info.getUrl());
        }
    }

    @Override
    public void sendOpenIDData(String code, String state, String url) {
        setResult(RESULT_OK, new Intent().putExtra("code", code).putExtra("state", state).putExtra("url", url));
        finish();
    }

    @Override
    public void sendUrlData(String key, String value) {
        setResult(RESULT_OK, new Intent().putExtra(key, value));
        finish();
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
