package com.samsung.android.gearoplugin.activity.notification.manage.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The choices of an app's notification sound or vibration, one checked; tapping a choice checks
 * it and tells the listener its index.
 */
public class NotificationAlertSettingsAdapter extends RecyclerView.Adapter<NotificationAlertSettingsAdapter.ItemViewHolder> {
    private final Context context;
    private final String screenType;
    private final NotificationAlertSettingsFragment.AdapterListener listener;
    private ArrayList<String> items = new ArrayList<>();
    private int selectedIndex;

    public NotificationAlertSettingsAdapter(Context context, String screenType, NotificationAlertSettingsFragment.AdapterListener listener) {
        this.context = context;
        this.screenType = screenType;
        this.listener = listener;
    }

    public void setItems(ArrayList<String> items, int selectedIndex) {
        this.items = items != null ? items : new ArrayList<>();
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.text.setText(items.get(position));
        holder.text.setChecked(position == selectedIndex);
        holder.text.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index != selectedIndex) {
                selectedIndex = index;
                notifyDataSetChanged();
                listener.onSelectedIndex(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final CheckedTextView text;

        ItemViewHolder(View itemView) {
            super(itemView);
            text = (CheckedTextView) itemView;
        }
    }
}
