// Stand-in for the accessory manager that opens the link (Bluetooth SPP, Wi-Fi) to the watch, a
// device that is not here: connect reaches the stand-in watch when its address is the attached
// watch's, and the listener hears the link come up or go down.
package com.samsung.android.sdk.accessorymanager;

import android.content.Context;
import android.util.Log;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.StandInWatch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SamAccessoryManager {
    private static final String TAG = "SamAccessoryManager";

    public interface AccessoryEventListener {
        void onAccessoryConnected(SamDevice device);

        void onAccessoryDisconnected(SamDevice device, int reason);
    }

    private static final List<SamDevice> sConnected = new ArrayList<SamDevice>();
    private static final List<SamAccessoryManager> sInstances = new ArrayList<SamAccessoryManager>();
    private final AccessoryEventListener mListener;

    private SamAccessoryManager(AccessoryEventListener listener) {
        mListener = listener;
    }

    public static SamAccessoryManager getInstance(Context context, AccessoryEventListener listener)
            throws SsdkUnsupportedException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        SamAccessoryManager manager = new SamAccessoryManager(listener);
        synchronized (sInstances) {
            sInstances.add(manager);
        }
        return manager;
    }

    /**
     * The watch came in reach: the accessory link over Bluetooth comes up by itself, as the
     * framework brings it up for a paired watch, and every manager's listener hears it.
     */
    public static void linkUp(String address) {
        SamDevice device = new SamDevice(address, 2);
        synchronized (sConnected) {
            sConnected.add(device);
        }
        for (SamAccessoryManager manager : instances()) {
            if (manager.mListener != null) {
                manager.mListener.onAccessoryConnected(device);
            }
        }
    }

    /** The watch went out of reach: each of its links goes down. */
    public static void linkDown(String address) {
        List<SamDevice> lost = new ArrayList<SamDevice>();
        synchronized (sConnected) {
            for (SamDevice device : sConnected) {
                if (device.getAddress().equalsIgnoreCase(address)) {
                    lost.add(device);
                }
            }
            sConnected.removeAll(lost);
        }
        for (SamDevice device : lost) {
            for (SamAccessoryManager manager : instances()) {
                if (manager.mListener != null) {
                    manager.mListener.onAccessoryDisconnected(device, 0);
                }
            }
        }
    }

    private static List<SamAccessoryManager> instances() {
        synchronized (sInstances) {
            return new ArrayList<SamAccessoryManager>(sInstances);
        }
    }

    public void connect(String address, int transportType) throws IOException {
        SAPeerAgent peer = StandInWatch.getPeerAgent();
        if (peer == null || !peer.getAccessory().getAddress().equalsIgnoreCase(address)) {
            throw new IOException("no accessory at " + address);
        }
        SamDevice device = new SamDevice(address, transportType);
        synchronized (sConnected) {
            sConnected.add(device);
        }
        Log.i(TAG, "connected " + address + " transport " + transportType);
        if (mListener != null) {
            mListener.onAccessoryConnected(device);
        }
    }

    public void disconnect(String address, int transportType) throws IOException {
        SamDevice found = null;
        synchronized (sConnected) {
            for (SamDevice device : sConnected) {
                if (device.getAddress().equalsIgnoreCase(address) && device.getTransportType() == transportType) {
                    found = device;
                }
            }
            sConnected.remove(found);
        }
        if (found == null) {
            throw new IOException("not connected to " + address);
        }
        Log.i(TAG, "disconnected " + address + " transport " + transportType);
        if (mListener != null) {
            mListener.onAccessoryDisconnected(found, 0);
        }
    }

    public List<SamDevice> getConnectedAccessories() {
        synchronized (sConnected) {
            return new ArrayList<SamDevice>(sConnected);
        }
    }

    public void release() {
        synchronized (sInstances) {
            sInstances.remove(this);
        }
    }
}
