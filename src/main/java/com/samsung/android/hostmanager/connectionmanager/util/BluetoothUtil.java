package com.samsung.android.hostmanager.connectionmanager.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.samsung.android.hostmanager.connectionmanager.Event;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Bluetooth facts of the phone and the watch that the connection manager asks.
 */
public class BluetoothUtil {
    private static final String TAG = "BluetoothUtil";

    public static BluetoothDevice getBluetoothDevice(String address) {
        return DeviceConverter.getBluetoothDevice(address);
    }

    public static boolean isSupportBLEDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isLeEnabled();
    }

    /**
     * The services the watch is reached by: the accessory link (SPP) always, the hands-free
     * profile when the watch offers it, and GATT when the phone has Bluetooth LE.
     */
    public static List<String> addSupportableServices(BluetoothDevice device, boolean isSupportHFP) {
        List<String> services = new ArrayList<String>();
        services.add(Event.ServiceType.SPP.name());
        if (isSupportHFP) {
            services.add(Event.ServiceType.HFP.name());
        }
        if (isSupportBLEDevice()) {
            services.add(Event.ServiceType.GATT.name());
        }
        return services;
    }

    /**
     * The watch's static random LE address: its BR/EDR address with the two top bits of the first
     * byte set, as a static random address must have.
     */
    public static String convertBRtoLEaddr(String brAddress) {
        if (brAddress == null || brAddress.length() != 17) {
            return null;
        }
        int first = Integer.parseInt(brAddress.substring(0, 2), 16) | 0xC0;
        return String.format("%02X", first) + brAddress.substring(2).toUpperCase();
    }

    /**
     * The HCI snoop log is a setting of the maker's platform; a device without it has none to
     * set.
     */
    public static void configHciSnoopLogForExternal(boolean enable, Context context) {
        DLog.d(TAG, "configHciSnoopLogForExternal " + enable);
    }
}
