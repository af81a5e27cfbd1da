package com.samsung.android.gearoplugin.pm.webstore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreUtils;
import com.samsung.android.gearoplugin.util.Log;

public class WebStoreAdditionalWebViewActivity extends Activity {
    static final String TAG = WebStoreAdditionalWebViewActivity.class.getSimpleName();
    public WebView Wv2;
    private String URL = null;
    private CommonDialog mAdditionalPageLoadingDialog;
    private Context mContext = this;
    /**
     * Holds the current instance from onCreate until onDestroy, and is null at other times.
     */
    private static WebStoreAdditionalWebViewActivity mWebStoreSecondWebViewActivity = null;
    /**
     * Bound to the main looper, so the dialog dismissal posted from onPageFinished runs on the UI
     * thread.
     */
    private static Handler mAdditionalWebViewHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webstorewebview);

        Log.d(TAG, "onCreate()");
        mWebStoreSecondWebViewActivity = this;
        URL = getIntent().getStringExtra("URL");

        Wv2 = (WebView) findViewById(R.id.webView);
        // Created before loading starts so that onPageFinished has a dialog to dismiss.
        setPageLoadingDialog();
        Wv2.getSettings().setDefaultTextEncodingName("UTF-8");
        Wv2.getSettings().setJavaScriptEnabled(true);
        Wv2.getSettings().setDomStorageEnabled(true);
        Wv2.getSettings().setUseWideViewPort(true);
        Wv2.getSettings().setAllowFileAccess(false);
        // Scroll bars stay hidden until the loading dialog is dismissed in onPageFinished.
        Wv2.setVerticalScrollBarEnabled(false);
        Wv2.setHorizontalScrollBarEnabled(false);
        Wv2.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        Wv2.getSettings().setSupportMultipleWindows(true);
        // The mixed-content and third-party-cookie settings are applied only from Lollipop on;
        // older versions keep the WebView defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Wv2.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(true);

            cm.setAcceptThirdPartyCookies(Wv2, true);
        }

        // A pop-up window gets a fresh WebView built on the application context and handed back
        // through the transport message; that view is not added to any layout here.
        Wv2.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
                WebView newWebView = new WebView(WebStoreAdditionalWebViewActivity.this.getApplicationContext());

                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }
        });

        Wv2.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlHost) {

                Log.d(TAG, "shouldOverrideUrlLoading() download getUrl=" + urlHost);
                if (urlHost.startsWith("gearmanager://")) {
                    try {
                        Uri uri = Uri.parse(urlHost);
                        MobileWebStoreUtils.getHostInfoInUri(mContext, uri);
                    } catch (Exception e) {
                        Log.d(TAG, "Error" + e);
                    }
                    return true;
                } else {
                    return false;
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onPageFinished" + url);
                // Only a finished page that finds the dialog still showing dismisses it and turns
                // the scroll bars back on; later pages find the dialog already closed.
                if (mAdditionalPageLoadingDialog != null && mAdditionalPageLoadingDialog.isShowing()) {
                    mAdditionalWebViewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdditionalPageLoadingDialog.dismiss();
                            Log.d(TAG, "Closed the page loading dialog");
                            Wv2.setVerticalScrollBarEnabled(true);
                            Wv2.setHorizontalScrollBarEnabled(true);
                        }
                    });

                }
            }
        });

        Wv2.loadUrl(URL);

    }

    public static WebStoreAdditionalWebViewActivity getInstance() {
        return mWebStoreSecondWebViewActivity;
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Clearing the static reference before notifying the parent activity means getInstance
        // returns null from this point on.
        mWebStoreSecondWebViewActivity = null;
        WebStoreWebViewActivity.getInstance().closeSecondWebView();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through page history while it can; at the start of history it falls to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && Wv2.canGoBack()) {
            Wv2.goBack();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged()");
    }

    private void setPageLoadingDialog() {
        mAdditionalPageLoadingDialog = new CommonDialog(this, 0, 4, 0);
        mAdditionalPageLoadingDialog.createDialog();
        mAdditionalPageLoadingDialog.setMessage(getResources().getString(R.string.ss_loading_ing_abb));
        mAdditionalPageLoadingDialog.setCanceledOnTouchOutside(false);
        // Every key event delivered to the dialog ends in finish() and is reported as handled. For
        // back with no history, the dialog is dismissed first.
        mAdditionalPageLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (Wv2 != null)) {
                    if (!Wv2.canGoBack()) {
                        if (mAdditionalPageLoadingDialog != null && mAdditionalPageLoadingDialog.isShowing()) {
                            mAdditionalPageLoadingDialog.dismiss();
                        }
                    }
                }

                finish();
                return true;
            }
        });
    }
}
