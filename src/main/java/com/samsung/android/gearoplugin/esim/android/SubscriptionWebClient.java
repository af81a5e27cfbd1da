/*
 * Drives a WebView through a carrier subscription or sign-in page described by a
 * MobileNetworksInfo. The constructor copies that object's URL, method, headers and body. For a
 * POST, the first request to that exact URL is sent through RestHelper and the response is loaded
 * into the WebView on the main thread, after which mMethodType is cleared so later loads proceed
 * normally. For web view type 2 with extended auth, each navigation is checked for an OpenID code
 * and state, an access token or an authorization code, and these are passed to the hosting
 * activity through LoadUrlListener.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.gearoplugin.esim.android.webview.RestHelper;
import com.samsung.android.gearoplugin.esim.android.webview.model.PostData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import retrofit2.Response;

public class SubscriptionWebClient extends WebViewClient {
    public static final String TAG = "SubscriptionWebClient";
    private WebView mWebView;
    private String mUrl;
    /**
     * Serves as a one-shot flag: cleared after a successful POST and set back to "POST" after an
     * IOException so the next matching request retries.
     */
    private String mMethodType;
    private  MobileNetworksInfo mMobileNetworksInfo;
    private Context mContext;
    private Activity mParent;
    private HashMap<String, String> mHeaders = new HashMap<>();
    private HashSet<String> mCookie = new HashSet<>();
    private String mBody;
    private Handler mHandler;
    private LoadUrlListener listener;
    private int mWebviewType;
    /**
     * The redirect_uri query parameter of the initial URL, or null when it has none.
     */
    private String redirectUrl;

    public SubscriptionWebClient(Context context, WebView webView, MobileNetworksInfo mobileNetworksInfo) {
        mWebView = webView;
        // The context must be a SetupWizardNetworkSubscriptionActivity; it is also cast to
        // Activity below.
        listener = (SetupWizardNetworkSubscriptionActivity) context;
        mMobileNetworksInfo = mobileNetworksInfo;
        mMethodType = mMobileNetworksInfo.getMethodType();
        mUrl = mMobileNetworksInfo.getUrl();
        mHeaders = mMobileNetworksInfo.getHeaders();
        mBody = mMobileNetworksInfo.getBody();
        // Bound to the main looper because shouldInterceptRequest runs off the UI thread, while
        // WebView loads must run on it.
        mHandler = new Handler(context.getMainLooper());
        mContext = context;
        mParent = (Activity) context;
        mWebviewType = mMobileNetworksInfo.getWebviewType();

        redirectUrl = getRedirectUrl_vodaDelta(mUrl);
        EsimLog.dw(TAG, "SubscriptionWebClient() -  mMobileNetworksInfo.getExtendedAuthSupport() : " +  mMobileNetworksInfo.getExtendedAuthSupport()
                + ", mWebviewType : " + mWebviewType + ", redirectUrl : " + redirectUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        EsimLog.dw(TAG, "shouldOverrideUrlLoading() - host : " + Uri.parse(url).getHost());
        // Returning true stops the WebView loading any non-http(s) URL; a tel URI is passed on in
        // an ACTION_VIEW intent, and every other scheme is dropped.
        if (!URLUtil.isNetworkUrl(url)) {
            Uri uri = Uri.parse(url);
            if ("tel".equalsIgnoreCase(uri.getScheme())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            }
            return true;
        }else if (mMobileNetworksInfo.getWebviewType() == 2
                && mMobileNetworksInfo.getExtendedAuthSupport()) {
            // When the redirect check rejects the URL, returning false lets the WebView load it
            // without any token search.
            if(!getVodaSpainDelta(url)) {
                return false;
            }

            if( url.contains("code") && url.contains("state")){ //openID.
                int codeIndex = url.indexOf("code=");
                int stateIndex = url.indexOf("state=");

                EsimLog.dw(TAG, "shouldInterceptRequest() - codeIndex : " +codeIndex + ", stateIndex : "+ stateIndex);
                if (codeIndex > -1 && stateIndex > -1 ) {
                    String code = url.substring(codeIndex + 5).split("&")[0];
                    String state = url.substring(stateIndex + 6).split("&")[0];

                    EsimLog.dw(TAG, "code received, state : " + state);

                    listener.sendOpenIDData(code, state, url);
                    return true;
                }
            }
            //Authorization success contains keyword "access_token" or "authorization_code"
            if(url.contains("access_token")){
                // 13 is the length of "access_token="; 19 below is the length of
                // "authorization_code=".
                String accessToken = url.substring(url.indexOf("access_token=") + 13).split("&")[0];
                EsimLog.dw(TAG, "success access_token received");
                listener.sendUrlData("access_token", accessToken);
            }else if(url.contains("authorization_code")){
                String authorizationCode = url.substring(url.indexOf("authorization_code=") + 19).split("&")[0];
                EsimLog.dw(TAG, "success authorization_code received");
                listener.sendUrlData("authorization_code", authorizationCode);
            }
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    private String getRedirectUrl_vodaDelta(String authUrl) {
        String redirectUrl;
        Uri authUri = Uri.parse(authUrl);
        redirectUrl  = authUri.getQueryParameter("redirect_uri");

        return redirectUrl;
    }

    private boolean getVodaSpainDelta(String url){
        boolean result =  true;
        if("Vodafone".equalsIgnoreCase(mMobileNetworksInfo.getCarrierName())){
            try {
                String decodedUrl = URLDecoder.decode(url, "UTF-8");

                URL urlData = new URL(decodedUrl);
                // getPort returns -1 when no port is written, and then the port is left out so the
                // URL can match a redirect_uri that has none.
                String port = urlData.getPort() == -1 ? "" : ":" + urlData.getPort();
                String endUrl = urlData.getProtocol() + "://"+ urlData.getHost() + port + urlData.getPath();

                boolean isNotQeury = urlData.getQuery() == null;
                EsimLog.dw(TAG, "getVodaSpainDelta()> isNotQeury : "+isNotQeury +", redirectUrl : "+ redirectUrl+", urlData : "+endUrl);
                if(!isNotQeury && TextUtils.equals(endUrl, redirectUrl)){
                    result = true;
                }else {
                    result = false;
                }
            } catch (MalformedURLException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Not URL-decoded. A parameter with no '=' maps to an empty string, only the text between the
     * first and second '=' is kept, and a repeated key keeps its last value.
     */
    public static Map<String, String> queryToMap(String query) {
        Map<String, String> map = new HashMap<String, String>();
        for (String param : query.split("&")) {
            // Example: "a=1&b&c=x=y" gives a→"1", b→"" and c→"x".
            String pair[] = param.split("=");
            if (pair.length>1) {
                map.put(pair[0], pair[1]);
            }else{
                map.put(pair[0], "");
            }
        }
        return map;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        EsimLog.dw(TAG, "onPageStarted() - host : " + Uri.parse(url).getHost());
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        EsimLog.dw(TAG, "onPageFinished() - host : " + Uri.parse(url).getHost());
        super.onPageFinished(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        String method = request.getMethod();
        EsimLog.dw(TAG, "shouldInterceptRequest - method : " + method + ", host : " + request.getUrl().getHost());
        // Only the exact configured URL is intercepted, and only while mMethodType still holds
        // "POST".
        if(("POST".equals(mMethodType) && mUrl.equals(url))){
            try {
                String data = "";
                // A synchronous call, run on the WebView's background request thread.
                Response<ResponseBody> response = RestHelper.syncPostRequest(url, mHeaders, mBody);
                data = response.body().string();
                HttpUrl httpUrl = response.raw().request().url();

                final String finalUrl = httpUrl.toString();
                EsimLog.dw(TAG, "shouldInterceptRequest: finalUrl " + finalUrl);
                EsimLog.dw(TAG, "shouldInterceptRequest: data " + data);

                // Parameters such as charset are cut off: "text/html; charset=UTF-8" becomes
                // "text/html", and a missing header defaults to text/html.
                String mimeType = response.raw().header("Content-Type", "text/html").split(";")[0].trim();
                EsimLog.dw(TAG, "shouldInterceptRequest: mimeType " + mimeType);

                // The content-encoding header is passed as the encoding argument, defaulting to
                // "utf-8".
                String encoding = response.raw().header("content-encoding", "utf-8");
                EsimLog.dw(TAG, "shouldInterceptRequest: encoding " + encoding);

                final PostData postData = new PostData(finalUrl, data, mimeType, encoding);

                // The base URL is the final URL after any redirects, so relative links in the
                // returned page resolve against it.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadDataWithBaseURL(postData.getUrl(), postData.getData(),
                                postData.getMimeType(), postData.getEncoding(), null);
                    }
                });

                // Clearing the flag keeps later requests to the same URL from being posted again.
                mMethodType = "";

                // Returning null tells the WebView to handle the request itself as usual.
                return null;
            } catch (ConnectException e) {
                EsimLog.dw(TAG, "ConnectException: " + e.toString());
                Log.e(TAG, "Exception : " + e.toString());

                // A connection failure ends the Activity with RESULT_CANCELED plus a
                // "connection_timeout" extra (empty value), so the caller can tell it from a plain
                // cancel.
                Intent intent = new Intent();
                intent.putExtra("connection_timeout", "");
                mParent.setResult(Activity.RESULT_CANCELED, intent);
                mParent.finish();
            } catch (MalformedURLException | ProtocolException e){
                EsimLog.dw(TAG, "MalformedURLException | ProtocolException: " + e.toString());
                Log.e(TAG, "Exception : " + e.toString());
            } catch (IOException e) {
                EsimLog.dw(TAG, "Fail send post method on WebView");
                Log.e(TAG, "Exception : " + e.toString());

                mMethodType = "POST";  //retry
            } catch (Exception e) {
                EsimLog.dw(TAG, "Exception " + e.toString());
            }
        }

        return super.shouldInterceptRequest(view, request);
    }
}
