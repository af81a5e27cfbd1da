/*
 * Fills a list view with one row per SimInfo. Each row comes from item_multi_sim_list and shows
 * the name, number and icon, and a tap is reported through SimClickListener. The adapter keeps the
 * caller's ArrayList itself rather than a copy. Because of that, updateSimList changes the
 * caller's list too. Dialog mode and non-dialog mode style the rows differently, choosing
 * backgrounds and dividers by each row's position in the list.
 */
package com.samsung.android.gearoplugin.esim.android.multisim;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.esim.android.eSimLog.ESIMLoggingUtils;

import java.util.ArrayList;

public class SimListViewAdapter extends BaseAdapter {
    public static final String TAG = "SimListViewAdapter";
    private ArrayList<SimInfo> mSimList;
    private SimClickListener mSimClickListener;
    /**
     * True when the one-argument constructor is used. When false, getView gives rows rounded or
     * plain ripple backgrounds.
     */
    private boolean mIsDialogView;

    public SimListViewAdapter(ArrayList<SimInfo> simList) {
        mSimList = simList;
        mIsDialogView = true;
    }

    public SimListViewAdapter(ArrayList<SimInfo> simList, boolean isDialogView) {
        mSimList = simList;
        mIsDialogView = isDialogView;
    }

    @Override
    public int getCount() {
        return mSimList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSimList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids move when the list contents change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        View simView = convertView;
        Context context = viewGroup.getContext();
        if (simView == null) {
            LayoutInflater layoutInflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            simView = layoutInflater.inflate(R.layout.item_multi_sim_list, viewGroup, false);
            if (!mIsDialogView) {
                // With three SIMs, position 0 gets the top-rounded background and position 1 the
                // plain ripple. Position 2 gets the bottom-rounded background and its divider
                // hidden. A single SIM takes the else branch below and gets only the top-rounded
                // background, with its divider left visible.
                if (mSimList.size() > 1) {
                    if (position == 0) {
                        simView.setBackground(simView.getResources().getDrawable(
                                R.drawable.top_round_corner_ripple_effect));
                    } else if (position == mSimList.size() - 1) {
                        simView.findViewById(R.id.multi_sim_items_divider).setVisibility(View.GONE);
                        simView.setBackground(simView.getResources().getDrawable(
                                R.drawable.bottom_rounded_corner_ripple_effect));
                    } else {
                        simView.setBackground(simView.getResources().getDrawable(
                                R.drawable.list_ripple_effect));
                    }
                } else {
                    simView.setBackground(simView.getResources().getDrawable(
                            R.drawable.top_round_corner_ripple_effect));
                }
            } else {
                // In dialog mode the backgrounds stay as the layout defines them. Only the last
                // row loses its divider.
                if (position == mSimList.size() - 1) {
                    simView.findViewById(R.id.multi_sim_items_divider).setVisibility(View.GONE);
                }
            }
        }
        final SettingDoubleTextItem simItem = (SettingDoubleTextItem) simView
                .findViewById(R.id.textview_item_sim);
        ImageView simIcon = (ImageView) simView.findViewById(R.id.sim_icon);
        final SimInfo selectedSim = mSimList.get(position);

        // Padding is reset to zero on every bind.
        simItem.setPaddingRelative(0, 0, 0, 0);
        simItem.setText(selectedSim.getSimName());
        simItem.setSubText(selectedSim.getSimNumber());
        final Bitmap icon = selectedSim.getIcon();
        // A recycled Bitmap cannot be drawn, so that case is skipped along with null.
        if (null != icon && !icon.isRecycled()) {
            simIcon.setImageBitmap(icon);
        }

        // A new listener is attached on each bind, so it captures this call's position and
        // SimInfo. Position 1 logs "Phone_SIM1" and then calls back with that SIM. If no listener
        // has been registered, a tap does nothing at all, not even the log.
        simView.findViewById(R.id.sim_item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mSimClickListener) {
                    ESIMLoggingUtils.sendSALogForSelectPhoneNetwork("Phone_SIM" + position);
                    mSimClickListener.onSimClick(selectedSim);
                }
            }
        });
        return simView;
    }

    public void setOnSimClickListener(SimClickListener simClickListener) {
        mSimClickListener = simClickListener;
    }

    public interface SimClickListener {
        void onSimClick(SimInfo info);
    }

    /**
     * Clears and refills the same list object that was given to the constructor. It does not call
     * notifyDataSetChanged itself.
     */
    public void updateSimList(ArrayList<SimInfo> simInfoList) {
        mSimList.clear();
        mSimList.addAll(simInfoList);
    }
}
