/*
 * A double-text row with an extra badge TextView, laid out horizontally. The base constructors
 * dispatch to this override, so its init replaces the base one entirely. It repeats the attribute
 * reading but skips the sub text color attribute, the marquee repeat attribute and the main text
 * color. The caller sets the badge's visibility and text afterwards.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

public class SettingDoubleTextWithBadgeItem extends SettingDoubleTextItem {
    /**
     * Assigned inside init while the superclass constructor runs. It has no initializer, because
     * one would reset it to null once that constructor returned.
     */
    private TextView mBadgeText;

    public SettingDoubleTextWithBadgeItem(Context context) {
        super(context);
    }

    public SettingDoubleTextWithBadgeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingDoubleTextWithBadgeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        TypedArray types = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);
        String strText = null;
        String strSubText = null;
        int mBackgroundStyle = 0;
        int textPaddingLeft = 0;
        try {
            // attribute indices within PluginCustomsAttributes
            strText = types.getString(17);
            strSubText = types.getString(12);
            mBackgroundStyle = types.getInt(10, -1);
            textPaddingLeft = types.getDimensionPixelSize(6, getResources().getDimensionPixelSize(R.dimen.gap_left));
        } finally {
            types.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.settings_items_double_text_w_badge, this, true);

        mText1 = (TextView) findViewById(R.id.text);
        mText2 = (TextView) findViewById(R.id.subtext);
        mBadgeText = (TextView) findViewById(R.id.badgecount);

        setText(strText);
        setSubText(strSubText);
        // The sub text color is fixed here, not taken from an attribute.
        setSubTextColor(getResources().getColor(R.color.choosed_subtext_orange));
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Selecting the row passes down to its children, which is what lets the sub text marquee
        // scroll.
        setSelected(true);
        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);

        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));
        setOrientation(LinearLayout.HORIZONTAL);
        // Uses left and right padding, not the start and end padding the base row uses.
        setPadding(textPaddingLeft, getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding), getResources().getDimensionPixelSize(R.dimen.gap_right), getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));
        setBackgroundWithRoundedCorner(mBackgroundStyle);
    }

    public void showbadge(boolean isShow) {
        // A hidden badge uses GONE, so it takes no room in the horizontal row.
        mBadgeText.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setbadgeText(int id) {
        mBadgeText.setText(id);
    }

    public void setSubTextColor(int color) {
        mText2.setTextColor(color);
    }
}
