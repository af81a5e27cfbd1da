package com.sec.accessory.fotaprovider.backend;

/**
 * Gets the course of a file sent to the watch.
 */
public interface SAFileTransferReceiver {
    void onFileTransferStart();

    void onFileTransferProgress(int percentage);

    void onFileTransferSendComplete(boolean isSuccess, int reason);
}
