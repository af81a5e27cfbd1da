/*
 * Builds a two-line settings row: a primary text and a subtext inflated from a layout into this
 * vertical LinearLayout. init reads custom XML attributes for the texts, padding, corner style,
 * ripple flag and subtext color, inflates the children, then applies those values. Every setter
 * afterwards works on the two TextViews that init found. setEnabled recolors only the primary
 * text, and setBackgroundWithRoundedCorner picks the ripple background.
 */
package com.samsung.accessory.saweather.ui.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.accessory.saweather.R;

public class WeatherSettingDoubleTextItem extends LinearLayout {
    protected TextView mText1;
    protected TextView mText2;

    public WeatherSettingDoubleTextItem(Context context) {
        super(context);
    }

    public WeatherSettingDoubleTextItem(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context, attrs);
    }

    public WeatherSettingDoubleTextItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
    protected void init(Context context, AttributeSet attrs) {
        String text1;
        String text2;
        int cornerStyle;
        int paddingLeft;
        int paddingTop;
        int paddingBottom;
        boolean rippleEffect;
        int subTextColor;
        // Values come from the XML attributes and the theme with no default style; each getter
        // falls back to the default passed beside it.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WeatherPluginCustomsAttributes, 0, 0);
        try {
            text1 = typedArray.getString(R.styleable.WeatherPluginCustomsAttributes_wpText);
            text2 = typedArray.getString(R.styleable.WeatherPluginCustomsAttributes_wpSubtext);
            // -1 matches no case in setBackgroundWithRoundedCorner, so without this attribute the
            // background is left unchanged.
            cornerStyle = typedArray.getInt(R.styleable.WeatherPluginCustomsAttributes_wpRoundedCornerStyle, -1);
            paddingLeft = typedArray.getDimensionPixelSize(R.styleable.WeatherPluginCustomsAttributes_wpPaddingLeft, getResources().getDimensionPixelSize(R.dimen.gap_left));
            paddingTop = typedArray.getDimensionPixelSize(R.styleable.WeatherPluginCustomsAttributes_wpPaddingLeft, getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));
            paddingBottom = typedArray.getDimensionPixelSize(R.styleable.WeatherPluginCustomsAttributes_wpPaddingLeft, getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));
            rippleEffect = typedArray.getBoolean(R.styleable.WeatherPluginCustomsAttributes_wpRippleEffect, true);
            subTextColor = typedArray.getColor(R.styleable.WeatherPluginCustomsAttributes_wpSubtextColor, getResources().getColor(R.color.wp_col_choosed_subtext));
        } finally {
            // Recycling in finally returns the TypedArray even if a read throws; it must not be
            // used after this.
            typedArray.recycle();
        }

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the inflated children become children of this view, so the
        // findViewById calls below can find them and must come after this line.
        inflater.inflate(R.layout.wp_settings_items_double_text, this, true);
        // The layout must hold TextViews with ids text and subtext, or these fields end up null.
        mText1 = (TextView)findViewById(R.id.text);
        mText2 = (TextView)findViewById(R.id.subtext);
        setText(text1);
        setSubText(text2);
        // The primary text color is fixed here; only the subtext color can be set from XML.
        setTextColor(getResources().getColor(R.color.wp_col_daynight_night_text_color));
        setSubTextColor(subTextColor);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Only the subtext gets marquee ellipsizing; setEllipsize forwards to mText2.
        setEllipsize(TextUtils.TruncateAt.MARQUEE);

        setFocusable(true);
        setActivated(true);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));
        // Start, top and bottom padding come from attributes or dimension defaults; end padding is
        // always gap_right.
        setPaddingRelative(paddingLeft, paddingTop, getResources().getDimensionPixelSize(R.dimen.gap_right), paddingBottom);
        // When the ripple flag is false, the call is skipped and any background set by XML or the
        // theme stays.
        if (rippleEffect) {
            setBackgroundWithRoundedCorner(cornerStyle);
        }
    }

    public void setText(int resId) {
        mText1.setText(resId);
    }
    public void setText(String text) {
        mText1.setText(text);
    }
    public void setSubText(int resId) {
        mText2.setText(resId);
    }
    public void setSubTextLine(int maxLine) {
        mText2.setLines(maxLine);
    }
    public void setEllipsize(TextUtils.TruncateAt ellipsize) {
        mText2.setEllipsize(ellipsize);
    }
    public String getSubText() {
        return mText2.getText().toString();
    }
    public void setSubText(String text) {
        mText2.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Focus, click and selection follow the enabled state so a disabled row takes no input.
        // setTextColor changes only mText1, so the subtext keeps its color.
        super.setEnabled(enabled);
        super.setFocusable(enabled);
        super.setClickable(enabled);
        super.setSelected(enabled);
        setTextColor(enabled ? getResources().getColor(R.color.wp_col_daynight_night_text_color) : getResources().getColor(R.color.wp_col_list_disabled_text));
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
    }

    private void setTextColor(int color) {
       mText1.setTextColor(color);
    }

    public void setSubTextColor(int color) {
        mText2.setTextColor(color);
    }

    public void setSubTextVisibility(int visibility) {
        mText2.setVisibility(visibility);
    }

    public TextView getText() { return mText1; }
    public String getTextString() { return mText1.getText().toString(); }

    /**
     * Picks one of four ripple drawables by cornerStyle: 0 list, 1 top-rounded, 2 bottom-rounded,
     * 3 rounded on all corners. Any other value, including the -1 default, leaves the background
     * as it is.
     */
    public void setBackgroundWithRoundedCorner(int cornerStyle) {
        switch (cornerStyle) {
            case 0:
                this.setBackground(getResources().getDrawable(R.drawable.wp_list_ripple_effect));
                break;
            case 1:
                this.setBackground(getResources().getDrawable(R.drawable.wp_top_round_corner_ripple_effect));
                break;
            case 2:
                this.setBackground(getResources().getDrawable(R.drawable.wp_bottom_rounded_corner_ripple_effect));
                break;
            case 3:
                this.setBackground(getResources().getDrawable(R.drawable.wp_rounded_corner_ripple_effect));
                break;
        }
    }
}
