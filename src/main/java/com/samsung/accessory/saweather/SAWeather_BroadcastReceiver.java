/*
 * Passes weather data and events between the phone's weather services and a connected wearable.
 * Each call stores the context in the static mCtx, then runs three independent checks (disconnect
 * relay, search launch, notification item tracking) before one exclusive chain of actions.
 * Send-to-clock builds JSON from the weather database and passes it to SAWeather_BackService, or
 * starts that service when the SAP running flag is false, and error messages follow the same
 * split. Refresh actions go through the internal or external network retriever, and daemon actions
 * are relayed to the provider. Notification add or remove state is kept in
 * WeatherSharedPreferences with a timestamp, consumed by the next send, and any exception is
 * caught and printed.
 */
package com.samsung.accessory.saweather;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.samsung.accessory.saweather.common.BroadcastIntentUtil;
import com.samsung.accessory.saweather.common.SAWeather_Util;
import com.samsung.accessory.saweather.service.SAWeather_BackService;
import com.samsung.accessory.saweather.service.protocol.SAWeather_JsonUtil;
import com.samsung.android.hostmanager.service.ServiceHelper;
import com.samsung.android.weather.common.WeatherDataServiceConstant;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;
import com.samsung.android.weather.resource.preferences.WeatherSharedPreferences;
import com.samsung.android.weather.service.provider.InternalNetworkRetriever;
import com.samsung.android.weather.service.provider.util.ExternalNetworkRetriever;
import com.samsung.android.weather.service.provider.util.RetrieverUtil;
import com.samsung.android.weather.serviceinterface.RetrieverData;
import com.samsung.android.weather.serviceinterface.aidl.IWeatherCallback;
import com.samsung.android.weather.serviceinterface.aidl.IWeatherDataService;
import com.samsung.android.weather.serviceinterface.aidl.WeatherCallbackFilter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SAWeather_BroadcastReceiver extends BroadcastReceiver {

    /**
     * Five minutes in milliseconds; a stored NOTIFY_ADD older than this is sent as NOTIFY_NONE.
     */
    private static final int NOTIFY_AVAILABLE_INTERVAL = 300000;
    /**
     * Values stored in WeatherSharedPreferences as the pending notification type.
     */
    private static final int NOTIFY_NONE = 0;
    private static final int NOTIFY_ADD = 1;
    private static final int NOTIFY_REMOVE = 2;
    /**
     * Retriever that refresh registers on and that mRefreshListener unregisters from.
     */
    private InternalNetworkRetriever mFP = null;
    /**
     * Static and overwritten on each onReceive, so the refresh helpers and the listener use the
     * context of the latest broadcast.
     */
    static Context mCtx = null;

    public void onReceive(final Context context, Intent intent) {
        SAWeatherApp.init(context);
        try {
            mCtx = context;

            final String action = intent.getAction();
            final String cpType = DeviceUtil.getCPType();
            SLog.d("", "onReceive] action=" + action);

            if (null == action)
                return;

            // These first checks are separate if statements, so after acting they can still fall
            // into the action chain below.
            if ("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED".equals(action)) {
                Intent refreshIntent = new Intent("com.samsung.android.weather.intent.action.GEAR_DEVICE_DISCONNECTED_INTERNAL");
                refreshIntent.setPackage(context.getPackageName());
                context.sendBroadcast(refreshIntent);
            }

            if ("com.samsung.accessory.saweather.launch.weathersetting".equals(action)) {
                BroadcastIntentUtil.launchSearch(context);
            }

            // Gear Fit ends handling here. With a package name containing "weather" or "daemon",
            // CHECK stores NOTIFY_REMOVE and ALERT stores NOTIFY_ADD, while any other package ends
            // handling. Without the extra, processing continues.
            if ("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM".equals(action)
                    || "com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM".equals(action)) {
                if (DeviceUtil.isGearFit(context)) {
                    return;
                }

                if (intent.hasExtra("NOTIFICATION_PACKAGE_NAME")) {
                    String pkgName = intent.getStringExtra("NOTIFICATION_PACKAGE_NAME");
                    if (pkgName.contains("weather") || pkgName.contains("daemon")) {
                        if ("com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM".equals(action)) {
                            setNotificationType(context, NOTIFY_REMOVE);
                            // When the service is not running it is started to deliver the data
                            // and this broadcast ends; otherwise the removal waits for a later
                            // send.
                            if (SAWeather_Util.getIsRunningSAP() == false) {
                                startBackService(context, false, true);
                                return;
                            }
                        } else {
                            setNotificationType(context, NOTIFY_ADD);
                        }
                    } else {
                        return;
                    }
                }
            }

            // Starts the back service if it is not running; otherwise cancels the service timer
            // and sends the current data directly.
            if ("com.samsung.accessory.saweather.SEND_INFO_TO_CLOCK".equals(action)) {
                SLog.d("", "onReceive] receive time : " + System.currentTimeMillis());

                if (SAWeather_Util.getIsRunningSAP() == false) {
                    startBackService(context, false, true);
                } else {
                    SAWeather_BackService.cancelTimer();

                    DBRetriever dbRetriever = DBRetriever.getInstance(mCtx);
                    if (null == dbRetriever) {
                        return;
                    }

                    SLog.d("", "onReceive] running SAP process");
                    ArrayList<WeatherInfo> weatherList = null;

                    // If MobileGear is gearfit,
                    if (DeviceUtil.isGearFit(mCtx)) {
                        WeatherInfo weatherInfo = dbRetriever.getCity("cityId:current", false);
                        if (weatherInfo != null) {
                            weatherList = new ArrayList<WeatherInfo>();
                            weatherList.add(weatherInfo);
                        }
                    } else {
                        weatherList = (ArrayList<WeatherInfo>) dbRetriever.getCities(false);
                    }
                    SettingInfo settingInfo = dbRetriever.getSettingInfo();

                    int notification = WeatherSharedPreferences.getNotification(context);
                    long notificationTime = WeatherSharedPreferences.getNotificationTime(context);
                    long elapsed = System.currentTimeMillis() - notificationTime;

                    // An ADD stored 120000 ms ago is still sent as ADD, but one stored 400000 ms
                    // ago, or with a timestamp at or after now, is sent as NOTIFY_NONE. REMOVE is
                    // sent whatever its age.
                    if (elapsed <= 0 || elapsed >= NOTIFY_AVAILABLE_INTERVAL) {
                        if (notification == NOTIFY_ADD)
                            notification = NOTIFY_NONE;
                    }

                    // Cleared after reading, so each stored type reaches at most one send.
                    setNotificationType(context, NOTIFY_NONE);

                    JSONObject sendData = null;
                    // Missing settings produce the empty-data JSON, while missing cities with
                    // settings produce JSON built from an empty list.
                    if (null == weatherList || null == settingInfo) {
                        // for Invalid data case;
                        SLog.e("", "onReceive] send data is null");
                        if (null == settingInfo) {
                            sendData = new SAWeather_JsonUtil().emptyDataToJSON(context);
                        } else {
                            weatherList = new ArrayList<WeatherInfo>();
                            sendData = new SAWeather_JsonUtil().toJSON(context, weatherList, settingInfo, notification);
                        }
                    } else {
                        SLog.d("", "onReceive] send data is not null");
                        sendData = new SAWeather_JsonUtil().toJSON(context, weatherList, settingInfo, notification);
                    }

                    // The running flag is read again after the data is built; if it is false, the
                    // service is started instead of sending.
                    if (SAWeather_Util.getIsRunningSAP() == false) {
                        SLog.e("", "onReceive] running SAP = false");
                        startBackService(context, false, true);
                    } else {
                        SLog.e("", "onReceive] running SAP = true");
                        SAWeather_BackService.sendToConsumer(sendData);
                    }
                }

            } else if (action.equals("com.samsung.accessory.saweather.ACTION_SEND_ERROR_MESSAGE_TO_CLOCK")) {
                SLog.d("", "onReceive] receive time : " + System.currentTimeMillis() + ", start Backend Service for success state !!");
                if (SAWeather_Util.getIsRunningSAP() == false) {
                    SLog.e("", "onReceive] running SAP = false");
                    startBackService(context, true, true);
                } else {
                    SLog.e("", "onReceive] send error data");
                    SAWeather_BackService.sendToConsumer(new SAWeather_JsonUtil().toJSON(context));
                }
            } else if (action.equals("com.samsung.accessory.saweather.UPDATE_BY_GEAR") || action.equals("com.samsung.accessory.saweather.action.SAWEATHER_AUTO_REFRESH")
                    || (action.equals("android.intent.action.LOCALE_CHANGED") && ("KOR".equals(cpType) || ("ACC".equals(cpType) && RetrieverUtil.getDaemonDivision(mCtx) == null)))) {

                // Gear mode of at least 1 with checkOOSInternal false uses the external data
                // service; every other case refreshes through the internal retriever.
                if (SAWeatherApp.getWeatherWidgetGearMode(context) >= 1 && SAWeatherApp.checkOOSInternal(context) == false) {
                    refreshExternal();
                } else {
                    refresh();
                }
            }

            else if (RetrieverUtil.getDaemonDivision(mCtx) != null && "com.sec.android.widgetapp.ap.accuweatherdaemon.action.SEND_INFO_TO_CLOCK".equals(action)) {
                BroadcastIntentUtil.sendBroadCastToProvider(mCtx, "com.sec.android.widgetapp.ap.accuweatherdaemon.action.SEND_INFO_TO_CLOCK");
            } else if (RetrieverUtil.getDaemonDivision(mCtx) != null && "com.sec.android.widgetapp.ap.accuweatherdaemon.action.ACTION_SEND_ERROR_MESSAGE_TO_CLOCK".equals(action)) {
                BroadcastIntentUtil.sendBroadCastErrorToProvider(mCtx);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the type with the current time, so the age check in the send path measures from this
     * call.
     */
    private void setNotificationType(Context context, int type) {
        WeatherSharedPreferences.setNotification(context, type);
        WeatherSharedPreferences.setNotificationTime(context, System.currentTimeMillis());
    }

    /**
     * Sets the SAP running flag before starting the service, so later broadcasts take the
     * direct-send path. The extras tell the service whether to report an error and whether to send
     * to the consumer.
     */
    private void startBackService(Context context, boolean isError, boolean sendtoconsumer) {
        // Send to connect SAP (success state)
        SLog.d("", "onReceive] start Backend Service for success state !! ");
        SAWeather_Util.setIsRunningSAP(true);

        Intent newintent = new Intent(context, SAWeather_BackService.class);
        newintent.putExtra("isError", isError);
        newintent.putExtra("sendtoconsumer", sendtoconsumer);
        newintent.putExtra("DaemonType", "RI");
        ServiceHelper.startService(context, newintent);
    }

    /**
     * Registers mRefreshListener before starting the refresh so its response reaches the listener,
     * which unregisters itself afterwards.
     */
    private void refresh() {
        SLog.d("", "refresh] start!!!");
        mFP = InternalNetworkRetriever.getInstance(mCtx);
        mFP.registerCallback(mRefreshListener);
        mFP.refresh();
    }

    /**
     * Binds to the external service; once connected, it triggers one refresh and unbinds with the
     * same connection object. Disconnection needs no action.
     */
    private void refreshExternal() {
        final ExternalNetworkRetriever networkRetriever = ExternalNetworkRetriever.getInstance(mCtx);
        networkRetriever.bind(new ExternalNetworkRetriever.IWeatherServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IWeatherDataService service) {
                SLog.d("", "refresh] onServiceConnected!!!");
                networkRetriever.refresh();
                networkRetriever.unbind(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
    }

    /**
     * Receives results from the internal retriever; getFilter limits it to the REFRESH type.
     */
    private IWeatherCallback.Stub mRefreshListener = new IWeatherCallback.Stub() {
        @Override
        public void onError(String errorCode, Bundle bundle) throws RemoteException {
            // Unregisters on error so this listener does not stay registered after a failed
            // refresh.
            mFP.unregisterCallback(mRefreshListener);
        }

        @Override
        public void onResponse(Bundle bundle) throws RemoteException {
            RetrieverData retrieverData = new RetrieverData(bundle);
            int type = retrieverData.getType();
            // Responses of other types are ignored and leave the listener registered.
            if (WeatherDataServiceConstant.TYPE.REFRESH.ordinal() == type) {
                try {
                    SLog.d("", "refresh] success!!!");
                    DBRetriever dbRetriever = DBRetriever.getInstance(mCtx);
                    if (null == dbRetriever) {
                        return;
                    }

                    List<WeatherInfo> weatherList = dbRetriever.getCities(false);
                    SettingInfo settingInfo = dbRetriever.getSettingInfo();
                    // Reads cities and settings fresh from the database and sends them to the
                    // wearable through the back service, then asks the provider and widget to
                    // update.
                    JSONObject sendData = new SAWeather_JsonUtil().toJSON(mCtx, (ArrayList<WeatherInfo>) weatherList, settingInfo);
                    SAWeather_BackService.sendToConsumer(sendData);

                    // send refresh msg to provider/widget
                    Intent intent = new Intent("com.sec.android.widgetapp.ap.hero.accuweather.widget.action.APPWIDGET_UPDATE");
                    SAWeather_Util.sendBroadcastToProviderAndWidget(mCtx, intent);

                } catch (Exception e) {
                    // On failure the back service connection is closed; the listener is still
                    // unregistered below.
                    SAWeather_BackService.closeConnection();
                    SLog.e("", "refresh] Exception : " + e.getMessage());
                    e.printStackTrace();
                }
                mFP.unregisterCallback(mRefreshListener);
            }
        }

        @Override
        public WeatherCallbackFilter getFilter() throws RemoteException {
            WeatherCallbackFilter filter = new WeatherCallbackFilter();
            filter.addType(WeatherDataServiceConstant.TYPE.REFRESH);
            return filter;
        }
    };
}
