package com.samsung.android.gearoplugin.pm.webstore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreConfig;
import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

/**
 * The mobile web store (the store for phones without the maker's store app): it asks the store's
 * domain for this country (GetDomainTask), then shows the store's page for what the config names
 * (an app, a category, a search ...). A failed request shows the store's error text.
 */
public class WebStoreWebViewActivity extends Activity {
    private static final String TAG = WebStoreWebViewActivity.class.getSimpleName();
    private static WebStoreWebViewActivity sInstance;
    private WebView mWebView;
    private TextView mErrorText;
    private MobileWebStoreConfig mConfig;
    private String mDeviceId;

    private final Handler mDomainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                MobileWebStoreUtils.SendCIDresponseToWebStore(mConfig, WebStoreWebViewActivity.this, mDeviceId);
                Log.d(TAG, "load " + mConfig.getMainPageURL());
                mWebView.loadUrl(mConfig.getMainPageURL());
            } else {
                showError();
            }
        }
    };

    public static WebStoreWebViewActivity getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webstorewebview);
        sInstance = this;
        mWebView = findViewById(R.id.webView);
        mErrorText = findViewById(R.id.web_store_error);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());

        Bundle bundle = getIntent().getBundleExtra("bundle");
        mConfig = bundle == null ? null : bundle.getParcelable("config");
        if (mConfig == null) {
            mConfig = new MobileWebStoreConfig(this, getIntent().getStringExtra("appID"), null, null);
            mConfig.setCategoryID(getIntent().getStringExtra("categoryID"));
        }
        mDeviceId = getIntent().getStringExtra("mBTAddress");
        if (mDeviceId == null) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(this);
        }
        MobileWebStoreUtils.setWebStoreEventListener(event -> runOnUiThread(() -> {
            if (event != null && event.startsWith("javascript:")) {
                mWebView.loadUrl(event);
            } else {
                showError();
            }
        }));
        MobileWebStoreConfig.setWebstoreHandler(mDomainHandler);
        mConfig.requestDomain(this, mDeviceId);
    }

    private void showError() {
        Log.d(TAG, "showError()");
        mErrorText.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
    }

    /** Closes the store's second page, if it is open. */
    public void closeSecondWebView() {
        if (WebStoreAdditionalWebViewActivity.getInstance() != null) {
            WebStoreAdditionalWebViewActivity.getInstance().finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
            MobileWebStoreUtils.setWebStoreEventListener(null);
            MobileWebStoreConfig.setWebstoreHandler(null);
        }
        super.onDestroy();
    }
}
