package com.samsung.android.weather.network.v2.response.gson;

/**
 * The base of the providers' GSON answers.
 */
public class GSonBase {
}
