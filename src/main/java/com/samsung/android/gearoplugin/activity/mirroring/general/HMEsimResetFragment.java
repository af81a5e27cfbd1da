/*
 * Shows a reset screen for a watch that holds eSIM profiles, offering a "reset mobile networks"
 * link and a next button that opens HMResetFragment. onStart finds the views through the host
 * activity, wires the clicks and subscribes to ConnectionManager events. onResume refreshes the UI
 * at once if the host manager is available; otherwise it connects first and refreshes from the
 * connect callback. The reset-networks dialog keeps OK disabled until its checkbox is ticked, then
 * sends a profile reset request and shows a waiting dialog.
 */
package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.util.ArrayList;

public class HMEsimResetFragment extends GeneralFragment implements View.OnClickListener {

    private static final String TAG = HMEsimResetFragment.class.getSimpleName();
    RelativeLayout mEsimDescriptionContainer;
    TextView mResetNetworks;
    Button mNext;
    String mDeviceId;
    /**
     * Gates the disconnect toast in mConnectionManager; the toast is shown only while this is
     * true.
     */
    private boolean isWaitingDisconnected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.esim_reset_layout, container, false);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed on each start; the matching unsubscribe is in onDestroy.
        ConnectionManager.getInstance().subscribe(mConnectionManager);
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        // Views are looked up through the activity rather than the inflated view, so this relies
        // on the fragment layout being attached by onStart.
        mEsimDescriptionContainer = (RelativeLayout) getActivity().findViewById(R.id.container);
        mResetNetworks = (TextView) getActivity().findViewById(R.id.reset_networks);
        mNext = (Button) getActivity().findViewById(R.id.next_button);
        mNext.setOnClickListener(this);
        mResetNetworks.setOnClickListener(this);
        initActionBar(getString(R.string.reset));
        setUpButtonListener(getActivity().getIntent().getStringExtra("open"), "254");
        addSettingHandler("display");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ConnectionManager.getInstance().unsubscribe(mConnectionManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseHostManagerInterface mhost = BaseHostManagerInterface.getObject();
        if (mhost != null && mhost.IsAvailable()) {
            updateSettingValue();
        } else {
            Log.d(TAG, "Hostmanager is null");
            connectHostManager();
        }
        // Re-enables the next button, which onClick disables before launching HMResetFragment, so
        // it works again after the user comes back.
        setClickable(mNext,true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.reset_networks) {
            showResetNetworksPopup();
        } else if (view.getId() == R.id.next_button) {
            // Disabling first blocks repeated taps from starting the next screen more than once
            // before it appears.
            view.setClickable(false);
            Navigator.startActivityFromResult(getActivity(), HMResetFragment.class, null);
        }

    }

    @Override
    protected void updateSettingValue() {
        updateUI();
    }

    @Override
    protected void updateUI() {
        android.util.Log.d(TAG, "updateUI()");
        // The only UI work here is underlining the reset-networks link; nothing depends on host
        // manager data.
        mResetNetworks.getPaint().setUnderlineText(true);
    }

    private void showResetNetworksPopup() {
        // Only the first two profiles are named; a null or empty list leaves the names empty.
        ArrayList<ProfileInfo> profileList = eSIMUtil.getEsimProfileList(mDeviceId);
        String carrierNames = "";
        if (null != profileList && !profileList.isEmpty()) {
            carrierNames = profileList.get(0).getCarrierName();
            if (profileList.size() > 1) {
                String secondCarrierName = profileList.get(1).getCarrierName();
                // Duplicate names are merged case-insensitively: "Alpha" and "alpha" give "Alpha",
                // while "Alpha" and "Beta" give "Alpha, Beta".
                carrierNames = secondCarrierName.equalsIgnoreCase(carrierNames) ? carrierNames : carrierNames + ", " + secondCarrierName;
            }
        }
        final CommonDialog dialog = new CommonDialog(getActivity(), 1, 1, 7);
        dialog.createDialog();
        dialog.setTitle(getString(R.string.reset_mobile_networks));
        dialog.setMessage(getString(R.string.esim_reset_dialog_body));
        // OK starts disabled; only the checkbox listener below can enable it.
        dialog.setOkBtnEnable(false);
        // If the box starts checked, setCheckCB is called once so the box agrees with the disabled
        // OK button; the listener uses the same call on each tap and then reads the result.
        if (dialog.isCheckedCB()) {
            dialog.setCheckCB();
        }
        dialog.setCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.setCheckCB();
                if (dialog.isCheckedCB()) {
                    dialog.setOkBtnEnable(true);
                } else {
                    dialog.setOkBtnEnable(false);
                }
            }
        });

        dialog.setTextToCheckBox(getString(R.string.reset_dialog_check_box_text, carrierNames));
        dialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog is dismissed before the request is sent, and the waiting dialog is
                // shown only after the request is sent.
                eSIMUtil.sendResetProfileRequest(mDeviceId, false);
                eSIMUtil.showWaitingDialog(getActivity(), getString(R.string.reseting_gear_networks_progress_text));
            }
        });

        dialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }

    /**
     * Only onDisconnected acts; received intents and connects are ignored here.
     */
    ConnectionManager.IEvents mConnectionManager = new ConnectionManager.IEvents() {

        @Override
        public void onReceived(Intent intent) {

        }

        @Override
        public void onDisconnected() {
            if (isWaitingDisconnected) {
                Toast.makeText(getActivity(), R.string.information_disconnected, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onConnected() {

        }
    };

    /**
     * The connect callback is queued before init starts the connection; once connected it
     * refreshes the screen through updateSettingValue.
     */
    @Override
    protected void connectHostManager() {
        Log.d(TAG, "gearoplugin " + "connectHostManager");
        HostManagerInterface.getInstance().addConnCallbackToQ(
                new BaseHostManagerInterface.OnConnectedCb() {

                    @Override
                    public void onConnected() {
                        Log.d(TAG, "gearoplugin " + "onConnected!");
                        updateSettingValue();
                    }
                }, 0);

        HostManagerInterface.getInstance().init(getActivity());
    }
}
