package com.samsung.android.gearoplugin.activity.setting;

/** A screen that shows whether an update of the plug-in is available. */
public interface IApplicationUpdateListener {
    void onChanged(boolean available);
}
