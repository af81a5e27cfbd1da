/*
 * Keeps one DataExchanger per wearable address and ties them to a bound SAAgentService, which
 * finds peer agents and opens service connections for them. initialize() creates the listener
 * list, empties the map and starts the bind. When the bind completes, mConnection stores the
 * service and registers mSAPEventListener, whose callbacks update the matching exchanger and
 * report results to listeners through notifyEvent. setAddress must register an address before any
 * per-address call can reach an exchanger, and addEventListener needs initialize() to have run
 * first. The remaining methods forward settings to WearableState, Wi-Fi P2P work to the WIFIP2P
 * profile handler, and PAN or Wi-Fi P2P setup to ConnectionManager.requestCommand.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessorymanager.SamAccessoryManager;
import com.samsung.android.sdk.accessorymanager.SamDevice;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataExchangeController
{
    private static String TAG = "DataExchangeController";

    /**
     * Created in initialize() and set to null in terminate(), which is why notifyEvent checks for
     * null. CopyOnWriteArrayList lets notifyEvent iterate over a snapshot while other threads add
     * listeners.
     */
    private CopyOnWriteArrayList<IDataExchangeEventListener> mListenerList = null;
    /**
     * Self reference that setAddress hands to each new DataExchanger.
     */
    private DataExchangeController mDataExchangeController = null;
    private ConnectionManager mConnectionManager = null;
    private WearableState mWearableState = null;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected, and findPeer uses it as
     * the bound check.
     */
    private SAAgentServiceV2 mSAPService = null;
    /**
     * Bound to the connection manager's main looper. It only posts mFindPeerTask, so the delayed
     * retry runs on that looper.
     */
    private Handler mHandler = null;

    /**
     * Event codes passed as eventType to IDataExchangeEventListener.onEvent. Peer connection
     * results use EVENT_FIND_PEER and retry exhaustion uses EVENT_ERROR.
     */
    public static final int EVENT_FIND_PEER = 1;
    public static final int EVENT_FEATURE_EXCHANGE = 2;
    public static final int EVENT_ERROR = 256;

    /**
     * Keyed by device address. setAddress fills it, and initialize and terminate empty it; an
     * entry stays until then.
     */
    private HashMap<String, DataExchanger> mMultiDataExchangerMap = new HashMap<String, DataExchanger>();
    /**
     * Only stores references and builds the handler. Neither the listener list nor the service
     * bind exists until initialize() runs.
     */
    public DataExchangeController(ConnectionManager connectionManager)
    {
        mDataExchangeController = this;
        mConnectionManager = connectionManager;
        mWearableState = WearableState.getInstance(ConnectionManager.getContext());
        mHandler = new Handler(ConnectionManager.getCMMainLooper());
    }

    /**
     * The list has to exist before the bind, because the bind can lead to callbacks that reach
     * notifyEvent.
     */
    public void initialize()
    {
        mListenerList = new CopyOnWriteArrayList<IDataExchangeEventListener>();
        mMultiDataExchangerMap.clear();
        doBindSAAgentService();
    }

    /**
     * Unbinds first; doUnbindSAAgentService does nothing if the service never connected.
     * Afterwards notifyEvent returns at once because the list is null.
     */
    public void terminate()
    {
        doUnbindSAAgentService();
        mListenerList.clear();
        mMultiDataExchangerMap.clear();
        mListenerList = null;
    }

    public void doFeatureExchange(String deAdderss)
    {
        DLog.k_service(TAG, "5. send Request data");
        // Reads the map directly, so an unregistered address only logs the warning below and no
        // request is sent.
        DataExchanger de = mMultiDataExchangerMap.get(deAdderss);
        if (de == null)
        {
            DLog.w_service(TAG, "doFeatureExchange: DataExchanger is null");
            return;
        }
        de.doFeatureExchange();
    }

    protected ConnectionManager getConnectionManager()
    {
        return mConnectionManager;
    }

    /**
     * A null address is ignored. The network type value is passed to WearableState unchecked.
     */
    public void setCellularNetworkType(String deAddress, String networkType)
    {
        if (deAddress != null)
        {
            mWearableState.setCellularNetworkType(deAddress, networkType);
        }
    }

    public void setWifiNetworkType(String deAddress, String networkType)
    {
        if (deAddress != null)
        {
            mWearableState.setWifiNetworkType(deAddress, networkType);
        }
    }

    /**
     * Skips the search only when an exchanger exists and reports a connected peer agent.
     * findPeer() asks the service for all peers, not only this address; onPeerAgentFound later
     * drops the ones with no exchanger.
     */
    public void doFindPeer(String adress)
    {
        DataExchanger de = getDataExchanger(adress);
        if (de != null &&  de.getIsPeerAgentConnected())
        {
            DLog.d_service(TAG, "SAP, already connected, no need to find peer");
            return;
        }
        findPeer();
    }

    /**
     * Creates an exchanger only the first time an address is seen. Calling again keeps the
     * existing instance with its peer agent, socket and retry count.
     */
    public void setAddress(String address)
    {
        DataExchanger de = getDataExchanger(address);
        if( de == null)
        {
        	de = new DataExchanger(address , mConnectionManager ,mDataExchangeController );
        	setDataExchangerInfo(address, de);
        }
        else
        {
        	DLog.d_service(TAG, "setAddress: data exchanger already exists");
        }

    }

    /**
     * Returns true only when the search was handed to the bound service. When unbound it returns
     * false and calls nothing; every caller here ignores the result.
     */
    private boolean findPeer()
    {
        if (mSAPService == null)
        {
            DLog.d_service(TAG, "SAP Service not connected, Set FindPeerPending");
            return false;
        } else
        {
            DLog.k_service(TAG, "SAP, call findPeerAgents()");
            mSAPService.findPeer();
            return true;
        }
    }

    /**
     * Returns the synchronous bindService result, or false when there is no ConnectionManager or
     * bindService throws. mSAPService is filled in later and asynchronously by
     * mConnection.onServiceConnected.
     */
    private boolean doBindSAAgentService()
    {
        boolean bindReuslt = false;
        if (mConnectionManager == null)
            return false;

        try
        {
            // ConnectionManager serves as the Context here. The intent targets SAAgentService,
            // whose LocalBinder is cast in onServiceConnected.
            bindReuslt = mConnectionManager.bindService(
                    new Intent(mConnectionManager, SAAgentService.class), mConnection, Context.BIND_AUTO_CREATE);
            DLog.d_service(TAG, "SAP, bindService result : " + bindReuslt);
        } catch (Exception e)
        {
            DLog.w_service(TAG, "SAP, bindService error!!");
        }

        return bindReuslt;
    }

    private void doUnbindSAAgentService()
    {
        if (mSAPService == null)
        {
            return;
        }
        mConnectionManager.unbindService(mConnection);
    }

    /**
     * Resets the exchanger's details and removes its finish-task handler. The map entry stays, so
     * the same instance is reused later for this address.
     */
    public void clearDataExhangerDetails(String deAddress)
    {
    	if(deAddress == null)
    	{
    		DLog.w_service(TAG, "clearDataExhangerDetails : deAddress  is null");
    		return;
    	}
        DataExchanger de = getDataExchanger(deAddress);
        if( de != null)
        {
	        de.clearDataExhangerDetails();
	        de.removeOnlyFinishTaskHandler();
        }
        else
        {
        	DLog.w_service(TAG, "clearDataExhangerDetails : DataExchanger is null");
        }

    }

    /**
     * Passes the values to WearableState without the null check that the network-type setters do.
     */
    public void setAutoLockService(String deAddress, String autoLockServiceString)
    {
    	mWearableState.setAutoLockService(deAddress, autoLockServiceString);
    }
    public void setRandomLEAddressSupport(String deAddress, String randomLEAddressSupport)
    {
        mWearableState.setRandomLEAddressSupport(deAddress, randomLEAddressSupport);
    }
    public void setIsGearNotifiedRandomLeTrueFlag(String deAddress)
    {
    	// Always stores this fixed key#value string for the address.
    	String value = "IS_GEAR_NOTIFIED_RANDOM_LE_SUPPORT#TRUE";
        mWearableState.setIsGearNotifiedRandomLeTrueFlag(deAddress, value);
    }
    public void setWifiP2pMacAddress(String deAddress, String wifiP2pMacAddress)
    {
        mWearableState.setWifiP2pMacAddress(deAddress, wifiP2pMacAddress);
    }
    public void connectSAAccessoryWifi(String deAddress, String ipAddress){
    	// Looks up the WIFIP2P profile handler through the service controller. The cast assumes
    	// that service type is registered with a WifiP2pHandler.
    	WifiP2pHandler wifiP2pHandler = (WifiP2pHandler)(mConnectionManager.getServiceController().getProfileHandler(Event.ServiceType.WIFIP2P.name()));
    	if(wifiP2pHandler != null)
    		wifiP2pHandler.connectSAP(deAddress, ipAddress);
    	else
    		DLog.w_service(TAG, "connectSAAccessoryWifi wifiP2pHandler is null");
    }

    public void notifyWifiP2pConnectionCanceled(String Address)
    {
    	WifiP2pHandler wifiP2pHandler = (WifiP2pHandler)(mConnectionManager.getServiceController().getProfileHandler(Event.ServiceType.WIFIP2P.name()));
    	if(wifiP2pHandler != null)
    		wifiP2pHandler.handleCancelConnection(Address);
    	else
    		DLog.w_service(TAG, "handleCancelConnection wifiP2pHandler is null");
    }
    
    /**
     * Reports false whenever no WIFIP2P handler is available. Otherwise the handler's answer is
     * returned unchanged.
     */
    public boolean isPermitDisconnect(final String deAddress)
    {
    	boolean state = false;
    	
    	WifiP2pHandler wifiP2pHandler = (WifiP2pHandler)(mConnectionManager.getServiceController().getProfileHandler(Event.ServiceType.WIFIP2P.name()));
    	if(wifiP2pHandler != null)
    		state = wifiP2pHandler.isPermitDisconnect(deAddress);
    	else
    	{
    		DLog.w_service(TAG, " isPermitDisconnect wifiP2p wifiP2pHandler is null");
    	}
    	
    	return state;
    }
    public void configurePan(String deAddress)
    {
        DLog.d_service(TAG, "request PAN configuration");

        if (deAddress == null)
        {
            DLog.w_service(TAG, "DataExchanger adddress is null");
            return;
        }

        // Builds the command arguments: the PAN service type, a nested device bundle holding only
        // the address, and caller "WEARABLE". connectWifiP2p sends the same command code 21, and
        // only the service type tells the two requests apart.
        Bundle argBundle = new Bundle();
        argBundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.PAN.name());
        Bundle deviceBundle = new Bundle();
        deviceBundle.putString("BUNDLE_STRING_ADDRESS", deAddress);
        argBundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", deviceBundle);
        argBundle.putString("BUNDLE_CMKEY_STRING_CALLER", "WEARABLE");

        mConnectionManager.requestCommand(21, argBundle);
    }

    /**
     * Needs initialize() first because mListenerList is null before it. The list allows
     * duplicates, so a listener added twice gets each event twice.
     */
    public void addEventListener(IDataExchangeEventListener l)
    {
        DLog.d_service(TAG, "DataExchanger, addEventListener: current size = " + mListenerList.size());
        mListenerList.add(l);
    }

    /**
     * Runs on whichever thread delivers the callback. Null entries are skipped, and every listener
     * receives the same Bundle instance.
     */
    public void notifyEvent(int eventType, Bundle bundle)
    {
        if (mListenerList == null || mListenerList.isEmpty())
            return;

        for (IDataExchangeEventListener l : mListenerList)
        {
            if (l != null)
            {
                l.onEvent(eventType, bundle);
            }
        }
    }

    public interface IDataExchangeEventListener
    {
        public void onEvent(int eventType, Bundle arg);
    }

    /**
     * Posted 10000 ms after error code 3085. Each such error posts another copy, because
     * postDelayed does not merge repeated posts of one Runnable.
     */
    private Runnable mFindPeerTask = new Runnable()
    {
        @Override
        public void run()
        {
            DLog.d_service(TAG, "retry findPeer");
            findPeer();
        }
    };

    /**
     * Registered on the service in onServiceConnected, so none of these callbacks can arrive
     * before the bind completes.
     */
    private SAAgentServiceV2.ISAPEventListener mSAPEventListener = new SAAgentServiceV2.ISAPEventListener()
    {
        @Override
        public void onPeerAgentFound(SAPeerAgent peerAgent, int result)
        {
            // The result argument is never read. Only addresses that have an exchanger and are not
            // yet connected go on to makeServiceConnection.
            if (peerAgent == null || peerAgent.getAccessory() == null)
            {
                DLog.w_service(TAG, "onPeerAgentFound : peerAgent/Accessory  is null");
                return;
            }
            String devAddress = peerAgent.getAccessory().getAddress();
            if (devAddress == null)
            {
                DLog.w_service(TAG, "onPeerAgentFound : devAddress  is null");
            } else
            {
                DataExchanger de = getDataExchanger(devAddress);
                if(de == null)
                {
                	DLog.d_service(TAG, "onPeerAgentFound : ignore this device : not part of CM list"+devAddress);
                }
                else if (de.getIsPeerAgentConnected())
                {
                    DLog.d_service(TAG, "onPeerAgentFound : peerAgent already connected");
                } else
                {
                    DLog.k_service(TAG, "onPeerAgentFound. peerId : " + peerAgent.getPeerId() + " peerAddress : "
                            + peerAgent.getAccessory().getAddress());
                    // The peer agent is stored before the connection request, so
                    // onRetryRequestServiceConnection and the exchanger can reuse it.
                    de.setmPeerAgent(peerAgent);
                    mSAPService.makeServiceConnection(peerAgent);
                }
            }
        }

        @Override
        public void onConnected(SAPeerAgent peerAgent, SAAgentServiceV2.HostConnection socket,
                SAAgentServiceV2.AgentErrorType result)
        {
            // result.toString() runs before any check, so a null result fails here.
            DLog.d_service(TAG, "ISAPEventListener.onConnected, error : " + result.toString());
            if (peerAgent == null || peerAgent.getAccessory() == null)
            {
                DLog.w_service(TAG, "onConnected : peerAgent/Accessory  is null");
                return;
            }
            String address = peerAgent.getAccessory().getAddress();
            
            if (address == null)
            {
                DLog.w_service(TAG, "onConnected : address  is null");
            } else if (result == SAAgentServiceV2.AgentErrorType.SUCCESS)
            {
                DLog.d_service(TAG, "onConnected");
                DataExchanger de = getDataExchanger(address);
                if( de != null)
                {
                	if( socket != null)
                	{
                		de.setSocket( socket);
                		de.setIsPeerAgentConnected(true);
                	}
                	else
                	{
                		DLog.d_service(TAG, "Error: socket is null");
					}
                }
                else
                {
                	DLog.d_service(TAG, "Error: Data Exchanger does not exist");
                }
                Bundle data = new Bundle();
                data.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "SUCCESS");
                data.putString("BUNDLE_STRING_ADDRESS", address);
        
                // DeviceConverter builds the device bundle from the address alone, which is why
                // this works even when no exchanger exists.
                Bundle bundleData = DeviceConverter.convertToItemBundle(address);
        
                data.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", bundleData);
                notifyEvent(EVENT_FIND_PEER, data);

            } else
            {
                // Any result other than SUCCESS clears the connected flag, so a later doFindPeer
                // searches again, and listeners get "FAIL" under EVENT_FIND_PEER.
                DataExchanger de = getDataExchanger(address);
                if( de != null)
                {
                	de.setIsPeerAgentConnected(false);
                }
                else
                {
                	DLog.w_service(TAG, "Error: Could not set flag to false for address : " + address);
                }
                Bundle data = new Bundle();
                data.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "FAIL");
                data.putString("BUNDLE_STRING_ADDRESS", address);
        
                Bundle bundleData = DeviceConverter.convertToItemBundle(address);
        
                data.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", bundleData);
                notifyEvent(EVENT_FIND_PEER, data);
            }
        }
        @Override
        public void onError(final String deAddress, String errorMessage, int errorCode)
        {
            DLog.w_service(TAG, "onError, errorMessage: " + errorMessage + " errorCode: " + errorCode);
            // Code 3085 schedules a fresh search 10 seconds later. Codes 1280, 1030, 1031 and 1037
            // retry right away per address. Code 1028 checks the accessory connection on a worker
            // thread, and any other code goes to listeners as EVENT_ERROR.
            if (errorCode == 3085)
            {
                mHandler.postDelayed(mFindPeerTask, 10000);
            }else if (errorCode == 1280
                    || errorCode == 1030
                    || errorCode == 1031
                    || errorCode == 1037)
            {
            	// This branch alone returns early on a null address, which also skips the event
            	// published at the end.
            	if(deAddress==null){
            		DLog.w_service(TAG, "onError, final String deAddress is null");
            		return;
            	}
                DataExchanger de = getDataExchanger(deAddress);
                if( de != null)
                {
                	// Example: three errors in a row raise the count 0→1→2→3, each followed by
                	// findPeer(). A fourth error finds 3, resets it to 0 and reports EVENT_ERROR.
                	// An address with no exchanger gets neither a retry nor an error event.
                	int retryCount = de.getRetryCount();
	                if (retryCount < 3)
	                {
	                	retryCount++;
	                	de.setRetryCount(retryCount);
	                    findPeer();
	                } 
	                else
	                {
	                	de.setRetryCount(0);
		                Bundle data = new Bundle();
		                data.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "FAIL");
		                data.putInt("BUNDLE_CMKEY_INT_ERRORCODE", errorCode);
		                data.putString("BUNDLE_STRING_ADDRESS", deAddress);
		                notifyEvent(EVENT_ERROR, data);                	
	                }           	
                }
            } 
            else if(errorCode == 1028){
            	// Started on its own thread so the callback returns at once. checkSAPConnection
            	// then starts another thread for the accessory query.
            	if(deAddress!=null)
            		new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            DLog.d_service(TAG, "checkSAPConnection - start diff thread ");
                            checkSAPConnection(deAddress);
                            DLog.v_service(TAG, "checkSAPConnection - end diff thread ");
                        }
                    }, "THR:DataExchangeController2").start();
            	else
            		DLog.w_service(TAG, "deAddress is null. Could not start checkSAP Connection. ");
            	
            	
            }
            else
            {
            	if(deAddress!=null)
            	{
	                Bundle data = new Bundle();
	                data.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "FAIL");
	                data.putInt("BUNDLE_CMKEY_INT_ERRORCODE", errorCode);
	                data.putString("BUNDLE_STRING_ADDRESS", deAddress);
	                notifyEvent(EVENT_ERROR, data);
            	}
            	else
            		DLog.w_service(TAG, "deAddress is null. Could not start checkSAP Connection. ");
            }
            // Reached after each branch except the null-address return above. ConnectionManager
            // publishes event 548 with "SPP_FATAL" even after a scheduled retry.
            Bundle data = new Bundle();
            // No wearable device is attached to this error.
            data.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", null);
            data.putString("BUNDLE_CMKEY_STRING_ERRORCODE", "SPP_FATAL");
            mConnectionManager.publishEvent(548, data);
        }

        @Override
        public void onRetryRequestServiceConnection(SAPeerAgent peerAgent)
        {

            // Keeps a peer agent the exchanger already holds and only fills in a missing one. The
            // retry itself is done by the exchanger.
            if (peerAgent == null || peerAgent.getAccessory() == null)
            {
                DLog.w_service(TAG, "onRetryRequestServiceConnection : peerAgent/Accessory  is null");
                return;
            }
            String deAddress = peerAgent.getAccessory().getAddress();
            if (deAddress == null)
            {
                DLog.w_service(TAG, "onRetryRequestServiceConnection : deAddress  is null");
            } else
            {
            	DataExchanger de = getDataExchanger(deAddress);
            	
            	if( de != null)
            	{
	                if(de.getmPeerAgent() == null)
	                {
	                	de.setmPeerAgent(peerAgent);
	                }
	                de.retryRequestServiceConnection();
                }
            	else
            	{
            		DLog.w_service(TAG, "Error: Could not set flag to false for address : " + deAddress);
            	}
            }
        }

        @Override
        public void onDestroy()
        {
            DLog.v_service(TAG, "SAAgent.onDestroy()");
            // Releases the SamAccessoryManager instance on a new thread. If getInstance throws,
            // the exception is logged and nothing is released. mSAPService is not cleared here;
            // only onServiceDisconnected does that.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    DLog.d_service(TAG, "SAAgent.onDestroy() - start diff thread ");
                    SamAccessoryManager mAccessoryManager = null;
                    try
                    {
                        mAccessoryManager = SamAccessoryManager.getInstance( mConnectionManager.getApplicationContext(),
                                mConnectionManager.getEventHandler().getAccessoryEventCallback());
                    }catch (SsdkUnsupportedException e)
                    {
                    	DLog.w_service(TAG, "SsdkUnsupportedException: SamAccessoryManager.getDefaultInstance");
                    	
                    }catch (Exception e)
                    {
                    	DLog.w_service(TAG, "Exception: SamAccessoryManager.getDefaultInstance");
                    	
                    }
                    if(mAccessoryManager != null)
                    {
                        mAccessoryManager.release();
                    }
                    DLog.v_service(TAG, "SAAgent.onDestroy() - End  diff thread ");
                }
            }, "THR:DataExchangeController3").start();
        }
    };

    /**
     * Returns false on both paths. The only effect of a successful lookup is the recovery thread
     * started at the end.
     */
    private boolean checkSAPConnection(String deAddress)
    {
        // get All devices connected
        SamAccessoryManager mAccessoryManager = null;
        try
        {
            mAccessoryManager = SamAccessoryManager.getInstance( mConnectionManager.getApplicationContext(),
                    mConnectionManager.getEventHandler().getAccessoryEventCallback());
        }catch (SsdkUnsupportedException e)
        {
        	DLog.w_service(TAG, "SsdkUnsupportedException: SamAccessoryManager.getDefaultInstance");
        	
        }catch (Exception e)
        {
        	DLog.w_service(TAG, "Exception: SamAccessoryManager.getDefaultInstance");
        	
        }
        if(mAccessoryManager == null) return false;
        
        // Holds the manager and address so the query runs on its own thread instead of the
        // caller's.
        class RecoverTask implements Runnable
        {
        	SamAccessoryManager accessoryManager;
        	String address;
        	RecoverTask(SamAccessoryManager _accessoryManager, String _address)
        	{
        		accessoryManager = _accessoryManager;
        		address = _address;
        	}
            @Override
            public void run()
            {
                List<SamDevice> devicelist = null;
                try
                {
                    DLog.d_service(TAG, "call mAccessoryManager.getConnectedAccessories in Handler");
                    // Only a connected accessory whose address equals the requested one is
                    // recovered. An empty or null list does nothing, and any exception is logged
                    // and swallowed.
                    devicelist = accessoryManager.getConnectedAccessories();
                    if (devicelist != null)
                    {
                        for (SamDevice device : devicelist)
                        {

                            // get SPP connected Device to recover SPP service
                            if (address.equals(device.getAddress()))
                            {
                                BluetoothDevice btDevice = DeviceConverter.getBluetoothDevice(device.getAddress());
                                DLog.d_service(TAG, "Set already SPP connected device to Wearable State : "
                                        + btDevice.getAddress());
                                // First set this device SPP connected
                                mWearableState.setConnectedState(btDevice, Event.ServiceType.SPP, Event.ServiceState.CONNECTED);

                                // find peer and recover
                                findPeer();
                                
                            }
                        }
                    }
                } catch (Exception e)
                {
                    DLog.w_service(TAG, "findPeerAgents exception : " + e.toString());
                }

            }
        }
        Thread thread = new Thread(new RecoverTask(mAccessoryManager,deAddress), "THR:DataExchangeController");
        thread.start();

        return false;
    }

    /**
     * When deAddress is null the address is taken from device, which must then be non-null. The
     * same fallback is used by the two HFP-slot methods and removeDisconnectTask.
     */
    public void sendDisconnectedNotification(String deAddress , BluetoothDevice device , boolean isSwitch )
    {
    	if(deAddress==null)
    	{
    		deAddress = device.getAddress();
    	}
    	DLog.d_service(TAG, "sendDisconnectedNotification");
        DataExchanger de = getDataExchanger(deAddress);
        if(de == null)
        {
        	DLog.w_service(TAG, "sendDisconnectedNotification : DataExchanger instance is null");
        }
        else
        {
        	de.sendDisconnectedNotification( device , isSwitch);
        }
        
    }

    /**
     * Same lookup-and-forward pattern as sendDisconnectedNotification, sending the available-slot
     * notice for this device.
     */
    public void sendAvailableHFPSlotNotification(String deAddress, BluetoothDevice device )
    {
    	if(deAddress == null)
    	{
    		deAddress =  device.getAddress();
    	}
    	DLog.d_service(TAG, "sendAvailableHFPSlotNotification");
        DataExchanger de = getDataExchanger(deAddress);
        if(de == null)
        {
        	DLog.w_service(TAG, "sendAvailableHFPSlotNotification : DataExchanger instance is null");
        }
        else
        {
        	de.sendAvailableHFPSlotNotification(device);
        }
    }

    /**
     * Mirror of sendAvailableHFPSlotNotification for the unavailable-slot notice.
     */
    public void sendUnavailableHFPSlotNotification(String deAddress, BluetoothDevice device )
    {
    	if(deAddress == null)
    	{
    		deAddress =  device.getAddress();
    	}
    	DLog.d_service(TAG, "sendUnavailableHFPSlotNotification");
        DataExchanger de = getDataExchanger(deAddress);
        if(de == null)
        {
        	DLog.w_service(TAG, "sendUnavailableHFPSlotNotification : DataExchanger instance is null");
        }
        else
        {
        	de.sendUnavailableHFPSlotNotification(device);
        }
    }

    /**
     * Only the exchanger's pending disconnect task is removed. The map entry and connection state
     * stay as they are.
     */
    public void removeDisconnectTask(String deAddress, BluetoothDevice device)
    {
    	if(deAddress == null)
    	{
    		deAddress =  device.getAddress();
    	}
    	DLog.d_service(TAG, "removeDisconnectTask");
        DataExchanger de = getDataExchanger(deAddress);
        if(de == null)
        {
        	DLog.w_service(TAG, "removeDisconnectTask : DataExchanger instance is null");
        }
        else
        {
        	DLog.v_service(TAG, "removeCallbacks for mDisconnectTask");
        	de.removeDisconnectTask();
        }
    }

    public void connectWifiP2p(String deAddress, int reqOrRes) {
        DLog.d_service(TAG, "request Wifi P2P connection");

        if (deAddress == null) {
            DLog.w_service(TAG, "DataExchanger.adddress = null");
        } else {
            Bundle argBundle = new Bundle();
            argBundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE",
                    Event.ServiceType.WIFIP2P.name());

            Bundle deviceBundle = new Bundle();
            deviceBundle.putString("BUNDLE_STRING_ADDRESS", deAddress);
            argBundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE",
                    deviceBundle);

            // reqOrRes 1 sets caller "WEARABLE" and 2 sets "HOST_RES". Any other value sends the
            // command with no caller key.
            if (reqOrRes == 1)
            {
                argBundle.putString("BUNDLE_CMKEY_STRING_CALLER",
                        "WEARABLE");
            }
            else if(reqOrRes == 2)
            {
                argBundle.putString("BUNDLE_CMKEY_STRING_CALLER",
                        "HOST_RES");
            }

            mConnectionManager.requestCommand(21,
                    argBundle);
        }
    }

    /**
     * These Wi-Fi P2P methods only route to the address's exchanger. An unknown or null address is
     * logged and nothing is sent.
     */
    public void sendConnectCmdWifiP2p(String btAddress, int type) {
        DLog.d_service(TAG, "sendConnectCmdWifiP2p");
        DataExchanger de = getDataExchanger(btAddress);
        if(de == null)
        {
        	DLog.w_service(TAG, "sendConnectCmdWifiP2p : DataExchanger instance is null");
        }
        else
        {
        	de.sendConnectCmdWifiP2p(type);
        }
    }

    public void sendDisconnectWifiP2p(String deAddress) {
        DataExchanger de = getDataExchanger(deAddress);
        if(de == null)
        {
        	DLog.w_service(TAG, "sendDisconnectWifiP2p : DataExchanger instance is null");
        }
        else
        {
        	de.sendDisconnectWifiP2p();
        }
    }

    public void sendRequestWifiP2pIpAddress(String btAddress) {
        DataExchanger de = getDataExchanger(btAddress);
        if(de == null)
        {
        	DLog.w_service(TAG, "sendRequestWifiP2pIpAddress : DataExchanger instance is null");
        }
        else
        {
        	de.sendRequestWifiP2pIpAddress();
        }
    }

    public void sendCancelConnectWifiP2p(String btAddress) {
        DataExchanger de = getDataExchanger(btAddress);
        if(de == null)
        {
        	DLog.w_service(TAG, "sendRequestWifiP2pIpAddress : DataExchanger instance is null");
        }
        else
        {
        	de.sendCancelConnectWifiP2p();
        }
    }

    public void wifiP2pDisconnectResponse(String deAddress, int result) {
        DataExchanger de = getDataExchanger(deAddress);
        if(de == null)
        {
        	DLog.w_service(TAG, "sendRequestWifiP2pIpAddress : DataExchanger instance is null");
        }
        else
        {
        	de.wifiP2pDisconnectResponse(result);
        }
    }



    /**
     * Both branches store the exchanger, so an existing entry would be replaced. setAddress calls
     * this only after finding no exchanger for the address.
     */
    private void setDataExchangerInfo(String address, DataExchanger de)
    {
    	if (de == null)
		{
			DLog.w_service(TAG, "DataExchanger instance is null ");
			return;
		} 
    	else
    	{
    		if (!mMultiDataExchangerMap.containsKey(address))
			{
				DLog.v_service(TAG, "set DataExchanger Info : " + address + " : " + de);
				mMultiDataExchangerMap.put(address, de);
			} else
			{
				DLog.v_service(TAG, "update DataExchanger Info " + address + " : " + de);
				mMultiDataExchangerMap.put(address, de);
			}
		}
    	
    }
    
    /**
     * Returns null for a null address or one never registered through setAddress, and logs a
     * warning. Callers treat null as "not managed" and skip the device.
     */
    private DataExchanger getDataExchanger(String address)
    {
    	DataExchanger de = null;
    	if ( mMultiDataExchangerMap != null && address != null )
		{
    		if ( mMultiDataExchangerMap.containsKey(address) )
    		{
    			de = mMultiDataExchangerMap.get(address);
    		} 
    		else
    		{
				DLog.w_service(TAG, "Address not present in map.");
			}
		} 
    	else
    	{
			DLog.w_service(TAG, "Hashmap or address is null.");
		}
    	
    	return de;
    }
	/**
	 * Forwards straight to the service, so it needs the bind to have completed first.
	 */
	public void makeServieConnection(SAPeerAgent peerAgent){
		mSAPService.makeServiceConnection(peerAgent);
    }
    /**
     * The binder is cast to SAAgentService.LocalBinder to get the service object, and the event
     * listener is attached at once. After a disconnect, findPeer returns false until a new bind
     * completes.
     */
    private ServiceConnection mConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            DLog.d_service(TAG, "SAP, bindService, onServiceConnected");
            mSAPService = ((SAAgentService.LocalBinder) service).getService();
            mSAPService.setEventListener(mSAPEventListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName className)
        {
            DLog.d_service(TAG, "SAP, onServiceDisconnected!!");
            mSAPService = null;
        }
    };

}
