/*
 * Runs cloud backup, cloud restore and backup-list fetches for the connected wearable as a
 * message-driven state machine on one worker HandlerThread. The public entry points set
 * mCurrentTask, start the thread and post an auth step. MessagesHandler then moves through auth,
 * list, per-device restore info, local backup or restore, file packaging, upload, set-items,
 * commit or download, with each step posting the next message. HTTP results come in through
 * SCloudAPICallback and FileProgressCallback, and local broadcasts through LocalBroadcastReceiver;
 * all of them become handler messages, so the steps run one at a time on the worker thread. Flows
 * finish by posting GM_WATCH_MANAGER_ERROR, with arg1 carrying success or failure, which reports
 * errors, starts a queued task or tears the worker down.
 */
package com.samsung.android.hostmanager.br.scloud;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.CloudBackupInfo;
import com.samsung.android.hostmanager.aidl.IHostManagerListener;
import com.samsung.android.hostmanager.br.scloud.util.AuthParams;
import com.samsung.android.hostmanager.br.scloud.util.HTTPRequest;
import com.samsung.android.hostmanager.br.scloud.util.LifetimeLog;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SCloudBNRManager{

	private static String TAG = SCloudBNRManager.class.getSimpleName();
    /**
     * This is the arg1 value on messages that doRetryIfAvailable reposts. The call steps it
     * targets never read arg1, so the value only marks the message as a retry.
     */
    static final int NO_ERROR_RETRY = -1;
	/**
	 * NO_ERROR and ERROR are the arg1 result codes that step messages carry.
	 * GM_WATCH_MANAGER_ERROR tests arg1 == 1 to decide whether to report a failure.
	 */
	static final int NO_ERROR = 0;
	static final int ERROR = 1;
    private Context mContext;
    private HandlerThread mWorkerThread = null;
    private Handler mHandler = null;
    private LocalBroadcastReceiver mBroadcastReceiver = null;
    /**
     * Holds the backup items merged from every device's restore/gear answer in the current pass.
     * RESTORE_SCLOUD_API_CALL replaces it with a new list, and makeCommitBody and findDeviceList
     * read it.
     */
    public ArrayList<CloudBackupInfo> mBackupInfo = null;
    /**
     * Has two uses. During a backup it holds the item built from the upload result, which is
     * broadcast and saved after the commit. After a data fetch with a restore queued, it holds the
     * chosen restore item, whose id becomes mFileIdToRestore.
     */
    private CloudBackupInfo mUpdatedBackupInfo = null;
    /**
     * File id for DOWNLOAD_SCLOUD_API_CALL; a null or empty value makes that step fail at once.
     */
    private String mFileIdToRestore = null;
    /**
     * Supplies the URL parameters and phone id for every HTTP call. It is set from cached
     * preferences or from the token broadcast, and cleared when the server answers rcode 19008 so
     * that the auth step fetches a fresh one.
     */
    private AuthParams mAuthData = null;
    /**
     * These bundle keys are shared by the upload response parser, makeSetItemsBody and
     * getUpdatedBackupInfo. The size comes from the local file's length, not from the server
     * answer.
     */
    private static final String UPLOAD_FILESIZE = "size";
    private static final String UPLOAD_FILEHASH = "hash";
    private static final String UPLOAD_FILEID = "file_id";
    /**
     * Set by setIsPhase2Supported; when it is true, bnrPhase is forced to 2.
     */
    private static boolean mSCloudBNRPHS2Supported = false;
	/**
	 * Per-action retry count used by doRetryIfAvailable. It is reset when a list call succeeds and
	 * when intitWorkerThread runs.
	 */
	private int mRetryCounter = 0;
    /**
     * Retry count for restarting the list/restore sequence. doRetryIfAvailable raises both
     * counters on every failure, so failures in other steps also use up list retries.
     */
    private int mGetListRetryCounter = 0;
    /**
     * Counts token re-requests across the flow, capped at 3. It covers rcode 19008 answers and the
     * retry loop in the else branch of SharedCommonUtils.isSamsungDevice().
     */
    private int mSAAccessCodeRequestCounter = 0;
    /**
     * Number of restore/gear answers still awaited. RESTORE_SCLOUD_API_RESPONSE ignores messages
     * once this is zero, which discards late answers after a failure.
     */
    private int mPendingRestoreResponses = 0;
	/**
	 * Holds one of the STATE values. Any non-IDLE value makes the public entry points ignore or
	 * queue new requests.
	 */
	private int mCurrentTask = STATE.IDLE;
    private int mFutureTask = STATE.IDLE;//in case if task came while other task is running, this will keep the future task
    /**
     * Set from doRestore's isEasySetup flag; it makes DO_LOCAL_RESTORE pass restore type 6 instead
     * of 5.
     */
    private boolean mIsRestoreAfterReset = false;
	/**
	 * Taken from the "appsCount" extra of the local backup completion broadcast. It is embedded in
	 * the uploaded file name, the saved item and the completion intent.
	 */
	private int mReinstallAppsCount = 0;
	/**
	 * Created eagerly when the class loads, so every caller of getInstance shares this object and
	 * all its fields.
	 */
	private static SCloudBNRManager sInstance = new SCloudBNRManager();
	/**
	 * Target device type for a restore: parsed from doRestore's deviceInfo, or set to the current
	 * type when no deviceInfo is given. It is passed to TaskFileHelper.restoreBackupFile and
	 * compared in checkCrossDeviceRestorationFromPhase1To2AndHigher.
	 */
	private String deviceType = null;
	/**
	 * Read from the wearable's release features by setIsPhase2Supported. A value of 2 or more also
	 * sends local results and restore errors to SCloudBNRManagerThroughGear, and restricts
	 * cancelling notification 9110 to endings whose arg2 is 3.
	 */
	private int bnrPhase = 0;
	/**
	 * True only when doRestore's deviceInfo begins with "phase2Backup"; in that case the
	 * cross-device check returns false.
	 */
	private boolean phase2GWDataRestore = false;
	/**
	 * Fetched again by each entry point. The teardown in GM_WATCH_MANAGER_ERROR may cancel id 9110
	 * through it and then drop the reference.
	 */
	NotificationManager notificationManager;
    /**
     * Holds the gear models of the items in mBackupInfo; findDeviceList rebuilds it after each
     * data fetch.
     */
    private ArrayList<String> devicelist;

    /**
     * Ends the running flow from outside. It posts a terminal GM_WATCH_MANAGER_ERROR with ERROR
     * and the caller's failure type and text, then asks the host manager to stop the wearable's
     * system restore. It does nothing when mHandler is null, which is the case before the first
     * task and after every teardown.
     */
    public void stopSCloudBNRManagerOperations(int msgFailureType, String txtMessage){
		Log.d(TAG,"stopSCloudBNRManagerOperations mHandler="+mHandler);
		if(mHandler == null ){
            return;
        }
  		int msgType = MessagesHandler.GM_WATCH_MANAGER_ERROR;
        int errorFlag = ERROR;
        Message returnMsg = mHandler.obtainMessage();
        returnMsg.what = msgType;
        returnMsg.arg1 = errorFlag;
        returnMsg.arg2 = msgFailureType;
        returnMsg.obj = txtMessage;
        mHandler.sendMessage(returnMsg);
		// The stop request is made on the calling thread, without waiting for the worker to handle
		// the posted message.
		String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
		IUHostManager utils = IUHostManager.getInstance();
		try{
			utils.stopSystemRestore(deviceId);
		}catch(RemoteException e){
			e.printStackTrace();
		}
		Log.d(TAG,"stopSCloudBNRManagerOperations restore stopped");
	}
   
   /**
    * Rebuilds devicelist from scratch with every non-null gear model in mBackupInfo, keeping
    * duplicates, and leaves it empty when no list was fetched. Example: models ["A", null, "A"]
    * give ["A", "A"].
    */
   private void findDeviceList() {
    Log.d(TAG,"findDeviceList");
	devicelist = new ArrayList<String>();
	if(mBackupInfo == null){
		Log.d(TAG,"mBackupInfo is null !!");
		return;
	}
    Log.d(TAG,"findDeviceList data present");
    for(CloudBackupInfo mBackuplist: mBackupInfo ) {
        String data = mBackuplist.getGearModel();
        if( data == null)
            continue;
        Log.d(TAG,"data : "+data);
        devicelist.add(data);
    }
   }
    
   /**
    * Posts ON_TIMEOUT after time milliseconds with type as arg1. The handler then drops every
    * queued message and reposts type with ERROR. mHandler must be non-null when this is called.
    */
   private void addTimeout(long time, int type) {
		Message msg = mHandler.obtainMessage(MessagesHandler.ON_TIMEOUT, type, 0);
		mHandler.sendMessageDelayed(msg,time);
   }

	/**
	 * Builds the set/gear/items JSON body for one uploaded file from the upload result bundle. A
	 * missing bundle leaves file_id and hash null and size 0. A JSONException is only logged, and
	 * whatever was added to out by then is returned.
	 */
	private String makeSetItemsBody(Bundle args){
		String fileDir = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().toString()
				+ CommonUtils.getAddressPath(mContext, false);
		String file_id = null;
		String hash = null;
		long size = 0;
		if(args != null) {
			file_id = args.getString(UPLOAD_FILEID);
			hash = args.getString(UPLOAD_FILEHASH);
			size = args.getLong(UPLOAD_FILESIZE);
		}
		JSONObject out = new JSONObject();
		JSONArray list = new JSONArray();
		JSONObject listItems = new JSONObject();
		JSONArray files = new JSONArray();
		try{
			JSONObject file = new JSONObject();
			file.put("file_id", file_id);
			file.put("path", fileDir + "/" + "my_backup.data");
			file.put("hash", hash);
			file.put("type", "data");
			// Packs the manager version, wearable version and reinstall-app count, separated by %.
			// For example, versions v1 and v2 with 5 apps give "v1%v2%5"; getUpdatedBackupInfo
			// builds the same string.
			file.put("name", getGearManagerVersion() + "%" + getGearVersion() + "%" + mReinstallAppsCount);
			file.put("size", size);
			files.put(file);
			listItems.put("file_list", files);
			// The item id is the current wearable type. makeCommitBody compares cached gear models
			// against this id to leave out the entry being replaced.
			listItems.put("id", getGearType());
			listItems.put("ts", System.currentTimeMillis());
			list.put(listItems);
			out.put("list", list);
		}catch (JSONException e){
			e.printStackTrace();
		}
		return out.toString();
	}

	/**
	 * Builds the commit body. It lists the new item (id and ts from the set-items answer), then
	 * the cached items of this phone for other models, and adds the phone id, time, model and
	 * alias. Example: new id "X" on phoneA with cached X@phoneA, Y@phoneA and Z@phoneB gives the
	 * list X(new), Y.
	 */
	private String makeCommitBody(Bundle args){
		String itemId = null;
		long ts = 0;
		if(args != null) {
			itemId = args.getString("id");
			ts = args.getLong("ts");
		}
		JSONArray items = new JSONArray();
		JSONObject out = new JSONObject();
		try{
			JSONObject currentItem = new JSONObject();
			currentItem.put("id", itemId);
			currentItem.put("ts", ts);
			items.put(currentItem);
			if(mBackupInfo != null) {
				for (CloudBackupInfo mBackuplist : mBackupInfo) {
					// An entry is skipped when its model equals the new id, or when it belongs to
					// another phone. If phoneId() is null, the phone test is off and only the
					// model test applies.
					if((mBackuplist.getGearModel() != null && mBackuplist.getGearModel().equals(itemId))
							|| (mAuthData.phoneId() != null && !mAuthData.phoneId().equals(mBackuplist.getDeviceId())))
						continue;
					JSONObject item = new JSONObject();
					item.put("id", mBackuplist.getGearModel());
					item.put("ts", mBackuplist.getTime());
					items.put(item);
				}
			}
			// mAuthData has been set by this point, because the backup flow only reaches commit
			// after the auth step.
			out.put("device_id", mAuthData.phoneId());
			out.put("backup_time", System.currentTimeMillis());
			out.put("model", getGearType());
			out.put("alias", getDeviceAlias());
			out.put("item_list", items);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return out.toString();
	}
	
	/**
	 * Callback for the worker Handler. Each case performs one step and posts the next to mHandler,
	 * so steps run strictly in order on the worker thread. Steps pass results in arg1
	 * (NO_ERROR/ERROR), arg2 (error code), obj (error text) and the message Bundle (device ids,
	 * upload ids, item ids).
	 */
	private class MessagesHandler implements Handler.Callback {
		/**
		 * Messages to send to Message Handler
		 */
		static final public int GET_SAMSUNG_ACCOUNT_AUTH_DATA		= 1;
		static final public int SAMSUNG_ACCOUNT_AUTH_DATA_RECEIVED 	= 2;
		static final public int LIST_SCLOUD_API_CALL 				= 3;
		static final public int LIST_SCLOUD_API_RESPONSE			= 4;
		static final public int MAKE_BACKUP_FILE					= 5;
		/**
		 * Posted by LocalBroadcastReceiver when the backup file preparation reports ready or
		 * failed.
		 */
		static final public int MAKE_BACKUP_FILE_RESPONCE 			= 6;
		static final public int UPLOAD_SCLOUD_API_CALL 				= 7;
		static final public int UPLOAD_SCLOUD_API_RESPONSE 			= 8;
		static final public int SETITEMS_SCLOUD_API_CALL 			= 9;
		static final public int SETITEMS_SCLOUD_API_RESPONSE 		= 10;
        static final public int COMMIT_SCLOUD_API_CALL				= 11;
        static final public int COMMIT_SCLOUD_API_RESPONSE			= 12;
        static final public int RESTORE_SCLOUD_API_CALL				= 13;
		/**
		 * Posted once per restore/gear request, all through one shared callback.
		 */
		static final public int RESTORE_SCLOUD_API_RESPONSE			= 14;
		static final public int DOWNLOAD_SCLOUD_API_CALL			= 15;
		/**
		 * Both the download's JSON callback and FileProgressCallback.onComplete post this code.
		 */
		static final public int DOWNLAOD_SCLOUD_API_RESPONSE		= 16;
		static final public int MOVE_BACKUP_TO_LOCAL_BACKUP_FOLDER	= 17;
		static final public int MOVE_BACKUP_TO_LOCAL_BACKUP_FOLDER_RESPONSE	= 18;
		static final public int DO_LOCAL_BACKUP						= 19;
		static final public int LOCAL_BACKUP_RESPONSE				= 20;
		static final public int DO_LOCAL_RESTORE					= 21;
		static final public int LOCAL_RESTORE_RESPONSE				= 22;
		/**
		 * Posted by addTimeout.
		 */
		static final public int ON_TIMEOUT							= 23;
		/**
		 * Terminal step for every flow that reaches it, success included; arg1 decides whether an
		 * error is reported.
		 */
		static final public int GM_WATCH_MANAGER_ERROR				= 24;

		
		@Override
		public boolean handleMessage(Message msg){
            // Each case fills what, arg1, arg2 and obj on this message and posts it. Cases that
            // wait for a callback or broadcast leave it unsent.
            Message returnMsg = mHandler.obtainMessage();
            // Working directory for my_backup.data and my_restore.data.
            String fileDir = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().toString()
                    + File.separator + CommonUtils.getAddressPath(mContext, true);
            switch (msg.what) {
	    
			case GET_SAMSUNG_ACCOUNT_AUTH_DATA:
		            Log.d(TAG, "GET_SAMSUNG_ACCOUNT_AUTH_DATA");
					
					// A bad device serial stops the flow before any progress update or token
					// request.
					if(!AuthParams.isDeviceSerialValid(mContext)){
						//No need to continue. Stop it here
						Log.e(TAG, "Invalid device serial number");
						returnMsg.what = GM_WATCH_MANAGER_ERROR;
						returnMsg.arg1 = ERROR;
						returnMsg.arg2 = -1;
						returnMsg.obj = "Invalid device serial number";
						mHandler.sendMessage(returnMsg);
						return true;	
					}
					
					// Reports progress 0 with type 1 to listeners as the flow starts.
					sendProgressUpdateToSubscribers(0,1);

					if(SharedCommonUtils.isSamsungDevice()){
						// Cached credentials skip the token request and go straight to
						// SAMSUNG_ACCOUNT_AUTH_DATA_RECEIVED.
						mAuthData = TaskSAAuth.getAuthParamsFromSharedPreferences(mContext);
						if(mAuthData != null){
				            Log.d(TAG, "GET_SAMSUNG_ACCOUNT_AUTH_DATA " + mAuthData.toString());
							returnMsg.arg1 = NO_ERROR;
							returnMsg.what = SAMSUNG_ACCOUNT_AUTH_DATA_RECEIVED;
							mHandler.sendMessage(returnMsg);
						    break;
						}

						if(!TaskSAAuth.getInstance().getAuthParams(mContext)){
						    //No need to continue. Stop it here
							Log.e(TAG, "There is no Samsung account");
							returnMsg.what = GM_WATCH_MANAGER_ERROR;
							returnMsg.arg1 = ERROR;
							returnMsg.arg2 = -1;
							returnMsg.obj = "There is no Samsung account";
                            mHandler.sendMessage(returnMsg);
						}

				        //We will get the callback
						mBroadcastReceiver = new LocalBroadcastReceiver();
						IntentFilter intentFilter = new IntentFilter();
			    	    intentFilter.addAction("com.samsung.android.hostmanager.SA_TOKEN_FAILURE");
						intentFilter.addAction("com.samsung.android.hostmanager.SA_TOKEN_RECEIVED");
	    		        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, intentFilter);
					}
					else{//for non samsung devices.
							// On this path, credentials are looked up by the connected wearable's
							// id.
							String BTdid = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                            mAuthData = TaskSAAuth.getAuthParamsFromSharedPreferencesNonSamsung(mContext, BTdid);	    
		
							if(mAuthData != null){
									Log.d(TAG, "GET_SAMSUNG_ACCOUNT_AUTH_DATA NON SAMSUNG" + mAuthData.toString());
									returnMsg.arg1 = NO_ERROR;
									returnMsg.what = SAMSUNG_ACCOUNT_AUTH_DATA_RECEIVED;
									mHandler.sendMessage(returnMsg);
									break;
							}
							
							// Without credentials, this step clears the stored params and re-posts
							// itself after 1000 ms. Counter values 0, 1 and 2 retry, and 3 ends
							// the flow with the no-account error and resets the counter, so there
							// are four attempts in all.
							if(mSAAccessCodeRequestCounter < 3){
								TaskSAAuth.clearAuthParamsFromSharedPreferences(mContext);
								returnMsg.what = GET_SAMSUNG_ACCOUNT_AUTH_DATA;
								returnMsg.arg1 = NO_ERROR;
								mSAAccessCodeRequestCounter++;
								mHandler.sendMessageDelayed(returnMsg, 1000);
							}
							else{
								returnMsg.what = GM_WATCH_MANAGER_ERROR;
								returnMsg.arg1 = ERROR;
								returnMsg.arg2 = -1;
								returnMsg.obj = "There is no Samsung account";
								mSAAccessCodeRequestCounter = 0;
								mHandler.sendMessage(returnMsg);
							}
					}
		            break;
		        case SAMSUNG_ACCOUNT_AUTH_DATA_RECEIVED:
		            Log.d(TAG, "SAMSUNG_ACCOUNT_AUTH_DATA_RECEIVED");
                    // A restore with a known file id goes straight to download, while backup and
                    // data fetch first list the stored backups.
                    if(msg.arg1 == NO_ERROR){
                        returnMsg.arg1 = NO_ERROR;
						if(mCurrentTask == STATE.RESTORE){
							returnMsg.what = DOWNLOAD_SCLOUD_API_CALL;
						}
						else{
							returnMsg.what = LIST_SCLOUD_API_CALL;
						}
                    }
                    else{
                        returnMsg.what = GM_WATCH_MANAGER_ERROR;
                        returnMsg.arg1 = ERROR;
                        // A failure broadcast without a recognised error string gives arg2 0; it
                        // is turned into -1, so listeners get -1 rather than 0.
                        if(msg.arg2 == 0x0) {
                            returnMsg.arg2 = -1;
                        } else {
                            returnMsg.arg2 = msg.arg2;
                        }
                        returnMsg.obj = "Samsung account auth error";
                    }
					// Ends the wait for token broadcasts before the next step runs.
					LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
                    mBroadcastReceiver = null;
                    
					// The network check runs last and overrides both success and auth-error
					// results with arg2 2; obj keeps any text already set.
					if(!isNetworkConnected(mContext)){
						//No need to continue. Stop it here
						returnMsg.what = GM_WATCH_MANAGER_ERROR;
						returnMsg.arg1 = ERROR;
						returnMsg.arg2 = 2;
					}
                    mHandler.sendMessage(returnMsg);
                    break;
                case LIST_SCLOUD_API_CALL:
		            Log.d(TAG, "LIST_SCLOUD_API_CALL");
					// The answer arrives at LIST_SCLOUD_API_RESPONSE through SCloudAPICallback,
					// with a "devices" string array in the data bundle.
					new HTTPRequest("/backup/v1/list/gear","GET").addURLParams(mAuthData.params())
							.setJsonCallback(new SCloudAPICallback(LIST_SCLOUD_API_RESPONSE)).execute();
                    break;
				case LIST_SCLOUD_API_RESPONSE:
					Log.d(TAG, "LIST_SCLOUD_API_RESPONSE");
					
					// On success, the device id array is forwarded to RESTORE_SCLOUD_API_CALL and
					// the per-action retry count is cleared.
					if(msg.arg1 == 0){//No error
						returnMsg.what = RESTORE_SCLOUD_API_CALL;
						returnMsg.arg1 = NO_ERROR;
						returnMsg.setData(msg.getData());
						mHandler.sendMessage(returnMsg);
                        mRetryCounter = 0;
					}
					else{
	                    // rcode 19008 with a message restarts from the auth step with cleared
	                    // credentials, at most three times per flow including earlier token
	                    // retries. Other errors go to doRetryIfAvailable.
	                    if(msg.obj != null && msg.arg2 == 19008 && mSAAccessCodeRequestCounter < 3)
	                    {
	                       //Bad access token. Ask for new one
		                    mAuthData = null;
							TaskSAAuth.clearAuthParamsFromSharedPreferences(mContext);
		                    returnMsg.what = GET_SAMSUNG_ACCOUNT_AUTH_DATA;
		                    returnMsg.arg1 = NO_ERROR;
		                    mHandler.sendMessage(returnMsg);
		                    mSAAccessCodeRequestCounter++;
	                    }
	                    else{
							doRetryIfAvailable(LIST_SCLOUD_API_CALL, msg.arg2, (String) msg.obj);
	                    }
	                }
					break;

				case MAKE_BACKUP_FILE:
		            Log.d(TAG, "MAKE_BACKUP_FILE");
					// The receiver waits for BACKUP_FILE_READY or BACKUP_FILE_FAILURE while
					// prepareBackupFile builds the file; MAKE_BACKUP_FILE_RESPONCE unregisters it.
					mBroadcastReceiver = new LocalBroadcastReceiver();
	    	        IntentFilter intentFilter = new IntentFilter();
					intentFilter.addAction("com.samsung.android.hostmanager.BACKUP_FILE_READY");
					intentFilter.addAction("com.samsung.android.hostmanager.BACKUP_FILE_FAILURE");
	    	        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, intentFilter);
	                TaskFileHelper.getInstance().prepareBackupFile(mContext);
					break;
				case MAKE_BACKUP_FILE_RESPONCE:
		            Log.d(TAG, "MAKE_BACKUP_FILE_RESPONSE");
					LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
					mBroadcastReceiver = null;
                    if(msg.arg1 == NO_ERROR){
                        returnMsg.arg1 = NO_ERROR;
						returnMsg.what = UPLOAD_SCLOUD_API_CALL;
						// A ready file is only uploaded when Wi-Fi or mobile data is up; otherwise
						// the flow ends with arg2 2.
						if(!isNetworkConnected(mContext)){
							//No need to continue. Stop it here
							returnMsg.what = GM_WATCH_MANAGER_ERROR;
							returnMsg.arg1 = ERROR;
							returnMsg.arg2 = 2;
						}
                    }
                    else{
                        returnMsg.arg1 = ERROR;
                        returnMsg.what = GM_WATCH_MANAGER_ERROR;
                    }
                    mHandler.sendMessage(returnMsg);
                    break;
	            case UPLOAD_SCLOUD_API_CALL:
		            Log.d(TAG, "UPLOAD_SCLOUD_API_CALL");
					// Uploads my_backup.data. The JSON answer with file_id and hash comes back as
					// UPLOAD_SCLOUD_API_RESPONSE; the progress callback reports nothing for
					// uploads.
					new HTTPRequest("/backup/v1/upload","POST").addURLParams(mAuthData.params())
							.setFilePayload(fileDir + "my_backup.data", new FileProgressCallback(UPLOAD_SCLOUD_API_RESPONSE))
							.setJsonCallback(new SCloudAPICallback(UPLOAD_SCLOUD_API_RESPONSE)).execute();
		            break;
				case UPLOAD_SCLOUD_API_RESPONSE:
					Log.d(TAG, "UPLOAD_SCLOUD_API_RESPONSE");
					
					// The file's length is measured here, before the delete below, and added to
					// the bundle that already holds file_id and hash.
					if(msg.arg1 == NO_ERROR){
						File uploadedFile = new File(fileDir, "my_backup.data");

						Bundle bundle = msg.getData();
						bundle.putLong(UPLOAD_FILESIZE, uploadedFile.length());
		                returnMsg.arg1 = NO_ERROR;
						returnMsg.what = SETITEMS_SCLOUD_API_CALL;
						returnMsg.setData(bundle);
					}
					else{
						returnMsg.arg1 = ERROR;
						returnMsg.what = GM_WATCH_MANAGER_ERROR;
					}
					// The local backup file is deleted after any upload result, success or
					// failure.
					File fileToDelete = new File(fileDir, "my_backup.data");
					boolean isDeleted = fileToDelete.delete();
					Log.d(TAG, "File deleted " + isDeleted);
					mHandler.sendMessage(returnMsg);
					break;

				case SETITEMS_SCLOUD_API_CALL:
		            Log.d(TAG, "SETITEMS_SCLOUD_API_CALL");
					// The bundle from the upload step feeds both the request body and
					// mUpdatedBackupInfo. mUpdatedBackupInfo is null if file_id, hash or a
					// non-zero size is missing.
					Bundle bundle = msg.getData();
					String body = makeSetItemsBody(bundle);
					mUpdatedBackupInfo = getUpdatedBackupInfo(bundle);
					Log.d(TAG, body);
		            new HTTPRequest("/backup/v1/set/gear/items","POST").addURLParams(mAuthData.params())
							.setJSONPayload(body)
							.setJsonCallback(new SCloudAPICallback(SETITEMS_SCLOUD_API_RESPONSE)).execute();
		            break;
				case SETITEMS_SCLOUD_API_RESPONSE:
					Log.d(TAG, "SETITEMS_SCLOUD_API_RESPONSE");
					
					if(msg.arg1 == NO_ERROR){
					    // The id and ts from the set-items answer are forwarded, and they become
					    // the first item of the commit body.
					    Bundle bundle1 = msg.getData();
						returnMsg.arg1 = NO_ERROR;
						returnMsg.what = COMMIT_SCLOUD_API_CALL;
						returnMsg.setData(bundle1);
					}
					else{
						returnMsg.arg1 = ERROR;
						returnMsg.what = GM_WATCH_MANAGER_ERROR;
					}
					mHandler.sendMessage(returnMsg);
					break;
				case COMMIT_SCLOUD_API_CALL:
		            Log.d(TAG, "COMMIT_SCLOUD_API_CALL");
					Bundle bundle2  = msg.getData();
					String commitbody= makeCommitBody(bundle2);
					new HTTPRequest("/backup/v2/commit/gear","POST").addURLParams(mAuthData.params())
							.setJSONPayload(commitbody)
							.setJsonCallback(new SCloudAPICallback(COMMIT_SCLOUD_API_RESPONSE)).execute();
		            break;
				case COMMIT_SCLOUD_API_RESPONSE:
					Log.d(TAG, "COMMIT_SCLOUD_API_RESPONSE");
					// The completion intent is sent on success and on failure, and it reports
					// failure whenever mUpdatedBackupInfo is null. The item is saved to
					// preferences only when the commit succeeded.
					sendBackupCompleteIntent(msg.arg1 == NO_ERROR, mUpdatedBackupInfo);
					if (msg.arg1 == NO_ERROR && mUpdatedBackupInfo != null) {
						saveCloudBackupInfoToSharedPreferences(mUpdatedBackupInfo);
					}
					// Ends the backup flow with the commit's own result code.
					returnMsg.what = GM_WATCH_MANAGER_ERROR;
					returnMsg.arg1 = msg.arg1;
					mHandler.sendMessage(returnMsg);
					break;
				case RESTORE_SCLOUD_API_CALL:
					{
						Log.d(TAG, "RESTORE_SCLOUD_API_CALL");
						// The device ids come from the list step. A missing array is an error,
						// while an empty one counts as a successful pass with no backups.
						String[] devices = msg.getData().getStringArray("devices");    
						if (devices == null) {
							returnMsg.what = GM_WATCH_MANAGER_ERROR;
							returnMsg.arg1 = ERROR;
							mHandler.sendMessage(returnMsg);
						} else if(devices.length == 0) {
							// An empty list posts one synthetic response with the pending count at
							// 1, so the normal completion path runs with an empty mBackupInfo.
							mBackupInfo = new ArrayList<>();
							mPendingRestoreResponses = 1;
							returnMsg.what = RESTORE_SCLOUD_API_RESPONSE;
							returnMsg.arg1 = NO_ERROR;
							mHandler.sendMessage(returnMsg);
						} else {
                            mBackupInfo = new ArrayList<>();
							mPendingRestoreResponses = 0;
							// One callback object serves every request, and
							// mPendingRestoreResponses counts the answers. Example: ids ["a", "",
							// "b"] send two requests and set the count to 2.
							SCloudAPICallback callback = new SCloudAPICallback(RESTORE_SCLOUD_API_RESPONSE);
							for (String deviceId : devices) {
								if (deviceId == null || deviceId.isEmpty()) {
									continue;
								}
								mPendingRestoreResponses++;
								new HTTPRequest("/backup/v1/restore/gear", "GET").
										addURLParams(mAuthData.params()).
										addURLParam("restore_device_id", deviceId).
										addURLParam("include_items" , "true").
										setJsonCallback(callback).execute();
							}
							// If every id was empty, the same synthetic response as for an empty
							// list is posted.
							if (mPendingRestoreResponses == 0) {
								mPendingRestoreResponses = 1;
								returnMsg.what = RESTORE_SCLOUD_API_RESPONSE;
								returnMsg.arg1 = NO_ERROR;
								mHandler.sendMessage(returnMsg);
							}
						}
					}
					break;
				case RESTORE_SCLOUD_API_RESPONSE:
					// Each restore/gear request sends its own RESTORE_SCLOUD_API_RESPONSE. The
					// list is only acted on once every request sent has answered, so the results of
					// every device are merged into mBackupInfo first. If one request fails, the
					// pending responses are removed and the whole list/restore sequence is
					// retried.
					Log.d(TAG, "RESTORE_SCLOUD_API_RESPONSE");
					// Answers that arrive after a failure has reset the count are discarded here.
					if (mPendingRestoreResponses <= 0) {
						return true;
					}
					mPendingRestoreResponses--;
					if(msg.arg1 == NO_ERROR){
						CloudBackupInfo[] newBackupInfo = (CloudBackupInfo[]) msg.getData().getParcelableArray("backup_data_list");
						if (newBackupInfo != null) {
							// Example with two pending: the first success merges its items and
							// returns at the check below; the second merges its items and
							// continues.
							mBackupInfo.addAll(Arrays.asList(newBackupInfo));
						}
           				Log.d(TAG, "RESTORE_SCLOUD_API_RESPONSE : findDeviceList");
						if (mPendingRestoreResponses > 0) {
							return true;
						}
						//find available backup data for restore
						if(mCurrentTask == STATE.GET_DATA)
						{
							CloudBackupInfo downloadCloudItem = CloudBackupInfo.getFileForRestore(mBackupInfo, getGearType(), getGearManagerVersion());
                            Log.d(TAG,mBackupInfo.toString());
							Log.d(TAG,downloadCloudItem == null? "NULL": downloadCloudItem.toString());
							sendBackupDataToSubscribers(mBackupInfo, downloadCloudItem);
                            findDeviceList();

							if(mFutureTask == STATE.RESTORE){
								Log.d(TAG,"Starting restore after getting data !!");
								mUpdatedBackupInfo = downloadCloudItem;
							}
							returnMsg.what = GM_WATCH_MANAGER_ERROR;
							returnMsg.arg1 = NO_ERROR;
						}
						else if(mCurrentTask == STATE.BACKUP)
						{
							returnMsg.what = DO_LOCAL_BACKUP;
							returnMsg.arg1 = NO_ERROR;
						}
						// A lost network overrides both branches with an error, arg2 2.
						if(!isNetworkConnected(mContext)){
							//No need to continue. Stop it here
							returnMsg.what = GM_WATCH_MANAGER_ERROR;
							returnMsg.arg1 = ERROR;
							returnMsg.arg2 = 2;
						}
						
						mHandler.sendMessage(returnMsg);
					}
					else{
						// remove the existing restore messages 
						mPendingRestoreResponses = 0;
						mHandler.removeMessages(RESTORE_SCLOUD_API_RESPONSE);
                        doRetryIfAvailable(RESTORE_SCLOUD_API_CALL, msg.arg2, (String)msg.obj);
					}
					break;
				case DOWNLOAD_SCLOUD_API_CALL:
		            LifetimeLog.d(TAG, "DOWNLOAD_SCLOUD_API_CALL " + mFileIdToRestore);
					// The id comes from doRestore's deviceInfo or from the item chosen by an
					// earlier data fetch.
					if(mFileIdToRestore == null || mFileIdToRestore.isEmpty() ){
			            returnMsg.what = GM_WATCH_MANAGER_ERROR;
			            returnMsg.arg1 = ERROR;
			            mHandler.sendMessage(returnMsg);
		            }
		            else{
						// The file is saved as my_restore.data. FileProgressCallback.onComplete
						// checks its size and posts DOWNLAOD_SCLOUD_API_RESPONSE; the JSON
						// callback is registered with the same code.
						new HTTPRequest("/backup/v1/download", "GET")
								.addURLParams(mAuthData.params())
								.addURLParam("file_id", mFileIdToRestore)
								.setJsonCallback(new SCloudAPICallback(DOWNLAOD_SCLOUD_API_RESPONSE))
								.setFileDownloadParams(fileDir + "my_restore.data",
										new FileProgressCallback(DOWNLAOD_SCLOUD_API_RESPONSE))
								.execute();
					}
                    break;
				case DOWNLAOD_SCLOUD_API_RESPONSE:
					Log.d(TAG, "DOWNLAOD_SCLOUD_API_RESPONSE");
					if(msg.arg1 == NO_ERROR){
						returnMsg.what = MOVE_BACKUP_TO_LOCAL_BACKUP_FOLDER;
						returnMsg.arg1 = NO_ERROR;
						// If the wearable has no Bluetooth connection, the flow ends here with
						// arg2 1 instead of moving the file.
						if(!isGearConnected()){
							//No need to continue. Stop it here
							returnMsg.what = GM_WATCH_MANAGER_ERROR;
							returnMsg.arg1 = ERROR;
							returnMsg.arg2 = 1;
						}
						mHandler.sendMessage(returnMsg);
						
					}
					else if(msg.obj != null && msg.arg2 == 19008 && mSAAccessCodeRequestCounter < 3){
                        //Bad access token. Ask for new one
                        LifetimeLog.d(TAG,"Bad access code. Retry login");
                        mAuthData = null;
		                TaskSAAuth.clearAuthParamsFromSharedPreferences(mContext);
		                returnMsg.what = GET_SAMSUNG_ACCOUNT_AUTH_DATA;
		                returnMsg.arg1 = NO_ERROR;
		                mHandler.sendMessage(returnMsg);
                        mSAAccessCodeRequestCounter++;
                    }
                    else{
						doRetryIfAvailable(DOWNLOAD_SCLOUD_API_CALL, msg.arg2, (String) msg.obj);
					}
					break;
				case MOVE_BACKUP_TO_LOCAL_BACKUP_FOLDER:
		            Log.d(TAG, "MOVE_BACKUP_TO_LOCAL_BACKUP_FOLDER");
					// Waits for RESTORE_FILE_READY or RESTORE_FILE_FAILURE while restoreBackupFile
					// prepares the downloaded data for deviceType.
					mBroadcastReceiver = new LocalBroadcastReceiver();
	    	        IntentFilter intentFilter1 = new IntentFilter();
					intentFilter1.addAction("com.samsung.android.hostmanager.RESTORE_FILE_READY");
					intentFilter1.addAction("com.samsung.android.hostmanager.RESTORE_FILE_FAILURE");
	    	        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, intentFilter1);
	                TaskFileHelper.getInstance().restoreBackupFile(mContext, deviceType);
					break;
				case MOVE_BACKUP_TO_LOCAL_BACKUP_FOLDER_RESPONSE:
					Log.d(TAG, "MOVE_BACKUP_TO_LOCAL_BACKUP_FOLDER_RESPONSE");
					
					LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
					mBroadcastReceiver = null;
	                if(msg.arg1 == NO_ERROR){
						returnMsg.what = DO_LOCAL_RESTORE;
                        returnMsg.arg1 = NO_ERROR;
                    }
                    else{
	                    returnMsg.what = GM_WATCH_MANAGER_ERROR;
                        returnMsg.arg1 = ERROR;
                    }
					mHandler.sendMessage(returnMsg);
                    break;
				case DO_LOCAL_BACKUP:
		            Log.d(TAG, "DO_LOCAL_BACKUP");
	                
					//backupWearable for wearable device
					mBroadcastReceiver = new LocalBroadcastReceiver();
					// The completion broadcast carries IsSuccess and appsCount, and the receiver
					// turns it into LOCAL_BACKUP_RESPONSE.
					LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver,
                            new IntentFilter("com.samsung.android.hostmanager.SYSTEM_BACKUP_FOR_SCLOUD_COMPLETE"));
			            try
						{
                            String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                            IUHostManager.getInstance().backupWearable(deviceId, "", 4);
                        }
						catch (RemoteException e)
						{
							Log.e(TAG, "RemoteException", e);
                            returnMsg.arg1 = ERROR;
                            returnMsg.what = GM_WATCH_MANAGER_ERROR;
							mHandler.sendMessage(returnMsg);
                        }
					
					break;
				case LOCAL_BACKUP_RESPONSE:
                    LifetimeLog.d(TAG, "LOCAL_BACKUP_RESPONSE " + ((msg.arg1 != NO_ERROR) ? "ERROR" : "NO_ERROR"));
		
					// At phase 2 or later, the local result is also reported to
					// SCloudBNRManagerThroughGear.
					if(bnrPhase >= 2){
						SCloudBNRManagerThroughGear.getInstance().setGMRestoreComplete(msg.arg1);
					}
                    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
                    mBroadcastReceiver = null;
                    // A finished local backup is then packed into my_backup.data for upload.
                    if(msg.arg1 == NO_ERROR){
                        returnMsg.arg1 = NO_ERROR;
						returnMsg.what = MAKE_BACKUP_FILE;
                    }
                    else{
                        returnMsg.arg1 = ERROR;
                        returnMsg.what = GM_WATCH_MANAGER_ERROR;
                    }
					mHandler.sendMessage(returnMsg);
                    break;
				case DO_LOCAL_RESTORE:
                    Log.d(TAG, "DO_LOCAL_RESTORE");
			        try{
                        // Progress 0 with type 2 marks the start of the wearable restore;
                        // LOCAL_RESTORE_RESPONSE later sends 100 with type 2.
                        sendProgressUpdateToSubscribers(0,2);
                        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
						// Uses 6 when the restore follows a reset (isEasySetup), otherwise 5.
						int nType = mIsRestoreAfterReset ? 6 : 5;
						
                        IUHostManager.getInstance().startSytemRestore(deviceId, nType);
						mBroadcastReceiver = new LocalBroadcastReceiver();
						LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, 
							new IntentFilter("com.samsung.android.hostmanager.SYSTEM_RESTORE_FOR_SCLOUD_COMPLETE"));
                    }
            		catch(RemoteException e){
						Log.e(TAG, "startSytemRestore", e);
						returnMsg.what = GM_WATCH_MANAGER_ERROR;
						returnMsg.arg1 = ERROR;
						mHandler.sendMessage(returnMsg);
					}
	                break;
				case LOCAL_RESTORE_RESPONSE:
                    LifetimeLog.d(TAG, "LOCAL_RESTORE_RESPONSE " + ((msg.arg1 != NO_ERROR) ? "ERROR" : "NO_ERROR"));
					if(bnrPhase >= 2){
						// Passes the broadcast's installFailureType when it is present (not -1);
						// otherwise it passes the plain result code.
						SCloudBNRManagerThroughGear.getInstance().setGMRestoreComplete((msg.arg2 != -1) ? msg.arg2 : msg.arg1);
					}
                    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
					mBroadcastReceiver = null;
					sendProgressUpdateToSubscribers(100,2);
					// Ends the restore flow with the restore's own result code.
					returnMsg.arg1 = msg.arg1;
					returnMsg.what = GM_WATCH_MANAGER_ERROR;
					mHandler.sendMessage(returnMsg);
                    //stop here to avoid list call
					break;
				case ON_TIMEOUT:
                    LifetimeLog.d(TAG, "ON_TIMEOUT");
					// Clears every queued step before reposting msg.arg1 as the step code with
					// ERROR.
					mHandler.removeCallbacksAndMessages(null);
					returnMsg.what = msg.arg1;
					returnMsg.arg1 = ERROR;
					mHandler.sendMessage(returnMsg);
					break;

                case GM_WATCH_MANAGER_ERROR:
                    LifetimeLog.d(TAG, "STOP_SCLOUD_BACKUP_MANAGER " + ((msg.arg1 != NO_ERROR) ? "ERROR" : "NO_ERROR") + " " + mCurrentTask + " " + msg.arg2 + " " + msg.obj+" mFutureTask : "+mFutureTask);
                    // Only ERROR reports a failure. A backup failure goes to listeners and out as
                    // a failed completion intent. With bnrPhase 2 or more, a failure tied to a
                    // current or queued restore, or with arg2 25, also goes to
                    // SCloudBNRManagerThroughGear. Other failures go only to listeners.
                    if(msg.arg1 == 1) {
		    	    if(mCurrentTask == STATE.BACKUP){
						CloudBackupInfo cloudBackupInfo = new CloudBackupInfo((String) msg.obj, msg.arg2);
						sendBackupDataToSubscribers(null, cloudBackupInfo);
						sendBackupCompleteIntent(false, null);
		    	    } else if ((bnrPhase >= 2) && ((mCurrentTask == STATE.RESTORE) || (mFutureTask == STATE.RESTORE) || msg.arg2 == 25)){
						LifetimeLog.d(TAG,"restore task");
			    		SCloudBNRManagerThroughGear.getInstance().setGMRestoreComplete(msg.arg1);
			    		CloudBackupInfo cloudBackupInfo = new CloudBackupInfo((String) msg.obj, msg.arg2);
						sendBackupDataToSubscribers(null, cloudBackupInfo);//update error to app.
		    	    } else {
						CloudBackupInfo cloudBackupInfo = new CloudBackupInfo((String) msg.obj, msg.arg2);
						sendBackupDataToSubscribers(null , cloudBackupInfo);
		    	    }
                    }
		    	    
					//Resume the future task if available
					if(mFutureTask == STATE.BACKUP
							|| (mFutureTask == STATE.RESTORE && mUpdatedBackupInfo != null && mUpdatedBackupInfo.getId() != null) )
					{
                        LifetimeLog.d(TAG,"While  "+mCurrentTask+" was running "+mFutureTask+" was selected. Start the delayed "+mFutureTask+" now.");
                        mCurrentTask = mFutureTask;
                        mFutureTask = STATE.IDLE;
						if(mCurrentTask ==  STATE.RESTORE && mUpdatedBackupInfo != null){
							mFileIdToRestore = mUpdatedBackupInfo.getId();
						}
						returnMsg.what = GET_SAMSUNG_ACCOUNT_AUTH_DATA;
						returnMsg.arg1 = NO_ERROR;
						mHandler.sendMessage(returnMsg);
                        break;
                    }

					// Teardown. Nulling mHandler makes later HTTP callbacks and broadcasts drop
					// their results, and quitting the thread discards any messages still queued.
					// The next entry point builds a new thread.
					mGetListRetryCounter = 0;
                    if(bnrPhase <2 || (msg.arg2 == 3)) {
						if(notificationManager != null)
    						notificationManager.cancel(9110);
						notificationManager = null;
                    }

					mHandler = null;
					mCurrentTask = STATE.IDLE;
					mFutureTask = STATE.IDLE;
					if(mBroadcastReceiver != null){
						LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
						mBroadcastReceiver = null;
					}
					mWorkerThread.quit();
					mWorkerThread = null;
                    mSAAccessCodeRequestCounter = 0;
					break;
				
			}

			return true;
		}

	}

	/**
	 * Receives file transfer progress from HTTPRequest; only an instance made with
	 * DOWNLAOD_SCLOUD_API_RESPONSE reports anything.
	 */
	private class FileProgressCallback implements HTTPRequest.ProgressCallback {
        private int actionCode = 0;

        public FileProgressCallback(int code){
            this.actionCode = code;
        }

        @Override
        public void onProgress(long offset, long length, long total){
            Log.d(TAG, "ProgressCallback " + offset + " " + length + " " + total);

            if(actionCode == MessagesHandler.DOWNLAOD_SCLOUD_API_RESPONSE){
                if(total != 0){
                    // Converts to a percentage of total; for example, length 512 of total 2048
                    // gives 25. A total of 0 is skipped, which avoids division by zero.
                    long progress = length * 100 /total;
                    sendProgressUpdateToSubscribers(Math.round(progress),1);
                }
            }
        }

        @Override
        public void onComplete(String path, long fileSize){
            Log.d(TAG, "ProgressCallback COMPLETE " + path + " " + fileSize);

            if(actionCode == MessagesHandler.DOWNLAOD_SCLOUD_API_RESPONSE){
                // mHandler is copied once, so a teardown after this check cannot make the local
                // handler null.
                Handler handler = mHandler;
                if(handler == null){
                    return;
                }
                Message msg = handler.obtainMessage(actionCode);
                String fileDir = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().toString()
                        + File.separator + CommonUtils.getAddressPath(mContext, true);

                File downloadedFile = new File(fileDir, "my_restore.data");

                // The download counts as good only if the file exists with exactly the reported
                // size. Otherwise arg2 33000 with "File error" sends the download into the retry
                // path.
                if(downloadedFile.exists() && downloadedFile.length() == fileSize){
                    msg.arg1 = NO_ERROR;
                    sendProgressUpdateToSubscribers(100,1);
                } else {
                    msg.arg1 = ERROR;
                    msg.arg2 = 33000;
                    msg.obj = "File error";
                }
                msg.sendToTarget();
            }
        }
    }
    
	 /**
	  * Turns an HTTP JSON result into a handler message whose what is actionCode. A status of 400
	  * or more is an error, with arg2 and obj taken from the body's rcode and rmsg. Otherwise the
	  * body is parsed per action, and a parse failure or an action without a parser becomes an
	  * error with arg2 -1 and the raw body as obj.
	  */
	 private class SCloudAPICallback implements  HTTPRequest.JsonResultCallback{
        private  int actionCode = 0;

        public SCloudAPICallback(int code){
            this.actionCode = code;
        }

    	@Override
		public  void onResult(int errorcode, String response){
            Log.d(TAG, "onResult() " + errorcode + " " + response);
            Handler handler = mHandler;
            if(handler == null){
                return;
            }
            Message msg = handler.obtainMessage(actionCode);
            Bundle data;

            if(errorcode >= 400){
                msg.arg1 = ERROR;
                msg.arg2 = getErrorCode(response);
                msg.obj = getErrorMessage(response);
            } else {
                switch (actionCode) {
                    case MessagesHandler.LIST_SCLOUD_API_RESPONSE:
                        data = getListDataFromResponse(response);
                        break;
                    case MessagesHandler.UPLOAD_SCLOUD_API_RESPONSE:
                        data = getUploadDataFromResponse(response);
                        break;
                    case MessagesHandler.SETITEMS_SCLOUD_API_RESPONSE:
                        data = getSetItemsDataFromResponse(response);
                        break;
                    case MessagesHandler.COMMIT_SCLOUD_API_RESPONSE:
                        data = new Bundle();
                        break;
                    case MessagesHandler.RESTORE_SCLOUD_API_RESPONSE:
                        data = getRestoreDataFromResponse(response);
                        break;
                    default:
                        data = null;
                        break;
                }
                if(data == null) {
                    msg.arg1 = ERROR;
                    msg.arg2 = -1;
                    msg.obj = response;
                } else {
                    msg.arg1 = NO_ERROR;
                    msg.setData(data);
                }
            }

            msg.sendToTarget();
        }
        	    
        /**
         * Returns -1 when the body is not JSON or has no integer rcode.
         */
        private int getErrorCode(String response){
            int errorcode = -1;
            try{
                JSONObject responseObj = new JSONObject(response);
                errorcode = responseObj.getInt("rcode");
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return errorcode;
        }

        /**
         * Returns null when the body is not JSON or has no rmsg.
         */
        private String getErrorMessage(String response){
            String errorStr = null;
            try{
                JSONObject responseObj = new JSONObject(response);
                errorStr = responseObj.getString("rmsg");
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return errorStr;
        }

        /**
         * Keeps one entry per list element, using "" for a missing device_id so positions stay
         * aligned; RESTORE_SCLOUD_API_CALL skips those empty ids. A missing list returns null.
         */
        private Bundle getListDataFromResponse(String response){
            Bundle res = null;
            
            try{
                JSONObject responseObj = new JSONObject(response);
                JSONArray devices = responseObj.getJSONArray("list");
				int count = devices.length();
				String[] devicesIds = new String[count];
                for (int i = 0; i < count; ++i) {
					JSONObject device = devices.getJSONObject(i);
					String deviceId = getStringOrNull(device, "device_id");
					devicesIds[i] = deviceId == null ? "" : deviceId;
				}
				res = new Bundle();
				res.putStringArray("devices", devicesIds);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return res;
        }

        /**
         * Takes file_id and hash from the first file_list entry only. A missing field returns
         * null, which onResult turns into an error.
         */
        private Bundle getUploadDataFromResponse(String response){
            Bundle res = null;

            try{
                JSONObject responseObj = new JSONObject(response);
				JSONArray fileArray = responseObj.getJSONArray("file_list");
				JSONObject file = fileArray.getJSONObject(0);
				String file_id = file.getString("file_id");
				String hash = file.getString("hash");
				res = new Bundle();
                res.putString(UPLOAD_FILEID, file_id);
                res.putString(UPLOAD_FILEHASH, hash);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return res;
        }

        /**
         * Reads the id and ts of the first list item; these become the new item in the commit
         * body.
         */
        private Bundle getSetItemsDataFromResponse(String response){
            Bundle res = null;
			try{
				JSONObject responseObj = new JSONObject(response);
				JSONObject item = responseObj.getJSONArray("list").getJSONObject(0);
				String id = item.getString("id");
				long ts = item.getLong("ts");
				res = new Bundle();
				res.putString("id", id);
				res.putLong("ts", ts);
			}
			catch(JSONException e){
				e.printStackTrace();
			}

            return res;
        }

        /**
         * Builds one CloudBackupInfo per item that has exactly one file, each tagged with the
         * response-level model, alias and device id; items with any other file count are logged
         * and skipped. A missing device_id, model, item_list or required item field returns null
         * and fails the whole answer.
         */
        private Bundle getRestoreDataFromResponse(String response){
		
            Bundle res = null;
            try {
                JSONObject responseObj = new JSONObject(response);
				String currentDeviceId = responseObj.getString("device_id");
				String currentDeviceName = responseObj.getString("model");
				String currentDeviceAlias = getStringOrNull(responseObj, "alias");
				JSONArray items = responseObj.getJSONArray("item_list");

				int itemsCount = items.length();
				List<CloudBackupInfo> backupInfos = new ArrayList<>();

				for (int i = 0; i < itemsCount; i++) {
					JSONObject item = items.getJSONObject(i);
					JSONArray files = item.getJSONArray("file_list");
					if (files.length() != 1) {
						Log.e(TAG, "Wrong files count " + files.length());
						continue;
					}
					JSONObject file = files.getJSONObject(0);
					String file_id = file.getString("file_id");
					long size = file.getLong("size");
					String hash = file.getString("hash");
					String name = file.getString("name");
					String path = file.getString("path");
					String id = item.getString("id");
					long ts = item.getLong("ts");
					backupInfos.add(new CloudBackupInfo(file_id, hash, path, size, ts, id, name)
							.setDeviceParams(currentDeviceName, currentDeviceAlias, currentDeviceId));
				}
				res = new Bundle();
				res.putParcelableArray("backup_data_list", backupInfos.toArray(new CloudBackupInfo[0]));
			}
            catch(JSONException e){
                e.printStackTrace();
            }
            return res;
        }

	}
    
	/**
	 * Converts the local broadcasts that handler steps wait for into handler messages. Broadcasts
	 * that arrive after teardown are dropped because mHandler is null.
	 */
	private class LocalBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent){
		    LifetimeLog.d(TAG, "LocalBroadcastReceiver " + intent.getAction());
			if(mHandler == null){
				Log.e(TAG, "LocalBroadcastReceiver mHandler is NULL");
				return;
			}
		    
		    Message msg = mHandler.obtainMessage();
			switch(intent.getAction()){
                case "com.samsung.android.hostmanager.SA_TOKEN_RECEIVED": {
                    Bundle bundle = intent.getBundleExtra("bundle");
                    msg.what = MessagesHandler.SAMSUNG_ACCOUNT_AUTH_DATA_RECEIVED;
                    // Starts as ERROR and becomes NO_ERROR only if the bundle is present and
                    // AuthParams accepts it.
                    msg.arg1 = ERROR;
                    if (bundle != null) {
                        try {
                            mAuthData = new AuthParams(bundle, mContext);
                            msg.arg1 = NO_ERROR;
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    mHandler.sendMessage(msg);
                    break;
                }
                case "com.samsung.android.hostmanager.SA_TOKEN_FAILURE": {
                    Bundle bundle = intent.getBundleExtra("bundle");
                    int errorCode = 0;
                    if (bundle != null) {
                        String errorString = bundle.getString("error_code");

                        if (errorString != null && !errorString.isEmpty()) {
                            // Each recognised code maps to the number in its digits; for example,
                            // "SAC_0203" gives 203. An unknown, empty or missing code stays 0,
                            // which the auth-result step replaces with -1.
                            if ("SAC_0102".equals(errorString)) {
                                errorCode = 102;
                            }
                            if ("SAC_0203".equals(errorString)) {
                                errorCode = 203;
                            }
                            if ("SAC_0204".equals(errorString)) {
                                errorCode = 204;
                            }
                            if ("SAC_0205".equals(errorString)) {
                                errorCode = 205;
                            }
                            if ("SAC_0301".equals(errorString)) {
                                errorCode = 301;
                            }
                            if ("SAC_0302".equals(errorString)) {
                                errorCode = 302;
                            }
                            if ("SAC_0401".equals(errorString)) {
                                errorCode = 401;
                            }
                            if ("SAC_0402".equals(errorString)) {
                                errorCode = 402;
                            }
                            if ("SAC_0501".equals(errorString)) {
                                errorCode = 501;
                            }
                        }
                    }
                    msg.what = MessagesHandler.SAMSUNG_ACCOUNT_AUTH_DATA_RECEIVED;
                    msg.arg1 = ERROR;
                    msg.arg2 = errorCode;
                    mHandler.sendMessage(msg);
                    break;
                }
                case "com.samsung.android.hostmanager.BACKUP_FILE_READY":
                    msg.what = MessagesHandler.MAKE_BACKUP_FILE_RESPONCE;
                    msg.arg1 = NO_ERROR;
                    mHandler.sendMessage(msg);
                    break;
                case "com.samsung.android.hostmanager.BACKUP_FILE_FAILURE":
                    msg.what = MessagesHandler.MAKE_BACKUP_FILE_RESPONCE;
                    msg.arg1 = ERROR;
                    mHandler.sendMessage(msg);
                    break;
                case "com.samsung.android.hostmanager.SYSTEM_BACKUP_FOR_SCLOUD_COMPLETE": {
                    boolean result = intent.getBooleanExtra("IsSuccess", false);
                    // Stored before the result is posted, so the later file name, saved item and
                    // completion intent use this count.
                    mReinstallAppsCount = intent.getIntExtra("appsCount", 0);
                    msg.what = MessagesHandler.LOCAL_BACKUP_RESPONSE;
                    msg.arg1 = result ? NO_ERROR : ERROR;
                    mHandler.sendMessage(msg);
                    break;
                }
                case "com.samsung.android.hostmanager.RESTORE_FILE_READY":
                    msg.what = MessagesHandler.MOVE_BACKUP_TO_LOCAL_BACKUP_FOLDER_RESPONSE;
                    msg.arg1 = NO_ERROR;
                    mHandler.sendMessage(msg);
                    break;
                case "com.samsung.android.hostmanager.RESTORE_FILE_FAILURE":
                    msg.what = MessagesHandler.MOVE_BACKUP_TO_LOCAL_BACKUP_FOLDER_RESPONSE;
                    msg.arg1 = ERROR;
                    mHandler.sendMessage(msg);
                    break;
                case "com.samsung.android.hostmanager.SYSTEM_RESTORE_FOR_SCLOUD_COMPLETE": {
                    boolean result = intent.getBooleanExtra("IsSuccess", false);
                    // Defaults to -1 when the extra is absent, and LOCAL_RESTORE_RESPONSE then
                    // passes the plain result instead.
                    int failureMsgType = intent.getIntExtra("installFailureType", -1);
                    msg.what = MessagesHandler.LOCAL_RESTORE_RESPONSE;
                    msg.arg1 = result ? NO_ERROR : ERROR;
                    msg.arg2 = failureMsgType;
                    mHandler.sendMessage(msg);
                    break;
                }
                default:
                    break;
            }
		}
	}
    
	/**
	 * Starts a data fetch (auth, list, per-device restore info) that ends by sending the backup
	 * list to listeners. The call is ignored, not queued, while any task runs.
	 */
	public void getBackupData(Context context){
		LifetimeLog.d(TAG, "getBackupData API");
        if(mCurrentTask != STATE.IDLE) {
            LifetimeLog.d(TAG, "Busy now. Ignore the request");
            return;
        }

		mContext = context;
		notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		setIsPhase2Supported();
		intitWorkerThread();
		mCurrentTask = STATE.GET_DATA;
		Message msg = mHandler.obtainMessage(MessagesHandler.GET_SAMSUNG_ACCOUNT_AUTH_DATA, 0, 0);
        mHandler.sendMessage(msg);
	}
        
    /**
     * A backup asked for during a restore or a data fetch is queued, not rejected. It replaces any
     * queued task.
     */
    public void doBackup(Context context){
        LifetimeLog.d(TAG, "doBackup API");
        if(mCurrentTask == STATE.BACKUP) {
            LifetimeLog.d(TAG, "Backup is already working. Ignore the request");
            return;
        } else if(mCurrentTask == STATE.RESTORE || mCurrentTask == STATE.GET_DATA) {
            mFutureTask = STATE.BACKUP;
            LifetimeLog.d(TAG, "Restore is working now. Run backup when restore is done");
            return;
        }
            
        // The context and notification manager are refreshed for each task, and the phase is
        // re-read from the connected wearable before the worker starts.
        mContext = context;
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        setIsPhase2Supported();
        intitWorkerThread();
        mCurrentTask = STATE.BACKUP;
        Message msg = mHandler.obtainMessage(MessagesHandler.GET_SAMSUNG_ACCOUNT_AUTH_DATA, 0, 0);
        mHandler.sendMessage(msg);
    }
        
	/**
	 * Restores from the cloud. A deviceInfo needs at least three colon-separated parts,
	 * "marker:fileId:deviceType"; for example, "phase2Backup:f1:T" sets phase2GWDataRestore, file
	 * id f1 and type T, and downloads directly. Without deviceInfo, a data fetch runs first and
	 * the restore is queued behind it.
	 */
	public void doRestore(Context context, String deviceInfo, boolean isEasySetup){
        LifetimeLog.d(TAG, "doRestore API " + isEasySetup + " " + deviceInfo);
        // A restore asked for during a backup or data fetch is queued, and it replaces any task
        // already queued.
        if(mCurrentTask == STATE.RESTORE) {
            LifetimeLog.d(TAG, "Restore is already working. Ignore the request");
            return;
        } else if(mCurrentTask == STATE.BACKUP || mCurrentTask == STATE.GET_DATA) {
            mFutureTask = STATE.RESTORE;
            LifetimeLog.d(TAG, "Backup is working now. Run restore when backup is done");
            return;
        }

		mContext = context;
		notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		setIsPhase2Supported();
        mIsRestoreAfterReset = isEasySetup;
		intitWorkerThread();
		phase2GWDataRestore = false;

        if (deviceInfo != null) {
            String[] parts = deviceInfo.split(":");
			String deviceId;
			if(parts[0].equalsIgnoreCase("phase2Backup")){
                Log.d(TAG,"doRestore phase2GWDataRestore");
				phase2GWDataRestore = true;
            } else if (parts[0].equalsIgnoreCase("phase1Backup")) {
                Log.d(TAG, "doRestore phase1ToPhase2Restore");
			}
			deviceType = parts[2];
			deviceId = parts[1];

            Log.d(TAG, "doRestore () deviceType : "+deviceType+" backupId : "+deviceId);

			mCurrentTask = STATE.RESTORE;
			mFileIdToRestore = deviceId;
            Message msg = mHandler.obtainMessage(MessagesHandler.GET_SAMSUNG_ACCOUNT_AUTH_DATA, 0, 0);
            mHandler.sendMessage(msg);
		} else {
            deviceType = getGearType();
            getDataForRestore();
        }
        // The result is only logged and does not change the restore.
        Log.d(TAG, "doRestore ()  checkCrossDeviceRestorationFromPhase1To2AndHigher : "+checkCrossDeviceRestorationFromPhase1To2AndHigher());
	}

    /**
     * Runs a data fetch with a restore queued: the fetch picks the item, then
     * GM_WATCH_MANAGER_ERROR starts the restore with its id.
     */
    private void getDataForRestore(){
        Log.d(TAG, "getDataForRestore () ");
        //set task=STATE_GET_DATA, futuretask = STATE_RESTORE
        mCurrentTask = STATE.GET_DATA;
        mFutureTask = STATE.RESTORE;
        Message msg = mHandler.obtainMessage(MessagesHandler.GET_SAMSUNG_ACCOUNT_AUTH_DATA, 0, 0);
        mHandler.sendMessage(msg);
    }
	/**
	 * Task codes for mCurrentTask and mFutureTask; getCurrentState exposes them to callers.
	 */
	private static class STATE {
		public static final int IDLE	= 0;
		public static final int BACKUP	= 2;
		public static final int RESTORE	= 3;
        public static final int GET_DATA = 4;
	}

	/**
	 * Reads bnrPhase from the wearable's support.scloudbackup.version feature (for example, "3"
	 * gives 3) and forces 2 when support.scloudbackup.phase2 is set. An empty value keeps the
	 * previous bnrPhase, and a non-numeric one throws NumberFormatException.
	 */
	private void setIsPhase2Supported(){
		String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
		String temp_bnrPhase;
		temp_bnrPhase= StatusUtils.getReleasFeatureWearable(deviceId, "support.scloudbackup.version");
		if(!android.text.TextUtils.isEmpty(temp_bnrPhase))
			bnrPhase = Integer.parseInt(temp_bnrPhase);
		mSCloudBNRPHS2Supported = StatusUtils.isSupportFeatureWearable(deviceId, "support.scloudbackup.phase2");
		if(mSCloudBNRPHS2Supported)
			bnrPhase = 2;
	}
	
	/**
	 * True when a restore targets a device type other than the connected one (compared
	 * case-insensitively) and the data was not marked phase2Backup. False when deviceType is null.
	 */
	public boolean checkCrossDeviceRestorationFromPhase1To2AndHigher(){
		if(deviceType != null && !deviceType.equalsIgnoreCase(getGearType()) && !phase2GWDataRestore){
			return true;
		}
		return false;
	}

	/**
	 * Resets all retry counters for the new task. It creates and starts the worker thread only if
	 * none is alive, and binds mHandler to its looper so every step runs on that one thread. A
	 * thread still alive from an earlier task keeps its handler.
	 */
	private void intitWorkerThread(){
        mRetryCounter = 0;
        mGetListRetryCounter = 0;
        mSAAccessCodeRequestCounter = 0;
		if(mWorkerThread == null || !mWorkerThread.isAlive()){
            Log.d(TAG,"intitWorkerThread");
			mWorkerThread = new HandlerThread("SCLOUDGEARM");
			mWorkerThread.start();
			Looper looper = mWorkerThread.getLooper();
    	    mHandler = new Handler(looper, new MessagesHandler());
    	}
	}

    /**
     * Schedules a retry after 1000 ms or, once the limit is reached, posts the terminal error at
     * once. Both counters grow on every call. RESTORE_SCLOUD_API_CALL failures check the list
     * counter and restart at LIST_SCLOUD_API_CALL; other actions check the per-action counter and
     * repeat themselves. Counter values 1 and 2 retry and 3 stops, which gives two retries.
     * Returns whether a retry was scheduled.
     */
    private boolean doRetryIfAvailable(int action, int errCode, String errMsg){
		boolean haveRetry = false;
		Message msg = mHandler.obtainMessage();
        mRetryCounter++;
        mGetListRetryCounter++;
        long timeout = 1000;
        if (action == MessagesHandler.RESTORE_SCLOUD_API_CALL) {
            if(mGetListRetryCounter < 3){
                Log.d(TAG, "Do Retry");
                msg.what = MessagesHandler.LIST_SCLOUD_API_CALL;
                msg.arg1 = NO_ERROR_RETRY;
                haveRetry = true;
            }else{
                Log.d(TAG, "Failure. Stop all");
                msg.what = MessagesHandler.GM_WATCH_MANAGER_ERROR;
                msg.arg1 = ERROR;
                msg.arg2 = errCode;
                msg.obj = errMsg;
                timeout = 0;
            }
        } else {
            if(mRetryCounter < 3){
                Log.d(TAG, "Do Retry");
                msg.what = action;
                msg.arg1 = NO_ERROR_RETRY;
                haveRetry = true;
            }else{
                Log.d(TAG, "Failure. Stop all");
                msg.what = MessagesHandler.GM_WATCH_MANAGER_ERROR;
                msg.arg1 = ERROR;
                msg.arg2 = errCode;
                msg.obj = errMsg;
                timeout = 0;
            }
        }
        mHandler.sendMessageDelayed(msg, timeout);
		return haveRetry;
	}

	/**
	 * Reads the wearable version from the host manager's settings; returns null if the setting is
	 * missing.
	 */
	private static String getGearVersion(){
		String version = null;

		try{
			version = Settings.System.getString(HMApplication.getAppContext(), "wmanager_connected_gear_version");
		}
		catch(android.provider.Settings.SettingNotFoundException e){
			e.printStackTrace();
		}
		return version;
	}

	private static String getGearManagerVersion(){
		return CommonUtils.getHMVersion();
	}

	/**
	 * Device type of the connected wearable, resolved through StatusUtils.
	 */
	private static String getGearType(){
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        return StatusUtils.getDeviceType(deviceId);
	}

	/**
	 * Uses the phone's Bluetooth name as the alias; returns null when the device has no adapter.
	 */
	private static String getDeviceAlias(){
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if(adapter != null){
			return adapter.getName();
		} else {
			return null;
		}
	}

	/**
	 * Returns null instead of throwing when member is missing.
	 */
	private static String getStringOrNull(JSONObject json, String member){
		String out = null;

		try{
			out = json.getString(member);
		}
		catch(JSONException e){
			e.printStackTrace();
		}
		return out;
	}

    /**
     * Broadcasts the backup result. A null item forces failure, and only a success carries
     * LAST_BACKUP_TIME (the current time in ms, as text), file_id and appsCount.
     */
    private void sendBackupCompleteIntent(boolean result, CloudBackupInfo cloudBackupInfo){
		LifetimeLog.d(TAG,"sendBackupCompleteIntent " + result + " " + mReinstallAppsCount);
		LifetimeLog.d(TAG,"updatedBackupInfo " + cloudBackupInfo);

		Intent intent = new Intent("com.samsung.android.hostmanager.SYSTEM_SCLOUD_GM_BACKUP_COMPLETE");
        if(cloudBackupInfo == null) result = false;
		String backupTime  = Long.valueOf(System.currentTimeMillis()).toString();
		
		intent.putExtra("isSuccess", result);
		
		if (result) {
        	intent.putExtra("LAST_BACKUP_TIME", backupTime);
			intent.putExtra("file_id",cloudBackupInfo.getId());
			intent.putExtra("appsCount",mReinstallAppsCount);	
        }

        BroadcastHelper.sendBroadcast(mContext, intent);
	}

	/**
	 * Calls onCloudBNRInfo on every registered listener with the list (an empty list in place of
	 * null) and the chosen or error item. A RemoteException from one listener is logged and the
	 * remaining listeners still run.
	 */
	private void sendBackupDataToSubscribers(List<CloudBackupInfo> backupdata, CloudBackupInfo latestcloudBackupInfo){
		LifetimeLog.d(TAG, "sendBackupDataToSubscribers()");
		LifetimeLog.d(TAG, latestcloudBackupInfo == null ? "NULL" : latestcloudBackupInfo.toString());

        
		ConcurrentHashMap<String, IHostManagerListener> map = IUHostManager.getInstance().getListenerByBTAddress(null);

        if(map!=null){
			if (backupdata == null) {
				backupdata = new ArrayList<CloudBackupInfo>();
			}
            for(Map.Entry<java.lang.String,com.samsung.android.hostmanager.aidl.IHostManagerListener> entry: map.entrySet()){
                try{
                    Log.d(TAG, "IU: getCloudBNRInfo Listener: "+entry);
					entry.getValue().onCloudBNRInfo(backupdata, latestcloudBackupInfo);
                }catch(RemoteException e){
                    Log.d(TAG,"Remote Exception at onCloudBNRInfo()");
                    e.printStackTrace();
                }
            }
        }
		
    }

    /**
     * Sends the progress and type to every registered listener through onRestoreProgressUpdate.
     * Callers use type 1 for the auth start and the download, and type 2 for the wearable restore.
     */
    private void sendProgressUpdateToSubscribers(int progress,int type){
    	
        ConcurrentHashMap<String, IHostManagerListener> map = IUHostManager.getInstance().getListenerByBTAddress(null);
          
        if(map!=null){
            
            for(Map.Entry<java.lang.String,com.samsung.android.hostmanager.aidl.IHostManagerListener> entry: map.entrySet()){
                try{
                    Log.d(TAG, "IU: onRestoreProgressUpdate Listener: "+entry);
                    entry.getValue().onRestoreProgressUpdate("",progress,type,0,0);
                }catch(RemoteException e){
                    Log.d(TAG,"Remote Exception at onCloudBNRInfo()");
                    e.printStackTrace();
                }
            }
    	}
    }

	/**
	 * True when Wi-Fi or mobile data is connected or connecting; other network types are not
	 * checked.
	 */
	public static boolean isNetworkConnected(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean wifiConnected = false;
		boolean mobileConnected = false;
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (ni != null && ni.isConnectedOrConnecting())
			wifiConnected = true;
		ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (ni != null && ni.isConnectedOrConnecting())
			mobileConnected = true;

		Log.d(TAG, "isNetworkConnected " + (wifiConnected || mobileConnected));
		return wifiConnected || mobileConnected;
	}
    
    /**
     * True when SAPHolder reports a Bluetooth connection for the connected wearable.
     */
    public static boolean isGearConnected(){
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        boolean res = SAPHolder.isBTConnection(deviceId);
        Log.d(TAG,"isGearConnected res = "+res + " deviceId = "+deviceId);
		return res;
    }

    /**
     * Builds the item that a successful backup reports and saves. It returns null unless file_id,
     * hash and a non-zero size are present. The item's time is taken when this step runs, not from
     * the server's ts.
     */
    private CloudBackupInfo getUpdatedBackupInfo(Bundle data){
		String filePath = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().toString()
				+ "/" + CommonUtils.getAddressPath(mContext, true) + "my_backup.data";
		String file_id = null;
		String hash = null;
		long size = 0;
		if(data != null) {
			file_id = data.getString(UPLOAD_FILEID);
			hash = data.getString(UPLOAD_FILEHASH);
			size = data.getLong(UPLOAD_FILESIZE);
		}
		
		if(file_id == null || hash == null || size == 0){
			return null;
		} else {
			// Uses the same name format as makeSetItemsBody.
			String name = getGearManagerVersion() + "%" + getGearVersion() + "%" + mReinstallAppsCount;
			CloudBackupInfo backupInfo = new CloudBackupInfo(file_id, hash, filePath, size, 
					System.currentTimeMillis(), getGearType(), name);
			backupInfo.setDeviceParams(getGearType(), getDeviceAlias(), mAuthData.phoneId());
			return backupInfo;
		}
    }

	/**
	 * Stores the last uploaded item under backupSCloudSettings in the encryption context's
	 * preferences, with numbers written as strings. apply() writes in the background.
	 */
	private void saveCloudBackupInfoToSharedPreferences(CloudBackupInfo backupInfo){

		Log.d(TAG, "saveCloudBackupInfoToSharedPreferences " + backupInfo);

		SharedPreferences.Editor prefs = FileEncryptionUtils.getEncryptionContext(mContext).
				getSharedPreferences("backupSCloudSettings", Context.MODE_PRIVATE).edit();

		prefs.putString("id", backupInfo.getId());
		prefs.putString("hash", backupInfo.getHash());
		prefs.putString("path", backupInfo.getPath());
		prefs.putString("size_str", Long.valueOf(backupInfo.getSize()).toString());
		prefs.putString("gearModel", backupInfo.getGearModel());
		prefs.putString("HMVer", backupInfo.getHmVersion());
		prefs.putString("time_str", Long.valueOf(backupInfo.getTime()).toString());
		prefs.putString("phoneModel", backupInfo.getDeviceModel());
		prefs.putString("phoneName", backupInfo.getDeviceName());
		prefs.putString("deviceId", backupInfo.getDeviceId());
		prefs.putString("reinstallApps_str", Integer.valueOf(backupInfo.getReinstallAppsCount()).toString());

		prefs.apply();
	}
	
	public static SCloudBNRManager getInstance(){
		return sInstance;
	}

	public int getCurrentState(){
		return mCurrentTask;
	}

	/**
	 * Sets the task code directly, skipping the busy checks in the entry points; any non-IDLE
	 * value makes getBackupData ignore calls.
	 */
	public void setCurrentState(int newState){
		mCurrentTask = newState;
	}
}
