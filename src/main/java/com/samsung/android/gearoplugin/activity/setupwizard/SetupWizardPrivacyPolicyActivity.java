/*
 * Runs the consent step of a watch setup flow. It shows one checkbox row per consent item, decides
 * which rows appear from watch features, sales code, region and GDPR support, and moves on once
 * the user agrees. onCreate binds the views, registers a disconnect receiver, and then either
 * waits for the host manager connection or calls initAfterHostManagerConnected at once; init and
 * createThreadAndDialog then add listeners and texts. A watch reset and a cloud backup lookup may
 * run in the background, and three flags plus a 60-second timeout decide when NextActivityProcess
 * records the choices and launches the next screen.
 */
package com.samsung.android.gearoplugin.activity.setupwizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.backuprestore.DataConnectionDialog;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.LinkSpanTextView;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.commonui.SetupwizardCheckboxLayout;
import com.samsung.android.gearoplugin.commonui.SetupwizardWithoutCheckboxLayout;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LinkifyUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.util.ShowButtonBackgroundSettingObserver;
import com.samsung.android.hostmanager.aidl.CloudBackupInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetupWizardPrivacyPolicyActivity extends Activity {

    /**
     * Opened in a browser by the PP row's learn-more button, by the consent popup's PP link, by
     * the FMD span under GDPR, and by the voice-text span when neither GDPR nor isSamsungKRDevice
     * applies.
     */
    private static final String PP_URL = "https://account.samsung.com/membership/pp";
    private static String TAG = SetupWizardPrivacyPolicyActivity.class.getSimpleName();
    private static String EXTRA_DEVICE_ADDRESS = "device_address";
    private static final String CALL_AND_MESSAGE_CONTINUITY_SERVICE_PACKAGE = "com.samsung.android.mdecservice";
    /**
     * Static, so a pending timeout can outlive this activity instance. onDestroy removes its
     * callbacks and sets it to null. OnClickNextButton creates it lazily when it is null.
     */
    private static Handler timerHandler = null;
    /**
     * Replaced in every onCreate, and it captures that activity instance. That is why timerHandler
     * must be cleared in onDestroy, so an old instance's runnable does not fire later.
     */
    private static Runnable timerRunnable = null;
    private static String ACTION_GEAR_DISCONNECTED = "com.samsung.android.hostmanager.action.GEAR_DEVICE_DISCONNECTED";
    /**
     * Passed through getFilePath. The path holds neither the %y nor the %z placeholder, so every
     * substitution step returns it unchanged and only the asset-open checks run.
     */
    private static final String PP_SVOICE_SAMSUNG_KO_PATH = "txt/svoice_samsung_ko/svoice_samsung_ko.txt";
    /**
     * Each typeValue equals the index constant of the same slot below and the enum ordinal. Loops
     * over Type.values() can therefore index checkboxItems and supportFeatures directly.
     * typeString is the key for saved instance state, for the temp_eula_value preferences, for the
     * per-watch preference and for the JSON sent to the watch.
     */
    private enum Type {
        PP_EULA(0, "Eula"),
        PP_PP(1,"PP"),
        PP_SVOICE(2,"S-Voice"),
        PP_FMD(3, "FMD&FMG"),
        PP_SM(4, "SamsungMusic"),
        PP_HERE(5, "HERE"),
        PP_ERROR(6, "ErrorLog");

        private final int typeValue;
        private final String typeString;
        Type(int typeValue, String typeString) {
            this.typeValue  = typeValue;
            this.typeString = typeString;
        }
        public int toValue() {
            return this.typeValue; }
        public String toTypeString() {
            return this.typeString; }
    }

    private HostManagerInterface mHostManagerInterface;

    private ShowButtonBackgroundSettingObserver  mShowButtonBackgroundSettingObserver;

    /**
     * Filled in initAfterHostManagerConnected only when the MUSIC row is supported, and its three
     * slots stay null otherwise. Every access in this class is reached only through the visible
     * MUSIC row or behind a supportFeatures[MUSIC] check.
     */
    CheckBox[] musicCheckBox = new CheckBox[3];

    SpannableStringBuilder fmdfmgSpanText, bixbySpanText;

    /**
     * Indexed by Type.toValue(), with seven slots. onCreate assigns every slot before init or any
     * other loop over Type.values() reads them.
     */
    SetupwizardCheckboxLayout[] checkboxItems = new SetupwizardCheckboxLayout[Type.values().length];

    SetupwizardWithoutCheckboxLayout privacypolicyItem = null;

    SetupwizardWithoutCheckboxLayout CMCPrivacyNoticeItem = null;

    LinearLayout privacypolicy_option = null;

    /**
     * Decides which rows are visible, which count toward the all-checked state, and which consents
     * can be saved as true. Every entry is false until initAfterHostManagerConnected fills it.
     */
    boolean supportFeatures[] = new boolean[Type.values().length];

    /**
     * The JSON built by setEULACheckedValToPref and sent by sendEULAFinishMessage. It stays null
     * until Next or the popup's Agree is pressed.
     */
    String mSendingData = null;
    private CommonDialog mWaitingProgressDialog = null;
    private long startTime = 0;
    boolean isKorModelAutoBackupSettingDone = false;
    private BluetoothAdapter mBTAdapter = null;
    private BluetoothHeadset mBluetoothHeadset = null;
    private String mBtAddress = "";
    private String mSalesCode = "";
    /**
     * Indexes into checkboxItems and supportFeatures, matching Type values 0 to 6. PP_GDPR (7)
     * lies outside both arrays and serves only as a dialog id for alertDialogForConfirmation.
     */
    private static final int NONE      = -1;
    private static final int EULA      = 0;
    private static final int PP        = 1;
    private static final int SVOICE    = 2;
    private static final int FMD       = 3;
    private static final int MUSIC     = 4;
    private static final int HERE      = 5;
    private static final int ERROR_LOG = 6;
    private static final int PP_GDPR   = 7;
    /**
     * Registered in onCreate with a permission, so only senders holding that permission reach it.
     * On a watch disconnect it turns off the AC mode for mBtAddress (when the interface exists),
     * starts the welcome screen and finishes, so setup starts over.
     */
    private final BroadcastReceiver mConnectReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(ACTION_GEAR_DISCONNECTED)) {
                HostManagerInterface.getInstance().logging(TAG, "CM::mConnectReceiver STATE_DISCONNECTED");
                if (mHostManagerInterface != null) {
                    mHostManagerInterface.turnOffACMode(mBtAddress, false);
                }
                HostManagerUtils.startTUHMWelcomeActivity(SetupWizardPrivacyPolicyActivity.this, mBtAddress);
                finish();
            }
        }
    };

    private Locale locale = null;
    /**
     * Set from the same helper in both initAfterHostManagerConnected and createThreadAndDialog. It
     * selects the GDPR texts and decides whether the PP row or the separate privacy-policy section
     * is shown.
     */
    private boolean isSupportGDPR;
    /**
     * Shown by mProfileListener when the headset profile reports the watch not connected, but only
     * when an instance is assigned here. onDestroy dismisses it.
     */
    private AlertDialog mDisconnectDialog = null;
    /**
     * The settings key that doEULAFinishProcess sets to 1 once consent is complete.
     */
    public static final String FOTA_PROVIDER_EULA_SETTINGS_STATE = "wmanager_eula_agree";

    /**
     * Shows the full text of one consent item in a custom dialog. id is one of the index constants
     * or PP_GDPR; any other id, such as MUSIC, keeps the layout's own title and message. The text
     * fields come from createThreadAndDialog, or for PP_GDPR from the learn-more handler just
     * before the call. A call made before they are filled shows empty text.
     */
    protected void alertDialogForConfirmation(final int id) {
        // custom dialog
        final LayoutInflater inflater = getLayoutInflater();
        final View layout = inflater.inflate(R.layout.activity_privacypolicy_popup, null);

        TextView message = (TextView) layout.findViewById(R.id.privacypolicy_popup_text);
        TextView title =  (TextView) layout.findViewById(R.id.popup_title_text);

        // Before Lollipop, the platform overscroll edge drawable is looked up by name and tinted.
        // getIdentifier returns 0 when the name is unknown, and the tint is then skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int edgeDrawableId = getResources().getIdentifier("overscroll_edge", "drawable", "android");
            if (edgeDrawableId != 0) {
                try {
                    Drawable edgeDrawable = getResources().getDrawable(edgeDrawableId);
                    edgeDrawable.setColorFilter(getResources().getColor(R.color.boundry_effect_color), PorterDuff.Mode.SRC_ATOP);
                } catch (Resources.NotFoundException e1) {
                    e1.printStackTrace();
                }
            }
        }

        switch(id) {
            case EULA :
                title.setText(getString(R.string.privacypolicy_eula_title));
                message.setText(strGearEULA);
                break;
            case PP_GDPR :
                title.setText(getString(R.string.tnc_privacy_policy_01_gdpr));
                message.setText(strPpGDPR);
                break;
            case SVOICE :
                title.setText(getString(R.string.title_eula));
                // The package name chooses between HTML text and bixbySpanText.
                // createThreadAndDialog builds the span only in the branch where this same package
                // test fails, so each branch finds its text prepared.
                if ("com.samsung.android.gearoplugin".equalsIgnoreCase(getPackageName())) {
                    message.setText(Html.fromHtml(strPpSvoice));
                } else {
                    message.setText(bixbySpanText);
                }
                break;
            case FMD :
                title.setText(getString(R.string.title_eula));
                // fmdfmgSpanText is built only under GDPR, matching this test. Otherwise the plain
                // string is parsed as HTML.
                if (isSupportGDPR) {
                    message.setText(fmdfmgSpanText);
                } else {
                    message.setText(Html.fromHtml(strPpFMGFMD));
                }
                break;
            case HERE :
                title.setText(getString(R.string.title_eula));
                message.setText(Html.fromHtml(strPpHere));
                break;
            case ERROR_LOG :
                title.setText(getString(R.string.title_eula));
                message.setText(strPpErrorLog);
                break;
            default :
                break;
        }
        // LinkMovementMethod makes ClickableSpans and HTML anchors respond to taps. Disabling the
        // view's own click and long click leaves taps to the links.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setAutoLinkMask(Linkify.WEB_URLS);
        message.setClickable(false);
        message.setLongClickable(false);
        message.setLinksClickable(true);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(layout);
        final AlertDialog dialog = alert.create();
        // requestWindowFeature has to happen before the dialog adds its content. That is why it
        // sits between create() and show().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        // Hides the builder's positive button, so only the layout's popup_ok_btn closes the
        // dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);

        final TextView on_btn = (TextView) layout.findViewById(R.id.popup_ok_btn);
        // Appends the button_tts string to the spoken description, so accessibility readers
        // announce the text as a button.
        on_btn.setContentDescription(on_btn.getText() + "   " + getString(R.string.button_tts));
        on_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.cancel();
            }
        });
        // Back closes this dialog, and the event is consumed. Key events the system has marked
        // cancelled are skipped and left to default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && !event.isCanceled() ) {
                    dialog.cancel();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Attaches listeners to the all-checkbox, the bottom button, each item row and the scroll
     * view. It reads checkboxItems, so onCreate must bind the rows first. supportFeatures may
     * still be all false here; that only matters once a listener fires.
     */
    public void init() {
        Log.d(TAG," inside init");
        allCheckBox.setOnClickCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClickAllCheckBox(v);
            }
        });
        // Button index 1 is the shared Open/Next button. While its Open state is shown it scrolls
        // to the bottom. Otherwise it proceeds directly only when EULA is checked and, if the PP
        // row is shown, PP is also checked; in any other case the consent popup asks.
        bottomButtonLayout.setOnClickButtonListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomButtonLayout.getOpenButtonVisible()) {
                    onClickOpenButton(v);
                } else {
                    // Example: with the PP row shown, EULA checked and PP unchecked, allAgreed
                    // becomes false and showConsentPopup runs. Without the PP row, EULA alone
                    // decides.
                    boolean allAgreed = checkboxItems[0].isChecked();
                    if (supportFeatures[1]) {
                        allAgreed = (allAgreed && checkboxItems[1].isChecked());
                    }
                    if (allAgreed) {
                        OnClickNextButton(v);
                    } else {
                        showConsentPopup();
                    }
                }
            }
        });

        for (Type type : Type.values()) {
            int index = type.toValue();
            // Each row's listener finds its index again through changeViewIdToType instead of
            // capturing the loop variable, and then refreshes the all-checkbox and the Next state.
            // For MUSIC it copies the row state to the three sub-checkboxes;
            // initAfterHostManagerConnected also sets a MUSIC row listener that copies the same
            // way.
            checkboxItems[index].setOnClickCheckBoxListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = changeViewIdToType(v);
                    if (index != -1) {
                        boolean changeTo = checkboxItems[index].isChecked();
                        switch (index) {
                            case MUSIC:
                                for (CheckBox cb : musicCheckBox) {
                                    cb.setChecked(changeTo);
                                }
                                break;
                            default:
                                break;
                        }
                        updateAllSelectedCheckBox();
                    }
                }
            });
            // The PP row's learn-more opens PP_URL in a browser. Every other row opens the text
            // dialog keyed by its index.
            checkboxItems[index].setOnClickLearnMoreButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = changeViewIdToType(v);
                    if (index != -1) {
                        if (index == PP) {
                            Uri uri = Uri.parse(PP_URL);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else {
                            alertDialogForConfirmation(index);
                        }
                    }

                }
            });
        }

        // Runs once after the first layout pass and then removes itself. If the content is taller
        // than the viewport and its end is still below the visible area, the button switches to
        // Open. Otherwise Next is shown and enabled from the current checkbox state.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isScrollable()) {
                    View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                    // diff is how far the last child's bottom lies below the visible bottom.
                    // Example: a child ending at 2000 px in a 1200 px view scrolled by 500 gives
                    // 300, so there is more to read. At scrollY 800 it is 0 and the Open state is
                    // dropped.
                    int diff = view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY());
                    if (diff > 0) {
                        bottomButtonLayout.setOpenButtonVisibleByScroll(true);
                        bottomButtonLayout.setOpenButtonEnabled(true);
                    } else {
                        bottomButtonLayout.setOpenButtonVisibleByScroll(false);
                        updateAllSelectedCheckBox();
                    }
                } else {
                    bottomButtonLayout.setOpenButtonVisibleByScroll(false);
                    updateAllSelectedCheckBox();
                }
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Keeps the button in step with scrolling for as long as the view lives. Unlike the layout
        // listener, it does nothing when the content fits without scrolling.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (isScrollable()) {
                    View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                    int diff = view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY());
                    if (diff > 0) {
                        bottomButtonLayout.setOpenButtonVisibleByScroll(true);
                        bottomButtonLayout.setOpenButtonEnabled(true);
                    } else {
                        bottomButtonLayout.setOpenButtonVisibleByScroll(false);
                        updateAllSelectedCheckBox();
                    }
                }
            }
        });
    }

    /**
     * Order matters here. The views are bound before initAfterHostManagerConnected runs, because
     * it may run right here in onCreate and it uses checkboxItems. init and createThreadAndDialog
     * then add the listeners and texts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Non-tablets are locked to portrait. The request is made before super.onCreate.
        if (!HostManagerUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        brandGlowEffect();

        clearTipsFlag();

        HostManagerInterface.getInstance().logging(TAG, "onCreate");

        setContentView(R.layout.activity_setupwizard_privacypolicy);

        try {
            HostManagerUtils.adjustLogoMargin(findViewById(R.id.app_logo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // From Lollipop on, the layout extends under a transparent status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
	     getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
             getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        startTime = System.currentTimeMillis();

        // Captured once. getFilePath and the language test in createThreadAndDialog use this value
        // rather than the locale current at the time they run.
        this.locale = getResources().getConfiguration().locale;
        Log.d(TAG, "locale : " + locale.getLanguage());

        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        // Requests the headset profile proxy. mProfileListener receives it asynchronously and
        // checks the watch's connection state, and onDestroy closes it.
        mBTAdapter.getProfileProxy(this, mProfileListener, BluetoothProfile.HEADSET);

        Intent intent = getIntent();
        mBtAddress = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        HostManagerInterface.getInstance().logging(TAG,"Received mBtAddr from intent : " + mBtAddress);

        ((ImageView)findViewById(R.id.topView)).setImageResource(HostManagerUtils.getTopImageDrawable(HostManagerUtils.getBTName(mBtAddress)));

        // A missing or empty extra falls back to the address saved under BT_MAC_ADDRESS in the
        // LastConnectedDeviceInfo preferences, which defaults to empty.
        if (mBtAddress == null || mBtAddress.equals("")) {
            Log.d(TAG, "mBtAddr is invalid");
            mBtAddress = getSharedPreferences("LastConnectedDeviceInfo", Context.MODE_PRIVATE).getString("BT_MAC_ADDRESS", "");
            Log.d(TAG, "mBtAddr getting from preference : " + mBtAddress);
        }

        scrollView              = (ScrollView) findViewById(R.id.ScrollView1);
        bottomButtonLayout      = (SetupwizardBottomLayout) findViewById(R.id.layout_bottom_button);
        allCheckBox             = (SetupwizardCheckboxLayout) findViewById(R.id.allCheckLayout);
        checkboxItems[EULA]     = (SetupwizardCheckboxLayout) findViewById(R.id.eula_checkbox_layout);
        checkboxItems[PP]       = (SetupwizardCheckboxLayout) findViewById(R.id.pp_checkbox_layout);
        checkboxItems[SVOICE]   = (SetupwizardCheckboxLayout) findViewById(R.id.sVoice_checkbox_layout);
        checkboxItems[FMD]      = (SetupwizardCheckboxLayout) findViewById(R.id.fmd_checkbox_layout);
        checkboxItems[MUSIC]    = (SetupwizardCheckboxLayout) findViewById(R.id.music_checkbox_layout);
        checkboxItems[HERE]     = (SetupwizardCheckboxLayout) findViewById(R.id.here_checkbox_layout);
        checkboxItems[ERROR_LOG]= (SetupwizardCheckboxLayout) findViewById(R.id.error_log_checkbox_layout);
        privacypolicyItem       = (SetupwizardWithoutCheckboxLayout) findViewById(R.id.privacy_policy_layout);
        privacypolicy_option    = (LinearLayout) findViewById(R.id.privacy_policy_option);
        CMCPrivacyNoticeItem    = (SetupwizardWithoutCheckboxLayout) findViewById(R.id.cmc_privacy_notice_layout);

        allCheckBox.setEnabled(true);

        for (Type type : Type.values()) {
            int index = type.toValue();
            checkboxItems[index].setEnabled(true);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_GEAR_DISCONNECTED);
        // The receiver is registered with a permission, so only senders holding it can deliver the
        // disconnect action. unregisterConnectReceiver removes it in onDestroy.
        registerReceiver(mConnectReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        // When the host manager service is not yet available, initAfterHostManagerConnected is
        // deferred to the connect callback set up by connectHostManager. Otherwise it runs
        // immediately.
        mHostManagerInterface = HostManagerInterface.getInstance();
        if (!mHostManagerInterface.IsAvailable()) {
            connectHostManager();
        } else {
            initAfterHostManagerConnected();
        }
        init();
        createThreadAndDialog();

        Log.d(TAG,"setting default value for watchafce AOD help popup in shared preference!!!");
        // Resets the AOD help-popup flag to false whenever this step starts.
        ClockUtils.setAODPopUpShownValue(getApplicationContext(), false);
        // Fires 60 seconds after Next if the reset or the cloud lookup has not reported back. It
        // clears all three coordination flags, so a late completion finds
        // mIsRequredToSwitchToNextActivity false and does not proceed a second time. It then
        // dismisses the progress dialog and continues anyway.
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                if(mHostManagerInterface != null) {
                    mHostManagerInterface.logging(TAG, "Cloud reset timeout...");
                    if (mIsWaitingToReset || mIsSCloudRequestInProgress) {
                            mIsSCloudRequestInProgress = false;
                            mIsWaitingToReset = false;
                            mIsRequredToSwitchToNextActivity = false;
                            try {
                                if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
                                    mWaitingProgressDialog.dismiss();
                                }
                                NextActivityProcess();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        };
        // registration sa logging with deviceId.
        String deviceID = HostManagerUtils.getCurrentDeviceID(this);
        // Registers logging and the TPK-installation event using the current device id from
        // HostManagerUtils, which is not necessarily mBtAddress.
        HostManagerInterface.getInstance().registerGearLogs(deviceID);
        HostManagerInterface.getInstance().registerITEventForTpkInstallation(deviceID);
    }

    /**
     * On KitKat and earlier, tints the platform overscroll glow drawable with a fixed color. An
     * unknown name makes getIdentifier return 0, getDrawable then throws
     * Resources.NotFoundException, and that RuntimeException is caught here.
     */
    public void brandGlowEffect(){

            if (Build.VERSION.SDK_INT  <= Build.VERSION_CODES.KITKAT) {
			    try {
                    int glowDrawableId = getResources().getIdentifier("overscroll_glow", "drawable", "android");
                    Drawable androidGlow = getResources().getDrawable(glowDrawableId);
                    androidGlow.setColorFilter(Color.parseColor("#f7bd70"), PorterDuff.Mode.SRC_IN);
				   }
				   catch (RuntimeException e) {
                    e.printStackTrace();
				   }
            }

    }
    /**
     * Assigns the connect callback before calling init, so it is already in place when the
     * connection completes and runs initAfterHostManagerConnected.
     */
    private void connectHostManager() {
        mHostManagerInterface.connectCallback   =  new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                initAfterHostManagerConnected();
            }

        };
        mHostManagerInterface.init(HostManagerApplication.getAppContext());
    }

    /**
     * Compares the on-screen height of the scroll view with the measured height of its first
     * child. Example: a 1200 px visible area holding 1800 px of content returns true, and equal
     * heights return false. The visible rect is clipped to what is on screen.
     */
    private boolean isScrollable() {
        Rect r = new Rect();
        scrollView.getGlobalVisibleRect(r);
        int scrollViewHeight = r.bottom - r.top;
        int ItemListHeight = scrollView.getChildAt(0).getMeasuredHeight();
        Log.d(TAG, "RESET::r.bottom : " + r.bottom + "r.top : " + r.top);
        Log.d(TAG, "RESET::ItemListHeight : " + ItemListHeight +"scrollViewHeight : " + scrollViewHeight);
        return (scrollViewHeight < ItemListHeight);
    }

    /**
     * Decides which consent rows exist and starts the background work that gates Next. mSalesCode
     * is read first because the SVOICE, HERE and error-log checks depend on it. A null DeviceInfo
     * leaves mSalesCode at its previous value.
     */
    private void initAfterHostManagerConnected() {
        DeviceInfo deviceInfo = mHostManagerInterface.getWearableStatus(mBtAddress);
        if (deviceInfo != null) {
            mSalesCode = deviceInfo.getSalesCode();
            Log.d(TAG, "onCreate()::mSalesCode=" + mSalesCode);
        } else {
            Log.e(TAG, "onCreate()::deviceInfo is null");
        }

        Log.d(TAG, "onCreate()::isCanadaModel=" + isCanadaModelGear());

        isSupportGDPR = HostManagerUtils.isSupportGDPR(this);
        // EULA is always shown. The PP row is shown only without GDPR; with GDPR the separate
        // privacy-policy section takes its place.
        supportFeatures[EULA]      = true;
        supportFeatures[PP]        = !isSupportGDPR;
        supportFeatures[SVOICE]    = isSupportSVoice();
        supportFeatures[FMD]       = isSupportFMGFMD();
        supportFeatures[MUSIC]     = isSamsungKRDevice();
        supportFeatures[HERE]      = isSupportHEREPlatform();
        supportFeatures[ERROR_LOG] = isSupportReportDiagnostic();
        SetupwizardCheckboxLayout subCheckBox1 = (SetupwizardCheckboxLayout) findViewById(R.id.music_sub_checkbox_layout_1);
        SetupwizardCheckboxLayout subCheckBox2 = (SetupwizardCheckboxLayout) findViewById(R.id.music_sub_checkbox_layout_2);
        SetupwizardCheckboxLayout subCheckBox3 = (SetupwizardCheckboxLayout) findViewById(R.id.music_sub_checkbox_layout_3);
        // The three sub-checkboxes belong only to the MUSIC row. Each opens its own web page, and
        // their boxes are kept in musicCheckBox for the group logic.
        if (supportFeatures[MUSIC]) {

            checkboxItems[MUSIC].setVisible(true);
            subCheckBox1.setVisible(true);
            subCheckBox1.setSubCheckBoxText(R.string.tnc_samsungmusic_radio_1 , new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse("https://cdn-su.glb.samsungmilkradio.com/static/kor/sm_tnc.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
            subCheckBox2.setVisible(true);
            subCheckBox2.setSubCheckBoxText(R.string.tnc_samsungmusic_radio_2, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse("https://cdn-su.glb.samsungmilkradio.com/static/kor/sm_privacy_information_agree.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
            subCheckBox3.setVisible(true);
            subCheckBox3.setSubCheckBoxText(R.string.tnc_samsungmusic_radio_3, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse("https://cdn-su.glb.samsungmilkradio.com/static/kor/sm_privacy_information_3rd.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
            musicCheckBox[0] = subCheckBox1.getCheckbox();
            musicCheckBox[1] = subCheckBox2.getCheckbox();
            musicCheckBox[2] = subCheckBox3.getCheckbox();
            // Checking or unchecking the MUSIC row copies its state to all three sub-boxes, then
            // recomputes the all-checkbox and the Next button.
            checkboxItems[MUSIC].setOnClickCheckBoxListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i  = 0; i < 3; i++) {
                        musicCheckBox[i].setChecked(checkboxItems[MUSIC].isChecked());
                    }
                    updateAllSelectedCheckBox();
                }
            });

            for (int i = 0; i < 3; i++) {
                // Checking a sub-box sets the parent only when all three are now checked, and
                // unchecking any one clears it. Example: with boxes 1 and 2 checked, checking box
                // 3 checks the MUSIC row; unchecking box 2 afterwards unchecks it.
                musicCheckBox[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isChecked = ((CheckBox)v).isChecked();
                        if (isChecked) {
                            boolean isAllTrue = true;
                            for (int i = 0; i < 3; i++) {
                                if (!musicCheckBox[i].isChecked()) {
                                    isAllTrue = false;
                                    break;
                                }
                            }
                            checkboxItems[MUSIC].setChecked(isAllTrue);
                        } else {
                            checkboxItems[MUSIC].setChecked(false);
                        }
                        updateAllSelectedCheckBox();
                    }
                });

            }
        } else {
            subCheckBox1.setVisible(false);
            subCheckBox2.setVisible(false);
            subCheckBox3.setVisible(false);
        }

        // supportFeatures[1] is PP. When the PP row is shown, the separate privacy-policy section
        // is hidden. Otherwise that section's learn-more builds the GDPR text, and the CMC notice
        // is evaluated.
        if (supportFeatures[1]) {
            privacypolicy_option.setVisibility(View.GONE);
        } else {
            privacypolicyItem.setOnClickLearnMoreButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // strPpGDPR is joined here on every click, from 28 string resources in order,
                    // and then shown through the PP_GDPR dialog id.
                    strPpGDPR = getString(R.string.tnc_privacy_policy_02_gdpr) +
                            getString(R.string.tnc_privacy_policy_03_gdpr) +
                            getString(R.string.tnc_privacy_policy_04_gdpr) +
                            getString(R.string.tnc_privacy_policy_05_gdpr) +
                            getString(R.string.tnc_privacy_policy_06_gdpr) +
                            getString(R.string.tnc_privacy_policy_07_gdpr) +
                            getString(R.string.tnc_privacy_policy_08_gdpr) +
                            getString(R.string.tnc_privacy_policy_09_gdpr) +
                            getString(R.string.tnc_privacy_policy_10_gdpr) +
                            getString(R.string.tnc_privacy_policy_11_gdpr) +
                            getString(R.string.tnc_privacy_policy_12_gdpr) +
                            getString(R.string.tnc_privacy_policy_13_gdpr) +
                            getString(R.string.tnc_privacy_policy_14_gdpr) +
                            getString(R.string.tnc_privacy_policy_15_gdpr) +
                            getString(R.string.tnc_privacy_policy_16_gdpr) +
                            getString(R.string.tnc_privacy_policy_17_gdpr) +
                            getString(R.string.tnc_privacy_policy_18_gdpr) +
                            getString(R.string.tnc_privacy_policy_19_gdpr) +
                            getString(R.string.tnc_privacy_policy_20_gdpr) +
                            getString(R.string.tnc_privacy_policy_21_gdpr) +
                            getString(R.string.tnc_privacy_policy_22_gdpr) +
                            getString(R.string.tnc_privacy_policy_23_gdpr) +
                            getString(R.string.tnc_privacy_policy_24_gdpr) +
                            getString(R.string.tnc_privacy_policy_25_gdpr) +
                            getString(R.string.tnc_privacy_policy_26_gdpr) +
                            getString(R.string.tnc_privacy_policy_27_gdpr) +
                            getString(R.string.tnc_privacy_policy_28_gdpr) +
                            getString(R.string.tnc_privacy_policy_29_gdpr);
                    alertDialogForConfirmation(PP_GDPR);
                }
            });
            privacypolicy_option.setVisibility(View.VISIBLE);
            setVisibilityCMCPrivacyPolicy();
        }

        // Shows each row only when its feature is supported. Hidden rows still keep their checked
        // state.
        for (Type type : Type.values()) {
            int index = type.toValue();
            Log.d(TAG, "supportFeatures[" + type.toString() + "] : " + supportFeatures[index]);
            checkboxItems[index].setVisible(supportFeatures[index]);
        }

        // Either backup phase enables backup and restore handling. Phase 2 alone decides whether
        // the cloud lookup is skipped and whether restore is offered without fetched backup info.
        mSCloudBNRSupported = Utilities.isSupportFeatureWearable(mBtAddress, "support.scloudbackup.phase1")
                || Utilities.isSupportFeatureWearable(mBtAddress, "support.scloudbackup.phase2");
        mSCloudBNRPHS2Supported = Utilities.isSupportFeatureWearable(mBtAddress, "support.scloudbackup.phase2");

        mIsRequredToSwitchToNextActivity = false;

        HostManagerInterface.getInstance().logging(TAG, "initAfterHostManagerConnected() support BnR Phase1 : "
                        + mSCloudBNRSupported + ", BnR Phase2 : " + mSCloudBNRPHS2Supported);

        // Without phase 2, backup info is requested from the cloud and mHandler receives the reply
        // as message 4100. mIsSCloudRequestInProgress stays true until that reply or the timeout.
        if (!mSCloudBNRPHS2Supported) {
            mIsSCloudRequestInProgress = true;
            HostManagerInterface.getInstance().getCloudBNRInfo();
            HostManagerInterface.getInstance().setRestoreListener(mHandler);
        }

        // With either phase, the watch is reset. mIsWaitingToReset stays true until mReceiver sees
        // SYSTEM_RESET_COMPLETE or the timeout fires.
        if (mSCloudBNRSupported) {
            mIsWaitingToReset = true;
            doReset();
        }

        // When an account is signed in and the watch reports the support.samsung.account feature,
        // an auth code for the watch's account login is requested for mBtAddress.
        if (HostManagerUtils.isSignedIn(this)) {
            boolean supportFeature = Utilities.isSupportFeatureWearable(mBtAddress, "support.samsung.account");
            Log.d(TAG, "initAfterHostManagerConnected() If SA is signed in, request authcode,supportFeature : " + supportFeature + " mHostManagerInterface : " + mHostManagerInterface);
            if (supportFeature) {
                int code = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_GEAR_SA_LOGIN);
                mHostManagerInterface.requestAuthCode(code, mBtAddress, null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
    }

    /**
     * Walks up from the clicked view to the nearest SetupwizardCheckboxLayout and maps its id to
     * an index constant. Returns -1 when the id is none of the seven item rows, for example the
     * all-checkbox or a music sub-row.
     */
    private int changeViewIdToType(View v)  {
        int ret = -1;
        while (v != null && !(v instanceof SetupwizardCheckboxLayout)) {
            v = (View) v.getParent();
        }
        if (v != null) {
            switch (v.getId()) {
                case R.id.eula_checkbox_layout:
                    ret = EULA;
                    break;
                case R.id.pp_checkbox_layout:
                    ret = PP;
                    break;
                case R.id.sVoice_checkbox_layout:
                    ret = SVOICE;
                    break;
                case R.id.music_checkbox_layout:
                    ret = MUSIC;
                    break;
                case R.id.fmd_checkbox_layout:
                    ret = FMD;
                    break;
                case R.id.here_checkbox_layout:
                    ret = HERE;
                    break;
                case R.id.error_log_checkbox_layout:
                    ret = ERROR_LOG;
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
        // The button-shapes observer is created on each start when supported. Its listener
        // restyles the bottom buttons when the accessibility setting changes.
        if(HostManagerUtils.isSupportButtonShapes()) {
            mShowButtonBackgroundSettingObserver = new ShowButtonBackgroundSettingObserver(getContentResolver());
            mShowButtonBackgroundSettingObserver.setOnContentChangeListener(mOnSettingValueChangeListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaching the listener stops setting changes from reaching the bottom layout while the
        // activity is stopped.
        if(mShowButtonBackgroundSettingObserver != null){
            mShowButtonBackgroundSettingObserver.setOnContentChangeListener(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves each row's checked state under its typeString, including rows that are hidden.
        for (Type type : Type.values()) {
            int index = type.toValue();
            outState.putBoolean(type.toTypeString(), checkboxItems[index].isChecked());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so the rows already exist; missing keys read as false.
        // updateAllSelectedCheckBox then rebuilds the all-checkbox and the Next state from the
        // restored rows.
        for(Type type : Type.values()) {
            int index = type.toValue();
            checkboxItems[index].setChecked(savedInstanceState.getBoolean(type.toTypeString()));
        }
        updateAllSelectedCheckBox();
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy()");

        // timerHandler is static, so its pending timeout is removed and the field cleared here.
        // Otherwise timerRunnable could run against this destroyed instance.
        if(timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        timerHandler = null;
        if (mDisconnectDialog != null && mDisconnectDialog.isShowing()) {
            mDisconnectDialog.dismiss();
        }
        mDisconnectDialog = null;
        if(mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()){
            mWaitingProgressDialog.dismiss();
            mWaitingProgressDialog = null;
        }
        // Mirrors the condition under which initAfterHostManagerConnected set mHandler as the
        // restore listener.
        if (!mSCloudBNRPHS2Supported) {
            HostManagerInterface.getInstance().setRestoreListener(null);
        }
        mHandler = null;
        mBTAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
        // Both helpers catch the IllegalArgumentException that unregisterReceiver throws for a
        // receiver that was never registered. That happens for mReceiver when doReset never ran.
        unregisterResetReceiver();
        unregisterConnectReceiver();
        System.gc();
        super.onDestroy();
    }

    /**
     * All but strPpGDPR are filled by createThreadAndDialog; strPpGDPR is filled by the
     * privacy-policy learn-more handler. They start empty, so a dialog opened early shows empty
     * text.
     */
    private String strGearEULA = "", strPpSvoice = "", strPpFMGFMD = "", strPpErrorLog = "", strPpHere = "", strPpGDPR = "";
    private ScrollView scrollView = null;
    private SetupwizardBottomLayout bottomButtonLayout = null;
    /**
     * Builds every long consent text and the short row descriptions. It reads mSalesCode and
     * locale, so the SVOICE text depends on whether initAfterHostManagerConnected has already set
     * the sales code.
     */
    private void createThreadAndDialog() {

        isSupportGDPR = HostManagerUtils.isSupportGDPR(this);
        String fmgnfmd = getResources().getString(R.string.sa_FMG_and_FMP);
        if (isSupportGDPR) {
            String fmdfmgLinkPp = getResources().getString(R.string.fmdfmg_privacy_policy);
            strPpFMGFMD = getResources().getString(R.string.privacypolicy_fmgfmd_gdpr, fmgnfmd, fmgnfmd, fmdfmgLinkPp);
            // Collapses each doubled pair of the first escaped character into one, and the next
            // line does the same for the second. The non-GDPR branch repeats both steps.
            strPpFMGFMD = strPpFMGFMD.replaceAll("\u201e\u201e", "\u201e");
            strPpFMGFMD = strPpFMGFMD.replaceAll("\u201c\u201c", "\u201c");
            fmdfmgSpanText = new SpannableStringBuilder(strPpFMGFMD);
            // The clickable span covers the first occurrence of fmdfmgLinkPp in the formatted
            // text. If the text lacks it, indexOf returns -1 and setSpan rejects the range with an
            // exception.
            fmdfmgSpanText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(PP_URL));
                    startActivity(intent);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.eula_link_color));
                    ds.setUnderlineText(true);
                }
            }, strPpFMGFMD.indexOf(fmdfmgLinkPp), strPpFMGFMD.indexOf(fmdfmgLinkPp) + fmdfmgLinkPp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            strPpFMGFMD = getResources().getString(R.string.privacypolicy_fmgfmd, fmgnfmd, fmgnfmd);
            strPpFMGFMD = strPpFMGFMD.replaceAll("\u201e\u201e", "\u201e");
            strPpFMGFMD = strPpFMGFMD.replaceAll("\u201c\u201c", "\u201c");
        }

        // In this package the SVOICE text is HTML, chosen by the sales-code region helpers. The
        // Korea region with a ko locale loads the asset file. Korea with another language, and any
        // unlisted region, join the two engine strings with a blank HTML line. The China region
        // uses its own pair.
        if ("com.samsung.android.gearoplugin".equalsIgnoreCase(getPackageName())) {
            if (HostManagerUtils.isKoreaRegionGearSVoiceSamsung(mSalesCode)) {
                if ("ko".equals(locale.getLanguage().toLowerCase())) {
                    strPpSvoice = HostManagerUtils.getStringFromAsset(getApplicationContext(), getFilePath(PP_SVOICE_SAMSUNG_KO_PATH));
                } else {
                    strPpSvoice = getString(R.string.tnc_svoice_voice_samsung_engine_000) + "<br><br>" + getString(R.string.tnc_svoice_voice_samsung_engine_010);
                }
            } else if (HostManagerUtils.isChinaRegionGearSVoiceSamsung(mSalesCode)) {
                strPpSvoice = getString(R.string.tnc_svoice_voice_samsung_china_000) + "<br><br>" + getString(R.string.tnc_svoice_voice_samsung_china_010);
            } else {
                strPpSvoice = getString(R.string.tnc_svoice_voice_samsung_engine_000) + "<br><br>" + getString(R.string.tnc_svoice_voice_samsung_engine_010);
            }
        } else {
            // In any other package, linkPp is placed into the detail text, and the span covers its
            // first occurrence. The same indexOf precondition as the FMD span applies.
            String linkPp = getString(R.string.bixby_privacy_policy);
            strPpSvoice = String.format(getResources().getString(R.string.tnc_bixby_voice_detail), linkPp);
            bixbySpanText = new SpannableStringBuilder(strPpSvoice);
            bixbySpanText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // When GDPR applies or isSamsungKRDevice is true, the link fetches the terms
                    // URL over the network. Otherwise it opens PP_URL directly.
                    if (HostManagerUtils.isSupportGDPR(SetupWizardPrivacyPolicyActivity.this) || isSamsungKRDevice()) {
                        new BixbyPNTask().execute();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(PP_URL));
                        startActivity(intent);
                    }
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.eula_link_color));
                    ds.setUnderlineText(true);
                }
            }, strPpSvoice.indexOf(linkPp), strPpSvoice.indexOf(linkPp) + linkPp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Two line breaks separate the first paragraph from the other three, which are joined
        // directly.
        strPpErrorLog = getString(R.string.tnc_errorlog_010) + "\n\n"
                + getString(R.string.tnc_errorlog_020) + getString(R.string.tnc_errorlog_030) + getString(R.string.tnc_errorlog_040);

	// The first EULA paragraph switches to its _gear variant in this package. The remaining parts
	// are the same for every package.
	String eula_p1 = getString(R.string.tnc_eula_010);
        if ("com.samsung.android.gearoplugin".equalsIgnoreCase(getPackageName())) {
            eula_p1 = getString(R.string.tnc_eula_010_gear);
        }

        strGearEULA =   eula_p1 + getString(R.string.tnc_eula_020)
                + getString(R.string.tnc_eula_detail_01) + getString(R.string.tnc_eula_detail_01_1)
                + getString(R.string.tnc_eula_detail_01_2) + getString(R.string.tnc_eula_detail_01_3)
                + getString(R.string.tnc_eula_detail_02) + getString(R.string.tnc_eula_detail_03)
                + getString(R.string.tnc_eula_detail_04) + getString(R.string.tnc_eula_detail_05_0)
                + getString(R.string.tnc_eula_detail_05_1) + getString(R.string.tnc_eula_detail_05_2)
                + getString(R.string.tnc_eula_detail_06_0) + getString(R.string.tnc_eula_detail_06_1)
                + getString(R.string.tnc_eula_detail_06_2) + getString(R.string.tnc_eula_detail_07_gdpr)
                + getString(R.string.tnc_eula_detail_08_gdpr) + getString(R.string.tnc_eula_detail_09_gdpr)
                + getString(R.string.tnc_eula_detail_10_gdpr)  + getString(R.string.tnc_eula_detail_11_gdpr)
                + getString(R.string.tnc_eula_detail_12_1) + getString(R.string.tnc_eula_detail_12_gdpr) + "\n\n"
                + getString(R.string.tnc_eula_detail_13_gdpr)
                + getString(R.string.tnc_eula_detail_13_1_gdpr)
                + getString(R.string.tnc_eula_detail_14_gdpr) + getString(R.string.tnc_eula_detail_15_gdpr)
                + getString(R.string.tnc_eula_detail_16_gdpr);

        // Both links are HTML anchors placed into the template. Newlines become <br> because
        // alertDialogForConfirmation parses this text with Html.fromHtml, which treats plain
        // newlines as spaces.
        String linkHERE_1 = "<a href=\"http://here.com/terms/service-terms\">" + "http://here.com/terms/service-terms" + "</a>";
        String linkHERE_2 = "<a href=\"http://here.com/privacy/privacy-policy\">" + "http://here.com/privacy/privacy-policy</a>";
        strPpHere = String.format(getString(R.string.tnc_here_detail), linkHERE_1, linkHERE_2);
        strPpHere = strPpHere.replaceAll("\n", "<br>");

        // A NullPointerException from a missing row view is logged, and the descriptions after it
        // are skipped.
        try {
            Resources res = getResources();
            String linkEULA = res.getString(R.string.privacypolicy_eula_title);
            String formTextEULA = String.format(res.getString(R.string.privacypolicy_agree_eula), linkEULA);
            checkboxItems[EULA].setDescText(formTextEULA);

            String formTextPP = res.getString(R.string.privacypolicy_pp_text);
            checkboxItems[PP].setDescText(formTextPP);

            String linkSVoice = res.getString(R.string.new_eula_svoice_voice_functions);
            String formTextsVoice = String.format(res.getString(R.string.privacypolicy_svoice_voice_functions), linkSVoice);
            // Outside this package, the SVOICE row gets its own title and a body without a
            // formatted link.
            if(!"com.samsung.android.gearoplugin".equalsIgnoreCase(getPackageName())) {
                formTextsVoice = res.getString(R.string.tnc_bixby_voice_body);
                checkboxItems[SVOICE].setTitleText(getString(R.string.tnc_bixby_voice_title));
            }
            checkboxItems[SVOICE].setDescText(formTextsVoice);

            if (isSupportGDPR) {
                checkboxItems[FMD].setTitleText(getString(R.string.privacypolicy_fmg_title_gdpr));
                checkboxItems[FMD].setDescText(getString(R.string.privacypolicy_fmg_desc_gdpr));
            } else {
                String linkFmgFmd = getResources().getString(R.string.sa_FMG_and_FMP);
                String formTextFmdFmg = String.format(res.getString(R.string.privacypolicy_fmg), linkFmgFmd);
                checkboxItems[FMD].setDescText(formTextFmdFmg);
            }

            if (isSupportGDPR) {
                checkboxItems[HERE].setTitleText(getString(R.string.new_eula_here_title_gdpr));
                checkboxItems[HERE].setDescText(getString(R.string.new_eula_here_desc_gdpr));
            } else {
                String formTextHERE = getResources().getString(R.string.new_eula_here_desc);
                checkboxItems[HERE].setDescText(formTextHERE);
            }

            String linkReportDiagnosticInfo = res.getString(R.string.new_eula_error_log);
            String formTextsDiagnostic = String.format(res.getString(R.string.privacypolicy_error), linkReportDiagnosticInfo);
            checkboxItems[ERROR_LOG].setDescText(formTextsDiagnostic);

            String linkPP = res.getString(R.string.new_eula_privacy_policy_desc);
            privacypolicyItem.setDescText(linkPP);
        } catch (NullPointerException e) {
            Log.e(TAG, "tv or tv2 or voiceMemoTextView Exception");
            e.printStackTrace();
        }
    }

    /**
     * Resolves a localized asset path. %y becomes the lowercase language and %z an underscore plus
     * the lowercase country. If that file cannot be opened, %z is dropped; if that also fails, en
     * replaces the language. Example: t/%y%z.txt under ko-KR tries t/ko_kr.txt, then t/ko.txt,
     * then returns t/en.txt without checking it.
     */
    private String getFilePath(String filepath) {
        AssetManager assetManager = getAssets();
        String path = filepath.replace("%y", locale.getLanguage().toLowerCase());
        path = path.replace("%z","_" + locale.getCountry().toLowerCase());
        try {
            InputStream inputstream = assetManager.open(path);
            inputstream.close();
        } catch (Exception e) {
            Log.d(TAG, "country is not using in file path");
            path = null;
        }
        if (path == null) {
            path = filepath.replace("%y", locale.getLanguage().toLowerCase()).replace("%z", "");
            try {
                InputStream inputstream = assetManager.open(path);
                inputstream.close();
            } catch (Exception e) {
                Log.d(TAG, "country is not using in file path");
                path = null;
            }
            if (path == null) {
                path = filepath.replace("%y", "en").replace("%z", "");
            }
        }
        return path;
    }

    /**
     * Passes the accessibility button-shapes state to the bottom layout; the null check covers a
     * change arriving before onCreate has bound the layout.
     */
    private final ShowButtonBackgroundSettingObserver.OnSettingValueChangeListener mOnSettingValueChangeListener = new ShowButtonBackgroundSettingObserver.OnSettingValueChangeListener() {
        @Override
        public void onChange(boolean isSystemAccessibilityOn) {
            if(bottomButtonLayout != null){
                bottomButtonLayout.initShowButtonBackground(isSystemAccessibilityOn);
            }
        }
    };

    /**
     * Records that consent is finished, both locally and on the watch. sendEULAFinishMessage needs
     * mSendingData, so setEULACheckedValToPref must run first, as OnClickNextButton ensures.
     * isEulaNeeded false and isSetupWizardComplete true are written next, and EULA_FINISHED is
     * broadcast last.
     */
    public void doEULAFinishProcess(){
        mHostManagerInterface = HostManagerInterface.getInstance();
        int eula = 1;
        mHostManagerInterface.logging(TAG, "doEULAFinishProcess() FOTA_PROVIDER_EULA_SETTINGS_STATE value EULA : " + eula);
        Settings.System.putInt(getApplicationContext(), FOTA_PROVIDER_EULA_SETTINGS_STATE, eula);
        // When Utilities.isSKTModel() is true, the tshare_login_state setting is reset to 0. From
        // M on this goes through the host manager Settings and is also sent to tshare and to the
        // watch; earlier versions write only the platform setting.
        if (Utilities.isSKTModel()) {
            Log.d(TAG, "doEULAFinishProcess() : clear login state");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.System.putInt(getApplicationContext(), "tshare_login_state", 0);
                CallforwardingUtil.sendLoginStateToTshare(
                        getApplicationContext(), 0);
                CallforwardingUtil.sendLoginStateToGear(
                        getApplicationContext(), 0);
            } else {
                android.provider.Settings.System.putInt(getContentResolver(), "tshare_login_state", 0);
            }
        }
        sendEULAFinishMessage();
        HostManagerUtils.sendFOTAStart(this);
        Intent intent = new Intent("com.samsung.accessory.goproviders.savoicerecorder.policyReceive");
        BroadcastHelper.sendBroadcast(this, intent);
        mHostManagerInterface.setIsFirstConnection(false);
        setEULANeeded(mBtAddress, false);
        setSetupWizardComplete(mBtAddress, true);
        Intent intentEULA = new Intent("android.intent.hostmanager.action.EULA_FINISHED");
        BroadcastHelper.sendBroadcast(this, intentEULA);
    }

    /**
     * Reads the reactivation-lock preference for this watch. An empty or missing value counts as
     * unlocked. Any stored value other than the exact string false counts as locked, including
     * FALSE.
     */
    private boolean isReacivationUnlocked(){
        String isLocked="false";
        String prefVal = mHostManagerInterface.getPreferenceWithFilename(mBtAddress, "scs_pref_RL", "isReactivationlocked");
        if(!TextUtils.isEmpty(prefVal)){
            isLocked=prefVal;
        }else{
            mHostManagerInterface.logging(TAG, "RL::isReacivationUnlocked() pref value is invalid"+prefVal);
        }
        mHostManagerInterface.logging(TAG, "RL::isReacivationUnlocked() = "+isLocked);
        return ("false".equals(isLocked));
    }

    /**
     * The per-watch value is stored as the string true or false.
     */
    private void setEULANeeded(String deviceID, boolean isEulaNeeded) {
        mHostManagerInterface.updatePreference(deviceID, "isEulaNeeded",
                String.valueOf(isEulaNeeded));
    }

    private void setSetupWizardComplete(String deviceID, boolean isSetupWizardComplete) {
            mHostManagerInterface.updatePreference(deviceID, "isSetupWizardComplete",
                    String.valueOf(isSetupWizardComplete));
    }

    /**
     * Records the optional consents. For every Type except EULA and PP, a key is true only when
     * its row is supported and checked, and that value goes to the temp_eula_value preferences,
     * the per-watch preference and a JSON object. Example: with only ERROR_LOG supported and
     * checked, ErrorLog is true, every other key false, and the analytics string is ErrorLog plus
     * a newline.
     */
    private String setEULACheckedValToPref(){
        mHostManagerInterface = HostManagerInterface.getInstance();
        SharedPreferences pref = getSharedPreferences("temp_eula_value", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        //for sendingGearData
        JSONObject data = new JSONObject();
        String SALogging = "";

        for (Type type : Type.values()) {
            if (type != Type.PP_EULA && type != Type.PP_PP) {
                int index = type.toValue();
                String prefKey = type.toTypeString();
                boolean valueBoolean = false;
                if (supportFeatures[index] && checkboxItems[index].isChecked()) {
                    valueBoolean = true;
                    SALogging += prefKey + "\n";
                }
                try {
                    data.put(prefKey, valueBoolean);
                    Log.d(TAG, "sendEULAFinishMessage() key : " + prefKey + ", value :" + valueBoolean);
                } catch (JSONException e) {
                    mHostManagerInterface.logging(TAG, "setEULACheckedValToPref() json exception occured, can't put the data for sending Gear" + prefKey);
                    e.printStackTrace();
                }
                editor.putBoolean(prefKey, valueBoolean);
                mHostManagerInterface.updatePreference(mBtAddress, prefKey, Boolean.toString(valueBoolean));
            }
        }
        // apply() writes asynchronously; the per-watch preferences were already updated inside the
        // loop.
        editor.apply();
        mSendingData = data.toString();
        Log.d(TAG, "setEULACheckedValToPref() mSendingData(sVoice/FMD/errorLog) : " + mSendingData);
        SALogUtil.insertSALog("517", 5129L, "T&C_Next", SALogging);
        return mSendingData;
    }

    private void doGSIMLogging() {
        Log.d(TAG, "doGSIMLogging() starts, agreeToAll : " + isAllChecked);
        // isAllChecked reflects the last update from the checkboxes or the all-checkbox at the
        // time Next or Agree was pressed.
        if (isAllChecked) {
            LoggerUtil.insertLog(this, "H015", "Agree all");
        } else {
            LoggerUtil.insertLog(this, "H015", "Not agree all");
        }
    }

    /**
     * Sends the consent JSON to the watch as message 7004, then the finish message. With no JSON
     * it logs and sends neither.
     */
    private void sendEULAFinishMessage() {
        if (mSendingData == null) {
            Log.e(TAG, "mSendingData == null.");
        } else {
            mHostManagerInterface.sendJSONDataFromUHM(mBtAddress, 7004, mSendingData);
            Log.d(TAG, "SetupWizardPrivacyPolicyActivity::sendEULAFinishMessage() body only sendEULAFinishMessage in use!! mBtAddress = " + mBtAddress);
            mHostManagerInterface.sendEULAFinishMessage(mBtAddress);
        }
    }

    /**
     * Mirrors the all-checkbox. OnClickAllCheckBox flips it, and updateAllSelectedCheckBox
     * recomputes it from the rows.
     */
    private boolean isAllChecked = false;
    private SetupwizardCheckboxLayout allCheckBox = null;

    /**
     * Flips the all state and applies it to every supported row, the MUSIC sub-boxes included.
     * Next is enabled exactly when the new state is checked, which matches
     * updateAllSelectedCheckBox, since unchecking everything leaves zero rows checked.
     */
    public void OnClickAllCheckBox(View v) {
        isAllChecked = !isAllChecked;
        Log.d(TAG, "OnClickAllCheckBox() starts, isAllChecked : " + isAllChecked);
        allCheckBox.setChecked(isAllChecked);
        bottomButtonLayout.setNextButtonEnabled(isAllChecked);
        checkAllRadioButton(isAllChecked);
    }

    /**
     * Reached only while the Open state is shown. It jumps to the bottom, and the scroll listener
     * then switches the button to Next.
     */
    public void onClickOpenButton(View v) {
        if (isScrollable()) {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    /**
     * These flags coordinate Next with background work. mIsWaitingToReset holds until the reset
     * completes, mIsSCloudRequestInProgress until backup info arrives, and
     * mIsRequredToSwitchToNextActivity is set once Next was pressed while either was pending.
     * Whichever completion clears the last pending flag calls NextActivityProcess.
     */
    private boolean mIsWaitingToReset = false;
    private boolean mIsSCloudRequestInProgress = false;
    private boolean mIsRequredToSwitchToNextActivity = false;

    /**
     * Builds the popup shown when a required agreement is unchecked. With the PP row shown, EULA
     * and PP both unchecked give two links, PP alone unchecked gives the PP link, and otherwise
     * the EULA link is used. Agree proceeds with the rows as they are and does not tick them.
     */
    public void showConsentPopup() {
        mEulaCheckDialog = new CommonDialog(SetupWizardPrivacyPolicyActivity.this, 1, 10, 3);
        mEulaCheckDialog.createDialog();
        mEulaCheckDialog.setTitle(getString(R.string.setting_send_terms_conditions));
        LinkSpanTextView tvDesc = (LinkSpanTextView) mEulaCheckDialog.getMessageTextView();

        StringBuilder sb = new StringBuilder();
        String agree_content = getBaseContext().getResources().getString(R.string.eula_agree_popup_text);
        if (supportFeatures[1]) {
            if (!checkboxItems[EULA].isChecked() && !checkboxItems[PP].isChecked()) {
                agree_content = getBaseContext().getResources().getString(R.string.eula_and_pp_agree_popup_text);
                sb.append(agree_content);
                LinkifyUtils.linkify2Link(tvDesc, sb, new LinkSpanTextView.ClickListener() {
                    @Override
                    public void onClick() {
                        alertDialogForConfirmation(EULA);
                    }
                }, new LinkSpanTextView.ClickListener() {
                    @Override
                    public void onClick() {
                        Uri uri = Uri.parse(PP_URL);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });
            } else if (!checkboxItems[PP].isChecked()) {
                agree_content = getBaseContext().getResources().getString(R.string.pp_agree_popup_text);
                sb.append(agree_content);
                LinkifyUtils.linkify(tvDesc, sb, new LinkSpanTextView.ClickListener() {
                    @Override
                    public void onClick() {
                        Uri uri = Uri.parse(PP_URL);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });
            } else {
                sb.append(agree_content);
                LinkifyUtils.linkify(tvDesc, sb, new LinkSpanTextView.ClickListener() {
                    @Override
                    public void onClick() {
                        alertDialogForConfirmation(EULA);
                    }
                });
            }
        } else {
            sb.append(agree_content);
            LinkifyUtils.linkify(tvDesc, sb, new LinkSpanTextView.ClickListener() {
                @Override
                public void onClick() {
                    alertDialogForConfirmation(EULA);
                }
            });
        }
        mEulaCheckDialog.setTextToOkBtn(getString(R.string.agree));
        mEulaCheckDialog.setTextToCancelBtn(getString(R.string.disagree));
        // Agree goes through OnClickNextButton, so the saved values reflect the rows exactly as
        // the user left them.
        mEulaCheckDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClickNextButton(v);
            }
        });
        mEulaCheckDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEulaCheckDialog.cancel();
            }
        });
    }

    /**
     * Saves the choices, then either waits or proceeds. When backup handling is supported and a
     * reset or cloud lookup is still pending, it arms a 60-second timeout, shows a progress dialog
     * that cannot be cancelled, and marks the next screen as due. The completion handlers or
     * timerRunnable continue from there.
     */
    public void OnClickNextButton(View v) {
        mHostManagerInterface = HostManagerInterface.getInstance();
        mHostManagerInterface.logging(TAG, "OnClickButtonNext Button isEnabled : " + v.isEnabled() + " mChecked : " + isAllChecked);
        setEULACheckedValToPref();
        doGSIMLogging();
        mHostManagerInterface.logging(TAG, "mSCloudBNRSupported " + mSCloudBNRSupported + " mIsWaitingToReset " + mIsWaitingToReset
                + " mIsSCloudRequestInProgress " + mIsSCloudRequestInProgress);
        if (mSCloudBNRSupported && (mIsWaitingToReset || mIsSCloudRequestInProgress)) {
            //Adding a timeout with timerHandler to enable user to proceed further in case backup/restore is failed.
            try {
                if (timerHandler != null) {
                    // Removing the earlier callback before posting keeps one pending timeout,
                    // however often Next is pressed.
                    timerHandler.removeCallbacks(timerRunnable);
                } else {
                    timerHandler = new Handler();
                }
                timerHandler.postDelayed(timerRunnable, 60000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            startWaitingProgress();
            mIsRequredToSwitchToNextActivity = true;
        } else {
            boolean reactivationLockFeature = false;
            if(!reactivationLockFeature){
                NextActivityProcess();
            } else {
                launchSALoginActivity();
            }
        }
    }

    /**
     * When the watch is not reactivation-locked, the consent is finalized first. Only an unlocked
     * watch with a signed-in account goes to launchNextActivity; every other case opens the
     * account login screen.
     */
    private void NextActivityProcess(){
        HostManagerInterface.getInstance().logging(TAG, "NextActivityProcess() starts");
        boolean isUnlocked = isReacivationUnlocked();
        if(isUnlocked){
            doEULAFinishProcess();
        }
        if(isUnlocked && HostManagerUtils.isSignedIn(this)) {
            launchNextActivity();
        } else {
            launchSALoginActivity();
        }
    }

    /**
     * Picks the next setup screen in priority order: the auto-backup settings screen, a restore
     * screen, contact moving, battery optimization, the eSIM flow, number sync, auto call
     * forwarding, and finally the completion screen. It reuses the incoming intent, so its extras
     * carry over, with deviceId added.
     */
    private void launchNextActivity() {
        mHostManagerInterface = HostManagerInterface.getInstance();
        mHostManagerInterface.logging(TAG, "launchNextActivity() starts::mBtAddress = " + mBtAddress);

        Intent intent = getIntent();
        if (!TextUtils.isEmpty(mBtAddress)) {
            intent.putExtra("deviceId", mBtAddress);
        } else {
            intent.putExtra("deviceId", HostManagerUtils.getCurrentDeviceID(this));
        }

        String mDeviceId = HostManagerUtils.getCurrentDeviceID(this);
        String autoCloudBackupVal = HostManagerInterface.getInstance().getPreference(mDeviceId, "auto_cloud_backup");
        boolean autoCloudBackup = Boolean.parseBoolean(autoCloudBackupVal);

        boolean isGearKoreaModel = HostManagerUtils.isKoreaGearSalesCode(getApplicationContext());
        boolean isSignedIn = TipsSetting.isSignedIn(this);
        Log.d(TAG, " launchNextActivity " + " mSCloudBNRPHS2Supported : " + mSCloudBNRPHS2Supported + " isGearKoreaModel : "
                + isGearKoreaModel + " isSignedIn : " + isSignedIn + " autoCloudBackup : " + autoCloudBackup);
        // The auto-backup settings screen needs phase-2 support, a Korea sales code, a signed-in
        // account, and an auto_cloud_backup preference that does not parse as true, which includes
        // a missing one.
        if (mSCloudBNRPHS2Supported && isGearKoreaModel && isSignedIn && !autoCloudBackup) {
            Log.d(TAG, " launching SetupWizardAutoBackupSettingActivity ");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(this, SetupWizardAutoBackupSettingActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Restore needs backup handling, a network and credentials. Phase 2 goes there without
            // fetched info. Phase 1 goes only when the fetched CloudBackupInfo reports error code
            // 0, and passes it along.
            if (mSCloudBNRSupported && isSCLoudBNRAvailable()) {
                if (mSCloudBNRPHS2Supported) {
                    Log.d(TAG, " mSCloudBNRPHS2Supported going to restore page ");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setClass(this, SetupWizardRestoreWatchSettingsActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                } else if (mCloudBackupInfo != null && mCloudBackupInfo.getErrorCode() == 0) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setClass(this, SetupWizardRestoreWatchSettingsActivity.class);
                    intent.putExtra("backupToRestore", mCloudBackupInfo);
                    startActivity(intent);
                    finish();
                    return;
                }
            }
            int numberOfContacts = mHostManagerInterface.getNumberOfContacts(mBtAddress);
            mHostManagerInterface.logging(TAG, "launchNextActivity()::number_of_contacts = " + numberOfContacts);
            // Any contacts on the watch send the user to the contact-moving screen. A zero count
            // continues to the checks below.
            if (numberOfContacts > 0) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(this, SetupWizardMoveGearContactsActivity.class);
                intent.putExtra("deviceId", mBtAddress);
                intent.putExtra("number_of_contacts", numberOfContacts);
                startActivity(intent);
                finish();
            } else {
                // From M on, the battery optimization screen is shown when the accessory package
                // named here is not exempt from battery optimization.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    boolean isIgnored = powerManager.isIgnoringBatteryOptimizations("com.samsung.accessory");
                    HostManagerInterface.getInstance().logging(TAG, "SCS::launchNextActivity()::isIgnored = " + isIgnored);
                    if(!isIgnored) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setClass(this, SetupWizardBatteryOptimizingActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }
                }
                // A true result means the eSIM flow took over, and this method returns without
                // finishing the activity itself.
                if(eSIMUtil.launchOOBEEsimActivity(this, mBtAddress)) {
                    return;
                }
                if (CallforwardingUtil.isNextNumberSync(mBtAddress)) {
                    Log.d(TAG, "support Numbersync");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setClass(this, SetupWizardNumberSync.class);
                    startActivity(intent);
                    finish();
                } else if(!CallforwardingUtil.isHiddenCallforwarding(mBtAddress) &&
                        CallforwardingUtil.isNextAutoCallforwarding(getApplicationContext(), mBtAddress)) {
                    Log.d(TAG, "launch activity - SetupWizardAutoCallforwarding");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setClass(this, SetupWizardAutoCallforwarding.class);
                    startActivity(intent);
                    finish();
                } else {
                    HostManagerInterface.getInstance().logging(TAG, "NextActivityProcess() starts");
                    launchCompleteActivity();
                }
            }
        }
    }

    /**
     * Passes the device id under the key it arrived with: deviceid first, then device_address, and
     * otherwise mBtAddress under deviceid. finish() only marks the activity to close, so the start
     * below still happens.
     */
    private void launchCompleteActivity() {
        finish();
        Intent intent = new Intent();
        if (getIntent().hasExtra("deviceid")) {
            intent.putExtra("deviceid" , getIntent().getStringExtra("deviceid"));
        } else if (getIntent().hasExtra("device_address")) {
            intent.putExtra("device_address", getIntent().getStringExtra("device_address"));
        } else {
            intent.putExtra("deviceid", mBtAddress);
        }
        intent.setClass(this, SetupWizardCompleteActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the account login screen with reactivation-lock details: the stored lock value, which
     * defaults to the string false when empty, and the support flag. The clear-task flags drop
     * this step from the back stack. A failed start is only logged, and the activity finishes
     * anyway.
     */
    private void launchSALoginActivity() {
        boolean reactivationLockFeature = false;

        Intent intent = getIntent();
        if (!TextUtils.isEmpty(mBtAddress)) {
            intent.putExtra("deviceId", mBtAddress);
        } else {
            intent.putExtra("deviceId", HostManagerUtils.getCurrentDeviceID(this));
        }

        String isLocked="false";
        String prefVal = mHostManagerInterface.getPreferenceWithFilename(mBtAddress, "scs_pref_RL", "isReactivationlocked");
        if(!TextUtils.isEmpty(prefVal)){
            isLocked=prefVal;
        }else{
            mHostManagerInterface.logging(TAG, "RL::OnClickNextButton() pref value is invalid"+prefVal);
        }
        mHostManagerInterface.logging(TAG, "RL::OnClickNextButton() = "+isLocked);
        intent.putExtra("isLockedGear",isLocked);
        intent.putExtra("isSupportReactivationLock",reactivationLockFeature);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, SetupWizardSALoginWithReactivationLock.class);
        try{
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Counts the supported rows and how many of them are checked. Next is disabled only when none
     * are checked, and the all-checkbox is ticked only when all are. Example: with four rows shown
     * and two checked, Next is enabled and the all-checkbox stays clear. The Next handler, not
     * this method, enforces the required agreements.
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
        if (checkedCount == 0) {
            bottomButtonLayout.setNextButtonEnabled(false);
        } else if (checkedCount == showCount)  {
            isAllChecked = true;
            bottomButtonLayout.setNextButtonEnabled(true);
        } else {
            bottomButtonLayout.setNextButtonEnabled(true);
        }
        allCheckBox.setChecked(isAllChecked);
    }

    /**
     * Sets every supported row to the given state and keeps the MUSIC sub-boxes in step.
     * Unsupported rows are left unchanged.
     */
    private void checkAllRadioButton(boolean isChecked) {
        for (Type type : Type.values()) {
            int index = type.toValue();
            if (supportFeatures[index]) {
                checkboxItems[index].setChecked(isChecked);
                switch (index) {
                    case MUSIC:
                        for (int i = 0; i < 3; i++) {
                            musicCheckBox[i].setChecked(isChecked);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * True only for the sales code XAC, compared exactly; null or empty gives false.
     */
    private boolean isCanadaModelGear(){
        boolean ret = false;
        Log.d(TAG, "Sales code = " + mSalesCode);
        if ("XAC".equals(mSalesCode)) {
            ret = true;
        }
        return ret;
    }

    private boolean isSupportSVoice() {
        boolean ret = HostManagerUtils.isSvoiceSamsungEngine(mSalesCode);
        Log.d(TAG, "isSupportSVoice() mSalesCode : " + mSalesCode + " retruns : " + ret);
        return ret;
    }

    /**
     * Needs the support.privacypolicy.reportdiagnostic feature on the watch and excludes the XAC
     * sales code.
     */
    private boolean isSupportReportDiagnostic() {
        boolean ret = false;
        if (Utilities.isSupportFeatureWearable(mBtAddress, "support.privacypolicy.reportdiagnostic") && !isCanadaModelGear()) {
            ret = true;
        }
        Log.d(TAG, "isSupportReportDiagnostic() retruns : " + ret);
        return ret;
    }

    private boolean isSupportFMGFMD() {
        return true;
    }

    /**
     * Needs HostManagerUtils.isSamsungDevice() and a country ISO exactly equal to KR, compared
     * case-sensitively.
     */
    private boolean isSamsungKRDevice() {
        return HostManagerUtils.isSamsungDevice() && TextUtils.equals("KR", HostManagerUtils.getCountryIso(this));
    }

    /**
     * False for the Korea, China and Japan sales-code regions. Otherwise true when
     * compareGearOSVersion against 3.0 returns a value not below HostManagerUtils.SAME.
     */
    private boolean isSupportHEREPlatform() {
        Log.d(TAG, "isSupportHEREPlatform() starts");
        boolean support = false;
        if (HostManagerUtils.isKoreaRegionGearSVoiceSamsung(mSalesCode) || HostManagerUtils.isChinaRegionGearSVoiceSamsung(mSalesCode)
                || HostManagerUtils.isJapanRegionGearSVoiceSamsung(mSalesCode)) {
            support = false;
        } else if (HostManagerUtils.SAME <= HostManagerUtils.compareGearOSVersion(this, "3.0")) {
            support = true;
        } else {
            support = false;
        }
        return support;
    }

    /**
     * Restore is offered only when backup handling is supported, a data connection is allowed and
     * Wi-Fi or mobile data is connected. In addition, either isSamsungDevice holds and an account
     * is signed in, or it does not hold and an access token is stored in scs_pref_HM.
     */
    private boolean isSCLoudBNRAvailable() {
        boolean ret = false;
        if (mSCloudBNRSupported) {
            boolean isSamsungDevice = HostManagerUtils.isSamsungDevice();
            String accessTokenHM = isSamsungDevice ? null : HostManagerInterface.getInstance().getPreferenceWithFilename(mBtAddress, "scs_pref_HM", "access_token");
            boolean isNetworkAvailable = DataConnectionDialog.canDisplayBNRActivity(getApplicationContext()) || DataConnectionDialog.needToDisplayDataConnectionDialog(getApplicationContext());
            boolean isNetworkConnected = HostManagerUtils.isWiFiConnected(getApplicationContext()) || HostManagerUtils.isMobileConnected(getApplicationContext());
            if (mHostManagerInterface != null) {
                mHostManagerInterface.logging(TAG, "isSCLoudBNRAvailable " + "isSamsungDevice " + isSamsungDevice + " isSigned in " + HostManagerUtils.isSignedIn(getApplicationContext())
                        + " access token " + (accessTokenHM == null ? false : true) + " isNetworkAvailable " + isNetworkAvailable + " isNetworkConnected " + isNetworkConnected);
            }
            if (isNetworkAvailable && isNetworkConnected) {
                if ((isSamsungDevice && HostManagerUtils.isSignedIn(getApplicationContext())) || !isSamsungDevice && accessTokenHM != null) {
                    ret = true;
                }
            }
        }
        if (mHostManagerInterface != null) {
            mHostManagerInterface.logging(TAG, "isSCLoudBNRAvailable ret = " + ret);
        }
        return ret;
    }

    /**
     * The dialog cannot be cancelled, so only mHandler, mReceiver, timerRunnable or onDestroy
     * dismiss it.
     */
    public void startWaitingProgress() {
        Log.d(TAG, "startWaitingProgress");
        mWaitingProgressDialog = new CommonDialog(this,
                0, 4, 0);
        mWaitingProgressDialog.createDialog();
        mWaitingProgressDialog.setMessage(getString(R.string.progressdialog_please_wait));
        mWaitingProgressDialog.setCancelable(false);
    }

    /**
     * Registered only by doReset. SYSTEM_RESET_COMPLETE ends the reset wait and unregisters this
     * receiver. DATA_EXCHANGE_FINISHED starts the reset that doReset held back while data was
     * exchanging.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                HostManagerInterface.getInstance().logging(TAG, "Action = " + action);
                if (action != null
                        && action.equals("com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE")) {
                    Log.d(TAG, "ACTION_SYSTEM_RESET_COMPLETE");
                    mIsWaitingToReset = false;
                    unregisterResetReceiver();
                    // Proceeds only when the cloud lookup is also done. Otherwise mHandler takes
                    // over when its reply arrives.
                    if (!mIsSCloudRequestInProgress) {
                        if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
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
                } else if (action != null && action.equals("com.samsung.android.hostmanager.DATA_EXCHANGE_FINISHED")) {
                    Log.d(TAG, "DATA_EXCHANGE_FINISHED_FOR_RESTORE");
                    if (mIsWaitingToReset) {
                        HostManagerInterface.getInstance().startReset(mBtAddress);
                    }
                }
            }
        }
    };

    /**
     * Once the headset proxy is connected, it looks up the bonded device whose address equals
     * mBtAddress and reads its HFP state. state stays -1 when no bonded device matches, which is
     * handled as not connected.
     */
    private final BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            Log.d(TAG, "Profile onServiceConnected() : " + profile);
            if (proxy != null && profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = (BluetoothHeadset) proxy;
                if (mBluetoothHeadset != null) {
                    int state = -1;
                    Log.d(TAG,"mBTAdapter : " + mBTAdapter + " mBluetoothHeadset : "
                            + mBluetoothHeadset + " mBtAddr : " + mBtAddress);
                    if (mBTAdapter != null && mBluetoothHeadset != null && mBtAddress != null && !mBtAddress.equals("")) {

                        List<BluetoothDevice> hfpList = mBluetoothHeadset.getConnectedDevices();
                        Set<BluetoothDevice> pairedList = mBTAdapter.getBondedDevices();
                        int hfpSize = -1;
                        if (hfpList != null) {
                            hfpSize = hfpList.size();
                        }
                        if (pairedList != null) {
                            Log.d(TAG, "[] hfpList size = " + hfpSize + " pairedList size : " + pairedList.size());
                        }

                        if (pairedList != null && pairedList.size() > 0) {
                            Iterator<BluetoothDevice> iterator = pairedList.iterator();
                            while (iterator.hasNext()) {
                                BluetoothDevice device = iterator.next();
                                if (device.getAddress().equals(mBtAddress)) {
                                    Log.d(TAG, "Matched addr : " + device.getAddress());
                                    state = mBluetoothHeadset.getConnectionState(device);
                                }
                            }
                        }
                        Log.d(TAG, "HFP state : " + state);
                        // Any state other than STATE_CONNECTED shows mDisconnectDialog, provided
                        // one is assigned and not already showing.
                        if (state != BluetoothHeadset.STATE_CONNECTED) {
                            Log.d(TAG, "HFP not connected. Back to welcome!");
                            Log.d(TAG, "mDisconnectDialog : " + mDisconnectDialog);

                            if (mDisconnectDialog != null && !mDisconnectDialog.isShowing()) {
                                mDisconnectDialog.show();
                            }
                        } else {
                            Log.d(TAG, "HFP already connected");
                        }
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            Log.d(TAG, "Profile onServiceDisconnected() : " + profile);
            if (profile == BluetoothProfile.HEADSET) {
                // Clearing the proxy here keeps later checks from using a headset proxy that is no
                // longer valid.
                mBluetoothHeadset = null;
            }
        }

    };

    /**
     * Both actions arrive only from senders holding the host manager permission.
     * unregisterResetReceiver removes the registration.
     */
    private void registerResetReceiver() {
        if (mReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.samsung.android.hostmanager.DATA_EXCHANGE_FINISHED");
            filter.addAction("com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE");
            registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        }
    }

    /**
     * The receiver is registered before the reset request so the completion broadcast cannot
     * arrive before it is listening. While data is exchanging, the reset is started later, on
     * DATA_EXCHANGE_FINISHED.
     */
    private void doReset() {
        Log.d(TAG, "doReset()");
        registerResetReceiver();
        if (!mHostManagerInterface.isDataExchanging()) {
            Log.d(TAG, "isDataExchanging = false");
            HostManagerInterface.getInstance().startReset(mBtAddress);
        }
    }

    private void unregisterResetReceiver() {
        try{
            if (mReceiver != null) {
                Log.d(TAG, "Unregister the reset receiver");
                unregisterReceiver(mReceiver);
            }
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void unregisterConnectReceiver() {
        try {
            if (mConnectReceiver != null) {
                Log.d(TAG, "Unregister the connect receiver");
                unregisterReceiver(mConnectReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private CommonDialog mEulaCheckDialog = null;


//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
//
// For BnR.
//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    private Handler mHandler = new Handler() {

        // Set as the restore listener when phase 2 is unsupported. Message 4100 carries the
        // CloudBackupInfo under backupToRestore. It ends the cloud wait and proceeds only if the
        // reset is also done and Next was pressed.
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    // mCloudBackupInfo may be null here; launchNextActivity checks it before
                    // offering phase-1 restore.
                    case 4100: {
                        Bundle b = msg.getData();
                        mCloudBackupInfo = (CloudBackupInfo)b.getParcelable("backupToRestore");
                        mIsSCloudRequestInProgress = false;
                        Log.d(TAG, "SCLOUD BACKUP DATA " + mCloudBackupInfo);

                        // If the reset is still pending, mReceiver proceeds when
                        // SYSTEM_RESET_COMPLETE arrives.
                        if (!mIsWaitingToReset) {
                            if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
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
                    break;

                    default:
                        break;
                }
            }
        }
    };

    private CloudBackupInfo mCloudBackupInfo = null;

    /**
     * Both are set in initAfterHostManagerConnected and stay false until it runs.
     */
    private boolean mSCloudBNRSupported = false;
    private boolean mSCloudBNRPHS2Supported = false;

    /**
     * Resets the tips state through TipsSetting.initTips for the current mBtAddress.
     */
    private void clearTipsFlag() {
        TipsSetting.initTips(this, mBtAddress);
    }

    /**
     * Shows the CMC privacy notice only when the service package is installed and the watch does
     * not report support.gear.cmc as false, ignoring case. A missing value or any other value
     * leaves it visible.
     */
    private void setVisibilityCMCPrivacyPolicy() {
        boolean visible = true;

        if (!HostManagerUtils.isExistPackage(this, CALL_AND_MESSAGE_CONTINUITY_SERVICE_PACKAGE)) {
            visible = false;
        }

        String gearCmcSupport = "support.gear.cmc";
        if (String.valueOf(false).equalsIgnoreCase(HostManagerUtils.getSupportFeatureWearable(mBtAddress, gearCmcSupport))) {
            visible = false;
        }

        if (CMCPrivacyNoticeItem != null) {
            CMCPrivacyNoticeItem.setVisible(visible);
        }

        if(visible) {
            String serviceName = getResources().getString(R.string.cmc_service_name);
            String title = String.format(getResources().getString(R.string.cmc_privacy_notices_title), serviceName);
            String desc = String.format(getResources().getString(R.string.cmc_privacy_notices_description), serviceName, serviceName);
            CMCPrivacyNoticeItem.setTitleText(title);
            CMCPrivacyNoticeItem.setDescText(desc);
            CMCPrivacyNoticeItem.setOnClickLearnMoreButton(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // {LangCode} is replaced with the language of the current default locale, not
                    // the locale captured in onCreate.
                    String URL = "https://cmcpn.samsungmdec.com/{LangCode}/pn";
                    String resultURL = URL.replace("{LangCode}", Locale.getDefault().getLanguage());
                    Log.d(TAG, "onClickCMCLegal()::url = " + resultURL);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resultURL));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Fetches the terms list off the main thread and opens the URL of the entry marked PP. The
     * query sends the default locale's country, a language-country culture code, and the watch
     * model, falling back to the phone model when no DeviceInfo is available.
     */
    private class BixbyPNTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String ...params) {
            HttpURLConnection huc = null;
            int i = 0;
            OutputStream os = null;
            String result = null;
            InputStream inputStream = null;
            boolean openConnectionSuccess = false;

            try {
                String cc = Locale.getDefault().getCountry();
                String loc = Locale.getDefault().getLanguage() + "-" + cc;
                String deviceModel = Build.MODEL;

                DeviceInfo deviceInfo = HostManagerInterface.getInstance().getWearableStatus(mBtAddress);
                if(deviceInfo != null) {
                    deviceModel = deviceInfo.getModelNumber();
                }

                HostManagerInterface.getInstance().logging(TAG, "BixbyPNTask.doInBackGround() cc : " + cc + " loc : " + loc + " model : " + deviceModel);

                String getURL = "https://tos.samsung-svoice.com/getTermsVersion?countryCode=" +
                                cc + "&cultureCode=" + loc + "&deviceModel=" + deviceModel + "&serviceCode=YOUR_SERVICE_CODE";

                // A 10-second connect timeout applies. Any failure while opening leaves
                // openConnectionSuccess false, and no read is attempted.
                huc = (HttpURLConnection) new URL(getURL).openConnection();
                huc.setConnectTimeout(10*1000);

                huc.setRequestMethod("GET");

                if (huc != null) {
                    huc.setConnectTimeout(10 * 1000);
                    huc.setRequestMethod("GET");
                }

                openConnectionSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (openConnectionSuccess && huc != null) {
                try {
                    inputStream = huc.getInputStream();
                    // The \A delimiter matches only at the start of the input, so next() returns
                    // the whole body as one token; an empty body gives an empty string.
                    Scanner s = new Scanner(inputStream, "UTF-8").useDelimiter("\\A");
                    if (s.hasNext() == true) {
                        result = s.next();
                    } else {
                        result = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The connection is disconnected and the stream closed whether or not reading
            // succeeded.
            if (huc != null) {
                huc.disconnect();
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (i != 0) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // result stays null when the request failed
            if (result != null) {
                String body = result;
                result = null;
                try {
                    JSONObject obj = new JSONObject(body);
                    HostManagerInterface.getInstance().logging(TAG, "result : " + body);
                    JSONArray arr = obj.getJSONArray("terms");
                    if (arr != null) {
                        int size = arr.length();
                        // The loop does not stop at a match, so when several entries are marked PP
                        // the last one wins.
                        for (int i1 = 0; i1 < size; i1++) {
                            JSONObject item = (JSONObject)arr.get(i1);
                            // Picks the url of the terms entry whose extra is "PP". If no entry
                            // matches, result stays null.
                            if (item != null && item.has("extra") && TextUtils.equals("PP", item.getString("extra"))) {
                                result = item.getString("url");
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String data) {

            // Opens the page only when a non-empty result came back. A null result means the
            // request failed or no PP entry was found.
            if (!TextUtils.isEmpty(data)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(data));
                startActivity(intent);
            } else {
                HostManagerInterface.getInstance().logging(TAG, " result is empty, unexcpected situation, can't launch PN page");
            }

        }
    }
}
