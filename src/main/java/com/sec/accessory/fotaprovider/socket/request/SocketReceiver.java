package com.sec.accessory.fotaprovider.socket.request;

/**
 * Gets the end of one exchange with the watch, and the progress of a file sent to it.
 */
public interface SocketReceiver {
    void onResponse(SocketResult result, SocketError error);

    void onFileTransferStart();

    void onFileProgress(int percentage);
}
