/*
 * Builds a one-line settings row with a label and a checkbox from
 * settings_items_single_text_w_checkbox. init takes the label text and corner style from
 * PluginCustomsAttributes but uses fixed dimens for all padding. The checked state lives in the
 * CheckBox itself: isChecked and setChecked pass straight through to it. setEnabled enables the
 * box together with the row and recolours the label.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

public class SettingSingleTextWithCheckboxItem extends LinearLayout {
    private TextView mText;
    private CheckBox mCheckBox;

    /**
     * Does not run init, so mText and mCheckBox stay null and the methods below need another
     * constructor.
     */
    public SettingSingleTextWithCheckboxItem(Context context) {
        super(context);
    }

    public SettingSingleTextWithCheckboxItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingSingleTextWithCheckboxItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);

        String text = null;
        int roundedCornerType = -1;

        try {
            text = a.getString(17);
            roundedCornerType = a
                    .getInt(10, -1);
        } finally {
            // Recycled in finally so the array is released even when a read fails.
            a.recycle();
        }

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater
                .inflate(R.layout.settings_items_single_text_w_checkbox, this, true);

        mText = (TextView) findViewById(R.id.text);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);

        mText.setText(text);
        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);

        int minHeight = getResources()
                .getDimensionPixelSize(R.dimen.manager_winset_1_line_list_item_height);
        setMinimumHeight(minHeight);

        setOrientation(LinearLayout.HORIZONTAL);

        int paddingH = getResources().getDimensionPixelSize(R.dimen.gap_left);
        int paddingRH = getResources().getDimensionPixelSize(R.dimen.gap_right);
        int paddingV = getResources()
                .getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding);
        // Padding is not read from attributes here: left and right use gap_left and gap_right, and
        // top and bottom share one dimen.
        setPadding(paddingH, paddingV, paddingRH, paddingV);
        setBackgroundWithRoundedCorner(roundedCornerType);
    }

    public void setText(int resid) {
        mText.setText(resid);
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    public void setChecked(boolean checked) {
        mCheckBox.setChecked(checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Focusable and clickable follow enabled, so a disabled row cannot be focused or tapped.
        super.setFocusable(enabled);
        super.setClickable(enabled);
        // The checkbox is disabled along with the row; its checked value is untouched.
        mCheckBox.setEnabled(enabled);

        int textColor = enabled ? getResources().getColor(R.color.normal_text_color)
                : getResources().getColor(R.color.list_text_disabled);
        setTextColor(textColor);
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }

    /**
     * Values 1, 2, 3 and 0 map to ripple drawables; any other value, including -1 when the
     * attribute is absent, leaves the background as it is.
     */
    public void setBackgroundWithRoundedCorner(int roundedCornerType) {
        switch (roundedCornerType) {
            case 1:
                setBackground(getResources().getDrawable(R.drawable.top_round_corner_ripple_effect));
                break;
            case 2:
                setBackground(
                        getResources().getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
                break;
            case 3:
                setBackground(getResources().getDrawable(R.drawable.rounded_corner_ripple_effect));
                break;
            case 0:
                setBackground(getResources().getDrawable(R.drawable.list_ripple_effect));
                break;
            default:
                break;
        }
    }
}
