package com.samsung.android.uhm.framework.appregistry.data;

/**
 * One watch in the host app's device registry.
 */
public class DeviceRegistryData {
    public String deviceBtID;
    public String packagename;
    public String deviceName;
    public String deviceFixedName;
    public String deviceModelName;
    public int isConnected;
    public long lastLaunch;
    /** The marketing agreement ("true" or "false"). */
    public String reserved_b;
}
