/*
 * Relays camera-control commands and status notices from the provider to every client callback in
 * a shared RemoteCallbackList of ICameraControlAidlCallback. A caller picks one of the
 * MESSAGE_TYPE_ codes, optionally with a Bundle keyed by the BUNDLE_ names, and passes it to
 * sendMessageToCamera, which only queues a Message. The Handler created with this object later
 * takes that Message on its Looper thread. It opens a broadcast, calls the one callback method
 * matching the code on each registered client, and closes the broadcast. The callback list comes
 * from the caller, and this class never registers or unregisters clients itself.
 */
package com.samsung.accessory.saproviders.sacameracontrolprovider;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback;

/**
 * Build an instance on a thread that has a Looper. The handler field is created during
 * construction and binds to that thread, so every broadcast runs there one message at a time.
 */
public class AidlCallbackList {
    /**
     * Stays null when the constructor is given null. Both sendMessageToCamera overloads check it
     * and drop the message in that case, so the handler only receives messages once a list is set.
     */
    RemoteCallbackList<ICameraControlAidlCallback> callbackList = null;

    /**
     * Bundle keys read by the handler. A sender must store each value under the key and with the
     * type its case reads: strings for device name, provider version, lens, flash and timer state;
     * doubles for zoom and the touch coordinates; and an int for the angle request.
     */
    static final String BUNDLE_KEY_DEVICE_NAME = "device-name";
    static final String BUNDLE_KEY_PROVIDER_VERSION = "provider-version";
    static final String BUNDLE_KEY_LENS_STATE = "lens-state";
    static final String BUNDLE_KEY_FLASH_STATE = "flash-state";
    static final String BUNDLE_KEY_TIMER_STATE = "timer-state";
    static final String BUNDLE_KEY_ZOOM_LEVEL = "zoom-level";
    static final String BUNDLE_KEY_TOUCH_X = "touch-x";
    static final String BUNDLE_KEY_TOUCH_Y = "touch-y";
    /**
     * Holds the int read by the MESSAGE_TYPE_REQ_ANGLE_CHANGE_EVENT case; when the key is absent
     * the case reads 0.
     */
    static final String BUNDLE_REQ_ANGLE_CHANGE_EVENT = "request-angle-change-event";

    /* message type for camera device */
    static final int MESSAGE_TYPE_REQUEST_TERMINATE_CAMERA =                            10000;
    /**
     * Together with the terminate code above, codes 10000 to 10005 carry no Bundle, and each maps
     * to one no-argument callback method such as requestTakePicture.
     */
    static final int MESSAGE_TYPE_REQUEST_TAKE_PICTURE =                                10001;
    static final int MESSAGE_TYPE_REQUEST_START_RECORDING =                             10002;
    static final int MESSAGE_TYPE_REQUEST_PAUSE_RECORDING =                             10003;
    static final int MESSAGE_TYPE_REQUEST_STOP_RECORDING =                              10004;
    static final int MESSAGE_TYPE_REQUEST_CURRENT_STATES =                              10005;
    /* message type for provider */
    static final int MESSAGE_TYPE_NOTIFY_PROVIDER_LAUNCHED =                            10014;
    /**
     * The provider and controller lifecycle codes here take no Bundle, and each triggers one
     * matching notify method on every client.
     */
    static final int MESSAGE_TYPE_NOTIFY_PROVIDER_TERMINATED =                          10015;
    /* message type for controller app */
    static final int MESSAGE_TYPE_NOTIFY_CONTROLLER_APP_LAUNCHED =                      10016;
    static final int MESSAGE_TYPE_NOTIFY_CONTROLLER_APP_TERMINATED =                    10017;
    /**
     * Within this group, only this code reads a Bundle: the handler passes its device-name string
     * to notifySuccessMirroring, or null when the key is absent.
     */
    static final int MESSAGE_TYPE_NOTIFY_SUCCESS_MIRRORING =                            10018;
    static final int MESSAGE_TYPE_NOTIFY_CONTROLLER_WIDGET_LAUNCHED =                   10019;
    static final int MESSAGE_TYPE_NOTIFY_CONTROLLER_WIDGET_TERMINATED =                 10020;
    /* message type for camera device */
    static final int MESSAGE_TYPE_SET_LENS_STATE =                                      10011;
    /**
     * The SET_ codes take their argument from the Bundle: lens, flash and timer state as strings,
     * zoom as a double, and touch focus as two doubles. The codes are not in numeric order across
     * groups, so check a new value against every group before adding it.
     */
    static final int MESSAGE_TYPE_SET_FLASH_STATE =                                     10012;
    static final int MESSAGE_TYPE_SET_ZOOM_LEVEL =                                      10013;
    static final int MESSAGE_TYPE_SET_TIMER_STATE =                                     10021;
    static final int MESSAGE_TYPE_SET_TOUCH_FOCUS =                                     10022;
    static final int MESSAGE_TYPE_REQUEST_RESUME_RECORDING =                            10023;
    static final int MESSAGE_TYPE_REQUEST_SWITCH_TO_PHOTO =                             10024;
    static final int MESSAGE_TYPE_REQUEST_CANCEL_TIMER =                                10025;
    static final int MESSAGE_TYPE_REQUEST_START_BURST_MODE =                            10029;
    static final int MESSAGE_TYPE_REQUEST_STOP_BURST_MODE =                             10030;
    /* message type for controller app */
    static final int MESSAGE_TYPE_NOTIFY_PROVIDER_VERSION =                             10031;
    /**
     * Of the codes from 10031 on, only provider version (string) and angle change (int) read a
     * Bundle; the rest are argument-free requests.
     */
    static final int MESSAGE_TYPE_REQ_ANGLE_CHANGE_EVENT =                              10032;
    static final int MESSAGE_TYPE_NOTIFY_INCREASE_ZOOM_VALUE =                          10033;
    static final int MESSAGE_TYPE_NOTIFY_DECREASE_ZOOM_VALUE =                          10034;
    static final int MESSAGE_TYPE_REQ_STOP_SINGLE_TAKE_CAPTURE =                        10035;
    static final int MESSAGE_TYPE_REQ_STOP_AND_SWITCH_TO_PHOTO =                        10036;
    /**
     * Like the other argument-free codes, this one only triggers the callback on each client;
     * sendMessageToCamera returns void, so nothing from the call comes back to the sender.
     */
    static final int MESSAGE_TYPE_IS_PHONE_STORAGE_AVAILABLE =                          10037;




    /**
     * Keeps the caller's callback list. On null it logs and returns, leaving the field null so
     * later sends are dropped. The handler field is already initialised by this point and bound to
     * the current thread's Looper, so the logged thread id identifies the thread the broadcasts
     * will run on.
     */
    public AidlCallbackList(RemoteCallbackList<ICameraControlAidlCallback> cl) {
        Debug.logd(new Exception(), "" + Thread.currentThread().getId());
        if (cl == null) {
            Debug.loge(new Exception(), "Handle of AIDL callback list is not existed.");
            return;
        }
        callbackList = cl;
    }

    /* dispatches each message type to every registered camera callback */
    private Handler handlerForAidlCallbackList = new Handler(new Handler.Callback() {
        // Runs once for each queued message on the Looper thread. beginBroadcast must be matched
        // by the finishBroadcast below on every path. Messages are handled one at a time on this
        // thread, so broadcasts never overlap. Returning false lets Handler go on to its own
        // handleMessage, which does nothing by default.
        @Override
        public boolean handleMessage(Message msg) {
            // The count is a snapshot of the registered clients. Indices 0 to count-1 stay valid
            // for getBroadcastItem until finishBroadcast, even if clients register or die in the
            // meantime. With no clients the count is 0 and every case's loop runs zero times.
            int count = callbackList.beginBroadcast();
            Debug.logd(new Exception(), "callbackList.beginBroadcast() = " + count);
            switch (msg.what) {
            case MESSAGE_TYPE_REQUEST_TERMINATE_CAMERA:
                // Each client is called inside its own try. A RemoteException from one client,
                // such as one whose process has died, is printed, and the loop moves on to the
                // next client instead of ending the broadcast.
                for (int i = 0; i < count; i++) {
                    try {
                        callbackList.getBroadcastItem(i).requestCameraTerminate();
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_REQUEST_TAKE_PICTURE:
                for (int i = 0; i < count; i++) {
                    try {
                        callbackList.getBroadcastItem(i).requestTakePicture();
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_REQUEST_START_RECORDING:
                for (int i = 0; i < count; i++) {
                    try {
                        callbackList.getBroadcastItem(i).requestStartRecording();
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_REQUEST_PAUSE_RECORDING:
                for (int i = 0; i < count; i++) {
                    try {
                        callbackList.getBroadcastItem(i).requestPauseRecording();
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_REQUEST_STOP_RECORDING:
                for (int i = 0; i < count; i++) {
                    try {
                        callbackList.getBroadcastItem(i).requestStopRecording();
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_REQUEST_CURRENT_STATES:
                for (int i = 0; i < count; i++) {
                    try {
                        callbackList.getBroadcastItem(i).requestCurrentStates();
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_SET_LENS_STATE:
                for (int i = 0; i < count; i++) {
                    try {
                        // getData creates an empty Bundle when the sender attached none. A missing
                        // lens state therefore reaches setLensState as null. The same Bundle is
                        // read again for each client, so every client gets the same value.
                        Bundle data = msg.getData();
                        if (data == null) {
                            Debug.loge(new Exception(), "Bundle data is not existed.");
                        }
                        String state = data.getString(BUNDLE_KEY_LENS_STATE);
                        Debug.loge(new Exception(), "" + state);
                        callbackList.getBroadcastItem(i).setLensState(state);
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_SET_FLASH_STATE:
                for (int i = 0; i < count; i++) {
                    try {
                        Bundle data = msg.getData();
                        if (data == null) {
                            Debug.loge(new Exception(), "Bundle data is not existed.");
                        }
                        String state = data.getString(BUNDLE_KEY_FLASH_STATE);
                        Debug.loge(new Exception(), "" + state);
                        callbackList.getBroadcastItem(i).setFlashState(state);
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_SET_ZOOM_LEVEL:
                for (int i = 0; i < count; i++) {
                    try {
                        Bundle data = msg.getData();
                        if (data == null) {
                            Debug.loge(new Exception(), "Bundle data is not existed.");
                        }
                        // getDouble returns 0.0 when the key is absent or holds another type, such
                        // as a float stored with putFloat. For example, a Bundle with zoom-level
                        // 2.5 results in setZoomLevel(2.5) on each client.
                        double value = data.getDouble(BUNDLE_KEY_ZOOM_LEVEL);
                        Debug.logd(new Exception(), "" + value);
                        callbackList.getBroadcastItem(i).setZoomLevel(value);
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_NOTIFY_PROVIDER_LAUNCHED:
                for (int i = 0; i < count; i++) {
                    try {
                        callbackList.getBroadcastItem(i).notifyProviderLaunched();
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_NOTIFY_PROVIDER_TERMINATED:
                for (int i = 0; i < count; i++) {
                    try {
                        callbackList.getBroadcastItem(i).notifyProviderTerminated();
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_NOTIFY_CONTROLLER_APP_LAUNCHED:
                for (int i = 0; i < count; i++) {
                    try {
                        callbackList.getBroadcastItem(i).notifyControllerAppLaunched();
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_NOTIFY_CONTROLLER_APP_TERMINATED:
                for (int i = 0; i < count; i++) {
                    try {
                        callbackList.getBroadcastItem(i).notifyControllerAppTerminated();
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_NOTIFY_CONTROLLER_WIDGET_LAUNCHED:
                for (int i = 0; i < count; i++) {
                    try {
                        callbackList.getBroadcastItem(i).notifyControllerWidgetLaunched();
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_NOTIFY_CONTROLLER_WIDGET_TERMINATED:
                for (int i = 0; i < count; i++) {
                    try {
                        callbackList.getBroadcastItem(i).notifyControllerWidgetTerminated();
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_NOTIFY_SUCCESS_MIRRORING:
                for (int i = 0; i < count; i++) {
                    try {
                        Bundle data = msg.getData();
                        if (data == null) {
                            Debug.loge(new Exception(), "Bundle data for device name is not existed.");
                        }
                        // The device name is passed through unchanged; it is null when the sender
                        // left the key out or sent no Bundle.
                        String deviceName = data.getString(BUNDLE_KEY_DEVICE_NAME);
                        Debug.logd(new Exception(), "" + deviceName);
                        callbackList.getBroadcastItem(i).notifySuccessMirroring(deviceName);
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_SET_TIMER_STATE:
                for (int i = 0; i < count; i++) {
                    try {
                        Bundle data = msg.getData();
                        if (data == null) {
                            Debug.loge(new Exception(), "Bundle data is not existed.");
                        }
                        String state = data.getString(BUNDLE_KEY_TIMER_STATE);
                        Debug.loge(new Exception(), "" + state);
                        callbackList.getBroadcastItem(i).setTimerState(state);
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_SET_TOUCH_FOCUS:
                for (int i = 0; i < count; i++) {
                    try {
                        Bundle data = msg.getData();
                        if (data == null) {
                            Debug.loge(new Exception(), "Bundle data is not existed.");
                        }
                        double x = data.getDouble(BUNDLE_KEY_TOUCH_X);
                        Debug.logd(new Exception(), "" + x);
                        double y = data.getDouble(BUNDLE_KEY_TOUCH_Y);
                        Debug.logd(new Exception(), "" + y);
                        // The coordinates arrive as doubles and are narrowed to float for the AIDL
                        // call. For example, touch-x 0.25 and touch-y 0.75 arrive as 0.25f and
                        // 0.75f, while values needing more precision than a float holds are
                        // rounded.
                        callbackList.getBroadcastItem(i).setTouchFocus((float)x, (float)y);
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_REQUEST_RESUME_RECORDING:
                for (int i = 0; i < count; i++) {
                    try {
                        callbackList.getBroadcastItem(i).requestResumeRecording();
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_REQUEST_SWITCH_TO_PHOTO:
                for (int i = 0; i < count; i++) {
                    try {
                        callbackList.getBroadcastItem(i).requestSwitchToPhoto();
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_REQUEST_CANCEL_TIMER:
                for (int i = 0; i < count; i++) {
                    try {
                        callbackList.getBroadcastItem(i).requestCancelTimer();
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_REQUEST_START_BURST_MODE:
                for (int i = 0; i < count; i++) {
                    try {
                        callbackList.getBroadcastItem(i).requestBurstModeStart();
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_REQUEST_STOP_BURST_MODE:
                for (int i = 0; i < count; i++) {
                    try {
                        callbackList.getBroadcastItem(i).requestBurstModeStop();
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_NOTIFY_PROVIDER_VERSION:
                for (int i = 0; i < count; i++) {
                    try {
                        Bundle data = msg.getData();
                        if (data == null) {
                            Debug.loge(new Exception(), "Bundle data for device name is not existed.");
                        }
                        // The version string is forwarded unchanged, or as null when the key is
                        // absent; the log tag is only text added before the value.
                        String version = data.getString(BUNDLE_KEY_PROVIDER_VERSION);
                        Debug.logd(new Exception(), "maven : " + version);
                        callbackList.getBroadcastItem(i).notifyProviderVersion(version);
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_REQ_ANGLE_CHANGE_EVENT:
                for (int i = 0; i < count; i++) {
                    try {
                        Bundle data = msg.getData();
                        if (data == null) {
                            Debug.loge(new Exception(), "Bundle data is not existed.");
                        }
                        // getInt yields 0 when the key is missing, so a request sent without a
                        // Bundle asks each client for angle 0.
                        int angle = data.getInt(BUNDLE_REQ_ANGLE_CHANGE_EVENT);
                        Debug.logd(new Exception(), "" + angle);
                        callbackList.getBroadcastItem(i).requestAngleChangeEvent(angle);
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_NOTIFY_INCREASE_ZOOM_VALUE:
                for (int i = 0; i < count; i++) {
                    try {
                        callbackList.getBroadcastItem(i).increaseZoomValue();
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_NOTIFY_DECREASE_ZOOM_VALUE:
                for (int i = 0; i < count; i++) {
                    try {
                        callbackList.getBroadcastItem(i).decreaseZoomValue();
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_REQ_STOP_SINGLE_TAKE_CAPTURE:
                for (int i = 0; i < count; i++) {
                    try {
                        callbackList.getBroadcastItem(i).requestStopCapture();
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_REQ_STOP_AND_SWITCH_TO_PHOTO:
                for (int i = 0; i < count; i++) {
                    try {
                        callbackList.getBroadcastItem(i).requestStopAndSwitchToPhoto();
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            case MESSAGE_TYPE_IS_PHONE_STORAGE_AVAILABLE:
                for (int i = 0; i < count; i++) {
                    try {
                        callbackList.getBroadcastItem(i).isPhoneStorageAvailable();
                    } catch (RemoteException rEx) {
                        rEx.printStackTrace();
                    }
                }
                break;
            // A code with no case still opens and closes a broadcast but calls no client, so an
            // unknown code is dropped without a log.
            default:
                break;
            }
            // Closes the broadcast opened above. A later beginBroadcast would throw without this
            // call, so every case must fall through to here rather than returning early.
            callbackList.finishBroadcast();
            return false;
        }
    });

    /**
     * Queues the message and returns before any client is called, so calls made from one thread
     * reach clients in the order they were sent. It may be called from any thread, but dispatch
     * always happens on the handler's thread. Use this overload for codes that read no Bundle; a
     * Bundle-reading code sent this way sees empty data, giving null strings and zero numbers.
     */
    public void sendMessageToCamera(int messageType) {
        Debug.logd(new Exception(), "");

        if (callbackList == null) {
            Debug.loge(new Exception(), "Handle of AIDL callback list is not existed, So it is not possible to call camera side interface.");
            return;
        }

        Message msg = new Message();
        // what is the only field the handler looks at; the switch selects the callback method from
        // it.
        msg.what = messageType;
        handlerForAidlCallbackList.sendMessage(msg);
    }

    /**
     * Queues the message the same way as the one-argument overload, but also attaches the Bundle
     * that the SET_, mirroring, version and angle cases read. A null bundle leaves the message
     * without data, and the handler then reads it as empty.
     */
    public void sendMessageToCamera(int messageType, Bundle bundle) {
        Debug.logd(new Exception(), "");

        if (callbackList == null) {
            Debug.loge(new Exception(), "Handle of AIDL callback list is not existed, So it is not possible to call camera side interface.");
            return;
        }

        Message msg = new Message();
        msg.what = messageType;
        // Only a non-null Bundle is attached; the handler still gets an empty Bundle from getData
        // when this branch is skipped.
        if (bundle != null) {
            msg.setData(bundle);
        }
        handlerForAidlCallbackList.sendMessage(msg);
    }
}
