/*
 * Sets or reads call forwarding on one or two SIM slots in turn and reports a single combined
 * result to the external listener. A constructor picks the slots and their order. On dual models
 * SLOT2 comes before SLOT1. The slot list is dropped in airplane mode or while a shutdown is
 * requested. A start method moves the cursor to the first slot and builds a CFAction that runs a
 * CallForwardManager for whatever slot is current. Each per-slot result comes back through
 * mInternalListener, which records it and either reruns the action for the next slot after 500 ms
 * or finishes. The static isProgress flag is shared by all instances and rejects overlapping
 * requests until a final handler or clear() resets it.
 */
package com.samsung.android.hostmanager.callforward;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.hostmanager.aidl.CallForwardSetup;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiSimCallForwardManager {

    private static final String TAG = MultiSimCallForwardManager.class.getSimpleName();

    /**
     * Codes stored in the per-slot result arrays. RESULT_UNKNOWN matches the initial -1 of
     * simResultsSetCF, which marks a slot that was never tried.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_UNKNOWN = -1;

    // sim slots to process, in order
    private SimState[] mSimState;
    /**
     * Cursor into mSimState. Starting at -1 means nothing is current until the first
     * setNextSimId() moves it to 0.
     */
    private int mCurrentSimId = -1;
    /**
     * Built once per request and rerun for every following slot. It calls getCurrentSim() when it
     * runs, so the same action targets whichever slot the cursor points at.
     */
    private CFAction mCFAction;
    private Context mContext;
    private String deviceID;
    private ICallForwardListener mExternalListener;
    /**
     * Static, so one running request in any instance blocks new ones in all instances until a
     * finishing handler or clear() sets it back to false.
     */
    public static boolean isProgress = false;

    private static final int INT_SLOT1 = 0;
    private static final int INT_SLOT2 = 1;
    /**
     * Indexed by INT_SLOT1/INT_SLOT2, not by position in mSimState. For example, if only SLOT2 was
     * tried and succeeded, the array ends as {-1, 0}.
     */
    private final int[] simResultsSetCF = {-1, -1};
    /**
     * Starts as RESULT_FAILED for both slots and only changes to RESULT_SUCCESS when that slot's
     * read succeeds, so a skipped slot still reads 1.
     */
    private final int[] simResultsGetCF = {1, 1};

    /**
     * The value is the slot index passed to LMultiSimManager.
     */
    public enum SimState {
        SLOT1(0),
        SLOT2(1);
        private final int value;

        SimState(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }


    /**
     * If no slot is ready on a single-SIM model, mSimState stays null. Both start methods then
     * take their "not ready" branch.
     */
    public MultiSimCallForwardManager(Context context, String deviceId, ICallForwardListener listener) {
        init(context, deviceId, listener);

        boolean isDual = isDualModel();
        Log.d(TAG, "MultiSimCallForwardManager() - listener : " + listener);

        if (isDual) {
            List<SimState> list = new ArrayList<>();

            // SLOT2 is checked and added first, so with both SIMs present the order is [SLOT2,
            // SLOT1] and slot 2 is handled first.
            if (isSimExist(SimState.SLOT2)) {
                Log.d(TAG, "MultiSimCallForwardManager() - add SLOT2");
                list.add(SimState.SLOT2);// set index - 0
            } else {
                Log.e(TAG, "MultiSimCallForwardManager() - sim SLOT2 not ready");
            }

            if (isSimExist(SimState.SLOT1)) {
                Log.d(TAG, "MultiSimCallForwardManager() - add SLOT1");
                list.add(SimState.SLOT1);// set index - 1
            } else {
                Log.e(TAG, "MultiSimCallForwardManager() - sim SLOT1 not ready");
            }
            // If neither SIM exists, this gives an empty array rather than null. isExistNextSim()
            // is still false for it, because (-1 + 1) < 0 fails.
            mSimState = new SimState[list.size()];
            list.toArray(mSimState);
        } else if (isSimExist(SimState.SLOT1)) {
            mSimState = new SimState[] { SimState.SLOT1 };
        } else {
            Log.e(TAG, "MultiSimCallForwardManager() - default slot is not ready");
        }

        // Both checks run after the slot list is built, and either one can null it, which
        // overrides whatever slots were found.
        checkAirplaneMode();
        checkRebootingState();

        simStatesToString();
    }

    /**
     * Restricts the run to the one given slot, with no dual-model check.
     */
    public MultiSimCallForwardManager(Context context, String deviceId, ICallForwardListener listener, SimState simState) {
        init(context, deviceId, listener);

        Log.d(TAG, "MultiSimCallForwardManager() - sim : "  + simState +  ", deviceID : " + deviceID + ", listener :" + listener);

        if (isSimExist(simState)) {
            mSimState = new SimState[] { simState};
        } else {
            Log.e(TAG, "MultiSimCallForwardManager() - " + simState +  " is not ready");
        }

        checkAirplaneMode();
        checkRebootingState();

        simStatesToString();
    }

    private void init(Context context, String deviceId, ICallForwardListener listener) {
        mContext = context;
        deviceID = deviceId;
        mExternalListener = listener;
    }

    private void checkAirplaneMode() {
        if (CallForwardManager.isAirplaneModeOn(mContext)) {
            mSimState = null;
            Log.d(TAG, "MultiSimCallForwardManager() - Airplane mode is ON");
        }
    }

    private void checkRebootingState() {
        String sysShutdownRequested = SystemPropertyFactory.getAndroidSystemProperty().get("sys.shutdown.requested");
        Log.d(TAG, "checkRebootingState() - rebootValue " + sysShutdownRequested);
        // Only a value starting with "1" counts as a shutdown in progress. A null or empty
        // property leaves the slot list as it is.
        if (!TextUtils.isEmpty(sysShutdownRequested) && sysShutdownRequested.startsWith("1")) {
            mSimState = null;
            Log.d(TAG, "checkRebootingState() - device is in Rebooting state");
        }
    }

    private SimState getCurrentSim() {
        // Returns null before the first advance, after the last slot, or when the list was
        // dropped.
        return isExistSim() ? mSimState[mCurrentSimId] : null;
    }

    private void setNextSimId() {
        ++mCurrentSimId;
    }

    private boolean isExistSim() {
        return (mSimState != null && mCurrentSimId >= 0 && mCurrentSimId < mSimState.length);
    }

    private boolean isExistNextSim() {
        // Tests whether advancing the cursor stays in range. For a fresh manager with one slot,
        // (-1 + 1) < 1 is true once, then (0 + 1) < 1 is false.
        return (mSimState != null && (mCurrentSimId + 1) < mSimState.length);
    }

    private void simStatesToString() {
        int length = mSimState == null ? -1 : mSimState.length;
        Log.d(TAG, "statesToString() - size : " + length);
        for(int i = 0; i < length; i++) {
            Log.d(TAG, "state [" + i + "] = " + mSimState[i]);
        }
    }

    /**
     * An empty phone number means switch forwarding off. A busy state is reported through
     * onProgress and leaves isProgress untouched, so the running request still owns the flag.
     */
    public void startsetCallForwarding(final String phoneNumber) {
        Log.d(TAG, "startsetCallForwarding() - isProgress : " + isProgress);
        if(isProgress) {
            boolean isCFOn = !TextUtils.isEmpty(phoneNumber);
            handleOnProgressCallForwardError(deviceID, isCFOn);
        } else {
            isProgress = true;
            if(isExistNextSim()) {
                setNextSimId();
                // Each slot gets a new CallForwardManager with that slot's setup and the internal
                // listener, so its result comes back here rather than to the caller.
                mCFAction = new CFAction() {
                    @Override
                    public void doAction() {
                        Log.d(TAG, "startsetCallForwarding()::doAction()");
                        new CallForwardManager(mContext, deviceID, mInternalListener, getCallForwardSetupBySim(), getCurrentSim()).startsetCallForwarding(phoneNumber);
                    }
                };
                mCFAction.doAction();
            } else {
                Log.e(TAG, "startsetCallForwarding() - sim slots are not ready");
                boolean isCFOn =  !TextUtils.isEmpty(phoneNumber);
                // Reports error reason 6 and, through handleSetCallForwardError, clears
                // isProgress, since no slot will call back.
                handleSetCallForwardError(deviceID, isCFOn, 6);
            }
        }
    }

    public void startgetCallForwarding() {
        // Unlike the set path, a busy state is reported as a get error instead of onProgress.
        if (isProgress) {
            Log.d(TAG, "startgetCallForwarding()");
            if (mExternalListener != null) {
                mExternalListener.onGetCallForwardError(deviceID);
            }
        } else {
            isProgress = true;
            if(isExistNextSim()) {
                setNextSimId();
                mCFAction = new CFAction() {
                    @Override
                    public void doAction() {
                        Log.d(TAG, "startgetCallForwarding()::doAction()");
                        new CallForwardManager(mContext, deviceID, mInternalListener, getCallForwardSetupBySim(), getCurrentSim()).startgetCallForwarding();
                    }
                };
                mCFAction.doAction();
            } else {
                Log.e(TAG, "startgetCallForwarding() - sim slots are not ready");
                //Avoiding default value for getting call forward,
                //success with cf off but when 1st sim is not there and asking for CF state, should not be considered as error.
                handleGetCallForwardSuccess(deviceID, "");
            }
       }
    }

    private CallForwardSetup getCallForwardSetupBySim() {
        // Only SLOT2 selects the SIM2 setup. A null current slot falls through to SIM1.
        return (getCurrentSim() == SimState.SLOT2) ? CallForwardParser.getInstance().getCallForwardSetupSim2()
                : CallForwardParser.getInstance().getCallForwardSetupSim1();
    }

    public static boolean isDualModel() {
        // Non-Samsung devices are always treated as single-SIM, without asking LMultiSimManager.
        if (!SharedCommonUtils.isSamsungDevice()) {
            Log.d(TAG, "isDualModel() - Non Samsung device");
            return false;
        }
        boolean res = LMultiSimManager.isDual();
        Log.d(TAG, "isDualModel() - Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT + ", res : " + res);
        return res;
    }

    private boolean isSimExist(SimState simState) {
        boolean res = LMultiSimManager.isSimExists(simState.value());
        Log.d(TAG, "isSimExist() - simState : " + simState + ", res : " + res);
        return res;
    }

    public static String getPhoneTypeSim1() {
        String res =  LMultiSimManager.getPhoneType(SimState.SLOT1.value());
        Log.d(TAG, "getPhoneTypeSim1() - res : " + res);
        return res;
    }

    public static String getPhoneTypeSim2() {
        String res =  LMultiSimManager.getPhoneType(SimState.SLOT2.value());
        Log.d(TAG, "getPhoneTypeSim2() - res : " + res);
        return res;
    }

    public static String getPhoneNumberSim1() {
        String curNumSim1 = LMultiSimManager.getPhoneNumber(SimState.SLOT1.value());
        CommonUtils.printPhoneNumber(TAG, "getPhoneNumberSim1", curNumSim1);
        return curNumSim1;
    }

    public static String getPhoneNumberSim2() {
        String curNumSim2 = LMultiSimManager.getPhoneNumber(SimState.SLOT2.value());
        CommonUtils.printPhoneNumber(TAG, "getPhoneNumberSim2", curNumSim2);
        return curNumSim2;
    }

    /**
     * Receives the outcome of each per-slot CallForwardManager. The simState argument of the
     * callbacks is ignored, and the slot is taken from the cursor instead.
     */
    ICallForwardListener mInternalListener = new ICallForwardListener() {
        @Override
        public void onSetCallForwardSuccess(String deviceID, String phoneNumber, boolean activate, int[] simState) {
            CommonUtils.printPhoneNumber(TAG, "mInternalListener::onSetCallForwardSuccess()", phoneNumber);
            Log.d(TAG, "mInternalListener::onSetCallForwardSuccess() - activate : " + activate + ", simState : " + getCurrentSim());
            updateSetSuccessCFSimResult(true);
            if(isExistNextSim()) {
                proceedNextSimSot();
            } else {
                // With a single slot only this slot's entry is set; on dual models both entries
                // may be set.
                handleSetCallForwardSuccess(deviceID, phoneNumber, activate);
            }
        }

        @Override
        public void onSetCallForwardError(String deviceID, boolean activate, int reason) {
            Log.d(TAG, "mInternalListener::onSetCallForwardError() - activate : " + activate
                    + ", reason : " + reason + ", simState : " + getCurrentSim());
            updateSetSuccessCFSimResult(false);
            if(isExistNextSim()) {
                proceedNextSimSot();
            } else {
                //Successful scenario: CF applied to at least one Sim is priority.
                if ((simResultsSetCF[INT_SLOT1] == RESULT_SUCCESS ) || (simResultsSetCF[INT_SLOT2] == RESULT_SUCCESS)) {
                    handleSetCallForwardSuccess(deviceID, "", activate);
                } else {
                    handleSetCallForwardError(deviceID, activate, reason);
                }
            }
        }

        @Override
        public void onGetCallForwardSuccess(String deviceID, String phoneNumber, int[] simState) {
            CommonUtils.printPhoneNumber(TAG, "mInternalListener::onGetCallForwardSuccess()", phoneNumber);
            updateGetSuccessCFSimResult();
            if(isExistNextSim()) {
                proceedNextSimSot();
            } else {
                handleGetCallForwardSuccess(deviceID, phoneNumber);
            }
        }

        @Override
        public void onGetCallForwardError(String deviceID) {
            Log.d(TAG, "mInternalListener::onGetCallForwardError()");
            // A failed read records nothing, so that slot's entry stays RESULT_FAILED. The run
            // still ends through the success handler.
            if(isExistNextSim()) {
                proceedNextSimSot();
            } else {
                //Avoiding default value for getting call forward,
                //success with cf off but when 1st sim is not there and asking for CF state, should not be considered as error.
                handleGetCallForwardSuccess(deviceID, "");
            }
        }

        @Override
        public void onProgress(String deviceID, boolean activate) {
            Log.d(TAG, "mInternalListener::onProgress() - activate : " + activate);
        }

    };

    private void proceedNextSimSot() {
        Log.d(TAG, "proceedNextSimSot()");

        // The cursor moves before posting so that the reused mCFAction sees the next slot. The
        // action then runs on the main thread 500 ms later.
        setNextSimId();

        final int DELAY_500 = 500;
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCFAction.doAction();
            }
        }, DELAY_500);
    }

    private void updateSetSuccessCFSimResult(boolean result) {
        // Any slot other than SLOT2, including null, is recorded in the SLOT1 entry.
        int slot = (getCurrentSim() == SimState.SLOT2) ? INT_SLOT2 : INT_SLOT1;
        Log.d(TAG, "updateSetSuccessCFSimResult() - index : " + slot);
        simResultsSetCF[slot] = result ? RESULT_SUCCESS : RESULT_FAILED;
    }

    private void updateGetSuccessCFSimResult() {
        int slot = (getCurrentSim() == SimState.SLOT2) ? INT_SLOT2 : INT_SLOT1;
        Log.d(TAG, "updateGetSuccessCFSimResult() - index : " + slot);
        simResultsGetCF[slot] = RESULT_SUCCESS;
    }

    private void handleSetCallForwardSuccess(String deviceID, String phoneNumber, boolean activate) {
        // Only slots whose set succeeded get a stored state: 1 when activating, 0 when
        // deactivating.
        if(simResultsSetCF[INT_SLOT1] == RESULT_SUCCESS) {
            StatusUtils.updateCallForwardingStateSim1(deviceID, activate ? 1 : 0);
        }

        if(simResultsSetCF[INT_SLOT2] == RESULT_SUCCESS) {
            StatusUtils.updateCallForwardingStateSim2(deviceID, activate ? 1 : 0);
        }

        if (mExternalListener != null) {
            // The listener receives the result array itself, indexed by slot as described above.
            mExternalListener.onSetCallForwardSuccess(deviceID, phoneNumber, activate, simResultsSetCF);
        }

        isProgress = false;
    }

    private void handleSetCallForwardError(String deviceID, boolean activate, int reason) {
        if (mExternalListener != null) {
            mExternalListener.onSetCallForwardError(deviceID, activate, reason);
        }

        isProgress = false;
    }

    /**
     * Leaves isProgress set, because the request already running still has to finish.
     */
    private void handleOnProgressCallForwardError(String deviceID, boolean activate) {
        if (mExternalListener != null) {
            mExternalListener.onProgress(deviceID, activate);
        }
    }

    private void handleGetCallForwardSuccess(String deviceID, String phoneNumber) {
        // Writes state 1 for each slot whose read succeeded, whatever number was returned.
        if(simResultsGetCF[INT_SLOT1] == RESULT_SUCCESS) {
            StatusUtils.updateCallForwardingStateSim1(deviceID, 1);
        }

        if(simResultsGetCF[INT_SLOT2] == RESULT_SUCCESS) {
            StatusUtils.updateCallForwardingStateSim2(deviceID, 1);
        }

        if (mExternalListener != null) {
            mExternalListener.onGetCallForwardSuccess(deviceID, phoneNumber, simResultsGetCF);
        }
        isProgress = false;
    }

    /**
     * Resets the shared flag only. A delayed action already posted by proceedNextSimSot() still
     * runs.
     */
    public static void clear() {
        Log.d(TAG, "clear() - isProgress : " + isProgress);
        isProgress = false;
    }

    interface CFAction {
        void doAction();
    }

    /**
     * Reads the stored state of both slots. If either is 1, it starts a switch-off run, with an
     * empty number, over every slot the new manager finds ready.
     */
    public static void doDisableCallForwardingModemIsOff(Context context, String deviceid, ICallForwardListener listener) {
        Log.d(TAG, "doDisableCallForwardingModemIsOff() - listener : " + listener);
        int callforwardingState_Sim1 = StatusUtils.getCallForwardingStateSim1(context, deviceid);
        int callforwardingState_Sim2 = StatusUtils.getCallForwardingStateSim2(context, deviceid);
        Log.d(TAG, "callforwardingState_Sim1 : " + callforwardingState_Sim1 + ", callforwardingState_Sim2 : " + callforwardingState_Sim2);

        if (callforwardingState_Sim1 == 1 || callforwardingState_Sim2 == 1) {
            new MultiSimCallForwardManager(context, deviceid, listener).startsetCallForwarding("");
        }
    }
}
