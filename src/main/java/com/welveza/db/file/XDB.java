package com.welveza.db.file;

import android.net.Uri;

import com.welveza.XDMDmUtils;
import com.samsung.android.fotaprovider.appstate.GearManagerState;
import com.sec.android.fotaprovider.common.Log;
import com.sec.android.fotaprovider.util.FotaProviderUtil;

import java.io.File;

/**
 * The DM client's stored data: the default server profile, the downloaded firmware file and the
 * Wi-Fi auto-download choice.
 */
public class XDB {
    private static final int XDB_FILE_ID_FIRMWARE_DATA = 1;

    /**
     * Adds the default DM profile, pointed at the server the settings name, when none is stored.
     */
    public static void xdbInit() {
        if (XDBProfileListAdp.xdbGetProfileName().length == 0) {
            String serverUrl = FotaProviderUtil.getDmServerUrl(XDMDmUtils.getContext());
            Log.I("default profile : " + serverUrl);
            XDBProfileListAdp.xdbAddProfile("Default", serverUrl, Uri.parse(serverUrl).getHost());
        }
    }

    public static boolean xdbGetWifiAutoDownloadFlag() {
        return GearManagerState.isWifiAutoDownloadSettings(XDMDmUtils.getContext());
    }

    public static int xdbGetFileIdFirmwareData() {
        return XDB_FILE_ID_FIRMWARE_DATA;
    }

    public static String xdbFileGetNameFromCallerID(int fileId) {
        return new File(XDMDmUtils.getContext().getFilesDir(), "xdm_" + fileId + ".bin").getPath();
    }
}
