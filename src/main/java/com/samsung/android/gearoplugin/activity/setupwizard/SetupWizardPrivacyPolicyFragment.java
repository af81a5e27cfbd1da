/*
 * Runs the terms step of a wearable setup wizard. The first page shows the required notices and a
 * permissions link, and a second page offers optional consent checkboxes whose choices are saved
 * and sent to the wearable before the wizard moves on. onCreateView builds the views, and once the
 * host manager connection is up, init wires the listeners and starts a device reset and a
 * cloud-backup query in the background. On the second page, Next either waits for that background
 * work, with a 60-second timeout, or calls NextActivityProcess, which asks the hosting
 * HMLaunchActivity for the next fragment by numeric code. The flags mIsWaitingToReset,
 * mIsSCloudRequestInProgress and mIsRequredToSwitchToNextActivity are shared by the click handler,
 * the broadcast receiver, the message handler and the timeout runnable, and they decide which of
 * them continues the flow.
 */
package com.samsung.android.gearoplugin.activity.setupwizard;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.activity.backuprestore.DataConnectionDialog;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.commonui.SetupwizardCheckboxLayout;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.PermissionHelper;
import com.samsung.android.gearoplugin.util.PermissionInterface;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.util.ShowButtonBackgroundSettingObserver;
import com.samsung.android.hostmanager.aidl.CloudBackupInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PermissionHelper reports back through the PermissionInterface methods below. The arrays
 * supportFeatures and checkboxItems are both indexed by Type.toValue(), so each holds exactly one
 * slot per Type constant, four in all.
 */
public class SetupWizardPrivacyPolicyFragment extends Fragment implements PermissionInterface {
    private static final int NONE = -1;
    private static final String TAG = SetupWizardPrivacyPolicyFragment.class.getSimpleName();
    private String mDeviceId = null;
    private String mDeviceName = null;
    private Intent mLaunchIntent = null;
    private boolean mSCloudBNRSupported = false;
    private boolean mSCloudBNRPHS2Supported = false;
    private CloudBackupInfo mCloudBackupInfo = null;
    /**
     * Set while a wearable reset started by doReset has not yet reported SYSTEM_RESET_COMPLETE. It
     * is cleared by mReceiver or by the timeout runnable.
     */
    private boolean mIsWaitingToReset = false;
    /**
     * Set while the cloud backup info requested in initOOBEInitialProcess has not arrived. It is
     * cleared by mHandler on message 4100 or by the timeout runnable.
     */
    private boolean mIsSCloudRequestInProgress = false;
    /**
     * Records that the user pressed Next while background work was pending. Whichever of
     * mReceiver, mHandler or the timeout finishes last sees it set, clears it, and continues to
     * NextActivityProcess, so the flow advances once.
     */
    private boolean mIsRequredToSwitchToNextActivity = false;
    private ScrollView scrollView = null;
    /**
     * Mirrors the state of allCheckBox. OnClickAllCheckBox toggles it, and
     * updateAllSelectedCheckBox recomputes it from the individual items.
     */
    private boolean isAllChecked = false;
    private SetupwizardCheckboxLayout allCheckBox = null;
    private CommonDialog mWaitingProgressDialog = null;
    private HostManagerInterface mHostManagerInterface;
    private RelativeLayout mEssentialLayout;
    private LinearLayout mAdditionalLayout;
    private SetupwizardBottomLayout mBottomButtonLayout;
    private String mSalesCode = "";
    private String strPpFMGFMD = "";
    private String strPpHere = "";
    private String strPpErrorLog = "";
    private String strPpGDPR = "";
    private String strGearEULA = "";
    private String strPpSvoice = "";
    private Locale mLocale = null;
    /**
     * JSON of the consent choices built by setEULACheckedValToPref. It stays null until Next is
     * pressed on the optional page, and sendEULAFinishMessage skips sending while it is null.
     */
    private String mSendingData = null;
    private boolean mIsSupportGDPR;
    private ShowButtonBackgroundSettingObserver mShowButtonBackgroundSettingObserver;
    /**
     * One flag per Type saying whether that consent item applies to this wearable. Filled in
     * initAfterHostManagerConnected, it decides which checkboxes are shown, counted and saved as
     * true.
     */
    boolean[] supportFeatures = new boolean[Type.values().length];
    SetupwizardCheckboxLayout subCheckBox1;
    SetupwizardCheckboxLayout subCheckBox2;
    SetupwizardCheckboxLayout subCheckBox3;
    /**
     * Slot order must match the Type values and the hard-coded indices in changeViewIdToType: 0
     * S-Voice, 1 FMD, 2 HERE, 3 error log.
     */
    private SetupwizardCheckboxLayout[] checkboxItems = new SetupwizardCheckboxLayout[Type.values().length];
    /**
     * PP and FMD share the value 1. EULA and PERMISSIONS are ids above the item range 0 to 3, so
     * alertDialogForConfirmation can tell document links apart from checkbox items.
     */
    private static final int PP = 1;
    private static final int FMD = 1;
    private static final int HERE = 2;
    private static final int ERROR_LOG = 3;
    private static final int SVOICE = 0;
    private static final int EULA = 1000;
    private static final int PERMISSIONS = 1001;
    private static final String PP_SVOICE_SAMSUNG_KO_PATH = "txt/svoice_samsung_ko/svoice_samsung_ko.txt";
    private static final String CALL_AND_MESSAGE_CONTINUITY_SERVICE_PACKAGE = "com.samsung.android.mdecservice";
    private SpannableStringBuilder bixbySpanText;
    private TextView mEssentialTextView;
    private TextView mEssentialPermissionsTextView;
    private SpannableStringBuilder fmdfmgSpanText;
    public static final String FOTA_PROVIDER_EULA_SETTINGS_STATE = "wmanager_eula_agree";
    /**
     * Static, so the handler and the runnable are shared by every instance of this fragment class,
     * and each onCreate replaces timerRunnable. The handler is created lazily on the first Next
     * press that has to wait.
     */
    private static Handler timerHandler = null;
    private static Runnable timerRunnable = null;
    private PermissionHelper permissionHelper;

    /**
     * Set in onAttach and later cast to HMLaunchActivity to switch fragments, so this fragment
     * only works when hosted by that activity.
     */
    protected Activity mActivity;

   @Override
    public void permissionGranted()
    {
         // A granted permission request is what moves the wizard from the required page to the
         // optional consent page.
         callAdditionalView();
    }

    @Override
    public void permissionDenied()
    {
        Log.d(TAG, "permissionDenied");
        Log.d(TAG, "onRequestPermissionsResult() Permission was denied or request was cancelled mDeviceId: " + mDeviceId);
    }

   @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
       Log.i(TAG, "onRequestPermissionsResult requestCode: " + requestCode);
       for (String info : permissions)
       {
          Log.i(TAG, "onRequestPermissionsResult info: " + info);
       }
       for (int res : grantResults)
       {
          Log.i(TAG, "onRequestPermissionsResult res: " + res);
       }

       // Re-arms the host manager observer after the permission dialog, in the same way onResume
       // does.
       if(mHostManagerInterface != null) {
          mHostManagerInterface.initObserver();
       }

      // permissionHelper is only created in checkForPermission, so a result can arrive on an
      // instance where it is still null. A helper is then built before the result is forwarded.
      if(permissionHelper == null) {
         permissionHelper = new PermissionHelper(this, getActivity());
         permissionHelper.onPermissionResult(requestCode, permissions, grantResults);
      }
      else {
         permissionHelper.onPermissionResult(requestCode, permissions, grantResults);
      }
    }

    /**
     * Maps each optional consent item to its array index (toValue) and to the key used both in
     * preferences and in the JSON sent to the wearable (toTypeString).
     */
    private enum Type {
        PP_SVOICE (SVOICE, "S-Voice"),
        PP_FMD (FMD, "FMD&FMG"),
        PP_HERE (HERE, "HERE"),
        PP_ERROR (ERROR_LOG, "ErrorLog");

        private final int typeValue;
        private final String typeString;

        Type(int intValue, String strValue) {
            typeValue = intValue;
            typeString = strValue;
        }

        public int toValue() {
            return typeValue;
        }

        public String toTypeString() {
            return typeString;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext =  getActivity();
        mLaunchIntent = getActivity().getIntent();
        // "device_address" takes priority over "deviceid". If neither extra is present, mDeviceId
        // stays null, and later code falls back to HostManagerUtils.getCurrentDeviceID.
        if ((mLaunchIntent != null) && (mLaunchIntent.hasExtra("device_address"))) {
            mDeviceId = mLaunchIntent.getStringExtra("device_address");
        } else if ((mLaunchIntent != null) && (mLaunchIntent.hasExtra("deviceid"))) {
            mDeviceId = mLaunchIntent.getStringExtra("deviceid");
        }
        if (mLaunchIntent != null) {
            mDeviceName = mLaunchIntent.getStringExtra("device_name");
        }
        // The display name falls back to a lookup by device id when the intent carries no name,
        // including when there is no launch intent at all.
        if (mDeviceName == null) {
            mDeviceName = HostManagerUtils.getBTName(mDeviceId);
        }
        brandGlowEffect();
        clearTipsFlag();
        initShealthCardVisibility(mContext);
        mLocale = getResources().getConfiguration().locale;
        // The timeout for the wait started in OnClickNextButton. It is posted 60 seconds after
        // Next is pressed, and if a reset or cloud request is still pending it gives up on both,
        // closes the dialog and continues the wizard anyway.
        timerRunnable = new Runnable() {
            public void run() {
                if (SetupWizardPrivacyPolicyFragment.this.mHostManagerInterface != null) {
                    SetupWizardPrivacyPolicyFragment.this.mHostManagerInterface.logging(TAG, "Cloud reset timeout...");
                    // Runs only if something is still pending. If both finished before the
                    // timeout, their own handlers have already continued the flow.
                    if ((SetupWizardPrivacyPolicyFragment.this.mIsWaitingToReset) || (SetupWizardPrivacyPolicyFragment.this.mIsSCloudRequestInProgress)) {
                        SetupWizardPrivacyPolicyFragment.this.mIsSCloudRequestInProgress = false;
                        SetupWizardPrivacyPolicyFragment.this.mIsWaitingToReset = false;
                        SetupWizardPrivacyPolicyFragment.this.mIsRequredToSwitchToNextActivity = false;
                        try {
                            if ((SetupWizardPrivacyPolicyFragment.this.mWaitingProgressDialog != null) && (SetupWizardPrivacyPolicyFragment.this.mWaitingProgressDialog.isShowing())) {
                                SetupWizardPrivacyPolicyFragment.this.mWaitingProgressDialog.dismiss();
                            }
                            // mIsRequredToSwitchToNextActivity was cleared just above, so a late
                            // reset or cloud reply arriving after this call will not start
                            // NextActivityProcess a second time.
                            SetupWizardPrivacyPolicyFragment.this.NextActivityProcess();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        // Registers log collection and TPK-install events for this device as soon as the fragment
        // is created, before the views exist.
        HostManagerInterface.getInstance().registerGearLogs(mDeviceId);
        HostManagerInterface.getInstance().registerITEventForTpkInstallation(mDeviceId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_setupwizard_privacypolicy_fragment, container, false);
        scrollView = (ScrollView) rootView.findViewById(R.id.ScrollView1);
        mEssentialLayout = (RelativeLayout) rootView.findViewById(R.id.essential_items_layout);
        mAdditionalLayout = (LinearLayout) rootView.findViewById(R.id.additional_items_layout);
        // The optional consent page starts hidden. callAdditionalView swaps it in after the
        // permission check succeeds, and its visibility is what the Next handler in init uses to
        // tell the two pages apart.
        mAdditionalLayout.setVisibility(View.INVISIBLE);
        mEssentialTextView = (TextView)rootView.findViewById(R.id.essential_items_text);
        mEssentialPermissionsTextView = (TextView)rootView.findViewById(R.id.essential_permission_items_text);
        // Must run after mEssentialTextView and mEssentialPermissionsTextView are looked up,
        // because it writes the clickable link text into both.
        initInitialItem();
        allCheckBox = (SetupwizardCheckboxLayout) rootView.findViewById(R.id.allCheckLayout);
        allCheckBox.setOnClickCheckBoxListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                OnClickAllCheckBox(v);
            }
        });
        mBottomButtonLayout = ((SetupwizardBottomLayout) rootView.findViewById(R.id.layout_bottom_button));
        // The order of these four lookups fixes the index of each checkbox and must stay in step
        // with Type and changeViewIdToType.
        checkboxItems[0] = ((SetupwizardCheckboxLayout) rootView.findViewById(R.id.sVoice_checkbox_layout));
        checkboxItems[1] = ((SetupwizardCheckboxLayout) rootView.findViewById(R.id.fmd_checkbox_layout));
        checkboxItems[2] = ((SetupwizardCheckboxLayout) rootView.findViewById(R.id.here_checkbox_layout));
        checkboxItems[3] = ((SetupwizardCheckboxLayout) rootView.findViewById(R.id.error_log_checkbox_layout));
        ((TextView) rootView.findViewById(R.id.main_title_view)).setText(getResources().getString(R.string.oobe_tnc_title, new Object[] { HostManagerUtils.getSimpleBTName(mDeviceName) }));

        // isInMultiWindowMode exists only from API 24. In multi-window mode the in-page title is
        // replaced by a separate action bar layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
           if(getActivity().isInMultiWindowMode()) {
              android.util.Log.d(TAG, "MULTI::isInMultiWindowMode() = " + getActivity().isInMultiWindowMode());
              // This clears only the light-status-bar flag and keeps the others.
              getActivity().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

              HostManagerUtils.setMultiViewActionbar(getActivity(), mEssentialLayout);
              HostManagerUtils.setMultiViewActionbar(getActivity(), mAdditionalLayout);


              ((LinearLayout) rootView.findViewById(R.id.actionbar_layout)).setVisibility(View.VISIBLE);
              ((TextView) rootView.findViewById(R.id.main_title_view)).setVisibility(View.GONE);
           }
        }


        mHostManagerInterface = HostManagerInterface.getInstance();
        // If the host manager service is not yet bound, init is deferred until the connection
        // callback runs. Otherwise it runs now, with the views above already in place.
        if (!mHostManagerInterface.IsAvailable()) {
            connectHostManager();
        } else {
            init();
        }

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
         super.onConfigurationChanged(newConfig);
         Log.d(TAG, "onConfigurationChanged");
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // Repeats the multi-window layout from onCreateView, because entering or leaving
            // multi-window mode arrives here as a configuration change.
            if(getActivity().isInMultiWindowMode()) {
               android.util.Log.d(TAG, "MULTI::isInMultiWindowMode() = " + getActivity().isInMultiWindowMode());
               getActivity().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

               HostManagerUtils.setMultiViewActionbar(getActivity(), mEssentialLayout);
               HostManagerUtils.setMultiViewActionbar(getActivity(), mAdditionalLayout);

               ((LinearLayout) this.getView().findViewById(R.id.actionbar_layout)).setVisibility(View.VISIBLE);
               ((TextView) this.getView().findViewById(R.id.main_title_view)).setVisibility(View.GONE);
            }
            else {
               android.util.Log.d(TAG, "MULTI::isInMultiWindowMode() = " + getActivity().isInMultiWindowMode());
               // Sets the flags outright rather than masking them, so every other system UI flag,
               // including the light status bar flag, is dropped when returning to full-window
               // mode.
               getActivity().getWindow().getDecorView().setSystemUiVisibility( (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

              // The extra 0 argument is passed when leaving multi-window mode. Its effect is
              // inside HostManagerUtils.
              HostManagerUtils.setMultiViewActionbar(getActivity(), mEssentialLayout, 0);
              HostManagerUtils.setMultiViewActionbar(getActivity(), mAdditionalLayout, 0);

              ((LinearLayout) this.getView().findViewById(R.id.actionbar_layout)).setVisibility(View.GONE);
              ((TextView) this.getView().findViewById(R.id.main_title_view)).setVisibility(View.VISIBLE);
            }
      }
    }

    public void checkForPermission()
   {
      Log.d(TAG, "checkForWriteContactsPermission()");

      // A new helper is created on each Next press on the first page. Its result comes back
      // through onRequestPermissionsResult and then permissionGranted or permissionDenied.
      permissionHelper = new PermissionHelper(this, getActivity());
      permissionHelper.checkForPermission();
   }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity)
    {
       super.onAttach(activity);

       // Stores the raw Activity for the later casts to HMLaunchActivity; mContext is taken
       // separately in onCreate.
       mActivity = activity;
    }

    @Override
    public void onResume()
    {
       super.onResume();
       android.util.Log.d(TAG, "onResume()");

       // Re-arms the host manager observer each time the fragment comes back to the foreground.
       if(mHostManagerInterface != null) {
          mHostManagerInterface.initObserver();
       }
    }

    /**
     * Assigned from getActivity() in onCreate and used as the Context for preferences, settings,
     * receivers and dialogs.
     */
    private Activity mContext;

    public void OnClickAllCheckBox(View v) {
        // Toggles from the field, not from the widget state. The new value is then pushed to the
        // master box and to every supported item.
        isAllChecked = !isAllChecked;
        Log.d(TAG, "OnClickAllCheckBox() starts, isAllChecked : " + isAllChecked);
        allCheckBox.setChecked(isAllChecked);

        checkAllRadioButton(isAllChecked);

        // The Next button is disabled only when everything was just unchecked on the optional
        // page. On the required page it stays enabled.
        if (isAllChecked == false && (mAdditionalLayout.getVisibility() == View.VISIBLE)) {
            mBottomButtonLayout.setNextButtonAlpha(0.28f);
            mBottomButtonLayout.setNextButtonEnable(false);
        } else {
            mBottomButtonLayout.setNextButtonAlpha(1.0f);
            mBottomButtonLayout.setNextButtonEnable(true);
        }
    }

    /**
     * Only supported items are changed. Hidden items keep their state, and setEULACheckedValToPref
     * treats them as false anyway.
     */
    private void checkAllRadioButton(boolean isChecked) {
        for(Type type : Type.values()) {
            int index = type.toValue();
            if (supportFeatures[index]) {
                checkboxItems[index].setChecked(isChecked);
            }
        }
    }

    /**
     * Recounts the supported items to sync the master checkbox and Next. For example, with
     * supportFeatures {true, true, false, true} and two of the three shown items checked,
     * showCount is 3 and checkedCount is 2, so the master box is unchecked but Next stays enabled.
     */
    private void updateAllSelectedCheckBox() {
        isAllChecked = false;
        int checkedCount = 0;
        int showCount = 0;

        for (Type type : Type.values()) {
            int index = type.toValue();
            if (supportFeatures[index]) {
                showCount++;
                if (checkboxItems[index].isChecked()) {
                    checkedCount++;
                }
            }
        }

        Log.d(TAG, "updateAllSelectedCheckBox() starts, checkedCount : " + checkedCount + " showCount : " + showCount);

        // When no items are supported, both counts are 0, so the master box shows as checked.
        isAllChecked = (checkedCount == showCount) ? true : false;

        // Next is disabled only when nothing is checked and the optional page is showing. One
        // checked item is enough to continue.
        if (checkedCount == 0 && (mAdditionalLayout.getVisibility() == View.VISIBLE)) {
            mBottomButtonLayout.setNextButtonAlpha(0.28f);
            mBottomButtonLayout.setNextButtonEnable(false);
        } else {
            mBottomButtonLayout.setNextButtonAlpha(1.0f);
            mBottomButtonLayout.setNextButtonEnable(true);
        }

        allCheckBox.setChecked(isAllChecked);
    }

    private void connectHostManager() {
        // The callback is queued before the connection starts, and when it fires it runs init with
        // the connected interface.
        mHostManagerInterface.addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                init();
            }
        }, 0);
        mHostManagerInterface.init(HostManagerApplication.getAppContext());
    }

   private void callAdditionalView() {
      android.util.Log.d(TAG, "callAdditionalView()");

      // Button 0 becomes visible here. init hid it, and it gets its own Next listener below.
      mBottomButtonLayout.setButtonVisibility(0, View.VISIBLE);
      mEssentialLayout.setVisibility(View.GONE);
      mAdditionalLayout.setVisibility(View.VISIBLE);

      mBottomButtonLayout.setButtonText(1, getResources().getString(R.string.bnr_next));

      // If the content fits without scrolling, Next is shown at once. Otherwise the Open button is
      // shown, and it scrolls down until the scroll listener in init swaps Next back in.
      if (!isScrollable()) {
          updateAllSelectedCheckBox();
          mBottomButtonLayout.setNextButtonVisible(View.VISIBLE);
          mBottomButtonLayout.setOpenButtonVisible(View.GONE);
      } else {
         mBottomButtonLayout.setNextButtonVisible(View.GONE);
         mBottomButtonLayout.setOpenButtonVisible(View.VISIBLE);
      }

      mBottomButtonLayout.setTouchLayoutAsItemLayout();
      // Button 0 always goes straight to OnClickNextButton, while button 1 keeps the
      // page-dependent handler set in init.
      mBottomButtonLayout.setOnClickButtonListener(0, new View.OnClickListener() {
         public void onClick(View v) { OnClickNextButton(v); }
      });
   }

    /**
     * Runs once the host manager is connected. It reads the device capabilities first, because the
     * item visibility and the background start-up at the end depend on supportFeatures.
     */
    public void init() {
        Log.d(TAG, " inside init");
        initAfterHostManagerConnected();

        allCheckBox.setOnClickCheckBoxListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                OnClickAllCheckBox(v);
            }
        });

        // Button 0 stays hidden while the required page is showing; callAdditionalView makes it
        // visible.
        mBottomButtonLayout.setButtonVisibility(0, View.INVISIBLE);

        mBottomButtonLayout.setNextButtonVisible(View.VISIBLE);
        mBottomButtonLayout.setOpenButtonVisible(View.GONE);
        // Button 1 serves both pages. On the required page it starts the permission check, and on
        // the optional page it either scrolls with Open or proceeds with Next, depending on which
        // one is visible.
        mBottomButtonLayout.setOnClickButtonListener(1, new View.OnClickListener() {
            public void onClick(View v) {
                // A hidden optional layout, whether INVISIBLE from onCreateView or GONE, means the
                // user is still on the required page.
                if (
                   (mAdditionalLayout != null) &&
                   ((mAdditionalLayout.getVisibility() == View.INVISIBLE)||
                    (mAdditionalLayout.getVisibility() == View.GONE)))
                {
                    SALogUtil.insertSALog("553", 5151L, "Continue");

                    checkForPermission();
                } else {
                    if (mBottomButtonLayout.getOpenButtonVisible() == true) {
                        onClickOpenButton(v);
                    } else {
                        OnClickNextButton(v);
                    }
                }
            }
        });
        mBottomButtonLayout.setTouchLayoutAsItemLayout();

        // One pass per Type, setting each checkbox title and attaching click handlers for the box
        // and for the title link.
        for (Type type : Type.values()) {
            final int index = type.toValue();
            setItemText(index);

            checkboxItems[index].setOnClickCheckBoxListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view may be a child of the checkbox layout, so the index is
                    // found by walking up to the enclosing SetupwizardCheckboxLayout. A result of
                    // -1 means no known item and is ignored.
                    int index = changeViewIdToType(v);
                    if (index != -1) {
                        checkboxItems[index].isChecked();
                        updateAllSelectedCheckBox();
                    }
                }
            });

            // Tapping an item title opens that item's detail page through
            // alertDialogForConfirmation, using the same 0 to 3 index.
            checkboxItems[index].setOnClickTitleTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = changeViewIdToType(v);
                    if (index != -1) {
                        alertDialogForConfirmation(index);
                    }
                }
            });

           if (mHostManagerInterface != null) {
              mHostManagerInterface.initObserver();
           }
        }

        // Once the user is past the required page and the content scrolls, this toggles between
        // Open and Next: Open while content remains below the view, Next once the bottom is
        // reached.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
        {
            public void onScrollChanged()
            {
                if (((mEssentialLayout == null) || (mEssentialLayout.getVisibility() != View.VISIBLE)) && (isScrollable())) {
                    View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                    // The distance from the last child's bottom edge to the visible bottom. For
                    // example, a bottom of 2000, a height of 800 and scrollY 1000 give 200, so
                    // Open shows; at scrollY 1200 the result is 0 and Next appears.
                    int diff = view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY());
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

        // Hides the checkboxes for unsupported items, matching the supportFeatures flags computed
        // in initAfterHostManagerConnected.
        for (Type type : Type.values()) {
            int index = type.toValue();
            Log.d(TAG, "supportFeatures[" + type.toString() + "] : " + supportFeatures[index]);
            checkboxItems[index].setVisible(supportFeatures[index]);
        }

        // Starts the background reset and cloud query only after the UI is wired, so the flags
        // they set are ready before the first Next press.
        initOOBEInitialProcess();
    }

    /**
     * Phase 2 support counts as cloud support, so mSCloudBNRSupported is true when either phase is
     * advertised.
     */
    private void initOOBEInitialProcess() {
        mSCloudBNRSupported = (Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase1")) ||
                (Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase2"));
        mSCloudBNRPHS2Supported = Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase2");
        mIsRequredToSwitchToNextActivity = false;
        HostManagerInterface.getInstance().logging(TAG, "initAfterHostManagerConnected() support BnR Phase1 : " + mSCloudBNRSupported +
                ", BnR Phase2 : " + mSCloudBNRPHS2Supported);
        // The legacy cloud info request runs only without phase 2 support. Its answer arrives in
        // mHandler as message 4100, and onDestroy clears the listener under the same condition.
        if (!mSCloudBNRPHS2Supported) {
            mIsSCloudRequestInProgress = true;
            HostManagerInterface.getInstance().getCloudBNRInfo();
            HostManagerInterface.getInstance().setRestoreListener(mHandler);
        }

        // With any cloud support, the wearable is reset first. The Next press waits on this
        // through mIsWaitingToReset.
        if (mSCloudBNRSupported) {
            mIsWaitingToReset = true;
            doReset();
        }
        // When already signed in and the wearable advertises account support, an auth code is
        // requested for signing in on the wearable.
        if (HostManagerUtils.isSignedIn(mContext)) {
            int code;
            boolean supportFeature = Utilities.isSupportFeatureWearable(mDeviceId, "support.samsung.account");
            Log.d(TAG, "initAfterHostManagerConnected() If SA is signed in, request authcode," +
                    "supportFeature : " + supportFeature +
                    " mHostManagerInterface : " + mHostManagerInterface);
            if (supportFeature) {
                code = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_GEAR_SA_LOGIN);
                mHostManagerInterface.requestAuthCode(code, mDeviceId, null);
            }
        }
    }

    /**
     * The sales code read here feeds isSupportSVoice, isSupportHEREPlatform and isCanadaModelGear.
     * If there is no device info, it stays the empty string.
     */
    private void initAfterHostManagerConnected() {
        DeviceInfo deviceInfo = mHostManagerInterface.getWearableStatus(mDeviceId);
        if (deviceInfo != null) {
            mSalesCode = deviceInfo.getSalesCode();
            Log.d(TAG, "onCreate()::mSalesCode=" + mSalesCode);
        } else {
            Log.e(TAG, "onCreate()::deviceInfo is null");
        }
        mIsSupportGDPR = HostManagerUtils.isSupportGDPR(mContext);
        // Each flag uses Type.toValue() as the index, so PP_FMD fills slot 1 and PP_ERROR fills
        // slot 3.
        supportFeatures[Type.PP_SVOICE.toValue()] = isSupportSVoice();
        supportFeatures[Type.PP_FMD.toValue()] = isSupportFMGFMD();
        supportFeatures[Type.PP_HERE.toValue()] = isSupportHEREPlatform();
        supportFeatures[Type.PP_ERROR.toValue()] = isSupportReportDiagnostic();
    }

    public void onClickOpenButton(View v) {
        if (isScrollable()) {
            // 130 is View.FOCUS_DOWN, so this jumps to the bottom of the scroll content, which
            // then brings in the Next button through the scroll listener.
            scrollView.fullScroll(130);
        }
    }

    /**
     * Runs only from the optional page. It saves and logs the choices first, then either waits for
     * the background reset or cloud request, or continues at once.
     */
    public void OnClickNextButton(View v) {

        mHostManagerInterface = HostManagerInterface.getInstance();
        mHostManagerInterface.logging(TAG, "OnClickButtonNext Button isEnabled : " + v.isEnabled() +
                " mChecked : "+ isAllChecked);
        // Must run before NextActivityProcess, because it builds mSendingData, which
        // sendEULAFinishMessage sends to the wearable.
        setEULACheckedValToPref();
        doGSIMLogging();
        mHostManagerInterface.logging(TAG, "mSCloudBNRSupported " + mSCloudBNRSupported +
                " mIsWaitingToReset " + mIsWaitingToReset +
                " mIsSCloudRequestInProgress " + mIsSCloudRequestInProgress);
        // Waiting is needed only when cloud support exists and either the reset or the info
        // request is still outstanding.
        if((mSCloudBNRSupported) && ((mIsWaitingToReset) || (mIsSCloudRequestInProgress))) {
            try {
                if (timerHandler != null) {
                    timerHandler.removeCallbacks(timerRunnable);
                } else {
                    timerHandler = new Handler();
                }
                // Any earlier pending timeout is removed before posting, so repeated Next presses
                // keep a single 60-second timeout.
                timerHandler.postDelayed(timerRunnable, 60000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            startWaitingProgress();
            // Tells mReceiver and mHandler that, whichever finishes last, it should call
            // NextActivityProcess.
            mIsRequredToSwitchToNextActivity = true;
        } else {
            boolean reactivationLockFeature = false;
            if (!reactivationLockFeature) {
                NextActivityProcess();
            } else {
                launchSALoginActivity();
            }
        }
    }

    private void alertDialogForConfirmation(int id) {
        android.util.Log.d(TAG, "alertDialogForConfirmation()id = " + id);

        Bundle args = new Bundle();
        // The device id passed to the detail page falls back to the current device when this
        // fragment has none.
        if(!TextUtils.isEmpty(mDeviceId)) {
            args.putString("device_address", mDeviceId);
        }
        else {
            args.putString("device_address", HostManagerUtils.getCurrentDeviceID(mContext));
        }

        // The id is either an item index 0 to 3 or one of the EULA and PERMISSIONS codes, and
        // fragment 2012 receives it in its arguments.
        args.putInt("id", id);

        ((HMLaunchActivity)mActivity).addFragment(2012, args);
    }

    /**
     * The id is the Type index, so the case labels reuse the item constants. FMD equals PP, which
     * is 1.
     */
    private void setItemText(int id) {
        switch (id) {
            case SVOICE:
                checkboxItems[SVOICE].setUnderlineTitleText(true);
                // The S-Voice item shows a different title string depending on whether the running
                // package name matches the one in the check.
                if (!"com.samsung.android.gearoplugin".equalsIgnoreCase(mContext.getPackageName())) {
                    checkboxItems[SVOICE].setTitleText(getString(R.string.tnc_bixby_voice_title));
                } else {
                    checkboxItems[SVOICE].setTitleText(getResources().getString(R.string.new_eula_svoice_voice_functions));
                }
                break;
            case FMD:
                checkboxItems[FMD].setUnderlineTitleText(true);
                checkboxItems[FMD].setTitleText(getResources().getString(R.string.sa_FMG_and_FMP));
                break;
            case HERE:
                checkboxItems[HERE].setUnderlineTitleText(true);
                checkboxItems[HERE].setTitleText(getResources().getString(R.string.new_eula_here_title));
                break;
            case ERROR_LOG:
                checkboxItems[ERROR_LOG].setUnderlineTitleText(true);
                checkboxItems[ERROR_LOG].setTitleText(getResources().getString(R.string.new_eula_error_log));
                break;
        }
    }

    /**
     * Builds the required-page text from a format string and overlays clickable spans on the link
     * substrings. The GDPR variant may add a third link when isSupportCMCPrivacyPolicy holds.
     */
    private void initInitialItem() {
        try {
            String linkPp = getString(R.string.bixby_privacy_policy);
            String linkEULA = getString(R.string.privacypolicy_eula_title);
            String tnc_text = null;

            if(HostManagerUtils.isSupportGDPR(mContext)) {
                if(isSupportCMCPrivacyPolicy()) {
                    String serviceName = getResources().getString(R.string.cmc_service_name);
                    String cmc_title = String.format(getResources().getString(R.string.cmc_privacy_notices_title), serviceName);
                    tnc_text = String.format(getResources().getString(R.string.oobe_tnc_item_gdpr_and_cmc), linkPp, linkEULA, cmc_title);
                }
                else {
                    tnc_text = String.format(getResources().getString(R.string.oobe_tnc_item_gdpr), linkPp, linkEULA);
                }
            }
            else {
                tnc_text = String.format(getResources().getString(R.string.oobe_tnc_item_non_gdpr), linkPp, linkEULA);
            }
            SpannableStringBuilder tncSpanText = new SpannableStringBuilder(tnc_text);

            ClickableSpan ppSpanText = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    android.util.Log.d(TAG, "ppSpanText::onClick()");
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://account.provider.example/membership/pp"));
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.eula_link_color));
                    ds.setUnderlineText(true);
                    ds.setTypeface(Typeface.create("sec-roboto-medium", Typeface.BOLD));
                }
            };
            // Each span covers the first occurrence of the link text. If the text is absent,
            // indexOf returns -1 and setSpan throws; the outer catch then prints the trace, and
            // the views are left without the formatted text.
            tncSpanText.setSpan(ppSpanText, tnc_text.indexOf(linkPp), tnc_text.indexOf(linkPp) + linkPp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan eulaSpanText_linkEULA = new ClickableSpan() {
               @Override
               public void onClick(View widget) {
                  android.util.Log.d(TAG, "eulaSpanText_linkEULA::onClick()");
                  // Opens the EULA detail page through the same fragment route as the checkbox
                  // titles, using the code EULA.
                  alertDialogForConfirmation(EULA);
               }

               @Override
               public void updateDrawState(TextPaint ds) {
                  ds.setColor(getResources().getColor(R.color.eula_link_color));
                  ds.setUnderlineText(true);
                  ds.setTypeface(Typeface.create("sec-roboto-medium", Typeface.BOLD));
               }
            };
            tncSpanText.setSpan(eulaSpanText_linkEULA, tnc_text.indexOf(linkEULA), tnc_text.indexOf(linkEULA) + linkEULA.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Recomputes the same third-link title as above, so the span lands on the text
            // inserted by the CMC format string.
            if(HostManagerUtils.isSupportGDPR(mContext) && isSupportCMCPrivacyPolicy()) {
               String serviceName = getResources().getString(R.string.cmc_service_name);
               String cmc_title = String.format(getResources().getString(R.string.cmc_privacy_notices_title), serviceName);
               ClickableSpan eulaSpanText_cmc_title = new ClickableSpan() {
                  @Override
                  public void onClick(View widget) {
                        android.util.Log.d(TAG, "eulaSpanText_cmc_title::onClick()");
                        String URL = "https://notice.provider.example/{LangCode}/pn";
                        // Substitutes the default locale's language code, for example "en", for
                        // the {LangCode} placeholder before the page is opened.
                        String resultURL = URL.replace("{LangCode}", Locale.getDefault().getLanguage());
                        Log.d(TAG, "onClickCMCLegal()::url = " + resultURL);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resultURL));
                        startActivity(intent);
                  }

                  @Override
                  public void updateDrawState(TextPaint ds) {
                      ds.setColor(getResources().getColor(R.color.eula_link_color));
                      ds.setUnderlineText(true);
                      ds.setTypeface(Typeface.create("sec-roboto-medium", Typeface.BOLD));
                  }
               };

               tncSpanText.setSpan(eulaSpanText_cmc_title, tnc_text.indexOf(cmc_title), tnc_text.indexOf(cmc_title) + cmc_title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // LinkMovementMethod is what makes the ClickableSpans respond to taps, and the
            // transparent highlight removes the tap highlight color.
            mEssentialTextView.setText(tncSpanText);
            mEssentialTextView.setClickable(true);
            mEssentialTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mEssentialTextView.setHighlightColor(Color.TRANSPARENT);

            String permissions = getString(R.string.oobe_permissions);
            String permissions_item = String.format(getResources().getString(R.string.oobe_tnc_item_permissions), permissions);
            SpannableStringBuilder permissionSpanText = new SpannableStringBuilder(permissions_item);
            ClickableSpan eulaPermissionSpanText = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    android.util.Log.d(TAG, "permissionSpanText::onClick()");
                    alertDialogForConfirmation(PERMISSIONS);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.eula_link_color));
                    ds.setUnderlineText(true);
                    ds.setTypeface(Typeface.create("sec-roboto-medium", Typeface.BOLD));
                }
            };
            // The permissions link uses the same first-occurrence span rule, and its click opens
            // the PERMISSIONS detail page.
            permissionSpanText.setSpan(eulaPermissionSpanText, permissions_item.indexOf(permissions), permissions_item.indexOf(permissions) + permissions.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mEssentialPermissionsTextView.setText(permissionSpanText);
            mEssentialPermissionsTextView.setClickable(true);
            mEssentialPermissionsTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mEssentialPermissionsTextView.setHighlightColor(Color.TRANSPARENT);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the non-cancelable please-wait dialog used while Next waits. The receiver, the
     * handler, the timeout and onDestroy all dismiss it if it is showing.
     */
    public void startWaitingProgress() {
        Log.d(TAG, "startWaitingProgress");

        mWaitingProgressDialog = new CommonDialog(mContext, 0, 4, 0);
        mWaitingProgressDialog.createDialog();

        mWaitingProgressDialog.setMessage(getString(R.string.progressdialog_please_wait));
        mWaitingProgressDialog.setCancelable(false);
    }

    public void brandGlowEffect()
    {
        // Applies only up to KitKat, tinting the platform overscroll glow drawable looked up by
        // name. A RuntimeException from the lookup or the parse is printed and ignored.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            try {
                int glowDrawableId = getResources().getIdentifier("overscroll_glow", "drawable", "android");
                Drawable androidGlow = getResources().getDrawable(glowDrawableId);
                androidGlow.setColorFilter(Color.parseColor("#f7bd70"), PorterDuff.Mode.SRC_IN);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
    private void clearTipsFlag()
    {
        TipsSetting.initTips(mContext, mDeviceId);
    }
    private void initShealthCardVisibility(Context context)
    {
        CardUtils.setSHealthCardHidePref(context, false);
    }
    /**
     * Returns the Type index of the checkbox layout that contains v, or NONE (-1) when no such
     * parent exists or its id is not one of the four layouts.
     */
    private int changeViewIdToType(View v) {
        int type = NONE;
        // Climbs the parent chain until a SetupwizardCheckboxLayout is found or the root passes,
        // at which point v becomes null.
        while ((v != null) && (!(v instanceof SetupwizardCheckboxLayout))) {
            v = (View) v.getParent();
        }

        if (v != null) {
            switch (v.getId()) {
                case R.id.sVoice_checkbox_layout:
                    type = 0;
                    break;
                case R.id.fmd_checkbox_layout:
                    type = 1;
                    break;
                case R.id.here_checkbox_layout:
                    type = 2;
                    break;
                case R.id.error_log_checkbox_layout:
                    type = 3;
                    break;
                default:
                    break;
            }
        }
        return type;
    }
    /**
     * Completes the terms step only when the wearable is not reactivation-locked, then routes
     * onward: to the next setup page if also signed in, otherwise to the sign-in fragment.
     */
    private void NextActivityProcess()
    {
        HostManagerInterface.getInstance().logging(TAG, "NextActivityProcess() starts");

        // doEULAFinishProcess marks setup complete and sends the consent data, so it is skipped
        // for a locked wearable, which goes to the sign-in fragment instead.
        boolean isUnlocked = isReacivationUnlocked();
        if (isUnlocked) {
            doEULAFinishProcess();
        }
        if ((isUnlocked) && (HostManagerUtils.isSignedIn(mContext))){
            launchNextActivity();
        } else {
            launchSALoginActivity();
        }
    }

    /**
     * Switches to fragment 2004 with the device id and the lock state read from preferences. An
     * empty preference value is passed on as "false".
     */
    private void launchSALoginActivity()
    {
        HMLaunchActivity myActivity = (HMLaunchActivity) mActivity;
        boolean reactivationLockFeature = false;
        String isLocked = "false";
        // The same preference read as isReacivationUnlocked, but here the raw string is forwarded
        // to the next fragment instead of being tested.
        String prefVal = mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "scs_pref_RL",
                "isReactivationlocked");
        if (!TextUtils.isEmpty(prefVal)) {
            isLocked = prefVal;
        } else {
            mHostManagerInterface.logging(TAG, "RL::OnClickNextButton() pref value is invalid" + prefVal);
        }
        mHostManagerInterface.logging(TAG, "RL::OnClickNextButton() = " + isLocked);
        Bundle args = new Bundle();
        args.putString("deviceId", mDeviceId);

        if(!TextUtils.isEmpty(mDeviceId)) {
            args.putString("deviceId", mDeviceId);
        }
        else {
            args.putString("deviceId", HostManagerUtils.getCurrentDeviceID(mContext));
        }

        args.putString("isLockedGear", isLocked);
        args.putBoolean("isSupportReactivationLock", reactivationLockFeature);
        // updateFragment replaces this page, so this fragment's part of the flow ends here.
        myActivity.updateFragment(2004, args);
    }

    /**
     * Chooses the next wizard page in priority order: auto-backup setting, restore page,
     * accessibility page, contacts, battery optimisation, eSIM, number sync, auto call forwarding,
     * and finally completion. Each branch returns or ends the method after one updateFragment.
     */
    private void launchNextActivity() {
        HMLaunchActivity myActivity = (HMLaunchActivity) mActivity;
        mHostManagerInterface = HostManagerInterface.getInstance();
        mHostManagerInterface.logging(TAG, "launchNextActivity() starts::mDeviceId = " + mDeviceId);

        Bundle args = new Bundle();
        args.putString("deviceId", mDeviceId);

        // An empty mDeviceId is replaced by the current device id here, so the preference reads
        // below use a real id.
        if(!TextUtils.isEmpty(mDeviceId)) {
            args.putString("deviceId", mDeviceId);
        }
        else {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
            args.putString("deviceId", mDeviceId);
        }

        // A missing preference makes Boolean.parseBoolean return false, which counts as auto
        // backup being off.
        String autoCloudBackupVal = HostManagerInterface.getInstance().getPreference(mDeviceId, "auto_cloud_backup");
        boolean autoCloudBackup = Boolean.parseBoolean(autoCloudBackupVal);
        boolean isGearKoreaModel = HostManagerUtils.isKoreaGearSalesCode(mContext.getApplicationContext());
        boolean isSignedIn = TipsSetting.isSignedIn(mContext);

        Log.d(TAG, " launchNextActivity  mSCloudBNRPHS2Supported : " + mSCloudBNRPHS2Supported +
                " isGearKoreaModel : " + isGearKoreaModel + " isSignedIn : " + isSignedIn +
                " autoCloudBackup : " + autoCloudBackup);
        // Per the log text, 2010 is the auto-backup setting page. It is offered only when all four
        // conditions hold.
        if (mSCloudBNRPHS2Supported && isGearKoreaModel && isSignedIn && !autoCloudBackup) {
            Log.d(TAG, " launching SetupWizardAutoBackupSettingActivity ");
            myActivity.updateFragment(2010, args);
            return;
        }
        // The restore page (2006) needs cloud support and usable connectivity and sign-in. Phase 2
        // goes there directly, while phase 1 needs backup info that arrived with error code 0.
        if (mSCloudBNRSupported) {
            if (isSCLoudBNRAvailable()) {
                args.putBoolean("mSCloudBNRPHS1Supported", Utilities.isSupportFeatureWearable(mDeviceId,
                        "support.scloudbackup.phase1"));
                args.putBoolean("mSCloudBNRPHS2Supported", Utilities.isSupportFeatureWearable(mDeviceId,
                        "support.scloudbackup.phase2"));
                if (mSCloudBNRPHS2Supported) {
                    Log.d(TAG, " mSCloudBNRPHS2Supported going to restore page ");
                    myActivity.updateFragment(2006, args);
                    return;
                }
                if ((mCloudBackupInfo != null) && (mCloudBackupInfo.getErrorCode() == 0)) {
                    args.putParcelable("backupToRestore", mCloudBackupInfo);
                    myActivity.updateFragment(2006, args);
                    return;
                }
            }
        }
        // Fragment 2011 takes no arguments. All later branches apply only when the accessibility
        // page is not offered.
        if (HostManagerUtils.isSupportOOBEAccessibility(mContext, mDeviceId)) {
            myActivity.updateFragment(2011, null);
        } else {
            // Any positive contact count sends the wizard to fragment 2005 with the count. A count
            // of 0 or less moves on to the remaining checks.
            int numberOfContacts = mHostManagerInterface.getNumberOfContacts(mDeviceId);
            mHostManagerInterface.logging(TAG, "launchNextActivity()::number_of_contacts = " + numberOfContacts);

            if (numberOfContacts > 0) {
                args.putString("deviceId", mDeviceId);
                args.putInt("number_of_contacts", numberOfContacts);
                myActivity.updateFragment(2005, args);
            } else {
                // From API 23, if battery optimisation is not being ignored for the accessory
                // package named in the call, fragment 2007 is shown and routing stops.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                    boolean isIgnored = pm.isIgnoringBatteryOptimizations("com.samsung.accessory");

                    if (!isIgnored) {
                        myActivity.updateFragment(2007, null);
                        return;
                    }
                }

                // When the eSIM helper launches its own activity, this activity is finished
                // instead of switching fragments.
                if (eSIMUtil.launchOOBEEsimActivity(mContext, mDeviceId)) {
                    getActivity().finish();
                } else if (CallforwardingUtil.isNextNumberSync(mDeviceId)) {
                    Log.d(TAG, "support Numbersync");
                    myActivity.updateFragment(2009, null);
                } else if (!CallforwardingUtil.isHiddenCallforwarding(mDeviceId) &&
                        CallforwardingUtil.isNextAutoCallforwarding(mContext, mDeviceId)) {
                    Log.d(TAG, "launch activity - SetupWizardAutoCallforwarding");
                    myActivity.updateFragment(2008, null);
                } else {
                    HostManagerInterface.getInstance().logging(TAG, "NextActivityProcess() starts");
                    launchCompleteActivity();
                }
            }
        }
    }

    /**
     * Returns true only with cloud support, a network state allowed by DataConnectionDialog, an
     * active Wi-Fi or mobile connection, and either sign-in on a device where
     * HostManagerUtils.isSamsungDevice() holds or a stored access token on any other device.
     */
    private boolean isSCLoudBNRAvailable()
    {
        boolean ret = false;
        if (mSCloudBNRSupported) {
            String accessTokenHM = null;
            boolean isSamsungDevice = HostManagerUtils.isSamsungDevice();
            // The host-manager access token is read only on devices where
            // HostManagerUtils.isSamsungDevice() is false. On the others, accessTokenHM stays null
            // and sign-in state is used instead.
            if (!isSamsungDevice) {
                accessTokenHM = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId,
                        "scs_pref_HM",
                        "access_token");
            }
            boolean isNetworkAvailable = (DataConnectionDialog.canDisplayBNRActivity(mContext)) ||
                    (DataConnectionDialog.needToDisplayDataConnectionDialog(mContext));
            boolean isNetworkConnected = (HostManagerUtils.isWiFiConnected(mContext)) || (HostManagerUtils.isMobileConnected(mContext));
            if (mHostManagerInterface != null) {
                mHostManagerInterface.logging(TAG, "isSCLoudBNRAvailable" + "isSamsungDevice " +
                        isSamsungDevice + " isSigned in " +
                        HostManagerUtils.isSignedIn(mContext) + " access token " + (accessTokenHM != null) +
                        " isNetworkAvailable " + isNetworkAvailable + " isNetworkConnected " + isNetworkConnected);
            }
            // For example, a device with isSamsungDevice() false, Wi-Fi connected and a stored
            // token returns true even when not signed in; the same device without a token returns
            // false.
            if ((isNetworkAvailable) && (isNetworkConnected) && (((isSamsungDevice) && (HostManagerUtils.isSignedIn(mContext))) || ((isSamsungDevice == false) && (accessTokenHM != null)))) {
                ret = true;
            }
        }
        if (mHostManagerInterface != null) {
            mHostManagerInterface.logging(TAG, "isSCLoudBNRAvailable ret = " + ret);
        }
        return ret;
    }

    /**
     * Marks the terms step as finished everywhere it is tracked: the system setting, the wearable
     * message, FOTA start, the broadcasts, and per-device preferences. NextActivityProcess calls
     * it only for an unlocked wearable.
     */
    public void doEULAFinishProcess() {
        mHostManagerInterface = HostManagerInterface.getInstance();
        final int eula = 1;
        mHostManagerInterface.logging(TAG, "doEULAFinishProcess() FOTA_PROVIDER_EULA_SETTINGS_STATE value EULA : " + eula);
        // Stores 1 under FOTA_PROVIDER_EULA_SETTINGS_STATE through the app's Settings provider,
        // and the value is logged just above.
        Settings.System.putInt(mContext, FOTA_PROVIDER_EULA_SETTINGS_STATE, eula);

        // When Utilities.isSKTModel() reports true, the tshare login state is reset to 0. From API
        // 23 the reset also notifies the helpers, while older releases write the platform setting
        // directly.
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
        // The consent JSON is sent before the broadcasts and the preference updates that mark
        // setup complete.
        sendEULAFinishMessage();
        HostManagerUtils.sendFOTAStart(mContext);
        Intent broadcastIntent = new Intent("com.samsung.accessory.goproviders.savoicerecorder.policyReceive");
        BroadcastHelper.sendBroadcast(mContext, broadcastIntent);
        mHostManagerInterface.setIsFirstConnection(false);
        setEULANeeded(mDeviceId, false);
        setSetupWizardComplete(mDeviceId, true);
        Intent broadcastIntentEULA = new Intent("android.intent.hostmanager.action.EULA_FINISHED");
        BroadcastHelper.sendBroadcast(mContext, broadcastIntentEULA);
    }

    /**
     * Only the exact string "false" means unlocked. An empty or missing value defaults to "false",
     * while "true" or any other text, including "FALSE", counts as locked, because equals is
     * case-sensitive.
     */
    private boolean isReacivationUnlocked() {
        String isLocked = "false";
        String prefVal = mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "scs_pref_RL",
                "isReactivationlocked");
        if (!TextUtils.isEmpty(prefVal)) {
            isLocked = prefVal;
        } else {
            mHostManagerInterface.logging(TAG, "RL::isReacivationUnlocked() pref value is invalid" + prefVal);
        }
        mHostManagerInterface.logging(TAG, "RL::isReacivationUnlocked() = " + isLocked);
        return "false".equals(isLocked);
    }

    private void setEULANeeded(String deviceID, boolean isEulaNeeded) {
        mHostManagerInterface.updatePreference(deviceID, "isEulaNeeded", String.valueOf(isEulaNeeded));
    }

    private void setSetupWizardComplete(String deviceID, boolean isSetupWizardComplete) {
        mHostManagerInterface.updatePreference(deviceID, "isSetupWizardComplete", String.valueOf(isSetupWizardComplete));
    }

    /**
     * Sends the consent JSON under message id 7004, then the separate EULA finish message. Both
     * are skipped when mSendingData was never built.
     */
    private void sendEULAFinishMessage() {

        if (mSendingData == null) {
            Log.e(TAG, "mSendingData == null.");
            return;
        }
            mHostManagerInterface.sendJSONDataFromUHM(mDeviceId, 7004, mSendingData);
            Log.d(TAG, "SetupWizardPrivacyPolicyActivity::sendEULAFinishMessage() body only sendEULAFinishMessage in use!! mBtAddress = " + mDeviceId);

        mHostManagerInterface.sendEULAFinishMessage(mDeviceId);

    }

    /**
     * Records every item's consent three ways: in the "temp_eula_value" shared preferences, in
     * host-manager preferences per device, and as JSON for the wearable. For example, with S-Voice
     * and error log checked, the JSON is
     * {"S-Voice":true,"FMD&FMG":false,"HERE":false,"ErrorLog":true}.
     */
    private void setEULACheckedValToPref() {
        mHostManagerInterface = HostManagerInterface.getInstance();
        SharedPreferences pref = mContext.getSharedPreferences("temp_eula_value", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();


        JSONObject data = new JSONObject();
        String SALogging = new String();

        for(Type type : Type.values()) {
            int index = type.toValue();
            String prefKey = type.toTypeString();
            boolean valueBoolean = false;

            // A checked box counts only when its item is supported, so a hidden item is always
            // stored as false.
            if (supportFeatures[index] && checkboxItems[index].isChecked()) {
                valueBoolean = true;
                SALogging += prefKey + "\n";
            }

            try {
                data.put(prefKey, valueBoolean);
                Log.d(TAG,"sendEULAFinishMessage() key : " + prefKey + ", value :" + valueBoolean);
            } catch (JSONException e) {
                mHostManagerInterface.logging(TAG, "setEULACheckedValToPref() json exception occured, can't put the data for sending Gear" + prefKey);
                e.printStackTrace();
            }

            // Every Type is written, including unsupported ones, so stale true values from an
            // earlier run are overwritten.
            editor.putBoolean(prefKey, valueBoolean);
            mHostManagerInterface.updatePreference(mDeviceId, prefKey, Boolean.toString(valueBoolean));
        }

        editor.apply();
        // The JSON is kept for sendEULAFinishMessage, which runs later through
        // NextActivityProcess.
        mSendingData = data.toString();
        Log.d(TAG,"setEULACheckedValToPref() mSendingData(sVoice/FMD/errorLog) : " + mSendingData);
        SALogUtil.insertSALog("554", 5129L, "T&C_Next", SALogging);
    }

    /**
     * Logs under event H015 whether the master box was checked at the moment Next was pressed.
     */
    private void doGSIMLogging() {
        Log.d(TAG, "doGSIMLogging() starts, agreeToAll : " + isAllChecked);
        if (isAllChecked) {
            LoggerUtil.insertLog(mContext, "H015", "Agree all");
        } else {
            LoggerUtil.insertLog(mContext, "H015", "Not agree all");
        }
    }

    /**
     * Compares the on-screen height of the scroll view with the measured height of its content.
     * For example, a visible height of 900 and content of 1400 return true. It relies on the views
     * having been laid out and measured.
     */
    private boolean isScrollable() {
        Rect r = new Rect();
        scrollView.getGlobalVisibleRect(r);
        int scrollViewHeight = r.bottom - r.top;

        int ItemListHeight = scrollView.getChildAt(0).getMeasuredHeight();

        android.util.Log.d(TAG, "RESET::r.bottom : " + r.bottom + "r.top : " + r.top);

        android.util.Log.d(TAG, "RESET::ItemListHeight : " + ItemListHeight + "scrollViewHeight : " + scrollViewHeight);
        return (scrollViewHeight < ItemListHeight);
    }

  //   check the sales code for the svoice engine
    private boolean isSupportSVoice()
    {
       // Support depends only on the sales code read from the wearable, which is empty when no
       // device info was found.
       boolean ret;
       ret = HostManagerUtils.isSvoiceSamsungEngine(mSalesCode);
       Log.d(TAG, "isSupportSVoice() mSalesCode : " + mSalesCode + " retruns : " + ret);
       return ret;
    }

   /**
    * Requires the wearable's report-diagnostic feature and a sales code other than XAC.
    */
   private boolean isSupportReportDiagnostic()
   {
      boolean ret = false;
      if(Utilities.isSupportFeatureWearable(mDeviceId, "support.privacypolicy.reportdiagnostic") && (!isCanadaModelGear())) {
         ret = true;
      }
      Log.d(TAG, "isSupportReportDiagnostic() retruns : " + ret);

      return ret;
   }

   /**
    * True only for the exact, case-sensitive sales code XAC.
    */
   private boolean isCanadaModelGear() {
      boolean ret = false;
      Log.d(TAG,"Sales code = " + mSalesCode);

       if("XAC".equals(mSalesCode)) {
         ret = true;
      }

      return ret;
   }

    /**
     * Always true, so the FMD item is shown for every wearable.
     */
    private boolean isSupportFMGFMD() {
        return true;

    }


    private boolean isSamsungKRDevice() {
        return (HostManagerUtils.isSamsungDevice() &&
        TextUtils.equals("KR", HostManagerUtils.getCountryIso(mContext)));
    }

    /**
     * False for the three regional sales-code checks. Otherwise support requires the wearable OS
     * comparison against "3.0" to be at least HostManagerUtils.SAME.
     */
    private boolean isSupportHEREPlatform() {
        Log.d(TAG, "isSupportHEREPlatform() starts");
        if ((HostManagerUtils.isKoreaRegionGearSVoiceSamsung(mSalesCode)) ||
                (HostManagerUtils.isChinaRegionGearSVoiceSamsung(mSalesCode)) ||
                (HostManagerUtils.isJapanRegionGearSVoiceSamsung(mSalesCode))) {
            return false;
        }
        int version = HostManagerUtils.compareGearOSVersion(mContext, "3.0");
        boolean support = false;
        if (HostManagerUtils.SAME <= version) {
            support = true;
        } else {
            support = false;
        }
        return support;
    }
    /**
     * The link is shown unless the package named by CALL_AND_MESSAGE_CONTINUITY_SERVICE_PACKAGE is
     * missing or the wearable reports the cmc feature as "false", ignoring case.
     */
    private boolean isSupportCMCPrivacyPolicy() {
        boolean visible = true;
        if(!HostManagerUtils.isExistPackage(mContext, CALL_AND_MESSAGE_CONTINUITY_SERVICE_PACKAGE)) {
            visible = false;
        }
        // A null or absent feature value does not match "false", so the link stays visible in that
        // case.
        if(String.valueOf(false).equalsIgnoreCase(HostManagerUtils.getSupportFeatureWearable(mDeviceId, "support.gear.cmc"))) {
            visible = false;
        }
        return visible;
    }

    /**
     * The receiver listens for the end of data exchange and for reset completion, and only senders
     * holding the named permission can deliver to it.
     */
    private void registerResetReceiver() {
        if (mReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.samsung.android.hostmanager.DATA_EXCHANGE_FINISHED");
            filter.addAction("com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE");
            mContext.registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        }
    }
    /**
     * The receiver is registered first, so completion broadcasts are not missed. If data exchange
     * is in progress, the reset is started later from the DATA_EXCHANGE_FINISHED broadcast
     * instead.
     */
    private void doReset() {
        Log.d(TAG, "doReset()");
        registerResetReceiver();
        if (!mHostManagerInterface.isDataExchanging()) {
            Log.d(TAG, "isDataExchanging = false");
            HostManagerInterface.getInstance().startReset(mDeviceId);
        }
    }

    /**
     * Moves the reset wait forward. A completed reset clears mIsWaitingToReset, and a finished
     * data exchange starts the deferred reset.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action != null) {
                HostManagerInterface.getInstance().logging(TAG, "Action = " + action);
            }

            // The receiver is unregistered as soon as the reset completes, so the later unregister
            // in onDestroy relies on its IllegalArgumentException catch.
            if ((action != null) && (action.equals("com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE"))) {
                Log.d(TAG, "ACTION_SYSTEM_RESET_COMPLETE");
                mIsWaitingToReset = false;
                unregisterResetReceiver();
                // If the cloud request is still pending, mHandler will continue the flow later.
                // Otherwise this is the last piece of work, so the dialog and the timeout are
                // cleared and a waiting Next is honoured.
                if (!mIsSCloudRequestInProgress) {
                    if ((mWaitingProgressDialog != null) && (mWaitingProgressDialog.isShowing())) {
                        mWaitingProgressDialog.dismiss();
                    }
                    if (timerHandler != null) {
                        timerHandler.removeCallbacks(timerRunnable);
                    }
                    timerHandler = null;
                    if (mIsRequredToSwitchToNextActivity) {
                        mIsRequredToSwitchToNextActivity = false;
                        NextActivityProcess();
                    }
                }
                return;
            }
            // Starts the reset that doReset deferred, but only while a reset is still awaited.
            if ((action != null) && (action.equals("com.samsung.android.hostmanager.DATA_EXCHANGE_FINISHED"))) {
                Log.d(TAG, "DATA_EXCHANGE_FINISHED_FOR_RESTORE");
                if (mIsWaitingToReset) {
                    HostManagerInterface.getInstance().startReset(mDeviceId);
                }
            }
        }
    };

    /**
     * Receives the cloud backup info requested in initOOBEInitialProcess. It mirrors the receiver:
     * whichever of the two finishes last dismisses the wait and continues a pending Next.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Only message 4100 is handled. Its bundle carries the backup info, which may be null
            // and which launchNextActivity later uses only when its error code is 0.
            if ((msg != null) && (msg.what == 4100)) {
                Bundle b = msg.getData();
                mCloudBackupInfo = ((CloudBackupInfo) b.getParcelable("backupToRestore"));

                mIsSCloudRequestInProgress = false;
                Log.d(TAG, "SCLOUD BACKUP DATA " + mCloudBackupInfo);
                // When a reset is still outstanding, the receiver will continue the flow instead.
                if (!mIsWaitingToReset) {
                    if ((mWaitingProgressDialog != null) && (mWaitingProgressDialog.isShowing())) {
                        mWaitingProgressDialog.dismiss();
                    }
                    if (timerHandler != null) {
                        timerHandler.removeCallbacks(timerRunnable);
                    }
                    timerHandler = null;
                    if (mIsRequredToSwitchToNextActivity) {
                        mIsRequredToSwitchToNextActivity = false;
                        NextActivityProcess();
                    }
                }
            }
        }
    };

    /**
     * Applies the show-button-background accessibility setting to the bottom buttons when it
     * changes, and does nothing before the layout exists.
     */
    private final ShowButtonBackgroundSettingObserver.OnSettingValueChangeListener mOnSettingValueChangeListener = new ShowButtonBackgroundSettingObserver.OnSettingValueChangeListener() {
        @Override
        public void onChange(boolean isOn) {
            if (mBottomButtonLayout != null) {
                mBottomButtonLayout.initShowButtonBackground(isOn);
            }
        }
    };

    /**
     * Hands completion of the wizard to the host activity, the final branch of launchNextActivity.
     */
    private void launchCompleteActivity() {
        HMLaunchActivity myActivity = (HMLaunchActivity) mActivity;
        myActivity.launchCompleteActivity();
    }

    @Override
    public void onPause()
    {
       super.onPause();

       android.util.Log.d(TAG, "inside onPause()");
    }

    /**
     * Cancels the shared timeout and dismisses the wait dialog, so neither acts on a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        android.util.Log.d(TAG, "onDestory() starts");

        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }

        timerHandler = null;

        if ((mWaitingProgressDialog != null) && (mWaitingProgressDialog.isShowing())) {
            mWaitingProgressDialog.dismiss();
            mWaitingProgressDialog = null;
        }

        // The restore listener was set only when phase 2 is unsupported, so it is cleared under
        // the same condition before mHandler is dropped.
        if(!mSCloudBNRPHS2Supported) {
            HostManagerInterface.getInstance().setRestoreListener(null);
        }

        // Dropping the handler reference after the listener is cleared leaves nothing here that
        // can receive message 4100.
        mHandler = null;
        unregisterResetReceiver();
        super.onDestroy();
    }

    /**
     * Android throws IllegalArgumentException for a receiver that is not registered, for example
     * after SYSTEM_RESET_COMPLETE already unregistered it or when doReset never ran, and that
     * exception is caught and printed here.
     */
    private void unregisterResetReceiver()
    {
        try {
            if (mReceiver != null) {
                Log.d(TAG, "Unregister the reset receiver");

                mContext.unregisterReceiver(mReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
