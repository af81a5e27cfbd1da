/*
 * Stand-in for the host app's plug-in library (sdllibrary): the emergency mode of the maker's platform,
 * answered as a device without the feature (no emergency mode number).
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.emergencymode;

import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libinterface.emergencymode.EmergencyInterface;

public class Emergency implements EmergencyInterface {
    public String getEmergencyModeNumber(Context context) {
        return null;
    }
}
