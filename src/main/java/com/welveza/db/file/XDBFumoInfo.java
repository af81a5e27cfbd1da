package com.welveza.db.file;

/**
 * What the DM database holds of the current firmware session and of its server profile.
 */
public class XDBFumoInfo {
    public String ServerUrl = "";
    public String ServerIP = "";
    public int AuthType = 0;
    public long nObjectSize = 0;
    public String ObjectURI = "";
    public String Correlator = "";
    public String ResultCode = "";
    public int nStatus = 0;
}
