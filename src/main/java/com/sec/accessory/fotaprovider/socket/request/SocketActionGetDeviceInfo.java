package com.sec.accessory.fotaprovider.socket.request;

import com.sec.accessory.fotaprovider.socket.SAMsgDefine;

/**
 * Request REQ_GET_DEVICEINFO; the answer is read by SocketResultGetDeviceInfo.
 */
public class SocketActionGetDeviceInfo extends SocketAction {

    @Override
    public String getSocketName() {
        return SAMsgDefine.REQ_GET_DEVICEINFO;
    }

    @Override
    protected SocketResult createResult() {
        return new SocketResultGetDeviceInfo();
    }
}
