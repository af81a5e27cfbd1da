package com.samsung.android.gearoplugin.activity.backuprestore;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

import java.util.List;

/**
 * The cloud storage screen's list of the devices with a backup: name, time of the last backup and,
 * while selecting, a check box per device (selectedList, which the screen reads and sets).
 */
public class HMManageCloudStorageListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<DeviceItem> mDeviceItems;
    public boolean[] selectedList;
    public boolean selectionEnabled = false;

    public HMManageCloudStorageListAdapter(Context context, List<DeviceItem> deviceItems) {
        mContext = context;
        mDeviceItems = deviceItems;
        selectedList = new boolean[deviceItems.size()];
    }

    @Override
    public int getCount() {
        return mDeviceItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeviceItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_cloud_storage_device, parent, false);
        DeviceItem item = mDeviceItems.get(position);
        ((TextView) view.findViewById(R.id.device_name)).setText(item.mDeviceName);
        ((TextView) view.findViewById(R.id.device_info)).setText(mContext.getString(R.string.status_last_backedup,
                DateFormat.getDateFormat(mContext).format(item.mTimeStamp)));
        CheckBox checkBox = view.findViewById(R.id.device_checkbox);
        checkBox.setVisibility(selectionEnabled ? View.VISIBLE : View.GONE);
        checkBox.setChecked(position < selectedList.length && selectedList[position]);
        view.findViewById(R.id.device_progress).setVisibility(View.GONE);
        return view;
    }
}
