package com.welveza.db.file;

import com.welveza.db.sql.XDMDbSqlQuery;

/**
 * Access to the FUMO (firmware update management object) values of the DM database.
 */
public class XDBFumoAdp {

    public static int xdbGetFUMOStatus() {
        return XDMDbSqlQuery.xdmDbsqlGetFUMOStatus();
    }

    public static void xdbSetFUMOStatus(int status) {
        XDMDbSqlQuery.xdmDbSqlSetFumo("status", status);
    }

    public static int xdbGetFUMOInitiatedType() {
        return XDMDbSqlQuery.xdmdbsqlGetFumoInitType();
    }

    public static boolean xdbGetFUMOOptionalUpdate() {
        return XDMDbSqlQuery.xdmDbSqlGetFumoInt("optionalupdate") != 0;
    }

    public static int xdbGetUiMode() {
        return XDMDbSqlQuery.xdmDbSqlGetFumoInt("uimode");
    }

    public static void xdbSetUiMode(int mode) {
        XDMDbSqlQuery.xdmDbSqlSetFumo("uimode", mode);
    }

    public static long xdbGetObjectSizeFUMO() {
        return XDMDbSqlQuery.xdmDbSqlGetFumoLong("objectsize");
    }

    public static void xdbSetFUMOResultCode(String resultCode) {
        XDMDbSqlQuery.xdmDbSqlSetFumo("resultcode", resultCode);
    }

    /**
     * The session values and the server of the selected profile, as the result screen shows them.
     */
    public static XDBFumoInfo xdbGetFumoInfo() {
        XDBFumoInfo info = new XDBFumoInfo();
        String[] profile = XDBProfileListAdp.xdbGetProfile(XDBProfileListAdp.xdbGetProfileIndex());
        if (profile != null) {
            info.ServerUrl = profile[1];
            info.ServerIP = profile[2];
            info.AuthType = Integer.parseInt(profile[3]);
        }
        info.nObjectSize = xdbGetObjectSizeFUMO();
        info.ObjectURI = XDMDbSqlQuery.xdmDbSqlGetFumoString("objecturi");
        info.Correlator = XDMDbSqlQuery.xdmDbSqlGetFumoString("correlator");
        info.ResultCode = XDMDbSqlQuery.xdmDbSqlGetFumoString("resultcode");
        info.nStatus = xdbGetFUMOStatus();
        return info;
    }
}
