package com.sec.android.fotaprovider.deviceinfo;

/**
 * The watch (consumer) record under the names the socket and transfer code use; the stored row
 * and its fields are com.samsung.android.fotaprovider.deviceinfo.ConsumerInfo.
 */
public class ConsumerInfo extends com.samsung.android.fotaprovider.deviceinfo.ConsumerInfo {
    private long cacheSize;

    /**
     * The stored row was loaded when this record was made.
     */
    public ConsumerInfo getConsumerDB() {
        return this;
    }

    public void setConsumerDB() {
        updateAccessoryDB();
    }

    public String getDeviceID() {
        return getDeviceId();
    }

    public void setDeviceID(String deviceId) {
        setDeviceId(deviceId);
    }

    public String getModelName() {
        return getModelNumber();
    }

    public void setModelName(String modelName) {
        setModelNumber(modelName);
    }

    public String getCustomerCode() {
        return getSalesCode();
    }

    public void setCustomerCode(String customerCode) {
        setSalesCode(customerCode);
    }

    public String getFWVersion() {
        return getFirmwareVersion();
    }

    public void setFWVersion(String version) {
        setFirmwareVersion(version);
    }

    public void setHWVersion(String version) {
        setHardwareVersion(version);
    }

    public void setSN(String serialNumber) {
        setSerialNumber(serialNumber);
    }

    public void setUN(String uniqueNumber) {
        setUniqueNumber(uniqueNumber);
    }

    public long getMemorySize() {
        return getRemainedInternalMemory();
    }

    public void setMemorySize(long size) {
        setRemainedInternalMemory(size);
    }

    public void setCacheSize(long size) {
        cacheSize = size;
    }
}
