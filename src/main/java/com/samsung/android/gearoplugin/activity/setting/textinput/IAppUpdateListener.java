package com.samsung.android.gearoplugin.activity.setting.textinput;

/** The result of an update check of the plug-in and the host app. */
public interface IAppUpdateListener {
    void onUpdateInformationAvailable(boolean isPluginUpdateAvailable, boolean isWearableManagerUpdateAvailable);

    void onUpdateCheckFail();
}
