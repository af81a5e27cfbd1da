/*
 * Shows a connected wearable's battery, storage and RAM figures on a SmartManager view. The
 * constructor reads the current device ID and a feature flag. If it goes on, it subscribes to
 * connection and ultra-power-saving events and registers mSmartManagerSetupHandler as the host
 * manager's card-info listener. start() and screen-on broadcasts either reload cached values
 * through the view or request fresh card data. Replies arrive as Messages on the handler, which
 * checks the connection type, turns raw byte or kilobyte counts into display strings with the
 * static helpers, and posts view updates back onto itself. onDestroy() drops the subscriptions and
 * receiver and clears the handler's queue.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageInfo;
import com.samsung.android.hostmanager.aidl.WearableRamUsageInfo;
import com.samsung.android.hostmanager.aidl.WearableSmartManagerInfo;
import com.samsung.android.hostmanager.aidl.WearableStatusInfo;
import com.samsung.android.hostmanager.log.Log;

import java.text.DecimalFormat;

public class SmartManagerPresenter implements SmartManager.Presenter {

    private static final String TAG = SmartManagerPresenter.class.getSimpleName();
    private SmartManager.View mView;
    private BatteryLevelReceiver mBatteryLevelReceiver;
    /**
     * Static so that getStorageUnit(long) and getRamUnit(int), which are static, can reach
     * resources. Each new presenter overwrites it for every caller of those helpers. If no
     * presenter has been built yet, those helpers hit a NullPointerException, catch it and return
     * null.
     */
    private static Context mContext;
    private String mBTAddress;
    /**
     * Set once in the constructor from the "support.battery.cardinfo" feature of the device in
     * mBTAddress. It also decides whether the constructor subscribes at all.
     */
    boolean isSupportBatteryUsage = false;
    private PowerButtonReceiver mPowerButtonReceiver;
    public static final String SMART_MANAGER_PREF = "smart_manager_pref";
    public static final String ACTION_GET_WEARABLE_BATTERY_LEVEL =
            "com.samsung.android.app.watchmanager.widget.getwearablebatterystatus.LEVEL";

    /**
     * Passed to setBatteryInformation as the remaining time when only the level and charging state
     * are known, as BatteryLevelReceiver does, instead of a real time value.
     */
    public static final int BATTERY_REMAIN_TIME_UPDATE_NOT_NEEDED = -2;

    /**
     * Holds the boolean returned by getWearableSmartManagerInfo. start() sends no new request
     * while it is true. It goes back to false only on disconnect, or when a 5052 reply has
     * positive RAM and storage totals and parses cleanly; any other 5052 reply leaves it true.
     */
    public boolean smartManagerCardDataRequestInProgress = false;

    public SmartManagerPresenter(SmartManager.View view, Context context) {
        Log.d(TAG, " inside SmartManagerPresenter constructor");
        mView = view;
        mContext = context;
        mView.setPresenter(this);

        mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        android.util.Log.d(TAG, "mBTAddress : " + mBTAddress);

        isSupportBatteryUsage = Utilities.isSupportFeatureWearable(mBTAddress, "support.battery.cardinfo");
        android.util.Log.d(TAG, "isSupportBatteryUsage : " + isSupportBatteryUsage);

        // Skips all setup only when the host manager interface reports available and the feature
        // is missing. In that case no listener is registered, so the handler receives no card info
        // from the host manager. When the interface is not available, setup still runs whatever
        // the feature flag says.
        if (HostManagerInterface.getInstance().IsAvailable() && !isSupportBatteryUsage) {
            Log.d(TAG, "not going to create Smart Manager Presenter");
        } else {
            /* Register for connection events */
            ConnectionManager.getInstance().subscribe(mConnectionManager);

            /*Register for connection events to receive Ultra Power Saving Mode events*/
            ConnectionManager.getInstance().subscribeupslistener(mUPSEvents);

            mBatteryLevelReceiver = new BatteryLevelReceiver();

            HostManagerInterface.getInstance().setSmartManagerCardInfoListener(mSmartManagerSetupHandler);

            // refresh the values from Smart Manager card from sharedPreference
            // if last time value received on phone is before 5 min
            if(!mView.checkFiveMinElapseSinceLastDataRecieved()){
                // Posted rather than called directly, so the cached values load after the
                // constructor returns, on the looper the handler is bound to. A later 5052 reply
                // removes this Runnable if it has not run yet.
                mSmartManagerSetupHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.setSmartMangerCardValuesFromSP();
                    }
                });
            }
        }
    }

    @Override
    public void start() {
        Log.d(TAG, "start of Smart Manager Presenter");
        responseRecievedFromGear = false;
        // refresh the values from Smart Manager card from sharedPreference
        // if last time value received on phone is before 5 min
        if (!mView.checkFiveMinElapseSinceLastDataRecieved()) {
            mSmartManagerSetupHandler.post(new Runnable() {
                @Override
                public void run() {
                    mView.setSmartMangerCardValuesFromSP();
                }
            });
        } else {
            // Only when the cached data is older than five minutes does start() ask the wearable.
            // It skips the request while an earlier one is still marked in progress, which
            // prevents duplicate requests.
            if (!smartManagerCardDataRequestInProgress) {
                getSmartManagerCardData();
            }
        }
    }

    public void getSmartManagerCardData(){
        Log.d(TAG, "getSmartManagerCardData()");
        // The flag takes the call's return value directly, so a call that returns false leaves no
        // request marked in progress, and the next start() can try again.
        smartManagerCardDataRequestInProgress = HostManagerInterface.getInstance().getWearableSmartManagerInfo();
    }

    /**
     * Each call replaces any receiver registered earlier with a new one. onDestroy unregisters it.
     */
    public void registerPowerButton() {
        IntentFilter intentFilter;
        intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        if (mPowerButtonReceiver != null) {
            mContext.getApplicationContext().unregisterReceiver(mPowerButtonReceiver);
        }
        mPowerButtonReceiver = new PowerButtonReceiver();
        mContext.getApplicationContext().registerReceiver(mPowerButtonReceiver, intentFilter);
    }

    class PowerButtonReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter in registerPowerButton only contains ACTION_SCREEN_ON, so this check
            // guards against other actions reaching the receiver.
            if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                int connectedType = getConnectedType();
                android.util.Log.d(TAG, "ACTION_SCREEN_ON connectedType: " + connectedType);
                // 2 is the Bluetooth connection type
                if(connectedType == 2){
                    getSmartManagerCardData();
                }else{
                    android.util.Log.d(TAG, "connectedType is not TYPE BT");
                }
            }
        }
    }

    @Override
    public boolean getIsSupportBatteryUsage() {
        android.util.Log.d(TAG, "inside getIsSupportBatteryUsage() " + isSupportBatteryUsage);
        return isSupportBatteryUsage;
    }

    @Override
    public int getConnectedType() {
        Log.d(TAG, "inside getConnectedType() mBTAddress: " + mBTAddress);
        return HostManagerUtils.getConnectedByDeviceID(mContext, mBTAddress);
    }

    ConnectionManager.IEvents mConnectionManager = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            mView.deviceConnected();
        }

        @Override
        public void onDisconnected() {
            mView.deviceDisconnected();
            // Cleared on disconnect so that an unanswered request does not block start() from
            // asking again after the device reconnects.
            smartManagerCardDataRequestInProgress = false;
        }

        @Override
        public void onReceived(Intent intent) {

        }
    };

    private ConnectionManager.IUPSEvents mUPSEvents = new ConnectionManager.IUPSEvents() {
        @Override
        public void onStateCanged(boolean isEnabled) {
            Log.d(TAG, "ConnectionManager onStateCanged: " + isEnabled);
            // Asks for fresh battery usage info whenever the mode changes, because case 5049 picks
            // getPsmRemainTime() or getRemainTime() depending on ultra power saving mode.
            HostManagerInterface.getInstance().getWearableBatteryUsageInfo();
        }
    };

    public class BatteryLevelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String intentAction = intent.getAction();
            Log.d(TAG, "BatteryLevelReceiver:" + intentAction);

            // Only the wearable battery level action is handled; any other action is logged and
            // ignored.
            if (ACTION_GET_WEARABLE_BATTERY_LEVEL.equals(intent.getAction())) {

                String currentBatteryLevel = intent.getStringExtra("batterylevel");
                String isCharging = intent.getStringExtra("chargingmode");
                String isGearLocked = intent.getStringExtra("lockstatusgear");
                int batteryLevel = 0;
                int isBatteryCharging = 0;
                // A missing extra and the literal string "null" are treated the same way, leaving
                // the value at 0. Any other text goes straight to Integer.parseInt.
                if ((currentBatteryLevel != null) && !currentBatteryLevel.equals("null")) {
                    batteryLevel = Integer.parseInt(currentBatteryLevel);
                }
                if ((isCharging != null) && !isCharging.equals("null")) {
                    isBatteryCharging = Integer.parseInt(isCharging);
                }
                Log.d(TAG, "currentBatteryLevel " + batteryLevel + " isCharging " + isBatteryCharging + " isGearLocked " + isGearLocked);

                // The broadcast carries no remaining time, so the "not needed" constant is sent in
                // its place. The lock status is read and logged but is not passed to the view.
                mView.setBatteryInformation(batteryLevel, isBatteryCharging, BATTERY_REMAIN_TIME_UPDATE_NOT_NEEDED, true);
            }
        }
    }

    private boolean responseRecievedFromGear = false;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the presenter. Every Runnable it posts to itself runs on that same thread after
     * the current message finishes. It serves both as the host manager listener and as the queue
     * for view updates.
     */
    private Handler mSmartManagerSetupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final Bundle data;
            android.util.Log.d(TAG, "mSmartManagerSetupHandler");
            // connection types 2 and 4 are Bluetooth connections
            switch (msg.what) {
                case 5035: // storage info
                    // Storage replies are ignored unless the connection type is 2 or 4. A null
                    // parcel returns early without touching the view.
                    int connectedTypeStorage = getConnectedType();
                    if (connectedTypeStorage == 2 || connectedTypeStorage == 4) {
                        data = new Bundle();
                        final WearableStatusInfo storageInfo = msg.getData().getParcelable("WearableStorageInfo");
                        if (storageInfo == null) {
                            return;
                        }

                        try {
                            // The storage figures arrive as strings of byte counts. If any one
                            // fails to parse, the NumberFormatException is caught below and no
                            // storage update is posted.
                            final long memoryTotal = Long.parseLong(storageInfo.getMemoryTotal());
                            final long memoryUsed = Long.parseLong(storageInfo.getMemoryUsed());
                            final long memoryRemain = Long.parseLong(storageInfo.getMemoryRemain());

                            final String usedStorageValue = getStorageValue(memoryUsed);
                            final String totalStorageValue = getStorageValue(memoryTotal);
                            final String freeStorageValue = getStorageValue(memoryRemain);
                            final String usedStorageUnit = getStorageUnit(memoryUsed);
                            final String totalStorageUnit = getStorageUnit(memoryTotal);
                            final String freeStorageUnit = getStorageUnit(memoryRemain);

                            Log.d(TAG, "memoryTotal = " + memoryTotal);
                            Log.d(TAG, "memoryUsed = " + memoryUsed);
                            Log.d(TAG, "memoryRemain = " + memoryRemain);

                            // A zero or negative total skips the update entirely rather than
                            // dividing by it, so the view keeps its previous storage values.
                            if ((float) memoryTotal <= 0) {
                                Log.d(TAG, "inside mSmartManagerSetupHandler StorageTotal value is less than or equal to zero");
                            } else {
                                // The float ratio is truncated, not rounded. For example,
                                // 1,610,612,736 used of 4,294,967,296 gives 0.375 × 100 = 37.5,
                                // posted as 37.
                                final int percentUsedStorage = (int) (((float) memoryUsed / (float) memoryTotal) * 100);

                                Log.d(TAG, "percentUsedStorage: " + percentUsedStorage);

                                mSmartManagerSetupHandler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        mView.setStorageInformation(usedStorageValue, usedStorageUnit, totalStorageValue, totalStorageUnit, freeStorageValue, freeStorageUnit, memoryTotal, memoryUsed, percentUsedStorage, true);
                                    }
                                });
                            }
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;

                case 5051: // RAM info
                    int connectedType = getConnectedType();
                    if(connectedType == 2 || connectedType == 4) {
                        data = new Bundle();
                        final WearableRamUsageInfo ramInfo = msg.getData().getParcelable("WearableRamUsageInfo");
                        if (null == ramInfo) {
                            return;
                        }

                        // The RAM figures arrive as ints that getRamValue and getRamUnit treat as
                        // kilobytes. No parsing is needed, so this branch has no try block.
                        final int RamTotal = ramInfo.getRamTotal();
                        final int RamUsed = ramInfo.getRamUsed();
                        final int RamRemain = ramInfo.getRamRemain();

                        Log.d(TAG, "RamTotal = " + RamTotal);
                        Log.d(TAG, "RamUsed = " + RamUsed);
                        Log.d(TAG, "RamRemain = " + RamRemain);

                        final String usedRamValue = getRamValue(RamUsed);
                        final String totalRamValue = getRamValue(RamTotal);
                        final String freeRamValue = getRamValue(RamRemain);
                        final String usedRamUnit = getRamUnit(RamUsed);
                        final String totalRamUnit = getRamUnit(RamTotal);
                        final String freeRamUnit = getRamUnit(RamRemain);
                        int percentUsedRam;

                        if (RamTotal <= 0) {
                            Log.d(TAG, "inside mSmartManagerSetupHandler RamTotal or StorageTotal value is less than or equal to zero");
                        } else {
                            // Same truncation as for storage. For example, 786,432 KB used of
                            // 2,097,152 KB total gives 37.5, posted as 37.
                            percentUsedRam = (int) (((float) RamUsed / (float) RamTotal) * 100);

                            Log.d(TAG, "mSmartManagerSetupHandler usedRamValue: " + usedRamValue + " usedRamUnit: " + usedRamUnit + " totalRamValue: " + totalRamValue + " totalRamUnit: " + totalRamUnit
                                    + " percentUsedRam: " + percentUsedRam);

                            // Copied into a final local so the anonymous Runnable can capture it,
                            // because percentUsedRam is declared without a value before the if.
                            final int percentUsedRamvalue = percentUsedRam;
                            mSmartManagerSetupHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    mView.setRAMInformation(usedRamValue, usedRamUnit, totalRamValue, totalRamUnit, freeRamValue, freeRamUnit, RamTotal, RamUsed, percentUsedRamvalue, true);                                   }
                            });
                        }
                    }
                    break;

                case 5049: // battery usage info
                    int connectedTypeBattery = getConnectedType();
                    if (connectedTypeBattery != 2 && connectedTypeBattery != 4) {
                        break;
                    }
                    Log.d(TAG, "mBatteryUsageSetupHandler CONNECT_TYPE_BT");
                    data = msg.getData();
                    WearableBatteryUsageInfo batteryInfo = data.getParcelable("WearableBatteryUsageInfo");

                    if (batteryInfo == null) {
                        return;
                    }

                    String currentBatteryLevel = batteryInfo.getBatteryLevel();
                    // The charging mode string is parsed here, as the message is handled. The
                    // level string is kept as text and parsed only when the posted Runnable runs.
                    final int isBatteryCharging = Integer.parseInt(batteryInfo.getChargingMode());

                    int remainingTime;
                    // In ultra power saving mode the wearable reports a separate remaining time,
                    // so the value shown follows the current mode of the device in mBTAddress.
                    if (Utilities.isUltraPowerSavingMode(mBTAddress)) {
                        remainingTime = batteryInfo.getPsmRemainTime();
                    } else {
                        remainingTime = batteryInfo.getRemainTime();
                    }

                    Log.d(TAG, "BatteryLevel = " + currentBatteryLevel);
                    Log.d(TAG, "ChargingMode = " + isBatteryCharging);
                    Log.d(TAG, "RemainTime = " + remainingTime);

                    final String BatteryLevel = currentBatteryLevel;
                    final int RemainTime = remainingTime;

                    mSmartManagerSetupHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            mView.setBatteryInformation(Integer.parseInt(BatteryLevel), isBatteryCharging, RemainTime, true);
                        }
                    });
                    break;
                case 5052: // full smart manager card info
                    responseRecievedFromGear = true;
                    // Dropping every pending message and Runnable first means that queued
                    // SharedPreferences reloads, or partial updates from earlier replies, cannot
                    // run after this full reply and overwrite it.
                    mSmartManagerSetupHandler.removeCallbacksAndMessages(null);
                    int connectedTypeSmartManager = getConnectedType();
                    // Any other connection type only logs. The in-progress flag stays set in that
                    // case until a disconnect clears it.
                    if (connectedTypeSmartManager == 2 || connectedTypeSmartManager == 4) {
                        Log.d(TAG, "mSmartManagerSetupHandler CONNECT_TYPE_BT");

                        data = msg.getData();
                        WearableSmartManagerInfo info = data.getParcelable("WearableSmartManagerInfo");
                        if (info == null) {
                            return;
                        }
                        String batteryLevel = info.getBatteryLevel();
                        final int batteryCharging = info.getChargingMode();
                        final int remainTime = info.getRemainTime();

                        String StorageTotal = info.getStorageTotal();
                        String StorageUsed = info.getStorageUsed();
                        String StorageRemain = info.getStorageRemain();

                        int RamTotal = info.getRamTotal();
                        int RamUsed = info.getRamUsed();
                        int RamRemain = info.getRamRemain();

                        Log.d(TAG, "BatteryLevel = " + batteryLevel);
                        Log.d(TAG, "RemainTime = " + remainTime);
                        Log.d(TAG, "BatteryCharge = " + batteryCharging);

                        Log.d(TAG, "StorageTotal = " + StorageTotal);
                        Log.d(TAG, "StorageUsed = " + StorageUsed);
                        Log.d(TAG, "StorageRemain = " + StorageRemain);

                        Log.d(TAG, "RamTotal = " + RamTotal);
                        Log.d(TAG, "RamUsed = " + RamUsed);
                        Log.d(TAG, "RamRemain = " + RamRemain);

                        try {
                            // All the numeric parsing for the card is done inside this try. A bad
                            // battery level or storage string skips all three view updates and
                            // leaves smartManagerCardDataRequestInProgress true.
                            final int batteryLevelValue = Integer.parseInt(batteryLevel);
                            long stroageTotal = Long.parseLong(info.getStorageTotal());
                            long storageUsed = Long.parseLong(info.getStorageUsed());
                            long stroageRemain = Long.parseLong(info.getStorageRemain());

                            final String usedStorage = getStorageValue(storageUsed);
                            final String totalStorage = getStorageValue(stroageTotal);
                            final String freeStorage = getStorageValue(stroageRemain);
                            final String usedStorageUnit = getStorageUnit(storageUsed);
                            final String totalStorageUnit = getStorageUnit(stroageTotal);
                            final String freeStorageUnit = getStorageUnit(stroageRemain);

                            int percentUsedStorage;

                            // All three updates, battery included, depend on both totals being
                            // positive. If either is zero or negative, nothing is posted and the
                            // request stays marked in progress.
                            if (RamTotal <= 0 || Long.parseLong(info.getStorageTotal()) <= 0) {
                                Log.d(TAG, "inside mSmartManagerSetupHandler RamTotal or StorageTotal value is less than or equal to zero");
                            } else {

                                // Re-parses the strings instead of reusing the longs above, but
                                // computes the same truncated ratio. For example, 8,589,934,592
                                // used of 17,179,869,184 gives 50.
                                percentUsedStorage = (int) (((float) Long.parseLong(info.getStorageUsed()) / (float) Long.parseLong(info.getStorageTotal())) * 100);

                                Log.d(TAG, "percentUsedStorage: " + percentUsedStorage);

                                final String usedRamValue = getRamValue(RamUsed);
                                final String totalRamValue = getRamValue(RamTotal);
                                final String freeRamValue = getRamValue(RamRemain);
                                final String usedRamUnit = getRamUnit(RamUsed);
                                final String totalRamUnit = getRamUnit(RamTotal);
                                final String freeRamUnit = getRamUnit(RamRemain);

                                int percentUsedRam = (int) (((float) RamUsed / (float) RamTotal) * 100);
                                Log.d(TAG, "mSmartManagerSetupHandler usedRamValue: " + usedRamValue + " usedRamUnit: " + usedRamUnit + " totalRamValue: " + totalRamValue + " totalRamUnit: " + totalRamUnit
                                        + " percentUsedRam: " + percentUsedRam);
                                final int percentUsedRamvalue = percentUsedRam;
                                // The request is marked finished only here, once every value has
                                // parsed and both totals are positive.
                                smartManagerCardDataRequestInProgress = false;

                                // One Runnable updates battery, storage and RAM together, so the
                                // view gets all three figures from the same reply in the same
                                // step.
                                mSmartManagerSetupHandler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        // The battery level was parsed before posting, inside the
                                        // NumberFormatException catch.
                                        mView.setBatteryInformation(batteryLevelValue, batteryCharging, remainTime, true);
                                        mView.setStorageInformation(usedStorage, usedStorageUnit, totalStorage, totalStorageUnit, freeStorage, freeStorageUnit, stroageTotal, storageUsed, percentUsedStorage, true);
                                        mView.setRAMInformation(usedRamValue, usedRamUnit, totalRamValue, totalRamUnit, freeRamValue, freeRamUnit, RamTotal, RamUsed, percentUsedRamvalue, true);
                                    }
                                });
                            }
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        Log.d(TAG, "mSmartManagerSetupHandler NOT BT CONNECTED");
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Turns a byte count into a display number that matches the unit getStorageUnit picks for the
     * same input, using 1,073,741,824 bytes for GB and 1,048,576 for MB. For example,
     * 1,610,612,736 gives "1.5", 5,242,880 gives "5" and 512,000 gives "500.0". Zero or a negative
     * count returns "0".
     */
    public static String getStorageValue(long storage) {
        float displayRamFree = 0;
        String roundRam = "0";
        DecimalFormat df = new DecimalFormat("#.#");

        try {

            if (storage > 0) {
                // Integer division chooses the unit: any count of at least 1,073,741,824 bytes
                // divides to a positive quotient and takes the GB branch.
                if (storage / 1073741824 > 0) {
                    displayRamFree = (float) storage / (1024 * 1024 * 1024);
                    // The "#.#" pattern keeps at most one decimal and drops a trailing zero, so
                    // 3.0 formats as "3" and 2.25 rounds half-even to "2.2". The separator follows
                    // the default locale.
                    roundRam = df.format(displayRamFree);
                    android.util.Log.d(TAG, "getStorageValue setstorageused: " + roundRam + "GB");
                } else if ((storage / 1048576) > 0) {
                    displayRamFree = (float) storage / (1024 * 1024);
                    // In the MB range, values round to a whole number, so 5.5 MB shows as "6".
                    roundRam = Integer.toString(Math.round(displayRamFree));
                    android.util.Log.d(TAG, "getStorageValue setstorageused: " + roundRam + "MB");
                } else {
                    displayRamFree = (float) storage / 1024;
                    // Below one MB the kilobyte value is printed in full float form, with no
                    // rounding, so 1,536 bytes shows as "1.5" and 1,024 bytes as "1.0".
                    roundRam = Float.toString(displayRamFree);
                    android.util.Log.d(TAG, "getStorageValue setstorageused: " + roundRam + "KB");
                }
            } else {
                Log.d(TAG, "getStorageValue value is less than or equal to zero");
            }
            android.util.Log.d(TAG, "getStorageValue setstorageused: displayRamFree value= " + displayRamFree + " roundRam: " + roundRam);

        } catch (Exception e) {
            android.util.Log.e(TAG, "Exception e = " + e);
        }
        return roundRam;
    }

    /**
     * Uses the same thresholds as getStorageValue but reads resources through the static mContext.
     * It returns null for a count of zero or less, and also when mContext is null, because the
     * NullPointerException is caught.
     */
    public static String getStorageUnit(long storage) {
        String unit = null;
        try {
            if (storage > 0) {
                if (storage / 1073741824 > 0) {
                    unit = mContext.getResources().getString(R.string.common_body_gb);
                } else if ((storage / 1048576) > 0) {
                    unit = mContext.getResources().getString(R.string.common_body_mb);
                } else {
                    unit = mContext.getResources().getString(R.string.common_body_kb);
                }
            }
            android.util.Log.d(TAG, "getStorageUnit display setstorageused unit: " + unit);

        } catch (Exception e) {
            android.util.Log.e(TAG, "Exception e = " + e);
        }
        return unit;
    }

    /**
     * Same as the overload above, but takes its Context from the caller, so it works without a
     * constructed presenter.
     */
    public static String getStorageUnit(Context context, long storage) {
        String unit = null;
        try {
            if (storage > 0) {
                if (storage / 1073741824 > 0) {
                    unit = context.getResources().getString(R.string.common_body_gb);
                } else if ((storage / 1048576) > 0) {
                    unit = context.getResources().getString(R.string.common_body_mb);
                } else {
                    unit = context.getResources().getString(R.string.common_body_kb);
                }
            }
            android.util.Log.d(TAG, "getStorageUnit display setstorageused unit: " + unit);

        } catch (Exception e) {
            android.util.Log.e(TAG, "Exception e = " + e);
        }
        return unit;
    }

    /**
     * Same scheme as getStorageValue but with an input in kilobytes: 1,048,576 KB counts as GB and
     * 1,024 KB as MB. For example, 1,572,864 gives "1.5", 524,288 gives "512" and 800 gives
     * "800.0". Zero or a negative value returns "0".
     */
    public static String getRamValue(int storage) {
        float displayRamFree = 0;
        String roundRam = "0";
        DecimalFormat df = new DecimalFormat("#.#");

        try {

            if (storage > 0) {
                if (storage / 1048576 > 0) {
                    displayRamFree = (float) storage / (1024 * 1024);
                    roundRam = df.format(displayRamFree);
                    android.util.Log.d(TAG, "getRamValue setRamUsed: " + roundRam + "GB");
                } else if ((storage / 1024) > 0) {
                    displayRamFree = (float) storage / 1024;
                    roundRam = Integer.toString(Math.round(displayRamFree));
                    android.util.Log.d(TAG, "getRamValue setRamUsed: " + roundRam + "MB");
                } else {
                    displayRamFree = storage;
                    roundRam = Float.toString(displayRamFree);
                    android.util.Log.d(TAG, "getRamValue setRamUsed: " + roundRam + "KB");
                }
            } else {
                Log.d(TAG, "getRamValue value is less than or equal to zero");
            }
            android.util.Log.d(TAG, "getRamValue setRamUsed: displayRamFree value = " + displayRamFree + " roundRam: " + roundRam);
        } catch (Exception e) {
            android.util.Log.e(TAG, "Exception e = " + e);
        }
        return roundRam;
    }

    @Override
    public boolean isSmartManagerCardDataRequestInProgress() {
        Log.d(TAG, "smartManagerCardDataRequestInProgress:" + smartManagerCardDataRequestInProgress);
        return smartManagerCardDataRequestInProgress;
    }

    /**
     * Unit label for getRamValue's output, with the same null results for zero or less and for a
     * missing mContext as getStorageUnit(long).
     */
    public static String getRamUnit(int storage) {
        String unit = null;
        try {
            if (storage > 0) {
                if (storage / 1048576 > 0) {
                    unit = mContext.getResources().getString(R.string.common_body_gb);
                } else if ((storage % 1048576) / 1024 > 0) {
                    unit = mContext.getResources().getString(R.string.common_body_mb);
                } else {
                    unit = mContext.getResources().getString(R.string.common_body_kb);
                }
            }
            android.util.Log.d(TAG, "display ram unit: " + unit);
        } catch (Exception e) {
            android.util.Log.e(TAG, "Exception e = " + e);
        }
        return unit;
    }

    /**
     * Context-taking version of getRamUnit, with the same thresholds and null result for zero or
     * less.
     */
    public static String getRamUnit(Context context, int storage) {
        String unit = null;
        try {
            if (storage > 0) {
                if (storage / 1048576 > 0) {
                    unit = context.getResources().getString(R.string.common_body_gb);
                } else if ((storage % 1048576) / 1024 > 0) {
                    unit = context.getResources().getString(R.string.common_body_mb);
                } else {
                    unit = context.getResources().getString(R.string.common_body_kb);
                }
            }
            android.util.Log.d(TAG, "display ram unit: " + unit);
        } catch (Exception e) {
            android.util.Log.e(TAG, "Exception e = " + e);
        }
        return unit;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // Both unsubscribes run even when the constructor skipped subscribing.
        ConnectionManager.getInstance().unsubscribe(mConnectionManager);
        ConnectionManager.getInstance().unsubscribeupslistener(mUPSEvents);
        if (mPowerButtonReceiver != null) {
            // The receiver is unregistered from the application context it was registered on. The
            // field is then set to null so that a later registerPowerButton does not unregister it
            // a second time.
            mContext.getApplicationContext().unregisterReceiver(mPowerButtonReceiver);
            mPowerButtonReceiver = null;
        }
        if (mSmartManagerSetupHandler != null) {
            android.util.Log.d(TAG, "mSmartManagerSetupHandler is not null");
            // The host manager stops delivering card info to the handler before its queue is
            // cleared, so no new replies arrive afterward.
            HostManagerInterface.getInstance().removeSmartManagerCardInfoListener(mSmartManagerSetupHandler);
            mSmartManagerSetupHandler.removeMessages(5052);
            // Removes every pending message and posted Runnable, not only the 5052 messages
            // removed just above. This way no queued view update or SharedPreferences reload runs
            // after destroy.
            mSmartManagerSetupHandler.removeCallbacksAndMessages(null);
        }
    }
}
