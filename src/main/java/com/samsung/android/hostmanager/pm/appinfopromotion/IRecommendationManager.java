package com.samsung.android.hostmanager.pm.appinfopromotion;

/**
 * The store's recommendations of watch apps for the connected watch ("apps for you").
 */
public interface IRecommendationManager {
    void getRecommendation(boolean userInitiated);

    boolean isInstalledApplication(String appName);

    void clear();
}
