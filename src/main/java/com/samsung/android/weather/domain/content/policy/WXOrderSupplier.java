package com.samsung.android.weather.domain.content.policy;

/**
 * The rule that orders the saved locations; the weather screens here call none of it.
 */
public interface WXOrderSupplier {
}
