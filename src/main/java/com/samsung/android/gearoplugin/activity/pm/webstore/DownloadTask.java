/*
 * Downloads one file over HTTPS into app-private storage on a background thread, then broadcasts a
 * request to install from the web store. The URL passed to execute is the one fetched, while the
 * constructor's url is only forwarded in the broadcast together with the length, title and app ID.
 * doInBackground returns null on success or cancellation and an error string otherwise.
 * onPostExecute shows that string in a toast, then sends the broadcast in every case. On
 * cancellation AsyncTask calls onCancelled instead of onPostExecute, so no broadcast is sent.
 */
package com.samsung.android.gearoplugin.activity.pm.webstore;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class DownloadTask extends AsyncTask<String, Integer, String> {


    private static final String TAG = DownloadTask.class.getSimpleName();


    /**
     * Set only inside doInBackground, to the target directory.
     */
    String path = null;
    private Context context;
    String mAppID;
    private String mFileLength, mAppName, mDownloadUrl;

    public DownloadTask(Context context, String appID, String fileLength, String title, String url) {
        this.context = context;
        this.mAppID = appID;
        mFileLength = fileLength;
        mAppName = title;
        mDownloadUrl = url;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        Thread.currentThread().setName("AST:DownloadTask");
        HttpsURLConnection connection = null;
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpsURLConnection) url.openConnection();

            // Replaces the connection's default socket factory with one built from the system
            // certificates.
            SSLSocketFactory sslSocketFactory = HostManagerUtils.createSystemCertificates().getSocketFactory();
            connection.setSSLSocketFactory(sslSocketFactory);

            connection.connect();

            // Any code other than 200 ends the task with a message; a 404, for example, gives
            // "Server returned HTTP 404 Not Found".
            if (connection.getResponseCode() != HttpsURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }


            input = connection.getInputStream();
            // getAddressPath's result is joined straight to "AUTO_UPDATE" with no separator
            // between them.
            path = context.getFilesDir().getAbsolutePath() + File.separator + HostManagerUtils.getAddressPath(context, true) + "AUTO_UPDATE";

            File backupFile = new File(path);
            if (!backupFile.exists()) {
                Log.i(TAG, "entered and file not present");
                boolean isDirCreated = backupFile.mkdirs();
                Log.i(TAG, "make directory return value:: " + isDirCreated);
            }
            File deleteFile = new File(path + File.separator + "webstore_imagefile_name.png");
            // The old file is deleted so each download replaces it.
            if (deleteFile.exists()) {
                deleteFile.delete();
            }
            Log.i(TAG, "Path for downloading file from webstore is:: " + path + File.separator + "webstore_imagefile_name.png");
            output = new FileOutputStream(path + File.separator + "webstore_imagefile_name.png");
            byte data[] = new byte[4096];
            int count;
            // read may fill only part of the 4096-byte buffer, so only count bytes are written
            // each time.
            while ((count = input.read(data)) != -1) {

                // Cancellation is checked once per chunk, so the loop stops between writes.
                if (isCancelled()) {
                    input.close();
                    return null;
                }
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // Every failure becomes the result text. A non-HTTPS URL, for example, fails the cast
            // above with ClassCastException.
            return e.toString();
        } finally {
            // The finally block closes both streams and disconnects, even after an early return;
            // errors from close are ignored.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        // Puts back the thread's name from before the task, since the thread belongs to
        // AsyncTask's shared pool.
        Thread.currentThread().setName("AST:PLG");
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        Log.i(TAG, "doenload Task onPostExecute()");
        // A null result means success, so no toast is shown.
        if (result != null) {
            Log.i(TAG, "FAILED:: " + result);
            Toast.makeText(context, "Download error for AppIcon: " + result, Toast.LENGTH_LONG).show();
        }

        // The broadcast is sent even when the download failed, with isDownload always true.
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.gearOplugin.ACTION_INSTALL_FROM_WEBSTORE");
        intent.putExtra("URL", mDownloadUrl);
        intent.putExtra("isDownload", true);
        intent.putExtra("fileLength", mFileLength);
        intent.putExtra("title", mAppName);
        intent.putExtra("appID", mAppID);
        BroadcastHelper.sendBroadcast(context, intent);

    }
}
