/*
 * Tracks one watch's connection mode and pushes it to every registered settings-card view. The
 * constructor subscribes to ConnectionManager's connection and UPS events and onDestroy
 * unsubscribes; between the two, each event becomes one of four state codes that updateViews sends
 * to all views. initConnectedValue works out the code for a view that appears later, and start
 * replays that stored code to one view, so initConnectedValue must run before start. The UPS flag
 * is read from a settings store by updateUPSMode and cached in mUPSMode.
 */
package com.samsung.android.gearoplugin.cards.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

import java.util.ArrayList;

public class SettingsCardPresenter implements SettingsCardInterface.Presenter {

    private static final String TAG = SettingsCardPresenter.class.getSimpleName();

    /**
     * Every view added here gets each later state change until it is removed; adding the same view
     * twice makes it receive each update twice, and removeView drops one entry.
     */
    private ArrayList<SettingsCardInterface.View> mViews;
    private Context mContext;
    private String mDeviceId;
    private boolean mConnectedWithDevice;
    private boolean mUPSMode;
    /**
     * -1 means nothing computed yet: if start runs before initConnectedValue, updateView matches
     * no case and the view is left unchanged.
     */
    private int startConnectedStatus = -1;
    private static final int DEV_CONNECTED = 0;
    private static final int DEV_DISCONNECTED = 1;
    private static final int UPS_ON = 2;
    private static final int SCS_ON = 3;

    public SettingsCardPresenter(Context context, String deviceId) {
        mViews = new ArrayList<SettingsCardInterface.View>();
        mContext = context;
        mDeviceId = deviceId;
        // Because subscription happens in the constructor, events can reach the views before
        // initConnectedValue has run.
        ConnectionManager.getInstance().subscribe(mConnectionManager);
        ConnectionManager.getInstance().subscribeupslistener(mUPSEvents);
    }

    @Override
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    @Override
    public void initConnectedValue() {
        Log.d(TAG, "initConnectedValue: ");
        mConnectedWithDevice = HostManagerInterface.getInstance().isConnected(mDeviceId);
        if (mConnectedWithDevice) {
            // 1 = Bluetooth connection, 2 = remote (SCS) connection
            switch (HostManagerUtils.getConnectedType(mDeviceId)) {
                case 1:
                    Log.d(TAG, "mConnectionManager onConnected: CONNECT_TYPE_BT");
                    // Only the Bluetooth branch refreshes the UPS flag from the store; the remote
                    // branch relies on whatever mUPSMode already holds.
                    updateUPSMode();
                    if (getUPSMode()) {
                        Log.d(TAG, "mConnectionManager onConnected: CONNECT_TYPE_BT ups mode");
                        startConnectedStatus = UPS_ON;
                    } else {
                        Log.d(TAG, "mConnectionManager onConnected: CONNECT_TYPE_BT bt mode");
                        startConnectedStatus = DEV_CONNECTED;
                    }
                    break;
                case 2:
                    Log.d(TAG, "mConnectionManager onConnected: CONNECT_TYPE_SCS");
                    if (getUPSMode()) {
                        Log.d(TAG, "mConnectionManager onConnected: CONNECT_TYPE_SCS ups mode");
                        startConnectedStatus = UPS_ON;
                    } else {
                        Log.d(TAG, "mConnectionManager onConnected: CONNECT_TYPE_SCS scs mode");
                        startConnectedStatus = SCS_ON;
                    }
                    break;
            }
        } else {
            // A disconnected device always starts as DEV_DISCONNECTED, whatever the UPS flag says.
            startConnectedStatus = DEV_DISCONNECTED;
        }
    }

    @Override
    public void addView(SettingsCardInterface.View view) {
        mViews.add(view);
    }

    @Override
    public void removeView(SettingsCardInterface.View view) {
        mViews.remove(view);
    }

    @Override
    public void onDestroy() {
        ConnectionManager.getInstance().unsubscribe(mConnectionManager);
        ConnectionManager.getInstance().unsubscribeupslistener(mUPSEvents);
    }

    @Override
    public void start(SettingsCardInterface.View view) {
        Log.d(TAG, "start: startConnectedStatus = " + startConnectedStatus + ", view: " + view.getClass());
        updateView(view, startConnectedStatus);
    }

    @Override
    public boolean isConnectedWithDevice() {
        return mConnectedWithDevice;
    }

    @Override
    public void updateUPSMode() {
        Log.d(TAG, "requestUPSMode");
        String upsValueFromDb = null;
        // From Android M the value is read through the host manager's settings provider with the
        // application context; older versions use the platform's Settings.System with mContext's
        // resolver, falling back to the application context when mContext is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            upsValueFromDb = com.samsung.android.hostmanager.provider.Settings.System.getString(HostManagerApplication.getAppContext(),
                    "ups_status", null);
        } else if (mContext != null) {
            upsValueFromDb = android.provider.Settings.System.getString(mContext.getContentResolver(),
                    "ups_status");
        } else {
            Log.d(TAG, "mView getViewContext is null using application context");
            upsValueFromDb = android.provider.Settings.System.getString(HostManagerApplication.getAppContext().getContentResolver(),
                    "ups_status");
        }
        Log.d(TAG, "upsValueFromDb is: " + upsValueFromDb);
        // A missing value leaves mUPSMode as it was; "1" gives true, "0" gives false, and a
        // non-numeric string makes Integer.valueOf throw NumberFormatException.
        if (upsValueFromDb != null) {
            int intUPSValueFromDB = Integer.valueOf(upsValueFromDb);
            mUPSMode = (intUPSValueFromDB > 0) ? true : false;
        }
        Log.d(TAG, "mUPSMode valueis getting set to : " + mUPSMode);
    }

    @Override
    public boolean getUPSMode() {
        return mUPSMode;
    }

    private void setmConnectedWithDevice(boolean isConnected) {
        mConnectedWithDevice = isConnected;
    }

    /**
     * Turns connect and disconnect events into state codes for every registered view; received
     * intents are ignored.
     */
    private ConnectionManager.IEvents mConnectionManager = new ConnectionManager.IEvents() {

        @Override
        public void onReceived(Intent intent) {
        }

        @Override
        public void onConnected() {
            Log.d(TAG, "mConnectionManager onConnected: ");
            // The connected flag is set before the type switch, so an unknown connection type
            // still marks the presenter connected but sends no view update.
            setmConnectedWithDevice(true);
            // 1 = Bluetooth connection, 2 = remote (SCS) connection
            switch (HostManagerUtils.getConnectedType(HostManagerUtils.getCurrentDeviceID(mContext))) {
                case 1:
                    Log.d(TAG, "mConnectionManager onConnected: CONNECT_TYPE_BT");
                    updateUPSMode();
                    if (getUPSMode()) {
                        Log.d(TAG, "mConnectionManager onConnected: CONNECT_TYPE_BT ups mode");
                        updateViews(UPS_ON);
                    } else {
                        Log.d(TAG, "mConnectionManager onConnected: CONNECT_TYPE_BT bt mode");
                        updateViews(DEV_CONNECTED);
                    }
                    break;
                case 2:
                    Log.d(TAG, "mConnectionManager onConnected: CONNECT_TYPE_SCS");
                    if (getUPSMode()) {
                        Log.d(TAG, "mConnectionManager onConnected: CONNECT_TYPE_SCS ups mode");
                        updateViews(UPS_ON);
                    } else {
                        Log.d(TAG, "mConnectionManager onConnected: CONNECT_TYPE_SCS scs mode");
                        updateViews(SCS_ON);
                    }
                    break;
            }
        }

        @Override
        public void onDisconnected() {
            Log.d(TAG, "onDisconnected: ");
            setmConnectedWithDevice(false);
            updateViews(DEV_DISCONNECTED);
        }

    };

    private ConnectionManager.IUPSEvents mUPSEvents = new ConnectionManager.IUPSEvents() {

        @Override
        public void onStateCanged(boolean isUPSOn) {
            // UPS on always gives UPS_ON whatever the connection; when it turns off, the code
            // comes from the connected flag alone, so a remote connection gets DEV_CONNECTED here,
            // not SCS_ON.
            if (isUPSOn) {
                updateViews(UPS_ON);
                mUPSMode = true;
            } else {
                mUPSMode = false;
                if (isConnectedWithDevice()) {
                    updateViews(DEV_CONNECTED);
                } else {
                    updateViews(DEV_DISCONNECTED);
                }
            }
        }

    };

    private void updateViews(int code) {
        for (SettingsCardInterface.View view : mViews) {
            updateView(view, code);
        }
    }

    /**
     * Maps each of the four codes to its view callback; any other value, such as the initial -1,
     * calls nothing.
     */
    private void updateView(SettingsCardInterface.View view, int code) {
        switch (code) {
            case DEV_CONNECTED:
                view.deviceConnected();
                break;
            case DEV_DISCONNECTED:
                view.deviceDisconnected();
                break;
            case UPS_ON:
                view.upsModeOn();
                break;
            case SCS_ON:
                view.scsModeOn();
                break;
        }
    }
}
