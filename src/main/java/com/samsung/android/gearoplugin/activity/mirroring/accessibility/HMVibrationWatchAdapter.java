/*
 * Shows the vibration watch-type choices as a radio-button list and applies taps. While the parent
 * list is enabled, each row's click sends the index to the host, logs it, stores it on the
 * Accessibility object and sets mIndex. All rows are then redrawn 300 ms later. While the list is
 * disabled, the listener is removed. The check follows mIndex, and each row's spoken text joins
 * its label, its selected state and a disabled note.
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

public class HMVibrationWatchAdapter extends ArrayAdapter<String> {

    private static String TAG = HMVibrationWatchAdapter.class.getSimpleName();

    public static class ViewHolder {
        public RelativeLayout layout;
        public RadioButton button;
        public TextView text;
        public View divider;
    }

    public HMVibrationWatchAdapter(Context context, Accessibility accessibility, int textViewResourceId, ArrayList<String> list) {
        super(context, textViewResourceId, list);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
        mAccessibility = accessibility;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.setting_radiobutton_itemlist, null);

            // mView is a shared field that points at the current row's holder. setCheckButton and
            // setText use it, so they must run after this.
            mView = new ViewHolder();
            mView.layout = (RelativeLayout) view.findViewById(R.id.layout_radiobutton);
            mView.button = (RadioButton) view.findViewById(R.id.setting_radiobutton);
            mView.text = (TextView) view.findViewById(R.id.text_setting);
            mView.divider = (View)view.findViewById(R.id.setting_divider);

            view.setTag(mView);
        } else {
            mView = (ViewHolder) view.getTag();
        }

        // The enabled state comes only from the parent view and is checked again on every bind. A
        // row reused after the list is disabled therefore loses its listener.
        if(parent.isEnabled()) {
            mView.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataRefresh(position);
                    // A Handler created here posts to the current thread's looper. The refresh
                    // runs getView again, so the old row is unchecked and the new one checked.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    },300);
                }
            });
        }else{
            mView.layout.setOnClickListener(null);
        }

        setCheckButton(position);
        setText(position);

        String TTS_disableString = "";
        StringBuilder tts_accessibility = new StringBuilder();
        if(!parent.isEnabled()){
            TTS_disableString = "\n," + mContext.getResources().getString(R.string.tts_disabled);
        }

        if(mView.button.isChecked()){
            mView.button.setContentDescription("\n" + mContext.getString(R.string.accs_opt_selected_tts) + TTS_disableString);
        }else {
            mView.button.setContentDescription("\n" + mContext.getString(R.string.accs_opt_not_selected_tts) + TTS_disableString);
        }
        tts_accessibility.append(mView.text.getText()).append(mView.button.getContentDescription());
        mView.layout.setContentDescription(tts_accessibility.toString());

        // Only the last row gets rounded bottom corners and no divider. Every other row, including
        // the first, uses the plain ripple.
        if(position == mList.size() - 1){
            mView.layout.setBackground(mContext.getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
            mView.divider.setVisibility(View.GONE);
        }
        else{
            mView.layout.setBackground(mContext.getDrawable(R.drawable.list_ripple_effect));
            mView.divider.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public int getCount(){
        // Counts from mList, which setList replaces without notifying. The superclass still holds
        // the constructor's list.
        return mList.size();
    }

    private Accessibility mAccessibility;
    private LayoutInflater mInflater;
    private ViewHolder mView;
    private ArrayList<String> mList;
    private int mIndex = 0;
    private Context mContext;

    private void setCheckButton(int position) {
        if(position == mIndex){
            mView.button.setChecked(true);
        }else {
            mView.button.setChecked(false);
        }
    }

    private void dataRefresh(int position){
        HostManagerInterface.getInstance().settingSyncWithAttribute(44,
                "vibrationWatchType",
                "accessibilitySetting",
                "index",
                String.valueOf(position));

        // Index 0 is logged as 8518 with "Digits", and every other index as 8519 with "Terse".
        long textId =  position == 0 ? 8518L : 8519L;
        String text1 = position == 0 ? "Digits" :"Terse";
        SALogUtil.insertSALog("853", textId, text1);

        if (mAccessibility != null) {
            mAccessibility.setVibrationWatchTypeIndex(position);
        }
        // Stored last, so the delayed refresh draws the check on this row.
        mIndex = position;
    }

    private void setText(int position){
        mView.text.setText(mList.get(position));
    }

    public void setList(ArrayList<String>list){
        mList = list;
    }

    /**
     * Changes only which row is checked. The rows show it on their next getView.
     */
    public void setIndex(int index){
        mIndex = index;
    }
}
