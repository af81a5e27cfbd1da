package com.samsung.android.hostmanager.setup;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.AppsOrderSetup;
import com.samsung.android.hostmanager.aidl.AppsSetting;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.FontsSetup;
import com.samsung.android.hostmanager.aidl.IMESetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.MyWidgetsSetup;
import com.samsung.android.hostmanager.aidl.WidgetOrderList;
import android.text.TextUtils;
import android.util.Xml;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.constant.GlobalConst;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.ISetupManager;
import com.samsung.android.hostmanager.message.Msg;
import com.samsung.android.hostmanager.message.MsgUtil;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.WidgetUtils;

import java.io.File;
import java.util.ArrayList;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xml.sax.SAXException;

import javax.xml.parsers.ParserConfigurationException;

/**
 * The setup data of one watch, as the watch reports it (the watch's settings messages);
 * null until it has.
 */
public class SetupManager implements ISetupManager {
    private final String mDeviceId;
    private SettingsSetup mSettingsSetup;
    private boolean mAppStoreChangeClockReq;
    private ArrayList<MyAppsSetup> mMyAppsSetupList;
    private ArrayList<ClocksSetup> mClocksSetupList;
    private ArrayList<MyWidgetsSetup> mMyWidgetsSetupList;
    private ArrayList<WidgetOrderList> mWidgetOrderList;
    private ArrayList<FontsSetup> mFontsSetupList;
    private ArrayList<IMESetup> mIMESetupList;
    private ArrayList<AppsOrderSetup> mAppsOrderSetupList;
    private AppsSetting mAppsSetting;
    private static final Msg MGR_CHANGE_IDLE_CLOCK_REQ = new Msg("mgr_change_idle_clock_req", "deviceId",
            "packageName", "fromAppStore");
    /** The settings the watch told, by name, as settings_result.xml keeps them. */
    private final Map<String, String> mSettings = new LinkedHashMap<String, String>();

    public SetupManager(String deviceId) {
        mDeviceId = deviceId;
    }

    @Override
    public SettingsSetup getSettingsSetup() {
        return mSettingsSetup;
    }

    /** The watch's apps, clocks and widgets as it listed them; null until it has. */
    public ArrayList<MyAppsSetup> getMyAppsSetupList() {
        return mMyAppsSetupList;
    }

    public ArrayList<ClocksSetup> getClockSetupList() {
        mClocksSetupList = ClockUtils.readClockListXML(getDataFullPath() + GlobalConst.XML_CLOCKLIST);
        return mClocksSetupList;
    }

    public ArrayList<MyWidgetsSetup> getMyWidgetsSetupList() {
        return mMyWidgetsSetupList;
    }

    public void setMyAppsSetupList(ArrayList<MyAppsSetup> list) {
        mMyAppsSetupList = list;
    }

    /**
     * Reads the watch's app list anew from wapplist.xml in its data folder: an item an app, its
     * values in child elements (AppName, PackageName, ClassName, ImageFileName, ...); null without
     * the file.
     */
    public synchronized void readMyAppsSetupList() {
        File file = new File(getDataFullPath() + "wapplist.xml");
        if (!file.isFile()) {
            mMyAppsSetupList = null;
            return;
        }
        ArrayList<MyAppsSetup> list = new ArrayList<MyAppsSetup>();
        try (FileInputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            Map<String, String> item = new HashMap<String, String>();
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    item.put(tag, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                    if ("item".equals(parser.getName())) {
                        list.add(new MyAppsSetup(item.get("AppName"), item.get("PackageName"), item.get("ClassName"),
                                item.get("ImageFileName"), item.get("SettingFileName"), isTrue(item, "IsAppWidget"),
                                isTrue(item, "PreLoad"), isTrue(item, "PreCheckSettingsCondition"), item.get("Version"),
                                item.containsKey("AppCategory") ? item.get("AppCategory") : "unused", isTrue(item, "IsRemovable"),
                                isTrue(item, "PushPrivilege"), isTrue(item, "NotiPrivilege"), isTrue(item, "NoDisplay"),
                                isTrue(item, "IsHidden")));
                        item = new HashMap<String, String>();
                    }
                }
            }
        } catch (IOException | XmlPullParserException e) {
            Log.e("SetupManager", "readMyAppsSetupList() " + e);
        }
        Log.d("SetupManager", "readMyAppsSetupList() " + list.size() + " apps");
        mMyAppsSetupList = list;
    }

    private static boolean isTrue(Map<String, String> item, String name) {
        return "true".equalsIgnoreCase(item.get(name));
    }

    /**
     * Reads the watch's widgets anew from its data folder in WidgetUtils' form: widgetlist.xml the
     * widgets it offers, widgetlist_order.xml those it shows, in their order; null without the file.
     */
    public synchronized void readMyWidgetsSetupList() {
        try {
            mMyWidgetsSetupList = WidgetUtils.readWidgetsListXML(getDataFullPath() + GlobalConst.XML_WIDGETLIST);
            ArrayList<MyWidgetsSetup> shown = WidgetUtils.readWidgetsListXML(getDataFullPath() + GlobalConst.XML_WIDGETS_ORDER);
            mWidgetOrderList = shown == null ? null : new ArrayList<WidgetOrderList>();
            for (int i = 0; shown != null && i < shown.size(); i++) {
                mWidgetOrderList.add(new WidgetOrderList(shown.get(i).getmPackageName(), shown.get(i).getmClassName(),
                        String.valueOf(i + 1), i + 1, 1));
            }
        } catch (ParserConfigurationException | SAXException | IOException | NumberFormatException e) {
            Log.e("SetupManager", "readMyWidgetsSetupList() " + e);
        }
        Log.d("SetupManager", "readMyWidgetsSetupList() " + (mMyWidgetsSetupList == null ? 0 : mMyWidgetsSetupList.size())
                + " widgets, " + (mWidgetOrderList == null ? 0 : mWidgetOrderList.size()) + " shown");
    }

    public void setMyWidgetsSetupList(ArrayList<MyWidgetsSetup> list) {
        mMyWidgetsSetupList = list;
    }

    /** The widgets on the watch in their order; null until the watch has sent it. */
    public ArrayList<WidgetOrderList> getWidgetOrderList() {
        return mWidgetOrderList;
    }

    public void setWidgetOrderList(ArrayList<WidgetOrderList> list) {
        mWidgetOrderList = list;
    }

    /** The fonts, keyboards and app order of the watch and its apps screen settings; null until it has sent them. */
    public ArrayList<FontsSetup> getFontsSetupList() {
        return mFontsSetupList;
    }

    public void setFontsSetupList(ArrayList<FontsSetup> list) {
        mFontsSetupList = list;
    }

    public ArrayList<IMESetup> getIMESetupList() {
        return mIMESetupList;
    }

    public void setIMESetupList(ArrayList<IMESetup> list) {
        mIMESetupList = list;
    }

    public ArrayList<AppsOrderSetup> getAppsOrderSetupList() {
        return mAppsOrderSetupList;
    }

    public void setAppsOrderSetupList(ArrayList<AppsOrderSetup> list) {
        mAppsOrderSetupList = list;
    }

    public AppsSetting getAppsSetting() {
        return mAppsSetting;
    }

    public void setAppsSetting(AppsSetting appsSetting) {
        mAppsSetting = appsSetting;
    }

    /** The folder of this watch's data files, with a trailing separator. */
    public String getDataFullPath() {
        return new File(StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "", mDeviceId)).getPath() + File.separator;
    }

    public void removeClocksOrderSetup(String packageName) {
        if (getClockSetupList() != null) {
            for (int i = mClocksSetupList.size() - 1; i >= 0; i--) {
                if (packageName.equals(mClocksSetupList.get(i).getPackageName())) {
                    mClocksSetupList.remove(i);
                }
            }
        }
    }

    /** The clocks' order, kept in clocksorder.xml. */
    public void saveClocksOrderXML() throws Exception {
        if (mClocksSetupList != null) {
            ClockUtils.writeClocksListXML(getDataFullPath() + "clocksorder.xml", mClocksSetupList);
        }
    }

    /** Whether the clock to set was just installed from the app store. */
    @Override
    public void isAppStoreChangeClockReq(boolean fromAppStore) {
        mAppStoreChangeClockReq = fromAppStore;
    }

    /** The setup of a watch that told its settings for the first time. */
    public synchronized void createInitialSyncSettings(String smartRelay) {
        mSettingsSetup = new SettingsSetup();
        mSettingsSetup.setSmart("1".equals(smartRelay));
        mSettings.put("smartrelay", smartRelay);
    }

    /** The watch face the watch shows; with notify (a clock the store just installed) the watch is asked to show it. */
    @Override
    public synchronized void changeIdleClock(String packageName, boolean notify) {
        mSettings.put("idle_clock", packageName);
        if (notify) {
            JSONSender.getInstance().sendNotSecureMessage(MsgUtil.toJSON(MGR_CHANGE_IDLE_CLOCK_REQ, mDeviceId,
                    packageName, mAppStoreChangeClockReq).toString());
        }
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
