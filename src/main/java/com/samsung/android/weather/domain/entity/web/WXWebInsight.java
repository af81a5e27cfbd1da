package com.samsung.android.weather.domain.entity.web;

/**
 * Insight content of a location; the weather screens here read none of it.
 */
public class WXWebInsight {
}
