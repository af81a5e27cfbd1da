package com.samsung.android.hostmanager.connectionmanager.recovery;

import android.bluetooth.BluetoothGatt;

/**
 * What the auto connection keeps of one watch: its LE address, its GATT connection, the last
 * connection status and the checks under way.
 */
public class AutoConnectSet {
    private String mStaticAddress;
    private BluetoothGatt mBluetoothGatt;
    private int mCurrentStatus = -1;
    private int mCheckPassed = -1;
    private int mGattObjectTryCnt;
    private int mRSSICheckerState;
    private boolean mAutoConnectionFlag;
    private boolean mRemoteFlag;

    public String getStaticAddress() {
        return mStaticAddress;
    }

    public void setStaticAddress(String address) {
        mStaticAddress = address;
    }

    public BluetoothGatt getBluetoothGatt() {
        return mBluetoothGatt;
    }

    public void setBluetoothGatt(BluetoothGatt gatt) {
        mBluetoothGatt = gatt;
    }

    public int getCurrentStatus() {
        return mCurrentStatus;
    }

    public void setCurrentStatus(int status) {
        mCurrentStatus = status;
    }

    public void setCheckPassed(int value) {
        mCheckPassed = value;
    }

    public void setGattObjectTryCnt(int count) {
        mGattObjectTryCnt = count;
    }

    public void setRSSICheckerState(int state) {
        mRSSICheckerState = state;
    }

    public void setRemoteFlag(boolean remote) {
        mRemoteFlag = remote;
    }

    public boolean getAutoConnectionFlag() {
        return mAutoConnectionFlag;
    }
}
