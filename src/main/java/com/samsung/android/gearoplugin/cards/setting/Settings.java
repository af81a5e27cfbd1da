package com.samsung.android.gearoplugin.cards.setting;

import com.samsung.android.gearoplugin.R;

/**
 * The rows of the settings cards: their icons (normal and dimmed) and the connection states in
 * which they can be used (SettingsCardHelper.MENU_AVAILABLE_* flags).
 */
public enum Settings {
    NOTIFICATIONS(SettingsCardHelper.MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS),
    APPS(SettingsCardHelper.MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS),
    WIDGETS(SettingsCardHelper.MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS),
    ADD_CONTENT_TO_YOUR_WATCH(SettingsCardHelper.MENU_AVAILABLE_BT),
    SOS(SettingsCardHelper.MENU_AVAILABLE_ALL_CONNECTED),
    FIND_MY_WATCH(SettingsCardHelper.MENU_AVAILABLE_ALL_CONNECTED),
    MOBILE_NETWORKS(SettingsCardHelper.MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS),
    GENERAL(SettingsCardHelper.MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS),
    ACCESSIBILITY(SettingsCardHelper.MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS),
    REGISTER_ESIM(SettingsCardHelper.MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS),
    MULTI_SIM(SettingsCardHelper.MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS),
    CALL_FORWARDING(SettingsCardHelper.MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS),
    ACCOUNT_AND_BACKUP(SettingsCardHelper.MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS),
    EMAIL(SettingsCardHelper.MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS),
    SOCIAL_NETWORK(SettingsCardHelper.MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS),
    SYNC_PHONE_SETTINGS(SettingsCardHelper.MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS),
    AUTO_LOCK(SettingsCardHelper.MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS),
    UPDATE_WATCH_SOFTWARE(SettingsCardHelper.MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS);

    private final int mAvailable;

    Settings(int available) {
        mAvailable = available;
    }

    public int getIconRes() {
        return R.drawable.settings_card_menu_icon;
    }

    public int getDimIconRes() {
        return R.drawable.settings_card_menu_icon_dim;
    }

    public boolean shouldDisplayWhenDisconnected() {
        return (mAvailable & SettingsCardHelper.MENU_AVAILABLE_DISCONNECTED) != 0;
    }

    public boolean shouldDisplayInUPSMode() {
        return (mAvailable & SettingsCardHelper.MENU_AVAILABLE_UPS) != 0;
    }

    public boolean shouldDisplayWhenRemotelyConnected() {
        return (mAvailable & SettingsCardHelper.MENU_AVAILABLE_SCS) != 0;
    }
}
