/*
 * Shows and edits the notification reminder settings held by the host manager: a master switch, a
 * vibrate switch and a list of reminder intervals. Values are read from the Accessibility object
 * that HostManagerInterface returns. User changes are pushed back with settingSync under the
 * "accessibilitySetting" group. onStart wires the views, then either refreshes at once or, if the
 * host manager is not yet available, queues a refresh for when it connects. Each refresh runs
 * updateSettingValue and then updateUI, which loads the switches, rebuilds the interval list and
 * dims the dependent rows while the master switch is off.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.accessibility;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.fullsetting.common.SettingFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.Accessibility;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

public class HMNotificationReminder extends SettingFragment implements View.OnClickListener {
    private static final String TAG = HMNotificationReminder.class.getSimpleName();
    private Switch mMasterSwitch;
    private RelativeLayout mSwitchLayout;
    /**
     * Snapshot from the host manager, replaced on each updateSettingValue call and read by
     * updateUI and initAdapter.
     */
    private Accessibility mAccessibility = null;
    private SettingSingleTextWithSwitchItem mTextView;
    private SettingSingleTextWithSwitchItem mVibrate;
    private ListView mListView;
    private HMTextToSpeechListAdapter mAdapter;
    private TextView mHeaderText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notification_reminder, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Looked up through the activity, which finds them once the layout inflated in
        // onCreateView is attached.
        mTextView = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.select_switch);
        mSwitchLayout = (RelativeLayout) getActivity().findViewById(R.id.switch_container);
        mMasterSwitch = (Switch) getActivity().findViewById(R.id.switch_btn);
        // Tapping anywhere on the row flips the switch, which then runs the checked-change
        // listener below.
        mSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMasterSwitch.setChecked(!mMasterSwitch.isChecked());
            }
        });
        mMasterSwitch.setClickable(true);
        mMasterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Sync and logging happen only when FROM_WHERE is 0. Because updateUI calls
                // setChecked, this listener also fires when a refresh changes the switch. The
                // nested updateSettingValue then sets the same value again, which raises no
                // further change.
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync((isOOBE ? 46 : 41),
                            "notificationReminderEnabled",
                            "accessibilitySetting",
                            String.valueOf(mMasterSwitch.isChecked()));

                    SALogUtil.insertSALog("857", 8529L,
                            "Notification reminder switch", mMasterSwitch.isChecked() ? "Off->On" : "On->Off");
                }
                updateSettingValue();
            }
        });


        mVibrate = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.vibrate);
        mVibrate.setOnClickListener(this);

        mListView = (ListView) getActivity().findViewById(R.id.text_to_speech_listview);
        mListView.setItemsCanFocus(true);
        mHeaderText = (TextView) getActivity().findViewById(R.id.notification_reminder_interval_subheader);
        BaseHostManagerInterface mHost = BaseHostManagerInterface.getObject();

        // Without a usable host manager there is no Accessibility to read yet, so the refresh
        // waits for the callback queued in connectHostManager.
        if ((mHost == null) || (!mHost.IsAvailable())) {
            Log.d(TAG, "Hostmanager is null");
            connectHostManager();
        } else {
            updateSettingValue();
        }
        if (mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle(getString(R.string.notification_reminder_title));
        }
        getActivity().setTitle(getString(R.string.notification_reminder_title));
        addSettingHandler("accessibility");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vibrate:
                // The state is flipped and logged before the sync. The screen is re-read from the
                // host only when settingSync returns true; otherwise the local toggle stays as
                // set.
                mVibrate.setChecked(!mVibrate.isChecked());
                SALogUtil.insertSALog("857", 8530L,
                        "Vibrate switch", mVibrate.isChecked() ? "Off->On" : "On->Off");

                if (HostManagerInterface.getInstance().settingSync((isOOBE ? 46 : 41),
                        "notificationReminderVibrate",
                        "accessibilitySetting",
                        String.valueOf(mVibrate.isChecked()))) {
                    updateSettingValue();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void updateSettingValue() {
        // A null result while attached closes the screen, since updateUI and initAdapter need a
        // non-null mAccessibility. When the fragment is detached, nothing happens.
        mAccessibility = HostManagerInterface.getInstance().getAccessibility();
        if ((mAccessibility != null) && (getActivity() != null)) {
            updateUI();
        } else if ((null == mAccessibility) && (getActivity() != null)) {
            getActivity().finish();
        }
    }

    @Override
    protected void updateUI() {
        android.util.Log.d(TAG, "updateUI()");
        // A null host value leaves the switch as it is. Boolean.valueOf gives true only for
        // "true", ignoring case, so any other string turns the switch off.
        if (mAccessibility.getNotificationReminderEnabled() != null) {
            mMasterSwitch.setChecked(Boolean.valueOf(mAccessibility.getNotificationReminderEnabled()));
        }
        if (mMasterSwitch.isChecked()) {
            mTextView.setText(R.string.on_text);
        } else {
            mTextView.setText(R.string.off_text);
        }
        if (mAccessibility.getNotificationReminderVibrate() != null) {
            mVibrate.setChecked(Boolean.valueOf(mAccessibility.getNotificationReminderVibrate()));
        }
        // updateMenuStatus runs last so that it uses the switch state just loaded.
        initAdapter();
        updateMenuStatus(mMasterSwitch.isChecked());
    }

    private void updateMenuStatus(boolean isEnabled) {
        // Disabled rows stay visible but faded: when the master switch is off, the vibrate row,
        // the interval list and its header all go to alpha 0.4.
        float alpha = isEnabled ? 1.0F : 0.4F;

        mVibrate.setEnabled(isEnabled);
        mVibrate.setAlpha(alpha);
        mListView.setEnabled(isEnabled);
        mListView.setAlpha(alpha);
        mHeaderText.setEnabled(isEnabled);
        mHeaderText.setAlpha(alpha);
    }

    @Override
    public void closeScreen() {
        SALogUtil.insertSALog("857", 1000L, "Up button");
        getActivity().finish();
    }

    private void initAdapter() {
        if (null != mAccessibility) {
            // The adapter is built once and reused; later calls only swap in the current interval
            // list and selected index.
            if (null == mAdapter) {
                mAdapter = new HMTextToSpeechListAdapter(getActivity(), mAccessibility,
                        R.layout.setting_radiobutton_itemlist,
                        mAccessibility.getNotificationReminderIntervalList(), isOOBE);
            }
            mAdapter.setList(mAccessibility.getNotificationReminderIntervalList());
            mAdapter.setIndex(mAccessibility.getNotificationReminderIntervalIndex());
            if (null != mListView) {
                // The adapter is set again on each call, and notifyDataSetChanged redraws the rows
                // with the new index.
                mListView.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void connectHostManager() {
        Log.d(TAG, "gearoplugin connectHostManager");
        // The callback is queued before init so that it is in place when the connection completes.
        // It refreshes only if the fragment is still attached.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {

            @Override
            public void onConnected() {
                Log.d(TAG, "gearoplugin onConnected!");
                if (getActivity() != null) {
                    updateSettingValue();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, 0);
        HostManagerInterface.getInstance().init(getActivity());
    }
}
