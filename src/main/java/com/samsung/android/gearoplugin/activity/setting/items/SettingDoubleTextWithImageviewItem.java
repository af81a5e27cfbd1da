/*
 * A double-text row with an ImageView, laid out horizontally. Its init replaces the base one,
 * inflates its own layout and reads only the text, sub text and background style attributes.
 * Padding uses the fixed gap dimensions, not the padding attribute.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

public class SettingDoubleTextWithImageviewItem extends SettingDoubleTextItem {
    /**
     * Assigned during the superclass constructor through init; an initializer would reset it to
     * null afterwards.
     */
    private ImageView mImageView;

    public SettingDoubleTextWithImageviewItem(Context context) {
        super(context);
    }

    public SettingDoubleTextWithImageviewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingDoubleTextWithImageviewItem(Context context, AttributeSet attrs, int defStyleAttr) {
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
        inflater.inflate(R.layout.settings_items_double_text_imageview, this, true);

        mText1 = (TextView) findViewById(R.id.text);
        mText2 = (TextView) findViewById(R.id.subtext);
        mImageView = (ImageView) findViewById(R.id.imageView);

        setText(strText);
        setSubText(strSubText);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Selecting the row passes down to the texts so the sub text marquee can scroll.
        setSelected(true);
        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);

        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(getResources().getDimensionPixelSize(R.dimen.gap_left), getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding), getResources().getDimensionPixelSize(R.dimen.gap_right), getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));
        setBackgroundWithRoundedCorner(mBackgroundStyle);
    }

    public void setImageColor(int color) {
        // Fills the view's background with the color; any image drawable is left as is.
        mImageView.setBackgroundColor(color);
    }

    public void setSubTextColor(int color) {
        mText2.setTextColor(color);
    }
}
