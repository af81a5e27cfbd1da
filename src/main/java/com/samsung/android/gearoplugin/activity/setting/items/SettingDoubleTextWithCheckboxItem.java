/*
 * A double-text row with a CheckBox, laid out horizontally with fixed gap padding. Its init
 * replaces the base one. The checked state lives only in the CheckBox, which isChecked and
 * setChecked read and write directly. setEnabled keeps the box's enabled state in step with the
 * row.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

public class SettingDoubleTextWithCheckboxItem extends SettingDoubleTextItem {
    /**
     * Assigned during the superclass constructor through init; an initializer would reset it to
     * null afterwards.
     */
    private CheckBox mCheckBox;

    public SettingDoubleTextWithCheckboxItem(Context context) {
        super(context);
    }

    public SettingDoubleTextWithCheckboxItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingDoubleTextWithCheckboxItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        TypedArray types = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);
        String strText = null;
        String strSubText = null;
        int mBackgroundStyle = 0;
        try {
            // attribute indices within PluginCustomsAttributes
            strText = types.getString(17);
            strSubText = types.getString(12);
            mBackgroundStyle = types.getInt(10, -1);
        } finally {
            types.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.settings_items_double_text_w_checkbox, this, true);

        mText1 = (TextView) findViewById(R.id.text);
        mText2 = (TextView) findViewById(R.id.subtext);
        mCheckBox = (CheckBox) findViewById(R.id.checkBox);

        setText(strText);
        setSubText(strSubText);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Selecting the row passes down to the texts so the sub text marquee can scroll.
        setSelected(true);
        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);

        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));
        setOrientation(LinearLayout.HORIZONTAL);
        // Left padding is always the gap_left dimension; the padding attribute is not read here.
        setPadding(getResources().getDimensionPixelSize(R.dimen.gap_left), getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding), getResources().getDimensionPixelSize(R.dimen.gap_right), getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));
        setBackgroundWithRoundedCorner(mBackgroundStyle);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The base setEnabled already changes row focus, clickability and main text color; this
        // adds the box.
        mCheckBox.setEnabled(enabled);
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    public void setChecked(boolean value) {
        mCheckBox.setChecked(value);
    }

    public void setSubTextColor(int color) {
        mText2.setTextColor(color);
    }
}
