/*
 * Shows the reminder-interval choices as a radio-button list and applies taps. A tap on an enabled
 * row sends the chosen index to the host, logs an analytics event, stores the index on the
 * Accessibility object and moves the check. About 300 ms later notifyDataSetChanged redraws every
 * row from the new mIndex. Each row's check, alpha, background and text colour come from mIndex
 * and mEnabled. Its spoken description joins the row text, the selected state and a disabled note.
 */
package com.samsung.android.gearoplugin.activity.mirroring.accessibility;

import android.content.Context;
import android.os.Handler;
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
import com.samsung.android.hostmanager.aidl.Accessibility;

import java.util.ArrayList;

public class HMTextToSpeechListAdapter extends ArrayAdapter<String> {

    private static String TAG = HMTextToSpeechListAdapter.class.getSimpleName();

    public static class ViewHolder {
        public RelativeLayout layout;
        public RadioButton button;
        public TextView text;
        public View divider;
    }

    public HMTextToSpeechListAdapter(Context context, Accessibility accessibility, int textViewResourceId, ArrayList<String> list) {
        super(context, textViewResourceId, list);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
        mAccessibility = accessibility;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.setting_radiobutton_itemlist, null);

            // mView is shared by the whole adapter and points at the holder of the row being
            // bound. setCheckButton and setText act on it, so they must run after this assignment.
            mView = new ViewHolder();
            mView.layout = (RelativeLayout) view.findViewById(R.id.layout_radiobutton);
            mView.button = (RadioButton) view.findViewById(R.id.setting_radiobutton);
            mView.text = (TextView) view.findViewById(R.id.text_setting);
            mView.divider = (View) view.findViewById(R.id.setting_divider);

            view.setTag(mView);
        } else {
            mView = (ViewHolder) view.getTag();
        }

        mView.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When mEnabled is false, the listener stays attached but a tap does nothing.
                if(mEnabled){
                    dataRefresh(position);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    },300);
                }
            }
        });

        setCheckButton(position);
        setText(position);

        String TTS_disableString = "";
        StringBuilder tts_accessibility = new StringBuilder();
        // The disabled note follows the ListView's own enabled state, which is separate from
        // mEnabled.
        if(!parent.isEnabled()){
            TTS_disableString = "\n," + mContext.getResources().getString(R.string.tts_disabled);
        }

        if(mView.button.isChecked()){
            mView.button.setContentDescription("\n" + mContext.getString(R.string.accs_opt_selected_tts) + TTS_disableString);
        }else {
            mView.button.setContentDescription("\n" + mContext.getString(R.string.accs_opt_not_selected_tts) + TTS_disableString);
        }
        // The row reads as its label, then a newline, then the selected or not-selected phrase,
        // then the disabled note if there is one.
        tts_accessibility.append(mView.text.getText()).append(mView.button.getContentDescription());
        mView.layout.setContentDescription(tts_accessibility.toString());


        // Position 0 gets top corners, the last position gets bottom corners with no divider, and
        // other rows are square. A one-item list takes the first case. Ripple drawables are used
        // only while mEnabled is true.
        if(position == 0){
            mView.layout.setBackground(mEnabled ? mContext.getDrawable(R.drawable.top_round_corner_ripple_effect) : mContext.getDrawable(R.drawable.top_rounded_corner));
            mView.divider.setVisibility(View.VISIBLE);
        }else if(position == mList.size()-1){
            mView.layout.setBackground(mEnabled ? mContext.getDrawable(R.drawable.bottom_rounded_corner_ripple_effect) : mContext.getDrawable(R.drawable.bottom_rounded_corner));
            mView.divider.setVisibility(View.GONE);
        }else {
            mView.layout.setBackground(mEnabled ? mContext.getDrawable(R.drawable.list_ripple_effect) : mContext.getDrawable(R.drawable.list_shape));
            mView.divider.setVisibility(View.VISIBLE);
        }
        mView.text.setTextColor(mEnabled ? mContext.getResources().getColor(R.color.daynight_dark_theme_text_color) : mContext.getResources().getColor(R.color.list_text_disabled));

        return view;
    }

    @Override
    public int getCount(){
        // Counts from mList, which setList can replace. The ArrayAdapter superclass still holds
        // the list passed to the constructor.
        return mList.size();
    }

    private Accessibility mAccessibility;
    private LayoutInflater mInflater;
    private ViewHolder mView;
    private ArrayList<String> mList;
    private int mIndex = 0;
    private Context mContext;

    /**
     * Package-visible and also set by setEnabled. When false, the rows are greyed and taps are
     * ignored.
     */
    boolean mEnabled = true;

    private void setCheckButton(int position) {
        if(position == mIndex){
            mView.button.setChecked(true);
        }else {
            mView.button.setChecked(false);
        }
        mView.button.setAlpha(mEnabled ? 1f : 0.4f);
    }

    /**
     * Sends the index to the host as a string attribute, then logs it. The period label follows
     * the index: 0 is one minute, 1 is three, 2 is five, 3 is ten, and any other index keeps one
     * minute. The event id is position + 1 + 8530, so index 2 logs 8533 with "5 minutes".
     */
    private void dataRefresh(int position){
        HostManagerInterface.getInstance().settingSyncWithAttribute(44,
                "notificationReminderInterval",
                "accessibilitySetting",
                "index",
                String.valueOf(position));

        String period = "1 minute";
        if (position == 0) {
            period = "1 minute";
        } else if (position == 1) {
            period = "3 minutes";
        } else if (position == 2) {
            period = "5 minutes";
        } else if (position == 3) {
            period = "10 minutes";
        }
        SALogUtil.insertSALog("857", position + 1 + 8530L, period);

        if (mAccessibility != null) {
            mAccessibility.setNotificationReminderIntervalIndex(position);
        }
        if (mAccessibility != null) {
            mAccessibility.setNotificationReminderIntervalIndex(position);
        }
        // The delayed refresh reads mIndex to move the check to this row.
        mIndex = position;
    }

    private void setText(int position){
        mView.text.setText(mList.get(position));
    }

    public void setList(ArrayList<String>list){
        mList = list;
    }

    public void setIndex(int index){
        mIndex = index;
    }

    public void setEnabled(boolean isEnabled){
        mEnabled = isEnabled;
    }
}
