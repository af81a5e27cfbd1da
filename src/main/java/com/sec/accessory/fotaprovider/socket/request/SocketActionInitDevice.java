package com.sec.accessory.fotaprovider.socket.request;

import com.sec.accessory.fotaprovider.socket.SAMsgDefine;

/**
 * Request REQ_INIT_DEVICE; the answer is read by SocketResultInitDevice.
 */
public class SocketActionInitDevice extends SocketAction {

    @Override
    public String getSocketName() {
        return SAMsgDefine.REQ_INIT_DEVICE;
    }

    @Override
    protected SocketResult createResult() {
        return new SocketResultInitDevice();
    }
}
