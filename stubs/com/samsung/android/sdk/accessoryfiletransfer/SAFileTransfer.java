// Stand-in for the accessory file transfer to the watch (a device, not here): send reads the file,
// the stand-in watch prints it, and the listener hears progress and completion on the main thread;
// a file the stand-in watch offers (StandInWatch.sendFile) is copied where receive puts it.
package com.samsung.android.sdk.accessoryfiletransfer;

import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.StandInWatch;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SAFileTransfer {
    public static final int ERROR_NONE = 0;
    public static final int ERROR_TRANSACTION_NOT_FOUND = 4;
    public static final int ERROR_FILE_IO = 5;
    public static final int ERROR_PEER_AGENT_UNREACHABLE = 7;
    public static final int ERROR_CANCELED = 9;
    public static final int ERROR_SPACE_NOT_AVAILABLE = 11;

    public interface EventListener {
        void onProgressChanged(int transactionId, int progress);

        void onTransferCompleted(int transactionId, String fileName, int errorCode);

        void onTransferRequested(int transactionId, String fileName);

        void onCancelAllCompleted(int errorCode);
    }

    private static int sNextId = 1;
    private final SAAgentV2 mAgent;
    private final EventListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<Integer> mPending = new HashSet<Integer>();
    private final Map<Integer, String> mOffered = new HashMap<Integer, String>();
    private static final List<SAFileTransfer> sTransfers = new ArrayList<SAFileTransfer>();
    private static long sFreeSpace = Long.MAX_VALUE;

    public SAFileTransfer(SAAgentV2 agent, EventListener listener) {
        if (agent == null || listener == null) {
            throw new IllegalArgumentException("agent and listener are needed");
        }
        mAgent = agent;
        mListener = listener;
        synchronized (sTransfers) {
            sTransfers.add(this);
        }
    }

    /** The stand-in watch's free space: a sent file larger than what is left is refused. */
    public static void setFreeSpace(long bytes) {
        sFreeSpace = bytes;
    }

    /** The stand-in watch offers a file: each agent's listener hears the request. */
    public static void offer(final String filePath) {
        List<SAFileTransfer> transfers;
        synchronized (sTransfers) {
            transfers = new ArrayList<SAFileTransfer>(sTransfers);
        }
        for (final SAFileTransfer transfer : transfers) {
            final int id;
            synchronized (SAFileTransfer.class) {
                id = sNextId++;
            }
            transfer.mOffered.put(id, filePath);
            transfer.mHandler.post(new Runnable() {
                public void run() {
                    transfer.mListener.onTransferRequested(id, filePath);
                }
            });
        }
    }

    public void receive(final int transactionId, final String path) {
        final String source = mOffered.remove(transactionId);
        if (source == null) {
            throw new IllegalArgumentException("no file offered under " + transactionId);
        }
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    Files.copy(new File(source).toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    mListener.onTransferCompleted(transactionId, path, ERROR_FILE_IO);
                    return;
                }
                mListener.onProgressChanged(transactionId, 100);
                mListener.onTransferCompleted(transactionId, path, ERROR_NONE);
            }
        });
    }

    public int send(SAPeerAgent peerAgent, final String filePath) {
        if (peerAgent == null || filePath == null) {
            throw new IllegalArgumentException("peer agent and file are needed");
        }
        final int id;
        synchronized (SAFileTransfer.class) {
            id = sNextId++;
        }
        final File file = new File(filePath);
        final boolean reached = peerAgent.equals(StandInWatch.getPeerAgent());
        mPending.add(id);
        mHandler.post(new Runnable() {
            public void run() {
                if (!mPending.remove(id)) {
                    return;
                }
                if (!reached) {
                    mListener.onTransferCompleted(id, filePath, ERROR_PEER_AGENT_UNREACHABLE);
                } else if (!file.isFile()) {
                    mListener.onTransferCompleted(id, filePath, ERROR_FILE_IO);
                } else if (file.length() > sFreeSpace) {
                    mListener.onTransferCompleted(id, filePath, ERROR_SPACE_NOT_AVAILABLE);
                } else {
                    sFreeSpace -= file.length();
                    StandInWatch.receivedFile(mAgent.getClass().getName(), filePath, file.length());
                    mListener.onProgressChanged(id, 100);
                    mListener.onTransferCompleted(id, filePath, ERROR_NONE);
                }
            }
        });
        return id;
    }

    public void cancel(int transactionId) {
        if (!mPending.remove(transactionId)) {
            throw new IllegalArgumentException("no transfer " + transactionId);
        }
        mListener.onTransferCompleted(transactionId, null, ERROR_CANCELED);
    }
}
