package com.samsung.android.gearoplugin.activity.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.samsung.android.hostmanager.aidl.WearableBatteryUsageAppInfo;

import java.util.ArrayList;

/**
 * The rows of the watch's battery usage list: each app's name and its share of the use. In power
 * saving mode (UPS) the rows can't be tapped.
 */
public class HMSmartManagerBatteryListAdapter extends ArrayAdapter<WearableBatteryUsageAppInfo> {
    private final boolean mUPSMode;

    public HMSmartManagerBatteryListAdapter(Context context, int resource, ArrayList<WearableBatteryUsageAppInfo> apps, boolean upsMode) {
        super(context, resource, apps != null ? apps : new ArrayList<>());
        mUPSMode = upsMode;
    }

    public void clearData() {
        clear();
    }

    @Override
    public boolean isEnabled(int position) {
        return !mUPSMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        WearableBatteryUsageAppInfo app = getItem(position);
        row.setText(app.getAppName() + "  " + app.getAppRatio() + "%");
        row.setEnabled(!mUPSMode);
        return row;
    }
}
