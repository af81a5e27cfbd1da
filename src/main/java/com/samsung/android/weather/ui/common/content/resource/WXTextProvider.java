/*
 * Builds user-facing text for location consent and location-setting dialogs, and for auto-refresh
 * warnings. It picks string resources by the active provider (China or Japan) and by configuration
 * flags such as Verizon and Wi-Fi-only. All methods are static and keep no state; they read
 * WeatherContext on every call, so results follow whichever provider is active at that moment.
 */
package com.samsung.android.weather.ui.common.content.resource;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import com.samsung.android.weather.domain.content.resource.WXConfiguration;
import com.samsung.android.weather.infrastructure.system.lib.WXLocaleInterface;
import com.samsung.android.weather.ui.common.R;
import com.samsung.android.weather.ui.common.content.WeatherContext;
import com.samsung.android.weather.ui.common.util.WXLocale;
import com.samsung.android.weather.ui.common.util.WXUriUtil;

public class WXTextProvider {

    /**
     * China providers get a message with links to the terms and privacy URLs, and the others get a
     * plain string. Both are parsed as HTML into a Spanned so that anchors become clickable spans.
     */
    public static Spanned getEULA(Context context) {
        final String termsUrl = WeatherContext.getActiveProvider().getTnCUri().toString();
        final String privacyUrl = WXUriUtil.getPrivacyPolicyUri(context).toString();

        final String eulaMsg;
        if (WeatherContext.isChinaProvider()) {
            // The four format arguments are, in order, the opening anchor for terms, its closing
            // tag, the opening anchor for privacy and its closing tag, so the resource must take
            // four %s placeholders in that order.
            eulaMsg = String.format(context.getString(R.string.use_current_location_body_msg_chn),
                    "<a href=\"" + termsUrl + "\">", "</a>",
                    "<a href=\"" + privacyUrl + "\">", "</a>");
        } else {
            eulaMsg = context.getString(R.string.use_current_location_body_msg);
        }

        Spanned description;
        // API 24 and above use the overload with a mode flag; older releases only have the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            description = Html.fromHtml(eulaMsg, Html.FROM_HTML_MODE_LEGACY);
        } else {
            description = Html.fromHtml(eulaMsg);
        }
        return description;
    }

    public static int getAgreeBtnResId(Context context, WXConfiguration config) {
        final boolean isChina = WeatherContext.isChinaProvider();
        // This is true only for a Verizon configuration whose current locale is English; it is
        // computed the same way in all four label methods.
        final boolean isEngForVzw = config.isVerizon() && WXLocale.isEnglish(WXLocaleInterface.get().getLocale(context));

        int agreeTxt = R.string.dialog_ok_button;
        // The Verizon-English case is checked first, so a China provider on a Verizon English
        // device still gets agree_txt, not always_agree.
        if (isEngForVzw) {
            agreeTxt = R.string.agree_txt;
        } else if (isChina)  {
            agreeTxt = R.string.always_agree;
        }

        return agreeTxt;
    }

    public static int getDisagreeBtnResId(Context context, WXConfiguration config) {
        final boolean isChina = WeatherContext.isChinaProvider();
        final boolean isEngForVzw = config.isVerizon() && WXLocale.isEnglish(WXLocaleInterface.get().getLocale(context));

        int disagreeTxt = R.string.dialog_cancel_button;
        // Either case gives disagree_txt; otherwise the label stays the plain cancel button text.
        if (isEngForVzw || isChina) {
            disagreeTxt = R.string.disagree_txt;
        }

        return disagreeTxt;
    }

    /**
     * Follows the same precedence as getAgreeBtnResId, but the default is the on label used for a
     * switch.
     */
    public static int getAgreeSwitchResId(Context context, WXConfiguration config) {
        final boolean isChina = WeatherContext.isChinaProvider();
        final boolean isEngForVzw = config.isVerizon() && WXLocale.isEnglish(WXLocaleInterface.get().getLocale(context));

        int agreeTxt = R.string.on_text;
        if (isEngForVzw) {
            agreeTxt = R.string.agree_txt;
        } else if (isChina)  {
            agreeTxt = R.string.always_agree;
        }

        return agreeTxt;
    }

    public static int getDisagreeSwitchResId(Context context, WXConfiguration config) {
        final boolean isChina = WeatherContext.isChinaProvider();
        final boolean isEngForVzw = config.isVerizon() && WXLocale.isEnglish(WXLocaleInterface.get().getLocale(context));

        int disagreeTxt = R.string.off_text;
        if (isEngForVzw || isChina) {
            disagreeTxt = R.string.disagree_txt;
        }

        return disagreeTxt;
    }

    public static String getHighAccuracyText(Context context) {
        String txtHighAccuracy;
        // China is checked before Verizon, so a China provider on a Verizon configuration gets the
        // China text, split by the Wi-Fi-only flag.
        if (WeatherContext.isChinaProvider()) {
            if (WeatherContext.getConfiguration().isWifiOnlyModel()) {
                txtHighAccuracy = context.getString(R.string.high_accuracy_chn_wlan);
            } else {
                txtHighAccuracy = context.getString(R.string.high_accuracy_chn);
            }
        } else if (WeatherContext.isJapanProvider() || WeatherContext.getConfiguration().isVerizon()) {
            txtHighAccuracy = context.getString(R.string.high_accuracy_vzw);
        } else {
            if (WeatherContext.getConfiguration().isWifiOnlyModel()) {
                txtHighAccuracy = context.getString(R.string.high_accuracy_wifi);
            } else {
                txtHighAccuracy = context.getString(R.string.high_accuracy);
            }
        }
        return txtHighAccuracy;
    }

    public static String getLocationEnableDescription(Context context) {
        String byHighAccuracy = WXTextProvider.getHighAccuracyText(context);
        String description = String.format(context.getString(R.string.location_state_change_popup_desc), byHighAccuracy);
        // For China, two more paragraphs are appended, each preceded by a blank line, after the
        // formatted description.
        if (WeatherContext.isChinaProvider()) {
            description += "\n\n" + context.getString(R.string.setting_go_to_locating_method_chn) +
                    "\n\n" + context.getString(R.string.setup_wizard_chn_weather_forecast_p5);
        }
        return description;
    }

    public static String getChangeHighAccuracyDescription(Context context) {
        String byHighAccuracy = WXTextProvider.getHighAccuracyText(context);
        String description = String.format(context.getString(R.string.location_state_change_popup_desc2), byHighAccuracy);

        // Like getLocationEnableDescription, but only the locating-method paragraph is appended
        // for China.
        if (WeatherContext.isChinaProvider()) {
            description += "\n\n" + context.getString(R.string.setting_go_to_locating_method_chn);
        }

        return description;
    }

    public static String getAutoRefreshWarning(Context context, int refreshInterval) {
        String warningMessage;
        // Interval codes 2 to 5 become 3, 6, 12 and 24 hours in the shared template; code 1 uses
        // its own one-hour string.
        switch (refreshInterval) {
            case 1:
                warningMessage = context.getString(R.string.notification_touch_widget_popup_content_for_one_hour_interval);
                break;
            case 2:
                warningMessage = String.format(context.getString(R.string.notification_touch_widget_popup_content), 3);
                break;
            case 3:
                warningMessage = String.format(context.getString(R.string.notification_touch_widget_popup_content), 6);
                break;
            case 4:
                warningMessage = String.format(context.getString(R.string.notification_touch_widget_popup_content), 12);
                break;
            case 5:
                warningMessage = String.format(context.getString(R.string.notification_touch_widget_popup_content), 24);
                break;
            default:
                // Any other code, such as 0 or 6, formats the template with 0 hours.
                warningMessage = String.format(context.getString(R.string.notification_touch_widget_popup_content), 0);
        }

        return warningMessage;
    }
}
