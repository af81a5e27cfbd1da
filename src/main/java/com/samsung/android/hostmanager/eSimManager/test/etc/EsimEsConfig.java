/*
 * A singleton client for a test configuration server that registers this device's IMEI as a
 * terminal, registers a scenario number for it and deletes the terminal record. Each call builds a
 * JSON body from an ordered parameter map, and urlConnectionRequest sends it on a new thread and
 * logs the response code and body; callers get no result. setEsURL replaces the server base, and
 * destroyData deletes the terminal and drops the instance, so the next getInstance starts again
 * from the default base.
 */
package com.samsung.android.hostmanager.eSimManager.test.etc;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.log.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class EsimEsConfig {
    private static final String TAG = "EsimEsConfig";

    private static EsimEsConfig instance;

    String mEsURL = "https://config-host.example/";
    /**
     * Per-device path base + "config/device/" + IMEI + "/", used only by the DELETE request; on
     * releases before O neither the IMEI nor this path is set, so both stay null.
     */
    String mImeiURL = null;

    /**
     * Context and TelephonyManager are resolved when the instance is created, before the
     * constructor body reads the IMEI.
     */
    private Context mContext = HMApplication.getAppContext();
    private TelephonyManager mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

    private String mImei = null;

    private EsimEsConfig(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mImei = mTelephonyManager.getImei();
            // mImeiURL is built from the server URL in effect now. A later setEsURL rebuilds
            // it.
            mImeiURL = mEsURL + "config/device/" + mImei + "/";
        }
    }

    /**
     * Created lazily; after destroyData the next call builds a new instance that reads the IMEI
     * again and resets the base.
     */
    public static EsimEsConfig getInstance(){
        if(instance == null)instance = new EsimEsConfig();
        return instance;
    }

    public void destroyData(){
        EsimLog.d(TAG, "destroyData()");
        deleteTerminalDevice();
        instance = null;
    }

    /**
     * Paths are appended with no separator, so the base must end with "/" for base +
     * "config/scenario/" to form a valid path.
     */
    public void setEsURL(String ServerURL) {
        mEsURL = ServerURL;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mImeiURL = mEsURL + "config/device/" + mImei + "/";
        }
    }

    /**
     * Body is {"terminal_id": IMEI, "scenario_num": n}, with keys in insertion order because the
     * map is a LinkedHashMap.
     */
    public void registerScenario(int scenario_num){
        String urlStr = mEsURL + "config/scenario/";
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("terminal_id", mImei);
        params.put( "scenario_num", scenario_num);

        EsimLog.d(TAG, "URL : "+urlStr + ", param : scenario_num "+Integer.toString(scenario_num));
        urlConnectionRequest(urlStr, params, "POST");
    }

    public void registerTerminalDevice(){
        String urlStr = mEsURL + "config/device/";
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("terminal_id", mImei);

        EsimLog.d(TAG, "URL : "+urlStr + ", param : terminal_id "+mImei);
        urlConnectionRequest(urlStr, params, "POST");
    }

    /**
     * Sends "{}" as the body, since the map is empty, to the per-device path.
     */
    public void deleteTerminalDevice(){
        Map<String, Object> params = new LinkedHashMap<>();
        urlConnectionRequest(mImeiURL, params, "DELETE");
    }

    /**
     * Fire-and-forget: each call starts its own thread, so requests may finish in any order, and
     * failures are only logged.
     */
    private void urlConnectionRequest(final String sUrl, final Map<String, Object> params, final String method) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(sUrl);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();

                    con.setRequestMethod(method);
                    con.setRequestProperty("Content-Type", "application/json; utf-8");
                    con.setRequestProperty("Accept", "application/json");
                    // Output is enabled for every method, so even DELETE carries a JSON body.
                    con.setDoOutput(true);
                    con.setDoInput(true);

                    JSONObject jsonData = new JSONObject();
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        jsonData.put(entry.getKey(), entry.getValue());
                    }

                    OutputStream os = con.getOutputStream();
                    if(os != null) {
                        os.write(jsonData.toString().getBytes());
                        os.flush();

                        // getResponseCode completes the exchange first; getErrorStream is non-null
                        // only for an error status, so the body below is read from the stream that
                        // matches the status.
                        EsimLog.d(TAG, "Response Code : " + Integer.toString(con.getResponseCode()));

                        BufferedReader br;
                        if (con.getErrorStream() == null) {
                            br = new BufferedReader(new InputStreamReader(con.getInputStream(),"UTF-8"));
                        } else {
                            br = new BufferedReader(new InputStreamReader(con.getErrorStream(),"UTF-8"));
                        }
                        String line;
                        while((line = br.readLine()) != null ) {
                            EsimLog.d(TAG, line);
                        }
                        br.close();
                    }else{
                        EsimLog.e(TAG, "outputStream is null");
                    }
                }
                catch (Exception e) {
                    try {
                        Log.e(TAG, "Exception e = " + e);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
