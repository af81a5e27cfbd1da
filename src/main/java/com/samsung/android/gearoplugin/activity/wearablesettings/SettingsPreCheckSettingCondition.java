package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

/**
 * The pre-check of a watch app's settings: the app offers settings on the phone when
 * the watch sent its settings file.
 */
public class SettingsPreCheckSettingCondition {
    private final Context mContext;

    public SettingsPreCheckSettingCondition(Context context) {
        mContext = context;
    }

    public boolean getResultParsingMotherConditionOfSetting(String settingFileName, String tag) {
        return HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext), settingFileName) != null;
    }
}
