package com.samsung.accessory.goproviders.sagallery.utils;

import com.samsung.accessory.goproviders.samusictransfer.utils.log.SAMTransferLogUtil;

/**
 * Screen and event logs of the gallery screens, sent with the transfer screens' logs.
 */
public class SAGalleryLoggerUtil {

    public static void insertSALog(String screenId, String eventId) {
        SAMTransferLogUtil.insertSALog(screenId, eventId);
    }

    public static void insertSALog(String screenId, String eventId, String detail) {
        SAMTransferLogUtil.insertSALog(screenId, eventId, detail);
    }
}
