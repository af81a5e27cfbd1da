/*
 * Makes a one-line settings row directly from a TextView, with no inflated layout. The
 * constructors that take an AttributeSet run init, which reads the corner style and four paddings
 * from PluginCustomsAttributes. It then sets marquee ellipsizing, gravity, text colour and minimum
 * height, right-aligns the text under a right-to-left default locale and picks a ripple
 * background. setEnabled and setEnabledExcludeFocus both recolour the text, but only setEnabled
 * also changes focusable and selected.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

import java.util.Locale;

public class SettingSingleTextItem extends TextView {
    /**
     * Skips init, so none of the row styling is applied.
     */
    public SettingSingleTextItem(Context context) {
        super(context);
    }

    public SettingSingleTextItem(Context context, AttributeSet attrs) {
        // Passes simpleDividerStyle as the default style to the three-argument constructor, which
        // then runs init.
        this(context, attrs, R.attr.simpleDividerStyle);
    }

    public SettingSingleTextItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);

        int roundedCornerType;
        int paddingLeft;
        int paddingRight;
        int paddingTop;
        int paddingBottom;

        try {
            roundedCornerType = a.getInt(10, -1);
            paddingLeft = a.getDimensionPixelSize(6,
                getResources().getDimensionPixelSize(R.dimen.gap_left));
            paddingRight = a.getDimensionPixelSize(7,
                getResources().getDimensionPixelSize(R.dimen.gap_right));
            paddingTop = a.getDimensionPixelSize(8,
                getResources()
                    .getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));
            paddingBottom = a.getDimensionPixelSize(5,
                getResources()
                    .getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));
        } finally {
            a.recycle();
        }

        setGravity(Gravity.CENTER_VERTICAL);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setFocusable(true);
        setActivated(true);

        int textColor = getResources().getColor(R.color.daynight_dark_theme_text_color);
        setTextColor(textColor);

        int minHeight = getResources()
            .getDimensionPixelSize(R.dimen.manager_winset_1_line_list_item_height);
        setMinHeight(minHeight);
        setPaddingRelative(paddingLeft, paddingTop, paddingRight, paddingBottom);

        // Checks the default locale, not the view's resolved layout direction; under a
        // right-to-left locale, gravity becomes vertical centre plus RIGHT.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL)
            setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        setBackgroundWithRoundedCorner(roundedCornerType);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        super.setFocusable(enabled);
        super.setClickable(enabled);
        // Selected follows enabled; for a marquee-ellipsized TextView, being selected is one of
        // the states that lets the text scroll.
        super.setSelected(enabled);

        int textColor = enabled ? getResources().getColor(R.color.normal_text_color)
            : getResources().getColor(R.color.list_text_disabled);
        setTextColor(textColor);
    }

    /**
     * Applies the same recolouring as setEnabled, but leaves focusable and selected as they are.
     */
    public void setEnabledExcludeFocus(boolean enabled) {
        super.setEnabled(enabled);
        super.setClickable(enabled);

        int textColor = enabled ? getResources().getColor(R.color.normal_text_color)
            : getResources().getColor(R.color.list_text_disabled);
        setTextColor(textColor);
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
    }

    /**
     * Values 1, 2, 3 and 0 pick top_round_corner_ripple_effect,
     * bottom_rounded_corner_ripple_effect, rounded_corner_ripple_effect and list_ripple_effect in
     * turn; any other value, including the -1 default, keeps the current background.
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
