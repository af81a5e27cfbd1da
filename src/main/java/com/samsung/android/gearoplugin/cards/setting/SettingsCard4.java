/*
 * Runs a settings card with three menu rows: content transfer, safety/SOS and find-my-watch. It
 * enables or disables those rows as connection state changes and sends each tap to the matching
 * screen. The connection callbacks all go through updateMenuStatus, which passes each row and its
 * Settings entry to CardUtils. initView must run before setOnClickListenerForViews and any status
 * update, because both use the rows it finds. A find-my-watch tap reads the "FMD&FMG" preference
 * through the shared HostManagerInterface and, if it is not accepted, shows a legal dialog.
 * Accepting that dialog stores the choice, sends it to the watch and then checks the phone's
 * location mode, with onActivityResult checking again after the system settings screen returns.
 */
package com.samsung.android.gearoplugin.cards.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.findwearable.HMFindMyWearableActivity;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.setting.items.CardSettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.sos.HMSettingSendHelpMessage;
import com.samsung.android.gearoplugin.activity.setting.sos.HMSettingSendHelpMessage_Solis;
import com.samsung.android.gearoplugin.activity.setting.sos.HMSettingSendSosMessage;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

/**
 * Card for displaying list of available Watch Settings
 */
public class SettingsCard4 extends AbstractSettingsCard {
    private static final String TAG = SettingsCard4.class.getSimpleName();
    private RelativeLayout mSendMusicMenu;
    private RelativeLayout mSafetyMenu;
    private RelativeLayout mFindMyGearMenu;
    /**
     * Filled lazily from HostManagerInterface.getInstance() by getmHostManagerInterface or by the
     * find-my-watch tap. The legal dialog's OK listener and sendFMDFMGPreferenceValueToWMS use it
     * without a null check, so one of those two paths must have run first.
     */
    private HostManagerInterface mHostManagerInterface;
    /**
     * Kept so showFMGLegalDialog can reuse a dialog that is still showing instead of stacking a
     * second one.
     */
    private CommonDialog mFMGLegalNoticeDialog;

    /**
     * The only status string that turnLocationOnOffForSamsungDevice treats as on; any other string
     * switches location off.
     */
    private static final String LOCATION_ON = "on";
    /**
     * Request code that both location dialogs pass to startActivityForResult, so the settings
     * screen's result comes back under this value.
     */
    private static final int LOCATION_SETTINGS_REQUEST_CODE = 2231;
    public static final String LOCATION_SETTINGS_REQUEST_CODE_ACTION = "com.samsung.android.gearoplugin.cards.setting.LOCATION_SETTINGS_REQUEST_CODE";
    /**
     * When connected, all three rows are enabled whatever each Settings entry says.
     */
    @Override
    public void deviceConnected() {
        Log.d(TAG, "deviceConnected: ");
        // Should show menu as Default
        updateMenuStatus(true, true, true);
    }

    /**
     * Each row follows its own Settings entry's rule for the disconnected state, so the three rows
     * can end up in different states.
     */
    @Override
    public void deviceDisconnected() {
        Log.d(TAG, "deviceDisconnected: ");
        // Should show menu status accordingly
        updateMenuStatus(Settings.ADD_CONTENT_TO_YOUR_WATCH.shouldDisplayWhenDisconnected(),
                Settings.SOS.shouldDisplayWhenDisconnected(), Settings.FIND_MY_WATCH.shouldDisplayWhenDisconnected());
    }

    /**
     * Same pattern as the disconnected case, using each entry's UPS-mode rule.
     */
    @Override
    public void upsModeOn() {
        Log.d(TAG, "upsModeOn: ");
        // Should show menu status accordingly
        updateMenuStatus(Settings.ADD_CONTENT_TO_YOUR_WATCH.shouldDisplayInUPSMode(),
                Settings.SOS.shouldDisplayInUPSMode(), Settings.FIND_MY_WATCH.shouldDisplayInUPSMode());
    }

    /**
     * Same pattern again, using each entry's remote-connection rule.
     */
    @Override
    public void scsModeOn() {
        Log.d(TAG, "scsModeOn: ");
        // Should show menu status accordingly
        updateMenuStatus(Settings.ADD_CONTENT_TO_YOUR_WATCH.shouldDisplayWhenRemotelyConnected(),
                Settings.SOS.shouldDisplayWhenRemotelyConnected(), Settings.FIND_MY_WATCH.shouldDisplayWhenRemotelyConnected());
    }

    // Called on return from the location settings screen
    public void onActivityResult(){
        // A mode of 0 means location is still off, so the location settings prompt appears again.
        // Any other mode opens the find screen only when high accuracy is set, and otherwise asks
        // for it. The user can go round through settings until both conditions hold or they
        // cancel.
        if(getPhoneLocSetting() != 0) {
            if (!isHighAccuracyLocationModeOn()) {
                showHighLocationAccuracyCustomDialog();
            }
            else {                    // when high accuracy mode on, go ahead to Find my Watch
                Navigator.startSecondLvlFragment(mContext, HMFindMyWearableActivity.class);
            }
        }
        else {
            showCancelSettingDialog();
        }
    }
    /**
     * Chooses the branch by view id. Each branch logs one analytics event and one logger event
     * whose extra text has a device-type prefix: one prefix shared by two type strings, another
     * for a third, and none for the rest. An id matching none of the three rows only produces the
     * first debug log.
     */
    @Override
    public void handleClick(View view) {
        Log.d(TAG, "handleClick: ");
        if (view.getId() == R.id.menu_sendfiles) {
            Log.d(TAG, "Settings Tab Menu :: onClick");
            SALogUtil.insertSALog("102", 2004L, "SET_Transfer content to Watch");
            Context ctx = HostManagerApplication.getAppContext();
            if ("Gear C".equals(getDeviceType()) || "Gear S3".equals(getDeviceType())) {
                new LoggerUtil.Builder(ctx, "G303")
                        .setExtra("S3/Send content to Gear").buildAndSend();
            } else if ("Gear S2".equals(getDeviceType())) {
                new LoggerUtil.Builder(ctx, "G303")
                        .setExtra("S2/Send content to Gear").buildAndSend();
            } else {
                new LoggerUtil.Builder(ctx, "G303")
                        .setExtra("Send content to Gear").buildAndSend();
            }
            // When isSamsungDevice() is false on Android 10 (Q) or later, location off posts a
            // turn-on notification and location on clears any earlier one. The transfer screen
            // opens in both cases.
            if (!SharedCommonUtils.isSamsungDevice()  && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!HostManagerUtils.isLocationEnabled(mContext)) {
                    HostManagerUtils.showTurnOnLocationNotification(mContext);
                } else {
                    HostManagerUtils.cancelTurnOnLocationNotification(mContext);
                }
            }
            // Starts the transfer screen through an implicit action string. startActivity throws
            // ActivityNotFoundException if nothing resolves it.
            Intent intent = new Intent("com.samsung.accessory.goproviders.samusictransfer.SATransferActivity");
            mContext.startActivity(intent);
        } else if (view.getId() == R.id.menu_safety) {
            //==============================
            //SAFETY ASSISTANCE
            //==============================
            Log.d(TAG, "Settings Tab Menu :: onClick");
            Context ctx = HostManagerApplication.getAppContext();
            SALogUtil.insertSALog("102", 2005L, "SET_Send SOS request");
            if ("Gear C".equals(getDeviceType()) || "Gear S3".equals(getDeviceType())) {
                new LoggerUtil.Builder(ctx, "G303")
                        .setExtra("S3/Send SOS request").buildAndSend();
            } else if ("Gear S2".equals(getDeviceType())) {
                new LoggerUtil.Builder(ctx, "G303")
                        .setExtra("S2/Send SOS request").buildAndSend();
            } else {
                new LoggerUtil.Builder(ctx, "G303")
                        .setExtra("Send SOS request").buildAndSend();
            }
            // The contacts permission gate runs before any SOS screen can open.
            checkForWriteContactsPermission();
        } else if (view.getId() == R.id.menu_findmygear) {
            //==============================
            //FIND MY GEAR
            //==============================
            Log.d(TAG, "Settings Tab Menu :: onClick");
            SALogUtil.insertSALog("102", 2006L, "SET_Find my Watch");
            Context ctx = HostManagerApplication.getAppContext();
            if ("Gear C".equals(getDeviceType()) || "Gear S3".equals(getDeviceType())) {
                new LoggerUtil.Builder(ctx, "G303")
                        .setExtra("S3/Find my Gear").buildAndSend();
            } else if ("Gear S2".equals(getDeviceType())) {
                new LoggerUtil.Builder(ctx, "G303")
                        .setExtra("S2/Find my Gear").buildAndSend();
            } else {
                new LoggerUtil.Builder(ctx, "G303")
                        .setExtra("Find my Gear").buildAndSend();
            }
            // Same lazy fetch as getmHostManagerInterface; the legal dialog's OK listener depends
            // on this field being set.
            if (mHostManagerInterface == null) {
                mHostManagerInterface = HostManagerInterface.getInstance();
            }
            // A null preference counts as accepted. Null and "true" both open the find screen
            // directly, while any other value, for example "false", shows the legal dialog first.
            String isFMGAvailable = mHostManagerInterface.getPreference(HostManagerUtils.getCurrentDeviceID(getContext()), "FMD&FMG");
            Log.d(TAG, "isFmgAgreementAccepted = " + isFMGAvailable);
            if (isFMGAvailable != null && !"true".equals(isFMGAvailable)) {
                // finishOnDecline is false, so declining here only closes the dialog and leaves
                // the activity stack as it is.
                showFMGLegalDialog(false, getContext());
            } else {
                Navigator.startSecondLvlFragment(getContext(), HMFindMyWearableActivity.class);
            }
        }
    }

    @Override
    protected GearCard getSettingCard() {
        return new GearCard(CardsName.SETTING_CARD4, 2400);
    }

    @Override
    protected void initView() {
        // These casts need the card layout to hold RelativeLayout rows with these ids.
        // setOnClickListenerForViews and updateMenuStatus dereference the fields without null
        // checks.
        mSendMusicMenu = (RelativeLayout) settingsView.findViewById(R.id.menu_sendfiles);
        mSafetyMenu = (RelativeLayout) settingsView.findViewById(R.id.menu_safety);
        mFindMyGearMenu = (RelativeLayout) settingsView.findViewById(R.id.menu_findmygear);
    }

    @Override
    protected void setOnClickListenerForViews() {
        // Called only so mHostManagerInterface is filled; the returned value is ignored.
        getmHostManagerInterface();
        //Setting the AT&T specific sub text of the send files menu
        if(HostManagerUtils.isATTModel(getContext())){
            // For models that HostManagerUtils flags, the transfer row's sub text is replaced with
            // a model-specific string; other models keep the layout text.
            String strVal = mContext.getResources().getString(R.string.menu_sendfiles_att);
            CardSettingDoubleTextItem item = (CardSettingDoubleTextItem) mSendMusicMenu.findViewById(R.id.menu_sendfiles_name);
            item.setSubText(strVal);
        }
        mSendMusicMenu.setOnClickListener(this);
        //Setting the statically added text, if the watch does not have HFP capability.
        if (!Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(getContext()), "support.hfp")) {
            // The SOS sub text is set only when the watch does not report the "support.hfp"
            // feature; otherwise the layout's text stays.
            CardSettingDoubleTextItem sosSettings = (CardSettingDoubleTextItem) mSafetyMenu.findViewById(R.id.menu_safety_name);
            sosSettings.setSubText(getContext().getResources().getString(R.string.menu_safety_sub));
        }
        mSafetyMenu.setOnClickListener(this);
        // All three rows share this card as their listener, which is why handleClick separates
        // them by id.
        mFindMyGearMenu.setOnClickListener(this);

        // Menu title items should not take the focus
        mSendMusicMenu.findViewById(R.id.menu_sendfiles_name).setFocusable(false);
        mSafetyMenu.findViewById(R.id.menu_safety_name).setFocusable(false);
        mFindMyGearMenu.findViewById(R.id.menu_findmygear_name).setFocusable(false);
    }

    /**
     * Each flag goes to CardUtils with its row and matching Settings entry; what an enabled or
     * disabled row looks like is decided there.
     */
    private void updateMenuStatus(boolean sendFilesMenuEnabled, boolean safetyEnabled, boolean findMyGearEnabled) {
        CardUtils.updateMenuStatus(mSendMusicMenu, sendFilesMenuEnabled, Settings.ADD_CONTENT_TO_YOUR_WATCH, mContext);
        CardUtils.updateMenuStatus(mSafetyMenu, safetyEnabled, Settings.SOS, mContext);
        CardUtils.updateMenuStatus(mFindMyGearMenu, findMyGearEnabled, Settings.FIND_MY_WATCH, mContext);
    }

    /**
     * Returns the cached interface and fetches the singleton only on first use.
     */
    private HostManagerInterface getmHostManagerInterface() {
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        return mHostManagerInterface;
    }

    //==============================
    //SAFETY ASSISTANCE
    //===============================
    private void checkForWriteContactsPermission() {
        Log.d(TAG, "inside checkForWriteContactsPermission()");
        // A result of 0 is PackageManager.PERMISSION_GRANTED, and then the SOS screen opens at
        // once. Otherwise permission is requested with code 127, either directly or through the
        // rationale dialog. mContext is cast to Activity, so the card must be created with an
        // Activity context.
        if (getContext().checkCallingOrSelfPermission("android.permission.WRITE_CONTACTS") == 0) {
            onClickSafetyAssistance();
        } else {
            Log.d(TAG, "android.Manifest.permission.WRITE_CONTACTS not granted.Lets request");
            if (((Activity) mContext).shouldShowRequestPermissionRationale("android.permission.WRITE_CONTACTS")) {
                showAlertDialog(127);
            } else {
                ((Activity) mContext).requestPermissions(new String[]{"android.permission.WRITE_CONTACTS"}, 127);
            }
        }
    }

    private void onClickSafetyAssistance() {
        LoggerUtil.insertLog(getContext(), "G029", "Send SOS messages");
        // Picks one of three screens. Fall-detection support opens the SOS message screen;
        // otherwise the watch's "release.version" feature, compared case-insensitively with
        // "solis", chooses between the two help-message screens.
        boolean isSupportFallDetection = isSupportFallDetectionFeature(getDeviceId());
        Log.d(TAG, "onClickSafetyAssistance() isSupportFallDetection:" + isSupportFallDetection);
        if (isSupportFallDetection) {
            Navigator.startSecondLvlFragment(getContext(), HMSettingSendSosMessage.class);
        } else {
            if (HostManagerUtils.getSupportFeatureWearable(getDeviceId(), "release.version").equalsIgnoreCase("solis")) {
                Navigator.startSecondLvlFragment(getContext(), HMSettingSendHelpMessage_Solis.class);
            } else {
                Navigator.startSecondLvlFragment(getContext(), HMSettingSendHelpMessage.class);
            }
        }
    }

    public static boolean isSupportFallDetectionFeature(String deviceId) {
        String value = Utilities.getSupportFeatureWearable(deviceId, "accelerometer.full_scale_range");
        String tizenVersion = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, "bnr_deviceinfo", "ANDROID_VERSION");
        Log.d(TAG, "ST::SupportFallDetectionFeature : value=[" + value + "] tizenVersion=[" + tizenVersion + "]");
        if (value == null || tizenVersion == null) {
            return false;
        }
        if (tizenVersion.equals("4.0.0.6")) {
            return false;
        } else if (value.equals("32")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only status 127 gets a message and an OK action, which dismisses the dialog and requests
     * WRITE_CONTACTS again with the same code. Any other status leaves the message null and wires
     * only the cancel action.
     */
    private void showAlertDialog(final int status) {
        String dialogTitle;
        Log.d(TAG, "showAlertDialog() status:" + status);
        CommonDialog alertDialog = new CommonDialog(getContext(), 1, 0, 3);
        alertDialog.createDialog();
        alertDialog.setTitle("Permission");
        alertDialog.setCancelable(false);
        dialogTitle = null;
        switch (status) {
            case 127:
                dialogTitle = "Need Contacts permission.";
                break;
            default:
                break;
        }
        alertDialog.setMessage(dialogTitle);
        if (status == 127) {
            alertDialog.setOkBtnListener(v -> {
                alertDialog.dismiss();
                ((Activity) mContext).requestPermissions(new String[]{"android.permission.WRITE_CONTACTS"}, 127);
            });
        }
        // Cancel only dismisses the dialog; the permission stays as it was and no SOS screen
        // opens.
        alertDialog.setCancelBtnListener(v -> {
            alertDialog.dismiss();
            if (getContext() != null) {
                Log.d(TAG, "Clicked cancel on exception dialog");
            }
        });
    }

    /**
     * finishOnDecline decides whether cancel or back also closes every activity through
     * ActivityStackManager.
     */
    private void showFMGLegalDialog(final boolean finishOnDecline, final Context context) {
        // A new dialog is built only when none exists or the previous one is no longer showing, so
        // repeated taps don't stack dialogs. The cancel and key listeners below are reattached on
        // every call, including when the dialog is reused.
        if (mFMGLegalNoticeDialog == null || !mFMGLegalNoticeDialog.isShowing()) {
            String legalTermsInfo;
            boolean isGdpr = HostManagerUtils.isSupportGDPR(context);
            Log.d(TAG, "showFMGLegalDialog context  ::::: " + context + "  :::   getContext() ::::" + getContext());
            mFMGLegalNoticeDialog = new CommonDialog(context, 1, 0, 3);
            mFMGLegalNoticeDialog.createDialog();
            this.mFMGLegalNoticeDialog.setTitle(context.getResources().getString(R.string.title_eula));
            final String fmgPlusFmdName = context.getResources().getString(R.string.sa_FMG_and_FMP);
            String privacyPolicyText;
            if (isGdpr) {
                privacyPolicyText = context.getResources().getString(R.string.fmdfmg_privacy_policy);
                // The GDPR format fills three slots: the combined name twice, then the privacy
                // policy label. Doubled low and left double quotation marks left by the resource
                // are collapsed to single ones.
                legalTermsInfo = context.getResources().getString(R.string.privacypolicy_fmgfmd_gdpr,
                        new Object[]{fmgPlusFmdName, fmgPlusFmdName, privacyPolicyText})
                        .replaceAll("\u201e\u201e", "\u201e").replaceAll("\u201c\u201c", "\u201c");
                SpannableStringBuilder builder = new SpannableStringBuilder(legalTermsInfo);
                // The span bounds come from the first occurrence of the policy label in the
                // formatted text, so the label must appear there. Tapping the span opens a web
                // page with ACTION_VIEW through mContext.
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://account.samsung.com/membership/pp"));
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Gives the link the EULA link colour and an underline.
                        ds.setColor(context.getResources().getColor(R.color.eula_link_color));
                        ds.setUnderlineText(true);
                    }
                }, legalTermsInfo.indexOf(privacyPolicyText), legalTermsInfo.indexOf(privacyPolicyText) + privacyPolicyText.length(), 33);
                // The OK button reads continue in the GDPR layout and agree in the other one.
                mFMGLegalNoticeDialog.setTextToOkBtn(context.getResources().getString(R.string.common_continue));
                mFMGLegalNoticeDialog.setMessage(builder);
            } else {
                privacyPolicyText = context.getResources().getString(R.string.privacypolicy_fmgfmd);
                // In this case the resource string is itself the format, and both of its slots get
                // the combined name.
                legalTermsInfo = String.format(privacyPolicyText, new Object[]{fmgPlusFmdName, fmgPlusFmdName})
                        .replaceAll("\u201e\u201e", "\u201e").replaceAll("\u201c\u201c", "\u201c");
                mFMGLegalNoticeDialog.setTextToOkBtn(context.getResources().getString(R.string.agree));
                mFMGLegalNoticeDialog.setMessage(legalTermsInfo);
            }
            mFMGLegalNoticeDialog.setCancelable(false);
            // OK stores acceptance as "true" and sends it to the watch before any location check,
            // so acceptance is kept even if the user later leaves location off. The dialog is
            // dismissed at the end of every path.
            mFMGLegalNoticeDialog.setOkBtnListener(v -> {
                mHostManagerInterface.updatePreference(HostManagerUtils.getCurrentDeviceID(getContext()), "FMD&FMG", "true");
                sendFMDFMGPreferenceValueToWMS();
                // Mode 0 means location is off. On any other mode, high accuracy opens the find
                // screen, and a lower mode either writes high accuracy on devices where
                // isSamsungDevice() holds or shows the high-accuracy prompt on other devices.
                if(getPhoneLocSetting() != 0) {
                    if(!isHighAccuracyLocationModeOn()) {           // when high accuracy mode OFF, Need to turn it on.
                        if(SharedCommonUtils.isSamsungDevice()) {
                            Log.d(TAG, "is Samsung device....Turning location On");
                            // turnLocationOnOffForSamsungDevice returns 1 after either of its
                            // writes, so the find screen opens right after location is written.
                            if(1 == turnLocationOnOffForSamsungDevice(LOCATION_ON)){
                                Navigator.startSecondLvlFragment(context, HMFindMyWearableActivity.class);
                            }
                        } else {
                            showHighLocationAccuracyCustomDialog();
                        }
                    } else {                    // when high accuracy mode on, go ahead to Find my Watch
                        Navigator.startSecondLvlFragment(context, HMFindMyWearableActivity.class);
                    }
                } else {            // Location services is OFF.
                    // With location off, devices where isSamsungDevice() holds switch it on
                    // directly; other devices get the prompt that leads to the system location
                    // settings.
                    if(SharedCommonUtils.isSamsungDevice()) {
                        Log.d(TAG, "is Samsung device....Turning location On");
                        if(1 == turnLocationOnOffForSamsungDevice(LOCATION_ON)){
                            Navigator.startSecondLvlFragment(context, HMFindMyWearableActivity.class);
                        }
                    } else  {                   // Open System dialogue (for non samsung devices) since we cannot do it progmatically
                        showCancelSettingDialog();
                    }
                }
                mFMGLegalNoticeDialog.dismiss();
            });
        }
        // Set outside the build block so the latest call's finishOnDecline applies even when a
        // dialog that is already showing is reused.
        mFMGLegalNoticeDialog.setCancelBtnListener(v -> {
            if (mFMGLegalNoticeDialog != null && mFMGLegalNoticeDialog.isShowing()) {
                mFMGLegalNoticeDialog.dismiss();
                if (finishOnDecline) {
                    Log.d(TAG, "Legal notice declined....finishAllActivity");
                    ActivityStackManager.getInstance().finishAllActivity();
                }
            }
        });
        // Key code 4 is KeyEvent.KEYCODE_BACK. Other keys return false and keep their default
        // handling, while back is consumed and treated like cancel.
        mFMGLegalNoticeDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode != 4) {
                return false;
            }
            Log.d(TAG, "FMG info dialog was canceled.");
            if (mFMGLegalNoticeDialog != null && mFMGLegalNoticeDialog.isShowing()) {
                mFMGLegalNoticeDialog.dismiss();
                if (finishOnDecline) {
                    Log.d(TAG, "Legal notice pressed back....finishAllActivity");
                    ActivityStackManager.getInstance().finishAllActivity();
                }
            }
            return true;
        });
    }

    private void sendFMDFMGPreferenceValueToWMS() {
        Log.d(TAG, "sendFMDFMGPreferenceValueToWMS()");
        // Any stored value containing "false" sends "0", and anything else sends "1". Right after
        // OK the stored value is "true", so "1" goes to the watch with the fixed number 7005.
        String value = mHostManagerInterface.getPreference(HostManagerUtils.getCurrentDeviceID(getContext()), "FMD&FMG");
        if(value.contains("false"))
            value = "0";
        else
            value = "1";
        mHostManagerInterface.sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(getContext()), 7005, value);
    }

    /* 0 - Off(None & Sensors only)    1 - GPS   2 - Netwowrk(Battery save)  3 - All    */
    private int getPhoneLocSetting() {
        // Starts at 0 so that an unreadable setting counts as off.
        int locationMode = 0;
        // From KitKat (API 19) the secure LOCATION_MODE setting is read directly. A missing
        // setting is caught and reported as 0.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Log.d(TAG, "APK level 19 or above");
            try {
                locationMode = android.provider.Settings.Secure.getInt(getContext().getContentResolver(),
                        android.provider.Settings.Secure.LOCATION_MODE);
            } catch (android.provider.Settings.SettingNotFoundException e) {
                Log.e(TAG, "LOCATION_MODE preference settings not available");
                e.printStackTrace();
                locationMode = 0;
            }
            return locationMode;
        } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            Log.d(TAG, "APK level below 19");
            // Before KitKat the mode is built from the allowed-providers string. "gps,network"
            // gives 3, "network" alone gives 2, "gps" alone gives 1, and null or neither gives 0.
            String providersStr = android.provider.Settings.Secure.getString(getContext().getContentResolver(),
                    android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            Log.d(TAG, "jbp_locationMode = " + providersStr);
            if (providersStr != null) {
                if (providersStr.contains("gps") && providersStr.contains("network")) {
                    locationMode = 3;
                } else if (providersStr.contains("network")) {
                    locationMode = 2;
                } else if (providersStr.contains("gps")) {
                    locationMode = 1;
                }
            }
        }
        Log.d(TAG, "System settings value for location is " + locationMode);
        return locationMode;
    }

    private boolean isHighAccuracyLocationModeOn() {
        Log.d(TAG, "isHighAccuracyLocationModeOn()");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Log.d(TAG, "APK level 19 or above");
            // A missing LOCATION_MODE falls back to LOCATION_MODE_HIGH_ACCURACY, so a phone
            // without the setting counts as high accuracy.
            return (android.provider.Settings.Secure.getInt(getContext().getContentResolver(),
                    android.provider.Settings.Secure.LOCATION_MODE, android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
                    == android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            Log.d(TAG, "APK level below 19");
            LocationManager locationManager = (LocationManager) getContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            // Before KitKat, high accuracy means the GPS and network providers are both enabled.
            boolean enabledGps = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean enabledNetwork = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            return (enabledGps && enabledNetwork);
        }
        return false;
    }

    private int turnLocationOnOffForSamsungDevice(final String status) {
        Log.d(TAG, "turnLocationOnOffForSamsungDevice with status " + status);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Log.d(TAG, "APK level 19 or above");
            // The mode written is 3 (high accuracy, as in getPhoneLocSetting's numbering) for "on"
            // and 0 for anything else. Writing a secure setting needs WRITE_SECURE_SETTINGS;
            // without it, putInt throws SecurityException.
            int locationMode = 0;
            if(status.equals(LOCATION_ON)) {
                locationMode = 3 ; //High accuracy mode
            }
            android.provider.Settings.Secure.putInt(mContext.getContentResolver(), android.provider.Settings.Secure.LOCATION_MODE, locationMode);
        } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            Log.d(TAG, "APK level below 19");
            // Before KitKat only the GPS provider is switched; the network provider is left alone.
            boolean locationState = status.equals(LOCATION_ON) ? true : false;
            android.provider.Settings.Secure.setLocationProviderEnabled(mContext.getContentResolver(),
                    LocationManager.GPS_PROVIDER, locationState);
        } else {
            return 0;
        }
        return 1;
    }

    private void showCancelSettingDialog() {
        //Create Common Dialog
        final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 3);
        commonDialog.createDialog();
        commonDialog.setTitle(mContext.getResources().getString(R.string.cmw_location));
        commonDialog.setMessage(mContext.getResources().getString(R.string.cmw_for_setting));

        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.cancel();
                // Intent to redirect user to preferred settings page to enable location
                Intent turnOnGpsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                ((Activity) mContext).startActivityForResult(turnOnGpsIntent, LOCATION_SETTINGS_REQUEST_CODE);
            }
        });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.cancel();
            }
        });
        // The OK label is set last; the title and message come from the location resources.
        commonDialog.setTextToOkBtn(mContext.getResources().getString(R.string.plugin_menu_settings));
    }

    private void showHighLocationAccuracyCustomDialog() {
        // Same layout as showCancelSettingDialog, but used when location is on below high
        // accuracy.
        final CommonDialog commonDialog = new CommonDialog(getContext(), 1, 0, 3);
        commonDialog.createDialog();
        commonDialog.setTitle(getContext().getResources().getString(R.string.cmw_high_accuracy_dialog_title));
        commonDialog.setMessage(getContext().getResources().getString(R.string.cmw_high_accuracy_dialog_message));
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.cancel();
                // The settings launch sits inside a try block, so a failure such as a missing
                // settings activity is only logged and the dialog is already cancelled.
                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    ((Activity) mContext).startActivityForResult(intent, LOCATION_SETTINGS_REQUEST_CODE);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.cancel();
            }
        });
        commonDialog.setTextToOkBtn(getContext().getResources().getString(R.string.plugin_menu_settings));
    }

    @Override
    protected int getCardLayoutRes() {
        // This layout must contain the three row ids and the name views that initView and
        // setOnClickListenerForViews look up.
        return R.layout.card_settings4;
    }
}
