package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * A text of the plug-in's screens (titles, bottom buttons), which a button shows in capitals.
 */
public class LargeSizeTextView extends AppCompatTextView {

    public LargeSizeTextView(Context context) {
        super(context);
    }

    public LargeSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LargeSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Shows the text in capitals. */
    public void upperText() {
        CharSequence text = getText();
        if (text != null) {
            setText(text.toString().toUpperCase(Locale.getDefault()));
        }
    }
}
