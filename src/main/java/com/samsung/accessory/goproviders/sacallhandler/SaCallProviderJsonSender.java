/*
 * Turns phone call events into JSON messages and pushes them to every connected accessory peer in
 * SACallServiceConnectionRepository. Each outbound message goes through sendString, which sends on
 * a new thread to every registered connection. When no connection exists and the caller asks for
 * it, sendString instead parks the message in the mPendingString queue, which
 * processServiceConnectionResponse later drains. Missed-call and voicemail notices also check
 * host-manager settings and device state (wear, screen, dock, cover, keyguard), and may be held in
 * single-slot fields until sendPendingJson flushes them. The call log is re-read through a
 * Handler, which must be built on a Looper thread; the host managers come in through setters.
 */
package com.samsung.accessory.goproviders.sacallhandler;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.sacallhandler.model.SACallServiceConnectionRepository;
import com.samsung.accessory.goproviders.sacallhandler.utils.CSLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

class SaCallProviderJsonSender {
    private static final String TAG = "SaCallProviderJsonSender";
    private Context mContext;
    private boolean mIsSamsungDevice;
    private KeyguardManager mKeyguardManager;

    private IUHostManagerInterface mIUHostManager;
    private ICHostManagerInterface mICHostManager;

    /**
     * Stored by setPrevCallState. Any non-zero value makes processServiceConnectionResponse resend
     * the notification on/off flag and the incoming HD voice status.
     */
    private int mPrevCallState;
    /**
     * These four flags start in the most permissive state: worn, screen on, undocked, cover open.
     * They change only through the on*StateChanged callbacks. isDeviceActive and the pend-or-send
     * decisions read them.
     */
    private boolean mIsWearOn = true;
    private boolean mIsScreenOn = true;
    private boolean mIsDocked = false;
    private boolean mIsCoverOpened = true;

    /**
     * Supplied once by the constructor and queried by processMissedCallInformation. The
     * projection, the filter (new missed calls only) and the newest-first order are applied there.
     */
    private Uri mCurrentCallQueryUri;

    /**
     * mLastMissedCallId and mMissedCallCount hold the newest row id and the row count of the last
     * missed-call message sent. A new message goes out only when either one differs from a fresh
     * query, and both return to 0 once the log has no new missed calls.
     */
    private long mLastMissedCallId = 0;
    private int mMissedCallCount = 0;

    /**
     * These three fields are filled by setVoiceMailInformation and read by
     * sendVoiceMailInformation, so set must be called first or the message carries stale or
     * default values.
     */
    private String mVoiceMailEnabledTaskNumber;
    private int mVoiceMailEnabledTaskCount;
    private long mVoiceMailEnabledTaskTime;

    /**
     * Each slot holds at most one message, and a newer one replaces an older one.
     * sendPendingJson's thread sends both slots to every peer and then nulls them.
     */
    private String mPendingMissedCall = null;
    private String mPendingVoiceMail = null;

    /**
     * Created lazily by putJsonStringToQue and set back to null when
     * processServiceConnectionResponse gives up. Entries are inserted at index 0 and drained from
     * the end, so the oldest message is replayed first.
     */
    private ArrayList<String> mPendingString = null;
    /**
     * Incremented each time processServiceConnectionResponse finds queued entries and reset to 0
     * after a full drain. It goes above 3 only when four calls in a row leave before reaching the
     * reset, and then the whole queue is discarded.
     */
    private int mPendingRetryCount = 0;

    /**
     * Number of delayed re-queries left when the call-log cursor yields no first row. It is set to
     * 2 whenever a row is read and also when the retries run out. Because it starts at 0, the very
     * first empty result schedules nothing.
     */
    private int mSendMissedCallRetryCount = 0;

    private Handler mHandler;

    SaCallProviderJsonSender(Context context, boolean isSamsungDevice, Uri currentCallQueryUri) {
        // Handler(Callback) binds to the calling thread's Looper and throws if that thread has
        // none, so this object must be constructed on a Looper thread. Delayed message 105 comes
        // back to HandlerCallBack on that thread.
        mHandler = new Handler(new HandlerCallBack());
        mContext = context;
        mKeyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        mIsSamsungDevice = isSamsungDevice;
        mCurrentCallQueryUri = currentCallQueryUri;
    }

    void onWearingStateChanged(boolean isWearOn) {
        mIsWearOn = isWearOn;
    }

    void onScreenStateChanged(boolean isScreenOn) {
        mIsScreenOn = isScreenOn;
    }

    void onDockedStateChanged(boolean isDocked) {
        mIsDocked = isDocked;
    }

    void onCoverStateChanged(boolean isCoverOpened) {
        mIsCoverOpened = isCoverOpened;
    }

    void setIUHostManager(IUHostManagerInterface iUHostManager) {
        mIUHostManager = iUHostManager;
    }

    void setICHostManager(ICHostManagerInterface iCHostManager) {
        mICHostManager = iCHostManager;
    }

    void setPrevCallState(int prevCallState) {
        mPrevCallState = prevCallState;
    }

    /**
     * Returns true both when no ICHostManager has been set and when the remote call fails, because
     * the local variable starts at true. Callers treat a true result while the watch is not worn
     * as a reason to hold missed-call and voicemail messages.
     */
    private boolean getShowWhileWearingGear() {
        boolean mIsNotificationShownWhileWerating = true;
        if (mICHostManager == null) {
            CSLog.e(TAG, "getShowWhileWearingGear, mICHostManager IS NULL");
            return true;
        }
        try {
            mIsNotificationShownWhileWerating = mICHostManager.getShowWhileWearingGear(getConnectedDeviceID());
        } catch (RemoteException e) {
            CSLog.e(TAG, "getShowWhileWearingGear Error " + e);
            e.printStackTrace();
        }
        CSLog.i(TAG, "getShowWhileWearingGear - " + mIsNotificationShownWhileWerating);

        return mIsNotificationShownWhileWerating;
    }

    /**
     * Uses the first ID in the host manager's list. It falls back to "" when there is no host
     * manager, when the remote call throws, or when the list is null or empty, so callers never
     * receive null.
     */
    private String getConnectedDeviceID() {
        List<String> connectedDevices = null;
        String deviceID = null;
        try {
            if (mICHostManager != null)
                connectedDevices = mICHostManager.getConnectedWearableDeviceID();
        } catch (RemoteException e) {
            CSLog.e(TAG, "getConnectedDeviceID Error " + e);
            e.printStackTrace();
        }

        if ((connectedDevices != null) && !connectedDevices.isEmpty()) {
            deviceID = connectedDevices.get(0);
        }

        if (deviceID == null) deviceID = "";
        CSLog.i(TAG, "getConnectedDeviceID - " + deviceID);
        return deviceID;
    }

    /**
     * Docking wins over everything else: a docked phone counts as inactive even if it is awake and
     * unlocked. Otherwise the phone is active only when the cover is open, the screen is on and
     * the keyguard is unlocked. A missing KeyguardManager is treated as unlocked.
     */
    private boolean isDeviceActive() {
        boolean isKeyGuardLocked = false;
        if (mKeyguardManager != null) {
            isKeyGuardLocked = mKeyguardManager.isKeyguardLocked();
        }

        if (mIsDocked) {
            CSLog.d(TAG, "isDeviceActive, DOCKED is ACTIVE");
            return false;
        } else if (mIsCoverOpened && mIsScreenOn && !isKeyGuardLocked) {
            CSLog.d(TAG, "isDeviceActive, DEVICE IS AWAKE AND UNLOCKED AND UNCOVER :: ACTIVE");
            return true;
        } else {
            CSLog.d(TAG, "isDeviceActive, INACTIVE");
            return false;
        }
    }

    /**
     * Its result becomes the block flag of a missed-call message. It currently depends only on
     * isPrayModeOn.
     */
    private boolean isAutoReject() {
        return isPrayModeOn();
    }

    /**
     * Reads the "isPrayCallModeOn" boolean from another package's shared preferences through a
     * restricted package context wrapped by FileEncryptionUtils. If that package is not installed,
     * the result is false. Exceptions other than NameNotFoundException are not caught here and
     * propagate to the caller.
     */
    private boolean isPrayModeOn() {
        boolean isPrayModeOn = false;
        try {
            Context prayWidgetContext = mContext.createPackageContext("com.sec.android.settings.praymodewidget", Context.CONTEXT_RESTRICTED);
            isPrayModeOn = FileEncryptionUtils.getEncryptionContext(prayWidgetContext).getSharedPreferences("PraymodePreference", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS).getBoolean("isPrayCallModeOn", false);
            CSLog.i(TAG, "isPrayModeOn " + isPrayModeOn);
        } catch(PackageManager.NameNotFoundException ne) {
            CSLog.e(TAG, "isPrayModeOn error " + ne.toString());
        }

        return isPrayModeOn;
    }

    /**
     * Returns the inverse of the host's show-while-using-phone setting: a setting of false yields
     * true. With no IUHostManager the result is false, while an exception from the host leaves the
     * initial true in place.
     */
    private boolean isNotificationLimitationEnabled() {
        boolean result = true;
        try {
            if (mIUHostManager != null) {
                result = !mIUHostManager.getShowWhileUsingPhoneSetting(null);
            } else {
                result = false;
            }
        } catch (Exception e) {
            CSLog.e(TAG, "isNotificationLimitationEnabled Error " + e);
            e.printStackTrace();
        }

        CSLog.i(TAG, "isNotificationLimitationEnabled [" + result + "]");
        return result;
    }

    /**
     * When mIsSamsungDevice is false the result is always false, without asking the host.
     * Otherwise it is false only when the host reports null for the "call" devices. A missing host
     * manager or an exception leaves it true.
     */
    private boolean isMissedCallNotificationEnabled() {
        if (!mIsSamsungDevice) {
            return false;
        }
        boolean result = true;
        try {
            if (mIUHostManager != null) {
                if (mIUHostManager.getDevicesToSend("call") == null)
                    result = false;
            }
        } catch (Exception e) {
            CSLog.e(TAG, "isMissedCallNotificationEnabled Error " + e);
            e.printStackTrace();
        }
        CSLog.i(TAG, "isMissedCallNotificationEnabled [" + result + "]");

        return result;
    }

    /**
     * Same rule as the missed-call check, but without the mIsSamsungDevice gate. It is true unless
     * the host returns null devices for "call".
     */
    private boolean isVoiceMailNotificationEnabled() {
        boolean result = true;
        try {
            if (mIUHostManager != null) {
                if (mIUHostManager.getDevicesToSend("call") == null)
                    result = false;
            }
        } catch (Exception e) {
            CSLog.e(TAG, "isVoiceMailNotificationEnabled Error " + e);
            e.printStackTrace();
        }
        CSLog.i(TAG, "isVoiceMailNotificationEnabled [" + result + "]");

        return result;
    }

    /**
     * Despite the local name, this result becomes the "1"/"0" extra of the ENABLE_NOTIFICATION
     * command. It is true unless a host manager exists and reports null devices for "call".
     * Exceptions keep it true.
     */
    private boolean isCallEnabled() {

        boolean mIsNotificationShownWhileWerating = true;
        if ((mIUHostManager != null)) {
            try {
                if (mIUHostManager.getDevicesToSend("call") == null)
                    mIsNotificationShownWhileWerating = false;
            } catch (Exception e) {
                CSLog.e(TAG, "isCallEnabled, VirtualCallPackage Error " + e);
                e.printStackTrace();
            }
            CSLog.i(TAG, "isCallEnabled VirtualCallPackage [" + mIsNotificationShownWhileWerating + "]");
        }
        return mIsNotificationShownWhileWerating;
    }

    /**
     * Walks a copy of the repository's key set and returns true if any connected handler's
     * accessory uses the transport checked below. Most send* methods return early when this is
     * true.
     */
    private boolean isSCSConnection() {
        boolean result = false;
        if (SACallServiceConnectionRepository.getInstance().size() > 0) {
            ArrayList<Integer> connectedIDs = new ArrayList<>(SACallServiceConnectionRepository.getInstance().keySet());
            for (Integer ConnectedID : connectedIDs) {
                SACallHandlerService.SecCallHandlerProviderConnectionHandler connectedPeerAgent = SACallServiceConnectionRepository.getInstance().get(ConnectedID);
                // transport type 16 is the SCS transport
                if (connectedPeerAgent.isConnected() && connectedPeerAgent.getConnectedPeerAgent().getAccessory().getTransportType() == 16) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Only message 105 is handled, and it re-runs the missed-call query. Returning false lets
     * Handler.handleMessage also run, per the Handler.Callback contract.
     */
    private class HandlerCallBack implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            CSLog.d(TAG, "Handler : " + msg.what);
            switch (msg.what) {
                case 105:
                    processMissedCallInformation();
                    break;
            }
            return false;
        }
    }

    /**
     * Returns false only when the repository is empty; the message is then queued if
     * putJsonStringQue is true and dropped if it is false. With any connection present it returns
     * true as soon as the thread starts, whether or not delivery succeeds. An exception on one
     * peer ends the loop for the peers after it.
     */
    private boolean sendString(final String jsonString, boolean putJsonStringQue) {
        if (SACallServiceConnectionRepository.getInstance().size() == 0) {
            CSLog.i(TAG, "sendString, ConnectionsMap is empty - isPending: " + putJsonStringQue);

            if (putJsonStringQue) {
                putJsonStringToQue(jsonString);
            }

            return false;
        }

        Thread sendingThread = new Thread("THR:SACallProviderThread") {
            @Override
            public void run() {
                try {
                    // A snapshot of the keys is taken so that connections added or removed during
                    // the loop do not disturb the iteration.
                    ArrayList<Integer> connectedIDs = new ArrayList<>(SACallServiceConnectionRepository.getInstance().keySet());
                    for (Integer connectedID : connectedIDs) {
                        SACallHandlerService.SecCallHandlerProviderConnectionHandler connectedAgent = SACallServiceConnectionRepository.getInstance().get(connectedID);
                        CSLog.i(TAG, "sendString, ConnectionsMap found are " + connectedID + ", " + jsonString.length());
                        // getBytes() uses the platform default charset, which is UTF-8 on Android.
                        // The same value 104 goes with every payload in this file.
                        connectedAgent.send(104, jsonString.getBytes());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        sendingThread.start();

        return true;
    }

    /**
     * Keeps at most one voicemail_request entry and one missed_call_ entry, because an incoming
     * message of either kind first evicts any older entry with the same prefix. Example: [A, MC1]
     * plus MC2 becomes [MC2, A]. Other messages are never de-duplicated.
     */
    private void putJsonStringToQue(String jsonString) {
        if (mPendingString == null) {
            mPendingString = new ArrayList<String>();
        }

        if (!mPendingString.isEmpty() && jsonString.startsWith("{\"identifier\":\"voicemail_request")) {
            // The loop runs backwards so that removing an entry does not shift the indices still
            // to be visited.
            for (int index = mPendingString.size() - 1; index > -1; index--) {
                if (mPendingString.get(index) != null && mPendingString.get(index).startsWith("{\"identifier\":\"voicemail_request")) {
                    CSLog.i(TAG, "putJsonStringToQue, remove exist voice mail pending message");
                    mPendingString.remove(index);
                }
            }
        }

        if (!mPendingString.isEmpty() && jsonString.startsWith("{\"identifier\":\"missed_call_")) {
            for (int index = mPendingString.size() - 1; index > -1; index--) {
                if (mPendingString.get(index) != null && mPendingString.get(index).startsWith("{\"identifier\":\"missed_call_")) {
                    CSLog.i(TAG, "putJsonStringToQue, remove exist missed call message");
                    mPendingString.remove(index);
                }
            }
        }

        mPendingString.add(0, jsonString);

        if (mPendingString != null) {
            CSLog.i(TAG, "putJsonStringToQue, pendingString size: " + mPendingString.size());
        }
    }

    /**
     * Keeps both slots untouched when the watch is off the wrist and show-while-wearing is on. It
     * also keeps them when needDeviceActiveCheck is set and the phone is active. Otherwise a
     * thread sends whatever the slots hold to every peer.
     */
    void sendPendingJson(boolean needDeviceActiveCheck) {
        CSLog.d(TAG, "sendPendingJson");

        if (mIsWearOn == false) {
            if (getShowWhileWearingGear()) {
                return;
            }
        }

        if (needDeviceActiveCheck && isDeviceActive()) {
            return;
        }

        Thread senderThread = new Thread("THR:SACallHandlerService") {
            @Override
            public void run() {
                try {
                    if (SACallServiceConnectionRepository.getInstance().size() == 0) {
                        CSLog.i(TAG, "sendPendingJson, There is no connection");
                        // This return leaves run() before the nulling at the end, so with no
                        // connection both slots keep their messages for a later call.
                        return;
                    }
                    ArrayList<Integer> connectedIDs = new ArrayList<>(SACallServiceConnectionRepository.getInstance().keySet());
                    for (Integer connectedID : connectedIDs) {
                        CSLog.i(TAG, "sendPendingJson, ConnectionsMap found are " + connectedID);
                        SACallHandlerService.SecCallHandlerProviderConnectionHandler connectedAgent = SACallServiceConnectionRepository.getInstance().get(connectedID);

                        // send pending missed call string
                        if (mPendingMissedCall != null) {
                            CSLog.i(TAG, "sendPendingJson, mPendingMissedCall");
                            connectedAgent.send(104, mPendingMissedCall.getBytes());
                        } else {
                            CSLog.i(TAG, "sendPendingJson, mPendingMissedCall is null");
                        }

                        // send pending voice mail string
                        if (mPendingVoiceMail != null) {
                            CSLog.i(TAG, "sendPendingJson, mPendingVoiceMail");
                            connectedAgent.send(104, mPendingVoiceMail.getBytes());
                        } else {
                            CSLog.i(TAG, "sendPendingJson, mPendingVoiceMail is null");
                        }

                    }
                } catch (Exception e) {
                    CSLog.e(TAG, "sendPendingJson, Error occurred while send " + e);
                    e.printStackTrace();
                }
                // Reached after a normal loop and also after a caught exception, so a failed send
                // still empties both slots.
                mPendingMissedCall = null;
                mPendingVoiceMail = null;
            }
        };
        senderThread.start();

    }

    /**
     * Runs in three steps: it resends the call-related settings, drains mPendingString from oldest
     * to newest, and then flushes a held missed-call message. Both enabled flags are read once,
     * before the drain, so every entry in this pass uses the same answers.
     */
    void processServiceConnectionResponse() {
        // Skipped when mPrevCallState is 0 or any connection uses the transport checked by
        // isSCSConnection.
        if (mPrevCallState != 0 && !isSCSConnection()) {
            CSLog.i(TAG, "processServiceConnectionResponse, send incoming call notification on/off information when connected");
            sendNotificationInformation();
            sendHDVoiceIncomingStatus();
        }

        boolean isMissedCallNotificationEnabled = isMissedCallNotificationEnabled();
        boolean isVoiceMailNotificationEnabled = isVoiceMailNotificationEnabled();

        if (mPendingString != null && !mPendingString.isEmpty()) {
            CSLog.d(TAG, "processServiceConnectionResponse, mPendingString " + mPendingString.size());
            mPendingRetryCount++;
            if (mPendingRetryCount > 3) {
                mPendingString.clear();
                mPendingString = null;
                mPendingRetryCount = 0;
                CSLog.i(TAG, "processServiceConnectionResponse, retry MAX");
                // This early return also skips the mPendingMissedCall flush at the end of the
                // method.
                return;
            }
            // Voicemail and missed-call entries are removed whether or not they were sent, so
            // turning a notification off discards them instead of keeping them. Other entries are
            // removed only when sendString returns true, meaning a connection exists. With false
            // as the second argument, nothing is re-queued.
            for (int index = mPendingString.size() - 1; index > -1; index--) {
                if (mPendingString.get(index) != null && mPendingString.get(index).startsWith("{\"identifier\":\"voicemail_request")) {
                    CSLog.i(TAG, "processServiceConnectionResponse, mPendingString isVoiceMailNotificationEnabled: " + isVoiceMailNotificationEnabled);
                    if (isVoiceMailNotificationEnabled) {
                        sendString(mPendingString.get(index), false);
                    }
                    mPendingString.remove(index);

                } else if (mPendingString.get(index) != null && mPendingString.get(index).startsWith("{\"identifier\":\"missed_call_")) {
                    CSLog.i(TAG, "processServiceConnectionResponse, mPendingString isMissedCallNotificationEnabled: " + isMissedCallNotificationEnabled);
                    if (isMissedCallNotificationEnabled) {
                        sendString(mPendingString.get(index), false);
                    }
                    mPendingString.remove(index);

                } else {
                    if (sendString(mPendingString.get(index), false)) {
                        try {
                            mPendingString.remove(index);
                        } catch (IndexOutOfBoundsException ioobe) {
                            ioobe.printStackTrace();
                        }
                    }
                }
            }
            mPendingRetryCount = 0;
        }

        // Passes true so that a held missed-call message still waits while the phone is active.
        if (isMissedCallNotificationEnabled && mPendingMissedCall != null) {
            sendPendingJson(true);
        }


    }

    /**
     * Sent with false, so while no connection exists the on/off flag is dropped instead of queued.
     * processServiceConnectionResponse resends it on its next run if a call state was recorded.
     */
    void sendNotificationInformation() {
        if (isSCSConnection()) {
            // Do not send incoming call Notification information to TW
            return;
        }
        SACallHandlerCallModelImpl.GeneralCommandJson commandJson = new SACallHandlerCallModelImpl.GeneralCommandJson();
        commandJson.setCommand("ENABLE_NOTIFICATION");
        if (isCallEnabled()) {
            commandJson.setExtra("1");
        } else {
            commandJson.setExtra("0");
        }

        String message = "";
        try {
            message = commandJson.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendString(message, false);
    }

    /**
     * Normalizes the count before storing it. Examples: 300 becomes 1; 0 with check_firstCall
     * false becomes 1; 0 with check_firstCall true stays 0; 5 stays 5.
     */
    void setVoiceMailInformation(String number, int missedCallCount, long time, boolean check_firstCall) {
        CSLog.i(TAG, "setVoiceMailInformation, count: " + missedCallCount + ", isClear: " + check_firstCall);

        mVoiceMailEnabledTaskNumber = number;
        if (missedCallCount >= 255) {
            missedCallCount = 1;
        }

        if (!check_firstCall && missedCallCount == 0) {
            missedCallCount = 1;
        }
        mVoiceMailEnabledTaskCount = missedCallCount;
        mVoiceMailEnabledTaskTime = time;
    }

    /**
     * First broadcasts a history write for "call", then builds the message from the fields stored
     * by setVoiceMailInformation. The held voicemail slot is cleared before the decision, so only
     * the newest notice can be held.
     */
    void sendVoiceMailInformation() {
        sendActionProviderRecentlyReceivedHistoryWrite("call");

        SACallHandlerCallModelImpl.VoiceMailJson voiceMailJson = new SACallHandlerCallModelImpl.VoiceMailJson();
        voiceMailJson.setNumber(mVoiceMailEnabledTaskNumber);
        voiceMailJson.setCount(mVoiceMailEnabledTaskCount);
        voiceMailJson.setTime(mVoiceMailEnabledTaskTime);

        String message = "";
        try {
            message = voiceMailJson.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CSLog.i(TAG, "setVoiceMailInformation, number: " + CSLog.pii(mVoiceMailEnabledTaskNumber) + ", count: " + mVoiceMailEnabledTaskCount + ", time: " + mVoiceMailEnabledTaskTime + ", size: " + message.length());

        mPendingVoiceMail = null;
        boolean isConnected = SACallServiceConnectionRepository.getInstance().size() != 0;
        boolean isVoiceMailNotificationEnabled = isVoiceMailNotificationEnabled();
        boolean isNotificationLimitationEnabled = isNotificationLimitationEnabled();
        // Decision order while connected: disabled means the message is dropped; off-wrist with
        // show-while-wearing on means it is held; limitation on means it is held regardless of
        // screen state. Any other case, including no connection, calls sendString with queueing,
        // so a disconnected phone keeps only the latest voicemail in mPendingString.
        if (isConnected && !isVoiceMailNotificationEnabled) {
            CSLog.i(TAG, "sendVoiceMailInformation, isVoiceMailNotificationEnabled = " + isVoiceMailNotificationEnabled);
        } else if (isConnected && mIsWearOn == false && getShowWhileWearingGear()) {
            CSLog.i(TAG, "sendVoiceMailInformation, pend voice mail for mIsWearOn");
            mPendingVoiceMail = message;
        } else if (isConnected && isNotificationLimitationEnabled) {
            CSLog.i(TAG, "sendVoiceMailInformation, isNotificationLimitationEnabled = " + isNotificationLimitationEnabled);
            mPendingVoiceMail = message;
        } else {
            CSLog.i(TAG, "sendVoiceMailInformation, sendString");
            sendString(message, true);
        }

    }

    /**
     * Removing any earlier 105 first leaves at most one re-query scheduled, 1000 ms from the
     * latest request.
     */
    private void sendEmptyMessageDelayedForMissedCallInformation() {
        CSLog.i(TAG, "message sendMissedCallInfo");
        mHandler.removeMessages(105);
        mHandler.sendEmptyMessageDelayed(105, 1 * 1000);
    }

    /**
     * Re-reads the call log for rows that are still new and of missed type, newest first, and
     * compares the newest id and the row count with the last values sent. It then sends a full
     * missed-call list, sends a clear, or does nothing.
     */
    void processMissedCallInformation() {
        // When overMos() is true and READ_CALL_LOG is not granted, a permission notification is
        // posted and nothing is queried.
        if (SACallHandlerUtils.overMos()) {
            // permission must be granted.
            if (mContext.checkSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                CSLog.i(TAG, "processMissedCallInformation, no permission for READ_CALL_LOG");
                SACallPermissionsNotification.showPermissionNotification(mContext, Manifest.permission.READ_CALL_LOG);
                return;
            }
        }

        CSLog.i(TAG, "processMissedCallInformation " + mCurrentCallQueryUri.toString());

        Cursor cursor = mContext.getContentResolver().query(
                mCurrentCallQueryUri,
                new String[]{
                        CallLog.Calls._ID,
                        CallLog.Calls.NUMBER,
                        CallLog.Calls.DATE,
                        CallLog.Calls.CACHED_NAME,
                },
                CallLog.Calls.NEW + " = 1"
                        + ""
                        + "  AND "
                        + CallLog.Calls.TYPE + " = "
                        + CallLog.Calls.MISSED_TYPE,
                null,
                CallLog.Calls.DATE + " DESC "
        );

        // A null cursor ends the run without touching the retry counter or any stored state.
        if (cursor == null) {
            CSLog.i(TAG, "processMissedCallInformation, cursor is null");
            return;
        }
        ArrayList<String> missedCallNumberList = new ArrayList<String>();
        ArrayList<String> missedCallNameList = new ArrayList<String>();
        ArrayList<Long> missedCallTimeList = new ArrayList<Long>();
        ArrayList<Long> missedCallIDList = new ArrayList<Long>();

        try {
            // Applies only when no new missed calls remain and something was sent before. Queued
            // missed-call messages are purged, a clear command is sent, and both trackers return
            // to 0. The finally block still closes the cursor after this return.
            if (cursor.getCount() < 1 && mLastMissedCallId != 0L) {
                if (mPendingString != null && !mPendingString.isEmpty()) {
                    for (int index = mPendingString.size() - 1; index > -1; index--) {
                        if (mPendingString.get(index) != null && mPendingString.get(index).startsWith("{\"identifier\":\"missed_call_")) {
                            CSLog.i(TAG, "processMissedCallInformation, remove exist missed call message");
                            mPendingString.remove(index);
                        }
                    }
                }
                sendMissedCallNotificationClear();
                mLastMissedCallId = 0;
                mMissedCallCount = 0;
                CSLog.i(TAG, "processMissedCallInformation, cursor = 0");
                return;
            } else {
                // An empty cursor with mLastMissedCallId at 0 also arrives here, so moveToFirst
                // fails and the retry path below runs.
                if (cursor.moveToFirst()) {
                    mSendMissedCallRetryCount = 2;
                    int idColumnIdx = cursor.getColumnIndexOrThrow(CallLog.Calls._ID);
                    int dateColumnIdx = cursor.getColumnIndexOrThrow(CallLog.Calls.DATE);
                    int nameColumnIdx = cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME);
                    int numberColumnIdx = cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER);
                    // The first row is the newest because of the DATE DESC order. Its id and time
                    // identify this notification; otherMissedCallTime ends the loop holding the
                    // oldest row's time and is used only for logging.
                    long missedCallNumberId = cursor.getLong(idColumnIdx);
                    long curMissedCallTime = cursor.getLong(dateColumnIdx);
                    long otherMissedCallTime = curMissedCallTime;
                    do {
                        missedCallNameList.add(cursor.getString(nameColumnIdx));
                        missedCallNumberList.add(cursor.getString(numberColumnIdx));
                        otherMissedCallTime = cursor.getLong(dateColumnIdx);
                        missedCallTimeList.add(otherMissedCallTime);
                        missedCallIDList.add(cursor.getLong(idColumnIdx));
                    } while (cursor.moveToNext());

                    CSLog.i(TAG, "processMissedCallInformation, "
                            + "lastMissedCallId: " + mLastMissedCallId
                            + ", curMissedCallNumberId: " + missedCallNumberId
                            + ", cursor.getCount: " + cursor.getCount()
                            + ", missedCallCount: " + mMissedCallCount
                            + ", missedCallList size: " + missedCallNumberList.size()
                            + ", curMissedCallTime: " + CSLog.pii(SimpleDateFormat.getDateTimeInstance().format(curMissedCallTime))
                            + ", otherMissedCallTime: " + CSLog.pii(SimpleDateFormat.getDateTimeInstance().format(otherMissedCallTime))
                    );

                    // Example: the last message covered id 42 with 2 rows. A new call with id 43
                    // triggers a send and stores 43 and 3. If one older entry is later marked
                    // read, leaving 43 with 2 rows, the count differs and the list is sent again.
                    if (mLastMissedCallId != missedCallNumberId || mMissedCallCount != cursor.getCount()) {
                        sendMissedCallInformation(missedCallNumberList, missedCallNameList, curMissedCallTime, missedCallTimeList, missedCallIDList);

                        mLastMissedCallId = missedCallNumberId;
                        mMissedCallCount = cursor.getCount();
                    } else {
                        CSLog.i(TAG, "processMissedCallInformation, already send missed call notification");
                    }
                } else {
                    CSLog.i(TAG, "processMissedCallInformation, moveToFirst failed");

                    // request again after 1 sec.
                    if (mSendMissedCallRetryCount > 0) {
                        CSLog.i(TAG, "processMissedCallInformation, retry sendMissedCallInfo - count: " + mSendMissedCallRetryCount);
                        mSendMissedCallRetryCount -= 1;
                        sendEmptyMessageDelayedForMissedCallInformation();
                    } else {
                        mSendMissedCallRetryCount = 2;
                    }
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * When mIsSamsungDevice is false, it returns before the history broadcast and before any
     * message is built.
     */
    private void sendMissedCallInformation(ArrayList<String> missedCallList, ArrayList<String> missedNameList, long curMissedCallTime, ArrayList<Long> missedCallTimeList, ArrayList<Long> missedCallIDList) {
        if (!mIsSamsungDevice) {
            CSLog.i(TAG, "sendMissedCallInformation, do not send missed call information, because it is not SamsungDevice");
            return;
        }

        sendActionProviderRecentlyReceivedHistoryWrite("call");

        SACallHandlerCallModelImpl.MissedCallJson missedCallJson = new SACallHandlerCallModelImpl.MissedCallJson();
        missedCallJson.setList(missedCallList);
        missedCallJson.setTime(curMissedCallTime);
        missedCallJson.setNameList(missedNameList);
        missedCallJson.setTimeList(missedCallTimeList);
        missedCallJson.setIDList(missedCallIDList);

        // The block flag comes from isAutoReject only for a non-empty list; a null or empty list
        // always gets false.
        if (missedCallList != null && missedCallList.size() > 0) {
            missedCallJson.setBlock(isAutoReject());
        } else {
            missedCallJson.setBlock(false);
        }

        String message = "";
        try {
            message = missedCallJson.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean isConnected = SACallServiceConnectionRepository.getInstance().size() > 0;
        CSLog.i(TAG, "sendMissedCallInformation, isConnected: " + isConnected + ", size: " + message.length());

        // Same order as the voicemail path, except that limitation holds the message only while
        // isDeviceActive is true. A held message waits for sendPendingJson; every unheld case
        // calls sendString with queueing, where the older missed-call entry is evicted.
        mPendingMissedCall = null;
        boolean isNotificationLimitationEnabled = isNotificationLimitationEnabled();
        boolean isMissedCallNotificationEnabled = isMissedCallNotificationEnabled();
        if (isConnected && !isMissedCallNotificationEnabled) {
            CSLog.i(TAG, "sendMissedCallInformation, MissedCallNotification is disabled");
        } else if (isConnected && mIsWearOn == false && getShowWhileWearingGear()) {
            CSLog.i(TAG, "sendMissedCallInformation, pend missed for mIsWearOn");
            mPendingMissedCall = message;
        } else if (isConnected && isNotificationLimitationEnabled && isDeviceActive()) {
            CSLog.i(TAG, "sendMissedCallInformation, NotificationLimitation is enabled");
            mPendingMissedCall = message;
        } else {
            CSLog.i(TAG, "sendMissedCallInformation, sendString");
            sendString(message, true);
        }
    }

    /**
     * Empties the held missed-call slot first, so a stale list cannot be flushed after the clear.
     * The clear itself is queued while no connection exists.
     */
    void sendMissedCallNotificationClear() {
        mPendingMissedCall = null;

        SACallHandlerCallModelImpl.GeneralCommandJson commandJson = new SACallHandlerCallModelImpl.GeneralCommandJson();
        commandJson.setCommand("CLEAR_MISSED_CALL_NOTIFICATION");

        String message = "";
        try {
            message = commandJson.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CSLog.i(TAG, "sendMissedCallNotificationClear");
        sendString(message, true);
    }

    void sendCallState(String output, int what) {
        // A what value of 1 records a history write for "call".
        if (what == 1)
            sendActionProviderRecentlyReceivedHistoryWrite("call");

        // When what is 0, queued call-state-change entries are purged. This happens before the
        // isSCSConnection check, so it runs even when nothing is sent afterwards.
        if (what == 0 && mPendingString != null && !mPendingString.isEmpty()) {
            for (int index = mPendingString.size() - 1; index > -1; index--) {
                if (mPendingString.get(index) != null && mPendingString.get(index).startsWith("{\"identifier\":\"identifier_call_state_change")) {
                    mPendingString.remove(index);
                }
            }
        }

        if (isSCSConnection()) {
            // do not send to TW.
            CSLog.i(TAG, "sendCallState, isSCSConnection");
            return;
        }

        // A null output is only logged. A non-null one is sent, or queued while no connection
        // exists.
        if (output != null) {
            CSLog.i(TAG, "sendCallState, message size: " + output.length());
            sendString(output, true);
        } else {
            CSLog.i(TAG, "sendCallState, callState is null");
        }

    }

    void sendCallType(boolean bVideoCall) {
        String value = null;
        if (isSCSConnection()) {
            // do not send to TW.
            CSLog.i(TAG, "sendCallType, isSCSConnection");
            return;
        }
        // The boolean maps to the extra "VIDEO" or "VOICE" of a CALL_TYPE command, which is queued
        // while no connection exists.
        if (bVideoCall) {
            value = "VIDEO";
        } else {
            value = "VOICE";
        }
        SACallHandlerCallModelImpl.GeneralCommandJson json = new SACallHandlerCallModelImpl.GeneralCommandJson();
        json.setCommand("CALL_TYPE");
        json.setExtra(value);

        String message = "";
        try {
            message = json.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CSLog.i(TAG, "sendCallType, tb response message size: " + message.length() + ", isVideoCall: " + bVideoCall);

        sendString(message, true);
    }

    void sendPhoneType() {
        if (isSCSConnection()) {
            // do not send to TW.
            CSLog.i(TAG, "sendPhoneType, isSCSConnection");
            return;
        }

        // The default phone type comes from TelephonyManager. On multi-SIM configurations it is
        // replaced by a reflective getCurrentPhoneType lookup.
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        int phoneType = telephonyManager.getPhoneType();
        if (SACallHandlerUtils.isMultiSimConfigEnabled()) {
            // overMos() selects the lookup: false looks the method up on MultiSimManager with a
            // phone id, and true looks it up on the TelephonyManager's runtime class with a
            // subscription id. Any exception in either path falls back to the default phone type.
            if (!SACallHandlerUtils.overMos()) {
                try {
                    int phoneId = SACallHandlerUtils.getPhoneId();
                    Class multiSimManager = Class.forName("com.samsung.android.telephony.MultiSimManager");
                    Method method = multiSimManager.getDeclaredMethod("getCurrentPhoneType", new Class[]{int.class});
                    method.setAccessible(true);
                    phoneType = (int) method.invoke(multiSimManager, new Object[]{Integer.valueOf(phoneId)});
                    CSLog.i(TAG, "sendPhoneType, getMultiSimPhoneId, phoneId: " + phoneId);
                } catch (Exception e) {
                    CSLog.d(TAG, "sendPhoneType, Get correct phone type Exception happen: " + e);
                    phoneType = telephonyManager.getPhoneType();
                }
            } else {
                try {
                    int subId = SACallHandlerUtils.getSubId(mContext, mIsSamsungDevice);
                    Class multiSIMTelephonyManager = Class.forName(telephonyManager.getClass().getName());
                    Method method = multiSIMTelephonyManager.getDeclaredMethod("getCurrentPhoneType", new Class[]{int.class});
                    method.setAccessible(true);
                    phoneType = (int) method.invoke(multiSIMTelephonyManager, new Object[]{Integer.valueOf(subId)});
                    CSLog.i(TAG, "sendPhoneType, getSubId, subId: " + subId);
                } catch (Exception e) {
                    CSLog.i(TAG, "sendPhoneType, Get correct phone type Exception happen: " + e);
                    phoneType = telephonyManager.getPhoneType();
                }
            }
        }

        String value = "";
        // Only the four listed constants get their own names; any other value is sent as
        // PHONE_TYPE_UNKNOWN.
        switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_NONE:
                value = "PHONE_TYPE_NONE";
                break;
            case TelephonyManager.PHONE_TYPE_GSM:
                value = "PHONE_TYPE_GSM";
                break;
            case TelephonyManager.PHONE_TYPE_CDMA:
                value = "PHONE_TYPE_CDMA";
                break;
            case TelephonyManager.PHONE_TYPE_SIP:
                value = "PHONE_TYPE_SIP";
                break;
            default:
                value = "PHONE_TYPE_UNKNOWN";
                break;
        }


        SACallHandlerCallModelImpl.GeneralCommandJson json = new SACallHandlerCallModelImpl.GeneralCommandJson();
        json.setCommand("PHONE_TYPE");
        json.setExtra(value);


        String message = "";
        try {
            message = json.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CSLog.i(TAG, "sendPhoneType, tb response message size: " + message.length() + ", type : " + phoneType);

        sendString(message, true);
    }

    void sendPhoneID() {
        if (isSCSConnection()) {
            // do not send to TW.
            CSLog.i(TAG, "sendPhoneID, isSCSConnection");
            return;
        }

        // Sends nothing unless multi-SIM is enabled, so single-SIM peers never receive PHONE_ID.
        if (!SACallHandlerUtils.isMultiSimConfigEnabled()) {
            CSLog.i(TAG, "sendPhoneID, MultiSimConfig is disabled");
            return;
        }

        int phoneId = 0;
        // overMos() decides which getPhoneId overload is used. Only an id of exactly 1 gives "1";
        // 0, 2 or -1 all give "0".
        if (!SACallHandlerUtils.overMos()) {
            phoneId = SACallHandlerUtils.getPhoneId();
        } else {
            phoneId = SACallHandlerUtils.getPhoneId(mContext, mIsSamsungDevice);
        }
        String value = "";
        if (phoneId == 1) {
            value = "1";
        } else {
            value = "0";
        }

        SACallHandlerCallModelImpl.GeneralCommandJson json = new SACallHandlerCallModelImpl.GeneralCommandJson();
        json.setCommand("PHONE_ID");
        json.setExtra(value);

        String message = "";
        try {
            message = json.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CSLog.i(TAG, "sendPhoneID, tb response message size: " + message.length() + ", phoneId: " + phoneId);

        sendString(message, true);
    }

    void sendRttState(boolean isRttStarted) {
        if (isSCSConnection()) {
            // do not send to TW.
            CSLog.i(TAG, "sendRttState, isSCSConnection");
            return;
        }

        // The RTT flag goes straight into RttStateJson, and the result is queued while no
        // connection exists.
        SACallHandlerCallModelImpl.RttStateJson RttStateJson = new SACallHandlerCallModelImpl.RttStateJson(isRttStarted);

        String message = "";
        try {
            message = RttStateJson.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CSLog.i(TAG, "sendRttState, tb response message size: " + message.length() + ", isRttState: " + isRttStarted);

        sendString(message, true);
    }

    void sendCallConnectionService(String packageName) {
        if (isSCSConnection()) {
            CSLog.i(TAG, "sendCallConnectionService - isSCSConnection");
            return;
        }

        // Looks up the application info, label and icon for the given package through
        // SACallHandlerUtils, then sends them with the icon as a Base64 string.
        ApplicationInfo applicationInfo = SACallHandlerUtils.getApplicationInfo(mContext, packageName);

        String applicationLabel = SACallHandlerUtils.getApplicationLabel(mContext, applicationInfo);

        Bitmap bitmapIcon = SACallHandlerUtils.getApplicationIcon(mContext, applicationInfo);
        int width = 0, height = 0;
        // A null icon leaves both dimensions at 0, and the null bitmap is still passed to
        // convertBitmapToString.
        if (bitmapIcon != null) {
            width = bitmapIcon.getWidth();
            height = bitmapIcon.getHeight();
        } else {
            CSLog.i(TAG, "sendCallConnectionService - bitmapIcon is null");
        }
        String base64IconString = SACallHandlerUtils.convertBitmapToString(bitmapIcon);

        SACallHandlerCallModelImpl.CallConnectionServiceJSon json = new SACallHandlerCallModelImpl.CallConnectionServiceJSon(
                packageName, applicationLabel, base64IconString, width, height);
        String message = "";
        try {
            message = json.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CSLog.i(TAG, "sendCallConnectionService, tb response message size: " + message.length()
                + ", callConnectionPackageName: " + CSLog.pii(packageName)
                + ", applicationLabel: " + applicationLabel
                + ", applicationIconWidth: " + width
                + ", applicationIconHeight: " + height);

        sendString(message, true);
    }

    void sendContactName(String number, String contactName) {
        if (isSCSConnection()) {
            CSLog.i(TAG, "sendContactName, isSCSConnection");
            return;
        }

        // An empty or null contact name sends nothing. The number alone is never sent.
        if (TextUtils.isEmpty(contactName)) {
            CSLog.i(TAG, "sendContactName, contactName is empty");
            return;
        }
        SACallHandlerCallModelImpl.ContactNameJson json = new SACallHandlerCallModelImpl.ContactNameJson();
        json.setNumber(number);
        json.setContactName(contactName);

        String message = "";
        try {
            message = json.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CSLog.i(TAG, "sendContactName, tb response message size: " + message.length() + ", contactName: " + CSLog.pii(contactName));

        sendString(message, true);
    }

    void sendCallerImage(SACallHandlerImageStructure imageStructure) {
        if (isSCSConnection()) {
            CSLog.i(TAG, "sendCallerImage, isSCSConnection");
            return;
        }

        // A null structure sends nothing; otherwise all five of its fields are copied into the
        // JSON.
        if (imageStructure == null) {
            CSLog.i(TAG, "sendCallerImage, ImageStructure is null");
            return;
        }

        SACallHandlerCallModelImpl.ImageStructureJson json = new SACallHandlerCallModelImpl.ImageStructureJson(
                imageStructure.getPhoneNumber(), imageStructure.getWidth(), imageStructure.getHeight(),
                imageStructure.getData(), imageStructure.getCallerImageExists());

        String message = "";
        try {
            message = json.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CSLog.i(TAG, "sendCallerImage, tb response message size: " + message.length() + ", width: " + imageStructure.getWidth());

        sendString(message, true);
    }

    void sendEmergencyNumber(String number) {
        if (isSCSConnection()) {
            CSLog.i(TAG, "sendEmergencyNumber, isSCSConnection");
            return;
        }

        // Unlike most commands here, this one is sent even when the number is null, because no
        // argument check comes first.
        SACallHandlerCallModelImpl.GeneralCommandJson commandJson = new SACallHandlerCallModelImpl.GeneralCommandJson();
        commandJson.setCommand("EMERGECY_NUMBER");
        commandJson.setExtra(number);

        String message = "";
        try {
            message = commandJson.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CSLog.i(TAG, "sendEmergencyNumber, tb response message size: " + message.length());

        sendString(message, true);
    }

    void sendSilenceRingerToGear() {
        if (isSCSConnection()) {
            CSLog.i(TAG, "sendSilenceRingerToGear, isSCSConnection");
            return;
        }
        SACallHandlerCallModelImpl.GeneralCommandJson commandJson = new SACallHandlerCallModelImpl.GeneralCommandJson();
        // A command with no extra, queued while no connection exists.
        commandJson.setCommand("SILENCE_RINGER_TO_GEAR");

        String message = "";
        try {
            message = commandJson.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CSLog.i(TAG, "sendSilenceRingerToGear, tb response message size: " + message.length());

        sendString(message, true);
    }

    void sendVoiceMailNumber(String number) {
        if (isSCSConnection()) {
            CSLog.i(TAG, "sendVoiceMailNumber, isSCSConnection");
            return;
        }

        // Like the emergency number, the voicemail number is passed through unchecked and queued
        // while no connection exists.
        SACallHandlerCallModelImpl.GeneralCommandJson commandJson = new SACallHandlerCallModelImpl.GeneralCommandJson();
        commandJson.setCommand("VOICEMAIL_NUMBER");
        commandJson.setExtra(number);

        String message = "";
        try {
            message = commandJson.toJSON().toString();
        } catch (JSONException je) {
            je.printStackTrace();
        }
        CSLog.i(TAG, "sendVoiceMailNumber, tb response message size: " + message.length());

        sendString(message, true);
    }

    void sendLaunchRADPopup() {
        if (isSCSConnection()) {
            CSLog.i(TAG, "sendLaunchRADPopup, isSCSConnection");
            return;
        }

        SACallHandlerCallModelImpl.GeneralCommandJson json = new SACallHandlerCallModelImpl.GeneralCommandJson();
        // Sent with false, so the popup request is dropped rather than queued while no connection
        // exists.
        json.setCommand("LAUNCH_RAD_POPUP");
        json.setExtra("1");

        String message = "";
        try {
            message = json.toJSON().toString();
        } catch (JSONException je) {
            je.printStackTrace();
        }
        CSLog.i(TAG, "sendLaunchRADPopup, tb response message size: " + message.length());

        sendString(message, false);
    }

    void sendMuteButtonStatus(boolean isOn) {
        if (isSCSConnection()) {
            CSLog.i(TAG, "sendMuteButtonStatus, isSCSConnection");
            return;
        }

        SACallHandlerCallModelImpl.GeneralCommandJson json = new SACallHandlerCallModelImpl.GeneralCommandJson();
        json.setCommand("MUTE_BUTTON_STATUS");
        // The extra is the text "true" or "false". It is not queued.
        json.setExtra((isOn) ? "true" : "false");

        String message = "";
        try {
            message = json.toJSON().toString();
        } catch (JSONException je) {
            je.printStackTrace();
        }
        CSLog.i(TAG, "sendMuteButtonStatus, tb response message size: " + message.length());

        sendString(message, false);
    }

    void sendSmartCallItem(String name, String number) {
        if (isSCSConnection()) {
            CSLog.i(TAG, "sendSmartCallItem, SCSConnection");
            return;
        }

        // An empty name sends nothing even when a number is given. The item is not queued when
        // disconnected.
        if (TextUtils.isEmpty(name)) {
            CSLog.i(TAG, "sendSmartCallItem, name is empty");
            return;
        }

        SACallHandlerCallModelImpl.SmartCallItemJson json = new SACallHandlerCallModelImpl.SmartCallItemJson();
        json.setName(name);
        json.setNumber(number);

        String message = "";
        try {
            message = json.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CSLog.i(TAG, "sendSmartCallItem, tb response message size: " + message.length() + ", number: " + CSLog.pii(number) + ", name: " + CSLog.pii(name));

        sendString(message, false);
    }

    void sendHDVoiceStatus(boolean isHDVoiceRegistered) {
        if (isSCSConnection()) {
            CSLog.i(TAG, "sendHDVoiceStatus, isSCSConnection");
            return;
        }

        // Sends only when isKorVendor() returns true. The extra is the constant 1; the argument
        // appears only in the log line.
        if (SACallHandlerUtils.isKorVendor() != true) {
            CSLog.d(TAG, "sendHDVoiceStatus, isKorVendor false");

            return;
        }

        SACallHandlerCallModelImpl.GeneralCommandJson json = new SACallHandlerCallModelImpl.GeneralCommandJson();
        json.setCommand("RSP_HDVOICE_OUTGOING_STATUS");
        int onlyOutgoingHDVoice = 1;
        json.setExtra(String.valueOf(onlyOutgoingHDVoice));

        String message = "";
        try {
            message = json.toJSON().toString();
        } catch (JSONException je) {
            je.printStackTrace();
        }
        CSLog.i(TAG, "sendHDVoiceStatus, tb response message size: " + message.length() + ", isOutgoingHDVoice: " + isHDVoiceRegistered);

        sendString(message, false);
    }

    void sendHDVoiceIncomingStatus() {
        if (isSCSConnection()) {
            CSLog.d(TAG, "sendHDVoiceIncomingStatus, isSCSConnection");
            return;
        }

        // Gated by isKorVendor() like the outgoing variant, with the extra fixed at 1.
        // processServiceConnectionResponse calls this when mPrevCallState is non-zero.
        if (SACallHandlerUtils.isKorVendor() != true) {
            CSLog.d(TAG, "sendHDVoiceIncomingStatus, isKorVendor false");

            return;
        }

        SACallHandlerCallModelImpl.GeneralCommandJson json = new SACallHandlerCallModelImpl.GeneralCommandJson();
        json.setCommand("RSP_HDVOICE_INCOMING_STATUS");
        int onlyIncomingHDVoice = 1;
        json.setExtra(String.valueOf(onlyIncomingHDVoice));

        String message = "";
        try {
            message = json.toJSON().toString();
        } catch (JSONException je) {
            je.printStackTrace();
        }
        CSLog.i(TAG, "sendHDVoiceIncomingStatus, tb response message size: " + message.length() + ", callType: " + onlyIncomingHDVoice);

        sendString(message, false);
    }

    /**
     * Sends the outgoing status and then the incoming status. Each one checks isSCSConnection on
     * its own, and neither checks isKorVendor.
     */
    void sendHDVoiceStatusVZW(boolean isHDVoiceRegistered) {
        sendHDVoiceStatusVZWForOutgoing(isHDVoiceRegistered);
        sendHDVoiceStatusVZWForIncoming(isHDVoiceRegistered);
    }

    private void sendHDVoiceStatusVZWForOutgoing(boolean isHDVoiceRegistered) {
        if (isSCSConnection()) {
            CSLog.i(TAG, "sendHDVoiceStatusVZWForOutgoing, isSCSConnection");
            return;
        }

        SACallHandlerCallModelImpl.GeneralCommandJson json = new SACallHandlerCallModelImpl.GeneralCommandJson();
        json.setCommand("RSP_HDVOICE_OUTGOING_STATUS");
        // Inverted mapping: registered gives "0" and not registered gives "1".
        int onlyOutgoingHDVoice = isHDVoiceRegistered ? 0 : 1;
        json.setExtra(String.valueOf(onlyOutgoingHDVoice));

        String message = "";
        try {
            message = json.toJSON().toString();
        } catch (JSONException je) {
            je.printStackTrace();
        }
        CSLog.i(TAG, "sendHDVoiceStatusVZWForOutgoing, tb response message size: " + message.length() + ", isHDVoice: " + isHDVoiceRegistered);

        sendString(message, false);
    }

    private void sendHDVoiceStatusVZWForIncoming(boolean isHDVoiceRegistered) {
        if (isSCSConnection()) {
            CSLog.i(TAG, "sendHDVoiceStatusVZWForIncoming, isSCSConnection");
            return;
        }

        SACallHandlerCallModelImpl.GeneralCommandJson json = new SACallHandlerCallModelImpl.GeneralCommandJson();
        json.setCommand("RSP_HDVOICE_INCOMING_STATUS");
        // Uses the same inverted 0/1 mapping as the outgoing variant.
        int onlyIncomingHDVoice = isHDVoiceRegistered ? 0 : 1;
        json.setExtra(String.valueOf(onlyIncomingHDVoice));

        String message = "";
        try {
            message = json.toJSON().toString();
        } catch (JSONException je) {
            je.printStackTrace();
        }
        CSLog.i(TAG, "sendHDVoiceStatusVZWForIncoming, tb response message size: " + message.length() + ", isHDVoice: " + isHDVoiceRegistered);

        sendString(message, false);
    }

    void sendCNAPInfo(String incomingName, String activeName, String heldName) {
        if (isSCSConnection()) {
            CSLog.i(TAG, "sendCNAPInfo, isSCSConnection");
            return;
        }

        // The held-call name goes into the background-name field. The message is not queued while
        // no connection exists.
        SACallHandlerCallModelImpl.CnapJson json = new SACallHandlerCallModelImpl.CnapJson();
        json.setIncomingName(incomingName);
        json.setActiveName(activeName);
        json.setBackgroundName(heldName);

        String message = "";
        try {
            message = json.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CSLog.i(TAG, "sendCNAPInfo, tb response message size: " + message.length());

        sendString(message, false);
    }

    /**
     * Called before voicemail, missed-call and call-state sends. It records the package name, the
     * current user id and the wall-clock time in milliseconds.
     */
    private void sendActionProviderRecentlyReceivedHistoryWrite(String packageName) {
        Intent intent = new Intent();

        int currentUserId = UserHandleFactory.get().myId();
        long currentSystemTime = System.currentTimeMillis();
        CSLog.i(TAG, "sendActionProviderRecentlyReceivedHistoryWrite - packageName: " + CSLog.pii(packageName) + ", userId: " + currentUserId + ", currentSystemTime: " + currentSystemTime);

        intent.setAction("com.samsung.accessory.goproviders.sanotificationservice.ACTION_PROVIDER_RECENTLY_RECEIVED_HISTORY_WRITE");
        intent.putExtra("packageName", packageName);
        intent.putExtra("userId", currentUserId);
        intent.putExtra("timeStamp", currentSystemTime);
        sendIntentToInternal(intent);
    }

    private void sendIntentToInternal(Intent intent) {
        // LocalBroadcastManager delivers only to receivers registered in this process, so the
        // intent never leaves the app.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        CSLog.i(TAG, "sendIntentToInternal - " + intent);
    }
}
