package com.welveza.eng.core;

import com.welveza.agent.XDMTask;
import com.welveza.interfaces.XEventInterface;

/**
 * Sends an event to the DM task; the two parameters are kept for the event's handler.
 */
public class XDMMsg {

    public static void xdmSendMessage(XEventInterface.XEVENT event, Object param1, Object param2) {
        XDMTask.xdmTaskPost(event);
    }
}
