package com.samsung.android.hostmanager.aidl;

/** Constants shared by the host manager and the plug-in UI. */
public class GlobalConstants {
    /** Parts of the fixed names of watches (other devices are bands or buds). */
    public static final String[] SUPPORT_DEVICE_LIST = {"Gear S", "Gear Sport", "Galaxy Watch"};
}
