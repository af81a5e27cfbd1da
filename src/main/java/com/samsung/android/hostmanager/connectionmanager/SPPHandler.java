/*
 * Drives the SPP (SAP over BR/EDR) connection to a wearable through a SamAccessoryManager
 * instance, which initialize() fetches on a background thread before replaying any connections
 * that were waiting for it. A connect request runs onConnectRequested, then connect(), which stops
 * auto connection and either asks SCS to disconnect first or posts a ConnectionTask on mHandler;
 * that task calls sapConnect, which marks the state CONNECTING, arms a ConnectionStateCheck
 * watchdog and calls the manager on a worker thread. Connection events cancel the watchdog and
 * decide whether the per-address retry task runs again, and exhausting retries posts a
 * StartRecoveryTask. All per-device tasks live in maps keyed by the device address string and are
 * reused across requests.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.samsung.android.hostmanager.connectionmanager.Event.ServiceState;
import com.samsung.android.hostmanager.connectionmanager.Event.ServiceType;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.recovery.AutoConnectSet;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.connectionmanager.wakelock.WakeLockManager;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessorymanager.SamAccessoryManager;
import com.samsung.android.sdk.accessorymanager.SamDevice;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Handles the SPP service type for ProfileHandler; mWearableState is not declared here and comes
 * from the superclass, and every state change below goes through it.
 */
public class SPPHandler extends ProfileHandler {
    private static String TAG = SPPHandler.class.getSimpleName();
    /**
     * 70 s (70 * 1000 ms) that a ConnectionStateCheck waits before reverting a state still stuck
     * in CONNECTING or DISCONNECTING.
     */
    private static final int SPP_STATECHECK_TIME = 70*1000;
    /**
     * Passed as the max argument of every SPPConnectionRetryTask created in onConnectRequested.
     */
    private static final int SPP_RETRY_COUNT = 2;
    /**
     * Delay of 1000 ms before a retry task is run again after a DISCONNECTED event.
     */
    private static final int SPP_RETRY_DELAY_TIME = 1*1000;
    /**
     * Only 1 ms, so the recovery request is queued on StartRecoverHandler rather than run inside
     * endOfMaxRetryTask.
     */
    private static final int START_RECOVERY_DELAY_TIME = 1;
    /**
     * Used both as the wake lock timeout and as the sleep length in stopAutoConnection, so the
     * lock covers the whole 500 ms wait.
     */
    private static final int WAITTING_TINE_FOR_LE_DISCONNECTED = 500;

    private SamAccessoryManager.AccessoryEventListener mEsapEventCallback 		    	= null;
    private SamAccessoryManager mAccessoryManager 	= null;
    /**
     * The three maps are keyed by device address and hold at most one task per address; tasks are
     * reused, so removeCallbacks on mHandler can find the instance posted earlier.
     */
    private HashMap<String, ConnectionRetryTask> mConnectionRetryTaskMap = null;
    private HashMap<String, ConnectionTask> mConnectionTaskMap   = null;
    private HashMap<String, ConnectionStateCheck> mConnectionStateCheckMap = null;
    /**
     * Runs connection tasks, retry tasks and state checks on the connection manager's main looper,
     * so those runnables are serialized with each other.
     */
    private Handler mHandler										= null;
    /**
     * Built on the looper returned by getConnectionManager().getMainLooper(), which is a different
     * call from the ConnectionManager.getCMMainLooper() used by the other handlers.
     */
    private Handler StartRecoverHandler = null;
    /**
     * True only while the initialize thread is fetching the manager; retryGetDefaultInstance reads
     * it to avoid scheduling a second initialization meanwhile.
     */
    private boolean isdefaultInstanceProgress = false;
    /**
     * Carries the delayed SppInitTask posted by retryGetDefaultInstance.
     */
    private Handler mInitHandler  = null;
    private WakeLockManager mWakeLockManager = null;

     /**
      * Delayed re-initialization; it calls initialize() only if no manager exists by the time it
      * runs, so a manager obtained in the meantime is kept.
      */
     class SppInitTask implements Runnable {

        public SppInitTask(){

        }

        @Override
        public void run() {
            DLog.d_service(TAG, "SppInitTask start initilize task");
            if(mAccessoryManager == null)
                initialize();
            else
                DLog.w_service(TAG, "SppInitTask : mAccessoryManager is not null, ignore ");
        }
    }

    /**
     * Runs on its own thread and marks btDevice as SPP CONNECTED when the manager reports an
     * accessory with the same address; a null list leaves the state untouched.
     */
    class SAPConnectedDeviceListTask implements Runnable {
        SamAccessoryManager accessoryManager = null;
        BluetoothDevice btDevice = null;
        public SAPConnectedDeviceListTask(SamAccessoryManager manager, BluetoothDevice device) {
            accessoryManager = manager;
            btDevice = device;        }
        @Override
        public void run() {
            if (accessoryManager == null) {
                DLog.w_service(TAG, "accessoryManager is null!");
            } else {
                DLog.d_service(TAG, "Run SAP Connected Device List Task");
                List<SamDevice> devicelist = accessoryManager.getConnectedAccessories();

                    if (devicelist == null) {
                    	DLog.w_service(TAG, "No SAP connected device");
                    	return;
                    }

                for (SamDevice accessory : devicelist) {
                	
                	String accessoryDeviceAddress = accessory.getAddress();
                	String bleutoothDeviceAddress = btDevice.getAddress();


                	// A null address on any entry ends the whole scan, so later accessories in the
                	// list are not compared.
                	if (accessoryDeviceAddress == null || bleutoothDeviceAddress == null)
                		return;

                	if (accessoryDeviceAddress.equals(bleutoothDeviceAddress)) {
	                	
	                	DLog.d_service(TAG, "Set already connected device to Wearable State : " + bleutoothDeviceAddress);
	                	mWearableState.setConnectedState(btDevice, ServiceType.SPP, ServiceState.CONNECTED);

                	}
                }
            }
        }
    }

    /**
     * Watchdog posted SPP_STATECHECK_TIME after a connect or disconnect starts; if no event
     * arrived to cancel it, a state still in transition is set back to mInitialState. For example
     * sapConnect moves DISCONNECTED to CONNECTING, and 70 s later with no event the state returns
     * to DISCONNECTED.
     */
    class ConnectionStateCheck implements Runnable {
        
        private String mAddress = null;
        private ServiceState mInitialState = ServiceState.UNKNOWN;
        
        public ConnectionStateCheck(String address) {
            mAddress = address;
        }

        /**
         * Must be called before each repost because one instance per address is reused for both
         * connect and disconnect checks.
         */
        void resetInitialState(ServiceState state) {
            mInitialState = state;
        }
        
        @Override
        public void run() {
            DLog.v_service(TAG, "Check for state change");

            // The device is resolved again from the stored address at run time rather than held as
            // an object.
            BluetoothDevice btDevice = DeviceConverter.getBluetoothDevice(mAddress);

            ServiceState curState = mWearableState.getServiceState(btDevice, ServiceType.SPP);
            if (curState == ServiceState.CONNECTING
                    || curState == ServiceState.DISCONNECTING ) {
                DLog.d_service(TAG, "ConnectionStateCheck: State is still " + curState + ", reverting to " + mInitialState);
                mWearableState.setConnectedState(btDevice, ServiceType.SPP, mInitialState);
            }
        }
    }

    /**
     * Posted on mHandler by connect(); it releases the BR/EDR wake lock, which stopAutoConnection
     * may have acquired, before starting the SAP connect.
     */
    class ConnectionTask implements Runnable {
        private String mAddress = null;

        public ConnectionTask(String address) {
            mAddress = address;
        }

        @Override
        public void run() {
            mWakeLockManager.releaseWakeLock("BR/EDR");
            sapConnect(mAddress);
        }
    }
    /**
     * Retry policy plugged into ConnectionRetryTask: each retry reruns connect() for the device,
     * and when the base class reaches the limit it hands over to auto-connection recovery.
     */
    class SPPConnectionRetryTask extends ConnectionRetryTask {

        public SPPConnectionRetryTask(BluetoothDevice device, int max) {
            super(device, max);
        }

        @Override
        public void task(BluetoothDevice device) {
            DLog.d_service(TAG, "retry count : " + getRetryCount());
            connect(device);
        }

        @Override
        public void endOfMaxRetryTask(BluetoothDevice device) {
        	
        	DLog.d_service(TAG, "end of max retry task");
        	
        	// Removing the map entry lets the next onConnectRequested build a fresh retry task;
        	// the BR/EDR connecting flag is cleared before recovery is requested.
        	if (device != null) {
        		mConnectionRetryTaskMap.remove(device.getAddress());
                mWearableState.setBREDRConnectingFlag(device, false);
                
                StartRecoveryTask recoveryTask = new StartRecoveryTask(device);
                StartRecoverHandler.postDelayed(recoveryTask, START_RECOVERY_DELAY_TIME);

        	}
        }
    }

    /**
     * Asks the connection manager to start auto-connection recovery for one device, but only while
     * the Bluetooth adapter exists and is enabled.
     */
    class StartRecoveryTask implements Runnable {
    	
    	BluetoothDevice btDevice = null;
    	
    	public StartRecoveryTask(BluetoothDevice device) {
    	    btDevice = device;
    	}
    	
    	
        /**
         * The null check uses the btDevice field while the bundle is built from the device
         * parameter; run() passes the field, so both refer to the same device.
         */
        private void startRecovery(BluetoothDevice device) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if ((adapter == null) || !adapter.isEnabled()
                    ) {
                DLog.w_service(TAG, "BT OFF - Recovery will not be started");
                return;
            }
            if(btDevice != null) {
                mWearableState.setBREDRConnectingFlag(btDevice, false);
                DLog.v_service(TAG, "startRecovery: start Auto Connection!! (in SPPConnectionRetryTask)");
                Bundle bundle = new Bundle();
                Bundle itemBundle = DeviceConverter.convertToItemBundle(device);
                bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", itemBundle);
                bundle.putString("AUTO_CONNECTION_STRING_STEP", "REQUEST_RECOVERY");
                // Same command code that stopAutoConnection sends, here with the REQUEST_RECOVERY
                // step instead of STOP_AUTO_CONNECTION.
                getConnectionManager().requestCommand(23, bundle);
            }
        }

        @Override
        public void run() {
            startRecovery(btDevice);
        }
    }

    /**
     * Only creates the handlers, maps and wake lock manager; the accessory manager is not fetched
     * until initialize() is called.
     */
    public SPPHandler(ConnectionManager cm) {
        super(cm, ServiceType.SPP);
        StartRecoverHandler = new Handler(getConnectionManager().getMainLooper());
        mConnectionRetryTaskMap = new HashMap<String, ConnectionRetryTask>();
        mConnectionTaskMap = new HashMap<String, ConnectionTask>();
        mConnectionStateCheckMap = new HashMap<String, ConnectionStateCheck>();
        mHandler = new Handler(ConnectionManager.getCMMainLooper());
        isdefaultInstanceProgress = false;
        mInitHandler = new Handler(ConnectionManager.getCMMainLooper());
        mWakeLockManager = WakeLockManager.getInstance(cm.getApplicationContext());
    }

    @Override
    public void initialize() {

        DLog.k_service(TAG, "initialize");
        // The manager is obtained on a separate thread named THR:SPPHandler so the caller is not
        // held while getInstance runs. Any exception is only logged and leaves mAccessoryManager
        // null, in which case a later connect attempt schedules another initialization.
        new Thread(new Runnable() {
            @Override
            public void run() {
                isdefaultInstanceProgress = true;
                DLog.v_service(TAG, "initialize as part of new thread - start");
                mEsapEventCallback = getConnectionManager().getEventHandler().getAccessoryEventCallback();
                try {
                    mAccessoryManager = SamAccessoryManager.getInstance(getConnectionManager().getApplicationContext(), mEsapEventCallback);
                    // Pending connections are replayed only when getInstance returned without
                    // throwing, since this call sits inside the try block.
                    handlePendingSPPConnection();

                } catch(SsdkUnsupportedException ex) {
                    DLog.w_service(TAG, "SsdkUnsupportedException: SamAccessoryManager.getDefaultInstance");
                } catch (Exception e1) {
                    DLog.w_service(TAG, "Exception: SamAccessoryManager.getDefaultInstance");
                }
                // Cleared before the wearable state update, whether or not getInstance succeeded.
                isdefaultInstanceProgress = false;
                if(mAccessoryManager != null) {
                    DLog.k_service(TAG, "getinstance mAccessoryManager success!!");
                    initWearableState(mAccessoryManager);
                }
                DLog.v_service(TAG, "initialize as part of new thread - End");
            }
        },"THR:SPPHandler").start();
    }

    /**
     * Only the retry and connection task maps are emptied; state checks and the accessory manager
     * are left as they are.
     */
    @Override
    public void terminate() {
        DLog.d_service(TAG, "terminate");
        mConnectionRetryTaskMap.clear();
        mConnectionTaskMap.clear();
    }

    /**
     * The connected-device update is delegated to the service controller, which receives the
     * manager itself.
     */
    private void initWearableState(SamAccessoryManager accessoryManager) {
    	DLog.d_service(TAG, "init Wearable State (SAP)");

        getConnectionManager().getServiceController().updateSPPConnectedDevices(accessoryManager);
    }

    /**
     * Queries the manager on a new thread named THR:SPPHandler3 so the caller does not wait on
     * getConnectedAccessories; nothing happens while the manager is null.
     */
    public void updateConnectedState(BluetoothDevice device) {
        DLog.d_service(TAG, "update Connected State (SAP)");
    	
    	if (mAccessoryManager == null) {
    		DLog.w_service(TAG, "AccessoryManager is null");
    		return;
    	} else {
            SAPConnectedDeviceListTask uTask = new SAPConnectedDeviceListTask(mAccessoryManager, device);
            Thread thread = new Thread(uTask, "THR:SPPHandler3");
            thread.start();
    	}
    }

    
    /**
     * Returns true only when connect() accepted the request. A device already SPP-connected
     * returns false without touching the retry task.
     */
    @Override
    public boolean onConnectRequested(BluetoothDevice device, Bundle data) {
    	boolean flag = false;

        DLog.d_service(TAG, "onConnectRequested");
    	
		if (device == null) {
			DLog.w_service(TAG, "device is null!!");
			
		} else {
            // Any SCS waiting entry for this address is dropped first, before the SPP checks run.
            getConnectionManager().getServiceController().removeSCSWaitingConnectionInfo(device.getAddress());
			if (mWearableState.isConnected(device, ServiceType.SPP)) {
				DLog.w_service(TAG, "Already Connected!!");
			} else {
				
				// The retry task is created once per address and reset on every new request, so
				// retries counted for an earlier request do not carry over.
				if (!mConnectionRetryTaskMap.containsKey(device.getAddress())) {

					ConnectionRetryTask temp = new SPPConnectionRetryTask(device, SPP_RETRY_COUNT);
					mConnectionRetryTaskMap.put(device.getAddress(), temp);

				}

				ConnectionRetryTask task = mConnectionRetryTaskMap.get(device.getAddress());
				task.reset();
				task.setMode(1);
				
				flag = connect(device);
			}
		}
        
		return flag;
	}

    /**
     * A cancel always issues the disconnect, even when the state already reads DISCONNECTED.
     */
    @Override
	public boolean onCancelRequested(BluetoothDevice device, Bundle data) {
    	
    	DLog.d_service(TAG, "onCancelRequested");
    	return disconnectRequested(device, data, true);
	}
    
	@Override
	public boolean onDisconnectRequested(BluetoothDevice device, Bundle data) {
		
		DLog.d_service(TAG, "onDisconnectRequested");
		return disconnectRequested(device, data, false);
	}
	
	/**
	 * Shared by cancel and disconnect. Pending retry and connection tasks are removed from
	 * mHandler and from the maps first, so a queued connect cannot run after the disconnect. The
	 * result is false for a null device or an already disconnected non-cancel request; otherwise
	 * it is whatever disconnect() returns.
	 */
	private boolean disconnectRequested(BluetoothDevice device, Bundle data, boolean isCancel) {
		boolean flag = false;
		
		if (device == null) {
			DLog.w_service(TAG, "device is null!!");
		} else {
					
			ConnectionRetryTask task = mConnectionRetryTaskMap.get(device.getAddress());
			if (task != null) {
				mHandler.removeCallbacks(task);
			}
			
			mConnectionRetryTaskMap.remove(device.getAddress());

			ConnectionTask cTask = mConnectionTaskMap.get(device.getAddress());
			if (cTask != null) {
				DLog.k_service(TAG, "unset BREDR flag & remove pending SPP Connection task for address: !!" + device.getAddress());

				mHandler.removeCallbacks(cTask);
				mWearableState.setBREDRConnectingFlag(device, false);
                // The wake lock is kept while recovery is in progress and released otherwise.
                boolean recoveryFlag = getConnectionManager().getConnectionController().isSetRecoveryFlag();
                if (!recoveryFlag) {
                    DLog.d_service(TAG, "RecoveryFlag is unset(false). release wake lock as recovery not in process.");
                    mWakeLockManager.releaseWakeLock("BR/EDR");
                }
			}
			mConnectionTaskMap.remove(device.getAddress());
			
			if (isCancel == false) {
				if (mWearableState.isDisconnected(device, ServiceType.SPP)) {
					DLog.w_service(TAG, "Already Disconnected!!");
				} else {
					flag = disconnect(device);
				}
			} else {
				flag = disconnect(device);
			}
		}
		return flag;
	}

    /**
     * Returns true when an SCS disconnect was requested (the SPP connect is then deferred and the
     * auto-connect set gets its remote flag), or when a ConnectionTask was posted. It returns
     * false for a null or unbonded device, while the recovery flag is set, or when no auto-connect
     * set exists for the address.
     */
    private boolean connect(BluetoothDevice device) {
    	boolean flag = false;
    	
    	DLog.k_service(TAG, "SPPHandler.Connect called");
    	
    	if (device == null) {
    		DLog.w_service(TAG, "devcice is null!!");
    	} else {
    		boolean isBonded = mWearableState.isBonded(device);
    		if (!isBonded) {
    			DLog.w_service(TAG, "devcice is unbonded");
    		} else {
    			boolean recoveryFlag = getConnectionManager().getConnectionController().isSetRecoveryFlag();
    			if (recoveryFlag == true) {
    				
    				DLog.w_service(TAG, "RecoveryFlag is set(true). Cancel BR/EDR Connection");
    			} else {
			    	// May block this thread for WAITTING_TINE_FOR_LE_DISCONNECTED ms when auto
			    	// connection was running.
			    	stopAutoConnection(device);
		    		// True means SCS is still up or going down, so SPP waits for SCS to finish
		    		// instead of connecting now.
		    		if (disconnectSCS(device) == true) {
		
		    			AutoConnectSet deviceSet = mWearableState.getACDeviceSet(device.getAddress());
		    			if (deviceSet == null) {
		    				DLog.w_service(TAG, "connect : deviceSet is null");
		    				return flag;
		    			}
		    			DLog.d_service(TAG, "connect : SCS disconnect requested");
		    			deviceSet.setRemoteFlag(true);
		    			mWearableState.updateACdeviceSet(device.getAddress(), deviceSet);
		    			flag = true;
		    		} else {
		    			String address = device.getAddress();
		    			
				    	if (!mConnectionTaskMap.containsKey(address)) {
		
				    		ConnectionTask temp = new ConnectionTask(address);
				    		mConnectionTaskMap.put(address, temp);
				    	}
		
				    	ConnectionTask task = mConnectionTaskMap.get(address);
		
				    	// Removing before posting keeps at most one queued run of this address's
				    	// task.
				    	mHandler.removeCallbacks(task);
				    	mHandler.post(task);
				    	flag = true;
		    		}
    			}
    		}
    	}
    	return flag;
    }


    /**
     * Runs on mHandler through ConnectionTask. The address must be in the service controller's
     * waiting map, and that entry is consumed here. It returns true without connecting when auto
     * connection is active or SPP is already CONNECTED, true after starting the worker thread, and
     * false for an empty or non-waiting address.
     */
    private boolean sapConnect(String devAddress) {
        boolean flag = false;

        if (devAddress == null || devAddress.isEmpty()) {
        	return flag;
        } else {
            HashMap<String, String> WaitingConnectionMap = getConnectionManager().getServiceController().getWaitingConnectionInfo();
            if(!WaitingConnectionMap.containsKey(devAddress)) {
                DLog.w_service(TAG, "sapConnect: device is not in waiting connection map, do not connect spp " + devAddress);
                return flag;
            } else {
                getConnectionManager().getServiceController().removeWaitingConnectionInfo(devAddress , ServiceType.SPP.name());
            }

            AutoConnectSet deviceSet = mWearableState.getACDeviceSet(devAddress);
        	if (deviceSet != null) {
        		if (deviceSet.getAutoConnectionFlag() == true) {
        			DLog.d_service(TAG, "sapConnect : state of AutoConnection flag is true. Stop spp connection!");
        			mWearableState.setBREDRConnectingFlag(DeviceConverter.getBluetoothDevice(devAddress), false);
        			return true;
        		}
        	}

        	// The state is read before it is overwritten with CONNECTING, so the watchdog below
        	// can restore it.
        	ServiceState curState = mWearableState.getServiceState(DeviceConverter.getBluetoothDevice(devAddress), ServiceType.SPP);
    		DLog.v_service(TAG, "Current Connection State(SPP): " + curState.name());
        	if (curState == ServiceState.CONNECTED) {
        		DLog.w_service(TAG, "Aleady connected(SPP): " + devAddress);
        		return true;
        	}
    	            
            mWearableState.setConnectedState(DeviceConverter.getBluetoothDevice(devAddress), ServiceType.SPP, ServiceState.CONNECTING);

            DLog.k_service(TAG, "Connection state changed to CONNECTING");

            if (!mConnectionStateCheckMap.containsKey(devAddress)) {
                ConnectionStateCheck temp = new ConnectionStateCheck(devAddress);
                mConnectionStateCheckMap.put(devAddress, temp);
            }

            ConnectionStateCheck checkTask = mConnectionStateCheckMap.get(devAddress);
            // If curState was DISCONNECTED, the check reverts CONNECTING back to DISCONNECTED
            // after 70 s unless a connection event cancels it first.
            checkTask.resetInitialState(curState);

            mHandler.removeCallbacks(checkTask);
            mHandler.postDelayed(checkTask, SPP_STATECHECK_TIME);

            // The actual manager call runs on a new thread named THR:SPPHandler2, so mHandler is
            // not held while it runs.
            class ConnectTask implements Runnable {

                String address;

                ConnectTask(String _address) {
                    address = _address;
                }

                @Override
                public void run() {
                    BluetoothDevice device =  DeviceConverter.getBluetoothDevice(address);
                    try {
						if (address != null && device != null) {
							// On API level 18 or lower with HFP supported, SAP connect goes ahead
							// only when HFP is CONNECTED. When HFP is CONNECTING, SPP is set to
							// DISCONNECTED before returning; any other HFP state returns with SPP
							// left CONNECTING for the watchdog to revert.
							if (Build.VERSION.SDK_INT <= 18) {
								if (mWearableState.isHFPSupported(address)) {
									DLog.d_service(TAG, "call AccessoryManager.connect for android 4.3");

									ServiceState curState = mWearableState.getServiceState(device, ServiceType.HFP);
		    		    			if (curState == ServiceState.CONNECTING) {
		    		    				DLog.d_service(TAG, "Cancel SPP connection : SPP State CONNECTING -> DISCONNECTED");
                                        mWearableState.setConnectedState(device, ServiceType.SPP, ServiceState.DISCONNECTED);
		    		    			}

		    		    			if (curState != ServiceState.CONNECTED) {
		    		    				DLog.d_service(TAG, "HFP not connected -> Skip AccessoryManager.connect for android 4.3");
		    		    				return;
		    		    			}
								}
							}

                            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                            if (adapter.isEnabled()) {
                                DLog.v_service(TAG, "BluetoothAdapter enabled...calling SAP connect");
                                boolean isBonded = mWearableState.isBonded(device);
                                if (!isBonded) {
                                    DLog.w_service(TAG, "devcice is unbonded, do not call SAP connect");
                                } else {
                                    if (mAccessoryManager != null) {
                                        DLog.k_service(TAG, "[SAP] SamAccessoryManager.connect - TRANSPORT_BT : " + address);
                                        // The transport argument 2 is the value the log line
                                        // labels TRANSPORT_BT.
                                        mAccessoryManager.connect(address, 2);
                                        getConnectionManager().getServiceController().removeSPPWaitingConnectionInfo(device.getAddress());
                                    } else {
                                        // Without a manager the attempt is turned back to
                                        // DISCONNECTED and the address is recorded as SPP-waiting,
                                        // so handlePendingSPPConnection can issue the connect
                                        // again once initialization succeeds.
                                        mWearableState.setConnectedState(DeviceConverter.getBluetoothDevice(address), ServiceType.SPP, ServiceState.DISCONNECTED);
                                        DLog.w_service(TAG, "mAccessoryManager is null, state change CONNECTING to DISCONNECT");
                                        DLog.w_service(TAG, "CM will request connect again after get mAccessoryManager");
                                        getConnectionManager().getServiceController().setSPPSWaitingConnectionInfo(device.getAddress(), ServiceType.SPP.name());
                                        retryGetDefaultInstance(device);
                                    }
                                }
                            } else {
                                DLog.w_service(TAG, "BluetoothAdapter not enabled...exiting");
                            }
						}
                    } catch(IOException ex) {
                        // An IOException discards the manager so that retryGetDefaultInstance
                        // fetches a new one; the address is again recorded as SPP-waiting.
                        if(mAccessoryManager != null) {
                            mAccessoryManager.release();
                        }
                        mAccessoryManager = null;
                        DLog.w_service(TAG, "mAccessoryManager is crashed. must retry get object again!!");
                        getConnectionManager().getServiceController().setSPPSWaitingConnectionInfo(device.getAddress(), ServiceType.SPP.name());
                        retryGetDefaultInstance(device);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        DLog.w_service(TAG, "SecurityException: connect request failed : " + e.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        DLog.w_service(TAG, "Exception: connect request failed : " + e.toString());
                    }
                }
            }

            Thread thread = new Thread(new ConnectTask(devAddress), "THR:SPPHandler2");
            thread.start();
            flag = true;
        }

        return flag;
    }

    /**
     * Schedules SppInitTask 2000 ms later unless an initialization is already running, in which
     * case that run will replay the pending connection itself. A state still CONNECTING is reset
     * to DISCONNECTED first.
     */
    private void retryGetDefaultInstance(BluetoothDevice device) {
        if(isdefaultInstanceProgress == false) {
            DLog.d_service(TAG, "initialize once again for getDefaultInstance after 2 sec as mAccessoryManager is null");

            ServiceState curState = mWearableState.getServiceState(device, ServiceType.SPP);
            DLog.v_service(TAG, "Current Connection State(SPP): " + curState.name());

            if(curState == ServiceState.CONNECTING) {
                DLog.d_service(TAG, "change state Connecting => Disconnected");
                mWearableState.setConnectedState(device, ServiceType.SPP, ServiceState.DISCONNECTED);
            }

            SppInitTask task = new SppInitTask();
            mInitHandler.postDelayed(task, 2000);
        } else {
            DLog.d_service(TAG, "getDefaultInstance is in progress, connect SPP after success");
        }
    }

    /**
     * Called on the initialize thread right after the manager is obtained. Each requested device
     * that has an SPP waiting entry loses that entry and gets a connect command for
     * ServiceType.ALL; devices without an entry are only logged.
     */
    private void handlePendingSPPConnection() {
        DLog.v_service(TAG, "handlePendingSPPConnection entry");

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if(!adapter.isEnabled()) {
            DLog.w_service(TAG, "handlePendingSPPConnection: BluetoothAdapter not enabled...");
            return;
        }
        Set<String> devAddrList = mWearableState.getRequestedDeviceList();
        for (String devAddress : devAddrList) {
            // The map is fetched again on each iteration, so it reflects removals made in earlier
            // iterations.
            HashMap<String, String> SPPWaitingConnectionMap = getConnectionManager().getServiceController().getSPPWaitingConnectionInfo();
            if(SPPWaitingConnectionMap.containsKey(devAddress)) {
                DLog.d_service(TAG, "SPP connection is waiting for device address " + devAddress);
                getConnectionManager().getServiceController().removeSPPWaitingConnectionInfo(devAddress);
                Bundle bundle = new Bundle();
                Bundle itemBundle = DeviceConverter.convertToItemBundle(devAddress);
                bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", itemBundle);
                bundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", ServiceType.ALL.name());
                DLog.v_service(TAG, "connection with SPP");
                getConnectionManager().requestCommand(21, bundle);
            } else {
                DLog.w_service(TAG, "SPP connection is not waiting for device address " + devAddress);
            }
        }
    }

    /**
     * Returns true when SPP is already DISCONNECTED or a disconnect was started, and false only
     * for a null device or an exception.
     */
    private boolean disconnect(BluetoothDevice device) {
    	boolean flag = false;
    	
    	if (device == null) {
    		DLog.w_service(TAG, "device is null!!");
    	} else {
    		DLog.v_service(TAG, "accessoryManager disconnect: " + device.getAddress());
            
            try {
            	ServiceState curState = mWearableState.getServiceState(device, ServiceType.SPP);
        		DLog.v_service(TAG, "Current Connection State(SAP): " + curState.name());
        		if (curState == ServiceState.DISCONNECTED) {
                	DLog.k_service(TAG, "Aleady disconnected(SAP): " + device.getAddress());
                } else {
        		
	            DLog.d_service(TAG, "Connection state changed to DISCONNECTING");
	            mWearableState.setConnectedState(device, ServiceType.SPP, ServiceState.DISCONNECTING);
	            
	            String address = device.getAddress();
	            
	            if (!mConnectionStateCheckMap.containsKey(address)) {
	                ConnectionStateCheck temp = new ConnectionStateCheck(address);
	                mConnectionStateCheckMap.put(address, temp);
	            }	            
	            
	            ConnectionStateCheck checkTask = mConnectionStateCheckMap.get(address);
	            // Restore target for the watchdog: an interrupted CONNECTING falls back to
	            // DISCONNECTED, and any other state to itself, e.g. CONNECTED becomes
	            // DISCONNECTING and returns to CONNECTED if no event arrives within 70 s.
	            checkTask.resetInitialState(curState == ServiceState.CONNECTING ? ServiceState.DISCONNECTED : curState);
	            
	            mHandler.removeCallbacks(checkTask);
	            mHandler.postDelayed(checkTask, SPP_STATECHECK_TIME);
	            
					// With no manager, no disconnect is sent and the state stays DISCONNECTING
					// until the watchdog reverts it.
					if (mAccessoryManager != null) {
	                    DLog.k_service(TAG, "[SAP] SamAccessoryManager.disconnect - TRANSPORT_BT : " + address);

	    				mAccessoryManager.disconnect(device.getAddress(), 2);
					}
                }
	            flag = true;	            
            } catch (SecurityException e) {
                e.printStackTrace();
                DLog.w_service(TAG, "SecurityException: connect request failed : " + e.toString());
            } catch (Exception e) {
                e.printStackTrace();
                DLog.w_service(TAG, "Exception: connect request failed : " + e.toString());
            }
    	}
    	
    	return flag;
    }

    /**
     * Cancels and forgets the watchdog for the device so it cannot later overwrite a state set by
     * the caller.
     */
    public void removeSPPStateCheckTaskOnUnknwonError(BluetoothDevice device)
    {
            if (device == null) {
                DLog.w_service(TAG, "device is null!!");
            } else {

                DLog.v_service(TAG, "removeSPPStateCheckTeskOnUnknwonError");
                ConnectionStateCheck stateCheck = mConnectionStateCheckMap.get(device.getAddress());
                if (stateCheck != null) {
                    DLog.d_service(TAG, "removeSPPStateCheckTeskOnUnknwonError: Stop connecting/disconnecting state check");
                    mConnectionStateCheckMap.remove(device.getAddress());
                    mHandler.removeCallbacks(stateCheck);
                }
            }
        }

	/**
	 * A device tracked by a retry task or a state check has its watchdog cancelled first, and the
	 * retry decision follows. The result is true for untracked devices or when the event was
	 * processed with the adapter on and no auto connection running. It is false for a null device,
	 * when auto connection is running or the adapter is off (both drop the retry task), or when
	 * only a state check existed.
	 */
	@Override
    public boolean onConnectionEventReceived(BluetoothDevice device, Bundle data) {

        DLog.v_service(TAG, "onConnectionEventReceived");
        boolean flag = false;
        
        if (device == null) {
        	DLog.w_service(TAG, "onConnectionEventReceived: device is null!!");
        } else {

            if (mConnectionRetryTaskMap.containsKey(device.getAddress()) ||
                mConnectionStateCheckMap.containsKey(device.getAddress())) {

            	
                ConnectionStateCheck stateCheck = mConnectionStateCheckMap.get(device.getAddress());
                if (stateCheck != null) {
                    DLog.d_service(TAG, "Stop connecting/disconnecting state check");
                    mConnectionStateCheckMap.remove(device.getAddress());
                    mHandler.removeCallbacks(stateCheck);
                }

            	ConnectionRetryTask task = mConnectionRetryTaskMap.get(device.getAddress());
            	
                if (task != null) {                    	
                	boolean isRunning = isAutoConnectionRunning(device.getAddress());
                	if (isRunning == true) {
                		DLog.w_service(TAG, "retry stop!! auto connection is running!!");
                		mConnectionRetryTaskMap.remove(device.getAddress());
                	} else {
                        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                        if (!adapter.isEnabled()) {
                            DLog.w_service(TAG, "retry stop!! BT adapter is disabled!!");
                            mConnectionRetryTaskMap.remove(device.getAddress());
                        } else {

                            // The bundle is read only on this path and must be non-null here.
                            String state = data.getString("BUNDLE_CMKEY_STRING_SERVICESTATE");

	                        // DISCONNECTED reposts the same retry task after SPP_RETRY_DELAY_TIME
	                        // and keeps its map entry; CONNECTED ends retrying; other states leave
	                        // the task as it is.
	                        if (ServiceState.DISCONNECTED.name().equals(state)) {

                                int disconnectReason = data.getInt("BUNDLE_CMKEY_STRING_SAACCESSORY_DISCONNECT_REASON",0);
                                // no retry for reason code 256
                                if(disconnectReason != 256){
                                    mHandler.removeCallbacks(task);
                                    mHandler.postDelayed(task, SPP_RETRY_DELAY_TIME);
                                }
	                        } else if (ServiceState.CONNECTED.name().equals(state)) {
	                        	DLog.d_service(TAG, "retry stop : " + state);
	                        	mConnectionRetryTaskMap.remove(device.getAddress());
	                        }
                            flag = true;
                        }
                	}
                }
            } else {
            	flag = true;
            }            

        }
        
        return flag;
    }

    /**
     * Cancels the auto-connection runner and, if the auto-connect set still reports running, sends
     * the STOP_AUTO_CONNECTION step. The thread then sleeps 500 ms under a BR/EDR wake lock with
     * the same timeout, so connect() proceeds only after LE has had time to disconnect.
     */
    private void stopAutoConnection(BluetoothDevice device) {
        if (device == null) {
            DLog.w_service(TAG, "stopAutoConnection : device is null");
        } else {
            getConnectionManager().getConnectionController().cancelAutoConnectionRunner(device);
			
			if (isAutoConnectionRunning(device.getAddress()) == true) {
				DLog.d_service(TAG, "stopAutoConnection requst");
				
				Bundle request = new Bundle();
				Bundle itemBundle = DeviceConverter.convertToItemBundle(device);
				request.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", itemBundle);
				request.putString("AUTO_CONNECTION_STRING_STEP", "STOP_AUTO_CONNECTION");

				getConnectionManager().requestCommand(23, request);

                // wait for LE disconnection before continuing
                try {
                    DLog.d_service(TAG, "need to wait for LE disconnect");
                    mWakeLockManager.acquireWakeLock("BR/EDR",WAITTING_TINE_FOR_LE_DISCONNECTED);
                    Thread.sleep(WAITTING_TINE_FOR_LE_DISCONNECTED);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

			}
		}
    }

    /**
     * Returns true when SPP must wait for SCS: for CONNECTED, CONNECTING or LOGGED_OUT a
     * disconnect command for the SCS service type is sent, while DISCONNECTING only waits. Any
     * other SCS state returns false and the SPP connect continues.
     */
    private boolean disconnectSCS(BluetoothDevice device) {
    	
    	boolean flag = false;
    	
    	if (device == null) {
    		DLog.w_service(TAG, "disconnect SCS device is null");
    	} else {

    		ServiceState state = mWearableState.getServiceState(device, ServiceType.SCS);
    		if (state.equals(ServiceState.CONNECTED) ||
    				state.equals(ServiceState.CONNECTING) ||
    				state.equals(ServiceState.LOGGED_OUT)) {
        		DLog.d_service(TAG, "SCS Service State is " + state + " disconnection with SCS");
    			
    			Bundle bundle = new Bundle();
                Bundle itemBundle = DeviceConverter.convertToItemBundle(device);
        		bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", itemBundle);
				bundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", ServiceType.SCS.name());
				
				getConnectionManager().requestCommand(36, bundle);

    			flag = true;
    		} else if (state.equals(ServiceState.DISCONNECTING))
    		{
    			// disconnection with SCS is in progress 
    			DLog.w_service(TAG, "SCS still disconnecting. Wait for SCS disconnection");
    			flag = true;
    		}
    	}
    	
    	return flag;
    }
    
    /**
     * False for a null or empty address, or when no auto-connect set exists; otherwise the set's
     * auto-connection flag.
     */
    private boolean isAutoConnectionRunning(String address) {
    	
    	boolean flag = false;
    	
    	if (address == null || address.isEmpty()) {
    		
    		DLog.w_service(TAG, "address is null!!");
    	} else {    	    		
	    	AutoConnectSet deviceSet = mWearableState.getACDeviceSet(address);
	    	
			if (deviceSet == null) {
				DLog.w_service(TAG, "deviceSet is null!!");
			} else {
				flag = deviceSet.getAutoConnectionFlag();	
				DLog.d_service(TAG, "isAutoConnectionRunning : " + flag);
				
			}    	
    	}

		return flag;
    }


    /**
     * Sends the manager's disconnect directly, without changing the SPP state or arming a state
     * check as disconnect() does; it does nothing when no manager exists.
     */
    public void forceDisconnect(BluetoothDevice device){
        if (device == null) {
            DLog.w_service(TAG, "device is null!!");
        } else {
            try {
                if (mAccessoryManager != null) {
                    DLog.k_service(TAG, "[SAP] SamAccessoryManager.disconnect - TRANSPORT_BT : " + device.getAddress());
                    mAccessoryManager.disconnect(device.getAddress(), 2);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
                DLog.w_service(TAG, "SecurityException: connect request failed : " + e.toString());
            } catch (Exception e) {
                e.printStackTrace();
                DLog.w_service(TAG, "Exception: connect request failed : " + e.toString());
            }
        }
    }
}
