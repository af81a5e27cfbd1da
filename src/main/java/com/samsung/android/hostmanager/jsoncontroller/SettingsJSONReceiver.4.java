package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.HMLog;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.notification.util.BroadcastUtil;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import org.json.JSONObject;
import org.xml.sax.SAXException;

/**
 * Receives settings JSON from the wearable for one device (deviceID) and mirrors it into local
 * setup state, shared preferences and system settings.
 */
public class SettingsJSONReceiver extends JSONReceiver2 {
    private static final String TAG = SettingsJSONReceiver.class.getSimpleName();

    /**
     * Applies the full settings snapshot sent during initial sync. Each field is read
     * independently; a missing or mistyped field in a try block is logged and skipped, but the
     * voicecall and palm-motion reads outside a try will abort the rest of the method if absent.
     */
    public void handleInitSyncSettingvalue(JSONObject data, String deviceID) {
        HMLog.i(TAG, "handleInitSyncSetting()");
        // -99 marks "not received"; it survives to createInitialSyncSettings and the log when the
        // device is already initialised or the fields fail to parse.
        int smartValue = -99;
        int notiOnoff = -99;
        boolean isSupportCmcPhase2 = false;
        Integer upsStatus = (Integer) JSONUtil.fromJSON(data, "ups_status");
        // A missing ups_status is passed on as -99 rather than null so the handler always gets an
        // int.
        handleUPSModeStatusRequest(data, deviceID, null != upsStatus ? upsStatus : -99);
        // Asks the device for its lock state; sent over the non-secure channel regardless of what
        // the snapshot contains.
        JSONObject requestJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_LOCK_DEVICE_REQ, deviceID, "state");
        JSONSender.getInstance().sendNotSecureMessage(requestJson.toString());
        boolean isReportDiagnostic = false;
        try {
            // Unboxing a missing ErrorLog throws, so the catch leaves the default false in place.
            isReportDiagnostic = (Boolean) JSONUtil.fromJSON(data, "ErrorLog");
        } catch (Exception e) {
            HMLog.e(TAG, "Exception - " + e.toString());
        }
        HMLog.d(TAG, "report diagnostic : " + isReportDiagnostic);
        String isReportDiagnosticStr = isReportDiagnostic ? "true" : "false";
        String idleClockPackage = (String) JSONUtil.fromJSON(data, "idle_clock");
        String favoritesOrderType = (String) JSONUtil.fromJSON(data, "orderType");
        // Smart relay and notification values are only taken from the snapshot before the gear is
        // marked initialised; afterwards the local values win and smartValue stays -99.
        if (!ICHostManager.getInstance().isGearInitialed(deviceID)) {
            try {
                smartValue = (Integer) JSONUtil.fromJSON(data, "smart");
                HMLog.d(TAG, "is SmartRelay : " + smartValue);
                boolean useNotiIndicator = (Boolean) JSONUtil.fromJSON(data, "noti_indicator");
                HMLog.d(TAG, "is NotiIndicator : " + useNotiIndicator);
                notiOnoff = (Integer) JSONUtil.fromJSON(data, "noti_onoff");
                HMLog.d(TAG, "is Notification : " + notiOnoff);
            } catch (Exception e) {
                HMLog.e(TAG, "Exception - " + e.toString());
            }
        }
        if (StatusUtils.isSupportFeatureWearable(deviceID, "support.sortbyrecents")) {
            HMLog.d(TAG, "Setting isSortByRecentsEnabled value during initial sync");
            try {
                // Casting a missing key to primitive boolean throws NullPointerException, which
                // the catch absorbs so the preference is left unchanged.
                boolean isSortByRecentsEnabled = (boolean) JSONUtil.fromJSON(data, "isSortByRecentsEnabled");
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "isRecentsOptionSelected", "isRecentsOptionSelected_key", isSortByRecentsEnabled);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String mIncomingCall = null;
        String mUsingCamera = null;
        boolean mSimAttached = false;
        // Defaults to 1 so that, with voicecall unsupported, nothing downstream would map to
        // "auto"; the value is only used inside the voicecall branch anyway.
        int mMobileNetwork = 1;
        boolean mAgreeState = false;
        if (StatusUtils.isSupportFeatureWearable(deviceID, "voicecall")) {
            // These casts are not guarded: a voicecall-capable device must send all five keys or
            // the whole sync handler throws here.
            mSimAttached = (boolean) JSONUtil.fromJSON(data, "sim_attached");
            mIncomingCall = (String) JSONUtil.fromJSON(data, "incomingcall");
            mUsingCamera = (String) JSONUtil.fromJSON(data, "usingcamera");
            mMobileNetwork = (Integer) JSONUtil.fromJSON(data, "mobile_network");
            mAgreeState = (boolean) JSONUtil.fromJSON(data, "callfwduseragreement");
            HMLog.d(TAG, "Gear3 handleInitSyncSetting() : mSimAttached = " + mSimAttached + ", mIncomingCall = " + mIncomingCall + ", mUsingCamera = " + mUsingCamera);
            try {
                boolean isNumberSyncFeatureSupport = (boolean) JSONUtil.fromJSON(data, "numbersync_feature");
                boolean isNumberSyncUsed = (boolean) JSONUtil.fromJSON(data, "numbersync_onoff");
                boolean isNumberSyncRegistered = (boolean) JSONUtil.fromJSON(data, "numbersync_registered");
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "PrefSettings", "support.callforward.numbersync", String.valueOf(isNumberSyncFeatureSupport));
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "PrefSettings", "number_sync_state", String.valueOf(isNumberSyncUsed));
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "PrefSettings", "number_sync_register", String.valueOf(isNumberSyncRegistered));
                // Register is sent with the "used" flag and on/off with the "registered" flag; the
                // pairing is kept as the code has it.
                IUHostManager.getInstance().sendNumberSyncRegister(deviceID, isNumberSyncUsed);
                IUHostManager.getInstance().sendNumberSyncOnOff(deviceID, isNumberSyncRegistered);
                boolean isModemState = (boolean) JSONUtil.fromJSON(data, "modem_state");
                HMLog.d(TAG, "is GearModemState : " + isModemState);
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "PrefSettings", "gear_modem_state", String.valueOf(isModemState));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                int call_service_enable = (Integer) JSONUtil.fromJSON(data, "call_service_enable");
                // call_service_enable of exactly 1 stores true for call_forwarding_menu_hidden;
                // any other number stores false.
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "PrefSettings", "call_forwarding_menu_hidden", call_service_enable == 1 ? true : false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String mShakeGesture = null;
        String mPalmOver = null;
        String mSwipeCapture = null;
        if (StatusUtils.isSupportFeatureWearable(deviceID, "support.gesture.palmmotion")) {

            // Not in a try: palm-motion devices must send these keys as strings or the cast throws
            // ClassCastException.
            mShakeGesture = (String) JSONUtil.fromJSON(data, "shakeGesture");
            mPalmOver = (String) JSONUtil.fromJSON(data, "palmOver");
            mSwipeCapture = (String) JSONUtil.fromJSON(data, "swipeCapture");
            HMLog.d(TAG, "Gear3 handleInitSyncSetting() : mShakeGesture = " + mShakeGesture + ", mPalmOver = " + mPalmOver + ", mSwipeCapture = " + mSwipeCapture);
        }

        HMLog.d(TAG, "handleInitSyncSetting() notiOnoff: " + notiOnoff + ", getSmart: " + smartValue +
                ", favoriteOrderType = " + favoritesOrderType);

        try {
            // UPS Mode Status from Gear
            Integer upsModeStatus = (Integer) JSONUtil.fromJSON(data, "ups_status");
            // Same -99 fallback as above, so a missing status is stored as "-99" and compared as
            // text.
            int isUpsModeOn = null != upsModeStatus ? upsModeStatus : -99;
            SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                    .getSharedPreferences("bnr_hm_shared_preference", 0);
            String upsModePref = prefs.getString("ups_mode_status_pref", "");
            // Only a change in the stored UPS status triggers the notification update, so repeated
            // syncs with the same value post nothing.
            if (!upsModePref.equalsIgnoreCase(String.valueOf(isUpsModeOn))) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("ups_mode_status_pref", String.valueOf(isUpsModeOn));
                editor.apply();
                //Notification need to be updated or dismiss based on flag
                Bundle bundle = new Bundle();
                bundle.putInt("state", isUpsModeOn);
                //Send event to handle notification handle
                Message msg = HMSetupHandler.getInstance().obtainMessage(4025);
                msg.setData(bundle);
                HMSetupHandler.getInstance().sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        SettingsSetup setupSettings = setupMgr.getSettingsSetup();
        final String ACTUAL_XML_FILE_NAME = "settings_result.xml";
        String modelName = StatusUtils.getDeviceType(deviceID);
        // Path is <encrypted files dir>/<deviceID>/<modelName>/settings_result.xml; the setup is
        // rebuilt if either the in-memory object or this file is missing.
        File actualXmlFile = new File(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getAbsolutePath() +
                File.separator + deviceID + File.separator + modelName + File.separator +
                ACTUAL_XML_FILE_NAME);
        if (null == setupSettings || !actualXmlFile.exists()) {
            HMLog.d(TAG, "handleInitSyncSetting()::settingsSetup = null");
            // smartValue may still be -99 here, which is passed through as the text "-99".
            setupMgr.createInitialSyncSettings(String.valueOf(smartValue));
            setupMgr.manageSetupInfo(4);
            setupSettings = setupMgr.getSettingsSetup();
        }

        if (null != setupSettings) {
            // Only 1 enables smart relay; 0, -99 and any other value disable it.
            if (smartValue == 1)
                setupSettings.setSmart(true);
            else
                setupSettings.setSmart(false);
        }


        try {
            // The idle clock is applied even when idleClockPackage is null; failures from XML
            // parsing or writing are logged and the sync continues.
            changeIdleClockBySyncAll(idleClockPackage, deviceID);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TransformerFactoryConfigurationError e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        // All writes below are batched on one editor and committed together by apply() further
        // down, so an exception between here and there would drop them.
        SharedPreferences.Editor originPrefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences("bnr_hm_shared_preference", 0).edit();
        originPrefs.putString("favoritesOrderType", favoritesOrderType);
        originPrefs.putString("idle_clock", idleClockPackage);
        originPrefs.putString("ErrorLog", isReportDiagnosticStr);

        try {
            // The received flag overwrites the device feature first, so the check that follows
            // uses the value from this snapshot when present.
            isSupportCmcPhase2 = (boolean) JSONUtil.fromJSON(data, "support_cmc_phase2");
            StatusUtils.changeWearableDeviceFeature(deviceID, "support.gear.cmc.phase2", isSupportCmcPhase2);
        } catch (Exception e1) {
            HMLog.e(TAG, "Exception - " + e1.toString());
        }
        if (StatusUtils.isSupportFeatureWearable(deviceID, "support.gear.cmc.phase2")) {
            try {
                int cmcStatus = (Integer) JSONUtil.fromJSON(data, "cmcStatus");
                // Values other than 0 or 1 leave any stored cmcStatus untouched.
                if (cmcStatus == 1)
                    originPrefs.putString(deviceID + "cmcStatus", "on");
                else if (cmcStatus == 0)
                    originPrefs.putString(deviceID + "cmcStatus", "off");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (StatusUtils.isSupportFeatureWearable(deviceID, "voicecall")) {
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "gear_number_pref", "sim_attached_pref", String.valueOf(mSimAttached));
            originPrefs.putString("INCOMING_CALL_PREF", mIncomingCall);
            String mobileNetwork = null;
            // Remaps the device code to the local selection index: 0 -> "2"/alwaysoff, 1 ->
            // "1"/alwayson, anything else -> "0"/auto.
            if (0 == mMobileNetwork) {
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "gear_number_pref", "mobile_network_select_pref", "2");
                mobileNetwork = "alwaysoff";
            } else if (1 == mMobileNetwork) {
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "gear_number_pref", "mobile_network_select_pref", "1");
                mobileNetwork = "alwayson";
            } else {
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "gear_number_pref", "mobile_network_select_pref", "0");
                mobileNetwork = "auto";
            }
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "gear_number_pref", "mobile_network_pref", mobileNetwork);
            // Agreement is only ever set to true here; a false value does not clear an earlier
            // agreement.
            if (mAgreeState) {
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "gear_number_pref", "callforward_agree_pref", "true");
            }
        }

        if (StatusUtils.isSupportFeatureWearable(deviceID, "support.gesture.palmmotion")) {
            originPrefs.putString("palm_over_pref", mPalmOver);
            originPrefs.putString("palm_swipe_capture_pref", mSwipeCapture);
        }

        originPrefs.apply();

        try {
            int wearOnOff = (Integer) JSONUtil.fromJSON(data, "wear_onoff");
            HMLog.d(TAG, "handleInitSyncSetting() - wear_onoff : " + wearOnOff);
            // -1 from the device means unknown and is stored as 0.
            if (wearOnOff == -1) {
                HMLog.d(TAG, "wear_onoff : -1 => treat as 0 (unknown)");
                wearOnOff = 0;
            }
            if (null != setupSettings) {
                setupSettings.setGearWearOnOff(wearOnOff);
            } else {
                HMLog.e(TAG, "settingsSetup is null!");
            }
            PrefUtils.updateGearWearOnOffPref(HMApplication.getAppContext(), "value", wearOnOff);
            BroadcastUtil.notifyGearWearOnOffChanged(HMApplication.getAppContext(), wearOnOff);
            HMLog.d(TAG, "handleInitSyncSetting send broadcast() " + wearOnOff);
            // Return value is ignored; only the call's side effects are relied on.
            ICHostManager.getInstance().isSCSConnection(deviceID);
        } catch (Exception e) {
            HMLog.e(TAG, "handleInitSyncSetting() - wear_onoff is not existed");
            // Listeners still get a wear state of 0 when the key is missing or the steps above
            // fail, so they are never left without a value.
            BroadcastUtil.notifyGearWearOnOffChanged(HMApplication.getAppContext(), 0);
        }
    }

    /**
     * Applies the idle clock without the flag set by the second argument, records setup step 6,
     * then posts message 1005 with the device id to the setup handler.
     */
    private void changeIdleClockBySyncAll(String idleClockPackageName, String deviceId) throws ParserConfigurationException, SAXException, IOException, TransformerFactoryConfigurationError, TransformerException {
        Log.i(TAG, "changeIdleClockBySyncAll() - idleClockPackageName : " + idleClockPackageName);
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
        setupMgr.changeIdleClock(idleClockPackageName, false);
        setupMgr.manageSetupInfo(6);

        Message message = HMSetupHandler.getInstance().obtainMessage(1005);
        Bundle bundleData = new Bundle();
        bundleData.putString("deviceId", deviceId);
        message.setData(bundleData);
        HMSetupHandler.getInstance().sendMessage(message);
    }

    /**
     * Any value above 0 turns notifications on; a missing value becomes -99 and so turns them off.
     */
    private void handleNotiOnOffSetting(JSONObject data, String deviceId) {
        int notiOnoff = -99;
        Integer notiOnoffTemp = (Integer) JSONUtil.fromJSON(data, "value");
        notiOnoff = null != notiOnoffTemp ? notiOnoffTemp : -99;
        try {
            ManagerUtils.getNotificationManager(deviceId).getSettingsManager().setNotificationOnOff(notiOnoff > 0 ? true : false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the device's smart relay result. Only reason 1 enables smart relay; a missing reason
     * becomes -99 and disables it.
     */
    private void HandleSmartRelayMessage(JSONObject data, String deviceId) {

        int returnCode = -99;
        Integer returnCodeTemp = (Integer) JSONUtil.fromJSON(data, "reason");
        returnCode = null != returnCodeTemp ? returnCodeTemp : -99;
        final String forSave = returnCode == 1 ? "true" : "false";
        Log.i(TAG, "forSave = " + forSave + " returnCode = " + returnCode);

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
        // Persisted as the text "true" or "false"; the same string is parsed back for the
        // in-memory setup and the notification settings.
        setupMgr.saveSetting("smartrelay", forSave);
        SettingsSetup setupSettings = setupMgr.getSettingsSetup();
        if (null != setupSettings) {
            setupSettings.setSmart(Boolean.valueOf(forSave));
        } else {
            Log.e(TAG, "settingsSetup is null!");
        }

        try {
            ManagerUtils.getNotificationManager(deviceId).getSettingsManager().setAutoOpenAppsOnPhone(Boolean.valueOf(forSave), true);
            // Message 4001 carries the raw reason code, including -99, not the boolean.
            Message msg = HMSetupHandler.getInstance().obtainMessage(4001);
            Bundle bundle = new Bundle();
            bundle.putInt("smartrelayvalue", returnCode);
            Log.i(TAG, " returnCode = " + returnCode);

            bundle.putString("deviceId", deviceId);
            msg.setData(bundle);
            msg.sendToTarget();
            // Enabling smart relay needs phone motion on; when it is not already 1, master motion
            // and the motion engine are switched on before the relay flag is set.
            if (getMotionValue() != 1 && returnCode == 1) {

                // From M onward writes go through the app's own settings provider; earlier
                // releases write Android system settings directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(),
                            SystemSettingsFactory.get().MASTER_MOTION(), 1);
                } else {
                    android.provider.Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
                            SystemSettingsFactory.get().MASTER_MOTION(), 1);
                }
                try{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(),
                                SystemSettingsFactory.get().MOTION_ENGINE(), 1);
                    } else {
                        android.provider.Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
                                SystemSettingsFactory.get().MOTION_ENGINE(), 1);
                    }

                    // Lets listeners for motion settings pick up the change just made.
                    Intent mSettingsChangeIntent = new Intent("com.sec.motions.MOTIONS_SETTINGS_CHANGED");
                    mSettingsChangeIntent.putExtra("isEnable", true);
                    BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), mSettingsChangeIntent);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(),
                                "wmanager_smart_relay", 1);
                    } else {
                        android.provider.Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
                                "wmanager_smart_relay", 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "onCheckedChanged :: err - " + e);
                    // If enabling motion fails part-way, the relay flag is forced to 0 so it never
                    // claims to be on without motion support.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(),
                                "wmanager_smart_relay", 0);
                    } else {
                        android.provider.Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
                                "wmanager_smart_relay", 0);
                    }
                }
            } else if (returnCode == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(),
                            "wmanager_smart_relay", 1);
                } else {
                    android.provider.Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
                            "wmanager_smart_relay", 1);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(),
                            "wmanager_smart_relay", 0);
                } else {
                    android.provider.Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
                            "wmanager_smart_relay", 0);
                }
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, "Exception while setSmartRelay on HandleSmartRelayMessage");
            e.printStackTrace();
        }
    }
}
