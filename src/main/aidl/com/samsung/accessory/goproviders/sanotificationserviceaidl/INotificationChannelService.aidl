package com.samsung.accessory.goproviders.sanotificationserviceaidl;

import android.os.Bundle;

// Rich notifications of client apps, bound through ChannelService
// (action com.samsung.accessory.goproviders.sanotificationservice.BIND_NOTIFICATION_CHANNEL).
interface INotificationChannelService {
    void sendNotification(String packageName, in Bundle notification);
    void dismissNotification(String packageName, String uuid);
    void removeNotification(String packageName);
    void showErrorToast(in Bundle notification);
    boolean isConnected();
}
