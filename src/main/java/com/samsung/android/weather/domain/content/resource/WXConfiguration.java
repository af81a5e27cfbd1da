package com.samsung.android.weather.domain.content.resource;

import android.content.Context;

import com.samsung.android.weather.common.base.utils.DeviceUtil;

/**
 * What the device is: its forecast provider (CP), sales code and carrier features, read from the
 * weather library's device rules.
 */
public class WXConfiguration {
    private final Context context;
    private String activeCp;

    public WXConfiguration(Context context) {
        this.context = context.getApplicationContext();
        this.activeCp = DeviceUtil.getCPType();
    }

    /** The provider in use; "" is the device's default provider. */
    public String getActiveCp() {
        return activeCp;
    }

    public void setActiveCP(String cp) {
        activeCp = cp;
    }

    public String getSalesCode() {
        return DeviceUtil.getCSC();
    }

    public boolean isDisputedArea() {
        return DeviceUtil.isMEA();
    }

    public boolean isLimitedDisputedArea() {
        return false;
    }

    public boolean isDisputeOperator() {
        return false;
    }

    public boolean enableWebLink() {
        return true;
    }

    public boolean isUSVendor() {
        return DeviceUtil.isUSVender();
    }

    public boolean isVerizon() {
        return DeviceUtil.isVerizon();
    }

    public boolean isWifiOnlyModel() {
        return DeviceUtil.isWifiOnly(context);
    }

    public boolean isSupportMinimizedSIP() {
        return DeviceUtil.isSupportMinimizedSIP();
    }

    public boolean isSupportAOD() {
        return false;
    }

    public boolean isCurrentOnly() {
        return false;
    }
}
