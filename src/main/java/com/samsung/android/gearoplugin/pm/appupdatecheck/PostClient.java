/*
 * Sends an HTTPS POST whose body an IContent provider builds from the device's MCC and MNC, then
 * writes a successful reply body to the provider's response file. connect() opens the connection,
 * uploads the body and, on a 301 or 302, follows the Location header once by hand. When the local
 * MCC was blank, the redirected body is rebuilt from the Vas-Fixed-Mcc and Vas-Fixed-Mnc reply
 * headers. The body is saved only for a 200 reply, and any earlier response file is deleted first.
 * The connection and input stream are kept in fields so that close() can release them after
 * connect().
 */
package com.samsung.android.gearoplugin.pm.appupdatecheck;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class PostClient{

    private static final String TAG = "PM:" + PostClient.class.getSimpleName();

	/**
	 * Holds the current connection; it is replaced by the redirect connection, so the finally
	 * block and close() disconnect the last one opened.
	 */
	private HttpsURLConnection conn = null;

	private String urlString;
    private IContent contentProvider;
    private Context mContext;
    /**
     * Set only when the reply status is 200, otherwise it stays null, which saveResponsetoFile
     * treats as nothing to save.
     */
    private InputStream inputStream = null;
    
    public PostClient(String urlString, Context context, IContent contentProvider) {
        this.urlString=urlString;
        this.contentProvider = contentProvider;
        this.mContext = context;
    }

	public void connect()
	{
	    Log.d(TAG, "connect starts");
		BufferedWriter bw = null;
		BufferedWriter redirectWriter = null;
		OutputStream os = null;
		OutputStream redirectStream = null;
		try {
			conn = (HttpsURLConnection) new URL(urlString).openConnection();
			Log.d(TAG, "Original URL: " + conn.getURL());
			
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Both timeouts are 10 seconds; exceeding either raises SocketTimeoutException, which
			// is caught below.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);

			// redirects are handled manually below
			conn.setInstanceFollowRedirects(false);
			
			String mcc = getMCC();
			
			// "000", "00" and "nul" are treated as an unknown MCC and blanked; a blank MCC is what
			// later makes a redirect rebuild the body from server headers.
			if ("000".equals(mcc) || "00".equals(mcc) || "nul".equals(mcc)) {
			    mcc = "";
			}
			
			String postData = contentProvider.getContent(mcc, getMNC());
			
            Log.d(TAG, "Opening output stream...");
			// getOutputStream commits the request headers, so every setter above must run before
			// it.
			os = conn.getOutputStream();
            Log.d(TAG, "Uploading to URL: " + conn.getURL());
			
			bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

			Log.d(TAG, "Uploading data [" + postData + "]");
			bw.write(postData);

            Log.d(TAG, "Uploaded_1");

            bw.flush();
            Log.d(TAG, "flushed_1");

			// Blocks until the reply status arrives or the read timeout expires.
			int responseCode = conn.getResponseCode();
			Log.d(TAG, "responseCode [" + responseCode + "]");

			if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
					|| responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
				// if responseCode is 302 / 301, then handle redirect
				String location = conn.getHeaderField("Location");
				Log.d(TAG, "Redirect to URL : " + location);
				//send post with new post data.
				if (!TextUtils.isEmpty(mcc)) {
				    Log.d(TAG, "do not need to re-create data for uploading");
				} else {
				    String newMCC = conn.getHeaderField("Vas-Fixed-Mcc"); //new mcc found and should use it to re create post data
	                Log.d(TAG, "Redirect newMCC : " + newMCC);
	                String newMNC = conn.getHeaderField("Vas-Fixed-Mnc"); //new mnc found and should use it to re create post data
	                Log.d(TAG, "Redirect newMNC : " + newMNC);
	                postData = contentProvider.getContent(newMCC, newMNC);
				}

                // A missing Location header makes new URL throw MalformedURLException, which the
                // IOException handler catches.
                conn = (HttpsURLConnection) new URL(location).openConnection();
				
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(10 * 1000);

				Log.d(TAG, "Opening output stream...");
				redirectStream = conn.getOutputStream();
				Log.d(TAG, "Uploading to URL: " + conn.getURL());
				
				redirectWriter = new BufferedWriter(new OutputStreamWriter(
						redirectStream, "UTF-8"));
				Log.d(TAG, "Uploading data [" + postData + "]");
				redirectWriter.write(postData);

                Log.d(TAG, "Uploaded_2");

                redirectWriter.flush();
                Log.d(TAG, "flushed_2");

				responseCode = conn.getResponseCode();
			}

            Log.d(TAG, "responseCode2 [" + responseCode + "]");
			// Any other status, including a second redirect, leaves inputStream null, so nothing
			// is written to the file.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// if responseCode is 200, then response is successful
				Log.d(TAG, "update request is sent successfully");
                Log.d(TAG, "Redirected URL: " + conn.getURL());
                inputStream = new BufferedInputStream(conn.getInputStream());
			}

			// delete existing temporary response file.
			deleteResposeFile();

            // Deletion runs first so that a failed or non-200 request does not leave the previous
            // response in place.
            saveResponsetoFile(inputStream);

		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "doConnection :: UnsupportedEncodingException");
			e.printStackTrace();
		} catch (SocketTimeoutException ste) {
			Log.e(TAG, "More than 10000 elapsed.");
			ste.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "doConnection :: IOException");
			e.printStackTrace();
		} finally {
			// Each resource is closed in its own try so that one failing close does not skip the
			// rest.
			if (bw != null) {
				try {
					bw.close();
					Log.d(TAG, "closed_1");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (redirectWriter != null) {
				try {
					redirectWriter.close();
					Log.d(TAG, "closed_2");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
					Log.d(TAG, "closed2_1");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (redirectStream != null) {
				try {
					redirectStream.close();
					Log.d(TAG, "closed2_2");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
    private void deleteResposeFile() {
        // The path is asked of the provider on each call, so it must return the same name for
        // delete and save to act on one file.
        File tmpFile = getTempResponseFile();
        if (tmpFile.exists()) {
            tmpFile.delete();
            FileDeleteLog.d(TAG, "temp response file deleted:" + tmpFile.getAbsolutePath());
        } else {
            Log.d(TAG, "there is no temp response file");
        }
    }

    private File getTempResponseFile() {
        return new File(contentProvider.getResponseFilename());
}

    private void saveResponsetoFile(InputStream inputStream) {
        Log.d(TAG, "saveResponsetoFile starts, inputStream [" + inputStream + "]");
        if (inputStream == null) {
            Log.e(TAG, "saveResponsetoFile failed because stream is null");
            return;
        }
        int bytesRead = -1;
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(getTempResponseFile()));

            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream and the loop also stops on 0; a 2500-byte body is
            // copied as 1024, 1024 and 452 bytes.
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                Log.d(TAG, "read [" + bytesRead + "] bytes");
                bos.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            // An IOException part way through leaves a partial file on disk.
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(TAG, "saveResponsetoFile ends");
    }

	/**
	 * Releases the stream and connection left from the last connect(); each is skipped when null.
	 */
	public void close()
	{
	    Log.d(TAG, "close starts");
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (conn != null) {
			conn.disconnect();
		}
	}

	/**
	 * Prefers the shared utility's MCC and falls back to the first three digits of the network
	 * operator, so "45005" gives "450"; an operator string of three characters or fewer is
	 * returned whole.
	 */
	public String getMCC() {
	    String result = SharedCommonUtils.getMCC(mContext);

        if (TextUtils.isEmpty(result)) {
            TelephonyManager telephonyManager =
                    ((TelephonyManager) mContext.getApplicationContext().getSystemService(
                    Context.TELEPHONY_SERVICE));
            if (telephonyManager != null) {
                String networkOperator = telephonyManager.getNetworkOperator();
                Log.d(TAG, " getMCC() networkOperator:" + networkOperator);

                result = networkOperator;
                if (!TextUtils.isEmpty(networkOperator) && networkOperator.length() > 3) {
                    result = networkOperator.substring(0, 3);
                }
            }
        }
        
        return result;
    }
    
    /**
     * Blanks the same placeholder values connect() blanks for the MCC; unlike getMCC there is no
     * telephony fallback.
     */
    public String getMNC() {
        String mnc = SharedCommonUtils.getMNC(mContext);
        
        if ("000".equals(mnc) || "00".equals(mnc) || "nul".equals(mnc)) {
            mnc = "";
        }

        return mnc;
    }
    
    /**
     * Supplies the POST body for an MCC and MNC and the path of the response file; getContent can
     * be called twice in one connect(), the second time with header values that may be null.
     */
    public static interface IContent {
        
        String getContent(String mcc, String mnc);
        
        String getResponseFilename();
    }

}
