/*
 * Collects the helpers behind the watch's call forwarding and number settings. It reads network
 * codes, SIM slot types, numbers and flags from per-device preferences, sends the user's choices
 * to the watch as JSON messages, and formats numbers and times for display. MCC and MNC lookups
 * first check an override file on external storage through MobileCodeManager, and fall back to
 * host or wearable device info, or to the phone's SIM operator, only when that override is null or
 * empty. Most readers are one-shot calls into HostManagerInterface keyed by a device ID, using the
 * "gear_number_pref" and "PrefSettings" preference files.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.utils.SimCardUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * All members are static, so callers use the class without an instance; the only mutable static
 * state is mMobileCodeManager.
 */
public class CallforwardingUtil {
    public static final int CALLFORWARDING_STATE_DISABLE = 0;
    public static final int CALLFORWARDING_STATE_ENABLE = 1;
    public static final int CALLFORWARDING_STATE_NONE = -1;
    /**
     * Same text that getPhoneTypeSlot1/2 return when a slot preference is empty, and that
     * getPhoneSimCount and hasPhoneSimInSlot1 compare against, ignoring case.
     */
    public static final String EMPTY_SLOT = "none";
    /**
     * getMobileNetworkState returns 0 when its preference is empty, so an unset value reads as
     * MOBILE_AUTO.
     */
    public static final int MOBILE_AUTO = 0;
    public static final int MOBILE_OFF = 2;
    /**
     * Matches the literal slot 0 that getMCCSim1 and getMNCSim1 pass to getSimOperator.
     */
    private static final int SIM_SLOT1 = 0;
    private static final String TAG = ("GM:" + "CallforwardingUtil");
    /**
     * Set and cleared inside getValueFromFile, so it is non-null only while that call runs.
     */
    private static MobileCodeManager mMobileCodeManager = null;

    /**
     * Reads and writes test MCC/MNC override values kept in a file on external storage.
     */
    public static class MobileCodeManager {
        /**
         * Type selectors for getValueFromFile, which compares against the literals 0 and 1 with
         * the same meaning.
         */
        public static final int MCC = 0;
        public static final int MNC = 1;
        private final String mFileDir = (Environment.getExternalStorageDirectory().getPath() + "/callforward");
        private final String mFileName = "values.txt";
        /**
         * Field initializers run in declaration order, so mFileDir and mFileName are already set
         * when this path is built.
         */
        private final String mFilePath = (this.mFileDir + "/" + this.mFileName);
        /**
         * Stays null when the file is missing, storage is not mounted, or the file has fewer
         * lines.
         */
        private String mMCC = null;
        private String mMNC = null;

        /**
         * Fills mMCC and mMNC from the override file. Nothing is read unless storage is mounted
         * read-write or read-only and the file exists. Lines are kept verbatim with no trimming,
         * so an empty first line yields "", which the getters' callers treat as "no override".
         */
        private void readValuesFromFile() {
            if (!isExternalStorageReadable()) {
                Log.d(CallforwardingUtil.TAG, "It could not read file.");
            } else if (!isExistedFile()) {
                Log.d(CallforwardingUtil.TAG, "readValuesFromFile() - file is not existed.");
            } else {
                Log.d(CallforwardingUtil.TAG, "readValuesFromFile() - file is existed.");
                FileInputStream fis = null;
                BufferedReader bufferedReader = null;
                try {
                    fis = new FileInputStream(this.mFilePath);
                    bufferedReader = new BufferedReader(new InputStreamReader(fis));
                    // First line holds the MCC, second line the MNC
                    String mccLine = bufferedReader.readLine();
                    // readLine returns null at end of stream, so a one-line file leaves mMNC null.
                    if (mccLine != null) {
                        this.mMCC = mccLine;
                    }
                    String mncLine = bufferedReader.readLine();
                    if (mncLine != null) {
                        this.mMNC = mncLine;
                    }
                    Log.d(CallforwardingUtil.TAG, "MCC : " + this.mMCC + ", MNC : " + this.mMNC);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fis != null) {
                            fis.close();
                        }
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }

        /**
         * Writes the MCC, a newline, then the MNC, replacing any earlier content. Both arguments
         * must be non-null, since equals is called on them. The write is refused only when both
         * are empty; "310" with "" writes "310\n", which reads back as MCC "310" and MNC "" (no
         * MNC override).
         */
        private void setCallforwardData(String mccData, String mncData) {
            android.util.Log.i(CallforwardingUtil.TAG, "Mcc : " + mccData + ", Mnc : " + mncData);
            if (mccData.equals("") && mncData.equals("")) {
                com.samsung.android.hostmanager.log.Log.d(CallforwardingUtil.TAG, "setCallforwardData() - err");
                return;
            }
            String dumpData = mccData + "\n" + mncData;
            File dirPath = new File(this.mFileDir);
            // Only the last directory level is created; if that fails, opening the stream below
            // throws and the IOException is printed.
            if (!dirPath.exists()) {
                dirPath.mkdir();
            }
            File file = new File(dirPath, this.mFileName);
            try {
                FileOutputStream fos = new FileOutputStream(file);
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fos));
                bufferedWriter.write(dumpData);
                bufferedWriter.flush();
                bufferedWriter.close();
                fos.close();
                com.samsung.android.hostmanager.log.Log.d(CallforwardingUtil.TAG, "setCallforwardData() - done");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * A read-only mount is accepted too, because this check guards only reading.
         */
        private boolean isExternalStorageReadable() {
            String state = Environment.getExternalStorageState();
            return "mounted".equals(state) || "mounted_ro".equals(state);
        }

        private boolean isExistedFile() {
            return new File(this.mFilePath).exists();
        }

        public String getMCC() {
            return this.mMCC;
        }

        public String getMNC() {
            return this.mMNC;
        }

        /**
         * The file is read once, here, so the getters return a snapshot taken when the object was
         * built.
         */
        public MobileCodeManager() {
            readValuesFromFile();
        }
    }

    /**
     * Builds a fresh MobileCodeManager on every call, so the file is re-read each time and an edit
     * takes effect on the next lookup. Type 0 gives the MCC and 1 the MNC; any other type returns
     * null.
     */
    private static String getValueFromFile(int type) {
        mMobileCodeManager = new MobileCodeManager();
        String value = null;
        if (type == 0) {
            value = mMobileCodeManager.getMCC();
        } else if (type == 1) {
            value = mMobileCodeManager.getMNC();
        }
        mMobileCodeManager = null;
        return value;
    }

    public static String getTestMCC() {
        String mcc = getValueFromFile(0);
        Log.d(TAG, "getTestMCC() - testMCC : " + mcc);
        return mcc;
    }

    public static String getTestMNC() {
        String mnc = getValueFromFile(1);
        Log.d(TAG, "getTestMNC() - testMNC : " + mnc);
        return mnc;
    }

    /**
     * A non-empty override wins. Otherwise the host status supplies the value. If the override is
     * "" and getHostStatus returns null, the "" from the override is what comes back, not null.
     */
    public static String getMCC() {
        String mcc = getTestMCC();
        if (mcc != null && !mcc.isEmpty()) {
            return mcc;
        }
        DeviceInfo mInfo = HostManagerInterface.getInstance().getHostStatus();
        if (mInfo != null) {
            mcc = mInfo.getMCC();
        }
        Log.d(TAG, "getMCC() - mcc : " + mcc);
        return mcc;
    }

    /**
     * Same order as getMCC: a non-empty override first, then the host status, with an empty
     * override returned when there is no status.
     */
    public static String getMNC() {
        String mnc = getTestMNC();
        if (mnc != null && !mnc.isEmpty()) {
            return mnc;
        }
        DeviceInfo mInfo = HostManagerInterface.getInstance().getHostStatus();
        if (mInfo != null) {
            mnc = mInfo.getMNC();
        }
        Log.d(TAG, "getMNC() - mnc : " + mnc);
        return mnc;
    }

    /**
     * Same override-then-status order as getMCC, but reads the given wearable's status, and logs
     * only when it falls back.
     */
    public static String getWearableMCC(String deviceId) {
        String wearableMcc = getTestMCC();
        if (wearableMcc == null || wearableMcc.isEmpty()) {
            DeviceInfo mWearableInfo = HostManagerInterface.getInstance().getWearableStatus(deviceId);
            if (mWearableInfo != null) {
                wearableMcc = mWearableInfo.getMCC();
            }
            Log.d(TAG, "getWearableMCC()- wearableMCC : " + wearableMcc);
        }
        return wearableMcc;
    }

    public static String getWearableMNC(String deviceId) {
        String wearableMnc = getTestMNC();
        if (wearableMnc == null || wearableMnc.isEmpty()) {
            DeviceInfo mWearableInfo = HostManagerInterface.getInstance().getWearableStatus(deviceId);
            if (mWearableInfo != null) {
                wearableMnc = mWearableInfo.getMNC();
            }
            Log.d(TAG, "getWearableMNC()- wearableMNC : " + wearableMnc);
        }
        return wearableMnc;
    }

    private static boolean isEmptyValue(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Compares network codes as text first, then as integers. For example, "05" vs "5" fails
     * equals, but both parse to 5, so true. "310" vs "31a" throws NumberFormatException, giving
     * false. A null or empty value on either side is always false, even when both are empty.
     */
    public static boolean compareValue(String v1, String v2) {
        if (isEmptyValue(v1) || isEmptyValue(v2)) {
            return false;
        }
        if (v1.equals(v2)) {
            return true;
        }
        boolean ret = false;
        try {
            if (Integer.parseInt(v1) == Integer.parseInt(v2)) {
                ret = true;
            }
            return ret;
        } catch (NumberFormatException nfe) {
            Log.d(TAG, "compareValue() - v1, v2 has wrong number format : " + v1 + " / " + v2);
            return false;
        }
    }

    public static boolean checkCallforwardingFeature(String deviceId) {
        // All four checks must pass: the host supports telephony and call forwarding, the wearable
        // supports voice calls, and the wearable does not support eSIM phase-2 activation.
        if (Utilities.isSupportFeatureHost("telephony") && Utilities.isSupportFeatureHost("support.callforward") && Utilities.isSupportFeatureWearable(deviceId, "voicecall") && !eSIMUtil.isSupportESIM2Activation(deviceId)) {
            return true;
        }
        return false;
    }

    public static int getMobileNetworkState(String deviceId) {
        String mobileNetwork = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, "gear_number_pref", "mobile_network_select_pref");
        Log.d(TAG, "getMobileNetworkState() - mobileNetwork : " + mobileNetwork);
        // An empty preference gives 0 (MOBILE_AUTO). A non-empty value must be an integer string,
        // or Integer.valueOf throws NumberFormatException.
        return TextUtils.isEmpty(mobileNetwork) ? 0 : Integer.valueOf(mobileNetwork).intValue();
    }

    /**
     * A stored preference decides first, compared ignoring case. Only when it is empty is the
     * wearable's feature value used, and that value must be exactly "true".
     */
    public static boolean hasNumberSyncFeature(String deviceId) {
        String state = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, "PrefSettings", "support.callforward.numbersync");
        if (!TextUtils.isEmpty(state)) {
            Log.d(TAG, "hasNumberSyncFeature() - state : " + state);
            return "true".equalsIgnoreCase(state);
        }
        String wearableState = Utilities.getSupportFeatureWearable(deviceId, "support.callforward.numbersync");
        Log.d(TAG, "hasNumberSyncFeature() - state : " + wearableState);
        return "true".equals(wearableState);
    }

    /**
     * Only the exact lowercase text "true" counts as agreed.
     */
    public static boolean getCallForwardingAgreeState(String deviceId) {
        String callForwardingAgree = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, "gear_number_pref", "callforward_agree_pref");
        Log.d(TAG, "getCallForwardingAgreePref() - callForwardingAgree : " + callForwardingAgree);
        return "true".equals(callForwardingAgree);
    }

    public static void sendCallForwardAgree(String deviceId) {
        HostManagerInterface.getInstance().sendJSONDataFromApp(deviceId, 5032, "true");
    }

    /**
     * Decides whether the setup should show the auto call forwarding step next. It returns true
     * only when eSIM phase-2 activation is unsupported, auto forwarding is supported, the account
     * is signed in, the phone has a SIM and the watch reports one attached, and the watch has a
     * number. Even then, a stored agreement of "true" skips the step.
     */
    public static boolean isNextAutoCallforwarding(Context context, String deviceId) {
        if (eSIMUtil.isSupportESIM2Activation(deviceId)) {
            Log.d(TAG, "isNextAutoCallforwarding() - eSIM phase2 is supported.");
            return false;
        }
        boolean supportAutoCall = isSupportAutoCallForward(deviceId);
        boolean isLoginedSamsungAccount = SamsungAccountUtils.isSignedIn(context);
        boolean isAttachedSIM = false;
        if (SimCardUtil.hasPhoneSimCard(context, deviceId) && getIsAttachedGearSim(context)) {
            isAttachedSIM = true;
        }
        Log.d(TAG, "isNextAutoCallforwarding() - isAttachedSIM : " + isAttachedSIM + ", supportAuto : " + supportAutoCall + ", isLoginedSamsungAccount : " + isLoginedSamsungAccount);
        // hasDeviceNumber treats the text "NULL" as no number, so a watch reporting that literal
        // is not offered the step.
        if (!isAttachedSIM || !supportAutoCall || !isLoginedSamsungAccount || !hasDeviceNumber(getWearableNumber(deviceId))) {
            return false;
        }
        // The agreement is read for the device ID taken from the context, not for the deviceId
        // argument.
        String agreePref = HostManagerInterface.getInstance().getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(context), "gear_number_pref", "callforward_agree_pref");
        Log.d(TAG, "agreeAuto : " + agreePref);
        if (!"true".equalsIgnoreCase(agreePref)) {
            return true;
        }
        return false;
    }

    /**
     * Counts slots whose type is anything other than "none". An empty slot 1 preference becomes
     * "none", so with slot 2 set to any other value the count is 1.
     */
    public static int getPhoneSimCount(String deviceId) {
        int phoneSimCount = 0;
        if (!"none".equalsIgnoreCase(getPhoneTypeSlot1(deviceId))) {
            phoneSimCount = 0 + 1;
        }
        if (!"none".equalsIgnoreCase(getPhoneTypeSlot2(deviceId))) {
            phoneSimCount++;
        }
        Log.d(TAG, "phoneSimCount : " + phoneSimCount);
        return phoneSimCount;
    }

    public static boolean hasPhoneSimInSlot1(String deviceId) {
        return !"none".equalsIgnoreCase(getPhoneTypeSlot1(deviceId));
    }

    /**
     * Reads the flag for the device ID taken from the context. Any casing of "true" counts as
     * attached.
     */
    public static boolean getIsAttachedGearSim(Context context) {
        boolean simAttached = "true".equalsIgnoreCase(HostManagerInterface.getInstance().getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(context), "gear_number_pref", "sim_attached_pref"));
        Log.d(TAG, "getIsAttachedGearSim() - simAttached : " + simAttached);
        return simAttached;
    }

    public static boolean getIsCheckedMultiSim(String deviceId) {
        String checkedMultisim = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, "gear_number_pref", "multisim_select_pref");
        Log.d(TAG, "getIsCheckedMultiSim() - checkedMultisim : " + checkedMultisim);
        return "true".equals(checkedMultisim);
    }

    /**
     * Reads the "true" that setSkipMultiSimPopup stores, so the pair keeps the multi-SIM popup
     * from showing again.
     */
    public static boolean isSkippedMultiSimPopup(String deviceId) {
        String isSkip = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, "PrefSettings", "PrefMultiSimDoNotAgain");
        Log.d(TAG, "isSkippedMultiSimPopup() - isSkip : " + isSkip);
        return "true".equals(isSkip);
    }

    public static void setSkipMultiSimPopup(String deviceId) {
        Log.d(TAG, "setSkipMultiSimPopup()");
        HostManagerInterface.getInstance().setPreferenceWithFilename(deviceId, "PrefSettings", "PrefMultiSimDoNotAgain", "true");
    }

    public static void sendMultiSimState(String deviceId, boolean isEnable) {
        Log.d(TAG, "sendMultiSimState() - isEnable : " + isEnable);
        // The state goes out as the text "true" or "false".
        HostManagerInterface.getInstance().sendJSONDataFromApp(deviceId, 5022, String.valueOf(isEnable));
    }

    public static boolean isDualModel(String deviceId) {
        String isDualModel = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, "gear_number_pref", "host_dual_model");
        if (TextUtils.isEmpty(isDualModel)) {
            return false;
        }
        // Boolean.valueOf yields true only for "true" in any casing; any other text is false.
        return Boolean.valueOf(isDualModel).booleanValue();
    }

    public static String getPhoneTypeSlot1(String deviceId) {
        String phoneTypeSlot1 = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, "gear_number_pref", "phone_type_slot1");
        String str = TAG;
        Log.d(str, "getPhoneTypeSlot1() - phoneTypeSlot1 : " + phoneTypeSlot1);
        // Empty or null becomes "none", so callers never get null or "" for a slot type.
        if (TextUtils.isEmpty(phoneTypeSlot1)) {
            Log.e(str, "getPhoneTypeSlot1 is empty");
            return "none";
        }
        return phoneTypeSlot1;
    }

    public static String getPhoneTypeSlot2(String deviceId) {
        String phoneTypeSlot2 = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, "gear_number_pref", "phone_type_slot2");
        String str = TAG;
        Log.d(str, "getPhoneTypeSlot2() - phoneTypeSlot2 : " + phoneTypeSlot2);
        if (TextUtils.isEmpty(phoneTypeSlot2)) {
            Log.e(str, "PhoneTypeSlot2 is empty");
            return "none";
        }
        return phoneTypeSlot2;
    }

    public static boolean hasDeviceNumber(String number) {
        // Null, empty, and the literal text "NULL" in any casing all mean no number.
        return !TextUtils.isEmpty(number) && !"NULL".equalsIgnoreCase(number);
    }

    /**
     * Null or empty values are returned as they are, after logging. Otherwise every "+82" is
     * replaced with "0"; for example "+821012345678" becomes "01012345678".
     */
    public static String getWearableNumber(String deviceId) {
        String wearableNumber = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, "gear_number_pref", "wearable_phoneNumber_pref");
        if (wearableNumber == null || wearableNumber.isEmpty()) {
            Log.e(TAG, "getWearableNumber() - phone number is null or empty");
            return wearableNumber;
        } else if (!wearableNumber.contains("+82")) {
            return wearableNumber;
        } else {
            return wearableNumber.replace("+82", "0");
        }
    }

    public static String getFormatGearPhoneNumber(Context context, String gearNumber) {
        Log.d(TAG, "getFormatGearPhoneNumber()");
        printPhoneNumber(gearNumber);
        if (hasDeviceNumber(gearNumber)) {
            // Formats for the default locale's country; if formatNumber returns null, the raw
            // number is shown instead. Without a number, the "no gear number" string resource is
            // returned.
            String formattedNumber = PhoneNumberUtils.formatNumber(gearNumber, Locale.getDefault().getCountry());
            return formattedNumber != null ? formattedNumber : gearNumber;
        }
        return context.getResources().getString(R.string.call_no_gear_number);
    }

    public static String getPhoneNumber(Context context) {
        String phoneNumber = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        if (telephonyManager != null) {
            // Any one of the three permissions is enough. Only when all three are missing does the
            // method return "" without asking for the number.
            if (ActivityCompat.checkSelfPermission(context, "android.permission.READ_SMS") != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, "android.permission.READ_PHONE_NUMBERS") != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "telephonyManager permission not granted");
                return "";
            }
            phoneNumber = telephonyManager.getLine1Number();
        } else {
            Log.e(TAG, "telephonyManager is null");
        }
        return phoneNumber;
    }

    /**
     * Formats a request time in milliseconds. A time on today's date shows only the clock: "HH:mm"
     * gives "14:05" when isForAmsung is set, otherwise "h:mm a" gives "2:05 PM", with the marker
     * first for Korean. Any other day shows month and day, for example "03/07".
     */
    public static String getRequestedTime(long time, boolean isForAmsung) {
        String requestTime;
        Date duration = new Date(time);
        Calendar requestCal = Calendar.getInstance();
        requestCal.setTime(duration);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        Locale defaultLocale = Locale.getDefault();
        if (compareSameDay(requestCal, today)) {
            if (isForAmsung) {
                requestTime = "HH:mm";
            } else if (defaultLocale.getLanguage().equalsIgnoreCase("ko") || defaultLocale.getLanguage().equalsIgnoreCase("ko_kr")) {
                requestTime = "a h:mm";
            } else {
                requestTime = "h:mm a";
            }
        } else {
            requestTime = "MM/dd";
        }
        return new SimpleDateFormat(requestTime, defaultLocale).format(duration);
    }

    private static boolean compareSameDay(Calendar first, Calendar second) {
        // Both calendars come from Calendar.getInstance, so the year, month and day are compared
        // in the same default time zone.
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR) && first.get(Calendar.MONTH) == second.get(Calendar.MONTH) && first.get(Calendar.DAY_OF_MONTH) == second.get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isSupportAutoCallForward(String deviceId) {
        String autoCallForward = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, "gear_number_pref", "auto_cf_pref");
        Log.d(TAG, "isSupportAutoCallForward() - supportAutoCallforwarding : " + autoCallForward);
        // Whether the watch supports auto forwarding at all, compared ignoring case;
        // isCheckedAutoCallForward reads the user's choice and needs exactly "true".
        return "true".equalsIgnoreCase(autoCallForward);
    }

    public static boolean isCheckedAutoCallForward(String deviceId) {
        String checkedAutoCF = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, "gear_number_pref", "auto_call_forward_pref");
        Log.d(TAG, "isCheckedAutoCallForward() - checkedAutoCF : " + checkedAutoCF);
        return "true".equals(checkedAutoCF);
    }

    /**
     * The choice is stored for deviceId, then sent to the device ID taken from the context.
     */
    public static void sendAutoCallForward(Context context, String deviceId, boolean isEnable) {
        Log.d(TAG, "sendAutoCallForward() - isEnable : " + isEnable);
        String isEnableString = String.valueOf(isEnable);
        HostManagerInterface.getInstance().setPreferenceWithFilename(deviceId, "gear_number_pref", "auto_call_forward_pref", isEnableString);
        HostManagerInterface.getInstance().sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(context), 5031, isEnableString);
    }

    public static void launchCallforwardingLayout(Context context) {
        Log.i(TAG, "launchCallforwardingLayout()");
        Navigator.startSecondLvlFragment(context, HMCallforwardingActivity.class);
    }

    public static void launchAgreeCallforwardingLayout(Context context) {
        Log.i(TAG, "launchAgreeCallforwardingLayout()");
        Navigator.startSecondLvlFragment(context, HMAgreeCallforwarding.class);
    }

    public static void printPhoneNumber(String phone) {
        // In non-debuggable builds the digits are shifted to letters before logging
        if (!SharedCommonUtils.DEBUGGABLE()) {
            if (!TextUtils.isEmpty(phone)) {
                StringBuilder enPhone = new StringBuilder();
                char[] cArr = phone.toCharArray();
                // Each character is shifted from '0' onto 'a', so "0105" logs as "abaf".
                // Debuggable builds skip the shift and log the raw text.
                for (char c : cArr) {
                    enPhone.append((char) ((c - '0') + 'a'));
                }
                phone = enPhone.toString();
            } else {
                Log.e(TAG, "can not convert phone because it's empty");
            }
        }
        Log.d(TAG, "phone [" + phone + "]");
    }

    public static boolean isEnableTshare(Context context) {
        int loginState = 0;
        // Always false unless the model check in Utilities passes.
        if (!Utilities.isSKTModel()) {
            return false;
        }
        // From Android M on, the value is read through the host manager's Settings provider;
        // before that, from the platform's system settings. A missing value reads as 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            loginState = Settings.System.getInt(context, "tshare_login_state", 0);
        } else {
            loginState = android.provider.Settings.System.getInt(context.getContentResolver(), "tshare_login_state", 0);
        }
        Log.d(TAG, "loginState : " + loginState);
        if (loginState == 1) {
            return true;
        }
        return false;
    }

    public static void sendLoginStateToTshare(Context context, int loginState) {
        Log.d(TAG, "sendLoginStateToTshare() - state : " + loginState);
        Intent intent = new Intent("com.android.gear.tshare.forward.setloginstate");
        intent.putExtra("login_state", loginState);
        // Delivered only to receivers that hold the permission named here.
        BroadcastHelper.sendBroadcast(context, intent, "com.sk.vas.tshare.permission.SELECT_DIVICE");
    }

    public static void sendLoginStateToGear(Context context, int loginState) {
        Log.d(TAG, "sendLoginStateToGear() - state : " + loginState);
        HostManagerInterface.getInstance().sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(context), 5047, "");
    }

    public static boolean isHiddenCallforwarding(String deviceId) {
        // Reads the flag stored under "call_forwarding_menu_hidden" in "PrefSettings" for this
        // device.
        boolean hiddenMenu = HostManagerInterface.getInstance().getPreBooleanWithFilename(deviceId, "PrefSettings", "call_forwarding_menu_hidden");
        Log.d(TAG, "isHiddenCallforwarding() - hiddenMenu : " + hiddenMenu);
        return hiddenMenu;
    }

    /**
     * A non-empty override wins; otherwise the MCC is taken from the phone SIM's operator string
     * through SharedCommonUtils.
     */
    public static String getMCCSim1(Context context) {
        String mcc = getTestMCC();
        if (mcc == null || mcc.isEmpty()) {
            String operator = getSimOperator(context, 0);
            mcc = SharedCommonUtils.getMCC(operator);
            Log.d(TAG, "getMCCSim1() - mcc : " + mcc);
        }
        return mcc;
    }

    /**
     * The constructor reads the existing file first, then setCallforwardData overwrites it.
     */
    public static void setMobileCode(String mccData, String mncData) {
        new MobileCodeManager().setCallforwardData(mccData, mncData);
    }

    /**
     * A non-empty override wins; otherwise the MNC is taken from the phone SIM's operator string.
     */
    public static String getMNCSim1(Context context) {
        String mnc = getTestMNC();
        if (mnc == null || mnc.isEmpty()) {
            String operator = getSimOperator(context, 0);
            mnc = SharedCommonUtils.getMNC(operator);
            Log.d(TAG, "getMNCSim1() - mnc : " + mnc);
        }
        return mnc;
    }

    private static String getSimOperator(Context context, int slot) {
        Log.d(TAG, "getSimOperator() - simId : " + slot);
        String simOperator = "";
        // Any exception, including a null telephony service, is caught, and the method returns "".
        try {
            simOperator = ((TelephonyManager) context.getSystemService("phone")).getSimOperator();
        } catch (Exception e) {
            Log.d(TAG, "getSimOperator() exception: " + e.toString());
            e.printStackTrace();
        }
        Log.d(TAG, "getSimOperator() : " + simOperator);
        return simOperator;
    }

    /** The phone has a SIM in one of its slots, as the watch's preferences hold them. */
    public static boolean hasPhoneSIM(String deviceId) {
        // True when at least one slot type is something other than "none".
        return getPhoneSimCount(deviceId) > 0;
    }

    /** The phone's own number sync (its calls and messages on the watch's number) is on. */
    public static boolean isEnableNumberSync(Context context) {
        // An unset value reads as 0, so number sync counts as off.
        return Settings.System.getInt(context, "number_sync_enabled", 0) == 1;
    }

    /** The setup's number sync step comes next: the watch has number sync and the step was not shown before. */
    public static boolean isNextNumberSync(String deviceId) {
        // An unset "do not ask again" flag lets the step show; any casing of "true" hides it.
        return hasNumberSyncFeature(deviceId) && !"true".equalsIgnoreCase(HostManagerInterface.getInstance()
                .getPreferenceWithFilename(deviceId, "PrefSettings", "prefNumbersyncDoNotAgain"));
    }

    /** The user's answer on the setup's number sync step goes to the watch. */
    public static void sendNumberSyncSetupReq(String deviceId, boolean isSetup) {
        // Goes out through sendNotSecureMessage with a JSON-built request, not through
        // sendJSONDataFromApp as the other senders in this class do.
        com.samsung.android.hostmanager.service.JSONSender.getInstance().sendNotSecureMessage(
                com.samsung.android.hostmanager.jsonmodel.JSONUtil.toJSON(
                        com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage.MGR_NUMBERSYNC_SETUP_REQ, deviceId, isSetup).toString());
    }

    /** Opens the carrier's number sync page in the browser. */
    public static void openNumberSyncBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
        // The browsable category limits the match to activities that accept it. When none is
        // found, the error is logged and nothing is thrown.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Log.e(TAG, "openNumberSyncBrowser() no browser : " + e);
        }
    }
}
