/*
 * Presents the settings tab of the companion app and stands between a SettingTab view, a
 * connection presenter and the host manager. prepare() subscribes to connection and power-mode
 * events, attaches a progress handler and registers a broadcast receiver, and cleanup() undoes
 * each of these. Watch-face preview loading is tracked in one shared field: startWFLoading() sets
 * it from a stored preference or requests a preview, the receiver records the result, and
 * isWFLoaded() reads it back. Each open method logs analytics events first and then opens a
 * second-level screen, launches an activity or sends a broadcast.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.connection.ConnectionsGroupActivity;
import com.samsung.android.gearoplugin.activity.findwearable.HMFindMyWearableActivity;
import com.samsung.android.gearoplugin.activity.fullsetting.advancedfeatures.HMAdvancedFeaturesFragment;
import com.samsung.android.gearoplugin.activity.fullsetting.displaysetting.HMDisplaySettingFragment;
import com.samsung.android.gearoplugin.activity.fullsetting.soundsetting.HMSoundSettingFragment;
import com.samsung.android.gearoplugin.activity.notification.main.NotificationMainFragment;
import com.samsung.android.gearoplugin.activity.setting.HMAboutDeviceActivity;
import com.samsung.android.gearoplugin.activity.setting.HMAboutSamsungGear;
import com.samsung.android.gearoplugin.activity.setting.sos.HMSettingSendHelpMessage;
import com.samsung.android.gearoplugin.activity.setting.sos.HMSettingSendHelpMessage_Solis;
import com.samsung.android.gearoplugin.activity.watchapps.HMWatchApps;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.activity.widgets.HMWidgetsLayout;
import com.samsung.android.gearoplugin.pm.GalaxyApps;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.service.GearPayPluginService;
import com.samsung.android.gearoplugin.service.Util.ApkUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

/**
 * The view gets its presenter from the constructor, so a caller must construct this class before
 * the view calls any presenter method, and must pair each prepare() with cleanup().
 */
public class SettingPresenter implements SettingTab.Presenter {
    private static final String TAG = SettingPresenter.class.getSimpleName();
    private static final String STATE_FT_SUCCESS = "success";
    private static final String STATE_FT_FAILED = "failure";
    /**
     * Holds STATE_FT_SUCCESS or STATE_FT_FAILED once startWFLoading() or the receiver has run; it
     * is null before then, so isWFLoaded() returns false.
     */
    private String isFileLoaded;
    private final SettingTab.View mView;
    private final CommonConnectionStatus.Presenter mConnectionPresenter;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * presenter, so progress messages are handled on that thread. prepare() hands it to the host
     * manager and cleanup() removes it again.
     */
    private final Handler mMainActivityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "mMainActivityHandler ..");
            switch (msg.what) {
                case 4044:
                    // The progress value comes from the message bundle; getInt returns 0 when the
                    // key is absent, so a message without it reports zero progress.
                    Bundle bundle = msg.getData();
                    int progressValue = bundle.getInt("progress_value");
                    Log.d(TAG, "JSON_MESSAGE_WATCH_FACE_PROGESS_UPDATE_FROM_WEARABLE - progress_value: " + progressValue);
                    mView.onWFProgressUpdate(progressValue, null);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Identifies the connected device for preference lookups, JSON requests and feature checks; it
     * is fixed at construction.
     */
    private final String mDeviceId;

    /**
     * A null view or connection presenter is logged but still stored, and setPresenter is called
     * only when the view is non-null.
     */
    public SettingPresenter(@NonNull CommonConnectionStatus.Presenter connectionPresenter, @NonNull SettingTab.View view, @NonNull String deviceId) {
        if(null == view) {
            Log.e(TAG, "view could not be null");
        }
        if(null == connectionPresenter) {
            Log.e(TAG, "connection Presenter could not be null");
        }
        mConnectionPresenter = connectionPresenter;
        mView = view;
        mDeviceId = deviceId;
        if (null != mView) {
            mView.setPresenter(this);
        }
    }

    /**
     * Chooses the initial status display from the connection presenter's current answer; later
     * changes arrive through mConnectionEvents once prepare() has run.
     */
    @Override
    public void start() {
        Log.d(TAG, "start");
        if (getConnectionStatus()) {
            mView.showConnectedStatus();
        } else {
            mView.showDisconnectedStatus();
        }
    }

    @Override
    public boolean getConnectionStatus() {
        return mConnectionPresenter.getConnectionStatus();
    }

    @Override
    public int getConnectType() {
        return mConnectionPresenter.getConnectType();
    }

    @Override
    public boolean getUPSMode() {
        return mConnectionPresenter.getUPSMode();
    }

    /**
     * The preference is stored per device type, keyed "<type>_isFileLoaded". Any non-empty stored
     * value counts as loaded: the dialog is closed with true and no request goes out. A null or
     * empty value (for example "") gives STATE_FT_FAILED, so request 5038 is sent and the progress
     * dialog stays open until the receiver reports a result.
     */
    @Override
    public void startWFLoading() {
        String deviceType = HostManagerUtils.getDeviceType(mDeviceId);
        String loadedFileVersion = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId, "FileLoadedStatus", deviceType + "_isFileLoaded");
        isFileLoaded = (loadedFileVersion == null || loadedFileVersion.isEmpty() ? STATE_FT_FAILED:STATE_FT_SUCCESS);
        Log.d(TAG, "isFileLoaded " + isFileLoaded + " loadedFileVersion " + loadedFileVersion);
        if (!STATE_FT_FAILED.equalsIgnoreCase(isFileLoaded) && !TextUtils.isEmpty(isFileLoaded)) {
            mView.closeWFProgressDialog(true);
            return;
        }
        Log.d(TAG, "isFileLoaded " + isFileLoaded + "Sending watch req to gear");
        // The request goes out before the dialog is shown; the dialog is closed later by the
        // receiver's success or failure branch.
        HostManagerInterface.getInstance().sendJSONDataFromApp(mDeviceId, 5038, null);
        mView.showWFProgressDialog();
    }

    /**
     * equals on the constant keeps this null-safe, so before any load attempt the answer is false.
     */
    @Override
    public boolean isWFLoaded() {
        return STATE_FT_SUCCESS.equals(isFileLoaded);
    }

    /**
     * Two analytics calls run before the screen opens, one with an event id and one with a log
     * builder.
     */
    @Override
    public void openSamsungApp() {
        SALogUtil.insertSALog("201", 2009L, "SET_Galaxy Apps");
        new LoggerUtil.Builder(mView.getViewContext(), "G303").setExtra("Samsung Galaxy Apps").buildAndSend();

        // Constructing the helper is the whole action here; the instance is not kept.
        new GalaxyApps(mView.getViewContext(), 5);
    }

    @Override
    public void openWidgets() {
        Log.d(TAG, "Settings Tab Menu :: onClick");
        new LoggerUtil.Builder(mView.getViewContext(), "G303").setExtra("Applications").buildAndSend();
        Navigator.startSecondLvlFragment(mView.getViewContext(), HMWidgetsLayout.class);
    }

    @Override
    public void openSoundSetting(){
        Navigator.startSecondLvlFragment(mView.getViewContext(), HMSoundSettingFragment.class);
    }

    /**
     * Same pattern as the other menu handlers: the analytics event id and the builder extra name
     * the entry, then Navigator opens the fragment class.
     */
    @Override
    public void openNotification() {
        Log.d(TAG, "Settings Tab Menu :: onClick");
        SALogUtil.insertSALog("201", 2002L, "SET_Notifications");
        new LoggerUtil.Builder(mView.getViewContext(), "G303").setExtra("Notifications").buildAndSend();
        Navigator.startSecondLvlFragment(mView.getViewContext(), NotificationMainFragment.class);
    }

    @Override
    public void openDisplaySetting(){
        Navigator.startSecondLvlFragment(mView.getViewContext(), HMDisplaySettingFragment.class);
    }

    @Override
    public void openAdvancedFeatures() {
        Navigator.startSecondLvlFragment(mView.getViewContext() ,HMAdvancedFeaturesFragment.class);
    }

    @Override
    public void openConnectionSetting() {
        SALogUtil.insertSALog("201", 2007L, "SET_Gear connect");
        new LoggerUtil.Builder(mView.getViewContext(), "G303").setExtra("Gear connection").buildAndSend();
        Navigator.startSecondLvlFragment(mView.getViewContext(), ConnectionsGroupActivity.class);
    }

    @Override
    public void openApps() {
        Log.d(TAG, "Settings Tab Menu :: onClick");
        SALogUtil.insertSALog("201", 2003L, "SET_Apps");
        new LoggerUtil.Builder(mView.getViewContext(), "G303").setExtra("Applications").buildAndSend();
        Navigator.startSecondLvlFragment(mView.getViewContext(), HMWatchApps.class);
    }

    @Override
    public void openAboutGear() {
        SALogUtil.insertSALog("201", 2013L, "SET_AboutWatch");
        new LoggerUtil.Builder(mView.getViewContext(), "G303").setExtra("About Gear").buildAndSend();
        Navigator.startSecondLvlFragment(mView.getViewContext(), HMAboutDeviceActivity.class);
    }

    @Override
    public void openAboutSamsungGear() {
        SALogUtil.insertSALog("201", 2014L, "SET_About Galaxy Wear app.");
        new LoggerUtil.Builder(mView.getViewContext(), "G303").setExtra("About Samsung Gear app").buildAndSend();
        Navigator.startSecondLvlFragment(mView.getViewContext(), HMAboutSamsungGear.class);
    }

    /**
     * Bumps the rating counter, then launches the health dashboard. The launch target is described
     * by this app's package, the tab class's simple name, the current device id and fixed
     * controller, action and menu strings.
     */
    @Override
    public void openSHealth() {
        SALogUtil.insertSALog("201", 2011L, "SET_Health");
        new LoggerUtil.Builder(mView.getViewContext(), "G303").setExtra("Samsung Health").buildAndSend();

        AppRatingSettings.addCount(mView.getViewContext(), 1, false);

        String packageName = mView.getViewContext().getPackageName();
        String componentName = HMSettingTab.class.getSimpleName();
        String serviceControllerId = "app.main";
        String deviceId = HostManagerUtils.getCurrentDeviceID(mView.getViewContext());
        String action = "view";
        String destinationMenu = "dashboard";
        Log.d(TAG, "packageName: " + packageName + " componentName: " + componentName + " deviceId: " + deviceId);
        // Any exception from the launch is printed and swallowed, so a failed launch leaves the
        // tab as it was with no message to the user.
        try {
            FunctionUtil.launchShealth(mView.getViewContext(), packageName, componentName, serviceControllerId, deviceId, action, destinationMenu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The companion app is opened directly only when four checks pass in order: a non-empty
     * version string, no wrong-version block, no server version check needed, and a successful
     * start. Any failure falls through to the plugin broadcast.
     */
    @Override
    public void openSamsungPay() {
        SALogUtil.insertSALog("201", 2012L, "SET_Pay");
        new LoggerUtil.Builder(mView.getViewContext(), "G303").setExtra("Samsung Pay").buildAndSend();
        AppRatingSettings.addCount(mView.getViewContext(), 1, false);

        String appName = "com.samsung.android.samsungpay.gear";

        // An empty string here short-circuits the condition below, so the version checks and the
        // start attempt are skipped and the broadcast is sent.
        String appVer = Utilities.getpackageVersionCode(mView.getViewContext().getApplicationContext(), appName);

        // This is case which check S Pay version and S Pay companion version.
        if (!"".equals(appVer) && !GearPayPluginService.blockedByWrongVersion
                && !GearPayPluginService.needServerVersionCheck(mView.getViewContext(), appVer)
                && ApkUtils.startSamsungPay(mView.getViewContext().getApplicationContext())) {
            Log.d(TAG, "Open Companion App!");
        } else {
            // The fallback broadcast goes through BroadcastHelper with the view context; whatever
            // handles this action decides what happens next.
            Intent samsungpayIntent = new Intent("com.samsung.android.gearoplugin.launchgearpay");
            BroadcastHelper.sendBroadcast(mView.getViewContext(), samsungpayIntent);
        }
    }

    @Override
    public void openESim() {
    }

    @Override
    public void openCallFowarding() {
    }

    /**
     * The agreement preference decides the path. Null or "true" opens the find screen; any other
     * value, such as "false", shows the legal dialog first.
     */
    @Override
    public void openFindMyGear() {
        Log.d(TAG, "Settings Tab Menu :: onClick");
        SALogUtil.insertSALog("201", 2006L, "SET_Find my Watch");
        new LoggerUtil.Builder(mView.getViewContext(), "G303").setExtra("Find my Gear").buildAndSend();

        String isFmgAgreementAccepted = HostManagerInterface.getInstance().getPreference(mDeviceId, "FMD&FMG");
        Log.d(TAG, "isFmgAgreementAccepted = " + isFmgAgreementAccepted);
        if (null == isFmgAgreementAccepted
                || "true".equals(isFmgAgreementAccepted)) {
            Navigator.startSecondLvlFragment(mView.getViewContext(), HMFindMyWearableActivity.class);
        } else {
            mView.showFMGLegalDialog(false, mView.getViewContext());
        }
    }

    @Override
    public void openSamsungConnect() {
    }

    @Override
    public void openEmail() {
        Log.d(TAG, "Settings Tab Menu :: onClick");
        SALogUtil.insertSALog("201", 2021L, "SET_Email");
        new LoggerUtil.Builder(mView.getViewContext(), "G303").setExtra("Email").buildAndSend();
        AppRatingSettings.addCount(mView.getViewContext(), 2, false);
        // The intent is implicit, so the activity that runs is whichever one declares this action.
        Intent intent = new Intent("com.samsung.accessory.saproviders.saemail.saemailsettings");
        mView.getViewContext().startActivity(intent);
    }

    @Override
    public void openSocialNetwork() {
        Log.d(TAG, "Settings Tab Menu :: onClick");
        SALogUtil.insertSALog("201", 2022L, "SET_Socialnetwork sharing");
        new LoggerUtil.Builder(mView.getViewContext(), "G303").setExtra("Social network").buildAndSend();

        AppRatingSettings.addCount(mView.getViewContext(),
                2,
                false);

        // Unlike email, this entry sends a broadcast and opens no activity itself.
        Intent intentDirectShare = new Intent("com.samsung.android.gearoplugin.launchhealthdirectshare");
        BroadcastHelper.sendBroadcast(mView.getViewContext(), intentDirectShare);
    }

    @Override
    public void openSendFile() {
        Log.d(TAG, "Settings Tab Menu :: onClick");
        SALogUtil.insertSALog("201", 2004L, "SET_Transfer content to Watch");
        new LoggerUtil.Builder(mView.getViewContext(), "G303").setExtra("Send content to Gear").buildAndSend();

        Intent intent = new Intent("com.samsung.accessory.goproviders.samusictransfer.SATransferActivity");
        mView.getViewContext().startActivity(intent);
    }

    /**
     * The help-message screen depends on the device's release version: a value equal to "solis",
     * ignoring case, selects the Solis fragment, and any other value the default one.
     */
    @Override
    public void openSafeyMenu() {
        SALogUtil.insertSALog("201", 2005L, "SET_Send SOS request");
        new LoggerUtil.Builder(mView.getViewContext(), "G303").setExtra("Send SOS request").buildAndSend();

        if (HostManagerUtils.getSupportFeatureWearable(mDeviceId, "release.version").equalsIgnoreCase("solis")) {
            Navigator.startSecondLvlFragment(mView.getViewContext(), HMSettingSendHelpMessage_Solis.class);
        } else {
            Navigator.startSecondLvlFragment(mView.getViewContext(), HMSettingSendHelpMessage.class);
        }
    }

    /**
     * Every registration made here is undone in cleanup(), so the two calls must stay paired
     * across the view's lifecycle.
     */
    @Override
    public void prepare() {
        Log.d(TAG, "prepare");
        ConnectionManager.getInstance().subscribe(mConnectionEvents);
        ConnectionManager.getInstance().subscribeupslistener(mUPSEvents);
        // Routes host-manager progress messages to mMainActivityHandler until cleanup() clears the
        // listener.
        HostManagerInterface.getInstance().setMainActivitySetupListener(mMainActivityHandler);
        IntentFilter filter = new IntentFilter();
        filter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE");
        filter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED");
        filter.addAction("com.samsung.android.gearplugin.GEARPAY_CHANGED_ENABLE");
        filter.addAction("com.samsung.android.wearable.action.WEARABLE_DEVICE_CONNECTED");
        filter.addAction("MGR_APPS_ICON_RES");
        // Registered with a permission string, so only senders that hold that permission can
        // deliver these five actions to the receiver.
        mView.getViewContext().registerReceiver(mWatchFaceBroadcastReceiver, filter, "com.samsung.accessory.permission.ACCESSORY_FRAMEWORK", null);
        // Asks the payment plugin service to recheck availability; its answer returns later as the
        // GEARPAY_CHANGED_ENABLE broadcast, which calls UpdateSamsungPay() again.
        startCheckSPayEnabler(mView.getViewContext(), false);
        UpdateSamsungPay();
        updateSmartThings();
    }

    /**
     * Unsubscribes in the same order prepare() subscribed.
     */
    @Override
    public void cleanup() {
        Log.d(TAG, "cleanup");
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
        ConnectionManager.getInstance().unsubscribeupslistener(mUPSEvents);
        // Clearing the listener stops the host manager from posting to this presenter's handler
        // after the view is gone.
        HostManagerInterface.getInstance().setMainActivitySetupListener(null);
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example when prepare() never ran, so the exception is caught and ignored.
        try {
            if (mWatchFaceBroadcastReceiver != null) {
                mView.getViewContext().unregisterReceiver(mWatchFaceBroadcastReceiver);
            }
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Maps connection changes straight to the view; received data is not used by this tab.
     */
    private ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {
        @Override
        public void onDisconnected() {
            Log.d(TAG, "onDisconnected showDisconnectedStatus");
            mView.showDisconnectedStatus();
        }

        @Override
        public void onConnected() {
            Log.d(TAG, "onConnected showConnectedStatus");
            mView.showConnectedStatus();
        }

        @Override
        public void onReceived(Intent data) {
        }
    };

    /**
     * Handles watch-face preview results, payment enable changes, icon responses and device
     * connection, matching each action ignoring case.
     */
    private BroadcastReceiver mWatchFaceBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            String broadcastMessage = intent.getAction();
            if (broadcastMessage
                    .equalsIgnoreCase("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE")) {
                Log.i(TAG, "broadcastMessage : JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE");
                // Records success before closing the dialog so a later isWFLoaded() call returns
                // true; false tells the view the close follows a live request.
                isFileLoaded = STATE_FT_SUCCESS;
                mView.closeWFProgressDialog(false);

            } else
                if (broadcastMessage
                        .equalsIgnoreCase("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED")) {
                    Log.i(TAG, "broadcastMessage : JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED");
                    // A failure is recorded as well, so the next startWFLoading() call still reads
                    // the preference and may request again.
                    isFileLoaded = STATE_FT_FAILED;
                    mView.closeWFProgressDialog(false);
                } else if (broadcastMessage.equalsIgnoreCase("com.samsung.android.gearplugin.GEARPAY_CHANGED_ENABLE")) {
                    Log.d(TAG, "receive GEARPAY_CHANGED_ENABLE intent");
                    // Re-reads the stored enable flag that the plugin service may just have
                    // changed.
                    UpdateSamsungPay();
                } else if (broadcastMessage.equalsIgnoreCase("MGR_APPS_ICON_RES")) {
                    Log.i(TAG, "broadcastMessage : MGR_APPS_ICON_RES intent");
                    // The toast appears only in debuggable builds; release builds only log.
                    if (Utilities.DEBUGGABLE()) {
                        Toast.makeText(mView.getViewContext(), "broadcastMessage : MGR_APPS_ICON_RES intent", Toast.LENGTH_LONG).show();
                    }
                    // The waiting progress is closed before the eSIM prompt is shown.
                    mView.closeWaitingProgress();
                    mView.showESIMNotiNPopup();
                } else if (broadcastMessage.equalsIgnoreCase("com.samsung.android.wearable.action.WEARABLE_DEVICE_CONNECTED")) {
                    // Each new device connection triggers a full settings sync.
                    requestGearSettingFullSync();
                }
            }
    };

    /**
     * Asks the host manager for a full settings sync with type 31 and the "fullsync" tag; this
     * class passes no extra data.
     */
    private void requestGearSettingFullSync() {
        android.util.Log.d(TAG, "requestGearSettingFullSync()");
        HostManagerInterface.getInstance().settingSync(31, null, null, "fullsync");
    }

    /**
     * Writes the new mode into the connection presenter before refreshing the view, so a view that
     * reads getUPSMode() during the refresh sees the new value.
     */
    private ConnectionManager.IUPSEvents mUPSEvents = new ConnectionManager.IUPSEvents() {
        @Override
        public void onStateCanged(boolean bUPSMode) {
            Log.d(TAG, "ConnectionManager onStateCanged: " + bUPSMode);
            mConnectionPresenter.setUPSMode(bUPSMode);
            mView.showConnectedUPSStatus();
        }
    };

    /**
     * The entry is shown only when the device check passes and an activity resolves for the
     * explicit component. With a null context or no package manager, isCallableST stays false and
     * the entry is hidden.
     */
    private void updateSmartThings() {
        boolean isExistST = false;
        boolean isCallableST = false;
        Context context = mView.getViewContext();
        boolean isGMDevice = HostManagerUtils.isSamsungDevice();
        if (null != context) {
            final String packageName = "com.samsung.android.oneconnect";
            Intent intent = new Intent();
            // An explicit component means queryIntentActivities returns either that one activity
            // or nothing, so size() > 0 is a plain resolvability test.
            intent.setComponent(new ComponentName(
                    packageName,
                    "com.samsung.android.oneconnect.ui.SCMainActivity"));
            isExistST = HostManagerUtils.isExistPackage(context, packageName);
            PackageManager packageManager = context.getPackageManager();

            if (null != packageManager) {
                // MATCH_DEFAULT_ONLY limits results to activities that accept the default
                // category, which is what startActivity with this intent would need.
                isCallableST = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
            }
            Log.d(TAG, "updateSmartThings() package exists : " + isExistST + " callable : " + isCallableST);
        }
        mView.showSmartThings(isGMDevice && isCallableST);
    }

    /**
     * Starts GearPayPluginService with the enable-check action; FLAG_INCLUDE_STOPPED_PACKAGES lets
     * the intent reach a package that has been stopped.
     */
    void startCheckSPayEnabler(Context context, boolean needDownload) {
        Intent samsungpayIntent = new Intent(context, GearPayPluginService.class);
        samsungpayIntent.setAction("ACTION_SAMSUNGPAY_ENABLE_CHECK");
        samsungpayIntent.putExtra("needDownload", false);
        samsungpayIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        GearPayPluginService.startService(mView.getViewContext(), samsungpayIntent);
    }

    /**
     * Reads the "enable" flag from the "PrefSamsungPay" preferences, defaulting to false, and logs
     * it. The view is then refreshed through showSamsungPay with a null title and icon.
     */
    private void  UpdateSamsungPay() {
        Drawable samsungpaygearIcon = null;
        String samsungpaygearTitle = null;
        boolean isSupportSamsungpay = mView.getViewContext().getSharedPreferences("PrefSamsungPay",Context.MODE_PRIVATE).getBoolean("enable", false);
        Log.d(TAG, "UpdateSamsungPay " + isSupportSamsungpay);
        mView.showSamsungPay(samsungpaygearTitle, samsungpaygearIcon);
    }
}
