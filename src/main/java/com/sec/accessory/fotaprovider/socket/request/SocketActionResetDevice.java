package com.sec.accessory.fotaprovider.socket.request;

import com.sec.accessory.fotaprovider.socket.SAMsgDefine;

/**
 * Request REQ_RESET_DEVICE; the answer is read by SocketResultResetDevice.
 */
public class SocketActionResetDevice extends SocketAction {

    @Override
    public String getSocketName() {
        return SAMsgDefine.REQ_RESET_DEVICE;
    }

    @Override
    protected SocketResult createResult() {
        return new SocketResultResetDevice();
    }
}
