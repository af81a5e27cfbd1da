/*
 * A drop-down preference that takes its row out of the parent group while disabled and puts it
 * back when enabled again. Its summary follows the label of the selected entry. When the row is
 * bound, it applies optional title and summary colors and picks a popup background for the spinner
 * based on platform support. The color setters only store values, so they take effect the next
 * time the row is bound.
 */
package com.samsung.accessory.saweather.app.setting.preference;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.DropDownPreference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceViewHolder;

import com.samsung.accessory.saweather.R;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class WXGDropDownPreference extends DropDownPreference {
    private int titleColor;
    private int summaryColor;
    private int backgroundColor;
    /**
     * The group the row was removed from while disabled, kept so that enabling can put it back; it
     * is null while the row is attached or was never attached.
     */
    private PreferenceGroup detachedParent;

    public WXGDropDownPreference(Context context) {
        super(context);
    }

    public WXGDropDownPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WXGDropDownPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WXGDropDownPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Once the row has been removed there is no live parent, so the remembered group is used
        // instead.
        final PreferenceGroup parent = getParent() != null ? getParent() : detachedParent;
        // If the row has never been in a group, only the enabled flag changes.
        if (parent == null) {
            return;
        }
        if (enabled) {
            parent.addItemFromInflater(this);
            // Cleared after reinsertion so that a later disable records whichever group is current
            // then.
            detachedParent = null;
        } else {
            // Recorded before removal so the group can still be found later.
            detachedParent = parent;
            parent.removePreference(this);
        }
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);

        // The summary shows the entry label that matches the new value rather than the raw stored
        // value.
        setSummary(getEntry());
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        final TextView title = (TextView) holder.findViewById(android.R.id.title);
        // The stored colors are color resource ids resolved through ContextCompat; 0 means none
        // was set, so the theme's color stays.
        if (title != null && getTitleColor() != 0) {
            title.setTextColor(ContextCompat.getColor(getContext(), getTitleColor()));
        }

        final TextView summary = (TextView) holder.findViewById(android.R.id.summary);
        if (summary != null && getSummaryColor() != 0) {
            summary.setTextColor(ContextCompat.getColor(getContext(), getSummaryColor()));
        }

        // the preference's spinner, found in its row (the maker's library hands it out as seslGetSpinner)
        final Spinner spinner = (Spinner) holder.findViewById(androidx.preference.R.id.spinner);
        if (spinner != null) {
            // The stroked popup is only used when the platform extension is available and the API
            // level is 28 or higher.
            // (the maker's platform also rounds the spinner's own corners; Android has no such call)
            if (SharedCommonUtils.isSemAvailable(getContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                spinner.setPopupBackgroundDrawable(getContext().getDrawable(R.drawable.wxg_popup_rounded_with_stroke_bg));
            } else {
                spinner.setPopupBackgroundDrawable(getContext().getDrawable(R.drawable.wxg_popup_rounded_corner_ripple_effect));
            }
        }
    }

    /**
     * Expects a color resource id rather than an ARGB value, since onBindViewHolder resolves it
     * with ContextCompat.getColor.
     */
    public void setTitleTextColor(int color) {
        titleColor = color;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setSummaryTextColor(int color) {
        summaryColor = color;
    }

    public int getSummaryColor() {
        return summaryColor;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
