/*
 * Process-wide singleton that tracks whether the wearable is connected and relays connection and
 * power-saving-mode events to subscribers. init hands two Handlers to three HostManagerInterface
 * listener slots and registers two permission-guarded broadcast receivers; destroy clears those
 * slots and unregisters both receivers. Incoming broadcasts and Handler messages update the
 * connected flag and the last type/state pair, then fan out to IEvents listeners, to registered
 * Handlers as empty messages whose what is the state, or to IUPSEvents listeners. Each table is a
 * Hashtable used as a set, and an exception from one listener is logged and ends that round of
 * delivery.
 */
package com.samsung.android.gearoplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;

import java.util.Hashtable;

public class ConnectionManager {
    private static final String TAG = "GearOPlugin::ConnectionManager";

    /**
     * The value is always true and only the keys matter, so subscribing the same listener twice
     * leaves one entry, notified once per event.
     */
    private final Hashtable<IEvents, Boolean> mListeners = new Hashtable<>();
    private final Hashtable<IUPSEvents, Boolean> mUPSListeners = new Hashtable<>();
    /**
     * Handlers fed by sendAllCMHandler with an empty message whose what is the new state; keyed
     * like mListeners, so each Handler gets one message per event.
     */
    private final Hashtable<Handler, Boolean> mCMHandler = new Hashtable<>();
    /**
     * Written by notifyConnected, notifyDisconnected, notifyReceived, sendAllCMHandler and
     * setConnectionStatus; read only through getConnectionStatus.
     */
    private boolean isConnectedToGear = false;

    /**
     * Private so the holder class is the only place an instance is created.
     */
    private ConnectionManager() {

    }

    /**
     * Must run before events can arrive, since until then no receiver or Handler is attached. The
     * same Handler fills both the bond-state and the connect slot, so both sources reach its
     * switch on message.what.
     */
    public void init() {
        HostManagerInterface.getInstance().HMlogging(TAG, "CM:: init()");
        HostManagerInterface.getInstance().setCMBondStateChangedSetupListener(
                mCMBondStateChangedSetupListener);
        HostManagerInterface.getInstance().setConnectListener(mCMBondStateChangedSetupListener);
        HostManagerInterface.getInstance().setUPSHandlerListener(mUPSModeHandler);

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.samsung.android.app.watchmanager.widget.SAPCONNECT");
        iFilter.addAction("android.intent.watchmanager.action.RESET_GEAR_RECONNECT");
        iFilter.addAction("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED");
        // Passing the permission means only broadcasts from senders holding it are delivered; the
        // null scheduler runs onReceive on the main thread.
        HostManagerApplication.getAppContext().registerReceiver(mReceiver, iFilter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        // init the Power saving Mode listeners.
        IntentFilter upsPSMFilter = new IntentFilter();
        upsPSMFilter.addAction("com.samsung.android.gearoplugin.wearable.upsmode");
        upsPSMFilter.addAction("com.samsung.android.gearoplugin.wearable.upsmode_off");
        // Registered with the same permission as mReceiver.
        HostManagerApplication.getAppContext()
                .registerReceiver(mPowerSavingModeReceiver, upsPSMFilter,
                        "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    /**
     * Reverses init. Unregistering a receiver that is not registered throws
     * IllegalArgumentException, which is caught so destroy without init, or a second destroy,
     * still completes. Subscribed listeners and Handlers stay in their tables.
     */
    public void destroy() {
        HostManagerInterface.getInstance().HMlogging(TAG, "CM:: destroy()");

        HostManagerInterface.getInstance().HMlogging(TAG, "***** event listeners before destroy() ***** ");
        try {
            for (IEvents item : mListeners.keySet()) {
                HostManagerInterface.getInstance().HMlogging(TAG, "item [" + item + "]");
            }
        } catch (NoSuchMethodError e) {
            Log.i(TAG, "NoSuchMethodError - " + e.toString());
        } catch (Exception e) {
            Log.i(TAG, "Exception - " + e.toString());
        }

        HostManagerInterface.getInstance().setCMBondStateChangedSetupListener(null);
        HostManagerInterface.getInstance().setConnectListener(null);
        HostManagerInterface.getInstance().setUPSHandlerListener(null);

        try {
            HostManagerApplication.getAppContext().unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        try {
            HostManagerApplication.getAppContext().unregisterReceiver(mPowerSavingModeReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * An upsmode broadcast reports power saving on to the IUPSEvents listeners and upsmode_off
     * reports it off; any other action does nothing.
     */
    private final BroadcastReceiver mPowerSavingModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "PowerSavingModeReceiver: " + action);
            if ("com.samsung.android.gearoplugin.wearable.upsmode".equals(action)) {
                notifyStateChanged(true);
            } else if ("com.samsung.android.gearoplugin.wearable.upsmode_off".equals(action)) {
                notifyStateChanged(false);
            }
        }
    };

    /**
     * Connect first posts what=1 to every Handler, which also sets the flag true, then calls
     * onConnected. Reset clears the flag and passes the Intent to onReceived. Disconnect clears
     * the flag and calls onDisconnected but sends nothing to the Handlers.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.samsung.android.app.watchmanager.widget.SAPCONNECT".equals(intent.getAction())) {
                HostManagerInterface.getInstance().HMlogging(TAG, "CM::ACTION_SAP_CONNECTED");
                sendAllCMHandler(1);
                notifyConnected();
            } else if ("android.intent.watchmanager.action.RESET_GEAR_RECONNECT".equals(intent.getAction())) {
                HostManagerInterface.getInstance().HMlogging(TAG,
                        "CM::ACTION_WRONG_CONNECTION_RESET_GEAR_RECONNECT");
                notifyReceived(intent);
            } else if ("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED".equals(intent.getAction())) {
                HostManagerInterface.getInstance().HMlogging(TAG,
                        "CM::ACTION_WEARABLE_DEVICE_DISCONNECTED");
                notifyDisconnected();
            }
        }
    };

    private int mLastChangedType = -1;
    private int mLastConnState = -1;

    /**
     * The instance is built when getInstance is first called, and class loading makes that happen
     * once even across threads. The two Handler fields use the no-argument constructor, so they
     * bind to the Looper of the thread making that first call; that thread must have a Looper, and
     * their handleMessage runs on it.
     */
    private static class ConnectionManagerHolder {
        static ConnectionManager instance = new ConnectionManager();
    }

    public static ConnectionManager getInstance() {
        return ConnectionManagerHolder.instance;
    }

    /**
     * Null is ignored. Synchronized on the instance like the notify methods, so a subscribe from
     * another thread waits until a delivery round ends.
     */
    public synchronized void subscribe(IEvents listener) {
        HostManagerInterface.getInstance().HMlogging(TAG, "subscribe [" + listener + "]");
        if (listener != null) {
            mListeners.put(listener, true);
        }
        Log.i(TAG, "subscribe, size [" + mListeners.size() + "]");
        debug();
    }

    /**
     * Removing a listener that is not present changes nothing.
     */
    public synchronized void unsubscribe(IEvents listener) {
        HostManagerInterface.getInstance().HMlogging(TAG, "unsubscribe [" + listener + "]");
        if (listener != null) {
            try {
                mListeners.remove(listener);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "unsubscribe, size [" + mListeners.size() + "]");
        debug();
    }

    /**
     * Only logs the keys; iteration errors are caught so they do not escape into subscribe or
     * unsubscribe.
     */
    private void debug() {
        Log.i(TAG, "***** debug start *****");
        try {
            for (IEvents item : mListeners.keySet()) {
                Log.i(TAG, "item [" + item + "]");
            }
        } catch (NoSuchMethodError e) {
            Log.i(TAG, "NoSuchMethodError - " + e.toString());
        } catch (Exception e) {
            Log.i(TAG, "Exception - " + e.toString());
        }
        Log.i(TAG, "***** debug end *****");
    }

    /**
     * The flag is set before the loop, so a listener calling getConnectionStatus inside
     * onConnected already sees true.
     */
    private synchronized void notifyConnected() {
        HostManagerInterface.getInstance().HMlogging(TAG, "CM:: notifyConnected()");
        isConnectedToGear = true;
        try {
            for (IEvents mListener : mListeners.keySet()) {
                mListener.onConnected();
            }
        } catch (NoSuchMethodError e) {
            Log.i(TAG, "NoSuchMethodError - " + e.toString());
        } catch (Exception e) {
            Log.i(TAG, "Exception - " + e.toString());
        }

    }

    private synchronized void notifyDisconnected() {
        HostManagerInterface.getInstance().HMlogging(TAG, "CM:: notifyDisconnected()");
        isConnectedToGear = false;
        try {
            for (IEvents mListener : mListeners.keySet()) {
                mListener.onDisconnected();
            }
        } catch (NoSuchMethodError e) {
            Log.i(TAG, "NoSuchMethodError - " + e.toString());
        } catch (Exception e) {
            Log.i(TAG, "Exception - " + e.toString());
        }
    }

    /**
     * Clears the connected flag, then hands the reset Intent to each listener's onReceived.
     */
    private synchronized void notifyReceived(Intent intent) {
        HostManagerInterface.getInstance().HMlogging(TAG, "notifyReceived()");
        isConnectedToGear = false;
        try {
            for (IEvents mListener : mListeners.keySet()) {
                mListener.onReceived(intent);
            }
        } catch (NoSuchMethodError e) {
            Log.i(TAG, "NoSuchMethodError - " + e.toString());
        } catch (Exception e) {
            Log.i(TAG, "Exception - " + e.toString());
        }
    }

    /**
     * Overrides the flag without notifying anyone; the next connect, disconnect or reset event
     * overwrites it.
     */
    public void setConnectionStatus(boolean status) {
        Log.i(TAG, "CM::setConnectionStatus(), status [" + status + "]");
        isConnectedToGear = status;
    }

    public boolean getConnectionStatus() {
        return isConnectedToGear;
    }

    public interface IEvents {
        void onConnected();

        void onDisconnected();

        void onReceived(Intent intent);
    }

    /**
     * Not synchronized itself, but Hashtable.put is; null is ignored and a Handler added twice
     * still gets one message per event.
     */
    public void addCMHandler(Handler handler) {
        HostManagerInterface.getInstance()
                .HMlogging(TAG, "CM:: addCMHandler() handler = " + handler);
        if (handler != null) {
            mCMHandler.put(handler, true);
        }
    }

    public void removeCMHandler(Handler handler) {
        HostManagerInterface.getInstance().HMlogging(TAG, "CM:: removeCMHandler() handler = " + handler);
        if (handler != null) {
            try {
                mCMHandler.remove(handler);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * State 1 sets the flag true and any other value sets it false, so 3 or -1 both clear it. Each
     * Handler then gets an empty message whose what equals state, so receivers must switch on the
     * same numbers.
     */
    private void sendAllCMHandler(int state) {
        if (state == 1) {
            isConnectedToGear = true;
        } else {
            isConnectedToGear = false;
        }
        try {
            for (Handler mHandler : mCMHandler.keySet()) {
                mHandler.sendEmptyMessage(state);
            }
        } catch (NoSuchMethodError e) {
            Log.i(TAG, "NoSuchMethodError - " + e.toString());
        } catch (Exception e) {
            Log.i(TAG, "Exception - " + e.toString());
        }
    }

    /**
     * Codes 4005 and 4006 are both handled as a connection: Handlers get what=1 and listeners get
     * onConnected. Code 100 carries a Bundle with BTAddress, type and state. Other codes are only
     * logged.
     */
    private final Handler mCMBondStateChangedSetupListener = new Handler() {
        @Override
        public void handleMessage(Message message) {
            Log.w(TAG, "CM:: mCMBondStateChangedSetupListener = " + message.what);
            switch (message.what) {
                case 4005:
                case 4006: {
                    sendAllCMHandler(1);
                    notifyConnected();
                    break;
                }
                case 100: {
                    Bundle bt = message.getData();
                    String btAdress = bt.getString("BTAddress");
                    mLastChangedType = bt.getInt("type");
                    // Both values are stored before any check, so getLastChangedType and
                    // getLastConnState reflect the latest message even when it is for another
                    // device.
                    mLastConnState = bt.getInt("state");

                    Context context = HostManagerApplication.getAppContext();
                    // Runs for any address, not only the current device: state -1 deletes that
                    // address's rows from the registry database.
                    if (mLastConnState == -1) {
                        HostManagerInterface.getInstance()
                                .HMlogging(TAG, "CM:: BT is unpaired, remove data from uhmDB");
                        RegistryDbManagerWithProvider uhmDB = new RegistryDbManagerWithProvider();
                        uhmDB.deleteDeviceRegistryDataDeviceID(btAdress, context);
                    }

                    String currentDeviceID = HostManagerUtils.getCurrentDeviceID(context);
                    // Only the current device with type 6 or 0 goes further. Example: type 0,
                    // state 1 sets the flag true, posts what=1 to Handlers and adds one to the
                    // app-rating count; type 6, state 3 clears the flag, posts what=3 and calls
                    // onDisconnected. A different address only updates the stored type and state.
                    if (TextUtils.equals(currentDeviceID, btAdress)
                            && (mLastChangedType == 6
                            || mLastChangedType == 0)) {
                        sendAllCMHandler(mLastConnState);
                        if (mLastChangedType == 0
                                && mLastConnState == 1) {
                            AppRatingSettings.addCount(HostManagerApplication.getAppContext(),
                                    1, false);
                        }
                        if (mLastConnState == 3) {
                            notifyDisconnected();
                        }
                    }

                    break;
                }
            }
        }
    };

    /**
     * Both getters return -1 until the first code 100 message arrives.
     */
    public int getLastChangedType() {
        return mLastChangedType;
    }

    public int getLastConnState() {
        return mLastConnState;
    }

    /**
     * Acts only on JSON_MESSAGE_CHANGE_UPS_STATE_FROM_WEARABLE. The state is saved as a string,
     * e.g. 2 becomes "2", under ups_mode_status_pref; apply updates the in-memory preferences at
     * once and writes to disk in the background. Only state 2 reports on; every other value
     * reports off.
     */
    private final Handler mUPSModeHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            //handle UPS_ON/OFF messages from Wearable
            HostManagerInterface.getInstance().HMlogging(TAG, "mUPSModeHandler ..");
            if (message.what == GlobalConst.JSON_MESSAGE_CHANGE_UPS_STATE_FROM_WEARABLE) {
                HostManagerInterface.getInstance().HMlogging(TAG,
                        "JSON_MESSAGE_CHANGE_UPS_STATE_FROM_WEARABLE");
                int state = message.getData().getInt("state");

                Context context = HostManagerApplication.getAppContext();
                SharedPreferences pref =
                        context.getSharedPreferences("bnr_hm_shared_preference",
                                Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("ups_mode_status_pref",
                        String.valueOf(state));
                editor.apply();
                notifyStateChanged(state == 2);
            }
            // Every message, acted on or not, is passed on to the base Handler.
            super.handleMessage(message);
        }
    };

    /**
     * onStateCanged gets true for power saving on and false for off, whether the change came from
     * a broadcast or a wearable message.
     */
    public interface IUPSEvents {
        void onStateCanged(boolean on);
    }

    /**
     * Same rules as subscribe, for the power-saving table: null ignored, duplicates collapse, and
     * the lock is shared with notifyStateChanged.
     */
    public synchronized void subscribeupslistener(IUPSEvents listener) {
        Log.i(TAG, "subscribeupslistener [" + listener + "]");
        if (listener != null) {
            mUPSListeners.put(listener, true);
        }
        Log.i(TAG, "subscribeupslistener, size [" + mUPSListeners.size() + "]");
        debugUPS();
    }

    public synchronized void unsubscribeupslistener(IUPSEvents listener) {
        Log.i(TAG, "unsubscribeupslistener [" + listener + "]");
        if (listener != null) {
            try {
                mUPSListeners.remove(listener);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "unsubscribeupslistener, size [" + mUPSListeners.size() + "]");
        debugUPS();
    }

    private void debugUPS() {
        Log.i(TAG, "debugUPS start");
        try {
            for (IUPSEvents item : mUPSListeners.keySet()) {
                Log.i(TAG, "item [" + item + "]");
            }
        } catch (NoSuchMethodError e) {
            Log.i(TAG, "NoSuchMethodError - " + e.toString());
        } catch (Exception e) {
            Log.i(TAG, "Exception - " + e.toString());
        }
        Log.i(TAG, "debugUPS end");
    }

    /**
     * Called from the receiver and from mUPSModeHandler; each listener gets the same value, and
     * one that throws ends delivery to the rest.
     */
    private synchronized void notifyStateChanged(final boolean on) {
        HostManagerInterface.getInstance().HMlogging(TAG, "notifyStateChanged()");
        Log.i(TAG, "notifyStateChanged, size [" + mUPSListeners.size() + "]");

        try {
            for (IUPSEvents mUPSListener : mUPSListeners.keySet()) {
                mUPSListener.onStateCanged(on);
                Log.i(TAG, "notifyStateChanged, inside listener");
            }
        } catch (NoSuchMethodError e) {
            Log.i(TAG, "NoSuchMethodError - " + e.toString());
        } catch (Exception e) {
            Log.i(TAG, "Exception - " + e.toString());
        }
    }

}
