package com.samsung.accessory.goproviders.sanotificationservice.sap;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Packets received from the watch, waiting for the parser's thread. exitFlag set tells that
 * thread to drop what it takes (the link is being reset); a pushed byte wakes it up.
 */
public class BufferStream {
    public static volatile boolean exitFlag = false;

    private final LinkedBlockingQueue<byte[]> mQueue = new LinkedBlockingQueue<>();

    public void addbyteStream(byte[] data) {
        if (data != null) {
            mQueue.offer(data);
        }
    }

    /** Waits for the next packet. */
    public byte[] getbyteStream() throws InterruptedException {
        return mQueue.take();
    }
}
