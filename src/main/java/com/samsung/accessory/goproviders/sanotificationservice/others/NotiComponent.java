package com.samsung.accessory.goproviders.sanotificationservice.others;

import com.samsung.accessory.goproviders.sanotificationservice.define.NotiHeaderComponent;
import com.samsung.android.hostmanager.aidl.NotificationInfo;

/**
 * One message to the watch as NotiConstructor builds it: the packet header and the notification
 * info whose component list names the attributes PacketConstructor writes.
 */
public class NotiComponent {
    private NotiHeaderComponent mHeaderComponent = new NotiHeaderComponent();
    private NotificationInfo mNotificationInfo;

    public NotiHeaderComponent getHeaderComponent() {
        return mHeaderComponent;
    }

    public void setHeaderComponent(NotiHeaderComponent headerComponent) {
        mHeaderComponent = headerComponent;
    }

    public NotificationInfo getNotificationInfo() {
        return mNotificationInfo;
    }

    public void setNotificationInfo(NotificationInfo notificationInfo) {
        mNotificationInfo = notificationInfo;
    }
}
