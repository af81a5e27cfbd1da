package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.SALogUtil;

import java.util.List;

/**
 * The "related" links under a settings screen: each opens another screen.
 */
public class HintView extends LinearLayout {

    public HintView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public HintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public HintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /** Shows a title and one link a hint. */
    public void setButtons(List<HintButtonInfo> hints) {
        removeAllHintView();
        if (hints == null || hints.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        TextView title = new TextView(getContext());
        title.setText(R.string.hint_view_title);
        title.setTextColor(getResources().getColor(R.color.choosed_subtext_orange));
        addView(title);
        for (final HintButtonInfo hint : hints) {
            TextView link = new TextView(getContext());
            link.setText(hint.text);
            link.setTextColor(getResources().getColor(R.color.daynight_dark_theme_text_color));
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            link.setPadding(0, pad, 0, pad);
            link.setOnClickListener(v -> {
                if (hint.screenId != null) {
                    SALogUtil.insertSALog(hint.screenId, hint.eventId, hint.eventName);
                }
                Navigator.startSecondLvlFragment(getContext(), hint.target, hint.intentHandler);
            });
            addView(link);
        }
    }

    public void removeAllHintView() {
        removeAllViews();
    }

    public void setButtonEnabled(boolean enabled) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }
}
