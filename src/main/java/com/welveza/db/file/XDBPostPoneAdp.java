package com.welveza.db.file;

import com.welveza.db.sql.XDMDbSqlQuery;

/**
 * The postpone state of a download or an install the user put off.
 */
public class XDBPostPoneAdp {

    public static int xdbGetPostponeStatus() {
        return XDMDbSqlQuery.xdmDbSqlGetFumoInt("postponestatus");
    }

    public static void xdbSetPostponeStatus(int status) {
        XDMDbSqlQuery.xdmDbSqlSetFumo("postponestatus", status);
    }
}
