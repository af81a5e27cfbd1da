package com.samsung.android.weather.ui.common.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

/**
 * A preference whose title and summary take the colours given (colour resource ids; 0 keeps the
 * theme's).
 */
public class WXPreference extends Preference {
    private int mTitleColor;
    private int mSummaryColor;

    public WXPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleTextColor(int color) {
        mTitleColor = color;
        notifyChanged();
    }

    public void setSummaryTextColor(int color) {
        mSummaryColor = color;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView title = (TextView) holder.findViewById(android.R.id.title);
        if (title != null && mTitleColor != 0) {
            title.setTextColor(ContextCompat.getColor(getContext(), mTitleColor));
        }
        TextView summary = (TextView) holder.findViewById(android.R.id.summary);
        if (summary != null && mSummaryColor != 0) {
            summary.setTextColor(ContextCompat.getColor(getContext(), mSummaryColor));
        }
    }
}
