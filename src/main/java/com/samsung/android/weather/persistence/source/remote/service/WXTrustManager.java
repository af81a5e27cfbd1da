package com.samsung.android.weather.persistence.source.remote.service;

/**
 * The certificates a provider's server is trusted by, where the platform's are not enough (CMA);
 * no such provider is served in this program.
 */
public class WXTrustManager {
}
