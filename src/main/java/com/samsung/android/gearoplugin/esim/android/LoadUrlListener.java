package com.samsung.android.gearoplugin.esim.android;

/**
 * Takes what the carrier's subscription page hands back in its urls (SubscriptionWebClient).
 */
public interface LoadUrlListener {
    /** The OpenID sign-in answered with its code and state. */
    void sendOpenIDData(String code, String state, String url);

    /** The page's authorization answered with a token or code ("access_token", "authorization_code"). */
    void sendUrlData(String key, String value);
}
