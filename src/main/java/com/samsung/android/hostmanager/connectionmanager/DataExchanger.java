/*
 * Manages one wearable's data-exchange link. It holds the peer agent and socket, sends byte
 * payloads on channel CHANNEL_ID from worker threads, and passes received bytes to a new
 * DataBuilder for parsing. Outgoing requests are also built by a DataBuilder that gets this object
 * and the controller: feature exchange, disconnect and HFP slot notifications, and Wi-Fi P2P
 * commands. Results go back as Bundles through DataExchangeController.notifyEvent or
 * ConnectionManager.requestCommand. Timeouts and retries are Runnables posted on a Handler bound
 * to the connection manager's main looper, guarded by the featureExchangeFinished and
 * manuallyDisconnected flags.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;

import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.sdk.accessory.SAPeerAgent;

public class DataExchanger{
	public static final int CHANNEL_ID = 222;
	private static String TAG = "DataExchanger";

	public static final int EVENT_ERROR = 256;
	public static final int ERROR_PARSE_ERROR = 0x101;
	public static final int EVENT_FEATURE_EXCHANGE = 2;	// for DE

	private WearableState mWearableState = null;

	private SAPeerAgent mPeerAgent = null;
	private DataExchangeController pDeController = null;
	private DataExchanger pDataExchanger = null;
	private ConnectionManager mConnectionManager = null;
	/**
	 * Counts posted retries of the service connection request. It moves 0 → 1 → 2 and is reset to
	 * 0 when the third call gives up.
	 */
	public int retryRequestServiceConnectionCount = 0;

	/* When SAP find a peer device, peer device is required to call acceptServiceConnectionRequest to set up the connection */
	private boolean mIsPeerAgentConnected = false;
	/**
	 * Device address this exchanger serves. checkAvailableDevice fills it in from the first
	 * requesting Bluetooth device while it is still null.
	 */
	private String address = null;
	private int retryCount = 0;
	/**
	 * Set by setSocket, which also attaches mListener to it. sendBytes refuses to send while it is
	 * null.
	 */
	private SAAgentServiceV2.HostConnection mSocket = null;
	/**
	 * Read by mDisconnectTask when its timeout fires. If it is already true, a disconnect was
	 * handled in time and the task does nothing.
	 */
	private boolean manuallyDisconnected = false;
	/**
	 * Read by mFinishTask when its timeout fires. If it is already true, the success event was
	 * sent and no FAIL is reported.
	 */
	private boolean featureExchangeFinished = false;

	private Handler mHandler = null;
	private String mProfileVersion = null;


	/**
	 * Posted for 2000 ms by sendDisconnectedNotification. If neither removeDisconnectTask nor
	 * manualDisconnect has run by then, it forces the disconnect itself.
	 */
	private Runnable mDisconnectTask = new Runnable() {
		@Override
		public void run() {
			if(manuallyDisconnected == false){
			DLog.w_service(TAG, "Wearable is NOT sending response of MANUAL DISCONNECT");
				manualDisconnect();
			}
		}
	};

	/**
	 * Feature-exchange timeout posted for 4000 ms by doFeatureExchange. It reports FAIL only when
	 * sendFeatureExchangeSuccessEvent has not set featureExchangeFinished.
	 */
	private Runnable mFinishTask = new Runnable() {
		@Override
		public void run() {
			if(featureExchangeFinished == false){
				DLog.w_service(TAG, "Wearable is NOT sending response of FEATURE EXCHANGE");
				sendFeatureExchangeFAILEvent();
			}
		}
	};

	/**
	 * Posted by retryRequestServiceConnection. It asks the controller again for a service
	 * connection to the current peer agent, if one is set.
	 */
	private Runnable mRequestServiceConnectionTask = new Runnable() {
		@Override
		public void run() {
			DLog.d_service(TAG, "retry to call requestServiceConnection()");
			if(mPeerAgent != null){
				pDeController.makeServieConnection(mPeerAgent);
			} else {
				DLog.d_service(TAG,"requestServiceConnection() not called as mPeerAgent was null");
			}
		}
	};

	public DataExchanger(String deAddress, ConnectionManager manager, DataExchangeController pDataExchangeController)
	{
		this.address = deAddress;
		this.mConnectionManager = manager;
		this.pDeController = pDataExchangeController;
		this.pDataExchanger = this;
		mWearableState = WearableState.getInstance(ConnectionManager.getContext());
		// All delayed tasks run on the connection manager's main looper, so they are serialized
		// with other work posted there.
		mHandler = new Handler(ConnectionManager.getCMMainLooper());
	}

	public boolean getIsPeerAgentConnected() {
		return mIsPeerAgentConnected;
	}

	public void setIsPeerAgentConnected(boolean peerFlag) {
		mIsPeerAgentConnected = peerFlag;
	}

	public void setSocket(SAAgentServiceV2.HostConnection socket) {
		mSocket = socket;
		mSocket.setPeerEventListener(mListener);
	}

	public SAPeerAgent getmPeerAgent() {
		return mPeerAgent;
	}

	/**
	 * peerAgent must be non-null because getProfileVersion is called on it. A null version from
	 * the new peer keeps the previous mProfileVersion. On Samsung devices the version is stored in
	 * WearableState under this address, for example "PROFILE_VERSION#2.0" for version "2.0".
	 */
	public void setmPeerAgent(SAPeerAgent peerAgent) {
		this.mPeerAgent = peerAgent;
		String version = this.mPeerAgent.getProfileVersion();
		if (version != null) {
			this.mProfileVersion = version;
		}
		if(CommonUtils.isSamsungDevice()) {
            setWearableProfileVersion(generateProfileVersion(mProfileVersion));
        }
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * Without a profile version, FAIL is sent at once and no timeout is posted. Otherwise the 4000
	 * ms timeout is armed before the request goes out, so a lost reply still yields FAIL.
	 */
	public void doFeatureExchange() {
		DLog.d_service(TAG, "doFeatureExchange()");
		featureExchangeFinished = false;
		if(mProfileVersion != null)
		{
			DLog.k_service(TAG, ">> send request data to WCM for FE");
			mHandler.postDelayed(mFinishTask, 4000);
			DataBuilder builder = new DataBuilder(pDataExchanger, pDeController);
			builder.sendRequestData();
		} else {
			DLog.v_service(TAG, "Wearable Service Profile Version is not set");
			sendFeatureExchangeFAILEvent();
		}
	}


	protected ConnectionManager getConnectionManager() {
		return  mConnectionManager;
	}

	public String getAddress() {
		return this.address;
	}

	/**
	 * Attached to the socket in setSocket. A lost connection clears the connected flag and marks
	 * find-peer as incomplete in WearableState; sendBytes then returns false until
	 * setIsPeerAgentConnected(true) is called again.
	 */
	private SAAgentServiceV2.IPeerEventListener mListener = new SAAgentServiceV2.IPeerEventListener() {

		@Override
		public void onServiceConnectionLost(SAAgentServiceV2.ConnectionLostReason reason) {
			DLog.d_service(TAG, "onServiceConnectionLost, reason: " + reason.toString() + " address : " + address);
			mIsPeerAgentConnected = false;
			mWearableState.setFindPeerComplete(address, false);
		}

		@Override
		public void onReceivedData(byte[] data, SAAgentServiceV2.AgentErrorType error) {
			DLog.d_service(TAG, "<< onReceivedData, error: " + error.toString() + " address " + address);
			// Empty payloads are only logged and never reach the parser.
			if(data.length <= 0)
			{
				DLog.w_service(TAG, "data length is 0");
			} else {
				DLog.d_service(TAG, "<< received data from WCM");
				printRawData(data, false);
				notifyReceivedData(data);
			}
		}
	};

	/* Logs the data as hex, one line per length-prefixed record */
	private synchronized void printRawData(byte[] rawdata, boolean sending) {
		if(rawdata != null) {
			try
			{
				String strData = "rawdata";
				int i=0, j=0, next = 0;
				if(sending)
					strData += " sending";
				else
					strData += " received";

				DLog.v_service(TAG, "printRawData - length : " + rawdata.length);
			// The first byte of each record is its length, counting itself. For 03 0A 0B 02 0C,
			// the loop prints "03 0A 0B", moves i ahead by 3, then prints "02 0C". A length byte
			// of 0, 1 or a negative value leaves j at 1, so i still moves ahead one byte. A length
			// past the end throws, and the catch only logs it.
			while(i < rawdata.length) {
				next = Byte.valueOf(rawdata[i]);
				strData += String.format("\n%02X ", rawdata[i]);
				for(j=1; j < next; j++){
					strData += String.format("%02X ", rawdata[i+j]);
				}
				i = i + j;
			}

			DLog.v_service(TAG, strData);
			} catch (Exception e) {
				DLog.w_service(TAG, "printRawData exception : " + e.toString());
			}
		}
	}

	/**
	 * Returns true as soon as the send thread is started, not when the bytes are delivered. Errors
	 * from mSocket.send are only logged inside SendTask. A null array skips logging but is still
	 * handed to the thread.
	 */
	public boolean sendBytes(byte[] bytes) {
		boolean sent = false;
		if(!mIsPeerAgentConnected)
		{
			DLog.d_service(TAG, "sendBytes : mIsPeerAgentConnected is false");
		} else {

			if(mSocket == null){
				DLog.w_service(TAG, "sendBytes : mSocket is NULL ");
			} else {
				if(bytes != null) {
					printRawData(bytes, true);
				}
				Thread send = new Thread(new SendTask(bytes), "THR:DataExchange");
				send.start();
				sent = true;
			}
		}
		return sent;
	}

	/**
	 * Performs one send on its own thread and drops its reference to the payload after the
	 * attempt.
	 */
	class SendTask implements Runnable {
		byte[] bytes;

		SendTask(byte[] _bytes) {
			this.bytes = _bytes;
		}

		@Override
		public void run() {
			try {
				DLog.d_service(TAG, "sending   ");
				mSocket.send(CHANNEL_ID, bytes);
			} catch (Exception e) {
				DLog.w_service(TAG, "sendBytes exception : " + e.toString());
			}
			bytes = null;
		}
	}

	/**
	 * Each payload is parsed by a new DataBuilder. When parse returns false, the controller
	 * receives EVENT_ERROR with ERROR_PARSE_ERROR and this address.
	 */
	public void notifyReceivedData(byte[] data) {
		DataBuilder builder = new DataBuilder(pDataExchanger, pDeController);
		boolean result = builder.parse(data);
		if(result == false){
			DLog.v_service(TAG, "notifyReceivedData, Sending Error Response ");
			Bundle eventBundle = new Bundle();
			eventBundle.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "FAIL");
			eventBundle.putInt("BUNDLE_CMKEY_INT_ERRORCODE", ERROR_PARSE_ERROR);
			eventBundle.putString("BUNDLE_STRING_ADDRESS",address);

			pDeController.notifyEvent(EVENT_ERROR, eventBundle);
		}
	}

	/**
	 * Only the connected flag is reset. Socket, peer agent, address and pending tasks are kept.
	 */
	public void clearDataExhangerDetails(){
		DLog.d_service(TAG, "clearDataExhangerDetails ");
		mIsPeerAgentConnected = false;
	}

	public void setRssiOffset(String rssiOffsetString) {
		String address = getAddress();
		mWearableState.setRssiOffset(address, rssiOffsetString);
	}

	public void setWearableProfileVersion(String version) {
		String address = getAddress();
		mWearableState.setWearableProfileVersion(address, version);
	}

	/**
	 * Looks up the WIFIP2P profile handler by enum name and passes it the response with this
	 * address. If none is registered, the response is dropped with a warning.
	 */
	public void wifiP2pDisconnectResponse(int errorCode) {
		WifiP2pHandler handler = (WifiP2pHandler)mConnectionManager.getServiceController().getProfileHandler(Event.ServiceType.WIFIP2P.name());
		if (handler != null) {
			handler.notifyDisconnectResponse(errorCode, getAddress());
		} else {
			DLog.w_service(TAG, "wifiP2pDisconnectResponse wifiP2pHandler is null");
		}
	}

	/**
	 * Setting the flag and removing mFinishTask both stop a pending timeout from also reporting
	 * FAIL for the same exchange.
	 */
	public void sendFeatureExchangeSuccessEvent() {
		DLog.d_service(TAG, "send feature exchange success event");
		featureExchangeFinished = true;
		mHandler.removeCallbacks(mFinishTask);

		Bundle eventBundle = new Bundle();
		eventBundle.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "SUCCESS");
		Bundle wearableBundle = DeviceConverter.convertToItemBundle(address);
		eventBundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", wearableBundle);
		eventBundle.putString("BUNDLE_STRING_ADDRESS", address);
		pDeController.notifyEvent(EVENT_FEATURE_EXCHANGE, eventBundle);
	}

	/**
	 * Sends the same bundle as the success event but with error type FAIL. It changes neither
	 * featureExchangeFinished nor the pending timeout.
	 */
	private void sendFeatureExchangeFAILEvent() {
		Bundle eventBundle = new Bundle();
		eventBundle.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "FAIL");
		Bundle wearableBundle = DeviceConverter.convertToItemBundle(address);
		eventBundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", wearableBundle);
		eventBundle.putString("BUNDLE_STRING_ADDRESS", address);
		pDeController.notifyEvent(EVENT_FEATURE_EXCHANGE, eventBundle);
	}

	/**
	 * Cancels the feature-exchange timeout without reporting FAIL and without setting
	 * featureExchangeFinished.
	 */
	public void removeOnlyFinishTaskHandler() { // for Disconnected event
		DLog.d_service(TAG, "only stop the FinishTask's handler(FE) after disconnecting BT.");
		if(mHandler == null) {
			DLog.d_service(TAG, "mHandler is null");
		} else {
			mHandler.removeCallbacks(mFinishTask);
		}
	}

	/**
	 * Rejects a request for another device only when the stored address differs and that stored
	 * device is still connected for ALL or SCS. If the address differs but that device is not
	 * connected, the request passes while address keeps its old value. A null address is replaced
	 * by the requesting device's address.
	 */
	private boolean checkAvailableDevice(BluetoothDevice btDevice) {
		if (address != null && !address.equals(btDevice.getAddress())) {
			BluetoothDevice connectedDevice;

			connectedDevice = DeviceConverter.getBluetoothDevice(address);
			if (mWearableState.isConnected(connectedDevice, Event.ServiceType.ALL) ||
					mWearableState.isConnected(connectedDevice, Event.ServiceType.SCS)) {
				DLog.v_service(TAG, "error: request came for non-connected device address " + btDevice.getAddress() +
						", connected address" + address);
				return false;
			}
		}

		if (address == null) {
			address = btDevice.getAddress();
		}

		return true;
	}

	public void sendDisconnectedNotification(BluetoothDevice btDevice, boolean isSwitch) {
		if (!checkAvailableDevice(btDevice)) {
			DLog.w_service(TAG, "error: request came for non-connected device address ");
			return;
		}

		// The flag is cleared before the 2000 ms timeout is armed, so only a removeDisconnectTask
		// call after this point stops the forced disconnect.
		manuallyDisconnected = false;
		mHandler.postDelayed(mDisconnectTask, 2000);

		DataBuilder builder = new DataBuilder(pDataExchanger, pDeController);
		builder.sendDisconnectedNotification(isSwitch);
	}

	public void sendAvailableHFPSlotNotification(BluetoothDevice btDevice) {
		if (!checkAvailableDevice(btDevice)) {
			DLog.w_service(TAG, "error: request came for non-connected device address ");
			return;
		}

		DataBuilder builder = new DataBuilder(pDataExchanger, pDeController);
		builder.sendAvailableHFPSlotNotification();
	}

	public void sendUnavailableHFPSlotNotification(BluetoothDevice btDevice) {
		if (!checkAvailableDevice(btDevice)) {
			DLog.w_service(TAG, "error: request came for non-connected device address ");
			return;
		}

		DataBuilder builder = new DataBuilder(pDataExchanger, pDeController);
		builder.sendUnavailableHFPSlotNotification();
	}

	public void removeDisconnectTask() {
		DLog.d_service(TAG, "removeCallbacks for mDisconnectTask");
		manuallyDisconnected = true;
		mHandler.removeCallbacks(mDisconnectTask);
	}

	/**
	 * Does nothing when no address is known. Setting the flag and removing the task stop the
	 * pending timeout from issuing a second disconnect. The bundle carries the device item with
	 * its address and service type ALL, and goes to requestCommand as command 35.
	 */
	public void manualDisconnect() {
		// make disconnect
		if(getAddress() != null) {
			manuallyDisconnected = true;
			mHandler.removeCallbacks(mDisconnectTask);
			Bundle eventBundle = new Bundle();
			Bundle wearableBundle = DeviceConverter.convertToItemBundle(getAddress());
			wearableBundle.putString("BUNDLE_STRING_ADDRESS", getAddress());
			eventBundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", wearableBundle);
			eventBundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.ALL.name());
			mConnectionManager.requestCommand(35, eventBundle);
		}
	}

	/**
	 * Returns an empty string rather than null when no version was set.
	 */
	public String getServiceProfileVersion() {
		return (mProfileVersion == null) ? "" : mProfileVersion;
	}

	public void sendConnectCmdWifiP2p(int protocol) {
		DataBuilder builder = new DataBuilder(pDataExchanger, pDeController);
		builder.sendConnectWifiP2p(protocol);
	}

	public void sendDisconnectWifiP2p() {
		DataBuilder builder = new DataBuilder(pDataExchanger, pDeController);
		builder.sendReqDisconnectWifiP2p();
	}

	public void sendRequestWifiP2pIpAddress() {
		DataBuilder builder = new DataBuilder(pDataExchanger, pDeController);
		builder.sendReqWifiP2pIpAddress();
	}

	public void sendCancelConnectWifiP2p() {
		DataBuilder builder = new DataBuilder(pDataExchanger, pDeController);
		builder.sendReqCancelConnectWifiP2p();
	}

	private String generateProfileVersion(String profileVersion) {
		String finalProfileVersion = "";
		finalProfileVersion += "PROFILE_VERSION#";
		finalProfileVersion += profileVersion;
		return finalProfileVersion;
	}

	/**
	 * The first call retries after 1000 ms and the second after 2000 ms. The third stops retrying,
	 * resets the counter to 0, cancels any pending retry, and sends command 33 with the device
	 * bundle to the connection manager.
	 */
	public void retryRequestServiceConnection() {
		if(retryRequestServiceConnectionCount == 0) {
			retryRequestServiceConnectionCount ++;
			mHandler.postDelayed(mRequestServiceConnectionTask, 1000);
		} else if(retryRequestServiceConnectionCount == 1) {
			retryRequestServiceConnectionCount ++;
			mHandler.postDelayed(mRequestServiceConnectionTask, 2000);
		} else {
			DLog.d_service(TAG,"fail to call requestServiceConnection() with 3 retry");
			retryRequestServiceConnectionCount = 0;
			mHandler.removeCallbacks(mRequestServiceConnectionTask);
			DLog.d_service(TAG,"After failure of retryRequestServiceConnection, Retry find peer.");
			Bundle eventBundle = new Bundle();
			Bundle wearableBundle = DeviceConverter.convertToItemBundle(getAddress());
			wearableBundle.putString("BUNDLE_STRING_ADDRESS", getAddress());
			eventBundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE" , wearableBundle);
			mConnectionManager.requestCommand(33 , eventBundle);
		}
	}
}
