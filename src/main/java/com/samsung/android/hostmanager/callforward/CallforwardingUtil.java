/*
 * Gathers the values that call forwarding between the phone and a paired wearable depends on.
 * These are per-device preferences in the "gear_number_pref" file (slot phone types, auto-forward
 * flags and wearable numbers), the phone's SIM operator codes, and the wearable's codes held in
 * DeviceInfo. Every MCC/MNC getter first asks MobileCodeManager, which rereads a two-line file on
 * external storage on each call; a non-empty value there overrides the SIM or DeviceInfo value.
 * Slot-1 lookups also copy the derived MCC and MNC into the host DeviceInfo from IUHostManager.
 * All members are static and keep no state between calls beyond the short-lived manager field.
 */
package com.samsung.android.hostmanager.callforward;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.eSimManager.EsimUtil;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class CallforwardingUtil
{
    private static final String TAG = ("HM:" + CallforwardingUtil.class.getSimpleName());
    public static final String ATT_CARRIER = "ATT";
    /**
     * Holds a MobileCodeManager only while getValueFromFile runs, which assigns it and resets it
     * to null before returning; it is otherwise null.
     */
    private static MobileCodeManager mMobileCodeManager = null;

    /**
     * Reads and writes test MCC/MNC override values stored in a file on external storage.
     */
    public static class MobileCodeManager
    {
        /**
         * The directory and path are fixed when the manager is built, under the root of primary
         * external storage; setCallforwardData writes and readValueFromFile reads the same
         * values.txt.
         */
        private final String mFileDir = Environment.getExternalStorageDirectory().getPath() + "/callforward";
        private final String mFileName = "values.txt";
        private final String mFilePath =mFileDir + "/" + mFileName;
        /**
         * Keys accepted by CallforwardingUtil.getValueFromFile to pick which stored value to
         * return; any other key yields null.
         */
        public static final int MCC = 0;
        public static final int MNC = 1;
        /**
         * Stay null when storage is unreadable, the file is missing, or the file has fewer lines
         * than needed.
         */
        private String mMCC = null;
        private String mMNC = null;

        public MobileCodeManager()
        {
            // The file is read only here, so a manager reflects the file as it was at creation;
            // storage mounted read-only still counts as readable.
            if(isExternalStorageReadable()) readValueFromFile();
            else Log.d(TAG,"It could not read file.");
        }

        /**
         * Overwrites values.txt with the MCC on the first line and the MNC on the second, the
         * layout readValueFromFile expects. Only a call with both values empty is refused; a
         * single empty value reads back as an empty or missing line, which the getters treat as no
         * override.
         */
        private void setCallforwardData(String mcc, String mnc)
        {
            android.util.Log.i(TAG,"Mcc : " + mcc + ", Mnc : " + mnc);
            if(mcc.equals("") && mnc.equals(""))
            {
                Log.d(TAG,"setCallforwardData() - err");
                return;
            }
            String data = mcc + "\n" + mnc;
            File file = new File(mFileDir);
            // Creates only the final callforward directory level, so the storage root above it
            // must already exist.
            if(!file.exists()) file.mkdir();

            File newFile = new File(file, mFileName);
            FileOutputStream output = null;
            BufferedWriter bufferedWriter = null;
            try
            {
                output = new FileOutputStream(newFile);
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(output));
                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
                output.close();
                Log.d(TAG,"setCallforwardData() - done");
            }
            catch(IOException e) { e.printStackTrace(); }
        }

        private void readValueFromFile()
        {
            if(!isExistedFile())
            {
                Log.d(TAG,"MobileCodeFileManagerFromFile() - file is not existed.");
                return;
            }
            Log.d(TAG,"MobileCodeFileManagerFromFile() - file is existed.");

            FileInputStream input = null;
            BufferedReader bufferedReader = null;
            try
            {
                input = new FileInputStream(mFilePath);
                bufferedReader = new BufferedReader(new InputStreamReader(input));

                // first line holds the MCC, second line the MNC
                String mcc = bufferedReader.readLine();
                // A missing line leaves the field null rather than empty, so a file holding only
                // an MCC line yields a null MNC.
                if(mcc != null) mMCC = mcc;
                String mnc= bufferedReader.readLine();
                if(mnc != null) mMNC = mnc;
                Log.d(TAG,"MCC : " + mMCC + ", MNC : " + mMNC);
            }
            catch(IOException e) { e.printStackTrace(); }
            finally
            {
                try
                {
                    if(input != null) input.close();
                    if(bufferedReader != null) bufferedReader.close();
                }
                catch(IOException e) { e.printStackTrace(); }
            }
        }

        private boolean isExternalStorageReadable()
        {
            String state = Environment.getExternalStorageState();
            if(Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) return true;
            return false;
        }

        private boolean isExistedFile()
        {
            File file = new File(mFilePath);
            return file.exists();
        }

        public String getMCC()
        {
            return mMCC;
        }

        public String getMNC()
        {
            return mMNC;
        }

    }


    /**
     * Marks a slot with no phone SIM; getPhoneTypeSlot1/2 return it for empty preferences, and
     * comparisons against it ignore case.
     */
    public static final String EMPTY_SLOT = "none";
    /**
     * Zero-based slot indexes passed to getSimOperator, matching SubscriptionManager slot indexes.
     */
    private static final int SIM_SLOT1 = 0;
    private static final int SIM_SLOT2 = 1;
    public static final int CALLFORWARDING_STATE_NONE = -1;
    public static final int CALLFORWARDING_STATE_ENABLE = 1;
    public static final int CALLFORWARDING_STATE_DISABLE = 0;

    /**
     * Returns false only when both slots read as "none", with an empty preference counting as
     * "none", so one populated slot is enough for true.
     */
    public static boolean hasPhoneSIM(Context context, String deviceId)
    {
        final String phoneTypeSlot1 = getPhoneTypeSlot1(context, deviceId);
        final String phoneTypeSlot2 = getPhoneTypeSlot2(context, deviceId);
        if (EMPTY_SLOT.equalsIgnoreCase(phoneTypeSlot1) && EMPTY_SLOT.equalsIgnoreCase(phoneTypeSlot2))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Reads the phone type recorded for slot 1 of the given device; a null or empty preference
     * becomes EMPTY_SLOT, so callers never receive null or an empty string.
     */
    public static String getPhoneTypeSlot1(final Context context, final String deviceId)
    {
        final String phoneTypeSlot1 = PrefUtils.getPreferenceWithFilename(context, deviceId, "gear_number_pref", "phone_type_slot1");
        Log.d(TAG, "getPhoneTypeSlot1() - phoneTypeSlot1 : " + phoneTypeSlot1);
        if(TextUtils.isEmpty(phoneTypeSlot1))
        {
            Log.e(TAG,"getPhoneTypeSlot1 is empty");
            return EMPTY_SLOT;
        }
        return phoneTypeSlot1;
    }

    /**
     * Same as the slot-1 reader, using the "phone_type_slot2" key.
     */
    public static String getPhoneTypeSlot2(final Context context, final String deviceId)
    {
        final String phoneTypeSlot2 = PrefUtils.getPreferenceWithFilename(context, deviceId, "gear_number_pref", "phone_type_slot2");
        Log.d(TAG, "getPhoneTypeSlot2() - phoneTypeSlot2 : " + phoneTypeSlot2);
        if(TextUtils.isEmpty(phoneTypeSlot2))
        {
            Log.e(TAG,"PhoneTypeSlot2 is empty");
            return EMPTY_SLOT;
        }
        return phoneTypeSlot2;
    }


    /**
     * Counts slots whose stored type is not "none", giving 0, 1 or 2; for example, slot 1 "GSM"
     * with slot 2 empty gives 1.
     */
    public static int getPhoneSimCount(Context context, String deviceId)
    {
        int phoneSimCount = 0;
        final String phoneTypeSlot1 = getPhoneTypeSlot1(context, deviceId);
        if (!EMPTY_SLOT.equalsIgnoreCase(phoneTypeSlot1))
        {
            phoneSimCount ++;
        }

        final String phoneTypeSlot2 = getPhoneTypeSlot2(context, deviceId);
        if (!EMPTY_SLOT.equalsIgnoreCase(phoneTypeSlot2))
        {
            phoneSimCount ++;
        }
        Log.d(TAG, "phoneSimCount : " + phoneSimCount);

        return phoneSimCount;
    }

    /**
     * Builds a new MobileCodeManager on every call, so the file is reread each time and edits take
     * effect without a restart; the static field is cleared again before returning.
     */
    private static String getValueFromFile(int key)
    {
        mMobileCodeManager = new MobileCodeManager();
        String value = null;
        switch(key)
        {
            case MobileCodeManager.MCC:
                value = mMobileCodeManager.getMCC();
                break;
            case MobileCodeManager.MNC:
                value = mMobileCodeManager.getMNC();
                break;
            default:
                break;
        }
        mMobileCodeManager = null;
        return value;
    }

    public static String getTestMCC()
    {
        String testMCC = getValueFromFile(MobileCodeManager.MCC);
        Log.d(TAG,"getTestMCC() - testMCC : " + testMCC);
        return testMCC;
    }

    public static String getTestMNC()
    {
        String testMNC = getValueFromFile(MobileCodeManager.MNC);
        Log.d(TAG,"getTestMNC() - testMNC : " + testMNC);
        return testMNC;
    }

    /**
     * Writes the override file; later getTestMCC/getTestMNC calls see the new values because each
     * builds a fresh manager.
     */
    public static void setMobileCode(String mcc, String mnc)
    {
        MobileCodeManager subManager = new MobileCodeManager();
        subManager.setCallforwardData(mcc, mnc);
    }

    /**
     * Returns the override MCC when one is set. Only otherwise does it read slot 1's operator and
     * store the result in the host DeviceInfo, so an override value is never copied there.
     */
    public static String getMCCSim1()
    {
        String testMCC = getTestMCC();
        if (testMCC != null && !testMCC.isEmpty())
        {
            return testMCC;
        }
        String simOperator = getSimOperator(HMApplication.getAppContext(), SIM_SLOT1);
        String mcc = SharedCommonUtils.getMCC(simOperator);
        Log.d(TAG, "getMCCSim1() - mcc : " + mcc);

        setMCCSim1(mcc);
        return mcc;
    }

    /**
     * Mirrors getMCCSim1 for the MNC, storing the slot-1 value through setMNCSim1.
     */
    public static String getMNCSim1()
    {
        String testMNC = getTestMNC();
        if (testMNC != null && !testMNC.isEmpty())
        {
            return testMNC;
        }
        String simOperator = getSimOperator(HMApplication.getAppContext(), SIM_SLOT1);
        String mnc = SharedCommonUtils.getMNC(simOperator);
        Log.d(TAG, "getMNCSim1() - mnc : " + mnc);

        setMNCSim1(mnc);
        return mnc;
    }

    /**
     * Same lookup for slot 2, except the result is only returned and not stored in the host
     * DeviceInfo.
     */
    public static String getMCCSim2()
    {
        String testMCC = getTestMCC();
        if (testMCC != null && !testMCC.isEmpty())
        {
            return testMCC;
        }
        String simOperator2 = getSimOperator(HMApplication.getAppContext(), SIM_SLOT2);
        String mcc2 = SharedCommonUtils.getMCC(simOperator2);
        Log.d(TAG, "getMCCSim2() - mcc2 : " + mcc2);
        return mcc2;
    }

    public static String getMNCSim2()
    {
        String testMNC = getTestMNC();
        if (testMNC != null && !testMNC.isEmpty())
        {
            return testMNC;
        }
        String simOperator2 = getSimOperator(HMApplication.getAppContext(), SIM_SLOT2);
        String mnc = SharedCommonUtils.getMNC(simOperator2);
        Log.d(TAG, "getMNCSim2() - mnc2 : " + mnc);
        return mnc;
    }

    /**
     * Returns the slot's SIM operator string, or an empty string when it cannot be read. On
     * Android N and later it needs READ_PHONE_STATE and an active subscription in that slot, and
     * it queries a TelephonyManager bound to that subscription. Before N the slot is ignored and
     * the default SIM's operator is returned.
     */
    private static String getSimOperator(Context context, int simId)
    {
        Log.d(TAG, "getSimOperator() - simId : " + simId);
        String simOperator = "";
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
                if (context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                {
                    SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(simId);
                    if (subscriptionInfo != null)
                    {
                        simOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).createForSubscriptionId(subscriptionInfo.getSubscriptionId()).getSimOperator();
                    }
                }
            }
            else
            {
                simOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            }
        }
        catch (NullPointerException e)
        {
            Log.e(TAG, "getSimOperator() exception: " + e.toString());
            e.printStackTrace();
        }

        Log.d(TAG, "getSimOperator() - simOperator : " + simOperator);
        return simOperator;
    }

    /**
     * Writes into the live host DeviceInfo from IUHostManager; when there is no host status yet,
     * the value is dropped.
     */
    private static void setMCCSim1(String mcc)
    {
        DeviceInfo deviceInfo = IUHostManager.getInstance().getHostStatus();
        if(deviceInfo != null)
        {
            Log.d(TAG,"setMCCSim1()");
            deviceInfo.setMCC(mcc);
        }
    }

    private static void setMNCSim1(String mnc)
    {
        DeviceInfo deviceInfo = IUHostManager.getInstance().getHostStatus();
        if(deviceInfo != null)
        {
            Log.d(TAG,"setMNCSim1()");
            deviceInfo.setMNC(mnc);
        }
    }

    /**
     * An override wins; otherwise the result is the MCC reported in the wearable's DeviceInfo.
     * With no DeviceInfo the result is the override value itself, which is null or empty.
     */
    public static String getWearableMCC(String deviceId)
    {
        String testMCC = getTestMCC();
        if(testMCC != null && !testMCC.isEmpty())
        {
            return testMCC;
        }

        DeviceInfo deviceInfo = IUHostManager.getInstance().getWearableStatus(deviceId);
        String wearableMcc = testMCC;
        if(deviceInfo != null)
        {
            wearableMcc = deviceInfo.getMCC();
        }
        Log.d(TAG,"getWearableMCC() - wearableMCC : " + wearableMcc);
        return wearableMcc;
    }

    public static String getWearableMNC(String deviceId)
    {
        String testMNC = getTestMNC();
        if(testMNC != null && !testMNC.isEmpty())
        {
            return testMNC;
        }

        DeviceInfo deviceInfo = IUHostManager.getInstance().getWearableStatus(deviceId);
        String wearableMnc = testMNC;
        if(deviceInfo != null)
        {
            wearableMnc = deviceInfo.getMNC();
        }
        Log.d(TAG, "getWearableMNC()- wearableMNC : " + wearableMnc);
        return wearableMnc;
    }

    /**
     * Call forwarding is offered only when the host supports both telephony and call forwarding,
     * the wearable supports voice calls, and EsimUtil does not report eSIM2 activation support for
     * the device.
     */
    public static boolean checkCallforwardingFeature(String deviceId)
    {
        boolean isSuportedTelephonyFeatureHost = StatusUtils.isSupportFeatureHost(deviceId, "telephony");
        boolean isSupportedCallforwardFeatureHost = StatusUtils.isSupportFeatureHost(deviceId, "support.callforward");
        boolean isSupportedVoicecallFeatureWearable = StatusUtils.isSupportFeatureWearable(deviceId, "voicecall");

        return isSuportedTelephonyFeatureHost && isSupportedCallforwardFeatureHost && isSupportedVoicecallFeatureWearable && !EsimUtil.isSupportESIM2Activation(deviceId);
    }

    /**
     * Case-insensitive: "TRUE" and "true" both count, and anything else, including a missing
     * value, is false.
     */
    public static boolean isSupportedAutoCallforward(Context context, String deviceId)
    {
        final String autoCF = PrefUtils.getPreferenceWithFilename(context, deviceId, "gear_number_pref", "auto_cf_pref");
        return "true".equalsIgnoreCase(autoCF);
    }

    /**
     * Never returns empty: a missing preference reads as "false".
     */
    public static String getCheckedAutoCallForward(final Context context, final String deviceId)
    {
        String checkedAutoCF = PrefUtils.getPreferenceWithFilename(context, deviceId, "gear_number_pref", "auto_call_forward_pref");
        if(TextUtils.isEmpty(checkedAutoCF))
        {
            return "false";
        }
        else
        {
            return checkedAutoCF;
        }
    }

    /**
     * Compares case-sensitively, so a stored "TRUE" is not treated as checked, unlike
     * isSupportedAutoCallforward.
     */
    public static boolean isCheckedAutoCallForward(Context context, final String deviceId)
    {
        String checkedAutoCF = getCheckedAutoCallForward(context, deviceId);
        Log.d(TAG,"isCheckedAutoCallForward() - checkedAutoCF : " + checkedAutoCF);
        return "true".equals(checkedAutoCF);
    }

    /**
     * Stores the string as given; isCheckedAutoCallForward later treats only exactly "true" as
     * checked.
     */
    public static void setCheckedAutoCallForward(Context context, final String deviceId, String checkedAutoCF)
    {
        Log.d(TAG,"setCheckedAutoCallForward() - checkedAutoCF : " + checkedAutoCF);
        PrefUtils.setPreferenceWithFilename(context, deviceId, "gear_number_pref", "auto_call_forward_pref", checkedAutoCF);
    }

    /**
     * A value stored in the PrefSettings file takes precedence over the wearable's feature list;
     * the wearable feature is consulted only when that preference is empty.
     */
    public static boolean hasNumberSyncFeature(final Context context, String deviceId)
    {
        String numberSyncState = PrefUtils.getPreferenceWithFilename(context, deviceId,
                "PrefSettings", "support.callforward.numbersync");
        if(!TextUtils.isEmpty(numberSyncState))
        {
            Log.d(TAG, "hasNumberSyncFeature() - state : " + numberSyncState);
            return "true".equalsIgnoreCase(numberSyncState);
        }
        else
        {
            boolean feature = StatusUtils.isSupportFeatureWearable(deviceId, "support.callforward.numbersync");
            Log.d(TAG, "hasNumberSyncFeature() - feature : " + feature);
            return feature;
        }
    }

    /**
     * Reads through IUHostManager rather than PrefUtils, so no Context is needed; returns true
     * only for exactly "true".
     */
    public static boolean getIsCheckedMultiSim(final String deviceId)
    {
        final String checkedMultisim = IUHostManager.getInstance().getPreferenceWithFilename(deviceId, "gear_number_pref", "multisim_select_pref");
        Log.d(TAG, "getIsCheckedMultiSim() - checkedMultisim : " + checkedMultisim);
        return "true".equals(checkedMultisim);
    }

    private static boolean isEmptyValue(String value)
    {
        return value == null || value.isEmpty();
    }

    /**
     * Both values must be non-empty. Equal strings match directly; otherwise both are parsed as
     * decimal integers, so "01" and "1" match (1 == 1), while "abc" against "1" throws
     * NumberFormatException.
     */
    public static boolean compareValue(String v1, String v2)
    {
        if(isEmptyValue(v1) || isEmptyValue(v2)) return false;
        if(v1.equals(v2)) return true;
        return Integer.parseInt(v1) == Integer.parseInt(v2);
    }

    /**
     * Prefers the saved wearable number, then the initial one; when both are empty, the initial
     * value is returned as read, null or empty.
     */
    public static String getWearableNumber(final String deviceId)
    {
        // check the saved new wearable call forward phone number
        final String gearNumber = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "gear_number_pref", "wearable_phoneNumber_pref");
        CommonUtils.printPhoneNumber(TAG, "getWearableNumber()", gearNumber);
        if(!TextUtils.isEmpty(gearNumber))
        {
            return gearNumber;
        }

        // check the initial set wearable call forward phone number
        final String wearableNumberInitPref = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "gear_number_pref", "wearable_phoneNumber_init_pref");
        CommonUtils.printPhoneNumber(TAG, "getWearableNumber()", wearableNumberInitPref);
        if(!TextUtils.isEmpty(wearableNumberInitPref))
        {
            return wearableNumberInitPref;
        }
        Log.e(TAG, "getWearableNumber() - gearNumber is null");
        return wearableNumberInitPref;
    }
}
