package com.samsung.android.weather.app.locations.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckBox;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A row that is checked through the check box it holds.
 */
public class WXCheckableConstraintLayout extends ConstraintLayout implements Checkable {

    public WXCheckableConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private CheckBox checkBox() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CheckBox) {
                return (CheckBox) child;
            }
        }
        return null;
    }

    @Override
    public void setChecked(boolean checked) {
        CheckBox checkBox = checkBox();
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    @Override
    public boolean isChecked() {
        CheckBox checkBox = checkBox();
        return checkBox != null && checkBox.isChecked();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
