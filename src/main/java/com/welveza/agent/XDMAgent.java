package com.welveza.agent;

import android.net.Uri;
import android.text.TextUtils;

import com.welveza.agent.fota.XFOTADl;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.file.XDBFumoInfo;
import com.welveza.db.sql.XDMDbSqlQuery;
import com.welveza.interfaces.XFOTAInterface;
import com.welveza.network.DLNetworkChecker;
import com.samsung.android.fotaagent.ProcessRegister;
import com.samsung.android.fotaagent.network.Xpath;
import com.samsung.android.fotaagent.network.action.NetResult;
import com.sec.android.fotaprovider.common.Log;
import com.sec.android.fotaprovider.deviceinfo.ConsumerInfo;

import java.net.HttpURLConnection;

/**
 * The DM session with the server of the selected profile: it sends the watch's identity and
 * firmware version, and takes the download descriptor of an update the server offers; at the end
 * of an update it reports the result.
 */
public class XDMAgent implements XFOTAInterface {
    private static volatile int mSyncMode = 0;

    public static int xdmAgentGetSyncMode() {
        return mSyncMode;
    }

    static void xdmAgentStartSession() {
        mSyncMode = 1;
        try {
            XDBFumoInfo fumoInfo = XDBFumoAdp.xdbGetFumoInfo();
            ConsumerInfo consumer = new ConsumerInfo();
            String url = Uri.parse(fumoInfo.ServerUrl).buildUpon()
                    .appendQueryParameter("deviceId", consumer.getDeviceID())
                    .appendQueryParameter("model", consumer.getModelName())
                    .appendQueryParameter("cc", consumer.getCustomerCode())
                    .appendQueryParameter("fwVersion", consumer.getFWVersion())
                    .build().toString();
            NetResult result = NetResult.request("GET", url, null);
            if (result.getStatusCode() == HttpURLConnection.HTTP_NO_CONTENT) {
                Log.I("no update for " + consumer.getFWVersion());
                return;
            }
            if (!result.isSuccess() || !result.isParsingSucceeded()) {
                Log.W("DM session failed : " + result.getStatusCode());
                return;
            }
            String ddUrl = Xpath.getResult(result.getContent(), "fumo/ddurl");
            if (TextUtils.isEmpty(ddUrl)) {
                Log.W("no download descriptor");
                return;
            }
            XDMDbSqlQuery.xdmDbSqlSetFumo("correlator", Xpath.getResult(result.getContent(), "fumo/correlator"));
            XDMDbSqlQuery.xdmDbSqlSetFumo("optionalupdate", "1".equals(Xpath.getResult(result.getContent(), "fumo/optional")) ? 1 : 0);
            XDMDbSqlQuery.xdmDbSqlSetFumo("ddurl", ddUrl);
            if (XFOTADl.xfotaDownloadDescriptor(ddUrl)) {
                XDBFumoAdp.xdbSetFUMOStatus(XFOTA_STATE_DOWNLOAD_CONFIRM);
                mSyncMode = 0;
                DLNetworkChecker.getInstance().startDLProcessIfNecessary(XFOTA_STATE_DOWNLOAD_CONFIRM);
            }
        } catch (Exception e) {
            Log.E(e.toString());
        } finally {
            mSyncMode = 0;
        }
    }

    /**
     * Sends the stored result code to the descriptor's install-notify URI (or the profile's
     * server); once the server takes it the session is over and the firmware file goes.
     */
    static void xdmAgentReport() {
        mSyncMode = 1;
        try {
            XDBFumoInfo fumoInfo = XDBFumoAdp.xdbGetFumoInfo();
            String url = XDMDbSqlQuery.xdmDbSqlGetFumoString("installnotifyuri");
            if (TextUtils.isEmpty(url)) {
                url = Uri.parse(fumoInfo.ServerUrl).buildUpon().appendPath("report").build().toString();
            }
            String body = "<report><deviceId>" + ProcessRegister.escape(new ConsumerInfo().getDeviceID()) + "</deviceId><correlator>"
                    + ProcessRegister.escape(fumoInfo.Correlator) + "</correlator><resultCode>" + ProcessRegister.escape(fumoInfo.ResultCode) + "</resultCode></report>";
            NetResult result = NetResult.request("POST", url, body);
            if (result.isSuccess()) {
                Log.I("result reported : " + fumoInfo.ResultCode);
                XDBFumoAdp.xdbSetFUMOStatus(XFOTA_STATE_IDLE);
                XFOTADl.xfotaDownloadDeleteFile();
            } else {
                Log.W("report failed : " + result.getStatusCode());
            }
        } finally {
            mSyncMode = 0;
        }
    }
}
