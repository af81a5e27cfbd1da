package com.samsung.android.gearoplugin.util;

import javax.net.ssl.SSLContext;

/**
 * Connections to servers: over https only, trusting the system's certificates.
 */
public class SecurityUtils {

    /** The address with http:// made https://. */
    public static String urlReplaceToHTTPS(String url) {
        if (url != null && url.regionMatches(true, 0, "http://", 0, 7)) {
            return "https://" + url.substring(7);
        }
        return url;
    }

    public static SSLContext createSystemCertificates() {
        return HostManagerUtils.createSystemCertificates();
    }
}
