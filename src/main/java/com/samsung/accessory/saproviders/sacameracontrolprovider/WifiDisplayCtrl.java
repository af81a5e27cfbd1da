package com.samsung.accessory.saproviders.sacameracontrolprovider;

/**
 * Keeps the camera control provider that is running while the watch mirrors the camera, so the
 * camera app's broadcasts reach it.
 */
class WifiDisplayCtrl {
    private static ProviderServiceImpl sProviderServiceImpl;

    static synchronized void setProviderServiceImpl(ProviderServiceImpl provider) {
        sProviderServiceImpl = provider;
    }

    static synchronized ProviderServiceImpl getProviderServiceImpl() {
        return sProviderServiceImpl;
    }
}
