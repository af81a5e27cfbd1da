/*
 * Runs a mobile network setup step for a connected watch by launching an activity of the external
 * package com.samsung.android.esimmanager.app for a result. If that package is missing, it
 * downloads and installs it first. onCreate waits for the host manager connection and then checks
 * phone and watch battery. If both are high enough, setupNetwork either launches the package or
 * starts the account token, download dialog, DownloadHandler and InstallationHandler chain, which
 * ends in the same launch. Results come back through onActivityResult. mFrom ("oobe" or other)
 * decides whether exits report "skip" or "complete" and open the completion screen, and every exit
 * path clears the eSIM activation setup listener before finishing.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.esim.android.multisim.SimInfo;
import com.samsung.android.gearoplugin.esim.android.packagemanager.EsimDownloadManager;
import com.samsung.android.gearoplugin.esim.android.packagemanager.EsimInstallationManager;
import com.samsung.android.gearoplugin.esim.android.packagemanager.InstallationCallback;
import com.samsung.android.gearoplugin.esim.android.setupwizard.SetupWizardMobileNetworkDialog;
import com.samsung.android.gearoplugin.service.samsungaccount.SATokenHelper;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MobileNetworkMnoAppHandleActivity extends Activity {
    private static final String TAG = MobileNetworkMnoAppHandleActivity.class.getSimpleName();

    /**
     * Passing this code makes the launch add the "checkUpdate" extra, and its result re-runs the
     * profile check instead of finishing.
     */
    private static final int EM_APP_UPDATE_AVAILABLE_REQUEST_CODE = 3518;
    private static final int MNO_APP_REQUEST_CODE = 3519;
    /**
     * Public so an installer started for this activity can use it; the matching result is
     * forwarded to installCallback.
     */
    public static final int REQUEST_SYSTEM_INTENT_INSTALLATION = 3520;
    /**
     * onActivityResult answers this code by requesting the account token again.
     */
    private static final int SA_LOGIN_REQUEST_CODE = 1000;

    /**
     * onActivityResult treats only this value as completion; every other result code from the
     * launched activity, RESULT_CANCELED (0) included, takes the skip branch.
     */
    private static final int RESULT_CODE_NEXT = 1;
    private static final int RESULT_CODE_SKIP = 2;

    protected HostManagerInterface mHostManagerInterface;
    private String mDeviceID;
    /**
     * Extra "from" from the launching intent, with "oobe_manageprofile" folded into "oobe";
     * "setting" only changes the bottom button label, and null behaves like any value other than
     * "oobe".
     */
    private String mFrom;
    /**
     * Starts as "NONE", becomes the token's "cc" value or "FAIL", and is handed to
     * EsimDownloadManager before each download starts.
     */
    private String mSamsungAccountCCValue;
    /**
     * Set only by DownloadHandler on message 719; while true, a successful token response restarts
     * the download instead of showing the install dialog, then it is reset.
     */
    private boolean mIsTokenExpired;
    /**
     * Both handlers are created lazily, the download one on the install dialog's OK and the
     * installation one on download success, and onDestroy drops them.
     */
    private DownloadHandler mDownloadHandler = null;
    private InstallationHandler mInstallationHandler = null;
    /**
     * Registered through setInstallationCallback and given the result code of
     * REQUEST_SYSTEM_INTENT_INSTALLATION.
     */
    private InstallationCallback installCallback;
    /**
     * Recreated on each install dialog OK and not cancelable; the handlers retitle it from
     * downloading to installing and dismiss it on success or failure.
     */
    private CommonDialog mProgressDialog;
    /**
     * Registered as the eSIM activation setup listener in onCreate; each finishing path sets that
     * listener back to null.
     */
    private final Handler mMobileNetworkSetupHandler = MnoAppMobileNetworkHandler.getHandler(0, this);
    /**
     * Ends the flow when the watch disconnect broadcast arrives, detaching the setup listener
     * first.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT".equals(intent.getAction())) {
                EsimLog.dw(TAG, "onReceive() - Gear Disconnected");
                if (mHostManagerInterface != null) {
                    mHostManagerInterface.setESimActivationSetupListener(null);
                }
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EsimLog.iw(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        // The listener is installed before the connection check, so it is in place whichever
        // branch below runs.
        mHostManagerInterface = HostManagerInterface.getInstance();
        mHostManagerInterface.setESimActivationSetupListener(mMobileNetworkSetupHandler);

        // Missing extras give null; a null device ID is passed as-is to every later preference and
        // send call.
        mDeviceID = getIntent().getStringExtra("deviceid");
        mFrom = getIntent().getStringExtra("from");
        mIsTokenExpired = false;
        mSamsungAccountCCValue = "NONE";

        if ("oobe_manageprofile".equals(mFrom)) {
            mFrom = "oobe";
        }

        // The receiver only accepts senders holding the host manager permission, and onDestroy
        // unregisters it.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT");
        registerReceiver(mReceiver, mIntentFilter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        // Initialization needs a live host manager, so when it is not yet available the work moves
        // into the connection callback.
        if (!mHostManagerInterface.IsAvailable()) {
            connectHostManager();
        } else {
            initAfterHostManagerConnected();
        }
    }

    private void connectHostManager() {
        EsimLog.dw(TAG, "connectHostManager()");

        // The callback is queued before init() is called, so it is in place when the connection
        // completes.
        mHostManagerInterface.addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            public void onConnected() {
                EsimLog.dw(TAG, "HostManagerInterface: onConnected()");
                initAfterHostManagerConnected();
            }
        }, 0);
        mHostManagerInterface.init(HostManagerApplication.getAppContext());
    }

    /**
     * Sends message 6120 with "setup_network" to the watch; used only when an OOBE run stops on
     * low battery.
     */
    private void showNotification() {
        EsimLog.dw(TAG, "showNotification()");
        HostManagerInterface bnrManager = HostManagerInterface.getInstance();
        bnrManager.sendJSONDataFromUHM(mDeviceID, 6120, "setup_network");
    }

    /**
     * Shows the low battery dialog and detaches the setup listener right away. The OK button (in
     * OOBE) reports "skip", sends the notification and opens the completion screen, then finishes.
     */
    private void showLowBatteryDialog(Context context) {
        EsimLog.dw(TAG, "showLowBatteryDialog()");
        final CommonDialog lowBatteryErrorDialog = SetupWizardMobileNetworkDialog
                .showLowBatteryDialog(getActivity());
        lowBatteryErrorDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.dw(TAG, "showLowBatteryDialog() OK::onClick()");

                lowBatteryErrorDialog.dismiss();

                if ("oobe".equals(mFrom)) {
                    showNotification();
                    eSIMUtil.sendFinishNetworkSetup(mDeviceID, "skip");
                    ActivityLauncher.launchCompleteActivity(getActivity(), mDeviceID);
                }
                getActivity().finish();
            }
        });

        // Showing a dialog on a finishing activity's window can throw, so it is shown only while
        // the activity is alive.
        if (!getActivity().isFinishing()) {
            lowBatteryErrorDialog.show();
        }

        if (mHostManagerInterface != null) {
            mHostManagerInterface.setESimActivationSetupListener(null);
        }
    }

    /**
     * A null receiver makes registerReceiver return the sticky ACTION_BATTERY_CHANGED intent
     * without registering anything. The percentage is level/scale*100, truncated: level 29 and
     * scale 200 give 14.5, stored as 14.
     */
    private int getDeviceBattery() {
        final Intent batteryIntent = getContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        final int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        final int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        final int batteryLevel = (int)(((double)level / scale) * 100.0);

        EsimLog.dw(TAG, "getDeviceBattery() -  batteryLevel : " + batteryLevel);
        return batteryLevel;
    }

    /**
     * Gate for the whole screen: the layout is inflated only when both levels pass. For example,
     * phone 80 and watch 14 shows the low battery dialog, and phone 80 and watch 15 continues to
     * setupNetwork.
     */
    protected void handleBatteryLevel(int gearBatteryLevel) {
        EsimLog.dw(TAG, "handleBatteryLevel() - gearBatteryLevel : " + gearBatteryLevel);

        int deviceBatteryLevel = getDeviceBattery();
        if (isLowBattery(deviceBatteryLevel) || isLowBattery(gearBatteryLevel)) {
            showLowBatteryDialog(getContext());
        } else {
            initView();
            setupNetwork();
        }
    }

    /**
     * Reads the last stored watch level from the "bnr_deviceinfo" preference file; a missing or
     * non-numeric value returns -1, which isLowBattery counts as low.
     */
    private int getGearBatteryLevel(String deviceId) {
        String batteryLevel = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId,
                "bnr_deviceinfo", "gear_battery_level");
        EsimLog.d(TAG, "isGearBatteryLow() - batteryLevel : " + batteryLevel);
        try {
            return Integer.parseInt(batteryLevel);
        } catch (NullPointerException | NumberFormatException e) {
            Log.i(TAG, "Exception : " + e.toString());
            return -1;
        }
    }

    private void resetSIMChangedPreference(){
        EsimLog.dw(TAG, "resetSIMChangedPreference()");
        ICHostManager.getInstance().updateSIMChangeValueToPreference(false);
    }

    /**
     * Clears operator, number and SIM-changed state left from earlier runs. OOBE then checks
     * battery at once from the stored watch level. Other entry points only send request 6130 to
     * the watch, and handleBatteryLevel must be called from elsewhere once the level is known.
     */
    private void initAfterHostManagerConnected() {
        EsimLog.dw(TAG, "initAfterHostManagerConnected()");

        eSIMUtil.resetOperatorInfo();                //reset selected operator
        eSIMUtil.resetOneNumberInfo();               //reset onenumber information
        resetSIMChangedPreference();//reset eSIM SIM change variable

        EsimLog.dw(TAG, "checkPrecondition() - mFrom : " + mFrom);
        if ("oobe".equals(mFrom)) {
            int gearBatteryLevel = getGearBatteryLevel(mDeviceID);
            handleBatteryLevel(gearBatteryLevel);
        } else if (mHostManagerInterface.IsAvailable()) {
            //request bettery level to Gear
            EsimLog.dw(TAG, "checkPrecondition() - request bettery level to Gear");
            HostManagerInterface bnrManager = HostManagerInterface.getInstance();
            bnrManager.sendJSONDataFromApp(mDeviceID, 6130,null);
        }
    }

    /**
     * Builds the screen shown while the external activity is prepared; only the previous button is
     * visible, and it acts as skip or cancel.
     */
    private void initView(){
        setContentView(R.layout.mobile_network_mno_handle);

        // A failure while adjusting the logo margin is only logged, so the rest of the layout
        // still gets set up.
        try {
            HostManagerUtils.adjustLogoMargin(findViewById(R.id.app_logo));
        } catch (Exception e) {
            EsimLog.d(TAG,  "Exception : " + e.toString());
        }

        SetupwizardBottomLayout bottomLayout = (SetupwizardBottomLayout) findViewById(R.id.layout_bottom_button);
        bottomLayout.setButtonVisibility(SetupwizardBottomLayout.BOTTOM_PREV_BUTTON, View.VISIBLE);
        bottomLayout.setButtonVisibility(SetupwizardBottomLayout.BOTTOM_NEXT_BUTTON, View.INVISIBLE);
        // Skip path: OOBE reports "skip" and opens the completion screen; other entry points just
        // detach the listener and finish.
        bottomLayout.setOnClickButtonListener(SetupwizardBottomLayout.BOTTOM_PREV_BUTTON, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 EsimLog.iw(TAG, "SKIP:onClick() - From = " + mFrom);

                if ("oobe".equals(mFrom)) {
                    eSIMUtil.sendFinishNetworkSetup(mDeviceID, "skip");
                    ActivityLauncher.launchCompleteActivity(MobileNetworkMnoAppHandleActivity.this, mDeviceID);
                }

                if (mHostManagerInterface != null)
                    mHostManagerInterface.setESimActivationSetupListener(null);
                finish();
            }
        });

        // Only the label changes for the settings entry; the click behaviour stays the same.
        if ("setting".equals(mFrom)) {
            String cancelString = getResources().getString(R.string.bnr_cancel);
            bottomLayout.setButtonText(SetupwizardBottomLayout.BOTTOM_PREV_BUTTON, cancelString);
        }

        // getIdentifier returns 0 when the drawable is absent from this package, and then the
        // layout's own top image is kept.
        int imgId = getResources().getIdentifier("select_device_banner_bg", "drawable", getPackageName());
       if (imgId != 0)
            ((ImageView)findViewById(R.id.topView)).setImageResource(imgId);

        // Navigation and status bar colouring need API 21; the layout flags let content draw
        // behind the now transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.daynight_dark_theme_background));
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Entry into the launch flow after the battery check. An installed version code above
     * 170000033 (for example "170000034") goes through the update-check launch; "170000033" or
     * lower goes straight to the profile decision.
     */
    private void setupNetwork() {
        String packageName="com.samsung.android.esimmanager.app";
        String packageVersionCode = Utilities.getpackageVersionCode(this,packageName);
        if(!TextUtils.isEmpty(packageVersionCode)) {
            int packageVersion = Integer.parseInt(packageVersionCode);
            EsimLog.dw(TAG, "Installed => " + packageName + " version = " + packageVersionCode);
            if (packageVersion > 170000033) {
                launcheSIMManagerActivityForChinaOperator(EM_APP_UPDATE_AVAILABLE_REQUEST_CODE);
            } else {
                 // The external activity opens when the add-profile flag is set, the profile count
                 // is 0 or the list is null. The shared flag is cleared first so it applies to one
                 // launch only. Otherwise profiles exist, so the profile-exists screen opens and
                 // this activity finishes.
                 if (eSIMUtil.isFromEsimAddProfile || eSIMUtil.getESIMProfileCount(mDeviceID) == 0 || (eSIMUtil.getEsimProfileList(mDeviceID) == null)) {
                    eSIMUtil.isFromEsimAddProfile = false;
                    launcheSIMManagerActivityForChinaOperator(MNO_APP_REQUEST_CODE);
                } else {
                    ActivityLauncher.checkLaunchProfileExistsActivity(this, mDeviceID);
                    finish();
                }
            }
        } else {
            EsimLog.dw(TAG, "NOT Installed => " + packageName);
            // When getPD() is "0" and SamsungAccountUtils reports no sign-in, the token request is
            // skipped and the dialog is shown with CC "NONE"; every other case asks for a token
            // first.
            String pdString = HostManagerUtils.getPD();
            if (pdString.equals("0") && !SamsungAccountUtils.isSignedIn(this) ) {
                EsimLog.dw(TAG, "SA Account isn't signed in");
                mSamsungAccountCCValue = "NONE"; //use hard code for this case
                showInstallActivationAppDialog(this);
            } else {
                requestSATokenForQAStore(this);
            }
        }
    }

    /**
     * Builds an explicit intent for the external package, choosing the wizard activity for OOBE
     * and the launch activity otherwise, and passes the selected SIM slot as "simid".
     */
    private void launcheSIMManagerActivityForChinaOperator(int nRequestCode) {
        EsimLog.dw(TAG, "launcheSIMManagerActivityForChinaOperator with request Code = " + nRequestCode);
        final String EXTRA_SIMID = "simid";
        Intent intent = new Intent();

        String simId = HostManagerInterface.getInstance().getPreferenceStringFromCe(eSIMUtil
                .getSharedPreferenceFileName(mDeviceID, "esim_activation"),
                "esim_selected_sim_slot");
        // Without a stored slot the launch falls back to slot "0".
        if (simId == null || simId.isEmpty()) {
            EsimLog.dw(TAG, "simId is null or empty : " + simId);
            simId = "0";
        }


        if("oobe".equals(mFrom))
            intent.setComponent(new ComponentName("com.samsung.android.esimmanager.app",
                    "com.samsung.android.esimmanager.app.activity.EsimSettingWizardActivity"));
        else
            intent.setComponent(new ComponentName("com.samsung.android.esimmanager.app",
                    "com.samsung.android.esimmanager.app.activity.MnoLaunchActivity"));

        intent.putExtra(EXTRA_SIMID, simId);

       if (nRequestCode == EM_APP_UPDATE_AVAILABLE_REQUEST_CODE) {
            intent.putExtra("checkUpdate", true);
        }

        PackageManager packageManager = getPackageManager();
        // Checks that the explicit component resolves before starting it. If nothing matches, the
        // method returns without finishing, so this activity stays on its current screen.
        List list = packageManager.queryIntentActivities(
                intent, 0);
        if (list.size() > 0) {
            EsimLog.dw(TAG, "launcheSIMManagerActivityForChinaOperator : Have application" + list.size());
            startActivityForResult(intent, nRequestCode);
        }
        else {
            EsimLog.dw(TAG, "launcheSIMManagerActivityForChinaOperator : None application()");
            return;
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EsimLog.dw(TAG, "onActivityResult : requestCode=" + requestCode + ", resultCode=" + resultCode
                + ", isFromEsimAddProfile = " + eSIMUtil.isFromEsimAddProfile);
        // Each request code continues a different branch of the flow; unknown codes are ignored.
        switch (requestCode) {
            case SA_LOGIN_REQUEST_CODE:
                EsimLog.dw(TAG, "Received SA login request result");
                requestSATokenForQAStore(this);
                break;

            // Final step: OOBE reports "complete" or "skip" and opens the completion screen. In
            // every case bypass mode is cancelled and the listener detached before finishing.
            case MNO_APP_REQUEST_CODE:
                if (resultCode == RESULT_CODE_NEXT) {
                    EsimLog.iw(TAG, "onActivityResult : NEXT - From = " + mFrom);

                    if ("oobe".equals(mFrom)) {
                        eSIMUtil.sendFinishNetworkSetup(mDeviceID, "complete");
                    }
                } else {
                    EsimLog.iw(TAG, "onActivityResult : SKIP - From = " + mFrom);

                    if ("oobe".equals(mFrom)) {
                        eSIMUtil.sendFinishNetworkSetup(mDeviceID, "skip");
                    }
                }

                if ("oobe".equals(mFrom)) {
                    ActivityLauncher.launchCompleteActivity(this, mDeviceID);
                }
                EsimLog.dw(TAG, "Request to cancel bypass mode");
                ICHostManager.getInstance().requestCancelBypassMode();
                if (mHostManagerInterface != null) {
                    mHostManagerInterface.setESimActivationSetupListener(null);
                }
                finish();
                return;

            // Runs after the update-check launch returns and repeats setupNetwork's profile
            // decision. It ends on the profile-exists screen or relaunches with
            // MNO_APP_REQUEST_CODE, whose result then finishes the flow.
            case EM_APP_UPDATE_AVAILABLE_REQUEST_CODE:
                if (!eSIMUtil.isFromEsimAddProfile && eSIMUtil.getESIMProfileCount(mDeviceID) != 0
                        && eSIMUtil.getEsimProfileList(mDeviceID) != null) {
                    ActivityLauncher.checkLaunchProfileExistsActivity(this, mDeviceID);
                    finish();
                    return;
                } else {
                    eSIMUtil.isFromEsimAddProfile = false;
                    launcheSIMManagerActivityForChinaOperator(MNO_APP_REQUEST_CODE);
                }
                break;

            case REQUEST_SYSTEM_INTENT_INSTALLATION:
                EsimLog.dw(TAG, "System Installation Intent result result: " + resultCode);
                // Without a registered callback the installation result is only logged.
                if (installCallback != null) {
                    installCallback.onInstallationResult(resultCode);
                } else {
                    EsimLog.ew(TAG, "installCallback is null");
                }
                break;

            default:
                return;
        }
        return;
    }

    @Override
    protected void onDestroy() {
        EsimLog.dw(TAG, "onDestory()");
        super.onDestroy();

        // Dropping the handlers here pairs with their weak activity references; the receiver
        // unregistration pairs with the registration in onCreate.
        mDownloadHandler = null;
        mInstallationHandler = null;
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onBackPressed() {
        EsimLog.dw(TAG, "onBackPressed");

        // If from OOBE, disable back key
        if (!"oobe".equals(mFrom)) {
            // Outside OOBE, back behaves like the skip button but sends no finish report.
            if (mHostManagerInterface != null)
                mHostManagerInterface.setESimActivationSetupListener(null);
            finish();
        }
    }

    public void setInstallationCallback(InstallationCallback installCallback) {
        this.installCallback = installCallback;
    }

    /**
     * Asks SATokenHelper for token data and continues in its callback. On success the "cc" value
     * (or "FAIL" if empty) is stored, and the download restarts if mIsTokenExpired is set;
     * otherwise the install dialog is shown. On failure the CC becomes "FAIL". When getPD() is "0"
     * the dialog is still shown on the UI thread; otherwise a failure toast appears and any
     * progress dialog is dismissed.
     */
    private void requestSATokenForQAStore(final Context context) {
        EsimLog.dw(TAG, "Request is for QA store");
        SATokenHelper.getInstance().requestSATokenData(this, mIsTokenExpired,
                new SATokenHelper.ISATokenResponseCallback() {
            @Override
            public void onReceivedTokenData(boolean isSuccess, Bundle data) {
                if (isSuccess) {
                    EsimLog.dw(TAG, "Success getting SA token. Token expired: " + mIsTokenExpired);
                    String cc = data.getString("cc");
                    EsimLog.dw(TAG, "SA token CC = " + cc);
                    mSamsungAccountCCValue = (!TextUtils.isEmpty(cc)) ? cc : "FAIL";

                    // The download is started before the flag is cleared; the worker thread reads
                    // only mDeviceID and the CC value, which is already updated.
                    if (mIsTokenExpired) {
                        downloadEMApplication();
                        mIsTokenExpired = false;
                    } else {
                        showInstallActivationAppDialog(context);
                    }
                } else {
                    EsimLog.dw(TAG, "Error getting SA token");
                    mSamsungAccountCCValue = "FAIL";
                    if (HostManagerUtils.getPD().equals("0")) {
                        EsimLog.dw(TAG, "Run on Global case");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showInstallActivationAppDialog(context);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, context.getString(R.string.pay_download_failed_notification), Toast.LENGTH_LONG).show();
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Runs off the UI thread because it queries SIM data and starts the download. The MCC, MNC and
     * CC are pushed into the EsimDownloadManager singleton before startDownload, and
     * mDownloadHandler is attached afterwards to receive the outcome.
     */
    private void downloadEMApplication() {
        EsimLog.dw(TAG, "Start downloading EM application");
        new Thread(new Runnable() {
            @Override
            public void run() {
                SimInfo simInfo = eSIMUtil.getSelectedPhoneSim(MobileNetworkMnoAppHandleActivity.this, mDeviceID);

                // With no selected SIM the thread returns without starting a download or sending
                // any message.
                if (simInfo == null) {
                    EsimLog.dw(TAG, "getSelectedPhoneSim SimInfo is NULL");
                    return;
                }

                String mcc = simInfo.getMcc();
                String mnc = simInfo.getMnc();
                EsimDownloadManager.getInstance().setMccMnc(mcc, mnc);
                EsimDownloadManager.getInstance().setSamsungAccountCCValue(mSamsungAccountCCValue);
                EsimDownloadManager.getInstance().startDownload("com.samsung.android.esimmanager.app");
                EsimDownloadManager.getInstance().setListenerHandler(mDownloadHandler);
            }
        }).start();
    }

    /**
     * Confirmation dialog for fetching the external package. OK opens a non-cancelable progress
     * dialog, prepares DownloadHandler with a weak reference to this activity and starts the
     * download; Cancel leaves the flow the same way the skip button does.
     */
    private void showInstallActivationAppDialog(final Context context) {
        final CommonDialog commonDialog = new CommonDialog(context, 1, 0, 3);
        commonDialog.createDialog();

        commonDialog.setTitle(context.getString(R.string.install_activation_app_dilog_title));
        commonDialog.setMessage(context.getString(R.string.install_activation_app_dilog_content));
        commonDialog.setTextToOkBtn(context.getString(R.string.install_activation_app_dilog_ok_button));

        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();

                // A dialog left from an earlier attempt is dismissed before the field is replaced,
                // so only one progress dialog is visible.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mProgressDialog = new CommonDialog(v.getContext(), 1, 12, 0);
                mProgressDialog.createDialog();
                mProgressDialog.setTitle(context.getString(R.string.download_activation_app_progress_title));
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(false);

                if (mDownloadHandler == null) {
                    mDownloadHandler = new DownloadHandler();
                }
                // The reference is refreshed on every OK so the reused handler points at this
                // activity.
                mDownloadHandler.setActivityRef(MobileNetworkMnoAppHandleActivity.this);

                downloadEMApplication();
            }
        });

        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.iw(TAG, "Install EM app dialog cancel:onClick() - From = " + mFrom);

                commonDialog.dismiss();

                if ("oobe".equals(mFrom)) {
                    eSIMUtil.sendFinishNetworkSetup(mDeviceID, "skip");
                    ActivityLauncher.launchCompleteActivity(MobileNetworkMnoAppHandleActivity.this, mDeviceID);
                }
                if (mHostManagerInterface != null) {
                    mHostManagerInterface.setESimActivationSetupListener(null);
                }
                finish();
            }
        });
    }

    /**
     * Threshold is strictly below 15: 15 passes, 14 is low, and the -1 error value counts as low.
     */
    private boolean isLowBattery(int batLevel) {
        final int lowBat = 15;
        return (batLevel < lowBat);
    }

    /**
     * Returns this activity, so anonymous listeners can reach it without the qualified this.
     */
    protected final Activity getActivity() {
        return this;
    }

    protected final Context getContext() {
        return this;
    }

    /**
     * Receives download outcomes from EsimDownloadManager; setActivityRef must run before the
     * first message because handleMessage reads mActivity directly. 707 and 710 are ignored. 719
     * either retries with a fresh token or closes the progress dialog. 709 hands msg.obj, a list
     * of downloaded files, to EsimInstallationManager. 708 and every other code show the failure
     * toast.
     */
    class DownloadHandler extends Handler {
        private WeakReference<MobileNetworkMnoAppHandleActivity> mActivity;

        void setActivityRef(MobileNetworkMnoAppHandleActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MobileNetworkMnoAppHandleActivity activity = mActivity.get();
            if (activity == null) {
                EsimLog.ew(TAG, "DownloadHandler() - activity is null.");
                return;
            }
            EsimLog.dw(TAG, "DownloadHandler() - " + msg.what);

            switch (msg.what) {
                case 707:
                case 710:
                    break;
                case 719:
                    EsimLog.dw(TAG, "SA token is expired");
                    String pdString = HostManagerUtils.getPD();
                    // Only when getPD() is "1" is a new token requested. mIsTokenExpired makes the
                    // token callback call downloadEMApplication again instead of showing the
                    // dialog.
                    if (pdString.equals("1")) {
                        activity.mIsTokenExpired = true;
                        activity.requestSATokenForQAStore(activity);
                    } else {
                        activity.mProgressDialog.dismiss();
                    }
                    break;
                case 709:
                    Toast.makeText(activity, activity.getString(R.string.download_activation_app_status_success),
                            Toast.LENGTH_LONG).show();
                    // The same progress dialog stays up and is retitled, so the user sees one
                    // dialog across download and install.
                    activity.mProgressDialog.setTitle(activity.getString(R.string.installing_activation_app_progress_title));
                    ArrayList tempFileList = (ArrayList) msg.obj;
                    if (mInstallationHandler == null) {
                        mInstallationHandler = new InstallationHandler();
                    }
                    mInstallationHandler.setActivityRef(activity);
                    new EsimInstallationManager(activity, mInstallationHandler)
                            .installPackages(tempFileList);
                    break;
                case 708:
                default:
                    Toast.makeText(activity, activity.getString(R.string.pay_download_failed_notification), Toast.LENGTH_LONG).show();
                    activity.mProgressDialog.dismiss();
                    break;
            }
        }
    }

    /**
     * Receives installation outcomes from EsimInstallationManager. 315 and 316 close the progress
     * dialog and re-run setupNetwork's version and profile decision against the newly installed
     * package; 317 shows the failure toast; other codes are ignored.
     */
    class InstallationHandler extends Handler {
        private WeakReference<MobileNetworkMnoAppHandleActivity> mActivity;

        void setActivityRef(MobileNetworkMnoAppHandleActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MobileNetworkMnoAppHandleActivity activity = mActivity.get();
            if (activity == null) {
                EsimLog.ew(TAG, "InstallationHandler() - activity is null.");
                return;
            }
            EsimLog.dw(TAG, "InstallationHandler() - " + msg.what);

            switch (msg.what) {
                case 315:
                case 316:
                    Toast.makeText(activity,
                            activity.getString(R.string.installing_activation_app_status_success),
                            Toast.LENGTH_LONG).show();
                    activity.mProgressDialog.dismiss();
                    String packageName="com.samsung.android.esimmanager.app";
                    String packageVersionCode = Utilities.getpackageVersionCode(activity,packageName);
                    // If the package still reports no version after success, the code only logs,
                    // and the activity stays on its current screen.
                    if (!TextUtils.isEmpty(packageVersionCode)) {
                        int packageVersion = Integer.parseInt(packageVersionCode);
                        EsimLog.dw(TAG, "Installed => " + packageName + " version = " + packageVersionCode);
                        if (packageVersion > 170000033) {
                            launcheSIMManagerActivityForChinaOperator(EM_APP_UPDATE_AVAILABLE_REQUEST_CODE);
                        } else {
                            if (eSIMUtil.isFromEsimAddProfile || eSIMUtil.getESIMProfileCount(mDeviceID) == 0 || (eSIMUtil.getEsimProfileList(mDeviceID) == null)) {
                                eSIMUtil.isFromEsimAddProfile = false;
                                launcheSIMManagerActivityForChinaOperator(MNO_APP_REQUEST_CODE);
                            } else {
                                ActivityLauncher.checkLaunchProfileExistsActivity(MobileNetworkMnoAppHandleActivity.this, mDeviceID);
                                finish();
                                return;
                            }
                        }
                    } else {
                        EsimLog.dw(TAG, "Installation is success. App NOT Installed => " + packageName);
                    }
                    break;
                case 317:
                    Toast.makeText(activity,
                            activity.getString(R.string.installing_activation_app_status_failed),
                            Toast.LENGTH_LONG).show();
                    activity.mProgressDialog.dismiss();
                    break;
            }
        }
    }
}
