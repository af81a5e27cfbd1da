/*
 * Sends MMS messages handed over by the accessory through a messaging app's background-sender
 * service over Binder, then reports each outcome back to the accessory. sendMmsMessage stores the
 * sender and starts a background handler thread. It then either sends at once or queues the sender
 * and binds two services: one that takes the send intent and one on which a response callback is
 * registered. When a response with the matching app id arrives, it is posted to the handler
 * thread. There the local row and the messaging app's row are looked up, a status model is sent to
 * the accessory, the temporary file is deleted, and both services are unbound once no sends are
 * outstanding. mMmsSender, mPendingSenders and mRunningCounter are shared between the connection
 * callbacks, the send path and the handler thread.
 */
package com.samsung.accessory.saproviders.samessage.transaction;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.mms.transaction.IMessageBackgroundSender;
import com.android.mms.transaction.ISnsRemoteService;
import com.android.mms.transaction.ISnsRemoteServiceCallback;
import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageTransactionDataModel;
import com.samsung.accessory.saproviders.samessage.db.SAAccessoryDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.providers.SASmsProvider;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SAMmsMessageBgSender {
    private static final String TAG = "GM/SAMmsMessageBgSender";

    /**
     * Message.what code that mSnsCallback posts and MsgSenderHandler handles.
     */
    private static final int RECEIVE_MESSAGE = 100;
    /**
     * App id sent with every request and used to filter callback responses. The same number also
     * appears literally in the messaging-app query in handleMessage, so the two must change
     * together.
     */
    public static final int REQUEST_APP_ID = 100609;
    /**
     * The service reports 1 for success. handleMessage maps it to 2 for the accessory and maps
     * every other value to 5.
     */
    private static final int RESULT_SENDING_SUCCESS = 1;
    private static final int RESULT_GEAR_SENDING_SUCCESS = 2;
    private static final int RESULT_GEAR_SENDING_FAIL = 5;

    /**
     * Action of the intent passed to the background sender, with the message fields as extras.
     */
    public static final String BACK_GROUND_MSG_SENDING = "com.android.mms.transaction.Send.BACKGROUND_MSG";

    private static SAMmsMessageBgSender sInstance;
    /**
     * Returns null until getInstance has been called once; it never creates the instance.
     */
    public static synchronized SAMmsMessageBgSender getInstanceIfExist() {
    	return sInstance;
    }
    /**
     * Lazily creates the single instance, synchronized so that concurrent first calls share one
     * object.
     */
    public static synchronized SAMmsMessageBgSender getInstance() {
        if (sInstance == null) {
        	sInstance = new SAMmsMessageBgSender();
        }
        return sInstance;
    }

    /**
     * Send-service interface, set on connect and cleared on disconnect; sendMessage queues instead
     * of sending while it is null.
     */
    private IMessageBackgroundSender mServiceBinder = null;
    private ISnsRemoteService mCallbackBinder;

    /**
     * Current sender, replaced by each sendMmsMessage call and by each pass of the onConnected
     * loop; sendMessage always works on this field.
     */
    SAMmsMessageSender mMmsSender;
    private Context mContext;
    private boolean mIsServiceConnected = false;
    private boolean mCallbackConnected;
    private HandlerThread mThreadHandler;
    private Looper mServiceLooper;
    private MsgSenderHandler mMsgSenderHandler;
    /**
     * Number of sends handed to the service and not yet answered; incremented after a successful
     * remote call and decremented per response.
     */
    private int mRunningCounter = 0;
    /**
     * Senders waiting for the send service to connect; onConnected drains them.
     */
    private final List<SAMmsMessageSender> mPendingSenders = new ArrayList<>();

    ServiceConnection mServiceConn = new ServiceConnection() {
        // Starts listening on the new binder before flushing the pending senders, so that queued
        // sends go out only after startListening.
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.i(TAG, "onServiceConnected()");
            mServiceBinder = IMessageBackgroundSender.Stub.asInterface(service);
            mIsServiceConnected = true;
            try {
                if (mServiceBinder != null)
                	mServiceBinder.startListening();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            onConnected();
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.i(TAG, "onServiceDisconnected()");
            try {
                mServiceBinder.stopListening();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mServiceBinder = null;
            mIsServiceConnected = false;
        }
    };

    public ServiceConnection mCallbackConn = new ServiceConnection() {
        // Registers mSnsCallback so responses can arrive; unlike the send connection, it does not
        // flush pending senders.
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.e(TAG, "callback onServiceConnected Called !!!!");
            mCallbackBinder = ISnsRemoteService.Stub.asInterface(service);
            mCallbackConnected = true;
            try {
                if (mCallbackBinder != null){
                	mCallbackBinder.registerCallback(mSnsCallback);
                } else {
                	Log.i(TAG, "callback onServiceConnected mCallbackBinder is null");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.e(TAG, "callback onServiceDisconnected Called !!!!");
            try {
                mCallbackBinder.unregisterCallback(mSnsCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mCallbackBinder = null;
            mCallbackConnected = false;
        }
    };

    /**
     * Drops responses for other app ids and posts the rest with arg1 as the result and arg2 as the
     * message id. The handler must already exist, which sendMmsMessage ensures by creating it
     * before binding.
     */
    private ISnsRemoteServiceCallback mSnsCallback = new ISnsRemoteServiceCallback.Stub() {
        public void onResponse(int AppID, int MsgID, int Values) {
            if (AppID == REQUEST_APP_ID) {
            	Log.e(TAG, "onResponse from PIC Message service: appid["+ AppID + "] msgID[" + MsgID + "]   valuse[" + Values + "]");
                mMsgSenderHandler.sendMessage(mMsgSenderHandler.obtainMessage(RECEIVE_MESSAGE, Values, MsgID));
            }
        }
    };

    private SAMmsMessageBgSender() {}
    // send by sns message api
    public void sendMmsMessage(Context context, SAMmsMessageSender mmsSender) {
        // Order matters: the sender is initialised and the handler created before any bind, so
        // that a response can never reach a missing handler.
        mContext = context;
        mMmsSender = mmsSender;
        mMmsSender.initData(context);
        createHandler(context);
        startMmsSenderBindService();
    }

    private void createHandler(Context context) {
        // Reuses a live thread and creates a new one if none exists or it has died, for example
        // after quitThreadHanderLooper. A new handler object is built on the looper on every call.
        if (mThreadHandler == null || !mThreadHandler.isAlive()) {
            mThreadHandler = new HandlerThread("SAMsgSender", Process.THREAD_PRIORITY_BACKGROUND);
            mThreadHandler.start();
        }
        mServiceLooper = mThreadHandler.getLooper();
        mMsgSenderHandler = new MsgSenderHandler(context, mServiceLooper);
    }

    public static Intent getExplicitIntentMsgSender(Context context) {
        // Both queries always run. The class-name action wins whenever it resolves; the fixed
        // action is used only when the first list is null or empty. The first match is taken, and
        // null is returned when neither resolves.
        String intentFilterString = IMessageBackgroundSender.class.getName();
        Intent intent = new Intent(intentFilterString);

        String samintentFilterString = "com.samsung.mms.transaction.IMessageBackgroundSender";
        Intent samintent = new Intent(samintentFilterString);

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> listCheck = pm.queryIntentServices(intent, 0);
        List<ResolveInfo> samlistCheck = pm.queryIntentServices(samintent, 0);
        String checkString = intentFilterString;
        List<ResolveInfo> resultCheck = listCheck;
        if (listCheck == null || listCheck.size() == 0) {
        	checkString = samintentFilterString;
        	resultCheck = samlistCheck;
        }
    	// Builds an explicit intent carrying both the resolved component and the action that
    	// matched.
    	if (resultCheck != null && resultCheck.size() > 0) {
            ResolveInfo info = resultCheck.get(0);
            String packageName = info.serviceInfo.packageName;
            String className = info.serviceInfo.name;
            ComponentName cn = new ComponentName(packageName, className);
            Intent finalResultIntent = new Intent();
            finalResultIntent.setComponent(cn);
            finalResultIntent.setAction(checkString);
            return finalResultIntent;
        }
        Log.i(TAG, "getExplicitIntentMsgSender fail. requery ");
        return null;
    }

	/**
	 * Same resolution as getExplicitIntentMsgSender, for the callback service.
	 */
	public static Intent getExplicitIntentCallBack(Context context) {
        String intentFilterString = ISnsRemoteService.class.getName();
        Intent intent = new Intent(intentFilterString);

        String samintentFilterString = "com.samsung.mms.transaction.ISnsRemoteService";
        Intent samintent = new Intent(samintentFilterString);

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> listCheck = pm.queryIntentServices(intent, 0);
        List<ResolveInfo> samlistCheck = pm.queryIntentServices(samintent, 0);
        String checkString = intentFilterString;
        List<ResolveInfo> resultCheck = listCheck;
        if (listCheck == null ||  listCheck.size() == 0) {
        	checkString = samintentFilterString;
        	resultCheck = samlistCheck;
        }
        if (resultCheck != null && resultCheck.size() > 0) {
            ResolveInfo info = resultCheck.get(0);
            String packageName = info.serviceInfo.packageName;
            String className = info.serviceInfo.name;
            ComponentName cn = new ComponentName(packageName, className);
            Intent finalResultIntent = new Intent();
            finalResultIntent.setComponent(cn);
            finalResultIntent.setAction(checkString);
            return finalResultIntent;
        }
        Log.i(TAG, "getExplicitIntentCallBack fail. requery " );
        return null;
    }

    private void bindSenderService() {
        Log.i(TAG, "bindSenderService()");
        // Both binds share one try block, so an exception while resolving or binding the send
        // service is logged and the callback bind is skipped.
        try {
            Intent serviceSenderIntent = getExplicitIntentMsgSender(mContext);
            mContext.bindService(serviceSenderIntent, mServiceConn, Context.BIND_AUTO_CREATE);
            Intent serviceCallBackIntent = getExplicitIntentCallBack(mContext);
            mContext.bindService(serviceCallBackIntent, mCallbackConn, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
        	Log.e(TAG, "bindSenderService fail : "+ e.getMessage());
		}
    }

    private void onConnected() {
        Log.i(TAG, "onConnected()");
        // Copies the list before clearing it, because sendMessage may add the sender back when
        // mServiceBinder is null; iterating the live list would then modify it during the loop.
        // Afterwards mMmsSender holds the last pending sender.
        List<SAMmsMessageSender> pending = new ArrayList<>(mPendingSenders);
        mPendingSenders.clear();
        for (SAMmsMessageSender sender : pending) {
            mMmsSender = sender;
            sendMessage();
        }
    }

	public void startMmsSenderBindService() {
        // Either flag being set skips binding. If only the callback side is up, sendMessage itself
        // queues the sender because mServiceBinder is still null.
        if (mIsServiceConnected || mCallbackConnected) {
            sendMessage();
        } else {
            mPendingSenders.add(mMmsSender);
            bindSenderService();
        }
    }
    private void sendMessage() {
        Log.i(TAG, "sendMessage()");
        // Senders with invalid recipients are dropped here: they are not queued and no failure is
        // reported.
        if (!mMmsSender.isRecipientsValid()){
        	return;
        }
        if (mServiceBinder == null) {
            mPendingSenders.add(mMmsSender);
        } else {
        	try{
	            // The local insert supplies the message id that the service echoes back in
	            // onResponse. handleMessage uses it to find both the local row and the messaging
	            // app's row.
	            int msgId = mMmsSender.insertMessageProvider(mContext, false);
	            Intent sendIntent = new Intent(BACK_GROUND_MSG_SENDING);
	
	            sendIntent.putExtra("recipients", mMmsSender.getRecipients());
	            sendIntent.setType(mMmsSender.getContentType());
	            sendIntent.putExtra("message", mMmsSender.getBoby());
	            sendIntent.putExtra("sim_slot", mMmsSender.getSimSlotId());
	            Uri mediaUri = mMmsSender.getMediaUri();
	            // Grants the messaging package read access to the media uri through the
	            // application context, so that the service can open the attachment.
	            if (SAPackageInfo.isNewMessageInstalled(mContext)) {
	            	Context svcContext = SAProvidersApp.getContext();
	                svcContext.grantUriPermission(SAPackageInfo.getMessagePackageName(), mediaUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
	            }
	            sendIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
	            sendIntent.putExtra("forcemms", true);
	            // Correlation extras are added only when this device configuration check passes.
	            if (SAAccessoryConfig.isOverPeaceDevice()) {
	            	sendIntent.putExtra("correlation_tag", mMmsSender.getCorrelationTag());
	            	sendIntent.putExtra("object_id", mMmsSender.getObjectId());
	            	sendIntent.putExtra("cmc_prop", "relayAccessory");
	            }
	            mServiceBinder.sendMessage(REQUEST_APP_ID, msgId, sendIntent);
	            // Counted only after the remote call succeeds; on RemoteException the sender is
	            // marked failed and the counter is unchanged.
	            mRunningCounter++;
        	} catch(RemoteException e){
	            Log.e(TAG, "sendMessage e = "+e.getMessage());
	            mMmsSender.messageFailedToSend();
	        }
        }
    }

	/**
	 * Each flag is cleared before its unbind, so a later startMmsSenderBindService call binds
	 * again and a repeated call does not unbind twice.
	 */
	public void doUnbindService() {
    	Log.i(TAG, "unbind called");
    	if (mContext != null){
    		if (mIsServiceConnected) {
    			try {
    				mIsServiceConnected = false;
    				Log.i(TAG, "do unbind mServiceConn");
    				mContext.unbindService(mServiceConn);
    			} catch (Exception e) {
    				Log.e(TAG, e.getMessage());
    			}
    		}
    		if (mCallbackConnected) {
    			try {
    				mCallbackConnected = false;
    				Log.i(TAG, "do unbind mCallbackConn");
    				mContext.unbindService(mCallbackConn);
    			} catch (Exception e) {
    				Log.e(TAG, e.getMessage());
    			}
    		}
    	}
    }

    /**
     * Stops the looper; the next createHandler call then starts a new thread.
     */
    public void quitThreadHanderLooper() {
        if (mThreadHandler != null) {
            mThreadHandler.getLooper().quit();
            mThreadHandler = null;
        }
    }

    /**
     * Runs on the background looper, so the provider queries, the file deletion and the accessory
     * send all stay off the Binder thread.
     */
    public class MsgSenderHandler extends Handler {
        private Context mContext;
        private MsgSenderHandler(Context context, Looper looper) {
            super(looper);
            mContext = context;
        }

        @Override
        public void handleMessage(Message msg){
            // Defaults used when a lookup finds nothing: accMsgId stays -1, mmsMsgId stays 0 and
            // simSlotId stays 0.
            String mId = "";
            String trId = "";
            long date = 0;
            int msgId = 0;
            long mmsMsgId = 0;
            long accMsgId = -1;
            int simSlotId = 0;
            int result = msg.arg1;
            int tempId = msg.arg2;
            String numbers = "";
            String filePath = "";
            int accResult;
            switch (msg.what) {
            case RECEIVE_MESSAGE:
                Log.i(TAG, "result = " + result + ", msgId = "+ tempId);

                // For example, a result of 1 becomes 2, while a result of 0 or 3 becomes 5.
                accResult = (result == RESULT_SENDING_SUCCESS) ? RESULT_GEAR_SENDING_SUCCESS : RESULT_GEAR_SENDING_FAIL;
                msgId = tempId;
                SASmsProvider mSASmsProvider = new SASmsProvider(mContext);
                // Values are read by position: index 0 is the accessory message id, 1 is the
                // stored file path and 2 is the recipient numbers.
                String[] projection = new String[] {"accMsgId, json_name, number"};
                // Matches the row that insertMessageProvider created, by the id echoed back in the
                // response.
                String selection = "_id = " + msgId;
                try (Cursor cursor = mSASmsProvider.query("mms", projection, selection, null, null)) {
                	if (cursor != null) {
                		if (cursor.moveToNext()) {
                			accMsgId = cursor.getInt(0);
                			filePath = cursor.getString(1);
                			numbers = cursor.getString(2);
                		}
                	}
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                // The local row is deleted after it has been read, unless MDC is enabled.
                if (!SAAccessoryConfig.getEnableMDC())
                	mSASmsProvider.delete("mms", "_id=" + msgId);

                // Fallback timestamp in seconds. It is replaced by the messaging app's date when
                // that row is found, and it is multiplied by 1000 before sending.
                date = System.currentTimeMillis()/1000;
                // look up the message stored by the messaging app for this request
                if (accResult == RESULT_GEAR_SENDING_SUCCESS || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
	                // The query runs on success, or for any result when the API level is below 23.
	                // Otherwise mmsMsgId stays 0 and no deleted-message record is written.
	                Uri mUri = Uri.parse("content://mms");
	                // Filters on the app id and the echoed message id, and keeps only the newest
	                // match through the _id DESC LIMIT 1 sort order.
	                String smsWhere = "app_id = 100609 AND msg_id = " + msgId;
	                List<String> smsList = new ArrayList<>(Arrays.asList("_id, date, m_id, tr_id"));
	                // sim_slot is requested only when the column exists, and reading index 4 is
	                // guarded by the same check.
	                if (SAAccessoryConfig.getExistSimSlotColumn(0)) {
	                    smsList.add("sim_slot");
	                }
	                String[] qSms = smsList.toArray(new String[smsList.size()]);
	                try (Cursor cursor = mContext.getContentResolver().query(mUri, qSms, smsWhere, null,
	                        "_id DESC LIMIT 1")) {
	                    if (cursor != null) {
	                        if (cursor.moveToNext()) {
	                            mmsMsgId = cursor.getLong(0);
	                            date = cursor.getLong(1);
	                            mId = cursor.getString(2);
	                            trId = cursor.getString(3);
	                            if (SAAccessoryConfig.getExistSimSlotColumn(0)) {
	                            	simSlotId = cursor.getInt(4);
	                            }
	                        }
	                    }
	                } catch (Exception e) {
	                    Log.e(TAG, "handleMessage exception = " + e.getMessage());
	                }
                }
                // Records the request only when a messaging app row was found, that is, when
                // mmsMsgId is greater than 0.
                if (SAAccessoryConfig.getEnableDeletedMsgSync() && mmsMsgId > 0) {
                	SAAccessoryDbHelper.insertMsgRequestByGear(mContext, 0, mmsMsgId, 2, numbers, date, mId, null);
                }
                // accMsgId is narrowed to int, and the date goes back to milliseconds; for
                // example, 1700 seconds becomes 1700000 ms.
                SASapServiceManager.getInstance().sendData(new SAMessageTransactionDataModel.RespondMessageStatusModel((int)accMsgId, mmsMsgId, accResult, "mms", simSlotId, date*1000, mId, trId));
                // With two sends outstanding the counter is 2. The first response leaves 1 and
                // keeps the bindings; the second reaches 0 and unbinds.
                mRunningCounter--;
                if (mRunningCounter <= 0){
                	doUnbindService();
                }
                // Deletes the attachment file whose path came from the local row, if one was read
                // and still exists.
                if(!TextUtils.isEmpty(filePath)){
                	File file = new File(filePath);
                	if(file.exists()){
                		Log.i(TAG,"sendMms finish.. delete file = "+filePath + "success "+file.delete());
                    }
                }
                break;

            // Any other what code goes to the default Handler behaviour.
            default:
            	super.handleMessage(msg);
                break;
            }
        }
    }
}
