/*
 * Empty class that declares no fields or methods.
 */
package com.samsung.android.weather.domain.usecase;

public class WXUPrivacyPolicy {
}
