package com.samsung.android.weather.infrastructure.debug.entity;

/**
 * The debug options as WXDevOpts saves and reads them.
 */
public class WXDevOptsEntity {
    private long timeStamp;
    private String forecastProvider;
    private boolean geoEnable;
    private String latitude;
    private String longitude;
    private boolean verizon;
    private boolean usVendor;
    private boolean minimizeKeyboard;
    private boolean massDevice;
    private boolean disputeArea;
    private boolean limitedDisputeArea;
    private boolean slogEnc;
    private String model;
    private String brand;
    private String manufacturer;
    private String salesCode;
    private String apiLanguage;
    private boolean galaxyStoreStaging;
    private boolean timeLimitApply;
    private boolean enableWebLink;
    private boolean enableEdgeScreen;
    private boolean enableAODScreen;
    private int androidVersion;
    private int sepVersion;
    private boolean currentOnly;
    private String packageName;
    private int gearMode;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getForecastProvider() {
        return forecastProvider;
    }

    public void setForecastProvider(String forecastProvider) {
        this.forecastProvider = forecastProvider;
    }

    public boolean isGeoEnable() {
        return geoEnable;
    }

    public void setGeoEnable(boolean geoEnable) {
        this.geoEnable = geoEnable;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public boolean isVerizon() {
        return verizon;
    }

    public void setVerizon(boolean verizon) {
        this.verizon = verizon;
    }

    public boolean isUsVendor() {
        return usVendor;
    }

    public void setUsVendor(boolean usVendor) {
        this.usVendor = usVendor;
    }

    public boolean isMinimizeKeyboard() {
        return minimizeKeyboard;
    }

    public void setMinimizeKeyboard(boolean minimizeKeyboard) {
        this.minimizeKeyboard = minimizeKeyboard;
    }

    public boolean isMassDevice() {
        return massDevice;
    }

    public void setMassDevice(boolean massDevice) {
        this.massDevice = massDevice;
    }

    public boolean isDisputeArea() {
        return disputeArea;
    }

    public void setDisputeArea(boolean disputeArea) {
        this.disputeArea = disputeArea;
    }

    public boolean isLimitedDisputeArea() {
        return limitedDisputeArea;
    }

    public void setLimitedDisputeArea(boolean limitedDisputeArea) {
        this.limitedDisputeArea = limitedDisputeArea;
    }

    public boolean isSlogEnc() {
        return slogEnc;
    }

    public void setSlogEnc(boolean slogEnc) {
        this.slogEnc = slogEnc;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getSalesCode() {
        return salesCode;
    }

    public void setSalesCode(String salesCode) {
        this.salesCode = salesCode;
    }

    public String getApiLanguage() {
        return apiLanguage;
    }

    public void setApiLanguage(String apiLanguage) {
        this.apiLanguage = apiLanguage;
    }

    public boolean isGalaxyStoreStaging() {
        return galaxyStoreStaging;
    }

    public void setGalaxyStoreServerType(boolean galaxyStoreStaging) {
        this.galaxyStoreStaging = galaxyStoreStaging;
    }

    public boolean isTimeLimitApply() {
        return timeLimitApply;
    }

    public void setTimeLimitApply(boolean timeLimitApply) {
        this.timeLimitApply = timeLimitApply;
    }

    public boolean isEnableWebLink() {
        return enableWebLink;
    }

    public void setEnableWebLink(boolean enableWebLink) {
        this.enableWebLink = enableWebLink;
    }

    public boolean isEnableEdgeScreen() {
        return enableEdgeScreen;
    }

    public void setEnableEdgeScreen(boolean enableEdgeScreen) {
        this.enableEdgeScreen = enableEdgeScreen;
    }

    public boolean isEnableAODScreen() {
        return enableAODScreen;
    }

    public void setEnableAODScreen(boolean enableAODScreen) {
        this.enableAODScreen = enableAODScreen;
    }

    public int getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(int androidVersion) {
        this.androidVersion = androidVersion;
    }

    public int getSepVersion() {
        return sepVersion;
    }

    public void setSepVersion(int sepVersion) {
        this.sepVersion = sepVersion;
    }

    public boolean isCurrentOnly() {
        return currentOnly;
    }

    public void setCurrentOnly(boolean currentOnly) {
        this.currentOnly = currentOnly;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getGearMode() {
        return gearMode;
    }

    public void setGearMode(int gearMode) {
        this.gearMode = gearMode;
    }
}
