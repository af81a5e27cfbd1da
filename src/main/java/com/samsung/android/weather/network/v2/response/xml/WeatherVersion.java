package com.samsung.android.weather.network.v2.response.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The app store's update check answer: the tags SamsungAppsRequestHelper's XML reading takes.
 */
@Root(name = "result", strict = false)
public class WeatherVersion {
    @Element(name = "appId", required = false)
    private String appId;

    @Element(name = "resultCode", required = false)
    private String resultCode;

    @Element(name = "resultMsg", required = false)
    private String resultMsg;

    @Element(name = "versionCode", required = false)
    private String versionCode;

    @Element(name = "versionName", required = false)
    private String versionName;

    @Element(name = "contentSize", required = false)
    private String contentSize;

    public String getAppId() { return appId; }

    public String getResultCode() { return resultCode; }

    public String getResultMsg() { return resultMsg; }

    public String getVersionCode() { return versionCode; }

    public String getVersionName() { return versionName; }

    public String getContentSize() { return contentSize; }
}
