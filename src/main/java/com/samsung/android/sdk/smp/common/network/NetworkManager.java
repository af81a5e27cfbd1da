/*
 * Sends SDK requests and CDN downloads through one Volley RequestQueue, created on first use, and
 * blocks the caller on a RequestFuture until a response, an error or the timeout arrives. request
 * picks a Volley request type from the NetworkRequest subtype and its gzip flag. downloadResource
 * writes the response bytes into a file. Both return a NetworkResult: code 200 on success, or a
 * code that handleVolleyException picks from the exception type. Since Volley hands results to the
 * main thread by default, these calls belong on a background thread; blocking the main thread
 * would only end at the timeout.
 */
package com.samsung.android.sdk.smp.common.network;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.samsung.android.sdk.smp.common.constants.Constants;
import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.util.FileIOUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class NetworkManager {
    private static final String TAG = NetworkManager.class.getSimpleName();

    /**
     * Shared by all calls and built from the application context, so it outlives whichever Context
     * was passed on first use.
     */
    private static RequestQueue requestQueue;

    /**
     * Builds the queue only once. Later calls get the same queue whatever context they pass, so
     * the API 19 check takes effect only on the first call.
     */
    private static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // On API 19, use a socket factory that enables TLS 1.1 and 1.2
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                HurlStack stack;
                try {
                    stack = new HurlStack(null, new TLSSocketFactory());
                } catch (KeyManagementException | NoSuchAlgorithmException e) {
                    // If the TLS context cannot be set up, a plain HurlStack is used, so requests
                    // still run with the platform's default protocols.
                    stack = new HurlStack();
                }
                requestQueue = Volley.newRequestQueue(context.getApplicationContext(), stack);
            } else {
                requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            }
        }

        return requestQueue;
    }

    /**
     * Returns 1008 without any network access when the context is null, a string is empty or the
     * timeout is negative. A timeout of 0 passes this check, but future.get then gives up at once
     * and the result is 1003.
     */
    public static NetworkResult downloadResource(Context context, String url, String fileName, String dest, int timeout) {
        if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)
                || TextUtils.isEmpty(dest) || timeout < 0) {
            SmpLog.e(TAG, "download resource fail. invalid params");
            return new NetworkResult(false, 1008);
        }

        SmpLog.i(TAG, "resource download starts. " + url);

        // The same future acts as both listener and error listener, so a Volley error comes out of
        // get as an ExecutionException whose cause is that error.
        RequestFuture<File> future = RequestFuture.newFuture();
        CDNVolleyRequest request = new CDNVolleyRequest(url, fileName, dest, future, future);
        request.setShouldCache(false);
        // Volley timeouts are in milliseconds, so the seconds are scaled by Constants.SECMILLIS.
        // Zero retries mean a single attempt, so the socket timeout and the future's wait cover
        // the same span.
        request.setRetryPolicy(new DefaultRetryPolicy((int) (timeout * Constants.SECMILLIS), 0, 1f));

        getRequestQueue(context).add(request);

        try {
            // The File value is not needed, because parseNetworkResponse has already written it to
            // disk before the future completes.
            future.get(timeout, TimeUnit.SECONDS);
            SmpLog.i(TAG, "resource download success");
            return new NetworkResult(true, 200);
        } catch (Exception e) {
            // Interruption, the future's own timeout and any wrapped Volley error all go to the
            // shared mapping.
            return handleVolleyException(e);
        }
    }

    /**
     * Shortens URLs for logs. A URL on the current domain loses the domain and gets a tag: "c"
     * when the domain is the regional gateway, "g" otherwise. For example, the domain plus
     * "/v3/applications/x" logs as "/v3/applications/x (g)". When smp.server is set, that server
     * is the domain, so its URLs are tagged "g". URLs on other hosts are logged whole.
     */
    private static String getUriForLog(String url) {
        String domainUrl = NetworkRequest.getDomain();
        if (!TextUtils.isEmpty(domainUrl) && url.startsWith(domainUrl)) {
            String postfix = "g";
            if (domainUrl.equals("https://regional-gateway.example")) {
                postfix = "c";
            }
            return url.substring(domainUrl.length()) + " (" + postfix + ")";
        }
        return url;
    }

    /**
     * Uses the same argument checks, timeout handling and blocking wait as downloadResource. On
     * success the response text is returned as the message alongside code 200.
     */
    public static NetworkResult request(Context context, NetworkRequest request, int timeout) {
        if (context == null || request == null || timeout < 0) {
            SmpLog.e(TAG, "request fail. invalid params");
            return new NetworkResult(false, 1008);
        }

        RequestFuture<String> future = RequestFuture.newFuture();
        try {
            String url = request.getServerUrl();
            // Building the body can throw InvalidDataException. That happens before anything is
            // queued.
            String body = request.getRequestBody();

            SmpLog.i(TAG, "request. uri : " + getUriForLog(url) + ", body:" + body);

            Request<String> serverRequest;
            // Picks one of three request shapes. JSON with gzip sends the compressed bytes with a
            // gzip Content-Encoding header. JSON without gzip goes through Volley's JsonRequest.
            // Any other request is a StringRequest carrying UTF-8 bytes.
            if (request instanceof NetworkJSonRequest) {
                if (((NetworkJSonRequest) request).isGzipEnabled()) {
                    // The body is compressed here, before queuing, so the request object only
                    // holds the finished bytes.
                    byte[] gzipedByteArray = FileIOUtil.compress(body);
                    serverRequest = new GzipJsonUtf8VolleyRequest(request.getRequestMethod(), url, gzipedByteArray, future, future);
                } else {
                    serverRequest = new JsonUtf8VolleyRequest(request.getRequestMethod(), url, body, future, future);
                }
            } else {
                serverRequest = new StringUtf8VolleyRequest(request.getRequestMethod(), url, body, future, future);
            }

            serverRequest.setShouldCache(false);
            serverRequest.setRetryPolicy(new DefaultRetryPolicy((int) (timeout * Constants.SECMILLIS), 0, 1f));

            getRequestQueue(context).add(serverRequest);

            // Blocks for at most timeout seconds. The response is the decoded body string from the
            // matching request class.
            String response = future.get(timeout, TimeUnit.SECONDS);

            SmpLog.i(TAG, "request success. response : " + response);
            return new NetworkResult(true, 200, response);
        } catch (InternalException.InvalidDataException e) {
            SmpLog.e(TAG, "request fail. invalid request body");
            return new NetworkResult(false, 1008);
        } catch (Exception e) {
            return handleVolleyException(e);
        }
    }

    /**
     * Maps the exception from future.get to a NetworkResult code: interruption gives 1014, a
     * timeout gives 1003, and an ExecutionException is mapped by its Volley cause. For a
     * ServerError, the HTTP status becomes the code and the server's body becomes the message. Any
     * cause not listed gives 1100 with the error text.
     */
    private static NetworkResult handleVolleyException(Exception e) {
        SmpLog.e(TAG, e.toString());
        if (e instanceof InterruptedException) {
            SmpLog.e(TAG, "request fail. interruption occurs");
            return new NetworkResult(false, 1014);
        } else if (e instanceof TimeoutException | e instanceof TimeoutError) {
            SmpLog.e(TAG, "request fail. timeout");
            return new NetworkResult(false, 1003);
        } else if (e instanceof ExecutionException) {
            String errorMessage = getVolleyErrorMessage(e);

            SmpLog.e(TAG, "request fail. " + errorMessage);
            if (e.getCause() instanceof AuthFailureError) {
                return new NetworkResult(false, 1011);
            } else if (e.getCause() instanceof NoConnectionError) {
                return new NetworkResult(false, 1002);
            } else if (e.getCause() instanceof NetworkError) {
                return new NetworkResult(false, 1010);
            } else if (e.getCause() instanceof ParseError) {
                return new NetworkResult(false, 1015);
            } else if (e.getCause() instanceof ServerError) {
                // The error status is used as the code as it stands. For example, a 404 with body
                // "not found" gives NetworkResult(false, 404, "not found").
                NetworkResponse networkResponse = ((ServerError) e.getCause()).networkResponse;
                return new NetworkResult(false, networkResponse.statusCode, errorMessage);
            } else if (e.getCause() instanceof CDNVolleyRequest.DiscFullError) {
                // The download size check raises this error, and it maps to 1004.
                return new NetworkResult(false, 1004);
            }

            return new NetworkResult(false, 1100, errorMessage);
        } else {
            SmpLog.e(TAG, "request fail. unknown error - " + e.getMessage());
            return new NetworkResult(false, 1100, e.getMessage());
        }
    }

    /**
     * The default message is the exception's toString. It is replaced by the response body,
     * decoded with the platform default charset, when the cause is a VolleyError that carries a
     * non-empty body. For example, a 500 whose body is an error JSON returns that JSON. An error
     * with no response, such as DiscFullError, keeps the exception text.
     */
    private static String getVolleyErrorMessage(Exception requestException) {
        NetworkResponse errorResponse;
        VolleyError volleyError;
        String errorMessage = requestException.toString();
        if (!(requestException.getCause() instanceof VolleyError)) {
            return errorMessage;
        }

        volleyError = (VolleyError) requestException.getCause();
        if (volleyError == null) {
            return errorMessage;
        }

        errorResponse = volleyError.networkResponse;
        if (errorResponse == null) {
            return errorMessage;
        }

        String errorResponseData = "";
        if (errorResponse.data != null) {
            errorResponseData = new String(errorResponse.data);
        }

        // The status and raw body are logged here even when the body is empty and the message
        // stays unchanged.
        SmpLog.e(TAG, "request fail. error - " + errorResponse.statusCode + " " + errorResponseData);
        if (!TextUtils.isEmpty(errorResponseData)) {
            errorMessage = errorResponseData;
        }

        return errorMessage;
    }

    /**
     * Fetches a URL with GET. On Volley's network thread it writes the whole body to
     * mFileDest/mFileName before the listener receives the File.
     */
    private static class CDNVolleyRequest extends Request<File> {
        protected final String TAG = CDNVolleyRequest.class.getSimpleName();

        private final Response.Listener<File> mListener;
        private final String mFileName;
        private final String mFileDest;

        CDNVolleyRequest(String url, String fileName, String dest,
                         Response.Listener<File> listener, Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
            this.mListener = listener;
            this.mFileName = fileName;
            this.mFileDest = dest;
        }

        @Override
        protected Response<File> parseNetworkResponse(NetworkResponse response) {
            byte[] data = response.data;
            int dataLen = data.length;
            // Require free space of more than 2.5 times the downloaded size
            if (getAvailableStorage() <= (((double) dataLen) * 2.5)) {
                return Response.error(new DiscFullError());
            }

            try {
                // Can return null if the folder cannot be created, and that null is delivered as an
                // error.
                File file = generateZipFile(data);
                // A null result here means the destination folder could not be created, so it is
                // reported as a Volley error and ends up as code 1100.
                if (file == null) {
                    return Response.error(new VolleyError("fail to make dirs"));
                }
                return Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
            } catch (IOException e) {
                return Response.error(new VolleyError(e.getMessage()));
            }
        }

        /**
         * Writes the whole array in one call and replaces any existing file with the same name.
         * The stream is closed in finally even if the write fails. The IOException then reaches
         * parseNetworkResponse, which turns it into a VolleyError.
         */
        private File generateZipFile(byte[] fileData) throws IOException {
            FileOutputStream fos = null;
            File file;
            try {
                File folder = new File(mFileDest);
                if (!folder.exists() && !folder.mkdirs()) {
                    SmpLog.d(TAG, "fail to make dirs");
                    return null;
                }
                file = new File(mFileDest + "/" + mFileName);
                SmpLog.d(TAG, "File : " + file.getAbsolutePath());
                fos = new FileOutputStream(file);
                fos.write(fileData, 0, fileData.length);
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }
            return file;
        }

        /**
         * Available bytes are available blocks times block size. For example, 1000 free blocks of
         * 4096 bytes give 4,096,000 bytes.
         */
        private long getAvailableStorage() {
            StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize;
            blockSize = sf.getBlockSizeLong();
            return sf.getAvailableBlocksLong() * blockSize;
        }

        @Override
        protected void deliverResponse(File response) {
            mListener.onResponse(response);
        }

        /**
         * A marker type that carries no network response, so getVolleyErrorMessage falls back to
         * the exception text for it.
         */
        static class DiscFullError extends VolleyError {
        }
    }

    /**
     * Sends the body as UTF-8 bytes with StringRequest's default content type. A null body, or a
     * failed encoding, sends no body at all.
     */
    private static class StringUtf8VolleyRequest extends StringRequest {
        private static final String PROTOCOL_CHARSET = "utf-8";
        private final String mRequestBody;

        StringUtf8VolleyRequest(int method, String url, String requestBody,
                                Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.mRequestBody = requestBody;
        }

        @Override
        public byte[] getBody() {
            try {
                return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
            } catch (UnsupportedEncodingException uee) {
                return null;
            }
        }
    }

    /**
     * The body bytes are already gzip-compressed JSON. The headers mark the encoding, and the
     * response is decoded by StringRequest.
     */
    private static class GzipJsonUtf8VolleyRequest extends StringRequest {
        private final byte[] mRequestBody;
        /**
         * Formats to "application/json; charset=utf-8".
         */
        private final String PROTOCOL_CONTENT_TYPE =
                String.format("application/json; charset=%s", "utf-8");

        GzipJsonUtf8VolleyRequest(int method, String url, byte[] requestBody,
                                  Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.mRequestBody = requestBody;
        }

        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> headers = new HashMap();
            headers.put("Content-Encoding", "gzip");
            return headers;
        }

        @Override
        public byte[] getBody() {
            return mRequestBody;
        }

        @Override
        public String getBodyContentType() {
            return PROTOCOL_CONTENT_TYPE;
        }
    }

    /**
     * JsonRequest encodes the body string as UTF-8. The response is returned as raw text, and
     * turning it into JSON is left to the caller of NetworkManager.request.
     */
    private static class JsonUtf8VolleyRequest extends JsonRequest<String> {
        JsonUtf8VolleyRequest(int method, String url, String requestBody, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, requestBody, listener, errorListener);
        }

        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> headers = new HashMap();
            headers.put("Content-Type", "application/json");
            return headers;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String jsonString;
            try {
                // Decodes with the charset named in the response headers, or Volley's default when
                // none is named. An unsupported charset falls back to the platform default below.
                jsonString = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                jsonString = new String(response.data);
            }

            return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    /**
     * Wraps the default TLS socket factory. Every createSocket overload delegates to it and then
     * passes the socket through enableTLSOnSocket, so each socket it makes is limited to TLSv1.1
     * and TLSv1.2.
     */
    private static class TLSSocketFactory extends SSLSocketFactory {
        private final SSLSocketFactory internalSSLSocketFactory;

        TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
            SSLContext context = SSLContext.getInstance("TLS");
            // The null arguments select the platform's default key managers, trust managers and
            // random source.
            context.init(null, null, null);
            internalSSLSocketFactory = context.getSocketFactory();
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return internalSSLSocketFactory.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return internalSSLSocketFactory.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket() throws IOException {
            return enableTLSOnSocket(internalSSLSocketFactory.createSocket());
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose)
                throws IOException {
            return enableTLSOnSocket(internalSSLSocketFactory
                    .createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port)
                throws IOException {
            return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
                throws IOException {
            return enableTLSOnSocket(internalSSLSocketFactory
                    .createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress,
                                   int localPort) throws IOException {
            return enableTLSOnSocket(internalSSLSocketFactory.createSocket(address, port,
                    localAddress, localPort));
        }

        private Socket enableTLSOnSocket(Socket socket) {
            // Sockets that are not SSLSockets are returned unchanged.
            if (socket instanceof SSLSocket) {
                ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2"});
            }
            return socket;
        }
    }
}
