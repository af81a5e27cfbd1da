package com.welveza.agent.fota;

import android.text.TextUtils;

import com.welveza.XDMDmUtils;
import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.sql.XDMDbSqlQuery;
import com.welveza.eng.core.XDMDDXMLDataSet;
import com.welveza.eng.core.XDMEvent;
import com.welveza.eng.parser.XDMDDXMLParser;
import com.welveza.interfaces.XFOTAInterface;
import com.welveza.interfaces.XUIEventInterface;
import com.welveza.tp.XTPFileTransferAdapter;
import com.samsung.android.fotaagent.network.action.NetResult;
import com.sec.android.fotaprovider.common.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The firmware download: the download descriptor first, then, once confirmed, the package
 * itself into the firmware file, checked against the descriptor's size.
 */
public class XFOTADl implements XFOTAInterface {
    private static volatile boolean mDrawingPercentage = false;

    public static boolean xfotaDownloadGetDrawingPercentage() {
        return mDrawingPercentage;
    }

    /**
     * Fetches and parses the descriptor; a malformed one, or one without an object URI or a
     * numeric size, is refused.
     */
    public static boolean xfotaDownloadDescriptor(String ddUrl) {
        NetResult result = NetResult.request("GET", ddUrl, null);
        if (!result.isSuccess() || result.getContent() == null) {
            Log.W("descriptor not fetched : " + result.getStatusCode());
            return false;
        }
        XDMDDXMLDataSet dataSet;
        try {
            dataSet = new XDMDDXMLParser().xdmDDXMLParserDownloadDescriptor(result.getContent().getBytes("UTF-8"));
        } catch (Exception e) {
            Log.W("malformed descriptor : " + e);
            return false;
        }
        long size;
        try {
            size = Long.parseLong(dataSet.m_szSize.trim());
        } catch (NumberFormatException e) {
            Log.W("descriptor size is not a number");
            return false;
        }
        if (TextUtils.isEmpty(dataSet.m_szObjectURI.trim()) || size <= 0) {
            Log.W("descriptor without object");
            return false;
        }
        XDMDbSqlQuery.xdmDbSqlSetFumo("objecturi", dataSet.m_szObjectURI.trim());
        XDMDbSqlQuery.xdmDbSqlSetFumo("objectsize", size);
        XDMDbSqlQuery.xdmDbSqlSetFumo("installnotifyuri", dataSet.m_szInstallNotifyURI.trim());
        XDMDbSqlQuery.xdmDbSqlSetFumo("description", dataSet.m_szDescription.trim());
        return true;
    }

    /**
     * Checks the phone has room for the package, then the watch (its free memory and battery).
     */
    public static void xfotaDownloadMemoryCheck(int type) {
        long objectSize = XDBFumoAdp.xdbGetObjectSizeFUMO();
        if (XDMDmUtils.getContext().getFilesDir().getUsableSpace() < objectSize) {
            Log.W("phone memory full");
            XDMEvent.XDMSetEvent(null, XUIEventInterface.DL_UIEVENT.XUI_DL_MEMORY_FULL);
            return;
        }
        XTPFileTransferAdapter.FileTransferCheckDeviceInfo(XUIEventInterface.ACCESSORY_UIEVENT.XUI_DM_ACCESSORY_CONNECTING_CHECK_DOWNLOAD);
    }

    public static void xfotaDownloadStart() {
        String objectUri = XDMDbSqlQuery.xdmDbSqlGetFumoString("objecturi");
        long objectSize = XDBFumoAdp.xdbGetObjectSizeFUMO();
        File file = new File(XDB.xdbFileGetNameFromCallerID(XDB.xdbGetFileIdFirmwareData()));
        mDrawingPercentage = true;
        long written = 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(objectUri).openConnection();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
            }
            out.close();
            in.close();
        } catch (Exception e) {
            Log.W("download failed : " + e);
        } finally {
            mDrawingPercentage = false;
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (written != objectSize) {
            Log.W("downloaded " + written + " of " + objectSize);
            file.delete();
            XDBFumoAdp.xdbSetFUMOStatus(XFOTA_STATE_DOWNLOAD_FAILED);
            XDMEvent.XDMSetEvent(null, XUIEventInterface.DL_UIEVENT.XUI_DL_DOWNLOAD_RETRY_CONFIRM);
            return;
        }
        Log.I("download complete : " + written);
        XDBFumoAdp.xdbSetFUMOStatus(XFOTA_STATE_DOWNLOAD_COMPLETE);
        XTPFileTransferAdapter.FileTransferCheckDeviceInfo(XUIEventInterface.ACCESSORY_UIEVENT.XUI_DM_ACCESSORY_CONNECTING_CHECK_DEVICE);
    }

    public static void xfotaDownloadCancel() {
        Log.I("");
        xfotaDownloadDeleteFile();
        XDBFumoAdp.xdbSetFUMOStatus(XFOTA_STATE_IDLE);
    }

    public static void xfotaDownloadDeleteFile() {
        new File(XDB.xdbFileGetNameFromCallerID(XDB.xdbGetFileIdFirmwareData())).delete();
    }
}
