package com.welveza.network;

import android.content.Context;
import android.content.Intent;

import com.welveza.XDMDmUtils;
import com.welveza.interfaces.XUIEventInterface;
import com.welveza.ui.XUIFotaBlockActivity;
import com.welveza.ui.notification.XUINotificationManager;
import com.welveza.ui.notification.XUINotificationType;
import com.samsung.android.fotaprovider.appstate.GearManagerState;
import com.samsung.android.fotaprovider.util.NetworkUtil;

/**
 * Whether the phone's connection lets the client reach its servers now, and what it shows when
 * it does not.
 */
public abstract class NetworkChecker {

    public enum NetworkBlockedType {
        NONE,
        NO_NETWORK,
        WIFI_ONLY_WIFI_DISCONNECTED,
        ROAMING_WIFI_DISCONNECTED;

        public boolean isBlocked() {
            return this != NONE;
        }

        public void networkOperation(DLNetworkChecker.ShowUiType uiType) {
            Context context = XDMDmUtils.getContext();
            switch (this) {
                case NO_NETWORK:
                    XUINotificationManager.getInstance().xuiSetIndicator(XUINotificationType.XUI_INDICATOR_DOWNLOAD_FAIL_NETWORK_DISCONNECTED);
                    break;
                case WIFI_ONLY_WIFI_DISCONNECTED:
                    XUINotificationManager.getInstance().xuiSetIndicator(XUINotificationType.XUI_INDICATOR_DOWNLOAD_FAIL_WIFI_DISCONNECTED);
                    break;
                case ROAMING_WIFI_DISCONNECTED:
                    Intent intent = new Intent(context, XUIFotaBlockActivity.class);
                    intent.setAction(String.valueOf(XUIEventInterface.DM_UIEVENT.XUI_ROAMING_WIFI_DISCONNECTED.ordinal()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    protected NetworkBlockedType getNetworkBlockType() {
        Context context = XDMDmUtils.getContext();
        if (NetworkUtil.isWiFiNetworkConnected(context)) {
            return NetworkBlockedType.NONE;
        }
        if (NetworkUtil.isRoamingNetworkConnected(context)) {
            return NetworkBlockedType.ROAMING_WIFI_DISCONNECTED;
        }
        if (NetworkUtil.isMobileNetworkConnected(context)) {
            return GearManagerState.isWifiOnlySettings(context) ? NetworkBlockedType.WIFI_ONLY_WIFI_DISCONNECTED : NetworkBlockedType.NONE;
        }
        return NetworkBlockedType.NO_NETWORK;
    }
}
