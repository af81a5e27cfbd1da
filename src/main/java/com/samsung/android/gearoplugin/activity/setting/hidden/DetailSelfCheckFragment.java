/*
 * Walks the user through a staged connection guide and can power-cycle the phone's Bluetooth
 * adapter. Only the intro row shows at first; tapping it reveals the watch-guide and phone-reset
 * rows, and a finished reset reveals the last, watch-reset row. A reset sets bluetoothResetFlag,
 * shows a progress dialog and either calls the factory's shutdown or, if the adapter is off,
 * enables it. The state-change receiver then enables the adapter on STATE_OFF and, on STATE_ON,
 * closes the dialog, disables the phone row and shows the last row. The receiver is registered in
 * init and unregistered in onDestroy.
 */
package com.samsung.android.gearoplugin.activity.setting.hidden;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothAdapterFactory;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class DetailSelfCheckFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = DetailSelfCheckFragment.class.getSimpleName();
    private static final String URL_WATCH_GUIDE = "https://help.content.samsung.com/csweb/faq/searchFaq.do";

    private Context mContext;
    private View mRootView;
    private LinearLayout mIntroLayout;
    private LinearLayout mWatchGuideLayout;
    private LinearLayout mPhoneGuideLayout;
    private LinearLayout mWatchResetGuideLayout;
    private ProgressDialog mProgressDialog;
    private TextView mPhoneGuideTextView;

    /**
     * True from the start of a reset until its STATE_ON completion or a failed shutdown; the
     * receiver treats any state change seen while it is false as not caused by this screen.
     */
    private boolean bluetoothResetFlag = false;

    /**
     * Registered on the activity context in init, so it hears adapter broadcasts only between init
     * and onDestroy.
     */
    private BroadcastReceiver mBluetoothEventBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            if (intent == null) {
                Log.d(TAG, "onReceive - intent is null");
                return;
            }

            String action = intent.getAction();
            Log.d(TAG, "onReceive, intent msg : " + action);

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                bluetoothAdapterActionStateChanged(intent);
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRootView = inflater.inflate(R.layout.fragment_detail_self_check, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d(TAG, "onActivityCreated()");

        // The receiver registration, dialogs and color lookups all use this context, so init must
        // run after it is set.
        mContext = getActivity();

        init();

    }

    /**
     * Requires mRootView from onCreateView; shows only the intro row, routes every row's taps to
     * onClick, then registers the Bluetooth receiver.
     */
    private void init() {
        Log.d(TAG, "init()");

        mIntroLayout = mRootView.findViewById(R.id.detail_intro_layout);
        mIntroLayout.setVisibility(View.VISIBLE);
        mIntroLayout.setOnClickListener(this);
        mIntroLayout.setClickable(true);

        mWatchGuideLayout = mRootView.findViewById(R.id.detail_watch_guide_layout);
        mWatchGuideLayout.setVisibility(View.GONE);
        mWatchGuideLayout.setOnClickListener(this);
        mWatchGuideLayout.setClickable(true);

        mPhoneGuideLayout = mRootView.findViewById(R.id.detail_phone_reset_guide_layout);
        mPhoneGuideLayout.setVisibility(View.GONE);
        mPhoneGuideLayout.setOnClickListener(this);
        mPhoneGuideLayout.setClickable(true);

        mPhoneGuideTextView = mRootView.findViewById(R.id.detail_phone_reset_guide_text);

        mWatchResetGuideLayout = mRootView.findViewById(R.id.detail_watch_reset_guide_layout);
        mWatchResetGuideLayout.setVisibility(View.GONE);
        mWatchResetGuideLayout.setOnClickListener(this);
        mWatchResetGuideLayout.setClickable(true);

        IntentFilter intentFilter = getIntentFilter();
        // Paired with unregisterReceiver in onDestroy, which nulls the field so the unregister
        // runs at most once.
        mContext.registerReceiver(mBluetoothEventBroadcastReceiver, intentFilter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy()");
        if (mBluetoothEventBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBluetoothEventBroadcastReceiver);
            mBluetoothEventBroadcastReceiver = null;
        }
        if (mProgressDialog != null) {
            mProgressDialog = null;
        }
    }

    @Override
    public void onClick(View view) {

        // Dispatch is by view id, so each row's layout id must match one branch; taps from any
        // other view are ignored.
        if (view.getId() == R.id.detail_intro_layout) {
            showNextStep();
        } else if (view.getId() == R.id.detail_watch_guide_layout){
            actionWatchGuide();
        } else if (view.getId() == R.id.detail_phone_reset_guide_layout) {
            actionBluetoothReset();
        } else if (view.getId() == R.id.detail_watch_reset_guide_layout) {
            actionWatchReset();
        }

    }

    /**
     * The intro row is made non-clickable so repeated taps do nothing; the watch-reset row stays
     * hidden until a reset completes.
     */
    private void showNextStep() {
        Log.d(TAG, "showNextStep()");

        mIntroLayout.setClickable(false);

        mWatchGuideLayout.setVisibility(View.VISIBLE);
        mPhoneGuideLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the fixed help page through an ACTION_VIEW intent, leaving the choice of viewer to the
     * system.
     */
    private void actionWatchGuide() {
        Log.d(TAG, "actionWatchGuide()");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(URL_WATCH_GUIDE));
        startActivity(intent);
    }

    /**
     * The flag is set before any adapter call so the broadcasts that follow are recognised as this
     * reset. Example: adapter on, shutdown, STATE_OFF broadcast, enable, STATE_ON broadcast,
     * dialog closed and next row shown; adapter off, enable, STATE_ON finishes it.
     */
    private void actionBluetoothReset() {
        Log.d(TAG, "actionBluetoothReset()");

        bluetoothResetFlag = true;

        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("블루투스 리셋이 진행 중입니다...");
        // Not cancelable: it closes on the STATE_ON broadcast, on a state change seen while no
        // reset is running, or when the shutdown cannot be started.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // An adapter that is already off skips the shutdown and is enabled directly, so only the
        // STATE_ON half of the cycle runs.
        if (bluetoothAdapter.isEnabled()) {
            try {
                BluetoothAdapterFactory.get().shutdown(bluetoothAdapter);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                mProgressDialog.dismiss();
                bluetoothResetFlag = false;
            }
        } else {
            bluetoothAdapter.enable();
        }
    }

    /**
     * Shows a non-cancelable closing message whose only button dismisses it with no further
     * action; this is the guide's last step.
     */
    private void actionWatchReset() {
        Log.d(TAG, "actionWatchReset()");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setMessage("모든 가이드가 끝났습니다.\n계속해서 불편을 느끼시면 삼성멤버스를 통해 문제를 등록해주세요.\n감사합니다.");
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Drives the second half of a reset from each ACTION_STATE_CHANGED broadcast; intermediate
     * states such as turning on or off match neither branch and are ignored.
     */
    private void bluetoothAdapterActionStateChanged(Intent intent) {

        // A state change while no reset runs came from outside this screen, so any dialog still
        // showing is closed and nothing else changes.
        if (!bluetoothResetFlag) {
            Log.d(TAG, "It is not ours logic.");
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            bluetoothResetFlag = false;
            return;
        }
        // ERROR is the fallback when the extra is absent, and it matches neither branch below.
        final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_OFF) {
            Log.d(TAG, "bluetoothAdapterActionStateChanged() - " + "BluetoothAdapter.STATE_OFF");
            // The shutdown half has finished; enabling here starts the half that ends in STATE_ON.
            BluetoothAdapter.getDefaultAdapter().enable();
        } else if (state == BluetoothAdapter.STATE_ON) {
            Log.d(TAG, "bluetoothAdapterActionStateChanged() - " + "BluetoothAdapter.STATE_ON");

            // The completion steps run only while the dialog is still showing.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();

                // Disabling the phone row and greying its text mark the reset step as done, and
                // the watch-reset row becomes the next step.
                mPhoneGuideLayout.setEnabled(false);

                mPhoneGuideTextView.setTextColor(mContext.getResources().getColor(R.color.list_text_disabled));
                mWatchResetGuideLayout.setVisibility(View.VISIBLE);

                bluetoothResetFlag = false;
            }
        }
    }

    /**
     * Admits only ACTION_STATE_CHANGED, the one action the receiver handles.
     */
    public IntentFilter getIntentFilter() {
        IntentFilter bluetoothEventFilter = new IntentFilter();
        bluetoothEventFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return bluetoothEventFilter;
    }
}
