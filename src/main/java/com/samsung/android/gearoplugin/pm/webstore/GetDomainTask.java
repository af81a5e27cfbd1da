/*
 * Asks the web store server which domain to use for the device's mobile country code (MCC). On
 * success, the domain is set on the shared config and saved, together with that MCC, in the
 * device's preferences. doInBackground builds the request URL from the test-config domain and the
 * MCC, then sends a GET and reads "domain" from the JSON reply. Network and parse failures are
 * reported to the web store event listener as "timeout" or "unknown". onPostExecute then posts a
 * message to the config's handler for the device: 1 with the link if the config holds one, 2
 * otherwise.
 */
package com.samsung.android.gearoplugin.pm.webstore;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

class GetDomainTask extends AsyncTask<Void, Void, MobileWebStoreConfig> {
    private static final String TAG = GetDomainTask.class.getSimpleName();
    private Context mContext = null;
    private MobileWebStoreConfig mConfig;
    private String deviceID;

    public GetDomainTask(Context context, String deviceID, MobileWebStoreConfig config) {
        mContext = context;
        this.deviceID = deviceID;
        mConfig = config;
    }

    @Override
    protected MobileWebStoreConfig doInBackground(Void... params) {
        Thread.currentThread().setName("AST:PLG:GetDomainTask");
        Log.d(TAG, "GetDomainTask doInBackground");
        HttpsURLConnection domainConnection = null;
        InputStream inputStream = null;
        Log.d(TAG, "execute getdomain");
        // An MCC from the test config wins. Only when it is null is the device MCC read, and null
        // or empty becomes "", so the URL ends in "mcc=" rather than "mcc=null".
        String mcc = CommonUtils.getMCCFromTestconfig();
        if (mcc == null) {
            mcc = SharedCommonUtils.getMCC(mContext);
            if (TextUtils.isEmpty(mcc))
                mcc = "";
        }
        String domainURLTestConfig = CommonUtils.getDomainUrlForWebStore();
        Log.d(TAG, "getDomainForWebStore getDomainURLTestConfig:" + domainURLTestConfig);
        String WEB_STORE_DOMAIN_URL = "https://" + domainURLTestConfig +
                "/api/getDomain.as?mcc=" + mcc;
        Log.d(TAG, "GetDomainTask doInBackground Excuting normal API for M OS and higher.");
        try {
            Log.d(TAG, "getDomain : " + WEB_STORE_DOMAIN_URL);
            URL url = new URL(WEB_STORE_DOMAIN_URL);
            domainConnection = (HttpsURLConnection) url.openConnection();
            domainConnection.setRequestMethod("GET");
            domainConnection.setSSLSocketFactory(
                    HostManagerUtils.createSystemCertificates().getSocketFactory());
            // Each 40-second limit ends with a SocketTimeoutException, which is an IOException and
            // is reported as "unknown". Only an unresolvable host is reported as "timeout".
            domainConnection.setConnectTimeout(40000);
            domainConnection.setReadTimeout(40000);
            // getResponseCode sends the request itself, so no explicit connect call is needed.
            int response = domainConnection.getResponseCode();
            if (response == java.net.HttpURLConnection.HTTP_OK) {
                inputStream = domainConnection.getInputStream();
                String strResponse = MobileWebStoreUtils.convertHttpStreamToString(inputStream);
                Log.d(TAG, "getDomainForWebStore() strResponse" + strResponse);
                Log.d(TAG, "domain response success.");
                // getString throws if any of the three keys is missing. Because setURLLink comes
                // after all three reads, a missing key leaves the config's link unchanged.
                // returnCode and errorCode are only logged; the domain is used whatever they say.
                JSONObject jsonObject = new JSONObject(strResponse);
                String returnCode = jsonObject.getString("returnCode");
                String errorCode = jsonObject.getString("errorCode");
                String domain = jsonObject.getString("domain");
                mConfig.setURLLink(domain);
                HostManagerInterface.getInstance().PMlogging(TAG, "GetDomainTask returnCode :" +
                         returnCode);
                Log.d(TAG, "GetDomainTask doInBackground errorCode" + errorCode);
                HostManagerInterface.getInstance().PMlogging(TAG, "GetDomainTask domain :" + domain);
                // The domain and the MCC it was requested with are saved side by side in the same
                // preference file for this device.
                HostManagerInterface.getInstance().setPreferenceWithFilename(deviceID,
                        "bnr_hm_shared_preference", "web_store_Domain", domain);
                HostManagerInterface.getInstance().setPreferenceWithFilename(deviceID,
                        "bnr_hm_shared_preference", "web_store_mcc", mcc);
            } else {
                // A non-200 reply sends no listener event; the outcome is left to onPostExecute.
                Log.d(TAG, "domain response fail.");
                Log.d(TAG, "Http error " + response);
            }
        } catch (UnknownHostException e) {
            // Raised when the server's host name cannot be resolved, and reported as "timeout".
            e.printStackTrace();
            Log.d(TAG, "domain response timeout.");
            if (MobileWebStoreUtils.getWebStoreEventListener() != null) {
                MobileWebStoreUtils.getWebStoreEventListener().getMainURLEvent(
                        "timeout");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            if (MobileWebStoreUtils.getWebStoreEventListener() != null) {
                MobileWebStoreUtils.getWebStoreEventListener().getMainURLEvent(
                        "unknown");
            }
        } catch (IOException e) {
            // This catch must follow the UnknownHostException and UnsupportedEncodingException
            // catches, since both are IOException subclasses and Java rejects a subclass catch
            // after its parent.
            e.printStackTrace();
            if (MobileWebStoreUtils.getWebStoreEventListener() != null) {
                MobileWebStoreUtils.getWebStoreEventListener().getMainURLEvent(
                        "unknown");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (MobileWebStoreUtils.getWebStoreEventListener() != null) {
                MobileWebStoreUtils.getWebStoreEventListener().getMainURLEvent(
                        "unknown");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (MobileWebStoreUtils.getWebStoreEventListener() != null) {
                MobileWebStoreUtils.getWebStoreEventListener().getMainURLEvent(
                        "unknown");
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (domainConnection != null) {
                domainConnection.disconnect();
            }
        }
        Thread.currentThread().setName("AST:PLG");
        // The same config object is returned on every path, so onPostExecute receives mConfig
        // whether or not the request worked.
        return mConfig;
    }

    @Override
    protected void onPostExecute(MobileWebStoreConfig result) {
        Message msg = Message.obtain();
        // The choice reads the config's current link, not this run's outcome. A config that
        // already held a link before a failed request still yields message 1 with the old link.
        if (mConfig.getURLLink() != null) {
            msg.what = 1;
        } else {
            msg.what = 2;
        }
        msg.obj = mConfig.getURLLink();
        // The handler is looked up from the config by device ID at posting time, and the message
        // is delivered on that handler's thread.
        mConfig.getWebstoreHandler(deviceID).sendMessage(msg);
        super.onPostExecute(result);
    }
}
