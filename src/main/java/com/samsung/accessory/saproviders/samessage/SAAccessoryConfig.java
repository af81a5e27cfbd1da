package com.samsung.accessory.saproviders.samessage;

/**
 * What the phone's message stack offers. These are features of the maker's own message app and
 * platform; this answers as a device without them.
 */
public class SAAccessoryConfig {
    public static boolean getEnableDeletedMsgSync() {
        return false;
    }

    public static boolean getEnableMDC() {
        return false;
    }

    public static boolean getEnableNGMGroupMessage() {
        return false;
    }

    public static boolean getExistSimSlotColumn(int slot) {
        return false;
    }

    public static boolean isOverPeaceDevice() {
        return false;
    }

    public static boolean isSecDevice() {
        return com.samsung.android.hostmanager.notification.util.Utils.isSamsungDevice();
    }
}
