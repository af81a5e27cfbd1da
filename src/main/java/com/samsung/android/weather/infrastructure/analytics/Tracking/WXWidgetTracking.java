/*
 * Turns weather widget actions and settings into analytics calls on WXSA. Event methods pass a
 * screen ID, an event ID, a detail string and a number to sendEventLog, and status methods pass a
 * status name and value to sendStatus. The nested annotation types hold the codes these calls
 * send. sendGoToDetailEvent, sendWidgetAddEvent and sendWidgetDeleteEvent repeat one switch that
 * maps a WIDGET_MODE value to a screen ID and a label. The methods keep no state and can be called
 * in any order.
 */
package com.samsung.android.weather.infrastructure.analytics.Tracking;

import android.content.Context;

import com.samsung.android.weather.infrastructure.analytics.WXSA;

import java.util.Calendar;

public class WXWidgetTracking {

    /**
     * Only the remote, remote 2x1 and forecast modes pick a screen. Any other mode, such as
     * WIDGET_MODE_EDGE_PANEL (4004), leaves screenID null and the label "WEATHER WIDGET", and the
     * event is still sent with them. The context argument is not read.
     */
    public static void sendGoToDetailEvent(Context context, int widgetType) {
        String screenID = null;
        String screenName = "WEATHER WIDGET";

        switch (widgetType) {
            case WIDGET_MODE.WIDGET_MODE_REMOTE:
                screenID = SCREEN_ID.Widget.WEATHER_AND_CLOCK;
                screenName = "WEATHER AND CLOCK";
                break;
            case WIDGET_MODE.WIDGET_MODE_REMOTE_2x1:
                screenID = SCREEN_ID.Widget.WEATHER_ONLY;
                screenName = "WEATHER ONLY";
                break;
            case WIDGET_MODE.WIDGET_MODE_FORECAST:
                screenID = SCREEN_ID.Widget.WEATHER_FORECAST;
                screenName = "FORECAST";
                break;
        }

        WXSA.sendEventLog(screenID, EVENT_ID.Widget.GO_TO_DETAIL, screenName, 7L);
    }

    /**
     * Sends the city ID where other calls put a screen ID, using the two-argument overload with no
     * detail or number.
     */
    public static void sendWidgetNavigationEvent(Context context, String cityID) {
        WXSA.sendEventLog(cityID, EVENT_ID.Widget.WIDGET_NAVIGATION);
    }

    public static void sendRefreshClickEvent(String cityID) {
        WXSA.sendEventLog(cityID, EVENT_ID.Widget.MANUAL_REFRESH, "Widget", 7L);
    }

    /**
     * The detail is the hour of the day, from 0 to 23, in the default time zone as text, so a
     * refresh at 14:30 is logged with "14".
     */
    public static void sendAutoRefreshEvent() {
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        WXSA.sendEventLog(SCREEN_ID.Widget.WEATHER_ONLY, EVENT_ID.Widget.AUTO_REFRESH, String.valueOf(currentHour), 7L);
    }

    /**
     * Both branches pass the application context rather than the caller's context to sendStatus.
     */
    public static void sendWidgetCityStatus(Context context, String cityID) {
        // cityID must not be null. Any ID other than "cityId:current" counts as an added city.
        if(cityID.equals("cityId:current")) WXSA.sendStatus(context.getApplicationContext(), "Widget city", STATUS_VALUE.WIDGET_CITY.CURRENT);
        else WXSA.sendStatus(context.getApplicationContext(), "Widget city", STATUS_VALUE.WIDGET_CITY.ADDED);
    }

    /**
     * Sends two separate statuses. widgetType and widgetSize go out exactly as given, with no
     * check against STATUS_VALUE.WIDGET_TYPE.
     */
    public static void sendWidgetTypeNSizeStatus(Context context, int widgetType, int widgetSize) {
        WXSA.sendStatus(context, "Widget type", widgetType);
        WXSA.sendStatus(context, "Widget size", widgetSize);
    }

    public static void sendWidgetTypeNoneStatus(Context context) {
        WXSA.sendStatus(context, "Widget type", STATUS_VALUE.WIDGET_TYPE.NONE);
    }

    public static void sendFaceWidgetGoToWeatherEvent() {
        WXSA.sendEventLog(SCREEN_ID.Widget.FACEWIDGET, EVENT_ID.Widget.FACEWIDGET_GO_TO_WEATHER,
                EVENT_DETAIL.FACEWIDGET_SECOND_PAGE, 7L);
    }

    public static void sendFaceWidgetRefreshEvent() {
        WXSA.sendEventLog(SCREEN_ID.Widget.FACEWIDGET, EVENT_ID.Widget.FACEWIDGET_REFRESH,
                "FACE WIDGET", 7L);
    }

    /**
     * Unlike sendGoToDetailEvent, the number sent is widgetMode itself. For a forecast widget that
     * is 4007, sent with screen ID "102" and label "FORECAST".
     */
    public static void sendWidgetAddEvent(Context context, int widgetMode) {
        String screenID = null;
        String screenName = "WEATHER WIDGET";
        switch (widgetMode) {
            case WIDGET_MODE.WIDGET_MODE_REMOTE:
                screenID = SCREEN_ID.Widget.WEATHER_AND_CLOCK;
                screenName = "WEATHER AND CLOCK";
                break;
            case WIDGET_MODE.WIDGET_MODE_REMOTE_2x1:
                screenID = SCREEN_ID.Widget.WEATHER_ONLY;
                screenName = "WEATHER ONLY";
                break;
            case WIDGET_MODE.WIDGET_MODE_FORECAST:
                screenID = SCREEN_ID.Widget.WEATHER_FORECAST;
                screenName = "FORECAST";
                break;
        }

        WXSA.sendEventLog(screenID, EVENT_ID.Widget.ADD, screenName, widgetMode);
    }

    /**
     * Mirrors sendWidgetAddEvent with the DELETE event ID, so a mode outside the three mapped ones
     * is logged with a null screen ID and the label "WEATHER WIDGET".
     */
    public static void sendWidgetDeleteEvent(Context context, int widgetMode) {
        String screenID = null;
        String screenName = "WEATHER WIDGET";
        switch (widgetMode) {
            case WIDGET_MODE.WIDGET_MODE_REMOTE:
                screenID = SCREEN_ID.Widget.WEATHER_AND_CLOCK;
                screenName = "WEATHER AND CLOCK";
                break;
            case WIDGET_MODE.WIDGET_MODE_REMOTE_2x1:
                screenID = SCREEN_ID.Widget.WEATHER_ONLY;
                screenName = "WEATHER ONLY";
                break;
            case WIDGET_MODE.WIDGET_MODE_FORECAST:
                screenID = SCREEN_ID.Widget.WEATHER_FORECAST;
                screenName = "FORECAST";
                break;
        }

        WXSA.sendEventLog(screenID, EVENT_ID.Widget.DELETE, screenName, widgetMode);
    }

    public static void sendWidgetCount(Context context, int widgetCount) {
        WXSA.sendStatus(context, "Widget count", widgetCount);
    }

    /**
     * The detail is duration divided by 1000 using integer division, so 4500 becomes "4" and any
     * value from 0 to 999 becomes "0".
     */
    public static void sendManualRefreshDone(String cityId, long duration) {
        WXSA.sendEventLog(cityId, EVENT_ID.Widget.REFRESH_DONE, String.valueOf(duration/1000), 7L);
    }

    /**
     * The value is the text "ON" or "OFF", not a number like the other statuses in this class.
     */
    public static void sendFaceWidgetEnableStatus(Context context, boolean enable) {
        WXSA.sendStatus(context, "FaceWidget weather", enable ? "ON" : "OFF");
    }

    /**
     * Screen IDs are sent as strings in the first argument of sendEventLog. The widget-mode
     * switches choose among WEATHER_ONLY, WEATHER_AND_CLOCK and WEATHER_FORECAST.
     */
    public @interface SCREEN_ID {
        @interface Widget {
            String WEATHER_ONLY = "100";
            String WEATHER_AND_CLOCK = "101";
            String WEATHER_FORECAST = "102";
            String CURRENT_WEATHER = "103";
            String FACEWIDGET = "800";
        }
    }

    public @interface EVENT_ID {
        @interface Widget {
            String GO_TO_DETAIL = "1002";
            String WIDGET_NAVIGATION = "1003";
            String MANUAL_REFRESH = "1004";
            String AUTO_REFRESH = "1005";
            String REFRESH_DONE = "1009";
            String ADD = "1010";
            String DELETE = "1011";
            String FACEWIDGET_GO_TO_WEATHER = "8001";
            String FACEWIDGET_REFRESH = "8002";
        }
    }

    public @interface EVENT_DETAIL {
        String FACEWIDGET_SECOND_PAGE = "Facewidget second page";
    }

    /**
     * These are the mode codes compared in the go-to-detail, add and delete switches. Only REMOTE,
     * REMOTE_2x1 and FORECAST have a matching case there.
     */
    public @interface WIDGET_MODE {

        int WIDGET_MODE_EASY_REMOTE = 4001;
        int WIDGET_MODE_REMOTE = 4002;
        int WIDGET_MODE_REMOTE_2x1 = 4003;
        int WIDGET_MODE_EDGE_PANEL = 4004;
        int WIDGET_MODE_DAYLITE = 4005;
        int WIDGET_MODE_HOMEMODE = 4006;
        int WIDGET_MODE_FORECAST = 4007;
    }

    /**
     * These names equal the string literals passed to WXSA.sendStatus in this class. The methods
     * use the literals, not these constants, so editing a constant here does not change what is
     * sent.
     */
    public @interface STATUS_NAME {
        @interface Widget {
            String WIDGET_TYPE = "Widget type";
            String WIDGET_SIZE = "Widget size";
            String WIDGET_CITY = "Widget city";
            String FACE_WIDGET_ENABLE = "FaceWidget weather";
            String WIDGET_COUNT = "Widget count";
        }

    }

    /**
     * The tracking methods send these values as they are, so they must not be renumbered.
     */
    public @interface STATUS_VALUE {
        /**
         * NONE (3) is the value sendWidgetTypeNoneStatus reports. sendWidgetTypeNSizeStatus sends
         * its caller's number without mapping it to these constants.
         */
        @interface WIDGET_TYPE {
            int INIT = 0;
            int WEATHERONLY = 1;
            int WEATHERNCLOCK = 2;
            int NONE = 3;
            int WEATHERNFORECAST = 4;
            int MAX = 6;
        }

        /**
         * sendWidgetCityStatus reports only CURRENT (1) or ADDED (2). INIT and MAX are never sent
         * by this class.
         */
        @interface WIDGET_CITY {
            int INIT = 0;
            int CURRENT = 1;
            int ADDED = 2;
            int MAX = 3;
        }
    }
}
