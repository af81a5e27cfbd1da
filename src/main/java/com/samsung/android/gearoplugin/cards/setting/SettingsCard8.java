/*
 * Builds a settings card with five menu rows: account and backup, email, social network sharing,
 * sync phone settings and auto lock. It shows or hides each row from connection state, phone and
 * wearable feature checks, and flags cached in the "featureSet" preferences. initView binds the
 * views and setOnClickListenerForViews wires them, and every other method uses those fields, so
 * both must run first. supportCapabilityCheck decides the rows when the backend appears, and
 * onBackendConnected repeats it until a connected pass has run. onResume syncs the auto lock
 * switch with the phone's current lock type, and changing that switch opens the system lock-screen
 * settings activity.
 */
package com.samsung.android.gearoplugin.cards.setting;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.android.app.watchmanager.plugin.libfactory.devicepolicy.DevicePolicyManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.settings.LockPatternFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.setting.HMAccountAndBackupFragment;
import com.samsung.android.gearoplugin.activity.setting.HMSyncPhoneSettingFragment;
import com.samsung.android.gearoplugin.activity.setting.items.CardSettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class SettingsCard8 extends AbstractSettingsCard {

    private static final String TAG = SettingsCard8.class.getSimpleName();
    private static final String PACKAGE_NAME_SETTING = "com.android.settings";
    private RelativeLayout mAccountAndBackupMenu;
    private RelativeLayout mEmailMenu;
    private View mEmailMenuDivider;
    private RelativeLayout mSyncPhoneSettingsMenu;
    private CardSettingDoubleTextItem mSyncPhoneSetting;
    private View mSyncPhoneSettingsDivider;
    private RelativeLayout mAutoLockMenu;
    private View mAutoLockMenuDivider;
    private RelativeLayout mSocialNetworkMenu;
    private View mSocialNetworkMenuDivider;
    private SettingDoubleTextWithSwitchItem mAutoLayout;

    /**
     * Compared against the stored password quality in isSmartLock as a second value that also
     * counts as smart unlock, next to the one the device policy factory reports.
     */
    private final static int     KITKAT_SMART_UNLOCK = 0x9100;
    /**
     * Stays null until initView takes it from the auto lock item, so onResume and handleClick
     * depend on initView having run.
     */
    private CustomSwitch mAutoLockSwitch = null;

    /**
     * Detaches the listener before setChecked so that syncing the switch to the lock type does not
     * call onChangeAutolockSwitch and launch the settings activity; the listener is attached again
     * afterwards.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();
        mAutoLockSwitch.setOnCheckedChangeListener(null);
        mAutoLockSwitch.setChecked(isSmartLock());
        Log.d(TAG, "mAutoLockSwitch.setChecked :: "+mAutoLockSwitch.isChecked() +"  isSmartLock() :: "+ isSmartLock());
        mAutoLockSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onChangeAutolockSwitch());
    }

    /**
     * Passes true for every row, but updateMenuStatus can still hide the sync row when neither
     * Wi-Fi sync nor DND sync is supported.
     */
    @Override
    public void deviceConnected() {
        Log.d(TAG, "deviceConnected: ");
        updateMenuStatus(true, true, true, true);
    }

    /**
     * Each row's flag comes from its own Settings entry, which gives its visibility in the
     * disconnected state.
     */
    @Override
    public void deviceDisconnected() {
        Log.d(TAG, "deviceDisconnected: ");
        updateMenuStatus(Settings.ACCOUNT_AND_BACKUP.shouldDisplayWhenDisconnected(), Settings.EMAIL.shouldDisplayWhenDisconnected(), Settings.SYNC_PHONE_SETTINGS.shouldDisplayWhenDisconnected(), Settings.AUTO_LOCK.shouldDisplayWhenDisconnected());
    }

    @Override
    public void upsModeOn() {
        Log.d(TAG, "upsModeOn: ");
        updateMenuStatus(Settings.ACCOUNT_AND_BACKUP.shouldDisplayInUPSMode(), Settings.EMAIL.shouldDisplayInUPSMode(), Settings.SYNC_PHONE_SETTINGS.shouldDisplayInUPSMode(), Settings.AUTO_LOCK.shouldDisplayInUPSMode());
    }

    @Override
    public void scsModeOn() {
        Log.d(TAG, "scsModeOn: ");
        updateMenuStatus(Settings.ACCOUNT_AND_BACKUP.shouldDisplayWhenRemotelyConnected(), Settings.EMAIL.shouldDisplayWhenRemotelyConnected(), Settings.SYNC_PHONE_SETTINGS.shouldDisplayWhenRemotelyConnected(), Settings.AUTO_LOCK.shouldDisplayWhenRemotelyConnected());
    }

    /**
     * Picks the action by the clicked view's id; a view whose id matches no branch does nothing.
     */
    @Override
    public void handleClick(View source) {
        Log.d(TAG, "handleClick: ");
        if (source.getId() == R.id.menu_account_and_backup) {
            Log.d(TAG, "onClick: menu_account_and_backup");
            Navigator.startSecondLvlFragment(mContext, HMAccountAndBackupFragment.class);
        } else if (source.getId() == R.id.menu_email) {
            Log.d(TAG, "onClick: menu_email");
            SALogUtil.insertSALog("102", 2021, "SET_Email");

            Context context = HostManagerApplication.getAppContext();

            // "Gear C" shares the "S3/" log prefix with "Gear S3"; any device type other than
            // these and "Gear S2" logs without a prefix.
            if ("Gear C".equals(getDeviceType()) || "Gear S3".equals(getDeviceType())) {
                new LoggerUtil.Builder(context, "G303").setExtra("S3/Email").buildAndSend();
            } else if ("Gear S2".equals(getDeviceType())) {
                new LoggerUtil.Builder(context, "G303").setExtra("S2/Email").buildAndSend();
            } else {
                new LoggerUtil.Builder(context, "G303").setExtra("Email").buildAndSend();
            }

            AppRatingSettings.addCount(getContext(), 2, false);

            // The email settings screen is reached through an implicit action string, not an
            // explicit component, and is started through mContext.
            Intent hma = new Intent("com.samsung.accessory.saproviders.saemail.saemailsettings");

            mContext.startActivity(hma);
        } else if (source.getId() == R.id.menu_socialnetwork) {
            Log.d(TAG, "onClick: menu_socialnetwork");
            SALogUtil.insertSALog("102", 2022, "SET_Socialnetwork sharing");

            Context context = HostManagerApplication.getAppContext();

            if ("Gear C".equals(getDeviceType()) || "Gear S3".equals(getDeviceType())) {
                new LoggerUtil.Builder(context, "G303").setExtra("S3/Social network").buildAndSend();
            } else if ("Gear S2".equals(getDeviceType())) {
                new LoggerUtil.Builder(context, "G303").setExtra("S2/Social network").buildAndSend();
            } else {
                new LoggerUtil.Builder(context, "G303").setExtra("Social network").buildAndSend();
            }

            AppRatingSettings.addCount(getContext(), 2, false);

            // Social network sharing is sent as a broadcast instead of an activity start, so some
            // receiver must handle this action.
            Intent hma = new Intent("com.samsung.android.gearoplugin.launchhealthdirectshare");
            BroadcastHelper.sendBroadcast(getContext(), hma);
        } else if (source.getId() == R.id.menu_sync_phone_settings) {
            Log.d(TAG, "onClick: menu_sync_phone_settings");
            Navigator.startSecondLvlFragment(mContext, HMSyncPhoneSettingFragment.class);
        } else if ((source.getId() == R.id.menu_autolock)) {
            Log.d(TAG, "onClick: menu_autolock");
            Context context = HostManagerApplication.getAppContext();

            if ("Gear C".equals(getDeviceType()) || "Gear S3".equals(getDeviceType())) {
                new LoggerUtil.Builder(context, "G303").setExtra("S3/Auto lock").buildAndSend();
            } else if ("Gear S2".equals(getDeviceType())) {
                new LoggerUtil.Builder(context, "G303").setExtra("S2/Auto lock").buildAndSend();
            } else {
                new LoggerUtil.Builder(context, "G303").setExtra("Auto lock").buildAndSend();
            }

            // The auto lock item is not clickable, so a tap on the row arrives here and flips the
            // switch. The listener attached in onResume then runs onChangeAutolockSwitch. The
            // logged values record the new state, "0" for off and "1000" for on.
            if (mAutoLockSwitch.isChecked()) {
                mAutoLockSwitch.setChecked(false);
                LoggerUtil.insertLog(getContext(), "G010", null, "0");
                SALogUtil.insertSALog("102", 2015, "SET_Autolock", "On->Off");
            } else {
                mAutoLockSwitch.setChecked(true);
                LoggerUtil.insertLog(getContext(), "G010", null, "1000");
                SALogUtil.insertSALog("102", 2015, "SET_Autolock", "Off->On");
            }
        }
    }

    @Override
    protected void supportCapabilityCheck() {
        // The cached "syncdnd" flag is read before setMenuSubtext refreshes it further down, so
        // the hide check in this pass uses the value stored by an earlier run.
        SharedPreferences mSharedPreferences = getContext().getSharedPreferences("featureSet", Context.MODE_PRIVATE);
        boolean connected = CardUtils.isBackendAvailable();
        boolean syncDnd = mSharedPreferences.getBoolean("syncdnd", false);

        // The flag is set only when the backend is available, so onBackendConnected keeps calling
        // this method until a connected pass has happened.
        if (connected) {
            isBackendUpdateDone = true;
        }

        // The social network row appears only when all three checks pass: backend available,
        // direct share supported on the phone, and the wearable reporting the sharing feature.
        // Otherwise the row and its divider are hidden.
        if (connected && FunctionUtil.isSupportDirectShare(getContext()) && Utilities.isSupportFeatureWearable(getDeviceId(), "support.health.socialnetworksharing")) {
            mSocialNetworkMenu.setVisibility(View.VISIBLE);
            if (getContext() != null) {
                settingsView.findViewById(R.id.emailDivider).setVisibility(View.VISIBLE);
                settingsView.findViewById(R.id.socialnetworkSectionDivider).setVisibility(View.VISIBLE);
            } else {
                Log.d(TAG, "activity is null");
            }
        } else {
            hideSocialNetwork();
        }

        // Hides the sync row when the phone lacks Wi-Fi sync and the cached DND sync flag is
        // false. If either holds, the row keeps its current visibility.
        if (!SharedCommonUtils.isSupportWifiSync() && !syncDnd) {
            hideSyncPhoneSetting();
        }

        // When the auto lock row should not be shown, its visibility is left as it is, and only
        // the switch is set to the current smart-lock state.
        if (shouldDisplayAutoLock()) {
            enableAutoLock();
        } else {
            mAutoLockSwitch.setChecked(isSmartLock());
        }

        changeSamsungAccountSubtextAsPerTheModel();

        setMenuSubtext();
    }

    @Override
    protected void onBackendConnected() {
        // Skips the feature check once a pass has seen the backend, which avoids repeated
        // preference writes and wearable queries.
        if (isBackendUpdateDone) {
            Log.d(TAG, "onBackendConnected: already done");
        } else {
            supportCapabilityCheck();
        }
    }

    /**
     * The card hides only when the account, email, social network and auto lock rows are all GONE.
     * The sync row's visibility is not considered.
     */
    @Override
    protected int getCardCurrentVisibility() {
        if (View.GONE == mAccountAndBackupMenu.getVisibility() && View.GONE == mEmailMenu.getVisibility()
                && View.GONE == mSocialNetworkMenu.getVisibility() && View.GONE == mAutoLockMenu.getVisibility()) {
            return View.GONE;
        }
        return View.VISIBLE;
    }

    @Override
    protected GearCard getSettingCard() {
        return new GearCard(CardsName.SETTING_CARD8, 2800);
    }

    @Override
    protected int getCardLayoutRes() {
        return R.layout.card_settings8;
    }

    /**
     * The auto lock switch is nested two levels deep: row layout, then item, then the item's
     * switch. All three lookups must succeed before onResume can use the switch.
     */
    @Override
    protected void initView() {
        mAccountAndBackupMenu = settingsView.findViewById(R.id.menu_account_and_backup);
        mEmailMenu = settingsView.findViewById(R.id.menu_email);
        mEmailMenuDivider = settingsView.findViewById(R.id.emailDivider);
        mSocialNetworkMenu = settingsView.findViewById(R.id.menu_socialnetwork);
        mSocialNetworkMenuDivider = settingsView.findViewById(R.id.socialnetworkSectionDivider);
        mSyncPhoneSettingsMenu = settingsView.findViewById(R.id.menu_sync_phone_settings);
        mSyncPhoneSetting = settingsView.findViewById(R.id.menu_sync_phone_settings_name);
        mSyncPhoneSettingsDivider = settingsView.findViewById(R.id.menu_sync_phone_settings_divider);
        mAutoLockMenu = settingsView.findViewById(R.id.menu_autolock);
        mAutoLayout = mAutoLockMenu.findViewById(R.id.menu_autolock_name);
        mAutoLockSwitch = mAutoLayout.getSwitch();
        mAutoLockMenuDivider = settingsView.findViewById(R.id.autolockDivider);

        changeSamsungAccountSubtextAsPerTheModel();
    }

    /**
     * The email row is made visible here only when both the model check and the Samsung phone
     * check hold. Its click listener is set in every case.
     */
    @Override
    protected void setOnClickListenerForViews() {
        mAccountAndBackupMenu.setOnClickListener(this);
        if (HostManagerUtils.isATTModel(getContext()) && SharedCommonUtils.isSamsungDevice()) {
            enableEmail();
        }
        mEmailMenu.setOnClickListener(this);
        // Fills the format placeholder of the social share subtext with a literal service name.
        String shareItem = String.format(mContext.getResources().getString(R.string.tt_sub_social_share), "Facebook");
        CardSettingDoubleTextItem socialShareItem = mSocialNetworkMenu.findViewById(R.id.menu_socialnetwork_name);
        socialShareItem.setSubText(shareItem);
        mSocialNetworkMenu.setOnClickListener(this);
        mSyncPhoneSettingsMenu.setOnClickListener(this);
        mAutoLockMenu.setOnClickListener(this);

        // The inner items lose focus so that focus and clicks go to the enclosing rows, which
        // carry the listeners.
        mAccountAndBackupMenu.findViewById(R.id.menu_account_and_backup_name).setFocusable(false);
        mEmailMenu.findViewById(R.id.menu_email_name).setFocusable(false);
        mSocialNetworkMenu.findViewById(R.id.menu_socialnetwork_name).setFocusable(false);
        mSyncPhoneSettingsMenu.findViewById(R.id.menu_sync_phone_settings_name).setFocusable(false);
        mAutoLockMenu.findViewById(R.id.menu_autolock_name).setFocusable(false);
        // The auto lock item is also made non-clickable so the row's listener, not the item,
        // receives the tap.
        mAutoLockMenu.findViewById(R.id.menu_autolock_name).setClickable(false);
    }

    /**
     * Returns false on any API level above Q (29), whatever the features. On Q or lower it needs
     * the host "autolock" feature and a non-LDU model.
     */
    private boolean shouldDisplayAutoLock() {
        boolean status = false;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return false;
        }
        status = Utilities.isSupportFeatureHost("autolock") && !Utilities.isLDUModel();
        return status;
    }

    /**
     * When connected, it asks the wearable for speaker and DND sync support and caches both with
     * apply, which writes asynchronously. When disconnected, it falls back to the cached values,
     * defaulting to false.
     */
    private void setMenuSubtext() {
        SharedPreferences mSharedPreferences = getContext().getSharedPreferences("featureSet", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        boolean connected = CardUtils.isBackendAvailable();
        boolean supportSpeakerSettings = false;
        boolean supportDNDSync = false;

        if (connected) {
            supportSpeakerSettings = Utilities.isSupportFeatureWearable(getDeviceId(), "speaker");
            supportDNDSync = Utilities.isSupportFeatureWearable(getDeviceId(), "support.dnd.sync");
            mEditor.putBoolean("syncdnd", supportDNDSync);
            mEditor.putBoolean("speaker", supportSpeakerSettings);
            mEditor.apply();
        } else {
            supportSpeakerSettings = mSharedPreferences.getBoolean("speaker", false);
            supportDNDSync = mSharedPreferences.getBoolean("syncdnd", false);
        }

        StringBuilder settingSubText = new StringBuilder();
        // The subtext changes only on a Samsung phone at API 28 or above with DND sync support,
        // and only after notification policy access is granted. Otherwise the layout's existing
        // subtext stays.
        if (SharedCommonUtils.isSamsungDevice() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) && supportDNDSync) {
            if (isNotificationPolicyAccessGranted()) {
                // Without Wi-Fi sync the subtext names only DND mode. With Wi-Fi sync the broader
                // sync_phone_settings_subtext_2 string is used.
                if(!SharedCommonUtils.isSupportWifiSync()) {
                    settingSubText.append(mContext.getResources().getString(R.string.dnd_mode));
                } else {
                    settingSubText.append(mContext.getResources().getString(R.string.sync_phone_settings_subtext_2));
                }

                if (mSyncPhoneSetting != null) {
                    mSyncPhoneSetting.setSubText(settingSubText.toString());
                }
            }
        }
    }

    /**
     * Returns false when the NotificationManager service cannot be obtained, so the subtext is
     * then left unchanged.
     */
    public boolean isNotificationPolicyAccessGranted() {
        NotificationManager mNotificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            return mNotificationManager.isNotificationPolicyAccessGranted();
        } else {
            Log.d(TAG, "isNotificationPolicyAccessGranted: notificationManager null!");
        }
        return false;
    }

    /**
     * Each row is updated by CardUtils from its flag and Settings entry. The sync row is then
     * hidden when neither Wi-Fi sync nor DND mode is supported, which overrides isSupportSynPhone
     * even when it is true.
     */
    private void updateMenuStatus(boolean isSupportAccountAndBackup, boolean isSupportEmail, boolean isSupportSynPhone, boolean isSupportAutoLock) {
        CardUtils.updateMenuStatus(mAccountAndBackupMenu, isSupportAccountAndBackup, Settings.ACCOUNT_AND_BACKUP, mContext);
        CardUtils.updateMenuStatus(mEmailMenu, isSupportEmail, Settings.EMAIL, mContext);
        CardUtils.updateMenuStatus(mSocialNetworkMenu, isSupportEmail, Settings.SOCIAL_NETWORK, mContext);
        CardUtils.updateMenuStatus(mSyncPhoneSettingsMenu, isSupportSynPhone, Settings.SYNC_PHONE_SETTINGS, mContext);
        CardUtils.updateMenuStatus(mAutoLockMenu, isSupportAutoLock, Settings.AUTO_LOCK, mContext);
        if (!SharedCommonUtils.isSupportWifiSync() && !isSupportDNDMode()) {
            hideSyncPhoneSetting();
        }
    }

    /**
     * Only Japan models get a different subtext; other models keep the text from the layout. It
     * runs from both initView and supportCapabilityCheck.
     */
    private void changeSamsungAccountSubtextAsPerTheModel() {
        CardSettingDoubleTextItem item = mAccountAndBackupMenu.findViewById(R.id.menu_account_and_backup_name);

        if (HostManagerUtils.isJapanModel(mContext)) {
            item.setSubText(mContext.getResources().getString(R.string.setting_account_and_backup_subtext_jpn));
        }
    }

    /**
     * Hides the sync row, its item and its divider. mSyncPhoneSetting and
     * mSyncPhoneSettingsDivider are not looked up again, so they must already be bound by
     * initView. The card visibility is rechecked even when there is no context.
     */
    private void hideSyncPhoneSetting() {
        if (mContext != null) {
            if (mSyncPhoneSettingsMenu == null) {
                mSyncPhoneSettingsMenu = settingsView.findViewById(R.id.menu_sync_phone_settings_name);
            }
            mSyncPhoneSettingsMenu.setVisibility(View.GONE);
            mSyncPhoneSetting.setVisibility(View.GONE);
            mSyncPhoneSettingsDivider.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "activity is null");
        }
        notifyCardVisibilityIfChanged();
    }

    /**
     * Hides the social network row and its divider, then asks the base class to recheck whether
     * the whole card should be visible.
     */
    private void hideSocialNetwork() {
        if (getContext() != null) {
            if (mSocialNetworkMenu == null) {
                mSocialNetworkMenu = (RelativeLayout) settingsView.findViewById(R.id.menu_socialnetwork);
            }
            mSocialNetworkMenu.setVisibility(View.GONE);
            mSocialNetworkMenuDivider.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "activity is null");
        }
        notifyCardVisibilityIfChanged();
    }

    /**
     * Shows the email row and its divider. The card visibility recheck runs even when there is no
     * context.
     */
    private void enableEmail() {
        if (getContext() != null) {
            mEmailMenuDivider.setVisibility(View.VISIBLE);
            mEmailMenu.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "activity is null");
        }
        notifyCardVisibilityIfChanged();
    }

    /**
     * Shows the auto lock row and its divider. That one visible row is enough for
     * getCardCurrentVisibility to keep the card shown.
     */
    private void enableAutoLock() {
        if (getContext() != null) {
            mAutoLockMenuDivider.setVisibility(View.VISIBLE);
            mAutoLockMenu.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "activity is null");
        }
        notifyCardVisibilityIfChanged();
    }

    /**
     * Unlike setMenuSubtext, it queries the wearable directly for DND sync and does not read the
     * cached "syncdnd" preference.
     */
    private boolean isSupportDNDMode() {
        boolean ret = false;
        if (SharedCommonUtils.isSamsungDevice() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) && Utilities.isSupportFeatureWearable(getDeviceId(), "support.dnd.sync")) {
            ret = true;
        }
        return ret;
    }

    /**
     * Returns true only when the lock screen is secured and the stored password quality equals
     * either the factory's smart-unlock quality or KITKAT_SMART_UNLOCK. An unsecured lock, any
     * other quality, or any exception during the lookup gives false.
     */
    private Boolean isSmartLock() {
        // A boxed Boolean is returned, and callers unbox it in setChecked and in the && condition.
        Boolean enable = false;
        Log.i(TAG, "isSmartLock()");
        try {
            boolean isSecured = LockPatternFactory.get().isSecure(getContext(), UserHandleFactory.get().myId());
            if (isSecured) {
                int lock_type = LockPatternFactory.get().getKeyguardStoredPasswordQuality(getContext(), UserHandleFactory.get().myId());
                Log.d(TAG, "PasswordQuality :" + lock_type);
                if (lock_type == DevicePolicyManagerFactory.get().PASSWORD_QUALITY_SMARTUNLOCK()) {
                    Log.d(TAG, "lock type = smart unlock!!!!!");
                    enable = true;
                } else if (lock_type == KITKAT_SMART_UNLOCK) {
                    Log.d(TAG, "lock type = smart unlock!!!!!");
                    enable = true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "isSmartLock : " + enable);
        return enable;
    }

    /**
     * Starts the system lock-screen settings with an intent chosen by API level. The extra it adds
     * tells that screen which way the switch moved.
     */
    private void onChangeAutolockSwitch() {
        Log.d(TAG, "onChangeAutolockSwitch:isChecked=" + mAutoLockSwitch.isChecked());
        ComponentName cn;
        Intent intent;
        Log.d(TAG, "onClickAutolock Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT);

        // Above N (API 24), for example on API 29, the intent targets SetNewPasswordActivity with
        // the SET_NEW_PASSWORD action. On N or lower it targets ChooseLockGeneric with
        // ACTION_MAIN.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            cn = new ComponentName(PACKAGE_NAME_SETTING, "com.android.settings.password.SetNewPasswordActivity");
            intent = new Intent("android.app.action.SET_NEW_PASSWORD");
        } else {
            cn = new ComponentName(PACKAGE_NAME_SETTING, "com.android.settings.ChooseLockGeneric");
            intent = new Intent(Intent.ACTION_MAIN);
        }
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(cn);
        Log.d(TAG, "isSmartLock() :: " + isSmartLock());
        Log.d(TAG, "mAutoLockSwitch.isChecked() :: " + mAutoLockSwitch.isChecked());
        // When smart lock is already active and the switch is checked, no extra is added.
        // Otherwise "turn-on" or "turn-off" is set to true from the switch state; for example,
        // unchecking the switch adds "turn-off".
        if (isSmartLock() && mAutoLockSwitch.isChecked()) {
            Log.d(TAG, "onChangeAutolockSwitch isSmartLock and mAutoLockSwitch are true need to launch the verifer screen");
        } else {
            intent.putExtra(mAutoLockSwitch.isChecked() ? "turn-on" : "turn-off", true);
        }
        // NEW_TASK lets the start work even if mContext is not an Activity. CLEAR_TOP removes
        // activities above an existing instance of the target in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }
}
