package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.log.HMLog;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.SOSUtil;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Handles settings messages from the wearable and sends settings requests to it. The contact
 * lookups pass results through the static fields name and num, so they are shared by every
 * instance and every caller.
 */
public class SettingsJSONReceiver extends JSONReceiver2
{
    private static final String TAG = SettingsJSONReceiver.class.getSimpleName();
    /**
     * Display name of the last row read by getUpdatedDataFromContact. It keeps its previous value
     * when a lookup finds no row.
     */
    public static String name;
    /**
     * Phone number of the last row read by getUpdatedDataFromContact. It keeps its previous value
     * when a lookup finds no row.
     */
    public static String num;
    /**
     * Text of the last contact list sent by sendPrimaryContactsToGear. It is compared with the
     * next list so that an unchanged list is not sent again.
     */
    static String prevJson;
    /**
     * Number of contacts in the last list built for sending, capped at 4.
     */
    static int sizeEmergencyContact;
    private Context context;

    /**
     * Stores the incoming-call value from the wearable, passes it to the setup handler, and
     * acknowledges with MGR_SETTING_VOICE_CONTROL_RES. The usingCamera value is only logged.
     */
    private void handleSettingIncomingCallResponse(JSONObject json, final String deviceID) {
        String TAG_FUNCTION = "handleSettingIncomingCallResponse()";
        Log.i(TAG, TAG_FUNCTION);
        final String mIncomingCall = (String) JSONUtil.fromJSON(json, "incomingCall");
        final String mUsingCamera = (String) JSONUtil.fromJSON(json, "usingCamera");

        Log.i(TAG, TAG_FUNCTION + " Response from WMS : mIncomingCall = " + mIncomingCall +
                ", mUsingCamera = " + mUsingCamera);

        Context mContext = HMApplication.getAppContext();
        Context mEncryCon = FileEncryptionUtils.getEncryptionContext(mContext);
        SharedPreferences sharedPreferences = mEncryCon.getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // A missing key gives null here, and putString with null removes the stored entry.
        editor.putString("INCOMING_CALL_PREF", mIncomingCall);
        editor.apply();

        // Notify the setup handler of the received value
        Message msg = HMSetupHandler.getInstance().obtainMessage(4017);
        Bundle b1 = new Bundle();
        b1.putString("incomingCall", mIncomingCall);
        b1.putString("deviceId", deviceID);
        msg.setData(b1);
        msg.sendToTarget();

        JSONObject ret = JSONUtil.toJSON(HMMessage.MGR_SETTING_VOICE_CONTROL_RES, deviceID);
        JSONSender.getInstance().sendNotSecureMessage(ret.toString());
    }

    /**
     * Replies to the wearable with "true" or "false", depending on whether the given address is in
     * the phone's bonded list. The name is only logged.
     */
    private void handleAutoPairingRequest(JSONObject json, final String deviceID)
    {
        final String address = (String) JSONUtil.fromJSON(json, "deviceAddress");
        final String name = (String) JSONUtil.fromJSON(json, "name");

        HMLog.d(TAG, "handleAutoPairingRequest()::address = " + address + ", name = " + name);

        boolean isBonded = HMApplication.getWearableConnectionMgr().checkBondedList(address);
        sendAutoPairingResponse(String.valueOf(isBonded), deviceID);
    }

    public void sendAutoPairingRequest(final String address, final String name, final String deviceID)
    {
        JSONObject ret = JSONUtil.toJSON(HMMessage.MGR_WEARABLE_AUTO_PAIRING_REQ, deviceID, address, name);
        JSONSender.getInstance().sendNotSecureMessage(ret.toString());
        HMLog.d(TAG, "sendAutoPairingRequest start");
    }

    private void sendAutoPairingResponse(final String bondedState, final String deviceID)
    {
        JSONObject ret= JSONUtil.toJSON(HMMessage.MGR_WEARABLE_AUTO_PAIRING_RES, deviceID, bondedState);
        JSONSender.getInstance().sendNotSecureMessage(ret.toString());
        HMLog.d(TAG, "sendAutoPairingResponse start");
    }

    /**
     * Only the exact string "true" counts as bonded. Any other value, including null, takes the
     * popup path.
     */
    private void handleAutoPairingResponse(JSONObject json, final String deviceID)
    {
        final String bondedState = (String) JSONUtil.fromJSON(json, "result");
        HMLog.d(TAG, "handleAutoPairingResponse()::bondedState = " + bondedState);

        if("true".equals(bondedState))
        {
            sendGearConnectedBroadcast();
        }
        else
        {
            // The popup is flagged and broadcast only when checkNeckletConnected returns non-null.
            // Otherwise a response that is not bonded does nothing.
            if(CommonUtils.checkNeckletConnected(HMApplication.getAppContext()) != null)
            {
                IUHostManager.getInstance().updatePreference(deviceID, "needToShowAutoConnectionPopup", "true");
                Intent intent = new Intent();
                intent.setAction("com.samsung.android.hostmanager.action.CIRCLE_AUTOCONNECTION_POPUP");
                HMLog.d(TAG, "sendCircleAutoConnectionPopupBR()" + "::" + "com.samsung.android.hostmanager.action.CIRCLE_AUTOCONNECTION_POPUP");
                BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
            }
        }
    }

    private void sendCircleAutoConnectionRequest(String address)
    {
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        JSONObject ret = JSONUtil.toJSON(HMMessage.MGR_CIRCLE_AUTOCONNECTION_REQ, deviceID, address);
        JSONSender.getInstance().sendNotSecureMessage(ret.toString());
        Log.i(TAG, "sendCircleAutoConnectionRequest start");
    }

    private void sendGearConnectedBroadcast()
    {
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.hostmanager.action.GEAR_DEVICE_CONNECTED");
        HMLog.d(TAG, "sendGearConnectedBroadcast()" + "::" + "com.samsung.android.hostmanager.action.GEAR_DEVICE_CONNECTED");
        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
    }

    private void handlePalmMotionCallResponse(JSONObject json, final String deviceID)
    {
        final String TAG_FUNCTION = "handlePalmMotionCallResponse()";
        Log.i(TAG, TAG_FUNCTION);

        final String mPalmOver = (String) JSONUtil.fromJSON(json, "palmOver");
        final String mSwipeCapture = (String)JSONUtil.fromJSON(json, "swipeCapture");

        Log.i(TAG, "gw::" + TAG_FUNCTION + " Response from WMS : mPalmOver = " + mPalmOver +
                ", mSwipeCapture = " + mSwipeCapture);

        Context mContext = HMApplication.getAppContext();
        Context mEncryCon = FileEncryptionUtils.getEncryptionContext(mContext);
        SharedPreferences sharedPreferences = mEncryCon.getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("palm_over_pref", mPalmOver);
        editor.putString("palm_swipe_capture_pref", mSwipeCapture);
        editor.apply();

        // Notify the setup handler of the received values
        Message msg = HMSetupHandler.getInstance().obtainMessage(4021);

        Bundle b1 = new Bundle();
        b1.putString("palmOver", mPalmOver);
        b1.putString("deviceId", deviceID);
        msg.setData(b1);
        msg.sendToTarget();

        Message msg2 = HMSetupHandler.getInstance().obtainMessage(4022);
        Bundle b2 = new Bundle();
        b2.putString("palmSwipe", mSwipeCapture);
        b2.putString("deviceId", deviceID);

        msg2.setData(b2);
        msg2.sendToTarget();

        Log.i(TAG, "gw::init saved motion value mPalmOver = " + mPalmOver + ", mSwipeCapture = " + mSwipeCapture);

        JSONObject ret = JSONUtil.toJSON(HMMessage.MGR_SETTING_PALM_MOTION_RES, deviceID);
        JSONSender.getInstance().sendNotSecureMessage(ret.toString());
    }

    /**
     * Passes the result and reason of a UPS mode change to the setup handler as message 4049.
     */
    private void handleUPSModeStatusResponse(JSONObject json)
    {
        Log.i(TAG, "handleUPSModeStatusResponse()");

        final String mResult = (String) JSONUtil.fromJSON(json, "result");
        final String mReason = (String) JSONUtil.fromJSON(json, "reason");

        Bundle b1 = new Bundle();
        b1.putString("result", mResult);
        Message msg = HMSetupHandler.getInstance().obtainMessage(4049);
        b1.putString("reason", mReason);
        msg.setData(b1);
        msg.sendToTarget();
    }

    /**
     * Records the UPS mode status and announces it. If savedState is not -1, it overrides the
     * value in the message. If neither gives a value, the status stays -99.
     */
    private void handleUPSModeStatusRequest(JSONObject json, String reqID, int savedState)
    {
        Log.i(TAG, "handleUPSModeStatusRequest()");

        int mUPSModeStatusReceived = -99;

        Object ret = JSONUtil.fromJSON(json, "status");
        // The status is cast to Integer, so a non-integer status value throws a
        // ClassCastException.
        if(ret != null)
            mUPSModeStatusReceived = ((Integer) ret).intValue();

        // -1 means the status is taken from the message
        if(savedState != -1)
            mUPSModeStatusReceived = savedState;

        // From M onward the value goes to the app's own Settings provider. Earlier versions write
        // to the platform's system settings.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.System.putString(HMApplication.getAppContext(), "ups_status", Integer.toString(mUPSModeStatusReceived));
        } else {
            android.provider.Settings.System.putString(HMApplication.getAppContext().getContentResolver(), "ups_status", Integer.toString(mUPSModeStatusReceived));
        }
        // The log treats only values above 0 as on. The branch below treats every value other than
        // 0 as on, so -99 and other negatives broadcast the on state.
        Log.i(TAG, "handleUPSModeStatusRequest :: " + ((mUPSModeStatusReceived > 0)?"UPS MODE-ON":"UPS MODE-OFF"));

        if(mUPSModeStatusReceived == 0)
        {
            Intent intent = new Intent("com.samsung.android.gearOPlugin.webviewuicontrol.GET_GM_STATE");
            intent.putExtra("GMState", "0");
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent, "com.samsung.android.gearplugin.permission.ACCESS_GEAR_PLUGIN");

            Intent intent1 = new Intent("com.samsung.android.gearoplugin.wearable.upsmode_off");
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent1);
            Log.i(TAG, "handleUPSModeStatusRequest broadcast upsmode off");
        }
        else
        {
            Intent intent = new Intent("com.samsung.android.gearOPlugin.webviewuicontrol.GET_GM_STATE");
            intent.putExtra("GMState", "-401");
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent, "com.samsung.android.gearplugin.permission.ACCESS_GEAR_PLUGIN");

            Intent intent1 = new Intent("com.samsung.android.gearoplugin.wearable.upsmode");
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent1);
            Log.i(TAG, "handleUPSModeStatusRequest broadcast upsmode on");
        }

        Context mContext = HMApplication.getAppContext();
        Context mEncryCon = FileEncryptionUtils.getEncryptionContext(mContext);
        SharedPreferences sharedPreferences = mEncryCon.getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);

        // The "" default makes the first call always differ from the stored value, so the handler
        // is notified at least once.
        String savedValue = sharedPreferences.getString("ups_mode_status_pref", "");

        Log.i(TAG, "savedValue : " + savedValue);
        Log.i(TAG, "mUPSModeStatus : " + mUPSModeStatusReceived);

        // The pref is written and message 4025 is sent only when the status changed. Repeated
        // identical statuses still repeat the broadcasts above.
        if(!(savedValue.equalsIgnoreCase(String.valueOf(mUPSModeStatusReceived))))
        {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("ups_mode_status_pref", String.valueOf(mUPSModeStatusReceived));
            editor.apply();
            Bundle b1 = new Bundle();
            b1.putInt("state", mUPSModeStatusReceived);
            Message msg = HMSetupHandler.getInstance().obtainMessage(4025);
            msg.setData(b1);
            HMSetupHandler.getInstance().sendMessage(msg);
        }
    }

    public void handleUPSModeOffRequest(String criteria, String reqID)
    {
        Log.i(TAG, "handleUPSModeOffRequest()");

        JSONObject message = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_UPS_MODE_REQ, reqID, "off");
        JSONSender.getInstance().sendNotSecureMessage(message.toString());
    }

    /**
     * Looks up one phone row by its Data _ID. On success it sets the static name and num fields
     * and returns true. If several rows match, the last row wins. The "does not exist" log runs on
     * every call, whatever the result.
     */
    public static boolean getUpdatedDataFromContact(String rawId) {
        Log.i(TAG, "id " + rawId);
        Cursor res = null;
        boolean rett = false;

        try {
            res = HMApplication.getAppContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    null,
                    ContactsContract.Data._ID + " = ? AND " + ContactsContract.Data.MIMETYPE + "=?",
                    new String[]{rawId, "vnd.android.cursor.item/phone_v2"}, null);
            if (res != null) {
                Log.i(TAG, "RAW_CONTACT_ID - getCount() " + res.getCount());
                while (res.moveToNext()) {
                    Log.i(TAG, "cursor.moveToNext()");
                    name = res.getString(res.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    num = res.getString(res.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    rett = true;
                }
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (res != null) {
                res.close();
            }
        }
        Log.i(TAG, "contact does not exist");
        return rett;
    }

    /**
     * Sends up to 4 SOS contacts to the wearable and to the safety service. An unchanged list is
     * skipped unless flagPreviousJson is true. Nothing is sent without both the READ_CONTACTS and
     * WRITE_CONTACTS permissions.
     */
    public void sendPrimaryContactsToGear(final String deviceID, boolean flagPreviousJson){
        Log.i(TAG, "sendPrimaryContactsToGear()");

        int resREAD_CONTACTS;
        int resWRITE_CONTACTS;

        ArrayList<String> num = new ArrayList<String>();

        ArrayList<String> name = new ArrayList<String>();

        resREAD_CONTACTS = HMApplication.getAppContext().checkCallingOrSelfPermission(android.Manifest.permission.READ_CONTACTS);
        resWRITE_CONTACTS = HMApplication.getAppContext().checkCallingOrSelfPermission(android.Manifest.permission.WRITE_CONTACTS);
        Log.i(TAG, "resREAD_CONTACTS: " + resREAD_CONTACTS + " resWRITE_CONTACTS: " + resWRITE_CONTACTS);
        if(resREAD_CONTACTS == PackageManager.PERMISSION_GRANTED && resWRITE_CONTACTS == PackageManager.PERMISSION_GRANTED) {
            try {
                for (String _id : SOSUtil.getSOSContact_Ids(HMApplication.getAppNormalContext())) {
                    Log.i(TAG, " _id " + _id);
                    // The values are read back from the static fields that
                    // getUpdatedDataFromContact just set. This loop must not run in parallel with
                    // another lookup.
                    if (getUpdatedDataFromContact(_id)) {
                        num.add(SettingsJSONReceiver.num);
                        name.add(SettingsJSONReceiver.name);
                        String selectedName;
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            selectedName = Settings.System.getString(HMApplication.getAppContext(), "send_help_emergency_contact_name_pref", null);
                        } else {
                            selectedName = android.provider.Settings.System.getString(HMApplication.getAppContext().getContentResolver(), "send_help_emergency_contact_name_pref");
                        }

                        // If this contact's name matches the stored emergency contact name, the
                        // stored emergency number is refreshed to this contact's current number. A
                        // null name throws here, and the catch below swallows the exception.
                        if (SettingsJSONReceiver.name.equalsIgnoreCase(selectedName)) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                Settings.System.putString(HMApplication.getAppContext(), "send_help_emergency_contact_number_pref", SettingsJSONReceiver.num);
                            } else {
                                android.provider.Settings.System.putString(HMApplication.getAppContext().getContentResolver(), "send_help_emergency_contact_number_pref", SettingsJSONReceiver.num);
                            }
                        }
                    }
                }

                // Only the first 4 contacts found are sent. For example, 6 ids that all resolve
                // send entries 0 to 3.
                int primaryContactSize = num.size();
                if (primaryContactSize > 4)
                    primaryContactSize = 4;

                // An empty result while the user is still locked is treated as unreadable data. In
                // that case nothing is sent, so the wearable's list is not cleared. When the user
                // is unlocked, an empty list is still sent.
                if(!FileEncryptionUtils.isUserUnlocked(context) && primaryContactSize == 0){
                    Log.i(TAG, "user locked, so can not get data, ignore this case ");
                    return;
                }

                Log.i(TAG, "Sending " + primaryContactSize + " contacts to gear ");
                sizeEmergencyContact = primaryContactSize;

                int MAX_emergency_Contacts = primaryContactSize;

                String jNum[] = new String[MAX_emergency_Contacts];
                String jName[] = new String[MAX_emergency_Contacts];

                for (int i = 0; i < MAX_emergency_Contacts; i++) {
                    jNum[i] = num.get(i).toString();
                    jName[i] = name.get(i).toString();
                }

                JSONObject userProfile = JSONUtil.toJSON(HMMessage.MGR_NS_PRIMARY_CONTACTLIST_REQ,
                        deviceID, JSONUtil.getJSONArray(jNum), JSONUtil.getJSONArray(jName));

                // Send only when the list changed, unless sending is forced
                if (userProfile != null && (!userProfile.toString().equals(prevJson) || flagPreviousJson)) {
                    JSONSender.getInstance().sendSecureMessage(userProfile.toString());
                    Log.i(TAG, "dPrimarysenContactsNS; mgr_ns_primary_contactlist_req");
                    Intent intent = new Intent("com.android.samsung.gearmanager.safety.sendto");
                    intent.setPackage("kr.co.s1.safeservice.gear");
                    intent.putExtra("contactlist", userProfile.toString());
                    BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
                    // The list is remembered only after a send, so a list that was skipped keeps
                    // being compared against the last one actually sent.
                    prevJson = userProfile.toString();
                }
            } catch (Exception e) {
                Log.i(TAG, "Exception happened while sendPrimaryContactsToGear: ");
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as sendPrimaryContactsToGear, but it ignores prevJson and never sends an empty list.
     * Rows with a null name or number are left out.
     */
    public void sendPrimaryContactsWithoutCheck(final String deviceID){
        Log.i(TAG, "sendPrimaryContactsWithoutCheck()");

        int resREAD_CONTACTS;
        int resWRITE_CONTACTS;

        ArrayList<String> num = new ArrayList<String>();

        ArrayList<String> name = new ArrayList<String>();

        resREAD_CONTACTS = HMApplication.getAppContext().checkCallingOrSelfPermission(android.Manifest.permission.READ_CONTACTS);
        resWRITE_CONTACTS = HMApplication.getAppContext().checkCallingOrSelfPermission(android.Manifest.permission.WRITE_CONTACTS);
        Log.i(TAG, "resREAD_CONTACTS: " + resREAD_CONTACTS + " resWRITE_CONTACTS: " + resWRITE_CONTACTS);
        if(resREAD_CONTACTS == PackageManager.PERMISSION_GRANTED && resWRITE_CONTACTS == PackageManager.PERMISSION_GRANTED) {
            for (String _id : SOSUtil.getSOSContact_Ids(HMApplication.getAppNormalContext())) {
                Log.i(TAG, "_id " + _id);
                if (getUpdatedDataFromContact(_id)) {
                    if(SettingsJSONReceiver.num != null && SettingsJSONReceiver.name != null) {
                        num.add(SettingsJSONReceiver.num);
                        name.add(SettingsJSONReceiver.name);
                    }
                }
            }

            int primaryContactSize = num.size();
            if (primaryContactSize > 4)
                primaryContactSize = 4;

            // Because this returns on any empty list, the locked-user check below can never be
            // reached.
            if (primaryContactSize == 0) {
                return;
            }

            if(!FileEncryptionUtils.isUserUnlocked(context) && primaryContactSize == 0){
                Log.i(TAG, "user locked, so can not get data, ignore this case ");
                return;
            }

            Log.i(TAG, "Sending " + primaryContactSize + " contacts to gear ");
            sizeEmergencyContact = primaryContactSize;

            int MAX_emergency_Contacts = primaryContactSize;

            String jNum[] = new String[MAX_emergency_Contacts];
            String jName[] = new String[MAX_emergency_Contacts];

            for (int i = 0; i < MAX_emergency_Contacts; i++) {
                jNum[i] = num.get(i).toString();
                jName[i] = name.get(i).toString();
            }

            JSONObject userProfile = JSONUtil.toJSON(HMMessage.MGR_NS_PRIMARY_CONTACTLIST_REQ,
                    deviceID, JSONUtil.getJSONArray(jNum), JSONUtil.getJSONArray(jName));

            if (userProfile != null) {
                JSONSender.getInstance().sendSecureMessage(userProfile.toString());
                Log.i(TAG, "dPrimarysenContactsNS; mgr_ns_primary_contactlist_req");
                Intent intent = new Intent("com.android.samsung.gearmanager.safety.sendto");
                intent.setPackage("kr.co.s1.safeservice.gear");
                intent.putExtra("contactlist", userProfile.toString());
                BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
            }
        }
    }

    public void sendJsonSettingVoiceControl(final String isNeedIncomingCall, final String isNeedVideo,
                                            String deviceID)
    {
        JSONObject ret = JSONUtil.toJSON(HMMessage.MGR_SETTING_VOICE_CONTROL_REQ, deviceID, isNeedIncomingCall, isNeedVideo);
        JSONSender.getInstance().sendNotSecureMessage(ret.toString());
    }

    public void sendJsonSettingSmartReply(String deviceID, final String isNeedSmartReply){
        JSONObject ret = JSONUtil.toJSON(HMMessage.MGR_SETTING_SMARTREPLY_REQ, deviceID, isNeedSmartReply);
        JSONSender.getInstance().sendNotSecureMessage(ret.toString());
    }

    /**
     * Maps the status string to the value the wearable expects: "2" gives 0, "1" gives 1, and
     * anything else, including null, gives 2.
     */
    public void sendJsonMobileNetworkReqMessage(final String status, String deviceID){
        int onoff = 0;
        if("2".equals(status)) {
            onoff = 0;
        } else if("1".equals(status)) {
            onoff = 1;
        } else {
            onoff = 2;
        }

        JSONObject ret = JSONUtil.toJSON(HMMessage.MGR_SETTING_MOBILE_NETWORK_STATE_REQ, deviceID, onoff);
        JSONSender.getInstance().sendNotSecureMessage(ret.toString());
    }

    /**
     * Sends the stored palm-over and swipe-capture values. Each one defaults to "false" if it was
     * never stored. The data argument is not used.
     */
    public void sendJsonSettingPalmMotionReqMessage(final String data, String deviceID){
        Context mContext = HMApplication.getAppContext();
        Context mEncryCon = FileEncryptionUtils.getEncryptionContext(mContext);
        SharedPreferences sharedPreferences = mEncryCon.getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);

        String palmOverValue = sharedPreferences.getString("palm_over_pref", "false");
        String swipeCaptureValue = sharedPreferences.getString("palm_swipe_capture_pref", "false");

        Log.i(TAG, "PalmMotionReqMessage shrpref_onoff - palmOver : " + palmOverValue +
                "- swipeCaptureValue : " + swipeCaptureValue);

        JSONObject ret = JSONUtil.toJSON(HMMessage.MGR_SETTING_PALM_MOTION_REQ,
                deviceID, palmOverValue, swipeCaptureValue);
        JSONSender.getInstance().sendNotSecureMessage(ret.toString());
    }
}
