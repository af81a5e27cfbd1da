package com.samsung.android.hostmanager.setup;

import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.ISetupManager;
import com.samsung.android.hostmanager.status.StatusUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The setup data of one watch, as the watch reports it (the watch's settings messages, part H2);
 * null until it has.
 */
public class SetupManager implements ISetupManager {
    private final String mDeviceId;
    private SettingsSetup mSettingsSetup;
    /** The settings the watch told, by name, as settings_result.xml keeps them. */
    private final Map<String, String> mSettings = new LinkedHashMap<String, String>();

    public SetupManager(String deviceId) {
        mDeviceId = deviceId;
    }

    @Override
    public SettingsSetup getSettingsSetup() {
        return mSettingsSetup;
    }

    /** The setup of a watch that told its settings for the first time. */
    public synchronized void createInitialSyncSettings(String smartRelay) {
        mSettingsSetup = new SettingsSetup();
        mSettingsSetup.setSmart("1".equals(smartRelay));
        mSettings.put("smartrelay", smartRelay);
    }

    /** The watch face the watch shows. */
    public synchronized void changeIdleClock(String packageName, boolean notify) {
        mSettings.put("idle_clock", packageName);
    }

    public synchronized void saveSetting(String name, String value) {
        mSettings.put(name, value);
        manageSetupInfo(0);
    }

    /** Writes the watch's settings to its settings_result.xml (the step that changed them is logged). */
    public synchronized void manageSetupInfo(int step) {
        File file = new File(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getAbsolutePath()
                + File.separator + mDeviceId + File.separator + StatusUtils.getDeviceType(mDeviceId) + File.separator + "settings_result.xml");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<settings>\n");
        for (Map.Entry<String, String> setting : mSettings.entrySet()) {
            xml.append("  <item name=\"").append(TextUtils.htmlEncode(setting.getKey())).append("\" value=\"")
                    .append(TextUtils.htmlEncode(String.valueOf(setting.getValue()))).append("\"/>\n");
        }
        xml.append("</settings>\n");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
            Log.d("SetupManager", "manageSetupInfo(" + step + ") " + file);
        } catch (IOException e) {
            Log.e("SetupManager", "manageSetupInfo(" + step + ") " + e);
        }
    }
}
