// Stand-in for the accessory framework's log helper (called by SAPeerAgent).
package com.samsung.android.sdk.accessory;

class SAConfigUtil {
    static String printForLog(long accessoryId, String address) {
        return "accessoryId:" + accessoryId + " address:" + address;
    }
}
