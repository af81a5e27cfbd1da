/*
 * Shared constant values for alarm sync: the broadcast action name, retry message codes, and
 * connection stages.
 */
package com.samsung.accessory.saproviders.saalarmsync;

public class SAAlarmSyncConstants {
    public static final String CONTENT_URI_CHANGED = "com.samsung.android.alarm.CONTENT_URI_CHANGED";
    public interface RetryType {
        int MSG_REQUEST_SERVICE = 1;
        int MSG_FIND_PEER = 2;
        int MSG_UPDATE = 3;
    }

    public interface ConnectStatus {
        /**
         * NONE is -1, so it differs from every stage, which count up from 1.
         */
        int NONE = -1;
        int FINDING_PEER = 1;
        int FOUND_PEER = 2;
        int SERVICE_CONNECTING = 3;
        int SERVICE_CONNECTED = 4;
    }
}
