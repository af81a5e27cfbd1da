package com.samsung.android.gearoplugin.activity.backuprestore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud storage screen's list while a delete runs: the devices being deleted, each shown as
 * deleting until the watch reports it deleted (addDeviceToDeletedList).
 */
public class HMManageCloudStorageDeleteListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<DeviceItem> mDeviceItems;
    private final List<DeviceItem> mDeletedItems = new ArrayList<>();

    public HMManageCloudStorageDeleteListAdapter(Context context, List<DeviceItem> deviceItems) {
        mContext = context;
        mDeviceItems = deviceItems;
    }

    public void addDeviceToDeletedList(DeviceItem item) {
        if (!mDeletedItems.contains(item)) {
            mDeletedItems.add(item);
        }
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
        boolean deleted = mDeletedItems.contains(item);
        ((TextView) view.findViewById(R.id.device_name)).setText(item.mDeviceName);
        ((TextView) view.findViewById(R.id.device_info)).setText(deleted ? R.string.bnr_device_deleted : R.string.bnr_device_deleting);
        view.findViewById(R.id.device_checkbox).setVisibility(View.GONE);
        view.findViewById(R.id.device_progress).setVisibility(deleted ? View.GONE : View.VISIBLE);
        return view;
    }
}
