/*
 * Runs the safety-requests settings screen: two switches (SOS messages and fall detection), an
 * emergency-contact row and a "make SOS calls to" row, all kept in step with the connected
 * wearable. On start it fetches the device settings, asks for SOS info and registers three
 * handlers for wearable messages, then reloads the static contact lists and binds the views; on
 * resume it derives switch states and row subtexts from SOSUtil and stored preferences. Switch
 * changes pass through setSOSdata or setFallDetectionData, which gate on a one-time agreement
 * dialog and a non-empty contact list before writing local flags and sending JSON messages.
 * Wearable-driven changes arrive in the handlers, which acknowledge through
 * synchronizedResponsetoWatch and set a static from-watch flag that the next sync message carries
 * and then clears.
 */
package com.samsung.android.gearoplugin.activity.setting.sos;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.HMSettingFallDetectionFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.utils.SOSUtil;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Serves as the click listener for all four rows; the two switches get separate checked-change
 * listeners in setSwitchOnClick, so tapping a row opens a screen while toggling its switch changes
 * the setting.
 */
public class HMSettingSendSosMessage extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "HMSettingSendSosMessage";
    /**
     * Host activity, set in onCreate and onCreateView and cleared in onDestroy. setSOSdata and
     * setFallDetectionData fetch it again when null, and the wearable handlers treat null as
     * "screen gone" and answer with failure.
     */
    private Activity mContext;

    /**
     * The four row views are looked up in initializeView, which runs from onStart and again when
     * mSafetyHandler gets message 7051, so they are null before the first onStart.
     */
    private SettingDoubleTextWithSwitchItem mSendSOS;
    private SettingDoubleTextWithSwitchItem mFallDetection;
    private SettingDoubleTextItem mMakeSOSCallsTo;
    private SettingDoubleTextItem mEmergencyContact;

    /**
     * Keys for the name and number of the contact chosen as silent-call target; onResume reads
     * them through these constants, while the dialog's select handler writes the same keys as
     * literal strings.
     */
    private static final String PREF_EMERGENCY_CALL_NAME = "send_help_emergency_contact_name_pref";
    private static final String PREF_EMERGENCY_CALL_NUMBER = "send_help_emergency_contact_number_pref";
    /**
     * Key for the SOS agreement flag: 0 (the default read everywhere) until the SOS agreement
     * dialog's agree button stores 1.
     */
    private static final String PREF_ITEM_SAFETY_AGREEMENT_DIALOG_DO_NOT_AGAIN = "PrefSafetyAgreementsDoNotAgain";
    /**
     * Settings object for the current device, fetched in onStart and fetched again in
     * sendSafetyOnOff when turning SOS on finds it still null.
     */
    private SettingsSetup mSettingsSetup = null;
    private HostManagerInterface mHostManagerInterface = null;
    /**
     * Set in onStart and used as the target of fall-detection and call-target messages, while
     * mDeviceId is set in onCreate and only used for the release.version lookups.
     */
    private String deviceId = null;
    private String mDeviceId;
    private String emailAccount = "";
    /**
     * Value of the "SafetyAgree" extra from the launching activity's intent, "" when the key is
     * absent; "yes" in any letter case makes onResume show the SOS switch on even when SOSUtil
     * reports SOS off.
     */
    private String mSafetyAgree = null;
    private int SafetyAgree = 0;
    /**
     * 1 while the fall-detection agreement dialog has not been accepted; its agree button stores 0
     * under the same preference key.
     */
    private int mFirstAccessFallDetection;
    /**
     * These two flags mark a switch-on attempt that was sent to the contact screen because no
     * contact existed; the next onResume that finds contacts checks the switch again, clears the
     * flag and opens the call-target dialog for that feature.
     */
    private boolean isSendSOSMessageWhenContactEmpty = false;
    private boolean isSendFallDetectionWhenContactEmpty = false;

    private final static String SEND_VOCREC = "send_vocrec";
    private final static String SEND_B_EMERGENCY_MESSAGE = "send_b_emergency_message";
    private final static String USER_AGREE_TO_USE_LOCATION_SERVICE = "user_agree_to_use_location_service";
    /**
     * Static parallel lists shared by every instance: index i of the names belongs to index i of
     * the numbers, because queryEmergencyContactInfo always adds to both together; the call-target
     * dialog relies on this pairing by index.
     */
    public static ArrayList<String> sContactName = new ArrayList<String>();
    public static ArrayList<String> sContactNumber = new ArrayList<String>();
    private static String selected_safety_mode = "";
    /**
     * Voice-recording choice; every 5010 message built in this class turns it into "0" when true
     * and "1" when false.
     */
    private static Boolean mGetVoiceRecording = false;
    /**
     * Set only when a wearable sync message drives a switch; the next sendSafetyOnOff or
     * sendFallDetectionOnOff passes the value on in its sync message and then resets it, and
     * dialog and contact redirects clear it so a later user change is not reported as coming from
     * the wearable.
     */
    private static boolean isSOSRequestFromWatch = false;
    private static boolean isFallDetectionFromWatch = false;
    /**
     * Open call-target dialog; both its handlers dismiss it while it is showing and the host
     * activity is not finishing.
     */
    private CustomDialog mEmergencyContactDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.i(TAG, "onCreateView()");
        mContext = getActivity();
        View view = inflater.inflate(R.layout.activity_setting_send_sos_messages, container, false);

        // Reads the activity's intent extras rather than fragment arguments, so the value comes
        // from whatever launched the host activity.
        Intent intent = mContext.getIntent();
        final Bundle bundle = intent.getExtras();
        Log.i(TAG, "getActivity().getIntent() : " + intent);
        // The two-argument getString returns "" for a missing key, so mSafetyAgree stays non-null
        // whenever the extras bundle exists.
        mSafetyAgree = bundle.getString("SafetyAgree", "");
        Log.i(TAG, "mSafetyAgree " + mSafetyAgree);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resolves the device and settings before initializeView, because that method and the
        // later send paths use these fields.
        mHostManagerInterface = HostManagerInterface.getInstance();
        deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        if (mHostManagerInterface != null) {
            try {
                // Order inside the try: settings first, then the "adt" SOS-info request whose
                // reply arrives as message 7051 in mSafetyHandler, then the three listener
                // registrations.
                mSettingsSetup = mHostManagerInterface.getSettingsSetup(deviceId);
                mHostManagerInterface.getSOSInfo(deviceId, "adt");
                mHostManagerInterface.setADTCheckListenerListener(mSafetyHandler);
                mHostManagerInterface.setSOSRquestUpdatedListener(mSOSRquestUpdatedHandler);
                mHostManagerInterface.setFallDetectionUpdatedListener(mFallDetectionUpdatedHandler);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // Contacts are reloaded before the views are bound, and before onResume reads
        // sContactNumber for its size log.
        queryEmergencyContactInfo(mContext);
        // Must run before onResume, which dereferences all four row views without null checks.
        initializeView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate()");
        mContext = getActivity();
        // Captures mDeviceId before any click can reach the release.version lookup in onClick.
        initConnectedDeviceInfo();
        // Sends message 5081 with "true"; onDestroy sends the same message with "false", so the
        // two bracket the fragment's lifetime.
        sendRequestLaunchSOSApp(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        // With mContext null, any wearable message that still arrives takes the failure branch and
        // is answered with "failure".
        mContext = null;
        mSafetyHandler = null;
        mFallDetectionUpdatedHandler = null;
        mSOSRquestUpdatedHandler = null;
        // sendRequestLaunchSOSApp uses the application context, so it still works after mContext
        // was cleared two lines above.
        sendRequestLaunchSOSApp(false);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume()");
        // With no contacts both switches are shown off and the call-target row is disabled with
        // its default subtext, whatever the stored flags say.
        if (SOSUtil.getSOSContactSize(getActivity()) == 0) {
            Log.i(TAG, "onResume - getSOSContactSize == 0");
            mSendSOS.setChecked(false);
            mFallDetection.setChecked(false);
            mMakeSOSCallsTo.setSubText(R.string.sos_silent_call_sub);
            mMakeSOSCallsTo.setEnabled(false);
        } else {
            mMakeSOSCallsTo.setEnabled(true);
            // Completes a switch-on that setSOSdata redirected to the contact screen: once a
            // contact exists the switch is checked again and the call-target dialog opens in SOS
            // mode (type 0).
            if (isSendSOSMessageWhenContactEmpty) {
                mSendSOS.setChecked(true);
                isSendSOSMessageWhenContactEmpty = false;
                showMakeSOSCallToDialog(0);
            }
            // Same completion for fall detection, with the dialog in fall-detection mode (type 1).
            if (isSendFallDetectionWhenContactEmpty) {
                mFallDetection.setChecked(true);
                isSendFallDetectionWhenContactEmpty = false;
                showMakeSOSCallToDialog(1);
            }
        }
        BaseHostManagerInterface bi = BaseHostManagerInterface.getObject();
        // Switch listeners are attached only while the host-manager object exists and reports
        // available; otherwise a connection is started and the listeners wait for a later
        // onResume.
        if (bi != null && bi.IsAvailable()) {
            updateSettingValue();
        } else {
            Log.i(TAG, "Hostmanager is null");
            connectHostManager();
        }

        // The stored SOS state wins; failing that, the intent extra "yes" turns the switch on, and
        // any other value, including "", leaves it off.
        if (SOSUtil.isSOSTurnOn(getActivity())) {
            mSendSOS.setChecked(true);
        } else {
            if (mSafetyAgree != null) {
                if (mSafetyAgree.equalsIgnoreCase("yes")) {
                    mSendSOS.setChecked(true);
                } else {
                    mSendSOS.setChecked(false);
                }
            } else {
                mSendSOS.setChecked(false);
            }
        }

        mFirstAccessFallDetection = 1;
        // Re-reads the fall-detection agreement flag, defaulting to 1 (not yet accepted) when no
        // value is stored.
        mFirstAccessFallDetection = HostManagerUtils.getDBInt(mContext, "pref_show_firt_access_fall_detection_dialog_popup", 1);

        if (SOSUtil.isFallDetectTurnOn(getActivity())) {
            mFallDetection.setChecked(true);
        } else {
            mFallDetection.setChecked(false);
        }

        // Subtext is the comma-joined list of valid contact names, or a default subtitle when none
        // resolve.
        mEmergencyContact.setSubText(queryEmergencyContactName(mContext));
        // The contact count is logged as detail 3047, for example "2" for two stored numbers, with
        // "0" when the list is null.
        String sContactCount = sContactNumber == null ? "0" : Integer.toString(sContactNumber.size());
        SALogUtil.registerPrefDetailSALog(mContext, "3047", sContactCount);

        String call_to_temp = HostManagerUtils.getDBString(mContext, "send_help_silent_call_pref", "none");
        String detect_fall_temp = HostManagerUtils.getDBString(mContext, "pref_fall_detection_silent_call", "none");
        // The contact name is shown only when a silent call is set for either feature, both stored
        // name and number exist, contacts exist and that exact pair is still a stored contact;
        // every other case shows the default subtext and logs 0 for detail 3048.
        if ("silent".equalsIgnoreCase(detect_fall_temp) || "silent".equalsIgnoreCase(call_to_temp)) {
            String call_name = HostManagerUtils.getDBString(mContext,
                    PREF_EMERGENCY_CALL_NAME, null);
            String call_number = HostManagerUtils.getDBString(mContext,
                    PREF_EMERGENCY_CALL_NUMBER, null);
            Log.i(TAG, "call_name:" + call_name + "call_number:" + call_number);
            if (call_name != null && call_number != null) {
                // Example: the call pref is "none", the fall pref is "silent", and name "A" with
                // number "1" matches a stored contact, so the row shows "A" and logs 1.
                if (SOSUtil.getSOSContactSize(getActivity()) == 0 || !checkExistContactName(call_name, call_number)) {
                    mMakeSOSCallsTo.setSubText(R.string.sos_silent_call_sub);
                    SALogUtil.registerPrefDetailSALog(mContext, "3048", 0L);
                } else {
                    mMakeSOSCallsTo.setSubText(call_name);
                    SALogUtil.registerPrefDetailSALog(mContext, "3048", 1L);
                }
            } else {
                mMakeSOSCallsTo.setSubText(R.string.sos_silent_call_sub);
                SALogUtil.registerPrefDetailSALog(mContext, "3048", 0L);
            }
        } else {
            mMakeSOSCallsTo.setSubText(R.string.sos_silent_call_sub);
            SALogUtil.registerPrefDetailSALog(mContext, "3048", 0L);
        }
    }

    /**
     * Returns true only when a stored contact matches both name and number exactly. Contacts whose
     * data can no longer be read are removed from the SOS list as a side effect, but the scan
     * stops at the first match, so stale ids after it stay.
     */
    private boolean checkExistContactName(String contactName, String contactNumber) {
        Log.i(TAG, "checkExistContactName()");
        ArrayList<String> allContactIds = SOSUtil.getSOSContact_Ids(getActivity());
        Iterator<String> contactIdsIter = allContactIds.iterator();
        SOSUtil.SoSRawContact contact = null;

        while (contactIdsIter.hasNext()) {
            String id = contactIdsIter.next();
            contact = new SOSUtil.SoSRawContact();
            if (SOSUtil.getUpdatedDataFromContact(getActivity(), id, contact)) {
                // Comparing both fields means a contact whose number changed no longer counts as
                // the chosen target.
                if (contactName.equals(contact._name) && contactNumber.equals(contact._number)) {
                    Log.i(TAG, "isExistContactName: True");
                    return true;
                }
            } else {
                SOSUtil.removeSOSContact(getActivity(), id);
            }
        }
        Log.i(TAG, "isExistContactName: False");
        return false;
    }

    private void initializeView() {
        // Views are found through the activity rather than the fragment's own view, so this must
        // run after the fragment's layout is attached; onStart satisfies that.
        mSendSOS = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.SendSOS);
        mSendSOS.setOnClickListener(this);
        mSendSOS.setSwitchClickable(true);
        mSendSOS.setDividerVisibility(View.VISIBLE);
        mFallDetection = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.FallDetection);
        mFallDetection.setOnClickListener(this);
        mFallDetection.setSwitchClickable(true);
        mFallDetection.setDividerVisibility(View.VISIBLE);
        mEmergencyContact = (SettingDoubleTextItem) getActivity().findViewById(R.id.EmergencyContact);
        mEmergencyContact.setOnClickListener(this);
        mMakeSOSCallsTo = (SettingDoubleTextItem) getActivity().findViewById(R.id.MakeSOSCallsTo);
        mMakeSOSCallsTo.setOnClickListener(this);
        // Refreshes the safety mode on every call; "samsung" is the default when nothing is
        // stored.
        selected_safety_mode = HostManagerUtils.getDBString(mContext, "pref_emergency_user_select", "samsung");
        initActionBar(getString(R.string.setting_safety_requests));
        // Reloads the voice-recording flag each time the views are bound.
        loadSetting();
    }

    private void loadSetting() {
        int nvrecDB = HostManagerUtils.getDBInt(mContext, SEND_VOCREC, 0);
        Log.i(TAG, "loadsetting getVoiceRecording : " + nvrecDB);
        // A stored 1 means true; 0, the default, or any other value means false.
        mGetVoiceRecording = nvrecDB == 1 ? true : false;

        // Runs after the load, so its result replaces the value just read.
        checkSupportVoiceRecording();
    }

    private void initConnectedDeviceInfo() {
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        Log.i(TAG, "device_id : " + mDeviceId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.EmergencyContact) {
            SALogUtil.insertSALog("312", 3043L, "Emergency contacts");
            Navigator.startSecondLvlFragment(getContext(), HMSettingSafetyNSContact.class);
        } else if (v.getId() == R.id.SendSOS) {
            LoggerUtil.insertLog(getContext(), "G029", "Send SOS messages");
            SALogUtil.insertSALog("312", 3045L, "Send SOSes");
            // Devices whose release.version feature equals "solis" in any letter case get the
            // Solis send-help screen; all others get the standard one.
            if (HostManagerUtils.getSupportFeatureWearable(mDeviceId, "release.version").equalsIgnoreCase("solis")) {
                Navigator.startSecondLvlFragment(getContext(), HMSettingSendHelpMessage_Solis.class);
            } else {
                Navigator.startSecondLvlFragment(getContext(), HMSettingSendHelpMessage.class);
            }

        } else if (v.getId() == R.id.FallDetection) {
            SALogUtil.insertSALog("312", 3046L, "Detect Falls");
            Navigator.startSecondLvlFragment(getContext(), HMSettingFallDetectionFragment.class);
        } else if (v.getId() == R.id.MakeSOSCallsTo) {
            SALogUtil.insertSALog("312", 3044L, "Make SOS calls to");
            // Type 3 makes both dialog handlers take their else branch, which updates the
            // silent-call setting for both features together.
            showMakeSOSCallToDialog(3);
        }
    }

    /**
     * Only attaches the switch listeners; within this class it is called from onResume once the
     * host manager is available.
     */
    protected void updateSettingValue() {
        setSwitchOnClick();
    }

    private void setSwitchOnClick() {
        // Within this class, the agreement dialogs and the wearable handlers call setChecked on
        // these switches and do not call setSOSdata or setFallDetectionData directly; the dialog
        // handlers call those methods directly.
        mSendSOS.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i(TAG, "mSendSOS onCheckedChanged: " + isChecked);
                setSOSdata(isChecked);
            }
        });
        mFallDetection.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i(TAG, "mFallDetection onCheckedChanged: " + isChecked);
                setFallDetectionData(isChecked);
            }
        });
    }

    /**
     * Turning on passes two gates in order: the fall-detection agreement, then at least one
     * contact. Failing either unchecks the switch and opens a dialog or screen instead of sending.
     * Turning off sends at once with no checks.
     */
    public void setFallDetectionData(boolean isChecked) {
        Log.i(TAG, "setFallDetectionData isChecked: " + isChecked);
        // Handlers can call this after onDestroy cleared mContext, so it is fetched again from the
        // fragment.
        if (mContext == null) {
            Log.i(TAG, "mContext == null");
            mContext = getActivity();
        }

        if (isChecked) {
            // Read fresh rather than from the field, so an agreement accepted since onResume is
            // honoured.
            mFirstAccessFallDetection = HostManagerUtils.getDBInt(mContext, "pref_show_firt_access_fall_detection_dialog_popup", 1);
            if (mFirstAccessFallDetection == 1) {
                // The switch is unchecked before the dialog opens; agreeing stores 0 and checks
                // the switch again, which comes back here past this gate.
                mFallDetection.setChecked(false);
                isFallDetectionFromWatch = false;
                Log.i(TAG, "Show Fall Detection Dialog in first time");
                showAgreementTermAndConditionDetectFallsDialog();
            } else {
                if (SOSUtil.getSOSContactSize(getActivity()) == 0) {
                    mFallDetection.setChecked(false);
                    isFallDetectionFromWatch = false;
                    Navigator.startSecondLvlFragment(getContext(), HMSettingSafetyNSContact.class);
                    // Set after navigating so that the next onResume with contacts re-checks the
                    // switch and opens the call-target dialog.
                    isSendFallDetectionWhenContactEmpty = true;
                } else {
                    sendFallDetectionOnOff(true, mGetVoiceRecording);
                }
            }
        } else {
            sendFallDetectionOnOff(false, mGetVoiceRecording);
        }
    }

    /**
     * Mirrors setFallDetectionData for SOS: the agreement flag must be 1, and contacts must exist,
     * before sendSafetyOnOff is called with true. Turning off always sends.
     */
    public void setSOSdata(boolean isChecked) {
        if (mContext == null) {
            Log.i(TAG, "setSOSdata mContext == null");
            mContext = getActivity();
        }

        // Logs event G010 with "1000" for on and "0" for off; sendSafetyOnOff logs the same event
        // again when it runs.
        if (isChecked) {
            LoggerUtil.insertLog(mContext, "G010", null, "1000");
        } else {
            LoggerUtil.insertLog(mContext, "G010", null, "0");
        }

        if (isChecked) {
            SafetyAgree = HostManagerUtils.getDBInt(mContext,
                    PREF_ITEM_SAFETY_AGREEMENT_DIALOG_DO_NOT_AGAIN, 0);
            if (SafetyAgree == 0) {
                Log.i(TAG, "User not agreed yet. Agreement Disclaimer Dialog is will show");
                // Unchecks before the dialog; agreeing stores 1 and checks the switch again, which
                // passes this gate on the next call.
                mSendSOS.setChecked(false);
                isSOSRequestFromWatch = false;
                showAgreementTermAndConditionSendSOSDialog();
            } else {
                Log.i(TAG, "User already agreed lasttime. So agreement Dialog is will be not shown");
                selected_safety_mode = HostManagerUtils.getDBString(mContext, "pref_emergency_user_select", "samsung");
                // Redirects to the contact screen only when no contacts exist, the switch is still
                // checked and the mode is "samsung" in any letter case; it then returns without
                // sending.
                if (selected_safety_mode != null && SOSUtil.getSOSContactSize(getActivity()) == 0
                        && mSendSOS.isChecked() && selected_safety_mode.equalsIgnoreCase("samsung")) {
                    Log.i(TAG, "User already agreed lasttime. but Primary contact is empty");
                    mSendSOS.setChecked(false);
                    isSOSRequestFromWatch = false;
                    Navigator.startSecondLvlFragment(getContext(), HMSettingSafetyNSContact.class);
                    isSendSOSMessageWhenContactEmpty = true;
                    return;
                }
                // With no contacts and another mode, or with the switch already unchecked, nothing
                // is sent and the switch keeps its shown state.
                if (SOSUtil.getSOSContactSize(getActivity()) != 0) {
                    Log.i(TAG, "Call sendSafetyOnOff in setSOSdata 1");
                    sendSafetyOnOff(true, mGetVoiceRecording, 0);
                }
            }
        } else {
            Log.i(TAG, "Call sendSafetyOnOff in setSOSdata 2");
            sendSafetyOnOff(false, mGetVoiceRecording, 0);
        }
    }

    private void notSupportSendSoundRecording() {
        // Clears both the in-memory flag and the stored value so the two stay equal.
        mGetVoiceRecording = false;
        HostManagerUtils.putDBInt(mContext, SEND_VOCREC,
                0);
    }

    private void checkSupportVoiceRecording() {
        // Recording is cleared first and the sales-code check can only clear it again, so after
        // this call mGetVoiceRecording is false and SEND_VOCREC holds 0 whatever was stored.
        notSupportSendSoundRecording();
        // Reads SALES_CODE from the device's "bnr_deviceinfo" preferences through the host
        // manager.
        String code = HostManagerInterface.getInstance().getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),
                "bnr_deviceinfo", "SALES_CODE");
        Log.i(TAG, "Sales code = " + code);
        if (HMSettingSendHelpMessage_Solis.isJapanRegionGearSVoiceSamsung(code)) {
            notSupportSendSoundRecording();
        }
    }

    // Update safety settings both Contact and WearableDevices

    public void sendSafetyOnOff(Boolean aOn, final Boolean recordVoice, int safetyMode) {
        // Local state is written before any device call, so it changes even when the device part
        // below throws.
        Log.i(TAG, "sendSafetyOnOff()");
        String sendRecordValue = "0";
        String currentDeviceId;

        if (aOn) {
            LoggerUtil.insertLog(mContext, "G010", null, "1000");
        } else {
            LoggerUtil.insertLog(mContext, "G010", null, "0");
        }
        Log.i(TAG, "sendSafetyOnOff_Boolean in : " + aOn);
        // Example: recordVoice true gives "0" and false gives "1" in the 5010 message.
        sendRecordValue = recordVoice?"0":"1";
        // The help flag, the SOS flag and the two stored ints (location agreement and emergency
        // message) are always set to the same on or off value together.
        if (aOn) {
            SOSUtil.setSendHelpOnOff(getActivity(), true);
            SOSUtil.setSOSOnOff(getActivity(), true);
            HostManagerUtils.putDBInt(mContext, USER_AGREE_TO_USE_LOCATION_SERVICE,
                    1);
            HostManagerUtils.putDBInt(mContext, SEND_B_EMERGENCY_MESSAGE, 1);
        } else {
            SOSUtil.setSendHelpOnOff(getActivity(), false);
            SOSUtil.setSOSOnOff(getActivity(), false);
            HostManagerUtils.putDBInt(mContext, USER_AGREE_TO_USE_LOCATION_SERVICE,
                    0);
            HostManagerUtils.putDBInt(mContext, SEND_B_EMERGENCY_MESSAGE, 0);
        }
        try {
            currentDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
            if (aOn) {
                // Only the on path fetches the settings object again if it is missing; the off
                // path skips setSafety when it is null but still sends the string setting.
                if (mSettingsSetup == null) {
                    mHostManagerInterface = HostManagerInterface.getInstance();
                    currentDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
                    mSettingsSetup = mHostManagerInterface.getSettingsSetup(currentDeviceId);
                }
                if (mSettingsSetup != null) {
                    mSettingsSetup.setSafety(true);
                }
                // The "safety" setting is sent as a string, "true" or "false", separately from the
                // cached object.
                mHostManagerInterface.setSettingsSetup(currentDeviceId, "safety", "true");
                Log.i(TAG, "sendRecordValue : " + sendRecordValue);
                mHostManagerInterface.sendJSONDataFromApp(currentDeviceId, 5010, sendRecordValue);

            } else {
                if (mSettingsSetup != null) {
                    mSettingsSetup.setSafety(false);
                }
                mHostManagerInterface.setSettingsSetup(currentDeviceId, "safety", "false");
                Log.i(TAG, "sendRecordValue : " + sendRecordValue);
                mHostManagerInterface.sendJSONDataFromApp(currentDeviceId, 5010, sendRecordValue);
            }

            // With isUpdate false, mode 0 sends message 5071 carrying the from-watch flag; the
            // flag is reset only after a successful send.
            synchronizedSafetyRequest(mContext, mHostManagerInterface, safetyMode, false, isSOSRequestFromWatch);
            isSOSRequestFromWatch = false;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the fall-detection state locally, then sends the 5010 recording value and a mode 1
     * sync (message 5073) that carries and then resets isFallDetectionFromWatch.
     */
    public void sendFallDetectionOnOff(Boolean aOn, final Boolean recordVoice) {
        Log.i(TAG, "sendFallDetectionOnOff in : " + aOn);
        int safetyMode = 1; // For FallDetection
        String sendRecordValue = "0";

        sendRecordValue = recordVoice?"0":"1";

        try {
            SOSUtil.setFallDetectOnOff(getActivity(), aOn);

            // Uses deviceId from onStart, not the id read again as sendSafetyOnOff does.
            mHostManagerInterface.sendJSONDataFromApp(deviceId, 5010, sendRecordValue);

            synchronizedSafetyRequest(mContext, mHostManagerInterface, safetyMode, false, isFallDetectionFromWatch);
            isFallDetectionFromWatch = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so the wearable handlers and other screens can reuse it. Does nothing when the
     * context or interface is null. Mode 0 sends 5074 "false" for an update or 5071 with the
     * from-watch flag otherwise; mode 1 sends 5075 "false" or 5073; any other mode sends nothing.
     */
    public static void synchronizedSafetyRequest(Context mContext, HostManagerInterface hi,
                                                 int mode, boolean isUpdate, boolean isSOSFromWatch) {
        Log.i(TAG, "synchronizedSafetyRequest :: safetyType: " + mode + " - again: " + isUpdate + " isFromWatch: " + isSOSFromWatch);
        // Example: mode 1, isUpdate false, isSOSFromWatch true sends message 5073 with "true".
        String isFromWatch = isSOSFromWatch ? "true" : "false";

        if (mContext == null || hi == null)
            return;
        String deviceID = HostManagerUtils.getCurrentDeviceID(mContext);
        if (mode == 0) {
            if (isUpdate) {
                hi.sendJSONDataFromApp(deviceID, 5074, "false");
            } else {
                hi.sendJSONDataFromApp(deviceID, 5071, isFromWatch);
            }
        } else if (mode == 1) {
            if (isUpdate) {
                hi.sendJSONDataFromApp(deviceID, 5075, "false");
            } else {
                hi.sendJSONDataFromApp(deviceID, 5073, isFromWatch);
            }
        }
    }

    /**
     * Uses the application context, so it also works when the fragment's activity is gone, as in
     * onDestroy.
     */
    public static void sendRequestLaunchSOSApp(boolean isOpen) {
        String isOpenString = isOpen ? "true" : "false";
        String deviceID = HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext());
        HostManagerInterface.getInstance().sendJSONDataFromApp(deviceID, 5081, isOpenString);
    }
    /**
     * Maps each acknowledgement mode to a reply message: 0 to 5070, 1 to 5076, 2 to 5072, 3 to
     * 5077, each carrying "success" or "failure". Each wearable handler case uses its own mode;
     * any other mode sends nothing.
     */
    public static void synchronizedResponsetoWatch(Context context, HostManagerInterface hostManagerInterface, int mode, boolean isSuceess) {
        String status = isSuceess ? "success" : "failure";

        Log.i(TAG, "synchronizedResponsetoWatch :: safetyType: " + mode + " - status: " + status);
        String deviceID = HostManagerUtils.getCurrentDeviceID(context);

        switch (mode) {
            case 0:
                hostManagerInterface.sendJSONDataFromApp(deviceID, 5070, status);
                break;
            case 1:
                hostManagerInterface.sendJSONDataFromApp(deviceID, 5076, status);
                break;
            case 2:
                hostManagerInterface.sendJSONDataFromApp(deviceID, 5072, status);
                break;
            case 3:
                hostManagerInterface.sendJSONDataFromApp(deviceID, 5077, status);
        }
    }

    /**
     * Handles the reply to the "adt" SOS-info request made in onStart; other message codes only
     * reach the base handler.
     */
    private Handler mSafetyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String sos_solution;
            String sos_appid;
            int sos_install;
            int sos_avaliable;
            Bundle data;
            Log.i(TAG, "mSafetyHandler StartHandler");
            switch (msg.what) {
                // Message 7051 carries the solution name, app id and install and available ints
                // (defaults 0) in its data bundle.
                case 7051:
                    Log.i(TAG, "HMSettingSendSosMessage mSafetyHandler JSON_MESSAGE_SAFETY_ADT_AVAILABLE_GEAR_RESPONSE");
                    new Bundle();
                    data = msg.getData();
                    sos_solution = data.getString("Solution_name");
                    sos_appid = data.getString("Solution_app_id");
                    sos_install = data.getInt("Solution_info_install", 0);
                    sos_avaliable = data.getInt("Solution_info_available", 0);

                    Log.i(TAG, "SOS_Solution :: " + sos_solution + " SOS_App_ID :: " + sos_appid
                            + " Solutioninfo_install :: " + sos_install + " Solutioninfo_available" + sos_avaliable);

                    // Returns before storing when the fragment is detached; this return also skips
                    // the base handler call at the end.
                    if (getContext() == null || getContext().getContentResolver() == null)
                        return;

                   // Name and app id go into the "bnr_hm_shared_preference" file; the two ints are
                   // stored by key.
                   HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference", "pref_emergency_install_app", sos_solution);
                   HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference", "pref_emergency_app_id", sos_appid);
                   HostManagerUtils.putDBInt(mContext, "send_help_sos_available_pref", sos_avaliable);
                   HostManagerUtils.putDBInt(mContext, "send_help_sos_install_pref", sos_install);
                    // Binds the views again after the values are stored, which reloads the safety
                    // mode and re-runs the setting load.
                    initializeView();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * typeSafty selects what the choice applies to: 0 the SOS silent call, 1 the fall-detection
     * silent call, any other value (3 from the row click) both. Cancelling resets the target to
     * "none"; picking a contact stores it and sets "silent".
     */
    public void showMakeSOSCallToDialog(final int typeSafty) {
        mEmergencyContactDialog = new CustomDialog(getActivity(), 7);
        mEmergencyContactDialog.setCanceledOnTouchOutside(false);
        mEmergencyContactDialog.setTitleText(R.string.sos_silent_call);
        mEmergencyContactDialog.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The dismissal is skipped while the activity is finishing.
                if (mEmergencyContactDialog != null && mEmergencyContactDialog.isShowing()) {
                    if (!getActivity().isFinishing())
                        mEmergencyContactDialog.dismiss();
                }
                mEmergencyContactDialog = null;
                // For SOS the "none" value is written both on the device and locally, then
                // setSOSdata re-runs with the current switch state so the choice is applied
                // through the normal gates.
                if (typeSafty == 0) {
                    //mMakeSOSCallsTo
                    HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext), "bnr_hm_shared_preference", "send_help_silent_call_pref", "none");
                    HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference",
                            "send_help_silent_call_pref", "none");
                    setSOSdata(mSendSOS.isChecked());
                } else if (typeSafty == 1) {
                    //mFallDetection
                    HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference",
                            "pref_fall_detection_silent_call", "none");
                    setFallDetectionData(mFallDetection.isChecked());
                } else {
                    HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext), "bnr_hm_shared_preference", "send_help_silent_call_pref", "none");
                    //mMakeSOSCallsTo
                    HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference",
                            "send_help_silent_call_pref", "none");
                    //mFallDetection
                    HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference",
                            "pref_fall_detection_silent_call", "none");
                    // The combined case resets both preferences and the row subtext, then resends
                    // the 5010 recording value instead of going through the switch gates.
                    mMakeSOSCallsTo.setSubText(R.string.sos_silent_call_sub);
                    String sendRecordValue = "0";
                    sendRecordValue = mGetVoiceRecording?"0":"1";

                    HostManagerInterface.getInstance().sendJSONDataFromApp(deviceId, 5010, sendRecordValue);
                }
            }
        });

        mEmergencyContactDialog.setSingleSelectHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (mEmergencyContactDialog != null && mEmergencyContactDialog.isShowing()) {
                    if (!getActivity().isFinishing())
                        mEmergencyContactDialog.dismiss();
                }
                int selectID = 0;
                // msg.what is the picked row index; it must be a valid index into both static
                // lists, which the adapter set at the end of this method fills.
                selectID = msg.what;
                String number = sContactNumber.get(selectID);
                // Number and name are each written both on the device and locally, so the checks
                // in onResume find the same pair.
                HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext), "bnr_hm_shared_preference", "send_help_emergency_contact_number_pref", sContactNumber.get(selectID));
                HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference",
                        "send_help_emergency_contact_number_pref", sContactNumber.get(selectID));
                HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext), "bnr_hm_shared_preference", "send_help_emergency_contact_name_pref", sContactName.get(selectID));
                HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference",
                        "send_help_emergency_contact_name_pref", sContactName.get(selectID));
                mMakeSOSCallsTo.setSubText(sContactName.get(selectID));
                if (typeSafty == 0) {
                    HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext), "bnr_hm_shared_preference", "send_help_silent_call_pref", "silent");
                    HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference",
                            "send_help_silent_call_pref", "silent");
                    mEmergencyContactDialog = null;
                    // The dialog field is cleared before setSOSdata, so the field no longer refers
                    // to the dismissed dialog during that call.
                    setSOSdata(mSendSOS.isChecked());
                } else if (typeSafty == 1) {
                    HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference",
                            "pref_fall_detection_silent_call", "silent");
                    setFallDetectionData(mFallDetection.isChecked());
                } else {
                    HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext), "bnr_hm_shared_preference", "send_help_silent_call_pref", "silent");
                    HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference",
                            "send_help_silent_call_pref", "silent");
                    HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference",
                            "pref_fall_detection_silent_call", "silent");
                    String sendRecordValue = "0";
                    sendRecordValue = mGetVoiceRecording?"0":"1";

                    HostManagerInterface.getInstance().sendJSONDataFromApp(deviceId, 5010, sendRecordValue);
                }

            }
        });
        // The list adapter is set after show, using the static lists as they stand at that moment.
        mEmergencyContactDialog.show();
        mEmergencyContactDialog.setListAdapter_left(sContactName, sContactNumber, 0);

    }

    /**
     * Rebuilds the static name and number lists from the stored SOS contact ids, skipping and
     * removing any contact whose data can no longer be read, so the lists hold only contacts that
     * still resolve.
     */
    private void queryEmergencyContactInfo(Context context) {
        Log.i(TAG, "queryEmergencyContactInfo()");
        SOSUtil.SoSRawContact contact = null;
        // Both lists are cleared together and filled in step so that index i stays the same
        // contact in each.
        sContactName.clear();
        sContactNumber.clear();

        int countRawContacts = 0;
        ArrayList<String> allContactIds = SOSUtil.getSOSContact_Ids(getActivity());
        Iterator<String> contactIdsIter = allContactIds.iterator();

        while (contactIdsIter.hasNext()) {
            String id = contactIdsIter.next();
            contact = new SOSUtil.SoSRawContact();
            if (SOSUtil.getUpdatedDataFromContact(getActivity(), id, contact)) {
                sContactName.add(contact._name);
                sContactNumber.add(contact._number);
                countRawContacts++;
            } else {
                SOSUtil.removeSOSContact(getActivity(), id);
            }
        }
        Log.i(TAG, "queryEmergencyContactInfo() size" + countRawContacts);
    }

    private void showAgreementTermAndConditionDetectFallsDialog() {
        final CommonDialog agreementTermAndConditionDialog = new CommonDialog(mContext, 1, 0, 8);
        agreementTermAndConditionDialog.createDialog();
        agreementTermAndConditionDialog.setTitle(getString(R.string.setting_agreement_fall_detection_title));
        final String spanningText = getString(R.string.setting_agreement_term_and_conditions);
        // The link text is put into the body through its format placeholder, and indexOf then
        // finds its first occurrence to mark as the link.
        String message = String.format(getResources().getString(R.string.setting_agreement_body_dialog), spanningText);
        SpannableStringBuilder mSpannableString = new SpannableStringBuilder(message);
        int startTargetNoti = message.indexOf(spanningText);
        int lastTargetNoti = startTargetNoti + spanningText.length();
        // Tapping the linked text opens the terms and conditions screen.
        mSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "move to HMSettingSafetyTermsAndConditions ");
                Navigator.startSecondLvlFragment(mContext, HMSettingSafetyTermsAndConditions.class);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in the link colour, underlined and bold.
                ds.setColor(HostManagerApplication.getAppContext().getResources().getColor(R.color.eula_link_color));
                ds.setUnderlineText(true);
                ds.setTypeface(Typeface.create("sec-roboto-medium", Typeface.BOLD));
            }
        }, startTargetNoti, lastTargetNoti, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementTermAndConditionDialog.setMessage(mSpannableString);
        // Returning false leaves key handling, including back, to the dialog's default behaviour.
        agreementTermAndConditionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Log.i(TAG, "showAgreementTermAndConditionDetectFallsDialog onKey");
                return false;
            }
        });
        agreementTermAndConditionDialog.setFocusToButtons();
        // Tapping outside cancels the dialog; the switch was already unchecked before the dialog
        // opened, so it stays off.
        agreementTermAndConditionDialog.setCanceledOnTouchOutside(true);
        agreementTermAndConditionDialog.setTextToOkBtn(getString(R.string.privacypolicy_agree));
        agreementTermAndConditionDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "showAgreementTermAndConditionDetectFallsDialog onClick OkBtn");
                // Storing 0 makes the next setFallDetectionData call skip this dialog; message
                // 5080 with "0" is sent to the device before the switch is checked again.
                HostManagerUtils.putDBInt(mContext, "pref_show_firt_access_fall_detection_dialog_popup", 0);
                HostManagerInterface.getInstance().sendJSONDataFromApp(deviceId, 5080, "0");
                agreementTermAndConditionDialog.dismiss();
                // Checking the switch after dismissal starts the normal turn-on path, which now
                // checks contacts.
                mFallDetection.setChecked(true);
            }
        });
        agreementTermAndConditionDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "showAgreementTermAndConditionDetectFallsDialog onClick CancelBtn");
                // Unchecks the switch explicitly before cancelling.
                mFallDetection.setChecked(false);
                agreementTermAndConditionDialog.cancel();
            }
        });
    }

    /**
     * Same dialog as the fall-detection one, except for the title, the agreement key it writes and
     * the message it sends.
     */
    private void showAgreementTermAndConditionSendSOSDialog() {
        final CommonDialog agreementTermAndConditionDialog = new CommonDialog(mContext, 1, 0, 8);
        agreementTermAndConditionDialog.createDialog();
        agreementTermAndConditionDialog.setTitle(getString(R.string.setting_agreement_send_SOS_title));
        final String spanningText = getString(R.string.setting_agreement_term_and_conditions);
        String message = String.format(getResources().getString(R.string.setting_agreement_body_dialog), spanningText);
        SpannableStringBuilder mSpannableString = new SpannableStringBuilder(message);
        int startTargetNoti = message.indexOf(spanningText);
        int lastTargetNoti = startTargetNoti + spanningText.length();
        mSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "move to HMSettingSafetyTermsAndConditions ");
                Navigator.startSecondLvlFragment(mContext, HMSettingSafetyTermsAndConditions.class);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(HostManagerApplication.getAppContext().getResources().getColor(R.color.eula_link_color));
                ds.setUnderlineText(true);
                ds.setTypeface(Typeface.create("sec-roboto-medium", Typeface.BOLD));
            }
        }, startTargetNoti, lastTargetNoti, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementTermAndConditionDialog.setMessage(mSpannableString);
        agreementTermAndConditionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Log.i(TAG, "showAgreementTermAndConditionSendSOSDialog onKey");
                return false;
            }
        });
        agreementTermAndConditionDialog.setFocusToButtons();
        agreementTermAndConditionDialog.setCanceledOnTouchOutside(true);
        agreementTermAndConditionDialog.setTextToOkBtn(getString(R.string.privacypolicy_agree));
        agreementTermAndConditionDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "showAgreementTermAndConditionSendSOSDialog onClick OkBtn");
                // Storing 1 makes the next setSOSdata call skip this dialog; message 5079 with "0"
                // is sent to the device.
                HostManagerUtils.putDBInt(mContext, PREF_ITEM_SAFETY_AGREEMENT_DIALOG_DO_NOT_AGAIN, 1);
                HostManagerInterface.getInstance().sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(mContext), 5079, "0");
                agreementTermAndConditionDialog.dismiss();
                // Checking the switch after dismissal starts the normal SOS turn-on path.
                mSendSOS.setChecked(true);
            }
        });
        agreementTermAndConditionDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "showAgreementTermAndConditionSendSOSDialog onClick CancelBtn");
                mSendSOS.setChecked(false);
                agreementTermAndConditionDialog.cancel();
            }
        });
    }

    /**
     * Builds the emergency-contact subtext by joining readable contact names with a comma and a
     * space; contacts that fail to resolve are removed, and if none resolve the default subtitle
     * is returned.
     */
    public String queryEmergencyContactName(Context context) {
        Log.i(TAG, "queryEmergencyContactInfo()");
        SOSUtil.SoSRawContact contact = null;
        int countRawContacts = 0;
        String sName = "";
        ArrayList<String> allContactIds = SOSUtil.getSOSContact_Ids(getActivity());
        Iterator<String> contactIdsIter = allContactIds.iterator();
        int totalCount = SOSUtil.getSOSContactSize(getActivity());
        int positionCount = 0;

        while (contactIdsIter.hasNext()) {
            String id = contactIdsIter.next();
            positionCount++;
            contact = new SOSUtil.SoSRawContact();
            if (SOSUtil.getUpdatedDataFromContact(getActivity(), id, contact)) {
                sName = sName.concat(contact._name);
                countRawContacts++;
            } else {
                SOSUtil.removeSOSContact(getActivity(), id);
            }
            // The separator depends on the position among the stored ids rather than on names
            // added, so no separator follows the last one. Example: three readable contacts A, B,
            // C with size 3 give "A, B, C".
            if (positionCount < totalCount)
                sName = sName.concat(getResources().getString(
                        R.string.comma)
                        + " ");
        }
        // Uses the context passed in rather than mContext for the fallback string.
        if (countRawContacts == 0) {
            sName = context
                    .getString(R.string.setting_safety_emergency_contact_subtile);
        }
        Log.i(TAG, "queryEmergencyContactInfo() size" + countRawContacts + " listName " + sName);
        return sName;
    }

    /**
     * Handles wearable-driven SOS events. Every case first sends its acknowledgement: failure
     * while the fragment is destroyed, success otherwise, and only then acts.
     */
    private Handler mSOSRquestUpdatedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "HMSettingSendSosMessage mSafetyHandler StartHandler");
            Bundle data;
            switch (msg.what) {
                // Message 5070 is answered with mode 0 and opens the send-help screen with
                // INITIALIZE_SOS_FROM_WATCH set.
                case 5070: {
                    Log.i(TAG, "HMSettingSendSosMessage mSafetyHandler JSON_MESSAGE_INITIALIZE_SOS_FROM_WATCH_RES");
                    data = msg.getData();
                    if (mContext == null) {
                        Log.i(TAG, "HMSettingSendSosMessage mSafetyHandler mContext null");
                        synchronizedResponsetoWatch(HostManagerApplication.getAppContext(), mHostManagerInterface, 0, false);
                    } else {
                        synchronizedResponsetoWatch(HostManagerApplication.getAppContext(), mHostManagerInterface, 0, true);
                        // Solis devices use their own send-help screen
                        if (HostManagerUtils.getSupportFeatureWearable(mDeviceId, "release.version").equalsIgnoreCase("solis")) {
                            Navigator.startSecondLvlFragment(mContext, HMSettingSendHelpMessage_Solis.class, new Navigator.IntentHandler() {
                                @Override
                                public void addDataToIntent(Intent intent) {
                                    intent.putExtra("INITIALIZE_SOS_FROM_WATCH", true);
                                }
                            });
                        } else {
                            Navigator.startSecondLvlFragment(mContext, HMSettingSendHelpMessage.class, new Navigator.IntentHandler() {
                                @Override
                                public void addDataToIntent(Intent intent) {
                                    intent.putExtra("INITIALIZE_SOS_FROM_WATCH", true);
                                }
                            });
                        }
                    }
                    break;
                }
                // Message 5071 carries the new state under "value" and is answered with mode 1.
                case 5071: {
                    Log.i(TAG, "HMSettingSendSosMessage mSafetyHandler JSON_MESSAGE_SOS_REQUEST_SYNC_IND");
                    data = msg.getData();
                    Boolean isWatchChecked = data.getBoolean("value");
                    if (mContext == null) {
                        Log.i(TAG, "HMSettingSendSosMessage mSafetyHandler mContext null");
                        synchronizedResponsetoWatch(HostManagerApplication.getAppContext(), mHostManagerInterface, 1, false);
                    } else {
                        synchronizedResponsetoWatch(HostManagerApplication.getAppContext(), mHostManagerInterface, 1, true);
                        // If the watch turns SOS on while the agreement is missing or there are no
                        // contacts, the send help screen for the watch model opens instead of
                        // changing the switch. Otherwise the switch follows the watch and is
                        // marked as watch-driven.
                        if (((HostManagerUtils.getDBInt(HostManagerApplication.getAppContext(),
                                PREF_ITEM_SAFETY_AGREEMENT_DIALOG_DO_NOT_AGAIN, 0) == 0) || (SOSUtil.getSOSContactSize(getActivity()) == 0)) && isWatchChecked) {
                            Navigator.startSecondLvlFragment(mContext, "solis".equalsIgnoreCase(HostManagerUtils.getSupportFeatureWearable(mDeviceId, "release.version"))
                                    ? HMSettingSendHelpMessage_Solis.class : HMSettingSendHelpMessage.class, new Navigator.IntentHandler() {
                                @Override
                                public void addDataToIntent(Intent intent) {
                                    intent.putExtra("INITIALIZE_SOS_FROM_WATCH", true);
                                }
                            });
                        } else {
                            // The flag is set before the switch changes so that, when the change
                            // reaches sendSafetyOnOff, its sync message carries "true" and then
                            // clears the flag.
                            isSOSRequestFromWatch = true;
                            if (mSendSOS != null) {
                                mSendSOS.setChecked(isWatchChecked);
                            } else {
                                Log.i(TAG, "HMSettingSendSosMessage mSafetyHandler mSendSOS null");
                            }
                        }
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Handles wearable-driven fall-detection events with the same pattern as the SOS handler,
     * using acknowledgement modes 2 and 3.
     */
    private Handler mFallDetectionUpdatedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "HMSettingSendSosMessage mSafetyHandler StartHandler");
            Bundle data;
            switch (msg.what) {
                case 5072: {
                    Log.i(TAG, "HMSettingSendSosMessage mSafetyHandler JSON_MESSAGE_INITIALIZE_FALL_DETECTION_FROM_WATCH_RES");
                    data = msg.getData();
                    if (mContext == null) {
                        Log.i(TAG, "HMSettingSendSosMessage mSafetyHandler mContext null");
                        synchronizedResponsetoWatch(HostManagerApplication.getAppContext(), mHostManagerInterface, 2, false);
                    } else {
                        // Unlike the other cases, the success reply here uses mContext instead of
                        // the application context.
                        synchronizedResponsetoWatch(mContext, mHostManagerInterface, 2, true);
                        Navigator.startSecondLvlFragment(mContext, HMSettingFallDetectionFragment.class, new Navigator.IntentHandler() {

                            @Override
                            public void addDataToIntent(Intent intent) {
                                intent.putExtra("INITIALIZE_FALL_DETECTION_FROM_WATCH", true);
                            }
                        });
                    }
                    break;
                }
                case 5073: {
                    Log.i(TAG, "HMSettingSendSosMessage mSafetyHandler JSON_MESSAGE_FALL_DETECTION_SYNC_IND");
                    data = msg.getData();
                    Boolean fallDetectionChecked = data.getBoolean("value");
                    if (mContext == null) {
                        Log.i(TAG, "HMSettingSendSosMessage mSafetyHandler mContext null");
                        synchronizedResponsetoWatch(HostManagerApplication.getAppContext(), mHostManagerInterface, 3, false);
                    } else {
                        synchronizedResponsetoWatch(HostManagerApplication.getAppContext(), mHostManagerInterface, 3, true);
                        // Opens the fall-detection screen instead of changing the switch when the
                        // wearable turns it on while the agreement flag still reads 1 (default 1)
                        // or no contacts exist.
                        if (((HostManagerUtils.getDBInt(HostManagerApplication.getAppContext(),
                                "pref_show_firt_access_fall_detection_dialog_popup", 1) == 1) || (SOSUtil.getSOSContactSize(getActivity()) == 0)) && fallDetectionChecked) {
                            Navigator.startSecondLvlFragment(mContext, HMSettingFallDetectionFragment.class, new Navigator.IntentHandler() {
                                @Override
                                public void addDataToIntent(Intent intent) {
                                    intent.putExtra("INITIALIZE_FALL_DETECTION_FROM_WATCH", true);
                                }
                            });
                        } else {
                            // Set before setChecked so the following sendFallDetectionOnOff
                            // reports the change as coming from the wearable.
                            isFallDetectionFromWatch = true;
                            if (mFallDetection != null) {
                                mFallDetection.setChecked(fallDetectionChecked);
                            } else {
                                Log.i(TAG, "HMSettingSendSosMessage mSafetyHandler mFallDetection null");
                            }
                        }
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Queues a connection callback that only logs, then initialises the interface with the
     * activity. Nothing here attaches the switch listeners; in this class they are attached on a
     * later onResume that finds the host manager available.
     */
    protected void connectHostManager() {
        Log.i(TAG, "gearoplugin connectHostManager");
        BaseHostManagerInterface.OnConnectedCb connectedCb = new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                Log.i(TAG, "gearoplugin onConnected!");
            }
        };
        HostManagerInterface.getInstance().addConnCallbackToQ(connectedCb, 0);
        HostManagerInterface.getInstance().init(getActivity());
    }
}
