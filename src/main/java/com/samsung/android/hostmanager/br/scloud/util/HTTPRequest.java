/*
 * Sends one HTTP request to the cloud backup service and hands the response to a callback chosen
 * by its content type. A caller sets the path and method in the constructor, then adds query
 * parameters, extra headers, a JSON or file body, and a JSON callback, file callback or download
 * target, and finally calls execute, which blocks on the calling thread. execute joins BASE_URL,
 * the path and the query string, writes the body, then passes the status and body to the matching
 * callback. Its finally block clears the payload and callback fields. The query string and extra
 * headers are kept, so they build up if the object is reused.
 */
package com.samsung.android.hostmanager.br.scloud.util;

import com.samsung.android.hostmanager.utils.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HTTPRequest {
    private static final String TAG = HTTPRequest.class.getSimpleName();

    public static final String GET = "GET";
    public static final String POST = "POST";

    public static final String TYPE_JSON = "application/json";
    public static final String TYPE_OCTET_STREAM = "application/octet-stream";

    /**
     * Endpoint paths that constructURL appends to BASE_URL.
     */
    public static final String BACKUP_SETITEMS = "/backup/v1/set/gear/items";
    public static final String BACKUP_COMMIT = "/backup/v2/commit/gear";
    public static final String BACKUP_LIST = "/backup/v1/list/gear";
    public static final String BACKUP_UPLOAD = "/backup/v1/upload";
    public static final String BACKUP_RESTORE = "/backup/v1/restore/gear";
    public static final String BACKUP_DOWNLAOD = "/backup/v1/download";
    public static final String BACKUP_UPLOAD_CHECK = "/backup/v1/upload_check";
    public static final String BASE_URL = "https://api.samsungcloud.com";


    private static final String CONTENT_TYPE_HEADER = "Content-Type";
    private static final String CONTENT_LENGTH_HEADER = "Content-Length";
    /**
     * Milliseconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 30000;

    private String mAPIUrl = null;
    /**
     * Query string that addURLParam builds, starting with "?"; null means no query, and execute
     * never resets it.
     */
    private StringBuilder mUrl = null;
    private String mJSONPayload = null;
    private String mFilePayload = null;
    private String mFileToDownload = null;
    private String mMethod = null;
    private ProgressCallback mFileProgressCallback = null;
    private HTTPRequest.JsonResultCallback mCallback = null;
    private HTTPRequest.FileResultCallback mFileCallback = null;
    /**
     * 131072 bytes (128 KiB): the download buffer size and the threshold writeToFile uses between
     * progress reports.
     */
    private static final long TRANSFFERED = 131072;

    public HTTPRequest(String url, String method) {
        mAPIUrl = url;
        mMethod = method;
    }


    /**
     * Adds url parameters to current request.
     *
     * @param params list of url params.
     */
    public HTTPRequest addURLParams(Map<String, String> params ) {
        // Parameters are added in the map's key iteration order, which for a HashMap is
        // unspecified.
        for (String key: params.keySet())
            addURLParam(key, params.get(key));
        return this;
    }

    /**
     * Adds url parameter to current request.
     *
     * @param param parameter name
     * @param value parameter value
     */
    public HTTPRequest addURLParam(String param, String value) {
        // Example: addURLParam("a","1") then addURLParam("b","2") yields "?a=1&b=2"; keys and
        // values are appended verbatim, without URL encoding.
        boolean first = false;
        if (mUrl == null) {
            first = true;
            mUrl = new StringBuilder("?");
        }

        if (!first)
            mUrl.append("&");

        mUrl.append(param).append("=").append(value);
        return this;
    }


    public HTTPRequest setJSONPayload(String json){
        mJSONPayload = json;
        return this;
    }

    public HTTPRequest setFilePayload(String filePath, ProgressCallback callback){
        mFilePayload = filePath;
        mFileProgressCallback = callback;
        return this;
    }

    public HTTPRequest setJsonCallback(JsonResultCallback callback){
        mCallback = callback;
        return this;
    }

    public HTTPRequest setFileCallback(FileResultCallback callback){
        mFileCallback = callback;
        return this;
    }

    /**
     * Extra headers are applied in insertion order after the app id header; setRequestProperty
     * replaces an earlier value with the same key, so a later entry wins.
     */
    private LinkedList<SettingEntry> mRequestProp = new LinkedList<SettingEntry>();

    private class SettingEntry{
        String key;
        String value;
        public SettingEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }
        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
    public HTTPRequest addRequestProperty(String key, String value) {
        mRequestProp.add(new SettingEntry(key,value));
        return this;
    }


    /**
     * Installs FileDownlodCallback in place of any file callback set earlier, so an octet-stream
     * response body is written to filePath.
     */
    public HTTPRequest setFileDownloadParams(String filePath, ProgressCallback callback){
        mFileToDownload = filePath;
        mFileProgressCallback = callback;
        setFileCallback(new FileDownlodCallback());
        return this;
    }

    private static final String APP_ID_HEADER = "x-sc-appid";
    private static final String APP_ID_VALUE = "YOUR_APP_ID";

    public void execute() {

        StringBuilder urlBuilder = mUrl;

        // A malformed URL returns here before the try block, so no callback runs and the payload
        // and callback fields are not cleared.
        URL connectUrl = buildUrl(urlBuilder);
        if (connectUrl == null)
            return;

        HttpURLConnection urlConnection = null;
        InputStream inStream = null;
        OutputStream os = null;

        try {
                urlConnection = (HttpURLConnection) connectUrl.openConnection();
                urlConnection.setRequestProperty(APP_ID_HEADER, APP_ID_VALUE);
                for (SettingEntry setting: mRequestProp) {
                    urlConnection.setRequestProperty(setting.getKey(), setting.getValue());
                }

                urlConnection.setRequestMethod(mMethod);
                urlConnection.setReadTimeout(TIMEOUT);
                urlConnection.setConnectTimeout(TIMEOUT);

                // The JSON body takes precedence, a file body is sent only when no JSON is set,
                // and with neither no body is written; the Content-Type set here overrides one
                // added through addRequestProperty.
                if (mJSONPayload != null) {
                    urlConnection.setRequestProperty(CONTENT_TYPE_HEADER, TYPE_JSON);
                    // Content-Length is the UTF-8 byte count, so a string with multibyte
                    // characters declares more bytes than it has characters.
                    urlConnection.setRequestProperty(CONTENT_LENGTH_HEADER, Integer.toString(mJSONPayload.getBytes("UTF-8").length));
                    Log.d(TAG, "CONTENT_TYPE_JSON " + mMethod);
                    urlConnection.setDoOutput(true);
                    os =  urlConnection.getOutputStream();
                    writeBody(os, mJSONPayload, null);

                } else if (mFilePayload != null) {
                    File sourceFile = new File(mFilePayload);
                    urlConnection.setRequestProperty(CONTENT_TYPE_HEADER, TYPE_OCTET_STREAM);
                    // The length comes from the file size on disk, and writeBody then streams the
                    // same file.
                    urlConnection.setRequestProperty(CONTENT_LENGTH_HEADER, Long.toString(sourceFile.length()));
                    Log.d(TAG, "TYPE_OCTET_STREAM " + mMethod);
                    urlConnection.setDoOutput(true);
                    os = urlConnection.getOutputStream();
                    writeBody(os,new File(mFilePayload), mFileProgressCallback);
                }

                // Blocks until the status line arrives, sending the request first if no body was
                // written.
                int responseCode = urlConnection.getResponseCode();
                String contentsType = null;
                Map<String,List<String>> header = urlConnection.getHeaderFields(); // Get all header
                Log.d(TAG, "header " + header);
                Log.d(TAG, "responseCode " + responseCode);
                contentsType = getContentType(header);

                // if failed
                if (responseCode >= 400)
                    inStream = urlConnection.getErrorStream();
                else
                    inStream = urlConnection.getInputStream();

                // Status 400 and above reads the error stream, which may be null, and then the
                // JSON callback receives a null string; each callback runs only when the response
                // type matches its kind, so any other type reaches neither.
                if (mCallback != null && TYPE_JSON.equals(contentsType)) {
                    String json = getStringFromInputStream(inStream);
                    mCallback.onResult(responseCode, json);
                }

                // The stream is closed in the finally block right after this returns, so the file
                // callback must consume it before it returns.
                if (mFileCallback != null && TYPE_OCTET_STREAM.equals(contentsType))
                    mFileCallback.onResult(responseCode, urlConnection.getContentLength(), inStream);


            } catch (IOException e) {
                e.printStackTrace();
                // 33000 takes the place of an HTTP status for any IOException, with a small JSON
                // body carrying the same code; the file callback gets length 0 and a null stream.
                int LMAPAAUEUtilsError = 33000;
                if (mCallback != null)
                    mCallback.onResult(LMAPAAUEUtilsError, "{\"rcode\":"+LMAPAAUEUtilsError+",\"rmsg\":\"IOException\"}");
                if (mFileCallback != null)
                    mFileCallback.onResult(LMAPAAUEUtilsError, 0, null);
            } finally {
                if (inStream != null)
                    try {  inStream.close(); } catch (IOException e) { e.printStackTrace(); }
                if (os != null)
                    try {  os.close(); } catch (IOException e) { e.printStackTrace(); }
                if (urlConnection != null)
                    urlConnection.disconnect();

                // Per-request state is cleared after every attempt that reaches the try block, so
                // payloads and callbacks must be set again before the next execute; mUrl and
                // mRequestProp are left as they are.
                mJSONPayload = null;
                mFilePayload = null;
                mFileToDownload = null;
                mFileCallback = null;
                mFileProgressCallback = null;
                mCallback = null;

            }
    }


    private String constructURL(StringBuilder urlBuilder) {
        // Example: path BACKUP_LIST with query "?a=1" gives BASE_URL followed by
        // "/backup/v1/list/gear?a=1".
        return BASE_URL + mAPIUrl + ((urlBuilder != null) ? urlBuilder.toString() : "");
    }

    private URL buildUrl(StringBuilder urlBuilder) {

        String uUrl = constructURL(urlBuilder);
        // Only the base and the path are logged, without the query string.
        Log.d(TAG, BASE_URL + mAPIUrl);

        URL connectUrl = null;

        try {
            connectUrl = new URL(uUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return connectUrl;
    }

    /**
     * readLine drops line terminators, so a multi-line body is joined without newlines; on an
     * IOException the text read so far is returned.
     */
    private static String getStringFromInputStream(InputStream is) {

        if (is == null)
            return null;

        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        String line;


        try {
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();

    }


    /**
     * chunk is the byte count of the latest step, transfferd the running total and total the
     * expected size.
     */
    public interface ProgressCallback {
        public void onProgress(long chunk, long transfferd, long total);
        public void onComplete(String filePath, long fileSize);
    }

    public interface JsonResultCallback {
        /**
         * Receives the HTTP status, or 33000 when an IOException occurred.
         */
        public void onResult(int notAsignedStatusCode, String result);
    }

    public interface  FileResultCallback {
        public void onResult(int notAsignedStatusCode, long fileLength, InputStream inputStream);
    }


    /**
     * Writes the body to mFileToDownload only on status 200; on an IOException it deletes the
     * partly written file and returns without rethrowing.
     */
    private class FileDownlodCallback implements FileResultCallback{

        @Override
        public void onResult(int notAsignedStatusCode, long fileLength, InputStream inputStream) {
            if (notAsignedStatusCode == 200)
                try {
                    writeToFile(inputStream, fileLength, mFileToDownload,mFileProgressCallback);
                } catch (IOException e) {
                    e.printStackTrace();
                    new File(mFileToDownload).delete();
                }
        }
    }

    /**
     * Exceptions are only printed, so execute still goes on to read the response; the String
     * writer is flushed but not closed, which leaves the connection stream for execute to close.
     */
    private void writeBody(OutputStream stream, Object data, HTTPRequest.ProgressCallback callback) {
        try {
            if (data instanceof String) {
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(stream));
                bufferedWriter.write((String) data);
                bufferedWriter.flush();
            }
            else if(data instanceof File) {
                try (FileInputStream fis = new FileInputStream((File) data)) {
                    streaming(fis, stream, callback);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies in reads of up to 4 KiB and reports after each write; totalSize comes from
     * available(), which for a file stream is its remaining length. Example: a 10000 byte file
     * read in full chunks gives onProgress(4096,4096,10000), then (4096,8192,10000), then
     * (1808,10000,10000).
     */
    private static void streaming(InputStream fis, OutputStream stream, HTTPRequest.ProgressCallback callback) {
        long fullRead = 0;
        long totalSize = 0;
        try {
            totalSize = fis.available();
            byte[] buffer = new byte[4*1024];
            int writeSize = buffer.length;
            BufferedInputStream bis = new BufferedInputStream(fis);
            BufferedOutputStream bos = new BufferedOutputStream(stream);
            int len = 0;
            while ((len = bis.read(buffer,0,writeSize)) > 0) {
                bos.write(buffer, 0, len);
                if(callback != null)
                    callback.onProgress(len, fullRead + len, totalSize);
                fullRead += len;
            }
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // onComplete runs even after an IOException, with the literal label "upload-file" and the
        // size taken from available().
        if (callback != null)
            callback.onComplete("upload-file", totalSize);
    }


    /**
     * This library function writes received attachment stream into file
     *
     * @param stream   		stream object received from SamsungCloud Backup server
     * @param size          size of attachment. Usefull for reporting progress
     * @param filePath 		absolute path of bako file to be stored in file system
     * @param progress		progress callback to inform user about state of operation
     * @throws IOException  general IOException
     */
    public static void writeToFile(InputStream stream, long size, String filePath, ProgressCallback progress) throws IOException{
        // Each read fills at most TRANSFFERED bytes, that is 128 KiB.
        byte[] buffer = new byte[(int) TRANSFFERED];
        Log.d(TAG, "writeToFile - start Write with stream : " + filePath);

        // Example: "/a/b/x.bak" gives fileName "x.bak" and folderName "/a/b/", and the folder is
        // created if absent.
        String fileName = filePath.split("/")[filePath.split("/").length-1];
        String folderName = filePath.substring(0, filePath.length() - fileName.length());

        // check if dir exits and create it
        File dirs = new File(folderName);
        if (!dirs.exists()) {
            Log.i(TAG, "Creating folder : " + folderName);
            if (!dirs.mkdirs()) {
                Log.e(TAG, "ORSMetaResponse.fromBinaryFile(): Can not create directory. ");
                throw new IOException();
            }
        }

        // open out stream to file
        FileOutputStream outStream = new FileOutputStream(filePath,false);

        // A null stream leaves an empty file, because the FileOutputStream has already created or
        // truncated it, and returns without calling onComplete.
        if(stream==null){
            if(stream!=null){
                stream.close();
            }
            outStream.close();
            return;
        }

        // copy stream to file
        long progressCount = 0;
        long totalCount = 0;
        int read;
        try {
            while ((read = stream.read(buffer)) > 0) {
                progressCount += read;
                totalCount += read;
                // A report fires only once more than 131072 bytes have built up since the last
                // one; with full 131072 byte reads, the first report comes after the second read
                // with progressCount 262144, and bytes after the last report never reach
                // onProgress.
                if (progress != null && progressCount > TRANSFFERED) {
                    progress.onProgress(progressCount, totalCount, size);
                    progressCount = 0;
                }
                outStream.write(buffer, 0, read);
            }
        } catch (IOException ex) {
            throw ex;
        } finally {
            if (stream != null)
                stream.close();
            outStream.close();

            // onComplete sits in finally, so it also follows a failed copy, and it passes the
            // expected size rather than the bytes written.
            if (progress != null)
                progress.onComplete(filePath, size);
        }

    }

    /**
     * Uses only the first Content-Type value and matches by prefix, so "application/json;
     * charset=UTF-8" maps to TYPE_JSON; any other type, or a missing header, yields null.
     */
    private String getContentType(Map<String,List<String>> header) {
        String result = null;
        List<String> values = null;
        String headeVal = null;

        if (header != null) {
            values = header.get(CONTENT_TYPE_HEADER);
            if (values != null)
                headeVal = values.get(0);
        }

        if (headeVal != null && headeVal.startsWith(TYPE_JSON))
            result = TYPE_JSON;

        if (headeVal != null && headeVal.startsWith(TYPE_OCTET_STREAM))
            result = TYPE_OCTET_STREAM;

        return result;
    }
}
