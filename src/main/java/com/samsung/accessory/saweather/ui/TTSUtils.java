/*
 * Builds the spoken accessibility strings for the weather city list from string resources. The two
 * private helpers phrase temperatures, and getGridCityListTTS joins place names, temperatures,
 * condition and selection text for one grid item. The check-box and edit-mode helpers describe
 * selection state. Every temperature uses the same three-way choice between singular, negative and
 * plural phrasings, and each phrase ends with a comma separator so the parts can be joined.
 */
package com.samsung.accessory.saweather.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.samsung.accessory.saweather.R;
import com.samsung.android.weather.common.base.features.WeatherFloatingFeature;
import com.samsung.android.weather.common.base.utils.DeviceUtil;

public class TTSUtils {
    private static String getCurrentTempTTS(Context context, int iPrivacyMode, int currentTemp) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getResources().getString(R.string.current_tmep_tts));
        sb.append(", ");
        // A value of exactly 1 uses the singular resource. A negative value uses the minus
        // resource with its absolute value, so -5 is formatted with 5. Anything else, 0 included,
        // uses the plural resource with the raw value.
        if (currentTemp == 1) {
            sb.append(context.getResources().getString(R.string.degree_tts));
        } else if (currentTemp < 0) {
            sb.append(String.format(context.getResources().getString(R.string.degree_minus_tts), Math.abs(currentTemp)));
        } else {
            sb.append(String.format(context.getResources().getString(R.string.degree_plural_tts), currentTemp));
        }
        sb.append(", ");

        return sb.toString();
    }

    /**
     * Speaks the highest temperature and then the lowest, each with the singular, minus or plural
     * choice of getCurrentTempTTS. For example, high 1 and low -3 give the singular phrase, then
     * the minus phrase formatted with 3.
     */
    private static String getHighLowTempTTS(Context context, int iPrivacyMode, int highTemp, int lowTemp) {
        StringBuilder sb = new StringBuilder();

        // Highest temperature
        sb.append(context.getResources().getString(R.string.highest_tmep_tts));
        sb.append(", ");
        if (highTemp == 1) {
            sb.append(context.getResources().getString(R.string.degree_tts));
        } else if (highTemp < 0) {
            sb.append(String.format(context.getResources().getString(R.string.degree_minus_tts), Math.abs(highTemp)));
        } else {
            sb.append(String.format(context.getResources().getString(R.string.degree_plural_tts), highTemp));
        }
        sb.append(", ");

        // Lowest temperature
        sb.append(context.getResources().getString(R.string.lowest_tmep_tts));
        sb.append(", ");
        if (lowTemp == 1) {
            sb.append(context.getResources().getString(R.string.degree_tts));
        } else if (lowTemp < 0) {
            sb.append(String.format(context.getResources().getString(R.string.degree_minus_tts), Math.abs(lowTemp)));
        } else {
            sb.append(String.format(context.getResources().getString(R.string.degree_plural_tts), lowTemp));
        }
        sb.append(", ");

        return sb.toString();
    }

    /**
     * Joins city, optional state, country, optional current temperature, high and low, optional
     * condition and optional selection text, in that order. strCity must not be null because
     * equals is called on it.
     */
    public static String getGridCityListTTS(Context context, int iPrivacyMode, String strCity, String strState, String strCountry,
                                            int currentTemp, int highTemp, int lowTemp, String strCondition, String strSelected) {
        StringBuilder sbCityListTTS = new StringBuilder();

        // City
        sbCityListTTS.append(strCity); // City name

        // State
        if (!TextUtils.isEmpty(strState) && !strCity.equals(strState)) {
            // The state is spoken only when it is non-empty and differs from the city name, so a
            // place whose state equals its name is not read twice.
            sbCityListTTS.append(", " + strState);
        }
        // Country
        sbCityListTTS.append(", " + strCountry);


        // Current temperature (999 means no value)
        if (999 != currentTemp) {
            // Passing 999 drops the current-temperature phrase, while high and low are still read.
            sbCityListTTS.append(", " + getCurrentTempTTS(context, iPrivacyMode,
                                                          currentTemp));
        }

        // Temperature
        sbCityListTTS.append(", " + getHighLowTempTTS(context, iPrivacyMode,
                                                      highTemp, lowTemp));

        // Condition
        if (!TextUtils.isEmpty(strCondition)) {
            sbCityListTTS.append(strCondition);
        }

        // Selected
        if (!DeviceUtil.isSamsungDevice(context)
            || (WeatherFloatingFeature.getMassFeature() && !DeviceUtil.isTablet())) {
            // strSelected is read only when the DeviceUtil device check returns false, or when the
            // mass feature flag is on and the device is not a tablet.
            sbCityListTTS.append(strSelected);
        }
        return sbCityListTTS.toString();
    }

    /**
     * Writes the text straight into the check box's content description instead of returning it.
     * Zero is tested first, so a count of 0 reads as nothing selected even if isSelectedAll is
     * true. A count of 3 with isSelectedAll false reads the formatted count, the select-all hint
     * and the not-selected state.
     */
    public static void getSelectAllCheckBoxTTS(Context mContext, View checkBox, boolean isSelectedAll, int selectedCount) {
        StringBuilder sb = new StringBuilder();
        String strSelected = String.format(mContext.getString(R.string.n_selected), selectedCount);
        if (selectedCount == 0) {
            sb.append(mContext.getString(R.string.nothing_selected) + ", ");
            sb.append(mContext.getString(R.string.double_tab_to_select_all_tts) + ", ");
            sb.append(mContext.getString(R.string.tick_box_tts) + ", ");
            sb.append(mContext.getString(R.string.not_selected) + " ");
        } else if (isSelectedAll) {
            sb.append(strSelected + ", ");
            sb.append(mContext.getString(R.string.double_tab_to_deselect_all_tts) + ", ");
            sb.append(mContext.getString(R.string.tick_box_tts) + ", ");
            sb.append(mContext.getString(R.string.selected) + " ");
        } else {
            sb.append(strSelected + ", ");
            sb.append(mContext.getString(R.string.double_tab_to_select_all_tts) + ", ");
            sb.append(mContext.getString(R.string.tick_box_tts) + ", ");
            sb.append(mContext.getString(R.string.not_selected) + " ");
        }
        checkBox.setContentDescription(sb);
    }

    public static String getCityListEditModeTTS(Context context, boolean isSelected) {

        StringBuilder sb = new StringBuilder();
        // Each part starts with a comma, so the result is meant to follow an item's own
        // description: selection state, then the reorder hint, then the button role.
        sb.append(", " + context.getString(isSelected ? R.string.selected : R.string.not_selected));
        sb.append(", " + context.getString(R.string.reorder_tts));
        sb.append(", " + context.getString(R.string.button_tts));

        return sb.toString();
    }
}
