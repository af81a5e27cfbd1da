package com.samsung.accessory.saproviders.samessage;

/**
 * Sync state shared by the message sync: whether sync is held back while the phone relays
 * messages for another device of the account.
 */
public class SASyncStateManager {
    private static volatile boolean sBlockSyncUnderMdec;

    public static boolean getBlockSyncUnderMdec() {
        return sBlockSyncUnderMdec;
    }

    public static void setBlockSyncUnderMdec(boolean block) {
        sBlockSyncUnderMdec = block;
    }
}
