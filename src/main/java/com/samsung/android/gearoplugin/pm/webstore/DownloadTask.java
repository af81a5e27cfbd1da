/*
 * Downloads one file over HTTPS from the URL passed to execute and writes it as a fixed PNG name
 * in a per-device AUTO_UPDATE folder under the app's files directory. It then broadcasts
 * ACTION_INSTALL_FROM_WEBSTORE with the app details given to the constructor. doInBackground
 * returns null on success and error text on any failure. onPostExecute runs on the main thread,
 * toasts the error if there is one, and sends the broadcast in both cases.
 */
package com.samsung.android.gearoplugin.pm.webstore;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.log.FileDeleteLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class DownloadTask extends AsyncTask<String, Integer, String> {
    private static final String TAG = DownloadTask.class.getSimpleName();
    /**
     * Each task keeps its own values, so a newer task does not overwrite the values an older task
     * still has to broadcast in onPostExecute.
     */
    private String mFileLength = null;
    private String mAppName = null;
    /**
     * This URL is only passed on in the broadcast; the URL actually fetched is the first argument
     * given to execute.
     */
    private String mDownloadUrl;

    private Context context;
    /**
     * Null until doInBackground builds the folder path.
     */
    String path = null;
    String mAppID = null;

    public DownloadTask(Context context, String appID, String fileLength, String appName,
            String downloadUrl) {
        this.context = context;
        mAppID = appID;
        mFileLength = fileLength;
        mAppName = appName;
        mDownloadUrl = downloadUrl;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        // The name is set back to "AST:PLG" only when the method reaches its final return; the
        // returns inside the try keep this name on the pooled thread.
        Thread.currentThread().setName("AST:DownloadTask");
        InputStream input = null;
        OutputStream output = null;
        HttpsURLConnection connection = null;
        try {
            URL url = new URL(sUrl[0]);
            // The cast needs an https URL; an http URL raises ClassCastException, which the catch
            // below turns into the result text.
            connection = (HttpsURLConnection) url.openConnection();
            connection.setSSLSocketFactory(
                    HostManagerUtils.createSystemCertificates().getSocketFactory());
            connection.connect();

            // A non-200 reply becomes text such as "Server returned HTTP 404 Not Found", which
            // onPostExecute shows in a toast.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }
            input = connection.getInputStream();
            // No separator is added between the address path and "AUTO_UPDATE", so any separator
            // has to come from getAddressPath itself.
            path = context.getFilesDir().getAbsolutePath() + File.separator +
                    HostManagerUtils.getAddressPath(context, true) + "AUTO_UPDATE";

            File file = new File(path);
            if (!file.exists()) {
                Log.d(TAG, "entered and file not present");
                // A failed mkdirs is only logged; the FileOutputStream below then throws, and the
                // exception text becomes the result.
                boolean isFileCreated = file.mkdirs();
                Log.d(TAG, "make directory return value:: " + isFileCreated);
            }

            String baseDir = path + File.separator + "webstore_imagefile_name.png";
            File preImageFile = new File(baseDir);
            // A failed delete is not treated as an error, because FileOutputStream truncates an
            // existing file anyway.
            if (preImageFile.exists()) {
                if (preImageFile.delete()) {
                    FileDeleteLog.d(TAG, "image file delete: " + preImageFile.getAbsolutePath());
                }
            }

            String imageFilePath = path + File.separator + "webstore_imagefile_name.png";
            Log.d(TAG, "Path for downloading file from webstore is:: " + imageFilePath);
            output = new FileOutputStream(imageFilePath);

            // The file is copied in 4096-byte chunks until read returns -1 at the end of the
            // stream.
            byte data[] = new byte[4096];
            int count;
            while ((count = input.read(data)) != -1) {
                // Cancellation is checked once per chunk. Returning here leaves a partial file,
                // and AsyncTask then calls onCancelled instead of onPostExecute, so no broadcast
                // is sent.
                if (isCancelled()) {
                    input.close();
                    return null;
                }
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // Every failure, from a bad URL to file errors, is reported as the exception's text
            // rather than thrown.
            return e.toString();
        } finally {
            // The output is closed first; if that close throws, input.close is skipped because
            // both share one catch.
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
        Thread.currentThread().setName("AST:PLG");
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        Log.d(TAG, "doenload Task onPostExecute()");
        // A null result means the download finished, since a cancelled task does not reach this
        // method.
        if (result != null) {
            Log.d(TAG, "FAILED:: " + result);
            Toast.makeText(context, "Download error for AppIcon: " + result,
                    Toast.LENGTH_LONG).show();
        }
        // The install broadcast is sent even when the icon download failed, with isDownload always
        // true.
        Intent sendIntent = new Intent();
        sendIntent.setAction("com.samsung.android.gearOplugin.ACTION_INSTALL_FROM_WEBSTORE");
        sendIntent.putExtra("URL", mDownloadUrl);
        sendIntent.putExtra("isDownload", true);
        sendIntent.putExtra("fileLength", mFileLength);
        sendIntent.putExtra("title", mAppName);
        sendIntent.putExtra("appID", mAppID);
        BroadcastHelper.sendBroadcast(context, sendIntent);
    }

}
