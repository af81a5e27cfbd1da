package com.samsung.accessory.goproviders.samusic.controller;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.samsung.accessory.goproviders.samusic.mediasession.SAMediaAppResponseListener;
import com.samsung.accessory.goproviders.samusic.mediasession.SAMediaAppsManager;
import com.samsung.accessory.goproviders.samusic.mediasession.SAMediaLPEventCommander;
import com.samsung.accessory.goproviders.samusic.message.SAPMessageAllowedHandler;
import com.samsung.accessory.goproviders.samusic.message.SAPMessageConnections;
import com.samsung.accessory.goproviders.samusic.message.SAPMessageListener;
import com.samsung.accessory.goproviders.samusic.message.SAPMessageManager;
import com.samsung.accessory.goproviders.samusic.message.SAPMessageSocket;
import com.samsung.accessory.goproviders.samusic.util.SAMusicAudioManager;
import com.samsung.accessory.goproviders.samusic.util.SAMusicConstants;
import com.samsung.accessory.goproviders.samusic.util.SAMusicDeviceHelper;
import com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles the received SA Protocol messages and connects them with the MediaSession APIs.
 * Messages through the socket are always JSON type.
 */
@TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
public class SAMusicLPController {

    private static final String TAG = SAMusicLPController.class.getSimpleName();

    protected Context mContext;
    protected boolean mIsMediaSessionInitialized;
    protected boolean mIsSamsungDevice;

    protected ComponentName mComponentName;
    protected MediaSessionManager mMediaSessionManager;
    protected ActiveMediaSessionsChangedImpl mActiveMediaSessionsChanged;
    protected List<ActiveSessionsChangedListener> mActiveSessionsChangedListeners;
    protected MediaControllerCallback mMediaControllerCallback;
    protected List<MediaController.Callback> mMediaControllerCallbackList;
    protected ConcurrentHashMap<String, SAMediaControllerCallback> mSAMediaControllerCallbackMap;
    protected ConcurrentHashMap<String, MediaController> mSAMediaControllerMap;
    protected MediaController mActiveController;

    protected SAPMessageConnections mSAPMessageConnections;
    protected SAPMessageManager mSAPMessageManager;
    protected SAPMessageListener mSAPMessageListener;
    protected HandleSAPMessageListenerImpl mHandleSAPMessageListener;

    protected SAPMessageAllowedHandler mSAPMessageAllowedHandler;
    protected AllowedOnMediaChangedImpl mAllowedOnMediaChanged;

    protected SAMusicAudioManager mSAMusicAudioManager;

    protected MediaAppListChangedListenerImpl mMediaAppListChangedListener;
    protected SAMediaAppsManager mSAMediaAppsManager;

    protected SAMediaLPEventCommander mSAMediaLPEventCommander;
    protected AppResponseListenerImpl mAppResponseListener;

    protected Handler mMainHandler;

    /**
     * The SAMusicLPController constructor.
     * @param context a application context
     * @param listener sends the made messages to the watch
     * @param handler the handler of the thread the media callbacks run on
     */
    public SAMusicLPController(Context context, SAPMessageListener listener, Handler handler) {
        Log.d(TAG, "SAMusicLPController()");

        // The order matters. The message objects use mContext from initValues, and the media
        // objects are created last, after the message manager they report into.
        initValues(context);
        initSAPMessage();
        mSAPMessageListener = listener;
        mMainHandler = handler;
        initMediaSessionObjects();
    }

    /**
     * It initializes the member variables.
     * @param context a application context
     */
    protected void initValues(Context context) {
        mContext = context;

        mIsMediaSessionInitialized = false;
        mIsSamsungDevice = SAMusicDeviceHelper.isSamsungMobile();
    }

    /**
     * It initializes the member variables related the socket communication.
     */
    protected void initSAPMessage() {
        mSAPMessageConnections = new SAPMessageConnections();
        mSAPMessageListener = new SAPMessageListenerImpl();
        mHandleSAPMessageListener = new HandleSAPMessageListenerImpl();
        mSAPMessageManager = new SAPMessageManager(mHandleSAPMessageListener);

        mAllowedOnMediaChanged = new AllowedOnMediaChangedImpl();
        mSAPMessageAllowedHandler = new SAPMessageAllowedHandler(mContext, mAllowedOnMediaChanged);

        mSAMusicAudioManager = new SAMusicAudioManager(mContext);
    }

    /**
     * It initializes the member variables related the MediaSession API and Media App managing.
     */
    protected void initMediaSessionObjects() {
        mComponentName = new ComponentName(mContext.getPackageName(), NotificationListener.class.getName());

        mMediaSessionManager = (MediaSessionManager)mContext.getSystemService(Context.MEDIA_SESSION_SERVICE);
        mActiveMediaSessionsChanged = new ActiveMediaSessionsChangedImpl();
        mActiveSessionsChangedListeners = new ArrayList<>();

        mMediaControllerCallback = new MediaControllerCallback();
        mMediaControllerCallbackList = new ArrayList<>();
        mSAMediaControllerCallbackMap = new ConcurrentHashMap<>();
        mSAMediaControllerMap = new ConcurrentHashMap<>();

        mMediaAppListChangedListener = new MediaAppListChangedListenerImpl();
        mSAMediaAppsManager = new SAMediaAppsManager(mContext, mMediaAppListChangedListener, this);

        mAppResponseListener = new AppResponseListenerImpl();
        mSAMediaLPEventCommander = new SAMediaLPEventCommander(mContext, mAppResponseListener, mMainHandler, this);
    }

    /**
     * It connects the MediaSession API to be notified about control request.
     */
    protected void setMediaSessionCallbacks() {
        Log.d(TAG, "setMediaSessionCallbacks() - BEGIN");
        closeMediaSessionCallbacks();

        // The ComponentName points at the notification listener. getActiveSessions and this
        // listener need that listener to be enabled, which is why callers check isServiceEnabled
        // first.
        mMediaSessionManager.addOnActiveSessionsChangedListener(mActiveMediaSessionsChanged, mComponentName, mMainHandler);
        checkActiveMediaSession();

        mSAMediaAppsManager.resetSAMediaAppsManager(this);
        mSAMediaLPEventCommander.resetSAMediaLPEventCommander(this);

        mIsMediaSessionInitialized = true;

        Log.d(TAG, "setMediaSessionCallbacks() - END");
    }

    /**
     * It closes connected MediaController.
     */
    protected void closeMediaControllerCallback() {
        if (mActiveController != null) {
            mActiveController.unregisterCallback(mMediaControllerCallback);
            mActiveController = null;
        }
        Log.d(TAG, "closeMediaControllerCallback()");
    }

    /**
     * It unregisters and clears the callbacks of all tracked MediaControllers.
     */
    protected void closeAllSAMediaControllerCallbacks() {
        // Entries are removed while iterating the key set. This is allowed because the maps are
        // ConcurrentHashMaps, whose iterators do not throw on concurrent change. The clear calls
        // below cover any key added during the loop.
        if (!mSAMediaControllerMap.isEmpty()) {
            for (String keys : mSAMediaControllerMap.keySet()) {
                MediaController conn = mSAMediaControllerMap.get(keys);
                // The callback is looked up by the same key. Both maps are always filled together
                // in refreshMediaControllerCallbacks, so they hold the same keys.
                conn.unregisterCallback(mSAMediaControllerCallbackMap.get(keys));

                mSAMediaControllerMap.remove(keys);
                mSAMediaControllerCallbackMap.remove(keys);
            }

            mSAMediaControllerMap.clear();
            mSAMediaControllerCallbackMap.clear();
        }
    }

    /**
     * It closes the MediaSession API.
     */
    protected void closeMediaSessionCallbacks() {
        // Closes in order: the single active callback, then all tracked callbacks, then the
        // session listener. The manager can be null if this runs before initMediaSessionObjects.
        closeMediaControllerCallback();
        closeAllSAMediaControllerCallbacks();

        if (mMediaSessionManager != null) {
            mMediaSessionManager.removeOnActiveSessionsChangedListener(mActiveMediaSessionsChanged);
        }

        mIsMediaSessionInitialized = false;

        Log.d(TAG, "closeMediaSessionCallbacks()");
    }

    /**
     * It closes and clears all objects.
     */
    public void closeController() {
        // Closes the session callbacks first, while the listener lists still exist. The lists are
        // then set to null, so this object cannot be used again after closing.
        closeMediaSessionCallbacks();

        removeAllMediaControllerCallback();
        removeAllActiveMediaSessionsChangedListener();

        if (mSAPMessageManager != null) {
            mSAPMessageManager.close();
            mSAPMessageManager = null;
        }

        if (mSAPMessageConnections != null) {
            mSAPMessageConnections.closeAllSocketConnections();
            mSAPMessageConnections = null;
        }

        if (mSAPMessageAllowedHandler != null) {
            mSAPMessageAllowedHandler.close();
            mSAPMessageAllowedHandler = null;
        }

        if (mSAMusicAudioManager != null) {
            mSAMusicAudioManager.close();
            mSAMusicAudioManager = null;
        }

        // Do not reset values here.

        Log.d(TAG, "closeController()");
    }

    /**
     * It checks the Notification Listener Service status and initializes Media Session.
     * @return the initialized state in case of the Notification Listener is enabled.
     */
    public boolean handleMediaSessionInitialization() {
        if (SAMusicDeviceHelper.isServiceEnabled(mContext)) {
            if (!mIsMediaSessionInitialized) {
                setMediaSessionCallbacks();
            }
        } else {
            closeMediaSessionCallbacks();
            Log.d(TAG, "handleMediaSessionInitialization(): " + mIsMediaSessionInitialized);
        }
        return mIsMediaSessionInitialized;
    }

    /**
     * It opens the socket connection with the SAAgent.
     * @param socket It is opened by the SACallback.
     */
    public void addSocketConnection(SASocket socket) {
        // A null socket is not added and is logged as "null", the same as a failed add.
        boolean result = false;
        if (socket != null) {
            result = mSAPMessageConnections.addSocketConnection(socket, mSAPMessageListener);
        }

        Log.d(TAG, "addSocketConnection(): Socket is " + (result?"added":"null"));
    }

    /**
     * A new watch connection: the media sessions are followed from now on (while the notification
     * listener has access).
     */
    public void sendNewConncectionAdded() {
        handleMediaSessionInitialization();
    }

    /**
     * It handles the Action string obtained from the start Intent.
     * @param intent It could contains the Action data.
     */
    public void handleOnStartCommand(Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                handleBootCompleted();
            }
            else if (SAMusicConstants.MediaAction.LISTEN_ACTIONS.contains(action)) {
                handleMusicStatusChanged(intent);
            }
        }
    }

    /**
     * It attaches the Active Session changed listener to support the event related to MediaController.
     * @param listener the observer
     */
    public void addActiveSessionsChangedListener(ActiveSessionsChangedListener listener) {
        mActiveSessionsChangedListeners.add(listener);
    }

    /**
     * It attaches the MediaController callback to support the event related to MediaController.Callback.
     * @param callback the observer
     */
    public void addMediaControllerCallback(MediaController.Callback callback) {
        mMediaControllerCallbackList.add(callback);
    }

    /**
     * It gives the current MediaController.
     * @return the current MediaController
     */
    public MediaController getActiveController() {
        return mActiveController;
    }

    /**
     * It gives the all MediaController list.
     * @return the all MediaController list
     */
    public List<MediaController> getMediaControllers() {
        return mMediaSessionManager.getActiveSessions(mComponentName);
    }

    /**
     * It changes the allowed status to control the Music Player via SAP Message.
     * @param isAllowed
     */
    public void setAllowMessage(boolean isAllowed) {
        mSAPMessageAllowedHandler.setAllowed(isAllowed);
    }

    /**
     * It unattaches all Active Session changed listeners.
     */
    protected void removeAllActiveMediaSessionsChangedListener() {
        if (mActiveSessionsChangedListeners != null) {
            mActiveSessionsChangedListeners.clear();
            mActiveSessionsChangedListeners = null;
        }
    }

    /**
     * It unattaches all Media Controller callback.
     */
    protected void removeAllMediaControllerCallback() {
        if (mMediaControllerCallbackList != null) {
            mMediaControllerCallbackList.clear();
            mMediaControllerCallbackList = null;
        }
    }

    /**
     * It performs the command on every attached MediaController callback.
     */
    protected void performOnAllCallbacks(@NonNull CallbackCommand command) {
        for (MediaController.Callback callback : mMediaControllerCallbackList) {
            if (callback != null) {
                command.perform(callback);
            }
        }
    }

    /**
     * It checks the active MediaController and initiates the events.
     */
    protected void checkActiveMediaSession() {
        if (mIsSamsungDevice) {
            setActiveControllerAtOnce(getMediaControllers());
        } else {
            refreshMediaControllerCallbacks(getMediaControllers());
        }
    }

    /**
     * It sets active controller with the current executed MediaController.
     * @param controllers if null, there is no active controller.
     */
    private void setActiveControllerAtOnce(@Nullable List<MediaController> controllers) {
        Log.d(TAG, "setActiveControllerAtOnce()");
        closeMediaControllerCallback();

        if ((controllers != null) && (!controllers.isEmpty())) {
            mActiveController = controllers.get(0);
            if (mActiveController != null) {

                Log.d(TAG, "setActiveControllerAtOnce(): current[" + mActiveController.getPackageName() + "]");
                mActiveController.registerCallback(mMediaControllerCallback, mMainHandler);

                mSAMediaAppsManager.changeTargetAppByActiveController(mActiveController);
                sendActiveInitMessages(mSAMediaAppsManager.getTargetApp(), mSAMediaAppsManager.getTargetAppName());
            }
        }
    }

    /**
     * It makes MediaControllerCallback wrappers for all controllers and give the all execution status to refresher.
     * @param controllers if null, there is no active controller.
     */
    private void refreshMediaControllerCallbacks(List<MediaController> controllers) {
        Log.d(TAG, "refreshMediaControllerCallbacks()");

        // Old callbacks must be unregistered before new ones are added. Otherwise controllers from
        // the previous list would keep calling back into this class.
        closeAllSAMediaControllerCallbacks();

        // On this path mActiveController is not registered with mMediaControllerCallback. It is
        // cleared here so that refreshActiveController reports a change relative to "NULL".
        mActiveController = null;

        if ((controllers != null) && (!controllers.isEmpty())) {
            SAMediaControllerCallback callback;
            for (MediaController conn : controllers) {
                if (conn != null) {
                    callback = new SAMediaControllerCallback();
                    callback.setPackageName(conn.getPackageName());
                    conn.registerCallback(callback, mMainHandler);

                    mSAMediaControllerCallbackMap.put(conn.getPackageName(), callback);
                    mSAMediaControllerMap.put(conn.getPackageName(), conn);
                }
            }

            refreshActiveController(controllers);

            if (mActiveController != null) {
                mSAMediaAppsManager.changeTargetAppByActiveController(mActiveController);
                sendActiveInitMessages(mSAMediaAppsManager.getTargetApp(), mSAMediaAppsManager.getTargetAppName());
            }
        }
    }

    /**
     * It checks and gets active MediaController.
     * @param controllers
     * @return true if active controller is changed.
     */
    private boolean refreshActiveController(List<MediaController> controllers) {

        boolean updated = true;
        String previous = (mActiveController == null) ?"NULL" :mActiveController.getPackageName();

        if ((controllers != null) && (!controllers.isEmpty())) {

            int activeindex = 0;
            int previousState = 0;
            long lastPosUpdateTime = 0;
            int count = controllers.size();
            int index = 0;
            PlaybackState playState;
            boolean isHasPlaying = false;

            Log.d(TAG, "refreshActiveController(count: " + count + "): BEGIN");
            // With a single controller the loop is skipped and index 0 is used directly, whatever
            // its state.
            if (count > 1) {
                for (MediaController conn : controllers) {
                    if (conn != null) {
                        playState = conn.getPlaybackState();
                        if (playState != null) {
                            boolean compareTime = true;
                            int state = playState.getState();
                            Log.d(TAG, "refreshActiveController(" + index + "): PlayState: " + state + ", UpdateTime: " + playState.getLastPositionUpdateTime() + " <--- " + conn.getPackageName());
                            if (state > PlaybackState.STATE_PAUSED) {
                                isHasPlaying = true;
                            }

                            // A candidate is compared against the best one so far only when its
                            // state is at least as high, so a higher state such as PLAYING beats a
                            // more recent PAUSED. A lower state never takes over, whatever its
                            // update time.
                            if (previousState == state) {
                                // When the first controller is already PLAYING and a later one is
                                // also PLAYING, the first keeps priority and time is not compared.
                                // Only index 0 is protected this way; among later PLAYING
                                // controllers the most recent update time wins.
                                if ((previousState == PlaybackState.STATE_PLAYING) && (activeindex == 0) && (index > 0)) {
                                    Log.d(TAG, "refreshActiveController(" + index + "): " + activeindex + " and " + index + " are on PLAYING state.");
                                    compareTime = false;
                                }
                            } else {
                                // A state lower than the current best skips the time comparison.
                                // Example: best is PLAYING (3) and this one is PAUSED (2), so the
                                // PAUSED controller is ignored even if it updated later.
                                if (previousState > state) {
                                    compareTime = false;
                                }
                            }

                            if (compareTime) {
                                // The candidate wins only with a strictly newer update time.
                                // Because lastPosUpdateTime starts at 0, the first controller with
                                // a non-null state and a positive time becomes the best, and
                                // previousState then follows it.
                                if (lastPosUpdateTime < playState.getLastPositionUpdateTime()) {
                                    previousState = state;
                                    lastPosUpdateTime = playState.getLastPositionUpdateTime();
                                    activeindex = index;
                                }
                            }
                        } else {
                            Log.d(TAG, "refreshActiveController(" + index + "): " + conn.getPackageName() + ", PlayState: NULL");

                            // A controller without a PlaybackState is chosen only if it is the
                            // last in the list and no earlier one was in a state above PAUSED.
                            // Example: [PAUSED, null] selects index 1, but [PLAYING, null] keeps
                            // the PLAYING one.
                            if ((!isHasPlaying) && (index == count - 1)) {
                                activeindex = index;
                                Log.d(TAG, "refreshActiveController(" + index + "): There is no controller has over 'STATE_PLAYING'.");
                            }
                        }
                    } else {
                        Log.e(TAG, ">>> refreshActiveController(" + index + "): MediaController is NULL");
                    }
                    index++;
                }
            }

            // It is not being checked that MediaController is changed. Just update.
            mActiveController = controllers.get(activeindex);
            Log.d(TAG, "refreshActiveController(active: " + activeindex + "): END - [" + mActiveController.getPackageName() + "]");
        } else {
            mActiveController = null;   //reset for changing.
            Log.d(TAG, "refreshActiveController(): END - [NULL]");
        }

        String current = (mActiveController == null) ?"NULL" :mActiveController.getPackageName();

        // The result compares package names, not controller objects, so a new session from the
        // same app counts as unchanged. Both sides use "NULL" when there is no controller.
        if (TextUtils.equals(previous, current)) {
            updated = false;
        }

        Log.d(TAG, "refreshActiveController(): [" + previous + "] ---> [" + current + "]");
        return updated;
    }

    /**
     * Runs on every playback state change of any tracked controller. The target app and the event
     * commander are always updated to the current active controller. Init messages are sent only
     * when the active package actually changed, which avoids flooding the wearable on repeated
     * updates.
     */
    private void refreshActiveControllerOnPlaybackStateChanged(List<MediaController> controllers) {

        boolean updated = refreshActiveController(controllers);

        Log.d(TAG, "refreshActiveControllerOnPlaybackStateChanged(): " + (updated?"changed.":"unchanged."));

        mSAMediaAppsManager.changeTargetAppByActiveController(mActiveController);
        mSAMediaLPEventCommander.setSAMediaLPEventCommander(mActiveController);

        if (updated) {
            sendActiveInitMessages(mSAMediaAppsManager.getTargetApp(), mSAMediaAppsManager.getTargetAppName());
        }
    }

    /**
     * It handles the volume and Bluetooth A2DP connection broadcasts.
     * @param intent it has the broadcast action.
     */
    public void handleMusicStatusChanged(Intent intent) {
        if (SAMusicDeviceHelper.isServiceEnabled(mContext)) {

            String action = intent.getAction();
            Log.d(TAG, "handleMusicStatusChanged(" + action + ")");

            if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                sendStreamVolume();
            } else if ("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                sendStreamVolume();
            }
        } else {
            Log.d(TAG, "handleMusicStatusChanged(): Notification listener is disabled.");
        }
    }

    /**
     * It is called by SAMessage Callback.
     * @param message
     */
    public void receiveSAPMessage(byte[] message) {
        mSAPMessageManager.parseReceivedSAPMessage(message);
    }

    /**
     * It sends SAMessage.
     * @param isSecured it affects to select a sending method between secureSend and send.
     * @param message The UTF-8 JSON format string.
     */
    protected void sendMadeSAPMessage(boolean isSecured, String message) {
        if (mSAPMessageAllowedHandler.isAllowed()) {
            mSAPMessageListener.onSendSAPMessage(isSecured, message);
        } else {
            Log.d(TAG, "sendMadeSAPMessage(): sending is not allowed.");
        }
    }

    /**
     * It handles the received message which is parsed by SAPMessageManager.
     * @param messageID
     * @param jsonObject
     */
    protected void handleReceivedSAPMessage(String messageID, JSONObject jsonObject) {
        // Each message id maps to one handler. Unknown ids and empty ids are ignored without a
        // reply.
        if (!TextUtils.isEmpty(messageID)) {

            Log.d(TAG, "handleReceivedSAPMessage(msg: " + messageID + ", ver: " + mSAMediaAppsManager.getGearPlugInVersion() + ")");

            if (messageID.compareTo("music-devicename-req") == 0) {
                sendDeviceNameResponse();
            } else if (messageID.compareTo("capability-feature-ind") == 0) {
                sendCapabilityFeatureResponse();
            } else if (messageID.compareTo("music-mediachanged-req") == 0) {
                // getString throws JSONException when "value" is missing, and the request is then
                // ignored. A missing "timeout" reads as 0 through optInt.
                try {
                    sendMediaChangedRequest((jsonObject.getString("value").compareToIgnoreCase("true") == 0), jsonObject.optInt("timeout"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (messageID.compareTo("music-setattribute-req") == 0) {
                try {
                    // All four keys are required here, because getString throws on any missing
                    // key. So the null branches in sendSetAttributeResponse are not reached from
                    // this path.
                    sendSetAttributeResponse(jsonObject.getString("mute"), jsonObject.getString("volume"), jsonObject.getString("repeat"), jsonObject.getString("shuffle"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (messageID.compareTo("music-getattribute-req") == 0) {
                sendGetAttributeResponse();
            } else if (messageID.compareTo("music-setsoundpath-req") == 0) {
                try {
                    sendSetSoundPathResponse(jsonObject.getString("soundPath"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (messageID.compareTo("music-getsoundpath-req") == 0) {
                sendGetSoundPathResponse();
            } else if (messageID.compareTo("music-remotecontrol-req") == 0) {
                try {
                    sendRemoteControl(jsonObject.getString("action"), jsonObject.getString("status"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (messageID.compareTo("music-checkinginstallation-req") == 0) {
                sendCheckingInstallationResponse();
            } else if (messageID.compareTo("music-applist-req") == 0) {
                sendAppListResponse();
            } else if (messageID.compareTo("music-appselect-req") == 0) {
                try {
                    sendAppSelect(jsonObject.getString("appId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (messageID.compareTo("music-queue-req") == 0) {
                sendQueue();
            } else if (messageID.compareTo("music-queueitemselected-req") == 0) {
                try {
                    sendQueueItemSelected(jsonObject.getString("queueID"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * It sends the first event to give the current information to the WearableApp.
     */
    protected void sendActiveInitMessages(String targetPackageName, String targetApp) {
        mSAPMessageManager.makeMediaChangedIndMessage("success", 0, targetPackageName, getMetadataFromActiveMediaController());
        mSAPMessageManager.makePlayStateChangeResponseMessage("success", 0, targetPackageName, getPlaybackStateFromActiveMediaController(), getPositionInPlaybackState());
        mSAPMessageManager.makeQueueChangedIndMessage("success", 0, targetPackageName, targetApp, getQueueFromActiveMediaController());
    }

    /**
     * It sends the empty info event to the WearableApp.
     */
    protected void sendEmptyInitMessages(String targetPackageName, String targetApp) {
        mSAPMessageManager.makeMediaChangedIndMessage("success", 0, targetPackageName, getEmptyMetadata());
        mSAPMessageManager.makePlayStateChangeResponseMessage("success", 0, targetPackageName, PlaybackState.STATE_STOPPED, 0);
        mSAPMessageManager.makeQueueChangedIndMessage("success", 0, targetPackageName, targetApp, null);
    }

    /**
     * It sends the current metadata in the active MediaController.
     */
    protected void sendMediaInfo() {
        mSAPMessageManager.makeMediaChangedIndMessage("success", 0, mSAMediaAppsManager.getTargetApp(), getMetadataFromActiveMediaController());
    }

    /**
     * It sends the current metadata, obtained from the callback.
     * @param metadata
     */
    protected void sendMediaInfo(MediaMetadata metadata) {
        mSAPMessageManager.makeMediaChangedIndMessage("success", 0, mSAMediaAppsManager.getTargetApp(), metadata);
    }

    /**
     * It sends the playback state of the active MediaController.
     */
    protected void sendPlaystate() {
        mSAPMessageManager.makePlayStateChangeResponseMessage("success", 0, mSAMediaAppsManager.getTargetApp(), getPlaybackStateFromActiveMediaController(), getPositionInPlaybackState());
    }

    /**
     * It sends the playback state, obtained from the callback.
     * @param state
     */
    protected void sendPlaystate(PlaybackState state) {
        // Only PAUSED and states above it, except BUFFERING and ERROR, are passed on. Everything
        // else, for example NONE (0) or STOPPED (1), is reported as PAUSED. This matches
        // getPlaybackStateFromActiveMediaController.
        int playstate = state.getState();
        if ((playstate < PlaybackState.STATE_PAUSED) || (playstate == PlaybackState.STATE_BUFFERING) || (playstate == PlaybackState.STATE_ERROR)) {
            playstate = PlaybackState.STATE_PAUSED;
        }
        mSAPMessageManager.makePlayStateChangeResponseMessage("success", 0, mSAMediaAppsManager.getTargetApp(), playstate, state.getPosition());
    }

    /**
     * It sends the current playing queueItem list in the active MediaController.
     */
    protected void sendQueue() {
        mSAPMessageManager.makeQueueChangedIndMessage("success", 0, mSAMediaAppsManager.getTargetApp(), mSAMediaAppsManager.getTargetAppName(), getQueueFromActiveMediaController());
    }

    /**
     * It sends the current playing queueItem list obtained from the callback.
     * @param queue
     */
    protected void sendQueue(List<MediaSession.QueueItem> queue) {
        mSAPMessageManager.makeQueueChangedIndMessage("success", 0, mSAMediaAppsManager.getTargetApp(), mSAMediaAppsManager.getTargetAppName(), queue);
    }

    /**
     * It sets the current selected queue item Id at the active MediaController.
     */
    protected void sendQueueItemSelected(String queueItemID) {
        Log.d(TAG, "sendQueueItemSelected(" + queueItemID + ")");

        if ((mActiveController == null) || TextUtils.isEmpty(queueItemID)) {
            Log.d(TAG, "sendQueueItemSelected(): no active controller.");
            return;
        }

        // Long.parseLong throws NumberFormatException on a non-numeric id. Only empty ids and a
        // missing controller are filtered out above.
        mActiveController.getTransportControls().skipToQueueItem(Long.parseLong(queueItemID));
    }

    /**
     * It sends the device name.
     */
    protected void sendDeviceNameResponse() {
        mSAPMessageManager.makeDeviceNameResponseMessage(Settings.System.getString(mContext.getContentResolver(), "device_name"), 0);
    }

    /**
     * It sends the capabilities.
     * String capability: On/Off of setting repeat/shuffle
     * int warningVolumeMax: Warning volume maximum
     * int maxVolume: Maximum volume
     */
    protected void sendCapabilityFeatureResponse() {
        // Repeat and shuffle setting is advertised only above KitKat.
        String capability = "false";
        if (SAMusicDeviceHelper.isAboveKitkat()) {
            capability = "true";
        }

        mSAPMessageManager.makeCapabilityFeatureResponseMessage("success", 0, capability, mSAMusicAudioManager.getWarningVolumeMax(mIsSamsungDevice), mSAMusicAudioManager.getStreamMaxVolume());
    }

    /**
     * It sends the request to allow sending the Metadata.
     * @param allowOnRequest request/response
     * @param timeOut
     */
    protected void sendMediaChangedRequest(boolean allowOnRequest, int timeOut) {
        mSAPMessageAllowedHandler.receiveMediaChangedRequestMessage(allowOnRequest, timeOut);
    }

    /**
     * It sets the attribute from the Wearable device.
     * @param mute It decides whether mute the volume or not.
     * @param volume It sets the volume.
     * @param repeat [repeatoff|repeatone|repeatall]
     * @param shuffle [off|on]
     */
    protected void sendSetAttributeResponse(String mute, String volume, @Nullable String repeat, @Nullable String shuffle) {
        boolean isSuccess = mSAMusicAudioManager.setMuteAndVolume(mute, volume);

        // Repeat and shuffle are applied only when repeat is given. The result is combined with
        // the volume result, so either failure reports "fail".
        if (repeat != null) {
            isSuccess &= setRepeatAndShuffle(repeat, shuffle);
        }

        mSAPMessageManager.makeSetAttributeResponseMessage(isSuccess ?"success" :"fail", 0);
    }

    /**
     * It sets the repeat and shuffle mode through a custom action of the active MediaController.
     * @param repeat
     * @param shuffle
     * @return true if the custom action is sent.
     */
    protected boolean setRepeatAndShuffle(String repeat, String shuffle) {
        boolean isSuccess = false;
        if (mActiveController != null) {
            Log.d(TAG, "setRepeatAndShuffle(" + repeat + ", " + shuffle + ")");

            Bundle data = new Bundle();
            if (repeat.compareToIgnoreCase("repeatoff") == 0) {
                data.putInt("repeat", 0);
            } else if (repeat.compareToIgnoreCase("repeatone") == 0) {
                data.putInt("repeat", 1);
            } else if (repeat.compareToIgnoreCase("repeatall") == 0) {
                data.putInt("repeat", 2);
            }

            if (shuffle.compareToIgnoreCase("off") == 0) {
                data.putInt("shuffle", 0);
            } else if (shuffle.compareToIgnoreCase("on") == 0) {
                data.putInt("shuffle", 1);
            }

            mActiveController.getTransportControls().sendCustomAction("com.samsung.android.bt.AVRCP", data);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * It sends the current settings requested by the Wearable device.
     * String repeat: [repeatoff|repeatone|repeatall]
     * String shuffle: [off|on]
     * int currentVolume: from 0 to maximum
     * boolean audioStatus: [true|false]
     */
    protected void sendGetAttributeResponse() {
        mSAPMessageManager.makeGetAttributeResponseMessage("success", 0, getRepeatMode(), getShuffleMode(), mSAMusicAudioManager.getStreamVolume(), mSAMusicAudioManager.isAudioEarjack());
    }

    /**
     * It sets the current music play path.
     * @param path
     */
    protected void sendSetSoundPathResponse(String path) {
        boolean isSuccess = mSAMusicAudioManager.setSoundPath(path);
        mSAPMessageManager.makeSetSoundPathResponseMessage(isSuccess ?"success" :"fail", 0);
    }

    /**
     * It gives the current music play path to the Wearable device requested party.
     */
    protected void sendGetSoundPathResponse() {
        mSAPMessageManager.makeGetSoundPathResponseMessage("success", 0, mSAMusicAudioManager.getSoundPath());
    }

    /**
     * It sends the remote init exec response.
     */
    protected void sendPlayFristOnPhone() {
        mSAPMessageManager.makeRemoteInitExecResponseMessage("success", 0, true);
    }

    /**
     * It sends the current volume to give feedback to the Wearable device.
     */
    protected void sendStreamVolume() {
        // No volume update is sent while Bluetooth SCO is on.
        if (!mSAMusicAudioManager.isBluetoothScoOn()) {
            mSAPMessageManager.makeVolumeChangedResponseMessage("success", 0, mSAMusicAudioManager.getStreamVolume(), mSAMusicAudioManager.isAudioEarjack());
        }
    }

    /**
     * It sends the info about whether the Samsung Media is existed or not.
     */
    protected void sendCheckingInstallationResponse() {
        mSAPMessageManager.makeCheckingInstallationResponseMessage(mSAMediaAppsManager.isSamsungMediaAppInstalled()?"true":"false", 0);
    }

    /**
     * It requests the list of Media Apps; the list is sent by the app list changed listener.
     */
    protected void sendAppListResponse() {
        mSAMediaAppsManager.getMediaAppList(getMediaControllers());
    }

    /**
     * It selects one of the listed Media Apps to exchange Music control.
     * @param appId
     */
    protected void sendAppSelect(String appId) {
        Log.d(TAG, "sendAppSelect(" + appId + ")");

        closeMediaControllerCallback();
        closeAllSAMediaControllerCallbacks();

        // End previous Media App.
        mSAMediaLPEventCommander.sendMediaEvent(mSAMediaAppsManager.getTargetApp(), 0, KeyEvent.KEYCODE_MEDIA_PAUSE, false);
        mSAMediaLPEventCommander.sendMediaEvent(mSAMediaAppsManager.getTargetApp(), 1, KeyEvent.KEYCODE_MEDIA_PAUSE, false);

        // Start target App.
        if (!mSAMediaAppsManager.changeTargetAppByAppId(appId)) {
            sendAppListResponse();
        }
        sendEmptyInitMessages(mSAMediaAppsManager.getTargetApp(), mSAMediaAppsManager.getTargetAppName());
    }

    /**
     * It obtains and returns the MediaMetadata of the active MediaController.
     * @return the MediaMetadata.
     */
    protected MediaMetadata getMetadataFromActiveMediaController() {
        // A new empty MediaMetadata is built on each call, so callers never receive null.
        final MediaMetadata EMPTY_METADATA = new MediaMetadata.Builder().build();
        if (mActiveController != null) {
            MediaMetadata metadata = mActiveController.getMetadata();
            if (metadata != null) {
                return metadata;
            }
        }
        return EMPTY_METADATA;
    }

    /**
     * It returns the EMPTY_METADATA to the WearableApp when there is no media app.
     * @return the EMPTY_METADATA.
     */
    protected MediaMetadata getEmptyMetadata() {
        final MediaMetadata EMPTY_METADATA = new MediaMetadata.Builder().build();
        return EMPTY_METADATA;
    }

    /**
     * It obtains and returns the PlaybackState of the active Media Controller.
     * Without an active controller it returns PlaybackState#STATE_NONE.
     * States below PlaybackState#STATE_PAUSED, PlaybackState#STATE_BUFFERING and
     * PlaybackState#STATE_ERROR are returned as PlaybackState#STATE_PAUSED.
     *
     * @return the PlaybackState state.
     */
    protected int getPlaybackStateFromActiveMediaController() {
        int state = PlaybackState.STATE_NONE;

        if (mActiveController != null) {
            PlaybackState playState = mActiveController.getPlaybackState();
            if (playState != null) {
                state = playState.getState();
            }

            if ((state < PlaybackState.STATE_PAUSED) || (state == PlaybackState.STATE_BUFFERING) || (state == PlaybackState.STATE_ERROR)) {
                state = PlaybackState.STATE_PAUSED;
            }
        }
        return state;
    }

    /**
     * It obtains and returns the PlaybackState position of the active Media Controller.
     * @return the PlaybackState position.
     */
    protected long getPositionInPlaybackState() {
        long position = 0;
        if (mActiveController != null) {
            PlaybackState playStates = mActiveController.getPlaybackState();
            if (playStates == null) {
                position = 0;
            } else {
                position = playStates.getPosition();
            }
        }
        return position;
    }

    /**
     * It obtains and returns the QueueItem from the active MediaController.
     * @return the List of QueueItems.
     */
    protected List<MediaSession.QueueItem> getQueueFromActiveMediaController() {
        // Returns a new empty list when there is no queue, so callers never get null.
        List<MediaSession.QueueItem> EMPTY_QUEUE = new ArrayList<>();

        if (mActiveController != null) {
            List<MediaSession.QueueItem> queue = mActiveController.getQueue();
            if (queue != null) {
                return queue;
            }
        }
        return EMPTY_QUEUE;
    }

    /**
     * It obtains the repeat mode from the extras of the active MediaController.
     * @return the repeat information.
     */
    protected String getRepeatMode() {
        // Defaults to repeatoff when there is no controller, no extras, or an unknown value.
        String ret = "repeatoff";

        Bundle data = null;
        if (mActiveController != null) {
            data = mActiveController.getExtras();
        }

        if (data == null) {
            data = new Bundle();
        }

        switch (data.getInt("com.sec.android.app.music.EXTRA_REPEAT", 0)) {

            case 0:
                ret = "repeatoff";
                break;
            case 1:
                ret = "repeatone";
                break;
            case 2:
                ret = "repeatall";
                break;

            default:
                break;
        }

        return ret;
    }

    /**
     * It obtains the shuffle mode from the extras of the active MediaController.
     * @return the shuffle information.
     */
    protected String getShuffleMode() {
        Bundle data = null;
        if (mActiveController != null) {
            data = mActiveController.getExtras();
        }

        if (data == null) {
            data = new Bundle();
        }

        int shuffle = data.getInt("com.sec.android.app.music.EXTRA_SHUFFLE", 0);
        return (shuffle == 0) ?"off" :"on";
    }

    /**
     * It sends the Remote Control event requested by WearableApp.
     *
     * @param action the Remote Control key name. (String)
     * @param status the status of the Remote Control key. (String)
     */
    protected void sendRemoteControl(String action, String status) {

        if (SAMusicDeviceHelper.isServiceEnabled(mContext)) {
            Log.d(TAG, "sendRemoteControl(" + action + ", " + status + ")");

            Integer keyCode = SAMusicConstants.MEDIASESSION_KEYCODE_MAP.get(action);
            Integer state = SAMusicConstants.MEDIASESSION_KEYCODE_MAP.get(status);

            // Both the action and the status must map to key codes. An unknown name sends nothing
            // and gets no reply.
            if ((mSAMediaLPEventCommander != null) && (keyCode != null) && (state != null)) {
                mSAMediaLPEventCommander.sendMediaEvent(mSAMediaAppsManager.getTargetApp(), state, keyCode, true);
            }

        } else {
            Log.d(TAG, "sendRemoteControl(): Notification listener is disabled.");
        }
    }

    /**
     * It handles the boot complete API.
     */
    protected void handleBootCompleted() {
        Log.d(TAG, "handleBootCompleted()");
    }

    /**
     * It handles the response results of the target Media App.
     */
    private class AppResponseListenerImpl implements SAMediaAppResponseListener {
        @Override
        public void onNoResponseFromMediaApp(String targetPackage) {
            Log.d(TAG, "onNoResponseFromMediaApp(" + targetPackage + "): target: [" + mSAMediaAppsManager.getTargetApp() + "], active: [" + ((mActiveController == null) ?"" :mActiveController.getPackageName()) + "]");
            sendEmptyInitMessages(mSAMediaAppsManager.getTargetApp(), mSAMediaAppsManager.getTargetAppName());
            sendPlayFristOnPhone();
            checkActiveMediaSession();
        }

        @Override
        public void onMediaAppChangedOnWaitingResponse(String targetPackage) {
            Log.d(TAG, "onMediaAppChangedOnWaitingResponse(" + targetPackage + "): target: [" + mSAMediaAppsManager.getTargetApp() + "], active: [" + ((mActiveController == null) ?"" :mActiveController.getPackageName()) + "]");
            checkActiveMediaSession();
        }
    }

    /**
     * It sends the Media App list when it is changed.
     */
    private class MediaAppListChangedListenerImpl implements SAMediaAppsManager.OnMediaAppListChangedListener {
        @Override
        public void onMediaAppListChanged(Map<String, String> appList) {
            Log.d(TAG, "onMediaAppListChanged()");
            mSAPMessageManager.makeAppListResponseMessage("success", 0, appList);
        }
    }

    /**
     * The Callback of Message Listener class.
     */
    private class HandleSAPMessageListenerImpl implements SAPMessageManager.OnHandleSAPMessageListener {
        @Override
        public void onMadeSendingSAPMessage(JSONObject madeMessage) {
            sendMadeSAPMessage(false, madeMessage.toString());
        }

        @Override
        public void onParseReceivedSAPMessage(String messageID, JSONObject jsonObject) {
            handleReceivedSAPMessage(messageID, jsonObject);
        }
    }

    /**
     * The Callback of Message Listener class.
     */
    private class SAPMessageListenerImpl implements SAPMessageListener {

        /**
         * Fixed channel used for every send on this service.
         */
        private static final int SAMUSIC_SAP_CHANNEL_ID = 100;

        @Override
        public void onSendSAPMessage(final boolean isSecured, final String message) {
            if (!SAMusicDeviceHelper.isServiceEnabled(mContext)) {
                Log.e(TAG, "onSendSAPMessage(): Notification listener is disabled.");
                return;
            }

            if (TextUtils.isEmpty(message)) {
                Log.e(TAG, "onSendSAPMessage(): There is no sending message.");
                return;
            }

            final SAPMessageSocket conn = mSAPMessageConnections.getConnectedSocket();
            if (conn != null) {
                // Sending happens on a new thread so socket I/O never blocks the caller. A failed
                // send is only logged and never retried.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d(TAG, "sendSAPMessage(" + message + ")");
                            if (isSecured) {
                                // message.getBytes() uses the platform default charset. The
                                // sendMadeSAPMessage Javadoc expects UTF-8.
                                conn.secureSend(SAMUSIC_SAP_CHANNEL_ID, message.getBytes());
                            } else {
                                conn.send(SAMUSIC_SAP_CHANNEL_ID, message.getBytes());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }, "THR:SAPMessageListenerSender").start();
            } else {
                Log.e(TAG, "onSendSAPMessage(): There is no socket connection.");
            }
        }

        @Override
        public void onReceiveSAPMessage(int channelID, final byte[] dataArray) {
            // Incoming messages are dropped until media sessions are set up. The first message
            // from the wearable can trigger that setup.
            if (!handleMediaSessionInitialization()) {
                Log.e(TAG, "onReceiveSAPMessage(): Media Session is not initialized.");
                return;
            }

            if ((dataArray == null) || (dataArray.length == 0)) {
                Log.e(TAG, "onReceiveSAPMessage(): There is no received data.");
                return;
            }

            // Parsing and handling are posted to mMainHandler, the same thread the media framework
            // callbacks run on, so handlers never run at the same time as those callbacks.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    receiveSAPMessage(dataArray);
                }
            });
        }

        @Override
        public void onConnectionLost(int connectionID) {
            // Sending permission is revoked only when the last socket is gone, so one lost
            // connection among several keeps messages flowing.
            boolean isEmpty = mSAPMessageConnections.removeSocketConnection(connectionID);
            if (isEmpty) {
                setAllowMessage(false);
            }

            Log.d(TAG, "onConnectionLost(" + connectionID + "): " + (isEmpty ?"empty" :"not empty"));
        }
    }

    /**
     * It attaches to the allowed status change.
     */
    private class AllowedOnMediaChangedImpl implements SAPMessageAllowedHandler.OnAllowedOnMediaChangedIndListener {
        /**
         * When sending becomes allowed, the wearable is brought up to date at once: the full
         * current state if sessions exist, otherwise an empty stopped state.
         */
        @Override
        public void onAllowedOnMediaChangedInd() {
            if (SAMusicDeviceHelper.isServiceEnabled(mContext)) {
                Log.d(TAG, "onAllowedOnMediaChangedInd()");
                List<MediaController> controllers = getMediaControllers();
                if ((controllers != null) && (!controllers.isEmpty())) {
                    checkActiveMediaSession();
                } else {
                    Log.d(TAG, "onAllowedOnMediaChangedInd(): There is no media controller at this time.");
                    sendEmptyInitMessages(mSAMediaAppsManager.getTargetApp(), mSAMediaAppsManager.getTargetAppName());
                }
            } else {
                Log.d(TAG, "onAllowedOnMediaChangedInd(): Notification listener is disabled.");
            }
        }
    }

    /**
     * The listener of active Media Session changes.
     */
    public interface ActiveSessionsChangedListener {
        /**
         * It attaches to the Media Session changed.
         * @param mediaController
         * @param controllers
         */
        void onActiveSessionsChanged(MediaController mediaController, @Nullable List<MediaController> controllers);
    }

    /**
     * The listener of active Media Session changes from the MediaSessionManager.
     */
    private class ActiveMediaSessionsChangedImpl implements MediaSessionManager.OnActiveSessionsChangedListener {
        @Override
        public void onActiveSessionsChanged(@Nullable List<MediaController> controllers) {
            Log.d(TAG, "onActiveSessionsChanged()");

            // The same device split as checkActiveMediaSession, so session changes and the initial
            // check follow the same tracking model.
            if (mIsSamsungDevice) {
                setActiveControllerAtOnce(controllers);
            } else {
                refreshMediaControllerCallbacks(controllers);
            }

            // The observers get the controller chosen above. On non-Samsung devices this can be
            // null when no list or an empty list is given.
            for (ActiveSessionsChangedListener listener : mActiveSessionsChangedListeners) {
                if (listener != null) {
                    listener.onActiveSessionsChanged(mActiveController, controllers);
                }
            }
        }
    }

    //Media callback interface
    private interface CallbackCommand {
        void perform(@NonNull MediaController.Callback callback);
    }

    /**
     * The Callback class for MediaController.
     */
    private class MediaControllerCallback extends MediaController.Callback {
        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            Log.d(TAG, "onSessionDestroyed()");

            performOnAllCallbacks(new CallbackCommand() {
                @Override
                public void perform(@NonNull MediaController.Callback callback) {
                    callback.onSessionDestroyed();
                }
            });
        }

        @Override
        public void onPlaybackStateChanged(@NonNull final PlaybackState state) {
            super.onPlaybackStateChanged(state);
            Log.d(TAG, "onPlaybackStateChanged(): " + state);

            // The annotation says non-null, but the framework can still deliver null, so it is
            // checked.
            if (state != null) {
                sendPlaystate(state);
                performOnAllCallbacks(new CallbackCommand() {
                    @Override
                    public void perform(@NonNull MediaController.Callback callback) {
                        callback.onPlaybackStateChanged(state);
                    }
                });
            }
        }

        @Override
        public void onMetadataChanged(@Nullable final MediaMetadata metadata) {
            super.onMetadataChanged(metadata);
            Log.d(TAG, "onMetadataChanged(): " + metadata);

            if (metadata != null) {
                sendMediaInfo(metadata);
                performOnAllCallbacks(new CallbackCommand() {
                    @Override
                    public void perform(@NonNull MediaController.Callback callback) {
                        callback.onMetadataChanged(metadata);
                    }
                });
            }
        }

        @Override
        public void onQueueChanged(@Nullable final List<MediaSession.QueueItem> queue) {
            super.onQueueChanged(queue);
            Log.d(TAG, "onQueueChanged(): " + queue);

            // The queue is sent before the metadata. An empty or null queue is paired with
            // empty metadata so the wearable clears the track display.
            sendQueue(queue);
            if ((queue == null) || queue.isEmpty()) {
                sendMediaInfo(getEmptyMetadata());
            } else {
                sendMediaInfo(getMetadataFromActiveMediaController());
            }
            performOnAllCallbacks(new CallbackCommand() {
                @Override
                public void perform(@NonNull MediaController.Callback callback) {
                    callback.onQueueChanged(queue);
                }
            });
        }

        @Override
        public void onQueueTitleChanged(@Nullable final CharSequence title) {
            super.onQueueTitleChanged(title);
            Log.d(TAG, "onQueueTitleChanged(): " + title);

            performOnAllCallbacks(new CallbackCommand() {
                @Override
                public void perform(@NonNull MediaController.Callback callback) {
                    callback.onQueueTitleChanged(title);
                }
            });
        }

        @Override
        public void onExtrasChanged(@Nullable final Bundle extras) {
            super.onExtrasChanged(extras);
            Log.d(TAG, "onExtrasChanged()");

            if (extras != null) {
                // A missing key reads as 0, so absent extras report repeatoff and shuffle
                // off. An unknown repeat value also stays repeatoff.
                int repeatData = extras.getInt("com.sec.android.app.music.EXTRA_REPEAT");
                String repeat = "repeatoff";
                if (repeatData == 0) {
                    repeat = "repeatoff";
                } else if (repeatData == 1) {
                    repeat = "repeatone";
                } else if (repeatData == 2) {
                    repeat = "repeatall";
                }

                int shuffleData = extras.getInt("com.sec.android.app.music.EXTRA_SHUFFLE");
                String shuffle;
                if (shuffleData == 0) {
                    shuffle = "off";
                } else {
                    shuffle = "on";
                }

                // The extras change is sent as a get-attribute response, so the wearable
                // receives repeat, shuffle, volume and earjack state without asking for
                // them.
                mSAPMessageManager.makeGetAttributeResponseMessage("success", 0, repeat, shuffle, mSAMusicAudioManager.getStreamVolume(), mSAMusicAudioManager.isAudioEarjack());
                Log.d(TAG, "onExtrasChanged(): [" + repeat + "], [" + shuffle + "]");
                performOnAllCallbacks(new CallbackCommand() {
                    @Override
                    public void perform(@NonNull MediaController.Callback callback) {
                        callback.onExtrasChanged(extras);
                    }
                });
            }
        }
    }

    /**
     * The Callback class for each tracked MediaController.
     */
    private class SAMediaControllerCallback extends MediaController.Callback {

        private String mPackageName;

        private String TAG_CALLBACK = SAMediaControllerCallback.class.getSimpleName();

        public void setPackageName(String packageName) {
            mPackageName = packageName;
        }

        public String getPackageName() {
            return mPackageName;
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            Log.d(TAG_CALLBACK, "onSessionDestroyed()");
        }

        @Override
        public void onPlaybackStateChanged(@NonNull final PlaybackState state) {
            super.onPlaybackStateChanged(state);
            Log.d(TAG_CALLBACK, "onPlaybackStateChanged(" + mPackageName + "): " + state);

            if (state != null) {
                // The active controller is re-picked before the state is sent, so sendPlaystate
                // reports the state of the newly chosen controller rather than necessarily this
                // package.
                refreshActiveControllerOnPlaybackStateChanged(getMediaControllers());
                sendPlaystate();
                performOnAllCallbacks(new CallbackCommand() {
                    @Override
                    public void perform(@NonNull MediaController.Callback callback) {
                        callback.onPlaybackStateChanged(state);
                    }
                });
            }
        }

        @Override
        public void onMetadataChanged(@Nullable final MediaMetadata metadata) {
            super.onMetadataChanged(metadata);
            Log.d(TAG_CALLBACK, "onMetadataChanged(" + mPackageName + "): " + metadata);

            if (metadata != null) {
                // Sends the active controller's metadata, not the argument. A metadata change in a
                // background session therefore re-sends the current track.
                sendMediaInfo();
                performOnAllCallbacks(new CallbackCommand() {
                    @Override
                    public void perform(@NonNull MediaController.Callback callback) {
                        callback.onMetadataChanged(metadata);
                    }
                });
            }
        }

        @Override
        public void onQueueChanged(@Nullable final List<MediaSession.QueueItem> queue) {
            super.onQueueChanged(queue);
            Log.d(TAG_CALLBACK, "onQueueChanged(" + mPackageName + "): " + queue);

            sendQueue();

            if ((queue == null) || queue.isEmpty()) {
                sendMediaInfo(getEmptyMetadata());
            } else {
                sendMediaInfo();
            }

            performOnAllCallbacks(new CallbackCommand() {
                @Override
                public void perform(@NonNull MediaController.Callback callback) {
                    callback.onQueueChanged(queue);
                }
            });
        }

        @Override
        public void onQueueTitleChanged(@Nullable CharSequence title) {
            super.onQueueTitleChanged(title);
            Log.d(TAG_CALLBACK, "onQueueTitleChanged(): " + title);
        }

        @Override
        public void onExtrasChanged(@Nullable Bundle extras) {
            super.onExtrasChanged(extras);
            Log.d(TAG_CALLBACK, "onExtrasChanged()");
        }
    }
}
