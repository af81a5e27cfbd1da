package com.samsung.android.hostmanager.connectionmanager;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.samsung.android.hostmanager.connectionmanager.util.BluetoothUtil;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.database.DatabaseUtils;
import com.samsung.android.hostmanager.location.LocationController;
import com.samsung.android.hostmanager.sharedlib.database.BasicConnectionDbManager;

/**
 * The connection manager: the service that keeps the watch connected. It holds the event handler
 * (Bluetooth intents, the accessory link), the data exchange controller (the connection agent and
 * the feature exchange) and the service controller (a profile handler a service), takes commands
 * (requestCommand) and publishes its events.
 */
public class ConnectionManager extends Service {
    private static final String TAG = "ConnectionManager";
    public static final String ACTION_EVENT = "com.samsung.android.hostmanager.connectionmanager.EVENT";
    public static final String EXTRA_EVENT_ID = "EVENT_ID";
    /** Published when the feature exchange with a watch ended (BUNDLE_CMKEY_STRING_ERRORTYPE). */
    public static final int EVENT_FEATURE_EXCHANGE_RESULT = 2;

    private static ConnectionManager sInstance;
    private EventHandler mEventHandler;
    private DataExchangeController mDataExchangeController;
    private ServiceController mServiceController;
    private ConnectionController mConnectionController;
    private BasicConnectionDbManager mDbManager;
    private LocationController mLocationController;

    public static Context getContext() {
        return sInstance;
    }

    public static ConnectionManager getInstance() {
        return sInstance;
    }

    public static Looper getCMMainLooper() {
        return Looper.getMainLooper();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DLog.k_service(TAG, "onCreate");
        sInstance = this;
        mDbManager = new BasicConnectionDbManager(this);
        mLocationController = new LocationController(this);
        WearableState.getInstance(this).initialize();
        mEventHandler = new EventHandler(this, BluetoothUtil.isSupportBLEDevice());
        mDataExchangeController = new DataExchangeController(this);
        mDataExchangeController.initialize();
        mDataExchangeController.addEventListener(mDataExchangeListener);
        mConnectionController = new ConnectionController(this);
        mServiceController = new ServiceController(this);
        mServiceController.initialize();
    }

    /**
     * A found and connected peer agent gets its feature exchange; the exchange's result is
     * published.
     */
    private final DataExchangeController.IDataExchangeEventListener mDataExchangeListener =
            new DataExchangeController.IDataExchangeEventListener() {
        @Override
        public void onEvent(int eventType, Bundle arg) {
            String address = arg.getString("BUNDLE_STRING_ADDRESS");
            boolean success = "SUCCESS".equals(arg.getString("BUNDLE_CMKEY_STRING_ERRORTYPE"));
            DLog.k_service(TAG, "data exchange event " + eventType + " " + address + " success " + success);
            if (eventType == DataExchangeController.EVENT_FIND_PEER && success) {
                mDataExchangeController.doFeatureExchange(address);
            } else if (eventType == DataExchangeController.EVENT_FEATURE_EXCHANGE) {
                publishEvent(EVENT_FEATURE_EXCHANGE_RESULT, arg);
            }
        }
    };

    @Override
    public void onDestroy() {
        DLog.k_service(TAG, "onDestroy");
        mServiceController.terminate();
        mDataExchangeController.terminate();
        mEventHandler.terminate();
        sInstance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public EventHandler getEventHandler() {
        return mEventHandler;
    }

    public DataExchangeController getDataExchangeController() {
        return mDataExchangeController;
    }

    public ServiceController getServiceController() {
        return mServiceController;
    }

    public ConnectionController getConnectionController() {
        return mConnectionController;
    }

    public void requestCommand(int cmd, Bundle bundle) {
        mServiceController.requestCommand(cmd, bundle);
    }

    /**
     * Tells the program of an event of the connection manager (533, 548, 578, ...) with its data,
     * as a broadcast inside the app.
     */
    public void publishEvent(int eventId, Bundle data) {
        DLog.d_service(TAG, "publishEvent " + eventId);
        Intent intent = new Intent(ACTION_EVENT).setPackage(getPackageName()).putExtra(EXTRA_EVENT_ID, eventId);
        if (data != null) {
            intent.putExtras(data);
        }
        sendBroadcast(intent);
    }

    /**
     * Records a connection event of the watch (its reason and the state it led to) as a row of
     * the basic connection database.
     */
    public void recordConnectionEvent(String address, String errorType, String action) {
        DatabaseUtils.writeBasicConnectionDb(mDbManager, mLocationController, address, errorType, action);
    }

    /**
     * The phone gives its LE link a public address; it has no random LE address to hand over.
     */
    public boolean isRandomLESupported() {
        return false;
    }

    public String getHostLEAddress() {
        return null;
    }

    /** Whether the watch (its address) is bonded with the phone. */
    public boolean checkBondedList(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || address == null) {
            return false;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (address.equalsIgnoreCase(device.getAddress())) {
                return true;
            }
        }
        return false;
    }
}
