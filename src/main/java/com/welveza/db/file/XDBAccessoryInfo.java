package com.welveza.db.file;

/**
 * The stored row of the watch being updated.
 */
public class XDBAccessoryInfo {
    public String m_deviceid = "";
    public String m_cc = "";
    public String m_model = "";
    public String m_devicename = "";
    public String m_fwversion = "";
    public String m_hwversion = "";
    public String m_un = "";
    public String m_sn = "";
    public String m_mcc = "";
    public String m_pushtype = "";
    public int m_status = 0;

    public String getDeviceId() { return m_deviceid; }
    public void setDeviceId(String deviceId) { m_deviceid = deviceId; }
    public String getSalesCode() { return m_cc; }
    public void setSalesCode(String salesCode) { m_cc = salesCode; }
    public String getModelNumber() { return m_model; }
    public void setModelNumber(String modelNumber) { m_model = modelNumber; }
    public String getDeviceName() { return m_devicename; }
    public void setDeviceName(String deviceName) { m_devicename = deviceName; }
    public String getFirmwareVersion() { return m_fwversion; }
    public void setFirmwareVersion(String firmwareVersion) { m_fwversion = firmwareVersion; }
    public String getHardwareVersion() { return m_hwversion; }
    public void setHardwareVersion(String hardwareVersion) { m_hwversion = hardwareVersion; }
    public String getUniqueNumber() { return m_un; }
    public void setUniqueNumber(String uniqueNumber) { m_un = uniqueNumber; }
    public String getSerialNumber() { return m_sn; }
    public void setSerialNumber(String serialNumber) { m_sn = serialNumber; }
    public String getMCC() { return m_mcc; }
    public void setMCC(String mcc) { m_mcc = mcc; }
    public String getPushType() { return m_pushtype; }
    public void setPushType(String pushType) { m_pushtype = pushType; }
    public int getStatus() { return m_status; }
    public void setStatus(int status) { m_status = status; }
}
