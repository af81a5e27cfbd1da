package com.samsung.android.gearoplugin.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Help: the help pages of the help server (string muse_server_url, this machine) for this app,
 * in a web view.
 */
public class MuseHelpFragmentActivity extends BaseFragment {
    private static final String TAG = MuseHelpFragmentActivity.class.getSimpleName();
    private static MuseHelpFragmentActivity sInstance;

    public static MuseHelpFragmentActivity getInstance() {
        if (sInstance == null) {
            sInstance = new MuseHelpFragmentActivity();
        }
        return sInstance;
    }

    /** The help server's page at path, for this app and the phone's language. */
    public static String makeUri(String path) {
        return Uri.parse(HostManagerApplication.getAppContext().getString(R.string.muse_server_url) + path).buildUpon()
                .appendQueryParameter("appId", HostManagerApplication.getAppContext().getPackageName())
                .appendQueryParameter("lang", java.util.Locale.getDefault().toLanguageTag()).toString();
    }

    public String makeMUSEUri(String path) {
        return makeUri(path);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.setId(R.id.muse_help_web_view);
        String url = makeUri("/faq/searchFaq.do");
        Log.i(TAG, "onCreateView() " + url);
        webView.loadUrl(url);
        return webView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar(getString(R.string.menu_help));
    }
}
