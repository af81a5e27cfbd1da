/*
 * Shows the ringtone names as a single-choice radio-button list. A row is checked when its
 * position equals the SoundSetting's ringtone index. Tapping a different row syncs the new index,
 * and highlightsOnly "false", to the host manager and to the local SoundSetting, then asks the
 * owning fragment to redraw. Tapping the row that is already selected re-sends only the index. The
 * fragment can swap in a new list and setting through setList and setSetting.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.soundsetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.SoundSetting;

import java.util.ArrayList;

public class HMRingToneListAdapter extends ArrayAdapter<String> {
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private ArrayList<String> mList;
    /**
     * Holder of the row being bound right now. setCheckButton and setText write through it, so
     * they must run only after getView has assigned it.
     */
    private ViewHolder mView;
    private SoundSetting mSoundSetting = null;
    private HMRingToneListFragment mHMRingToneListFragment = null;
    /**
     * Last position known to be selected. Binding the checked row sets it, and so does a click, so
     * it is stale until that row has been bound at least once.
     */
    private int mPosition;

    public HMRingToneListAdapter(Context context,
                                 int textViewResourceId,
                                 SoundSetting soundSetting,
                                 ArrayList<String> list,
                                 HMRingToneListFragment fragment) {

        super(context, textViewResourceId, list);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mSoundSetting = soundSetting;
        mList = list;
        mHMRingToneListFragment = fragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v = convertView;
        if (v == null) {
            v = mInflater.inflate(R.layout.setting_radiobutton_itemlist, null);

            mView = new ViewHolder();
            mView.layout = (RelativeLayout) v.findViewById(R.id.layout_radiobutton);
            mView.button = (RadioButton) v.findViewById(R.id.setting_radiobutton);
            mView.text = (TextView) v.findViewById(R.id.text_setting);
            mView.divider = v.findViewById(R.id.setting_divider);
            v.setTag(mView);
        } else {
            mView = (ViewHolder) v.getTag();
        }

        // The listener is replaced on every bind so that a recycled view captures the position it
        // now shows, not the one it was first created for.
        mView.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: row 2 is selected and row 5 is tapped, so dataRefresh(5) and updateUI
                // run. Tapping row 2 again only re-syncs index 2 and leaves highlightsOnly
                // untouched.
                if (mPosition != position) {
                    mPosition = position;
                    dataRefresh(position);
                    mHMRingToneListFragment.updateUI();
                } else {
                    HostManagerInterface.getInstance().settingSyncWithAttribute(4,
                            "ringtoneList",
                            "soundSetting",
                            "index",
                            String.valueOf(position));
                    if (mSoundSetting != null) {
                        mSoundSetting.setRingtoneIndex(position);
                    }
                }

                // Rebinding lets setCheckButton move the check to the index just stored in
                // mSoundSetting.
                notifyDataSetChanged();
            }
        });

        setCheckButton(position);
        setText(position);

        // With 4 items, row 0 gets the top rounded background, row 3 the bottom one with its
        // divider hidden, and rows 1 and 2 the plain ripple. A one-item list matches the first
        // branch, so it gets the top style.
        if (position == 0) {
            // first item in this page.
            mView.layout.setBackground(mContext.getDrawable(R.drawable.top_round_corner_ripple_effect));
            mView.divider.setVisibility(View.VISIBLE);
        } else if (position == mList.size() - 1) {
            // last item in this page.
            mView.layout.setBackground(mContext.getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
            mView.divider.setVisibility(View.GONE);
        } else {
            mView.layout.setBackground(mContext.getDrawable(R.drawable.list_ripple_effect));
            mView.divider.setVisibility(View.VISIBLE);
        }

        return v;
    }

    @Override
    public int getCount() {
        // The count comes from mList rather than the list handed to super, so after setList the
        // row count follows the new list.
        return mList.size();
    }

    private void setCheckButton(int position) {
        // With no setting the index falls back to 0, so the first row shows as checked.
        int ringtoneIndex = 0;

        if (mSoundSetting != null) {
            ringtoneIndex = mSoundSetting.getRingtoneIndex();
        }

        if (position == ringtoneIndex) {
            mView.button.setChecked(true);
            mPosition = position;
        } else {
            mView.button.setChecked(false);
        }
    }

    /**
     * Sends the index and highlightsOnly "false" as two separate syncs and logs the chosen name.
     * It then mirrors both values in the local SoundSetting so that later binds and the fragment's
     * updateUI read the new choice.
     */
    private void dataRefresh(int position) {
        HostManagerInterface.getInstance().settingSyncWithAttribute(4, "ringtoneList",
                "soundSetting",
                "index",
                String.valueOf(position));
        HostManagerInterface.getInstance().settingSyncWithAttribute(4, "ringtoneList",
                "soundSetting",
                "highlightsOnly",
                "false");

        // SA log.
        SALogUtil.insertSALog("240", 2217L,
                "Vibration intensity_Detail", mList.get(position));

        if (mSoundSetting != null) {
            mSoundSetting.setRingtoneIndex(position);
            mSoundSetting.setHIghLightOnly("false");
        }
    }

    private void setText(int position) {
        mView.text.setText(mList.get(position));
    }

    /**
     * Only mList is replaced, not the list passed to the ArrayAdapter constructor. Callers must
     * call notifyDataSetChanged to redraw.
     */
    public void setList(ArrayList<String> list) {
        mList = list;
    }

    public void setSetting(SoundSetting soundSetting) {
        mSoundSetting = soundSetting;
    }

    public int getPosition() {
        return mPosition;
    }


    /**
     * Cached in each row view's tag so that rebinding skips findViewById.
     */
    public static class ViewHolder {
        public RadioButton button;
        public TextView text;
        public View divider;
        public RelativeLayout layout;
    }


}
