package com.samsung.android.weather.domain.entity.web;

/**
 * Banners of the members service; the weather screens here read none of them.
 */
public class WXWebBanners {
}
