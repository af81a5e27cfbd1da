package com.samsung.android.gearoplugin.service.galaxyapps;

/**
 * The apps the plug-in downloads and installs itself: the pay service's companion app (CA).
 */
public enum AppType {
    CA
}
