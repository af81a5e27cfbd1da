package com.samsung.android.hostmanager.message.modules;

import com.samsung.android.hostmanager.message.Msg;

/**
 * The package manager's messages to the watch (the first field is the watch's device id).
 */
public class PMMessage {
    public static final Msg PRIVILEGE_INFO_LIST_REQ = new Msg("privilege_info_list_req",
            "deviceId", "locale", "privilege_list");
    public static final Msg MGR_GEAR_PACKAGE_UPDATE_REQ = new Msg("mgr_gear_package_update_req",
            "deviceId", "appName", "packageName", "version", "minVersion", "status", "isPreloaded");
    public static final Msg MGR_GEAR_PACKAGE_UPDATE_REQ_ALL = new Msg("mgr_gear_package_update_req_all",
            "deviceId", "action", "appName", "packageName", "version", "minVersion", "status", "isPreloaded");
    public static final Msg MGR_WEARABLE_INSTALL_APP_REQ = new Msg("mgr_wearable_install_app_req",
            "deviceId", "packageName", "appName", "count", "filePath", "requestId");
    public static final Msg MGR_WEARABLE_EXEC_APP_REQ = new Msg("mgr_wearable_exec_app_req",
            "deviceId", "packageName", "appName");
    public static final Msg MGR_GEARSTORE_PRIVILEGE_STRING_REQ = new Msg("mgr_gearstore_privilege_string_req",
            "deviceId", "param_privilege_list");
    public static final Msg MGR_GEARSTORE_PRIVILEGE_STRING_RES = new Msg("mgr_gearstore_privilege_string_res",
            "deviceId", "result", "param_privilege_list");
    public static final Msg MGR_WAPPS_UNINSTALL_REQ = new Msg("mgr_wapps_uninstall_req",
            "deviceId", "packageName", "count");
}
