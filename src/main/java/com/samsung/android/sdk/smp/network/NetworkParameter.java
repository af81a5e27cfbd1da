/*
 * Holds the server address, path segments and timeouts that the request classes join into endpoint
 * URLs; the version segment is private and reaches callers only through the common applications
 * prefix.
 */
package com.samsung.android.sdk.smp.network;

public class NetworkParameter {
    private static final String API_VERSION = "v3";
    public static final String USERS_URI = "/users";
    public static final String CLIENTS_URI = "/clients";
    public static final String SMPID_URI = "/smpid";
    public static final String ACK_URI = "/ack";
    public static final String MARKETING_STATUS_URI = "/marketings";
    public static final String COMMON_POST_URI = "/" + API_VERSION + "/applications";

    public static final String SMP_SERVER = "https://sdk.pushmessage.samsung.com";
    public static final int DEFAULT_TIMEOUT = 60;
    public static final int DEFAULT_TIMEOUT_FOR_INIT = 30;
}
