/*
 * Builds and parses a byte protocol for exchanging features with a connected peer through a
 * DataExchanger. Each PDU is a length byte, then a main command, a sub-command and a type byte,
 * then an optional payload; the length counts the four header bytes as well as the payload.
 * sendRequestData and the send* methods write PDUs out through DataExchanger.sendBytes. parse
 * walks an incoming buffer one PDU at a time and hands each one to process, which routes it by
 * main command to processMainGeneric, processMainBluetooth or processMainWifip2p. Those handlers
 * store or forward what the peer reports, and queue replies built by the get* methods; parse sends
 * all queued replies as one buffer and uses the summed handler counts to decide whether to fire
 * the success event.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.samsung.android.hostmanager.connectionmanager.util.BluetoothUtil;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * Each instance serves the single peer address read from its DataExchanger at construction.
 * mServiceProfileVersion is static, so every instance sees the value set by the most recently
 * constructed one.
 */
public class DataBuilder {
	private static String TAG = DataBuilder.class.getSimpleName();
	/**
	 * Compared against RunningServiceInfo.service.getClassName() in isServiceExisting, so it must
	 * hold a full service class name.
	 */
	private static String PACKAGE_NAME = "com.samsung.ble.BleAutoConnectService";
	/**
	 * Static, so it is shared by all instances. sendRequestData, parse and
	 * getRandomLEAddressSupport all branch on whether it equals "2.0".
	 */
	private static String mServiceProfileVersion = null;

	private DataExchanger mDataExchanger = null;
	private DataExchangeController mDataExchangeController = null;
	private String mAddress = null;

	/**
	 * Values carried in header byte 3, the type of command.
	 */
	public static final int REQUEST = 1;
	public static final int RESPONSE = 2;
	public static final int RESPONSE_ERROR = 3;
	public static final int NOTIFICATION = 4;
	/**
	 * These match the values produced by masking a SUB_SUPPORTED_SERVICES payload byte with 0x18
	 * (bits 3 and 4), so 0, 8, 16 and 24 are the only address types that parse can produce.
	 */
	public static final int LE_ADDR_TYPE_PUBLIC = 0;
	public static final int LE_ADDR_TYPE_STATIC_RANDOM = 8;
	public static final int LE_ADDR_TYPE_RPA = 16;
	public static final int LE_ADDR_TYPE_NON_RPA = 24;
		
	/**
	 * Values carried in header byte 1. The sub-command numbers below repeat across main commands;
	 * for example, 1 is SUB_PLATFORM_NAME under MAIN_GENERIC_INFORMATION but SUB_BLUETOOTH_VERSION
	 * under MAIN_BLUETOOTH_CONTROL, so a sub-command only has meaning together with its main
	 * command.
	 */
	public static final int MAIN_GENERIC_INFORMATION = 1;
	public static final int MAIN_BLUETOOTH_CONTROL = 2;
	public static final int MAIN_WIFIP2P_CONTROL = 6;
		
	public static final int SUB_PLATFORM_NAME = 1;
	public static final int SUB_PLATFORM_VERSION = 2;
	public static final int SUB_MANUFACTURER = 3;
	public static final int SUB_PDU_VERSION = 4;
	public static final int SUB_SUPPORTED_NETWORK_TYPES = 5;
	public static final int SUB_BLUETOOTH_VERSION = 1;
	public static final int SUB_MAC_ADDRESS = 2;
	public static final int SUB_BLUETOOTH_PROFILES = 3;
	public static final int SUB_BLUETOOTH_COD = 4;
	public static final int SUB_SUPPORTED_SERVICES = 5;
	public static final int SUB_GET_RANDOM_LE_ADDRESS = 6;
	public static final int SUB_BLUETOOTH_RSSI = 7;
	public static final int SUB_PAN_CONFIGURATION_ON = 17;
	public static final int SUB_PAN_CONFIGURATION_OFF = 18;
	public static final int SUB_PAN_CONNETION = 19;
	public static final int SUB_MANUALLAY_DISCONNECTED = 20;
	public static final int SUB_SWITCH_DISCONNECTED = 21;
	public static final int SUB_READY_HFP_SLOT = 32;
	public static final int SUB_OTHER_DEIVCE_USING_HFP_SLOT = 33;
	public static final int SUB_USER_CANCEL_HFP_CONNECTION = 34;
	public static final int SUB_WIFIP2P_PROTOCOL_VERSION = 1;
	public static final int SUB_WIFIP2P_MAC_ADDRESS = 2;
	public static final int SUB_WIFIP2P_IP_ADDRESS = 3;
	public static final int SUB_WIFIP2P_CONNECTION = 17;
	public static final int SUB_WIFIP2P_DISCONNECTION = 18;
	public static final int SUB_WIFIP2P_CANCEL_CONNECTION = 19;
	public static final int SUB_WIFIP2P_IP_ADDRESS_ASSIGNED = 20;
	 
	/**
	 * Version codes sent and received as a single payload byte in SUB_BLUETOOTH_VERSION PDUs. Code
	 * 0 is treated as "no usable version" when counting exchange successes.
	 */
	public static final int BLUETOOTH_VER_UNKOWN = 0;  
	public static final int BLUETOOTH_VER_30 = 1;
	public static final int BLUETOOTH_VER_40_LE = 2;
	public static final int BLUETOOTH_VER_40_DUAL = 3;
	public static final int BLUETOOTH_VER_40_P = 4;
	public static final int BLUETOOTH_VER_41 = 5;
	public static final int BLUETOOTH_VER_42 = 6;

	private static final String STR_DEVICE_TYPE_4_2 		= "DEVICE_TYPE_DUAL_4_2";
	private static final String STR_DEVICE_TYPE_4_1 		= "DEVICE_TYPE_DUAL_4_1";
	private static final String STR_DEVICE_TYPE_DUAL_SAMSUNG = "DEVICE_TYPE_DUAL_SAMSUNG";
	private static final String STR_DEVICE_TYPE_DUAL 		= "DEVICE_TYPE_DUAL";
	private static final String STR_DEVICE_TYPE_LE     		= "DEVICE_TYPE_LE";
	private static final String STR_DEVICE_TYPE_CLASSIC  	= "DEVICE_TYPE_CLASSIC";
	
	private String platformName = null;
	private String platformVersion = null;
	private String manufacturer = null;
	private String pduVersion = null;
	private String[] supportedNetworkTypes = null;
	private int bluetoothVersion = BLUETOOTH_VER_UNKOWN;
	private String macAddress = null;
	private String[] profiles = null;
	private WearableState mWearableState = null;
	private String [] rssi = null;
	private int COD = 0;
	/**
	 * Filled from bit flags in a SUB_SUPPORTED_SERVICES response. Only indexes 0 to 2 are ever
	 * written, and index 1 drives getAutoLockServiceString.
	 */
	private boolean [] supportedServices = new boolean[4];

	/**
	 * Captures the peer address and the shared profile version once.
	 * ConnectionManager.getContext() must already be available, because WearableState.getInstance
	 * needs it.
	 */
	public DataBuilder(DataExchanger de, DataExchangeController deC) {
		mDataExchangeController = deC;
		mDataExchanger = de;
		mWearableState = WearableState.getInstance(ConnectionManager.getContext());
		mAddress = mDataExchanger.getAddress();
		mServiceProfileVersion = de.getServiceProfileVersion();
	}
	
	/**
	 * Turns a version code into a label used only for log output. Codes outside 1 to 6, including
	 * BLUETOOTH_VER_UNKOWN, take the default branch.
	 */
	private static String convertBluetoothVersionType(int type) {
		String retType = null;
		switch (type) {
			case BLUETOOTH_VER_30:
			{
				retType = STR_DEVICE_TYPE_CLASSIC;
				break;
			}
			case BLUETOOTH_VER_40_LE:
			{
				retType = STR_DEVICE_TYPE_LE;
				break;
			}
			case BLUETOOTH_VER_40_DUAL:
			{
				retType = STR_DEVICE_TYPE_DUAL;
				break;
			}
			case BLUETOOTH_VER_40_P:
			{
				retType = STR_DEVICE_TYPE_DUAL_SAMSUNG;
				break;
			}
			case BLUETOOTH_VER_41:
			{
				retType = STR_DEVICE_TYPE_4_1;
				break;
			}
			case BLUETOOTH_VER_42:
			{
				retType = STR_DEVICE_TYPE_4_2;
				break;
			}
			default:
			{
				retType = "DEVICE_TYPE_UNKOWN";
				break;
			}
		}
		if(retType.equals("UNKOWN")){
			retType = STR_DEVICE_TYPE_DUAL_SAMSUNG;	// default type
		}
			
		return retType;
	}
	
	/**
	 * Scans every running service, with no upper limit on the count, for a class name equal to
	 * packageName. It returns false when the platform returns a null list or when nothing matches.
	 */
	private static boolean isServiceExisting(String packageName) {
		boolean ret = false;
		ActivityManager am = (ActivityManager) ConnectionManager.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> service = am.getRunningServices(Integer.MAX_VALUE);
		if (service != null) {
			for (RunningServiceInfo i : service) {
				if (packageName.equals(i.service.getClassName())) {
					ret = true;
					break;
				}
			}
		}

		return ret;
	}

	/**
	 * Reads the system property "persist.service.bdroid.version" by calling
	 * android.os.SystemProperties.get(String) through reflection, since that class is not public
	 * SDK API. Any reflection or invocation failure is logged and yields null, which callers treat
	 * the same as an absent property.
	 */
	private static String getStackversion(){
		String _version = null;
		try { 
				Class<?> SystemProperties = Class.forName("android.os.SystemProperties"); 			
				Object SystemPropertiesInstance = SystemProperties.newInstance(); 			
				Class<?>[] paramTypes = new Class[1];
				paramTypes[0] = String.class; 			
				Method get = SystemProperties.getDeclaredMethod("get", paramTypes); 			
				_version = (String)get.invoke(SystemPropertiesInstance, "persist.service.bdroid.version"); 			
		}catch (Exception e) { 
			DLog.w_service(TAG, "SystemProperties* Exception");
		}
		
		return _version;
	}
	
	/**
	 * Chooses the code from the OS level first. API 23 and above gives 6 and API 21 or 22 gives 5.
	 * Below 21, a non-empty stack property gives 5; otherwise the result is 4 if the service was
	 * found running and 3 if it was not. For example, API 19 with no property and no running
	 * service gives BLUETOOTH_VER_40_DUAL (3).
	 */
	private static int getLocalBluetoothVersion(boolean serviceExistance){
		int version = BLUETOOTH_VER_UNKOWN;
		
		if(Build.VERSION.SDK_INT > 22) { // M
			DLog.d_service(TAG, "M OS over" + " - " + "BLUETOOTH_VER_42");
			version = BLUETOOTH_VER_42;
		}else if(Build.VERSION.SDK_INT >= 21){				// L
			DLog.d_service(TAG, "L OS" + " - " + "BLUETOOTH_VER_41");
			version = BLUETOOTH_VER_41;
		}else{	
			DLog.d_service(TAG, "under L OS - check stack verion");
			
			String _version = getStackversion();
			DLog.d_service(TAG, "BT stact version (system): " + _version);
			
			if(_version == null || _version.length() == 0)	
			{
				if(serviceExistance){// auto connect service is running
					version = BLUETOOTH_VER_40_P;
				}else{
					version = BLUETOOTH_VER_40_DUAL;
				}
			}else // stack version property present
			{
				version = BLUETOOTH_VER_41;
			}
		}
		
		return version;
	}
	
	/**
	 * @return
	 * BLUETOOTH_VER_40_DUAL: 3
	 * BLUETOOTH_VER_40_P	: 4
	 * BLUETOOTH_VER_41		: 5
	 * BLUETOOTH_VER_42		: 6
	 */
	public static int getLocalBluetoothVersion(){
		// Rescans the running services on every call. getPDUVersion, getBluetoothVersion and
		// getSupportedServices each call this, so each such request pays for the scan.
		boolean serviceExistance = isServiceExisting(PACKAGE_NAME);
		
		return getLocalBluetoothVersion(serviceExistance);
	}

	/**
	 * Starts the exchange from this side. It always sends the bluetooth-version and
	 * supported-services requests, which make 8 bytes: 04 02 01 01 04 02 05 01. For profile "2.0"
	 * it adds requests for network types, random LE address, Wi-Fi P2P MAC and RSSI, which makes
	 * 24 bytes. It requires mServiceProfileVersion to be non-null.
	 */
	public void sendRequestData() {
		List<byte[]> bList = new ArrayList<byte[]>();
		
		// The random-LE support string is handed to the controller before any request goes out,
		// and only on devices with BLE support.
		if(BluetoothUtil.isSupportBLEDevice()){
			mDataExchangeController.setRandomLEAddressSupport(mAddress, getRandomLEAddressSupport());
		}
		
		byte[] b1 = new byte[] { 4, MAIN_BLUETOOTH_CONTROL, SUB_BLUETOOTH_VERSION, REQUEST };
		bList.add(b1);

		byte[] b4 = new byte[] {4, MAIN_BLUETOOTH_CONTROL, SUB_SUPPORTED_SERVICES, REQUEST};
		bList.add(b4);
		
		if(mServiceProfileVersion.equals("2.0")){
			byte[] networkTypeB = new byte[] { 4, MAIN_GENERIC_INFORMATION, SUB_SUPPORTED_NETWORK_TYPES, REQUEST };
			bList.add(networkTypeB);
			byte[] lepayload = new byte[] { 4, MAIN_BLUETOOTH_CONTROL, SUB_GET_RANDOM_LE_ADDRESS, REQUEST };
			bList.add(lepayload);
			byte[] wifiP2p = new byte[] { 4, MAIN_WIFIP2P_CONTROL, SUB_WIFIP2P_MAC_ADDRESS, REQUEST};
	        bList.add(wifiP2p);
			byte[] rssi = new byte[]{4, MAIN_BLUETOOTH_CONTROL, SUB_BLUETOOTH_RSSI, REQUEST};
			bList.add(rssi);
		}
		
		byte[] data = getBytes(bList);
		if (data != null) {
			DLog.v_service(TAG, "data is vaild. so sendBytes");
			mDataExchanger.sendBytes(data);
		}
	}
	
	/**
	 * Concatenates the PDUs in list order in two passes: one to size the buffer, one to copy. It
	 * returns null for an empty list, so the caller sends nothing in that case.
	 */
	private byte[] getBytes(List<byte[]> bList){
		byte[] data = null;
		if (bList.size() > 0) {
			int length = 0;
			int listSize = bList.size();
			for (int i = 0; i < listSize; i++) {
				byte[] b = bList.get(i);
				length += b.length;
			}

			data = new byte[length];
			int dataIndex = 0;

			listSize = bList.size();
			for (int i = 0; i < listSize; i++) {
				byte[] b = bList.get(i);
				for (int j = 0; j < b.length; j++) {
					data[dataIndex++] = b[j];
				}
			}			
		}
		
		return data;
	}

	/**
	 * Starts from the manual-disconnect notification and overwrites only the sub-command byte
	 * (index 2) with 21 when the disconnect was caused by a switch.
	 */
	public void sendDisconnectedNotification(boolean isSwitched) {
		byte[] b = new byte[] { 4, MAIN_BLUETOOTH_CONTROL, SUB_MANUALLAY_DISCONNECTED, NOTIFICATION };
		if (isSwitched)
			b[2] = SUB_SWITCH_DISCONNECTED;
		mDataExchanger.sendBytes(b);
	}

	public void sendAvailableHFPSlotNotification() {
		byte[] b = new byte[] { 4, MAIN_BLUETOOTH_CONTROL, SUB_READY_HFP_SLOT, NOTIFICATION };
		mDataExchanger.sendBytes(b);
	}

	public void sendUnavailableHFPSlotNotification() {
		byte[] b = new byte[] { 4, MAIN_BLUETOOTH_CONTROL, SUB_OTHER_DEIVCE_USING_HFP_SLOT, NOTIFICATION };
		mDataExchanger.sendBytes(b);
	}

	/**
	 * Returns false if any exception escapes while walking the buffer, for example an
	 * ArrayIndexOutOfBoundsException when the last PDU is shorter than its header or length
	 * claims. In that case the replies queued so far are not sent and no success event is fired.
	 * The success count is local to one call, so every counted reply must arrive within the same
	 * buffer for the event to fire.
	 */
	public boolean parse(byte[] data) {
		List<byte[]> bList = new ArrayList<byte[]>();
		int featureExchangeSuccessCount = 0;
		boolean result = true;

		try {
			byte[] bytes = null;	// payload of the current PDU
			int mainCommand;
			int subCommand;
			int typeOfCommand;

			int length = 0;
			int index = 0;
			
			while (index < data.length) {
				// The length is read as a signed byte, so a PDU can only describe totals up to
				// 127. A higher value read from the wire comes out negative and yields no payload.
				length = data[index++];
				mainCommand = data[index++];
				subCommand = data[index++];
				typeOfCommand = data[index++];
				bytes = null;
				
				 // Strip the four header bytes. A length of 4 or less leaves bytes null and moves
				 // the index past the header only, so handlers must accept a null payload.
				 length = length - 4;
				
				if (length > 0) {
					bytes = new byte[length];
					for (int i = 0; i < length; i++) {
						bytes[i] = data[index++];
					}
				}

				int count = process(mainCommand, subCommand, typeOfCommand, bytes, bList);
				featureExchangeSuccessCount += count;
				if (bytes != null)
					bytes = null;
			}

			// All replies produced by the whole buffer leave in one sendBytes call, after every
			// PDU has been processed.
			sendData(bList);
			DLog.d_service(TAG, "Parse, featureExchangeSuccessCount: "+ featureExchangeSuccessCount);

			// The thresholds match what sendRequestData asks for. Under "2.0", the counted replies
			// are bluetooth version, supported services, network types, Wi-Fi P2P MAC and RSSI,
			// which makes 5; the random LE address reply is not counted. Otherwise only bluetooth
			// version and supported services are counted, which makes 2. With a null profile
			// version no event is fired.
			if(mServiceProfileVersion != null) {
				if(mServiceProfileVersion.equals("2.0")){
					if(featureExchangeSuccessCount == 5) {
						mDataExchanger.sendFeatureExchangeSuccessEvent();
					}
				} else{
					if(featureExchangeSuccessCount == 2) {
						mDataExchanger.sendFeatureExchangeSuccessEvent();
					}
				}
			}
		} catch (Exception e) {
			DLog.w_service(TAG, "Parse, Exception Occured: " + e.getMessage());
			result = false;
		}
		bList.clear();
		return result;
	}
	
    /**
     * Returns the incoming count, plus one only when the sub-command is
     * SUB_SUPPORTED_NETWORK_TYPES. The other sub-commands either store a decoded response string
     * or queue a reply built from local data.
     */
    private int processMainGeneric(int subCommand, int typeOfCommand, byte[] bytes, List<byte[]> bList, int featureExchangeSuccessCount) {
    	int GenericFeatureExchangeSuccessCount = featureExchangeSuccessCount;
    	
        if (subCommand == SUB_PLATFORM_NAME) {
            if (typeOfCommand == RESPONSE) {
                String receivedMessage = null;
                if (bytes != null) {
                    try {
                        receivedMessage = new String(bytes, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        DLog.w_service(TAG, "catched * " + e.getMessage());
                    }
                    // Stored even when decoding failed, in which case the field becomes null.
                    platformName = receivedMessage;
                    DLog.d_service(TAG, "platformName: " + receivedMessage);
                }
            } else if (typeOfCommand == REQUEST) {
                DLog.d_service(TAG, "platformName requested");
                byte[] toSend = getPlatformName();
                if (toSend != null)
                    bList.add(toSend);
            }
        } else if (subCommand == SUB_PLATFORM_VERSION) {
            if (typeOfCommand == RESPONSE) {
                String receivedMessage = null;
                if (bytes != null) {
                    try {
                        receivedMessage = new String(bytes, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        DLog.w_service(TAG, "catched * " + e.getMessage());
                    }
                    platformVersion = receivedMessage;
                    DLog.d_service(TAG, "platformVersion: " + receivedMessage);

                }
            } else if (typeOfCommand == REQUEST) {
                DLog.d_service(TAG, "platformVersion requested");
                byte[] toSend = getPlatformVersion();
                if (toSend != null)
                    bList.add(toSend);
            }
        } else if (subCommand == SUB_MANUFACTURER) {
            if (typeOfCommand == RESPONSE) {
                String receivedMessage = null;
                if (bytes != null) {
                    try {
                        receivedMessage = new String(bytes, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        DLog.w_service(TAG, "catched * " + e.getMessage());
                    }
                    manufacturer = receivedMessage;
                    DLog.d_service(TAG, "manufacturer: " + receivedMessage);

                }
            } else if (typeOfCommand == REQUEST) {
                DLog.d_service(TAG, "manufacturer requested");
                byte[] toSend = getManufacturer();
                if (toSend != null)
                    bList.add(toSend);
            }
        } else if (subCommand == SUB_PDU_VERSION) {
             // Only requests are handled for the PDU version; a response from the peer falls
             // through without effect.
             if (typeOfCommand == REQUEST) {
                DLog.d_service(TAG, "PDU Version requested");
                byte[] toSend = getPDUVersion();
                if (toSend != null)
                    bList.add(toSend);
            }
        } else if (subCommand == SUB_SUPPORTED_NETWORK_TYPES){
            if (typeOfCommand == RESPONSE) {
                String receivedMessage = null;
                String[] messageArray;
                if (bytes != null) {
                    try {
                        receivedMessage = new String(bytes, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        DLog.w_service(TAG, "catched * " + e.getMessage());
                    }
                    DLog.d_service(TAG, "supportedNetworkTypes: " + receivedMessage);
                    // Split on single spaces, so a payload such as "cellular wifi" becomes two
                    // tokens. getCellularNetworkTypeString and getWifiNetworkTypeString then match
                    // those tokens exactly.
                    messageArray = receivedMessage.split(" ");
                    supportedNetworkTypes = messageArray;
                    // The controller receives both flags right away, as strings like
                    // "CELLULAR#TRUE" and "WIFI_SERVICE#FALSE".
                    mDataExchangeController.setCellularNetworkType(mAddress, getCellularNetworkTypeString());
                    mDataExchangeController.setWifiNetworkType(mAddress, getWifiNetworkTypeString());
                }
            } else if (typeOfCommand == REQUEST) {
                DLog.d_service(TAG, "SUB_SUPPORTED_NETWORK_TYPES :Currently not supported, add support");
            } else if (typeOfCommand == RESPONSE_ERROR) {
                DLog.w_service(TAG, "SUB_SUPPORTED_NETWORK_TYPES : RESPONSE_ERROR");
            }
            // This is reached for any type under this sub-command, including REQUEST and
            // RESPONSE_ERROR, so an error reply still counts toward the success threshold.
            GenericFeatureExchangeSuccessCount++;
        }
		return GenericFeatureExchangeSuccessCount;
	}

    /**
     * Returns the incoming count plus one for each of these: a non-zero bluetooth version
     * response, a supported-services response with a payload, or an RSSI response that could be
     * split. The other sub-commands store values, queue replies or trigger controller actions
     * without counting.
     */
    private int processMainBluetooth(int subCommand, int typeOfCommand, byte[] bytes, List<byte[]> bList, int featureExchangeSuccessCount) {
    	int BluetoothFeatureExchangeSuccessCount = featureExchangeSuccessCount;
    	
        if (subCommand == SUB_BLUETOOTH_VERSION) {
            if (typeOfCommand == RESPONSE) {
                if (bytes != null) {
                    // Only the first payload byte is read; any extra payload bytes are ignored.
                    bluetoothVersion = (int)bytes[0];
                    DLog.d_service(TAG, "bluetoothVersion: " + convertBluetoothVersionType((int)bytes[0]));
                    // A peer that reports code 0 is recorded but not counted, which keeps the
                    // success event from firing.
                    if(bluetoothVersion != BLUETOOTH_VER_UNKOWN){
						BluetoothFeatureExchangeSuccessCount++;
  				    }
              }
            } else if (typeOfCommand == REQUEST) {
                   DLog.d_service(TAG, "bluetoothVersion requested");
                    byte[] toSend = getBluetoothVersion();
                    if (toSend != null)
                        bList.add(toSend);
            }
        } else if (subCommand == SUB_MAC_ADDRESS) {
            if (typeOfCommand == RESPONSE) {
                String receivedMessage = null;
                if (bytes != null) {
                    try {
                        receivedMessage = new String(bytes, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        DLog.w_service(TAG, "catched * " + e.getMessage());
                    }
                    if (receivedMessage != null) {
                        macAddress = receivedMessage;
                        DLog.d_service(TAG, "macAddress: " + receivedMessage);
                    }
                }
            } else if (typeOfCommand == REQUEST) {
                DLog.d_service(TAG, "macAddress requested");
                byte[] toSend = getMacAddress();
                if (toSend != null)
                    bList.add(toSend);
            }
        } else if (subCommand == SUB_BLUETOOTH_PROFILES) {
            if (typeOfCommand == RESPONSE) {
                String receivedMessage = null;
                if (bytes != null) {
                    try {
                        receivedMessage = new String(bytes, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        DLog.w_service(TAG, "catched * " + e.getMessage());
                    }
                    if (receivedMessage != null) {
                        profiles = receivedMessage.split(" ");
                        for(int i=0; i<profiles.length; i++) {
                            DLog.d_service(TAG, "profiles["+i+"]: " + profiles[i]);
                        }
                    }
                }
            } else if (typeOfCommand == REQUEST) {
                DLog.d_service(TAG, "profiles requested");
                byte[] toSend = getProfiles();
                if (toSend != null)
                    bList.add(toSend);
            }
        } else if (subCommand == SUB_BLUETOOTH_COD){
            if (typeOfCommand == RESPONSE) {
                if (bytes != null) {
					COD = (int)bytes[0];
					DLog.d_service(TAG, "COD: " + COD);
				}
            } else if (typeOfCommand == REQUEST) {
                    DLog.d_service(TAG, "COD requested");
                    byte[] toSend = getCOD();
                if (toSend != null)
                    bList.add(toSend);
            }
        } else if (subCommand == SUB_SUPPORTED_SERVICES){
            if (typeOfCommand == RESPONSE) {
                if (bytes != null && supportedServices != null) {
					// Bits 0 to 2 become the three service flags, and bits 3 and 4 give the
					// address type. For example, a payload byte of 0x0B sets flags [true, true,
					// false] and gives address type 0x08, which is LE_ADDR_TYPE_STATIC_RANDOM.
					supportedServices[0] = (bytes[0] & 0x01) != 0 ? true : false;
					supportedServices[1] = (bytes[0] & 0x02) != 0 ? true : false;
					supportedServices[2] = (bytes[0] & 0x04) != 0 ? true : false;
					int addressType = (bytes[0] & 0x18);
					DLog.d_service(TAG, "supportedServices[0]:BLE auto connection:" + supportedServices[0]);
					DLog.d_service(TAG, "supportedServices[2]:Auto lock:" + supportedServices[1]);
					DLog.d_service(TAG, "supportedServices[3]:AT command power saving:" + supportedServices[2]);
					DLog.k_service(TAG, "supportedServices[4][3]:Address Type:" + addressType);
					// The address type is recorded in WearableState before the auto-lock flag is
					// pushed, and both use the peer address captured at construction.
					setGearLEAddressType(mAddress, addressType);
					mDataExchangeController.setAutoLockService(mAddress, getAutoLockServiceString());
	                BluetoothFeatureExchangeSuccessCount++;
				}
            } else if (typeOfCommand == REQUEST) {
                    DLog.d_service(TAG, "supportedServices requested");
                    byte[] toSend = getSupportedServices();
                if (toSend != null)
                    bList.add(toSend);
            } 
        } else if (subCommand == SUB_GET_RANDOM_LE_ADDRESS) {
        	if(typeOfCommand == REQUEST) {
        		DLog.k_service(TAG, "Random LE address Requested");
				// When the host does not support random LE, nothing is queued, and the peer gets
				// no reply to this request.
				if(mDataExchangeController.getConnectionManager().isRandomLESupported()) {
					byte[] toSend = getRandomLEAddress();
					if (toSend != null)
						bList.add(toSend);
				}
            } else if (typeOfCommand == RESPONSE) {
            	DLog.d_service(TAG, "If Random LE address supported by wearable, add support");
			}
     } else if (subCommand == SUB_BLUETOOTH_RSSI) {
		if (typeOfCommand == RESPONSE){
			if (bytes != null) {
				 String receivedMessage = null;
				// A decoding failure is swallowed here. The rssi field then keeps any earlier
				// split result, so an older value can be forwarded and counted again.
				try {
					receivedMessage = new String(bytes, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
				if (receivedMessage != null) {
					rssi = receivedMessage.split(" ");
				}
				
				if(rssi != null){
					for (int i = 0;i<rssi.length;i++)
					{
						DLog.d_service(TAG, "received rssi ["+i+"]: " + rssi[i]);
					}
					// The count increases even when the string comes back empty, which happens
					// whenever the split does not give exactly three tokens.
					String rssiString = getRssiOffsetString(rssi);
								
					mDataExchanger.setRssiOffset(rssiString);
					BluetoothFeatureExchangeSuccessCount++;
				}
			}
		} 
	} else if (subCommand == SUB_PAN_CONFIGURATION_ON) {
            if (typeOfCommand == REQUEST) {
                // A PAN configuration request from the peer is passed straight to the controller
                // for this peer's address.
                configurePan(mAddress);
            } else if (typeOfCommand == RESPONSE_ERROR) {
                // nothing to do
            }
        } else if (subCommand == SUB_PAN_CONFIGURATION_OFF) {
            if (typeOfCommand == REQUEST) {
                // nothing to do
            } else if (typeOfCommand == RESPONSE_ERROR) {
                // nothing to do
            }
        }  else if (subCommand == SUB_MANUALLAY_DISCONNECTED) {
            if (typeOfCommand == RESPONSE) {
                DLog.k_service(TAG, "manually-disconnected");
                // Only a RESPONSE to the manual-disconnect notification triggers
                // DataExchanger.manualDisconnect.
                manualDisconnect();
            }
        } else if (subCommand == SUB_USER_CANCEL_HFP_CONNECTION) {
            if (typeOfCommand == REQUEST) {
                // Records in the shared WearableState that the user cancelled the hands-free
                // connection.
                mWearableState.setUserCancelStatus(true);
                DLog.d_service(TAG, "SUB_USER_CANCEL_HFP_CONNECTION setUserCancel");
            } else {
                DLog.w_service(TAG,"SUB_USER_CANCEL_HFP_CONNECTION :: never enter here");
            }
        }
        
        return BluetoothFeatureExchangeSuccessCount;
    }
    
	/**
	 * Returns the incoming count plus one only for a SUB_WIFIP2P_MAC_ADDRESS RESPONSE with a
	 * payload, or for a RESPONSE_ERROR to that sub-command. Every other Wi-Fi P2P PDU triggers a
	 * send or a controller call without counting.
	 */
	private int processMainWifip2p(int subCommand, int typeOfCommand, byte[] bytes, List<byte[]> bList, int featureExchangeSuccessCount) {
		int Wifip2pFeatureExchangeSuccessCount = featureExchangeSuccessCount;
		
		if (subCommand == SUB_WIFIP2P_MAC_ADDRESS) {
			if (typeOfCommand == REQUEST) {
				byte[] toSend = getWifiP2pMacAddress();
				if (toSend != null)
					bList.add(toSend);
			} else if (typeOfCommand == RESPONSE) {
				if (bytes != null) {
					String receivedMessage = null;
					try {
						receivedMessage = new String(bytes, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						DLog.w_service(TAG, "catched * " + e.getMessage());
					}
					DLog.d_service(TAG, "wifip2p mac : " + receivedMessage);
					// The controller receives the peer MAC in the form "WIFIP2P_MAC#<text>".
					String wifiP2pMacAddressString = generateWifiP2pMacAddressString(receivedMessage);
					DLog.d_service(TAG, "wifip2p mac wifiP2pMacAddressString : " + wifiP2pMacAddressString);
					mDataExchangeController.setWifiP2pMacAddress(mAddress, wifiP2pMacAddressString);
					Wifip2pFeatureExchangeSuccessCount++;
				}
			} else if (typeOfCommand == RESPONSE_ERROR) {
				DLog.w_service(TAG, "RESPONSE_ERROR of wifi p2p mac exchange received.");
				// An error reply still gives the controller an empty MAC and still counts, so
				// feature exchange can complete without a P2P MAC.
				mDataExchangeController.setWifiP2pMacAddress(mAddress, "");
				Wifip2pFeatureExchangeSuccessCount++;
			}
		}
		else if (subCommand == SUB_WIFIP2P_IP_ADDRESS) {
			if (typeOfCommand == RESPONSE) {
				if (bytes != null) {
					String receivedMessage = null;
					try {
						receivedMessage = new String(bytes, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						DLog.w_service(TAG, "catched * " + e.getMessage());
					}
					DLog.d_service(TAG, "[WFD] wifip2p ip address : " + receivedMessage);
					// The address text is passed to the controller as decoded, with no format
					// check.
					mDataExchangeController.connectSAAccessoryWifi(mAddress, receivedMessage);
				}
			}
		}
		else if (subCommand == SUB_WIFIP2P_CONNECTION) {
			if (typeOfCommand == REQUEST) {
				connectWifiP2p(REQUEST);
			} else if (typeOfCommand == RESPONSE) {
				DLog.d_service(TAG, "Response of wifi p2p connection received.");
			}
		}
		else if (subCommand == SUB_WIFIP2P_DISCONNECTION) {
			if (typeOfCommand == REQUEST) {
				DLog.d_service(TAG, "Request of wifi p2p disconnection received.");
				// The controller decides whether the disconnect is allowed, and the peer gets
				// RESPONSE or RESPONSE_ERROR to match.
				boolean isPermit = mDataExchangeController.isPermitDisconnect(mAddress);
				if (isPermit) {
					sendResDisconnectWifiP2p(RESPONSE);
				} else {
					sendResDisconnectWifiP2p(RESPONSE_ERROR);
				}
			} else if (typeOfCommand == RESPONSE) {
				DLog.d_service(TAG, "Response of wifi p2p disconnection received.");
				mDataExchangeController.wifiP2pDisconnectResponse(mAddress, RESPONSE);
			} else if (typeOfCommand == RESPONSE_ERROR) {
				DLog.w_service(TAG, "RESPONSE_ERROR of wifi p2p disconnection received.");
				mDataExchangeController.wifiP2pDisconnectResponse(mAddress, RESPONSE_ERROR);
			}
		}
		else if (subCommand == SUB_WIFIP2P_CANCEL_CONNECTION) {
			if (typeOfCommand == RESPONSE || typeOfCommand == RESPONSE_ERROR) {
				// Both response kinds are treated as a completed cancel.
				mDataExchangeController.notifyWifiP2pConnectionCanceled(mAddress);
			}
		}
		else if (subCommand == SUB_WIFIP2P_IP_ADDRESS_ASSIGNED) {
			if (typeOfCommand == NOTIFICATION) {
				if (bytes != null) {
					String receivedMessage = null;
					try {
						receivedMessage = new String(bytes, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						DLog.w_service(TAG, "catched * " + e.getMessage());
					}
					// When CommonUtils' device check is true the assigned address is only logged;
					// otherwise it is used to connect, in the same way as a SUB_WIFIP2P_IP_ADDRESS
					// response.
					if (CommonUtils.isSamsungDevice()) {
						DLog.d_service(TAG, "wifip2p ip address (ignored for Samsung) : " + receivedMessage);
					}
					else { 
						DLog.d_service(TAG, "wifip2p ip address (dhcp for non-Samsung) : " + receivedMessage);
						mDataExchangeController.connectSAAccessoryWifi(mAddress, receivedMessage);
					}
				}
			}
		}
		
		return Wifip2pFeatureExchangeSuccessCount;
	}
    
    /**
     * Each handler is given a starting count of 0 and returns 0 or 1. PDUs with any other main
     * command are skipped, adding nothing and queuing no reply.
     */
    private int process(int mainCommand, int subCommand, int typeOfCommand, byte[] bytes, List<byte[]> bList) {
    	int featureExchangeSuccessCount = 0;
    	
        if (mainCommand == MAIN_GENERIC_INFORMATION) {
            DLog.d_service(TAG, "Enter the method when mainCommand is MAIN_GENERIC_INFORMATION. ");

            featureExchangeSuccessCount = processMainGeneric(subCommand, typeOfCommand, bytes, bList, featureExchangeSuccessCount);
        } else if (mainCommand == MAIN_BLUETOOTH_CONTROL) {
            DLog.d_service(TAG, "Enter the method when mainCommand is MAIN_BLUETOOTH_CONTROL. ");
            featureExchangeSuccessCount = processMainBluetooth(subCommand, typeOfCommand, bytes, bList, featureExchangeSuccessCount);
        } else if (mainCommand == MAIN_WIFIP2P_CONTROL) {
			DLog.d_service(TAG, "Enter the method when mainCommand is MAIN_WIFIP2P_CONTROL.");
			featureExchangeSuccessCount = processMainWifip2p(subCommand, typeOfCommand, bytes, bList, featureExchangeSuccessCount);
        }

    	return featureExchangeSuccessCount;
    }
    
	/**
	 * Reflects the last SUB_SUPPORTED_SERVICES response. Before any such response, index 1 is
	 * false, so the result is "AUTO_LOCK_SERVICE#FALSE".
	 */
	public String getAutoLockServiceString() {
		String ret = "";
		if (supportedServices[1])
			ret += "AUTO_LOCK_SERVICE" + "#" + "TRUE";
		else
			ret += "AUTO_LOCK_SERVICE" + "#" + "FALSE";

		return ret;
	}

    /**
     * Accepts exactly three tokens. For example, {"-5", "3", "2"} gives "RSSI_OFFSET#-5_3_2",
     * while any other count gives an empty string.
     */
    public String getRssiOffsetString(String[] rssi) {
		String str = "";
		if (rssi.length == 3)
			str += "RSSI_OFFSET"+"#"+rssi[0]+"_"+rssi[1]+"_"+rssi[2];
		DLog.d_service(TAG, "str : " + str);
		
		return str;
	}
	
	/**
	 * Requires mServiceProfileVersion to be non-null. Profile "2.0" gives
	 * "RANDOM_LE_ADDRESS_SUPPORT#TRUE"; any other value gives FALSE.
	 */
	public String getRandomLEAddressSupport() {
		String ret = "";
		if(mServiceProfileVersion.equals("2.0")) {
			ret += "RANDOM_LE_ADDRESS_SUPPORT" + "#" + "TRUE";
		}
		else {
			ret += "RANDOM_LE_ADDRESS_SUPPORT" + "#" + "FALSE";
		}
		return ret;
	}
	
    /**
     * Case-sensitive, whole-token match. "Cellular" or "cellular," would not match. A null token
     * array also gives "CELLULAR#FALSE".
     */
    private String getCellularNetworkTypeString() {
		boolean found = false;
		String str = "";
		if(supportedNetworkTypes != null) {
			for (int i = 0; i < supportedNetworkTypes.length; i++) {
				if (supportedNetworkTypes[i].equals("cellular")) {
					found = true;
					break;
				}
			}
		}
		
		if(found) {
			str += "CELLULAR" + "#" + "TRUE";
		}
		else {
			str += "CELLULAR" + "#" + "FALSE";
		}
		
		return str;
    }
	
	/**
	 * Same rule as the cellular check, with the token "wifi" and the key "WIFI_SERVICE".
	 */
	private String getWifiNetworkTypeString() {
        boolean found = false;
        String str = "";
        if(supportedNetworkTypes != null) {
            for (int i = 0; i < supportedNetworkTypes.length; i++) {
                if (supportedNetworkTypes[i].equals("wifi")) {
                    found = true;
                    break;
                }
            }
        }
	
        if (found) {
            str += "WIFI_SERVICE" + "#" + "TRUE";
        } else {
            str += "WIFI_SERVICE" + "#" + "FALSE";
       }
	
        return str;
    }
	
    /**
     * Reply PDU layout shared by the string-valued get* methods: the length is the payload size
     * plus 4. For example, "Android" is 7 bytes, so the reply is 0B 01 01 02 followed by the 7
     * UTF-8 bytes.
     */
    private byte[] getPlatformName(){
        byte[] data = null;
        byte[] b = null;
        String message = "Android";
        try {
            b = message.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            DLog.w_service(TAG, "catched * " + e.getMessage());
        }
        if(b == null) return null;

        int length = b.length;
        data = new byte[length + 4];
        data[0] = (byte) (length + 4);
        data[1] = MAIN_GENERIC_INFORMATION;
        data[2] = SUB_PLATFORM_NAME;
        data[3] = RESPONSE;
        // Copies one byte per call. The result is the same as a single System.arraycopy of length
        // bytes.
        for (int ii = 0; ii < length; ii++) {
            System.arraycopy(b, ii, data, ii + 4, 1);
        }
        return data;
    }

    /**
     * Sends the SDK level as decimal text. For example, level 23 becomes "23", and with the header
     * that makes a 6-byte PDU.
     */
    private byte[] getPlatformVersion() {
        int platformVer = android.os.Build.VERSION.SDK_INT;
        byte[] data = null;
        byte[] b = null;
        try {
            b = String.valueOf(platformVer).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            DLog.w_service(TAG, "catched * " + e.getMessage());
        }
        if(b == null) return null;

        int length = b.length;
        data = new byte[length + 4];
        data[0] = (byte) (length + 4);
        data[1] = MAIN_GENERIC_INFORMATION;
        data[2] = SUB_PLATFORM_VERSION;
        data[3] = RESPONSE;
        for (int ii = 0; ii < length; ii++) {
            System.arraycopy(b, ii, data, ii + 4, 1);
        }
        return data;
    }

    private byte[] getManufacturer() {
        String buildText = Build.MANUFACTURER;
        // The real manufacturer is replaced with the label "MASS_OR_GED" only when
        // Build.MANUFACTURER matches the compared name, ignoring case, and the device lacks BLE
        // support.
        if(Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG")) {
            if(!BluetoothUtil.isSupportBLEDevice()) {
                //mass device
                DLog.d_service(TAG, "[MASS] this is for MASS model");
                buildText = "MASS_OR_GED";
            }
        }

        byte[] data = null;
        byte[] b = null;
        try {
            b = buildText.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            DLog.w_service(TAG, "catched * " + e.getMessage());
        }
        if(b == null) return null;

        int length = b.length;
        data = new byte[length + 4];
        data[0] = (byte) (length + 4);
        data[1] = MAIN_GENERIC_INFORMATION;
        data[2] = SUB_MANUFACTURER;
        data[3] = RESPONSE;
        for (int ii = 0; ii < length; ii++) {
            System.arraycopy(b, ii, data, ii + 4, 1);
        }
        return data;
    }
    

    /**
     * A local code of 5 or less gives "1.6", and only code 6 gives "1.5". For example, on API 23
     * or later getLocalBluetoothVersion returns 6, so the reply carries "1.5". The result is also
     * kept in pduVersion.
     */
    private byte[] getPDUVersion() {
        if(getLocalBluetoothVersion() <= BLUETOOTH_VER_41){
            pduVersion = "1.6";
        }else{
            pduVersion = "1.5";
        }
        
        DLog.d_service(TAG, "getPDUVersion, PDU Version : " + pduVersion);
        
        byte[] data = null;
        byte[] b = null;
        try {
            b = pduVersion.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            DLog.w_service(TAG, "catched * " + e.getMessage());
        }
        if(b == null) return null;

        int length = b.length;
        data = new byte[length + 4];
        data[0] = (byte) (length + 4);
        data[1] = MAIN_GENERIC_INFORMATION;
        data[2] = SUB_PDU_VERSION;
        data[3] = RESPONSE;
        for (int ii = 0; ii < length; ii++) {
            System.arraycopy(b, ii, data, ii + 4, 1);
        }
        return data;
    }
    
    /**
     * Fixed 5-byte reply: a 4-byte header plus a single byte holding the local version code.
     */
    private byte[] getBluetoothVersion(){
        int _bluetoothVersion = getLocalBluetoothVersion();
        byte[] data = new byte[] {5, MAIN_BLUETOOTH_CONTROL, SUB_BLUETOOTH_VERSION, RESPONSE, (byte)_bluetoothVersion};
        return data;
    }

    private byte[] getMacAddress() {
        byte[] data = null;
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        String message = null;

        // When the adapter reports no address, null is returned, so the request gets no reply.
        if ((message = btAdapter.getAddress()) == null) {
            return null;
        }
        byte[] b = null;
        try {
            b = message.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            DLog.w_service(TAG, "catched * " + e.getMessage());
        }
        if(b == null) return null;

        int length = message.length();
        data = new byte[length + 4];
        data[0] = (byte) (length + 4);
        data[1] = MAIN_BLUETOOTH_CONTROL;
        data[2] = SUB_MAC_ADDRESS;
        data[3] = RESPONSE;
        for (int ii = 0; ii < length; ii++) {
            System.arraycopy(b, ii, data, ii + 4, 1);
        }
        return data;
    }

    /**
     * process* only queue non-null replies, so a profiles request never gets an answer.
     */
    private byte[] getProfiles() {
        byte[] data = null;
        // currently not supported
        return data;
    }
    
    /**
     * The payload is the same three bytes whatever the adapter state; the length byte 7 is the 4
     * header bytes plus those 3.
     */
    private byte[] getCOD(){
    	// fixed placeholder class of device
    	byte[] data = new byte[]{7, MAIN_BLUETOOTH_CONTROL, SUB_BLUETOOTH_COD, RESPONSE, (byte)0xCC, (byte)0xBB, (byte)0xAA};
    	
    	return data;
	}
	
    /**
     * The payload byte starts as 0x07. When the local code is exactly BLUETOOTH_VER_41 and the
     * host supports random LE, bit 0x08 is added, giving 0x0F. In that case the controller is also
     * told, for BLE devices only, that the peer has been notified of random LE support.
     */
    private byte[] getSupportedServices(){
		byte supportedService = (byte) 0x01; //b'00000001' 0x01=BLE Auto Connection
		supportedService |= 0x02; 			 //b'00000010' 0x02=Auto Lock Service
		supportedService |= 0x04;			 //b'00000100' 0x04=AT Command powersaving 
		if (getLocalBluetoothVersion() == BLUETOOTH_VER_41){
			if(mDataExchangeController.getConnectionManager().isRandomLESupported()) {
				supportedService |= 0x08;		//b'00001000' 0x08=Random LE support
				if(BluetoothUtil.isSupportBLEDevice()) { // only flagged for BLE devices
					mDataExchangeController.setIsGearNotifiedRandomLeTrueFlag(mAddress);
				}
			}
		}
		
		DLog.d_service(TAG, "Feature Exchange, Supported Services : " + supportedService);
		
		byte[] data = new byte[]{5, MAIN_BLUETOOTH_CONTROL, SUB_SUPPORTED_SERVICES, RESPONSE, supportedService};
		
    	return data;
	}
	
    /**
     * Returns null when the connection manager has no host LE address, or when encoding fails, so
     * the caller queues nothing.
     */
    private byte[] getRandomLEAddress() {
    	byte[] data = null;
    	
	    String randomLEAddress = mDataExchangeController.getConnectionManager().getHostLEAddress();
	    if(randomLEAddress == null) {
	    	DLog.w_service(TAG, "Random LE Address is null");
	    }
	    else {
	    	DLog.d_service(TAG, "Random LE Address is : " + randomLEAddress);
	    	byte[] b = null;
	    	try {
	    		b = randomLEAddress.getBytes("UTF-8");
	    	} catch (UnsupportedEncodingException e) {
	    		DLog.w_service(TAG, "catched * " + e.getMessage());
	    	}
	    	
	    	if(b != null) {
	    		int length = b.length;
	    		data = new byte[length+4];
	    		data[0] = (byte)(length + 4);
	    		data[1] = MAIN_BLUETOOTH_CONTROL;
	    		data[2] = SUB_GET_RANDOM_LE_ADDRESS;
	    		data[3] = RESPONSE;
	    		for(int ii = 0; ii < length; ii++) {
    				System.arraycopy(b, ii, data, ii+4, 1);
    			}
	    	}
	    	
	    }
	    
		return data;
    }
    
	/**
	 * Concatenates the queued replies in order and sends them in one sendBytes call. Nothing is
	 * sent when the list is empty.
	 */
	private void sendData(List<byte[]> bList) {
		int listSize = bList.size();

		if (listSize > 0) {
			int length = 0;
			for (int i = 0; i < listSize; i++) {
				byte[] b = bList.get(i);
				length += b.length;
			}

			byte[] toSend = new byte[length];
			int dataIndex = 0;
			listSize = bList.size();
			for (int i = 0; i < listSize; i++) {
				byte[] b = bList.get(i);
				for (int j = 0; j < b.length; j++) {
					toSend[dataIndex++] = b[j];
				}
			}
			
			if(toSend != null) {
				DLog.v_service(TAG, ">> send response data to WCM for FE");	
				mDataExchanger.sendBytes(toSend);
			}
		}
	}
    
    private void configurePan(String deAddress) {
        mDataExchangeController.configurePan(deAddress);
    }
    
    private void manualDisconnect() {
        mDataExchanger.manualDisconnect();
    }
    
    /**
     * addrType is expected to be one of the four LE_ADDR_TYPE values. Only PUBLIC and
     * STATIC_RANDOM change WearableState: PUBLIC stores the address with the type name, and
     * STATIC_RANDOM records an address mapping. RPA and NON_RPA, and any other value, are only
     * logged. A null address skips everything.
     */
    public void setGearLEAddressType(String address, int addrType) {
		if (address == null) {
			DLog.d_service(TAG, "Address is null");
		} else {
			Event.AddressType currAddrType = Event.AddressType.PUBLIC;
			switch (addrType) {
			case LE_ADDR_TYPE_PUBLIC:
				 currAddrType = Event.AddressType.PUBLIC;
				 mWearableState.setGearLEAddress(address, currAddrType.name());
				 break;
			case LE_ADDR_TYPE_STATIC_RANDOM:
				 currAddrType = Event.AddressType.STATIC_RANDOM;
				 mWearableState.setLEaddressMapping(address);
			     break;
			case LE_ADDR_TYPE_RPA:
				currAddrType = Event.AddressType.RPA;
			     break;
			case LE_ADDR_TYPE_NON_RPA:
				currAddrType = Event.AddressType.NON_RPA;
			     break;
			}

			DLog.k_service(TAG, "Gear(" + address + ") LE address type : " + currAddrType.name());
		} 	
	
	}

    private void connectWifiP2p(int reqOrRes) {
        // Called when the peer sends a connection REQUEST, so the controller is asked to connect
        // on behalf of this peer's address.
        mDataExchangeController.connectWifiP2p(mAddress, reqOrRes);
    }

    /**
     * ReqOrRes is cast into the type byte, so callers pass REQUEST or RESPONSE.
     */
    public void sendConnectWifiP2p(int ReqOrRes) {
        byte[] data = new byte[]{4, MAIN_WIFIP2P_CONTROL, SUB_WIFIP2P_CONNECTION, (byte) ReqOrRes};
        for(int i=0;i<data.length;i++) {
            DLog.v_service(TAG, ">> send request data[" + i + "]: " + data[i]);
        }
        mDataExchanger.sendBytes(data);
    }

    public void sendReqDisconnectWifiP2p() {
        byte[] data = new byte[]{4, MAIN_WIFIP2P_CONTROL, SUB_WIFIP2P_DISCONNECTION, REQUEST};
        mDataExchanger.sendBytes(data);
    }
    
    /**
     * Answers the peer's disconnect request; processMainWifip2p passes RESPONSE or RESPONSE_ERROR
     * depending on the controller's permission check.
     */
    public void sendResDisconnectWifiP2p(int responseType) {
		byte[] data = new byte[] { 4, MAIN_WIFIP2P_CONTROL, SUB_WIFIP2P_DISCONNECTION, (byte) responseType };
		mDataExchanger.sendBytes(data);
	}
	
    public void sendReqCancelConnectWifiP2p() {
        byte[] data = new byte[]{4, MAIN_WIFIP2P_CONTROL, SUB_WIFIP2P_CANCEL_CONNECTION, REQUEST};
        mDataExchanger.sendBytes(data);
    }

    /**
     * The peer's answer arrives as a SUB_WIFIP2P_IP_ADDRESS RESPONSE and is handled in
     * processMainWifip2p.
     */
    public void sendReqWifiP2pIpAddress() { 
        byte[] data = new byte[]{4, MAIN_WIFIP2P_CONTROL, SUB_WIFIP2P_IP_ADDRESS, REQUEST};
        mDataExchanger.sendBytes(data);
    }

	/**
	 * Three outcomes depend on the derived MAC. A null MAC means no reply. An empty string, which
	 * getHostP2pMacAddress returns when it cannot parse the Wi-Fi MAC, gives a 4-byte PDU with no
	 * payload. Otherwise the reply carries the derived text.
	 */
	private byte[] getWifiP2pMacAddress() {
		byte[] data = null;
		byte[] b = null;
        String wifiMac = getHostP2pMacAddress();
        if (wifiMac == null) {
                DLog.w_service(TAG, "getWifiP2pMacAddress : WifiP2pMac is null");
		}else{
             try {
	                    b = wifiMac.getBytes("UTF-8");
	            }catch (UnsupportedEncodingException e) { 
                              DLog.w_service(TAG, "catched * " + e.getMessage());
            }
			if (b != null) {
				int length = b.length;
	    		data = new byte[length + 4];
	    		data[0] = (byte)(length+4);
	    		data[1] = MAIN_WIFIP2P_CONTROL;
	    		data[2] = SUB_WIFIP2P_MAC_ADDRESS;
	    		data[3] = RESPONSE;
	    		for (int i = 0; i < length; i++) {
	    			System.arraycopy(b, i, data, i+4, 1);
	    		}
			}
		}  
        return data;
	}

    private String getHostWifiMacAddress() {
        // The Wi-Fi service is taken from the application context. A null connection info gives
        // null, so no P2P MAC can be derived.
        WifiManager wifiManager = (WifiManager)ConnectionManager.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if(wifiInfo == null) return null;
        return wifiInfo.getMacAddress();
    }

	/**
	 * Derives a P2P MAC from the Wi-Fi MAC text. It sets bit 0x02 in the first octet and flips bit
	 * 0x80 in the octet at characters 12 and 13, which in colon-separated text is the fifth octet.
	 * For example, "00:11:22:33:44:55" becomes "02:11:22:33:c4:55".
	 */
	private String getHostP2pMacAddress() {
		String wifiMac = getHostWifiMacAddress();
		
		if(wifiMac == null) return null;
		
		String newMacAddr = "";

		Formatter partialMacAddr1 = new Formatter();
		Formatter partialMacAddr2 = new Formatter();
		
		try {
			// Expects at least 14 characters in "xx:xx:..." form. A shorter string or a non-hex
			// octet throws, and the method then returns an empty string rather than null.
			int byte1 = Integer.parseInt(wifiMac.substring(0, 2), 16);
			byte1 = byte1 | 0x02; // setting the local bit
			partialMacAddr1.format("%02x", byte1);
	
			int byte6 = Integer.parseInt(wifiMac.substring(12, 14), 16);
			byte6 = byte6 ^ 0x80; // toggle the P2P bit
			partialMacAddr2.format("%02x", byte6);
	
			// Keeps every character between and after the two rewritten octets, colons included,
			// so the separators are kept as they were.
			newMacAddr = partialMacAddr1.toString() + wifiMac.substring(2, 12) + partialMacAddr2.toString() + wifiMac.substring(14, wifiMac.length());
			
			newMacAddr = newMacAddr.toLowerCase(Locale.ENGLISH);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// Both formatters are closed on every path, including when parsing throws.
			if(partialMacAddr1 != null)
				partialMacAddr1.close();
			if(partialMacAddr2 != null)
				partialMacAddr2.close();
		}
		
		return newMacAddr;
	}

    /**
     * Prefixes the MAC with the "WIFIP2P_MAC#" key. A null argument gives "WIFIP2P_MAC#null",
     * because the string concatenation turns null into that text.
     */
    public String generateWifiP2pMacAddressString(String macAddress) {
        String ret = "";
        ret += "WIFIP2P_MAC" + "#" + macAddress;
        return ret;
    }
    
}
