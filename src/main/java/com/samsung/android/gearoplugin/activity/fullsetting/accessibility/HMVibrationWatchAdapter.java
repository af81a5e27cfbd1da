/*
 * Binds a list of strings to radio-button rows, for choosing a vibration watch type, and checks
 * only the row at mIndex. getView reuses each row's ViewHolder through the view tag and keeps it
 * in the shared mView field. The private helpers setCheckButton and setText then write into that
 * holder, so they must run only after mView is set for the current row. Tapping an enabled row
 * calls dataRefresh, which syncs the chosen index, logs it, and updates the Accessibility copy and
 * mIndex. notifyDataSetChanged then redraws every row so the check mark moves.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.accessibility;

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
import com.samsung.android.hostmanager.aidl.Accessibility;

import java.util.ArrayList;

public class HMVibrationWatchAdapter extends ArrayAdapter<String>  {

    private static String TAG = HMVibrationWatchAdapter.class.getSimpleName();
    private ArrayList<String> mList = null;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holds the row most recently bound in getView; the helpers read it, so it is valid only
     * during that call.
     */
    private ViewHolder mView;
    /**
     * The position drawn as checked; it starts at 0 until setIndex or a tap changes it.
     */
    private int mIndex = 0;
    private Accessibility mAccessibility=null;
    boolean mIsOOBE=false;

    public HMVibrationWatchAdapter(Context context, Accessibility accessibility,
            int textViewResourceId, ArrayList<String> list, boolean isOOBE){
        super(context, textViewResourceId, list);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
        mAccessibility = accessibility;
        mIsOOBE = isOOBE;
    }

    public static class ViewHolder {
        public RelativeLayout layout;
        public RadioButton button;
        public TextView  text;
        public View divider;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.setting_radiobutton_itemlist, null);
            mView = new ViewHolder();

            mView.layout = (RelativeLayout) convertView.findViewById(R.id.layout_radiobutton);
            mView.button = (RadioButton) convertView.findViewById(R.id.setting_radiobutton);
            mView.text = (TextView) convertView.findViewById(R.id.text_setting);
            mView.divider = convertView.findViewById(R.id.setting_divider);

            convertView.setTag(mView);

        } else {
            mView = (ViewHolder) convertView.getTag();
        }

        // When the list is disabled the row's click listener is removed, so a recycled view can't
        // keep a listener from an earlier bind.
        if (parent.isEnabled()) {

            mView.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener keeps this bind's position; e.g. with mIndex 0, tapping row 1
                    // sets mIndex to 1 and the redraw checks row 1 and unchecks row 0.
                    dataRefresh(position);
                    notifyDataSetChanged();
                }
            });
        } else {
            mView.layout.setOnClickListener(null);
        }

        setCheckButton(position);
        setText(position);

        StringBuilder StrBuilder = new StringBuilder();
        String strDisabled = "";
        if (!parent.isEnabled()) {
            strDisabled = "\n," + 	mContext.getResources().getString(R.string.tts_disabled);
        }

        // This must follow setCheckButton, because the spoken state is read from the button just
        // set; the row's description is then its text plus this state.
        if (mView.button.isChecked()) {
            mView.button.setContentDescription("\n" + mContext.getString(R.string.accs_opt_selected_tts) + strDisabled);
        }else {
            mView.button.setContentDescription("\n" + mContext.getString(R.string.accs_opt_not_selected_tts) + strDisabled);
        }

        StrBuilder.append(mView.text.getText()).append(mView.button.getContentDescription());

        mView.layout.setContentDescription(StrBuilder.toString());

        // Only the last row gets the rounded bottom background and hides its divider; with two
        // items that is position 1.
        if (position == mList.size() - 1) {
            mView.layout.setBackground(mContext.getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
            mView.divider.setVisibility(View.GONE);
        } else {
            mView.layout.setBackground(mContext.getDrawable(R.drawable.list_ripple_effect));
            mView.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    private void setCheckButton(int position) {
        if (position == mIndex) {
            mView.button.setChecked(true);
        } else {
            mView.button.setChecked(false);
        }
    }

    private void dataRefresh(int position){
        // The first argument depends on mIsOOBE; the index is sent as a string, so position 1
        // sends "1".
        HostManagerInterface.getInstance().settingSyncWithAttribute(mIsOOBE ? 49 : 44, "vibrationWatchType", "accessibilitySetting", "index", String.valueOf(position));
        // Position 0 is logged under one label and every other position under the other.
        SALogUtil.insertSALog("853", position==0  ? 8518L : 8519L, position==0 ? "Digits" : "Terse");
        if(mAccessibility != null){
            mAccessibility.setVibrationWatchTypeIndex(position);
        }
        mIndex = position;
    }

    private void setText(int position) {
        mView.text.setText(mList.get(position));
    }

    /**
     * Only swaps the list that getCount and setText read; nothing is redrawn until the data set is
     * notified.
     */
    public void setList(ArrayList<String> list) {
        mList = list;
    }

    /**
     * Sets the position that setCheckButton will check on the next bind.
     */
    public void setIndex(int number) {
        mIndex = number;
    }
}
