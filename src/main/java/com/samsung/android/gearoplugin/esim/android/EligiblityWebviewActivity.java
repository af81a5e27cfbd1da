package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The operator's eligibility page that the network tip and cue open: a web view of the "url"
 * extra.
 */
public class EligiblityWebviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
