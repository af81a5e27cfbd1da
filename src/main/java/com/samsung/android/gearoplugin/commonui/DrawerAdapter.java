/*
 * Supplies list rows from a list of DrawerItem objects, drawing each row as a device entry or an
 * option entry according to the Type fixed at construction. The count, item and id lookups
 * tolerate a null list and out-of-range positions, returning 0, null or -1. getView reuses or
 * inflates one row layout, shows the sub-layout for the current mode, and fills text, icon, badge
 * and connection subtext from the item. In device mode the first position is styled as the
 * selected entry, and each item must be a DeviceDrawerItem because its device id is read for a
 * connection lookup.
 */
package com.samsung.android.gearoplugin.commonui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

import java.util.ArrayList;

public class DrawerAdapter extends BaseAdapter {
    public static final String TAG = "DrawerAdapter";
    /**
     * This initial list is replaced by the constructor argument, which may be null; getCount,
     * getItem and getItemId check for that.
     */
    private ArrayList<DrawerItem> mItems = new ArrayList();
    private Type mType;

    public enum Type {
        ITEM_DEVICE,
        ITEM_OPTION
    }

    /**
     * Passes -1 as the id, so getItemId reports -1 for every device row, the same value it uses
     * for a null list or a bad position.
     */
    public static class DeviceDrawerItem extends DrawerItem {
        public String mDeviceId;

        public DeviceDrawerItem(int icon, String desc, String deviceId) {
            super(icon, desc, -1);
            this.mDeviceId = deviceId;
        }
    }

    /**
     * An mIcon of -1 tells getView to leave the icon view's current image untouched.
     */
    public static class DrawerItem {
        public int mIcon;
        public int mId;
        public boolean mShowBadge;
        public String mDesc;

        public DrawerItem(int icon, String desc, int id) {
            this.mIcon = icon;
            this.mDesc = desc;
            this.mId = id;
            this.mShowBadge = false;
        }

        public DrawerItem(int icon, String desc, int id, boolean showBadge) {
            this.mIcon = icon;
            this.mDesc = desc;
            this.mId = id;
            this.mShowBadge = showBadge;
        }
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show up in the rows the
     * next time they are drawn.
     */
    public DrawerAdapter(Type type, ArrayList<DrawerItem> items) {
        this.mType = type;
        this.mItems = items;
    }

    public int getCount() {
        if (this.mItems != null) {
            return this.mItems.size();
        }
        return 0;
    }

    public Object getItem(int position) {
        if (this.mItems == null) {
            return null;
        }
        try {
            return this.mItems.get(position);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The item's int id is widened to long; -1 cannot be told apart from a device row's id.
     */
    public long getItemId(int position) {
        if (this.mItems == null) {
            return -1;
        }
        try {
            return (long) this.mItems.get(position).mId;
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        int badgeVisible;
        Log.i(TAG, "getView() mItems : " + this.mItems.size() + " view : " + convertView);
        Context context = parent.getContext();
        ImageView icon = null;
        TextView title = null;
        TextView badgeText = null;
        View v = convertView;
        // A recycled row is reused as is; otherwise one is inflated with the parent for layout
        // params but not attached, as the list attaches it.
        if (v == null) {
            v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.drawer_item_layout, parent, false);
        }
        // Both sub-layouts live in the same inflated row, so each mode shows its own and hides the
        // other, because a recycled row may arrive with either one visible.
        switch (this.mType) {
            case ITEM_DEVICE:
                v.findViewById(R.id.item_device_layout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.item_option_layout).setVisibility(View.GONE);
                icon = (ImageView) v.findViewById(R.id.item_device_icon);
                title = (TextView) v.findViewById(R.id.item_device_desc);
                // Position 0 is treated as the selected device: selected color and bold text.
                if (position == 0) {
                    title.setTextColor(context.getResources().getColor(R.color.device_drawer_item_selected));
                    title.setTypeface(title.getTypeface(), Typeface.BOLD);
                    break;
                }
                break;
            case ITEM_OPTION:
                v.findViewById(R.id.item_option_layout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.item_device_layout).setVisibility(View.GONE);
                title = (TextView) v.findViewById(R.id.item_option_desc);
                badgeText = (TextView) v.findViewById(R.id.badge_view);
                break;
            default:
                Log.i(TAG, "getView() type is invalid");
                break;
        }
        if (!(this.mItems == null || this.mItems.get(position) == null)) {
            DrawerItem item = this.mItems.get(position);
            if (!(title == null || item == null)) {
                title.setText(item.mDesc);
            }
            if (this.mType == Type.ITEM_DEVICE) {
                TextView subtextView = (TextView) v.findViewById(R.id.item_device_desc_subtext);
                // This cast needs every item in device mode to be a DeviceDrawerItem; a plain
                // DrawerItem throws ClassCastException here.
                String deviceId = ((DeviceDrawerItem) item).mDeviceId;
                int connected = HostManagerUtils.getConnectedByDeviceID(context, deviceId);
                // The connected subtext is shown only when the lookup returns 2; any other result
                // hides it, which also clears it from a recycled row.
                if (connected == 2) {
                    subtextView.setVisibility(View.VISIBLE);
                    subtextView.setText(R.string.main_connected);
                } else {
                    subtextView.setVisibility(View.GONE);
                }
            }
            if (!(icon == null || item == null)) {
                if (item.mIcon != -1) {
                    icon.setImageResource(item.mIcon);
                }
                // The first row's icon gets the same selected color as its title, tinted with
                // SRC_IN so the color replaces the image's own colors.
                if (position == 0) {
                    ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.device_drawer_item_selected)));
                    ImageViewCompat.setImageTintMode(icon, PorterDuff.Mode.SRC_IN);
                }
            }
            // badgeText is set only in option mode, so device rows never reach this block.
            if (!(badgeText == null || item == null)) {
                if (item.mShowBadge) {
                    badgeVisible = View.VISIBLE;
                } else {
                    badgeVisible = View.GONE;
                }
                Log.i(TAG, "getView() badge visible : " + item.mShowBadge);
                badgeText.setVisibility(badgeVisible);
            }
        }
        return v;
    }
}
