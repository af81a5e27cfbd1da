/*
 * Builds a sub-header row showing one line of text from
 * settings_items_single_text_subheader_divider. It reads only the text and corner style
 * attributes, sets no padding, has no enabled handling of its own and uses
 * list_sub_header_divider_min_height as its minimum height.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

public class SettingSingleTextWithDividerItem extends LinearLayout {
    private TextView mText;

    /**
     * Does not run init, so no layout is inflated and mText stays null.
     */
    public SettingSingleTextWithDividerItem(Context context) {
        super(context);
    }

    public SettingSingleTextWithDividerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingSingleTextWithDividerItem(Context context, AttributeSet attrs, int defStyle) {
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
            a.recycle();
        }

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater
                .inflate(R.layout.settings_items_single_text_subheader_divider, this, true);

        mText = (TextView) findViewById(R.id.text);
        mText.setText(text);

        // The row starts selected and focusable, and nothing in this class clears either flag.
        setSelected(true);
        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);

        // Uses its own minimum-height dimen instead of the one-line list item height the other
        // single-line rows use.
        int minHeight = getResources()
                .getDimensionPixelSize(R.dimen.list_sub_header_divider_min_height);
        setMinimumHeight(minHeight);

        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundWithRoundedCorner(roundedCornerType);
    }

    /**
     * Uses the same corner mapping as the other rows; values other than 0 to 3 keep the existing
     * background.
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
