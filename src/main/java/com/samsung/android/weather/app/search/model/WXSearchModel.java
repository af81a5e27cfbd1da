package com.samsung.android.weather.app.search.model;

/**
 * What the search screen offers: the recommended cities, the theme tab and the search notice.
 */
public class WXSearchModel {
    private final boolean supportRecommend;
    private final boolean supportTheme;
    private final boolean supportNotice;

    public WXSearchModel(boolean supportRecommend, boolean supportTheme, boolean supportNotice) {
        this.supportRecommend = supportRecommend;
        this.supportTheme = supportTheme;
        this.supportNotice = supportNotice;
    }

    public boolean isSupportRecommend() {
        return supportRecommend;
    }

    public boolean isSupportTheme() {
        return supportTheme;
    }

    public boolean isSupportNotice() {
        return supportNotice;
    }
}
