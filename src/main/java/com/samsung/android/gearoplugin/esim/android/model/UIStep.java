package com.samsung.android.gearoplugin.esim.android.model;

/**
 * The steps of the eSIM activation screens, in the order the flow goes through them.
 */
public enum UIStep {
    UI_CHECK_PRECONDITION,
    UI_CHECK_LOOK_UP_SERVER,
    UI_SELECT_ACTIVATION_METHOD,
    UI_PREPARE_DOWNLOAD_PROFILE,
    UI_CONFIRM_DOWNLOAD_PROFILE,
    UI_DOWNLOAD_PROFILE,
    UI_SET_UP_SERVICES,
    UI_MOBILE_NETWORKS_BT_DISCONNECTED,
    UI_FOTA_UPDATE_REQUIRED
}
