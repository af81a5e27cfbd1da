/*
 * Builds signed request URLs for the CMA weather steps, passes each response to a subclass parser,
 * and keeps the parsed result, status code and headers for the caller. getUrl stamps one GMT+8
 * date and lets the subclass fill host, method and parameters into a builder. It signs that URL
 * with a MAC whose key and algorithm come from resources, then has the subclass build a second URL
 * carrying the short app id and the signature. parseResponse forwards to parseGSon, which each
 * subclass overrides to set result, status and headers. getNextRequest lets a subclass chain a
 * follow-up step and returns null here.
 */
package com.samsung.android.weather.network.v1.request.cma;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.network.v1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.networkv1plugin.R;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class AbsCMARequestHelper<T> implements IRequestHelper<T> {

    protected static final String HOST = "webapi.weather.com.cn";
    protected static final String API_KEY = "CMA_APP_ID_PLACEHOLDER";
    protected static final String HOST_FOR_GEO = "geo.weathercn.com";
    protected static final String HOST_FOR_SWA = "open.weather.com.cn";
    protected static final int SSL_PORT = 443;
    /**
     * Minute precision in twelve digits, so a request made at 09:05 ends in 0905.
     */
    protected static final String DATE_FORAMT = "yyyyMMddHHmm";
    protected static final String API_SHORT_KEY = "CMA_SHORT_APP_ID_PLACEHOLDER";
    /**
     * IsMultiRequestSupport is final, so every subclass reports this same value.
     */
    private static final boolean MULTI_REQUEST_SUPPORT = true;

    private T mResult;
    private int mStatusCode;
    private Map<String, String> mHeader;
    private Context mAppContext;

    AbsCMARequestHelper(Context context) {
        mAppContext = context;
    }

    @Override
    public Context getAppContext() {
        return mAppContext;
    }

    @Override
    public String getUrl() {
        String date;
        String url1, url2;
        // A fresh formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        // Pinning GMT+8 makes the stamp independent of the device time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORAMT, Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // Taken once so the signed URL and the sent URL carry an identical date value.
        date = sdf.format(System.currentTimeMillis());

        // The URL with the full app id is signed; the returned URL carries the short app id and the signature.
        UrlC.Builder builder1 = new UrlC.Builder("http");
        builder1.appendParamAtLast("date", date);
        builder1.appendParamAtLast("appid", API_KEY);
        // getUrl(builder) runs twice per call, so a subclass must add the same host, method and
        // parameters on both calls.
        url1 = getUrl(builder1);

        UrlC.Builder builder2 = new UrlC.Builder("http");
        builder2.appendParamAtLast("date", date);
        builder2.appendParamAtLast("appid", API_SHORT_KEY);
        builder2.appendParamAtLast("key", generateKey(url1));
        url2 = getUrl(builder2);
        return url2;
    }

    protected abstract String getUrl(UrlC.Builder builder);

    @Override
    public void parseResponse(int statusCode, Map<String, String> header, String content) {
        parseGSon(statusCode, header, content);
    }

    /**
     * Throws by default, so any subclass that receives responses through parseResponse must
     * override it.
     */
    protected void parseGSon(int statusCode, Map<String, String> headers, String contents) {
        throw new UnsupportedOperationException();
    }

    // MAC of the url; key material and algorithm name come from resources.
    private String generateKey(String url) {
        // Expects at least two items: index 0 is the key text and index 1 the algorithm name, used
        // both for the key spec and for Mac.getInstance.
        String[] data = getAppContext().getResources().getStringArray(R.array.cma_generate_string);
        byte[] bytes1 = data[0].getBytes();
        SecretKeySpec key = new SecretKeySpec(bytes1, data[1]);
        byte[] bytes2 = url.getBytes();
        Mac mac;
        try {
            mac = Mac.getInstance(data[1]);
            mac.init(key);
            bytes2 = mac.doFinal(bytes2);
        } catch (NoSuchAlgorithmException e) {
            SLog.e("", "" + e.getLocalizedMessage());
        } catch (InvalidKeyException e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }
        // Base64.DEFAULT ends its output with a newline, which trim drops; Uri.encode then
        // percent-escapes characters such as '+', '/' and '=' so the value fits in a query
        // parameter.
        return Uri.encode(new String(Base64.encode(bytes2, Base64.DEFAULT)).trim());
    }

    @Override
    public T getResult() {
        return mResult;
    }

    /**
     * Takes Object so a subclass can store either one item or a list under the same T; the cast is
     * not checked here.
     */
    protected void setResult(Object o) {
        mResult = (T) o;
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    @Override
    public Map<String, String> getHeader() {
        return mHeader;
    }

    public void setHeader(Map<String, String> header) {
        mHeader = header;
    }

    @Override
    public final boolean IsMultiRequestSupport() {
        return MULTI_REQUEST_SUPPORT;
    }

    @Override
    public IRequestHelper getNextRequest() {
        return null;
    }
}
