/*
 * Settings screen for the vibration-watch accessibility option: a master switch plus, when it is
 * on, a radio list of vibration types. onStart binds views from the activity and attaches the
 * switch listener. A change sends the new value to the host when FROM_WHERE is 0, then re-reads
 * state through updateSettingValue. updateUI switches the description, header, divider and list
 * between the on and off layouts and refreshes the shared list adapter. connectHostManager queues
 * a connection callback that refreshes the screen once the host interface is connected.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.accessibility;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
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
import com.samsung.android.gearoplugin.activity.fullsetting.common.HMCommonUIFragment;
import com.samsung.android.gearoplugin.activity.fullsetting.common.SettingFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.Accessibility;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

public class HMVibrationWatch extends SettingFragment {

    private SettingSingleTextWithSwitchItem mTextView;

    private Switch mMasterSwitch;

    private RelativeLayout mSwitchLayout;

    private TextView mDescriptionTextView;

    private ListView mListView;

    private HMVibrationWatchAdapter mAdapter;

    private Accessibility mAccessibility = null;

    private static final String TAG = HMCommonUIFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vibration_watch, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        mTextView = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.select_switch);
        mSwitchLayout = (RelativeLayout) getActivity().findViewById(R.id.switch_container);
        mMasterSwitch = (Switch) getActivity().findViewById(R.id.switch_btn);
        // Tapping the container flips the switch and so goes through the change listener below.
        mSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMasterSwitch.setChecked(!mMasterSwitch.isChecked());
            }
        });
        mMasterSwitch.setClickable(true);
        mDescriptionTextView = (TextView) getActivity().findViewById(R.id.description_textview);

        mListView = (ListView) getActivity().findViewById(R.id.vibration_type);
        // Lets focusable children of the rows, such as their clickable layouts, take focus inside
        // the list.
        mListView.setItemsCanFocus(true);

        // Attached before any data load, so updateUI's setChecked fires this listener whenever the
        // loaded value differs from the switch; the FROM_WHERE check decides whether that change
        // is sent.
        mMasterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (FROM_WHERE == 0) {
                    // message id: 46 during OOBE, 41 otherwise
                    HostManagerInterface.getInstance().settingSync(isOOBE ? 46 : 41,
                            "vibrationWatch", "accessibilitySetting", String.valueOf(mMasterSwitch.isChecked()));

                    SALogUtil.insertSALog("853", 8517, "Vibration watch switch",
                            mMasterSwitch.isChecked() ? "Off->On" : "On->Off");
                }

                updateSettingValue();
            }
        });
        if (mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle(getString(R.string.vibration_watch));
        }
        getActivity().setTitle(getString(R.string.vibration_watch));
        addSettingHandler("accessibility");
    }

    @Override
    protected void updateSettingValue() {
        mAccessibility = HostManagerInterface.getInstance().getAccessibility();
        if (mAccessibility != null && getActivity() != null) {
            updateUI();
        } else if (mAccessibility == null && getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        // Boolean.valueOf gives false for null or any text other than "true", so missing data
        // shows as off.
        mMasterSwitch.setChecked(Boolean.valueOf(mAccessibility.getVibrationWatch()));

        if (mMasterSwitch.isChecked()) {
            mTextView.setText(R.string.on_text);
            StringBuilder builder = new StringBuilder();
            builder.append(getActivity().getString(R.string.vibration_watch_on_description_1)).append("\n").
                    append(getActivity().getString(R.string.vibration_watch_on_description_2));
            mDescriptionTextView.setText(builder.toString());
            // The on state draws the description as the rounded top of a card joined to the list
            // below it.
            mDescriptionTextView.setBackground(getActivity().getDrawable(R.drawable.top_rounded_corner));
            getActivity().findViewById(R.id.vibration_type_header).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.description_textview_divider).setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            mTextView.setText(R.string.off_text);
            mDescriptionTextView.setText(R.string.vibration_watch_off_description);
            mDescriptionTextView.setBackgroundResource(R.color.transparent);
            getActivity().findViewById(R.id.vibration_type_header).setVisibility(View.GONE);
            getActivity().findViewById(R.id.description_textview_divider).setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        }
        // Runs in both states, so the adapter data stays current even while the list is hidden.
        initAdapter();
    }

    @Override
    public void closeScreen() {
        SALogUtil.insertSALog("853", 1000, "Up button");
        getActivity().finish();
    }

    /**
     * Creates the adapter once and then, on every call, reloads its list and checked index from
     * the latest accessibility data before re-attaching and redrawing.
     */
    private void initAdapter() {
        if (mAccessibility != null) {
            if (mAdapter == null) {
                mAdapter = new HMVibrationWatchAdapter(getActivity(), mAccessibility,
                        R.layout.setting_radiobutton_itemlist,
                        mAccessibility.getNotificationReminderIntervalList(), isOOBE);

            }
            // The rows shown come from this list, which replaces the list given to the
            // constructor.
            mAdapter.setList(mAccessibility.getVibrationWatchTypeList());
            mAdapter.setIndex(mAccessibility.getVibrationWatchTypeIndex());
            if (mListView != null) {
                mListView.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void connectHostManager() {
        com.samsung.android.gearoplugin.util.Log.d(TAG, "gearoplugin connectHostManager");
        // Queues a callback that refreshes the screen only if the fragment is still attached when
        // the connection completes.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                com.samsung.android.gearoplugin.util.Log.d(TAG, "gearoplugin onConnected!");
                if (getActivity() != null) {
                    updateSettingValue();
                    // the adapter stays null when no accessibility data was available
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, 0);
        // Starts the host interface with this activity after the callback is queued.
        HostManagerInterface.getInstance().init(getActivity());
    }
}
