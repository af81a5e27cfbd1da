package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;

import com.samsung.android.gearoplugin.util.Log;

/**
 * Opens a watch app's settings from its settings file (the settings parser builds
 * the screen). Here only the members the apps list calls.
 */
public class SettingsTypeDecision {
    private static final String TAG = "SettingsTypeDecision";
    private final String mName;
    private final String mPackageName;
    private final String mSettingXmlPath;

    public SettingsTypeDecision(String name, String packageName, String settingXmlPath, String imagePath,
                                boolean fromClock, boolean preloaded, boolean fromStore, Context context) {
        mName = name;
        mPackageName = packageName;
        mSettingXmlPath = settingXmlPath;
    }

    public void startSetting() {
        Log.i(TAG, "startSetting() " + mName + " (" + mPackageName + ") from " + mSettingXmlPath);
    }
}
