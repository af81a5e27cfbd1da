package com.welveza.adapter;

import com.welveza.db.file.XDBFumoAdp;
import com.welveza.eng.core.XDMMsg;
import com.welveza.interfaces.XEventInterface;
import com.welveza.interfaces.XFOTAInterface;

/**
 * Ends an update: stores its result and has the DM task report it to the server.
 */
public class XDMInitAdapter implements XFOTAInterface {

    public static void xdmAccessoryUpdateResultSetAndReport(String resultCode) {
        XDBFumoAdp.xdbSetFUMOResultCode(resultCode);
        XDBFumoAdp.xdbSetFUMOStatus(XFOTA_STATE_UPDATE_FAILED);
        xdmAccessoryUpdateResultReport();
    }

    public static void xdmAccessoryUpdateResultReport() {
        XDMMsg.xdmSendMessage(XEventInterface.XEVENT.XEVENT_DM_REPORT, null, null);
    }
}
