/*
 * Drives a settings screen that turns call forwarding to the wearable on or off, either by hand
 * (Enable and Disable buttons with a "requested" time) or automatically (one on/off switch).
 * onCreateView binds the views, registers two message handlers with HostManagerInterface and picks
 * the mode from the multi-SIM preference, a host feature flag and CallforwardingUtil. onStart then
 * draws that mode and wires the click listeners. Clicks become sendJSONDataFromApp requests,
 * sometimes after a confirmation popup or a SIM picker. Replies come back as Messages to the
 * static Handler subclasses, which hold the fragment weakly, store results in preferences and
 * refresh the UI.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;

public class HMCallforwardingActivity extends BaseFragment {
    private static final String TAG = HMCallforwardingActivity.class.getSimpleName();

    /**
     * Plain numeric arguments for dialog constructors, corner styles and request values; each name
     * only spells its value.
     */
    private static final int COMMON_INDEX_ZERO = 0;
    private static final int COMMON_INDEX_ONE = 1;
    private static final int COMMON_INDEX_TWO = 2;
    private static final int COMMON_INDEX_THREE = 3;
    private static final int COMMON_INDEX_SIX = 6;
    private static final int COMMON_INDEX_SEVEN = 7;

    /**
     * Static, so shared by every instance and kept after the fragment is gone. It is written by
     * checkConnectedstateManual and by message 4031. A value of 2 dims the Enable button in manual
     * mode, and arriving through 4031 it closes the screen.
     */
    private static int mMobileNetworkState;
    /**
     * Static hand-off between the request methods and DualSimSingleSelectHandler.
     * requestEnableCFWD sets 0 and requestDisableCFWD sets 1 before any SIM picker opens, and the
     * handler later reads it to choose the value it sends. The request method must therefore run
     * before the picker reports a choice.
     */
    private static int mCallForwardingSelected;

    /**
     * All four handlers are built along with the fragment. The first two are registered with the
     * host in onCreateView and cleared in onDestroy; the last two go to the dual-SIM dialog.
     */
    private final SettingsHandler mSettingsHandler = new SettingsHandler(this);
    private final CallForwardHandler mCallForwardHandler = new CallForwardHandler(this);
    private final DualSimCancelHandler mDualsimCancelHandler = new DualSimCancelHandler(this);
    private final DualSimSingleSelectHandler mDualsimSingleSelectHandler = new DualSimSingleSelectHandler(this);

    private CustomSwitch customSwitch = null;
    private TextView onOffTextView = null;
    private TextView mImageDescTextView = null;
    private LinearLayout mCallforwardingButtonLayout = null;
    private LinearLayout mButtonLayout = null;
    private Button mEnableButton = null;
    private Button mDisableButton = null;
    private LinearLayout mRequestedLayout = null;
    private TextView mEnableRequestedTextView = null;
    private TextView mDisableRequestedTextView = null;
    private SettingDoubleTextItem mGearNumberLayout = null;
    private SettingSingleTextItem mHelpLayout = null;
    /**
     * A new dialog replaces this one on each showProgressDialog; message 4029 and the SIM picker
     * flow lead to it being hidden.
     */
    private CommonDialog mProgressDialog; // progressDialog
    /**
     * Opened by startReadingCFSettings and hidden when message 4036 arrives.
     */
    private CommonDialog mProgressReadingDialog; // progressDialog - reading
    private CommonDialog mNotiRemoteConnection = null;
    /**
     * Kept across clicks so createDualSimSelectDialog can show it again; the cancel and
     * single-select handlers set it back to null.
     */
    private CustomDialog mDualSimSelectDialog = null;

    private String mWearablePhoneNumber;
    private String mDeviceId;
    private Activity mContext = null;
    /**
     * Boxed and null until onCreateView runs. Boolean.valueOf(String) makes it true only for a
     * stored "true" in any case; null or any other text gives false.
     */
    private Boolean mIsCheckMultiSIM = null;
    private Boolean mIsSupportPrimary = null;
    private HostManagerInterface mHostManagerInterface;
    /**
     * Chooses the whole layout: true shows the auto switch, false shows the manual buttons. It is
     * fixed in onCreateView and read by nearly every click path.
     */
    private boolean mSupportAuto = false;
    private boolean mIsSwitchedAuto = false;
    /**
     * True when the sales code matches either of two values; it changes the description text and
     * the analytics screen id used on manual screens.
     */
    private boolean mIsCDMA = false;
    private SettingSingleTextWithSwitchItem mSwitchLayout;
    private FrameLayout linearMSwitch;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containers, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.activity_setting_callforwarding, containers, false);
        mContext = getActivity();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        mHostManagerInterface = HostManagerInterface.getInstance();
        mIsCDMA = "VZW".equals(Utilities.getSalesCode()) || "SPR".equals(Utilities.getSalesCode());
        // Get view
        mSwitchLayout = (SettingSingleTextWithSwitchItem) view.findViewById(R.id.switchLayout);
        linearMSwitch = view.findViewById(R.id.switch_container);
        onOffTextView = view.findViewById(R.id.switch_text);
        customSwitch = view.findViewById(R.id.switch_btn);
        mImageDescTextView = (TextView) view.findViewById(R.id.imageDescTextView);
        mCallforwardingButtonLayout = (LinearLayout) view.findViewById(R.id.callforwardingButtonLayout);
        mButtonLayout = view.findViewById(R.id.buttonLayout);
        mEnableButton = (Button) view.findViewById(R.id.enableButton);
        mDisableButton = (Button) view.findViewById(R.id.disableButton);
        mRequestedLayout = view.findViewById(R.id.requestedLayout);
        mEnableRequestedTextView = view.findViewById(R.id.enableRequestedTextView);
        mDisableRequestedTextView = view.findViewById(R.id.disableRequestedTextView);
        mGearNumberLayout = (SettingDoubleTextItem) view.findViewById(R.id.GearNumberLayout);
        // The number row shows a single ellipsized line of subtext in the action color.
        mGearNumberLayout.setSubTextLine(1);
        mGearNumberLayout.setEllipsize(TextUtils.TruncateAt.END);
        mGearNumberLayout.setSubTextColor(getResources().getColor(R.color.actionbar_save_cancel_btn_color));
        mHelpLayout = view.findViewById(R.id.HelpLayout);
        // Both listeners are registered before the read request below is sent; message 4036 on
        // CallForwardHandler is what hides the reading dialog that request opens.
        mHostManagerInterface.setSettingsSetupListener(mSettingsHandler);
        mHostManagerInterface.setCallForwardingListener(mCallForwardHandler);
        // Start reading callforwarding status
        mIsCheckMultiSIM = Boolean.valueOf(mHostManagerInterface.getPreferenceWithFilename(mDeviceId,
                "gear_number_pref", "multisim_select_pref"));
        Log.d(TAG, "mIsCheckMultiSIM : " + mIsCheckMultiSIM);
        // In multi-SIM mode no status read is sent at startup, so no reading dialog appears.
        if (!mIsCheckMultiSIM) {
            startReadingCFSettings();
        }
        mIsSupportPrimary = Utilities.isSupportFeatureHost("support.callforward.primary");
        Log.d(TAG, "mIsSupportPrimary : " + mIsSupportPrimary);
        // Auto mode needs primary support to be missing or multi-SIM to be off, and the device
        // must also pass isSupportAutoCallForward. For example, primary true and multi-SIM true
        // give false and the manual layout, whatever the utility says; primary true and multi-SIM
        // false leave the choice to the utility.
        mSupportAuto = !mIsSupportPrimary || !mIsCheckMultiSIM;
        mSupportAuto = mSupportAuto && CallforwardingUtil.isSupportAutoCallForward(mDeviceId);
        Log.d(TAG, "mSupportAuto : " + mSupportAuto);
        return view;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
        // Only the call-forwarding listener is set again on each start; the settings listener is
        // set once in onCreateView.
        mHostManagerInterface.setCallForwardingListener(mCallForwardHandler);

        // UI init
        mWearablePhoneNumber = CallforwardingUtil.getWearableNumber(mDeviceId);
        // With multi-SIM the number row is disabled and setGearPhoneNumber is skipped, so the
        // button or switch enable states are not touched here.
        if (mIsCheckMultiSIM) {
            activateGearNumberLayout(false);
        } else {
            setGearPhoneNumber(mWearablePhoneNumber);
        }

        // The manual layout is shown exactly when auto is unsupported. In auto mode
        // showCallForwardLayout hides the button and requested rows and leaves the switch row
        // visible.
        showCallForwardLayout(!mSupportAuto);
        if (mSupportAuto) {
            mIsSwitchedAuto = CallforwardingUtil.isCheckedAutoCallForward(mDeviceId);
            // A connected type of -1 is the disconnected case here; the number row is enabled only
            // when connected and auto forwarding is off.
            if (HostManagerUtils.getConnectedType(mDeviceId) == -1) {
                activateGearNumberLayout(false);
            } else {
                activateGearNumberLayout(!mIsSwitchedAuto);
            }
            customSwitch.setChecked(mIsSwitchedAuto);
            updateAutoCallText(mIsSwitchedAuto);
            SALogUtil.registerPrefDetailSALog(mContext, "601", mIsSwitchedAuto ? 1L : 0L);
            // A tap asks for the opposite of the current switch state. clickAutoSwitch may refuse
            // turning on and leave the switch off.
            linearMSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickAutoSwitch(!customSwitch.isChecked());
                }
            });
            // Corner style 2 in auto mode and 0 in manual mode; the argument goes to the item
            // unchanged.
            mGearNumberLayout.setBackgroundWithRoundedCorner(COMMON_INDEX_TWO);
        } else {
            // This runs after setGearPhoneNumber on purpose. That call may have enabled both
            // buttons because a number exists, and this one then dims them for a disconnected
            // device or network state 2; swapping the order would undo the dimming.
            checkConnectedstateManual();
            updateManualCallForwardingStatus();

            mEnableButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exceptions from the click path are caught and only logged, so a failure
                    // leaves the screen open.
                    try {
                        onClickActivateCFWD();
                    } catch (Exception e) {
                        Log.e(TAG, "Exception e = " + e);
                    }
                }
            });

            mDisableButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        onClickDeactivateCFWD();
                    } catch (Exception e) {
                        Log.e(TAG, "Exception e = " + e);
                    }
                }
            });
            mGearNumberLayout.setBackgroundWithRoundedCorner(COMMON_INDEX_ZERO);
        }
        // This must follow showCallForwardLayout, which sets the default description; here the
        // text is overridden for the two sales codes.
        if (mIsCDMA) {
            mImageDescTextView.setText(getResources().getString(R.string.call_forwarding_desc_vzw));
        }

        mGearNumberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.i(TAG, "onClickNumberSettingLayout()");
                    // The analytics screen id follows the mode; the sales-code check only matters
                    // when auto mode is off.
                    if (mSupportAuto) {
                        SALogUtil.insertSALog("601", 6003L, "Number settings");
                    } else if (mIsCDMA) {
                        SALogUtil.insertSALog("607", 6025L, "Number settings");
                    } else {
                        SALogUtil.insertSALog("606", 6017L, "Number settings");
                    }
                    Navigator.startSecondLvlFragmentFromOutside(mContext, HMNumberSettingActivity.class);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });

        mHelpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.i(TAG, "onClickHelpLayout()");
                    // Help logs under the auto or manual screen id only; unlike the number row, it
                    // has no separate id for the sales-code case.
                    if (mSupportAuto) {
                        SALogUtil.insertSALog("601", 6004L, "Help");
                    } else {
                        SALogUtil.insertSALog("606", 6018L, "Help");
                    }

                    Navigator.startSecondLvlFragment(mContext, HMCallforwardingHelpActivity.class);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is only logged; the base class still handles the item.
        if (item.getItemId() == android.R.id.home) {
            Log.d(TAG, "onOptionsItemSelected home");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        super.onDestroy();
        // The null check covers a destroy before onCreateView set the interface. Clearing both
        // listeners stops the host from delivering to this fragment's handlers.
        if (mHostManagerInterface != null) {
            mHostManagerInterface.setSettingsSetupListener(null);
            mHostManagerInterface.setCallForwardingListener(null);
        }

        // Only the remote-connection popup and the SIM picker are dismissed here.
        if (mNotiRemoteConnection != null) {
            mNotiRemoteConnection.dismiss();
        }
        if (mDualSimSelectDialog != null) {
            mDualSimSelectDialog.dismiss();
        }
    }

    @Override
    public void setUpButtonListener(String title) {
        // The Up button logs under the same screen id rule as the row clicks, then finishes the
        // hosting activity.
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSupportAuto) {
                    SALogUtil.insertSALog("601", 1000L, "Up button");
                } else if (mIsCDMA) {
                    SALogUtil.insertSALog("607", 1000L, "Up button");
                } else {
                    SALogUtil.insertSALog("606", 1000L, "Up button");
                }
                getActivity().finish();
            }
        });
    }

    /**
     * Takes host settings messages: 4019 sets the requested state, 4031 the mobile network state,
     * and 4020 the wearable number.
     */
    private static class SettingsHandler extends Handler {
        private final WeakReference<HMCallforwardingActivity> mActivity;

        public SettingsHandler(HMCallforwardingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference lets the fragment be collected while messages are still queued; a
            // collected fragment means the message is dropped.
            HMCallforwardingActivity activity = mActivity.get();
            if (activity == null) {
                Log.d(TAG, "SettingsHandler() - activity is null");
                return;
            }

            Log.d(TAG, "SettingsHandler() - " + msg.what);
            switch (msg.what) {
                case 4019:
                    // A null value changes nothing. Empty counts as false; otherwise
                    // Boolean.valueOf applies, so "TRUE" gives true and "yes" gives false. Only
                    // the first-SIM key is written, as "1" or "0", and the requested text follows.
                    String isCallforwarding = msg.getData().getString("callForwarding");
                    if (null != isCallforwarding) {
                        Log.d(TAG, "SettingsHandler() - callForwarding : " + isCallforwarding);
                        boolean isRequested = false;
                        if (!TextUtils.isEmpty(isCallforwarding)) {
                            isRequested = Boolean.valueOf(isCallforwarding);
                        }
                        if (isRequested) {
                            activity.mHostManagerInterface.setPreferenceWithFilename(activity.mDeviceId,
                                    "gear_number_pref", "cfwd_requested_pref", String.valueOf(1));
                            activity.setRequestedText(1);
                        } else {
                            activity.mHostManagerInterface.setPreferenceWithFilename(activity.mDeviceId,
                                    "gear_number_pref", "cfwd_requested_pref", String.valueOf(0));
                            activity.setRequestedText(0);
                        }
                    }
                    break;
                case 4031:
                    // A network state of 2 closes the screen at once; any other value is only
                    // stored in the static field.
                    mMobileNetworkState = msg.getData().getInt("mobileNetwork");
                    if (mMobileNetworkState == COMMON_INDEX_TWO) {
                        activity.getActivity().finish();
                    }
                    break;
                case 4020:
                    // Stores the new number, then reformats the row and re-enables or dims the
                    // controls to match.
                    activity.mWearablePhoneNumber = msg.getData().getString("wearableNumber");
                    activity.setGearPhoneNumber(activity.mWearablePhoneNumber);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Takes forwarding results: 4029 and 4036 redraw the manual status and close the matching
     * progress dialog, 4046 and 4047 close the screen, and 4037 re-syncs the auto switch.
     */
    private static class CallForwardHandler extends Handler {
        private final WeakReference<HMCallforwardingActivity> mActivity;

        public CallForwardHandler(HMCallforwardingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HMCallforwardingActivity activity = mActivity.get();
            if (activity == null) {
                Log.d(TAG, "CallForwardHandler() - activity is null");
                return;
            }
            Log.d(TAG, "CallForwardHandler() - " + msg.what);

            switch (msg.what) {
                case 4029:
                    activity.updateManualCallForwardingStatus();
                    activity.hideProgressDialog();
                    break;
                case 4036:
                    activity.updateManualCallForwardingStatus();
                    activity.hideReadingProgressDialog();
                    break;
                case 4046:
                case 4047:
                    activity.getActivity().finish();
                    break;
                case 4037:
                    // The stored auto state is replayed through clickAutoSwitch, so true sends the
                    // on request again (or shows the remote-connection popup) and false runs the
                    // full off path. The number row then follows isChecked, not the possibly reset
                    // mIsSwitchedAuto, overriding the connected-type choice clickAutoSwitch made.
                    boolean isChecked = CallforwardingUtil.isCheckedAutoCallForward(activity.mDeviceId);
                    activity.mIsSwitchedAuto = isChecked;
                    activity.clickAutoSwitch(activity.mIsSwitchedAuto);

                    activity.activateGearNumberLayout(!isChecked);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    }

    /**
     * Merges the two per-SIM preferences into one state: 1 on either SIM wins, then 0 on either,
     * else -1. For example, SIM1 "0" and SIM2 "1" give 1; SIM1 empty and SIM2 "0" give 0; both
     * empty give -1, which clears both labels. A non-numeric stored value makes Integer.valueOf
     * throw NumberFormatException.
     */
    private void updateManualCallForwardingStatus() {
        // The interface is fetched again if unset, since handler messages can call this path.
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }

        String isRequested1Str = mHostManagerInterface.getPreferenceWithFilename(mDeviceId,
                "gear_number_pref", "cfwd_requested_pref");
        int isRequested1 = -1;
        if (!TextUtils.isEmpty(isRequested1Str)) {
            isRequested1 = Integer.valueOf(isRequested1Str);
        }
        Log.d(TAG, "updateManualCallForwardingStatus() - isRequestedSim1 isRequested : " + isRequested1);
        isRequested1Str = mHostManagerInterface.getPreferenceWithFilename(mDeviceId,
                "gear_number_pref", "cfwd_requested_pref_sim2");
        int isRequested2 = -1;
        if (!TextUtils.isEmpty(isRequested1Str)) {
            isRequested2 = Integer.valueOf(isRequested1Str);
        }
        Log.d(TAG, "updateManualCallForwardingStatus() - isRequestedSim2 isRequested : " + isRequested2);

        if (isRequested1 == 1 || isRequested2 == 1) {
            setRequestedText(1);
        } else if (isRequested1 == 0 || isRequested2 == 0) {
            setRequestedText(0);
        } else {
            setRequestedText(-1);
        }
    }

    private void onClickActivateCFWD() {
        Log.d(TAG, "onClickActivateCFWD is called. mIsCheckMultiSIM  " + mIsCheckMultiSIM);
        LoggerUtil.insertLog(mContext, "S008", "Enable");
        // Analytics only; the request path below does not depend on the sales code.
        if (mIsCDMA) {
            SALogUtil.insertSALog("607", 6023L, "Turn on");
        } else {
            SALogUtil.insertSALog("606", 6015L, "Turn on");
        }

        // Auto mode skips the confirmation popup. Manual mode shows it unless the user chose not
        // to be asked again; the key must match the one written in showEnablePopup character for
        // character.
        if (mSupportAuto) {
            requestEnableCFWD();
        } else {
            String doNotAgainEnable = mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "PrefSettings",
                    "PrefEnalbeDialogDoNotAgain");
            Log.d(TAG, "doNotAgainEnable : " + doNotAgainEnable);
            // equalsIgnoreCase on a null preference returns false, so the popup shows until "true"
            // is stored.
            if ("true".equalsIgnoreCase(doNotAgainEnable)) {
                requestEnableCFWD();
            } else {
                showEnablePopup();
            }
        }
    }

    /**
     * Sends request 5026 with a selection value. Multi-SIM sends 7 with no progress dialog. A
     * single-SIM model sends 0 behind a progress dialog. A dual model without multi-SIM opens the
     * SIM picker, and DualSimSingleSelectHandler sends the final value.
     */
    private void requestEnableCFWD() {
        Log.d(TAG, "requestEnableCFWD()");

        // This must be set before the picker opens, because DualSimSingleSelectHandler reads 0
        // here as "enable".
        mCallForwardingSelected = 0;
        if (mIsCheckMultiSIM || !CallforwardingUtil.isDualModel(mDeviceId)) {
            // Show progress dialog
            if (mIsCheckMultiSIM) {
                mCallForwardingSelected = COMMON_INDEX_SEVEN;
            } else {
                showProgressDialog();
            }
            // The interface is fetched again if unset before sending.
            if (mHostManagerInterface == null) {
                mHostManagerInterface = HostManagerInterface.getInstance();
            }
            mHostManagerInterface.sendJSONDataFromApp(mDeviceId,
                    5026,
                    String.valueOf(mCallForwardingSelected));
        } else {
            createDualSimSelectDialog();
        }
    }

    /**
     * Mirrors onClickActivateCFWD for turning off; manual mode uses its own don't-ask-again key
     * and popup.
     */
    private void onClickDeactivateCFWD() {
        Log.d(TAG, "onClickDeactivateCFWD is called. mIsCheckMultiSIM " + mIsCheckMultiSIM);
        LoggerUtil.insertLog(mContext, "S008", "Disable");
        if (mIsCDMA) {
            SALogUtil.insertSALog("607", 6024L, "Turn off");
        } else {
            SALogUtil.insertSALog("606", 6016L, "Turn off");
        }

        if (mSupportAuto) {
            requestDisableCFWD();
        } else {
            String doNotAgainDisable = mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "PrefSettings",
                    "PrefDisableDialogDoNotAgain");
            Log.d(TAG, "doNotAgainDisable : " + doNotAgainDisable);
            if ("true".equalsIgnoreCase(doNotAgainDisable)) {
                requestDisableCFWD();
            } else {
                showDisablePopup();
            }
        }
    }

    /**
     * Multi-SIM sends 6 at once. In auto mode on a single-SIM model, 1 is sent behind a progress
     * dialog only if either SIM preference is "1"; with both "0" or empty nothing is sent. In
     * manual mode a single-SIM model always sends 1, and a dual model opens the SIM picker with
     * the selection left at 1.
     */
    private void requestDisableCFWD() {
        Log.d(TAG, "requestDisableCFWD()");

        mCallForwardingSelected = COMMON_INDEX_ONE;
        if (mIsCheckMultiSIM || !CallforwardingUtil.isDualModel(mDeviceId)) {
            if (mIsCheckMultiSIM) {
                mCallForwardingSelected = COMMON_INDEX_SIX;
                mHostManagerInterface.sendJSONDataFromApp(mDeviceId,
                        5026, String.valueOf(mCallForwardingSelected));
            } else if (mSupportAuto) {
                // Same parsing as updateManualCallForwardingStatus: empty means -1, and
                // non-numeric text throws.
                String isRequested1Str = mHostManagerInterface.getPreferenceWithFilename(mDeviceId,
                        "gear_number_pref", "cfwd_requested_pref");
                int isRequested1 = -1;
                if (!TextUtils.isEmpty(isRequested1Str)) {
                    isRequested1 = Integer.valueOf(isRequested1Str);
                }
                isRequested1Str = mHostManagerInterface.getPreferenceWithFilename(mDeviceId,
                        "gear_number_pref", "cfwd_requested_pref_sim2");
                int isRequested2 = -1;
                if (!TextUtils.isEmpty(isRequested1Str)) {
                    isRequested2 = Integer.valueOf(isRequested1Str);
                }

                if (isRequested1 == 1 || isRequested2 == 1) {
                    showProgressDialog();
                    mHostManagerInterface.sendJSONDataFromApp(mDeviceId,
                            5026, String.valueOf(mCallForwardingSelected));
                }
            } else {
                showProgressDialog();
                mHostManagerInterface.sendJSONDataFromApp(mDeviceId,
                        5026,
                        String.valueOf(mCallForwardingSelected));
            }
        } else {
            createDualSimSelectDialog();
        }
    }

    /**
     * A new dialog is built on every call and is not kept in a field. OK logs the checkbox as "1"
     * or "0", stores the don't-ask-again flag when checked and then requests enable. Later taps
     * read that flag in onClickActivateCFWD and skip the popup.
     */
    private void showEnablePopup() {
        Log.i(TAG, "showEnablePopup()");
        final CommonDialog mNotiEnableDialog = new CommonDialog(mContext, COMMON_INDEX_ONE, COMMON_INDEX_ONE, COMMON_INDEX_ONE);
        mNotiEnableDialog.createDialog();
        mNotiEnableDialog.setTitle(getString(R.string.enable_popup_title));
        mNotiEnableDialog.setMessage(getString(R.string.call_forwarding_enable_msg));
        mNotiEnableDialog.setCheckCB();
        mNotiEnableDialog.setCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "showEnablePopup() -- setCheckBoxListener()");
                mNotiEnableDialog.setCheckCB();
            }
        });
        mNotiEnableDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "showEnablePopup() -- setOkBtnListener()");
                SALogUtil.insertSALog("606", 6019L,
                        "Popup_1_OK", (mNotiEnableDialog.isCheckedCB() ? "1" : "0"));
                if (mNotiEnableDialog.isCheckedCB()) {
                    Log.d(TAG, "showEnablePopup() -- checkbox is selected.");
                    mHostManagerInterface.setPreferenceWithFilename(mDeviceId, "PrefSettings",
                            "PrefEnalbeDialogDoNotAgain", String.valueOf(true));
                }
                // The request runs before the popup is dismissed and may open its own progress
                // dialog or SIM picker.
                requestEnableCFWD();
                mNotiEnableDialog.dismiss();
            }
        });
    }

    /**
     * Mirrors showEnablePopup; the flag it stores is the one read by onClickDeactivateCFWD.
     */
    private void showDisablePopup() {
        Log.i(TAG, "showDisablePopup()");
        final CommonDialog mNotiDisableDialog = new CommonDialog(mContext, COMMON_INDEX_ONE, COMMON_INDEX_ONE,
                COMMON_INDEX_ONE);
        mNotiDisableDialog.createDialog();
        mNotiDisableDialog.setTitle(getString(R.string.disable_popup_title));
        mNotiDisableDialog.setMessage(getString(R.string.call_forwarding_disable_msg));
        mNotiDisableDialog.setCheckCB();
        mNotiDisableDialog.setCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "showDisablePopup() -- setCheckBoxListener()");
                mNotiDisableDialog.setCheckCB();
            }
        });
        mNotiDisableDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "showDisablePopup() -- setOkBtnListener()");
                SALogUtil.insertSALog("606", 6020L,
                        "Popup_2_OK", (mNotiDisableDialog.isCheckedCB() ? "1" : "0"));
                if (mNotiDisableDialog.isCheckedCB()) {
                    Log.d(TAG, "showDisablePopup() -- checkbox is selected.");
                    // This key is the one onClickDeactivateCFWD reads; the two spellings must stay
                    // identical.
                    mHostManagerInterface.setPreferenceWithFilename(mDeviceId, "PrefSettings",
                            "PrefDisableDialogDoNotAgain", String.valueOf(true));
                }
                requestDisableCFWD();
                mNotiDisableDialog.dismiss();
            }
        });
    }

    /**
     * Manual shows the button, buttons-holder and requested rows with the manual description and
     * hides the switch row. Auto hides those rows and sets the auto description, and it leaves the
     * switch row's visibility unchanged.
     */
    private void showCallForwardLayout(boolean isManual) {
        Log.d(TAG, "showCallForwardLayout() - isManual : " + isManual);
        if (isManual) {
            mCallforwardingButtonLayout.setVisibility(View.VISIBLE);
            mButtonLayout.setVisibility(View.VISIBLE);
            mRequestedLayout.setVisibility(View.VISIBLE);
            mImageDescTextView.setText(getResources().getString(R.string.call_forwarding_desc));
            mSwitchLayout.setVisibility(View.GONE);
        } else {
            mCallforwardingButtonLayout.setVisibility(View.GONE);
            mButtonLayout.setVisibility(View.GONE);
            mRequestedLayout.setVisibility(View.GONE);
            mImageDescTextView.setText(getResources().getString(R.string.enable_auto_call_forwarding_msg1));
        }
    }

    /**
     * Closes the SIM picker and clears the field, so the next createDualSimSelectDialog builds a
     * fresh dialog with the slot states recomputed.
     */
    private static class DualSimCancelHandler extends Handler {
        private final WeakReference<HMCallforwardingActivity> mActivity;

        public DualSimCancelHandler(HMCallforwardingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "DualSimCancelHandler()");
            HMCallforwardingActivity activity = mActivity.get();
            if (activity != null) {
                CustomDialog dualSimSelectDialog = activity.mDualSimSelectDialog;
                if (dualSimSelectDialog != null) {
                    dualSimSelectDialog.dismiss();
                    activity.mDualSimSelectDialog = null;
                }
            }
        }
    }

    /**
     * msg.what is the picked row: 0 for the first SIM, 1 for the second. Combined with the static
     * selection it sends 0 or 1 for SIM1 and 2 or 3 for SIM2. For example, SIM2 picked after
     * requestEnableCFWD (selection 0) sends 2.
     */
    private static class DualSimSingleSelectHandler extends Handler {
        private final WeakReference<HMCallforwardingActivity> mActivity;

        public DualSimSingleSelectHandler(HMCallforwardingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HMCallforwardingActivity activity = mActivity.get();
            if (activity == null) {
                Log.e(TAG, "DualSimSingleSelectHandler() - activity is null");
                return;
            }

            // The picker is closed and forgotten first, so the next request builds a new one.
            if (activity.mDualSimSelectDialog != null) {
                activity.mDualSimSelectDialog.dismiss();
                activity.mDualSimSelectDialog = null;
            }
            Log.d(TAG, "DualSimSingleSelectHandler - msg.what : " + msg.what);
            // The progress dialog opens before the request goes out; message 4029 hides it.
            activity.showProgressDialog();
            if (msg.what == 0) {
                SALogUtil.insertSALog("606", 6021L, "Popup_3_SIM1");
                // Only a selection of 0 counts as enable; any other value takes the disable
                // branch.
                if (mCallForwardingSelected == 0) {
                    activity.mHostManagerInterface.sendJSONDataFromApp(activity.mDeviceId,
                            5026, String.valueOf(0));
                } else {
                    activity.mHostManagerInterface.sendJSONDataFromApp(activity.mDeviceId,
                            5026, String.valueOf(1));
                }
            } else if (msg.what == 1) {
                SALogUtil.insertSALog("606", 6022L, "Popup_3_SIM2");
                if (mCallForwardingSelected == 0) {
                    activity.mHostManagerInterface.sendJSONDataFromApp(activity.mDeviceId,
                            5026, String.valueOf(2));
                } else {
                    activity.mHostManagerInterface.sendJSONDataFromApp(activity.mDeviceId,
                            5026, String.valueOf(3));
                }
            }
        }
    }

    /**
     * Offers two SIM rows; a row is turned off when CallforwardingUtil reports phone type "none"
     * for that slot. An existing dialog is only shown again, not rebuilt, so its row states stay
     * as they were when it was created.
     */
    private void createDualSimSelectDialog() {
        Log.i(TAG, "createDualSimSelectDialog");

        String[] dualSimLabelNames = new String[] {
                getString(R.string.call_dualsim1),
                getString(R.string.call_dualsim2)
        };
        boolean[] mDualSimLabelStates = new boolean[] { true, true };

        if (CallforwardingUtil.getPhoneTypeSlot1(mDeviceId).equalsIgnoreCase("none")) {
            mDualSimLabelStates[0] = false;
        }

        if (CallforwardingUtil.getPhoneTypeSlot2(mDeviceId).equalsIgnoreCase("none")) {
            mDualSimLabelStates[1] = false;
        }

        String dualSimSelectStatus = mHostManagerInterface.getPreference(mDeviceId, "dualsim_select_pref");
        // Read for logging only: empty gives 0, and non-numeric text would make Integer.valueOf
        // throw.
        int forLog = TextUtils.isEmpty(dualSimSelectStatus) ? 0 : Integer.valueOf(dualSimSelectStatus);
        Log.d(TAG, "forLog : " + forLog);

        if (mDualSimSelectDialog == null) {
            mDualSimSelectDialog = new CustomDialog(mContext, 26, true, false);
            // The dialog closes only through its own cancel or row choice, which reach the two
            // handlers registered next.
            mDualSimSelectDialog.setCanceledOnTouchOutside(false);
            mDualSimSelectDialog.setTitleText(R.string.call_select_dualsim_title);
            mDualSimSelectDialog.setCancelHandler(mDualsimCancelHandler);
            mDualSimSelectDialog.setSingleSelectHandler(mDualsimSingleSelectHandler);
            mDualSimSelectDialog.show();
            mDualSimSelectDialog.setListAdapter(dualSimLabelNames, mDualSimLabelStates);
        } else {
            boolean isShowing = mDualSimSelectDialog.isShowing();
            if (!isShowing) {
                mDualSimSelectDialog.show();
            }
        }
    }

    /**
     * Enabling also switches the text color, so a disabled button looks dimmed as well as ignoring
     * taps.
     */
    private void activateEnableCFLayout(boolean activate) {
        mEnableButton.setEnabled(activate);
        if (activate) {
            mEnableButton.setTextColor(getResources().getColor(R.color.tutorial_normal_text_color));
        } else {
            mEnableButton.setTextColor(getResources().getColor(R.color.tutorial_dim_text_color));
        }
    }

    private void activateDisableCFLayout(boolean activate) {
        mDisableButton.setEnabled(activate);
        if (activate) {
            mDisableButton.setTextColor(getResources().getColor(R.color.tutorial_normal_text_color));
        } else {
            mDisableButton.setTextColor(getResources().getColor(R.color.tutorial_dim_text_color));
        }
    }

    /**
     * Only the enabled flag changes; the row's look depends on the item's own handling of that
     * flag.
     */
    private void activateGearNumberLayout(boolean activate) {
        mGearNumberLayout.setEnabled(activate);

    }

    /**
     * Only the clickable container is enabled or disabled; the switch's checked state is
     * untouched.
     */
    private void activateAutoCFLayout(boolean activate) {
        Log.d(TAG, "activateAutoCFLayout() - activate : " + activate);
        linearMSwitch.setEnabled(activate);
    }

    /**
     * Shows the formatted number, then enables the mode's controls only if CallforwardingUtil
     * finds a device number. Without a number, the auto switch container or both manual buttons
     * are disabled. It is called from onStart and from message 4020.
     */
    private void setGearPhoneNumber(String phoneNumber) {
        String formattedNumber = CallforwardingUtil.getFormatGearPhoneNumber(
                mContext, phoneNumber);
        mGearNumberLayout.setSubText(formattedNumber);

        if (CallforwardingUtil.hasDeviceNumber(phoneNumber)) {
            if (mSupportAuto) {
                activateAutoCFLayout(true);
            } else {
                activateEnableCFLayout(true);
                activateDisableCFLayout(true);
            }
        } else {
            if (mSupportAuto) {
                activateAutoCFLayout(false);
            } else {
                activateEnableCFLayout(false);
                activateDisableCFLayout(false);
            }
        }
    }

    /**
     * If it is disconnected, the Enable button is dimmed and the Disable button is activated.
     * If the mobile network is off, the Enable button and the number layout are dimmed.
     */
    private void checkConnectedstateManual() {
        // The state is stored in the static field. A disconnected device (-1) dims Enable and the
        // number row but keeps Disable usable; network state 2 dims Enable and the number row.
        // Otherwise nothing changes, so setGearPhoneNumber's choice stands.
        mMobileNetworkState = CallforwardingUtil.getMobileNetworkState(mDeviceId);
        if (HostManagerUtils.getConnectedType(mDeviceId) == -1) {
            activateEnableCFLayout(false);
            activateDisableCFLayout(true);
            activateGearNumberLayout(false);
        } else if (mMobileNetworkState == COMMON_INDEX_TWO) {
            activateEnableCFLayout(false);
            activateGearNumberLayout(false);
        }
    }

    /**
     * The stored time is milliseconds as text, formatted in 12- or 24-hour style per the system
     * setting. A missing or empty value gives "", and non-numeric text would make Long.valueOf
     * throw.
     */
    private String getRequestedTime() {
        String absoluteTimeInMillis = mHostManagerInterface.getPreferenceWithFilename(mDeviceId,
                "PrefSettings", "time");
        if (absoluteTimeInMillis != null && absoluteTimeInMillis.length() != 0) {
            String timeString = CallforwardingUtil.getRequestedTime(
                    Long.valueOf(absoluteTimeInMillis).longValue(),
                    DateFormat.is24HourFormat(mContext));
            return timeString;
        }
        return "";
    }

    /**
     * State 1 puts the requested time under Enable, 0 puts it under Disable, and any other state
     * clears both. For example, state 0 with a stored time shows "<requested>: <time>" under
     * Disable; with no stored time the label is simply empty.
     */
    private void setRequestedText(int state) {
        String dateString = getRequestedTime();
        if (!TextUtils.isEmpty(dateString)) {
            dateString = getResources().getString(R.string.requested) + ": " + dateString;
        }
        Log.d(TAG, "state : " + state);
        switch (state) {
            case 0:
                mEnableRequestedTextView.setText("");
                mDisableRequestedTextView.setText(dateString);
                break;
            case 1:
                mEnableRequestedTextView.setText(dateString);
                mDisableRequestedTextView.setText("");
                break;
            default:
                mEnableRequestedTextView.setText("");
                mDisableRequestedTextView.setText("");
                break;
        }
    }

    /**
     * Any earlier progress dialog is hidden first, so only the newest one is tracked in the field.
     */
    private void showProgressDialog() {
        hideProgressDialog();
        mProgressDialog = new CommonDialog(mContext, COMMON_INDEX_ZERO, 4, COMMON_INDEX_ZERO);
        mProgressDialog.createDialog();
        mProgressDialog.setMessage(getResources().getString(R.string.ss_forwarding_calls_to_gear_progress));
    }

    private void hideProgressDialog() {
        Log.d(TAG, "hideProgressDialog() - progressDialog = " + mProgressDialog);
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                // addCount runs only when a visible dialog is closed, so hiding an already closed
                // or missing dialog adds nothing.
                AppRatingSettings.addCount(mContext, 1, false);
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Mirrors showProgressDialog with the reading message; it has its own field, so both dialogs
     * can be open at once.
     */
    private void showReadingProgressDialog() {
        Log.i(TAG, "showReadingProgressDialog()");
        hideReadingProgressDialog();
        mProgressReadingDialog = new CommonDialog(mContext, COMMON_INDEX_ZERO, 4, COMMON_INDEX_ZERO);
        mProgressReadingDialog.createDialog();
        mProgressReadingDialog
                .setMessage(getResources().getString(R.string.ss_forwarding_calls_to_gear_reading_progress));
    }

    private void hideReadingProgressDialog() {
        Log.d(TAG, "hideReadingProgressDialog() mProgressReadingDialog : " + mProgressReadingDialog);
        if (mProgressReadingDialog != null) {
            if (mProgressReadingDialog.isShowing()) {
                Log.d(TAG, "hide dialog");
                mProgressReadingDialog.dismiss();
            }
        }
    }

    /**
     * Sends request 5030 with an empty payload; the 4036 reply refreshes the status and hides the
     * reading dialog. It is called only from onCreateView when multi-SIM is off.
     */
    private void startReadingCFSettings() {
        Log.d(TAG, "startReadingCFSettings()");
        showReadingProgressDialog();
        mHostManagerInterface.sendJSONDataFromApp(mDeviceId,
                5030,
                "");
    }

    /**
     * Always passes the new state to CallforwardingUtil. When turning off and the connected type
     * is not 1, a disable request is also sent; for example, type -1 sends it and type 1 does not.
     */
    private void sendAutoCallForward(boolean auto) {
        CallforwardingUtil.sendAutoCallForward(mContext, mDeviceId, auto);

        if (!auto && HostManagerUtils.getConnectedType(mDeviceId) != 1) {
            requestDisableCFWD();
        }
    }

    /**
     * Show a popup to enable remote connection when auto call forwarding is turned on without it.
     *
     */
    private void showNotiRemoteConnectionPopup(final Context context) {
        Log.d(TAG, "showNotiRemoteConnectionPopup()");
        // A popup that is already showing is left alone, so repeated taps don't stack dialogs.
        // Both buttons dismiss it and clear the field, so the next call builds a new one.
        if (mNotiRemoteConnection != null && mNotiRemoteConnection.isShowing()) {
            return;
        }
        mNotiRemoteConnection = new CommonDialog(context, COMMON_INDEX_ONE, COMMON_INDEX_ZERO, COMMON_INDEX_THREE);
        mNotiRemoteConnection.createDialog();
        mNotiRemoteConnection.setTitle(context.getResources().getString(R.string.turn_on_remote_connection));
        mNotiRemoteConnection
                .setMessage(context.getResources().getString(R.string.dialog_enable_remote_connection_desc));

        mNotiRemoteConnection.setTextToOkBtn(context.getResources().getString(
                R.string.remote_connection_disabled_settings));
        mNotiRemoteConnection.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("603", 6010L, "Popup_Settings");
                mNotiRemoteConnection.dismiss();
                mNotiRemoteConnection = null;
                Navigator.startSecondLvlFragment(context, HMAccountAndBackupFragment.class);
            }
        });

        mNotiRemoteConnection.setTextToCancelBtn(context.getResources().getString(R.string.bnr_cancel));
        mNotiRemoteConnection.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("603", 6009L, "Popup_Cancel");
                mNotiRemoteConnection.dismiss();
                mNotiRemoteConnection = null;
            }
        });
    }

    private void clickAutoSwitch(boolean isSwitched) {
        Log.d(TAG, "clickAutoSwitch() - isSwitched : " + isSwitched);
        if (isSwitched) {
            if (mHostManagerInterface.getThreeGSettingValue(mDeviceId)) {
                if (HostManagerUtils.getConnectedType(mDeviceId) == -1) {
                    showNotiRemoteConnectionPopup(mContext);
                    mIsSwitchedAuto = false;
                    return;
                } else {
                    sendAutoCallForward(true);
                    activateGearNumberLayout(false);
                    mIsSwitchedAuto = true;
                    AppRatingSettings.addCount(mContext, 2, false);
                    SALogUtil.insertSALog("601", 6002L, "Auto call fwd", "Off->On");
                }
            } else {
                showNotiRemoteConnectionPopup(mContext);
                mIsSwitchedAuto = false;
            }
        } else {
            // sendAutoCallForward may call requestDisableCFWD itself when the connected type is
            // not 1; disablePhoneToGear below calls it when either SIM preference is "1".
            sendAutoCallForward(false);
            if (HostManagerUtils.getConnectedType(mDeviceId) == -1) {
                activateGearNumberLayout(false);
            } else {
                activateGearNumberLayout(true);
            }
            mIsSwitchedAuto = false;
            disablePhoneToGear();
            SALogUtil.insertSALog("601", 6002L, "Auto call fwd", "On->Off");
        }
        customSwitch.setChecked(mIsSwitchedAuto);
        updateAutoCallText(mIsSwitchedAuto);
        SALogUtil.registerPrefDetailSALog(mContext, "601", mIsSwitchedAuto ? "1" : "0");
    }

    /**
     * Calls requestDisableCFWD only if either SIM preference is 1. For example, SIM1 "0" and SIM2
     * empty give 0 and -1, so nothing is sent. Parsing matches updateManualCallForwardingStatus.
     */
    private void disablePhoneToGear() {
        String isRequested1Str = mHostManagerInterface.getPreferenceWithFilename(mDeviceId,
                "gear_number_pref", "cfwd_requested_pref");
        int isRequestedSim1 = -1;
        if (!TextUtils.isEmpty(isRequested1Str)) {
            isRequestedSim1 = Integer.valueOf(isRequested1Str);
        }
        Log.d(TAG, "disablePhoneToGear() - isRequestedSim1 isRequested : " + isRequestedSim1);
        isRequested1Str = mHostManagerInterface.getPreferenceWithFilename(mDeviceId,
                "gear_number_pref", "cfwd_requested_pref_sim2");
        int isRequestedSim2 = -1;
        if (!TextUtils.isEmpty(isRequested1Str)) {
            isRequestedSim2 = Integer.valueOf(isRequested1Str);
        }
        Log.d(TAG, "disablePhoneToGear() - isRequestedSim2 isRequested : " + isRequestedSim2);
        if (isRequestedSim1 == 1 || isRequestedSim2 == 1) {
            requestDisableCFWD();
        }
    }

    /**
     * The switch label follows the passed state, not the switch's own checked value, so callers
     * must pass the same value they gave setChecked.
     */
    private void updateAutoCallText(boolean isChecked) {
        Log.d(TAG, "updateAutoCallText() - isSwitchedAuto : " + isChecked);
        if (isChecked) {
            onOffTextView.setText(getResources().getString(R.string.on_text));
        } else {
            onOffTextView.setText(getResources().getString(R.string.off_text));
        }
    }
}
