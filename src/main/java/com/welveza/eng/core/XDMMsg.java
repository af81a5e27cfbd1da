package com.welveza.eng.core;

import com.welveza.agent.XDMTask;
import com.welveza.interfaces.XEventInterface;

/**
 * Sends an event to the DM task. The two parameters are not passed on, as no event's handler in
 * XDMTask takes any.
 */
public class XDMMsg {

    public static void xdmSendMessage(XEventInterface.XEVENT event, Object param1, Object param2) {
        XDMTask.xdmTaskPost(event);
    }
}
