/*
 * Runs a Bluetooth LE scan narrowed to one device address and one device name, using either fast
 * or slow custom scan parameters, or low-power mode when custom parameters are refused. setFilters
 * or setScanSettings must build the settings before startLEScan; otherwise startLEScan returns
 * early. When custom settings were accepted and a start asks for it, a main-looper timer fires
 * after one minute, and the handler restarts the scan with the slow parameters. stopLEScan cancels
 * that timer and stops the scan on the scanner fetched by the last start.
 */
package com.samsung.android.hostmanager.connectionmanager.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.ScanSettingsBuilderFactory;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

import java.util.ArrayList;
import java.util.List;

public class BLEScanManager {
    private static final String TAG = "BLEScanManager";

    // ScanFilter
    private ScanCallback mScanCallback = null;
    /**
     * Created in the constructor and refilled by each setFilters call, so the null checks only
     * guard against it being unset.
     */
    private List<ScanFilter> mScanFilters = null;
    private ScanSettings mScanSettings = null;
    private BluetoothLeScanner mLeScanner = null;

    // Scan State
    private boolean mIsRunning = false;
    /**
     * Set by the last setScanSettings call; startLEScan starts the fast-to-slow timer only when
     * this is true.
     */
    private boolean mIsSupportCustomSettings = false;
    private final int SCAN_MODE_CUSTOM = 100;    //ScanSettings.SCAN_MODE_CUSTOM(Magic Number)

    // FilterTimer
    private final int FAST_SCAN_INTERVAL = 60;
    private final int FAST_SCAN_WINDOW = 30;
    private final int SLOW_SCAN_INTERVAL = 1280;
    private final int SLOW_SCAN_WINDOW = 80;
    /**
     * Used as the message code for the timer handler, not as a delay.
     */
    private final int CHANGE_TO_SLOW_SCAN = 1000;
    /**
     * 60000 ms before the fast scan is swapped for the slow one.
     */
    private final int SCAN_DELAY_TIME = 60 * 1000; // 1 min
    private final int SCAN_SETTING_CHANGE_DELAY = 50; // 50ms

    /**
     * The restart calls startLEScan(false), so no new timer is queued and the slow scan runs until
     * stopLEScan is called.
     */
    public Handler mScanTimerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_TO_SLOW_SCAN:
                    DLog.d_service(TAG, "CHANGE_TO_SLOW_SCAN : stop & start again with changed settings");
                    stopLEScan();
                    setScanSettings(false); //isFastScan - false;
                    // Pauses the main thread for 50 ms between stopping and restarting the scan.
                    try { Thread.sleep(SCAN_SETTING_CHANGE_DELAY); } catch (InterruptedException e) { e.printStackTrace(); }
                    startLEScan(false);
                    break;
            }

            super.handleMessage(msg);
        }
    };

    public BLEScanManager(ScanCallback scanCallback) {
        mScanCallback = scanCallback;
        mScanFilters = new ArrayList<ScanFilter>();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setFilters(String address, String deviceName, boolean isFastScan) {
        DLog.d_service(TAG, "setFilters");
        if(mScanFilters == null) {
            DLog.w_service(TAG, "setFilters : mScanFilters is NULL");
            return;
        }

        mScanFilters.clear();

        ScanFilter.Builder address_filter = new ScanFilter.Builder();
        address_filter.setDeviceAddress(address);

        ScanFilter.Builder name_filter = new ScanFilter.Builder();
        name_filter.setDeviceName(deviceName);


        mScanFilters.add(address_filter.build());
        mScanFilters.add(name_filter.build());

        setScanSettings(isFastScan);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setScanSettings(boolean isFastScan) {
        DLog.d_service(TAG, "setScanSettings : isFastScan - " + isFastScan);

        ScanSettings.Builder settingbuilder = new ScanSettings.Builder();

        try {
            // Custom mode and parameters are applied first; if any of these calls throws, the
            // catch switches the same builder to low-power mode.
            settingbuilder.setScanMode(SCAN_MODE_CUSTOM);
            if(isFastScan) {
                ScanSettingsBuilderFactory.get().setCustomScanParams(settingbuilder, FAST_SCAN_INTERVAL, FAST_SCAN_WINDOW);
            } else {
                ScanSettingsBuilderFactory.get().setCustomScanParams(settingbuilder, SLOW_SCAN_INTERVAL, SLOW_SCAN_WINDOW);
            }

            mIsSupportCustomSettings = true;

        } catch (Exception e) {
            DLog.w_service(TAG, "SCAN_MODE_CUSTOM is not supported : set again SCAN_MODE_LOW_POWER");
            settingbuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);

            mIsSupportCustomSettings = false;
        }

        mScanSettings = settingbuilder.build();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScanSettings.Builder setDeviceRSSI(int RSSI) {
        DLog.d_service(TAG, "[CMAC] setDeviceRSSI : Default RSSI - " + RSSI);
        ScanSettings.Builder scanSettingsBuilder  =  new ScanSettings.Builder();
        ScanSettings.Builder RSSI_builder = null;
        try {
            RSSI_builder = ScanSettingsBuilderFactory.get().setScanFilterRssiThreshold(scanSettingsBuilder, RSSI);
        } catch (Exception e) {
            DLog.w_service(TAG, "[CMAC] setDeviceRSSI FAIL :  RSSI - null");
        }

        return RSSI_builder;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public synchronized void startLEScan(boolean isChangeScanInterval) {
        DLog.d_service(TAG, "startLEScan was called");

        // The scanner is fetched again on each start, and stopLEScan stops the scan on this most
        // recent one.
        mLeScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();

        if (mScanFilters == null) {
            DLog.w_service(TAG, "startLEScan : mScanFilters is NULL");
            return;
        }

        if (mScanSettings == null) {
            DLog.w_service(TAG, "startLEScan : mScanSettings is NULL");
            return;
        }

        if (mScanCallback == null) {
            DLog.w_service(TAG, "startLEScan : mScanCallback is NULL");
            return;
        }

        if (mLeScanner != null) {
            setLEScanRunning(true);
            mLeScanner.startScan(mScanFilters, mScanSettings, mScanCallback);

            DLog.d_service(TAG, "Run startLEScan");
        }

        // Example: setFilters(addr, name, true), then startLEScan(true) on a device that accepts
        // custom mode, scans with 60/30, and after 60000 ms switches to 1280/80.
        if (mIsSupportCustomSettings && isChangeScanInterval) { //Changing Interval is supported
            startScantimer();
        }
    }

    private void startScantimer() {
        // Clearing first leaves at most one pending switch message.
        stopScantimer(); //remove remaining timer

        if(mScanTimerHandler != null) {
            DLog.d_service(TAG, "start Scantimer");
            mScanTimerHandler.sendEmptyMessageDelayed(CHANGE_TO_SLOW_SCAN, SCAN_DELAY_TIME);
        }
    }

    private void stopScantimer() {
        if(mScanTimerHandler != null) {
            DLog.d_service(TAG, "stop Scantimer");
            mScanTimerHandler.removeMessages(CHANGE_TO_SLOW_SCAN);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public synchronized void  stopLEScan() {
        DLog.d_service(TAG, "stopLEScan was called");
        stopScantimer();

        if (mLeScanner != null) {
            setLEScanRunning(false);
            mLeScanner.stopScan(mScanCallback);

            DLog.d_service(TAG, "Run stopLEScan");
        }
    }

    /**
     * Reflects only the last start or stop call made here, not whether the system scanner is
     * actually scanning.
     */
    public boolean isLEScanRunning() {
        return mIsRunning;
    }

    private void setLEScanRunning(boolean isRunning) {
        mIsRunning = isRunning;
    }
}
