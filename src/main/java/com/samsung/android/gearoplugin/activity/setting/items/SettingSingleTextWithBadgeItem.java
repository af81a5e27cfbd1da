/*
 * Builds a one-line settings row with a text label and a badge count, inflated from
 * settings_items_single_text_w_badgeitem. init reads the label text, corner style and left padding
 * from PluginCustomsAttributes; the other paddings come from dimens. showbadge switches the badge
 * between VISIBLE and GONE. setEnabled recolours both text views and passes the enabled flag to
 * setAccessibilityStatus, so a disabled row's texts drop out of accessibility.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;

public class SettingSingleTextWithBadgeItem extends LinearLayout {
    private TextView mText;
    private TextView mBadgeText;

    /**
     * Does not run init, so nothing is inflated and mText and mBadgeText stay null; the setters
     * below need one of the other constructors.
     */
    public SettingSingleTextWithBadgeItem(Context context) {
        super(context);
    }

    public SettingSingleTextWithBadgeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingSingleTextWithBadgeItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);

        String text = null;
        int roundedCornerType = -1;
        int paddingLeft;

        try {
            text = a.getString(17);
            roundedCornerType = a
                    .getInt(10, -1);
            // Only the left padding can be set by attribute; if it is absent, gap_left is used.
            paddingLeft = a.getDimensionPixelSize(6,
                    getResources().getDimensionPixelSize(R.dimen.gap_left));
        } finally {
            a.recycle();
        }

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater
                .inflate(R.layout.settings_items_single_text_w_badgeitem, this, true);

        mText = (TextView) findViewById(R.id.text);
        mBadgeText = (TextView) findViewById(R.id.badgecount);

        mText.setText(text);
        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);

        int minHeight = getResources()
                .getDimensionPixelSize(R.dimen.manager_winset_1_line_list_item_height);
        setMinimumHeight(minHeight);

        setOrientation(LinearLayout.HORIZONTAL);

        int paddingRH = getResources().getDimensionPixelSize(R.dimen.gap_right);
        int paddingV = getResources()
                .getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding);
        // Absolute padding, so the left value stays on the left in right-to-left layouts.
        setPadding(paddingLeft, paddingV, paddingRH, paddingV);
        setBackgroundWithRoundedCorner(roundedCornerType);
    }

    public void setText(int resid) {
        mText.setText(resid);
    }

    public void setbadgeText(int resid) {
        mBadgeText.setText(resid);
    }

    public void showbadge(boolean status) {
        // Hides the badge with GONE rather than INVISIBLE, so it gives its space back to the
        // label.
        mBadgeText.setVisibility((status) ? VISIBLE : GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        Log.i("SettingSingleTextWithBadgeItem","enable "+enabled);
        super.setEnabled(enabled);
        super.setFocusable(enabled);
        super.setClickable(enabled);

        int textColor = enabled ? getResources().getColor(R.color.normal_text_color)
                : getResources().getColor(R.color.list_text_disabled);
        mText.setTextColor(textColor);

        // The badge uses opaque_white while enabled and shares list_text_disabled with the label
        // when disabled.
        int btextColor = enabled ? getResources().getColor(R.color.opaque_white)
                : getResources().getColor(R.color.list_text_disabled);
        mBadgeText.setTextColor(btextColor);
        setAccessibilityStatus(enabled);
    }

    public void setAccessibilityStatus(boolean enabled) {
        // Each call installs a new delegate on both text views, replacing the earlier one. The
        // captured enabled value is applied to the host's importance flag when accessibility
        // builds that view's node info, not at the moment of this call.
        ViewCompat.setAccessibilityDelegate(mText, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (enabled){
                    host.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                }else {
                    host.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                }
            }
        });

        ViewCompat.setAccessibilityDelegate(mBadgeText, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (enabled){
                    host.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                }else {
                    host.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                }
            }
        });
    }


    public void setTextColor(int color) {
        mText.setTextColor(color);
    }

    /**
     * Uses the same mapping as the other rows: 1, 2, 3 and 0 choose a ripple drawable, and any
     * other value, such as the -1 default, keeps the current background.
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
