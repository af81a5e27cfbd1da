package com.welveza.interfaces;

/**
 * Events the DM client raises for its screens and notifications (XDMEvent.XDMSetEvent).
 */
public interface XUIEventInterface {
    enum DM_UIEVENT {
        XUI_DM_NONE,
        XUI_ROAMING_WIFI_DISCONNECTED,
        XUI_CHECK_DEVICE_DIALOG_FINISH;

        /**
         * The event whose ordinal is id; XUI_DM_NONE for an unknown id.
         */
        public static DM_UIEVENT valueOf(int id) {
            for (DM_UIEVENT event : values()) {
                if (event.ordinal() == id) {
                    return event;
                }
            }
            return XUI_DM_NONE;
        }
    }

    enum DL_UIEVENT {
        XUI_DL_NONE,
        XUI_DL_DOWNLOAD_START_CONFIRM,
        XUI_DL_DOWNLOAD_RETRY_CONFIRM,
        XUI_DL_DOWNLOAD_YES_NO,
        XUI_DL_DOWNLOAD_IN_PROGRESS,
        XUI_DL_MEMORY_FULL
    }

    enum ACCESSORY_UIEVENT {
        XUI_DM_ACCESSORY_NONE,
        XUI_DM_ACCESSORY_CONNECTING_CHECK_DEVICE,
        XUI_DM_ACCESSORY_CONNECTING_CHECK_DEVICE_NOTI,
        XUI_DM_ACCESSORY_CONNECTING_CHECK_DOWNLOAD,
        XUI_DM_ACCESSORY_CONNECT_FAIL,
        XUI_DM_ACCESSORY_SYSCOPE_SCANNING,
        XUI_DM_ACCESSORY_SYSCOPE_MODIFIED
    }
}
