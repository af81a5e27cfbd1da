package com.samsung.android.weather.network.v1.request;

import java.util.ArrayList;
import java.util.List;

/**
 * A request URL made by its Builder: protocol, host, an optional port, the path's methods
 * ("/" before each, ";" before a sub-method) and the query's parameters, those added "at last"
 * after the others. Values are written as given (the helpers encode them).
 */
public class UrlC {
    private final String mUrl;

    private UrlC(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public static class Builder {
        private String mProtocol;
        private String mHost = "";
        private int mPort = -1;
        private final StringBuilder mPath = new StringBuilder();
        private final List<String> mParams = new ArrayList<>();
        private final List<String> mLastParams = new ArrayList<>();

        public Builder(String protocol) {
            mProtocol = protocol;
        }

        public Builder setProtocol(String protocol) {
            mProtocol = protocol;
            return this;
        }

        public Builder setHost(String host) {
            mHost = host;
            return this;
        }

        public Builder setPort(int port) {
            mPort = port;
            return this;
        }

        public Builder appendMethod(String method) {
            mPath.append('/').append(method);
            return this;
        }

        public Builder appendSubMethod(String method) {
            mPath.append(';').append(method);
            return this;
        }

        public Builder appendParam(String key, String value) {
            mParams.add(key + "=" + (value == null ? "" : value));
            return this;
        }

        public Builder appendParamAtLast(String key, String value) {
            mLastParams.add(key + "=" + (value == null ? "" : value));
            return this;
        }

        public UrlC build() {
            StringBuilder url = new StringBuilder(mProtocol).append("://").append(mHost);
            if (mPort > 0) {
                url.append(':').append(mPort);
            }
            url.append(mPath);
            List<String> params = new ArrayList<>(mParams);
            params.addAll(mLastParams);
            for (int i = 0; i < params.size(); i++) {
                url.append(i == 0 ? '?' : '&').append(params.get(i));
            }
            return new UrlC(url.toString());
        }
    }
}
