/*
 * Transparent activity that acts on the "extra_data" action of its launch or new intent, for
 * install and update prompts of a watch-side app. It can show a message or progress dialog, fetch
 * an SA token and start the service's enable check, or prompt for a CA update. By default it
 * gathers watch device info, asks a server for a download URI and offers an install or update
 * dialog. Background threads talk to the UI only through UiHandler messages (UI_SHOW_DIALOG,
 * UI_UPDATEGEARPAY, UI_UPDATECA, UI_DESTORY), and UI_DESTORY finishes the activity. Shared state
 * is the static counters, GearPayPluginService's static gear_info, and the "PrefSamsungPay"
 * preferences holding token, country and OS values.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.receiver.GearPayPluginReceiver;
import com.samsung.android.gearoplugin.service.GearPayPluginService;
import com.samsung.android.gearoplugin.service.GearPayUpdateUtils;
import com.samsung.android.gearoplugin.service.Util.ApkUtils;
import com.samsung.android.gearoplugin.service.Util.GearPayStringProvider;
import com.samsung.android.gearoplugin.service.galaxyapps.AppType;
import com.samsung.android.gearoplugin.service.galaxyapps.DownloadAndInstallServiceHelper;
import com.samsung.android.gearoplugin.service.samsungaccount.SATokenHelper;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SamsungPayTransparentDialogActivity extends Activity {

    /**
     * Every log line from this class carries the "SASamsungPay-" prefix plus the simple class
     * name, so its logs can be filtered together.
     */
    private static final String TAG = "SASamsungPay-" + SamsungPayTransparentDialogActivity.class.getSimpleName();

    /**
     * The four UI_ codes are the msg.what values that UiHandler.handleMessage switches on; any
     * other value falls through to the default case and does nothing.
     */
    public static final int UI_DESTORY = 0;
    public static final int UI_UPDATEGEARPAY = 1;
    public static final int UI_UPDATECA = 2;
    public static final int UI_SHOW_DIALOG = 3;
    /**
     * Visible to other classes; set true in onCreate and cleared in onDestroy only once
     * sInstanceCount has dropped back to 0, so it stays true while any instance is alive.
     */
    public static volatile boolean sIsDialogRunning = false;
    /**
     * Raised by one in onCreate and lowered by one in onDestroy, so it counts the instances
     * currently between those two callbacks.
     */
    public static volatile int sInstanceCount = 0;
    /**
     * Static so the count survives across instances; it limits the token-refresh retries in
     * getResponse to three and is reset to 0 on success or on any final failure.
     */
    private static volatile int retryDownloadCount = 0;
    /**
     * These three values are the popup kinds chosen in UI_UPDATEGEARPAY; they decide the dialog
     * texts, whether a cancel button exists, and whether the download is forced.
     */
    private static final int POPUP_FOR_INSTALL = 0;
    private static final int POPUP_FOR_FORCE_UPDATE = 1;
    private static final int POPUP_FOR_UPDATE = 2;

    /**
     * Created lazily by showProgress and set back to null by dismissProgress, so each new show
     * after a dismiss builds a fresh dialog.
     */
    private CommonDialog mProgress = null;
    /**
     * Holds the alert or update dialog on screen. A closing progress message (arg1 0) reads it to
     * decide whether to keep the activity, and onDestroy dismisses it.
     */
    private CommonDialog mAlertDialog = null;
    private Toast mToast = null;
    /**
     * Built in the field initializer, so it binds to the looper of the thread creating the
     * activity (the main thread). Worker threads send it messages to touch dialogs.
     */
    private UiHandler mUiHandler = new UiHandler(this);
    /**
     * A field rather than a local so the button listeners, which run later, log and read the popup
     * type chosen when the dialog was built.
     */
    private int updateType;

    /**
     * Identity hash used only to tell instances apart in the log lines of onCreate, onDestroy and
     * the progress methods.
     */
    private String getInstanceIdentifier() {
        return String.valueOf(System.identityHashCode(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate " + getIntent());
        super.onCreate(savedInstanceState);
        // Counted before checkAction so that sIsDialogRunning is already true while the first
        // action is being handled.
        sInstanceCount++;
        sIsDialogRunning = true;
        HostManagerUtils.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The launch intent is handled here, and later intents for the same instance go through
        // onNewIntent to the same dispatcher.
        checkAction(this.getIntent());
        Log.i(TAG, "onCreate() - " + getInstanceIdentifier());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
        super.onNewIntent(intent);
        // Only the new intent is handled; getIntent() still returns the launch intent because
        // setIntent is not called.
        checkAction(intent);
    }

    /**
     * Dispatches on the "extra_data" string: the update-CA, show-dialog and get-token actions each
     * have a branch, and any other value (null included) runs the default download check. A null
     * intent is ignored.
     */
    void checkAction(Intent startIntent) {
        if (startIntent == null) {
            return;
        }
        String action = startIntent.getStringExtra("extra_data");
        Log.i(TAG, "checkAction() - " + action);
        if (GearPayPluginReceiver.ACTION_UPDATE_CA.equals(action)) {

            // The text is built here and shown later by the UI_UPDATECA case, whose OK button
            // starts the download.
            Message msg = new Message();
            msg.what = UI_UPDATECA;
            Bundle bundle = new Bundle();
            String appName = GearPayStringProvider.getAppNameString(this);
            bundle.putString("msg", "New version of " + appName
                    + " is available for you to keep using " + getString(R.string.common_samsungpay)
                    + " on your Watch. Please connect to network and continue to update");
            msg.setData(bundle);
            mUiHandler.sendMessage(msg);
        } else if (GearPayPluginReceiver.ACTION_SHOW_DIALOG.equals(action)) {
            Message msg = new Message();
            msg.what = UI_SHOW_DIALOG;
            Bundle bundle = new Bundle();
            String title = startIntent.getStringExtra("title");
            String message = startIntent.getStringExtra("msg");
            bundle.putString("title", title);
            bundle.putString("msg", message);
            msg.setData(bundle);
            // "show" defaults to true and travels in arg1. When both title and msg are empty,
            // UiHandler treats the message as a progress toggle rather than an alert.
            boolean show = startIntent.getBooleanExtra("show", true);
            msg.arg1 = show ? 1 : 0;
            Log.i(TAG, "ACTION_SHOW_DIALOG: " + msg.arg1);
            mUiHandler.sendMessage(msg);
        } else if (GearPayPluginReceiver.ACTION_GET_SA_TOKEN.equals(action)) {
            // A token is fetched without forced refresh; on success the service is started with
            // "needDownload", and either way the activity finishes after the callback.
            requestSATokenData(false, success -> {
                // start the enable check in the service once the SA token is stored
                if (success) {
                    Intent ServiceIntent = new Intent(this, GearPayPluginService.class);
                    ServiceIntent.setAction("ACTION_SAMSUNGPAY_ENABLE_CHECK");
                    ServiceIntent.putExtra("from", GearPayPluginReceiver.ACTION_FROM_SA_AUTH);
                    ServiceIntent.putExtra("needDownload", true);
                    // FLAG_INCLUDE_STOPPED_PACKAGES lets the intent reach components of packages
                    // that are in the stopped state.
                    ServiceIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    GearPayPluginService.startService(this, ServiceIntent);
                } else {
                    Toast.makeText(this, "there's a problem to get sa token", Toast.LENGTH_LONG).show();
                }
                finish();
            });
        } else {
            // Default branch: device info is first read from the local HostManagerInterface; if
            // replaceGearInfo rejects it, the binder-based path below reads it again.
            GearPayPluginService.printIntent(TAG, startIntent);
            GearPayPluginService.GEAR_INFO gear_info = new GearPayPluginService.GEAR_INFO();
            HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
            String connectedGearAddress = HostManagerUtils.getCurrentDeviceID(this);
            // With no current device ID, the stored DEVICE_ADDRESS from "bnr_deviceinfo" is looked
            // up with that null or empty key and used for the reads below.
            if(connectedGearAddress == null || TextUtils.isEmpty(connectedGearAddress)) {
                connectedGearAddress = hostManagerInterface.getPreferenceWithFilename(connectedGearAddress, "bnr_deviceinfo", "DEVICE_ADDRESS");
            }
            gear_info.MODEL = hostManagerInterface.getPreferenceWithFilename(connectedGearAddress, "bnr_deviceinfo", "MODEL");
            gear_info.SALES_CODE = hostManagerInterface.getPreferenceWithFilename(connectedGearAddress, "bnr_deviceinfo", "SALES_CODE");
            gear_info.MODEL_NAME = hostManagerInterface.getPreferenceWithFilename(connectedGearAddress, "bnr_deviceinfo", "MODEL_NAME");
            gear_info.SOFTWARE_VERSION = hostManagerInterface.getPreferenceWithFilename(connectedGearAddress, "bnr_deviceinfo", "SOFTWARE_VERSION");
            // The country code comes from SPAY_COUNTRY_CODE, the key the binder path below writes,
            // so a later run can take this faster branch with it.
            gear_info.COUNTRY_CODE = hostManagerInterface.getPreferenceWithFilename(connectedGearAddress, "bnr_deviceinfo", "SPAY_COUNTRY_CODE");
            gear_info.GEAR_OS = HostManagerUtils.getGearOSVersion(getApplicationContext(), connectedGearAddress);

            Log.i(TAG, "checkAction() - MODEL : " + gear_info.MODEL + ", SALES_CODE : " + gear_info.SALES_CODE +
                    ", MODEL_NAME : " + gear_info.MODEL_NAME + ", SOFTWARE_VERSION : " + gear_info.SOFTWARE_VERSION
                    + ", GEAR_OS : " + gear_info.GEAR_OS + ", COUNTRY_CODE: " + gear_info.COUNTRY_CODE);

            // When replaceGearInfo returns false for these values, the host manager service is
            // bound and the info is collected through its binder; when it returns true, the
            // download check runs at once.
            if (!(GearPayPluginService.replaceGearInfo(gear_info))) {
                bindHostManager(this, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        // Get binder interface
                        ICHostManagerInterface hostManagerInterface = null;
                        hostManagerInterface = ICHostManagerInterface.Stub.asInterface(service);
                        try {
                            // The vendor feature is stored in a static of GearPayPluginService. If
                            // reading it throws, the callback returns here and no download check
                            // follows.
                            GearPayPluginService.vender = hostManagerInterface.getHostStatus().getDeviceFeature().get("vendor");
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        // The address lookup is repeated through the binder interface, whose calls
                        // can throw RemoteException.
                        String connectedGearAddress = HostManagerUtils.getCurrentDeviceID(getApplicationContext());

                        if (connectedGearAddress == null || TextUtils.isEmpty(connectedGearAddress)) {
                            try {
                                connectedGearAddress = hostManagerInterface.getPreferenceWithFilename(connectedGearAddress, "bnr_deviceinfo", "DEVICE_ADDRESS");
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }

                        GearPayPluginService.GEAR_INFO gear_info = new GearPayPluginService.GEAR_INFO();

                        try {
                            gear_info.MODEL = hostManagerInterface.getPreferenceWithFilename(connectedGearAddress, "bnr_deviceinfo", "MODEL");
                            gear_info.SALES_CODE = hostManagerInterface.getPreferenceWithFilename(connectedGearAddress, "bnr_deviceinfo", "SALES_CODE");
                            gear_info.MODEL_NAME = hostManagerInterface.getPreferenceWithFilename(connectedGearAddress, "bnr_deviceinfo", "MODEL_NAME");
                            gear_info.SOFTWARE_VERSION = hostManagerInterface.getPreferenceWithFilename(connectedGearAddress, "bnr_deviceinfo", "SOFTWARE_VERSION");
                            // Serial number, country code and OS go straight into the service's
                            // static gear_info, while model and version fields go into the local
                            // copy passed to replaceGearInfo below.
                            GearPayPluginService.gear_info.SERIAL_NUMBER = GearPayPluginService.getSerialNumberForGear(connectedGearAddress, hostManagerInterface);
                            GearPayPluginService.gear_info.COUNTRY_CODE = GearPayPluginService.getContryCodeForGear(connectedGearAddress, hostManagerInterface);
                            GearPayPluginService.gear_info.GEAR_OS = HostManagerUtils.getGearOSVersion(getApplicationContext(), connectedGearAddress);

                            com.samsung.android.gearoplugin.service.Log.v(TAG, "SERIAL_NUMBER : " + GearPayPluginService.gear_info.SERIAL_NUMBER);
                            com.samsung.android.gearoplugin.service.Log.d(TAG, "GEAR_OS : " + GearPayPluginService.gear_info.GEAR_OS + " COUNTRY_CODE : " + GearPayPluginService.gear_info.COUNTRY_CODE);

                            // The country code is copied into the local copy so that
                            // replaceGearInfo sees it, then persisted under SPAY_COUNTRY_CODE for
                            // later runs.
                            gear_info.COUNTRY_CODE = GearPayPluginService.gear_info.COUNTRY_CODE;
                            hostManagerInterface.setPreferenceWithFilename(connectedGearAddress, "bnr_deviceinfo", "SPAY_COUNTRY_CODE", GearPayPluginService.gear_info.COUNTRY_CODE);

                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        // Its return value is ignored here; the flow goes on to the download check
                        // whatever it reports.
                        GearPayPluginService.replaceGearInfo(gear_info);

                        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(
                                "PrefSamsungPay", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
                        SharedPreferences.Editor editor = sharedPreferences.edit();

                        // Empty or null values are skipped, so an earlier stored countryISO or
                        // gear_os is kept rather than blanked.
                        if (GearPayPluginService.gear_info.COUNTRY_CODE != null && !"".equals(GearPayPluginService.gear_info.COUNTRY_CODE)) {
                            editor.putString("countryISO", GearPayPluginService.gear_info.COUNTRY_CODE);
                        }

                        if (GearPayPluginService.gear_info.GEAR_OS != null && !"".equals(GearPayPluginService.gear_info.GEAR_OS)) {
                            editor.putString("gear_os", GearPayPluginService.gear_info.GEAR_OS);
                        }
                        editor.apply();
                        // The download check runs before unbinding, and the service is unbound
                        // right after, so the connection lives only for this one lookup.
                        checkDownloadURI();
                        unBindHostManager(SamsungPayTransparentDialogActivity.this, this);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        // On disconnect the connection is released too; unBindHostManager swallows
                        // the error if it was already unbound.
                        unBindHostManager(SamsungPayTransparentDialogActivity.this, this);
                    }
                });
            } else {
                checkDownloadURI();
            }
        }

    }

    /**
     * Proceeds only when ApkUtils.needSelfInstall reports true, otherwise finishes. Before the
     * server query it may refresh the SA token, because the token response also carries the "cc"
     * value.
     */
    void checkDownloadURI() {
        Log.i(TAG, "checkDownloadURI() called ----->");
        GearPayPluginService.refreshInitIfTest(this);

        if (ApkUtils.needSelfInstall(this)) {
            SharedPreferences pref = getSharedPreferences(
                    "PrefSamsungPay", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);

            // Example: hasAndromeda false, SharedCommonUtils device check true and no stored "cc"
            // gives true, so a token is fetched first; with a stored "cc" the query starts
            // directly.
            boolean needSATokenDataCheck =
                    GearPayPluginService.hasAndromeda(getApplicationContext()) ||
                            (SharedCommonUtils.isSamsungDevice() &&
                            TextUtils.isEmpty(pref.getString("cc", "")));

            if (needSATokenDataCheck) {
                // Request SA token again, it includes cc value.
                requestSATokenData(false, success -> {
                    if (success) {
                        getResponse();
                    } else {
                        Toast.makeText(this, "there's a problem to get sa token", Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
            } else {
                getResponse();
            }
        } else {
            finish();
        }
    }

    /**
     * Runs the server query on thread "THR:appStoreDownloadInfo" and reports back to the UI only
     * through mUiHandler messages and main-looper posts.
     */
    private void getResponse() {
        Log.i(TAG, "getResponse() called ----->");
        Thread refreshThread = new Thread(() -> {
            GearPayPluginService.CountryInfo tempInfo;
            // If the MCC map cannot be built, an empty CountryInfo is used, so the mnc and mcc
            // extras carry its default field values.
            try {
                tempInfo = GearPayPluginService.buildIsoMCCMap(this, GearPayPluginService.gear_info.COUNTRY_CODE);
            } catch (IOException e) {
                e.printStackTrace();
                tempInfo = new GearPayPluginService.CountryInfo();
            }
            Bundle extra = new Bundle();
            extra.putString("mnc", tempInfo.MNC);
            extra.putString("mcc", tempInfo.MCC);

            // This message has no data bundle, so getData() yields an empty one, title and msg are
            // empty, and arg1 1 makes the handler show the progress dialog.
            Message msg = new Message();
            msg.what = UI_SHOW_DIALOG;
            msg.arg1 = 1;
            mUiHandler.sendMessage(msg);

            // Blocking network call; it runs on this worker thread and the result map is read by
            // the "resultCode" key.
            HashMap result = GearPayPluginService.ServerNetworkManager.getDownloadURI(this,
                    GearPayPluginService.gear_info, GearPayPluginService.OS.Android, extra);

            // Dismissing goes through the main looper, the same queue as mUiHandler, so it runs
            // after the show message queued above.
            new Handler(Looper.getMainLooper()).post(this::dismissProgress);

            Log.d(TAG, "getResponse() - store downloadurl result = " + result);

            // Stays true on every path except "available" and token expiry. The closing arg1 0
            // message then either dismisses progress or destroys the activity. It is skipped on the
            // available path so the update dialog it just queued is not torn down, and on token
            // expiry so the token callback can still retry on a live activity.
            boolean needLoading = true;
            // On "available", the same extra bundle (mnc and mcc already inside) gains the URI,
            // signature and version name and is sent as UI_UPDATEGEARPAY.
            if (GearPayPluginService.ServerNetworkManager.APPSTORE_DOWNLOAD_CODE_AVAILABLE.equals(result.get("resultCode"))) {
                msg = new Message();
                msg.what = UI_UPDATEGEARPAY;
                extra.putString("downloadURI", (String) result.get("downloadURI"));
                extra.putString("signature", (String) result.get("signature"));
                extra.putString("versionName", (String) result.get("versionName"));
                msg.setData(extra);
                // A successful answer ends any token-retry sequence, so the next expiry starts
                // counting from zero again.
                retryDownloadCount = 0;
                if (mUiHandler != null)
                    mUiHandler.sendMessage(msg);
                else {
                    Log.i(TAG, "getResponse() - failed to send UI_UPDATEGEARPAY message");
                    finish();
                }

                needLoading = false;
            } else if (GearPayPluginService.ServerNetworkManager.APPSTORE_DOWNLOAD_CODE_SA_TOKEN_EXPIRED.equals(result.get("resultCode"))) {
                Log.w(TAG, "SA token expired, refresh SA token & retry");
                needLoading = false;
                requestSATokenData(true, success -> {
                    if (success) {
                        if (retryDownloadCount < 3) {
                            retryDownloadCount++;
                            checkDownloadURI();
                        } else {
                            retryDownloadCount = 0;
                            GearPayUpdateUtils.showToast(SamsungPayTransparentDialogActivity.this,
                                    getString(R.string.installation_failed_try_again_later));
                            finish();
                        }
                    } else {
                        retryDownloadCount = 0;
                        GearPayUpdateUtils.showToast(SamsungPayTransparentDialogActivity.this,
                                getString(R.string.installation_failed_try_again_later));
                        finish();
                    }
                });
            } else {
                // Any other result code is a final failure: the count is reset, a failure toast is
                // shown and the activity finishes.
                retryDownloadCount = 0;
                GearPayUpdateUtils.showToast(SamsungPayTransparentDialogActivity.this,
                        getString(R.string.installation_failed_try_again_later));
                finish();
            }
            // Not sent on the token-expiry path, so the token's callback runs on a live activity.
            if (needLoading) {
                msg = new Message();
                msg.what = UI_SHOW_DIALOG;
                msg.arg1 = 0;
                mUiHandler.sendMessage(msg);
            }
        }, "THR:appStoreDownloadInfo");
        refreshThread.start();
    }

    /**
     * Binds by action inside this app's own package; BIND_AUTO_CREATE starts the service if needed
     * and BIND_WAIVE_PRIORITY keeps the binding from raising the service's process priority.
     */
    public void bindHostManager(Context context, final ServiceConnection connection) {
        Log.d(TAG, "bindHostManager() called ----->");
        Intent bnrIntent = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
        bnrIntent.putExtra("binderName", "com.samsung.android.hostmanager.service.ICHostManager");
        bnrIntent.setPackage(context.getPackageName());
        context.bindService(bnrIntent, connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    /**
     * Unbinding a connection that is not bound throws IllegalArgumentException; it is caught and
     * logged, so callers may call this more than once.
     */
    public void unBindHostManager(Context context, ServiceConnection connection) {
        Log.d(TAG, "unBindHostManager() called ----->");
        try {
            context.unbindService(connection);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy() - " + getInstanceIdentifier());
        // Only the last instance clears sIsDialogRunning, so one instance finishing does not hide
        // another that is still open.
        sInstanceCount--;
        if (sInstanceCount == 0) {
            sIsDialogRunning = false;
        }
        // Both dialogs are dismissed before super.onDestroy so neither is left attached to a
        // destroyed window; mAlertDialog is nulled in finally even if dismiss throws.
        dismissProgress();
        try {
            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mAlertDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Builds the progress dialog once and reuses it until dismissProgress nulls it; callShowDialog
     * skips showing while the activity is finishing.
     */
    private void showProgress() {
        Log.i(TAG, "showProgress() called -----> " + getInstanceIdentifier());
        if (mProgress == null) {
            mProgress = new CommonDialog(this, 0, 12, 0);
            mProgress.createDialog();
            mProgress.setCanceledOnTouchOutside(false);
        }
        if (!mProgress.isShowing()) {
            callShowDialog(this, mProgress);
        }
    }

    /**
     * Reached from onDestroy, from the main-looper post in getResponse and from the closing
     * progress message. Nulling in finally means a throwing dismiss still leaves a fresh dialog
     * for the next show.
     */
    private void dismissProgress() {
        Log.i(TAG, "dismissProgress() called -----> " + getInstanceIdentifier());
        try {
            if (mProgress != null && mProgress.isShowing()) {
                Log.i(TAG, "dismissProgress() - progress was shown, dismissing it");
                mProgress.dismiss();
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        } finally {
            mProgress = null;
        }
    }

    /**
     * One Toast is reused, so rapid calls update the text of the existing toast instead of queuing
     * several.
     */
    protected void showToast(int resId) {
        if(mToast == null) {
            mToast = Toast.makeText(getApplicationContext(), getString(resId), Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resId);
        }
        mToast.show();
    }

    /**
     * [Note] Posts the request to the main thread.
     */
    void requestSATokenData(boolean needRefresh, IRequestSATokenDataListener listener) {
        Log.i(TAG, "requestSATokenData(" + needRefresh + ") called ----->");

        new Handler(Looper.getMainLooper()).post(() -> {
            SATokenHelper.getInstance().requestSATokenData(this, needRefresh, (isSuccess, recvBundle) -> {
                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(
                        "PrefSamsungPay", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                Log.i(TAG, "onReceivedTokenData() isSuccess : " + isSuccess + " : " + recvBundle.getString("cc"));
                if (isSuccess) {
                    editor.putString("authAppId", "YOUR_SA_APP_ID");
                    editor.putString("authToken", recvBundle.getString("access_token"));
                    editor.putString("authUrl", recvBundle.getString("auth_server_url"));
                    editor.putString("cc", recvBundle.getString("cc"));
                } else {
                    editor.putString("authAppId", "");
                    editor.putString("authToken", "");
                    editor.putString("authUrl", "");
                }
                editor.apply();
                listener.onSATokenDataResponse(isSuccess);
            });
        });
    }

    // Shows the dialog unless the activity is already finishing.
    private void callShowDialog(Activity curActivity, CommonDialog dialog) {
        // A null dialog is ignored as well.
        if (null == dialog || curActivity.isFinishing())
            return;
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ")");
        // Request code 1000 coming back with RESULT_CANCELED closes this
        // transparent activity. Other results leave it open.
        if ((requestCode == 1000) && (resultCode == RESULT_CANCELED)) {
            finish();
        }
    }

    /**
     * Runs every UI step on the main thread. The activity is held weakly, while the outer fields
     * (mUiHandler, mAlertDialog, updateType) are used directly.
     */
    private class UiHandler extends Handler {
        private final WeakReference<SamsungPayTransparentDialogActivity> mActivity;

        public UiHandler(SamsungPayTransparentDialogActivity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            Log.i(TAG, "handleMessage() - " + msg.what);
            final SamsungPayTransparentDialogActivity activity = this.mActivity.get();

            switch (msg.what) {
                case UI_DESTORY:
                    Log.i(TAG, "UI_DESTORY: start");
                    // Clears every pending message and delayed runnable, such as the one-second
                    // destroy post, before finishing, so nothing queued runs on the finishing
                    // activity.
                    mUiHandler.removeCallbacksAndMessages(null);
                    finish();
                    break;
                case UI_UPDATEGEARPAY: {
                    Log.i(TAG, "UI_UPDATEGEARPAY: start");
                    Bundle result = msg.getData();
                    if (result == null)
                        break;

                    // Version code of the installed watch app package; an empty value is read
                    // below as not installed.
                    String cv = Utilities.getpackageVersionCode(activity, "com.samsung.android.samsungpay.gear");
                    SharedPreferences sharedPreferences = activity.getSharedPreferences("PrefSamsungPay", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
                    // When no value is stored, the default is computed from the same cv, so the
                    // comparison below matches and no forced update follows.
                    int forceUpdateVersion = sharedPreferences.getInt("forceUpdateVersion", GearPayUpdateUtils.getForceUpdateVersion(cv)); // get forceUpdateVersion here.

                    // detect type of popup
                    updateType = POPUP_FOR_UPDATE;

                    // Force update when the service reports a blocked version, or when the value
                    // computed from the installed version differs from the stored one (for example
                    // stored 3, computed 2). The install case below overrides both.
                    if ((GearPayPluginService.getBlockedByWrongVersion(activity))
                            || (!TextUtils.isEmpty(cv) && (GearPayUpdateUtils.getForceUpdateVersion(cv) != forceUpdateVersion))) {
                        updateType = POPUP_FOR_FORCE_UPDATE;
                    }
                    if (TextUtils.isEmpty(cv))
                        updateType = POPUP_FOR_INSTALL;

                    String downloadURI = result.getString("downloadURI");
                    String signature = result.getString("signature");

                    Log.i(TAG, "UI_UPDATEGEARPAY() - updateType: " + updateType);

                    CommonDialog updateSamsungPayDialog = new CommonDialog(activity, 1, 0, 3);
                    updateSamsungPayDialog.createDialog();
                    updateSamsungPayDialog.setCanceledOnTouchOutside(false);

                    final String appName = GearPayStringProvider.getAppNameString(activity);
                    if (updateType == POPUP_FOR_INSTALL) {
                        updateSamsungPayDialog.setTextToOkBtn(getString(R.string.install_gear_manager_positive_button));
                        updateSamsungPayDialog.setTitle(String.format(activity.getString(R.string.install_samsung_pay), appName));
                        updateSamsungPayDialog.setMessage(String.format(activity.getString(R.string.samsungpay_card_make_payment_simply), appName));
                    } else {
                        updateSamsungPayDialog.setTextToOkBtn(getString(R.string.update_button));
                        updateSamsungPayDialog.setTitle(getString(R.string.update_services));
                        String message = getString(R.string.update_follow_services) + "\n\n- " + appName;
                        updateSamsungPayDialog.setMessage(message);
                        // Only the plain update gets a "later" cancel button; install and forced
                        // update are shown with the OK button text set only.
                        if (updateType == POPUP_FOR_UPDATE) {
                            updateSamsungPayDialog.setTextToCancelBtn(getString(R.string.button_later));
                        }
                    }
                    // Cancel closes the dialog and queues UI_DESTORY, which finishes the activity.
                    updateSamsungPayDialog.setCancelBtnListener(view -> {
                        Log.i(TAG, "UI_UPDATEGEARPAY() - cancel clicked for popupType: " + updateType);
                        updateSamsungPayDialog.dismiss();
                        Message mDestroyMsg = new Message();
                        mDestroyMsg.what = UI_DESTORY;
                        mUiHandler.sendMessage(mDestroyMsg);
                    });

                    // OK starts the download, forced only for a fresh install, then finishes the
                    // activity one second later through a delayed UI_DESTORY.
                    updateSamsungPayDialog.setOkBtnListener(view -> {
                        Log.i(TAG, "UI_UPDATEGEARPAY() - ok clicked for popupType: " + updateType);
                        DownloadAndInstallServiceHelper.startDownload(activity,
                                GearPayStringProvider.getAppNameString(activity),
                                "SamsungPayGear.apk",
                                downloadURI,
                                0,
                                signature,
                                // if installing it should be forced
                                updateType == POPUP_FOR_INSTALL,
                                AppType.CA);
                        if (SharedCommonUtils.isSamsungDevice())
                            GearPayUpdateUtils.showToast(activity, GearPayStringProvider.getInstallingToastString(activity));

                        postDelayed(new Runnable() {
                            public void run() {
                                Message mDestroyMsg = new Message();
                                mDestroyMsg.what = UI_DESTORY;
                                mUiHandler.sendMessage(mDestroyMsg);
                            }
                        }, 1000);
                        updateSamsungPayDialog.dismiss();
                    });
                    // Stored so that the closing progress message keeps the activity alive while
                    // this dialog is showing, and so onDestroy can dismiss it.
                    mAlertDialog = updateSamsungPayDialog;
                    callShowDialog(activity, mAlertDialog);
                }
                break;
                // Shows the message from checkAction; OK gathers device info, queries the download
                // URI on a worker thread, starts a forced download when the answer is "available",
                // then finishes.
                case UI_UPDATECA: {
                    Log.i(TAG, "UI_UPDATECA: start");
                    Bundle result = msg.getData();
                    if (result == null)
                        break;

                    String msgTxt = result.getString("msg");
                    CommonDialog alertDialog = new CommonDialog(activity, 1, 0, 1);
                    alertDialog.createDialog();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setMessage(msgTxt);
                    alertDialog.setOkBtnListener(view -> {
                        Log.i(TAG, "UI_UPDATECA() - ok button clicked");
                        // A fresh local gear_info is filled here, not the service's static one,
                        // and it is what the query below sends.
                        GearPayPluginService.GEAR_INFO gear_info = new GearPayPluginService.GEAR_INFO();
                        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
                        String connectedGearAddress = HostManagerUtils.getCurrentDeviceID(activity);
                        if (connectedGearAddress == null || TextUtils.isEmpty(connectedGearAddress)) {
                            connectedGearAddress = hostManagerInterface.getPreferenceWithFilename(connectedGearAddress, "bnr_deviceinfo", "DEVICE_ADDRESS");
                        }
                        gear_info.MODEL = hostManagerInterface.getPreferenceWithFilename(connectedGearAddress, "bnr_deviceinfo", "MODEL");
                        gear_info.SALES_CODE = hostManagerInterface.getPreferenceWithFilename(connectedGearAddress, "bnr_deviceinfo", "SALES_CODE");
                        gear_info.MODEL_NAME = hostManagerInterface.getPreferenceWithFilename(connectedGearAddress, "bnr_deviceinfo", "MODEL_NAME");
                        gear_info.SOFTWARE_VERSION = hostManagerInterface.getPreferenceWithFilename(connectedGearAddress, "bnr_deviceinfo", "SOFTWARE_VERSION");
                        gear_info.GEAR_OS = HostManagerUtils.getGearOSVersion(getApplicationContext(), connectedGearAddress);
                        Log.v(TAG, "UI_UPDATECA() - MODEL : " + gear_info.MODEL + " SALES_CODE : " + gear_info.SALES_CODE + " MODEL_NAME : " + gear_info.MODEL_NAME + " SOFTWARE_VERSION : " + gear_info.SOFTWARE_VERSION + " GEAR_OS : " + gear_info.GEAR_OS);

                        GearPayPluginService.refreshInitIfTest(activity);
                        Thread refreshThread = new Thread(() -> {
                            GearPayPluginService.CountryInfo tempInfo = new GearPayPluginService.CountryInfo();
                            try {
                                tempInfo = GearPayPluginService.buildIsoMCCMap(activity, gear_info.COUNTRY_CODE);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Bundle extra = new Bundle();
                            extra.putString("mnc", tempInfo.MNC);
                            extra.putString("mcc", tempInfo.MCC);
                            HashMap downloadResult = GearPayPluginService.ServerNetworkManager.getDownloadURI(activity, gear_info, GearPayPluginService.OS.Android, extra);
                            Log.d(TAG, "UI_UPDATECA() - store downloadurl result = " + downloadResult);
                            if (GearPayPluginService.ServerNetworkManager.APPSTORE_DOWNLOAD_CODE_AVAILABLE.equals(downloadResult.get("resultCode"))) {
                                String downloadURI = (String) downloadResult.get("downloadURI");
                                String signature = (String) downloadResult.get("signature");
                                String versionName = (String) downloadResult.get("versionName");
                                DownloadAndInstallServiceHelper.startDownload(activity,
                                        GearPayStringProvider.getAppNameString(activity),
                                        "SamsungPayGear.apk",
                                        downloadURI,
                                        0,
                                        signature,
                                        true,
                                        AppType.CA);
                            }
                            // Posted back to this handler's thread; the installing toast and the
                            // destroy message follow whatever resultCode the server returned.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (SharedCommonUtils.isSamsungDevice()) {
                                        GearPayUpdateUtils.showToast(activity, GearPayStringProvider.getInstallingToastString(activity));
                                    }

                                    Message mDestroyMsg = new Message();
                                    mDestroyMsg.what = UI_DESTORY;
                                    mUiHandler.sendMessage(mDestroyMsg);
                                }
                            });
                        }, "THR:installing_samsung_pay");
                        refreshThread.start();
                        alertDialog.dismiss();
                    });
                    callShowDialog(activity, alertDialog);
                }
                break;
                // One message type covers two uses: with no title and no text it toggles progress,
                // otherwise it shows an alert whose OK finishes the activity.
                case UI_SHOW_DIALOG: {
                    Log.i(TAG, "UI_NOTICE_DIALOG: start");
                    Bundle result = msg.getData();
                    if (result == null) {
                        Log.i(TAG, "UI_SHOW_DIALOG - no values");
                        break;
                    }

                    String title = result.getString("title");
                    String message = result.getString("msg");
                    boolean show = msg.arg1 == 1;
                    // For the closing message (arg1 0): if an alert is showing, only progress is
                    // dismissed and the activity stays; otherwise UI_DESTORY ends it. Example: the
                    // failure path in getResponse has no alert, so the activity is destroyed.
                    if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
                        Log.i(TAG, "UI_SHOW_DIALOG - its about progress - " + show);
                        if (show) {
                            showProgress();
                        } else if ((mAlertDialog != null) && (mAlertDialog.isShowing())) {
                            dismissProgress();
                        } else {
                            Message mDestroyMsg = new Message();
                            mDestroyMsg.what = UI_DESTORY;
                            mUiHandler.sendMessage(mDestroyMsg);
                        }
                    } else {
                        Log.i(TAG, "UI_SHOW_DIALOG - showing alert");
                        // The dialog type is 1 when a title is present and 0 when only the message
                        // is given.
                        int type = !TextUtils.isEmpty(title) ? 1 : 0;
                        CommonDialog alertDialog = new CommonDialog(activity, type, 0, 1);
                        alertDialog.createDialog();
                        alertDialog.setTitle(title);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setMessage(message);
                        alertDialog.setOkBtnListener(view -> {
                            alertDialog.dismiss();
                            Message destroyMsg = new Message();
                            destroyMsg.what = UI_DESTORY;
                            mUiHandler.sendMessage(destroyMsg);
                        });
                        callShowDialog(activity, alertDialog);
                        // Assigned after showing, so a later closing progress message sees this
                        // alert and keeps the activity open.
                        mAlertDialog = alertDialog;
                    }
                }
                break;
                default:
                    break;
            }
            // Runs for every message after the switch, including the default case.
            super.handleMessage(msg);
        }
    }
}
