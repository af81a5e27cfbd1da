/*
 * Settings card with three rows: notifications, apps and widgets. Each row opens its own
 * second-level screen, and the widgets row is shown or hidden according to the connected device.
 * Connection and mode callbacks enable or disable the rows through updateMenuStatus. A click on
 * apps or widgets first checks that the device's app icon resources are saved. If they are not, a
 * waiting dialog is shown and the choice is kept in two flags. The broadcast receiver then closes
 * the dialog and opens the remembered screen when the icon response arrives. Widget row visibility
 * combines device feature support, cached per device for disconnected use, with a restrict
 * preference. WidgetVisibilityHandler can change it when host manager messages arrive. The
 * receiver and handler are set up on resume and released on pause and destroy.
 */
package com.samsung.android.gearoplugin.cards.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.notification.main.NotificationMainFragment;
import com.samsung.android.gearoplugin.activity.watchapps.HMWatchApps;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.activity.widgets.HMWidgetsLayout;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.MyWidgetsSetup;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SettingsCard1 extends AbstractSettingsCard {
    private static final String TAG = SettingsCard1.class.getSimpleName();

    private RelativeLayout mNotificationsMenu;
    private RelativeLayout mMyAppsMenu;
    private RelativeLayout mWidgetsMenu;

    private static int isShowWidget = 0;
    /**
     * Set by startWaitingProgress and cleared by closeWaitingProgress. A dialog that exists and is
     * showing is what lets closeWaitingProgress launch a pending menu.
     */
    private CommonDialog mWaitingProgressDialog = null;
    /**
     * Remember which menu is waiting for the dialog to close. The dialog's dismiss listener clears
     * both, which cancels a pending launch.
     */
    private boolean isAppsmenuClicked;
    private boolean isWidgetmenuClicked;
    private WidgetVisibilityHandler mWidgetVisibilityHandler;
    private HostManagerInterface mHostManagerInterface;
    /**
     * Only the MGR_APPS_ICON_RES action is handled. It closes the waiting dialog, which in turn
     * opens whichever menu was waiting. Debuggable builds also show a toast.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String broadcastMessage = intent.getAction();
            if (broadcastMessage != null) {
                if (broadcastMessage.equalsIgnoreCase("MGR_APPS_ICON_RES")) {
                    Log.i(TAG, "broadcastMessage : MGR_APPS_ICON_RES intent");
                    if (SharedCommonUtils.DEBUGGABLE()) {
                        Toast.makeText(mContext, "broadcastMessage : MGR_APPS_ICON_RES intent",
                                Toast.LENGTH_LONG).show();
                    }
                    closeWaitingProgress();
                }
            }
        }
    };

    /**
     * Set by deviceConnected and deviceDisconnected and false at first. hideWidgetsLayout uses it
     * to choose between asking the device for widget support and reading the cached answer.
     */
    private boolean isDeviceConnected = false;

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();
        // The handler is created once and reused across resumes; onDestroy clears it, so the next
        // resume builds a new one.
        if (mWidgetVisibilityHandler == null) {
            mWidgetVisibilityHandler = new WidgetVisibilityHandler(this);
        }
        // One handler receives both the my-apps setup and the widget events. onPause removes only
        // the widget listener.
        if (getmHostManagerInterface() != null) {
            mHostManagerInterface.setMyAppsSetupListener(mWidgetVisibilityHandler);
            mHostManagerInterface.setWidgetListener(mWidgetVisibilityHandler);
        }
        // The receiver is registered on each resume and unregistered in onPause.
        registerForBroadCast();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause: ");
        super.onPause();
        if (mWidgetVisibilityHandler != null) {
            // Drops every pending message so no visibility change runs while paused.
            mWidgetVisibilityHandler.removeCallbacksAndMessages(null);
            if (getmHostManagerInterface() != null) {
                mHostManagerInterface.setWidgetListener(null);
            }
        }
        try {
            // Unregistering throws if registration failed earlier; the error is caught and logged.
            mContext.unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            Log.d(TAG, "onPause: Error while un-registering broadcast rec. Error: " + e);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        if (mWidgetVisibilityHandler != null) {
            mWidgetVisibilityHandler.removeCallbacksAndMessages(null);
            if (getmHostManagerInterface() != null) {
                mHostManagerInterface.setWidgetListener(null);
            }
            // While connected, hideWidgetsLayout skips updating the row until onResume creates a
            // new handler.
            mWidgetVisibilityHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void deviceConnected() {
        Log.d(TAG, "deviceConnected: ");
        isDeviceConnected = true;
        // When connected, all three rows are enabled and the widgets row is checked again, because
        // the device may have changed.
        updateMenuStatus(true, true, true);
        checkWidgetsLayoutVisibility();
    }

    @Override
    public void deviceDisconnected() {
        Log.d(TAG, "deviceDisconnected: ");
        isDeviceConnected = false;
        // Each row follows its Settings entry's rule for the current state. The same pattern
        // covers disconnected, UPS mode and remote connection.
        updateMenuStatus(Settings.NOTIFICATIONS.shouldDisplayWhenDisconnected(),
                Settings.APPS.shouldDisplayWhenDisconnected(), Settings.WIDGETS.shouldDisplayWhenDisconnected());
    }

    @Override
    public void upsModeOn() {
        Log.d(TAG, "upsModeOn: ");
        updateMenuStatus(Settings.NOTIFICATIONS.shouldDisplayInUPSMode(),
                Settings.APPS.shouldDisplayInUPSMode(), Settings.WIDGETS.shouldDisplayInUPSMode());
    }

    @Override
    public void scsModeOn() {
        Log.d(TAG, "scsModeOn: ");
        updateMenuStatus(Settings.NOTIFICATIONS.shouldDisplayWhenRemotelyConnected(),
                Settings.APPS.shouldDisplayWhenRemotelyConnected(), Settings.WIDGETS.shouldDisplayWhenRemotelyConnected());
    }

    @Override
    public void handleClick(View v) {
        Log.d(TAG, "handleClick: ");
        if (v.getId() == R.id.menu_notifications) {
            Log.d(TAG, "Settings Tab Menu :: onClick");
            // Logs the click for analytics, with an extra chosen by the device type string, then
            // opens the notifications screen.
            SALogUtil.insertSALog("102", 2002L, "SET_Notifications");
            Context context = HostManagerApplication.getAppContext();
            if ("Gear C".equals(getDeviceType()) || "Gear S3".equals(getDeviceType())) {
                new LoggerUtil.Builder(context, "G303").setExtra("S3/Notifications").buildAndSend();
            } else if ("Gear S2".equals(getDeviceType())) {
                new LoggerUtil.Builder(context, "G303").setExtra("S2/Notifications").buildAndSend();
            } else {
                new LoggerUtil.Builder(context, "G303").setExtra("Notifications").buildAndSend();
            }
            Navigator.startSecondLvlFragment(getContext(), NotificationMainFragment.class);
        } else if (v.getId() == R.id.menu_widgets_layout) {
            Log.d(TAG, "Settings Tab Widget Menu :: onClick");
            // The apps flag is cleared because closeWaitingProgress checks it before the widgets
            // flag. Both the icon check and the widget data check must pass; either one shows the
            // waiting dialog when it fails.
            isWidgetmenuClicked = true;
            isAppsmenuClicked = false;
            if (isAppsIconResSaveCompleted()) {
                isWidgetmenuClicked = true;
                if (isWidgetsDataAvailable()) {
                    launchWidgetsMenu();
                }
            }
        } else if (v.getId() == R.id.menu_myapps_layout) {
            Log.d(TAG, "Settings Tab Apps Menu :: onClick");
            // Only the icon check is needed here. If the dialog appears, closeWaitingProgress
            // opens apps, because the apps flag is checked first.
            isAppsmenuClicked = true;
            if (isAppsIconResSaveCompleted()) {
                launchMyAppsMenu();
            }
        }
    }

    @Override
    protected void supportCapabilityCheck() {
        // Runs during onCreateView, when isDeviceConnected is still false unless deviceConnected
        // already ran, so the cached widget support is used at first.
        checkWidgetsLayoutVisibility();
    }

    @Override
    protected GearCard getSettingCard() {
        return new GearCard(CardsName.SETTING_CARD1, 2100);
    }

    @Override
    protected void initView() {
        mNotificationsMenu = settingsView.findViewById(R.id.menu_notifications);
        mMyAppsMenu = settingsView.findViewById(R.id.menu_myapps_layout);
        mWidgetsMenu = settingsView.findViewById(R.id.menu_widgets_layout);
    }

    @Override
    protected void setOnClickListenerForViews() {
        // Makes sure mHostManagerInterface is set before any click, because the click checks use
        // the field directly.
        getmHostManagerInterface();
        mNotificationsMenu.setOnClickListener(this);
        mWidgetsMenu.setOnClickListener(this);
        mMyAppsMenu.setOnClickListener(this);
        // The name views inside each row are made non-focusable, so focus goes to the row that
        // carries the click listener.
        mNotificationsMenu.findViewById(R.id.menu_notifications_name).setFocusable(false);
        mMyAppsMenu.findViewById(R.id.menu_myapps_layout_name).setFocusable(false);
        mWidgetsMenu.findViewById(R.id.menu_widgets_layout_name).setFocusable(false);
    }

    private void updateMenuStatus(boolean isNotifications, boolean isMyApps, boolean isWidgets) {
        CardUtils.updateMenuStatus(mNotificationsMenu, isNotifications, Settings.NOTIFICATIONS, mContext);
        CardUtils.updateMenuStatus(mMyAppsMenu, isMyApps, Settings.APPS, mContext);
        CardUtils.updateMenuStatus(mWidgetsMenu, isWidgets, Settings.WIDGETS, mContext);
    }

    private HostManagerInterface getmHostManagerInterface() {
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        return mHostManagerInterface;
    }

    /**
     * A status of "done" returns true. Any other non-null status shows the waiting dialog and
     * returns false, and "none" also asks the host manager for the icons. A null status returns
     * false without a dialog. An empty device id returns true, so the menu opens without waiting.
     * Example: "pending" shows the dialog, sends no request and returns false.
     */
    private boolean isAppsIconResSaveCompleted() {
        String deviceId = HostManagerUtils.getCurrentDeviceID(getContext());
        if (!(TextUtils.isEmpty(deviceId))) {
            String isAppsIconSaved = mHostManagerInterface.getPreferenceWithFilename(deviceId, "pref_app_icon_msg", deviceId + "_status");
            Log.d(TAG, "isAppsIconSaved = " + isAppsIconSaved);
            if (isAppsIconSaved != null) {
                if (!isAppsIconSaved.equalsIgnoreCase("done")) {
                    startWaitingProgress();
                    if (isAppsIconSaved.equalsIgnoreCase("none")) {
                        mHostManagerInterface.requestAppsIcon(deviceId);
                    }
                }
                return isAppsIconSaved.equalsIgnoreCase("done");
            }
        } else {
            mHostManagerInterface.logging(TAG, "isAppsIconResSaveCompleted() deviceId is empty, can't receive the preference from HM");
            return true;
        }
        return false;
    }

    @Override
    protected int getCardLayoutRes() {
        return R.layout.card_settings1;
    }

    private void startWaitingProgress() {
        Log.i(TAG, "startWaitingProgress()");
        Context context = getContext();
        if (context != null) {
            // Each call builds a new dialog and replaces the previous reference.
            mWaitingProgressDialog = new CommonDialog(context, 0, 4, 0);
            mWaitingProgressDialog.createDialog();
            mWaitingProgressDialog.setMessage(mContext.getString(R.string.progressdialog_please_wait));
            mWaitingProgressDialog.setOnDismissListener(dialog -> {
                Log.d(TAG, "mWaitingProgressDialog onDismissed");
                isAppsmenuClicked = false;
                isWidgetmenuClicked = false;
            });
        } else {
            Log.e(TAG, "context is null!!!");
        }
    }

    /**
     * Sends the analytics events, with an extra chosen by device type, then opens the apps screen.
     * It is also called from closeWaitingProgress after the dialog closes.
     */
    private void launchMyAppsMenu() {
        Context context = HostManagerApplication.getAppContext();
        SALogUtil.insertSALog("102", 2003L, "SET_Apps");
        if ("Gear C".equals(getDeviceType()) || "Gear S3".equals(getDeviceType())) {
            new LoggerUtil.Builder(context, "G303").setExtra("S3/Applications").buildAndSend();
        } else if ("Gear S2".equals(getDeviceType())) {
            new LoggerUtil.Builder(context, "G303").setExtra("S2Applications/").buildAndSend();
        } else {
            new LoggerUtil.Builder(context, "G303").setExtra("Applications").buildAndSend();
        }
        Navigator.startSecondLvlFragment(getContext(), HMWatchApps.class);
    }

    /**
     * Same flow for the widgets screen. When called from closeWaitingProgress, the widget data is
     * not checked again.
     */
    private void launchWidgetsMenu() {
        SALogUtil.insertSALog("102", 2025L, "SET_Widgets");
        Context context = HostManagerApplication.getAppContext();
        if ("Gear C".equals(getDeviceType()) || "Gear S3".equals(getDeviceType())) {
            new LoggerUtil.Builder(context, "G303").setExtra("S3/Applications").buildAndSend();
        } else if ("Gear S2".equals(getDeviceType())) {
            new LoggerUtil.Builder(context, "G303").setExtra("S2Applications/").buildAndSend();
        } else {
            new LoggerUtil.Builder(context, "G303").setExtra("Applications").buildAndSend();
        }
        Navigator.startSecondLvlFragment(getContext(), HMWidgetsLayout.class);
    }

    /**
     * Returns true for an empty device id, or when the setup list is non-empty and its first entry
     * has a non-empty app name. Otherwise it shows the waiting dialog, asks the host manager to
     * sync app info, and returns false.
     */
    private boolean isWidgetsDataAvailable() {
        if (TextUtils.isEmpty(getDeviceId())) {
            mHostManagerInterface.logging(TAG, "isAppsIconResSaveCompleted() deviceId is empty, can't receive the preference from HM");
            return true;
        } else {
            ArrayList<MyWidgetsSetup> widgetsSetupList = mHostManagerInterface.getMyWidgetsSetup(getDeviceId());
            Log.d(TAG, "isWidgetsDataAvailable widgetsSetupList: " + widgetsSetupList);
            if ((widgetsSetupList != null && widgetsSetupList.size() > 0) && !(TextUtils.isEmpty((widgetsSetupList.get(0)).getmAppName()))) {
                return true;
            }
            startWaitingProgress();
            HostManagerInterface.getInstance().syncAppsInfoFromPlugin(getDeviceId(), 3);
        }
        return false;
    }

    /**
     * Only a stored "0" hides the row. Any other value, including null, keeps it visible. The "1"
     * default applies only when mHostManagerInterface is null.
     */
    private int getRestrictWidgetValue() {
        String showWidgetMenu = "1"; //it will be 0 in case of Restricted
        if (mHostManagerInterface != null) {
            showWidgetMenu = mHostManagerInterface.getPreferenceWithFilename(getDeviceId(), "bnr_hm_shared_preference", "widgetEditEnabled");
        }
        Log.d(TAG, "getRestrictWidgetValue widgetEditEnabled  = " + showWidgetMenu);
        if (showWidgetMenu != null) {
            if (showWidgetMenu.equals("0")) {
                return View.GONE;
            }
        }
        return View.VISIBLE;
    }

    private void showHideWidgetLayout(int visibility) {
        // The divider and the row are always shown or hidden together.
        settingsView.findViewById(R.id.widgets_layoutDivider).setVisibility(visibility);
        mWidgetsMenu.setVisibility(visibility);
    }

    /**
     * When connected, support is read from the device and cached for this device id; when
     * disconnected, the cached value is used, which defaults to false. A supported row is still
     * hidden when the restrict preference gives GONE. Example: connected, supported, restrict "0"
     * gives GONE.
     */
    private void hideWidgetsLayout() {
        boolean showWidgetsValue;
        if (isDeviceConnected) {
            showWidgetsValue = Utilities.isSupportFeatureWearable(getDeviceId(), "support.widgets");
            //storing in sharedpreferences
            setSPSupportWidget(showWidgetsValue);
        } else {
            showWidgetsValue = isSupportShowWidgetFromSP();
        }
        Log.d(TAG, "hideWidgetsLayout showWidgetsValue: " + showWidgetsValue + " isDeviceConnected: " + isDeviceConnected);
        if (showWidgetsValue) {
            boolean isRestrictEnable = getRestrictWidgetValue() == View.VISIBLE;
            showWidgetsValue = isRestrictEnable;
            Log.d(TAG, "hideWidgetsLayout showWidgetsValue with Restrict: " + showWidgetsValue);
        }
        // While connected the row changes only if the handler exists, so a call after onDestroy
        // leaves it as it is.
        if (mWidgetVisibilityHandler != null || !isDeviceConnected) {
            showHideWidgetLayout(showWidgetsValue ? View.VISIBLE : View.GONE);
        } else {
            Log.d(TAG, "hideWidgetsLayout mWidgetVisibilityHandler is null");
        }
    }

    /**
     * Refreshes the stored reorder capability when the refresh flag is set or the saved device id
     * differs from the current one. The "None" default makes the first run refresh. The host
     * manager must also be available. The refresh saves the id and clears the flag, and
     * hideWidgetsLayout runs in every case.
     */
    private void checkWidgetsLayoutVisibility() {
        Log.d(TAG, "checkWidgetsLayoutVisibility() called");
        String widgetSavedDeviceId = "None";
        SharedPreferences widgetsPrefs = getContext().getSharedPreferences("widgets_pref_fota", Context.MODE_PRIVATE);
        boolean widgetsFotaRefresh = widgetsPrefs.getBoolean("widgets_fota_refresh", false);
        if (!getDeviceId().equalsIgnoreCase(widgetsPrefs.getString("widget_saved_deviceid", widgetSavedDeviceId))) {
            widgetsFotaRefresh = true;
        }
        if (HostManagerInterface.getInstance().IsAvailable() && widgetsFotaRefresh) {
            boolean showWidgetsLayout = Utilities.isSupportFeatureWearable(getDeviceId(), "support.widgets");
            Log.d(TAG, "After fetching the value of widgets re-order showWidgetsLayout: " + showWidgetsLayout);
            HostManagerUtils.updateCapabilityPreference(getContext(), "widgets_reorder", showWidgetsLayout);
            SharedPreferences widgetPrefs = getContext().getSharedPreferences("widgets_pref_fota", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = widgetPrefs.edit();
            editor.putString("widget_saved_deviceid", getDeviceId());
            editor.putBoolean("widgets_fota_refresh", false);
            editor.apply();
        }
        hideWidgetsLayout();
    }

    private void registerForBroadCast() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("MGR_APPS_ICON_RES");
            // Registered with a permission, so only senders holding it can deliver this action.
            // Failures are logged and not rethrown.
            mContext.registerReceiver(mBroadcastReceiver, intentFilter, "com.samsung.accessory.permission.ACCESSORY_FRAMEWORK", null);
        } catch (Exception e) {
            Log.e(TAG, "Error while registering broadcast receiver! Error: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the dialog exists and is showing. It dismisses and clears the dialog, then
     * opens apps if that flag is set, otherwise widgets if that flag is set.
     */
    private void closeWaitingProgress() {
        Log.i(TAG, "closeWaitingProgress()");
        if (mWaitingProgressDialog != null) {
            if (mWaitingProgressDialog.isShowing()) {
                mWaitingProgressDialog.dismiss();
                mWaitingProgressDialog = null;
                if (isAppsmenuClicked) {
                    launchMyAppsMenu();
                } else if (isWidgetmenuClicked) {
                    launchWidgetsMenu();
                }
            } else {
                Log.e(TAG, "closeWaitingProgress() - mWaitingProgressDialog is not showing!!!");
            }
        } else {
            Log.e(TAG, "closeWaitingProgress() - mWaitingProgressDialog is null!!!");
        }
    }

    /**
     * Keyed by device id, so each device keeps its own cached widget support.
     */
    private void setSPSupportWidget(boolean isShow) {
        SharedPreferences prefs = getContext().getSharedPreferences("widgets_pref_fota", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("support_show_widget_menu_" + getDeviceId(), isShow);
        editor.apply();
    }

    private boolean isSupportShowWidgetFromSP() {
        SharedPreferences prefs = getContext().getSharedPreferences("widgets_pref_fota", Context.MODE_PRIVATE);
        return prefs.getBoolean("support_show_widget_menu_" + getDeviceId(), false);
    }

    /**
     * Holds the card through a weak reference so queued messages do not keep it alive. Messages
     * that arrive after the context is gone are ignored. Code 0 hides the widgets row, 1 shows it,
     * 4007 recomputes it through hideWidgetsLayout, and any other code does nothing.
     */
    private static class WidgetVisibilityHandler extends Handler {
        private final WeakReference<SettingsCard1> mActivity;

        WidgetVisibilityHandler(SettingsCard1 activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingsCard1 activity = mActivity.get();
            if (activity == null || activity.getContext() == null) {
                Log.e(TAG, "WidgetVisibilityHandler handleMessage() activity is finishing...");
                return;
            }
            int msgWhat = msg.what;
            Log.i(TAG, "WidgetVisibilityHandler() - " + msgWhat);
            switch (msgWhat) {
                case 0:
                    activity.showHideWidgetLayout(View.GONE);
                    break;
                case 1:
                    activity.showHideWidgetLayout(View.VISIBLE);
                    break;
                case 4007:
                    Log.d(TAG, "mMyAppsChangeHandler() JSON_MESSAGE_CHANGE_MY_APPS_REORDER_FROM_WEARABLE");
                    activity.hideWidgetsLayout();
                    break;
            }
        }
    }
}
