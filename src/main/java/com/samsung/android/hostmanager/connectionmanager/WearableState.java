/*
 * Keeps the host side's record of paired wearables in memory and in encrypted SharedPreferences: a
 * packed decimal state code per address, bonded and requested address lists, supported-service
 * names, BR/LE address pairs, auto-connect sets, retry counters, and per-device PREFIX#VALUE
 * feature strings. getInstance hands out one shared instance, and its constructor runs initialize.
 * initialize clears the in-memory maps, reloads the saved address sets and, when the adapter is
 * on, rebuilds the bonded and service lists, then seeds a state code for the saved addresses.
 * Service state changes go through setConnectedState, which accepts only requested addresses,
 * merges the new digit into the stored code and posts the change to a Handler listener.
 * getServiceState, isConnected and isDisconnected decode the same digit layout, so
 * NUM_SERVICE_TYPE must be set before any code is written or read.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothAdapterFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothDeviceFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothUuidFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.connectionmanager.Event.AddressType;
import com.samsung.android.hostmanager.connectionmanager.Event.ServiceState;
import com.samsung.android.hostmanager.connectionmanager.Event.ServiceType;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.recovery.AutoConnectSet;
import com.samsung.android.hostmanager.connectionmanager.util.BluetoothUtil;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class WearableState {
    /**
     * Returned by getConnectedDeviceCode for a null address; a zero digit in a packed code is also
     * what updateState treats as "leave this service alone".
     */
    private final static int INVALID_ADDRESS = 0;
    /**
     * Base for the SPP and SCS retry counters: the first increase for an address stores this value
     * plus one, so the first retry is counted as 1.
     */
    private final static int RECOVERY_FIRST_CONNECTION_RETRY = 0;
    private static String TAG = "WearableState";
    public static final int PASSED_STATUS = 100;
    public static final int PASSED_STATUS_INIT = 0;
    /**
     * Passed as the link-feature value to setDeviceTypeAndDmtSupport in setDeviceType.
     */
    public static final int BLUETOOTH_LINK_FEATURE_DUAL = 3;

    /**
     * Each PREF_NAME_ constant names its own SharedPreferences file, opened through
     * FileEncryptionUtils' context; PREF_KEY_ constants are keys inside those files, while the
     * device-feature, profile-version and advertise-mode files use the device address itself as
     * the key.
     */
    private static final String PREF_KEY_CONNECTED_WEARABLE = "PREF_KEY_CONNECTED_WEARABLE";
    private static final String PREF_KEY_SCS_PREFERENCE_SET = "PREF_KEY_SCS_PREFERENCE_SET";
    private static final String PREF_KEY_USER_CANCEL_STATUS = "PREF_KEY_USER_CANCEL_STATUS";
    private static final String PREF_NAME_CONNECTED_WEARABLE = "PREF_NAME_CONNECTED_WEARABLE";
    /**
     * The used-device set is stored under the same PREF_KEY_CONNECTED_WEARABLE key as the
     * last-connected set, but in this separate file, so the two sets never overwrite each other.
     */
    private static final String PREF_NAME_CONNECTED_WEARABLE_USED_DEVICES = "PREF_NAME_CONNECTED_WEARABLE_BLEACS";
    private static final String PREF_NAME_DEVICE_FEATURE = "PREF_NAME_DEVICE_FEATURE";
    private static final String PREF_NAME_OTHER_COMPANY = "PREF_NAME_OTHER_COMPANY";
    private static final String PREF_NAME_SCS_CONNECTED_WEARABLE = "PREF_NAME_SCS_CONNECTED_WEARABLE";
    private static final String PREF_SAP_PROFILE_VERSION = "PREF_SAP_PROFILE_VERSION";
    private static final String PREF_WEARABLE_ADVERTISE_MODE = "PREF_WEARABLE_ADVERTISE_MODE";

    /**
     * Shared instance set by getInstance; updateCheckPassed, updateConnectionStep and
     * isMaxRecovertTryCnt reach the auto-connect sets and counters through this reference rather
     * than through this.
     */
    private static WearableState mWearableState = null;

    // for recovery
    private static int SPP_MAX_RECOVERY_TRY_COUNT = 2; // Repeat count of SPP recovery after disconnected abnormally
    /**
     * Since the first increase stores 1, getScsRecoveryTryCnt reaches this limit after 74 calls to
     * increaseScsRecoveryTryCnt.
     */
    private static int SCS_MAX_RECOVERY_TRY_COUNT = 74; // Repeat count of SCS recovery after disconnected abnormally.
    /**
     * Address to "BR/EDR connecting" flag, read and written only under mBrEdrConnectionMutex; an
     * address never flagged reads as false.
     */
    HashMap<String, Boolean> mBrEdrConnectionStateMap = new HashMap<String, Boolean>();
    /**
     * Per-address SPP retry counts; an absent address means no tries yet, and initialize empties
     * the map.
     */
    private HashMap<String, Integer> mSPPRecoveryTryCount = null;
    private HashMap<String, Integer> mSCSRecoveryTryCount = null;
    /**
     * One flag for all devices: setContinuingSPPRetry sets it and initSppRecoveryState clears it
     * whichever address is passed.
     */
    private boolean mCheckingSPPRetry = false;

    /**
     * Lock for mConnectedProfileSet and mDeviceMap. getConnectedDevices calls isConnected while
     * already holding it, which works because Java monitors are reentrant.
     */
    private Object mMutex = new Object();
    private Context mContext = null;
    /**
     * Latest BluetoothDevice object accepted by setConnectedState for each address;
     * getConnectedDevices returns these objects rather than building new ones.
     */
    private HashMap<String, BluetoothDevice> mDeviceMap = null;

    /**
     * In-memory validity flag per address for the stored feature-exchange items; it is not
     * persisted and initialize clears it.
     */
    private HashMap<String, Boolean> mFeatureMap = null;

    /**
     * Address to packed state code: one decimal digit per service, the digit for service ordinal k
     * sitting at 10 to the k, each digit a ServiceState ordinal written by getCode and merged by
     * updateState.
     */
    private HashMap<String, Integer> mConnectedProfileSet = null;
    /**
     * Persisted last-connected address set; putLastConnectedDeviceAddr and
     * removeLastConnectedDeviceAddr keep it to at most one entry.
     */
    private Set<String> mLastConnectedDeviceSet = null;
    /**
     * Persisted set of addresses used before; removeUnbondedDeviceFromUsedDeviceSet prunes
     * addresses that are no longer bonded.
     */
    private Set<String> mUsedDeviceSet = null;
    /**
     * BR address to its AutoConnectSet; putDeviceMacForACDeviceSet and removeACDeviceSet close the
     * GATT proxy of a set they replace or remove.
     */
    private HashMap<String, AutoConnectSet> mMultiACDeviceSet = null;
    /**
     * Addresses accepted by setConnectedState; state changes for any other address are logged and
     * dropped.
     */
    private Set<String> mRequestedDeviceList = null;
    /**
     * Addresses reported bonded by the adapter, guarded by mBondedListMutex. initialize does not
     * clear it; updateBondedDevices only adds, and removeAdapterBondedDevice removes.
     */
    private ArrayList<String> mBondedDeviceList = null;
    /**
     * SCS preference per address as last set in memory, including explicit false values; only the
     * true ones are persisted through mScsPreferenceSet.
     */
    private HashMap<String, Boolean> mScsPreferenceMap = null;
    /**
     * LE address to BR address, filled by setLEaddressMapping and read by getBRaddressFromMap and
     * convertBRdeviceFromLEdevice.
     */
    private HashMap<String, String> mAddressMap4LEBR = null;

    private Set<String> mScsPreferenceSet = null;
    /**
     * Address to supported service names, guarded by mSupportServiceListMutex; isConnected and
     * isDisconnected match the names against ServiceType names.
     */
    private HashMap<String, ArrayList<String>> mSupportableServicesMap = null;
    /**
     * Stored and returned unchanged by the two accessors near the end of the class.
     */
    private String mManualConnectionAddr = null;

    private boolean mGearWearingState = false;

    private Object mBondedListMutex = null;
    private Object mBrEdrConnectionMutex = new Object();
    /**
     * Set at the end of initialize; removeUnbondedDeviceFromUsedDeviceSet returns without doing
     * anything until then.
     */
    private boolean mIsInitialized = false;
 // if this value increase, the state's bit also should be increased
    private int NUM_SERVICE_TYPE = 0;
    /**
     * Per-address find-peer completion flag; an address with no entry reads as false.
     */
    private HashMap<String, Boolean> mFindPeerMap = new HashMap<String, Boolean> ();

    private Object mSupportServiceListMutex = new Object();

    // TODO. separate state in to individual.
    public WearableState(Context context) {
        DLog.d_service(TAG, "Create WearableState");
        // Every collection is created before initialize runs, because initialize clears them and
        // then reads and writes them.
        mConnectedProfileSet = new HashMap<String, Integer>();
        mDeviceMap = new HashMap<String, BluetoothDevice>();
        mScsPreferenceMap = new HashMap<String, Boolean>();
        mFeatureMap = new HashMap<String, Boolean>();
        mLastConnectedDeviceSet = new HashSet<String>();
        mUsedDeviceSet = new HashSet<String>();

        mBondedDeviceList = new ArrayList<String>();
        mScsPreferenceSet = new HashSet<String>();
        mMultiACDeviceSet = new HashMap<String, AutoConnectSet>();
        mSupportableServicesMap = new HashMap<String, ArrayList<String>>();
        mRequestedDeviceList = new HashSet<String>();
        mMultiACDeviceSet = new HashMap<String, AutoConnectSet>();
        mAddressMap4LEBR = new HashMap<String, String>();
        mBondedListMutex = new Object();

        mSPPRecoveryTryCount = new HashMap<String, Integer>();
        mSCSRecoveryTryCount = new HashMap<String, Integer>();

        // The context must be stored before initialize, which opens the encrypted preference files
        // through it.
        mContext = context;
        initialize();
    }

    /**
     * Synchronized so two first callers cannot create two instances; the context of the first call
     * is the one kept, and contexts passed later are ignored.
     */
    public static synchronized WearableState getInstance(Context context) {
        DLog.d_service(TAG, "getInstance");

        if (mWearableState == null) {
            DLog.d_service(TAG, "getInstance - no instance. create object");
            mWearableState = new WearableState(context);
        }

        return mWearableState;
    }

    /**
     * -. get connected gear devices. that data is came from SharedPreferences
     * -. set as enable this saved connected devices.
     * -. make a state map
     * -. make a bonded device list
     */
    public void initialize() {
        DLog.v_service(TAG, "Init WearableState");
        // Must be computed before anything is packed or decoded, since initRequestedDevices below
        // writes state codes. Example: if ServiceType had five values, codes would have three
        // digits, such as 333.
        NUM_SERVICE_TYPE = ServiceType.values().length - 2;
        DLog.d_service(TAG, "NUM_SERVICE_TYPE: " + NUM_SERVICE_TYPE);

        // Only these maps and sets are wiped; the bonded list, BR/EDR flags and find-peer flags
        // keep their contents across a second initialize.
        synchronized (mMutex) {
            // check local variable clear!!
            mConnectedProfileSet.clear();
            mDeviceMap.clear();
            mUsedDeviceSet.clear();
            mLastConnectedDeviceSet.clear();
            mScsPreferenceSet.clear();
            mMultiACDeviceSet.clear();
            mAddressMap4LEBR.clear();
            mSupportableServicesMap.clear();
            mRequestedDeviceList.clear();
            mScsPreferenceMap.clear();
            mFeatureMap.clear();

            mSPPRecoveryTryCount.clear();
            mSCSRecoveryTryCount.clear();
        }

        // get paired device address only for gear.!
        mLastConnectedDeviceSet = getLastConnectedDeviceAddr();
        mUsedDeviceSet = getUsedDeviceList();
        mScsPreferenceSet = getScsPreferenceSet();

        // Order matters: the SCS map is built from the saved set just loaded, the bonded and
        // service lists need the adapter on, and seeding state codes for the saved addresses comes
        // last.
        initialiseScsPreferenceMap();
        initWearableState();
        initRequestedDevices();

        mIsInitialized = true;
    }

    private void initRequestedDevices() {
        DLog.d_service(TAG, "initRequestedDevices");
        if (mLastConnectedDeviceSet == null) {
            DLog.w_service(TAG, "Nothing to be saved mLastConnectedDeviceSet");
        } else {
            DLog.d_service(TAG, "Number of Saved address: " + mLastConnectedDeviceSet.size());
            // Each saved last-connected address becomes requested, which seeds its state code as
            // all disconnected. If a non-PUBLIC LE address was stored for it, its LE/BR mapping is
            // rebuilt too.
            for (String address : mLastConnectedDeviceSet) {
                DLog.d_service(TAG, "set saved address from mLastConnectedDeviceSet: " + address);
                putRequestedDeviceList(address);
                initGearLEAddressType(address);
            }
        }

        // Used devices only become requested; no LE mapping is restored for them, and an address
        // already added above is skipped by putRequestedDeviceList.
        for (String address : mUsedDeviceSet) {
            DLog.d_service(TAG, "set saved address from mUsedDeviceSet: " + address);
            putRequestedDeviceList(address);
        }
    }

    private void initWearableState() {
        DLog.d_service(TAG, "initWearableState service update... ");
        // if BT is on, update state!!
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            DLog.d_service(TAG, "initWearableState - BT on");
            updateBondedDevices();
            updateSupportableServices();
        } else {
            DLog.d_service(TAG, "initWearableState - BT off : will update again");
        }
    }

    private void updateSupportableServices() {
        DLog.d_service(TAG, "Update Supportable Services...");

        // Works from the cached bonded list, so a newly bonded device gets a service entry only
        // after updateBondedDevices has added it.
        CopyOnWriteArrayList<BluetoothDevice> devicelist = getBondedDevices();
        for (BluetoothDevice device : devicelist) {
            setServiceDiscovery(device);
        }
    }

    public void updateBondedDevices() {
        DLog.v_service(TAG, "update Bonded Devices...");

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Only adds addresses; a device unbonded at the adapter stays in the list until
        // removeAdapterBondedDevice is called for it.
        Set<BluetoothDevice> bondedDeviceList = adapter.getBondedDevices();

        if (bondedDeviceList != null) {
            // add adapterBondedList
            for (BluetoothDevice device : bondedDeviceList) {
                DLog.d_service(TAG, "updateBondedDevices: adapter bonded device: " + device.getAddress());
                addAdapterBondedDevice(device.getAddress());
            }
        }

    }

    /**
     * Records one service's state for a device and tells the plug-in listener. The device must
     * already be in the requested list, and UNKNOWN states are dropped. The first report for an
     * address seeds its code: a single-service DISCONNECTING or DISCONNECTED report is ignored,
     * another single-service report seeds with its own code, and an ALL report seeds with both SPP
     * and HFP digits disconnected. The new code is then merged over the stored one by updateState.
     */
    public void setConnectedState(BluetoothDevice device, ServiceType service, ServiceState state) {
        DLog.v_service(TAG, "Updating Connection State...");

        if (device == null) {
            DLog.w_service(TAG, "setConnectedState: unkwon device..");
        } else {

            Set<String> HmDeviceList = getRequestedDeviceList();
            if (!HmDeviceList.contains(device.getAddress())) {
                DLog.w_service(TAG, "setConnectedState: Not Requested By HM - " + device.getAddress());
            } else {
                DLog.d_service(TAG, "setConnectedState: Requested By HM - " + device.getAddress());
                String address = device.getAddress();

                // Computed before the lock is taken; for ServiceType.ALL it sets the SPP and HFP
                // digits to the same state.
                int code = getCode(service, state);
                synchronized (mMutex) {
                    if (state == ServiceState.UNKNOWN) {
                        DLog.w_service(TAG, "setConnectedState: state unknown, device address: " + address);
                        return;
                    }

                    // key check..
                    if (!mConnectedProfileSet.containsKey(address)) {
                        // Ignoring a disconnect report for an address with no code keeps a device
                        // from gaining an entry from a disconnect alone.
                        if (service != ServiceType.ALL) {
                            if (state == ServiceState.DISCONNECTING || state == ServiceState.DISCONNECTED) {
                                DLog.w_service(TAG, "ignore CHANGED SERVICE STATE(" + address + ")");
                                return;
                            }
                            DLog.d_service(TAG, "update BONDED and CHANGED SERVICE STATE(" + address + "): " + code);
                        } else {
                            DLog.d_service(TAG, "set BONDED(" + address + ")33330");
                            // For ALL the seed is ALL/DISCONNECTED whatever the reported state;
                            // the merge below then overwrites both digits, so an ALL/CONNECTED
                            // first report ends with both digits connected.
                            code = getCode(ServiceType.ALL, ServiceState.DISCONNECTED);
                        }

                        mConnectedProfileSet.put(address, code);
                    }

                    // update status
                    int updatedstate = updateState(mConnectedProfileSet.get(address), code);
                    mConnectedProfileSet.put(address, updatedstate);
                    // The device object is refreshed on each accepted update, so
                    // getConnectedDevices returns the latest one.
                    mDeviceMap.put(address, device);

                    DLog.d_service(TAG, "<" + state.toString() + "> device address: " + address + " / code: "
                            + code);
                }
                // Called after the lock is released; showState takes mMutex itself.
                showState();
                // The plug-in's ConnectionManager hears the change as message 100.
                Handler listener = com.samsung.android.gearoplugin.HostManagerInterface.getInstance().getListener("CMBondStateChanged");
                // When no listener is registered under this name, the change is only logged and
                // nobody is notified.
                if (listener != null) {
                    Bundle data = new Bundle();
                    data.putString("BTAddress", address);
                    // Receivers get ordinals, not names, so reordering ServiceType or ServiceState
                    // changes what they read.
                    data.putInt("type", service.ordinal());
                    data.putInt("state", state.ordinal());
                    Message message = listener.obtainMessage(100);
                    message.setData(data);
                    listener.sendMessage(message);
                }
            }
        }
    }

    /**
     * Removes from the persisted used-device set the addresses that the bonded list doesn't hold.
     * It runs only after initialize and only while the bonded list is non-empty: the list is
     * filled only when the adapter is on, so an empty list cannot tell an unbonded device from one
     * not yet loaded.
     */
    public void removeUnbondedDeviceFromUsedDeviceSet() {
        if (!mIsInitialized) {
            return;
        }
        String[] ArAddress = null;

        if (mUsedDeviceSet != null && mUsedDeviceSet.size() > 0) {
            // Copied to an array because removeUsedDeviceAddr removes from mUsedDeviceSet, which
            // would break an iterator over the set itself.
            ArAddress = mUsedDeviceSet.toArray(new String[mUsedDeviceSet.size()]);
        }

        if (ArAddress != null) {
            for (int i = 0; i < ArAddress.length; i++) {
                String checkAddress = ArAddress[i];
                // The bonded lock is held across the check and the removal, so the list cannot
                // change between them.
                synchronized (mBondedListMutex) {
                    if (!mBondedDeviceList.isEmpty() && !mBondedDeviceList.contains(checkAddress)) {
                        DLog.w_service(TAG, "mBondedDeviceList is not empty && unbonded device. remove : "
                                + checkAddress);
                        removeUsedDeviceAddr(checkAddress);
                    }
                }
            }
        }
    }

    public void addAdapterBondedDevice(String address) {
        synchronized (mBondedListMutex) {
            // Duplicates are skipped, so each address appears in the list at most once.
            if (!mBondedDeviceList.contains(address)) {
                DLog.d_service(TAG, "Add Adapter Bonded Device: " + address);
                mBondedDeviceList.add(address);
            }
        }
    }

    /**
     * Also drops the address's state code, so isConnected then returns false and getServiceState
     * returns UNKNOWN for it. The state lock is taken only after the bonded lock has been
     * released.
     */
    public void removeAdapterBondedDevice(String address) {
        synchronized (mBondedListMutex) {
            if (mBondedDeviceList.contains(address)) {
                DLog.d_service(TAG, "remove Adapter Bonded Device: " + address);
                mBondedDeviceList.remove(address);
            }
        }

        removeConnectedDevice(address);
    }

    public void removeConnectedDevice(String address) {
        synchronized (mMutex) {
            if (mConnectedProfileSet.containsKey(address)) {
                DLog.d_service(TAG, "remove Connected Device: " + address);
                mConnectedProfileSet.remove(address);
            }
        }
    }

    /**
     * Matches by address string against the cached bonded list, not against the adapter's current
     * bonds.
     */
    public boolean isBonded(BluetoothDevice device) {
        synchronized (mBondedListMutex) {
            return mBondedDeviceList.contains(device.getAddress());
        }
    }

    /**
     * Returns a fresh copy built under the bonded lock, so callers such as
     * updateSupportableServices can iterate it while the list changes. Each entry is made from its
     * stored address by DeviceConverter.
     */
    public CopyOnWriteArrayList<BluetoothDevice> getBondedDevices() {
        DLog.v_service(TAG, "Get Bonded Devices...");
        CopyOnWriteArrayList<BluetoothDevice> deviceList = new CopyOnWriteArrayList<BluetoothDevice>();

        synchronized (mBondedListMutex) {

            for (String address : mBondedDeviceList) {
                DLog.d_service(TAG, "getBondedDevices: Bonded device: " + address);
                BluetoothDevice device = DeviceConverter.getBluetoothDevice(address);
                deviceList.add(device);
            }
            return deviceList;
        }
    }

    /**
     * Tests each address that has a state code with isConnected, using its stored device object;
     * for ServiceType.ALL this means the supported SPP and HFP services must all be connected.
     */
    public CopyOnWriteArrayList<BluetoothDevice> getConnectedDevices(ServiceType service) {
        CopyOnWriteArrayList<BluetoothDevice> deviceList = new CopyOnWriteArrayList<BluetoothDevice>();

        synchronized (mMutex) {
            Set<String> addresses = mConnectedProfileSet.keySet();
            for (String address : addresses) {
                if (isConnected(mDeviceMap.get(address), service)) {
                    deviceList.add(mDeviceMap.get(address));
                }
            }
            return deviceList;
        }
    }

    /**
     * Reads the service's digit from the stored code at index NUM_SERVICE_TYPE - 1 - ordinal,
     * because convertIntToArray puts the ones digit last. Example with three digits and code 310:
     * ordinal 0 reads index 2 (0, so UNKNOWN) and ordinal 1 reads index 1 (1, so CONNECTED). A
     * null device, a null address or no stored code gives UNKNOWN.
     */
    public ServiceState getServiceState(BluetoothDevice device, ServiceType service) {
        ServiceState state = ServiceState.UNKNOWN;

        if (device == null) {
            DLog.w_service(TAG, "Get Service State...: Device Null");
        } else {
            String address = device.getAddress();
            if (address == null) {
                DLog.w_service(TAG, "getServiceState ERROR -> address is null");
            } else {
                synchronized (mMutex) {
                    if (mConnectedProfileSet == null) {
                        state = ServiceState.UNKNOWN;
                    } else if (mConnectedProfileSet.get(address) == null) {
                        state = ServiceState.UNKNOWN;
                    } else {
                        int temp[] = convertIntToArray(mConnectedProfileSet.get(address));
                        // Digits are the ServiceState ordinals that getCode wrote; any value
                        // outside 1 to 4, such as 0 for a service never reported, falls to
                        // UNKNOWN.
                        switch (temp[NUM_SERVICE_TYPE - 1 - service.ordinal()]) {
                        case 1:
                            state = ServiceState.CONNECTED;
                            break;
                        case 2:
                            state = ServiceState.CONNECTING;
                            break;
                        case 3:
                            state = ServiceState.DISCONNECTED;
                            break;
                        case 4:
                            state = ServiceState.DISCONNECTING;
                            break;
                        default:
                            state = ServiceState.UNKNOWN;
                            break;
                        }
                    }
                }
            }
        }
        return state;
    }

    // ex) 111
    private int getCode(ServiceType service, ServiceState state) {
        int res;
        // ALL writes the same state into both the SPP and HFP positions. For example, if SPP had
        // ordinal 0, HFP ordinal 1 and the state ordinal were 3, the code would be 3 + 30 = 33.
        if (service == ServiceType.ALL) {
            res = (int) ((Math.pow(10, ServiceType.SPP.ordinal()) * state.ordinal()) + (Math.pow(10, ServiceType.HFP
                    .ordinal()) * state.ordinal()));
        } else {
            // Single service: the state ordinal times 10 to the service ordinal, so ordinal 1 with
            // state ordinal 3 gives 30. A service ordinal at or above NUM_SERVICE_TYPE gives a
            // digit that convertIntToArray later drops.
            res = (int) (Math.pow(10, service.ordinal()) * state.ordinal());
        }

        DLog.d_service(TAG, "getCode(" + service.name() + ", " + state.name() + ") : " + res);
        return res;
    }

    /**
     * Merges code into state digit by digit, so one call can change one service without touching
     * the others. Example with three digits: state 313 and code 020 give 323.
     */
    private int updateState(int state, int code) {
        int arrayState[] = convertIntToArray(state);
        int arrayCode[] = convertIntToArray(code);

        for (int i = 0; i < NUM_SERVICE_TYPE; i++) {
            // A zero code digit means "not part of this update", so the stored digit for that
            // service is kept.
            if (arrayCode[i] != 0) {
                arrayState[i] = arrayCode[i];
            }
        }

        DLog.d_service(TAG, "updateState(" + state + ", " + code + ") : " + convertArrayToInt(arrayState));
        return convertArrayToInt(arrayState);
    }

    // 101 -> 1 0 1
    private int[] convertIntToArray(int i) {
        int quotient = i;
        int array[] = new int[NUM_SERVICE_TYPE];

        // fill the space..
        for (int j = NUM_SERVICE_TYPE - 1; j >= 0; j--) {
            // Fills the array from the last index backwards with successive remainders, so the
            // ones digit lands at index NUM_SERVICE_TYPE - 1. Missing leading digits become 0
            // (with three digits, 31 becomes 0 3 1), and digits beyond NUM_SERVICE_TYPE positions
            // are dropped.
            array[j] = quotient % 10;
            quotient = quotient / 10;
        }

        return array;
    }

    /**
     * Inverse of convertIntToArray: index j is weighted by 10 to the (NUM_SERVICE_TYPE - 1 - j),
     * so [3,1,3] gives 313. Leading zeros disappear from the int, which is why decoding pads them
     * back.
     */
    private int convertArrayToInt(int[] i) {
        int res = 0;

        for (int j = 0; j < NUM_SERVICE_TYPE; j++) {
            res += i[j] * (int) Math.pow(10, NUM_SERVICE_TYPE - 1 - j);
        }
        return res;
    }

    /**
     * For a single service, true only when that service's digit equals the CONNECTED ordinal. For
     * ALL it walks the device's supported-service list: each SPP or HFP entry must be connected;
     * an ALL entry, or a name ServiceType doesn't know, checks SPP and then HFP where each is
     * supported; other known services are skipped. The walk stops at the first failure, and no
     * stored code or an empty service list gives false.
     */
    public boolean isConnected(BluetoothDevice device, ServiceType service) {
        boolean success = false;
        String address = device.getAddress();
        if (address == null) {
            DLog.w_service(TAG, "isConnected ERROR -> address is null");
        } else {
            synchronized (mMutex) {
                if (mConnectedProfileSet == null) {
                    success = false;
                } else if (mConnectedProfileSet.get(address) == null) {
                    DLog.w_service(TAG, "the device is not paired");
                    success = false;
                    return success;
                } else {
                    int temp[] = convertIntToArray(mConnectedProfileSet.get(address));

                    // chk with supportable service!!
                    if (service == ServiceType.ALL) {
                        boolean isSPPSupported = false;
                        boolean isHFPSupported = false;

                        // Called while holding mMutex; getSupportableServices takes its own lock
                        // and may rerun initWearableState when the list is empty.
                        ArrayList<String> servicelist = getSupportableServices(address);

                        if (servicelist == null || servicelist.size() == 0) {
                            DLog.w_service(TAG, "isConnected : False(no service)");
                            success = false;
                            return success;
                        } else {
                            if (servicelist.contains(ServiceType.SPP.name())) {
                                isSPPSupported = true;
                            }

                            if (servicelist.contains(ServiceType.HFP.name())) {
                                isHFPSupported = true;
                            }

                            success = true;

                            for (String s : servicelist) {
                                ServiceType serviceType = ServiceType.ALL;
                                try {
                                    // valueOf throws for a name that is not in ServiceType; the
                                    // catch leaves serviceType as ALL, so such a name is checked
                                    // like an ALL entry.
                                    serviceType = ServiceType.valueOf(s);
                                } catch (Exception e) {
                                    DLog.w_service(TAG, "Catched *" + e.getMessage());
                                }

                                switch (serviceType) {
                                case SPP:
                                case HFP:
                                    if (temp[NUM_SERVICE_TYPE - 1 - serviceType.ordinal()] != ServiceState.CONNECTED
                                            .ordinal()) {
                                        success = false;
                                    }
                                    break;

                                case ALL:
                                    // The SPP result is stored first and the HFP check requires
                                    // it, so when both are supported the outcome is SPP connected
                                    // and HFP connected.
                                    if (isSPPSupported) {
                                        if (temp[NUM_SERVICE_TYPE - 1 - ServiceType.SPP.ordinal()] == ServiceState.CONNECTED
                                                .ordinal()) {
                                            success = true;
                                        } else {
                                            success = false;
                                        }
                                    }

                                    if (isHFPSupported) {
                                        if (success
                                                && temp[NUM_SERVICE_TYPE - 1 - ServiceType.HFP.ordinal()] == ServiceState.CONNECTED
                                                        .ordinal()) {
                                            success = true;
                                        } else {
                                            success = false;
                                        }
                                    }

                                    break;
                                default:
                                    break;
                                }

                                // Once the result is false the loop ends, so later entries cannot
                                // turn it back to true.
                                if (!success) {
                                    break;
                                }
                            }
                        }
                    } else if (temp[NUM_SERVICE_TYPE - 1 - service.ordinal()] == ServiceState.CONNECTED.ordinal()) {
                        success = true;
                    } else {
                        success = false;
                    }
                }
            }
        }

        return success;
    }

    /**
     * For a single service, true only when its digit equals the DISCONNECTED ordinal. For ALL it
     * walks the supported-service list: each SPP or HFP entry passes on a DISCONNECTED or UNKNOWN
     * digit, while an ALL entry or an unknown name needs both the SPP and HFP digits to be
     * DISCONNECTED. No stored code or an empty list gives false.
     */
    public boolean isDisconnected(BluetoothDevice device, ServiceType service) {
        boolean success = false;
        String address = device.getAddress();
        if (address == null) {
            DLog.w_service(TAG, "isDisconnected ERROR -> address is null");
        } else {
            synchronized (mMutex) {
                if (mConnectedProfileSet == null) {
                    success = false;
                } else if (mConnectedProfileSet.get(address) == null) {
                    DLog.w_service(TAG, "the device is not paired");
                    success = false;
                    return success;
                } else {
                    int temp[] = convertIntToArray(mConnectedProfileSet.get(address));

                    // chk with supportable service!!
                    if (service == ServiceType.ALL) {
                        ArrayList<String> servicelist = getSupportableServices(address);

                        if (servicelist == null || servicelist.size() == 0) {
                            DLog.w_service(TAG, "isDisconnected() - service list is empty");
                            success = false;
                        } else {
                            success = true;

                            for (String s : servicelist) {
                                ServiceType serviceType = ServiceType.ALL;
                                try {
                                    // As in isConnected, a name ServiceType doesn't know stays ALL
                                    // and takes the stricter ALL branch.
                                    serviceType = ServiceType.valueOf(s);
                                } catch (Exception e) {
                                    DLog.w_service(TAG, "Catched *" + e.getMessage());
                                }

                                switch (serviceType) {
                                case SPP:
                                case HFP:
                                    // A digit equal to the UNKNOWN ordinal counts as disconnected
                                    // here, while the ALL branch below accepts only DISCONNECTED.
                                    if (temp[NUM_SERVICE_TYPE - 1 - serviceType.ordinal()] != ServiceState.DISCONNECTED
                                            .ordinal()
                                            && temp[NUM_SERVICE_TYPE - 1 - serviceType.ordinal()] != ServiceState.UNKNOWN
                                                    .ordinal()) {
                                        success = false;
                                    }
                                    break;

                                case ALL:

                                    if (temp[NUM_SERVICE_TYPE - 1 - ServiceType.SPP.ordinal()] == ServiceState.DISCONNECTED
                                            .ordinal()
                                            && temp[NUM_SERVICE_TYPE - 1 - ServiceType.HFP.ordinal()] == ServiceState.DISCONNECTED
                                                    .ordinal()) {
                                        success = true;
                                    } else {
                                        success = false;
                                    }

                                    break;
                                default:
                                    break;
                                }

                                if (!success) {
                                    break;
                                }
                            }
                        }
                    } else if (temp[NUM_SERVICE_TYPE - 1 - service.ordinal()] == ServiceState.DISCONNECTED.ordinal()) {
                        success = true;
                    } else {
                        success = false;
                    }
                }
            }
        }

        return success;
    }

    /**
     * Logs each address's packed code and then its auto-connect flags, all under mMutex so the key
     * set cannot change during the walk.
     */
    public void showState() {
        synchronized (mMutex) {
            Set<String> set = mConnectedProfileSet.keySet();
            // show state
            for (String address : set) {
                int code = mConnectedProfileSet.get(address);
                DLog.d_service(TAG, "====" + address + " / " + code + "====");
            }

            for (String address : set) {
                showAutoConnectionLog(address);
            }
        }
    }

    /**
     * Keeps the last-connected set to one address: a new address clears the set, adds itself and
     * rewrites the preference file, while an address already present returns true without writing.
     * Returns false when the set is null or the write fails.
     */
    public boolean putLastConnectedDeviceAddr(String address) {
        DLog.d_service(TAG, "putLastConnectedDeviceAddr: " + address);
        boolean success = false;

        if (mLastConnectedDeviceSet == null) {
            DLog.w_service(TAG, "mPrefSet is null");
            success = false;
        } else if (mLastConnectedDeviceSet.contains(address)) {
            DLog.w_service(TAG, "address already exist in mLastConnectedDeviceSet");
            success = true;
        } else {
            DLog.d_service(TAG, "LastconnectedDeviceAddress have to be one. so remove all address");
            mLastConnectedDeviceSet.clear();

            if (!mLastConnectedDeviceSet.add(address)) {
                DLog.w_service(TAG, "error: mLastConnectedDeviceSet.add");
            }

            // The in-memory set has already changed before this write, so a failed commit leaves
            // memory and file out of step until the next initialize.
            success = updatePrefStringSet(PREF_NAME_CONNECTED_WEARABLE, PREF_KEY_CONNECTED_WEARABLE,
                    mLastConnectedDeviceSet);
        }
        return success;
    }

    /**
     * An address that isn't in the set counts as success with no write; otherwise it is removed
     * and the whole set is rewritten to the used-devices file.
     */
    public boolean removeUsedDeviceAddr(String address) {
        DLog.d_service(TAG, "removeUsedDeviceAddr: " + address);
        boolean success = false;

        if (mUsedDeviceSet == null) {
            DLog.w_service(TAG, "mPrefSet is null");
            success = false;
        } else if (!mUsedDeviceSet.contains(address)) {
            DLog.w_service(TAG, "address does not already exist in mPrefSet");
            success = true;
        } else {
            if (!mUsedDeviceSet.remove(address)) {
                DLog.w_service(TAG, "error: mPrefSet.remove");
            }
            success = updatePrefStringSet(PREF_NAME_CONNECTED_WEARABLE_USED_DEVICES, PREF_KEY_CONNECTED_WEARABLE,
                    mUsedDeviceSet);
        }

        return success;
    }

    /**
     * Removing a present address empties the whole set before rewriting it, in line with the
     * one-address rule of putLastConnectedDeviceAddr; an absent address returns true without a
     * write.
     */
    public boolean removeLastConnectedDeviceAddr(String address) {
        DLog.d_service(TAG, "removeLastConnectedDeviceAddr: " + address);
        boolean success = false;

        if (mLastConnectedDeviceSet == null) {
            DLog.w_service(TAG, "mPrefSet is null");
            success = false;
        } else if (!mLastConnectedDeviceSet.contains(address)) {
            DLog.w_service(TAG, "address does not already exist in mPrefSet");
            success = true;
        } else {
            if (!mLastConnectedDeviceSet.remove(address)) {
                DLog.w_service(TAG, "error: mPrefSet.remove");
            }

            DLog.d_service(TAG, "LastconnectedDeviceAddress have to be one. so remove all address");
            mLastConnectedDeviceSet.clear();

            success = updatePrefStringSet(PREF_NAME_CONNECTED_WEARABLE, PREF_KEY_CONNECTED_WEARABLE,
                    mLastConnectedDeviceSet);
        }

        return success;
    }

    /**
     * Reads the preference file on each call; an empty set comes back when nothing is stored.
     */
    public Set<String> getLastConnectedDeviceAddr() {
        return getPrefStringSet(PREF_NAME_CONNECTED_WEARABLE, PREF_KEY_CONNECTED_WEARABLE);
    }

    /**
     * Checks the in-memory set, which reflects the load in initialize and any later put or remove.
     */
    public boolean isConnectedDeviceAddr(String address) {
        DLog.d_service(TAG, "isConnectedDeviceAddr: " + address);

        return (address == null) ? false : mLastConnectedDeviceSet.contains(address);
    }

    /**
     * Returns the raw packed state code for the address; a null address gives INVALID_ADDRESS.
     */
    public int getConnectedDeviceCode(String address) {
        int code = INVALID_ADDRESS;

        if (address == null) {
            code = INVALID_ADDRESS;
        } else {
            synchronized (mMutex) {
                code = mConnectedProfileSet.get(address);
            }
        }
        return code;
    }

    /**
     * Reads the saved set again instead of the in-memory one and returns its first element, or
     * null when it is empty; written through putLastConnectedDeviceAddr, the set holds at most one
     * address.
     */
    public String getACmodeDeviceAddress() {
        DLog.d_service(TAG, "getACmodeDeviceAddress");
        Iterator<String> AddrIter;
        String retAddress = null;

        Set<String> addrSet = getLastConnectedDeviceAddr();

        if (addrSet != null && !addrSet.isEmpty()) {
            AddrIter = addrSet.iterator();
            if (AddrIter != null && AddrIter.hasNext()) {
                retAddress = AddrIter.next();
                DLog.d_service(TAG, "getACmodeDeviceAddress - have address : " + retAddress);
            }
        }
        return retAddress;
    }

    /**
     * Replaces the LE address entry in the device's feature set, which is keyed by the BR address,
     * and keeps every other item.
     */
    public boolean setGearLEAddress(String BRaddr, String LEaddr) {
        DLog.k_service(TAG, "set gear(" + BRaddr + ") is " + LEaddr);

        String leAddrFeature = "GEAR_LE_ADDRESS" + "#" + LEaddr;

        Set<String> array = new HashSet<String>();

        // The stored items are copied into a new set instead of editing the set the preferences
        // returned.
        Set<String> items = getPrefStringSet(PREF_NAME_DEVICE_FEATURE, BRaddr);
        Iterator<String> iter = items.iterator();

        // remove if gear le address is stored in other form..
        while (iter.hasNext()) {
            String item = iter.next();

            if (!item.startsWith("GEAR_LE_ADDRESS")) {
                array.add(item);
            }
        }

        // add new gear le address
        array.add(leAddrFeature.toUpperCase());

        return putPrefStringSet(PREF_NAME_DEVICE_FEATURE, BRaddr, array);
    }

    /**
     * Returns the text after the first # of the first GEAR_LE_ADDRESS item, or the
     * AddressType.PUBLIC name when the device has none; callers treat any other result as a
     * separate LE address.
     */
    public String getGearLEAddress(String address) {
        String strAddrType = AddressType.PUBLIC.name();

        Set<String> items = getFeatureExchangeItem(address);

        Iterator<String> iter = items.iterator();

        while (iter.hasNext()) {
            String item = iter.next();
            boolean contains = item.startsWith("GEAR_LE_ADDRESS");

            if (contains) {
                String[] itemList = item.split("#");
                strAddrType = itemList[1];
                break;
            }
        }

        return strAddrType;
    }

    /**
     * When a non-PUBLIC LE entry is stored, rebuilds the in-memory LE/BR mapping through
     * setLEaddressMapping, which derives the LE address again from the BR address.
     */
    public void initGearLEAddressType(String address) {
        if (address == null) {
            DLog.d_service(TAG, "Address is null");
            return;
        }
        String strAddr = getGearLEAddress(address);

        DLog.k_service(TAG, "Init gear(" + address + ") LE address type : " + strAddr);
        if ((!AddressType.PUBLIC.name().equals(strAddr))) {
            setLEaddressMapping(address);
        }
    }

    /**
     * Adds the address to the in-memory set and rewrites the whole set to the used-devices file;
     * an existing address returns true without a write.
     */
    public boolean putUsedDeviceList(String address) {
        DLog.d_service(TAG, "putUsedDeviceList: " + address);
        boolean success = false;

        if (mUsedDeviceSet == null) {
            DLog.w_service(TAG, "mPrefSet is null");
            success = false;
        } else if (mUsedDeviceSet.contains(address)) {
            DLog.w_service(TAG, "address already exist in mPrefSet");
            success = true;
        } else {
            if (!mUsedDeviceSet.add(address)) {
                DLog.w_service(TAG, "error: mUsedDeviceSet.add");
            }

            success = updatePrefStringSet(PREF_NAME_CONNECTED_WEARABLE_USED_DEVICES, PREF_KEY_CONNECTED_WEARABLE,
                    mUsedDeviceSet);
        }

        return success;
    }

    public Set<String> getUsedDeviceList() {
        return getPrefStringSet(PREF_NAME_CONNECTED_WEARABLE_USED_DEVICES, PREF_KEY_CONNECTED_WEARABLE);
    }

    /**
     * Reads the preference file on each call rather than mUsedDeviceSet.
     */
    public boolean isUsedDevice(String address) {
        Set<String> addrSet = getUsedDeviceList();
        return (addrSet == null) ? false : addrSet.contains(address);
    }

    /**
     * Like the other feature setters below, drops every stored item with this prefix and adds
     * feature as given, so the caller passes the full PREFIX#VALUE string; the method does not
     * check that feature carries the prefix.
     */
    public boolean setAutoLockService(String address, String feature) {
        Set<String> array = new HashSet<String>();

        Set<String> items = getPrefStringSet(PREF_NAME_DEVICE_FEATURE, address);
        Iterator<String> iter = items.iterator();

        while (iter.hasNext()) {
            String item = iter.next();

            if (!item.startsWith("AUTO_LOCK_SERVICE")) {
                array.add(item);
            }
        }

        array.add(feature);

        return putPrefStringSet(PREF_NAME_DEVICE_FEATURE, address, array);
    }

    /**
     * Same replace-by-prefix write for RSSI_OFFSET; getRssiOffset expects the value part to be
     * integers joined by underscores.
     */
    public boolean setRssiOffset(String address, String feature) {
        Set<String> array = new HashSet<String>();

        Set<String> items = getPrefStringSet(PREF_NAME_DEVICE_FEATURE, address);
        Iterator<String> iter = items.iterator();

        while (iter.hasNext()) {
            String item = iter.next();

            if (!item.startsWith("RSSI_OFFSET")) {
                array.add(item);
            }
        }

        array.add(feature);

        return putPrefStringSet(PREF_NAME_DEVICE_FEATURE, address, array);
    }

    /**
     * Same replace-by-prefix write for RANDOM_LE_ADDRESS_SUPPORT items.
     */
    public boolean setRandomLEAddressSupport(String address, String feature) {
        Set<String> array = new HashSet<String>();

        Set<String> items = getPrefStringSet(PREF_NAME_DEVICE_FEATURE, address);
        Iterator<String> iter = items.iterator();

        while (iter.hasNext()) {
            String item = iter.next();

            if (!item.startsWith("RANDOM_LE_ADDRESS_SUPPORT")) {
                array.add(item);
            }
        }

        array.add(feature);

        return putPrefStringSet(PREF_NAME_DEVICE_FEATURE, address, array);
    }

    /**
     * Same write for CELLULAR items; getCellularNetworkType reports true only for a value of
     * exactly TRUE.
     */
    public boolean setCellularNetworkType(String address, String feature) {
        Set<String> array = new HashSet<String>();

        Set<String> items = getPrefStringSet(PREF_NAME_DEVICE_FEATURE, address);
        Iterator<String> iter = items.iterator();

        while (iter.hasNext()) {
            String item = iter.next();

            if (!item.startsWith("CELLULAR")) {
                array.add(item);
            }
        }

        array.add(feature);

        return putPrefStringSet(PREF_NAME_DEVICE_FEATURE, address, array);
    }

    /**
     * Same write for WIFI_SERVICE items; isScsSupported is true when this value or the cellular
     * value is TRUE.
     */
    public boolean setWifiNetworkType(String address, String feature) {
        Set<String> array = new HashSet<String>();

        Set<String> items = getPrefStringSet(PREF_NAME_DEVICE_FEATURE, address);
        Iterator<String> iter = items.iterator();

        while (iter.hasNext()) {
            String item = iter.next();

            if (!item.startsWith("WIFI_SERVICE")) {
                array.add(item);
            }
        }

        array.add(feature);

        return putPrefStringSet(PREF_NAME_DEVICE_FEATURE, address, array);
    }

    /**
     * Returns the raw PREFIX#VALUE items stored for the address, or an empty set when there are
     * none.
     */
    public Set<String> getFeatureExchangeItem(String address) {
        return getPrefStringSet(PREF_NAME_DEVICE_FEATURE, address);
    }

    /**
     * Deletes the device's whole feature set at once, including its LE address, RSSI and network
     * entries.
     */
    public boolean removeFeatureExchangeItem(String address) {
        return removePrefStringSet(PREF_NAME_DEVICE_FEATURE, address);
    }

    /**
     * Sets only the in-memory flag, which initialize clears and a restart loses. Returns false
     * only when the map is null.
     */
    public boolean setFeatureExchangeItemValid(String address, boolean isVaild) {
        boolean success = false;
        DLog.d_service(TAG, "setFeatureExchangeItemValid : " + isVaild);

        if (mFeatureMap == null) {
            DLog.v_service(TAG, "mFeatureMap is null");
            success = false;
        } else {
            mFeatureMap.put(address, isVaild);
            success = true;
        }

        return success;
    }

    /**
     * An absent address and an empty map both read as false.
     */
    public boolean isFeatureExchangeItemValid(String address) {
        if ((mFeatureMap != null) && !mFeatureMap.isEmpty()) {
            Boolean valid = mFeatureMap.get(address);
            return valid != null && valid;
        } else {
            return false;
        }
    }

    /**
     * An address with no entry reads as false.
     */
    public boolean isFindPeerComplete(String address) {
        boolean result = false;
        if (!mFindPeerMap.isEmpty()) {
            if (mFindPeerMap.get(address) == null) {
                DLog.w_service(TAG, "mFindPeerMap.get is null ");
            } else {
              result = mFindPeerMap.get(address);
            }
        }
        return result;
    }

    public void setFindPeerComplete(String address, boolean b) {
        mFindPeerMap.put(address, b);
    }

    /**
     * True only when the first AUTO_LOCK_SERVICE item has the value TRUE exactly; another value,
     * another letter case, or no item gives false.
     */
    public boolean getAutoLockService(String address) {
        boolean result = false;

        Set<String> items = getFeatureExchangeItem(address);
        Iterator<String> iter = items.iterator();

        while (iter.hasNext()) {
            String item = iter.next();
            DLog.d_service(TAG, "getAutoLockService: " + item);
            if (item.startsWith("AUTO_LOCK_SERVICE")) {
                String[] itemlist = item.split("#");
                if (itemlist[1].equals("TRUE")) {
                    result = true;
                }
                break;
            }
        }

        return result;
    }

    /**
     * Takes the value of the first RSSI_OFFSET item and splits it on underscores into its first
     * three integers, so 5_-3_10 gives {5, -3, 10}; parts after the third are ignored. Returns
     * null when no such item is stored.
     */
    public int[] getRssiOffset(String address) {
        String RssiOffset = null;
        int[] rssioffetarr = null;

        Set<String> items = getFeatureExchangeItem(address);
        Iterator<String> iter = items.iterator();

        while (iter.hasNext()) {
            String item = iter.next();
            boolean contains = item.startsWith("RSSI_OFFSET");

            if (contains) {
                String[] itemList = item.split("#");
                RssiOffset = itemList[1];
                break;
            }
        }

        if (RssiOffset != null) {
            // seperate offsets
            String[] offsetlist = RssiOffset.split("_");
            rssioffetarr = new int[] { Integer.parseInt(offsetlist[0]), Integer.parseInt(offsetlist[1]),
                    Integer.parseInt(offsetlist[2]) };
        }

        return rssioffetarr;
    }

    public boolean isScsSupported(String address) {
        boolean success = false;

        // Supported when either the cellular or the Wi-Fi feature value is TRUE.
        if (getCellularNetworkType(address) || getWifiNetworkType(address)) {
            success = true;
        } else {
            success = false;
        }

        DLog.d_service(TAG, "isScsSupported: " + success);
        return success;
    }

    /**
     * First CELLULAR item decides; its value must be exactly TRUE.
     */
    public boolean getCellularNetworkType(String address) {
        boolean result = false;

        Set<String> items = getFeatureExchangeItem(address);
        Iterator<String> iter = items.iterator();

        while (iter.hasNext()) {
            String item = iter.next();
            DLog.d_service(TAG, "getCellularNetworkType: " + item);
            if (item.startsWith("CELLULAR")) {
                String[] itemlist = item.split("#");
                if (itemlist[1].equals("TRUE")) {
                    result = true;
                }
                break;
            }
        }

        return result;
    }

    /**
     * First WIFI_SERVICE item decides; its value must be exactly TRUE.
     */
    public boolean getWifiNetworkType(String address) {
        boolean result = false;

        Set<String> items = getFeatureExchangeItem(address);
        Iterator<String> iter = items.iterator();

        while (iter.hasNext()) {
            String item = iter.next();
            DLog.d_service(TAG, "getWifiNetworkType: " + item);
            if (item.startsWith("WIFI_SERVICE")) {
                String[] itemlist = item.split("#");
                if (itemlist[1].equals("TRUE")) {
                    result = true;
                }
                break;
            }
        }

        return result;
    }

    public boolean getUserCancelStatus() {
        SharedPreferences prefNot = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(
                PREF_NAME_OTHER_COMPANY, Context.MODE_PRIVATE);
        // False when nothing has been stored.
        return prefNot.getBoolean(PREF_KEY_USER_CANCEL_STATUS, false);
    }

    public void setUserCancelStatus(boolean isUserCancel) {
        SharedPreferences prefNot = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(
                PREF_NAME_OTHER_COMPANY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefNot.edit();
        // Removes and re-puts the key through one editor; the stored value ends up as
        // isUserCancel.
        editor.remove(PREF_KEY_USER_CANCEL_STATUS);
        editor.apply();
        editor.putBoolean(PREF_KEY_USER_CANCEL_STATUS, isUserCancel);
        editor.apply();
    }

    /**
     * Derives the LE address from the BR address with BluetoothUtil and records the pair in
     * memory. It copies the LE address into the device's auto-connect set if one exists and
     * persists it as the GEAR_LE_ADDRESS feature. Returns true whenever the map exists, whatever
     * the persisting write returns.
     */
    public boolean setLEaddressMapping(String BRaddr) {
        DLog.d_service(TAG, "setLEaddressMapping");
        DLog.k_service(TAG, "Mapping LE address with BR address");

        String LEaddr = null;
        boolean success = false;

        LEaddr = BluetoothUtil.convertBRtoLEaddr(BRaddr);
        if (mAddressMap4LEBR == null) {
            DLog.d_service(TAG, "setLEaddressMapping : null" + LEaddr);
        } else {
            mAddressMap4LEBR.put(LEaddr, BRaddr);
            setStaticRandomAddress(LEaddr, BRaddr);
            setGearLEAddress(BRaddr, LEaddr);
            success = true;
        }
        return success;
    }

    /**
     * Null when no mapping exists for LEaddr, which is the case before any setLEaddressMapping
     * call.
     */
    public String getBRaddressFromMap(String LEaddr) {
        String brAddress = null;
        if (mAddressMap4LEBR == null) {
            DLog.d_service(TAG, "getBRaddressFromMap : null" + LEaddr);
        } else if (mAddressMap4LEBR.isEmpty()) {
            DLog.d_service(TAG, "getBRaddressFromMap : empty" + LEaddr);
        } else {
            brAddress = mAddressMap4LEBR.get(LEaddr);
        }

        return brAddress;
    }

    /**
     * Updates only an existing auto-connect set. Before putDeviceMacForACDeviceSet has run for
     * BRaddr nothing is stored here, though setLEaddressMapping still updates the map and the
     * preference.
     */
    public void setStaticRandomAddress(String LEaddr, String BRaddr) {
        DLog.d_service(TAG, "setStaticRandomAddress : " + BRaddr);
        AutoConnectSet autoConnectSet = getACDeviceSet(BRaddr);
        if (autoConnectSet == null || !isContainDeviceSet(BRaddr)) {
            DLog.d_service(TAG, "setStaticRandomAddress : autoConnectSet is null");
        } else {
            autoConnectSet.setStaticAddress(LEaddr);
            updateACdeviceSet(BRaddr, autoConnectSet);
        }
        return;
    }

    /**
     * Null when there is no auto-connect set, or when its static address has not been set.
     */
    public String getStaticRandomAddress(String BRAddress) {
        AutoConnectSet autoConnectSet = getACDeviceSet(BRAddress);
        return (autoConnectSet == null) ? null : autoConnectSet.getStaticAddress();
    }

    /**
     * True when the device's auto-connect set holds a static address other than the PUBLIC name.
     */
    public boolean isSeparatedLEaddrFromBR(String BRAddress) {
        boolean success = false;
        String strLEaddr = null;

        AutoConnectSet autoConnectSet = getACDeviceSet(BRAddress);

        DLog.d_service(TAG, "isSeparatedLEaddrFromBR : " + BRAddress);

        if (autoConnectSet == null) {
            DLog.d_service(TAG, "isSeparatedLEaddrFromBR : autoConnectSet is null");
        } else {
            strLEaddr = autoConnectSet.getStaticAddress();
            // The null test comes first, so equals is never called on a null address.
            if ((autoConnectSet.getStaticAddress() != null)
                    && (!strLEaddr.equals(Event.AddressType.PUBLIC.name()))) {
                DLog.d_service(TAG, "isSeparatedLEaddrFromBR : return true");
                success = true;
            }
        }
        return success;
    }

    public boolean isSupportLEScanAC(String BRAddress) {
        boolean success = false;

        // API 19 and lower always give false; on newer versions the answer depends on whether the
        // auto-connect set holds a separate LE address.
        if (Build.VERSION.SDK_INT <= 19) {
            DLog.d_service(TAG, "isSupportLEScanAC : under KK - return false");
        } else {
            success = isSeparatedLEaddrFromBR(BRAddress);
        }
        return success;
    }

    /**
     * Maps an LE device back to its BR device through the in-memory map; an unknown LE address
     * returns the given device unchanged.
     */
    public BluetoothDevice convertBRdeviceFromLEdevice(BluetoothDevice ledevice) {
        String BRaddress;
        BluetoothDevice retBTdevice;

        BRaddress = getBRaddressFromMap(ledevice.getAddress());
        if (BRaddress != null) {
            DLog.d_service(TAG, "convertBRdeviceFromLEdevice done!");
            retBTdevice = BluetoothUtil.getBluetoothDevice(BRaddress);
        } else {
            retBTdevice = ledevice;
        }

        return retBTdevice;
    }

    /**
     * Goes the other way through the auto-connect set's static address; without one the BR device
     * itself is returned.
     */
    public BluetoothDevice convertLEdeviceFromBRdevice(BluetoothDevice Brdevice) {
        String LEaddress;
        BluetoothDevice retBTdevice;

        LEaddress = getStaticRandomAddress(Brdevice.getAddress());

        if (LEaddress != null) {
            DLog.d_service(TAG, "convertBRdeviceFromLEdevice done!");
            retBTdevice = BluetoothUtil.getBluetoothDevice(LEaddress);
        } else {
            retBTdevice = Brdevice;
        }

        return retBTdevice;
    }

    /**
     * Removes the key and then writes set through the same editor; commit writes synchronously,
     * and its result is returned.
     */
    private boolean updatePrefStringSet(String PrefName, String PrefKey, Set<String> set) {
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(PrefName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(PrefKey);
        editor.apply();
        editor.putStringSet(PrefKey, set);
        return editor.commit();
    }

    /**
     * Overwrites the key with set; the feature writers that call it have already merged the old
     * items they want to keep.
     */
    private boolean putPrefStringSet(String PrefName, String PrefKey, Set<String> set) {
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(PrefName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putStringSet(PrefKey, set);
        return editor.commit();
    }

    /**
     * Deletes one key from the named file and returns the result of commit.
     */
    private boolean removePrefStringSet(String PrefName, String PrefKey) {
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(PrefName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(PrefKey);
        return editor.commit();
    }

    /**
     * Falls back to a new empty set, so callers can iterate the result without a null check.
     */
    private Set<String> getPrefStringSet(String PrefName, String PrefKey) {
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(PrefName,
                Context.MODE_PRIVATE);

        return pref.getStringSet(PrefKey, new HashSet<String>());
    }

    /**
     * Closes the GATT proxy held by an auto-connect set and then drops the reference; below API
     * 18, or with no default adapter, the set is left unchanged.
     */
    @TargetApi(18)
    private void closeAutoConnectSet(AutoConnectSet acSet) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter != null) {
            if (Build.VERSION.SDK_INT >= 18) {
                // 7 is the GATT profile
                adapter.closeProfileProxy(7, acSet.getBluetoothGatt());
                DLog.d_service(TAG, "putDeviceMacForACDeviceSet, call closeProfileProxy for Gatt instance");
                acSet.setBluetoothGatt(null);
            }
        }
        return;
    }

    /**
     * Creates a fresh auto-connect set for the address, seeded with the stored LE address when it
     * is not PUBLIC, and replaces any existing set. The replaced set's GATT proxy is closed so it
     * does not stay open. A null map or address does nothing.
     */
    public void putDeviceMacForACDeviceSet(String macAddr) {
        DLog.d_service(TAG, "putDeviceMacForACDeviceSet, AutoConnectSet is already exist");
        if ((mMultiACDeviceSet == null) || (macAddr == null)) {
            return;
        }
        AutoConnectSet deviceSet = new AutoConnectSet();

        String LEaddr = getGearLEAddress(macAddr);
        DLog.k_service(TAG, "Init gear(" + macAddr + ") LE address : " + LEaddr);
        if ((!AddressType.PUBLIC.name().equals(LEaddr))) {
            deviceSet.setStaticAddress(LEaddr);
        }

        AutoConnectSet prevSet = mMultiACDeviceSet.put(macAddr, deviceSet);
        if (prevSet != null) {
            DLog.d_service(TAG, "putDeviceMacForACDeviceSet, AutoConnectSet is already exist");
            closeAutoConnectSet(prevSet);
        }

    }

    /**
     * Resets the retry, RSSI-checker and status fields of an existing set; current status and
     * check-passed go to -1, which is below every ConnectionStep ordinal.
     */
    public void initDeviceSetForAC(String macAddr) {
        AutoConnectSet deviceSet = getACDeviceSet(macAddr);
        if (deviceSet != null) {
            DLog.d_service(TAG, "initDeviceSetForAC : Resetting the AC flags for multiAC");
            deviceSet.setGattObjectTryCnt(0);
            deviceSet.setRSSICheckerState(0);
            deviceSet.setCurrentStatus(-1);
            deviceSet.setCheckPassed(-1);
            updateACdeviceSet(macAddr, deviceSet);
        }
    }

    public AutoConnectSet getACDeviceSet(String macAddr) {
        if ((mMultiACDeviceSet != null) && (macAddr != null)) {
            return mMultiACDeviceSet.get(macAddr);
        } else {
            return null;
        }
    }

    /**
     * Stores deviceSet under the address. The previous set's GATT proxy is not closed here, and
     * the callers in this class write back the same object they got from getACDeviceSet.
     */
    public void updateACdeviceSet(String macAddr, AutoConnectSet deviceSet) {
        if ((mMultiACDeviceSet != null) && (macAddr != null)) {
            DLog.d_service(TAG, "UpdateACdeviceSet : mMultiACDeviceSet.put() - deviceSet's Gatt is "
                    + deviceSet.getBluetoothGatt());
            AutoConnectSet temp = mMultiACDeviceSet.put(macAddr, deviceSet);
            if (temp != null) {
                DLog.d_service(TAG, "UpdateACdeviceSet : mMultiACDeviceSet.put() - gatt instance is " + temp.getBluetoothGatt());
            } else {
                DLog.v_service(TAG, "UpdateACdeviceSet : mMultiACDeviceSet.put() - prev gatt instance is not exist");
            }
        }
    }

    public boolean isContainDeviceSet(String macAddr) {
        return (mMultiACDeviceSet != null && macAddr != null) ? mMultiACDeviceSet.containsKey(macAddr) : true;
    }

    /**
     * Removes the set and closes its GATT proxy when one was stored.
     */
    public void removeACDeviceSet(String macAddr) {
        if ((mMultiACDeviceSet != null) && (macAddr != null)) {
            AutoConnectSet removeSet = mMultiACDeviceSet.remove(macAddr);
            DLog.d_service(TAG, "removeACDeviceSet");
            if (removeSet != null) {
                DLog.d_service(TAG, "removeACDeviceSet, removed AutoConnectSet is exist");
                closeAutoConnectSet(removeSet);
            }
        }
    }

    /**
     * Adds the address to the requested list and then seeds its state through setConnectedState
     * with ALL/DISCONNECTED. The add must come first, because setConnectedState ignores addresses
     * that are not in the list. Returns true only for a newly added address.
     */
    public boolean putRequestedDeviceList(String macAddr) {
        boolean success = false;
        DLog.d_service(TAG, "putRequestedDeviceList : " + macAddr);
        if (mRequestedDeviceList == null) {
            DLog.w_service(TAG, "RequestedDeviceList is null");
        } else if (mRequestedDeviceList.contains(macAddr)) {
            DLog.w_service(TAG, "address already exist in RequestedDeviceList");
        } else {
            if (!mRequestedDeviceList.add(macAddr)) {
                DLog.w_service(TAG, "error: RequestedDeviceList.add");
            } else {
                BluetoothDevice device = DeviceConverter.getBluetoothDevice(macAddr);
                setConnectedState(device, ServiceType.ALL, ServiceState.DISCONNECTED);

                success = true;
            }
        }

        return success;
    }

    /**
     * Returns the live set, not a copy; setConnectedState checks membership against it.
     */
    public Set<String> getRequestedDeviceList() {
        return mRequestedDeviceList;
    }

    public boolean isRequestedDeviceList(String macAddr) {
        boolean success = false;
        DLog.d_service(TAG, "isRequestedDeviceList... ");
        if (mRequestedDeviceList == null) {
            DLog.w_service(TAG, "RequestedDeviceList is null");
            success = false;
        } else {
            success = mRequestedDeviceList.contains(macAddr);
        }
        return success;
    }

    private ArrayList<String> getDefaultServices() {
        ArrayList<String> services = new ArrayList<String>();

        DLog.d_service(TAG, "SAP supported");
        services.add(ServiceType.SPP.name());

        DLog.d_service(TAG, "Wifi P2p supported");
        services.add(ServiceType.WIFIP2P.name());

        return services;
    }

    /**
     * Builds the service-name list from BluetoothUtil.addSupportableServices. HFP support is
     * passed as true only when the device reports UUIDs, BLE is supported and the hands-free UUID
     * is among them. An empty result leaves any earlier list for the device in place.
     */
    public void setServiceDiscovery(BluetoothDevice device) {
        if (device == null) {
            DLog.w_service(TAG, "setServiceDiscovery - device is null");
        } else {
            ArrayList<String> services = new ArrayList<String>();
            ParcelUuid[] uuids = device.getUuids();
            boolean isSupportHFP = false;
            String address = device.getAddress();

            DLog.d_service(TAG, "Device address: " + device.getAddress());

            if ((uuids != null) && (BluetoothUtil.isSupportBLEDevice())) {
                DLog.d_service(TAG, "Number of Uuids: " + uuids.length);
                isSupportHFP = BluetoothUuidFactory.get().isUuidPresent(uuids,
                        BluetoothUuidFactory.get().getHandFree());
            }

            for (String serviceType : BluetoothUtil.addSupportableServices(device, isSupportHFP)) {
                services.add(serviceType);
            }

            if (services.size() > 0) {
                putSupportableServices(address, services);
            } else {
                DLog.w_service(TAG, "HFP & SAP not supported");
            }
        }
    }

    /**
     * Null or empty lists are not stored, so the address keeps its previous list.
     */
    public void putSupportableServices(String address, ArrayList<String> services) {
        synchronized (mSupportServiceListMutex) {
            if (services != null && services.size() != 0) {
                mSupportableServicesMap.put(address, services);
            } else {
                DLog.w_service(TAG, "no supportable services!! (WARNING: Not Updated)");
            }
        }
    }

    /**
     * Returns the cached list. When it is missing or empty and the device reports more than one
     * UUID, initWearableState rebuilds the bonded and service lists and the map is read again.
     * Without UUIDs an empty list is returned, so null reaches callers only when the rebuild still
     * finds nothing.
     */
    public ArrayList<String> getSupportableServices(String address) {
        ArrayList<String> res = null;

        synchronized (mSupportServiceListMutex) {
            res = mSupportableServicesMap.get(address);
        }

        // TODO. require More refine
        if (res == null || res.isEmpty()) {
            DLog.w_service(TAG, "No Supportable Service.");
            if (haveUUIDs(address)) {
                DLog.w_service(TAG, "real Device have UUIDs. init again!!");
                initWearableState();
                if (res == null || res.isEmpty()) {
                    DLog.w_service(TAG, "Try again, secondly.");
                    initWearableState();
                    res = mSupportableServicesMap.get(address);
                }
            } else {
                res = new ArrayList<String>();
            }
        }

        return res;
    }

    /**
     * True only when the adapter's record for the address lists more than one UUID; a single UUID
     * counts the same as none.
     */
    private boolean haveUUIDs(String address) {
        boolean success = false;
        DLog.d_service(TAG, "haveUUIDs");
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);

        if (device == null) {
            DLog.w_service(TAG, "device was null");
        } else {
            ParcelUuid[] uuids = device.getUuids();
            if (uuids != null) {
                DLog.d_service(TAG, "Device address: " + device.getAddress() + " uuid cnt : " + uuids.length);
                if (uuids.length > 1) {
                    success = true;
                }
            } else {
                DLog.d_service(TAG, "Device address: " + device.getAddress() + " No service");
            }
        }
        return success;
    }

    /**
     * Reads through getSupportableServices, so it can trigger the same rebuild of the bonded and
     * service lists.
     */
    public boolean isHFPSupported(String address) {
        boolean success = false;
        ArrayList<String> servicelist = getSupportableServices(address);

        if (servicelist == null || servicelist.size() == 0) {
            DLog.w_service(TAG, "False(no service)");
            success = false;
        } else if (servicelist.contains(ServiceType.HFP.name())) {
            DLog.d_service(TAG, "HFP service is supported)");
            success = true;
        } else {
            DLog.w_service(TAG, "HFP service is not supported)");
        }

        return success;
    }

    /**
     * An address that was never flagged reads as false.
     */
    public boolean isBREDRConnecting(BluetoothDevice device) {
        boolean success = false;
        synchronized (mBrEdrConnectionMutex) {
            if (mBrEdrConnectionStateMap != null
                    && mBrEdrConnectionStateMap.get(device.getAddress()) != null) {
                success = mBrEdrConnectionStateMap.get(device.getAddress());
            }
            return success;
        }
    }

    /**
     * Creates the map if it is null before storing the flag.
     */
    public void setBREDRConnectingFlag(BluetoothDevice device, boolean flag) {
        DLog.d_service(TAG, "BR/EDR Connecting Flag : " + flag);

        synchronized (mBrEdrConnectionMutex) {
            if (mBrEdrConnectionStateMap == null) {
                mBrEdrConnectionStateMap = new HashMap<String, Boolean>();
            }

            mBrEdrConnectionStateMap.put(device.getAddress(), flag);
        }
    }

    /**
     * Sets the flag only for addresses in the saved last-connected set, read from the preference
     * file. Device objects come from the adapter when it is on and from DeviceConverter otherwise.
     * Other addresses already in the map keep their values.
     */
    public void setBREDRConnectingFlagForAll(boolean flag) {
        if(flag)
            DLog.v_service(TAG, "set BR/EDR Connecting Flag for all devices");
        else
            DLog.v_service(TAG, "unset BR/EDR Connecting Flag for all devices");

        synchronized (mBrEdrConnectionMutex) {
            if (mBrEdrConnectionStateMap == null) {
                mBrEdrConnectionStateMap = new HashMap<String, Boolean>();
            }

            Set<String> addrSet = getLastConnectedDeviceAddr();
            Iterator<String> AddrIter;
            AddrIter = addrSet.iterator();
            if(AddrIter!=null)
            {
                while (AddrIter.hasNext()) {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    BluetoothDevice device;
                    if (adapter.isEnabled()) {
                        device = adapter.getRemoteDevice(AddrIter.next());
                    } else {
                        device = DeviceConverter.getBluetoothDevice(AddrIter.next());
                    }

                    if (device != null) {
                        DLog.d_service(TAG, "set BR/EDR Connecting Flag to mBrEdrConnectionStateMap : " + flag + " to device:" + device.getAddress());
                        mBrEdrConnectionStateMap.put(device.getAddress(), flag);
                    }
                }
            }
        }
    }

    /**
     * Adds the address to the in-memory set and rewrites the SCS preference file; an existing
     * address returns true without a write.
     */
    public boolean putScsPreferenceSet(String address) {
        DLog.d_service(TAG, "putSCSPreferenceSet: " + address);
        boolean success = false;

        if (mScsPreferenceSet == null) {
            DLog.w_service(TAG, "mScsPreferenceSet is null");
            success = false;
        } else if (mScsPreferenceSet.contains(address)) {
            DLog.w_service(TAG, "address already exist in mScsPreferenceSet");
            success = true;
        } else {
            if (!mScsPreferenceSet.add(address)) {
                DLog.w_service(TAG, "error: mScsPreferenceSet.add");
            }

            success = updatePrefStringSet(PREF_NAME_SCS_CONNECTED_WEARABLE, PREF_KEY_SCS_PREFERENCE_SET,
                    mScsPreferenceSet);
        }

        return success;
    }

    /**
     * An absent address returns true without a write; otherwise the set is rewritten without it.
     */
    public boolean removeScsPreferenceSet(String address) {
        DLog.d_service(TAG, "removeSCSPreferenceSet: " + address);
        boolean success = false;

        if (mScsPreferenceSet == null) {
            DLog.w_service(TAG, "mPrefSet is null");
            success = false;
        } else if (!mScsPreferenceSet.contains(address)) {
            DLog.w_service(TAG, "address does not already exist in mScsPreferenceSet");
            success = true;
        } else {
            if (!mScsPreferenceSet.remove(address)) {
                DLog.w_service(TAG, "error: mPrefSet.remove");
            }

            success = updatePrefStringSet(PREF_NAME_SCS_CONNECTED_WEARABLE, PREF_KEY_SCS_PREFERENCE_SET,
                    mScsPreferenceSet);
        }

        return success;
    }

    public Set<String> getScsPreferenceSet() {
        return getPrefStringSet(PREF_NAME_SCS_CONNECTED_WEARABLE, PREF_KEY_SCS_PREFERENCE_SET);
    }

    /**
     * Keeps the given value in memory and mirrors it to the persisted set: true adds the address,
     * false removes it. After a restart a false address is simply absent, which isScsPreference
     * also reads as false. Returns true whenever the device has an address, whatever the write
     * returns.
     */
    public boolean setScsPreference(BluetoothDevice device, boolean value) {
        boolean success = false;

        if (device == null || device.getAddress() == null) {
            DLog.w_service(TAG, "device is null");
            success = false;
        } else {
            String deviceAddr = device.getAddress();
            DLog.v_service(TAG, "set SCS Preference (" + deviceAddr + ")");
            mScsPreferenceMap.put(deviceAddr, value);

            if (value) {
                DLog.d_service(TAG, "adding address to SCS Preference Set : (" + deviceAddr + ")");
                putScsPreferenceSet(deviceAddr);
            } else {
                DLog.d_service(TAG, "removing address from SCS Preference Set :(" + deviceAddr + ")");
                removeScsPreferenceSet(deviceAddr);
            }

            success = true;
        }

        return success;
    }

    /**
     * Loads only true entries, since only true values are ever persisted.
     */
    public void initialiseScsPreferenceMap()
    {
        Set<String> savedSCSPreferenceSet = getScsPreferenceSet();
        if(savedSCSPreferenceSet ==null)
        {
            DLog.w_service(TAG, "no saved prefernces...");
        }else
        {
            for (String address : savedSCSPreferenceSet)
            {
                mScsPreferenceMap.put(address, true);
            }
        }
    }

    /**
     * A null address or an address with no entry gives false.
     */
    public boolean isScsPreference(String address) {
        boolean success = false;

        if (address == null) {
            DLog.w_service(TAG, "device is null");
            success = false;
        } else {
            Boolean ret = mScsPreferenceMap.get(address);
            if (ret == null) {
                DLog.w_service(TAG, "SCS prefrence is not set");
                success = false;
            } else {
                DLog.d_service(TAG, "SCS Preference (" + address + "): " + ret.toString());
                success = ret;
            }
        }

        return success;
    }

    /**
     * Returns the value of the first WIFIP2P_MAC item, or null when there is none.
     */
    public String getWifiP2pMacAddress(String address) {
        String wifiP2pMac = null;
        Set<String> items = getFeatureExchangeItem(address);
        Iterator<String> iter = items.iterator();

        while (iter.hasNext()) {
            String item = iter.next();
            boolean contains = item.startsWith("WIFIP2P_MAC");

            if (contains) {
                String[] itemList = item.split("#");
                wifiP2pMac = itemList[1];
                break;
            }
        }

        return wifiP2pMac;
    }

    /**
     * Same replace-by-prefix write as the other feature setters.
     */
    public boolean setWifiP2pMacAddress(String address, String feature) {
        Set<String> array = new HashSet<String>();

        Set<String> items = getPrefStringSet(PREF_NAME_DEVICE_FEATURE, address);
        Iterator<String> iter = items.iterator();

        while (iter.hasNext()) {
            String item = iter.next();

            if (!item.startsWith("WIFIP2P_MAC")) {
                array.add(item);
            }
        }

        array.add(feature);

        return putPrefStringSet(PREF_NAME_DEVICE_FEATURE, address, array);
    }

    /**
     * Reads from its own file keyed by address and returns the value of the first PROFILE_VERSION
     * item, or UNKNOWN when there is none.
     */
    public String getWearableProfileVersion(String address) {
        String profileVersion = "UNKNOWN";
        Set<String> items = getPrefStringSet(PREF_SAP_PROFILE_VERSION, address);
        Iterator<String> iter = items.iterator();

        while (iter.hasNext()) {
            String item = iter.next();
            boolean contains = item.startsWith("PROFILE_VERSION");

            if (contains) {
                String[] itemList = item.split("#");
                profileVersion = itemList[1];
                break;
            }
        }

        DLog.v_service(TAG, "getWearableProfileVersion: " + profileVersion);
        return profileVersion;
    }

    /**
     * If the exact same item is already stored, returns true without writing. Otherwise the
     * device's set is replaced by one holding only feature, which drops any older version item.
     */
    public boolean setWearableProfileVersion(String address, String feature) {
        if (address != null) {
            Set<String> array = new HashSet<String>();

            Set<String> items = getPrefStringSet(PREF_SAP_PROFILE_VERSION, address);

            DLog.d_service(TAG, "setWearableProfileVersion:  " + feature);

            Iterator<String> iter = items.iterator();

            while (iter.hasNext()) {
                String item = iter.next();

                if (item.equals(feature)) {
                    DLog.v_service(TAG, "setWearableProfileVersion: profile version with the same value is already set");
                    return true;
                }
            }
            array.add(feature);
            DLog.d_service(TAG, "setWearableProfileVersion: set the SAP profile version first time to shared preferences");
            return putPrefStringSet(PREF_SAP_PROFILE_VERSION, address, array);
        } else {
            DLog.w_service(TAG, "setWearableProfileVersion: address is null");
            return false;
        }
    }

    public boolean removeWearableProfileVersion(String address) {
        return removePrefStringSet(PREF_SAP_PROFILE_VERSION, address);
    }

    /**
     * True only when an item starts with the whole IS_GEAR_NOTIFIED_RANDOM_LE_SUPPORT#TRUE text.
     */
    public boolean isGearNotifiedRandomLeTrueFlag(String address) {
        boolean result = false;
        Set<String> items = getPrefStringSet(PREF_WEARABLE_ADVERTISE_MODE, address);
        Iterator<String> iter = items.iterator();

        while (iter.hasNext()) {
            String item = iter.next();
            boolean contains = item.startsWith("IS_GEAR_NOTIFIED_RANDOM_LE_SUPPORT#TRUE");

            if (contains) {
                result = true;
                break;
            }
        }
        DLog.v_service(TAG, "isGearNotifiedRandomLeTrueFlag: " + result);
        return result;
    }

    /**
     * Once the TRUE item is stored, later calls return true without writing, whatever Value is.
     * Otherwise the set is replaced by one holding only Value.
     */
    public boolean setIsGearNotifiedRandomLeTrueFlag(String address, String Value) {
        if (address != null) {
            Set<String> array = new HashSet<String>();
            Set<String> items = getPrefStringSet(PREF_WEARABLE_ADVERTISE_MODE, address);

            DLog.v_service(TAG, "setIsGearReceivedRandomLeTrueFlag:  " + Value);

            Iterator<String> iter = items.iterator();

            while (iter.hasNext()) {
                String item = iter.next();
                boolean contains = item.startsWith("IS_GEAR_NOTIFIED_RANDOM_LE_SUPPORT#TRUE");

                if (contains) {
                    DLog.d_service(TAG, "setIsGearNotifiedRandomLeTrueFlag: PREF_WEARABLE_ADVERTISE_MODE is already set");
                    return true;
                }
            }
            array.add(Value);
            DLog.d_service(TAG, "setIsGearNotifiedRandomLeTrueFlag: setting PREF_WEARABLE_ADVERTISE_MODE first time to shared preferences");
            return putPrefStringSet(PREF_WEARABLE_ADVERTISE_MODE, address, array);
        } else {
            DLog.w_service(TAG, "setIsGearNotifiedRandomLeTrueFlag: address is null");
            return false;
        }
    }

    public boolean removeIsGearNotifiedRandomLeTrueFlag(String address) {
        DLog.d_service(TAG, "removeIsGearNotifiedRandomLeTrueFlag: address" + address);
        return removePrefStringSet(PREF_WEARABLE_ADVERTISE_MODE, address);
    }

    /**
     * Asks the factory wrapper to mark the device with BLUETOOTH_LINK_FEATURE_DUAL and DMT
     * support, only above API 19 and with the adapter on. A missing platform method, reported as
     * NoSuchMethodError or NoSuchMethodException, returns false instead of propagating.
     */
    public boolean setDeviceType(BluetoothDevice device) {
        boolean success = false;

        if (device == null) {
            DLog.w_service(TAG, "setDeviceType : device is null");
        } else {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && adapter.isEnabled()) {
                boolean result = false;

                if (Build.VERSION.SDK_INT > 19) {
                    try {
                        result = BluetoothDeviceFactory.get()
                                .setDeviceTypeAndDmtSupport(device, BLUETOOTH_LINK_FEATURE_DUAL, true);
                    } catch (NoSuchMethodError ex) {
                        DLog.w_service(TAG, "No Such method Error");
                        return success;
                    } catch (NoSuchMethodException nse) {
                        DLog.w_service(TAG, "No Such method Exception");
                        return success;
                    }
                    DLog.d_service(TAG, "setDeviceType : android version is more than  kitkat. result:" + result);
                } else {
                    DLog.w_service(TAG, "setDeviceType : android version is not more than kitkat.  result:" + result);
                }
                success = result;

            } else {
                DLog.w_service(TAG, " : adapter is null or not enalbed");
            }
        }
        return success;
    }


    /**
     * Same guards as setDeviceType: the adapter must be on and the API above 19, otherwise false;
     * the interval and window are passed through unchanged.
     */
    public boolean setConnectionScanParameter(int scan_interval,int scan_window ) {
        boolean success = false;

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            boolean result = false;

            if (Build.VERSION.SDK_INT > 19) {
                try {
                    result = BluetoothAdapterFactory.get().setConnectionScanParameter(adapter, scan_interval, scan_window);
                } catch (NoSuchMethodError ex) {
                    DLog.w_service(TAG, "No Such method Error");
                    return success;
                } catch (NoSuchMethodException nse) {
                    DLog.w_service(TAG, "No Such method Exception");
                    return success;
                }
                DLog.v_service(TAG, "setConnectionScanParameter : android version is more than  kitkat. result:" + result);
            }
            success = result;

        } else {
            DLog.w_service(TAG, " setConnectionScanParameter: adapter is null or not enalbed");
        }

        return success;
    }

    /**
     * Only reads the auto-connect flag of the device's set, and only when both CommonUtils checks
     * allow it; null or empty addresses are logged and skipped.
     */
    private void showAutoConnectionLog(String address) {
        if (address == null || address.isEmpty()) {
            DLog.w_service(TAG, "address is null!!");
        } else {
            if (!CommonUtils.isSamsungDevice() || CommonUtils.isMassModel()) {
                DLog.v_service(TAG, "not support LE device, return");
            } else {
                AutoConnectSet deviceSet = getACDeviceSet(address);
                if (deviceSet != null) {
                    deviceSet.getAutoConnectionFlag();
                }
            }
        }
    }

    public String getManualConnectionAddr() {
        return mManualConnectionAddr;
    }

    public void setManualConnectionAddr(String address) {
        mManualConnectionAddr = address;
    }

    /**
     * Goes through the shared instance, writes setValue as the set's check-passed value and puts
     * the set back; a device without a set is only logged.
     */
    public void updateCheckPassed(BluetoothDevice device, int setValue) {
        DLog.d_service(TAG, "mCheckPassed is updated. ");
        AutoConnectSet deviceSet = mWearableState.getACDeviceSet(device.getAddress());
        if (deviceSet == null) {
            DLog.w_service(TAG, "updateCheckPassed : deviceSet is null. ");
        } else {
            deviceSet.setCheckPassed(setValue);
            mWearableState.updateACdeviceSet(device.getAddress(), deviceSet);
        }
    }

    /**
     * Stores the step's ordinal as the set's current status, so FIND_PEER_ING is stored as 3.
     */
    public void updateConnectionStep(BluetoothDevice device, ConnectionStep step) {
        int connectionStatus = step.ordinal();
        AutoConnectSet deviceSet = mWearableState.getACDeviceSet(device.getAddress());
        if (deviceSet == null) {
            DLog.w_service(TAG, "updateConnectionStep : deviceSet is null. ");
        } else {
            DLog.d_service(TAG, "Device : " + device.getAddress() + ", change from " + deviceSet.getCurrentStatus()
                    + " to " + connectionStatus);

            deviceSet.setCurrentStatus(connectionStatus);
            mWearableState.updateACdeviceSet(device.getAddress(), deviceSet);
        }
    }

    /**
     * updateConnectionStep stores these ordinals, so adding or reordering constants changes the
     * stored status values; the -1 set by initDeviceSetForAC sits below CURRENT_STATUS_INIT.
     */
    public enum ConnectionStep {
        CURRENT_STATUS_INIT, SPP_REQUEST_ING, SPP_REQUEST_COMPLETE, FIND_PEER_ING, FIND_PEER_COMPLETE, FEATURE_EXCHANGE_ING
    }

    public boolean getGearWearingState() {
        return mGearWearingState;
    }

    public void setGearWearingState(boolean flag) {
        mGearWearingState = flag;
    }

    /**
     * Forgets the SPP count for this address and also clears the continuing-retry flag that all
     * devices share.
     */
    public void initSppRecoveryState(String address) {
        mSPPRecoveryTryCount.remove(address);
        mCheckingSPPRetry = false;
    }

    /**
     * The first call stores 1 and each later call adds one, so three calls leave 3.
     */
    public void increaseSppRecoveryTryCnt(String address) {
        int count = 0;
        if (mSPPRecoveryTryCount.containsKey(address)) {
            count = mSPPRecoveryTryCount.get(address);
            count++;
        } else {
            count = RECOVERY_FIRST_CONNECTION_RETRY + 1;
        }
        mSPPRecoveryTryCount.put(address, count);
    }

    /**
     * 0 when no try has been recorded.
     */
    public int getSppRecoveryTryCnt(String address) {
        int count = 0;
        if (mSPPRecoveryTryCount.containsKey(address)) {
            count = mSPPRecoveryTryCount.get(address);
        }
        return count;
    }

    public boolean getContinuingSPPRetry() {
        return mCheckingSPPRetry;
    }

    public void setContinuingSPPRetry(boolean flag) {
        mCheckingSPPRetry = flag;
    }

    public void initScsRecoveryTryCnt(String address) {
        mSCSRecoveryTryCount.remove(address);
    }

    /**
     * Counts the same way as the SPP counter: 1 on the first call, then plus one per call.
     */
    public void increaseScsRecoveryTryCnt(String address) {
        int count = 0;
        if (mSCSRecoveryTryCount.containsKey(address)) {
            count = mSCSRecoveryTryCount.get(address);
            count++;
        } else {
            count = RECOVERY_FIRST_CONNECTION_RETRY + 1;
        }
        mSCSRecoveryTryCount.put(address, count);
    }

    public int getScsRecoveryTryCnt(String address) {
        int count = 0;

        if (mSCSRecoveryTryCount.containsKey(address)) {
            count = mSCSRecoveryTryCount.get(address);
        }
        return count;
    }

    /**
     * True once the count has reached its limit: SPP counts 0 and 1 give false and 2 gives true,
     * while SCS turns true at 74. Any other service type gives true straight away.
     */
    public boolean isMaxRecovertTryCnt(String address, ServiceType service) {
        boolean success = true;

        if (service.equals(ServiceType.SPP)) {
            if (mWearableState.getSppRecoveryTryCnt(address) < SPP_MAX_RECOVERY_TRY_COUNT) {
                success = false;
            }
        } else if (service.equals(ServiceType.SCS)) {
            if (mWearableState.getScsRecoveryTryCnt(address) < SCS_MAX_RECOVERY_TRY_COUNT) {
                success = false;
            }
        }
        return success;
    }
}
