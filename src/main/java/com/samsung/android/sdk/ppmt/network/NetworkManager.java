/*
 * Runs blocking HTTP calls through one shared Volley queue and turns each outcome into a
 * NetworkResult. The request path picks a request class from the NetworkRequest's type and gzip
 * flag, while resource downloads use CDNVolleyRequest, which writes the body to disk after a
 * free-space check. Both paths use a RequestFuture as listener and error listener, set a
 * single-attempt policy whose timeout equals the wait timeout, queue the request and then block on
 * the future. Exceptions from building or waiting are turned into status codes by
 * handleVolleyException.
 */
package com.samsung.android.sdk.ppmt.network;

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
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.samsung.android.sdk.ppmt.common.FileIOUtils;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.exception.PpmtInternalException;
import com.samsung.android.sdk.ppmt.network.request.NetworkJSonRequest;
import com.samsung.android.sdk.ppmt.network.request.NetworkRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class NetworkManager {

    private final static String TAG = NetworkManager.class.getSimpleName();

    /**
     * Static, so one queue serves every caller in the process; it is created on first use and
     * never replaced.
     */
    private static RequestQueue requestQueue = null;

    // lazily created queue shared by all requests
    private static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // Uses the application context so the queue does not keep a reference to whatever
            // Activity or Service context the first caller passed.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }

        return requestQueue;
    }

    /**
     * Downloads a resource into fileDest/fileName, blocking until done or timed out.
     */
    public static NetworkResult downloadResource(Context context, String url, String fileName, String fileDest,
            int timeoutSec) {
        NetworkResult netResult;

        // check invalid params
        if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)
                || TextUtils.isEmpty(fileDest) || timeoutSec < 0) {
            Slog.e(TAG, "download resource fail. invalid params");
            // Invalid arguments give failure code 1008 with a null message; request returns the
            // same code for a body that cannot be prepared.
            netResult = new NetworkResult(false, 1008);
            return netResult;
        }

        // resource download request object
        RequestFuture<File> future = null;
        // The future is both success and error listener, so the parsed File or the VolleyError
        // lands in it and future.get returns or throws accordingly.
        future = RequestFuture.newFuture();
        CDNVolleyRequest resourceRequest = new CDNVolleyRequest(url, fileName, fileDest, future, future);
        // Caching is off so each call goes to the network instead of being answered from Volley's
        // disk cache.
        resourceRequest.setShouldCache(false);
        // Seconds become milliseconds as a long before the cast, e.g. 30 gives 30000; zero retries
        // with multiplier 1.0 means a single attempt, so the socket timeout and the future wait
        // share one budget.
        resourceRequest.setRetryPolicy(
                new DefaultRetryPolicy((int) (timeoutSec * 1000L), 0, 1.0F));

        Slog.d(TAG, "resource download starts. " + url);

        // queue push resource download request and wait operation response
        // with blocking fashion
        RequestQueue queue = getRequestQueue(context);
        queue.add(resourceRequest);

        try {
            // The returned File is not used because the caller already knows fileDest and
            // fileName; running out of time here throws TimeoutException.
            future.get(timeoutSec, TimeUnit.SECONDS);
            Slog.d(TAG, "resource download success");
            // Success reports a fixed 200 without reading the actual response status.
            netResult = new NetworkResult(true, 200);
        } catch (Exception e) {
            netResult = handleVolleyException(e);
        }

        return netResult;
    }

    /**
     * Sends the given request, blocking until a response arrives or the timeout passes.
     */
    public static NetworkResult request(Context context, NetworkRequest networkRequest, int timeoutSec) {
        NetworkResult netResult;

        // check invalid params
        if (context == null || networkRequest == null || timeoutSec < 0) {
            Slog.e(TAG, "request fail. invalid params");
            netResult = new NetworkResult(false, 1008);
            return netResult;
        }

        RequestFuture<String> future = null;
        future = RequestFuture.newFuture();
        try {
            Request<String> request;
            String url = networkRequest.getServerUrl();
            String body = networkRequest.getRequestBody();
            Slog.d(TAG, "request. url : " + url + ", body:" + body);
            if (networkRequest instanceof NetworkJSonRequest) {
                // Gzip applies only to JSON requests; the body is compressed before anything is
                // queued, and an InvalidDataException raised while building the request is caught
                // below as 1008 without sending anything.
                if (((NetworkJSonRequest) networkRequest).isGzipEnabled()) {
                    // compression
                    byte[] compressedBody = FileIOUtils.compress(networkRequest.getRequestBody());
                    request = new GzipJsonUtf8VolleyRequest(networkRequest.getRequestMethod(),
                            networkRequest.getServerUrl(), compressedBody, future, future);
                } else {
                    // Volley's JsonRequest encodes the string body as UTF-8 and labels it as JSON.
                    request = new JsonUtf8VolleyRequest(networkRequest.getRequestMethod(),
                            networkRequest.getServerUrl(), networkRequest.getRequestBody(), future, future);
                }
            } else {
                // Any other request type goes out as a StringRequest whose body is UTF-8 encoded
                // by getBody, with Volley's default content type since getBodyContentType is not
                // overridden.
                request = new StringUtf8VolleyRequest(networkRequest.getRequestMethod(),
                        networkRequest.getServerUrl(), networkRequest.getRequestBody(), future, future);
            }

            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy((int) (timeoutSec * 1000L),
                    0, 1.0F));

            // queue push request and wait operation response
            // with blocking fashion
            RequestQueue queue = getRequestQueue(context);
            queue.add(request);

            // Unlike downloads, the response text is kept and returned as responseMsg.
            String responseBody = future.get(timeoutSec, TimeUnit.SECONDS);
            Slog.d(TAG, "request success. " + responseBody);
            netResult = new NetworkResult(true, 200, responseBody);
        } catch (PpmtInternalException.InvalidDataException e) {
            Slog.e(TAG, "request fail. invalid request body");
            netResult = new NetworkResult(false, 1008);
        } catch (Exception e) {
            netResult = handleVolleyException(e);
        }

        return netResult;
    }

    /*****
     * private methods
     *****/
    private static NetworkResult handleVolleyException(Exception e) {
        // Interruption and timeouts are matched on the exception itself, while Volley errors
        // arrive wrapped in ExecutionException from RequestFuture and are told apart by their
        // cause. Only ServerError keeps the real HTTP status; the other cases use fixed codes, and
        // anything unmatched gets 1100 with the exception message.
        NetworkResult netResult;

        if (e instanceof InterruptedException) {
            Slog.e(TAG, "request fail. interruption occurs");
            netResult = new NetworkResult(false, 1014);
        } else if (e instanceof TimeoutException | e instanceof TimeoutError) {
            Slog.e(TAG, "request fail. timeout");
            netResult = new NetworkResult(false, 1003);
        } else if (e instanceof ExecutionException) {
            if (e.getCause() instanceof AuthFailureError) {
                Slog.e(TAG, "request fail. auth fail error");
                netResult = new NetworkResult(false, 1011);
            } else if (e.getCause() instanceof NoConnectionError) {
                Slog.e(TAG, "request fail. no network connection");
                netResult = new NetworkResult(false, 1002);
            } else if (e.getCause() instanceof NetworkError) {
                Slog.e(TAG, "request fail. network error");
                netResult = new NetworkResult(false, 1010);
            } else if (e.getCause() instanceof ParseError) {
                Slog.e(TAG, "request fail. invalid server response");
                netResult = new NetworkResult(false, 1015);
            } else if (e.getCause() instanceof ServerError) {
                // networkResponse holds the status code and body Volley received with the error
                // reply.
                NetworkResponse response = ((ServerError) e.getCause()).networkResponse;
                Slog.e(TAG, "request fail. error - " + response.statusCode);
                String serverMessage = "";
                if (null != response.data) {
                    // Decoded with the platform default charset; a 500 reply with body {"e":1}
                    // yields code 500 and a message ending in ". server message : {"e":1}".
                    serverMessage = new String(response.data);
                }
                netResult = new NetworkResult(false, response.statusCode, e.getMessage() + ". server message : " + serverMessage);
            } else if (e.getCause() instanceof CDNVolleyRequest.DiscFullError) {
                Slog.e(TAG, "request fail. not enough memory");
                netResult = new NetworkResult(false, 1004);
            } else {
                Slog.e(TAG, "request fail. unknown error - " + e.getMessage());
                netResult = new NetworkResult(false, 1100, e.getMessage());
            }

        } else {
            Slog.e(TAG, "request fail. unknown error - " + e.getMessage());
            netResult = new NetworkResult(false, 1100, e.getMessage());
        }

        return netResult;
    }


    /**
     * Sends a String body through JsonRequest but, by overriding the parse step, returns the
     * response as plain text instead of a JSON object.
     */
    @SuppressWarnings("rawtypes")
    private static class JsonUtf8VolleyRequest extends JsonRequest<String> {

        public JsonUtf8VolleyRequest(int method, String url, String requestBody, Response.Listener<String> listener,
                Response.ErrorListener errorListener) {
            super(method, url, requestBody, listener, errorListener);
        }

        // response charset taken from the response headers
        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String parsed;
            try {
                // Uses the charset named in the Content-Type header; HttpHeaderParser falls back
                // to ISO-8859-1 when none is given.
                parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                // An unsupported charset name falls back to the platform default charset.
                parsed = new String(response.data);
            }

            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    /**
     * Lets a StringRequest carry a raw text body, which StringRequest itself does not send,
     * encoding it as UTF-8.
     */
    private static class StringUtf8VolleyRequest extends StringRequest {
        // utf-8 constants
        private static final String PROTOCOL_CHARSET = "utf-8";

        private final String mRequestBody;

        public StringUtf8VolleyRequest(int method, String url, String body, Response.Listener<String> listener,
                Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.mRequestBody = body;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            try {
                // A null body yields null, so Volley sends no body.
                return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
            } catch (UnsupportedEncodingException uee) {
                // drop the body silently
                return null;
            }
        }

    }

    /**
     * Sends already compressed bytes unchanged under a JSON UTF-8 content type and reads the reply
     * as a String.
     */
    private static class GzipJsonUtf8VolleyRequest extends StringRequest {

        // request body
        private final byte[] mRequestBody;

        // request body content type : json, utf-8
        private final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s",
                StringUtf8VolleyRequest.PROTOCOL_CHARSET);

        // create Gzip request
        public GzipJsonUtf8VolleyRequest(int method, String url, byte[] body, Response.Listener<String> listener,
                Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.mRequestBody = body;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            return mRequestBody;
        }

        /**
         * @deprecated
         */
        @Override
        public String getPostBodyContentType() {
            // Forwards to getBodyContentType so both the old and the current content-type lookup
            // return the same JSON value.
            return getBodyContentType();
        }

        @Override
        public String getBodyContentType() {
            return PROTOCOL_CONTENT_TYPE;
        }

    }

    /**
     * Fetches a URL with GET and, on Volley's network thread, writes the body to a file; the
     * resulting File is then delivered to the listener, here the caller's future.
     */
    private static class CDNVolleyRequest extends Request<File> {

        // tag
        protected final String TAG = CDNVolleyRequest.class.getSimpleName();

        // constants
        private final int DEFAULT_RESOURCE_SIZE = 100 * 1024;

        /**
         * Free space must exceed the payload size times this factor, e.g. a 100 KB file needs more
         * than 250 KB available.
         */
        private final double SPARE_MEMORY_FACTOR = 2.5;

        // listener
        private Response.Listener<File> mListener;

        // members
        private String mFileDest;

        private String mFileName;

        // request constructor
        public CDNVolleyRequest(String url, String fileName, String fileDest, Response.Listener<File> listener,
                Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
            this.mListener = listener;
            this.mFileName = fileName;
            this.mFileDest = fileDest;
        }

        @Override
        protected void deliverResponse(File file) {
            mListener.onResponse(file);
        }

        @Override
        protected Response<File> parseNetworkResponse(NetworkResponse response) {
            Response<File> ret = null;

            // data from cdn file download
            byte[] cdnData = response.data;
            int expectedFileSize = (cdnData.length >= 0) ? cdnData.length : DEFAULT_RESOURCE_SIZE;

            // Free space is measured on the internal data partition whatever mFileDest is; e.g.
            // 1,000,000 bytes of data need over 2,500,000 free bytes, otherwise DiscFullError
            // reaches the future and becomes code 1004.
            if (this.getAvailableStorage() <= (double) (expectedFileSize) * SPARE_MEMORY_FACTOR) {
                // exception : cannot save this file
                ret = Response.error(new DiscFullError());

            } else {
                // A write failure becomes a plain VolleyError, which handleVolleyException reports
                // as 1100 with the IO message.
                try {
                    // success : download resource
                    ret = Response.success(generateZipFile(cdnData), HttpHeaderParser.parseCacheHeaders(response));
                } catch (IOException e) {
                    // exception : file could not be written
                    ret = Response.error(new VolleyError(e.getMessage()));
                }
            }
            return ret;
        }

        /**
         * Writes the whole payload to mFileDest/mFileName, replacing any existing file. Throws
         * IOException if the directory is missing and cannot be created.
         */
        private File generateZipFile(byte[] data) throws IOException {
            boolean fileDestnExist = false;
            File file = null;
            FileOutputStream fos = null;
            try {
                File fDir = new File(mFileDest);
                // mkdirs also creates missing parent directories; if the directory is absent and
                // cannot be made, nothing is written and the IOException propagates.
                if (!fDir.exists() && !fDir.mkdirs()) {
                    Slog.d(TAG, "fail to make dirs");
                    throw new IOException("fail to make dirs");
                } else {
                    file = new File(mFileDest + "/" + mFileName);
                    Slog.d(TAG, "File : " + file.getAbsolutePath());
                    // FileOutputStream replaces any existing file with the same name.
                    fos = new FileOutputStream(file);
                    // The flag is set only once the stream is open, so the finally block closes
                    // just a stream that was actually created.
                    fileDestnExist = true;
                    fos.write(data, 0, data.length);
                }
            } finally {
                if (fileDestnExist && fos != null) {
                    fos.close();
                }
            }
            return file;
        }

        @SuppressWarnings("deprecation")
        private long getAvailableStorage() {
            long retVal = 0;
            // Environment.getDataDirectory is the internal data partition, not external storage.
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = 0;
            long availableBlocks = 0;

            // The long getters exist only from API 18, so older devices fall back to the int
            // versions.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSize();
                availableBlocks = stat.getAvailableBlocks();
            } else {
                blockSize = stat.getBlockSizeLong();
                availableBlocks = stat.getAvailableBlocksLong();
            }
            // e.g. 1000 free blocks of 4096 bytes gives 4,096,000 bytes; both factors are long, so
            // large volumes do not overflow int.
            retVal = availableBlocks * blockSize;

            return retVal;
        }

        // exception classes
        public class DiscFullError extends VolleyError {
        }

    }

}
