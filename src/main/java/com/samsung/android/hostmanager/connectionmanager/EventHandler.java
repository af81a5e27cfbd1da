/*
 * Receives Bluetooth, discovery and auto-unlock broadcasts for the connection manager and moves
 * them onto handlers. Each Bluetooth or discovery intent takes a short COMMON wake lock and is
 * posted as a Message's obj to IntentEventHandler, while auto-unlock intents go to
 * AutoLockEventHandler. It also owns the SAP accessory event listener and, only when built with
 * BLE enabled, the BLEEventHandler that supplies the GATT and scan callbacks. The constructor
 * registers the Bluetooth and auto-lock receivers. The discovery receiver is registered and
 * removed separately on demand, and terminate unregisters everything.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothGattCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;

import com.samsung.android.hostmanager.connectionmanager.eventhandler.AutoLockEventHandler;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.BLEEventHandler;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.BaseEventHandler;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.GearScanCallback;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.IntentEventHandler;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.SAPEventHandler;
import com.samsung.android.hostmanager.connectionmanager.util.BluetoothUtil;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.connectionmanager.wakelock.WakeLockManager;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.sdk.accessorymanager.SamAccessoryManager;

/**
 * CM 에서 전 방향에서 오는 event(profile event, intent event ...) 를 handling하는 class
 */
public class EventHandler extends BaseEventHandler{
	private static String TAG = "EventHandler";
	/**
	 * Timeout passed with every wake lock taken when an intent arrives, so the handler has time to
	 * process the posted message.
	 */
	private static final int PROCESS_INTENT_TIMER = 200;

	/**
	 * Connection Manager 의 handle
	 */
	private ConnectionManager mConnectionManager = null;
	/**
	 * BLE Scan, GATT callback 을 제공하는 handler
	 */
	private BLEEventHandler mBleEventHandler = null; 
	private IntentEventHandler mIntentEventHandler = null;

	/**
	 * Intent가 넘어오는 Receiver
	 * Send event to handler
	 */
	BroadcastReceiver mBluetoothEventBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Message msg;
			if(intent != null){
				String message = intent.getAction();
				DLog.d_service(TAG, "onReceive, intent msg : "+ message);
			}else{
				DLog.w_service(TAG, "onReceive, intent is null");
			}
			// Create wake lock to handle messages properly
			// WakeLock Manager will take care of releasing it.
			mWakeLockManager.acquireWakeLock("COMMON", PROCESS_INTENT_TIMER);

			// A null intent is still posted, so IntentEventHandler can receive messages whose obj
			// is null.
			msg = Message.obtain();
			msg.obj = intent;
			mIntentEventHandler.sendMessage(msg);
		}
	};

	/**
	 * Handles the auto lock intents.
	 */
	private AutoLockEventHandler mAutoLockHandler = null;
	private DiscoveryBroadcastReceiver mDiscoveryBroadcastReceiver = null;
	private WakeLockManager mWakeLockManager;

	/**
	 * register receiver for auto unlock message
	 */
	private BroadcastReceiver mAutoUnlockBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Unlike the Bluetooth receiver, this one drops null intents instead of forwarding
			// them.
			if (intent != null) {
				Message msg = Message.obtain();
				msg.obj = intent;
				mAutoLockHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * member value 를 초기화 시키는 method
	 * do^ is intent receiver regist
	 * do^ is SAP event callback assign
	 * @param manager Connection Manager instance
	 */
	public EventHandler(ConnectionManager manager, boolean bleEnabled){
		// The intent and auto-lock handlers are created before registerReceiver runs, because it
		// reads their intent filters.
		this.mConnectionManager = manager;

		/** If LE event is enabled, BLEEventHandler will be activated */
		if (bleEnabled) {
			mBleEventHandler = new BLEEventHandler();
		}
   
		// The SAP listener is built around the manager and handed out through
		// getAccessoryEventCallback.
		mAccessoryEventCallbackListener = new SAPEventHandler(manager);
		mIntentEventHandler = new IntentEventHandler();
		mAutoLockHandler = new AutoLockEventHandler();
		registerReceiver();
		mWakeLockManager = WakeLockManager.getInstance(mConnectionManager.getApplicationContext());
		BluetoothUtil.configHciSnoopLogForExternal(false, mConnectionManager.getApplicationContext());
	}


	/**
	 * inter-op SAP event interface
	 */
	private SamAccessoryManager.AccessoryEventListener mAccessoryEventCallbackListener;

	/**
	 * termination method
	 * unregister Receiver
	 */
	public void terminate(){
		unregisterReceiver();
	}

	public SamAccessoryManager.AccessoryEventListener getAccessoryEventCallback() {
		return mAccessoryEventCallbackListener;
	}

	/**
	 * register Broadcast Receiver of Intent
	 */
	private void registerReceiver(){
		 // The actions this receiver handles are defined by IntentEventHandler's filter, not here.
		 IntentFilter filter = mIntentEventHandler.getIntentFilter();
		 mConnectionManager.registerReceiver(mBluetoothEventBroadcastReceiver, filter);

		// The auto-lock receiver is registered only when the device supports BLE, the user is the
		// admin user, and smart lock is not supported. The permission argument means only senders
		// holding com.sec.android.permission.SMART_UNLOCK can reach it.
		if( BluetoothUtil.isSupportBLEDevice()&& CommonUtils.isAdminUser(ConnectionManager.getContext()) && !CommonUtils.isSmartLockSupport(ConnectionManager.getContext())) {
			DLog.d_service(TAG, " kitkat or less Version OR china model. Enable auto lock feature !");
			 IntentFilter autoLockFilter = mAutoLockHandler.getIntentFilter();
			 mConnectionManager.registerReceiver(mAutoUnlockBroadcastReceiver, autoLockFilter, "com.sec.android.permission.SMART_UNLOCK", null);
		} else {
			DLog.d_service(TAG,  "lollipop or more Version. Disable auto lock feature !");
		}
	}

	/**
	 * Each call creates and registers a new receiver with the discovery filter. If the intent
	 * handler or the manager is null, it only logs a warning.
	 */
	public void registerDiscoveryReceiver(){
		if(( mIntentEventHandler != null ) && (mConnectionManager !=null )){
			mDiscoveryBroadcastReceiver = new DiscoveryBroadcastReceiver();

			IntentFilter intentfilter = mIntentEventHandler.getDiscoveryIntentFilter();
			mConnectionManager.registerReceiver(mDiscoveryBroadcastReceiver, intentfilter);
	   }
		else {
			DLog.w_service(TAG, "registerDiscoveryReceiver -  object was null!");
		}

	}

	public void unregisterDiscoveryReceiver() {
		if(mDiscoveryBroadcastReceiver == null) {
			DLog.w_service(TAG, "unregisterDiscoveryReceiver - mConnectionManager is null!");
		} else {
			try {
			// The reference is cleared only after a successful unregister, so a failed attempt
			// leaves it for terminate to try again.
			mConnectionManager.unregisterReceiver(mDiscoveryBroadcastReceiver);
				mDiscoveryBroadcastReceiver =null;
			} catch(IllegalArgumentException e) {
				DLog.w_service(TAG, "IllegalArgumentException : " + e);
			}
		}


	}

	/**
	 * this method is GATT callback assign method
	 * If BLEEventHandler is not activated, returns NULL value
	 * @return GATT callback instance
	 */
	public BluetoothGattCallback getGattCallback() {
		// Returns null when the object was built with bleEnabled false, so callers must check the
		// result.
		if(mBleEventHandler == null) {
			DLog.w_service(TAG, "getGattCallback is null!");
			return null;
		}
		return mBleEventHandler.getGattCallback();
	}

	public GearScanCallback getScanCallback() {
		// Returns null under the same condition as getGattCallback.
		if(mBleEventHandler == null) {
			DLog.w_service(TAG, "ScanCallback is null!");
			return null;
		}
		return mBleEventHandler.getScanCallback();
	}

	/**
	 * unregister Receiver of Bluetooth intent, Auto Unlock, Discovery
	 * assign NULL value in local receiver variable 
	 */
	private void unregisterReceiver() {
		if(mConnectionManager == null) {
			DLog.d_service(TAG, "mConnectionManager is null");
		}else {
			// Each unregister has its own try because Android throws IllegalArgumentException for
			// a receiver that is not registered, such as the auto-lock receiver when its
			// conditions failed. One failure must not skip the rest.
			try {
			mConnectionManager.unregisterReceiver(mBluetoothEventBroadcastReceiver);
			} catch(IllegalArgumentException e) {
			DLog.w_service(TAG, "IllegalArgumentException : " + e);
			}
			try {
			mConnectionManager.unregisterReceiver(mAutoUnlockBroadcastReceiver);
			} catch(IllegalArgumentException e) {
			DLog.w_service(TAG, "IllegalArgumentException : " + e);
			}
			try {
			mConnectionManager.unregisterReceiver(mDiscoveryBroadcastReceiver);
			} catch(IllegalArgumentException e) {
			DLog.w_service(TAG, "IllegalArgumentException : " + e);
			}
				/* Assign Null to receiver objects after unregistering */
				mBluetoothEventBroadcastReceiver = null;
				mAutoUnlockBroadcastReceiver = null;
				mDiscoveryBroadcastReceiver = null;
		}
	}


	/**
	 * Follows the same path as the Bluetooth receiver: take the wake lock, then post the intent,
	 * even a null one, to IntentEventHandler.
	 */
	private class DiscoveryBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Message msg;
			if(intent != null){
				String message = intent.getAction();
				DLog.d_service(TAG, "onReceive, intent msg : "+ message);
			}else{
				DLog.w_service(TAG, "onReceive, intent is null");
			}
			// Create wake lock to handle messages properly
			// WakeLock Manager will take care of releasing it.
			mWakeLockManager.acquireWakeLock("COMMON", PROCESS_INTENT_TIMER);

			msg = Message.obtain();
			msg.obj = intent;
			mIntentEventHandler.sendMessage(msg);
		}
	}
}
