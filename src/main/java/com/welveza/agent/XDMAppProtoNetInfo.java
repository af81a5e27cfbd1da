package com.welveza.agent;

/**
 * The network profile (connection name) a DM session goes through.
 */
public class XDMAppProtoNetInfo {
    public String szAccountName = "";
}
