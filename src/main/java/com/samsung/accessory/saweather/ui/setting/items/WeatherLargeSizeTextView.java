/*
 * A text view that enlarges its XML text size by 1.2 when the global font-size setting is level 5
 * or above. The two constructors that take attributes call init after the base class has applied
 * the XML size. init reads that pixel size back, converts it to sp and reapplies it, scaled, in dp
 * units. The one-argument constructor does not scale.
 */
package com.samsung.accessory.saweather.ui.setting.items;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;

public class WeatherLargeSizeTextView extends AppCompatTextView {
    public static final String TAG = WeatherLargeSizeTextView.class.getSimpleName();
    private static final float RATIO_LARGE = 1.2f;
    private static final int LARGE_SYSTEM_TEXT_SIZE = 5;
    /**
     * Field initializers run before the constructor bodies call init, so this is true there;
     * setScale only affects later explicit calls to init and does not undo a size already applied.
     */
    private boolean allowScaling = true;

    public WeatherLargeSizeTextView(Context context) {
        super(context);
    }

    public WeatherLargeSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WeatherLargeSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        if (allowScaling) {
            // A missing setting reads as -1, which is below 5, so the text keeps its XML size.
            if (getGlobalSettingFontSize(getContext()) >= LARGE_SYSTEM_TEXT_SIZE) {
                float textSize = getTextSize();
                log(TAG, "init, original text size [" + textSize + "] px");
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                log(TAG, "init, metrics [" + displayMetrics + "]");
                // Example: 42 px with scaledDensity 3.0 gives 14 sp, and 14 × 1.2 gives 16.8,
                // applied as 16.8 dp. Because dp does not use the font scale, the new size is 1.2
                // times the unscaled size whatever the system font scale is.
                float originalSPSize = textSize / displayMetrics.scaledDensity;
                log(TAG, "init, original xml text size [" + originalSPSize + "] sp");
                float newDPSize = originalSPSize * RATIO_LARGE;
                log(TAG, "init, new text size [" + newDPSize + "] dp");
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, newDPSize);
            }
        } else {
            log(TAG, "auto scaling is disabled");
        }
    }

    private int getGlobalSettingFontSize(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), SystemSettingsFactory.get().FONT_SIZE(), -1);
    }

    public void setScale(boolean flag) {
        allowScaling = flag;
    }

    private void log(String tag, String msg) {
    }
}
