/*
 * A one-line settings row built directly on a text view rather than on an inflated layout. init
 * reads padding, corner style and the ripple flag from XML attributes. It then sets single-line
 * marquee text, a minimum height, padding and a rounded ripple background, and switches to right
 * gravity in right-to-left locales. setEnabled ties focus, click, selection and text color to the
 * enabled state.
 */
package com.samsung.accessory.saweather.ui.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.samsung.accessory.saweather.R;

import java.util.Locale;

public class WeatherSettingSingleTextItem extends AppCompatTextView {
    public WeatherSettingSingleTextItem(Context context) {
        super(context);
    }

    public WeatherSettingSingleTextItem(Context context, @Nullable AttributeSet attrs) {
        // Passes wpSimpleDividerStyle to the base class as the default style attribute; init reads
        // the custom attributes with no default style.
        this(context, attrs, R.attr.wpSimpleDividerStyle);
    }

    public WeatherSettingSingleTextItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        boolean rippleEffect;
        int paddingLeft;
        int paddingTop;
        int paddingBottom;
        int cornerStyle;
        // Each read below falls back to the default given beside it when neither the XML nor the
        // theme supplies the attribute.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WeatherPluginCustomsAttributes, 0, 0);
        rippleEffect = typedArray.getBoolean(R.styleable.WeatherPluginCustomsAttributes_wpRippleEffect, true);
        paddingLeft = typedArray.getDimensionPixelSize(R.styleable.WeatherPluginCustomsAttributes_wpPaddingLeft, getResources().getDimensionPixelSize(R.dimen.gap_left));
        paddingTop = typedArray.getDimensionPixelSize(R.styleable.WeatherPluginCustomsAttributes_wpPaddingLeft, getResources().getDimensionPixelSize(R.dimen.manager_winset_list_single_item_top_bottom_padding));
        paddingBottom = typedArray.getDimensionPixelSize(R.styleable.WeatherPluginCustomsAttributes_wpPaddingLeft, getResources().getDimensionPixelSize(R.dimen.manager_winset_list_single_item_top_bottom_padding));
        cornerStyle = typedArray.getInt(R.styleable.WeatherPluginCustomsAttributes_wpRoundedCornerStyle, -1);
        // The TypedArray is recycled right after the reads and must not be touched after this.
        typedArray.recycle();
        setGravity(Gravity.CENTER_VERTICAL);
        // A marquee scrolls only on a single-line view that is selected or focused, so
        // setSingleLine here and setSelected(true) below go with the ellipsize call.
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setFocusable(true);
        setSelected(true);
        setMinHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_1_line_list_item_height));
        setPaddingRelative(paddingLeft, paddingTop, getResources().getDimensionPixelSize(R.dimen.gap_right), paddingBottom);
        // The default corner style -1 matches no case, so without the attribute the background is
        // left unchanged.
        setBackgroundWithRoundedCorner(cornerStyle);
        // In a right-to-left layout this replaces the gravity set above.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Clearing selection when disabled also stops the marquee, and the text color switches
        // between the normal and disabled colors.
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
    /**
     * Same mapping as the two-line item: 0 list, 1 top-rounded, 2 bottom-rounded, 3 rounded on all
     * corners; other values change nothing.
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
