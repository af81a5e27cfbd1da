/*
 * Holds the channel id used for every payload sent over the weather sockets.
 */
package com.samsung.accessory.saweather.common;

public final class SAWeatherConstants {
    public static final int WEATHER_CHANNEL_ID = 109;
}
