package com.samsung.android.weather.app.locations.entity;

/**
 * What the status indicator shows: the provider's logo and text, its home page and the last
 * update; the list here sets none of it, so it shows no logo and no update.
 */
public class WXStatusIndicatorEntity {
    private int cpTextId;
    private int logoDescriptionId;
    private int logoResourceHeight;
    private int logoResourceId;
    private String updateText;
    private String updateTextDescription;
    private String url;
    private boolean rtl;
    private boolean supportLogo;
    private boolean supportWebJump;

    public int getCpTextId() {
        return cpTextId;
    }

    public int getLogoDescriptionId() {
        return logoDescriptionId;
    }

    public int getLogoResourceHeight() {
        return logoResourceHeight;
    }

    public int getLogoResourceId() {
        return logoResourceId;
    }

    public String getUpdateText() {
        return updateText;
    }

    public String getUpdateTextDescription() {
        return updateTextDescription;
    }

    public String getUrl() {
        return url;
    }

    public boolean isRTL() {
        return rtl;
    }

    public boolean isSupportLogo() {
        return supportLogo;
    }

    public boolean isSupportWebJump() {
        return supportWebJump;
    }
}
