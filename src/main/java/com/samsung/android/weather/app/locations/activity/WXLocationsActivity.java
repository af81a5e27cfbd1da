package com.samsung.android.weather.app.locations.activity;

import com.samsung.android.weather.ui.common.app.WXCompatActivity;

/**
 * The locations screen, as its list binding names it; the program opens no locations screen of
 * this library (the watch's companion has its own), so it holds nothing of its own.
 */
public class WXLocationsActivity extends WXCompatActivity {
}
