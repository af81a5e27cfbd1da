/*
 * Builds a two-line settings row with a switch and keeps its spoken content description in step
 * with the text and the switch state. init reads the padding, divider flag, text and subtext
 * colour, inflates setting_item_doubleline_text_switch and installs its own checked-change
 * listener on the switch. That listener rebuilds the description first and then forwards the event
 * to whatever listener was given to setSwitchCheckedChangeListener. The two setSubText overloads
 * and that listener are the paths that call setDescription.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;

public class SettingDoubleTextWithSwitchItem extends SettingDoubleTextItem {
    private static final String TAG = "SDTextWithSwitchItem";
    private CustomSwitch mSwitch;
    /**
     * Caller's listener, called after the description has been refreshed; while it is null,
     * nothing is forwarded.
     */
    private CompoundButton.OnCheckedChangeListener mSwitchListener;
    private LinearLayout mLinearLayout;
    private LinearLayout mTextLayout;

    public SettingDoubleTextWithSwitchItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SettingDoubleTextWithSwitchItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingDoubleTextWithSwitchItem(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);

        // Each side falls back to a dimen when its attribute is missing; indices 6, 7, 8 and 5
        // feed left, right, top and bottom in that order.
        int padLeft = a.getDimensionPixelSize(6,
            getResources().getDimensionPixelSize(R.dimen.gap_left));
        int padRight = a.getDimensionPixelSize(7,
            getResources().getDimensionPixelSize(R.dimen.gap_right));
        int padTop = a.getDimensionPixelSize(8,
            getResources()
                .getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));
        int padBottom = a.getDimensionPixelSize(5,
            getResources()
                .getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));

        boolean divider = a.getBoolean(3, false);
        String text = null;
        String subtext = null;
        int roundedCornerType = -1;
        int defColor = getResources().getColor(R.color.choosed_subtext_orange);
        int subTextColor;

        try {
            text = a.getString(17);
            subtext = a.getString(12);
            roundedCornerType =
                a.getInt(10, -1);
            // When this attribute is missing, the subtext colour is choosed_subtext_orange.
            subTextColor = a.getColor(15, defColor);
        } finally {
            a.recycle();
        }

        LayoutInflater mInflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater
            .inflate(R.layout.setting_item_doubleline_text_switch, this, true);

        mText1 = (TextView) findViewById(R.id.text);
        mText2 = (TextView) findViewById(R.id.subtext);
        mSwitch = (CustomSwitch) findViewById(R.id.switch_btn);
        // This is the switch's only checked-change listener; replacing it through getSwitch()
        // would stop both the description updates and the forwarding.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setDescription();
                if (mSwitchListener != null) {
                    mSwitchListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });

        mLinearLayout = (LinearLayout) findViewById(R.id.switch_container);
        mTextLayout = (LinearLayout) findViewById(R.id.textlayout_container);
        View dividerView = findViewById(R.id.text_switch_divider);
        // A false attribute gives INVISIBLE rather than GONE, so the divider keeps its space in
        // the layout.
        dividerView.setVisibility(divider ? View.VISIBLE : View.INVISIBLE);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setActivated(true);

        setText(text);
        setSubText(subtext);
        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);

        int minHeight = getResources()
            .getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height);
        setMinimumHeight(minHeight);
        // Relative padding, so the left and right values act as start and end and swap in
        // right-to-left layouts.
        setPaddingRelative(padLeft, padTop, padRight, padBottom);
        // Reapplies the enabled state that came from XML so the title colour, subtext alpha and
        // child views match it; it needs the child fields found above.
        setEnabled(isEnabled());
        // Runs after setEnabled, which changes only the subtext's alpha, so the attribute colour
        // is kept.
        setSubTextColor(subTextColor);
        setBackgroundWithRoundedCorner(roundedCornerType);

        if(findViewById(R.id.text_switch_divider).getVisibility()==View.GONE)
            mSwitch.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        mLinearLayout.setEnabled(enabled);
        mSwitch.setEnabled(enabled);
        mTextLayout.setEnabled(enabled);

        int textColor = enabled ? getResources().getColor(R.color.daynight_dark_theme_text_color)
            : getResources().getColor(R.color.list_text_disabled);
        mText1.setTextColor(textColor);
        // The subtext is dimmed by alpha (0.4 when disabled) instead of being recoloured, so a
        // colour set through setSubTextColor survives a disable and re-enable.
        mText2.setAlpha(enabled ? 1.0f : 0.4f);
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    public void setChecked(boolean checked) {
        mSwitch.setChecked(checked);
    }

    @Override
    public void setSubTextColor(int color) {
        mText2.setTextColor(color);
    }

    public void toggle() {
        mSwitch.toggle();
    }

    public void setSwitchCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mSwitchListener = listener;
    }

    public void setSwitchClickable(boolean clickable) {
        mSwitch.setClickable(clickable);
    }

    public CustomSwitch getSwitch() {
        return mSwitch;
    }

    @Override
    public TextView getSubTextView() {
        return mText2;
    }

    public void setDividerVisibility(int visibility) {
        View dividerView = findViewById(R.id.text_switch_divider);
        dividerView.setVisibility(visibility);
        // Only VISIBLE marks the switch important for accessibility; INVISIBLE or GONE leave its
        // current setting unchanged.
        if (visibility == View.VISIBLE)
            mSwitch.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    public void setSwitchFocusable(boolean focusable) {
        mSwitch.setFocusable(focusable);
    }

    @Override
    public void setSubText(String text) {
        mText2.setText(text);
        // Refreshing here makes the description read the new second line.
        setDescription();
    }

    @Override
    public void setSubText(int id) {
        mText2.setText(id);
        setDescription();
    }

    private void setDescription() {
        String primaryText = emptyIfNull(mText1.getText().toString());
        String secondaryText = emptyIfNull(mText2.getText().toString());
        final String offText = getResources().getString(R.string.off_text);
        // While mSwitch is null, the status reads as off_text.
        String switchStatus = mSwitch != null && (mSwitch.isChecked())
            ? getResources().getString(R.string.on_text) : offText;
        // For example, title Wi-Fi, subtext Connected and a checked switch give "Wi-Fi, Connected,
        // " followed by the on_text string.
        String description = primaryText + ", " + secondaryText + ", " + switchStatus;
        Log.i(TAG, "setDescription: "+description);
        setContentDescription(emptyIfNull(description));
    }

    public static String emptyIfNull(String val) {
        return val == null ? "" : val;
    }
}
