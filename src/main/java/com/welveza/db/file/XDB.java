package com.welveza.db.file;

import com.welveza.XDMDmUtils;
import com.welveza.interfaces.XFOTAInterface;
import com.samsung.android.fotaprovider.appstate.GearManagerState;
import com.sec.android.fotaprovider.common.Log;

import java.io.File;

/**
 * The DM client's stored data: the downloaded firmware file and the Wi-Fi auto-download choice.
 */
public class XDB {
    private static final int XDB_FILE_ID_FIRMWARE_DATA = 1;

    /**
     * A firmware file left from a session that is over goes.
     */
    public static void xdbInit() {
        File file = new File(xdbFileGetNameFromCallerID(XDB_FILE_ID_FIRMWARE_DATA));
        if (XDBFumoAdp.xdbGetFUMOStatus() == XFOTAInterface.XFOTA_STATE_IDLE && file.exists()) {
            Log.I("remove " + file.getName());
            file.delete();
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
