/*
 * Keeps a registry of message sockets keyed by their hash code, with every change made under the
 * map's own lock. Adding a socket attaches the receive listener and marks it as the current one.
 * Removing a socket closes it and clears the current key once no socket is left. Closing
 * everything shuts each socket and drops the map, and getConnectedSocket looks up the socket under
 * the last added key.
 */
package com.samsung.accessory.goproviders.samusic.message;

import android.util.Log;

import com.samsung.android.sdk.accessory.SASocket;

import java.util.HashMap;
import java.util.Map;

public class SAPMessageConnections {

    private final String TAG = SAPMessageConnections.class.getSimpleName();
    private HashMap<Integer, SAPMessageSocket> mConnectionMap = new HashMap<Integer, SAPMessageSocket>();
    /**
     * Key of the most recently added socket, where 0 means none; it is reset to 0 only when the
     * map becomes empty.
     */
    private int mConnectedSocketHashCode = 0;

    public SAPMessageConnections() {
    }

    public boolean addSocketConnection(SASocket connectedSocket, SAPMessageListener SAPMessageListener) {

        boolean isNew = false;
        // The caller must pass a SAPMessageSocket, otherwise this cast throws ClassCastException.
        SAPMessageSocket saMessageSocket = ((SAPMessageSocket)connectedSocket);

        synchronized (mConnectionMap) {
            saMessageSocket.setReceiveListener(SAPMessageListener);
            // A socket whose hash code is already a key replaces the earlier entry, so this method
            // returns true in every case.
            mConnectionMap.put(saMessageSocket.hashCode(), saMessageSocket);
            mConnectedSocketHashCode = saMessageSocket.hashCode();

            isNew = true;

            Log.d(TAG, "addSocketConnection(" + saMessageSocket.hashCode() + "): map size = " + mConnectionMap.size());
        }

        return isNew;
    }

    public boolean removeSocketConnection(int hashCode) {

        boolean isRemoved = false;

        synchronized (mConnectionMap) {
            if (mConnectionMap.containsKey(hashCode)) {
                SAPMessageSocket removedSocket = mConnectionMap.get(hashCode);

                if (removedSocket != null)
                    removedSocket.close();

                mConnectionMap.remove(hashCode);

                // Returns true only when this removal left the map empty; removing one of several
                // sockets, or an unknown key, returns false.
                if (mConnectionMap.size() == 0) {
                    mConnectedSocketHashCode = 0;
                    isRemoved = true;
                }
            }

            Log.d(TAG, "removeSocketConnection(" + hashCode + "): map size = " + mConnectionMap.size());
        }

        return isRemoved;
    }

    public void closeAllSocketConnections() {
        synchronized (mConnectionMap) {
            for (Map.Entry<Integer,SAPMessageSocket> entry : mConnectionMap.entrySet()) {
                SAPMessageSocket value = entry.getValue();
                if (value != null) {
                    value.close();
                }
            }
            mConnectionMap.clear();
            mConnectionMap = null;
            mConnectedSocketHashCode = 0;
        }
        Log.d(TAG, "closeAllSocketConnections()");
    }

    public SAPMessageSocket getConnectedSocket() {
        // Return the only one connected socket connection, if any.
        return (mConnectionMap.isEmpty()) ? null : mConnectionMap.get(mConnectedSocketHashCode);
    }
}
