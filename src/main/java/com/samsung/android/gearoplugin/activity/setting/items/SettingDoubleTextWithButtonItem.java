/*
 * A double-text row with a button beside a text area, each acting as its own click target. Its
 * init replaces the base one and inflates a layout holding textLayout and the button.
 * setOnClickListener attaches to the button and settextOnClickListener to the text area. No
 * padding or sub text color is set here, so both come from the inflated layout until a setter is
 * called.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

public class SettingDoubleTextWithButtonItem extends SettingDoubleTextItem {
    private Button mButton;
    /**
     * Assigned during the superclass constructor through init. Adding an initializer would reset
     * it to null once that constructor returned.
     */
    private View textLayout;

    public SettingDoubleTextWithButtonItem(Context context) {
        super(context);
    }

    public SettingDoubleTextWithButtonItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingDoubleTextWithButtonItem(Context context, AttributeSet attrs, int defStyleAttr) {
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
        inflater.inflate(R.layout.setting_item_doubleline_text_plus_button, this, true);

        mText1 = (TextView) findViewById(R.id.text);
        mText2 = (TextView) findViewById(R.id.subtext);
        mButton = (Button) findViewById(R.id.button);

        textLayout = findViewById(R.id.textLayout);
        // Taps on the text area play no click sound.
        textLayout.setSoundEffectsEnabled(false);

        setText(strText);
        setSubText(strSubText);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Selecting the row passes down to the texts so the sub text marquee can scroll.
        setSelected(true);
        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);

        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));
        setOrientation(LinearLayout.HORIZONTAL);

        setBackgroundWithRoundedCorner(mBackgroundStyle);
    }

    /**
     * The parent disables this row; the button and the text area are disabled separately because
     * they handle their own clicks.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mButton.setEnabled(enabled);
        textLayout.setEnabled(enabled);
    }

    public void setButtonText(String text) {
        mButton.setText(text);
    }

    public void setButtonVisibility(int visibility) {
        mButton.setVisibility(visibility);
    }

    /**
     * Overrides View's method, so the listener goes to the button only and the row itself gets
     * none.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mButton.setOnClickListener(listener);
    }

    public void setSubTextColor(int color) {
        mText2.setTextColor(color);
    }

    public void settextOnClickListener(View.OnClickListener listener) {
        // Clicks on the text area go to this separate listener, apart from the button's.
        textLayout.setOnClickListener(listener);
    }
}
