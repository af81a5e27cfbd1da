/*
 * Sends a feedback hit to a path relative to the external feedback base URL, with no body and
 * request method code 1.
 */
package com.samsung.android.sdk.smp.marketing;

import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.network.NetworkJSonRequest;

import org.json.JSONObject;

public class ExternalFeedbackRequest extends NetworkJSonRequest {
    private final String mUrl;

    public ExternalFeedbackRequest(String url) {
        super();
        this.mUrl = url;
    }

    @Override
    public String getServerUrl() {
        Uri baseUri = getExternalFeedbackBaseUrl();
        String baseUrl = baseUri.buildUpon().toString();
        String url = baseUrl + mUrl;
        Uri uri = Uri.parse(url);
        if (!TextUtils.equals(baseUri.getScheme(), uri.getScheme())
                || !TextUtils.equals(baseUri.getEncodedAuthority(), uri.getEncodedAuthority())) {
            return baseUrl;
        }
        return url;
    }

    @Override
    protected JSONObject getJsonRequestBody() throws InternalException.InvalidDataException {
        return null;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public boolean isGzipEnabled() {
        return false;
    }
}
