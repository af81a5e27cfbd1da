package com.welveza.db.file;

import com.welveza.db.sql.XDMAccessoryDbSqlQuery;
import com.sec.android.fotaprovider.common.Log;

/**
 * The stored watch row, read for the checks before a package is copied or installed.
 */
public class XDBAccessory {

    public static XDBAccessoryInfo xdbAccessoryGetInfo() {
        try {
            return XDMAccessoryDbSqlQuery.xdmAccessoryDbSqlFetchRow();
        } catch (XDBUserDBException e) {
            e.failHandling();
            return null;
        }
    }

    public static String xdbAccessoryGetFwVersion() {
        XDBAccessoryInfo info = xdbAccessoryGetInfo();
        if (info == null) {
            Log.W("no accessory info");
            return "";
        }
        return info.m_fwversion;
    }
}
