package com.samsung.android.weather.app.locations.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of the saved locations.
 */
public class WXLocationsRecyclerView extends RecyclerView {
    public WXLocationsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
