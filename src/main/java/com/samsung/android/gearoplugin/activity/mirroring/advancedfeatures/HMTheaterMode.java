/*
 * Shows the theater mode settings screen: a switch that turns the mode on or off and a duration
 * row that opens a dropdown of choices. onStart finds the rows and registers click handling.
 * updateSettingValue loads the advanced feature settings from HostManagerInterface; when they are
 * missing it asks for a full sync instead. updateUI, the switch click and the popup adapter all
 * read that loaded snapshot. Each change is sent through settingSync and logged, and a duration
 * pick is also written into the snapshot so the screen shows it at once.
 */
package com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;

import java.util.ArrayList;

public class HMTheaterMode extends AdvancedFragment implements View.OnClickListener {
    private static final String TAG = HMTheaterMode.class.getSimpleName();
    /**
     * Snapshot of the advanced feature settings filled in by updateSettingValue; it stays null
     * until a load succeeds.
     */
    private AdvancedFeatures mAdvancedFeatures = null;
    private SettingDoubleTextWithSwitchItem mTurnOnNow;
    private SettingDoubleTextItem mDuration;
    private PopupWindow mPopupWindow;
    private ArrayAdapter<String> mPopupWindowAdapter;
    /**
     * Labels for the duration dropdown, one per position. From the second position on, each label
     * is a format string filled with position + 1, so position 2 shows the fourth entry formatted
     * with 3.
     */
    private static final int[] THEATER_MODE_SELECT_ITEM = new int[] {
        R.string.turn_on_now_title_dialog_radio_item_2,
        R.string.turn_on_now_title_dialog_radio_item_3,
        R.string.turn_on_now_title_dialog_radio_item_3,
        R.string.turn_on_now_title_dialog_radio_item_3
    };
    private LinearLayout notSupportedSpeakerTextLinear;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.theater_mode, container, false);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        String title = getString(R.string.theater_mode_title_text);

        // Views are looked up through the activity rather than the inflated fragment view, so this
        // relies on the fragment layout already being attached when onStart runs.
        mTurnOnNow = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.turn_on_now);
        mDuration = (SettingDoubleTextItem) getActivity().findViewById(R.id.duration);
        mTurnOnNow.setOnClickListener(this);
        mDuration.setOnClickListener(this);
        initActionBar(title);
        setUpButtonListener("234");
        addSettingHandler("advancedfeatures");

    }



    @Override
    protected void updateSettingValue() {
        // The snapshot is refreshed on every call, and the UI is redrawn only when data came back
        // and the fragment is still attached to an activity.
        if ((mAdvancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures()) != null && getActivity() != null) {
                   updateUI();
           } else {
               // A full sync is requested only when data is missing; a detached fragment with data
               // does nothing.
               if (mAdvancedFeatures == null){
                   HostManagerInterface.getInstance().settingSync(25, null, null, "fullsync");
               }
           }
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");

        boolean isSupportedSpeaker = Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(getActivity()),"speaker");

        // The flag arrives as a string, and Boolean.parseBoolean treats anything but "true"
        // (ignoring case), including null, as off.
        mTurnOnNow.setChecked(Boolean.parseBoolean(mAdvancedFeatures.getIsTheaterMode()));

        notSupportedSpeakerTextLinear = (LinearLayout) getActivity().findViewById(R.id.description3);
        if(notSupportedSpeakerTextLinear != null) {
            if(!isSupportedSpeaker) {
                notSupportedSpeakerTextLinear.setVisibility(View.GONE);
            } else {
                notSupportedSpeakerTextLinear.setVisibility(View.VISIBLE);
            }
        }

        // When on, the sub text shows the stored end time if there is one and the generic "on"
        // text otherwise; when off it is hidden.
        if (mTurnOnNow.isChecked()) {
            mTurnOnNow.getSubTextView().setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mAdvancedFeatures.getTheaterModeEndTime())) {
                mTurnOnNow.setSubText(mAdvancedFeatures.getTheaterModeEndTime());
            } else {
                mTurnOnNow.setSubText(R.string.on_text);
            }
        } else {
            mTurnOnNow.getSubTextView().setVisibility(View.GONE);
        }

        // The stored index is 1-based, so a stored 2 picks array entry 1 and formats it with 2. An
        // index of -1 means there is no duration attribute, and the row and its divider are
        // hidden.
        if (hasTheaterModeAttribute()) {
            int index = mAdvancedFeatures.getTheaterModeIndex() - 1;
            String text = String.format(getString(THEATER_MODE_SELECT_ITEM[index]), index + 1);
            mDuration.setSubText(text);
        }else {
           mDuration.setVisibility(View.GONE);
           getActivity().findViewById(R.id.duration_divider).setVisibility(View.GONE);
        }
    }

    /**
     * False when no settings are loaded or the stored index is -1.
     */
    private boolean hasTheaterModeAttribute() {
        if (mAdvancedFeatures != null) {
            return mAdvancedFeatures.getTheaterModeIndex() != -1;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.turn_on_now) {
            // The switch flips locally first, its sub text follows the same rules as updateUI, and
            // then the new state is sent as "true" or "false".
            mTurnOnNow.setChecked(!mTurnOnNow.isChecked());
            mTurnOnNow.getSubTextView().setVisibility(mTurnOnNow.isChecked() ? View.VISIBLE : View.GONE);
            if (mTurnOnNow.isChecked()) {
                mTurnOnNow.getSubTextView().setVisibility(View.VISIBLE);
                if (mAdvancedFeatures != null && !TextUtils.isEmpty(mAdvancedFeatures.getTheaterModeEndTime())) {
                    mTurnOnNow.setSubText(mAdvancedFeatures.getTheaterModeEndTime());
                } else {
                    mTurnOnNow.setSubText(R.string.on_text);
                }
            } else {
                mTurnOnNow.getSubTextView().setVisibility(View.GONE);
            }
            HostManagerInterface.getInstance().settingSync(21, "theaterMode", "advancedFeatures", String.valueOf(mTurnOnNow.isChecked()));
            // The logged direction is read from the state after the flip.
            SALogUtil.insertSALog("234", 2194L,
                    "Theater_Switch",
                            (mTurnOnNow.isChecked() ? "Off->On" : "On->Off"));
        } else if (v.getId() == R.id.duration) {
            // A new adapter is built on each open so the check mark follows the current index. The
            // negative y offset of the row height places the popup over the clicked row.
            mPopupWindowAdapter = PopupWindowAdapter();
            mPopupWindow = HostManagerUtils.createPopupWindow(getActivity(), mPopupWindowAdapter,
                    new PopupWindowItemClickListener(v.getId()));
            mPopupWindow.showAsDropDown(v, 0, -v.getHeight());
        }
    }

    /**
     * Handles a pick in the duration popup; mResId keeps the id of the row that opened it.
     */
    private class PopupWindowItemClickListener implements AdapterView.OnItemClickListener {
        private int mResId;

        public PopupWindowItemClickListener(int resId) {
            mResId = resId;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position is 0-based, but the value sent and stored is position + 1, so the first
            // entry goes out as "1".
            int newIndex = position ;
            Log.d(TAG, "newIndex :" + newIndex);

            // With settings version 1.0 the mode is switched on before the index is sent
            if (CardUtils.getSettingVersion("advancedFeatures").equals("1.0")){
                mTurnOnNow.setChecked(true);
                HostManagerInterface.getInstance().settingSync(27, "theaterMode", "advancedFeatures", String.valueOf(true));
            }

            HostManagerInterface.getInstance().settingSyncWithAttribute(24, "theaterMode", "advancedFeatures","index",String.valueOf( position + 1 ));

            // Writing the index into the snapshot lets updateUI and the adapter show the new
            // choice without waiting for a sync.
            mAdvancedFeatures.setTheaterModeIndex(position + 1);
            SALogUtil.insertSALog("234", 2231L,
                    "Theater_Duration",
                    String.valueOf(position + 1));

            updateUI();
            // updateUI resets the switch from the snapshot's flag, which can undo the setChecked
            // above, so for version 1.0 the switch is forced on again with the "on" sub text.
            if (CardUtils.getSettingVersion("advancedFeatures").equals("1.0") && !mTurnOnNow.isChecked()) {
                mTurnOnNow.setChecked(true);
                mTurnOnNow.getSubTextView().setVisibility(View.VISIBLE);
                mTurnOnNow.setSubText(R.string.on_text);
            }
            // The list is refreshed before the popup closes.
            if (mPopupWindowAdapter != null) {
                mPopupWindowAdapter.notifyDataSetChanged();
            }
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    }

    /**
     * Builds the dropdown labels: the first is used as is and the rest are formatted with their
     * 1-based position.
     */
    private ArrayAdapter<String> PopupWindowAdapter() {
        ArrayList<String> dropDownItem = new ArrayList<String>();
        for (int i = 0; i < THEATER_MODE_SELECT_ITEM.length; i++) {
            String item = i >= 1 ? String.format(getString(THEATER_MODE_SELECT_ITEM[i]), i + 1) :
                    getString(THEATER_MODE_SELECT_ITEM[i]);
            dropDownItem.add(item);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, dropDownItem) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row is inflated fresh rather than reusing convertView. The row whose
                // position equals the stored index minus one gets the accent colour and a visible
                // check mark; the other rows get the normal colour and a hidden mark.
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.drop_down_list_item, null);
                TextView tv = (TextView) convertView.findViewById(R.id.title);
                ImageView checkMark = (ImageView) convertView.findViewById(R.id.check_image);
                tv.setText(getItem(position));
                int index = mAdvancedFeatures.getTheaterModeIndex() - 1;

                index = mAdvancedFeatures.getTheaterModeIndex();
                if (position == index - 1) {
                    tv.setTextColor(Color.parseColor("#e09721"));
                    checkMark.setVisibility(View.VISIBLE);
                } else {
                    tv.setTextColor(getResources().getColor(R.color.normal_text_color));
                    checkMark.setVisibility(View.INVISIBLE);
                }

                return convertView;
            }
        };

        return adapter;
    }

}
