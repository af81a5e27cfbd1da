package com.samsung.android.gearoplugin.activity.connection;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/** The devices that auto switch moves between: icon, name and connection state, a row each. */
public class AutoSwitchListViewAdapter extends BaseAdapter {
    private final ArrayList<Object[]> mItems = new ArrayList<>();

    public void addItem(int icon, String name, String status) {
        mItems.add(new Object[]{icon, name, status});
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object[] item = mItems.get(position);
        LinearLayout row = new LinearLayout(parent.getContext());
        ImageView icon = new ImageView(parent.getContext());
        icon.setImageResource((Integer) item[0]);
        LinearLayout texts = new LinearLayout(parent.getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(parent.getContext());
        name.setText((String) item[1]);
        TextView status = new TextView(parent.getContext());
        status.setText((String) item[2]);
        texts.addView(name);
        texts.addView(status);
        row.addView(icon);
        row.addView(texts);
        return row;
    }
}
