/*
 * Builds a connection self-check screen from the stored connection history and live phone state.
 * On start it reads the history to decide whether the device was last connected and fills the
 * header lines; only when it was not does the intro row show, and tapping it reveals a Bluetooth
 * row and an auto-connection row with status text. The Bluetooth row opens a system Bluetooth
 * history activity when one resolves, and the auto-connection row opens DetailSelfCheckFragment.
 * Each history read creates a new manager in mDbManager, and onDestroy closes whichever one is
 * still held.
 */
package com.samsung.android.gearoplugin.activity.setting.hidden;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.hostmanager.connectionmanager.Event;
import com.samsung.android.hostmanager.sharedlib.database.BasicConnectionDbManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.HashSet;
import java.util.Set;

public class SelfCheckFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = SelfCheckFragment.class.getSimpleName();

    /**
     * Preference file and key holding a set of connected device ids; this screen reads only
     * whether that set is empty.
     */
    private static final String PREF_NAME_CONNECTED_WEARABLE = "PREF_NAME_CONNECTED_WEARABLE";
    private static final String PREF_KEY_CONNECTED_WEARABLE = "PREF_KEY_CONNECTED_WEARABLE";
    private static final String DOT = "•";

    private Context mContext;
    private BasicConnectionDbManager mDbManager;

    private View mRootView;
    private TextView mCurrentStateTextView;
    private TextView mLastTimeTextView;
    private LinearLayout mSelfCheckIntroLayout;
    private LinearLayout mSelfCheckBluetoothLayout;
    private LinearLayout mSelfCheckAutoConnectionLayout;

    private TextView mBluetoothStatusDescription;
    private TextView mAutoConnectionStatusDescription;

    /**
     * Label prefixes set in init; makeDescriptionBtStatus appends the current values to them.
     */
    private String mBtStatus;
    private String mBtLastBtOff;

    private String mDeviceId;

    /**
     * Implicit intent for a settings activity that may not exist on the device; mIsExistActivity
     * records whether it resolves.
     */
    private Intent BLUETOOTH_CONTROL_HISTORY_ACTIVITY = new Intent("com.samsung.settings.BluetoothControlHistory");
    private boolean mIsExistActivity;

    /**
     * Filled by getLastStatusFromDb; both stay null when the cursor is null or the history is
     * empty.
     */
    private String mLastState;
    private String mLastTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRootView = inflater.inflate(R.layout.fragment_connection_self_check, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d(TAG, "onActivityCreated()");

        mContext = getActivity();

        // Resolved once here, before init, and showBtHistory relies on this stored result.
        mIsExistActivity = SharedCommonUtils.isExistActivity(mContext, BLUETOOTH_CONTROL_HISTORY_ACTIVITY);

        init();

        // getLastStatusFromDb also fills mLastState and mLastTime, so it must run before the
        // header texts are built below.
        if (getLastStatusFromDb()) {
            Log.d(TAG, "CONNECTED status");
            mSelfCheckIntroLayout.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "DISCONNECTED status");
            mSelfCheckIntroLayout.setVisibility(View.VISIBLE);
            // The intro row is shown only in the disconnected case, and it is the only way to
            // reach the two diagnostic rows.
            mSelfCheckIntroLayout.setClickable(true);
        }

        String currentState = DOT + " 연결상태 : " + mLastState;
        mCurrentStateTextView.setText(currentState);

        String lastTime = DOT + " 시간정보 : " + mLastTime;
        mLastTimeTextView.setText(lastTime);
    }

    /**
     * Binds the header texts and the three rows and sends their taps to onClick; the diagnostic
     * rows become visible only through actionCanNotConnect.
     */
    private void init() {
        Log.d(TAG, "init()");

        mCurrentStateTextView = mRootView.findViewById(R.id.info_last_service_state);
        mLastTimeTextView = mRootView.findViewById(R.id.info_last_time);

        mSelfCheckIntroLayout = mRootView.findViewById(R.id.self_check_intro_layout);
        mSelfCheckIntroLayout.setOnClickListener(this);

        mSelfCheckBluetoothLayout = mRootView.findViewById(R.id.self_check_bluetooth_layout);
        mSelfCheckBluetoothLayout.setOnClickListener(this);
        mSelfCheckBluetoothLayout.setClickable(true);
        mBluetoothStatusDescription = mRootView.findViewById(R.id.self_check_bluetooth);

        mSelfCheckAutoConnectionLayout = mRootView.findViewById(R.id.self_check_auto_connection_layout);
        mSelfCheckAutoConnectionLayout.setOnClickListener(this);
        mSelfCheckAutoConnectionLayout.setClickable(true);
        mAutoConnectionStatusDescription = mRootView.findViewById(R.id.self_check_auto_connection);

        mBtStatus = DOT + "블루투스 현재상태 : ";
        mBtLastBtOff = DOT +"마지막으로 꺼진 시간 : ";

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy()");
        // Closes a manager that a read left open; nulling it makes the close run at most once.
        if (mDbManager != null) {
            mDbManager.close();
            mDbManager = null;
        }
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.self_check_intro_layout) {
            actionCanNotConnect();
        } else if (view.getId() == R.id.self_check_bluetooth_layout) {
            showBtHistory();
        } else if (view.getId() == R.id.self_check_auto_connection_layout) {
            showAutoConnectionDetailPage();
        }
    }

    /**
     * Replaces the intro row with the two diagnostic rows, computing each row's text just before
     * showing it.
     */
    private void actionCanNotConnect() {
        Log.d(TAG, "actionCanNotConnect()");

        mSelfCheckIntroLayout.setVisibility(View.GONE);

        makeDescriptionBtStatus();
        mSelfCheckBluetoothLayout.setVisibility(View.VISIBLE);

        makeDescriptionAutoConnectStatus();
        mSelfCheckAutoConnectionLayout.setVisibility(View.VISIBLE);
    }

    private void showAutoConnectionDetailPage() {
        Navigator.startSecondLvlFragment(getActivity(), DetailSelfCheckFragment.class);
    }


    /**
     * Builds three lines: the live on or off state, the newest BT_OFF time from the history, and a
     * prompt to tap for the history.
     */
    private void makeDescriptionBtStatus() {
        Log.d(TAG, "makeDescriptionBtStatus()");

        String btStateString = getCurrentBluetoothState() ? "켜짐" : "꺼짐";

        mBtStatus = mBtStatus + btStateString;
        mBtLastBtOff = mBtLastBtOff +  getLastBtOffTimeFromDb();

        mBluetoothStatusDescription.setText(
            mBtStatus + '\n'
                + mBtLastBtOff + '\n'
                + "블루투스 실행기록을 보시려면 클릭하세요."
        );
    }

    /**
     * Picks one of two fixed sentences from getCurrentAutoConnectionState and adds a prompt to tap
     * for the detailed guide.
     */
    private void makeDescriptionAutoConnectStatus() {
        Log.d(TAG, "makeDescriptionAutoConnectStatus()");

        String autoConnectStringState = getCurrentAutoConnectionState() ?
                "연결이 해제되어 자동으로 재연결되도록 기다리는 중입니다." :
                "수동으로 연결이 해제되는 등 자동으로 재연결하지 않습니다.";

        mAutoConnectionStatusDescription.setText(
                "현재 웨어러블 디바이스와 " + autoConnectStringState + '\n'
                    + "연결을 위해 상세한 가이드를 보시려면 클릭하세요."
        );
    }

    /**
     * Starts the history activity only if it resolved in onActivityCreated and the platform is
     * Android N or later; otherwise the tap does nothing. The new-task and clear-top flags are set
     * on the intent field itself.
     */
    private void showBtHistory() {
        Log.d(TAG, "showBtHistory()");

        Intent intent = BLUETOOTH_CONTROL_HISTORY_ACTIVITY;

        if (mIsExistActivity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    /**
     * Scans the history from the newest row backwards and returns the time of the first row whose
     * reason is BT_OFF. Example: reasons BT_OFF at t1, X at t2, BT_OFF at t3, Y at t4 give t3;
     * with no BT_OFF row, an empty history or a null cursor, the fixed fallback text is returned.
     */
    private String getLastBtOffTimeFromDb() {
        mDbManager = new BasicConnectionDbManager(mContext);
        mDbManager.open();
        Cursor c = mDbManager.fetch();
        String lastTime = "Bluetooth have been never off.";
        
        if (c != null && c.moveToLast()) {
            do {
                String reason = c.getString(c.getColumnIndex("reason"));
                if ((Event.ReasonType.BT_OFF.name()).equals(reason)) {
                    lastTime = c.getString(c.getColumnIndex("time"));
                    break;
                }

            } while(c.moveToPrevious());
        }
        mDbManager.close();
        return lastTime;
    }

    /**
     * Walks back from the newest row until one has state DISCONNECTED, giving false, or CONNECTED,
     * giving true; rows with other states are skipped. Example: states CONNECTED, X, Y from oldest
     * to newest give true, and the walk stops on the CONNECTED row.
     */
    private boolean getLastStatusFromDb(){
        boolean isConnected = false;

        mDbManager = new BasicConnectionDbManager(mContext);
        mDbManager.open();
        Cursor c = mDbManager.fetch();

        if (c != null && c.moveToLast()) {
            do {
                String publishedState = c.getString(c.getColumnIndex("state"));

                if (Event.ServiceState.DISCONNECTED.name().equals(publishedState)) {
                    break;
                } else if (Event.ServiceState.CONNECTED.name().equals(publishedState)) {
                    isConnected = true;
                    break;
                }
            } while(c.moveToPrevious());

            // If no row matched, the failed moveToPrevious leaves the cursor before the first row,
            // so it is moved back to the oldest row; the header values then come from the matched
            // row or, failing that, the oldest one.
            if (c.isBeforeFirst()) {
                c.moveToFirst();
            }

            mLastState = c.getString(c.getColumnIndex("state"));
            mLastTime = c.getString(c.getColumnIndex("time"));
        }
        mDbManager.close();

        return isConnected;
    }

    /**
     * Only STATE_ON gives true; off and transitional states such as turning on or off all give
     * false.
     */
    private boolean getCurrentBluetoothState(){
        boolean isOn = false;

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            isOn = true;
        } else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
            isOn = false;
        }

        return isOn;
    }

    /**
     * Finds the newest DISCONNECTED row, passing over rows of any other state including CONNECTED;
     * if one exists the result is whether the stored device-id set is non-empty, otherwise false.
     * An empty history or a null cursor also gives false.
     */
    private boolean getCurrentAutoConnectionState(){
        Set<String> deviceIdSet = mContext.getSharedPreferences(PREF_NAME_CONNECTED_WEARABLE, Context.MODE_PRIVATE)
                .getStringSet(PREF_KEY_CONNECTED_WEARABLE, new HashSet<String>());

        mDbManager = new BasicConnectionDbManager(mContext);
        mDbManager.open();
        Cursor c = mDbManager.fetch();

        if (c != null && c.moveToLast()) {
            do {
                String publishedState = c.getString(c.getColumnIndex("state"));

                if (Event.ServiceState.DISCONNECTED.name().equals(publishedState)) {
                    // The manager is left open here; onDestroy closes it.
                    return deviceIdSet.size() != 0;
                }
            }while(c.moveToPrevious());
        }
        mDbManager.close();

        return false;
    }
}
