/*
 * Shows interval labels as a list of radio-button rows and keeps exactly one row checked, the one
 * whose position equals mIndex. Tapping a row while the parent list is enabled calls dataRefresh:
 * it sends the chosen index to the host, writes an analytics log, stores the index in the
 * Accessibility object and updates mIndex. notifyDataSetChanged then re-binds every row so the
 * check mark moves. The setCheckButton and setText helpers act on the mView holder, so they only
 * work while getView is binding a row.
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

public class HMTextToSpeechListAdapter extends ArrayAdapter<String> {
    private static String TAG = HMTextToSpeechListAdapter.class.getSimpleName();

    public static class ViewHolder {
        public RelativeLayout layout;
        public RadioButton button;
        public TextView text;
        public View divider;
    }

    /**
     * Holder of the row currently being bound; it is overwritten on every getView call.
     */
    private ViewHolder mView;
    private LayoutInflater mInflater;
    private ArrayList<String> mList;
    /**
     * Position of the checked row; it starts at 0 until setIndex or a tap changes it.
     */
    private int mIndex = 0;
    private Context mContext;
    private Accessibility mAccessibility;
    boolean mIsOOBE;

    public HMTextToSpeechListAdapter(Context context, Accessibility data, int textViewResourceId,
                                     ArrayList<String> objects, boolean isOOBE) {
        super(context, textViewResourceId, objects);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = objects;
        mAccessibility = data;
        mIsOOBE = isOOBE;
    }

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

        // The listener is reset on every bind because a recycled row still holds the listener for
        // its previous position. A disabled parent clears it, so the selection cannot change.
        if (parent.isEnabled()) {
            mView.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refreshing the data before notifying makes every visible row re-bind against
                    // the new mIndex.
                    dataRefresh(position);
                    notifyDataSetChanged();
                }
            });
        } else {
            mView.layout.setOnClickListener(null);
        }

        // This must run before the content descriptions below, which branch on the button's
        // checked state.
        setCheckButton(position);
        setText(position);

        StringBuilder sb = new StringBuilder();
        String disableText = "";
        if (!parent.isEnabled()) {
            disableText = "\n," + mContext.getResources().getString(R.string.tts_disabled);
        }
        if (mView.button.isChecked()) {
            mView.button.setContentDescription("\n" + mContext.getString(R.string.accs_opt_selected_tts) + disableText);
        } else {
            mView.button.setContentDescription("\n" + mContext.getString(R.string.accs_opt_not_selected_tts) + disableText);
        }

        // The row is read as its label followed by the button's description, e.g. the label, a
        // newline, the selected phrase, then ",disabled" when the parent is disabled.
        sb.append(mView.text.getText()).append(mView.button.getContentDescription());
        mView.layout.setContentDescription(sb.toString());
        // The first row gets top corners and the last row gets bottom corners with no divider. A
        // one-item list matches position 0 first, so it gets the top style with a divider.
        if (position == 0 ) {
            mView.layout.setBackground(mContext.getDrawable(R.drawable.top_round_corner_ripple_effect));
            mView.divider.setVisibility(View.VISIBLE);
        } else if ( position == mList.size() - 1) {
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
        if (position == mIndex)
            mView.button.setChecked(true);
        else
            mView.button.setChecked(false);
    }

    /**
     * Runs on the UI thread from a row click; position is the tapped row index.
     */
    private void dataRefresh(final int position) {

        // message id: 49 during OOBE, 44 otherwise
        HostManagerInterface.getInstance().settingSyncWithAttribute(mIsOOBE ? 49 : 44,
                "notificationReminderInterval", "accessibilitySetting", "index", String.valueOf(position));

        // Positions above 3 keep the default "1 minute" label for logging; the index itself is
        // still sent unchanged.
        String interval = "1 minute";

        if (position == 0) {
            interval = "1 minute";
        } else if (position == 1) {
            interval = "3 minutes";
        } else if (position == 2) {
            interval = "5 minutes";
        } else if (position == 3) {
            interval = "10 minutes";
        }
        String SA_ID = "857";
        long sa_feature_id = 8530;
        // The feature id is offset by position, e.g. position 2 gives 8530 + 2 + 1 = 8533, logged
        // with "5 minutes".
        sa_feature_id = sa_feature_id + position + 1;

        SALogUtil.insertSALog(SA_ID, sa_feature_id, interval);

        if (mAccessibility != null) {
            mAccessibility.setNotificationReminderIntervalIndex(position);
        }

        if (mAccessibility != null) {
            mAccessibility.setNotificationReminderIntervalIndex(position);
        }
        // The caller's notifyDataSetChanged reads this value through setCheckButton.
        mIndex = position;
    }

    private void setText(int position) {
        mView.text.setText(mList.get(position));
    }

    /**
     * getCount and getView read mList, so callers must call notifyDataSetChanged after replacing
     * it.
     */
    public void setList(ArrayList<String> list) {
        mList = list;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

}
