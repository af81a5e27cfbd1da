package com.samsung.accessory.goproviders.sanotificationservice.others;

/**
 * <p>
 * This class hold the appData relevant to the Accessory
 *
 */

public class AppData {
    /**
     * Fields are set only by the constructor and have no setters.
     */
    private String appId;
    private String packageName;
    private String deviceID;

    /**
     * <p>
     * constructs appData
     *
     */
    public AppData(String appId, String packageName, int deviceType, String deviceID) {
        this.appId = appId;
        this.packageName = packageName;
        this.deviceID = deviceID;
    }

    /**
     * Gets the Application ID
     *
     * @return {String}
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Gets the Application package name
     *
     * @return {String}
     */
    public String getpackageName() {
        return packageName;
    }

    /**
     * Gets the device ID
     *
     * @return {String}
     */
    public String getDeviceID() {
        return deviceID;
    }
}
