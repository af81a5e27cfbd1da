/*
 * A two-line settings row: a main text and a sub text in a vertical LinearLayout, set up from
 * PluginCustomsAttributes in init. The attribute-set constructors call init, which is protected.
 * Subclasses override it to inflate their own layouts and fill mText1 and mText2, so every other
 * method here works on whichever views the active init found. A style number picks the background
 * shape. Enabling toggles focus, clickability and the main text color together.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

public class SettingDoubleTextItem extends LinearLayout {

    /**
     * Filled by init of this class or a subclass; null after the Context-only constructor.
     */
    protected TextView mText1;
    protected TextView mText2;

    /**
     * Skips init, so mText1 and mText2 stay null and the text setters cannot be used.
     */
    public SettingDoubleTextItem(Context context) {
        super(context);
    }

    public SettingDoubleTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingDoubleTextItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        TypedArray types = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);
        String strText = null;
        String strSubText = null;
        int mBackgroundStyle = 0;
        int textPaddingLeft = 0;
        int mSubTextColor = 0;
        boolean mTextMarqueeRepeat = false;
        try {
            // attribute indices within PluginCustomsAttributes
            strText = types.getString(17);
            strSubText = types.getString(12);
            // The -1 default matches no case in setBackgroundWithRoundedCorner, so an unset style
            // leaves the background untouched.
            mBackgroundStyle = types.getInt(10, -1);
            textPaddingLeft = types.getDimensionPixelSize(6, getResources().getDimensionPixelSize(R.dimen.gap_left));
            mSubTextColor =  types.getColor(15, getResources().getColor(R.color.choosed_subtext_orange));
            mTextMarqueeRepeat = types.getBoolean(4, false);
        } finally {
            types.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.settings_items_double_text, this, true);

        mText1 = (TextView) findViewById(R.id.text);
        mText2 = (TextView) findViewById(R.id.subtext);

        setText(strText);
        setSubText(strSubText);
        setTextColor(getResources().getColor(R.color.daynight_dark_theme_text_color));
        setSubTextColor(mSubTextColor);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // This ellipsize applies to the sub text only. The main text marquees only when the repeat
        // attribute is true.
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMainTextMarqueeRepeatLimit(mTextMarqueeRepeat);
        setFocusable(true);
        setActivated(true);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));
        // Uses start and end padding, so the attribute's gap becomes the leading edge in
        // right-to-left layouts.
        setPaddingRelative(textPaddingLeft, getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding), getResources().getDimensionPixelSize(R.dimen.gap_right), getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));
        setBackgroundWithRoundedCorner(mBackgroundStyle);
    }

    public void setText(int id) {
        mText1.setText(id);
    }

    public void setText(String text) {
        mText1.setText(text);
    }

    public void setSubText(int id) {
        mText2.setText(id);
    }

    public void setSubTextLine(int lines) {
        mText2.setLines(lines);
    }

    /**
     * Applies to the sub text, not the main text.
     */
    public void setEllipsize(TruncateAt where) {
        mText2.setEllipsize(where);
    }

    public String getSubText() {
        return mText2.getText().toString();
    }

    public void setSubText(String text) {
        mText2.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        super.setFocusable(enabled);
        super.setClickable(enabled);

        // Only the main text color follows the enabled state; the sub text keeps whatever color it
        // had.
        setTextColor(enabled ? getResources().getColor(R.color.daynight_dark_theme_text_color) : getResources().getColor(R.color.list_text_disabled));
    }

    /**
     * When disabled, sets both texts to 40% alpha, on top of the disabled color setEnabled gives
     * the main text.
     */
    public void setEnabledWithAlpha(boolean enabled) {
        setEnabled(enabled);

        if (enabled) {
            mText1.setAlpha(1f);
            mText2.setAlpha(1f);
        } else {
            mText1.setAlpha(0.4f);
            mText2.setAlpha(0.4f);
        }
    }

    /**
     * False changes nothing, so it cannot undo an earlier true. True makes the main text a single
     * line that scrolls forever (repeat limit -1). Selecting the text is what lets the marquee
     * run.
     */
    public void setMainTextMarqueeRepeatLimit(boolean isRepeat) {
        if (isRepeat) {
            mText1.setEllipsize(TruncateAt.MARQUEE);
            mText1.setSingleLine();
            mText1.setMarqueeRepeatLimit(-1);
            mText1.setSelected(true);
        }
    }

    public TextView getSubTextView() {
        return mText2;
    }

    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
    }

    private void setTextColor(int color) {
        mText1.setTextColor(color);
    }

    public void setMainTextColor(int color) {
        mText1.setTextColor(color);
    }

    public void setSubTextColor(int color) {
        mText2.setTextColor(color);
    }

    public void setSubTextVisibility(int visibility) {
        mText2.setVisibility(visibility);
    }

    public void setSubTextAlpha(float alpha) {
        mText2.setAlpha(alpha);
    }

    /**
     * Returns the main TextView, not its text; getTextString gives the string.
     */
    public TextView getText() {
        return mText1;
    }

    public String getTextString() {
        return mText1.getText().toString();
    }

    /**
     * 0 is the plain list ripple, 1 rounds the top corners and 2 the bottom corners. Any other
     * value, including the -1 default, keeps the current background.
     */
    public void setBackgroundWithRoundedCorner(int background) {
        switch (background) {
            case 0:
                setBackground(getResources().getDrawable(R.drawable.list_ripple_effect));
                break;
            case 1:
                setBackground(getResources().getDrawable(R.drawable.top_round_corner_ripple_effect));
                break;
            case 2:
                setBackground(getResources().getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
                break;
            case 3:
                // Single item with rounded corner
                setBackground(getResources().getDrawable(R.drawable.rounded_corner_ripple_effect));
                break;
            default:
                break;
        }
    }
}
