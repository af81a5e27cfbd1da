package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;

import java.nio.charset.StandardCharsets;

/**
 * The carrier's subscription page ("object": the carrier's url, method, headers and body), for
 * the watch "deviceid"; leaving it returns RESULT_CANCELED (its caller asks under 2001).
 */
public class SetupWizardNetworkSubscriptionActivity extends Activity {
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
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        if (info == null || TextUtils.isEmpty(info.getUrl())) {
            EsimLog.ew(TAG, "onCreate() - no subscription page");
            finish();
            return;
        }
        if ("POST".equalsIgnoreCase(info.getMethodType()) && info.getBody() != null) {
            mWebView.postUrl(info.getUrl(), info.getBody().getBytes(StandardCharsets.UTF_8));
        } else if (info.getHeaders() != null) {
            mWebView.loadUrl(info.getUrl(), info.getHeaders());
        } else {
            mWebView.loadUrl(info.getUrl());
        }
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
