package com.welveza.agent;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;

import com.welveza.agent.fota.XFOTADl;
import com.welveza.interfaces.XEventInterface;
import com.welveza.tp.XTPFileTransferAdapter;
import com.sec.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.common.Log;

/**
 * The DM task: one thread that handles the client's events in the order they are sent.
 */
public class XDMTask implements XEventInterface {
    private static HandlerThread mThread = null;
    private static Handler mHandler = null;

    public static synchronized void xdmTaskStart() {
        if (mThread == null) {
            mThread = new HandlerThread("T[XDMTask]");
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }
    }

    /**
     * The DM database opens for writing.
     */
    public static boolean xdmAgentTaskDBInit() {
        SQLiteDatabase db = FotaProviderApplication.xdmDbGetWritableDatabase();
        if (db == null) {
            return false;
        }
        FotaProviderApplication.xdmDbCloseSQLiteDatabase(db);
        return true;
    }

    public static void xdmTaskPost(final XEVENT event) {
        xdmTaskStart();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                xdmTaskHandle(event);
            }
        });
    }

    private static void xdmTaskHandle(XEVENT event) {
        Log.I(event.name());
        switch (event) {
            case XEVENT_DM_CONNECT:
                XDMAgent.xdmAgentStartSession();
                break;
            case XEVENT_DL_CONNECT:
                XFOTADl.xfotaDownloadStart();
                break;
            case XEVENT_DL_USER_CANCEL_DOWNLOAD:
                XFOTADl.xfotaDownloadCancel();
                break;
            case XEVENT_ACCESSORY_COPY:
                XTPFileTransferAdapter.FiletransferSendDelta();
                break;
            case XEVENT_DM_REPORT:
                XDMAgent.xdmAgentReport();
                break;
            case XEVENT_ACCESSORY_DIFFERENT_DEVICE:
                XDMAccessoryAgent.xdmAccessoryResetForDifferentDevice();
                break;
            default:
                break;
        }
    }
}
