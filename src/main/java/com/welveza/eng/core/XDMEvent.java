package com.welveza.eng.core;

import com.welveza.interfaces.XUIEventInterface;
import com.welveza.ui.notification.XUINotificationManager;
import com.welveza.ui.notification.XUINotificationType;
import com.sec.android.fotaprovider.common.Log;

/**
 * Raises a UI event of the DM client: it is shown as the notification
 * that stands for it.
 */
public class XDMEvent {
    public static void XDMSetEvent(Object param, Object event) {
        Log.I(String.valueOf(event));
        XUINotificationType type = null;
        if (event == XUIEventInterface.DL_UIEVENT.XUI_DL_DOWNLOAD_START_CONFIRM || event == XUIEventInterface.DL_UIEVENT.XUI_DL_DOWNLOAD_YES_NO) {
            type = XUINotificationType.XUI_INDICATOR_DOWNLOAD_START_CONFIRM;
        } else if (event == XUIEventInterface.DL_UIEVENT.XUI_DL_DOWNLOAD_RETRY_CONFIRM) {
            type = XUINotificationType.XUI_INDICATOR_DOWNLOAD_FAIL_RETRY_CONFIRM;
        } else if (event == XUIEventInterface.DL_UIEVENT.XUI_DL_DOWNLOAD_IN_PROGRESS) {
            type = XUINotificationType.XUI_INDICATOR_DOWNLOAD_PROGRESS;
        } else if (event == XUIEventInterface.DL_UIEVENT.XUI_DL_MEMORY_FULL) {
            type = XUINotificationType.XUI_INDICATOR_DM_MANDATORY_MEMORY_FULL;
        } else if (event == XUIEventInterface.ACCESSORY_UIEVENT.XUI_DM_ACCESSORY_CONNECT_FAIL) {
            type = XUINotificationType.XUI_INDICATOR_COPY_FAIL;
        } else if (event == XUIEventInterface.ACCESSORY_UIEVENT.XUI_DM_ACCESSORY_CONNECTING_CHECK_DEVICE) {
            type = XUINotificationType.XUI_INDICATOR_SYNC_DM;
        }
        if (type != null) {
            XUINotificationManager.getInstance().xuiSetIndicator(type);
        }
    }
}
