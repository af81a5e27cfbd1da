/*
 * Builds a settings list row that shows two lines of text beside a radio button. init reads the
 * title, subtitle and corner style from PluginCustomsAttributes, inflates
 * settings_items_double_text_w_radio into this view and keeps the radio button in a field.
 * setEnabled then recolours both lines and enables or disables the radio together with the row.
 * isChecked and setChecked read and write the radio's own state directly.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

public class SettingDoubleTextWithRadioItem extends SettingDoubleTextItem {
    private RadioButton mRadioButton;

    public SettingDoubleTextWithRadioItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SettingDoubleTextWithRadioItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingDoubleTextWithRadioItem(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        // The string at index 17 becomes the title, index 12 the subtitle and index 10 the corner
        // style; if the corner attribute is absent, -1 is kept and passed on unchanged.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);

        String text = null;
        String subtext = null;
        int roundedCornerType = -1;

        try {
            text = a.getString(17);
            subtext = a.getString(12);
            roundedCornerType =
                a.getInt(10, -1);
        } finally {
            // Recycled in finally so the array is released even if a read throws; values already
            // read stay in the locals.
            a.recycle();
        }

        LayoutInflater mInflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this (true) makes the inflated children part of the row, so the
        // findViewById calls below must come after this inflate.
        mInflater.inflate(R.layout.settings_items_double_text_w_radio, this, true);

        mText1 = (TextView) findViewById(R.id.text);
        mText2 = (TextView) findViewById(R.id.subtext);
        mRadioButton = (RadioButton) findViewById(R.id.radio_btn);

        setText(text);
        setSubText(subtext);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSelected(true);
        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);

        int minHeight = getResources()
            .getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height);
        setMinimumHeight(minHeight);

        setOrientation(LinearLayout.HORIZONTAL);
        int paddingH = getResources().getDimensionPixelSize(R.dimen.gap_left);
        int paddingRH = getResources().getDimensionPixelSize(R.dimen.gap_right);
        int paddingV = getResources()
            .getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding);
        // Left and right padding come from separate dimens, while top and bottom share one value.
        setPadding(paddingH, paddingV, paddingRH, paddingV);
        setBackgroundWithRoundedCorner(roundedCornerType);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Focusable and clickable follow enabled, so a disabled row is skipped by focus navigation
        // and ignores taps.
        super.setFocusable(enabled);
        super.setClickable(enabled);

        int textColor = enabled ? getResources().getColor(R.color.daynight_dark_theme_text_color)
            : getResources().getColor(R.color.list_text_disabled);
        setTextColor(textColor);

        int subTextColor = enabled ? getResources().getColor(R.color.desc)
            : getResources().getColor(R.color.list_text_disabled);
        setSubTextColor(subTextColor);

        // The radio is disabled along with the row; its checked value is left as it is.
        mRadioButton.setEnabled(enabled);
    }

    private void setTextColor(int color) {
        mText1.setTextColor(color);
    }

    @Override
    public void setSubTextColor(int color) {
        mText2.setTextColor(color);
    }

    public boolean isChecked() {
        return mRadioButton.isChecked();
    }

    public void setChecked(boolean checked) {
        mRadioButton.setChecked(checked);
    }
}
