/*
 * Runs on the phone as an accessory agent that finds a paired peer, opens a socket to it and turns
 * the peer's JSON weather requests into broadcasts, activity launches or location lookups.
 * findPeers stores its flags in static fields and starts discovery; onFindPeerAgentsResponse
 * requests a connection to each peer, and onServiceConnectionResponse registers the resulting
 * socket with SAWeather_ConnectionManager, retries failures or sends an error payload. Data
 * arriving on a socket passes through SOCKET_LISTENER, which acknowledges requests, closes the
 * link on a matching acknowledgement and runs at most one action on the main thread one second
 * later. Losing the socket starts a ten-minute self-stop timer that incoming data cancels, and the
 * running flag kept by SAWeather_Util is set and cleared along the way.
 */
package com.samsung.accessory.saweather.service;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.accessory.saweather.SAWeatherApp;
import com.samsung.accessory.saweather.SAWeather_BroadcastReceiver;
import com.samsung.accessory.saweather.common.BroadcastIntentUtil;
import com.samsung.accessory.saweather.common.SAWeather_Constants;
import com.samsung.accessory.saweather.common.SAWeather_Util;
import com.samsung.accessory.saweather.common.Utils;
import com.samsung.accessory.saweather.service.protocol.SAWeather_JsonUtil;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.weather.common.WeatherDataServiceConstant;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;
import com.samsung.android.weather.resource.broadcast.IntentUtil;
import com.samsung.android.weather.service.provider.InternalNetworkRetriever;
import com.samsung.android.weather.serviceinterface.RetrieverData;
import com.samsung.android.weather.serviceinterface.aidl.IWeatherCallback;
import com.samsung.android.weather.serviceinterface.aidl.WeatherCallbackFilter;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Weather Provider Service class
 */
public class SAWeather_Service extends SAAgentV2 {
    /**
     * Delay in milliseconds before the self-stop task runs: 600000 ms is 10 minutes.
     */
    private static final int SELF_STOP_TIMER = 600000;
    /**
     * Replaced on every setTimer call, because a java.util.Timer that has been cancelled refuses
     * any further schedule call.
     */
    private Timer mSelfStopTimer = new Timer("T:SAWeather4");
    /**
     * Static and shared by all instances. findPeers sets it, a successful connection first clears
     * it and then sets it again once a socket is registered, and on failure it picks between the
     * retry path and the by-gear registration path.
     */
    private static boolean isConnectedByGear = true;
    /**
     * Set by findPeers; when true, a successful connection sends an error payload to the consumer
     * instead of running the normal flow.
     */
    private static boolean isError;
    private final IBinder mBinder = new LocalBinder();

    /**
     * Gives callers in the same process the enclosing agent instance.
     */
    public class LocalBinder extends Binder {
        public SAWeather_Service getService() {
            return SAWeather_Service.this;
        }
    }

    /**
     * Static count of delayed reconnect attempts. With failures at counts 0, 1, 2 and 3 a retry is
     * posted and the count rises, so a fifth failure sees 4, gives up and resets it to 0. Only
     * that give-up branch resets it.
     */
    private static int mRetryCount = 0;
    /**
     * Stored by findPeers and only logged in the code shown.
     */
    private static String sDaemonType;

    /**
     * Registers the agent name and the socket class with SAAgentV2, then runs onCreate; any
     * exception from onCreate is logged so that construction still completes.
     */
    public SAWeather_Service(Context context) {
        super("WeatherProviderService", context, SAWeather_SASocket.class);
        try {
            onCreate();
        } catch (Exception e) {
            SLog.d("", e.toString());
        }
    }

    @Override
    public void releaseAgent() {
        Log.d("", "releaseAgent()");
        super.releaseAgent();
    }

    /**
     * Initializes the app first, then the accessory SDK. SsdkUnsupportedException is only logged
     * and the agent stays up, while any other initialization failure stops everything through
     * stopService.
     */
    public void onCreate() {
        SLog.d("", "create service");
        SAWeatherApp.init(getApplicationContext());

        SA mAccessory = new SA();
        try {
            mAccessory.initialize(getApplicationContext());
        } catch (SsdkUnsupportedException e) {
            Log.e("", "SsdkUnsupportedException");
        } catch (Exception e1) {
            Log.e("", "Cannot initialize SAccessory package.");
            e1.printStackTrace();
            stopService();
        }
    }

    /**
     * Cancels the current timer first so that at most one stop task is pending. It then schedules
     * stopService on a fresh timer thread, which runs 10 minutes later unless data arrives first.
     */
    private void setTimer() {
        cancelSelfStopTimer();
        mSelfStopTimer = new Timer("T:SAWeather3");
        mSelfStopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                stopService();
            }
        }, SELF_STOP_TIMER);
   }

   /**
    * Cancels the timer and drops its pending stop task without scheduling a new one; later
    * scheduling needs setTimer, which builds a new Timer.
    */
   private void cancelSelfStopTimer() {
       SLog.d("", "cancel timer");
       mSelfStopTimer.cancel();
   }

   /**
    * Clears the running flag first, so code that checks it sees the service as stopped, then stops
    * the background service and its backend, and finally releases the agent.
    */
   private void stopService() {
      SLog.d("", "Stop Self!!!");
      SAWeather_Util.setIsRunningSAP(false);
      getApplicationContext().stopService(new Intent(getApplicationContext(), SAWeather_BackService.class));
      SAWeather_BackService.stopBackendService();
      releaseAgent();
   }

    /**
     * Requests a connection to each peer found; result is only logged. A null array means no peer
     * was found, so the running flag is cleared, while an empty array leaves the flag untouched.
     */
    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        if (peerAgents != null) {
            for (SAPeerAgent peerAgent : peerAgents) {
                SLog.d("", "onFindPeerAgentResponse] FindPeerAgentResponse : " + result);
                requestServiceConnection(peerAgent);
            }
        } else {
            SAWeather_Util.setIsRunningSAP(false);
            SLog.d("", "onFindPeerAgentResponse] !!! SAPeerAgent null and rlt :!!!" + result);
        }
    }

    /**
     * Closes any existing connection and stores the three arguments before calling findPeerAgents,
     * because the asynchronous connection callback later reads them.
     */
    public void findPeers(boolean flag, boolean isErrState, String daemonType) {
        SAWeather_ConnectionManager.closeConnection();
        isConnectedByGear = flag;
        isError = isErrState;
        sDaemonType = daemonType;
        SLog.d("", "findPeers] find avialable peers");
        findPeerAgents();
    }

    /**
     * Handles the outcome of each connection request. A success always takes the registration
     * branch, because isConnectedByGear is cleared just before it is tested. A failure either
     * retries (phone-started) or registers the socket in the by-gear map (isConnectedByGear still
     * true). The finally block runs after the early return and after exceptions too.
     */
    @Override
    protected void onServiceConnectionResponse(final SAPeerAgent peerAgent, final SASocket socket, int result) {
       try {
           SLog.d("", this.getClass().getSimpleName() + " - onServiceConnectionResponse");
           // Before the user unlocks the device after boot, the response is ignored; the finally
           // block still runs.
           if (!FileEncryptionUtils.isUserUnlocked(getApplicationContext())) {
               SLog.d("", "onServiceConnectionResponse - directboot : just return. do nothing");
               return;
           }

           SLog.d("", "onServiceConnectionResponse] socket = " + socket + " result = " + result + " peer = " + peerAgent);
           SLog.d("", "onServiceConnectionResponse] cpType : " + DeviceUtil.getCPType() + " Daemon Type : " + sDaemonType);

           int connectionID;
           // On success the CP type is initialised and the flag is cleared, so the test on the
           // next condition is true for every successful result.
           if (result == SAAgent.CONNECTION_SUCCESS) {
               SAWeather_InitCPTypeUtil.initCpType(getApplicationContext());
               isConnectedByGear = false;
            }

           SAWeather_Util.printResultLog(result);
           if (result == SAAgent.CONNECTION_SUCCESS && !isConnectedByGear) {
               // A successful result with a null socket registers nothing and leaves the running
               // flag as it was.
               if (socket != null) {
                   // Set back to true so that a later failure for this link takes the by-gear
                   // branch instead of the retry path.
                   isConnectedByGear = true;
                   SAWeather_SASocket mConnectionHandler = (SAWeather_SASocket) socket;
                   // The earlier connection is closed before the new one is added, so the manager
                   // does not keep both.
                   SAWeather_ConnectionManager.closePreviousConnection();

                   // Keeps only the low 8 bits of the clock, giving an ID from 0 to 255; for
                   // example, a time ending in hex 0x1234 gives 0x34, which is 52.
                   connectionID = (int) (System.currentTimeMillis() & 0xFF);
                   SLog.d("", "onServiceConnectionResponse] connectionID = " + connectionID);
                   SAWeather_ConnectionManager.addConnectionMap(connectionID, mConnectionHandler);

                   // When no error is pending and SAP is already marked running, the provider is
                   // asked by broadcast to send data; otherwise the first connection just marks
                   // SAP running.
                   if (!isError) {
                       SLog.d("", "onServiceConnectionResponse] SAWeather_Util.getIsRunningSAP() = " + SAWeather_Util.getIsRunningSAP());
                       if (SAWeather_Util.getIsRunningSAP()) {
                           BroadcastIntentUtil.sendBroadCastToProvider(getApplicationContext(), "onServiceConnectionResponse");
                        } else {
                           SAWeather_Util.setIsRunningSAP(true);
                        }
                    } else {
                       // In the error state the error JSON is sent over the new link and the
                       // running flag is cleared.
                       sendErrorToConsumer();
                       SAWeather_Util.setIsRunningSAP(false);
                    }
                }
            } else {
               // A failed phone-started connection is retried on the main looper after 1 second
               // with the same peer, and the count is raised inside the delayed task.
               if (!isConnectedByGear) {
                   SLog.d("", "onServiceConnectionResponse] retry cnt : " + mRetryCount);
                   if (mRetryCount < 4) {
                       new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                           public void run() {
                                SLog.d("", "onServiceConnectionResponse] Retry connection delay");
                               mRetryCount++;
                               requestServiceConnection(peerAgent);
                            }
                        }, 1000);
                    } else {
                       mRetryCount = 0;
                       SAWeather_Util.setIsRunningSAP(false);
                    }
                } else {
                   // A failed response while isConnectedByGear is true still adds the socket to
                   // the by-gear map under a new 0 to 255 ID.
                   SAWeather_SASocket mConnectionHandler = (SAWeather_SASocket) socket;
                   connectionID = (int) (System.currentTimeMillis() & 0xFF);
                   SLog.d("", "onServiceConnectionResponse] connectionID_By_Gear = " + connectionID);
                   SAWeather_ConnectionManager.addConnectionMap_By_Gear(connectionID, mConnectionHandler);
                }
               SLog.d("", "onServiceConnectionResponse] " + "Service connection failed or Connection by Gear- isConnectedByGear : " + isConnectedByGear + " - result : " + result);
            }
        } catch (Exception e) {
           SLog.e("", "onServiceConnectionResponse] All exception : " + e.getMessage());
           e.printStackTrace();
           SAWeather_Util.setIsRunningSAP(false);
        } finally {
           // For any result other than success this only logs, and clears the running flag when
           // the phone-started retry state shows at least 4 attempts.
           if (result != SAAgent.CONNECTION_SUCCESS) {
               if (!isConnectedByGear && mRetryCount >= 4) {
                   SLog.e("", "onServiceConnectionResponse] connection fail");
                   SAWeather_Util.setIsRunningSAP(false);
               } else {
                   SLog.e("", "onServiceConnectionResponse] connection try");
                   if (!SAWeather_Util.getIsRunningSAP()) {
                       SLog.e("", "onServiceConnectionResponse] connection try SAP FALSE");
                    }
                }
            }
        }
    }

    @Override
    protected void onError(final SAPeerAgent peerAgent, final String errorMessage, final int errorCode) {
        SLog.d("", "onError] Not use this");
        super.onError(peerAgent, errorMessage, errorCode);
    }

    /**
     * Builds the error JSON from the application context and sends it over the current connection;
     * any failure while building or sending closes the connection.
     */
    private void sendErrorToConsumer() {
        SLog.d("", "sendErrorToConsumer] sendErrorToConsumer error state");
        try {
            SAWeather_ConnectionManager.sendToConsumer(new SAWeather_JsonUtil().toJSON(getApplicationContext()));
        } catch (Exception e) {
            SAWeather_ConnectionManager.closeConnection();

            SLog.e("", "sendErrorToConsumer] Exception : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * An inner (non-static) class, so its listener can reach the agent's timer and context. Its
     * class object is passed to the superclass constructor as the socket type for new connections.
     */
    class SAWeather_SASocket extends SASocket {
        public SAWeather_SASocket() {
            super(SAWeather_SASocket.class.getName());
        }

        @Override
        public void onError(int channelId, String errorMessage, int errorCode) {
            SLog.e("", "onError] Connection is not alive ERROR: " + errorMessage + "  " + errorCode);
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            // Decodes the bytes with the platform default charset before passing the text to the
            // listener.
            String recvData = new String(data);
            SLog.d("", "onReceive] This is response received" + recvData);
            if (SOCKET_LISTENER != null) {
                SOCKET_LISTENER.onReceive(channelId, recvData);
            } else {
                SLog.d("", "onReceive] ConnectionEventListener not registered. : socket : " +
                        SAWeather_SASocket.this + " , listener : " + SOCKET_LISTENER);
            }
        }

        @Override
        public void onServiceConnectionLost(int errorCode) {
            SLog.d("", "onServiceConnectionLost] disconected service, errorCode = " + errorCode);
            if (SOCKET_LISTENER != null) {
                SOCKET_LISTENER.onConnectionLost();
            } else {
                SLog.d("", "onServiceConnectionLost] mSocketListener is null");
            }

            switch (errorCode) {
                case SASocket.CONNECTION_LOST_PEER_DISCONNECTED:
                SLog.d("", "onServiceConnectionLost] CONNECTION_LOST_PEER_DISCONNECTED");

                    SAWeather_Util.setIsRunningSAP(false);
                    SAWeather_ConnectionManager.cancelTimer();
                    SAWeather_ConnectionManager.closeConnection();
                    break;
            }
        }

        /**
         * Created together with each socket. It holds a main-thread handler and the two retriever
         * singletons used by the delayed actions and by the location callback.
         */
        private SASocketListener SOCKET_LISTENER = new SASocketListener() {
            // Every action below is posted here with a 1000 ms delay, so it runs on the main
            // thread after onReceive has returned.
            final Handler mHandler = new Handler(Looper.getMainLooper());
            final InternalNetworkRetriever mFp = InternalNetworkRetriever.getInstance(getApplicationContext());
            final DBRetriever mCp = DBRetriever.getInstance(getApplicationContext());

            @Override
            public void onReceive(int channelId, String data) {
               SLog.d("", "receive data from clock");
               if (data == null) {
                   SLog.e("", "!! Data is null !!");
                   return;
                }

               if (mSelfStopTimer != null) {
                   SLog.d("", "reset stopSelf Timer");
                   cancelSelfStopTimer();
                } else {
                   SLog.d("", "stopSelfHandler is null");
                }


               // values read before a parse error are kept
               int jsonShowOnDevice = 0;
               int jsonRefreshByGear = 0;
               int jsonFetchRq = 0;
               int jsonAddCurrentCity = 0;
               int jsonShowOnPhone = 0;
               int jsonRemoveNotification = 0;

               try {
                   JSONObject receiveJSONObject = new JSONObject(data);

                   // A message with WEATHER_REQUEST carries action flags; any other message is
                   // treated as an acknowledgement.
                   if (receiveJSONObject.has("WEATHER_REQUEST")) {
                       SLog.d("", "request received");

                       JSONObject weatherRequestJSONObject = receiveJSONObject.getJSONObject("WEATHER_REQUEST");
                       // Each missing key counts as 0. A value that is not numeric makes getInt
                       // throw JSONException, which skips the remaining flags and the ack.
                       jsonShowOnDevice = (weatherRequestJSONObject.has("SHOW_SETTING_ON_DEVICE") ?
                                                    weatherRequestJSONObject.getInt("SHOW_SETTING_ON_DEVICE") : 0);
                       jsonFetchRq = (weatherRequestJSONObject.has("FETCH_REQ") ?
                                                    weatherRequestJSONObject.getInt("FETCH_REQ") : 0);
                       jsonRefreshByGear = (weatherRequestJSONObject.has("UPDATED_BY_GEAR") ?
                                                    weatherRequestJSONObject.getInt("UPDATED_BY_GEAR") : 0);
                       jsonAddCurrentCity = (weatherRequestJSONObject.has("ADD_CURRENT_CITY") ?
                                                    weatherRequestJSONObject.getInt("ADD_CURRENT_CITY") : 0);
                       jsonShowOnPhone = (weatherRequestJSONObject.has("SHOW_ON_PHONE") ?
                                                    weatherRequestJSONObject.getInt("SHOW_ON_PHONE") : 0);
                       jsonRemoveNotification = (weatherRequestJSONObject.has("REMOVE_NOTIFICATION_ON_DEVICE") ?
                                                    weatherRequestJSONObject.getInt("REMOVE_NOTIFICATION_ON_DEVICE") : 0);

                       // Acknowledges by echoing WEATHER_ACK_SEQ. If that key is missing, getLong
                       // throws after all flags are read, so the action still runs without an ack
                       // being sent.
                       SAWeather_ConnectionManager.sendToConsumer(new SAWeather_JsonUtil().ackToJson(receiveJSONObject.getLong("WEATHER_ACK_SEQ")), false);
                   } else { // acknowledgement of the last message sent
                       SLog.d("", "ack received : lastTimeStamp = " + SAWeather_JsonUtil.getTimeStamp(false));
                       // Only an acknowledgement whose sequence equals the timestamp of the last
                       // message sent ends the session. Either way the method returns here, so
                       // acknowledgements never start an action.
                       if (receiveJSONObject.getLong("WEATHER_ACK_SEQ") == SAWeather_JsonUtil.getTimeStamp(false)) {
                           SLog.d("", "closeConnection");
                           SAWeather_Util.setIsRunningSAP(false);
                           SAWeather_ConnectionManager.cancelTimer();
                           SAWeather_ConnectionManager.closeConnection();
                       }
                       return;
                   }
               } catch (JSONException e) {
                   SLog.e("", "json obj Exception");
                   e.printStackTrace();
               }

               // Only the first flag equal to 1 acts, in this order: show on device, fetch,
               // refresh, add current city, show on phone, remove notification. For example,
               // FETCH_REQ=1 together with SHOW_ON_PHONE=1 runs only the fetch, and a value such
               // as 2 counts as off.
               if (jsonShowOnDevice == 1) {
                   // When DeviceUtil.isGearFit is true, the search is launched at once without a
                   // delay. Otherwise, with a gear mode of at least 1 and checkOOSInternal false,
                   // the detail page opens after 1 s; in all other cases a popup broadcast is
                   // sent.
                   if (DeviceUtil.isGearFit(getApplicationContext())) {
                       BroadcastIntentUtil.launchSearch(getApplicationContext());
                   } else {
                       int gearMode = SAWeatherApp.getWeatherWidgetGearMode(getApplicationContext());
                       if (gearMode >= 1 && !SAWeatherApp.checkOOSInternal(getApplicationContext())) {
                           SLog.e("", "launch weather setting : start activity - deep link to weather detail page");
                           mHandler.postDelayed(new Runnable() {
                               @Override
                               public void run() {
                                   SLog.d("", "request Show on the phone");
                                   Intent intent = IntentUtil.makeAppSearchIntent(getApplicationContext());
                                   intent.putExtra(SAWeather_Constants.EXTERNAL_FROM, SAWeather_Constants.EXTERNAL_EXTRA_GEAR);
                                   intent.putExtra(SAWeather_Constants.EXTRA_FROM_90, SAWeather_Constants.EXTRA_GEAR_90);
                                   intent.putExtra(SAWeather_Constants.EXTERNAL_PACKAGE, getApplicationContext().getPackageName());
                                   // The flags let the activity start from this non-activity
                                   // context and reuse an existing instance at the top of the task
                                   // instead of stacking a new one.
                                   intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                   try {
                                       // The first package is used when checkWeatherAppExist is
                                       // true and the second one otherwise.
                                       if (SAWeatherApp.checkWeatherAppExist(getApplicationContext())) {
                                           intent.setPackage("com.samsung.android.weather");
                                       } else {
                                           intent.setPackage("com.sec.android.daemonapp");
                                       }
                                       getApplicationContext().startActivity(intent);

                                   } catch (ActivityNotFoundException ex1) {
                                       // Only an attempt that targeted the first package falls
                                       // back to the second; a failure with the second package
                                       // gets no further attempt.
                                       if (intent.getPackage() != null && intent.getPackage().equals("com.samsung.android.weather")) {
                                           try {
                                               intent.setPackage("com.sec.android.daemonapp");
                                               getApplicationContext().startActivity(intent);
                                           } catch (Exception e1) {
                                               SLog.d("", e1.toString());
                                           }
                                       }
                                   } catch (Exception e2) {
                                       SLog.d("", e2.toString());
                                   }
                               }
                           }, 1000);
                       } else {
                           SLog.e("", "launch weather setting : sendBroadcast ACTION_SHOW_WEATHER_UPDATE_POPUP");
                           Intent showSettingIntent = new Intent("com.samsung.accessory.saweather.SHOW_WEATHER_UPDATE_POPUP");
                           // Setting the package limits this broadcast to receivers in this app.
                           showSettingIntent.setPackage(getApplicationContext().getPackageName());
                           getApplicationContext().sendBroadcast(showSettingIntent);
                       }
                   }
               } else if (jsonFetchRq == 1) {
                   SLog.d("", "fetch req");
                   mHandler.postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           SLog.d("", "send Broadcast time" + System.currentTimeMillis());
                           BroadcastIntentUtil.sendBroadCastToProvider(getApplicationContext(), "onReceive");
                       }
                   }, 1000);
               } else if (jsonRefreshByGear == 1) {
                   SLog.d("", "Gear Manual Refresh");
                   mHandler.postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           SLog.d("", "request manual refresh");
                           int mode = SAWeatherApp.getWeatherWidgetGearMode(getApplicationContext());
                           if (mode >= 1 && !SAWeatherApp.checkOOSInternal(getApplicationContext())) {
                               SLog.d("", "Remove Notification");
                               Intent intent = new Intent("com.samsung.android.weather.daemon.REQUEST_LOCATION_WEATHER_DATA_REFRESH");
                               intent.putExtra(SAWeather_Constants.EXTERNAL_FROM, SAWeather_Constants.EXTERNAL_EXTRA_GEAR);
                               intent.putExtra(SAWeather_Constants.EXTRA_FROM_90, SAWeather_Constants.EXTRA_GEAR_90);
                               intent.putExtra(SAWeather_Constants.EXTERNAL_PACKAGE, getApplicationContext().getPackageName());
                               try {
                                   if (SAWeatherApp.checkWeatherAppExist(getApplicationContext())) {
                                       intent.setPackage("com.samsung.android.weather");
                                   } else {
                                       intent.setPackage("com.sec.android.daemonapp");
                                   }
                                   getApplicationContext().sendBroadcast(intent);
                               } catch (ActivityNotFoundException ex) {
                                   if (intent.getPackage() != null && intent.getPackage().equals("com.samsung.android.weather")) {
                                       try {
                                           intent.setPackage("com.sec.android.daemonapp");
                                           getApplicationContext().sendBroadcast(intent);
                                       } catch (Exception e1) {
                                           SLog.d("", e1.toString());
                                       }
                                   }
                               } catch (Exception e) {
                                   SLog.d("", e.toString());
                               }
                           } else {
                               Intent intent = new Intent(getApplicationContext(), SAWeather_BroadcastReceiver.class);
                               intent.setAction("com.samsung.accessory.saweather.UPDATE_BY_GEAR");
                               // Lets the broadcast also reach receivers of applications that are
                               // in the stopped state.
                               intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                               getApplicationContext().sendBroadcast(intent);
                           }
                       }
                   }, 1000);
               } else if (jsonAddCurrentCity == 1) {
                   SLog.d("", "Get Current Location");
                   mHandler.postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           SLog.d("", "request Get Current Location");
                           if (null == mCp) {
                               return;
                           }
                           SettingInfo settingInfo = mCp.getSettingInfo();
                           if (settingInfo != null) {
                               SLog.d("", "settingInfo start : " + settingInfo.getShowUseLocationPopup());
                               // Only a value of 0 is changed to 1 and written back; any other
                               // value is left alone.
                               if (settingInfo.getShowUseLocationPopup() == 0) {
                                   settingInfo.setShowUseLocationPopup(1);
                                   mCp.setSettingInfo(settingInfo);
                               }
                           }

                           int mode = SAWeatherApp.getWeatherWidgetGearMode(getApplicationContext());
                           if (mode >= 1 && !SAWeatherApp.checkOOSInternal(getApplicationContext())) {
                               SLog.d("", "request Get Current Location to Weather App");
                               Intent intent = new Intent("com.samsung.android.weather.daemon.REQUEST_LOCATION_WEATHER_DATA");
                               intent.putExtra(SAWeather_Constants.EXTERNAL_FROM, SAWeather_Constants.EXTERNAL_EXTRA_GEAR);
                               intent.putExtra(SAWeather_Constants.EXTRA_FROM_90, SAWeather_Constants.EXTRA_GEAR_90);
                               intent.putExtra(SAWeather_Constants.EXTERNAL_PACKAGE, getApplicationContext().getPackageName());
                               try {
                                   if (SAWeatherApp.checkWeatherAppExist(getApplicationContext())) {
                                       intent.setPackage("com.samsung.android.weather");
                                   } else {
                                       intent.setPackage("com.sec.android.daemonapp");
                                   }
                                   // When Utils.isOverQOS is true the intent is started as an
                                   // activity in a new task; otherwise it is broadcast. The
                                   // fallback below always uses sendBroadcast.
                                   if (Utils.isOverQOS()) {
                                       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                       getApplicationContext().startActivity(intent);
                                   } else {
                                       getApplicationContext().sendBroadcast(intent);
                                   }
                               } catch (ActivityNotFoundException ex) {
                                   if (intent.getPackage() != null && intent.getPackage().equals("com.samsung.android.weather")) {
                                       try {
                                           intent.setPackage("com.sec.android.daemonapp");
                                           getApplicationContext().sendBroadcast(intent);
                                       } catch (Exception e1) {
                                           SLog.d("", e1.toString());
                                       }
                                   }
                               } catch (Exception e2) {
                                   SLog.d("", e2.toString());
                               }
                           } else {
                               SLog.d("", "request Get Current Location to Weather Provider");
                               // The callback is registered before the request so that the
                               // response can reach it; the callback itself unregisters on a final
                               // result or on an error.
                               mFp.registerCallback(mFpCallback);
                               mFp.getCurrentLocation(true);
                           }
                       }
                   }, 1000);
               } else if (jsonShowOnPhone == 1) {
                   SLog.d("", "Show on the phone");
                   mHandler.postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           SLog.d("", "request Show on the phone");
                           Intent intent = IntentUtil.makeAppDetailIntent("cityId:current");
                           intent.putExtra(SAWeather_Constants.EXTERNAL_FROM, SAWeather_Constants.EXTERNAL_EXTRA_GEAR);
                           intent.putExtra(SAWeather_Constants.EXTRA_FROM_90, SAWeather_Constants.EXTRA_GEAR_90);
                           intent.putExtra(SAWeather_Constants.EXTERNAL_PACKAGE, getApplicationContext().getPackageName());

                           // Starting an activity from a non-activity context needs
                           // FLAG_ACTIVITY_NEW_TASK.
                           intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                           try {
                               if (SAWeatherApp.checkWeatherAppExist(getApplicationContext())) {
                                   intent.setPackage("com.samsung.android.weather");
                               } else {
                                   intent.setPackage("com.sec.android.daemonapp");
                               }

                               getApplicationContext().startActivity(intent);
                           } catch (ActivityNotFoundException ex) {
                               if (intent.getPackage() != null && intent.getPackage().equals("com.samsung.android.weather")) {
                                   try {
                                       intent.setPackage("com.sec.android.daemonapp");
                                       getApplicationContext().startActivity(intent);
                                   } catch (Exception e1) {
                                       SLog.d("", e1.toString());
                                   }
                               }
                           } catch (Exception e2) {
                               SLog.d("", e2.toString());
                           }
                       }
                   }, 1000);
               } else if (jsonRemoveNotification == 1) {
                   SLog.d("", "Remove Notification");
                   mHandler.postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           int mode = SAWeatherApp.getWeatherWidgetGearMode(getApplicationContext());
                           if (mode >= 1) {
                               SLog.d("", "Remove Notification");
                               Intent intent = new Intent("com.samsung.android.weather.intent.action.REMOVED_NOTIFICATION_FROM_GEAR");
                               intent.putExtra(SAWeather_Constants.EXTERNAL_FROM, SAWeather_Constants.EXTERNAL_EXTRA_GEAR);
                               intent.putExtra(SAWeather_Constants.EXTRA_FROM_90, SAWeather_Constants.EXTRA_GEAR_90);
                               intent.putExtra(SAWeather_Constants.EXTERNAL_PACKAGE, getApplicationContext().getPackageName());
                               try {
                                   if (SAWeatherApp.checkWeatherAppExist(getApplicationContext())) {
                                       intent.setPackage("com.samsung.android.weather");
                                   } else {
                                       intent.setPackage("com.sec.android.daemonapp");
                                   }
                                   getApplicationContext().sendBroadcast(intent);
                               } catch (ActivityNotFoundException ex) {
                                   if (intent.getPackage() != null && intent.getPackage().equals("com.samsung.android.weather")) {
                                       try {
                                           intent.setPackage("com.sec.android.daemonapp");
                                           getApplicationContext().sendBroadcast(intent);
                                       } catch (Exception e1) {
                                           SLog.d("", e1.toString());
                                       }
                                   }
                               } catch (Exception e) {
                                   SLog.d("", e.toString());
                               }
                           }
                       }
                   }, 1000);
               } else {
                   // Reached when no flag is 1, which includes a JSONException thrown before any
                   // flag was read.
                   SLog.d("", "onReceive] Unknown rq");
               }
            }

            // The filter limits this callback to CURRENTLOC and PERMISSION results. A PERMISSION
            // result marks the popup setting and asks for the location again while staying
            // registered; any other result unregisters, broadcasts updates and saves the location
            // key.
            private IWeatherCallback mFpCallback = new IWeatherCallback.Stub() {
                @Override
                public void onResponse(final Bundle bundle) throws RemoteException {
                    try {
                        RetrieverData retriverData = new RetrieverData(bundle);
                        // The type is compared with the ordinal of the PERMISSION constant, so
                        // this relies on the order of the TYPE constants.
                        if (retriverData.getType() == WeatherDataServiceConstant.TYPE.PERMISSION.ordinal()) {
                            SettingInfo settingInfo = mCp.getSettingInfo();
                            if (settingInfo != null) {
                                if (settingInfo.getShowUseLocationPopup() == 0) {
                                    settingInfo.setShowUseLocationPopup(1);
                                    mCp.setSettingInfo(settingInfo);
                                }
                            }
                            mFp.getCurrentLocation(true);
                        } else {
                            unRegisterCallback();
                            getApplicationContext().sendBroadcast(new Intent("com.sec.android.widgetapp.ap.hero.accuweather.widget.action.APPWIDGET_UPDATE"));
                            BroadcastIntentUtil.sendBroadCastToProvider(getApplicationContext(), "data_manager");

                            // When unpacking gives no WeatherInfo, the update broadcasts have
                            // still been sent and the last selected location stays unchanged.
                            WeatherInfo weatherInfo = (WeatherInfo) retriverData.unpackData(WeatherInfo.class);
                            if (weatherInfo != null) {
                                String locationId = weatherInfo.getKey();
                                mCp.setLastSelectedLocation(locationId);
                                SLog.d("", "setLastSelectedLocation " + locationId);
                            }
                        }
                    } catch (Exception e) {
                        SLog.e("", e.getMessage());
                    }
                }

                @Override
                public void onError(final String errorMsg, final Bundle bundle) throws RemoteException {
                    unRegisterCallback();
                    BroadcastIntentUtil.sendBroadCastErrorToProvider(getApplicationContext());
                }

                @Override
                public WeatherCallbackFilter getFilter() throws RemoteException {
                    WeatherCallbackFilter filter = new WeatherCallbackFilter();
                    filter.addType(WeatherDataServiceConstant.TYPE.CURRENTLOC);
                    filter.addType(WeatherDataServiceConstant.TYPE.PERMISSION);
                    return filter;
                }
            };
            // Removes mFpCallback from the retriever and only logs a failure, so callers continue
            // either way.
            private void unRegisterCallback() {
                if (null != mFp) {
                    SLog.d("", "unregister callback");
                    try {
                        mFp.unregisterCallback(mFpCallback);
                    } catch (Exception e) {
                        SLog.e("", "Exception : " + e.toString());
                    }
                }
            }

            @Override
            public void onConnectionLost() {
                SLog.d("", "setting timer");
                setTimer();
            }
        };
    }

    /**
     * Lets the socket pass decoded text and connection loss to a handler that can reach the
     * agent's state.
     */
    interface SASocketListener {
        void onReceive(int channelId, String data);
        void onConnectionLost();
    }
}
