package com.samsung.android.sdk.smp;

import android.content.Context;
import android.util.Pair;

import com.samsung.android.sdk.smp.common.util.ApiValidationCheckUtil;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.interfaceimpl.SmpInterfaceImpl;

/**
 * Exposes the feature methods of the SMP SDK.
 */
public class Smp extends SmpFeature {

    /**
     * Notifies the SDK that the application has been updated.
     *
     * @param context    Context instance
     */
    public static void appUpdated(Context context) throws SmpException.NullArgumentException,
            SmpException.IllegalStateException {
        // The check runs before the context is touched, so a null context is reported as
        // NullArgumentException instead of failing on getApplicationContext below.
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context));
        // Only the application context is handed on, so work the SDK keeps running does not hold
        // on to a caller's activity.
        SmpInterfaceImpl.appUpdated(context.getApplicationContext());
    }

    /**
     * Notifies the SDK that the device boot has completed.
     *
     * @param context Context instance
     */
    public static void bootCompleted(Context context) throws SmpException.NullArgumentException,
            SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context));
        SmpInterfaceImpl.bootCompleted(context.getApplicationContext());
    }

    /**
     * Logs a feedback event against a message ID.
     *
     * @param context    Context instance
     * @param feedbackId Message ID the feedback belongs to.
     * @param event      Name of the feedback event.
     */
    public static void feedback(Context context, String feedbackId, String event)
            throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        // The message ID and the event are checked under the names "mid" and "event", so a null in
        // either is reported before any work is started.
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context),
                new Pair<String, Object>("mid", feedbackId), new Pair<String, Object>("event", event));
        SmpInterfaceImpl.feedback(context.getApplicationContext(), feedbackId, event);
    }

    /**
     * Returns the SMP ID of the current device.
     *
     * @param context    Context instance
     * @return  SMP ID
     */
    public static String getSmpId(Context context) throws SmpException.NullArgumentException,
            SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context));
        // This form returns the ID directly, while the overload below hands it to a callback
        // instead.
        return SmpInterfaceImpl.getSmpID(context.getApplicationContext());
    }

    /**
     * Returns the SMP ID of the current device through the given callback.
     *
     * @param context   Context instance
     * @param callback  Callback receiving the SMP ID.
     */
    public static void getSmpId(Context context, SmpCallback.Success<String> callback)
            throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        // Only the context is checked here; the callback is passed on as given.
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context));
        SmpInterfaceImpl.getSmpId(context.getApplicationContext(), callback);
    }

    /**
     * Sets the user ID of the current user.
     *
     * @param context    Context instance
     * @param userId     User id to be set.
     */
    public static void setUserId(Context context, String userId) throws SmpException.NullArgumentException,
            SmpException.IllegalStateException {
        // Only the context is checked, so a null user ID reaches SmpInterfaceImpl unchanged.
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context));
        SmpInterfaceImpl.setUserId(context.getApplicationContext(), userId);
    }

    /**
     * Sets the user ID of the current user and reports the result through the given callback.
     *
     * @param context    Context instance
     * @param userId     User id to be set.
     * @param callback   Callback to confirm the success of request.
     */
    public static void setUserId(Context context, String userId, SmpCallback.Success<Void> callback)
            throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        // As in the overload above, neither the user ID nor the callback is checked.
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context));
        SmpInterfaceImpl.setUserId(context.getApplicationContext(), userId, callback);
    }

    /**
     * Returns the user ID set earlier using {@link Smp#setUserId(Context, String)}.
     *
     * @param context    Context instance
     * @return  UserId
     */
    public static String getUserId(Context context) throws SmpException.NullArgumentException,
            SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context));
        return SmpInterfaceImpl.getUserId(context.getApplicationContext());
    }

    /**
     * Returns the user ID set earlier using {@link Smp#setUserId(Context, String)}
     * through the given callback.
     *
     * @param context   Context instance
     * @param callback  Callback receiving the user ID.
     */
    public static void getUserId(Context context, SmpCallback.Success<String> callback)
            throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context));
        SmpInterfaceImpl.getUserId(context.getApplicationContext(), callback);
    }

    /**
     * Enables or disables push messaging, using a timeout of 60.
     *
     * @param context           Context instance
     * @param enable            true to enable, false to disable.
     * @param forceUpdate       Whether to force the update.
     * @return  Result of the request.
     */
    public static SmpResult setOptIn(Context context, boolean enable, boolean forceUpdate)
            throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        // The two-argument form delegates here with a timeout of 60, so any change to the default
        // belongs in this call.
        return setOptIn(context, enable, 60, forceUpdate);
    }

    /**
     * Enables or disables push messaging.
     *
     * @param context           Context instance
     * @param enable            true to enable, false to disable.
     * @param timeout           Timeout for the request.
     * @param forceUpdate       Whether to force the update.
     * @return  Result of the request.
     */
    public static SmpResult setOptIn(Context context, boolean enable, int timeout, boolean forceUpdate)
            throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        // The timeout is passed on as given, with no range check on zero or negative values.
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context));
        return SmpInterfaceImpl.setOptIn(context.getApplicationContext(), enable, timeout, forceUpdate);
    }

    /**
     * Returns the opt-in state, using a timeout of 60.
     *
     * @param context Context instance
     * @return  Result of the request.
     */
    public static SmpResult getOptIn(Context context) throws SmpException.NullArgumentException,
            SmpException.IllegalStateException {
        // This uses the same default timeout of 60 as setOptIn.
        return getOptIn(context, 60);
    }

    /**
     * Returns the opt-in state.
     *
     * @param context Context instance
     * @param timeout Timeout for the request.
     * @return  Result of the request.
     */
    public static SmpResult getOptIn(Context context, int timeout) throws SmpException.NullArgumentException,
            SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context));
        return SmpInterfaceImpl.getOptIn(context.getApplicationContext(), timeout);
    }

    /**
     * Returns the current push token maintained in the SDK.
     *
     * @param context Context instance
     * @return  Push token
     */
    public static String getPushToken(Context context) throws SmpException.NullArgumentException,
            SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context));
        return SmpInterfaceImpl.getPushToken(context.getApplicationContext());
    }

    /**
     * Returns the current push token maintained in the SDK through the given callback.
     *
     * @param context   Context instance
     * @param callback  Callback receiving the push token.
     */
    public static void getPushToken(Context context, SmpCallback.Success<String> callback)
            throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context));
        SmpInterfaceImpl.getPushToken(context.getApplicationContext(), callback);
    }

    /**
     * Returns the push type of the push service used by the SDK.
     *
     * @param context Context instance
     * @return Push Type.
     */
    public static String getPushType(Context context) throws SmpException.NullArgumentException,
            SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context));
        return SmpInterfaceImpl.getPushType(context.getApplicationContext());
    }

    /**
     * Returns the push type of the push service used by the SDK through the given callback.
     *
     * @param context   Context instance
     * @param callback  Callback receiving the push type.
     */
    public static void getPushType(Context context, SmpCallback.Success<String> callback)
            throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context));
        SmpInterfaceImpl.getPushType(context.getApplicationContext(), callback);
    }

    /**
     * Returns the version name of the SMP SDK.
     *
     * @param context Context instance
     * @return versionName of the sdk
     */
    public static String getSDKVersionName(Context context) throws SmpException.NullArgumentException,
            SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context));
        // The version is read through DeviceInfoUtil rather than SmpInterfaceImpl, but the same
        // validity check still guards it.
        return DeviceInfoUtil.getSmpSdkVersion(context.getApplicationContext());
    }

    /**
     * Clears the local data, using a timeout of 60.
     *
     * @param context   Context instance
     * @return Result of the request.
     */
    public static SmpResult clearData(Context context) throws SmpException.NullArgumentException,
            SmpException.IllegalStateException {
        // The default of 60 is written into the call itself instead of delegating to the overload
        // with a timeout, so both places must change together.
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context));
        return SmpInterfaceImpl.clearData(context.getApplicationContext(), 60);
    }

    /**
     * Clears the local data.
     *
     * @param context   Context instance
     * @param timeout   Timeout for the request.
     * @return Result of the request.
     */
    public static SmpResult clearData(Context context, int timeout) throws SmpException.NullArgumentException,
            SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context));
        return SmpInterfaceImpl.clearData(context.getApplicationContext(), timeout);
    }

    /**
     * Sets the listener for the results of operations started by push messages.
     *
     * @param listener  listener to be set
     */
    public static void setSmpPushResultListener(SmpListeners.SmpPushResultListener listener)
            throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        // A null listener is rejected here; removeSmpPushResultListener is the way to detach one.
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("SmpPushResultListener", listener));
        SmpInterfaceImpl.setSmpPushResultListener(listener);
    }

    /**
     * Remove the listener attached using {@link Smp#setSmpPushResultListener(SmpListeners.SmpPushResultListener)}
     */
    public static void removeSmpPushResultListener() throws SmpException.IllegalStateException {
        // With no arguments, only the state check runs, so this can throw IllegalStateException
        // but not NullArgumentException.
        ApiValidationCheckUtil.checkSmpApiValidity();
        SmpInterfaceImpl.removeSmpPushResultListener();
    }

    /**
     * Sets the listener for the results of init operations of the SDK.
     *
     * @param listener  listener to be set
     */
    public static void setSmpInitResultListener(SmpListeners.SmpInitResultListener listener)
            throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        // A null listener is rejected here; removeSmpInitResultListener is the way to detach one.
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("SmpInitResultListener", listener));
        SmpInterfaceImpl.setSmpInitResultListener(listener);
    }

    /**
     * Remove the listener attached using {@link Smp#setSmpInitResultListener(SmpListeners.SmpInitResultListener)}
     */
    public static void removeSmpInitResultListener() throws SmpException.IllegalStateException {
        // With no arguments, only the state check runs.
        ApiValidationCheckUtil.checkSmpApiValidity();
        SmpInterfaceImpl.removeSmpInitResultListener();
    }
}
