/*
 * Turns a text request from an accessory socket into a response handler, picked by a message-ID
 * substring. onRequest stores the socket, lets the subclass parse and act on the request, then
 * sends the subclass's reply bytes on a new thread.
 */
package com.sec.accessory.fotaprovider.socket.response;

import com.sec.accessory.fotaprovider.backend.FotaSASocket;
import com.sec.android.fotaprovider.common.Log;

public abstract class SocketResponse
{
    protected FotaSASocket mSocket = null;
    protected String mRequestData = null;

    /**
     * The update-result ID is checked first. A request matching neither ID gives null, so callers
     * must check before onRequest.
     */
    public static SocketResponse createSocketResponse(String request)
    {
        if (request.contains("fota-updateresult-req"))
            return new SocketResponseUpdateReport(request);
        if (request.contains("fota-sysscopestatus-req"))
            return new SocketResponseSysScopeStatus(request);
        return null;
    }

    public void onRequest(FotaSASocket socket)
    {
        Log.I("Receive Request from Socket Connection: " + getSocketName());

        mSocket = socket;
        handleRequest();
        onResponse();
    }

    public void onResponse()
    {
        Log.I("Send Response to Socket Connection: " + getSocketName());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mSocket.send(125, setResponseData());
                } catch (Exception e) {
                    Log.E(e.toString());
                }
            }
        }, "THR:SocketResponse").start();
    }

    protected abstract String getSocketName();
    protected abstract void   handleRequest();
    protected abstract byte[] setResponseData();
}
