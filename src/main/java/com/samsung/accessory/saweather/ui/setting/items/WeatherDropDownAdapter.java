/*
 * Backs a drop-down of text labels in which each label carries its own value object, and paints
 * the row at the selected position in a highlight color. add(String, Object) and clear() keep
 * ArrayAdapter's labels and mValues in step, so the value for the label at position i sits at
 * mValues index i. getView and getDropDownView both compare the row position with mSelected, which
 * is set through setSelection.
 */
package com.samsung.accessory.saweather.ui.setting.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.samsung.accessory.saweather.R;

import java.util.ArrayList;

public class WeatherDropDownAdapter extends ArrayAdapter<String> {
    /**
     * Runs parallel to the adapter's labels; the indexes line up only while items are added
     * through add(String, Object) and removed through clear() here.
     */
    public ArrayList<Object> mValues = new ArrayList<Object>();

    private int mSelected;

    public WeatherDropDownAdapter(Context context, int textViewResId) {
        super(context, textViewResId);
    }

    public void setSelection(int location) {
        mSelected = location;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Row views are recycled, so the normal color is set before the check; otherwise a reused
        // row that once showed the selection would keep the highlight.
        View view = super.getDropDownView(position, convertView, parent);
        // The row layout must hold a TextView with id text1, or textView is null here.
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setTextColor(parent.getResources().getColor(R.color.wp_col_daynight_night_text_color));
        if(mSelected == position) {
            textView.setTextColor(view.getResources().getColor(R.color.wp_col_night_list_enabled));
        }
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);

        textView.setTextColor(parent.getResources().getColor(R.color.wp_col_daynight_night_text_color));
        if(mSelected == position) {
            textView.setTextColor(view.getResources().getColor(R.color.wp_col_night_list_enabled));
        }
        return view;
    }

    public void add(String objLabel, Object objValue) {
        super.add(objLabel);
        mValues.add(objValue);
    }

    public void clear() {
        // Both lists are emptied together so the label and value indexes stay aligned.
        mValues.clear();
        super.clear();
    }
}
