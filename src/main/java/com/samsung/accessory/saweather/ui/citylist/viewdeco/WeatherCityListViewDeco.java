/*
 * Binds one row of the weather city list: the city and region names, the current time in the
 * city's time zone, the weather icon, the temperatures and a spoken description. The shared
 * singleton caches each row's child views in a ViewHolder tag during createView, and modifyView
 * and doAction then read that tag, so createView must come first. doAction switches delete mode
 * through the ACTION_* codes. The mode lives in a single field of the singleton, so every row
 * shares it, and it shapes how later modifyView calls set focus, the enabled state and the spoken
 * text. The location-services setting and the temperature scale are read from DBRetriever on every
 * bind.
 */
package com.samsung.accessory.saweather.ui.citylist.viewdeco;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.ui.TTSUtils;
import com.samsung.accessory.saweather.ui.WeatherResourceUtil;
import com.samsung.accessory.saweather.ui.citylist.frag.CityListFragment;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.Util;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;
import com.samsung.android.weather.resource.UIConfig;
import com.samsung.android.weather.resource.util.ResourceUtil;
import com.samsung.android.weather.resource.util.WeatherDateUtil;
import com.samsung.android.weather.resource.view.WeatherImageSpan;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class WeatherCityListViewDeco implements IWeatherViewDeco<WeatherInfo> {
    /**
     * Action codes for doAction: 0 enters delete mode with drag handles, 1 leaves it, and 2 enters
     * it with the handle hidden but still taking space.
     */
    public static final int ACTION_DELETE_MODE_OFF = 1;
    public static final int ACTION_DELETE_MODE_ON = 0;
    public static final int ACTION_DELETE_MODE_ON_FOR_ONE = 2;
    private static WeatherCityListViewDeco mInstance = new WeatherCityListViewDeco();
    /**
     * Shared by all rows because the instance is a singleton; only doAction sets it, and
     * modifyView reads it.
     */
    private boolean isDeleteMode = false;

    private static class ViewHolder {
        TextView city_long_name;
        TextView city_name;
        ImageView city_summer_time;
        ImageView current_location_icon;
        TextView current_time;
        CheckBox delete_checkbox;
        ImageView drag_handle;
        View location_info;
        String tts;
        TextView weather_current_temper;
        TextView weather_high_low_temper;
        LinearLayout weather_high_low_temper_layout;
        TextView weather_high_temper;
        ImageView weather_icon;
        View weather_info;
        TextView weather_low_temper;

        private ViewHolder() {
        }
    }

    private WeatherCityListViewDeco() {
    }

    public static IWeatherViewDeco<WeatherInfo> getInstance() {
        return mInstance;
    }

    /**
     * Tags the checkbox, the location block and the weather block with CityListFragment's tag
     * constants, then stores the holder on the row.
     */
    public View createView(View view) {
        ViewHolder holder = new ViewHolder();
        holder.delete_checkbox = (CheckBox) view.findViewById(R.id.city_list_item_delete_checkbox);
        holder.delete_checkbox.setTag(CityListFragment.CHECKBOX_TAG);
        holder.location_info = view.findViewById(R.id.city_list_item_location_info_layout);
        holder.location_info.setTag(CityListFragment.LOCATION_INFO_TAG);
        holder.current_location_icon = (ImageView) view.findViewById(R.id.city_list_item_current_location_icon);
        holder.city_name = (TextView) view.findViewById(R.id.city_list_item_city_name);
        holder.city_long_name = (TextView) view.findViewById(R.id.city_list_item_city_long_name);
        holder.city_summer_time = (ImageView) view.findViewById(R.id.city_list_item_summer_time_icon);
        holder.current_time = (TextView) view.findViewById(R.id.city_list_item_time);
        holder.weather_info = view.findViewById(R.id.city_list_item_weather_info_layout);
        holder.weather_info.setTag(CityListFragment.WEATHER_INFO_TAG);
        holder.weather_icon = (ImageView) view.findViewById(R.id.city_list_item_weather_icon);
        holder.weather_current_temper = (TextView) view.findViewById(R.id.city_list_item_weather_current_temper);
        holder.weather_high_low_temper = (TextView) view.findViewById(R.id.city_list_item_weather_high_low_temper);
        holder.weather_high_low_temper_layout = (LinearLayout) view.findViewById(R.id.city_list_item_weather_high_low_temper_layout);
        holder.weather_high_temper = (TextView) view.findViewById(R.id.city_list_item_weather_high_temper);
        holder.weather_low_temper = (TextView) view.findViewById(R.id.city_list_item_weather_low_temper);
        holder.drag_handle = (ImageView) view.findViewById(R.id.drag_handle);
        view.setTag(holder);
        return view;
    }

    /**
     * Returns null without binding when DBRetriever.getInstance gives null, and otherwise returns
     * the same view. info must be non-null, because it is dereferenced straight away.
     */
    public View modifyView(View view, WeatherInfo info, Handler handler) {
        ViewHolder holder = (ViewHolder) view.getTag();
        Context context = view.getContext();
        int temperature = 0;
        DBRetriever db = DBRetriever.getInstance(context);
        if (db == null) {
            return null;
        }
        SettingInfo settingInfo = db.getSettingInfo();
        // The current-location row picks its icon by whether location services equal 0, and in
        // delete mode it is focusable but disabled. Other rows are never focusable and always
        // enabled.
        if (info.isCurrentLocation()) {
            if (settingInfo.getLocationServices() == 0) {
                holder.current_location_icon.setImageResource(R.drawable.weather_ic_list_location_no);
            } else {
                holder.current_location_icon.setImageResource(R.drawable.weather_ic_list_location);
            }
            holder.current_location_icon.setVisibility(View.VISIBLE);
            view.setFocusable(this.isDeleteMode);
            view.setEnabled(!this.isDeleteMode);
        } else {
            holder.current_location_icon.setVisibility(View.GONE);
            view.setFocusable(false);
            view.setEnabled(true);
        }
        String city = ResourceUtil.getCityName(context, info);
        String state = ResourceUtil.getStateName(context, info);
        boolean isKorLanguage = DeviceUtil.checkLanguage(context, "ko");
        // When UIConfig.isSupport(2) holds and the info has a theme code, the region text is
        // rebuilt from the Korean or English country and state fields, chosen by the device
        // language. A country "A" and a state "B" give "A / B"; an empty country leaves just the
        // state.
        if (UIConfig.isSupport(2) && !TextUtils.isEmpty(info.getThemeCode())) {
            String country = isKorLanguage ? info.getCountry() : info.getCountryEng();
            state = isKorLanguage ? info.getState() : info.getStateEng();
            if (!TextUtils.isEmpty(country)) {
                state = country + " / " + state;
            }
        }
        holder.city_name.setText(city);
        holder.city_long_name.setText(state);
        Calendar calendar = Calendar.getInstance();
        DateFormat timeformat = android.text.format.DateFormat.getTimeFormat(context);
        TimeZone tz;
        // An empty zone id falls back to the device default. The formatter and the calendar get
        // the same zone, so the shown date and clock agree.
        if (TextUtils.isEmpty(info.getTimeZone())) {
            tz = TimeZone.getDefault();
        } else {
            tz = TimeZone.getTimeZone(info.getTimeZone());
        }
        timeformat.setTimeZone(tz);
        calendar.setTimeZone(tz);
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The date pattern comes from abbrev_wday_month_day_no_year. It is used as is for Korean
        // locales and below API 18, and is otherwise localised by getBestDateTimePattern. The date
        // and the formatted time are joined with a space.
        String time = android.text.format.DateFormat.format(Locale.getDefault().getLanguage().toLowerCase().startsWith("ko") ? context.getResources().getString(R.string.abbrev_wday_month_day_no_year) : Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), context.getResources().getString(R.string.abbrev_wday_month_day_no_year)) : context.getResources().getString(R.string.abbrev_wday_month_day_no_year), calendar) + " " + timeformat.format(Long.valueOf(calendar.getTimeInMillis()));
        // When UIConfig.isSupport(16384) holds and daylight saving is on, a trailing space is
        // added and the summer-time image span covers only that character, from time.length() to
        // time.length()+1, which puts the icon after the time.
        if (UIConfig.isSupport(16384) && info.isDaylightSaving()) {
            WeatherImageSpan imageSpan = new WeatherImageSpan(context, R.drawable.weather_ic_list_summertime, 2);
            imageSpan.setAnchor(holder.current_time);
            SpannableStringBuilder build = new SpannableStringBuilder(time + " ");
            build.setSpan(imageSpan, time.length() + 0, time.length() + 1, 18);
            holder.current_time.setText(build, TextView.BufferType.SPANNABLE);
        } else {
            holder.current_time.setText(time);
        }
        // Builds the precipitation part of the spoken text; a label with the value 30 gives
        // "label: 30%", since %% prints a literal percent sign.
        String preci = String.format("%s: %d%%", new Object[]{ResourceUtil.getPrecipitationText(context, info), Integer.valueOf(ResourceUtil.getPrecipitationValue(info))});
        int tempUnit = settingInfo.getTempScale();
        holder.weather_icon.setImageResource(ResourceUtil.getWeatherInfoIcon(WeatherResourceUtil.ICONS_FOR_LIST, info.getIconNum(), info.isDay()));
        // Temperatures are converted from scale 1 to the user's scale and rounded; the check below
        // tests the converted current value.
        int currentTemp = Util.convertTempScaleRound(1, tempUnit, info.getCurrentTemp());
        int highTemp = Util.convertTempScaleRound(1, tempUnit, info.getHighTemp());
        int lowTemp = Util.convertTempScaleRound(1, tempUnit, info.getLowTemp());
        // When the converted current temperature equals 999, the row shows a single high/low text
        // with the unit sign instead of the current value. For example, a high of 25 and a low of
        // 18 give "25/18" followed by the sign.
        if (999.0f == ((float) currentTemp)) {
            holder.weather_high_low_temper.setVisibility(View.VISIBLE);
            holder.weather_current_temper.setVisibility(View.GONE);
            holder.weather_high_low_temper_layout.setVisibility(View.GONE);
            ResourceUtil.getTempText(context, lowTemp, tempUnit, true);
            StringBuilder highlow = new StringBuilder();
            Object[] objArr = new Object[1];
            objArr[0] = Integer.valueOf(Util.convertTempScaleRound(1, tempUnit, info.getHighTemp()));
            StringBuilder append = highlow.append(String.format("%d", objArr)).append("/");
            objArr = new Object[1];
            objArr[0] = Integer.valueOf(Util.convertTempScaleRound(1, tempUnit, info.getLowTemp()));
            append = append.append(String.format("%d", objArr));
            // degree Celsius / degree Fahrenheit sign
            if (tempUnit == 1) {
                temperature = 8451;
            } else {
                temperature = 8457;
            }
            holder.weather_high_low_temper.setText(append.append((char) temperature).toString());
        } else {
            // Otherwise the current temperature is shown with its unit and the high and low go
            // into their own views; setEllipsize(null) means no ellipsis is added to the current
            // value.
            holder.weather_high_low_temper.setVisibility(View.GONE);
            holder.weather_current_temper.setVisibility(View.VISIBLE);
            holder.weather_high_low_temper_layout.setVisibility(View.VISIBLE);
            holder.weather_current_temper.setEllipsize(null);
            holder.weather_current_temper.setText(ResourceUtil.getTempText(context, currentTemp, tempUnit, true));
            String language = context.getResources().getConfiguration().locale.getLanguage();
            int languageType = -1;
            // This is a string switch on the language code: "fa" gives 1 and "iw" gives 0. For
            // Persian and Hebrew, the high and low texts use text direction LTR so the digits
            // and the degree sign keep their order.
            switch (language.hashCode()) {
                case 3259:
                    if (language.equals("fa")) {
                        languageType = 1;
                        break;
                    }
                    break;
                case 3374:
                    if (language.equals("iw")) {
                        languageType = 0;
                        break;
                    }
                    break;
            }
            switch (languageType) {
                case 0:
                case 1:
                    holder.weather_high_temper.setTextDirection(View.TEXT_DIRECTION_LTR);
                    holder.weather_low_temper.setTextDirection(View.TEXT_DIRECTION_LTR);
                    break;
            }
            holder.weather_high_temper.setText(ResourceUtil.getTempText(context, highTemp, tempUnit, false));
            holder.weather_low_temper.setText(ResourceUtil.getTempText(context, lowTemp, tempUnit, false));
        }
        // Ends any running drawable animation on the checkbox, so a rebound row shows its check
        // state at once.
        holder.delete_checkbox.jumpDrawablesToCurrentState();
        // The weather text from the info is preferred; when it is empty, text derived from the
        // info by ResourceUtil is used.
        String weather = TextUtils.isEmpty(info.getWeatherText()) ? ResourceUtil.getWeatherInfoText(context, info) : info.getWeatherText();
        // The spoken date uses the same calendar and formatter as the shown time, but
        // makeTodayDate builds its date part.
        String date = WeatherDateUtil.makeTodayDate(context, calendar) + " " + timeformat.format(Long.valueOf(calendar.getTimeInMillis()));
        holder.tts = TTSUtils.getGridCityListTTS(context, tempUnit, info.getName(), state, date, currentTemp, highTemp, lowTemp, weather, preci);
        // Current-location rows add the GPS info title. Only the other rows add the edit-mode text
        // with the checkbox state, and only while in delete mode.
        if (info.isCurrentLocation()) {
            holder.tts += ", " + context.getResources().getString(R.string.dialog_title_gps_info);
        } else if (this.isDeleteMode) {
            holder.tts += ", " + TTSUtils.getCityListEditModeTTS(context, holder.delete_checkbox.isChecked());
        }
        view.setContentDescription(holder.tts);
        // The weather block is hidden on devices that DeviceUtil does not report as Samsung
        // devices.
        if (!DeviceUtil.isSamsungDevice(context)) {
            holder.weather_info.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Reads the holder without a null check, so createView must already have run on this view.
     * Besides setting the shared isDeleteMode flag, both delete modes limit the time to one line,
     * while normal mode allows two. ON_FOR_ONE makes the handle INVISIBLE, so the row keeps the
     * same layout as rows with a visible handle. Any other action changes nothing.
     */
    public void doAction(View view, int action) {
        ViewHolder holder = (ViewHolder) view.getTag();
        switch (action) {
            case ACTION_DELETE_MODE_ON:
                this.isDeleteMode = true;
                holder.delete_checkbox.setVisibility(View.VISIBLE);
                holder.drag_handle.setVisibility(View.VISIBLE);
                holder.current_time.setMaxLines(1);
                return;
            case ACTION_DELETE_MODE_OFF:
                this.isDeleteMode = false;
                holder.delete_checkbox.setVisibility(View.GONE);
                holder.drag_handle.setVisibility(View.GONE);
                holder.current_time.setMaxLines(2);
                return;
            case ACTION_DELETE_MODE_ON_FOR_ONE:
                this.isDeleteMode = true;
                holder.delete_checkbox.setVisibility(View.VISIBLE);
                holder.drag_handle.setVisibility(View.INVISIBLE);
                holder.current_time.setMaxLines(1);
                return;
            default:
                return;
        }
    }

    public void onConfigurationChanged(View view, Configuration newConfig) {
    }
}
