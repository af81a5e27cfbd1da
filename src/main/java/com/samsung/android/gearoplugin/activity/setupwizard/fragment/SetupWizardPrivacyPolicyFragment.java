/*
 * Runs a setup-wizard consent step with two views. The first, essential view shows linked privacy,
 * EULA and permission notices, and its Continue button asks for permissions. Once permissions are
 * granted and a companion device is linked, the second view shows optional consent checkboxes, one
 * per supported Type. After the host manager connects, the code may request cloud backup info and
 * reset the wearable in the background, tracked by mIsSCloudRequestInProgress and
 * mIsWaitingToReset. Next saves the choices, then either proceeds at once or waits behind a
 * progress dialog. The broadcast receiver, mHandler or a one-minute timer calls
 * NextActivityProcess when the last pending job ends.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.activity.backuprestore.DataConnectionDialog;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardUtils;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.commonui.SetupwizardCheckboxLayout;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.pm.peppermint.PepperMintManager;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.PermissionHelper;
import com.samsung.android.gearoplugin.util.PermissionInterface;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.CloudBackupInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SetupWizardPrivacyPolicyFragment extends Fragment implements PermissionInterface {
    private static final String TAG = SetupWizardPrivacyPolicyFragment.class.getSimpleName();
    /**
     * Settings key that doEULAFinishProcess sets to 1 once the user has accepted the terms.
     */
    public static final String FOTA_PROVIDER_EULA_SETTINGS_STATE = "wmanager_eula_agree";

    /**
     * Type code passed to launchAlertDialogForConfirmation for the permissions link. It is kept
     * apart from EULA (1000) and the checkbox indices 0 to 4, which go through the same call.
     */
    private static final int PERMISSIONS = 1001;

    private RelativeLayout mEssentialLayout;
    private LinearLayout mAdditionalLayout;

    private TextView mEssentialTextView;
    private TextView mEssentialPermissionsTextView;
    private Activity mContext;
    protected Activity mActivity;

    private String mDeviceId = null;
    private String mDeviceName = null;

    private Intent mLaunchIntent = null;
    private HostManagerInterface mHostManagerInterface;

    private boolean mSCloudBNRSupported = false;
    private boolean mSCloudBNRPHS2Supported = false;
    private CloudBackupInfo mCloudBackupInfo = null;

    /**
     * Set just before doReset and cleared by the SYSTEM_RESET_COMPLETE broadcast or by the timeout
     * runnable. While it or mIsSCloudRequestInProgress is true, Next holds the user behind the
     * progress dialog.
     */
    private boolean mIsWaitingToReset = false;
    /**
     * Set when getCloudBNRInfo is requested (bnrPhase below 2). It is cleared when mHandler
     * receives message 4100, or by the timeout.
     */
    private boolean mIsSCloudRequestInProgress = false;
    /**
     * Records that Next was pressed while work was pending. The completion path that finds both
     * pending flags false clears it and continues, so NextActivityProcess runs only once per
     * press.
     */
    private boolean mIsRequredToSwitchToNextActivity = false;
    /**
     * Static and created lazily by OnClickNextButton. releaseTimer and onDestroy set it back to
     * null, so a later Next press creates a fresh Handler.
     */
    private static Handler timerHandler = null;
    private ScrollView scrollView = null;

    /**
     * Mirror of the "all" checkbox state. It is toggled by OnClickAllCheckBox and recomputed from
     * the items by updateAllSelectedCheckBox.
     */
    private boolean isAllChecked = false;
    private SetupwizardCheckboxLayout allCheckBox = null;
    private SetupwizardBottomLayout mBottomButtonLayout;
    private TextView mCMCServiceText;
    private CommonDialog mWaitingProgressDialog = null;
    private static final int SELECT_DEVICE_REQUEST_CODE = 99;
    private static Runnable timerRunnable = null;
    private String mSalesCode = "";
    private String mSendingData = null;
    private CommonDialog commonDialog = null;

    private PermissionHelper permissionHelper;

    private static final String CALL_AND_MESSAGE_CONTINUITY_SERVICE_PACKAGE = "com.samsung.android.mdecservice";

    /**
     * Indexed by Type.toValue(). initAfterHostManagerConnected fills it, and false entries hide
     * their checkbox and count as unchecked everywhere.
     */
    boolean[] supportFeatures
            = new boolean[Type.values().length];
    /**
     * Filled in onCreateView at the index constants below, which must match Type values. Every
     * loop over Type.values() dereferences each slot, so all five must be found in the layout.
     */
    private SetupwizardCheckboxLayout[] checkboxItems
            = new SetupwizardCheckboxLayout[Type.values().length];

    /**
     * Type code for the EULA link, passed to the same confirmation-dialog helper as PERMISSIONS
     * and the checkbox indices.
     */
    private static final int EULA = 1000;

    /**
     * Optional consent items. typeValue is the array index and must equal the matching constant
     * below. typeString is the key written to the JSON payload, the local preferences and the host
     * preferences in setEULACheckedValToPref.
     */
    private enum Type {
        PP_SVOICE(0, "S-Voice"),
        PP_FMD(1, "FMD&FMG"),
        PP_HERE(2, "HERE"),
        PP_ERROR(3, "ErrorLog"),
        PP_MARKETING(4, "Marketing");

        private final int typeValue;
        private final String typeString;

        Type(int typeValue, String typeString) {
            this.typeValue = typeValue;
            this.typeString = typeString;

        }
        public int toValue() {
            return typeValue;
        }
        public String toTypeString() {
            return typeString;
        }
    }

    /**
     * Array indices that duplicate the Type values. Reordering either side without the other would
     * attach the wrong checkbox to a key.
     */
    private static final int SVOICE = 0;
    private static final int FMD = 1;
    private static final int HERE = 2;
    private static final int ERROR_LOG = 3;
    private static final int PP = 1;
    private static final int MARKETING = 4;

    /**
     * Returned by changeViewIdToType when no checkbox layout with a known id encloses the clicked
     * view; click handlers then do nothing.
     */
    private static final int NONE = -1;

    /**
     * Backup phase for the wearable: 0 means unsupported. It is derived in initOOBEInitialProcess,
     * decides whether backup info is requested (below 2), and is handed to the next fragment.
     */
    private int bnrPhase = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        android.util.Log.d(TAG, "onActivityResult()::requestCode = " + requestCode);
        if (requestCode == SELECT_DEVICE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                android.util.Log.d(TAG, "onActivityResult()::RESULT_OK");
                callAdditionalView();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                android.util.Log.d(TAG, "onActivityResult()::RESULT_CANCELED");
            }
        }
    }

    @Override
    public void permissionGranted() {
        HostManagerInterface.getInstance().logging(TAG, "permissionGranted() start request cmc setting...");
        HostManagerInterface.getInstance().requestWatchCMCSetting(mDeviceId, 0, "on");

        if (!SetupWizardUtils.hasCompanionDevice(getActivity(), mDeviceId)) {
            SetupWizardUtils.linkCompanionDeviceWithPackage(getActivity(), mDeviceId);
        } else {
            callAdditionalView();
        }
    }

    @Override
    public void permissionDenied() {
        Log.d(TAG, "onRequestPermissionsResult() Permission was denied or request was cancelled" + " mDeviceId: " + mDeviceId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult requestCode: " + requestCode);
        for (String str : permissions) {
            Log.i(TAG, "onRequestPermissionsResult info: " + str);
        }
        for (int res : grantResults) {
            Log.i(TAG, "onRequestPermissionsResult res: " + res);
        }

        if (mHostManagerInterface != null) {
            mHostManagerInterface.initObserver();
        }

        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this, getActivity());
            permissionHelper.onPermissionResult(requestCode, permissions, grantResults);
        } else {
            permissionHelper.onPermissionResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        mLaunchIntent = getActivity().getIntent();
        if (mLaunchIntent != null && mLaunchIntent.hasExtra("device_address")) {
            mDeviceId = mLaunchIntent.getStringExtra("device_address");
        } else if (mLaunchIntent != null && mLaunchIntent.hasExtra("deviceid")) {
            mDeviceId = mLaunchIntent.getStringExtra("deviceid");
        }

        if (mLaunchIntent != null) {
            mDeviceName = mLaunchIntent.getStringExtra("device_name");
        }
        // Falls back to the Bluetooth name when the intent gives no "device_name" or there is no
        // intent.
        if (mDeviceName == null) {
            mDeviceName = SharedCommonUtils.getBTName(mDeviceId);
        }

        SetupWizardUtils.brandGlowEffect(mContext);
        TipsSetting.initTips(mContext, mDeviceId);
        CardUtils.setSHealthCardHidePref(mContext, false);
        // Timeout for the wait started by OnClickNextButton after 60000 ms. If either job is still
        // pending, it clears all three flags so a late broadcast or handler message cannot
        // continue a second time. It then closes the dialog and proceeds anyway; a host manager
        // that is null stops it early.
        timerRunnable = new Runnable() {

            @Override
            public void run() {
                if (mHostManagerInterface == null) {
                    return;
                } else {
                    mHostManagerInterface.logging(TAG, "Cloud reset timeout...");
                }
                if (mIsWaitingToReset || mIsSCloudRequestInProgress) {
                    mIsSCloudRequestInProgress = false;
                    mIsWaitingToReset = false;
                    mIsRequredToSwitchToNextActivity = false;
                    try {
                        // TimeOut dialog
                        dismissWaitingProgressDialog();
                        NextActivityProcess();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        HostManagerInterface.getInstance().registerGearLogs(mDeviceId);
        HostManagerInterface.getInstance().registerITEventForTpkInstallation(mDeviceId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_setupwizard_privacypolicy_fragment, container, false);
        scrollView = (ScrollView) rootView.findViewById(R.id.ScrollView1);

        mEssentialLayout = (RelativeLayout) rootView.findViewById(R.id.essential_items_layout);
        mCMCServiceText = (TextView) rootView.findViewById(R.id.cmc_service_message);
        mAdditionalLayout = (LinearLayout) rootView.findViewById(R.id.additional_items_layout);
        // INVISIBLE rather than GONE, but the Continue handler in init treats both as "still on
        // the essential step".
        mAdditionalLayout.setVisibility(View.INVISIBLE);
        mEssentialTextView = (TextView) rootView.findViewById(R.id.essential_items_text);
        mEssentialPermissionsTextView = (TextView) rootView.findViewById(R.id.essential_permission_items_text);

        // Spans for the essential texts are built before the host manager is queried; they depend
        // only on resources and local checks.
        initInitialItem();

        allCheckBox = (SetupwizardCheckboxLayout) rootView.findViewById(R.id.allCheckLayout);
        allCheckBox.setOnClickCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClickAllCheckBox(v);
            }
        });
        allCheckBox.setTitleClickListener();
        mBottomButtonLayout = (SetupwizardBottomLayout) rootView.findViewById(R.id.layout_bottom_button);
        checkboxItems[SVOICE] = (SetupwizardCheckboxLayout) rootView
                .findViewById(R.id.sVoice_checkbox_layout);
        checkboxItems[FMD] = (SetupwizardCheckboxLayout) rootView
                .findViewById(R.id.fmd_checkbox_layout);
        checkboxItems[HERE] = (SetupwizardCheckboxLayout) rootView
                .findViewById(R.id.here_checkbox_layout);
        checkboxItems[ERROR_LOG] = (SetupwizardCheckboxLayout) rootView
                .findViewById(R.id.error_log_checkbox_layout);
        checkboxItems[MARKETING] = (SetupwizardCheckboxLayout) rootView
                .findViewById(R.id.marketing_information_layout);

        TextView mTitleView = (TextView) rootView.findViewById(R.id.main_title_view);
        mTitleView.setText(getResources().getString(R.string.oobe_tnc_title, SharedCommonUtils.getSimpleBTName(mDeviceName)));
        // Applies the window layout for the current multi-window state; onConfigurationChanged
        // repeats it when the state changes.
        checkMultiWindowMode(rootView);


        mHostManagerInterface = HostManagerInterface.getInstance();
        // When not yet connected, init is deferred to the callback queued in connectHostManager,
        // so the view is returned with listeners not yet attached.
        if (!mHostManagerInterface.IsAvailable()) {
            connectHostManager();
        } else {
            init();
        }

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        checkMultiWindowMode(getView());
    }

    /**
     * Multi-window mode exists from API 24; older versions and a null view, as from getView before
     * creation, change nothing. In multi-window the light status bar flag is cleared, the
     * in-layout action bar is shown and the big title hidden. Otherwise full-screen layout flags
     * are set and the visibilities are swapped.
     */
    private void checkMultiWindowMode(View rootView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && rootView != null) {
            android.util.Log.d(TAG, "MULTI::isInMultiWindowMode() = " + getActivity().isInMultiWindowMode());
            if (getActivity().isInMultiWindowMode()) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                HostManagerUtils.setMultiViewActionbar(getActivity(), mEssentialLayout);
                HostManagerUtils.setMultiViewActionbar(getActivity(), mAdditionalLayout);

                LinearLayout actionbarLayout = (LinearLayout) rootView.findViewById(R.id.actionbar_layout);
                actionbarLayout.setVisibility(View.VISIBLE);
                TextView mTitleView = (TextView) rootView.findViewById(R.id.main_title_view);
                mTitleView.setVisibility(View.GONE);
            } else {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                HostManagerUtils.setMultiViewActionbar(getActivity(), mEssentialLayout, 0);
                HostManagerUtils.setMultiViewActionbar(getActivity(), mAdditionalLayout, 0);

                LinearLayout actionbarLayout = (LinearLayout) rootView.findViewById(R.id.actionbar_layout);
                actionbarLayout.setVisibility(View.GONE);
                TextView mTitleView = (TextView) rootView.findViewById(R.id.main_title_view);
                mTitleView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A new helper is made on every call. Its outcome arrives through onRequestPermissionsResult
     * and then permissionGranted or permissionDenied.
     */
    public void checkForPermission() {
        Log.d(TAG, "checkForWriteContactsPermission()");
        permissionHelper = new PermissionHelper(this, getActivity());
        permissionHelper.checkForPermissionNeedToGuide(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        android.util.Log.d(TAG, "onResume()");
        if (mHostManagerInterface != null) {
            mHostManagerInterface.initObserver();
        }
    }

    /**
     * Toggles the state rather than reading the clicked view, then applies it only to supported
     * items; hidden ones keep their value. Next is disabled (alpha 0.28) only when unchecking
     * while the additional view is visible. For example, with four supported items, a click from
     * unchecked checks all four and enables Next.
     */
    public void OnClickAllCheckBox(View v) {
        isAllChecked = !isAllChecked;
        Log.d(TAG, "OnClickAllCheckBox() starts, isAllChecked : " + isAllChecked);
        allCheckBox.setChecked(isAllChecked);
        for (Type type : Type.values()) {
            int toValue = type.toValue();
            if (supportFeatures[toValue]) {
                checkboxItems[toValue].setChecked(isAllChecked);
            }
        }
        if (!isAllChecked && (mAdditionalLayout.getVisibility() == View.VISIBLE)) {
            mBottomButtonLayout.setNextButtonAlpha(0.28f);
            mBottomButtonLayout.setNextButtonEnable(false);
        } else {
            mBottomButtonLayout.setNextButtonAlpha(1.0f);
            mBottomButtonLayout.setNextButtonEnable(true);
        }
    }

    /**
     * Recounts visible and checked items: all-checked means checkedCount equals showBoxCount. For
     * example, 5 shown and 3 checked gives isAllChecked false with Next enabled, and 0 checked
     * disables Next on the additional view. Before init, no item is supported, so 0 equals 0 and
     * the box reads checked.
     */
    private void updateAllSelectedCheckBox() {
        isAllChecked = false;
        int checkedCount = 0;
        int showBoxCount = 0;
        for (Type type : Type.values()) {
            int toValue = type.toValue();
            if (supportFeatures[toValue]) {
                showBoxCount++;
                if (checkboxItems[toValue].isChecked()) {
                    checkedCount++;
                }
            }
        }
        Log.d(TAG, "updateAllSelectedCheckBox() starts, checkedCount : " + checkedCount + " showCount : " + showBoxCount);
        isAllChecked = checkedCount == showBoxCount;
        if ((checkedCount == 0) && (mAdditionalLayout.getVisibility() == View.VISIBLE)) {
            mBottomButtonLayout.setNextButtonAlpha(0.28f);
            mBottomButtonLayout.setNextButtonEnable(false);
        } else {
            mBottomButtonLayout.setNextButtonAlpha(1.0f);
            mBottomButtonLayout.setNextButtonEnable(true);
        }
        allCheckBox.setChecked(isAllChecked);
    }

    /**
     * The callback is queued before init is called on the connection, so the connect event cannot
     * arrive before there is a listener for it.
     */
    private void connectHostManager() {
        mHostManagerInterface.addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                init();
            }
        }, 0);
        mHostManagerInterface.init(HostManagerApplication.getAppContext());
    }

    /**
     * Switches from the essential view to the consent list and hides the CMC text. If the list
     * fits on screen, Next is shown with its enabled state recomputed. Otherwise the open button
     * is shown until the scroll listener in init sees the bottom. Button 0 is wired to
     * OnClickNextButton.
     */
    private void callAdditionalView() {
        android.util.Log.d(TAG, "callAdditionalView()");
        mCMCServiceText.setVisibility(View.GONE);
        mBottomButtonLayout.setButtonVisibility(View.VISIBLE, View.VISIBLE);
        mEssentialLayout.setVisibility(View.GONE);
        mAdditionalLayout.setVisibility(View.VISIBLE);
        mBottomButtonLayout.setButtonText(1, getResources().getString(R.string.bnr_next));
        if (!isScrollable()) {
            updateAllSelectedCheckBox();
            mBottomButtonLayout.setNextButtonVisible(View.VISIBLE);
            mBottomButtonLayout.setOpenButtonVisible(View.GONE);
        } else {
            mBottomButtonLayout.setNextButtonVisible(View.GONE);
            mBottomButtonLayout.setOpenButtonVisible(View.VISIBLE);
        }
        mBottomButtonLayout.setTouchLayoutAsItemLayout();
        mBottomButtonLayout.setOnClickButtonListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClickNextButton(v);
            }
        });
    }

    /**
     * initAfterHostManagerConnected must run first: it fills supportFeatures and mSalesCode, which
     * the visibility loop below and initOOBEInitialProcess read.
     */
    public void init() {
        Log.d(TAG, " inside init");

        initAfterHostManagerConnected();

        allCheckBox.setOnClickCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClickAllCheckBox(v);
            }
        });
        // On the essential step only one button is shown, and it acts as Continue.
        mBottomButtonLayout.setButtonVisibility(View.VISIBLE, View.INVISIBLE);
        mBottomButtonLayout.setNextButtonVisible(View.VISIBLE);
        mBottomButtonLayout.setOpenButtonVisible(View.GONE);
        // One listener serves three states. It requests permissions while the consent list is
        // hidden, scrolls to the bottom while the open button is shown, and otherwise submits like
        // Next.
        mBottomButtonLayout.setOnClickButtonListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((mAdditionalLayout != null
                        && (mAdditionalLayout.getVisibility() == View.INVISIBLE
                        || mAdditionalLayout.getVisibility() == View.GONE))
                        ) {
                    SALogUtil.insertSALog("553", 5151L, "Continue");
                    checkForPermission();
                } else if (mBottomButtonLayout.getOpenButtonVisible()) {
                    if (isScrollable()) {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                } else {
                    OnClickNextButton(v);
                }
            }
        });
        mBottomButtonLayout.setTouchLayoutAsItemLayout();
        for (Type type : Type.values()) {
            int toValue = type.toValue();
            setItemText(toValue);
            // Maps the clicked view back to its item, then recounts so that the "all" box and Next
            // follow the individual boxes.
            checkboxItems[toValue].setOnClickCheckBoxListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int chooseNum = changeViewIdToType(v);
                    if(chooseNum != NONE) {
                        updateAllSelectedCheckBox();
                    }
                }
            });
            // A title tap on marketing opens the local info dialog. Any other known item opens the
            // shared confirmation dialog, with its array index as the type code.
            checkboxItems[toValue].setOnClickTitleTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int chooseNum = changeViewIdToType(v);
                    if (chooseNum == MARKETING) {
                        showMarketingAgreeDialog();
                    }else if (chooseNum != NONE) {
                        SetupWizardUtils.launchAlertDialogForConfirmation(mContext, mActivity, mDeviceId, chooseNum);
                    }
                }
            });
            if (mHostManagerInterface != null) {
                mHostManagerInterface.initObserver();
            }
        }

        // Inactive while the essential view is shown. diff is the distance from the viewport
        // bottom to the bottom of the last child: a child bottom of 2000, viewport height 1200 and
        // scrollY 500 give 300. That shows the open button; at scrollY 800, diff is 0 and Next
        // replaces it, with its state recomputed.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            public void onScrollChanged() {
                if (mEssentialLayout != null && mEssentialLayout.getVisibility() == View.VISIBLE) return;
                if (isScrollable()) {
                    int diff = (scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
                    android.util.Log.d(TAG, "onScrollChanged::diff = " + diff);
                    if (diff > 0) {
                        mBottomButtonLayout.setNextButtonVisible(View.GONE);
                        mBottomButtonLayout.setOpenButtonVisible(View.VISIBLE);
                        mBottomButtonLayout.setNextButtonEnable(true);
                    } else {
                        updateAllSelectedCheckBox();
                        mBottomButtonLayout.setNextButtonVisible(View.VISIBLE);
                        mBottomButtonLayout.setOpenButtonVisible(View.GONE);
                    }
                }
            }
        });

        // Hides the checkboxes for unsupported items; every other loop also skips them through
        // supportFeatures.
        for (Type type : Type.values()) {
            int toValue = type.toValue();
            Log.d(TAG, "supportFeatures[" + type.toString() + "] : " + supportFeatures[toValue]);
            checkboxItems[toValue].setVisible(supportFeatures[toValue]);
        }
        initOOBEInitialProcess();
        initCMCServiceText();
    }

    /**
     * bnrPhase starts from the numeric version feature; parseInt throws on a non-numeric value.
     * The phase2 flag then forces 2, and the phase1 flag, checked last, forces 1. So version "3"
     * with both flags ends at 1, and only a value above 0 counts as supported.
     */
    private void initOOBEInitialProcess() {
        String curBnRPhase = Utilities.getSupportFeatureWearable(mDeviceId, "support.scloudbackup.version");
        if (curBnRPhase != null) {
            bnrPhase = Integer.parseInt(curBnRPhase);
        }
        mSCloudBNRPHS2Supported = Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase2");
        if (mSCloudBNRPHS2Supported) {
            bnrPhase = 2;
        }
        if (Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase1")) {
            bnrPhase = 1;
        }
        mSCloudBNRSupported = (bnrPhase > 0);
        mIsRequredToSwitchToNextActivity = false;

        HostManagerInterface.getInstance().logging(TAG, "initAfterHostManagerConnected() support BnR Phase1 : " + mSCloudBNRSupported + ", BnR Phase2 : " + mSCloudBNRPHS2Supported + " bnrPhase : " + bnrPhase);
        // Below phase 2, the backup info is fetched. The reply comes back to mHandler, which
        // clears the in-progress flag.
        if (bnrPhase < 2) {
            mIsSCloudRequestInProgress = true;
            HostManagerInterface.getInstance().getCloudBNRInfo();
            HostManagerInterface.getInstance().setRestoreListener(mHandler);
        }
        // The reset runs only when backup is supported. The waiting flag is raised before doReset,
        // so a fast completion broadcast always finds it set.
        if (mSCloudBNRSupported) {
            mIsWaitingToReset = true;
            doReset();
        }

        // When the phone is signed in and the watch supports the account feature, an auth code is
        // requested for the watch. The result is only logged.
        if (SamsungAccountUtils.isSignedIn(mContext)) {
            boolean supportFeature = Utilities.isSupportFeatureWearable(mDeviceId, "support.samsung.account");
            Log.d(TAG, "initAfterHostManagerConnected() If SA is signed in, request authcode," + "supportFeature : " + supportFeature + " mHostManagerInterface : " + mHostManagerInterface);
            if (supportFeature) {
                int mode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_GEAR_SA_LOGIN);
                boolean reqSent = mHostManagerInterface.requestAuthCode(mode, mDeviceId, null);
                mHostManagerInterface.logging(TAG, "initOOBEInitialProcess() request watch SA sign-in, requested? " + reqSent);
            }
        }
    }

    /**
     * Reads the sales code before the HERE and diagnostic checks that depend on it. Without
     * wearable status it stays "", and the voice, FMD and marketing items are always offered.
     */
    private void initAfterHostManagerConnected() {
        DeviceInfo info = mHostManagerInterface.getWearableStatus(mDeviceId);
        if (info != null) {
            mSalesCode = info.getSalesCode();
            Log.d(TAG, "onCreate()::mSalesCode=" + mSalesCode);
        }

        supportFeatures[SVOICE] = true;
        supportFeatures[FMD] = true;
        supportFeatures[HERE] = isSupportHEREPlatform();
        supportFeatures[ERROR_LOG] = isSupportReportDiagnostic();
        supportFeatures[MARKETING] = true;
    }

    /**
     * Saves the choices first, so mSendingData exists when NextActivityProcess sends it. While
     * work is pending, any earlier timeout is removed before a new 60000 ms one is posted, so
     * repeated presses keep a single timer. The progress dialog is then shown and the deferred
     * flag set; otherwise it proceeds at once.
     */
    public void OnClickNextButton(View v) {
        mHostManagerInterface = HostManagerInterface.getInstance();
        mHostManagerInterface.logging(TAG, "OnClickButtonNext Button isEnabled : " + v.isEnabled() + " mChecked : " + isAllChecked);
        setEULACheckedValToPref();

        mHostManagerInterface.logging(TAG, "mSCloudBNRSupported " + mSCloudBNRSupported + " mIsWaitingToReset " + mIsWaitingToReset + " mIsSCloudRequestInProgress " + mIsSCloudRequestInProgress);
        if (mSCloudBNRSupported && (mIsWaitingToReset || mIsSCloudRequestInProgress)) {
            try {
                if (timerHandler != null) {
                    timerHandler.removeCallbacks(timerRunnable);
                } else {
                    timerHandler = new Handler();
                }
                timerHandler.postDelayed(timerRunnable, 60000); //one minute
            } catch (Exception e) {
                e.printStackTrace();
            }
            startWaitingProgress();
            mIsRequredToSwitchToNextActivity = true;
        } else {
            NextActivityProcess();
        }
    }

    /**
     * Reuses the dialog only while it is showing; otherwise a new one is built. Dismissing it, by
     * OK or back, sets the field to null so the next tap builds a fresh one. The key listener
     * returns false, which leaves normal key handling in place.
     */
    private void showMarketingAgreeDialog() {
        Log.d(TAG, "showMarketingAgreeDialog()");
        // Show Marketing Agree Dialog
        if (commonDialog == null) {
            commonDialog = new CommonDialog(getActivity(), 1, 0, 1);
            commonDialog.createDialog();
        } else if (!commonDialog.isShowing()) {
            commonDialog = new CommonDialog(getActivity(), 1, 0, 1);
            commonDialog.createDialog();
        }
        commonDialog.setTitle(getActivity().getString(R.string.marketing_information_text));
        commonDialog.setMessage(getActivity().getString(R.string.marketing_information_content_text_1));
        commonDialog.setTextToOkBtn(getActivity().getString(R.string.marketing_information_button_text));
        commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    commonDialog.dismiss();
                }
                return false;
            }
        });
        commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                commonDialog = null;
            }
        });
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
    }

    /**
     * Underlined titles per item. The voice item's text depends on whether the running package
     * name matches the given one, and an unknown type gets an empty title.
     */
    private void setItemText(int type) {
        checkboxItems[type].setUnderlineTitleText(true);
        String mTextTitle = "";
        switch (type) {
            case SVOICE:
                if (!"com.samsung.android.gearoplugin".equalsIgnoreCase(mContext.getPackageName())) {
                    mTextTitle = getString(R.string.tnc_bixby_voice_title);
                } else {
                    mTextTitle = getResources().getString(R.string.new_eula_svoice_voice_functions);
                }
                break;
            case FMD:
                mTextTitle = getResources().getString(R.string.sa_FMG_and_FMP);
                break;
            case HERE:
                mTextTitle = getResources().getString(R.string.new_eula_here_title);
                break;
            case ERROR_LOG:
                mTextTitle = getResources().getString(R.string.new_eula_error_log);
                break;
            case MARKETING:
                mTextTitle = getResources().getString(R.string.marketing_information_text);
                break;
            default:
                break;
        }
        checkboxItems[type].setTitleText(mTextTitle);
    }

    /**
     * Formats one of three texts and makes each linked title clickable over the range found with
     * indexOf. If a title is missing from the formatted string, indexOf gives -1, setSpan throws,
     * and the catch leaves that text view unset.
     */
    private void initInitialItem() {
        String gearManagerName = "";
        try {
            gearManagerName = String.format(getResources().getString(R.string.cmc_privacy_notices_title), getResources().getString(R.string.gearmanager_app_name));
            String eulaTitle = getString(R.string.privacypolicy_eula_title);
            String allSpanableText = "";
            // The GDPR text links the app notice and EULA, plus a CMC notice when that policy
            // applies. The non-GDPR text puts the EULA title first.
            if (HostManagerUtils.isSupportGDPR(mContext)) {
                if (isSupportCMCPrivacyPolicy()) {
                    String mCMCServiceName = getResources().getString(R.string.cmc_service_name);
                    String cmcTitle = String.format(getResources().getString(R.string.cmc_privacy_notices_title), mCMCServiceName);
                    allSpanableText = String.format(getResources().getString(R.string.oobe_tnc_item_gdpr_and_cmc), gearManagerName, eulaTitle, cmcTitle);
                } else {
                    allSpanableText = String.format(getResources().getString(R.string.oobe_tnc_item_gdpr), gearManagerName, eulaTitle);
                }
            } else {
                allSpanableText = String.format(getResources().getString(R.string.oobe_tnc_item_non_gdpr), eulaTitle, gearManagerName);
            }
            SpannableStringBuilder ppSpanText = new SpannableStringBuilder(allSpanableText);
            // Opens the privacy policy web page with ACTION_VIEW in whatever app handles it.
            ppSpanText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    android.util.Log.d(TAG, "ppSpanText::onClick()");
                    Intent samsungIntent = new Intent(Intent.ACTION_VIEW);
                    samsungIntent.setData(Uri.parse("https://account.samsung.com/membership/pp"));
                    startActivity(samsungIntent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    doUpdateDrawState(ds);
                }
            }, allSpanableText.indexOf(gearManagerName), allSpanableText.indexOf(gearManagerName) + gearManagerName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ppSpanText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    android.util.Log.d(TAG, "eulaSpanText_linkEULA::onClick()");
                    SetupWizardUtils.launchAlertDialogForConfirmation(mContext, mActivity, mDeviceId, EULA);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    doUpdateDrawState(ds);
                }
            }, allSpanableText.indexOf(eulaTitle), allSpanableText.indexOf(eulaTitle) + eulaTitle.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // This span is added under the same two conditions that put the CMC title into the
            // text, so indexOf can find it.
            if (HostManagerUtils.isSupportGDPR(mContext) && isSupportCMCPrivacyPolicy()) {
                String mCMCServiceName = getResources().getString(R.string.cmc_service_name);
                String cmcTitle = String.format(getResources().getString(R.string.cmc_privacy_notices_title), mCMCServiceName);
                ppSpanText.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The {LangCode} placeholder becomes the default locale's language code,
                        // for example "de" for a German locale.
                        String cmcUrl = "https://cmcpn.samsungmdec.com/{LangCode}/pn";
                        cmcUrl = cmcUrl.replace("{LangCode}", Locale.getDefault().getLanguage());
                        Log.d(TAG, "onClickCMCLegal()::url = " + cmcUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(cmcUrl));
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        doUpdateDrawState(ds);
                    }
                }, allSpanableText.indexOf(cmcTitle), allSpanableText.indexOf(cmcTitle) + cmcTitle.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            setSpanableText(mEssentialTextView, ppSpanText);

            // A second text view with its own single link, which opens the permissions
            // confirmation dialog.
            String permissionsSpanText = getString(R.string.oobe_permissions);
            allSpanableText = String.format(getResources().getString(R.string.oobe_tnc_item_permissions), permissionsSpanText);
            ppSpanText = new SpannableStringBuilder(allSpanableText);
            ppSpanText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    android.util.Log.d(TAG, "permissionSpanText::onClick()");
                    SetupWizardUtils.launchAlertDialogForConfirmation(mContext, mActivity, mDeviceId, PERMISSIONS);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    doUpdateDrawState(ds);
                }
            }, allSpanableText.indexOf(permissionsSpanText), allSpanableText.indexOf(permissionsSpanText) + permissionsSpanText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            setSpanableText(mEssentialPermissionsTextView, ppSpanText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared link style for every span: colour, underline and bold medium typeface.
     */
    private void doUpdateDrawState(TextPaint ds) {
        ds.setColor(getResources().getColor(R.color.eula_link_color));
        ds.setUnderlineText(true);
        Typeface tf = Typeface.create("sec-roboto-medium", Typeface.BOLD);
        ds.setTypeface(tf);
    }

    /**
     * LinkMovementMethod is what delivers taps to ClickableSpan. The transparent highlight avoids
     * a coloured box around a tapped link.
     */
    private void setSpanableText(TextView view, SpannableStringBuilder ppSpanText) {
        view.setText(ppSpanText);
        view.setClickable(true);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * A non-cancelable wait dialog. It is closed by the receiver, mHandler or the timeout once
     * work finishes, or by onDestroy.
     */
    public void startWaitingProgress() {
        Log.d(TAG, "startWaitingProgress");
        mWaitingProgressDialog = new CommonDialog(mContext, 0, 4, 0);
        mWaitingProgressDialog.createDialog();
        mWaitingProgressDialog.setMessage(getString(R.string.progressdialog_please_wait));
        mWaitingProgressDialog.setCancelable(false);
    }

    /**
     * Climbs from the tapped child through its parents to the enclosing checkbox layout, then maps
     * that layout's id to an array index. A tap inside marketing_information_layout returns
     * MARKETING (4), and an unmatched id returns NONE.
     */
    private int changeViewIdToType(View v) {
        while(!(v instanceof SetupwizardCheckboxLayout) && (v != null)) {
            v = (View) v.getParent();
        }
        if (v == null) {
            return NONE;
        } else if (v.getId() == R.id.sVoice_checkbox_layout) {
            return SVOICE;
        } else if (v.getId() == R.id.fmd_checkbox_layout) {
            return FMD;
        } else if (v.getId() == R.id.here_checkbox_layout) {
            return HERE;
        } else if (v.getId() == R.id.error_log_checkbox_layout) {
            return ERROR_LOG;
        } else if (v.getId() == R.id.marketing_information_layout) {
            return MARKETING;
        } else {
            return NONE;
        }
    }

    /**
     * The EULA is finished only when the reactivation preference is not "true". Moving to the next
     * step also needs an SA sign-in; in every other case the SA login screen is launched instead.
     */
    private void NextActivityProcess() {
        HostManagerInterface.getInstance().logging(TAG, "NextActivityProcess() starts");
        boolean isFinish = false;
        if (!isReacivationLocked()) {
            isFinish = true;
            doEULAFinishProcess();
        }
        if (isFinish && SamsungAccountUtils.isSignedIn(mContext)) {
            launchNextActivity();
        } else {
            SetupWizardUtils.launchSALoginActivity(mActivity, mDeviceId);
        }
    }

    /**
     * Tries each follow-up step in a fixed order. Each helper returns true when it launched its
     * screen, and the first true ends the chain, so the order sets priority. If none applies, the
     * completion screen is opened.
     */
    private void launchNextActivity() {
        HMLaunchActivity mActivity = (HMLaunchActivity) this.mActivity;
        mHostManagerInterface = HostManagerInterface.getInstance();
        mHostManagerInterface.logging(TAG, "launchNextActivity() starts::mDeviceId = " + mDeviceId);

        Bundle mBundle = new Bundle();
        // Without a device id from the intent, the current device id is looked up and also stored
        // back into the field for the calls below.
        if (!TextUtils.isEmpty(mDeviceId)) {
            mBundle.putString("deviceId", mDeviceId);
        } else {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
            mBundle.putString("deviceId", mDeviceId);
        }
        // The backup route wins over all other steps. At phase 2 or above only the phase is passed
        // on; below it, the fetched backup info is attached only when its error code is 0.
        if (mSCloudBNRSupported && isSCLoudBNRAvailable()) {
            mBundle.putBoolean("mSCloudBNRPHS1Supported", Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase1"));
            mBundle.putInt("bnrPhase", bnrPhase);
            if (bnrPhase >= 2) {
                Log.d(TAG, " mSCloudBNRPHS2Supported going to restore page ");
            } else {
                if (mCloudBackupInfo != null && mCloudBackupInfo.getErrorCode() == 0) {
                    mBundle.putParcelable("backupToRestore", mCloudBackupInfo);
                }
            }
            mActivity.updateFragment(2006, mBundle);
            return;
        }

        if (SetupWizardUtils.launchOOBEAccessibility(mContext, this.mActivity, mDeviceId)) {
            return;
        }

        if (SetupWizardUtils.launchOOBEMoveGearContacts(this.mActivity, mDeviceId,
                mHostManagerInterface.getNumberOfContacts(mDeviceId), mBundle)) {
            return;
        }

        if (SetupWizardUtils.launchOOBEBatteryOptimization(mContext, this.mActivity)) {
            return;
        }

        // Unlike the other steps, this one finishes the hosting activity after launching.
        if (ActivityLauncher.launchOOBEEsimActivity(mContext, mDeviceId)) {
            getActivity().finish();
            return;
        }

        if (SetupWizardUtils.launchOOBENumberSync(this.mActivity, mDeviceId)) {
            return;
        }

        if (SetupWizardUtils.launchOOBECallForwarding(mContext, this.mActivity, mDeviceId)) {
            return;
        }

        SetupWizardUtils.launchCompleteActivity(this.mActivity);
    }

    /**
     * True only when backup is supported, a data connection dialog or BNR screen may be shown, and
     * Wi-Fi or mobile is connected. The device check in SharedCommonUtils then decides the last
     * condition: when it passes, SA sign-in is required; when it fails, an access token stored in
     * scs_pref_HM. For example, no Wi-Fi and no mobile data gives false.
     */
    private boolean isSCLoudBNRAvailable() {
        boolean ret = false;
        if (mSCloudBNRSupported) {
            boolean isSamsungDevice = SharedCommonUtils.isSamsungDevice();
            String mAccessToken = null;
            if (!isSamsungDevice) {
                mAccessToken = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId,
                        "scs_pref_HM", "access_token");
            }
            boolean isNetworkAvailable = DataConnectionDialog.canDisplayBNRActivity(mContext)
                    || DataConnectionDialog.needToDisplayDataConnectionDialog(mContext);
            boolean isNetworkConnected = SharedCommonUtils.isWiFiConnected(mContext) || SharedCommonUtils.isMobileConnected(mContext);
            if (mHostManagerInterface != null) {
                mHostManagerInterface.logging(TAG, "isSCLoudBNRAvailable" +
                        "isSamsungDevice " + isSamsungDevice +
                        " isSigned in " + SamsungAccountUtils.isSignedIn(mContext) +
                        " access token " + (mAccessToken != null) +
                        " isNetworkAvailable " + isNetworkAvailable +
                        " isNetworkConnected " + isNetworkConnected);
            }
            if (isNetworkAvailable && isNetworkConnected
                    && ((isSamsungDevice && SamsungAccountUtils.isSignedIn(mContext))
                    || (!isSamsungDevice && mAccessToken != null))) {
                ret = true;
            }
        }
        if (mHostManagerInterface != null) {
            mHostManagerInterface.logging(TAG, "isSCLoudBNRAvailable ret = " + ret);
        }
        return ret;
    }

    /**
     * Marks the terms accepted in settings. When the model check in Utilities passes, a login
     * state is cleared (with notices on API 23+). It then sends the consent payload, starts FOTA,
     * broadcasts the policy and EULA-finished actions, and marks setup complete in host
     * preferences.
     */
    public void doEULAFinishProcess() {
        mHostManagerInterface = HostManagerInterface.getInstance();
        mHostManagerInterface.logging(TAG, "doEULAFinishProcess() FOTA_PROVIDER_EULA_SETTINGS_STATE value EULA : " + 1);
        Settings.System.putInt(mContext, FOTA_PROVIDER_EULA_SETTINGS_STATE, 1);
        if (Utilities.isSKTModel()) {
            Log.d(TAG, "doEULAFinishProcess() : clear login state");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.System.putInt(mContext, "tshare_login_state", 0);
                CallforwardingUtil.sendLoginStateToTshare(mContext, 0);
                CallforwardingUtil.sendLoginStateToGear(mContext, 0);
            } else {
                android.provider.Settings.System.putInt(mContext.getContentResolver(), "tshare_login_state", 0);
            }
        }
        sendEULAFinishMessage();
        HostManagerUtils.sendFOTAStart(mContext);

        Intent actionIntent = new Intent("com.samsung.accessory.goproviders.savoicerecorder.policyReceive");
        BroadcastHelper.sendBroadcast(mContext, actionIntent);

        mHostManagerInterface.setIsFirstConnection(false);
        mHostManagerInterface.updatePreference(mDeviceId, "isEulaNeeded", String.valueOf(false));
        mHostManagerInterface.updatePreference(mDeviceId, "isSetupWizardComplete", String.valueOf(true));
        Intent intent = new Intent("android.intent.hostmanager.action.EULA_FINISHED");
        BroadcastHelper.sendBroadcast(mContext, intent);
    }

    /**
     * Only the exact string "true" counts as locked; null or any other value lets
     * NextActivityProcess finish the EULA.
     */
    private boolean isReacivationLocked() {
        String isLocked = mHostManagerInterface.getPreferenceWithFilename(mDeviceId,
                "scs_pref_RL", "isReactivationlocked");
        mHostManagerInterface.logging(TAG, "RL::isReacivationUnlocked() = " + isLocked);
        return "true".equals(isLocked);
    }

    /**
     * Needs mSendingData from setEULACheckedValToPref. Without it, neither the JSON payload nor
     * the finish message is sent.
     */
    private void sendEULAFinishMessage() {
        if (mSendingData == null) {
            Log.e(TAG, "mSendingData == null.");
            return;
        }

        mHostManagerInterface.sendJSONDataFromUHM(mDeviceId, 7004, mSendingData);
        mHostManagerInterface.sendEULAFinishMessage(mDeviceId);
    }

    /**
     * Each item is true only if supported and checked. The same value goes into the JSON payload,
     * the local "temp_eula_value" preferences and the host preferences, so all three agree. For
     * example, only voice and marketing checked gives
     * {"S-Voice":true,"FMD&FMG":false,"HERE":false,"ErrorLog":false,"Marketing":true}.
     */
    private void setEULACheckedValToPref() {
        mHostManagerInterface = HostManagerInterface.getInstance();
        SharedPreferences mPref = mContext.getSharedPreferences("temp_eula_value", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();
        JSONObject sendingJSON = new JSONObject();
        String uploadList = "";
        for (Type type : Type.values()) {
            boolean isChecked = false;
            int toValue = type.toValue();
            String typeString = type.toTypeString();
            if(supportFeatures[toValue] && checkboxItems[toValue].isChecked()) {
                uploadList += typeString + "\n";
                isChecked = true;
            }
            try {
                sendingJSON.put(typeString, isChecked);
                Log.d(TAG, "sendEULAFinishMessage() key : " + typeString + ", value :" + isChecked);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            editor.putBoolean(typeString, isChecked);
            mHostManagerInterface.updatePreference(mDeviceId, typeString, Boolean.toString(isChecked));
        }
        // apply writes asynchronously; the JSON string is kept for sendEULAFinishMessage, which
        // runs later in NextActivityProcess.
        editor.apply();
        mSendingData = sendingJSON.toString();
        SALogUtil.insertSALog("554", 5129L, "T&C_Next", uploadList);
        PepperMintManager.getInstance().setMarketingAgree(getActivity(),checkboxItems[MARKETING].isChecked());
    }

    /**
     * Compares the on-screen height of the scroll view with the measured content height. For
     * example, a 1200 px visible area and 1800 px of content is scrollable, so the open button is
     * needed before Next.
     */
    private boolean isScrollable() {
        Rect r = new Rect();
        scrollView.getGlobalVisibleRect(r);
        int height = r.bottom - r.top;
        View contentView = scrollView.getChildAt(0);
        int ItemListHeight = contentView.getMeasuredHeight();
        android.util.Log.d(TAG, "RESET::r.bottom : " + r.bottom + "r.top : " + r.top);
        android.util.Log.d(TAG, "RESET::ItemListHeight : " + ItemListHeight + "scrollViewHeight : " + height);
        if (height < ItemListHeight) {
            // Scroll Avaialble on ScrollView
            return true;
        }
        return false;
    }

    /**
     * Offered only when the wearable reports the diagnostic feature and the sales code is not the
     * one excluded here.
     */
    private boolean isSupportReportDiagnostic() {
        boolean isSupport = Utilities.isSupportFeatureWearable(mDeviceId, "support.privacypolicy.reportdiagnostic") && !"XAC".equals(mSalesCode);
        Log.d(TAG, "isSupportReportDiagnostic() retruns : " + isSupport);
        return isSupport;
    }

    /**
     * Offered when none of the three region checks matches the sales code and compareGearOSVersion
     * against "3.0" returns at least SAME.
     */
    private boolean isSupportHEREPlatform() {
        Log.d(TAG, "isSupportHEREPlatform() starts");
        return !HostManagerUtils.isKoreaRegionGearSVoiceSamsung(mSalesCode) && !HostManagerUtils.isChinaRegionGearSVoiceSamsung(mSalesCode) && !HostManagerUtils.isJapanRegionGearSVoiceSamsung(mSalesCode) && (HostManagerUtils.SAME <= HostManagerUtils.compareGearOSVersion(mContext, "3.0"));
    }

    /**
     * Decided by whether the package is installed, unless the wearable reports the CMC feature as
     * "false" (any case). A null or other value falls back to the install check.
     */
    private boolean isSupportCMCPrivacyPolicy() {
        boolean isInstalled = SharedCommonUtils.isExistPackage(mContext, CALL_AND_MESSAGE_CONTINUITY_SERVICE_PACKAGE);
        if (String.valueOf(false).equalsIgnoreCase(HostManagerUtils.getSupportFeatureWearable(mDeviceId, "support.gear.cmc"))) {
            return false;
        }
        return isInstalled;
    }

    private static final String KEY_ACTION = "com.samsung.android.hostmanager.DATA_EXCHANGE_FINISHED";
    private static final String KEY_ACTION2 = "com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE";

    /**
     * On reset complete, it stops waiting and unregisters. It continues only if the backup request
     * is also done; otherwise mHandler continues later. When a data exchange finishes while a
     * reset is still awaited, it starts the reset that doReset deferred.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                HostManagerInterface.getInstance().logging(TAG, "Action = " + action);
                if (action != null && action.equals(KEY_ACTION2)) {
                    mIsWaitingToReset = false;
                    unregisterResetReceiver();
                    if (!mIsSCloudRequestInProgress) {
                        dismissWaitingProgressDialog();
                        releaseTimer();
                        if (mIsRequredToSwitchToNextActivity) {
                            mIsRequredToSwitchToNextActivity = false;
                            NextActivityProcess();
                        }
                    }
                } else if (action != null && action.equals(KEY_ACTION)) {
                    if (mIsWaitingToReset) {
                        HostManagerInterface.getInstance().startReset(mDeviceId);
                    }
                }
            }
        }
    };

    /**
     * Message 4100 carries the backup info from getCloudBNRInfo. It mirrors the receiver: it
     * clears the in-progress flag, and it continues only when the reset has finished too.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg == null) return;
            switch (msg.what) {
                case 4100:
                    Bundle mBundle = msg.getData();
                    mCloudBackupInfo = (CloudBackupInfo) mBundle.getParcelable("backupToRestore");
                    mIsSCloudRequestInProgress = false;
                    Log.d(TAG, "SCLOUD BACKUP DATA " + mCloudBackupInfo);
                    if (!mIsWaitingToReset) {
                        dismissWaitingProgressDialog();
                        releaseTimer();
                        if (mIsRequredToSwitchToNextActivity) {
                            mIsRequredToSwitchToNextActivity = false;
                            NextActivityProcess();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The permission argument limits delivery to broadcasters holding the host manager permission.
     */
    private void registerResetReceiver() {
        if (mReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(KEY_ACTION);
            filter.addAction(KEY_ACTION2);
            mContext.registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        }
    }

    /**
     * The receiver is registered before the reset starts, so the completion broadcast cannot be
     * missed. While data is exchanging, the reset waits for the DATA_EXCHANGE_FINISHED broadcast.
     */
    private void doReset() {
        Log.d(TAG, "doReset()");
        registerResetReceiver();
        if (!mHostManagerInterface.isDataExchanging()) {
            Log.d(TAG, "isDataExchanging = false");
            HostManagerInterface.getInstance().startReset(mDeviceId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        android.util.Log.d(TAG, "inside onPause()");
    }

    @Override
    public void onDestroy() {
        android.util.Log.d(TAG, "onDestory() starts");
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        timerHandler = null;
        dismissWaitingProgressDialog();
        if (bnrPhase < 2) {
            HostManagerInterface.getInstance().setRestoreListener(null);
        }
        mHandler = null;
        unregisterResetReceiver();
        super.onDestroy();
    }

    private void dismissWaitingProgressDialog() {
        if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
            mWaitingProgressDialog.dismiss();
        }
    }

    /**
     * Removes only the timeout runnable and drops the handler, so the next wait in
     * OnClickNextButton creates a new one.
     */
    private void releaseTimer() {
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }
        timerHandler = null;
    }
    /**
     * Can run twice, after reset complete and again in onDestroy, or with nothing registered. The
     * IllegalArgumentException the platform throws then is caught.
     */
    private void unregisterResetReceiver() {
        try {
            if (mReceiver != null) {
                Log.d(TAG, "Unregister the reset receiver");
                mContext.unregisterReceiver(mReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void initCMCServiceText() {
        // Boolean.valueOf gives false for null or any text other than "true". The CMC notice is
        // shown only when both the watch and the phone support it; otherwise it is hidden.
        boolean supportWatchCMC = Boolean.valueOf(HostManagerUtils.getSupportFeatureWearable(mDeviceId, "support.gear.cmc.phase2"));
        boolean supportPhoneCMC = SharedCommonUtils.isSupportPhoneCMCService(mContext);
        android.util.Log.d(TAG, "initCMCServiceText() starts..  supportWatchCMC : " + supportWatchCMC +
                " supportPhoneCMC : " +  supportPhoneCMC);
        if (supportWatchCMC && supportPhoneCMC) {
            String mTitleText = getResources().getString(R.string.oobe_cmc_service_text);
            mCMCServiceText.setText(mTitleText);
        } else {
            mCMCServiceText.setVisibility(View.GONE);
        }
    }
}
