package com.samsung.android.weather.app.locations.model;

/**
 * What the locations list is shown for; the list here reads none of it.
 */
public class WXLocationsTypeModel {
}
