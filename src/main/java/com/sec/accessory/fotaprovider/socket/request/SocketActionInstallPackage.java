package com.sec.accessory.fotaprovider.socket.request;

import com.sec.accessory.fotaprovider.socket.SAMsgDefine;

/**
 * Request REQ_INSTALL_PKG; the answer is read by SocketResultInstallPackage.
 */
public class SocketActionInstallPackage extends SocketAction {

    @Override
    public String getSocketName() {
        return SAMsgDefine.REQ_INSTALL_PKG;
    }

    @Override
    protected SocketResult createResult() {
        return new SocketResultInstallPackage();
    }
}
