/*
 * Shows the backup and restore screen for the connected watch, with three items: manage cloud
 * storage, back up, and restore. A click first reads the current backup/restore status from
 * HostManagerInterface and shows a toast if a conflicting operation is running. Otherwise
 * checkNetworkStatusBeforeOpeningPage makes sure the user is signed in and may show a
 * data-connection dialog. processOpeningPage then starts the matching activity. The requested page
 * is kept in pageno, so that onActivityResult can open it after a sign-in. onCreate and
 * onViewCreated can also start a flow at once from intent extras, and onStart disables all three
 * items when the watch is not reachable.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.setting.HMAccountAndBackupFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.BackupUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class HMBackupRestoreCloudFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Log tag taken from the class's simple name.
     */
    private static String TAG = HMBackupRestoreCloudFragment.class.getSimpleName();

    private Context mContext;
    private HostManagerInterface mHostManagerInterface;

    /**
     * Request code for the account sign-in on Samsung devices; onActivityResult matches it, while
     * the web-view sign-in uses the literal 1998.
     */
    private static final int REQUEST_CODE_SA_SIGNIN = 1999;
    /**
     * Same value as Activity.RESULT_OK (-1); it is compared with the result code of the 1999
     * sign-in request.
     */
    private static final int RESULT_OK_SA_SIGNIN = -1;

    /**
     * Holds whatever setExtra stores and getExtra returns; nothing else in this class reads it.
     */
    private String mExtra = null;
    /**
     * Device ID of the current watch, read in onCreate; it is used for the connection check, the
     * UPS check and per-device preference and token calls.
     */
    private String mConnBTAddrss;

    private DataConnectionDialog mDataConnectionDialog = null;
    /**
     * Page codes passed through checkNetworkStatusBeforeOpeningPage into processOpeningPage: 1
     * opens cloud storage management, 2 backup, 3 restore.
     */
    private int MCS = 1;
    private int BACKUP = 2;
    private int RESTORE = 3;
    private boolean isJapanModel = false;
    private boolean isUSModel = false;
    /**
     * Cached backup/restore status, -1 until HostManagerInterface is first queried; each click
     * handler refreshes it before deciding.
     */
    private int currrentStatus = -1;
    private boolean isUPSMode = false;
    /**
     * Page requested by the most recent checkNetworkStatusBeforeOpeningPage call, kept so
     * onActivityResult can open it once sign-in succeeds.
     */
    private int pageno;

    /**
     * Intent extra key and value: when the activity intent carries launch_flag = backup_data,
     * onViewCreated starts the backup flow without a click.
     */
    public static final String INTENT_LAUNCH_FLAG = "launch_flag";
    public static final String LAUNCH_BACKUP_DATA = "backup_data";

    /**
     * Set once the screen has been opened from reset and highlighted; it keeps the up button's
     * extra navigation after the from_reset extra has been removed.
     */
    private boolean highLightFlag = false;

    private SettingSingleTextItem mCloudStorage;
    private SettingSingleTextItem mBackupSettings;
    private SettingSingleTextItem mRestorePage;

    @Override
    public void onStart() {
        // Binds the three items, installs their click handlers, and disables them when there is no
        // usable connection; this runs on every start, so the status and UPS mode are read again.
        super.onStart();
        Log.i(TAG, "onStart");
        mContext = getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();
        if (mHostManagerInterface != null)
            currrentStatus = mHostManagerInterface.getCurrentBNRStatus();
        BackupUtils.initializeResourceIDs();
        // Recomputed here because UPS mode can change while the fragment is stopped; the value
        // gates the enabling below.
        isUPSMode = Utilities.isUltraPowerSavingMode(mConnBTAddrss);

        mCloudStorage = (SettingSingleTextItem) getActivity().findViewById(R.id.cloud_storage_gear);
        mBackupSettings = (SettingSingleTextItem) getActivity().findViewById(R.id.backup_settings);
        mRestorePage = (SettingSingleTextItem) getActivity().findViewById(R.id.restore_page);

        Log.d(TAG,"onStart currrentStatus ; "+currrentStatus);

        mCloudStorage.setBackgroundWithRoundedCorner(3);
        mBackupSettings.setBackgroundWithRoundedCorner(1);
        mRestorePage.setBackgroundWithRoundedCorner(2);


        // Cloud storage management is blocked during any restore or backup state, with a different
        // toast for each; in any other state it goes through the network and sign-in check.
        mCloudStorage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SALogUtil.insertSALog("712", 7013L, "Manage cloud storage");

                if (mHostManagerInterface != null)
                    currrentStatus = mHostManagerInterface.getCurrentBNRStatus();
                if (currrentStatus == GlobalConst.BNR_RESTORE_START
                        || currrentStatus == GlobalConst.BNR_RESTORE_PAUSE
                        || currrentStatus == GlobalConst.BNR_RESTORE_CANCEL
                        || currrentStatus == GlobalConst.BNR_RESTORE_RESUME
                        || currrentStatus == GlobalConst.BNR_RESTORE_CANCEL_DURING_PAUSE
                        || currrentStatus == GlobalConst.BNR_GM_RESTORE_START
                        || currrentStatus == GlobalConst.BNR_CDR_RESTORE_START) {
                    String cantRestoreWatchWhileBackingUp = getResources().getString(R.string.setting_restoring);
                    Toast.makeText(mContext, cantRestoreWatchWhileBackingUp, Toast.LENGTH_LONG).show();
                } else if (currrentStatus == GlobalConst.BNR_BACKUP_START || currrentStatus == GlobalConst.BNR_BACKUP_PAUSE
                        || currrentStatus == GlobalConst.BNR_BACKUP_CANCEL
                        || currrentStatus == GlobalConst.BNR_BACKUP_RESUME || currrentStatus == GlobalConst.BNR_BACKUP_CANCEL_DUIRING_PAUSE) {
                    String cantRestoreWatchWhileBackingUp = getResources().getString(R.string.backing_up);
                    Toast.makeText(mContext, cantRestoreWatchWhileBackingUp, Toast.LENGTH_LONG).show();
                } else {
                    checkNetworkStatusBeforeOpeningPage(MCS);
                }
            }
        });
        mBackupSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                handleAfterBackupDataClicked();
            }
        });
        // Restore is blocked only while a backup state is active; a restore that is already
        // running does not block opening the restore page.
        mRestorePage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SALogUtil.insertSALog("712", 7015L, "Restore");

                if (mHostManagerInterface != null)
                    currrentStatus = mHostManagerInterface.getCurrentBNRStatus();
                if (currrentStatus == GlobalConst.BNR_BACKUP_START || currrentStatus == GlobalConst.BNR_BACKUP_PAUSE
                        || currrentStatus == GlobalConst.BNR_BACKUP_CANCEL
                        || currrentStatus == GlobalConst.BNR_BACKUP_RESUME || currrentStatus == GlobalConst.BNR_BACKUP_CANCEL_DUIRING_PAUSE) {
                    String cantRestoreWatchWhileBackingUp = getResources().getString(R.string.cant_restore_watch_while_backing_up);
                    Toast.makeText(mContext, cantRestoreWatchWhileBackingUp, Toast.LENGTH_LONG).show();
                } else {
                    checkNetworkStatusBeforeOpeningPage(RESTORE);
                }
            }

        });


        // Disabled when there is no device ID, no connection of type 1 (see isBTConnected), or UPS
        // mode is on; the listeners stay attached but the disabled items do not react.
        if (mConnBTAddrss == null || mConnBTAddrss.isEmpty() || !isBTConnected(mConnBTAddrss) || (isUPSMode == true)) {
            mCloudStorage.setEnabled(false);
            mBackupSettings.setEnabled(false);
            mRestorePage.setEnabled(false);

        }

        // The up-button listener gets the from_reset value before the extra is removed two lines
        // below; highLightFlag keeps that effect on later starts, when the extra is gone.
        setUpButtonListener(getActivity().getIntent().getBooleanExtra("from_reset", false));
        if (getActivity().getIntent().getBooleanExtra("from_reset", false)) {

            // Scrolls to and highlights the backup item when the screen was reached from a reset
            // flow.
            HostManagerUtils.highlight(getActivity(), (NestedScrollView) getActivity().findViewById(R.id.scrollView), mBackupSettings);
            getActivity().getIntent().removeExtra("from_reset");
            highLightFlag = true;

        }
        initActionBar(getString(R.string.setting_backup_restore2));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");
        mContext = getActivity();

        View view = inflater.inflate(R.layout.hostmanager_backup_restore_fragment, container, false);
        isJapanModel = HostManagerUtils.isJapanModel(getActivity());
        isUSModel = HostManagerUtils.isUSModel(getActivity());


        initSubHeaders(view);
        initInfoText(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent.hasExtra(INTENT_LAUNCH_FLAG)) {
                String launchFlag = intent.getStringExtra(INTENT_LAUNCH_FLAG);
                if (LAUNCH_BACKUP_DATA.equals(launchFlag) && !isUPSMode) {
                    Log.d(TAG, "onViewCreated() launch backup data fragment right away.");
                    // launch back up
                    handleAfterBackupDataClicked();
                }
            }
        }
    }

    /**
     * Picks the description text by region, with the Japan check taking priority over the US
     * check; for other models the layout's own text stays. Each data-type line gets a "- " prefix
     * to show it as a bullet.
     */
    private void initInfoText(View view) {
        TextView tv;
        tv = (TextView) view.findViewById(R.id.BackupRestoreDescription);
        if (isJapanModel) {
            Log.d(TAG, "initInfoText() japan model");
            tv.setText(getResources().getText(R.string.cloud_you_can_backup_following_watch_data_jp));
        } else if (isUSModel) {
            Log.d(TAG, "initInfoText() US model");
            tv.setText(getResources().getText(R.string.cloud_you_can_backup_following_watch_data_us));
        }
        tv = (TextView) view.findViewById(R.id.BackupRestoreRestoreData_appDataAndSettings);
        tv.setText("- " + getResources().getText(R.string.info_app_data_and_settings_for_preloaded_apps));
        tv = (TextView) view.findViewById(R.id.BackupRestoreRestoreData_listOfAllApps);
        tv.setText("- " + getResources().getText(R.string.info_list_apps_downloaded_and_installed));
        tv = (TextView) view.findViewById(R.id.BackupRestoreRestoreData_watchfaceSettings);
        tv.setText("- " + getResources().getText(R.string.info_watch_face_settings_current_watch_face_current_order));
        tv = (TextView) view.findViewById(R.id.BackupRestoreDescription_appAndWidgetSettings);
        tv.setText("- " + getResources().getText(R.string.info_app_and_widget_settings));
        tv = (TextView) view.findViewById(R.id.BackupRestoreDescription_SystemSettings);
        tv.setText("- " + getResources().getText(R.string.info_system_settings_display_input_sound_vibration_settings));
    }

    /**
     * Sets the sub-header title and a content description made of the title plus the header TTS
     * suffix; it uses mContext, which onCreateView assigns just before calling this.
     */
    private void initSubHeaders(View view) {
        View backupAndRestore = view.findViewById(R.id.backupRestoreHeader);
        TextView subHeaderText = (TextView) backupAndRestore.findViewById(R.id.subHeaderText);
        CharSequence headerText = mContext.getResources().getText(R.string.setting_backup_restore2);
        subHeaderText.setText(headerText);
        backupAndRestore.setContentDescription(headerText + ", " + mContext.getResources().getText(R.string.text_header_tts));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "onDetach");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mConnBTAddrss = HostManagerUtils.getCurrentDeviceID(mContext);
        isUPSMode = Utilities.isUltraPowerSavingMode(mConnBTAddrss);

        Intent activityIntent = getActivity().getIntent();
        if (activityIntent != null) {
            Bundle localBundle = activityIntent.getExtras();

            Log.d(TAG, "onCreate activityIntent.hasExtra(Constant.BACKUP_RESTORE_PAGE_THROUGH_NOTIFICATION_EXTRA) " + activityIntent.hasExtra("isBackupOrRestore"));

            if (activityIntent.hasExtra("isBackupOrRestore")) {
                // localBundle cannot be null here, because hasExtra just confirmed that an extra
                // is present.
                String pageVisit = localBundle.getString("isBackupOrRestore");
                Log.d(TAG, "isBackupOrRestore :::::  " + pageVisit);
                if (pageVisit.equalsIgnoreCase("backup")) {
                    checkNetworkStatusBeforeOpeningPage(BACKUP);
                } else if (pageVisit.equalsIgnoreCase("restore")) {
                    checkNetworkStatusBeforeOpeningPage(RESTORE);
                }
            }
        }

    }

    /**
     * True only when ConnectionManager reports a connection and the connected type for this
     * address is 1; both must hold.
     */
    private boolean isBTConnected(String connAddr) {
        int peerAgent = HostManagerUtils.getConnectedType(connAddr);
        return ConnectionManager.getInstance().getConnectionStatus()
                && peerAgent == 1;
    }

    @Override
    public String getExtra() {
        return mExtra;
    }


    @Override
    public void setExtra(String extra) {
        mExtra = extra;
    }

    /**
     * Stores the page, then takes one of two branches. On a Samsung device that is not signed in,
     * it starts sign-in. On a non-Samsung device, it checks the stored access token and either
     * starts sign-in, shows a no-connection dialog, or proceeds. A signed-in Samsung device
     * proceeds directly. Proceeding shows the data-connection dialog when DataConnectionDialog
     * says it is needed; otherwise the page opens at once.
     */
    private void checkNetworkStatusBeforeOpeningPage(final int page) {
        this.pageno = page;
        boolean displayDataConnectionDailog = DataConnectionDialog.needToDisplayDataConnectionDialogWhileOpeningBNRPages(mContext);
        if (SharedCommonUtils.isSamsungDevice() && !SamsungAccountUtils.isSignedIn(mContext)) {
            SALoginProcess();
        } else if (!SharedCommonUtils.isSamsungDevice()) {
            String accessToken = null;
            String apiServerUrl = null;
            boolean tokenValidity = false;

            // Non-Samsung devices keep their token and API server URL in the per-device
            // "scs_pref_HM" preference file; either value may be null.
            accessToken = HostManagerInterface.getInstance().getPreferenceWithFilename(mConnBTAddrss, "scs_pref_HM", "access_token");
            apiServerUrl = HostManagerInterface.getInstance().getPreferenceWithFilename(mConnBTAddrss, "scs_pref_HM", "api_server_url");
            Log.d(TAG,"getAuthParamsFromSharedPreferencesNonSamsung::access_token present = " +
                    (accessToken != null) + " api_server_url : " + apiServerUrl);
            // A validation failure is only logged; tokenValidity then stays false.
            try {
                tokenValidity = SamsungAccountUtils.getUserIdAndTokenValidation(
                        HostManagerApplication.getAppContext(), accessToken, apiServerUrl,
                        SARequestAppInfo.SERVICE_ID.HM);
                Log.d(TAG,"getAuthParamsFromSharedPreferencesNonSamsung::isValid = " +
                        tokenValidity + " api_server_url : " + apiServerUrl);
            } catch (Exception e) {
                Log.e(TAG,"Error: " + e);
            }

            // Only a null token, or an empty token that fails validation, is sent back to sign-in.
            // For example, accessToken "" with tokenValidity false leads to sign-in, while any
            // non-empty token goes to the else branch whatever tokenValidity is.
            if (accessToken == null || (accessToken.isEmpty() && !tokenValidity)) {
                // Sign-in needs Wi-Fi or mobile data; without either, the dialog below is shown
                // instead.
                if(SharedCommonUtils.isWiFiConnected(mContext) || SharedCommonUtils.isMobileConnected(mContext)) {
                    Log.d(TAG, "Start non samsung login");
                    SALoginProcess();
                }
                else
                {
                    Log.d(TAG, "No Internet connection. Show the data connection dialog");
                    mDataConnectionDialog = new DataConnectionDialog(mContext);
                    // Both Retry and OK re-run the whole check with the same page, so the page
                    // opens only once a connection exists.
                    mDataConnectionDialog.setOnRetryClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkNetworkStatusBeforeOpeningPage(page);
                        }
                    });

                    mDataConnectionDialog.setOnOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            checkNetworkStatusBeforeOpeningPage(page);
                        }
                    });

                    mDataConnectionDialog.showDataConnectionDialog();
                }
            } else {
                Log.d(TAG, "Start non samsung B&R");
                if (displayDataConnectionDailog) {
                    mDataConnectionDialog = new DataConnectionDialog(mContext);
                    mDataConnectionDialog.setOnRetryClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkNetworkStatusBeforeOpeningPage(page);
                        }
                    });

                    // Here OK opens the page directly, while Retry runs the check again.
                    mDataConnectionDialog.setOnOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            processOpeningPage(page);
                        }
                    });

                    mDataConnectionDialog.showDataConnectionDialog();
                } else {
                    processOpeningPage(page);
                }
            }
        } else {
            Log.d(TAG, "Start samsung B&R");
            if (displayDataConnectionDailog) {
                mDataConnectionDialog = new DataConnectionDialog(mContext);
                mDataConnectionDialog.setOnRetryClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkNetworkStatusBeforeOpeningPage(page);
                    }
                });

                mDataConnectionDialog.setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        processOpeningPage(page);
                    }
                });

                mDataConnectionDialog.showDataConnectionDialog();
            } else {
                processOpeningPage(page);
            }
        }
    }

    /**
     * Maps the page code to its activity; a code other than MCS, BACKUP or RESTORE does nothing.
     */
    private void processOpeningPage(int page) {
        if (page == MCS) {
            Navigator.startSecondLvlFragment(mContext, HMManageCloudStorageActivity.class);
        } else if (page == BACKUP) {
            Navigator.startSecondLvlFragment(mContext, HMBackupCloudActivity.class);
        } else if (page == RESTORE) {
            Navigator.startSecondLvlFragment(mContext, HMRestoreCloudActivity.class);
        }
    }

    /**
     * Samsung devices use the account login with request code 1999. Other devices open
     * SAWebViewActivity asking for all tokens, with request code 1998. Both results come back
     * through onActivityResult, which opens pageno.
     */
    private void SALoginProcess() {
        Log.d(TAG,"SALoginProcess()");
        if (SharedCommonUtils.isSamsungDevice()) {
            SamsungAccountUtils.launchSamsungAccountLogin(this, REQUEST_CODE_SA_SIGNIN);
        } else {
            Intent intent = new Intent(getActivity(), SAWebViewActivity.class);
            intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL);
            startActivityForResult(intent, 1998);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "SCS::UI::REQUEST_CODE_SA_SIGNIN::onActivityResult");

        if (requestCode == REQUEST_CODE_SA_SIGNIN) { // login
            // The interface is normally assigned in onStart; it is fetched here if it has not been
            // set yet, because requestToken is called on it below.
            if (mHostManagerInterface == null) {
                mHostManagerInterface = HostManagerInterface.getInstance();
            }

            if (resultCode == RESULT_OK_SA_SIGNIN) {
                Log.d(TAG, "SCS::UI::REQUEST_CODE_SA_SIGNIN::onActivityResult() RESULT_OK");
                int requestMode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL);
                mHostManagerInterface.requestToken(requestMode, mConnBTAddrss);

                // Opens the page stored by the check that triggered sign-in.
                processOpeningPage(pageno);

            } else {
                Log.v(TAG, "SCS::UI::REQUEST_CODE_SA_SIGNIN::onActivityResult() RESULT_FAIL");
            }
        } else if (requestCode == 1998) {
            if (resultCode == Activity.RESULT_OK) {
                processOpeningPage(pageno);
            } else if (resultCode == -3) {
                // A one-button error dialog whose OK button only dismisses it; the page is not
                // opened.
                final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 1);
                commonDialog.createDialog();
                commonDialog.setTitle(getString(R.string.title_dialog_pm_error));
                commonDialog.setMessage(getString(R.string.sa_network_error_text));
                commonDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * The up button always logs and finishes the activity. Before that, it opens the account and
     * backup screen, with fromOthers = true, when the screen came from the info tab, from reset,
     * or was highlighted.
     */
    public void setUpButtonListener(final boolean fromReset) {
        Log.d(TAG, "setUpButtonListener");
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HostManagerUtils.isOpenedFromInfoTab(getActivity()) || fromReset || highLightFlag) {
                    Navigator.startSecondLvlFragment(mContext, HMAccountAndBackupFragment.class,
                            new Navigator.IntentHandler() {
                                @Override
                                public void addDataToIntent(Intent intent) {
                                    intent.putExtra("fromOthers", true);
                                }
                            });
                }
                SALogUtil.insertSALog("712", 1000L, "Up button");
                getActivity().finish();
            }
        });
    }

    /**
     * Shared by the backup item's click and the launch_flag path in onViewCreated. It refreshes
     * the status and blocks backup during any restore state, including GM and CDR restore starts;
     * backup states are not checked here, so the page can be opened while a backup is already in
     * progress.
     */
    private void handleAfterBackupDataClicked() {
        SALogUtil.insertSALog("712", 7014L, "Backup Settings");

        if (mHostManagerInterface != null)
            currrentStatus = mHostManagerInterface.getCurrentBNRStatus();
        if (currrentStatus == GlobalConst.BNR_RESTORE_START
                || currrentStatus == GlobalConst.BNR_RESTORE_PAUSE
                || currrentStatus == GlobalConst.BNR_RESTORE_CANCEL
                || currrentStatus == GlobalConst.BNR_RESTORE_RESUME
                || currrentStatus == GlobalConst.BNR_RESTORE_CANCEL_DURING_PAUSE
                || currrentStatus == GlobalConst.BNR_GM_RESTORE_START
                || currrentStatus == GlobalConst.BNR_CDR_RESTORE_START) {
            String cantBackupWatchWhileRestoring = getResources().getString(R.string.cant_backup_watch_while_restoring);
            Toast.makeText(mContext, cantBackupWatchWhileRestoring, Toast.LENGTH_LONG).show();
        } else {
            checkNetworkStatusBeforeOpeningPage(BACKUP);
        }
    }
}
