package com.samsung.accessory.goproviders.sacallhandler;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.samsung.accessory.goproviders.sacallhandler.model.SACallServiceConnectionRepository;
import com.samsung.accessory.goproviders.sacallhandler.utils.CSLog;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The call handler's accessory agent (channel 104). It follows the phone's calls: the call state
 * with the caller's name and picture, the missed calls in the call log, the microphone's mute; and
 * hands them to SaCallProviderJsonSender, which sends them to the connected watches or queues them
 * until one connects. A watch's request ({"identifier":"general_command","command":...})
 * answers (ACCEPT_CALL), rejects or ends (REJECT_CALL, END_CALL) the call through the platform's
 * TelecomManager, silences the ringer (SILENCE_RINGER) or mutes the microphone (MUTE, extra
 * "true"/"false").
 */
public class SACallHandlerService extends SAAgentV2 {
    private static final String TAG = "SACallHandlerService";

    private final Context mContext;
    private final SaCallProviderJsonSender mJsonSender;

    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            onCallState(state, phoneNumber);
        }
    };

    private final ContentObserver mCallLogObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            mJsonSender.processMissedCallInformation();
        }
    };

    private final BroadcastReceiver mPhoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AudioManager.ACTION_MICROPHONE_MUTE_CHANGED.equals(action)) {
                mJsonSender.sendMuteButtonStatus(((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).isMicrophoneMute());
            } else {
                mJsonSender.onScreenStateChanged(Intent.ACTION_SCREEN_ON.equals(action));
            }
        }
    };

    private final ServiceConnection mICHostManagerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mJsonSender.setICHostManager(ICHostManagerInterface.Stub.asInterface(service));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mJsonSender.setICHostManager(null);
        }
    };

    private final ServiceConnection mIUHostManagerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mJsonSender.setIUHostManager(IUHostManagerInterface.Stub.asInterface(service));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mJsonSender.setIUHostManager(null);
        }
    };

    public SACallHandlerService(Context context) {
        super(TAG, context, SecCallHandlerProviderConnectionHandler.class);
        mContext = getApplicationContext();
        CSLog.i(TAG, "SACallHandlerService()");
        mJsonSender = new SaCallProviderJsonSender(mContext, SharedCommonUtils.isSamsungDevice(), CallLog.Calls.CONTENT_URI);
        ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        mContext.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mCallLogObserver);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(AudioManager.ACTION_MICROPHONE_MUTE_CHANGED);
        mContext.registerReceiver(mPhoneReceiver, filter, Context.RECEIVER_EXPORTED);
        bindHostManager("com.samsung.android.hostmanager.service.ICHostManager", mICHostManagerConnection);
        bindHostManager("com.samsung.android.hostmanager.service.IUHostManager", mIUHostManagerConnection);
    }

    private void bindHostManager(String action, ServiceConnection connection) {
        Intent intent = new Intent(action);
        intent.setPackage(mContext.getPackageName());
        mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /** Ringing sends the caller's name and picture too; a call that ends clears the mute. */
    private void onCallState(int state, String number) {
        String stateName = state == TelephonyManager.CALL_STATE_RINGING ? "RINGING"
                : state == TelephonyManager.CALL_STATE_OFFHOOK ? "OFFHOOK" : "IDLE";
        CSLog.i(TAG, "onCallState " + stateName + ", " + CSLog.pii(number));
        try {
            String json = new SACallHandlerCallModelImpl.CallStateJson(stateName, number).toJSON().toString();
            mJsonSender.sendCallState(json, state == TelephonyManager.CALL_STATE_RINGING ? 1 : 0);
        } catch (JSONException e) {
            CSLog.e(TAG, "onCallState " + e);
        }
        if (state == TelephonyManager.CALL_STATE_RINGING && number != null) {
            sendCaller(number);
        }
        mJsonSender.setPrevCallState(state);
    }

    /** The name and picture of the contact with this number, when there is one. */
    private void sendCaller(String number) {
        Uri lookup = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI};
        try (Cursor cursor = mContext.getContentResolver().query(lookup, projection, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            mJsonSender.sendContactName(number, cursor.getString(0));
            String photo = cursor.getString(1);
            if (photo != null) {
                try (InputStream in = mContext.getContentResolver().openInputStream(Uri.parse(photo))) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        mJsonSender.sendCallerImage(new SACallHandlerImageStructure(number, bitmap.getWidth(), bitmap.getHeight(),
                                SACallHandlerUtils.convertBitmapToString(bitmap)));
                    }
                }
            }
        } catch (Exception e) {
            CSLog.e(TAG, "sendCaller " + e);
        }
    }

    private void onWatchRequest(byte[] data) {
        String command;
        String extra;
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            command = json.getString("command");
            extra = json.optString("extra");
        } catch (JSONException e) {
            CSLog.e(TAG, "onWatchRequest " + e);
            return;
        }
        CSLog.i(TAG, "onWatchRequest " + command + " " + extra);
        TelecomManager telecomManager = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
        try {
            if ("ACCEPT_CALL".equals(command)) {
                telecomManager.acceptRingingCall();
            } else if ("REJECT_CALL".equals(command) || "END_CALL".equals(command)) {
                telecomManager.endCall();
            } else if ("SILENCE_RINGER".equals(command)) {
                telecomManager.silenceRinger();
            } else if ("MUTE".equals(command)) {
                AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMicrophoneMute("true".equals(extra));
                mJsonSender.sendMuteButtonStatus(audioManager.isMicrophoneMute());
            }
        } catch (SecurityException e) {
            // the user has not let this app answer or end calls
            CSLog.e(TAG, "onWatchRequest " + command + ": " + e.getMessage());
        }
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        CSLog.i(TAG, "onServiceConnectionResponse " + result);
        if (socket != null && (result == CONNECTION_SUCCESS || result == CONNECTION_ALREADY_EXIST)) {
            SACallServiceConnectionRepository.getInstance().put(socket.hashCode(), (SecCallHandlerProviderConnectionHandler) socket);
            mJsonSender.processServiceConnectionResponse();
        }
    }

    @Override
    public void releaseAgent() {
        ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        mContext.getContentResolver().unregisterContentObserver(mCallLogObserver);
        mContext.unregisterReceiver(mPhoneReceiver);
        mContext.unbindService(mICHostManagerConnection);
        mContext.unbindService(mIUHostManagerConnection);
        SACallServiceConnectionRepository.getInstance().clear();
        super.releaseAgent();
    }

    public class SecCallHandlerProviderConnectionHandler extends SASocket {
        public SecCallHandlerProviderConnectionHandler() {
            super(SecCallHandlerProviderConnectionHandler.class.getName());
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            onWatchRequest(data);
        }

        @Override
        public void onError(int channelId, String errorMessage, int errorCode) {
            CSLog.e(TAG, "onError " + errorCode + ": " + errorMessage);
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            CSLog.i(TAG, "onServiceConnectionLost " + reason);
            SACallServiceConnectionRepository.getInstance().remove(hashCode());
        }
    }
}
