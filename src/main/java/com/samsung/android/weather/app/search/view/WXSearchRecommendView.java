package com.samsung.android.weather.app.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ObservableList;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.search.WXSearchConstants;
import com.samsung.android.weather.app.search.binder.WXSearchUserActionsListener;
import com.samsung.android.weather.domain.entity.location.WXLocation;

/**
 * The recommended cities, one row each under a title; a tap saves the city (from 0, recommend).
 */
public class WXSearchRecommendView extends LinearLayout {

    public WXSearchRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public static void setRecommendItems(WXSearchRecommendView view, ObservableList<WXLocation> recommendItems,
                                         WXSearchUserActionsListener listener) {
        view.removeAllViews();
        if (recommendItems == null || recommendItems.isEmpty()) {
            return;
        }
        TextView title = new TextView(view.getContext());
        title.setText(R.string.search_recommend_title);
        view.addView(title);
        for (WXLocation location : recommendItems) {
            TextView row = new TextView(view.getContext());
            row.setText(location.getCityName());
            row.setPadding(0, 16, 0, 16);
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSaveLocation(v, WXSearchConstants.SaveFrom.RECOMMEND, location, location.getCityName());
                }
            });
            view.addView(row);
        }
    }
}
